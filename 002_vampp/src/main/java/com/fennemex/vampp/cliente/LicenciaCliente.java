/*
 * Declares Retrofit calls for license records: fetch by id, save, update, delete, and
 * single-record lookups by owner, code or email. Each lookup returns one Licencia, and the delete
 * call also reads a Licencia back rather than a flag.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Licencia;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LicenciaCliente {
  /**
   * The id goes into the URL path, so a null id makes Retrofit throw IllegalArgumentException
   * instead of sending the request.
   */
  @GET("/Prod/licencia/{id}")
  Call<Licencia> obtener(@Header("Authorization") String bearerToken, @Path("id") Integer id);

  @POST("/Prod/licencia/")
  Call<Licencia> guardarLicencia(@Header("Authorization") String bearerToken, @Body Licencia entidad);

  @PUT("/Prod/licencia/")
  Call<Licencia> actualizarLicencia(@Header("Authorization") String bearerToken, @Body Licencia entidad);

  @DELETE("/Prod/licencia/eliminar")
  Call<Licencia> eliminar(@Header("Authorization") String bearerToken, @Query("id") Integer id);

  @GET("/Prod/licencia/obtenerPorPropietario")
  Call<Licencia> obtenerPorPropietario(
      @Header("Authorization") String bearerToken,
      @Query("propietario") String propietario);

  @GET("/Prod/licencia/obtenerPorCodigo")
  Call<Licencia> obtenerPorCodigo(
      @Header("Authorization") String bearerToken,
      @Query("codigo") String codigo);

  @GET("/Prod/licencia/obtenerPorEmail")
  Call<Licencia> obtenerPorEmail(
      @Header("Authorization") String bearerToken,
      @Query("email") String email);
}
