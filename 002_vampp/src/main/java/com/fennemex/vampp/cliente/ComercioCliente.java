/*
 * Declares the Retrofit calls for the /Prod/comercio resource, mostly filtered by idFinca together
 * with an Integer tipo, a nombre or a codigo. Lookups return a Comercio, a ComercioModelo,
 * Seleccion rows or a list of Integer. Creation is guardarComercio via POST, and update is PUT on
 * the same root path. Each Call is single-use and carries the caller's Authorization header.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Comercio;
import com.fennemex.vampp.modelo.ComercioModelo;
import com.fennemex.vampp.modelo.Seleccion;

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

public interface ComercioCliente {

    @GET("/Prod/comercio/{id}")
    Call<Comercio> obtener(@Header("Authorization") String cabecera, @Path("id") Integer id);

    @GET("/Prod/comercio/obtenerPorFinca")
    Call<List<Seleccion>> obtenerPorFinca(@Header("Authorization") String cabecera, @Query("idFinca") Integer idFinca);

    @GET("/Prod/comercio/obtenerPorTipo")
    Call<List<Seleccion>> obtenerPorTipo(@Header("Authorization") String cabecera, @Query("idFinca") Integer idFinca, @Query("tipo") Integer tipo);

    /**
     * idFinca, nombre and tipo all go into the query string. Unlike obtenerPorTipo, the reply is
     * parsed as a single Comercio rather than a list.
     */
    @GET("/Prod/comercio/obtenerPorNombreTipo")
    Call<Comercio> obtenerPorNombreTipo(@Header("Authorization") String cabecera, @Query("idFinca") Integer idFinca, @Query("nombre") String nombre, @Query("tipo") Integer tipo);

    @GET("/Prod/comercio/obtenerPorCodigoTipo")
    Call<ComercioModelo> obtenerPorCodigoTipo(@Header("Authorization") String cabecera, @Query("idFinca") Integer idFinca, @Query("codigo") String codigo, @Query("tipo") Integer tipo);

    @GET("/Prod/comercio/consultarComerciosFincaTipo")
    Call<List<ComercioModelo>> consultarComerciosFincaTipo(@Header("Authorization") String cabecera, @Query("idFinca") Integer idFinca,  @Query("tipo") Integer tipo);

    /**
     * The reply body is read as a bare list of Integer values, not entities.
     */
    @GET("/Prod/comercio/obtenerLocalizaciones")
    Call<List<Integer>> obtenerLocalizaciones(@Header("Authorization") String cabecera, @Query("idFinca") Integer idFinca);

    @DELETE("/Prod/comercio/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String cabecera, @Query("id") Integer id);

    @POST("/Prod/comercio/")
    Call<Comercio> guardarComercio(@Header("Authorization") String cabecera, @Body Comercio entidad);

    @PUT("/Prod/comercio/")
    Call<Comercio> actualizar(@Header("Authorization") String cabecera, @Body Comercio entidad);
}
