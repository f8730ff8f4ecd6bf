/*
 * Implements the license operations directly against the database through JPA named queries and
 * the entity manager em inherited from ServicioBase. The lookups take the first row of each result
 * list and return null when none match; none of them pass a farm parameter. eliminar runs an
 * update or delete query via executeUpdate and reports whether any row was affected.
 * guardarLicencia persists and actualizar merges, each inside a Guice transaction. On failure,
 * everything except guardarLicencia shows the email-report window with a reflective field dump.
 * After that, the lookups and actualizar throw ServicioExcepcion, eliminar returns null, and
 * guardarLicencia throws BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Licencia;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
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
 * No token or remote call is involved; all work runs in the local persistence context.
 */
public class ServicioLicenciaBD extends ServicioBase implements ServicioLicencia {
    private static final Logger log = LoggerFactory.getLogger(ServicioLicenciaBD.class);
    /**
     * Shows the email-report window when a query or merge fails.
     */
    @Inject
    private VentanaUtil ventanaUtil;

    @Override
    public Licencia obtener(Integer id) {
        try {
            // Looks up by id through a named query rather than em.find, taking element 0 of the
            // list. A missing id gives null rather than an exception.
            List<Licencia> resultados = em
                    .createNamedQuery("ServicioLicencia.obtener()", Licencia.class)
                    .setParameter("id", id)
                    .getResultList();
            if (resultados.isEmpty()) return null;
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
            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});
            // The report window is shown before the throw, so the user sees it and the caller
            // still receives ServicioExcepcion.
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }

    }

    @Override
    public Licencia obtenerPorCodigo(String codigo) {
        List<Licencia> resultados = new ArrayList<>();
        try {
            // Matches on codigo only. If several licenses share a code, the one returned depends
            // on the order the query produces.
            resultados = em.createNamedQuery("ServicioLicencia.obtenerPorCodigo()", Licencia.class)
                    .setParameter("codigo", codigo)
                    .getResultList();
            if (resultados.isEmpty()) return null;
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
            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta al obtener los datos de la Licencia", ex);
        }
    }

    @Override
    public Licencia obtenerPorEmail(String email) {
        List<Licencia> resultados = new ArrayList<>();
        try {
            // Same first-row-or-null rule as obtenerPorCodigo, keyed by email.
            resultados = em.createNamedQuery("ServicioLicencia.obtenerPorEmail()", Licencia.class)
                    .setParameter("email", email)
                    .getResultList();
            if (resultados.isEmpty()) return null;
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
            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta al obtener los datos de la Licencia", ex);
        }
    }

    @Override
    public Licencia obtenerPorPropietario(String propietario) {
        List<Licencia> resultados = new ArrayList<>();
        try {
            // Same first-row-or-null rule, keyed by propietario.
            resultados = em.createNamedQuery("ServicioLicencia.obtenerPorPropietario()", Licencia.class)
                    .setParameter("propietario", propietario)
                    .getResultList();
            if (resultados.isEmpty()) return null;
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
            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta al obtener los datos de la Licencia", ex);
        }
    }

    @Transactional
    @Override
    public Boolean eliminar(Integer idLicencia) {
        try {
            // executeUpdate returns the number of rows affected and needs the transaction opened
            // by @Transactional. Without an active transaction, JPA throws
            // TransactionRequiredException.
            Integer totalRegistros = em.createNamedQuery("ServicioLicencia.eliminarLicencia()")
                    .setParameter("idLicencia", idLicencia).executeUpdate();
            // For an idLicencia with no matching row the count is 0 and the result is false; one
            // or more affected rows give true.
            return totalRegistros > 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            // After the report, control leaves the catch and returns null. The method therefore
            // has three outcomes: true, false, or null on error.
            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});
        }
        return null;
    }

    @Transactional
    @Override
    public Licencia guardarLicencia(Licencia licencia) {
        try {
            // persist makes the given instance managed and returns nothing, so the same object is
            // handed back. Its row is written at flush or when the transaction commits.
            em.persist(licencia);
            return licencia;
        } catch (Exception ex) {
            ex.printStackTrace();
            // No report window is shown here; the failure is printed and wrapped in BeanException.
            // Since BeanException is unchecked, it rolls back the Guice transaction.
            throw new BeanException(ex);
        }

    }

    @Transactional
    @Override
    public Licencia actualizar(Licencia licencia) {
        Licencia licenciaActualizada = null;
        try {
            // merge copies the argument's state onto a managed instance and returns that instance.
            // The argument itself stays detached, so callers must use the return value.
            licenciaActualizada = em.merge(licencia);
            return licenciaActualizada;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});
            // As with the lookups, the window is shown before ServicioExcepcion reaches the
            // caller.
            throw new ServicioExcepcion("Ocurrió un error guardando el servicio", ex);
        }
    }
}
