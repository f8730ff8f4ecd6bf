/*
 * Declares the PrincipioActivo operations implemented by both ServicioPrincipioActivoAPI and
 * ServicioPrincipioActivoBD: lookups by product id, a Seleccion composition list,
 * eliminarHuerfanos by idFinca, and save, update and delete, with the four writes marked
 * @Transactional.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.PrincipioActivo;
import com.fennemex.vampp.modelo.Seleccion;
import com.google.inject.persist.Transactional;

import java.util.List;

public interface ServicioPrincipioActivo {
  public List<PrincipioActivo> obtenerPorIdProducto(Integer idProducto);
  public List<Seleccion> obtenerComposicion(Integer idProducto);

  @Transactional
  public Boolean eliminarHuerfanos(Integer idFinca);

  @Transactional
  public PrincipioActivo guardar(Object object);

  @Transactional
  public PrincipioActivo actualizar(Object object);

  @Transactional
  public Boolean eliminar(Object object);
}
