/*
 * Reads and writes Crias records through a remote HTTP API via Retrofit, sending a token from
 * CognitoServicio with every request. Each method builds a CriasCliente proxy, executes the call
 * synchronously, and returns the decoded body when the status is 2xx or null otherwise. Exceptions
 * are stored with Util.guardarError and then rethrown as ServicioExcepcion, except in eliminar,
 * which reports failure as false.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.CriasCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.entidad.Crias;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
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

public class ServicioCriasAPI implements ServicioCrias {

	private static final Logger log = LoggerFactory.getLogger(ServicioCriasAPI.class);

	@Inject
	private Util util;

	@Inject
	@Lambda
	private Retrofit retrofit;

	@Inject
	private CognitoServicio cognitoServicio;

	@Override
	public List<Crias> obtenerPorIdParto(Integer idParto) {

		try {

			CriasCliente cliente = this.retrofit.create(CriasCliente.class);
			String token = this.cognitoServicio.getToken();

			// A non-2xx reply yields null below, so callers cannot tell an unknown parto from a
			// server error.
			Response<List<Crias>> respuesta = cliente.obtenerPorIdParto(token, idParto).execute();

			if (!respuesta.isSuccessful()) {
				return null;
			}

			return respuesta.body();

		} catch (Exception ex) {
			this.util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error obteniendo crias", ex);
		}

	}

	@Override
	public Crias obtenerPorIdAnimal(Integer idAnimal) {

		try {

			CriasCliente cliente = this.retrofit.create(CriasCliente.class);
			String token = this.cognitoServicio.getToken();

			Response<Crias> respuesta = cliente.obtenerPorIdAnimal(token, idAnimal).execute();

			if (!respuesta.isSuccessful()) {
				return null;
			}

			return respuesta.body();

		} catch (Exception ex) {
			this.util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error obteniendo crias", ex);
		}

	}

	@Override
	public Integer[] criasNacidas(Integer idFinca, Date fechaInicial, Date fechaFinal, Boolean tipoGrupoLote,
			String filtroConsulta) {

		// The dates are formatted as year-month-day text in the default time zone, dropping the
		// time of day. This runs before the try, so a formatting failure is not passed to
		// guardarError.
		String txtFechaInicial = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
		String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);

		try {

			CriasCliente cliente = this.retrofit.create(CriasCliente.class);
			String token = this.cognitoServicio.getToken();

			// tipoGrupoLote and filtroConsulta are forwarded unchanged; how they filter the count
			// is decided by the API.
			Response<Integer[]> respuesta = cliente
					.criasNacidas(token, idFinca, txtFechaInicial, txtFechaFinal, tipoGrupoLote, filtroConsulta)
					.execute();

			if (!respuesta.isSuccessful()) {
				return null;
			}

			return respuesta.body();

		} catch (Exception ex) {
			this.util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error obteniendo crias", ex);
		}

	}

	@Transactional
	@Override
	public Crias guardar(Crias cria) {

		try {

			CriasCliente cliente = this.retrofit.create(CriasCliente.class);
			String token = this.cognitoServicio.getToken();

			// The returned Crias is the one decoded from the response, not the argument, so any
			// server-assigned values appear only there.
			Response<Crias> respuesta = cliente.guardar(token, cria).execute();

			if (!respuesta.isSuccessful()) {
				return null;
			}

			return respuesta.body();

		} catch (Exception ex) {
			this.util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error guardando", ex);

		}

	}

	@Transactional
	@Override
	public Crias actualizar(Crias cria) {

		try {

			CriasCliente cliente = this.retrofit.create(CriasCliente.class);
			String token = this.cognitoServicio.getToken();

			Response<Crias> respuesta = cliente.actualizar(token, cria).execute();

			if (!respuesta.isSuccessful()) {
				return null;
			}

			return respuesta.body();

		} catch (Exception ex) {
			this.util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error actualizando la cria.", ex);
		}

	}

	@Override
	public Boolean eliminar(Object object) {

		// The cast happens outside the try, so a non-Crias argument throws ClassCastException to
		// the caller.
		Crias crias = (Crias) object;

		try {

			CriasCliente cliente = this.retrofit.create(CriasCliente.class);
			String token = this.cognitoServicio.getToken();

			Response<Boolean> respuesta = cliente.eliminar(token, crias.getId()).execute();

			// On a 2xx reply the API's own Boolean is returned, which may be false or null.
			if (respuesta.isSuccessful()) {
				return respuesta.body();
			}

		} catch (Exception ex) {
			// Unlike the other methods, the exception is not rethrown; control falls through to
			// return false.
			this.util.guardarError(ex);

		}

		// Both a non-2xx reply and any exception end here, so false cannot distinguish a refused
		// deletion from a failed call.
		return false;

	}

}
