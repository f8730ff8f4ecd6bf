/*
 * Exposes CMT records, animal lists and count queries from a remote HTTP API behind the
 * ServicioCMT contract. Each method turns Date arguments into day-precision text, builds a
 * CmtCliente proxy from the injected Retrofit, fetches a token from CognitoServicio, runs the call
 * synchronously and returns the body when the HTTP status is successful. Errors are handled in one
 * of three ways, depending on the method: show an error-report dialog then return null or false,
 * show the dialog then throw ServicioExcepcion, or (only in guardar) log and throw BeanException.
 * The dialog receives the exception plus a map of this object's field names to their
 * String.valueOf text, read by reflection.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.CmtCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Cmt;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.AnalisisSomaticasCMTModelo;
import com.fennemex.vampp.modelo.CmtModelo;
import com.fennemex.vampp.util.VentanaUtil;

import java.io.IOException;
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
 * Holds no per-call state: the proxy, the token and the formatters are created fresh inside each
 * method, so calls don't depend on one another's order.
 */
public class ServicioCMTAPI implements ServicioCMT {

    private static final Logger log = LoggerFactory.getLogger(ServicioCMTAPI.class);

    /**
     * Opens the error-report window in every failure branch except guardar's.
     */
    @Inject
    private VentanaUtil ventanaUtil;

    @Inject
    @Lambda
    private Retrofit retrofit;

    /**
     * Supplies the token passed as the first argument of every CmtCliente call; it is fetched
     * again on each call.
     */
    @Inject
    private CognitoServicio cognitoServicio;

    /**
     * Returns null in three cases: a non-2xx status, a successful response with no body, or any
     * exception after the error dialog closes or opens. Callers can't tell these apart from the
     * return value.
     */
    @Override
    public List<Cmt> obtenerPorIdAnimal(Integer idAnimal) {
        try {
            // Retrofit.create builds a dynamic proxy each time; nothing is cached between calls.
            CmtCliente cliente = retrofit.create(CmtCliente.class);
            String token = cognitoServicio.getToken();
            // execute() blocks the calling thread until the response arrives or an IOException is
            // thrown.
            Response<List<Cmt>> respuesta = cliente.obtenerPorIdAnimal(token, idAnimal).execute();
            // Non-2xx responses are not treated as errors: no dialog, no log, just null.
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            // Covers the logger and the three injected fields; each value becomes its
            // String.valueOf text, so a null field is recorded as "null". A field whose read
            // throws is skipped and left out of the map.
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignore) {

                }
            });
            // The double-brace map is an anonymous HashMap subclass that captures ex and
            // variables; the controller reads them under the keys EXCEPCION and VARIABLES.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
        }
        // Only reached from the catch block, since both branches of the try return.
        return null;
    }

    /**
     * Unlike obtenerPorIdAnimal, a failure here shows the dialog and then throws, while a non-2xx
     * status still returns null.
     */
    @Override
    public Cmt obtenerFechaPosterior(Integer idAnimal, Date fechaEvento) {
        // SimpleDateFormat uses the JVM default time zone, so the day sent is the local calendar
        // day of fechaEvento and the time of day is dropped. This runs before the try, so a
        // failure while formatting never reaches the dialog.
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaEvento);
        try {
            CmtCliente cliente = retrofit.create(CmtCliente.class);
            String token = cognitoServicio.getToken();
            Response<Cmt> respuesta = cliente.obtenerFechaPosterior(token, idAnimal, txtFecha).execute();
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
                } catch (Exception ignore) {

                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            // Thrown after the dialog call, so the report window and the caller's own handling
            // both see the same cause.
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de eventos", ex);
        }
    }

    /**
     * Catches only IOException: a network or read failure opens the dialog and yields null, while
     * runtime exceptions, such as from the token fetch or body conversion, pass straight to the
     * caller.
     */
    @Override
    public List<Animal> obtenerAnimalesRegistrados(Date fecha) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            CmtCliente cliente = retrofit.create(CmtCliente.class);
            String token = cognitoServicio.getToken();
            // The farm is not a parameter; EntradaDatos.FINCA is sent with every request of this
            // kind.
            Response<List<Animal>> respuesta = cliente.obtenerAnimalesRegistrados(token, EntradaDatos.FINCA, txtFecha).execute();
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
                } catch (Exception ignore) {

                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
        }
        return null;
    }

    /**
     * Same flow as obtenerFechaPosterior with a different endpoint: null on a non-2xx status,
     * dialog then ServicioExcepcion on any exception.
     */
    @Override
    public Cmt obtenerCMTAnterior(Integer idAnimal, Date fecha) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            CmtCliente cliente = retrofit.create(CmtCliente.class);
            String token = cognitoServicio.getToken();
            // The date goes as yyyy-MM-dd text; what counts as the previous record is decided by
            // the remote endpoint.
            Response<Cmt> respuesta = cliente.obtenerCMTAnterior(token, idAnimal, txtFecha).execute();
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
                } catch (Exception ignore) {

                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Swallows every exception after the dialog and returns null, so a caller can't tell a missing
     * record from a failed call.
     */
    @Override
    public Cmt obtenerPorAnimalFecha(Integer idAnimal, Date fecha) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            CmtCliente cliente = retrofit.create(CmtCliente.class);
            String token = cognitoServicio.getToken();
            Response<Cmt> respuesta = cliente.obtenerPorAnimalFecha(token, idAnimal, txtFecha).execute();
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
                } catch (Exception ignore) {

                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
        }
        return null;
    }

    /**
     * Queries by date for the fixed EntradaDatos.FINCA farm; null on a non-2xx status or after any
     * exception.
     */
    @Override
    public List<CmtModelo> obtenerPorFecha(Date fecha) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            CmtCliente cliente = retrofit.create(CmtCliente.class);
            String token = cognitoServicio.getToken();
            // The response is deserialized straight into CmtModelo, not Cmt.
            Response<List<CmtModelo>> respuesta = cliente.obtenerPorFecha(token, EntradaDatos.FINCA, txtFecha).execute();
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
                } catch (Exception ignore) {

                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
        }
        return null;
    }

    /**
     * Both dates are formatted the same way and sent with listaIds. The return value is the
     * response body on success (which may itself be null), 0 on a non-2xx status, and null after
     * an IOException.
     */
    @Override
    public Integer cambiarFecha(Date fecha, Date nuevaFecha, List<Integer> listaIds) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        String txtNuevaFecha = new SimpleDateFormat("yyyy-MM-dd").format(nuevaFecha);
        try {
            CmtCliente cliente = retrofit.create(CmtCliente.class);
            String token = cognitoServicio.getToken();
            Response<Integer> respuesta = cliente.cambiarFecha(token, txtFecha, txtNuevaFecha, listaIds).execute();
            // The success check is inverted here compared with the query methods, so the failing
            // status falls through to the 0 below.
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            }
            return 0;
        } catch (IOException ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignore) {

                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
        }
        // Reached only after the IOException branch; the null here differs from the 0 for an HTTP
        // failure.
        return null;
    }

    /**
     * Returns the response body on success and 0 on a non-2xx status; any exception shows the
     * dialog and then throws ServicioExcepcion.
     */
    @Override
    public Integer eliminarFechaCMT(Date fecha) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            CmtCliente cliente = retrofit.create(CmtCliente.class);
            String token = cognitoServicio.getToken();
            // Deletes by farm and date, not by record id; the farm is always EntradaDatos.FINCA.
            Response<Integer> respuesta = cliente.eliminarFechaCMT(token, EntradaDatos.FINCA, txtFecha).execute();
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            }
            return 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignore) {

                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * lactancia and raza are passed through untouched as filters, together with the fixed farm and
     * the formatted date.
     */
    @Override
    public Integer cantidadCuartosPositivos(Date fecha, String lactancia, String raza) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            CmtCliente cliente = retrofit.create(CmtCliente.class);
            String token = cognitoServicio.getToken();
            // A successful response with no body returns null, the same as a non-2xx status.
            Response<Integer> respuesta = cliente.cantidadCuartosPositivos(token, EntradaDatos.FINCA, txtFecha, lactancia, raza).execute();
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
                } catch (Exception ignore) {

                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Same contract as cantidadCuartosPositivos, against a different endpoint: null on a non-2xx
     * status, dialog then ServicioExcepcion on any exception.
     */
    @Override
    public Integer vacasMuestreadas(Date fecha, String lactancia, String raza) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            CmtCliente cliente = retrofit.create(CmtCliente.class);
            String token = cognitoServicio.getToken();
            Response<Integer> respuesta = cliente.vacasMuestreadas(token, EntradaDatos.FINCA, txtFecha, lactancia, raza).execute();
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
                } catch (Exception ignore) {

                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * All four dates are required: each is formatted before the try, so a null in any of them
     * fails before a request is made and the dialog never opens.
     */
    @Override
    public List<AnalisisSomaticasCMTModelo> obtenerPeriodoFinca(Integer idFinca, Date fechaInicial, Date fechaFinal, Date fechaLeche, Date fechaActual, Boolean tipoGrupoLote, String filtroConsulta) {
        String txtFechaInicial = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
        String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);
        String txtFechaLeche = new SimpleDateFormat("yyyy-MM-dd").format(fechaLeche);
        String txtFechaActual = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            CmtCliente cliente = retrofit.create(CmtCliente.class);
            String token = cognitoServicio.getToken();
            // idFinca comes from the caller here, unlike the methods that use EntradaDatos.FINCA;
            // tipoGrupoLote and filtroConsulta are forwarded unchanged.
            Response<List<AnalisisSomaticasCMTModelo>> respuesta = cliente.obtenerPeriodoFinca(token, idFinca, txtFechaInicial, txtFechaFinal, txtFechaLeche, txtFechaActual, tipoGrupoLote, filtroConsulta).execute();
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
                } catch (Exception ignore) {

                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * The only method that logs through SLF4J instead of opening the dialog; any exception is
     * wrapped in BeanException.
     */
    @Override
    public Cmt guardar(Object object) {
        // The cast runs before the try, so passing a non-Cmt object throws ClassCastException to
        // the caller without logging.
        Cmt cmt = (Cmt) object;
        try {
            CmtCliente cliente = retrofit.create(CmtCliente.class);
            String token = cognitoServicio.getToken();
            Response<Cmt> respuesta = cliente.guardar(token, cmt).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception e) {
            // Passes cmt's text as the placeholder argument and the exception last, so the stack
            // trace is logged with the message.
            log.error("ServicioSalida.guardarCmt({})", cmt.toString(), e);
            throw new BeanException(e);
        }
    }

    /**
     * Returns the updated record from the response body, null on a non-2xx status, and after any
     * exception shows the dialog and then throws ServicioExcepcion.
     */
    @Override
    public Cmt actualizar(Object object) {
        Cmt cmt = (Cmt) object;
        try {
            CmtCliente cliente = retrofit.create(CmtCliente.class);
            String token = cognitoServicio.getToken();
            Response<Cmt> respuesta = cliente.actualizar(token, cmt).execute();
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
                } catch (Exception ignore) {

                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error al actualizar la finca", ex);
        }
    }

    /**
     * Reports only whether the HTTP status was successful; the Integer body is never read. Any
     * exception opens the dialog and returns false, the same as a failed status.
     */
    @Override
    public Boolean eliminar(Object object) {
        Cmt cmt = (Cmt) object;
        try {
            CmtCliente cliente = retrofit.create(CmtCliente.class);
            String token = cognitoServicio.getToken();
            // Only the id is sent. getId() runs inside the try, so if cmt is null the exception is
            // caught here and turned into the dialog plus false.
            Response<Integer> respuesta = cliente.eliminar(token, cmt.getId()).execute();
            if (respuesta.isSuccessful()) {
                return true;
            }
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignore) {

                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
        }
        // Reached only from the catch block, since the try returns on both status outcomes.
        return false;
    }
}
