/*
 * Gets and changes treatment records through a remote HTTP API. Each method builds a Retrofit
 * TratamientoCliente, gets a token from cognitoServicio, and runs one blocking call. It returns
 * the body on a 2xx response and null otherwise. On an exception, every method except
 * contarUsoProducto prints the trace, reads this object's fields into a name/value map by
 * reflection, and opens the EnviarCorreoElectronicoControlador window with the exception and that
 * map. Each method then returns null or false, or throws ServicioExcepcion. The three injected
 * fields are the only shared state.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.TratamientoCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Tratamiento;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.AplicacionVacunasAnimalesModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.TratamientoModelo;
import com.fennemex.vampp.modelo.TratamientosLactanteModelo;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.persist.Transactional;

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
 * Implements ServicioTratamiento with no local storage. Every result comes from the remote
 * response, so a null result can mean either a non-2xx answer or a caught failure, depending on
 * the method.
 */
public class ServicioTratamientoAPI implements ServicioTratamiento {

    /**
     * Declared but never used in this class; errors go to printStackTrace and System.err instead.
     */
    private static final Logger log = LoggerFactory.getLogger(ServicioTratamientoAPI.class);

    /**
     * Opens the error-reporting window in the catch blocks.
     */
    @Inject
    private VentanaUtil ventanaUtil;

    /**
     * The Retrofit instance bound under the Lambda qualifier. Every method creates its client from
     * it, so its base URL and converters decide how requests are sent and how bodies such as Date
     * or the model lists are parsed.
     */
    @Inject
    @Lambda
    private Retrofit retrofit;

    /**
     * Asked for a token on every call; the token is always passed as the first argument to the
     * client method.
     */
    @Inject
    private CognitoServicio cognitoServicio;

    @Override
    public List<Tratamiento> obtenerPorIdAnimal(Integer idAnimal) {
        try {
            // A new client proxy is made on each call; no client is kept in a field.
            TratamientoCliente cliente = retrofit.create(TratamientoCliente.class);
            String token = cognitoServicio.getToken();

            // execute() is synchronous. It blocks the calling thread until a response arrives or
            // an IOException is thrown.
            Response<List<Tratamiento>> respuesta = cliente.obtenerPorIdAnimal(token,idAnimal)
                    .execute();

            // A non-2xx status gives null, the same value a 2xx response with no body produces, so
            // callers cannot tell those apart.
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            // The catch below takes any Exception, so a failure in getToken or in create is
            // handled here just like a network error.
            ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            // Puts each field declared on this object's runtime class into the map, keyed by name,
            // with String.valueOf of its value. A field whose read throws is skipped silently, so
            // the map can be partial or even empty.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                    //No hacer nada...
                }
            });

            // The double-brace map is an anonymous HashMap subclass that captures ex, variables
            // and the enclosing instance. The window gets the exception under EXCEPCION and the
            // field map under VARIABLES.
            ventanaUtil.mostrar("Enviar Correo Electrónico"
                    , EnviarCorreoElectronicoControlador.class
                    , new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }}
            );
            // After the window is shown, the caller gets the same null as for an HTTP error and no
            // exception.
            return null;
        }
    }

    @Override
    public Tratamiento obtenerPorIdAnimalFechaTipoProducto(Integer idAnimal, Date fecha, Integer idTratamientoTipo
        , Integer idProducto) {

        // Formats the date as four-digit year, month and day joined by hyphens, in the default
        // time zone. This line is outside the try, so a null fecha throws NullPointerException
        // straight to the caller and no window opens. A new formatter is made on each call because
        // SimpleDateFormat is not thread-safe.
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);

        try {
            TratamientoCliente cliente = retrofit.create(TratamientoCliente.class);
            String token = cognitoServicio.getToken();

            // All four filters go to the client together. The date goes as the formatted text, not
            // as a Date.
            Response<Tratamiento> respuesta = cliente.obtenerPorIdAnimalFechaTipoProducto(
                    token
                    , idAnimal
                    , txtFecha
                    , idTratamientoTipo
                    , idProducto
            ).execute();

            // A missing match shows up as a non-2xx status or an empty body, and both give null.
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            // Same reporting path as obtenerPorIdAnimal; this method also returns null after the
            // window.
            ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                    //No hacer nada...
                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico"
                    , EnviarCorreoElectronicoControlador.class
                    , new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }}
            );
            return null;
        }
    }


    @Override
    public List<TratamientosLactanteModelo> obtenerVacasConTratamientoAFecha(Integer idFinca, Date fecha) {
        // Same date formatting as above. A null fecha fails here before the try.
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            TratamientoCliente cliente = retrofit.create(TratamientoCliente.class);
            String token = cognitoServicio.getToken();

            // Asks the API for the lactating-cow treatment rows of one farm on the given date.
            Response<List<TratamientosLactanteModelo>> respuesta = cliente.obtenerVacasConTratamientoAFecha(token,idFinca, txtFecha)
                    .execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                    //No hacer nada...
                }
            });

            // The window is shown first. The method then throws instead of returning null, so
            // callers must handle ServicioExcepcion, which has to be unchecked because no throws
            // clause is declared.
            ventanaUtil.mostrar("Enviar Correo Electrónico"
                    , EnviarCorreoElectronicoControlador.class
                    , new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});

            // Wraps the original exception as the cause, with a fixed message.
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }


    @Override
    @Transactional
    public Tratamiento guardar(Tratamiento tratamiento) {
        // The annotation above wraps this method through Guice interception. The body itself only
        // makes the HTTP call.
        try {
            TratamientoCliente cliente = retrofit.create(TratamientoCliente.class);
            String token = cognitoServicio.getToken();

            // Sends the whole entity; the saved Tratamiento returned by the server is what the
            // caller gets back.
            Response<Tratamiento> respuesta = cliente.guardar(token,tratamiento)
                    .execute();

            if (!respuesta.isSuccessful()) {
                // A rejected save gives null. A failed call throws after the window.
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                    //No hacer nada...
                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico"
                    , EnviarCorreoElectronicoControlador.class
                    , new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});

            // This one uses the cause-only constructor, so the exception has no custom message.
            throw new ServicioExcepcion(ex);
        }
    }

    @Override
    @Transactional
    public Boolean eliminar(Integer idTratamiento) {
        try {
            TratamientoCliente cliente = retrofit.create(TratamientoCliente.class);
            String token = cognitoServicio.getToken();

            // The Boolean is read straight from the response body.
            Response<Boolean> respuesta = cliente.eliminar(token,idTratamiento)
                    .execute();

            if (!respuesta.isSuccessful()) {
                // Three outcomes reach the caller. TRUE or FALSE come from the body; null means a
                // non-2xx status; false also means an exception was caught. Callers that unbox the
                // result must handle null.
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                    //No hacer nada...
                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico"
                    , EnviarCorreoElectronicoControlador.class
                    , new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }}
            );
            // An exception gives false rather than null, so it looks the same as the server
            // answering false.
            return false;
        }
    }

    @Override
    @Transactional
    public Integer eliminarFechaTratamiento(List<Integer> listaIds) {
        try {
            TratamientoCliente cliente = retrofit.create(TratamientoCliente.class);
            String token = cognitoServicio.getToken();

            // Sends all the ids in one request. The Integer that comes back is whatever the server
            // puts in the body.
            Response<Integer> respuesta = cliente.eliminarFechaTratamiento(token,listaIds)
                    .execute();

            // Non-2xx gives null. Exceptions throw ServicioExcepcion after the window.
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();

            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                    //No hacer nada...
                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico"
                    , EnviarCorreoElectronicoControlador.class
                    , new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});

            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    @Override
    public Integer contarUsoProducto(Integer idProducto) {
        // The only method with no window and no rethrow. Any exception is printed and turned into
        // null, so failure and a non-2xx status look the same.
        try {
            TratamientoCliente cliente = retrofit.create(TratamientoCliente.class);
            String token = cognitoServicio.getToken();

            // Returns the Integer the server puts in the body for this product id.
            Response<Integer> respuesta = cliente.contarUsoProducto(token,idProducto)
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


    @Override
    public Date obtenerUltimaFechaAnimal(Integer idAnimal) {
        try {
            TratamientoCliente cliente = retrofit.create(TratamientoCliente.class);
            String token = cognitoServicio.getToken();


            // The Date in the body is decoded by the Retrofit converter, so its expected text
            // format depends on how that instance was built.
            Response<Date> respuesta = cliente.obtenerUltimaFechaAnimal(token, idAnimal)
                    .execute();

            // Non-2xx or an empty body gives null. An exception throws after the window.
            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();

            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                    //No hacer nada...
                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico"
                    , EnviarCorreoElectronicoControlador.class
                    , new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});


            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    @Override
    public List<AplicacionVacunasAnimalesModelo> obtenerAnimalesTratamientoFecha(Integer idTratamientoTipo
            , Integer idProducto, Integer idTipoAnimal, Date fecha) {

        // Formats the date before the try, as in the other date methods.
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            TratamientoCliente cliente = retrofit.create(TratamientoCliente.class);
            String token = cognitoServicio.getToken();

            // The argument order here differs from obtenerPorIdAnimalFechaTipoProducto: the date
            // goes last, after the tipo-animal id.
            Response<List<AplicacionVacunasAnimalesModelo>> respuesta = cliente.obtenerAnimalesTratamientoFecha(
                    token
                    , idTratamientoTipo
                    , idProducto
                    , idTipoAnimal
                    , txtFecha
            ).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                    //No hacer nada...
                }
            });

            // Shows the report window, then throws.
            ventanaUtil.mostrar("Enviar Correo Electrónico"
                    , EnviarCorreoElectronicoControlador.class
                    , new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});


            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }


    @Override
    public List<Seleccion> obtenerFechasTratamiento(Integer idTratamientoTipo, Integer idProducto, Integer idTipoAnimal) {
        try {
            TratamientoCliente cliente = retrofit.create(TratamientoCliente.class);
            String token = cognitoServicio.getToken();


            // The farm id is not a parameter of this method. It is read from EntradaDatos.FINCA at
            // call time and sent second, after the token.
            Response<List<Seleccion>> respuesta = cliente.obtenerFechasTratamiento(
                    token
                    , EntradaDatos.FINCA
                    , idTratamientoTipo
                    , idProducto
                    , idTipoAnimal
            ).execute();

            // Non-2xx or an empty body gives null.
            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();

            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                    //No hacer nada...
                }
            });

            // Same report-then-throw handling as the other queries.
            ventanaUtil.mostrar("Enviar Correo Electrónico"
                    , EnviarCorreoElectronicoControlador.class
                    , new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});

            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    @Override
    public List<TratamientoModelo> obtenerTratamientosAnimal(Integer idAnimal){

        try {
            TratamientoCliente cliente = retrofit.create(TratamientoCliente.class);
            String token = cognitoServicio.getToken();

            Response<List<TratamientoModelo>> respuesta = cliente.obtenerTratamientosAnimal(
                    token
                    , idAnimal
            ).execute();

            // Unlike the earlier methods, a non-2xx status is logged to standard error with its
            // code before null is returned.
            if (respuesta.isSuccessful()) {
                return respuesta.body();  // Devuelve la respuesta en caso exitoso.
            } else {
                // Respuesta de error: se imprime el código y el cuerpo.
                System.err.println("Error HTTP: " + respuesta.code());
                // string() reads and uses up the error body. An IOException thrown while reading
                // it goes to the catch below, which turns an HTTP error into the window plus
                // ServicioExcepcion.
                System.err.println("Error body: " + respuesta.errorBody().string());  // Para obtener más detalles del error.
                return null;
            }

        } catch (IOException ex) {
            // Only IOException is caught here. A runtime exception, for example from getToken or
            // from a null errorBody, goes to the caller with no window.
            ex.printStackTrace();

            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                    // No hacer nada...
                }
            });

            // Same report map and keys as the other methods.
            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }
                    }
            );

            // Rethrown as the unchecked ServicioExcepcion with the IOException as its cause.
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    @Override
    public List<TratamientoModelo> consultarTratamientoActual(
            Integer idFinca,
            Integer tipoTratamiento,
            Boolean salidas
    ) {

        try {
            // The three filters, including the salidas flag, go to the client as given; null
            // values are not checked here.
            TratamientoCliente cliente = retrofit.create(TratamientoCliente.class);
            String token = cognitoServicio.getToken();

            Response<List<TratamientoModelo>> respuesta =
                    cliente.consultarTratamientoActual(
                            token,
                            idFinca,
                            tipoTratamiento,
                            salidas
                    ).execute();

            // Si es 2xx se devuelve el body
            if (respuesta.isSuccessful()) {
                // A 2xx status returns the body, which may be null if it was empty.
                return respuesta.body();
            }

            // Los demás códigos se imprimen en la salida de error
            System.err.println("Error HTTP: " + respuesta.code());
            // Reads and uses up the error body for the log. A read failure is handled by the
            // IOException catch below.
            System.err.println("Error body: " + respuesta.errorBody().string());
            return null;

        } catch (IOException ex) {
            // Only IOException reaches this report path. Other exceptions go to the caller
            // unreported.
            ex.printStackTrace();

            final Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                    // No hacer nada...
                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }}
            );

            // Throws after the window, so a transport failure never gives null here; null only
            // means a non-2xx status or an empty body.
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

}
