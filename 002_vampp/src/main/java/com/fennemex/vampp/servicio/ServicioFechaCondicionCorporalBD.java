/*
 * Implements the body-condition date service against the JPA EntityManager em inherited from
 * ServicioBase. guardar, actualizar and eliminar are @Transactional, so Guice Persist runs each
 * one inside a transaction. The read methods run named queries, binding parameters such as idFinca
 * and fecha. Errors are wrapped in BeanException or ServicioExcepcion. eliminar and
 * obtenerFechaUltimoRegistro first open the error-report window with the exception and this
 * service's field values.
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

public class ServicioFechaCondicionCorporalBD extends ServicioBase implements ServicioFechaCondicionCorporal {

    private static final Logger log = LoggerFactory.getLogger(ServicioFechaCondicionCorporalBD.class);

    /**
     * Used only to convert the date returned by obtenerFechaUltimoRegistro.
     */
    @Inject
    private Util util;

    @Inject
    private VentanaUtil ventanaUtil;

    @Transactional
    @Override
    public FechaCondicionCorporal guardar(FechaCondicionCorporal fechaCondicionCorporal) {
        try {
            em.persist(fechaCondicionCorporal);
            return fechaCondicionCorporal;
        } catch (Exception e) {
            log.error("ServicioFechaCondicionCorporal.guardarFechaCondicionCorporal({})", fechaCondicionCorporal.toString(), e);
            throw new BeanException(e);
        }
    }

    @Transactional
    @Override
    public FechaCondicionCorporal actualizar(Object object) {
        try {
            // The update itself is done by ServicioBase.actualizar; its result is cast here, so a
            // result of another type becomes a BeanException.
            FechaCondicionCorporal fechaCondicionCorporal = (FechaCondicionCorporal) super.actualizar(object);
            return fechaCondicionCorporal;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new BeanException(ex);
        }
    }

    @Transactional
    @Override
    public Boolean eliminar(Object object) {
        try {
            super.eliminar(object);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Valores de los campos del servicio para el informe de error
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception e){

                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error eliminando fecha de condicion corporal", ex);
        }
    }

    @Override
    public FechaCondicionCorporal obtenerUltimaFechaCondicionCorporalPorFinca(Integer idFinca) {
        try {
            // setFirstResult(0) with setMaxResults(1) keeps only the first row, so the named
            // query's ordering decides which date counts as the latest.
            List<FechaCondicionCorporal> result = em.createNamedQuery("ServicioFechaCondicionCorporal.obtenerUltimaFechaPorFinca()", FechaCondicionCorporal.class).setParameter("idFinca", idFinca).setFirstResult(0).setMaxResults(1).getResultList();
            if (result == null || result.isEmpty())
                return null;

            // A first row with a null id is treated the same as no result.
            if (result.get(0).getId() == null) return null;

            return result.get(0);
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
            // Only the exact text "24" caps the list at 24 rows. Any other value loads every row
            // for the farm, and a null seleccion throws inside the try and becomes
            // ServicioExcepcion.
            if (seleccion.equals("24"))
                resultado = em.createNamedQuery("ServicioFechaCondicionCorporal.obtenerPorFecha()", FechaCondicionCorporal.class).setParameter("idFinca", idFinca).setMaxResults(24).getResultList();
            else
                resultado = em.createNamedQuery("ServicioFechaCondicionCorporal.obtenerPorFecha()", FechaCondicionCorporal.class).setParameter("idFinca", idFinca).getResultList();
            // An empty result gives null, not an empty list.
            if (resultado.isEmpty())
                return null;

            resultado.forEach(fecha -> {
                // Each row becomes a Seleccion of its id and its date as dd/MM/yyyy; for example,
                // 5 March 2021 becomes "05/03/2021". The list keeps the query's order.
                Seleccion f = new Seleccion(fecha.getId(), new SimpleDateFormat("dd/MM/yyyy").format(fecha.getFecha()));
                fechas.add(f);
            });
            return fechas;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public FechaCondicionCorporal obtenerPorId(Integer idFechaCondicionCorporal) {
        try {
            // getSingleResult throws when there is no row or more than one row, so a missing id
            // ends as ServicioExcepcion here, where the API version returns null.
            FechaCondicionCorporal resultado = em.createNamedQuery("ServicioFechaCondicionCorporal.obtenerPorId()", FechaCondicionCorporal.class).setParameter("idFechaCondicionCorporal", idFechaCondicionCorporal).getSingleResult();
            return resultado;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public FechaCondicionCorporal obtenerPorFincaYFecha(Integer idFinca, Date fecha) {
        try {
            // The Date is bound as is, with no text formatting. When several rows match, the first
            // one returned by the query is used.
            List<FechaCondicionCorporal> results = em.createNamedQuery("ServicioFechaCondicionCorporal.obtenerPorFincaYFecha()", FechaCondicionCorporal.class).setParameter("idFinca", idFinca).setParameter("fecha", fecha).getResultList();
            if (results.isEmpty())
                return null;
            return results.get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public Date obtenerFechaUltimoRegistro(Date fechaRegistro) {
        try {
            // The query is untyped, and its single result is cast to java.sql.Date. No matching
            // row throws NoResultException, which leads to the report window and a
            // ServicioExcepcion.
            Object resultado = em.createNamedQuery("ServicioFechaCondicionCorporal.obtenerFechaAnterior()").setParameter("fechaRegistro", fechaRegistro).setParameter("idFinca", EntradaDatos.FINCA).getSingleResult();
            java.sql.Date fecha = (java.sql.Date) resultado;
            return util.convertirASQLDate(fecha);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Valores de los campos del servicio para el informe de error
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception e){

                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }
}
