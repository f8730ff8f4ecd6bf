/*
 * Manages reproductive treatments through a remote HTTP API. Each method builds a Retrofit client,
 * attaches a token fetched from CognitoServicio, executes the call synchronously, and returns the
 * body for a 2xx status or null otherwise. On an exception, the lookups, eliminar and guardar open
 * an email window with the exception and a snapshot of this object's fields. After that, the
 * lookups return null, while eliminar and guardar throw ServicioExcepcion. contarUsoProducto only
 * prints the trace and returns null.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.TratamientoReproductivoCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.TratamientoReproductivo;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioTratamientoReproductivoAPI implements ServicioTratamientoReproductivo {

	// Constantes
	private static final Logger log = LoggerFactory.getLogger(ServicioTratamientoReproductivoAPI.class);

	// Variables
	@Inject
	private VentanaUtil ventanaUtil;
	@Inject
	@Lambda
	private Retrofit retrofit;
	/**
	 * This service supplies the token passed as the first argument to every client call.
	 */
	@Inject
	private CognitoServicio cognitoServicio;

	@Override
	public List<TratamientoReproductivo> obtenerPorIdReproductivo(Integer idReproductivo) {
		try {

			// A fresh client proxy is built on every invocation.
			TratamientoReproductivoCliente cliente = retrofit.create(TratamientoReproductivoCliente.class);
			String token = cognitoServicio.getToken();
			// The call is synchronous and blocks until the server responds or an I/O error is
			// thrown.
			Response<List<TratamientoReproductivo>> respuesta = cliente.obtenerPorIdReproductivo(token,
				idReproductivo).execute();
			// A non-2xx status gives null, the same value returned after an exception.
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();

		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			// The field values are stringified by reflection, and fields that cannot be read are
			// skipped silently.
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
				}
			});
			// The window receives the exception under "EXCEPCION" and the field map under
			// "VARIABLES".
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

	/**
	 * This fetches one treatment matching both the reproductive record and the product.
	 */
	@Override
	public TratamientoReproductivo obtenerPorIdReproductivoProducto(Integer idReproductivo, Integer idProducto) {
		try {

			TratamientoReproductivoCliente cliente = retrofit.create(TratamientoReproductivoCliente.class);
			String token = cognitoServicio.getToken();
			Response<TratamientoReproductivo> respuesta = cliente.obtenerPorIdReproductivoProducto(token,
				idReproductivo, idProducto).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();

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

	/**
	 * This fetches the treatment matching the reproductive record and the medical procedure.
	 */
	@Override
	public TratamientoReproductivo obtenerPorIdReproductivoProcedimientoMedico(Integer idReproductivo,
			Integer idProcedimientoMedico) {
		try {

			TratamientoReproductivoCliente cliente = retrofit.create(TratamientoReproductivoCliente.class);
			String token = cognitoServicio.getToken();
			Response<TratamientoReproductivo> respuesta = cliente.obtenerPorIdReproductivoProcedimientoMedico(token,
				idReproductivo, idProcedimientoMedico).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();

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
	public Integer contarUsoProducto(Integer idFinca, Integer idProducto) {
		try {

			TratamientoReproductivoCliente cliente = retrofit.create(TratamientoReproductivoCliente.class);
			String token = cognitoServicio.getToken();
			// The farm id is forwarded from the caller, whereas the disease service uses a fixed
			// constant.
			Response<Integer> respuesta = cliente.contarUsoProducto(token,
				idFinca, idProducto).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();

		} catch (Exception ex) {
			// No window is shown here, so a failed count only prints the trace and returns null.
			ex.printStackTrace();
			return null;
		}
	}

	@Override
	@Transactional
	public Boolean eliminar(Object object) {
		// The cast happens before the try, so a wrong type escapes as ClassCastException without
		// the window.
		TratamientoReproductivo tratamientoReproductivo = (TratamientoReproductivo) object;
		try {

			TratamientoReproductivoCliente cliente = retrofit.create(TratamientoReproductivoCliente.class);
			String token = cognitoServicio.getToken();
			// Only the id is sent to the server, not the full entity.
			Response<Boolean> respuesta = cliente.eliminar(token,
				tratamientoReproductivo.getId()).execute();
			if (!respuesta.isSuccessful()) {
				// A rejected deletion returns null, not false.
				return null;
			}
			return respuesta.body();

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
			// The exception is wrapped with a message, keeping the original as the cause.
			throw new ServicioExcepcion("Ocurrió un error eliminando el tratamiento reproductivo", ex);
		}
	}

	@Override
	@Transactional
	public TratamientoReproductivo guardar(Object object) {
		// The cast is outside the try, and the whole entity is sent as the request payload.
		TratamientoReproductivo tratamientoReproductivo = (TratamientoReproductivo) object;
		try {

			TratamientoReproductivoCliente cliente = retrofit.create(TratamientoReproductivoCliente.class);
			String token = cognitoServicio.getToken();
			Response<TratamientoReproductivo> respuesta = cliente.guardar(token,
				tratamientoReproductivo).execute();
			// A non-2xx save returns null instead of throwing.
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();

		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
				}
			});
			// Unlike the disease service's guardar, a failed save here opens the email window and
			// is not logged.
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
				new HashMap<String, Object>() {
					{
						put("EXCEPCION", ex);
						put("VARIABLES", variables);
					}
				});
			// The exception is wrapped in ServicioExcepcion using only the cause, with no message.
			throw new ServicioExcepcion(ex);
		}
	}
}
