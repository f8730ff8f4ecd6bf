/*
 * Same shape as the CalculoLeche client but under /Prod/calculoPDC with CalculoPDC bodies: read by
 * idFechaLeche, delete by id query, POST to save and PUT to update.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.CalculoPDC;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CalculoPDCCliente {
    /**
     * Keyed by idFechaLeche like CalculoLecheCliente, so the same value can be sent to both
     * clients.
     */
    @GET("/Prod/calculoPDC/obtenerPorIdFechaLeche")
    Call<CalculoPDC> obtenerPorIdFechaLeche(@Header("Authorization") String token, @Query("idFechaLeche") Integer idFechaLeche);

    @DELETE("/Prod/calculoPDC/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

    @POST("/Prod/calculoPDC/")
    Call<CalculoPDC> guardar(@Header("Authorization") String token, @Body CalculoPDC elemento);

    @PUT("/Prod/calculoPDC/")
    Call<CalculoPDC> actualizar(@Header("Authorization") String token, @Body CalculoPDC elemento);
}
