package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Funcionario;
import com.fennemex.vampp.modelo.FuncionarioModelo;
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
 * Declares the Retrofit HTTP contract for Funcionario records under /Prod/funcionario. It offers
 * lookups by code or name with tipo, by id, or by id with a date, lists filtered by farm, tipo,
 * event date or breed association, and create, update and delete. Results come back either as
 * Funcionario entities, FuncionarioModelo lists or Seleccion lists, depending on the endpoint.
 * Each method returns a deferred Call and puts the raw token in the Authorization header.
 */
public interface FuncionarioCliente{

	/**
	 * Returns a single Funcionario matched by farm, codigo and tipo. Any of these left null is
	 * omitted from the query string by Retrofit.
	 */
	@GET("/Prod/funcionario/obtenerPorCodigoTipo")
	Call<Funcionario> obtenerPorCodigoTipo(
			@Header("Authorization") String token, 
			@Query("idFinca")Integer idFinca,
			@Query("codigo")String codigo, 
			@Query("tipo")String tipo);
	
	/**
	 * Same shape as obtenerPorCodigoTipo, but matches on nombre instead of codigo.
	 */
	@GET("/Prod/funcionario/obtenerPorNombreTipo")
	Call<Funcionario> obtenerPorNombreTipo(
			@Header("Authorization") String token, 
			@Query("idFinca")Integer idFinca,
			@Query("nombre")String nombre, 
			@Query("tipo")String tipo);

	@GET("/Prod/funcionario/consultarFuncionariosFinca")
	Call<List<FuncionarioModelo>> consultarFuncionariosFinca(
			@Header("Authorization") String token, 
			@Query("idFinca")Integer idFinca, 
			@Query("tipo")String tipo);

	/**
	 * Parameter order here is tipo, then idFinca, then fechaEvento, unlike
	 * consultarFuncionariosFinca, which takes idFinca first. Since all are named query keys, only
	 * the Java argument order differs, not the URL.
	 */
	@GET("/Prod/funcionario/consultarFuncionariosPorTipoFincaFecha")
	Call<List<Seleccion>> consultarFuncionariosPorTipoFincaFecha(
			@Header("Authorization") String token, 
			@Query("tipo")String tipo, 
			@Query("idFinca")Integer idFinca, 
			@Query("fechaEvento") String fechaEvento);

	/**
	 * Sends two association ids. Passing null for idAsociacionRazaSecundaria drops that key from
	 * the URL rather than sending an empty value.
	 */
	@GET("/Prod/funcionario/consultarPorTipoFincaRaza")
	Call<List<Seleccion>> consultarPorTipoFincaRaza(
			@Header("Authorization") String token, 
			@Query("tipo")String tipo, 
			@Query("idFinca")Integer idFinca, 
			@Query("idAsociacionRaza") Integer idAsociacionRaza,
			@Query("idAsociacionRazaSecundaria")Integer idAsociacionRazaSecundaria);

	/**
	 * Combines an id with a date string, so the server can return a record as of that date. The
	 * fecha format is the caller's responsibility.
	 */
	@GET("/Prod/funcionario/obtenerPorIdFecha")
	Call<Funcionario> obtenerPorIdFecha(
			@Header("Authorization") String token, 
			@Query("idFuncionario")Integer idFuncionario,
			@Query("fecha")String fecha);
	
	@GET("/Prod/funcionario/obtenerCriadoresAsociacion")
	Call<List<FuncionarioModelo>> obtenerCriadoresAsociacion(
			@Header("Authorization") String token, 
			@Query("idAsociacionRaza")Integer idAsociacionRaza);
	
	/**
	 * Both idFinca and idAsociacionRaza are sent, whereas obtenerCriadoresAsociacion sends only
	 * the association id.
	 */
	@GET("/Prod/funcionario/obtenerSeleccionCriadores")
	Call<List<Seleccion>> obtenerSeleccionCriadores(
			@Header("Authorization") String token, 
			@Query("idFinca") Integer idFinca,
			@Query("idAsociacionRaza") Integer idAsociacionRaza);

	/**
	 * The id becomes a path segment, for example /Prod/funcionario/7. A null id fails before
	 * sending.
	 */
	@GET("/Prod/funcionario/{id}")
	Call<Funcionario> obtener(
			@Header("Authorization") String token, 
			@Path("id") Integer id);

	@DELETE("/Prod/funcionario/eliminar")
	Call<Boolean> eliminar(
			@Header("Authorization") String token, 
			@Query("id") Integer id);
	
	@POST("/Prod/funcionario/")
	Call<Funcionario> guardar(
			@Header("Authorization") String token, 
			@Body Funcionario funcionario);
	
	@PUT("/Prod/funcionario/")
	Call<Funcionario> actualizar(
			@Header("Authorization") String token, 
			@Body Funcionario funcionario);

}
