/*
 * Implements ServicioFinca by calling a remote HTTP API through Retrofit. Each method builds a
 * FincaCliente proxy from the injected Retrofit, gets a token from CognitoServicio and runs the
 * call synchronously. It returns the response body on a 2xx status and null otherwise, except that
 * consultarRangoFincas returns an empty list and eliminarFinca returns false. On failure, most
 * methods print the stack trace, snapshot this object's declared fields as strings, open the
 * email-sending window with the exception and that snapshot, then throw ServicioExcepcion.
 * consultarSeleccion, eliminarFinca and obtenerEstructuraTabla depart from this pattern, as noted
 * at each.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.FincaCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.FincaModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.VentanaUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

public class ServicioFincaAPI implements ServicioFinca {

    private static final Logger log = LoggerFactory.getLogger(ServicioFincaAPI.class);

    /**
     * Opens the window used to report failures. Every outer catch block except the one in
     * consultarSeleccion goes through it.
     */
    @Inject
    private VentanaUtil ventanaUtil;

    @Inject
    @Lambda
    private Retrofit retrofit;

    /**
     * Supplies the token passed as the first argument of every FincaCliente call. The token is
     * fetched anew on every call inside the try block, so its failures are handled by the same
     * catch as the request.
     */
    @Inject
    private CognitoServicio cognitoServicio;
    

    /**
     * Unlike the other methods, a failure here is only printed: no report window opens and null is
     * returned. That is the same value as for a non-2xx response, so callers cannot tell the two
     * cases apart.
     */
    @Override
    public List<Seleccion> consultarSeleccion() {
        try {
            FincaCliente cliente = retrofit.create(FincaCliente.class);
            String token = cognitoServicio.getToken();
            // execute() is synchronous, so the calling thread waits until the server answers or
            // the request fails.
            Response<List<Seleccion>> respuesta = cliente.consultarSeleccion(token). execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            // body() can still be null on a 2xx reply without content, such as a 204, so a null
            // result does not always mean failure.
            return respuesta.body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Integer obtenerCantidad() {
        try {
            FincaCliente cliente = retrofit.create(FincaCliente.class);
            String token = cognitoServicio.getToken();
            Response<Integer> respuesta = cliente.obtenerCantidad(token). execute();
            if (!respuesta.isSuccessful()) {
                // A non-2xx status is not treated as an error: it returns null without opening the
                // report window or throwing.
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            // Builds a diagnostic snapshot of every field declared on the runtime class, static
            // ones included, mapped by name to String.valueOf of its value. A field whose read
            // throws is skipped silently, so one failure does not stop collecting the rest.
            Arrays.asList(getClass().getDeclaredFields()).forEach((campo) -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            // The anonymous HashMap subclass with an instance initializer passes the exception
            // under EXCEPCION and the snapshot under VARIABLES to
            // EnviarCorreoElectronicoControlador.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            // The report window is opened before the throw, so the caller still receives a
            // ServicioExcepcion carrying the original exception as its cause.
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Fetches one farm by its id, which is sent after the token. Errors follow the same
     * report-then-throw path as obtenerCantidad.
     */
    @Override
    public Finca obtener(Integer id) {
        try {
            FincaCliente cliente = retrofit.create(FincaCliente.class);
            String token = cognitoServicio.getToken();
            Response<Finca> respuesta = cliente.obtener(token, id). execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach((campo) -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public List<Seleccion> consultarRangoFincas(String desde, String hasta) {
        try {
            FincaCliente cliente = retrofit.create(FincaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Seleccion>> respuesta = cliente.consultarRangoFincas(token, desde, hasta). execute();
            // On this method a non-2xx status falls through to the empty list below rather than
            // returning null. Only a thrown exception leaves the method any other way.
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach((campo) -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta rango por fincas", ex);
        }
        return new ArrayList<>();
    }

    /**
     * Looks a farm up by its number rather than its id. The exception thrown on failure carries
     * its own message naming the farm lookup.
     */
    @Override
    public Finca obtenerPorNumero(Integer numero) {
        try {
            FincaCliente cliente = retrofit.create(FincaCliente.class);
            String token = cognitoServicio.getToken();
            Response<Finca> respuesta = cliente.obtenerPorNumero(token, numero). execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach((campo) -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error al ejecutar la consulta de la Finca", ex);
        }
    }

    /**
     * Returns the farm selection list decoded from the body, or null on a non-2xx status.
     */
    @Override
    public List<Seleccion> obtenerFincasNombre() {
        try {
            FincaCliente cliente = retrofit.create(FincaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Seleccion>> respuesta = cliente.obtenerFincasNombre(token). execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach((campo) -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public Boolean eliminarFinca(Integer idFinca) {
        try {
            FincaCliente cliente = retrofit.create(FincaCliente.class);
            String token = cognitoServicio.getToken();
            Response<Boolean> respuesta = cliente.eliminar(token, idFinca). execute();
            // Success is judged by the HTTP status alone and the Boolean body is ignored, so a 2xx
            // reply whose body is false still returns true.
            if (respuesta.isSuccessful()) {
                return true;
            }
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach((campo) -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
        }
        // Failures in this method are reported through the window but not rethrown, so the method
        // ends here and returns false, the same as for a non-2xx status.
        return false;
    }

    /**
     * Sends the whole Finca as the request payload and returns the Finca decoded from the
     * response, not the argument that was passed in.
     */
    @Override
    public Finca guardarFinca(Finca finca) {
        try {
            FincaCliente cliente = retrofit.create(FincaCliente.class);
            String token = cognitoServicio.getToken();
            Response<Finca> respuesta = cliente.guardarFinca(token, finca). execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach((campo) -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error al guardar la finca", ex);
        }
    }

    /**
     * Uses the same contract as guardarFinca but goes through actualizarFinca. A null result means
     * the server did not answer with a 2xx status.
     */
    @Override
    public Finca actualizar(Finca finca) {
        try {
            FincaCliente cliente = retrofit.create(FincaCliente.class);
            String token = cognitoServicio.getToken();
            Response<Finca> respuesta = cliente.actualizarFinca(token, finca).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach((campo) -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error al actualizar la finca", ex);
        }
    }

    /**
     * idAgrupacion is a primitive int, so a value is always sent, and zero is passed through like
     * any other value.
     */
    @Override
    public List<FincaModelo> obtenerFincasAgrupacion(int idAgrupacion) {
        try {
            FincaCliente cliente = retrofit.create(FincaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<FincaModelo>> respuesta = cliente.obtenerFincasAgrupacion(token, idAgrupacion). execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach((campo) -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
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

    @Override
    public Map<String, String> obtenerEstructuraTabla(Object tabla) {
        // Tells the server which entity to describe by the argument's canonical class name; for
        // example, a Finca instance sends com.fennemex.vampp.entidad.Finca. A null tabla throws
        // NullPointerException here, before the try. Anonymous and local classes have no canonical
        // name, so for them null is passed on.
        String entidad = tabla.getClass().getCanonicalName();
        try {
            FincaCliente cliente = retrofit.create(FincaCliente.class);
            String token = cognitoServicio.getToken();
            Response<Map<String, String>> respuesta = cliente.obtenerEstructuraTabla(token, entidad). execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach((campo) -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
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
     * The first event date for the farm is decoded from the body by the converter configured on
     * the injected Retrofit.
     */
    @Override
    public Date obtenerPrimerEvento(Integer idFinca) {
        try {
            FincaCliente cliente = retrofit.create(FincaCliente.class);
            String token = cognitoServicio.getToken();
            Response<Date> respuesta = cliente.obtenerPrimerEvento(token, idFinca). execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach((campo) -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public Date obtenerUltimoEvento(Integer idFinca, Date fecha) {
        // The date is sent as text with a four-digit year, two-digit month and two-digit day
        // separated by hyphens, in the JVM default time zone. Formatting runs before the try, so a
        // null fecha throws NullPointerException straight to the caller without a report.
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            FincaCliente cliente = retrofit.create(FincaCliente.class);
            String token = cognitoServicio.getToken();
            // The farm id and the formatted date are both passed after the token, and the body
            // returned is the last event date the server computes.
            Response<Date> respuesta = cliente.obtenerUltimoEvento(token, idFinca, txtFecha). execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach((campo) -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Lists the Finca entities for a user id. A non-2xx status gives null rather than an empty
     * list.
     */
    @Override
    public List<Finca> obtenerFincasUsuario(Integer idUsuario) {
        try {
            FincaCliente cliente = retrofit.create(FincaCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Finca>> respuesta = cliente.obtenerFincasUsuario(token, idUsuario).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach((campo) -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }
}
