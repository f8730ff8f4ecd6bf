/*
 * Declares Retrofit calls for father records under /Prod/padres: lookups by id, animal, embryo or
 * code, per-farm listings, deletes, and create or update. Each method returns an unexecuted Call,
 * so no request is sent until the caller runs execute or enqueue. Only obtener puts its id in the
 * path; the rest send parameters as query values.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Padres;
import com.fennemex.vampp.modelo.PadresModelo;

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

public interface PadresCliente 
{
    @GET("/Prod/padres/{id}")
    Call<Padres> obtener(@Header("Authorization") String token,  @Path("id") Integer id);

    @GET("/Prod/padres/obtenerPorIdAnimal")
    Call<Padres> obtenerPorIdAnimal(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal);

    /**
     * Returns PadresModelo instead of the Padres entity that the other single lookups return.
     */
    @GET("/Prod/padres/obtenerPorIdPadre")
    Call<PadresModelo> obtenerPorIdPadre(@Header("Authorization") String token, @Query("idPadre") Integer idPadre);

    @GET("/Prod/padres/obtenerPorIdEmbrion")
    Call<Padres> obtenerPorIdEmbrion(@Header("Authorization") String token, @Query("idEmbrion") Integer idEmbrion);

    /**
     * The code lookup sends no idFinca here, unlike MadresCliente.obtenerPorCodigo.
     */
    @GET("/Prod/padres/obtenerPorCodigo")
    Call<Padres> obtenerPorCodigo(@Header("Authorization") String token, @Query("codigo") String codigo);

    @GET("/Prod/padres/obtenerPorIdAnimalEmbrion")
    Call<Padres> obtenerPorIdAnimalEmbrion(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal, @Query("idEmbrion") Integer idEmbrion);  
    
    /**
     * Returns bare Integer values per farm, while obtenerPorFinca and obtenerConIdAnimal return
     * full Padres objects for the same idFinca.
     */
    @GET("/Prod/padres/obtenerPadresFinca")
    Call<List<Integer>> obtenerPadresFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    @GET("/Prod/padres/obtenerPorFinca")
    Call<List<Padres>> obtenerPorFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    @GET("/Prod/padres/obtenerConIdAnimal")
    Call<List<Padres>> obtenerConIdAnimal(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    /**
     * The query key is id even though the parameter is named idPadres; renaming the Java parameter
     * leaves the request unchanged.
     */
    @DELETE("/Prod/padres/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer idPadres);   

    @DELETE("/Prod/padres/eliminarPadresFinca")
    Call<Integer> eliminarPadresFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);     

    /**
     * guardar and actualizarPadres share the trailing-slash path and are split only by POST and
     * PUT; a null body makes Retrofit throw IllegalArgumentException.
     */
    @POST("/Prod/padres/")
    Call<Padres> guardar(@Header("Authorization") String token, @Body Padres padres);  
    
     @PUT("/Prod/padres/")
    Call<Padres> actualizarPadres(@Header("Authorization") String token, @Body Padres padres);
}
