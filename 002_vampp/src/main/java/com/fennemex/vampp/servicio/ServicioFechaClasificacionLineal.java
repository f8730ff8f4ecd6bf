/*
 * Contract for FechaClasificacionLineal records, looked up by id, by farm and date, or by date and
 * raza, with save, update and delete. Only guardar is marked @Transactional, and obtenerFechas
 * takes the farm id as a String.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.FechaClasificacionLineal;
import com.fennemex.vampp.modelo.Seleccion;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

public interface ServicioFechaClasificacionLineal {

    FechaClasificacionLineal obtenerPorId(Integer idFecha);

    FechaClasificacionLineal obtenerPorFincaFecha(Integer idFinca, Date fecha);

    Date obtenerFechaAnterior(Date fechaRegistro);

    List<Seleccion> obtenerFechas(String idFinca, String raza);

    FechaClasificacionLineal obtenerPorFechaRaza(Date fecha, String raza);

    @Transactional
    FechaClasificacionLineal guardar(Object object);

    FechaClasificacionLineal actualizar(Object object);

    Boolean eliminar(Object object);

}
