/*
 * Provides lot lookups, counts, animal-to-lot assignments and save, update and delete operations
 * by forwarding each call to a remote HTTP API. Every method builds a LotesCliente proxy from the
 * injected Retrofit, gets a fresh token from CognitoServicio, runs the call synchronously and
 * returns the response body when the status is successful. Date arguments are sent as yyyy-MM-dd
 * strings. A non-successful status yields null, or 0 in contarUsoLote. Exceptions are passed to
 * util.guardarError and then either swallowed, returning null, or rethrown wrapped in
 * ServicioExcepcion, depending on the method.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.LotesCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Lotes;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.ControlEntradaDatosLotesModelo;
import com.fennemex.vampp.modelo.LoteModelo;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Fields are filled by field injection, so instances must come from the injector; built with new,
 * all three collaborators stay null and each call fails inside its try block.
 */
public class ServicioLotesAPI implements ServicioLotes {

	private static final Logger log = LoggerFactory.getLogger(ServicioLotesAPI.class);

	@Inject
	private Util util;

	@Inject
	@Lambda
	private Retrofit retrofit;

	@Inject
	private CognitoServicio cognitoServicio;

	@Override
	public Lotes obtenerPorId(Integer id) {
		try {

			// The client proxy and token are obtained again on every call rather than cached, so a
			// refreshed token is picked up without extra state.
			LotesCliente cliente = retrofit.create(LotesCliente.class);
			String token = cognitoServicio.getToken();
			// execute() blocks the calling thread until the response arrives; network or
			// conversion errors surface as exceptions and go to the catch block.
			Response<Lotes> respuesta = cliente.obtener(token, id).execute();

			// A non-2xx status returns null, the same value as the exception path, so callers
			// cannot tell a rejected request from a failure.
			if (!respuesta.isSuccessful()) {

				return null;
			}

			// A successful response can still carry a null body, for example one with no content.
			return respuesta.body();
		} catch (Exception ex) {

			// The error is recorded and swallowed, and execution falls through to the null return
			// below.
			util.guardarError(ex);
		}
		return null;
	}

	@Override
	public List<Lotes> obtenerPorIdAnimal(Integer idAnimal) {
		try {

			LotesCliente cliente = retrofit.create(LotesCliente.class);
			String token = cognitoServicio.getToken();

			Response<List<Lotes>> respuesta = cliente.obtenerPorIdAnimal(token, idAnimal).execute();

			if (respuesta.isSuccessful()) {

				return respuesta.body();
			} else {

	            System.err.println("Error HTTP: " + respuesta.code());
	            // errorBody().string() reads the error stream; if that read throws, the exception
	            // is caught below and recorded like any other failure.
	            System.err.println("Error body: " + respuesta.errorBody().string());
	            return null;
	        }
		} catch (Exception ex) {

			util.guardarError(ex);
		}
		return null;
	}

	@Override
	public List<Lotes> obtenerPorIdAnimalOrdenFecha(Integer idAnimal) {
		try {

			LotesCliente cliente = retrofit.create(LotesCliente.class);
			String token = cognitoServicio.getToken();

			Response<List<Lotes>> respuesta = cliente.obtenerPorIdAnimalOrdenFecha(token, idAnimal).execute();

			if (!respuesta.isSuccessful()) {

				return null;
			}

			return respuesta.body();
		} catch (Exception ex) {

			util.guardarError(ex);
		}
		return null;
	}

	@Override
	public List<Lotes> obtenerPorIdAnimalFechaDesc(Integer idAnimal, Date fecha) {
		// Formatting runs outside the try block, so a null fecha throws NullPointerException
		// straight to the caller instead of being recorded. The date is rendered in the JVM
		// default time zone, and a new formatter is created per call because SimpleDateFormat is
		// not thread-safe.
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);

		try {

			LotesCliente cliente = retrofit.create(LotesCliente.class);
			String token = cognitoServicio.getToken();

			Response<List<Lotes>> respuesta = cliente.obtenerPorIdAnimalFechaDesc(token, idAnimal, txtFecha)
					.execute();

			if (!respuesta.isSuccessful()) {

				return null;
			}

			return respuesta.body();
		} catch (Exception ex) {

			util.guardarError(ex);
		}
		return null;
	}

	@Override
	public List<Lotes> obtenerPorIdAnimalFechaAsc(Integer idAnimal, Date fecha) {
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);

		try {

			LotesCliente cliente = retrofit.create(LotesCliente.class);
			String token = cognitoServicio.getToken();

			Response<List<Lotes>> respuesta = cliente.obtenerPorIdAnimalFechaAsc(token, idAnimal, txtFecha).execute();

			if (!respuesta.isSuccessful()) {

				return null;
			}

			return respuesta.body();
		} catch (Exception ex) {

			util.guardarError(ex);
		}
		return null;
	}

	@Override
	public List<Lotes> obtenerPorLoteFecha(Integer lote, Date fecha) {
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);

		try {

			LotesCliente cliente = retrofit.create(LotesCliente.class);
			String token = cognitoServicio.getToken();

			// EntradaDatos.FINCA is always sent as the farm argument, so this lookup is limited to
			// that configured farm.
			Response<List<Lotes>> respuesta = cliente
					.obtenerPorLoteFecha(token, lote, txtFecha, EntradaDatos.FINCA).execute();

			if (!respuesta.isSuccessful()) {

				return null;
			}

			return respuesta.body();
		} catch (Exception ex) {

			util.guardarError(ex);
		}
		return null;
	}

	@Override
	public List<ControlEntradaDatosLotesModelo> obtenerLotesPeriodoFinca(Date fechaInicial, Date fechaFinal,
			Integer idTipoAnimal) {
		// Three dates are sent: the constant EntradaDatos.VALOR_FECHA as the current date, plus
		// the requested range bounds, all in the same yyyy-MM-dd form.
		String txtFechaActual = new SimpleDateFormat("yyyy-MM-dd").format(EntradaDatos.VALOR_FECHA);
		String txtFechaInicial = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
		String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);

		try {

			LotesCliente cliente = retrofit.create(LotesCliente.class);
			String token = cognitoServicio.getToken();

			Response<List<ControlEntradaDatosLotesModelo>> respuesta = cliente
					.obtenerLotesPeriodoFinca(token, EntradaDatos.FINCA, txtFechaActual, txtFechaInicial, txtFechaFinal,
							idTipoAnimal)
					.execute();

			if (!respuesta.isSuccessful()) {

				return null;
			}

			return respuesta.body();
		} catch (Exception ex) {

			util.guardarError(ex);
			// Unlike the lookups above, a failure here is rethrown as ServicioExcepcion after
			// being recorded, so callers must handle the exception rather than a null.
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

	@Override
	public Integer contarUsoLote(Integer lote) {
		try {

			LotesCliente cliente = retrofit.create(LotesCliente.class);
			String token = cognitoServicio.getToken();

			Response<Integer> respuesta = cliente.contarUsoLote(token, EntradaDatos.FINCA, lote).execute();

			if (respuesta.isSuccessful()) {

				return respuesta.body();
			}

			// A non-successful status is reported as a count of 0, while an exception returns null
			// below, so the two outcomes stay distinguishable.
			return 0;
		} catch (Exception ex) {

			util.guardarError(ex);
		}
		return null;
	}

	@Override
	public Boolean asignarAnimalALote(Integer lote, Integer idAnimal, Date fecha, Boolean cambioHistorico) {
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);

		try {

			LotesCliente cliente = retrofit.create(LotesCliente.class);
			String token = cognitoServicio.getToken();

			// The cambioHistorico flag is forwarded as given; this method does no local branching
			// on it.
			Response<Boolean> respuesta = cliente.asignarAnimalALote(token, lote, idAnimal, txtFecha, cambioHistorico)
					.execute();

			if (!respuesta.isSuccessful()) {

				return null;
			}

			return respuesta.body();
		} catch (Exception ex) {

			util.guardarError(ex);
		}
		return null;
	}

	@Override
	public Boolean asignarAnimalALoteNormal(Integer lote, Integer idAnimal, Date fecha, Optional<Lotes> loteActual,
			Boolean seEliminoLote) {
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);

		try {

			LotesCliente cliente = retrofit.create(LotesCliente.class);
			String token = cognitoServicio.getToken();

			// loteActual and seEliminoLote are passed unchanged to the client method; any handling
			// of an empty Optional happens in LotesCliente and the remote side.
			Response<Boolean> respuesta = cliente
					.asignarAnimalALoteNormal(token, lote, idAnimal, txtFecha, loteActual, seEliminoLote).execute();

			if (!respuesta.isSuccessful()) {

				return null;
			}

			return respuesta.body();
		} catch (Exception ex) {

			util.guardarError(ex);
		}
		return null;
	}

	@Override
	public Boolean asignarAnimalALoteHistorico(Integer lote, Integer idAnimal, Date fecha, Optional<Lotes> loteActual) {
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);

		try {

			LotesCliente cliente = retrofit.create(LotesCliente.class);
			String token = cognitoServicio.getToken();

			Response<Boolean> respuesta = cliente.asignarAnimalALoteHistorico(token, lote, idAnimal, txtFecha, loteActual).execute();

			if (!respuesta.isSuccessful()) {

				return null;
			}

			return respuesta.body();
		} catch (Exception ex) {

			util.guardarError(ex);
		}
		return null;
	}

	@Override
	public Lotes obtenerLoteAnimal(Date fecha, Integer idAnimal) {
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
		
		try {

			LotesCliente cliente = retrofit.create(LotesCliente.class);
			String token = cognitoServicio.getToken();

			Response<Lotes> respuesta = cliente.obtenerLoteAnimal(token, txtFecha, idAnimal).execute();

			if (!respuesta.isSuccessful()) {

				return null;
			}

			return respuesta.body();
		} catch (Exception ex) {

			util.guardarError(ex);
			// Lookup failures in this and the next two methods are rethrown wrapped, not turned
			// into null.
			throw new ServicioExcepcion("Ocurrió un error al consultar", ex);
		}
	}

	@Override
	public Integer obtenerToroLote(Integer idFinca, Date fecha, Integer lote) {
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);

		try {

			LotesCliente cliente = retrofit.create(LotesCliente.class);
			String token = cognitoServicio.getToken();

			Response<Integer> respuesta = cliente.obtenerToroLote(token, idFinca, txtFecha, lote).execute();

			if (!respuesta.isSuccessful()) {

				return null;
			}

			return respuesta.body();
		} catch (Exception ex) {

			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error al consultar", ex);
		}
	}

	@Override
	public List<LoteModelo> obtenerLotesAnimal(Integer idAnimal) {
		try {
			LotesCliente cliente = retrofit.create(LotesCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<LoteModelo>> response = cliente.obtenerLotesAnimal(token, idAnimal).execute();
			if (response.isSuccessful()) {
				return response.body();
			} else {
				// The status code and error body go to standard error rather than through the
				// class logger, and the method then returns null.
				System.err.println("Error HTTP: " + response.code());
				System.err.println("Error body: " + response.errorBody().string());
				return null;
			}

		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error al consultar", ex);
		}
	}

	@Override
	@Transactional
	public Lotes guardar(Lotes lotes) {
		try {

			LotesCliente cliente = retrofit.create(LotesCliente.class);
			String token = cognitoServicio.getToken();

			Response<Lotes> respuesta = cliente.guardar(token, lotes).execute();

			if (!respuesta.isSuccessful()) {

				return null;
			}

			return respuesta.body();
		} catch (Exception e) {

			util.guardarError(e);
			// Save failures are recorded and rethrown, while a rejected status still returns null.
			throw new ServicioExcepcion("Ocurrió un error guardando", e);
		}
	}

	@Override
	@Transactional
	public Lotes actualizar(Lotes lotes) {
		try {

			LotesCliente cliente = retrofit.create(LotesCliente.class);
			String token = cognitoServicio.getToken();

			Response<Lotes> respuesta = cliente.actualizar(token, lotes).execute();

			if (!respuesta.isSuccessful()) {

				return null;
			}

			return respuesta.body();
		} catch (Exception e) {

			util.guardarError(e);
			throw new ServicioExcepcion("Ocurrió un error guardando el servicio", e);
		}
	}

	@Override
	@Transactional
	public Integer eliminar(Lotes lotes) {
		try {

			LotesCliente cliente = retrofit.create(LotesCliente.class);
			String token = cognitoServicio.getToken();

			// Only the id of the entity is sent; a null lotes raises NullPointerException here,
			// which is caught and rethrown as ServicioExcepcion.
			Response<Integer> respuesta = cliente.eliminar(token, lotes.getId()).execute();

			if (!respuesta.isSuccessful()) {

				return null;
			}

			// The returned Integer is whatever the API reports for the deletion, or null on a
			// non-successful status.
			return respuesta.body();
		} catch (Exception e) {

			util.guardarError(e);
			throw new ServicioExcepcion("Ocurrió un error eliminando el servicio", e);
		}
	}
}
