/*
 * Wraps a remote REST API for breeding services (servicios) of cows and bulls behind the
 * ServicioServicio interface, so callers get plain entities, model lists, dates and counts rather
 * than HTTP replies. Each method follows the same path: it formats any Date arguments as day-only
 * text, builds a ServicioClient proxy from the injected Retrofit instance, fetches a fresh token
 * from CognitoServicio, executes the call synchronously and unpacks the reply. A non-2xx status
 * becomes null (false for eliminar), and failures caught in the try are rethrown as
 * ServicioExcepcion. hasVacaCeloOServicioRegistrado is the one method that calls another method of
 * this class instead of the client. The class keeps no mutable state of its own, so no call order
 * is required.
 */
package com.fennemex.vampp.servicio;

import com.fennemex.vampp.cliente.ServicioCliente;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import com.fennemex.vampp.guice.Lambda;
import com.fennemex.vampp.modelo.AnalisisServiciosCelosModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosServiciosModelo;
import com.fennemex.vampp.modelo.ListaMuerteFetalModelo;
import com.fennemex.vampp.modelo.MuerteFetalModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.ServicioActualModelo;
import com.fennemex.vampp.modelo.ServicioModelo;
import com.fennemex.vampp.modelo.ServicioToroModelo;
import com.fennemex.vampp.util.Util;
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
 * Callers see three outcomes from almost every method here: the decoded body on a 2xx reply, null
 * on any other status, or a ServicioExcepcion for failures caught in the try. Exceptions thrown
 * before the try, such as from date formatting, are not wrapped.
 */
public class ServicioServicioAPI implements ServicioServicio {

    private static final Logger log = LoggerFactory.getLogger(ServicioServicioAPI.class);

    /**
     * Receives the exception in most catch blocks through guardarError before it is wrapped and
     * rethrown. obtenerServiciosPeriodoFinca and serviciosFinca do not call it.
     */
    @Inject
    private Util util;
    @Inject
    @Lambda
    private Retrofit retrofit;
    /**
     * A token is requested once per method call and passed as the first argument of every client
     * call. Nothing here caches it between calls.
     */
    @Inject
    private CognitoServicio cognitoServicio;

    /**
     * Metodo que obtiene el servicio de la vaca.<br>
     *
     * @param idAnimal
     * @return
     */
    @Override
    public Servicio obtenerPorVaca(Integer idAnimal) {
        try {
            // The client proxy is built anew on every call rather than held in a field, so each
            // method repeats this step before it can issue a request.
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            // The token is fetched before the request is built. If getToken throws, the exception
            // falls into the catch below and is logged and wrapped like a transport failure.
            String token = cognitoServicio.getToken();
            // execute() runs the HTTP request synchronously on the caller's thread and blocks
            // until the reply arrives. It throws IOException when the connection or the read
            // fails, which is why the whole sequence sits inside the try.
            Response<Servicio> respuesta = cliente.obtenerPorVaca(token, idAnimal)
                    .execute();
            // A status outside 200–299 is not treated as an error here. The method returns null,
            // so a caller cannot tell a rejected request apart from a cow with no service record.
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            // For a 2xx reply the decoded body is returned as it is. Retrofit yields null for an
            // empty body, such as a 204 reply, so null can also arrive on success.
            return respuesta.body();
        } catch (Exception ex) {
            // The stack trace goes to standard error and the exception is also passed to
            // util.guardarError. It is then rethrown wrapped in ServicioExcepcion, so the caller
            // sees that single unchecked type for any failure caught here.
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de madres", ex);
        }
    }

    /**
     * Metodo que obtiene el listado de servicios que tiene cada vaca.<br>
     *
     * @param idAnimal
     * @param orden
     * @return
     */
    @Override
    public List<Servicio> consultarPorVaca(Integer idAnimal, String orden) {
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            // orden is forwarded exactly as given, including null. Nothing in this method checks
            // its value or maps it to a sort direction.
            Response<List<Servicio>> respuesta = cliente.consultarPorVaca(token, idAnimal, orden)
                    .execute();
            // Callers must treat null as a rejected request. It is different from a successfully
            // decoded list that happens to have no elements.
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Metodo que obtiene el listado de servicios de las vacas  <br>
     *
     * @param idAnimal
     * @return
     */
    @Override
    public List<ServicioModelo> consultarServiciosVacaToro(Integer idAnimal) {
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            // The element type of the decoded list follows the Response type declared on the
            // client method, here ServicioModelo rather than the Servicio entity returned by the
            // two methods above.
            Response<List<ServicioModelo>> respuesta = cliente.consultarServiciosVacaToro(token, idAnimal)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Metodo que obtiene el anterior servicio del animal al indicado por un parametro.<br>
     *
     * @param idAnimal
     * @param fecha
     * @return
     */
    @Override
    public Servicio obtenerAnterioresVaca(Integer idAnimal, Date fecha) {
        // Converts the date to text with the pattern yyyy-MM-dd in the JVM default time zone, so
        // the time of day is dropped and only the calendar day reaches the request. Because this
        // runs before the try, a null fecha throws NullPointerException directly, without
        // guardarError or ServicioExcepcion.
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            // A new SimpleDateFormat is built on every call, so no formatter instance is shared
            // between threads. This matters because SimpleDateFormat keeps mutable state and is
            // not thread-safe.
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            Response<Servicio> respuesta = cliente.obtenerAnterioresVaca(token, idAnimal, txtFecha)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Salvar o actualizar el Servicio<br>
     *
     * @param servicio a salvar
     * @return el servicio resultante de la operación
     */
    @Override
    @Transactional
    public Servicio guardar(Servicio servicio) {
        // @Transactional comes from Guice Persist and is applied by method interception, so it
        // takes effect only when Guice created this instance.
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            // The whole entity is serialized as the request payload. Callers should keep the
            // returned object rather than the argument, because the return value is the server's
            // decoded reply; null means a non-2xx status.
            Response<Servicio> respuesta = cliente.guardar(token, servicio)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error guardando", ex);
        }
    }

    /**
     * Obtener un servicio por su llave primaria
     *
     * @param idServicio
     * @return Servicio
     */
    @Override
    public Servicio obtener(Integer idServicio) {
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            // Lookup by primary key. A null idServicio is forwarded unchanged, and the result
            // depends entirely on how the endpoint answers.
            Response<Servicio> respuesta = cliente.obtener(token, idServicio)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta de servicios", ex);
        }
    }

    /**
     * Metodo que obtiene el evento de la vaca a partir de la fecha indicada.<br>
     *
     * @param idAnimal
     * @param fechaEvento
     * @return
     */
    @Override
    public Servicio consultarEventosPorVacaMayores(Integer idAnimal, Date fechaEvento) {
        // Uses the same day-only formatting as obtenerAnterioresVaca. The comparison against the
        // date happens in the remote query, so whether the bound is inclusive is not decided in
        // this class.
        String txtFechaEvento = new SimpleDateFormat("yyyy-MM-dd").format(fechaEvento);
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            Response<Servicio> respuesta = cliente.consultarEventosPorVacaMayores(token, idAnimal, txtFechaEvento)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de eventos", ex);
        }
    }

    /**
     * Metodo que obtiene el siguiente servicio del animal al indicado por un
     * parametro.<br>
     *
     * @param idAnimal
     * @param lactancia
     * @param fechaEvento
     * @return
     */
    @Override
    public Servicio obtenerPosterior(Integer idAnimal, Integer lactancia, Date fechaEvento) {
        String txtFechaEvento = new SimpleDateFormat("yyyy-MM-dd").format(fechaEvento);
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            // lactancia is forwarded unchanged, including null, and the date is sent as day-only
            // text. Two events on the same calendar day cannot be told apart by this argument.
            Response<Servicio> respuesta = cliente.obtenerPosterior(token, idAnimal, lactancia, txtFechaEvento)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de eventos", ex);
        }
    }

    /**
     * Metodo que elimina el servicio <br>
     *
     * @param servicio
     * @return Boolean si se elimino
     */
    @Override
    @Transactional
    public Boolean eliminar(Servicio servicio) {
        // The @Transactional interception applies here as it does for guardar.
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            // Only the id of the argument is sent. If servicio is null, getId() throws
            // NullPointerException inside the try, and the caller receives it as a logged
            // ServicioExcepcion.
            Response<Boolean> respuesta = cliente.eliminar(token, servicio.getId())
                    .execute();
            // On a 2xx reply the server's Boolean is returned, and it may itself be null if the
            // body is empty.
            if (respuesta.isSuccessful()) {
                return respuesta.body();   
            } else {
                // Any other status maps to false rather than null, so this is the one method where
                // a rejected request looks the same as a deletion the server reported as not done.
                return false;   
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error eliminando el servicio", ex);
        }
    }

    /**
     * Obtener el último evento por lactancia.
     *
     * @param idAnimal
     * @param lactancia
     * @param esServicio
     * @return Servicio
     */
    @Override
    public Servicio ultimoEventoLactancia(Integer idAnimal, Integer lactancia, Integer esServicio) {
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            // esServicio is an Integer flag forwarded unchanged. This class gives it no meaning of
            // its own and does not check its range.
            Response<Servicio> respuesta = cliente.ultimoEventoLactancia(token, idAnimal, lactancia, esServicio)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Metodo que obtiene el listado de servicios de la vaca en la lactancia.<br>
     *
     * @param idAnimal
     * @param lactancia
     * @param esServicio
     * @return
     */
    @Override
    public List<Servicio> porIdVacaLactancia(Integer idAnimal, Integer lactancia, Integer esServicio) {
        List<Servicio> listaServicios = null;
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            // Takes the same three arguments as porIdVacaLactanciaAsc below but calls a separate
            // client method. Any ordering of the list comes from the endpoint each one calls.
            Response<List<Servicio>> respuesta = cliente.porIdVacaLactancia(token, idAnimal, lactancia, esServicio)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Metodo que obtiene el anterior servicio del animal al indicado por un
     * parametro.
     *
     * @param idAnimal
     * @param lactancia
     * @param fechaEvento
     * @return
     */
    @Override
    public Servicio obtenerAnterior(Integer idAnimal, Integer lactancia, Date fechaEvento) {
        // Differs from obtenerAnterioresVaca only by also sending lactancia with the day-only
        // date. Both use the same failure message.
        String txtFechaEvento = new SimpleDateFormat("yyyy-MM-dd").format(fechaEvento);
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            Response<Servicio> respuesta = cliente.obtenerAnterior(token, idAnimal, lactancia, txtFechaEvento)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Metodo que obtiene el listado de servicios de la vaca en la lactancia en orden ascendente.<br>
     *
     * @param idAnimal
     * @param lactancia
     * @param esServicio
     * @return
     */
    @Override
    public List<Servicio> porIdVacaLactanciaAsc(Integer idAnimal, Integer lactancia, Integer esServicio) {
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            // Ascending counterpart of porIdVacaLactancia. Here the reply list is returned without
            // any sorting, so the order is exactly what the server sent.
            Response<List<Servicio>> respuesta = cliente.porIdVacaLactanciaAsc(token, idAnimal, lactancia, esServicio)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Metodo que actualiza el servicio <br>
     *
     * @param servicio
     * @return el servicio actualizado
     */
    @Override
    @Transactional
    public Servicio actualizar(Servicio servicio) {
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            // Sends the full entity like guardar but through the client's actualizar call. The
            // same null-on-non-2xx rule applies, so callers must check the result before using it
            // as the saved state.
            Response<Servicio> respuesta = cliente.actualizar(token, servicio)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error guardando el servicio", ex);
        }
    }

    /**
     * Metodo que obtiene el ultimo listado de servicio que tiene cada vaca
     * agrupado por lactancia.<br>
     *
     * @param idAnimal
     * @param lactancia
     * @param tipoGrupoLote
     * @param filtroConsulta
     * @return
     */
    @Override
    public List<Servicio> ultimoVacaLactanciaGrupo(Integer idAnimal, Integer lactancia,
                                                   Boolean tipoGrupoLote, String filtroConsulta) {
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            // tipoGrupoLote and filtroConsulta are passed together. This method does not check
            // that a filter is present when the flag is set, or the other way round.
            Response<List<Servicio>> respuesta = cliente.ultimoVacaLactanciaGrupo(token, idAnimal, lactancia, tipoGrupoLote,
                    filtroConsulta).execute();
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Metodo que obtiene el listado de servicios de las vacas  <br>
     *
     * @param lactancia
     * @param fechaMenor
     * @param fechaMayor
     * @param tipoVaca
     * @return
     */
    @Override
    public List<Servicio> consultarPorLactanciaFincaFechas(Integer lactancia, Date fechaMenor, Date fechaMayor, Boolean tipoVaca) {
        // Both bounds are required, because either one being null throws NullPointerException
        // here, before the try. Compare serviciosFinca, where only the end date may be null.
        String txtFechaMenor = new SimpleDateFormat("yyyy-MM-dd").format(fechaMenor);
        String txtFechaMayor = new SimpleDateFormat("yyyy-MM-dd").format(fechaMayor);
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            // The farm value comes from the constant EntradaDatos.FINCA rather than from a
            // parameter, so this query always targets that constant.
            Response<List<Servicio>> respuesta = cliente.consultarPorLactanciaFincaFechas(token, EntradaDatos.FINCA, lactancia,
                    txtFechaMenor, txtFechaMayor, tipoVaca).execute();
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Metodo que obtiene el listado de servicios por vaca y lactancia<br>
     *
     * @param idAnimal
     * @param lactancia
     * @param orden
     * @param esServicio
     * @return
     */
    @Override
    public List<Servicio> consultarVacaLactancia(Integer idAnimal, Integer lactancia,
                                                 String orden, Integer esServicio) {
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            // Combines the filters of consultarPorVaca and porIdVacaLactancia. orden and
            // esServicio are both forwarded without checks.
            Response<List<Servicio>> respuesta = cliente.consultarVacaLactancia(token, idAnimal, lactancia, orden, esServicio)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Obtener el último servicio con concepción.
     *
     * @param idAnimal
     * @param lactancia
     * @param tipoGrupoLote
     * @param filtroConsulta
     * @return Servicio
     */
    @Override
    public Servicio ultimoServicioConcepcion(Integer idAnimal, Integer lactancia, Boolean tipoGrupoLote, String filtroConsulta) {
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            // Returns a single Servicio, so when several records match, the endpoint decides which
            // one comes back.
            Response<Servicio> respuesta = cliente.ultimoServicioConcepcion(token, idAnimal, lactancia, tipoGrupoLote, filtroConsulta)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Metodo que obtiene el ultimo posterior del servicio indicado por un
     * parametro.<br>
     *
     * @param idAnimal
     * @param lactancia
     * @param fecha
     * @return
     */
    @Override
    public Servicio obtenerUltimoPosterior(Integer idAnimal, Integer lactancia, Date fecha) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            // Same argument shape as obtenerPosterior but a different client call. Both format the
            // date to a calendar day before sending it.
            Response<Servicio> respuesta = cliente.obtenerUltimoPosterior(token, idAnimal, lactancia, txtFecha)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Obtener eventos por vaca y lactancia.
     *
     * @param idAnimal
     * @param lactancia
     * @param esServicio
     * @param tipoGrupoLote
     * @param filtroConsulta
     * @return listado de Servicios
     */
    @Override
    public List<Servicio> consultarVacaLactanciaGrupo(Integer idAnimal, Integer lactancia, Integer esServicio,
                                                      Boolean tipoGrupoLote, String filtroConsulta) {
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            // Sends five filters in one request. Every filter is optional as far as this method
            // goes, since none is checked for null.
            Response<List<Servicio>> respuesta = cliente.consultarVacaLactanciaGrupo(token, idAnimal, lactancia, esServicio, tipoGrupoLote,
                    filtroConsulta).execute();
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Obtener informacion de los servicios de la vaca
     *
     * @param idAnimal
     * @param lactancia
     * @param orden
     * @return
     */
    @Override
    public List<AnalisisServiciosCelosModelo> consultarInfoServiciosVaca(Integer idAnimal, Integer lactancia, String orden) {
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            // The reply is decoded into AnalisisServiciosCelosModelo rows rather than entities.
            // orden is forwarded unchanged, as in consultarPorVaca.
            Response<List<AnalisisServiciosCelosModelo>> respuesta = cliente.consultarInfoServiciosVaca(token, idAnimal, lactancia, orden)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de partos", ex);
        }
    }

    /**
     * Obtener informacion del ultimo servicio de la vaca
     *
     * @param idAnimal
     * @param lactancia
     * @param tipoGrupoLote
     * @param filtroConsulta
     * @return
     */
    @Override
    public List<AnalisisServiciosCelosModelo> consultarInfoUltimoServicioVaca(Integer idAnimal, Integer lactancia, Boolean tipoGrupoLote,
                                                                              String filtroConsulta) {
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            // Takes the same grouping pair as ultimoVacaLactanciaGrupo but decodes the analysis
            // model. The two filters are forwarded together without checks.
            Response<List<AnalisisServiciosCelosModelo>> respuesta = cliente.consultarInfoUltimoServicioVaca(token, idAnimal, lactancia, tipoGrupoLote,
                    filtroConsulta).execute();
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Obtener informacion de servicios de la vaca hasta cierta fecha
     *
     * @param idAnimal
     * @param lactancia
     * @param fecha
     * @return
     */
    @Override
    public List<AnalisisServiciosCelosModelo> consultarInfoVacaLactanciaFecha(Integer idAnimal, Integer lactancia, Date fecha) {
        // Day-only formatting again. A null fecha fails before the try, so the exception is not
        // wrapped.
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<AnalisisServiciosCelosModelo>> respuesta = cliente.consultarInfoVacaLactanciaFecha(token, idAnimal, lactancia, txtFecha)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Consultar si ha sido registrado un servicio o un celo.
     *
     * @param idVaca
     * @return Boolean
     */
    @Override
    public Boolean hasVacaCeloOServicioRegistrado(Integer idVaca) {
        // Relies entirely on obtenerPorVaca. A non-2xx reply or an empty body gives null there and
        // so false here, while a transport failure surfaces as ServicioExcepcion rather than
        // false.
        Servicio vacaServi = obtenerPorVaca(idVaca);
        return vacaServi != null;
    }

    /**
     * Obtener el número de servicio teniendo en cuenta la fecha.
     *
     * @param idVaca
     * @param lactancia
     * @param fecha
     * @return Integer
     */
    @Override
    public Integer obtenerNumeroServicio(Integer idVaca, Integer lactancia, Date fecha) {
        // The request is keyed on the calendar day only, so two calls with times on the same day
        // send the same text.
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            // The result is a boxed Integer. Null covers both a non-2xx reply and an empty body,
            // so unboxing it straight into an int throws NullPointerException.
            Response<Integer> respuesta = cliente.obtenerNumeroServicio(token, idVaca, lactancia, txtFecha)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando consulta ", ex);
        }
    }

    /**
     * Obtener la primera fecha de servicio del inseminador.
     *
     * @param idFuncionario
     * @return Date
     */
    @Override
    public Date primerFechaInseminador(Integer idFuncionario) {
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            // The Date is built by the converter configured on the injected Retrofit instance, so
            // the wire format it accepts is set there, not in this method.
            Response<Date> respuesta = cliente.primerFechaInseminador(token, idFuncionario)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando consulta ", ex);
        }
    }

    /**
     * Obtener la última fecha de servicio del inseminador.
     *
     * @param idFuncionario
     * @return Date
     */
    @Override
    public Date ultimaFechaInseminador(Integer idFuncionario) {
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            // Counterpart of primerFechaInseminador with the same argument and the same
            // null-on-failure rule. Comparing the two results needs a null check on each.
            Response<Date> respuesta = cliente.ultimaFechaInseminador(token, idFuncionario)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando consulta ", ex);
        }
    }

    /**
     * Obtener última fecha por finca
     *
     * @return
     */
    @Override
    public Date ultimaFechaFinca() {
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            // Takes no arguments and sends EntradaDatos.FINCA, so every call asks for the same
            // farm's latest date.
            Response<Date> respuesta = cliente.ultimaFechaFinca(token, EntradaDatos.FINCA)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando consulta ", ex);
        }
    }

    /**
     * Metodo que obtiene el total prenez a la fecha indicada.<br>
     *
     * @param idFinca
     * @param fechaActual
     * @return
     */
    @Override
    public Long obtenerTotalPrenez(Integer idFinca, Date fechaActual) {
        String txtFechaActual = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            // Unlike the methods that use EntradaDatos.FINCA, this one takes the farm id from the
            // caller. The Long result can be null and must be checked before unboxing.
            Response<Long> respuesta = cliente.obtenerTotalPrenez(token, idFinca, txtFechaActual)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando consulta ", ex);
        }
    }

    /**
     * Metodo que obtiene el listado de muerte fetal de la finca.<br>
     *
     * @param idFinca
     * @param fechaActual
     * @param longGest
     * @return
     */
    @Override
    public List<MuerteFetalModelo> consultarMuerteFetal(Integer idFinca, Date fechaActual, Integer longGest) {
        String txtFechaActual = new SimpleDateFormat("yyyy-MM-dd").format(fechaActual);
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            // longGest is forwarded unchanged next to the farm id and the day-only date. This
            // method does no arithmetic on it.
            Response<List<MuerteFetalModelo>> respuesta = cliente.consultarMuerteFetal(token, idFinca,
                    txtFechaActual, longGest)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Metodo que obtiene el listado de servicios que se hayan realizado por
     * finca en fechas.<br>
     *
     * @param idFinca
     * @param fechaInicial
     * @param fechaFinal
     * @return
     */
    @Override
    public List<ControlEntradaDatosServiciosModelo> obtenerServiciosPeriodoFinca(Integer idFinca, Date fechaInicial, Date fechaFinal) {
        String txtFechaInicial = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
        String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            // Both period bounds must be non-null, because they are formatted before the try.
            Response<List<ControlEntradaDatosServiciosModelo>> respuesta = cliente.obtenerServiciosPeriodoFinca(token, idFinca,
                    txtFechaInicial, txtFechaFinal).execute();
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            return respuesta.body();
        } catch (Exception ex) {
            // Here the exception is only printed and wrapped. util.guardarError is not called on
            // this path.
            ex.printStackTrace();
            throw new ServicioExcepcion("Ocurrió un error ejecutando la consulta", ex);
        }
    }

    /**
     * Obtener el primer evento de la vaca en la lactancia. <br>
     *
     * @param idVaca
     * @param lactancia
     * @param esServicio
     * @return
     */
    @Override
    public Servicio obtenerPrimerEvento(Integer idVaca, Integer lactancia, Integer esServicio) {
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            // Mirrors ultimoEventoLactancia with the same three arguments but a separate client
            // call, so the endpoint chooses which record counts as first.
            Response<Servicio> respuesta = cliente.obtenerPrimerEvento(token, idVaca, lactancia, esServicio)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Obtener lista de servicios por el ID del toro.
     *
     * @param idToro
     * @return List<ServicioToroModelo>
     */
    @Override
    public List<ServicioToroModelo> obtenerPorIdToro(Integer idToro) {
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<ServicioToroModelo>> respuesta = cliente.obtenerPorIdToro(token, idToro)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            return respuesta.body();
        } catch (IOException ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Obtener última fecha registrada por eventos del animal indicado por
     * parametro.<br>
     *
     * @param idAnimal
     * @return
     */
    @Override
    public Date obtenerUltimaFechaAnimal(Integer idAnimal) {
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            // Returns the latest event date for one animal. Null means either a non-2xx reply or
            // an empty body.
            Response<Date> respuesta = cliente.obtenerUltimaFechaAnimal(token, idAnimal)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta", ex);
        }
    }

    /**
     * Metodo que obtiene la fecha del último servicio realizado por el toro.<br>
     *
     * @param idToro
     * @return
     */
    @Override
    public Date obtenerUltimoServicioToro(Integer idToro) {
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            // Same pattern as obtenerUltimaFechaAnimal but keyed on a bull id. The reply Date goes
            // through the shared converter.
            Response<Date> respuesta = cliente.obtenerUltimoServicioToro(token, idToro)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Obtener las madres de embrión de la finca en la fecha indicada.
     *
     * @param fecha
     * @param porNombre
     * @return List<Seleccion>
     */
    @Override
    public List<Seleccion> obtenerMadresEmbrion(Date fecha, Boolean porNombre) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            // The farm comes from EntradaDatos.FINCA, while the date and the porNombre flag come
            // from the caller. This method does not sort the Seleccion list.
            Response<List<Seleccion>> respuesta = cliente.obtenerMadresEmbrion(token, EntradaDatos.FINCA,
                    txtFecha, porNombre)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de padres", ex);
        }
    }

    /**
     * Obtener las hembras sincronizadas.
     *
     * @param fecha
     * @param porNombre
     * @return List<Seleccion>
     */
    @Override
    public List<Seleccion> obtenerHembrasSincronizadas(Date fecha, Boolean porNombre) {
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            // Sends the same argument set as obtenerMadresEmbrion to a different client call, and
            // fails the same way on a null fecha.
            Response<List<Seleccion>> respuesta = cliente.obtenerHembrasSincronizadas(token, EntradaDatos.FINCA,
                    txtFecha, porNombre)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            return respuesta.body();
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de padres", ex);
        }
    }

    /**
     * Obtener total registro muerte fetal
     *
     * @param fechaInicio
     * @param fechaFin
     * @param novillas
     * @param primerizas
     * @param tipoGrupoLote
     * @param filtroConsulta
     * @return
     */
    @Override
    public List<ListaMuerteFetalModelo> totalMuerteFetal(Date fechaInicio, Date fechaFin, Boolean novillas, Boolean primerizas,
                                                         Boolean tipoGrupoLote, String filtroConsulta) {
        String txtFechaInicio = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicio);
        String txtFechaFin = new SimpleDateFormat("yyyy-MM-dd").format(fechaFin);
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            // Sends eight arguments: token, the constant farm, two day-only bounds and four flags
            // or filters. Only the two dates are required by this method.
            Response<List<ListaMuerteFetalModelo>> respuesta = cliente.totalMuerteFetal(token, EntradaDatos.FINCA,
                    txtFechaInicio, txtFechaFin, novillas, primerizas, tipoGrupoLote, filtroConsulta)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            return respuesta.body();
        } catch (IOException ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Metodo que obtiene el total de los servicios y las concepciones
     * realizados en el periodo determinado.<br>
     *
     * @param idFinca
     * @param fechaInicial
     * @param fechaFinal
     * @return
     */
    @Override
    public Integer[] serviciosConcepcionesPeriodo(Integer idFinca, Date fechaInicial, Date fechaFinal) {
        String txtFechaInicial = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
        String txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            // The reply is decoded straight into an Integer array. This method does not check its
            // length, so callers that index into it rely on the layout the endpoint returns.
            Response<Integer[]> respuesta = cliente.serviciosConcepcionesPeriodo(token, idFinca,
                    txtFechaInicial, txtFechaFinal)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            return respuesta.body();
        } catch (IOException ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Obtener los servicios activos en la finca de la fecha indicada.
     *
     * @param idFinca
     * @param fecha
     * @param salidas
     * @return
     */
    @Override
    public List<ServicioActualModelo> consultarServicioActual(Integer idFinca, Date fecha, Boolean salidas) {
        // salidas is forwarded as given. As elsewhere, a null fecha throws before the try.
        String txtFecha = new SimpleDateFormat("yyyy-MM-dd").format(fecha);
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<ServicioActualModelo>> respuesta = cliente.consultarServicioActual(token, idFinca,
                    txtFecha, salidas)
                    .execute();
            if (!respuesta.isSuccessful()) {
                return null;   
            }
            return respuesta.body();
        } catch (IOException ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }

    /**
     * Metodo que obtiene el listado de servicios de la finca.<br>
     *
     * @param idFinca
     * @param salidas
     * @param fechaInicial
     * @param fechaFinal
     * @param tipoGrupoLote
     * @param filtroConsulta
     * @return
     */
    @Override
    public List<Servicio> serviciosFinca(Integer idFinca, Boolean salidas, Date fechaInicial, Date fechaFinal,
                                         Boolean tipoGrupoLote, String filtroConsulta) {
        // The start date is required, while the end date is optional.
        String txtFechaInicial = new SimpleDateFormat("yyyy-MM-dd").format(fechaInicial);
        // When fechaFinal is null, null is passed to the client in its place rather than a default
        // date, so the end of the range is left open to the endpoint.
        String txtFechaFinal = null;
        if (fechaFinal != null) {
            txtFechaFinal = new SimpleDateFormat("yyyy-MM-dd").format(fechaFinal);
        }
        try {
            ServicioCliente cliente = retrofit.create(ServicioCliente.class);
            String token = cognitoServicio.getToken();
            Response<List<Servicio>> respuesta = cliente.serviciosFinca(token, idFinca, salidas, txtFechaInicial,
                    txtFechaFinal, tipoGrupoLote, filtroConsulta)
                    .execute();
            // Unlike the other methods, a non-2xx reply is reported before returning null: the
            // status code and the error body text are written to standard error.
            if (respuesta.isSuccessful()) {
                return respuesta.body();
            } else {
                System.err.println("Error HTTP: " + respuesta.code());
                // string() reads the whole error body. It can throw IOException, which is then
                // handled by the catch below like a failed request.
                System.err.println("Error body: " + respuesta.errorBody().string());
                return null;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach((campo) -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ex1) {
                }
            });
            // The failure is wrapped in ServicioExcepcion like elsewhere, but this path does not
            // call util.guardarError, so the error is recorded only through the printed stack
            // trace.
            throw new ServicioExcepcion("Ocurrió un error ejecutando el ejecutar la consulta de servicios", ex);
        }
    }
}
