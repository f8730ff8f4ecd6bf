/*
 * Retrofit calls for Propietario records: read by path id, delete by query id, and save. Each
 * sends the given token as the Authorization header.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Propietario;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PropietarioCliente {

    @GET("/Prod/propietario/{id}")
    Call<Propietario> obtener(@Header("Authorization") String token, @Path("id") Integer id);

    @DELETE("/Prod/propietario/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

    /**
     * POST and PUT target the same URL, so the HTTP verb alone chooses between create and update.
     */
    @POST("/Prod/propietario/")
    Call<Propietario> guardar(@Header("Authorization") String token, @Body Propietario propietario);

    @PUT("/Prod/propietario/")
    Call<Propietario> actualizar(@Header("Authorization") String token, @Body Propietario propietario);
}
