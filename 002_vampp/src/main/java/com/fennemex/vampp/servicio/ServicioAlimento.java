/*
 * Contract for listing and looking up Alimento records and for saving, updating and deleting them;
 * ServicioAlimentoAPI and ServicioAlimentoBD both implement it.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Alimento;
import com.google.inject.persist.Transactional;

import java.util.List;

public interface ServicioAlimento {

    List<Alimento> obtenerPorFinca();
    
    Alimento obtenerPorNombre(String nombre);
    
    @Transactional
    public Alimento guardar(Object object);
    
    @Transactional
    public Alimento actualizar(Object object);
    
    @Transactional
    public Boolean eliminar(Object object);
    
}
