/*
 * Declares the service contract for reading and maintaining cow records of a farm: single-record
 * lookups by id, name or code, selection lists, many report queries that return model lists or
 * numeric aggregates, a set of pregnancy-rate steps, and three write operations. The interface
 * holds no state and every method is abstract, so query content, null handling and error behaviour
 * all depend on the implementation bound to it. Most queries take an Integer farm id plus dates
 * and Boolean or String filters. The only call order the signatures show is in the pregnancy-rate
 * methods, where one method's output is another's input.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.AnimalModelo;
import com.fennemex.vampp.modelo.CalculoConcentradoModelo;
import com.fennemex.vampp.modelo.CelosEsperadosModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosPlaneadaAbiertaModelo;
import com.fennemex.vampp.modelo.DescarteMensualPromedioModelo;
import com.fennemex.vampp.modelo.EstadoGeneralHatoCrianzaModelo;
import com.fennemex.vampp.modelo.EstadoGeneralHatoInvMovilModelo;
import com.fennemex.vampp.modelo.EstadoGeneralHatoProduccionModelo;
import com.fennemex.vampp.modelo.EstadoGeneralHatoReproduccionModelo;
import com.fennemex.vampp.modelo.EstructuraDelHatoModelo;
import com.fennemex.vampp.modelo.FormularioRegistroLecheModelo;
import com.fennemex.vampp.modelo.GrupoFaseLactanciaModelo;
import com.fennemex.vampp.modelo.HembrasAmamantandoModelo;
import com.fennemex.vampp.modelo.HembrasCompradasModelo;
import com.fennemex.vampp.modelo.HembrasEstadoReproductivoActualModelo;
import com.fennemex.vampp.modelo.HembrasLactantesModelo;
import com.fennemex.vampp.modelo.HembrasPlaneadasAbiertasModelo;
import com.fennemex.vampp.modelo.HembrasPresentesModelo;
import com.fennemex.vampp.modelo.HembrasRegistradasAsociacionModelo;
import com.fennemex.vampp.modelo.HembrasSecarModelo;
import com.fennemex.vampp.modelo.HembrasSecasModelo;
import com.fennemex.vampp.modelo.LecheModelo;
import com.fennemex.vampp.modelo.ListaVeterinarioAgrupadaModelo;
import com.fennemex.vampp.modelo.NoObservadasCeloModelo;
import com.fennemex.vampp.modelo.NovillasListasServicioModelo;
import com.fennemex.vampp.modelo.PesasLecheFechaModelo;
import com.fennemex.vampp.modelo.PrenadasVaciasModelo;
import com.fennemex.vampp.modelo.PromedioDiasLactanciaModelo;
import com.fennemex.vampp.modelo.PromedioDiasSecoModelo;
import com.fennemex.vampp.modelo.PromedioProduccionLecheModelo;
import com.fennemex.vampp.modelo.PromediosProduccionModelo;
import com.fennemex.vampp.modelo.ProntasParirModelo;
import com.fennemex.vampp.modelo.RecienParidasModelo;
import com.fennemex.vampp.modelo.ReportePersonalizadoModelo;
import com.fennemex.vampp.modelo.RetornoCeloModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.TasaPrenezIndividualModelo;
import com.fennemex.vampp.modelo.TasaPrenezModelo;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.modelo.VacaUltimoEventoModelo;
import com.fennemex.vampp.modelo.VacasListasServicioModelo;
import com.fennemex.vampp.modelo.VacasyNovillasDiagnosticoPrenezModelo;
import com.fennemex.vampp.modelo.VacasyNovillasRepetidorasModelo;
import com.google.inject.persist.Transactional;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public interface ServicioVaca {
    /**
     * Lookups use two different keys: idVaca here and in obtenerDatosVaca, and idAnimal in
     * obtenerPorIdAnimal, obtenerVacaAnimalPorId and obtenerPorIdConSalida, so callers must pass
     * the id that matches the method.
     */
    Vaca obtener(Integer idVaca);

    Boolean existeNombre(String nombre, Integer idFinca);

    Integer primerDisponible(Integer idFinca);

    /**
     * The selection-list methods return Seleccion items rather than Vaca entities; the fecha
     * overload takes a date, and the next overload takes an activas flag instead.
     */
    List<Seleccion> consultarMadresPorFincaFecha(Integer idFinca, Date fecha);

    List<Seleccion> consultarMadresPorFinca(Integer idFinca, Boolean activas);

    List<Seleccion> consultarVacasFinca(Integer idFinca, Boolean activas, String busquedaNombreCodigo, Boolean incluirSalidas);

    Vaca obtenerPorIdAnimal(Integer idAnimal);

    /**
     * Returns a VacaModelo view rather than the Vaca entity that obtenerPorIdAnimal returns for
     * the same kind of key.
     */
    VacaModelo obtenerVacaAnimalPorId(Integer idAnimal);

    VacaModelo obtenerPorIdConSalida(Integer idAnimal);

    /**
     * Returns a list rather than a single record, so a code lookup can yield zero or several
     * matches within the farm.
     */
    List<VacaModelo> obtenerPorCodigo(String codigo, Integer idFinca);

    List<ReportePersonalizadoModelo> consultarDatosGenerales(Integer idFinca, Boolean activas, String codigo, String orden, Boolean novillas);

    /**
     * Nine parameters in a fixed order, several of them Boolean; because they are boxed, a caller
     * can pass null for any flag, and what null means is up to the implementation.
     */
    List<ProntasParirModelo> consultarProntasParir(Integer idFinca, Date fecha, Integer meses, Integer diasAdicionales, Boolean activas, Boolean partos, String codigo, Boolean incluirSalidas, Integer idGrupo);

    String valorHistoriaProntasParir(String numeroControl);

    Double valorKilosLecheVaca(Integer idVaca);

    String valorTipoConfirmacion(Integer idVacaServicio);

    String valorComentarioPrenez(Integer idVacaServicio);

    Integer contarNumeroCelosServicios(Integer idVaca, Integer numeroServicios, Boolean orden);

    List<PrenadasVaciasModelo> consultarPrenadasVacias(Integer idFinca, Boolean preparto, Boolean lactantes, Boolean activas, Boolean partos, Boolean incluirSalidas, String codigo);

    List<Seleccion> consultarEventosVaca(Integer idAnimal, Boolean vaca);

    List<Seleccion> consultarEventosVacaConPartos(Integer idAnimal, Boolean vaca);

    /**
     * Overload of the two-argument form that adds a third Boolean, vacaServicio.
     */
    List<Seleccion> consultarEventosVacaConPartos(Integer idAnimal, Boolean vaca, Boolean vacaServicio);

    List<Seleccion> consultarEventosAnimalHembra(Integer idFinca, Boolean orden);

    List<Seleccion> consultarPorCodigoConServicio(String nombreCodigo, Integer idFinca, Integer numeroControl);

    @Transactional
    Vaca actualizar(Vaca vaca);

    Vaca obtenerDatosVaca(Integer idVaca);

    /**
     * Twelve parameters, including the day range diasMinimo and diasMaximo and a String orden,
     * passed positionally, so argument order must match exactly.
     */
    List<HembrasPresentesModelo> consultarHembrasPresentes(Integer idFinca, Date fecha, Boolean partos, Boolean preparto, Boolean lactantes, Boolean activas, String codigo, Integer fases, Integer diasMinimo, Integer diasMaximo, Integer primera, String orden);

    List<HembrasSecarModelo> consultarHembrasSecar(Integer idFinca, Date fecha, Integer minimo, Integer maximo, Integer ultimoLactancia, Boolean orden, String codigo, Boolean preparto, Boolean activas);

    List<CelosEsperadosModelo> consultarCelosEsperados(Integer idFinca, Date fecha, Integer dias, Boolean activas, String codigo);

    List<RetornoCeloModelo> consultarRetornoCelo(Integer idFinca, Date desdeFecha, Integer intervalo, Boolean lactantes, String codigo, Boolean tipo);

    List<NoObservadasCeloModelo> consultarNoObservadasCelo(Integer idFinca, Date fecha, Boolean activas, String codigo);

    List<RecienParidasModelo> consultarRecienParidas(Integer idFinca, Date fecha, Integer diasAdicionales, Integer primeraServicio, Boolean lactantes, String codigo);

    List<VacasListasServicioModelo> consultarVacasListasServicio(Integer idFinca, Date fecha, Integer partosMinimo, Boolean activas, String codigo);

    List<NovillasListasServicioModelo> consultarNovillasListasServicio(Integer idFinca, Date fecha, Integer minimoEdad, Boolean activas, String codigo);

    List<VacasyNovillasRepetidorasModelo> consultarRepetidoras(Integer idFinca, Date fecha, Integer tiempo, Boolean lactantes, String codigo);

    List<VacasyNovillasDiagnosticoPrenezModelo> consultarAnimalesDiagnosticoPrenez(Integer idFinca, Date fecha, String orden, Integer tiempo, Integer intervalo, Boolean diagnostico, String codigo, Boolean solicitados);

    /**
     * Mixes an Integer veterinarian id with a String veterinariosListado, so a single veterinarian
     * or a textual list can be supplied.
     */
    List<ListaVeterinarioAgrupadaModelo> consultarListaVeterinarioAgrupada(Integer idFinca, Date desde, Integer dias, Integer hasta, Integer ultimoLactancia, Integer idVeterinario, Boolean diagnostico, String veterinariosListado, Boolean diagnosticados);

    List<HembrasLactantesModelo> consultarLactantes(Integer idFinca, Date fecha, Boolean orden, Boolean primeraDia, String codigo, String nombre);

    List<HembrasSecasModelo> consultarSecas(Integer idFinca, Date fecha, Boolean orden, Boolean primeraDia, String codigo, String nombre);

    List<HembrasAmamantandoModelo> consultarAmamantando(Integer idFinca, Date fecha, Boolean orden, Boolean primeraDia, String codigo, String nombre);

    List<HembrasPlaneadasAbiertasModelo> consultarAbiertas(Integer idFinca, Date fecha, Boolean orden, Boolean primeraDia, String codigo, String nombre);

    List<VacaUltimoEventoModelo> consultarVacasSinEventos(Integer idFinca, Date fecha, Integer dias, Boolean orden, Boolean primeraDia, String codigo);

    List<HembrasRegistradasAsociacionModelo> consultarRegistradasAsociacion(Integer idFinca, Date fecha, Boolean orden, Boolean preparto, String asociacionCodigo, String asociacionNombre);

    List<HembrasCompradasModelo> consultarCompradas(Integer idFinca, Date desde, Date hasta, Boolean orden, Boolean primeraCompra, String codigo, String nombre);

    List<Seleccion> consultarLactantesAFecha(Integer idFinca, Date fechaAnterior, Boolean orden, Integer fases, Boolean ordenServicos, String codigo, String nombre);

    List<HembrasLactantesModelo> obtenerLactantesAFecha(Integer idFinca, Date fecha);

    /**
     * Takes the farm id as a String here, unlike the Integer farm id used by most methods,
     * together with a String lista.
     */
    List<PesasLecheFechaModelo> lactantesSinRegistroLeche(Date fecha, Boolean normal, String idFinca, String lista);

    /**
     * Takes both an Integer farm id and a String idFincaCsv, plus a CalculoConcentradoModelo of
     * the same type that calcularConcentrado receives.
     */
    List<FormularioRegistroLecheModelo> consultarLactantesParaPesaLeche(Integer idFinca, Date fecha, Date fechaAnterior, Date fechaAlimentacion, Integer picoMaximo, Boolean incierto, Integer idTipoAlimentacion, CalculoConcentradoModelo calculoConcentrado, Boolean usaTotal, Boolean concentrado, String idFincaCsv);

    Double calcularConcentrado(CalculoConcentradoModelo calculo, Double kilosSugeridos, Integer idFinca, Integer kilosAlimentacion);

    /**
     * The incierto flag is a primitive boolean here and in the neighbouring aggregate methods, so
     * passing a null Boolean throws NullPointerException during unboxing at the call site.
     */
    BigDecimal consultarDiasPrimerParto(Integer idFinca, Date fechaCorte, boolean incierto, String idFincaCSV);

    BigDecimal consultarIntervaloEntrePartos(Integer idFinca, Date fechaCorte, boolean incierto, String idFincaCSV);

    Double consultarEdadPrimerParto(Integer idFinca, Date fechaCorte, boolean incierto, String idFincaCSV);

    List<LecheModelo> consultarKilosLecheFinca(Integer cantidad);

    /**
     * The second argument, idEsquema, is declared as a Date.
     */
    Integer consultarKilosEntregadosFinca(Integer idFinca, Date idEsquema);

    Integer consultarPromedioLongitudGestacion(Integer idFinca, Date fechaCorte, boolean incierto, String idFincaCSV);

    /**
     * usaTotal is a primitive boolean here and in consultarProyeccionVacaSeca, while most other
     * methods take a boxed Boolean.
     */
    List<DescarteMensualPromedioModelo> consultarDescarteMensualPromedio(Integer idFinca, Date fechaCorte, boolean usaTotal, String idFincaCsV);

    List<PromedioDiasSecoModelo> consultarPromedioDiasSeco(Integer idFinca, Date fechaCorte);

    List<HembrasLactantesModelo> consultarProyeccionVacaSeca(Integer idFinca, Date fechaCorte, boolean usaTotal, String idFincaCsv);

    List<HembrasLactantesModelo> consultarProyeccionVacaPrenada(Integer idFinca, Date fechaCorte, Date fechaFecha, Integer idEtapa, Boolean fib, String usa);

    List<GrupoFaseLactanciaModelo> consultarProyeccionKgVacaDiaPorLactancia(Integer idFinca, Integer lactancias, Date fechaCorte, Boolean incierto, Boolean usaFincas, Boolean usaTotal);

    Double consultarProyeccionEdadPrimerParto(Integer idFinca, Date fecha1, Date fecha2, Integer idGrupo, Boolean normal, String texto);

    List<PromedioProduccionLecheModelo> consultarPromedioProduccionLeche(Integer idFinca, Date fechaCorte, Boolean fib);

    Integer consultarTotalServicioConcepcion(Integer idFinca, Date fechaCorte, Boolean fib, Boolean usaTotal, String idFincaCsv);

    List<PromedioDiasLactanciaModelo> consultarPromedioDiasLactantesPorLactancia(Integer idFinca, Date fechaCorte);

    Double consultarAbortoSecas(Integer idFinca, Date fechaCorte);

    Double consultarTotalGestaciones(Integer idFinca, Date fechaCorte);

    List<Seleccion> consultarVacasConParto(Integer idFinca, Boolean usaFincas, Boolean usaTotal);

    /**
     * Returns a primitive int, so the result can never be null; the ids list selects the animals
     * being counted.
     */
    int cantidadVacasDeListaDeUnaLista(Date fecha, List<Integer> ids);

    List<ControlEntradaDatosPlaneadaAbiertaModelo> obtenerAbiertasPeriodoFinca(Date inicio, Date fin);

    List<EstructuraDelHatoModelo> obtenerUltimoPartoAFecha(Integer idFinca, Date fecha);

    Integer cantidadVacasSecasParaUnaFecha(Integer idFinca, Date fecha);

    /**
     * Takes a list of farm ids rather than a single one.
     */
    Integer cantidadVacasConPartosNoRegistrados(List<Integer> fincas);

    List<AnimalModelo> consultarVacasCondicionCorporal(Integer idFinca, Date fecha);

    List<AnimalModelo> consultarVacasCMT(Integer idFinca, Date fecha);

    List<Seleccion> obtenerVacasConSecado(Boolean preparto);

    /**
     * Here usaFincaCsv is a String, whereas tasaPrenez declares a parameter of the same name as a
     * Boolean.
     */
    List<HembrasEstadoReproductivoActualModelo> consultarHembrasEstadoReproductivo(Integer idFinca, Date fecha, Boolean nulo, Boolean primeraDia, String usaFincaCsv);

    Integer cantidadLactantesFecha(Date fecha);

    /**
     * First pregnancy-rate step: produces per-animal rows for a farm, cut-off date and range;
     * idGrupo is a Long here and in tasaPrenezResumen, but an Integer elsewhere.
     */
    List<TasaPrenezIndividualModelo> tasaPrenez(Integer idFinca, Date fechaCorte, Integer rango, Long idGrupo, Boolean lactantes, Boolean usaFincaCsv, String nombre);

    /**
     * Consumes the list that tasaPrenez returns, together with a cut-off date, and yields per-farm
     * TasaPrenezModelo rows.
     */
    List<TasaPrenezModelo> tasaPrenezFinca(List<TasaPrenezIndividualModelo> datos, Date fechaCorte);

    /**
     * Returns void, so any grouping result can only reach the caller by changing the state of the
     * objects passed in.
     */
    void tasaPrenezAgrupar(TasaPrenezModelo modelo, TasaPrenezIndividualModelo temp);

    /**
     * Also returns void; totals can only be written into the TasaPrenezModelo passed in.
     */
    void tasaPrenezTotalizar(TasaPrenezModelo temp);

    /**
     * Takes the farm, date, range and Long group parameters of tasaPrenez but none of its
     * lactantes, CSV or name filters.
     */
    List<TasaPrenezModelo> tasaPrenezResumen(Integer idFinca, Date fechaCorte, Integer rango, Long idGrupo);

    /**
     * The four estadoGeneralHato methods share one parameter shape (farm id, cut-off date, earlier
     * date, fib flag, CSV farm string) and differ only in the model type they return.
     */
    List<EstadoGeneralHatoReproduccionModelo> estadoGeneralHatoReproduccion(Integer idFinca, Date fechaCorte, Date fechaAnterior, Boolean fib, String idFincaCSV);

    List<EstadoGeneralHatoInvMovilModelo> estadoGeneralHatoInvMovil(Integer idFinca, Date fechaCorte, Date fechaAnterior, Boolean fib, String idFincaCsv);

    List<EstadoGeneralHatoCrianzaModelo> estadoGeneralHatoCrianza(Integer idFinca, Date fechaCorte, Date fechaAnterior, Boolean fib, String idFincaCsv);

    List<EstadoGeneralHatoProduccionModelo> estadoGeneralHatoProduccion(Integer idFinca, Date fechaCorte, Date fechaAnterior, Boolean fib, String idFincaCSV);

    Boolean parametrosFinca(Integer idFinca, Date desdeFecha, Integer cantidad, Long idGrupo);

    /**
     * Returns an array whose length is not fixed by the signature.
     */
    Double[] diasVacaPeriodo(Integer idFinca, Date inicio, Date fin);

    PromediosProduccionModelo produccionLechePromedios(Integer idFinca, Date inicio, Date fechaFin);

    Double tasaAbortos(Integer idFinca, Date inicio, Date fin);

    @Transactional
    Boolean eliminar(Vaca vaca);

    @Transactional
    Vaca guardar(Vaca vaca);
}
