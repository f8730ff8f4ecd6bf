/*
 * Declares reads of Alimentacion records by group or by food id, a model list per group, and three
 * writes that take a plain Object, each marked @Transactional.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Alimentacion;
import com.fennemex.vampp.modelo.AlimentacionModelo;
import com.google.inject.persist.Transactional;

import java.util.List;

public interface ServicioAlimentacion {

	public List<AlimentacionModelo> obtenerModeloAlimentacionGrupo(Integer idGrupo);
	
	public List<Alimentacion> obtenerAlimentacionGrupo(Integer idGrupo);
	
	public List<Alimentacion> obtenerPorIdAlimento(Integer idAlimento);
	
	@Transactional
	public Alimentacion guardar(Object object);
	
	@Transactional
	public Alimentacion actualizar(Object object);
	
	@Transactional
	public Boolean eliminar(Object object);
}
