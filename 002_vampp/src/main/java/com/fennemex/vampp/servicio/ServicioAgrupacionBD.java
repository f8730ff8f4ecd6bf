/*
 * Implements the Agrupacion service directly against JPA through the em EntityManager inherited
 * from ServicioBase, using named queries for lookups and deletion and persist for saving. Lookups
 * take the first row of the result list and return null when none match, and obtenerAgrupaciones
 * turns the entities into Seleccion id and name pairs. Error handling follows the same pattern as
 * ServicioAgrupacionAPI: the reads show a report window and throw ServicioExcepcion, eliminar
 * shows it and returns null, and guardar wraps failures in BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Agrupacion;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioAgrupacionBD extends ServicioBase implements ServicioAgrupacion {
	private static final Logger log = LoggerFactory.getLogger(ServicioAgrupacionBD.class);
	
	@Inject private VentanaUtil ventanaUtil;
	
	@Override
	public Agrupacion obtenerPorId(Integer id) {
		try {
			List<Agrupacion> resultado = null;
			// getResultList is used instead of getSingleResult, so no NoResultException or
			// NonUniqueResultException is raised; if several rows match, the first in query order
			// is returned.
			resultado = em.createNamedQuery("ServicioAgrupacion.obtenerPorId()")
											.setParameter("id", id)
											.getResultList();
			
			if (resultado.isEmpty()) return null;
			
			return resultado.get(0);
		} catch(Exception ex) {
			ex.printStackTrace();
			
			Map<String, String> variables = new HashMap<>();
			// Reflects over the fields of getClass(), the runtime class; values that cannot be
			// read are skipped without notice.
			Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this)));
				} catch (Exception e) {}
			});
			
			ventanaUtil.mostrar("Enviar Correo Electrónico", 
					EnviarCorreoElectronicoControlador.class, 
					new HashMap<String, Object>() {{ put("EXCEPCION", ex); 
													 put("VARIABLES",variables); }});
			throw new ServicioExcepcion("Ocurrió un error obteniendo area", ex);
	    }		
	}

	@Override
	public Agrupacion obtenerPorNombre(String nombre) {
		try {
			List<Agrupacion> resultado = null;
			resultado = em.createNamedQuery("ServicioAgrupacion.obtenerPorNombre()")
											.setParameter("nombre", nombre)
											.getResultList();

			if (resultado.isEmpty()) return null;
			
			return resultado.get(0);
		} catch(Exception ex) {
			ex.printStackTrace();
			
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this)));
				} catch (Exception e) {}
			});
			
			ventanaUtil.mostrar("Enviar Correo Electrónico", 
					EnviarCorreoElectronicoControlador.class, 
					new HashMap<String, Object>() {{ put("EXCEPCION", ex); 
													 put("VARIABLES",variables); }});
			throw new ServicioExcepcion("Ocurrió un error obteniendo area", ex);
	    }		
	}

	@Override
	public List<Seleccion> obtenerAgrupaciones(Integer idLicencia)  {
		try {
			List<Agrupacion> resultado = em.createNamedQuery("ServicioAgrupacion.obtenerAgrupaciones()")
										 .setParameter("idLicencia", idLicencia)
										 .getResultList();
			
			// No match returns null rather than an empty list, so callers need a null check before
			// iterating.
			if(resultado.isEmpty()){
				return null;
			}
			else{
				List<Seleccion> agrupaciones = new ArrayList<Seleccion>();
				for(Agrupacion agrupacion:resultado){
					// Each entity becomes Seleccion(id as text, name); for example, id 7 named
					// Norte gives Seleccion("7", "Norte"). A null id throws here and is reported
					// through the catch below.
					agrupaciones.add(new Seleccion(agrupacion.getId().toString(),agrupacion.getNombre()));
				}
				return agrupaciones;
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this)));
				} catch (Exception e) {}
			});
			
			ventanaUtil.mostrar("Enviar Correo Electrónico", 
					EnviarCorreoElectronicoControlador.class, 
					new HashMap<String, Object>() {{ put("EXCEPCION", ex); 
													 put("VARIABLES",variables); }});
			throw new ServicioExcepcion("Ocurrió un error obteniendo agrupaciones.", ex);
	    }			
	}

	@Override
	@Transactional
	public Agrupacion guardar(Agrupacion agrupacion) {
		try {
			// persist schedules the insert, and the SQL may run only at flush or commit, so some
			// constraint errors can surface after this method returns and outside this catch.
			em.persist(agrupacion);
			// Returns the argument itself, which em now manages.
			return agrupacion;
		} catch (Exception ex) {
            ex.printStackTrace();
            throw new BeanException(ex);			
        }
	}

	@Override
	@Transactional
	public Boolean eliminar(Integer id) {
		try {
			Integer totalRegistros = 0;
			// executeUpdate returns the count of affected rows and bypasses the persistence
			// context, so an Agrupacion already loaded in em is not marked as removed.
			totalRegistros = em.createNamedQuery("ServicioAgrupacion.eliminarPorId()")
				 		 .setParameter("id", id)
				 		 .executeUpdate();
			
			// One or more deleted rows gives true; zero rows, for example for an unknown id, gives
			// false.
			return (totalRegistros > 0);
		} catch (Exception ex) {
			ex.printStackTrace();
			
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this)));
				} catch (Exception e) {}
			});
			
			ventanaUtil.mostrar("Enviar Correo Electrónico", 
					EnviarCorreoElectronicoControlador.class, 
					new HashMap<String, Object>() {{ put("EXCEPCION", ex); 
													 put("VARIABLES",variables); }});
			// Null signals an error, separate from false for no matching row.
			return null;
	    }		
	}

}
