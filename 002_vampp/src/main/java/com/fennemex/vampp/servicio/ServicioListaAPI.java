/*
 * Implements ServicioLista by sending each list operation to a remote HTTP API through a
 * ListaCliente proxy built from the injected Retrofit instance, with a Cognito token fetched fresh
 * on every call. Every method follows the same path: create the proxy, get the token, run the call
 * synchronously, and return the response body, or null when the HTTP status is not successful.
 * When the call throws, the three write methods gather this object's own field values into a map
 * and open an email-sending window with that map and the exception, then rethrow as
 * ServicioExcepcion; the lookup only prints and rethrows.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.ListaCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Lista;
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

public class ServicioListaAPI implements ServicioLista {
    private static final Logger log = LoggerFactory.getLogger(ServicioListaAPI.class);
    
    /**
     * Retrofit instance chosen by the LambdaUtil qualifier; its configured base URL and converters
     * decide where ListaCliente requests go and how bodies are decoded.
     */
    @Inject
    @LambdaUtil
    private Retrofit retrofit;
    
    /**
     * Supplies the token passed as the first argument of every client call.
     */
    @Inject
    private CognitoServicio cognitoServicio;
    
    /**
     * Opens the error window that is shown before a failure is rethrown.
     */
    @Inject
    private VentanaUtil ventanaUtil;
    
    @Transactional
    @Override
    public Lista guardar(Lista lista) {
        try {
            // create builds a new proxy for the ListaCliente interface on each call; the service
            // keeps no client between calls.
            ListaCliente cliente = retrofit.create(ListaCliente.class);
            String token = cognitoServicio.getToken();
            // execute runs the request on the calling thread and blocks until a response arrives
            // or an IOException is thrown.
            Response<Lista> respuesta = cliente.guardar(token, lista).execute();
            // A status outside 200-299 is not treated as an error: no window, no exception, and
            // the caller gets null and must check for it.
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            // Stores every field declared directly on the runtime class, including the static
            // logger, as text; String.valueOf turns a null field into "null", and a field whose
            // read throws is left out because the exception is ignored.
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            // The double-brace map is an anonymous HashMap subclass; "EXCEPCION" and "VARIABLES"
            // are the exact keys a reader of this map must look up.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            // Thrown only after mostrar returns, with the original exception kept as cause so
            // callers deal with one exception type.
            throw new ServicioExcepcion("Ocurrió un error guardando la lista estandar", ex);
        } 
    }
    
    @Transactional
    @Override
    public Lista actualizar(Lista lista) {
        try {
            ListaCliente cliente = retrofit.create(ListaCliente.class);
            String token = cognitoServicio.getToken();
            // Same flow as guardar, but the whole Lista goes to the client's update call.
            Response<Lista> respuesta = cliente.actualizar(token, lista).execute();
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
            throw new ServicioExcepcion("Ocurrió un error guardando la lista estandar", ex);
        } 
    }
    
    @Transactional
    @Override
    public Boolean eliminar(Lista lista) {
        try {
            ListaCliente cliente = retrofit.create(ListaCliente.class);
            String token = cognitoServicio.getToken();
            // Only the id is sent; a null lista makes getId throw inside the try, so it also ends
            // in the window and a ServicioExcepcion.
            Response<Boolean> respuesta = cliente.eliminar(token, lista.getId()).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            // The Boolean comes from the response body, so null here means a failed status or an
            // empty body, not false.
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
            throw new ServicioExcepcion("Ocurrió un error ejecutando la eliminacion de lista estandar", ex);
        } 
    }

    @Override
    public Lista obtenerPorIdLista(Integer idFinca, Integer idListaEstandar) {
        try {
            ListaCliente cliente = retrofit.create(ListaCliente.class);
            String token = cognitoServicio.getToken();
            Response<Lista> respuesta = cliente.obtenerPorIdLista(token, idFinca, idListaEstandar).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Unlike the write methods, a failure here opens no window and is only printed and
            // wrapped.
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
    
}
