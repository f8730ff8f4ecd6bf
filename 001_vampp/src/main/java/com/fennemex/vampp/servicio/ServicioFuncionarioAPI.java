/*
 * Looks up, saves, updates and deletes Funcionario records through a remote HTTP API, implementing
 * ServicioFuncionario with Retrofit rather than a database. Every method follows the same
 * sequence: build a FuncionarioCliente from the injected Retrofit, get a token from
 * CognitoServicio, run the call synchronously with execute(), and return the body. A call that
 * answers with a non-success HTTP status returns null. Any exception is first recorded through
 * Util.guardarError and then rethrown as ServicioExcepcion, except in eliminar, which returns
 * false instead.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.FuncionarioCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Funcionario;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.FuncionarioModelo;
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

public class ServicioFuncionarioAPI implements ServicioFuncionario {
	
	private static final Logger log = LoggerFactory.getLogger(ServicioFuncionarioAPI.class);
	
	@Inject
	private  Util util;
	
	@Inject
	@Lambda
	private Retrofit retrofit;

	/**
	 * Source of the token sent as the first argument of every remote call; it is requested again
	 * on each call rather than cached here.
	 */
	@Inject
	private CognitoServicio cognitoServicio;

	@Override
	public List<Seleccion> consultarPorTipoFincaRaza(String perfil, Integer idFinca, Integer idAsociacionRaza, Integer idAsociacionRazaSecundaria) {
		try {
			
			// retrofit.create runs inside the try, so a failure while building the proxy is also
			// logged and wrapped in ServicioExcepcion.
			FuncionarioCliente cliente = retrofit.create(FuncionarioCliente.class);

			String token = cognitoServicio.getToken();
			Response<List<Seleccion>> respuesta = cliente.consultarPorTipoFincaRaza(token, perfil, idFinca, idAsociacionRaza, idAsociacionRazaSecundaria).execute();
			// Any non-2xx status, such as 404 or 500, is folded into a null return, so callers
			// cannot tell "not found" from a server error.
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			// The error is stored through Util before wrapping, so the cause is recorded even if
			// the caller swallows the ServicioExcepcion.
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}
	
	@Override
	public List<Seleccion> consultarFuncionariosPorTipoFincaFecha(String perfil, Integer idFinca, Date fechaEvento) {
		// The date is sent as text with a four-digit year and two-digit month and day, formatted
		// in the JVM default time zone. Formatting happens outside the try, so a null fechaEvento
		// throws NullPointerException directly instead of ServicioExcepcion.
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaEvento);
		try {
			FuncionarioCliente cliente = retrofit.create(FuncionarioCliente.class);

			String token = cognitoServicio.getToken();
			Response<List<Seleccion>> respuesta = cliente.consultarFuncionariosPorTipoFincaFecha(token, perfil, idFinca, txtFecha).execute();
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
	public Funcionario obtenerPorId(Integer id) {
		try {
			FuncionarioCliente cliente = retrofit.create(FuncionarioCliente.class);

			String token = cognitoServicio.getToken();
			// A null body on a successful response is passed straight through, so null can mean
			// either a failed call or an empty answer.
			Response<Funcionario> respuesta = cliente.obtener(token, id).execute();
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
	public Funcionario obtenerPorCodigoTipo(Integer idFinca, String codigoFuncionario, String tipo) {
		try {
			FuncionarioCliente cliente = retrofit.create(FuncionarioCliente.class);

			String token = cognitoServicio.getToken();
			Response<Funcionario> respuesta = cliente.obtenerPorCodigoTipo(token, idFinca, codigoFuncionario, tipo).execute();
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
	public Funcionario obtenerPorNombreTipo(Integer idFinca, String nombreFuncionario, String tipo) {
		try {
			FuncionarioCliente cliente = retrofit.create(FuncionarioCliente.class);

			String token = cognitoServicio.getToken();
			Response<Funcionario> respuesta = cliente.obtenerPorNombreTipo(token, idFinca, nombreFuncionario, tipo).execute();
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
	public Funcionario obtenerPorIdFecha(Integer idFuncionario, Date fecha) {
		// As in consultarFuncionariosPorTipoFincaFecha, formatting sits outside the try, so a null
		// fecha fails unwrapped.
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
		try {
			FuncionarioCliente cliente = retrofit.create(FuncionarioCliente.class);

			String token = cognitoServicio.getToken();
			Response<Funcionario> respuesta = cliente.obtenerPorIdFecha(token, idFuncionario, txtFecha).execute();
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
	public List<FuncionarioModelo> consultarFuncionariosFinca(Integer idFinca, String tipoFuncionario) {
		try {
			FuncionarioCliente cliente = retrofit.create(FuncionarioCliente.class);

			String token = cognitoServicio.getToken();
			Response<List<FuncionarioModelo>> respuesta = cliente.consultarFuncionariosFinca(token, idFinca, tipoFuncionario).execute();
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
	public List<Seleccion> obtenerSeleccionCriadores(Integer idAsociacionRaza) {
		try {
			FuncionarioCliente cliente = retrofit.create(FuncionarioCliente.class);

			String token = cognitoServicio.getToken();
			// The finca argument is always the EntradaDatos.FINCA constant, so only the breed
			// association varies per call.
			Response<List<Seleccion>> respuesta = cliente.obtenerSeleccionCriadores(token, EntradaDatos.FINCA, idAsociacionRaza).execute();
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
	public List<FuncionarioModelo> obtenerCriadoresAsociacion(Integer idAsociacionRaza) {
		try {
			FuncionarioCliente cliente = retrofit.create(FuncionarioCliente.class);

			String token = cognitoServicio.getToken();
			Response<List<FuncionarioModelo>> respuesta = cliente.obtenerCriadoresAsociacion(token, idAsociacionRaza).execute();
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
	@Transactional
	public Funcionario guardar(Object object) {		
		// The cast sits outside the try: passing something that is not a Funcionario throws
		// ClassCastException without going through guardarError.
		Funcionario funcionario = (Funcionario) object;
		try {
			FuncionarioCliente cliente = retrofit.create(FuncionarioCliente.class);
			
			String token = cognitoServicio.getToken();
			Response<Funcionario> respuesta = cliente.guardar(token, funcionario).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();			
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error guardando Funcionario", ex);
		}		
	}

	@Override
	@Transactional
	public Funcionario actualizar(Object object) {
		Funcionario funcionario = (Funcionario) object;
		try {
			FuncionarioCliente cliente = retrofit.create(FuncionarioCliente.class);
			
			String token = cognitoServicio.getToken();
			Response<Funcionario> respuesta = cliente.actualizar(token, funcionario).execute();
			if(!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();			
		} catch (Exception ex) {
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error al actualizar funcionario.", ex);
		}
	}

	@Override
	@Transactional
	public Boolean eliminar(Object object) {
		Funcionario funcionario = (Funcionario) object;
		try {
			FuncionarioCliente cliente = retrofit.create(FuncionarioCliente.class);
			
			String token = cognitoServicio.getToken();
			// funcionario.getId() runs inside the try, so a null argument ends up caught, logged,
			// and reported as false.
			Response<Boolean> respuesta = cliente.eliminar(token, funcionario.getId()).execute();
			// The result reflects only the HTTP status; the Boolean body the server returns is
			// never read.
			return respuesta.isSuccessful();
		} catch (Exception ex) {
			util.guardarError(ex);
		}
		// Reached only after an exception; unlike the other methods, deletion failures are
		// reported as false rather than thrown.
		return false;
	}
	
}
