/*
 * Implements the Alimentacion service over HTTP through Retrofit's AlimentacionCliente, sending a
 * token from cognitoServicio with each blocking call. The three reads return the body of a 2xx
 * response and null otherwise. On an exception, a read collects this object's field values, shows
 * a report window with them and the exception, and throws ServicioExcepcion. The writes take
 * Object and cast it to Alimentacion; a non-2xx response gives null, and an exception is logged
 * with the argument's toString and rethrown as BeanException, without a window. eliminar sends
 * only the id of the given Alimentacion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.AlimentacionCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Alimentacion;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.modelo.AlimentacionModelo;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioAlimentacionAPI implements ServicioAlimentacion {

	private static final Logger log = LoggerFactory.getLogger(ServicioAlimentacionAPI.class);
	
	/**
	 * Qualified Retrofit instance; a fresh AlimentacionCliente proxy is created from it on every
	 * call.
	 */
	@Inject @LambdaUtil private Retrofit retrofit;
	@Inject private CognitoServicio cognitoServicio;
	@Inject private VentanaUtil ventanaUtil;
	
	@Override
	public List<AlimentacionModelo> obtenerModeloAlimentacionGrupo(Integer idGrupo) {
		try {
			AlimentacionCliente cliente = retrofit.create(AlimentacionCliente.class);
			String token = cognitoServicio.getToken();
			// execute runs the request on the calling thread, so the caller waits until the
			// response or an I/O error arrives.
			Response<List<AlimentacionModelo>> respuesta = cliente.obtenerModeloAlimentacionGrupo(token, idGrupo).execute();
			
			// Any non-2xx status, for example 401 or 500, is mapped to null without showing any
			// report.
			if (!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch(Exception ex) {
			ex.printStackTrace();
			
			Map<String, String> variables = new HashMap<>();
			// Builds a snapshot that maps each field name to String.valueOf of its value for every
			// declared field of the runtime class, the static log included; fields that throw on
			// read are omitted.
			Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this)));
				} catch (Exception e) {}
			});
			
			// The window receives EXCEPCION and VARIABLES in an anonymous HashMap subclass, and
			// the exception is thrown only after mostrar returns.
			ventanaUtil.mostrar("Enviar Correo Electrónico", 
					EnviarCorreoElectronicoControlador.class, 
					new HashMap<String, Object>() {{ put("EXCEPCION", ex); 
													 put("VARIABLES",variables); }});
			throw new ServicioExcepcion("Ocurrió un error obteniendo localizaciones de Comercio.", ex);
	    }			
	}

	@Override
	public List<Alimentacion> obtenerAlimentacionGrupo(Integer idGrupo) {
		try {
			AlimentacionCliente cliente = retrofit.create(AlimentacionCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<Alimentacion>> respuesta = cliente.obtenerAlimentacionGrupo(token, idGrupo).execute();
			
			if (!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch(Exception ex) {
			ex.printStackTrace();
			
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this)));
				} catch (Exception e) {}
			});
			
			ventanaUtil.mostrar("Enviar Correo Electrónico", 
					EnviarCorreoElectronicoControlador.class, 
					new HashMap<String, Object>() {{ put("EXCEPCION", ex); 
													 put("VARIABLES",variables); }});
			throw new ServicioExcepcion("Ocurrió un error obteniendo localizaciones de Comercio.", ex);
	    }	
	}

	@Override
	public List<Alimentacion> obtenerPorIdAlimento(Integer idAlimento) {
		try {
			AlimentacionCliente cliente = retrofit.create(AlimentacionCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<Alimentacion>> respuesta = cliente.obtenerPorIdAlimento(token, idAlimento).execute();
			
			if (!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch(Exception ex) {
			ex.printStackTrace();
			
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this)));
				} catch (Exception e) {}
			});
			
			ventanaUtil.mostrar("Enviar Correo Electrónico", 
					EnviarCorreoElectronicoControlador.class, 
					new HashMap<String, Object>() {{ put("EXCEPCION", ex); 
													 put("VARIABLES",variables); }});
			throw new ServicioExcepcion("Ocurrió un error obteniendo localizaciones de Comercio.", ex);
	    }			
	}
	
	@Override
	@Transactional
	public Alimentacion guardar(Object object) {
		// The cast runs before the try, so an argument that is not an Alimentacion throws
		// ClassCastException directly instead of being logged and wrapped.
		Alimentacion alimentacion = (Alimentacion)object;
		
		try {
			AlimentacionCliente cliente = retrofit.create(AlimentacionCliente.class);
			String token = cognitoServicio.getToken();
			Response<Alimentacion> respuesta = cliente.guardar(token, alimentacion).execute();
			
			if (!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception e) {
			// SLF4J fills {} with object.toString(), and because the last argument is a Throwable
			// it logs that exception with its stack trace.
			log.error("ServicioAlimentacion.guardar({})",object.toString(),e);
            throw new BeanException(e);
		}
	}
	
	@Override
	@Transactional
	public Alimentacion actualizar(Object object){
		Alimentacion alimentacion = (Alimentacion)object;
		
		try {
			AlimentacionCliente cliente = retrofit.create(AlimentacionCliente.class);
			String token = cognitoServicio.getToken();
			Response<Alimentacion> respuesta = cliente.actualizar(token, alimentacion).execute();
			
			if (!respuesta.isSuccessful()) return null;
			// Returns the server's updated copy; the object passed in is not changed by this
			// method.
			return respuesta.body();
		} catch (Exception e) {
			log.error("ServicioAlimentacion.actualizar({})",object.toString(),e);
            throw new BeanException(e);
		}
	}
	
	@Override
	@Transactional
	public Boolean eliminar(Object object) {
		Alimentacion alimentacion = (Alimentacion)object;
		
		try {
			AlimentacionCliente cliente = retrofit.create(AlimentacionCliente.class);
			String token = cognitoServicio.getToken();
			// Only the id goes to the server; the other fields of the Alimentacion are not sent.
			Response<Boolean> respuesta = cliente.eliminar(token, alimentacion.getId()).execute();
			
			if (!respuesta.isSuccessful()) return null;
			// The Boolean comes from the response body, so a 204 response with no content also
			// gives null.
			return respuesta.body();
		} catch (Exception e) {
			log.error("ServicioAlimentacion.eliminar({})",object.toString(),e);
            throw new BeanException(e);
		}		
	}

}
