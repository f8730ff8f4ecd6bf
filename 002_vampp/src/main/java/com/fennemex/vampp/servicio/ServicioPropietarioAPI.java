/*
 * Reads and writes Propietario records through a remote HTTP API built with Retrofit, sending a
 * Cognito token with every call. Each method builds a PropietarioCliente proxy, fetches the token,
 * executes the call synchronously and returns the response body, or a fallback value when the
 * status is not successful. Failures are handled differently per method. obtener opens the email
 * window and rethrows as ServicioExcepcion. guardar and actualizar rethrow as BeanException
 * without a window. eliminar opens the window and returns false.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.PropietarioCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Propietario;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioPropietarioAPI implements ServicioPropietario {

    private static final Logger log = LoggerFactory.getLogger(ServicioPropietarioAPI.class);

    /**
     * Shows the email window, but only from the catch blocks of obtener and eliminar.
     */
    @Inject
    private VentanaUtil ventanaUtil;

    @Inject
    @Lambda
    private Retrofit retrofit;

    @Inject
    private CognitoServicio cognitoServicio;

    /**
     * A non-successful status returns null, while any exception is reported and rethrown. Null
     * therefore never stands for an exception here.
     */
    @Override
    public
    Propietario obtener(Integer id) {
        try {
            PropietarioCliente propietarioCliente = retrofit.create(PropietarioCliente.class);
            String cognitoToken = cognitoServicio.getToken();
            Call<Propietario> call = propietarioCliente.obtener(cognitoToken, id);
            Response<Propietario> response = null;
            response = call.execute();
            if (!response.isSuccessful()) {
                return null;
            }
            return response.body();

        } catch (Exception ex) {
            ex.printStackTrace();
            final Map<String, String> VARIABLES = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
                    try {
                        String nombre = a.getName();
                        Object valor = a.get(this);
                        VARIABLES.put(nombre, String.valueOf(valor));
                    } catch (Exception e) {
                    }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", VARIABLES);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error obteniendo propietario", ex);
        }
    }

    /**
     * Takes Object and casts it to Propietario before the try. A wrong type throws
     * ClassCastException straight to the caller instead of a BeanException.
     */
    @Override
    @Transactional
    public
    Propietario guardar(Object object) {
        Propietario propietario = (Propietario) object;
        try {
            PropietarioCliente propietarioCliente = retrofit.create(PropietarioCliente.class);
            String cognitoToken = cognitoServicio.getToken();
            Call<Propietario> call = propietarioCliente.guardar(cognitoToken, propietario);
            Response<Propietario> response = null;
            response = call.execute();
            if (!response.isSuccessful()) {
                return null;
            }
            return response.body();

        } catch (Exception ex) {
            // No window is opened on this path. The exception is only printed and then wrapped in
            // BeanException.
            ex.printStackTrace();
            throw new BeanException(ex);
        }
    }

    /**
     * Same cast and error handling as guardar, but through the client's actualizar call. The
     * object decoded from the response is returned.
     */
    @Override
    @Transactional
    public
    Propietario actualizar(Object object) {
        Propietario propietario = (Propietario) object;
        try {
            PropietarioCliente propietarioCliente = retrofit.create(PropietarioCliente.class);
            String cognitoToken = cognitoServicio.getToken();
            Call<Propietario> call = propietarioCliente.actualizar(cognitoToken, propietario);
            Response<Propietario> response = null;
            response = call.execute();
            if (!response.isSuccessful()) {
                return null;
            }
            return response.body();

        } catch (Exception ex) {
            ex.printStackTrace();
            throw new BeanException(ex);
        }
    }

    /**
     * Returns false both for a non-successful status and after an exception, so only a successful
     * call can yield true. A successful response with no body makes the method return null.
     */
    @Override
    @Transactional
    public
    Boolean eliminar(Integer id) {
        try {
            PropietarioCliente propietarioCliente = retrofit.create(PropietarioCliente.class);
            String cognitoToken = cognitoServicio.getToken();
            Call<Boolean> call = propietarioCliente.eliminar(cognitoToken, id);
            Response<Boolean> response = call.execute();
            if (!response.isSuccessful()) {
                return false;
            }
            return response.body();

        } catch (Exception ex) {
            ex.printStackTrace();
            final Map<String, String> VARIABLES = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
                    try {
                        String nombre = a.getName();
                        Object valor = a.get(this);
                        VARIABLES.put(nombre, String.valueOf(valor));
                    } catch (Exception e) {
                    }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", VARIABLES);
                }
            });
        }
        // Reached only from the catch, after the window has been shown.
        return false;
    }
}
