/*
 * Reads, counts, saves and deletes Eid records through the JPA entity manager em inherited from
 * ServicioBase. Reads use named queries, and writes go through the ServicioBase save and delete
 * methods. On failure every method except guardar prints the stack trace, copies each field
 * declared on the runtime class into a name-to-text map, and opens the error-mail window with the
 * exception and that map. After the window, the lookups return null, while contarEstablecimiento
 * and eliminar throw ServicioExcepcion. guardar only logs and throws BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Eid;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioEidBD extends ServicioBase implements ServicioEid {
	private static final Logger						log	= LoggerFactory.getLogger(ServicioEidBD.class);
	/**
	 * Each catch block except guardar's uses this to open the window, so it must be injected
	 * before any failure, or the catch block itself fails.
	 */
	@Inject
	private VentanaUtil								ventanaUtil;

	@Override
	public List<Eid> obtenerPorIdAnimal(Integer idAnimal) {
		try {
			// Returns every match for the animal id, which can be an empty list; this method
			// returns null only when the query fails.
			List<Eid> resultado = em
				.createNamedQuery("ServicioEid.obtenerPorIdAnimal()", Eid.class)
				.setParameter("idAnimal", idAnimal)
				.getResultList();
			return resultado;
			
		} catch (Exception ex) {
			
			ex.printStackTrace();
			// Values are captured with String.valueOf, so null fields appear as "null"; a field
			// that cannot be read is left out of the map.
			Map<String, String> variables = new HashMap<>();
			Arrays
				.asList(getClass().getDeclaredFields())
				.forEach(
					campo -> {
						try {
							variables.put(campo.getName(), String.valueOf(campo.get(this)));
						} catch (Exception e) {
						}
					});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
					
				}
			});
			
			return null;
		}
	}

	@Override
	public Eid obtenerPorEic(String eic) {
		try {
			List<Eid> resultado = em.createNamedQuery("ServicioEid.obtenerPorEic()", Eid.class)
				.setParameter("eic", eic)
				.getResultList();
			// An empty lookup and a failed lookup both yield null; when several rows share the
			// eic, only the first in query order is returned.
			if (resultado == null || resultado.isEmpty()) {
				return null;
			}
			return resultado.get(0);
			
		} catch (Exception ex) {
			
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays
				.asList(getClass().getDeclaredFields())
				.forEach(
					campo -> {
						try {
							variables.put(campo.getName(), String.valueOf(campo.get(this)));
						} catch (Exception e) {
						}
					});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			
			return null;
		}
	}

	@Override
	public Integer contarEstablecimiento(Integer idEstablecimiento) {
		try {
			Object result = em
				.createNamedQuery("ServicioEid.contarEstablecimiento()")
				.setParameter("idEstablecimiento", idEstablecimiento)
				.getSingleResult();
			// getSingleResult gives an untyped value whose numeric type depends on the query, so
			// it is converted to Integer through Util.convertirAInteger.
			return Util.convertirAInteger(result);
			
		} catch (Exception ex) {
			
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays
				.asList(getClass().getDeclaredFields())
				.forEach(
					campo -> {
						try {
							variables.put(campo.getName(), String.valueOf(campo.get(this)));
						} catch (Exception e) {
						}
					});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error obteniendo eid", ex);
			
		}
	}

	@Override
	@Transactional
	public Eid guardar(Object object) {
		try {
			// A result that is not an Eid raises ClassCastException inside the try, so it also
			// reaches the caller as BeanException.
			Eid eid = (Eid) super.guardar(object);
			return eid;
		} catch (Exception e) {
			log.error("ServicioEid.guardar()", object.toString(), e);
			throw new BeanException(e);
		}
	}

	@Override
	@Transactional
	public Boolean eliminar(Object object) {
		try {
			super.eliminar(object);
			// This method returns only true; any failure in the delete throws ServicioExcepcion
			// instead of returning false.
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays
				.asList(getClass().getDeclaredFields())
				.forEach(
					campo -> {
						try {
							variables.put(campo.getName(), String.valueOf(campo.get(this)));
						} catch (Exception e) {
						}
					});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error eliminando el salida", ex);
		}
	}

}
