/*
 * Describes, as Retrofit annotations, the HTTP calls the client makes to the cow service under
 * /Prod/vaca: lookups by id, code or name, herd lists and reports filtered by farm and date,
 * numeric statistics, and create, update and delete of Vaca records. Retrofit turns each method
 * into a request. @Query arguments go into the query string, @Path arguments into the URL, @Body
 * objects are serialized by the configured converter, and the token is sent as the Authorization
 * header. Each method only returns a Call, and no request leaves until the caller executes or
 * enqueues it; a Call runs once unless cloned. Farm parameters can also be computed in steps:
 * start a process, poll its state by the returned id, then fetch its result.
 */
package com.fennemex.vampp.cliente;

import com.fennemex.vampp.entidad.ParametrosFinca;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.guice.EstadoParametrosResponse;
import com.fennemex.vampp.guice.InicioParametrosResponse;
import com.fennemex.vampp.modelo.AnimalModelo;
import com.fennemex.vampp.modelo.CalculoConcentradoModelo;
import com.fennemex.vampp.modelo.CelosEsperadosModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosPlaneadaAbiertaModelo;
import com.fennemex.vampp.modelo.DescarteMensualPromedioModelo;
import com.fennemex.vampp.modelo.EstadoGeneralHatoCrianzaModelo;
import com.fennemex.vampp.modelo.EstadoGeneralHatoInvMovilModelo;
import com.fennemex.vampp.modelo.EstadoGeneralHatoProduccionModelo;
import com.fennemex.vampp.modelo.EstadoGeneralHatoReproduccionModelo;
import com.fennemex.vampp.modelo.EstructuraDelHatoModelo;
import com.fennemex.vampp.modelo.FormularioRegistroLecheModelo;
import com.fennemex.vampp.modelo.GrupoFaseLactanciaModelo;
import com.fennemex.vampp.modelo.HembrasAmamantandoModelo;
import com.fennemex.vampp.modelo.HembrasCompradasModelo;
import com.fennemex.vampp.modelo.HembrasEstadoReproductivoActualModelo;
import com.fennemex.vampp.modelo.HembrasLactantesModelo;
import com.fennemex.vampp.modelo.HembrasPlaneadasAbiertasModelo;
import com.fennemex.vampp.modelo.HembrasPresentesModelo;
import com.fennemex.vampp.modelo.HembrasRegistradasAsociacionModelo;
import com.fennemex.vampp.modelo.HembrasSecarModelo;
import com.fennemex.vampp.modelo.HembrasSecasModelo;
import com.fennemex.vampp.modelo.LecheModelo;
import com.fennemex.vampp.modelo.ListaVeterinarioAgrupadaModelo;
import com.fennemex.vampp.modelo.NoObservadasCeloModelo;
import com.fennemex.vampp.modelo.NovillasListasServicioModelo;
import com.fennemex.vampp.modelo.PesasLecheFechaModelo;
import com.fennemex.vampp.modelo.PrenadasVaciasModelo;
import com.fennemex.vampp.modelo.PromedioDiasLactanciaModelo;
import com.fennemex.vampp.modelo.PromedioDiasSecoModelo;
import com.fennemex.vampp.modelo.PromedioProduccionLecheModelo;
import com.fennemex.vampp.modelo.PromediosProduccionModelo;
import com.fennemex.vampp.modelo.ProntasParirModelo;
import com.fennemex.vampp.modelo.RecienParidasModelo;
import com.fennemex.vampp.modelo.ReportePersonalizadoModelo;
import com.fennemex.vampp.modelo.RetornoCeloModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.TasaPrenezIndividualModelo;
import com.fennemex.vampp.modelo.TasaPrenezModelo;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.modelo.VacaUltimoEventoModelo;
import com.fennemex.vampp.modelo.VacasListasServicioModelo;
import com.fennemex.vampp.modelo.VacasyNovillasDiagnosticoPrenezModelo;
import com.fennemex.vampp.modelo.VacasyNovillasRepetidorasModelo;

import java.math.BigDecimal;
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
 * Every path begins with a slash, so Retrofit resolves it against the host root of the base URL
 * and drops any path the base URL carries. Every method takes the token as the Authorization
 * header. Retrofit leaves out a header whose value is null, so a null token sends the request with
 * no Authorization header at all.
 */
public interface VacaCliente {
    @GET("/Prod/vaca/{id}")
    Call<Vaca> obtener(@Header("Authorization") String token, @Path("id") Integer id);

    @GET("/Prod/vaca/obtenerPorIdAnimal")
    Call<Vaca> obtenerPorIdAnimal(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal);

    /**
     * The farm id travels under the key finca here, not idFinca as most methods in this interface
     * use. Each key must match its own endpoint.
     */
    @GET("/Prod/vaca/primerDisponible")
    Call<Integer> primerDisponible(@Header("Authorization") String token, @Query("finca") Integer idFinca);

    /**
     * The name goes under the short key nam and the farm under finca. Retrofit percent-encodes the
     * value, so spaces and accented letters in a name reach the server as encoded text.
     */
    @GET("/Prod/vaca/existeNombre")
    Call<Boolean> existeNombre(@Header("Authorization") String token, @Query("nam") String nombre, @Query("finca") Integer idFinca);

    /**
     * Uses finca as the farm key, like primerDisponible. The date is plain text, so its format is
     * whatever the caller passes.
     */
    @GET("/Prod/vaca/consultarMadresPorFincaFecha")
    Call<List<Seleccion>> consultarMadresPorFincaFecha(@Header("Authorization") String token, @Query("finca") Integer idFinca, @Query("fecha") String fecha);

    /**
     * descartadas, tipoFinca, porNombre and fecha are each optional at request time, because a
     * null value is simply left out of the query string.
     */
    @GET("/Prod/vaca/consultarVacasFinca")
    Call<List<Seleccion>> consultarVacasFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("descartadas") Boolean descartadas, @Query("tipoFinca") String tipoFinca, @Query("porNombre") Boolean porNombre, @Query("fecha") String fecha);

    /**
     * Shares the idAnimal key with obtenerPorIdAnimal but hits a different path and decodes the
     * answer as a VacaModelo rather than the Vaca entity.
     */
    @GET("/Prod/vaca/obtenerVacaAnimalPorId")
    Call<VacaModelo> obtenerVacaAnimalPorId(@Header("Authorization") String token, @Query("idAnimal") Integer idAnimal);

    /**
     * Decoded as a list, so one code searched within a farm may yield several VacaModelo entries.
     */
    @GET("/Prod/vaca/obtenerPorCodigo")
    Call<List<VacaModelo>> obtenerPorCodigo(@Header("Authorization") String token, @Query("codigo") String codigo, @Query("idFinca") Integer idFinca);

    /**
     * edadMin/edadMax and pesoMin/pesoMax are sent as range bounds. Any bound left null is not
     * sent, and the client does not check that a minimum is below its maximum. porNombre,
     * padreNombre and madreNombre are separate Boolean keys.
     */
    @GET("/Prod/vaca/consultarHembrasPresentes")
    Call<List<HembrasPresentesModelo>> consultarHembrasPresentes(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fecha") String fecha, @Query("porNombre") Boolean porNombre, @Query("padreNombre") Boolean padreNombre, @Query("madreNombre") Boolean madreNombre, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta, @Query("edadMin") Integer edadMin, @Query("edadMax") Integer edadMax, @Query("pesoMin") Integer pesoMin, @Query("pesoMax") Integer pesoMax, @Query("grupoVacas") String grupoVacas);

    /**
     * The Java parameter fechaSalida is sent under the query name fechaActual. Only the annotation
     * value sets the key, so renaming the variable does not change the request.
     */
    @GET("/Prod/vaca/consultarDatosGenerales")
    Call<List<ReportePersonalizadoModelo>> consultarDatosGenerales(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta, @Query("sexo") String sexo, @Query("salida") Boolean salida, @Query("fechaActual") String fechaSalida);

    /**
     * The bull flag key here is torosNombre, while other endpoints use torosPorNombre or
     * toroPorNombre. Copying a key between methods changes what the server receives.
     */
    @GET("/Prod/vaca/consultarProntasParir")
    Call<List<ProntasParirModelo>> consultarProntasParir(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaActual") String fechaActual, @Query("diasCodigoConfig") Integer diasCodigoConfig, @Query("intervaloCodigoConfig") Integer intervaloCodigoConfig, @Query("concepcionNoRetorno") Boolean concepcionNoRetorno, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta, @Query("torosNombre") Boolean torosNombre, @Query("diasMaternidadNovillas") Integer diasMaternidadNovillas);

    /**
     * Returns one count for a cow and lactation number, with esServicio sent as a flag.
     * Response.body() is null for a non-2xx reply, so unboxing the Integer without checking
     * isSuccessful can throw NullPointerException.
     */
    @GET("/Prod/vaca/contarNumeroCelosServicios")
    Call<Integer> contarNumeroCelosServicios(@Header("Authorization") String token, @Query("idVaca") Integer idVaca, @Query("numeroLactancia") Integer numeroLactancia, @Query("esServicio") Boolean esServicio);

    /**
     * prenadas, novillas and vacasPrimerizas are independent Boolean keys, each sent only when
     * non-null, so the combination reaches the server exactly as the caller sets it.
     */
    @GET("/Prod/vaca/consultarPrenadasVacias")
    Call<List<PrenadasVaciasModelo>> consultarPrenadasVacias(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaActual") String fechaActual, @Query("prenadas") Boolean prenadas, @Query("novillas") Boolean novillas, @Query("vacasPrimerizas") Boolean vacasPrimerizas, @Query("concepcionNoRetorno") Boolean concepcionNoRetorno, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta);

    /**
     * Sends only the farm and porNombre keys. consultarEventosAnimalHembra uses the same pair on
     * another path, and the variant below adds a salidas key.
     */
    @GET("/Prod/vaca/consultarEventosVaca")
    Call<List<Seleccion>> consultarEventosVaca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("porNombre") Boolean porNombre);

    /**
     * The Java parameter salida goes out as salidas, the same key consultarVacasConParto uses.
     */
    @GET("/Prod/vaca/consultarEventosVacaConPartos")
    Call<List<Seleccion>> consultarEventosVacaConPartos(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("porNombre") Boolean porNombre, @Query("salidas") Boolean salida);

    /**
     * Same keys as consultarEventosVaca on a different path, also decoded as Seleccion entries.
     */
    @GET("/Prod/vaca/consultarEventosAnimalHembra")
    Call<List<Seleccion>> consultarEventosAnimalHembra(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("porNombre") Boolean porNombre);

    /**
     * Combines the text codigo with idVaca and idFinca. All three are query values, so none is
     * required when the request is built.
     */
    @GET("/Prod/vaca/consultarPorCodigoConServicio")
    Call<List<Seleccion>> consultarPorCodigoConServicio(@Header("Authorization") String token, @Query("codigo") String codigo, @Query("idVaca") Integer idVaca, @Query("idFinca") Integer idFinca);

    /**
     * diasProyeccion, intervaloCodigoConfig and diasPreSecado are sent as given. The bull flag
     * here is the singular toroPorNombre.
     */
    @GET("/Prod/vaca/consultarHembrasSecar")
    Call<List<HembrasSecarModelo>> consultarHembrasSecar(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaActual") String fechaActual, @Query("diasProyeccion") Integer diasProyeccion, @Query("intervaloCodigoConfig") Integer intervaloCodigoConfig, @Query("diasPreSecado") Integer diasPreSecado, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta, @Query("toroPorNombre") Boolean toroPorNombre, @Query("concepcionNoRetorno") Boolean concepcionNoRetorno);

    /**
     * The key is the singular intervaloListaAccion here and in consultarRetornoCelo, but the
     * plural intervaloListasAccion in consultarVacasListasServicio.
     */
    @GET("/Prod/vaca/consultarCelosEsperados")
    Call<List<CelosEsperadosModelo>> consultarCelosEsperados(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaActual") String fechaActual, @Query("intervaloListaAccion") Integer intervaloListaAccion, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta);

    /**
     * Same keys as consultarCelosEsperados, plus torosPorNombre.
     */
    @GET("/Prod/vaca/consultarRetornoCelo")
    Call<List<RetornoCeloModelo>> consultarRetornoCelo(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaActual") String fechaActual, @Query("intervaloListaAccion") Integer intervaloListaAccion, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta, @Query("torosPorNombre") Boolean torosPorNombre);

    /**
     * Sends only farm, date, tipoGrupoLote and filtroConsulta, the filter group most report
     * endpoints here share.
     */
    @GET("/Prod/vaca/consultarNoObservadasCelo")
    Call<List<NoObservadasCeloModelo>> consultarNoObservadasCelo(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaActual") String fechaActual, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta);

    /**
     * rangoInferior and rangoSuperior go out as given. The client does not check that the lower
     * value is below the upper one.
     */
    @GET("/Prod/vaca/consultarRecienParidas")
    Call<List<RecienParidasModelo>> consultarRecienParidas(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaActual") String fechaActual, @Query("rangoInferior") Integer rangoInferior, @Query("rangoSuperior") Integer rangoSuperior, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta);

    /**
     * Uses the plural key intervaloListasAccion, unlike consultarCelosEsperados.
     */
    @GET("/Prod/vaca/consultarVacasListasServicio")
    Call<List<VacasListasServicioModelo>> consultarVacasListasServicio(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaActual") String fechaActual, @Query("intervaloListasAccion") Integer intervaloListasAccion, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta);

    /**
     * edadNovillasServicio is the only key beyond the shared farm, date and filter group.
     */
    @GET("/Prod/vaca/consultarNovillasListasServicio")
    Call<List<NovillasListasServicioModelo>> consultarNovillasListasServicio(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaActual") String fechaActual, @Query("edadNovillasServicio") Integer edadNovillasServicio, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta);

    /**
     * primerDiagnosticoPrenez is the extra key. consultarListaVeterinarioAgrupada uses the
     * different key primerDiagnostico.
     */
    @GET("/Prod/vaca/consultarRepetidoras")
    Call<List<VacasyNovillasRepetidorasModelo>> consultarRepetidoras(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaActual") String fechaActual, @Query("primerDiagnosticoPrenez") Integer primerDiagnosticoPrenez, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta);

    /**
     * tipoDiagnostico is free text, and intervalo1Diagnostico and intervalo2Diagnostico are
     * separate integers sent without any check of their relation.
     */
    @GET("/Prod/vaca/consultarAnimalesDiagnosticoPrenez")
    Call<List<VacasyNovillasDiagnosticoPrenezModelo>> consultarAnimalesDiagnosticoPrenez(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaActual") String fechaActual, @Query("tipoDiagnostico") String tipoDiagnostico, @Query("intervalo1Diagnostico") Integer intervalo1Diagnostico, @Query("intervalo2Diagnostico") Integer intervalo2Diagnostico, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta, @Query("torosPorNombre") Boolean torosPorNombre);

    /**
     * Sends proyeccionListas, recienParidas1, recienParidas2 and primerDiagnostico in one request.
     * These keys match neither the rangoInferior/rangoSuperior of consultarRecienParidas nor the
     * primerDiagnosticoPrenez of consultarRepetidoras.
     */
    @GET("/Prod/vaca/consultarListaVeterinarioAgrupada")
    Call<List<ListaVeterinarioAgrupadaModelo>> consultarListaVeterinarioAgrupada(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaActual") String fechaActual, @Query("proyeccionListas") Integer proyeccionListas, @Query("recienParidas1") Integer recienParidas1, @Query("recienParidas2") Integer recienParidas2, @Query("primerDiagnostico") Integer primerDiagnostico, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta, @Query("torosPorNombre") Boolean torosPorNombre);

    /**
     * Decoded as HembrasLactantesModelo, the same type as obtenerLactantesAFecha and both
     * proyeccion endpoints, so code handling that type serves all four responses.
     */
    @GET("/Prod/vaca/consultarLactantes")
    Call<List<HembrasLactantesModelo>> consultarLactantes(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaActual") String fechaActual, @Query("porNombre") Boolean porNombre, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta, @Query("grupoVacas") String grupoVacas, @Query("concepcionNoRetorno") Boolean concepcionNoRetorno);

    /**
     * consultarSecas, consultarAmamantando, consultarAbiertas and consultarRegistradasAsociacion
     * send the same key set and differ in path and result type.
     */
    @GET("/Prod/vaca/consultarSecas")
    Call<List<HembrasSecasModelo>> consultarSecas(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaActual") String fechaActual, @Query("porNombre") Boolean porNombre, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta, @Query("grupoVacas") String grupoVacas);

    /**
     * Shares the key set described at consultarSecas. The answer is decoded as
     * HembrasAmamantandoModelo.
     */
    @GET("/Prod/vaca/consultarAmamantando")
    Call<List<HembrasAmamantandoModelo>> consultarAmamantando(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaActual") String fechaActual, @Query("porNombre") Boolean porNombre, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta, @Query("grupoVacas") String grupoVacas);

    /**
     * Returns HembrasPlaneadasAbiertasModelo. obtenerAbiertasPeriodoFinca instead takes a date
     * range and decodes ControlEntradaDatosPlaneadaAbiertaModelo.
     */
    @GET("/Prod/vaca/consultarAbiertas")
    Call<List<HembrasPlaneadasAbiertasModelo>> consultarAbiertas(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaActual") String fechaActual, @Query("porNombre") Boolean porNombre, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta, @Query("grupoVacas") String grupoVacas);

    /**
     * diasSinEventos is sent as the integer threshold. Unlike the neighbouring female lists, there
     * is no grupoVacas key.
     */
    @GET("/Prod/vaca/consultarVacasSinEventos")
    Call<List<VacaUltimoEventoModelo>> consultarVacasSinEventos(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaActual") String fechaActual, @Query("diasSinEventos") Integer diasSinEventos, @Query("porNombre") Boolean porNombre, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta);

    /**
     * Same key set as consultarSecas, decoded as HembrasRegistradasAsociacionModelo.
     */
    @GET("/Prod/vaca/consultarRegistradasAsociacion")
    Call<List<HembrasRegistradasAsociacionModelo>> consultarRegistradasAsociacion(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaActual") String fechaActual, @Query("porNombre") Boolean porNombre, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta, @Query("grupoVacas") String grupoVacas);

    /**
     * Takes a fechaInicial/fechaFinal pair instead of one fechaActual. Both are text, sent as
     * given and unchecked for order.
     */
    @GET("/Prod/vaca/consultarCompradas")
    Call<List<HembrasCompradasModelo>> consultarCompradas(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaInicial") String fechaInicial, @Query("fechaFinal") String fechaFinal, @Query("porNombre") Boolean porNombre, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta, @Query("grupoVacas") String grupoVacas);

    /**
     * Yields only Seleccion entries and adds diasMinimosDeLactancia. obtenerLactantesAFecha below
     * returns full HembrasLactantesModelo rows from just farm and date.
     */
    @GET("/Prod/vaca/consultarLactantesAFecha")
    Call<List<Seleccion>> consultarLactantesAFecha(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaActual") String fechaActual, @Query("porNombre") Boolean porNombre, @Query("diasMinimosDeLactancia") Integer diasMinimosDeLactancia, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta, @Query("grupoVacas") String grupoVacas);

    /**
     * Sends only farm and date, with no filter group or name flag.
     */
    @GET("/Prod/vaca/obtenerLactantesAFecha")
    Call<List<HembrasLactantesModelo>> obtenerLactantesAFecha(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaActual") String fechaActual);

    /**
     * Uses fechaLeche as its date key and grupoRaza where other lists send grupoVacas.
     */
    @GET("/Prod/vaca/lactantesSinRegistroLeche")
    Call<List<PesasLecheFechaModelo>> lactantesSinRegistroLeche(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaLeche") String fechaLeche, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta, @Query("grupoRaza") String grupoRaza);

    @POST("/Prod/vaca/consultarLactantesParaPesaLeche")
    Call<List<FormularioRegistroLecheModelo>> consultarLactantesParaPesaLeche(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaActual") String fechaActual, @Query("ultimaFecha") String ultimaFecha, @Query("fechaAnterior") String fechaAnterior, @Query("desviacion") Integer diasDesviacion, @Query("calcularConcentrado") Boolean calcularConcentrado, @Query("diasPartoPesa") Integer diasPartoPesa, @Body CalculoConcentradoModelo calculoAlimento, @Query("porNombre") Boolean porNombre, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta);

    /**
     * Decoded as BigDecimal, which keeps the decimal value as written in the response instead of
     * converting it to a binary double.
     */
    @GET("/Prod/vaca/consultarDiasPrimerParto")
    Call<BigDecimal> consultarDiasPrimerParto(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaActual") String fechaActual, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta);

    /**
     * Same request shape and BigDecimal result as consultarDiasPrimerParto, on a different path.
     */
    @GET("/Prod/vaca/consultarIntervaloEntrePartos")
    Call<BigDecimal> consultarIntervaloEntrePartos(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaActual") String fechaActual, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta);

    /**
     * Needs only the farm id. No date is sent.
     */
    @GET("/Prod/vaca/consultarKilosLecheFinca")
    Call<List<LecheModelo>> consultarKilosLecheFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca);

    /**
     * Returns one Integer, so, as with every scalar result here, body() is null when the reply is
     * not successful.
     */
    @GET("/Prod/vaca/consultarKilosEntregadosFinca")
    Call<Integer> consultarKilosEntregadosFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaActual") String fechaActual);

    /**
     * Same key group as consultarDiasPrimerParto, but the answer is decoded as an Integer rather
     * than a BigDecimal.
     */
    @GET("/Prod/vaca/consultarPromedioLongitudGestacion")
    Call<Integer> consultarPromedioLongitudGestacion(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaActual") String fechaActual, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta);

    /**
     * Farm, date and filter group, decoded as a list of DescarteMensualPromedioModelo.
     */
    @GET("/Prod/vaca/consultarDescarteMensualPromedio")
    Call<List<DescarteMensualPromedioModelo>> consultarDescarteMensualPromedio(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaActual") String fechaActual, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta);

    /**
     * Sends farm and date only, without the filter group.
     */
    @GET("/Prod/vaca/consultarPromedioDiasSeco")
    Call<List<PromedioDiasSecoModelo>> consultarPromedioDiasSeco(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaActual") String fechaActual);

    /**
     * Farm, date and filter group, decoded as HembrasLactantesModelo.
     */
    @GET("/Prod/vaca/consultarProyeccionVacaSeca")
    Call<List<HembrasLactantesModelo>> consultarProyeccionVacaSeca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaActual") String fechaActual, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta);

    /**
     * Adds the text fechaUltimoDia and the integer diferenciaLongitudGestacion to farm, date and
     * filter group. Both are passed as given.
     */
    @GET("/Prod/vaca/consultarProyeccionVacaPrenada")
    Call<List<HembrasLactantesModelo>> consultarProyeccionVacaPrenada(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaActual") String fechaActual, @Query("fechaUltimoDia") String fechaUltimoDia, @Query("diferenciaLongitudGestacion") Integer diferenciaLongitudGestacion, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta);

    /**
     * mesActual is an Integer sent next to the text fechaActual. grupoLactancia, faseLactancia and
     * raza are separate Boolean keys, each dropped when null.
     */
    @GET("/Prod/vaca/consultarProyeccionKgVacaDiaPorLactancia")
    Call<List<GrupoFaseLactanciaModelo>> consultarProyeccionKgVacaDiaPorLactancia(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("mesActual") Integer mesActual, @Query("fechaActual") String fechaActual, @Query("grupoLactancia") Boolean grupoLactancia, @Query("faseLactancia") Boolean faseLactancia, @Query("raza") Boolean raza);

    /**
     * todas is a Boolean key. Leaving it null removes it from the query entirely.
     */
    @GET("/Prod/vaca/consultarPromedioProduccionLeche")
    Call<List<PromedioProduccionLecheModelo>> consultarPromedioProduccionLeche(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaActual") String fechaActual, @Query("todas") Boolean todas);

    /**
     * esServicio is the same key contarNumeroCelosServicios uses, sent here with farm, date and
     * filter group instead of a single cow.
     */
    @GET("/Prod/vaca/consultarTotalServicioConcepcion")
    Call<Integer> consultarTotalServicioConcepcion(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaActual") String fechaActual, @Query("esServicio") Boolean esServicio, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta);

    /**
     * Decoded as a boxed Double, so callers must null-check before unboxing.
     */
    @GET("/Prod/vaca/consultarTasaConcepcion")
    Call<Double> consultarTasaConcepcion(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaActual") String fechaActual, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta);

    /**
     * Farm and date only, decoded as a list of PromedioDiasLactanciaModelo.
     */
    @GET("/Prod/vaca/consultarPromedioDiasLactantesPorLactancia")
    Call<List<PromedioDiasLactanciaModelo>> consultarPromedioDiasLactantesPorLactancia(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaActual") String fechaActual);

    /**
     * Takes the farm and date pair and yields one Double, the same shape as
     * consultarTotalGestaciones.
     */
    @GET("/Prod/vaca/consultarAbortoSecas")
    Call<Double> consultarAbortoSecas(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaActual") String fechaActual);

    /**
     * Same request and result shape as consultarAbortoSecas, on a different path.
     */
    @GET("/Prod/vaca/consultarTotalGestaciones")
    Call<Double> consultarTotalGestaciones(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaActual") String fechaActual);

    /**
     * Same keys as consultarEventosVacaConPartos, including salidas fed from the Java parameter
     * salida.
     */
    @GET("/Prod/vaca/consultarVacasConParto")
    Call<List<Seleccion>> consultarVacasConParto(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("porNombre") Boolean porNombre, @Query("salidas") Boolean salida);

    /**
     * A POST because the list of cow numbers is the serialized body. fechaActual stays in the
     * query string, and an empty list is still sent as a body.
     */
    @POST("/Prod/vaca/cantidadVacasDeListaDeUnaLista")
    Call<Integer> cantidadVacasDeListaDeUnaLista(@Header("Authorization") String token, @Query("fechaActual") String fechaActual, @Body List<Integer> numerosVacas);

    /**
     * The Java parameter is named finca but goes out under the query key idFinca.
     */
    @GET("/Prod/vaca/obtenerAbiertasPeriodoFinca")
    Call<List<ControlEntradaDatosPlaneadaAbiertaModelo>> obtenerAbiertasPeriodoFinca(@Header("Authorization") String token, @Query("idFinca") Integer finca, @Query("fechaInicial") String fechaInicial, @Query("fechaFinal") String fechaFinal);

    /**
     * Uses fechaIngresada as its date key, like cantidadVacasSecasParaUnaFecha.
     */
    @GET("/Prod/vaca/obtenerUltimoPartoAFecha")
    Call<List<EstructuraDelHatoModelo>> obtenerUltimoPartoAFecha(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaIngresada") String fechaIngresada);

    /**
     * Integer count for the farm and fechaIngresada.
     */
    @GET("/Prod/vaca/cantidadVacasSecasParaUnaFecha")
    Call<Integer> cantidadVacasSecasParaUnaFecha(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaIngresada") String fechaIngresada);

    /**
     * Sends only the cow numbers, in the body, with no farm or date parameter.
     */
    @POST("/Prod/vaca/cantidadVacasConPartosNoRegistrados")
    Call<Integer> cantidadVacasConPartosNoRegistrados(@Header("Authorization") String token, @Body List<Integer> numerosVacas);

    /**
     * Shares its keys and AnimalModelo result with consultarVacasCMT. The date key is
     * fechaRegistro.
     */
    @GET("/Prod/vaca/consultarVacasCondicionCorporal")
    Call<List<AnimalModelo>> consultarVacasCondicionCorporal(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaRegistro") String fechaRegistro);

    /**
     * Same request shape and result type as consultarVacasCondicionCorporal, on another path.
     */
    @GET("/Prod/vaca/consultarVacasCMT")
    Call<List<AnimalModelo>> consultarVacasCMT(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaRegistro") String fechaRegistro);

    /**
     * Sends farm and porNombre only.
     */
    @GET("/Prod/vaca/obtenerVacasConSecado")
    Call<List<Seleccion>> obtenerVacasConSecado(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("porNombre") Boolean porNombre);

    /**
     * edadServicio is an Integer here but a Long in tasaPrenez and tasaPrenezResumen, so callers
     * convert between the two.
     */
    @GET("/Prod/vaca/consultarHembrasEstadoReproductivo")
    Call<List<HembrasEstadoReproductivoActualModelo>> consultarHembrasEstadoReproductivo(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("edadServicio") Integer edadServicio, @Query("diasNoRetorno") Integer diasNoRetorno, @Query("fechaActual") String fechaActual, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta);

    /**
     * The date key is fecha, not fechaActual.
     */
    @GET("/Prod/vaca/cantidadLactantesFecha")
    Call<Integer> cantidadLactantesFecha(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fecha") String fecha);

    /**
     * The four estadoGeneralHato endpoints share fechaInicio/fechaFinal plus the filter group, and
     * differ in path and result type.
     */
    @GET("/Prod/vaca/estadoGeneralHatoReproduccion")
    Call<List<EstadoGeneralHatoReproduccionModelo>> estadoGeneralHatoReproduccion(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaInicio") String fechaInicio, @Query("fechaFinal") String fechaFinal, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta);

    /**
     * Same keys as estadoGeneralHatoReproduccion, decoded as EstadoGeneralHatoInvMovilModelo.
     */
    @GET("/Prod/vaca/estadoGeneralHatoInvMovil")
    Call<List<EstadoGeneralHatoInvMovilModelo>> estadoGeneralHatoInvMovil(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaInicio") String fechaInicio, @Query("fechaFinal") String fechaFinal, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta);

    /**
     * Same keys as estadoGeneralHatoReproduccion, decoded as EstadoGeneralHatoCrianzaModelo.
     */
    @GET("/Prod/vaca/estadoGeneralHatoCrianza")
    Call<List<EstadoGeneralHatoCrianzaModelo>> estadoGeneralHatoCrianza(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaInicio") String fechaInicio, @Query("fechaFinal") String fechaFinal, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta);

    /**
     * Same keys as estadoGeneralHatoReproduccion, decoded as EstadoGeneralHatoProduccionModelo.
     */
    @GET("/Prod/vaca/estadoGeneralHatoProduccion")
    Call<List<EstadoGeneralHatoProduccionModelo>> estadoGeneralHatoProduccion(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaInicio") String fechaInicio, @Query("fechaFinal") String fechaFinal, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta);

    /**
     * The Java parameter fechaTexto goes out as fecha. pve and the Long edadServicio are passed as
     * given, and concebidas is an optional Boolean.
     */
    @GET("/Prod/vaca/tasaPrenez")
    Call<List<TasaPrenezIndividualModelo>> tasaPrenez(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fecha") String fechaTexto, @Query("pve") Integer pve, @Query("edadServicio") Long edadServicio, @Query("concebidas") Boolean concebidas, @Query("tipoGrupoLote") Boolean tipoGrupoLote, @Query("filtroConsulta") String filtroConsulta);

    /**
     * Takes the same fecha, pve and edadServicio keys as tasaPrenez, but without concebidas or the
     * filter group.
     */
    @GET("/Prod/vaca/tasaPrenezResumen")
    Call<List<TasaPrenezModelo>> tasaPrenezResumen(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fecha") String fecha, @Query("pve") Integer pve, @Query("edadServicio") Long edadServicio);

    /**
     * Answers only a Boolean. The stepwise sequence of iniciarParametrosFinca,
     * estadoParametrosFinca and obtenerResultadoParametros is the form here that returns
     * ParametrosFinca objects.
     */
    @GET("/Prod/vaca/parametrosFinca")
    Call<Boolean> parametrosFinca(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fecha") String fechaTexto);

    /**
     * Decoded as a Double array. The interface fixes no length, so callers check it before
     * indexing.
     */
    @GET("/Prod/vaca/diasVacaPeriodo")
    Call<Double[]> diasVacaPeriodo(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaInicial") String fechaInicial, @Query("fechaFinal") String fechaFinal);

    /**
     * Returns a single PromediosProduccionModelo object rather than a list.
     */
    @GET("/Prod/vaca/produccionLechePromedios")
    Call<PromediosProduccionModelo> produccionLechePromedios(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaInicial") String fechaInicial, @Query("fechaFinal") String fechaFinal);

    /**
     * One Double for the fechaInicial/fechaFinal range.
     */
    @GET("/Prod/vaca/tasaAbortos")
    Call<Double> tasaAbortos(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fechaInicial") String fechaInicial, @Query("fechaFinal") String fechaFinal);

    /**
     * Farm and the fecha key, decoded as a list of VacaModelo.
     */
    @GET("/Prod/vaca/obtenerVacasPresentesFecha")
    Call<List<VacaModelo>> obtenerVacasPresentesFecha(@Header("Authorization") String token, @Query("idFinca") Integer idFinca, @Query("fecha") String fecha);

    /**
     * A DELETE that carries the id as a query parameter rather than in the path. The Boolean
     * answer is null in body() for a non-2xx reply, like the other boxed results.
     */
    @DELETE("/Prod/vaca/eliminar")
    Call<Boolean> eliminar(@Header("Authorization") String token, @Query("id") Integer id);

    /**
     * A POST to the collection root with the Vaca as body. The returned Vaca is decoded from the
     * response, separate from the object passed in.
     */
    @POST("/Prod/vaca/")
    Call<Vaca> guardarVaca(@Header("Authorization") String token, @Body Vaca vaca);

    /**
     * A PUT to the same path as guardarVaca, so the HTTP method alone tells update apart from
     * create.
     */
    @PUT("/Prod/vaca/")
    Call<Vaca> actualizar(@Header("Authorization") String token, @Body Vaca vaca);

    // -------- Cálculo de parámetros de la finca por proceso --------

    /**
     * Inicia el cálculo de los parámetros de la finca y devuelve un idProceso
     * para consultar el estado y el resultado.
     */
    @POST("/Prod/vaca/parametrosFinca/iniciar")
    Call<InicioParametrosResponse> iniciarParametrosFinca(@Header("Authorization") String token,
                                                          @Query("idFinca") Integer idFinca,
                                                          @Query("fecha") String fecha,
                                                          @Query("pve") Integer pve,
                                                          @Query("edadServicio") Long edadServicio);

    /** Consulta el estado actual del cálculo. */
    @GET("/Prod/vaca/parametrosFinca/estado/{idProceso}")
    Call<EstadoParametrosResponse> estadoParametrosFinca(@Header("Authorization") String token,
                                                         @Path("idProceso") String idProceso);

    /** Obtiene los ParametrosFinca de un proceso ya completado. */
    @GET("/Prod/vaca/parametrosFinca/resultado/{idProceso}")
    Call<List<ParametrosFinca>> obtenerResultadoParametros(@Header("Authorization") String token,
                                                           @Path("idProceso") String idProceso);
}
