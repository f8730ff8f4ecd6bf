/*
 * Retrofit calls for the links between users and farms: save a link, read one by user and farm,
 * list the farms of a user or the users of a farm, fetch selection lists, and delete one link or
 * every link of a farm. Each returns an unsent Call carrying the given Authorization value.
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
     * Unlike the other clients, these paths have no leading slash, so Retrofit appends them to the
     * base URL's path instead of starting at the host root.
     */
    @POST("Prod/usuarioFinca/")
    Call<UsuarioFinca> guardar(@Header(value = "Authorization") String authHeader, @Body UsuarioFinca usuarioFinca);

    @GET("Prod/usuarioFinca/obtener")
    Call<UsuarioFinca> obtener(@Header(value = "Authorization") String authHeader, @Query("idUsuario") Integer idUsuario, @Query("idFinca") Integer idFinca);

    @GET("Prod/usuarioFinca/obtenerFincas")
    Call<List<UsuarioFinca>> obtenerFincas(@Header(value = "Authorization") String authHeader, @Query("idUsuario") Integer idUsuario);

    @GET("Prod/usuarioFinca/obtenerUsuariosFinca")
    Call<List<UsuarioFinca>> obtenerUsuariosFinca(@Header(value = "Authorization") String authHeader, @Query("idFinca") Integer idFinca);

    /**
     * porNombre goes out as the text true or false, or is left out when null; how it shapes the
     * list is decided by the server.
     */
    @GET("Prod/usuarioFinca/obtenerSeleccionFincas")
    Call<List<Seleccion>> obtenerSeleccionFincas(@Header(value = "Authorization") String authHeader, @Query("idUsuario") Integer idUsuario, @Query("porNombre") Boolean porNombre);

    @GET("Prod/usuarioFinca/obtenerFincasSeleccionModelo")
    Call<List<FincaSeleccionModelo>> obtenerFincasSeleccionModelo(@Header(value = "Authorization") String authHeader, @Query("idUsuario") Integer idUsuario);

    @DELETE("Prod/usuarioFinca/eliminar")
    Call<Boolean> eliminar(@Header(value = "Authorization") String authHeader, @Query("id") Integer id);

    @DELETE("Prod/usuarioFinca/eliminarPorFinca")
    Call<Integer> eliminarPorFinca(@Header(value = "Authorization") String authHeader, @Query("idFinca") Integer idFinca);
}
