/*
 * Retrofit endpoints for Examen. They look one up by id or by codigo and tipo, list Seleccion
 * items for a tipo, and delete, create or update a record.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Examen;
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
 * Nombre de utilidad: ExamenCliente.java
 * Objetivo: Interfaz de la clase Examen.
 */

public interface ExamenCliente {

    @GET("/Prod/examen/{id}")
    Call<Examen> obtener(@Header("Authorization") String token, @Path("id") Integer id);

    /**
     * Both codigo and tipo are sent to pick one Examen. With tipo alone, obtenerPorTipo returns a
     * list instead.
     */
    @GET("/Prod/examen/obtenerPorCodigoTipo")
    Call<Examen> obtenerPorCodigoTipo(@Header("Authorization") String token, @Query("codigo") String codigo,
                                      @Query("tipo") String tipo);

    /**
     * Returns Seleccion items, not Examen entities.
     */
    @GET("/Prod/examen/obtenerPorTipo")
    Call<List<Seleccion>> obtenerPorTipo(@Header("Authorization") String token, @Query("tipo") String tipo);

    @DELETE("/Prod/examen/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

    /**
     * Create and update share this path, and only POST versus PUT tells them apart.
     */
    @POST("/Prod/examen/")
    Call<Examen> guardar(@Header("Authorization") String token, @Body Examen examen);

    @PUT("/Prod/examen/")
    Call<Examen> actualizar(@Header("Authorization") String token, @Body Examen examen);
}
