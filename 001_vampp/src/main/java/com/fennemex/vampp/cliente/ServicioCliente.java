/*
 * Declares a Retrofit service that maps each method to an HTTP request under /Prod/servicio. Every
 * method sends the caller's Authorization value as a header and returns an unexecuted Call, which
 * the caller runs with execute or enqueue; a Call runs only once, so a retry needs clone.
 * Arguments marked @Query become URL query parameters, URL-encoded, and any passed as null is left
 * out of the URL. @Body objects and responses go through whichever converter the Retrofit instance
 * was built with. Dates are sent as strings the caller has already formatted, and because each
 * path starts with a slash it resolves from the host root, ignoring any path in the base URL.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.modelo.AnalisisServiciosCelosModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosServiciosModelo;
import com.fennemex.vampp.modelo.ListaMuerteFetalModelo;
import com.fennemex.vampp.modelo.MuerteFetalModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.ServicioActualModelo;
import com.fennemex.vampp.modelo.ServicioModelo;
import com.fennemex.vampp.modelo.ServicioToroModelo;

import java.util.Date;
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

public interface ServicioCliente {

    /**
     * The id travels as a query parameter, not a path segment, so a null id sends the DELETE with
     * no id key at all. The Boolean is whatever the converter decodes from the response body.
     */
    @DELETE("/Prod/servicio/eliminar")
	Call<Boolean> eliminar(@Header("Authorization") String authHeader, @Query("id") Integer id);

    /**
     * Saving and updating share the same URL with a trailing slash, and only the HTTP verb tells
     * them apart. The returned Servicio is the server's decoded copy, not the object that was
     * passed in.
     */
    @POST("/Prod/servicio/")
	Call<Servicio> guardar(@Header("Authorization") String authHeader, @Body Servicio servicio);

    /**
     * Uses the same URL and body type as guardar; only PUT instead of POST separates an update
     * from a save.
     */
    @PUT("/Prod/servicio/")
    Call<Servicio> actualizar(@Header("Authorization") String authHeader, @Body Servicio servicio);
    
    @GET("/Prod/servicio/{id}")
    Call<Servicio> obtener(@Header("Authorization") String authHeader, @Path("id")Integer id);

    /**
     * orden is passed verbatim as a string, so the server defines which values it accepts.
     */
    @GET("/Prod/servicio/consultarPorVaca")
    Call<List<Servicio>> consultarPorVaca(
            @Header("Authorization") String authHeader,
            @Query("idAnimal") Integer idAnimal,
            @Query("orden") String orden
    );

    /**
     * esServicio is an Integer rather than a Boolean, so it goes out as digits; for example, 1 is
     * written as esServicio=1, not true.
     */
    @GET("/Prod/servicio/consultarVacaLactancia")
    Call<List<Servicio>> consultarVacaLactancia(
            @Header("Authorization") String authHeader,
            @Query("idAnimal") Integer idAnimal,
            @Query("lactancia") Integer lactancia,
            @Query("orden") String orden,
            @Query("esServicio") Integer esServicio
    );

    /**
     * Takes exactly the same parameters as obtenerAnterior and differs only in path. fechaEvento
     * is a preformatted string that Retrofit URL-encodes, and the server defines its format.
     */
    @GET("/Prod/servicio/obtenerPosterior")
    Call<Servicio> obtenerPosterior(
            @Header("Authorization") String authHeader,
            @Query("idAnimal") Integer idAnimal,
            @Query("lactancia") Integer lactancia,
            @Query("fechaEvento") String fechaEvento

    );

    /**
     * Mirrors obtenerPosterior parameter for parameter, so swapping the two changes only which
     * endpoint is hit.
     */
    @GET("/Prod/servicio/obtenerAnterior")
    Call<Servicio> obtenerAnterior(
            @Header("Authorization") String authHeader,
            @Query("idAnimal") Integer idAnimal,
            @Query("lactancia") Integer lactancia,
            @Query("fechaEvento") String fechaEvento
    );

    /**
     * Boolean query values are written with toString, so true becomes tipoGrupoLote=true.
     * filtroConsulta is a free string sent next to it.
     */
    @GET("/Prod/servicio/ultimoVacaLactanciaGrupo")
    Call<List<Servicio>> ultimoVacaLactanciaGrupo(
            @Header("Authorization") String authHeader,
            @Query("idAnimal") Integer idAnimal,
            @Query("lactancia") Integer lactancia,
            @Query("tipoGrupoLote") Boolean tipoGrupoLote,
            @Query("filtroConsulta") String filtroConsulta
    );

    /**
     * Returns a single Servicio for an animal id alone, with no lactancia or date narrowing the
     * request.
     */
    @GET("/Prod/servicio/obtenerPorVaca")
    Call<Servicio> obtenerPorVaca(
            @Header("Authorization") String authHeader,
            @Query("idAnimal") Integer idAnimal
    );

    /**
     * Unlike most lookups here, it decodes into ServicioModelo instead of the Servicio entity.
     */
    @GET("/Prod/servicio/consultarServiciosVacaToro")
    Call<List<ServicioModelo>> consultarServiciosVacaToro(
            @Header("Authorization") String authHeader,
            @Query("idAnimal") Integer idAnimal
    );

    @GET("/Prod/servicio/obtenerAnterioresVaca")
    Call<Servicio> obtenerAnterioresVaca(
            @Header("Authorization") String authHeader,
            @Query("idAnimal") Integer idAnimal,
            @Query("fecha") String fecha
    );

    /**
     * fechaMenor and fechaMayor are separate strings, so the client never checks their order; a
     * reversed pair is sent as given.
     */
    @GET("/Prod/servicio/consultarPorLactanciaFincaFechas")
    Call<List<Servicio>> consultarPorLactanciaFincaFechas(
            @Header("Authorization") String authHeader,
            @Query("idFinca") Integer idFinca,
            @Query("lactancia") Integer lactancia,
            @Query("fechaMenor") String fechaMenor,
            @Query("fechaMayor") String fechaMayor,
            @Query("tipoVaca") Boolean tipoVaca
    );

    @GET("/Prod/servicio/consultarEventosPorVacaMayores")
    Call<Servicio> consultarEventosPorVacaMayores(
            @Header("Authorization") String authHeader,
            @Query("idAnimal") Integer idAnimal,
            @Query("fechaEvento") String fechaEvento
    );

    /**
     * Has the same three filters as porIdVacaLactancia and obtenerPrimerEvento, but decodes a
     * single Servicio instead of a list.
     */
    @GET("/Prod/servicio/ultimoEventoLactancia")
    Call<Servicio> ultimoEventoLactancia(
            @Header("Authorization") String authHeader,
            @Query("idAnimal") Integer idAnimal,
            @Query("lactancia") Integer lactancia,
            @Query("esServicio") Integer esServicio
    );

    @GET("/Prod/servicio/porIdVacaLactancia")
    Call<List<Servicio>> porIdVacaLactancia(
            @Header("Authorization") String authHeader,
            @Query("idAnimal") Integer idAnimal,
            @Query("lactancia") Integer lactancia,
            @Query("esServicio") Integer esServicio
    );

    /**
     * Differs from porIdVacaLactancia only by its path; the parameters and result type are
     * identical.
     */
    @GET("/Prod/servicio/porIdVacaLactanciaAsc")
    Call<List<Servicio>> porIdVacaLactanciaAsc(
            @Header("Authorization") String authHeader,
            @Query("idAnimal") Integer idAnimal,
            @Query("lactancia") Integer lactancia,
            @Query("esServicio") Integer esServicio
    );

    @GET("/Prod/servicio/obtenerPrimerEvento")
    Call<Servicio> obtenerPrimerEvento(
            @Header("Authorization") String authHeader,
            @Query("idAnimal") Integer idAnimal,
            @Query("lactancia") Integer lactancia,
            @Query("esServicio") Integer esServicio
    );

    /**
     * Keyed by idToro rather than idAnimal, and it decodes into ServicioToroModelo.
     */
    @GET("/Prod/servicio/obtenerPorIdToro")
    Call<List<ServicioToroModelo>> obtenerPorIdToro(
            @Header("Authorization") String authHeader,
            @Query("idToro") Integer idToro
    );

    /**
     * The response body must be something the configured converter can turn into a java.util.Date;
     * the client does no parsing itself.
     */
    @GET("/Prod/servicio/obtenerUltimaFechaAnimal")
    Call<Date> obtenerUltimaFechaAnimal(
            @Header("Authorization") String authHeader,
            @Query("idAnimal") Integer idAnimal
    );

    @GET("/Prod/servicio/ultimoServicioConcepcion")
    Call<Servicio> ultimoServicioConcepcion(
            @Header("Authorization") String authHeader,
            @Query("idAnimal") Integer idAnimal,
            @Query("lactancia") Integer lactancia,
            @Query("tipoGrupoLote") Boolean tipoGrupoLote,
            @Query("filtroConsulta") String filtroConsulta
    );

    /**
     * Its date parameter is named fecha, unlike fechaEvento in obtenerPosterior, so the query key
     * in the URL differs even though the value is likewise a preformatted string.
     */
    @GET("/Prod/servicio/obtenerUltimoPosterior")
    Call<Servicio> obtenerUltimoPosterior(
            @Header("Authorization") String authHeader,
            @Query("idAnimal") Integer idAnimal,
            @Query("lactancia") Integer lactancia,
            @Query("fecha") String fecha
    );

    /**
     * Combines the esServicio digit filter with the tipoGrupoLote and filtroConsulta pair used by
     * the group queries.
     */
    @GET("/Prod/servicio/consultarVacaLactanciaGrupo")
    Call<List<Servicio>> consultarVacaLactanciaGrupo(
            @Header("Authorization") String authHeader,
            @Query("idAnimal") Integer idAnimal,
            @Query("lactancia") Integer lactancia,
            @Query("esServicio") Integer esServicio,
            @Query("tipoGrupoLote") Boolean tipoGrupoLote,
            @Query("filtroConsulta") String filtroConsulta
    );

    @GET("/Prod/servicio/consultarInfoServiciosVaca")
    Call<List<AnalisisServiciosCelosModelo>> consultarInfoServiciosVaca(
            @Header("Authorization") String authHeader,
            @Query("idAnimal") Integer idAnimal,
            @Query("lactancia") Integer lactancia,
            @Query("orden") String orden
    );

    @GET("/Prod/servicio/consultarInfoUltimoServicioVaca")
    Call<List<AnalisisServiciosCelosModelo>> consultarInfoUltimoServicioVaca(
            @Header("Authorization") String authHeader,
            @Query("idAnimal") Integer idAnimal,
            @Query("lactancia") Integer lactancia,
            @Query("tipoGrupoLote") Boolean tipoGrupoLote,
            @Query("filtroConsulta") String filtroConsulta
    );

    @GET("/Prod/servicio/consultarInfoVacaLactanciaFecha")
    Call<List<AnalisisServiciosCelosModelo>> consultarInfoVacaLactanciaFecha(
            @Header("Authorization") String authHeader,
            @Query("idAnimal") Integer idAnimal,
            @Query("lactancia") Integer lactancia,
            @Query("fecha") String fecha
    );

    /**
     * The query key here is idVaca, not idAnimal as elsewhere, so passing the same id sends a
     * differently named parameter.
     */
    @GET("/Prod/servicio/obtenerNumeroServicio")
    Call<Integer> obtenerNumeroServicio(
            @Header("Authorization") String authHeader,
            @Query("idVaca") Integer idVaca,
            @Query("lactancia") Integer lactancia,
            @Query("fecha") String fecha
    );

    @GET("/Prod/servicio/primerFechaInseminador")
    Call<Date> primerFechaInseminador(
            @Header("Authorization") String authHeader,
            @Query("idFuncionario") Integer idFuncionario
    );

    @GET("/Prod/servicio/ultimaFechaInseminador")
    Call<Date> ultimaFechaInseminador(
            @Header("Authorization") String authHeader,
            @Query("idFuncionario") Integer idFuncionario
    );

    @GET("/Prod/servicio/ultimaFechaFinca")
    Call<Date> ultimaFechaFinca(
            @Header("Authorization") String authHeader,
            @Query("idFinca") Integer idFinca
    );

    /**
     * The count decodes into a Long, while obtenerNumeroServicio uses Integer.
     */
    @GET("/Prod/servicio/obtenerTotalPrenez")
    Call<Long> obtenerTotalPrenez(
            @Header("Authorization") String authHeader,
            @Query("idFinca") Integer idFinca,
            @Query("fechaActual") String fechaActual
    );

    /**
     * longGest is sent as an Integer alongside the fechaActual string.
     */
    @GET("/Prod/servicio/consultarMuerteFetal")
    Call<List<MuerteFetalModelo>> consultarMuerteFetal(
            @Header("Authorization") String authHeader,
            @Query("idFinca") Integer idFinca,
            @Query("fechaActual") String fechaActual,
            @Query("longGest") Integer longGest
    );

    @GET("/Prod/servicio/obtenerServiciosPeriodoFinca")
    Call<List<ControlEntradaDatosServiciosModelo>> obtenerServiciosPeriodoFinca(
            @Header("Authorization") String authHeader,
            @Query("idFinca") Integer idFinca,
            @Query("fechaInicial") String fechaInicial,
            @Query("fechaFinal") String fechaFinal
    );

    @GET("/Prod/servicio/obtenerUltimoServicioToro")
    Call<Date> obtenerUltimoServicioToro(
            @Header("Authorization") String authHeader,
            @Query("idToro") Integer idToro
    );

    @GET("/Prod/servicio/obtenerMadresEmbrion")
    Call<List<Seleccion>> obtenerMadresEmbrion(
            @Header("Authorization") String authHeader,
            @Query("idFinca") Integer idFinca,
            @Query("fecha") String fecha,
            @Query("porNombre") Boolean porNombre
    );

    @GET("/Prod/servicio/obtenerHembrasSincronizadas")
    Call<List<Seleccion>> obtenerHembrasSincronizadas(
            @Header("Authorization") String authHeader,
            @Query("idFinca") Integer idFinca,
            @Query("fecha") String fecha,
            @Query("porNombre") Boolean porNombre
    );

    /**
     * Sends eight parameters, the most of any call here; novillas and primerizas are independent
     * Booleans, and any left null is dropped from the URL.
     */
    @GET("/Prod/servicio/totalMuerteFetal")
    Call<List<ListaMuerteFetalModelo>> totalMuerteFetal(
            @Header("Authorization") String authHeader,
            @Query("idFinca") Integer idFinca,
            @Query("fechaInicio") String fechaInicio,
            @Query("fechaFin") String fechaFin,
            @Query("novillas") Boolean novillas,
            @Query("primerizas") Boolean primerizas,
            @Query("tipoGrupoLote") Boolean tipoGrupoLote,
            @Query("filtroConsulta") String filtroConsulta
    );

    /**
     * Decodes into a raw Integer array, so the array's length and the meaning of each position are
     * set only by the response body.
     */
    @GET("/Prod/servicio/serviciosConcepcionesPeriodo")
    Call<Integer[]> serviciosConcepcionesPeriodo(
            @Header("Authorization") String authHeader,
            @Query("idFinca") Integer idFinca,
            @Query("fechaInicial") String fechaInicial,
            @Query("fechaFinal") String fechaFinal
    );

    /**
     * salidas is an optional Boolean key; passing null omits it instead of sending false.
     */
    @GET("/Prod/servicio/consultarServicioActual")
    Call<List<ServicioActualModelo>> consultarServicioActual(
            @Header("Authorization") String authHeader,
            @Query("idFinca") Integer idFinca,
            @Query("fecha") String fecha,
            @Query("salidas") Boolean salidas
    );

    /**
     * Combines the farm id, the salidas flag, a date range and the group filter pair in one GET,
     * and returns Servicio entities rather than a summary model.
     */
    @GET("/Prod/servicio/serviciosFinca")
    Call<List<Servicio>> serviciosFinca(
            @Header("Authorization") String authHeader,
            @Query("idFinca") Integer idFinca,
            @Query("salidas") Boolean salidas,
            @Query("fechaInicial") String fechaInicial,
            @Query("fechaFinal") String fechaFinal,
            @Query("tipoGrupoLote") Boolean tipoGrupoLote,
            @Query("filtroConsulta") String filtroConsulta
    );


}
