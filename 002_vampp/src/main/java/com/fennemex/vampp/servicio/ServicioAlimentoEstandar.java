/*
 * Contract for fetching every AlimentoEstandar record in a single list.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.AlimentoEstandar;

import java.util.List;

public interface ServicioAlimentoEstandar {

    List<AlimentoEstandar> obtenerTodos();
    
}
