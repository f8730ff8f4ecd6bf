/*
 * Reads and writes GrupoAlimentacion through a remote HTTP API with the Retrofit instance
 * qualified @LambdaUtil, and gets a token from CognitoServicio for every request. Each method
 * returns the response body on a successful status and null otherwise. The two read methods print
 * the trace and open the EnviarCorreoElectronicoControlador window with the field values of this
 * instance. After that, obtenerPorId returns null and obtenerGruposEstrategia throws
 * ServicioExcepcion. The three write methods cast the argument to GrupoAlimentacion, log the
 * failure through SLF4J and throw BeanException without opening any window.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.GrupoAlimentacionCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.GrupoAlimentacion;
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

public class ServicioGrupoAlimentacionAPI implements ServicioGrupoAlimentacion {

	private static final Logger log = LoggerFactory.getLogger(ServicioGrupoAlimentacionAPI.class);

	@Inject
	@LambdaUtil
	private Retrofit retrofit;
	@Inject
	private CognitoServicio cognitoServicio;
	@Inject
	private VentanaUtil ventanaUtil;

	/**
	 * Any failure ends in null, so null can mean a missing body, a status that is not successful,
	 * or an exception already shown to the user in the window.
	 */
	@Override
	public GrupoAlimentacion obtenerPorId(Integer id) {

		try {

			GrupoAlimentacionCliente cliente = retrofit.create(GrupoAlimentacionCliente.class);
			String token = cognitoServicio.getToken();
			Response<GrupoAlimentacion> respuesta = cliente.obtener(token, id).execute();

			if (!respuesta.isSuccessful()) {
				return null;
			}

			return respuesta.body();

		} catch (Exception ex) {
			ex.printStackTrace();

			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(ServicioGrupoAlimentacionAPI.this)));
				} catch (Exception ex2) {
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
	public List<GrupoAlimentacion> obtenerGruposEstrategia(Integer idEstrategia) {

		try {

			GrupoAlimentacionCliente cliente = retrofit.create(GrupoAlimentacionCliente.class);
			String token = cognitoServicio.getToken();
			// The list is returned as received; unlike ServicioGrupoAlimentacionBD, an empty list
			// is not turned into null.
			Response<List<GrupoAlimentacion>> respuesta = cliente.obtenerGruposEstrategia(token, idEstrategia)
					.execute();

			if (!respuesta.isSuccessful()) {
				return null;
			}

			return respuesta.body();

		} catch (Exception ex) {
			ex.printStackTrace();

			Map<String, String> variables = new HashMap<String, String>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(ServicioGrupoAlimentacionAPI.this)));
				} catch (Exception ex2) {
				}
			});

			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {
						{
							put("EXCEPCION", ex);
							put("VARIABLES", variables);
						}
					});

			throw new ServicioExcepcion("Ocurrió un error obteniendo localizaciones de Comercio.", ex);
		}

	}

	@Override
	@Transactional
	public GrupoAlimentacion guardar(Object object) {
		// The cast sits outside the try, so an argument that is not a GrupoAlimentacion throws
		// ClassCastException directly instead of a BeanException.
		GrupoAlimentacion grupoAlimentacion = (GrupoAlimentacion) object;

		try {
			GrupoAlimentacionCliente cliente = retrofit.create(GrupoAlimentacionCliente.class);
			String token = cognitoServicio.getToken();
			Response<GrupoAlimentacion> respuesta = cliente.guardar(token, grupoAlimentacion).execute();

			if (!respuesta.isSuccessful()) {
				return null;
			}

			return respuesta.body();
		} catch (Exception e) {
			// SLF4J fills the {} with object.toString() and, because the exception is the last
			// argument, also logs its stack trace.
			log.error("ServicioGrupoAlimentacion.guardar({})", object.toString(), e);
			throw new BeanException(e);
		}
	}

	@Override
	@Transactional
	public GrupoAlimentacion actualizar(Object object) {
		// Same cast outside the try as in guardar, so a wrong type escapes as ClassCastException.
		GrupoAlimentacion grupoAlimentacion = (GrupoAlimentacion) object;

		try {
			GrupoAlimentacionCliente cliente = retrofit.create(GrupoAlimentacionCliente.class);
			String token = cognitoServicio.getToken();
			Response<GrupoAlimentacion> respuesta = cliente.actualizar(token, grupoAlimentacion).execute();

			if (!respuesta.isSuccessful()) {
				return null;
			}

			return respuesta.body();
		} catch (Exception e) {
			log.error("ServicioGrupoAlimentacion.actualizar({})", object.toString(), e);
			throw new BeanException(e);
		}
	}

	@Override
	@Transactional
	public Boolean eliminar(Object object) {
		GrupoAlimentacion grupoAlimentacion = (GrupoAlimentacion) object;

		try {
			GrupoAlimentacionCliente cliente = retrofit.create(GrupoAlimentacionCliente.class);
			String token = cognitoServicio.getToken();
			// Only the id is sent for deletion, not the whole entity.
			Response<Boolean> respuesta = cliente.eliminar(token, grupoAlimentacion.getId()).execute();

			if (!respuesta.isSuccessful()) {
				// Returns null rather than false on a status that is not successful, so callers
				// must check for null before unboxing the Boolean.
				return null;
			}

			return respuesta.body();
		} catch (Exception e) {
			log.error("ServicioGrupoAlimentacion.eliminar({})", object.toString(), e);
			throw new BeanException(e);
		}
	}

}
