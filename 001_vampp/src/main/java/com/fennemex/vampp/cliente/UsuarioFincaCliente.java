/*
 * Declares a Retrofit service for the links between users and farms under Prod/usuarioFinca:
 * lookups by user, by farm or by both, selection lists, single and per-farm deletion, and saving.
 * These paths have no leading slash, so Retrofit resolves them relative to the base URL's path,
 * not from the host root as the /Prod paths of the other clients do.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.UsuarioFinca;
import com.fennemex.vampp.modelo.FincaSeleccionModelo;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UsuarioFincaCliente {

    /**
     * Both ids are sent together; if either is null, that key is left out of the URL.
     */
    @GET("Prod/usuarioFinca/obtener")
    Call<UsuarioFinca> obtener(
            @Header("Authorization") String authHeader,
            @Query("idUsuario") Integer idUsuario,
            @Query("idFinca") Integer idFinca
    );

    @GET("Prod/usuarioFinca/obtenerFincas")
    Call<List<UsuarioFinca>> obtenerFincas(
            @Header("Authorization") String authHeader,
            @Query("idUsuario") Integer idUsuario
    );

    @GET("Prod/usuarioFinca/obtenerUsuariosFinca")
    Call<List<UsuarioFinca>> obtenerUsuariosFinca(
            @Header("Authorization") String authHeader,
            @Query("idFinca") Integer idFinca
    );

    /**
     * porNombre and soloModificables are written as true or false through toString, and a null one
     * is left out.
     */
    @GET("Prod/usuarioFinca/obtenerSeleccionFincas")
    Call<List<Seleccion>> obtenerSeleccionFincas(
            @Header("Authorization") String authHeader,
            @Query("idUsuario") Integer idUsuario,
            @Query("porNombre") Boolean porNombre,
            @Query("soloModificables") Boolean soloModificables
    );

    @GET("Prod/usuarioFinca/obtenerFincasSeleccionModelo")
    Call<List<FincaSeleccionModelo>> obtenerFincasSeleccionModelo(
            @Header("Authorization") String authHeader,
            @Query("idUsuario") Integer idUsuario
    );

    @DELETE("Prod/usuarioFinca/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String authHeader, @Query("id") Integer id);

    /**
     * Returns an Integer decoded from the body, unlike eliminar, which returns a Boolean for a
     * single id.
     */
    @DELETE("Prod/usuarioFinca/eliminarPorFinca")
    Call<Integer> eliminarPorFinca(@Header("Authorization") String authHeader, @Query("idFinca") Integer idFinca);

    @POST("Prod/usuarioFinca/")
    Call<UsuarioFinca> guardar(@Header("Authorization") String authHeader, @Body UsuarioFinca usuarioFinca);
}
