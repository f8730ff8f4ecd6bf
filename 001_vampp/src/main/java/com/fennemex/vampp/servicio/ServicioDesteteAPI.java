/*
 * Implements ServicioDestete by calling a remote HTTP API through Retrofit instead of the
 * database. Each method creates a DesteteCliente proxy from the injected @Lambda Retrofit instance
 * and gets a token from cognitoServicio. It then runs the call synchronously with execute() and
 * returns the response body. A status outside 200–299 gives null, except in eliminar, which gives
 * false. Exceptions go to util.guardarError. After that, obtenerPorId returns null, guardar
 * rethrows as BeanException, and the other methods rethrow as ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.DesteteCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Destete;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.ControlEntradaDatosDestetesModelo;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioDesteteAPI implements ServicioDestete {
	
	private static final Logger log = LoggerFactory.getLogger(ServicioDesteteAPI.class);
	
	@Inject
	private Util util;

	@Inject
	@Lambda
	private Retrofit retrofit;

	@Inject
	private CognitoServicio cognitoServicio;

	@Override
	public Destete obtenerPorId(Integer idDestete) {
		try {
			DesteteCliente cliente = retrofit.create(DesteteCliente.class);
			// A token is fetched on every call and passed as the first argument to each client
			// method, so no token is cached in this class.
			String token = cognitoServicio.getToken();
			Response<Destete> respuesta = cliente.obtener(token, idDestete).execute();
			// A missing id reported as an error status looks the same as any other failed status:
			// both give null.
			if (!respuesta.isSuccessful()) {
				return null;
			}
			// On success Retrofit can still give a null body, for example with an empty 204
			// response.
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			// Errors are swallowed here, so a network failure looks to the caller like "not
			// found".
			return null;
		}
	}

	@Override
	@Transactional
	public Destete guardar(Destete destete) {
		try {
			DesteteCliente cliente = retrofit.create(DesteteCliente.class);
			String token = cognitoServicio.getToken();
			Response<Destete> respuesta = cliente.guardarDestete(token, destete).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			// The destete is logged, and the error is wrapped in BeanException rather than
			// ServicioExcepcion, as in ServicioDesteteBD.guardar.
			log.error("ServicioDestete.guardarDestete({})", destete.toString(), ex);
			throw new BeanException(ex);
		}
	}

	@Override
	@Transactional
	public Destete actualizar(Destete destete) {
		try {
			DesteteCliente cliente = retrofit.create(DesteteCliente.class);
			String token = cognitoServicio.getToken();
			Response<Destete> respuesta = cliente.actualizar(token, destete).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion(ex);
		}
	}

	@Override
	@Transactional
	public Boolean eliminar(Integer idDestete){
		try{
			DesteteCliente cliente = retrofit.create(DesteteCliente.class);
			String token = cognitoServicio.getToken();
			Response<Boolean> respuesta = cliente.eliminar(token, idDestete).execute();
			// On success the server's Boolean is returned as is, which may be null with an empty
			// body. Any other status gives false.
			if (respuesta.isSuccessful()) {
				return respuesta.body();
			}
			return false;
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error borrando el destete", ex);
		}
	}

	@Override
	public List<Integer> obtenerDestetesFinca(Integer idFinca){
		try{
			DesteteCliente cliente = retrofit.create(DesteteCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<Integer>> respuesta = cliente.obtenerDestetesFinca(token, idFinca).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error obteniendo destetes", ex);
		}
	}

	@Override
	@Transactional
	public Integer eliminarDestetesFinca(Integer idFinca){
		try{
			DesteteCliente cliente = retrofit.create(DesteteCliente.class);
			String token = cognitoServicio.getToken();
			Response<Integer> respuesta = cliente.eliminarDestetesFinca(token, idFinca).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			// The body is the server's count of deleted destetes for the finca.
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error borrando destetes", ex);
		}
	}

	@Override
	public List<Destete> obtenerPorFinca(Integer idFinca){
		try{
			DesteteCliente cliente = retrofit.create(DesteteCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<Destete>> respuesta = cliente.obtenerPorFinca(token, idFinca).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

	@Override
	public List<ControlEntradaDatosDestetesModelo> obtenerDestetesPeriodoFinca(Date fechaInicial, Date fechaFinal) {
		// Each call makes its own SimpleDateFormat because that class is not thread-safe. Only the
		// calendar day in the JVM default time zone is sent, and the time of day is dropped. These
		// lines come before the try, so a formatting failure is neither logged nor wrapped.
		String txtFechaInicial = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
		String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);
		try{
			DesteteCliente cliente = retrofit.create(DesteteCliente.class);
			String token = cognitoServicio.getToken();
			// The finca is always the constant EntradaDatos.FINCA. It is not a caller argument.
			Response<List<ControlEntradaDatosDestetesModelo>> respuesta = cliente.obtenerDestetesPeriodoFinca(
					token,
					EntradaDatos.FINCA,
					txtFechaInicial,
					txtFechaFinal).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}
}
