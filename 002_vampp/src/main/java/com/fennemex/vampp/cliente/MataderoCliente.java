/*
 * Declares Retrofit calls under /Prod/matadero to list records for one idFechaMatadero, delete one
 * by id, and create or update one from a Matadero body.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Matadero;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface MataderoCliente 
{
    @GET("/Prod/matadero/obtenerPorIdFechaMatadero")
    Call<List<Matadero>> obtenerPorIdFechaMatadero(@Header("Authorization") String token, @Query("idFechaMatadero") Integer idFechaMatadero);

    @DELETE("/Prod/matadero/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id); 

    /**
     * Create and update target the same path, and only the HTTP method differs; each returns the
     * Matadero read from the response body.
     */
    @POST("/Prod/matadero/")
    Call<Matadero> guardar(@Header("Authorization") String token, @Body Matadero matadero);  
    
    @PUT("/Prod/matadero/")
    Call<Matadero> actualizar(@Header("Authorization") String token, @Body Matadero matadero);      
}
