/*
 * Declares Retrofit calls for ElementoReporte entries under /Prod/elementoReporte: one GET for all
 * of them and one POST that takes a list of names.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.ElementoReporte;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ElementoReporteCliente {

	@GET("/Prod/elementoReporte/obtenerTodos")
	public Call<List<ElementoReporte>> obtenerTodos(@Header("Authorization") String token);
	
	/**
	 * Uses POST so the list of names can travel in the body.
	 */
	@POST("/Prod/elementoReporte/obtenerPorNombre")
	public Call<List<ElementoReporte>> obtenerPorNombre(@Header("Authorization") String token, @Body() List<String> nombres);
	
}
