/*
 * Fetches a user's pending messages from a remote HTTP endpoint through a Retrofit client
 * authenticated with a token from cognitoServicio. A successful reply returns its body, while a
 * non-success status is printed to stderr and yields null. Any exception opens an error-report
 * window carrying the exception and this object's field values, and then ServicioExcepcion is
 * thrown.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.MensajeCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Mensaje;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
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

public class ServicioMensajeAPI implements ServicioMensaje {
	
	private static final Logger log = LoggerFactory.getLogger(ServicioMensajeAPI.class);	

	@Inject @LambdaUtil private Retrofit retrofit;
	@Inject private CognitoServicio cognitoServicio;
	
	@Inject private com.fennemex.vampp.util.VentanaUtil ventanaUtil;	

	@Override
	public List<Mensaje> obtenerPendientes(Integer idUsuario, String versionActual) {
		try {			
			// A new client proxy is created from the injected Retrofit instance on every call.
			MensajeCliente cliente = retrofit.create(MensajeCliente.class);
	        String token = cognitoServicio.getToken();
	        
	        // execute() is synchronous, so the calling thread waits for the HTTP reply.
	        Response<List<Mensaje>> respuesta = cliente.obtenerPendientes(token, idUsuario, versionActual).execute();

	        if (respuesta.isSuccessful()) {
	            return respuesta.body();
	        } else {
	        	System.err.println("Error HTTP: " + respuesta.code());
				// Reading the error body can throw IOException, which falls into the catch below
				// and opens the report window.
				System.err.println("Error body: " + respuesta.errorBody().string());
	        }
	        
        } catch(Exception ex){
	        ex.printStackTrace();
				
    		Map<String, String> variables = new HashMap<>();
    		
    		// Recoge los valores de los campos para adjuntarlos al informe de error
    		Arrays.asList(getClass().getDeclaredFields())
    				.forEach(campo -> { try { variables.put(campo.getName(), String.valueOf(campo.get(this))); } catch (Exception e) { } });
    		
    		// Parameters reach the window through a map keyed EXCEPCION and VARIABLES, built as a
    		// double-brace anonymous HashMap subclass.
    		ventanaUtil.mostrar("Enviar Correo Electrónico", 
    							EnviarCorreoElectronicoControlador.class, 
    							new HashMap<String, Object>() 
    								{
    									{ put("EXCEPCION", ex); put("VARIABLES", variables); }
    								}
    						);
    		
    		throw new ServicioExcepcion("Ocurrió un error obteniendo mensajes del usuario.", ex);	      
        }
        
        return null;
	}	
}
