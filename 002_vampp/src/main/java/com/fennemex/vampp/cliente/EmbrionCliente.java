/*
 * Declares the Retrofit calls for Embrion records under /Prod/embrion: single lookups, queries
 * filtered by finca, dates, codes and exit reasons, plus save, update and delete. The exit queries
 * nest their parameters. obtenerFechasSalida takes finca and razonSalida, obtenerDestino adds
 * fechaSalida, and obtenerSalidosDestinoFecha adds fincaDestino as well. Dates, codes and reasons
 * all travel as strings, so the caller sets their format. Each Call sends the token as the
 * Authorization header and runs only when executed.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Embrion;
import com.fennemex.vampp.modelo.EmbrionesPresentesModelo;
import com.fennemex.vampp.modelo.EmbrionesUtilizadosModelo;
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

public interface EmbrionCliente {
	
	/**
	 * The id fills the {id} segment, so id 12 requests /Prod/embrion/12.
	 */
	@GET("/Prod/embrion/{id}")
	public Call<Embrion> obtener(@Header("Authorization") String token, @Path("id") Integer id);

	@GET("/Prod/embrion/obtenerEmbrionPorCodigo")
	public Call<Embrion> obtenerEmbrionPorCodigo(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("codigo") String codigo);

	@GET("/Prod/embrion/consultarEmbrionesPorFincaYFecha")
	public Call<List<Seleccion>> consultarEmbrionesPorFincaYFecha(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fecha") String fecha);

	/**
	 * codigoInicial and codigoFinal are passed as strings, and Retrofit drops a query parameter
	 * whose value is null, so either one can be left out of the URL.
	 */
	@GET("/Prod/embrion/consultarEmbrionesPresentes")
	public Call<List<EmbrionesPresentesModelo>> consultarEmbrionesPresentes(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("tipoEmbrion") String tipoEmbrion, @Query("codigoInicial") String codigoInicial, @Query("codigoFinal") String codigoFinal);

	@GET("/Prod/embrion/consultarEmbrionesUtilizadosSalidos")
	public Call<List<EmbrionesUtilizadosModelo>> consultarEmbrionesUtilizadosSalidos(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaInicial") String fechaInicial, @Query("fechaFinal") String fechaFinal, @Query("tipoUso") String tipoUso);

	/**
	 * This method and consultarEmbrionesVaca take the same idEmbrionVaca and both decode Embrion
	 * lists; only the endpoint path tells them apart.
	 */
	@GET("/Prod/embrion/consultarEmbrionesVacaUtilizados")
	public Call<List<Embrion>> consultarEmbrionesVacaUtilizados(@Header("Authorization") String token, @Query("idEmbrionVaca") Integer idEmbrionVaca);
	
	@GET("/Prod/embrion/consultarEmbrionesVaca")
	public Call<List<Embrion>> consultarEmbrionesVaca(@Header("Authorization") String token, @Query("idEmbrionVaca") Integer idEmbrionVaca);

	@GET("/Prod/embrion/obtenerEmbrionesFincaFecha")
	public Call<List<Embrion>> obtenerEmbrionesFincaFecha(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fecha") String fecha);
	
	/**
	 * Takes the same finca and fecha as obtenerEmbrionesFincaFecha, plus a razonSalida.
	 */
	@GET("/Prod/embrion/obtenerEmbrionesSalidosFecha")
	public Call<List<Embrion>> obtenerEmbrionesSalidosFecha(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fecha") String fecha, @Query("razonSalida") String razonSalida);

	@GET("/Prod/embrion/obtenerFechasSalida")
	public Call<List<Seleccion>> obtenerFechasSalida(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("razonSalida") String razonSalida);

	@GET("/Prod/embrion/obtenerDestino")
	public Call<List<Seleccion>> obtenerDestino(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaSalida") String fechaSalida, @Query("razonSalida") String razonSalida);

	@GET("/Prod/embrion/obtenerSalidosDestinoFecha")
	public Call<List<Embrion>> obtenerSalidosDestinoFecha(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaSalida") String fechaSalida, @Query("razonSalida") String razonSalida, @Query("fincaDestino") String fincaDestino);

	/**
	 * Takes four keys (codigoEmbrion, idFinca, fechaIngreso and destino) and decodes a single
	 * Embrion.
	 */
	@GET("/Prod/embrion/obtenerPorCodigoIngresoDestino")
	public Call<Embrion> obtenerPorCodigoIngresoDestino(@Header("Authorization") String token, @Query("codigoEmbrion") String codigoEmbrion, @Query("idFinca") Integer idFinca, @Query("fechaIngreso") String fechaIngreso, @Query("destino") String destino);

	@POST("/Prod/embrion/")
	public Call<Embrion> guardar(@Header("Authorization") String token, @Body() Embrion embrion);
	
	@PUT("/Prod/embrion/")
	public Call<Embrion> actualizar(@Header("Authorization") String token, @Body() Embrion embrion);

	/**
	 * Sends the Java parameter idEmbrion under the query name id.
	 */
	@DELETE("/Prod/embrion/eliminar")
	public Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer idEmbrion);

}
