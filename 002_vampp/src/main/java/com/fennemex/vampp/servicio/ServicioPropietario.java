/*
 * Declares lookup, save, update and delete of Propietario records by id, with the three writes
 * marked @Transactional.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Propietario;
import com.google.inject.persist.Transactional;

public interface ServicioPropietario {

	Propietario obtener(Integer id);

	@Transactional
	Propietario guardar(Object object);

	@Transactional
	Propietario actualizar(Object object);

	@Transactional
	Boolean eliminar(Integer id);
}
