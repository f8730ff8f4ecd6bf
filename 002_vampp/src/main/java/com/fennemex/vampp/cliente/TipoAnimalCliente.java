/*
 * Declares one Retrofit GET that returns Seleccion items and sends only the Authorization header.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface TipoAnimalCliente {

    @GET("/Prod/tipoAnimal/obtenerTipoAnimal")
    Call<List<Seleccion>> obtenerTipoAnimal(@Header("Authorization") String token);
}
