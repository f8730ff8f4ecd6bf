/*
 * Implements ServicioListaEstandar by calling a remote HTTP API through a ListaEstandarCliente
 * proxy built from the injected Retrofit instance, passing a Cognito token fetched on each call.
 * Each method runs its request synchronously and returns the response body, or null for a status
 * outside 200-299. Most methods handle a failure by opening the email-sending window with the
 * exception and a dump of this object's fields, then rethrowing as ServicioExcepcion, while
 * obtenerPorNombre only prints and rethrows. obtenerPorMenu, guardar, obtenerPorNombre and
 * obtenerPorID catch only IOException, so a runtime exception from the client or the token lookup
 * leaves them unwrapped and without the window.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.ListaEstandarCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.LambdaUtil;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioListaEstandarAPI implements ServicioListaEstandar {
    private static final Logger log = LoggerFactory.getLogger(ServicioListaEstandarAPI.class);
    
    /**
     * Retrofit instance chosen by the LambdaUtil qualifier; its configured base URL and converters
     * decide where ListaEstandarCliente requests go and how bodies are decoded.
     */
    @Inject
    @LambdaUtil
    private Retrofit retrofit;
    
    /**
     * Source of the token sent as the first argument of every client call.
     */
    @Inject
    private CognitoServicio cognitoServicio;
    
    /**
     * Shows the email-sending window with the failure details.
     */
    @Inject
    private VentanaUtil ventanaUtil;
    
    @Override
    public ListaEstandar obtenerPorMenu(String menu) {
        try {
            // create builds a fresh proxy each time; the service keeps no client of its own
            // between calls.
            ListaEstandarCliente cliente = retrofit.create(ListaEstandarCliente.class);
            String token = cognitoServicio.getToken();
            // execute blocks the calling thread until the server answers or an IOException is
            // thrown.
            Response<ListaEstandar> respuesta = cliente.obtenerPorMenu(token, menu).execute();
            // Any status outside 200-299 becomes a plain null return without the window, so a
            // caller sees the same null for a server error as for a missing body.
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            // Builds name-to-text pairs for each field declared on the runtime class, including
            // the static logger; String.valueOf renders nulls as "null", and fields whose read
            // throws are dropped silently.
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            // The anonymous HashMap carries the exception under "EXCEPCION" and the field map
            // under "VARIABLES"; whoever reads it must use these exact keys.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            // Thrown after mostrar returns, with the original exception kept as cause.
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
    
    @Transactional
    @Override
    public ListaEstandar guardar(ListaEstandar listaEstandar) {
        try {
            ListaEstandarCliente cliente = retrofit.create(ListaEstandarCliente.class);
            String token = cognitoServicio.getToken();
            // Sends the whole ListaEstandar and returns whatever the server puts in the response
            // body.
            Response<ListaEstandar> respuesta = cliente.guardar(token, listaEstandar).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException ex) {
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
    public ListaEstandar actualizar(ListaEstandar listaEstandar) {
        try {
            ListaEstandarCliente cliente = retrofit.create(ListaEstandarCliente.class);
            String token = cognitoServicio.getToken();
            Response<ListaEstandar> respuesta = cliente.actualizar(token, listaEstandar).execute();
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
    public Boolean eliminar(ListaEstandar listaEstandar) {
        try {
            ListaEstandarCliente cliente = retrofit.create(ListaEstandarCliente.class);
            String token = cognitoServicio.getToken();
            // Only the id travels to the server; a null listaEstandar throws from getId inside the
            // try and so ends in the window and a ServicioExcepcion.
            Response<Boolean> respuesta = cliente.eliminar(token, listaEstandar.getId()).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            // The Boolean is decoded from the body; null means a failed status or an empty body,
            // not false.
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
    public List<ListaEstandar> obtenerPersonalizadas(Integer idFinca) {
        try {
            ListaEstandarCliente cliente = retrofit.create(ListaEstandarCliente.class);
            String token = cognitoServicio.getToken();
            // The list is returned as decoded; a failed status yields null, not an empty list.
            Response<List<ListaEstandar>> respuesta = cliente.obtenerPersonalizadas(token, idFinca).execute();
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
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public ListaEstandar obtenerPorNombre(Integer idFinca, String nombre) {
        try {
            ListaEstandarCliente cliente = retrofit.create(ListaEstandarCliente.class);
            String token = cognitoServicio.getToken();
            Response<ListaEstandar> respuesta = cliente.obtenerPorNombre(token, idFinca, nombre).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public ListaEstandar obtenerPorID(Integer id) {
        try {
            ListaEstandarCliente cliente = retrofit.create(ListaEstandarCliente.class);
            String token = cognitoServicio.getToken();
            // Calls the client's obtener endpoint with the id alone.
            Response<ListaEstandar> respuesta = cliente.obtener(token, id).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException ex) {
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
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
    
}
