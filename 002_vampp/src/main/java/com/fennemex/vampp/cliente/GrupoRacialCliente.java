/*
 * Declares Retrofit calls for breed groups: save, delete, fetch one by farm and code, and list a
 * farm's groups as selection items. Here the farm parameter is spelled idFinca in lower case,
 * unlike the lot-group calls.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.GrupoRacial;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GrupoRacialCliente {
  @POST("/Prod/grupoRacial/")
  Call<GrupoRacial> guardar(@Header("Authorization") String bearerToken, @Body GrupoRacial grupo);

  @DELETE("/Prod/grupoRacial/eliminar")
  Call<Boolean> eliminar(@Header("Authorization") String bearerToken, @Query("id") Integer id);

  /**
   * The reply is read as a single GrupoRacial, so the body must hold one object for a given farm
   * and code pair.
   */
  @GET("/Prod/grupoRacial/obtenerPorFincaRaza")
  Call<GrupoRacial> obtenerPorFincaRaza(
      @Header("Authorization") String bearerToken,
      @Query("idFinca") Integer idFinca,
      @Query("codigo") String codigo);

  @GET("/Prod/grupoRacial/consultarPorFinca")
  Call<List<Seleccion>> consultarPorFinca(
      @Header("Authorization") String bearerToken,
      @Query("idFinca") Integer idFinca);
}
