/*
 * Read-only Retrofit lookups that each return a single EspecieParametros. The lookup key is codigo
 * together with an especie, with a tipoParametro plus especie, or with a finca id. Every argument
 * travels as a query parameter.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.EspecieParametros;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * Nombre de utilidad: EspecieParametrosCliente.java
 * Objetivo: Interfaz de la clase EspecieParametros.
 */


public interface EspecieParametrosCliente {

    @GET("/Prod/especieParametros/obtenerEspecieCodigo")
    Call<EspecieParametros> obtenerEspecieCodigo(@Header("Authorization") String token, @Query("especie") Integer especie,
                                                 @Query("codigo") String codigo);

    /**
     * Adds tipoParametro to the especie and codigo keys. A null argument is dropped from the query
     * rather than sent empty.
     */
    @GET("/Prod/especieParametros/obtenerTipoEspecieCodigo")
    Call<EspecieParametros> obtenerTipoEspecieCodigo(@Header("Authorization") String token, @Query("tipoParametro") String tipoParametro,
                                                     @Query("especie") Integer especie, @Query("codigo") String codigo);

    /**
     * Keys the lookup by finca instead of especie.
     */
    @GET("/Prod/especieParametros/obtenerFincaCodigo")
    Call<EspecieParametros> obtenerFincaCodigo(@Header("Authorization") String token, @Query("idFinca") Integer idFinca,
                                               @Query("codigo") String codigo);
}
