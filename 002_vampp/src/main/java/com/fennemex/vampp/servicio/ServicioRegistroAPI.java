/*
 * Forwards each ServicioRegistro operation to the matching RegistroCliente call, building the
 * client from the @Lambda Retrofit and sending the CognitoServicio token first. It returns the
 * body of a 2xx reply. Every failure is given to util.guardarError first. The two writes rethrow
 * it as BeanException, and the reads and deletes rethrow it as ServicioExcepcion with a message
 * for each operation. Each method makes one blocking call and caches nothing.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.RegistroCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.entidad.Registro;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.RegistroModelo;
import com.fennemex.vampp.util.Util;

import java.util.List;

import javax.inject.Inject;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Remote implementation of ServicioRegistro through RegistroCliente. A non-2xx response gives
 * null, and 0 for the deletes.
 */
public class ServicioRegistroAPI implements ServicioRegistro {

	@Inject private Util util;

	@Inject
	@Lambda
	private Retrofit retrofit;

	@Inject
	private CognitoServicio cognitoServicio;

	@Override
	public Registro guardar(Registro registro) {
		try {
			// The returned Registro is the deserialized reply, a new object rather than the
			// argument, so callers should keep the result.
			RegistroCliente cliente = retrofit.create(RegistroCliente.class);
			String token = cognitoServicio.getToken();
			Response<Registro> respuesta = cliente.guardar(token, registro).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			// Writes wrap failures in BeanException while reads and deletes use ServicioExcepcion,
			// so a caller that catches only one type will miss the other.
			throw new BeanException(ex);
		}
	}

	@Override
	public Registro actualizar(Registro registro) {
		try {
			RegistroCliente cliente = retrofit.create(RegistroCliente.class);
			String token = cognitoServicio.getToken();
			Response<Registro> respuesta = cliente.actualizar(token, registro).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new BeanException(ex);
		}
	}

	@Override
	public Registro obtenerPorId(Integer idRegistro) {
		try {
			RegistroCliente cliente = retrofit.create(RegistroCliente.class);
			String token = cognitoServicio.getToken();
			// The client method used here is obtener, not obtenerPorId.
			Response<Registro> respuesta = cliente.obtener(token, idRegistro).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error obteniendo registro", ex);
		}
	}

	@Override
	public List<Integer> obtenerRegistrosFinca(Integer idFinca) {
		try {
			RegistroCliente cliente = retrofit.create(RegistroCliente.class);
			String token = cognitoServicio.getToken();
			// This gives only the Integer ids for the finca; a caller must handle null when the
			// reply is not 2xx.
			Response<List<Integer>> respuesta = cliente.obtenerRegistrosFinca(token, idFinca).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error obteniendo registros", ex);
		}
	}

	@Override
	public Integer eliminar(Integer idRegistro) {
		try {
			RegistroCliente cliente = retrofit.create(RegistroCliente.class);
			String token = cognitoServicio.getToken();
			// The 0 returned for a non-2xx reply equals a 2xx reply whose body is 0, so the caller
			// cannot tell the two apart.
			Response<Integer> respuesta = cliente.eliminar(token, idRegistro).execute();
			if (!respuesta.isSuccessful()) {
				return 0;
			}
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error borrando registro", ex);
		}
	}

	@Override
	public Integer eliminarRegistrosFinca(Integer idFinca) {
		try {
			RegistroCliente cliente = retrofit.create(RegistroCliente.class);
			String token = cognitoServicio.getToken();
			// Uses the same 0 fallback as eliminar.
			Response<Integer> respuesta = cliente.eliminarRegistrosFinca(token, idFinca).execute();
			if (!respuesta.isSuccessful()) {
				return 0;
			}
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error borrando registros", ex);
		}
	}

	@Override
	public List<Registro> obtenerPorFinca(Integer idFinca) {
		try {
			RegistroCliente cliente = retrofit.create(RegistroCliente.class);
			String token = cognitoServicio.getToken();
			// Returns the full Registro entities, while obtenerRegistrosFinca returns only
			// Integers for the same finca.
			Response<List<Registro>> respuesta = cliente.obtenerPorFinca(token, idFinca).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error obteniendo registros", ex);
		}
	}

	@Override
	public RegistroModelo obtenerPorIdRegistro(Integer idRegistro) {
		try {
			RegistroCliente cliente = retrofit.create(RegistroCliente.class);
			String token = cognitoServicio.getToken();
			// Returns a RegistroModelo, whereas obtenerPorId returns the Registro entity for an id
			// of the same kind.
			Response<RegistroModelo> respuesta = cliente.obtenerPorIdRegistro(token, idRegistro).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error obteniendo registro", ex);
		}
	}
}
