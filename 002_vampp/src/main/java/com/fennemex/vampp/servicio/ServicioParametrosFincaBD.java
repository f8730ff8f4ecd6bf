/*
 * Implements ServicioParametrosFinca against the local database. Reads run named queries with
 * idFinca, plus fecha or nombre where present, bound as parameters. guardar and actualizar
 * delegate to the ServicioBase methods and cast the result. guardar, actualizar and
 * eliminarParametros carry Guice's @Transactional, and the reads do not. Each method catches any
 * exception, prints it, hands it with a map of field values to ventanaUtil.mostrar, and returns
 * null instead of propagating it.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.ParametrosFinca;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioParametrosFincaBD extends ServicioBase implements ServicioParametrosFinca {

	private static final Logger log = LoggerFactory.getLogger(ServicioParametrosFincaBD.class);

	@Inject
	private VentanaUtil ventanaUtil;
	
	
	
	
	@Override
	public List<ParametrosFinca> obtenerPorFinca(Integer idFinca) {
		try {
			// getResultList returns an empty list, not null, when no rows match. A null from this
			// method therefore means an exception was caught.
			List<ParametrosFinca> resultado = em.createNamedQuery("ServicioParametrosFinca.obtenerPorFinca()", ParametrosFinca.class)
				.setParameter("idFinca", idFinca)
				.getResultList();
			return resultado;
		}catch(Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables=new HashMap<>();
			// getDeclaredFields lists only fields declared on the runtime class itself, so state
			// inherited from ServicioBase is not in the snapshot.
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(a-> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this))) ;
				}catch(Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",	EnviarCorreoElectronicoControlador.class,new HashMap<String,Object>(){{
				put("EXCEPCION",ex);
				put("VARIABLES",variables);
			}});
			return null;
		}	
	}
	
	@Override
	public List<ParametrosFinca> obtenerPorFincaFecha(Integer idFinca, Date fecha) {
		try {
			// fecha is bound as a Date object here, whereas the API implementation sends it as
			// yyyy-MM-dd text.
			List<ParametrosFinca> resultado = em.createNamedQuery("ServicioParametrosFinca.obtenerPorFincaFecha()", ParametrosFinca.class)
				.setParameter("idFinca", idFinca)
				.setParameter("fecha", fecha)
				.getResultList();
			return resultado;
		}catch(Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables=new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(a-> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this))) ;
				}catch(Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",	EnviarCorreoElectronicoControlador.class,new HashMap<String,Object>(){{
				put("EXCEPCION",ex);
				put("VARIABLES",variables);
			}});
			return null;
		}	
	}

	@Override
	public ParametrosFinca obtenerPorNombre(Integer idFinca, String nombre) {
		try {
			// getSingleResult throws both when no row matches and when more than one does. Either
			// case lands in the catch, so an unknown nombre shows the error window and returns
			// null.
			ParametrosFinca resultado = em.createNamedQuery("ServicioParametrosFinca.obtenerPorNombre()", ParametrosFinca.class)
				.setParameter("idFinca", idFinca)
				.setParameter("nombre", nombre)
				.getSingleResult();
			return resultado;
		}catch(Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables=new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(a-> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this))) ;
				}catch(Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",	EnviarCorreoElectronicoControlador.class,new HashMap<String,Object>(){{
				put("EXCEPCION",ex);
				put("VARIABLES",variables);
			}});
			return null;
		}	
	}
	
	@Override
	@Transactional
	public ParametrosFinca guardar(Object object) {
		try {
			// The result of ServicioBase.guardar is cast to ParametrosFinca. A failed cast is
			// caught like any other error and yields null.
			ParametrosFinca parametrosFinca = (ParametrosFinca) super.guardar(object);
			return parametrosFinca;			
		}catch(Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables=new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(a-> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this))) ;
				}catch(Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",	EnviarCorreoElectronicoControlador.class,new HashMap<String,Object>(){{
				put("EXCEPCION",ex);
				put("VARIABLES",variables);
			}});
			return null;
		}	
	}

	@Override
	@Transactional
	public ParametrosFinca actualizar(Object object) {
		try {
			// The same delegation and cast as guardar, using ServicioBase.actualizar.
			ParametrosFinca parametrosFinca = (ParametrosFinca) super.actualizar(object);
			return parametrosFinca;			
		}catch(Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables=new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(a-> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this))) ;
				}catch(Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",	EnviarCorreoElectronicoControlador.class,new HashMap<String,Object>(){{
				put("EXCEPCION",ex);
				put("VARIABLES",variables);
			}});
			return null;
		}	
	}

	@Transactional
	@Override
	public Integer eliminarParametros(Integer idFinca) {
		try {
			// Created without a result class because executeUpdate returns the number of rows
			// affected, not entities. With no matching rows the result is 0.
			Integer resultado = em.createNamedQuery("ServicioParametrosFinca.eliminarParametros()")
			.setParameter("idFinca", idFinca)
			.executeUpdate();
			return resultado;
		}catch(Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables=new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(a-> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this))) ;
				}catch(Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",	EnviarCorreoElectronicoControlador.class,new HashMap<String,Object>(){{
				put("EXCEPCION",ex);
				put("VARIABLES",variables);
			}});
			return null;
		}	
	}

}
