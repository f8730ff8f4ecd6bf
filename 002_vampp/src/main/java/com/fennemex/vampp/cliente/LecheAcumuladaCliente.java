/*
 * Declares Retrofit calls for accumulated milk records of an animal: save, update, delete, list
 * all records of one animal, and fetch the record for a given lactation. Nothing is sent until the
 * returned Call is executed or enqueued.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.LecheAcumulada;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface LecheAcumuladaCliente {
  @POST("/Prod/lecheAcumulada/")
  Call<LecheAcumulada> guardar(@Header("Authorization") String bearerToken, @Body LecheAcumulada leche);

  @PUT("/Prod/lecheAcumulada/")
  Call<LecheAcumulada> actualizar(@Header("Authorization") String bearerToken, @Body LecheAcumulada leche);

  @DELETE("/Prod/lecheAcumulada/eliminar")
  Call<Boolean> eliminar(@Header("Authorization") String bearerToken, @Query("id") Integer id);

  @GET("/Prod/lecheAcumulada/obtenerPorIdAnimal")
  Call<List<LecheAcumulada>> obtenerPorIdAnimal(
      @Header("Authorization") String bearerToken,
      @Query("idAnimal") Integer idAnimal);

  /**
   * Both idAnimal and lactancia go as query parameters, and a null one is left out of the URL
   * rather than sent empty.
   */
  @GET("/Prod/lecheAcumulada/obtenerPorIdAnimalLactancia")
  Call<LecheAcumulada> obtenerPorIdAnimalLactancia(
      @Header("Authorization") String bearerToken,
      @Query("idAnimal") Integer idAnimal,
      @Query("lactancia") Integer lactancia);
}
