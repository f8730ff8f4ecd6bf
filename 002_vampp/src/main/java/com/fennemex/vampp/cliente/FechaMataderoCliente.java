/*
 * Declares the Retrofit HTTP contract for FechaMatadero records under /Prod/fechaMatadero: single
 * lookups by farm, date, guia and sexo or by id, Seleccion lists for choosers, a per-farm list,
 * and create, update and delete. Retrofit builds the implementation at runtime. Each method
 * returns an unexecuted Call, which the caller runs with execute or enqueue. The token argument is
 * placed verbatim in the Authorization header. Every path starts with a slash, so Retrofit
 * resolves it against the base URL's host and drops any path segment the base URL carries.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.FechaMatadero;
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

public interface FechaMataderoCliente{

	/**
	 * fecha, guia and sexo travel as plain strings, so the caller must already have formatted them
	 * the way the server parses them. Retrofit leaves out any query parameter whose value is null,
	 * so a null narrows nothing on the client side.
	 */
	@GET("/Prod/fechaMatadero/obtenerFecha")
	Call<FechaMatadero> obtenerFecha(
			@Header("Authorization") String token, 
			@Query("idFinca") Integer idFinca, 
			@Query("fecha") String fecha,
			@Query("guia") String guia, 
			@Query("sexo") String sexo);

	/**
	 * The id fills the {id} segment: for example, 15 becomes /Prod/fechaMatadero/15. A null id
	 * makes Retrofit throw before any request is sent.
	 */
	@GET("/Prod/fechaMatadero/{id}")
	Call<FechaMatadero> obtener(
			@Header("Authorization") String token, 
			@Path("id") Integer id);

	@GET("/Prod/fechaMatadero/obtenerGuiasFecha")
	Call<List<Seleccion>> obtenerGuiasFecha(
			@Header("Authorization") String token, 
			@Query("idFinca") Integer idFinca, 
			@Query("fecha") String fecha,
			@Query("sexo") String sexo);

	@GET("/Prod/fechaMatadero/obtenerFechas")
	Call<List<Seleccion>> obtenerFechas(
			@Header("Authorization") String token, 
			@Query("idFinca") Integer idFinca,
			@Query("sexo") String sexo, 
			@Query("seleccion") String seleccion);

	@GET("/Prod/fechaMatadero/obtenerPorFinca")
	Call<List<FechaMatadero>> obtenerPorFinca(
			@Header("Authorization") String token, 
			@Query("idFinca") Integer idFinca,
			@Query("sexo") String sexo);

	@DELETE("/Prod/fechaMatadero/eliminar")
	Call<Boolean> eliminar(
			@Header("Authorization") String token, 
			@Query("id") Integer id);

	/**
	 * guardar and actualizar hit the same path and differ only in verb, POST versus PUT. The body
	 * is serialized by the converter the Retrofit instance was built with.
	 */
	@POST("/Prod/fechaMatadero/")
	Call<FechaMatadero> guardar(
			@Header("Authorization") String token, 
			@Body FechaMatadero fechaMatadero);

	@PUT("/Prod/fechaMatadero/")
	Call<FechaMatadero> actualizar(
			@Header("Authorization") String token, 
			@Body FechaMatadero fechaMatadero);

}
