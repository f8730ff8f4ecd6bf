/*
 * Reads, saves, updates and deletes linear classification records through a remote HTTP API. Every
 * method follows the same steps: build a ClasificacionLinealCliente from the injected @Lambda
 * Retrofit, ask CognitoServicio for a token, pass that token as the first argument of a
 * synchronous execute() call, and return the response body when the call succeeds. A response that
 * is not successful yields null. An exception is handled in one of three ways, depending on the
 * method: an email-report window showing the exception and a dump of this object's fields, a log
 * entry, or a rethrow as ServicioExcepcion or BeanException. The class holds no state besides its
 * injected collaborators.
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

/**
 * Callers get null rather than an exception for an HTTP error status, so every result must be
 * null-checked.
 */
public class ServicioClasificacionLinealAPI implements ServicioClasificacionLineal {
	
	private static final Logger log = LoggerFactory.getLogger(ServicioClasificacionLinealAPI.class);
	
	/**
	 * Used only inside catch blocks, to open the error-report window.
	 */
	@Inject private VentanaUtil ventanaUtil;
	@Inject @Lambda private Retrofit retrofit;
	/**
	 * Supplies the token that is sent as the first argument of every client call.
	 */
	@Inject private CognitoServicio cognitoServicio;

	/**
	 * Returns the classifications of one animal. On a response that is not successful it prints
	 * the status code and error body to stderr and returns null.
	 */
	@Override
	public List<ClasificacionLineal> obtenerPorIdAnimal(Integer idAnimal) {
		try {
			ClasificacionLinealCliente cliente = retrofit.create(ClasificacionLinealCliente.class);
			// A token is requested on every call instead of being kept in a field.
			String token = cognitoServicio.getToken();
			// execute() blocks the calling thread until the response or an I/O failure arrives.
			Response<List<ClasificacionLineal>> respuesta = cliente.obtenerPorIdAnimal(token,idAnimal).execute();
			if(respuesta.isSuccessful()) return respuesta.body();
			System.err.println("Error HTTP: "+respuesta.code());
			// A Retrofit error body can be read only once, and reading it here consumes it.
			System.err.println("Error body: "+respuesta.errorBody().string());
			return null;
		} catch (Exception ex) {
			ex.printStackTrace();
			// Collects each declared field of this service as a name mapped to its String.valueOf
			// text. A field whose read throws is skipped silently, so the map can be incomplete.
			Map<String,String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach((campo)->{try {variables.put(campo.getName(), String.valueOf(campo.get(this)));	} catch (Exception e) {}});
			// Passes the exception and the field map to the report window under the keys EXCEPCION
			// and VARIABLES, built with an anonymous HashMap subclass. Execution then falls
			// through to return null.
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String,Object>() {{ put("EXCEPCION",ex); put("VARIABLES",variables); }});
		}
		// Reached only after the catch block, so a failure looks the same to callers as an HTTP
		// error: null.
		return null;
	}
	
	/**
	 * Same flow as obtenerPorIdAnimal, with a breed filter added, and it returns view models
	 * instead of entities.
	 */
	@Override
	public List<ClasificacionLinealModelo> obtenerClasificacionesAnimal(Integer idAnimal,String raza) {
		try {
			ClasificacionLinealCliente cliente = retrofit.create(ClasificacionLinealCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<ClasificacionLinealModelo>> respuesta = cliente.obtenerClasificacionesAnimal(token,idAnimal,raza).execute();
			if(respuesta.isSuccessful()) return respuesta.body();
			System.err.println("Error HTTP: "+respuesta.code());
			System.err.println("Error body: "+respuesta.errorBody().string());
			return null;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String,String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach((campo)->{try {variables.put(campo.getName(), String.valueOf(campo.get(this)));	} catch (Exception e) {}});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String,Object>() {{ put("EXCEPCION",ex); put("VARIABLES",variables); }});
		}
		return null;
	}

	/**
	 * Fetches the single classification of an animal for a given date id. A response that is not
	 * successful returns null without printing anything.
	 */
	@Override
	public ClasificacionLineal obtenerPorIdAnimalFecha(Integer idAnimal, Integer idFecha) {
		try {
			ClasificacionLinealCliente cliente = retrofit.create(ClasificacionLinealCliente.class);
			String token = cognitoServicio.getToken();
			Response<ClasificacionLineal> respuesta = cliente.obtenerPorIdAnimalFecha(token,idAnimal,idFecha).execute();
			if(!respuesta.isSuccessful()) return null;

			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String,String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach((campo)->{try {variables.put(campo.getName(), String.valueOf(campo.get(this)));	} catch (Exception e) {}});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String,Object>() {{ put("EXCEPCION",ex); put("VARIABLES",variables); }});
		}
		return null;
	}

	/**
	 * Returns the date list the server sends for the animal, or null on failure.
	 */
	@Override
	public List<Date> obtenerUltimaFechaPorAnimal(Integer idAnimal) {
		try {
			ClasificacionLinealCliente cliente = retrofit.create(ClasificacionLinealCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<Date>> respuesta = cliente.obtenerUltimaFechaPorAnimal(token,idAnimal).execute();
			if(!respuesta.isSuccessful()) return null;

			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String,String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach((campo)->{try {variables.put(campo.getName(), String.valueOf(campo.get(this)));	} catch (Exception e) {}});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String,Object>() {{ put("EXCEPCION",ex); put("VARIABLES",variables); }});
		}
		return null;
	}
	
	/**
	 * Scopes the query to the farm in EntradaDatos.FINCA, so the caller supplies only the date id.
	 * After showing the report window it rethrows as ServicioExcepcion instead of returning null.
	 */
	@Override
	public List<ClasificacionLinealModelo> obtenerClasificacionFecha(Integer idFecha) {
		try {
			ClasificacionLinealCliente cliente = retrofit.create(ClasificacionLinealCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<ClasificacionLinealModelo>> respuesta = cliente.obtenerClasificacionFecha(token,EntradaDatos.FINCA,idFecha).execute();
			if(!respuesta.isSuccessful()) return null;

			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String,String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach((campo)->{try {variables.put(campo.getName(), String.valueOf(campo.get(this)));	} catch (Exception e) {}});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String,Object>() {{ put("EXCEPCION",ex); put("VARIABLES",variables); }});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de madres",ex);
		}
	}
	
	/**
	 * Returns the server's Integer body for the date deletion. It gives null when the response is
	 * not successful and throws ServicioExcepcion after the report window on an exception.
	 */
	@Override
	public Integer eliminarFechaClasificacion(Integer idFecha) {
		try {
			ClasificacionLinealCliente cliente = retrofit.create(ClasificacionLinealCliente.class);
			String token = cognitoServicio.getToken();
			Response<Integer> respuesta = cliente.eliminarFechaClasificacion(token,idFecha).execute();
			if(!respuesta.isSuccessful()) return null;

			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String,String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach((campo)->{try {variables.put(campo.getName(), String.valueOf(campo.get(this)));	} catch (Exception e) {}});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String,Object>() {{ put("EXCEPCION",ex); put("VARIABLES",variables); }});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta",ex);
		}
	}
	
	/**
	 * The cast happens outside the try, so an argument of the wrong type reaches the caller as a
	 * ClassCastException, with no logging.
	 */
	@Override
	public ClasificacionLineal guardar(Object object) {
		ClasificacionLineal clasificacionLineal =  (ClasificacionLineal) object;
		try {
			ClasificacionLinealCliente cliente = retrofit.create(ClasificacionLinealCliente.class);
			String token = cognitoServicio.getToken();
			Response<ClasificacionLineal> respuesta = cliente.guardar(token,clasificacionLineal).execute();
			if(!respuesta.isSuccessful()) return null;

			return respuesta.body();
		} catch (Exception e) {
			// Logs through SLF4J and rethrows as BeanException; this path opens no report window.
			log.error("ServicioClasificacionLineal.guardar()", object.toString(), e);
			throw new BeanException(e);
		}
	}

	/**
	 * Follows the same flow as guardar, except that the exception is printed to stderr instead of
	 * logged before BeanException is thrown.
	 */
	@Override
	public ClasificacionLineal actualizar(Object object) {
		ClasificacionLineal clasificacionLineal=  (ClasificacionLineal) object;
		try {
			ClasificacionLinealCliente cliente = retrofit.create(ClasificacionLinealCliente.class);
			String token = cognitoServicio.getToken();
			Response<ClasificacionLineal> respuesta = cliente.actualizar(token,clasificacionLineal).execute();
			if(!respuesta.isSuccessful()) return null;

			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new BeanException(ex);
		}
	}
	
	/**
	 * Deletes the record by its id. It returns true when the server's Integer body is above zero
	 * (1 gives true, 0 gives false) and null when the response is not successful.
	 */
	@Override
	public Boolean eliminar(Object object) {
		ClasificacionLineal clasificacionLineal=  (ClasificacionLineal) object;
		try {
			ClasificacionLinealCliente cliente = retrofit.create(ClasificacionLinealCliente.class);
			String token = cognitoServicio.getToken();
			Response<Integer> respuesta = cliente.eliminar(token,clasificacionLineal.getId()).execute();
			if(!respuesta.isSuccessful()) return null;
			// Unboxes the Integer body before the comparison.
			return respuesta.body()>0;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String,String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach((campo)->{try {variables.put(campo.getName(), String.valueOf(campo.get(this)));	} catch (Exception e) {}});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String,Object>() {{ put("EXCEPCION",ex); put("VARIABLES",variables); }});
			throw new ServicioExcepcion("Ocurrió un error eliminando el salida",ex);
		}
	}
	
}
