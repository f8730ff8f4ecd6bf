/*
 * Implements ServicioCalculoPDC by calling a remote HTTP API through a Retrofit client instead of
 * the database. Each method builds a CalculoPDCCliente from the injected Retrofit, gets a token
 * from CognitoServicio and runs the call synchronously. It returns the response body, or null when
 * the status is not successful. Save and update wrap failures in BeanException. Delete and lookup
 * first open the e-mail window with the exception and field values, then throw ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.CalculoPDCCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.CalculoPDC;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioCalculoPDCAPI implements ServicioCalculoPDC {
	
	private static final Logger log = LoggerFactory.getLogger(ServicioCalculoPDCAPI.class);
	
	@Inject
	@LambdaUtil	
	private Retrofit retrofit;
	
	@Inject
	private CognitoServicio cognitoServicio;

	@Inject
	private VentanaUtil ventanaUtil;
	
	@Override
	@Transactional
	public CalculoPDC guardar(Object t) {
		// The cast happens before the try, so an argument of the wrong type escapes as a
		// ClassCastException instead of a BeanException.
		CalculoPDC calculoPDC = (CalculoPDC) t;
		try {
			CalculoPDCCliente servicioApi = retrofit.create(CalculoPDCCliente.class);
			String token = cognitoServicio.getToken();
			Response<CalculoPDC> respuesta = servicioApi.guardar(token, calculoPDC).execute();
			// Retrofit reports non-2xx status codes through isSuccessful rather than by throwing,
			// so a rejected save returns null and the caller must check for it.
			if (!respuesta.isSuccessful()) {
				return null;
			} 
			return respuesta.body();
        } catch (Exception e) {  
        	log.error("ServicioCalculoPDC.guardar({})", t.toString(), e);
			throw new BeanException(e);
        }
	}

	@Override
	@Transactional
	public CalculoPDC actualizar(Object t) {
		CalculoPDC calculoPDC = (CalculoPDC) t;
		try {
			CalculoPDCCliente servicioApi = retrofit.create(CalculoPDCCliente.class);
			String token = cognitoServicio.getToken();
			Response<CalculoPDC> respuesta = servicioApi.actualizar(token, calculoPDC).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			} 
			return respuesta.body();
        } catch (Exception ex) { 
        	ex.printStackTrace();
        	throw new BeanException(ex);
        } 
	}
	
	@Override
    @Transactional
    public Boolean eliminar(Object t) {
		CalculoPDC calculoPDC= (CalculoPDC) t;
        try {
        	CalculoPDCCliente servicioApi = retrofit.create(CalculoPDCCliente.class);
        	String token = cognitoServicio.getToken();
        	// Only the id is sent. The body is a Boolean, so a caller can receive true, false, or
        	// null when the status is not successful.
        	Response<Boolean> respuesta = servicioApi.eliminar(token, calculoPDC.getId()).execute();
        	if (!respuesta.isSuccessful()) {
        		return null;
        	} 
        	return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try { variables.put(campo.getName(), String.valueOf(campo.get(this))); } catch (Exception e) {}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
            throw new ServicioExcepcion("Ocurrió un error eliminando calculoPDC", ex);
        }
    }
	@Override
    public CalculoPDC obtenerPorIdFechaLeche(Integer idFechaLeche) {
        try {
        	CalculoPDCCliente servicioApi = retrofit.create(CalculoPDCCliente.class);
        	String token = cognitoServicio.getToken();
        	Response<CalculoPDC> respuesta = servicioApi.obtenerPorIdFechaLeche(token, idFechaLeche).execute();
        	if (!respuesta.isSuccessful()) {
        		return null;
        	} 
        	return respuesta.body();
        } catch (IOException ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try { variables.put(campo.getName(), String.valueOf(campo.get(this))); } catch (Exception e) {}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
}
