/*
 * Declares Retrofit calls for lot groups of a farm: save, update and delete, lookups by name or by
 * number, the next number to use, and a list of selection items. Every method passes the
 * Authorization value unchanged, so the caller must supply any Bearer prefix.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.GrupoLotes;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface GrupoLotesCliente {
  @POST("/Prod/grupoLotes/")
  Call<GrupoLotes> guardarGrupoLotes(@Header("Authorization") String bearerToken, @Body GrupoLotes grupoLotes);

  @PUT("/Prod/grupoLotes/")
  Call<GrupoLotes> actualizar(@Header("Authorization") String bearerToken, @Body GrupoLotes grupoLotes);

  @DELETE("/Prod/grupoLotes/eliminar")
  Call<Integer> eliminar(@Header("Authorization") String bearerToken, @Query("id") Integer id);

  @GET("/Prod/grupoLotes/consultarPorNombre")
  Call<List<GrupoLotes>> obtenerPorNombre(
      @Header("Authorization") String bearerToken,
      @Query("IdFinca") Integer idFinca,
      @Query("nombre") String nombre);

  @GET("/Prod/grupoLotes/obtenerPorNumero")
  Call<List<GrupoLotes>> obtenerPorNumero(
      @Header("Authorization") String bearerToken,
      @Query("IdFinca") Integer idFinca,
      @Query("numero") Integer numero);

  @GET("/Prod/grupoLotes/obtenerNuevoNumero")
  Call<Integer> obtenerNuevoNumero(
      @Header("Authorization") String bearerToken,
      @Query("IdFinca") Integer idFinca);

  @GET("/Prod/grupoLotes/consultarSeleccion")
  Call<List<Seleccion>> consultarSeleccion(
      @Header("Authorization") String bearerToken,
      @Query("IdFinca") Integer idFinca);
}
