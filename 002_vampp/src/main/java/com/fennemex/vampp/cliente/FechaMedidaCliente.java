/*
 * Declares the Retrofit HTTP contract for FechaMedida records under /Prod/fechaMedida. It covers
 * lookups of a farm's record for a date, the date before a given one, and the latest date, plus
 * Seleccion lists, a per-farm list, and create, update and delete. Unlike the other Fecha clients
 * here, none of its queries take a sexo filter. Each call carries the raw token as the
 * Authorization header and does nothing until executed.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.FechaMedida;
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

public interface FechaMedidaCliente{

	/**
	 * obtenerPorFincaFecha and obtenerFecha send the same two query keys but to different endpoint
	 * names, so which one a caller uses depends on what the server does with each.
	 */
	@GET("/Prod/fechaMedida/obtenerPorFincaFecha")
	Call<FechaMedida> obtenerPorFincaFecha(
			@Header("Authorization") String token,
			@Query("idFinca") Integer idFinca, 
			@Query("fecha") String fecha);

	/**
	 * Returns a bare Date rather than a record, so the configured converter must be able to parse
	 * the server's date representation. fecha goes out as an unparsed string.
	 */
	@GET("/Prod/fechaMedida/obtenerFechaAnterior")
	Call<Date> obtenerFechaAnterior(
			@Header("Authorization") String token,
			@Query("idFinca") Integer idFinca, 
			@Query("fecha") String fecha);

	/**
	 * Only the farm id is sent. Any "latest" ordering is decided by the server.
	 */
	@GET("/Prod/fechaMedida/obtenerUltimaFecha")
	Call<Date> obtenerUltimaFecha(
			@Header("Authorization") String token,
			@Query("idFinca") Integer idFinca);

	@GET("/Prod/fechaMedida/obtenerFecha")
	Call<FechaMedida> obtenerFecha(
			@Header("Authorization") String token, 
			@Query("idFinca") Integer idFinca,
			@Query("fecha") String fecha);

	@GET("/Prod/fechaMedida/{id}")
	Call<FechaMedida> obtener(
			@Header("Authorization") String token, 
			@Path("id") Integer id);

	/**
	 * seleccion is passed through as a string query value, and the response is a list of Seleccion
	 * entries rather than FechaMedida records.
	 */
	@GET("/Prod/fechaMedida/obtenerFechas")
	Call<List<Seleccion>> obtenerFechas(
			@Header("Authorization") String token, 
			@Query("idFinca") Integer idFinca,
			@Query("seleccion") String seleccion);

	@GET("/Prod/fechaMedida/obtenerPorFinca")
	Call<List<FechaMedida>> obtenerPorFinca(
			@Header("Authorization") String token, 
			@Query("idFinca") Integer idFinca);

	/**
	 * The id goes as ?id=... on a fixed /eliminar path, not as a path segment as in obtener. The
	 * Boolean body is whatever the server reports.
	 */
	@DELETE("/Prod/fechaMedida/eliminar")
	Call<Boolean> eliminar(
			@Header("Authorization") String token, 
			@Query("id") Integer id);

	@POST("/Prod/fechaMedida/")
	Call<FechaMedida> guardar(
			@Header("Authorization") String token, 
			@Body FechaMedida fechaMedida);

	@PUT("/Prod/fechaMedida/")
	Call<FechaMedida> actualizar(
			@Header("Authorization") String token, 
			@Body FechaMedida fechaMedida);

}
