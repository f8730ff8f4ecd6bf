/*
 * Implements ServicioEstablecimiento by calling a remote HTTP service through Retrofit. Every
 * method builds an EstablecimientoCliente proxy from the injected Retrofit, gets a token from
 * CognitoServicio, and passes that token as the first argument of a synchronous call. A response
 * outside the 2xx range gives null rather than an exception. If any exception occurs, the five
 * read methods gather this object's fields and pass them with the exception to
 * ventanaUtil.mostrar, then throw ServicioExcepcion. The three write methods instead log the
 * failure and throw BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.EstablecimientoCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Establecimiento;
import com.fennemex.vampp.excepcion.BeanException;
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

public class ServicioEstablecimientoAPI implements ServicioEstablecimiento {
	
	private static final Logger log = LoggerFactory.getLogger(ServicioEstablecimientoAPI.class);
	
	@Inject @LambdaUtil
	private Retrofit retrofit;
	
	/**
	 * Supplies the token sent with each request; getToken() is called again on every method call,
	 * and nothing here caches it.
	 */
	@Inject
	private CognitoServicio cognitoServicio;
	
	@Inject
	private VentanaUtil ventanaUtil;
	
	/**
	 * Looks up one establishment by id on the remote service and returns the decoded body.
	 */
	@Override
	public Establecimiento obtenerPorId(Integer id) {
		try {
			// create() returns a proxy that implements the interface; it is rebuilt on each call
			// instead of being kept in a field.
			EstablecimientoCliente cliente = retrofit.create(EstablecimientoCliente.class);
			String token = cognitoServicio.getToken();
			// execute() runs the request on the calling thread and throws IOException on a network
			// or conversion failure; the catch below handles that case.
			Response<Establecimiento> respuesta = cliente.obtener(token, id).execute();
			// isSuccessful() is true only for HTTP 200 to 299. For example, both a 404 and a 500
			// return null here, so callers cannot tell "not found" from a server error.
			if (!respuesta.isSuccessful()) {
				return null;
			}
			// A successful response with no body also yields null.
			return respuesta.body();
		} catch(Exception ex) {
			// Error path shared by all read methods. The stack trace goes to stderr, then each
			// declared field of the runtime class is read reflectively into a map from name to
			// String value. Any field that cannot be read is skipped silently.
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try { variables.put(campo.getName(), String.valueOf(campo.get(this))); } catch(Exception e) {} 
			});
			// The exception and the field map go to ventanaUtil.mostrar under the keys EXCEPCION
			// and VARIABLES, together with EnviarCorreoElectronicoControlador. ServicioExcepcion
			// is thrown only after that call returns.
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String,Object>() {{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error obteniendo establecimiento", ex);
		}
	}
	
	/**
	 * Uses the same request and response pattern as obtenerPorId; the server supplies the
	 * Seleccion list directly, with no mapping done here.
	 */
	@Override
	public List<Seleccion> consultarEstablecimientosFinca(Integer idFinca) {
		try {
			EstablecimientoCliente cliente = retrofit.create(EstablecimientoCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<Seleccion>> respuesta = cliente.consultarEstablecimientosFinca(token, idFinca).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch(Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try { variables.put(campo.getName(), String.valueOf(campo.get(this))); } catch(Exception e) {} 
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String,Object>() {{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error obteniendo localizaciones de Comercio.", ex);
		}
	}
	
	/**
	 * Returns full Establecimiento objects for the finca, whereas consultarEstablecimientosFinca
	 * returns Seleccion items; both methods report failures with the same message.
	 */
	@Override
	public List<Establecimiento> obtenerEstablecimientos(Integer idFinca) { 
		try {
			EstablecimientoCliente cliente = retrofit.create(EstablecimientoCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<Establecimiento>> respuesta = cliente.obtenerEstablecimientos(token, idFinca).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch(Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try { variables.put(campo.getName(), String.valueOf(campo.get(this))); } catch(Exception e) {} 
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String,Object>() {{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error obteniendo localizaciones de Comercio.", ex);
		}
	}
	
	/**
	 * Looks up by finca and name; nombre is passed to the client as given, with no trimming or
	 * null check here.
	 */
	@Override
	public Establecimiento obtenerPorNombre(Integer idFinca, String nombre) {
		try {
			EstablecimientoCliente cliente = retrofit.create(EstablecimientoCliente.class);
			String token = cognitoServicio.getToken();
			Response<Establecimiento> respuesta = cliente.obtenerPorNombre(token, idFinca, nombre).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch(Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try { variables.put(campo.getName(), String.valueOf(campo.get(this))); } catch(Exception e) {} 
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String,Object>() {{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error obteniendo establecimiento", ex);
		}
	}
	
	/**
	 * Looks up by finca and codigo using the same pattern and null-on-failure rule as
	 * obtenerPorNombre.
	 */
	@Override
	public Establecimiento obtenerPorCodigo(Integer idFinca, String codigo) {
		try {
			EstablecimientoCliente cliente = retrofit.create(EstablecimientoCliente.class);
			String token = cognitoServicio.getToken();
			Response<Establecimiento> respuesta = cliente.obtenerPorCodigo(token, idFinca, codigo).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch(Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try { variables.put(campo.getName(), String.valueOf(campo.get(this))); } catch(Exception e) {} 
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String,Object>() {{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error obteniendo establecimiento", ex);
		}
	}

	@Override
	public Establecimiento guardar(Object object) {
		// The cast sits outside the try, so an argument of another type fails with a
		// ClassCastException that is neither logged nor wrapped in BeanException.
		Establecimiento establecimiento = (Establecimiento) object;
		try {
			EstablecimientoCliente cliente = retrofit.create(EstablecimientoCliente.class);
			String token = cognitoServicio.getToken();
			Response<Establecimiento> respuesta = cliente.guardar(token, establecimiento).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch(Exception e) {
			// Write failures are logged with the argument's toString() and rethrown as
			// BeanException; no field map is built and ventanaUtil is not called.
			log.error("ServicioEstablecimiento.guardar({})", object.toString(), e);
			throw new BeanException(e);
		}
	}

	@Override
	public Establecimiento actualizar(Object object) {
		Establecimiento establecimiento = (Establecimiento) object;
		try {
			EstablecimientoCliente cliente = retrofit.create(EstablecimientoCliente.class);
			String token = cognitoServicio.getToken();
			Response<Establecimiento> respuesta = cliente.actualizar(token, establecimiento).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch(Exception e) {
			log.error("ServicioEstablecimiento.actualizar({})", object.toString(), e);
			throw new BeanException(e);
		}
	}

	@Override
	public Boolean eliminar(Object object) {
		Establecimiento establecimiento = (Establecimiento) object;
		try {
			EstablecimientoCliente cliente = retrofit.create(EstablecimientoCliente.class);
			String token = cognitoServicio.getToken();
			// Only the id is sent. The service's Boolean reply is returned as is, and a status
			// outside 2xx gives null, which is neither true nor false.
			Response<Boolean> respuesta = cliente.eliminar(token, establecimiento.getId()).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch(Exception e) {
			log.error("ServicioEstablecimiento.eliminar({})", object.toString(), e);
			throw new BeanException(e);
		}
	}
	
	

}
