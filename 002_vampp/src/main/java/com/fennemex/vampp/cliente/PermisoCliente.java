/*
 * Reads, deletes and saves user permission records through the remote service under /Prod/permiso,
 * each request carrying the token in the Authorization header. Lookup is by user id, deletion is
 * by record id as a query parameter, and the save sends the Permiso as the body.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Permiso;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PermisoCliente {

    @GET("/Prod/permiso/obtenerPermisosPorUsuario")
    Call<List<Permiso>> obtenerPermisosPorUsuario(@Header("Authorization") String token, @Query("idUsuario") Integer idUsuario);


    @DELETE("/Prod/permiso/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

    @POST("/Prod/permiso/")
    Call<Permiso> guardar(@Header("Authorization") String token, @Body Permiso permiso);
}
