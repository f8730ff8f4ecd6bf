/*
 * Reads and writes Configuracion records for a finca by calling a remote HTTP API through
 * Retrofit. Each method follows the same sequence. It builds a ConfiguracionCliente proxy from the
 * injected Retrofit instance, gets a token from CognitoServicio, passes the token with the
 * arguments to a synchronous execute() call, and then reads the response. A non-2xx response
 * yields null, or only a console message for the copy operation. A thrown exception is passed to
 * Util.guardarError and rethrown wrapped in ServicioExcepcion. No state is kept between calls
 * beyond the three injected fields.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.ConfiguracionCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.CalculoConcentradoModelo;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioConfiguracionAPI implements ServicioConfiguracion {

	private static final Logger log = LoggerFactory.getLogger(ServicioConfiguracionAPI.class);

	@Inject
	private Util util;

	@Inject
	@Lambda
	private Retrofit retrofit;

	@Inject
	private CognitoServicio cognitoServicio;

	@Override
	public Configuracion obtenerConfiguracionPorCodigoYFinca(Integer idFinca, String codigo) {

		try {
			// A new client proxy is built on every call, so no client instance is shared between
			// methods or threads.
			ConfiguracionCliente cliente = this.retrofit.create(ConfiguracionCliente.class);
			String token = this.cognitoServicio.getToken();

			// execute() blocks the calling thread until the response arrives; network or
			// conversion failures surface as exceptions and land in the catch below.
			Response<Configuracion> respuesta = cliente.obtenerPorCodigo(token, idFinca, codigo).execute();

			// isSuccessful() is true only for status codes 200 to 299, so a missing record and a
			// server error both reach the caller as null.
			if (!respuesta.isSuccessful()) {
				return null;
			}

			return respuesta.body();
		} catch (Exception ex) {
			// The error is recorded before wrapping, so it is stored even when the caller catches
			// the ServicioExcepcion.
			this.util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}

	}

	@Override
	public List<Configuracion> obtenerConfiguracionesPorCodigo(Integer idFinca, List<Integer> codigos) {

		try {
			ConfiguracionCliente cliente = this.retrofit.create(ConfiguracionCliente.class);
			String token = this.cognitoServicio.getToken();

			Response<List<Configuracion>> respuesta = cliente.obtenerParaCodigos(token, idFinca, codigos).execute();

			if (!respuesta.isSuccessful()) {
				return null;
			}

			return respuesta.body();
		} catch (Exception ex) {
			this.util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}

	}

	@Transactional
	@Override
	public Configuracion guardar(Object object) {

		// The cast happens outside the try, so a non-Configuracion argument throws
		// ClassCastException without reaching guardarError.
		Configuracion configuracion = (Configuracion) object;

		try {
			ConfiguracionCliente cliente = this.retrofit.create(ConfiguracionCliente.class);
			String token = this.cognitoServicio.getToken();

			Response<Configuracion> respuesta = cliente.guardar(token, configuracion).execute();

			if (!respuesta.isSuccessful()) {
				return null;
			}

			// The returned object is the one decoded from the response body, not the caller's
			// argument, so server-assigned values appear only in the return value.
			configuracion = respuesta.body();
		} catch (Exception ex) {
			this.util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando guardar", ex);
		}

		return configuracion;

	}

	@Transactional
	@Override
	public Configuracion actualizar(Object object) {

		Configuracion configuracion = (Configuracion) object;

		try {
			ConfiguracionCliente cliente = this.retrofit.create(ConfiguracionCliente.class);
			String token = this.cognitoServicio.getToken();

			Response<Configuracion> respuesta = cliente.actualizar(token, configuracion).execute();

			if (!respuesta.isSuccessful()) {
				return null;
			}

			// As in guardar, the caller receives the server's decoded copy rather than its own
			// updated instance.
			configuracion = respuesta.body();
		} catch (Exception ex) {
			this.util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la actualizacion", ex);
		}

		return configuracion;

	}

	@Transactional
	@Override
	public void copiarConfiguracionEstandar(Integer idFinca) {

		try {
			ConfiguracionCliente cliente = this.retrofit.create(ConfiguracionCliente.class);
			String token = this.cognitoServicio.getToken();

			// Only the HTTP status is checked below; the Boolean body is never read, so a 2xx
			// reply carrying false still prints the success message.
			Response<Boolean> respuesta = cliente.copiarConfiguracionEstandar(token, idFinca).execute();

			if (respuesta.isSuccessful()) {
				System.out.println("Configuracion copiada.");
			} else {
				System.out.println("Configuracion no fue copiada.");
			}

		} catch (Exception ex) {
			this.util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la modificacion del valor estandar", ex);
		}

	}

	@Override
	public Configuracion obtenerConfiguracionPorId(Integer id) {

		try {
			ConfiguracionCliente cliente = this.retrofit.create(ConfiguracionCliente.class);
			String token = this.cognitoServicio.getToken();

			// Unlike the database version, an unknown id comes back as a non-2xx status and yields
			// null instead of an exception.
			Response<Configuracion> respuesta = cliente.obtener(token, id).execute();

			if (!respuesta.isSuccessful()) {
				return null;
			}

			return respuesta.body();
		} catch (Exception ex) {
			this.util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}

	}

	@Override
	public CalculoConcentradoModelo obtenerCalculoConcentrado(Integer idFinca, Integer tipoCalculo,
			List<String> codigos) {

		// The conversion runs before the try, so a non-numeric entry such as "4x" throws
		// NumberFormatException straight to the caller, unlogged; ["42","43"] becomes [42, 43].
		List<Integer> codigosNumero = new ArrayList<>();
		for (int i = 0; i < codigos.size(); i++) {

			codigosNumero.add(Integer.valueOf(codigos.get(i)));

		}

		try {

			ConfiguracionCliente cliente = this.retrofit.create(ConfiguracionCliente.class);
			String token = this.cognitoServicio.getToken();

			Response<CalculoConcentradoModelo> respuesta = cliente
					.obtenerCalculoConcentrado(token, idFinca, tipoCalculo, codigosNumero).execute();

			if (!respuesta.isSuccessful()) {
				return null;
			}

			return respuesta.body();
		} catch (Exception ex) {
			this.util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}

	}

	@Override
	public List<Configuracion> obtenerPorFinca(Integer idFinca) {

		try {
			ConfiguracionCliente cliente = this.retrofit.create(ConfiguracionCliente.class);
			String token = this.cognitoServicio.getToken();

			// A finca with no records depends on the API's reply: either an empty list or null for
			// a non-2xx status.
			Response<List<Configuracion>> respuesta = cliente.obtenerPorFinca(token, idFinca).execute();

			if (!respuesta.isSuccessful()) {
				return null;
			}

			return respuesta.body();
		} catch (Exception ex) {
			this.util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}

	}
}
