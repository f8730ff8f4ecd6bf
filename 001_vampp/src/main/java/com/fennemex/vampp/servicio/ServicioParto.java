/*
 * Declares the operations on Parto records without implementing them. It has three write methods
 * marked with Guice's @Transactional and many reads. The reads are keyed by ids such as idVaca,
 * idAnimal and idFinca, by numbers such as lactancia and numeroParto, and by Date values or
 * ranges. They return either the Parto entity or model types such as PartoModelo and
 * ControlEntradaDatosPartosModelo.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.modelo.AnalisisCelosServiciosModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosPartosModelo;
import com.fennemex.vampp.modelo.PartoActualModelo;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.ProduccionLactanciaModelo;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

public interface ServicioParto {

	/**
	 * guardar, actualizar and eliminar accept Object instead of Parto or Integer, so the compiler
	 * does not check what is passed, and each implementation decides what it accepts.
	 */
	@Transactional
	Parto guardar(Object parto);

	@Transactional
	Parto actualizar(Object o);

	@Transactional
	Boolean eliminar(Object id);

	Parto obtenerPartoPorFechaPartoIdVaca(Date fechaParto, Integer idVaca);

	Parto obtenerPorIdPartoAnimal(Integer idParto, Integer idAnimal);

	Parto obtenerPartoPorLac(Integer idAnimal, Integer lactancia);

	List<Parto> consultarPartosPorIdVaca(Integer idVaca);

	List<PartoModelo> consultarPorIdAnimal(Integer idAnimal);

	Parto obtenerUltimoPorVaca(Integer idVaca);

	List<Parto> obtenerPorIdAnimalOrderFecha(Integer idAnimal);

	PartoModelo obtenerUltimoPartoPorVacaModelo(Integer idVaca);

	/**
	 * Ten positional filters. Neighbouring parameters of the same type, such as codigo, nombre and
	 * raza or the two trailing Dates, compile silently if swapped.
	 */
	List<ProduccionLactanciaModelo> consultarVacasyVacasParto(Integer idFinca, String codigo, String nombre, String raza, Integer idLote, Boolean activo, String sexo, Integer idPadre, Date fechainicio, Date fechafin);

	PartoModelo obtenerPorIdVacaLactancia(Integer idVaca, Integer lactancia);

	/**
	 * The first parameter is named lo and comes before the Date and idFinca.
	 */
	Parto obtenerPorIdVacaFecha(Integer lo, Date firstDateProduction, Integer idFinca);



	List<PartoModelo> consultarPartosRangoFechasFinca(Date fechaInicio, Date fechaFin, Integer idFinca);

	List<PartoModelo> consultarPartosRangoFechasFincaAnalisis(Date fechaInicio, Date fechaFin, Integer idFinca,
			Boolean activo, String codigo);
	
	PartoModelo obtenerPorNumero(Integer idVaca, Integer numeroParto, Boolean agrupar, String campoAgrupar);

	PartoModelo obtenerUltimoPartoPorIdVaca(Integer idVaca);

	List<PartoModelo> consultarPorRangoFecha(Date fechaInicio, Date fechaFin);

	PartoModelo obtenerAnteriorPorIdVacaFecha(Integer idVaca, Date fecha);

	PartoModelo obtenerSiguientePorIdVacaFecha(Integer idVaca, Date fecha);

	List<AnalisisCelosServiciosModelo> consultarInfoPartosporIdVaca(Integer idVaca, Integer parto);

	String valorHistoriaPartos(String historiaCodigo);

	PartoModelo consultarInfoPartosAnteriorporIdVaca(Integer idVaca, Integer parto);

	List<Parto> obtenerPorFinca(Integer idFinca);

	Date ultimaFechaFinca();
	
	List<ControlEntradaDatosPartosModelo> obtenerPartosPeriodoFinca(Integer idFinca, Date fechaInicio, Date fechafin);
	
	/**
	 * incluirBajas is a boxed Boolean, so callers can pass null, and what null means is left to
	 * the implementation.
	 */
	List<PartoActualModelo> consultarPartoActual(Integer idFinca, Date fecha, Boolean incluirBajas);
	
	List<PartoModelo> partosFinca(Integer idFinca, Date fecha, Boolean incluirBajas, Boolean gestantes, String campoAgrupar);

}
