/*
 * Declares the Retrofit endpoints for Servicio records under /Prod/servicio: create, update,
 * delete and fetch by id, plus queries by idAnimal and lactancia, by idToro or idFuncionario, and
 * finca-wide reports over dates or periods. Each method returns an unsent Call that the caller
 * must execute() or enqueue() once; Retrofit builds the implementation. Every method sends the
 * token as the Authorization header. Dates always travel as caller-formatted Strings and come back
 * as java.util.Date where a Date is returned. Any query value left null is dropped from the URL,
 * so the server sees the parameter as absent rather than empty.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.modelo.AnalisisServiciosCelosModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosServiciosModelo;
import com.fennemex.vampp.modelo.ListaMuerteFetalModelo;
import com.fennemex.vampp.modelo.MuerteFetalModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.ServicioModelo;
import com.fennemex.vampp.modelo.ServicioToroModelo;

import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ServicioCliente {

    /**
     * The id goes in the query string, and the answer is a Boolean body, not the removed record.
     */
    @DELETE("/Prod/servicio/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

    /**
     * Shares the URL /Prod/servicio/ with actualizar; only POST versus PUT tells the server which
     * action to take, and a null Servicio body is refused by Retrofit.
     */
    @POST("/Prod/servicio/")
    Call<Servicio> guardar(@Header("Authorization") String token,  @Body Servicio servicio);

    @PUT("/Prod/servicio/")
    Call<Servicio> actualizar(@Header("Authorization") String token,  @Body Servicio servicio);

    /**
     * A null id makes Retrofit throw IllegalArgumentException instead of requesting
     * /Prod/servicio/ with an empty segment.
     */
    @GET("/Prod/servicio/{id}")
    Call<Servicio> obtener(@Header("Authorization") String token, @Path("id") Integer id);

    /**
     * orden is passed through as text; nothing here restricts which sort values the server
     * accepts.
     */
    @GET("/Prod/servicio/consultarPorVaca")
    Call<List<Servicio>> consultarPorVaca(@Header("Authorization")String token,
                                          @Query("idAnimal")Integer idAnimal,
                                          @Query("orden")String orden);

    /**
     * esServicio is an Integer, not a Boolean, so it goes out as a number such as esServicio=1 and
     * not as true or false.
     */
    @GET("/Prod/servicio/consultarVacaLactancia")
    Call<List<Servicio>> consultarVacaLactancia(@Header("Authorization")String token,
                                                @Query("idAnimal")Integer idAnimal,
                                                @Query("lactancia")Integer lactancia,
                                                @Query("orden")String orden,
                                                @Query("esServicio")Integer esServicio);

    /**
     * obtenerPosterior and obtenerAnterior send the same idAnimal, lactancia and fechaEvento and
     * differ only by path.
     */
    @GET("/Prod/servicio/obtenerPosterior")
    Call<Servicio> obtenerPosterior(@Header("Authorization")String token,
                                    @Query("idAnimal")Integer idAnimal,
                                    @Query("lactancia")Integer lactancia,
                                    @Query("fechaEvento")String fechaEvento);

    @GET("/Prod/servicio/obtenerAnterior")
    Call<Servicio> obtenerAnterior(@Header("Authorization")String token,
                                   @Query("idAnimal")Integer idAnimal,
                                   @Query("lactancia")Integer lactancia,
                                   @Query("fechaEvento")String fechaEvento);

    /**
     * tipoGrupoLote goes out as true or false and filtroConsulta as raw text; both are dropped if
     * null.
     */
    @GET("/Prod/servicio/ultimoVacaLactanciaGrupo")
    Call<List<Servicio>> ultimoVacaLactanciaGrupo(@Header("Authorization")String token,
                                                  @Query("idAnimal")Integer idAnimal,
                                                  @Query("lactancia")Integer lactancia,
                                                  @Query("tipoGrupoLote") Boolean tipoGrupoLote,
                                                  @Query("filtroConsulta")String filtroConsulta);

    /**
     * Sends idAnimal alone and expects one Servicio, unlike consultarPorVaca, which returns a
     * list.
     */
    @GET("/Prod/servicio/obtenerPorVaca")
    Call<Servicio> obtenerPorVaca(@Header("Authorization")String token,
                                  @Query("idAnimal")Integer idAnimal);

    /**
     * Returns ServicioModelo items rather than Servicio entities, keyed only by idAnimal.
     */
    @GET("/Prod/servicio/consultarServiciosVacaToro")
    Call<List<ServicioModelo>> consultarServiciosVacaToro(@Header("Authorization") String token,
                                                          @Query("idAnimal")Integer idAnimal);

    /**
     * Despite the plural name, the response is a single Servicio; the date key is fecha, not
     * fechaEvento.
     */
    @GET("/Prod/servicio/obtenerAnterioresVaca")
    Call<Servicio> obtenerAnterioresVaca(@Header("Authorization")String token,
                                         @Query("idAnimal")Integer idAnimal,
                                        @Query("fecha")String fecha);

    /**
     * fechaMenor and fechaMayor bound the range by name only; nothing here checks that the first
     * is earlier.
     */
    @GET("/Prod/servicio/consultarPorLactanciaFincaFechas")
    Call<List<Servicio>> consultarPorLactanciaFincaFechas(@Header("Authorization")String token,
                                                          @Query("idFinca")Integer idFinca,
                                                          @Query("lactancia")Integer lactancia,
                                                          @Query("fechaMenor")String fechaMenor,
                                                          @Query("fechaMayor")String fechaMayor,
                                                          @Query("tipoVaca")Boolean tipoVaca);

    /**
     * Despite the consultar prefix, this decodes one Servicio rather than a list.
     */
    @GET("/Prod/servicio/consultarEventosPorVacaMayores")
    Call<Servicio> consultarEventosPorVacaMayores(@Header("Authorization")String token,
                                                  @Query("idAnimal")Integer idAnimal,
                                                  @Query("fechaEvento")String fechaEvento);

    /**
     * ultimoEventoLactancia and obtenerPrimerEvento send the same three values and differ only by
     * path.
     */
    @GET("/Prod/servicio/ultimoEventoLactancia")
    Call<Servicio> ultimoEventoLactancia(@Header("Authorization")String token,
                                         @Query("idAnimal")Integer idAnimal,
                                         @Query("lactancia") Integer lactancia,
                                         @Query("esServicio") Integer esServicio);

    /**
     * porIdVacaLactancia and porIdVacaLactanciaAsc send identical parameters; the ordering is
     * decided by the path alone.
     */
    @GET("/Prod/servicio/porIdVacaLactancia")
    Call<List<Servicio>> porIdVacaLactancia(@Header("Authorization")String token,
                                            @Query("idAnimal")Integer idAnimal,
                                            @Query("lactancia")Integer lactancia,
                                            @Query("esServicio")Integer esServicio);

    @GET("/Prod/servicio/porIdVacaLactanciaAsc")
    Call<List<Servicio>> porIdVacaLactanciaAsc(@Header("Authorization")String token,
                                               @Query("idAnimal")Integer idAnimal,
                                               @Query("lactancia") Integer lactancia,
                                               @Query("esServicio") Integer esServicio);

    /**
     * esServicio is numeric here as well, matching the other lactancia lookups.
     */
    @GET("/Prod/servicio/obtenerPrimerEvento")
    Call<Servicio> obtenerPrimerEvento(@Header("Authorization")String token,
                                       @Query("idAnimal")Integer idAnimal,
                                       @Query("lactancia")Integer lactancia,
                                       @Query("esServicio")Integer esServicio);

    /**
     * Keyed by idToro and returns ServicioToroModelo items.
     */
    @GET("/Prod/servicio/obtenerPorIdToro")
    Call<List<ServicioToroModelo>> obtenerPorIdToro(@Header("Authorization")String token,
                                                    @Query("idToro")Integer idToro);

    /**
     * The body is decoded into a Date, so the converter must parse the server's date form.
     */
    @GET("/Prod/servicio/obtenerUltimaFechaAnimal")
    Call<Date> obtenerUltimaFechaAnimal(@Header("Authorization")String token, @Query("idAnimal")Integer idAnimal);

    /**
     * Same four parameters as ultimoVacaLactanciaGrupo, but expects one Servicio instead of a
     * list.
     */
    @GET("/Prod/servicio/ultimoServicioConcepcion")
    Call<Servicio> ultimoServicioConcepcion(@Header("Authorization")String token,
                                            @Query("idAnimal")Integer idAnimal,
                                            @Query("lactancia")Integer lactancia,
                                            @Query("tipoGrupoLote") Boolean tipoGrupoLote,
                                            @Query("filtroConsulta") String filtroConsulta);

    /**
     * The date key is fecha here, whereas obtenerPosterior sends fechaEvento.
     */
    @GET("/Prod/servicio/obtenerUltimoPosterior")
    Call<Servicio> obtenerUltimoPosterior(@Header("Authorization")String token,
                                          @Query("idAnimal")Integer idAnimal,
                                          @Query("lactancia")Integer lactancia,
                                          @Query("fecha")String fecha);

    /**
     * Combines the esServicio filter with the tipoGrupoLote and filtroConsulta filters; each null
     * value is left out.
     */
    @GET("/Prod/servicio/consultarVacaLactanciaGrupo")
    Call<List<Servicio>> consultarVacaLactanciaGrupo(@Header("Authorization")String token,
                                                     @Query("idAnimal")Integer idAnimal,
                                                     @Query("lactancia")Integer lactancia,
                                                     @Query("esServicio")Integer esServicio,
                                                     @Query("tipoGrupoLote") Boolean tipoGrupoLote,
                                                     @Query("filtroConsulta") String filtroConsulta);

    /**
     * Returns AnalisisServiciosCelosModelo items, as do the two lookups that follow.
     */
    @GET("/Prod/servicio/consultarInfoServiciosVaca")
    Call<List<AnalisisServiciosCelosModelo>> consultarInfoServiciosVaca(@Header("Authorization")String token,
                                                                        @Query("idAnimal")Integer idAnimal,
                                                                        @Query("lactancia")Integer lactancia,
                                                                        @Query("orden")String orden);

    /**
     * The group filters replace the orden used by consultarInfoServiciosVaca.
     */
    @GET("/Prod/servicio/consultarInfoUltimoServicioVaca")
    Call<List<AnalisisServiciosCelosModelo>> consultarInfoUltimoServicioVaca(@Header("Authorization")String token,
                                                                             @Query("idAnimal") Integer idAnimal,
                                                                             @Query("lactancia") Integer lactancia,
                                                                             @Query("tipoGrupoLote") Boolean tipoGrupoLote,
                                                                             @Query("filtroConsulta") String filtroConsulta);

    /**
     * Adds a fecha to idAnimal and lactancia; the date is a caller-formatted String.
     */
    @GET("/Prod/servicio/consultarInfoVacaLactanciaFecha")
    Call<List<AnalisisServiciosCelosModelo>> consultarInfoVacaLactanciaFecha(@Header("Authorization")String token,
                                                                             @Query("idAnimal")Integer idAnimal,
                                                                             @Query("lactancia")Integer lactancia,
                                                                             @Query("fecha")String fecha);

    /**
     * The animal is sent under idVaca here, not idAnimal as in the rest of this interface.
     */
    @GET("/Prod/servicio/obtenerNumeroServicio")
    Call<Integer> obtenerNumeroServicio(@Header("Authorization")String token,
                                        @Query("idVaca")Integer idVaca,
                                        @Query("lactancia")Integer lactancia,
                                        @Query("fecha")String fecha);

    /**
     * primerFechaInseminador and ultimaFechaInseminador both key on idFuncionario and differ only
     * by path.
     */
    @GET("/Prod/servicio/primerFechaInseminador")
    Call<Date> primerFechaInseminador(@Header("Authorization")String token,
                                      @Query("idFuncionario")Integer idFuncionario);

    @GET("/Prod/servicio/ultimaFechaInseminador")
    Call<Date> ultimaFechaInseminador(@Header("Authorization")String token,
                                      @Query("idFuncionario")Integer idFuncionario);

    /**
     * Keyed by finca alone, returning one Date.
     */
    @GET("/Prod/servicio/ultimaFechaFinca")
    Call<Date> ultimaFechaFinca(@Header("Authorization")String token,
                                   @Query("idFinca")Integer idFinca);

    /**
     * The count is read as a Long; fechaActual is sent as caller-formatted text.
     */
    @GET("/Prod/servicio/obtenerTotalPrenez")
    Call<Long> obtenerTotalPrenez(@Header("Authorization")String token,
                                  @Query("idFinca")Integer idFinca,
                                  @Query("fechaActual")String fechaActual);

    /**
     * longGest is a plain Integer sent next to fechaActual; its units are set by the server.
     */
    @GET("/Prod/servicio/consultarMuerteFetal")
    Call<List<MuerteFetalModelo>> consultarMuerteFetal(@Header("Authorization")String token,
                                                       @Query("idFinca")Integer idFinca,
                                                       @Query("fechaActual")String fechaActual,
                                                       @Query("longGest")Integer longGest);

    /**
     * fechaInicial and fechaFinal bound the period; whether each end is included is left to the
     * server.
     */
    @GET("/Prod/servicio/obtenerServiciosPeriodoFinca")
    Call<List<ControlEntradaDatosServiciosModelo>> obtenerServiciosPeriodoFinca(@Header("Authorization")String token,
                                                                                @Query("idFinca")Integer idFinca,
                                                                                @Query("fechaInicial")String fechaInicial,
                                                                                @Query("fechaFinal")String fechaFinal);

    /**
     * Returns only a Date, not the Servicio itself.
     */
    @GET("/Prod/servicio/obtenerUltimoServicioToro")
    Call<Date> obtenerUltimoServicioToro(@Header("Authorization")String token,
                                         @Query("idToro")Integer idToro);

    /**
     * obtenerMadresEmbrion and obtenerHembrasSincronizadas send identical parameters and differ
     * only by path.
     */
    @GET("/Prod/servicio/obtenerMadresEmbrion")
    Call<List<Seleccion>> obtenerMadresEmbrion(@Header("Authorization")String token,
                                               @Query("idFinca")Integer idFinca,
                                               @Query("fecha")String fecha,
                                               @Query("porNombre")Boolean porNombre);

    @GET("/Prod/servicio/obtenerHembrasSincronizadas")
    Call<List<Seleccion>> obtenerHembrasSincronizadas(@Header("Authorization")String token,
                                                      @Query("idFinca")Integer idFinca,
                                                      @Query("fecha")String fecha,
                                                      @Query("porNombre")Boolean porNombre);

    /**
     * The widest query here: eight parameters, three of them Booleans sent as true or false, any
     * of which is dropped when null.
     */
    @GET("/Prod/servicio/totalMuerteFetal")
    Call<List<ListaMuerteFetalModelo>> totalMuerteFetal(@Header("Authorization")String token,
                                                        @Query("idFinca")Integer idFinca,
                                                        @Query("fechaInicio")String fechaInicio,
                                                        @Query("fechaFin")String fechaFin,
                                                        @Query("novillas")Boolean novillas,
                                                        @Query("primerizas")Boolean primerizas,
                                                        @Query("tipoGrupoLote")Boolean tipoGrupoLote,
                                                        @Query("filtroConsulta")String filtroConsulta);

    /**
     * Decoded as an Integer array; its length and the meaning of each position are set by the
     * server.
     */
    @GET("/Prod/servicio/serviciosConcepcionesPeriodo")
    Call<Integer[]> serviciosConcepcionesPeriodo(@Header("Authorization")String token,
                                                 @Query("idFinca")Integer idFinca,
                                                 @Query("fechaInicial")String fechaInicial,
                                                 @Query("fechaFinal")String fechaFinal);
}
