/*
 * Declares the Retrofit lookups under /Prod/toro that answer with Animal records, Seleccion lists,
 * pajillas counts or fiscalizacion models. Most of them filter by a finca and some also by a
 * fecha, both sent as query values. Every call returns an unsent Call and sends the token as the
 * Authorization header. Query values left null are dropped from the URL.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.modelo.CantidadPajillasModelo;
import com.fennemex.vampp.modelo.FiscalizacionSemenModelo;
import com.fennemex.vampp.modelo.Seleccion;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface ToroCliente {

    /**
     * The finca is sent under the key finca, not idFinca as in every other lookup here.
     */
    @GET("/Prod/toro/existeNombre")
    Call<Boolean> existeNombre(@Header("Authorization")String token,
                               @Query("nombre")String nombre,
                               @Query("finca")Integer finca);

    /**
     * codigo is URL-encoded as a query value, so a code with spaces or symbols still reaches the
     * server intact.
     */
    @GET("/Prod/toro/obtenerPorCodigo")
    Call<Animal> obtenerPorCodigo(@Header("Authorization")String token,
                                  @Query("codigo") String codigo,
                                  @Query("idFinca") Integer idFinca);

    /**
     * configuracionCodigo is passed through as text; this interface sets no rule for its values.
     */
    @GET("/Prod/toro/consultarPadresPorFinca")
    Call<List<Seleccion>> consultarPadresPorFinca(@Header("Authorization") String token,
                                                  @Query("idFinca") Integer idFinca,
                                                  @Query("configuracionCodigo") String configuracionCodigo);

    /**
     * consultarTorosFecha and consultarPorTipoMontaFecha send identical parameters and differ only
     * by path.
     */
    @GET("/Prod/toro/consultarTorosFecha")
    Call<List<Seleccion>> consultarTorosFecha(@Header("Authorization") String token,
                                              @Query("idFinca") Integer idFinca,
                                              @Query("fechaEvento") String fechaEvento,
                                              @Query("porNombre") Boolean porNombre);

    @GET("/Prod/toro/consultarPorTipoMontaFecha")
    Call<List<Seleccion>> consultarPorTipoMontaFecha(@Header("Authorization") String token,
                                                     @Query("idFinca") Integer idFinca,
                                                     @Query("fechaEvento") String fechaEvento,
                                                     @Query("porNombre") Boolean porNombre);

    /**
     * fechaEvento comes before idToro in the signature, the reverse of the order the other methods
     * use.
     */
    @GET("/Prod/toro/obtenerPajillasPorToro")
    Call<CantidadPajillasModelo> obtenerPajillasPorToro(@Header("Authorization") String token,
                                                        @Query("fechaEvento") String fechaEvento,
                                                        @Query("idToro") Integer idToro);

    /**
     * tipo and fechaEvento are both caller-supplied text, sent URL-encoded.
     */
    @GET("/Prod/toro/consultarTorosPajillas")
    Call<List<Seleccion>> consultarTorosPajillas(@Header("Authorization") String token,
                                                 @Query("idFinca") Integer idFinca,
                                                 @Query("tipo") String tipo,
                                                 @Query("fechaEvento") String fechaEvento);

    /**
     * Returns FiscalizacionSemenModelo items; the date key is fecha, not fechaEvento.
     */
    @GET("/Prod/toro/obtenerTorosFiscalizacion")
    Call<List<FiscalizacionSemenModelo>> obtenerTorosFiscalizacion(@Header("Authorization") String token,
                                                                   @Query("idFinca") Integer idFinca,
                                                                   @Query("fecha") String fecha);

    /**
     * porNombre comes before fecha here, the reverse of consultarTorosFecha, and the date key is
     * fecha.
     */
    @GET("/Prod/toro/consultarTorosIAFinca")
    Call<List<Seleccion>> consultarTorosIAFinca(@Header("Authorization") String token,
                                                @Query("idFinca") Integer idFinca,
                                                @Query("porNombre") Boolean porNombre,
                                                @Query("fecha") String fecha);
}
