/*
 * Retrofit client for the usage records kept per user and menu: two lookups and a save. Every call
 * sends the caller's token as the Authorization header and gets back a single record.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.FrecuenciaUso;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface FrecuenciaUsoCliente {
    /**
     * Both filters, the user id and the menu name, are sent as query parameters.
     */
    @GET("/Prod/frecuenciaUso/obtenerPorMenu")
    Call<FrecuenciaUso> obtenerPorMenu(@Header("Authorization") String token, @Query("idUsuario") Integer idUsuario, @Query("menu") String menu);

    @GET("/Prod/frecuenciaUso/obtenerUltimaUsuario")
    Call<FrecuenciaUso> obtenerUltimaUsuario(@Header("Authorization") String token, @Query("idUsuario") Integer idUsuario);

    /**
     * Create and update use the same path; only the HTTP verb, POST or PUT, tells them apart.
     */
    @POST("/Prod/frecuenciaUso/")
    Call<FrecuenciaUso> guardar(@Header("Authorization") String token, @Body FrecuenciaUso elemento);

    @PUT("/Prod/frecuenciaUso/")
    Call<FrecuenciaUso> actualizar(@Header("Authorization") String token, @Body FrecuenciaUso elemento);
}
