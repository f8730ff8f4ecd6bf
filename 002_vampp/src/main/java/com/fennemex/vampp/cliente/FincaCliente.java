package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.modelo.FincaModelo;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.Date;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Declares the Retrofit HTTP contract for Finca records under /Prod/finca. It covers range and
 * Seleccion queries, a count, lookups by number or id, farms of a user or an agrupacion, first and
 * last event dates, a string map describing a named entidad, and create, update and delete. Every
 * method sends the token as the Authorization header. No call is made until the returned Call is
 * executed.
 */
public interface FincaCliente{

	/**
	 * desde and hasta are sent as raw strings, so their format and whether the range includes its
	 * ends are set by the server.
	 */
	@GET("/Prod/finca/consultarRangoFincas")
	Call<List<Seleccion>> consultarRangoFincas(
			@Header("Authorization") String token, 
			@Query("desde") String desde, 
			@Query("hasta") String hasta);

	/**
	 * Takes only the token, so the result depends on whatever the server derives from it.
	 */
	@GET("/Prod/finca/consultarSeleccion")
	Call<List<Seleccion>> consultarSeleccion(
			@Header("Authorization") String token);
	
	/**
	 * The server's count arrives as an Integer body. A null body is possible if the response has
	 * no content.
	 */
	@GET("/Prod/finca/obtenerCantidad")
	Call<Integer> obtenerCantidad(
			@Header("Authorization") String token);

	@GET("/Prod/finca/obtenerPorNumero")
	Call<Finca> obtenerPorNumero(
			@Header("Authorization") String token, 
			@Query("numero") Integer numero);
	
	@GET("/Prod/finca/obtenerFincasNombre")
	Call<List<Seleccion>> obtenerFincasNombre(
			@Header("Authorization") String token);

	@GET("/Prod/finca/obtenerFincasAgrupacion")
	Call<List<FincaModelo>> obtenerFincasAgrupacion(
			@Header("Authorization") String token, 
			@Query("idAgrupacion")Integer idAgrupacion);

	/**
	 * The entidad name is forwarded as text, and the reply is decoded into a String-to-String map
	 * by the configured converter.
	 */
	@GET("/Prod/finca/obtenerEstructuraTabla")
	Call<Map<String, String>> obtenerEstructuraTabla(
			@Header("Authorization") String token, 
			@Query("entidad")String entidad);

	@GET("/Prod/finca/obtenerPrimerEvento")
	Call<Date> obtenerPrimerEvento(
			@Header("Authorization") String token, 
			@Query("idFinca")Integer idFinca);

	/**
	 * Unlike obtenerPrimerEvento, this one also sends a fecha string alongside the farm id.
	 */
	@GET("/Prod/finca/obtenerUltimoEvento")
	Call<Date> obtenerUltimoEvento(
			@Header("Authorization") String token, 
			@Query("idFinca")Integer idFinca, 
			@Query("fecha") String fecha);

	@GET("/Prod/finca/obtenerFincasUsuario")
	Call<List<Finca>> obtenerFincasUsuario(
			@Header("Authorization") String token, 
			@Query("idUsuario")Integer idUsuario);

	@GET("/Prod/finca/{id}")
	Call<Finca> obtener(
			@Header("Authorization") String token, 
			@Path("id") Integer id);

	@DELETE("/Prod/finca/eliminar")
	Call<Boolean> eliminar(
			@Header("Authorization") String token, 
			@Query("id") Integer id);

	/**
	 * Named guardarFinca rather than guardar, so code written against the other clients' naming
	 * will not compile against this one.
	 */
	@POST("/Prod/finca/")
	Call<Finca> guardarFinca(
			@Header("Authorization") String token, 
			@Body Finca finca);

	@PUT("/Prod/finca/")
	Call<Finca> actualizarFinca(
			@Header("Authorization") String token, 
			@Body Finca finca);

}
