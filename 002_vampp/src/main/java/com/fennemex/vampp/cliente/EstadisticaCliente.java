/*
 * Single read-only Retrofit endpoint that fetches an Estadistica for a parametro and a zona.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Estadistica;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * Nombre de utilidad: EstadisticaCliente.java
 * Objetivo: Interfaz de la clase Estadistica.
 */
public interface EstadisticaCliente {

    /**
     * Both values are query parameters, and Retrofit omits a null one from the URL.
     */
    @GET("/Prod/estadistica/obtenerParametrosPorZona")
    Call<Estadistica> obtenerParametrosPorZona(@Header("Authorization") String token, @Query("parametro") String parametro,
                                               @Query("zona") Integer zona);

}
