/*
 * Declares the Retrofit endpoints for configuration records under /Prod/configuracion. Each method
 * only builds a Call, and no request is sent until that Call is executed or enqueued. Every method
 * takes the caller's token and sends it unchanged as the Authorization header, so the caller must
 * supply any scheme prefix the server expects.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.modelo.CalculoConcentradoModelo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ConfiguracionCliente {
	
	/**
	 * The id fills the {id} path segment, so a request for id 7 goes to /Prod/configuracion/7.
	 */
	@GET("/Prod/configuracion/{id}")
	public Call<Configuracion> obtener(@Header("Authorization") String token, @Path("id") Integer id);

	@GET("/Prod/configuracion/obtenerPorCodigo")
	public Call<Configuracion> obtenerPorCodigo(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("codigo") String codigo);

	@GET("/Prod/configuracion/obtenerPorFinca")
	public Call<List<Configuracion>> obtenerPorFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

	/**
	 * Uses POST so the list of codes travels as the serialized body while idFinca stays in the
	 * query string.
	 */
	@POST("/Prod/configuracion/obtenerParaCodigos/")
	public Call<List<Configuracion>> obtenerParaCodigos(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Body() List<Integer> codigos);

	@POST("/Prod/configuracion/obtenerCalculoConcentrado/")
	public Call<CalculoConcentradoModelo> obtenerCalculoConcentrado(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("tipoCalculo") Integer tipoCalculo, @Body() List<Integer> configuraciones);

	@POST("/Prod/configuracion/copiarConfiguracionEstandar")
	public Call<Boolean> copiarConfiguracionEstandar(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

	@POST("/Prod/configuracion/")
	public Call<Configuracion> guardar(@Header("Authorization") String token, @Body() Configuracion configuracion);

	@PUT("/Prod/configuracion/")
	public Call<Configuracion> actualizar(@Header("Authorization") String token, @Body() Configuracion configuracion);

}
