/*
 * Implements ServicioCompra by calling a remote HTTP API instead of a database. Each method builds
 * a CompraCliente proxy from the injected Retrofit instance and fetches a token from
 * cognitoServicio. It passes that token as the first argument of the call and runs the call
 * synchronously with execute(). A non-2xx response becomes null, or false for eliminar. An
 * IOException is recorded with util.guardarError and, except in obtenerPorId, rethrown as
 * ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.CompraCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.entidad.Compra;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.CompraHistoriaModelo;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioCompraAPI implements ServicioCompra {

    private static final Logger log = LoggerFactory.getLogger(ServicioCompraAPI.class);

    @Inject
    private Util util;
    @Inject @Lambda
    private Retrofit retrofit;
    @Inject
    private CognitoServicio cognitoServicio;

    @Override
    @Transactional
    public Compra guardar(Compra compra) {
        try {
            // A new proxy is created on every call; neither client nor token is kept in fields, so
            // each request calls getToken.
            CompraCliente cliente = retrofit.create(CompraCliente.class);
            String token = cognitoServicio.getToken();
            // execute() blocks the calling thread until the response arrives or an IOException is
            // thrown.
            Response<Compra> respuesta = cliente.guardarCompra(token, compra).execute();
            // An unsuccessful response is logged and returns null.
            if (!respuesta.isSuccessful()) {
                log.error("Error guardando compra: HTTP {} {}", respuesta.code(), respuesta.message());
                return null;
            }

            // A successful response can still have an empty body, in which case null is returned
            // as well.
            return respuesta.body();
        } catch (IOException ex) {
            // Only IOException is caught; runtime exceptions from getToken or the proxy propagate
            // unwrapped.
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error guardando compra.", ex);
        }
    }

    @Override
    @Transactional
    public Compra actualizar(Compra compra) {
        try {
            CompraCliente cliente = retrofit.create(CompraCliente.class);
            String token = cognitoServicio.getToken();
            Response<Compra> respuesta =  cliente.actualizar(token, compra).execute();
            // Unlike guardar, a failed response here returns null without logging the HTTP status.
            if (!respuesta.isSuccessful()) return null;

            return respuesta.body();
        } catch (IOException ex) {
            util.guardarError(ex);
            // Wrapped without a message, unlike in the other methods.
            throw new ServicioExcepcion(ex);
        }
    }

    @Override
    public Compra obtenerPorId(Integer idCompra) {
        try {
            CompraCliente cliente = retrofit.create(CompraCliente.class);
            String token = cognitoServicio.getToken();
            Response<Compra> respuesta = cliente.obtener(token, idCompra).execute();
            if (!respuesta.isSuccessful()) return null;

            return respuesta.body();
        } catch (IOException ex) {
            // Network failures are recorded and turned into null, so callers get the same result
            // for a missing compra, an HTTP error and an IOException.
            util.guardarError(ex);
            return null;
        }
    }

    @Override
    public CompraHistoriaModelo obtenerPorIdCompra(Integer idCompra) {
        try {
            CompraCliente cliente = retrofit.create(CompraCliente.class);
            String token = cognitoServicio.getToken();
            Response<CompraHistoriaModelo> respuesta = cliente.obtenerPorIdCompra(token, idCompra).execute();
            if (!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (IOException ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public List<Integer> obtenerComprasFinca(Integer idFinca) {
        try {
            CompraCliente cliente = retrofit.create(CompraCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Integer>> respuesta = cliente.obtenerComprasFinca(token, idFinca).execute();
            // Null here means either a non-2xx response or an empty body.
            if (!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (IOException ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo compras", ex);
        }
    }

    @Override
    @Transactional
    public Boolean eliminar(Integer idCompra) {
        try {
            CompraCliente cliente = retrofit.create(CompraCliente.class);
            String token = cognitoServicio.getToken();
            Response<Boolean> respuesta =  cliente.eliminar(token, idCompra).execute();
            // Only a 2xx response passes the server's Boolean through; any other status gives
            // false, so HTTP 404 returns false, not null.
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            }
            return false;
        } catch (IOException ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error borrando la compra", ex);
        }
    }

    @Override
    @Transactional
    public Integer eliminarComprasFinca(Integer idFinca) {
        try {
            CompraCliente cliente = retrofit.create(CompraCliente.class);
            String token = cognitoServicio.getToken();
            Response<Integer> respuesta = cliente.eliminarComprasFinca(token, idFinca).execute();
            // Null means the request failed; otherwise the Integer from the body is returned
            // unchanged.
            if (!respuesta.isSuccessful()) return null;
            return  respuesta.body();
        } catch (IOException ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error borrando compras", ex);
        }
    }

    @Override
    public List<Compra> obtenerPorFinca(Integer idFinca) {
        try {
            CompraCliente cliente = retrofit.create(CompraCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Compra>> respuesta = cliente.obtenerPorFinca(token, idFinca).execute();
            if (!respuesta.isSuccessful()) return null;
            
            return respuesta.body();
        } catch (IOException ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
}
