/*
 * Implements the user service by calling a remote HTTP API through Retrofit rather than a local
 * store. Each method follows the same path: build a UsuarioCliente proxy from the injected
 * Retrofit, fetch a token from CognitoServicio, run the call synchronously, and return the
 * response body on a 2xx status. A non-2xx reply is not an exception; it yields null, or 0 for
 * eliminarUsuario. Any thrown exception is printed, paired with a reflective snapshot of this
 * object's fields, shown in a window opened through VentanaUtil, and then rethrown wrapped in
 * ServicioExcepcion or BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.UsuarioCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.entidad.Usuario;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.util.VentanaUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Holds no per-call state; the three injected collaborators are the only instance fields and are
 * only read.
 */
public class ServicioUsuarioAPI implements ServicioUsuario {
    @SuppressWarnings("unused")
    private final static Logger log = LoggerFactory.getLogger(ServicioUsuarioAPI.class);

    /**
     * Used only in the catch blocks, to open the error report window before the exception is
     * rethrown.
     */
    @Inject
    private VentanaUtil ventanaUtil;

    @Inject
    @Lambda
    private Retrofit retrofit;

    /**
     * Asked for a token on every call, so token refresh or expiry is handled there rather than
     * cached here.
     */
    @Inject
    private CognitoServicio cognitoServicio;

    @Override
    public Usuario obtenerPorCuenta(String cuenta) {
        try {
            // Retrofit builds a new dynamic proxy for the UsuarioCliente interface on each call;
            // the proxy holds no state between requests.
            UsuarioCliente usuarioCliente = retrofit.create(UsuarioCliente.class);
            // The token is passed as the first argument of every client call, so a failure to
            // obtain it is caught below like a network error.
            String token = cognitoServicio.getToken();
            // execute() runs the request on the calling thread and blocks until the response
            // arrives or an IOException is thrown.
            Response<Usuario> execute = usuarioCliente.obtenerPorCuenta(token, cuenta).execute();
            // Retrofit counts codes 200 to 299 as successful, so a 404 or 500 returns null here
            // with no window and no exception; callers must treat null as "not found or refused".
            if (!execute.isSuccessful()) {
                return null;
            }
            return execute.body();
        } catch (Exception ex) {
            // The trace goes to standard error before the report window is built, so it is kept
            // even if opening the window fails.
            ex.printStackTrace();
            @SuppressWarnings({ "serial", "unchecked" })
            Map<String, String> variables = new HashMap<String, String>();
            // Reads every field declared by the runtime class, including the static logger, and
            // stores each as name to text, for example "retrofit" to the Retrofit object's
            // toString().
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    // String.valueOf turns a null field into the text "null"; a field that can't
                    // be read throws into the empty catch and is simply missing from the map.
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            // Opens the EnviarCorreoElectronicoControlador window with the exception under
            // "EXCEPCION" and the field map under "VARIABLES"; the controller is expected to read
            // those two keys.
            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
            // The original exception is kept as the cause, so callers see both this message and
            // the underlying network or conversion error.
            throw new ServicioExcepcion("Ocurrió un error obteniendo el usuario", ex);
        }
    }

    @Override
    public Usuario obtenerPorCorreo(String correo) {
        try {
            UsuarioCliente usuarioCliente = retrofit.create(UsuarioCliente.class);
            String token = cognitoServicio.getToken();
            Response<Usuario> execute = usuarioCliente.obtenerPorCorreo(token, correo).execute();
            // Same contract as obtenerPorCuenta: a non-2xx reply for an unknown address returns
            // null rather than throwing.
            if (!execute.isSuccessful()) {
                return null;
            }
            return execute.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            @SuppressWarnings({ "serial", "unchecked" })
            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
            throw new ServicioExcepcion("Ocurrió un error obteniendo el usuario", ex);
        }
    }

    @Override
    public List<Usuario> obtenerUsuarios() {
        try {
            UsuarioCliente usuarioCliente = retrofit.create(UsuarioCliente.class);
            String token = cognitoServicio.getToken();
            // The list comes straight from the converted body; a non-2xx reply gives null, not an
            // empty list, so callers must check for both.
            Response<List<Usuario>> execute = usuarioCliente.obtenerUsuarios(token).execute();
            if (!execute.isSuccessful()) {
                return null;
            }
            return execute.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            @SuppressWarnings({ "serial", "unchecked" })
            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
            throw new ServicioExcepcion("Ocurrió un error al obtener la lista de usuarios. ", ex);
        }
    }

    @Override
    public List<Usuario> obtenerUsuariosLicencia(Integer idLicencia) {
        try {
            UsuarioCliente usuarioCliente = retrofit.create(UsuarioCliente.class);
            String token = cognitoServicio.getToken();
            // idLicencia is handed to the client unchanged, null included; how a null id is sent
            // is up to the UsuarioCliente declaration.
            Response<List<Usuario>> execute = usuarioCliente.obtenerUsuariosLicencia(token, idLicencia).execute();
            if (!execute.isSuccessful()) {
                return null;
            }
            return execute.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            @SuppressWarnings({ "serial", "unchecked" })
            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
            throw new ServicioExcepcion("Ocurrió un error obteniendo el usuario", ex);
        }
    }
    
    @Override
    public List<Usuario> obtenerUsuariosFinca(Integer idFinca) {
        try {
            UsuarioCliente usuarioCliente = retrofit.create(UsuarioCliente.class);
            String token = cognitoServicio.getToken();
            // Mirrors obtenerUsuariosLicencia but filters by farm id; errors are reported with the
            // same message as the single-user lookups.
            Response<List<Usuario>> execute = usuarioCliente.obtenerUsuariosFinca(token, idFinca).execute();
            if (!execute.isSuccessful()) {
                return null;
            }
            return execute.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            @SuppressWarnings({ "serial", "unchecked" })
            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
            throw new ServicioExcepcion("Ocurrió un error obteniendo el usuario", ex);
        }
    }

    @Override
    public Integer eliminarUsuario(Integer idUsuario) {
        try {
            UsuarioCliente usuarioCliente = retrofit.create(UsuarioCliente.class);
            String token = cognitoServicio.getToken();
            Response<Integer> execute = usuarioCliente.eliminarUsuario(token, idUsuario).execute();
            // Only a 2xx reply returns the server's integer; any other status leaves the try block
            // and reaches the return 0 below.
            if (execute.isSuccessful()) {
                return execute.body();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            @SuppressWarnings({ "serial", "unchecked" })
            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
            throw new ServicioExcepcion("Ocurrió un error eliminando el usuario", ex);
        }
        // Reached for non-2xx replies, so a 404 or 500 yields 0 rather than null; an exception
        // never reaches this line because the catch always rethrows.
        return 0;
    }

    @Override
    public Usuario guardarUsuario(Usuario usuario) {
        try {
            UsuarioCliente usuarioCliente = retrofit.create(UsuarioCliente.class);
            String token = cognitoServicio.getToken();
            // The Usuario is serialized by the converter configured on the injected Retrofit and
            // sent together with the token.
            Response<Usuario> response = usuarioCliente.guardarUsuario(token, usuario).execute();
            if (response.isSuccessful()) {
                return response.body();
            } else {
                // On a non-2xx reply the status code and raw error body are printed to standard
                // error before returning null.
                System.err.println("Error HTTP: " + response.code());
                // errorBody().string() reads the body and can throw IOException; that lands in the
                // catch below, opens the report window and ends in BeanException instead of null.
                System.err.println("Error body: " + response.errorBody().string());
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            @SuppressWarnings({ "serial", "unchecked" })
            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
            // Save and update wrap failures in BeanException rather than ServicioExcepcion, so
            // callers must catch that type for these two methods.
            throw new BeanException(ex);
        }

    }

    @Override
    public Usuario actualizar(Usuario usuario) {
        try {
            UsuarioCliente usuarioCliente = retrofit.create(UsuarioCliente.class);
            String token = cognitoServicio.getToken();
            // Sends the whole Usuario; a non-2xx reply returns null without the stderr dump that
            // guardarUsuario does.
            Response<Usuario> execute = usuarioCliente.actualizar(token, usuario).execute();
            if (!execute.isSuccessful()) {
                return null;
            }
            return execute.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            @SuppressWarnings({ "serial", "unchecked" })
            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
            // Like guardarUsuario, the failure is wrapped in BeanException with no message of its
            // own.
            throw new BeanException(ex);
        }
    }
}
