/*
 * Declares read-only Retrofit GET calls under /Prod/menu that return Menu entries or Seleccion
 * items. They filter by user, farm type, access type, code or a length value, and each sends the
 * token as the Authorization header.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Menu;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface MenuCliente 
{
    @GET("/Prod/menu/bloqueados")
    Call<List<Menu>> bloqueados(@Header("Authorization") String token, @Query("idUsuario") Integer idUsuario, @Query("perfil") String perfil);

    /**
     * Differs from bloqueados by sending tipoFinca and tipoAcceso instead of perfil.
     */
    @GET("/Prod/menu/bloqueadosV2")
    Call<List<Menu>> bloqueadosV2(@Header("Authorization") String token, @Query("idUsuario") Integer idUsuario, @Query("tipoFinca") String tipoFinca, @Query("tipoAcceso") Integer tipoAcceso);

    @GET("/Prod/menu/obtenerPorCodigo")
    Call<Menu> obtenerPorCodigo(@Header("Authorization") String token,  @Query("codigo") String codigo);

    @GET("/Prod/menu/obtenerSeleccion")
    Call<List<Seleccion>> obtenerSeleccion(@Header("Authorization") String token,  @Query("codigo") String codigo);    

    /**
     * Takes no filter beyond the token.
     */
    @GET("/Prod/menu/obtenerMenus")
    Call<List<Menu>> obtenerMenus(@Header("Authorization") String token);

    @GET("/Prod/menu/consultarTipoFinca")
    Call<List<Menu>> consultarTipoFinca(@Header("Authorization") String token, @Query("tipoFinca") String tipoFinca, @Query("tipoAcceso") Integer tipoAcceso);

    /**
     * consultarRama and consultarLargo both send a longitud integer; consultarLargo also sends a
     * codigo filter.
     */
    @GET("/Prod/menu/consultarRama")
    Call<List<Seleccion>> consultarRama(@Header("Authorization") String token, @Query("longitud") Integer longitud);

    @GET("/Prod/menu/consultarLargo")
    Call<List<Seleccion>> consultarLargo(@Header("Authorization") String token, @Query("longitud") Integer longitud, @Query("codigo") String codigo);

 }
