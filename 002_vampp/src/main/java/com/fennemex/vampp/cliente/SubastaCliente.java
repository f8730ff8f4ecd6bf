/*
 * Declares the Retrofit calls to list Subasta records by idFechaSubasta and to delete, create or
 * update one, each sending the Authorization header.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Subasta;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface SubastaCliente {

    @GET("/Prod/subasta/obtenerPorIdFechaSubasta")
    Call<List<Subasta>> obtenerPorIdFechaSubasta(@Header("Authorization") String token,
                                                 @Query("idFechaSubasta") Integer idFechaSubasta);

    @DELETE("/Prod/subasta/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

    /**
     * guardar and actualizar share /Prod/subasta/ and differ only by POST versus PUT; Retrofit
     * refuses a null body.
     */
    @POST("/Prod/subasta/")
    Call<Subasta> guardar(@Header("Authorization")String token, @Body Subasta subasta);

    @PUT("/Prod/subasta/")
    Call<Subasta> actualizar(@Header("Authorization")String token, @Body Subasta subasta);
}
