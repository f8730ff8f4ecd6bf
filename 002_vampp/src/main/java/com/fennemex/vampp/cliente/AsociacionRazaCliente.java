/*
 * Retrofit endpoints for AsociacionRaza under /Prod/asociacionRaza. Lookup is by idGrupoRacial
 * rather than by record id, delete takes the id as a query parameter, and POST and PUT on the root
 * path both carry an AsociacionRaza body.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.AsociacionRaza;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface AsociacionRazaCliente {
    /**
     * The response is parsed as a single AsociacionRaza, not a list.
     */
    @GET("/Prod/asociacionRaza/obtenerPorGrupoRacial")
    Call<AsociacionRaza> obtenerPorGrupoRacial(@Header("Authorization") String token, @Query("idGrupoRacial") Integer idGrupoRacial);

    @DELETE("/Prod/asociacionRaza/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

    @POST("/Prod/asociacionRaza/")
    Call<AsociacionRaza> guardar(@Header("Authorization") String token, @Body AsociacionRaza elemento);

    @PUT("/Prod/asociacionRaza/")
    Call<AsociacionRaza> actualizar(@Header("Authorization") String token, @Body AsociacionRaza elemento);
}
