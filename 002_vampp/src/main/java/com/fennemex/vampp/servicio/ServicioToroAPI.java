/*
 * Implements ServicioToro by forwarding each query to a remote HTTP API through Retrofit. Each
 * method follows the same path: it formats any date as yyyy-MM-dd text, builds a ToroCliente proxy
 * from the injected Retrofit, gets a token from CognitoServicio, and calls the endpoint
 * synchronously with execute(). It returns the body, or null when the HTTP status is not
 * successful. Any exception on that path prints the stack trace and opens an email-report window
 * with the exception and a snapshot of this object's fields. It is then rethrown wrapped in
 * ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.ToroCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.CantidadPajillasModelo;
import com.fennemex.vampp.modelo.FiscalizacionSemenModelo;
import com.fennemex.vampp.modelo.Seleccion;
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

public class ServicioToroAPI implements ServicioToro {
	
	private static final Logger log = LoggerFactory.getLogger(ServicioToroAPI.class);
	
	@Inject
	private VentanaUtil ventanaUtil;

	@Inject @Lambda
	private Retrofit retrofit;
	
	/**
	 * Supplies the token passed as the first argument of every endpoint call; it is requested
	 * again on each call, not cached in this class.
	 */
	@Inject
	private CognitoServicio cognitoServicio;
	
	@Override
	public Boolean existeNombre(String nombre, Integer finca) {
		try {
			// A fresh proxy is built on every call; no client or token is kept between calls, so
			// the methods share only the injected fields.
			ToroCliente cliente = retrofit.create(ToroCliente.class);
			String token = cognitoServicio.getToken();
			// execute() blocks the calling thread until the response arrives. Network and
			// body-conversion failures throw and reach the catch below, but HTTP error statuses do
			// not throw.
			Response<Boolean> respuesta = cliente.existeNombre(token, nombre, finca).execute();
			// A non-2xx status returns null without opening the report window, so callers must
			// treat null as a failure separate from false. A successful response can still carry a
			// null body.
			if (! respuesta.isSuccessful()) return null;
			return respuesta.body();
		}catch (Exception ex) {
    		ex.printStackTrace();
    		Map<String, String> variables = new HashMap<>();
    		// Reads every field declared on this class, including the static logger, and maps each
    		// field name to String.valueOf(value). A field whose read throws is quietly left out,
    		// so the map may be incomplete.
    		Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
    			try {
    				variables.put(campo.getName(), String.valueOf(campo.get(this)));
    			}catch (Exception e) {}
    		});
			// Opens the report window with its title, its controller class and a parameter map
			// keyed EXCEPCION and VARIABLES. The double-brace HashMap is an anonymous subclass
			// that also holds a reference to this instance.
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>(){{
						put("EXCEPCION", ex);
						put("VARIABLES", variables);
				}});
    		// Thrown after the window call returns, so the caller still sees the failure, with the
    		// original exception kept as the cause.
    		throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);			
		}
	}

	@Override
	public List<Seleccion> consultarPadresPorFinca(Integer codigoFinca, String paridaRazaId) {
		try {
			ToroCliente cliente = retrofit.create(ToroCliente.class);
			String token = cognitoServicio.getToken();
			// The farm code and breed id are forwarded unchanged; any null reaches the client as
			// is.
			Response<List<Seleccion>> respuesta = cliente.consultarPadresPorFinca(token, codigoFinca, paridaRazaId).execute();
			if (! respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch(Exception ex) {
    		ex.printStackTrace();
    		Map<String, String> variables = new HashMap<>();
    		Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
    			try {
    				variables.put(campo.getName(), String.valueOf(campo.get(this)));
    			}catch (Exception e) {}
    		});
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>(){{
						put("EXCEPCION", ex);
						put("VARIABLES", variables);
				}});
    		throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de padres", ex);			
		}
	}

	@Override
	public Animal obtenerPorCodigo(String codigo, Integer idFinca) {
		try {
			ToroCliente cliente = retrofit.create(ToroCliente.class);
			String token = cognitoServicio.getToken();
			Response<Animal> respuesta = cliente.obtenerPorCodigo(token, codigo, idFinca).execute();
			if (! respuesta.isSuccessful()) return null;
			return respuesta.body();
		}catch (Exception ex) {
    		ex.printStackTrace();
    		Map<String, String> variables = new HashMap<>();
    		Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
    			try {
    				variables.put(campo.getName(), String.valueOf(campo.get(this)));
    			}catch (Exception e) {}
    		});
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>(){{
						put("EXCEPCION", ex);
						put("VARIABLES", variables);
				}});
    		throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta de toro", ex);			
		}
	}

	@Override
	public List<FiscalizacionSemenModelo> obtenerTorosFiscalizacion(java.util.Date fecha) {
		// The date is formatted before the try, so a null fecha throws NullPointerException
		// straight to the caller with no report window. A new SimpleDateFormat per call avoids
		// sharing an instance, which is not thread-safe. It uses the default time zone, so the day
		// sent depends on the machine's zone setting.
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
		try {
			ToroCliente cliente = retrofit.create(ToroCliente.class);
			String token = cognitoServicio.getToken();
			// The farm comes from the static EntradaDatos.FINCA, not from a parameter, so the
			// result depends on whatever farm that field holds at call time.
			Response<List<FiscalizacionSemenModelo>> respuesta = cliente.obtenerTorosFiscalizacion(token, EntradaDatos.FINCA, txtFecha).execute();
			if (! respuesta.isSuccessful()) return null;
			return respuesta.body();
		}catch (Exception ex) {
    		ex.printStackTrace();
    		Map<String, String> variables = new HashMap<>();
    		Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
    			try {
    				variables.put(campo.getName(), String.valueOf(campo.get(this)));
    			}catch (Exception e) {}
    		});
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>(){{
						put("EXCEPCION", ex);
						put("VARIABLES", variables);
				}});
    		throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta de toro", ex);			
		}
	}

	@Override
	public List<Seleccion> consultarTorosIAFinca(Integer idFinca, Boolean porNombre, Date fecha) {
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
		try {
			ToroCliente cliente = retrofit.create(ToroCliente.class);
			String token = cognitoServicio.getToken();
			// This call sends porNombre before the date text, while consultarTorosFecha and
			// consultarPorTipoMontaFecha send the date first. The order must match the ToroCliente
			// method signatures.
			Response<List<Seleccion>> respuesta = cliente.consultarTorosIAFinca(token, idFinca, porNombre, txtFecha).execute();
			if (! respuesta.isSuccessful()) return null;
			return respuesta.body();
		}catch(Exception ex) {
    		ex.printStackTrace();
    		Map<String, String> variables = new HashMap<>();
    		Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
    			try {
    				variables.put(campo.getName(), String.valueOf(campo.get(this)));
    			}catch (Exception e) {}
    		});
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>(){{
						put("EXCEPCION", ex);
						put("VARIABLES", variables);
				}});
    		throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);			
		}
	}

	@Override
	public List<Seleccion> consultarTorosFecha(Integer idFinca, java.util.Date fechaEvento, Boolean porNombre) {
		// A null fechaEvento fails here, outside the try, as in the other date-taking methods.
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaEvento);
		try {
			ToroCliente cliente = retrofit.create(ToroCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<Seleccion>> respuesta = cliente.consultarTorosFecha(token, idFinca, txtFecha, porNombre).execute();
			if (! respuesta.isSuccessful()) return null;
			return respuesta.body();
		}catch(Exception ex) {
    		ex.printStackTrace();
    		Map<String, String> variables = new HashMap<>();
    		Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
    			try {
    				variables.put(campo.getName(), String.valueOf(campo.get(this)));
    			}catch (Exception e) {}
    		});
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>(){{
						put("EXCEPCION", ex);
						put("VARIABLES", variables);
				}});
    		throw new ServicioExcepcion("Ocurrió un error al ejecutar la consulta", ex);			
		}
	}

	@Override
	public List<Seleccion> consultarPorTipoMontaFecha(Integer idFinca, Date fechaEvento, Boolean porNombre) {
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaEvento);
		try {
			ToroCliente cliente = retrofit.create(ToroCliente.class);
			String token = cognitoServicio.getToken();
			// Uses the same argument order as consultarTorosFecha, with the date text before
			// porNombre; only the endpoint differs.
			Response<List<Seleccion>> respuesta = cliente.consultarPorTipoMontaFecha(token, idFinca, txtFecha, porNombre).execute();
			if (! respuesta.isSuccessful()) return null;
			return respuesta.body();
		}catch(Exception ex) {
    		ex.printStackTrace();
    		Map<String, String> variables = new HashMap<>();
    		Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
    			try {
    				variables.put(campo.getName(), String.valueOf(campo.get(this)));
    			}catch (Exception e) {}
    		});
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>(){{
						put("EXCEPCION", ex);
						put("VARIABLES", variables);
				}});
    		throw new ServicioExcepcion("Ocurrió un error al ejecutar la consulta", ex);			
		}
	}

	@Override
	public List<Seleccion> consultarTorosPajillas(Integer idFinca, String tipo, java.util.Date fechaEvento) {
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaEvento);
		try {
			ToroCliente cliente = retrofit.create(ToroCliente.class);
			String token = cognitoServicio.getToken();
			// tipo goes out as raw text between the farm id and the date, with no check in this
			// class.
			Response<List<Seleccion>> respuesta = cliente.consultarTorosPajillas(token, idFinca, tipo, txtFecha).execute();
			if (! respuesta.isSuccessful()) return null;
			return respuesta.body();
		}catch(Exception ex) {
    		ex.printStackTrace();
    		Map<String, String> variables = new HashMap<>();
    		Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
    			try {
    				variables.put(campo.getName(), String.valueOf(campo.get(this)));
    			}catch (Exception e) {}
    		});
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>(){{
						put("EXCEPCION", ex);
						put("VARIABLES", variables);
				}});
    		throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);			
		}
	}

	@Override
	public CantidadPajillasModelo obtenerPajillasPorToro(java.util.Date fecha, Integer toroId) {
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
		try {
			ToroCliente cliente = retrofit.create(ToroCliente.class);
			String token = cognitoServicio.getToken();
			// The date text comes before the bull id. The result is a single
			// CantidadPajillasModelo, not a list, so on a non-success status the caller gets null
			// and must check for it before reading counts.
			Response<CantidadPajillasModelo> respuesta = cliente.obtenerPajillasPorToro(token, txtFecha, toroId).execute();
			if (! respuesta.isSuccessful()) return null;
			return respuesta.body();
		}catch(Exception ex) {
    		ex.printStackTrace();
    		Map<String, String> variables = new HashMap<>();
    		Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
    			try {
    				variables.put(campo.getName(), String.valueOf(campo.get(this)));
    			}catch (Exception e) {}
    		});
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>(){{
						put("EXCEPCION", ex);
						put("VARIABLES", variables);
				}});
    		throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);			
		}
	}	
}
