/*
 * Reads and writes FechaMedida rows through the JPA EntityManager em inherited from ServicioBase,
 * using named queries. Writes delegate to the base class under Guice @Transactional, and reads
 * wrap every failure in ServicioExcepcion. Several lookups are fixed to EntradaDatos.FINCA instead
 * of taking an id. On failure, eliminar, obtenerFechaAnterior and obtenerUltimaFecha first
 * snapshot this object's fields by reflection and open the EnviarCorreoElectronicoControlador
 * window with the exception, then rethrow, so the caller gets both a window and an exception.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.FechaMedida;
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

public class ServicioFechaMedidaBD extends ServicioBase implements ServicioFechaMedida {
    
	private static final Logger log = LoggerFactory.getLogger(ServicioFechaMedidaBD.class);
	
	@Inject
    private Util util;
	
	@Inject
    private VentanaUtil ventanaUtil;

    /**
     * Saves through super.actualizar, the same base call that actualizar makes. Any failure is
     * logged with the argument and rethrown as BeanException; a returned object that is not a
     * FechaMedida fails the cast inside the try and ends the same way.
     */
    @Transactional
    @Override
    public FechaMedida guardar(Object object) {
        try{
    		FechaMedida fechaMedida = (FechaMedida) super.actualizar(object);
    		return fechaMedida;
    	}catch(Exception e){
    		log.error("ServicioFechaMedida.guardar({})", object.toString(), e);
    		throw new BeanException(e);
    	}
    }
    
    /**
     * Same delegation as guardar, but a failure is printed to standard error rather than sent to
     * the logger before it becomes a BeanException.
     */
    @Transactional
    @Override
    public FechaMedida actualizar(Object object) {
    	try{
    		FechaMedida fechaMedida = (FechaMedida) super.actualizar(object);
    		return fechaMedida;
    	} catch(Exception ex) {
    		ex.printStackTrace();
    		throw new BeanException(ex);
    	}
    }

    /**
     * Returns true once the base delete completes and never returns false, because every failure
     * ends in ServicioExcepcion.
     */
    @Transactional
    @Override
    public Boolean eliminar(Object object)  {
        try {
            super.eliminar(object);
            return true;
        } catch (Exception ex){
        	ex.printStackTrace();
        	Map<String,String> variables = new HashMap<String,String>();
        	// Records each field declared on the runtime class of this object as its name mapped
        	// to String.valueOf(value). Fields that cannot be read are skipped silently, so
        	// gathering diagnostics cannot replace the original exception.
        	Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
        		try {
        			variables.put(campo.getName(),String.valueOf(campo.get(this)));
				} catch (Exception e) {
				}
        	});
        	// The double-brace map is an anonymous HashMap subclass holding the exception under
        	// EXCEPCION and the field snapshot under VARIABLES. The window opens before the
        	// exception is thrown.
        	ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, 
    				new HashMap<String,Object>() {{ put("EXCEPCION", ex); put("VARIABLES",variables);}});
        	throw new ServicioExcepcion("Ocurrió un error eliminando fechaMedida", ex);
        }
    }
    
    /**
     * getResultList is used instead of getSingleResult, so an unknown id yields null rather than
     * an exception; with several matches the first in query order is returned.
     */
    @Override
    public FechaMedida obtenerPorId(Integer id) {
    	try{
    		List<FechaMedida> results = em.createNamedQuery("ServicioFechaMedida.obtenerPorId()", FechaMedida.class)
    		    								.setParameter("id", id)
    		    								.getResultList();
    		if(results.isEmpty()){
    			return null;
    		}
    		return results.get(0);
    	} catch(Exception ex){
			ex.printStackTrace();
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
    }
    
    /**
     * Returns null, not an empty list, when nothing matches idFinca, so callers must null-check
     * before iterating.
     */
    @Override
    public List<FechaMedida> obtenerPorFinca(Integer idFinca) {
    	try{
    		List<FechaMedida> results = em.createNamedQuery("ServicioFechaMedida.obtenerPorFinca()", FechaMedida.class)
    		    								.setParameter("idFinca", idFinca)
    		    								.getResultList();
    		if(results.isEmpty()){
    			return null;
    		}
    		return results;
    	} catch(Exception ex){
			ex.printStackTrace();
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
    }
    
    /**
     * A seleccion of "24" caps the query at 24 rows and any other string fetches all of them; with
     * 30 matching rows that gives 24 or 30 entries. Each row becomes a Seleccion of its id and its
     * date as dd/MM/yyyy text, with one-digit days and months zero-padded. No rows gives null, and
     * a null seleccion throws inside the try and surfaces as ServicioExcepcion.
     */
    @Override
    public List<Seleccion> obtenerFechas(Integer idFinca, String seleccion) {
    	List<Seleccion> fechas = new ArrayList<Seleccion>();
    	List<FechaMedida> resultado;
		try {
			if(seleccion.equals("24")){
	        	resultado = em.createNamedQuery("ServicioFechaMedida.obtenerPorFecha()", FechaMedida.class)
							.setParameter("idFinca", idFinca)
							.setMaxResults(24)
							.getResultList();
	        } else {
	        	resultado = em.createNamedQuery("ServicioFechaMedida.obtenerPorFecha()", FechaMedida.class)
						.setParameter("idFinca", idFinca)
						.getResultList();
	        }
	        if(resultado.isEmpty() ){
	            return null;
	        }
			resultado.forEach(fecha -> { 
				Seleccion f = new Seleccion(fecha.getId(), 
						new SimpleDateFormat("dd/MM/yyyy")
							.format(fecha.getFecha()));
				fechas.add(f);
			});
			return fechas;
		} catch(Exception ex) {
			ex.printStackTrace();
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
    }

    /**
     * Matches the exact fecha within EntradaDatos.FINCA. It returns null when there is no match
     * and the first row when there are several.
     */
    @Override
	public FechaMedida obtenerFecha(Date fecha) {
		try{
			List<FechaMedida> results = em.createNamedQuery("ServicioFechaMedida.obtenerFecha()", FechaMedida.class)
			    								.setParameter("fecha", fecha)
			    								.setParameter("idFinca", EntradaDatos.FINCA)
			    								.getResultList();
			if(results.isEmpty()){
				return null;
			}
			return results.get(0);
		} catch(Exception ex){
			ex.printStackTrace();
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}
    
    /**
     * The named query is untyped, so its elements are not checked on assignment; reading get(0) as
     * a FechaMedida, and casting its fecha to java.sql.Date, both need the runtime types to match,
     * and a mismatch lands in the catch. An empty result returns null.
     */
    @Override
	public Date obtenerFechaAnterior(Date fechaActual) {
		try{
			List<FechaMedida> resultado = em.createNamedQuery("ServicioFechaMedida.obtenerFechaAnterior()").
					setParameter("idFinca", EntradaDatos.FINCA).
					setParameter("fecha",fechaActual).getResultList();
			if(resultado == null || resultado.isEmpty()){
				return null;
			}
			java.sql.Date fecha = (java.sql.Date)resultado.get(0).getFecha();
			return util.convertirASQLDate(fecha);
		} catch(Exception ex) {
			ex.printStackTrace();
			Map<String,String> variables = new HashMap<String,String>();
        	Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
        		try {
        			variables.put(campo.getName(),String.valueOf(campo.get(this)));
				} catch (Exception e) {
				}
        	});
        	ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, 
    				new HashMap<String,Object>() {{ put("EXCEPCION", ex); put("VARIABLES",variables);}});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}
    
    /**
     * Reuses the obtenerPorFecha query with no row limit and treats its first row as the latest
     * date, so the answer depends on that query's ordering; every row is loaded even though only
     * one is used.
     */
    @Override
	public Date obtenerUltimaFecha() {
    	try{
    		List<FechaMedida> resultado = em.createNamedQuery("ServicioFechaMedida.obtenerPorFecha()").
					setParameter("idFinca", EntradaDatos.FINCA).getResultList();
    		if(resultado == null || resultado.isEmpty()){
    			return null;
    		}
    		java.sql.Date fecha = (java.sql.Date)resultado.get(0).getFecha();
    		return util.convertirASQLDate(fecha);
    	} catch(Exception ex) {
    		ex.printStackTrace();
    		Map<String,String> variables = new HashMap<String,String>();
        	Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
        		try {
        			variables.put(campo.getName(),String.valueOf(campo.get(this)));
				} catch (Exception e) {
				}
        	});
        	ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, 
    				new HashMap<String,Object>() {{ put("EXCEPCION", ex); put("VARIABLES",variables);}});
    		throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
    	}
	}
    
}
