/*
 * Looks up and maintains medical-procedure records through /Prod/procedimientoMedico. Single
 * records come back as ProcedimientoMedico entities and filtered lists as Seleccion items, with
 * the token as the Authorization header throughout. Saving and updating both send the entity as
 * the body, using POST and PUT on the same path respectively.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.ProcedimientoMedico;
import com.fennemex.vampp.modelo.Seleccion;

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

public interface ProcedimientoMedicoCliente {

    @GET("/Prod/procedimientoMedico/{id}")
    Call<ProcedimientoMedico> obtener(@Header("Authorization") String token, @Path("id") Integer id);

    /**
     * The two list queries share tipo and tipoCausa and differ only in the third key, a cause code
     * here and a diagnosis code in obtenerPorTipoCodigoDiagnostico.
     */
    @GET("/Prod/procedimientoMedico/obtenerPorTipoCodigoCausa")
    Call<List<Seleccion>> obtenerPorTipoCodigoCausa(@Header("Authorization") String token, @Query("tipo") String tipo,
                                                    @Query("tipoCausa") String tipoCausa, @Query("codigoCausa") String codigoCausa);

    @GET("/Prod/procedimientoMedico/obtenerPorTipoCodigoDiagnostico")
    Call<List<Seleccion>> obtenerPorTipoCodigoDiagnostico(@Header("Authorization") String token, @Query("tipo") String tipo,
                                                          @Query("tipoCausa") String tipoCausa, @Query("codigoDiagnostico") String codigoDiagnostico);

    /**
     * Matches by name, type and cause type, and returns a single record rather than a list.
     */
    @GET("/Prod/procedimientoMedico/obtenerPorNombreTipoCausa")
    Call<ProcedimientoMedico> obtenerPorNombreTipoCausa(@Header("Authorization") String token, @Query("nombre") String nombre,
                                                        @Query("tipo") String tipo, @Query("tipoCausa") String tipoCausa);

    @DELETE("/Prod/procedimientoMedico/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

    @POST("/Prod/procedimientoMedico/")
    Call<ProcedimientoMedico> guardar(@Header("Authorization") String token, @Body ProcedimientoMedico procedimientoMedico);

    @PUT("/Prod/procedimientoMedico/")
    Call<ProcedimientoMedico> actualizar(@Header("Authorization") String token, @Body ProcedimientoMedico procedimientoMedico);

}
