package com.fennemex.vampp.cliente;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * Asks the remote service for a weight in kilos, given a breed and a chest measurement in
 * centimetres.
 */
public interface PerimetroToraxicoCliente {

    @GET("/Prod/perimetroToraxico/obtenerPesoKilos")
    Call<Double> obtenerPesoKilos(@Header("Authorization") String token, @Query("raza") String raza,
                                  @Query("centimetros") Integer centimetros);
}
