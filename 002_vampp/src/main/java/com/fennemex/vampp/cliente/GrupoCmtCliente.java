/*
 * Declares Retrofit calls that create, update and delete GrupoCMT records on the remote service.
 * Each method only builds a Call, and the request goes out when the caller executes or enqueues
 * it.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.GrupoCMT;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface GrupoCmtCliente {
  @POST("/Prod/grupoCmt/")
  Call<GrupoCMT> guardar(@Header("Authorization") String bearerToken, @Body GrupoCMT grupo);

  @PUT("/Prod/grupoCmt/")
  Call<GrupoCMT> actualizar(@Header("Authorization") String bearerToken, @Body GrupoCMT grupo);

  @DELETE("/Prod/grupoCmt/eliminar")
  Call<Boolean> eliminar(@Header("Authorization") String bearerToken, @Query("id") Integer id);
}
