/*
 * Implements ServicioGrupoLotes by calling a remote HTTP API through Retrofit rather than a
 * database. Every method takes the same path: build a GrupoLotesCliente proxy from the injected
 * Retrofit, get a token from CognitoServicio, and run the call synchronously with execute(). It
 * then returns the response body, or null when the status is not successful. On an exception, most
 * methods print it, take a snapshot of the class's fields, open an error window through
 * VentanaUtil and rethrow as ServicioExcepcion; obtenerPorNumero and obtenerPorNombre instead only
 * print it and return null.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.GrupoLotesCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.GrupoLotes;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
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

public class ServicioGrupoLotesAPI  implements ServicioGrupoLotes{

	private static final Logger log = LoggerFactory.getLogger(ServicioGrupoLotesAPI.class);

	/**
	 * Opens the error window that the catch blocks fill with the exception and the field snapshot.
	 */
	@Inject
	private VentanaUtil ventanaUtil;
	@Inject @Lambda
	private Retrofit retrofit;
	/**
	 * Supplies the token passed as the first argument of every client call.
	 */
	@Inject
	private CognitoServicio cognitoServicio;

	@Override
	public List<Seleccion> consultarSeleccion(Integer idFinca) {
		try{
			GrupoLotesCliente cliente = retrofit.create(GrupoLotesCliente.class);
			String token=cognitoServicio.getToken();
			// execute() blocks the calling thread until the response arrives, and a non-2xx status
			// yields null rather than an exception, so callers must handle null as well as an
			// empty list.
			Response<List<Seleccion>>respuesta=cliente.consultarSeleccion(token, idFinca).execute();
			if(!respuesta.isSuccessful())
				return null;
			return  respuesta.body();
		}catch(Exception ex){
			ex.printStackTrace();
			// Snapshot of every declared field of the runtime class as name to
			// String.valueOf(value); a field that cannot be read is skipped, so the map may be
			// partial.
			final Map<String,String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception x) {/*Ignorar*/}
			});
			// The window receives the exception under EXCEPCION and the snapshot under VARIABLES,
			// and the failure is still rethrown afterwards.
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

	@Override
	public List<GrupoLotes> obtenerPorNumero(Integer idFinca, Integer numero) {
		try{
			GrupoLotesCliente cliente = retrofit.create(GrupoLotesCliente.class);
			String token=cognitoServicio.getToken();
			Response<List<GrupoLotes>>respuesta=cliente.obtenerPorNumero(token, idFinca,numero).execute();
			if(!respuesta.isSuccessful())
				return null;
			return  respuesta.body();
		}catch(Exception ex){
			// A failure here is only printed and the method falls through to return null, so null
			// means either an error status or an exception.
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	public List<GrupoLotes> obtenerPorNombre(Integer idFinca, String nombre) {
		try{
			GrupoLotesCliente cliente = retrofit.create(GrupoLotesCliente.class);
			String token=cognitoServicio.getToken();
			Response<List<GrupoLotes>>respuesta=cliente.obtenerPorNombre(token, idFinca,nombre).execute();
			if(!respuesta.isSuccessful())
				return null;
			return  respuesta.body();
		}catch(Exception ex){
			// Same as obtenerPorNumero: an exception ends in the null below rather than in a
			// ServicioExcepcion.
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	public Integer obtenerNuevoNumero(Integer idFinca) {
		try{
			GrupoLotesCliente cliente = retrofit.create(GrupoLotesCliente.class);
			String token=cognitoServicio.getToken();
			// The new number is computed by the remote service; this side only passes idFinca and
			// returns what comes back.
			Response<Integer>respuesta=cliente.obtenerNuevoNumero(token, idFinca).execute();
			if(!respuesta.isSuccessful())
				return null;
			return  respuesta.body();
		}catch(Exception ex){
			ex.printStackTrace();
			final Map<String,String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception x) {/*Ignorar*/}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta obtenerNuevoNumero", ex);
		}
	}

	@Transactional
	@Override
	public Integer eliminar(GrupoLotes grupoLotes) {
		try{
			GrupoLotesCliente cliente = retrofit.create(GrupoLotesCliente.class);
			String token=cognitoServicio.getToken();
			// Only the id is sent; a null grupoLotes throws inside the try and is reported like
			// any other failure.
			Response<Integer>respuesta=cliente.eliminar(token, grupoLotes.getId()).execute();
			if(!respuesta.isSuccessful())
				return null;
			return  respuesta.body();

		}catch(Exception ex){
			ex.printStackTrace();
			final Map<String,String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception x) {/*Ignorar*/}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error eliminando el grupo lotes", ex);
		}

	}

	@Transactional
	@Override
	public GrupoLotes guardar(GrupoLotes grupoLotes) {
		try{
			GrupoLotesCliente cliente = retrofit.create(GrupoLotesCliente.class);
			String token=cognitoServicio.getToken();
			// Returns the object from the response body rather than the argument, so callers
			// should use the returned GrupoLotes.
			Response<GrupoLotes>respuesta=cliente.guardarGrupoLotes(token, grupoLotes).execute();
			if(!respuesta.isSuccessful())
				return null;
			return respuesta.body();
		}catch(Exception ex){
			ex.printStackTrace();
			final Map<String,String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception x) {/*Ignorar*/}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error guardando", ex);
		}
	}

	@Transactional
	@Override
	public GrupoLotes actualizar(GrupoLotes grupoLotes) {
		try{
			GrupoLotesCliente cliente = retrofit.create(GrupoLotesCliente.class);
			String token=cognitoServicio.getToken();
			// As in guardar, the updated object comes from the response body, and a non-successful
			// status gives null instead of an exception.
			Response<GrupoLotes>respuesta=cliente.actualizar(token, grupoLotes).execute();
			if(!respuesta.isSuccessful())
				return null;
			return  respuesta.body();
		}catch(Exception ex){
			ex.printStackTrace();
			final Map<String,String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception x) {/*Ignorar*/}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error actualizando grupoLotes", ex);
		}
	}	
	
}
