/*
 * Retrofit calls that read Razas data. One lists Seleccion items with no filter, the other fetches
 * a single Razas whose codigo is sent as a query parameter.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Razas;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface RazasCliente {

    @GET("/Prod/razas/obtenerRazas")
    Call<List<Seleccion>> obtenerRazas(@Header("Authorization") String token);

    @GET("/Prod/razas/obtenerPorCodigo")
    Call<Razas> obtenerPorCodigo(@Header("Authorization") String token, @Query("codigo") String codigo);
}
