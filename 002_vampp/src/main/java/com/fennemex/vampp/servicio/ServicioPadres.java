/*
 * Declares lookups of Padres records by several keys, one of which returns a PadresModelo instead
 * of the entity, along with per-farm lists and write operations. The four writing methods (save,
 * update, delete, and delete for a whole farm) carry Guice persist's @Transactional here on the
 * interface.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Padres;
import com.fennemex.vampp.modelo.PadresModelo;
import com.google.inject.persist.Transactional;

import java.util.List;

public interface ServicioPadres {
            
    Padres obtener(Integer id);
    
    Padres obtenerPorIdAnimal(Integer idAnimal);
    
    PadresModelo obtenerPorIdPadre(Integer idPadre);
    
    Padres obtenerPorIdEmbrion(Integer idEmbrion);
    
    Padres obtenerPorCodigo(String codigo);
    
    Padres obtenerPorIdAnimalEmbrion(Integer idAnimal, Integer idEmbrion);
    
    @Transactional
    Padres guardar(Padres padres);
    
    @Transactional
    Padres actualizar(Padres padres);
    
    @Transactional
    Boolean eliminar(Integer id);
    
    List<Integer> obtenerPadresFinca(Integer idFinca);
    
    @Transactional
    Integer eliminarPadresFinca(Integer idFinca);
    
    List<Padres> obtenerPorFinca(Integer idFinca);
    
    List<Padres> obtenerConIdAnimal(Integer idAnimal);
    
}
