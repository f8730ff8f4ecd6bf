/*
 * Fetches an Estadistica for a parameter and zone from a remote service through Retrofit, sending
 * a CognitoServicio token with each request. A response outside 2xx, or a successful one with no
 * body, returns null. Only IOException triggers the error report and ServicioExcepcion; runtime
 * exceptions from getToken() or from the call pass through unchanged.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.EstadisticaCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Estadistica;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.util.VentanaUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioEstadisticaAPI implements ServicioEstadistica {
	
	private static final Logger log = LoggerFactory.getLogger(ServicioEstadisticaAPI.class);
	
	@Inject
	private VentanaUtil ventanaUtil;
	
	@Inject @LambdaUtil
	private Retrofit retrofit;

	@Inject 
	private CognitoServicio cognitoServicio;
	
	@Override
	public Estadistica obtenerParametroPorZona(String parametro, Integer zona) {
		try {
			EstadisticaCliente cliente = retrofit.create(EstadisticaCliente.class);
			String token = cognitoServicio.getToken();
			// parametro and zona are sent as given; execute() blocks the calling thread until the
			// response arrives.
			Response<Estadistica> respuesta = cliente.obtenerParametrosPorZona(token, parametro, zona).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch(IOException ex) {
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
