/*
 * Implements the area service by calling a remote API through AreaCliente proxies. Each proxy is
 * built from the Retrofit instance bound under @LambdaUtil, with a CognitoServicio token sent on
 * every request. A non-successful status gives null, except in eliminar, which gives false. On an
 * exception, obtener and eliminar open an email window with the exception and a reflective field
 * snapshot. obtener then throws ServicioExcepcion and eliminar returns false, while guardar and
 * actualizar wrap the failure in BeanException without any window.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.AreaCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Area;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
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

public class ServicioAreaAPI implements ServicioArea{

	private static final Logger log = LoggerFactory.getLogger(ServicioAreaAPI.class);
	
	@Inject private VentanaUtil ventanaUtil;
	
	@Inject @LambdaUtil private Retrofit retrofit;
	
	@Inject private CognitoServicio cognitoServicio;
	
	@Override
	public Area obtener(Integer id) {
		try {
			AreaCliente cliente = retrofit.create(AreaCliente.class);
			// Each call fetches its own token; none is kept in this object.
			String token = cognitoServicio.getToken();
			Response<Area> respuesta = cliente.obtener(token, id).execute();
			
			if(!respuesta.isSuccessful())
				return null;
				
			Area area = respuesta.body();
			return area;			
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
	    	// The window gets the exception under EXCEPCION and the field map under VARIABLES, and
	    	// the error is still thrown after it.
	    	ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{ 
	                put("EXCEPCION", ex);
	                put("VARIABLES", variables);
	    	}});
			throw new ServicioExcepcion("Ocurrió un error obteniendo area",ex);
		}
	}
	
	@Transactional
	@Override
	public Area guardar(Area area) {
		try {
			AreaCliente cliente = retrofit.create(AreaCliente.class);
			String token = cognitoServicio.getToken();
			Response<Area> respuesta = cliente.guardar(token, area).execute();
			
			if(!respuesta.isSuccessful())
				return null;
				
			Area entidad = respuesta.body();
			return entidad;			
		}catch (Exception ex) {
			ex.printStackTrace();
			// No window is shown for save failures; the cause is only wrapped.
			throw new BeanException(ex);
		}
	}
	
	@Transactional
	@Override
	public Area actualizar(Area area) {
		try {
			AreaCliente cliente = retrofit.create(AreaCliente.class);
			String token = cognitoServicio.getToken();
			Response<Area> respuesta = cliente.actualizar(token, area).execute();
			
			if(!respuesta.isSuccessful())
				return null;
				
			Area entidad = respuesta.body();
			return entidad;			
		}catch (Exception ex) {
			ex.printStackTrace();
			// Same handling as guardar: the cause is wrapped without a window.
			throw new BeanException(ex);
		}
	}

	@Transactional
	@Override
	public Boolean eliminar(Integer id) {
		try {
			AreaCliente cliente = retrofit.create(AreaCliente.class);
			String token = cognitoServicio.getToken();
			Response<Boolean> respuesta = cliente.eliminar(token, id).execute();
			
			// Here a rejected request gives false rather than null, as in the other methods.
			if(!respuesta.isSuccessful())
				return false;
			
			Boolean eliminado = respuesta.body();
			return eliminado;
		}catch (Exception ex) {
    		ex.printStackTrace();
    		Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo->{
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				}catch (Exception e) {}    	
        	});
        	// After the window, control falls through to return false, so an exception and a
        	// rejected delete look the same to callers.
        	ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{ 
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
        	}});
		}
		return false;
	}

}
