/*
 * Implements ServicioPadres by sending each call as a blocking HTTP request through a
 * PadresCliente proxy built from the injected Retrofit instance. Every method follows the same
 * path: create the proxy, get a token from CognitoServicio, pass the token and the arguments to
 * the matching client call, wait on execute(), and return the deserialized body when the status is
 * 2xx. A non-2xx status does not throw. It gives null, except in eliminarPadresFinca, which gives
 * 0. Most methods record a failure with Util and wrap it in ServicioExcepcion, while guardar
 * throws BeanException and eliminar returns null.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.PadresCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.entidad.Padres;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.PadresModelo;
import com.fennemex.vampp.util.Util;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The three collaborators are field-injected and only read, never reassigned, so one instance
 * keeps no per-call state between requests.
 */
public class ServicioPadresAPI implements ServicioPadres {

	private static final Logger log = LoggerFactory.getLogger(ServicioPadresAPI.class);

	/**
	 * Used in most catch blocks to record the exception before it is wrapped or swallowed.
	 */
	@Inject private Util util;

	@Inject
	@Lambda
	private Retrofit retrofit;

	@Inject
	private CognitoServicio cognitoServicio;

	@Override
	public Padres obtener(Integer id) {
		try {

			// The proxy is built inside the try, so a failure to create it goes through the same
			// guardarError and ServicioExcepcion path as a network error.
			PadresCliente cliente = retrofit.create(PadresCliente.class);

			// The token is fetched again for every request and passed as the first argument of
			// each client call; a failure here is also wrapped in ServicioExcepcion.
			String token = cognitoServicio.getToken();

			// execute() blocks the calling thread until the response arrives, and an IOException
			// from the transport lands in the catch below.
			Response<Padres> respuesta = cliente
					.obtener(token, id)
					.execute();

			// isSuccessful() is true only for status 200 to 299. A 404 for an unknown id and a 500
			// both come back as the same null, not as an exception.
			if (!respuesta.isSuccessful()) {
				return null;
			}
            
			return respuesta.body();

		} catch (Exception ex) {
			// The error is recorded first and then rethrown with the original exception kept as
			// its cause.
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error obteniendo padre", ex);
		}
	}

	@Override
	public Padres obtenerPorIdAnimal(Integer idAnimal) {
		try {

			PadresCliente cliente = retrofit.create(PadresCliente.class);

			String token = cognitoServicio.getToken();

			Response<Padres> respuesta = cliente
					.obtenerPorIdAnimal(token, idAnimal)
					.execute();

			if (!respuesta.isSuccessful()) {
				return null;
			}
            
			return respuesta.body();

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error obteniendo padre", ex);
		}
	}
	
	
	@Override
	public PadresModelo obtenerPorIdPadre(Integer idPadre) {

		try {
			PadresCliente cliente = retrofit.create(PadresCliente.class);
			String token = cognitoServicio.getToken();
			
			// Deserializes straight into PadresModelo, not Padres, so the server's JSON must match
			// the model's fields.
			Response<PadresModelo> respuesta = cliente.obtenerPorIdPadre(token, idPadre).execute();
			
			if (!respuesta.isSuccessful()) 
				return null;
			
			return respuesta.body();
            
		} catch (Exception ex) {
			// This method only prints the stack trace and does not call guardarError before
			// wrapping.
			ex.printStackTrace();
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

	@Override
	public Padres obtenerPorIdEmbrion(Integer idEmbrion) {
		try {

			PadresCliente cliente = retrofit.create(PadresCliente.class);

			String token = cognitoServicio.getToken();

			Response<Padres> respuesta = cliente
					.obtenerPorIdEmbrion(token, idEmbrion)
					.execute();

			if (!respuesta.isSuccessful()) {
				return null;
			}
            
			return respuesta.body();

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error obteniendo padre", ex);
		}
	}

	@Override
	public Padres obtenerPorCodigo(String codigo) {
		try {

			PadresCliente cliente = retrofit.create(PadresCliente.class);

			String token = cognitoServicio.getToken();

			Response<Padres> respuesta = cliente
					.obtenerPorCodigo(token, codigo)
					.execute();

			if (!respuesta.isSuccessful()) {
				return null;
			}
            
			return respuesta.body();

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error obteniendo padre", ex);
		}
	}
	
	@Override
	public Padres obtenerPorIdAnimalEmbrion(Integer idAnimal, Integer idEmbrion) {
		try {

			PadresCliente cliente = retrofit.create(PadresCliente.class);

			String token = cognitoServicio.getToken();

			Response<Padres> respuesta = cliente
					.obtenerPorIdAnimalEmbrion(token, idAnimal, idEmbrion)
					.execute();

			if (!respuesta.isSuccessful()) {
				return null;
			}
            
			return respuesta.body();

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error obteniendo padre", ex);
		}
	}
	
	
	@Override
	public Padres guardar(Padres padres) {
		
		try {
			PadresCliente cliente= retrofit.create(PadresCliente.class);
			String token = cognitoServicio.getToken();
			
			Response<Padres> respuesta = cliente
			    .guardar(token, padres)
			    .execute();

			// Only a 2xx status returns the body; any other status falls through to the
			// diagnostics below and ends in null.
			if (respuesta.isSuccessful()) 
				return respuesta.body();	
			
			//información para ver que errores 
			//hay cuando ocurre el error y 
			//sea mas facil la depuración
			System.err.println("Error HTTP: " + respuesta.code());
			// string() reads the raw error response and consumes it, so it can be read only once.
			System.err.println("Error body: " + respuesta.errorBody().string());
			
			return null;
			
		} catch(Exception e) {
			// Any exception, including one thrown while reading the error body above, is logged
			// through SLF4J and rethrown as BeanException rather than ServicioExcepcion.
			log.error("ServicioPadres.guardar()", padres.toString(), e);
			throw new BeanException(e);
		}
		
	}

	@Override
	public Padres actualizar(Padres padres) {
		
		Padres padresActualizado=null;
		try {	
			PadresCliente cliente= retrofit.create(PadresCliente.class);
			
			String token= cognitoServicio.getToken();
			
			Response<Padres> respuesta = cliente
					.actualizarPadres(token, padres)
					.execute();
			
			if(!respuesta.isSuccessful()) {
				return null;
			}
			
			return respuesta.body();
			
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error guardando el servicio", ex);
		}
	}

	/**
	 * The only method here that swallows exceptions. Null means either a non-2xx status or a
	 * failure, and false can come only from the server's body.
	 */
	@Override
	public Boolean eliminar(Integer id) {
		
		try {

			PadresCliente cliente = retrofit.create(PadresCliente.class);

			String token = cognitoServicio.getToken();

			Response<Boolean> respuesta = cliente
					.eliminar(token, id)
					.execute();

			if (!respuesta.isSuccessful()) {
				return null;
			}
            
			return respuesta.body();

		} catch (Exception ex) {
			util.guardarError(ex);
			// The error is recorded but not rethrown, so callers must check for null.
			return null;
		}
	}

	@Override
	public List<Integer> obtenerPadresFinca(Integer idFinca) {
		try {

			PadresCliente cliente = retrofit.create(PadresCliente.class);

			String token = cognitoServicio.getToken();

			Response<List<Integer>> respuesta = cliente
					.obtenerPadresFinca(token, idFinca)
					.execute();

			if (!respuesta.isSuccessful()) {
				return null;
			}
            
			return respuesta.body();

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error obteniendo padres", ex);
		}
	}

	@Override
	public Integer eliminarPadresFinca(Integer idFinca) {
		// Default count returned when the server answers with a non-2xx status.
		Integer totalBorradas=0;
		try {
			PadresCliente cliente = retrofit.create(PadresCliente.class);

			String token = cognitoServicio.getToken();

			Response<Integer> respuesta = cliente
					.eliminarPadresFinca(token, idFinca)
					.execute();

			if (!respuesta.isSuccessful()) {
				// A 500 response, for example, reports 0 deleted rows instead of null, unlike
				// every other method here.
				return totalBorradas;
			}
            
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error borrando padres", ex);
		}
	}

	/**
	 * An empty list from the server is returned as it is. The database implementation turns an
	 * empty result into null.
	 */
	@Override
	public List<Padres> obtenerPorFinca(Integer idFinca) {
		
		List<Padres> resultado=new ArrayList<>();
		try {
			PadresCliente cliente = retrofit.create(PadresCliente.class);
			
			String token = cognitoServicio.getToken();
			
			Response<List<Padres>> respuesta = cliente
					.obtenerPorFinca(token, idFinca)
					.execute();
			
			if (!respuesta.isSuccessful()) {
				return null;
			}
			
			return respuesta.body();
			
		}catch (Exception ex) {
			ex.printStackTrace();
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
		
	}

	/**
	 * The idFinca argument is passed as it is to obtenerConIdAnimal on the client.
	 */
	@Override
	public List<Padres> obtenerConIdAnimal(Integer idFinca) {

		try {
			PadresCliente cliente = retrofit.create(PadresCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<Padres>> respuesta = cliente.obtenerConIdAnimal(token, idFinca).execute();
			
			if (!respuesta.isSuccessful()) 
				return null;
			
			return respuesta.body();
			
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}
	
}
