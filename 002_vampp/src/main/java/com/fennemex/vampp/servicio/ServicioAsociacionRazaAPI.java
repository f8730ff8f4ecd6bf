/*
 * Serves breed associations from a remote HTTP API. Each method builds an AsociacionRazaCliente
 * from the injected Retrofit, obtains a token from CognitoServicio, and executes the call
 * synchronously. A non-success HTTP status makes every method return null. When lookup or delete
 * throws, the code shows an email window with the exception and a snapshot of this object's
 * fields. Lookup then rethrows as ServicioExcepcion, while delete returns null. Save and update
 * wrap failures in BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.AsociacionRazaCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.AsociacionRaza;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioAsociacionRazaAPI implements ServicioAsociacionRaza {

    private static final Logger log = LoggerFactory.getLogger(ServicioAsociacionRazaAPI.class);

    @Inject
    private VentanaUtil ventanaUtil;

    /**
     * The Retrofit instance bound under the LambdaUtil qualifier; every method builds its client
     * from it.
     */
    @Inject
    @LambdaUtil
    private Retrofit retrofit;

    /**
     * Supplies the token that is passed as the first argument of every client call.
     */
    @Inject
    private CognitoServicio cognitoServicio;

    @Override
    public AsociacionRaza obtenerPorGrupoRacial(Integer idGrupoRacial) {
        try {
            // A new client proxy is created on each call rather than kept in a field.
            AsociacionRazaCliente cliente = this.retrofit.create(AsociacionRazaCliente.class);
            // The token is fetched again before every request. A failure here lands in the catch
            // block just like a network error.
            String token = cognitoServicio.getToken();
            // execute() blocks the calling thread until the HTTP response arrives; I/O failures
            // surface as exceptions caught below.
            Response<AsociacionRaza> respuesta = cliente.obtenerPorGrupoRacial(token, idGrupoRacial).execute();
            // A non-success status returns null, the same value as a missing association, so
            // callers cannot tell the two apart.
            if (!respuesta.isSuccessful()) {
                return null;
            }

            // Retrofit can also give a null body on a successful but empty response.
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            // Snapshot of this class's declared fields for the report; fields whose values cannot
            // be read are skipped.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });

            // The window is shown first, then the failure reaches the caller wrapped with the
            // original cause.
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    @Transactional
    public AsociacionRaza guardar(Object object) {
        // The cast runs outside the try block, so a wrong argument type throws ClassCastException
        // directly instead of BeanException.
        AsociacionRaza asociacionRaza = (AsociacionRaza) object;
        try {
            AsociacionRazaCliente cliente = this.retrofit.create(AsociacionRazaCliente.class);
            String token = cognitoServicio.getToken();

            // The whole entity is sent as the request body, and the server's version of it is
            // returned.
            Response<AsociacionRaza> respuesta = cliente.guardar(token, asociacionRaza).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();

        } catch (Exception ex) {
            ex.printStackTrace();
            // Token, network and conversion failures all become BeanException, and no window is
            // shown.
            throw new BeanException(ex);
        }
    }

    @Override
    @Transactional
    public AsociacionRaza actualizar(Object object) {
        // The same cast rule as guardar applies: a wrong type escapes as ClassCastException.
        AsociacionRaza asociacionRaza = (AsociacionRaza) object;
        try {
            AsociacionRazaCliente cliente = this.retrofit.create(AsociacionRazaCliente.class);
            String token = cognitoServicio.getToken();
            Response<AsociacionRaza> respuesta = cliente.actualizar(token, asociacionRaza).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new BeanException(ex);
        }
    }

    @Override
    @Transactional
    public Boolean eliminar(Object object) {
        AsociacionRaza asociacionRaza = (AsociacionRaza) object;
        try {
            AsociacionRazaCliente cliente = this.retrofit.create(AsociacionRazaCliente.class);
            String token = cognitoServicio.getToken();

            // Only the entity's id is sent. A null argument passes the cast, fails at getId inside
            // the try, and ends in the window-and-null path.
            Response<Boolean> respuesta = cliente.eliminar(token, asociacionRaza.getId()).execute();

            // A non-success status returns null rather than false.
            if (!respuesta.isSuccessful()) {
                return null;
            }

            // The Boolean comes from the server body and may itself be null.
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });

            // Any exception ends here after the window, so callers receive null instead of an
            // exception.
            return null;
        }
    }
}
