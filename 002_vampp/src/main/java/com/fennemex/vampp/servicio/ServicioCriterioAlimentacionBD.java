/*
 * Database-backed CriterioAlimentacion service: the two lookups run named JPA queries through the
 * em inherited from ServicioBase, while save, update and delete delegate to ServicioBase and add
 * only casting and error handling. Failures are handled in three ways: obtenerPorId shows an error
 * window and returns null, guardar logs through slf4j and throws BeanException, and the other
 * methods show the window and then throw ServicioExcepcion. The window receives the exception
 * together with a name-to-text snapshot of this class's declared fields, built by reflection.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.CriterioAlimentacion;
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

public class ServicioCriterioAlimentacionBD extends ServicioBase implements ServicioCriterioAlimentacion {
    
    private static final Logger log = LoggerFactory.getLogger(ServicioCriterioAlimentacionBD.class);

    /**
     * Used only in the catch blocks, to open the EnviarCorreoElectronicoControlador window with
     * the error details.
     */
    @Inject
    private VentanaUtil ventanaUtil;

    @Override
    public CriterioAlimentacion obtenerPorId(Integer id) {
        CriterioAlimentacion resultado;
        try {
            List<CriterioAlimentacion> resultados = em.createNamedQuery("ServicioCriterioAlimentacion.obtenerPorId()", CriterioAlimentacion.class)
                .setParameter("id", id)
                .getResultList();
            // If the query returns several rows, only the first is kept; no rows gives null, not
            // an exception.
            if (resultados.isEmpty()) {
                resultado = null;
            } else {
                resultado = resultados.get(0);
            }
            return resultado;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<String, String>();
            // Each field from getClass().getDeclaredFields() is read on this instance and turned
            // into text with String.valueOf, so a null field shows as "null"; a field whose read
            // throws is silently left out of the map.
            Arrays.asList(getClass().getDeclaredFields()).forEach((campo) -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ex1) {
                }
            });
            // The double-brace HashMap is an anonymous subclass that captures ex and variables;
            // the window gets them under the keys EXCEPCION and VARIABLES.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            // The exception is swallowed here, so a caller cannot tell a failed query from a
            // missing id: both give null.
            return null;
        }
    }
    
    @Override
    public List<CriterioAlimentacion> obtenerCriteriosGrupo(Integer idGrupo) {
        List<CriterioAlimentacion> resultado;
        try {
            resultado = em.createNamedQuery("ServicioCriterioAlimentacion.obtenerPorIdGrupo()", CriterioAlimentacion.class)
                .setParameter("idGrupo", idGrupo)
                .getResultList();
            // An empty result becomes null, so callers must check for null rather than call
            // isEmpty().
            if (resultado.isEmpty()) {
                resultado = null;
            }
            return resultado;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(getClass().getDeclaredFields()).forEach((campo) -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ex1) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            // Unlike obtenerPorId, this lookup rethrows after showing the window, with the cause
            // wrapped in ServicioExcepcion.
            throw new ServicioExcepcion("Ocurrió un error obteniendo localizaciones de Comercio.", ex);
        }
    }

    @Override
    @Transactional
    public CriterioAlimentacion guardar(Object object) {
        try {
            // The cast expects ServicioBase.guardar to return the saved CriterioAlimentacion; a
            // ClassCastException would land in the catch and come out as BeanException.
            CriterioAlimentacion criterioAlimentacion = (CriterioAlimentacion) super.guardar(object);
            return criterioAlimentacion;
        } catch(Exception e) {
            // This path writes to the log instead of opening the error window.
            log.error("ServicioCriterioAlimentacion.guardar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }

    @Override
    @Transactional
    public CriterioAlimentacion actualizar(Object object) {
        try {
            // Same delegation and cast as guardar, but a failure goes to the window and then to
            // ServicioExcepcion.
            CriterioAlimentacion criterioAlimentacion = (CriterioAlimentacion) super.actualizar(object);
            return criterioAlimentacion;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(getClass().getDeclaredFields()).forEach((campo) -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ex1) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error actualizando criterioAlimentacion", ex);
        }        
    }

    @Override
    @Transactional
    public Boolean eliminar(Object object) {
        try {
            super.eliminar(object);
            // Returns true whenever super.eliminar returns normally; a failure throws, so false is
            // never returned.
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(getClass().getDeclaredFields()).forEach((campo) -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ex1) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error eliminando criterioAlimentacion", ex);
        }
    }
    
}
