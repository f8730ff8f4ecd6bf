/*
 * Forwards every subasta-date operation to a remote HTTP API through a Retrofit client, with no
 * local persistence. Each method follows the same path: it builds a FechaSubastaCliente from the
 * injected Retrofit and gets a token from cognitoServicio. It passes that token as the first
 * argument, runs the call synchronously with execute(), and returns the body for a 2xx status,
 * otherwise null. Reads add the EntradaDatos.FINCA constant and send dates as yyyy-MM-dd text.
 * Write failures are logged through SLF4J and rethrown as BeanException; read failures are printed
 * and wrapped in ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.FechaSubastaCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.FechaSubasta;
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

public class ServicioFechaSubastaAPI implements ServicioFechaSubasta {

	private static final Logger log = LoggerFactory.getLogger(ServicioFechaSubastaAPI.class);
	@Inject
	@LambdaUtil
	private Retrofit retrofit;
	/**
	 * Source of the token that goes with each request; getToken is called anew on every method
	 * call.
	 */
	@Inject
	private CognitoServicio cognitoServicio;	

	@Override
	@Transactional
	public FechaSubasta guardar(final Object object) {
		// The cast sits outside the try, so an argument of another type escapes as
		// ClassCastException rather than BeanException.
		FechaSubasta fechaSubasta = (FechaSubasta)object;
		try {
			// A client proxy is created on every call instead of being kept in a field, and the
			// call blocks until the server answers or the request fails.
			FechaSubastaCliente cliente = retrofit.create(FechaSubastaCliente.class);
			String token = cognitoServicio.getToken();
			Response<FechaSubasta> respuesta = cliente.guardar(token, fechaSubasta).execute();
			// A non-2xx status gives null, and a 2xx response with an empty body also gives null,
			// so a caller cannot tell the two apart from the return value alone.
			if(!respuesta.isSuccessful())
				return null;
			return respuesta.body();
		} catch(Exception e) {
			log.error("ServicioFechaSubasta.guardar({})", object.toString(), e);
			// BeanException must be unchecked, since the method declares no throws, so the failure
			// leaves through the @Transactional boundary.
			throw new BeanException(e);
		}
	}

	@Override
	@Transactional
	public FechaSubasta actualizar(Object object) {
		FechaSubasta fechaSubasta = (FechaSubasta) object;
		try {
			FechaSubastaCliente cliente = retrofit.create(FechaSubastaCliente.class);
			String token = cognitoServicio.getToken();
			Response<FechaSubasta> respuesta = cliente.actualizar(token, fechaSubasta).execute();
			if(!respuesta.isSuccessful())
				return null;
			return respuesta.body();
		} catch(Exception e) {
			log.error("ServicioFechaSubasta.actualizar({})", object.toString(), e);
			throw new BeanException(e);
		}
	}

	@Override
	@Transactional
	public Boolean eliminar(Object object) {
		FechaSubasta fechaSubasta = (FechaSubasta)object;
		try {
			FechaSubastaCliente cliente = retrofit.create(FechaSubastaCliente.class);
			String token = cognitoServicio.getToken();
			// Only the id is sent to the server; the rest of the object serves just the log
			// message in the catch.
			Response<Boolean> respuesta = cliente.eliminar(token, fechaSubasta.getId()).execute();
			if(!respuesta.isSuccessful())
				return null;
			return respuesta.body();
		} catch(Exception e) {
			log.error("ServicioFechaSubasta.eliminar({})", object.toString(), e);
			throw new BeanException(e);
		}
	}

	@Override
	public FechaSubasta obtenerPorId(Integer id) {
		try {
			FechaSubastaCliente cliente = retrofit.create(FechaSubastaCliente.class);
			String token = cognitoServicio.getToken();
			Response<FechaSubasta> respuesta = cliente.obtener(token, id).execute();
			if(!respuesta.isSuccessful())
				return null;
			return respuesta.body();
		} catch(Exception ex) {
			ex.printStackTrace();
			// Reads print the stack trace and keep the original exception as the cause, so callers
			// see one exception type for I/O and conversion failures alike.
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	} 

	@Override
	public List<FechaSubasta> obtenerPorFinca(String sexo) {
		try {
			FechaSubastaCliente cliente = retrofit.create(FechaSubastaCliente.class);
			String token = cognitoServicio.getToken();
			// FINCA is supplied here, not by the caller, so every list is limited to that one
			// finca, and sexo is the only filter the caller controls.
			Response<List<FechaSubasta>> respuesta = cliente.obtenerPorFinca(token, EntradaDatos.FINCA, sexo).execute();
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
			FechaSubastaCliente cliente = retrofit.create(FechaSubastaCliente.class);
			String token = cognitoServicio.getToken();
			// seleccion is forwarded as is; any row limit it implies is applied by the server, not
			// in this method.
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
	public FechaSubasta obtenerFecha(Date fecha, String guia, String sexo) {
		// Formatting runs before the try, so an error here is not wrapped in ServicioExcepcion;
		// only the day in the JVM's default time zone is sent, and any time of day is dropped.
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
		try {
			FechaSubastaCliente cliente = retrofit.create(FechaSubastaCliente.class);
			String token = cognitoServicio.getToken();
			Response<FechaSubasta> respuesta = cliente.obtenerFecha(token, EntradaDatos.FINCA, txtFecha, guia, sexo).execute();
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
		// The same day-only text as in obtenerFecha, so both calls match the server on the same
		// calendar day.
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
		try {
			FechaSubastaCliente cliente = retrofit.create(FechaSubastaCliente.class);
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
