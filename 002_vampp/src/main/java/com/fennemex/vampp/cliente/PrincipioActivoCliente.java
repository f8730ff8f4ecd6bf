/*
 * Reads and maintains active-ingredient records tied to products through /Prod/principioActivo,
 * using the token as the Authorization header on each request. Writes send the PrincipioActivo as
 * the request body.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.PrincipioActivo;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface PrincipioActivoCliente {

    /**
     * Returns Seleccion items rather than PrincipioActivo entities, though it takes the same
     * product id as obtenerPorIdProducto.
     */
    @GET("/Prod/principioActivo/obtenerComposicion")
    Call<List<Seleccion>> obtenerComposicion(@Header("Authorization") String token, @Query("idProducto") Integer idProducto);

    @GET("/Prod/principioActivo/obtenerPorIdProducto")
    Call<List<PrincipioActivo>> obtenerPorIdProducto(@Header("Authorization") String token, @Query("idProducto") Integer idProducto);

    @DELETE("/Prod/principioActivo/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

    /**
     * Deletes by farm id, not by record id, so it can remove several records in one request.
     */
    @DELETE("/Prod/principioActivo/eliminarHuerfanos")
    Call<Boolean> eliminarHuerfanos(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    @POST("/Prod/principioActivo/")
    Call<PrincipioActivo> guardar(@Header("Authorization") String token, @Body PrincipioActivo principioActivo);

    @PUT("/Prod/principioActivo/")
    Call<PrincipioActivo> actualizar(@Header("Authorization") String token, @Body PrincipioActivo principioActivo);
}
