/*
 * Declares the HTTP endpoints for weight records under /Prod/pesos, turned into a client by
 * Retrofit. Each method sends the caller's token as the Authorization header and returns an
 * unexecuted Call that must be run with execute or enqueue. Reads go by animal, by farm, or by
 * date range, with dates passed as strings in whatever format the server expects. Writes cover
 * single records through POST, PUT and DELETE, plus two bulk operations that act on every weight
 * of a farm date or on a list of ids.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Pesos;
import com.fennemex.vampp.modelo.AnimalModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosPesosModelo;
import com.fennemex.vampp.modelo.PesoActualModelo;
import com.fennemex.vampp.modelo.PesosModelo;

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

public interface PesosCliente {

    /**
     * A null id makes Retrofit throw when the request is built, because it fills a path segment.
     */
    @GET("/Prod/pesos/{id}")
    Call<Pesos> obtener(@Header("Authorization") String token, @Path("id") Integer idPeso);

    @GET("/Prod/pesos/obtenerPorIdAnimal")
    Call<List<Pesos>> obtenerPorIdAnimal(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal);

    /**
     * tipoRaza goes under the key raza and pesoMeta under kilosMeta; a null value is left out of
     * the URL.
     */
    @GET("/Prod/pesos/obtenerPesosAnimal")
    Call<List<PesosModelo>> obtenerPesosAnimal(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal, @Query("raza") String tipoRaza, @Query("kilosMeta") Double pesoMeta);

    @GET("/Prod/pesos/obtenerPorIdAnimalFecha")
    Call<Pesos> obtenerPorIdAnimalFecha(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal, @Query("fecha") String fecha);

    @GET("/Prod/pesos/obtenerPorIdAnimalOrderFecha")
    Call<List<Pesos>> obtenerPorIdAnimalOrderFecha(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal);

    @GET("/Prod/pesos/obtenerPorIdAnimalEntreFechas")
    Call<List<Pesos>> obtenerPorIdAnimalEntreFechas(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal, @Query("fechaInicio") String fechaInicio, @Query("fechaFin") String fechaFin);

    /**
     * This method and the next take the same animal and date and differ only in the server path.
     */
    @GET("/Prod/pesos/obtenerPesoAnterior")
    Call<PesosModelo> obtenerPesoAnterior(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal, @Query("fecha") String fecha);

    @GET("/Prod/pesos/obtenerPesoActual")
    Call<PesosModelo> obtenerPesoActual(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal, @Query("fecha") String fecha);

    @GET("/Prod/pesos/obtenerAnimalesRegistrados")
    Call<List<Animal>> obtenerAnimalesRegistrados(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaRegistro") String fechaRegistro, @Query("idTipoAnimal") Integer idTipoAnimal);

    @GET("/Prod/pesos/obtenerUltimaFechaRegistrada")
    Call<Date> obtenerUltimaFechaRegistrada(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    /**
     * Seven filters become query parameters; the Java parameter fecha goes under fechaFinca, and
     * any null filter is omitted.
     */
    @GET("/Prod/pesos/consultarAnimalesParaPesaje")
    Call<List<AnimalModelo>> consultarAnimalesParaPesaje(@Header("Authorization") String token, @Query("fechaRegistro") String fechaRegistro, @Query("meses") Integer meses, @Query("idTipoAnimal") Integer idTipoAnimal, @Query("idFinca") Integer idFinca, @Query("fechaFinca") String fecha, @Query("incluirVaca") Boolean incluirVaca);

    /**
     * The two weight goals go under metaPesoRG and metaPesoRP.
     */
    @GET("/Prod/pesos/obtenerPesosPeriodoFinca")
    Call<List<ControlEntradaDatosPesosModelo>> obtenerPesosPeriodoFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaInicial") String fechaInicial, @Query("fechaFinal") String fechaFinal, @Query("idTipoAnimal") Integer idTipoAnimal, @Query("metaPesoRG") Double pesoMetaRG, @Query("metaPesoRP") Double pesoMetaRP);

    @GET("/Prod/pesos/obtenerUltimaFechaAnimal")
    Call<Date> obtenerUltimaFechaAnimal(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal);

    @GET("/Prod/pesos/obtenerPesosFecha")
    Call<List<PesosModelo>> obtenerPesosFecha(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fecha") String fecha, @Query("idTipoAnimal") Integer idTipoAnimal);

    /**
     * Unlike the other methods, the animal type here is a String, still sent under idTipoAnimal;
     * incluirFinca goes under salidas.
     */
    @GET("/Prod/pesos/consultarPesoActual")
    Call<List<PesoActualModelo>> consultarPesoActual(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("idTipoAnimal") String tipoAnimal, @Query("fecha") String fecha, @Query("salidas") Boolean incluirFinca);

    /**
     * Deletes by farm and date rather than by id; the Integer is the server's reply.
     */
    @DELETE("/Prod/pesos/eliminarFechaPeso")
    Call<Integer> eliminarFechaPeso(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fecha") String fecha);

    @DELETE("/Prod/pesos/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

    @POST("/Prod/pesos/")
    Call<Pesos> guardar(@Header("Authorization") String token, @Body Pesos pesos);

    @PUT("/Prod/pesos/")
    Call<Pesos> actualizar(@Header("Authorization") String token, @Body Pesos pesos);

    /**
     * Mixes query and body: both dates go in the URL and the list of weight ids goes in the
     * request body, so the list must not be null. The Integer is the server's reply.
     */
    @PUT("/Prod/pesos/cambiarFecha")
    Call<Integer> cambiarFecha(@Header("Authorization") String token, @Query("fecha") String fechaActual, @Query("nuevaFecha") String nuevaFecha, @Body List<Integer> idsPesos);

}
