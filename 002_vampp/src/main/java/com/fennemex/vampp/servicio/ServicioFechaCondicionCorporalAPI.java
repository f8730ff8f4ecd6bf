/*
 * Implements the body-condition date service by calling a remote HTTP API through Retrofit instead
 * of a local database. Each method builds a FechaCondicionCorporalCliente proxy from the injected
 * Retrofit, gets a token from CognitoServicio, and runs the call synchronously. A response outside
 * the success range returns null. Any exception is wrapped in BeanException or ServicioExcepcion.
 * eliminar and obtenerFechaUltimoRegistro also open an error-report window with the exception and
 * this service's field values before rethrowing. The class keeps no state of its own besides its
 * injected collaborators.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.FechaCondicionCorporalCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.FechaCondicionCorporal;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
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

public class ServicioFechaCondicionCorporalAPI implements ServicioFechaCondicionCorporal {

    /**
     * Only guardar's error path writes to this logger; the other methods print the stack trace
     * instead.
     */
    private static final Logger log = LoggerFactory.getLogger(ServicioFechaCondicionCorporalAPI.class);

    /**
     * Used only to open the error-report window in eliminar and obtenerFechaUltimoRegistro.
     */
    @Inject
    private VentanaUtil ventanaUtil;

    @Inject
    @Lambda
    private Retrofit retrofit;

    /**
     * Supplies the token that is passed as the first argument of every client call.
     */
    @Inject
    private CognitoServicio cognitoServicio;

    /**
     * Returns the object from the response body rather than the argument, so any values filled in
     * by the server come back to the caller. Failures are wrapped in BeanException here, while the
     * query methods use ServicioExcepcion.
     */
    @Override
    public FechaCondicionCorporal guardar(FechaCondicionCorporal fechaCondicionCorporal) {
        try {
            FechaCondicionCorporalCliente cliente = retrofit.create(FechaCondicionCorporalCliente.class);
            String token = cognitoServicio.getToken();
            // execute() blocks the calling thread until the HTTP response arrives.
            Response<FechaCondicionCorporal> respuesta = cliente.guardar(token, fechaCondicionCorporal).execute();
            // isSuccessful is true only for HTTP status codes 200 to 299. Other codes, for example
            // 404, give null rather than an exception, so callers must check for null.
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception e) {
            log.error("ServicioFechaCondicionCorporal.guardar({})", fechaCondicionCorporal.toString(), e);
            throw new BeanException(e);
        }
    }

    @Override
    public FechaCondicionCorporal actualizar(Object object) {
        // The cast is outside the try, so an argument of another type throws ClassCastException
        // directly instead of BeanException.
        FechaCondicionCorporal fechaCondicionCorporal = (FechaCondicionCorporal) object;
        try {
            FechaCondicionCorporalCliente cliente = retrofit.create(FechaCondicionCorporalCliente.class);
            String token = cognitoServicio.getToken();
            Response<FechaCondicionCorporal> respuesta = cliente.actualizar(token, fechaCondicionCorporal).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new BeanException(ex);
        }
    }

    /**
     * Only the id is sent. The server answers with a count, which maps to true when it is above
     * zero: 1 gives true and 0 gives false. An unsuccessful response gives null.
     */
    @Override
    public Boolean eliminar(Object object) {
        FechaCondicionCorporal fechaCondicionCorporal = (FechaCondicionCorporal) object;
        try {
            FechaCondicionCorporalCliente cliente = retrofit.create(FechaCondicionCorporalCliente.class);
            String token = cognitoServicio.getToken();
            Response<Integer> respuesta = cliente.eliminar(token, fechaCondicionCorporal.getId()).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body() > 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Valores de los campos del servicio para el informe de error
            Map<String, String> variables = new HashMap<>();
            // Reads each field declared on this class by reflection and stores its name with its
            // String.valueOf text, so a null field is stored as "null". Fields whose read throws
            // are left out of the map.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception e){

                }
            });
            // The window opens before the exception is rethrown, so the user sees the report
            // window before the caller gets the ServicioExcepcion. The double-brace map is an
            // anonymous HashMap subclass that carries the exception under "EXCEPCION" and the
            // field map under "VARIABLES".
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error eliminando fecha de condicion corporal", ex);
        }
    }

    @Override
    public FechaCondicionCorporal obtenerUltimaFechaCondicionCorporalPorFinca(Integer idFinca) {
        try {
            FechaCondicionCorporalCliente cliente = retrofit.create(FechaCondicionCorporalCliente.class);
            String token = cognitoServicio.getToken();
            Response<FechaCondicionCorporal> respuesta = cliente.obtenerUltimaFechaCondicionCorporalPorFinca(token, idFinca).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public List<Seleccion> obtenerFechas(Integer idFinca, String seleccion) {
        try {
            FechaCondicionCorporalCliente cliente = retrofit.create(FechaCondicionCorporalCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Seleccion>> respuesta = cliente.obtenerFechas(token, idFinca, seleccion).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public FechaCondicionCorporal obtenerPorId(Integer idFechaCondicionCorporal) {
        try {
            FechaCondicionCorporalCliente cliente = retrofit.create(FechaCondicionCorporalCliente.class);
            String token = cognitoServicio.getToken();
            Response<FechaCondicionCorporal> respuesta = cliente.obtener(token, idFechaCondicionCorporal).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public FechaCondicionCorporal obtenerPorFincaYFecha(Integer idFinca, Date fecha) {
        // The date is sent as yyyy-MM-dd text. It is formatted with a new formatter on each call,
        // using the JVM default time zone. Because this happens before the try, a null fecha
        // throws NullPointerException without being wrapped.
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            FechaCondicionCorporalCliente cliente = retrofit.create(FechaCondicionCorporalCliente.class);
            String token = cognitoServicio.getToken();
            Response<FechaCondicionCorporal> respuesta = cliente.obtenerPorFincaYFecha(token, idFinca, txtFecha).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public Date obtenerFechaUltimoRegistro(Date fechaRegistro) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaRegistro);
        try {
            FechaCondicionCorporalCliente cliente = retrofit.create(FechaCondicionCorporalCliente.class);
            String token = cognitoServicio.getToken();
            Response<Date> respuesta = cliente.obtenerFechaUltimoRegistro(token, EntradaDatos.FINCA, txtFecha).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Valores de los campos del servicio para el informe de error
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception e){

                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }
}
