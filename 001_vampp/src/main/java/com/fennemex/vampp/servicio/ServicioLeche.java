/*
 * Declares the contract for reading and writing Leche records, keyed by animal, finca and date,
 * plus queries that return report models such as averages, recent dates and current values. Five
 * methods carry Guice's @Transactional: eliminarFecha, cambiarFecha, guardar and eliminar on the
 * interface, and actualizar has none.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Leche;
import com.fennemex.vampp.modelo.LecheActualModelo;
import com.fennemex.vampp.modelo.LechePromediosModelo;
import com.fennemex.vampp.modelo.LecheRegistroModelo;
import com.fennemex.vampp.modelo.LecheUltimasFechasModelo;
import com.fennemex.vampp.modelo.PesasLecheFechaModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

public interface ServicioLeche {
	
	List<Leche> obtenerLechePorLactancia(Integer idAnimal, Date fecha, Date fechaSecado);
	
	List<Leche> obtenerPorIdAnimal(Integer idAnimal);
	
	Leche obtenerPorIdAnimalFecha(Integer idAnimal, Date fecha);
	
	/**
	 * Takes both fecha and fechaSecado, so the implementation can bound the search by the second
	 * date.
	 */
	Leche obtenerUltimoRegistroPorIdAnimalAFecha(Integer idAnimal, Date fecha, Date fechaSecado);
	
	Date obtenerUltimoRegistroPorIdFinca(Integer idFinca, Date fecha);

	Leche obtenerPorIdFincaFecha(Integer idFinca, Date fecha);
	
	List<Seleccion> consultarAFecha(Integer idFinca, Date fecha, Boolean incluirSecos);
	
	List<LecheRegistroModelo> obtenerPorFecha(Integer idFinca, Date fecha, int numPesas, Integer secas);
	
	List<PesasLecheFechaModelo> obtenerPorFechaGrupo(Date fechaHasta, Boolean mostrarTodos, String grupo, String lote);
	
	Date obtenerUltimaFechaAnimal(Integer idAnimal);

	@Transactional
	Integer eliminarFecha(Date fecha);

	/**
	 * Moves records from fechaAnterior to fechaNueva for the ids in listaCambiar, and returns an
	 * Integer count or status.
	 */
	@Transactional
	Integer cambiarFecha(Date fechaAnterior, Date fechaNueva, List<Integer> listaCambiar);
	
	List<Leche> obtenerFechaPesa(Integer idFinca, Date fecha);
	
	LechePromediosModelo obtenerPromediosFecha(Integer idFinca, Date fecha, String grupo, String lote);

	List<LecheUltimasFechasModelo> obtenerUltimas6Fechas(Integer idFinca, Date fecha, Boolean mostrarTodos, String grupo,
			String lote, Date fechaInicial, Boolean mostrarSecas);
	
	List<LecheActualModelo> consultarLecheActual(Integer idFinca, Boolean incluirTodos);

	@Transactional
	Leche guardar(Leche leche);

	/**
	 * Accepts Object instead of Leche, so the compiler does not check the argument type here.
	 */
	Leche actualizar(Object leche);
	
	@Transactional
	Boolean eliminar(Object leche);

}
