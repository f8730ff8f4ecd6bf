/*
 * Retrofit endpoints for Botones under /Prod/botones; every call sends the token in the
 * Authorization header.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Botones;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BotonesCliente {
    /**
     * Looks a record up by the pair boton and idUsuario, both sent as query parameters.
     */
    @GET("/Prod/botones/obtener")
    Call<Botones> obtener(@Header("Authorization") String token, @Query("boton") Integer boton, @Query("idUsuario") Integer idUsuario);

    /**
     * Unlike the other clients' eliminar, the id is a path segment and the response is parsed as a
     * Botones rather than a Boolean.
     */
    @DELETE("/Prod/botones/{id}")
    Call<Botones> eliminarBoton(@Header("Authorization") String token, @Path("id") Integer id);

    @POST("/Prod/botones/")
    Call<Botones> guardarBotones(@Header("Authorization") String token, @Body Botones guardarBoton);

    @PUT("/Prod/botones/")
    Call<Botones> actualizar(@Header("Authorization") String token, @Body Botones elemento);
}
