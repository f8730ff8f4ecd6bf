/*
 * Declares Retrofit calls for measurement records under /Prod/medida: listing by animal,
 * date-based lookups, delete, and create or update. Dates travel as plain String query values, so
 * the caller sets their format.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Medida;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface MedidaCliente 
{
    @GET("/Prod/medida/obtenerPorIdAnimal")
    Call<List<Medida>> obtenerPorIdAnimal(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal);

    /**
     * Answers with Animal objects rather than Medida, filtered by farm, date string and animal
     * type id.
     */
    @GET("/Prod/medida/obtenerAnimalesRegistrados")
    Call<List<Animal>> obtenerAnimalesRegistrados(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fecha") String fecha,  @Query("idTipoAnimal") Integer idTipoAnimal);

    /**
     * Takes the same idAnimal and fecha pair as obtenerPorIdAnimalFecha but calls a different
     * endpoint.
     */
    @GET("/Prod/medida/obtenerMedidaAnterior")
    Call<Medida> obtenerMedidaAnterior(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal, @Query("fecha") String fecha);

    @GET("/Prod/medida/obtenerPorIdAnimalFecha")
    Call<Medida> obtenerPorIdAnimalFecha(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal, @Query("fecha") String fecha);

    /**
     * The id goes as a query parameter even on this DELETE.
     */
    @DELETE("/Prod/medida/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id); 

    @POST("/Prod/medida/")
    Call<Medida> guardar(@Header("Authorization") String token, @Body Medida medida); 
    
    @PUT("/Prod/medida/")
    Call<Medida> actualizar(@Header("Authorization") String token, @Body Medida medida);      
}
