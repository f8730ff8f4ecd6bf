/*
 * Declares Retrofit calls for DiagnosticoEnfermedad records under /Prod/diagnosticoEnfermedad: two
 * lookups by idEnfermedad, a save and a delete, with no PUT endpoint. Each Call sends the token as
 * the Authorization header.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.DiagnosticoEnfermedad;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface DiagnosticoEnfermedadCliente {

	@GET("/Prod/diagnosticoEnfermedad/obtenerPorIdEnfermedad")
	public Call<List<DiagnosticoEnfermedad>> obtenerPorIdEnfermedad(@Header("Authorization") String token, @Query("idEnfermedad") Integer idEnfermedad);
	
	@GET("/Prod/diagnosticoEnfermedad/obtenerIdDiagPorIdEnfermedad")
	public Call<List<Integer>> obtenerIdDiagPorIdEnfermedad(@Header("Authorization") String token, @Query("idEnfermedad") Integer idEnfermedad);

	@POST("/Prod/diagnosticoEnfermedad/")
	public Call<DiagnosticoEnfermedad> guardar(@Header("Authorization") String token, @Body() DiagnosticoEnfermedad diagEnfermedad);
	
	/**
	 * The Java parameter is named idDiagEnfermedad, but Retrofit sends it under the query name id.
	 */
	@DELETE("/Prod/diagnosticoEnfermedad/eliminar")
	public Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer idDiagEnfermedad);

}
