/*
 * Implements the diagnosis-disease contract by calling a remote HTTP API through a Retrofit client
 * for DiagnosticoEnfermedadCliente, attaching a token from cognitoServicio to each request. The
 * two lookups return the body of a 2xx response and null otherwise. On any exception they print
 * it, report it through ventanaUtil.mostrar with a reflective dump of the fields, and return null.
 * The two write methods fail loudly instead: guardar logs the error and rethrows it as
 * BeanException, while eliminar reports it like the lookups do and then throws ServicioExcepcion.
 * A non-2xx response from either write still yields null rather than an exception.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.DiagnosticoEnfermedadCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.DiagnosticoEnfermedad;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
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

/**Cliente de Servicio Diagnotico Enfermedad hacia el API (Lambda)
 * 
 *
 */
public class ServicioDiagnosticoEnfermedadAPI implements ServicioDiagnosticoEnfermedad {

    private static final Logger log = LoggerFactory.getLogger(ServicioDiagnosticoEnfermedadAPI.class);

	@Inject
	private VentanaUtil ventanaUtil;

	@Inject @Lambda
	private Retrofit retrofit;
	
	@Inject
	private CognitoServicio cognitoServicio;

	@Override
	public List<DiagnosticoEnfermedad>  obtenerPorIdEnfermedad(Integer idEnfermedad) {
		try{
			DiagnosticoEnfermedadCliente diagnosticoEnfermedadCliente = retrofit.create(DiagnosticoEnfermedadCliente.class);
			String token = cognitoServicio.getToken();
			// Synchronous call; a 2xx status returns the list as sent, while any other status
			// returns null without a report.
			Response<List<DiagnosticoEnfermedad>> respuesta = diagnosticoEnfermedadCliente.obtenerPorIdEnfermedad(token, idEnfermedad).execute();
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
	public List<Integer> obtenerIdDiagPorIdEnfermedad(Integer idEnfermedad) {
		try{
			DiagnosticoEnfermedadCliente diagnosticoEnfermedadCliente = retrofit.create(DiagnosticoEnfermedadCliente.class);
			String token = cognitoServicio.getToken();
			// The response is decoded as a List of Integer rather than of entities.
			Response<List<Integer>> respuesta = diagnosticoEnfermedadCliente.obtenerIdDiagPorIdEnfermedad(token, idEnfermedad).execute();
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
    @Transactional
    public DiagnosticoEnfermedad guardar(Object object) {
        // The cast sits outside the try, so an argument of another type fails with
        // ClassCastException instead of being wrapped in BeanException.
        DiagnosticoEnfermedad diagnosticoEnfermedad = (DiagnosticoEnfermedad) object;
        try {
			DiagnosticoEnfermedadCliente diagnosticoEnfermedadCliente = retrofit.create(DiagnosticoEnfermedadCliente.class);
			String token = cognitoServicio.getToken();
			// The whole entity is passed to the client and the response body, not the argument, is
			// returned, so callers should keep the returned object.
			Response<DiagnosticoEnfermedad> respuesta = diagnosticoEnfermedadCliente.guardar(token, diagnosticoEnfermedad).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
        } catch(Exception e) {
            // The object's toString is logged with the stack trace before wrapping; unlike the
            // other methods, guardar shows no report.
            log.error("ServicioDiagnosticoEnfermedad.guardar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }

    @Override
    @Transactional
    public Boolean eliminar(Object object) {
        DiagnosticoEnfermedad diagnosticoEnfermedad = (DiagnosticoEnfermedad) object;
        try{
			DiagnosticoEnfermedadCliente diagnosticoEnfermedadCliente = retrofit.create(DiagnosticoEnfermedadCliente.class);
			String token = cognitoServicio.getToken();
			// Only the id is sent; a null argument throws NullPointerException here, inside the
			// try, so it is reported and rethrown.
			Response<Boolean> respuesta = diagnosticoEnfermedadCliente.eliminar(token, diagnosticoEnfermedad.getId()).execute();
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
			// After the report, the failure is rethrown as ServicioExcepcion with the original
			// cause, so callers must handle an exception here rather than test for null.
			throw new ServicioExcepcion("Ocurrió un error eliminando el funcionario", ex);
		}
    }



}
