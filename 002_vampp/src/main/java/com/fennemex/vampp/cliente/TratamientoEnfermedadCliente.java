/*
 * Retrofit calls for TratamientoEnfermedad entries: save one, list them by illness, find the
 * single entry pairing an illness with a product or with a medical procedure, count product use
 * within a farm, and delete by id. Each returns an unsent Call that runs only on execute or
 * enqueue, and each passes the given Authorization value as a header.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.TratamientoEnfermedad;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TratamientoEnfermedadCliente {
    @POST("/Prod/tratamientoEnfermedad/")
    Call<TratamientoEnfermedad> guardar(@Header(value = "Authorization") String authHeader, @Body TratamientoEnfermedad tratamientoEnfermedad);

    @GET("/Prod/tratamientoEnfermedad/obtenerPorIdEnfermedad")
    Call<List<TratamientoEnfermedad>> obtenerPorIdEnfermedad(@Header(value = "Authorization") String authHeader, @Query("idEnfermedad") Integer idEnfermedad);

    @GET("/Prod/tratamientoEnfermedad/obtenerPorIdEnfermedadProducto")
    Call<TratamientoEnfermedad> obtenerPorIdEnfermedadProducto(@Header(value = "Authorization") String authHeader, @Query("idEnfermedad") Integer idEnfermedad, @Query("idProducto") Integer idProducto);

    @GET("/Prod/tratamientoEnfermedad/obtenerPorIdEnfermedadProcedimientoMedico")
    Call<TratamientoEnfermedad> obtenerPorIdEnfermedadProcedimientoMedico(@Header(value = "Authorization") String authHeader, @Query("idEnfermedad") Integer idEnfermedad, @Query("idProcedimientoMedico") Integer idProcedimientoMedico);

    /**
     * Both filters are query parameters, and one left null is dropped from the URL rather than
     * sent empty.
     */
    @GET("/Prod/tratamientoEnfermedad/contarUsoProducto")
    Call<Integer> contarUsoProducto(@Header("Authorization") String authHeader, @Query("idFinca") Integer idFinca,  @Query("idProducto") Integer idProducto);

    @DELETE("/Prod/tratamientoEnfermedad/eliminar")
    Call<Boolean> eliminar(@Header(value = "Authorization") String authHeader, @Query("id") Integer id);
}
