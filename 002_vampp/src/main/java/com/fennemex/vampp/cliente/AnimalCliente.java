/*
 * Declares the Retrofit HTTP endpoints for animal records under /Prod/animal. They cover lookups
 * by id, code, farm, parent or birth event; filtered report queries that return model rows or
 * Seleccion entries; and create, update and delete. Retrofit generates the implementation, and
 * each method only describes a request: nothing is sent until the returned Call is executed or
 * enqueued. Every method takes a token that Retrofit writes verbatim into the Authorization
 * header, so callers must pass it already formatted. A Call can run only once; clone it to send
 * the same request again.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.modelo.AnimalGeneralModelo;
import com.fennemex.vampp.modelo.AnimalesDestetarModelo;
import com.fennemex.vampp.modelo.AnimalesIdElectronicaModelo;
import com.fennemex.vampp.modelo.AnimalesSalidosModelo;
import com.fennemex.vampp.modelo.EstructuraDelHatoModelo;
import com.fennemex.vampp.modelo.MachosCompradosModelo;
import com.fennemex.vampp.modelo.MachosPresentesModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.TorosPresentesModelo;
import com.fennemex.vampp.util.SelectorAnimal;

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

/**
 * Every path starts with "/", so Retrofit resolves it from the root of the base URL's host and
 * drops any path segment the base URL carries. Query parameters whose argument is null are left
 * out of the URL. Boolean and Integer values are sent through toString, so finca 3 with porNombre
 * true becomes finca=3&porNombre=true.
 */
public interface AnimalCliente {
    @GET("/Prod/animal/{id}")
    Call<Animal> obtener(@Header("Authorization") String token, @Path("id") Integer id);

    /**
     * Like obtener, idParto fills a path segment and must not be null; the body is parsed as a
     * list of Animal by the configured converter.
     */
    @GET("/Prod/animal/obtenerCriasAnimalPorParto/{idParto}")
    Call<List<Animal>> obtenerCriasAnimalPorParto(@Header("Authorization") String token, @Path("idParto") Integer idParto);

    /**
     * Unlike obtener, the id travels as the idAnimal query parameter, and the body is parsed as an
     * AnimalGeneralModelo rather than an Animal.
     */
    @GET("/Prod/animal/obtenerDatosAnimal")
    Call<AnimalGeneralModelo> obtenerDatosAnimal(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal);

    /**
     * Retrofit URL-encodes codigo, so spaces or symbols in a code reach the server intact.
     */
    @GET("/Prod/animal/consultarPorCodigo")
    Call<List<Animal>> consultarPorCodigo(@Header("Authorization") String token, @Query("codigo") String codigo, @Query("idFinca") Integer idFinca);

    /**
     * Here idFinca comes before codigo, the reverse of consultarPorCodigo, so positional callers
     * must follow this order.
     */
    @GET("/Prod/animal/obtenerPorCodigoSinSalida")
    Call<Animal> obtenerPorCodigoSinSalida(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("codigo") String codigo, @Query("idTipoAnimal") Integer idTipoAnimal);

    /**
     * The declared response is a bare Integer. fecha is a preformatted String passed through
     * unchanged, so the caller fixes the date format.
     */
    @GET("/Prod/animal/obtenerPorCodigoTipoFecha")
    Call<Integer> obtenerPorCodigoTipoFecha(@Header("Authorization") String token, @Query("codigo") String codigo, @Query("tipoAnimal") Integer tipoAnimal, @Query("fecha") String fecha, @Query("idFinca") Integer idFinca);

    /**
     * On the wire the parameters are named finca and tipo, not idFinca and tipoAnimal. The Java
     * names can change freely, but the annotation strings are what reach the URL.
     */
    @GET("/Prod/animal/consultarPorCodigoTipo")
    Call<List<Animal>> consultarPorCodigoTipo(@Header("Authorization") String token, @Query("codigo") String codigo, @Query("finca") Integer idFinca, @Query("tipo") Integer tipoAnimal);

    /**
     * Uses the same finca and tipo names as consultarPorCodigoTipo, adds a fecha string, and
     * returns an Integer instead of a list.
     */
    @GET("/Prod/animal/consultarPorCodigoTipoPresente")
    Call<Integer> consultarPorCodigoTipoPresente(@Header("Authorization") String token, @Query("codigo") String codigo, @Query("finca") Integer idFinca, @Query("tipo") Integer tipoAnimal, @Query("fecha") String fecha);

    /**
     * salidos is a nullable Boolean: passing null omits it from the query, which is not the same
     * as sending salidos=false.
     */
    @GET("/Prod/animal/obtenerPorFinca")
    Call<List<Animal>> obtenerPorFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("idTipoAnimal") Integer idTipoAnimal, @Query("salidos") Boolean salidos);

    /**
     * porNombre is sent as true or false, or omitted when null, and the result is parsed as
     * Seleccion entries rather than Animal entities.
     */
    @GET("/Prod/animal/consultaHembrasPresentesFecha")
    Call<List<Seleccion>> consultaHembrasPresentesFecha(@Header("Authorization") String token, @Query("finca") Integer idFinca, @Query("fecha") String fecha, @Query("porNombre") Boolean porNombre);

    /**
     * sexo is an Integer here, while endpoints such as consultarAnimalesDestetar send it as a
     * String; idLote travels under the name lote.
     */
    @GET("/Prod/animal/consultaAnimalesPresentesFechaPorSexoYLote")
    Call<List<Seleccion>> consultaAnimalesPresentesFechaPorSexoYLote(@Header("Authorization") String token, @Query("finca") Integer idFinca, @Query("lote") Integer idLote, @Query("sexo") Integer sexo,
                                                                     @Query("fecha") String fecha, @Query("porNombre") Boolean porNombre);
    /**
     * The criteria go as a request body serialized from SelectorAnimal by the configured
     * converter. The response is only a list of Integer values, the same type obtenerPorListaIds
     * accepts as its body.
     */
    @POST("/Prod/animal/seleccionarAnimales")
    Call<List<Integer>> seleccionarAnimales(@Header("Authorization") String token, @Body SelectorAnimal selectorAnimal);

    /**
     * Takes the same finca, fecha and porNombre parameters as consultaHembrasPresentesFecha,
     * against its own path.
     */
    @GET("/Prod/animal/consultaMachosPresentesFecha")
    Call<List<Seleccion>> consultaMachosPresentesFecha(@Header("Authorization") String token, @Query("finca") Integer idFinca, @Query("fecha") String fecha, @Query("porNombre") Boolean porNombre);

    /**
     * Several Java names differ from the wire names: edadMasxima is sent as edadMaxima and
     * tipoConsulta as tipoGrupoLote. Any optional value left null is dropped from the query
     * string, so only the filters the caller set are sent.
     */
    @GET("/Prod/animal/consultarAnimalesDestetar")
    Call<List<AnimalesDestetarModelo>> consultarAnimalesDestetar(@Header("Authorization") String token, @Query("finca") Integer idFinca, @Query("fechaActual") String fechaActual,
                                                                 @Query("diasProyeccion") Integer diasProyeccion, @Query("edadDestete") Integer edadDestete, @Query("edadMaxima") Integer edadMasxima,
                                                                 @Query("sexo") String sexo, @Query("padreNombre") Boolean padreNombre, @Query("madreNombre") Boolean madreNombre,
                                                                 @Query("tipoGrupoLote") Boolean tipoConsulta, @Query("filtroConsulta") String filtroConsulta);
    /**
     * fechaActual is sent as fecha and tipoConsulta as tipoGrupoLote. The age and weight bounds
     * are Integer objects, so a null bound is omitted rather than sent as zero.
     */
    @GET("/Prod/animal/consultarMachosPresentes")
    Call<List<MachosPresentesModelo>> consultarMachosPresentes(@Header("Authorization") String token, @Query("finca") Integer idFinca, @Query("fecha") String fechaActual,
                                                               @Query("porNombre") Boolean porNombre, @Query("padreNombre") Boolean padreNombre, @Query("madreNombre") Boolean madreNombre,
                                                               @Query("tipoGrupoLote") Boolean tipoConsulta, @Query("filtroConsulta") String filtroConsulta, @Query("edadMin") Integer edadMin,
                                                               @Query("edadMax") Integer edadMax, @Query("pesoMin") Integer pesoMin, @Query("pesoMax") Integer pesoMax, @Query("grupoMachos") String grupoMachos);

    /**
     * fechaAcual is sent under the name fechaActual; all three date strings pass through
     * unchanged.
     */
    @GET("/Prod/animal/consultarMachosComprados")
    Call<List<MachosCompradosModelo>> consultarMachosComprados(@Header("Authorization") String token, @Query("finca") Integer idFinca, @Query("fechaInicial") String fechaInicial,
                                                               @Query("fechaFinal") String fechaFinal, @Query("fechaActual") String fechaAcual, @Query("porNombre") Boolean porNombre,
                                                               @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta);

    /**
     * Takes a date range and an animal type, and appends the tipoGrupoLote and filtroConsulta pair
     * shared by the other report queries when those values are non-null.
     */
    @GET("/Prod/animal/consultarAnimalesSalidos")
    Call<List<AnimalesSalidosModelo>> consultarAnimalesSalidos(@Header("Authorization") String token, @Query("finca") Integer idFinca, @Query("fechaInicial") String fechaInicial,
                                                               @Query("fechaFinal") String fechaFinal, @Query("tipoAnimal") Integer idTipoAnimal, @Query("porNombre") Boolean porNombre,
                                                               @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta);

    /**
     * A shorter variant of consultarAnimalesSalidos with no dates or grouping filters, returning
     * Seleccion entries instead of report rows.
     */
    @GET("/Prod/animal/obtenerAnimalesSalidos")
    Call<List<Seleccion>> obtenerAnimalesSalidos(@Header("Authorization") String token, @Query("finca") Integer idFinca,
                                                 @Query("tipoAnimal") Integer idTipoAnimal, @Query("porNombre") Boolean porNombre);

    /**
     * The code range goes as two strings, codigoInicial and codigoFinal, with no check between
     * them in this interface.
     */
    @GET("/Prod/animal/consultarTorosPresentes")
    Call<List<TorosPresentesModelo>> consultarTorosPresentes(@Header("Authorization") String token, @Query("finca") Integer idFinca, @Query("codigoInicial") String codigoInicial,
                                                             @Query("codigoFinal") String codigoFinal, @Query("tipoAnimal") Integer idTipoAnimal,
                                                             @Query("porNombre") Boolean porNombre, @Query("descartados") Boolean descartados);

    /**
     * Filters by idFinca and idEstablecimiento; here the Java parameter names match the wire
     * names.
     */
    @GET("/Prod/animal/obtenerAnimalesIdElectronica")
    Call<List<AnimalesIdElectronicaModelo>> obtenerAnimalesIdElectronica(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("idEstablecimiento") Integer idEstablecimiento,
                                                                    @Query("salidos") Boolean salidos);

    /**
     * maximoPrenezTemprano is sent under the name primerDiagnosticoPrenez; the other flags keep
     * their own names, and each is omitted when null.
     */
    @GET("/Prod/animal/obtenerAnimalesIdElectronicaFinca")
    Call<List<AnimalesIdElectronicaModelo>> obtenerAnimalesIdElectronicaFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("sexo") String sexo,
                                                                    @Query("descartados") Boolean descartados, @Query("clasificacion") Boolean clasificacion, @Query("examenPrenez") Boolean examenPrenez,
                                                                         @Query("primerDiagnosticoPrenez") Integer maximoPrenezTemprano, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta);

    /**
     * Uses POST with the id list as the request body instead of a query string, so the list size
     * is not limited by the URL length.
     */
    @POST("/Prod/animal/obtenerPorListaIds")
    Call<List<Animal>> obtenerPorListaIds(@Header("Authorization") String token, @Body List<Integer> ids);

    /**
     * Here the farm goes as idFinca rather than finca as in consultaHembrasPresentesFecha, and
     * sexo is a String.
     */
    @GET("/Prod/animal/consultaAnimalesPresentes")
    Call<List<Seleccion>> consultaAnimalesPresentes(@Header("Authorization") String token, @Query("sexo") String sexo, @Query("porNombre") Boolean porNombre, @Query("idFinca") Integer idFinca);

    /**
     * The response is a list of Integer values rather than Animal entities.
     */
    @GET("/Prod/animal/obtenerAnimalesPorFechaCompra")
    Call<List<Integer>> obtenerAnimalesPorFechaCompra(@Header("Authorization") String token, @Query("fecha") String fecha, @Query("idFinca") Integer idFinca);

    /**
     * This method and the estructura methods after it share one shape: fecha and idFinca in, a
     * list of EstructuraDelHatoModelo out. They differ only in their path.
     */
    @GET("/Prod/animal/obtenerNovillas")
    Call<List<EstructuraDelHatoModelo>> obtenerNovillas(@Header("Authorization") String token, @Query("fecha") String fecha, @Query("idFinca") Integer idFinca);

    @GET("/Prod/animal/obtenerTorosMn")
    Call<List<EstructuraDelHatoModelo>> obtenerTorosMn(@Header("Authorization") String token, @Query("fecha") String fecha, @Query("idFinca") Integer idFinca);

    @GET("/Prod/animal/obtenerMachos")
    Call<List<EstructuraDelHatoModelo>> obtenerMachos(@Header("Authorization") String token, @Query("fecha") String fecha, @Query("idFinca") Integer idFinca);

    @GET("/Prod/animal/obtenerVacas")
    Call<List<EstructuraDelHatoModelo>> obtenerVacas(@Header("Authorization") String token, @Query("fecha") String fecha, @Query("idFinca") Integer idFinca);

    @GET("/Prod/animal/obtenerPrimerizas")
    Call<List<EstructuraDelHatoModelo>> obtenerPrimerizas(@Header("Authorization") String token, @Query("fecha") String fecha, @Query("idFinca") Integer idFinca);

    @GET("/Prod/animal/obtenerDatosLactancia")
    Call<List<EstructuraDelHatoModelo>> obtenerDatosLactancia(@Header("Authorization") String token, @Query("fecha") String fecha, @Query("idFinca") Integer idFinca);

    @GET("/Prod/animal/obtenerDatosLactanciaCero")
    Call<List<EstructuraDelHatoModelo>> obtenerDatosLactanciaCero(@Header("Authorization") String token, @Query("fecha") String fecha, @Query("idFinca") Integer idFinca);

    @GET("/Prod/animal/obtenerDatosLactanciaUno")
    Call<List<EstructuraDelHatoModelo>> obtenerDatosLactanciaUno(@Header("Authorization") String token, @Query("fecha") String fecha, @Query("idFinca") Integer idFinca);

    /**
     * The Consolidado variants send the date under fechaIngresada rather than fecha; otherwise
     * they match the methods above.
     */
    @GET("/Prod/animal/obtenerNovillasConsolidado")
    Call<List<EstructuraDelHatoModelo>> obtenerNovillasConsolidado(@Header("Authorization") String token, @Query("fechaIngresada") String fechaIngresada, @Query("idFinca") Integer idFinca);

    @GET("/Prod/animal/obtenerPrimerizasConsolidado")
    Call<List<EstructuraDelHatoModelo>> obtenerPrimerizasConsolidado(@Header("Authorization") String token, @Query("fechaIngresada") String fechaIngresada, @Query("idFinca") Integer idFinca);

    @GET("/Prod/animal/obtenerVacasConsolidado")
    Call<List<EstructuraDelHatoModelo>> obtenerVacasConsolidado(@Header("Authorization") String token, @Query("fechaIngresada") String fechaIngresada, @Query("idFinca") Integer idFinca);

    @GET("/Prod/animal/obtenerMachosConsolidado")
    Call<List<EstructuraDelHatoModelo>> obtenerMachosConsolidado(@Header("Authorization") String token, @Query("fechaIngresada") String fechaIngresada, @Query("idFinca") Integer idFinca);

    /**
     * listaIds is a single String here, so the caller joins the ids itself, and Retrofit
     * URL-encodes the result as one listaIds value.
     */
    @GET("/Prod/animal/cantidadVacasLactantes")
    Call<Integer> cantidadVacasLactantes(@Header("Authorization") String token, @Query("listaIds") String idsVacas, @Query("fecha") String fecha, @Query("idFinca") Integer idFinca);
    /**
     * With a List<Integer>, Retrofit repeats the parameter once per element, so ids 4 and 9 become
     * listaIds=4&listaIds=9. This differs from the single string of cantidadVacasLactantes.
     */
    @GET("/Prod/animal/cantidadVacasSecas")
    Call<Integer> cantidadVacasSecas(@Header("Authorization") String token, @Query("listaIds") List<Integer> animales, @Query("fecha") String fecha,@Query("idFinca") Integer idFinca);

    /**
     * numeroGrupo and sexo are Integer values; sexo is numeric, as in
     * consultaAnimalesPresentesFechaPorSexoYLote.
     */
    @GET("/Prod/animal/consultaAnimalesPresentesSexoGrupoAnalisis")
    Call<List<Seleccion>> consultaAnimalesPresentesSexoGrupoAnalisis(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("numeroGrupo") Integer numeroGrupo, @Query("sexo") Integer sexo, @Query("porNombre") Boolean porNombre);

    /**
     * Takes the same finca, fecha and porNombre parameters as consultaHembrasPresentesFecha.
     */
    @GET("/Prod/animal/consultaTorosMNPresentesFecha")
    Call<List<Seleccion>> consultaTorosMNPresentesFecha(@Header("Authorization") String token, @Query("finca") Integer idFinca, @Query("fecha") String fecha, @Query("porNombre") Boolean porNombre);

    /**
     * The flag is named salidas here, while obtenerPorFinca uses salidos; each annotation string
     * must match its own endpoint.
     */
    @GET("/Prod/animal/consultaAnimalesTipoFinca")
    Call<List<Seleccion>> consultaAnimalesTipoFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("idTipoAnimal") Integer idTipoAnimal,
                                                    @Query("porNombre") Boolean porNombre, @Query("salidas") Boolean salidas);

    /**
     * valor is a free String that Retrofit URL-encodes before sending it with tipoAnimal and
     * idFinca.
     */
    @GET("/Prod/animal/consultarEventosAnimal")
    Call<List<Seleccion>> consultarEventosAnimal(@Header("Authorization") String token, @Query("tipoAnimal") Integer tipoAnimal,  @Query("valor") String valor
            , @Query("idFinca") Integer idFinca);

    /**
     * fechaSalida and guia are plain strings; tipoSalida and idTipoAnimal are Integer objects,
     * dropped when null.
     */
    @GET("/Prod/animal/consultarAnimalesSalidosTipoSexo")
    Call<List<Animal>> consultarAnimalesSalidosTipoSexo(@Header("Authorization") String token, @Query("fechaSalida") String fechaSalida, @Query("guia") String guia,  @Query("tipoSalida") Integer tipoSalida
            , @Query("idTipoAnimal") Integer idTipoAnimal, @Query("idFinca") Integer idFinca);

    /**
     * salidos, idTipoAnimal and idFinca are each left out of the URL when null.
     */
    @GET("/Prod/animal/consultarAnimalesDestetados")
    Call<List<Animal>> consultarAnimalesDestetados(@Header("Authorization") String token, @Query("idTipoAnimal") Integer idTipoAnimal, @Query("salidos") Boolean salidos
            , @Query("idFinca") Integer idFinca);

    /**
     * The mother can be given by idMadre, by codigoMadre or by both; whichever is null is left out
     * of the query.
     */
    @GET("/Prod/animal/obtenerPorMadreFecha")
    Call<List<Animal>> obtenerPorMadreFecha(@Header("Authorization") String token, @Query("idMadre") Integer idMadre, @Query("codigoMadre") String codigoMadre, @Query("fecha") String fecha, @Query("idTipoAnimal") Integer idTipoAnimal);

    /**
     * esPadre is sent as true or false next to idProgenitor, or omitted if null.
     */
    @GET("/Prod/animal/obtenerPorProgenitor")
    Call<List<Animal>> obtenerPorProgenitor(@Header("Authorization") String token, @Query("idProgenitor") Integer idProgenitor, @Query("esPadre") Boolean esPadre);

    /**
     * Sends the id as a query parameter rather than a path segment and parses the body as a
     * Boolean.
     */
    @DELETE("/Prod/animal/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

    /**
     * POST to the collection root with the whole Animal as body; the response is parsed into a new
     * Animal, separate from the object that was sent.
     */
    @POST("/Prod/animal/")
    Call<Animal> guardarAnimal(@Header("Authorization") String token, @Body Animal elemento);

    /**
     * Uses the same path and body type as guardarAnimal; only the HTTP verb, PUT, differs.
     */
    @PUT("/Prod/animal/")
    Call<Animal> actualizarAnimal(@Header("Authorization") String token, @Body Animal elemento);

}
