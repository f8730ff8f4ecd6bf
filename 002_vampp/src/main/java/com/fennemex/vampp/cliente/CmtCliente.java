/*
 * Declares the Retrofit calls for the /Prod/cmt resource: per-animal lookups around a date,
 * per-idFinca counts and listings, and create, update and delete requests. The counts filter by
 * idFinca, fecha, lactancia and raza, all sent as query strings, and any of them that is null is
 * left out of the URL. Each Call is executed or enqueued once, and the caller supplies the
 * Authorization header every time.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Cmt;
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
    Call<List<Cmt>> obtenerPorIdAnimal(@Header("Authorization") String cabecera, @Query("idAnimal") Integer idAnimal);

    @GET("/Prod/cmt/obtenerFechaPosterior")
    Call<Cmt> obtenerFechaPosterior(@Header("Authorization") String cabecera, @Query("idAnimal") Integer idAnimal, @Query("fechaEvento") String fechaEvento);

    @GET("/Prod/cmt/obtenerCMTAnterior")
    Call<Cmt> obtenerCMTAnterior(@Header("Authorization") String cabecera, @Query("idAnimal") Integer idAnimal, @Query("fecha") String fecha);

    @GET("/Prod/cmt/obtenerPorAnimalFecha")
    Call<Cmt> obtenerPorAnimalFecha(@Header("Authorization") String cabecera, @Query("idAnimal") Integer idAnimal, @Query("fecha") String fecha);

    /**
     * For idFinca 3 with lactancia and raza null, only idFinca and fecha appear in the query
     * string. The reply body is parsed as a single Integer.
     */
    @GET("/Prod/cmt/vacasMuestreadas")
    Call<Integer> vacasMuestreadas(@Header("Authorization") String cabecera, @Query("idFinca") Integer idFinca, @Query("fecha") String fecha, @Query("lactancia") String lactancia, @Query("raza") String raza);

    @GET("/Prod/cmt/cantidadCuartosPositivos")
    Call<Integer> cantidadCuartosPositivos(@Header("Authorization") String cabecera, @Query("idFinca") Integer idFinca, @Query("fecha") String fecha, @Query("lactancia") String lactancia, @Query("raza") String raza);

    @GET("/Prod/cmt/obtenerAnimalesRegistrados")
    Call<List<Animal>> obtenerAnimalesRegistrados(@Header("Authorization") String cabecera, @Query("idFinca") Integer idFinca, @Query("fecha") String fecha);

    @GET("/Prod/cmt/obtenerPorFecha")
    Call<List<CmtModelo>> obtenerPorFecha(@Header("Authorization") String cabecera, @Query("idFinca") Integer idFinca, @Query("fecha") String fecha);

    @POST("/Prod/cmt/")
    Call<Cmt> guardar(@Header("Authorization") String cabecera, @Body Cmt entidad);

    @PUT("/Prod/cmt/")
    Call<Cmt> actualizar(@Header("Authorization") String cabecera, @Body Cmt entidad);

    /**
     * Sends both dates as query parameters and the id list as the PUT body. The Integer reply
     * comes back in the response body.
     */
    @PUT("/Prod/cmt/cambiarFecha")
    Call<Integer> cambiarFecha(@Header("Authorization") String cabecera, @Query("fecha") String fecha, @Query("nuevaFecha") String nuevaFecha, @Body List<Integer> ids);

    @DELETE("/Prod/cmt/eliminar")
    Call<Integer> eliminar(@Header("Authorization") String cabecera, @Query("id") Integer id);

    /**
     * This DELETE carries no body, so idFinca and fecha in the query string are its only
     * selectors.
     */
    @DELETE("/Prod/cmt/eliminarFechaCMT")
    Call<Integer> eliminarFechaCMT(@Header("Authorization") String cabecera, @Query("idFinca") Integer idFinca, @Query("fecha") String fecha);
}
