/*
 * Declares the Retrofit HTTP endpoints for animal records under /Prod/animal: lookups by id, code,
 * farm or parent, present, sold-out and weaning lists, herd-structure counts, and create, update
 * and delete. Each method only builds a Call, and nothing is sent until the caller runs execute()
 * or enqueue() on it; a Call runs once, so a retry needs clone(). Every method takes the
 * Authorization header value as its first argument and sends it unchanged, so the caller supplies
 * the full header text on each request. The paths begin with a slash, so Retrofit resolves them
 * against the host of the base URL and drops any path the base URL carries.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.modelo.AnimalGeneralModelo;
import com.fennemex.vampp.modelo.AnimalesDestetarModelo;
import com.fennemex.vampp.modelo.AnimalesIdElectronicaModelo;
import com.fennemex.vampp.modelo.AnimalesSalidosModelo;
import com.fennemex.vampp.modelo.EstructuraDelHatoModelo;
import com.fennemex.vampp.modelo.GenealogiaAnimalModelo;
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

public interface AnimalCliente {
    /**
     * The id is substituted into the URL path, so obtener(token, 42) requests /Prod/animal/42; a
     * null id makes Retrofit throw IllegalArgumentException when the request is built, before
     * anything is sent.
     */
    @GET("/Prod/animal/{id}")
    Call<Animal> obtener(@Header("Authorization") String authorization, @Path("id") Integer id);

    @GET("/Prod/animal/obtenerCriasAnimalPorParto/{idParto}")
    Call<List<Animal>> obtenerCriasAnimalPorParto(@Header("Authorization") String authorization, @Path("idParto") Integer idParto);

    /**
     * Retrofit leaves out any query parameter whose value is null, so a null idAnimal sends the
     * request with no idAnimal key at all, and the server decides what that means.
     */
    @GET("/Prod/animal/obtenerDatosAnimal")
    Call<AnimalGeneralModelo> obtenerDatosAnimal(@Header("Authorization") String authorization, @Query("idAnimal") Integer idAnimal);

    @GET("/Prod/animal/consultarPorCodigo")
    Call<List<Animal>> consultarPorCodigo(@Header("Authorization") String authorization, @Query("codigo") String codigo, @Query("idFinca") Integer idFinca);

    /**
     * The query string follows argument order, so obtenerPorCodigoSinSalida(token, 3, "A10", 1)
     * sends ?idFinca=3&codigo=A10&idTipoAnimal=1. The Java order (farm before code) differs from
     * the neighbouring lookups, so positional arguments must be checked against this signature.
     */
    @GET("/Prod/animal/obtenerPorCodigoSinSalida")
    Call<Animal> obtenerPorCodigoSinSalida(@Header("Authorization") String authorization,@Query("idFinca") Integer finca ,@Query("codigo") String codigo,  @Query("idTipoAnimal") Integer tipoAnimal);

    /**
     * The reply body is parsed as a single Integer by the configured converter rather than as an
     * Animal. Here the date travels as the raw String the caller passes; no formatting happens on
     * this side.
     */
    @GET("/Prod/animal/obtenerPorCodigoTipoFecha")
    Call<Integer> obtenerPorCodigoTipoFecha(@Header("Authorization") String authorization, @Query("codigo") String codigo, @Query("tipoAnimal") Integer tipoAnimal, @Query("fecha") String fecha , @Query("idFinca") Integer idFinca);

    /**
     * The wire keys are "finca" and "tipo", not "idFinca" and "idTipoAnimal" as in the lookups
     * above, and the argument named idTipoFinca is what goes out under "tipo".
     */
    @GET("/Prod/animal/consultarPorCodigoTipo")
    Call<List<Animal>> consultarPorCodigoTipo(@Header("Authorization") String authorization, @Query("codigo") String codigo, @Query("finca") Integer idFinca, @Query("tipo") Integer idTipoFinca);

    @GET("/Prod/animal/obtenerPorFinca")
    Call<List<Animal>> obtenerPorFinca(@Header("Authorization") String authorization,@Query("idFinca") Integer finca , @Query("idTipoAnimal") Integer tipoAnimal , @Query("salidos") Boolean salidos);

    /**
     * porNombre and the other Boolean flags are optional in the sense that passing null omits them
     * from the query, leaving the server default in force.
     */
    @GET("/Prod/animal/consultaAnimalesPresentesFecha")
    Call<List<Seleccion>> consultaAnimalesPresentesFecha(@Header("Authorization") String authorization,@Query("idFinca") Integer finca, @Query("idTipoAnimal") Integer tipoAnimal,  @Query("fecha") String fecha, @Query("porNombre") Boolean consultarNombre);

    @GET("/Prod/animal/consultaAnimalesPresentesFechaPorSexoYLote")
    Call<List<Seleccion>> consultaAnimalesPresentesFechaPorSexoYLote(@Header("Authorization") String authorization,@Query("finca") Integer finca, @Query("lote") Integer lote, @Query("sexo") Integer sexo, @Query("fecha") String fecha, @Query("porNombre") Boolean consultarNombre);

    /**
     * The SelectorAnimal object is serialized into the POST body by the converter, and the reply
     * is read as a plain list of Integer values rather than full Animal objects.
     */
    @POST("/Prod/animal/seleccionarAnimales")
    Call<List<Integer>> seleccionarAnimales(@Header("Authorization") String authorization, @Body SelectorAnimal seleccionado);

    /**
     * Several Java names differ from the keys sent: usuarioActual goes out as "finca", diasMin as
     * "edadDestete" and diasMax as "edadMaxima". Any of the eleven filters may be null and is then
     * left out of the query.
     */
    @GET("/Prod/animal/consultarAnimalesDestetar")
    Call<List<AnimalesDestetarModelo>> consultarAnimalesDestetar(@Header("Authorization") String authorization, @Query("finca") Integer usuarioActual, @Query("fechaActual") String fecha, @Query("diasProyeccion") Integer diasProyeccion, @Query("edadDestete") Integer diasMin, @Query("edadMaxima") Integer diasMax, @Query("sexo") String sexo, @Query("padreNombre") Boolean padreNombre, @Query("madreNombre") Boolean madreNombre, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsultar);
    /**
     * Again usuarioActual is sent under "finca". The age and weight bounds are separate Integer
     * parameters, so leaving one of a pair null sends only the other bound.
     */
    @GET("/Prod/animal/consultarMachosPresentes")
    Call<List<MachosPresentesModelo>> consultarMachosPresentes(@Header("Authorization") String authorization, @Query("finca") Integer usuarioActual, @Query("fecha") String fecha,  @Query("porNombre") Boolean porNombre, @Query("padreNombre") Boolean padreNombre, @Query("madreNombre") Boolean madreNombre, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsultar, @Query("edadMin") Integer edadMin, @Query("edadMax") Integer edadMax, @Query("pesoMin") Integer pesoMin, @Query("pesoMax") Integer pesoMax, @Query("grupoMachos") String grupoMachos);

    /**
     * Two date ranges are carried: fechaInicial and fechaFinal bound the query, while fechaActual
     * is a separate reference date; all three are sent as the caller's Strings.
     */
    @GET("/Prod/animal/consultarMachosComprados")
    Call<List<MachosCompradosModelo>> consultarMachosComprados(@Header("Authorization") String authorization, @Query("finca") Integer usuarioActual, @Query("fechaInicial") String fechaInicial, @Query("fechaFinal") String fechaFinal, @Query("fechaActual") String fechaActual, @Query("porNombre") Boolean porNombre, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsultar);
    @GET("/Prod/animal/consultarAnimalesSalidos")
    Call<List<AnimalesSalidosModelo>> consultarAnimalesSalidos(@Header("Authorization") String authorization, @Query("finca") Integer usuarioActual, @Query("fechaInicial") String fechaInicial, @Query("fechaFinal") String fechaFinal, @Query("tipoAnimal") Integer tipoAnimal, @Query("porNombre") Boolean porNombre, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsultar);

    @GET("/Prod/animal/obtenerAnimalesSalidos")
    Call<List<Seleccion>> obtenerAnimalesSalidos(@Header("Authorization") String authorization, @Query("finca") Integer finca, @Query("tipoAnimal") Integer tipoAnimal, @Query("porNombre") Boolean consultarNombre);

    /**
     * codigoInicial and codigoFinal are sent as text, so any range comparison of codes happens on
     * the server, not here.
     */
    @GET("/Prod/animal/consultarTorosPresentes")
    Call<List<TorosPresentesModelo>> consultarTorosPresentes(@Header("Authorization") String authorization, @Query("finca") Integer usuarioActual, @Query("codigoInicial") String codigoInicial, @Query("codigoFinal") String codigoFinal, @Query("tipoAnimal") Integer tipoAnimal, @Query("porNombre") Boolean porNombre, @Query("descartados") Boolean descartados);

    @GET("/Prod/animal/obtenerAnimalesIdElectronica")
    Call<List<AnimalesIdElectronicaModelo>> obtenerAnimalesIdElectronica(@Header("Authorization") String authorization, @Query("idFinca") Integer finca,@Query("idEstablecimiento") Integer establecimiento, @Query("salidos") Boolean salidos);

    @GET("/Prod/animal/obtenerAnimalesIdElectronicaFinca")
    Call<List<AnimalesIdElectronicaModelo>> obtenerAnimalesIdElectronicaFinca(@Header("Authorization") String authorization, @Query("idFinca") Integer usuarioActual, @Query("sexo") String sexo, @Query("descartados") Boolean descartados, @Query("clasificacion") Boolean clasificacion, @Query("examenPrenez") Boolean examenPrenez, @Query("primerDiagnosticoPrenez") Integer primerDiagnosticoPrenez, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsultar);

    /**
     * A POST is used so the id list travels in the request body, serialized as the list itself
     * with no wrapping object, rather than in the URL.
     */
    @POST("/Prod/animal/obtenerPorListaIds")
    Call<List<Animal>> obtenerPorListaIds(@Header("Authorization") String authorization, @Body List<Integer> idAnimales);

    @GET("/Prod/animal/consultaAnimalesPresentes")
    Call<List<Seleccion>> consultaAnimalesPresentes(@Header("Authorization") String authorization, @Query("sexo") String sexo, @Query("porNombre") Boolean porNombre, @Query("idFinca") Integer idFinca);

    /**
     * This call and the eight after it share one shape, a date and a farm id in and a list of
     * EstructuraDelHatoModelo out, differing only in the endpoint path.
     */
    @GET("/Prod/animal/obtenerNovillas")
    Call<List<EstructuraDelHatoModelo>> obtenerNovillas(@Header("Authorization") String authorization, @Query("fecha") String fecha, @Query("idFinca") Integer idFinca);

    @GET("/Prod/animal/obtenerTorosMn")
    Call<List<EstructuraDelHatoModelo>> obtenerTorosMn(@Header("Authorization") String authorization, @Query("fecha") String fecha, @Query("idFinca") Integer idFinca);

    @GET("/Prod/animal/obtenerMachos")
    Call<List<EstructuraDelHatoModelo>> obtenerMachos(@Header("Authorization") String authorization, @Query("fecha") String fecha, @Query("idFinca") Integer idFinca);

    @GET("/Prod/animal/obtenerVacas")
    Call<List<EstructuraDelHatoModelo>> obtenerVacas(@Header("Authorization") String authorization, @Query("fecha") String fecha, @Query("idFinca") Integer idFinca);

    @GET("/Prod/animal/obtenerPrimerizas")
    Call<List<EstructuraDelHatoModelo>> obtenerPrimerizas(@Header("Authorization") String authorization, @Query("fecha") String fecha, @Query("idFinca") Integer idFinca);

    @GET("/Prod/animal/obtenerDatosLactancia")
    Call<List<EstructuraDelHatoModelo>> obtenerDatosLactancia(@Header("Authorization") String authorization, @Query("fecha") String fecha, @Query("idFinca") Integer idFinca);

    @GET("/Prod/animal/obtenerDatosLactanciaCero")
    Call<List<EstructuraDelHatoModelo>> obtenerDatosLactanciaCero(@Header("Authorization") String authorization, @Query("fecha") String fecha, @Query("idFinca") Integer idFinca);

    @GET("/Prod/animal/obtenerDatosLactanciaUno")
    Call<List<EstructuraDelHatoModelo>> obtenerDatosLactanciaUno(@Header("Authorization") String authorization, @Query("fecha") String fecha, @Query("idFinca") Integer idFinca);

    /**
     * The four consolidated variants send the date under the key "fechaIngresada" instead of
     * "fecha", so the two families are not interchangeable by path alone.
     */
    @GET("/Prod/animal/obtenerNovillasConsolidado")
    Call<List<EstructuraDelHatoModelo>> obtenerNovillasConsolidado(@Header("Authorization") String authorization, @Query("fechaIngresada") String fecha, @Query("idFinca") Integer idFinca);

    @GET("/Prod/animal/obtenerPrimerizasConsolidado")
    Call<List<EstructuraDelHatoModelo>> obtenerPrimerizasConsolidado(@Header("Authorization") String authorization, @Query("fechaIngresada") String fecha, @Query("idFinca") Integer idFinca);

    @GET("/Prod/animal/obtenerVacasConsolidado")
    Call<List<EstructuraDelHatoModelo>> obtenerVacasConsolidado(@Header("Authorization") String authorization, @Query("fechaIngresada") String fecha, @Query("idFinca") Integer idFinca);

    @GET("/Prod/animal/obtenerMachosConsolidado")
    Call<List<EstructuraDelHatoModelo>> obtenerMachosConsolidado(@Header("Authorization") String authorization, @Query("fechaIngresada") String fecha, @Query("idFinca") Integer idFinca);

    /**
     * listaIds is a single String here, so Retrofit sends it as one parameter and the caller must
     * build the list text itself.
     */
    @GET("/Prod/animal/cantidadVacasLactantes")
    Call<Integer> cantidadVacasLactantes(@Header("Authorization") String authorization, @Query("listaIds") String vacasProduccion, @Query("fecha") String fecha, @Query("idFinca") Integer idFinca);

    /**
     * With a List, Retrofit repeats the key once per element: [4, 9] becomes
     * listaIds=4&listaIds=9, null elements are skipped, and an empty list sends no listaIds at
     * all.
     */
    @GET("/Prod/animal/cantidadVacasSecas")
    Call<Integer> cantidadVacasSecas(@Header("Authorization") String authorization, @Query("listaIds")List<Integer> listaIdsAnimales, @Query("fecha") String fecha, @Query("idFinca") Integer idFinca);

    @GET("/Prod/animal/consultaAnimalesPresentesSexoGrupoAnalisis")
    Call<List<Seleccion>> consultaAnimalesPresentesSexoGrupoAnalisis(@Header("Authorization") String authorization,@Query("idFinca") Integer idFinca, @Query("numeroGrupo") Integer numeroGrupo, @Query("sexo") Integer sexo, @Query("porNombre") Boolean consultarNombre);

    @GET("/Prod/animal/consultaAnimalesTipoFinca")
    Call<List<Seleccion>> consultaAnimalesTipoFinca(@Header("Authorization") String authorization, @Query("idFinca") Integer finca, @Query("idTipoAnimal") Integer tipoAnimal, @Query("porNombre") Boolean consultarNombre, @Query("salidas") Boolean salidas);

    @GET("/Prod/animal/consultarEventosAnimal")
    Call<List<Seleccion>> consultarEventosAnimal(@Header("Authorization") String authorization, @Query("tipoAnimal") Integer tipoAnimal, @Query("valor") String valorFiltrar, @Query("idFinca") Integer idFinca);

    @GET("/Prod/animal/consultarAnimalesSalidosTipoSexo")
    Call<List<Animal>> consultarAnimalesSalidosTipoSexo(@Header("Authorization") String authorization, @Query("fechaSalida") String fecha, @Query("guia") String guia, @Query("tipoSalida") Integer tipoSalida, @Query("idTipoAnimal") Integer idTipoAnimal, @Query("idFinca") Integer idFinca);

    /**
     * The argument named sexo is sent under the key "idTipoAnimal".
     */
    @GET("/Prod/animal/consultarAnimalesDestetados")
    Call<List<Animal>> consultarAnimalesDestetados(@Header("Authorization") String authorization, @Query("idTipoAnimal") Integer sexo, @Query("salidos") Boolean salidos, @Query("idFinca") Integer idFinca);

    /**
     * idMadre and codigoMadre are separate keys; either may be passed as null and is then omitted,
     * so the server can match the mother by whichever one is given.
     */
    @GET("/Prod/animal/obtenerPorMadreFecha")
    Call<List<Animal>> obtenerPorMadreFecha(@Header("Authorization") String authorization, @Query("idMadre") Integer idMadre,  @Query("codigoMadre") String codigoMadre, @Query("fecha") String fecha, @Query("idTipoAnimal") Integer idTipoAnimal);

    @GET("/Prod/animal/obtenerPorProgenitor")
    Call<List<Animal>> obtenerPorProgenitor(@Header("Authorization") String authorization, @Query("idProgenitor") Integer idProgenitor, @Query("esPadre") Boolean esPadre);

    @GET("/Prod/animal/obtenerPorCodigo")
    Call<List<Seleccion>> obtenerPorCodigo(@Header("Authorization") String authorization, @Query("codigo") String codigo, @Query("idFinca") Integer idFinca, @Query("idTipoAnimal") Integer idTipoAnimal);

    /**
     * numeroGrupo-style naming aside, the depth limit goes out as "maxGeneraciones", taken from
     * numeroGeneraciones.
     */
    @GET("/Prod/animal/genealogiaAnimal")
    Call<List<GenealogiaAnimalModelo>> genealogiaAnimal(@Header("Authorization") String authorization, @Query("idAnimal")Integer idAnimal, @Query("maxGeneraciones")Integer numeroGeneraciones);

    @GET("/Prod/animal/obtenerAnimalesPresentesFecha")
    Call<List<Animal>> obtenerAnimalesPresentesFecha(@Header("Authorization") String authorization, @Query("idFinca") Integer idFinca, @Query("idTipoAnimal") Integer idTipoAnimal, @Query("fecha") String fechaInicial);

    /**
     * The id goes in the query string of the DELETE, not in the path, and the reply body is read
     * as a Boolean.
     */
    @DELETE("/Prod/animal/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String authorization,@Query("id") Integer animalId);

    /**
     * Create and update share the path /Prod/animal/ and differ only by HTTP method, POST here and
     * PUT below; both send the whole Animal as the body and read the stored Animal back from the
     * reply.
     */
    @POST("/Prod/animal/")
    Call<Animal> guardarAnimal(@Header("Authorization") String authorization,@Body Animal animal);

    @PUT("/Prod/animal/")
    Call<Animal> actualizarAnimal(@Header("Authorization") String authorization,@Body Animal animal);
}
