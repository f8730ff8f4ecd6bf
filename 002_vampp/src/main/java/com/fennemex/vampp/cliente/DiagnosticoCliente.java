/*
 * Declares Retrofit calls for Diagnostico records under /Prod/diagnostico: lookups by id, by exam,
 * and by exam plus code, along with save, update and delete. Each returns a Call that carries the
 * token as the Authorization header.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Diagnostico;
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

public interface DiagnosticoCliente {

	@GET("/Prod/diagnostico/{id}")
	public Call<Diagnostico> obtener(@Header("Authorization") String token, @Path("id") Integer id);

	/**
	 * This method and obtenerIdsPorIdExamen take the same idExamen and both decode to Seleccion
	 * lists; they differ only in the endpoint path they hit.
	 */
	@GET("/Prod/diagnostico/obtenerPorIdExamen")
	public Call<List<Seleccion>> obtenerPorIdExamen(@Header("Authorization") String token, @Query("idExamen") Integer idExamen);

	@GET("/Prod/diagnostico/obtenerIdsPorIdExamen")
	public Call<List<Seleccion>> obtenerIdsPorIdExamen(@Header("Authorization") String token, @Query("idExamen") Integer idExamen);

	/**
	 * The codigo here is an Integer, unlike the String codigo that
	 * ConfiguracionCliente.obtenerPorCodigo sends.
	 */
	@GET("/Prod/diagnostico/obtenerPorIdExamenCodigo")
	public Call<Diagnostico> obtenerPorIdExamenCodigo(@Header("Authorization") String token, @Query("idExamen") Integer idExamen, @Query("codigo") Integer codigo);

	@POST("/Prod/diagnostico/")
	public Call<Diagnostico> guardar(@Header("Authorization") String token, @Body() Diagnostico diagnostico);

	@PUT("/Prod/diagnostico/")
	public Call<Diagnostico> actualizar(@Header("Authorization") String token, @Body() Diagnostico diagnostico);

	@DELETE("/Prod/diagnostico/eliminar")
	public Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

}
