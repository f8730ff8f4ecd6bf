package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.GrupoAnalisis;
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

/**
 * Declares the Retrofit HTTP contract for GrupoAnalisis records under /Prod/grupoAnalisis. It
 * offers Seleccion and entity lists by farm, lookups by numero or nombre, the next free number,
 * and create, update and delete. There is no lookup by id. Every method carries the token as the
 * Authorization header.
 */
public interface GrupoAnalisisCliente{

	@GET("/Prod/grupoAnalisis/consultarPorFinca")
	Call<List<Seleccion>> consultarPorFinca(
			@Header("Authorization") String token,
			@Query("IdFinca") Integer idFinca);

	/**
	 * Returns a list even though it looks up by a single numero, so callers must handle zero, one
	 * or several matches.
	 */
	@GET("/Prod/grupoAnalisis/obtenerPorNumero")
	Call<List<GrupoAnalisis>> obtenerPorNumero(
			@Header("Authorization") String token,
			@Query("IdFinca") Integer idFinca,
			@Query("numero") Integer numero);

	@GET("/Prod/grupoAnalisis/obtenerPorNombre")
	Call<GrupoAnalisis> obtenerPorNombre(
			@Header("Authorization") String token,
			@Query("IdFinca") Integer idFinca,
			@Query("nombre") String nombre);

	@GET("/Prod/grupoAnalisis/obtenerPorFinca")
	Call<List<GrupoAnalisis>> obtenerPorFinca(
			@Header("Authorization") String token,
			@Query("IdFinca") Integer idFinca);

	/**
	 * Returns the number the server proposes for a new group of this farm. Two clients asking at
	 * the same time may receive the same value, since nothing here reserves it.
	 */
	@GET("/Prod/grupoAnalisis/obtenerNuevoNumero")
	Call<Integer> obtenerNuevoNumero(
			@Header("Authorization") String token,
			@Query("IdFinca") Integer idFinca);

	@DELETE("/Prod/grupoAnalisis/eliminar")
	Call<Boolean> eliminar(
			@Header("Authorization") String token, 
			@Query("id") Integer id);

	@POST("/Prod/grupoAnalisis/")
	Call<GrupoAnalisis> guardar(
			@Header("Authorization") String token, 
			@Body GrupoAnalisis grupoAnalisis);

	@PUT("/Prod/grupoAnalisis/")
	Call<GrupoAnalisis> actualizar(
			@Header("Authorization") String token, 
			@Body GrupoAnalisis grupoAnalisis);

}
