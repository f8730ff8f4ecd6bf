/*
 * Declares the reproductive-record operations: lookups by id, animal, farm and date range, several
 * of which return projection models such as ReproductivoModelo or ListaMuerteFetalModelo, plus
 * three write operations. Only guardar, actualizar and eliminar are marked with Guice Persist
 * @Transactional here.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Reproductivo;
import com.fennemex.vampp.modelo.ControlEntradaDatosReproductivoModelo;
import com.fennemex.vampp.modelo.ExamenReproductivoModelo;
import com.fennemex.vampp.modelo.ListaMuerteFetalModelo;
import com.fennemex.vampp.modelo.ReproductivoModelo;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

public interface ServicioReproductivo {

	Reproductivo obtenerPorId(Integer id);

	List<Reproductivo> obtenerPorIdAnimal(Integer idAnimal);

	ReproductivoModelo obtenerPorIdExamenDiag(Integer idAnimal, String TipoExamen, Integer idExamen, Date fechaInicio,
			Date fechaFin);

	ReproductivoModelo obtenerPorIdAnimalFecha(Integer idAnimal, Date fechaInicio);

	@Transactional
	Reproductivo guardar(Reproductivo reproductivo);

	@Transactional
	Reproductivo actualizar(Reproductivo reproductivo);

	/**
	 * Deletion takes the whole entity and reports its outcome as a Boolean, unlike the Integer row
	 * counts returned by the deletes in ServicioRegistroBD.
	 */
	@Transactional
	Boolean eliminar(Reproductivo reproductivo);

	List<Reproductivo> obtenerPorFinca(Integer idFinca);

	List<ReproductivoModelo> obtenerPorIdFechas(Integer idAnimal, Date fecha, Date fechaFin);

	ReproductivoModelo obtenerPrenezIdFechas(Integer idAnimal, Date fechaActual, Date fechaFinal, String especie);

	List<Reproductivo> obtenerPorAnimalFecha(Integer idAnimal);

	List<ControlEntradaDatosReproductivoModelo> obtenerExamenesPeriodoFinca(Date FechaIni, Date fechaFin);

	Date obtenerUltimaFechaAnimal(Integer idAnimal);

	List<ListaMuerteFetalModelo> obtenerMuerteFetalFechas(Date fechaInicio, Date fechaFin, Boolean aborto,
			Boolean nacimientosMuertos, Boolean momias, String especie);

	List<ExamenReproductivoModelo> consultarHistoriaReproductivos(Integer idAnimal);

	/**
	 * The Boolean flag is a second filter alongside the animal id.
	 */
	List<ControlEntradaDatosReproductivoModelo> consultarReproductivos(Integer idAnimal,
			Boolean omitirAnimalesNoReproductores);

}
