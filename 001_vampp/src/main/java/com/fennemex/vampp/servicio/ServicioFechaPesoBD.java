/*
 * Implements the weight-date operations with JPA named queries on the EntityManager em inherited
 * from ServicioBase. Reads set parameters on named queries and map the rows; save, update and
 * delete delegate to ServicioBase inside @Transactional methods. Errors are recorded through
 * Util.guardarError and rethrown, as ServicioExcepcion for reads and as BeanException after
 * logging for writes. Empty results behave differently by method: getSingleResult throws when
 * there is no row, which becomes ServicioExcepcion, while obtenerFechas and obtenerPorFecha return
 * null.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.FechaPeso;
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

public class ServicioFechaPesoBD extends ServicioBase implements ServicioFechaPeso {
    private static final Logger log = LoggerFactory.getLogger(ServicioFechaPesoBD.class);

    @Inject
    private Util util;

    @Override
    public Date obtenerFechaUltimoRegistro(Date fechaRegistro) {
        try {
            // getSingleResult throws when the query yields no row or more than one; both cases
            // land in the catch and become ServicioExcepcion.
            Object resultado=em.createNamedQuery("ServicioFechaPesos.obtenerFechaAnterior()")
                    .setParameter("fechaRegistro",fechaRegistro)
                    .setParameter("idFinca",EntradaDatos.FINCA)
                    .getSingleResult();

            // The cast expects the query to return java.sql.Date; any other type throws
            // ClassCastException, which is wrapped below, while a null result casts without error
            // and is passed on to convertirASQLDate.
            java.sql.Date fecha=(java.sql.Date) resultado;
            return Util.convertirASQLDate(fecha);
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    @Override
    public Date obtenerUltimaFechaRegistrada() {
        try {
            Object resultado = em.createNamedQuery("ServicioFechaPesos.obtenerUltimaFechaRegistrada()")
                    .setParameter("idFinca", EntradaDatos.FINCA)
                    .getSingleResult();

            java.sql.Date fecha = (java.sql.Date) resultado;
            return Util.convertirASQLDate(fecha);
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    @Override
    public List<Seleccion> obtenerFechas(Integer idFinca, String sexo, String seleccion) {
        // Filled inside the lambda below, which is why it is declared here as an effectively final
        // local.
        List<Seleccion> fechas=new ArrayList<>();
        try {
            List<FechaPeso> resultado;
            // Only the exact text "24" caps the result at the first 24 rows in query order; any
            // other value, including null, returns all rows, and the null check keeps equals from
            // throwing.
            if (seleccion != null && seleccion.equals("24")) {
                // Both branches run the same named query with the same parameters; only
                // setMaxResults differs.
                resultado = em.createNamedQuery("ServicioFechaPeso.obtenerPorFecha()", FechaPeso.class)
                        .setParameter("idFinca", idFinca)
                        .setParameter("sexo", sexo)
                        .setMaxResults(24)
                        .getResultList();
            } else {
                resultado = em.createNamedQuery("ServicioFechaPeso.obtenerPorFecha()", FechaPeso.class)
                        .setParameter("idFinca", idFinca)
                        .setParameter("sexo", sexo)
                        .getResultList();
            }

            // No rows gives null rather than an empty list, so callers must null-check.
            if (resultado.isEmpty()) {
                return null;
            }

            resultado.forEach(fecha -> {
                // Each entity becomes a Seleccion of its id and its date as dd/MM/yyyy text; for
                // example, an entity with id 7 becomes Seleccion(7, that text), and the rows keep
                // the query's order.
                Seleccion f=new Seleccion(fecha.getId(),new SimpleDateFormat("dd/MM/yyyy").format(fecha.getFecha()));
                fechas.add(f);
            });

            return fechas;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public FechaPeso obtenerPorId(Integer idFechaPeso) {
        try {
            // A missing id makes getSingleResult throw NoResultException, so this returns
            // ServicioExcepcion where the API version would return null.
            FechaPeso resultado = em.createNamedQuery("ServicioFechaPeso.obtenerPorId()", FechaPeso.class)
                    .setParameter("idFechaPeso", idFechaPeso)
                    .getSingleResult();

            return resultado;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public FechaPeso obtenerPorFecha(Date fecha, String sexo) {
        try {
            // The Date is bound directly as a parameter, not formatted as text, and the farm is
            // fixed to EntradaDatos.FINCA.
            List<FechaPeso> resultado=em.createNamedQuery("ServicioFechaPeso.obtenerPorFechaSexo()",FechaPeso.class)
                                            .setParameter("idFinca",EntradaDatos.FINCA)
                                            .setParameter("fecha",fecha)
                                            .setParameter("sexo",sexo)
                                            .getResultList();

            if (resultado==null || resultado.isEmpty()) {
                return null;
            }

            // When several rows match, the first one in query order is returned and the rest are
            // ignored.
            return resultado.get(0);
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    @Transactional
    public FechaPeso guardar(Object object) {
        try {
            // ServicioBase does the persistence; the Object result is cast back to FechaPeso.
            return (FechaPeso) super.guardar(object);
        } catch (Exception ex) {
            util.guardarError(ex);
            log.error("ServicioFechaPeso.guardar({})",
                    object.toString(), ex);
            throw new BeanException(ex);
        }
    }

    @Override
    @Transactional
    public FechaPeso actualizar(Object object) {
        try {
            return (FechaPeso) super.actualizar(object);
        } catch (Exception ex) {
            util.guardarError(ex);
            log.error("ServicioFechaPeso.actualizar({})", object.toString(), ex);
            throw new BeanException(ex);
        }
    }

    @Override
    @Transactional
    public Boolean eliminar(Object object) {
        try {
            // Returns whatever Boolean ServicioBase.eliminar produces, without checking it.
            return super.eliminar(object);
        } catch (Exception ex) {
            util.guardarError(ex);
            log.error("ServicioFechaPeso.eliminar({})", object.toString(), ex);
            throw new BeanException(ex);
        }
    }
}
