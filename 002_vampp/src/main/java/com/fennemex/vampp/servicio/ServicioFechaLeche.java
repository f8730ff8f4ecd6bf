/*
 * Contract for per-farm milk date records. It covers saving, updating and deleting records, and
 * finding them by id, by farm, by farm and date, and the latest one or two for a farm. It also
 * covers listing dates as Seleccion entries and returning an average PDC as a Double. Unlike the
 * body-condition service, guardar takes an Object and seleccion is an Integer.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.FechaLeche;
import com.fennemex.vampp.modelo.Seleccion;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

public interface ServicioFechaLeche {
    Double obtenerPDCPromedio(Integer idFinca, Date finalizacionLactancia, Integer añoEliminado);

    @Transactional
    FechaLeche guardar(Object object);

    List<FechaLeche> obtenerPorFinca(Integer idFinca);

    FechaLeche obtenerUltimaFechaLechePorFinca(Integer idFinca);

    List<Seleccion> obtenerFechas(Integer idFinca, Integer seleccion);

    FechaLeche obtenerPorId(Integer idFechaLeche);

    List<FechaLeche> obtenerUltimasDosFechas(Integer idFinca);

    FechaLeche obtenerPorFincaFecha(Integer idFinca, Date fecha);

    FechaLeche actualizar(Object object);

    Boolean eliminar(Object object);
}
