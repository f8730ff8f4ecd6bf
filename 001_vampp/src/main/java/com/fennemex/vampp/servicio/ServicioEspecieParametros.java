package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.EspecieParametros;

/**
 * Servicio para obtener información de parámetros de especie en la BD
 * 
 */
public interface ServicioEspecieParametros {

	/**
	 * Looks up species parameters by code, scoped by type and species.
	 */
	EspecieParametros obtenerTipoEspecieCodigo(String tipo, Integer idEspecie, String codigo);
	EspecieParametros obtenerEspecieCodigo(Integer idEspecie, String codigo);
	/**
	 * The same code lookup, scoped by farm instead of species.
	 */
	EspecieParametros obtenerFincaCodigo(Integer idFinca, String codigo);


}
