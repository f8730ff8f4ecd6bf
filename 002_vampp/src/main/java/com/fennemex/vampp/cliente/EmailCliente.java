/*
 * Declares Retrofit calls for Email records under /Prod/email: lookups by idUsuario, plus save and
 * update, with no delete declared.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Email;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface EmailCliente {
	
	/**
	 * Both lookups take the same idUsuario, yet this one decodes a list and obtenerPorIdUsuario
	 * decodes a single Email.
	 */
	@GET("/Prod/email/consultarEmail")
	public Call<List<Email>> consultarEmail(@Header("Authorization") String token, @Query("idUsuario") Integer idUsuario);

	@GET("/Prod/email/obtenerPorIdUsuario")
	public Call<Email> obtenerPorIdUsuario(@Header("Authorization") String token, @Query("idUsuario") Integer idUsuario);

	@POST("/Prod/email/")
	public Call<Email> guardar(@Header("Authorization") String token, @Body() Email email);

	@PUT("/Prod/email/")
	public Call<Email> actualizar(@Header("Authorization") String token, @Body() Email email);

}
