/*
 * Read-only Retrofit endpoints for CatalogoPrincipioActivo under /Prod/catalogoPrincipioActivo,
 * with no save, update or delete.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.CatalogoPrincipioActivo;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CatalogoPrincipioActivoCliente {
    /**
     * The id fills the path segment and must not be null.
     */
    @GET("/Prod/catalogoPrincipioActivo/{id}")
    Call<CatalogoPrincipioActivo> obtener(@Header("Authorization") String token, @Path("id") Integer id);

    /**
     * Takes only the token and parses the response as Seleccion entries.
     */
    @GET("/Prod/catalogoPrincipioActivo/consultar")
    Call<List<Seleccion>> consultar(@Header("Authorization") String token);

    /**
     * tipoAgente is sent as a query string and is omitted when null.
     */
    @GET("/Prod/catalogoPrincipioActivo/consultarAgentes")
    Call<List<Seleccion>> consultarAgentes(@Header("Authorization") String token, @Query("tipoAgente") String tipoAgente);
}
