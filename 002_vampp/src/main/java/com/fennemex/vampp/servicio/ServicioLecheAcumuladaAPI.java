/*
 * Fetches and writes LecheAcumulada records through a remote HTTP API, implementing
 * ServicioLecheAcumulada. Every method builds a LecheAcumuladaCliente proxy from the injected
 * Retrofit instance, gets a token from CognitoServicio, passes it as the first argument and then
 * runs the call synchronously. A non-successful HTTP status yields null from every method. When an
 * exception is thrown, each method copies this object's declared fields into a map and opens the
 * email-report window with it. After that, the two lookups return null, while guardar, actualizar
 * and eliminar rethrow as ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.LecheAcumuladaCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.LecheAcumulada;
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

public class ServicioLecheAcumuladaAPI implements ServicioLecheAcumulada {

    private static final Logger log = LoggerFactory.getLogger(ServicioLecheAcumuladaAPI.class);

    /**
     * Retrofit instance picked by the LambdaUtil qualifier; its configuration decides where and
     * how the LecheAcumuladaCliente calls are sent.
     */
    @Inject
    @LambdaUtil
    private Retrofit retrofit;

    /**
     * Supplies the token sent with every request; it is asked again on each call, not cached here.
     */
    @Inject
    private CognitoServicio cognitoServicio;

    /**
     * Opens the email-report window when a call throws.
     */
    @Inject
    private VentanaUtil ventanaUtil;

    @Override
    public List<LecheAcumulada> obtenerPorIdAnimal(Integer idAnimal) {
        try {
            // A fresh client proxy is created on every call rather than kept in a field.
            LecheAcumuladaCliente cliente = retrofit.create(LecheAcumuladaCliente.class);
            String token = cognitoServicio.getToken();
            // execute() blocks the calling thread until the response arrives, so a slow network
            // stalls the caller.
            Response<List<LecheAcumulada>> respuesta = cliente.obtenerPorIdAnimal(token, idAnimal).execute();
            // Retrofit does not treat HTTP error codes as exceptions, so any status outside
            // 200-299 returns null silently, with no report window.
            if (!respuesta.isSuccessful()) {
                return null;
            }
            // A successful response can carry an empty list here, unlike the database
            // implementation, which turns an empty result into null.
            return respuesta.body();

        } catch (Exception ex) {
            // Reflection reads every field declared directly on this class, including the static
            // logger and the injected collaborators, and stores String.valueOf of each; a field
            // that cannot be read is skipped, and inherited fields are not included.
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            // The window receives the exception under EXCEPCION and the field snapshot under
            // VARIABLES; the double-brace initializer creates an anonymous HashMap subclass.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            // Callers cannot tell this null apart from a non-successful response.
            return null;
        }
    }

    @Override
    public LecheAcumulada obtenerPorIdAnimalLactancia(Integer idAnimal, Integer lactancia) {
        try {
            LecheAcumuladaCliente cliente = retrofit.create(LecheAcumuladaCliente.class);
            String token = cognitoServicio.getToken();
            // Sends the animal id and the lactation number together; the server answers with one
            // record or a non-2xx status.
            Response<LecheAcumulada> respuesta = cliente.obtenerPorIdAnimalLactancia(token, idAnimal, lactancia).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();

        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            return null;
        }
    }

    @Override
    @Transactional
    public LecheAcumulada guardar(Object object) {
        // The cast sits outside the try, so a wrong argument type throws ClassCastException
        // directly, with neither the report window nor the ServicioExcepcion wrap.
        LecheAcumulada lecheAcumulada = (LecheAcumulada) object;
        try {
            LecheAcumuladaCliente cliente = retrofit.create(LecheAcumuladaCliente.class);
            String token = cognitoServicio.getToken();
            Response<LecheAcumulada> respuesta = cliente.guardar(token, lecheAcumulada).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            // Unlike the lookups, writes rethrow after showing the window, so a caller's save flow
            // stops instead of continuing with null.
            throw new ServicioExcepcion("Ocurrió un error guardando un LecheAcumulada", ex);
        }
    }

    @Override
    @Transactional
    public LecheAcumulada actualizar(Object object) {
        LecheAcumulada lecheAcumulada = (LecheAcumulada) object;
        try {
            LecheAcumuladaCliente cliente = retrofit.create(LecheAcumuladaCliente.class);
            String token = cognitoServicio.getToken();
            Response<LecheAcumulada> respuesta = cliente.actualizar(token, lecheAcumulada).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error actualizando LecheAcumulada", ex);
        }
    }

    @Override
    @Transactional
    public Boolean eliminar(Object object) {
        LecheAcumulada lecheAcumulada = (LecheAcumulada) object;
        try {
            LecheAcumuladaCliente cliente = retrofit.create(LecheAcumuladaCliente.class);
            String token = cognitoServicio.getToken();
            // Only the id is sent; a null argument makes getId() throw inside the try, which shows
            // the window and rethrows as ServicioExcepcion.
            Response<Boolean> respuesta = cliente.eliminar(token, lecheAcumulada.getId()).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            // The server's Boolean body is returned unchanged; null here means a successful status
            // with an empty body.
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error eliminando el lecheAcumulada", ex);
        }
    }
}
