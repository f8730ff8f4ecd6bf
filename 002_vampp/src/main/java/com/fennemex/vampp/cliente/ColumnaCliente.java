/*
 * Declares the Retrofit calls for the /Prod/columna resource, scoped by idFinca and idLista.
 * Besides the single-row get, create, update and delete, it has batch POSTs that send either a
 * whole list of Columna or only an idFinca. It also has bulk DELETEs by idFinca or by idFinca plus
 * idLista, and each of these batch and bulk calls is answered with an Integer.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Columna;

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

public interface ColumnaCliente {

    @GET("/Prod/columna/{id}")
    Call<Columna> obtener(@Header("Authorization") String cabecera, @Path("id") Integer id);

    @GET("/Prod/columna/obtenerPorIdLista")
    Call<List<Columna>> obtenerPorIdLista(@Header("Authorization") String cabecera, @Query("idFinca") Integer idFinca, @Query("idLista") Integer idLista);

    /**
     * This POST has no body at all: idFinca, passed in the query string, is its only input.
     */
    @POST("/Prod/columna/copiarColumnaEstandar")
    Call<Integer> copiarColumnaEstandar(@Header("Authorization") String cabecera, @Query("idFinca") Integer idFinca);

    /**
     * The whole List<Columna> is serialized as one request body by the Retrofit converter.
     */
    @POST("/Prod/columna/guardarColumnas")
    Call<Integer> guardarColumnas(@Header("Authorization") String cabecera, @Body List<Columna> columnas);

    @POST("/Prod/columna/")
    Call<Columna> guardar(@Header("Authorization") String cabecera, @Body Columna entidad);

    @PUT("/Prod/columna/")
    Call<Columna> actualizar(@Header("Authorization") String cabecera, @Body Columna entidad);

    @DELETE("/Prod/columna/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String cabecera, @Query("id") Integer id);

    @DELETE("/Prod/columna/eliminarPorFinca")
    Call<Integer> eliminarPorFinca(@Header("Authorization") String cabecera, @Query("idFinca") Integer idFinca);

    @DELETE("/Prod/columna/eliminarPorIdLista")
    Call<Integer> eliminarPorIdLista(@Header("Authorization") String cabecera, @Query("idFinca") Integer idFinca, @Query("idLista") Integer idLista);
}
