/*
 * Serves ServicioFechaLeche from the local database through ServicioBase's `em` and named queries.
 * obtenerPDCPromedio averages stored PDC values over the 183 days up to a date. The other reads
 * look up records by farm, id or date, and the writes delegate to ServicioBase. Every failure is
 * recorded with util.guardarError before it is rethrown as ServicioExcepcion or BeanException.
 * Both guardar and actualizar go through `super.actualizar`, so saving and updating follow the
 * same path.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.entidad.FechaLeche;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioFechaLecheBD extends ServicioBase implements ServicioFechaLeche {

    /**
     * Only guardar writes to this logger.
     */
    private static final Logger log = LoggerFactory.getLogger(ServicioFechaLecheBD.class);

    @Inject
    private Util util;

    @Override
    public Double obtenerPDCPromedio(Integer finca, Date fecha, Integer razaGrande) {
        try {
            // The window starts 183 days before fecha and ends at fecha.
            Date fechaInicio = util.sumarRestarDias(fecha, -183);
            // Set when any record in the window has no PDC calculation. One such record voids the
            // whole average.
            Boolean faltaCalculo = false;
            Double totalPDC = 0d;
            Integer numeroPesas = 0;

            List<FechaLeche> listaFechaLeche =
                    em.createNamedQuery("ServicioFechaLeche.obtenerPorRangoFechas()", FechaLeche.class)
                            .setParameter("finca", finca)
                            .setParameter("fechaInicio", fechaInicio)
                            .setParameter("fechaFin", fecha)
                            .getResultList();

            // No records in the window gives null, not zero.
            if(listaFechaLeche.isEmpty()) {
                return null;
            }

            for(FechaLeche fechaLeche: listaFechaLeche) {
                if (fechaLeche.getCalculoPDC()) {
                    // `razaGrande == 1` unboxes the Integer, so a null value throws and ends as
                    // ServicioExcepcion. Any value other than 1 uses the small-breed figure.
                    if(razaGrande == 1) {
                        totalPDC = totalPDC + fechaLeche.getPdcGrande();
                    } else {
                        totalPDC = totalPDC + fechaLeche.getPdcPequena();
                    }
                    numeroPesas = numeroPesas + 1;
                } else {
                    faltaCalculo = true;
                }
            }

            // The average is returned only if every record was calculated. For example, pdcGrande
            // values of 10 and 14 with razaGrande 1 give 24 / 2 = 12.0. Adding a third,
            // uncalculated record turns the result into null.
            if (!faltaCalculo && numeroPesas > 0) {
                return totalPDC / numeroPesas;
            } else {
                return null;
            }
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    @Override
    public List<FechaLeche> obtenerPorFinca(Integer idFinca) {
        try {
            var results =
                    em.createNamedQuery("ServicioFechaLeche.obtenerPorFinca()", FechaLeche.class)
                            .setParameter("idFinca", idFinca)
                            .getResultList();
            // An empty result gives null rather than an empty list.
            if (results.isEmpty()) {
                return null;
            } else {
                return results;
            }
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public FechaLeche obtenerUltimaFechaLechePorFinca(Integer idFinca) {
        try {
            // At most one row is fetched, and it is the first one the named query returns.
            var result =
                    em.createNamedQuery(
                                    "ServicioFechaLeche.obtenerUltimaFechaLechePorFinca()",
                                    FechaLeche.class)
                            .setParameter("idFinca", idFinca)
                            .setFirstResult(0)
                            .setMaxResults(1)
                            .getResultList();
            if (result == null || result.isEmpty()) {
                return null;
            } else {
                return result.get(0);
            }
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public List<Seleccion> obtenerFechas(Integer idFinca, Integer maximo) {
        List<Seleccion> fechas = new ArrayList<>();
        try {
            List<FechaLeche> resultado;
            // A non-null maximo caps the row count, and null returns every row. A negative maximo
            // makes `setMaxResults` throw IllegalArgumentException, which is rethrown as
            // ServicioExcepcion.
            if (maximo != null) {
                resultado =
                        em.createNamedQuery(
                                        "ServicioFechaLeche.obtenerPorFecha()", FechaLeche.class)
                                .setParameter("idFinca", idFinca)
                                .setMaxResults(maximo)
                                .getResultList();
            } else {
                resultado =
                        em.createNamedQuery(
                                        "ServicioFechaLeche.obtenerPorFecha()", FechaLeche.class)
                                .setParameter("idFinca", idFinca)
                                .getResultList();
            }

            // No rows gives null, so the list built above is returned only when it holds entries.
            if (resultado.isEmpty()) {
                return null;
            }

            resultado.forEach(
                    fecha -> {
                        // Each entity becomes a Seleccion of its id and its date written as
                        // day/month/year with a four-digit year.
                        Seleccion f =
                                new Seleccion(
                                        fecha.getId(),
                                        new SimpleDateFormat("dd/MM/yyyy").format(fecha.getFecha()));
                        fechas.add(f);
                    });
            return fechas;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public FechaLeche obtenerPorId(Integer id) {
        FechaLeche resultado;
        try {
            // `getSingleResult` throws when no row has this id, so a missing record becomes
            // ServicioExcepcion rather than null.
            resultado =
                    em.createNamedQuery("ServicioFechaLeche.obtenerPorId()", FechaLeche.class)
                            .setParameter("id", id)
                            .getSingleResult();
            return resultado;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public List<FechaLeche> obtenerUltimasDosFechas(Integer idFinca) {
        List<FechaLeche> resultado = new ArrayList<>();
        try {
            // Returns up to two rows as the query orders them. An empty result comes back as an
            // empty list, unlike the other lookups here, which return null.
            resultado =
                    em.createNamedQuery("ServicioFechaLeche.obtenerPorFecha()", FechaLeche.class)
                            .setParameter("idFinca", idFinca)
                            .setMaxResults(2)
                            .getResultList();
            return resultado;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public FechaLeche obtenerPorFincaFecha(Integer idFinca, Date fecha) {
        try {
            var results =
                    em.createNamedQuery(
                                    "ServicioFechaLeche.obtenerPorFincaFecha()", FechaLeche.class)
                            .setParameter("idFinca", idFinca)
                            .setParameter("fecha", fecha)
                            .getResultList();
            // If several rows share the farm and date, only the first is returned.
            if (results.isEmpty()) {
                return null;
            } else {
                return results.get(0);
            }
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    @Transactional
    public FechaLeche guardar(Object object) {
        try {
            // Saving goes through `super.actualizar` rather than `persist`, so a new record and an
            // existing one take the same path as actualizar.
            var fechaLeche = (FechaLeche) super.actualizar(object);
            return fechaLeche;
        } catch (Exception ex) {
            util.guardarError(ex);
            log.error("ServicioFechaLeche.guardar({})", object.toString(), ex);
            throw new BeanException(ex);
        }
    }

    @Override
    @Transactional
    public FechaLeche actualizar(Object object) {
        try {
            var fechaLeche = (FechaLeche) super.actualizar(object);
            return fechaLeche;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new BeanException(ex);
        }
    }

    @Override
    @Transactional
    public Boolean eliminar(Object object) {
        try {
            // The result is true only when super.eliminar completes. Otherwise the method throws
            // and never returns false.
            super.eliminar(object);
            return true;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error eliminando fechaLeche", ex);
        }
    }
}
