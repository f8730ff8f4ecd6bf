/*
 * Remote implementation of ServicioDestete: each method builds a DesteteCliente proxy from the
 * injected @Lambda Retrofit instance, gets a token from CognitoServicio, runs the call
 * synchronously on the calling thread and unwraps the response. A non-2xx response is not treated
 * as an error; it becomes null (false in eliminar), and the caller must check for it. Exceptions
 * from token retrieval, the network or body conversion follow per-method rules: obtenerPorId shows
 * the error window and returns null, guardar logs and throws BeanException, the last two query
 * methods only print the trace before throwing ServicioExcepcion, and the rest show the window and
 * throw ServicioExcepcion.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.DesteteCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Destete;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.ControlEntradaDatosDestetesModelo;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioDesteteAPI implements ServicioDestete {
    
    private static final Logger log = LoggerFactory.getLogger(ServicioDesteteAPI.class);

    /**
     * Opens the EnviarCorreoElectronicoControlador window from the catch blocks.
     */
    @Inject
    private VentanaUtil ventanaUtil;
    @Inject @Lambda
    private Retrofit retrofit;
    /**
     * Supplies the token passed as the first argument of every DesteteCliente call.
     */
    @Inject
    private CognitoServicio cognitoServicio;

    @Override
    public Destete obtenerPorId(Integer idDestete) {
        Destete destete;
        try {
            // Retrofit.create builds a new proxy on every call; nothing is cached between methods.
            final DesteteCliente cliente = retrofit.create(DesteteCliente.class);
            String token = cognitoServicio.getToken();
            // execute() blocks until the response arrives and throws IOException on a network
            // failure, which the catch below handles.
            Response<Destete> respuesta = cliente.obtener(token, idDestete).execute();
            // isSuccessful() is true only for HTTP 200–299; any other status, such as 404, maps to
            // null rather than an exception.
            if (!respuesta.isSuccessful()) {
                destete = null;
            } else {
                destete = respuesta.body();
            }
            return destete;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<String, String>();
            // Same reflective snapshot as in the other services: each declared field of the
            // runtime class is read on this instance as text, and unreadable fields are skipped.
            Arrays.asList(getClass().getDeclaredFields()).forEach((campo) -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ex1) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            // A failed call and a non-successful response both return null, so callers cannot tell
            // them apart.
            return null;
        }
    }

    @Override
    @Transactional
    public Destete guardar(Destete destete) {
        try {
            final DesteteCliente cliente = retrofit.create(DesteteCliente.class);
            String token = cognitoServicio.getToken();
            // The caller's Destete is sent as the request body; on success the method returns the
            // server's deserialized copy, a different object from the argument.
            Response<Destete> respuesta = cliente.guardarDestete(token, destete).execute();
            if (!respuesta.isSuccessful()) {
                // Reassigning the parameter leaves the caller's object untouched, so only the
                // return value shows whether the save failed.
                destete = null;
            } else {
                destete = respuesta.body();
            }
            return destete;
        } catch (Exception e) {
            // Unlike the other methods, this one logs through slf4j and throws BeanException
            // without opening the error window.
            log.error("ServicioDestete.guardarDestete({})", destete.toString(), e);
            throw new BeanException(e);
        }
    }

    @Override
    @Transactional
    public Destete actualizar(Destete destete) {
        try {
            final DesteteCliente cliente = retrofit.create(DesteteCliente.class);
            String token = cognitoServicio.getToken();
            Response<Destete> respuesta = cliente.actualizar(token, destete).execute();
            if (!respuesta.isSuccessful()) {
                destete = null;
            } else {
                destete = respuesta.body();
            }
            return destete;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(getClass().getDeclaredFields()).forEach((campo) -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ex1) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            // Wraps the cause without a message of its own.
            throw new ServicioExcepcion(ex);
        }        
    }

    @Override
    @Transactional
    public Boolean eliminar(Integer idDestete) {
        Boolean borrado;
        try {
            final DesteteCliente cliente = retrofit.create(DesteteCliente.class);
            String token = cognitoServicio.getToken();
            Response<Boolean> respuesta = cliente.eliminar(token, idDestete).execute();
            // A successful response with no body yields null here, not false.
            if (respuesta.isSuccessful()) {
                borrado = respuesta.body();
            } else {
                // Any non-2xx status is reported as "not deleted" (false) instead of throwing.
                borrado = false;
            }
            return borrado;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(getClass().getDeclaredFields()).forEach((campo) -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ex1) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error borrando el destete", ex);
        }
    }
    
    @Override
    public List<Integer> obtenerDestetesFinca(Integer idFinca) {
        List<Integer> lista;
        try {
            final DesteteCliente cliente = retrofit.create(DesteteCliente.class);
            String token = cognitoServicio.getToken();
            // The Retrofit instance's converter turns the body straight into a List<Integer>.
            Response<List<Integer>> respuesta = cliente.obtenerDestetesFinca(token, idFinca).execute();
            if (!respuesta.isSuccessful()) {
                lista = null;
            } else {
                lista = respuesta.body();
            }
            return lista;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(getClass().getDeclaredFields()).forEach((campo) -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ex1) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error obteniendo destetes", ex);
        }
    }
    
    @Override
    @Transactional
    public Integer eliminarDestetesFinca(Integer idFinca) {
        Integer total;
        try {
            final DesteteCliente cliente = retrofit.create(DesteteCliente.class);
            String token = cognitoServicio.getToken();
            // On success this is the count reported by the server; on a non-2xx status it is null,
            // not zero.
            Response<Integer> respuesta = cliente.eliminarDestetesFinca(token, idFinca).execute();
            if (!respuesta.isSuccessful()) {
                total = null;
            } else {
                total = respuesta.body();
            }
            return total;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<String, String>();
            Arrays.asList(getClass().getDeclaredFields()).forEach((campo) -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ex1) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error borrando destetes", ex);
        } 
    }

    @Override
    public List<Destete> obtenerPorFinca(Integer idFinca) {
        List<Destete> destetes;
        try {
            final DesteteCliente cliente = retrofit.create(DesteteCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Destete>> respuesta = cliente.obtenerPorFinca(token, idFinca).execute();
            if (!respuesta.isSuccessful()) {
                destetes = null;
            } else {
                destetes = respuesta.body();
            }
            return destetes;
        } catch (Exception ex) {
            ex.printStackTrace();
            // This method and the next skip the error window and only print the trace before
            // throwing.
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public List<ControlEntradaDatosDestetesModelo> obtenerDestetesPeriodoFinca(Date fechaInicial, Date fechaFinal) {
        // The dates are formatted before the try, so a null date throws NullPointerException
        // straight to the caller instead of ServicioExcepcion. The pattern keeps only the calendar
        // day in the JVM default time zone and drops the time. A new SimpleDateFormat is created
        // per call, so no instance of this non-thread-safe class is shared.
        String txtFechaInicial = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
        String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);
        List<ControlEntradaDatosDestetesModelo> modelos;
        try {
            final DesteteCliente cliente = retrofit.create(DesteteCliente.class);
            String token = cognitoServicio.getToken();
            // The finca is fixed to EntradaDatos.FINCA and the dates are sent as yyyy-MM-dd
            // strings, whereas ServicioDesteteBD binds Date objects to its query.
            Response<List<ControlEntradaDatosDestetesModelo>> respuesta = cliente.obtenerDestetesPeriodoFinca(
                token, EntradaDatos.FINCA, txtFechaInicial, txtFechaFinal
            ).execute();
            if (!respuesta.isSuccessful()) {
                modelos = null;
            } else {
                modelos = respuesta.body();
            }
            return modelos;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
    
}
