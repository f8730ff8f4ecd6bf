/*
 * Declares the farm goal lookups, implemented against the database in ServicioMetasBD and against
 * the remote API in ServicioMetasAPI.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.modelo.MetasModelo;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

public interface ServicioMetas {
 
    List<Seleccion> obtenerGrupos();
    
    List<MetasModelo> obtenerMetasGrupo(String grupo, String sistema);
    
    List<MetasModelo> obtenerMetas(Integer idFinca, String sistema);
    
}
