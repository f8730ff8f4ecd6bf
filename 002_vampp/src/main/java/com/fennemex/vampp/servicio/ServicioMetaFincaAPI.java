/*
 * Reads and writes MetaFinca records through a remote HTTP service, implementing
 * ServicioMetaFinca. Each method creates a MetaFincaCliente from the injected Retrofit instance,
 * fetches a token from cognitoServicio, and runs the call synchronously with execute(). A response
 * outside the 2xx range gives null rather than an exception, and a successful response returns its
 * body, which can itself be null. Exceptions go through a failure path that opens an e-mail window
 * and throws ServicioExcepcion, except in actualizar, which throws BeanException without the
 * window.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.MetaFincaCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.MetaFinca;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.MetaFincaModelo;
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

public class ServicioMetaFincaAPI implements ServicioMetaFinca {

	private static final Logger log = LoggerFactory.getLogger(ServicioMetaFincaAPI.class);

	@Inject
	private VentanaUtil ventanaUtil;

	@Inject
	@Lambda
	private Retrofit retrofit;

	/**
	 * Supplies the token sent with each request; it is fetched again on every call rather than
	 * kept in this class.
	 */
	@Inject
	private CognitoServicio cognitoServicio;

	@Override
	public MetaFinca obtenerPorId(Integer idMetaFinca) {
		try {
			// The token is obtained before the request is built, so a failure while getting it
			// takes the failure path without any request being sent.
			MetaFincaCliente cliente = retrofit.create(MetaFincaCliente.class);
			String token = cognitoServicio.getToken();
			Response<MetaFinca> respuesta = cliente.obtener(token, idMetaFinca).execute();

			// isSuccessful is false for any HTTP status outside 200 to 299, and this returns null
			// instead of throwing, so a missing record and a server error look the same to the
			// caller.
			if (!respuesta.isSuccessful())
				return null;

			return respuesta.body();
		} catch (Exception ex) {
			// The failure path prints the trace and collects this class's declared fields as
			// strings, skipping unreadable ones. It then opens the e-mail window with EXCEPCION
			// and VARIABLES and throws ServicioExcepcion wrapping the cause. Network errors raised
			// by execute() also end up here.
			ex.printStackTrace();
			
			Map<String,String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
					//No hacemos nada aquí
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electr\u00f3nico",
					EnviarCorreoElectronicoControlador.class, new HashMap<String, Object> () {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurri\u00f3 un error obteniendo las metas", ex);
		}
	}
	
	@Override
	public List<MetaFinca> obtenerMetas(Integer idFinca) {
		try {
			MetaFincaCliente cliente = retrofit.create(MetaFincaCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<MetaFinca>> respuesta = cliente.obtenerMetas(token, idFinca).execute();
			
			// A non-2xx status gives null rather than an empty list, so callers must handle null
			// separately from no metas.
			if (!respuesta.isSuccessful())
				return null;
			
			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			
			Map<String,String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
					//No hacemos nada aquí
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electr\u00f3nico",
					EnviarCorreoElectronicoControlador.class, new HashMap<String, Object> () {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurri\u00f3 un error obteniendo las metas", ex);
		}
	}

	@Override
	public MetaFincaModelo obtenerPorIdMeta(Integer idFinca, Integer idMeta) {
		try {
			MetaFincaCliente cliente = retrofit.create(MetaFincaCliente.class);
			String token = cognitoServicio.getToken();
			// Both identifiers are passed to the client in the order idFinca, idMeta, after the
			// token.
			Response<MetaFincaModelo> respuesta = cliente.obtenerPorIdMeta(token,
					idFinca, idMeta).execute();
			
			if (!respuesta.isSuccessful())
				return null;
			
			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			
			Map<String,String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
					//No hacemos nada aquí
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electr\u00f3nico",
					EnviarCorreoElectronicoControlador.class, new HashMap<String, Object> () {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurri\u00f3 un error obteniendo las metas", ex);
		}
	}

	@Override
	public MetaFincaModelo obtenerPorNombre(String nombre) {
		try {
			MetaFincaCliente cliente = retrofit.create(MetaFincaCliente.class);
			String token = cognitoServicio.getToken();
			// EntradaDatos.FINCA is sent as an extra argument ahead of the name;
			// obtenerPorGrupoNombre passes the same constant.
			Response<MetaFincaModelo> respuesta = cliente.obtenerPorNombre(token,
					EntradaDatos.FINCA, nombre).execute();
			
			if (!respuesta.isSuccessful())
				return null;
			
			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			
			Map<String,String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
					//No hacemos nada aquí
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electr\u00f3nico",
					EnviarCorreoElectronicoControlador.class, new HashMap<String, Object> () {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurri\u00f3 un error obteniendo las metas", ex);
		}
	}

	@Override
	public MetaFincaModelo obtenerPorGrupoNombre(String grupo, String nombre) {
		try {
			MetaFincaCliente cliente = retrofit.create(MetaFincaCliente.class);
			String token = cognitoServicio.getToken();
			// The arguments go in the order token, EntradaDatos.FINCA, grupo, nombre, which must
			// match the MetaFincaCliente method.
			Response<MetaFincaModelo> respuesta = cliente.obtenerPorGrupoNombre(token,
					EntradaDatos.FINCA, grupo , nombre).execute();
			
			if (!respuesta.isSuccessful())
				return null;
			
			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			
			Map<String,String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
					//No hacemos nada aquí
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electr\u00f3nico",
					EnviarCorreoElectronicoControlador.class, new HashMap<String, Object> () {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurri\u00f3 un error obteniendo las metas", ex);
		}
	}

	@Transactional
	@Override
	public MetaFinca guardar(Object entidad) {
		try {
			// The parameter is typed Object, so a value that is not a MetaFinca fails here with
			// ClassCastException and takes the failure path; null passes the cast.
			MetaFinca metaFinca = (MetaFinca) entidad;
			MetaFincaCliente cliente = retrofit.create(MetaFincaCliente.class);
			String token = cognitoServicio.getToken();
			Response<MetaFinca> respuesta = cliente.guardar(token, metaFinca).execute();

			// A rejected save reaches the caller only as a null result, with no status code or
			// error body.
			if (!respuesta.isSuccessful())
				return null;

			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			
			Map<String,String> variables = new HashMap<>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {
					//No hacemos nada aquí
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electr\u00f3nico",
					EnviarCorreoElectronicoControlador.class, new HashMap<String, Object> () {
				{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}
			});
			throw new ServicioExcepcion("Ocurri\u00f3 un error guardando secado", ex);
		}
	}

	@Transactional
	@Override
	public MetaFinca actualizar(Object entidad) {
		try {
			// Same cast rule as guardar: anything other than a MetaFinca throws
			// ClassCastException, caught below.
			MetaFinca metaFinca = (MetaFinca) entidad;
			MetaFincaCliente cliente = retrofit.create(MetaFincaCliente.class);
			String token = cognitoServicio.getToken();
			Response<MetaFinca> respuesta = cliente.actualizar(token, metaFinca).execute();

			if (!respuesta.isSuccessful())
				return null;

			return respuesta.body();
		} catch (Exception ex) {
			// Unlike the other methods, a failure in actualizar skips the field collection and
			// e-mail window. It is rethrown as BeanException wrapping the cause.
			ex.printStackTrace();
			throw new BeanException(ex);
		}
	}

}
