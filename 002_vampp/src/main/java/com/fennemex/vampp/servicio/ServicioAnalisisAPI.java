/*
 * Implements the analysis service by forwarding each call to a remote HTTP API instead of the
 * database. Every method follows the same path: it builds an AnalisisCliente proxy from the
 * injected Retrofit instance, asks CognitoServicio for a token, runs the request synchronously and
 * returns the response body. Failures are handled in three ways. A non-successful status gives
 * null. Most methods turn exceptions into null as well. consultarGruposVaca, guardar and
 * actualizar throw ServicioExcepcion instead, and guardar and actualizar first open an email
 * window through VentanaUtil with the exception and a reflective snapshot of this object's fields.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.AnalisisCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Analisis;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioAnalisisAPI implements ServicioAnalisis{

	@Inject @Lambda private Retrofit retrofit;

	/**
	 * Supplies the token passed as the first argument of every client call.
	 */
	@Inject private CognitoServicio cognitoServicio;
	
	@Inject private VentanaUtil ventanaUtil;
	
	@Override
	public List<Analisis> obtenerPorIdAnimal(Integer idAnimal) {
		try {
			// A new client proxy is created on every call; nothing is cached between methods.
			AnalisisCliente cliente = retrofit.create(AnalisisCliente.class);
			String token = cognitoServicio.getToken();
			// execute() blocks the calling thread until the server answers; an IO failure lands in
			// the catch below.
			Response<List<Analisis>> respuesta = cliente.obtenerPorIdAnimal(token,idAnimal).execute();
			
			// A rejected request and an exception both end in null, so callers cannot tell them
			// apart by the return value.
			if(!respuesta.isSuccessful())
				return null;
			
			// Retrofit may also give a null body on a successful response that carries no content.
			List<Analisis> lista = respuesta.body();
			return lista;			
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	public Integer contarUsoGrupo(Integer idFinca, Integer numero) {
		try {
			AnalisisCliente cliente = retrofit.create(AnalisisCliente.class);
			String token = cognitoServicio.getToken();
			Response<Integer> respuesta = cliente.contarUsoGrupo(token,idFinca,numero).execute();
			
			if(!respuesta.isSuccessful())
				return null;
			
			Integer cantidad = respuesta.body();
			return cantidad;			
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	public Boolean asignarAnimalAGrupo(Integer numero, Integer idAnimal) {
		try {
			AnalisisCliente cliente = retrofit.create(AnalisisCliente.class);
			String token = cognitoServicio.getToken();
			// The group number goes before the animal id, in the same order as the method's own
			// parameters.
			Response<Boolean> respuesta = cliente.asignarAnimalAGrupo(token,numero,idAnimal).execute();
			
			if(!respuesta.isSuccessful())
				return null;
			
			Boolean valor = respuesta.body();
			return valor;			
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	public List<Analisis> obtenerAnimalesGrupo(Integer idFinca, Integer numero) {
		try {
			AnalisisCliente cliente = retrofit.create(AnalisisCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<Analisis>> respuesta = cliente.obtenerAnimalesGrupo(token,idFinca,numero).execute();
			
			if(!respuesta.isSuccessful())
				return null;
			
			List<Analisis> lista = respuesta.body();
			return lista;			
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	@Transactional
	@Override
	public Integer eliminarAnimalesGrupo(List<Integer> listaEliminar) {
		try {
			AnalisisCliente cliente = retrofit.create(AnalisisCliente.class);
			String token = cognitoServicio.getToken();
			// The id list is sent unchanged, and the Integer returned is whatever total the server
			// reports.
			Response<Integer> respuesta = cliente.eliminarAnimalesGrupo(token,listaEliminar).execute();
					
			if(!respuesta.isSuccessful())
				return null;	
			
			Integer total = respuesta.body();
			return total;
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	public Boolean consultarGruposVaca(Integer idAnimal, String filtroConsulta) {
		try {
			AnalisisCliente cliente = retrofit.create(AnalisisCliente.class);
			String token = cognitoServicio.getToken();
			// The filter is passed through unchanged; the database implementation splices this
			// same string into SQL and accepts only digits, commas, spaces and hyphens.
			Response<Boolean> respuesta = cliente.consultarGruposVaca(token,idAnimal,filtroConsulta).execute();
					
			if(!respuesta.isSuccessful())
				return null;	
			
			Boolean existe = respuesta.body();
			return existe;			
		}catch (Exception ex) {
			ex.printStackTrace();
			// Unlike the other lookups in this class, a failure here is rethrown, wrapped in
			// ServicioExcepcion, instead of becoming null.
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta consultarGruposVaca()",ex);
		}
	}

	/**
	 * Returns the saved entity from the response, or null when the response is not successful.
	 */
	@Transactional
	@Override
	public Analisis guardar(Object object) {
		// The cast runs before the try block, so a non-Analisis argument throws ClassCastException
		// without opening the email window.
		Analisis analisis = (Analisis) object;
		try {
			AnalisisCliente cliente = retrofit.create(AnalisisCliente.class);
			String token = cognitoServicio.getToken();
			Response<Analisis> respuesta = cliente.guardar(token,analisis).execute();
					
			if(!respuesta.isSuccessful())
				return null;	
			
			// The saved entity is taken from the body.
			return respuesta.body();
		}catch (Exception ex) {
			ex.printStackTrace();
			// Reads each field declared on the runtime class into a name-to-text map; a field
			// whose value cannot be read is skipped without a trace.
			Map<String, String> variables = new HashMap<String, String>();
	        Arrays.asList(getClass().getDeclaredFields()).forEach(campo->{
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				}catch (Exception e) {}    	
	    	});
	    	// The window receives the exception under EXCEPCION and the field map under VARIABLES;
	    	// the error is still thrown after the window call returns.
	    	ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{ 
	                put("EXCEPCION", ex);
	                put("VARIABLES", variables);
	    	}});
			throw new ServicioExcepcion("Ocurrió un error ejecutando guardar",ex);
		}
	}

	/**
	 * Like guardar, returns the entity from the response, or null when it is not successful.
	 */
	@Override
	@Transactional
	public Analisis actualizar(Object object) {
		Analisis analisis = (Analisis) object;
		try {
			AnalisisCliente cliente = retrofit.create(AnalisisCliente.class);
			String token = cognitoServicio.getToken();
			Response<Analisis> respuesta = cliente.actualizar(token,analisis).execute();
					
			if(!respuesta.isSuccessful())
				return null;	
			
			return respuesta.body();
		}catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<String, String>();
	        Arrays.asList(getClass().getDeclaredFields()).forEach(campo->{
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				}catch (Exception e) {}    	
	    	});
	    	// Same report as in guardar; only the message of the thrown exception differs.
	    	ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{ 
	                put("EXCEPCION", ex);
	                put("VARIABLES", variables);
	    	}});
			throw new ServicioExcepcion("Ocurrió un error ejecutando la actualizacion",ex);
		}
	}

	@Override
	public Boolean eliminar(Object object) {
		Analisis analisis = (Analisis) object;
		try {
			AnalisisCliente cliente = retrofit.create(AnalisisCliente.class);
			String token = cognitoServicio.getToken();
			// Only the entity's id is sent, not the whole object.
			Response<Boolean> respuesta = cliente.eliminar(token,analisis.getId()).execute();
					
			if(!respuesta.isSuccessful())
				return null;	
			
			Boolean resultado = respuesta.body();
			return resultado;			
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		// Exceptions end here with null, the same value a rejected request gives.
		return null;
	}

}
