/*
 * Builds the data for one custom report. consultarDatosReporte loads the report's columns and its
 * standard-list record by id, then queries the general rows using the farm constant and the public
 * group/lot fields. It then walks the columns and runs one lookup helper per column group over the
 * row list. A new VerificacionReportePersonalizadoModelo made on each call supplies flags that let
 * a lookup be skipped when its flag is already true. The rows then go through two filter passes
 * and a totals step and come back paired with the columns. Rows travel through the fields lista
 * and listaTemp, so each call overwrites that shared state.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.ReportePersonalizadoModelo;
import com.fennemex.vampp.modelo.VerificacionReportePersonalizadoModelo;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.servicio.ServicioVaca;
import java.util.List;
import javafx.fxml.Initializable;

import javax.inject.Inject;

/**
 * JavaFX controller whose fields are filled by injection and by callers. The report query reads
 * the two public fields, so they must be set before consultarDatosReporte runs. It leaves its
 * results in lista, listaTemp, salidos and modeloVerifica, fields that persist after the call
 * returns.
 */
public class ReportePersonalizadoControlador implements Initializable {

    /**
     * Filled by the javax.inject injector, not by a constructor, so these three services stay null
     * until injection has happened. They provide the column list, the standard-list record and the
     * general rows that every report build starts from.
     */
    @Inject
    private ServicioListaEstandar servicioListaEstandar;
    @Inject
    private ServicioColumna servicioColumna;
    @Inject
    private ServicioVaca servicioVaca;

    // parámetros para la CARGA DE DATOS GENERALES
    public Boolean tipoGrupoLoteSeleccionados;
    /**
     * Third argument to consultarDatosGenerales, passed right after tipoGrupoLoteSeleccionados.
     * Neither field is assigned in this class, so whoever calls consultarDatosReporte must set
     * both first; their values are passed on unchanged, null included.
     */
    public String consultaFiltroGrupoLote;

    /**
     * Replaced with a new instance at the start of each report build, so flags from a previous
     * report do not carry over. Every non-default case of the column switch reads one of its
     * getters to decide whether to call a lookup helper.
     */
    private VerificacionReportePersonalizadoModelo modeloVerifica;
    /**
     * Working row list. It is first assigned from consultarDatosGenerales, then replaced by
     * filtroGeneral, then reassigned to whatever each lookup helper returns, so after the loop it
     * holds the output of the last helper that ran.
     */
    private List<ReportePersonalizadoModelo> lista;
    /**
     * Package-private. Before filtering it is pointed at the same list object as lista, then
     * replaced by the results of both filtros passes and of totalizar, so after a call it holds
     * exactly the rows handed back to the caller.
     */
    List<ReportePersonalizadoModelo> listaTemp;

    /**
     * Holds the getSalidos() value of the latest standard-list record. The general query is passed
     * the same value read again straight from the record.
     */
    private Boolean salidos;

    /**
     * Pairs a report's columns with its final rows so that consultarDatosReporte can return both
     * at once. Being static, it holds no reference to the controller, and its fields are final, so
     * the pairing cannot be changed after construction.
     */
    private static final class DatosReportePersonalizado {
        /**
         * Fully qualified because the simple name Columna already refers to the imported
         * com.fennemex.vampp.componentes.Columna. This is the entity type that
         * ServicioColumna.obtenerPorIdLista returns.
         */
        final List<com.fennemex.vampp.entidad.Columna> columnas;
        final List<ReportePersonalizadoModelo> filas;

        /**
         * Stores both list references as given without copying them, so later changes made through
         * other references to those lists show up here too. Null is accepted for either argument.
         */
        DatosReportePersonalizado(List<com.fennemex.vampp.entidad.Columna> columnas,
                List<ReportePersonalizadoModelo> filas) {
            this.columnas = columnas;
            this.filas = filas;
        }
    }

    /**
     * Runs the whole build for idReporte in this order: general query, first filter, column-driven
     * lookups, the type-1 and type-2 filter passes, then totals. Each step takes the list the
     * previous step returned. Because it writes salidos, lista, modeloVerifica and listaTemp along
     * the way, each call replaces the previous call's state on this controller.
     */
    private DatosReportePersonalizado consultarDatosReporte(Integer idReporte) {
        // This column list drives the switch below and is returned as-is in the result. If it is
        // empty, the loop does nothing and the general rows go straight to filtering.
        List<com.fennemex.vampp.entidad.Columna> columnas =
                servicioColumna.obtenerPorIdLista(idReporte);
        // The same idReporte is used as the list id for the columns and as the record id here.
        // estandar is dereferenced on the next lines without a check, so the build requires a
        // record to exist for that id.
        ListaEstandar estandar = servicioListaEstandar.obtenerPorID(idReporte);

        salidos = estandar.getSalidos();
        // The starting query receives the farm constant, the two public group/lot fields, and the
        // record's sexo and salidos values, so these report settings are fixed before any column
        // lookup runs.
        lista = servicioVaca.consultarDatosGenerales(EntradaDatos.FINCA,
                tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote,
                estandar.getSexo(), estandar.getSalidos());

        /**
         * esto es para corroborar los datos que ya fueron ingresados y no
         * se haga una nueva consulta a la Base de datos dependiendo de
         * las columnas existentes a mostrar.
         */
        modeloVerifica = new VerificacionReportePersonalizadoModelo();
        // First filter pass, with type 1, applied to the raw general rows before any column
        // lookup, so the helpers below receive the list it returns. filtros later runs types 1 and
        // 2 again on the enriched list.
        lista = filtroGeneral(lista, idReporte, 1);
        // Takes no arguments and runs after filtroGeneral. If it reads the rows at all, it can
        // only do so through the field lista, which at this point already holds the filtered list.
        verificarDatosGenerales();

        /**
         * verificar cada columna y ejecutar las consultas si es requerido
         */
        for (com.fennemex.vampp.entidad.Columna columna : columnas) {
            // Column names are compared exactly. A null name makes the String switch throw
            // NullPointerException. A name with no matching case, or one that differs only in
            // letter case, such as "IEP", falls to default and adds nothing.
            String dato = columna.getNombre();
            // Each case maps one column name to a lookup helper, guarded by that name's flag, and
            // many names share a helper. Example with columns ["iep", "edadpp"]:
            // busquedaDatosParto runs for "iep" if getIep() is false, then runs again for "edadpp"
            // unless getEdadpp() is true by then. A name listed twice in the columns goes through
            // its case twice.
            switch (dato) {
                // The parto names iep, edadpp, amamanta, dlac, dposparto, historia, destetada,
                // parto, parto1erServ, partoServ and comentarioParto all call busquedaDatosParto.
                // They are scattered across the switch rather than grouped, so a new parto column
                // needs its own case wherever it is placed.
                case "iep":
                    if (!modeloVerifica.getIep()) {
                        lista = busquedaDatosParto(lista);
                    }
                    break;
                case "edadpp":
                    if (!modeloVerifica.getEdadpp()) {
                        lista = busquedaDatosParto(lista);
                    }
                    break;
                // edadps calls the servicio lookup, not busquedaDatosParto, unlike edadpp just
                // above.
                case "edadps":
                    if (!modeloVerifica.getEdadps()) {
                        lista = busquedaDatosServicio(lista);
                    }
                    break;
                // altura and alturaPost share calculoAlturas, which takes and returns the row list
                // the same way the busqueda helpers do.
                case "altura":
                    if (!modeloVerifica.getAltura()) {
                        lista = calculoAlturas(lista);
                    }
                    break;
                case "alturaPost":
                    if (!modeloVerifica.getAlturaPost()) {
                        lista = calculoAlturas(lista);
                    }
                    break;
                case "amamanta":
                    if (!modeloVerifica.getAmamanta()) {
                        lista = busquedaDatosParto(lista);
                    }
                    break;
                // antibiotico calls the secados helper, the same one used further down by
                // comentarioSeca, secado, seca and selladorInt.
                case "antibiotico":
                    if (!modeloVerifica.getAntibiotico()) {
                        lista = busquedaDatosSecados(lista);
                    }
                    break;
                // Every name from bc through uw, plus clasifica, calls
                // busquedaDatosClasificacionLineal; each case checks only its own flag before the
                // call.
                case "bc":
                    if (!modeloVerifica.getBc()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "bd":
                    if (!modeloVerifica.getBd()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "dc":
                    if (!modeloVerifica.getDc()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "df":
                    if (!modeloVerifica.getDf()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "fa":
                    if (!modeloVerifica.getFa()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "fl":
                    if (!modeloVerifica.getFl()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "fr":
                    if (!modeloVerifica.getFr()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "fu":
                    if (!modeloVerifica.getFu()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "fs":
                    if (!modeloVerifica.getFs()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "ls":
                    if (!modeloVerifica.getLs()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "ra":
                    if (!modeloVerifica.getRa()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "rl":
                    if (!modeloVerifica.getRl()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "rw":
                    if (!modeloVerifica.getRw()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "sr":
                    if (!modeloVerifica.getSr()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "st":
                    if (!modeloVerifica.getSt()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "tl":
                    if (!modeloVerifica.getTl()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "tp":
                    if (!modeloVerifica.getTp()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "ub":
                    if (!modeloVerifica.getUb()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "uc":
                    if (!modeloVerifica.getUc()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "ud":
                    if (!modeloVerifica.getUd()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "uh":
                    if (!modeloVerifica.getUh()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "ut":
                    if (!modeloVerifica.getUt()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "uw":
                    if (!modeloVerifica.getUw()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "clasifica":
                    if (!modeloVerifica.getClasifica()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                // fechaCc and cCorporal share busquedaDatosCondicionCorporal.
                case "fechaCc":
                    if (!modeloVerifica.getFechaCc()) {
                        lista = busquedaDatosCondicionCorporal(lista);
                    }
                    break;
                case "cCorporal":
                    if (!modeloVerifica.getCCorporal()) {
                        lista = busquedaDatosCondicionCorporal(lista);
                    }
                    break;
                // toro and toroNombre join edadps and the later cases gest, serv, celos,
                // comentarioUltserv, dserv, servicio, inseminador, intservant, celoEsperado,
                // ultcelo and prenez in calling busquedaDatosServicio.
                case "toro":
                    if (!modeloVerifica.getToro()) {
                        lista = busquedaDatosServicio(lista);
                    }
                    break;
                case "toroNombre":
                    if (!modeloVerifica.getToroNombre()) {
                        lista = busquedaDatosServicio(lista);
                    }
                    break;
                // Every name from ptada through mvp calls busquedaDatosPTA, including fechaPta,
                // mer and vp; only the flag checked differs from case to case.
                case "ptada":
                    if (!modeloVerifica.getPtada()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "ptadaConf":
                    if (!modeloVerifica.getPtadaConf()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "ptag":
                    if (!modeloVerifica.getPtag()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "ptagConf":
                    if (!modeloVerifica.getPtagConf()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "ptal":
                    if (!modeloVerifica.getPtal()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "ptalConf":
                    if (!modeloVerifica.getPtalConf()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "ptalPerc":
                    if (!modeloVerifica.getPtalPerc()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "ptap":
                    if (!modeloVerifica.getPtap()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "ptapConf":
                    if (!modeloVerifica.getPtapConf()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "ptas":
                    if (!modeloVerifica.getPtas()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "ptacs":
                    if (!modeloVerifica.getPtacs()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "ptacsConf":
                    if (!modeloVerifica.getPtacsConf()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "ptasConf":
                    if (!modeloVerifica.getPtasConf()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "ptavp":
                    if (!modeloVerifica.getPtavp()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "ptavpConf":
                    if (!modeloVerifica.getPtavpConf()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "fechaPta":
                    if (!modeloVerifica.getFechaPta()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "mer":
                    if (!modeloVerifica.getMer()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "vp":
                    if (!modeloVerifica.getVp()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "mptada":
                    if (!modeloVerifica.getMptada()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "mptal":
                    if (!modeloVerifica.getMptal()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "mmer":
                    if (!modeloVerifica.getMmer()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "mptalPerc":
                    if (!modeloVerifica.getMptalPerc()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "mvp":
                    if (!modeloVerifica.getMvp()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                // The names grasa2 through solidos5 share busquedaDatosProduccionTotalLac. This is
                // a different helper from the busquedaDatosLeche cases below, even where names
                // look alike, such as grasa2 versus grasa or proteina3 versus proteina.
                case "grasa2":
                    if (!modeloVerifica.getGrasa2()) {
                        lista = busquedaDatosProduccionTotalLac(lista);
                    }
                    break;
                case "kg305":
                    if (!modeloVerifica.getKg305()) {
                        lista = busquedaDatosProduccionTotalLac(lista);
                    }
                    break;
                case "kgDia":
                    if (!modeloVerifica.getKgDia()) {
                        lista = busquedaDatosProduccionTotalLac(lista);
                    }
                    break;
                case "kggrasa":
                    if (!modeloVerifica.getKggrasa()) {
                        lista = busquedaDatosProduccionTotalLac(lista);
                    }
                    break;
                case "kggrasaAnt":
                    if (!modeloVerifica.getKggrasaAnt()) {
                        lista = busquedaDatosProduccionTotalLac(lista);
                    }
                    break;
                case "kgprot":
                    if (!modeloVerifica.getKgprot()) {
                        lista = busquedaDatosProduccionTotalLac(lista);
                    }
                    break;
                case "kgsol":
                    if (!modeloVerifica.getKgsol()) {
                        lista = busquedaDatosProduccionTotalLac(lista);
                    }
                    break;
                case "kgsolant":
                    if (!modeloVerifica.getKgsolant()) {
                        lista = busquedaDatosProduccionTotalLac(lista);
                    }
                    break;
                case "kgtot":
                    if (!modeloVerifica.getKgtot()) {
                        lista = busquedaDatosProduccionTotalLac(lista);
                    }
                    break;
                case "kgtotant":
                    if (!modeloVerifica.getKgtotant()) {
                        lista = busquedaDatosProduccionTotalLac(lista);
                    }
                    break;
                case "proteina3":
                    if (!modeloVerifica.getProteina3()) {
                        lista = busquedaDatosProduccionTotalLac(lista);
                    }
                    break;
                case "solidos5":
                    if (!modeloVerifica.getSolidos5()) {
                        lista = busquedaDatosProduccionTotalLac(lista);
                    }
                    break;
                // The seven enfermedad names, comentarioEnf through tratEnf3, share
                // busquedaDatosEnfermedades.
                case "comentarioEnf":
                    if (!modeloVerifica.getComentarioEnf()) {
                        lista = busquedaDatosEnfermedades(lista);
                    }
                    break;
                case "fechaEnf":
                    if (!modeloVerifica.getFechaEnf()) {
                        lista = busquedaDatosEnfermedades(lista);
                    }
                    break;
                case "diagnostico":
                    if (!modeloVerifica.getDiagnostico()) {
                        lista = busquedaDatosEnfermedades(lista);
                    }
                    break;
                case "codenf":
                    if (!modeloVerifica.getCodenf()) {
                        lista = busquedaDatosEnfermedades(lista);
                    }
                    break;
                case "tratEnf1":
                    if (!modeloVerifica.getTratEnf1()) {
                        lista = busquedaDatosEnfermedades(lista);
                    }
                    break;
                case "tratEnf2":
                    if (!modeloVerifica.getTratEnf2()) {
                        lista = busquedaDatosEnfermedades(lista);
                    }
                    break;
                case "tratEnf3":
                    if (!modeloVerifica.getTratEnf3()) {
                        lista = busquedaDatosEnfermedades(lista);
                    }
                    break;
                // The twelve names from vrelm through kgant4 call busquedaDatosLeche.
                case "vrelm":
                    if (!modeloVerifica.getVrelm()) {
                        lista = busquedaDatosLeche(lista);
                    }
                    break;
                case "grasa":
                    if (!modeloVerifica.getGrasa()) {
                        lista = busquedaDatosLeche(lista);
                    }
                    break;
                case "kgleche":
                    if (!modeloVerifica.getKgleche()) {
                        lista = busquedaDatosLeche(lista);
                    }
                    break;
                case "ultpesa":
                    if (!modeloVerifica.getUltpesa()) {
                        lista = busquedaDatosLeche(lista);
                    }
                    break;
                case "pdc":
                    if (!modeloVerifica.getPdc()) {
                        lista = busquedaDatosLeche(lista);
                    }
                    break;
                case "proteina":
                    if (!modeloVerifica.getProteina()) {
                        lista = busquedaDatosLeche(lista);
                    }
                    break;
                case "solidos":
                    if (!modeloVerifica.getSolidos()) {
                        lista = busquedaDatosLeche(lista);
                    }
                    break;
                case "vrel":
                    if (!modeloVerifica.getVrel()) {
                        lista = busquedaDatosLeche(lista);
                    }
                    break;
                case "kgant1":
                    if (!modeloVerifica.getKgant1()) {
                        lista = busquedaDatosLeche(lista);
                    }
                    break;
                case "kgant2":
                    if (!modeloVerifica.getKgant2()) {
                        lista = busquedaDatosLeche(lista);
                    }
                    break;
                case "kgant3":
                    if (!modeloVerifica.getKgant3()) {
                        lista = busquedaDatosLeche(lista);
                    }
                    break;
                case "kgant4":
                    if (!modeloVerifica.getKgant4()) {
                        lista = busquedaDatosLeche(lista);
                    }
                    break;
                // valor, destino and razon share busquedaDatosSalida.
                case "valor":
                    if (!modeloVerifica.getValor()) {
                        lista = busquedaDatosSalida(lista);
                    }
                    break;
                case "destino":
                    if (!modeloVerifica.getDestino()) {
                        lista = busquedaDatosSalida(lista);
                    }
                    break;
                case "razon":
                    if (!modeloVerifica.getRazon()) {
                        lista = busquedaDatosSalida(lista);
                    }
                    break;
                // The six names codexamen through tratRepro2 share busquedaDatosDiagReproductivo.
                case "codexamen":
                    if (!modeloVerifica.getCodexamen()) {
                        lista = busquedaDatosDiagReproductivo(lista);
                    }
                    break;
                case "diagRepro":
                    if (!modeloVerifica.getDiagRepro()) {
                        lista = busquedaDatosDiagReproductivo(lista);
                    }
                    break;
                case "comentarioRep":
                    if (!modeloVerifica.getComentarioRep()) {
                        lista = busquedaDatosDiagReproductivo(lista);
                    }
                    break;
                case "examen":
                    if (!modeloVerifica.getExamen()) {
                        lista = busquedaDatosDiagReproductivo(lista);
                    }
                    break;
                case "tratRepro1":
                    if (!modeloVerifica.getTratRepro1()) {
                        lista = busquedaDatosDiagReproductivo(lista);
                    }
                    break;
                case "tratRepro2":
                    if (!modeloVerifica.getTratRepro2()) {
                        lista = busquedaDatosDiagReproductivo(lista);
                    }
                    break;
                // comentarioSeca, secado, seca and selladorInt call busquedaDatosSecados, the same
                // helper antibiotico uses above.
                case "comentarioSeca":
                    if (!modeloVerifica.getComentarioSeca()) {
                        lista = busquedaDatosSecados(lista);
                    }
                    break;
                // dlac sits between the secados cases but calls busquedaDatosParto, so its data
                // comes from the parto helper.
                case "dlac":
                    if (!modeloVerifica.getDlac()) {
                        lista = busquedaDatosParto(lista);
                    }
                    break;
                case "secado":
                    if (!modeloVerifica.getSecado()) {
                        lista = busquedaDatosSecados(lista);
                    }
                    break;
                case "seca":
                    if (!modeloVerifica.getSeca()) {
                        lista = busquedaDatosSecados(lista);
                    }
                    break;
                case "selladorInt":
                    if (!modeloVerifica.getSelladorInt()) {
                        lista = busquedaDatosSecados(lista);
                    }
                    break;
                // dlote and loteAnt share busquedaDatosLote.
                case "dlote":
                    if (!modeloVerifica.getDlote()) {
                        lista = busquedaDatosLote(lista);
                    }
                    break;
                case "loteAnt":
                    if (!modeloVerifica.getLoteAnt()) {
                        lista = busquedaDatosLote(lista);
                    }
                    break;
                // The nine weight names, fechaPesa through pesoNacim, share busquedaDatosPesos.
                case "fechaPesa":
                    if (!modeloVerifica.getFechaPesa()) {
                        lista = busquedaDatosPesos(lista);
                    }
                    break;
                case "dpeso":
                    if (!modeloVerifica.getDpeso()) {
                        lista = busquedaDatosPesos(lista);
                    }
                    break;
                case "gandiaria":
                    if (!modeloVerifica.getGandiaria()) {
                        lista = busquedaDatosPesos(lista);
                    }
                    break;
                case "ganprom":
                    if (!modeloVerifica.getGanprom()) {
                        lista = busquedaDatosPesos(lista);
                    }
                    break;
                case "pesoPenult":
                    if (!modeloVerifica.getPesoPenult()) {
                        lista = busquedaDatosPesos(lista);
                    }
                    break;
                case "pesoGanado":
                    if (!modeloVerifica.getPesoGanado()) {
                        lista = busquedaDatosPesos(lista);
                    }
                    break;
                case "kgPeso1":
                    if (!modeloVerifica.getKgPeso1()) {
                        lista = busquedaDatosPesos(lista);
                    }
                    break;
                case "ultPeso":
                    if (!modeloVerifica.getUltPeso()) {
                        lista = busquedaDatosPesos(lista);
                    }
                    break;
                case "pesoNacim":
                    if (!modeloVerifica.getPesoNacim()) {
                        lista = busquedaDatosPesos(lista);
                    }
                    break;
                // These parto cases use the same helper as iep and the other parto names earlier
                // in the switch.
                case "dposparto":
                    if (!modeloVerifica.getDposparto()) {
                        lista = busquedaDatosParto(lista);
                    }
                    break;
                case "historia":
                    if (!modeloVerifica.getHistoria()) {
                        lista = busquedaDatosParto(lista);
                    }
                    break;
                case "destetada":
                    if (!modeloVerifica.getDestetada()) {
                        lista = busquedaDatosParto(lista);
                    }
                    break;
                case "parto":
                    if (!modeloVerifica.getParto()) {
                        lista = busquedaDatosParto(lista);
                    }
                    break;
                case "parto1erServ":
                    if (!modeloVerifica.getParto1erServ()) {
                        lista = busquedaDatosParto(lista);
                    }
                    break;
                case "partoServ":
                    if (!modeloVerifica.getPartoServ()) {
                        lista = busquedaDatosParto(lista);
                    }
                    break;
                case "comentarioParto":
                    if (!modeloVerifica.getComentarioParto()) {
                        lista = busquedaDatosParto(lista);
                    }
                    break;
                // The remaining servicio names, gest through prenez, use the helper already called
                // by edadps, toro and toroNombre.
                case "gest":
                    if (!modeloVerifica.getGest()) {
                        lista = busquedaDatosServicio(lista);
                    }
                    break;
                case "serv":
                    if (!modeloVerifica.getServ()) {
                        lista = busquedaDatosServicio(lista);
                    }
                    break;
                case "celos":
                    if (!modeloVerifica.getCelos()) {
                        lista = busquedaDatosServicio(lista);
                    }
                    break;
                case "comentarioUltserv":
                    if (!modeloVerifica.getComentarioUltserv()) {
                        lista = busquedaDatosServicio(lista);
                    }
                    break;
                case "dserv":
                    if (!modeloVerifica.getDserv()) {
                        lista = busquedaDatosServicio(lista);
                    }
                    break;
                case "servicio":
                    if (!modeloVerifica.getServicio()) {
                        lista = busquedaDatosServicio(lista);
                    }
                    break;
                case "inseminador":
                    if (!modeloVerifica.getInseminador()) {
                        lista = busquedaDatosServicio(lista);
                    }
                    break;
                case "intservant":
                    if (!modeloVerifica.getIntservant()) {
                        lista = busquedaDatosServicio(lista);
                    }
                    break;
                case "celoEsperado":
                    if (!modeloVerifica.getCeloEsperado()) {
                        lista = busquedaDatosServicio(lista);
                    }
                    break;
                case "ultcelo":
                    if (!modeloVerifica.getUltcelo()) {
                        lista = busquedaDatosServicio(lista);
                    }
                    break;
                case "prenez":
                    if (!modeloVerifica.getPrenez()) {
                        lista = busquedaDatosServicio(lista);
                    }
                    break;
                // busquedaDatosTratamiento takes a second argument that is shared within each pair
                // of names: ultimaDesparasitacion and desparasitante pass 1, ultimaVacunacion and
                // vacuna pass 2, and ultimoMedVitamina and medVitamina pass 3. Each pair therefore
                // triggers its own call with its own value.
                case "ultimaDesparasitacion":
                    if (!modeloVerifica.getUltimaDesparasitacion()) {
                        lista = busquedaDatosTratamiento(lista, 1);
                    }
                    break;
                case "desparasitante":
                    if (!modeloVerifica.getDesparasitante()) {
                        lista = busquedaDatosTratamiento(lista, 1);
                    }
                    break;
                case "ultimaVacunacion":
                    if (!modeloVerifica.getUltimaVacunacion()) {
                        lista = busquedaDatosTratamiento(lista, 2);
                    }
                    break;
                case "vacuna":
                    if (!modeloVerifica.getVacuna()) {
                        lista = busquedaDatosTratamiento(lista, 2);
                    }
                    break;
                case "ultimoMedVitamina":
                    if (!modeloVerifica.getUltimoMedVitamina()) {
                        lista = busquedaDatosTratamiento(lista, 3);
                    }
                    break;
                case "medVitamina":
                    if (!modeloVerifica.getMedVitamina()) {
                        lista = busquedaDatosTratamiento(lista, 3);
                    }
                    break;
                // desteteEsperado, secadoEsp and listaDesde share busquedaDatosConfiguracion.
                case "desteteEsperado":
                    if (!modeloVerifica.getDesteteEsperado()) {
                        lista = busquedaDatosConfiguracion(lista);
                    }
                    break;
                case "secadoEsp":
                    if (!modeloVerifica.getSecadoEsp()) {
                        lista = busquedaDatosConfiguracion(lista);
                    }
                    break;
                case "listaDesde":
                    if (!modeloVerifica.getListaDesde()) {
                        lista = busquedaDatosConfiguracion(lista);
                    }
                    break;
                // registroMadre, encMadre and registroPadre share busquedaDatosRegistro.
                case "registroMadre":
                    if (!modeloVerifica.getRegistroMadre()) {
                        lista = busquedaDatosRegistro(lista);
                    }
                    break;
                case "encMadre":
                    if (!modeloVerifica.getEncMadre()) {
                        lista = busquedaDatosRegistro(lista);
                    }
                    break;
                case "registroPadre":
                    if (!modeloVerifica.getRegistroPadre()) {
                        lista = busquedaDatosRegistro(lista);
                    }
                    break;
                // termina and empieza share busquedaDatosProgramaTratamiento.
                case "termina":
                    if (!modeloVerifica.getTermina()) {
                        lista = busquedaDatosProgramaTratamiento(lista);
                    }
                    break;
                case "empieza":
                    if (!modeloVerifica.getEmpieza()) {
                        lista = busquedaDatosProgramaTratamiento(lista);
                    }
                    break;
                // grupo1, grupo2 and grupo3 share busquedaDatosGrupoAnalisis.
                case "grupo1":
                    if (!modeloVerifica.getGrupo1()) {
                        lista = busquedaDatosGrupoAnalisis(lista);
                    }
                    break;
                case "grupo2":
                    if (!modeloVerifica.getGrupo2()) {
                        lista = busquedaDatosGrupoAnalisis(lista);
                    }
                    break;
                case "grupo3":
                    if (!modeloVerifica.getGrupo3()) {
                        lista = busquedaDatosGrupoAnalisis(lista);
                    }
                    break;
                // endogamia is the only name that calls busquedaDatosEndogamia.
                case "endogamia":
                    if (!modeloVerifica.getEndogamia()) {
                        lista = busquedaDatosEndogamia(lista);
                    }
                    break;
                // The six ancestor names, abmaterno through tatarabpaterno, share
                // busquedaDatosFamilia.
                case "abmaterno":
                    if (!modeloVerifica.getAbmaterno()) {
                        lista = busquedaDatosFamilia(lista);
                    }
                    break;
                case "bisabmaterno":
                    if (!modeloVerifica.getBisabmaterno()) {
                        lista = busquedaDatosFamilia(lista);
                    }
                    break;
                case "tatarabmaterno":
                    if (!modeloVerifica.getTatarabmaterno()) {
                        lista = busquedaDatosFamilia(lista);
                    }
                    break;
                case "abpaterno":
                    if (!modeloVerifica.getAbpaterno()) {
                        lista = busquedaDatosFamilia(lista);
                    }
                    break;
                case "bisabpaterno":
                    if (!modeloVerifica.getBisabpaterno()) {
                        lista = busquedaDatosFamilia(lista);
                    }
                    break;
                case "tatarabpaterno":
                    if (!modeloVerifica.getTatarabpaterno()) {
                        lista = busquedaDatosFamilia(lista);
                    }
                    break;
                // celSom is the only name that calls busquedaDatosSomaticas.
                case "celSom":
                    if (!modeloVerifica.getCelSom()) {
                        lista = busquedaDatosSomaticas(lista);
                    }
                    break;
                // Names without a case are ignored, so a column can still appear in the returned
                // column list without any lookup having run for it.
                default:
                    break;
            }
        }

        // Points listaTemp at the same list object as lista. From here on only listaTemp is
        // reassigned, so lista keeps the enriched, unfiltered rows after the call.
        listaTemp = lista;
        // se aplican los filtros del reporte (tipo 1 y tipo 2)
        listaTemp = filtros(listaTemp, idReporte, 1);
        // The type-2 pass works on the list the type-1 pass returned, and totalizar in turn
        // receives only the list this pass returns.
        listaTemp = filtros(listaTemp, idReporte, 2);

        // totales del reporte
        listaTemp = totalizar(listaTemp);
        // Returns the column list exactly as loaded together with the totalised rows. The same
        // rows stay reachable through listaTemp until the next build replaces them.
        return new DatosReportePersonalizado(columnas, listaTemp);
    }

}
