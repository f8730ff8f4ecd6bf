/*
 * Declares the service contract for the Vaca entity: lookups that return a Vaca or a VacaModelo,
 * writes that take and return a Vaca, and many queries that return lists of report model objects,
 * lists of Seleccion items, or single aggregate numbers. Most queries take an Integer idFinca and
 * a reference Date first, then Boolean filters and String sort or grouping keys whose meaning is
 * set by the implementation. Only actualizar, eliminar and guardar carry @Transactional. The
 * pregnancy-rate methods chain: tasaPrenez returns the individual rows that tasaPrenezFinca takes
 * back as input.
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

/**
 * Every member of an interface is implicitly public and abstract, so parametrosFinca,
 * diasVacaPeriodo, produccionLechePromedios and tasaAbortos, which omit the public modifier, are
 * exactly as visible to callers and implementers as the rest.
 */
public interface ServicioVaca {

    public Vaca obtener(Integer idVaca);

    /**
     * Returns a boxed Boolean, so a caller that tests it directly in a condition unboxes it and
     * gets a NullPointerException if an implementation returns null; the same holds for the
     * Integer, Double and BigDecimal results further down when they are unboxed or used in
     * arithmetic.
     */
    public Boolean existeNombre(String nombre, Integer idFinca);

    public Integer primerDisponible(Integer idFinca);

    public List<Seleccion> consultarMadresPorFincaFecha(Integer idFinca, Date fechaParto);

    /**
     * The three Boolean filters are boxed, so null is a legal argument here; how a null filter is
     * read is decided by the implementation, not by this signature.
     */
    public List<Seleccion> consultarVacasFinca(Integer idFinca, Boolean incluirSecas, String grupo, Boolean soloPrenadas);

    public Vaca obtenerPorIdAnimal(Integer idVaca);

    public VacaModelo obtenerVacaAnimalPorId(Integer idAnimal);

    public List<VacaModelo> obtenerPorCodigo(String filtro, Integer idFinca);

    public List<ReportePersonalizadoModelo> consultarDatosGenerales(Integer fincaid, Boolean estado, String grupo, String ordenarPor, Boolean incluirHistorias);

    /**
     * Four Integer and three Boolean parameters sit in a fixed order with a String between them,
     * so swapping two arguments of the same type still compiles; match them by position against
     * this signature.
     */
    public List<ProntasParirModelo> consultarProntasParir(Integer idFinca, Date fecha,
            Integer diasProntas, Integer fase, Boolean secas,
            Boolean primeras, String grupo,
            Boolean observaciones, Integer historiaParto);

    /**
     * Here historiaParto is a String, while consultarProntasParir and consultarHembrasPresentes
     * receive a parameter of the same name as an Integer, so the two forms must not be assumed
     * interchangeable.
     */
    public String valorHistoriaProntasParir(String historiaParto);

    public Integer contarNumeroCelosServicios(Integer idFinca, Integer vaca, Boolean todos);

    public List<PrenadasVaciasModelo> consultarPrenadasVacias(Integer idFinca, Boolean pendientes, Boolean vacias, Boolean prenadas, Boolean secas, Boolean novillas, String agrupadas);

    public List<Seleccion> consultarEventosVaca(Integer idFinca, Boolean todos);

    public List<Seleccion> consultarEventosVacaConPartos(Integer idFinca, Boolean todos);

    /**
     * Overload of the two-argument consultarEventosVacaConPartos with an extra Boolean validar;
     * callers choose between them at compile time by argument count.
     */
    public List<Seleccion> consultarEventosVacaConPartos(Integer idFinca, Boolean todos, Boolean validar);

    public List<Seleccion> consultarEventosAnimalHembra(Integer idFinca, Boolean todos);

    @Transactional
    public Vaca actualizar(Vaca vaca);

    /**
     * After idFinca and fecha come four Booleans in a row, the String ordenarPor, then four
     * Integers in a row, so a misordered flag or count still compiles; ordering is influenced by
     * both the String ordenarPor and the Integer tipoOrdenar.
     */
    public List<HembrasPresentesModelo> consultarHembrasPresentes(Integer idFinca, Date fecha, Boolean historia, Boolean planeadasParto, Boolean secas, Boolean novillas, String ordenarPor, Integer historiaProntasParir, Integer diasProntasParir, Integer tipoOrdenar, Integer historiaParto, String grupo);

    /**
     * diasLactancia, lactancia and checkprim are three consecutive Integer parameters and historia
     * and novillas come after the String ordenarPor, so argument order must follow this signature
     * exactly.
     */
    public List<HembrasSecarModelo> consultarHembrasSecar(Integer idFinca, Date fecha, Integer diasLactancia, Integer lactancia, Integer checkprim, Boolean prenadas, String ordenarPor, Boolean historia, Boolean novillas);

    public List<CelosEsperadosModelo> consultarCelosEsperados(Integer idFinca, Date fecha, Integer diasCelo, Boolean incluirNovillas, String agrupar);

    public List<RetornoCeloModelo> consultarRetornoCelo(Integer fincaid, Date fecha, Integer diasSinCelo, Boolean incluirNovillas, String agrupadas, Boolean tieneSalidas);

    public List<NoObservadasCeloModelo> consultarNoObservadasCelo(Integer idFinca, Date fecha, Boolean inseminadas, String agrupadas);

    public List<RecienParidasModelo> consultarRecienParidas(Integer idFinca, Date fecha,
            Integer periodoDiasGestacion, Integer diasEnLactancia,
            Boolean incluirSecas, String agrupar);

    public List<VacasListasServicioModelo> consultarVacasListasServicio(Integer idFinca, Date fecha, Integer diasCelo, Boolean abortadas, String agrupadas);

    public List<NovillasListasServicioModelo> consultarNovillasListasServicio(Integer idFinca, Date fecha, Integer diasVacio, Boolean secas, String agrupadas);

    public List<VacasyNovillasRepetidorasModelo> consultarRepetidoras(Integer idFinca, Date fecha, Integer diasCalcular, Boolean abortadas, String agrupadas);

    /**
     * Takes two String parameters, estadoStr and status, with three Integer-or-Boolean pairs
     * around them; mixing up the two Strings compiles silently.
     */
    public List<VacasyNovillasDiagnosticoPrenezModelo> consultarAnimalesDiagnosticoPrenez(Integer idFinca, Date fecha, String estadoStr, Integer diasPrenez, Integer diasVacio, Boolean vacio, String status, Boolean impreso);

    /**
     * Integer estado, faseLactancia and faseGestacion follow the Integer dias directly, four
     * Integers in a row after the Date.
     */
    public List<ListaVeterinarioAgrupadaModelo> consultarListaVeterinarioAgrupada(Integer idFinca, Date fecha, Integer dias, Integer estado, Integer faseLactancia, Integer faseGestacion, Boolean vacio, String status, Boolean incluirSalidos);

    public List<HembrasLactantesModelo> consultarLactantes(Integer idFinca, Date fecha, Boolean conLecheHistorial, Boolean secas, String ordenarPor, String grupo, Boolean incluirNovillas);

    public List<HembrasSecasModelo> consultarSecas(Integer idFinca, Date fecha, Boolean conLecheHistorial, Boolean secas, String ordenarPor, String grupo);

    public List<HembrasAmamantandoModelo> consultarAmamantando(Integer idFinca, Date fecha, Boolean conLecheHistorial, Boolean secas, String ordenarPor, String grupo);

    public List<HembrasPlaneadasAbiertasModelo> consultarAbiertas(Integer idFinca, Date fecha, Boolean conLecheHistorial, Boolean secas, String ordenarPor, String grupo);

    public List<VacaUltimoEventoModelo> consultarVacasSinEventos(Integer idFinca, Date fecha, Integer numDias, Boolean partos, Boolean secas, String agrupar);

    public List<HembrasRegistradasAsociacionModelo> consultarRegistradasAsociacion(Integer idFinca, Date fecha,
            Boolean conLecheHistorial, Boolean secas,
            String ordenarPor, String grupo);

    public List<HembrasCompradasModelo> consultarCompradas(Integer idFinca, Date desde,
            Date hasta, Boolean secas, Boolean novillas, String ordenarPor, String grupo);

    public List<Seleccion> consultarLactantesAFecha(Integer idFinca, Date fecha, Boolean incluirNovillas, Integer idGrupo, Boolean vaca, String ordenarPor, String incluirLotes);

    public List<HembrasLactantesModelo> obtenerLactantesAFecha(Integer idFinca, Date fecha);

    /**
     * Takes no idFinca, unlike most queries here, and its last parameter incluirInactivos is a
     * String rather than a Boolean.
     */
    public List<PesasLecheFechaModelo> lactantesSinRegistroLeche(Date fechaHoy, Boolean todosAnimales, String ordenarPor, String incluirInactivos);

    /**
     * Receives the same CalculoConcentradoModelo type that calcularConcentrado takes, so one
     * object can be passed to both the list query and the per-animal calculation.
     */
    public List<FormularioRegistroLecheModelo> consultarLactantesParaPesaLeche(Integer idFinca, Date fecha, Date ultimaFecha, Date ultimoParto, Integer numDias, Boolean novillas, Integer historiaParto, CalculoConcentradoModelo calculoConcentrado, Boolean secas, Boolean nombres, String ordenarPor);

    /**
     * Returns a Double computed from the model plus a produced amount, a day count and a lactation
     * number; the boxed Integer parameters mean a null dias or lactancia would fail only if the
     * implementation unboxes them.
     */
    public Double calcularConcentrado(CalculoConcentradoModelo calculoConcentrado, Double producido, Integer dias, Integer lactancia);

    /**
     * nuevoRen is a primitive boolean here, so passing a null Boolean unboxes at the call site and
     * throws NullPointerException; consultarProyeccionVacaPrenada and several later methods take
     * the parameter of the same name boxed instead.
     */
    public BigDecimal consultarDiasPrimerParto(Integer idFinca, Date getFechaPrimerParto, boolean nuevoRen, String rdbOrdenarPor);

    public BigDecimal consultarIntervaloEntrePartos(Integer idFinca, Date getFechaPrimerParto, boolean nuevoRen, String rdbOrdenarPor);

    public List<LecheModelo> consultarKilosLecheFinca(Integer idFinca);

    public Integer consultarKilosEntregadosFinca(Integer idFinca, Date fecha);

    public Integer consultarPromedioLongitudGestacion(Integer idFinca, Date fecha, boolean nuevoRen, String rdbOrdenarPor);

    public List<DescarteMensualPromedioModelo> consultarDescarteMensualPromedio(Integer idFinca, Date fechaInicio, boolean nuevoRen, String rdbOrdenarPor);

    public List<PromedioDiasSecoModelo> consultarPromedioDiasSeco(Integer idFinca, Date getFechaPrimerParto);

    public List<HembrasLactantesModelo> consultarProyeccionVacaSeca(Integer idFinca, Date fecha, boolean nuevoRen, String rdbOrdenarPor);

    /**
     * nuevoRen is boxed Boolean here, unlike the primitive boolean in consultarDiasPrimerParto and
     * consultarProyeccionVacaSeca, so null reaches the implementation.
     */
    public List<HembrasLactantesModelo> consultarProyeccionVacaPrenada(Integer idFinca, Date fecha, Date fechaFin, Integer diasPrenadas, Boolean nuevoRen, String rdbOrdenarPor);

    public List<GrupoFaseLactanciaModelo> consultarProyeccionKgVacaDiaPorLactancia(Integer idFinca, Integer idFaseLactancia, Date fecha, Boolean nuevoRen, Boolean historial, Boolean activas);

    public List<PromedioProduccionLecheModelo> consultarPromedioProduccionLeche(Integer idFinca, Date fechaPrimerParto, Boolean nuevoRen);

    public Integer consultarTotalServicioConcepcion(Integer idFinca, Date getFechaUltimoParto, Boolean nuevoRen, Boolean historial, String rdbOrdenarPor);

    public Double consultarTasaConcepcion(Integer idFinca, Date getFechaUltimoParto, Boolean nuevoRen, String rdbOrdenarPor);

    public List<PromedioDiasLactanciaModelo> consultarPromedioDiasLactantesPorLactancia(Integer idFinca, Date getFechaUltimoParto);

    public Double consultarAbortoSecas(Integer idFinca, Date getFechaUltimoParto);

    public Double consultarTotalGestaciones(Integer idFinca, Date getFechaUltimoParto);

    public List<Seleccion> consultarVacasConParto(Integer idFinca, Boolean todasVacasVivas, Boolean incluirNovillas);

    /**
     * Returns a primitive int, so unlike the Integer counts elsewhere in this interface it can
     * never yield null.
     */
    public int cantidadVacasDeListaDeUnaLista(Date fecha, List<Integer> vacas);

    public List<ControlEntradaDatosPlaneadaAbiertaModelo> obtenerAbiertasPeriodoFinca(Date pasada, Date hoy);

    public List<EstructuraDelHatoModelo> obtenerUltimoPartoAFecha(Integer idFinca, Date fecha);

    public Integer cantidadVacasSecasParaUnaFecha(Integer idFinca, Date fechaPossecas);

    public Integer cantidadVacasConPartosNoRegistrados(List<Integer> vacas);

    public List<AnimalModelo> consultarVacasCondicionCorporal(Integer idFinca, Date fecha);

    public List<AnimalModelo> consultarVacasCMT(Integer idFinca, Date fecha);

    public List<Seleccion> obtenerVacasConSecado(Boolean hembras);

    public List<HembrasEstadoReproductivoActualModelo> consultarHembrasEstadoReproductivo(Integer idFinca, Date fecha, Boolean activos, Boolean prenadasSelected, String rdbOrdenarPor);

    public Integer cantidadLactantesFecha(Date getFecha);

    /**
     * loteId is a Long while every other id here is an Integer; an int literal passed for it is
     * not auto-widened to Long, so the caller must pass a long or a Long.
     */
    public List<TasaPrenezIndividualModelo> tasaPrenez(Integer idFinca, Date fechaInicio,
            Integer proyectarDias, Long loteId,
            Boolean incluirVacasSecackas, Boolean incluirNovillas,
            String rdbOrdenarPor);

    /**
     * Takes the list produced by tasaPrenez together with a start Date, so tasaPrenez must run
     * first and its rows are the input of this aggregation.
     */
    public List<TasaPrenezModelo> tasaPrenezFinca(List<TasaPrenezIndividualModelo> tasaPrenezIndividual, Date fechaInicio);

    /**
     * Returns void, so any effect it has lands in the TasaPrenezModelo or
     * TasaPrenezIndividualModelo passed in, or in state outside them.
     */
    public void tasaPrenezAgrupar(TasaPrenezModelo tp, TasaPrenezIndividualModelo q);

    /**
     * Returns void, so the totals it works out can only be left in the item passed in or in state
     * outside it.
     */
    public void tasaPrenezTotalizar(TasaPrenezModelo item);

    /**
     * Takes the same first four parameters as tasaPrenez and parametrosFinca (idFinca,
     * fechaInicio, proyectarDias, loteId), without the filter and ordering arguments tasaPrenez
     * adds.
     */
    public List<TasaPrenezModelo> tasaPrenezResumen(Integer idFinca, Date fechaInicio, Integer proyectarDias, Long loteId);

    public List<EstadoGeneralHatoReproduccionModelo> estadoGeneralHatoReproduccion(Integer fincaId, Date fechaInicio, Date fechaFin, Boolean novillas, String rdbOrdenarPor);

    public List<EstadoGeneralHatoInvMovilModelo> estadoGeneralHatoInvMovil(Integer fincaId, Date fechaInicio, Date fechaFin, Boolean novillas, String rdbOrdenarPor);

    public List<EstadoGeneralHatoCrianzaModelo> estadoGeneralHatoCrianza(Integer fincaId, Date fechaInicio, Date fechaFin, Boolean novillas, String rdbOrdenarPor);

    public List<EstadoGeneralHatoProduccionModelo> estadoGeneralHatoProduccion(Integer fincaId, Date fechaInicio, Date fechaFin, Boolean novillas, String rdbOrdenarPor);

    Boolean parametrosFinca(Integer idFinca, Date fechaInicio, Integer proyectarDias, Long loteId);

    /**
     * Returns a Double array whose length the signature does not fix, so callers should check its
     * length before reading a position.
     */
    Double[] diasVacaPeriodo(Integer idFinca, Date fechaInicio, Date fechaFin);

    PromediosProduccionModelo produccionLechePromedios(Integer idFinca, Date fechaInicio, Date fechaFin);

    Double tasaAbortos(Integer idFinca, Date fechaInicio, Date fechaHasta);

    public List<VacaModelo> obtenerVacasPresentesFecha(Integer idFinca, Date fecha);

    @Transactional
    public Boolean eliminar(Vaca vaca);

    @Transactional
    public Vaca guardar(Vaca vaca);
}
