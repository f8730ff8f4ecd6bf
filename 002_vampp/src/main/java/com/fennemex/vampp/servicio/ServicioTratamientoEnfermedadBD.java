/*
 * Implements the disease-treatment service with JPA, using the entity manager em inherited from
 * ServicioBase. Lookups run named queries bound by parameter name, and the single-entity lookups
 * take the first row of a result list. guardar and eliminar delegate to ServicioBase inside a
 * @Transactional boundary. Error handling matches the API variant: lookups and eliminar open the
 * email window, while guardar logs and throws BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.TratamientoEnfermedad;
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

public class ServicioTratamientoEnfermedadBD extends ServicioBase implements ServicioTratamientoEnfermedad {

	// Constantes
	private static final Logger log = LoggerFactory.getLogger(ServicioTratamientoEnfermedadBD.class);

	// Variables
	@Inject
	private VentanaUtil ventanaUtil;

	@Override
	public List<TratamientoEnfermedad> obtenerPorIdEnfermedad(Integer idEnfermedad) {
		try {
			// The query name must match a named query registered for the persistence unit. No
			// matching rows gives an empty list, and null comes only from the catch.
			List<TratamientoEnfermedad> resultado = em.createNamedQuery(
				"ServicioTratamientoEnfermedad.obtenerPorIdEnfermedad()", TratamientoEnfermedad.class)
					.setParameter("idEnfermedad", idEnfermedad)
					.getResultList();
			return resultado;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			// getDeclaredFields lists only fields declared on the runtime class itself, so em
			// inherited from ServicioBase is not included in the map.
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
				new HashMap<String, Object>() {
					{
						put("EXCEPCION", ex);
						put("VARIABLES", variables);
					}
				});
			return null;
		}
	}

	@Override
	public TratamientoEnfermedad obtenerPorIdEnfermedadProducto(Integer idEnfermedad, Integer idProducto) {
		try {
			// Using getResultList instead of getSingleResult means zero or several matches do not
			// throw NoResultException or NonUniqueResultException.
			List<TratamientoEnfermedad> resultado = em.createNamedQuery(
				"ServicioTratamientoEnfermedad.obtenerPorIdEnfermedadProducto()", TratamientoEnfermedad.class)
					.setParameter("idEnfermedad", idEnfermedad)
					.setParameter("idProducto", idProducto)
					.getResultList();
			if (resultado == null || resultado.isEmpty()) {
				return null;
			}
			// When several rows match, the first one in the query's order is returned.
			return resultado.get(0);
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
				new HashMap<String, Object>() {
					{
						put("EXCEPCION", ex);
						put("VARIABLES", variables);
					}
				});
			return null;
		}
	}

	@Override
	public TratamientoEnfermedad obtenerPorIdEnfermedadProcedimientoMedico(Integer idEnfermedad,
			Integer idProcedimientoMedico) {
		try {
			// This follows the same first-row rule, keyed by disease and medical procedure.
			List<TratamientoEnfermedad> resultado = em.createNamedQuery(
				"ServicioTratamientoEnfermedad.obtenerPorIdEnfermedadProcedimientoMedico()",
				TratamientoEnfermedad.class)
					.setParameter("idEnfermedad", idEnfermedad)
					.setParameter("idProcedimientoMedico", idProcedimientoMedico)
					.getResultList();
			if (resultado == null || resultado.isEmpty()) {
				return null;
			}
			return resultado.get(0);
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
				new HashMap<String, Object>() {
					{
						put("EXCEPCION", ex);
						put("VARIABLES", variables);
					}
				});
			return null;
		}
	}

	@Override
	public Integer contarUsoProducto(Integer idProducto) {
		try {
			// The query is untyped, so its single result arrives as Object and is converted by
			// Util.convertirAInteger. Only the product is filtered here, whereas the API variant
			// also sends a farm id.
			Object result = em.createNamedQuery("ServicioTratamientoEnfermedad.contarUsoProducto()")
				.setParameter("idProducto", idProducto)
				.getSingleResult();
			if (result != null) {
				return Util.convertirAInteger(result);
			}
			// A null single result is reported as a count of 0.
			return 0;
		} catch (Exception ex) {
			// Any query failure, including the absence of a result row, yields null without
			// opening the window.
			ex.printStackTrace();
			return null;
		}
	}

	@Override
	@Transactional
	public TratamientoEnfermedad guardar(Object object) {
		try {
			// ServicioBase.guardar does the persisting, and its Object result is cast back to
			// TratamientoEnfermedad.
			return (TratamientoEnfermedad) super.guardar(object);
		} catch (Exception e) {
			log.error("ServicioTratamientoEnfermedad.guardar({})", object.toString(), e);
			throw new BeanException(e);
		}
	}

	@Override
	@Transactional
	public Boolean eliminar(Object object) {
		try {
			// The removal is done by ServicioBase.eliminar, and its Boolean result is returned
			// unchanged.
			return super.eliminar(object);
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
				new HashMap<String, Object>() {
					{
						put("EXCEPCION", ex);
						put("VARIABLES", variables);
					}
				});
			// The exception is rethrown with its cause after the window has been shown.
			throw new ServicioExcepcion("Ocurrió un error eliminando el tratamiento de enfermedad", ex);
		}
	}
}
