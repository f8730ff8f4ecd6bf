/*
 * Serves the subasta-date operations from the local persistence layer. Writes delegate to the
 * inherited ServicioBase methods, and reads run named queries on the inherited em, each binding
 * EntradaDatos.FINCA as idFinca. Single-result reads return the first row or null. List reads
 * return null rather than an empty list when nothing matches. Two reads reshape rows into
 * Seleccion pairs of id and display text. Unlike the API variant, dates are bound as Date
 * parameters instead of formatted strings.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.FechaSubasta;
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

public class ServicioFechaSubastaBD extends ServicioBase implements ServicioFechaSubasta {

    private static final Logger log = LoggerFactory.getLogger(ServicioFechaSubastaBD.class);

    @Override
    @Transactional
    public FechaSubasta guardar(final Object object) {
        try {
            // The result of super.guardar is cast back to FechaSubasta; a ClassCastException here
            // is caught like any other failure and becomes a BeanException.
            return (FechaSubasta) super.guardar(object);
        } catch(Exception e) {
            log.error("ServicioFechaSubasta.guardar({})", object.toString(), e);
            // Rethrowing as the unchecked BeanException, after logging the argument, lets the
            // failure pass out through the @Transactional interceptor.
            throw new BeanException(e);
        }
    }

    @Override
    @Transactional
    public FechaSubasta actualizar(Object object) {
        try {
            return (FechaSubasta) super.actualizar(object);
        } catch(Exception e) {
            log.error("ServicioFechaSubasta.actualizar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }

    @Override
    @Transactional
    public Boolean eliminar(Object object) {
        try {
            return super.eliminar(object);
        } catch(Exception e) {
            log.error("ServicioFechaSubasta.eliminar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }

    @Override
    public FechaSubasta obtenerPorId(Integer idFechaSubasta) {
        try {
        	// getResultList is used instead of getSingleResult, so no match yields null rather
        	// than an exception, and several matches yield the first in query order.
        	List<FechaSubasta> results = em.createNamedQuery("ServicioFechaSubasta.obtenerPorId()", FechaSubasta.class)
                    .setParameter("id", idFechaSubasta)
                    .getResultList();
        	
        	if(results.isEmpty())
        		return null;
        	
        	return results.get(0);
        } catch(Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    } 
    
    @Override
    public List<FechaSubasta> obtenerPorFinca(String sexo) {
        try {
        	List<FechaSubasta> results = em.createNamedQuery("ServicioFechaSubasta.obtenerPorSexo()", FechaSubasta.class)
                    .setParameter("idFinca", EntradaDatos.FINCA)
                    .setParameter("sexo", sexo)
                    .getResultList();
        	
        	// An empty result becomes null, not an empty list, so callers must check for null
        	// before iterating.
        	if(results.isEmpty())
        		return null;
        	
        	return results;
        } catch(Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

	@Override
	public List<Seleccion> obtenerFechas(String sexo, String seleccion) {
		List<Seleccion> fechas = new ArrayList<Seleccion>();
		try {
			List<FechaSubasta> resultado;
			// The equals call is inside the try, so a null seleccion ends as ServicioExcepcion.
			// Only the exact text "24" caps the rows: with 30 matching rows, "24" gives 24
			// Seleccion entries and any other value gives all 30.
			if (seleccion.equals("24")) {
				// setMaxResults keeps the first 24 rows in whatever order the named query
				// produces.
				resultado = em.createNamedQuery("ServicioFechaSubasta.obtenerPorFecha()", FechaSubasta.class)
	                    .setParameter("idFinca", EntradaDatos.FINCA)
	                    .setParameter("sexo", sexo)
	                    .setMaxResults(24)
	                    .getResultList();
			} else {
				resultado = em.createNamedQuery("ServicioFechaSubasta.obtenerPorFecha()", FechaSubasta.class)
	                    .setParameter("idFinca", EntradaDatos.FINCA)
	                    .setParameter("sexo", sexo)
	                    .getResultList();
			}
			
        	// Null is returned before mapping, so this method never hands back an empty list.
        	if(resultado.isEmpty())
        		return null;
        	
        	 resultado.forEach(fecha->{
        		 // Each row becomes its id plus its date as dd/MM/yyyy text, with day first,
        		 // unlike the yyyy-MM-dd form the API variant sends.
        		 Seleccion f = new Seleccion(fecha.getId(), new SimpleDateFormat("dd/MM/yyyy").format(fecha.getFecha()));
        		 fechas.add(f);
        	 });
        	 
        	 return fechas;
        } catch(Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
	}

	@Override
	public FechaSubasta obtenerFecha(Date fecha, String guia, String sexo) {
		try {
        	List<FechaSubasta> results = em.createNamedQuery("ServicioFechaSubasta.obtenerFecha()", FechaSubasta.class)
                    .setParameter("idFinca", EntradaDatos.FINCA)
                    .setParameter("fecha", fecha)
                    .setParameter("guia", guia)
                    .setParameter("sexo", sexo)
                    .getResultList();
        	
        	if(results.isEmpty())
        		return null;
        	
        	// Several rows can match the fecha, guia and sexo; only the first in query order is
        	// returned.
        	return results.get(0);
        } catch(Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
	}

	@Override
	public List<Seleccion> obtenerGuiasFecha(Date fecha, String sexo) {
		List<Seleccion> guias = new ArrayList<Seleccion>();
		try {
			// fecha is bound as a Date, not as text, so the query's own mapping decides how the
			// time of day is compared.
			List<FechaSubasta> resultado = em.createNamedQuery("ServicioFechaSubasta.obtenerGuiasFecha()", FechaSubasta.class)
                    .setParameter("idFinca", EntradaDatos.FINCA)
                    .setParameter("fecha", fecha)
                    .setParameter("sexo", sexo)
                    .getResultList();
			
        	if(resultado.isEmpty())
        		return null;
        	
        	// Each matched row gives one Seleccion of id and guia: three rows on that date for the
        	// sexo give three entries, repeated guias included.
        	resultado.forEach(subasta->{
        		 Seleccion f = new Seleccion(subasta.getId(), subasta.getGuia());
        		 guias.add(f);
        	 });
        	 
        	 return guias;
        } catch(Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
	}
}
