/*
 * Declares GET-only Retrofit calls over DistribucionPolitica data under
 * /Prod/distribucionPolitica, keyed by pais, provincia, canton and distrito. The list calls nest:
 * obtenerCantones needs the pais and provincia, and obtenerDistritos also needs the canton, so a
 * caller drilling down passes the keys chosen at earlier levels. Each Call carries the token as
 * the Authorization header.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.DistribucionPolitica;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DistribucionPoliticaCliente {
	
	@GET("/Prod/distribucionPolitica/{id}")
	public Call<DistribucionPolitica> obtener(@Header("Authorization") String token, @Path("id") Integer id);

	/**
	 * pais is a String, while provincia, canton and distrito are Integer keys throughout this
	 * interface.
	 */
	@GET("/Prod/distribucionPolitica/obtenerProvincias")
	public Call<List<Seleccion>> obtenerProvincias(@Header("Authorization") String token, @Query("pais") String pais);

	@GET("/Prod/distribucionPolitica/obtenerCantones")
	public Call<List<Seleccion>> obtenerCantones(@Header("Authorization") String token, @Query("pais") String pais, @Query("provincia") Integer provincia);
	
	@GET("/Prod/distribucionPolitica/obtenerDistritos")
	public Call<List<Seleccion>> obtenerDistritos(@Header("Authorization") String token, @Query("pais") String pais, @Query("provincia") Integer provincia, @Query("canton") Integer canton);

	/**
	 * Returns one DistribucionPolitica for a pais and provincia pair; the two variants below add
	 * canton and then distrito.
	 */
	@GET("/Prod/distribucionPolitica/obtenerPorPaisProvincia")
	public Call<DistribucionPolitica> obtenerPorPaisProvincia(@Header("Authorization") String token, @Query("pais") String pais, @Query("provincia") Integer provincia);

	@GET("/Prod/distribucionPolitica/obtenerPorPaisProvinciaCanton")
	public Call<DistribucionPolitica> obtenerPorPaisProvinciaCanton(@Header("Authorization") String token, @Query("pais") String pais, @Query("provincia") Integer provincia, @Query("canton") Integer canton);

	@GET("/Prod/distribucionPolitica/obtenerPorPaisProvinciaCantonDistrito")
	public Call<DistribucionPolitica> obtenerPorPaisProvinciaCantonDistrito(@Header("Authorization") String token, @Query("pais") String pais, @Query("provincia") Integer provincia, @Query("canton") Integer canton, @Query("distrito") Integer distrito);
	
	/**
	 * Decoded as a Long count for the given pais.
	 */
	@GET("/Prod/distribucionPolitica/contarDistritosPais")
	public Call<Long> contarDistritosPais(@Header("Authorization") String token, @Query("pais") String pais);
     
}
