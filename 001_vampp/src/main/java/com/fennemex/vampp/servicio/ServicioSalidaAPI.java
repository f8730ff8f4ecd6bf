/*
 * Implements ServicioSalida by forwarding each operation to a remote HTTP service through the
 * SalidaCliente interface, built from the injected @Lambda Retrofit instance. Every method creates
 * the client, asks cognitoServicio for a token, passes that token as the first call argument, and
 * runs the request synchronously on the caller's thread. A 2xx response yields the decoded body,
 * while other statuses give null, false, 0 or a zeroed array depending on the method. Exceptions
 * go to util.guardarError and are then either swallowed or rethrown wrapped, per method. Dates
 * travel as yyyy-MM-dd text, and several queries are scoped by EntradaDatos.FINCA rather than by a
 * caller argument.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.SalidaCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.ControlEntradaDatosSalidasModelo;
import com.fennemex.vampp.modelo.SalidaModelo;
import com.fennemex.vampp.modelo.Seleccion;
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

/**
 * Holds no per-call state beyond the injected collaborators, so each method builds its own client
 * and token on every invocation.
 */
public class ServicioSalidaAPI implements ServicioSalida {

	private static final Logger log = LoggerFactory.getLogger(ServicioSalidaAPI.class);
	
	@Inject
	private Util util;
	
    /**
     * Only this qualified Retrofit binding is used; its base URL and converters decide where
     * requests go and how bodies are decoded.
     */
    @Inject
	@Lambda
	private Retrofit retrofit;
    
    @Inject
    private CognitoServicio cognitoServicio;
    
	@Override
	public Salida obtenerPorIdAnimal(Integer idAnimal) {
		
		try {
			// Retrofit.create returns a fresh proxy for the interface on each call; execute()
			// below blocks until the HTTP exchange finishes.
			SalidaCliente cliente = retrofit.create(SalidaCliente.class);
			String token = cognitoServicio.getToken();
			Response<Salida> respuesta = cliente.obtenerPorIdAnimal(token, idAnimal).execute();
			// isSuccessful is true only for status codes 200–299, so a 404 for an unknown animal
			// surfaces as null, the same result as a caught failure below.
			if (!respuesta.isSuccessful()) {
				return null;
			}
		  	// A 2xx reply with an empty body, such as 204, also makes body() return null.
		  	return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
		  	util.guardarError(ex);
    	}
    	// Reached only after an exception was recorded, so callers cannot tell a failure from a
    	// non-2xx reply.
    	return null;
	}
	
	@Override
	public SalidaModelo obtenerPorIdSalida(Integer idSalida) {

		try {
			SalidaCliente cliente = retrofit.create(SalidaCliente.class);
			String token = cognitoServicio.getToken();
			Response<SalidaModelo> respuesta = cliente.obtenerPorIdSalida(token, idSalida).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
		  	return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
		  	util.guardarError(ex);
		  	// Unlike obtenerPorIdAnimal and obtenerPorId, a transport or decoding failure here
		  	// propagates as ServicioExcepcion, while a non-2xx status still returns null.
		  	throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    	}
	}

	@Override
	public Salida obtenerPorId(Integer idSalida) {
		try {
			SalidaCliente cliente = retrofit.create(SalidaCliente.class);
			String token = cognitoServicio.getToken();
			Response<Salida> respuesta = cliente.obtener(token, idSalida).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
		  	return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
		  	util.guardarError(ex);
    	}
    	return null;
    }

	@Override
	@Transactional
	public Salida guardar(Object object) {
		
		// The cast sits outside the try, so a non-Salida argument throws ClassCastException
		// directly, without being recorded or wrapped.
		Salida salida = (Salida) object;
		
		try {
			SalidaCliente cliente = retrofit.create(SalidaCliente.class);
			String token = cognitoServicio.getToken();
			Response<Salida> respuesta = cliente.guardar(token, salida).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
		  	return respuesta.body();
		} catch (Exception ex) {
		    // This path logs through SLF4J with the entity's text instead of printing the stack
		    // trace, then wraps the cause in BeanException rather than ServicioExcepcion.
		    util.guardarError(ex);
		    log.error("ServicioSalida.guardarSalida({})", salida.toString(), ex);
		    throw new BeanException(ex);
    	}
    }

	@Override
	@Transactional
	public Salida actualizar(Object object) {
		
		Salida salida = (Salida) object;
		
		try {
			SalidaCliente cliente = retrofit.create(SalidaCliente.class);
			String token = cognitoServicio.getToken();
			Response<Salida> respuesta = cliente.actualizar(token, salida).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
		  	return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
		  	util.guardarError(ex);
		  	// Any failure is rethrown, while a non-2xx reply returns null, so callers must handle
		  	// both outcomes.
		  	throw new ServicioExcepcion("Ocurrió un error al actualizar la finca", ex);
		}
    } 	
	
	@Override
	@Transactional
	public Boolean eliminar(Integer idSalida) {

		try {
			SalidaCliente cliente = retrofit.create(SalidaCliente.class);
			String token = cognitoServicio.getToken();
			Response<Boolean> respuesta = cliente.eliminar(token, idSalida).execute();
			// Only a 2xx reply returns the server's flag, which can itself be null if the body is
			// empty; every other status and every exception end at false.
			if (respuesta.isSuccessful()) {
				return respuesta.body();
			} 
	  	} catch (Exception ex) {
  			ex.printStackTrace();
  			util.guardarError(ex);
	  	}
		// false also covers a caught exception, because this method records the error and does not
		// rethrow it.
		return false;
	}
	
	@Override
	public List<Integer> obtenerSalidasFinca(Integer idFinca) {
		try {
			SalidaCliente cliente = retrofit.create(SalidaCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<Integer>> respuesta = cliente.obtenerSalidasFinca(token, idFinca).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
		  	return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
		  	util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error obteniendo salidass", ex);
    	}
	}
	
	@Override
    @Transactional
    public Integer eliminarSalidasFinca(Integer idFinca) {
    	try {
			SalidaCliente cliente = retrofit.create(SalidaCliente.class);
			String token = cognitoServicio.getToken();
			Response<Integer> respuesta = cliente.eliminarSalidasFinca(token, idFinca).execute();
			// Non-2xx statuses fall through to the 0 below, but exceptions are rethrown, so 0
			// means either nothing was deleted or the server refused.
			if (respuesta.isSuccessful()) {
				return respuesta.body();
			} 
	  	} catch (Exception ex) {
			ex.printStackTrace();
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error borrando salidas", ex);
    	}
		return 0;
    }
	
	@Override
	public List<Salida> obtenerPorFinca(Integer idFinca) {

		try {
			SalidaCliente cliente = retrofit.create(SalidaCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<Salida>> respuesta = cliente.obtenerPorFinca(token, idFinca).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
		  	return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
		  	util.guardarError(ex);
		  	throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    	}
	}

	@Override
	public List<ControlEntradaDatosSalidasModelo> obtenerSalidasPeriodoFinca(Date fechaInicial, Date fechaFinal, Integer idTipoAnimal) {
		
		// Formatting happens before the try, so a null date raises NullPointerException that is
		// not recorded. SimpleDateFormat uses the JVM's default time zone, so a Date near midnight
		// UTC can land on a neighbouring day.
		String txtFechaInicial = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
		String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);

		try {
			SalidaCliente cliente = retrofit.create(SalidaCliente.class);
			String token = cognitoServicio.getToken();
			// The farm sent is the EntradaDatos.FINCA constant, not a parameter, so results always
			// belong to that configured farm.
			Response<List<ControlEntradaDatosSalidasModelo>> respuesta = cliente.obtenerSalidasPeriodoFinca(token, EntradaDatos.FINCA, txtFechaInicial, txtFechaFinal, idTipoAnimal).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
		  	return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
		  	util.guardarError(ex);
		  	throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    	}
	}

	@Override
	public Integer[] contarDescartesPeriodo(Integer idFinca, Date fechaInicial, Date fechaFinal) {
		
		String txtFechaInicial = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
		String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);
		// Default of two zero counts, returned only when the server answers with a non-2xx status;
		// for example, a 500 reply gives [0, 0], while an exception is rethrown instead.
		Integer resultado[] = { 0, 0};
		
		try {
			SalidaCliente cliente = retrofit.create(SalidaCliente.class);
			String token = cognitoServicio.getToken();
			Response<Integer[]> respuesta = cliente.contarDescartesPeriodo(token, idFinca, txtFechaInicial, txtFechaFinal).execute();
			if (!respuesta.isSuccessful()) {
				return resultado;
			}
		  	// The server's array is returned as sent, so its length is not checked against the
		  	// two-element default.
		  	return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
		  	util.guardarError(ex);
		  	throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    	}
	}

	@Override
	public List<Seleccion> obtenerPorFechaTipoAnimalGuia(Date fecha, Integer idTipoAnimal, String guia, Boolean porNombre) {

		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);

		try {
			SalidaCliente cliente = retrofit.create(SalidaCliente.class);
			String token = cognitoServicio.getToken();
			// guia and porNombre are passed through unchanged, and the server decides how
			// porNombre alters the match on guia.
			Response<List<Seleccion>> respuesta = cliente.obtenerPorFechaTipoAnimalGuia(token, EntradaDatos.FINCA, txtFecha, idTipoAnimal, guia, porNombre).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
		  	return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
		  	util.guardarError(ex);
		  	throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    	}
	}

	@Override
	public List<Salida> obtenerFechaGuiaTipo(Date fecha, String guia, Integer tipoSalida) {
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);

		try {
			SalidaCliente cliente = retrofit.create(SalidaCliente.class);
			String token = cognitoServicio.getToken();
			// The date is sent as day text only, so every exit on that calendar day matches
			// regardless of its time.
			Response<List<Salida>> respuesta = cliente.obtenerFechaGuiaTipo(token, EntradaDatos.FINCA, txtFecha, guia, tipoSalida).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
		  	return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
		  	util.guardarError(ex);
		  	throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    	}
	}

	@Override
	public List<Salida> obtenerFechaGuiaTipoSexo(Date fecha, String guia, Integer tipoSalida, Integer idTipoAnimal) {
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);

		try {
			SalidaCliente cliente = retrofit.create(SalidaCliente.class);
			String token = cognitoServicio.getToken();
			// Same query as obtenerFechaGuiaTipo with an added animal type filter, decoding full
			// Salida entities.
			Response<List<Salida>> respuesta = cliente.obtenerFechaGuiaTipoSexo(token, EntradaDatos.FINCA, txtFecha, guia, tipoSalida, idTipoAnimal).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
		  	return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
		  	util.guardarError(ex);
		  	throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    	}
	}

	@Override
	public List<SalidaModelo> obtenerFechaGuiaTipoSexoPeso(Date fecha, String guia, Integer tipoSalida, Integer idTipoAnimal) {
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);

		try {
			SalidaCliente cliente = retrofit.create(SalidaCliente.class);
			String token = cognitoServicio.getToken();
			// Same filters as obtenerFechaGuiaTipoSexo, but the reply is decoded as SalidaModelo
			// objects rather than Salida entities.
			Response<List<SalidaModelo>> respuesta = cliente.obtenerFechaGuiaTipoSexoPeso(token, EntradaDatos.FINCA, txtFecha, guia, tipoSalida, idTipoAnimal).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
		  	return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
		  	util.guardarError(ex);
		  	throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
    	}
	}

	@Override
	public Integer contarComercio(Integer idComercio) {
		try {
			SalidaCliente cliente = retrofit.create(SalidaCliente.class);
			String token = cognitoServicio.getToken();
			Response<Integer> respuesta = cliente.contarComercio(token, idComercio).execute();
			if (!respuesta.isSuccessful()) {
				// A non-2xx status gives null rather than 0, so unboxing the result without a null
				// check throws NullPointerException.
				return null;
			}
		  	return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
		  	util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error obteniendo salidass", ex);
    	}
	}
}
