/*
 * Contract for looking up one country by code and listing countries as selection entries.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Pais;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

public interface ServicioPais {
	
	Pais obtenerPorCodigo(String codigo);

	List<Seleccion> obtenerPaises();
	
}
