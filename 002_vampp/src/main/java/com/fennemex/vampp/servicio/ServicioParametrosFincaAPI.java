/*
 * Implements ServicioParametrosFinca by calling a remote HTTP API through Retrofit instead of
 * querying a database. Each method builds a ParametrosFincaCliente proxy, gets a token from
 * cognitoServicio and passes it as the first argument, runs the call synchronously, and returns
 * the body when the status is successful. A non-success status gives null, or 0 in
 * eliminarParametros. An exception is printed, a map of this object's field values is built, both
 * are handed to ventanaUtil.mostrar, and null is returned.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.ParametrosFincaCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.ParametrosFinca;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.util.VentanaUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioParametrosFincaAPI implements ServicioParametrosFinca {

	private static final Logger log = LoggerFactory.getLogger(ServicioParametrosFincaAPI.class);

	@Inject
	private VentanaUtil ventanaUtil;

	@Inject
	@Lambda
	private Retrofit retrofit;

	/**
	 * The token is fetched again on every call, since this class keeps no copy of it.
	 */
	@Inject
	private CognitoServicio cognitoServicio;
	
	
	
	
	@Override
	public List<ParametrosFinca> obtenerPorFinca(Integer idFinca) {
		try {
			// A new proxy is created on each call, and execute() below blocks the calling thread
			// until the HTTP response arrives.
			ParametrosFincaCliente cliente = retrofit.create(ParametrosFincaCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<ParametrosFinca>> respuesta = cliente.obtenerPorFinca(token, idFinca).execute();
			// isSuccessful is true only for 2xx codes, so any other status returns null without
			// reaching the handler. A successful response with an empty body also yields null from
			// body().
			if(!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		}catch(Exception ex) {
			ex.printStackTrace();
			// Maps each field declared on the runtime class to String.valueOf of its value, so a
			// null value becomes the text "null". Fields inherited from superclasses are not
			// listed, and a field whose read throws is skipped silently.
			Map<String, String> variables=new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(a-> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this))) ;
				}catch(Exception e) {
				}
			});
			// The double-brace HashMap is an anonymous subclass that also holds a reference to
			// this. The exception is stored under EXCEPCION and the field map under VARIABLES.
			ventanaUtil.mostrar("Enviar Correo Electrónico",	EnviarCorreoElectronicoControlador.class,new HashMap<String,Object>(){{
				put("EXCEPCION",ex);
				put("VARIABLES",variables);
			}});
			return null;
		}	
	}
	
	@Override
	public List<ParametrosFinca> obtenerPorFincaFecha(Integer idFinca, Date fecha) {
		// Formatted before the try, so a null fecha throws NullPointerException straight to the
		// caller without the handler. The pattern pads month and day to two digits and uses the
		// JVM's default time zone.
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
		try {
			ParametrosFincaCliente cliente = retrofit.create(ParametrosFincaCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<ParametrosFinca>> respuesta = cliente.obtenerPorFincaFecha(token, idFinca, txtFecha).execute();
			if(!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		}catch(Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables=new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(a-> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this))) ;
				}catch(Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",	EnviarCorreoElectronicoControlador.class,new HashMap<String,Object>(){{
				put("EXCEPCION",ex);
				put("VARIABLES",variables);
			}});
			return null;
		}	
	}

	@Override
	public ParametrosFinca obtenerPorNombre(Integer idFinca, String nombre) {
		try {
			ParametrosFincaCliente cliente = retrofit.create(ParametrosFincaCliente.class);
			String token = cognitoServicio.getToken();
			Response<ParametrosFinca> respuesta = cliente.obtenerPorNombre(token, idFinca, nombre).execute();
			if(!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		}catch(Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables=new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(a-> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this))) ;
				}catch(Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",	EnviarCorreoElectronicoControlador.class,new HashMap<String,Object>(){{
				put("EXCEPCION",ex);
				put("VARIABLES",variables);
			}});
			return null;
		}	
	}

	@Override
	public Integer eliminarParametros(Integer idFinca) {
		try {
			ParametrosFincaCliente cliente = retrofit.create(ParametrosFincaCliente.class);
			String token = cognitoServicio.getToken();
			Response<Integer> respuesta = cliente.eliminarParametros(token, idFinca).execute();
			if(!respuesta.isSuccessful()) {
				// A non-success status returns 0 here, while an exception returns null below, so
				// callers see two different failure values.
				return 0;
			}
			return respuesta.body();
		}catch(Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables=new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(a-> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this))) ;
				}catch(Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",	EnviarCorreoElectronicoControlador.class,new HashMap<String,Object>(){{
				put("EXCEPCION",ex);
				put("VARIABLES",variables);
			}});
			return null;
		}	
	}
	
	

	@Override
	public ParametrosFinca guardar(Object object) {
		// The cast is outside the try, so an argument that is not a ParametrosFinca throws
		// ClassCastException to the caller without the error window.
		ParametrosFinca parametrosFinca = (ParametrosFinca) object;
		try {
			ParametrosFincaCliente cliente = retrofit.create(ParametrosFincaCliente.class);
			String token = cognitoServicio.getToken();
			Response<ParametrosFinca> respuesta = cliente.guardar(token, parametrosFinca).execute();
			if(!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();			
		}catch(Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables=new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(a-> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this))) ;
				}catch(Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",	EnviarCorreoElectronicoControlador.class,new HashMap<String,Object>(){{
				put("EXCEPCION",ex);
				put("VARIABLES",variables);
			}});
			return null;
		}	
	}

	@Override
	public ParametrosFinca actualizar(Object object) {
		// The cast also comes before the try, as in guardar. Only the client's actualizar endpoint
		// differs.
		ParametrosFinca parametrosFinca = (ParametrosFinca) object;
		try {
			ParametrosFincaCliente cliente = retrofit.create(ParametrosFincaCliente.class);
			String token = cognitoServicio.getToken();
			Response<ParametrosFinca> respuesta = cliente.actualizar(token, parametrosFinca).execute();
			if(!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();			
		}catch(Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables=new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(a-> {
				try {
					variables.put(a.getName(), String.valueOf(a.get(this))) ;
				}catch(Exception e) {
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",	EnviarCorreoElectronicoControlador.class,new HashMap<String,Object>(){{
				put("EXCEPCION",ex);
				put("VARIABLES",variables);
			}});
			return null;
		}	
	}

}
