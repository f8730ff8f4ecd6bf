/*
 * Sends Matadero writes and lookups to a remote HTTP API through a Retrofit MataderoCliente rather
 * than the database. Each call builds a client from the injected Retrofit instance, asks
 * CognitoServicio for a token, and runs the request synchronously with that token. A non-success
 * HTTP status yields null, or false from eliminar. A thrown exception is logged and wrapped in
 * BeanException, except in the lookup, which prints it and wraps it in ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.MataderoCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.entidad.Matadero;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
import com.google.inject.persist.Transactional;

import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Implementación de los servicios de matadero para API
 */
public class ServicioMataderoAPI implements ServicioMatadero
{
    /**
     * Used by the three write methods; the lookup prints its failures instead.
     */
    private static final Logger log = LoggerFactory.getLogger(ServicioMataderoAPI.class);

    @Inject @LambdaUtil
    private Retrofit retrofit;

    /**
     * Asked for a token through getToken on every request; no token is cached in this class.
     */
    @Inject
    private CognitoServicio cognitoServicio;

    @Override
    @Transactional
    public Matadero guardar(Object object)
    {
        // The cast sits outside the try, so a non-Matadero argument throws ClassCastException
        // directly, without logging or wrapping.
        Matadero matadero = (Matadero) object;

        try
        {
            // Generar Cliente API:
            final MataderoCliente cliente = retrofit.create(MataderoCliente.class);

            // Obtener Token:
            String token = cognitoServicio.getToken();

            // Ejecutar:
            Response<Matadero> respuesta = cliente.guardar(token, matadero).execute();

            // Analizar:
            if(!respuesta.isSuccessful()) return null;
            else return respuesta.body();
        }
        catch(Exception e)
        {
            log.error("ServicioMatadero.guardar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }

    /**
     * Same flow as guardar using cliente.actualizar; the result is the API's response body, not
     * the argument.
     */
    @Override
    @Transactional
    public Matadero actualizar(Object object)
    {
        Matadero matadero = (Matadero) object;

        try
        {
            // Generar Cliente API:
            final MataderoCliente cliente = retrofit.create(MataderoCliente.class);

            // Obtener Token:
            String token = cognitoServicio.getToken();

            // Ejecutar:
            Response<Matadero> respuesta = cliente.actualizar(token, matadero).execute();

            // Analizar:
            if(!respuesta.isSuccessful()) return null;
            else return respuesta.body();
        }
        catch(Exception e)
        {
            log.error("ServicioMatadero.actualizar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }

    /**
     * Deletes by id. A failed HTTP status gives false, while a successful response without a body
     * gives null, because body() is returned as it is.
     */
    @Override
    @Transactional
    public Boolean eliminar(Object object)
    {
        // Only matadero.getId() is sent to the API, not the whole record.
        Matadero matadero = (Matadero) object;

        try
        {
            // Generar Cliente API:
            final MataderoCliente cliente = retrofit.create(MataderoCliente.class);

            // Obtener Token:
            String token = cognitoServicio.getToken();

            // Ejecutar:
            Response<Boolean> respuesta = cliente.eliminar(token, matadero.getId()).execute();

            // Analizar:
            if(!respuesta.isSuccessful()) return false;
            else return respuesta.body();
        }
        catch(Exception e)
        {
            log.error("ServicioMatadero.eliminar({})", object.toString(), e);
            throw new BeanException(e);
        }
    }

    /**
     * Lookup by idFechaMatadero. A non-success status gives null, and exceptions are printed and
     * wrapped in ServicioExcepcion rather than BeanException.
     */
    @Override
    public List<Matadero> obtenerPorIdFechaMatadero(Integer idFechaMatadero)
    {
        try
        {
            // Generar Cliente API:
            final MataderoCliente cliente = retrofit.create(MataderoCliente.class);

            // Obtener Token:
            String token = cognitoServicio.getToken();

            // Ejecutar:
            Response<List<Matadero>> respuesta = cliente.obtenerPorIdFechaMatadero(token, idFechaMatadero).execute();

            // Analizar:
            if(!respuesta.isSuccessful()) return null;
            else return respuesta.body();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
}
