/*
 * Reads and writes TratamientoReproductivo records through the JPA EntityManager em inherited from
 * ServicioBase. Lookups use named queries keyed by reproductivo id, optionally with a product or
 * medical procedure id, and a separate query counts product use per finca. Saving and deleting
 * delegate to ServicioBase inside Guice @Transactional boundaries. On failure the three lookups
 * and eliminar print the stack trace, collect this object's field values by reflection and pass
 * them with the exception to ventanaUtil.mostrar. The lookups then return null, while guardar and
 * eliminar throw wrapped exceptions.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.TratamientoReproductivo;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioTratamientoReproductivoBD extends ServicioBase implements ServicioTratamientoReproductivo {

    private static final Logger log = LoggerFactory.getLogger(ServicioTratamientoReproductivoBD.class);
    /**
     * Used only in catch blocks, to open the window tied to EnviarCorreoElectronicoControlador.
     */
    @Inject
    private VentanaUtil ventanaUtil;

    /**
     * Returns the rows the named query matches for idReproductivo, in the order that query
     * defines. On any exception it shows the error window and returns null, so callers must tell
     * null (failure) apart from an empty list (no matches).
     */
    @Override
    public List<TratamientoReproductivo> obtenerPorIdReproductivo(Integer idReproductivo) {
        try {
            final List<TratamientoReproductivo> resultado = em
                    .createNamedQuery("ServicioTratamientoReproductivo.obtenerPorIdReproductivo()", TratamientoReproductivo.class)
                    .setParameter("idReproductivo", idReproductivo)
                    .getResultList();
            return resultado;

        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            // Builds a map from the name of each field declared on the runtime class to
            // String.valueOf(value), so a null field appears as the text "null"; a field whose
            // read throws is left out of the map.
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                    // ignorar
                }
            });
            // The double-brace initializer is an anonymous HashMap subclass holding the exception
            // under EXCEPCION and the field map under VARIABLES, the two keys the window receives.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            return null;
        }

    }

    /**
     * Runs the query with both ids and keeps only the first row, so if several treatments match
     * the same reproductivo and product the rest are dropped. No rows, or a failure after the
     * error window, both give null.
     */
    @Override
    public TratamientoReproductivo obtenerPorIdReproductivoProducto(Integer idReproductivo, Integer idProducto) {
        try {
            final List<TratamientoReproductivo> resultado = em
                    .createNamedQuery("ServicioTratamientoReproductivo.obtenerPorIdReproductivoProducto()", TratamientoReproductivo.class)
                    .setParameter("idReproductivo", idReproductivo)
                    .setParameter("idProducto", idProducto)
                    .getResultList();
            if (resultado == null || resultado.isEmpty()) {
                return null;
            }
            return resultado.get(0);

        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                    // ignorar
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            return null;
        }
    }

    /**
     * Same first-row rule as obtenerPorIdReproductivoProducto, keyed on the medical procedure id
     * instead of the product id.
     */
    @Override
    public TratamientoReproductivo obtenerPorIdReproductivoProcedimientoMedico(Integer idReproductivo, Integer idProcedimientoMedico) {
        try {
            final List<TratamientoReproductivo> resultado = em
                    .createNamedQuery("ServicioTratamientoReproductivo.obtenerPorIdReproductivoProcedimientoMedico()", TratamientoReproductivo.class)
                    .setParameter("idReproductivo", idReproductivo)
                    .setParameter("idProcedimientoMedico", idProcedimientoMedico)
                    .getResultList();
            if (resultado == null || resultado.isEmpty()) {
                return null;
            }
            return resultado.get(0);

        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                    // ignorar
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            return null;
        }
    }

    /**
     * Runs an untyped named query and converts its single result with Util.convertirAInteger; a
     * null result becomes 0.
     */
    @Override
    public Integer contarUsoProducto(Integer idFinca, Integer idProducto) {
        try {
            final Object result = em
                    .createNamedQuery("ServicioTratamientoReproductivo.contarUsoProducto()")
                    .setParameter("idFinca", idFinca)
                    .setParameter("idProducto", idProducto)
                    .getSingleResult();
            if (result != null) {
                return Util.convertirAInteger(result);
            }
            return 0;

        } catch (Exception ex) {
            // Unlike the lookups, a failure here opens no window and throws nothing: callers get
            // null rather than 0 on error.
            ex.printStackTrace();
            return null;//no throw
        }

    }

    /**
     * Casts the result of ServicioBase.guardar to TratamientoReproductivo. Any exception is logged
     * with the object's text form and rethrown as BeanException, so a failure never comes back as
     * null.
     */
    @Override
    @Transactional
    public TratamientoReproductivo guardar(Object object) {
        try {
            return (TratamientoReproductivo) super.guardar(object);
        } catch (Exception e) {
            log.error("ServicioReproductivo.guardarTratamientoReproductivo({})", object.toString(), e);
            throw new BeanException(e);
        }
    }

    /**
     * Returns ServicioBase's Boolean. On failure it shows the same error window as the lookups,
     * then throws ServicioExcepcion instead of returning.
     */
    @Override
    @Transactional
    public Boolean eliminar(Object object) {
        try {
            return super.eliminar(object);
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                    // ignorar
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error eliminando el tratamiento reproductivo", ex);
        }

    }
}
