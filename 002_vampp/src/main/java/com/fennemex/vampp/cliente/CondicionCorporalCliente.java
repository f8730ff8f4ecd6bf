/*
 * Declares the Retrofit calls for the /Prod/condicionCorporal resource: lookups by path id, by
 * idAnimal, by idAnimal with a date and by idFinca with a date, plus create, update, date-change
 * and delete requests. Dates are sent as query strings built by the caller. The reply of
 * obtenerUltimaFechaAnimal is parsed into a Date by the configured converter. Each Call sends
 * nothing until it is executed or enqueued, and it runs only once.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.CondicionCorporal;
import com.fennemex.vampp.modelo.CondicionCorporalModelo;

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

public interface CondicionCorporalCliente {

    @GET("/Prod/condicionCorporal/{id}")
    Call<CondicionCorporal> obtener(@Header("Authorization") String cabecera, @Path("id") Integer id);

    /**
     * obtenerPorIdAnimal and obtenerPorAnimal take the same idAnimal query but hit different
     * endpoints, so they are not interchangeable even though both return a list.
     */
    @GET("/Prod/condicionCorporal/obtenerPorIdAnimal")
    Call<List<CondicionCorporal>> obtenerPorIdAnimal(@Header("Authorization") String cabecera, @Query("idAnimal") Integer idAnimal);

    @GET("/Prod/condicionCorporal/obtenerPorAnimal")
    Call<List<CondicionCorporal>> obtenerPorAnimal(@Header("Authorization") String cabecera, @Query("idAnimal") Integer idAnimal);

    @GET("/Prod/condicionCorporal/obtenerPorAnimalFecha")
    Call<CondicionCorporal> obtenerPorAnimalFecha(@Header("Authorization") String cabecera, @Query("idAnimal") Integer idAnimal, @Query("fecha") String fecha);

    @GET("/Prod/condicionCorporal/obtenerAnimalesRegistrados")
    Call<List<Animal>> obtenerAnimalesRegistrados(@Header("Authorization") String cabecera, @Query("idFinca") Integer idFinca, @Query("fechaRegistro") String fechaRegistro);

    @GET("/Prod/condicionCorporal/obtenerCondicionAnterior")
    Call<CondicionCorporalModelo> obtenerCondicionAnterior(@Header("Authorization") String cabecera, @Query("idAnimal") Integer idAnimal, @Query("fecha") String fecha);

    @GET("/Prod/condicionCorporal/obtenerPorFecha")
    Call<List<CondicionCorporalModelo>> obtenerPorFecha(@Header("Authorization") String cabecera, @Query("idFinca") Integer idFinca, @Query("fecha") String fecha);

    /**
     * salidas is a Boolean query value sent as true or false. Passing null omits it from the URL.
     */
    @GET("/Prod/condicionCorporal/consultarCondicionCorporalActual")
    Call<List<CondicionCorporal>> consultarCondicionCorporalActual(@Header("Authorization") String cabecera, @Query("idFinca") Integer idFinca, @Query("salidas") Boolean salidas);

    /**
     * All four filters are query parameters. With tipoGrupoLote true and filtroConsulta null, the
     * URL carries only idFinca, fecha and tipoGrupoLote=true.
     */
    @GET("/Prod/condicionCorporal/consultarPorFecha")
    Call<List<CondicionCorporalModelo>> consultarPorFecha(@Header("Authorization") String cabecera, @Query("idFinca") Integer idFinca, @Query("fecha") String fecha, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta);

    @GET("/Prod/condicionCorporal/obtenerUltimaFechaAnimal")
    Call<Date> obtenerUltimaFechaAnimal(@Header("Authorization") String cabecera, @Query("idAnimal") Integer idAnimal);

    @POST("/Prod/condicionCorporal/")
    Call<CondicionCorporal> guardar(@Header("Authorization") String cabecera, @Body CondicionCorporal entidad);

    @PUT("/Prod/condicionCorporal/")
    Call<CondicionCorporal> actualizar(@Header("Authorization") String cabecera, @Body CondicionCorporal entidad);

    /**
     * Both dates go in the query string and the ids go as the PUT body. The Integer reply is read
     * from the response body.
     */
    @PUT("/Prod/condicionCorporal/cambiarFecha")
    Call<Integer> cambiarFecha(@Header("Authorization") String cabecera, @Query("fecha") String fecha, @Query("nuevaFecha") String nuevaFecha, @Body List<Integer> ids);

    @DELETE("/Prod/condicionCorporal/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String cabecera, @Query("id") Integer id);

    @DELETE("/Prod/condicionCorporal/eliminarFechaCondicionCorporal")
    Call<Integer> eliminarFechaCondicionCorporal(@Header("Authorization") String cabecera, @Query("idFinca") Integer idFinca, @Query("fecha") String fecha);
}
