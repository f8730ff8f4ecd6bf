/*
 * Retrofit endpoints for FechaCondicionCorporal records kept per finca. They fetch one by id, by
 * finca and date, or the latest one, list dates as Seleccion items, fetch the date of the last
 * record, and delete, create or update one. Dates are sent as caller-formatted strings.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.FechaCondicionCorporal;
import com.fennemex.vampp.modelo.Seleccion;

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

/**
 * Nombre de utilidad: FechaCondicionCorporalCliente.java
 * Objetivo: Interfaz de la clase FechaCondicionCorporal.
 */
public interface FechaCondicionCorporalCliente {

    @GET("/Prod/fechaCondicionCorporal/{id}")
    Call<FechaCondicionCorporal> obtener(@Header("Authorization") String token, @Path("id") Integer id);

    /**
     * seleccion is forwarded unchanged, and a null value drops it from the query.
     */
    @GET("/Prod/fechaCondicionCorporal/obtenerFechas")
    Call<List<Seleccion>> obtenerFechas(@Header("Authorization") String token, @Query("idFinca") Integer idFinca,
                                        @Query("seleccion") String seleccion);

    /**
     * The path segment is obtenerPorFincaYFecha, unlike the obtenerPorFincaFecha used by the
     * FechaCMT and FechaLeche clients, so the URL must stay exactly as written.
     */
    @GET("/Prod/fechaCondicionCorporal/obtenerPorFincaYFecha")
    Call<FechaCondicionCorporal> obtenerPorFincaYFecha(@Header("Authorization") String token, @Query("idFinca") Integer idFinca,
                                          @Query("fecha") String fecha);

    /**
     * fechaRegistro goes out as text. The bare Date response depends on the converter set on the
     * Retrofit instance.
     */
    @GET("/Prod/fechaCondicionCorporal/obtenerFechaUltimoRegistro")
    Call<Date> obtenerFechaUltimoRegistro(@Header("Authorization") String token, @Query("idFinca") Integer idFinca,
                                          @Query("fechaRegistro") String fechaRegistro);

    /**
     * Takes only the finca and returns a whole entity, not just its date.
     */
    @GET("/Prod/fechaCondicionCorporal/obtenerUltimaFechaCondicionCorporalPorFinca")
    Call<FechaCondicionCorporal> obtenerUltimaFechaCondicionCorporalPorFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    /**
     * This delete returns an Integer rather than a Boolean.
     */
    @DELETE("/Prod/fechaCondicionCorporal/eliminar")
    Call<Integer> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

    /**
     * POST creates and PUT updates at the same path, and Retrofit refuses a null body.
     */
    @POST("/Prod/fechaCondicionCorporal/")
    Call<FechaCondicionCorporal> guardar(@Header("Authorization") String token, @Body FechaCondicionCorporal fechaCondicionCorporal);

    @PUT("/Prod/fechaCondicionCorporal/")
    Call<FechaCondicionCorporal> actualizar(@Header("Authorization") String token, @Body FechaCondicionCorporal fechaCondicionCorporal);
}
