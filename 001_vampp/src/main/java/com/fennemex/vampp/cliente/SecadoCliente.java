/*
 * Declares the HTTP endpoints for secado records under /Prod/secado, from which Retrofit builds a
 * client. Each method sends the caller's token as the Authorization header and returns an
 * unexecuted Call to be run with execute or enqueue. Reads go by animal, by lactation number or by
 * farm and date range, and the last three methods delete, create and update single records.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.modelo.ControlEntradaDatosSecadosModelo;
import com.fennemex.vampp.modelo.SecadoActualModelo;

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

public interface SecadoCliente {

    @GET("/Prod/secado/{id}")
    Call<Secado> obtener(@Header("Authorization") String token, @Path("id") Integer secadoId);

    @GET("/Prod/secado/obtenerPorIdAnimal")
    Call<List<Secado>> obtenerPorIdAnimal(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal);

    @GET("/Prod/secado/obtenerUltimaFechaAnimal")
    Call<Date> obtenerUltimaFechaAnimal(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal);

    @GET("/Prod/secado/obtenerSecadosVaca")
    Call<List<ControlEntradaDatosSecadosModelo>> obtenerSecadosVaca(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal);

    /**
     * lactanciaActual is sent under the key lactancia.
     */
    @GET("/Prod/secado/obtenerPorIdAnimalLactancia")
    Call<Secado> obtenerPorIdAnimalLactancia(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal, @Query("lactancia") Integer lactanciaActual);

    @GET("/Prod/secado/obtenerSecadosPeriodoFinca")
    Call<List<ControlEntradaDatosSecadosModelo>> obtenerSecadosPeriodoFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaInicial") String fechaInicial, @Query("fechaFinal") String fechaFinal);

    /**
     * Returns the server's count for the given product id.
     */
    @GET("/Prod/secado/contarUsoProducto")
    Call<Integer> contarUsoProducto(@Header("Authorization") String token, @Query("idProducto") Integer idProducto);

    /**
     * incluirFinca is sent under the key salidas, and the date goes as a string.
     */
    @GET("/Prod/secado/consultarSecadoActual")
    Call<List<SecadoActualModelo>> consultarSecadoActual(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fecha") String fecha, @Query("salidas") Boolean incluirFinca);

    /**
     * The id goes as a query parameter; the Boolean is whatever the server returns.
     */
    @DELETE("/Prod/secado/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

    @POST("/Prod/secado/")
    Call<Secado> guardar(@Header("Authorization") String token, @Body Secado secado);

    @PUT("/Prod/secado/")
    Call<Secado> actualizar(@Header("Authorization") String token, @Body Secado secado);

}
