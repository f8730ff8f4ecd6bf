/*
 * Contract for Analisis records linked to animals and groups, covering lookups, group-membership
 * queries and changes, and saving, updating and deleting. eliminarAnimalesGrupo, guardar and
 * actualizar are marked @Transactional, while eliminar is not.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Analisis;
import com.google.inject.persist.Transactional;

import java.util.List;

public interface ServicioAnalisis {

    List<Analisis> obtenerPorIdAnimal(Integer idAnimal);
    
    Integer contarUsoGrupo(Integer idGrupo, Integer idAnimal);
    
    Boolean asignarAnimalAGrupo(Integer idAnimal, Integer idGrupo);
    
    List<Analisis> obtenerAnimalesGrupo(Integer idGrupo, Integer cantidadMostrar);
    
    @Transactional
    Integer eliminarAnimalesGrupo(List<Integer> ids);
    
    Boolean consultarGruposVaca(Integer idAnimal, String nombreEsperado);
    
    @Transactional
    public Analisis guardar(Object object);
    
    @Transactional
    public Analisis actualizar(Object object);
    
    public Boolean eliminar(Object object);
    
}
