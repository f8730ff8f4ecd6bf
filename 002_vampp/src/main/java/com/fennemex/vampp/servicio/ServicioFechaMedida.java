/*
 * Declares lookups, date choices and writes for FechaMedida records; ServicioFechaMedidaAPI
 * implements them over HTTP.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.FechaMedida;
import com.fennemex.vampp.modelo.Seleccion;
import com.google.inject.persist.Transactional;

import java.util.Date;
import java.util.List;

public interface ServicioFechaMedida {

  FechaMedida obtenerPorId(Integer id);

  @Transactional
  FechaMedida guardar(Object object);

  @Transactional
  FechaMedida actualizar(Object object);

  @Transactional
  Boolean eliminar(Object object);

  List<FechaMedida> obtenerPorFinca(Integer idFinca);

  List<Seleccion> obtenerFechas(Integer idFinca, String seleccion);

  /**
   * The HTTP implementation returns the server's Date or null.
   */
  Date obtenerFechaAnterior(Date fechaActual);

  Date obtenerUltimaFecha();

  FechaMedida obtenerFecha(Date fecha);
}
