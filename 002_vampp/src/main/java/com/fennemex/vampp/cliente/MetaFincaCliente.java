/*
 * Declares Retrofit calls under /Prod/metaFinca for reading and saving farm goals. Lookups return
 * either a MetaFinca entity or a MetaFincaModelo, and saves send a MetaFinca body by POST or PUT.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.MetaFinca;
import com.fennemex.vampp.modelo.MetaFincaModelo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MetaFincaCliente 
{
    /**
     * The id is a path segment, so it must not be null when the request is built.
     */
    @GET("/Prod/metaFinca/{id}")
    Call<MetaFinca> obtener(@Header("Authorization") String token, @Path("id") Integer id);

    @GET("/Prod/metaFinca/obtenerMetas")
    Call<List<MetaFinca>> obtenerMetas(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);      

    /**
     * The three MetaFincaModelo lookups all require idFinca and differ only in the key: idMeta,
     * nombre, or grupo plus nombre.
     */
    @GET("/Prod/metaFinca/obtenerPorIdMeta")
    Call<MetaFincaModelo> obtenerPorIdMeta(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("idMeta") Integer idMeta);      

    @GET("/Prod/metaFinca/obtenerPorNombre")
    Call<MetaFincaModelo> obtenerPorNombre(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("nombre") String nombre);      

    @GET("/Prod/metaFinca/obtenerPorGrupoNombre")
    Call<MetaFincaModelo> obtenerPorGrupoNombre(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("grupo") String grupo, @Query("nombre") String nombre);      

    /**
     * Create and update share the trailing-slash path, and only the HTTP method tells them apart.
     */
    @POST("/Prod/metaFinca/")
    Call<MetaFinca> guardar(@Header("Authorization") String token, @Body MetaFinca meta);

    @PUT("/Prod/metaFinca/")
    Call<MetaFinca> actualizar(@Header("Authorization") String token, @Body MetaFinca meta);       
}
