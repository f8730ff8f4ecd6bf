/*
 * Read-only Retrofit calls for ZonaVida: a selection list of all zones, or one zone found either
 * by id in the path or by its number as a query parameter.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.ZonaVida;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ZonaVidaCliente {
    @GET("/Prod/zonaVida/obtenerZonasVida")
    Call<List<Seleccion>> obtenerZonasVida(@Header(value = "Authorization") String authHeader);

    @GET("/Prod/zonaVida/{id}")
    Call<ZonaVida> obtener(@Header(value = "Authorization") String authHeader, @Path("id") Integer id);

    @GET("/Prod/zonaVida/obtenerPorNumero")
    Call<ZonaVida> obtenerPorNumero(@Header(value = "Authorization") String authHeader, @Query("numero") Integer numero);
}
