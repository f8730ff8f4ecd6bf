/*
 * Implements the exam service over the remote API. Each lookup creates an ExamenCliente from the
 * LambdaUtil Retrofit instance, attaches a freshly fetched Cognito token and runs the request
 * synchronously. A status that is not successful always becomes null. On an exception, the stack
 * trace is printed and an e-mail window receives the exception plus a snapshot of this object's
 * fields. The two single-exam lookups then return null, while obtenerPorTipo rethrows as
 * ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.ExamenCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Examen;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.VentanaUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioExamenAPI implements ServicioExamen {
	
	@Inject
	@LambdaUtil
	private Retrofit retrofit;

	@Inject
	private CognitoServicio cognitoServicio;
	
	@Inject
	private VentanaUtil ventanaUtil;
	
	@Override
	public Examen obtenerPorId(Integer id) {
		try {
			ExamenCliente cliente = retrofit.create(ExamenCliente.class);
			String token = cognitoServicio.getToken();
			
			Response<Examen> respuesta = cliente.obtener(token, id).execute();
			if (!respuesta.isSuccessful())
				return null;
			
			return respuesta.body();
			
		} catch (Exception ex) {
        	ex.printStackTrace();
        	Map<String, String> variables = new HashMap<>();
        	// Records the fields declared here (retrofit, cognitoServicio, ventanaUtil) as name to
        	// String.valueOf(value); any field that cannot be read is skipped.
        	Arrays.asList(this.getClass().getDeclaredFields()).forEach(a->{try{variables.put(a.getName(), String.valueOf(a.get(this)));}catch(Exception e){}});
    		ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
    			put("EXCEPCION", ex);
    			put("VARIABLES", variables);
    		}});
			return null;
		}
	}

	@Override
	public Examen obtenerPorCodigoTipo(String codigo, String tipo) {
		try {
			ExamenCliente cliente = retrofit.create(ExamenCliente.class);
			String token = cognitoServicio.getToken();
			
			// codigo and tipo are forwarded as given; a missing exam, a failed status and an
			// exception all come back to the caller as null.
			Response<Examen> respuesta = cliente.obtenerPorCodigoTipo(token, codigo, tipo).execute();
			if (!respuesta.isSuccessful())
				return null;
			
			return respuesta.body();
			
		} catch (Exception ex) {
        	ex.printStackTrace();
        	Map<String, String> variables = new HashMap<>();
        	Arrays.asList(this.getClass().getDeclaredFields()).forEach(a->{try{variables.put(a.getName(), String.valueOf(a.get(this)));}catch(Exception e){}});
    		ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
    			put("EXCEPCION", ex);
    			put("VARIABLES", variables);
    		}});
			return null;
		}
	}

	@Override
	public List<Seleccion> obtenerPorTipo(String tipo) {
        try {
        	ExamenCliente cliente = retrofit.create(ExamenCliente.class);
			String token = cognitoServicio.getToken();
			// The endpoint already returns Seleccion entries, so no mapping from Examen happens
			// here, unlike ServicioExamenBD.
			Response<List<Seleccion>> respuesta = cliente.obtenerPorTipo(token, tipo).execute();
			
			if (!respuesta.isSuccessful())
				return null;
			
			return respuesta.body();
			
		} catch (Exception ex) {
			ex.printStackTrace();
        	Map<String, String> variables = new HashMap<>();
        	Arrays.asList(this.getClass().getDeclaredFields()).forEach(a->{try{variables.put(a.getName(), String.valueOf(a.get(this)));}catch(Exception e){}});
    		ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
    			put("EXCEPCION", ex);
    			put("VARIABLES", variables);
    		}});
			// Only this lookup escalates errors, as ServicioExcepcion, so callers listing exams by
			// type must handle it.
			throw new ServicioExcepcion("Ocurrió un error obteniendo agrupaciones.", ex);
		}
	}

}
