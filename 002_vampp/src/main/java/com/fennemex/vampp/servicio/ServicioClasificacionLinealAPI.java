/*
 * Reads and changes linear classification records by calling a remote HTTP API through Retrofit,
 * as one implementation of ServicioClasificacionLineal. Every method takes the same path: it
 * creates a ClasificacionLinealCliente from the injected Retrofit, asks CognitoServicio for a
 * token, makes one blocking call with that token as the first argument, and returns the response
 * body, or null when the HTTP status is not successful. Failures are handled per method. The four
 * plain reads show an error-report window and return null. obtenerClasificacionFecha,
 * eliminarFechaClasificacion and eliminar show the window and then throw ServicioExcepcion, while
 * guardar and actualizar wrap the error in BeanException without the window.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.ClasificacionLinealCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.ClasificacionLineal;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.ClasificacionLinealModelo;
import com.fennemex.vampp.util.VentanaUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioClasificacionLinealAPI implements ServicioClasificacionLineal {

	/**
	 * Used only by guardar; the other methods print the stack trace instead.
	 */
	private static final Logger log = LoggerFactory.getLogger(ServicioClasificacionLinealAPI.class);

	/**
	 * Opens the error-report window from the catch blocks.
	 */
	@Inject
	private VentanaUtil ventanaUtil;

	@Inject
	@Lambda
	private Retrofit retrofit;

	/**
	 * Supplies the token sent with every request; it is fetched again on each call, and nothing
	 * here caches it.
	 */
	@Inject
	private CognitoServicio cognitoServicio;

	@Override
	public List<ClasificacionLineal> obtenerPorIdAnimal(Integer idAnimal) {
		try {
			// execute() below runs the request synchronously, so the calling thread waits for the
			// network round trip.
			ClasificacionLinealCliente cliente = retrofit.create(ClasificacionLinealCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<ClasificacionLineal>> respuesta = cliente
					.obtenerPorIdAnimal(token, idAnimal)
					.execute();
			// A non-2xx status is not treated as an error: no window is shown, and null is
			// returned just as for a caught failure.
			if (!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception ex) {
			// Any exception lands here, including network errors and token failures. The stack
			// trace is printed, then every field declared by the runtime class is read by
			// reflection into a name-to-text map, skipping any field whose read throws. A window
			// driven by EnviarCorreoElectronicoControlador then opens with the exception under
			// EXCEPCION and the map under VARIABLES.
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ignored) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			// Callers get the same null as for an unsuccessful status, so the two cases look alike
			// to them.
			return null;
		}
	}

	@Override
	public List<ClasificacionLinealModelo> obtenerClasificacionesAnimal(Integer idAnimal, String raza) {
		try {
			ClasificacionLinealCliente cliente = retrofit.create(ClasificacionLinealCliente.class);
			String token = cognitoServicio.getToken();
			// raza is passed through unchanged together with idAnimal.
			Response<List<ClasificacionLinealModelo>> respuesta = cliente
					.obtenerClasificacionesAnimal(token, idAnimal, raza)
					.execute();
			if (!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception ex) {
			// Same error report as in obtenerPorIdAnimal, after which null is returned.
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ignored) {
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
	public ClasificacionLineal obtenerPorIdAnimalFecha(Integer idAnimal, Integer idFecha) {
		try {
			ClasificacionLinealCliente cliente = retrofit.create(ClasificacionLinealCliente.class);
			String token = cognitoServicio.getToken();
			Response<ClasificacionLineal> respuesta = cliente
					.obtenerPorIdAnimalFecha(token, idAnimal, idFecha)
					.execute();
			if (!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception ex) {
			// Reports the error as above and returns null.
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ignored) {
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
	public List<Date> obtenerUltimaFechaPorAnimal(Integer idAnimal) {
		try {
			ClasificacionLinealCliente cliente = retrofit.create(ClasificacionLinealCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<Date>> respuesta = cliente
					.obtenerUltimaFechaPorAnimal(token, idAnimal)
					.execute();
			if (!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception ex) {
			// Reports as above and returns null.
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ignored) {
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
	public List<ClasificacionLinealModelo> obtenerClasificacionFecha(Integer idFecha) {
		try {
			ClasificacionLinealCliente cliente = retrofit.create(ClasificacionLinealCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<ClasificacionLinealModelo>> respuesta = cliente
					.obtenerClasificacionFecha(token, EntradaDatos.FINCA, idFecha)
					.execute();
			if (!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ignored) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			// Unlike the four reads above, this method throws ServicioExcepcion with the cause
			// attached after the window, so callers get an exception rather than null.
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de madres", ex);
		}
	}

	@Override
	public Integer eliminarFechaClasificacion(Integer idFecha) {
		try {
			ClasificacionLinealCliente cliente = retrofit.create(ClasificacionLinealCliente.class);
			String token = cognitoServicio.getToken();
			Response<Integer> respuesta = cliente
					.eliminarFechaClasificacion(token, idFecha)
					.execute();
			// A null result here means the API rejected the call; on success the body is the
			// Integer the API sent back.
			if (!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ignored) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			// After the report window, the failure is rethrown as ServicioExcepcion.
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	@Override
	public ClasificacionLineal guardar(Object object) {
		// The cast sits outside the try, so an argument that is not a ClasificacionLineal throws
		// ClassCastException straight to the caller, unlogged and unwrapped.
		var clasificacionLineal = (ClasificacionLineal) object;
		try {
			ClasificacionLinealCliente cliente = retrofit.create(ClasificacionLinealCliente.class);
			String token = cognitoServicio.getToken();
			Response<ClasificacionLineal> respuesta = cliente
					.guardar(token, clasificacionLineal)
					.execute();
			if (!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception e) {
			// Logs through SLF4J and wraps the cause in BeanException; no report window is shown.
			log.error("ServicioClasificacionLineal.guardar()", object.toString(), e);
			throw new BeanException(e);
		}
	}

	@Override
	public ClasificacionLineal actualizar(Object object) {
		var clasificacionLineal = (ClasificacionLineal) object;
		try {
			ClasificacionLinealCliente cliente = retrofit.create(ClasificacionLinealCliente.class);
			String token = cognitoServicio.getToken();
			Response<ClasificacionLineal> respuesta = cliente
					.actualizar(token, clasificacionLineal)
					.execute();
			if (!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception ex) {
			// Only the stack trace is printed before wrapping in BeanException; neither the logger
			// nor the window is used.
			ex.printStackTrace();
			throw new BeanException(ex);
		}
	}

	@Override
	public Boolean eliminar(Object object) {
		var clasificacionLineal = (ClasificacionLineal) object;
		try {
			ClasificacionLinealCliente cliente = retrofit.create(ClasificacionLinealCliente.class);
			String token = cognitoServicio.getToken();
			Response<Integer> respuesta = cliente
					.eliminar(token, clasificacionLineal.getId())
					.execute();
			if (!respuesta.isSuccessful()) return null;
			// The body is read as a count: 1 gives true and 0 gives false, and an unsuccessful
			// status gives null, so the Boolean has three outcomes.
			return respuesta.body() > 0;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ignored) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			// After the report window, the failure is rethrown as ServicioExcepcion.
			throw new ServicioExcepcion("Ocurrió un error eliminando el salida", ex);
		}
	}
}
