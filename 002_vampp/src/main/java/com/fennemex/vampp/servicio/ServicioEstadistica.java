/*
 * Contract for looking up one Estadistica by parameter name and zone.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Estadistica;

public interface ServicioEstadistica {
	
	Estadistica obtenerParametroPorZona(String parametro, Integer zona);
	
}
