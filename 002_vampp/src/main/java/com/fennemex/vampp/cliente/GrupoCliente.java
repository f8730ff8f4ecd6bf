package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Grupo;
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
 * Declares the Retrofit HTTP contract for Grupo records under /Prod/grupo. It covers Seleccion
 * lists by farm or grupoLote, lookups by numero or nombre, a per-farm entity list, the next free
 * number, and create, update and delete. As in the GrupoAnalisis client, the farm key is sent as
 * IdFinca, and every call carries the raw token in the Authorization header.
 */
public interface GrupoCliente{

	@GET("/Prod/grupo/consultarPorFinca")
	Call<List<Seleccion>> consultarPorFinca(
			@Header("Authorization") String token, 
			@Query("IdFinca")Integer idFinca);

	/**
	 * Looking up by numero yields a list, while consultarPorNombre yields a single Grupo.
	 */
	@GET("/Prod/grupo/consultarPorNumero")
	Call<List<Grupo>> consultarPorNumero(
			@Header("Authorization") String token, 
			@Query("IdFinca")Integer idFinca, 
			@Query("numero")Integer numero);

	@GET("/Prod/grupo/consultarPorNombre")
	Call<Grupo> consultarPorNombre(
			@Header("Authorization") String token, 
			@Query("IdFinca")Integer idFinca, 
			@Query("nombre")String nombre);

	/**
	 * grupoLote is an Integer query value. If it is null, the key is left out of the URL.
	 */
	@GET("/Prod/grupo/consultarPorGrupoLote")
	Call<List<Seleccion>> consultarPorGrupoLote(
			@Header("Authorization") String token, 
			@Query("IdFinca")Integer idFinca, 
			@Query("grupoLote")Integer grupoLote);

	@GET("/Prod/grupo/obtenerPorFinca")
	Call<List<Grupo>> obtenerPorFinca(
			@Header("Authorization") String token, 
			@Query("IdFinca")Integer idFinca);

	@GET("/Prod/grupo/obtenerNuevoNumero")
	Call<Integer> obtenerNuevoNumero(
			@Header("Authorization") String token,
			@Query("IdFinca") Integer idFinca);

	/**
	 * This delete returns an Integer body, not a Boolean as in the other clients here, so callers
	 * must read the result as a number.
	 */
	@DELETE("/Prod/grupo/eliminar")
	Call<Integer> eliminar(
			@Header("Authorization") String token,
			@Query("id") Integer id);

	/**
	 * Named guardarGrupo rather than guardar. It POSTs to the same path that actualizar PUTs to.
	 */
	@POST("/Prod/grupo/")
	Call<Grupo> guardarGrupo(
			@Header("Authorization") String token,
			@Body Grupo grupo);

	@PUT("/Prod/grupo/")
	Call<Grupo> actualizar(
			@Header("Authorization") String token, 
			@Body Grupo grupo);

}
