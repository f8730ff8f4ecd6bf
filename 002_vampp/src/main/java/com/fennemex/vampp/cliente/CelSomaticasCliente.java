/*
 * Declares the Retrofit calls for the /Prod/celSomaticas resource: lookups by animal, by animal
 * and date, and by idFinca, plus save, update, delete and batch date operations. Dates travel as
 * strings in query parameters, so their format is whatever the caller builds and the server
 * accepts. Each Call is single-use and only reaches the network when it is executed or enqueued.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.CelSomaticas;
import com.fennemex.vampp.modelo.PesasLecheFechaModelo;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface CelSomaticasCliente {

    @GET("/Prod/celSomaticas/obtenerPorIdAnimal")
    Call<List<CelSomaticas>> obtenerPorIdAnimal(@Header("Authorization") String cabecera, @Query("idAnimal") Integer idAnimal);

    @GET("/Prod/celSomaticas/obtenerPorIdAnimalFecha")
    Call<CelSomaticas> obtenerPorAnimalFecha(@Header("Authorization") String cabecera, @Query("idAnimal") Integer idAnimal, @Query("fecha") String fecha);

    /**
     * Both fechaParto and fechaFin are sent as query strings, and either one left null is dropped
     * from the URL.
     */
    @GET("/Prod/celSomaticas/obtenerUltimoRegistroPorIdAnimalAFecha")
    Call<CelSomaticas> obtenerUltimoRegistroPorIdAnimalAFecha(@Header("Authorization") String cabecera, @Query("idAnimal") Integer idAnimal, @Query("fechaParto") String fechaParto, @Query("fechaFin") String fechaFin);

    @GET("/Prod/celSomaticas/obtenerFechasFinca")
    Call<List<Seleccion>> obtenerFechasFinca(@Header("Authorization") String cabecera, @Query("idFinca") Integer idFinca, @Query("maximo") Integer maximo);

    @GET("/Prod/celSomaticas/obtenerFechaFinca")
    Call<List<PesasLecheFechaModelo>> obtenerFechaFinca(@Header("Authorization") String cabecera, @Query("idFinca") Integer idFinca, @Query("fecha") String fecha);

    @POST("/Prod/celSomaticas/")
    Call<CelSomaticas> guardar(@Header("Authorization") String param, @Body CelSomaticas celSomaticas);

    /**
     * Uses POST with the date in the query and the list of ids serialized as the request body by
     * the Retrofit converter. The Integer reply is read from the response body.
     */
    @POST("/Prod/celSomaticas/eliminarFecha")
    Call<Integer> eliminarFecha(@Header("Authorization") String cabecera, @Query("fecha") String fecha, @Body List<Integer> ids);

    @PUT("/Prod/celSomaticas/")
    Call<CelSomaticas> actualizar(@Header("Authorization") String cabecera, @Body CelSomaticas celSomaticas);

    @PUT("/Prod/celSomaticas/cambiarFecha")
    Call<Integer> cambiarFecha(@Header("Authorization") String cabecera, @Query("fecha") String fecha, @Query("nuevaFecha") String nuevaFecha, @Body List<Integer> ids);

    @DELETE("/Prod/celSomaticas/eliminar")
    Call<Integer> eliminar(@Header("Authorization") String cabecera, @Query("id") Integer id);
}
