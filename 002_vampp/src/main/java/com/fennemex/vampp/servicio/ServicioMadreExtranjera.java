package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.MadreExtranjera;

/**
 * Servicio para consultar madres extranjeras (madres de toros y embriones importados).
 */
public interface ServicioMadreExtranjera {

	MadreExtranjera obtenerPorId(Integer id);

	/**
	 * Lookups by código or registro, both strings, besides the numeric id.
	 */
	MadreExtranjera obtenerPorCodigo(String codigo);

	MadreExtranjera obtenerPorRegistro(String registro);

}
