/*
 * Retrofit endpoints for FechaClasificacionLineal records of a finca, some also keyed by raza.
 * They fetch a record by id, by finca and date, or by finca, date and raza. They also list dates
 * as Seleccion items, fetch the previous date, and delete, create or update a record. Every call
 * carries the Authorization header and returns a Call that is not yet sent.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.FechaClasificacionLineal;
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
 * Nombre de utilidad: FechaClasificacionLinealCliente.java
 * Objetivo: Interfaz de la clase FechaClasificacionLineal.
 */
public interface FechaClasificacionLinealCliente {

    @GET("/Prod/fechaClasificacionLineal/{id}")
    Call<FechaClasificacionLineal> obtener(@Header("Authorization") String token, @Path("id") Integer id);

    /**
     * Retrofit leaves a null raza or seleccion out of the query string rather than sending it
     * empty.
     */
    @GET("/Prod/fechaClasificacionLineal/obtenerFechas")
    Call<List<Seleccion>> obtenerFechas(@Header("Authorization") String token, @Query("idFinca") Integer idFinca,
                                        @Query("raza") String raza, @Query("seleccion") String seleccion);

    /**
     * Sends finca and date without raza. obtenerPorFechaRaza sends raza as well.
     */
    @GET("/Prod/fechaClasificacionLineal/obtenerPorFincaFecha")
    Call<FechaClasificacionLineal> obtenerPorFincaFecha(@Header("Authorization") String token, @Query("idFinca") Integer idFinca,
                                                        @Query("fecha") String fecha);

    /**
     * Returns a bare Date for the given fecha. The converter configured on the Retrofit instance
     * decides how that Date is parsed.
     */
    @GET("/Prod/fechaClasificacionLineal/obtenerFechaAnterior")
    Call<Date> obtenerFechaAnterior(@Header("Authorization") String token, @Query("idFinca") Integer idFinca,
                                    @Query("fecha") String fecha);

    /**
     * Same lookup as obtenerPorFincaFecha with raza added as a third query value.
     */
    @GET("/Prod/fechaClasificacionLineal/obtenerPorFechaRaza")
    Call<FechaClasificacionLineal> obtenerPorFechaRaza(@Header("Authorization") String token, @Query("idFinca") Integer idFinca,
                                                        @Query("fecha") String fecha, @Query("raza") String raza);

    /**
     * The delete response is an Integer, not a Boolean.
     */
    @DELETE("/Prod/fechaClasificacionLineal/eliminar")
    Call<Integer> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

    /**
     * Create and update share one path, and the HTTP method chooses between them.
     */
    @POST("/Prod/fechaClasificacionLineal/")
    Call<FechaClasificacionLineal> guardar(@Header("Authorization") String token, @Body FechaClasificacionLineal fechaClasificacionLineal);

    @PUT("/Prod/fechaClasificacionLineal/")
    Call<FechaClasificacionLineal> actualizar(@Header("Authorization") String token, @Body FechaClasificacionLineal fechaClasificacionLineal);
}
