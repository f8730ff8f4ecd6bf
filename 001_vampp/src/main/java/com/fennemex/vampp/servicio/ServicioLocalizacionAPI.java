/*
 * Each method builds a LocalizacionCliente proxy from the @Lambda Retrofit instance, attaches a
 * CognitoServicio token and executes the call synchronously. guardar and actualizar print the
 * stack trace and throw BeanException. obtener, eliminar and eliminarLocalizacionesFinca also copy
 * this object's declared fields into a name-to-text map and open a window through VentanaUtil with
 * EnviarCorreoElectronicoControlador, passing the exception and that map. After the window,
 * obtener throws ServicioExcepcion, while eliminar returns false and eliminarLocalizacionesFinca
 * returns 0.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.LocalizacionCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Localizacion;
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

public class ServicioLocalizacionAPI implements ServicioLocalizacion {

	private static final Logger log = LoggerFactory.getLogger(ServicioLocalizacionAPI.class);

	/**
	 * Used only on error paths, to open the window that receives the exception and the field
	 * snapshot.
	 */
	@Inject
	private VentanaUtil ventanaUtil;

	@Inject
	@Lambda
	private Retrofit retrofit;

	@Inject
	private CognitoServicio cognitoServicio;

	@Override
	public Localizacion obtener(Integer id) {
		try {
			LocalizacionCliente cliente = retrofit.create(LocalizacionCliente.class);
			String token = cognitoServicio.getToken();
			Response<Localizacion> respuesta = cliente.obtener(token, id).execute();
			if (respuesta.isSuccessful()) return respuesta.body();
			else {
				System.err.println("Error HTTP: " + respuesta.code());
				// Reading the error body can throw IOException. That lands in the catch below, so
				// an HTTP error can also end in the window and a ServicioExcepcion.
				System.err.println("Error body: " + respuesta.errorBody().string());
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			// getDeclaredFields covers only fields declared in the runtime class, including the
			// static logger. Values become text through String.valueOf, so a null field appears as
			// "null". Any field that cannot be read is skipped by the empty catch.
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
				}
			});
			// The map is passed under the keys "EXCEPCION" and "VARIABLES".
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{put("EXCEPCION", ex);put("VARIABLES", variables);}});
			throw new ServicioExcepcion("Ocurrió un error obteniendo localizacion", ex);
		}
	}

	@Override
	public Localizacion guardar(Localizacion localizacion) {
		try {
			LocalizacionCliente cliente = retrofit.create(LocalizacionCliente.class);
			String token = cognitoServicio.getToken();
			Response<Localizacion> respuesta = cliente.guardar(token, localizacion).execute();
			if (!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new BeanException(ex);
		}
	}

	@Override
	public Localizacion actualizar(Localizacion localizacion) {
		try {
			LocalizacionCliente cliente = retrofit.create(LocalizacionCliente.class);
			String token = cognitoServicio.getToken();
			Response<Localizacion> respuesta = cliente.actualizar(token, localizacion).execute();
			if (!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new BeanException(ex);
		}
	}

	@Override
	public Boolean eliminar(Integer id) {
		try {
			LocalizacionCliente cliente = retrofit.create(LocalizacionCliente.class);
			String token = cognitoServicio.getToken();
			Response<Boolean> respuesta = cliente.eliminar(token, id).execute();
			// A success response with an empty body returns null, even though the non-success
			// branch returns false.
			if (respuesta.isSuccessful()) return respuesta.body();
			else return false;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{put("EXCEPCION", ex);put("VARIABLES", variables);}});
			// After an exception false is returned, so callers cannot tell a failed call from a
			// refused deletion.
			return false;
		}
	}

	@Override
	public Integer eliminarLocalizacionesFinca(List<Integer> localizaciones) {
		try {
			LocalizacionCliente cliente = retrofit.create(LocalizacionCliente.class);
			String token = cognitoServicio.getToken();
			// The id list is forwarded unchanged. The Integer in the body is returned, and 0 is
			// returned on a non-success status or an exception.
			Response<Integer> respuesta = cliente.eliminarLocalizacionesFinca(token, localizaciones).execute();
			if (respuesta.isSuccessful()) return respuesta.body();
			else return 0;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{put("EXCEPCION", ex);put("VARIABLES", variables);}});
			return 0;
		}
	}
}
