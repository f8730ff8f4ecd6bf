/*
 * Declares the Retrofit calls for the /Prod/clasificacionLineal resource, keyed by animal id, by
 * idFinca and by idFecha. Reads return entity rows, ClasificacionLinealModelo rows or a list of
 * Date. Writes send a ClasificacionLineal body, with POST to create and PUT to update. Every
 * method builds a single-use Call that carries the caller's Authorization header.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.ClasificacionLineal;
import com.fennemex.vampp.modelo.ClasificacionLinealModelo;

import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ClasificacionLinealCliente {

    /**
     * Although it targets a single {id}, the response is parsed as a list. A null id makes
     * Retrofit reject the call, because path values can't be null.
     */
    @GET("/Prod/clasificacionLineal/{id}")
    Call<List<ClasificacionLineal>> obtener(@Header("Authorization") String cabecera, @Path("id") Integer id);

    @GET("/Prod/clasificacionLineal/obtenerPorIdAnimal")
    Call<List<ClasificacionLineal>> obtenerPorIdAnimal(@Header("Authorization") String cabecera, @Query("idAnimal") Integer idAnimal);

    @GET("/Prod/clasificacionLineal/obtenerClasificacionesAnimal")
    Call<List<ClasificacionLinealModelo>> obtenerClasificacionesAnimal(@Header("Authorization") String cabecera, @Query("idAnimal") Integer idAnimal, @Query("raza") String raza);

    @GET("/Prod/clasificacionLineal/obtenerPorIdAnimalFecha")
    Call<ClasificacionLineal> obtenerPorIdAnimalFecha(@Header("Authorization") String cabecera, @Query("idAnimal") Integer idAnimal, @Query("idFecha") Integer idFecha);

    @GET("/Prod/clasificacionLineal/obtenerClasificacionFecha")
    Call<List<ClasificacionLinealModelo>> obtenerClasificacionFecha(@Header("Authorization") String cabecera, @Query("idFinca") Integer idFinca, @Query("idFecha") Integer idFecha);

    /**
     * The Date elements are produced by the converter configured on the Retrofit instance, so the
     * server's date format must match what that converter parses.
     */
    @GET("/Prod/clasificacionLineal/obtenerUltimaFechaPorAnimal")
    Call<List<Date>> obtenerUltimaFechaPorAnimal(@Header("Authorization") String cabecera, @Query("idAnimal") Integer idAnimal);

    @POST("/Prod/clasificacionLineal/")
    Call<ClasificacionLineal> guardar(@Header("Authorization") String cabecera, @Body ClasificacionLineal entidad);

    @PUT("/Prod/clasificacionLineal/")
    Call<ClasificacionLineal> actualizar(@Header("Authorization") String cabecera, @Body ClasificacionLineal entidad);

    @DELETE("/Prod/clasificacionLineal/eliminar")
    Call<Integer> eliminar(@Header("Authorization") String cabecera, @Query("id") Integer id);

    @DELETE("/Prod/clasificacionLineal/eliminarFechaClasificacion")
    Call<Integer> eliminarFechaClasificacion(@Header("Authorization") String cabecera, @Query("idFecha") Integer idFecha);
}
