/*
 * Reads and writes LecheVenta rows through JPA named queries, using the entity manager em
 * inherited from ServicioBase; every read is scoped to the farm constant EntradaDatos.FINCA. The
 * lookup methods handle any failure the same way: print the stack trace, gather this object's
 * field values by reflection, open the email-report window with the exception and those values,
 * then return null instead of throwing. The write methods delegate to ServicioBase inside a Guice
 * transaction and rethrow failures as BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.LecheVenta;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Callers of every read method must expect null. Both "no rows" and "query failed" produce null,
 * and the return value cannot tell the two apart.
 */
public class ServicioLecheVentaBD extends ServicioBase implements ServicioLecheVenta {
    /**
     * Only the write methods log through this; the read methods print stack traces and show a
     * window instead.
     */
    private static final Logger log = LoggerFactory.getLogger(ServicioLecheVentaBD.class);

    /**
     * Opens the email-report window when a read fails.
     */
    @Inject
    private VentanaUtil ventanaUtil;

    @Override
    public LecheVenta obtenerPorEntregaFecha(Integer entrega, Date fecha) {
        try {
            // Takes the first element of the list rather than calling getSingleResult. If several
            // rows match the same entrega and fecha, whichever the query returns first wins, and
            // zero matches give null without a NoResultException.
            List<LecheVenta> resultado = em.createNamedQuery("ServicioLecheVenta.obtenerPorEntregaFecha()", LecheVenta.class)
                    .setParameter("idFinca", EntradaDatos.FINCA)
                    .setParameter("entrega", entrega)
                    .setParameter("fecha", fecha)
                    .getResultList();
            return resultado != null && !resultado.isEmpty() ? resultado.get(0) : null;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            // Each field declared by the runtime class is read reflectively and stored as text, so
            // a null field becomes the string "null". A field whose read throws is skipped by the
            // inner catch, which leaves the map partial but still lets the report go out.
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get((this))));
                } catch (Exception e) {
                }
            });
            // The window receives the exception under EXCEPCION and the field dump under
            // VARIABLES. The double-brace map is an anonymous HashMap subclass that captures ex
            // and variables.
            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});
            // The caller sees a database error exactly as it would see a missing row.
            return null;
        }
    }

    @Override
    public List<LecheVenta> obtenerPorEntrega(Integer entrega) {
        try {
            // Returns every row for one entrega across all dates of the farm. An empty list is
            // turned into null, so callers must null-check before iterating.
            List<LecheVenta> resultado = em.createNamedQuery("ServicioLecheVenta.obtenerPorEntrega()", LecheVenta.class)
                    .setParameter("idFinca", EntradaDatos.FINCA)
                    .setParameter("entrega", entrega)
                    .getResultList();
            return resultado != null && !resultado.isEmpty() ? resultado : null;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get((this))));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});
            return null;
        }
    }

    @Override
    public List<LecheVenta> obtenerEntregasFecha(Date fecha) {
        try {
            // Returns all rows of the farm on one date; as above, zero rows give null rather than
            // an empty list.
            List<LecheVenta> resultado = em.createNamedQuery("ServicioLecheVenta.obtenerEntregasFecha()", LecheVenta.class)
                    .setParameter("idFinca", EntradaDatos.FINCA)
                    .setParameter("fecha", fecha)
                    .getResultList();
            return resultado != null && !resultado.isEmpty() ? resultado : null;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get((this))));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});
            return null;
        }
    }

    @Override
    public LecheVenta obtenerTotalFecha(Date fecha) {
        try {
            // Only element 0 of the returned list is used; any further rows are ignored.
            List<LecheVenta> resultado = em.createNamedQuery("ServicioLecheVenta.obtenerTotalFecha()", LecheVenta.class)
                    .setParameter("idFinca", EntradaDatos.FINCA)
                    .setParameter("fecha", fecha)
                    .getResultList();
            return resultado != null && !resultado.isEmpty() ? resultado.get(0) : null;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get((this))));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});
            return null;
        }
    }

    @Override
    public List<Seleccion> obtenerFechas() {
        // Declared outside the try so the forEach lambda can add to it; it is never reassigned,
        // which the lambda requires.
        List<Seleccion> fechas = new ArrayList<>();
        try {
            List<LecheVenta> resultado = em.createNamedQuery("ServicioLecheVenta.obtenerFechas()", LecheVenta.class)
                    .setParameter("idFinca", EntradaDatos.FINCA)
                    .getResultList();
            // An empty result returns null, not the empty fechas list.
            if(resultado.isEmpty()) return null;
            resultado.forEach(fecha -> {
                // Each row becomes a Seleccion keyed by the row id, with its date rendered as
                // day/month/four-digit year. For example, day 5 of month 3 becomes 05/03/ followed
                // by the year. A new SimpleDateFormat is created per row, so no formatter instance
                // is shared. A row whose getFecha() is null makes format throw, which drops into
                // the catch and returns null for the whole list.
                Seleccion f = new Seleccion(fecha.getId(),new SimpleDateFormat("dd/MM/yyyy").format(fecha.getFecha()));
                fechas.add(f);
            });
            return fechas;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get((this))));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});
            return null;
        }
    }

    @Override
    @Transactional
    public LecheVenta guardar(Object object) {
        try {
            // The cast assumes super.guardar hands back a LecheVenta. If it returns another type,
            // the ClassCastException is caught and wrapped like any persistence error.
            LecheVenta lecheVenta = (LecheVenta) super.guardar(object);
            return lecheVenta;
        } catch (Exception e) {
            // BeanException must be unchecked, since the method declares no throws. Because it
            // leaves the method, Guice's @Transactional rolls the transaction back.
            log.error("ServicioLecheVenta.guardar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }

    @Override
    @Transactional
    public LecheVenta actualizar(Object object) {
        try {
            // Same flow as guardar, but delegating to super.actualizar and casting its result.
            LecheVenta lecheVenta = (LecheVenta) super.actualizar(object);
            return lecheVenta;
        } catch (Exception e) {
            log.error("ServicioLecheVenta.actualizar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }

    @Override
    @Transactional
    public Boolean eliminar(Object object) {
        try {
            // Returns ServicioBase's Boolean unchanged. Only an exception is logged and wrapped; a
            // false result passes through as is.
            return super.eliminar(object);
        } catch (Exception e) {
            log.error("ServicioLecheVenta.eliminar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }
}
