/*
 * Gets body weight from chest girth, or chest girth from weight, for a breed by calling a remote
 * HTTP service through Retrofit. Each method builds a client, fetches a token from
 * cognitoServicio, runs the call synchronously and returns the body. A non-success status gives
 * null, and any exception is recorded and rethrown as ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.PerimetroToraxicoCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.util.Util;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Servicio para consultar datos de perimetro toracico utilizando API de serverless 
 */
public class ServicioPerimetroToraxicoAPI implements ServicioPerimetroToraxico {
	
	private static final Logger log = LoggerFactory
			.getLogger(ServicioPerimetroToraxicoAPI.class);
	
	/**
	 * Retrofit instance bound under the LambdaUtil qualifier; a new client proxy is created from
	 * it on every call.
	 */
	@Inject @LambdaUtil
	private Retrofit retrofit;
	
	@Inject
	private CognitoServicio cognitoServicio;
	
	@Inject
	private Util util;
	
	/**
	 * Obtiene el peso corporal en kilos de la raza especificada para los centimetros especificados
	 */
	@Override
	public Double obtenerPesoKilos(String raza, Integer centimetros) {
		try {
			PerimetroToraxicoCliente cliente = retrofit.create(PerimetroToraxicoCliente.class);
			// A token is requested on each call and sent as the first argument of the request.
			String token = cognitoServicio.getToken();
			Response<Double> respuesta = cliente.obtenerPesoKilos(token,raza, centimetros).execute();
			
			// A non-2xx status yields null rather than an exception, so callers must handle null.
			if (!respuesta.isSuccessful()) {
				return null;
			} 
			return respuesta.body();
			
		} catch (Exception ex) {
			// Failures from the token, the network or response conversion are recorded before
			// being wrapped, so callers only see ServicioExcepcion.
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error al ejecutar la consulta de PerimetroToraxico", ex);
		}
	}

	/**
	 * Obtiene el perimetro toracico de la raza especificada a partir del peso kilos
	 */
	@Override
	public Integer obtenerCentimetros(String raza, Double kilos) {
		try {
			PerimetroToraxicoCliente cliente = retrofit.create(PerimetroToraxicoCliente.class);
			String token = cognitoServicio.getToken();
			// Same flow as obtenerPesoKilos, but kilos are sent and an Integer in centimetres is
			// expected back.
			Response<Integer> respuesta = cliente.obtenerCentimetros(token,raza, kilos).execute();
			
			if (!respuesta.isSuccessful()) {
				return null;
			} 
			return respuesta.body();
			
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error al ejecutar la consulta de PerimetroToraxico", ex);
		}
	}
}
