/*
 * Declares the Retrofit HTTP calls for agrupacion records: read one by id or by name, list
 * Seleccion entries for a license, delete by id, and create or update. Every method takes the raw
 * Authorization header value and returns a Call that sends nothing until it is executed or
 * enqueued.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Agrupacion;
import com.fennemex.vampp.modelo.Seleccion;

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

public interface AgrupacionCliente {
    @GET("/Prod/agrupacion/{id}")
    Call<Agrupacion> obtener(@Header("Authorization") String token, @Path("id") Integer id);
    @GET("/Prod/agrupacion/obtenerPorNombre")
    Call<Agrupacion> obtenerPorNombre(@Header("Authorization") String token, @Query("nombre") String nombre);
    @GET("/Prod/agrupacion/obtenerAgrupaciones")
    Call<List<Seleccion>> obtenerAgrupaciones(@Header("Authorization") String token, @Query("idLicencia") Integer idLicencia);
    @DELETE("/Prod/agrupacion/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);
    /**
     * Create and update share the same path and differ only in verb: POST for a new record, PUT
     * for an existing one. Both return the entity as the server sends it back.
     */
    @POST("/Prod/agrupacion/")
    Call<Agrupacion> guardar(@Header("Authorization") String token, @Body Agrupacion modelo);
    @PUT("/Prod/agrupacion/")
    Call<Agrupacion> actualizar(@Header("Authorization") String token, @Body Agrupacion modelo);
}
