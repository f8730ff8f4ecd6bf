/*
 * Declares the Retrofit calls that start, validate and close a user session under
 * /Prod/usuario/sesion; starting and closing both POST a SesionLoginRequest body, and every call
 * also sends the Authorization header.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.modelo.SesionCierreResponse;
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
    Call<SesionValidacionResponse> iniciarSesion(@Header("Authorization") String token, @Body SesionLoginRequest solicitud);

    /**
     * tokenSesion travels as a query parameter, apart from the Authorization header, so it becomes
     * part of the request URL.
     */
    @GET("/Prod/usuario/sesion/validar")
    Call<SesionValidacionResponse> validarSesion(@Header("Authorization") String token,
                                                 @Query("cuenta") String cuenta,
                                                 @Query("tokenSesion") String tokenSesion);

    @POST("/Prod/usuario/sesion/cerrar")
    Call<SesionCierreResponse> cerrarSesion(@Header("Authorization") String token, @Body SesionLoginRequest solicitud);
}
