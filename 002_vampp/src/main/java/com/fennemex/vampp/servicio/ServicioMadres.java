/*
 * Declares the mother (Madres) operations that the service implementations provide. The single
 * lookups are by id, animal id, embryo id, codigo within an idFinca, or animal plus embryo. The
 * list operations work per idFinca. The write operations are save, update and delete.
 * obtenerPorIdMadre returns the MadresModelo view instead of the entity. The writing methods carry
 * Guice Persist's @Transactional annotation.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Madres;
import com.fennemex.vampp.modelo.MadresModelo;
import com.google.inject.persist.Transactional;

import java.util.List;

public interface ServicioMadres {

    Madres obtener(Integer id);

    Madres obtenerPorIdAnimal(Integer id);

    MadresModelo obtenerPorIdMadre(Integer id);

    Madres obtenerPorIdEmbrion(Integer id);

    Madres obtenerPorCodigo(String codigo, Integer idFinca);

    Madres obtenerPorIdAnimalEmbrion(Integer idAnimal, Integer idEmbrion);

    @Transactional
    Madres guardar(Madres madres);

    @Transactional
    Madres actualizar(Madres madres);

    @Transactional
    Boolean eliminar(Integer id);

    List<Integer> obtenerMadresFinca(Integer idFinca);

    @Transactional
    Integer eliminarMadresFinca(Integer idFinca);

    List<Madres> obtenerPorFinca(Integer idFinca);

    List<Madres> obtenerConIdAnimal(Integer idFinca);
}
