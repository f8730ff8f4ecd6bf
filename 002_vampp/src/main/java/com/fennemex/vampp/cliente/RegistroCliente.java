/*
 * Retrofit calls for Registro records. They cover reads by id, per-finca Integer lists and full
 * lists, a detail read returning RegistroModelo, deletes for one record or a whole finca, and
 * POST/PUT to save. Each call sends the token verbatim in the Authorization header.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Registro;
import com.fennemex.vampp.modelo.RegistroModelo;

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

public interface RegistroCliente {

    @GET("/Prod/registro/{id}")
    Call<Registro> obtener(@Header("Authorization") String token, @Path("id") Integer id);

    /**
     * obtenerRegistrosFinca returns only Integer values while obtenerPorFinca returns full
     * Registro objects. Both send the finca under the query key IdFinca, with a capital I, whereas
     * eliminarRegistrosFinca sends idFinca.
     */
    @GET("/Prod/registro/obtenerRegistrosFinca")
    Call<List<Integer>> obtenerRegistrosFinca(@Header("Authorization") String token,
                                              @Query("IdFinca") Integer IdFinca);

    @GET("/Prod/registro/obtenerPorFinca")
    Call<List<Registro>> obtenerPorFinca(@Header("Authorization") String token,
                                         @Query("IdFinca") Integer IdFinca);

    @GET("/Prod/registro/obtenerPorIdRegistro")
    Call<RegistroModelo> obtenerPorIdRegistro(@Header("Authorization") String token,
                                            @Query("idRegistro") Integer idRegistro);

    /**
     * Both deletes decode an Integer answer from the server, unlike the Boolean returned by the
     * eliminar calls of the other clients here.
     */
    @DELETE("/Prod/registro/eliminar")
    Call<Integer> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

    @DELETE("/Prod/registro/eliminarRegistrosFinca")
    Call<Integer> eliminarRegistrosFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    @POST("/Prod/registro/")
    Call<Registro> guardar(@Header("Authorization") String token, @Body Registro registro);

    @PUT("/Prod/registro/")
    Call<Registro> actualizar(@Header("Authorization") String token, @Body Registro registro);
}
