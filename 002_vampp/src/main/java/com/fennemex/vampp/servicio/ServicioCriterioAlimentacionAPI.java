/*
 * Implements ServicioCriterioAlimentacion by calling a remote service through a
 * CriterioAlimentacionCliente built from the Retrofit injected under @LambdaUtil. Each request
 * carries a token from cognitoServicio. Every method executes its call synchronously and returns
 * the reply body, or null when the status is not a success. The two reads report exceptions
 * through ventanaUtil.mostrar with a reflective field snapshot. The three writes instead log the
 * error with the argument and rethrow it as BeanException, without opening a window.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.CriterioAlimentacionCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.CriterioAlimentacion;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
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

public class ServicioCriterioAlimentacionAPI implements ServicioCriterioAlimentacion {

	private static final Logger log = LoggerFactory.getLogger(ServicioCriterioAlimentacionAPI.class);

	@Inject
	@LambdaUtil
	private Retrofit retrofit;
	
	@Inject
	private CognitoServicio cognitoServicio;
	
	@Inject
	private VentanaUtil ventanaUtil;
	
	/**
	 * Returns the criterion for an id, or null on a non-success status; after an exception it also
	 * returns null once the error window is shown, since this catch does not rethrow.
	 */
	@Override
	public CriterioAlimentacion obtenerPorId(Integer id) {
		CriterioAlimentacion resultado = null;
		try {
			CriterioAlimentacionCliente cliente = retrofit.create(CriterioAlimentacionCliente.class);
			
			String token = cognitoServicio.getToken();

			Response<CriterioAlimentacion> respuesta = cliente.obtener(token, id).execute();
			
			if (!respuesta.isSuccessful())
				return null;
			
			resultado = respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) { }
			});
	       	ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	       		put("EXCEPCION", ex);
	       		put("VARIABLES", variables);
	       	}});
		}
		return resultado;
	}

	/**
	 * Lists the criteria of one group; null on a non-success status, and ServicioExcepcion after
	 * the error window on any exception.
	 */
	@Override
	public List<CriterioAlimentacion> obtenerCriteriosGrupo(Integer idGrupo) {
		List<CriterioAlimentacion> resultado = null;
		try {
			CriterioAlimentacionCliente cliente = retrofit.create(CriterioAlimentacionCliente.class);
			
			String token = cognitoServicio.getToken();

			Response<List<CriterioAlimentacion>> respuesta = cliente.obtenerCriteriosGrupo(token, idGrupo).execute();
			
			if (!respuesta.isSuccessful())
				return null;
			
			resultado = respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) { }
			});
	       	ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	       		put("EXCEPCION", ex);
	       		put("VARIABLES", variables);
	       	}});
			throw new ServicioExcepcion("Ocurrió un error obteniendo localizaciones de Comercio.", ex);
		}
		return resultado;
	}

	/**
	 * The argument must be a CriterioAlimentacion; the cast sits before the try, so a wrong type
	 * throws ClassCastException unwrapped.
	 */
	@Override
	@Transactional
	public CriterioAlimentacion guardar(Object object) {
		CriterioAlimentacion criterioAlimentacion = (CriterioAlimentacion) object;
		CriterioAlimentacion resultado = null;
		try {
			CriterioAlimentacionCliente cliente = retrofit.create(CriterioAlimentacionCliente.class);
			
			String token = cognitoServicio.getToken();

			Response<CriterioAlimentacion> respuesta = cliente.guardar(token, criterioAlimentacion).execute();
			
			if (!respuesta.isSuccessful())
				return null;
			
			resultado = respuesta.body();
		} catch (Exception e) {
			// The argument's toString is logged with the stack trace; write failures open no
			// window.
			log.error("ServicioCriterioAlimentacion.guardar({})", object.toString(), e);
			throw new BeanException(e);
		}
		return resultado;
	}

	/**
	 * Same flow as guardar but through the client's actualizar call; returns the service's copy,
	 * not the argument.
	 */
	@Override
	@Transactional
	public CriterioAlimentacion actualizar(Object object) {
		CriterioAlimentacion criterioAlimentacion = (CriterioAlimentacion) object;
		CriterioAlimentacion resultado = null;
		try {
			CriterioAlimentacionCliente cliente = retrofit.create(CriterioAlimentacionCliente.class);
			
			String token = cognitoServicio.getToken();

			Response<CriterioAlimentacion> respuesta = cliente.actualizar(token, criterioAlimentacion).execute();
			
			if (!respuesta.isSuccessful())
				return null;
			
			resultado = respuesta.body();
		} catch (Exception e) {
			log.error("ServicioCriterioAlimentacion.actualizar({})", object.toString(), e);
			throw new BeanException(e);
		}
		return resultado;
	}

	/**
	 * Deletes by the criterion's id. The result starts as false, but a non-success status returns
	 * null, so callers must handle null as well as false.
	 */
	@Override
	@Transactional
	public Boolean eliminar(Object object) {
		CriterioAlimentacion criterioAlimentacion = (CriterioAlimentacion) object;
		Boolean resultado = false;
		try {
			CriterioAlimentacionCliente cliente = retrofit.create(CriterioAlimentacionCliente.class);
			
			String token = cognitoServicio.getToken();

			Response<Boolean> respuesta = cliente.eliminar(token, criterioAlimentacion.getId()).execute();
			
			if (!respuesta.isSuccessful())
				return null;
			
			resultado = respuesta.body();
		} catch (Exception e) {
			log.error("ServicioCriterioAlimentacion.eliminar({})", object.toString(), e);
			throw new BeanException(e);
		}
		return resultado;
	}

}
