/*
 * Declares the Retrofit HTTP contract for FechaPeso records under /Prod/fechaPeso. It offers date
 * lookups relative to a registration date, a single record by farm, date and sexo or by id,
 * Seleccion lists, and create, update and delete. Every method sends the caller's token as the
 * Authorization header and returns a Call that must be executed separately.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.FechaPeso;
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

public interface FechaPesoCliente{

	/**
	 * The date goes under the query key fechaRegistro, not fecha as in the other methods here. The
	 * result is a bare Date decoded by the configured converter.
	 */
	@GET("/Prod/fechaPeso/obtenerFechaUltimoRegistro")
	Call<Date> obtenerFechaUltimoRegistro(
			@Header("Authorization") String token,
			@Query("idFinca") Integer idFinca, 
			@Query("fechaRegistro") String fechaRegistro);

	@GET("/Prod/fechaPeso/obtenerUltimaFechaRegistrada")
	Call<Date> obtenerUltimaFechaRegistrada(
			@Header("Authorization") String token,
			@Query("idFinca") Integer idFinca);

	/**
	 * sexo is a free string. If it is null, Retrofit omits the parameter entirely instead of
	 * sending an empty value.
	 */
	@GET("/Prod/fechaPeso/obtenerPorFecha")
	Call<FechaPeso> obtenerPorFecha(
			@Header("Authorization") String token, 
			@Query("idFinca") Integer idFinca, 
			@Query("fecha") String fecha,
			@Query("sexo") String sexo);

	@GET("/Prod/fechaPeso/{id}")
	Call<FechaPeso> obtener(
			@Header("Authorization") String token, 
			@Path("id") Integer id);

	@GET("/Prod/fechaPeso/obtenerFechas")
	Call<List<Seleccion>> obtenerFechas(
			@Header("Authorization") String token, 
			@Query("idFinca") Integer idFinca,
			@Query("sexo") String sexo, 
			@Query("seleccion") String seleccion);

	/**
	 * Deletion is addressed by ?id=... on /eliminar, whereas obtener puts the id in the path.
	 */
	@DELETE("/Prod/fechaPeso/eliminar")
	Call<Boolean> eliminar(
			@Header("Authorization") String token, 
			@Query("id") Integer id);

	@POST("/Prod/fechaPeso/")
	Call<FechaPeso> guardar(
			@Header("Authorization") String token, 
			@Body FechaPeso fechaPeso);

	@PUT("/Prod/fechaPeso/")
	Call<FechaPeso> actualizar(
			@Header("Authorization") String token, 
			@Body FechaPeso fechaPeso);

}
