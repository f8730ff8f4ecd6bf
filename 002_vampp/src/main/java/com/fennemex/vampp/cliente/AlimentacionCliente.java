/*
 * Declares the Retrofit calls for alimentacion records, mostly looked up by group id. There are
 * two group reads, one returning AlimentacionModelo objects and the other Alimentacion entities,
 * plus a read by food id, delete, create and update. Each method takes the Authorization header
 * value and returns an unsent Call.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Alimentacion;
import com.fennemex.vampp.modelo.AlimentacionModelo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface AlimentacionCliente {
    @GET("/Prod/alimentacion/obtenerModeloAlimentacionGrupo")
    Call<List<AlimentacionModelo>> obtenerModeloAlimentacionGrupo(@Header("Authorization") String token, @Query("idGrupo") Integer idGrupo);
    @GET("/Prod/alimentacion/obtenerAlimentacionGrupo")
    Call<List<Alimentacion>> obtenerAlimentacionGrupo(@Header("Authorization") String token, @Query("idGrupo") Integer idGrupo);
    @GET("/Prod/alimentacion/obtenerPorIdAlimento")
    Call<List<Alimentacion>> obtenerPorIdAlimento(@Header("Authorization") String token, @Query("idAlimento") Integer idAlimento);
    /**
     * Deletion goes by id in the query string, and the server answers with a Boolean.
     */
    @DELETE("/Prod/alimentacion/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);
    @POST("/Prod/alimentacion/")
    Call<Alimentacion> guardar(@Header("Authorization") String token, @Body Alimentacion modelo);
    @PUT("/Prod/alimentacion/")
    Call<Alimentacion> actualizar(@Header("Authorization") String token, @Body Alimentacion modelo);
}
