/*
 * Declares Retrofit calls for CriterioAlimentacion records under /Prod/criterioAlimentacion: fetch
 * by id or by group, save, update and delete. Each method yields a Call that must be executed to
 * send the request, with the token placed in the Authorization header.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.CriterioAlimentacion;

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

public interface CriterioAlimentacionCliente {
	
	@GET("/Prod/criterioAlimentacion/{id}")
	public Call<CriterioAlimentacion> obtener(@Header("Authorization") String token, @Path("id") Integer id);

	@GET("/Prod/criterioAlimentacion/obtenerCriteriosGrupo")
	public Call<List<CriterioAlimentacion>> obtenerCriteriosGrupo(@Header("Authorization") String token, @Query("idGrupo") Integer idGrupo);

	/**
	 * guardar sends a POST and actualizar a PUT to the same path, so only the HTTP method tells
	 * the two apart on the wire.
	 */
	@POST("/Prod/criterioAlimentacion/")
	public Call<CriterioAlimentacion> guardar(@Header("Authorization") String token, @Body() CriterioAlimentacion criterioAlimentacion);

	@PUT("/Prod/criterioAlimentacion/")
	public Call<CriterioAlimentacion> actualizar(@Header("Authorization") String token, @Body() CriterioAlimentacion criterioAlimentacion);
	
	@DELETE("/Prod/criterioAlimentacion/eliminar")
	public Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

}
