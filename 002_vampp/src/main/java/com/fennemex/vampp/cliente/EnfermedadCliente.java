/*
 * Declares the Retrofit endpoints for Enfermedad records. Retrofit turns these endpoints into HTTP
 * calls at run time, and the interface holds no state. Every method takes the Authorization header
 * value first and returns a Call that sends nothing until execute() or enqueue() runs, and each
 * Call can run only once. Paths start with "/", so they resolve against the host of the base URL
 * and drop any path that URL has. Reads use GET with query or path values, and delete uses a query
 * id. Save and update send the whole entity as the body to one shared path.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Enfermedad;
import com.fennemex.vampp.modelo.ControlEntradaDatosEnfermedadesModelo;
import com.fennemex.vampp.modelo.EnfermedadGrupalModelo;
import com.fennemex.vampp.modelo.EnfermedadHistoriaModelo;
import com.fennemex.vampp.modelo.EnfermedadModelo;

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
 * Nombre de utilidad: EnfermedadCliente.java
 * Objetivo: Interfaz de la clase Enfermedad.
 */
public interface EnfermedadCliente {

    /**
     * The id is placed in the path segment, and Retrofit rejects a null id with
     * IllegalArgumentException instead of sending a request.
     */
    @GET("/Prod/enfermedad/{id}")
    Call<Enfermedad> obtener(@Header("Authorization") String token, @Path("id") Integer id);

    @GET("/Prod/enfermedad/obtenerPorIdAnimal")
    Call<List<Enfermedad>> obtenerPorIdAnimal(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal);

    /**
     * Only idAnimal is sent here, and no date bounds go out from this side.
     */
    @GET("/Prod/enfermedad/obtenerPorAnimalFechas")
    Call<List<Enfermedad>> obtenerPorAnimalFechas(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal);

    /**
     * Dates, lactancia and raza travel as plain strings exactly as the caller formats them.
     * Retrofit drops any null argument from the query string. The answer is a count.
     */
    @GET("/Prod/enfermedad/contarEnfermedadPeriodo")
    Call<Integer> contarEnfermedadPeriodo(@Header("Authorization") String token, @Query("idFinca") Integer idFinca,
                                          @Query("codigo") String codigo, @Query("fechaInicial") String fechaInicial,
                                          @Query("fechaFinal") String fechaFinal,
                                          @Query("lactancia") String lactancia, @Query("raza") String raza);

    /**
     * fechaMenor and fechaMayor go out as text, and the response uses the EnfermedadModelo shape
     * rather than the entity.
     */
    @GET("/Prod/enfermedad/obtenerPorIdFechas")
    Call<List<EnfermedadModelo>> obtenerPorIdFechas(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal,
                                            @Query("fechaMenor") String fechaMenor, @Query("fechaMayor") String fechaMayor);

    /**
     * Same date-range pattern filtered by finca and idTipoAnimal. It returns
     * ControlEntradaDatosEnfermedadesModelo rows.
     */
    @GET("/Prod/enfermedad/obtenerEnfermedadesPeriodoFinca")
    Call<List<ControlEntradaDatosEnfermedadesModelo>> obtenerEnfermedadesPeriodoFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca,
                                                                                      @Query("fechaInicial") String fechaInicial, @Query("fechaFinal") String fechaFinal,
                                                                                      @Query("idTipoAnimal") Integer idTipoAnimal);

    @GET("/Prod/enfermedad/obtenerPorFinca")
    Call<List<Enfermedad>> obtenerPorFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    @GET("/Prod/enfermedad/obtenerPorIdAnimalFecha")
    Call<Enfermedad> obtenerPorIdAnimalFecha(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal,
                                             @Query("fecha") String fecha);

    /**
     * The bare Date body is parsed by the converter configured on the Retrofit instance, so the
     * server format must match that converter.
     */
    @GET("/Prod/enfermedad/obtenerUltimaFechaAnimal")
    Call<Date> obtenerUltimaFechaAnimal(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal);

    @GET("/Prod/enfermedad/obtenerEnfermedadGrupal")
    Call<List<EnfermedadGrupalModelo>> obtenerEnfermedadGrupal(@Header("Authorization") String token, @Query("idFinca") Integer idFinca,
                                               @Query("fecha") String fecha, @Query("idDiagnostico") Integer idDiagnostico);

    @GET("/Prod/enfermedad/consultarHistoriaEnfermedades")
    Call<List<EnfermedadHistoriaModelo>> consultarHistoriaEnfermedades(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal);

    /**
     * salidas is written as "true" or "false", and a null value leaves it out of the URL.
     */
    @GET("/Prod/enfermedad/consultarEnfermedades")
    Call<List<ControlEntradaDatosEnfermedadesModelo>> consultarEnfermedades(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("salidas") Boolean salidas);

    /**
     * The id goes in the query string, not the path, and the outcome comes back as a Boolean body.
     */
    @DELETE("/Prod/enfermedad/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

    /**
     * POST and PUT share this path, so only the HTTP method separates creating from updating.
     * Retrofit refuses a null body before sending.
     */
    @POST("/Prod/enfermedad/")
    Call<Enfermedad> guardar(@Header("Authorization") String token, @Body Enfermedad enfermedad);

    @PUT("/Prod/enfermedad/")
    Call<Enfermedad> actualizar(@Header("Authorization") String token, @Body Enfermedad enfermedad);
}
