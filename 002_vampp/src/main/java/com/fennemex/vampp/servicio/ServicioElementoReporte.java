/*
 * Declares reading every report element, or only those whose names are in a given list.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.ElementoReporte;

import java.util.List;

public interface ServicioElementoReporte {
	
	
	List<ElementoReporte> obtenerTodos();

	List<ElementoReporte> obtenerPorNombre(List<String> listaNombres);


}
