/*
 * Serves menu data for ServicioMenu by calling a remote HTTP API through Retrofit. Each method
 * builds a MenuCliente from the injected Retrofit, asks cognitoServicio for a token, passes that
 * token as the first argument of a blocking call, and returns the decoded body. A non-successful
 * HTTP status gives null, not an error. Any exception on the way is printed, reported through
 * ventanaUtil together with a map of this object's field values, and rethrown wrapped in
 * ServicioExcepcion. obtenerSeleccion reuses obtenerPorCodigo and reduces the Menu to a code and
 * name pair.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.MenuCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Menu;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.modelo.Seleccion;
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

public class ServicioMenuAPI implements ServicioMenu {

	private static final Logger log = LoggerFactory.getLogger(ServicioMenuAPI.class);

	@Inject
	private VentanaUtil ventanaUtil;

	@Inject
	@LambdaUtil
	private Retrofit retrofit;

	/**
	 * Supplies the token sent with every request; this class asks for it again on each call and
	 * keeps no copy.
	 */
	@Inject
	private CognitoServicio cognitoServicio;

	@Override
	public List<Menu> bloqueados(Integer idUsuario, String tipoFinca, Integer tipoAcceso) {

		try {

			// The client is created anew on every call and never stored, so no client object is
			// shared between calls or threads here.
			MenuCliente menuCliente = retrofit.create(MenuCliente.class);

			String token = cognitoServicio.getToken();

			// execute() blocks the calling thread until the response arrives; network or decoding
			// failures throw and land in the catch block.
			Response<List<Menu>> response = menuCliente.bloqueadosV2(token, idUsuario, tipoFinca, tipoAcceso).execute();

			// Any status outside 2xx, such as 404 or 500, returns null without a report, so
			// callers must handle null as well as ServicioExcepcion.
			if(!response.isSuccessful()) {
				return null;
			}

			return response.body();
		}
		catch(Exception ex) {
			ex.printStackTrace();
			// Collects each declared field of the runtime class as name to String.valueOf(value);
			// a field that cannot be read is skipped silently, and a null value becomes the text
			// "null".
			final Map<String, String> variables = new HashMap<>();
			// Valores de los campos para el correo de error
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				}
				catch(Exception e) {
				}
			});
			// The exception and the field map go to the window opened for
			// EnviarCorreoElectronicoControlador under the keys EXCEPCION and VARIABLES; this
			// happens before the rethrow, so the report is shown even if a caller later catches
			// ServicioExcepcion.
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			// The original exception stays as the cause; callers see ServicioExcepcion rather than
			// the raw IOException or runtime error.
			throw new ServicioExcepcion("Ocurrió un error obteniendo el menu", ex);
		}
	}

	@Override
	public List<Menu> consultarTipoFinca(String tipoFinca, Integer tipoAcceso) {

		try {

			MenuCliente menuCliente = retrofit.create(MenuCliente.class);

			String token = cognitoServicio.getToken();

			// tipoFinca and tipoAcceso are forwarded unchanged; this method does no filtering of
			// its own.
			Response<List<Menu>> response = menuCliente.consultarTipoFinca(token, tipoFinca, tipoAcceso).execute();

			if(!response.isSuccessful()) {
				return null;
			}

			return response.body();
		}
		catch(Exception ex) {
			ex.printStackTrace();
			final Map<String, String> variables = new HashMap<>();
			// Valores de los campos para el correo de error
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				}
				catch(Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error obteniendo la consulta", ex);
		}
	}

	@Override
	public List<Menu> obtenerMenus() {

		try {

			MenuCliente menuCliente = retrofit.create(MenuCliente.class);

			String token = cognitoServicio.getToken();

			// Only the token is sent, with no filter parameters.
			Response<List<Menu>> response = menuCliente.obtenerMenus(token).execute();

			if(!response.isSuccessful()) {
				return null;
			}

			return response.body();
		}
		catch(Exception ex) {
			ex.printStackTrace();
			final Map<String, String> variables = new HashMap<>();
			// Valores de los campos para el correo de error
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				}
				catch(Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error obteniendo el menu", ex);
		}
	}

	@Override
	public Menu obtenerPorCodigo(String codigo) {

		try {

			MenuCliente menuCliente = retrofit.create(MenuCliente.class);

			String token = cognitoServicio.getToken();

			// codigo is sent as given, with no trimming or null check in this method.
			Response<Menu> response = menuCliente.obtenerPorCodigo(token, codigo).execute();

			if(!response.isSuccessful()) {
				return null;
			}

			return response.body();
		}
		catch(Exception ex) {
			ex.printStackTrace();
			final Map<String, String> variables = new HashMap<>();
			// Valores de los campos para el correo de error
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				}
				catch(Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error obteniendo el menu", ex);
		}
	}

	@Override
	public List<Seleccion> consultarLargo(Integer longitud, String codigo) {

		try {

			MenuCliente menuCliente = retrofit.create(MenuCliente.class);

			String token = cognitoServicio.getToken();

			// longitud and codigo are forwarded as given; the database version adds the "%" prefix
			// match itself, while here no prefix is built.
			Response<List<Seleccion>> response = menuCliente.consultarLargo(token, longitud, codigo).execute();

			if(!response.isSuccessful()) {
				return null;
			}

			return response.body();
		}
		catch(Exception ex) {
			ex.printStackTrace();
			final Map<String, String> variables = new HashMap<>();
			// Valores de los campos para el correo de error
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				}
				catch(Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error obteniendo el menu", ex);
		}
	}

	@Override
	public List<Seleccion> consultarRama(Integer longitud) {

		try {

			MenuCliente menuCliente = retrofit.create(MenuCliente.class);

			String token = cognitoServicio.getToken();

			// Only longitud is sent, with no code.
			Response<List<Seleccion>> response = menuCliente.consultarRama(token, longitud).execute();

			if(!response.isSuccessful()) {
				return null;
			}

			return response.body();
		}
		catch(Exception ex) {
			ex.printStackTrace();
			final Map<String, String> variables = new HashMap<>();
			// Valores de los campos para el correo de error
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				}
				catch(Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error obteniendo el menu", ex);
		}
	}

	@Override
	public Seleccion obtenerSeleccion(String codigo) {

		try {

			// A failure inside obtenerPorCodigo is printed and reported there, then caught again
			// below, so the window is shown a second time and the first ServicioExcepcion ends up
			// wrapped inside another.
			Menu menu = obtenerPorCodigo(codigo);

			// Both an unknown code and a non-2xx response from obtenerPorCodigo arrive here as
			// null and give null.
			if(menu == null) {
				return null;
			}

			// Only code and name are copied into the Seleccion; the id and the other Menu fields
			// are dropped.
			Seleccion seleccion = new Seleccion(menu.getCodigo(), menu.getNombre());

			return seleccion;

		}
		catch(Exception ex) {
			ex.printStackTrace();
			final Map<String, String> variables = new HashMap<>();
			// Valores de los campos para el correo de error
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				}
				catch(Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error obteniendo el menu", ex);
		}
	}

}
