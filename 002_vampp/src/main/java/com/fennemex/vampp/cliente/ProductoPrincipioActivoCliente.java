/*
 * Retrofit calls for ProductoPrincipioActivo records: a GET lists those of one idProducto and a
 * POST saves one record. Both put the token verbatim in the Authorization header, and nothing is
 * sent until the returned Call runs.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.ProductoPrincipioActivo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ProductoPrincipioActivoCliente {

    @GET("/Prod/productoPrincipioActivo/obtenerPorProducto")
    Call<List<ProductoPrincipioActivo>> obtenerPorProducto(@Header("Authorization") String token,
                                                           @Query("idProducto") Integer idProducto);

    @POST("/Prod/productoPrincipioActivo/")
    Call<ProductoPrincipioActivo> guardar(@Header("Authorization") String token, @Body
            ProductoPrincipioActivo ProductoPrincipioActivo);
}
