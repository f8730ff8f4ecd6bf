/*
 * Declares operations on EmbrionVaca records: a period query returning
 * ControlEntradaDatosEmbrionesModelo rows, a lookup by animal id and date, and save, update and
 * delete, each of those three marked @Transactional.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.EmbrionVaca;
import com.fennemex.vampp.modelo.ControlEntradaDatosEmbrionesModelo;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

public interface ServicioEmbrionVaca {

    List<ControlEntradaDatosEmbrionesModelo> obtenerPorPeriodo(Date fechaInicial, Date fechaFinal);

    @Transactional
    EmbrionVaca guardar(Object object);

    @Transactional
    EmbrionVaca actualizar(Object object);

    @Transactional
    Boolean eliminar(Object object);

    EmbrionVaca obtenerPorIdAnimalFecha(Integer idAnimal, Date fecha);

}
