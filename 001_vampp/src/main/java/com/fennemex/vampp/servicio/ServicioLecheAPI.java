/*
 * Each method formats its Date arguments as yyyy-MM-dd text, builds a LecheCliente proxy from the
 * injected Retrofit instance, asks CognitoServicio for a token and runs the call synchronously,
 * returning the decoded body. A non-success HTTP status gives null, except in eliminarFecha and
 * cambiarFecha, which give 0. Exceptions are handled in three ways: some methods record them
 * through Util.guardarError and return null, others record them and rethrow them as
 * ServicioExcepcion, and guardar logs through SLF4J and throws BeanException. A proxy and a token
 * are requested on every call, and the class holds no state besides its injected fields.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.LecheCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Leche;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.LecheActualModelo;
import com.fennemex.vampp.modelo.LechePromediosModelo;
import com.fennemex.vampp.modelo.LecheRegistroModelo;
import com.fennemex.vampp.modelo.LecheUltimasFechasModelo;
import com.fennemex.vampp.modelo.PesasLecheFechaModelo;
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

public class ServicioLecheAPI implements ServicioLeche {

	private static final Logger log = LoggerFactory.getLogger(ServicioLecheAPI.class);

	/**
	 * Most catch blocks pass the exception here to be recorded before returning null or
	 * rethrowing.
	 */
	@Inject
	private Util util;

	@Inject
	@Lambda
	private Retrofit retrofit;

	/**
	 * Its token is passed as the first argument of every client call.
	 */
	@Inject
	private CognitoServicio cognitoServicio;

	@Override
	public List<Leche> obtenerLechePorLactancia(Integer idAnimal, Date fechaParto, Date fechaFin) {
		// A new SimpleDateFormat is built for each value because that class is not thread-safe. It
		// formats in the JVM default time zone. A null date throws NullPointerException here,
		// before the try, so it is neither recorded nor wrapped.
		String txtFechaParto = new SimpleDateFormat("yyyy-MM-dd").format(fechaParto);
		String txtFechaFin = new SimpleDateFormat("yyyy-MM-dd").format(fechaFin);
		try {
			LecheCliente cliente = retrofit.create(LecheCliente.class);
			String token = cognitoServicio.getToken();
			// execute() blocks the calling thread until the response arrives or an IOException is
			// thrown.
			Response<List<Leche>> respuesta = cliente.obtenerLechePorLactancia(token, idAnimal, txtFechaParto, txtFechaFin).execute();
			// A non-success status returns null without recording anything. Only thrown exceptions
			// reach guardarError.
			if(!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			// After recording, the failure is rethrown, so callers must handle ServicioExcepcion
			// rather than a null result.
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de leche", ex);
		}
	}

	@Override
	public List<Leche> obtenerPorIdAnimal(Integer idAnimal) {
		try {
			LecheCliente cliente = retrofit.create(LecheCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<Leche>> respuesta = cliente.obtenerPorIdAnimal(token, idAnimal).execute();
			if(!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			// Here a failure returns null. A null result can therefore mean an HTTP error status,
			// an exception, or a success response with an empty body.
			return null;
		}
	}

	@Override
	public Leche obtenerPorIdAnimalFecha(Integer idAnimal, Date fecha) {
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
		try {
			LecheCliente cliente = retrofit.create(LecheCliente.class);
			String token = cognitoServicio.getToken();
			Response<Leche> respuesta = cliente.obtenerPorIdAnimalFecha(token, idAnimal, txtFecha).execute();
			if(!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			return null;
		}
	}

	/**
	 * The lactation start and end dates are both sent as text, and the remote side picks the last
	 * record between them.
	 */
	@Override
	public Leche obtenerUltimoRegistroPorIdAnimalAFecha(Integer idAnimal, Date fechaParto, Date fechaFin) {
		String txtFechaParto = new SimpleDateFormat("yyyy-MM-dd").format(fechaParto);
		String txtFechaFin = new SimpleDateFormat("yyyy-MM-dd").format(fechaFin);
		try {
			LecheCliente cliente = retrofit.create(LecheCliente.class);
			String token = cognitoServicio.getToken();
			Response<Leche> respuesta = cliente.obtenerUltimoRegistroPorIdAnimalAFecha(token, idAnimal, txtFechaParto, txtFechaFin).execute();
			if(!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta para obtener el último leche", ex);
		}
	}

	@Override
	public Date obtenerUltimoRegistroPorIdFinca(Integer idFinca, Date fecha) {
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
		try {
			LecheCliente cliente = retrofit.create(LecheCliente.class);
			String token = cognitoServicio.getToken();
			// The body is decoded straight into a Date, so the converter configured on the
			// Retrofit instance must be able to parse the date format the server returns.
			Response<Date> respuesta = cliente.obtenerUltimoRegistroPorIdFinca(token, idFinca, txtFecha).execute();
			if(!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta para obtener el último leche", ex);
		}
	}

	@Override
	public Leche obtenerPorIdFincaFecha(Integer idFinca, Date fecha) {
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
		try {
			LecheCliente cliente = retrofit.create(LecheCliente.class);
			String token = cognitoServicio.getToken();
			Response<Leche> respuesta = cliente.obtenerPorIdFincaFecha(token, idFinca, txtFecha).execute();
			if(!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta para obtener el último leche", ex);
		}
	}

	@Override
	public List<Seleccion> consultarAFecha(Integer idFinca, Date fecha, Boolean porNombre) {
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
		try {
			LecheCliente cliente = retrofit.create(LecheCliente.class);
			String token = cognitoServicio.getToken();
			// porNombre is forwarded unchanged. Any ordering or filtering it controls happens on
			// the remote side.
			Response<List<Seleccion>> respuesta = cliente.consultarAFecha(token, idFinca, txtFecha, porNombre).execute();
			if(!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			return null;
		}
	}

	@Override
	public List<LecheRegistroModelo> obtenerPorFecha(Integer idFinca, Date fecha, int tipoConsulta, Integer minimoDiasLactancia) {
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
		try {
			LecheCliente cliente = retrofit.create(LecheCliente.class);
			String token = cognitoServicio.getToken();
			// tipoConsulta is a primitive int, so it cannot be null, while minimoDiasLactancia may
			// be null and is passed through as is.
			Response<List<LecheRegistroModelo>> respuesta = cliente.obtenerPorFecha(token, idFinca, txtFecha, tipoConsulta, minimoDiasLactancia).execute();
			if(!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			return null;
		}
	}

	@Override
	public List<PesasLecheFechaModelo> obtenerPorFechaGrupo(Date fechaPesa, Boolean tipoGrupoLote, String filtroConsulta, String grupoRaza) {
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaPesa);
		try {
			LecheCliente cliente = retrofit.create(LecheCliente.class);
			String token = cognitoServicio.getToken();
			// No farm id is taken as a parameter. EntradaDatos.FINCA is always sent, so this
			// method queries only that configured farm.
			Response<List<PesasLecheFechaModelo>> respuesta = cliente.obtenerPorFechaGrupo(token, EntradaDatos.FINCA, txtFecha, tipoGrupoLote, filtroConsulta, grupoRaza)
				.execute();
			if(!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			return null;
		}
	}

	@Override
	public Date obtenerUltimaFechaAnimal(Integer idAnimal) {
		try {
			LecheCliente cliente = retrofit.create(LecheCliente.class);
			String token = cognitoServicio.getToken();
			Response<Date> respuesta = cliente.obtenerUltimaFechaAnimal(token, idAnimal).execute();
			if(!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	@Transactional
	@Override
	public Integer eliminarFecha(Date fecha) {
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
		try {
			LecheCliente cliente = retrofit.create(LecheCliente.class);
			String token = cognitoServicio.getToken();
			// The deletion is scoped by EntradaDatos.FINCA and the formatted date. The returned
			// Integer is taken from the response body.
			Response<Integer> respuesta = cliente.eliminarFecha(token, EntradaDatos.FINCA, txtFecha).execute();
			// A non-success status gives 0, the same value as a successful deletion of nothing. A
			// success response with an empty body gives null.
			if(respuesta.isSuccessful()) {
				return respuesta.body();
			} else {
				return 0;
			}	
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	@Transactional
	@Override
	public Integer cambiarFecha(Date fecha, Date nuevaFecha, List<Integer> listaIds) {
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
		String txtNuevaFecha = new SimpleDateFormat("yyyy-MM-dd").format(nuevaFecha);
		try {
			LecheCliente cliente = retrofit.create(LecheCliente.class);
			String token = cognitoServicio.getToken();
			// No farm id is sent. The records are chosen by the old date together with listaIds,
			// which is forwarded unchanged.
			Response<Integer> respuesta = cliente.cambiarFecha(token, txtFecha, txtNuevaFecha, listaIds).execute();
			if(respuesta.isSuccessful()) {
				return respuesta.body();
			} else {
				return 0;
			}
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	@Override
	public List<Leche> obtenerFechaPesa(Integer idFinca, Date fecha) {
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
		try {
			LecheCliente cliente = retrofit.create(LecheCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<Leche>> respuesta = cliente.obtenerFechaPesa(token, idFinca, txtFecha).execute();
			if(!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			return null;
		}
	}

	@Override
	public LechePromediosModelo obtenerPromediosFecha(Integer idFinca, Date fecha, String raza, String lactancia) {
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
		try {
			LecheCliente cliente = retrofit.create(LecheCliente.class);
			String token = cognitoServicio.getToken();
			Response<LechePromediosModelo> respuesta = cliente.obtenerPromediosFecha(token, idFinca, txtFecha, raza, lactancia).execute();
			if(!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			return null;
		}
	}

	@Override
	public List<LecheUltimasFechasModelo> obtenerUltimas6Fechas(Integer idFinca, Date fecha, Boolean tipoGrupoLote, String filtroConsulta, String grupoRaza, Date fechaActual, Boolean concepcionNoRetorno) {
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
		String txtFechaActual = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
		try {
			LecheCliente cliente = retrofit.create(LecheCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<LecheUltimasFechasModelo>> respuesta = cliente.obtenerUltimas6Fechas(token, idFinca, txtFecha, tipoGrupoLote, filtroConsulta, grupoRaza, txtFechaActual, concepcionNoRetorno).execute();
			if(!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			return null;
		}
	}

	@Override
	public List<LecheActualModelo> consultarLecheActual(Integer idFinca, Boolean salidas) {
		try {
			LecheCliente cliente = retrofit.create(LecheCliente.class);
			String token = cognitoServicio.getToken();
			// The salidas flag is forwarded as is and may be null.
			Response<List<LecheActualModelo>> respuesta = cliente.consultarLecheActual(token, idFinca, salidas).execute();
			if(!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			return null;
		}
	}

	@Override
	public Leche guardar(Leche leche) {
		try {
			LecheCliente cliente = retrofit.create(LecheCliente.class);
			String token = cognitoServicio.getToken();
			Response<Leche> respuesta = cliente.guardar(token, leche).execute();
			if (!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception e) {
			// Unlike the other methods, guardar logs through SLF4J with the entity's text and then
			// throws BeanException rather than recording through guardarError.
			log.error("ServicioLeche.guardar({})", leche.toString(), e);
			throw new BeanException(e);
		}
	}

	@Override
	public Leche actualizar(Object object) {
		// The cast runs before the try. An argument that is not a Leche throws ClassCastException
		// to the caller unrecorded.
		Leche leche = (Leche) object;
		try {
			LecheCliente cliente = retrofit.create(LecheCliente.class);
			String token = cognitoServicio.getToken();
			Response<Leche> respuesta = cliente.actualizar(token, leche).execute();
			if (!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			return null;
		}
	}

	@Override
	public Boolean eliminar(Object object) {
		Leche leche = (Leche) object;
		try {
			LecheCliente cliente = retrofit.create(LecheCliente.class);
			String token = cognitoServicio.getToken();
			// getId() runs inside the try. A null argument therefore becomes a recorded
			// NullPointerException and a null result rather than a thrown error.
			Response<Boolean> respuesta = cliente.eliminar(token, leche.getId()).execute();
			// The Boolean can be true, false or null, and null covers both a non-success status
			// and an exception.
			if (!respuesta.isSuccessful()) return null;
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			return null;
		}
	}
}
