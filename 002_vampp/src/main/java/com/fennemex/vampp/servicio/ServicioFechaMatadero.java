/*
 * Declares FechaMatadero lookups by id, by sexo, and by fecha with guia and sexo. It also declares
 * Seleccion options of dates or of guias for a fecha, plus transactional save, update and delete.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.FechaMatadero;
import com.fennemex.vampp.modelo.Seleccion;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

public interface ServicioFechaMatadero {

    FechaMatadero obtenerPorId(Integer id);

    @Transactional
    FechaMatadero guardar(Object object);

    @Transactional
    FechaMatadero actualizar(Object object);

    @Transactional
    Boolean eliminar(Object object);

    List<FechaMatadero> obtenerPorFinca(String sexo);

    List<Seleccion> obtenerFechas(String sexo, String seleccion);

    FechaMatadero obtenerFecha(Date fecha, String guia, String sexo);

    List<Seleccion> obtenerGuiasFecha(Date fecha, String sexo);
}
