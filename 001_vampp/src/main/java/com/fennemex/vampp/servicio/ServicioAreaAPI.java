/*
 * Implements ServicioArea over HTTP instead of a database: each method builds a client from the
 * injected Retrofit, gets a token from CognitoServicio, runs the call synchronously and returns
 * the response body on success. A non-successful HTTP status gives null, or false for eliminar.
 * Exceptions are first recorded with util.guardarError; then obtener rethrows ServicioExcepcion,
 * guardar and actualizar rethrow BeanException, and eliminar returns false.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.AreaCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.entidad.Area;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioAreaAPI implements ServicioArea {
    private static final Logger log = LoggerFactory.getLogger(ServicioAreaAPI.class);

    @Inject
    private Util util;

    @Inject @LambdaUtil
    private Retrofit retrofit;

    @Inject
    private CognitoServicio cognitoServicio;

    @Override
    public Area obtener(Integer id) {
        try {
            // Siempre obtener una nueva instancia del cliente
            AreaCliente cliente = retrofit.create(AreaCliente.class);
            // A token is fetched on every call and passed as the first argument of each client
            // method.
            String token = cognitoServicio.getToken();
            // execute() blocks the calling thread until the response arrives or an IOException is
            // thrown.
            Response<Area> respuesta = cliente.obtener(token, id).execute();
            // Every non-2xx status ends here as the same null, so a 404 and a 500 look alike to
            // the caller.
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch(Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo area", ex);
        }
    }

    /**
     * The class touches no EntityManager itself; the write is done entirely by the remote call
     * below.
     */
    @Transactional
    @Override
    public Area guardar(Area area) {
        try {
            // Siempre obtener una nueva instancia del cliente
            AreaCliente cliente = retrofit.create(AreaCliente.class);
            String token = cognitoServicio.getToken();
            Response<Area> respuesta = cliente.guardar(token, area).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch(Exception ex) {
            util.guardarError(ex);
            throw new BeanException(ex);
        }
    }

    @Transactional
    @Override
    public Area actualizar(Area area) {
        try {
            // Siempre obtener una nueva instancia del cliente
            AreaCliente cliente = retrofit.create(AreaCliente.class);
            String token = cognitoServicio.getToken();
            Response<Area> respuesta = cliente.actualizar(token, area).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch(Exception ex) {
            util.guardarError(ex);
            throw new BeanException(ex);
        }
    }

    @Transactional
    @Override
    public Boolean eliminar(Integer id) {
        try {
            // Siempre obtener una nueva instancia del cliente
            AreaCliente cliente = retrofit.create(AreaCliente.class);
            String token = cognitoServicio.getToken();
            Response<Boolean> respuesta = cliente.eliminar(token, id).execute();
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            } else{
                return false;
            }            
        } catch (Exception ex) {
            // Failures are absorbed here: a network error and a refused delete both come back as
            // false.
            util.guardarError(ex);
            return false;
        }
    }
}
