/*
 * Declares the Retrofit calls for milk weighings: save, update and delete single records, move or
 * delete a whole date, and many reads by farm, animal, date, lactation and grouping filters. Every
 * date travels as a String formatted by the caller, because no method takes a Date parameter.
 * Replies are decoded by the Retrofit instance's converter into Leche entities, report models,
 * Seleccion items, or plain Date, Integer and Boolean values.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Leche;
import com.fennemex.vampp.modelo.LecheActualModelo;
import com.fennemex.vampp.modelo.LechePromediosModelo;
import com.fennemex.vampp.modelo.LecheRegistroModelo;
import com.fennemex.vampp.modelo.LecheUltimasFechasModelo;
import com.fennemex.vampp.modelo.PesasLecheFechaModelo;
import com.fennemex.vampp.modelo.Seleccion;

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

public interface LecheCliente {
  @POST("/Prod/leche/")
  Call<Leche> guardar(@Header("Authorization") String bearerToken, @Body Leche leche);

  @PUT("/Prod/leche/")
  Call<Leche> actualizar(@Header("Authorization") String bearerToken, @Body Leche leche);

  @DELETE("/Prod/leche/eliminar")
  Call<Boolean> eliminar(@Header("Authorization") String bearerToken, @Query("id") Integer id);

  /**
   * Both dates go as query parameters, while the animal ids are serialized as the request body by
   * the configured converter. The reply is read as an Integer.
   */
  @PUT("/Prod/leche/cambiarFecha")
  Call<Integer> cambiarFecha(
      @Header("Authorization") String bearerToken,
      @Query("fecha") String fecha,
      @Query("nuevaFecha") String nuevaFecha,
      @Body List<Integer> animales);

  /**
   * Targets a farm and a date instead of a single record id, and the reply is read as an Integer.
   */
  @DELETE("/Prod/leche/eliminarFecha")
  Call<Integer> eliminarFecha(
      @Header("Authorization") String bearerToken,
      @Query("idFinca") Integer idFinca,
      @Query("fecha") String fecha);

  /**
   * Takes seven filters besides the token, and any null one is omitted from the query string.
   * fecha and fechaActual are separate values, and the caller formats both.
   */
  @GET("/Prod/leche/obtenerUltimas6Fechas")
  Call<List<LecheUltimasFechasModelo>> obtenerUltimas6Fechas(
      @Header("Authorization") String bearerToken,
      @Query("idFinca") Integer idFinca,
      @Query("fecha") String fecha,
      @Query("tipoGrupoLote") Boolean tipoGrupoLote,
      @Query("filtroConsulta") String filtroConsulta,
      @Query("grupoRaza") String grupoRaza,
      @Query("fechaActual") String fechaActual,
      @Query("concepcionNoRetorno") Boolean concepcionNoRetorno);

  @GET("/Prod/leche/consultarLecheActual")
  Call<List<LecheActualModelo>> consultarLecheActual(
      @Header("Authorization") String bearerToken,
      @Query("idFinca") Integer idFinca,
      @Query("salidas") Boolean salidas);

  @GET("/Prod/leche/obtenerFechaPesa")
  Call<List<Leche>> obtenerFechaPesa(
      @Header("Authorization") String bearerToken,
      @Query("idFinca") Integer idFinca,
      @Query("fecha") String fecha);

  /**
   * The reply is decoded straight into java.util.Date, so the converter has to parse the date
   * format the server returns.
   */
  @GET("/Prod/leche/obtenerUltimaFechaAnimal")
  Call<Date> obtenerUltimaFechaAnimal(
      @Header("Authorization") String bearerToken,
      @Query("idAnimal") Integer idAnimal);

  @GET("/Prod/leche/obtenerPorFechaGrupo")
  Call<List<PesasLecheFechaModelo>> obtenerPorFechaGrupo(
      @Header("Authorization") String bearerToken,
      @Query("idFinca") Integer idFinca,
      @Query("fecha") String fecha,
      @Query("tipoGrupoLote") Boolean tipoGrupoLote,
      @Query("filtroConsulta") String filtroConsulta,
      @Query("grupoRaza") String grupoRaza);

  /**
   * tipoConsulta and minimoDiasLactancia are passed through as numeric query values. The reply is
   * a list of register models, not Leche entities.
   */
  @GET("/Prod/leche/obtenerPorFecha")
  Call<List<LecheRegistroModelo>> obtenerPorFecha(
      @Header("Authorization") String bearerToken,
      @Query("idFinca") Integer idFinca,
      @Query("fecha") String fecha,
      @Query("tipoConsulta") Integer tipoConsulta,
      @Query("minimoDiasLactancia") Integer minimoDiasLactancia);

  @GET("/Prod/leche/obtenerPorIdFincaFecha")
  Call<Leche> obtenerPorIdFincaFecha(
      @Header("Authorization") String bearerToken,
      @Query("idFinca") Integer idFinca,
      @Query("fecha") String fecha);

  /**
   * raza and lactancia are both sent as strings, so a lactation number must be turned into text
   * before the call.
   */
  @GET("/Prod/leche/obtenerPromediosFecha")
  Call<LechePromediosModelo> obtenerPromediosFecha(
      @Header("Authorization") String bearerToken,
      @Query("idFinca") Integer idFinca,
      @Query("fecha") String fecha,
      @Query("raza") String raza,
      @Query("lactancia") String lactancia);

  /**
   * Sends the animal id with two date strings, fechaParto and fechaFin. obtenerLechePorLactancia
   * sends the same pair but reads a list instead of one record.
   */
  @GET("/Prod/leche/obtenerUltimoRegistroPorIdAnimalAFecha")
  Call<Leche> obtenerUltimoRegistroPorIdAnimalAFecha(
      @Header("Authorization") String bearerToken,
      @Query("idAnimal") Integer idAnimal,
      @Query("fechaParto") String fechaParto,
      @Query("fechaFin") String fechaFin);

  @GET("/Prod/leche/obtenerLechePorLactancia")
  Call<List<Leche>> obtenerLechePorLactancia(
      @Header("Authorization") String bearerToken,
      @Query("idAnimal") Integer idAnimal,
      @Query("fechaParto") String fechaParto,
      @Query("fechaFin") String fechaFin);

  @GET("/Prod/leche/consultarAFecha")
  Call<List<Seleccion>> consultarAFecha(
      @Header("Authorization") String bearerToken,
      @Query("idFinca") Integer idFinca,
      @Query("fecha") String fecha,
      @Query("porNombre") Boolean porNombre);

  @GET("/Prod/leche/obtenerUltimoRegistroPorIdFinca")
  Call<Date> obtenerUltimoRegistroPorIdFinca(
      @Header("Authorization") String bearerToken,
      @Query("idFinca") Integer idFinca,
      @Query("fecha") String fecha);

  @GET("/Prod/leche/obtenerPorIdAnimalFecha")
  Call<Leche> obtenerPorIdAnimalFecha(
      @Header("Authorization") String bearerToken,
      @Query("idAnimal") Integer idAnimal,
      @Query("fecha") String fecha);

  @GET("/Prod/leche/obtenerPorIdAnimal")
  Call<List<Leche>> obtenerPorIdAnimal(
      @Header("Authorization") String bearerToken,
      @Query("idAnimal") Integer idAnimal);

  /**
   * The id is placed in the URL path. Retrofit throws IllegalArgumentException when it is null,
   * whereas the query-based calls simply drop null values.
   */
  @GET("/Prod/leche/{id}")
  Call<Leche> obtener(
      @Header("Authorization") String bearerToken,
      @Path("id") Integer id);
}
