/*
 * Implements the feeding-strategy service against the database through the EntityManager em
 * inherited from ServicioBase. Lookups run named queries and return the first row or null, and
 * obtenerPorGrupo is limited to the farm in EntradaDatos.FINCA. Writes delegate to the
 * ServicioBase save, update and delete methods under @Transactional. On failure, most methods
 * print the stack trace and open an e-mail window with the exception and this object's declared
 * fields, then either return null or throw ServicioExcepcion. guardar instead logs and throws
 * BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.EstrategiaAlimentacion;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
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

public class ServicioEstrategiaAlimentacionBD extends ServicioBase implements ServicioEstrategiaAlimentacion {

	private static final Logger log = LoggerFactory.getLogger(ServicioEstrategiaAlimentacionBD.class);

	@Inject
	private VentanaUtil ventanaUtil;

	@Override
	public EstrategiaAlimentacion obtenerPorId(Integer id) {
		try {
			// getResultList is used instead of getSingleResult, so no rows gives null and several
			// rows give the first in the query's order without an error.
			List<EstrategiaAlimentacion> resultados = em.createNamedQuery("ServicioEstrategiaAlimentacion.obtenerPorId()", EstrategiaAlimentacion.class)
					.setParameter("id", id)
					.getResultList();

			if (resultados.isEmpty())
				return null;

			return resultados.get(0);

		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			// Only fields declared on this class are captured, here log and ventanaUtil; em from
			// ServicioBase is not part of the snapshot.
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(a->{try{variables.put(a.getName(), String.valueOf(a.get(this)));}catch(Exception e){}});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			return null;
		}
	}
	
	@Override
	public EstrategiaAlimentacion obtenerPorGrupo(String grupo) {
		try {
			List<EstrategiaAlimentacion> resultado = new ArrayList<>();
			resultado = em.createNamedQuery("ServicioEstrategiaAlimentacion.obtenerPorGrupo()", EstrategiaAlimentacion.class)
				.setParameter("idFinca", EntradaDatos.FINCA)
				.setParameter("grupo", grupo)
				.getResultList();

			// As in obtenerPorId, an empty result is reported as null and only the first matching
			// row is returned.
			if (resultado.isEmpty())
				return null;
			return resultado.get(0);
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(a->{try{variables.put(a.getName(), String.valueOf(a.get(this)));}catch(Exception e){}});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			// A query failure is rethrown as ServicioExcepcion after the window, whereas
			// obtenerPorId returns null for the same kind of failure.
			throw new ServicioExcepcion("Ocurrió un error obteniendo localizaciones de Comercio.", ex);
		}
	}
	
	@Override
	@Transactional
	public EstrategiaAlimentacion guardar(Object object) {
		try {
			// If super.guardar returns some other type, the ClassCastException is raised inside
			// the try and ends up wrapped in BeanException.
			EstrategiaAlimentacion estrategiaAlimentacion = (EstrategiaAlimentacion)super.guardar(object);
			return  estrategiaAlimentacion;
		} catch (Exception e) {
			log.error("ServicioEstrategiaAlimentacion.guardar({})", object.toString(), e);
			throw new BeanException(e);
		}
	}
	
	@Override
	@Transactional
	public EstrategiaAlimentacion actualizar(Object object) {
		try {
			EstrategiaAlimentacion estrategiaAlimentacion = (EstrategiaAlimentacion) super.actualizar(object);
			return  estrategiaAlimentacion;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(a->{try{variables.put(a.getName(), String.valueOf(a.get(this)));}catch(Exception e){}});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			// Unlike guardar, update failures go through the e-mail window and are rethrown as
			// ServicioExcepcion.
			throw new ServicioExcepcion("Ocurrió un error actualizando estrategiaAlimentacion", ex);
		}
	}
	
	@Override
	@Transactional
	public Boolean eliminar(Object object) {
		try {
			super.eliminar(object);
			// true only means super.eliminar returned without throwing; every failure ends in
			// ServicioExcepcion, so false is never returned.
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(a->{try{variables.put(a.getName(), String.valueOf(a.get(this)));}catch(Exception e){}});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error eliminando estrategiaAlimentacion", ex);
		}
	}
	
}
