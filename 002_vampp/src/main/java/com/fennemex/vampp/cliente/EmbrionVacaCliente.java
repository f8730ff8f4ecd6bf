/*
 * Declares Retrofit calls for EmbrionVaca records under /Prod/embrionVaca: lookup by animal and
 * date, a period query, save, update and delete. Each Call sends the token as the Authorization
 * header.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.EmbrionVaca;
import com.fennemex.vampp.modelo.ControlEntradaDatosEmbrionesModelo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface EmbrionVacaCliente {
	
	/**
	 * Keys the lookup on both idAnimal and a fecha string and decodes one EmbrionVaca.
	 */
	@GET("/Prod/embrionVaca/obtenerPorIdAnimalFecha")
	public Call<EmbrionVaca> obtenerPorIdAnimalFecha(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal, @Query("fecha") String fecha);

	/**
	 * Decodes ControlEntradaDatosEmbrionesModelo rows, rather than EmbrionVaca entities, for the
	 * finca and date range.
	 */
	@GET("/Prod/embrionVaca/obtenerPorPeriodo")
	public Call<List<ControlEntradaDatosEmbrionesModelo>> obtenerPorPeriodo(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaInicial") String fechaInicial, @Query("fechaFinal") String fechaFinal);

	@POST("/Prod/embrionVaca/")
	public Call<EmbrionVaca> guardar(@Header("Authorization") String token, @Body() EmbrionVaca embrionVaca);

	@PUT("/Prod/embrionVaca/")
	public Call<EmbrionVaca> actualizar(@Header("Authorization") String token, @Body() EmbrionVaca embrionVaca);

	/**
	 * The Java parameter idEmbriones is sent under the query name id.
	 */
	@DELETE("/Prod/embrionVaca/eliminar")
	public Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer idEmbriones);

}
