/*
 * Resolves EspecieParametros by species, type or farm plus a code through JPA named queries. Each
 * query is bound with named parameters and read as a list, so an empty result never throws. The
 * lookups differ when several rows match: two take the first row, while obtenerEspecieCodigo needs
 * exactly one. Any failure, such as an unknown query name or parameter, takes the same path as the
 * API class: a field snapshot, VentanaUtil.mostrar with the mail controller, then
 * ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.EspecieParametros;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of ServicioEspecieParametros backed by JPA named queries, using the em inherited
 * from ServicioBase. A missing row gives null in every method.
 */
public class ServicioEspecieParametrosBD extends ServicioBase implements ServicioEspecieParametros {

  private static final Logger log = LoggerFactory.getLogger(ServicioEspecieParametrosBD.class);
  @Inject
  private Util util;
  @Inject
  private VentanaUtil ventanaUtil;

  public ServicioEspecieParametrosBD() {
  }

  @Override
  public EspecieParametros obtenerTipoEspecieCodigo(String tipoParametro, Integer especie, String parametroCodigo) {
    try {
      // The untyped createNamedQuery gives a raw list, so the element type is only checked when
      // the row is returned as EspecieParametros. The names especie, tipo and codigo must match
      // the named query, or setParameter throws into the catch.
      List<EspecieParametros> listaParametrosEspecie = em.createNamedQuery("ServicioEspecieParametros.obtenerEspecieParametrosPorTipoCodigo()")
          .setParameter("especie", especie)
          .setParameter("tipo", tipoParametro)
          .setParameter("codigo", parametroCodigo).getResultList();
      if (listaParametrosEspecie.isEmpty()) {
        return null;
      }
      // With several matching rows the first in query order is returned. For example, two rows for
      // the same type and code give the first one here, where obtenerEspecieCodigo would give
      // null.
      return listaParametrosEspecie.get(0);
    } catch (Exception ex) {
      ex.printStackTrace();
      Map<String, String> variables = new HashMap<>();
      // When the runtime class is this one, the snapshot holds util, ventanaUtil and the logger;
      // em is inherited from ServicioBase, so getDeclaredFields does not list it.
      Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
        try {
          variables.put(campo.getName(), String.valueOf(campo.get(this)));
        } catch (Exception e) {
        }
      });
      ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
        {
          put("EXCEPCION", ex);
          put("VARIABLES", variables);
        }
      });
      // The exception is rethrown after the window call, so a query failure never comes back as
      // null.
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    }
  }

  @Override
  public EspecieParametros obtenerEspecieCodigo(Integer especie, String parametroCodigo) {
    try {
      // Uses a list, so no row or more than one gives null.
      List<EspecieParametros> resultados = em.createNamedQuery("ServicioEspecieParametros.obtenerPorEspecieCodigo()", EspecieParametros.class)
          .setParameter("especie", especie)
          .setParameter("codigo", parametroCodigo)
          .getResultList();
      if (resultados.size() != 1) {
        return null;
      }
      return resultados.get(0);
    } catch (Exception ex) {
      ex.printStackTrace();
      Map<String, String> variables = new HashMap<>();
      Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
        try {
          variables.put(campo.getName(), String.valueOf(campo.get(this)));
        } catch (Exception e) {
        }
      });
      ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
        {
          put("EXCEPCION", ex);
          put("VARIABLES", variables);
        }
      });
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    }
  }

  @Override
  public EspecieParametros obtenerFincaCodigo(Integer idFinca, String parametroCodigo) {
    try {
      // Binds idFinca and parametroCodigo rather than the especie/codigo names used above, so each
      // named query carries its own parameter names; several rows again yield the first.
      List<EspecieParametros> listaParametrosEspecie = em.createNamedQuery("ServicioEspecieParametros.obtenerEspecieParametrosPorFincaCodigo()")
          .setParameter("idFinca", idFinca)
          .setParameter("parametroCodigo", parametroCodigo).getResultList();
      if (listaParametrosEspecie.isEmpty()) {
        return null;
      }
      return listaParametrosEspecie.get(0);
    } catch (Exception ex) {
      ex.printStackTrace();
      Map<String, String> variables = new HashMap<>();
      Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
        try {
          variables.put(campo.getName(), String.valueOf(campo.get(this)));
        } catch (Exception e) {
        }
      });
      ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
        {
          put("EXCEPCION", ex);
          put("VARIABLES", variables);
        }
      });
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    }
  }
}
