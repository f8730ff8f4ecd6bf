/*
 * Read-only Retrofit endpoints for Especie that fetch one record by id in the path or a list of
 * Seleccion items.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Especie;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

/**
 * Nombre de utilidad: EspecieCliente.java
 * Objetivo: Interfaz de la clase Especie.
 */
public interface EspecieCliente {

    @GET("/Prod/especie/{id}")
    Call<Especie> obtener(@Header("Authorization") String token, @Path("id") Integer id);

    /**
     * Takes no filter, and only the Authorization header is sent.
     */
    @GET("/Prod/especie/consultarSeleccion")
    Call<List<Seleccion>> consultarSeleccion(@Header("Authorization") String token);

}
