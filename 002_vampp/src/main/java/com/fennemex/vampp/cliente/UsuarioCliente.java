/*
 * User account calls over Retrofit: look up one user by account name or email, list all users or
 * those under a licence or a farm, create, update and delete. Creation uses POST and update uses
 * PUT on the same path, and both send the whole Usuario as the body.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Usuario;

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

public interface UsuarioCliente {
    @GET("/Prod/usuario/obtenerPorCuenta")
    Call<Usuario> obtenerPorCuenta(@Header(value = "Authorization") String authHeader, @Query("cuenta") String cuenta);

    @GET("/Prod/usuario/obtenerPorCorreo")
    Call<Usuario> obtenerPorCorreo(@Header(value = "Authorization") String authHeader, @Query("correo") String correo);

    @GET("/Prod/usuario/obtenerUsuarios")
    Call<List<Usuario>> obtenerUsuarios(@Header(value = "Authorization") String authHeader);

    @GET("/Prod/usuario/obtenerUsuariosLicencia")
    Call<List<Usuario>> obtenerUsuariosLicencia(@Header(value = "Authorization") String authHeader, @Query("idLicencia") Integer idLicencia);

    @GET("/Prod/usuario/obtenerUsuariosFinca")
    Call<List<Usuario>> obtenerUsuariosFinca(@Header(value = "Authorization") String authHeader, @Query("idFinca") Integer idFinca);

    @POST("/Prod/usuario/")
    Call<Usuario> guardarUsuario(@Header(value = "Authorization") String authHeader, @Body Usuario usuario);

    /**
     * Because the user id is a path segment, Retrofit refuses a null id before sending; the reply
     * is an Integer, unlike the Boolean that the delete calls in the other clients return.
     */
    @DELETE("/Prod/usuario/{idUsuario}")
    Call<Integer> eliminarUsuario(@Header(value = "Authorization") String authHeader, @Path("idUsuario") Integer idUsuario);

    @PUT("/Prod/usuario/")
    Call<Usuario> actualizar(@Header(value = "Authorization") String authHeader, @Body Usuario usuario);
}
