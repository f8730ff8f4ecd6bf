/*
 * Retrofit calls for Secado records. They cover reads by id, by animal, by animal and lactancia,
 * and the latest date, plus per-animal and per-finca listings, an Integer per idProducto, and
 * delete, create and update. Each sends the token as the Authorization header.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.modelo.ControlEntradaDatosSecadosModelo;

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
    Call<Secado> obtener(@Header("Authorization") String token, @Path("id") Integer id);

    @GET("/Prod/secado/obtenerPorIdAnimal")
    Call<List<Secado>> obtenerPorIdAnimal(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal);

    /**
     * The Retrofit converter decodes the result as java.util.Date, so its wire form depends on how
     * that converter reads dates.
     */
    @GET("/Prod/secado/obtenerUltimaFechaAnimal")
    Call<Date> obtenerUltimaFechaAnimal(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal);

    @GET("/Prod/secado/obtenerSecadosVaca")
    Call<List<ControlEntradaDatosSecadosModelo>> obtenerSecadosVaca(@Header("Authorization") String token,
                                                                    @Query("idAnimal") Integer idAnimal);

    /**
     * The Java names idAnimalLocal and lactan are sent under the query keys idAnimal and
     * lactancia. A null lactancia is omitted from the URL.
     */
    @GET("/Prod/secado/obtenerPorIdAnimalLactancia")
    Call<Secado> obtenerPorIdAnimalLactancia(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimalLocal,
                                @Query("lactancia") Integer lactan);

    /**
     * fechaExamen1 and fechaExamen2 go out as fechaInicial and fechaFinal, the same wire names the
     * Salida and Reproductivo period calls use.
     */
    @GET("/Prod/secado/obtenerSecadosPeriodoFinca")
    Call<List<ControlEntradaDatosSecadosModelo>> obtenerSecadosPeriodoFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca,
                                                              @Query("fechaInicial") String fechaExamen1,
                                                              @Query("fechaFinal") String fechaExamen2);

    @GET("/Prod/secado/contarUsoProducto")
    Call<Integer> contarUsoProducto(@Header("Authorization") String token, @Query("idProducto") Integer idProducto);

    @DELETE("/Prod/secado/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

    @POST("/Prod/secado/")
    Call<Secado> guardar(@Header("Authorization") String token, @Body Secado secado);

    @PUT("/Prod/secado/")
    Call<Secado> actualizar(@Header("Authorization") String token, @Body Secado secado);
}
