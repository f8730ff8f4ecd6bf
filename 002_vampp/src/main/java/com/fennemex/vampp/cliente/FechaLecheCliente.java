/*
 * Retrofit endpoints for FechaLeche records of a finca. They fetch by id, by finca and date, or
 * the latest one, list every record or the last two, and list dates as Seleccion items. They also
 * fetch a Double average for a date, and delete, create or update a record. Every call needs the
 * Authorization header value.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.FechaLeche;
import com.fennemex.vampp.modelo.Seleccion;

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

/**
 * Nombre de utilidad: FechaLecheCliente.java
 * Objetivo: Interfaz de la clase FechaLeche.
 */
public interface FechaLecheCliente {

    @GET("/Prod/fechaLeche/{id}")
    Call<FechaLeche> obtener(@Header("Authorization") String token, @Path("id") Integer id);

    /**
     * maximo is an Integer forwarded as a query value, and Retrofit omits it when null.
     */
    @GET("/Prod/fechaLeche/obtenerFechas")
    Call<List<Seleccion>> obtenerFechas(@Header("Authorization") String token, @Query("idFinca") Integer idFinca,
                                        @Query("maximo") Integer maximo);

    /**
     * Returns full entities for the finca, whereas obtenerFechas returns Seleccion items.
     */
    @GET("/Prod/fechaLeche/obtenerPorFinca")
    Call<List<FechaLeche>> obtenerPorFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    @GET("/Prod/fechaLeche/obtenerPorFincaFecha")
    Call<FechaLeche> obtenerPorFincaFecha(@Header("Authorization") String token, @Query("idFinca") Integer idFinca,
                                          @Query("fecha") String fecha);

    @GET("/Prod/fechaLeche/obtenerUltimaFechaLechePorFinca")
    Call<FechaLeche> obtenerUltimaFechaLechePorFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    /**
     * Returns a List, so its length is whatever the server sends. Check the size before reading
     * two elements.
     */
    @GET("/Prod/fechaLeche/obtenerUltimasDosFechas")
    Call<List<FechaLeche>> obtenerUltimasDosFechas(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    /**
     * Answers with a single Double. razaGrande is sent as an Integer, not a Boolean.
     */
    @GET("/Prod/fechaLeche/obtenerPDCPromedio")
    Call<Double> obtenerPDCPromedio(@Header("Authorization") String token, @Query("idFinca") Integer idFinca,
                                    @Query("fecha") String fecha, @Query("razaGrande") Integer razaGrande);

    /**
     * This delete returns a Boolean, unlike the Integer returned by the FechaCMT and
     * FechaCondicionCorporal deletes.
     */
    @DELETE("/Prod/fechaLeche/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

    /**
     * Create and update share this path and differ only by HTTP method.
     */
    @POST("/Prod/fechaLeche/")
    Call<FechaLeche> guardar(@Header("Authorization") String token, @Body FechaLeche fechaLeche);

    @PUT("/Prod/fechaLeche/")
    Call<FechaLeche> actualizar(@Header("Authorization") String token, @Body FechaLeche fechaLeche);
}
