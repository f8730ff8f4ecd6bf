/*
 * Declares the calving-record operations the client sends to the remote service under /Prod/parto.
 * Retrofit turns each method into an HTTP request, and the returned Call does nothing until the
 * caller executes or enqueues it. Every method takes the Authorization header value first, so a
 * token must be in hand before any call. Identifiers and filters travel as query parameters, and
 * dates travel as strings the caller has already formatted. Responses are decoded by the
 * configured converter into Parto entities, PartoModelo views or report models, and writes send a
 * Parto as the request body.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.modelo.AnalisisCelosServiciosModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosPartosModelo;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.ProduccionLactanciaModelo;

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

public interface PartoCliente {

    /**
     * The id fills the {id} path segment rather than a query parameter, so Retrofit rejects a null
     * idParto when it builds the request instead of sending it.
     */
    @GET("/Prod/parto/{id}")
    Call<Parto> obtener(@Header("Authorization") String token, @Path("id") Integer idParto);

    /**
     * Both ids are query parameters, and Retrofit leaves out any query parameter whose value is
     * null, so a null argument narrows the search by one key fewer rather than sending an empty
     * value.
     */
    @GET("/Prod/parto/obtenerPorIdPartoAnimal")
    Call<Parto> obtenerPorIdPartoAnimal(@Header("Authorization") String token, @Query("idParto") Integer idParto,
                                        @Query("idAnimal") Integer idAnimal);

    @GET("/Prod/parto/obtenerUltimoPorVaca")
    Call<Parto> obtenerUltimoPorVaca(@Header("Authorization") String token, @Query("idVaca") Integer idVaca);

    /**
     * fechaParto is passed through untouched as text, so the caller must format the date the way
     * the server parses it.
     */
    @GET("/Prod/parto/obtenerPartoPorFechaPartoIdVaca")
    Call<Parto> obtenerPartoPorFechaPartoIdVaca(@Header("Authorization") String token, @Query("fechaParto") String fechaParto,
                                                 @Query("idVaca") Integer idVaca);

    /**
     * The event date and lactation number go alongside the cow id as three independent query
     * parameters.
     */
    @GET("/Prod/parto/obtenerPorIdVacaFecha")
    Call<Parto> obtenerPorIdVacaFecha(@Header("Authorization") String token, @Query("idVaca") Integer idVaca,
                                      @Query("fechaEvento") String fechaEvento, @Query("lactancia") Integer lactancia);

    @GET("/Prod/parto/obtenerPartoPorLac")
    Call<Parto> obtenerPartoPorLac(@Header("Authorization") String token, @Query("lactancia") Integer lactancia,
                                   @Query("idAnimal") Integer idAnimal);

    @GET("/Prod/parto/consultarPartosPorIdVaca")
    Call<List<Parto>> consultarPartosPorIdVaca(@Header("Authorization") String token, @Query("idVaca") Integer idVaca);

    @GET("/Prod/parto/consultarPorIdAnimal")
    Call<List<PartoModelo>> consultarPorIdAnimal(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal);

    @GET("/Prod/parto/obtenerPorIdAnimalOrderFecha")
    Call<List<Parto>> obtenerPorIdAnimalOrderFecha(@Header("Authorization") String token, @Query("idVaca") Integer idVaca);

    @GET("/Prod/parto/obtenerUltimoPartoPorVacaModelo")
    Call<PartoModelo> obtenerUltimoPartoPorVacaModelo(@Header("Authorization") String token, @Query("idVaca") Integer idVaca);

    /**
     * Each argument maps to one query parameter, with dias sent as totDias, valorLac as
     * valorLactancia and numeroLac as numeroLactancia. A null argument drops its parameter from
     * the URL, so a caller can supply only the filters it needs.
     */
    @GET("/Prod/parto/consultarVacasyVacasParto")
    Call<List<ProduccionLactanciaModelo>> consultarVacasyVacasParto(@Header("Authorization") String token, @Query("totDias") Integer dias,
                                                                    @Query("tipoRaza") String tipoRaza, @Query("produccionTipo") String produccionTipo,
                                                                    @Query("valorLactancia") String valorLac, @Query("numeroLactancia") Integer numeroLac,
                                                                    @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta,
                                                                    @Query("idFinca") Integer idFinca,
                                                                    @Query("fechaInicial") String fechaInicial, @Query("fechaFinal") String fechaFinal);

    /**
     * The answer is a single Boolean decoded from the response body, not a list of animals.
     */
    @GET("/Prod/parto/consultarVacasGrupos")
    Call<Boolean> consultarVacasGrupos(@Header("Authorization") String token, @Query("idVaca") Integer idVaca,
                                       @Query("filtroConsulta") String filtroConsulta);

    @GET("/Prod/parto/obtenerPorIdVacaLactancia")
    Call<PartoModelo> obtenerPorIdVacaLactancia(@Header("Authorization") String token, @Query("idVaca") Integer idVaca,
                                                @Query("lactancia") Integer lactancia);

    @GET("/Prod/parto/consultarPartosRangoFechasFinca")
    Call<List<PartoModelo>> consultarPartosRangoFechasFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca,
                                                            @Query("fechaMenor") String fechaMenor, @Query("fechaMayor") String fechaMayor,
                                                            @Query("numeroParto") Integer numeroParto);

    /**
     * Takes the same farm, date range and calving number as consultarPartosRangoFechasFinca, plus
     * the group-or-lot flag and a filter string.
     */
    @GET("/Prod/parto/consultarPartosRangoFechasFincaAnalisis")
    Call<List<PartoModelo>> consultarPartosRangoFechasFincaAnalisis(@Header("Authorization") String token, @Query("idFinca") Integer idFinca,
                                                                    @Query("fechaMenor") String fechaMenor, @Query("fechaMayor") String fechaMayor,
                                                                    @Query("numeroParto") Integer numeroParto, @Query("tipoGrupoLote") Boolean tipoGrupoLote,
                                                                    @Query("filtroconsulta") String filtroConsulta);

    /**
     * Uses POST so that a whole PartoModelo can go in the request body. The server answers with a
     * PartoModelo, so the fields the caller fills in decide what is looked up.
     */
    @POST("/Prod/parto/obtenerCriasParto")
    Call<PartoModelo> obtenerCriasParto(@Header("Authorization") String token, @Body PartoModelo partoModelo);

    @GET("/Prod/parto/obtenerPorNumero")
    Call<PartoModelo> obtenerPorNumero(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal,
                                       @Query("numeroParto") Integer numeroParto, @Query("tipoGrupoLote") Boolean tipoGrupoLote,
                                       @Query("filtroConsulta") String filtroConsulta);

    @GET("/Prod/parto/obtenerUltimoPartoPorIdVaca")
    Call<PartoModelo> obtenerUltimoPartoPorIdVaca(@Header("Authorization") String token, @Query("idVaca") Integer idVaca);

    @GET("/Prod/parto/consultarPorRangoFecha")
    Call<List<PartoModelo>> consultarPorRangoFecha(@Header("Authorization") String token, @Query("idFinca") Integer idFinca,
                                                   @Query("fechaInicio") String fechaInicio, @Query("fechaFin") String fechaFin);

    /**
     * The reference date is sent as text, and the cow id and date are the only inputs.
     */
    @GET("/Prod/parto/obtenerAnteriorPorIdVacaFecha")
    Call<PartoModelo> obtenerAnteriorPorIdVacaFecha(@Header("Authorization") String token, @Query("idVaca") Integer idVaca,
                                                    @Query("fecha") String fecha);

    /**
     * Mirrors obtenerAnteriorPorIdVacaFecha with the same two query parameters.
     */
    @GET("/Prod/parto/obtenerSiguientePorIdVacaFecha")
    Call<PartoModelo> obtenerSiguientePorIdVacaFecha(@Header("Authorization") String token, @Query("idVaca") Integer idVaca,
                                                     @Query("fecha") String fecha);

    @GET("/Prod/parto/consultarInfoPartosporIdVaca")
    Call<List<AnalisisCelosServiciosModelo>> consultarInfoPartosporIdVaca(@Header("Authorization") String token, @Query("idVaca") Integer idVaca,
                                                                           @Query("numero") Integer numero);

    @GET("/Prod/parto/consultarInfoPartosAnteriorporIdVaca")
    Call<PartoModelo> consultarInfoPartosAnteriorporIdVaca(@Header("Authorization") String token, @Query("idVaca") Integer idVaca,
                                                           @Query("numero") Integer numero);

    @GET("/Prod/parto/obtenerPorFinca")
    Call<List<Parto>> obtenerPorFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    /**
     * The body is decoded into java.util.Date by the converter, so the converter's date settings
     * must match what the server writes.
     */
    @GET("/Prod/parto/ultimaFechaFinca")
    Call<Date> ultimaFechaFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    @GET("/Prod/parto/obtenerPartosPeriodoFinca")
    Call<List<ControlEntradaDatosPartosModelo>> obtenerPartosPeriodoFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca,
                                                                           @Query("fechaInicial") String fechaInicial, @Query("fechaFinal") String fechaFinal);

    /**
     * The id goes as a query parameter of the DELETE request, and the Boolean comes from the
     * response body.
     */
    @DELETE("/Prod/parto/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

    /**
     * POST and PUT share the collection path with its trailing slash and differ only in HTTP
     * method, and each serializes the Parto as the body.
     */
    @POST("/Prod/parto/")
    Call<Parto> guardar(@Header("Authorization") String token, @Body Parto parto);

    @PUT("/Prod/parto/")
    Call<Parto> actualizar(@Header("Authorization") String token, @Body Parto parto);

}
