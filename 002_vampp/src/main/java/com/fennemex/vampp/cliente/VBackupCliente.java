package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.VBackup;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit interface for backups.
 */
public interface VBackupCliente {

    /**
     * Takes only the token, so the back end alone decides which backup is the latest; the response
     * is read as a single VBackup.
     */
    @GET("/Prod/vBackup/obtenerUltimo")
    Call<VBackup> obtenerUltimo(@Header("Authorization") String token);

    /**
     * The column names go in the body; consulta is the FROM part of the query, e.g.
     * "VAMPP.CatalogoProductos c".
     */
    @POST("/Prod/vBackup/obtenerConsultaPorColumnas")
    Call<List<Object[]>> obtenerConsultaPorColumnas(@Header("Authorization") String token, @Query("consulta") String consulta, @Body List<String> nombreColumnas);

}
