package com.fennemex.vampp.servicio;

/**
 * Servicio para los machos de una finca: nombre libre y primer número disponible.
 */
public interface ServicioMacho {

	Boolean existeNombre(String nombre, Integer finca);

	/**
	 * The remote implementation may return null here.
	 */
	Integer primerDisponible(Integer finca);

}
