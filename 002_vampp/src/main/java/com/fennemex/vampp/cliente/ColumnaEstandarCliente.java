/*
 * Declares one Retrofit GET on /Prod/columnaEstandar that lists ColumnaEstandar rows for an
 * idLista, sending the caller's Authorization header value as given.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.ColumnaEstandar;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface ColumnaEstandarCliente {

    @GET("/Prod/columnaEstandar/obtenerPorIdLista")
    Call<List<ColumnaEstandar>> obtenerPorIdLista(@Header("Authorization") String cabecera, @Query("idLista") Integer idLista);
}
