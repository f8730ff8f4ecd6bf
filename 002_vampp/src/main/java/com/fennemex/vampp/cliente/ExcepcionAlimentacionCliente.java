/*
 * Retrofit endpoints for ExcepcionAlimentacion records tied to a group. They list the records by
 * idGrupo, delete one by id, and create or update one by sending it as the body.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.ExcepcionAlimentacion;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Nombre de utilidad: ExcepcionAlimentacionCliente.java
 * Objetivo: Interfaz de la clase ExcepcionAlimentacion.
 */
public interface ExcepcionAlimentacionCliente {

    /**
     * No lookup of a single record is declared here, so records are read only through this
     * per-group list.
     */
    @GET("/Prod/excepcionAlimentacion/obtenerPorIdGrupo")
    Call<List<ExcepcionAlimentacion>> obtenerPorIdGrupo(@Header("Authorization") String token, @Query("idGrupo") Integer idGrupo);

    @DELETE("/Prod/excepcionAlimentacion/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

    /**
     * POST and PUT hit the same path. The converter configured on the Retrofit instance serializes
     * the entity.
     */
    @POST("/Prod/excepcionAlimentacion/")
    Call<ExcepcionAlimentacion> guardar(@Header("Authorization") String token, @Body ExcepcionAlimentacion excepcionAlimentacion);

    @PUT("/Prod/excepcionAlimentacion/")
    Call<ExcepcionAlimentacion> actualizar(@Header("Authorization") String token, @Body ExcepcionAlimentacion excepcionAlimentacion);
}
