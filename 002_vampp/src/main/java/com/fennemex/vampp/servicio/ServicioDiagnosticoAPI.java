/*
 * Fetches diagnoses and diagnosis selection lists over HTTP by building a Retrofit client for
 * DiagnosticoCliente and passing a token from cognitoServicio with every request. Each of the four
 * lookups follows the same path: create the client, get the token, run the call synchronously,
 * then return the response body for a 2xx status or null for any other status. A thrown exception
 * is printed, the instance's declared fields are captured as strings, and both are passed to
 * ventanaUtil.mostrar before the method returns null. So callers get null both for a non-2xx
 * status and for a caught exception.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.DiagnosticoCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Diagnostico;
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

/**Clase que implementa la interface ServicioDiagnostico para ser usada por Lambda
 * 
 *
 */
public class ServicioDiagnosticoAPI implements ServicioDiagnostico {


    private static final Logger log = LoggerFactory.getLogger(ServicioDiagnosticoAPI.class);

	@Inject @LambdaUtil
	private Retrofit retrofit;
	
	@Inject
	private CognitoServicio cognitoServicio;

	@Inject
	private VentanaUtil ventanaUtil;

	@Override
	public Diagnostico obtenerPorId(Integer id) {
		try{
			DiagnosticoCliente diagnosticoCliente = retrofit.create(DiagnosticoCliente.class);
			// A token is requested on every call and passed as the first argument of each client
			// method; nothing here caches it.
			String token = cognitoServicio.getToken();
			// execute() runs the request synchronously on the calling thread and throws on an I/O
			// or conversion failure, which lands in the catch block below.
			Response<Diagnostico> respuesta = diagnosticoCliente.obtener(token, id).execute();
			// isSuccessful() is true only for status codes 200 to 299; a 404, for instance,
			// returns null here without reaching the catch block.
			if (!respuesta.isSuccessful()) {
				return null;
			}
			// body() can itself be null for a successful response with no content.
			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			// Reflection reads every field declared on the runtime class, the static logger
			// included, and stores each name with String.valueOf of its value; a field whose read
			// throws is left out of the map.
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception exa) {
					
				}
			});
			// The double-brace HashMap is an anonymous subclass holding the exception under
			// EXCEPCION and the field dump under VARIABLES, passed with
			// EnviarCorreoElectronicoControlador.class to ventanaUtil.mostrar.
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
				
			}); 

			return null;
		}
	}

	@Override
	public List<Seleccion> obtenerPorIdExamen(Integer idExamen) {
		try{
			DiagnosticoCliente diagnosticoCliente = retrofit.create(DiagnosticoCliente.class);
			String token = cognitoServicio.getToken();
			// Same flow as obtenerPorId, but the body is a list; an empty list from the server is
			// returned as is, which is distinct from the null returned on failure.
			Response<List<Seleccion>> respuesta = diagnosticoCliente.obtenerPorIdExamen(token, idExamen).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception exa) {
					
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
				
			}); 

			return null;
		}
	}
	
	@Override
	public List<Seleccion> obtenerIdsPorIdExamen(Integer idExamen) {
		try{
			DiagnosticoCliente diagnosticoCliente = retrofit.create(DiagnosticoCliente.class);
			String token = cognitoServicio.getToken();
			// Differs from obtenerPorIdExamen only in the client method called; the contents of
			// the list depend on that endpoint.
			Response<List<Seleccion>> respuesta = diagnosticoCliente.obtenerIdsPorIdExamen(token, idExamen).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception exa) {
					
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
				
			}); 

			return null;
		}
	}

	@Override
	public Diagnostico obtenerPorIdExamenCodigo(Integer idExamen, Integer codigo) {
		try{
			DiagnosticoCliente diagnosticoCliente = retrofit.create(DiagnosticoCliente.class);
			String token = cognitoServicio.getToken();
			// Both idExamen and codigo are sent; the if below has no braces, so only the return
			// null depends on it.
			Response<Diagnostico> respuesta = diagnosticoCliente.obtenerPorIdExamenCodigo(token, idExamen, codigo).execute();
			if (!respuesta.isSuccessful())
				return null;
			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception exa) {
					
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
				
			}); 

			return null;
		}
	}

}
