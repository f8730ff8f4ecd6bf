/*
 * Declares LecheAcumulada lookups for an animal, either all its rows or the row of one lactancia,
 * and transactional save, update and delete.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.LecheAcumulada;
import com.google.inject.persist.Transactional;

import java.util.List;

public interface ServicioLecheAcumulada {

    List<LecheAcumulada> obtenerPorIdAnimal(Integer idAnimal);

    LecheAcumulada obtenerPorIdAnimalLactancia(Integer idAnimal, Integer lactancia);

    @Transactional
    LecheAcumulada guardar(Object object);

    @Transactional
    LecheAcumulada actualizar(Object object);

    @Transactional
    Boolean eliminar(Object object);
}
