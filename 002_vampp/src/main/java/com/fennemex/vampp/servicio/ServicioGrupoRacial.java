/*
 * Declares the GrupoRacial service: save and delete, both marked @Transactional, lookup of one
 * GrupoRacial by code, and the Seleccion list for an idFinca.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.GrupoRacial;
import com.fennemex.vampp.modelo.Seleccion;
import com.google.inject.persist.Transactional;

import java.util.List;

public interface ServicioGrupoRacial {	

	@Transactional
	public GrupoRacial guardar(GrupoRacial grupoRacial);

	@Transactional
	public Boolean eliminar(GrupoRacial grupoRacial);		

	public  GrupoRacial obtenerPorFincaRaza(String codigo);
	
	public List<Seleccion> consultarPorFinca(Integer idFinca);


}
