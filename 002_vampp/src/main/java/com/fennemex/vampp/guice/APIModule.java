package com.fennemex.vampp.guice;

import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.cognito.CognitoServicioAPI;
import com.fennemex.vampp.servicio.ServicioAgrupacion;
import com.fennemex.vampp.servicio.ServicioAgrupacionAPI;
import com.fennemex.vampp.servicio.ServicioAlimentacion;
import com.fennemex.vampp.servicio.ServicioAlimentacionAPI;
import com.fennemex.vampp.servicio.ServicioAlimento;
import com.fennemex.vampp.servicio.ServicioAlimentoAPI;
import com.fennemex.vampp.servicio.ServicioAlimentoEstandar;
import com.fennemex.vampp.servicio.ServicioAlimentoEstandarAPI;
import com.fennemex.vampp.servicio.ServicioAnalisis;
import com.fennemex.vampp.servicio.ServicioAnalisisAPI;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioAnimalAPI;
import com.fennemex.vampp.servicio.ServicioArea;
import com.fennemex.vampp.servicio.ServicioAreaAPI;
import com.fennemex.vampp.servicio.ServicioAsociacionRaza;
import com.fennemex.vampp.servicio.ServicioAsociacionRazaAPI;
import com.fennemex.vampp.servicio.ServicioBotones;
import com.fennemex.vampp.servicio.ServicioBotonesAPI;
import com.fennemex.vampp.servicio.ServicioCMT;
import com.fennemex.vampp.servicio.ServicioCMTAPI;
import com.fennemex.vampp.servicio.ServicioCalculoLeche;
import com.fennemex.vampp.servicio.ServicioCalculoLecheAPI;
import com.fennemex.vampp.servicio.ServicioCalculoPDC;
import com.fennemex.vampp.servicio.ServicioCalculoPDCAPI;
import com.fennemex.vampp.servicio.ServicioCatalogoPrincipioActivo;
import com.fennemex.vampp.servicio.ServicioCatalogoPrincipioActivoAPI;
import com.fennemex.vampp.servicio.ServicioCatalogoProductos;
import com.fennemex.vampp.servicio.ServicioCatalogoProductosAPI;
import com.fennemex.vampp.servicio.ServicioCelSomaticas;
import com.fennemex.vampp.servicio.ServicioCelSomaticasAPI;
import com.fennemex.vampp.servicio.ServicioClasificacionLineal;
import com.fennemex.vampp.servicio.ServicioClasificacionLinealAPI;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioColumnaAPI;
import com.fennemex.vampp.servicio.ServicioColumnaEstandar;
import com.fennemex.vampp.servicio.ServicioColumnaEstandarAPI;
import com.fennemex.vampp.servicio.ServicioComercio;
import com.fennemex.vampp.servicio.ServicioComercioAPI;
import com.fennemex.vampp.servicio.ServicioCompra;
import com.fennemex.vampp.servicio.ServicioCompraAPI;
import com.fennemex.vampp.servicio.ServicioCondicionCorporal;
import com.fennemex.vampp.servicio.ServicioCondicionCorporalAPI;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioConfiguracionAPI;
import com.fennemex.vampp.servicio.ServicioCrias;
import com.fennemex.vampp.servicio.ServicioCriasAPI;
import com.fennemex.vampp.servicio.ServicioCriterioAlimentacion;
import com.fennemex.vampp.servicio.ServicioCriterioAlimentacionAPI;
import com.fennemex.vampp.servicio.ServicioDestete;
import com.fennemex.vampp.servicio.ServicioDesteteAPI;
import com.fennemex.vampp.servicio.ServicioDiagnostico;
import com.fennemex.vampp.servicio.ServicioDiagnosticoAPI;
import com.fennemex.vampp.servicio.ServicioDiagnosticoEnfermedad;
import com.fennemex.vampp.servicio.ServicioDiagnosticoEnfermedadAPI;
import com.fennemex.vampp.servicio.ServicioDiagnosticoReproductivo;
import com.fennemex.vampp.servicio.ServicioDiagnosticoReproductivoAPI;
import com.fennemex.vampp.servicio.ServicioDistribucionPolitica;
import com.fennemex.vampp.servicio.ServicioDistribucionPoliticaAPI;
import com.fennemex.vampp.servicio.ServicioDistribucionPoliticaZonaVida;
import com.fennemex.vampp.servicio.ServicioDistribucionPoliticaZonaVidaAPI;
import com.fennemex.vampp.servicio.ServicioEid;
import com.fennemex.vampp.servicio.ServicioEidAPI;
import com.fennemex.vampp.servicio.ServicioElementoReporte;
import com.fennemex.vampp.servicio.ServicioElementoReporteAPI;
import com.fennemex.vampp.servicio.ServicioEmail;
import com.fennemex.vampp.servicio.ServicioEmailAPI;
import com.fennemex.vampp.servicio.ServicioEmbrion;
import com.fennemex.vampp.servicio.ServicioEmbrionAPI;
import com.fennemex.vampp.servicio.ServicioEmbrionVaca;
import com.fennemex.vampp.servicio.ServicioEmbrionVacaAPI;
import com.fennemex.vampp.servicio.ServicioEnfermedad;
import com.fennemex.vampp.servicio.ServicioEnfermedadAPI;
import com.fennemex.vampp.servicio.ServicioError;
import com.fennemex.vampp.servicio.ServicioErrorAPI;
import com.fennemex.vampp.servicio.ServicioEspecie;
import com.fennemex.vampp.servicio.ServicioEspecieAPI;
import com.fennemex.vampp.servicio.ServicioEspecieParametros;
import com.fennemex.vampp.servicio.ServicioEspecieParametrosAPI;
import com.fennemex.vampp.servicio.ServicioEstablecimiento;
import com.fennemex.vampp.servicio.ServicioEstablecimientoAPI;
import com.fennemex.vampp.servicio.ServicioEstadistica;
import com.fennemex.vampp.servicio.ServicioEstadisticaAPI;
import com.fennemex.vampp.servicio.ServicioEstrategiaAlimentacion;
import com.fennemex.vampp.servicio.ServicioEstrategiaAlimentacionAPI;
import com.fennemex.vampp.servicio.ServicioExamen;
import com.fennemex.vampp.servicio.ServicioExamenAPI;
import com.fennemex.vampp.servicio.ServicioExcepcionAlimentacion;
import com.fennemex.vampp.servicio.ServicioExcepcionAlimentacionAPI;
import com.fennemex.vampp.servicio.ServicioFechaCMT;
import com.fennemex.vampp.servicio.ServicioFechaCMTAPI;
import com.fennemex.vampp.servicio.ServicioFechaClasificacionLineal;
import com.fennemex.vampp.servicio.ServicioFechaClasificacionLinealAPI;
import com.fennemex.vampp.servicio.ServicioFechaCondicionCorporal;
import com.fennemex.vampp.servicio.ServicioFechaCondicionCorporalAPI;
import com.fennemex.vampp.servicio.ServicioFechaLeche;
import com.fennemex.vampp.servicio.ServicioFechaLecheAPI;
import com.fennemex.vampp.servicio.ServicioFechaMatadero;
import com.fennemex.vampp.servicio.ServicioFechaMataderoAPI;
import com.fennemex.vampp.servicio.ServicioFechaMedida;
import com.fennemex.vampp.servicio.ServicioFechaMedidaAPI;
import com.fennemex.vampp.servicio.ServicioFechaPeso;
import com.fennemex.vampp.servicio.ServicioFechaPesoAPI;
import com.fennemex.vampp.servicio.ServicioFechaSubasta;
import com.fennemex.vampp.servicio.ServicioFechaSubastaAPI;
import com.fennemex.vampp.servicio.ServicioFechaVenta;
import com.fennemex.vampp.servicio.ServicioFechaVentaAPI;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioFincaAPI;
import com.fennemex.vampp.servicio.ServicioFuncionario;
import com.fennemex.vampp.servicio.ServicioFuncionarioAPI;
import com.fennemex.vampp.servicio.ServicioGeneralHato;
import com.fennemex.vampp.servicio.ServicioGeneralHatoAPI;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioGrupoAPI;
import com.fennemex.vampp.servicio.ServicioGrupoAlimentacion;
import com.fennemex.vampp.servicio.ServicioGrupoAlimentacionAPI;
import com.fennemex.vampp.servicio.ServicioGrupoAnalisis;
import com.fennemex.vampp.servicio.ServicioGrupoAnalisisAPI;
import com.fennemex.vampp.servicio.ServicioGrupoCMT;
import com.fennemex.vampp.servicio.ServicioGrupoCMTAPI;
import com.fennemex.vampp.servicio.ServicioGrupoLotes;
import com.fennemex.vampp.servicio.ServicioGrupoLotesAPI;
import com.fennemex.vampp.servicio.ServicioGrupoRacial;
import com.fennemex.vampp.servicio.ServicioGrupoRacialAPI;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioLecheAPI;
import com.fennemex.vampp.servicio.ServicioLecheAcumulada;
import com.fennemex.vampp.servicio.ServicioLecheAcumuladaAPI;
import com.fennemex.vampp.servicio.ServicioLecheVenta;
import com.fennemex.vampp.servicio.ServicioLecheVentaAPI;
import com.fennemex.vampp.servicio.ServicioLicencia;
import com.fennemex.vampp.servicio.ServicioLicenciaAPI;
import com.fennemex.vampp.servicio.ServicioLista;
import com.fennemex.vampp.servicio.ServicioListaAPI;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.servicio.ServicioListaEstandarAPI;
import com.fennemex.vampp.servicio.ServicioLocalizacion;
import com.fennemex.vampp.servicio.ServicioLocalizacionAPI;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioLotesAPI;
import com.fennemex.vampp.servicio.ServicioMacho;
import com.fennemex.vampp.servicio.ServicioMachoAPI;
import com.fennemex.vampp.servicio.ServicioMadreExtranjera;
import com.fennemex.vampp.servicio.ServicioMadreExtranjeraAPI;
import com.fennemex.vampp.servicio.ServicioMadres;
import com.fennemex.vampp.servicio.ServicioMadresAPI;
import com.fennemex.vampp.servicio.ServicioMatadero;
import com.fennemex.vampp.servicio.ServicioMataderoAPI;
import com.fennemex.vampp.servicio.ServicioMedida;
import com.fennemex.vampp.servicio.ServicioMedidaAPI;
import com.fennemex.vampp.servicio.ServicioMenu;
import com.fennemex.vampp.servicio.ServicioMenuAPI;
import com.fennemex.vampp.servicio.ServicioMetaFinca;
import com.fennemex.vampp.servicio.ServicioMetaFincaAPI;
import com.fennemex.vampp.servicio.ServicioMetas;
import com.fennemex.vampp.servicio.ServicioMetasAPI;
import com.fennemex.vampp.servicio.ServicioPadres;
import com.fennemex.vampp.servicio.ServicioPadresAPI;
import com.fennemex.vampp.servicio.ServicioPais;
import com.fennemex.vampp.servicio.ServicioPaisAPI;
import com.fennemex.vampp.servicio.ServicioParametrosFinca;
import com.fennemex.vampp.servicio.ServicioParametrosFincaAPI;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioPartoAPI;
import com.fennemex.vampp.servicio.ServicioPerimetroToraxico;
import com.fennemex.vampp.servicio.ServicioPerimetroToraxicoAPI;
import com.fennemex.vampp.servicio.ServicioPermiso;
import com.fennemex.vampp.servicio.ServicioPermisoAPI;
import com.fennemex.vampp.servicio.ServicioPesoCurva;
import com.fennemex.vampp.servicio.ServicioPesoCurvaAPI;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioPesosAPI;
import com.fennemex.vampp.servicio.ServicioPlantaLeche;
import com.fennemex.vampp.servicio.ServicioPlantaLecheAPI;
import com.fennemex.vampp.servicio.ServicioPrincipioActivo;
import com.fennemex.vampp.servicio.ServicioPrincipioActivoAPI;
import com.fennemex.vampp.servicio.ServicioProcedimientoMedico;
import com.fennemex.vampp.servicio.ServicioProcedimientoMedicoAPI;
import com.fennemex.vampp.servicio.ServicioProducto;
import com.fennemex.vampp.servicio.ServicioProductoAPI;
import com.fennemex.vampp.servicio.ServicioProductoPrincipioActivo;
import com.fennemex.vampp.servicio.ServicioProductoPrincipioActivoAPI;
import com.fennemex.vampp.servicio.ServicioProgramaTratamiento;
import com.fennemex.vampp.servicio.ServicioProgramaTratamientoAPI;
import com.fennemex.vampp.servicio.ServicioPropietario;
import com.fennemex.vampp.servicio.ServicioPropietarioAPI;
import com.fennemex.vampp.servicio.ServicioRazas;
import com.fennemex.vampp.servicio.ServicioRazasAPI;
import com.fennemex.vampp.servicio.ServicioRazonSalida;
import com.fennemex.vampp.servicio.ServicioRazonSalidaAPI;
import com.fennemex.vampp.servicio.ServicioRegistro;
import com.fennemex.vampp.servicio.ServicioRegistroAPI;
import com.fennemex.vampp.servicio.ServicioReproductivo;
import com.fennemex.vampp.servicio.ServicioReproductivoAPI;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.servicio.ServicioSalidaAPI;
import com.fennemex.vampp.servicio.ServicioSecado;
import com.fennemex.vampp.servicio.ServicioSecadoAPI;
import com.fennemex.vampp.servicio.ServicioSemen;
import com.fennemex.vampp.servicio.ServicioSemenAPI;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioServicioAPI;
import com.fennemex.vampp.servicio.ServicioSesionActiva;
import com.fennemex.vampp.servicio.ServicioSesionActivaAPI;
import com.fennemex.vampp.servicio.ServicioSubasta;
import com.fennemex.vampp.servicio.ServicioSubastaAPI;
import com.fennemex.vampp.servicio.ServicioTipoAnimal;
import com.fennemex.vampp.servicio.ServicioTipoAnimalAPI;
import com.fennemex.vampp.servicio.ServicioToro;
import com.fennemex.vampp.servicio.ServicioToroAPI;
import com.fennemex.vampp.servicio.ServicioToroIA;
import com.fennemex.vampp.servicio.ServicioToroIAAPI;
import com.fennemex.vampp.servicio.ServicioTratamiento;
import com.fennemex.vampp.servicio.ServicioTratamientoAPI;
import com.fennemex.vampp.servicio.ServicioTratamientoEnfermedad;
import com.fennemex.vampp.servicio.ServicioTratamientoEnfermedadAPI;
import com.fennemex.vampp.servicio.ServicioTratamientoReproductivo;
import com.fennemex.vampp.servicio.ServicioTratamientoReproductivoAPI;
import com.fennemex.vampp.servicio.ServicioUsuario;
import com.fennemex.vampp.servicio.ServicioUsuarioAPI;
import com.fennemex.vampp.servicio.ServicioUsuarioFinca;
import com.fennemex.vampp.servicio.ServicioUsuarioFincaAPI;
import com.fennemex.vampp.servicio.ServicioVBackup;
import com.fennemex.vampp.servicio.ServicioVBackupAPI;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.servicio.ServicioVacaAPI;
import com.fennemex.vampp.servicio.ServicioVacaPTA;
import com.fennemex.vampp.servicio.ServicioVacaPTAAPI;
import com.fennemex.vampp.servicio.ServicioVersion;
import com.fennemex.vampp.servicio.ServicioVersionAPI;
import com.fennemex.vampp.servicio.ServicioZonaVida;
import com.fennemex.vampp.servicio.ServicioZonaVidaAPI;
import com.fennemex.vampp.util.IOUtil;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.AbstractModule;

import java.sql.Connection;

import javafx.fxml.FXMLLoader;

/**
 * Guice module that tells the injector which class or provider to use for each type the
 * application asks for. Each type is one binding key, so a type may be bound only once across all
 * modules installed in the same injector.
 */
public class APIModule extends AbstractModule {
    /**
     * Guice calls this once while the injector is built, and the order of the bind calls has no
     * effect on the result. No binding here sets a scope. Unless the target class or provider
     * carries its own scope annotation, Guice makes a new instance for every injection point.
     */
    @Override
    protected void configure() {
        // FXMLLoader is not built by Guice directly. Guice calls the provider's get() each time an
        // FXMLLoader is injected, so the provider decides whether a caller gets a fresh loader or
        // a shared one. Guice also constructs the provider class itself, so it can have its own
        // dependencies injected.
        this.bind( FXMLLoader.class ).toProvider( FXMLLoaderProvider.class );
        // Connection is a JDBC interface with no constructor Guice could call, so a provider is
        // needed to supply one. Every injection of Connection goes through the provider's get().
        // How connections are opened, reused and closed is up to the provider, and nothing in this
        // module closes them.
        this.bind( Connection.class ).toProvider( ConnectionProvider.class );
        // These bindings name the utility classes themselves as their implementation. Listing them
        // registers the classes with the injector up front, so a class without a usable
        // constructor is reported when the injector is built. Without these lines Guice would
        // still create them just-in-time on first request.
        this.bind( IOUtil.class );
        this.bind( ModalUtil.class );
        this.bind( VentanaUtil.class );
        // From here on, each line binds a service type to its ...API class, and anyone injecting
        // the left-hand type receives the right-hand class. to() only compiles when the target is
        // a subtype of the bound type. The target also needs an @Inject constructor or a
        // no-argument one, otherwise injector creation fails.
        this.bind( CognitoServicio.class ).to( CognitoServicioAPI.class );
        // The lines are only roughly alphabetical, and their order does not matter to Guice. What
        // does matter is that each service type appears once, because a second line for the same
        // type makes injector creation fail with a CreationException. A service type that is an
        // interface and has no line here or in another installed module cannot be created, and
        // Guice reports an error when it is requested.
        this.bind( ServicioAgrupacion.class).to( ServicioAgrupacionAPI.class );
        this.bind( ServicioAlimentacion.class ).to( ServicioAlimentacionAPI.class );
        this.bind( ServicioAlimento.class).to( ServicioAlimentoAPI.class );
        this.bind( ServicioAlimentoEstandar.class).to( ServicioAlimentoEstandarAPI.class );
        this.bind( ServicioAnalisis.class).to( ServicioAnalisisAPI.class );
        this.bind( ServicioAnimal.class).to(ServicioAnimalAPI.class );
        this.bind( ServicioAsociacionRaza.class).to(  ServicioAsociacionRazaAPI.class );
        this.bind( ServicioArea.class).to( ServicioAreaAPI.class );
        this.bind( ServicioBotones.class).to( ServicioBotonesAPI.class );
        this.bind( ServicioClasificacionLineal.class).to( ServicioClasificacionLinealAPI.class );
        this.bind( ServicioCalculoLeche.class).to( ServicioCalculoLecheAPI.class );
        this.bind( ServicioCalculoPDC.class).to( ServicioCalculoPDCAPI.class );
        this.bind( ServicioCatalogoPrincipioActivo.class).to( ServicioCatalogoPrincipioActivoAPI.class );
        this.bind( ServicioCatalogoProductos.class).to( ServicioCatalogoProductosAPI.class );
        this.bind( ServicioCelSomaticas.class).to( ServicioCelSomaticasAPI.class );
        this.bind( ServicioCMT.class).to( ServicioCMTAPI.class );
        this.bind( ServicioColumna.class ).to( ServicioColumnaAPI.class );
        this.bind( ServicioColumnaEstandar.class ).to( ServicioColumnaEstandarAPI.class );
        this.bind( ServicioCondicionCorporal.class).to( ServicioCondicionCorporalAPI.class );
        this.bind( ServicioComercio.class ).to(ServicioComercioAPI.class );
        this.bind( ServicioCompra.class ).to( ServicioCompraAPI.class );
        this.bind( ServicioConfiguracion.class ).to( ServicioConfiguracionAPI.class );
        this.bind( ServicioCrias.class).to( ServicioCriasAPI.class );
        this.bind( ServicioCriterioAlimentacion.class ).to( ServicioCriterioAlimentacionAPI.class );
        this.bind( ServicioDestete.class).to( ServicioDesteteAPI.class );
        this.bind( ServicioDiagnostico.class ).to( ServicioDiagnosticoAPI.class );
        this.bind( ServicioDiagnosticoEnfermedad.class ).to( ServicioDiagnosticoEnfermedadAPI.class );
        this.bind( ServicioDiagnosticoReproductivo.class).to( ServicioDiagnosticoReproductivoAPI.class );
        this.bind( ServicioDistribucionPolitica.class ).to( ServicioDistribucionPoliticaAPI.class );
        this.bind( ServicioDistribucionPoliticaZonaVida.class ).to( ServicioDistribucionPoliticaZonaVidaAPI.class );
        this.bind( ServicioExamen.class ).to( ServicioExamenAPI.class );
        this.bind( ServicioExcepcionAlimentacion.class ).to( ServicioExcepcionAlimentacionAPI.class );
        this.bind( ServicioEid.class ).to( ServicioEidAPI.class );
        this.bind( ServicioElementoReporte.class ).to( ServicioElementoReporteAPI.class );
        this.bind( ServicioEmail.class ).to( ServicioEmailAPI.class );
        this.bind( ServicioEmbrion.class ).to( ServicioEmbrionAPI.class );
        this.bind( ServicioEmbrionVaca.class).to( ServicioEmbrionVacaAPI.class);
        this.bind( ServicioEnfermedad.class ).to(ServicioEnfermedadAPI.class );
        this.bind( ServicioError.class ).to( ServicioErrorAPI.class );
        this.bind( ServicioEspecie.class ).to( ServicioEspecieAPI.class );
        this.bind( ServicioEspecieParametros.class ).to( ServicioEspecieParametrosAPI.class );
        this.bind( ServicioEstablecimiento.class ).to( ServicioEstablecimientoAPI.class );
        this.bind( ServicioEstadistica.class ).to( ServicioEstadisticaAPI.class );
        this.bind( ServicioEstrategiaAlimentacion.class ).to( ServicioEstrategiaAlimentacionAPI.class );
        this.bind( ServicioFechaClasificacionLineal.class ).to( ServicioFechaClasificacionLinealAPI.class );
        this.bind( ServicioFechaCMT.class ).to( ServicioFechaCMTAPI.class );
        this.bind( ServicioFechaCondicionCorporal.class ).to( ServicioFechaCondicionCorporalAPI.class );
        this.bind( ServicioFechaMatadero.class ).to( ServicioFechaMataderoAPI.class );
        this.bind( ServicioFechaLeche.class ).to( ServicioFechaLecheAPI.class );
        this.bind( ServicioFechaMedida.class ).to( ServicioFechaMedidaAPI.class );
        this.bind( ServicioFechaPeso.class ).to( ServicioFechaPesoAPI.class );
        this.bind( ServicioFechaSubasta.class ).to( ServicioFechaSubastaAPI.class );
        this.bind( ServicioFechaVenta.class ).to( ServicioFechaVentaAPI.class );
        this.bind( ServicioFinca.class ).to( ServicioFincaAPI.class );
        this.bind( ServicioFuncionario.class ).to( ServicioFuncionarioAPI.class );
        this.bind( ServicioGeneralHato.class ).to( ServicioGeneralHatoAPI.class );
        this.bind( ServicioGrupo.class ).to( ServicioGrupoAPI.class );
        this.bind( ServicioGrupoAlimentacion.class ).to( ServicioGrupoAlimentacionAPI.class );
        this.bind( ServicioGrupoAnalisis.class ).to( ServicioGrupoAnalisisAPI.class );
        this.bind( ServicioGrupoCMT.class ).to( ServicioGrupoCMTAPI.class );
        this.bind( ServicioGrupoLotes.class ).to( ServicioGrupoLotesAPI.class );
        this.bind( ServicioGrupoRacial.class ).to( ServicioGrupoRacialAPI.class );
        this.bind( ServicioLeche.class ).to( ServicioLecheAPI.class );
        this.bind( ServicioLecheAcumulada.class ).to( ServicioLecheAcumuladaAPI.class );
        this.bind( ServicioLecheVenta.class ).to( ServicioLecheVentaAPI.class );
        this.bind( ServicioLicencia.class ).to( ServicioLicenciaAPI.class );
        this.bind( ServicioLista.class ).to( ServicioListaAPI.class );
        this.bind( ServicioListaEstandar.class ).to( ServicioListaEstandarAPI.class );
        this.bind( ServicioLocalizacion.class ).to( ServicioLocalizacionAPI.class );
        this.bind( ServicioLotes.class ).to( ServicioLotesAPI.class );
        this.bind( ServicioMacho.class ).to( ServicioMachoAPI.class );
        this.bind( ServicioMadreExtranjera.class ).to( ServicioMadreExtranjeraAPI.class );
        this.bind( ServicioMadres.class ).to( ServicioMadresAPI.class );
        this.bind( ServicioMatadero.class ).to( ServicioMataderoAPI.class );
        this.bind( ServicioMenu.class ).to( ServicioMenuAPI.class );
        this.bind( ServicioMetaFinca.class ).to( ServicioMetaFincaAPI.class );
        this.bind( ServicioMetas.class ).to( ServicioMetasAPI.class );
        this.bind( ServicioMedida.class ).to( ServicioMedidaAPI.class );
        this.bind( ServicioPadres.class ).to( ServicioPadresAPI.class );
        this.bind( ServicioPais.class ).to( ServicioPaisAPI.class );
        this.bind( ServicioParametrosFinca.class ).to( ServicioParametrosFincaAPI.class );
        this.bind( ServicioParto.class ).to( ServicioPartoAPI.class );
        this.bind( ServicioPerimetroToraxico.class ).to( ServicioPerimetroToraxicoAPI.class );
        this.bind( ServicioPermiso.class ).to( ServicioPermisoAPI.class );
        this.bind( ServicioPesoCurva.class ).to( ServicioPesoCurvaAPI.class );
        this.bind( ServicioPesos.class ).to( ServicioPesosAPI.class );
        this.bind( ServicioPlantaLeche.class ).to( ServicioPlantaLecheAPI.class );
        this.bind( ServicioPrincipioActivo.class ).to( ServicioPrincipioActivoAPI.class );
        this.bind( ServicioProcedimientoMedico.class ).to( ServicioProcedimientoMedicoAPI.class );
        this.bind( ServicioProducto.class ).to( ServicioProductoAPI.class );
        this.bind( ServicioProductoPrincipioActivo.class ).to( ServicioProductoPrincipioActivoAPI.class );
        this.bind( ServicioProgramaTratamiento.class ).to( ServicioProgramaTratamientoAPI.class );
        this.bind( ServicioPropietario.class ).to( ServicioPropietarioAPI.class );
        this.bind( ServicioRazas.class ).to( ServicioRazasAPI.class );
        this.bind( ServicioRazonSalida.class ).to( ServicioRazonSalidaAPI.class );
        this.bind( ServicioRegistro.class).to( ServicioRegistroAPI.class );
        this.bind( ServicioReproductivo.class ).to( ServicioReproductivoAPI.class );
        this.bind( ServicioSalida.class ).to( ServicioSalidaAPI.class );
        this.bind( ServicioSecado.class ).to( ServicioSecadoAPI.class );
        this.bind( ServicioSesionActiva.class ).to( ServicioSesionActivaAPI.class );
        this.bind( ServicioSemen.class ).to( ServicioSemenAPI.class );
        this.bind( ServicioServicio.class ).to(ServicioServicioAPI.class );
        this.bind( ServicioSubasta.class ).to( ServicioSubastaAPI.class );
        this.bind( ServicioTipoAnimal.class ).to( ServicioTipoAnimalAPI.class );
        this.bind( ServicioToro.class ).to( ServicioToroAPI.class );
        this.bind( ServicioToroIA.class ).to( ServicioToroIAAPI.class );
        this.bind( ServicioUsuario.class ).to( ServicioUsuarioAPI.class );
        this.bind( ServicioUsuarioFinca.class ).to( ServicioUsuarioFincaAPI.class );
        this.bind( ServicioTratamientoEnfermedad.class ).to( ServicioTratamientoEnfermedadAPI.class );
        this.bind( ServicioTratamientoReproductivo.class ).to( ServicioTratamientoReproductivoAPI.class );
        this.bind( ServicioTratamiento.class).to( ServicioTratamientoAPI.class );
        this.bind( ServicioVaca.class).to( ServicioVacaAPI.class );
        this.bind( ServicioVacaPTA.class ).to( ServicioVacaPTAAPI.class );
        this.bind( ServicioVBackup.class ).to( ServicioVBackupAPI.class);
        this.bind( ServicioVersion.class ).to(ServicioVersionAPI.class);
        this.bind( ServicioZonaVida.class ).to( ServicioZonaVidaAPI.class );
    }
}
