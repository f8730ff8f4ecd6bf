package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.GrupoAlimentacion;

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

/**
 * Declares the Retrofit HTTP contract for GrupoAlimentacion records under /Prod/grupoAlimentacion:
 * a list by estrategia id, a lookup by id, and create, update and delete. Every call sends the
 * token as the Authorization header and runs only when executed.
 */
public interface GrupoAlimentacionCliente{

	/**
	 * Filters by idEstrategia rather than by farm, returning full GrupoAlimentacion entities.
	 */
	@GET("/Prod/grupoAlimentacion/obtenerGruposEstrategia")
	Call<List<GrupoAlimentacion>> obtenerGruposEstrategia(
			@Header("Authorization") String token, 
			@Query("idEstrategia")Integer idEstrategia);

	/**
	 * The id fills the {id} path segment, so null is rejected by Retrofit before a request is
	 * built.
	 */
	@GET("/Prod/grupoAlimentacion/{id}")
	Call<GrupoAlimentacion> obtener(
			@Header("Authorization") String token, 
			@Path("id") Integer id);

	@DELETE("/Prod/grupoAlimentacion/eliminar")
	Call<Boolean> eliminar(
			@Header("Authorization") String token, 
			@Query("id") Integer id);

	@POST("/Prod/grupoAlimentacion/")
	Call<GrupoAlimentacion> guardar(
			@Header("Authorization") String token, 
			@Body GrupoAlimentacion grupoAlimentacion);

	@PUT("/Prod/grupoAlimentacion/")
	Call<GrupoAlimentacion> actualizar(
			@Header("Authorization") String token, 
			@Body GrupoAlimentacion grupoAlimentacion);

}
