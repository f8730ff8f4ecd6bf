/*
 * Calls a remote REST API through a Retrofit client to read, save, update and delete Embrion
 * records and related lists. Every method builds an EmbrionCliente proxy from the injected
 * Retrofit instance, fetches a token from cognitoServicio and runs the call synchronously. Except
 * for eliminar, each returns the reply body on an HTTP 2xx status and null otherwise. Dates are
 * sent as yyyy-MM-dd text. On a thrown exception most methods print the stack trace, snapshot this
 * object's fields into a string map, open an error dialog through ventanaUtil and rethrow a
 * ServicioExcepcion; guardar logs and throws BeanException instead, and eliminar returns false.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.EmbrionCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Embrion;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.EmbrionesPresentesModelo;
import com.fennemex.vampp.modelo.EmbrionesUtilizadosModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.util.VentanaUtil;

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

/**
 * Implements ServicioEmbrion and holds no state beyond the logger and three injected
 * collaborators, so each call is independent and nothing is cached between calls.
 */
public class ServicioEmbrionAPI implements ServicioEmbrion {

    /**
     * Used only by guardar; the other methods report failures through printStackTrace and the
     * dialog.
     */
    private static final Logger log = LoggerFactory.getLogger(ServicioEmbrionAPI.class);

    /**
     * Opens the error dialog in every catch block except guardar's.
     */
    @Inject
    private VentanaUtil ventanaUtil;
    @Inject
    @Lambda
    private Retrofit retrofit;
    /**
     * Supplies the token passed as the first argument of every client call; it is fetched again on
     * each call, and a failure while fetching it lands in the same catch block as a network error.
     */
    @Inject
    private CognitoServicio cognitoServicio;

    /**
     * Looks up one Embrion by code within farm idFinca; the client receives the arguments as
     * token, idFinca, codigo, which differs from this method's parameter order.
     */
    @Override
    public Embrion obtenerEmbrionPorCodigo(String codigo, Integer idFinca) {
        try {
            // retrofit.create only builds a dynamic proxy for the interface; nothing is sent until
            // execute() is called.
            EmbrionCliente embrionCliente = retrofit.create(EmbrionCliente.class);
            String token = cognitoServicio.getToken();
            // execute() blocks the calling thread until the reply arrives; an I/O failure is
            // thrown and handled by the catch block below.
            Response<Embrion> response = embrionCliente.obtenerEmbrionPorCodigo(token, idFinca, codigo).execute();
            // Any status outside 200–299 yields null, so a not-found reply and a server error both
            // reach the caller as null.
            if (!response.isSuccessful()) {
                return null;
            }
            // A 2xx reply without a body also returns null here.
            return response.body();
        } catch (Exception ex) {
            // Catches any exception, including one from getToken or from converting the body; the
            // stack trace goes to standard error before the dialog opens.
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            // Reads every field declared on this object's runtime class, static ones included, and
            // records its value as text; String.valueOf turns a null field into the text "null",
            // and a field that cannot be read is left out silently.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(field -> {
                try {
                    variables.put(field.getName(), String.valueOf(field.get(this)));
                } catch (Exception e) {
                }
            });
            // Hands the exception and the field snapshot to the dialog under the keys EXCEPCION
            // and VARIABLES, using a double-brace HashMap, which is an anonymous subclass that
            // keeps a reference to this service.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            // Thrown once the dialog call returns, with the original exception as its cause, so
            // the caller still sees the failure after the user has been shown it.
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de embrion", ex);
        }
    }

    /**
     * Returns Seleccion entries for farm idFinca on one day; only the calendar day of fecha is
     * sent, the time of day is dropped.
     */
    @Override
    public List<Seleccion> consultarEmbrionesPorFincaYFecha(Integer idFinca, Date fecha) {
        // Formatted before the try, so a null fecha throws NullPointerException straight to the
        // caller without the dialog; the pattern uses the JVM default time zone, so the day sent
        // is the local calendar day.
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            EmbrionCliente embrionCliente = retrofit.create(EmbrionCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Seleccion>> response = embrionCliente.consultarEmbrionesPorFincaYFecha(token, idFinca, txtFecha).execute();
            if (!response.isSuccessful()) {
                return null;
            }
            return response.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(field -> {
                try {
                    variables.put(field.getName(), String.valueOf(field.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Forwards the type and the code range to the client exactly as given; nothing here checks
     * that codigoInicial sorts before codigoFinal, and null arguments are passed through
     * unchanged.
     */
    @Override
    public List<EmbrionesPresentesModelo> consultarEmbrionesPresentes(Integer idFinca, String tipoEmbrion, String codigoInicial, String codigoFinal) {
        try {
            EmbrionCliente embrionCliente = retrofit.create(EmbrionCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<EmbrionesPresentesModelo>> response = embrionCliente.consultarEmbrionesPresentes(token, idFinca, tipoEmbrion, codigoInicial, codigoFinal).execute();
            if (!response.isSuccessful()) {
                return null;
            }
            return response.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(field -> {
                try {
                    variables.put(field.getName(), String.valueOf(field.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Both bounds are reduced to day precision before sending; whether the range includes its end
     * days is decided by the server, not here.
     */
    @Override
    public List<EmbrionesUtilizadosModelo> consultarEmbrionesUtilizadosSalidos(Integer idFinca, Date fechaInicial, Date fechaFinal, String tipoUso) {
        // Each bound is formatted outside the try, so a null fechaInicial or fechaFinal throws
        // here without the dialog.
        String txtFechaInicial = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
        String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);
        try {
            EmbrionCliente embrionCliente = retrofit.create(EmbrionCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<EmbrionesUtilizadosModelo>> response = embrionCliente.consultarEmbrionesUtilizadosSalidos(token, idFinca, txtFechaInicial, txtFechaFinal, tipoUso).execute();
            if (!response.isSuccessful()) {
                return null;
            }
            return response.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(field -> {
                try {
                    variables.put(field.getName(), String.valueOf(field.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Fetches one Embrion by numeric id through the client's obtener call, with the same
     * null-on-non-2xx result as the other lookups.
     */
    @Override
    public Embrion obtenerPorId(Integer idEmbrion) {
        try {
            EmbrionCliente embrionCliente = retrofit.create(EmbrionCliente.class);
            String token = cognitoServicio.getToken();
            Response<Embrion> response = embrionCliente.obtener(token, idEmbrion).execute();
            if (!response.isSuccessful()) {
                return null;
            }
            return response.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(field -> {
                try {
                    variables.put(field.getName(), String.valueOf(field.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de embrion", ex);
        }
    }

    /**
     * Lists Embrion rows tied to idEmbrionVaca through the client's
     * consultarEmbrionesVacaUtilizados endpoint; consultarEmbrionesVaca below takes the same id
     * but calls a different endpoint.
     */
    @Override
    public List<Embrion> consultarEmbrionesVacaUtilizados(Integer idEmbrionVaca) {
        try {
            EmbrionCliente embrionCliente = retrofit.create(EmbrionCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Embrion>> response = embrionCliente.consultarEmbrionesVacaUtilizados(token, idEmbrionVaca).execute();
            if (!response.isSuccessful()) {
                return null;
            }
            return response.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(field -> {
                try {
                    variables.put(field.getName(), String.valueOf(field.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de embrion", ex);
        }
    }

    /**
     * Same shape as consultarEmbrionesVacaUtilizados but calls consultarEmbrionesVaca; a non-2xx
     * reply gives null rather than an empty list, so callers must check for null before iterating.
     */
    @Override
    public List<Embrion> consultarEmbrionesVaca(Integer idEmbrionVaca) {
        try {
            EmbrionCliente embrionCliente = retrofit.create(EmbrionCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Embrion>> response = embrionCliente.consultarEmbrionesVaca(token, idEmbrionVaca).execute();
            if (!response.isSuccessful()) {
                return null;
            }
            return response.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(field -> {
                try {
                    variables.put(field.getName(), String.valueOf(field.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de embrion", ex);
        }
    }

    /**
     * Lists Embrion rows for one day without a farm parameter from the caller.
     */
    @Override
    public List<Embrion> obtenerEmbrionesFincaFecha(Date fecha) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            EmbrionCliente embrionCliente = retrofit.create(EmbrionCliente.class);
            String token = cognitoServicio.getToken();
            // EntradaDatos.FINCA takes the place of a farm argument here and in the next four
            // methods, so the result follows whatever value it holds at call time.
            Response<List<Embrion>> response = embrionCliente.obtenerEmbrionesFincaFecha(token, EntradaDatos.FINCA, txtFecha).execute();
            if (!response.isSuccessful()) {
                return null;
            }
            return response.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(field -> {
                try {
                    variables.put(field.getName(), String.valueOf(field.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Filters by the day of fecha and by razonSalida for the EntradaDatos.FINCA farm; a null fecha
     * fails in the formatter above, before the request.
     */
    @Override
    public List<Embrion> obtenerEmbrionesSalidosFecha(Date fecha, String razonSalida) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            EmbrionCliente embrionCliente = retrofit.create(EmbrionCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Embrion>> response = embrionCliente.obtenerEmbrionesSalidosFecha(token, EntradaDatos.FINCA, txtFecha, razonSalida).execute();
            if (!response.isSuccessful()) {
                return null;
            }
            return response.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(field -> {
                try {
                    variables.put(field.getName(), String.valueOf(field.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de embrion", ex);
        }
    }

    /**
     * Returns Seleccion entries for a razonSalida in the EntradaDatos.FINCA farm; no date is sent.
     */
    @Override
    public List<Seleccion> obtenerFechasSalida(String razonSalida) {
        try {
            EmbrionCliente embrionCliente = retrofit.create(EmbrionCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Seleccion>> response = embrionCliente.obtenerFechasSalida(token, EntradaDatos.FINCA, razonSalida).execute();
            if (!response.isSuccessful()) {
                return null;
            }
            return response.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(field -> {
                try {
                    variables.put(field.getName(), String.valueOf(field.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de embrion", ex);
        }
    }

    /**
     * Given an exit day and reason, returns the Seleccion entries from the client's obtenerDestino
     * call for the EntradaDatos.FINCA farm.
     */
    @Override
    public List<Seleccion> obtenerDestino(Date fechaSalida, String razonSalida) {
        String txtFechaSalida = new SimpleDateFormat("yyyy-MM-dd").format(fechaSalida);
        try {
            EmbrionCliente embrionCliente = retrofit.create(EmbrionCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Seleccion>> response = embrionCliente.obtenerDestino(token, EntradaDatos.FINCA, txtFechaSalida, razonSalida).execute();
            if (!response.isSuccessful()) {
                return null;
            }
            return response.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(field -> {
                try {
                    variables.put(field.getName(), String.valueOf(field.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de embrion", ex);
        }
    }

    /**
     * Takes the same day and reason as obtenerDestino plus fincaDestino as text, and returns the
     * matching Embrion rows rather than Seleccion entries.
     */
    @Override
    public List<Embrion> obtenerSalidosDestinoFecha(Date fechaSalida, String razonSalida, String fincaDestino) {
        String txtFechaSalida = new SimpleDateFormat("yyyy-MM-dd").format(fechaSalida);
        try {
            EmbrionCliente embrionCliente = retrofit.create(EmbrionCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Embrion>> response = embrionCliente.obtenerSalidosDestinoFecha(token, EntradaDatos.FINCA, txtFechaSalida, razonSalida, fincaDestino).execute();
            if (!response.isSuccessful()) {
                return null;
            }
            return response.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(field -> {
                try {
                    variables.put(field.getName(), String.valueOf(field.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de embrion", ex);
        }
    }

    /**
     * Unlike the five methods above, the farm comes from the caller as idFinca; the client
     * receives token, code, farm, formatted date and destino in that order.
     */
    @Override
    public Embrion obtenePorCodigoIngresoDestino(String codigoEmbrion, Integer idFinca, Date fechaIngreso, String destino) {
        String txtFechaIngreso = new SimpleDateFormat("yyyy-MM-dd").format(fechaIngreso);
        try {
            EmbrionCliente embrionCliente = retrofit.create(EmbrionCliente.class);
            String token = cognitoServicio.getToken();
            Response<Embrion> response = embrionCliente.obtenerPorCodigoIngresoDestino(token, codigoEmbrion, idFinca, txtFechaIngreso, destino).execute();
            if (!response.isSuccessful()) {
                return null;
            }
            return response.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(field -> {
                try {
                    variables.put(field.getName(), String.valueOf(field.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de embrion", ex);
        }
    }

    /**
     * Casts object to Embrion before the try, so a non-Embrion argument throws ClassCastException
     * to the caller. Failures here are logged through slf4j with the entity's text and stack trace
     * and rethrown as BeanException, with no dialog.
     */
    @Override
    public Embrion guardar(Object object) {
        Embrion embrion = (Embrion) object;
        try {
            EmbrionCliente embrionCliente = retrofit.create(EmbrionCliente.class);
            String token = cognitoServicio.getToken();
            // The entity is sent as the request body, and the Embrion in the reply is returned
            // rather than the argument, so any server-assigned values appear only in the returned
            // object.
            Response<Embrion> response = embrionCliente.guardar(token, embrion).execute();
            if (!response.isSuccessful()) {
                return null;
            }
            return response.body();
        } catch (Exception e) {
            log.error("ServicioSalida.guardarEmbrion({})", embrion.toString(), e);
            throw new BeanException(e);
        }
    }

    /**
     * Sends the whole Embrion and returns the server's copy; on failure it takes the dialog path
     * and throws ServicioExcepcion, unlike guardar.
     */
    @Override
    public Embrion actualizar(Object object) {
        Embrion embrion = (Embrion) object;
        try {
            EmbrionCliente embrionCliente = retrofit.create(EmbrionCliente.class);
            String token = cognitoServicio.getToken();
            Response<Embrion> response = embrionCliente.actualizar(token, embrion).execute();
            if (!response.isSuccessful()) {
                return null;
            }
            return response.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(field -> {
                try {
                    variables.put(field.getName(), String.valueOf(field.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            throw new ServicioExcepcion("Ocurrió un error al actualizar embrion", ex);
        }
    }

    /**
     * Deletes by id only; the Boolean in the reply body is never read, so any 2xx reply counts as
     * deleted even if the body says false.
     */
    @Override
    public Boolean eliminar(Object object) {
        Embrion embrion = (Embrion) object;
        try {
            EmbrionCliente embrionCliente = retrofit.create(EmbrionCliente.class);
            String token = cognitoServicio.getToken();
            // A null object passes the cast and fails on getId here, inside the try, so it is
            // reported through the dialog and the method returns false.
            Response<Boolean> response = embrionCliente.eliminar(token, embrion.getId()).execute();
            if (response.isSuccessful()) {
                return true;
            }
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(field -> {
                try {
                    variables.put(field.getName(), String.valueOf(field.get(this)));
                } catch (Exception e) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
            // Failure is not rethrown here: after the dialog the caller gets false, the same
            // result as a non-2xx reply, so it cannot tell the two apart.
            return false;
        }
    }

}
