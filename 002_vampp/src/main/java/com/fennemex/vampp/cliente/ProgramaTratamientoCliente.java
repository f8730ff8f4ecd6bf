/*
 * Retrofit maps these methods to the ProgramaTratamiento HTTP API. It covers reads by id, finca,
 * product, or product and animal type, detail and per-day data for one program, animal lists for
 * applying a program, and create, update and delete. Every method takes the Authorization header
 * value first. Each returns a Call that sends nothing until execute or enqueue runs it, and a Call
 * runs once. Paths start with a slash, so Retrofit keeps only the host of the base URL and drops
 * any path it carries.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.ProgramaTratamiento;
import com.fennemex.vampp.modelo.AplicacionVacunasAnimalesModelo;
import com.fennemex.vampp.modelo.DatosProgramaTratamientoModelo;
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

public interface ProgramaTratamientoCliente {

    /**
     * A null id cannot fill the {id} segment; Retrofit rejects it with IllegalArgumentException
     * when the request is created.
     */
    @GET("/Prod/programaTratamiento/{id}")
    Call<ProgramaTratamiento> obtener(@Header("Authorization") String token, @Path("id") Integer id);

    /**
     * Retrofit leaves out query parameters passed as null, so callers can drop any of these four
     * filters. The Boolean is sent as the text true or false.
     */
    @GET("/Prod/programaTratamiento/consultarProgramacionActual")
    Call<List<ProgramaTratamiento>> consultarProgramacionActual(@Header("Authorization") String token,
                                                                @Query("idFinca") Integer idFinca,
                                                                @Query("idTratamientoTipo") Integer idTratamientoTipo,
                                                                @Query("idTipoAnimal") Integer idTipoAnimal,
                                                                @Query("aplicacionPeriodica") Boolean aplicacionPeriodica);

    @GET("/Prod/programaTratamiento/obtenerPorIdFinca")
    Call<List<ProgramaTratamiento>> obtenerPorIdFinca(@Header("Authorization") String token,
                                                      @Query("idFinca") Integer idFinca);

    @GET("/Prod/programaTratamiento/consultarPorIdProducto")
    Call<List<ProgramaTratamiento>> consultarPorIdProducto(@Header("Authorization") String token,
                                                           @Query("idProducto") Integer idProducto);

    /**
     * Unlike consultarPorIdProducto above, which decodes full ProgramaTratamiento objects, this
     * returns Seleccion items for the product and animal-type pair.
     */
    @GET("/Prod/programaTratamiento/consultarPorIdProductoTipoAnimal")
    Call<List<Seleccion>> consultarPorIdProductoTipoAnimal(@Header("Authorization") String token,
                                                           @Query("idProducto") Integer idProducto,
                                                           @Query("idTipoAnimal") Integer idTipoAnimal);

    @GET("/Prod/programaTratamiento/consultarDatosProgramaTratamiento")
    Call<DatosProgramaTratamientoModelo> consultarDatosProgramaTratamiento(@Header("Authorization") String token,
                                                                           @Query("idPrograma") Integer idPrograma);

    /**
     * This call takes the same idPrograma parameter and decodes into the same
     * DatosProgramaTratamientoModelo as consultarDatosProgramaTratamiento. Only the path differs.
     */
    @GET("/Prod/programaTratamiento/obtenerValoresDia")
    Call<DatosProgramaTratamientoModelo> obtenerValoresDia(@Header("Authorization") String token,
                                                           @Query("idPrograma") Integer idPrograma);

    /**
     * fecha travels as a String, so its format is whatever the caller builds. The three Boolean
     * flags and filtroConsulta go as plain query text, and any argument left null is omitted.
     */
    @GET("/Prod/programaTratamiento/listaAnimalesVacunar")
    Call<List<AplicacionVacunasAnimalesModelo>> listaAnimalesVacunar(@Header("Authorization") String token,
                                                                     @Query("idFinca") Integer idFinca,
                                                                     @Query("fecha") String fecha,
                                                                     @Query("tardio") Boolean tardio,
                                                                     @Query("porNumero") Boolean porNumero,
                                                                     @Query("idProgramaTratamiento") Integer idProgramaTratamiento,
                                                                     @Query("idTipoAnimal") Integer idTipoAnimal,
                                                                     @Query("idProducto") Integer idProducto,
                                                                     @Query("idTratamientoTipo") Integer idTratamientoTipo,
                                                                     @Query("tipoGrupoLote") Boolean tipoGrupoLote,
                                                                     @Query("filtroConsulta") String filtroConsulta);

    /**
     * This POST carries both a body and query parameters. The converter serializes the list of
     * animal ids as the request body, while the remaining arguments, including inicia and termina
     * as given, go into the URL.
     */
    @POST("/Prod/programaTratamiento/datosAnimal")
    Call<List<AplicacionVacunasAnimalesModelo>> datosAnimal(@Header("Authorization") String token,
                                                            @Body List<Integer> listaIdAnimales,
                                                            @Query("idFinca") Integer idFinca,
                                                            @Query("idTipoAnimal") Integer idTipoAnimal,
                                                            @Query("fecha") String fecha,
                                                            @Query("idProducto") Integer idProducto,
                                                            @Query("inicia") Integer inicia,
                                                            @Query("termina") Integer termina,
                                                            @Query("idProgramaTratamiento") Integer idProgramaTratamiento);

    /**
     * The delete passes the id as a query parameter rather than in the path. The server's answer
     * decodes to a Boolean.
     */
    @DELETE("/Prod/programaTratamiento/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

    /**
     * Create and update share one path and differ only by verb, POST here and PUT below. Both send
     * the whole object as the body and decode the object from the response.
     */
    @POST("/Prod/programaTratamiento/")
    Call<ProgramaTratamiento> crearProgramaTratamiento(@Header("Authorization") String token, @Body ProgramaTratamiento programaTratamiento);

    @PUT("/Prod/programaTratamiento/")
    Call<ProgramaTratamiento> actualizarProgramaTratamiento(@Header("Authorization") String token, @Body ProgramaTratamiento programaTratamiento);
}
