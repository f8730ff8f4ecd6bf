/*
 * Fetches the pending messages of a user, sending the token in the Authorization header.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Mensaje;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * Retrofit interface for the messages shown to a user.
 */
public interface MensajeCliente {

    /**
     * The user id and the running version go as query parameters; the reply body is read as a
     * list.
     */
    @GET("/Prod/mensaje/obtenerPendientes")
    Call<List<Mensaje>> obtenerPendientes(@Header("Authorization") String token, @Query("idUsuario") Integer idUsuario, @Query("versionActual") String versionActual);

}
