/*
 * A single Retrofit call that fetches the current Version from the server, sending the given
 * Authorization value.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Version;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface VersionCliente {
    @GET("/Prod/version/obtenerActual")
    Call<Version> obtenerActual(@Header(value = "Authorization") String authHeader);
}
