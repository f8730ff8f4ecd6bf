/*
 * Looks up foreign-mother records (MadreExtranjera) over HTTP by id, code or registration through
 * a Retrofit client, as the remote counterpart of ServicioMadreExtranjeraBD, which implements the
 * same interface. Each lookup builds a MadreExtranjeraCliente from the injected Retrofit instance,
 * asks the injected cognitoServicio for a token, passes the token as the first argument of the
 * call and runs the call synchronously on the calling thread. A non-2xx response gives null, the
 * same result as a record that is not found. An I/O failure is wrapped in ServicioExcepcion, which
 * is unchecked because no method declares it. Both injected fields are read on every call, so the
 * injector must populate them before any method is used.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.MadreExtranjeraCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.entidad.MadreExtranjera;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;

import java.io.IOException;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioMadreExtranjeraAPI implements ServicioMadreExtranjera {

    private static final Logger log = LoggerFactory.getLogger(ServicioMadreExtranjeraAPI.class);

    @Inject
    @Lambda
    private Retrofit retrofit;

    @Inject
    private CognitoServicio cognitoServicio;

    @Override
    public MadreExtranjera obtenerPorId(Integer id) {
        try {
            // A new client proxy and a new token are obtained on every call, and nothing is kept
            // between calls.
            MadreExtranjeraCliente cliente = retrofit.create(MadreExtranjeraCliente.class);
            String token = cognitoServicio.getToken();
            Response<MadreExtranjera> respuesta = cliente.obtener(token, id).execute();
            // isSuccessful is true only for 2xx codes, so a 404 or 500 returns null; a 204 also
            // ends in null because body() is then empty.
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta de madre extranjera", ex);
        }
    }

    @Override
    public MadreExtranjera obtenerPorCodigo(String codigo) {
        try {
            MadreExtranjeraCliente cliente = retrofit.create(MadreExtranjeraCliente.class);
            String token = cognitoServicio.getToken();
            Response<MadreExtranjera> respuesta = cliente.obtenerPorCodigo(token, codigo).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta de madre extanjera", ex);
        }
    }

    @Override
    public MadreExtranjera obtenerPorRegistro(String registro) {
        try {
            MadreExtranjeraCliente cliente = retrofit.create(MadreExtranjeraCliente.class);
            String token = cognitoServicio.getToken();
            Response<MadreExtranjera> respuesta = cliente.obtenerPorRegistro(token, registro).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta de toro", ex);
        }
    }
}
