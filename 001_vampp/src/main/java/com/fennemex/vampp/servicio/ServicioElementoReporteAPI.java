/*
 * Fetches report elements from a remote HTTP API through a Retrofit client, as one implementation
 * of ServicioElementoReporte beside the database-backed one. Each method builds an
 * ElementoReporteCliente proxy from the injected Retrofit instance, gets a token from
 * CognitoServicio, runs the call synchronously and returns the decoded body. A non-success HTTP
 * status returns null, and failures are recorded through Util.guardarError and rethrown wrapped in
 * ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.ElementoReporteCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.entidad.ElementoReporte;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.util.Util;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioElementoReporteAPI implements ServicioElementoReporte {

    private static final Logger log = LoggerFactory.getLogger(ServicioElementoReporteAPI.class);

    @Inject
    @LambdaUtil
    private Retrofit retrofit;
    @Inject
    private CognitoServicio cognitoServicio;
    @Inject
    private Util util;

    @Override
    public List<ElementoReporte> obtenerTodos() {
        try {
            ElementoReporteCliente cliente = retrofit.create(ElementoReporteCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<ElementoReporte>> respuesta = cliente
                    .obtenerTodos(token)
                    .execute();
            // A non-success status gives null rather than an exception, so callers must treat null
            // apart from an empty list.
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo los elementos reportes", ex);
        }
    }

    @Override
    public List<ElementoReporte> obtenerPorNombre(List<String> nombres) {
        try {
            ElementoReporteCliente cliente = retrofit.create(ElementoReporteCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<ElementoReporte>> respuesta = cliente
                    .obtenerPorNombre(token, nombres)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException ex) {
            // Only IOException is caught here, unlike obtenerTodos, so a runtime exception from
            // the token lookup or proxy creation propagates unwrapped and never reaches
            // guardarError.
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo los elementos reportes", ex);
        }
    }

}
