/*
 * Reads, saves, updates and deletes reproductive records by calling a remote HTTP API through
 * Retrofit. Each method builds a ReproductivoCliente proxy from the injected Retrofit instance and
 * gets a token from CognitoServicio. It passes that token with its arguments to one client call
 * and runs the call synchronously. A non-success HTTP status gives null, or false for eliminar;
 * otherwise the response body is returned as is. I/O failures are usually recorded through
 * Util.guardarError and rethrown as ServicioExcepcion, but some methods log, wrap or swallow them
 * differently.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.ReproductivoCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Reproductivo;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.ControlEntradaDatosReproductivoModelo;
import com.fennemex.vampp.modelo.ExamenReproductivoModelo;
import com.fennemex.vampp.modelo.ListaMuerteFetalModelo;
import com.fennemex.vampp.modelo.ReproductivoModelo;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioReproductivoAPI implements ServicioReproductivo {

	private static final Logger log = LoggerFactory.getLogger(ServicioReproductivoAPI.class);
	
	@Inject
	private Util util;
	
	@Inject
	@Lambda
	private Retrofit retrofit;
	
	/**
	 * Supplies the token passed as the first argument of every client call; each method asks for
	 * it again rather than keeping it in this class.
	 */
	@Inject
	private CognitoServicio cognitoServicio;

	@Override
	public Reproductivo obtenerPorId(Integer idReproductivo) {
		try{
			// A new proxy is created on every call; the HTTP method and path come from the
			// annotations on ReproductivoCliente.
			ReproductivoCliente cliente = retrofit.create(ReproductivoCliente.class);
			String token = cognitoServicio.getToken();
			// execute() blocks until the response arrives and throws IOException on a transport
			// failure; an error status does not throw and is handled by the isSuccessful check
			// below.
			Response<Reproductivo> respuesta =  cliente.obtener(token, idReproductivo).execute();
			// Any status outside 200–299, such as 404 or 500, returns null here, so the caller
			// cannot tell "not found" from a server error.
			if (!respuesta.isSuccessful()) {
				return null;
			}
			
			// The body can itself be null, for example on an empty successful response.
			return respuesta.body();
			
		}catch (Exception ex) {
			util.guardarError(ex);
			throw  new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de reproductivos", ex);
		}
	}

	@Override
	public List<Reproductivo> obtenerPorIdAnimal(Integer idAnimal) {
		try{
			ReproductivoCliente cliente = retrofit.create(ReproductivoCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<Reproductivo>> respuesta =  cliente.obtenerPorIdAnimal(token, idAnimal).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}			
			return respuesta.body();
			
		}catch (IOException ex) {
			util.guardarError(ex);
			throw  new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de reproductivos", ex);
		}
	}

	@Override
	public ReproductivoModelo obtenerPorIdExamenDiag(Integer idAnimal, String examen, Integer diag, Date fechaMenor, Date fechaMayor) {
		// Dates are sent as yyyy-MM-dd text in the JVM default time zone, so any time of day is
		// dropped. Formatting runs before the try, so a null date throws NullPointerException
		// without being recorded. A new formatter is built each time because SimpleDateFormat is
		// not thread-safe.
		String txtFechaMenor = new SimpleDateFormat("yyyy-MM-dd").format(fechaMenor);
		String txtFechaMayor = new SimpleDateFormat("yyyy-MM-dd").format(fechaMayor);
		try{
			ReproductivoCliente cliente = retrofit.create(ReproductivoCliente.class);
			String token = cognitoServicio.getToken();
			Response<ReproductivoModelo> respuesta =  cliente.obtenerPorIdExamenDiag(token, idAnimal, examen, diag, txtFechaMenor, txtFechaMayor).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}			
			return respuesta.body();
			
		}catch (IOException ex) {
			util.guardarError(ex);
			throw  new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de reproductivos", ex);
		}	
	}

	@Override
	public ReproductivoModelo obtenerPorIdAnimalFecha(Integer idAnimal, Date fechaExamen) {
		// Only the calendar day of fechaExamen reaches the API; the same null and time-zone rules
		// as the range queries apply.
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaExamen);
		try{
			ReproductivoCliente cliente = retrofit.create(ReproductivoCliente.class);
			String token = cognitoServicio.getToken();
			Response<ReproductivoModelo> respuesta =  cliente.obtenerPorIdAnimalFecha(token, idAnimal, txtFecha).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}			
			return respuesta.body();
			
		}catch (IOException ex) {
			util.guardarError(ex);
			throw  new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de reproductivos", ex);
		}
	}

	@Override
	@Transactional
	public Reproductivo guardar(Reproductivo reproductivo) {
		try{
			ReproductivoCliente cliente = retrofit.create(ReproductivoCliente.class);
			String token = cognitoServicio.getToken();
			Response<Reproductivo> respuesta =  cliente.guardar(token, reproductivo).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			
			return respuesta.body();
			
		}catch (IOException e) {
			// This path logs the record's toString() and throws BeanException instead of calling
			// guardarError and throwing ServicioExcepcion, so callers must catch a different type
			// for save failures.
			log.error("ServicioReproductivo.guardarReproductivo({})", reproductivo.toString(), e);
			throw new BeanException(e);
		}
	}

	@Override
	@Transactional
	public Reproductivo actualizar(Reproductivo reproductivo) {
		try{
			ReproductivoCliente cliente = retrofit.create(ReproductivoCliente.class);
			String token = cognitoServicio.getToken();
			Response<Reproductivo> respuesta =  cliente.actualizar(token, reproductivo).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}			
			return respuesta.body();
			
		}catch (IOException ex) {
			util.guardarError(ex);
			throw  new ServicioExcepcion("Ocurrió un error al actualizar reproductivo.", ex);
		}
	}

	@Override
	@Transactional
	public Boolean eliminar(Reproductivo reproductivo) {
		try{
			ReproductivoCliente cliente = retrofit.create(ReproductivoCliente.class);
			String token = cognitoServicio.getToken();
			// Only the id is sent, so reproductivo must be non-null; the result depends solely on
			// the HTTP status, and the Boolean in the body is not read.
			Response<Boolean> respuesta =  cliente.eliminar(token, reproductivo.getId()).execute();
			
			if (respuesta.isSuccessful()) {
				return true;
			}			
			return false;
			
		}catch (IOException ex) {
			// A transport failure is reported as false rather than thrown, which callers see the
			// same way as a refused deletion.
			util.guardarError(ex);
			return false;
		}
	}

	@Override
	public List<Reproductivo> obtenerPorFinca(Integer idFinca) {
		try{
			ReproductivoCliente cliente = retrofit.create(ReproductivoCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<Reproductivo>> respuesta =  cliente.obtenerPorFinca(token, idFinca).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			
			return respuesta.body();
			
		}catch (IOException ex) {
			// The stack trace goes to standard error and is not passed to guardarError.
			ex.printStackTrace();
			throw  new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

	@Override
	public List<ReproductivoModelo> obtenerPorIdFechas(Integer idAnimal, Date fechaMenor, Date fechaMayor) {
		String txtFechaMenor = new SimpleDateFormat("yyyy-MM-dd").format(fechaMenor);
		String txtFechaMayor = new SimpleDateFormat("yyyy-MM-dd").format(fechaMayor);
		try{
			ReproductivoCliente cliente = retrofit.create(ReproductivoCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<ReproductivoModelo>> respuesta =  cliente.obtenerPorIdFechas(token, idAnimal, txtFechaMenor, txtFechaMayor).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}			
			return respuesta.body();
			
		}catch (Exception ex) {
			util.guardarError(ex);
			throw  new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de reproductivos", ex);
		}
	}

	@Override
	public ReproductivoModelo obtenerPrenezIdFechas(Integer idAnimal, Date fechaMenor, Date fechaMayor, String orden) {
		String txtFechaMenor = new SimpleDateFormat("yyyy-MM-dd").format(fechaMenor);
		String txtFechaMayor = new SimpleDateFormat("yyyy-MM-dd").format(fechaMayor);
		try{
			ReproductivoCliente cliente = retrofit.create(ReproductivoCliente.class);
			String token = cognitoServicio.getToken();
			// orden is forwarded unchanged; its allowed values are decided by the API.
			Response<ReproductivoModelo> respuesta =  cliente.obtenerPrenezIdFechas(token, idAnimal, txtFechaMenor, txtFechaMayor, orden).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}			
			return respuesta.body();
			
		}catch (Exception ex) {
			util.guardarError(ex);
			throw  new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de reproductivos", ex);
		}
	}

	@Override
	public List<Reproductivo> obtenerPorAnimalFecha(Integer idAnimal) {
		try {
			ReproductivoCliente cliente = retrofit.create(ReproductivoCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<Reproductivo>> respuesta =  cliente.obtenerPorAnimalFecha(token, idAnimal).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}			
			// On success the body is returned; both error statuses and transport failures end in
			// null.
			return respuesta.body();
		}catch (IOException ex) {
			util.guardarError(ex);
			// Unlike most methods here, an I/O failure is recorded and swallowed, so null also
			// stands for a network error.
			return null;
		}
	}

	@Override
	public List<ControlEntradaDatosReproductivoModelo> obtenerExamenesPeriodoFinca(Date fechaInicial, Date fechaFinal) {
		String txtFechaInicial = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
		String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);
		
		try {
			ReproductivoCliente cliente = retrofit.create(ReproductivoCliente.class);
			String token = cognitoServicio.getToken();
			
			// The farm is taken from the EntradaDatos.FINCA constant, not from a parameter, so
			// every call queries that same farm.
			Response<List<ControlEntradaDatosReproductivoModelo>> respuesta =  cliente.obtenerExamenesPeriodoFinca(token, EntradaDatos.FINCA, txtFechaInicial, txtFechaFinal).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}			
			return respuesta.body();
		}catch (IOException ex) {
			ex.printStackTrace();
			throw  new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
		}
	}

	@Override
	public Date obtenerUltimaFechaAnimal(Integer idAnimal) {
		try {
			ReproductivoCliente cliente = retrofit.create(ReproductivoCliente.class);
			String token = cognitoServicio.getToken();
			
			// Turning the response body into a Date depends on the converter registered on the
			// Retrofit instance.
			Response<Date> respuesta =  cliente.obtenerUltimaFechaAnimal(token, idAnimal).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}			
			return respuesta.body();
		}catch (IOException ex) {
			util.guardarError(ex);
			throw  new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	@Override
	public List<ListaMuerteFetalModelo> obtenerMuerteFetalFechas(Date fechaMenor, Date fechaMayor, Boolean novillas,
			Boolean primerizas, Boolean tipoGrupoLote, String filtroConsulta) {
		String txtFechaMenor = new SimpleDateFormat("yyyy-MM-dd").format(fechaMenor);
		String txtFechaMayor = new SimpleDateFormat("yyyy-MM-dd").format(fechaMayor);
		try {
			ReproductivoCliente cliente = retrofit.create(ReproductivoCliente.class);
			String token = cognitoServicio.getToken();
			
			// The flags and filtroConsulta are forwarded unchanged, with the farm again fixed to
			// EntradaDatos.FINCA and the dates reduced to yyyy-MM-dd text.
			Response<List<ListaMuerteFetalModelo>> respuesta =  cliente.obtenerMuerteFetalFechas(token, EntradaDatos.FINCA, txtFechaMenor, txtFechaMayor, novillas, primerizas, tipoGrupoLote, filtroConsulta).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}			
			return respuesta.body();
		}catch (IOException ex) {
			util.guardarError(ex);
			throw  new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de reproductivos", ex);
		}
	}

	@Override
	public List<ExamenReproductivoModelo> consultarHistoriaReproductivos(Integer idAnimal) {
		try {
			ReproductivoCliente cliente = retrofit.create(ReproductivoCliente.class);
			String token = cognitoServicio.getToken();
			// Returns the exam history for one animal; an empty list and a null result mean
			// different things, since null only signals a failed status.
			Response<List<ExamenReproductivoModelo>> respuesta =  cliente.consultarHistoriaReproductivos(token, idAnimal).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}			
			return respuesta.body();
		}catch (IOException ex) {
			util.guardarError(ex);
			throw  new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de reproductivos", ex);
		}		
	}

	@Override
	public List<ControlEntradaDatosReproductivoModelo> consultarReproductivos(Integer idFinca, Boolean salidas) {
		try {
			ReproductivoCliente cliente = retrofit.create(ReproductivoCliente.class);
			String token = cognitoServicio.getToken();
			// salidas is forwarded as given, and a null Boolean is left to the client and API to
			// interpret.
			Response<List<ControlEntradaDatosReproductivoModelo>> respuesta =  cliente.consultarReproductivos(token, idFinca, salidas).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}			
			return respuesta.body();
		}catch (IOException ex) {
			util.guardarError(ex);
			throw  new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de reproductivos", ex);
		}	
	}

}
