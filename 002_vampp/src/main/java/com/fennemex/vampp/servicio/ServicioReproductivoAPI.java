/*
 * Serves reproductive records by forwarding each call to a remote HTTP API through a Retrofit
 * client. Each method creates a ReproductivoCliente from the injected Retrofit, gets a token from
 * CognitoServicio, and runs the request synchronously. It returns the body on a 2xx status and
 * null on any other status. Date arguments become yyyy-MM-dd strings before the request is built.
 * On failure, most methods print the trace, copy this object's field values by reflection, open an
 * email window through VentanaUtil and throw ServicioExcepcion; guardar, eliminar,
 * obtenerPorFinca, obtenerPorAnimalFecha and obtenerExamenesPeriodoFinca each handle failure
 * differently, as noted on each.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.ReproductivoCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Reproductivo;
import com.fennemex.vampp.excepcion.BeanException;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.ControlEntradaDatosReproductivoModelo;
import com.fennemex.vampp.modelo.ExamenReproductivoModelo;
import com.fennemex.vampp.modelo.ListaMuerteFetalModelo;
import com.fennemex.vampp.modelo.ReproductivoModelo;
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
 * ServicioReproductivo
 *
 */
public class ServicioReproductivoAPI implements ServicioReproductivo {

    /**
     * Used only by guardar, whose failure path logs the error instead of opening the email window.
     */
    private static final Logger log = LoggerFactory.getLogger(ServicioReproductivoAPI.class);

    /**
     * Opens the "Enviar Correo Electrónico" window when a request fails, and hands it the
     * exception plus a snapshot of this object's fields.
     */
    @Inject
    private VentanaUtil ventanaUtil;

    @Inject
    @Lambda
    private Retrofit retrofit;

    /**
     * Supplies the token that goes as the first argument of every client call.
     */
    @Inject
    private CognitoServicio cognitoServicio;

    @Override
    public Reproductivo obtenerPorId(Integer idReproductivo) {
        try {
            // A new client proxy is created on every call rather than kept in a field, so the
            // methods share no client state.
            ReproductivoCliente cliente = retrofit.create(ReproductivoCliente.class);

            // The token is fetched on each call, before the request is built, so each request
            // carries whatever token the service returns at that moment.
            String token = cognitoServicio.getToken();

            // execute() blocks the calling thread until the response arrives, and throws
            // IOException on network or conversion failure, which is what leads to the catch
            // block.
            Response<Reproductivo> respuesta = cliente.obtener(token, idReproductivo).execute();

            // A status outside 200–299 is not treated as an error. It yields null with no window
            // and no exception, so callers must check for null.
            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            // This catch takes any Exception, not only IOException, so a failure in getToken or
            // create also opens the window and is rethrown wrapped.
            ex.printStackTrace();

            // Maps each field name declared on the runtime class to String.valueOf of its value,
            // so a null field is recorded as the text "null".
            Map<String, String> variables = new HashMap<>();

            Arrays.asList(getClass().getDeclaredFields()).
                forEach(campo -> {
                    try {
                        // A field whose read throws is left out of the map, so one unreadable
                        // field does not stop the rest of the snapshot.
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception e) {
                        //NADA QUE HACER
                    }
                });

            // The anonymous HashMap subclass fills itself in an instance initializer: the
            // exception goes under "EXCEPCION" and the snapshot under "VARIABLES". The window
            // opens before the throw, so it appears even if a caller catches the exception.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            // The caught exception is kept as the cause, so callers can still reach the underlying
            // failure.
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de reproductivos", ex);
        }
    }

    @Override
    public List<Reproductivo> obtenerPorIdAnimal(Integer idAnimal) {
        try {
            ReproductivoCliente cliente = retrofit.create(ReproductivoCliente.class);

            String token = cognitoServicio.getToken();

            Response<List<Reproductivo>> respuesta = cliente.obtenerPorIdAnimal(token, idAnimal).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException ex) {
            // Only IOException is caught here, so a runtime exception from getToken or create
            // escapes without the window or the wrapping.
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();

            Arrays.asList(getClass().getDeclaredFields()).
                forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception e) {
                        //NADA QUE HACER
                    }
                });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de reproductivos", ex);
        }
    }

    @Override
    public ReproductivoModelo obtenerPorIdExamenDiag(Integer idAnimal, String examen, Integer diag, Date fechaMenor, Date fechaMayor) {
        // The dates are formatted before the try, so a null date throws NullPointerException
        // before any request and without the window. The pattern pads month and day to two digits:
        // month 3, day 7 gives a string ending in "-03-07". SimpleDateFormat uses the default time
        // zone, so the text shows that zone's calendar day for the Date.
        String txtFechaMenor = new SimpleDateFormat("yyyy-MM-dd").format(fechaMenor);
        String txtFechaMayor = new SimpleDateFormat("yyyy-MM-dd").format(fechaMayor);

        try {
            ReproductivoCliente cliente = retrofit.create(ReproductivoCliente.class);

            String token = cognitoServicio.getToken();

            // examen and diag go to the request unchanged, and the two formatted strings bound the
            // date range.
            Response<ReproductivoModelo> respuesta = cliente.obtenerPorIdExamenDiag(token, idAnimal, examen, diag, txtFechaMenor,txtFechaMayor).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();

            Arrays.asList(getClass().getDeclaredFields()).
                forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception e) {
                        //NADA QUE HACER
                    }
                });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de reproductivos", ex);
        }

    }

   @Override
   public ReproductivoModelo obtenerPorIdAnimalFecha(Integer idAnimal, Date fechaExamen) {
        // The single date is formatted outside the try, so a null fechaExamen fails before the
        // request, just as in the range queries.
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fechaExamen);

       try {
           ReproductivoCliente cliente = retrofit.create(ReproductivoCliente.class);

           String token = cognitoServicio.getToken();

           Response<ReproductivoModelo> respuesta = cliente.obtenerPorIdAnimalFecha(token, idAnimal, txtFecha).execute();

           if (!respuesta.isSuccessful()) {
               return null;
           }
           return respuesta.body();
       } catch (IOException ex) {
           ex.printStackTrace();

           Map<String, String> variables = new HashMap<>();

           Arrays.asList(getClass().getDeclaredFields()).
               forEach(campo -> {
                   try {
                       variables.put(campo.getName(), String.valueOf(campo.get(this)));
                   } catch (Exception e) {
                       //NADA QUE HACER
                   }
               });

           ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
               put("EXCEPCION", ex);
               put("VARIABLES", variables);
           }});

           throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de reproductivos", ex);
       }
    }

   @Override
   @Transactional
   public Reproductivo guardar(Reproductivo reproductivo) {
       try {
           ReproductivoCliente cliente = retrofit.create(ReproductivoCliente.class);

           String token = cognitoServicio.getToken();

           // The entity goes in the request, and the body returned on success is the saved record,
           // which can differ from the object passed in.
           Response<Reproductivo> respuesta = cliente.guardar(token, reproductivo).execute();

           if (!respuesta.isSuccessful()) {
               return null;
           }
           return respuesta.body();
       } catch (IOException e) {
           // The failure is logged with the entity's toString and the exception, then wrapped in
           // BeanException. No field snapshot or window is made here.
           log.error("ServicioReproductivo.guardarReproductivo({})", reproductivo.toString(), e);

           throw new BeanException(e);
       }
   }

    @Override
    @Transactional
    public Reproductivo actualizar(Reproductivo reproductivo) {
        try {
            ReproductivoCliente cliente = retrofit.create(ReproductivoCliente.class);

            String token = cognitoServicio.getToken();

            Response<Reproductivo> respuesta = cliente.actualizar(token, reproductivo).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException ex) {
            // Same failure flow as the queries, with a message for the update. A non-2xx status
            // still returns null rather than throwing.
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();

            Arrays.asList(getClass().getDeclaredFields()).
                forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception e) {
                        //NADA QUE HACER
                    }
                });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error al actualizar reproductivo.", ex);
        }

    }

    @Override
    @Transactional
    public Boolean eliminar(Reproductivo reproductivo) {
        try {
            ReproductivoCliente cliente = retrofit.create(ReproductivoCliente.class);

            String token = cognitoServicio.getToken();

            // Only the entity's id is sent. A null reproductivo throws NullPointerException inside
            // the try, which is not an IOException, so it propagates uncaught.
            Response<Boolean> respuesta = cliente.eliminar(token,reproductivo.getId()).execute();

            // Success depends on the status alone. The Boolean body is never read, so a 2xx
            // response whose body is false still returns true.
            if (respuesta.isSuccessful()) {
                return true;
            }
            return false;
        } catch (IOException ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();

            Arrays.asList(getClass().getDeclaredFields()).
                forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception e) {
                        //NADA QUE HACER
                    }
                });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            // After the window, failure is reported as false rather than thrown, so callers cannot
            // tell a network failure from a non-2xx status.
            return false;
        }
    }

   @Override
   public List<Reproductivo> obtenerPorFinca(Integer idFinca) {
       try {
           ReproductivoCliente cliente = retrofit.create(ReproductivoCliente.class);

           String token = cognitoServicio.getToken();

           Response<List<Reproductivo>> respuesta = cliente.obtenerPorFinca(token, idFinca).execute();

           if (!respuesta.isSuccessful()) {
               return null;
           }
           return respuesta.body();
       } catch (IOException ex) {
           // Here the IOException is only printed and wrapped: no field snapshot and no email
           // window.
           ex.printStackTrace();
           throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
       }

    }

    @Override
    public List<ReproductivoModelo> obtenerPorIdFechas(Integer idAnimal, Date fechaMenor, Date fechaMayor) {
        String txtFechaMenor = new SimpleDateFormat("yyyy-MM-dd").format(fechaMenor);
        String txtFechaMayor = new SimpleDateFormat("yyyy-MM-dd").format(fechaMayor);

        try {
            ReproductivoCliente cliente = retrofit.create(ReproductivoCliente.class);

            String token = cognitoServicio.getToken();

            Response<List<ReproductivoModelo>> respuesta = cliente.obtenerPorIdFechas(token, idAnimal, txtFechaMenor, txtFechaMayor).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            // This catch takes any Exception thrown inside the try. The date formatting sits
            // outside it, so a null date still escapes unwrapped.
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();

            Arrays.asList(getClass().getDeclaredFields()).
                forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception e) {
                        //NADA QUE HACER
                    }
                });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de reproductivos", ex);
        }
    }

    @Override
    public ReproductivoModelo obtenerPrenezIdFechas(Integer idAnimal, Date fechaMenor, Date fechaMayor, String orden) {
        String txtFechaMenor = new SimpleDateFormat("yyyy-MM-dd").format(fechaMenor);
        String txtFechaMayor = new SimpleDateFormat("yyyy-MM-dd").format(fechaMayor);

        try {
            ReproductivoCliente cliente = retrofit.create(ReproductivoCliente.class);

            String token = cognitoServicio.getToken();

            // orden goes to the request unchanged as the last argument after the two formatted
            // dates.
            Response<ReproductivoModelo> respuesta = cliente.obtenerPrenezIdFechas(token, idAnimal, txtFechaMenor, txtFechaMayor, orden).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();

            Arrays.asList(getClass().getDeclaredFields()).
                forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception e) {
                        //NADA QUE HACER
                    }
                });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de reproductivos", ex);
        }
    }

    @Override
    public List<Reproductivo> obtenerPorAnimalFecha(Integer idAnimal) {
        try {
            ReproductivoCliente cliente = retrofit.create(ReproductivoCliente.class);

            String token = cognitoServicio.getToken();

            // Only the token and the animal id go to this request; no date is formatted or sent
            // from this side.
            Response<List<Reproductivo>> respuesta = cliente.obtenerPorAnimalFecha(token, idAnimal).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();

            Arrays.asList(getClass().getDeclaredFields()).
                forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception e) {
                        //NADA QUE HACER
                    }
                });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            // After the window, null is returned instead of an exception, so a network failure
            // looks the same to callers as a non-2xx status.
            return null;
        }
    }

    @Override
    public List<ControlEntradaDatosReproductivoModelo> obtenerExamenesPeriodoFinca(Date fechaInicial, Date fechaFinal) {
        String txtFechaInicial = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
        String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);

        try {
            ReproductivoCliente cliente = retrofit.create(ReproductivoCliente.class);

            String token = cognitoServicio.getToken();

            // The finca comes from EntradaDatos.FINCA, not from an argument, so the query uses
            // whatever value that field holds at call time.
            Response<List<ControlEntradaDatosReproductivoModelo>> respuesta = cliente.obtenerExamenesPeriodoFinca(token, EntradaDatos.FINCA, txtFechaInicial, txtFechaFinal).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException ex) {
            // As in obtenerPorFinca, the failure is printed and wrapped without a window or field
            // snapshot.
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    @Override
    public Date obtenerUltimaFechaAnimal(Integer idAnimal) {
        try {
            ReproductivoCliente cliente = retrofit.create(ReproductivoCliente.class);

            String token = cognitoServicio.getToken();

            // The response body must convert to a Date, and a 2xx response with no body still
            // yields null.
            Response<Date> respuesta = cliente.obtenerUltimaFechaAnimal(token, idAnimal).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (IOException ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();

            Arrays.asList(getClass().getDeclaredFields()).
                forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception e) {
                        //NADA QUE HACER
                    }
                });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            // Rethrown with a general query message after the window, like the other record
            // queries.
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    @Override
    public List<ListaMuerteFetalModelo> obtenerMuerteFetalFechas(Date fechaMenor, Date fechaMayor, Boolean novillas,
                                                                 Boolean primerizas, Boolean tipoGrupoLote, String filtroConsulta) {
        String txtFechaMenor = new SimpleDateFormat("yyyy-MM-dd").format(fechaMenor);
        String txtFechaMayor = new SimpleDateFormat("yyyy-MM-dd").format(fechaMayor);

        try {
            ReproductivoCliente cliente = retrofit.create(ReproductivoCliente.class);

            String token = cognitoServicio.getToken();

            // The finca again comes from EntradaDatos.FINCA. The three Boolean filters and
            // filtroConsulta follow the date range in the order the client method declares them.
            Response<List<ListaMuerteFetalModelo>> respuesta = cliente.obtenerMuerteFetalFechas(token, EntradaDatos.FINCA, txtFechaMenor, txtFechaMayor,
                novillas, primerizas, tipoGrupoLote, filtroConsulta).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (IOException ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();

            Arrays.asList(getClass().getDeclaredFields()).
                forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception e) {
                        //NADA QUE HACER
                    }
                });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de reproductivos", ex);
        }
    }

    @Override
    public List<ExamenReproductivoModelo> consultarHistoriaReproductivos(Integer idAnimal) {
        try {
            ReproductivoCliente cliente = retrofit.create(ReproductivoCliente.class);

            String token = cognitoServicio.getToken();

            // Returns the animal's list of ExamenReproductivoModelo entries as sent by the server,
            // with no sorting or filtering on this side.
            Response<List<ExamenReproductivoModelo>> respuesta = cliente.consultarHistoriaReproductivos(token, idAnimal).execute();

            if (!respuesta.isSuccessful()) {
                return null;
            }
            return respuesta.body();
        } catch (IOException ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<>();

            Arrays.asList(getClass().getDeclaredFields()).
                forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception e) {
                        //NADA QUE HACER
                    }
                });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            // Same window-then-throw flow as the other queries, so the caller gets
            // ServicioExcepcion with the IOException as its cause.
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de reproductivos", ex);
        }
    }
}
