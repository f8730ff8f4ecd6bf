/*
 * Implements ServicioFechaPeso over the JPA EntityManager em from ServicioBase, using named
 * queries filtered by EntradaDatos.FINCA or a given idFinca, and by sexo where passed. Writes
 * delegate to the base guardar, actualizar and eliminar under Guice @Transactional and turn any
 * failure into a logged BeanException. The two latest-date lookups use getSingleResult and pass
 * the java.sql.Date through util.convertirASQLDate. On failure they open the
 * EnviarCorreoElectronicoControlador window with a reflection snapshot before throwing
 * ServicioExcepcion, while the other reads just print and wrap.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.FechaPeso;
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

public class ServicioFechaPesoBD extends ServicioBase implements ServicioFechaPeso{
	
	private static final Logger log = LoggerFactory.getLogger(ServicioFechaPesoBD.class);

	@Inject
    private VentanaUtil ventanaUtil;
	
	@Inject
	private Util util;
	
	/**
	 * The query yields a scalar that is cast straight to java.sql.Date. getSingleResult throws
	 * when there is no row or more than one, so an empty result opens the window and throws
	 * instead of returning null as the HTTP version can.
	 */
	@Override
	public Date obtenerFechaUltimoRegistro(Date fechaRegistro) {
		try {			
			Object resultado = em.createNamedQuery("ServicioFechaPesos.obtenerFechaAnterior()").
					setParameter("fechaRegistro", fechaRegistro).
					setParameter("idFinca",EntradaDatos.FINCA).
					getSingleResult();
			
			java.sql.Date fecha = (java.sql.Date) resultado;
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
	 * Same single-scalar pattern for the latest date under EntradaDatos.FINCA; no matching row
	 * ends in ServicioExcepcion.
	 */
	@Override
	public Date obtenerUltimaFechaRegistrada() {
		try {			
			Object resultado = em.createNamedQuery("ServicioFechaPesos.obtenerUltimaFechaRegistrada()")
					.setParameter("idFinca", EntradaDatos.FINCA)
					.getSingleResult();
			
			java.sql.Date fecha = (java.sql.Date) resultado;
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
	  * Works like the FechaMedida version but is also filtered by sexo. A seleccion of "24" keeps
	  * the first 24 rows and anything else keeps all, each mapped to a Seleccion of id and
	  * dd/MM/yyyy text. No rows gives null, and a null seleccion surfaces as ServicioExcepcion.
	  */
	 @Override
	 public List<Seleccion> obtenerFechas(Integer idFinca, String sexo, String seleccion) {
		 List<Seleccion> fechas = new ArrayList<Seleccion>();
	    	List<FechaPeso> resultado;
			try {
		        if(seleccion.equals("24")){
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
	  * Because of getSingleResult, an unknown idFechaPeso throws NoResultException, which is
	  * wrapped in ServicioExcepcion instead of returning null.
	  */
	 @Override
	 public FechaPeso obtenerPorId(Integer idFechaPeso) {

			try {
				FechaPeso resultado = em.createNamedQuery("ServicioFechaPeso.obtenerPorId()", FechaPeso.class)
										.setParameter("idFechaPeso", idFechaPeso)
										.getSingleResult();
				return resultado;
				
			} catch(Exception ex) {
				ex.printStackTrace();
				throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
			}
		}
		
		/**
		 * Matches the exact fecha and sexo under EntradaDatos.FINCA. It returns the first row in
		 * query order when there are several and null when there are none.
		 */
		@Override
		public FechaPeso obtenerPorFecha(Date fecha, String sexo) {
			try{
				List<FechaPeso> resultado = em.createNamedQuery("ServicioFechaPeso.obtenerPorFechaSexo()", FechaPeso.class)
								.setParameter("idFinca", EntradaDatos.FINCA)
						 		.setParameter("fecha", fecha)
						 		.setParameter("sexo", sexo)
						 		.getResultList();
				
				if(resultado == null || resultado.isEmpty() ){
		            return null;
		        }
				
				return resultado.get(0);
			} catch(Exception ex){
				ex.printStackTrace();
				throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
			}
		}
		
		/**
		 * Saving goes through super.guardar, not super.actualizar as in the FechaMedida service.
		 * The cast sits inside the try, so a returned object of another type also becomes
		 * BeanException.
		 */
		@Transactional
		@Override
		public FechaPeso guardar(Object object){
			try{
				return (FechaPeso) super.guardar(object);
			}catch(Exception e){
	    		log.error("ServicioFechaPeso.guardar({})", object.toString(), e);
	    		throw new BeanException(e);
	    	}
	    }
	    
	    @Transactional
	    @Override
	    public FechaPeso actualizar(Object object){
	    	try{
	    		return (FechaPeso) super.actualizar(object);
	    	}catch(Exception e){
	    		log.error("ServicioFechaPeso.actualizar({})", object.toString(), e);
	    		throw new BeanException(e);
	    	}
	    }
	    
		/**
		 * Passes the base eliminar result through unchanged instead of always answering true.
		 */
		@Transactional
		@Override
		public Boolean eliminar(Object object){		
			try{
	    		return super.eliminar(object);
	    	}catch(Exception e){
	    		log.error("ServicioFechaPeso.eliminar({})", object.toString(), e);
	    		throw new BeanException(e);
	    	}
		}
}
