package com.fennemex.vampp.cliente;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Nombre de utilidad: ErrorCliente.java
 * Objetivo: Interfaz de la clase Error.
 */

public interface ErrorCliente {

    /**
     * The fully qualified name avoids a clash with java.lang.Error, which Java imports implicitly.
     */
    @POST("/Prod/error/")
    Call<com.fennemex.vampp.entidad.Error> guardar(@Header("Authorization") String token, @Body com.fennemex.vampp.entidad.Error error);

}
