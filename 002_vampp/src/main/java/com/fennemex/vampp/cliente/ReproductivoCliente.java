/*
 * Retrofit calls for Reproductivo records of one animal or one finca. They cover reads by id, by
 * animal, by date or date range, and by examen and diag, plus period and MuerteFetal listings,
 * history, and create, update and delete. Dates go out as Strings the caller formats, except in
 * two calls whose result the Retrofit converter decodes as java.util.Date. Query arguments left
 * null are omitted from the URL, while Retrofit rejects a null path id or body.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Reproductivo;
import com.fennemex.vampp.modelo.ControlEntradaDatosReproductivoModelo;
import com.fennemex.vampp.modelo.ExamenReproductivoModelo;
import com.fennemex.vampp.modelo.ListaMuerteFetalModelo;
import com.fennemex.vampp.modelo.ReproductivoModelo;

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

public interface ReproductivoCliente {

    @GET("/Prod/reproductivo/{id}")
    Call<Reproductivo> obtener(@Header("Authorization") String token, @Path("id") Integer id);

    @GET("/Prod/reproductivo/obtenerPorIdAnimal")
    Call<List<Reproductivo>> obtenerPorIdAnimal(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal);

    @GET("/Prod/reproductivo/obtenerPorFinca")
    Call<List<Reproductivo>> obtenerPorFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    /**
     * This returns a single ReproductivoModelo for the animal at one fechaExamen.
     * obtenerPorAnimalFecha below takes only idAnimal and returns a list of Reproductivo.
     */
    @GET("/Prod/reproductivo/obtenerPorIdAnimalFecha")
    Call<ReproductivoModelo> obtenerPorIdAnimalFecha(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal,
                                             @Query("fechaExamen")  String fechaExamen);

    @GET("/Prod/reproductivo/obtenerPorAnimalFecha")
    Call<List<Reproductivo>> obtenerPorAnimalFecha(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal);

    /**
     * The response body must be something the Retrofit converter can turn into java.util.Date. How
     * the date is written on the wire depends on that converter.
     */
    @GET("/Prod/reproductivo/obtenerUltimaFechaAnimal")
    Call<Date> obtenerUltimaFechaAnimal(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal);

    /**
     * fechaMenor and fechaMayor bound a date range as query text. This call returns a list, while
     * obtenerPrenezIdFechas below returns one model and adds orden.
     */
    @GET("/Prod/reproductivo/obtenerPorIdFechas")
    Call<List<ReproductivoModelo>> obtenerPorIdFechas(@Header("Authorization") String token,
                                                      @Query("idAnimal") Integer idAnimal,
                                                      @Query("fechaMenor") String fechaMenor,
                                                      @Query("fechaMayor") String fechaMayor);

    @GET("/Prod/reproductivo/obtenerPrenezIdFechas")
    Call<ReproductivoModelo> obtenerPrenezIdFechas(@Header("Authorization") String token,
                                                                  @Query("idAnimal") Integer idAnimal,
                                                                  @Query("fechaMenor") String fechaMenor,
                                                                  @Query("fechaMayor") String fechaMayor,
                                                                  @Query("orden")  String orden);

    /**
     * examen is text and diag an Integer. Together with idAnimal and the two dates, they form the
     * query string for a single ReproductivoModelo.
     */
    @GET("/Prod/reproductivo/obtenerPorIdExamenDiag")
    Call<ReproductivoModelo> obtenerPorIdExamenDiag(@Header("Authorization") String token,
                                               @Query("idAnimal") Integer idAnimal,
                                               @Query("examen") String examen,
                                               @Query("diag") Integer diag,
                                               @Query("fechaMenor") String fechaMenor,
                                               @Query("fechaMayor") String fechaMayor);

    /**
     * The Java parameter names differ from the wire names: fechaExamen1 goes out as fechaInicial
     * and fechaExamen2 as fechaFinal. Only the annotation strings reach the server.
     */
    @GET("/Prod/reproductivo/obtenerExamenesPeriodoFinca")
    Call<List<ControlEntradaDatosReproductivoModelo>> obtenerExamenesPeriodoFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca,
                                                                 @Query("fechaInicial") String fechaExamen1,
                                                            @Query("fechaFinal") String fechaExamen2);

    /**
     * Four filters refine the finca and date range: novillas, primerizas and tipoGrupoLote as
     * true/false text, and filtroConsulta as a string. Any of them passed as null is dropped from
     * the URL.
     */
    @GET("/Prod/reproductivo/obtenerMuerteFetalFechas")
    Call<List<ListaMuerteFetalModelo>> obtenerMuerteFetalFechas(@Header("Authorization") String token, @Query("idFinca") Integer idFinca,
                                                                @Query("fechaMenor") String fechaMenor,
                                                                @Query("fechaMayor") String fechaMayor,
                                                                @Query("novillas") Boolean novillas,
                                                                @Query("primerizas") Boolean primerizas,
                                                                @Query("tipoGrupoLote") Boolean tipoGrupoLote,
                                                                @Query("filtroConsulta") String filtroConsulta);

    @GET("/Prod/reproductivo/consultarHistoriaReproductivos")
    Call<List<ExamenReproductivoModelo>> consultarHistoriaReproductivos(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal);

    @DELETE("/Prod/reproductivo/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

    /**
     * guardar and actualizar share the path. POST creates and PUT updates, each returning the
     * Reproductivo decoded from the response.
     */
    @POST("/Prod/reproductivo/")
    Call<Reproductivo> guardar(@Header("Authorization") String token, @Body Reproductivo reproductivo);

    @PUT("/Prod/reproductivo/")
    Call<Reproductivo> actualizar(@Header("Authorization") String token, @Body Reproductivo reproductivo);
}
