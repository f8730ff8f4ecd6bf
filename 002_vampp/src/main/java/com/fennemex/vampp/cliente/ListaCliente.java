/*
 * Declares Retrofit calls for a farm's lists: save, update, delete, fetch the customized lists of
 * a farm, find the list tied to a standard list, and fetch by id.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Lista;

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

public interface ListaCliente {
  @POST("/Prod/lista/")
  Call<Lista> guardar(@Header("Authorization") String bearerToken, @Body Lista entidad);

  @PUT("/Prod/lista/")
  Call<Lista> actualizar(@Header("Authorization") String bearerToken, @Body Lista entidad);

  @DELETE("/Prod/lista/eliminar")
  Call<Boolean> eliminar(@Header("Authorization") String bearerToken, @Query("id") Integer id);

  @GET("/Prod/lista/obtenerPersonalizadas")
  Call<List<Lista>> obtenerPersonalizadas(
      @Header("Authorization") String bearerToken,
      @Query("idFinca") Integer idFinca);

  /**
   * Combines the farm id and the standard list id to read one Lista. If either is null, Retrofit
   * leaves that parameter out of the query string.
   */
  @GET("/Prod/lista/obtenerPorIdLista")
  Call<Lista> obtenerPorIdLista(
      @Header("Authorization") String bearerToken,
      @Query("idFinca") Integer idFinca,
      @Query("idListaEstandar") Integer idListaEstandar);

  @GET("/Prod/lista/{id}")
  Call<Lista> obtener(
      @Header("Authorization") String bearerToken,
      @Path("id") Integer id);
}
