/*
 * Declares lookup-by-animal, save, update and delete operations for VacaPTA records; the three
 * writes are @Transactional and take an untyped Object.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.VacaPTA;
import com.google.inject.persist.Transactional;

import java.util.List;

public interface ServicioVacaPTA {
    List<VacaPTA> obtenerPorIdAnimal(Integer idAnimal) ;
    @Transactional
    VacaPTA guardar(Object entidad);

    @Transactional
    VacaPTA actualizar(Object entidad);

    @Transactional
    Boolean eliminar(Object entidad);
}
