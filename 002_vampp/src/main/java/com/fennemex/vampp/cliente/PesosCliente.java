/*
 * Declares the weighing-record operations sent to the remote service under /Prod/pesos, from
 * single lookups through farm-wide reports to bulk date changes. Each method adds the token as the
 * Authorization header and returns a Call that runs only when executed or enqueued. Dates go out
 * as preformatted strings, while Date results rely on the converter's date handling. Entity-level
 * methods return Pesos, and report-style methods return PesosModelo, Animal or control models.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Pesos;
import com.fennemex.vampp.modelo.AnimalModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosPesosModelo;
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
     * The id is substituted into the path, so it cannot be null the way an optional query
     * parameter can.
     */
    @GET("/Prod/pesos/{id}")
    Call<Pesos> obtener(@Header("Authorization") String token, @Path("id") Integer idPesos);

    @GET("/Prod/pesos/obtenerPorIdAnimal")
    Call<List<Pesos>> obtenerPorIdAnimal(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal);

    /**
     * The breed and target kilos are sent with the animal id, so the server can compute against a
     * goal. A null raza or kilosMeta simply omits that parameter.
     */
    @GET("/Prod/pesos/obtenerPesosAnimal")
    Call<List<PesosModelo>> obtenerPesosAnimal(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal,
                                               @Query("raza") String raza, @Query("kilosMeta") Double kilosMeta);

    /**
     * Returns a single Pesos, so it targets one weighing on the given date rather than a range.
     */
    @GET("/Prod/pesos/obtenerPorIdAnimalFecha")
    Call<Pesos> obtenerPorIdAnimalFecha(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal,
                                        @Query("fecha") String fecha);

    @GET("/Prod/pesos/obtenerPorIdAnimalOrderFecha")
    Call<List<Pesos>> obtenerPorIdAnimalOrderFecha(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal);

    @GET("/Prod/pesos/obtenerPorIdAnimalEntreFechas")
    Call<List<Pesos>> obtenerPorIdAnimalEntreFechas(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal,
                                                    @Query("fechaInicio") String fechaInicio, @Query("fechaFin") String fechaFin);

    /**
     * obtenerPesoAnterior and obtenerPesoActual take identical parameters and differ only in
     * endpoint, each returning one PesosModelo relative to the date string.
     */
    @GET("/Prod/pesos/obtenerPesoAnterior")
    Call<PesosModelo> obtenerPesoAnterior(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal,
                                          @Query("fecha") String fecha);

    @GET("/Prod/pesos/obtenerPesoActual")
    Call<PesosModelo> obtenerPesoActual(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal,
                                        @Query("fecha") String fecha);

    @GET("/Prod/pesos/obtenerAnimalesRegistrados")
    Call<List<Animal>> obtenerAnimalesRegistrados(@Header("Authorization") String token, @Query("idFinca") Integer idFinca,
                                                  @Query("fechaRegistro") String fechaRegistro, @Query("idTipoAnimal") Integer idTipoAnimal);

    @GET("/Prod/pesos/obtenerUltimaFechaRegistrada")
    Call<Date> obtenerUltimaFechaRegistrada(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    /**
     * The incluirVacas argument goes out under the name incluirVaca. The two date strings
     * fechaRegistro and fechaFinca are separate parameters, and any null argument is left off the
     * query.
     */
    @GET("/Prod/pesos/consultarAnimalesParaPesaje")
    Call<List<AnimalModelo>> consultarAnimalesParaPesaje(@Header("Authorization") String token, @Query("fechaRegistro")String fechaRegistro, @Query("meses")Integer meses, @Query("idTipoAnimal") Integer idTipoAnimal,
                                                         @Query("idFinca") Integer idFinca, @Query("fechaFinca") String fechaFinca, @Query("incluirVaca") Boolean incluirVacas);

    /**
     * The two weight goals are sent as decimal query parameters alongside the period and animal
     * type, and the rows come back as control models.
     */
    @GET("/Prod/pesos/obtenerPesosPeriodoFinca")
    Call<List<ControlEntradaDatosPesosModelo>> obtenerPesosPeriodoFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca,
                                                                         @Query("fechaInicial") String fechaInicial, @Query("fechaFinal") String fechaFinal,
                                                                         @Query("idTipoAnimal") Integer idTipoAnimal, @Query("metaPesoRG") Double metaPesoRG,
                                                                         @Query("metaPesoRP") Double metaPesoRP);

    @GET("/Prod/pesos/obtenerUltimaFechaAnimal")
    Call<Date> obtenerUltimaFechaAnimal(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal);

    @GET("/Prod/pesos/obtenerPesosFecha")
    Call<List<PesosModelo>> obtenerPesosFecha(@Header("Authorization") String token, @Query("idFinca") Integer idFinca,
                                              @Query("fecha") String fecha);

    /**
     * Mixes query and body: the old and new dates go in the URL while the list of integers is
     * serialized as the PUT body. The Integer result is read from the response.
     */
    @PUT("/Prod/pesos/cambiarFecha")
    Call<Integer> cambiarFecha(@Header("Authorization") String token, @Query("fecha") String fecha,
                               @Query("nuevaFecha") String nuevaFecha, @Body List<Integer> pesoAnimal);

    /**
     * Removes by farm and date instead of by id, and the Integer result comes from the response
     * body, unlike the Boolean returned by eliminar.
     */
    @DELETE("/Prod/pesos/eliminarFechaPeso")
    Call<Integer> eliminarFechaPeso(@Header("Authorization") String token, @Query("idFinca") Integer idFinca,
                                    @Query("fecha") String fecha);

    @DELETE("/Prod/pesos/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

    @POST("/Prod/pesos/")
    Call<Pesos> guardar(@Header("Authorization") String token, @Body Pesos pesos);

    @PUT("/Prod/pesos/")
    Call<Pesos> actualizar(@Header("Authorization") String token, @Body Pesos pesos);
}
