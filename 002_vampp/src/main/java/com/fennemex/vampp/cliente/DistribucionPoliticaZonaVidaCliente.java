/*
 * Declares one Retrofit GET returning Seleccion entries for an idDistribucionPolitica; the token
 * goes in the Authorization header when the returned Call runs.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface DistribucionPoliticaZonaVidaCliente {
	
	@GET("/Prod/distribucionPoliticaZonaVida/obtenerZonasDistrito")
	public Call<List<Seleccion>> obtenerZonasDistrito(@Header("Authorization") String token, @Query("idDistribucionPolitica") Integer idDistribucionPolitica);
     
}
