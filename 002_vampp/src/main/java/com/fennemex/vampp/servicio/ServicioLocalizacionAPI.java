/*
 * Carries out the Localizacion operations by calling a remote HTTP API through a Retrofit client.
 * Each method builds a LocalizacionCliente and fetches a token from cognitoServicio. It passes the
 * token with its arguments and runs the call synchronously with execute(). A reply outside 200–299
 * maps to null, false or 0 rather than an exception. Thrown failures differ by method: obtener
 * hands the error to mostrar and throws ServicioExcepcion, guardar and actualizar throw
 * BeanException, and the two delete methods call mostrar and return false or 0.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.LocalizacionCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Localizacion;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.util.VentanaUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioLocalizacionAPI implements ServicioLocalizacion {

private static final Logger log= LoggerFactory.getLogger(ServicioLocalizacionAPI.class);
	
	@Inject
	private VentanaUtil ventanaUtil;

	@Inject @Lambda
	private Retrofit retrofit;

	/**
	 * Supplies the token sent with each request; getToken is called again on every method call and
	 * nothing is cached in this class.
	 */
	@Inject
	private CognitoServicio cognitoServicio;
	
	/**
	 * Returns the body of a 2xx reply; any other status, for example 404 or 500, gives null, so
	 * null covers more than a missing record.
	 */
	@Override
	public Localizacion obtener(Integer id) {
		try {
			LocalizacionCliente cliente=retrofit.create(LocalizacionCliente.class);
			String token=cognitoServicio.getToken();
			Response<Localizacion> respuesta=cliente.obtener(token,id).execute();
			if (!respuesta.isSuccessful())
				return null;
			else
				return respuesta.body();
		} catch(Exception ex) {
			ex.printStackTrace();
            // Here the snapshot also holds retrofit and cognitoServicio, read by reflection and
            // turned into text with String.valueOf.
            Map<String,String> variables=new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields())
                    .forEach(campo->{
                        try {
                            variables.put(campo.getName(),String.valueOf(campo.get(this)));
                        } catch(Exception e) {
                            //Ignorar aquellas variables que no se puedan recuperar
                        }
                    });
			ventanaUtil.mostrar("Enviar Correo Electrónico",EnviarCorreoElectronicoControlador.class,new HashMap<String,Object>() {
				{
					put("EXCEPCION", ex);
					put("VARIABLES",variables);
				}
			});
            // The original exception is kept as the cause of the ServicioExcepcion.
            throw new ServicioExcepcion("Ocurrió un error obteniendo localizacion",ex);
		}
	}

	/**
	 * A non-2xx reply gives null; an exception from the token call, the request or body conversion
	 * is wrapped in BeanException without calling mostrar.
	 */
	@Override
	public Localizacion guardar(Localizacion localizacion) {
		try {
			LocalizacionCliente cliente=retrofit.create(LocalizacionCliente.class);
			String token=cognitoServicio.getToken();
			Response<Localizacion> respuesta=cliente.guardar(token,localizacion).execute();
			if (!respuesta.isSuccessful())
				return null;
			else
				return respuesta.body();
		} catch(Exception ex) {
			ex.printStackTrace();
			throw new BeanException(ex);
		}
	}

	/**
	 * Handles outcomes exactly as guardar does, but sends the object through cliente.actualizar.
	 */
	@Override
	public Localizacion actualizar(Localizacion localizacion) {
		try {
			LocalizacionCliente cliente=retrofit.create(LocalizacionCliente.class);
			String token=cognitoServicio.getToken();
			Response<Localizacion> respuesta=cliente.actualizar(token,localizacion).execute();
			if (!respuesta.isSuccessful())
				return null;
			else
				return respuesta.body();
		} catch(Exception ex) {
			ex.printStackTrace();
			throw new BeanException(ex);
		}
	}

	/**
	 * Returns the Boolean body of a 2xx reply and false for any other status. An exception also
	 * ends in false after the mostrar call, so this method does not throw.
	 */
	@Override
	public Boolean eliminar(Integer id) {
		try {
			LocalizacionCliente cliente=retrofit.create(LocalizacionCliente.class);
			String token=cognitoServicio.getToken();
			Response<Boolean> respuesta=cliente.eliminar(token,id).execute();
			if (respuesta.isSuccessful())
				return respuesta.body();
			else
				return false;
		} catch(Exception ex) {
            ex.printStackTrace();
            Map<String,String> variables=new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields())
                    .forEach(campo->{
                        try {
                            variables.put(campo.getName(),String.valueOf(campo.get(this)));
                        } catch(Exception e) {
                            //Ignorar aquellas variables que no se puedan recuperar
                        }
                    });
            ventanaUtil.mostrar("Enviar Correo Electrónico",EnviarCorreoElectronicoControlador.class,new HashMap<String,Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES",variables);
                }
            });
			return false;
		}
	}

	/**
	 * Sends the whole id list in one request and returns the Integer from the reply body. A
	 * non-2xx reply or an exception gives 0, so 0 alone does not show whether the request
	 * succeeded.
	 */
	@Override
	public Integer eliminarLocalizacionesFinca(List<Integer> listaLocalizaciones) {
		try {
			LocalizacionCliente cliente=retrofit.create(LocalizacionCliente.class);
			String token=cognitoServicio.getToken();
			Response<Integer> respuesta=cliente.eliminarLocalizacionesFinca(token,listaLocalizaciones).execute();
			if (respuesta.isSuccessful())
				return respuesta.body();
			else
				return 0;
		} catch(Exception ex) {
            ex.printStackTrace();
            Map<String,String> variables=new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields())
                    .forEach(campo->{
                        try {
                            variables.put(campo.getName(),String.valueOf(campo.get(this)));
                        } catch(Exception e) {
                            //Ignorar aquellas variables que no se puedan recuperar
                        }
                    });
            ventanaUtil.mostrar("Enviar Correo Electrónico",EnviarCorreoElectronicoControlador.class,new HashMap<String,Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES",variables);
                }
            });
			return 0;
		}
	}
	
}
