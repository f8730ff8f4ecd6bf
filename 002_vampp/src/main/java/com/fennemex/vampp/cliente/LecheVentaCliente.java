/*
 * Declares Retrofit calls for milk sale entries of a farm: save, update and delete, a per-date
 * total, entries by delivery number with or without a date, all entries of a date, and the
 * available dates as selection items. Each call carries the Authorization value unchanged and
 * sends nothing until it is executed or enqueued.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.LecheVenta;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface LecheVentaCliente {
  @POST("/Prod/lecheVenta/")
  Call<LecheVenta> guardar(@Header("Authorization") String bearerToken, @Body LecheVenta entidad);

  @PUT("/Prod/lecheVenta/")
  Call<LecheVenta> actualizar(@Header("Authorization") String bearerToken, @Body LecheVenta entidad);

  @DELETE("/Prod/lecheVenta/eliminar")
  Call<Boolean> eliminar(@Header("Authorization") String bearerToken, @Query("id") Integer id);

  @GET("/Prod/lecheVenta/obtenerTotalFecha")
  Call<LecheVenta> obtenerTotalFecha(
      @Header("Authorization") String bearerToken,
      @Query("idFinca") Integer idFinca,
      @Query("fecha") String fecha);

  @GET("/Prod/lecheVenta/obtenerPorEntrega")
  Call<List<LecheVenta>> obtenerPorEntrega(
      @Header("Authorization") String bearerToken,
      @Query("idFinca") Integer idFinca,
      @Query("entrega") Integer entrega);

  /**
   * With fecha added to the farm and delivery, the reply is read as one LecheVenta rather than the
   * list that obtenerPorEntrega returns.
   */
  @GET("/Prod/lecheVenta/obtenerPorEntregaFecha")
  Call<LecheVenta> obtenerPorEntregaFecha(
      @Header("Authorization") String bearerToken,
      @Query("idFinca") Integer idFinca,
      @Query("entrega") Integer entrega,
      @Query("fecha") String fecha);

  @GET("/Prod/lecheVenta/obtenerEntregasFecha")
  Call<List<LecheVenta>> obtenerEntregasFecha(
      @Header("Authorization") String bearerToken,
      @Query("idFinca") Integer idFinca,
      @Query("fecha") String fecha);

  /**
   * Only the farm id is sent, and the reply comes back as Seleccion items rather than dates.
   */
  @GET("/Prod/lecheVenta/obtenerFechas")
  Call<List<Seleccion>> obtenerFechas(
      @Header("Authorization") String bearerToken,
      @Query("idFinca") Integer idFinca);
}
