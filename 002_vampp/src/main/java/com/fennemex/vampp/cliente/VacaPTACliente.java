/*
 * Retrofit calls for VacaPTA records: create with POST and update with PUT on the same path, list
 * by animal, fetch one by id and delete by id, each sending the given Authorization value.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.VacaPTA;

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

public interface VacaPTACliente {
    @POST("/Prod/vacaPta/")
    Call<VacaPTA> guardar(@Header(value = "Authorization") String authHeader, @Body VacaPTA vacaPTA);

    @PUT("/Prod/vacaPta/")
    Call<VacaPTA> actualizar(@Header(value = "Authorization") String authHeader, @Body VacaPTA vacaPTA);

    @GET("/Prod/vacaPta/obtenerPorIdAnimal")
    Call<List<VacaPTA>> obtenerPorIdAnimal(@Header(value = "Authorization") String authHeader, @Query("idAnimal") Integer idAnimal);

    @DELETE("/Prod/vacaPta/eliminar")
    Call<Boolean> eliminar(@Header(value = "Authorization") String authHeader, @Query("id") Integer id);


    /**
     * Retrofit throws for a null id rather than sending a request to the bare collection path.
     */
    @GET("/Prod/vacaPta/{id}")
    Call<VacaPTA> obtener(@Header(value = "Authorization") String authHeader, @Path("id") Integer id);
}
