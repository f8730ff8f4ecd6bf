/*
 * Declares the Retrofit calls for alimento records of a farm: list by farm, look up one by farm
 * and name, delete by id, and create with POST or update with PUT on the same path. Each method
 * takes the Authorization header value and returns an unsent Call.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Alimento;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface AlimentoCliente {
    @GET("/Prod/alimento/obtenerPorFinca")
    Call<List<Alimento>> obtenerPorFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);
    /**
     * The name lookup is scoped to one farm, so both idFinca and nombre travel in the query
     * string.
     */
    @GET("/Prod/alimento/obtenerPorNombre")
    Call<Alimento> obtenerPorNombre(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("nombre") String nombre);
    @DELETE("/Prod/alimento/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);
    @POST("/Prod/alimento/")
    Call<Alimento> guardar(@Header("Authorization") String token, @Body Alimento modelo);
    @PUT("/Prod/alimento/")
    Call<Alimento> actualizar(@Header("Authorization") String token, @Body Alimento modelo);
}
