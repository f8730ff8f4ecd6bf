/*
 * Manages milk-plant delivery records for a farm through /Prod/plantaLeche: listing and fetching
 * deliveries, deleting by id, and saving or updating with the PlantaLeche as body. The token goes
 * in the Authorization header on every request.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.PlantaLeche;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface PlantaLecheCliente {

    /**
     * A delivery is identified by the farm id together with the entrega number, both sent as query
     * parameters.
     */
    @GET("/Prod/plantaLeche/obtenerPorEntrega")
    Call<PlantaLeche> obtenerPorEntrega(@Header("Authorization") String token, @Query("idFinca") Integer idFinca,
                                        @Query("entrega") Integer entrega);

    @GET("/Prod/plantaLeche/obtenerEntregas")
    Call<List<PlantaLeche>> obtenerEntregas(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    @DELETE("/Prod/plantaLeche/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

    @POST("/Prod/plantaLeche/")
    Call<PlantaLeche> guardar(@Header("Authorization") String token, @Body PlantaLeche plantaLeche);

    @PUT("/Prod/plantaLeche/")
    Call<PlantaLeche> actualizar(@Header("Authorization") String token, @Body PlantaLeche plantaLeche);

}
