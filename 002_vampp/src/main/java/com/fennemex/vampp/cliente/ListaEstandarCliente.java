/*
 * Declares Retrofit calls for standard lists: save, update, delete, the customized lists of a
 * farm, and single lookups by farm and name, by menu, or by id. obtenerPorMenu sends no farm id,
 * only the menu string.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.ListaEstandar;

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

public interface ListaEstandarCliente {
  @POST("/Prod/listaEstandar/")
  Call<ListaEstandar> guardar(@Header("Authorization") String bearerToken, @Body ListaEstandar entidad);

  @PUT("/Prod/listaEstandar/")
  Call<ListaEstandar> actualizar(@Header("Authorization") String bearerToken, @Body ListaEstandar entidad);

  @DELETE("/Prod/listaEstandar/eliminar")
  Call<Boolean> eliminar(@Header("Authorization") String bearerToken, @Query("id") Integer id);

  @GET("/Prod/listaEstandar/obtenerPersonalizadas")
  Call<List<ListaEstandar>> obtenerPersonalizadas(
      @Header("Authorization") String bearerToken,
      @Query("idFinca") Integer idFinca);

  @GET("/Prod/listaEstandar/obtenerPorNombre")
  Call<ListaEstandar> obtenerPorNombre(
      @Header("Authorization") String bearerToken,
      @Query("idFinca") Integer idFinca,
      @Query("nombre") String nombre);

  @GET("/Prod/listaEstandar/obtenerPorMenu")
  Call<ListaEstandar> obtenerPorMenu(
      @Header("Authorization") String bearerToken,
      @Query("menu") String menu);

  /**
   * Every path here starts with a slash, so Retrofit resolves it against the host of the base URL
   * and drops any path the base URL carries.
   */
  @GET("/Prod/listaEstandar/{id}")
  Call<ListaEstandar> obtener(
      @Header("Authorization") String bearerToken,
      @Path("id") Integer id);
}
