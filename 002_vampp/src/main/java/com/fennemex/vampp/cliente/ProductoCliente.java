/*
 * Declares the product-catalogue operations for a farm under /Prod/producto, covering general
 * products, medicines, dewormers, vaccines and other product groups. Most queries take the farm id
 * as a query parameter, and each request carries the token in the Authorization header. Category
 * lookups come in pairs: one returns full Producto entities and the other returns Seleccion items
 * for the same farm.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Producto;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.Date;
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

public interface ProductoCliente {

    /**
     * The product id fills the {id} path segment, so it must not be null.
     */
    @GET("/Prod/producto/{id}")
    Call<Producto> obtener(@Header("Authorization") String token, @Path("id") Integer idProducto);

    @GET("/Prod/producto/obtenerTodosProductos")
    Call<List<Producto>> obtenerTodosProductos(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    /**
     * The name is sent as typed, and the farm id scopes the search.
     */
    @GET("/Prod/producto/obtenerPorNombre")
    Call<List<Producto>> obtenerPorNombre(@Header("Authorization") String token, @Query("idFinca") Integer idFinca,
                                          @Query("nombre") String nombre);

    /**
     * The Date result is decoded by the converter, so its date settings must match the server's
     * output.
     */
    @GET("/Prod/producto/obtenerUltimaFechaAplicacionProducto")
    Call<Date> obtenerUltimaFechaAplicacionProducto(@Header("Authorization") String token, @Query("idFinca") Integer idFinca,
                                                    @Query("idProducto") Integer idProducto);

    @GET("/Prod/producto/obtenerMedicamentos")
    Call<List<Producto>> obtenerMedicamentos(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    @GET("/Prod/producto/obtenerMedicamentoNombre")
    Call<List<Producto>> obtenerMedicamentoNombre(@Header("Authorization") String token, @Query("idFinca") Integer idFinca,
                                                  @Query("nombre") String nombre);

    /**
     * Like obtenerDesparasitantesFinca and obtenerVacunasFinca, this returns Seleccion items
     * instead of Producto entities.
     */
    @GET("/Prod/producto/obtenerMedicamentosFinca")
    Call<List<Seleccion>> obtenerMedicamentosFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    @GET("/Prod/producto/obtenerDesparasitantes")
    Call<List<Producto>> obtenerDesparasitantes(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    @GET("/Prod/producto/obtenerDesparasitantesFinca")
    Call<List<Seleccion>> obtenerDesparasitantesFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    /**
     * consultarSecados and consultarSellador take only the farm id and return Seleccion lists.
     */
    @GET("/Prod/producto/consultarSecados")
    Call<List<Seleccion>> consultarSecados(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    @GET("/Prod/producto/consultarSellador")
    Call<List<Seleccion>> consultarSellador(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    @GET("/Prod/producto/obtenerVacunas")
    Call<List<Producto>> obtenerVacunas(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    @GET("/Prod/producto/obtenerVacunasFinca")
    Call<List<Seleccion>> obtenerVacunasFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    /**
     * Deletes by id passed as a query parameter, and the Boolean comes from the response body.
     */
    @DELETE("/Prod/producto/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

    /**
     * guardar and actualizar send the Producto as the body to the same path, with POST and PUT
     * respectively.
     */
    @POST("/Prod/producto/")
    Call<Producto> guardar(@Header("Authorization") String token, @Body Producto producto);

    @PUT("/Prod/producto/")
    Call<Producto> actualizar(@Header("Authorization") String token, @Body Producto producto);

}
