/*
 * Requests a target weight as a Long, sending current kilos, racial group and a day count as query
 * parameters.
 */
package com.fennemex.vampp.cliente;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface PesoCurvaCliente {

    @GET("/Prod/pesoCurva/obtenerPesoMeta")
    Call<Long> obtenerPesoMeta(@Header("Authorization") String token, @Query("kilos") Double valorPeso,
                               @Query("grupoRacial") String grupoRacial, @Query("dias") Long dias);
}
