/*
 * Declares treatment operations for animals: lookups by animal, date, treatment type and product,
 * listing models for the lactante and vaccination views, product usage counts and latest dates.
 * Writes such as saving, deleting one treatment and deleting by a list of ids are marked with
 * Guice Persist's @Transactional, while the read methods carry no such annotation.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Tratamiento;
import com.fennemex.vampp.modelo.AplicacionVacunasAnimalesModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.TratamientoModelo;
import com.fennemex.vampp.modelo.TratamientosLactanteModelo;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

public interface ServicioTratamiento {

	/**
	 * Returns every treatment recorded for the given animal.
	 */
	List<Tratamiento> obtenerPorIdAnimal(Integer idAnimal);

	/**
	 * Looks up a single treatment by animal, date, treatment type and product.
	 */
	Tratamiento obtenerPorIdAnimalFechaTipoProducto(Integer idAnimal, Date fecha, Integer idTipo, Integer idProducto);

	List<TratamientosLactanteModelo> obtenerVacasConTratamientoAFecha(Integer idTipo, Date fecha);

	@Transactional
	Tratamiento guardar(Tratamiento model);

	@Transactional
	Boolean eliminar(Integer idTratamiento);

	@Transactional
	Integer eliminarFechaTratamiento(List<Integer> ids);

	/**
	 * Counts how often the given product is used in treatments.
	 */
	Integer contarUsoProducto(Integer idProducto);

	Date obtenerUltimaFechaAnimal(Integer idModo);

	List<AplicacionVacunasAnimalesModelo> obtenerAnimalesTratamientoFecha(Integer idTipo, Integer idGranja, Integer idProducto, Date fecha);

	List<Seleccion> obtenerFechasTratamiento(Integer idTipo, Integer idAnimal, Integer idProducto);

	List<TratamientoModelo> obtenerTratamientosAnimal(Integer id);

	List<TratamientoModelo> consultarTratamientoActual(Integer idAnimal, Integer idTipo, Boolean estado);

}
