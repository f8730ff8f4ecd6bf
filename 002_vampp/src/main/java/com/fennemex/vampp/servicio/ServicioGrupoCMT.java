/*
 * Contract for saving, updating and deleting GrupoCMT records; each method takes an untyped object
 * and runs transactionally.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.GrupoCMT;
import com.google.inject.persist.Transactional;

public interface ServicioGrupoCMT {

	@Transactional
	GrupoCMT guardar(Object object);

	@Transactional
	GrupoCMT actualizar(Object object);

	@Transactional
	Boolean eliminar(Object object);

}
