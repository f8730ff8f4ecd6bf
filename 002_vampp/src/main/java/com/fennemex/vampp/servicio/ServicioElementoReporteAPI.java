/*
 * Fetches report elements from a remote HTTP API through Retrofit, creating a new
 * ElementoReporteCliente and reading a Cognito token on every call. Each request runs
 * synchronously with execute(), and a non-success HTTP status returns null instead of throwing. On
 * a caught failure the method prints the trace, gathers the declared fields into a map, opens the
 * error-mail window and throws ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.ElementoReporteCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.ElementoReporte;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.util.VentanaUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioElementoReporteAPI implements ServicioElementoReporte {

	private static final Logger log = LoggerFactory.getLogger(ServicioElementoReporteAPI.class);

	@Inject
	@LambdaUtil
	private Retrofit retrofit;
	@Inject
	private CognitoServicio cognitoServicio;
	@Inject
	private VentanaUtil ventanaUtil;

	@Override
	public List<ElementoReporte> obtenerTodos() {
		try {
			ElementoReporteCliente cliente = retrofit.create(ElementoReporteCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<ElementoReporte>> respuesta = cliente.obtenerTodos(token).execute();
			if (!respuesta.isSuccessful())
				return null;
			// A successful response can still carry a null body, which is returned unchanged.
			return respuesta.body();
		} catch (Exception ex) {

			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			// Each field is read with String.valueOf, so the injected services appear as their
			// toString text; unreadable fields are skipped.
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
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

			throw new ServicioExcepcion("Ocurrió un error obteniendo los elementos reportes", ex);
		}
	}

	@Override
	public List<ElementoReporte> obtenerPorNombre(List<String> nombres) {
		try {
			ElementoReporteCliente cliente = retrofit.create(ElementoReporteCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<ElementoReporte>> respuesta = cliente.obtenerPorNombre(token, nombres).execute();
			if (!respuesta.isSuccessful())
				return null;
			return respuesta.body();
		} catch (IOException ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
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

			throw new ServicioExcepcion("Ocurrió un error obteniendo los elementos reportes", ex);
		}
	}

}
