/*
 * Contract for querying GrupoLotes by finca, number or name, choosing a new number, and
 * transactional delete, save and update.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.GrupoLotes;
import com.fennemex.vampp.modelo.Seleccion;
import com.google.inject.persist.Transactional;

import java.util.List;

public interface ServicioGrupoLotes {

	List<Seleccion> consultarSeleccion(Integer idFinca);
	
	/**
	 * Lookups return lists, so callers can detect zero or several matches.
	 */
	List<GrupoLotes> obtenerPorNumero(Integer idFinca,Integer numero);
	
	List<GrupoLotes> obtenerPorNombre(Integer idFinca,String nombre);
	
	Integer obtenerNuevoNumero(Integer idFinca);

    @Transactional
	Integer eliminar(GrupoLotes grupoLotes);
    
    @Transactional
    GrupoLotes guardar(GrupoLotes grupo);
    
    @Transactional
    GrupoLotes actualizar(GrupoLotes grupo);
}
