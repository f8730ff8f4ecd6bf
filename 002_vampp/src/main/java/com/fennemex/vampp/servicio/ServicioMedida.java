package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Medida;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

/**
 * Servicios de medidas
 */
public interface ServicioMedida
{
    /**
     * Returns the measurements recorded for one animal. No null or empty-result behavior is fixed
     * by this interface, so each implementation decides it.
     */
    List<Medida> obtenerPorIdAnimal(Integer idAnimal);

    /**
     * Obtiene el listado de animales registrados en un día de medidas
     * @param fecha     Fecha de medidas
     * @param idFinca   Identificador de finca
     * @return          Listado de animales registrados en un día
     */
    List<Animal> obtenerAnimalesRegistrados(Date fecha, Integer idFinca);

    /**
     * Obtiene la última medida registrada para determinado animal
     * @param idAnimal      Identificador del animal
     * @param fechaActual   Fecha actual, para obtener las anteriores
     * @return              Medida del animal
     */
    Medida obtenerMedidaAnterior(Integer idAnimal, Date fechaActual);

    /**
     * Obtiene la medida de un animal registrada en una fecha específica
     * @param idAnimal  Identificador del animal
     * @param fecha     Fecha de las medidas
     * @return          Objeto Medida
     */
    Medida obtenerPorAnimalFecha(Integer idAnimal, Date fecha);

    /**
     * Guarda una medida
     * @param medida    Medida a guardar
     * @return          Medida guardada
     */
    @Transactional
    Medida guardar(Object medida);

    /**
     * Actualizar los datos de medida
     * @param medida    Medida a guardar
     * @return          Medida actualizada
     */
    @Transactional
    Medida actualizar(Object medida);

    /**
     * Eliminar un registro de medida
     * @param medida    Registro de medida a eliminar
     * @return          True si se eliminó, False de lo contrario
     */
    @Transactional
    Boolean eliminar(Object medida);
}
