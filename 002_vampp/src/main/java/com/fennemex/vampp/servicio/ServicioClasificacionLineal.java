/*
 * Declares the lookups of ClasificacionLineal records by animal, by animal with raza, by animal
 * and date id, and by date id, plus the latest dates of an animal. Writes run in a transaction,
 * and eliminarFechaClasificacion returns an Integer for a date id.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.ClasificacionLineal;
import com.fennemex.vampp.modelo.ClasificacionLinealModelo;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

public interface ServicioClasificacionLineal {

    List<ClasificacionLineal> obtenerPorIdAnimal(Integer idAnimal);

    List<ClasificacionLinealModelo> obtenerClasificacionesAnimal(Integer idAnimal, String raza);

    ClasificacionLineal obtenerPorIdAnimalFecha(Integer idAnimal, Integer idFecha);

    List<Date> obtenerUltimaFechaPorAnimal(Integer idAnimal);

    List<ClasificacionLinealModelo> obtenerClasificacionFecha(Integer idFecha);

    @Transactional
    Integer eliminarFechaClasificacion(Integer idFecha);

    @Transactional
    ClasificacionLineal guardar(Object object);

    @Transactional
    ClasificacionLineal actualizar(Object object);

    @Transactional
    Boolean eliminar(Object object);
}
