/*
 * Declares Retrofit calls for Destete records under /Prod/destete, from single lookups and
 * per-finca lists to a dated period query, save, update and two deletes. No call runs until its
 * Call is executed, and each sends the token as the Authorization header.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Destete;
import com.fennemex.vampp.modelo.ControlEntradaDatosDestetesModelo;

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

public interface DesteteCliente {

	@GET("/Prod/destete/{id}")
	public Call<Destete> obtener(@Header("Authorization") String token, @Path("id") Integer id);

	@GET("/Prod/destete/obtenerPorFinca")
	public Call<List<Destete>> obtenerPorFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

	/**
	 * Decodes a list of Integer values for the finca rather than full Destete objects.
	 */
	@GET("/Prod/destete/obtenerDestetesFinca")
	public Call<List<Integer>> obtenerDestetesFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);
	
	/**
	 * Dates travel as query strings, so their format is whatever the caller passes.
	 */
	@GET("/Prod/destete/obtenerDestetesPeriodoFinca")
	public Call<List<ControlEntradaDatosDestetesModelo>> obtenerDestetesPeriodoFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaInicial") String fechaInicial, @Query("fechaFinal") String fechaFinal);

	@POST("/Prod/destete/")
	public Call<Destete> guardarDestete(@Header("Authorization") String token, @Body() Destete destete);

	@PUT("/Prod/destete/")
	public Call<Destete> actualizar(@Header("Authorization") String token, @Body() Destete destete);
	
	@DELETE("/Prod/destete/eliminar")
	public Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);
	
	/**
	 * Unlike eliminar, which is decoded as a Boolean, this finca-wide delete decodes an Integer
	 * response.
	 */
	@DELETE("/Prod/destete/eliminarDestetesFinca")
	public Call<Integer> eliminarDestetesFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);
	
}
