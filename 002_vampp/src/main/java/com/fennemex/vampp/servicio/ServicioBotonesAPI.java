/*
 * Manages button records through a remote HTTP API, building a BotonesCliente from the injected
 * Retrofit and a CognitoServicio token on every call. Lookup, save and update return null on a
 * non-success status. If they throw, they show an email window with the exception and a field
 * snapshot, then throw ServicioExcepcion. Delete turns every outcome into a plain Boolean: true
 * only for a success status, false for a failed status or after an exception has been reported in
 * the window.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.BotonesCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Botones;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.util.VentanaUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioBotonesAPI implements ServicioBotones {

    private static final Logger log = LoggerFactory.getLogger(ServicioBotonesAPI.class);

    @Inject
    private VentanaUtil ventanaUtil;

    @Inject
    @LambdaUtil
    private Retrofit retrofit;

    /**
     * Source of the token sent as the first argument of each request.
     */
    @Inject
    private CognitoServicio cognitoServicio;

    @Override
    public Botones obtener(Integer boton, Integer idUsuario) {
        try {

            // A client proxy is built on every call instead of being kept in a field.
            BotonesCliente cliente = this.retrofit.create(BotonesCliente.class);
            String token = cognitoServicio.getToken();
            // Sends the button and user ids as given, with no null check; execute() blocks until
            // the response arrives.
            Response<Botones> respuesta = cliente.obtener(token, boton, idUsuario).execute();

            // Any non-success status returns null, the same value as "no button found".
            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();

        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            // Snapshot of this class's declared fields for the report; fields whose read fails are
            // left out.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });

            // The window receives the exception under EXCEPCION and the field map under VARIABLES.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            // Thrown after the window closes or opens, with the original exception kept as the
            // cause.
            throw new ServicioExcepcion("Ocurrió un error obteniendo el menu", ex);
        }
    }

    @Override
    public Botones guardar(Botones boton) {
        try {
            BotonesCliente cliente = this.retrofit.create(BotonesCliente.class);
            String token = cognitoServicio.getToken();

            // Uses the client's guardarBotones call and returns the server's copy of the button.
            Response<Botones> respuesta = cliente.guardarBotones(token, boton).execute();

            // A rejected save returns null rather than throwing, so callers must null-check.
            if (!respuesta.isSuccessful()) {
                return null;
            }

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

            // Network or token failures reach the caller as ServicioExcepcion after the report
            // window.
            throw new ServicioExcepcion("Ocurrió un error al guardar botones", ex);
        }
    }

    @Override
    public Botones actualizar(Botones boton) {
        try {
            BotonesCliente cliente = this.retrofit.create(BotonesCliente.class);
            String token = cognitoServicio.getToken();
            // The whole button is sent and the server's updated version is returned.
            Response<Botones> respuesta = cliente.actualizar(token, boton).execute();
            // A non-success status returns null, just as in guardar.
            if (!respuesta.isSuccessful()) {
                return null;
            }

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
            // The same report-then-throw path as the other methods, with its own message.
            throw new ServicioExcepcion("Ocurrió un error al actualizar Botones", ex);
        }
    }

    @Override
    public Boolean eliminar(Integer id) {
        try {

            BotonesCliente cliente = this.retrofit.create(BotonesCliente.class);
            String token = cognitoServicio.getToken();
            // The response body is never read; only the HTTP status decides the result.
            Response<Botones> respuesta = cliente.eliminarBoton(token, id).execute();
            // Only a success status gives true. Any other status leaves the try block and falls
            // through to false.
            if (respuesta.isSuccessful()) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });

            // After the report window the exception is swallowed, so control continues to the
            // false return below.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
        }
        // Reached both for a failed status (for example 404) and after an exception, so false does
        // not tell the caller which happened.
        return false;
    }

}
