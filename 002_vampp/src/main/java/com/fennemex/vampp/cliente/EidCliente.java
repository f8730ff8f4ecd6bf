/*
 * Declares Retrofit calls for Eid records under /Prod/eid: list by animal, look up by eic, count
 * per establecimiento, save and delete. Each Call carries the token as the Authorization header.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Eid;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface EidCliente {
	
	/**
	 * Decodes a list per animal, whereas obtenerPorEic decodes a single Eid.
	 */
	@GET("/Prod/eid/obtenerPorIdAnimal")
	public Call<List<Eid>> obtenerPorIdAnimal(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal);

	@GET("/Prod/eid/obtenerPorEic")
	public Call<Eid> obtenerPorEic(@Header("Authorization") String token, @Query("eic") String eic);
	
	@GET("/Prod/eid/contarEstablecimiento")
	public Call<Integer> contarEstablecimiento(@Header("Authorization") String token, @Query("idEstablecimiento") Integer idEstablecimiento);

	@POST("/Prod/eid/")
	public Call<Eid> guardar(@Header("Authorization") String token, @Body() Eid eid);
	
	/**
	 * Decoded as an Integer, not the Boolean that eliminar in the other clients returns.
	 */
	@DELETE("/Prod/eid/eliminar")
	public Call<Integer> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

}
