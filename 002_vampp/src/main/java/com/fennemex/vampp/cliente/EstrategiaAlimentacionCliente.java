/*
 * Retrofit endpoints for EstrategiaAlimentacion. They fetch a record by id or by finca and grupo,
 * delete one by id, and create or update one by sending the entity as the body.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.EstrategiaAlimentacion;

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
 * Nombre de utilidad: EstrategiaAlimentacionCliente.java
 * Objetivo: Interfaz de la clase EstrategiaAlimentacion.
 */
public interface EstrategiaAlimentacionCliente {

    @GET("/Prod/estrategiaAlimentacion/{id}")
    Call<EstrategiaAlimentacion> obtener(@Header("Authorization") String token, @Path("id") Integer id);

    /**
     * grupo is passed as text together with idFinca, and the answer is a single strategy rather
     * than a list.
     */
    @GET("/Prod/estrategiaAlimentacion/obtenerPorGrupo")
    Call<EstrategiaAlimentacion> obtenerPorGrupo(@Header("Authorization") String token, @Query("idFinca") Integer idFinca,
                                                 @Query("grupo") String grupo);

    /**
     * Delete uses a query id, and the Boolean reports the outcome.
     */
    @DELETE("/Prod/estrategiaAlimentacion/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

    /**
     * POST creates and PUT updates at the same path, and Retrofit rejects a null body before
     * sending.
     */
    @POST("/Prod/estrategiaAlimentacion/")
    Call<EstrategiaAlimentacion> guardar(@Header("Authorization") String token, @Body EstrategiaAlimentacion estrategiaAlimentacion);

    @PUT("/Prod/estrategiaAlimentacion/")
    Call<EstrategiaAlimentacion> actualizar(@Header("Authorization") String token, @Body EstrategiaAlimentacion estrategiaAlimentacion);
}
