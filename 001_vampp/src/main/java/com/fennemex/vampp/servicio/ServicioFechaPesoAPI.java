/*
 * Serves the weight-date operations by calling a remote HTTP API through Retrofit rather than a
 * database. Each method builds a FechaPesoCliente proxy from the injected Retrofit, fetches a
 * token from CognitoServicio, runs the call synchronously and returns the deserialized body. A
 * non-2xx status yields null rather than an exception. Any thrown exception is first recorded
 * through Util.guardarError and then rethrown wrapped: ServicioExcepcion for the queries, and
 * BeanException after logging for save, update and delete. Dates are sent as yyyy-MM-dd text, and
 * the farm comes from EntradaDatos.FINCA except in obtenerFechas and obtenerPorId.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.FechaPesoCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.FechaPeso;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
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
 * Implements the same ServicioFechaPeso contract as ServicioFechaPesoBD, so either can be bound
 * without changing callers, but failures surface differently: this one returns null for any
 * unsuccessful HTTP status.
 */
public class ServicioFechaPesoAPI implements ServicioFechaPeso {
    private static final Logger log = LoggerFactory.getLogger(ServicioFechaPesoAPI.class);

    /**
     * A new FechaPesoCliente proxy is created from this instance on every call, so no client
     * object is kept between calls.
     */
    @Inject
    @Lambda
    private Retrofit retrofit;

    @Inject
    private CognitoServicio cognitoServicio;

    @Inject
    private Util util;

    @Override
    public Date obtenerFechaUltimoRegistro(Date fechaRegistro) {
        // Formatting happens before the try, so a null fechaRegistro throws NullPointerException
        // that is neither recorded by guardarError nor wrapped; the text keeps only the day, in
        // the JVM default time zone, and drops the time of day.
        String txtFechaRegistro = new SimpleDateFormat("yyyy-MM-dd").format(fechaRegistro);

        try {
            FechaPesoCliente cliente = retrofit.create(FechaPesoCliente.class);
            // A token is requested on every call; if getToken throws, the catch below records and
            // wraps it like any network error.
            String token = cognitoServicio.getToken();
            Response<Date> respuesta = cliente.obtenerFechaUltimoRegistro(token,
                                                                          EntradaDatos.FINCA,
                                                                          txtFechaRegistro)
                                              .execute();

            // Any status outside 200-299 becomes null, and a 2xx with an empty body also yields
            // null through body(), so callers must null-check both cases.
            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            // The error is recorded before rethrowing, so it is kept even if the caller catches
            // and ignores the ServicioExcepcion.
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    @Override
    public Date obtenerUltimaFechaRegistrada() {
        try {
            FechaPesoCliente cliente = retrofit.create(FechaPesoCliente.class);
            String token = cognitoServicio.getToken();
            Response<Date> respuesta = cliente.obtenerUltimaFechaRegistrada(token, EntradaDatos.FINCA)
                                              .execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    @Override
    public List<Seleccion> obtenerFechas(Integer idFinca, String sexo, String seleccion) {
        try {

            FechaPesoCliente cliente = retrofit.create(FechaPesoCliente.class);
            String token = cognitoServicio.getToken();
            // Unlike the other reads here, the farm id comes from the caller instead of
            // EntradaDatos.FINCA, and sexo and seleccion are forwarded unchanged for the server to
            // interpret.
            Response<List<Seleccion>> respuesta = cliente.obtenerFechas(token,idFinca,sexo,seleccion).execute();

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
    public FechaPeso obtenerPorId(Integer id) {
        try {
            FechaPesoCliente cliente = retrofit.create(FechaPesoCliente.class);
            String token = cognitoServicio.getToken();
            // Looks the record up by id only, with no farm filter sent.
            Response<FechaPeso> respuesta = cliente.obtener(token, id).execute();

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
    public FechaPeso obtenerPorFecha(Date fecha, String sexo){
        // Same day-only yyyy-MM-dd formatting as above, also outside the try, so a null fecha
        // escapes unwrapped.
        String txtFecha=new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {

            FechaPesoCliente cliente = retrofit.create(FechaPesoCliente.class);
            String token = cognitoServicio.getToken();
            Response<FechaPeso> respuesta = cliente.obtenerPorFecha(token, EntradaDatos.FINCA, txtFecha, sexo).execute();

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
    public FechaPeso guardar(Object object) {
        // The cast sits outside the try, so passing anything other than a FechaPeso throws
        // ClassCastException without being recorded or wrapped.
        FechaPeso fechaPeso=(FechaPeso)object;

        try {
            FechaPesoCliente cliente = retrofit.create(FechaPesoCliente.class);
            String token = cognitoServicio.getToken();
            Response<FechaPeso> respuesta = cliente.guardar(token, fechaPeso).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            // Logs the entity's toString together with the stack trace before wrapping the cause
            // in BeanException.
            log.error("ServicioFechaPeso.guardarFechaPeso({})",
                      fechaPeso.toString(), ex);
            throw new BeanException(ex);
        }
    }

    @Override
    @Transactional
    public FechaPeso actualizar(Object object) {
        FechaPeso fechaPeso=(FechaPeso) object;

        try {
            FechaPesoCliente cliente = retrofit.create(FechaPesoCliente.class);
            String token = cognitoServicio.getToken();
            Response<FechaPeso> respuesta = cliente.actualizar(token, fechaPeso).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            log.error("ServicioFechaPeso.actualizar({})", object.toString(), ex);
            throw new BeanException(ex);
        }
    }

    @Override
    @Transactional
    public Boolean eliminar(Object object) {
        // Only the id of the cast entity is sent to the delete call; the rest of the object is not
        // used.
        FechaPeso fechaPeso=(FechaPeso) object;
        try {
            FechaPesoCliente cliente = retrofit.create(FechaPesoCliente.class);
            String token = cognitoServicio.getToken();
            Response<Boolean> respuesta = cliente.eliminar(token, fechaPeso.getId()).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            // The Boolean comes straight from the response body and can be null even on a 2xx
            // status.
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            log.error("ServicioFechaPeso.eliminar({})", object.toString(), ex);
            throw new BeanException(ex);
        }
    }
}
