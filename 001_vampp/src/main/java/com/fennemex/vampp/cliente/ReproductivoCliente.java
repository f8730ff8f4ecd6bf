/*
 * Declares the HTTP endpoints for reproductive exam records under /Prod/reproductivo, from which
 * Retrofit builds a client. Each method sends the caller's token as the Authorization header and
 * returns an unexecuted Call that the caller runs with execute or enqueue. Queries filter by
 * animal, farm and date ranges, with dates given as strings; results come back either as
 * Reproductivo entities or as the various model types. Single records are created, updated and
 * deleted through the last three methods, which share the same base path.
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

    /**
     * The id fills a path segment, so a null value makes Retrofit throw instead of sending the
     * request.
     */
    @GET("/Prod/reproductivo/{id}")
    Call<Reproductivo> obtener(@Header("Authorization") String token, @Path("id") Integer reproId);

    @GET("/Prod/reproductivo/obtenerPorIdAnimal")
    Call<List<Reproductivo>> obtenerPorIdAnimal(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal);

    @GET("/Prod/reproductivo/obtenerPorFinca")
    Call<List<Reproductivo>> obtenerPorFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    @GET("/Prod/reproductivo/obtenerPorIdAnimalFecha")
    Call<ReproductivoModelo> obtenerPorIdAnimalFecha(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal, @Query("fechaExamen") String fechaExamen);

    /**
     * Takes only idAnimal, despite the date in its name.
     */
    @GET("/Prod/reproductivo/obtenerPorAnimalFecha")
    Call<List<Reproductivo>> obtenerPorAnimalFecha(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal);

    @GET("/Prod/reproductivo/obtenerUltimaFechaAnimal")
    Call<Date> obtenerUltimaFechaAnimal(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal);

    @GET("/Prod/reproductivo/obtenerPorIdFechas")
    Call<List<ReproductivoModelo>> obtenerPorIdFechas(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal, @Query("fechaMenor") String fechaMenor, @Query("fechaMayor") String fechaMayor);

    /**
     * orden is passed through as a free string; its accepted values are decided by the server.
     */
    @GET("/Prod/reproductivo/obtenerPrenezIdFechas")
    Call<ReproductivoModelo> obtenerPrenezIdFechas(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal, @Query("fechaMenor") String fechaMenor, @Query("fechaMayor") String fechaMayor, @Query("orden") String orden);

    /**
     * Filters by exam string, diag code and a date range; any null filter is left out of the
     * query.
     */
    @GET("/Prod/reproductivo/obtenerPorIdExamenDiag")
    Call<ReproductivoModelo> obtenerPorIdExamenDiag(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal, @Query("examen") String examen, @Query("diag") Integer diag, @Query("fechaMenor") String fechaMenor, @Query("fechaMayor") String fechaMayor);

    @GET("/Prod/reproductivo/obtenerExamenesPeriodoFinca")
    Call<List<ControlEntradaDatosReproductivoModelo>> obtenerExamenesPeriodoFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaInicial") String fechaInicial, @Query("fechaFinal") String fechaFinal);

    /**
     * Eight filters go as query parameters, with usuario sent under the key filtroConsulta.
     */
    @GET("/Prod/reproductivo/obtenerMuerteFetalFechas")
    Call<List<ListaMuerteFetalModelo>> obtenerMuerteFetalFechas(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaMenor") String fechaMenor, @Query("fechaMayor") String fechaMayor, @Query("novillas") Boolean novillas, @Query("primerizas") Boolean primerizas, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String usuario);

    @GET("/Prod/reproductivo/consultarHistoriaReproductivos")
    Call<List<ExamenReproductivoModelo>> consultarHistoriaReproductivos(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal);

    /**
     * incluirFinca is sent under the key salidas.
     */
    @GET("/Prod/reproductivo/consultarReproductivos")
    Call<List<ControlEntradaDatosReproductivoModelo>> consultarReproductivos(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("salidas") Boolean incluirFinca);

    @DELETE("/Prod/reproductivo/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

    @POST("/Prod/reproductivo/")
    Call<Reproductivo> guardar(@Header("Authorization") String token, @Body Reproductivo reproductivo);

    /**
     * The body parameter is named examen, but it is a Reproductivo like the one sent by guardar.
     */
    @PUT("/Prod/reproductivo/")
    Call<Reproductivo> actualizar(@Header("Authorization") String token, @Body Reproductivo examen);
}
