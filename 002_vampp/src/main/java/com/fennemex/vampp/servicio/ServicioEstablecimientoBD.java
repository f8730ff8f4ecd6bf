/*
 * Implements ServicioEstablecimiento with named queries on the em inherited from ServicioBase.
 * Writes are delegated to ServicioBase's guardar, actualizar and eliminar from @Transactional
 * methods. Each lookup returns null when the query finds no rows, and only the first row when it
 * finds several. On any exception the lookups follow the same error path as the API version: stack
 * trace, reflective field map, ventanaUtil.mostrar, then ServicioExcepcion. Writes only log the
 * failure and rethrow it as BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Establecimiento;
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

public class ServicioEstablecimientoBD extends ServicioBase implements ServicioEstablecimiento {
	
	private static final Logger log = LoggerFactory.getLogger(ServicioEstablecimientoBD.class);
	
	/**
	 * The only injected field here; em comes from ServicioBase.
	 */
	@Inject
	private VentanaUtil ventanaUtil;
	
	@Override
	public Establecimiento obtenerPorId(Integer id) {
		try {
			// The query is untyped, so the raw result list is assigned to List<Establecimiento>
			// without any element check here.
			List<Establecimiento> result = em.createNamedQuery("ServicioEstablecimiento.obtenerPorId()").setParameter("id", id).getResultList();
			if (result.isEmpty()) {
				return null;
			}
			// If the query returns more than one row for the id, only the first is returned.
			return result.get(0);
		} catch(Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try { variables.put(campo.getName(), String.valueOf(campo.get(this))); } catch(Exception e) {} 
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String,Object>() {{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error obteniendo establecimiento", ex);
		}
	}
	
	/**
	 * Reuses the obtenerEstablecimientos() named query and turns each row into a Seleccion built
	 * from its id and codigo.
	 */
	@Override
	public List<Seleccion> consultarEstablecimientosFinca(Integer idFinca) {
		try {
			List<Establecimiento> resultado = em.createNamedQuery("ServicioEstablecimiento.obtenerEstablecimientos()").setParameter("idFinca", idFinca).getResultList();
			// An empty result returns null, not an empty list, so callers must check for null.
			if (resultado.isEmpty()) {
				return null;
			}
			// Example: rows (id 5, codigo "A1") and (id 7, codigo "B2") become [Seleccion(5,
			// "A1"), Seleccion(7, "B2")], kept in query order.
			List<Seleccion> establecimientos = new ArrayList<>();
			for (Establecimiento establecimiento : resultado) {
				 establecimientos.add(new Seleccion(establecimiento.getId(),establecimiento.getCodigo()));
			}
			return establecimientos;
		} catch(Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try { variables.put(campo.getName(), String.valueOf(campo.get(this))); } catch(Exception e) {} 
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String,Object>() {{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error obteniendo localizaciones de Comercio.", ex);
		}
	}
	
	@Override
	public List<Establecimiento> obtenerEstablecimientos(Integer idFinca) {
		try {
			List<Establecimiento> resultado = em.createNamedQuery("ServicioEstablecimiento.obtenerEstablecimientos()").setParameter("idFinca", idFinca).getResultList();
			// Runs the same query as consultarEstablecimientosFinca and returns the entities as
			// fetched, or null when none match.
			if (resultado.isEmpty()) {
				return null;
			}
			return resultado;
		} catch(Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try { variables.put(campo.getName(), String.valueOf(campo.get(this))); } catch(Exception e) {} 
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String,Object>() {{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error obteniendo localizaciones de Comercio.", ex);
		}
	}
	
	@Override
	public Establecimiento obtenerPorNombre(Integer idFinca, String nombre) {
		try {
			List<Establecimiento> result = em.createNamedQuery("ServicioEstablecimiento.obtenerPorNombre()")
													.setParameter("idFinca", idFinca)
													.setParameter("nombre", nombre)
													.getResultList();
			// Both finca and name must match; when several rows match, the first in query order is
			// returned.
			if (result.isEmpty()) {
				return null;
			}
			return result.get(0);
		} catch(Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try { variables.put(campo.getName(), String.valueOf(campo.get(this))); } catch(Exception e) {} 
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String,Object>() {{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error obteniendo establecimiento", ex);
		}
	}
	
	@Override
	public Establecimiento obtenerPorCodigo(Integer idFinca, String codigo) {
		try {
			List<Establecimiento> result = em.createNamedQuery("ServicioEstablecimiento.obtenerPorCodigo()")
															.setParameter("idFinca", idFinca)
															.setParameter("codigo", codigo)
															.getResultList();
			// Both finca and codigo must match; when several rows match, only the first is
			// returned.
			if (result.isEmpty()) {
				return null;
			}
			return result.get(0);
		} catch(Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try { variables.put(campo.getName(), String.valueOf(campo.get(this))); } catch(Exception e) {} 
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String,Object>() {{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error obteniendo establecimiento", ex);
		}
	}

	@Override
	@Transactional
	public Establecimiento guardar(Object object) {
		try {
			return (Establecimiento) super.guardar(object);  
		} catch(Exception e) {
			// Failures, including a failed cast of the result, are logged with the argument and
			// rethrown as BeanException; writes never reach ventanaUtil.
			log.error("ServicioEstablecimiento.guardar({})", object.toString(), e);
			throw new BeanException(e);
		}
	}

	@Override
	@Transactional
	public Establecimiento actualizar(Object object) {
		try {
			return (Establecimiento) super.actualizar(object);
		} catch(Exception e) {
			log.error("ServicioEstablecimiento.actualizar({})", object.toString(), e);
			throw new BeanException(e);
		}
	}
	
	/**
	 * Returns whatever ServicioBase.eliminar reports; the whole object is passed on, whereas the
	 * API version sends only its id.
	 */
	@Override
	@Transactional
	public Boolean eliminar(Object object) {
		try {
			return super.eliminar(object);
		} catch(Exception e) {
			log.error("ServicioEstablecimiento.eliminar({})", object.toString(), e);
			throw new BeanException(e);
		}
	}
	
	

}
