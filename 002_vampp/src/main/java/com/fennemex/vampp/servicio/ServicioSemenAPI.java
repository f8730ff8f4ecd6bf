/*
 * Implements ServicioSemen as a thin client over a remote HTTP service. Each method builds a
 * SemenCliente proxy from the injected Retrofit instance, gets a token from CognitoServicio, makes
 * one synchronous call and returns the decoded body. Dates are turned into yyyy-MM-dd text before
 * sending, and the save, update and delete methods cast their Object argument to Semen. A non-2xx
 * reply yields null in every method except obtenerTotalMovimientos, which yields 0. When a call
 * throws (only an IOException in obtenerUsoToroFechaVaca), the method prints the stack trace,
 * snapshots the object's declared fields as text, opens the e-mail window with both, then rethrows
 * as ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.SemenCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Semen;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.EntradaMovimientosSemenModelo;
import com.fennemex.vampp.modelo.MovimientosSemenModelo;
import com.fennemex.vampp.modelo.MovimientosSemenToroModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SemenActualModelo;
import com.fennemex.vampp.modelo.UsoSemenModelo;
import com.fennemex.vampp.util.VentanaUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Collaborators arrive by field injection, so an instance built with new has null fields and its
 * first call ends in a NullPointerException rather than a ServicioExcepcion. That holds whether
 * the failure starts in retrofit.create or in ventanaUtil.mostrar inside the catch block.
 */
public class ServicioSemenAPI implements ServicioSemen {

	/**
	 * Though static, it is a declared field, so its text form lands in each error snapshot under
	 * the key "log".
	 */
	private static final Logger log = LoggerFactory.getLogger(ServicioSemenAPI.class);

	/**
	 * Used only on the failure path, to open the e-mail window from every catch block.
	 */
	@Inject
	private VentanaUtil ventanaUtil;

	@Inject
	@Lambda
	private Retrofit retrofit;

	/**
	 * Asked for a token on every call and never cached here, so each request carries whatever
	 * getToken returns at that moment.
	 */
	@Inject
	private CognitoServicio cognitoServicio;

	/**
	 * Fetches one Semen by its own id. The result is null both for a non-2xx status and for a 2xx
	 * reply with no body, so the return value alone doesn't separate those two cases.
	 */
	@Override
	public Semen obtenerPorId(Integer id) {
		// Proxy creation, token lookup, the request and decoding all sit inside the try. A failing
		// token lookup or a decoding error therefore takes the same e-mail-window path as a
		// network IOException.
		try {
			// retrofit.create builds a fresh proxy for the interface on every call; no client is
			// kept in a field between calls.
			SemenCliente cliente = retrofit.create(SemenCliente.class);
			String token = cognitoServicio.getToken();
			// execute() runs the request synchronously on the calling thread, so the caller blocks
			// until a reply or an IOException arrives.
			Response<Semen> respuesta = cliente.obtener(token, id).execute();
			// isSuccessful is true only for status codes 200 to 299. Any other status, such as 404
			// or 500, returns null here without opening the error window or throwing.
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			// The stack trace goes to standard error, not through the logger field.
			ex.printStackTrace();
			// Snapshot of this object's declared fields: each field name maps to String.valueOf of
			// its value. A null field therefore becomes the text "null" rather than a missing
			// entry.
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					// A field whose read fails is skipped silently. The map may then hold fewer
					// entries than there are fields, and a failure here never replaces the
					// original exception.
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ignored) {

				}
			});
			// The window is shown before the rethrow, so the caller sees the ServicioExcepcion
			// only after ventanaUtil.mostrar returns. If mostrar itself throws, that exception
			// escapes instead.
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
						{
							// The anonymous HashMap subclass fills its entries in an instance
							// initializer. The window gets the original exception under EXCEPCION
							// and the field snapshot under VARIABLES.
							put("EXCEPCION", ex);
							put("VARIABLES", variables);
						}
					});
			// The original exception is kept as the cause, so callers can still inspect the
			// IOException or decoding error behind the wrap.
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de padres", ex);
		}
	}

	/**
	 * Looks up a single Semen by idToro rather than by its own id. Only one body is decoded, so
	 * whatever single record the server returns is the result.
	 */
	@Override
	public Semen obtenerPorIdToro(Integer idToro) {
		try {
			SemenCliente cliente = retrofit.create(SemenCliente.class);
			String token = cognitoServicio.getToken();
			Response<Semen> respuesta = cliente.obtenerPorIdToro(token, idToro).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ignored) {

				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
						{
							put("EXCEPCION", ex);
							put("VARIABLES", variables);
						}
					});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de padres", ex);
		}
	}

	/**
	 * On a non-2xx status this returns null, not an empty list, so callers need a null check
	 * before iterating.
	 */
	@Override
	public List<Semen> consultarPorIdToroMovimiento(Integer idToro, String tipoMovimiento) {
		try {
			SemenCliente cliente = retrofit.create(SemenCliente.class);
			String token = cognitoServicio.getToken();
			// tipoMovimiento is sent as given; nothing on this side checks it against a fixed set
			// of values.
			Response<List<Semen>> respuesta = cliente.consultarPorIdToroMovimiento(token, idToro, tipoMovimiento)
					.execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ignored) {

				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
						{
							put("EXCEPCION", ex);
							put("VARIABLES", variables);
						}
					});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
		}
	}

	/**
	 * After the token, the filters go in the order idToro, tipo, idAnimal, pajillas. idToro and
	 * idAnimal are both Integer, so swapping them at a call site still compiles but queries the
	 * wrong values.
	 */
	@Override
	public Semen obtenerPorToroTipoDestinoPajillas(Integer idToro, String tipo, Integer idAnimal, Double pajillas) {
		try {
			SemenCliente cliente = retrofit.create(SemenCliente.class);
			String token = cognitoServicio.getToken();
			Response<Semen> respuesta = cliente
					.obtenerPorToroTipoDestinoPajillas(token, idToro, tipo, idAnimal, pajillas).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ignored) {

				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
						{
							put("EXCEPCION", ex);
							put("VARIABLES", variables);
						}
					});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de movimientos", ex);
		}
	}

	/**
	 * Unlike the other methods, this one catches only IOException. A RuntimeException from the
	 * token lookup or from decoding reaches the caller directly, with no error window and no
	 * ServicioExcepcion wrap.
	 */
	@Override
	public Semen obtenerUsoToroFechaVaca(Integer id, Date fechaDesde, Integer idAnimal) {
		// The date is formatted before the try, so a null fechaDesde throws NullPointerException
		// from format without reaching the catch. A new SimpleDateFormat is made per call; that
		// class is not thread-safe, and this way no instance is shared. The pattern gives a
		// four-digit year, month and day joined by hyphens, in the JVM default time zone.
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaDesde);

		try {
			SemenCliente cliente = retrofit.create(SemenCliente.class);
			String token = cognitoServicio.getToken();
			Response<Semen> respuesta = cliente.obtenerUsoToroFechaVaca(token, id, txtFecha, idAnimal).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (IOException ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ignored) {

				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
						{
							put("EXCEPCION", ex);
							put("VARIABLES", variables);
						}
					});
			throw new ServicioExcepcion("Ocurrió un error obteniendo el moviento por id y fecha", ex);
		}
	}

	/**
	 * Same shape as obtenerUsoToroFechaVaca, but with a movement type in place of an animal id. It
	 * also catches any Exception, so runtime failures open the error window here.
	 */
	@Override
	public Semen obtenerPorIdToroFechaMovimiento(Integer idToro, Date fechaDesde, String movimiento) {
		// Only the calendar day survives formatting; any time of day is dropped. Two Date values
		// on the same local day therefore send identical text.
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaDesde);

		try {
			SemenCliente cliente = retrofit.create(SemenCliente.class);
			String token = cognitoServicio.getToken();
			Response<Semen> respuesta = cliente.obtenerPorIdToroFechaMovimiento(token, idToro, txtFecha, movimiento)
					.execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ignored) {

				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
						{
							put("EXCEPCION", ex);
							put("VARIABLES", variables);
						}
					});
			throw new ServicioExcepcion("Ocurrió un error obteniendo el moviento por id y fecha", ex);
		}
	}

	/**
	 * The date is the last parameter here and is also sent last, after tipoMovimiento, matching
	 * the client call's order.
	 */
	@Override
	public List<Semen> consultarMenorFechaPorId(Integer idToro, String tipoMovimiento, Date fechaDesde) {
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaDesde);
		try {
			SemenCliente cliente = retrofit.create(SemenCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<Semen>> respuesta = cliente.consultarMenorFechaPorId(token, idToro, tipoMovimiento, txtFecha)
					.execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ignored) {

				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
						{
							put("EXCEPCION", ex);
							put("VARIABLES", variables);
						}
					});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de eventos", ex);
		}
	}

	/**
	 * Returns one Semen for the given id and movement type, or null on a non-2xx reply. No date is
	 * sent, so the server alone decides which record comes back.
	 */
	@Override
	public Semen obtenerPrimerFiscalizacionPorToroTipo(Integer id, String tipoMovimiento) {
		try {
			SemenCliente cliente = retrofit.create(SemenCliente.class);
			String token = cognitoServicio.getToken();
			Response<Semen> respuesta = cliente.obtenerPrimerFiscalizacionPorToroTipo(token, id, tipoMovimiento)
					.execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ignored) {

				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
						{
							put("EXCEPCION", ex);
							put("VARIABLES", variables);
						}
					});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de fiscalizaciones", ex);
		}
	}

	/**
	 * The reference day comes from EntradaDatos.VALOR_FECHA, not from a parameter, so callers
	 * cannot choose the day through this method. consultarInventarioFecha takes the date
	 * explicitly.
	 */
	@Override
	public List<SemenActualModelo> consultarInventarioActual(Integer idFinca, Boolean porNombre,
			Integer idAgrupacion) {
		Date fechaActual = EntradaDatos.VALOR_FECHA;
		// Formatting happens outside the try, so a null VALOR_FECHA surfaces as a
		// NullPointerException with no error window.
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
		try {
			SemenCliente cliente = retrofit.create(SemenCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<SemenActualModelo>> respuesta = cliente
					.consultarInventarioActual(token, idFinca, txtFecha, porNombre, idAgrupacion).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ignored) {

				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
						{
							put("EXCEPCION", ex);
							put("VARIABLES", variables);
						}
					});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	/**
	 * Returns the map decoded from the reply, with Integer keys and Integer values. A non-2xx
	 * reply gives null, not an empty map.
	 */
	@Override
	public Map<Integer, Integer> consultarInventarioFecha(Integer idFinca, Date fechaInicial) {
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
		try {
			SemenCliente cliente = retrofit.create(SemenCliente.class);
			String token = cognitoServicio.getToken();
			Response<Map<Integer, Integer>> respuesta = cliente.consultarInventarioFecha(token, idFinca, txtFecha)
					.execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ignored) {

				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
						{
							put("EXCEPCION", ex);
							put("VARIABLES", variables);
						}
					});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	/**
	 * Both ends of the period are formatted the same way and sent as separate values. Nothing here
	 * checks that fechaInicial is not after fechaFinal, so an inverted range goes to the server
	 * unchanged.
	 */
	@Override
	public List<UsoSemenModelo> consultarUsoPeriodo(Integer idFinca, Date fechaInicial, Date fechaFinal) {
		// One formatter is created per date, and a null in either date throws before any request
		// is made.
		String txtFechaInicial = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
		String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);
		try {
			SemenCliente cliente = retrofit.create(SemenCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<UsoSemenModelo>> respuesta = cliente
					.consultarUsoPeriodo(token, idFinca, txtFechaInicial, txtFechaFinal).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ignored) {

				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
						{
							put("EXCEPCION", ex);
							put("VARIABLES", variables);
						}
					});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	/**
	 * Uses the same period encoding as consultarUsoPeriodo, but the reply is decoded into
	 * MovimientosSemenModelo rows instead of UsoSemenModelo rows.
	 */
	@Override
	public List<MovimientosSemenModelo> consultarMovimientosPeriodo(Integer idFinca, Date fechaInicial,
			Date fechaFinal) {
		String txtFechaInicial = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
		String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);
		try {
			SemenCliente cliente = retrofit.create(SemenCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<MovimientosSemenModelo>> respuesta = cliente
					.consultarMovimientosPeriodo(token, idFinca, txtFechaInicial, txtFechaFinal).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ignored) {

				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
						{
							put("EXCEPCION", ex);
							put("VARIABLES", variables);
						}
					});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	/**
	 * Here the reply body itself is a Date, so parsing it depends on the Retrofit converter's date
	 * handling, not on the yyyy-MM-dd pattern used when sending dates. A non-2xx status returns
	 * null.
	 */
	@Override
	public Date primeraFechaFiscalizacion(Integer idFinca) {
		try {
			SemenCliente cliente = retrofit.create(SemenCliente.class);
			String token = cognitoServicio.getToken();
			Response<Date> respuesta = cliente.primeraFechaFiscalizacion(token, idFinca).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ignored) {

				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
						{
							put("EXCEPCION", ex);
							put("VARIABLES", variables);
						}
					});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	/**
	 * Sends idFinca, one formatted day and tipo, in that order, and returns the decoded rows or
	 * null.
	 */
	@Override
	public List<EntradaMovimientosSemenModelo> obtenerMovimientosPorFecha(Integer idFinca, Date fechaInicial,
			String tipo) {
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
		try {
			SemenCliente cliente = retrofit.create(SemenCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<EntradaMovimientosSemenModelo>> respuesta = cliente
					.obtenerMovimientosPorFecha(token, idFinca, txtFecha, tipo).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ignored) {

				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
						{
							put("EXCEPCION", ex);
							put("VARIABLES", variables);
						}
					});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	/**
	 * The total arrives as an Integer body, and a non-2xx status returns null. A caller that
	 * unboxes the result into an int would then get a NullPointerException.
	 */
	@Override
	public Integer obtenerTotalToroFecha(Integer idToro, Date fechaInicial) {
		String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
		try {
			SemenCliente cliente = retrofit.create(SemenCliente.class);
			String token = cognitoServicio.getToken();
			Response<Integer> respuesta = cliente.obtenerTotalToroFecha(token, idToro, txtFecha).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ignored) {

				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
						{
							put("EXCEPCION", ex);
							put("VARIABLES", variables);
						}
					});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	/**
	 * porNombre is forwarded unchanged, and the returned list is passed back exactly as decoded,
	 * with no sorting or filtering here.
	 */
	@Override
	public List<Seleccion> obtenerTorosPorMovimiento(Integer idFinca, String tipo, Boolean porNombre) {
		try {
			SemenCliente cliente = retrofit.create(SemenCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<Seleccion>> respuesta = cliente
					.obtenerTorosPorMovimiento(token, idFinca, tipo, porNombre).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ignored) {

				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
						{
							put("EXCEPCION", ex);
							put("VARIABLES", variables);
						}
					});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	/**
	 * Returns Seleccion entries for one idToro and type. The contents are returned as decoded,
	 * with no conversion to Date values on this side.
	 */
	@Override
	public List<Seleccion> obtenerFechasToroMovimiento(Integer idToro, String tipo) {
		try {
			SemenCliente cliente = retrofit.create(SemenCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<Seleccion>> respuesta = cliente.obtenerFechasToroMovimiento(token, idToro, tipo).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ignored) {

				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
						{
							put("EXCEPCION", ex);
							put("VARIABLES", variables);
						}
					});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	/**
	 * Returns the same row type as obtenerMovimientosPorFecha but takes no date parameter. Any
	 * date selection is left to the server, and only idToro and tipo are sent.
	 */
	@Override
	public List<EntradaMovimientosSemenModelo> obtenerMovimientosToroFecha(Integer idToro, String tipo) {
		try {
			SemenCliente cliente = retrofit.create(SemenCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<EntradaMovimientosSemenModelo>> respuesta = cliente
					.obtenerMovimientosToroFecha(token, idToro, tipo).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ignored) {

				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
						{
							put("EXCEPCION", ex);
							put("VARIABLES", variables);
						}
					});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	/**
	 * This is the only method whose non-2xx result is not null: a failed status returns 0L, so
	 * callers cannot tell a zero count from a rejected request. A 2xx reply with no body still
	 * returns null.
	 */
	@Override
	public Long obtenerTotalMovimientos(Integer idToro, String tipo) {
		try {
			SemenCliente cliente = retrofit.create(SemenCliente.class);
			String token = cognitoServicio.getToken();
			Response<Long> respuesta = cliente.obtenerTotalMovimientos(token, idToro, tipo).execute();
			if (respuesta.isSuccessful()) {
				return respuesta.body();
			}
			return 0L;
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ignored) {

				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
						{
							put("EXCEPCION", ex);
							put("VARIABLES", variables);
						}
					});
			throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
		}
	}

	/**
	 * The Object parameter comes from the ServicioSemen signature and is cast to Semen before the
	 * try. Another type therefore throws ClassCastException directly, without the error window. A
	 * null argument passes the cast.
	 */
	@Override
	public Semen guardar(Object objecto) {
		Semen semen = (Semen) objecto;
		try {
			SemenCliente cliente = retrofit.create(SemenCliente.class);
			String token = cognitoServicio.getToken();
			// The result is the server's decoded reply, not the argument object. Any values the
			// server sets appear only on the returned instance, because the argument is not
			// updated here.
			Response<Semen> respuesta = cliente.guardar(token, semen).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ignored) {

				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
						{
							put("EXCEPCION", ex);
							put("VARIABLES", variables);
						}
					});
			throw new ServicioExcepcion("Ocurrió un error guardando lote", ex);
		}
	}

	/**
	 * Same flow as guardar, through the client's actualizar call. It also returns the decoded
	 * reply and leaves the argument object as it was.
	 */
	@Override
	public Semen actualizar(Object objecto) {
		Semen semen = (Semen) objecto;
		try {
			SemenCliente cliente = retrofit.create(SemenCliente.class);
			String token = cognitoServicio.getToken();
			Response<Semen> respuesta = cliente.actualizar(token, semen).execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ignored) {

				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
						{
							put("EXCEPCION", ex);
							put("VARIABLES", variables);
						}
					});
			throw new ServicioExcepcion("Ocurrió un error al actualizar la finca", ex);
		}
	}

	/**
	 * Only the id of the cast Semen is sent. getId() is read inside the try, so a null argument
	 * raises a NullPointerException there, which opens the error window and is rethrown as
	 * ServicioExcepcion.
	 */
	@Override
	public Boolean eliminar(Object objecto) {
		Semen semen = (Semen) objecto;
		try {
			SemenCliente cliente = retrofit.create(SemenCliente.class);
			String token = cognitoServicio.getToken();
			Response<Boolean> respuesta = cliente.eliminar(token, semen.getId()).execute();
			// Because the return type is Boolean, a non-2xx status gives null, distinct from a
			// false body sent by the server. Unboxing the result straight into boolean would throw
			// on null.
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ignored) {

				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
						{
							put("EXCEPCION", ex);
							put("VARIABLES", variables);
						}
					});
			throw new ServicioExcepcion("Ocurrió un error eliminando el movimiento", ex);
		}
	}

	/**
	 * Lists MovimientosSemenToroModelo rows for one idToro, with no type or date filter, and
	 * returns null on a non-2xx reply.
	 */
	@Override
	public List<MovimientosSemenToroModelo> obtenerMovimientosPorIdToro(Integer idToro) {
		try {
			SemenCliente cliente = retrofit.create(SemenCliente.class);
			String token = cognitoServicio.getToken();
			Response<List<MovimientosSemenToroModelo>> respuesta = cliente.obtenerMovimientosPorIdToro(token, idToro)
					.execute();
			if (!respuesta.isSuccessful()) {
				return null;
			}
			return respuesta.body();
		} catch (Exception ex) {
			ex.printStackTrace();
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception ignored) {

				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico",
					EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
						{
							put("EXCEPCION", ex);
							put("VARIABLES", variables);
						}
					});
			// This message is the same text eliminar uses, so the ServicioExcepcion text alone
			// does not show which call failed; the attached cause and the printed stack trace do.
			throw new ServicioExcepcion("Ocurrió un error eliminando el movimiento", ex);
		}
	}

}
