/*
 * Declares the Retrofit HTTP contract for the /Prod/catalogoProductos resource. A Retrofit
 * instance turns the interface into a proxy, and each method only builds a Call, which sends
 * nothing until execute or enqueue runs it, once. Every method takes the Authorization header
 * value from the caller, so the token comes in with each call. Reads use GET, creation uses POST
 * and update uses PUT on the same root path, and removal uses DELETE with the id as a query
 * parameter.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.CatalogoProductos;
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

public interface CatalogoProductosCliente {

    /**
     * The id fills the {id} segment, so id 7 requests /Prod/catalogoProductos/7. Because the path
     * starts with a slash, Retrofit resolves it against the host of the base URL and drops any
     * path the base URL carries.
     */
    @GET("/Prod/catalogoProductos/{id}")
    Call<CatalogoProductos> obtener(@Header("Authorization") String cabecera, @Path("id") Integer id);

    @GET("/Prod/catalogoProductos/obtenerTodos")
    Call<List<CatalogoProductos>> obtenerTodos(@Header("Authorization") String cabecera);

    /**
     * The name goes out as the nombre query parameter, URL-encoded by Retrofit. A null name leaves
     * the parameter out entirely.
     */
    @GET("/Prod/catalogoProductos/obtenerPorNombre")
    Call<List<CatalogoProductos>> obtenerPorNombre(@Header("Authorization") String cabecera, @Query("nombre") String nombre);

    @GET("/Prod/catalogoProductos/obtenerMedicamentoNombre")
    Call<List<CatalogoProductos>> obtenerMedicamentoNombre(@Header("Authorization") String cabecera, @Query("nombre") String nombre);

    @GET("/Prod/catalogoProductos/obtenerMedicamentos")
    Call<List<CatalogoProductos>> obtenerMedicamentos(@Header("Authorization") String cabecera);

    @GET("/Prod/catalogoProductos/obtenerDesparasitantes")
    Call<List<CatalogoProductos>> obtenerDesparasitantes(@Header("Authorization") String cabecera);

    @GET("/Prod/catalogoProductos/obtenerVacunas")
    Call<List<CatalogoProductos>> obtenerVacunas(@Header("Authorization") String cabecera);

    @GET("/Prod/catalogoProductos/consultarMedicamentos")
    Call<List<Seleccion>> consultarMedicamentos(@Header("Authorization") String cabecera);

    @GET("/Prod/catalogoProductos/consultarDesparasitantes")
    Call<List<Seleccion>> consultarDesparasitantes(@Header("Authorization") String cabecera);

    @GET("/Prod/catalogoProductos/consultarVacunas")
    Call<List<Seleccion>> consultarVacunas(@Header("Authorization") String cabecera);

    @GET("/Prod/catalogoProductos/consultarSecados")
    Call<List<Seleccion>> consultarSecados(@Header("Authorization") String cabecera);

    @GET("/Prod/catalogoProductos/consultarSellador")
    Call<List<Seleccion>> consultarSellador(@Header("Authorization") String cabecera);

    @DELETE("/Prod/catalogoProductos/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String cabecera, @Query("id") Integer id);

    @POST("/Prod/catalogoProductos/")
    Call<CatalogoProductos> guardar(@Header("Authorization") String cabecera, @Body CatalogoProductos entidad);

    @PUT("/Prod/catalogoProductos/")
    Call<CatalogoProductos> actualizar(@Header("Authorization") String cabecera, @Body CatalogoProductos entidad);
}
