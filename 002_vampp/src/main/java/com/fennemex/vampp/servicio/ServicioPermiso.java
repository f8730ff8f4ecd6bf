/*
 * Declares the Permiso lookup by idUsuario plus guardar and eliminar, and only the two write
 * methods are annotated @Transactional.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Permiso;
import com.google.inject.persist.Transactional;

import java.util.List;

public interface ServicioPermiso {

	public List<Permiso> obtenerPermisosPorUsuario(Integer idUsuario);

	@Transactional
	public Permiso guardar(Object object);
	@Transactional
	public Boolean eliminar(Object object);
	
	
}
