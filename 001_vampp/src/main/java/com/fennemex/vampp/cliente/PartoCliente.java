/*
 * Declares the HTTP endpoints for parto records under /Prod/parto; Retrofit generates the
 * implementation at run time from these annotations. Each method takes the caller's token and
 * sends it as the Authorization header, then returns an unexecuted Call that the caller must run
 * with execute or enqueue to get the parsed body. Lookups use GET with query parameters, and the
 * three writes at the end use DELETE, POST and PUT. Dates travel as plain strings, so their format
 * is fixed by the caller and the server, not here. The leading slash on each path makes Retrofit
 * resolve it from the host root of the base URL, dropping any path the base URL carries.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.modelo.AnalisisCelosServiciosModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosPartosModelo;
import com.fennemex.vampp.modelo.PartoActualModelo;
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
     * The id fills the {id} path segment, so Retrofit throws an IllegalArgumentException for a
     * null id when the request is built instead of sending it.
     */
    @GET("/Prod/parto/{id}")
    Call<Parto> obtener(@Header("Authorization") String token, @Path("id") Integer idParto);

    /**
     * Both ids go as query parameters; Retrofit leaves out any query parameter whose value is
     * null, so a null id reaches the server as a missing parameter rather than an empty one.
     */
    @GET("/Prod/parto/obtenerPorIdPartoAnimal")
    Call<Parto> obtenerPorIdPartoAnimal(@Header("Authorization") String token, @Query("idParto") Integer idParto, @Query("idAnimal") Integer idAnimal);

    @GET("/Prod/parto/obtenerUltimoPorVaca")
    Call<Parto> obtenerUltimoPorVaca(@Header("Authorization") String token, @Query("idVaca") Integer idVaca);

    /**
     * fechaParto is passed through untouched, so the string must already be in the format the
     * server parses.
     */
    @GET("/Prod/parto/obtenerPartoPorFechaPartoIdVaca")
    Call<Parto> obtenerPartoPorFechaPartoIdVaca(@Header("Authorization") String token, @Query("fechaParto") String fechaParto, @Query("idVaca") Integer idVaca);

    /**
     * The three values are sent under their own keys, and a null lactancia is simply dropped from
     * the URL.
     */
    @GET("/Prod/parto/obtenerPorIdVacaFecha")
    Call<Parto> obtenerPorIdVacaFecha(@Header("Authorization") String token, @Query("idVaca") Integer idVaca, @Query("fechaEvento") String fechaEvento, @Query("lactancia") Integer lactancia);

    @GET("/Prod/parto/obtenerPartoPorLac")
    Call<Parto> obtenerPartoPorLac(@Header("Authorization") String token, @Query("lactancia") Integer lactancia, @Query("idAnimal") Integer idAnimal);

    @GET("/Prod/parto/consultarPartosPorIdVaca")
    Call<List<Parto>> consultarPartosPorIdVaca(@Header("Authorization") String token, @Query("idVaca") Integer idVaca);

    @GET("/Prod/parto/consultarPorIdAnimal")
    Call<List<PartoModelo>> consultarPorIdAnimal(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal);

    /**
     * The animal id is sent under the key idVaca, not idAnimal, whatever the method name says.
     */
    @GET("/Prod/parto/obtenerPorIdAnimalOrderFecha")
    Call<List<Parto>> obtenerPorIdAnimalOrderFecha(@Header("Authorization") String token, @Query("idVaca") Integer idVaca);

    @GET("/Prod/parto/obtenerUltimoPartoPorVacaModelo")
    Call<PartoModelo> obtenerUltimoPartoPorVacaModelo(@Header("Authorization") String token, @Query("idVaca") Integer idVaca);

    /**
     * The Java parameter usuario is sent under the key filtroConsulta and finca under idFinca, so
     * the wire names, not the Java names, must match the server. Null filters are left out of the
     * URL.
     */
    @GET("/Prod/parto/consultarVacasyVacasParto")
    Call<List<ProduccionLactanciaModelo>> consultarVacasyVacasParto(@Header("Authorization") String token, @Query("totDias") Integer totDias, @Query("tipoRaza") String tipoRaza, @Query("produccionTipo") String produccionTipo, @Query("valorLactancia") String valorLactancia, @Query("numeroLactancia") Integer numeroLactancia, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String usuario, @Query("idFinca") Integer finca, @Query("fechaInicial") String fechaInicial, @Query("fechaFinal") String fechaFinal);

    /**
     * The server's reply is read as a single Boolean.
     */
    @GET("/Prod/parto/consultarVacasGrupos")
    Call<Boolean> consultarVacasGrupos(@Header("Authorization") String token, @Query("idVaca") Integer idVaca, @Query("filtroConsulta") String usuario);

    @GET("/Prod/parto/obtenerPorIdVacaLactancia")
    Call<PartoModelo> obtenerPorIdVacaLactancia(@Header("Authorization") String token, @Query("idVaca") Integer idVaca, @Query("lactancia") Integer lactancia);

    @GET("/Prod/parto/consultarPartosRangoFechasFinca")
    Call<List<PartoModelo>> consultarPartosRangoFechasFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaMenor") String fechaMenor, @Query("fechaMayor") String fechaMayor, @Query("numeroParto") Integer numeroParto);

    /**
     * Takes the same range parameters as the method above plus the group/lot flag and the user
     * filter; here the user filter goes under the key filtroconsulta.
     */
    @GET("/Prod/parto/consultarPartosRangoFechasFincaAnalisis")
    Call<List<PartoModelo>> consultarPartosRangoFechasFincaAnalisis(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaMenor") String fechaMenor, @Query("fechaMayor") String fechaMayor, @Query("numeroParto") Integer numeroParto, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroconsulta") String usuario);

    /**
     * A lookup sent as POST so that the whole PartoModelo can travel as the request body,
     * serialized by the converter on the Retrofit instance; Retrofit rejects a null body.
     */
    @POST("/Prod/parto/obtenerCriasParto")
    Call<PartoModelo> obtenerCriasParto(@Header("Authorization") String token, @Body PartoModelo parto);

    @GET("/Prod/parto/obtenerPorNumero")
    Call<PartoModelo> obtenerPorNumero(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal, @Query("numeroParto") Integer numeroParto, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String usuario);

    @GET("/Prod/parto/obtenerUltimoPartoPorIdVaca")
    Call<PartoModelo> obtenerUltimoPartoPorIdVaca(@Header("Authorization") String token, @Query("idVaca") Integer idVaca);

    @GET("/Prod/parto/consultarPorRangoFecha")
    Call<List<PartoModelo>> consultarPorRangoFecha(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaInicio") String fechaInicio, @Query("fechaFin") String fechaFin);

    /**
     * This method and the next take the same idVaca and fecha and differ only in the server path
     * they call.
     */
    @GET("/Prod/parto/obtenerAnteriorPorIdVacaFecha")
    Call<PartoModelo> obtenerAnteriorPorIdVacaFecha(@Header("Authorization") String token, @Query("idVaca") Integer idVaca, @Query("fecha") String fecha);

    @GET("/Prod/parto/obtenerSiguientePorIdVacaFecha")
    Call<PartoModelo> obtenerSiguientePorIdVacaFecha(@Header("Authorization") String token, @Query("idVaca") Integer idVaca, @Query("fecha") String fecha);

    @GET("/Prod/parto/consultarInfoPartosporIdVaca")
    Call<List<AnalisisCelosServiciosModelo>> consultarInfoPartosporIdVaca(@Header("Authorization") String token, @Query("idVaca") Integer idVaca, @Query("numero") Integer numero);

    @GET("/Prod/parto/consultarInfoPartosAnteriorporIdVaca")
    Call<PartoModelo> consultarInfoPartosAnteriorporIdVaca(@Header("Authorization") String token, @Query("idVaca") Integer idVaca, @Query("numero") Integer numero);

    @GET("/Prod/parto/obtenerPorFinca")
    Call<List<Parto>> obtenerPorFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    /**
     * The Date is built by the converter configured on the Retrofit instance, so the wire format
     * of the date is set there.
     */
    @GET("/Prod/parto/ultimaFechaFinca")
    Call<Date> ultimaFechaFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    @GET("/Prod/parto/obtenerPartosPeriodoFinca")
    Call<List<ControlEntradaDatosPartosModelo>> obtenerPartosPeriodoFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaInicial") String fechaInicial, @Query("fechaFinal") String fechaFinal);

    /**
     * incluirFinca is sent under the key salidas. The V2 method below takes the same parameters
     * and differs only in the path it calls.
     */
    @GET("/Prod/parto/consultarPartoActual")
    Call<List<PartoActualModelo>> consultarPartoActual(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fecha") String fecha, @Query("salidas") Boolean incluirFinca);

    @GET("/Prod/parto/consultarPartoActualV2")
    Call<List<PartoActualModelo>> consultarPartoActualV2(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fecha") String fecha, @Query("salidas") Boolean incluirFinca);

    /**
     * salidas, tipoGrupoLote and usuario follow the same wire keys as the other filtered queries:
     * usuario goes as filtroConsulta.
     */
    @GET("/Prod/parto/partosFinca")
    Call<List<PartoModelo>> partosFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaActual") String fechaActual, @Query("salidas") Boolean salidas, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String usuario);

    /**
     * The id goes as a query parameter, not a path segment; the Boolean is whatever the server
     * returns.
     */
    @DELETE("/Prod/parto/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

    /**
     * guardar and actualizar share the same path and differ only in HTTP verb; each returns the
     * Parto the server sends back.
     */
    @POST("/Prod/parto/")
    Call<Parto> guardar(@Header("Authorization") String token, @Body Parto parto);

    @PUT("/Prod/parto/")
    Call<Parto> actualizar(@Header("Authorization") String token, @Body Parto parto);

}
