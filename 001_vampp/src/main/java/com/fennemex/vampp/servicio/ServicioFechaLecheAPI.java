/*
 * Serves ServicioFechaLeche by calling a remote HTTP API through Retrofit rather than a local
 * database. Every method creates a FechaLecheCliente from the injected `@Lambda` Retrofit instance
 * and gets a token from CognitoServicio. It then runs the call synchronously with `execute()` and
 * returns the decoded body. A response outside the success range gives null with nothing recorded.
 * Exceptions are recorded through util.guardarError and rethrown as ServicioExcepcion or
 * BeanException, except in actualizar and eliminar, which return null instead.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.FechaLecheCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.entidad.FechaLeche;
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

public class ServicioFechaLecheAPI implements ServicioFechaLeche {

    /**
     * Only guardar writes to this logger.
     */
    private static final Logger log = LoggerFactory.getLogger(ServicioFechaLecheAPI.class);

    @Inject
    private Util util;

    @Inject
    @Lambda
    private Retrofit retrofit;

    @Inject
    private CognitoServicio cognitoServicio;

    @Override
    public Double obtenerPDCPromedio(Integer idFinca, Date fecha, Integer razaGrande) {

        // The date is formatted as year-month-day outside the try. A null fecha throws
        // NullPointerException here, skips guardarError and reaches the caller unwrapped.
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {

            // `retrofit.create` builds a fresh client proxy on each call, so nothing is reused
            // between requests.
            FechaLecheCliente cliente = retrofit.create(FechaLecheCliente.class);
            // A token is requested for each request and passed as the first argument.
            String token = cognitoServicio.getToken();
            Response<Double> respuesta =
                    cliente.obtenerPDCPromedio(token, idFinca, txtFecha, razaGrande).execute();
            // `isSuccessful` accepts statuses 200 to 299. Any other status, such as 404 or 500,
            // returns null and records nothing.
            if (!respuesta.isSuccessful()) {
                return null;
            }
            // A successful response with no content gives a null body, so null can also mean
            // success here.
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    @Override
    @Transactional
    public FechaLeche guardar(Object object) {

        // The cast is outside the try, so a non-FechaLeche argument throws ClassCastException
        // without being recorded.
        FechaLeche fechaLeche = (FechaLeche) object;
        try {

            FechaLecheCliente cliente = retrofit.create(FechaLecheCliente.class);

            String token = cognitoServicio.getToken();
            Response<FechaLeche> respuesta = cliente.guardar(token, fechaLeche).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            // The argument's toString is logged alongside the error already recorded by
            // guardarError.
            log.error("ServicioFechaLeche.guardar({})", object.toString(), ex);
            throw new BeanException(ex);
        }
    }

    @Override
    public List<FechaLeche> obtenerPorFinca(Integer idFinca) {

        try {

            FechaLecheCliente cliente = retrofit.create(FechaLecheCliente.class);

            String token = cognitoServicio.getToken();
            Response<List<FechaLeche>> respuesta =
                    cliente.obtenerPorFinca(token, idFinca).execute();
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
    public FechaLeche obtenerUltimaFechaLechePorFinca(Integer idFinca) {

        try {

            FechaLecheCliente cliente = retrofit.create(FechaLecheCliente.class);

            String token = cognitoServicio.getToken();
            Response<FechaLeche> respuesta =
                    cliente.obtenerUltimaFechaLechePorFinca(token, idFinca).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * The Seleccion list arrives already built in the response body. The local-database version
     * builds it from entities instead.
     */
    @Override
    public List<Seleccion> obtenerFechas(Integer idFinca, Integer maximo) {

        try {

            FechaLecheCliente cliente = retrofit.create(FechaLecheCliente.class);

            String token = cognitoServicio.getToken();
            Response<List<Seleccion>> respuesta =
                    cliente.obtenerFechas(token, idFinca, maximo).execute();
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
    public FechaLeche obtenerPorId(Integer idFechaLeche) {

        try {

            FechaLecheCliente cliente = retrofit.create(FechaLecheCliente.class);

            String token = cognitoServicio.getToken();
            Response<FechaLeche> respuesta = cliente.obtener(token, idFechaLeche).execute();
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
    public List<FechaLeche> obtenerUltimasDosFechas(Integer idFinca) {

        try {

            FechaLecheCliente cliente = retrofit.create(FechaLecheCliente.class);

            String token = cognitoServicio.getToken();
            Response<List<FechaLeche>> respuesta =
                    cliente.obtenerUltimasDosFechas(token, idFinca).execute();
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
    public FechaLeche obtenerPorFincaFecha(Integer idFinca, Date fecha) {

        // As in obtenerPDCPromedio, a null fecha fails here, outside the try.
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {

            FechaLecheCliente cliente = retrofit.create(FechaLecheCliente.class);

            String token = cognitoServicio.getToken();
            Response<FechaLeche> respuesta =
                    cliente.obtenerPorFincaFecha(token, idFinca, txtFecha).execute();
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
    public FechaLeche actualizar(Object object) {

        // The cast happens before the try, so a wrong type escapes unrecorded.
        FechaLeche fechaLeche = (FechaLeche) object;
        try {

            FechaLecheCliente cliente = retrofit.create(FechaLecheCliente.class);

            String token = cognitoServicio.getToken();
            Response<FechaLeche> respuesta = cliente.actualizar(token, fechaLeche).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            // Failures are recorded and swallowed, so the caller gets null for both a failed
            // status and an exception.
            util.guardarError(ex);
            return null;
        }
    }

    @Override
    @Transactional
    public Boolean eliminar(Object object) {

        // Casting null succeeds, but `fechaLeche.getId()` then throws inside the try, which is
        // recorded and returns null.
        FechaLeche fechaLeche = (FechaLeche) object;
        try {

            FechaLecheCliente cliente = retrofit.create(FechaLecheCliente.class);

            String token = cognitoServicio.getToken();
            Response<Boolean> respuesta =
                    cliente.eliminar(token, fechaLeche.getId()).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            // The Boolean comes straight from the body, so a missing body gives null rather than
            // false.
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            return null;
        }
    }
}
