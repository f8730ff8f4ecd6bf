/*
 * Builds a report table whose columns the user configures. When the show button fires, mostrarInfo
 * empties the TableView, fetches the report's column definitions and its ListaEstandar settings,
 * and fills a list of ReportePersonalizadoModelo rows through a chain of loader methods chosen by
 * each column's name. The row list and a VerificacionReportePersonalizadoModelo of per-field flags
 * live in fields between calls. They are discarded only when the report id differs from the id of
 * the previous call, so repeated runs of one report reuse the base query. After loading, the list
 * passes through filtros twice and then totalizar before it reaches the table, and the show and
 * print buttons swap their enabled state.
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
import java.util.Objects;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TableView;
import javafx.stage.Stage;

import javax.inject.Inject;

public class ReportePersonalizadoControlador implements Initializable {

    /**
     * Report grid. The inline new TableView gives a non-null placeholder, which FXMLLoader
     * replaces with the node declared in the FXML when the fx:id matches. mostrarInfo empties its
     * columns and items at the start of a run and gives it a fresh items list at the end.
     */
    @FXML
    private TableView<ReportePersonalizadoModelo> tablaReporte = new TableView<>();
    /**
     * Show button. mostrarInfo disables it after a successful run, so that report is not rebuilt
     * until something enables the button again.
     */
    @FXML
    private Button btnMostrar = new Button();
    /**
     * Print button. mostrarInfo enables it only after rows have been placed in the table, at the
     * same point where the show button is disabled.
     */
    @FXML
    private Button btnImprimir = new Button();

    /**
     * Supplies the ListaEstandar of a report id. mostrarInfo looks it up on every run but reads
     * its sexo and salidos values only when the row list has to be fetched anew.
     */
    @Inject
    private ServicioListaEstandar servicioListaEstandar;

    /**
     * Returns the column definitions of a report id. The nombre of each definition picks the
     * loader that the switch in mostrarInfo runs, and the loaders run in the order of this list.
     */
    @Inject
    private ServicioColumna servicioColumna;

    /**
     * Source of the base row list through consultarDatosGenerales. It is called at most once per
     * run, and only when lista is null, that is on the first run or after the report id has
     * changed.
     */
    @Inject
    private ServicioVaca servicioVaca;

    /**
     * Passed unchanged to consultarDatosGenerales, together with consultaFiltroGrupoLote. Both
     * fields are public, so a caller sets them before triggering mostrarInfo. Changing either one
     * does not clear the cached lista, so a new value is only used after the report id changes.
     */
    public Boolean tipoGrupoLoteSeleccionados;
    /**
     * Second of the two public values forwarded to the base query. Like
     * tipoGrupoLoteSeleccionados, it is read only when lista is null.
     */
    public String consultaFiltroGrupoLote;
    /**
     * Currently selected report. When it is null, mostrarInfo only empties the table and skips all
     * loading. Within mostrarInfo it is only read, never assigned.
     */
    private Integer idReporte;
    /**
     * Report id of the previous mostrarInfo run, compared with idReporte through Objects.equals.
     * On the first run it is still null, so any non-null idReporte counts as a change, and the
     * flags object is created before the switch reads it.
     */
    private Integer UltidReporte;

    /**
     * Flags that the switch reads to skip loaders. It is replaced by a new instance when the
     * report id changes and is otherwise kept across runs, together with lista. mostrarInfo itself
     * never sets any flag.
     */
    private VerificacionReportePersonalizadoModelo modeloVerifica;
    /**
     * Row list of the current report, carrying whatever the loaders have added across runs. It is
     * set to null on a report change so that the next run queries the base data again. It also
     * holds the output of filtroGeneral from the previous run.
     */
    private List<ReportePersonalizadoModelo> lista;
    /**
     * Display list derived from lista by filtros and totalizar. It is package-private, set to null
     * at the start of each run and assigned the final list just before it goes into the table.
     */
    List<ReportePersonalizadoModelo> listaTemp;

    // GENERAR REPORTE PERSONALIZADO

    @FXML
    private void mostrarInfo(ActionEvent event) {

        // The event source has to be a Node inside a Scene whose window is a Stage; otherwise a
        // cast throws ClassCastException before anything is cleared. The stage is kept only to
        // change its scene's cursor.
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        // Busy cursor for the whole load. It is set back to DEFAULT only near the end of the
        // non-null branch below.
        actualStage.getScene().setCursor(Cursor.WAIT);

        // Drops the previous display list before any work starts, so the old result is not
        // referenced while the new one is built.
        listaTemp = null;
        // remove(from, to) clears the half-open range from 0 to size, that is every column. On an
        // empty table this is remove(0, 0), which does nothing. This happens before
        // CargarTablaReportePersonalizado is called for the current id.
        tablaReporte.getColumns().remove(0, tablaReporte.getColumns().size());
        // Same full-range removal for the rows, so the grid shows nothing while the new data is
        // gathered.
        tablaReporte.getItems().remove(0, tablaReporte.getItems().size());

        // With no selected report the method ends after clearing, and none of the services is
        // called.
        if (idReporte != null) {

            // Snapshot of the id, stored into UltidReporte only after the comparison below, so
            // that the comparison still sees the previous run's id.
            Integer tempReporte = idReporte;
            // Start time for the seconds printed at the end. The column lookup, the base query,
            // every loader, the filters and the table update all fall inside the measured span.
            long start = System.currentTimeMillis();

            // Fully qualified because the simple name Columna is already imported for the
            // componentes class. These entity rows drive the switch further down, one iteration
            // each.
            List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(idReporte);
            // Called with the report id after the table has been emptied and before any row data
            // is gathered or filtered.
            CargarTablaReportePersonalizado(idReporte);
            // Fetched on every run, although its getters are only evaluated when lista is null. A
            // null result therefore causes a NullPointerException only on a run that has to query
            // the base data.
            ListaEstandar estandar = servicioListaEstandar.obtenerPorID(idReporte);

            // Objects.equals treats two nulls as equal and a null against a value as different.
            // For example, if the previous run used report 7 and this one uses 9, the cached rows
            // and the flags are thrown away; a second run of report 9 keeps both.
            if (!Objects.equals(UltidReporte, idReporte)) {
                lista = null;
                // A fresh flags object for the new report, so none of the loaders below is skipped
                // on the strength of the previous report's flags.
                modeloVerifica = new VerificacionReportePersonalizadoModelo();
            }

            // Recorded before any row data is loaded. From this point on, the next call with the
            // same id reuses lista and modeloVerifica in whatever state this run leaves them.
            UltidReporte = tempReporte;

            // Only the first run for a report id reaches the service. Later runs with the same id
            // start from the list built before, data added by the loaders included.
            if (lista == null) {
                // EntradaDatos.FINCA is the first argument on every fetch. The two public fields
                // and the sex and exit settings of the report's ListaEstandar complete the call.
                lista = servicioVaca.consultarDatosGenerales(EntradaDatos.FINCA, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, estandar.getSexo(), estandar.getSalidos());
            }
            // Runs on every call, including when lista came from the cache, and its result
            // replaces the cached list. A second run of the same report therefore filters a list
            // that filtroGeneral has already processed once.
            lista = filtroGeneral(lista, idReporte, 1);

            // Load the data needed by each column of the report
            for (com.fennemex.vampp.entidad.Columna columna : columnas) {

                // The column's nombre is the switch key. A null name makes the String switch throw
                // NullPointerException, and a name that matches no case gets no loader at all.
                String dato = columna.getNombre();

                // Every case has the same shape. It reads the matching flag, breaks when the flag
                // is true, and otherwise passes lista through one loader and keeps the returned
                // list. Matching is exact and case-sensitive; "Destete" with a capital D is a
                // separate key from "destetada". Several keys share one loader, and nothing in
                // this method changes a flag, so a second key of the same group is skipped only if
                // its flag is true by then.
                switch (dato) {
                    // Basic animal identity keys, among them nacimiento, lote, nombre, madre,
                    // raza, tatuaje, pcolor, sexo, padre, idUnica, ciio and edad, are sent through
                    // datosGenerales, each behind a flag check.
                    case "nacimiento":
                        if (modeloVerifica.getNacimiento()) {
                            break;
                        }
                        lista = datosGenerales(lista);
                        break;
                    case "lote":
                        if (modeloVerifica.getLote()) {
                            break;
                        }
                        lista = datosGenerales(lista);
                        break;
                    case "nombre":
                        if (modeloVerifica.getNombre()) {
                            break;
                        }
                        lista = datosGenerales(lista);
                        break;
                    // iep is served by busquedaDatosParto, the same loader used by posparto,
                    // historia, destetada, parto, parto1erServ, partoServ and comentarioParto
                    // further down.
                    case "iep":
                        if (modeloVerifica.getIep()) {
                            break;
                        }
                        lista = busquedaDatosParto(lista);
                        break;
                    case "madre":
                        if (modeloVerifica.getNacimiento()) {
                            break;
                        }
                        lista = datosGenerales(lista);
                        break;
                    case "raza":
                        if (modeloVerifica.getRaza()) {
                            break;
                        }
                        lista = datosGenerales(lista);
                        break;
                    case "tatuaje":
                        if (modeloVerifica.getTatuaje()) {
                            break;
                        }
                        lista = datosGenerales(lista);
                        break;
                    case "pcolor":
                        if (modeloVerifica.getPcolor()) {
                            break;
                        }
                        lista = datosGenerales(lista);
                        break;
                    case "sexo":
                        if (modeloVerifica.getSexo()) {
                            break;
                        }
                        lista = datosGenerales(lista);
                        break;
                    case "padre":
                        if (modeloVerifica.getPadre()) {
                            break;
                        }
                        lista = datosGenerales(lista);
                        break;
                    case "idUnica":
                        if (modeloVerifica.getIdUnica()) {
                            break;
                        }
                        lista = datosGenerales(lista);
                        break;
                    case "ciio":
                        if (modeloVerifica.getCiio()) {
                            break;
                        }
                        lista = datosGenerales(lista);
                        break;
                    case "edad":
                        if (modeloVerifica.getEdad()) {
                            break;
                        }
                        lista = datosGenerales(lista);
                        break;
                    // edadpp, edadDestete, Destete and kgdes all go through calculoEdadDesteste,
                    // so a report with several of these columns can reach that loader more than
                    // once per pass.
                    case "edadpp":
                        if (modeloVerifica.getEdadpp()) {
                            break;
                        }
                        lista = calculoEdadDesteste(lista);
                        break;
                    case "edadDestete":
                        if (modeloVerifica.getEdadDestete()) {
                            break;
                        }
                        lista = calculoEdadDesteste(lista);
                        break;
                    case "Destete":
                        if (modeloVerifica.getDestete()) {
                            break;
                        }
                        lista = calculoEdadDesteste(lista);
                        break;
                    case "kgdes":
                        if (modeloVerifica.getKgdes()) {
                            break;
                        }
                        lista = calculoEdadDesteste(lista);
                        break;
                    // altura and alturaPost share calculoAlturas. The loader is skipped for either
                    // key only when that key's own flag is already true.
                    case "altura":
                        if (modeloVerifica.getAltura()) {
                            break;
                        }
                        lista = calculoAlturas(lista);
                        break;
                    case "alturaPost":
                        if (modeloVerifica.getAlturaPost()) {
                            break;
                        }
                        lista = calculoAlturas(lista);
                        break;
                    // amamanta and antibiotico each have a single key and a loader of their own:
                    // amamantando and antibioticos.
                    case "amamanta":
                        if (modeloVerifica.getAmamanta()) {
                            break;
                        }
                        lista = amamantando(lista);
                        break;
                    case "antibiotico":
                        if (modeloVerifica.getAntibiotico()) {
                            break;
                        }
                        lista = antibioticos(lista);
                        break;
                    // The two-letter keys from bc through uw, plus clasifica, all go through
                    // busquedaDatosClasificacionLineal. Each one checks its own flag.
                    case "bc":
                        if (modeloVerifica.getBc()) {
                            break;
                        }
                        lista = busquedaDatosClasificacionLineal(lista);
                        break;

                    case "bd":
                        if (modeloVerifica.getBd()) {
                            break;
                        }
                        lista = busquedaDatosClasificacionLineal(lista);
                        break;

                    case "dc":
                        if (modeloVerifica.getDc()) {
                            break;
                        }
                        lista = busquedaDatosClasificacionLineal(lista);
                        break;

                    case "df":
                        if (modeloVerifica.getDf()) {
                            break;
                        }
                        lista = busquedaDatosClasificacionLineal(lista);
                        break;

                    case "fa":
                        if (modeloVerifica.getFa()) {
                            break;
                        }
                        lista = busquedaDatosClasificacionLineal(lista);
                        break;

                    case "fl":
                        if (modeloVerifica.getFl()) {
                            break;
                        }
                        lista = busquedaDatosClasificacionLineal(lista);
                        break;

                    case "fr":
                        if (modeloVerifica.getFr()) {
                            break;
                        }
                        lista = busquedaDatosClasificacionLineal(lista);
                        break;

                    case "fu":
                        if (modeloVerifica.getFu()) {
                            break;
                        }
                        lista = busquedaDatosClasificacionLineal(lista);
                        break;

                    case "fs":
                        if (modeloVerifica.getFs()) {
                            break;
                        }
                        lista = busquedaDatosClasificacionLineal(lista);
                        break;

                    case "ls":
                        if (modeloVerifica.getLs()) {
                            break;
                        }
                        lista = busquedaDatosClasificacionLineal(lista);
                        break;

                    case "ra":
                        if (modeloVerifica.getRa()) {
                            break;
                        }
                        lista = busquedaDatosClasificacionLineal(lista);
                        break;

                    case "rl":
                        if (modeloVerifica.getRl()) {
                            break;
                        }
                        lista = busquedaDatosClasificacionLineal(lista);
                        break;

                    case "rw":
                        if (modeloVerifica.getRw()) {
                            break;
                        }
                        lista = busquedaDatosClasificacionLineal(lista);
                        break;

                    case "sr":
                        if (modeloVerifica.getSr()) {
                            break;
                        }
                        lista = busquedaDatosClasificacionLineal(lista);
                        break;

                    case "st":
                        if (modeloVerifica.getSt()) {
                            break;
                        }
                        lista = busquedaDatosClasificacionLineal(lista);
                        break;

                    case "tl":
                        if (modeloVerifica.getTl()) {
                            break;
                        }
                        lista = busquedaDatosClasificacionLineal(lista);
                        break;

                    case "tp":
                        if (modeloVerifica.getTp()) {
                            break;
                        }
                        lista = busquedaDatosClasificacionLineal(lista);
                        break;

                    case "ub":
                        if (modeloVerifica.getUb()) {
                            break;
                        }
                        lista = busquedaDatosClasificacionLineal(lista);
                        break;

                    case "uc":
                        if (modeloVerifica.getUc()) {
                            break;
                        }
                        lista = busquedaDatosClasificacionLineal(lista);
                        break;

                    case "ud":
                        if (modeloVerifica.getUd()) {
                            break;
                        }
                        lista = busquedaDatosClasificacionLineal(lista);
                        break;

                    case "uh":
                        if (modeloVerifica.getUh()) {
                            break;
                        }
                        lista = busquedaDatosClasificacionLineal(lista);
                        break;

                    case "ut":
                        if (modeloVerifica.getUt()) {
                            break;
                        }
                        lista = busquedaDatosClasificacionLineal(lista);
                        break;

                    case "uw":
                        if (modeloVerifica.getUw()) {
                            break;
                        }
                        lista = busquedaDatosClasificacionLineal(lista);
                        break;
                    case "clasifica":
                        if (modeloVerifica.getClasifica()) {
                            break;
                        }
                        lista = busquedaDatosClasificacionLineal(lista);
                        break;
                    // fechaCc and cCorporal share busquedaDatosCondicionCorporal.
                    case "fechaCc":
                        if (modeloVerifica.getFechaCc()) {
                            break;
                        }
                        lista = busquedaDatosCondicionCorporal(lista);
                        break;
                    case "cCorporal":
                        if (modeloVerifica.getCCorporal()) {
                            break;
                        }
                        lista = busquedaDatosCondicionCorporal(lista);
                        break;
                    // comentarioPa, abierta, lac, numeroPartos and partoEsp return to
                    // datosGenerales, the same loader as the identity keys above.
                    case "comentarioPa":
                        if (modeloVerifica.getComentarioPa()) {
                            break;
                        }
                        lista = datosGenerales(lista);
                        break;
                    case "abierta":
                        if (modeloVerifica.getAbierta()) {
                            break;
                        }
                        lista = datosGenerales(lista);
                        break;
                    case "lac":
                        if (modeloVerifica.getLac()) {
                            break;
                        }
                        lista = datosGenerales(lista);
                        break;
                    case "numeroPartos":
                        if (modeloVerifica.getNumeroPartos()) {
                            break;
                        }
                        lista = datosGenerales(lista);
                        break;
                    case "partoEsp":
                        if (modeloVerifica.getPartoEsp()) {
                            break;
                        }
                        lista = datosGenerales(lista);
                        break;
                    // toro and toroNombre are loaded by busquedaDatosServicio, the loader also
                    // used by gest, serv, celos and the other service keys further down.
                    case "toro":
                        if (modeloVerifica.getToro()) {
                            break;
                        }
                        lista = busquedaDatosServicio(lista);
                        break;
                    case "toroNombre":
                        if (modeloVerifica.getToroNombre()) {
                            break;
                        }
                        lista = busquedaDatosServicio(lista);
                        break;
                    // From ptada to mvp, including the Conf variants, fechaPta, mer, vp and the
                    // keys prefixed with m, every key goes through busquedaDatosPTA.
                    case "ptada":
                        if (modeloVerifica.getPtada()) {
                            break;
                        }
                        lista = busquedaDatosPTA(lista);
                        break;
                    case "ptadaConf":
                        if (modeloVerifica.getPtadaConf()) {
                            break;
                        }
                        lista = busquedaDatosPTA(lista);
                        break;
                    case "ptag":
                        if (modeloVerifica.getPtag()) {
                            break;
                        }
                        lista = busquedaDatosPTA(lista);
                        break;
                    case "ptagConf":
                        if (modeloVerifica.getPtagConf()) {
                            break;
                        }
                        lista = busquedaDatosPTA(lista);
                        break;
                    case "ptal":
                        if (modeloVerifica.getPtal()) {
                            break;
                        }
                        lista = busquedaDatosPTA(lista);
                        break;
                    case "ptalConf":
                        if (modeloVerifica.getPtalConf()) {
                            break;
                        }
                        lista = busquedaDatosPTA(lista);
                        break;
                    case "ptalPerc":
                        if (modeloVerifica.getPtalPerc()) {
                            break;
                        }
                        lista = busquedaDatosPTA(lista);
                        break;
                    case "ptap":
                        if (modeloVerifica.getPtap()) {
                            break;
                        }
                        lista = busquedaDatosPTA(lista);
                        break;
                    case "ptapConf":
                        if (modeloVerifica.getPtapConf()) {
                            break;
                        }
                        lista = busquedaDatosPTA(lista);
                        break;
                    case "ptas":
                        if (modeloVerifica.getPtas()) {
                            break;
                        }
                        lista = busquedaDatosPTA(lista);
                        break;
                    case "ptacs":
                        if (modeloVerifica.getPtacs()) {
                            break;
                        }
                        lista = busquedaDatosPTA(lista);
                        break;
                    case "ptacsConf":
                        if (modeloVerifica.getPtacsConf()) {
                            break;
                        }
                        lista = busquedaDatosPTA(lista);
                        break;
                    case "ptasConf":
                        if (modeloVerifica.getPtasConf()) {
                            break;
                        }
                        lista = busquedaDatosPTA(lista);
                        break;
                    case "ptavp":
                        if (modeloVerifica.getPtavp()) {
                            break;
                        }
                        lista = busquedaDatosPTA(lista);
                        break;
                    case "ptavpConf":
                        if (modeloVerifica.getPtavpConf()) {
                            break;
                        }
                        lista = busquedaDatosPTA(lista);
                        break;
                    case "fechaPta":
                        if (modeloVerifica.getFechaPta()) {
                            break;
                        }
                        lista = busquedaDatosPTA(lista);
                        break;
                    case "mer":
                        if (modeloVerifica.getMer()) {
                            break;
                        }
                        lista = busquedaDatosPTA(lista);
                        break;
                    case "vp":
                        if (modeloVerifica.getVp()) {
                            break;
                        }
                        lista = busquedaDatosPTA(lista);
                        break;
                    case "mptada":
                        if (modeloVerifica.getMptada()) {
                            break;
                        }
                        lista = busquedaDatosPTA(lista);
                        break;
                    case "mptal":
                        if (modeloVerifica.getMptal()) {
                            break;
                        }
                        lista = busquedaDatosPTA(lista);
                        break;
                    case "mmer":
                        if (modeloVerifica.getMmer()) {
                            break;
                        }
                        lista = busquedaDatosPTA(lista);
                        break;
                    case "mptalPerc":
                        if (modeloVerifica.getMptalPerc()) {
                            break;
                        }
                        lista = busquedaDatosPTA(lista);
                        break;
                    case "mvp":
                        if (modeloVerifica.getMvp()) {
                            break;
                        }
                        lista = busquedaDatosPTA(lista);
                        break;
                    // grasa2, kg305, kgDia, the kg totals and their ant variants, proteina3 and
                    // solidos5 share busquedaDatosProduccionTotalLac. "grasa" without the 2 is a
                    // separate key and goes to busquedaDatosLeche.
                    case "grasa2":
                        if (modeloVerifica.getGrasa2()) {
                            break;
                        }
                        lista = busquedaDatosProduccionTotalLac(lista);
                        break;
                    case "kg305":
                        if (modeloVerifica.getKg305()) {
                            break;
                        }
                        lista = busquedaDatosProduccionTotalLac(lista);
                        break;
                    case "kgDia":
                        if (modeloVerifica.getKgDia()) {
                            break;
                        }
                        lista = busquedaDatosProduccionTotalLac(lista);
                        break;
                    case "kggrasa":
                        if (modeloVerifica.getKggrasa()) {
                            break;
                        }
                        lista = busquedaDatosProduccionTotalLac(lista);
                        break;
                    case "kggrasaAnt":
                        if (modeloVerifica.getKggrasaAnt()) {
                            break;
                        }
                        lista = busquedaDatosProduccionTotalLac(lista);
                        break;
                    case "kgprot":
                        if (modeloVerifica.getKgprot()) {
                            break;
                        }
                        lista = busquedaDatosProduccionTotalLac(lista);
                        break;
                    case "kgsol":
                        if (modeloVerifica.getKgsol()) {
                            break;
                        }
                        lista = busquedaDatosProduccionTotalLac(lista);
                        break;
                    case "kgsolant":
                        if (modeloVerifica.getKgsolant()) {
                            break;
                        }
                        lista = busquedaDatosProduccionTotalLac(lista);
                        break;
                    case "kgtot":
                        if (modeloVerifica.getKgtot()) {
                            break;
                        }
                        lista = busquedaDatosProduccionTotalLac(lista);
                        break;
                    case "kgtotant":
                        if (modeloVerifica.getKgtotant()) {
                            break;
                        }
                        lista = busquedaDatosProduccionTotalLac(lista);
                        break;
                    case "proteina3":
                        if (modeloVerifica.getProteina3()) {
                            break;
                        }
                        lista = busquedaDatosProduccionTotalLac(lista);
                        break;
                    case "solidos5":
                        if (modeloVerifica.getSolidos5()) {
                            break;
                        }
                        lista = busquedaDatosProduccionTotalLac(lista);
                        break;
                    // Disease keys (comentarioEnf, fechaEnf, diagnostico, codenf, tratEnf1 to
                    // tratEnf3) share busquedaDatosEnfermedades.
                    case "comentarioEnf":
                        if (modeloVerifica.getComentarioEnf()) {
                            break;
                        }
                        lista = busquedaDatosEnfermedades(lista);
                        break;
                    case "fechaEnf":
                        if (modeloVerifica.getFechaEnf()) {
                            break;
                        }
                        lista = busquedaDatosEnfermedades(lista);
                        break;
                    case "diagnostico":
                        if (modeloVerifica.getDiagnostico()) {
                            break;
                        }
                        lista = busquedaDatosEnfermedades(lista);
                        break;
                    case "codenf":
                        if (modeloVerifica.getCodenf()) {
                            break;
                        }
                        lista = busquedaDatosEnfermedades(lista);
                        break;
                    case "tratEnf1":
                        if (modeloVerifica.getTratEnf1()) {
                            break;
                        }
                        lista = busquedaDatosEnfermedades(lista);
                        break;
                    case "tratEnf2":
                        if (modeloVerifica.getTratEnf2()) {
                            break;
                        }
                        lista = busquedaDatosEnfermedades(lista);
                        break;
                    case "tratEnf3":
                        if (modeloVerifica.getTratEnf3()) {
                            break;
                        }
                        lista = busquedaDatosEnfermedades(lista);
                        break;
                    // Milk-record keys vrelm, grasa, kgleche, ultpesa, pdc, proteina, solidos,
                    // vrel and kgant1 to kgant4 all go through busquedaDatosLeche.
                    case "vrelm":
                        if (modeloVerifica.getVrelm()) {
                            break;
                        }
                        lista = busquedaDatosLeche(lista);
                        break;
                    case "grasa":
                        if (modeloVerifica.getGrasa()) {
                            break;
                        }
                        lista = busquedaDatosLeche(lista);
                        break;
                    case "kgleche":
                        if (modeloVerifica.getKgleche()) {
                            break;
                        }
                        lista = busquedaDatosLeche(lista);
                        break;
                    case "ultpesa":
                        if (modeloVerifica.getUltpesa()) {
                            break;
                        }
                        lista = busquedaDatosLeche(lista);
                        break;
                    case "pdc":
                        if (modeloVerifica.getPdc()) {
                            break;
                        }
                        lista = busquedaDatosLeche(lista);
                        break;
                    case "proteina":
                        if (modeloVerifica.getProteina()) {
                            break;
                        }
                        lista = busquedaDatosLeche(lista);
                        break;
                    case "solidos":
                        if (modeloVerifica.getSolidos()) {
                            break;
                        }
                        lista = busquedaDatosLeche(lista);
                        break;
                    case "vrel":
                        if (modeloVerifica.getVrel()) {
                            break;
                        }
                        lista = busquedaDatosLeche(lista);
                        break;
                    case "kgant1":
                        if (modeloVerifica.getKgant1()) {
                            break;
                        }
                        lista = busquedaDatosLeche(lista);
                        break;
                    case "kgant2":
                        if (modeloVerifica.getKgant2()) {
                            break;
                        }
                        lista = busquedaDatosLeche(lista);
                        break;
                    case "kgant3":
                        if (modeloVerifica.getKgant3()) {
                            break;
                        }
                        lista = busquedaDatosLeche(lista);
                        break;
                    case "kgant4":
                        if (modeloVerifica.getKgant4()) {
                            break;
                        }
                        lista = busquedaDatosLeche(lista);
                        break;
                    // Exit keys comentarioSalida, salida, valor, destino and razon share
                    // busquedaDatosSalida.
                    case "comentarioSalida":
                        if (modeloVerifica.getComentarioSalida()) {
                            break;
                        }
                        lista = busquedaDatosSalida(lista);
                        break;
                    case "salida":
                        if (modeloVerifica.getSalida()) {
                            break;
                        }
                        lista = busquedaDatosSalida(lista);
                        break;
                    case "valor":
                        if (modeloVerifica.getValor()) {
                            break;
                        }
                        lista = busquedaDatosSalida(lista);
                        break;
                    case "destino":
                        if (modeloVerifica.getDestino()) {
                            break;
                        }
                        lista = busquedaDatosSalida(lista);
                        break;
                    case "razon":
                        if (modeloVerifica.getRazon()) {
                            break;
                        }
                        lista = busquedaDatosSalida(lista);
                        break;
                    // Purchase keys compra, vendedor, comentarioCompra, kgcompra and precio share
                    // busquedaDatosCompra.
                    case "compra":
                        if (modeloVerifica.getCompra()) {
                            break;
                        }
                        lista = busquedaDatosCompra(lista);
                        break;
                    case "vendedor":
                        if (modeloVerifica.getVendedor()) {
                            break;
                        }
                        lista = busquedaDatosCompra(lista);
                        break;
                    case "comentarioCompra":
                        if (modeloVerifica.getComentarioCompra()) {
                            break;
                        }
                        lista = busquedaDatosCompra(lista);
                        break;
                    case "kgcompra":
                        if (modeloVerifica.getKgcompra()) {
                            break;
                        }
                        lista = busquedaDatosCompra(lista);
                        break;
                    case "precio":
                        if (modeloVerifica.getPrecio()) {
                            break;
                        }
                        lista = busquedaDatosCompra(lista);
                        break;
                    // Reproductive exam keys codexamen, diagRepro, comentarioRep, examen, examen4,
                    // tratRepro1 and tratRepro2 share busquedaDatosDiagReproductivo.
                    case "codexamen":
                        if (modeloVerifica.getCodexamen()) {
                            break;
                        }
                        lista = busquedaDatosDiagReproductivo(lista);
                        break;
                    case "diagRepro":
                        if (modeloVerifica.getDiagRepro()) {
                            break;
                        }
                        lista = busquedaDatosDiagReproductivo(lista);
                        break;
                    case "comentarioRep":
                        if (modeloVerifica.getComentarioRep()) {
                            break;
                        }
                        lista = busquedaDatosDiagReproductivo(lista);
                        break;
                    case "examen":
                        if (modeloVerifica.getExamen()) {
                            break;
                        }
                        lista = busquedaDatosDiagReproductivo(lista);
                        break;
                    case "examen4":
                        if (modeloVerifica.getExamen4()) {
                            break;
                        }
                        lista = busquedaDatosDiagReproductivo(lista);
                        break;
                    case "tratRepro1":
                        if (modeloVerifica.getTratRepro1()) {
                            break;
                        }
                        lista = busquedaDatosDiagReproductivo(lista);
                        break;
                    case "tratRepro2":
                        if (modeloVerifica.getTratRepro2()) {
                            break;
                        }
                        lista = busquedaDatosDiagReproductivo(lista);
                        break;
                    // comentarioSeca, dlac, secado and selladorInt share busquedaDatosSecados.
                    case "comentarioSeca":
                        if (modeloVerifica.getComentarioSeca()) {
                            break;
                        }
                        lista = busquedaDatosSecados(lista);
                        break;
                    case "dlac":
                        if (modeloVerifica.getDlac()) {
                            break;
                        }
                        lista = busquedaDatosSecados(lista);
                        break;
                    case "secado":
                        if (modeloVerifica.getSecado()) {
                            break;
                        }
                        lista = busquedaDatosSecados(lista);
                        break;
                    case "selladorInt":
                        if (modeloVerifica.getSelladorInt()) {
                            break;
                        }
                        lista = busquedaDatosSecados(lista);
                        break;
                    // dlote and loteAnt use busquedaDatosLote, whereas the plain "lote" key
                    // earlier is handled by datosGenerales.
                    case "dlote":
                        if (modeloVerifica.getDlote()) {
                            break;
                        }
                        lista = busquedaDatosLote(lista);
                        break;
                    case "loteAnt":
                        if (modeloVerifica.getLoteAnt()) {
                            break;
                        }

                        lista = busquedaDatosLote(lista);
                        break;
                    // Weight keys from fechaPesa to pesoNacim, including the gain and
                    // previous-weight keys, all go through busquedaDatosPesos.
                    case "fechaPesa":
                        if (modeloVerifica.getFechaPesa()) {
                            break;
                        }
                        lista = busquedaDatosPesos(lista);
                        break;
                    case "dpeso":
                        if (modeloVerifica.getDpeso()) {
                            break;
                        }
                        lista = busquedaDatosPesos(lista);
                        break;
                    case "gandiaria":
                        if (modeloVerifica.getGandiaria()) {
                            break;
                        }
                        lista = busquedaDatosPesos(lista);
                        break;
                    case "ganprom":
                        if (modeloVerifica.getGanprom()) {
                            break;
                        }
                        lista = busquedaDatosPesos(lista);
                        break;
                    case "pesoPenult":
                        if (modeloVerifica.getPesoPenult()) {
                            break;
                        }
                        lista = busquedaDatosPesos(lista);
                        break;
                    case "pesoGanado":
                        if (modeloVerifica.getPesoGanado()) {
                            break;
                        }
                        lista = busquedaDatosPesos(lista);
                        break;
                    case "kgPeso1":
                        if (modeloVerifica.getKgPeso1()) {
                            break;
                        }
                        lista = busquedaDatosPesos(lista);
                        break;
                    case "ultPeso":
                        if (modeloVerifica.getUltPeso()) {
                            break;
                        }
                        lista = busquedaDatosPesos(lista);
                        break;
                    case "pesoNacim":
                        if (modeloVerifica.getPesoNacim()) {
                            break;
                        }
                        lista = busquedaDatosPesos(lista);
                        break;
                    // Calving keys from here to comentarioParto use busquedaDatosParto, the same
                    // loader that iep reaches near the top of the switch.
                    case "posparto":
                        if (modeloVerifica.getDposparto()) {
                            break;
                        }
                        lista = busquedaDatosParto(lista);
                        break;
                    case "historia":
                        if (modeloVerifica.getHistoria()) {
                            break;
                        }
                        lista = busquedaDatosParto(lista);
                        break;
                    case "destetada":
                        if (modeloVerifica.getDestetada()) {
                            break;
                        }
                        lista = busquedaDatosParto(lista);
                        break;
                    case "parto":
                        if (modeloVerifica.getParto()) {
                            break;
                        }
                        lista = busquedaDatosParto(lista);
                        break;
                    case "parto1erServ":
                        if (modeloVerifica.getParto1erServ()) {
                            break;
                        }
                        lista = busquedaDatosParto(lista);
                        break;
                    case "partoServ":
                        if (modeloVerifica.getPartoServ()) {
                            break;
                        }
                        lista = busquedaDatosParto(lista);
                        break;
                    case "comentarioParto":
                        if (modeloVerifica.getComentarioParto()) {
                            break;
                        }
                        lista = busquedaDatosParto(lista);
                        break;
                    // Service and heat keys gest, serv, celos, comentarioUltserv, dserv, servicio,
                    // inseminador, intservant, celoEsperado, ultcelo and prenez share
                    // busquedaDatosServicio with toro and toroNombre.
                    case "gest":
                        if (modeloVerifica.getGest()) {
                            break;
                        }
                        lista = busquedaDatosServicio(lista);
                        break;
                    case "serv":
                        if (modeloVerifica.getServ()) {
                            break;
                        }
                        lista = busquedaDatosServicio(lista);
                        break;
                    case "celos":
                        if (modeloVerifica.getCelos()) {
                            break;
                        }
                        lista = busquedaDatosServicio(lista);
                        break;
                    case "comentarioUltserv":
                        if (modeloVerifica.getComentarioUltserv()) {
                            break;
                        }
                        lista = busquedaDatosServicio(lista);
                        break;
                    case "dserv":
                        if (modeloVerifica.getDserv()) {
                            break;
                        }
                        lista = busquedaDatosServicio(lista);
                        break;
                    case "servicio":
                        if (modeloVerifica.getServicio()) {
                            break;
                        }
                        lista = busquedaDatosServicio(lista);
                        break;
                    case "inseminador":
                        if (modeloVerifica.getInseminador()) {
                            break;
                        }
                        lista = busquedaDatosServicio(lista);
                        break;
                    case "intservant":
                        if (modeloVerifica.getIntservant()) {
                            break;
                        }
                        lista = busquedaDatosServicio(lista);
                        break;
                    case "celoEsperado":
                        if (modeloVerifica.getCeloEsperado()) {
                            break;
                        }
                        lista = busquedaDatosServicio(lista);
                        break;
                    case "ultcelo":
                        if (modeloVerifica.getUltcelo()) {
                            break;
                        }
                        lista = busquedaDatosServicio(lista);
                        break;
                    case "prenez":
                        if (modeloVerifica.getPrenez()) {
                            break;
                        }
                        lista = busquedaDatosServicio(lista);
                        break;
                    // Deworming, vaccination and vitamin keys, each with a date key and a product
                    // key, share busquedaDatosTratamiento.
                    case "ultimaDesparasitacion":
                        if (modeloVerifica.getUltimaDesparasitacion()) {
                            break;
                        }
                        lista = busquedaDatosTratamiento(lista);
                        break;
                    case "desparasitante":
                        if (modeloVerifica.getDesparasitante()) {
                            break;
                        }
                        lista = busquedaDatosTratamiento(lista);
                        break;
                    case "ultimaVacunacion":
                        if (modeloVerifica.getUltimaVacunacion()) {
                            break;
                        }
                        lista = busquedaDatosTratamiento(lista);
                        break;
                    case "vacuna":
                        if (modeloVerifica.getVacuna()) {
                            break;
                        }
                        lista = busquedaDatosTratamiento(lista);
                        break;
                    case "ultimoMedVitamina":
                        if (modeloVerifica.getUltimoMedVitamina()) {
                            break;
                        }
                        lista = busquedaDatosTratamiento(lista);
                        break;
                    case "medVitamina":
                        if (modeloVerifica.getMedVitamina()) {
                            break;
                        }
                        lista = busquedaDatosTratamiento(lista);
                        break;
                    // desteteEsperado, secadoEsp and listaDesde are served by
                    // busquedaDatosConfiguracion.
                    case "desteteEsperado":
                        if (modeloVerifica.getDesteteEsperado()) {
                            break;
                        }
                        lista = busquedaDatosConfiguracion(lista);
                        break;
                    case "secadoEsp":
                        if (modeloVerifica.getSecadoEsp()) {
                            break;
                        }
                        lista = busquedaDatosConfiguracion(lista);
                        break;
                    case "listaDesde":
                        if (modeloVerifica.getListaDesde()) {
                            break;
                        }
                        lista = busquedaDatosConfiguracion(lista);
                        break;
                    // Registration keys encaste, nombreRegistro, registro, registroMadre, encMadre
                    // and registroPadre share busquedaDatosRegistro.
                    case "encaste":
                        if (modeloVerifica.getEncaste()) {
                            break;
                        }
                        lista = busquedaDatosRegistro(lista);
                        break;
                    case "nombreRegistro":
                        if (modeloVerifica.getNombreRegistro()) {
                            break;
                        }
                        lista = busquedaDatosRegistro(lista);
                        break;
                    case "registro":
                        if (modeloVerifica.getRegistro()) {
                            break;
                        }
                        lista = busquedaDatosRegistro(lista);
                        break;
                    case "registroMadre":
                        if (modeloVerifica.getRegistroMadre()) {
                            break;
                        }
                        lista = busquedaDatosRegistro(lista);
                        break;
                    case "encMadre":
                        if (modeloVerifica.getEncMadre()) {
                            break;
                        }
                        lista = busquedaDatosRegistro(lista);
                        break;
                    case "registroPadre":
                        if (modeloVerifica.getRegistroPadre()) {
                            break;
                        }
                        lista = busquedaDatosRegistro(lista);
                        break;
                    // termina and empieza share busquedaDatosProgramaTratamiento.
                    case "termina":
                        if (modeloVerifica.getTermina()) {
                            break;
                        }
                        lista = busquedaDatosProgramaTratamiento(lista);
                        break;
                    case "empieza":
                        if (modeloVerifica.getEmpieza()) {
                            break;
                        }
                        lista = busquedaDatosProgramaTratamiento(lista);
                        break;
                    // grupo1 to grupo3 share busquedaDatosGrupoAnalisis. endogamia and celSom
                    // further down each have a loader of their own.
                    case "grupo1":
                        if (modeloVerifica.getGrupo1()) {
                            break;
                        }
                        lista = busquedaDatosGrupoAnalisis(lista);
                        break;
                    case "grupo2":
                        if (modeloVerifica.getGrupo2()) {
                            break;
                        }
                        lista = busquedaDatosGrupoAnalisis(lista);
                        break;
                    case "grupo3":
                        if (modeloVerifica.getGrupo3()) {
                            break;
                        }
                        lista = busquedaDatosGrupoAnalisis(lista);
                        break;
                    case "endogamia":
                        if (modeloVerifica.getEndogamia()) {
                            break;
                        }
                        lista = busquedaDatosEndogamia(lista);
                        break;
                    // Maternal ancestor keys from abuelo to tatarabuelo share
                    // busquedaDatosFamiliaMadre, and the paternal keys that follow share
                    // busquedaDatosFamiliaPadre.
                    case "abmaterno":
                        if (modeloVerifica.getAbmaterno()) {
                            break;
                        }
                        lista = busquedaDatosFamiliaMadre(lista);
                        break;
                    case "bisabmaterno":
                        if (modeloVerifica.getBisabmaterno()) {
                            break;
                        }
                        lista = busquedaDatosFamiliaMadre(lista);
                        break;
                    case "tatarabmaterno":
                        if (modeloVerifica.getTatarabmaterno()) {
                            break;
                        }
                        lista = busquedaDatosFamiliaMadre(lista);
                        break;
                    case "abpaterno":
                        if (modeloVerifica.getAbpaterno()) {
                            break;
                        }
                        lista = busquedaDatosFamiliaPadre(lista);
                        break;
                    case "bisabpaterno":
                        if (modeloVerifica.getBisabpaterno()) {
                            break;
                        }
                        lista = busquedaDatosFamiliaPadre(lista);
                        break;
                    case "tatarabpaterno":
                        if (modeloVerifica.getTatarabpaterno()) {
                            break;
                        }
                        lista = busquedaDatosFamiliaPadre(lista);
                        break;
                    // Last case, with no default branch after it. A column name outside the listed
                    // keys leaves lista unchanged for that iteration.
                    case "celSom":
                        if (modeloVerifica.getCelSom()) {
                            break;
                        }
                        lista = busquedaDatosSomaticas(lista);
                        break;
                }
            }

            tablaReporte.getWidth();

            // The display chain writes into listaTemp, so the field lista keeps pointing at the
            // loaded list that the next run of the same report starts from.
            listaTemp = lista;
            // filtros runs twice with the same report id, with 1 as the third argument and then 2.
            // The second pass receives the result of the first pass.
            listaTemp = filtros(listaTemp, idReporte, 1);
            listaTemp = filtros(listaTemp, idReporte, 2);
            // The return value of totalizar is the exact list shown; nothing is applied after it.
            listaTemp = totalizar(listaTemp);
            // FXCollections.observableArrayList(Collection) builds a new observable list holding
            // the same row objects. Later reassigning listaTemp or lista does not change the
            // table's items list.
            tablaReporte.setItems(FXCollections.observableArrayList(listaTemp));

            // Reached only after every loader and filter has returned without throwing. Print
            // becomes available and show is disabled.
            btnImprimir.setDisable(false);
            btnMostrar.setDisable(true);

            // Jumps back to the first row, in case the grid had been scrolled in an earlier run.
            // refresh then redraws the visible cells from the new items.
            tablaReporte.scrollTo(0);
            tablaReporte.refresh();
            // The cursor goes back to normal only on this path, after the table has been filled.
            actualStage.getScene().setCursor(Cursor.DEFAULT);

            // Elapsed milliseconds divided by 1000F gives seconds as a float; for example, 2350 ms
            // prints as 2.35.
            long elapsedTime = System.currentTimeMillis() - start;
            System.out.println("mostrarInfo(): " + (elapsedTime / 1000F));
        }
    }
}
