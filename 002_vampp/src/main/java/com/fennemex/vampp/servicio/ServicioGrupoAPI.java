/*
 * Fetches and changes Grupo data through a remote HTTP API using Retrofit, and sends a token from
 * CognitoServicio as the first argument of every call. Each method builds a GrupoCliente proxy
 * from the injected Retrofit, gets a token, runs the call synchronously and returns the response
 * body when the status is successful. Otherwise it returns null, except eliminar, which returns 0.
 * Any exception follows the same path: the trace is printed, the field values of this instance are
 * gathered as text, the EnviarCorreoElectronicoControlador window opens with both, and a
 * ServicioExcepcion wrapping the cause is thrown.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.GrupoCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Grupo;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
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

public class ServicioGrupoAPI implements ServicioGrupo {

    private static final Logger log = LoggerFactory.getLogger(ServicioGrupoAPI.class);

    /**
     * Used only in the catch blocks, to open the EnviarCorreoElectronicoControlador window with
     * the failure details.
     */
    @Inject
    private VentanaUtil ventanaUtil;
    @Inject
    @Lambda
    private Retrofit retrofit;
    /**
     * Asked for a token on every request rather than once, so each call carries whatever token
     * getToken currently returns; if getToken throws, the method takes its error path.
     */
    @Inject
    private CognitoServicio cognitoServicio;

    /**
     * Returns the Seleccion list for a finca, or null when the server answers with a status that
     * is not successful.
     */
    @Override
    public List<Seleccion> consultarPorFinca(Integer idFinca) {

        try {

            GrupoCliente cliente = retrofit.create(GrupoCliente.class);
            String token = cognitoServicio.getToken();
            // execute() runs the request on the calling thread and blocks until the response
            // arrives; a network or conversion failure surfaces as an exception caught below.
            Response<List<Seleccion>> respuesta = cliente.consultarPorFinca(token, idFinca).execute();

            // Retrofit counts only codes 200 to 299 as successful; a 404 or 500, for example,
            // returns null here without opening the window, so callers must check for null.
            if (!respuesta.isSuccessful()) {
               return null;
            }

            // The body can itself be null on a successful status that carries no content, such as
            // a 204.
            return respuesta.body();

        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<String, String>();
            // getDeclaredFields lists the fields declared on the runtime class, static ones
            // included, but not inherited ones; String.valueOf turns a null field into the text
            // null.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    // A field that cannot be read is skipped silently, so the map may be partial,
                    // but reading it does not stop the error report.
                    variables.put(campo.getName(), String.valueOf(campo.get(ServicioGrupoAPI.this)));
                } catch (Exception ex2) {}
            });

            // The window is opened before the exception is thrown, so the user sees it whatever
            // the caller does with the ServicioExcepcion; the map is an anonymous HashMap subclass
            // that holds a reference to this instance.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });

            // The original exception is kept as the cause, so its stack trace survives the wrap.
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta listarSeleccion", ex);
        }

    }

    /**
     * Returns the Grupo list of a finca that matches a numero, or null on a status that is not
     * successful; both arguments are forwarded unchanged to the client.
     */
    @Override
    public List<Grupo> consultarPorNumero(Integer idFinca, Integer numero) {

        try {

            GrupoCliente cliente = retrofit.create(GrupoCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Grupo>> respuesta = cliente.consultarPorNumero(token, idFinca, numero).execute();

            if (!respuesta.isSuccessful()) {
               return null;
            }

            return respuesta.body();

        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(ServicioGrupoAPI.this)));
                } catch (Exception ex2) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });

            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta listarSeleccion", ex);
        }

    }

    /**
     * Looks up one Grupo by nombre within a finca; null covers both a status that is not
     * successful and an empty body.
     */
    @Override
    public Grupo consultarPorNombre(Integer idFinca, String nombre) {

        try {

            GrupoCliente cliente = retrofit.create(GrupoCliente.class);
            String token = cognitoServicio.getToken();
            Response<Grupo> respuesta = cliente.consultarPorNombre(token, idFinca, nombre).execute();

            if (!respuesta.isSuccessful()) {
               return null;
            }

            return respuesta.body();

        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(ServicioGrupoAPI.this)));
                } catch (Exception ex2) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });

            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta listarSeleccion", ex);
        }

    }

    /**
     * Returns the Seleccion list of a finca for a grupoLote value, with the same null and error
     * rules as consultarPorFinca.
     */
    @Override
    public List<Seleccion> consultarPorGrupoLote(Integer idFinca, Integer grupoLote) {

        try {

            GrupoCliente cliente = retrofit.create(GrupoCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Seleccion>> respuesta = cliente.consultarPorGrupoLote(token, idFinca, grupoLote).execute();

            if (!respuesta.isSuccessful()) {
               return null;
            }

            return respuesta.body();

        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(ServicioGrupoAPI.this)));
                } catch (Exception ex2) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });

            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta consultaPorFincaGrupoLote", ex);
        }

    }

    /**
     * Returns full Grupo entities for a finca, whereas consultarPorFinca returns Seleccion items
     * for the same idFinca.
     */
    @Override
    public List<Grupo> obtenerPorFinca(Integer idFinca) {

        try {

            GrupoCliente cliente = retrofit.create(GrupoCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Grupo>> respuesta = cliente.obtenerPorFinca(token, idFinca).execute();

            if (!respuesta.isSuccessful()) {
               return null;
            }

            return respuesta.body();

        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(ServicioGrupoAPI.this)));
                } catch (Exception ex2) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });

            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }

    }

    /**
     * The new number comes from the server, not from local data; null means a status that is not
     * successful, and an exception leads to the window and a ServicioExcepcion.
     */
    @Override
    public Integer obtenerNuevoNumero(Integer idFinca) {

        try {

            GrupoCliente cliente = retrofit.create(GrupoCliente.class);
            String token = cognitoServicio.getToken();
            Response<Integer> respuesta = cliente.obtenerNuevoNumero(token, idFinca).execute();

            if (!respuesta.isSuccessful()) {
               return null;
            }

            return respuesta.body();

        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(ServicioGrupoAPI.this)));
                } catch (Exception ex2) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });

            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta obtenerNuevoNumero", ex);
        }
    }

    /**
     * Deletes by id only, so the server receives grupo.getId() rather than the whole entity.
     */
    @Override
    public Integer eliminar(Grupo grupo) {

        try {
            GrupoCliente cliente = retrofit.create(GrupoCliente.class);
            String token = cognitoServicio.getToken();
            // A null grupo fails here with a NullPointerException, which the catch below reports
            // and wraps like any other failure.
            Response<Integer> respuesta = cliente.eliminar(token, grupo.getId()).execute();

            // The check runs the other way round from the other methods: on success the body is
            // returned directly.
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            }

            // A status that is not successful yields 0 instead of null, and only this method does
            // so; for example, a 404 gives 0.
            return 0;
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(ServicioGrupoAPI.this)));
                } catch (Exception ex2) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });

            throw new ServicioExcepcion("Ocurrió un error eliminando el servicio", ex);
        }
    }

    /**
     * Sends the whole grupo through guardarGrupo and returns the Grupo the server sends back, or
     * null on a status that is not successful.
     */
    @Override
    public Grupo guardar(Grupo grupo) {

        try {

            GrupoCliente cliente = retrofit.create(GrupoCliente.class);
            String token = cognitoServicio.getToken();
            Response<Grupo> respuesta = cliente.guardarGrupo(token, grupo).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();

        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(ServicioGrupoAPI.this)));
                } catch (Exception ex2) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });

            throw new ServicioExcepcion("Ocurrió un error guardando", ex);
        }

    }

    /**
     * Sends the whole grupo for update and returns the server's version of it, or null on a status
     * that is not successful.
     */
    @Override
    public Grupo actualizar(Grupo grupo) {

        try {

            GrupoCliente cliente = retrofit.create(GrupoCliente.class);
            String token = cognitoServicio.getToken();
            Response<Grupo> respuesta = cliente.actualizar(token, grupo).execute();

            if (!respuesta.isSuccessful()) {
               return null;
            }

            return respuesta.body();

        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(ServicioGrupoAPI.this)));
                } catch (Exception ex2) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });

            throw new ServicioExcepcion("Ocurrió un error guardando el servicio", ex);
        }
    }

}
