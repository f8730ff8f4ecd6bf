/*
 * Implements the ToroIA lookups against the database with JPA named queries on ServicioBase's em.
 * Single lookups return the first match or null. List lookups turn the input text into a prefix
 * pattern and label each bull as its padded code, a tab and its name. Failures are printed and
 * rethrown as ServicioExcepcion, with no error window.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.ToroIA;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.ServicioBase;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioToroIABD extends ServicioBase implements ServicioToroIA {

  private static final Logger log = LoggerFactory.getLogger(ServicioToroIABD.class);

  @Override
  public ToroIA obtenerPorId(Integer id) {
    try {
      List<ToroIA> toros = em.createNamedQuery("ServicioToroIA.obtenerToroPorId()", ToroIA.class)
        .setParameter("idToroIA", id)
        .getResultList();
      // No match gives null. If several rows match, only the first in query order is returned.
      if (toros.isEmpty()) {
        return null;
      }
      return toros.get(0);
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta de toroIA por id", ex);
    }
  }

  @Override
  public ToroIA obtenerPorCodigo(String codigo) {
    try {
      List<ToroIA> toros = em.createNamedQuery("ServicioToroIA.obtenerToroIAPorCodigo()", ToroIA.class)
        .setParameter("codigo", codigo)
        .getResultList();
      if (toros.isEmpty()) {
        return null;
      }
      return toros.get(0);
    } catch (Exception ex) {
      ex.printStackTrace();

      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta de toro", ex);
    }
  }

  @Override
  public List<Seleccion> obtenerTorosCodigo(String codigo) {
    List<Seleccion> seleccionToros = new ArrayList<>();
    // Appending % turns the text into a LIKE-style prefix pattern, so "12" becomes "12%".
    codigo = codigo + "%";
    try {
      List<ToroIA> toros = em.createNamedQuery("ServicioToroIA.obtenerTorosCodigo()", ToroIA.class)
        .setParameter("iniciaCodigo", codigo)
        .getResultList();
      if (toros.isEmpty()) {
        // An empty match returns null instead of the empty list built above.
        return null;
      }
      toros.forEach(toro -> {
        // %11s right-aligns the code in 11 characters and does not cut longer codes. Code "A7"
        // gives nine spaces, "A7", a tab, a space and then the name.
        seleccionToros.add(new Seleccion(toro.getId(), String.format("%11s", toro.getCodigo()) + "\t " + toro.getNombre()));
      });
      return seleccionToros;
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta de toro", ex);
    }
  }

  @Override
  public List<Seleccion> obtenerTorosNombre(String nombre) {
    List<Seleccion> seleccionToros = new ArrayList<>();
    // Names use the same prefix rule as codes. The label format is the same too, so both searches
    // show the code before the name.
    nombre = nombre + "%";
    try {
      List<ToroIA> toros = em.createNamedQuery("ServicioToroIA.obtenerTorosNombre()", ToroIA.class)
        .setParameter("iniciaNombre", nombre)
        .getResultList();
      if (toros.isEmpty()) {
        return null;
      }
      toros.forEach(toro -> {
        seleccionToros.add(new Seleccion(toro.getId(), String.format("%11s", toro.getCodigo()) + "\t " + toro.getNombre()));
      });
      return seleccionToros;
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta de toro", ex);
    }
  }
}
