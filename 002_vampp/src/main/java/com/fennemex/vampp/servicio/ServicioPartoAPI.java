/*
 * Implements ServicioParto by passing each parto operation to a remote HTTP API through a Retrofit
 * client. Each remote method follows the same sequence. It creates a PartoCliente proxy from the
 * injected Retrofit, asks CognitoServicio for a token, sends it as the first argument, and runs
 * the call synchronously. It returns the response body only when the HTTP status is successful,
 * and null otherwise. Date arguments become yyyy-MM-dd text before the request. On any exception
 * inside the try, most methods print the trace, snapshot this object's fields, open a window
 * titled "Enviar Correo Electrónico" with both, and rethrow as ServicioExcepcion.
 * valorHistoriaPartos is the only method that does its work locally.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.PartoCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.AnalisisCelosServiciosModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosPartosModelo;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.ProduccionLactanciaModelo;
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

public class ServicioPartoAPI implements ServicioParto   {

    private static final Logger log = LoggerFactory.getLogger(ServicioPartoAPI.class);

    /**
     * Used only in the catch blocks, to open the error window. Its own value also ends up in the
     * VARIABLES snapshot, because that snapshot reads every declared field.
     */
    @Inject
    private VentanaUtil ventanaUtil;

    @Inject @Lambda
    private Retrofit retrofit;

    /**
     * Supplies the token passed first to every PartoCliente call. The token is requested again on
     * each call rather than stored in a field.
     */
    @Inject
    private CognitoServicio cognitoServicio;

    /**
     * Sends a new parto to the API and returns the version held in the response body. A non-2xx
     * status gives null rather than an exception, so callers must check for null and also catch
     * ServicioExcepcion.
     */
    @Transactional
    @Override
    public Parto guardar(Object object) {
        // The cast is outside the try, so a non-Parto argument throws ClassCastException straight
        // to the caller and no error window opens. A null argument passes the cast.
        Parto parto = (Parto) object;
        try {
            // create builds a dynamic proxy for the PartoCliente interface. If it fails, the
            // failure goes to the catch below like any other exception in this block.
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
            // execute blocks the calling thread until the reply arrives. A network failure
            // surfaces as IOException, which the catch turns into the window plus
            // ServicioExcepcion.
            Response<Parto> respuesta = cliente.guardar(token, parto).execute();
            // isSuccessful is true only for codes 200 through 299. For example, 404 or 500 makes
            // the method return null, and the error body is not read.
            if(!respuesta.isSuccessful()) return null;
            // body can be null even on success, for example a 204 reply with no content, so a null
            // result does not always mean a failed status.
            return respuesta.body();
        } catch (Exception ex) {
            // The stack trace goes to standard error before the field snapshot and the window.
            ex.printStackTrace();

            // Holds a name-to-text snapshot of this service's fields for the error window. A field
            // whose read throws is skipped silently, so the map can hold fewer entries than there
            // are fields.
            Map<String, String> variables = new HashMap<String, String>();

            // Iterates the fields declared by this.getClass(). String.valueOf turns a null field
            // value into the text "null". For a static field, Field.get ignores the instance
            // passed to it.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {}
            });

            // Double-brace initialisation creates an anonymous HashMap subclass. It holds the
            // exception under EXCEPCION and the field map under VARIABLES. Capturing ex and
            // variables compiles because neither is reassigned.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            // Runs after the window call and keeps the original exception as the cause. Every
            // failure inside the try therefore reaches the caller as ServicioExcepcion, while a
            // non-2xx reply is reported only as null.
            throw new ServicioExcepcion("Ocurrió un error guardando", ex);
        }
    }

    /**
     * Same sequence as guardar, but calls cliente.actualizar. The returned Parto is built from the
     * response body and is a separate object from the argument, so callers wanting the server's
     * state should use the result.
     */
    @Transactional
    @Override
    public Parto actualizar(Object object) {
        // As in guardar, the cast happens before the try, so a wrong type fails without the
        // window.
        Parto parto = (Parto) object;
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
            Response<Parto> respuesta = cliente.actualizar(token, parto).execute();
            if(!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<String, String>();

            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error actualizando", ex);
        }
    }

    /**
     * Deletes by id: only parto.getId() is sent, not the whole record. The Boolean result has
     * three outcomes to handle: the API's true or false, null for a non-2xx status or empty body,
     * and ServicioExcepcion for a failure.
     */
    @Transactional
    @Override
    public Boolean eliminar(Object object) {
        Parto parto = (Parto) object;
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
            // getId is called inside the try, so a null parto raises NullPointerException that
            // goes through the window. A wrong type fails earlier, at the cast, with no window.
            Response<Boolean> respuesta = cliente.eliminar(token, parto.getId()).execute();
            if(!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<String, String>();

            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error eliminando el parto", ex);
        }
    }

    /**
     * Looks up one parto by calving date and cow. Only the calendar date reaches the API because
     * the pattern drops the time of day.
     */
    @Override
    public Parto obtenerPartoPorFechaPartoIdVaca(Date fechaParto, Integer idVaca) {
        // Formatting runs before the try, so a null fechaParto throws NullPointerException
        // straight to the caller with no window. A new SimpleDateFormat is made on each call
        // because that class is not thread-safe. It formats in the JVM default time zone, so an
        // instant near midnight can come out as a different day than in UTC.
        String txtFechaParto = new SimpleDateFormat("yyyy-MM-dd").format(fechaParto);

        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
            Response<Parto> respuesta = cliente.obtenerPartoPorFechaPartoIdVaca(token, txtFechaParto, idVaca).execute();
            if(!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<String, String>();

            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error obteniendo el parto pora la vaca seleccionada", ex);
        }
    }

    /**
     * Fetches one parto by its own id together with the animal id, in that argument order.
     */
    @Override
    public Parto obtenerPorIdPartoAnimal(Integer idParto, Integer idAnimal) {
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
            // Both ids are forwarded unchanged; this method does no checks on them.
            Response<Parto> respuesta = cliente.obtenerPorIdPartoAnimal(token, idParto, idAnimal).execute();
            if(!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<String, String>();

            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error obteniendo el parto por ID", ex);
        }
    }

    /**
     * Passes lactancia first and idAnimal second. The argument order must match
     * PartoCliente.obtenerPartoPorLac, since both are Integer and a swap would still compile.
     */
    @Override
    public Parto obtenerPartoPorLac(Integer lactancia, Integer idAnimal) {
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
            Response<Parto> respuesta = cliente.obtenerPartoPorLac(token, lactancia, idAnimal).execute();
            if(!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<String, String>();

            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error obteniendo el próximo parto por Lactancia", ex);
        }
    }

    /**
     * Returns the list body exactly as received. It is null for a non-2xx status, and an empty
     * list when the body holds one.
     */
    @Override
    public List<Parto> consultarPartosPorIdVaca(Integer idVaca) {
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Parto>> respuesta = cliente.consultarPartosPorIdVaca(token, idVaca).execute();
            if(!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<String, String>();

            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error obteniendo los partos por vaca", ex);
        }
    }

    /**
     * Same request shape as consultarPartosPorIdVaca, but typed to PartoModelo, so the Retrofit
     * converter builds PartoModelo objects instead of Parto entities.
     */
    @Override
    public List<PartoModelo> consultarPorIdAnimal(Integer idAnimal) {
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<PartoModelo>> respuesta = cliente.consultarPorIdAnimal(token, idAnimal).execute();
            if(!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<String, String>();

            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error obteniendo los partos por vaca", ex);
        }
    }

    //Obtener el ultimo parto por vaca
    @Override
    public Parto obtenerUltimoPorVaca(Integer idVaca){
        // Returns the Parto entity. obtenerUltimoPartoPorVacaModelo and
        // obtenerUltimoPartoPorIdVaca also take an idVaca and return PartoModelo, each through its
        // own PartoCliente method.
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
            Response<Parto> respuesta = cliente.obtenerUltimoPorVaca(token, idVaca).execute();
            if(!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<String, String>();

            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * The list is returned as the body gives it; no sorting happens in this method.
     */
    @Override
    public List<Parto> obtenerPorIdAnimalOrderFecha(Integer idVaca) {
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Parto>> respuesta = cliente.obtenerPorIdAnimalOrderFecha(token, idVaca).execute();
            if(!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<String, String>();

            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    // Obtener el último parto por vaca Modelo
    @Override
    public PartoModelo obtenerUltimoPartoPorVacaModelo(Integer idVaca) {
        // Returns a PartoModelo through cliente.obtenerUltimoPartoPorVacaModelo. The same token
        // and idVaca sequence applies as in the other latest-parto lookups.
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
            Response<PartoModelo> respuesta = cliente.obtenerUltimoPartoPorVacaModelo(token, idVaca).execute();
            if(!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<String, String>();

            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de madres", ex);
        }
    }

    /**
     * A query with ten filters. The token goes first, then the filters in declaration order, with
     * the two dates as text at the end.
     */
    @Override
    public List<ProduccionLactanciaModelo> consultarVacasyVacasParto(Integer totDias,
                                                                     String tipoRaza,
                                                                     String produccionTipo,
                                                                     String valorLactancia,
                                                                     Integer numeroLactancia,
                                                                     Boolean tipoGrupoLote,
                                                                     String filtroConsulta,
                                                                     Integer idFinca,
                                                                     Date fechaInicial,
                                                                     Date fechaFinal) {

        // Both dates are formatted before the try, so a null fechaInicial or fechaFinal throws
        // NullPointerException without the window.
        String txtFechaInicial = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
        String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);

        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
            // The argument order must match PartoCliente.consultarVacasyVacasParto exactly.
            // Several arguments share a type (four Strings and three Integers), so a swap would
            // still compile and send wrong values.
            Response<List<ProduccionLactanciaModelo>> respuesta = cliente.consultarVacasyVacasParto(token, totDias, tipoRaza, produccionTipo,
                    valorLactancia, numeroLactancia, tipoGrupoLote, filtroConsulta, idFinca, txtFechaInicial, txtFechaFinal).execute();
            if(!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<String, String>();

            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta de Vacas y Vacas Partos", ex);
        }
    }


    /**
     * Argument order here is idVaca then lactancia, the reverse of obtenerPartoPorLac. Keep that
     * in mind when switching between the two.
     */
    @Override
    public PartoModelo obtenerPorIdVacaLactancia(Integer idVaca, Integer lactancia) {
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
            Response<PartoModelo> respuesta = cliente.obtenerPorIdVacaLactancia(token, idVaca, lactancia).execute();
            if(!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<String, String>();

            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error obteniendo los partos por vaca", ex);
        }
    }

    /**
     * A three-key lookup. fechaEvento is reduced to yyyy-MM-dd and sent between idVaca and
     * lactancia.
     */
    @Override
    public Parto obtenerPorIdVacaFecha(Integer idVaca, Date fechaEvento, Integer lactancia) {
        // Formatted outside the try, so a null fechaEvento skips the window.
        String txtFechaEvento = new SimpleDateFormat("yyyy-MM-dd").format(fechaEvento);

        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
            Response<Parto> respuesta = cliente.obtenerPorIdVacaFecha(token, idVaca, txtFechaEvento, lactancia).execute();
            if(!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<String, String>();

            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
        }
    }


    /**
     * The finca sent to the API comes from EntradaDatos.FINCA rather than from a parameter, unlike
     * obtenerPartosPeriodoFinca, which takes idFinca.
     */
    @Override
    public List<PartoModelo> consultarPartosRangoFechasFinca(Date fechaMenor,
                                                             Date fechaMayor,
                                                             Integer numeroParto) {

        // The two bounds are formatted independently. Nothing here checks that fechaMenor comes
        // before fechaMayor, so a reversed range reaches the API unchanged.
        String txtFechaMenor = new SimpleDateFormat("yyyy-MM-dd").format(fechaMenor);
        String txtFechaMayor = new SimpleDateFormat("yyyy-MM-dd").format(fechaMayor);

        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
            // The request order is token, finca, lower bound, upper bound, then numeroParto.
            Response<List<PartoModelo>> respuesta = cliente.consultarPartosRangoFechasFinca(token, EntradaDatos.FINCA, txtFechaMenor, txtFechaMayor, numeroParto).execute();
            if(!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<String, String>();

            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
        }
    }

    /**
     * Adds the tipoGrupoLote and filtroConsulta filters to the consultarPartosRangoFechasFinca
     * request. The finca comes from EntradaDatos.FINCA in both.
     */
    @Override
    public List<PartoModelo> consultarPartosRangoFechasFincaAnalisis(Date fechaMenor,
                                                                     Date fechaMayor,
                                                                     Integer numeroParto,
                                                                     Boolean tipoGrupoLote,
                                                                     String filtroConsulta) {

        // Same date handling as the method above: formatted before the try, so a null bound throws
        // without the window.
        String txtFechaMenor = new SimpleDateFormat("yyyy-MM-dd").format(fechaMenor);
        String txtFechaMayor = new SimpleDateFormat("yyyy-MM-dd").format(fechaMayor);

        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<PartoModelo>> respuesta = cliente.consultarPartosRangoFechasFincaAnalisis(token, EntradaDatos.FINCA, txtFechaMenor,
                    txtFechaMayor, numeroParto, tipoGrupoLote, filtroConsulta).execute();
            if(!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<String, String>();

            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
        }
    }

    // Obtener un Parto por Numero
    @Override
    public PartoModelo obtenerPorNumero(Integer idAnimal, Integer numeroParto, Boolean tipoGrupoLote, String filtroConsulta) {

        // Fetches one PartoModelo by animal and parto number. It carries the same two extra
        // filters, tipoGrupoLote and filtroConsulta, as the range analysis query.
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
            Response<PartoModelo> respuesta = cliente.obtenerPorNumero(token, idAnimal, numeroParto, tipoGrupoLote, filtroConsulta).execute();
            if(!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<String, String>();

            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
        }
    }

    //Obtener ultimo parto por idVaca
    @Override
    public PartoModelo obtenerUltimoPartoPorIdVaca(Integer idVaca) {
        // A non-2xx status returns null, the same as in the other lookups, so a caller cannot tell
        // "no parto" from a failed status by the result alone.
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
            Response<PartoModelo> respuesta = cliente.obtenerUltimoPartoPorIdVaca(token, idVaca).execute();
            if(!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<String, String>();

            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
        }
    }

    // Obtener los partos por rango de fecha
    @Override
    public List<PartoModelo> consultarPorRangoFecha(Date fechaInicio, Date fechaFin) {
        // Both bounds become yyyy-MM-dd before the try. The finca is again taken from
        // EntradaDatos.FINCA.
        String txtFechaInicio = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicio);
        String txtFechaFin = new SimpleDateFormat("yyyy-MM-dd").format(fechaFin);

        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<PartoModelo>> respuesta = cliente.consultarPorRangoFecha(token, EntradaDatos.FINCA, txtFechaInicio, txtFechaFin).execute();
            if(!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<String, String>();

            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
        }
    }

    //Obtener partos por IDVACA y  fecha anterior
    @Override
    public PartoModelo obtenerAnteriorPorIdVacaFecha(Integer idVaca, Date fecha) {
        // The previous-parto lookup relative to fecha. Only the date part of fecha is sent, in the
        // default time zone.
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);

        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
            // Sends idVaca then the formatted date. obtenerSiguientePorIdVacaFecha below uses the
            // same argument layout against its own client method.
            Response<PartoModelo> respuesta = cliente.obtenerAnteriorPorIdVacaFecha(token, idVaca, txtFecha).execute();
            if(!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<String, String>();

            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
        }
    }

    // Obtener partos por IDVACA y  fecha siguiente
    @Override
    public PartoModelo obtenerSiguientePorIdVacaFecha(Integer idVaca, Date fecha) {
        // The next-parto counterpart of obtenerAnteriorPorIdVacaFecha. Date formatting and null
        // handling are the same.
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);

        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
            Response<PartoModelo> respuesta = cliente.obtenerSiguientePorIdVacaFecha(token, idVaca, txtFecha).execute();
            if(!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<String, String>();

            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
        }
    }

    /**
     * Returns AnalisisCelosServiciosModelo rows for a cow and a number, passed as idVaca then
     * numero.
     */
    @Override
    public List<AnalisisCelosServiciosModelo> consultarInfoPartosporIdVaca(Integer idVaca, Integer numero) {

        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<AnalisisCelosServiciosModelo>> respuesta = cliente.consultarInfoPartosporIdVaca(token, idVaca, numero).execute();
            if(!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<String, String>();

            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
        }
    }

    /**
     * Maps a stored code string to a label, with no remote call and no window. The match is exact
     * and case-sensitive. For example, "2" gives "Cesarea" and "0RET" gives "NormalRET", while
     * "0ret" or " 0" fall to default and come back unchanged.
     */
    @Override
    public String valorHistoriaPartos(String historia) {
        String resultado = "";
        // A switch on a null String would throw NullPointerException. This guard is what makes a
        // null historia return the empty string instead.
        if (historia != null) {
            switch (historia) {
                case "0":
                    resultado = "Normal";
                    break;
                case "1":
                    resultado = "Anormal/Dificil";
                    break;
                case "2":
                    resultado = "Cesarea";
                    break;
                case "3":
                    resultado = "Asistido";
                    break;
                case "0RET":
                    resultado = "NormalRET";
                    break;
                default:
                    resultado = historia;
                    break;
            }
        }
        return resultado;
    }


    /**
     * Returns a single PartoModelo and uses the same idVaca and numero pair as
     * consultarInfoPartosporIdVaca, which returns a list.
     */
    @Override
    public PartoModelo consultarInfoPartosAnteriorporIdVaca(Integer idVaca, Integer numero) {

        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
            Response<PartoModelo> respuesta = cliente.consultarInfoPartosAnteriorporIdVaca(token, idVaca, numero).execute();
            if(!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<String, String>();

            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos anterior", ex);
        }
    }

    /**
     * Takes idFinca as a parameter. It handles failure like obtenerPartosPeriodoFinca: no field
     * snapshot and no window.
     */
    @Override
    public List<Parto> obtenerPorFinca(Integer idFinca) {
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Parto>> respuesta = cliente.obtenerPorFinca(token, idFinca).execute();
            if(!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            // Only prints the trace before rethrowing, so no "Enviar Correo Electrónico" window
            // opens for failures in this method.
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Queries with EntradaDatos.FINCA. The Date comes from the response body, and its parsing
     * depends on the converter configured on the injected Retrofit.
     */
    @Override
    public Date ultimaFechaFinca() {
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
            Response<Date> respuesta = cliente.ultimaFechaFinca(token, EntradaDatos.FINCA).execute();
            if(!respuesta.isSuccessful()) return null;
            // Returns null for a non-2xx status or an empty body, so callers need a null check
            // before using the date.
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();

            Map<String, String> variables = new HashMap<String, String>();

            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {}
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});

            throw new ServicioExcepcion("Ocurrió un error ejecutando consulta ", ex);
        }
    }

    /**
     * Takes idFinca explicitly rather than using EntradaDatos.FINCA. Both bounds are sent as
     * yyyy-MM-dd text.
     */
    @Override
    public List<ControlEntradaDatosPartosModelo> obtenerPartosPeriodoFinca(Integer idFinca, Date fechaInicial, Date fechaFinal) {
        // Formatted before the try, so a null bound throws NullPointerException to the caller
        // directly.
        String txtFechaInicial = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
        String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);

        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<ControlEntradaDatosPartosModelo>> respuesta = cliente.obtenerPartosPeriodoFinca(token, idFinca, txtFechaInicial, txtFechaFinal).execute();
            if(!respuesta.isSuccessful()) return null;
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Like obtenerPorFinca, rethrows without the field snapshot or the window, after
            // printing the trace.
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }


}
