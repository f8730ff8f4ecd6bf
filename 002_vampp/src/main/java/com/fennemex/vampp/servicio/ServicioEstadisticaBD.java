/*
 * Reads one Estadistica for a parameter and zone with a typed named query on the inherited em. The
 * pais parameter is always bound to a fixed constant, so callers cannot choose it. No rows gives
 * null, and several rows give the first. Any exception is reported through ventanaUtil.mostrar
 * with a reflective field map and then rethrown as ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Estadistica;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.util.ServicioBase;
import com.fennemex.vampp.util.VentanaUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServicioEstadisticaBD extends ServicioBase implements ServicioEstadistica {
	
	private static final Logger log = LoggerFactory.getLogger(ServicioEstadisticaBD.class);
	
	@Inject
	private VentanaUtil ventanaUtil;

	@Override
	public Estadistica obtenerParametroPorZona(String parametro, Integer zona) {
		try {
			// Passing Estadistica.class makes the query typed, so getResultList() returns
			// List<Estadistica> without a cast.
			List<Estadistica> resultado = em.createNamedQuery("ServicioEstadistica.obtenerParametroPorZona()", Estadistica.class)
												.setParameter("pais", "CRC")
												.setParameter("parametro", parametro)
												.setParameter("zona", zona)
												.getResultList(); 
			if (resultado == null || resultado.isEmpty()) {
				return null;
			}
			return resultado.get(0);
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
			throw new ServicioExcepcion("Ocurrió un error obteniendo distribucion politica", ex);
		}
	}
	
	

}
