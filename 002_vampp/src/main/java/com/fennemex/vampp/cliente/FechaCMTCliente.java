/*
 * Retrofit endpoints for FechaCMT records kept per finca. They fetch one by id, by finca and date,
 * or the latest one, list dates as Seleccion items, fetch the date of the last record, and delete,
 * create or update one. Dates go out as strings and come back either inside the entity or as a
 * bare Date.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.FechaCMT;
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
 * Nombre de utilidad: FechaCMTCliente.java
 * Objetivo: Interfaz de la clase FechaCMT.
 */
public interface FechaCMTCliente {

    @GET("/Prod/fechaCmt/{id}")
    Call<FechaCMT> obtener(@Header("Authorization") String token, @Path("id") Integer id);

    /**
     * seleccion is forwarded unchanged as a query value.
     */
    @GET("/Prod/fechaCmt/obtenerFechas")
    Call<List<Seleccion>> obtenerFechas(@Header("Authorization") String token, @Query("idFinca") Integer idFinca,
                                        @Query("seleccion") String seleccion);

    @GET("/Prod/fechaCmt/obtenerPorFincaFecha")
    Call<FechaCMT> obtenerPorFincaFecha(@Header("Authorization") String token, @Query("idFinca") Integer idFinca,
                                        @Query("fecha") String fecha);

    /**
     * fechaRegistro goes out as text. The bare Date response is parsed by the converter on the
     * Retrofit instance.
     */
    @GET("/Prod/fechaCmt/obtenerFechaUltimoRegistro")
    Call<Date> obtenerFechaUltimoRegistro(@Header("Authorization") String token, @Query("idFinca") Integer idFinca,
                                          @Query("fechaRegistro") String fechaRegistro);

    /**
     * Takes only the finca, with no date argument.
     */
    @GET("/Prod/fechaCmt/obtenerUltimaFechaCMTPorFinca")
    Call<FechaCMT> obtenerUltimaFechaCMTPorFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    /**
     * This delete answers with an Integer, not a Boolean like the Enfermedad or FechaLeche
     * deletes, so callers must read it as a number.
     */
    @DELETE("/Prod/fechaCmt/eliminar")
    Call<Integer> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

    /**
     * POST creates and PUT updates at the same path.
     */
    @POST("/Prod/fechaCmt/")
    Call<FechaCMT> guardar(@Header("Authorization") String token, @Body FechaCMT fechaCMT);

    @PUT("/Prod/fechaCmt/")
    Call<FechaCMT> actualizar(@Header("Authorization") String token, @Body FechaCMT fechaCMT);
}
