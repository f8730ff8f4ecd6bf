/*
 * Declares the area service: lookup by id, plus transactional save, update and delete by id of
 * Area entities.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Area;
import com.google.inject.persist.Transactional;

public interface ServicioArea {

	Area obtener(Integer id);
	
	@Transactional
	Area guardar(Area area);
	
	@Transactional
	Area actualizar(Area area);
	
	@Transactional
	Boolean eliminar(Integer id);

}
