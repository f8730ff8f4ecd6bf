/*
 * Fetches, saves, updates and deletes drying (Secado) records and related reports through a remote
 * HTTP service, implementing ServicioSecado. Every method follows one path: build a SecadoCliente
 * proxy from the injected Retrofit, ask CognitoServicio for a token, run the call synchronously,
 * and return the body on a successful response or null (false for eliminar) otherwise. Most
 * failures print the stack trace, snapshot the names and values of this object's declared fields,
 * pass that snapshot and the exception to VentanaUtil under the keys EXCEPCION and VARIABLES, and
 * rethrow as ServicioExcepcion. actualizar, obtenerSecadosPeriodoFinca and contarUsoProducto
 * handle failures differently. No state is kept between calls beyond the three injected
 * collaborators.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.SecadoCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.ControlEntradaDatosSecadosModelo;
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

public class ServicioSecadoAPI implements ServicioSecado {

    private static final Logger log = LoggerFactory.getLogger(ServicioSecadoAPI.class);

    @Inject private VentanaUtil ventanaUtil;
    /**
     * Retrofit instance bound under the Lambda qualifier; every method builds its SecadoCliente
     * from it, so the base URL and converters configured there decide where each request goes and
     * how bodies are read.
     */
    @Inject @Lambda private Retrofit retrofit;
    /**
     * Supplies the token passed as the first argument of every SecadoCliente call; it is requested
     * again on each call and never stored in this class.
     */
    @Inject private CognitoServicio cognitoServicio;

    @Override
    public Secado obtenerPorIdAnimalLactancia(Integer idAnimal, Integer lactancia) {

        try {

            // A new client proxy is created on every call; nothing is cached in fields.
            SecadoCliente cliente = retrofit.create(SecadoCliente.class);
            String token = cognitoServicio.getToken();
            // execute() blocks the calling thread until the response arrives; network or
            // conversion errors surface as exceptions and land in the catch block below.
            Response<Secado> respuesta = cliente.obtenerPorIdAnimalLactancia(token, idAnimal, lactancia).execute();

            // A non-2xx status is not treated as an error: the caller gets null and no reporting
            // happens, so callers must check for null as well as catch ServicioExcepcion.
            if (!respuesta.isSuccessful()) {
                return null;
            }

            // A successful reply can still carry no body, for example a 204, in which case null is
            // returned here too.
            return respuesta.body();

        } catch (Exception ex) {

            ex.printStackTrace();

            final Map<String, String> variables = new HashMap<>();

            // Reflection over this class's declared fields, including the static logger and the
            // injected collaborators; String.valueOf turns a null field into the text "null", and
            // any field whose read throws is left out silently so the original exception is not
            // masked.
            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignored) {}
            });

            // Double-brace initialisation builds an anonymous HashMap subclass holding the
            // exception and the field snapshot; mostrar runs before the rethrow, so this step
            // completes before the caller sees the failure.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            // The original exception is kept as the cause so its stack trace survives the
            // wrapping.
            throw new ServicioExcepcion("Ocurrió un error obteniendo secado", ex);
        }
    }

    @Override
    public List<Secado> obtenerPorIdAnimal(Integer idAnimal) {
        try {

            SecadoCliente cliente = retrofit.create(SecadoCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Secado>> respuesta = cliente.obtenerPorIdAnimal(token, idAnimal).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();

        } catch (Exception ex) {

            ex.printStackTrace();

            final Map<String, String> variables = new HashMap<>();

            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignored) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error obteniendo secado", ex);
        }
    }

    @Override
    @Transactional
    public Secado actualizar(Object object) {

        // The cast sits outside the try, so an argument that is not a Secado throws
        // ClassCastException straight to the caller, unwrapped and without the reporting steps.
        Secado secado = (Secado) object;

        try {

            SecadoCliente cliente = retrofit.create(SecadoCliente.class);
            String token = cognitoServicio.getToken();
            Response<Secado> respuesta = cliente.actualizar(token, secado).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();

        } catch (Exception ex) {
            // Unlike the lookups, an update failure is only printed and wrapped in BeanException;
            // no field snapshot is taken and VentanaUtil is not called.
            ex.printStackTrace();
            throw new BeanException(ex);
        }
    }

    @Override
    @Transactional
    public Boolean eliminar(Object object) {

        Secado secado = (Secado) object;

        try {

            SecadoCliente cliente = retrofit.create(SecadoCliente.class);
            String token = cognitoServicio.getToken();
            // Only the record's id is sent, not the whole entity.
            Response<Boolean> respuesta = cliente.eliminar(token, secado.getId()).execute();

            // On success the body is returned as is, so a successful reply with no body yields
            // null rather than false; any non-2xx status yields false.
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            }

            return false;

        } catch (Exception ex) {

            ex.printStackTrace();

            final Map<String, String> variables = new HashMap<>();

            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignored) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error eliminando el salida", ex);
        }
    }

    @Override
    public List<ControlEntradaDatosSecadosModelo> obtenerSecadosVaca(Integer idAnimal) {

        try {

            SecadoCliente cliente = retrofit.create(SecadoCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<ControlEntradaDatosSecadosModelo>> respuesta = cliente.obtenerSecadosVaca(token, idAnimal).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();

        } catch (Exception ex) {

            ex.printStackTrace();

            final Map<String, String> variables = new HashMap<>();

            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignored) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error obteniendo secados", ex);
        }
    }

    @Override
    @Transactional
    public Secado guardar(Object object) {

        // As in actualizar, the cast precedes the try, so a wrong argument type escapes without
        // being wrapped or reported.
        Secado secado = (Secado) object;

        try {

            SecadoCliente cliente = retrofit.create(SecadoCliente.class);
            String token = cognitoServicio.getToken();
            Response<Secado> respuesta = cliente.guardar(token, secado).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();

        } catch (Exception ex) {

            ex.printStackTrace();

            final Map<String, String> variables = new HashMap<>();

            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignored) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error guardando", ex);
        }
    }

    @Override
    public List<ControlEntradaDatosSecadosModelo> obtenerSecadosPeriodoFinca(Integer idFinca, Date fechaInicial, Date fechaFinal) {

        // Dates are sent as text in the yyyy-MM-dd pattern (four-digit year, two-digit month and
        // day), formatted in the JVM's default time zone, so the time of day is dropped.
        // Formatting happens before the try, so a null date fails here without being wrapped in
        // ServicioExcepcion.
        String txtFechaInicial = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
        String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);

        try {

            SecadoCliente cliente = retrofit.create(SecadoCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<ControlEntradaDatosSecadosModelo>> respuesta = cliente.obtenerSecadosPeriodoFinca(token, idFinca, txtFechaInicial, txtFechaFinal).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();

        } catch (Exception ex) {

            // Failures in this report skip the field snapshot and the VentanaUtil step; they are
            // only printed and wrapped.
            ex.printStackTrace();

            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public Integer contarUsoProducto(Integer idProducto) {

        try {

            SecadoCliente cliente = retrofit.create(SecadoCliente.class);
            String token = cognitoServicio.getToken();
            Response<Integer> respuesta = cliente.contarUsoProducto(token, idProducto).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();

        } catch (Exception ex) {

            // Errors are swallowed: an exception and a non-2xx response both return null, so null
            // means the count could not be obtained for either reason.
            ex.printStackTrace();

            return null;
        }
    }

    @Override
    public Date obtenerUltimaFechaAnimal(Integer idAnimal) {

        try {

            SecadoCliente cliente = retrofit.create(SecadoCliente.class);
            String token = cognitoServicio.getToken();
            // The Date is built from the response by whichever converter the Retrofit instance was
            // configured with.
            Response<Date> respuesta = cliente.obtenerUltimaFechaAnimal(token, idAnimal).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();

        } catch (Exception ex) {

            ex.printStackTrace();

            final Map<String, String> variables = new HashMap<>();

            Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignored) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

}
