/*
 * Implements the sale-date service by calling a remote HTTP API through a Retrofit-built
 * FechaVentaCliente, without local persistence. Each method creates the client, fetches a token
 * from cognitoServicio and passes it as the first argument. It then executes the call
 * synchronously and returns the body only for a 2xx status, otherwise null. Reads add
 * EntradaDatos.FINCA and send dates as yyyy-MM-dd strings in the JVM's default time zone. Writes
 * log failures through SLF4J and rethrow BeanException, while reads print the stack trace and wrap
 * it in ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.FechaVentaCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.FechaVenta;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.modelo.Seleccion;
import com.google.inject.persist.Transactional;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioFechaVentaAPI implements ServicioFechaVenta {

	private static final Logger log = LoggerFactory.getLogger(ServicioFechaVentaAPI.class);
	@Inject
	@LambdaUtil
	private Retrofit retrofit;
	/**
	 * Asked for a token on every method call; the token travels with each request.
	 */
	@Inject
	private CognitoServicio cognitoServicio;	

	@Override
	@Transactional
	public FechaVenta guardar(final Object object) {
		// The cast comes before the try, so a wrong argument type escapes as ClassCastException,
		// and the catch can use fechaVenta for its log message.
		FechaVenta fechaVenta = (FechaVenta)object;
		try {
			FechaVentaCliente cliente = retrofit.create(FechaVentaCliente.class);
			String token = cognitoServicio.getToken();
			Response<FechaVenta> respuesta = cliente.guardar(token, fechaVenta).execute();
			// A rejected request and a 2xx response with an empty body both give null, so null
			// alone does not say which happened.
			if(!respuesta.isSuccessful())
				return null;
			return respuesta.body();
		} catch(Exception e) {
			log.error("ServicioFechaVenta.guardarFechaVenta({})", fechaVenta.toString(), e);
			// BeanException is unchecked, since no throws clause is declared, so it propagates
			// through the @Transactional method to the caller.
			throw new BeanException(e);
		}
	}

	@Override
	@Transactional
	public FechaVenta actualizar(Object object) {
		FechaVenta fechaVenta = (FechaVenta) object;
		try {
			FechaVentaCliente cliente = retrofit.create(FechaVentaCliente.class);
			String token = cognitoServicio.getToken();
			Response<FechaVenta> respuesta = cliente.actualizar(token, fechaVenta).execute();
			if(!respuesta.isSuccessful())
				return null;
			return respuesta.body();
		} catch(Exception e) {
			log.error("ServicioFechaVenta.actualizar({})", object.toString(), e);
			throw new BeanException(e);
		}
	}

	@Override
	@Transactional
	public Boolean eliminar(Object object) {
		FechaVenta fechaVenta = (FechaVenta)object;
		try {
			FechaVentaCliente cliente = retrofit.create(FechaVentaCliente.class);
			String token = cognitoServicio.getToken();
			// Only the id reaches the server; the result is the server's Boolean, or null for a
			// non-2xx status.
			Response<Boolean> respuesta = cliente.eliminar(token, fechaVenta.getId()).execute();
			if(!respuesta.isSuccessful())
				return null;
			return respuesta.body();
		} catch(Exception e) {
			log.error("ServicioFechaVenta.eliminar({})", object.toString(), e);
			throw new BeanException(e);
		}
	}

	@Override
	public FechaVenta obtenerPorId(Integer id) {
		try {
			FechaVentaCliente cliente = retrofit.create(FechaVentaCliente.class);
			String token = cognitoServicio.getToken();
			Response<FechaVenta> respuesta = cliente.obtener(token, id).execute();
			if(!respuesta.isSuccessful())
				return null;
			return respuesta.body();
		} catch(Exception ex) {
			// Exceptions from execute(), such as I/O failures, are wrapped with the cause kept, so
			// every read failure reaches callers as ServicioExcepcion.
			ex.printStackTrace();
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	} 

	@Override
	public List<FechaVenta> obtenerPorFinca(String sexo) {
		try {
			FechaVentaCliente cliente = retrofit.create(FechaVentaCliente.class);
			String token = cognitoServicio.getToken();
			// FINCA is fixed here, so callers choose only sexo and always get rows for that one
			// finca.
			Response<List<FechaVenta>> respuesta = cliente.obtenerPorFinca(token, EntradaDatos.FINCA, sexo).execute();
			if(!respuesta.isSuccessful())
				return null;
			return respuesta.body();
		} catch(Exception ex) {
			ex.printStackTrace();
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

	@Override
	public List<Seleccion> obtenerFechas(String sexo, String seleccion) {
		try {
			FechaVentaCliente cliente = retrofit.create(FechaVentaCliente.class);
			String token = cognitoServicio.getToken();
			// seleccion is sent verbatim, and the returned Seleccion entries are built by the
			// server, not mapped locally.
			Response<List<Seleccion>> respuesta = cliente.obtenerFechas(token, EntradaDatos.FINCA, sexo, seleccion).execute();
			if(!respuesta.isSuccessful())
				return null;
			return respuesta.body();
		} catch(Exception ex) {
			ex.printStackTrace();
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

	@Override
	public FechaVenta obtenerFecha(Date fecha, String guia, String sexo) {
		// Formatting runs outside the try, so a failure here skips the ServicioExcepcion wrapping;
		// only the calendar day is sent.
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
		try {
			FechaVentaCliente cliente = retrofit.create(FechaVentaCliente.class);
			String token = cognitoServicio.getToken();
			Response<FechaVenta> respuesta = cliente.obtenerFecha(token, EntradaDatos.FINCA, txtFecha, guia, sexo).execute();
			if(!respuesta.isSuccessful())
				return null;
			return respuesta.body();
		} catch(Exception ex) {
			ex.printStackTrace();
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

	@Override
	public List<Seleccion> obtenerGuiasFecha(Date fecha, String sexo) {
		// A new formatter per call produces the same day-only text as obtenerFecha, so both
		// queries line up on the same date.
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
		try {
			FechaVentaCliente cliente = retrofit.create(FechaVentaCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<Seleccion>> respuesta = cliente.obtenerGuiasFecha(token, EntradaDatos.FINCA, txtFecha, sexo).execute();
			if(!respuesta.isSuccessful())
				return null;
			return respuesta.body();
		} catch(Exception ex) {
			ex.printStackTrace();
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}
}
