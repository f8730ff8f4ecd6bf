/*
 * Declares the Localizacion operations: fetch by id, save, update, delete one by id, and delete a
 * list of ids returning a count.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Localizacion;
import com.google.inject.persist.Transactional;

import java.util.List;

public interface ServicioLocalizacion {

	public Localizacion obtener(Integer id);
	
	@Transactional
	public Localizacion guardar(Localizacion localizacion);

	@Transactional
	public Localizacion actualizar(Localizacion localizacion);
	
	@Transactional
	public Boolean eliminar(Integer id);

	@Transactional
	public Integer eliminarLocalizacionesFinca(List<Integer> listaLocalizaciones);	

}
