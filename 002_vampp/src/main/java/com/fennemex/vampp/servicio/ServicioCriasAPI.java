/*
 * Implements ServicioCrias by calling a remote HTTP service through Retrofit rather than a
 * database. Every method takes the same path. It builds a CriasCliente proxy from the injected
 * Retrofit, fetches a token from cognitoServicio, executes the call synchronously and returns the
 * reply body. A reply that is not a success gives null instead, or false for eliminar. Any thrown
 * error is printed, a name-to-value snapshot of this object's fields is gathered by reflection,
 * and both go to ventanaUtil.mostrar with EnviarCorreoElectronicoControlador; every method but
 * eliminar then rethrows it wrapped in ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.CriasCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Crias;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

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

public class ServicioCriasAPI implements ServicioCrias {

	private static final Logger log = LoggerFactory.getLogger(ServicioCriasAPI.class);

	@Inject
	private VentanaUtil ventanaUtil;
	
	@Inject
	@Lambda
	private Retrofit retrofit;
	
	@Inject
	private CognitoServicio cognitoServicio;
	
	/**
	 * Returns the crias the service reports for one parto id; a non-success reply yields null
	 * rather than an empty list, so callers must check for null.
	 */
	@Override
	public List<Crias> obtenerPorIdParto(Integer idParto) {
        List<Crias> resultado = null;
        try {
			CriasCliente cliente = retrofit.create(CriasCliente.class);
			
			// The token is fetched on every call and passed as the first argument of each client
			// method.
			String token = cognitoServicio.getToken();

			// execute() blocks until the reply arrives; network and conversion errors surface as
			// exceptions and land in the catch below.
			Response<List<Crias>> respuesta = cliente.obtenerPorIdParto(token, idParto).execute();
			
			// isSuccessful covers status codes 200 to 299; any other status returns null without
			// reporting anything.
			if (!respuesta.isSuccessful())
				return null;
			
			// body() can itself be null, as Retrofit gives no body for a 204 reply.
			resultado = respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			// Reads every field declared in this class, private and static included, as text; a
			// field whose read fails is left out instead of aborting the report.
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) { }
			});
	       	// Double-brace initialisation builds an anonymous HashMap carrying the exception under
	       	// EXCEPCION and the field snapshot under VARIABLES.
	       	ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
	       		put("EXCEPCION", ex);
	       		put("VARIABLES", variables);
	       	}});
			// Callers therefore see ServicioExcepcion with the original cause, not a raw
			// IOException.
			throw new ServicioExcepcion("Ocurrió un error obteniendo crias", ex);
		}
		return resultado;
	}

	/**
	 * Fetches the single Crias linked to an animal id, with the same null-on-failure rule.
	 */
	@Override
	public Crias obtenerPorIdAnimal(Integer idAnimal) {
        Crias resultado = null;
        try {
			CriasCliente cliente = retrofit.create(CriasCliente.class);
			
			String token = cognitoServicio.getToken();

			Response<Crias> respuesta = cliente.obtenerPorIdAnimal(token, idAnimal).execute();
			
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
			throw new ServicioExcepcion("Ocurrió un error obteniendo crias", ex);
		}
		return resultado;
	}

	@Override
	public Integer[] criasNacidas(Integer idFinca, Date fechaInicial, Date fechaFinal, Boolean tipoGrupoLote, String filtroConsulta) {
        // Dates become yyyy-MM-dd text in the JVM default time zone; each call makes its own
        // formatter, since SimpleDateFormat is not thread-safe. A null date throws here, before
        // the try, so it skips the error window.
        String txtFechaInicial = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
        String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);
        Integer[] resultado = null;
        try {
			CriasCliente cliente = retrofit.create(CriasCliente.class);
			
			String token = cognitoServicio.getToken();

			Response<Integer[]> respuesta = cliente.criasNacidas(token, idFinca, txtFechaInicial, txtFechaFinal, tipoGrupoLote, filtroConsulta).execute();
			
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
			throw new ServicioExcepcion("Ocurrió un error obteniendo crias", ex);
		}
		return resultado;
	}

    /**
     * Sends a new cria and returns the object the service sends back, not the argument.
     */
    @Override
    @Transactional
	public Crias guardar(Crias cria) {
		Crias resultado = null;
		try {
			CriasCliente cliente = retrofit.create(CriasCliente.class);
			
			String token = cognitoServicio.getToken();

			Response<Crias> respuesta = cliente.guardar(token, cria).execute();
			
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
			throw new ServicioExcepcion("Ocurrió un error guardando", ex);
		}
		return resultado;
	}

    @Override
    @Transactional
	public Crias actualizar(Crias cria) {
		Crias resultado = null;
		try {
			CriasCliente cliente = retrofit.create(CriasCliente.class);
			
			String token = cognitoServicio.getToken();

			Response<Crias> respuesta = cliente.actualizar(token, cria).execute();
			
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
			throw new ServicioExcepcion("Ocurrió un error actualizando la cria.", ex);
		}
		return resultado;
	}

    /**
     * Deletes by the id of the given Crias. The cast sits before the try, so a non-Crias argument
     * throws ClassCastException unwrapped. This catch reports but does not rethrow, so an
     * exception ends with false, the same as a non-success status.
     */
    @Override
    public Boolean eliminar(Object object) {
    	Crias crias = (Crias) object;
		Boolean resultado = false;
		try {
			CriasCliente cliente = retrofit.create(CriasCliente.class);
			
			String token = cognitoServicio.getToken();

			Response<Boolean> respuesta = cliente.eliminar(token, crias.getId()).execute();
			
			if (!respuesta.isSuccessful())
				return false;
			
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

}
