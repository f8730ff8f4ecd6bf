/*
 * Implements ServicioPlantaLeche against the database through the em inherited from ServicioBase.
 * The two reads run named queries with idFinca, plus entrega for the single lookup, while guardar,
 * actualizar and eliminar delegate to ServicioBase. When the reads or eliminar fail, they snapshot
 * this object's field values by reflection, open an Enviar Correo Electrónico window with them and
 * throw ServicioExcepcion. guardar and actualizar only log or print the error and throw
 * BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.PlantaLeche;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioPlantaLecheBD extends ServicioBase implements ServicioPlantaLeche {
  private static final Logger log = LoggerFactory.getLogger(ServicioPlantaLecheBD.class);
  @Inject
  private VentanaUtil ventanaUtil;

  @Override
  public PlantaLeche obtenerPorEntrega(Integer idFinca, Integer entrega) {
    try {
      // Loads every matching row instead of asking for a single result, so both no match and
      // several matches come back as a list. With several matches, only the first in query order
      // is returned.
      List<PlantaLeche> result = em.

        createNamedQuery("ServicioPlantaLeche.obtenerPorEntrega()")
          .
        setParameter("entrega", entrega).
        setParameter("idFinca", idFinca).
        getResultList();

        // No match gives null, not an exception, so callers must check for null.
        if (result.isEmpty())
          return null;

      return result.get(0);

    } catch (Exception ex) {
      ex.printStackTrace();

      Map<String, String> variables = new HashMap<>();
      // Only fields declared on the runtime class are read, so state inherited from ServicioBase
      // is not in the map. Fields whose read throws are skipped.
      Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
        try {
          variables.put(campo.getName(), String.valueOf(campo.get(this)));
        } catch (Exception ex1) {
        }
      });
      // The exception goes in under EXCEPCION and the field map under VARIABLES. The window is
      // shown before ServicioExcepcion is thrown with the exception as its cause.
      ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
              {
                      put("EXCEPCION", ex);
                      put("VARIABLES", variables); }});

      throw new ServicioExcepcion("Ocurrió un error obteniendo animal", ex);
    }
  }

  @Override
  public List<PlantaLeche> obtenerEntregas(Integer idFinca) {
    try {
      var resultado = em
          .createNamedQuery("ServicioPlantaLeche.obtenerEntregas()")
          .setParameter("idFinca", idFinca)
          .getResultList();

      // An empty result becomes null rather than an empty list, so callers must treat null as no
      // entregas.
      if (resultado.isEmpty())
        return null;

      return resultado;
    } catch (Exception ex) {
      ex.printStackTrace();

      Map<String, String> variables = new HashMap<>();
      Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
        try {
          variables.put(campo.getName(), String.valueOf(campo.get(this)));
        } catch (Exception ex1) {
        }
      });
      ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
              {
                      put("EXCEPCION", ex);
                      put("VARIABLES", variables); }});

      throw new ServicioExcepcion("Ocurrió un error obteniendo entregas de la finca.", ex);
    }
  }

  @Transactional
  @Override
  public PlantaLeche guardar(Object object) {
    try {
      // The cast is inside the try, so a result of another type is wrapped in BeanException like
      // any other save failure.
      final var plantaLeche = (PlantaLeche) super.guardar(object);
      return plantaLeche;
    } catch (Exception e) {
      log.error("ServicioPlantaLeche.guardar({})", object.toString(), e);
      throw new BeanException(e);
    }
  }

  @Transactional
  @Override
  public PlantaLeche actualizar(Object object) {
    try {
      // Failures here only print a stack trace before being wrapped in BeanException. There is no
      // log entry as in guardar and no window as in eliminar.
      final var plantaLeche = (PlantaLeche) super.actualizar(object);
      return plantaLeche;
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new BeanException(ex);
    }
  }

  @Transactional
  @Override
  public Boolean eliminar(Object object) {
    try {
      // Returns whatever Boolean ServicioBase.eliminar gives. Only a thrown exception leads to the
      // report window.
      return super.eliminar(object);
    } catch (Exception ex) {
      ex.printStackTrace();

      Map<String, String> variables = new HashMap<>();
      Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
        try {
          variables.put(campo.getName(), String.valueOf(campo.get(this)));
        } catch (Exception ex1) {
        }
      });
      ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
              {
                      put("EXCEPCION", ex);
                      put("VARIABLES", variables); }});

      throw new ServicioExcepcion("Ocurrió un error eliminando plantaLeche", ex);
    }
  }
}
