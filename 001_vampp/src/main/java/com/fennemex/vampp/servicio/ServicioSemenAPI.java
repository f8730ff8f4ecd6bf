/*
 * Serves bull-semen records and inventory reports by forwarding each call to a remote HTTP API
 * through a Retrofit-generated SemenCliente. Every method takes the same path: it creates the
 * client proxy from the injected Retrofit, asks CognitoServicio for a token, runs the request
 * synchronously on the calling thread, and returns the response body when the status is 2xx. A
 * non-2xx status does not throw; it yields null, or 0L in obtenerTotalMovimientos. Exceptions
 * caught during the call are recorded through Util.guardarError and rethrown as ServicioExcepcion,
 * and the only state shared between calls is the three injected collaborators.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.SemenCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Semen;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.EntradaMovimientosSemenModelo;
import com.fennemex.vampp.modelo.MovimientosSemenModelo;
import com.fennemex.vampp.modelo.MovimientosSemenToroModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SemenActualModelo;
import com.fennemex.vampp.modelo.UsoSemenModelo;
import com.fennemex.vampp.util.Util;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Keeps no per-request state in fields; each call builds its own client proxy, token and date
 * formatter as locals.
 */
public class ServicioSemenAPI implements ServicioSemen {

    private static final Logger log = LoggerFactory.getLogger(ServicioSemenAPI.class);

    /**
     * Records each exception caught inside a try block, before the ServicioExcepcion is thrown, so
     * the record is made whatever the caller later does with the rethrown exception.
     */
    @Inject
    private Util util;

    /**
     * Source of every SemenCliente proxy; its base URL and converters decide where requests go and
     * how bodies such as Date, Map<Integer, Integer> and Long are decoded.
     */
    @Inject
    @Lambda
    private Retrofit retrofit;

    /**
     * Asked for a token on each call, which is passed as the first argument of every client
     * method; a failure here happens inside the try block, so it is logged and wrapped like a
     * network error.
     */
    @Inject
    private CognitoServicio cognitoServicio;

    /**
     * Looks up one record by its id. The token is fetched before execute, so a token failure sends
     * no request. A successful status with no body, such as 204, also returns null, so null does
     * not by itself mean the server rejected the call.
     */
    @Override
    public Semen obtenerPorId(Integer id) {
        try {
            final SemenCliente cliente = retrofit.create(SemenCliente.class);
            final String token = cognitoServicio.getToken();
            // execute() blocks until the response arrives and throws IOException on a network
            // failure; a Retrofit Call can be executed only once, which is why a new Call is built
            // on every invocation.
            final Response<Semen> respuesta = cliente.obtener(token, id).execute();
            // isSuccessful is true only for status codes 200 through 299; a 404 or 500 falls to
            // the else branch and returns null instead of throwing.
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            } else {
                return null;
            }
        } catch (final Exception ex) {
            // The error is recorded first and then kept as the cause of the ServicioExcepcion, so
            // the original stack trace survives the wrap.
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de padres", ex);
        }
    }

    /**
     * Same flow keyed by bull id instead of record id; a non-2xx status gives null.
     */
    @Override
    public Semen obtenerPorIdToro(final Integer idToro) {
        try {
            final SemenCliente cliente = retrofit.create(SemenCliente.class);
            final String token = cognitoServicio.getToken();
            final Response<Semen> respuesta = cliente.obtenerPorIdToro(token, idToro).execute();
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            } else {
                return null;
            }
        } catch (final Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de padres", ex);
        }
    }

    /**
     * Returns the list the server filters by bull and movement type; null, not an empty list,
     * comes back on a non-2xx status, so callers that iterate the result must check for null
     * first.
     */
    @Override
    public List<Semen> consultarPorIdToroMovimiento(final Integer idToro, final String tipoMovimiento) {
        try {
            final SemenCliente cliente = retrofit.create(SemenCliente.class);
            final String token = cognitoServicio.getToken();
            final Response<List<Semen>> respuesta = cliente.consultarPorIdToroMovimiento(token, idToro, tipoMovimiento).execute();
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            } else {
                return null;
            }
        } catch (final Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Forwards all four filters in the order received; pajillas is a Double, so fractional straw
     * counts reach the client unchanged.
     */
    @Override
    public Semen obtenerPorToroTipoDestinoPajillas(final Integer idToro, final String tipo,
            final Integer idAnimal, final Double pajillas) {
        try {
            final SemenCliente cliente = retrofit.create(SemenCliente.class);
            final String token = cognitoServicio.getToken();
            final Response<Semen> respuesta = cliente.obtenerPorToroTipoDestinoPajillas(token, idToro, tipo, idAnimal, pajillas).execute();
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            } else {
                return null;
            }
        } catch (final Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de movimientos", ex);
        }
    }

    /**
     * Only IOException is caught here, unlike the other methods; a RuntimeException from the token
     * service or the client escapes without reaching util.guardarError and without being wrapped
     * in ServicioExcepcion.
     */
    @Override
    public Semen obtenerUsoToroFechaVaca(final Integer idToro, final Date fecha, final Integer idVaca) {
        // The date is formatted before the try block, so a null fecha throws NullPointerException
        // straight to the caller, unlogged. SimpleDateFormat keeps mutable state, so a new one per
        // call keeps calls from sharing it; the pattern yields a four-digit year and two-digit
        // month and day joined by hyphens, in the JVM default time zone, and drops the time of
        // day.
        final String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            final SemenCliente cliente = retrofit.create(SemenCliente.class);
            final String token = cognitoServicio.getToken();
            final Response<Semen> respuesta = cliente.obtenerUsoToroFechaVaca(token, idToro, txtFecha, idVaca).execute();
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            } else {
                return null;
            }
        } catch (final IOException ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo el moviento por id y fecha", ex);
        }
    }

    /**
     * Same date handling as obtenerUsoToroFechaVaca, but any Exception thrown inside the try is
     * caught, logged and wrapped.
     */
    @Override
    public Semen obtenerPorIdToroFechaMovimiento(final Integer idToro, final Date fecha, final String tipo) {
        final String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            final SemenCliente cliente = retrofit.create(SemenCliente.class);
            final String token = cognitoServicio.getToken();
            final Response<Semen> respuesta = cliente.obtenerPorIdToroFechaMovimiento(token, idToro, txtFecha, tipo).execute();
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            } else {
                return null;
            }
        } catch (final Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo el moviento por id y fecha", ex);
        }
    }

    /**
     * Formats the date outside the try and sends it after tipo, matching this method's parameter
     * order; null comes back on a non-2xx status.
     */
    @Override
    public List<Semen> consultarMenorFechaPorId(final Integer idToro, final String tipo, final Date fecha) {
        final String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            final SemenCliente cliente = retrofit.create(SemenCliente.class);
            final String token = cognitoServicio.getToken();
            final Response<List<Semen>> respuesta = cliente.consultarMenorFechaPorId(token, idToro, tipo, txtFecha).execute();
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            } else {
                return null;
            }
        } catch (final Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de eventos", ex);
        }
    }

    /**
     * Single-record lookup by bull and type; null on a non-2xx status or an empty successful body.
     */
    @Override
    public Semen obtenerPrimerFiscalizacionPorToroTipo(final Integer idToro, final String tipo) {
        try {
            final SemenCliente cliente = retrofit.create(SemenCliente.class);
            final String token = cognitoServicio.getToken();
            final Response<Semen> respuesta = cliente.obtenerPrimerFiscalizacionPorToroTipo(token, idToro, tipo).execute();
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            } else {
                return null;
            }
        } catch (final Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de fiscalizaciones", ex);
        }
    }

    /**
     * The reference date comes from EntradaDatos.VALOR_FECHA, not from the system clock, so the
     * report is dated by that value; porNombre and idAgrupacion are forwarded untouched.
     */
    @Override
    public List<SemenActualModelo> consultarInventarioActual(final Integer idFinca, final Boolean porNombre, final Integer idAgrupacion) {
        final Date fechaActual = EntradaDatos.VALOR_FECHA;
        final String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            final SemenCliente cliente = retrofit.create(SemenCliente.class);
            final String token = cognitoServicio.getToken();
            final Response<List<SemenActualModelo>> respuesta = cliente.consultarInventarioActual(token, idFinca, txtFecha, porNombre, idAgrupacion).execute();
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            } else {
                return null;
            }
        } catch (final Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * The Map is decoded by Retrofit's converter from the response body; a non-2xx status yields
     * null rather than an empty map.
     */
    @Override
    public Map<Integer, Integer> consultarInventarioFecha(final Integer idFinca, final Date fecha) {
        final String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            final SemenCliente cliente = retrofit.create(SemenCliente.class);
            final String token = cognitoServicio.getToken();
            final Response<Map<Integer, Integer>> respuesta = cliente.consultarInventarioFecha(token, idFinca, txtFecha).execute();
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            } else {
                return null;
            }
        } catch (final Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Both bounds are formatted outside the try, so either being null throws before any request is
     * built; no check compares fechaInicial with fechaFinal, so the server receives them as given.
     */
    @Override
    public List<UsoSemenModelo> consultarUsoPeriodo(final Integer idFinca, final Date fechaInicial, final Date fechaFinal) {
        final String txtFechaInicial = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
        final String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);
        try {
            final SemenCliente cliente = retrofit.create(SemenCliente.class);
            final String token = cognitoServicio.getToken();
            final Response<List<UsoSemenModelo>> respuesta = cliente.consultarUsoPeriodo(token, idFinca, txtFechaInicial, txtFechaFinal).execute();
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            } else {
                return null;
            }
        } catch (final Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Same period handling as consultarUsoPeriodo, returning movement rows instead of usage rows.
     */
    @Override
    public List<MovimientosSemenModelo> consultarMovimientosPeriodo(final Integer idFinca, final Date fechaInicial, final Date fechaFinal) {
        final String txtFechaInicial = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
        final String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);
        try {
            final SemenCliente cliente = retrofit.create(SemenCliente.class);
            final String token = cognitoServicio.getToken();
            final Response<List<MovimientosSemenModelo>> respuesta = cliente.consultarMovimientosPeriodo(token, idFinca, txtFechaInicial, txtFechaFinal).execute();
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            } else {
                return null;
            }
        } catch (final Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * The Date body is produced by the configured converter from whatever the server sends; null
     * covers both a non-2xx status and an empty successful body.
     */
    @Override
    public Date primeraFechaFiscalizacion(final Integer idFinca) {
        try {
            final SemenCliente cliente = retrofit.create(SemenCliente.class);
            final String token = cognitoServicio.getToken();
            final Response<Date> respuesta = cliente.primeraFechaFiscalizacion(token, idFinca).execute();
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            } else {
                return null;
            }
        } catch (final Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * The formatted date travels between idFinca and tipo in the client call; a null fecha fails
     * in the formatter before the try.
     */
    @Override
    public List<EntradaMovimientosSemenModelo> obtenerMovimientosPorFecha(final Integer idFinca, final Date fecha, final String tipo) {
        final String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            final SemenCliente cliente = retrofit.create(SemenCliente.class);
            final String token = cognitoServicio.getToken();
            final Response<List<EntradaMovimientosSemenModelo>> respuesta = cliente.obtenerMovimientosPorFecha(token, idFinca, txtFecha, tipo).execute();
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            } else {
                return null;
            }
        } catch (final Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * The Integer result is null on a non-2xx status, so unboxing it into an int at the caller
     * would throw NullPointerException.
     */
    @Override
    public Integer obtenerTotalToroFecha(final Integer idToro, final Date fecha) {
        final String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            final SemenCliente cliente = retrofit.create(SemenCliente.class);
            final String token = cognitoServicio.getToken();
            final Response<Integer> respuesta = cliente.obtenerTotalToroFecha(token, idToro, txtFecha).execute();
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            } else {
                return null;
            }
        } catch (final Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Forwards farm id, type and the porNombre flag as received; null on a non-2xx status.
     */
    @Override
    public List<Seleccion> obtenerTorosPorMovimiento(final Integer idFinca, final String tipo, final Boolean porNombre) {
        try {
            final SemenCliente cliente = retrofit.create(SemenCliente.class);
            final String token = cognitoServicio.getToken();
            final Response<List<Seleccion>> respuesta = cliente.obtenerTorosPorMovimiento(token, idFinca, tipo, porNombre).execute();
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            } else {
                return null;
            }
        } catch (final Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Forwards bull id and type; null on a non-2xx status.
     */
    @Override
    public List<Seleccion> obtenerFechasToroMovimiento(final Integer idToro, final String tipo) {
        try {
            final SemenCliente cliente = retrofit.create(SemenCliente.class);
            final String token = cognitoServicio.getToken();
            final Response<List<Seleccion>> respuesta = cliente.obtenerFechasToroMovimiento(token, idToro, tipo).execute();
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            } else {
                return null;
            }
        } catch (final Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Sends only the bull id and type; the call is wrapped over two lines but is the same
     * synchronous execute.
     */
    @Override
    public List<EntradaMovimientosSemenModelo> obtenerMovimientosToroFecha(final Integer idToro, final String tipo) {
        try {
            final SemenCliente cliente = retrofit.create(SemenCliente.class);
            final String token = cognitoServicio.getToken();
            final Response<List<EntradaMovimientosSemenModelo>> respuesta = cliente.obtenerMovimientosToroFecha(token, idToro,
                    tipo).execute();
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            } else {
                return null;
            }
        } catch (final Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * The only method whose non-2xx fallback is 0L instead of null, so a 404 and a real count of
     * zero look the same to the caller; a 2xx response with an empty body still returns null.
     */
    @Override
    public Long obtenerTotalMovimientos(final Integer idToro, final String tipo) {
        try {
            final SemenCliente cliente = retrofit.create(SemenCliente.class);
            final String token = cognitoServicio.getToken();
            final Response<Long> respuesta = cliente.obtenerTotalMovimientos(token, idToro, tipo).execute();
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            } else {
                return 0L;
            }
        } catch (final Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * The cast runs before the try, so a non-Semen argument throws ClassCastException that is
     * neither logged nor wrapped. The whole record is sent, and the result is the decoded response
     * body, or null on a non-2xx status.
     */
    @Override
    public Semen guardar(final Object object) {
        final Semen semen = (Semen) object;
        try {
            final SemenCliente cliente = retrofit.create(SemenCliente.class);
            final String token = cognitoServicio.getToken();
            final Response<Semen> respuesta = cliente.guardar(token, semen).execute();
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            } else {
                return null;
            }
        } catch (final Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error guardando lote", ex);
        }
    }

    /**
     * Same cast rule as guardar; the full record is sent for update and the decoded body, or null,
     * is returned.
     */
    @Override
    public Semen actualizar(final Object object) {
        final Semen semen = (Semen) object;
        try {
            final SemenCliente cliente = retrofit.create(SemenCliente.class);
            final String token = cognitoServicio.getToken();
            final Response<Semen> respuesta = cliente.actualizar(token, semen).execute();
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            } else {
                return null;
            }
        } catch (final Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error al actualizar la finca", ex);
        }
    }

    /**
     * A null object passes the cast but fails at semen.getId() inside the try, so it is logged and
     * wrapped. The Boolean result is null on a non-2xx status, so unboxing it directly would
     * throw.
     */
    @Override
    public Boolean eliminar(final Object object) {
        final Semen semen = (Semen) object;
        try {
            final SemenCliente cliente = retrofit.create(SemenCliente.class);
            final String token = cognitoServicio.getToken();
            // Only the id leaves this service; the rest of the Semen fields are not sent for
            // deletion.
            final Response<Boolean> respuesta = cliente.eliminar(token, semen.getId()).execute();
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            } else {
                return null;
            }
        } catch (final Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error eliminando el movimiento", ex);
        }
    }

    /**
     * Returns the server's movement list for one bull; null on a non-2xx status, and any exception
     * is logged and wrapped like the other calls.
     */
    @Override
    public List<MovimientosSemenToroModelo> obtenerMovimientosPorIdToro(final Integer idToro) {
        try {
            final SemenCliente cliente = retrofit.create(SemenCliente.class);
            final String token = cognitoServicio.getToken();
            final Response<List<MovimientosSemenToroModelo>> respuesta = cliente.obtenerMovimientosPorIdToro(token, idToro).execute();
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            } else {
                return null;
            }
        } catch (final Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error eliminando el movimiento", ex);
        }
    }

}
