/*
 * Declares the Retrofit endpoints under /Prod/celSomaticas for somatic-cell records: reads per
 * animal, per farm date and per period, plus save, update, single delete and bulk date change or
 * delete for a list of record ids. Each method returns an unsent Call carrying the caller's
 * Authorization header, and null query values are omitted from the request.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.CelSomaticas;
import com.fennemex.vampp.modelo.AnalisisSomaticasCMTModelo;
import com.fennemex.vampp.modelo.PesasLecheFechaModelo;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface CelSomaticasCliente {
    @GET("/Prod/celSomaticas/obtenerPorIdAnimal")
    Call<List<CelSomaticas>> obtenerPorIdAnimal(@Header("Authorization") String authorization, @Query("idAnimal") Integer idAnimal);

    @GET("/Prod/celSomaticas/obtenerPorIdAnimalFecha")
    Call<CelSomaticas> obtenerPorAnimalFecha(@Header("Authorization") String authorization, @Query("idAnimal") Integer idAnimal, @Query("fecha") String fecha);

    /**
     * fechaEvento is sent under the key "fechaParto" and fechaActual under "fechaFin", so the Java
     * names do not match the wire keys.
     */
    @GET("/Prod/celSomaticas/obtenerUltimoRegistroPorIdAnimalAFecha")
    Call<CelSomaticas> obtenerUltimoRegistroPorIdAnimalAFecha(@Header("Authorization") String authorization, @Query("idAnimal") Integer idAnimal, @Query("fechaParto") String fechaEvento, @Query("fechaFin") String fechaActual);

    /**
     * The limit argument max goes out as "maximo".
     */
    @GET("/Prod/celSomaticas/obtenerFechasFinca")
    Call<List<Seleccion>> obtenerFechasFinca(@Header("Authorization") String authorization, @Query("idFinca") Integer finca, @Query("maximo") Integer max);

    @GET("/Prod/celSomaticas/obtenerFechaFinca")
    Call<List<PesasLecheFechaModelo>> obtenerFechaFinca(@Header("Authorization") String authorization, @Query("idFinca") Integer finca, @Query("fecha") String fecha);

    @GET("/Prod/celSomaticas/obtenerPeriodoFinca")
    Call<List<AnalisisSomaticasCMTModelo>> obtenerPeriodoFinca(@Header("Authorization") String authorization, @Query("idFinca") Integer finca, @Query("fechaInicial") String fechaInicial, @Query("fechaFinal") String fechaFinal, @Query("fechaLeche") String fechaLeche, @Query("fechaActual") String fechaActual, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsultar);

    @POST("/Prod/celSomaticas/")
    Call<CelSomaticas> guardar(@Header("Authorization") String authorization, @Body CelSomaticas celSomaticas);

    /**
     * This POST combines a query date with a body holding the record ids, and the reply is read as
     * an Integer.
     */
    @POST("/Prod/celSomaticas/eliminarFecha")
    Call<Integer> eliminarFecha(@Header("Authorization") String authorization, @Query("fecha") String fecha, @Body List<Integer> idCelSomaticas);

    @PUT("/Prod/celSomaticas/")
    Call<CelSomaticas> actualizar(@Header("Authorization") String authorization, @Body CelSomaticas celSomaticas);

    /**
     * fechaAnterior is sent as "fecha" and fechaNueva as "nuevaFecha"; the ids to move travel in
     * the PUT body.
     */
    @PUT("/Prod/celSomaticas/cambiarFecha")
    Call<Integer> cambiarFecha(@Header("Authorization") String authorization, @Query("fecha") String fechaAnterior, @Query("nuevaFecha") String fechaNueva, @Body List<Integer> idCelSomaticas);

    @DELETE("/Prod/celSomaticas/eliminar")
    Call<Integer> eliminar(@Header("Authorization") String authorization, @Query("id") Integer idCelSomaticas);
}
