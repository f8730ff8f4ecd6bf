package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.MetaFinca;
import com.fennemex.vampp.modelo.MetaFincaModelo;
import com.google.inject.persist.Transactional;

import java.util.List;

/**
 * Contract for reading and writing farm goals; implementations may return null when a lookup or
 * write does not succeed.
 */
public interface ServicioMetaFinca {

	/**
	 * Obtiene una entidad de MetaFinca
	 * 
	 * @param idMetaFinca
	 * 
	 * @return entidad de MetaFinca
	 */
	MetaFinca obtenerPorId(Integer idMetaFinca);
	
	/**
	 * Metodo que recupera y devuelve todas las metas
	 * que esten establecidas para una finca en concreto
	 * 
	 * @param idFinca
	 * @return lista de Datos
	 */
	List<MetaFinca> obtenerMetas(Integer idFinca);
	
	/**
	 * Metodo que recupera una meta concreta
	 * de una finca
	 * 
	 * @param idFinca
	 * @param idMeta
	 * @return Datos
	 */
	MetaFincaModelo obtenerPorIdMeta(Integer idFinca, Integer idMeta);
	
	/**
	 * Metodo que recupera la meta
	 * segun el nombre introducido
	 * 
	 * @param nombre
	 * @return Datos
	 */
	MetaFincaModelo obtenerPorNombre(String nombre);
	
	/**
	 * Metodo que recupera la meta
	 * segun el grupo y el nombre introducidos
	 * 
	 * @param grupo
	 * @param nombre
	 * @return Datos
	 */
	MetaFincaModelo obtenerPorGrupoNombre(String grupo, String nombre);
	
	/**
	 * Método para guardar una entidad MetaFinca
	 *
	 * @param entidad
	 */
	@Transactional
	MetaFinca guardar(Object entidad);

	/**
	 * Método para actualizar una entidad MetaFinca
	 *
	 * @param entidad
	 */
	@Transactional
	MetaFinca actualizar(Object entidad);
	
}
