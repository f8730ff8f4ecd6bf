/*
 * Declares two GET endpoints under /Prod/perimetroToraxico that convert between centimetres and
 * kilos for the value sent as raza; each sends the token as the Authorization header and returns
 * an unexecuted Call.
 */
package com.fennemex.vampp.cliente;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface PerimetroToraxicoCliente {

    @GET("/Prod/perimetroToraxico/obtenerPesoKilos")
    Call<Double> obtenerPesoKilos(@Header("Authorization") String token, @Query("raza") String tipoRaza, @Query("centimetros") Integer centimetros);

    @GET("/Prod/perimetroToraxico/obtenerCentimetros")
    Call<Integer> obtenerCentimetros(@Header("Authorization") String token, @Query("raza") String tipoRaza, @Query("kilos") Double kilos);
}
