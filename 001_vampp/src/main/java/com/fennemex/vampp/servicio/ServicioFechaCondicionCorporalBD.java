/*
 * Stores and reads FechaCondicionCorporal records through the entity manager `em` inherited from
 * ServicioBase, using named queries keyed by farm id, record id or date. The write methods
 * (guardar, actualizar, eliminar) run under Guice `@Transactional`, and the read methods do not. A
 * failed read is printed and rethrown as ServicioExcepcion, while a failed save or update is
 * wrapped in BeanException. eliminar and obtenerFechaUltimoRegistro also collect this object's
 * field values by reflection and open an EnviarCorreoElectronicoControlador window with the
 * exception and those values before they rethrow.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.FechaCondicionCorporal;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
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

public class ServicioFechaCondicionCorporalBD extends ServicioBase
        implements ServicioFechaCondicionCorporal {

    /**
     * Only guardar writes to this logger. The other methods print stack traces instead.
     */
    private static final Logger log = LoggerFactory.getLogger(ServicioFechaCondicionCorporalBD.class);

    @Inject
    private Util util;

    /**
     * Opens the error-report window in eliminar and obtenerFechaUltimoRegistro.
     */
    @Inject
    private VentanaUtil ventanaUtil;

    @Override
    @Transactional
    public FechaCondicionCorporal guardar(FechaCondicionCorporal fechaCondicionCorporal) {
        try {
            // `persist` makes the given instance itself managed, so the caller's own object is
            // returned.
            em.persist(fechaCondicionCorporal);
            return fechaCondicionCorporal;
        } catch (Exception e) {
            // The entity's toString is logged with the exception, so the failing input shows up
            // next to the stack trace.
            log.error("ServicioFechaCondicionCorporal.guardarFechaCondicionCorporal({})",
                    fechaCondicionCorporal.toString(),
                    e);
            throw new BeanException(e);
        }
    }

    @Override
    @Transactional
    public FechaCondicionCorporal actualizar(Object object) {
        try {
            // The cast expects ServicioBase.actualizar to return a FechaCondicionCorporal. Any
            // other type raises ClassCastException, which the catch turns into BeanException.
            var fechaCondicionCorporal = (FechaCondicionCorporal)
                    super.actualizar(object);
            return fechaCondicionCorporal;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new BeanException(ex);
        }
    }

    @Override
    @Transactional
    public Boolean eliminar(Object object) {
        try {
            // The result is true only when super.eliminar completes. A failure never yields false;
            // it always ends in an exception.
            super.eliminar(object);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            // Reads every field declared by the runtime class of this object into a name-to-text
            // map. The empty catch leaves out any field whose read fails, so the map can be
            // partial.
            Arrays.asList(this.getClass().getDeclaredFields())
                    .forEach(
                            campo -> {
                                try {
                                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                                } catch (Exception e) {}
                            });
            // The anonymous HashMap's initializer fills "EXCEPCION" and "VARIABLES" before mostrar
            // receives the map.
            ventanaUtil.mostrar(
                    "Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
            // The exception is still thrown after the window is shown, so the caller sees the
            // failure either way.
            throw new ServicioExcepcion("Ocurrió un error eliminando fecha de condicion corporal", ex);
        }
    }

    @Override
    public FechaCondicionCorporal obtenerUltimaFechaCondicionCorporalPorFinca(Integer idFinca) {
        try {
            // Takes at most the first row that the named query returns for the farm.
            var result = em.createNamedQuery(
                            "ServicioFechaCondicionCorporal.obtenerPorFecha()",
                            FechaCondicionCorporal.class)
                    .setParameter("idFinca", idFinca)
                    .setFirstResult(0)
                    .setMaxResults(1)
                    .getResultList();
            // An empty result gives null, not an exception.
            if (result == null || result.isEmpty()) {
                return null;
            } else {
                // A first row whose id is null counts as no record, so null is returned instead of
                // that entity.
                if (result.get(0).getId() == null) {
                    return null;
                }
                return result.get(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public List<Seleccion> obtenerFechas(Integer idFinca, String seleccion) {
        List<Seleccion> fechas = new ArrayList<>();
        try {
            List<FechaCondicionCorporal> resultado;
            // Only the exact string "24" caps the list at 24 rows. Null or any other value, such
            // as "12", returns every row.
            if (seleccion != null && seleccion.equals("24")) {
                resultado =
                        em.createNamedQuery(
                                        "ServicioFechaCondicionCorporal.obtenerPorFecha()",
                                        FechaCondicionCorporal.class)
                                .setParameter("idFinca", idFinca)
                                .setMaxResults(24)
                                .getResultList();
            } else {
                resultado =
                        em.createNamedQuery(
                                        "ServicioFechaCondicionCorporal.obtenerPorFecha()",
                                        FechaCondicionCorporal.class)
                                .setParameter("idFinca", idFinca)
                                .getResultList();
            }

            // No rows gives null rather than the empty list built above, so callers must check for
            // null.
            if (resultado.isEmpty()) {
                return null;
            }

            resultado.forEach(
                    fecha -> {
                        // Each row becomes a Seleccion of its id and its date written as two-digit
                        // day, two-digit month and four-digit year, separated by slashes.
                        Seleccion f =
                                new Seleccion(
                                        fecha.getId(),
                                        new SimpleDateFormat("dd/MM/yyyy").format(fecha.getFecha()));
                        fechas.add(f);
                    });
            return fechas;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public FechaCondicionCorporal obtenerPorId(Integer id) {
        FechaCondicionCorporal resultado;
        try {
            // `getSingleResult` throws when no row has this id, and that ends as
            // ServicioExcepcion. A missing id is therefore an error here, while the list-based
            // lookups return null for no match.
            resultado =
                    em.createNamedQuery(
                                    "ServicioFechaCondicionCorporal.obtenerPorId()",
                                    FechaCondicionCorporal.class)
                            .setParameter("id", id)
                            .getSingleResult();
            return resultado;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public FechaCondicionCorporal obtenerPorFincaYFecha(Integer idFinca, Date fecha) {
        try {
            var results =
                    em.createNamedQuery(
                                    "ServicioFechaCondicionCorporal.obtenerPorFincaYFecha()",
                                    FechaCondicionCorporal.class)
                            .setParameter("idFinca", idFinca)
                            .setParameter("fecha", fecha)
                            .getResultList();
            // If several rows match the farm and date, only the first is returned.
            if (results.isEmpty()) {
                return null;
            } else {
                return results.get(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public Date obtenerFechaUltimoRegistro(Date fechaRegistro) {
        try {
            // The farm is always EntradaDatos.FINCA, not a parameter. With no matching row,
            // `getSingleResult` throws and the report path below runs.
            var resultado = em.createNamedQuery("ServicioFechaCondicionCorporal.obtenerFechaAnterior()")
                    .setParameter("fechaRegistro", fechaRegistro)
                    .setParameter("idFinca", EntradaDatos.FINCA)
                    .getSingleResult();
            // The cast expects the query to yield a java.sql.Date. Any other type lands in the
            // catch.
            var fecha = (java.sql.Date) resultado;
            return Util.convertirASQLDate(fecha);
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }
}
