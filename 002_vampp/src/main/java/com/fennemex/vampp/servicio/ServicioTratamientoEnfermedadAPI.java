/*
 * Reads and writes disease treatments through a remote HTTP API instead of a database. Every
 * method follows the same sequence: it builds a Retrofit client, fetches a token from
 * CognitoServicio, runs the call synchronously, and returns the body for a 2xx status or null for
 * any other status. On an exception, the three lookups and eliminar copy this object's fields into
 * a map and open an email window with it. After that window, the lookups return null and eliminar
 * throws ServicioExcepcion. guardar instead logs the error and throws BeanException, and
 * contarUsoProducto only prints the trace and returns null.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.TratamientoEnfermedadCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.TratamientoEnfermedad;
import com.fennemex.vampp.excepcion.BeanException;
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

public class ServicioTratamientoEnfermedadAPI implements ServicioTratamientoEnfermedad {

	// Constantes
	private static final Logger log = LoggerFactory.getLogger(ServicioTratamientoEnfermedadAPI.class);

	// Variables
	@Inject
	private VentanaUtil ventanaUtil;
	@Inject
	@Lambda
	private Retrofit retrofit;
	/**
	 * The token is fetched anew on every call and passed as the first argument to each client
	 * method.
	 */
	@Inject
	private CognitoServicio cognitoServicio;

	@Override
	public List<TratamientoEnfermedad> obtenerPorIdEnfermedad(Integer idEnfermedad) {
		try {

			// A new client proxy is created on each call, since no client is kept in a field.
			TratamientoEnfermedadCliente cliente = retrofit.create(TratamientoEnfermedadCliente.class);
			String token = cognitoServicio.getToken();
			// execute() blocks the calling thread until the response arrives, and network failures
			// surface as exceptions caught below.
			Response<List<TratamientoEnfermedad>> respuesta = cliente.obtenerPorIdEnfermedad(token,
				idEnfermedad).execute();
			// A non-2xx status also yields null, so callers cannot tell an HTTP error from an
			// empty result. A 2xx response without a body gives null as well.
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();

		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			// The map gets one entry per field declared on the runtime class, storing
			// String.valueOf(value), which is "null" for unset fields. A field that cannot be read
			// is skipped because the inner catch swallows the error.
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
				}
			});
			// The exception and the field map are passed under the keys "EXCEPCION" and
			// "VARIABLES". The double-brace map is an anonymous HashMap subclass that keeps a
			// reference to this instance.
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
	 * This returns the single treatment linking one disease to one product, using the same request
	 * and error flow as obtenerPorIdEnfermedad.
	 */
	@Override
	public TratamientoEnfermedad obtenerPorIdEnfermedadProducto(Integer idEnfermedad, Integer idProducto) {
		try {

			TratamientoEnfermedadCliente cliente = retrofit.create(TratamientoEnfermedadCliente.class);
			String token = cognitoServicio.getToken();
			Response<TratamientoEnfermedad> respuesta = cliente.obtenerPorIdEnfermedadProducto(token,
				idEnfermedad, idProducto).execute();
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
	 * This looks up the treatment for a disease and medical-procedure pair, with null returned for
	 * a non-2xx status or after the error window.
	 */
	@Override
	public TratamientoEnfermedad obtenerPorIdEnfermedadProcedimientoMedico(Integer idEnfermedad,
			Integer idProcedimientoMedico) {
		try {

			TratamientoEnfermedadCliente cliente = retrofit.create(TratamientoEnfermedadCliente.class);
			String token = cognitoServicio.getToken();
			Response<TratamientoEnfermedad> respuesta = cliente.obtenerPorIdEnfermedadProcedimientoMedico(token,
				idEnfermedad, idProcedimientoMedico).execute();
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
	public Integer contarUsoProducto(Integer idProducto) {
		try {

			TratamientoEnfermedadCliente cliente = retrofit.create(TratamientoEnfermedadCliente.class);
			String token = cognitoServicio.getToken();
			// The farm argument comes from the EntradaDatos.FINCA constant rather than from a
			// parameter.
			Response<Integer> respuesta = cliente.contarUsoProducto(token,
				EntradaDatos.FINCA, idProducto).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();

		} catch (Exception ex) {
			// Unlike the lookups, a failure here opens no window and simply yields null.
			ex.printStackTrace();
			return null;
		}
	}

	@Override
	@Transactional
	public TratamientoEnfermedad guardar(Object object) {
		// The cast runs before the try, so a wrong argument type throws ClassCastException without
		// being logged or wrapped.
		TratamientoEnfermedad tratamientoEnfermedad = (TratamientoEnfermedad) object;
		try {

			TratamientoEnfermedadCliente cliente = retrofit.create(TratamientoEnfermedadCliente.class);
			String token = cognitoServicio.getToken();
			Response<TratamientoEnfermedad> respuesta = cliente.guardar(token,
				tratamientoEnfermedad).execute();
			// A rejected save returns null while a thrown error becomes BeanException, so callers
			// have to handle both outcomes.
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();

		} catch (Exception e) {
			// Passing e as the last argument makes SLF4J record the stack trace after the
			// formatted message.
			log.error("ServicioTratamientoEnfermedad.guardar({})", object.toString(), e);
			throw new BeanException(e);
		}
	}

	@Override
	@Transactional
	public Boolean eliminar(Object object) {
		// The cast runs outside the try, and only the entity's id is sent to the server.
		TratamientoEnfermedad tratamientoEnfermedad = (TratamientoEnfermedad) object;
		try {

			TratamientoEnfermedadCliente cliente = retrofit.create(TratamientoEnfermedadCliente.class);
			String token = cognitoServicio.getToken();
			Response<Boolean> respuesta = cliente.eliminar(token,
				tratamientoEnfermedad.getId()).execute();
			if (!respuesta.isSuccessful()) {
				// A non-2xx status returns null rather than false, so callers must check for null
				// before unboxing.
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
			// The original exception is kept as the cause after the window has been shown.
			throw new ServicioExcepcion("Ocurrió un error eliminando el tratamiento de enfermedad", ex);
		}
	}
}
