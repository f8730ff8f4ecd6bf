/*
 * Declares the operations an implementation must supply for Servicio records. They are
 * single-record lookups keyed by animal, lactation and date; list and report queries filtered by
 * farm, group, type or period, many with a porNombre flag; and save, update and delete. Only the
 * three write operations carry Guice-persist's @Transactional; the other declarations have no
 * annotation.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.modelo.AnalisisServiciosCelosModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosServiciosModelo;
import com.fennemex.vampp.modelo.ListaMuerteFetalModelo;
import com.fennemex.vampp.modelo.MuerteFetalModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.ServicioActualModelo;
import com.fennemex.vampp.modelo.ServicioModelo;
import com.fennemex.vampp.modelo.ServicioToroModelo;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

/**
 * Servicio para cruzar animales
 */
public interface ServicioServicio {

    Servicio obtenerAnterioresVaca(Integer idAnimal, Date fecha);

    Servicio consultarEventosPorVacaMayores(Integer idAnimal, Date fecha);

    /**
     * Month and year arrive as separate Integer arguments rather than as a Date.
     */
    Servicio obtenerPrimerEvento(Integer idAnimal, Integer mes, Integer anio);

    Servicio obtenerAnterior(Integer idAnimal, Integer idLactancia, Date fecha);

    Servicio obtenerPosterior(Integer idAnimal, Integer idLactancia, Date fecha);

    Servicio obtenerUltimoPosterior(Integer idAnimal, Integer idLactancia, Date fecha);

    List<Servicio> consultarVacaLactancia(Integer idVaca, Integer idLactancia, String tipo, Integer idGrupo);

    List<Servicio> consultarVacaLactanciaGrupo(Integer idVaca, Integer idLactancia, Integer idGrupo, Boolean porNombre, String tipo);

    List<Servicio> porIdVacaLactancia(Integer idVaca, Integer idLactancia, Integer idGrupo);

    List<Servicio> porIdVacaLactanciaAsc(Integer idVaca, Integer idLactancia, Integer idGrupo);

    List<ServicioModelo> consultarServiciosVacaToro(Integer idAnimal);

    /**
     * Here tipo is an Integer, while most other declarations take tipo as a String.
     */
    Servicio ultimoEventoLactancia(Integer idAnimal, Integer idLactancia, Integer tipo);

    List<Servicio> ultimoVacaLactanciaGrupo(Integer idVaca, Integer idLactancia, Boolean porNombre, String tipo);

    Servicio ultimoServicioConcepcion(Integer idAnimal, Integer idLactancia, Boolean porNombre, String tipo);

    List<Servicio> consultarPorLactanciaFincaFechas(Integer idLactancia, Date fechaInicial, Date fechaFinal, Boolean porNombre);

    List<AnalisisServiciosCelosModelo> consultarInfoVacaLactanciaFecha(Integer idVaca, Integer idLactancia, Date fecha);

    List<AnalisisServiciosCelosModelo> consultarInfoServiciosVaca(Integer idVaca, Integer idLactancia, String tipo);

    List<AnalisisServiciosCelosModelo> consultarInfoUltimoServicioVaca(Integer idVaca, Integer idLactancia, Boolean porNombre, String tipo);

    Integer obtenerNumeroServicio(Integer idAnimal, Integer idCelo, Date fechaServicio);

    List<ServicioActualModelo> consultarServicioActual(Integer idFinca, Date fechaHasta, Boolean porNombre);

    Boolean hasVacaCeloOServicioRegistrado(Integer idAnimal);

	Date primerFechaInseminador(Integer idFinca);

    Date ultimaFechaInseminador(Integer idFinca);

    Date ultimaFechaFinca();

    /**
     * Returns a Long count, while obtenerNumeroServicio returns an Integer.
     */
    Long obtenerTotalPrenez(Integer idAnimal, Date fecha);

    List<MuerteFetalModelo> consultarMuerteFetal(Integer idFinca, Date fechaActual, Integer dias);

    List<ControlEntradaDatosServiciosModelo> obtenerServiciosPeriodoFinca(Integer idFinca, Date fechaInicial, Date fechaFinal);

    List<ServicioToroModelo> obtenerPorIdToro(Integer id);

    Date obtenerUltimaFechaAnimal(Integer idToro);

    Date obtenerUltimoServicioToro(Integer idToro);

    List<Seleccion> obtenerMadresEmbrion(Date fecha, Boolean porNombre);

    List<Seleccion> obtenerHembrasSincronizadas(Date fechaEmbrion, Boolean porNombre);

	/**
	 * The producers to include come in as a single String, listaProductores, next to three Boolean
	 * grouping flags.
	 */
	List<ListaMuerteFetalModelo> totalMuerteFetal(Date fechaInicial, Date fechaFinal, Boolean porNombre,
			Boolean porFinc, Boolean porLactancia, String listaProductores);

	/**
	 * Returns a bare Integer array instead of a model object, so callers rely on the element
	 * positions the implementation fills.
	 */
	Integer[] serviciosConcepcionesPeriodo(Integer idLactancia, Date fechaInicial, Date fechaFinal);

	List<Servicio> serviciosFinca(Integer idFinca, Boolean descartadas, Date fechaInicial, Date fechaFinal, Boolean porFincas, String tipo);

    @Transactional
    Servicio actualizar(Servicio servicio);

    /**
     * Returns one Servicio for the animal, whereas consultarPorVaca returns a list filtered by
     * tipo.
     */
    Servicio obtenerPorVaca(Integer idAnimal);

    List<Servicio> consultarPorVaca(Integer idAnimal, String tipo);

    @Transactional
    Servicio guardar(Servicio servicio);

    @Transactional
    Boolean eliminar(Servicio servicio);

    /**
     * Looks up a single Servicio by its id.
     */
    Servicio obtener(Integer id);
}
