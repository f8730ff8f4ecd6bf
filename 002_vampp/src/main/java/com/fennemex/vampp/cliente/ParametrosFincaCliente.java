/*
 * Declares Retrofit calls for per-farm parameter records under /Prod/parametrosFinca. They list
 * records by farm or by farm and date, look one up by name, delete all records for a farm, and
 * create or update one.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.ParametrosFinca;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface ParametrosFincaCliente 
{

    @GET("/Prod/parametrosFinca/obtenerPorFinca")
    Call<List<ParametrosFinca>> obtenerPorFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    /**
     * The date goes as a plain String query value, so its format is fixed by the caller.
     */
    @GET("/Prod/parametrosFinca/obtenerPorFincaFecha")
    Call<List<ParametrosFinca>> obtenerPorFincaFecha(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fecha") String fecha);

    @GET("/Prod/parametrosFinca/obtenerPorNombre")
    Call<ParametrosFinca> obtenerPorNombre(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("nombre") String nombre);

    /**
     * Deletes by idFinca alone and answers with an Integer, not a per-record Boolean.
     */
    @DELETE("/Prod/parametrosFinca/eliminarParametros")
     Call<Integer> eliminarParametros(@Header("Authorization") String token,  @Query("idFinca") Integer idFinca);    
    
    /**
     * POST creates and PUT updates on the same trailing-slash path; each returns the
     * ParametrosFinca read from the response.
     */
    @POST("/Prod/parametrosFinca/")
    Call<ParametrosFinca> guardar(@Header("Authorization") String token, @Body ParametrosFinca parametrosFinca);
    
    @PUT("/Prod/parametrosFinca/")
    Call<ParametrosFinca> actualizar(@Header("Authorization") String token, @Body ParametrosFinca parametrosFinca);   
    
}
