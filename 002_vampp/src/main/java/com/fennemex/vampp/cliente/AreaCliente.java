/*
 * Retrofit endpoints for Area records under /Prod/area: read by id as a path segment, delete by id
 * as a query parameter, and save or update through POST and PUT on the same root path with the
 * Area as body. Each call sends the token in the Authorization header.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Area;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AreaCliente {
    @GET("/Prod/area/{id}")
    Call<Area> obtener(@Header("Authorization") String token,@Path("id") Integer id);

    @DELETE("/Prod/area/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

    @POST("/Prod/area/")
    Call<Area> guardar(@Header("Authorization") String token, @Body Area elemento);

    @PUT("/Prod/area/")
    Call<Area> actualizar(@Header("Authorization") String token, @Body Area elemento);
}
