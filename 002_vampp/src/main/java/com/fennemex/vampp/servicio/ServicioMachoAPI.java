/*
 * Asks MachoCliente whether a name exists in a finca and for the first available number, sending
 * the CognitoServicio token with each call. A client is built from the Retrofit bound with @Lambda
 * on every call. Failures go to util.guardarError and are rethrown as ServicioExcepcion. A non-2xx
 * reply gives false from existeNombre and null from primerDisponible.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.MachoCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.util.Util;

import javax.inject.Inject;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Remote implementation of ServicioMacho through MachoCliente.
 */
public class ServicioMachoAPI implements ServicioMacho {

    @Inject private Util util;
    @Inject @Lambda private Retrofit retrofit;
    @Inject private CognitoServicio cognitoServicio;

    /**
     * A non-2xx response is reported as false, as in ServicioVacaAPI.
     */
    @Override
    public Boolean existeNombre(String nombre, Integer finca) {
        try {
            MachoCliente cliente = retrofit.create(MachoCliente.class);
            String token = cognitoServicio.getToken();
            Response<Boolean> respuesta = cliente.existeNombre(token, nombre, finca).execute();
            // respuesta.body() is returned as it is, so a null body reaches the caller as null
            // rather than false.
            if (respuesta.isSuccessful()) return respuesta.body();
            return false;
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta existeNombre()", ex);
        }
    }

    @Override
    public Integer primerDisponible(Integer finca) {
        try {
            MachoCliente cliente = retrofit.create(MachoCliente.class);
            String token = cognitoServicio.getToken();
            Response<Integer> respuesta = cliente.primerDisponible(token, finca).execute();
            if (!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
}
