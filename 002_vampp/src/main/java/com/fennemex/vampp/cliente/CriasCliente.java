/*
 * Declares the Retrofit calls for Crias records under /Prod/crias: lookups by idParto or idAnimal,
 * a criasNacidas query, and save, update and delete. Each returns an unexecuted Call that carries
 * the token as the Authorization header.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Crias;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface CriasCliente {
	
	@GET("/Prod/crias/obtenerPorIdParto")
	public Call<List<Crias>> obtenerPorIdParto(@Header("Authorization") String token, @Query("idParto") Integer idParto);
	
	@GET("/Prod/crias/obtenerPorIdAnimal")
	public Call<Crias> obtenerPorIdAnimal(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal);

	/**
	 * The result is decoded as an Integer array rather than a list. Both dates are sent as plain
	 * strings, so the caller must format them as the server expects.
	 */
	@GET("/Prod/crias/criasNacidas")
	public Call<Integer[]> criasNacidas(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaInicial") String fechaInicial, @Query("fechaFinal") String fechaFinal, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta);

	@POST("/Prod/crias/")
	public Call<Crias> guardar(@Header("Authorization") String token, @Body() Crias crias);

	@PUT("/Prod/crias/")
	public Call<Crias> actualizar(@Header("Authorization") String token, @Body() Crias crias);
	
	@DELETE("/Prod/crias/eliminar")
	public Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

}
