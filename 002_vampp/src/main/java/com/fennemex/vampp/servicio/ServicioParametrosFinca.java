/*
 * Contract for loading, saving, updating and deleting a finca's ParametrosFinca entries; guardar
 * and eliminarParametros carry guice-persist @Transactional, while actualizar does not.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.ParametrosFinca;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

public interface ServicioParametrosFinca {

	List<ParametrosFinca> obtenerPorFinca(Integer idFinca);

	List<ParametrosFinca> obtenerPorFincaFecha(Integer idFinca, Date fecha);

	ParametrosFinca obtenerPorNombre(Integer idFinca, String nombre);
	
	@Transactional
	ParametrosFinca guardar(Object parametros);

	ParametrosFinca actualizar(Object parametros);

	@Transactional
	Integer eliminarParametros(Integer idFinca);
}
