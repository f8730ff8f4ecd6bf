/*
 * Retrofit calls for Tratamiento records: save one, read them by id, animal, farm or date, count
 * product use and delete them. Each method returns an unsent Call; nothing reaches the server
 * until the caller runs execute or enqueue, and each Call can run only once. Every method takes
 * the Authorization header value first. All paths start with a slash, so Retrofit resolves them
 * from the host root rather than from any path in the base URL.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Tratamiento;
import com.fennemex.vampp.modelo.AplicacionVacunasAnimalesModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.TratamientoModelo;
import com.fennemex.vampp.modelo.TratamientosLactanteModelo;

import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TratamientoCliente {
    @POST("/Prod/tratamiento/")
    Call<Tratamiento> guardar(@Header("Authorization") String authHeader, @Body Tratamiento tratamiento);

    /**
     * Retrofit leaves any filter passed as null out of the query string, so the server sees only
     * the filters that are set.
     */
    @GET("/Prod/tratamiento/obtenerFechasTratamiento")
    Call<List<Seleccion>> obtenerFechasTratamiento(@Header("Authorization") String authHeader,@Query("idFinca") Integer idFinca, @Query("idTratamientoTipo") Integer idTratamientoTipo, @Query("idProducto") Integer idProducto, @Query("idTipoAnimal") Integer idTipoAnimal);

    @GET("/Prod/tratamiento/obtenerPorIdAnimal")
    Call<List<Tratamiento>> obtenerPorIdAnimal(@Header("Authorization") String authHeader, @Query("idAnimal") Integer idAnimal);

    @GET("/Prod/tratamiento/obtenerUltimaFechaAnimal")
    Call<Date> obtenerUltimaFechaAnimal(@Header("Authorization") String authHeader, @Query("idAnimal") Integer idAnimal);

    /**
     * The date goes out exactly as the caller formats the string, with no conversion here, so
     * caller and server must agree on that format.
     */
    @GET("/Prod/tratamiento/obtenerPorIdAnimalFechaTipoProducto")
    Call<Tratamiento> obtenerPorIdAnimalFechaTipoProducto(@Header("Authorization") String authHeader, @Query("idAnimal") Integer idAnimal, @Query("fecha") String fecha, @Query("idTratamientoTipo") Integer idTratamientoTipo, @Query("idProducto") Integer idProducto);

    @GET("/Prod/tratamiento/obtenerVacasConTratamientoAFecha")
    Call<List<TratamientosLactanteModelo>> obtenerVacasConTratamientoAFecha(@Header("Authorization") String authHeader, @Query("idAnimal") Integer idAnimal, @Query("fecha") String fecha);

    @GET("/Prod/tratamiento/contarUsoProducto")
    Call<Integer> contarUsoProducto(@Header("Authorization") String authHeader, @Query("idProducto") Integer idProducto);

    @GET("/Prod/tratamiento/obtenerTratamientosAnimal")
    Call<List<TratamientoModelo>> obtenerTratamientosAnimal(@Header("Authorization") String authHeader, @Query("idAnimal") Integer idAnimal);

    @GET("/Prod/tratamiento/obtenerAnimalesTratamientoFecha")
    Call<List<AplicacionVacunasAnimalesModelo>> obtenerAnimalesTratamientoFecha(@Header("Authorization") String authHeader, @Query("idTratamientoTipo") Integer idTratamientoTipo, @Query("idProducto") Integer idProducto, @Query("idTipoAnimal") Integer idTipoAnimal, @Query("fecha") String fecha);

    /**
     * POST carries the list of animal ids as the request body, serialized by the converter the
     * Retrofit instance was built with; Retrofit rejects a null list before sending.
     */
    @POST("/Prod/tratamiento/eliminarFechaTratamiento")
    Call<Integer> eliminarFechaTratamiento(@Header("Authorization") String authHeader, @Body List<Integer> idsAnimal);

    @DELETE("/Prod/tratamiento/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String authHeader, @Query("id") Integer id);

    /**
     * The id fills the {id} segment, and Retrofit throws IllegalArgumentException for a null id
     * instead of sending the request.
     */
    @GET("/Prod/tratamiento/{id}")
    Call<Tratamiento> obtener(@Header("Authorization") String authHeader, @Path("id") Integer id);
}
