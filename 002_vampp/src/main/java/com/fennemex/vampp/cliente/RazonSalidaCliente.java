/*
 * Retrofit reads of RazonSalida data filtered by animal type, each authenticated by the passed
 * token.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.RazonSalida;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface RazonSalidaCliente {

    /**
     * razon and idTipoAnimal are both sent as query parameters, and a null one is left out of the
     * URL. The result is full RazonSalida objects, while obtenerRazonesDescarte returns Seleccion
     * items.
     */
    @GET("/Prod/razonSalida/obtenerPorRazonTipoAnimal")
    Call<List<RazonSalida>> obtenerPorRazonTipoAnimal(@Header("Authorization") String token, @Query("razon") Integer razon,
                                                      @Query("idTipoAnimal") Integer idTipoAnimal);

    @GET("/Prod/razonSalida/obtenerRazonesDescarte")
    Call<List<Seleccion>> obtenerRazonesDescarte(@Header("Authorization") String token,
                                                 @Query("idTipoAnimal") Integer idTipoAnimal);

}
