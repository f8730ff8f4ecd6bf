/*
 * Retrofit calls for Salida records. They cover reads by id, animal or finca, period listings, a
 * descartes count, guia lookups filtered by date, tipoSalida, animal type and name, an Integer for
 * one idComercio, and deletes, create and update. Each method's Authorization header takes the
 * token as given, and its Call sends nothing until run. Similar filters come back in different
 * shapes, so the chosen method decides between Salida, SalidaModelo, Seleccion or bare numbers.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.modelo.ControlEntradaDatosSalidasModelo;
import com.fennemex.vampp.modelo.SalidaModelo;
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

public interface SalidaCliente {

    @GET("/Prod/salida/{id}")
    Call<Salida> obtener(@Header("Authorization") String token, @Path("id") Integer id);

    /**
     * This returns one Salida for an animal, not a list, so the response decodes into a single
     * object.
     */
    @GET("/Prod/salida/obtenerPorIdAnimal")
    Call<Salida> obtenerPorIdAnimal(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal);

    @GET("/Prod/salida/obtenerPorIdSalida")
    Call<SalidaModelo> obtenerPorIdSalida(@Header("Authorization") String token,
                                      @Query("idSalida") Integer idSalida);

    /**
     * This returns only Integer values for the finca, whereas obtenerPorFinca returns whole Salida
     * objects for the same idFinca.
     */
    @GET("/Prod/salida/obtenerSalidasFinca")
    Call<List<Integer>> obtenerSalidasFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    @GET("/Prod/salida/obtenerPorFinca")
    Call<List<Salida>> obtenerPorFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    /**
     * fechaInicial and fechaFinal are caller-formatted strings, and idTipoAnimal narrows the
     * result. A null idTipoAnimal is left out of the query.
     */
    @GET("/Prod/salida/obtenerSalidasPeriodoFinca")
    Call<List<ControlEntradaDatosSalidasModelo>> obtenerSalidasPeriodoFinca(@Header("Authorization") String token,
                                                                            @Query("idFinca") Integer idFinca,
                                                                            @Query("fechaInicial") String fechaInicial,
                                                          @Query("fechaFinal") String fechaFinal,
                                                                 @Query("idTipoAnimal") Integer idTipoAnimal);

    /**
     * The result decodes into an Integer array, so the response must be a list of numbers. The
     * server sets its length and the meaning of each slot.
     */
    @GET("/Prod/salida/contarDescartesPeriodo")
    Call<Integer[]> contarDescartesPeriodo(@Header("Authorization") String token, @Query("idFinca") Integer idFinca,
                                                       @Query("fechaInicial") String fechaInicial,
                                                       @Query("fechaFinal") String fechaFinal);

    /**
     * porNombre is sent as true or false text, and guia and fecha are passed through unchanged.
     */
    @GET("/Prod/salida/obtenerPorFechaTipoAnimalGuia")
    Call<List<Seleccion>> obtenerPorFechaTipoAnimalGuia(@Header("Authorization") String token,
                                                        @Query("idFinca") Integer idFinca,
                                                        @Query("fecha") String fecha,
                                                    @Query("idTipoAnimal") Integer idTipoAnimal,
                                                    @Query("guia") String guia,
                                                    @Query("porNombre") Boolean porNombre);

    /**
     * The three FechaGuiaTipo calls form a ladder. The Sexo variant adds idTipoAnimal to these
     * four filters, and the SexoPeso variant keeps the same five filters but hits its own path and
     * returns SalidaModelo instead of Salida.
     */
    @GET("/Prod/salida/obtenerFechaGuiaTipo")
    Call<List<Salida>> obtenerFechaGuiaTipo(@Header("Authorization") String token,
                                        @Query("idFinca") Integer idFinca,
                                        @Query("fecha") String fecha,
                                        @Query("guia") String guia,
                                        @Query("tipoSalida") Integer tipoSalida);

    @GET("/Prod/salida/obtenerFechaGuiaTipoSexo")
    Call<List<Salida>> obtenerFechaGuiaTipoSexo(@Header("Authorization") String token,
                                                 @Query("idFinca") Integer idFinca,
                                                 @Query("fecha") String fecha,
                                                 @Query("guia") String guia,
                                                 @Query("tipoSalida") Integer tipoSalida,
                                                 @Query("idTipoAnimal") Integer idTipoAnimal);

    @GET("/Prod/salida/obtenerFechaGuiaTipoSexoPeso")
    Call<List<SalidaModelo>> obtenerFechaGuiaTipoSexoPeso(@Header("Authorization") String token,
                                                 @Query("idFinca") Integer idFinca,
                                                 @Query("fecha") String fecha,
                                                 @Query("guia") String guia,
                                                 @Query("tipoSalida") Integer tipoSalida,
                                                 @Query("idTipoAnimal") Integer idTipoAnimal);

    /**
     * This decodes a single Integer for the given idComercio.
     */
    @GET("/Prod/salida/contarComercio")
    Call<Integer> contarComercio(@Header("Authorization") String token, @Query("idComercio") Integer idComercio);

    /**
     * eliminarSalidasFinca decodes an Integer answer and eliminar a Boolean, so callers handle the
     * two deletes differently.
     */
    @DELETE("/Prod/salida/eliminarSalidasFinca")
    Call<Integer> eliminarSalidasFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    @DELETE("/Prod/salida/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

    /**
     * POST and PUT use the same path and differ only by verb, each decoding the Salida in the
     * response.
     */
    @POST("/Prod/salida/")
    Call<Salida> guardar(@Header("Authorization") String token, @Body Salida salida);

    @PUT("/Prod/salida/")
    Call<Salida> actualizar(@Header("Authorization") String token, @Body Salida salida);
}
