/*
 * Reads, counts, saves and deletes Eid records on a remote service through a Retrofit client,
 * passing a cognitoServicio token with every call. Each method creates the client, fetches a
 * token, runs the call synchronously and returns null on a non-successful response. Failures are
 * handled in three ways. The two lookups report through ventanaUtil and return null,
 * contarEstablecimiento and eliminar report and throw ServicioExcepcion, and guardar only logs and
 * throws BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.EidCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Eid;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.util.VentanaUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioEidAPI implements ServicioEid {

	private static final Logger log = LoggerFactory.getLogger(ServicioEidAPI.class);

	@Inject
	private VentanaUtil ventanaUtil;

	@Inject
	@Lambda
	private Retrofit retrofit;

	@Inject
	private CognitoServicio cognitoServicio;

	@Override
	public List<Eid> obtenerPorIdAnimal(Integer idAnimal) {

		try {

			EidCliente cliente = retrofit.create(EidCliente.class);

			String token = this.cognitoServicio.getToken();

			// Any exception here, including one from the token fetch, is caught below; a status
			// outside 2xx instead returns null without any report.
			Response<List<Eid>> respuesta = cliente.obtenerPorIdAnimal(token, idAnimal).execute();

			if (!respuesta.isSuccessful()) {
				return null;
			}

			return respuesta.body();

		}

		catch (Exception ex) {

			ex.printStackTrace();

			final Map<String, String> variables = new HashMap<>();

			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {

				try {

					variables.put(campo.getName(), String.valueOf(campo.get(ServicioEidAPI.this)));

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

	@Override
	public Eid obtenerPorEic(String eic) {

		try {

			EidCliente cliente = retrofit.create(EidCliente.class);

			String token = this.cognitoServicio.getToken();

			// Same flow as obtenerPorIdAnimal, returning one Eid or null.
			Response<Eid> respuesta = cliente.obtenerPorEic(token, eic).execute();

			if (!respuesta.isSuccessful()) {
				return null;
			}

			return respuesta.body();

		}

		catch (Exception ex) {

			ex.printStackTrace();

			final Map<String, String> variables = new HashMap<>();

			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {

				try {

					variables.put(campo.getName(), String.valueOf(campo.get(ServicioEidAPI.this)));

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

	@Override
	public Integer contarEstablecimiento(Integer idEstablecimiento) {

		try {

			EidCliente cliente = retrofit.create(EidCliente.class);

			String token = this.cognitoServicio.getToken();

			Response<Integer> respuesta = cliente.contarEstablecimiento(token, idEstablecimiento).execute();

			// A non-successful response still yields null, so only exceptions are turned into
			// ServicioExcepcion.
			if (!respuesta.isSuccessful()) {
				return null;
			}

			return respuesta.body();

		}

		catch (Exception ex) {

			ex.printStackTrace();

			final Map<String, String> variables = new HashMap<>();

			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {

				try {

					variables.put(campo.getName(), String.valueOf(campo.get(ServicioEidAPI.this)));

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

			throw new ServicioExcepcion("Ocurrió un error obteniendo eid", ex);

		}

	}

	@Override
	public Eid guardar(Object object) {

		// The cast sits outside the try, so an argument that is not an Eid throws
		// ClassCastException to the caller without logging or wrapping.
		Eid eid = (Eid) object;

		try {

			EidCliente cliente = retrofit.create(EidCliente.class);

			String token = this.cognitoServicio.getToken();

			Response<Eid> respuesta = cliente.guardar(token, eid).execute();

			if (!respuesta.isSuccessful()) {
				return null;
			}

			return respuesta.body();

		}

		catch (Exception e) {

			// Here the failure is only logged and wrapped in BeanException; no field snapshot or
			// report window is produced.
			log.error("ServicioEid.guardar()", object.toString(), e);

			throw new BeanException(e);

		}

	}

	@Override
	public Boolean eliminar(Object object) {

		// As in guardar, the cast is outside the try.
		Eid eid = (Eid) object;

		try {

			EidCliente cliente = retrofit.create(EidCliente.class);

			String token = this.cognitoServicio.getToken();

			// Only the id of the Eid is sent, and the service answers with an Integer.
			Response<Integer> respuesta = cliente.eliminar(token, eid.getId()).execute();

			if (!respuesta.isSuccessful()) {
				return null;
			}

			// The reply is read as a count: 1 gives true and 0 gives false; a successful reply
			// with no body makes intValue throw, and that is reported and rethrown as
			// ServicioExcepcion.
			return respuesta.body().intValue() > 0;

		}

		catch (Exception ex) {

			ex.printStackTrace();

			final Map<String, String> variables = new HashMap<>();

			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {

				try {

					variables.put(campo.getName(), String.valueOf(campo.get(ServicioEidAPI.this)));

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

			throw new ServicioExcepcion("Ocurrió un error eliminando el salida", ex);

		}

	}

}
