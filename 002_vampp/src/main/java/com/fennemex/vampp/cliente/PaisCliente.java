/*
 * Declares two Retrofit GET calls under /Prod/pais: one fetches a single Pais by code, and the
 * other lists countries as Seleccion items using only the token.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Pais;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface PaisCliente 
{
    @GET("/Prod/pais/obtenerPorCodigo")
    Call<Pais> obtenerPorCodigo(@Header("Authorization") String token, @Query("codigo") String codigo);

    @GET("/Prod/pais/obtenerPaises")
    Call<List<Seleccion>> obtenerPaises(@Header("Authorization") String token);
}
