/*
 * Implements ServicioCalculoLeche by calling CalculoLecheCliente, built from the injected Retrofit
 * on every call, with the CognitoServicio token as the first argument. A non-2xx reply makes every
 * method return null; otherwise the reply body is returned. The methods handle failures
 * differently: guardar logs and throws BeanException, and actualizar prints the stack trace and
 * throws BeanException. eliminar and obtenerPorIdFechaLeche also open the Enviar Correo
 * Electrónico window with the exception and this service's field values before throwing
 * ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.CalculoLecheCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.CalculoLeche;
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

public class ServicioCalculoLecheAPI implements ServicioCalculoLeche {
	
	private static final Logger log = LoggerFactory.getLogger(ServicioCalculoLecheAPI.class);
	
	@Inject
	@LambdaUtil	
	private Retrofit retrofit;
	
	@Inject
	private CognitoServicio cognitoServicio;

	@Inject
	private VentanaUtil ventanaUtil;
	
	@Override
	@Transactional
	public CalculoLeche guardar(Object t) {
		// The cast sits outside the try, so an argument that is not a CalculoLeche raises
		// ClassCastException to the caller instead of BeanException.
		CalculoLeche calculoLeche = (CalculoLeche) t;
		try {
			CalculoLecheCliente servicioApi = retrofit.create(CalculoLecheCliente.class);
			String token = cognitoServicio.getToken();
			// execute() blocks the calling thread until the server answers.
			Response<CalculoLeche> respuesta = servicioApi.guardar(token, calculoLeche).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			} 
			return respuesta.body();
        } catch (Exception e) {  
        	log.error("ServicioCalculoLeche.guardar({})", t.toString(), e);
			throw new BeanException(e);
        }
	}

	@Override
	@Transactional
	public CalculoLeche actualizar(Object t) {
		CalculoLeche calculoLeche = (CalculoLeche) t;
		try {
			CalculoLecheCliente servicioApi = retrofit.create(CalculoLecheCliente.class);
			String token = cognitoServicio.getToken();
			Response<CalculoLeche> respuesta = servicioApi.actualizar(token, calculoLeche).execute();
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
		CalculoLeche calculoLeche= (CalculoLeche) t;
        try {
        	CalculoLecheCliente servicioApi = retrofit.create(CalculoLecheCliente.class);
        	String token = cognitoServicio.getToken();
        	// Only calculoLeche.getId() is sent, so the entity passed in must carry its id.
        	Response<Boolean> respuesta = servicioApi.eliminar(token, calculoLeche.getId()).execute();
        	if (!respuesta.isSuccessful()) {
        		return null;
        	} 
        	return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Collects each field declared on the runtime class with its String.valueOf value; a
            // field that cannot be read is skipped silently, so the report still opens.
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try { variables.put(campo.getName(), String.valueOf(campo.get(this))); } catch (Exception e) {}
            });
            // The window gets the exception under EXCEPCION and the field map under VARIABLES; the
            // ServicioExcepcion is thrown only after mostrar returns.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
            throw new ServicioExcepcion("Ocurrió un error eliminando calculoLeche", ex);
        }
    }
	@Override
    public CalculoLeche obtenerPorIdFechaLeche(Integer idFechaLeche) {
        try {
        	CalculoLecheCliente servicioApi = retrofit.create(CalculoLecheCliente.class);
        	String token = cognitoServicio.getToken();
        	Response<CalculoLeche> respuesta = servicioApi.obtenerPorIdFechaLeche(token, idFechaLeche).execute();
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
