/*
 * Implements the procedure service by calling a remote HTTP API through a Retrofit client, sending
 * a Cognito token with every request. Each method builds a ProcedimientoMedicoCliente proxy from
 * the injected Retrofit instance and fetches a token. It then runs the call synchronously and
 * returns the response body, or null when the server answers with a non-success status. On any
 * exception, the four lookups and eliminar open a window offering to email the exception and this
 * object's field values; the lookups then return null, and eliminar throws. guardar and actualizar
 * instead wrap failures in BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.ProcedimientoMedicoCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.ProcedimientoMedico;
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

public class ServicioProcedimientoMedicoAPI implements ServicioProcedimientoMedico {

	private static final Logger log = LoggerFactory.getLogger(ServicioProcedimientoMedicoAPI.class);

	/**
	 * The Retrofit instance bound under the LambdaUtil qualifier; every method creates its client
	 * proxy from it.
	 */
	@Inject
	@LambdaUtil
	private Retrofit retrofit;

	/**
	 * Supplies the token passed as the first argument of every client call; a token is requested
	 * on each call and is not kept here.
	 */
	@Inject
	private CognitoServicio cognitoServicio;
	
	/**
	 * Used only by the error paths to open the email window.
	 */
	@Inject
	private VentanaUtil ventanaUtil;

	public ProcedimientoMedico obtenerPorId(Integer idProcedimientoMedico) {
		try {
			ProcedimientoMedicoCliente cliente = retrofit.create(ProcedimientoMedicoCliente.class);
			String token = cognitoServicio.getToken();
			// execute() blocks the calling thread until the response arrives; network or
			// conversion errors come out as exceptions and are caught below.
			Response<ProcedimientoMedico> respuesta = cliente.obtener(token, idProcedimientoMedico).execute();
			// A non-success status gives null, the same value returned after an exception, so a
			// null result does not tell the server refusing the request apart from a failed call.
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<String, String>();;
            // Collects the fields declared on this class, the static logger included, as name to
            // String.valueOf(value); a field whose read throws is silently left out, so the map
            // can be partial or empty.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
            	try {
            		variables.put(campo.getName(), String.valueOf(campo.get(this)));
            	} catch (Exception e) {}
            });
    		// Passes the exception and the field map to the email window under the keys EXCEPCION
    		// and VARIABLES; the double-brace map is an anonymous HashMap subclass that captures
    		// ex and this.
    		ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
    				new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
			return null;
		}
	}
	
	@Override
	public List<Seleccion> obtenerPorTipoCodigoCausa(String tipo, String tipoCausa, String codigoCausa) {
		try {
			// Follows the same request flow as obtenerPorId; the server already returns Seleccion
			// items, so no mapping is done here.
			ProcedimientoMedicoCliente cliente = retrofit.create(ProcedimientoMedicoCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<Seleccion>> respuesta = cliente.obtenerPorTipoCodigoCausa(token, tipo, tipoCausa, codigoCausa).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<String, String>();;
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
            	try {
            		variables.put(campo.getName(), String.valueOf(campo.get(this)));
            	} catch (Exception e) {}
            });
    		ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
    				new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
			return null;
		}
	}
	
	@Override
	public List<Seleccion> obtenerPorTipoCodigoDiagnostico(String tipo, String tipoCausa, String codigoDiagnostico) {
		try {
			ProcedimientoMedicoCliente cliente = retrofit.create(ProcedimientoMedicoCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<Seleccion>> respuesta = cliente.obtenerPorTipoCodigoCausa(token, tipo, tipoCausa, codigoDiagnostico).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<String, String>();;
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
            	try {
            		variables.put(campo.getName(), String.valueOf(campo.get(this)));
            	} catch (Exception e) {}
            });
    		ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
    				new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
			return null;
		}
	}
	
	/**
	 * Returns the single procedure the server matches by name, type and cause type, or null.
	 */
	public ProcedimientoMedico obtenerPorNombreTipoCausa(String nombre, String tipo, String tipoCausa) {
		try {
			ProcedimientoMedicoCliente cliente = retrofit.create(ProcedimientoMedicoCliente.class);
			String token = cognitoServicio.getToken();
			Response<ProcedimientoMedico> respuesta = cliente.obtenerPorNombreTipoCausa(token, nombre, tipo, tipoCausa).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<String, String>();;
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
            	try {
            		variables.put(campo.getName(), String.valueOf(campo.get(this)));
            	} catch (Exception e) {}
            });
    		ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
    				new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
			return null;
		}
	}

	@Transactional 
	public ProcedimientoMedico guardar(Object object) {
	    // The cast runs before the try, so an argument of another type throws ClassCastException
	    // unwrapped, while null passes the cast.
	    ProcedimientoMedico procedimientoMedico = (ProcedimientoMedico)object;
		try {
			ProcedimientoMedicoCliente cliente = retrofit.create(ProcedimientoMedicoCliente.class);
			String token = cognitoServicio.getToken();
			Response<ProcedimientoMedico> respuesta = cliente.guardar(token, procedimientoMedico).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception e) {
			// Unlike the lookups, failures here are logged and rethrown as BeanException without
			// the email window, so the caller must handle them.
			log.error("ServicioProcedimientoMedico.guardar({})", object.toString(), e);
			throw new BeanException(e);
		}
	}

	@Override
	@Transactional
	public ProcedimientoMedico actualizar(Object object) {
		ProcedimientoMedico procedimientoMedico = (ProcedimientoMedico)object;
		try {
			ProcedimientoMedicoCliente cliente = retrofit.create(ProcedimientoMedicoCliente.class);
			String token = cognitoServicio.getToken();
			Response<ProcedimientoMedico> respuesta = cliente.actualizar(token, procedimientoMedico).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			// Mirrors guardar, except that the stack trace is printed instead of logged through
			// slf4j before the exception is wrapped in BeanException.
			ex.printStackTrace();
			throw new BeanException(ex);
		}
	}

	@Override
	@Transactional
	public Boolean eliminar(Object object) {
		ProcedimientoMedico procedimientoMedico = (ProcedimientoMedico)object;
		try {
			ProcedimientoMedicoCliente cliente = retrofit.create(ProcedimientoMedicoCliente.class);
			String token = cognitoServicio.getToken();
			// Only the id is sent; a null argument makes getId() throw inside the try, which opens
			// the email window and ends in a ServicioExcepcion.
			Response<Boolean> respuesta = cliente.eliminar(token, procedimientoMedico.getId()).execute();
			if (!respuesta.isSuccessful()) {
				// A non-success status returns null rather than false, so callers must check for
				// null before unboxing the Boolean.
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<String, String>();;
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
            	try {
            		variables.put(campo.getName(), String.valueOf(campo.get(this)));
            	} catch (Exception e) {}
            });
    		ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
    				new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
			// The error is still thrown after the window is shown, unlike in the lookups, so a
			// failed delete always reaches the caller.
			throw new ServicioExcepcion("Ocurrió un error eliminando el procedimientoMedico", ex);
		}
	}

}
