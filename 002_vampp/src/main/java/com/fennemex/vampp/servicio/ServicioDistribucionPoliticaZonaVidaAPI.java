/*
 * Fetches the Seleccion items for a distribution-politica id from a remote service through a
 * Retrofit client, sending a token from cognitoServicio with the call. The call runs
 * synchronously; a non-successful response and an I/O failure both come back as null, the latter
 * only after the report window.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.DistribucionPoliticaZonaVidaCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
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

public class ServicioDistribucionPoliticaZonaVidaAPI implements ServicioDistribucionPoliticaZonaVida {

	private static final Logger log = LoggerFactory.getLogger(ServicioDistribucionPoliticaZonaVidaAPI.class);

	@Inject
	@LambdaUtil
	private Retrofit retrofit;

	@Inject
	private CognitoServicio cognitoServicio;

	@Inject
	private VentanaUtil ventanaUtil;

	@Override
	public List<Seleccion> obtenerZonasDistrito(Integer idDistribucionPolitica) {

		try {

			// A client proxy is created on every call from the shared Retrofit instance.
			DistribucionPoliticaZonaVidaCliente cliente = retrofit.create(DistribucionPoliticaZonaVidaCliente.class);

			String token = this.cognitoServicio.getToken();

			Response<List<Seleccion>> respuesta = cliente.obtenerZonasDistrito(token, idDistribucionPolitica).execute();

			// A status outside 2xx returns null with no report, so callers cannot tell it apart
			// from an I/O failure.
			if (!respuesta.isSuccessful()) {
				return null;
			}

			return respuesta.body();

		}

		catch (IOException ex) {

			// Only IOException is caught; a runtime exception from the token fetch or the proxy
			// propagates unchanged.
			ex.printStackTrace();

			final Map<String, String> variables = new HashMap<>();

			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {

				try {

					variables.put(campo.getName(), String.valueOf(campo.get(ServicioDistribucionPoliticaZonaVidaAPI.this)));

				}

				catch (Exception e) {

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
}
