/*
 * Builds a farm's herd overview window. When Calcular is pressed it reads the average gestation
 * length first; if that is positive, it fills a reproductive table, a productive table, a
 * six-month projection table and a monthly milk chart from the injected services, then enables
 * printing. Results are shared through instance fields, so the steps depend on order. For example,
 * hembrasPresentesList and cantidadHembrasPresentes feed the later herd counts, and the discard
 * list loaded for lactating cows is reused for dry cows and for the monthly projections. Two
 * checkbox listeners, registered at initialization, set the lot/group filter and the dry-day flag
 * that later queries read.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.FechaLeche;
import com.fennemex.vampp.modelo.DescarteMensualPromedioModelo;
import com.fennemex.vampp.modelo.GrupoFaseLactanciaModelo;
import com.fennemex.vampp.modelo.HembrasLactantesModelo;
import com.fennemex.vampp.modelo.HembrasPresentesModelo;
import com.fennemex.vampp.modelo.LecheModelo;
import com.fennemex.vampp.modelo.MuerteFetalModelo;
import com.fennemex.vampp.modelo.PromedioProduccionLecheModelo;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.modelo.VistaGeneralHatoParametroModelo;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioFechaLeche;
import com.fennemex.vampp.servicio.ServicioGeneralHato;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.UtilGeneralHato;
import com.fennemex.vampp.util.VacaUtil;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.Subreporte;
import com.steema.teechart.Commander;
import com.steema.teechart.TChart;
import com.steema.teechart.drawing.Color;
import com.steema.teechart.styles.ColorList;
import com.steema.teechart.styles.FastLine;

import java.math.BigDecimal;
import java.net.URL;
import java.text.DecimalFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.embed.swing.SwingNode;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

import javax.inject.Inject;

public class VistaGeneralHatoControlador implements Initializable {

    @Inject
    private ModalUtil modalUtil;
    @Inject
    private Util util;
    @Inject
    private VacaUtil vacaUtil;
    @Inject
    private VentanaUtil ventanaUtil;
    @Inject
    private ServicioVaca servicioVaca;
    @Inject
    private ServicioServicio servicioServicio;
    @Inject
    private ServicioConfiguracion servicioConfiguracion;
    @Inject
    private ServicioReporte servicioReporte;
    @Inject
    private ServicioGeneralHato servicioGeneralHato;
    @Inject
    private UtilGeneralHato utilGeneralHato;
    @Inject
    private ServicioFechaLeche servicioFechaLeche;

    /**
     * Set to false in initialize and then overwritten by the lot-selection consumer. It is passed,
     * together with consultaFiltroGrupoLote, to most of the service queries.
     */
    private Boolean tipoGrupoLoteSeleccionados;
    /**
     * Null until a lot or group selection arrives, and set back to null when chkLoteGrupo is
     * cleared. It is passed unchanged to the service queries as their filter.
     */
    private String consultaFiltroGrupoLote = null;
    private String consultaFiltroDescripcionGrupoLote = null;
    /**
     * The three configurations below are loaded once per window in initialize for the current
     * farm. They are reused by every later calculation without being re-read.
     */
    private Configuracion periodoReposoConfiguracion = null;
    private Configuracion edadNovillasConfiguracion = null;
    private Configuracion numeroDiaSecoConfiguracion = null;
    /**
     * Farm code copied from EntradaDatos.FINCA in initialize. Every service call in this
     * controller is scoped by it.
     */
    private Integer finca = null;
    /**
     * Number of present females. It is the denominator of the percentage column in the
     * reproductive table.
     */
    private Integer cantidadHembrasPresentes = null;
    /**
     * Projected dry cows for the current month and each of the next five. These lists are filled
     * by calcularProyeccionVacaSeca, and their sizes become the totalVacaSeca argument of
     * calcularLactanteSecaPorMes.
     */
    private List<HembrasLactantesModelo> totalSecaPrimerMes = null;
    private List<HembrasLactantesModelo> totalSecaSegundoMes = null;
    private List<HembrasLactantesModelo> totalSecaTercerMes = null;
    private List<HembrasLactantesModelo> totalSecaCuartoMes = null;
    private List<HembrasLactantesModelo> totalSecaQuintoMes = null;
    private List<HembrasLactantesModelo> totalSecaSextoMes = null;
    /**
     * Minimum number of days since calving that a cow needs before consultarPromedioKgVacaDia
     * counts her milk. It is read from the farm configuration in initialize.
     */
    private Integer fechaApartirDia = null;
    /**
     * Total pregnancies returned by the service. It is the denominator of the monthly fetal-death
     * percentage in calcularLactanteSecaPorMes; a null or zero value leaves that percentage at 0.
     */
    private Long totalPrenez = null;
    /**
     * Heat-detection rate with one decimal, set by consultarTasaDeteccionCelo. It must be computed
     * before consultarTasaPrenez multiplies it by the conception rate.
     */
    private Double cantidadDeteccionCelos = null;
    private Double cantidadTasaConcepcion = null;
    /**
     * Farm average gestation length in whole days. calcular continues only when this is greater
     * than zero, and the projection services receive it as an argument.
     */
    private Integer longitudGestacion = null;
    /**
     * Projected lactating cows per month, written by consultarProyeccionVacaLactante. They are
     * later used as divisors for the projected lactation days and kg per cow, so those rows must
     * be built after it.
     */
    private Integer totalLactantePrimerMes = null;
    private Integer totalLactanteSegundoMes = null;
    private Integer totalLactanteTercerMes = null;
    private Integer totalLactanteCuartoMes = null;
    private Integer totalLactanteQuintoMes = null;
    private Integer totalLactanteSextoMes = null;
    /**
     * Farm average gestation minus EntradaDatos.GESTACION_ESTANDAR_ESPECIE, so it is positive when
     * the farm averages longer than the constant. It is only updated when the average is positive.
     */
    private Integer diferenciaLongitudGestacion = null;
    private Date fechaActual = null;
    /**
     * Either 0 or 1, switched by the chkNumeroDiaSeco listener. Each projection service call reads
     * it at the moment calcular runs.
     */
    private Integer numeroDiasSeco = null;
    /**
     * Cow and heifer counts of the present females. consultarHembrasPrenadas uses them as the
     * denominators of the pregnant-cow and pregnant-heifer percentages.
     */
    private Long cantidadVacas = null;
    private Long cantidadNovillas = null;
    private Long promedioDescarte = null;
    /**
     * Abortion percentage among dry cows, as an unrounded double set by consultarAborto.
     * calcularLactanteSecaPorMes converts it into a head count for each projected month.
     */
    private Double abortoAnterior = null;
    /**
     * Running totals that calcularLactanteSecaPorMes adds to on every call. They are reset before
     * each six-month series, so the value for month n subtracts the discards of months 1 through
     * n.
     */
    private Double descarteLactanteAnterior = null;
    private Double descarteSecaAnterior = null;
    /**
     * Plain row lists handed to utilGeneralHato.agregarDatosTabla alongside the observable lists.
     * calcular recreates them on each run.
     */
    private List<VistaGeneralHatoParametroModelo> reproductivaList = null;
    private List<VistaGeneralHatoParametroModelo> productivaList = null;
    private List<VistaGeneralHatoParametroModelo> proyeccionList = null;
    /**
     * Observable lists bound to the three tables by cargarTabla. Rows added to them after setItems
     * appear in the tables, and btnImprimir reads them as the report data.
     */
    private ObservableList<VistaGeneralHatoParametroModelo> listaReproductivaObservable = null;
    private ObservableList<VistaGeneralHatoParametroModelo> listaProductivaObservable = null;
    private ObservableList<VistaGeneralHatoParametroModelo> listaProyeccionObservable = null;
    /**
     * Present females loaded by consultarHembrasPresentes. The herd counts, the open days, the
     * first-calving age, the heat detection and the projection services all read this list.
     */
    private List<HembrasPresentesModelo> hembrasPresentesList = null;
    /**
     * Cows currently in milk, from consultarVacasLactantes. It is the starting population passed
     * to every dry-cow, lactating-cow and lactation-day projection.
     */
    private List<HembrasLactantesModelo> vacasLactantesList = null;
    private List<LecheModelo> vacasKiloLecheList = null;
    /**
     * Discard history loaded by consultarDescarteLactantes, which may then narrow it to a recent
     * window. consultarDescarteSeca and calcularLactanteSecaPorMes read the narrowed list.
     */
    private List<DescarteMensualPromedioModelo> descarteMensualPromedioList = null;
    private List<PromedioProduccionLecheModelo> produccionLecheList = null;
    /**
     * Projected lactating cows for month offsets 0 to 5. consultarPromedioKgVacaDia sorts these
     * lists in place and sums the expected kilos of each cow.
     */
    private List<HembrasLactantesModelo> lactantePrimerMes = null;
    private List<HembrasLactantesModelo> lactanteSegundoMes = null;
    private List<HembrasLactantesModelo> lactanteTercerMes = null;
    private List<HembrasLactantesModelo> lactanteCuartoMes = null;
    private List<HembrasLactantesModelo> lactanteQuintoMes = null;
    private List<HembrasLactantesModelo> lactanteSextoMes = null;
    /**
     * Fetal deaths loaded by consultarMuerteFetal. calcularLactanteSecaPorMes counts those whose
     * date falls in the projected calendar month.
     */
    private List<MuerteFetalModelo> muerteFetalList = null;
    /**
     * Joins a value and the PORCENTAGE sign; for example, 25 and "%" give "25%".
     */
    private final String FORMATO_PORCENTAGE = "%s%s";
    private final String PORCENTAGE = "%";
    /**
     * Table keys passed to utilGeneralHato.obtenerColumnasDatosGenerales when the report is built.
     */
    private final String TABLA_REPRODUCTIVA = "Reproductiva";
    private final String TABLA_PRODUCTIVA = "Productiva";
    private final String TABLA_PROYECCION = "Proyeccion";
    /**
     * Ten chart colours filled by cargarListaColores. initChart gives line number i the colour at
     * slot i.
     */
    private final ColorList listacolores = new ColorList(10);
    /**
     * df prints whole numbers with half-even rounding, for example 2.6 as "3". df1 prints at most
     * one decimal, for example 12.37 as "12.4" and 5.0 as "5".
     */
    private DecimalFormat df = new DecimalFormat("0");
    private DecimalFormat df1 = new DecimalFormat("0.#");

    /**
     * Opening the lot/group selection depends on the listener that mostrarGrupoLotes attaches to
     * this box.
     */
    @FXML
    private CheckBox chkLoteGrupo = new CheckBox();
    /**
     * Controls numeroDiasSeco through the listener attached in consultarPorNumeroDiaSeco.
     */
    @FXML
    private CheckBox chkNumeroDiaSeco = new CheckBox();

    /**
     * Reproductive table; cargarTabla binds its three columns to the model properties parametro,
     * valor and porcentage.
     */
    @FXML
    private TableView<VistaGeneralHatoParametroModelo> tablaReproductiva;
    @FXML
    private TableColumn<VistaGeneralHatoParametroModelo, String> tcParametro;
    @FXML
    private TableColumn<VistaGeneralHatoParametroModelo, String> tcValor;
    @FXML
    private TableColumn<VistaGeneralHatoParametroModelo, String> tcPorcentage;
    @FXML
    private TableView<VistaGeneralHatoParametroModelo> tablaProductiva;
    @FXML
    private TableColumn<VistaGeneralHatoParametroModelo, String> tcParametroProductivo;
    @FXML
    private TableColumn<VistaGeneralHatoParametroModelo, String> tcValorProductivo;
    /**
     * Projection table with one column per month; cargarTabla names the columns after the current
     * month and the next five.
     */
    @FXML
    private TableView<VistaGeneralHatoParametroModelo> tablaProyeccion;
    @FXML
    private TableColumn<VistaGeneralHatoParametroModelo, String> tcParametroProyeccion;
    @FXML
    private TableColumn<VistaGeneralHatoParametroModelo, String> tcPrimerMes;
    @FXML
    private TableColumn<VistaGeneralHatoParametroModelo, String> tcSegundoMes;
    @FXML
    private TableColumn<VistaGeneralHatoParametroModelo, String> tcTercerMes;
    @FXML
    private TableColumn<VistaGeneralHatoParametroModelo, String> tcCuartoMes;
    @FXML
    private TableColumn<VistaGeneralHatoParametroModelo, String> tcQuintoMes;
    @FXML
    private TableColumn<VistaGeneralHatoParametroModelo, String> tcSextoMes;

    /**
     * Container whose contents cargarGrafico replaces with two Swing nodes, one holding the chart
     * and one holding the Commander toolbar.
     */
    @FXML
    private StackPane panelGrafico = new StackPane();
    @FXML
    private SwingNode swingNodeChart = new SwingNode();
    @FXML
    private SwingNode swingNodeCommander = new SwingNode();
    /**
     * The chart and its toolbar are created anew by every cargarGrafico call, so any reference to
     * an earlier instance no longer matches what is displayed.
     */
    @FXML
    private TChart mChart;
    @FXML
    private Commander comander;

    /**
     * Output fields for the discard averages, the gestation length and the abortion percentage,
     * written by the consultar methods during calcular.
     */
    @FXML
    private TextField txtDescartePromedioLactantes = new TextField();
    @FXML
    private TextField txtDescartePromedioSecas = new TextField();
    @FXML
    private TextField txtLongitudGestacionPromedio = new TextField();
    @FXML
    private TextField txtPorcentajeAbortoSecas = new TextField();
    /**
     * Shows the configured starting day of milk weighing, set once in initialize.
     */
    @FXML
    private TextField txtLecheDespuesDia = new TextField();

    @FXML
    private Button btnImprimir = new Button();
    @FXML
    private Button btnCalcular = new Button();
    @FXML
    private Button btnAyuda = new Button();
    @FXML
    private Button btnCerrar = new Button();

    /**
     * Shows the date of the farm's last milk-weighing record, formatted by util. It keeps its
     * previous text when no record is found.
     */
    @FXML
    private Label lblPesaLeche = new Label();

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Icons are set first, then the global farm and date are copied from EntradaDatos. After
        // that, defaults are set, the farm configurations are loaded and the two checkbox
        // listeners are attached. Listeners must be attached here so that later user clicks reach
        // the filter fields.
        mostrarIconos();
        finca = EntradaDatos.FINCA;
        // Every calculation and column header in this controller uses this fixed date rather than
        // the system clock.
        fechaActual = EntradaDatos.VALOR_FECHA;
        tipoGrupoLoteSeleccionados = false;
        cantidadDeteccionCelos = 0.0;
        numeroDiasSeco = 0;

        periodoReposoConfiguracion = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.PERIODO_VOLUNTARIO_REPOSO.getCodigo());
        edadNovillasConfiguracion = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.EDAD_NOVILLAS_PARA_TORO_SERVICIO.getCodigo());
        numeroDiaSecoConfiguracion = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.NUMERO_DIAS_SECA.getCodigo());
        Configuracion inicioRegistroLeche = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.REGISTRO_PESA_LECHE_A_PARTIR_DEL_DIA.getCodigo());
        // The configuration's standard value must hold an integer string, or Integer.valueOf
        // throws and initialization stops here.
        fechaApartirDia = Integer.valueOf(inicioRegistroLeche.getValorEstandar());
        txtLecheDespuesDia.setText(fechaApartirDia.toString());
        // Both methods only attach listeners, so the filter and dry-day values change when the
        // user toggles the boxes and not at this point.
        mostrarGrupoLotes();
        consultarPorNumeroDiaSeco();
    }

    @FXML
    void calcular(ActionEvent event) {
        // Fresh lists on every run, so a second press of Calcular starts from empty rows. The
        // running discard totals are also cleared here.
        reproductivaList = new ArrayList<>();
        productivaList = new ArrayList<>();
        proyeccionList = new ArrayList<>();
        vacasKiloLecheList = new ArrayList<>();
        descarteLactanteAnterior = 0.0;
        descarteSecaAnterior = 0.0;
        // Wall-clock timing; each block below prints its elapsed seconds to standard output.
        long start = System.currentTimeMillis();
        consultarLongitudGestacion();

        // A non-positive gestation average means consultarLongitudGestacion has already shown a
        // warning. In that case nothing else is calculated and the tables keep their previous
        // state.
        if (longitudGestacion > 0) {
            // Called only for its effect inside the service; nothing here reads a result from it.
            servicioGeneralHato.calcularPromedioDiasSeco(finca, fechaActual);
            FechaLeche fincaActual = servicioFechaLeche.obtenerUltimaFechaLechePorFinca(finca);
            if (fincaActual != null) {
                lblPesaLeche.setText(util.convertirFormatoFecha(fincaActual.getFecha()));
            }
            // cargarTabla must run before any consultar method, because it creates the observable
            // lists that those methods add rows to.
            cargarTabla();
            cargarGrafico();
            long elapsedTime = System.currentTimeMillis() - start;
            System.out.println("CargarTablayGrafico(): " + (elapsedTime / 1000F));
            start = System.currentTimeMillis();
            // Must come first in this block, because it loads hembrasPresentesList and
            // cantidadHembrasPresentes, which the following reproductive queries and the
            // projection services read.
            consultarHembrasPresentes();
            consultarVacas();
            consultarNovillas();
            consultarHembrasPrenadas();
            consultarHembrasVacias();
            consultarDiasAbiertos();
            consultarDiasPrimerServicio();
            consultarIntervaloEntrePartos();
            consultarEdadPrimerParto();
            // Heat detection and conception rate must both be set before consultarTasaPrenez
            // combines them.
            consultarTasaDeteccionCelo();
            consultarTasaConcepcion();
            consultarTasaPrenez();
            elapsedTime = System.currentTimeMillis() - start;
            System.out.println("TablaReproductiva(): " + (elapsedTime / 1000F));
            start = System.currentTimeMillis();
            // Loads vacasLactantesList, which consultarDiasLactantes and every projection below
            // depend on.
            consultarVacasLactantes();
            consultarDiasLactantes();
            consultarVacasSecas();
            consultarProduccionLecheDia();
            consultarEntregadoFincaDia();
            elapsedTime = System.currentTimeMillis() - start;
            System.out.println("TablaProductiva(): " + (elapsedTime / 1000F));
            start = System.currentTimeMillis();
            // Rebuilds the chart from scratch through initChart, replacing the one cargarGrafico
            // created earlier in this run.
            llenarGrafico();
            // Loads, and possibly narrows, descarteMensualPromedioList, so consultarDescarteSeca
            // must follow it. The fetal-death list and total pregnancies loaded just after must
            // also be ready before the projections.
            consultarDescarteLactantes();
            consultarDescarteSeca();
            consultarAborto();
            consultarMuerteFetal();
            consultarTotalPrenez();
            elapsedTime = System.currentTimeMillis() - start;
            System.out.println("LLenarGraficoYOtros(): " + (elapsedTime / 1000F));

            // Projection order matters. consultarProyeccionVacaLactante fills the dry-cow lists
            // and the monthly lactating totals, and the lactation-day, dry-cow and kg rows that
            // follow read them.
            consultarProyeccionVacaLactante();
            consultarProyeccionDiasLactante();
            consultarProyeccionVacaSeca();
            consultarProyeccionKgVacaDiaPorLactancia();
            consultarProyeccionIntervaloEntrePartos();
            consultarProyeccionEdadPrimerParto();
            consultarProyeccionIEPParen();
            consultarProyeccionEPPParen();
            // Printing becomes available only after a full successful run, when all three
            // observable lists exist.
            btnImprimir.setDisable(false);
        }
    }

    @FXML
    void btnImprimir(ActionEvent event) {
        // Collects report parameters and subreport definitions. The call at the end hands the
        // service only the three row lists.
        Map<String, Object> parametros = new HashMap<>();
        List<Subreporte> listaSubreporte = new ArrayList<>();
        parametros.put("reproductiva", listaReproductivaObservable);
        parametros.put("productiva", listaProductivaObservable);
        parametros.put("proyeccion", listaProyeccionObservable);

        List<Columna> dataReproductiva = utilGeneralHato.obtenerColumnasDatosGenerales(TABLA_REPRODUCTIVA, fechaActual);
        Subreporte subReporte = new Subreporte("Tabla Reproductiva", "reproductiva", dataReproductiva);
        listaSubreporte.add(subReporte);
        List<Columna> dataProductiva = utilGeneralHato.obtenerColumnasDatosGenerales(TABLA_PRODUCTIVA, fechaActual);
        subReporte = new Subreporte("Tabla Productiva", "productiva", dataProductiva);
        listaSubreporte.add(subReporte);
        List<Columna> dataProyeccion = utilGeneralHato.obtenerColumnasDatosGenerales(TABLA_PROYECCION, fechaActual);
        subReporte = new Subreporte("Tabla Proyeccion", "proyeccion", dataProyeccion);
        listaSubreporte.add(subReporte);
        parametros.put("foto", false);
        parametros.put("Orientacion", false);

        // subList from 0 to size is a view over all rows of each table. These lists exist only
        // after cargarTabla has run, which happens inside a successful calcular.
        List<VistaGeneralHatoParametroModelo> listaReproduccion = listaReproductivaObservable.subList(0, listaReproductivaObservable.size());
        List<VistaGeneralHatoParametroModelo> listaProductiva = listaProductivaObservable.subList(0, listaProductivaObservable.size());
        List<VistaGeneralHatoParametroModelo> listaProyeccion = listaProyeccionObservable.subList(0, listaProyeccionObservable.size());
        servicioReporte.generarReporteVistaGeneralHato(listaReproduccion, listaProductiva, listaProyeccion);
    }

    @FXML
    void btnAyuda(ActionEvent event) {
        // Opens the help window through VentanaUtil.
        ventanaUtil.mostrar("Ayuda", VistaGeneralHatoAyudaControlador.class);
    }

    @FXML
    void btnCerrarVentana(ActionEvent event) {
        // Finds the window that owns the clicked node and closes it. Consuming the event first
        // stops it from being handled further.
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }

    private void cargarTabla() {
        // New observable lists are created on every run and then bound by setItems below, so rows
        // from the previous calculation disappear.
        listaReproductivaObservable = FXCollections.observableArrayList();
        listaProductivaObservable = FXCollections.observableArrayList();
        listaProyeccionObservable = FXCollections.observableArrayList();

        // PropertyValueFactory looks up each named property on VistaGeneralHatoParametroModelo, so
        // these strings must match that model's property names.
        tcParametro.setCellValueFactory(new PropertyValueFactory("parametro"));
        tcValor.setCellValueFactory(new PropertyValueFactory("valor"));
        tcPorcentage.setCellValueFactory(new PropertyValueFactory("porcentage"));
        tcParametroProductivo.setCellValueFactory(new PropertyValueFactory("parametro"));
        tcValorProductivo.setCellValueFactory(new PropertyValueFactory("valor"));
        tcParametroProyeccion.setCellValueFactory(new PropertyValueFactory("parametro"));
        tcPrimerMes.setCellValueFactory(new PropertyValueFactory("primerMes"));
        // Headers run from the month of fechaActual through the five following months. For
        // example, a March date gives March to August, with names as util.obtenerNombreMes returns
        // them.
        tcPrimerMes.setText(util.obtenerNombreMes(fechaActual));
        tcSegundoMes.setCellValueFactory(new PropertyValueFactory("segundoMes"));
        tcSegundoMes.setText(util.obtenerNombreMes(util.sumarRestarFecha(fechaActual, 1, "MES")));
        tcTercerMes.setCellValueFactory(new PropertyValueFactory("tercerMes"));
        tcTercerMes.setText(util.obtenerNombreMes(util.sumarRestarFecha(fechaActual, 2, "MES")));
        tcCuartoMes.setCellValueFactory(new PropertyValueFactory("cuartoMes"));
        tcCuartoMes.setText(util.obtenerNombreMes(util.sumarRestarFecha(fechaActual, 3, "MES")));
        tcQuintoMes.setCellValueFactory(new PropertyValueFactory("quintoMes"));
        tcQuintoMes.setText(util.obtenerNombreMes(util.sumarRestarFecha(fechaActual, 4, "MES")));
        tcSextoMes.setCellValueFactory(new PropertyValueFactory("sextoMes"));
        tcSextoMes.setText(util.obtenerNombreMes(util.sumarRestarFecha(fechaActual, 5, "MES")));

        // After setItems, each row that utilGeneralHato.agregarDatosTabla adds to these lists
        // shows up in the matching table.
        tablaReproductiva.setItems(listaReproductivaObservable);
        tablaProductiva.setItems(listaProductivaObservable);
        tablaProyeccion.setItems(listaProyeccionObservable);
    }

    private void cargarGrafico() {
        // Clearing first removes the previous chart and toolbar, so repeated runs do not stack
        // nodes in the pane.
        panelGrafico.getChildren().clear();
        swingNodeChart = new SwingNode();
        swingNodeCommander = new SwingNode();
        mChart = new TChart();
        // The chart is sized at 635 by 290 pixels and starts in 3D at 150 percent depth. initChart
        // later switches the 3D view off.
        mChart.setSize(635, 290);

        mChart.getAspect().setView3D(true);
        mChart.getGraphics3D().getAspect().setChart3DPercent(150);

        // Left-axis ticks are every 2 units; the same call is repeated below.
        mChart.getAxes().getLeft().setIncrement(2);
        mChart.getHeader().setLines(new String[]{"VAMPP BOVINO 4.0", "Promedios de producción ultimos 2 años", ""});
        mChart.getHeader().getFont().setSize(16);
        mChart.getHeader().getFont().setBold(true);
        mChart.getAxes().getBottom().getTitle().setCaption("Mes");
        mChart.getAxes().getLeft().setIncrement(2);
        swingNodeChart.setLayoutY(0.1);

        // The Commander toolbar is attached to this chart's internal object, so its buttons act on
        // the chart just created.
        comander = new Commander();
        comander.setChart(mChart.getChart());
        comander.setEnabled(true);
        // The toolbar is scaled to 80 percent and moved below and to the left of the chart.
        // Because it is added to the StackPane after the chart, it draws on top of it.
        swingNodeCommander.setScaleX(0.80);
        swingNodeCommander.setScaleY(0.80);
        swingNodeCommander.setLayoutX(0);
        swingNodeCommander.setLayoutY(140);
        swingNodeCommander.setTranslateX(-75);
        swingNodeCommander.setTranslateY(140);
        swingNodeChart.setContent(mChart);
        swingNodeCommander.setContent(comander);
        panelGrafico.getChildren().add(swingNodeChart);
        panelGrafico.getChildren().add(swingNodeCommander);
    }

    private void consultarHembrasPresentes() {
        // Loads the present females with most optional filters off or null and the label
        // "Presentes". Only the current lot/group selection narrows the result, and its size
        // becomes the percentage denominator.
        hembrasPresentesList = servicioVaca.consultarHembrasPresentes(finca, fechaActual, false, false, false, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, null, null, null, null, "Presentes");
        cantidadHembrasPresentes = hembrasPresentesList.size();
        //Crear modelo
        VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Hembras Presentes", String.valueOf(cantidadHembrasPresentes), "");
        //Agregar datos a tabla
        utilGeneralHato.agregarDatosTabla(nuevoModelo, reproductivaList, listaReproductivaObservable, tablaReproductiva);
    }

    private void consultarVacas() {
        // Counts present females with at least one lactation; a null lactancia is counted neither
        // as a cow nor as a heifer. For example, 40 cows out of 50 present give the percentage
        // from calcularPorcentage(40, 50).
        cantidadVacas = hembrasPresentesList.stream().filter(hp -> hp.lactancia != null && hp.lactancia > 0).count();
        String porcentage = String.format(FORMATO_PORCENTAGE, utilGeneralHato.calcularPorcentage(cantidadVacas, cantidadHembrasPresentes), PORCENTAGE);
        //Crear modelo
        VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Vacas", String.valueOf(cantidadVacas), porcentage);
        //Agregar datos a tabla
        utilGeneralHato.agregarDatosTabla(nuevoModelo, reproductivaList, listaReproductivaObservable, tablaReproductiva);
    }

    private void consultarNovillas() {
        // Heifers are present females whose lactancia is exactly 0.
        cantidadNovillas = hembrasPresentesList.stream().filter(hp -> hp.lactancia != null && hp.lactancia == 0).count();
        String porcentage = String.format(FORMATO_PORCENTAGE, utilGeneralHato.calcularPorcentage(cantidadNovillas, cantidadHembrasPresentes), PORCENTAGE);
        //Crear modelo
        VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Novillas", String.valueOf(cantidadNovillas), porcentage);
        //Agregar datos a tabla
        utilGeneralHato.agregarDatosTabla(nuevoModelo, reproductivaList, listaReproductivaObservable, tablaReproductiva);
    }

    private void consultarHembrasPrenadas() {
        String formatoValorPorcentage = "%s(%s/%s)";
        //Cantidad de hembras prenadas
        Long cantidadHembrasPrenadas = hembrasPresentesList.stream().filter(hp -> hp.diasGestacion != null && hp.diasGestacion > 0).count();
        Long cantidadNovillasPrenadas = consultarNovillasPrenadas();
        // The cow share is obtained by subtraction, so a pregnant female with a null lactancia
        // falls into the cow share. With 30 pregnant and 8 heifers pregnant, valorTabla reads
        // "30(22/8)".
        Long cantidadTotalVacasPrenadas = cantidadHembrasPrenadas - cantidadNovillasPrenadas;
        String valorTabla = String.format(formatoValorPorcentage, cantidadHembrasPrenadas, cantidadTotalVacasPrenadas, cantidadNovillasPrenadas);
        //Porcentages
        String porcentagePrenadas = String.format(FORMATO_PORCENTAGE, utilGeneralHato.calcularPorcentage(cantidadHembrasPrenadas, cantidadHembrasPresentes), PORCENTAGE);
        Long porcentageVacaPrenadas = utilGeneralHato.calcularPorcentage(cantidadTotalVacasPrenadas, cantidadVacas);
        Long porcentageNovillasPrenadas = utilGeneralHato.calcularPorcentage(cantidadNovillasPrenadas, cantidadNovillas);
        // The percentage column takes the same shape. The first part carries the sign, for example
        // "60%(55/40)", with the cow and heifer shares measured against cantidadVacas and
        // cantidadNovillas.
        String porcentage = String.format(formatoValorPorcentage, porcentagePrenadas, porcentageVacaPrenadas, porcentageNovillasPrenadas);
        //Crear modelo
        VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Hembras Preñadas (V/N)", valorTabla, porcentage);
        //Agregar datos a tabla
        utilGeneralHato.agregarDatosTabla(nuevoModelo, reproductivaList, listaReproductivaObservable, tablaReproductiva);
    }

    private Long consultarNovillasPrenadas() {
        // Returns 0 when no present females have been loaded yet.
        if (hembrasPresentesList == null) {
            return 0L;
        }
        return hembrasPresentesList.stream().
                filter(hp -> hp.lactancia != null && hp.lactancia == 0
                && hp.diasGestacion != null && hp.diasGestacion > 0).count();
    }

    private void consultarHembrasVacias() {
        // Open means diasGestacion is null or zero, which is the complement of the pregnant filter
        // for non-negative values.
        Long cantidadHembrasVacias = hembrasPresentesList.stream().
                filter(hp -> hp.diasGestacion == null || hp.diasGestacion == 0).count();
        String porcentage = String.format(FORMATO_PORCENTAGE, utilGeneralHato.calcularPorcentage(cantidadHembrasVacias, cantidadHembrasPresentes), PORCENTAGE);
        //Crear modelo
        VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Hembras vacías", String.valueOf(cantidadHembrasVacias), porcentage);
        //Agregar datos a tabla
        utilGeneralHato.agregarDatosTabla(nuevoModelo, reproductivaList, listaReproductivaObservable, tablaReproductiva);
    }

    private void consultarDiasAbiertos() {
        // The shared counter is reset before summing. The only call between this reset and its use
        // as a divisor is calcularDiasAbiertos, so the divisor is whatever that call counts.
        utilGeneralHato.cantidadVacaAbierta = 0;
        Integer cantidadDiasAbiertos = hembrasPresentesList.stream()
                .mapToInt(hp -> utilGeneralHato.calcularDiasAbiertos(hp, fechaActual, periodoReposoConfiguracion, edadNovillasConfiguracion)).sum();
        // Average open days rounded half-up; for example, 1205 days over 10 cows is 120.5, which
        // becomes 121. With no counted cows the value is 0.
        cantidadDiasAbiertos = utilGeneralHato.cantidadVacaAbierta > 0 ? new BigDecimal(Double.valueOf(cantidadDiasAbiertos) / Double.valueOf(utilGeneralHato.cantidadVacaAbierta)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue() : 0;
        //Crear modelo
        VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Dias abiertos", String.valueOf(cantidadDiasAbiertos), "");
        //Agregar datos a tabla
        utilGeneralHato.agregarDatosTabla(nuevoModelo, reproductivaList, listaReproductivaObservable, tablaReproductiva);
    }

    private void consultarDiasPrimerServicio() {
        // longValue() drops any fractional part of the service result, for example 85.7 becomes
        // 85.
        Long cantidadDiasPrimerServicio = servicioVaca.consultarDiasPrimerParto(finca, fechaActual, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote).longValue();
        //Crear modelo
        VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Dias al primer servicio", String.valueOf(cantidadDiasPrimerServicio), "");
        //Agregar datos a tabla
        utilGeneralHato.agregarDatosTabla(nuevoModelo, reproductivaList, listaReproductivaObservable, tablaReproductiva);
    }

    private void consultarIntervaloEntrePartos() {
        // intValue() drops any fractional part before the value is shown.
        Integer intervaloEntrePartos = servicioVaca.consultarIntervaloEntrePartos(finca, fechaActual, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote).intValue();
        //Crear modelo
        VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Intervalo entre partos", String.valueOf(intervaloEntrePartos), "");
        //Agregar datos a tabla
        utilGeneralHato.agregarDatosTabla(nuevoModelo, reproductivaList, listaReproductivaObservable, tablaReproductiva);
    }

    private void consultarEdadPrimerParto() {
        // Keeps females that have no open date, have both a birth date and a calving date, and
        // have exactly one lactation. Their age at first calving is measured from birth to
        // calving.
        List<HembrasPresentesModelo> hembrasPrimerParto = hembrasPresentesList.stream().filter(hp -> hp.getFechaAbierta() == null
                && hp.getNacimiento() != null && hp.getFechaParto() != null
                && hp.getLactancia() == 1).collect(Collectors.toList());
        Long diferenciaDias = hembrasPrimerParto.stream()
                .mapToLong(value -> util.obtenerDiferenciaDeDiasEntreFechas(value.getNacimiento(), value.getFechaParto())).sum();
        // Average days divided by 30.4 gives months. For example, 700 and 760 days average 730,
        // and 730 / 30.4 = 24.01, shown as 24.0. An empty group gives 0.0.
        Double diferenciaMeses = hembrasPrimerParto.isEmpty() ? 0.0 : (diferenciaDias / Double.valueOf(hembrasPrimerParto.size())) / 30.4;
        Double promedioEdadPrimerParto = new BigDecimal(diferenciaMeses).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        //Crear modelo
        VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Edad al primer parto", String.valueOf(promedioEdadPrimerParto), "");
        //Agregar datos a tabla
        utilGeneralHato.agregarDatosTabla(nuevoModelo, reproductivaList, listaReproductivaObservable, tablaReproductiva);
    }

    private void consultarTasaDeteccionCelo() {
        // Reset before summing and read afterwards as the divisor. Only females without an open
        // date take part in the sum.
        utilGeneralHato.cantidadTasaDeteccionCelo = 0;
        cantidadDeteccionCelos = hembrasPresentesList.stream().filter(hp -> hp.fechaAbierta == null).mapToDouble(hp -> servicioGeneralHato.calcularTasaDeteccionCelo(hp, periodoReposoConfiguracion, edadNovillasConfiguracion, fechaActual)).sum();
        // Averaged to one decimal when the counter is positive, otherwise 0.0. This value is kept
        // in a field because consultarTasaPrenez needs it.
        cantidadDeteccionCelos = utilGeneralHato.cantidadTasaDeteccionCelo > 0 ? new BigDecimal(cantidadDeteccionCelos / utilGeneralHato.cantidadTasaDeteccionCelo).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() : 0.0;
        //Crear modelo
        VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Tasa deteccion de celo", String.valueOf(cantidadDeteccionCelos), "");
        //Agregar datos a tabla
        utilGeneralHato.agregarDatosTabla(nuevoModelo, reproductivaList, listaReproductivaObservable, tablaReproductiva);
    }

    private void consultarVacasLactantes() {
        // The lactating list is kept in a field because the average lactation days and all
        // projections start from it.
        vacasLactantesList = servicioVaca.consultarLactantes(finca, fechaActual, false, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, null);
        //Crear modelo
        VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Vacas Lactantes", String.valueOf(vacasLactantesList.size()), "");
        //Agregar datos a tabla
        utilGeneralHato.agregarDatosTabla(nuevoModelo, productivaList, listaProductivaObservable, tablaProductiva);
    }

    private void consultarDiasLactantes() {
        int diasLactantes = 0;
        if (vacasLactantesList != null && !vacasLactantesList.isEmpty()) {
            // Average days from each cow's calving date to fechaActual, rounded half-up. For
            // example, 10, 50 and 91 days sum to 151, divided by 3 is 50.33, shown as 50. An empty
            // or missing list shows 0.
            diasLactantes = new BigDecimal(vacasLactantesList.stream().mapToDouble(vl -> util.obtenerDiferenciaDeDiasEntreFechas(vl.getFechaParto(), fechaActual)).sum() / vacasLactantesList.size()).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        }
        //Crear modelo
        VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Días lactantes (prom.)", String.valueOf(diasLactantes), "");
        //Agregar datos a tabla
        utilGeneralHato.agregarDatosTabla(nuevoModelo, productivaList, listaProductivaObservable, tablaProductiva);
    }

    private void consultarVacasSecas() {
        // Only the number of dry cows is used; the list itself is not kept.
        Integer vacasSecas = servicioVaca.consultarSecas(finca, fechaActual, false, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, null).size();
        //Crear modelo
        VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Vacas secas", String.valueOf(vacasSecas), "");
        //Agregar datos a tabla
        utilGeneralHato.agregarDatosTabla(nuevoModelo, productivaList, listaProductivaObservable, tablaProductiva);
    }

    private void consultarProduccionLecheDia() {
        // This query takes only the farm, not the date or the lot filter. The productive rows
        // below are added only when it returns records.
        vacasKiloLecheList = servicioVaca.consultarKilosLecheFinca(finca);
        if (vacasKiloLecheList != null && !vacasKiloLecheList.isEmpty()) {
            // Sum of all records' kilos; for example, 10, 12.5 and 20 give 42.5. The average per
            // cow on the next line is 14.17, rounded to 14.2.
            Double kiloFincaDia = vacasKiloLecheList.stream().mapToDouble(hkl -> hkl.getKilos()).sum();
            Double totakKiloVacaDia = new BigDecimal(kiloFincaDia / vacasKiloLecheList.size()).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            //Crear modelo
            VistaGeneralHatoParametroModelo modeloKilosVacaDia = utilGeneralHato.crearNuevoModelo("Kilos de leche/vaca/dia", String.valueOf(totakKiloVacaDia), "");
            //Agregar datos a tabla
            utilGeneralHato.agregarDatosTabla(modeloKilosVacaDia, productivaList, listaProductivaObservable, tablaProductiva);
            //Kg Min
            LecheModelo kiloVacaMinimo = vacasKiloLecheList.stream()
                    .min(Comparator.comparing(LecheModelo::getKilos)).get();
            Double kiloMinimo = new BigDecimal(kiloVacaMinimo.getKilos()).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            //Crear modelo
            VistaGeneralHatoParametroModelo modeloKilosMinimo = utilGeneralHato.crearNuevoModelo("Kg/vaca minimo", String.valueOf(kiloMinimo), "");
            //Agregar datos a tabla
            utilGeneralHato.agregarDatosTabla(modeloKilosMinimo, productivaList, listaProductivaObservable, tablaProductiva);
            //Kg Max
            LecheModelo kiloVacaMaximo = vacasKiloLecheList.stream()
                    .max(Comparator.comparing(LecheModelo::getKilos)).get();
            Double kiloMaximo = new BigDecimal(kiloVacaMaximo.getKilos()).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            //Crear modelo
            VistaGeneralHatoParametroModelo modeloKilosMaximo = utilGeneralHato.crearNuevoModelo("Kg/vaca maximo", String.valueOf(kiloMaximo), "");
            //Agregar datos a tabla
            utilGeneralHato.agregarDatosTabla(modeloKilosMaximo, productivaList, listaProductivaObservable, tablaProductiva);
            //Kilos/Finca/Dia
            VistaGeneralHatoParametroModelo modeloKilosFincaDia = utilGeneralHato.crearNuevoModelo("Kilos/finca/dia", String.valueOf(kiloFincaDia), "");
            //Agregar datos a tabla
            utilGeneralHato.agregarDatosTabla(modeloKilosFincaDia, productivaList, listaProductivaObservable, tablaProductiva);
            //Total Registros Leche
            Integer totalEntregadosFinca = vacasKiloLecheList.size();
            VistaGeneralHatoParametroModelo modeloTotalRegistros = utilGeneralHato.crearNuevoModelo("Total registros leche", String.valueOf(totalEntregadosFinca), "");
            //Agregar datos a tabla
            utilGeneralHato.agregarDatosTabla(modeloTotalRegistros, productivaList, listaProductivaObservable, tablaProductiva);
        }
    }

    private void consultarEntregadoFincaDia() {
        // Kilos delivered by the farm on fechaActual, shown as the service returns them.
        Integer totalEntregadosFinca = servicioVaca.consultarKilosEntregadosFinca(finca, fechaActual);
        //Crear modelo
        VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Kg entregados/finca/dia", String.valueOf(totalEntregadosFinca), "");
        //Agregar datos a tabla
        utilGeneralHato.agregarDatosTabla(nuevoModelo, productivaList, listaProductivaObservable, tablaProductiva);
    }

    private void llenarGrafico() {
        // Delegates to initChart, which rebuilds the chart before drawing the milk series.
        initChart();
    }

    private void consultarMuerteFetal() {
        // Fetal deaths depend on the gestation length computed earlier in calcular. They are read
        // per month by calcularLactanteSecaPorMes.
        muerteFetalList = servicioServicio.consultarMuerteFetal(finca, fechaActual, longitudGestacion);
    }

    private void consultarTotalPrenez() {
        // The total pregnancies act as the denominator of the monthly fetal-death percentage.
        totalPrenez = servicioServicio.obtenerTotalPrenez(finca, fechaActual);
    }

    private void consultarDescarteLactantes() {
        // The field is overwritten here and, below, may be replaced by a date-filtered copy.
        // consultarDescarteSeca and the projections therefore see the narrowed list.
        descarteMensualPromedioList = servicioVaca.consultarDescarteMensualPromedio(finca, fechaActual, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
        Long descarteLactantes = 0L;
        if (descarteMensualPromedioList != null && !descarteMensualPromedioList.isEmpty()) {
            DescarteMensualPromedioModelo primerRegistro = descarteMensualPromedioList.get(0);
            long periodoMeses = 60l;
            // The history length is measured from the exit date of the list's first element, so
            // the order the service returns decides it. That element must have an exit date.
            long periodoReal = util.obtenerDiferenciaDeDiasEntreFechas(primerRegistro.getFechaSalida(), fechaActual);
            periodoMeses = Double.valueOf(periodoReal / 30.4).longValue();
            // The history period is cut down to whole years, at least one. Example: 800 days gives
            // 800 / 30.4 = 26.3, which truncates to 26 months, which is 2 years, so periodoMeses
            // becomes 24.
            int anos = Math.max(1, (int) periodoMeses / 12);
            periodoMeses = anos * 12;
            // The cutoff lies anos × 365 + 1 days before fechaActual; for example, 2 years reaches
            // back 731 days.
            Date fechaInicial = util.sumarDiasAFecha(fechaActual, -(anos * 365 + 1));
            // With five or more years of history the whole list is kept. Otherwise only exits
            // after the cutoff remain.
            if (anos < 5) {
                descarteMensualPromedioList = descarteMensualPromedioList.stream().filter(dm -> dm.getFechaSalida().after(fechaInicial)).collect(Collectors.toList());
            }
            // Counts exits with both dates present. Because && binds tighter than ||, a record
            // qualifies when it has no current drying date, or when its exit falls after calving
            // and before drying.
            descarteLactantes = descarteMensualPromedioList.stream()
                    .filter(dm -> dm.getFechaSalida() != null && dm.getFechaParto() != null)
                    .filter(dm -> dm.getFechaSecadoActual() == null || dm.getFechaSalida().after(dm.getFechaParto())
                    && dm.getFechaSalida().before(dm.getFechaSecadoActual())).count();
            // Discards per month rounded to the nearest whole number; for example, 30 discards
            // over 24 months is 1.25, which rounds to 1. With no records the value is 0.
            promedioDescarte = Math.round(descarteLactantes / Double.valueOf(periodoMeses));
        } else {
            promedioDescarte = 0L;
        }
        txtDescartePromedioLactantes.setText(df.format(promedioDescarte));
    }

    private void consultarLongitudGestacion() {
        // The service average is truncated by intValue(), for example 282.8 becomes 282. The
        // rounding that follows acts on a whole number.
        longitudGestacion = new BigDecimal(servicioVaca.consultarPromedioLongitudGestacion(finca, fechaActual, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote).intValue()).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        // A positive average fills the text field and the difference from the species standard.
        // Otherwise only the warning appears and the difference keeps its previous value.
        if (longitudGestacion > 0) {
            txtLongitudGestacionPromedio.setText(df.format(longitudGestacion));
            diferenciaLongitudGestacion = longitudGestacion - EntradaDatos.GESTACION_ESTANDAR_ESPECIE;
        } else {
            modalUtil.mensajeAdvertencia("¡No existen datos de partos en el último año! Para obtener la información de este reporte es necesario que la finca esté actualizada.");
        }
    }

    private void consultarDescarteSeca() {
        Long descarteSecas = 0L;
        Long promedioDescarteSeca = 0L;

        if (descarteMensualPromedioList != null && !descarteMensualPromedioList.isEmpty()) {
            // Dry-cow discards are exits dated after the current drying date. Records without
            // either date are skipped.
            descarteSecas = descarteMensualPromedioList.stream()
                    .filter(dm -> dm.getFechaSalida() != null && dm.fechaSecadoActual != null)
                    .filter(dm -> dm.getFechaSalida().after(dm.fechaSecadoActual)).count();

            DescarteMensualPromedioModelo primerRegistro = descarteMensualPromedioList.get(0);
            long periodoMeses = 60l;
            // Unlike consultarDescarteLactantes, the months are not cut down to whole years. They
            // are at least 1, so the divisor is never zero; for example, 6 discards over 26 months
            // is 0.23, shown as 0.
            long periodoReal = util.obtenerDiferenciaDeDiasEntreFechas(primerRegistro.getFechaSalida(), fechaActual);
            periodoMeses = Math.max(1, Double.valueOf(periodoReal / 30.4).longValue());
            promedioDescarteSeca = Math.round(descarteSecas / Double.valueOf(periodoMeses));
        }
        txtDescartePromedioSecas.setText(df.format(promedioDescarteSeca));
    }

    private void consultarAborto() {
        Double cantidadAbortoSeca = servicioVaca.consultarAbortoSecas(finca, fechaActual);
        Double cantidadGestaciones = servicioVaca.consultarTotalGestaciones(finca, fechaActual);
        // Abortions in dry cows as a percentage of all gestations; for example, 3 of 60 gives 5.0,
        // shown by df1 as "5". This unrounded value is what the projections use.
        abortoAnterior = cantidadAbortoSeca / cantidadGestaciones * 100;
        Long porcentageAbortoSeca = new BigDecimal((cantidadAbortoSeca / cantidadGestaciones) * 100).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
        txtPorcentajeAbortoSecas.setText(df1.format(abortoAnterior));
    }

    private void calcularProyeccionVacaSeca() {
        // Asks for projected dry cows as of fechaActual and as of the same day 1 to 5 months
        // later. All six calls start from the same lactating list and settings.
        totalSecaPrimerMes = servicioGeneralHato.consultarProyeccionVacaSeca(vacasLactantesList, finca, fechaActual, fechaActual, numeroDiasSeco, diferenciaLongitudGestacion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, numeroDiaSecoConfiguracion, longitudGestacion);
        totalSecaSegundoMes = servicioGeneralHato.consultarProyeccionVacaSeca(vacasLactantesList, finca, fechaActual, util.sumarRestarFecha(fechaActual, 1, "MES"), numeroDiasSeco, diferenciaLongitudGestacion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, numeroDiaSecoConfiguracion, longitudGestacion);
        totalSecaTercerMes = servicioGeneralHato.consultarProyeccionVacaSeca(vacasLactantesList, finca, fechaActual, util.sumarRestarFecha(fechaActual, 2, "MES"), numeroDiasSeco, diferenciaLongitudGestacion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, numeroDiaSecoConfiguracion, longitudGestacion);
        totalSecaCuartoMes = servicioGeneralHato.consultarProyeccionVacaSeca(vacasLactantesList, finca, fechaActual, util.sumarRestarFecha(fechaActual, 3, "MES"), numeroDiasSeco, diferenciaLongitudGestacion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, numeroDiaSecoConfiguracion, longitudGestacion);
        totalSecaQuintoMes = servicioGeneralHato.consultarProyeccionVacaSeca(vacasLactantesList, finca, fechaActual, util.sumarRestarFecha(fechaActual, 4, "MES"), numeroDiasSeco, diferenciaLongitudGestacion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, numeroDiaSecoConfiguracion, longitudGestacion);
        totalSecaSextoMes = servicioGeneralHato.consultarProyeccionVacaSeca(vacasLactantesList, finca, fechaActual, util.sumarRestarFecha(fechaActual, 5, "MES"), numeroDiasSeco, diferenciaLongitudGestacion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, numeroDiaSecoConfiguracion, longitudGestacion);
    }

    private void consultarProyeccionVacaLactante() {
        long start = System.currentTimeMillis();
        // The dry-cow lists must exist before the lactating totals below, because their sizes are
        // passed as totalVacaSeca.
        calcularProyeccionVacaSeca();
        // Clears both running discard totals so that the six lactating months accumulate discards
        // from zero.
        descarteLactanteAnterior = 0.0;
        descarteSecaAnterior = 0.0;
        lactantePrimerMes = servicioGeneralHato.consultarProyeccionVacaLactante(vacasLactantesList, finca, fechaActual, fechaActual, numeroDiasSeco, diferenciaLongitudGestacion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, numeroDiaSecoConfiguracion, longitudGestacion);
        lactanteSegundoMes = servicioGeneralHato.consultarProyeccionVacaLactante(vacasLactantesList, finca, fechaActual, util.sumarRestarFecha(fechaActual, 1, "MES"), numeroDiasSeco, diferenciaLongitudGestacion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, numeroDiaSecoConfiguracion, longitudGestacion);
        lactanteTercerMes = servicioGeneralHato.consultarProyeccionVacaLactante(vacasLactantesList, finca, fechaActual, util.sumarRestarFecha(fechaActual, 2, "MES"), numeroDiasSeco, diferenciaLongitudGestacion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, numeroDiaSecoConfiguracion, longitudGestacion);
        lactanteCuartoMes = servicioGeneralHato.consultarProyeccionVacaLactante(vacasLactantesList, finca, fechaActual, util.sumarRestarFecha(fechaActual, 3, "MES"), numeroDiasSeco, diferenciaLongitudGestacion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, numeroDiaSecoConfiguracion, longitudGestacion);
        lactanteQuintoMes = servicioGeneralHato.consultarProyeccionVacaLactante(vacasLactantesList, finca, fechaActual, util.sumarRestarFecha(fechaActual, 4, "MES"), numeroDiasSeco, diferenciaLongitudGestacion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, numeroDiaSecoConfiguracion, longitudGestacion);
        lactanteSextoMes = servicioGeneralHato.consultarProyeccionVacaLactante(vacasLactantesList, finca, fechaActual, util.sumarRestarFecha(fechaActual, 5, "MES"), numeroDiasSeco, diferenciaLongitudGestacion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, numeroDiaSecoConfiguracion, longitudGestacion);

        // Only the first month is prorated by the days left in it. Later months add a full month
        // of discards to the running total, so each later month subtracts more.
        totalLactantePrimerMes = calcularLactanteSecaPorMes(lactantePrimerMes, fechaActual, true, true, totalSecaPrimerMes.size());
        totalLactanteSegundoMes = calcularLactanteSecaPorMes(lactanteSegundoMes, util.sumarRestarFecha(fechaActual, 1, "MES"), false, true, totalSecaSegundoMes.size());
        totalLactanteTercerMes = calcularLactanteSecaPorMes(lactanteTercerMes, util.sumarRestarFecha(fechaActual, 2, "MES"), false, true, totalSecaTercerMes.size());
        totalLactanteCuartoMes = calcularLactanteSecaPorMes(lactanteCuartoMes, util.sumarRestarFecha(fechaActual, 3, "MES"), false, true, totalSecaCuartoMes.size());
        totalLactanteQuintoMes = calcularLactanteSecaPorMes(lactanteQuintoMes, util.sumarRestarFecha(fechaActual, 4, "MES"), false, true, totalSecaQuintoMes.size());
        totalLactanteSextoMes = calcularLactanteSecaPorMes(lactanteSextoMes, util.sumarRestarFecha(fechaActual, 5, "MES"), false, true, totalSecaSextoMes.size());

        //Crear modelo
        VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("VACAS LACTANTES",
                "", "", totalLactantePrimerMes, totalLactanteSegundoMes, totalLactanteTercerMes,
                totalLactanteCuartoMes, totalLactanteQuintoMes, totalLactanteSextoMes);
        //Agregar datos a tabla
        utilGeneralHato.agregarDatosTabla(nuevoModelo, proyeccionList, listaProyeccionObservable, tablaProyeccion);
        long elapsedTime = System.currentTimeMillis() - start;
        System.out.println("ProyeccionVacaLactante(): " + (elapsedTime / 1000F));
    }

    /**
     * Adjusts a projected headcount for one calendar month. It adds back abortions and fetal
     * deaths, scaled to totalVacaSeca, and subtracts the running total of discards: lactating
     * discards when isLactante is true, dry discards otherwise. It updates the
     * descarteLactanteAnterior and descarteSecaAnterior fields, so callers must reset them before
     * each six-month series. The result is rounded half-up and never below zero.
     */
    public Integer calcularLactanteSecaPorMes(List<HembrasLactantesModelo> lactanteList, Date fechaMes, boolean primerMes, boolean isLactante, Integer totalVacaSeca) {
        Double resultado = 0.0;
        Double abortoAnteriorPromedio = 0.0;
        Double muerteFetalAnterior = 0.0;
        Double porcentageMuerte = 0.0;
        // The month and year of fechaMes in the system time zone; later counts match on month
        // only, regardless of year.
        int mesActual = fechaMes.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().getMonthValue();
        int anoActual = fechaMes.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().getYear();
        Date ultimoDia = util.obtenerUltimoDiaMes(fechaMes);
        Integer ultimoNumeroDiaMes = util.obtenerUltimoNumeroDiaMes(fechaMes);
        Long muertePorMes = 0L;
        Long descarteLactantes = 0L;
        Long descarteSecas = 0L;
        int numeroAño = 0;
        // Counts fetal deaths whose month equals the projected month, in any year.
        if (muerteFetalList != null) {
            muertePorMes = muerteFetalList.stream().filter(f -> f.getFechaMuerteFetal().toInstant().atZone(ZoneId.systemDefault()).toLocalDate().getMonthValue() == mesActual).count();
        }
        if (descarteMensualPromedioList != null) {
            // Years from the earliest exit date to fechaMes; for example, an earliest exit in 2021
            // and a 2024 month give 3. calcularDatoPorMes receives this value with each monthly
            // discard count.
            numeroAño = anoActual - descarteMensualPromedioList.stream()
                    .map(dm -> dm.getFechaSalida())
                    .filter(Objects::nonNull)
                    .min(Date::compareTo)
                    .map(d -> Instant.ofEpochMilli(d.getTime())
                    .atZone(ZoneId.systemDefault())
                    .getYear())
                    .orElse(0);
            List<DescarteMensualPromedioModelo> listaMes = descarteMensualPromedioList.stream()
                    .filter(dm -> {
                        LocalDate salida = toLocalDate(dm.getFechaSalida());
                        return salida != null && salida.getMonthValue() == mesActual;
                    })
                    .collect(Collectors.toList());
            // Same lactating-discard rule as consultarDescarteLactantes, further limited to exits
            // in the projected calendar month of any year.
            descarteLactantes = descarteMensualPromedioList.stream()
                    .filter(dm -> dm.getFechaSalida() != null && dm.getFechaParto() != null)
                    .filter(dm -> dm.getFechaSecadoActual() == null || dm.getFechaSalida().after(dm.getFechaParto())
                    && dm.getFechaSalida().before(dm.getFechaSecadoActual())).filter(dm -> {
                LocalDate salida = toLocalDate(dm.getFechaSalida());
                return salida != null && salida.getMonthValue() == mesActual;
            }).count();
            // Dry-cow discards are exits after the current drying date, again limited to the
            // projected calendar month.
            descarteSecas = descarteMensualPromedioList.stream()
                    .filter(dm -> dm.getFechaSalida() != null && dm.getFechaSecadoActual() != null)
                    .filter(dm -> dm.getFechaSalida().after(dm.getFechaSecadoActual()))
                    .filter(dm -> {
                        LocalDate salida = toLocalDate(dm.getFechaSalida());
                        return salida != null && salida.getMonthValue() == mesActual;
                    })
                    .count();
        }
        // Fetal deaths in this month as a percentage of all pregnancies, with one decimal; for
        // example, 2 of 80 gives 2.5. It stays 0 when totalPrenez is null or zero.
        if (totalPrenez != null && totalPrenez > 0L) {
            porcentageMuerte = new BigDecimal((Double.valueOf(muertePorMes) / totalPrenez) * 100D).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        // The percentage becomes a head count over the month's dry cows; for example, 2.5 percent
        // of 40 is 1.0.
        porcentageMuerte = (porcentageMuerte * Double.valueOf(totalVacaSeca)) / 100D;
        // For the first month only the remaining days count. If the day difference to the month's
        // last day is 9 in a 30-day month, every figure is scaled by 0.3, so 1.0 fetal death
        // becomes 0.3.
        if (primerMes) {
            Double numeroMes = Double.valueOf(ultimoNumeroDiaMes);
            Long diasRestantes = util.obtenerDiferenciaDeDiasEntreFechas(fechaMes, ultimoDia);
            muerteFetalAnterior = (porcentageMuerte / numeroMes) * Double.valueOf(diasRestantes);
            descarteLactanteAnterior += (utilGeneralHato.calcularDatoPorMes(Double.valueOf(descarteLactantes), numeroAño) / numeroMes) * Double.valueOf(diasRestantes);
            abortoAnteriorPromedio = (((abortoAnterior * Double.valueOf(totalVacaSeca)) / 100D) / numeroMes) * Double.valueOf(diasRestantes);
            descarteSecaAnterior += (utilGeneralHato.calcularDatoPorMes(Double.valueOf(descarteSecas), numeroAño) / numeroMes) * Double.valueOf(diasRestantes);
        } else {
            muerteFetalAnterior = porcentageMuerte;
            descarteLactanteAnterior += utilGeneralHato.calcularDatoPorMes(Double.valueOf(descarteLactantes), numeroAño);
            descarteSecaAnterior += utilGeneralHato.calcularDatoPorMes(Double.valueOf(descarteSecas), numeroAño);
            // Later months apply the abortion percentage to the month's dry-cow count. Example: 5%
            // of 40 gives 2.0. The first month prorates that count by days.
            abortoAnteriorPromedio = (abortoAnterior * Double.valueOf(totalVacaSeca)) / 100D;
        }

        // Lactating example: 100 cows + 2 abortions + 1 fetal death − 3.4 cumulative discards =
        // 99.6. Dry cows subtract all three adjustments instead of adding the first two.
        if (isLactante) {
            resultado = lactanteList.size() + abortoAnteriorPromedio + muerteFetalAnterior - descarteLactanteAnterior;
        } else {
            resultado = lactanteList.size() - abortoAnteriorPromedio - muerteFetalAnterior - descarteSecaAnterior;
        }

        // A negative projection is clamped to zero before rounding.
        if (resultado < 0.0) {
            resultado = 0.0;
        }
        return new BigDecimal(resultado).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    private void consultarProyeccionDiasLactante() {
        long start = System.currentTimeMillis();
        // Gets a lactation-day figure from the service for each month offset 0 to 5, using the
        // same dates as the headcount projections.
        Double primerMesDiaLactante = servicioGeneralHato.calcularProyeccionDiaLactante(vacasLactantesList, finca, fechaActual, fechaActual, numeroDiasSeco, numeroDiaSecoConfiguracion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, fechaApartirDia, longitudGestacion);
        Double segundoMesDiaLactante = servicioGeneralHato.calcularProyeccionDiaLactante(vacasLactantesList, finca, fechaActual, util.sumarRestarFecha(fechaActual, 1, "MES"), numeroDiasSeco, numeroDiaSecoConfiguracion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, fechaApartirDia, longitudGestacion);
        Double tercerMesDiaLactante = servicioGeneralHato.calcularProyeccionDiaLactante(vacasLactantesList, finca, fechaActual, util.sumarRestarFecha(fechaActual, 2, "MES"), numeroDiasSeco, numeroDiaSecoConfiguracion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, fechaApartirDia, longitudGestacion);
        Double cuartoMesDiaLactante = servicioGeneralHato.calcularProyeccionDiaLactante(vacasLactantesList, finca, fechaActual, util.sumarRestarFecha(fechaActual, 3, "MES"), numeroDiasSeco, numeroDiaSecoConfiguracion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, fechaApartirDia, longitudGestacion);
        Double quintoMesDiaLactante = servicioGeneralHato.calcularProyeccionDiaLactante(vacasLactantesList, finca, fechaActual, util.sumarRestarFecha(fechaActual, 4, "MES"), numeroDiasSeco, numeroDiaSecoConfiguracion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, fechaApartirDia, longitudGestacion);
        Double sextoMesDiaLactante = servicioGeneralHato.calcularProyeccionDiaLactante(vacasLactantesList, finca, fechaActual, util.sumarRestarFecha(fechaActual, 5, "MES"), numeroDiasSeco, numeroDiaSecoConfiguracion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, fechaApartirDia, longitudGestacion);
        // Each month's service value is paired with that month's projected lactating total, so
        // consultarProyeccionVacaLactante must have run first.
        Integer primerMes = utilGeneralHato.calcularPromedioDiaLactante(primerMesDiaLactante, totalLactantePrimerMes);
        Integer segundoMes = utilGeneralHato.calcularPromedioDiaLactante(segundoMesDiaLactante, totalLactanteSegundoMes);
        Integer tercerMes = utilGeneralHato.calcularPromedioDiaLactante(tercerMesDiaLactante, totalLactanteTercerMes);
        Integer cuartoMes = utilGeneralHato.calcularPromedioDiaLactante(cuartoMesDiaLactante, totalLactanteCuartoMes);
        Integer quintoMes = utilGeneralHato.calcularPromedioDiaLactante(quintoMesDiaLactante, totalLactanteQuintoMes);
        Integer sextoMes = utilGeneralHato.calcularPromedioDiaLactante(sextoMesDiaLactante, totalLactanteSextoMes);
        //Crear modelo
        VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Dias LACTANTES",
                "", "", primerMes, segundoMes, tercerMes, cuartoMes,
                quintoMes, sextoMes);
        //Agregar datos a tabla
        utilGeneralHato.agregarDatosTabla(nuevoModelo, proyeccionList, listaProyeccionObservable, tablaProyeccion);
        long elapsedTime = System.currentTimeMillis() - start;
        System.out.println("ProyeccionDiaLactante(): " + (elapsedTime / 1000F));
    }

    private void consultarProyeccionVacaSeca() {
        long start = System.currentTimeMillis();
        // Only the dry discard total is reset here. The dry-cow calls still add to
        // descarteLactanteAnterior, but the lactating row has already been built at that point.
        descarteSecaAnterior = 0.0;
        // Each month's dry-cow list is passed both as the base population and, through its size,
        // as totalVacaSeca. Only the first month is prorated.
        Integer primerMes = calcularLactanteSecaPorMes(totalSecaPrimerMes, fechaActual, true, false, totalSecaPrimerMes.size());
        Integer segundoMes = calcularLactanteSecaPorMes(totalSecaSegundoMes, util.sumarRestarFecha(fechaActual, 1, "MES"), false, false, totalSecaSegundoMes.size());
        Integer tercerMes = calcularLactanteSecaPorMes(totalSecaTercerMes, util.sumarRestarFecha(fechaActual, 2, "MES"), false, false, totalSecaTercerMes.size());
        Integer cuartoMes = calcularLactanteSecaPorMes(totalSecaCuartoMes, util.sumarRestarFecha(fechaActual, 3, "MES"), false, false, totalSecaCuartoMes.size());
        Integer quintoMes = calcularLactanteSecaPorMes(totalSecaQuintoMes, util.sumarRestarFecha(fechaActual, 4, "MES"), false, false, totalSecaQuintoMes.size());
        Integer sextoMes = calcularLactanteSecaPorMes(totalSecaSextoMes, util.sumarRestarFecha(fechaActual, 5, "MES"), false, false, totalSecaSextoMes.size());
        //Crear modelo
        VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Vacas Secas",
                "", "", primerMes, segundoMes, tercerMes, cuartoMes,
                quintoMes, sextoMes);
        //Agregar datos a tabla
        utilGeneralHato.agregarDatosTabla(nuevoModelo, proyeccionList, listaProyeccionObservable, tablaProyeccion);
        long elapsedTime = System.currentTimeMillis() - start;
        System.out.println("ProyeccionVacaSeca(): " + (elapsedTime / 1000F));
    }

    private void consultarProyeccionKgVacaDiaPorLactancia() {
        long start = System.currentTimeMillis();
        //Consultar Kg de Leche de cada Vaca Lactante
        Double kgPrimerMes = consultarPromedioKgVacaDia(0, lactantePrimerMes);
        Double kgSegundoMes = consultarPromedioKgVacaDia(1, lactanteSegundoMes);
        Double kgTercerMes = consultarPromedioKgVacaDia(2, lactanteTercerMes);
        Double kgCuartoMes = consultarPromedioKgVacaDia(3, lactanteCuartoMes);
        Double kgQuintoMes = consultarPromedioKgVacaDia(4, lactanteQuintoMes);
        Double kgSextoMes = consultarPromedioKgVacaDia(5, lactanteSextoMes);
        //Obtener los Kg de Leche por Vaca/Dia
        Double kgDiaPrimerMes = totalLactantePrimerMes > 0 ? new BigDecimal(kgPrimerMes / totalLactantePrimerMes).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() : 0.0;
        Double kgDiaSegundoMes = totalLactanteSegundoMes > 0 ? new BigDecimal(kgSegundoMes / totalLactanteSegundoMes).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() : 0.0;
        Double kgDiaTercerMes = totalLactanteTercerMes > 0 ? new BigDecimal(kgTercerMes / totalLactanteTercerMes).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() : 0.0;
        Double kgDiaCuartoMes = totalLactanteCuartoMes > 0 ? new BigDecimal(kgCuartoMes / totalLactanteCuartoMes).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() : 0.0;
        Double kgDiaQuintoMes = totalLactanteQuintoMes > 0 ? new BigDecimal(kgQuintoMes / totalLactanteQuintoMes).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() : 0.0;
        Double kgDiaSextoMes = totalLactanteSextoMes > 0 ? new BigDecimal(kgSextoMes / totalLactanteSextoMes).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() : 0.0;
        //Crear modelo
        VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Kg/vaca/dia",
                "", "", kgDiaPrimerMes, kgDiaSegundoMes, kgDiaTercerMes,
                kgDiaCuartoMes, kgDiaQuintoMes, kgDiaSextoMes);
        //Agregar datos a tabla
        utilGeneralHato.agregarDatosTabla(nuevoModelo, proyeccionList, listaProyeccionObservable, tablaProyeccion);
        // The farm-per-day row reuses the raw monthly totals, not the per-cow values.
        consultarProyeccionKgFincaDia(kgPrimerMes, kgSegundoMes, kgTercerMes, kgCuartoMes, kgQuintoMes, kgSextoMes);
        long elapsedTime = System.currentTimeMillis() - start;
        System.out.println("ProyeccionKgVacaDiaPorLactancia(): " + (elapsedTime / 1000F));
    }

    private Double consultarPromedioKgVacaDia(Integer mes, List<HembrasLactantesModelo> hembrasLactantesModeloList) {
        Double resultado = 0.0;
        // Works on the last day of the target month. That month's number selects the reference
        // kilos table the service returns for the farm.
        Date fechaUltimoDia = util.obtenerUltimoDiaMes(util.sumarRestarFecha(fechaActual, mes, "MES"));
        Integer mesActual = fechaUltimoDia.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().getMonthValue();
        List<GrupoFaseLactanciaModelo> consultaKgVacaDiaList = servicioGeneralHato.consultarProyeccionKgVacaDiaPorLactancia(finca, mesActual, fechaActual);
        // Sorts the caller's list in place by codigo read as an integer, so every code must parse
        // as an int.
        Collections.sort(hembrasLactantesModeloList, Comparator.comparingInt(m -> Integer.parseInt(m.getCodigo())));

        for (HembrasLactantesModelo hembrasLactantesModelo : hembrasLactantesModeloList) {
            AtomicInteger grupoLactante = new AtomicInteger(0);
            AtomicInteger faseLactancia = new AtomicInteger(0);
            Integer grupoDias = 0;
            Integer numeroParto = hembrasLactantesModelo.getNumeroPartos();
            Date fechaPartoEsperado = hembrasLactantesModelo.getFechaPartoEsperado();

            // If the expected calving falls on or before the month's end, the cow is treated as
            // calved again and her parity goes up by one. Days in milk then run from that calving,
            // or from the day after fechaActual when the calving date has passed and she has a
            // drying date. Otherwise days run from her last calving; with neither date, grupoDias
            // stays 0.
            if (fechaPartoEsperado != null && fechaPartoEsperado.compareTo(fechaUltimoDia) <= 0) {
                if (fechaPartoEsperado.compareTo(fechaActual) <= 0 && null != hembrasLactantesModelo.getFechaSecado()) {
                    Date nuevaFecha = util.sumarDiasAFecha(fechaActual, 1);
                    grupoDias = (int) util.obtenerDiferenciaDeDiasEntreFechas(nuevaFecha, fechaUltimoDia);
                } else {
                    grupoDias = (int) util.obtenerDiferenciaDeDiasEntreFechas(fechaPartoEsperado, fechaUltimoDia);
                }
                numeroParto = hembrasLactantesModelo.getNumeroPartos() + 1;
            } else if (hembrasLactantesModelo.getFechaParto() != null) {
                grupoDias = (int) util.obtenerDiferenciaDeDiasEntreFechas(hembrasLactantesModelo.getFechaParto(), fechaUltimoDia);
            }
            // Cows with fewer days in milk than fechaApartirDia add nothing. For example, with a
            // threshold of 10, a cow at 7 days is skipped.
            if (grupoDias != null && grupoDias >= fechaApartirDia) {
                // Parity groups: the first calving is group 1, calvings 2–3 group 2, calvings 4–5
                // group 3, and any other value group 4.
                switch (numeroParto) {
                    case 1:
                        grupoLactante.set(1);
                        break;
                    case 2:
                    case 3:
                        grupoLactante.set(2);
                        break;
                    case 4:
                    case 5:
                        grupoLactante.set(3);
                        break;
                    default:
                        grupoLactante.set(4);
                        break;
                }
                // Lactation phases: under 51 days is phase 1, 51–100 phase 2, 101–200 phase 3, and
                // 201 or more phase 4. For example, 120 days falls in phase 3.
                if (grupoDias < 51) {
                    faseLactancia.set(1);
                } else if (grupoDias < 101) {
                    faseLactancia.set(2);
                } else if (grupoDias < 201) {
                    faseLactancia.set(3);
                } else {
                    faseLactancia.set(4);
                }
                // The crossbreed key for the cow's breed must equal the raza of a reference row to
                // match.
                String cruceRaza = vacaUtil.obtenerCruceRaza(hembrasLactantesModelo.getRaza());
                // Looks up the most specific average first: parity group, phase and breed. It then
                // falls back to the group with phase −1, then to breed only with both set to −1,
                // and finally to the "Toda Raza" row. When nothing matches, the cow contributes 0.
                Optional<GrupoFaseLactanciaModelo> promedioKilos = consultaKgVacaDiaList.stream()
                        .filter(f -> f.getGrupoLactancia() == grupoLactante.get() && f.getFaseLactancia() == faseLactancia.get() && f.getRaza().equals(cruceRaza))
                        .findFirst();

                if (!promedioKilos.isPresent()) {
                    promedioKilos = consultaKgVacaDiaList.stream()
                            .filter(f -> f.getGrupoLactancia() == grupoLactante.get() && f.getFaseLactancia() == -1 && f.getRaza().equals(cruceRaza))
                            .findFirst();
                }

                if (!promedioKilos.isPresent()) {
                    promedioKilos = consultaKgVacaDiaList.stream()
                            .filter(f -> f.getGrupoLactancia() == -1 && f.getFaseLactancia() == -1 && f.getRaza().equals(cruceRaza))
                            .findFirst();
                }

                if (!promedioKilos.isPresent()) {
                    promedioKilos = consultaKgVacaDiaList.stream()
                            .filter(f -> f.getGrupoLactancia() == -1 && f.getFaseLactancia() == -1 && f.getRaza().equals("Toda Raza"))
                            .findFirst();
                }

                // Each cow's average is rounded to one decimal before it is added, and the sum is
                // rounded again on return.
                Double promedioKilo = promedioKilos.isPresent() ? new BigDecimal(promedioKilos.get().getKilos()).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() : 0;
                resultado += promedioKilo;
            }
        }
        return new BigDecimal(resultado).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private void consultarProyeccionKgFincaDia(Double primerMes, Double segundoMes, Double tercerMes, Double cuartoMes, Double quintoMes, Double sextoMes) {
        long start = System.currentTimeMillis();
        // Monthly farm totals are rounded half-up to whole kilos; for example, 1234.5 becomes
        // 1235.
        Integer kmPrimerMes = new BigDecimal(primerMes).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        Integer kmSegundoMes = new BigDecimal(segundoMes).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        Integer kmTercerMes = new BigDecimal(tercerMes).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        Integer kmCuartoMes = new BigDecimal(cuartoMes).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        Integer kmQuintoMes = new BigDecimal(quintoMes).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        Integer kmSextoMes = new BigDecimal(sextoMes).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        //Crear modelo
        VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Kg/finca/dia",
                "", "", kmPrimerMes, kmSegundoMes, kmTercerMes,
                kmCuartoMes, kmQuintoMes, kmSextoMes);
        //Agregar datos a tabla
        utilGeneralHato.agregarDatosTabla(nuevoModelo, proyeccionList, listaProyeccionObservable, tablaProyeccion);
        long elapsedTime = System.currentTimeMillis() - start;
        System.out.println("ProyeccionKgFincaDia(): " + (elapsedTime / 1000F));
    }

    private void consultarProyeccionIntervaloEntrePartos() {
        long start = System.currentTimeMillis();
        // Gets the projected calving interval as of fechaActual and each of the following five
        // months. The gestation length fills two of the arguments.
        Long primerMes = servicioGeneralHato.calcularProyeccionIntervaloEntrePartos(hembrasPresentesList, finca, fechaActual, fechaActual, longitudGestacion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, longitudGestacion);
        Long segundoMes = servicioGeneralHato.calcularProyeccionIntervaloEntrePartos(hembrasPresentesList, finca, fechaActual, util.sumarRestarFecha(fechaActual, 1, "MES"), longitudGestacion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, longitudGestacion);
        Long tercerMes = servicioGeneralHato.calcularProyeccionIntervaloEntrePartos(hembrasPresentesList, finca, fechaActual, util.sumarRestarFecha(fechaActual, 2, "MES"), longitudGestacion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, longitudGestacion);
        Long cuartoMes = servicioGeneralHato.calcularProyeccionIntervaloEntrePartos(hembrasPresentesList, finca, fechaActual, util.sumarRestarFecha(fechaActual, 3, "MES"), longitudGestacion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, longitudGestacion);
        Long quintoMes = servicioGeneralHato.calcularProyeccionIntervaloEntrePartos(hembrasPresentesList, finca, fechaActual, util.sumarRestarFecha(fechaActual, 4, "MES"), longitudGestacion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, longitudGestacion);
        Long sextoMes = servicioGeneralHato.calcularProyeccionIntervaloEntrePartos(hembrasPresentesList, finca, fechaActual, util.sumarRestarFecha(fechaActual, 5, "MES"), longitudGestacion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, longitudGestacion);
        //Crear modelo
        VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Int. Entre Partos",
                "", "", primerMes, segundoMes, tercerMes, cuartoMes, quintoMes, sextoMes);
        //Agregar datos a tabla
        utilGeneralHato.agregarDatosTabla(nuevoModelo, proyeccionList, listaProyeccionObservable, tablaProyeccion);
        long elapsedTime = System.currentTimeMillis() - start;
        System.out.println("ProyeccionIntervaloEntrePartos(): " + (elapsedTime / 1000F));
    }

    private void consultarProyeccionEdadPrimerParto() {
        long start = System.currentTimeMillis();
        // Projected age at first calving; the month offset is passed as an integer rather than as
        // a date.
        Double primerMes = servicioGeneralHato.calcularProyeccionEdadPrimerParto(hembrasPresentesList, fechaActual, 0, longitudGestacion);
        Double segundoMes = servicioGeneralHato.calcularProyeccionEdadPrimerParto(hembrasPresentesList, fechaActual, 1, longitudGestacion);
        Double tercerMes = servicioGeneralHato.calcularProyeccionEdadPrimerParto(hembrasPresentesList, fechaActual, 2, longitudGestacion);
        Double cuartoMes = servicioGeneralHato.calcularProyeccionEdadPrimerParto(hembrasPresentesList, fechaActual, 3, longitudGestacion);
        Double quintoMes = servicioGeneralHato.calcularProyeccionEdadPrimerParto(hembrasPresentesList, fechaActual, 4, longitudGestacion);
        Double sextoMes = servicioGeneralHato.calcularProyeccionEdadPrimerParto(hembrasPresentesList, fechaActual, 5, longitudGestacion);
        //Crear modelo
        VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Edad al primer parto",
                "", "", primerMes, segundoMes, tercerMes, cuartoMes, quintoMes, sextoMes);
        //Agregar datos a tabla
        utilGeneralHato.agregarDatosTabla(nuevoModelo, proyeccionList, listaProyeccionObservable, tablaProyeccion);
        long elapsedTime = System.currentTimeMillis() - start;
        System.out.println("ProyeccionEdadPrimerParto(): " + (elapsedTime / 1000F));
    }

    private void consultarProyeccionIEPParen() {
        long start = System.currentTimeMillis();
        // Calving-interval projection for females calving in each month offset 0 to 5.
        Integer primerMes = servicioGeneralHato.calcularProyeccionIEP(hembrasPresentesList, fechaActual, 0, longitudGestacion);
        Integer segundoMes = servicioGeneralHato.calcularProyeccionIEP(hembrasPresentesList, fechaActual, 1, longitudGestacion);
        Integer tercerMes = servicioGeneralHato.calcularProyeccionIEP(hembrasPresentesList, fechaActual, 2, longitudGestacion);
        Integer cuartoMes = servicioGeneralHato.calcularProyeccionIEP(hembrasPresentesList, fechaActual, 3, longitudGestacion);
        Integer quintoMes = servicioGeneralHato.calcularProyeccionIEP(hembrasPresentesList, fechaActual, 4, longitudGestacion);
        Integer sextoMes = servicioGeneralHato.calcularProyeccionIEP(hembrasPresentesList, fechaActual, 5, longitudGestacion);

        String mesPrimero = null;
        String mesSegundo = null;
        String mesTercero = null;
        String mesCuarto = null;
        String mesQuinto = null;
        String mesSexto = null;

        // A zero result is shown as a single space so that the cell looks blank.
        mesPrimero = primerMes == 0 ? " " : String.valueOf(primerMes);
        mesSegundo = segundoMes == 0 ? " " : String.valueOf(segundoMes);
        mesTercero = tercerMes == 0 ? " " : String.valueOf(tercerMes);
        mesCuarto = cuartoMes == 0 ? " " : String.valueOf(cuartoMes);
        mesQuinto = quintoMes == 0 ? " " : String.valueOf(quintoMes);
        mesSexto = sextoMes == 0 ? " " : String.valueOf(sextoMes);
        //Crear modelo
        VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("IEP (paren)",
                "", "", mesPrimero, mesSegundo, mesTercero, mesCuarto, mesQuinto, mesSexto);
        //Agregar datos a tabla
        utilGeneralHato.agregarDatosTabla(nuevoModelo, proyeccionList, listaProyeccionObservable, tablaProyeccion);
        long elapsedTime = System.currentTimeMillis() - start;
        System.out.println("ProyeccionIEPParen(): " + (elapsedTime / 1000F));
    }

    private void consultarProyeccionEPPParen() {
        long start = System.currentTimeMillis();
        Double primerMes = servicioGeneralHato.calcularProyeccionEPP(hembrasPresentesList, fechaActual, 0, longitudGestacion);
        Double segundoMes = servicioGeneralHato.calcularProyeccionEPP(hembrasPresentesList, fechaActual, 1, longitudGestacion);
        Double tercerMes = servicioGeneralHato.calcularProyeccionEPP(hembrasPresentesList, fechaActual, 2, longitudGestacion);
        Double cuartoMes = servicioGeneralHato.calcularProyeccionEPP(hembrasPresentesList, fechaActual, 3, longitudGestacion);
        Double quintoMes = servicioGeneralHato.calcularProyeccionEPP(hembrasPresentesList, fechaActual, 4, longitudGestacion);
        Double sextoMes = servicioGeneralHato.calcularProyeccionEPP(hembrasPresentesList, fechaActual, 5, longitudGestacion);

        String mesPrimero = null;
        String mesSegundo = null;
        String mesTercero = null;
        String mesCuarto = null;
        String mesQuinto = null;
        String mesSexto = null;

        // The Double is unboxed for the comparison, so 0.0 shows as a blank cell.
        mesPrimero = primerMes == 0 ? " " : String.valueOf(primerMes);
        mesSegundo = segundoMes == 0 ? " " : String.valueOf(segundoMes);
        mesTercero = tercerMes == 0 ? " " : String.valueOf(tercerMes);
        mesCuarto = cuartoMes == 0 ? " " : String.valueOf(cuartoMes);
        mesQuinto = quintoMes == 0 ? " " : String.valueOf(quintoMes);
        mesSexto = sextoMes == 0 ? " " : String.valueOf(sextoMes);
        //Crear modelo
        VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("EPP (paren)",
                "", "", mesPrimero, mesSegundo, mesTercero, mesCuarto, mesQuinto, mesSexto);
        //Agregar datos a tabla
        utilGeneralHato.agregarDatosTabla(nuevoModelo, proyeccionList, listaProyeccionObservable, tablaProyeccion);
        long elapsedTime = System.currentTimeMillis() - start;
        System.out.println("ProyeccionEPPParen(): " + (elapsedTime / 1000F));
    }

    private void consultarTasaConcepcion() {
        // The boolean argument selects between the two totals: true is stored as services and
        // false as conceptions.
        Integer totalServicios = servicioVaca.consultarTotalServicioConcepcion(finca, fechaActual, true, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
        Integer totalConcepciones = servicioVaca.consultarTotalServicioConcepcion(finca, fechaActual, false, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
        // Equivalent to conceptions over services times 100; for example, 20 of 50 gives 40.0.
        // With no conceptions the division gives infinity, and its reciprocal gives 0.0. With no
        // services the rate is 0.0.
        cantidadTasaConcepcion = totalServicios > 0 ? new BigDecimal((1 / (Double.valueOf(totalServicios) / Double.valueOf(totalConcepciones))) * 100D).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() : 0.0;
        //Crear modelo
        VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Tasa de concepcion", String.valueOf(cantidadTasaConcepcion), "");
        //Agregar datos a tabla
        utilGeneralHato.agregarDatosTabla(nuevoModelo, reproductivaList, listaReproductivaObservable, tablaReproductiva);
    }

    private void consultarTasaPrenez() {
        // Detection rate times conception rate; for example, 60.0 and 40.0 give 0.6 × 0.4 × 100 =
        // 24, rounded half-up.
        Integer tasaPrenez = new BigDecimal((cantidadDeteccionCelos / 100D) * (cantidadTasaConcepcion / 100D) * 100D).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        //Crear modelo
        VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Tasa de preñez", String.valueOf(tasaPrenez), "");
        //Agregar datos a tabla
        utilGeneralHato.agregarDatosTabla(nuevoModelo, reproductivaList, listaReproductivaObservable, tablaReproductiva);
    }

    public void mostrarGrupoLotes() {
        // Reacts to every change of the checkbox. Checking it opens the selection window; clearing
        // it drops only the filter query.
        chkLoteGrupo.selectedProperty().addListener((observable, oldValue, nuevoValor) -> {
            if (chkLoteGrupo.isSelected()) {
                try {
                    // The selection fields change only when the selection window invokes this
                    // consumer, which it receives under the key "consumer".
                    Consumer<SeleccionarLotesModelo> hembrasSecarGL = (registro) -> {
                        tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
                        consultaFiltroGrupoLote = registro.filtroConsulta;
                        consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
                    };
                    Map<String, Object> parametros = new HashMap<>();
                    parametros.put("consumer", hembrasSecarGL);
                    ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, parametros);
                } catch (Exception ex) {
                    // When the window cannot be opened, the error is printed and shown. Then the
                    // value of each declared field of this controller is collected as text for the
                    // email window.
                    ex.printStackTrace();
                    modalUtil.mensajeError("Ocurrió al mostrar Selección de lotes o grupos", ex);
                    Map<String, String> variables = new HashMap<>();
                    Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                        try {
                            // A field whose value cannot be read is skipped, and the collection
                            // continues.
                            variables.put(campo.getName(), String.valueOf(campo.get(this)));
                        } catch (Exception e) {
                        }
                    });
                    ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
                }
            } else {
                // Only the filter query is cleared. tipoGrupoLoteSeleccionados and the description
                // keep their last values.
                consultaFiltroGrupoLote = null;
            }
        });
    }

    public void consultarPorNumeroDiaSeco() {
        chkNumeroDiaSeco.selectedProperty().addListener((observable, oldValue, nuevoValor) -> {
            // The flag takes effect on the next press of Calcular, when the projection services
            // receive numeroDiasSeco.
            if (chkNumeroDiaSeco.isSelected()) {
                numeroDiasSeco = 1;
            } else {
                numeroDiasSeco = 0;
            }
        });
    }

    private void cargarListaColores() {
        // Fills all ten slots of listacolores in a fixed order; initChart uses them by line index.
        listacolores.setColor(0, Color.green);
        listacolores.setColor(1, Color.blue);
        listacolores.setColor(2, Color.red);
        listacolores.setColor(3, Color.gray);
        listacolores.setColor(4, Color.fuchsia);
        listacolores.setColor(5, Color.greenYellow);
        listacolores.setColor(6, Color.yellow);
        listacolores.setColor(7, Color.skyBlue);
        listacolores.setColor(8, Color.bisque);
        listacolores.setColor(9, Color.cyan);
    }

    private void initChart() {
        // Recreates the chart and toolbar, then clears any series before adding one line per
        // breed. The 3D view is switched off here, overriding the setting in cargarGrafico.
        cargarGrafico();
        cargarListaColores();

        mChart.getSeries().clear();
        produccionLecheList = servicioGeneralHato.consultarPromedioProduccionLeche(finca, fechaActual);
        mChart.getAspect().setView3D(false);
        comander.setEnabled(true);
        // Breed names come from the production averages, reduced by UtilGeneralHato.distinctByKey
        // on the name itself.
        List<String> nombreRazas = produccionLecheList.stream().map(pr -> pr.getRaza()).filter(UtilGeneralHato.distinctByKey(p -> p)).collect(Collectors.toList());
        double[] total = new double[12];
        Arrays.fill(total, 0.0);
        Integer index = 0;

        for (String raza : nombreRazas) {
            FastLine line = new FastLine(mChart.getChart());
            line.setTitle("Raza " + raza);
            List<PromedioProduccionLecheModelo> promedioProduccionLecheList = produccionLecheList.stream().filter((value -> value.getRaza().equals(raza))).collect(Collectors.toList());
            double[] mesList = new double[12];
            Arrays.fill(mesList, 0.0);
            // getNumeroMes must be 1 to 12, because it maps to array slots 0 to 11. For example,
            // month 3 with an average of 14.26 stores 14.3 in slot 2. Months without data stay
            // 0.0.
            promedioProduccionLecheList.forEach(f -> mesList[f.getNumeroMes() - 1] = new BigDecimal(f.getPromedio()).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
            line.add(mesList[0], "Ene");
            line.add(mesList[1], "Feb");
            line.add(mesList[2], "Mar");
            line.add(mesList[3], "Abr");
            line.add(mesList[4], "May");
            line.add(mesList[5], "Jun");
            line.add(mesList[6], "Jul");
            line.add(mesList[7], "Ago");
            line.add(mesList[8], "Set");
            line.add(mesList[9], "Oct");
            line.add(mesList[10], "Nov");
            line.add(mesList[11], "Dic");
            // Line colour follows the breed's position in nombreRazas.
            line.setColor(listacolores.getColor(index));
            line.getLinePen().setWidth(3);
            index++;
        }
    }

    /**
     * Converts dates for month matching. A null date gives null, which the callers treat as no
     * match. java.sql.Date uses its own toLocalDate because its toInstant throws
     * UnsupportedOperationException.
     */
    private static LocalDate toLocalDate(Date date) {
        if (date == null) {
            return null;
        } else if (date instanceof java.sql.Date) {
            return ((java.sql.Date) date).toLocalDate();
        } else {
            return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        }
    }

    public void mostrarIconos() {
        // Sets an image on each of the four action buttons through util.
        util.iconoBoton(btnCalcular, "Calcular.png");
        util.iconoBoton(btnImprimir, "Print.png");
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnAyuda, "Ayuda.png");
    }
}
