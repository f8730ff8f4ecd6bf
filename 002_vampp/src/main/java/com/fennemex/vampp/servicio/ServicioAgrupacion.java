/*
 * Declares lookups of Agrupacion by id or by name, a license-scoped list of Seleccion entries, and
 * saving and deleting, with both writes marked @Transactional.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Agrupacion;
import com.fennemex.vampp.modelo.Seleccion;
import com.google.inject.persist.Transactional;

import java.util.List;

public interface ServicioAgrupacion {

	public Agrupacion obtenerPorId(Integer id);

	public Agrupacion obtenerPorNombre(String nombre);
	
	public List<Seleccion> obtenerAgrupaciones(Integer idLicencia);
	
	@Transactional
	public Agrupacion guardar(Agrupacion agrupacion);
	
	@Transactional
	public Boolean eliminar(Integer id);
}
