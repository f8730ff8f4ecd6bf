/*
 * Contract for reading and writing FechaCMT records by farm id and date. The implementations shown
 * are backed by a remote API and by the database, and their lookups can return null when nothing
 * is found.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.FechaCMT;
import com.fennemex.vampp.modelo.Seleccion;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

public interface ServicioFechaCMT {

    FechaCMT obtenerUltimaFechaCMTPorFinca(Integer idFinca);

    Date obtenerFechaUltimoRegistro(Date fechaRegistro);

    @Transactional
    FechaCMT guardar(Object fechaCMT);

    @Transactional
    FechaCMT actualizar(Object fechaCMT);

    @Transactional
    Boolean eliminar(Object fechaCMT);

    List<Seleccion> obtenerFechas(Integer idFinca, String seleccion);

    FechaCMT obtenerPorFincaFecha(Integer idFinca, Date fecha);

}
