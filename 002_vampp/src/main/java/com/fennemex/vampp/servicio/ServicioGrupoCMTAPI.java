/*
 * Saves, updates and deletes GrupoCMT records by calling a remote HTTP service through a Retrofit
 * client instead of a local database. Each call builds the client from the injected Retrofit
 * instance, gets a token from CognitoServicio, sends it with the request and runs the request
 * synchronously. A non-success HTTP status gives null. A thrown exception goes through the same
 * e-mail window and ServicioExcepcion rethrow that the database services use.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.GrupoCmtCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.GrupoCMT;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioGrupoCMTAPI implements ServicioGrupoCMT {

	private static final Logger log = LoggerFactory.getLogger(ServicioGrupoCMTAPI.class);

	@Inject @Lambda private Retrofit retrofit;
	
	@Inject private CognitoServicio cognitoServicio;
	@Inject private VentanaUtil ventanaUtil;
	
	@Override
	@Transactional
	public GrupoCMT guardar(Object object) {
		// The cast runs before the try, so an argument that is not a GrupoCMT fails with
		// ClassCastException and the report window is not requested.
		GrupoCMT grupoCmt = (GrupoCMT) object;
		try { 
			GrupoCmtCliente cliente = retrofit.create(GrupoCmtCliente.class);
			String token = cognitoServicio.getToken(); 
			// execute blocks the calling thread until the response arrives or the call throws.
			Response<GrupoCMT> respuesta = cliente.guardar(token, grupoCmt).execute();
			// A non-2xx status returns null instead of throwing, so callers must treat null as a
			// rejected save.
			if(!respuesta.isSuccessful()) return null;
			grupoCmt = respuesta.body();
			// Returns the entity read from the response body.
			return grupoCmt;
		} catch (Exception ex) {
			ex.printStackTrace(); 
			final Map<String,String> variables = new HashMap<String,String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(
					field -> {
						try {
							variables.put(field.getName(), String.valueOf(field.get(this)));
						} catch(Exception e) {}
					});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String,Object>() {{put("EXCEPCION", ex); put("VARIABLES", variables);}});
			throw new ServicioExcepcion("Ocurrió un error ejecutando guardar", ex);
		}
	}

	@Override
	@Transactional
	public GrupoCMT actualizar(Object object) {
		GrupoCMT grupoCmt = (GrupoCMT) object;
		try {
			GrupoCmtCliente cliente = retrofit.create(GrupoCmtCliente.class);
			String token = cognitoServicio.getToken(); 
			Response<GrupoCMT> respuesta = cliente.actualizar(token, grupoCmt).execute();
			if(!respuesta.isSuccessful()) return null;
			grupoCmt = respuesta.body();
			// Returns the entity read from the response body.
			return grupoCmt;
		} catch (Exception ex) {
			ex.printStackTrace(); 
			final Map<String,String> variables = new HashMap<String,String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(
					field -> {
						try {
							variables.put(field.getName(), String.valueOf(field.get(this)));
						} catch(Exception e) {}
					});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String,Object>() {{put("EXCEPCION", ex); put("VARIABLES", variables);}});
			throw new ServicioExcepcion("Ocurrió un error ejecutando actualizar", ex);
		}
	}


	@Override
	@Transactional
	public Boolean eliminar(Object object) {
		GrupoCMT grupoCmt = (GrupoCMT) object;
		try {  
			GrupoCmtCliente cliente = retrofit.create(GrupoCmtCliente.class);
			String token = cognitoServicio.getToken(); 
			// Only the id is sent for deletion, and the server's Boolean body is returned. A
			// non-2xx status gives null, so callers must handle true, false and null.
			Response<Boolean> respuesta = cliente.eliminar(token, grupoCmt.getId()).execute();
			if(!respuesta.isSuccessful()) return null;
			Boolean seElimino = respuesta.body();
			// Returns the deletion flag reported by the server.
			return seElimino;
		}
		catch(Exception ex){
			ex.printStackTrace();
			final Map<String,String> variables = new HashMap<String,String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(
					field -> {
						try {
							variables.put(field.getName(), String.valueOf(field.get(this)));
						} catch(Exception e) {}
					});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String,Object>() {{put("EXCEPCION", ex); put("VARIABLES", variables);}});
			throw new ServicioExcepcion("Ocurrió un error ejecutando eliminar", ex);
		}
	}

}
