/*
 * Implements ServicioGrupoAnalisis by sending each operation over HTTP through a Retrofit
 * GrupoAnalisisCliente, which is built from the @Lambda-qualified Retrofit instance. Every request
 * carries a token from cognitoServicio. Each method creates the client, gets a token, runs the
 * call synchronously and returns the decoded body, or null when the response status is not
 * successful. Most failures print the stack trace, collect this object's field values by
 * reflection, open the email window through ventanaUtil with the exception and those values, and
 * then throw ServicioExcepcion. obtenerPorNumero returns null instead, and guardar logs and throws
 * BeanException.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.GrupoAnalisisCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.GrupoAnalisis;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.Seleccion;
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

public class ServicioGrupoAnalisisAPI implements ServicioGrupoAnalisis {
    /**
     * Only guardar uses this logger; the other methods print stack traces instead.
     */
    private static final Logger log = LoggerFactory.getLogger(ServicioGrupoAnalisisAPI.class);

    @Inject
    private VentanaUtil ventanaUtil;

    @Inject
    @Lambda
    private Retrofit retrofit;

    /**
     * Supplies the token passed as the first argument of every client call; each method asks it
     * for a token per call.
     */
    @Inject
    private CognitoServicio cognitoServicio;

    /**
     * Returns the farm's selection list as the service sends it: null for a non-successful status,
     * otherwise the decoded body, which Retrofit leaves null when the body is empty.
     */
    @Override
    public List<Seleccion> consultarPorFinca(Integer idFinca) {
        try {
            GrupoAnalisisCliente cliente = retrofit.create(GrupoAnalisisCliente.class);
            String token = cognitoServicio.getToken();

            // execute() blocks until the response arrives or an IOException is thrown; HTTP error
            // statuses do not throw but come back as unsuccessful responses.
            Response<List<Seleccion>> respuesta = cliente
                    .consultarPorFinca(token, idFinca)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();

        } catch (IOException ex) {
            // Only an IOException from the call reaches this handler; runtime exceptions propagate
            // to the caller unchanged.
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            // Snapshots every field declared on the runtime class, keyed by field name and using
            // String.valueOf, so a null field appears as the text "null"; a field whose read
            // throws is left out of the map.
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(
                        campo.getName(),
                        String.valueOf(campo.get(this))
                    );
                } catch (Exception e) {
                }
            });

            // The anonymous HashMap subclass passes the exception under EXCEPCION and the field
            // snapshot under VARIABLES to the email window; the ServicioExcepcion below is thrown
            // only after mostrar returns.
            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
                        put("EXCEPCION", ex);
                        put("VARIABLES",variables);
                    }});
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta",ex);
        }
    }

    /**
     * Any exception here, not just IOException, is printed and turned into null, so a caller sees
     * null both for a failure and for a non-successful status; idFinca is sent before numero, the
     * reverse of the parameter order.
     */
    @Override
    public List<GrupoAnalisis> obtenerPorNumero(Integer numero, Integer idFinca) {
        try {
            GrupoAnalisisCliente cliente = retrofit.create(GrupoAnalisisCliente.class);
            String token = cognitoServicio.getToken();

            Response<List<GrupoAnalisis>> respuesta = cliente
                    .obtenerPorNumero(token, idFinca, numero)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the single group decoded from the body; null means either a non-successful status or
     * an empty body.
     */
    @Override
    public GrupoAnalisis obtenerPorNombre(Integer idFinca, String nombre) {
        try {
            GrupoAnalisisCliente cliente = retrofit.create(GrupoAnalisisCliente.class);
            String token = cognitoServicio.getToken();

            Response<GrupoAnalisis> respuesta = cliente
                    .obtenerPorNombre(token, idFinca, nombre)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();

        } catch (IOException ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(
                            campo.getName(),
                            String.valueOf(campo.get(this))
                    );
                } catch (Exception e) {
                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
                        put("EXCEPCION", ex);
                        put("VARIABLES",variables);
                    }});
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta listarSeleccion",ex);
        }
    }

    /**
     * The next free number is chosen by the remote service; the Integer is null on a
     * non-successful status, so callers must check it before unboxing.
     */
    @Override
    public Integer obtenerNuevoNumero(Integer idFinca) {
        try {
            GrupoAnalisisCliente cliente = retrofit.create(GrupoAnalisisCliente.class);
            String token = cognitoServicio.getToken();

            Response<Integer> respuesta = cliente
                    .obtenerNuevoNumero(token, idFinca)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();

        } catch (IOException ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(
                            campo.getName(),
                            String.valueOf(campo.get(this))
                    );
                } catch (Exception e) {
                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
                        put("EXCEPCION", ex);
                        put("VARIABLES",variables);
                    }});
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta obtenerNuevoNumero",ex);
        }
    }

    /**
     * The cast happens before the try, so an argument that is not a GrupoAnalisis throws
     * ClassCastException without opening the email window; only the id is sent.
     */
    @Override
    @Transactional
    public Boolean eliminar(Object object) {
        GrupoAnalisis grupoAnalisis = (GrupoAnalisis) object;
        try {
            GrupoAnalisisCliente cliente = retrofit.create(GrupoAnalisisCliente.class);
            String token = cognitoServicio.getToken();

            Response<Boolean> respuesta = cliente
                    .eliminar(token, grupoAnalisis.getId())
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();

        } catch (IOException ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(
                            campo.getName(),
                            String.valueOf(campo.get(this))
                    );
                } catch (Exception e) {
                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
                        put("EXCEPCION", ex);
                        put("VARIABLES",variables);
                    }});
            throw new ServicioExcepcion("Ocurrió un error eliminando el servicio",ex);
        }
    }

    /**
     * Returns the entity decoded from the response rather than the argument; an IOException is
     * logged with the argument's toString and rethrown as BeanException, without the email window.
     */
    @Override
    @Transactional
    public GrupoAnalisis guardar(Object object) {
        GrupoAnalisis grupoAnalisis = (GrupoAnalisis) object;

        try {
            GrupoAnalisisCliente cliente = retrofit.create(GrupoAnalisisCliente.class);
            String token = cognitoServicio.getToken();

            Response<GrupoAnalisis> respuesta = cliente
                    .guardar(token, grupoAnalisis)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();

        } catch (IOException e) {
            // The exception follows the single {} placeholder, so SLF4J logs it with its stack
            // trace.
            log.error("ServicioGrupoAnalisis.guardar({})", object
                    .toString(), e);
            throw new BeanException(e);
        }
    }

    /**
     * Catches every Exception inside the try, so runtime failures of the call also open the email
     * window before ServicioExcepcion is thrown.
     */
    @Override
    @Transactional
    public GrupoAnalisis actualizar(Object object) {
        GrupoAnalisis grupoAnalisis = (GrupoAnalisis) object;
        try {
            GrupoAnalisisCliente cliente = retrofit.create(GrupoAnalisisCliente.class);
            String token = cognitoServicio.getToken();

            Response<GrupoAnalisis> respuesta = cliente
                    .actualizar(token, grupoAnalisis)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();

        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(
                            campo.getName(),
                            String.valueOf(campo.get(this))
                    );
                } catch (Exception e) {
                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
                        put("EXCEPCION", ex);
                        put("VARIABLES",variables);
                    }});
            throw new ServicioExcepcion("Ocurrió un error guardando el servicio",ex);
        }
    }
}
