/*
 * Implements the parto service by forwarding each operation to a remote HTTP API through a
 * PartoCliente proxy that Retrofit generates. Every remote method follows the same steps: build
 * the proxy from the injected Retrofit instance, get a token from CognitoServicio, run the call
 * synchronously, and then return either the deserialized body or null when the HTTP status is not
 * successful. Any exception raised inside those steps is recorded through util.guardarError and
 * rethrown wrapped in ServicioExcepcion. Dates go to the server as yyyy-MM-dd strings, and several
 * farm queries take the farm id from EntradaDatos.FINCA instead of a parameter.
 * valorHistoriaPartos is the one method that makes no remote call.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.PartoCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.AnalisisCelosServiciosModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosPartosModelo;
import com.fennemex.vampp.modelo.PartoActualModelo;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.ProduccionLactanciaModelo;
import com.fennemex.vampp.util.Util;
import com.google.inject.persist.Transactional;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ServicioPartoAPI implements ServicioParto {
     private static final Logger log = LoggerFactory.getLogger(ServicioPartoAPI.class);
    
     /**
      * Each catch block passes the caught exception here before wrapping it, so the exception is
      * recorded even though the caller only sees ServicioExcepcion.
      */
     @Inject
     private Util util;
    
    @Inject
    @Lambda
    private Retrofit retrofit;
    
    /**
     * Supplies the token that each method passes as the first argument of its client call. It is
     * fetched again on every call, and a failure here is caught and wrapped like any other request
     * error.
     */
    @Inject
    private CognitoServicio cognitoServicio;
    
    /**
     * Creates a parto remotely and returns the Parto the server sends back. Callers should use
     * that returned object rather than the one they passed in.
     */
    @Transactional
    @Override
    public Parto guardar(Object t) {
        // The cast sits outside the try, so an argument that is not a Parto throws
        // ClassCastException directly, without being recorded or wrapped.
        Parto parto = (Parto)t;
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
             // Lanza la petición de forma sincrónica
            Response<Parto> respuesta = cliente.guardar(token, parto).execute();
            // A non-2xx status becomes null instead of an exception, so callers have to check for
            // null. Only failures thrown while building, sending or reading the request reach the
            // catch.
            if (!respuesta.isSuccessful()) {
               return null;
            }

            // A successful response can still have a null body, for example a 204 with no content,
            // so null does not always mean failure.
            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error guardando", ex);
        }
    }

    /**
     * Same flow as guardar but calls the update endpoint. It returns the server's version of the
     * parto, or null on an unsuccessful status.
     */
    @Transactional
    @Override
    public Parto actualizar(Object t) {
         Parto parto = (Parto)t;
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
             // Lanza la petición de forma sincrónica
            Response<Parto> respuesta = cliente.actualizar(token, parto).execute();
            if (!respuesta.isSuccessful()) {
               return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error actualizando", ex);
        }
    }

    @Transactional
    @Override
    public Boolean eliminar(Object t) {
        // Only the id of the parto is sent. A null argument passes the cast and fails at getId
        // inside the try, so it is recorded and wrapped.
        Parto parto = (Parto)t;
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
             // Lanza la petición de forma sincrónica
            Response<Boolean> respuesta = cliente.eliminar(token, parto.getId()).execute();
            // Three outcomes are possible: true or false from the body, or null when the status is
            // not successful. Callers comparing with Boolean.TRUE treat the failure case as false.
            if (!respuesta.isSuccessful()) {
               return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error eliminando el parto", ex);
        }
    }
    
    @Override
    public Parto obtenerPartoPorFechaPartoIdVaca(Date fechaParto, Integer idVaca) {
        // Formatting happens before the try, so a null date throws NullPointerException without
        // being recorded or wrapped. SimpleDateFormat uses the JVM default time zone and drops the
        // time of day. A new instance is made per call because the class is not thread-safe.
        String txtFechaParto = new SimpleDateFormat("yyyy-MM-dd").format(fechaParto);
       
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
             // Lanza la petición de forma sincrónica
            Response<Parto> respuesta = cliente.obtenerPartoPorFechaPartoIdVaca(token, txtFechaParto, idVaca).execute();
            if (!respuesta.isSuccessful()) {
               return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo el parto pora la vaca seleccionada", ex);
        }
    }

    /**
     * Looks up one parto by its own id together with the animal id. Both values are forwarded
     * unchanged, and a missing match shows up as a null body or a non-success status, depending on
     * the server.
     */
    @Override
    public Parto obtenerPorIdPartoAnimal(Integer idParto, Integer idAnimal) {
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
             // Lanza la petición de forma sincrónica
            Response<Parto> respuesta = cliente.obtenerPorIdPartoAnimal(token, idParto, idAnimal).execute();
            if (!respuesta.isSuccessful()) {
               return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo el parto por ID", ex);
        }
    }

    /**
     * Fetches the parto that matches a lactation number for one animal.
     */
    @Override
    public Parto obtenerPartoPorLac(Integer lactancia, Integer idAnimal) {
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
             // Lanza la petición de forma sincrónica
            Response<Parto> respuesta = cliente.obtenerPartoPorLac(token, lactancia, idAnimal).execute();
            if (!respuesta.isSuccessful()) {
               return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo el próximo parto por Lactancia", ex);
        }
        
    }

    /**
     * Returns Parto entities for the cow. consultarPorIdAnimal below uses a different endpoint
     * that returns PartoModelo objects, although both share the same error message.
     */
    @Override
    public List<Parto> consultarPartosPorIdVaca(Integer idvaca) {
        
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
             // Lanza la petición de forma sincrónica
            Response<List<Parto>> respuesta = cliente.consultarPartosPorIdVaca(token, idvaca).execute();
            if (!respuesta.isSuccessful()) {
               return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo los partos por vaca", ex);
        } 
    }
    
    /**
     * Same idea as consultarPartosPorIdVaca but returns PartoModelo objects from the
     * consultarPorIdAnimal endpoint.
     */
    @Override
    public List<PartoModelo> consultarPorIdAnimal(Integer idvaca) {
        
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
             // Lanza la petición de forma sincrónica
            Response<List<PartoModelo>> respuesta = cliente.consultarPorIdAnimal(token, idvaca).execute();
            if (!respuesta.isSuccessful()) {
               return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo los partos por vaca", ex);
        } 
    }

    /**
     * Gets the most recent parto of the animal as a Parto entity. Which one counts as the latest
     * is decided on the server.
     */
    @Override
    public Parto obtenerUltimoPorVaca(Integer id) {
        
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
             // Lanza la petición de forma sincrónica
            Response<Parto> respuesta = cliente.obtenerUltimoPorVaca(token, id).execute();
            if (!respuesta.isSuccessful()) {
               return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        } 
    }

    /**
     * The ordering by date is applied by the server; this method returns the list exactly as
     * received.
     */
    @Override
    public List<Parto> obtenerPorIdAnimalOrderFecha(Integer id) {
        
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
             // Lanza la petición de forma sincrónica
            Response<List<Parto>> respuesta = cliente.obtenerPorIdAnimalOrderFecha(token, id).execute();
            if (!respuesta.isSuccessful()) {
               return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        } 
    }
    
    /**
     * Obtiene el último parto de la vaca por idvaca
     * @param id
     * @return 
     */
    @Override
    public PartoModelo obtenerUltimoPartoPorVacaModelo(Integer id) {
        
        // Returns PartoModelo, unlike obtenerUltimoPorVaca, which returns the Parto entity for a
        // similar lookup.
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
             // Lanza la petición de forma sincrónica
            Response<PartoModelo> respuesta = cliente.obtenerUltimoPartoPorVacaModelo(token, id).execute();
            if (!respuesta.isSuccessful()) {
               return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de madres", ex);
        } 
    }

    /**
     * Forwards all ten filters, in the same order, after the token. Only the two dates are
     * converted to strings; the others, including nulls, are passed to the client unchanged.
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
        // Both dates are formatted before the try, so a null in either one throws
        // NullPointerException without being recorded or wrapped.
        String txtFechaInicial = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
        String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
             // Lanza la petición de forma sincrónica
            Response<List<ProduccionLactanciaModelo>> respuesta = cliente.consultarVacasyVacasParto(token, totDias,tipoRaza,produccionTipo,valorLactancia,numeroLactancia,tipoGrupoLote,filtroConsulta,idFinca,txtFechaInicial, txtFechaFinal).execute();
            if (!respuesta.isSuccessful()) {
               return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta de Vacas y Vacas Partos", ex);
        } 
    }

    /**
     * Looks up by cow id and lactation number.
     */
    @Override
    public PartoModelo obtenerPorIdVacaLactancia(Integer id, Integer lactancia) {
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
             // Lanza la petición de forma sincrónica
            Response<PartoModelo> respuesta = cliente.obtenerPorIdVacaLactancia(token, id, lactancia).execute();
            if (!respuesta.isSuccessful()) {
               return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error obteniendo los partos por vaca", ex);
        }
    }

    /**
     * Matches on cow id, event date and lactation. The date is reduced to yyyy-MM-dd, so any time
     * of day is ignored.
     */
    @Override
    public Parto obtenerPorIdVacaFecha(Integer id, 
            Date fechaEvento,
            Integer lactancia) {
        
        // A null fechaEvento fails here, outside the try.
        String txtFechaEvento= new SimpleDateFormat("yyyy-MM-dd").format(fechaEvento);
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
             // Lanza la petición de forma sincrónica
            Response<Parto> respuesta = cliente.obtenerPorIdVacaFecha(token, id, txtFechaEvento, lactancia).execute();
            if (!respuesta.isSuccessful()) {
               return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
        } 
    }

    /**
     * This method has no farm parameter, so the result always depends on the value
     * EntradaDatos.FINCA holds at call time.
     */
    @Override
    public List<PartoModelo> consultarPartosRangoFechasFinca(Date fechaMenor,
                                            Date fechaMayor,    
                                            Integer numeroParto) {
        String txtFechaMenor= new SimpleDateFormat("yyyy-MM-dd").format(fechaMenor);
        String txtFechaMayor= new SimpleDateFormat("yyyy-MM-dd").format(fechaMayor);
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
             // Lanza la petición de forma sincrónica
            Response<List<PartoModelo>> respuesta = cliente.consultarPartosRangoFechasFinca(token, EntradaDatos.FINCA, txtFechaMenor, txtFechaMayor, numeroParto).execute();
            if (!respuesta.isSuccessful()) {
               return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
        } 
    }

    /**
     * Consulta los partos de la finca en un rango de fechas
     * aplicando el filtro indicado
     * @param fechaMenor
     * @param fechaMayor
     * @param numeroParto
     * @param tipoGrupoLote
     * @param filtroConsulta
     * @return 
     */
    @Override
    public List<PartoModelo> consultarPartosRangoFechasFincaAnalisis(Date fechaMenor,
                                                Date fechaMayor,    
                                                Integer numeroParto,
                                                Boolean tipoGrupoLote,
                                                String filtroConsulta) {
        // Dates are formatted outside the try, as in the other date queries.
        String txtFechaMenor= new SimpleDateFormat("yyyy-MM-dd").format(fechaMenor);
        String txtFechaMayor= new SimpleDateFormat("yyyy-MM-dd").format(fechaMayor);
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
             // Lanza la petición de forma sincrónica
            Response<List<PartoModelo>> respuesta = cliente.consultarPartosRangoFechasFincaAnalisis(token, EntradaDatos.FINCA, txtFechaMenor, txtFechaMayor, numeroParto,tipoGrupoLote,filtroConsulta).execute();
            // Unlike most methods here, a failed status is also written to standard error before
            // null is returned.
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            } else {
                System.err.println("Error HTTP: " + respuesta.code());
                // Reading errorBody with string() consumes it. If that read throws an IOException,
                // control moves to the catch, so the method throws ServicioExcepcion instead of
                // returning null.
                System.err.println("Error body: " + respuesta.errorBody().string());
                return null;
            }
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
        } 
    }
    
    /**
     * tipoComparacion and parametro are forwarded without any checks; how they change the lookup
     * is decided entirely by the server.
     */
    @Override
    public PartoModelo obtenerPorNumero(Integer id,
                                        Integer numero,
                                        Boolean tipoComparacion,
                                        String parametro) {
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
            // Lanza la petición de forma sincrónica
            Response<PartoModelo> respuesta = cliente.obtenerPorNumero(token, id, numero,tipoComparacion,parametro).execute();
            if (!respuesta.isSuccessful()) {
               return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
        } 
    }

    /**
     * Another latest-parto lookup that returns PartoModelo, through the
     * obtenerUltimoPartoPorIdVaca endpoint.
     */
    @Override
    public PartoModelo obtenerUltimoPartoPorIdVaca(Integer idVaca) {
         try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
             // Lanza la petición de forma sincrónica
            Response<PartoModelo> respuesta = cliente.obtenerUltimoPartoPorIdVaca(token, idVaca).execute();
            if (!respuesta.isSuccessful()) {
               return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
        } 
    }

    /**
     * Range query for the farm taken from EntradaDatos.FINCA. Both ends go out as yyyy-MM-dd
     * strings, and a null for either one throws before the try.
     */
    @Override
    public List<PartoModelo> consultarPorRangoFecha(Date fechaInicio, Date fechaFin) {
      
        String txtFechaInicio = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicio);
        String txtFechaFin = new SimpleDateFormat("yyyy-MM-dd").format(fechaFin);
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
             // Lanza la petición de forma sincrónica
            Response<List<PartoModelo>> respuesta = cliente.consultarPorRangoFecha(token, EntradaDatos.FINCA,txtFechaInicio,txtFechaFin).execute();
            if (!respuesta.isSuccessful()) {
               return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
        } 
    }

    /**
     * Finds the parto before the given date for the cow. The date is cut to the day, so two times
     * on the same day produce the same request.
     */
    @Override
    public PartoModelo obtenerAnteriorPorIdVacaFecha(Integer idVaca, Date fecha) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
            // Lanza la petición de forma sincrónica
            Response<PartoModelo> respuesta = cliente.obtenerAnteriorPorIdVacaFecha(token, idVaca, txtFecha).execute();
            if (!respuesta.isSuccessful()) {
               return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
        } 
    }

    /**
     * Counterpart of obtenerAnteriorPorIdVacaFecha that asks for the parto after the date.
     */
    @Override
    public PartoModelo obtenerSiguientePorIdVacaFecha(Integer idVaca, Date fecha) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
             // Lanza la petición de forma sincrónica
            Response<PartoModelo> respuesta = cliente.obtenerSiguientePorIdVacaFecha(token, idVaca, txtFecha).execute();
            if (!respuesta.isSuccessful()) {
               return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
        } 
    }

    /**
     * Returns a list of AnalisisCelosServiciosModelo for the cow. The numero argument is forwarded
     * as received.
     */
    @Override
    public List<AnalisisCelosServiciosModelo> consultarInfoPartosporIdVaca(Integer idVaca, Integer numero) {
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
             // Lanza la petición de forma sincrónica
            Response<List<AnalisisCelosServiciosModelo>> respuesta = cliente.consultarInfoPartosporIdVaca(token, idVaca, numero).execute();
            if (!respuesta.isSuccessful()) {
               return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
        } 
    }

    /**
     * Maps a stored code to a display label with exact, case-sensitive matches. For example, "2"
     * becomes "Cesarea", "0RET" becomes "NormalRET", and an unknown code such as "7" is returned
     * unchanged.
     */
    @Override
    public String valorHistoriaPartos(String historia) {
        // Starts as an empty string so that a null historia returns "" instead of reaching the
        // switch, because switching on a null String throws NullPointerException.
        String resultado = "";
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
     * Consulta la información del parto anterior.
     * @param idVaca
     * @param numero
     * @return 
     */
    @Override
    public PartoModelo consultarInfoPartosAnteriorporIdVaca(Integer idVaca, Integer numero) {
         // Single-result lookup for the previous parto, using the cow id and numero.
         try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
             // Lanza la petición de forma sincrónica
            Response<PartoModelo> respuesta = cliente.consultarInfoPartosAnteriorporIdVaca(token, idVaca, numero).execute();
            if (!respuesta.isSuccessful()) {
               return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos anterior", ex);
        } 
    }

    /**
     * Takes the farm id as a parameter, unlike the queries here that read EntradaDatos.FINCA.
     */
    @Override
    public List<Parto> obtenerPorFinca(Integer idFinca) {
        
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
            // Lanza la petición de forma sincrónica
            Response<List<Parto>> respuesta = cliente.obtenerPorFinca(token,idFinca).execute();
            if (!respuesta.isSuccessful()) {
                return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }   
    }

    /**
     * Returns the Date the server reports for the farm in EntradaDatos.FINCA. The conversion from
     * the response body to Date is done by the converter registered on the Retrofit instance.
     */
    @Override
    public Date ultimaFechaFinca() {
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
             // Lanza la petición de forma sincrónica
            Response<Date> respuesta = cliente.ultimaFechaFinca(token, EntradaDatos.FINCA).execute();
            if (!respuesta.isSuccessful()) {
               return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando consulta ", ex);
        } 
    }
    
    
    /**
     * Both period bounds are formatted before the try, so a null bound fails without being
     * recorded or wrapped.
     */
    @Override
    public List<ControlEntradaDatosPartosModelo> obtenerPartosPeriodoFinca(Integer idFinca,
            Date fechaInicial, 
            Date fechaFinal) {
        String txtFechaInicial = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
        String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);
        
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
             // Lanza la petición de forma sincrónica
            Response<List<ControlEntradaDatosPartosModelo>> respuesta = cliente.obtenerPartosPeriodoFinca(token,idFinca, txtFechaInicial,txtFechaFinal).execute();
            if (!respuesta.isSuccessful()) {
               return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        } 
    }

    /**
     * The call goes to consultarPartoActualV2 on the client, not to an endpoint with the same name
     * as this method. The salidas flag is passed through unchanged.
     */
    @Override
    public List<PartoActualModelo> consultarPartoActual(Integer idFinca, Date fecha, Boolean salidas) {
        // A null fecha throws here, outside the try.
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
             // Lanza la petición de forma sincrónica
            Response<List<PartoActualModelo>> respuesta = cliente.consultarPartoActualV2(token, idFinca,txtFecha,salidas).execute();
            if (!respuesta.isSuccessful()) {
               return null;
            }

            return respuesta.body();
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        } 
    }

    /**
     * Like consultarPartosRangoFechasFincaAnalisis, prints the status code and error body to
     * standard error on a failed status. A failure while reading that body turns the null result
     * into a ServicioExcepcion.
     */
    @Override
    public List<PartoModelo> partosFinca(Integer idFinca,  
            Date fechaActual,
            Boolean salidas,
            Boolean tipoGrupoLote,
            String filtroConsulta) {
        // Only the date is converted; the farm id and the flags are forwarded as given.
        String txtFechaActual = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            PartoCliente cliente = retrofit.create(PartoCliente.class);
            String token = cognitoServicio.getToken();
             // Lanza la petición de forma sincrónica
            Response<List<PartoModelo>> respuesta = cliente.partosFinca(token, idFinca, txtFechaActual,salidas,tipoGrupoLote,filtroConsulta).execute();
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            } else {
                System.err.println("Error HTTP: " + respuesta.code());
                System.err.println("Error body: " + respuesta.errorBody().string());
                return null;
            }
        } catch (Exception ex) {
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        } 
    }
}
