/*
 * Declares the Retrofit calls for the /Prod/compra resource: get by path id, lookups by idCompra
 * or idFinca, create with POST, update with PUT, and deletes by id or by idFinca. Every method
 * returns an unexecuted, single-use Call and takes the Authorization header value from the caller.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Compra;
import com.fennemex.vampp.modelo.CompraHistoriaModelo;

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

public interface CompraCliente {

    @GET("/Prod/compra/{id}")
    Call<Compra> obtener(@Header("Authorization") String cabecera, @Path("id") Integer id);

    /**
     * Unlike obtener, the id goes in the query string, and the reply is parsed as
     * CompraHistoriaModelo instead of Compra.
     */
    @GET("/Prod/compra/obtenerPorIdCompra")
    Call<CompraHistoriaModelo> obtenerPorIdCompra(@Header("Authorization") String cabecera, @Query("idCompra") Integer idCompra);

    @GET("/Prod/compra/obtenerPorFinca")
    Call<List<Compra>> obtenerPorFinca(@Header("Authorization") String cabecera, @Query("idFinca") Integer idFinca);

    @GET("/Prod/compra/obtenerComprasFinca")
    Call<List<Integer>> obtenerComprasFinca(@Header("Authorization") String cabecera, @Query("idFinca") Integer idFinca);

    @DELETE("/Prod/compra/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String cabecera, @Query("id") Integer id);

    /**
     * Deletes by idFinca alone, and the reply is read as an Integer, whereas eliminar by id
     * returns a Boolean.
     */
    @DELETE("/Prod/compra/eliminarComprasFinca")
    Call<Integer> eliminarComprasFinca(@Header("Authorization") String cabecera, @Query("idFinca") Integer idFinca);

    @POST("/Prod/compra/")
    Call<Compra> guardarCompra(@Header("Authorization") String cabecera, @Body Compra entidad);

    @PUT("/Prod/compra/")
    Call<Compra> actualizar(@Header("Authorization") String cabecera, @Body Compra entidad);
}
