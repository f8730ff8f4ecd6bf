/*
 * Declares the Retrofit endpoints under /Prod/cmt for CMT records: per-animal reads, reads before
 * or after a date, farm counts filtered by lactancia and raza, period analysis, save, update, bulk
 * date change and deletes. Each method returns an unsent Call whose first argument is the
 * Authorization header value passed unchanged, and any query value given as null is left out of
 * the URL.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Cmt;
import com.fennemex.vampp.modelo.AnalisisSomaticasCMTModelo;
import com.fennemex.vampp.modelo.CmtModelo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface CmtCliente {
    @GET("/Prod/cmt/obtenerPorIdAnimal")
    Call<List<Cmt>> obtenerPorIdAnimal(@Header("Authorization") String authorization, @Query("idAnimal") Integer idAnimal);

    /**
     * The date is sent under "fechaEvento", while the lookup below uses the key "fecha" for the
     * same kind of argument.
     */
    @GET("/Prod/cmt/obtenerFechaPosterior")
    Call<Cmt> obtenerFechaPosterior(@Header("Authorization") String authorization, @Query("idAnimal") Integer idAnimal,  @Query("fechaEvento") String fecha);

    @GET("/Prod/cmt/obtenerCMTAnterior")
    Call<Cmt> obtenerCMTAnterior(@Header("Authorization") String authorization, @Query("idAnimal") Integer idAnimal, @Query("fecha") String fecha);

    @GET("/Prod/cmt/obtenerPorAnimalFecha")
    Call<Cmt> obtenerPorAnimalFecha(@Header("Authorization") String authorization, @Query("idAnimal") Integer idAnimal, @Query("fecha") String fecha);

    /**
     * lactancia and raza are free Strings; passing null omits them, leaving the count filtered
     * only by farm and date.
     */
    @GET("/Prod/cmt/vacasMuestreadas")
    Call<Integer> vacasMuestreadas(@Header("Authorization") String authorization, @Query("idFinca") Integer idFinca, @Query("fecha") String fecha, @Query("lactancia") String lactancia, @Query("raza") String raza);

    @GET("/Prod/cmt/cantidadCuartosPositivos")
    Call<Integer> cantidadCuartosPositivos(@Header("Authorization") String authorization,@Query("idFinca") Integer idFinca, @Query("fecha") String fecha, @Query("lactancia") String lactancia, @Query("raza") String raza);

    @GET("/Prod/cmt/obtenerAnimalesRegistrados")
    Call<List<Animal>> obtenerAnimalesRegistrados(@Header("Authorization") String authorization, @Query("idFinca") Integer idFinca, @Query("fecha") String fecha);

    @GET("/Prod/cmt/obtenerPorFecha")
    Call<List<CmtModelo>> obtenerPorFecha(@Header("Authorization") String authorization, @Query("idFinca") Integer idFinca, @Query("fecha") String fecha);

    @GET("/Prod/cmt/obtenerPeriodoFinca")
    Call<List<AnalisisSomaticasCMTModelo>> obtenerPeriodoFinca(@Header("Authorization") String authorization, @Query("idFinca") Integer finca, @Query("fechaInicial") String fechaInicial, @Query("fechaFinal") String fechaFinal, @Query("fechaLeche") String fechaLeche, @Query("fechaActual") String fechaActual, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsultar);

    @POST("/Prod/cmt/")
    Call<Cmt> guardar(@Header("Authorization") String authorization, @Body Cmt cmt);

    @PUT("/Prod/cmt/")
    Call<Cmt> actualizar(@Header("Authorization") String authorization, @Body Cmt cmt);

    /**
     * The ids of the records to move travel in the PUT body, while both the current and the new
     * date go in the query string.
     */
    @PUT("/Prod/cmt/cambiarFecha")
    Call<Integer> cambiarFecha(@Header("Authorization") String authorization, @Query("fecha") String fechaEvento, @Query("nuevaFecha") String nuevaFecha, @Body List<Integer> idCMT);

    /**
     * This removes one record by id; eliminarFechaCMT below removes by farm and date instead and
     * takes no id.
     */
    @DELETE("/Prod/cmt/eliminar")
    Call<Integer> eliminar(@Header("Authorization") String authorization, @Query("id") Integer idCmt);

    @DELETE("/Prod/cmt/eliminarFechaCMT")
    Call<Integer> eliminarFechaCMT(@Header("Authorization") String authorization, @Query("idFinca") Integer idFinca, @Query("fecha") String fecha);
}
