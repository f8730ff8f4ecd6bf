/*
 * Contract for looking up ToroIA records by id or by code, and for listing Seleccion entries found
 * by code text or by name text.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.ToroIA;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

public interface ServicioToroIA {
  public ToroIA obtenerPorId(Integer id);

  public ToroIA obtenerPorCodigo(String codigo);

  public List<Seleccion> obtenerTorosCodigo(String codigo);

  public List<Seleccion> obtenerTorosNombre(String nombre);
}
