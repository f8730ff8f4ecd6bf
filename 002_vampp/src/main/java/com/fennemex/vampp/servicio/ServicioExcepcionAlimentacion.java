/*
 * Contract for feeding exceptions: listing those of a group by its id, and saving, updating or
 * deleting one. The three write methods are marked @Transactional.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.ExcepcionAlimentacion;
import com.google.inject.persist.Transactional;

import java.util.List;

public interface ServicioExcepcionAlimentacion {

	public List<ExcepcionAlimentacion> obtenerPorIdGrupo(Integer idGrupo);
	
	@Transactional
	public ExcepcionAlimentacion guardar(Object object);
	
	@Transactional
	public ExcepcionAlimentacion actualizar(Object object);
	
	@Transactional
	public Boolean eliminar(Object object);
}
