/*
 * Declares Retrofit calls for a session's lifecycle under /Prod/usuario/sesion. Starting and
 * closing POST a SesionLoginRequest body, validation sends the account and token as GET query
 * parameters, and closing by user POSTs a SesionKillRequest.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.modelo.SesionCierreResponse;
import com.fennemex.vampp.modelo.SesionKillRequest;
import com.fennemex.vampp.modelo.SesionLoginRequest;
import com.fennemex.vampp.modelo.SesionValidacionResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SesionCliente {

  @POST("/Prod/usuario/sesion/iniciar")
  Call<SesionValidacionResponse> iniciarSesion(
      @Header("Authorization") String authHeader,
      @Body SesionLoginRequest request);

  /**
   * cuenta and tokenSesion go in the URL query, not a body, so each is URL-encoded, and a null
   * value drops that parameter.
   */
  @GET("/Prod/usuario/sesion/validar")
  Call<SesionValidacionResponse> validarSesion(
      @Header("Authorization") String authHeader,
      @Query("cuenta") String cuenta,
      @Query("tokenSesion") String tokenSesion);

  @POST("/Prod/usuario/sesion/cerrar")
  Call<SesionCierreResponse> cerrarSesion(
      @Header("Authorization") String authHeader,
      @Body SesionLoginRequest request);

  @POST("/Prod/usuario/sesion/cerrarPorUsuario")
  Call<SesionCierreResponse> cerrarPorUsuario(
      @Header("Authorization") String authHeader,
      @Body SesionKillRequest request);
}
