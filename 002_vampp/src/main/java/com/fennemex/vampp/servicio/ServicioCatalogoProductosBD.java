/*
 * Reads, saves and deletes product catalogue rows through JPA on the entity manager em inherited
 * from ServicioBase, with most methods running one named query prefixed with
 * ServicioCatalogoProductos. Entity lookups hand back the rows as they are, while the consultar
 * methods turn each row into a Seleccion of id and name for use as choice lists. On failure most
 * methods print the trace, gather this object's field values and pass them with the exception to
 * ventanaUtil.mostrar, then either return null or, for the Seleccion builders, rethrow as
 * ServicioExcepcion. guardar instead logs and throws BeanException. Only guardar and eliminar
 * carry the Guice-managed transaction annotation.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.CatalogoProductos;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementación de ServicioCatalogoProductos
 * 
 * @see ServicioCatalogoProductos
 */
public class ServicioCatalogoProductosBD extends ServicioBase implements ServicioCatalogoProductos {

  /**
   * Used only by guardar; every other method reports errors through a printed stack trace and
   * ventanaUtil.
   */
  private static final Logger log = LoggerFactory.getLogger(ServicioCatalogoProductosBD.class);

  /**
   * Filled by field injection and used only on error paths, where it opens the window that
   * receives the exception and the field snapshot.
   */
  @Inject
  private VentanaUtil ventanaUtil;

  @Override
  public CatalogoProductos obtenerPorId(Integer id) {
    try {
      // getResultList is used instead of getSingleResult, so no match gives an empty list rather
      // than an exception; with several matches only the first row is returned.
      List<CatalogoProductos> resultado =
          em.createNamedQuery("ServicioCatalogoProductos.obtenerPorId()",
              CatalogoProductos.class).setParameter("id", id).getResultList();
      // An empty result maps to null, so callers get null both when the id is absent and when the
      // query failed.
      if (resultado == null || resultado.isEmpty()) {
        return null;
      }
      return resultado.get(0);
    } catch (Exception ex) {
      ex.printStackTrace();
      Map<String, String> variables = new HashMap<>();
      // Snapshot of every field declared by this object's runtime class, each value turned to text
      // with String.valueOf so a null field becomes the text null; a field whose read throws is
      // left out of the map.
      Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
        try {
          variables.put(campo.getName(), String.valueOf(campo.get(this)));
        } catch (Exception e) {
          // Silencio
        }
      });
      // The anonymous HashMap subclass fills itself in its initializer, capturing the exception
      // under EXCEPCION and the snapshot under VARIABLES; the map handed to mostrar holds exactly
      // these two keys.
      ventanaUtil.mostrar("Enviar Correo Electrónico",
          EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
            {
              put("EXCEPCION", ex);
              put("VARIABLES", variables);
            }
          });

    }
    // Reached only after a failure, since the try block returns on every successful path.
    return null;
  }

  @Override
  public List<CatalogoProductos> obtenerDesparasitantes() {
    try {
      // Typed named query; the rows come back in whatever order the named query defines.
      return em.createNamedQuery("ServicioCatalogoProductos.obtenerDesparasitantes()",
          CatalogoProductos.class).getResultList();
    } catch (Exception ex) {
      ex.printStackTrace();
      Map<String, String> variables = new HashMap<>();
      Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
        try {
          variables.put(campo.getName(), String.valueOf(campo.get(this)));
        } catch (Exception e) {
          // Silencio
        }
      });
      ventanaUtil.mostrar("Enviar Correo Electrónico",
          EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
            {
              put("EXCEPCION", ex);
              put("VARIABLES", variables);
            }
          });

    }
    // Failure yields null, whereas an empty catalogue yields an empty list, so callers can tell
    // the two apart only by the null check.
    return null;
  }

  @Override
  public List<CatalogoProductos> obtenerMedicamentos() {
    try {
      return em.createNamedQuery("ServicioCatalogoProductos.obtenerMedicamentos()",
          CatalogoProductos.class).getResultList();
    } catch (Exception ex) {
      ex.printStackTrace();
      Map<String, String> variables = new HashMap<>();
      Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
        try {
          variables.put(campo.getName(), String.valueOf(campo.get(this)));
        } catch (Exception e) {
          // Silencio
        }
      });
      ventanaUtil.mostrar("Enviar Correo Electrónico",
          EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
            {
              put("EXCEPCION", ex);
              put("VARIABLES", variables);
            }
          });

    }
    return null;
  }

  @Override
  public List<Seleccion> consultarSecados() {
    try {
      // Untyped named query; its result list is treated as CatalogoProductos rows, and each
      // becomes a Seleccion of id and name in query order.
      List<CatalogoProductos> resultados = em
          .createNamedQuery("ServicioCatalogoProductos.obtenerSecadores()").getResultList();
      List<Seleccion> listaCatalogoProductos = new ArrayList<>();
      resultados.forEach(resultado -> {
        listaCatalogoProductos.add(new Seleccion(resultado.getId(), resultado.getNombre()));
      });
      return listaCatalogoProductos;
    } catch (Exception ex) {
      ex.printStackTrace();
      Map<String, String> variables = new HashMap<>();
      Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
        try {
          variables.put(campo.getName(), String.valueOf(campo.get(this)));
        } catch (Exception e) {
          // Silencio
        }
      });
      ventanaUtil.mostrar("Enviar Correo Electrónico",
          EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
            {
              put("EXCEPCION", ex);
              put("VARIABLES", variables);
            }
          });

      // Unlike the entity lookups, the Seleccion builders rethrow after showing the window, so
      // callers get an exception instead of null.
      throw new ServicioExcepcion("Ocurrió un error al ejecutar el método consultarSecados", ex);
    }
  }

  @Override
  public List<Seleccion> consultarSellador() {
    try {
      List<CatalogoProductos> resultados = em
          .createNamedQuery("ServicioCatalogoProductos.consultarSellador()").getResultList();
      List<Seleccion> listaCatalogoProductos = new ArrayList<>();
      // A leading entry with null id and the label DESCONOCIDO is always added before the query
      // rows, so three sealers yield four entries and an empty result still yields one.
      listaCatalogoProductos.add(new Seleccion(null,"DESCONOCIDO"));
      resultados.forEach(resultado -> {
        listaCatalogoProductos.add(new Seleccion(resultado.getId(), resultado.getNombre()));
      });
      return listaCatalogoProductos;
    } catch (Exception ex) {
      ex.printStackTrace();
      Map<String, String> variables = new HashMap<>();
      Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
        try {
          variables.put(campo.getName(), String.valueOf(campo.get(this)));
        } catch (Exception e) {
          // Silencio
        }
      });
      ventanaUtil.mostrar("Enviar Correo Electrónico",
          EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
            {
              put("EXCEPCION", ex);
              put("VARIABLES", variables);
            }
          });

      throw new ServicioExcepcion("Ocurrió un error al ejecutar el método consultarSellador", ex);
    }
  }

  @Override
  public List<CatalogoProductos> obtenerVacunas() {
    try {
      return em.createNamedQuery("ServicioCatalogoProductos.obtenerVacunas()",
          CatalogoProductos.class).getResultList();
    } catch (Exception ex) {
      ex.printStackTrace();
      Map<String, String> variables = new HashMap<>();
      Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
        try {
          variables.put(campo.getName(), String.valueOf(campo.get(this)));
        } catch (Exception e) {
          // Silencio
        }
      });
      ventanaUtil.mostrar("Enviar Correo Electrónico",
          EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
            {
              put("EXCEPCION", ex);
              put("VARIABLES", variables);
            }
          });

    }
    return null;
  }

  @Override
  public List<CatalogoProductos> obtenerMedicamentoNombre(String nombre) {
    try {
      // The name is passed to the named query unchanged; no trimming or case change happens here.
      return em.createNamedQuery("ServicioCatalogoProductos.obtenerMedicamentoNombre()",
          CatalogoProductos.class).setParameter("nombre", nombre).getResultList();
    } catch (Exception ex) {
      ex.printStackTrace();
      Map<String, String> variables = new HashMap<>();
      Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
        try {
          variables.put(campo.getName(), String.valueOf(campo.get(this)));
        } catch (Exception e) {
          // Silencio
        }
      });
      ventanaUtil.mostrar("Enviar Correo Electrónico",
          EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
            {
              put("EXCEPCION", ex);
              put("VARIABLES", variables);
            }
          });

    }
    return null;
  }

  @Override
  public List<CatalogoProductos> obtenerPorNombre(String nombre) {
    try {
      return em.createNamedQuery("ServicioCatalogoProductos.obtenerPorNombre()",
          CatalogoProductos.class).setParameter("nombre", nombre).getResultList();
    } catch (Exception ex) {
      ex.printStackTrace();
      Map<String, String> variables = new HashMap<>();
      Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
        try {
          variables.put(campo.getName(), String.valueOf(campo.get(this)));
        } catch (Exception e) {
          // Silencio
        }
      });
      ventanaUtil.mostrar("Enviar Correo Electrónico",
          EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
            {
              put("EXCEPCION", ex);
              put("VARIABLES", variables);
            }
          });

    }
    return null;
  }

  @Override
  @Transactional
  public CatalogoProductos guardar(CatalogoProductos producto) {
    try {
      // persist attaches the new entity and flush forces the INSERT now, so a database rejection
      // is raised inside this try instead of when the surrounding transaction commits after
      // return.
      em.persist(producto);
      em.flush();
      return producto;
    } catch (Exception e) {
      // This path logs and throws BeanException without the error window or field snapshot that
      // the other methods use.
      log.error("ServicioCatalogoProductos.guardar()", producto.toString(), e);
      throw new BeanException(e);
    }
  }

  @Override
  @Transactional
  public Boolean eliminar(Integer id) {
    try {
      // A bulk executeUpdate needs an active transaction, which the method's annotation supplies;
      // the returned count is the number of rows the named query touched.
      Integer totalRegistros = em
          .createNamedQuery("ServicioCatalogoProductos.eliminar()")
          .setParameter("id", id).executeUpdate();
      // An id with no row gives 0 and false, and an id with one row gives 1 and true.
      return totalRegistros > 0;
    } catch (Exception ex) {
      ex.printStackTrace();
      Map<String, String> variables = new HashMap<>();
      Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
        try {
          variables.put(campo.getName(), String.valueOf(campo.get(this)));
        } catch (Exception e) {
          // Silencio
        }
      });
      ventanaUtil.mostrar("Enviar Correo Electrónico",
          EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
            {
              put("EXCEPCION", ex);
              put("VARIABLES", variables);
            }
          });

    }
    // On failure the Boolean result is null, a third outcome besides true and false.
    return null;
  }

  @Override
  public List<CatalogoProductos> obtenerTodos() {
    try {
      return em
          .createNamedQuery("ServicioCatalogoProductos.obtenerTodos()", CatalogoProductos.class)
          .getResultList();
    } catch (Exception ex) {
      ex.printStackTrace();
      Map<String, String> variables = new HashMap<>();
      Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
        try {
          variables.put(campo.getName(), String.valueOf(campo.get(this)));
        } catch (Exception e) {
          // Silencio
        }
      });
      ventanaUtil.mostrar("Enviar Correo Electrónico",
          EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
            {
              put("EXCEPCION", ex);
              put("VARIABLES", variables);
            }
          });

    }
    return null;
  }

  @Override
  public List<Seleccion> consultarVacunas() {
    try {
      // Runs the same named query as obtenerVacunas but converts the rows to Seleccion entries,
      // with no leading placeholder as consultarSellador adds.
      List<CatalogoProductos> resultados =
          em.createNamedQuery("ServicioCatalogoProductos.obtenerVacunas()", CatalogoProductos.class)
              .getResultList();

      List<Seleccion> listaVacunas = new ArrayList<>();

      resultados.forEach(producto -> listaVacunas
          .add(new Seleccion(producto.getId(), producto.getNombre())));

      return listaVacunas;
    } catch (Exception ex) {
      // The exception is printed to standard output as well as having its trace printed.
      System.out.println(ex);
      ex.printStackTrace();
      Map<String, String> variables = new HashMap<>();
      Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
        try {
          variables.put(campo.getName(), String.valueOf(campo.get(this)));
        } catch (Exception e) {
          // Silencio
        }
      });
      ventanaUtil.mostrar("Enviar Correo Electrónico",
          EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
            {
              put("EXCEPCION", ex);
              put("VARIABLES", variables);
            }
          });

      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

  @Override
  public List<Seleccion> consultarDesparasitantes() {
    try {
      // Same query as obtenerDesparasitantes, mapped to id and name pairs in query order.
      List<CatalogoProductos> resultados =
          em.createNamedQuery("ServicioCatalogoProductos.obtenerDesparasitantes()",
              CatalogoProductos.class).getResultList();

      List<Seleccion> listaDesparasitantes = new ArrayList<>();

      resultados.forEach(producto -> listaDesparasitantes
          .add(new Seleccion(producto.getId(), producto.getNombre())));

      return listaDesparasitantes;
    } catch (Exception ex) {
      System.out.println(ex);
      ex.printStackTrace();
      Map<String, String> variables = new HashMap<>();
      Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
        try {
          variables.put(campo.getName(), String.valueOf(campo.get(this)));
        } catch (Exception e) {
          // Silencio
        }
      });
      ventanaUtil.mostrar("Enviar Correo Electrónico",
          EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
            {
              put("EXCEPCION", ex);
              put("VARIABLES", variables);
            }
          });

      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

  @Override
  public List<Seleccion> consultarMedicamentos() {
    try {
      // Same query as obtenerMedicamentos, mapped to id and name pairs in query order.
      List<CatalogoProductos> resultados = em
          .createNamedQuery("ServicioCatalogoProductos.obtenerMedicamentos()",
              CatalogoProductos.class)
          .getResultList();

      List<Seleccion> listaMedicamentos = new ArrayList<>();

      resultados.forEach(producto -> listaMedicamentos
          .add(new Seleccion(producto.getId(), producto.getNombre())));

      return listaMedicamentos;
    } catch (Exception ex) {
      ex.printStackTrace();
      Map<String, String> variables = new HashMap<>();
      Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
        try {
          variables.put(campo.getName(), String.valueOf(campo.get(this)));
        } catch (Exception e) {
          // Silencio
        }
      });
      ventanaUtil.mostrar("Enviar Correo Electrónico",
          EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
            {
              put("EXCEPCION", ex);
              put("VARIABLES", variables);
            }
          });

      // consultarVacunas, consultarDesparasitantes and consultarMedicamentos rethrow with
      // identical message text, so only the wrapped cause and stack trace show which query failed.
      throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    }
  }

}
