/*
 * Saves a MensajeUsuario by sending it to a remote HTTP endpoint through a Retrofit client,
 * passing a token from cognitoServicio with the call. On success the body returned by the server
 * is handed back; a non-success status is printed to stderr and null is returned. Any exception is
 * printed and the window for EnviarCorreoElectronicoControlador is opened with the exception and
 * field values. Then ServicioExcepcion is thrown.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.MensajeUsuarioCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.MensajeUsuario;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.util.VentanaUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioMensajeUsuarioAPI implements ServicioMensajeUsuario {
	
	private static final Logger log = LoggerFactory.getLogger(ServicioMensajeUsuarioAPI.class);	

	@Inject @LambdaUtil private Retrofit retrofit;
	@Inject private CognitoServicio cognitoServicio;
	
	@Inject private VentanaUtil ventanaUtil;	

	@Override
	public MensajeUsuario guardar(MensajeUsuario mensajeUsuario) {
		try {			
			MensajeUsuarioCliente cliente = retrofit.create(MensajeUsuarioCliente.class);
	        String token = cognitoServicio.getToken();
	        
	        // This is a blocking call; on success the method returns the server's copy, not the
	        // argument.
	        Response<MensajeUsuario> respuesta = cliente.guardar(token, mensajeUsuario).execute();

	        if (respuesta.isSuccessful()) {
	            return respuesta.body();
	        } else {
	        	System.err.println("Error HTTP: " + respuesta.code());
				System.err.println("Error body: " + respuesta.errorBody().string());
	        }
	        
        } catch(Exception ex){
	        ex.printStackTrace();

    		// The map holds field names with their String.valueOf text, taken only from fields
    		// declared on the runtime class; unreadable fields are skipped.
    		Map<String, String> variables = new HashMap<>();
    		
    		// Recoge los valores de los campos para adjuntarlos al informe de error
    		Arrays.asList(getClass().getDeclaredFields())
    				.forEach(campo -> { try { variables.put(campo.getName(), String.valueOf(campo.get(this))); } catch (Exception e) { } });
    		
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
