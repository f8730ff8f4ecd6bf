/*
 * Implements ServicioArea directly against the database through the EntityManager em inherited
 * from ServicioBase, using named queries for lookup and delete and persist or merge for writes.
 * Errors are recorded with util.guardarError before being rethrown or turned into a null result.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.Area;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioAreaBD extends ServicioBase implements ServicioArea {
  private static final Logger log = LoggerFactory.getLogger(ServicioAreaBD.class);

  @Inject
  private Util util;

  public ServicioAreaBD() {
    
  }

  @Override
  public Area obtener(Integer idArea) {
    try {
      List<Area> resultado = null;
      
      // The named query is read as a list so that no match gives null below instead of a
      // NoResultException; if several rows match, only the first is returned.
      resultado = em.createNamedQuery("ServicioArea.obtenerPorId()")
        .setParameter("idArea", idArea)
        .getResultList();
        
      if (resultado.isEmpty()) {
        return null;
      }
      return resultado.get(0);
    } catch (Exception ex) {
      util.guardarError(ex);
      throw new ServicioExcepcion("Ocurrió un error obteniendo area", ex);
    }
  }

  @Transactional
  @Override
  public Area guardar(Area area) {
    try {
      em.persist(area);

      return area;
    } catch (Exception ex) {
      util.guardarError(ex);

      throw new BeanException(ex);
    }
  }

  @Transactional
  @Override
  public Area actualizar(Area area) {
    try {
      // merge copies the state onto a managed instance, but the method returns the argument
      // itself, which stays detached.
      em.merge(area);

      return area;
    } catch (Exception ex) {
        util.guardarError(ex);

      throw new BeanException(ex);
    }
  }

  @Transactional
  @Override
  public Boolean eliminar(Integer idArea) {
    try {
        Integer totalRegistros = 0;

        totalRegistros = em.createNamedQuery("ServicioArea.eliminar()")
                .setParameter("idArea", idArea)
                .executeUpdate();
        // True when the bulk delete touched at least one row; zero rows give false.
        return totalRegistros > 0;
    } catch (Exception ex) {
        util.guardarError(ex);

        // A failure gives null, so callers see three outcomes: true, false for no rows, and null
        // for an error.
        return null;
    }
  }
  
}
