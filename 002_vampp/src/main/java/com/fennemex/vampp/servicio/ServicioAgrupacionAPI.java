/*
 * Implements the Agrupacion service over HTTP: each method builds a Retrofit client for
 * AgrupacionCliente, gets a token from cognitoServicio and makes a blocking call with it. A
 * response with a non-2xx status becomes null; otherwise the decoded body is returned. On an
 * exception, the reads and eliminar gather this object's field values into a map and show a report
 * window with that map and the exception. After that, the reads throw ServicioExcepcion and
 * eliminar returns null. guardar instead wraps the error in BeanException and shows no window.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.AgrupacionCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Agrupacion;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.modelo.Seleccion;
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

public class ServicioAgrupacionAPI implements ServicioAgrupacion {
	private static final Logger log = LoggerFactory.getLogger(ServicioAgrupacionAPI.class);

	@Inject private VentanaUtil ventanaUtil;
	@Inject @LambdaUtil private Retrofit retrofit;
	@Inject private CognitoServicio cognitoServicio;
	
	@Override
	public Agrupacion obtenerPorId(Integer id) {
		try {
			// The client and token are obtained per call, so each request carries whatever token
			// cognitoServicio returns at that moment.
			AgrupacionCliente cliente = retrofit.create(AgrupacionCliente.class);
			String token = cognitoServicio.getToken();
			Response<Agrupacion> respuesta = cliente.obtener(token, id).execute();
			
			// isSuccessful is true only for 2xx codes, so a 404 for an unknown id, for example,
			// returns null instead of throwing.
			if (!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch(Exception ex) {
			ex.printStackTrace();
			
			Map<String, String> variables = new HashMap<>();
			// Maps each declared field of the runtime class to String.valueOf of its value, the
			// static log included; a field whose read throws is left out of the map.
			Arrays.asList(getClass().getDeclaredFields()).forEach(a -> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this)));
				} catch (Exception e) {}
			});
			
			// The double-brace map is an anonymous HashMap subclass that holds the exception under
			// EXCEPCION and the field map under VARIABLES for the window's controller.
			ventanaUtil.mostrar("Enviar Correo Electrónico", 
					EnviarCorreoElectronicoControlador.class, 
					new HashMap<String, Object>() {{ put("EXCEPCION", ex); 
													 put("VARIABLES",variables); }});
			// Runs only after mostrar returns, so callers see the failure as ServicioExcepcion
			// with the original exception as its cause.
			throw new ServicioExcepcion("Ocurrió un error obteniendo area", ex);
	    }		
	}

	@Override
	public Agrupacion obtenerPorNombre(String nombre) {
		try {
			AgrupacionCliente cliente = retrofit.create(AgrupacionCliente.class);
			String token = cognitoServicio.getToken();
			Response<Agrupacion> respuesta = cliente.obtenerPorNombre(token, nombre).execute();
			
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
			throw new ServicioExcepcion("Ocurrió un error obteniendo area", ex);
	    }		
	}

	@Override
	public List<Seleccion> obtenerAgrupaciones(Integer idLicencia)  {
		try {
			AgrupacionCliente cliente = retrofit.create(AgrupacionCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<Seleccion>> respuesta = cliente.obtenerAgrupaciones(token,idLicencia).execute();
			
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
			throw new ServicioExcepcion("Ocurrió un error obteniendo agrupaciones.", ex);
	    }			
	}
	
	@Override
	@Transactional
	public Agrupacion guardar(Agrupacion agrupacion) {
		try {
			AgrupacionCliente cliente = retrofit.create(AgrupacionCliente.class);
			String token = cognitoServicio.getToken();
			// The whole Agrupacion is sent, and the value returned is the server's decoded copy,
			// not the argument itself.
			Response<Agrupacion> respuesta = cliente.guardar(token, agrupacion).execute();
			
			if (!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception ex) {
            ex.printStackTrace();
            // Unlike the reads, a failure here is only printed and wrapped in BeanException; no
            // report window is shown.
            throw new BeanException(ex);			
        }
	}

	@Override
	@Transactional
	public Boolean eliminar(Integer id) {
		try {
			AgrupacionCliente cliente = retrofit.create(AgrupacionCliente.class);
			String token = cognitoServicio.getToken();
			Response<Boolean> respuesta = cliente.eliminar(token, id).execute();
			
			// The result is the Boolean from the response body, so a caller can get true, false,
			// or null for a failed status.
			if (!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception ex) {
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
			// Errors end in null rather than an exception, so callers of eliminar have to treat
			// null as a failure distinct from false.
			return null;
	    }		
	}

}
