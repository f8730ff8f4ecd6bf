/*
 * Implements ServicioUsuario by calling a remote HTTP API through Retrofit rather than a database.
 * Each method builds a UsuarioCliente proxy from the injected Retrofit instance, gets a token from
 * cognitoServicio, passes it as the first argument and runs the call synchronously with execute().
 * A reply outside the 2xx range counts as "no result" and gives null, or 0 for eliminarUsuario,
 * rather than an error. An exception prints its stack trace and opens the error-report window with
 * the exception and a reflective map of this object's fields. It is then rethrown wrapped:
 * ServicioExcepcion for lookups and deletion, BeanException for save and update.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.UsuarioCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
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

public class ServicioUsuarioAPI implements ServicioUsuario {

    private static final Logger log = LoggerFactory.getLogger(ServicioUsuarioAPI.class);
    /**
     * Used only in catch blocks, to open the window tied to EnviarCorreoElectronicoControlador.
     */
    @Inject
    private VentanaUtil ventanaUtil;
    @Inject @Lambda
    private Retrofit retrofit;
    /**
     * Supplies the token sent with every request. getToken is called on each call, so any caching
     * or refresh is up to it.
     */
    @Inject
    private CognitoServicio cognitoServicio;

    /**
     * Fetches one user by account name. A non-2xx reply gives null, and so does a 2xx reply
     * without a body, since Retrofit's body() is then null; null therefore does not tell "not
     * found" from other server-side refusals.
     */
    @Override
    public Usuario obtenerPorCuenta(String cuenta) {
        try {
            // A new proxy is created on every call; nothing is kept between requests.
            final UsuarioCliente cliente = retrofit.create(UsuarioCliente.class);
            final String token = cognitoServicio.getToken();
            // execute() blocks the calling thread until the reply arrives or an IOException is
            // thrown, and that exception lands in the catch block below.
            final Response<Usuario> respuesta = cliente.obtenerPorCuenta(token, cuenta).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();

        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            // Maps the name of each field declared on the runtime class to String.valueOf(value);
            // a field whose read throws is skipped.
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                    // ignorar
                }
            });
            // Hands the exception under EXCEPCION and the field map under VARIABLES to the error
            // window, then the throw below rethrows it wrapped.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error obteniendo el usuario", ex);
        }
    }

    /**
     * Same flow and null rules as obtenerPorCuenta, keyed on the email address.
     */
    @Override
    public Usuario obtenerPorCorreo(String correo) {
        try {
            final UsuarioCliente cliente = retrofit.create(UsuarioCliente.class);
            final String token = cognitoServicio.getToken();
            final Response<Usuario> respuesta = cliente.obtenerPorCorreo(token, correo).execute();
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
                    // ignorar
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error obteniendo el usuario", ex);
        }
    }

    /**
     * Lists all users for the token's caller. Null means the server answered outside 2xx, whereas
     * an empty list means it answered with no users.
     */
    @Override
    public List<Usuario> obtenerUsuarios() {
        try {
            final UsuarioCliente cliente = retrofit.create(UsuarioCliente.class);
            final String token = cognitoServicio.getToken();
            final Response<List<Usuario>> respuesta = cliente.obtenerUsuarios(token).execute();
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
                    // ignorar
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error al obtener la lista de usuarios. ", ex);
        }
    }

    /**
     * Lists users for one licence id, with the same null-on-non-2xx rule as obtenerUsuarios.
     */
    @Override
    public List<Usuario> obtenerUsuariosLicencia(Integer idLicencia) {
        try {
            final UsuarioCliente cliente = retrofit.create(UsuarioCliente.class);
            final String token = cognitoServicio.getToken();
            final Response<List<Usuario>> respuesta = cliente.obtenerUsuariosLicencia(token, idLicencia).execute();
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
                    // ignorar
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error obteniendo el usuario", ex);
        }

    }

    /**
     * Lists users for one finca id, with the same null-on-non-2xx rule as obtenerUsuarios.
     */
    @Override
    public List<Usuario> obtenerUsuariosFinca(Integer idFinca) {
        try {
            final UsuarioCliente cliente = retrofit.create(UsuarioCliente.class);
            final String token = cognitoServicio.getToken();
            final Response<List<Usuario>> respuesta = cliente.obtenerUsuariosFinca(token, idFinca).execute();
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
                    // ignorar
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error obteniendo el usuario", ex);
        }

    }

    /**
     * Returns the Integer the server sends on a 2xx reply, and that value may itself be null if
     * the body is empty. For a non-2xx reply, for example 404, control skips that return and
     * reaches the return 0 after the try block.
     */
    @Override
    public Integer eliminarUsuario(Integer idUsuario) {
        try {
            final UsuarioCliente cliente = retrofit.create(UsuarioCliente.class);
            final String token = cognitoServicio.getToken();
            final Response<Integer> respuesta = cliente.eliminarUsuario(token, idUsuario).execute();
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                    // ignorar
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error eliminando el usuario", ex);
        }
        // Reached only when the call finished without an exception but was not successful; every
        // exception path throws from the catch block instead.
        return 0;
    }

    /**
     * Returns the Usuario from the response body, not the argument, so callers should use the
     * returned object. Null means a non-2xx reply. Failures are rethrown as BeanException rather
     * than ServicioExcepcion.
     */
    @Override
    public Usuario guardarUsuario(Usuario usuario) {
        try {
            final UsuarioCliente cliente = retrofit.create(UsuarioCliente.class);
            final String token = cognitoServicio.getToken();
            final Response<Usuario> respuesta = cliente.guardarUsuario(token, usuario).execute();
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
                    // ignorar
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new BeanException(ex);
        }
    }

    /**
     * Same flow as guardarUsuario but through the client's actualizar call: the body on success,
     * null on a non-2xx reply, BeanException on an exception.
     */
    @Override
    public Usuario actualizar(Usuario usuario) {
        try {
            final UsuarioCliente cliente = retrofit.create(UsuarioCliente.class);
            final String token = cognitoServicio.getToken();
            final Response<Usuario> respuesta = cliente.actualizar(token, usuario).execute();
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
                    // ignorar
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new BeanException(ex);
        }
    }

}
