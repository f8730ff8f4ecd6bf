/*
 * Implements ServicioFechaMatadero against the database. Lookups run JPA named queries, while
 * guardar, actualizar and eliminar delegate to the inherited ServicioBase methods. Every query
 * except obtenerPorId is restricted to the farm in EntradaDatos.FINCA. An empty result always
 * becomes null rather than an empty list. Query failures are wrapped in ServicioExcepcion, and
 * write failures are logged and wrapped in BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.FechaMatadero;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.ServicioBase;
import com.google.inject.persist.Transactional;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioFechaMataderoBD extends ServicioBase implements ServicioFechaMatadero {

  private static final Logger log = LoggerFactory.getLogger(ServicioFechaMataderoBD.class);

  /**
   * Reads the whole result list and returns its first element. If several rows match the id, the
   * others are dropped without error.
   */
  @Override
  public FechaMatadero obtenerPorId(Integer id) {
    try {
      final List<FechaMatadero> results = em.createNamedQuery("ServicioFechaMatadero.obtenerPorId()", FechaMatadero.class)
              .setParameter("id", id).getResultList();
      if (results.isEmpty()) {
        return null;
      }
      return results.get(0);
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    }
  }

  @Override
  @Transactional
  public FechaMatadero guardar(Object object) {
    try {
      return (FechaMatadero) super.guardar(object);
    } catch (Exception e) {
      log.error("ServicioFechaMatadero.guardar({})", object.toString(), e);
      throw new BeanException(e);
    }
  }

  @Override
  @Transactional
  public FechaMatadero actualizar(Object object) {
    try {
      return (FechaMatadero) super.actualizar(object);
    } catch (Exception e) {
      log.error("ServicioFechaMatadero.actualizar({})", object.toString(), e);
      throw new BeanException(e);
    }
  }

  @Override
  @Transactional
  public Boolean eliminar(Object object) {
    try {
      return super.eliminar(object);
    } catch (Exception e) {
      log.error("ServicioFechaMatadero.eliminar({})", object.toString(), e);
      throw new BeanException(e);
    }
  }

  @Override
  public List<FechaMatadero> obtenerPorFinca(String sexo) {
    try {
      final List<FechaMatadero> results = em.createNamedQuery("ServicioFechaMatadero.obtenerPorSexo()", FechaMatadero.class)
              .setParameter("idFinca", EntradaDatos.FINCA)
              .setParameter("sexo", sexo)
              .getResultList();
      if (results.isEmpty()) {
        return null;
      }
      return results;
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    }
  }

  @Override
  public List<Seleccion> obtenerFechas(String sexo, String seleccion) {
    final List<Seleccion> fechas = new ArrayList<>();
    try {
      final List<FechaMatadero> resultado;
      if (seleccion.equals("24")) {
        resultado = em.createNamedQuery("ServicioFechaMatadero.obtenerPorFecha()", FechaMatadero.class)
                .setParameter("idFinca", EntradaDatos.FINCA)
                .setParameter("sexo", sexo)
                .setMaxResults(24).getResultList();
      } else {
        resultado = em.createNamedQuery("ServicioFechaMatadero.obtenerPorFecha()", FechaMatadero.class)
                .setParameter("idFinca", EntradaDatos.FINCA)
                .setParameter("sexo", sexo).getResultList();
      }
      if (resultado.isEmpty()) {
        return null;
      }
      resultado.forEach(fecha -> {
        // Each item pairs the row id with its date as day/month/year separated by slashes. A fresh
        // formatter per row keeps SimpleDateFormat instances unshared.
        final Seleccion f = new Seleccion(fecha.getId(), new SimpleDateFormat("dd/MM/yyyy").format(fecha.getFecha()));
        fechas.add(f);
      });
      return fechas;
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    }
  }

  @Override
  public FechaMatadero obtenerFecha(Date fecha, String guia, String sexo) {
    try {
      final List<FechaMatadero> results = em.createNamedQuery("ServicioFechaMatadero.obtenerFecha()", FechaMatadero.class)
              .setParameter("idFinca", EntradaDatos.FINCA)
              .setParameter("fecha", fecha)
              .setParameter("guia", guia)
              .setParameter("sexo", sexo).getResultList();
      if (results.isEmpty()) {
        return null;
      }
      return results.get(0);
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    }
  }

  @Override
  public List<Seleccion> obtenerGuiasFecha(Date fecha, String sexo) {
    final List<Seleccion> guias = new ArrayList<>();
    try {
      final List<FechaMatadero> resultado = em.createNamedQuery("ServicioFechaMatadero.obtenerGuiasFecha()", FechaMatadero.class)
              .setParameter("idFinca", EntradaDatos.FINCA).setParameter("fecha", fecha)
              .setParameter("sexo", sexo).getResultList();
      if (resultado.isEmpty()) {
        return null;
      }
      resultado.forEach(matadero -> {
        final Seleccion f = new Seleccion(matadero.getId(), matadero.getGuia());
        guias.add(f);
      });
      return guias;
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    }
  }
}
