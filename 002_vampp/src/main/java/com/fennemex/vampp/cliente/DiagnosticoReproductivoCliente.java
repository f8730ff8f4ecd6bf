/*
 * Declares Retrofit calls for DiagnosticoReproductivo records under /Prod/diagnosticoReproductivo:
 * fetch by id or by idReproductivo, save and delete, with no update endpoint. Each method returns
 * a Call that must be executed before anything is sent.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.DiagnosticoReproductivo;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DiagnosticoReproductivoCliente {

	@GET("/Prod/diagnosticoReproductivo/{id}")
	public Call<DiagnosticoReproductivo> obtener(@Header("Authorization") String token, @Path("id") Integer id);
	
	/**
	 * Decodes a single record, not a list, for the given idReproductivo.
	 */
	@GET("/Prod/diagnosticoReproductivo/obtenerPorIdReproductivo")
	public Call<DiagnosticoReproductivo> obtenerPorIdReproductivo(@Header("Authorization") String token, @Query("idReproductivo") Integer idReproductivo);

	@POST("/Prod/diagnosticoReproductivo/")
	public Call<DiagnosticoReproductivo> guardar(@Header("Authorization") String token, @Body() DiagnosticoReproductivo diagnosticoReproductivo);
	
	@DELETE("/Prod/diagnosticoReproductivo/eliminar")
	public Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

}
