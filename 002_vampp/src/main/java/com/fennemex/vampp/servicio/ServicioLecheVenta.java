/*
 * Declares the LecheVenta operations: lookups by entrega and fecha, a total for a fecha, the list
 * of available fechas, and save, update and delete, which are marked @Transactional.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.LecheVenta;
import com.fennemex.vampp.modelo.Seleccion;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

public interface ServicioLecheVenta {

    LecheVenta obtenerPorEntregaFecha(Integer entrega, Date fecha);

    List<LecheVenta> obtenerPorEntrega(Integer entrega);

    List<LecheVenta> obtenerEntregasFecha(Date fecha);

    LecheVenta obtenerTotalFecha(Date fecha);

    List<Seleccion> obtenerFechas();

    @Transactional
    LecheVenta guardar(Object object);

    @Transactional
    LecheVenta actualizar(Object object);

    @Transactional
    Boolean eliminar(Object object);
}
