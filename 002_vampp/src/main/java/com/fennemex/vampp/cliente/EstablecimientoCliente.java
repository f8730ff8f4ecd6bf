/*
 * Retrofit endpoints for Establecimiento records scoped to a finca. Callers can look one up by id,
 * nombre or codigo, list them as full entities or as Seleccion items, and delete, create or update
 * one. Each call needs the Authorization header value and returns a Call that is not yet sent.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Establecimiento;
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

/**
 * Nombre de utilidad: EstablecimientoCliente.java
 * Objetivo: Interfaz de la clase Establecimiento.
 */
public interface EstablecimientoCliente {

    @GET("/Prod/establecimiento/{id}")
    Call<Establecimiento> obtener(@Header("Authorization") String token, @Path("id") Integer id);

    /**
     * Returns Seleccion items, while obtenerEstablecimientos returns full entities for the same
     * idFinca.
     */
    @GET("/Prod/establecimiento/consultarEstablecimientosFinca")
    Call<List<Seleccion>> consultarEstablecimientosFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    @GET("/Prod/establecimiento/obtenerEstablecimientos")
    Call<List<Establecimiento>> obtenerEstablecimientos(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    /**
     * Retrofit URL-encodes nombre, so spaces and accented characters can be passed as they are.
     */
    @GET("/Prod/establecimiento/obtenerPorNombre")
    Call<Establecimiento> obtenerPorNombre(@Header("Authorization") String token, @Query("idFinca") Integer idFinca,
                                           @Query("nombre") String nombre);

    @GET("/Prod/establecimiento/obtenerPorCodigo")
    Call<Establecimiento> obtenerPorCodigo(@Header("Authorization") String token, @Query("idFinca") Integer idFinca,
                                           @Query("codigo") String codigo);

    /**
     * The id goes in the query string, and the Boolean body carries the result.
     */
    @DELETE("/Prod/establecimiento/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

    /**
     * Create and update share this path and differ only by HTTP method.
     */
    @POST("/Prod/establecimiento/")
    Call<Establecimiento> guardar(@Header("Authorization") String token, @Body Establecimiento establecimiento);

    @PUT("/Prod/establecimiento/")
    Call<Establecimiento> actualizar(@Header("Authorization") String token, @Body Establecimiento establecimiento);
}
