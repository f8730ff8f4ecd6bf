/*
 * Declares the operations on CriterioAlimentacion: lookup by id, listing by group id, and save,
 * update and delete, the three writes marked @Transactional.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.CriterioAlimentacion;
import com.google.inject.persist.Transactional;

import java.util.List;

public interface ServicioCriterioAlimentacion {

	CriterioAlimentacion obtenerPorId(Integer id);
	
	List<CriterioAlimentacion> obtenerCriteriosGrupo(Integer idGrupo);

	@Transactional
	CriterioAlimentacion guardar(Object object);

	@Transactional
	CriterioAlimentacion actualizar(Object object);

	@Transactional
	Boolean eliminar(Object object);

}
