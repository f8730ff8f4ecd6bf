/*
 * Implements the feeding-strategy service over a remote HTTP API. Each call builds an
 * EstrategiaAlimentacionCliente from the injected Retrofit instance, gets a Cognito token and runs
 * the request synchronously with execute(). Every method returns null when the response status is
 * not successful. On failure, the lookups print the stack trace and open an e-mail window holding
 * the exception and a snapshot of this object's fields. The write methods instead log through
 * SLF4J and rethrow as BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.EstrategiaAlimentacionCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.EstrategiaAlimentacion;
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

public class ServicioEstrategiaAlimentacionAPI implements ServicioEstrategiaAlimentacion {
	
	private static final Logger log = LoggerFactory.getLogger(ServicioEstrategiaAlimentacionAPI.class);
	
	/**
	 * Retrofit instance bound under the LambdaUtil qualifier; create() is called on it for every
	 * request rather than once.
	 */
	@Inject
	@LambdaUtil
	private Retrofit retrofit;
	
	@Inject
	private CognitoServicio cognitoServicio;
	
	@Inject
	private VentanaUtil ventanaUtil;
	
	@Override
	public EstrategiaAlimentacion obtenerPorId(Integer id) {
		try {
			EstrategiaAlimentacionCliente cliente = retrofit.create(EstrategiaAlimentacionCliente.class);
			// The token is fetched on every call rather than cached here, and it is passed as the
			// first argument of each client method.
			String token = cognitoServicio.getToken();
			
			Response<EstrategiaAlimentacion> respuesta = cliente.obtener(token, id).execute();
			// A status outside 2xx comes back as null, the same value as a missing record, so
			// callers cannot tell the two apart.
			if (!respuesta.isSuccessful())
				return null;
			
			return respuesta.body();
			
		} catch (Exception ex) {
        	ex.printStackTrace();
        	Map<String, String> variables = new HashMap<>();
        	// Records each field declared on this class (log, retrofit, cognitoServicio,
        	// ventanaUtil) as name to String.valueOf(value). Any field that cannot be read is
        	// skipped silently.
        	Arrays.asList(this.getClass().getDeclaredFields()).forEach(a->{try{variables.put(a.getName(), String.valueOf(a.get(this)));}catch(Exception e){}});
    		// The window gets the exception under EXCEPCION and the field snapshot under
    		// VARIABLES; the method then returns null.
    		ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
    			put("EXCEPCION", ex);
    			put("VARIABLES", variables);
    		}});
			return null;
		}
	}
	
	@Override
	public EstrategiaAlimentacion obtenerPorGrupo(String grupo) {
        try {
        	EstrategiaAlimentacionCliente cliente = retrofit.create(EstrategiaAlimentacionCliente.class);
			String token = cognitoServicio.getToken();
			// The lookup is limited to the farm fixed in EntradaDatos.FINCA plus the requested
			// group.
			Response<EstrategiaAlimentacion> respuesta = cliente.obtenerPorGrupo(token, EntradaDatos.FINCA, grupo).execute();
			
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
			// Unlike obtenerPorId, an exception here is rethrown as ServicioExcepcion after the
			// window is shown, while a non-success status still gives null.
			throw new ServicioExcepcion("Ocurrió un error obteniendo localizaciones de Comercio.", ex);
		}
	}
	
	@Override
	@Transactional
	public EstrategiaAlimentacion guardar(Object object) {
		// The cast runs before the try, so an argument of another type surfaces as
		// ClassCastException, not BeanException.
		EstrategiaAlimentacion estrategiaAlimentacion = (EstrategiaAlimentacion)object;
		try {
			EstrategiaAlimentacionCliente cliente = retrofit.create(EstrategiaAlimentacionCliente.class);
			String token = cognitoServicio.getToken();
			Response<EstrategiaAlimentacion> respuesta = cliente.guardar(token, estrategiaAlimentacion).execute();
			if (!respuesta.isSuccessful())
				return null;
			
			return respuesta.body();
			
		} catch (Exception e) {
			// Write failures skip the e-mail window: they are logged with the argument's
			// toString() and wrapped in BeanException.
			log.error("ServicioEstrategiaAlimentacion.guardar({})", object.toString(), e);
			throw new BeanException(e);
		}
	}
	
	@Override
	@Transactional
	public EstrategiaAlimentacion actualizar(Object object) {
		EstrategiaAlimentacion estrategiaAlimentacion = (EstrategiaAlimentacion)object;
		try {
			EstrategiaAlimentacionCliente cliente = retrofit.create(EstrategiaAlimentacionCliente.class);
			String token = cognitoServicio.getToken();
			Response<EstrategiaAlimentacion> respuesta = cliente.actualizar(token, estrategiaAlimentacion).execute();
			if (!respuesta.isSuccessful())
				return null;
			
			return respuesta.body();
			
		} catch (Exception e) {
			log.error("ServicioEstrategiaAlimentacion.actualizar({})", object.toString(), e);
			throw new BeanException(e);
		}
	}
	
	@Override
	@Transactional
	public Boolean eliminar(Object object) {
		EstrategiaAlimentacion estrategiaAlimentacion = (EstrategiaAlimentacion)object;
		try {
			EstrategiaAlimentacionCliente cliente = retrofit.create(EstrategiaAlimentacionCliente.class);
			String token = cognitoServicio.getToken();
			// Only the id is sent; the Boolean returned is the response body, and it is null when
			// the status is not successful.
			Response<Boolean> respuesta = cliente.eliminar(token, estrategiaAlimentacion.getId()).execute();
			if (!respuesta.isSuccessful())
				return null;
			
			return respuesta.body();
			
		} catch (Exception e) {
			log.error("ServicioEstrategiaAlimentacion.eliminar({})", object.toString(), e);
			throw new BeanException(e);
		}
	}
}
