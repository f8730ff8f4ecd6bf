/*
 * Implements the FechaClasificacionLineal service by calling a remote HTTP API through Retrofit
 * instead of a database. Every method follows the same path: build a
 * FechaClasificacionLinealCliente proxy from the injected Retrofit instance, fetch a token from
 * cognitoServicio, run the call synchronously, and return the deserialized body (or a flag derived
 * from it). A response whose status is not successful returns null. Dates are sent as
 * year-month-day text. Three of the calls fill in the finca from EntradaDatos.FINCA rather than
 * taking it as an argument. Failures are handled per method: some show the email-report window,
 * some throw ServicioExcepcion or BeanException, and obtenerPorId only reports the failure and
 * returns null.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.FechaClasificacionLinealCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.FechaClasificacionLineal;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.VentanaUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioFechaClasificacionLinealAPI
		implements ServicioFechaClasificacionLineal
{
	private static final Logger log = LoggerFactory.getLogger(ServicioFechaClasificacionLinealAPI.class);
	@Inject private VentanaUtil ventanaUtil;
	@Inject  @Lambda private Retrofit retrofit;
	@Inject private CognitoServicio cognitoServicio;

	@Override
	public FechaClasificacionLineal obtenerPorId(Integer id)
	{
		
		try
		{
			// A new proxy is built and a new token fetched on every call, so no client or token is
			// kept in fields between requests.
			FechaClasificacionLinealCliente cliente = retrofit.create(FechaClasificacionLinealCliente.class);
			String token = cognitoServicio.getToken();
			Response<FechaClasificacionLineal> respuesta = cliente.obtener(token,id).execute();
			// A non-2xx status gives null instead of an exception. Only failures thrown by the
			// token lookup, the HTTP call or the body conversion reach the catch block.
			if (!respuesta.isSuccessful())
			{
				return null;
			}
			return respuesta.body();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			final var variables = new HashMap<String, String>();
			// Snapshots each field declared by the runtime class as its name mapped to
			// String.valueOf(value), for the report window. A field whose read throws is silently
			// left out.
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try
				{
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				}
				catch(Exception e)
				{}
			});
			
			// Opens the EnviarCorreoElectronicoControlador window with the exception under
			// EXCEPCION and the field snapshot under VARIABLES. The method then returns null, the
			// same value a non-successful response gives.
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>()
			{{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			return null;
		}
	}

	@Override
	public FechaClasificacionLineal obtenerPorFincaFecha(Integer idFinca, Date fecha)
	{
		// Formatted before the try, so a null fecha fails here and never becomes
		// ServicioExcepcion. A fresh SimpleDateFormat on each call avoids sharing that
		// non-thread-safe class. The result is four-digit year, two-digit month and two-digit day,
		// joined by dashes.
		final var txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
		try
		{
			FechaClasificacionLinealCliente cliente = retrofit.create(FechaClasificacionLinealCliente.class);
			String token = cognitoServicio.getToken();
			Response<FechaClasificacionLineal> respuesta = cliente.obtenerPorFincaFecha(token,idFinca,txtFecha).execute();
			if (!respuesta.isSuccessful())
			{
				return null;
			}
			return respuesta.body();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// Unlike obtenerPorId, failures here are only wrapped in ServicioExcepcion, with no
			// report window.
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

	@Override
	public Date obtenerFechaAnterior(Date fecha) 
	{
		final var txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
		try
		{
			FechaClasificacionLinealCliente cliente = retrofit.create(FechaClasificacionLinealCliente.class);
			String token = cognitoServicio.getToken();
			// The finca is not a parameter: EntradaDatos.FINCA is sent along with the formatted
			// date.
			Response<Date> respuesta = cliente.obtenerFechaAnterior(token,EntradaDatos.FINCA,txtFecha).execute();
			if (!respuesta.isSuccessful())
			{
				return null;
			}
			return respuesta.body();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			final var variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try
				{
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				}
				catch(Exception e)
				{}
			});
			
			// Here the report window is shown and the failure is still rethrown as
			// ServicioExcepcion, so the user sees the window and the caller gets the exception.
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>()
			{{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	@Override
	public List<Seleccion> obtenerFechas(String raza, String seleccion) 
	{
		try
		{
			FechaClasificacionLinealCliente cliente = retrofit.create(FechaClasificacionLinealCliente.class);
			String token = cognitoServicio.getToken();
			// raza and seleccion go to the client exactly as given, together with
			// EntradaDatos.FINCA; nothing is checked or converted on this side.
			Response<List<Seleccion>> respuesta = cliente.obtenerFechas(token,EntradaDatos.FINCA,raza,seleccion).execute();
			if (!respuesta.isSuccessful())
			{
				return null;
			}
			return respuesta.body();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

	@Override
	public FechaClasificacionLineal obtenerPorFechaRaza(Date fecha, String raza) 
	{
		final var txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
		
		try
		{
			FechaClasificacionLinealCliente cliente = retrofit.create(FechaClasificacionLinealCliente.class);
			String token = cognitoServicio.getToken();
			Response<FechaClasificacionLineal> respuesta = cliente.obtenerPorFechaRaza(token,EntradaDatos.FINCA,txtFecha,raza).execute();
			if (!respuesta.isSuccessful())
			{
				return null;
			}
			return respuesta.body();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

	@Override
	public FechaClasificacionLineal guardar(Object object) 
	{
		// The cast sits outside the try, so an argument of another type throws ClassCastException
		// directly instead of BeanException; actualizar and eliminar behave the same way.
		final var fechaClasificacionLineal = (FechaClasificacionLineal)object;
		try
		{
			FechaClasificacionLinealCliente cliente = retrofit.create(FechaClasificacionLinealCliente.class);
			String token = cognitoServicio.getToken();
			Response<FechaClasificacionLineal> respuesta = cliente.guardar(token,fechaClasificacionLineal).execute();
			if (!respuesta.isSuccessful())
			{
				return null;
			}
			return respuesta.body();
		}
		catch (Exception e)
		{
			// Failures are logged along with the object's text and rethrown as BeanException; no
			// window is shown.
			log.error("ServicioClasificacionLineal.guardar()", object.toString(), e);
			throw new BeanException(e);
		}
		
	}

	@Override
	public FechaClasificacionLineal actualizar(Object object) 
	{
		final var fechaClasificacionLineal = (FechaClasificacionLineal)object;
		try
		{
			FechaClasificacionLinealCliente cliente = retrofit.create(FechaClasificacionLinealCliente.class);
			String token = cognitoServicio.getToken();
			Response<FechaClasificacionLineal> respuesta = cliente.actualizar(token,fechaClasificacionLineal).execute();
			if (!respuesta.isSuccessful())
			{
				return null;
			}
			return respuesta.body();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw new BeanException(ex);
		}
	}

	@Override
	public Boolean eliminar(Object object) 
	{
		final var fechaClasificacionLineal = (FechaClasificacionLineal)object;
		try
		{
			FechaClasificacionLinealCliente cliente = retrofit.create(FechaClasificacionLinealCliente.class);
			String token = cognitoServicio.getToken();
			// Only the entity's id is sent, and the response body is an Integer.
			Response<Integer> respuesta = cliente.eliminar(token,fechaClasificacionLineal.getId()).execute();
			if (!respuesta.isSuccessful())
			{
				return null;
			}
			// The returned number becomes a flag: 1 gives true, 0 gives false. A non-successful
			// status returns null rather than false.
			return respuesta.body()>0;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			final var variables = new HashMap<String, String>();
			Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
				try
				{
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				}
				catch(Exception e)
				{}
			});
			
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>()
			{{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}});
			throw new ServicioExcepcion("Ocurrió un error eliminando el salida", ex);
		}
	}
}
