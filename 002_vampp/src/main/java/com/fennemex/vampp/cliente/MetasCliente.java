/*
 * Declares read-only Retrofit GET calls under /Prod/metas. One returns a token-only list of groups
 * as Seleccion items, and two return MetasModelo lists per farm and sistema, with
 * obtenerMetasGrupo also filtering by grupo.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.modelo.MetasModelo;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface MetasCliente 
{
    @GET("/Prod/metas/obtenerGrupos")
    Call<List<Seleccion>> obtenerGrupos(@Header("Authorization") String token);

    /**
     * Retrofit omits any of these query parameters passed as null.
     */
    @GET("/Prod/metas/obtenerMetasGrupo")
    Call<List<MetasModelo>> obtenerMetasGrupo(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("grupo") String grupo, @Query("sistema") String sistema);

    @GET("/Prod/metas/obtenerMetas")
    Call<List<MetasModelo>> obtenerMetas(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("sistema") String sistema);    
}
