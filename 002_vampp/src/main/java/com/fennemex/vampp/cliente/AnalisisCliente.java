/*
 * Declares the Retrofit calls for analisis records, queried by animal id and by a group number
 * within a farm. Besides the list by animal, there are calls to assign, count, list and check an
 * animal's groups with a filter, a bulk removal by animal ids, and delete, create and update. Each
 * method returns a Call that does nothing until executed.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Analisis;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface AnalisisCliente {
    @GET("/Prod/analisis/obtenerPorIdAnimal")
    Call<List<Analisis>> obtenerPorIdAnimal(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal);
    /**
     * Although this call is a GET, it is named as an assignment, and the numero and idAnimal
     * values are carried only in the query string.
     */
    @GET("/Prod/analisis/asignarAnimalAGrupo")
    Call<Boolean> asignarAnimalAGrupo(@Header("Authorization") String token, @Query("numero") Integer numero, @Query("idAnimal") Integer idAnimal);
    @GET("/Prod/analisis/contarUsoGrupo")
    Call<Integer> contarUsoGrupo(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("numero") Integer numero);
    @GET("/Prod/analisis/obtenerAnimalesGrupo")
    Call<List<Analisis>> obtenerAnimalesGrupo(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("numero") Integer numero);
    @GET("/Prod/analisis/consultarGruposVaca")
    Call<Boolean> consultarGruposVaca(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal, @Query("filtroConsulta") String filtroConsulta);
    // DELETE con cuerpo: @DELETE no admite @Body
    @HTTP(method = "DELETE", path = "/Prod/analisis/eliminarAnimalesGrupo", hasBody = true)
    Call<Integer> eliminarAnimalesGrupo(@Header("Authorization") String token, @Body List<Integer> idAnimales);
    @DELETE("/Prod/analisis/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);
    @POST("/Prod/analisis/")
    Call<Analisis> guardar(@Header("Authorization") String token, @Body Analisis modelo);
    @PUT("/Prod/analisis/")
    Call<Analisis> actualizar(@Header("Authorization") String token, @Body Analisis modelo);
}
