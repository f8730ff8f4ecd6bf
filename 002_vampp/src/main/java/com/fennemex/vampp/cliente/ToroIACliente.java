/*
 * Declares the Retrofit lookups under /Prod/toroIA: one ToroIA fetched by id or by codigo, and
 * Seleccion lists searched by codigo or nombre, each sending the Authorization header.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.ToroIA;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ToroIACliente {

    @GET("/Prod/toroIA/{id}")
    Call<ToroIA> obtener(@Header("Authorization")String token, @Path("id") Integer id);

    /**
     * Returns one ToroIA for a codigo, while obtenerTorosCodigo returns a list of Seleccion items
     * for the same key.
     */
    @GET("/Prod/toroIA/obtenerPorCodigo")
    Call<ToroIA> obtenerPorCodigo(@Header("Authorization")String token, @Query("codigo") String codigo);

    @GET("/Prod/toroIA/obtenerTorosCodigo")
    Call<List<Seleccion>> obtenerTorosCodigo(@Header("Authorization")String token,@Query("codigo")String codigo);

    @GET("/Prod/toroIA/obtenerTorosNombre")
    Call<List<Seleccion>> obtenerTorosNombre(@Header("Authorization")String token,@Query("nombre")String nombre);


}
