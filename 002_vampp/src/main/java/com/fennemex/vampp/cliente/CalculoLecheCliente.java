/*
 * Retrofit endpoints for CalculoLeche under /Prod/calculoLeche: one read keyed by idFechaLeche, a
 * delete by id sent as a query parameter, and POST to save and PUT to update, both carrying a
 * CalculoLeche body.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.CalculoLeche;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CalculoLecheCliente {
    /**
     * The lookup key is idFechaLeche rather than the record's own id, and the response is a single
     * CalculoLeche.
     */
    @GET("/Prod/calculoLeche/obtenerPorIdFechaLeche")
    Call<CalculoLeche> obtenerPorIdFechaLeche(@Header("Authorization") String token,@Query("idFechaLeche") Integer idFechaLeche);

    @DELETE("/Prod/calculoLeche/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

    @POST("/Prod/calculoLeche/")
    Call<CalculoLeche> guardar(@Header("Authorization") String token, @Body CalculoLeche elemento);

    @PUT("/Prod/calculoLeche/")
    Call<CalculoLeche> actualizar(@Header("Authorization") String token, @Body CalculoLeche elemento);
}
