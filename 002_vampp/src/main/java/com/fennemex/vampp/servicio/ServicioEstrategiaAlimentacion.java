/*
 * Contract for reading feeding strategies by id or by grupo and for saving, updating and deleting
 * them, with the three write methods marked @Transactional.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.EstrategiaAlimentacion;
import com.google.inject.persist.Transactional;

public interface ServicioEstrategiaAlimentacion {
	
	EstrategiaAlimentacion obtenerPorId(Integer id);
	
	EstrategiaAlimentacion obtenerPorGrupo(String grupo);
	
	@Transactional
	EstrategiaAlimentacion guardar(Object object);

	@Transactional
	EstrategiaAlimentacion actualizar(Object object);
	
	@Transactional
	Boolean eliminar(Object object);

}
