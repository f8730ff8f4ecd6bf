/*
 * Declares Retrofit calls for locations: save, update, delete one by id, delete several at once,
 * and fetch by id.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Localizacion;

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

public interface LocalizacionCliente {
  @POST("/Prod/localizacion/")
  Call<Localizacion> guardar(@Header("Authorization") String bearerToken, @Body Localizacion localizacion);

  @PUT("/Prod/localizacion/")
  Call<Localizacion> actualizar(@Header("Authorization") String bearerToken, @Body Localizacion localizacion);

  @DELETE("/Prod/localizacion/eliminar")
  Call<Boolean> eliminar(@Header("Authorization") String bearerToken, @Query("id") Integer id);

  /**
   * Retrofit expands the list into one localizaciones query parameter per element. For example,
   * ids 4, 7 and 9 yield localizaciones=4&localizaciones=7&localizaciones=9, and an empty list
   * adds no parameter.
   */
  @DELETE("/Prod/localizacion/eliminarLocalizacionesFinca")
  Call<Integer> eliminarLocalizacionesFinca(@Header("Authorization") String bearerToken, @Query("localizaciones") List<Integer> localizaciones);

  @GET("/Prod/localizacion/{id}")
  Call<Localizacion> obtener(
      @Header("Authorization") String bearerToken,
      @Path("id") Integer id);
}
