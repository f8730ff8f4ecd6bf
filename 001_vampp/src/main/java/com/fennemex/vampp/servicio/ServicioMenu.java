/*
 * Contract for reading menu data: menus blocked for a user, version and farm, menus by farm type,
 * lookups by code, and Seleccion lists by parent or branch.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Menu;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

public interface ServicioMenu {
	
	List<com.fennemex.vampp.entidad.Menu> bloqueados(Integer idUsuario, String versionActual, Integer idFinca);

	List<Menu> consultarTipoFinca(String superior, Integer tipoFinca);	

	List<Menu> obtenerMenus();
	
	Menu obtenerPorCodigo(String codigo);

	List<Seleccion> consultarLargo(Integer superior, String idioma);

	List<Seleccion> consultarRama(Integer idRama);

	Seleccion obtenerSeleccion(String codigo);

}
