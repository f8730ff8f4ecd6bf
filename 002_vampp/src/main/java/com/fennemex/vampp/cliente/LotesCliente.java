/*
 * Declares Retrofit calls for animal lot records: save, update, delete and fetch by id, three
 * variants that assign an animal to a lot, a usage count, a period report for a farm, and lookups
 * of an animal's lot records by date or order. Animal ids go out under the query name IdAnimal
 * with a capital I, while the farm id uses idFinca. Dates are caller-formatted strings throughout.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Lotes;
import com.fennemex.vampp.modelo.ControlEntradaDatosLotesModelo;
import com.fennemex.vampp.modelo.LoteModelo;

import java.util.List;
import java.util.Optional;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LotesCliente {
  @POST("/Prod/lotes/")
  Call<Lotes> guardar(@Header("Authorization") String bearerToken, @Body Lotes entidad);

  @PUT("/Prod/lotes/")
  Call<Lotes> actualizar(@Header("Authorization") String bearerToken, @Body Lotes entidad);

  @DELETE("/Prod/lotes/eliminar")
  Call<Integer> eliminar(@Header("Authorization") String bearerToken, @Query("id") Integer id);

  @GET("/Prod/lotes/{id}")
  Call<Lotes> obtener(
      @Header("Authorization") String bearerToken,
      @Path("id") Integer id);

  @GET("/Prod/lotes/obtenerToroLote")
  Call<Integer> obtenerToroLote(
      @Header("Authorization") String bearerToken,
      @Query("idFinca") Integer idFinca,
      @Query("fecha") String fecha,
      @Query("lote") Integer lote);

  /**
   * The three assignment calls use GET with query parameters only, so everything they send must be
   * expressible as text in the URL. loteActual is turned into text by the converter factory's
   * string converter or, failing that, by toString(). An empty Optional is not null, so the
   * parameter is still sent.
   */
  @GET("/Prod/lotes/asignarAnimalALoteHistorico")
  Call<Boolean> asignarAnimalALoteHistorico(
      @Header("Authorization") String bearerToken,
      @Query("lote") Integer lote,
      @Query("idAnimal") Integer idAnimal,
      @Query("fecha") String fecha,
      @Query("loteActual") Optional<Lotes> loteActual);

  @GET("/Prod/lotes/asignarAnimalALoteNormal")
  Call<Boolean> asignarAnimalALoteNormal(
      @Header("Authorization") String bearerToken,
      @Query("lote") Integer lote,
      @Query("idAnimal") Integer idAnimal,
      @Query("fecha") String fecha,
      @Query("loteActual") Optional<Lotes> loteActual,
      @Query("seEliminoLote") Boolean seEliminoLote);

  /**
   * Unlike the two variants above, this one takes a cambioHistorico flag and no current lot.
   */
  @GET("/Prod/lotes/asignarAnimalALote")
  Call<Boolean> asignarAnimalALote(
      @Header("Authorization") String bearerToken,
      @Query("lote") Integer lote,
      @Query("idAnimal") Integer idAnimal,
      @Query("fecha") String fecha,
      @Query("cambioHistorico") Boolean cambioHistorico);

  @GET("/Prod/lotes/contarUsoLote")
  Call<Integer> contarUsoLote(
      @Header("Authorization") String bearerToken,
      @Query("idFinca") Integer idFinca,
      @Query("lote") Integer lote);

  /**
   * Three date strings and an animal type id are sent alongside the farm id, and each null one is
   * dropped from the query.
   */
  @GET("/Prod/lotes/obtenerLotesPeriodoFinca")
  Call<List<ControlEntradaDatosLotesModelo>> obtenerLotesPeriodoFinca(
      @Header("Authorization") String bearerToken,
      @Query("idFinca") Integer idFinca,
      @Query("fechaActual") String fechaActual,
      @Query("fechaInicial") String fechaInicial,
      @Query("fechaFinal") String fechaFinal,
      @Query("idTipoAnimal") Integer idTipoAnimal);

  @GET("/Prod/lotes/obtenerPorLoteFecha")
  Call<List<Lotes>> obtenerPorLoteFecha(
      @Header("Authorization") String bearerToken,
      @Query("lote") Integer lote,
      @Query("fecha") String fecha,
      @Query("idFinca") Integer idFinca);

  /**
   * obtenerPorIdAnimalFechaAsc and obtenerPorIdAnimalFechaDesc take the same parameters and call
   * different endpoints.
   */
  @GET("/Prod/lotes/obtenerPorIdAnimalFechaAsc")
  Call<List<Lotes>> obtenerPorIdAnimalFechaAsc(
      @Header("Authorization") String bearerToken,
      @Query("IdAnimal") Integer idAnimal,
      @Query("fecha") String fecha);

  @GET("/Prod/lotes/obtenerPorIdAnimalFechaDesc")
  Call<List<Lotes>> obtenerPorIdAnimalFechaDesc(
      @Header("Authorization") String bearerToken,
      @Query("IdAnimal") Integer idAnimal,
      @Query("fecha") String fecha);

  @GET("/Prod/lotes/obtenerPorIdAnimalOrdenFecha")
  Call<List<Lotes>> obtenerPorIdAnimalOrdenFecha(
      @Header("Authorization") String bearerToken,
      @Query("IdAnimal") Integer idAnimal);

  @GET("/Prod/lotes/obtenerLotesAnimal")
  Call<List<LoteModelo>> obtenerLotesAnimal(
      @Header("Authorization") String bearerToken,
      @Query("IdAnimal") Integer idAnimal);

  /**
   * Here fecha comes before the animal id in the argument list, the reverse of
   * obtenerPorIdAnimalFechaAsc.
   */
  @GET("/Prod/lotes/obtenerLoteAnimal")
  Call<Lotes> obtenerLoteAnimal(
      @Header("Authorization") String bearerToken,
      @Query("fecha") String fecha,
      @Query("IdAnimal") Integer idAnimal);

  @GET("/Prod/lotes/obtenerPorIdAnimal")
  Call<List<Lotes>> obtenerPorIdAnimal(
      @Header("Authorization") String bearerToken,
      @Query("IdAnimal") Integer idAnimal);
}
