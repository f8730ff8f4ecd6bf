/*
 * Contract for finding one exam by id or by code and type, and for listing exams of a type as
 * Seleccion entries.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Examen;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

public interface ServicioExamen {
	
	Examen obtenerPorId(Integer id);
	
	Examen obtenerPorCodigoTipo(String codigo, String tipo);
	
	List<Seleccion> obtenerPorTipo(String tipo);
	
}
