/*
 * Reads report elements with JPA named queries on the em entity manager from ServicioBase. Both
 * queries are built without a result class, so their untyped lists are assigned unchecked. A query
 * failure prints the trace, collects the class's declared fields into a map, opens the error-mail
 * window and then throws ServicioExcepcion, so a failure never returns null.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.ElementoReporte;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.VentanaUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioElementoReporteBD extends ServicioBase implements ServicioElementoReporte {

	private static final Logger log	= LoggerFactory.getLogger(ServicioElementoReporteBD.class);
	@Inject
	private VentanaUtil	ventanaUtil;

	@Override
	public List<ElementoReporte> obtenerTodos() {
		try {
			List<ElementoReporte> result = em
					.createNamedQuery("ServicioElementoReporte.obtenerTodos()")
					.getResultList();
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays
			.asList(this.getClass().getDeclaredFields())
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
			
			throw new ServicioExcepcion("Ocurrió un error obteniendo los elementos reportes", ex);
		}
	}

	@Override
	public List<ElementoReporte> obtenerPorNombre(List<String> nombres) {
		try {
			// A null or empty name list skips the database and returns a new empty list, so
			// callers get an empty result rather than null or an error.
			if (nombres == null || nombres.isEmpty()){
				return new ArrayList<>();
			}
			List<ElementoReporte> result = em
				.createNamedQuery("ServicioElementoReporte.obtenerPorNombre()")
				.setParameter("listaNombres", nombres)
				.getResultList();
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays
				.asList(this.getClass().getDeclaredFields())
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
		
			throw new ServicioExcepcion("Ocurrió un error obteniendo los elementos reportes", ex);
		}
	}

}
