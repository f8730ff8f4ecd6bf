/*
 * Declares one Retrofit call that fetches the whole AlimentoEstandar list, sending only the
 * Authorization header.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.AlimentoEstandar;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface AlimentoEstandarCliente {
    @GET("/Prod/alimentoEstandar/obtenerTodos")
    Call<List<AlimentoEstandar>> obtenerTodos(@Header("Authorization") String token);
}
