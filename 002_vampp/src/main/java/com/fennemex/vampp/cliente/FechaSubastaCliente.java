/*
 * Declares the Retrofit HTTP contract for FechaSubasta records under /Prod/fechaSubasta. Its
 * methods mirror the FechaMatadero and FechaVenta clients: lookup by farm, date, guia and sexo,
 * lookup by id, guia and date Seleccion lists, a per-farm list, and create, update and delete.
 * Every call carries the raw token as the Authorization header and runs only when executed.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.FechaSubasta;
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

public interface FechaSubastaCliente{

	/**
	 * All four filters travel as query strings: idFinca as a number, the rest as preformatted
	 * text. Null values are dropped from the URL by Retrofit.
	 */
	@GET("/Prod/fechaSubasta/obtenerFecha")
	Call<FechaSubasta> obtenerFecha(
			@Header("Authorization") String token, 
			@Query("idFinca") Integer idFinca, 
			@Query("fecha") String fecha,
			@Query("guia") String guia, 
			@Query("sexo") String sexo);

	@GET("/Prod/fechaSubasta/{id}")
	Call<FechaSubasta> obtener(
			@Header("Authorization") String token, 
			@Path("id") Integer id);

	/**
	 * Lists the guia options for one farm, date and sexo as Seleccion entries. The same filters
	 * without guia select the options that obtenerFecha then needs.
	 */
	@GET("/Prod/fechaSubasta/obtenerGuiasFecha")
	Call<List<Seleccion>> obtenerGuiasFecha(
			@Header("Authorization") String token, 
			@Query("idFinca") Integer idFinca, 
			@Query("fecha") String fecha,
			@Query("sexo") String sexo);

	/**
	 * seleccion is forwarded as an opaque string. Its meaning lies with the server.
	 */
	@GET("/Prod/fechaSubasta/obtenerFechas")
	Call<List<Seleccion>> obtenerFechas(
			@Header("Authorization") String token, 
			@Query("idFinca") Integer idFinca,
			@Query("sexo") String sexo, 
			@Query("seleccion") String seleccion);

	@GET("/Prod/fechaSubasta/obtenerPorFinca")
	Call<List<FechaSubasta>> obtenerPorFinca(
			@Header("Authorization") String token, 
			@Query("idFinca") Integer idFinca,
			@Query("sexo") String sexo);

	@DELETE("/Prod/fechaSubasta/eliminar")
	Call<Boolean> eliminar(
			@Header("Authorization") String token, 
			@Query("id") Integer id);

	@POST("/Prod/fechaSubasta/")
	Call<FechaSubasta> guardar(
			@Header("Authorization") String token, 
			@Body FechaSubasta fechaSubasta);

	@PUT("/Prod/fechaSubasta/")
	Call<FechaSubasta> actualizar(
			@Header("Authorization") String token, 
			@Body FechaSubasta fechaSubasta);

}
