/*
 * Implements ServicioFechaCMT over HTTP. Each method creates a FechaCMTCliente from the
 * @Lambda-qualified retrofit, gets a token from cognitoServicio and runs the call synchronously
 * with execute(). A non-2xx response gives null. Date arguments are formatted to yyyy-MM-dd text
 * before they are sent. Exceptions take three paths: plain lookups print the stack trace and throw
 * ServicioExcepcion; guardar and actualizar log and throw BeanException; and
 * obtenerFechaUltimoRegistro and eliminar also open an error report through ventanaUtil.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.FechaCMTCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.FechaCMT;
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

public class ServicioFechaCMTAPI implements ServicioFechaCMT {

    private static final Logger log = LoggerFactory.getLogger(ServicioFechaCMTAPI.class);

    @Inject
    private VentanaUtil ventanaUtil;

    @Inject @Lambda
    private Retrofit retrofit;

    @Inject
    private CognitoServicio cognitoServicio;

    @Override
    public FechaCMT obtenerUltimaFechaCMTPorFinca(Integer idFinca) {
        try {
            FechaCMTCliente cliente = retrofit.create(FechaCMTCliente.class);
            String token = cognitoServicio.getToken();
            Response<FechaCMT> respuesta = cliente.obtenerUltimaFechaCMTPorFinca(token, idFinca).execute();
            // A non-2xx status gives null, just as a missing record does in the database version.
            if(!respuesta.isSuccessful()) return null;

            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public Date obtenerFechaUltimoRegistro(Date fechaRegistro) {
        // Formatting happens before the try, so a null fechaRegistro throws NullPointerException
        // straight to the caller with no report. The pattern zero-pads month and day, so the
        // seventh day of the second month is sent as …-02-07, and the time of day is dropped.
        String txtFechaRegistro = new SimpleDateFormat("yyyy-MM-dd").format(fechaRegistro);
        try {
            FechaCMTCliente cliente = retrofit.create(FechaCMTCliente.class);
            String token = cognitoServicio.getToken();
            // The farm id comes from the constant EntradaDatos.FINCA, not from the caller, so the
            // query always concerns that single farm.
            Response<Date> respuesta = cliente.obtenerFechaUltimoRegistro(token, EntradaDatos.FINCA, txtFechaRegistro).execute();
            if(!respuesta.isSuccessful()) return null;

            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Recolecta los valores de los campos para el reporte de error
            Map<String, String> variables = new HashMap<>();
            // Captures only the fields declared on the runtime class and skips any whose read
            // throws.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    @Override
    public FechaCMT guardar(Object object) {
        // The cast comes before the try, so a wrong argument type escapes as ClassCastException
        // without a log entry.
        FechaCMT fechaCMT = (FechaCMT)object;
        try {
            FechaCMTCliente cliente = retrofit.create(FechaCMTCliente.class);
            String token = cognitoServicio.getToken();
            Response<FechaCMT> respuesta = cliente.guardar(token, fechaCMT).execute();
            if(!respuesta.isSuccessful()) return null;

            return respuesta.body();
        } catch (Exception e) {
            // Logs fechaCMT, which is the same reference as object after the cast.
            log.error("ServicioFechaCMT.guardarFechaCMT({})", fechaCMT.toString(), e);
            throw new BeanException(e);
        }
    }

    @Override
    public FechaCMT actualizar(Object object) {
        FechaCMT fechaCMT = (FechaCMT)object;
        try {
            FechaCMTCliente cliente = retrofit.create(FechaCMTCliente.class);
            String token = cognitoServicio.getToken();
            Response<FechaCMT> respuesta = cliente.actualizar(token, fechaCMT).execute();
            if(!respuesta.isSuccessful()) return null;

            return respuesta.body();
        } catch (Exception e) {
            log.error("ServicioFechaCMT.actualizar({})", fechaCMT.toString(), e);
            throw new BeanException(e);
        }
    }

    @Override
    public Boolean eliminar(Object object) {
        FechaCMT fechaCMT = (FechaCMT)object;
        try {
            FechaCMTCliente cliente = retrofit.create(FechaCMTCliente.class);
            String token = cognitoServicio.getToken();
            // The server answers with an Integer count, not a Boolean.
            Response<Integer> respuesta = cliente.eliminar(token, fechaCMT.getId()).execute();
            if(!respuesta.isSuccessful()) return null;

            // Unboxing the count gives false for 0 and true for 1 or more. A null body throws
            // NullPointerException, and the catch below turns it into a report and
            // ServicioExcepcion.
            return respuesta.body() > 0;
        } catch(Exception ex){
            ex.printStackTrace();
            // Recolecta los valores de los campos para el reporte de error
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
            throw new ServicioExcepcion("Ocurrió un error eliminando fecha de condicion corporal", ex);
        }
    }

    @Override
    public List<Seleccion> obtenerFechas(Integer idFinca, String seleccion) {
        try {
            FechaCMTCliente cliente = retrofit.create(FechaCMTCliente.class);
            String token = cognitoServicio.getToken();
            // seleccion is sent unchanged. The database version treats the value "24" as a cap of
            // 24 rows.
            Response<List<Seleccion>> respuesta = cliente.obtenerFechas(token, idFinca, seleccion).execute();
            if(!respuesta.isSuccessful()) return null;

            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public FechaCMT obtenerPorFincaFecha(Integer idFinca, Date fecha) {
        // As in obtenerFechaUltimoRegistro, a null fecha fails before the try, and only the
        // yyyy-MM-dd part of the date is sent.
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            FechaCMTCliente cliente = retrofit.create(FechaCMTCliente.class);
            String token = cognitoServicio.getToken();
            Response<FechaCMT> respuesta = cliente.obtenerPorFincaFecha(token, idFinca, txtFecha).execute();
            if(!respuesta.isSuccessful()) return null;

            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

}
