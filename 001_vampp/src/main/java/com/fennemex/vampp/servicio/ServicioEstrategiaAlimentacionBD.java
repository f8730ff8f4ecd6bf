/*
 * Reads and writes EstrategiaAlimentacion entities through the EntityManager and persistence
 * helpers inherited from ServicioBase. Lookups read a list and return the first row or null.
 * Writes delegate to ServicioBase inside a Guice-persist transaction and cast the result back.
 * Every method records an error through Util.guardarError. Afterwards obtenerPorId returns null,
 * while every other method rethrows.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.EstrategiaAlimentacion;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioEstrategiaAlimentacionBD extends ServicioBase implements ServicioEstrategiaAlimentacion {

  private static final Logger log = LoggerFactory.getLogger(ServicioEstrategiaAlimentacionBD.class);
  @Inject
  private Util util;

  public ServicioEstrategiaAlimentacionBD() {
  }

  @Override
  public EstrategiaAlimentacion obtenerPorId(Integer id) {
    try {
      List<EstrategiaAlimentacion> resultados = em.createNamedQuery("ServicioEstrategiaAlimentacion.obtenerPorId()", EstrategiaAlimentacion.class)
          .setParameter("id", id).getResultList();
      if (resultados.isEmpty()) {
        return null;
      }
      return resultados.get(0);
    } catch (Exception ex) {
      // After the error is recorded, control falls through to the final return null, so a query
      // failure and a missing id both come back as null.
      util.guardarError(ex);
    }
    return null;
  }

  @Override
  public EstrategiaAlimentacion obtenerPorGrupo(String grupo) {
    try {
      List<EstrategiaAlimentacion> resultado = new ArrayList<>();
      // Filtered by the farm in EntradaDatos.FINCA as well as the group, so the same group under
      // another farm is not found; with several matches the first row is returned.
      resultado = em.createNamedQuery("ServicioEstrategiaAlimentacion.obtenerPorGrupo()", EstrategiaAlimentacion.class)
          .setParameter("idFinca", EntradaDatos.FINCA)
          .setParameter("grupo", grupo).getResultList();

      if (resultado.isEmpty()) {
        return null;
      }

      return resultado.get(0);
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error obteniendo localizaciones de Comercio.", ex);
    }
  }

  @Override
  @Transactional
  public EstrategiaAlimentacion guardar(Object object) {
    try {
      // A ClassCastException from this cast is caught like any other error and wrapped as
      // BeanException; being unchecked, it makes @Transactional roll the transaction back.
      EstrategiaAlimentacion estrategiaAlimentacion = (EstrategiaAlimentacion) super.guardar(object);
      return estrategiaAlimentacion;
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new BeanException(ex);
    }
  }

  @Override
  @Transactional
  public EstrategiaAlimentacion actualizar(Object object) {
    try {
      EstrategiaAlimentacion estrategiaAlimentacion = (EstrategiaAlimentacion) super.actualizar(object);
      return estrategiaAlimentacion;
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error actualizando estrategiaAlimentacion", ex);
    }
  }

  @Override
  @Transactional
  public Boolean eliminar(Object object) {
    try {
      super.eliminar(object);
      // Returns true only on success; every failure throws, so false is never returned.
      return true;
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error eliminando estrategiaAlimentacion", ex);
    }
  }
}
