/*
 * Implements ServicioLecheAcumulada against the persistence layer inherited from ServicioBase. The
 * two lookups run named queries, and guardar, actualizar and eliminar delegate to the base class
 * and cast its result. Failures follow the same pattern as the API-backed service: the declared
 * fields of this class are copied into a map, and the email-report window is opened with that map
 * and the exception. After that, lookups return null and writes throw ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.LecheAcumulada;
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

public class ServicioLecheAcumuladaBD extends ServicioBase implements ServicioLecheAcumulada {

    private static final Logger log = LoggerFactory.getLogger(ServicioLecheAcumuladaBD.class);

    /**
     * Opens the email-report window when a query or a write fails.
     */
    @Inject
    private VentanaUtil ventanaUtil;

    @Override
    public List<LecheAcumulada> obtenerPorIdAnimal(Integer idAnimal) {
        try {
            // The query name must match a named query defined for the mapped entities; an unknown
            // name throws, and that exception lands in the catch below.
            List<LecheAcumulada> resultado = em.createNamedQuery("ServicioLecheAcumulada.obtenerPorIdAnimal()", LecheAcumulada.class)
                    .setParameter("idAnimal", idAnimal)
                    .getResultList();
            // An empty result becomes null, so callers must check for null rather than call
            // isEmpty(); the API implementation can return an empty list instead.
            if (resultado == null || resultado.isEmpty()) {
                return null;
            }
            return resultado;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            // A failed query also returns null, which looks the same as no rows.
            return null;
        }
    }

    @Override
    public LecheAcumulada obtenerPorIdAnimalLactancia(Integer idAnimal, Integer lactancia) {
        try {
            List<LecheAcumulada> resultado = em.createNamedQuery("ServicioLecheAcumulada.obtenerPorIdAnimalLactancia()", LecheAcumulada.class)
                    .setParameter("idAnimal", idAnimal)
                    .setParameter("lactancia", lactancia)
                    .getResultList();
            // Only the first row is kept; if several rows share the animal and lactation, the
            // query's ordering decides which is returned, and no rows gives null.
            return resultado != null && !resultado.isEmpty() ? resultado.get(0) : null;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            return null;
        }
    }

    @Override
    @Transactional
    public LecheAcumulada guardar(Object object) {
        try {
            // The cast is inside the try, so a base-class result of another type is reported and
            // wrapped like any other failure.
            return (LecheAcumulada) super.guardar(object);
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            // Writes rethrow instead of returning null, so callers learn the save did not
            // complete.
            throw new ServicioExcepcion("Ocurrió un error guardando un LecheAcumulada", ex);
        }
    }

    @Override
    @Transactional
    public LecheAcumulada actualizar(Object object) {
        try {
            // Delegates to the inherited update logic and casts the returned object back to
            // LecheAcumulada.
            return (LecheAcumulada) super.actualizar(object);
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error actualizando LecheAcumulada", ex);
        }
    }

    @Override
    @Transactional
    public Boolean eliminar(Object object) {
        try {
            // Returns the base class's Boolean unchanged; exceptions from it take the reporting
            // path below.
            return super.eliminar(object);
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error eliminando el lecheAcumulada", ex);
        }
    }
}
