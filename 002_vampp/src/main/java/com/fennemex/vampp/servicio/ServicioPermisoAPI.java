/*
 * Fetches, saves and deletes permission records by calling a remote HTTP service through Retrofit
 * instead of a local database. Each method follows one path: build a PermisoCliente proxy from the
 * injected Retrofit, get a token from CognitoServicio, run the call synchronously, and return the
 * body on success or null on a non-successful status. Any exception inside the try is printed and
 * reported through an email window along with a snapshot of this object's fields. It is then
 * rethrown as ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.PermisoCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Permiso;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioPermisoAPI implements ServicioPermiso {

    private final static Logger log = LoggerFactory.getLogger(ServicioPermisoAPI.class);

    @Inject
    @LambdaUtil
    private Retrofit retrofit;
    /**
     * Supplies the token sent as the first argument of every remote call.
     */
    @Inject
    private CognitoServicio cognitoServicio;
    /**
     * Opens the error-report window used in each catch block.
     */
    @Inject
    private VentanaUtil ventanaUtil;

    @Override
    public List<Permiso> obtenerPermisosPorUsuario(Integer idUsuario) {
        try {
            // A new client proxy is created on every call, and nothing is cached between calls.
            PermisoCliente cliente = retrofit.create(PermisoCliente.class);
            String token = cognitoServicio.getToken();
            // execute() blocks the calling thread until the response arrives. An I/O error is
            // thrown instead and lands in the catch below.
            Response<List<Permiso>> respuesta = cliente.obtenerPermisosPorUsuario(token, idUsuario).execute();
            // A non-2xx status returns null without any report. Callers must treat null as a
            // refused request, which differs from the exception thrown on a transport or parsing
            // failure.
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            // Reads every field declared on the runtime class, the static logger included, into
            // name-to-text pairs. String.valueOf turns a null field into the text null.
            Arrays.asList(getClass().getDeclaredFields()).stream().forEach(a -> {
                try {
                    // A field whose read throws is skipped silently so the report can still open.
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception e) {
                }
            });
            // The window is opened with EnviarCorreoElectronicoControlador and receives the
            // exception and the field snapshot under the keys EXCEPCION and VARIABLES.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error obteniendo los permisos de usuario", ex);
        }
    }

    @Override
    @Transactional
    public Permiso guardar(Object object) {
        // The cast is outside the try. An argument that is not a Permiso throws ClassCastException
        // directly, with no report window and no ServicioExcepcion wrapping.
        Permiso permiso = (Permiso) object;
        try {
            PermisoCliente cliente = retrofit.create(PermisoCliente.class);
            String token = cognitoServicio.getToken();
            // The whole Permiso is sent as the request payload, and the response body is returned
            // as the saved Permiso.
            Response<Permiso> respuesta = cliente.guardar(token, permiso).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).stream().forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error guardando un Permiso", ex);
        }
    }

    @Override
    @Transactional
    public Boolean eliminar(Object object) {
        // As in guardar, a non-Permiso argument fails here, before the error reporting.
        Permiso permiso = (Permiso) object;
        try {
            PermisoCliente cliente = retrofit.create(PermisoCliente.class);
            String token = cognitoServicio.getToken();
            // Only the id is sent, and the rest of the Permiso is ignored.
            Response<Boolean> respuesta = cliente.eliminar(token, permiso.getId()).execute();
            if (!respuesta.isSuccessful()) {
                // Returns null, not false, on a non-successful status, so the Boolean result has
                // three possible outcomes.
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).stream().forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error eliminando el permiso", ex);
        }
    }

}
