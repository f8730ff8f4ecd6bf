/*
 * Implements the country lookups over HTTP: each call builds a PaisCliente from the injected
 * Retrofit, gets a token from CognitoServicio and runs the request synchronously. A non-successful
 * HTTP status yields null, and a successful response returns its body, which can be null for an
 * empty response. Only IOException is caught; in that case the exception and a reflective snapshot
 * of this service's fields go to ventanaUtil.mostrar, after which obtenerPorCodigo returns null
 * while obtenerPaises throws ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.PaisCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Pais;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.modelo.Seleccion;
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

public class ServicioPaisAPI implements ServicioPais {

	private static final Logger log = LoggerFactory.getLogger(ServicioPaisAPI.class);

	@Inject @LambdaUtil
	private Retrofit retrofit;
	@Inject
	private CognitoServicio cognitoServicio;
	@Inject
	private VentanaUtil ventanaUtil;	

	@Override
	public Pais obtenerPorCodigo(String codigo) {
		
		try {
			PaisCliente cliente = retrofit.create(PaisCliente.class);
			// A fresh token is requested on every call and passed as the first argument of the
			// client method.
			String token = cognitoServicio.getToken();
			Response<Pais> respuesta = cliente.obtenerPorCodigo(token, codigo).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (IOException ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
				new HashMap<String, Object>() {{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}});
			// A transport failure in this lookup ends as null, the same value a non-successful
			// response gives.
			return null;
		}
	}

	@Override
	public List<Seleccion> obtenerPaises() {
		try {
			PaisCliente cliente = retrofit.create(PaisCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<Seleccion>> respuesta = cliente.obtenerPaises(token).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (IOException ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
				new HashMap<String, Object>() {{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}});
			throw new ServicioExcepcion("Ocurrió un error obteniendo paises.", ex);
		}
	}
}
