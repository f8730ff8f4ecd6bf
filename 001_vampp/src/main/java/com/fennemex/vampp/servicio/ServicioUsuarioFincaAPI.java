/*
 * Implements the user-to-farm service by calling a remote HTTP API through Retrofit. Each method
 * builds a UsuarioFincaCliente proxy, gets a token from CognitoServicio, runs the call
 * synchronously and returns the body when the status is 2xx. A non-2xx status returns null, except
 * eliminar, which returns false. Any exception is printed, bundled with a reflective snapshot of
 * this object's fields, shown in a window through VentanaUtil, and rethrown as ServicioExcepcion,
 * or as BeanException from guardar. The two-argument obtenerSeleccionFincas delegates to the
 * three-argument form, so both share one request path.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.UsuarioFincaCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.entidad.UsuarioFinca;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.FincaSeleccionModelo;
import com.fennemex.vampp.modelo.Seleccion;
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
 * Keeps no state between calls; the injected collaborators are only read, so the object can be
 * shared across callers.
 */
public class ServicioUsuarioFincaAPI implements ServicioUsuarioFinca {
    @SuppressWarnings("unused")
    private final static Logger log = LoggerFactory.getLogger(ServicioUsuarioFincaAPI.class);

    /**
     * Only the catch blocks use it, to open the error report window before rethrowing.
     */
    @Inject
    private VentanaUtil ventanaUtil;

    @Inject
    @Lambda
    private Retrofit retrofit;

    /**
     * A token is requested for every call, so this class never holds a token that could go stale.
     */
    @Inject
    private CognitoServicio cognitoServicio;

    @Override
    public UsuarioFinca obtenerUsuarioFinca(Integer idUsuario, Integer idFinca) {
        try {
            // A fresh proxy for the UsuarioFincaCliente interface is created per call; Retrofit
            // derives the HTTP request from that interface's annotations.
            UsuarioFincaCliente usuarioFincaCliente = retrofit.create(UsuarioFincaCliente.class);
            String token = cognitoServicio.getToken();
            // Both ids are passed unchanged; the link is identified by the user and farm pair, not
            // by its own id.
            Response<UsuarioFinca> execute = usuarioFincaCliente.obtener(token, idUsuario, idFinca).execute();
            // Any non-2xx status, such as 404 for a missing pair, returns null rather than
            // throwing, so null means "no link" to callers.
            if (!execute.isSuccessful()) {
                return null;
            }
            return execute.body();
        } catch (Exception ex) {
            // The stack trace is printed first, so it is kept even if building or showing the
            // report window fails.
            ex.printStackTrace();
            @SuppressWarnings({ "serial", "unchecked" })
            Map<String, String> variables = new HashMap<String, String>();
            // Collects each field declared by the runtime class as name to String.valueOf(value);
            // a null value becomes "null", and a field whose read throws is skipped by the empty
            // catch.
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            // The window gets the exception under "EXCEPCION" and the field map under "VARIABLES",
            // and the exception is thrown only after mostrar returns.
            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
            // The cause is kept on the wrapper, so the network or conversion error stays visible
            // to callers.
            throw new ServicioExcepcion("Ocurrió un error obteniendo el usuario", ex);
        }
    }

    @Override
    public List<UsuarioFinca> obtenerFincas(Integer idUsuario) {
        try {
            UsuarioFincaCliente usuarioFincaCliente = retrofit.create(UsuarioFincaCliente.class);
            String token = cognitoServicio.getToken();
            // Returns the links for one user; a non-2xx reply gives null, not an empty list.
            Response<List<UsuarioFinca>> execute = usuarioFincaCliente.obtenerFincas(token, idUsuario).execute();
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
    public List<Seleccion> obtenerSeleccionFincas(Integer idUsuario, Boolean porNombre, Boolean soloModificables) {
        try {
            UsuarioFincaCliente usuarioFincaCliente = retrofit.create(UsuarioFincaCliente.class);
            String token = cognitoServicio.getToken();
            // porNombre and soloModificables go to the server as given, Boolean nulls included;
            // filtering and ordering happen on the server, not here.
            Response<List<Seleccion>> execute = usuarioFincaCliente
                    .obtenerSeleccionFincas(token, idUsuario, porNombre, soloModificables).execute();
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

    /**
     * Same as the three-argument form without restricting to the farms the user may modify.
     */
    @Override
    public List<Seleccion> obtenerSeleccionFincas(Integer idUsuario, Boolean porNombre) {
        // Passes Boolean false, so this path always sends a non-null soloModificables.
        return obtenerSeleccionFincas(idUsuario, porNombre, false);
    }

    @Override
    public List<FincaSeleccionModelo> obtenerFincasSeleccionModelo(Integer idUsuario) {
        try {
            UsuarioFincaCliente usuarioFincaCliente = retrofit.create(UsuarioFincaCliente.class);
            String token = cognitoServicio.getToken();
            // Returns FincaSeleccionModelo items instead of Seleccion; the error message here is
            // the general "query failed" text rather than the user lookup one.
            Response<List<FincaSeleccionModelo>> execute = usuarioFincaCliente
                    .obtenerFincasSeleccionModelo(token, idUsuario).execute();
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
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public List<UsuarioFinca> obtenerUsuariosFinca(Integer idFinca) {
        try {
            UsuarioFincaCliente usuarioFincaCliente = retrofit.create(UsuarioFincaCliente.class);
            String token = cognitoServicio.getToken();
            // Lists the links for one farm; a null result means a non-2xx reply, and an empty body
            // gives whatever the converter produces.
            Response<List<UsuarioFinca>> execute = usuarioFincaCliente.obtenerUsuariosFinca(token, idFinca).execute();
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
            throw new ServicioExcepcion("Ocurrió un error obteniendo la lista de usuariosFinca", ex);
        }
    }

    @Override
    public Boolean eliminar(UsuarioFinca usuarioFinca) {
        try {
            UsuarioFincaCliente usuarioFincaCliente = retrofit.create(UsuarioFincaCliente.class);
            String token = cognitoServicio.getToken();
            // Only the link's id is sent, read here with getId(); a null usuarioFinca throws
            // NullPointerException inside the try, which opens the report window and ends in
            // ServicioExcepcion.
            Response<Boolean> execute = usuarioFincaCliente.eliminar(token, usuarioFinca.getId()).execute();
            // A 2xx reply returns the server's Boolean as is, which may itself be false; any other
            // status falls through to the final return.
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
        // Reached only for a non-2xx status, so false means either a refusal by the server or a
        // failed call; exceptions never get here because the catch always rethrows.
        return false;
    }

    @Override
    public Integer eliminarPorFinca(Integer idFinca) {
        try {
            UsuarioFincaCliente usuarioFincaCliente = retrofit.create(UsuarioFincaCliente.class);
            String token = cognitoServicio.getToken();
            // Deletes every link for the farm on the server side; the returned Integer is taken
            // from the body, presumably a count, with no check here.
            Response<Integer> execute = usuarioFincaCliente.eliminarPorFinca(token, idFinca).execute();
            // Unlike eliminar, a non-2xx reply here returns null rather than a default value, so
            // callers must handle null before unboxing.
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
            throw new ServicioExcepcion("Ocurrió un error eliminando el usuario", ex);
        }
    }

    @Override
    public UsuarioFinca guardar(UsuarioFinca usuarioFinca) {
        try {
            UsuarioFincaCliente usuarioFincaCliente = retrofit.create(UsuarioFincaCliente.class);
            String token = cognitoServicio.getToken();
            // Sends the whole link object serialized by the configured converter; the returned
            // body is the server's copy, which may carry values assigned there.
            Response<UsuarioFinca> execute = usuarioFincaCliente.guardar(token, usuarioFinca).execute();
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
            // Save failures are wrapped in BeanException, not ServicioExcepcion, so handlers
            // written for the other methods won't catch this one unless the types are related.
            throw new BeanException(ex);
        }
    }

}
