/*
 * Declares three Retrofit GET lookups under /Prod/madreExtranjera, each yielding one
 * MadreExtranjera: by path id, by code, or by registry value.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.MadreExtranjera;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MadreExtranjeraCliente 
{
    /**
     * The id fills a path segment, so a null id makes Retrofit throw IllegalArgumentException when
     * the request is built.
     */
    @GET("/Prod/madreExtranjera/{id}")
    Call<MadreExtranjera> obtener(@Header("Authorization") String token, @Path("id") Integer id);

    @GET("/Prod/madreExtranjera/obtenerPorCodigo")
    Call<MadreExtranjera> obtenerPorCodigo(@Header("Authorization") String token, @Query("codigo") String codigo);

    @GET("/Prod/madreExtranjera/obtenerPorRegistro")
    Call<MadreExtranjera> obtenerPorRegistro(@Header("Authorization") String token, @Query("registro") String registro);
}
