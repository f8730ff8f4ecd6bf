/*
 * Declares Retrofit calls for mother records under /Prod/madres: lookups by id, animal, embryo or
 * code, per-farm listings, deletes, and create or update. Each method returns an unexecuted Call,
 * so no request is sent until the caller runs execute or enqueue. Only obtener puts its id in the
 * path; the rest send parameters as query values.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Madres;
import com.fennemex.vampp.modelo.MadresModelo;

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

public interface MadresCliente 
{
    @GET("/Prod/madres/{id}")
    Call<Madres> obtener(@Header("Authorization") String token,  @Path("id") Integer id);

    @GET("/Prod/madres/obtenerPorIdAnimal")
    Call<Madres> obtenerPorIdAnimal(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal);

    /**
     * Unlike the other single lookups, this one deserializes into MadresModelo rather than Madres.
     */
    @GET("/Prod/madres/obtenerPorIdMadre")
    Call<MadresModelo> obtenerPorIdMadre(@Header("Authorization") String token, @Query("idMadre") Integer idMadre);

    @GET("/Prod/madres/obtenerPorIdEmbrion")
    Call<Madres> obtenerPorIdEmbrion(@Header("Authorization") String token, @Query("idEmbrion") Integer idEmbrion);

    /**
     * The code lookup is scoped by idFinca; Retrofit leaves out any query parameter whose value is
     * null.
     */
    @GET("/Prod/madres/obtenerPorCodigo")
    Call<Madres> obtenerPorCodigo(@Header("Authorization") String token, @Query("codigo") String codigo, @Query("idFinca") Integer idFinca);

    @GET("/Prod/madres/obtenerPorIdAnimalEmbrion")
    Call<Madres> obtenerPorIdAnimalEmbrion(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal, @Query("idEmbrion") Integer idEmbrion);  
    
    /**
     * Returns only Integer values for the farm, while obtenerPorFinca and obtenerConIdAnimal
     * return full Madres objects.
     */
    @GET("/Prod/madres/obtenerMadresFinca")
    Call<List<Integer>> obtenerMadresFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    @GET("/Prod/madres/obtenerPorFinca")
    Call<List<Madres>> obtenerPorFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    @GET("/Prod/madres/obtenerConIdAnimal")
    Call<List<Madres>> obtenerConIdAnimal(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    @DELETE("/Prod/madres/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);  

    /**
     * The farm-wide delete answers with an Integer instead of the Boolean returned by eliminar.
     */
    @DELETE("/Prod/madres/eliminarMadresFinca")
    Call<Integer> eliminarMadresFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);  

    /**
     * POST and PUT share the same trailing-slash path and differ only in method; a null body makes
     * Retrofit throw IllegalArgumentException.
     */
    @POST("/Prod/madres/")
    Call<Madres> guardarMadres(@Header("Authorization") String token, @Body Madres madres);

    @PUT("/Prod/madres/")
    Call<Madres> actualizar(@Header("Authorization") String token, @Body Madres madres);
}
