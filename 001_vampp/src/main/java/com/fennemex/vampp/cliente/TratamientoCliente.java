/*
 * Declares a Retrofit service for requests under /Prod/tratamiento, each carrying the caller's
 * Authorization header and returning a Call that the caller must execute or enqueue. Lookups are
 * GETs keyed by animal, farm, product, animal type or treatment type ids passed as query
 * parameters, with dates sent as strings the caller has formatted. Writes use POST to save a
 * Tratamiento and to delete a batch, and DELETE for a single id.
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

    /**
     * A null id cannot fill the {id} path segment, and Retrofit throws an IllegalArgumentException
     * when it builds the request.
     */
    @GET("/Prod/tratamiento/{id}")
    Call<Tratamiento> obtener(@Header("Authorization") String authHeader, @Path("id") Integer id);

    @GET("/Prod/tratamiento/obtenerPorIdAnimal")
    Call<List<Tratamiento>> obtenerPorIdAnimal(
            @Header("Authorization") String authHeader,
            @Query("idAnimal") Integer idAnimal
    );

    @GET("/Prod/tratamiento/obtenerUltimaFechaAnimal")
    Call<Date> obtenerUltimaFechaAnimal(
            @Header("Authorization") String authHeader,
            @Query("idAnimal") Integer idAnimal
    );

    /**
     * All four ids are optional query keys; any passed as null is omitted, so the server receives
     * the request without that key.
     */
    @GET("/Prod/tratamiento/obtenerFechasTratamiento")
    Call<List<Seleccion>> obtenerFechasTratamiento(
            @Header("Authorization") String authHeader,
            @Query("idFinca") Integer idFinca,
            @Query("idTratamientoTipo") Integer idTratamientoTipo,
            @Query("idProducto") Integer idProducto,
            @Query("idTipoAnimal") Integer idTipoAnimal
    );

    /**
     * Decodes a single Tratamiento even though four criteria are sent, so picking one match when
     * several exist is left to the server.
     */
    @GET("/Prod/tratamiento/obtenerPorIdAnimalFechaTipoProducto")
    Call<Tratamiento> obtenerPorIdAnimalFechaTipoProducto(
            @Header("Authorization") String authHeader,
            @Query("idAnimal") Integer idAnimal,
            @Query("fecha") String fecha,
            @Query("idTratamientoTipo") Integer idTratamientoTipo,
            @Query("idProducto") Integer idProducto
    );

    /**
     * Keyed by one animal id and a date string, yet it decodes a list of
     * TratamientosLactanteModelo.
     */
    @GET("/Prod/tratamiento/obtenerVacasConTratamientoAFecha")
    Call<List<TratamientosLactanteModelo>> obtenerVacasConTratamientoAFecha(
            @Header("Authorization") String authHeader,
            @Query("idAnimal") Integer idAnimal,
            @Query("fecha") String fecha
    );

    /**
     * The Integer count is decoded from the response body by the configured converter.
     */
    @GET("/Prod/tratamiento/contarUsoProducto")
    Call<Integer> contarUsoProducto(
            @Header("Authorization") String authHeader,
            @Query("idProducto") Integer idProducto
    );

    @GET("/Prod/tratamiento/obtenerAnimalesTratamientoFecha")
    Call<List<AplicacionVacunasAnimalesModelo>> obtenerAnimalesTratamientoFecha(
            @Header("Authorization") String authHeader,
            @Query("idTratamientoTipo") Integer idTratamientoTipo,
            @Query("idProducto") Integer idProducto,
            @Query("idTipoAnimal") Integer idTipoAnimal,
            @Query("fecha") String fecha
    );

    @GET("/Prod/tratamiento/obtenerTratamientosAnimal")
    Call<List<TratamientoModelo>> obtenerTratamientosAnimal(
            @Header("Authorization") String authHeader,
            @Query("idAnimal") Integer idAnimal
    );

    @GET("/Prod/tratamiento/consultarTratamientoActual")
    Call<List<TratamientoModelo>> consultarTratamientoActual(
            @Header("Authorization") String authHeader,
            @Query("idFinca") Integer idFinca,
            @Query("tipoTratamiento") Integer tipoTratamiento,
            @Query("salidas") Boolean salidas
    );

    /**
     * Batch deletion uses POST because the ids travel as a list in the request body, serialized by
     * the converter. An empty list still sends a request, and the Integer result comes from the
     * response body.
     */
    @POST("/Prod/tratamiento/eliminarFechaTratamiento")
    Call<Integer> eliminarFechaTratamiento(
            @Header("Authorization") String authHeader,
            @Body List<Integer> idsTratamiento
    );

    /**
     * Single deletion puts the id in the query string and decodes a Boolean, whereas batch
     * deletion uses a body and decodes an Integer.
     */
    @DELETE("/Prod/tratamiento/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String authHeader, @Query("id") Integer id);

    @POST("/Prod/tratamiento/")
    Call<Tratamiento> guardar(@Header("Authorization") String authHeader, @Body Tratamiento tratamiento);
}
