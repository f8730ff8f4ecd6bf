/*
 * Declares two Retrofit GET calls under /Prod/macho, each scoped to one farm through the idFinca
 * query parameter.
 */
package com.fennemex.vampp.cliente;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface MachoCliente 
{
    /**
     * The leading slash resolves against the host root, dropping any path in the base URL.
     */
    @GET("/Prod/macho/primerDisponible")
    Call<Integer> primerDisponible(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    @GET("/Prod/macho/existeNombre")
    Call<Boolean> existeNombre(@Header("Authorization") String token, @Query("nombre") String nombre, @Query("idFinca") Integer idFinca);    
}
