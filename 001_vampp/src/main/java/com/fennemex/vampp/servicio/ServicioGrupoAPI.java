/*
 * Implements the group service by calling a remote HTTP API through Retrofit instead of a local
 * database. Every method follows the same path: it builds a GrupoCliente proxy from the injected
 * Retrofit instance, gets a token from cognitoServicio, and runs the call synchronously. A non-2xx
 * response gives null (0 for eliminar), and the caller gets no exception. A thrown exception,
 * whether I/O, token or parsing, goes to a shared handler. That handler snapshots this object's
 * fields, opens the email-sending window with them, then throws ServicioExcepcion, so callers must
 * tell a null result apart from an exception.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.GrupoCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Grupo;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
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

public class ServicioGrupoAPI implements ServicioGrupo {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(ServicioGrupoAPI.class);
	
	/**
	 * Used only on the error path, to open the window that sends the error report.
	 */
	@Inject
	private VentanaUtil ventanaUtil;
	
	@Inject
	@Lambda
	private Retrofit retrofit;
	
	/**
	 * Supplies the token passed as the first argument to every endpoint, fetched fresh on each
	 * call instead of being cached here.
	 */
	@Inject
	private CognitoServicio cognitoServicio;
	
	@Override
	public List<Seleccion> consultarPorFinca(Integer idFinca) {
		try {
			
			// A new client proxy is built on every call; nothing is kept between methods.
			GrupoCliente cliente = retrofit.create(GrupoCliente.class);
			String token = cognitoServicio.getToken();
			// execute() blocks the calling thread until the response arrives; transport failures
			// surface as IOException and reach the catch block below.
			Response<List<Seleccion>> respuesta = cliente.consultarPorFinca(token, idFinca).execute();
			// Unlike most methods here, this one logs the HTTP status and error body to stderr
			// before returning null.
			if (!respuesta.isSuccessful()) {
			    System.err.println("Error HTTP: " + respuesta.code());
			    System.err.println("Error body: " + respuesta.errorBody().string());
			    return null;
			}
			return respuesta.body();
		
		} catch (Exception ex) {
			// The handler is the same in every method: print the stack trace, collect field
			// values, show the report window, then rethrow wrapped.
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			// Reflects over this class's declared fields, the static LOGGER included;
			// String.valueOf turns unset fields into "null", and any field that cannot be read is
			// silently left out of the map.
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ex2) {}
			});
			// The anonymous HashMap subclass with an instance initializer passes the exception and
			// the field snapshot under the keys EXCEPCION and VARIABLES.
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			// Thrown only after mostrar returns; several methods share this message, so the
			// wrapped cause, not the text, identifies the failing call.
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta listarSeleccion", ex);
		}
	}

	@Override
	public List<Grupo> consultarPorNumero(Integer idFinca, Integer numero) {
		try {

			GrupoCliente cliente = retrofit.create(GrupoCliente.class);
			String token = cognitoServicio.getToken();
			// May return several groups for one number; null means the server answered with a
			// non-2xx status.
			Response<List<Grupo>> respuesta = cliente.consultarPorNumero(token, idFinca, numero).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
			
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ex2) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta listarSeleccion", ex);
		}
	}

	@Override
	public Grupo consultarPorNombre(Integer idFinca, String nombre) {
		try {
			
			GrupoCliente cliente = retrofit.create(GrupoCliente.class);
			String token = cognitoServicio.getToken();
			// Returns a single group or null; a non-2xx status and a missing group both give null
			// here, and nothing in this code separates the two.
			Response<Grupo> respuesta = cliente.consultarPorNombre(token, idFinca, nombre).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
			
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ex2) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta listarSeleccion", ex);
		}
	}

	@Override
	public List<Seleccion> consultarPorGrupoLote(Integer idFinca, Integer grupoLote) {
		try {

			GrupoCliente cliente = retrofit.create(GrupoCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<Seleccion>> respuesta = cliente.consultarPorGrupoLote(token, idFinca, grupoLote).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
			
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ex2) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta consultaPorFincaGrupoLote", ex);
		}
	}

	@Override
	public List<Grupo> obtenerPorFinca(Integer idFinca) {
		try {

			GrupoCliente cliente = retrofit.create(GrupoCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<Grupo>> respuesta = cliente.obtenerPorFinca(token, idFinca).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();

		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ex2) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	@Override
	public Integer obtenerNuevoNumero(Integer idFinca) {
		try {
			
			GrupoCliente cliente = retrofit.create(GrupoCliente.class);
			String token = cognitoServicio.getToken();
			// The next number is computed by the server; a null result on HTTP failure must be
			// checked before unboxing it to int.
			Response<Integer> respuesta = cliente.obtenerNuevoNumero(token, idFinca).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
			
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ex2) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta obtenerNuevoNumero", ex);
		}
	}

	@Override
	public Integer eliminar(Grupo grupo) {
		
		try {

			GrupoCliente cliente = retrofit.create(GrupoCliente.class);
			String token = cognitoServicio.getToken();
			// Only the group's id is sent; a null grupo throws NullPointerException inside the
			// try, so it too ends as ServicioExcepcion.
			Response<Integer> respuesta = cliente.eliminar(token, grupo.getId()).execute();
			if (respuesta.isSuccessful()) {
				return respuesta.body();
			}
			// A non-2xx status gives 0, so callers can treat 0 as "nothing deleted" without
			// catching an exception.
			return 0;
		
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ex2) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error eliminando el servicio", ex);
		}
	}

	@Override
	public Grupo guardar(Grupo grupo) {
		try {
			GrupoCliente cliente = retrofit.create(GrupoCliente.class);
			String token = cognitoServicio.getToken();
			Response<Grupo> respuesta = cliente.guardarGrupo(token, grupo).execute();
			if (respuesta.isSuccessful()) {
				return respuesta.body();
			}
			// As in consultarPorFinca, a failed save logs the status and error body before
			// returning null.
			System.err.println("Error HTTP: " + respuesta.code());
			System.err.println("Error body: " + respuesta.errorBody().string());
			return null;
			
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ex2) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error guardando", ex);
		}
	}

	@Override
	public Grupo actualizar(Grupo grupo) {
		try {
			
			GrupoCliente cliente = retrofit.create(GrupoCliente.class);
			String token = cognitoServicio.getToken();
			// The server's version of the group is returned, not the argument, so callers should
			// use the return value.
			Response<Grupo> respuesta = cliente.actualizar(token, grupo).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ex2) {}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurrió un error guardando el servicio", ex);
		}
	}
	
}
