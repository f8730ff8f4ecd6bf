/*
 * Calls a remote commerce API for lookups, saves, updates and deletes. Each method builds a
 * ComercioCliente from the @Lambda Retrofit, gets a token from CognitoServicio, executes the call
 * synchronously and returns the body on success. A response that is not successful gives null,
 * except in eliminar, which gives false. Exceptions are first recorded through Util.guardarError.
 * After that, obtenerPorId returns null and the other methods rethrow as BeanException or
 * ServicioExcepcion. Several queries fix the farm to EntradaDatos.FINCA instead of taking it as a
 * parameter.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.ComercioCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Comercio;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.ComercioModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioComercioAPI implements ServicioComercio {
	
	private static final Logger log = LoggerFactory.getLogger(ServicioComercioAPI.class);
	
	/**
	 * Records the exception in every catch block of this class.
	 */
	@Inject private Util util;
	@Inject @Lambda private Retrofit retrofit;
	@Inject private CognitoServicio cognitoServicio;

	/**
	 * This is the only method here that swallows exceptions: after recording the error it returns
	 * null.
	 */
	@Override
	public Comercio obtenerPorId(Integer idComercio) {
		try {
			ComercioCliente cliente = retrofit.create(ComercioCliente.class);
			String token = cognitoServicio.getToken();
			Response<Comercio> respuesta = cliente.obtener(token,idComercio).execute();
			if(!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			return null;
		}
	}
	
	/**
	 * Guice Persist wraps this method in a transaction when the instance is created by the
	 * injector, while the save itself is a remote HTTP call.
	 */
	@Override @Transactional
	public Comercio guardar(Object object) {
		Comercio comercio =  (Comercio) object;
		try {
			ComercioCliente cliente = retrofit.create(ComercioCliente.class);
			String token = cognitoServicio.getToken();
			Response<Comercio> respuesta = cliente.guardarComercio(token,comercio).execute();
			if(!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			// Logs the entity text in the {} placeholder together with the stack trace, after the
			// error has been recorded, then rethrows as BeanException.
			log.error("ServicioComercio.guardarComercio({})", comercio.toString(), ex);
			throw new BeanException(ex);
		}
	}
	
	/**
	 * The update rethrows as ServicioExcepcion, whereas guardar uses BeanException.
	 */
	@Override  @Transactional
	public Comercio actualizar(Object object) {
		Comercio comercio=  (Comercio) object;
		try {
			ComercioCliente cliente = retrofit.create(ComercioCliente.class);
			String token = cognitoServicio.getToken();
			Response<Comercio> respuesta = cliente.actualizar(token,comercio).execute();
			if(!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion(ex);
		}
	}
	
	/**
	 * Deletes by the entity's id. On success it returns the server's Boolean body unchanged; when
	 * the response is not successful it returns false.
	 */
	@Override @Transactional
	public Boolean eliminar(Object object) {
		Comercio comercio=  (Comercio) object;
		try {
			ComercioCliente cliente = retrofit.create(ComercioCliente.class);
			String token = cognitoServicio.getToken();
			Response<Boolean> respuesta = cliente.eliminar(token,comercio.getId()).execute();
			if(respuesta.isSuccessful()) return respuesta.body();
			return false;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error borrando el comercio",ex);
		}
	}

	/**
	 * Returns the Integer list the server sends for the farm's commerce locations.
	 */
	@Override
	public List<Integer> obtenerLocalizaciones(Integer idFinca) {
		try {
			ComercioCliente cliente = retrofit.create(ComercioCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<Integer>> respuesta = cliente.obtenerLocalizaciones(token,idFinca).execute();
			if(!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error obteniendo localizaciones de Comercio.",ex);
		}
	}
	
	/**
	 * Returns the selection items for every commerce the server lists for the farm.
	 */
	@Override
	public List<Seleccion> obtenerPorFinca(Integer idFinca) {
		try {
			ComercioCliente cliente = retrofit.create(ComercioCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<Seleccion>> respuesta = cliente.obtenerPorFinca(token,idFinca).execute();
			if(!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error obteniendo localizaciones de Comercio.",ex);
		}

	}

	/**
	 * Same as obtenerPorFinca, with the server also filtering by commerce type.
	 */
	@Override
	public List<Seleccion> obtenerPorTipo(Integer idFinca, Integer tipo) {
		try {
			ComercioCliente cliente = retrofit.create(ComercioCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<Seleccion>> respuesta = cliente.obtenerPorTipo(token,idFinca,tipo).execute();
			if(!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error obteniendo localizaciones de Comercio.",ex);
		}
	}

	/**
	 * The method's parameters are ordered nombre, tipo, idFinca, but the client receives token,
	 * idFinca, nombre, tipo. Changes to either signature must keep this mapping intact.
	 */
	@Override
	public Comercio obtenerPorNombreTipo(String nombre, Integer tipo, Integer idFinca) {
		try {
			ComercioCliente cliente = retrofit.create(ComercioCliente.class);
			String token = cognitoServicio.getToken();
			Response<Comercio> respuesta = cliente.obtenerPorNombreTipo(token,idFinca,nombre,tipo).execute();
			if(!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta",ex);
		}
	}
	
	/**
	 * Looks up a commerce model by code and type within the farm fixed in EntradaDatos.FINCA.
	 */
	@Override
	public ComercioModelo obtenerPorCodigoTipo(String codigo, Integer tipoComercio) {
		try {
			ComercioCliente cliente = retrofit.create(ComercioCliente.class);
			String token = cognitoServicio.getToken();
			Response<ComercioModelo> respuesta = cliente.obtenerPorCodigoTipo(token,EntradaDatos.FINCA,codigo,tipoComercio).execute();
			if(!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta",ex);
		}
	}
	
	/**
	 * Lists the commerce models of one type for the farm in EntradaDatos.FINCA, or returns null
	 * when the response is not successful.
	 */
	@Override
	public List<ComercioModelo> consultarComerciosFincaTipo(Integer tipo) {
		try {
			ComercioCliente cliente = retrofit.create(ComercioCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<ComercioModelo>> respuesta = cliente.consultarComerciosFincaTipo(token,EntradaDatos.FINCA,tipo).execute();
			if(!respuesta.isSuccessful()) return null;
	
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta",ex);
		}
	}


	
}
