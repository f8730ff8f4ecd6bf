/*
 * Declares the operations over Servicio records, the services and events of the cows named in the
 * Javadoc. They take ids of vaca, lactancia, finca, toro and inseminador plus dates, and return
 * entities, report models, dates, counts, selection lists or an Integer array. Only guardar,
 * eliminar and actualizar are marked with Guice Persist's @Transactional, so when an
 * implementation is obtained through Guice those three calls run inside a unit of work. The other
 * methods declare no transaction at this level.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.modelo.AnalisisServiciosCelosModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosServiciosModelo;
import com.fennemex.vampp.modelo.ListaMuerteFetalModelo;
import com.fennemex.vampp.modelo.MuerteFetalModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.ServicioModelo;
import com.fennemex.vampp.modelo.ServicioToroModelo;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

/**
 * Servicio <b>Servicios, Eventos</b> de las vacas.
 *
 */
public interface ServicioServicio {
    Servicio obtenerPorVaca(Integer idVaca);

    List<Servicio> consultarPorVaca(Integer idVaca, String tipoEvento);

    List<ServicioModelo> consultarServiciosVacaToro(Integer idLactanciaAnterior);

    Servicio obtenerAnterioresVaca(Integer idVaca, Date fecha);

    @Transactional
    Servicio guardar(Servicio servicio);

    Servicio obtener(Integer id);

    Servicio consultarEventosPorVacaMayores(Integer idVaca, Date fecha);

    Servicio obtenerPosterior(Integer idVaca, Integer idLactancia, Date fecha);

    /**
     * The result is a boxed Boolean, so besides true and false an implementation can return null;
     * callers should check it before unboxing.
     */
    @Transactional
    Boolean eliminar(Servicio servicio);

    Servicio ultimoEventoLactancia(Integer idVaca, Integer idLactancia, Integer idFinca);

    List<Servicio> porIdVacaLactancia(Integer idVaca, Integer idLactancia, Integer idFinca);

    Servicio obtenerAnterior(Integer idVaca, Integer idLactancia, Date fecha);

    List<Servicio> porIdVacaLactanciaAsc(Integer idVaca, Integer idLactancia, Integer idFinca);

    @Transactional
    Servicio actualizar(Servicio servicio);

    List<Servicio> ultimoVacaLactanciaGrupo(Integer idLactancia, Integer idFinca, Boolean inicio, String tipo);

    List<Servicio> consultarPorLactanciaFincaFechas(Integer idLactancia, Date fechaInicio, Date fechaFin, Boolean completo);

    List<Servicio> consultarVacaLactancia(Integer idLactancia, Integer idFinca, String tipo, Integer idGrupo);

    Servicio ultimoServicioConcepcion(Integer idVaca, Integer idLactancia, Boolean completo, String tipoEvento);

    Servicio obtenerUltimoPosterior(Integer idVaca, Integer idLactancia, Date fecha);

    List<Servicio> consultarVacaLactanciaGrupo(Integer idVaca, Integer idLactancia, Integer idFinca, Boolean completo, String tipoEvento);

    List<AnalisisServiciosCelosModelo> consultarInfoServiciosVaca(Integer idVaca, Integer idFinca, String tipoEvento);

    List<AnalisisServiciosCelosModelo> consultarInfoUltimoServicioVaca(Integer idVaca, Integer idFinca, Boolean completo, String tipoEvento);

    List<AnalisisServiciosCelosModelo> consultarInfoVacaLactanciaFecha(Integer idVaca, Integer idLactancia, Date fecha);

    /**
     * Boxed Boolean like eliminar, so a null result is possible and unboxing it directly would
     * throw NullPointerException.
     */
    Boolean hasVacaCeloOServicioRegistrado(Integer idVaca);

    /**
     * Boxed Integer result; unboxing a null for arithmetic throws NullPointerException.
     */
    Integer obtenerNumeroServicio(Integer idVaca, Integer idLactancia, Date fecha);

    Date primerFechaInseminador(Integer idInseminador);

    Date ultimaFechaInseminador(Integer idInseminador);

    Date ultimaFechaFinca();

    Long obtenerTotalPrenez(Integer idFinca, Date fechaBusqueda);

    List<MuerteFetalModelo> consultarMuerteFetal(Integer idMuerte, Date fecha, Integer opcion);

    List<ControlEntradaDatosServiciosModelo> obtenerServiciosPeriodoFinca(Integer idFinca, Date fecha, Date fechaFin);

    Servicio obtenerPrimerEvento(Integer idVaca, Integer idLactancia, Integer idFinca);

    List<ServicioToroModelo> obtenerPorIdToro(Integer idToro);

    Date obtenerUltimaFechaAnimal(Integer idToro);

    Date obtenerUltimoServicioToro(Integer idToro);

    List<Seleccion> obtenerMadresEmbrion(Date fecha, Boolean completo);

    List<Seleccion> obtenerHembrasSincronizadas(Date fecha, Boolean completo);

    List<ListaMuerteFetalModelo> totalMuerteFetal(Date fechaInicio, Date fechaFin, Boolean inicio, Boolean fin, Boolean completo, String grupo);

    /**
     * A bare Integer array gives its slots no names, so their positions are defined only by the
     * implementation and callers must agree with it.
     */
    Integer[] serviciosConcepcionesPeriodo(Integer idFinca, Date fechaInicio, Date fechaFin);
}
