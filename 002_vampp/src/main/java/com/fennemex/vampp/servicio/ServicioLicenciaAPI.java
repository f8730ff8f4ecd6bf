/*
 * Performs every license operation as a synchronous HTTP call through a Retrofit client built from
 * LicenciaCliente, using the Retrofit instance bound with the Lambda qualifier. Each method first
 * asks CognitoServicio for a token and sends it with the request, so the token must be obtained
 * before anything goes out. A non-2xx response yields null, or false for eliminar; otherwise the
 * response body is returned. A thrown exception is printed, reported through the email window with
 * a reflective dump of this object's fields, and rethrown as ServicioExcepcion. The exception is
 * eliminar, which returns false instead of rethrowing.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.LicenciaCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Licencia;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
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

/**
 * Keeps no per-call state in fields; each method builds its client and fetches its token locally.
 */
public class ServicioLicenciaAPI implements ServicioLicencia {
    private static final Logger log = LoggerFactory.getLogger(ServicioLicenciaAPI.class);
    /**
     * Shows the email-report window on failure.
     */
    @Inject
    private VentanaUtil ventanaUtil;
    /**
     * Retrofit instance selected by the Lambda qualifier; this class does no Retrofit
     * configuration of its own.
     */
    @Inject
    @Lambda
    private Retrofit retrofit;
    /**
     * Supplies the token passed with every request.
     */
    @Inject
    private CognitoServicio cognitoServicio;

    @Override
    public Licencia obtener(Integer id) {
        try {
            // retrofit.create builds a new LicenciaCliente proxy on each call rather than keeping
            // one in a field.
            LicenciaCliente cliente = retrofit.create(LicenciaCliente.class);
            // Fetched on every call; if getToken throws, no request is sent and the catch handles
            // it.
            String token = cognitoServicio.getToken();
            // execute() runs the call synchronously on the calling thread and blocks until a
            // response arrives or an IOException is thrown.
            Response<Licencia> respuesta = cliente.obtener(token, id).execute();
            // isSuccessful is true only for status codes 200 through 299. Any other status, such
            // as 404 or 500, returns null without reaching the catch.
            if (!respuesta.isSuccessful()) {
                return null;
            }
            // A successful response can still carry a null body, for example on a 204, so null
            // here does not always mean a non-2xx status.
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            // Fields whose reflective read throws are silently left out of the dump.
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            // The window is shown and the exception is still rethrown, so the caller gets a
            // ServicioExcepcion as well as the user seeing the report.
            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public Licencia obtenerPorCodigo(String codigo) {
        try {
            LicenciaCliente cliente = retrofit.create(LicenciaCliente.class);
            String token = cognitoServicio.getToken();
            // Same request flow as obtener, keyed by codigo. Null means the server answered with a
            // non-2xx status or an empty body; token and transport errors arrive as
            // ServicioExcepcion.
            Response<Licencia> respuesta = cliente.obtenerPorCodigo(token, codigo).execute();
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
            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});
            throw new ServicioExcepcion("Ocurrió un error al ejecutar la consulta de la Licencia", ex);
        }
    }

    @Override
    public Licencia obtenerPorEmail(String email) {
        try {
            LicenciaCliente cliente = retrofit.create(LicenciaCliente.class);
            String token = cognitoServicio.getToken();
            // Same flow as obtenerPorCodigo, with the email sent as the lookup key.
            Response<Licencia> respuesta = cliente.obtenerPorEmail(token, email).execute();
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
            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});
            throw new ServicioExcepcion("Ocurrió un error al ejecutar la consulta de la Licencia", ex);
        }
    }

    @Override
    public Licencia obtenerPorPropietario(String propietario) {
        try {
            LicenciaCliente cliente = retrofit.create(LicenciaCliente.class);
            String token = cognitoServicio.getToken();
            // Same flow, with the owner value sent as the lookup key.
            Response<Licencia> respuesta = cliente.obtenerPorPropietario(token, propietario).execute();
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
            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});
            throw new ServicioExcepcion("Ocurrió un error al ejecutar la consulta de la Licencia", ex);
        }
    }

    @Transactional
    @Override
    public Boolean eliminar(Integer idLicencia) {
        try {
            LicenciaCliente cliente = retrofit.create(LicenciaCliente.class);
            String token = cognitoServicio.getToken();
            // The response is typed as Licencia, but its body is never read; only the status
            // decides the result.
            Response<Licencia> respuesta = cliente.eliminar(token, idLicencia).execute();
            // A 2xx status returns true. A non-2xx status falls out of the try and reaches the
            // final return false.
            if (respuesta.isSuccessful()) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            // This catch does not rethrow, so an exception also ends in false, the same value as a
            // rejected request.
            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});
        }
        return false;
    }

    @Transactional
    @Override
    public Licencia guardarLicencia(Licencia licencia) {
        try {
            LicenciaCliente cliente = retrofit.create(LicenciaCliente.class);
            String token = cognitoServicio.getToken();
            // Sends the whole Licencia as the payload. The result is the deserialized response
            // body, not the argument, so callers should use the returned object.
            Response<Licencia> respuesta = cliente.guardarLicencia(token, licencia).execute();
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
            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});
            throw new ServicioExcepcion("Ocurrió un error al guardar la licencia", ex);
        }
    }

    @Transactional
    @Override
    public Licencia actualizar(Licencia licencia) {
        try {
            LicenciaCliente cliente = retrofit.create(LicenciaCliente.class);
            String token = cognitoServicio.getToken();
            // Calls actualizarLicencia on the client. As with guardarLicencia, the result is the
            // response body, or null on a non-2xx status.
            Response<Licencia> respuesta = cliente.actualizarLicencia(token, licencia).execute();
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
            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});
            throw new ServicioExcepcion("Ocurrió un error al actualizar la licencia", ex);
        }
    }
}
