/*
 * Declares the contract for diagnosis-disease links: two lookups by disease id, plus guardar and
 * eliminar, both marked @Transactional and taking an untyped Object that the implementations cast.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.DiagnosticoEnfermedad;
import com.google.inject.persist.Transactional;

import java.util.List;

/**Interface Servicio de Diagnostico Enfermedad
 * 
 *
 */
public interface ServicioDiagnosticoEnfermedad {
	
	public List<DiagnosticoEnfermedad> obtenerPorIdEnfermedad(Integer idEnfermedad) ;
	public List<Integer> obtenerIdDiagPorIdEnfermedad(Integer idEnfermedad) ;
    
    @Transactional
	public DiagnosticoEnfermedad guardar(Object object) ;

    @Transactional
	public Boolean eliminar(Object object) ;


}
