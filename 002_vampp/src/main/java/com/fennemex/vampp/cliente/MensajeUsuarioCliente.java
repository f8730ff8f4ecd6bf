package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.MensajeUsuario;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Retrofit interface for the messages a user has already seen.
 */
public interface MensajeUsuarioCliente {

    /**
     * Posts one record of a message the user has seen; the response body is read as a
     * MensajeUsuario.
     */
    @POST("/Prod/mensajeUsuario/")
    Call<MensajeUsuario> guardar(@Header("Authorization") String token, @Body MensajeUsuario mensajeUsuario);

}
