/*
 * Implements ServicioPrincipioActivo against the database through the em inherited from
 * ServicioBase, with save, update and delete delegated to ServicioBase. obtenerPorIdProducto runs
 * a typed named query. obtenerComposicion reuses it and turns each PrincipioActivo into a
 * Seleccion labelled with its catalog entry's nombre. When that entry has no agente, the label
 * also carries the concentration and a unit taken from TipoUnidadPrincipioActivo. The reads and
 * eliminarHuerfanos report any exception through a reflection snapshot and an Enviar Correo
 * Electrónico window, then return null. eliminar reports the same way but then throws
 * ServicioExcepcion, and guardar and actualizar throw BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.TipoUnidadPrincipioActivo;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.PrincipioActivo;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioPrincipioActivoBD extends ServicioBase implements ServicioPrincipioActivo {
  private static final Logger log = LoggerFactory.getLogger(ServicioPrincipioActivoBD.class);

  @Inject private VentanaUtil ventanaUtil;
  /**
   * Supplies the unit Seleccion list that obtenerComposicion matches against each record's unidad.
   */
  @Inject private TipoUnidadPrincipioActivo tipoUnidadPrincipioActivo;
  /**
   * Gives the catalog entry whose nombre and agente shape each composition label.
   */
  @Inject private ServicioCatalogoPrincipioActivo servicioCatalogoPrincipioActivo;

  @Override
  public List<PrincipioActivo> obtenerPorIdProducto(Integer idProducto) {
    try {
      // The typed named query returns List<PrincipioActivo> directly, without a cast.
      var resultado = em
              .createNamedQuery("ServicioPrincipioActivo.obtenerPorIdProducto()", PrincipioActivo.class)
              .setParameter("idProducto", idProducto)
              .getResultList();
      
      // An empty result becomes null rather than an empty list; obtenerComposicion checks for
      // exactly this.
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
      
      // Errors also yield null, so callers see the same value as for a product with no records;
      // only the window tells the two apart.
      return null;
    }
  }

  @Override
  public List<Seleccion> obtenerComposicion(Integer idProducto) {
    try {
      List<Seleccion> listaPrincipiosActivos = new ArrayList<>();      
      // The unit list is fetched before the records, so it is loaded even when the product has
      // none.
      var tipoUnidades = tipoUnidadPrincipioActivo.listarSeleccion();
            
      var resultado = obtenerPorIdProducto(idProducto);
      // obtenerPorIdProducto devuelve null cuando no hay registros
      if (resultado == null || resultado.isEmpty()) 
        return null;
      
      for (PrincipioActivo principioActivo: resultado) {

        // One catalog lookup per record, keyed by the record's idCatalogoPrincipioActivo.
        var catalogoPrincipioActivo = servicioCatalogoPrincipioActivo.obtenerPorId(principioActivo.getIdCatalogoPrincipioActivo());
        
        // Catalog entries without an agente get nombre plus concentration and unit; entries with
        // an agente get the nombre alone.
        if (catalogoPrincipioActivo.getAgente() == null) {
          List<Seleccion> listaUnidades = new ArrayList<>();
          // Keeps the unit selections whose id equals the record's unidad as converted by
          // Util.convertirAString, and only the first match is used below. Each record's unidad
          // must match one unit; otherwise get(0) throws and the catch makes the whole method
          // return null.
          listaUnidades = tipoUnidades.stream()
                          .filter(c -> c.getId().equals(Util.convertirAString(principioActivo.getUnidad())))
                          .collect(Collectors.toList());
          
          // A concentration with no fractional part (doubleValue() % 1 == 0) is formatted by
          // Util.doubleToString. Any other value keeps its String.valueOf text, so a value whose
          // text is 2.5 stays 2.5.
          String concentracion = (principioActivo.getConcentracion().doubleValue() % 1) == 0
                  ? Util.doubleToString(principioActivo.getConcentracion().doubleValue()) : String.valueOf(principioActivo.getConcentracion());
          // The unit described as Porcentaje is shown as %, and every other unit by its
          // description, always after a space. With 2.5 and Porcentaje, the label becomes nombre
          // (2.5 %).
          concentracion += " " + (listaUnidades.get(0).getDescripcion().equals("Porcentaje") ? "%" : listaUnidades.get(0).getDescripcion());
                  
          // The Seleccion key is the catalog id, not the PrincipioActivo id, so two records
          // pointing at the same catalog entry share a key.
          listaPrincipiosActivos.add(
                  new Seleccion(
                                  principioActivo.getIdCatalogoPrincipioActivo(),
                                  catalogoPrincipioActivo.getNombre()
                                  + " (" + concentracion + ")"));
        } else  
          listaPrincipiosActivos.add(
                  new Seleccion(
                                  principioActivo.getIdCatalogoPrincipioActivo(),
                                  catalogoPrincipioActivo.getNombre()));        
      }        
      
      // Entries keep the order in which obtenerPorIdProducto returned the records.
      return listaPrincipiosActivos;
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
      
      return null;
    }
  }

  @Transactional
  @Override
  public Boolean eliminarHuerfanos(Integer idFinca) {
    try {
      // Runs the named statement through executeUpdate, which returns the number of rows it
      // changed.
      var totalRegistros = em
          .createNamedQuery("ServicioPrincipioActivo.eliminarHuerfanos()").
          executeUpdate();

      // True when at least one row changed and false when none did; null comes only from the
      // catch.
      return (totalRegistros > 0);
          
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
      
      return null;
    }
  }

  @Transactional
  @Override
  public PrincipioActivo guardar(Object object) {
    try {
      // The cast is inside the try, so a result of another type is logged and wrapped in
      // BeanException like any save failure.
      final var principioActivo = (PrincipioActivo) super.guardar(object);
      return principioActivo;
    } catch (Exception e) {
      log.error("ServicioPrincipioActivo.guardar({})", object.toString(), e);
      throw new BeanException(e);
    }
  }

  @Transactional
  @Override
  public PrincipioActivo actualizar(Object object) {
    try {
      // Failures only print a stack trace before wrapping in BeanException, with no log entry and
      // no window.
      final var principioActivo = (PrincipioActivo) super.actualizar(object);
      return principioActivo;
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new BeanException(ex);
    }
  }

  @Transactional
  @Override
  public Boolean eliminar(Object object) {
    try {
      // Passes through ServicioBase.eliminar's Boolean unchanged; only a thrown exception reaches
      // the report below.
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
      
      // Unlike the reads, a failed delete throws after the window, with the original exception
      // kept as the cause.
      throw new ServicioExcepcion("Ocurrió un error eliminando el principioActivo", ex);
    }
  }

}
