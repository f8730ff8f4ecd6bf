/*
 * Declares the Retrofit endpoints for Semen records under /Prod/semen: lookups by id, idToro, tipo
 * and fecha, inventory, usage and movement reports for a finca, and create, update and delete.
 * Retrofit builds the implementation, and each method only returns an unsent Call; nothing is sent
 * until the caller runs execute() or enqueue(), and a Call runs once, so a retry needs clone().
 * Every method takes the token first and sends it unchanged as the Authorization header. Each path
 * starts with a slash, so Retrofit resolves it against the host of the base URL and drops any path
 * the base URL carries.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Semen;
import com.fennemex.vampp.modelo.EntradaMovimientosSemenModelo;
import com.fennemex.vampp.modelo.MovimientosSemenModelo;
import com.fennemex.vampp.modelo.MovimientosSemenToroModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SemenActualModelo;
import com.fennemex.vampp.modelo.UsoSemenModelo;

import java.util.Date;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SemenCliente {

    /**
     * The id fills the {id} segment, so id 7 gives GET /Prod/semen/7; Retrofit refuses a null id
     * with an IllegalArgumentException instead of sending an empty segment.
     */
    @GET("/Prod/semen/{id}")
    Call<Semen> obtener(@Header("Authorization")String token, @Path("id") Integer id);

    /**
     * Retrofit leaves any query parameter whose value is null out of the URL, so a null idToro
     * sends a bare /Prod/semen/obtenerPorIdToro and the server decides what comes back.
     */
    @GET("/Prod/semen/obtenerPorIdToro")
    Call<Semen> obtenerPorIdToro(@Header("Authorization") String token, @Query("idToro") Integer idToro);

    /**
     * Filters by both idToro and tipo and expects a list; tipo goes out as the caller's text,
     * URL-encoded, and nothing here limits which values are accepted.
     */
    @GET("/Prod/semen/consultarPorIdToroMovimiento")
    Call<List<Semen>> consultarPorIdToroMovimiento(@Header("Authorization") String token, @Query("idToro") Integer idToro,
                                                   @Query("tipo") String tipo);

    /**
     * fecha is a String, so the caller picks the date format the server parses; porNombre is sent
     * as true or false, and any of the four values left null is dropped from the query.
     */
    @GET("/Prod/semen/consultarInventarioActual")
    Call<List<SemenActualModelo>> consultarInventarioActual(@Header("Authorization") String token,
                                                            @Query("idFinca") Integer idFinca,
                                                            @Query("fecha") String fecha,
                                                            @Query("porNombre") Boolean porNombre,
                                                            @Query("idAgrupacion") Integer idAgrupacion);

    /**
     * pajillas goes through Double.toString, so 3 is sent as pajillas=3.0 and 2.5 as pajillas=2.5;
     * the server must read that form.
     */
    @GET("/Prod/semen/obtenerPorToroTipoDestinoPajillas")
    Call<Semen> obtenerPorToroTipoDestinoPajillas(@Header("Authorization") String token,
                                                  @Query("idToro") Integer idToro,
                                                  @Query("tipo") String tipo,
                                                  @Query("idAnimal") Integer idAnimal,
                                                  @Query("pajillas") Double pajillas);

    /**
     * The animal is sent under the key idVaca here, while the other lookups in this interface key
     * on idToro or idFinca.
     */
    @GET("/Prod/semen/obtenerUsoToroFechaVaca")
    Call<Semen> obtenerUsoToroFechaVaca(@Header("Authorization") String token, @Query("idToro") Integer idToro,
                                        @Query("fecha") String fecha, @Query("idVaca") Integer idVaca);

    /**
     * Takes the same idToro, fecha and tipo as consultarMenorFechaPorId but answers with one Semen
     * instead of a list.
     */
    @GET("/Prod/semen/obtenerPorIdToroFechaMovimiento")
    Call<Semen> obtenerPorIdToroFechaMovimiento(@Header("Authorization") String token,
                                                @Query("idToro") Integer idToro,
                                                @Query("fecha") String fecha,
                                                @Query("tipo") String tipo);

    /**
     * Returns a list, so an empty match arrives as an empty list rather than a null body.
     */
    @GET("/Prod/semen/consultarMenorFechaPorId")
    Call<List<Semen>> consultarMenorFechaPorId(@Header("Authorization") String token,
                                               @Query("idToro") Integer idToro,
                                               @Query("tipo") String tipo,
                                               @Query("fecha") String fecha);

    /**
     * Takes no fecha, only idToro and tipo, and answers with a single Semen.
     */
    @GET("/Prod/semen/obtenerPrimerFiscalizacionPorToroTipo")
    Call<Semen> obtenerPrimerFiscalizacionPorToroTipo(@Header("Authorization") String token,
                                                      @Query("idToro") Integer idToro,
                                                      @Query("tipo") String tipo);

    /**
     * Decoded as a map from Integer to Integer; JSON object keys are text, so the converter must
     * turn a key such as "12" into the Integer 12.
     */
    @GET("/Prod/semen/consultarInventarioFecha")
    Call<Map<Integer, Integer>> consultarInventarioFecha(@Header("Authorization") String token,
                                                         @Query("idFinca") Integer idFinca,
                                                         @Query("fecha") String fecha);


    /**
     * fechaInicial and fechaFinal bound the period; whether each end is included is left to the
     * server.
     */
    @GET("/Prod/semen/consultarUsoPeriodo")
    Call<List<UsoSemenModelo>> consultarUsoPeriodo(@Header("Authorization") String token,
                                                   @Query("idFinca") Integer idFinca,
                                                   @Query("fechaInicial") String fechaInicial,
                                                   @Query("fechaFinal") String fechaFinal);

    /**
     * Same finca and period parameters as consultarUsoPeriodo, with a different response model.
     */
    @GET("/Prod/semen/consultarMovimientosPeriodo")
    Call<List<MovimientosSemenModelo>> consultarMovimientosPeriodo(@Header("Authorization") String token,
                                                                   @Query("idFinca") Integer idFinca,
                                                                   @Query("fechaInicial") String fechaInicial,
                                                                   @Query("fechaFinal") String fechaFinal);

    /**
     * The body is decoded straight into a java.util.Date, so the converter Retrofit uses must be
     * able to parse the date form the server returns.
     */
    @GET("/Prod/semen/primeraFechaFiscalizacion")
    Call<Date> primeraFechaFiscalizacion(@Header("Authorization") String token,
                                         @Query("idFinca") Integer idFinca);

    /**
     * Filters one finca by fecha and tipo; the response model is shared with
     * obtenerMovimientosToroFecha.
     */
    @GET("/Prod/semen/obtenerMovimientosPorFecha")
    Call<List<EntradaMovimientosSemenModelo>> obtenerMovimientosPorFecha(@Header("Authorization") String token,
                                                                         @Query("idFinca") Integer idFinca,
                                                                         @Query("fecha") String fecha,
                                                                         @Query("tipo") String tipo);

    /**
     * The total is read as an Integer, whereas obtenerTotalMovimientos reads its total as a Long.
     */
    @GET("/Prod/semen/obtenerTotalToroFecha")
    Call<Integer> obtenerTotalToroFecha(@Header("Authorization") String token, @Query("idToro") Integer idToro,
                                        @Query("fecha") String fecha);

    /**
     * porNombre is sent as true or false; the list holds Seleccion items rather than Semen
     * records.
     */
    @GET("/Prod/semen/obtenerTorosPorMovimiento")
    Call<List<Seleccion>> obtenerTorosPorMovimiento(@Header("Authorization")String token,
                                                    @Query("idFinca")Integer idFinca,
                                                    @Query("tipo")String tipo,
                                                    @Query("porNombre")Boolean porNombre);

    /**
     * Keys on idToro and tipo only; no finca is sent.
     */
    @GET("/Prod/semen/obtenerFechasToroMovimiento")
    Call<List<Seleccion>> obtenerFechasToroMovimiento(@Header("Authorization")String token,
                                                      @Query("idToro")Integer idToro,
                                                      @Query("tipo")String tipo);

    /**
     * Despite the name, no fecha is sent: only idToro and tipo.
     */
    @GET("/Prod/semen/obtenerMovimientosToroFecha")
    Call<List<EntradaMovimientosSemenModelo>> obtenerMovimientosToroFecha(@Header("Authorization")String token,
                                                                          @Query("idToro")Integer idToro,
                                                                          @Query("tipo")String tipo);

    /**
     * Read as a Long, so a count past Integer.MAX_VALUE still decodes.
     */
    @GET("/Prod/semen/obtenerTotalMovimientos")
    Call<Long> obtenerTotalMovimientos(@Header("Authorization") String token, @Query("idToro") Integer idToro,
                                       @Query("tipo") String tipo);

    /**
     * The only lookup here that sends idToro alone and returns MovimientosSemenToroModelo items.
     */
    @GET("/Prod/semen/obtenerMovimientosPorIdToro")
    Call<List<MovimientosSemenToroModelo>> obtenerMovimientosPorIdToro(@Header("Authorization") String token,
                                                                       @Query("idToro") Integer idToro);

    /**
     * The id goes in the query string rather than the path as in obtener, and the body is a
     * Boolean instead of the deleted record.
     */
    @DELETE("/Prod/semen/eliminar")
    Call<Boolean> eliminar(@Header("Authorization")String token, @Query("id")Integer id);

    /**
     * guardar and actualizar share the URL /Prod/semen/ and differ only by POST versus PUT; the
     * Semen becomes the request body through the converter, and Retrofit refuses a null body with
     * an IllegalArgumentException.
     */
    @POST("/Prod/semen/")
    Call<Semen> guardar(@Header("Authorization")String token, @Body Semen semen);

    @PUT("/Prod/semen/")
    Call<Semen> actualizar(@Header("Authorization")String token, @Body Semen semen);
}
