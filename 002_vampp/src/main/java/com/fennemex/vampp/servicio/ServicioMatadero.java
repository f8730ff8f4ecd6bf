package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Matadero;
import com.google.inject.persist.Transactional;

import java.util.List;

/**
 * Servicios de matadero
 */
public interface ServicioMatadero
{
    /**
     * Guardar un registro de matadero
     * @param object    Registro a guardar
     * @return          Registro guardado
     */
    @Transactional
    Matadero guardar(Object object);

    /**
     * Actualizar los datos de un registro de matadero
     * @param object    Registro a actualizar
     * @return          Registro actualizado
     */
    @Transactional
    Matadero actualizar(Object object);

    /**
     * Eliminar un registro de matadero
     * @param object    Registro de matadero a eliminar
     * @return          True si se eliminó, False de lo contrario
     */
    @Transactional
    Boolean eliminar(Object object);

    /**
     * Obtiene una lista de los registros de matadero por fecha de matadero
     * @return  Listado de registros de matadero
     */
    List<Matadero> obtenerPorIdFechaMatadero(Integer idFechaMatadero);
}
