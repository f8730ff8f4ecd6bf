/*
 * Mirrors the illness treatment client for TratamientoReproductivo entries: save, list by
 * reproductive record, find the entry tying that record to a product or a medical procedure, count
 * product use per farm, and delete by id. Retrofit builds each Call lazily, sending it only when
 * the caller executes or enqueues it, and each carries the Authorization value passed in.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.TratamientoReproductivo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TratamientoReproductivoCliente {
    @POST("/Prod/tratamientoReproductivo/")
    Call<TratamientoReproductivo> guardar(@Header(value = "Authorization") String authHeader, @Body TratamientoReproductivo tratamientoReproductivo);

    @GET("/Prod/tratamientoReproductivo/obtenerPorIdReproductivo")
    Call<List<TratamientoReproductivo>> obtenerPorIdReproductivo(@Header(value = "Authorization") String authHeader, @Query("idReproductivo") Integer idReproductivo);

    /**
     * An entry is matched either by product id here or by medical procedure id below, and each
     * lookup decodes a single object, not a list.
     */
    @GET("/Prod/tratamientoReproductivo/obtenerPorIdReproductivoProducto")
    Call<TratamientoReproductivo> obtenerPorIdReproductivoProducto(@Header(value = "Authorization") String authHeader, @Query("idReproductivo") Integer idReproductivo, @Query("idProducto") Integer idProducto);

    @GET("/Prod/tratamientoReproductivo/obtenerPorIdReproductivoProcedimientoMedico")
    Call<TratamientoReproductivo> obtenerPorIdReproductivoProcedimientoMedico(@Header(value = "Authorization") String authHeader, @Query("idReproductivo") Integer idReproductivo, @Query("idProcedimientoMedico") Integer idProcedimientoMedico);

    @GET("/Prod/tratamientoReproductivo/contarUsoProducto")
    Call<Integer> contarUsoProducto(@Header("Authorization") String authHeader, @Query("idFinca") Integer idFinca,  @Query("idProducto") Integer idProducto);

    @DELETE("/Prod/tratamientoReproductivo/eliminar")
    Call<Boolean> eliminar(@Header(value = "Authorization") String authHeader, @Query("id") Integer id);
}
