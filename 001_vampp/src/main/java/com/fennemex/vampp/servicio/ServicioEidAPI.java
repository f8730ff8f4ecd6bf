/*
 * Implements ServicioEid over a remote HTTP API with a Retrofit EidCliente. Each method creates
 * the proxy from the @Lambda Retrofit instance, gets a token from cognitoServicio and runs the
 * call synchronously. A status outside 200–299 gives null. The two lookups swallow exceptions and
 * return null after util.guardarError. Counting and deletion rethrow as ServicioExcepcion, and
 * saving rethrows as BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.EidCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.entidad.Eid;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.util.Util;

import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioEidAPI implements ServicioEid {
	
	private static final Logger log = LoggerFactory.getLogger(ServicioEidAPI.class);
	
	@Inject
	private Util util;

	@Inject
	@Lambda
	private Retrofit retrofit;

	@Inject
	private CognitoServicio cognitoServicio;
	
	
	@Override
	public List<Eid> obtenerPorIdAnimal(Integer idAnimal) {
		try{
			EidCliente cliente = retrofit.create(EidCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<Eid>> respuesta = cliente.obtenerPorIdAnimal(token, idAnimal).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			// Unlike ServicioEidBD, this may return null rather than an empty list when the server
			// rejects the call.
			return respuesta.body();
		} catch (Exception ex){
			util.guardarError(ex);
			return null;
		}
	}

	@Override
	public Eid obtenerPorEic(String eic) {
		try{
			EidCliente cliente = retrofit.create(EidCliente.class);
			String token = cognitoServicio.getToken();
			Response<Eid> respuesta = cliente.obtenerPorEic(token, eic).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch(Exception ex){
			util.guardarError(ex);
			return null;
		}
	}

	@Override
	public Integer contarEstablecimiento(Integer idEstablecimiento) {
		try{
			EidCliente cliente = retrofit.create(EidCliente.class);
			String token = cognitoServicio.getToken();
			Response<Integer> respuesta = cliente.contarEstablecimiento(token, idEstablecimiento).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error obteniendo eid", ex);
		}
	}

	@Override
	public Eid guardar(Object object) {
		// The cast runs before the try, so a non-Eid argument throws ClassCastException that is
		// neither logged nor wrapped.
		Eid eid = (Eid) object;
		try{
			EidCliente cliente = retrofit.create(EidCliente.class);
			String token = cognitoServicio.getToken();
			Response<Eid> respuesta = cliente.guardar(token, eid).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			log.error("ServicioEid.guardar()", object.toString(), ex);
			throw new BeanException(ex);
		}
	}

	@Override
	public Boolean eliminar(Object object) {
		Eid eid = (Eid) object;
		try{
			EidCliente cliente = retrofit.create(EidCliente.class);
			String token = cognitoServicio.getToken();
			// Only the id is sent, not the whole Eid.
			Response<Integer> respuesta = cliente.eliminar(token, eid.getId()).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			// A count above 0 gives true and 0 gives false, while a failed status gives null. A
			// null body makes the comparison throw, which ends as ServicioExcepcion.
			return respuesta.body() > 0;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error eliminando el salida", ex);
		}
	}
}
