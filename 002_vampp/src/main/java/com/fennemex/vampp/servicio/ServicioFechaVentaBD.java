/*
 * Persists and queries FechaVenta records through JPA for the current farm, whose id comes from
 * EntradaDatos.FINCA and is bound into every query except obtenerPorId. Writes delegate to
 * ServicioBase inside Guice-managed transactions, log failures and wrap them in BeanException.
 * Reads run named queries on the entity manager em from ServicioBase, print the stack trace and
 * wrap failures in ServicioExcepcion. Every query method returns null, not an empty list, when
 * nothing matches. The two selection methods turn rows into Seleccion pairs of an id and display
 * text.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.FechaVenta;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.ServicioBase;
import com.google.inject.persist.Transactional;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioFechaVentaBD extends ServicioBase implements ServicioFechaVenta {
    
    private static final Logger log = LoggerFactory.getLogger(ServicioFechaVentaBD.class);
    
    @Override
    @Transactional
    public FechaVenta guardar(Object o) {
        try {
            return (FechaVenta) super.guardar(o);
        } catch (Exception e) {
            log.error("ServicioFechaVenta.guardar({})",o.toString(), e);
            throw new BeanException(e);
        }
    }

    /**
     * Follows the same pattern as guardar but delegates to the base update and casts its result to
     * FechaVenta.
     */
    @Override
    @Transactional
    public FechaVenta actualizar(Object o) {
        try {
           return (FechaVenta) super.actualizar(o); 
        } catch (Exception e) {
            log.error("ServicioFechaVenta.actualizar({})",o.toString(), e);
            throw new BeanException(e);
        }
    }

    /**
     * The base class's Boolean is returned unchanged. Only a thrown exception becomes
     * BeanException, so a false result passes through without being logged.
     */
    @Override
    @Transactional
    public Boolean eliminar(Object o) {
        try {
           return super.eliminar(o); 
        } catch (Exception e) {
            log.error("ServicioFechaVenta.eliminar({})",o.toString(), e);
            throw new BeanException(e);
        }
    }
    
    /**
     * Looks up by id alone, without the farm filter. The first row is returned when several match,
     * and null when none do, so callers must handle null.
     */
    @Override
    public FechaVenta obtenerPorId(Integer id) {
        try {
            List<FechaVenta> results = em
                    .createNamedQuery("ServicioFechaVenta.obtenerPorId()", FechaVenta.class)
                    .setParameter("id", id)
                    .getResultList();
            if (results.isEmpty()) {
                return null;
            }
            return results.get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta",ex);
        }
    }
    
    /**
     * Although it takes only a sex code, the named query obtenerPorSexo() also restricts results
     * to the current farm.
     */
    @Override
    public List<FechaVenta> obtenerPorFinca(String sexo) {
        try {
            List<FechaVenta> results = em
                    .createNamedQuery("ServicioFechaVenta.obtenerPorSexo()", FechaVenta.class)
                    .setParameter("idFinca", EntradaDatos.FINCA)
                    .setParameter("sexo", sexo)
                    .getResultList();
            if (results.isEmpty()) {
                return null;
            }
            return results;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta",ex);
        }
    }
    
    @Override
    public List<Seleccion> obtenerFechas(String sexo, String seleccion) {
        List<Seleccion> fechas  = new ArrayList<>();
        try {
            List<FechaVenta> resultado;
            
            // Only the exact string "24" caps the result at 24 rows, and any other value returns
            // every matching row. A null seleccion throws inside the try and surfaces as
            // ServicioExcepcion.
            if (seleccion.equals("24")) {
                resultado = em
                    .createNamedQuery("ServicioFechaVenta.obtenerPorFecha()", FechaVenta.class)
                    .setParameter("idFinca", EntradaDatos.FINCA)
                    .setParameter("sexo", sexo)
                    .setMaxResults(24)
                    .getResultList();
            } else {
                resultado = em
                    .createNamedQuery("ServicioFechaVenta.obtenerPorFecha()", FechaVenta.class)
                    .setParameter("idFinca", EntradaDatos.FINCA)
                    .setParameter("sexo", sexo)
                    .getResultList();
            }
            // An empty result returns null rather than the empty fechas list.
            if (resultado.isEmpty()) {
                return null;
            }
            resultado.forEach(fecha -> {
                // Each row becomes a Seleccion of its id and its date written as two-digit day,
                // two-digit month and four-digit year, in the JVM default time zone. A new
                // SimpleDateFormat per row means no formatter instance is shared.
                Seleccion f = new Seleccion(fecha.getId(), new SimpleDateFormat("dd/MM/yyyy").format(fecha.getFecha()));
                fechas.add(f);
            });
            return fechas;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta",ex);
        }
    }
    
    /**
     * Filters by farm, date, guia and sex, and returns only the first row when more than one fits.
     */
    @Override
    public FechaVenta obtenerFecha(Date fecha, String guia, String sexo) {
        try {
            List<FechaVenta> results = em
                    .createNamedQuery("ServicioFechaVenta.obtenerFecha()", FechaVenta.class)
                    .setParameter("idFinca", EntradaDatos.FINCA)
                    .setParameter("fecha", fecha)
                    .setParameter("guia", guia)
                    .setParameter("sexo", sexo)
                    .getResultList();
            if (results.isEmpty()) {
                return null;
            }
            return results.get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta",ex);
        }
    }
    
    @Override
    public List<Seleccion> obtenerGuiasFecha(Date fecha, String sexo) {
        List<Seleccion> guias = new ArrayList<>();
        try {
            List<FechaVenta> resultado = em
                    .createNamedQuery("ServicioFechaVenta.obtenerGuiasFecha()", FechaVenta.class)
                    .setParameter("idFinca", EntradaDatos.FINCA)
                    .setParameter("fecha", fecha)
                    .setParameter("sexo", sexo)
                    .getResultList();
            if (resultado.isEmpty()) {
                return null;
            }
            // Each row becomes a Seleccion pairing its id with its guia text, in the order the
            // query returns them.
            resultado.forEach(subasta -> {
                Seleccion f = new Seleccion(subasta.getId(), subasta.getGuia());
                guias.add(f);
            });
            return guias;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta",ex);
        }
    }
}
