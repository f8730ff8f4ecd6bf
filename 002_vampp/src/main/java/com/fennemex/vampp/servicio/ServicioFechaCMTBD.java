/*
 * Implements ServicioFechaCMT on the local database, using the EntityManager em and the write
 * methods inherited from ServicioBase. Lookups run named queries and turn an empty result into
 * null. obtenerFechas also maps each row into a Seleccion that holds the id and a dd/MM/yyyy
 * label. Saving and updating log and throw BeanException on failure. obtenerFechaUltimoRegistro
 * and eliminar open an error report through ventanaUtil before throwing ServicioExcepcion, and the
 * remaining lookups print the stack trace and throw ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.FechaCMT;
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

public class ServicioFechaCMTBD extends ServicioBase implements ServicioFechaCMT {

    private static final Logger log = LoggerFactory.getLogger(ServicioFechaCMTBD.class);

    @Inject
    private Util util;

    @Inject
    private VentanaUtil ventanaUtil;

    @Override
    public FechaCMT obtenerUltimaFechaCMTPorFinca(Integer idFinca) {
        try {
            // setFirstResult(0) with setMaxResults(1) keeps only the first row in the named
            // query's own order, so which record counts as latest depends on how that query sorts.
            List<FechaCMT> result = em.createNamedQuery("ServicioFechaCMT.obtenerUltimaFechaPorFinca()", FechaCMT.class)
                    .setParameter("idFinca", idFinca)
                    .setFirstResult(0)
                    .setMaxResults(1)
                    .getResultList();

            // Zero rows gives null instead of an exception.
            if (result == null || result.isEmpty()) return null;
            return result.get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public Date obtenerFechaUltimoRegistro(Date fechaRegistro) {
        try {
            // getSingleResult throws when no row matches or when several do, and either case ends
            // in the report and ServicioExcepcion. The farm is fixed to EntradaDatos.FINCA, as in
            // the API version.
            Object resultado = em.createNamedQuery("ServicioFechaCMT.obtenerFechaAnterior()")
                    .setParameter("fechaRegistro", fechaRegistro)
                    .setParameter("idFinca", EntradaDatos.FINCA)
                    .getSingleResult();
            // The single result must be a java.sql.Date. Any other type throws ClassCastException
            // inside the try and takes the report path.
            java.sql.Date fecha = (java.sql.Date)resultado;
            return Util.convertirASQLDate(fecha);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Recolecta los valores de los campos para el reporte de error
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    @Override
    @Transactional
    public FechaCMT guardar(Object object){
        try {
            // A failure from the base save or from this cast is logged and rethrown as
            // BeanException, with no report.
            FechaCMT fechaCMT = (FechaCMT)super.guardar(object);
            return fechaCMT;
        } catch (Exception e) {
            log.error("ServicioFechaCMT.guardar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }

    @Override
    @Transactional
    public FechaCMT actualizar(Object object){
        try {
            FechaCMT fechaCMT = (FechaCMT)super.actualizar(object);
            return fechaCMT;
        } catch (Exception e) {
            log.error("ServicioFechaCMT.guardar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }

    @Override
    @Transactional
    public Boolean eliminar(Object object){
        try {
            // Unlike ServicioExcepcionAlimentacionBD, the base class's Boolean is returned as is,
            // so false can reach the caller.
            return super.eliminar(object);
        } catch(Exception ex){
            ex.printStackTrace();
            // Recolecta los valores de los campos para el reporte de error
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
            throw new ServicioExcepcion("Ocurrió un error eliminando FechaCMT", ex);
        }
    }

    @Override
    public List<Seleccion> obtenerFechas(Integer idFinca, String seleccion) {
        List<Seleccion> fechas = new ArrayList<>();
        try {
            List<FechaCMT> resultado;
            // equals is called on the argument, so a null seleccion throws inside the try and
            // surfaces as ServicioExcepcion. Only the exact text "24" caps the result at 24 rows;
            // any other value, such as "12", returns every row.
            if(seleccion.equals("24")) {
                resultado = em.createNamedQuery("ServicioFechaCMT.obtenerPorFecha()", FechaCMT.class)
                        .setParameter("idFinca", idFinca)
                        .setMaxResults(24)
                        .getResultList();
            } else {
                resultado = em.createNamedQuery("ServicioFechaCMT.obtenerPorFecha()", FechaCMT.class)
                        .setParameter("idFinca", idFinca)
                        .getResultList();
            }
            // No rows gives null rather than an empty list.
            if (resultado.isEmpty()) return null;

            resultado.forEach(fecha -> {
                // A new formatter is built for each row. A fecha on day 7 of month 2 gets a label
                // that starts with 07/02. A null getFecha throws and ends as ServicioExcepcion.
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
    public FechaCMT obtenerPorFincaFecha(Integer idFinca, Date fecha) {
        try {
            List<FechaCMT> results = em.createNamedQuery("ServicioFechaCMT.obtenerPorFincaFecha()", FechaCMT.class)
                    .setParameter("idFinca", idFinca)
                    .setParameter("fecha", fecha)
                    .getResultList();
            // Several rows may match the same farm and date, and only the first, in query order,
            // is returned.
            if(results.isEmpty()) return null;

            return results.get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

}
