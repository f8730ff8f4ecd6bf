/*
 * Contract for looking up and saving per-user menu usage records, implemented in this package over
 * a REST client and over JPA.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.FrecuenciaUso;
import com.google.inject.persist.Transactional;

public interface ServicioFrecuenciaUso {
	FrecuenciaUso obtenerPorMenu(Integer idUsuario, String menu);
	FrecuenciaUso obtenerUltimaUsuario(Integer idUsuario);

	@Transactional
	FrecuenciaUso guardar(Object record);
	
	@Transactional
	FrecuenciaUso actualizar(Object record);
}
