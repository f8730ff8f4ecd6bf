package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.FechaVenta;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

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
 * Declares the Retrofit HTTP contract for FechaVenta records under /Prod/fechaVenta, with the same
 * method set and query keys as the FechaSubasta and FechaMatadero clients. Each method returns a
 * deferred Call and sends the caller's token verbatim in the Authorization header. Because the
 * paths are absolute, the host comes from the base URL and any path in the base URL is ignored.
 */
public interface FechaVentaCliente{

	/**
	 * The record is identified by farm, date string, guia and sexo together. The caller must
	 * format fecha as the server expects.
	 */
	@GET("/Prod/fechaVenta/obtenerFecha")
	Call<FechaVenta> obtenerFecha(
			@Header("Authorization") String token, 
			@Query("idFinca") Integer idFinca, 
			@Query("fecha") String fecha,
			@Query("guia") String guia, 
			@Query("sexo") String sexo);

	/**
	 * A null id makes Retrofit throw while building the request, because path parameters may not
	 * be null.
	 */
	@GET("/Prod/fechaVenta/{id}")
	Call<FechaVenta> obtener(
			@Header("Authorization") String token, 
			@Path("id") Integer id);

	@GET("/Prod/fechaVenta/obtenerGuiasFecha")
	Call<List<Seleccion>> obtenerGuiasFecha(
			@Header("Authorization") String token, 
			@Query("idFinca") Integer idFinca, 
			@Query("fecha") String fecha,
			@Query("sexo") String sexo);

	@GET("/Prod/fechaVenta/obtenerFechas")
	Call<List<Seleccion>> obtenerFechas(
			@Header("Authorization") String token, 
			@Query("idFinca") Integer idFinca,
			@Query("sexo") String sexo, 
			@Query("seleccion") String seleccion);

	@GET("/Prod/fechaVenta/obtenerPorFinca")
	Call<List<FechaVenta>> obtenerPorFinca(
			@Header("Authorization") String token, 
			@Query("idFinca") Integer idFinca,
			@Query("sexo") String sexo);

	@DELETE("/Prod/fechaVenta/eliminar")
	Call<Boolean> eliminar(
			@Header("Authorization") String token, 
			@Query("id") Integer id);

	@POST("/Prod/fechaVenta/")
	Call<FechaVenta> guardar(
			@Header("Authorization") String token, 
			@Body FechaVenta fechaVenta);

	/**
	 * PUT to the same path as guardar's POST. The only difference between update and create is the
	 * HTTP verb.
	 */
	@PUT("/Prod/fechaVenta/")
	Call<FechaVenta> actualizar(
			@Header("Authorization") String token, 
			@Body FechaVenta fechaVenta);

}
