/*
 * Builds a herd overview screen in JavaFX. It shows three tables (reproductive counts and rates,
 * current milk production, and a six-month projection), several summary text fields, and a
 * TeeChart line chart of monthly milk averages per breed. Pressing calculate runs every query and
 * calculation on a background Task. That work writes into controller fields and plain lists and
 * queues text updates, which are published on the FX thread only when the task ends with COMPLETO.
 * The calls depend on each other in a fixed order, because later steps read counts, lists and
 * running cull totals left in fields by earlier ones. The two checkboxes only change the lot/group
 * filter and the dry-days flag that the next calculation reads.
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
import com.steema.teechart.styles.FastLine;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.text.DecimalFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.animation.AnimationTimer;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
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
import javax.swing.SwingUtilities;

public class VistaGeneralHatoControlador implements Initializable {

	/**
	 * Result returned by the background task; onSucceeded picks the table update or the matching
	 * warning message from it, and only COMPLETO publishes anything to the tables.
	 */
	private enum ResultadoCalculo {
		COMPLETO,
		SIN_HEMBRAS,
		SIN_PARTOS,
		SIN_GESTACION
	}

	/**
	 * Per-run context created by utilGeneralHato for each calculation and passed to the
	 * UtilGeneralHato calls, so they share what cargarPartosFinca loaded and the counters read
	 * afterwards (open cows, heat detection); finalizarCalculo sets it back to null.
	 */
	private UtilGeneralHato.ContextoCalculo contextoCalculo;
	/**
	 * Re-entry guard: set on the FX thread when a calculation starts and cleared in
	 * finalizarCalculo, so a second click while a task is running returns at once.
	 */
	private boolean calculando;
	private Task<ResultadoCalculo> tareaCalculo;
	/**
	 * Text-field writes queued by the worker thread, because JavaFX controls must be changed on
	 * the FX thread; they run in onSucceeded and the list is null outside a run, so registrarTexto
	 * only works while a calculation is in progress.
	 */
	private List<Runnable> actualizacionesTexto;
	/**
	 * Running cull totals carried across the six monthly calls to calcularLactanteSecaPorMes: each
	 * call adds its month, so month N subtracts the culls of months 1 to N; both are reset to zero
	 * before a projection series starts.
	 */
	private Double descarteLactanteAnterior = 0D;
	private Double descarteSecaAnterior = 0D;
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
	private UtilGeneralHato utilGeneralHato;
	@Inject
	private ServicioFechaLeche servicioFechaLeche;
	/**
	 * Lot/group filter chosen in the selection dialog; false with null queries means the whole
	 * farm is used.
	 */
	private Boolean tipoGrupoLoteSeleccionados;
	private String consultaFiltroGrupoLote = null, consultaFiltroDescripcionGrupoLote = null;
	/**
	 * Farm configuration loaded once in initialize and handed to the days-open, heat-detection and
	 * dry-cow projection calculations.
	 */
	private Configuracion periodoReposoConfiguracion = null, edadNovillasConfiguracion = null, numeroDiaSecoConfiguracion = null;
	/**
	 * Farm id copied from EntradaDatos in initialize and used as the key for every service query.
	 */
	private Integer finca = null;
	/**
	 * Number of present females, the denominator for the percentages in the reproductive table;
	 * set to 0 when the query returns nothing.
	 */
	private Integer cantidadHembrasPresentes = null;
	/**
	 * Cows projected to be dry at each of the six target months; the list sizes feed both the
	 * lactating and the dry projection rows.
	 */
	private List<HembrasLactantesModelo> totalSecaPrimerMes = null, totalSecaSegundoMes = null, totalSecaTercerMes = null, totalSecaCuartoMes = null, totalSecaQuintoMes = null, totalSecaSextoMes = null;
	/**
	 * Minimum days in milk a cow must reach to add projected kilos, taken from the farm setting in
	 * initialize.
	 */
	private Integer fechaApartirDia = null;
	/**
	 * Pregnancy total used as the denominator of the monthly fetal-death percentage.
	 */
	private Long totalPrenez = null;
	/**
	 * Heat detection and conception rates, kept as percentages because consultarTasaPrenez
	 * multiplies them after both are set.
	 */
	private Double cantidadDeteccionCelos = null;
	private Double cantidadTasaConcepcion = null;
	/**
	 * Average gestation length in whole days; a value of zero or less stops the run with
	 * SIN_GESTACION.
	 */
	private Integer longitudGestacion = null;
	/**
	 * Projected lactating cows per month; these are the denominators for the projected days in
	 * milk and kg per cow per day.
	 */
	private Integer totalLactantePrimerMes = null, totalLactanteSegundoMes = null, totalLactanteTercerMes = null, totalLactanteCuartoMes = null, totalLactanteQuintoMes = null, totalLactanteSextoMes = null;
	/**
	 * Average gestation minus the species standard; written only when the average is positive.
	 */
	private Integer diferenciaLongitudGestacion = null;
	/**
	 * Reference date from EntradaDatos; every month column and projection is counted from it.
	 */
	private Date fechaActual = null;
	/**
	 * Dry-days flag: 1 when chkNumeroDiaSeco is checked, otherwise 0, passed to the projection
	 * utilities.
	 */
	private Integer numeroDiasSeco = null;
	/**
	 * Cow and heifer counts are kept as fields because consultarHembrasPrenadas divides by them
	 * afterwards.
	 */
	private Long cantidadVacas = null, cantidadNovillas = null, promedioDescarte = null;
	/**
	 * Abortion percentage of gestations, set in consultarAborto and applied to the dry-cow count
	 * of each projected month.
	 */
	private Double abortoAnterior = null;
	/**
	 * Rows built by the worker thread; they reach the tables only through setAll on the observable
	 * lists after success.
	 */
	private List<VistaGeneralHatoParametroModelo> reproductivaList = null, productivaList = null, proyeccionList = null;
	/**
	 * Observable lists bound to the three tables, recreated by cargarTabla at every calculation
	 * and read by btnImprimir for the report.
	 */
	private ObservableList<VistaGeneralHatoParametroModelo> listaReproductivaObservable = null, listaProductivaObservable = null, listaProyeccionObservable = null;
	/**
	 * Present females for the current filter; most reproductive counts and several projections are
	 * computed from this one list.
	 */
	private List<HembrasPresentesModelo> hembrasPresentesList = null;
	/**
	 * Lactating cows at fechaActual, reused as the base of every projection call.
	 */
	private List<HembrasLactantesModelo> vacasLactantesList = null;
	private List<LecheModelo> vacasKiloLecheList = null;
	private List<DescarteMensualPromedioModelo> descarteMensualPromedioList = null;
	/**
	 * Monthly average milk per breed, read only by initChart to draw one line per breed.
	 */
	private List<PromedioProduccionLecheModelo> produccionLecheList = null;
	/**
	 * Cows projected as lactating in each month, reused by
	 * consultarProyeccionKgVacaDiaPorLactancia to add up expected kilos.
	 */
	private List<HembrasLactantesModelo> lactantePrimerMes = null, lactanteSegundoMes = null, lactanteTercerMes = null, lactanteCuartoMes = null, lactanteQuintoMes = null, lactanteSextoMes = null;
	/**
	 * Fetal-death records grouped by month inside calcularLactanteSecaPorMes.
	 */
	private List<MuerteFetalModelo> muerteFetalList = null;
	/**
	 * Joins a value and the percent sign, for example 45 and "%" give "45%".
	 */
	private final String FORMATO_PORCENTAGE = "%s%s";
	private final String PORCENTAGE = "%";
	/**
	 * Table keys passed to obtenerColumnasDatosGenerales when the printed report is built.
	 */
	private final String TABLA_REPRODUCTIVA = "Reproductiva";
	private final String TABLA_PRODUCTIVA = "Productiva";
	private final String TABLA_PROYECCION = "Proyeccion";
	/**
	 * Series palette: ten fixed colours loaded by cargarListaColores, extended by
	 * obtenerColorSerie when there are more breeds.
	 */
	private final List<Color> listacolores = new ArrayList<>();
	/**
	 * df prints whole numbers with no decimals; df1 prints at most one decimal, so 5.0 shows as
	 * "5" and 12.34 as "12.3".
	 */
	private DecimalFormat df = new DecimalFormat("0");
	private DecimalFormat df1 = new DecimalFormat("0.#");

	/**
	 * Initial instances are replaced by FXMLLoader injection when the FXML declares a matching
	 * fx:id.
	 */
	@FXML
	private CheckBox chkLoteGrupo = new CheckBox();

	@FXML
	private CheckBox chkNumeroDiaSeco = new CheckBox();

	@FXML
	// Tabla Reproductiva
	private TableView<VistaGeneralHatoParametroModelo> tablaReproductiva;
	@FXML
	private TableColumn<VistaGeneralHatoParametroModelo, String> tcParametro;
	@FXML
	private TableColumn<VistaGeneralHatoParametroModelo, String> tcValor;
	@FXML
	private TableColumn<VistaGeneralHatoParametroModelo, String> tcPorcentage;
	// Tabla Productiva
	@FXML
	private TableView<VistaGeneralHatoParametroModelo> tablaProductiva;
	@FXML
	private TableColumn<VistaGeneralHatoParametroModelo, String> tcParametroProductivo;
	@FXML
	private TableColumn<VistaGeneralHatoParametroModelo, String> tcValorProductivo;
	// Tabla Proyeccion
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
	// Panel del grafico
	@FXML
	private StackPane panelGrafico = new StackPane();
	// Panel del gráfico TeeChart asociado a un SwingNode
	@FXML
	private SwingNode swingNodeChart = new SwingNode();
	@FXML
	private SwingNode swingNodeCommander = new SwingNode();
	/**
	 * Chart and commander are recreated by cargarGrafico on the Swing thread at every drawing.
	 */
	@FXML
	private TChart mChart;
	@FXML
	private Commander comander;
	@FXML
	private TextField txtDescartePromedioLactantes = new TextField();

	@FXML
	private TextField txtDescartePromedioSecas = new TextField();

	@FXML
	private TextField txtLongitudGestacionPromedio = new TextField();

	@FXML
	private TextField txtPorcentajeAbortoSecas = new TextField();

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

	@FXML
	private Label lblPesaLeche = new Label();

	/**
	 * Captures the text now and queues the write, so the worker thread never touches the control
	 * itself.
	 */
	private void registrarTexto(TextField campo, String texto) {
		actualizacionesTexto.add(() -> campo.setText(texto));
	}

	/**
	 * With false, disables everything that could change the inputs or close the window during a
	 * run; the print button is handled separately in calcular.
	 */
	private void habilitarDuranteCalculo(boolean habilitar) {
		btnCalcular.setDisable(!habilitar);
		btnCerrar.setDisable(!habilitar);
		chkLoteGrupo.setDisable(!habilitar);
		chkNumeroDiaSeco.setDisable(!habilitar);
		txtLecheDespuesDia.setDisable(!habilitar);
		txtDescartePromedioLactantes.setDisable(!habilitar);
		txtDescartePromedioSecas.setDisable(!habilitar);
		txtLongitudGestacionPromedio.setDisable(!habilitar);
		txtPorcentajeAbortoSecas.setDisable(!habilitar);
	}

	/**
	 * Common cleanup for success, failure, cancellation and start-up errors; it touches the scene
	 * and the controls, so it must run on the FX thread, and dropping the context and the queue
	 * makes the next run start fresh.
	 */
	private void finalizarCalculo(Stage ventana) {
		util.ocultarAvisoCalculo();
		calculando = false;
		ventana.getScene().setCursor(javafx.scene.Cursor.DEFAULT);
		habilitarDuranteCalculo(true);
		contextoCalculo = null;
		actualizacionesTexto = null;
	}

	/**
	 * Called once by FXMLLoader after injection. It reads the farm, the date and the
	 * configuration, shows the milk-start day, and registers the checkbox listeners.
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		mostrarIconos();
		
		// Farm and date are copied only here, so later changes to EntradaDatos are not seen by an
		// open window.
		finca = EntradaDatos.FINCA;

		// Inicializar Fecha
		fechaActual = EntradaDatos.VALOR_FECHA;

		// Obtener si son Lotes o Grupos
		tipoGrupoLoteSeleccionados = false;

		// Defaults for a new window: heat detection reset and the dry-days flag off, matching the
		// unchecked box.
		cantidadDeteccionCelos = 0D;
		numeroDiasSeco = 0;
		// Obtener Periodo voluntario de reposo
		periodoReposoConfiguracion = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca,
				TipoFincaConfiguracion.PERIODO_VOLUNTARIO_REPOSO.getCodigo());
		// Obtener Edad novilla para toro servicio
		edadNovillasConfiguracion = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca,
				TipoFincaConfiguracion.EDAD_NOVILLAS_PARA_TORO_SERVICIO.getCodigo());
		// Obtener parametro de número de días seco
		numeroDiaSecoConfiguracion = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca,
				TipoFincaConfiguracion.NUMERO_DIAS_SECA.getCodigo());
		// Obtener parametro registro pesa leche a partir del dia
		Configuracion inicioRegistroLeche = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca,
				TipoFincaConfiguracion.REGISTRO_PESA_LECHE_A_PARTIR_DEL_DIA.getCodigo());
		// Integer.valueOf throws NumberFormatException when the stored standard value is not an
		// integer, and initialize then fails.
		fechaApartirDia = Integer.valueOf(inicioRegistroLeche.getValorEstandar());
		txtLecheDespuesDia.setText(fechaApartirDia.toString());

		// Both calls only register listeners; the filters take effect at the next calculation.
		mostrarGrupoLotes();

		consultarPorNumeroDiaSeco();
	}

	/**
	 * Prepares the tables and per-run state on the FX thread, then runs every query on a daemon
	 * thread. The three outcome handlers publish the results or warn, and always call
	 * finalizarCalculo.
	 */
	@FXML
	void calcular(ActionEvent event) {
		if (calculando) {
			return;
		}
		long inicioTotal = System.nanoTime();
		// The window is taken from the clicked node so the cursor and the progress notice can be
		// applied to it.
		Stage ventana = (Stage) ((Node) event.getSource()).getScene().getWindow();
		calculando = true;
		try {
			habilitarDuranteCalculo(false);
			util.mostrarAvisoCalculo(ventana, "Realizando calculos...");
			long inicioTablas = System.nanoTime();
			// Recreates the observable lists and rebinds the columns, so the previous results
			// disappear before the new run starts.
			cargarTabla();
			System.out.println("CargarTablayGrafico() [preparación de tablas; gráfico al finalizar]: "
					+ (System.nanoTime() - inicioTablas) / 1_000_000_000.0 + " s");

			lblPesaLeche.setText("");
			txtDescartePromedioLactantes.clear();
			txtDescartePromedioSecas.clear();
			txtLongitudGestacionPromedio.clear();
			txtPorcentajeAbortoSecas.clear();

			// Fresh accumulators must exist before the task starts, because every consultar method
			// adds its rows to them.
			reproductivaList = new ArrayList<>();
			productivaList = new ArrayList<>();
			proyeccionList = new ArrayList<>();
			actualizacionesTexto = new ArrayList<>();
			contextoCalculo = utilGeneralHato.crearContextoCalculo();
			habilitarDuranteCalculo(false);
			// Stays disabled until a COMPLETO result, so a report is never printed from
			// half-filled lists.
			btnImprimir.setDisable(true);
			ventana.getScene().setCursor(javafx.scene.Cursor.WAIT);
			// Runs off the FX thread; each step reads fields set by the steps before it, so the
			// call order below must be kept.
			tareaCalculo = new Task<>() {
				@Override
				protected ResultadoCalculo call() {
					long inicioHembras = System.nanoTime();
					consultarHembrasPresentes();
					System.out.println("ConsultarHembrasPresentes(): "
						+ (System.nanoTime() - inicioHembras) / 1_000_000_000.0 + " s");
					// With no present females nothing else can be computed, and onSucceeded shows
					// a warning instead of the tables.
					if (hembrasPresentesList == null || hembrasPresentesList.isEmpty()) {
						return ResultadoCalculo.SIN_HEMBRAS;
					}
					// The farm's calving data is loaded into the context here, using the
					// description filter, before any calculation that uses contextoCalculo.
					if (!contextoCalculo.cargarPartosFinca(finca, fechaActual, tipoGrupoLoteSeleccionados,
							consultaFiltroDescripcionGrupoLote)) {
						return ResultadoCalculo.SIN_PARTOS;
					}
					// Gestation length is computed before the other blocks because the projections
					// need longitudGestacion and diferenciaLongitudGestacion.
					consultarLongitudGestacion();
					if (longitudGestacion <= 0) {
						return ResultadoCalculo.SIN_GESTACION;
					}
					// The last milk-weighing date is formatted here, and the label write is
					// queued; with no record the label is left empty.
					FechaLeche ultima = servicioFechaLeche.obtenerUltimaFechaLechePorFinca(finca);
					String textoFecha = ultima == null ? "" : util.convertirFormatoFecha(ultima.getFecha());
					actualizacionesTexto.add(() -> lblPesaLeche.setText(textoFecha));

					// Reproductive block: vacas and novillas must come before preñadas, which
					// divides by their counts, and both rates must come before tasa de preñez.
					long inicioBloque = System.nanoTime();
					consultarVacas();
					consultarNovillas();
					consultarHembrasPrenadas();
					consultarHembrasVacias();
					consultarDiasAbiertos();
					consultarDiasPrimerServicio();
					consultarIntervaloEntrePartos();
					consultarEdadPrimerParto();
					consultarTasaDeteccionCelo();
					consultarTasaConcepcion();
					consultarTasaPrenez();
					System.out.println("TablaReproductiva(): "
						+ (System.nanoTime() - inicioBloque) / 1_000_000_000.0 + " s");

					// Productive block: consultarVacasLactantes sets vacasLactantesList, which
					// days in milk and all projections use.
					inicioBloque = System.nanoTime();
					consultarVacasLactantes();
					consultarDiasLactantes();
					consultarVacasSecas();
					consultarProduccionLecheDia();
					consultarEntregadoFincaDia();
					System.out.println("TablaProductiva(): "
						+ (System.nanoTime() - inicioBloque) / 1_000_000_000.0 + " s");

					// Data for the chart and the projections: lactating culls must come before dry
					// culls, because the first step may trim the shared cull list. Abortion, fetal
					// death and total pregnancies must be set before calcularLactanteSecaPorMes
					// runs.
					inicioBloque = System.nanoTime();
					produccionLecheList = utilGeneralHato.consultarPromedioProduccionLeche(finca, fechaActual);
					consultarDescarteLactantes();
					consultarDescarteSeca();
					consultarAborto();
					consultarMuerteFetal();
					consultarTotalPrenez();
					System.out.println("LLenarGraficoYOtros() [consulta de datos; dibujo al finalizar]: "
						+ (System.nanoTime() - inicioBloque) / 1_000_000_000.0 + " s");

					// Projection rows are added in this order, and the first call also fills the
					// dry lists and lactating totals that the next three calls read.
					consultarProyeccionVacaLactante();
					consultarProyeccionDiasLactante();
					consultarProyeccionVacaSeca();
					consultarProyeccionKgVacaDiaPorLactancia();
					consultarProyeccionIntervaloEntrePartos();
					consultarProyeccionEdadPrimerParto();
					consultarProyeccionIEPParen();
					consultarProyeccionEPPParen();
					return ResultadoCalculo.COMPLETO;
				}
			};
			// Runs on the FX thread, so the queued text writes, the list publishing and the chart
			// drawing are safe here.
			tareaCalculo.setOnSucceeded(evento -> {
				util.ocultarAvisoCalculo();
				try {
					if (tareaCalculo.getValue() == ResultadoCalculo.COMPLETO) {
						actualizacionesTexto.forEach(Runnable::run);
						listaReproductivaObservable.setAll(reproductivaList);
						listaProductivaObservable.setAll(productivaList);
						listaProyeccionObservable.setAll(proyeccionList);
						UtilGeneralHato.autoResizeColumns(tablaReproductiva);
						UtilGeneralHato.autoResizeColumns(tablaProductiva);
						UtilGeneralHato.autoResizeColumns(tablaProyeccion);
						long inicioGrafico = System.nanoTime();
						// Drawing happens here rather than in the task because it changes
						// panelGrafico, and ejecutarEnSwing blocks until the Swing side is done.
						llenarGrafico();
						System.out.println("DibujarGrafico(): "
							+ (System.nanoTime() - inicioGrafico) / 1_000_000_000.0 + " s");
						btnImprimir.setDisable(false);
						// Starts a frame timer that prints the total time once the new content has
						// had a pulse to render.
						registrarTiempoTotalEnPantalla(inicioTotal);
					} else if (tareaCalculo.getValue() == ResultadoCalculo.SIN_HEMBRAS) {
						modalUtil.mensajeAdvertencia(
							"No hay hembras presentes, no es posible generar el reporte.");
					} else if (tareaCalculo.getValue() == ResultadoCalculo.SIN_PARTOS) {
						modalUtil.mensajeAdvertencia(
							"No hay partos registrados, no es posible generar el reporte.");
					} else {
						modalUtil.mensajeAdvertencia(
							"No existen datos de partos en el último año para calcular este reporte.");
					}
				} catch (Exception ex) {
					util.guardarError(ex);
					modalUtil.mensajeError("Ocurrió un error al mostrar la vista general del hato", ex);
				} finally {
					finalizarCalculo(ventana);
				}
			});
			// Any exception thrown inside call ends here; it is wrapped so the error dialog
			// receives a RuntimeException.
			tareaCalculo.setOnFailed(evento -> {
				util.ocultarAvisoCalculo();
				try {
					modalUtil.mensajeError("Ocurrió un error al calcular la vista general del hato",
							new RuntimeException(tareaCalculo.getException()));
				} finally {
					finalizarCalculo(ventana);
				}
			});
			// A daemon thread, so a running calculation does not keep the JVM alive after the
			// application exits.
			Thread hilo = new Thread(tareaCalculo, "vista-general-hato");
			hilo.setDaemon(true);
			// Restores the controls if the task is cancelled.
			tareaCalculo.setOnCancelled(evento -> finalizarCalculo(ventana));
			hilo.start();
		} catch (Exception ex) {
			finalizarCalculo(ventana);
			util.guardarError(ex);
			modalUtil.mensajeError("Ocurrió un error al iniciar los cálculos", ex);
		}
	}

	/**
	 * Builds the report from the rows currently shown in the three tables; the print button is
	 * enabled only after a COMPLETO run.
	 */
	@FXML
	void btnImprimir(ActionEvent event) {
		Map<String, Object> parametros = new HashMap<String, Object>();
		List<Subreporte> listaSubreporte = new ArrayList<Subreporte>();
		Subreporte subReporte;
		parametros.put("reproductiva", listaReproductivaObservable);
		parametros.put("productiva", listaProductivaObservable);
		parametros.put("proyeccion", listaProyeccionObservable);

		List<Columna> dataReproductiva = utilGeneralHato.obtenerColumnasDatosGenerales(TABLA_REPRODUCTIVA, fechaActual);
		subReporte = new Subreporte("Tabla Reproductiva", "reproductiva", dataReproductiva);
		listaSubreporte.add(subReporte);

		List<Columna> dataProductiva = utilGeneralHato.obtenerColumnasDatosGenerales(TABLA_PRODUCTIVA, fechaActual);
		subReporte = new Subreporte("Tabla Productiva", "productiva", dataProductiva);
		listaSubreporte.add(subReporte);

		List<Columna> dataProyeccion = utilGeneralHato.obtenerColumnasDatosGenerales(TABLA_PROYECCION, fechaActual);
		subReporte = new Subreporte("Tabla Proyeccion", "proyeccion", dataProyeccion);
		listaSubreporte.add(subReporte);

		parametros.put("foto", false);
		parametros.put("Orientacion", false);

		// Convertir a listas
		List<VistaGeneralHatoParametroModelo> listaReproduccion = listaReproductivaObservable.subList(0,
				listaReproductivaObservable.size());
		List<VistaGeneralHatoParametroModelo> listaProductiva = listaProductivaObservable.subList(0,
				listaProductivaObservable.size());
		List<VistaGeneralHatoParametroModelo> listaProyeccion = listaProyeccionObservable.subList(0,
				listaProyeccionObservable.size());

		servicioReporte.generarReporteVistaGeneralHato(listaReproduccion, listaProductiva, listaProyeccion);
	}

	@FXML
	void btnAyuda(ActionEvent event) {
		// Opens the help window for this screen.
		ventanaUtil.mostrar("Ayuda", VistaGeneralHatoAyudaControlador.class);
	}

	@FXML
	void btnCerrarVentana(ActionEvent event) {
		// The stage is found from the clicked node; the event is consumed before the stage closes.
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		event.consume();
		actualStage.close();
	}

	/**
	 * Creates empty observable lists, binds each column to a property of
	 * VistaGeneralHatoParametroModelo by name, and names the six projection columns after
	 * fechaActual plus 0 to 5 months. A March reference date, for example, gives the months March
	 * through August.
	 */
	private void cargarTabla() {
		listaReproductivaObservable = FXCollections.observableArrayList();
		listaProductivaObservable = FXCollections.observableArrayList();
		listaProyeccionObservable = FXCollections.observableArrayList();
		// Inicializar las Columnas Tabla Reproductiva
		tcParametro.setCellValueFactory(new PropertyValueFactory<>("parametro"));
		tcValor.setCellValueFactory(new PropertyValueFactory<>("valor"));
		tcPorcentage.setCellValueFactory(new PropertyValueFactory<>("porcentage"));
		// Inicializar las Columnas Tabla Productiva
		tcParametroProductivo.setCellValueFactory(new PropertyValueFactory<>("parametro"));
		tcValorProductivo.setCellValueFactory(new PropertyValueFactory<>("valor"));
		// Inicializar las Columnas Tabla Proyeccion
		tcParametroProyeccion.setCellValueFactory(new PropertyValueFactory<>("parametro"));
		tcPrimerMes.setCellValueFactory(new PropertyValueFactory<>("primerMes"));
		tcPrimerMes.setText(Util.obtenerNombreMes(fechaActual));
		tcSegundoMes.setCellValueFactory(new PropertyValueFactory<>("segundoMes"));
		tcSegundoMes.setText(util.obtenerNombreMes(util.sumarRestarFecha(fechaActual, 1, "MES")));
		tcTercerMes.setCellValueFactory(new PropertyValueFactory<>("tercerMes"));
		tcTercerMes.setText(util.obtenerNombreMes(util.sumarRestarFecha(fechaActual, 2, "MES")));
		tcCuartoMes.setCellValueFactory(new PropertyValueFactory<>("cuartoMes"));
		tcCuartoMes.setText(util.obtenerNombreMes(util.sumarRestarFecha(fechaActual, 3, "MES")));
		tcQuintoMes.setCellValueFactory(new PropertyValueFactory<>("quintoMes"));
		tcQuintoMes.setText(util.obtenerNombreMes(util.sumarRestarFecha(fechaActual, 4, "MES")));
		tcSextoMes.setCellValueFactory(new PropertyValueFactory<>("sextoMes"));
		tcSextoMes.setText(util.obtenerNombreMes(util.sumarRestarFecha(fechaActual, 5, "MES")));
		// Agregar la información a las tablas
		tablaReproductiva.setItems(listaReproductivaObservable);
		tablaProductiva.setItems(listaProductivaObservable);
		tablaProyeccion.setItems(listaProyeccionObservable);
	}

	/**
	 * Rebuilds the chart nodes from scratch. The TChart and Commander are created on the Swing
	 * thread and waited for, so they exist before being placed into the new SwingNodes in
	 * panelGrafico.
	 */
	private void cargarGrafico() {
		// Limpiar el panel del gráfico
		panelGrafico.getChildren().clear();
		swingNodeChart = new SwingNode();
		swingNodeCommander = new SwingNode();
		// Posición vertical del gráfico
		swingNodeChart.setLayoutY(0.1);
		// Inicializar el gráfico TeeChart en el hilo de Swing
		ejecutarEnSwing(() -> {
			mChart = new TChart();
			mChart.setSize(635, 290);
			mChart.getAspect().setView3D(true);
			mChart.getGraphics3D().getAspect().setChart3DPercent(150);
			mChart.getAxes().getLeft().setIncrement(2);
			// Three header lines; the empty third line leaves a blank line under the title.
			mChart.getHeader().setLines(new String[] { "VAMPP BOVINO 4.0", "Promedios de producción ultimos 2 años", "" });
			mChart.getHeader().getFont().setSize(16);
			mChart.getHeader().getFont().setBold(true);
			mChart.getAxes().getBottom().getTitle().setCaption("Mes");
			mChart.getAxes().getLeft().setIncrement(2);
			// Inicializar el Commander de TeeChart
			comander = new Commander();
			comander.setChart(mChart.getChart());
			comander.setEnabled(true);
		});
		// Configurar el swingNodeCommander
		swingNodeCommander.setScaleX(0.8); // Ajusta la escala horizontal
		swingNodeCommander.setScaleY(0.8); // Ajusta la escala vertical
		swingNodeCommander.setLayoutX(0); // Posición horizontal del Commander
		swingNodeCommander.setLayoutY(140); // Posición vertical del Commander
		swingNodeCommander.setTranslateX(-75); // Desplazamiento horizontal del Commander
		swingNodeCommander.setTranslateY(140); // Desplazamiento vertical del Commander
		// Asociar el gráfico y el Commander a sus SwingNode respectivos
		swingNodeChart.setContent(mChart);
		swingNodeCommander.setContent(comander);
		// Agregar los nodos al panel del gráfico
		panelGrafico.getChildren().add(swingNodeChart);
		panelGrafico.getChildren().add(swingNodeCommander);
	}

	/**
	 * Queries present females with the current lot/group filter and adds the first reproductive
	 * row only when there are any; an empty result leaves the count at 0 and calcular stops.
	 */
	private void consultarHembrasPresentes() {
		// Servicio encargado de consultar las hembras presentes de la finca
		hembrasPresentesList = servicioVaca.consultarHembrasPresentes(finca, fechaActual, false, false, false, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, null, null, null, null, "Presentes");
		if (hembrasPresentesList != null && !hembrasPresentesList.isEmpty()) {// Determinar la cantidad de hembras presentes en la finca
			cantidadHembrasPresentes = hembrasPresentesList.size();
			VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Hembras Presentes",
					String.valueOf(cantidadHembrasPresentes), "");
			// Agregarlo a la lista para la Tabla Reproductiva
			reproductivaList.add(nuevoModelo);
		} else {
			cantidadHembrasPresentes = 0;
		}
	}

	/**
	 * Cows are females with at least one lactation; a null lactation is counted neither here nor
	 * as a heifer, so cows plus heifers can be fewer than the present females.
	 */
	private void consultarVacas() {
		// Consultar hembras con numero de lactancia mayor a 0 Vacas
		cantidadVacas = hembrasPresentesList.stream()
				.filter(hp -> hp.lactancia != null && hp.lactancia > 0)
				.count();
		String porcentage = String.format(FORMATO_PORCENTAGE,
				utilGeneralHato.calcularPorcentage(cantidadVacas, cantidadHembrasPresentes), PORCENTAGE);
		VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Vacas",
				String.valueOf(cantidadVacas), porcentage);
		reproductivaList.add(nuevoModelo);
	}

	/**
	 * Heifers are females whose lactation count is exactly 0.
	 */
	private void consultarNovillas() {
		// Consultar hembras con numero de lactancia Igual a 0 Novillas
		cantidadNovillas = hembrasPresentesList.stream()
				.filter(hp -> hp.lactancia != null && hp.lactancia == 0)
				.count();
		String porcentage = String.format(FORMATO_PORCENTAGE,
				utilGeneralHato.calcularPorcentage(cantidadNovillas, cantidadHembrasPresentes), PORCENTAGE);
		VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Novillas",
				String.valueOf(cantidadNovillas), porcentage);
		reproductivaList.add(nuevoModelo);
	}

	/**
	 * Value column shows total(cows/heifers), so 20 pregnant females of which 5 are heifers give
	 * "20(15/5)". The percent column uses the same pattern with the overall, cow and heifer
	 * percentages. Pregnant cows are all pregnant females minus pregnant heifers, so a pregnant
	 * female with a null lactation counts as a cow.
	 */
	private void consultarHembrasPrenadas() {
		String formatoValorPorcentage = "%s(%s/%s)";
		// Total de hembras con dias de gestación mayor a 0
		Long cantidadHembrasPrenadas = hembrasPresentesList.stream().filter(hp -> hp.diasGestacion != null && hp.diasGestacion > 0)
				.count();
		// Total de Novillas preñadas
		Long cantidadNovillasPrenadas = consultarNovillasPrenadas();
		// Obtener el total de Vacas preñadas restando del total de hembras preñadas las Novillas preñadas
		Long cantidadTotalVacasPrenadas = cantidadHembrasPrenadas - cantidadNovillasPrenadas;
		// Agregar  la información de preñadas (Vacas / Novillas)
		String valorTabla = String.format(formatoValorPorcentage, cantidadHembrasPrenadas, cantidadTotalVacasPrenadas,
				cantidadNovillasPrenadas);
		// Calcular porcentage general
		String porcentage = String.format(FORMATO_PORCENTAGE,
				utilGeneralHato.calcularPorcentage(cantidadHembrasPrenadas, cantidadHembrasPresentes), PORCENTAGE);
		Long porcentageVacaPrenadas = utilGeneralHato.calcularPorcentage(cantidadTotalVacasPrenadas, cantidadVacas);
		Long porcentageNovillasPrenadas = utilGeneralHato.calcularPorcentage(cantidadNovillasPrenadas, cantidadNovillas);
		// Rellenar la variable porcentage
		porcentage = String.format(formatoValorPorcentage, porcentage, porcentageVacaPrenadas, porcentageNovillasPrenadas);
		VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Hembras Preñadas (V/N)",
				valorTabla, porcentage);
		reproductivaList.add(nuevoModelo);
	}

	/**
	 * Pregnant heifers: lactation 0 and positive gestation days; a null list gives 0.
	 */
	private Long consultarNovillasPrenadas() {
		if (hembrasPresentesList == null) {
			return 0L;
		}
		return hembrasPresentesList.stream()
				.filter(hp -> hp.lactancia != null && hp.lactancia == 0 && hp.diasGestacion != null && hp.diasGestacion > 0)
				.count();
	}

	/**
	 * Open females have null or zero gestation days; a negative value is counted neither as open
	 * nor as pregnant.
	 */
	private void consultarHembrasVacias() {
		// Total de hembras Vacias
		Long cantidadHembrasVacias = hembrasPresentesList.stream().filter(hp -> hp.diasGestacion == null || hp.diasGestacion == 0)
				.count();
		String porcentage = String.format(FORMATO_PORCENTAGE,
				utilGeneralHato.calcularPorcentage(cantidadHembrasVacias, cantidadHembrasPresentes), PORCENTAGE);
		VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Hembras vacías",
				String.valueOf(cantidadHembrasVacias), porcentage);
		reproductivaList.add(nuevoModelo);
	}

	/**
	 * Adds the days-open value of each present female, then divides the total by the open-cow
	 * count in the context, rounding half up. For example, 1200 days over 9 cows gives 133.3,
	 * shown as 133; a count of zero shows 0.
	 */
	private void consultarDiasAbiertos() {
		// Obtener la cantidad total de dias abiertos
		Integer cantidadDiasAbiertos =
                hembrasPresentesList.stream()
                .mapToInt(hp ->
                        utilGeneralHato
                                .calcularDiasAbiertos(
                                        hp,
                                        fechaActual,
                                        periodoReposoConfiguracion,
                                        edadNovillasConfiguracion,
										contextoCalculo))
                .sum();
		// Obtener el promedio de dias abiertos utilizando los dias calculados anteriormente y la cantidad de hembras consultadas
		cantidadDiasAbiertos = contextoCalculo.getCantidadVacaAbierta() == 0 ? 0 : new BigDecimal(Double.valueOf(cantidadDiasAbiertos) / Double.valueOf(contextoCalculo.getCantidadVacaAbierta())).setScale(0, RoundingMode.HALF_UP).intValue();
		VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Dias abiertos",
				String.valueOf(cantidadDiasAbiertos), "");
		reproductivaList.add(nuevoModelo);
	}

	/**
	 * Days to first service comes straight from servicioVaca, using the current lot/group filter.
	 */
	private void consultarDiasPrimerServicio() {
		// Consultar la cantidad de dias al primer servicio vacas 
		Long cantidadDiasPrimerServicio = servicioVaca.consultarDiasPrimerParto(finca, fechaActual,
				tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote).longValue();
		VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Dias al primer servicio",
				String.valueOf(cantidadDiasPrimerServicio), "");
		reproductivaList.add(nuevoModelo);
	}

	/**
	 * Calving interval from servicioVaca, cut to whole days by intValue.
	 */
	private void consultarIntervaloEntrePartos() {
		// Obtener el Intervalo Entre Partos
		Integer intervaloEntrePartos =
				servicioVaca.consultarIntervaloEntrePartos(finca, fechaActual,
						tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote).intValue();
		VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Intervalo entre partos",
				String.valueOf(intervaloEntrePartos), "");
		reproductivaList.add(nuevoModelo);
	}

	/**
	 * Averages age at first calving over first-lactation females with birth and calving dates and
	 * no fechaAbierta, using 30.4 days per month. Calvings at 730 and 790 days give 760 / 30.4 =
	 * 25.0 months; an empty group shows 0.0.
	 */
	private void consultarEdadPrimerParto() {
		// Consultar la Edad a Primer Parto
		List<HembrasPresentesModelo> hembrasPrimerParto = hembrasPresentesList.stream()
				.filter(hp -> hp.getFechaAbierta()==null && hp.getNacimiento() != null && hp.getFechaParto() != null && hp.getLactancia() != null && hp.getLactancia() == 1)
				.collect(Collectors.toList());
		Long diferenciaDias = hembrasPrimerParto.stream().mapToLong(value -> {
			return util.obtenerDiferenciaDeDiasEntreFechas(value.getNacimiento(), value.getFechaParto());
		}).sum();
		Double diferenciaMeses = !hembrasPrimerParto.isEmpty() ? (((double) diferenciaDias / hembrasPrimerParto.size())
				/ 30.4) : 0;
		// Promedio de meses de edad al primer parto
		Double promedioEdadPrimerParto = new BigDecimal(diferenciaMeses).setScale(1, RoundingMode.HALF_UP).doubleValue();
		VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Edad al primer parto",
				String.valueOf(promedioEdadPrimerParto), "");
		reproductivaList.add(nuevoModelo);
	}

	/**
	 * Only females without fechaAbierta contribute. The sum is divided by the context's
	 * heat-detection count and rounded to one decimal, and a count of zero gives 0.0.
	 */
	private void consultarTasaDeteccionCelo() {
		// Calcular la Tasa de Detección de Celo
		cantidadDeteccionCelos = hembrasPresentesList.stream().filter(hp -> hp.fechaAbierta == null).mapToDouble(hp -> utilGeneralHato
				.calcularTasaDeteccionCelo(hp, periodoReposoConfiguracion, edadNovillasConfiguracion, fechaActual, contextoCalculo)).sum();
		// Calcular el promedio de la Tasa de Detección de Celo por vacas
		cantidadDeteccionCelos = contextoCalculo.getCantidadTasaDeteccionCelo() == 0 ? 0D : new BigDecimal(cantidadDeteccionCelos / contextoCalculo.getCantidadTasaDeteccionCelo())
				.setScale(1, RoundingMode.HALF_UP).doubleValue();
		VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Tasa deteccion de celo",
				String.valueOf(cantidadDeteccionCelos), "");
		reproductivaList.add(nuevoModelo);
	}

	/**
	 * Lactating cows at fechaActual with the current filter; the list size is the table value, and
	 * the list is kept for the projections.
	 */
	private void consultarVacasLactantes() {
		// Consultar Vacas Lactantes
		vacasLactantesList = servicioVaca.consultarLactantes(finca, fechaActual, false, tipoGrupoLoteSeleccionados,
				consultaFiltroGrupoLote, null, EntradaDatos.CONCEPCION_NO_RETORNO);
		VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Vacas Lactantes",
				String.valueOf(vacasLactantesList.size()), "");
		productivaList.add(nuevoModelo);
	}

	/**
	 * Average days in milk from calving to fechaActual, rounded half up. Cows at 10, 20 and 45
	 * days give 75 / 3 = 25; no lactating cows gives 0.
	 */
	private void consultarDiasLactantes() {
		int diasLactantes = 0;
		if (vacasLactantesList != null && !vacasLactantesList.isEmpty()) {
			// Calcular el Total de dias Lactantes
			diasLactantes = new BigDecimal(vacasLactantesList.stream()
					.mapToDouble(vl -> Util.obtenerDiferenciaDeDiasEntreFechas(vl.getFechaParto(), fechaActual)).sum()
					/ vacasLactantesList.size()).setScale(0, RoundingMode.HALF_UP).intValue();
		}
		VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Días lactantes (prom.)",
				String.valueOf(diasLactantes), "");
		productivaList.add(nuevoModelo);
	}

	/**
	 * Only the number of dry cows is used for the table.
	 */
	private void consultarVacasSecas() {
		// Consultar la cantidad de Vacas Secas
		Integer vacasSecas = servicioVaca.consultarSecas(finca, fechaActual, false, tipoGrupoLoteSeleccionados,
				consultaFiltroGrupoLote, null).size();
		VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Vacas secas",
				String.valueOf(vacasSecas), "");
		productivaList.add(nuevoModelo);
	}

	/**
	 * Uses the farm's milk records without a date or lot filter. When there are none, none of its
	 * five rows is added and the productive table is shorter. Kilos per cow is the total divided
	 * by the record count, so 250 kg over 20 records gives 12.5.
	 */
	private void consultarProduccionLecheDia() {
		// Obtener la lista de registros de leche de la finca
		vacasKiloLecheList = servicioVaca.consultarKilosLecheFinca(finca);
		if (vacasKiloLecheList != null && !vacasKiloLecheList.isEmpty()) {
			// Kilos leche por finca dia
			Double kiloFincaDia = vacasKiloLecheList.stream().mapToDouble(hkl -> hkl.getKilos()).sum();
			// Leche por vaca dia
			Double totakKiloVacaDia = new BigDecimal(kiloFincaDia / vacasKiloLecheList.size()).setScale(1, RoundingMode.HALF_UP)
					.doubleValue();
			VistaGeneralHatoParametroModelo modeloKilosVacaDia = utilGeneralHato.crearNuevoModelo("Kilos de leche/vaca/dia",
					String.valueOf(totakKiloVacaDia), "");
			productivaList.add(modeloKilosVacaDia);
			// Kilo vaca mínimo
			LecheModelo kiloVacaMinimo = vacasKiloLecheList.stream().min(Comparator.comparing(LecheModelo::getKilos)).get();
			Double kiloMinimo = new BigDecimal(kiloVacaMinimo.getKilos()).setScale(1, RoundingMode.HALF_UP).doubleValue();
			VistaGeneralHatoParametroModelo modeloKilosMinimo = utilGeneralHato.crearNuevoModelo("Kg/vaca minimo",
					String.valueOf(kiloMinimo), "");
			productivaList.add(modeloKilosMinimo);
			// Kilo vaca máximo
			LecheModelo kiloVacaMaximo = vacasKiloLecheList.stream().max(Comparator.comparing(LecheModelo::getKilos)).get();
			Double kiloMaximo = new BigDecimal(kiloVacaMaximo.getKilos()).setScale(1, RoundingMode.HALF_UP).doubleValue();
			VistaGeneralHatoParametroModelo modeloKilosMaximo = utilGeneralHato.crearNuevoModelo("Kg/vaca maximo",
					String.valueOf(kiloMaximo), "");
			productivaList.add(modeloKilosMaximo);
			// Kilos por finca día
			VistaGeneralHatoParametroModelo modeloKilosFincaDia = utilGeneralHato.crearNuevoModelo("Kilos/finca/dia",
					String.valueOf(kiloFincaDia), "");
			productivaList.add(modeloKilosFincaDia);
			// Total de registros vaca con leche
			Integer totalEntregadosFinca = vacasKiloLecheList.size();
			VistaGeneralHatoParametroModelo modeloTotalRegistros = utilGeneralHato.crearNuevoModelo("Total registros leche",
					String.valueOf(totalEntregadosFinca), "");
			productivaList.add(modeloTotalRegistros);
		}
	}

	/**
	 * Kilos delivered by the farm on fechaActual, shown as returned by the service.
	 */
	private void consultarEntregadoFincaDia() {
		// Consultar la cantidad en kilos entregados por la finca día
		Integer totalEntregadosFinca = servicioVaca.consultarKilosEntregadosFinca(finca, fechaActual);
		VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Kg entregados/finca/dia",
				String.valueOf(totalEntregadosFinca), "");
		productivaList.add(nuevoModelo);
	}

	/**
	 * Called only from onSucceeded, on the FX thread.
	 */
	private void llenarGrafico() {
		initChart();
	}

	/**
	 * Fetal deaths depend on longitudGestacion, so this must run after consultarLongitudGestacion.
	 */
	private void consultarMuerteFetal() {
		muerteFetalList = servicioServicio.consultarMuerteFetal(finca, fechaActual, longitudGestacion);
	}

	/**
	 * Must be set before calcularLactanteSecaPorMes, which uses it as the denominator of the
	 * fetal-death percentage.
	 */
	private void consultarTotalPrenez() {
		totalPrenez = servicioServicio.obtenerTotalPrenez(finca, fechaActual);
	}

	/**
	 * Averages lactating culls per month over whole years of history. For example, 900 days since
	 * the first record gives 900 / 30.4 = 29.6, truncated to 29 months. That is 2 full years, so
	 * the period is 24 months and records older than 2 × 365 + 1 = 731 days are dropped. With five
	 * or more years, the list is not filtered. Less than a year counts as one year.
	 */
	private void consultarDescarteLactantes() {
		// Obtener el promedio de descarte de vacas en lactancia
		descarteMensualPromedioList = servicioVaca.consultarDescarteMensualPromedio(finca, fechaActual,
				tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
		Long descarteLactantes = 0L;
		// get(0) is taken as the start of the cull history. With fewer than five whole years, the
		// field itself is replaced by the trimmed list, so consultarDescarteSeca and
		// calcularLactanteSecaPorMes later work on the same window.
		if (descarteMensualPromedioList != null && !descarteMensualPromedioList.isEmpty()) {
			// Obtener el primer registro
			DescarteMensualPromedioModelo primerRegistro = descarteMensualPromedioList.get(0);
			// Obtener el periodo de meses basado en fecha salida (valor por defecto 5 años)
			long periodoMeses = 60;
			// Age of the oldest record in days, measured up to fechaActual.
			long periodoReal = Util.obtenerDiferenciaDeDiasEntreFechas(primerRegistro.getFechaSalida(), fechaActual);
			periodoMeses = Double.valueOf((double) periodoReal / 30.4).longValue();
			// Obtener los años completos transcurridos
			int anos = Math.max(1, (int) periodoMeses / 12);
			// Calcular periodo en meses en base a los años calculados
			periodoMeses = anos * 12;
			// Calcular fecha en base a días
			Date fechaInicial = Util.sumarDiasAFecha(fechaActual, -((anos * 365) + 1));
			// Solo se realizará filtro en menor a 5 años
			if (anos < 5) {
				// Obtener lista con los registros del periodo real
				descarteMensualPromedioList = descarteMensualPromedioList.stream()
						.filter(dm -> dm.getFechaSalida().after(fechaInicial)).collect(Collectors.toList());
			}
			// Utilizando la lista de descarte promedio se filtra según el parto sea anterior a la fecha de salida y que secado sea mayor a la fecha de salida
			// para calcular correctamente el descarte de las vacas en lactancia
			descarteLactantes = descarteMensualPromedioList.stream()
					.filter(dm -> dm.getFechaSalida() != null && dm.getFechaParto() != null)
					.filter(dm -> dm.getFechaSecadoActual() == null
							|| (dm.getFechaSalida().after(dm.getFechaParto()) && dm.getFechaSalida().before(dm.getFechaSecadoActual())))
					.count();
			// Obtener el promedio mensual de descarte según el periodo calculado
			promedioDescarte = periodoMeses > 0 ? Math.round((descarteLactantes.doubleValue() / periodoMeses)) : 0;
		} else {
			// No cull records gives a monthly average of 0.
			promedioDescarte = 0L;
		}
		// The monthly average is rounded to a whole number, so 30 lactating culls over 24 months
		// (1.25) is shown as 1.
		registrarTexto(txtDescartePromedioLactantes, df.format(promedioDescarte));
	}

	/**
	 * The service average is truncated by intValue before the BigDecimal scaling, so 282.7 becomes
	 * 282. The text field and the difference from the species standard are written only for a
	 * positive result.
	 */
	private void consultarLongitudGestacion() {
		// Consultar el promedio de longitud de gestación
		longitudGestacion = new BigDecimal(servicioVaca.consultarPromedioLongitudGestacion(finca, fechaActual,
				tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote).intValue()).setScale(0, RoundingMode.HALF_UP)
				.intValue();
		if (longitudGestacion > 0) {
			registrarTexto(txtLongitudGestacionPromedio, df.format(longitudGestacion));
			// Calcular la diferencia entre la longitud de gestación promedio y la longitud de gestación predeterminada
			diferenciaLongitudGestacion = longitudGestacion - EntradaDatos.GESTACION_ESTANDAR_ESPECIE;
		}
	}

	/**
	 * Counts culls that left after their current drying date and divides by the months since the
	 * first record, with at least 1 month and no whole-year rounding. For example, 12 dry culls
	 * over 400 days give 13 months and 12 / 13 = 0.92, shown as 1; an empty list shows 0.
	 */
	private void consultarDescarteSeca() {
		Long descarteSecas = 0L;
		Long promedioDescarteSeca = 0L;
		if (descarteMensualPromedioList != null && !descarteMensualPromedioList.isEmpty()) {
			// descarteSecas calculado utilizando la lista de descarte promedio
			descarteSecas = descarteMensualPromedioList.stream()
					.filter(dm -> dm.getFechaSalida() != null && dm.fechaSecadoActual != null)
					.filter(dm -> dm.getFechaSalida().after(dm.fechaSecadoActual)).count();
			// Obtener el primer registro
			DescarteMensualPromedioModelo primerRegistro = descarteMensualPromedioList.get(0);
			// Obtener el periodo de meses basado en fecha salida
			long periodoMeses = 60;
			long periodoReal = Util.obtenerDiferenciaDeDiasEntreFechas(primerRegistro.getFechaSalida(), fechaActual);
			periodoMeses = Math.max(1, Double.valueOf((double) periodoReal / 30.4).longValue());
			promedioDescarteSeca = periodoMeses > 0 ? Math.round((descarteSecas.doubleValue() / periodoMeses)) : 0;
		}
		registrarTexto(txtDescartePromedioSecas, df.format(promedioDescarteSeca));
	}

	/**
	 * Abortion rate as a percentage of total gestations; null or zero gestations give 0. Three
	 * abortions in 60 gestations give 5.0, shown as "5", and the value stays in abortoAnterior for
	 * the monthly projections.
	 */
	private void consultarAborto() {
		// Obtener total aborto secas
		Double cantidadAbortoSeca = servicioVaca.consultarAbortoSecas(finca, fechaActual);
		// Obtener total de gestaciones
		Double cantidadGestaciones = servicioVaca.consultarTotalGestaciones(finca, fechaActual);
		abortoAnterior = cantidadGestaciones != null && cantidadGestaciones > 0
				? (cantidadAbortoSeca / cantidadGestaciones) * 100
				: 0;
		Long porcentageAbortoSecas = new BigDecimal(abortoAnterior).setScale(0, RoundingMode.HALF_UP).longValue();
		registrarTexto(txtPorcentajeAbortoSecas, df1.format(abortoAnterior));
	}

	/**
	 * Projects dry cows for the six target months: each call differs only in the target date,
	 * fechaActual plus 0 to 5 months, and all share the same context.
	 */
	private void calcularProyeccionVacaSeca() {
		totalSecaPrimerMes = utilGeneralHato.consultarProyeccionVacaSeca(vacasLactantesList, finca, fechaActual, fechaActual,
				numeroDiasSeco, diferenciaLongitudGestacion,
				tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, numeroDiaSecoConfiguracion, longitudGestacion, contextoCalculo);
		totalSecaSegundoMes = utilGeneralHato.consultarProyeccionVacaSeca(vacasLactantesList, finca, fechaActual,
				util.sumarRestarFecha(fechaActual, 1, "MES"),
				numeroDiasSeco, diferenciaLongitudGestacion, tipoGrupoLoteSeleccionados,
				consultaFiltroGrupoLote, numeroDiaSecoConfiguracion, longitudGestacion, contextoCalculo);
		totalSecaTercerMes = utilGeneralHato.consultarProyeccionVacaSeca(vacasLactantesList, finca, fechaActual,
				util.sumarRestarFecha(fechaActual, 2, "MES"),
				numeroDiasSeco, diferenciaLongitudGestacion, tipoGrupoLoteSeleccionados,
				consultaFiltroGrupoLote, numeroDiaSecoConfiguracion, longitudGestacion, contextoCalculo);
		totalSecaCuartoMes = utilGeneralHato.consultarProyeccionVacaSeca(vacasLactantesList, finca, fechaActual,
				util.sumarRestarFecha(fechaActual, 3, "MES"),
				numeroDiasSeco, diferenciaLongitudGestacion, tipoGrupoLoteSeleccionados,
				consultaFiltroGrupoLote, numeroDiaSecoConfiguracion, longitudGestacion, contextoCalculo);
		totalSecaQuintoMes = utilGeneralHato.consultarProyeccionVacaSeca(vacasLactantesList, finca, fechaActual,
				util.sumarRestarFecha(fechaActual, 4, "MES"),
				numeroDiasSeco, diferenciaLongitudGestacion, tipoGrupoLoteSeleccionados,
				consultaFiltroGrupoLote, numeroDiaSecoConfiguracion, longitudGestacion, contextoCalculo);
		totalSecaSextoMes = utilGeneralHato.consultarProyeccionVacaSeca(vacasLactantesList, finca, fechaActual,
				util.sumarRestarFecha(fechaActual, 5, "MES"),
				numeroDiasSeco, diferenciaLongitudGestacion, tipoGrupoLoteSeleccionados,
				consultaFiltroGrupoLote, numeroDiaSecoConfiguracion, longitudGestacion, contextoCalculo);
	}

	/**
	 * Dry lists are computed first because each lactating total needs that month's dry count. The
	 * lactating cull total is reset so this series starts from zero, and only the first month is
	 * prorated by its remaining days.
	 */
	private void consultarProyeccionVacaLactante() {
		long start = System.currentTimeMillis();
		calcularProyeccionVacaSeca();
		descarteLactanteAnterior = 0D;
		descarteSecaAnterior = 0D;
		// Proyección vacas lactantes
		lactantePrimerMes = utilGeneralHato.consultarProyeccionVacaLactante(vacasLactantesList, finca, fechaActual,
				fechaActual, numeroDiasSeco,
				diferenciaLongitudGestacion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, numeroDiaSecoConfiguracion,
				longitudGestacion, contextoCalculo);
		lactanteSegundoMes = utilGeneralHato.consultarProyeccionVacaLactante(vacasLactantesList, finca, fechaActual,
				util.sumarRestarFecha(fechaActual, 1, "MES"), numeroDiasSeco,
				diferenciaLongitudGestacion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, numeroDiaSecoConfiguracion,
				longitudGestacion, contextoCalculo);
		lactanteTercerMes = utilGeneralHato.consultarProyeccionVacaLactante(vacasLactantesList, finca, fechaActual,
				util.sumarRestarFecha(fechaActual, 2, "MES"), numeroDiasSeco,
				diferenciaLongitudGestacion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, numeroDiaSecoConfiguracion,
				longitudGestacion, contextoCalculo);
		lactanteCuartoMes = utilGeneralHato.consultarProyeccionVacaLactante(vacasLactantesList, finca, fechaActual,
				util.sumarRestarFecha(fechaActual, 3, "MES"), numeroDiasSeco,
				diferenciaLongitudGestacion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, numeroDiaSecoConfiguracion,
				longitudGestacion, contextoCalculo);
		lactanteQuintoMes = utilGeneralHato.consultarProyeccionVacaLactante(vacasLactantesList, finca, fechaActual,
				util.sumarRestarFecha(fechaActual, 4, "MES"), numeroDiasSeco,
				diferenciaLongitudGestacion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, numeroDiaSecoConfiguracion,
				longitudGestacion, contextoCalculo);
		lactanteSextoMes = utilGeneralHato.consultarProyeccionVacaLactante(vacasLactantesList, finca, fechaActual,
				util.sumarRestarFecha(fechaActual, 5, "MES"), numeroDiasSeco,
				diferenciaLongitudGestacion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, numeroDiaSecoConfiguracion,
				longitudGestacion, contextoCalculo);
		// Agregado la información a las listas para llenar las tablas de proyección y productiva
		totalLactantePrimerMes = calcularLactanteSecaPorMes(lactantePrimerMes, fechaActual, true, true, totalSecaPrimerMes.size());
		totalLactanteSegundoMes = calcularLactanteSecaPorMes(lactanteSegundoMes, util.sumarRestarFecha(fechaActual, 1, "MES"), false, true,
				totalSecaSegundoMes.size());
		totalLactanteTercerMes = calcularLactanteSecaPorMes(lactanteTercerMes, util.sumarRestarFecha(fechaActual, 2, "MES"), false, true,
				totalSecaTercerMes.size());
		totalLactanteCuartoMes = calcularLactanteSecaPorMes(lactanteCuartoMes, util.sumarRestarFecha(fechaActual, 3, "MES"), false, true,
				totalSecaCuartoMes.size());
		totalLactanteQuintoMes = calcularLactanteSecaPorMes(lactanteQuintoMes, util.sumarRestarFecha(fechaActual, 4, "MES"), false, true,
				totalSecaQuintoMes.size());
		totalLactanteSextoMes = calcularLactanteSecaPorMes(lactanteSextoMes, util.sumarRestarFecha(fechaActual, 5, "MES"), false, true,
				totalSecaSextoMes.size());
		// Row values are the six rounded totals, and the same totals become the denominators for
		// the rows that follow.
		VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("VACAS LACTANTES", "", "",
				totalLactantePrimerMes,
				totalLactanteSegundoMes, totalLactanteTercerMes, totalLactanteCuartoMes, totalLactanteQuintoMes, totalLactanteSextoMes);
		proyeccionList.add(nuevoModelo);
		long elapsedTime = System.currentTimeMillis() - start;
		System.out.println("ProyeccionVacaLactante(): " + (float) elapsedTime / 1000);
	}

	/**
	 * Turns one month's projected list into a head count. Lactating: list size plus expected
	 * abortions and fetal deaths, minus the running lactating cull total. Dry: list size minus
	 * those two, minus the running dry cull total. The result is floored at 0 and rounded half up.
	 * Each call adds to both running cull fields, whichever series it belongs to.
	 */
	public Integer calcularLactanteSecaPorMes(List<HembrasLactantesModelo> lactanteList, Date fechaMes, boolean primerMes, boolean isLactante,
											  Integer totalVacaSeca) {
		Double resultado = 0D, abortoAnteriorPromedio = 0D, muerteFetalAnterior = 0D, porcentageMuerte = 0D;
		// Month and year of the target date; matching below is by calendar month, so records from
		// every year of that month count.
		int mesActual = toLocalDate(fechaMes).getMonthValue();
		int anoActual = toLocalDate(fechaMes).getYear();
		Date ultimoDia = util.obtenerUltimoDiaMes(fechaMes);
		Integer ultimoNumeroDiaMes = util.obtenerUltimoNumeroDiaMes(fechaMes);
		Long muertePorMes = 0L;
		Long descarteLactantes = 0L, descarteSecas = 0L;
		int numeroAño = 0;
		// Fetal deaths are counted by month only, ignoring the year.
		if (muerteFetalList != null) {
			muertePorMes = muerteFetalList.stream().filter(f -> toLocalDate(f.getFechaMuerteFetal()).getMonthValue() == mesActual)
					.count();
		}
		// numeroAño is the target year minus the year of the oldest exit date, so a history
		// starting three years earlier gives 3; with no exit date it equals the target year.
		// calcularDatoPorMes uses it to turn the month's cull count into a per-month value.
		if (descarteMensualPromedioList != null) {
			numeroAño = anoActual
					- descarteMensualPromedioList.stream()
							.map(dm -> dm.getFechaSalida())
							.filter(Objects::nonNull)
							.min(Date::compareTo)
							.map(d -> Instant.ofEpochMilli(d.getTime()).atZone(ZoneId.systemDefault()).getYear())
							.orElse(0);
			// Obtener los registros de descarte del mes
			List<DescarteMensualPromedioModelo> listaMes = descarteMensualPromedioList.stream()
					.filter(dm -> {
						LocalDate salida = toLocalDate(dm.getFechaSalida());
						return salida != null && salida.getMonthValue() == mesActual;
					})
					.collect(Collectors.toList());
			// Obtener descarte vacas lactantes
			descarteLactantes = descarteMensualPromedioList.stream()
					.filter(dm -> dm.getFechaSalida() != null && dm.getFechaParto() != null)
					.filter(dm -> dm.getFechaSecadoActual() == null
							|| (dm.getFechaSalida().after(dm.getFechaParto()) && dm.getFechaSalida().before(dm.getFechaSecadoActual())))
					.filter(dm -> {
						LocalDate salida = toLocalDate(dm.getFechaSalida());
						return salida != null && salida.getMonthValue() == mesActual;
					})
					.count();
			// Obtener descarte vacas secas
			descarteSecas = descarteMensualPromedioList.stream()
					.filter(dm -> dm.getFechaSalida() != null && dm.getFechaSecadoActual() != null)
					.filter(dm -> dm.getFechaSalida().after(dm.getFechaSecadoActual()))
					.filter(dm -> {
						LocalDate salida = toLocalDate(dm.getFechaSalida());
						return salida != null && salida.getMonthValue() == mesActual;
					})
					.count();
		}
		// Fetal-death percentage for the month, one decimal: 2 deaths against 80 pregnancies give
		// 2.5.
		if (totalPrenez != null && totalPrenez > 0) {
			porcentageMuerte = new BigDecimal((muertePorMes / (double) totalPrenez) * 100)
					.setScale(1, RoundingMode.HALF_UP).doubleValue();
		}
		// Calcular el porcentaje de muerte fetal basado en la lista de vacas seca por mes
		porcentageMuerte = (porcentageMuerte * Double.valueOf(totalVacaSeca)) / 100;
		// Only the remaining part of the first month counts. In a 30-day month with 10 days left,
		// 1.0 expected death becomes 1.0 / 30 × 10 = 0.33, and culls and abortions are prorated
		// the same way.
		if (primerMes) {
			// Obtener la diferencia de dias entre la fecha base y el último día del mes
			Double numeroMes = (double) ultimoNumeroDiaMes;
			Long diasRestantes = Util.obtenerDiferenciaDeDiasEntreFechas(fechaMes, ultimoDia);
			// Obtener los dias correspondientes al porcentage de muerte según los dias restantes del mes
			muerteFetalAnterior = porcentageMuerte / numeroMes * diasRestantes;
			// Obtener los dias correspondientes al descarte de lactantes según los dias restantes del mes
			descarteLactanteAnterior += (utilGeneralHato.calcularDatoPorMes(Double.valueOf(descarteLactantes), numeroAño) / numeroMes) * diasRestantes;
			// Calcular el porcentage de Aborto anterior al mes
			abortoAnteriorPromedio = (((abortoAnterior * Double.valueOf(totalVacaSeca)) / 100) / numeroMes) * diasRestantes;
			// Obtener los dias correspondientes al descarte de seca según los dias restantes del mes
			descarteSecaAnterior += (utilGeneralHato.calcularDatoPorMes(Double.valueOf(descarteSecas), numeroAño) / numeroMes) * diasRestantes;
		} else {
			// Obtener todo el porcentage de muerte anterior ya que no se esta proyectando
			muerteFetalAnterior = porcentageMuerte;
			// Obtener todo el porcentage de descarte anterior ya que no se esta proyectando
			descarteLactanteAnterior += utilGeneralHato.calcularDatoPorMes(Double.valueOf(descarteLactantes), numeroAño);
			descarteSecaAnterior += utilGeneralHato.calcularDatoPorMes(Double.valueOf(descarteSecas), numeroAño);
			// Obtener el porcentaje de aborto calculado según la cantidad de vacas secas del mes
			abortoAnteriorPromedio = (abortoAnterior * Double.valueOf(totalVacaSeca)) / 100;
		}
		// Example for the lactating series: 100 cows + 2.0 abortions + 1.0 fetal death − 4.5
		// cumulative culls = 98.5, rounded half up to 99.
		if (isLactante) {
			resultado = (lactanteList.size() + abortoAnteriorPromedio + muerteFetalAnterior) - descarteLactanteAnterior;
		} else {
			resultado = (lactanteList.size() - abortoAnteriorPromedio - muerteFetalAnterior) - descarteSecaAnterior;
		}
		if (resultado < 0)
			resultado = 0D;
		return new BigDecimal(resultado).setScale(0, RoundingMode.HALF_UP).intValue();
	}

	/**
	 * Adds up projected days in milk for each month and divides by that month's projected
	 * lactating total, so it needs the totals from consultarProyeccionVacaLactante.
	 */
	private void consultarProyeccionDiasLactante() {
		long start = System.currentTimeMillis();
		// Consultar Días lactante
		// Primer Mes
		Double primerMesDiaLactante = utilGeneralHato.calcularProyeccionDiaLactante(vacasLactantesList, finca,
				fechaActual,
				fechaActual, numeroDiasSeco, numeroDiaSecoConfiguracion,
				tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, fechaApartirDia, longitudGestacion, contextoCalculo);
		// Segundo Mes
		Double segundoMesDiaLactante = utilGeneralHato.calcularProyeccionDiaLactante(vacasLactantesList, finca,
				fechaActual, util.sumarRestarFecha(fechaActual, 1, "MES"), numeroDiasSeco,
				numeroDiaSecoConfiguracion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote,
				fechaApartirDia, longitudGestacion, contextoCalculo);
		// Tercer Mes
		Double tercerMesDiaLactante = utilGeneralHato.calcularProyeccionDiaLactante(vacasLactantesList, finca,
				fechaActual, util.sumarRestarFecha(fechaActual, 2, "MES"), numeroDiasSeco,
				numeroDiaSecoConfiguracion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote,
				fechaApartirDia, longitudGestacion, contextoCalculo);
		// Cuarto Mes
		Double cuartoMesDiaLactante = utilGeneralHato.calcularProyeccionDiaLactante(vacasLactantesList, finca,
				fechaActual, util.sumarRestarFecha(fechaActual, 3, "MES"), numeroDiasSeco,
				numeroDiaSecoConfiguracion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote,
				fechaApartirDia, longitudGestacion, contextoCalculo);
		// Quinto Mes
		Double quintoMesDiaLactante = utilGeneralHato.calcularProyeccionDiaLactante(vacasLactantesList, finca,
				fechaActual, util.sumarRestarFecha(fechaActual, 4, "MES"), numeroDiasSeco,
				numeroDiaSecoConfiguracion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote,
				fechaApartirDia, longitudGestacion, contextoCalculo);
		// Sexto Mes
		Double sextoMesDiaLactante = utilGeneralHato.calcularProyeccionDiaLactante(vacasLactantesList, finca,
				fechaActual, util.sumarRestarFecha(fechaActual, 5, "MES"), numeroDiasSeco,
				numeroDiaSecoConfiguracion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote,
				fechaApartirDia, longitudGestacion, contextoCalculo);
		Integer primerMes = utilGeneralHato.calcularPromedioDiaLactante(primerMesDiaLactante, totalLactantePrimerMes);
		Integer segundoMes = utilGeneralHato.calcularPromedioDiaLactante(segundoMesDiaLactante,
				totalLactanteSegundoMes);
		Integer tercerMes = utilGeneralHato.calcularPromedioDiaLactante(tercerMesDiaLactante, totalLactanteTercerMes);
		Integer cuartoMes = utilGeneralHato.calcularPromedioDiaLactante(cuartoMesDiaLactante, totalLactanteCuartoMes);
		Integer quintoMes = utilGeneralHato.calcularPromedioDiaLactante(quintoMesDiaLactante, totalLactanteQuintoMes);
		Integer sextoMes = utilGeneralHato.calcularPromedioDiaLactante(sextoMesDiaLactante, totalLactanteSextoMes);
		VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Dias LACTANTES", "", "", primerMes,
				segundoMes, tercerMes, cuartoMes, quintoMes, sextoMes);
		proyeccionList.add(nuevoModelo);
		long elapsedTime = System.currentTimeMillis() - start;
		System.out.println("ProyeccionDiaLactante(): " + (float) elapsedTime / 1000);
	}

	/**
	 * Resets only the dry cull total and passes each month's dry list as both the list and its
	 * size. This series therefore subtracts dry culls, abortions and fetal deaths from the dry
	 * count.
	 */
	private void consultarProyeccionVacaSeca() {
		long start = System.currentTimeMillis();
		// Calcular el porcentage de descarte de vacas seca
		descarteSecaAnterior = 0D;
		// Primer Mes
		Integer primerMes = calcularLactanteSecaPorMes(totalSecaPrimerMes, fechaActual, true, false,
				totalSecaPrimerMes.size());
		// Segundo Mes
		Integer segundoMes = calcularLactanteSecaPorMes(totalSecaSegundoMes, util.sumarRestarFecha(fechaActual, 1, "MES"),
				false, false, totalSecaSegundoMes.size());
		// Tercer Mes
		Integer tercerMes = calcularLactanteSecaPorMes(totalSecaTercerMes, util.sumarRestarFecha(fechaActual, 2, "MES"), false,
				false, totalSecaTercerMes.size());
		// Cuarto Mes
		Integer cuartoMes = calcularLactanteSecaPorMes(totalSecaCuartoMes, util.sumarRestarFecha(fechaActual, 3, "MES"),
				false,
				false, totalSecaCuartoMes.size());
		// Quinto Mes
		Integer quintoMes = calcularLactanteSecaPorMes(totalSecaQuintoMes, util.sumarRestarFecha(fechaActual, 4, "MES"),
				false,
				false, totalSecaQuintoMes.size());
		// Sexto Mes
		Integer sextoMes = calcularLactanteSecaPorMes(totalSecaSextoMes, util.sumarRestarFecha(fechaActual, 5, "MES"),
				false,
				false, totalSecaSextoMes.size());
		VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Vacas Secas", "", "", primerMes,
				segundoMes, tercerMes, cuartoMes, quintoMes, sextoMes);
		proyeccionList.add(nuevoModelo);
		long elapsedTime = System.currentTimeMillis() - start;
		System.out.println("ProyeccionVacaSeca(): " + (float) elapsedTime / 1000);
	}

	/**
	 * Adds up expected kilos for each month's projected lactating cows and divides by the
	 * projected lactating total, to one decimal. For example, 1250.0 kg over 100 cows gives 12.5,
	 * and a total of 0 gives 0.0. The unrounded sums then become the farm row.
	 */
	private void consultarProyeccionKgVacaDiaPorLactancia() {
		long start = System.currentTimeMillis();
		// Consultar Proyección de Kg Vaca día por lactancia
		Double kgPrimerMes = consultarPromedioKgVacaDia(0, lactantePrimerMes);
		Double kgSegundoMes = consultarPromedioKgVacaDia(1, lactanteSegundoMes);
		Double kgTercerMes = consultarPromedioKgVacaDia(2, lactanteTercerMes);
		Double kgCuartoMes = consultarPromedioKgVacaDia(3, lactanteCuartoMes);
		Double kgQuintoMes = consultarPromedioKgVacaDia(4, lactanteQuintoMes);
		Double kgSextoMes = consultarPromedioKgVacaDia(5, lactanteSextoMes);
		// Calcular Kg/Vaca/Día por mes para la tabla Proyección
		Double kgDiaPrimerMes = new BigDecimal(
				totalLactantePrimerMes == 0 ? 0 : kgPrimerMes / totalLactantePrimerMes)
				.setScale(1, RoundingMode.HALF_UP).doubleValue();
		Double kgDiaSegundoMes = new BigDecimal(
				totalLactanteSegundoMes == 0 ? 0 : kgSegundoMes / totalLactanteSegundoMes)
				.setScale(1, RoundingMode.HALF_UP).doubleValue();
		Double kgDiaTercerMes = new BigDecimal(
				totalLactanteTercerMes == 0 ? 0 : kgTercerMes / totalLactanteTercerMes).setScale(1, RoundingMode.HALF_UP)
				.doubleValue();
		Double kgDiaCuartoMes = new BigDecimal(
				totalLactanteCuartoMes == 0 ? 0 : kgCuartoMes / totalLactanteCuartoMes).setScale(1, RoundingMode.HALF_UP)
				.doubleValue();
		Double kgDiaQuintoMes = new BigDecimal(
				totalLactanteQuintoMes == 0 ? 0 : kgQuintoMes / totalLactanteQuintoMes).setScale(1, RoundingMode.HALF_UP)
				.doubleValue();
		Double kgDiaSextoMes = new BigDecimal(
				totalLactanteSextoMes == 0 ? 0 : kgSextoMes / totalLactanteSextoMes).setScale(1, RoundingMode.HALF_UP)
				.doubleValue();
		VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Kg/vaca/dia", "", "", kgDiaPrimerMes,
				kgDiaSegundoMes, kgDiaTercerMes, kgDiaCuartoMes, kgDiaQuintoMes, kgDiaSextoMes);
		proyeccionList.add(nuevoModelo);
		// Consultar Proyección de Kg Finca por día
		consultarProyeccionKgFincaDia(kgPrimerMes, kgSegundoMes, kgTercerMes, kgCuartoMes, kgQuintoMes, kgSextoMes);
		long elapsedTime = System.currentTimeMillis() - start;
		System.out.println("ProyeccionKgVacaDiaPorLactancia(): " + (float) elapsedTime / 1000);
	}

	/**
	 * Adds up one expected daily yield per cow for the month at offset mes. Each cow is placed by
	 * parity and by days in milk at the end of that month, and its yield is looked up in the table
	 * returned for that month. The caller divides the sum by the number of cows.
	 */
	private Double consultarPromedioKgVacaDia(Integer mes, List<HembrasLactantesModelo> hembrasLactantesModeloList) {
		// Obtener el promedio de kgs leche vaca/día
		Double resultado = 0D;
		// Obtener el ultimo día del mes
		Date fechaUltimoDia = util.obtenerUltimoDiaMes(util.sumarRestarFecha(fechaActual, mes, "MES"));
		// Obtener mes a partir de la fecha
		Integer mesActual = toLocalDate(fechaUltimoDia).getMonthValue();
		List<GrupoFaseLactanciaModelo> consultaKgVacaDiaList = utilGeneralHato.consultarProyeccionKgVacaDiaPorLactancia(finca,
				mesActual, fechaActual);
		// Índice por (raza, grupoLactancia, faseLactancia)
		Map<List<Object>, GrupoFaseLactanciaModelo> indice = new HashMap<>();
		for (GrupoFaseLactanciaModelo dato : consultaKgVacaDiaList) {
			indice.putIfAbsent(Arrays.asList(dato.getRaza(), dato.getGrupoLactancia(), dato.getFaseLactancia()), dato);
		}
		for (HembrasLactantesModelo hembrasLactantesModelo : hembrasLactantesModeloList) {
			// Determinar el grupo de lactancia
			AtomicInteger grupoLactante = new AtomicInteger(0);
			// Determinar la fase de lactancia
			AtomicInteger faseLactancia = new AtomicInteger(0);
			Integer grupoDias = 0;
			// Obtener el número de parto actual
			Integer numeroParto = hembrasLactantesModelo.getNumeroPartos();
			// Validar si la hembra presenta fecha parto esperado
			Date fechaPartoEsperado = hembrasLactantesModelo.getFechaPartoEsperado();
			// Determinar si la fecha esta dentro del rango para la proyección
			if (fechaPartoEsperado != null && fechaPartoEsperado.compareTo(fechaUltimoDia) <= 0) {
				// Obtener la diferencia de dias entre la primera fecha (fecha parto esperado) y la segunda fecha (fecha actual o fecha secado)
				if (fechaPartoEsperado.compareTo(fechaActual) <= 0
						&& null != hembrasLactantesModelo.getFechaSecado()) {
					// Sumar un dia a la fecha actual por que ya paso al mes a proyectar
					Date nuevaFecha = Util.sumarDiasAFecha(fechaActual, 1);
					// Obtener los dias totales en lactancia desde la nueva fecha y el último día del mes
					grupoDias = (int) Util.obtenerDiferenciaDeDiasEntreFechas(nuevaFecha, fechaUltimoDia);
				} else {
					// Obtener los dias totales en lactancia desde la fecha parto esperado y el último día del mes a proyectar
					grupoDias = (int) Util.obtenerDiferenciaDeDiasEntreFechas(fechaPartoEsperado, fechaUltimoDia);
				}
				// El número de parto se incrementa para proyectar de parto esperado
				numeroParto = hembrasLactantesModelo.getNumeroPartos() + 1;
			} else if (hembrasLactantesModelo.getFechaParto() != null) {
				// Obtener los dias totales en lactancia desde la fecha parto y el último día del mes a proyectar
				grupoDias = (int) Util.obtenerDiferenciaDeDiasEntreFechas(hembrasLactantesModelo.getFechaParto(),
						fechaUltimoDia);
			}
			// Cows below fechaApartirDia days in milk add nothing. Third parity falls in group 2,
			// and 120 days falls in phase 3.
			if (grupoDias != null && grupoDias >= fechaApartirDia) {
				// Determinar el grupo de lactancía según sea el número partos registrado
				// para la hembra
				switch (numeroParto) {
				case 1:
					// Primera lactación
					grupoLactante.set(1);
					break;
				case 2:
				case 3:
					// Segunda y 3 lactancias
					grupoLactante.set(2);
					break;
				case 4:
				case 5:
					// 4 y 5 lactancias
					grupoLactante.set(3);
					break;
				default:
					// Más de 5 lactancias
					grupoLactante.set(4);
					break;
				}
				// Determinar la fase lactancia según la cantidad de dias en lactancia que la hembra
				// tiene
				if (grupoDias < 51)
					faseLactancia.set(1);
				else if (grupoDias < 101)
					faseLactancia.set(2);
				else if (grupoDias < 201)
					faseLactancia.set(3);
				else
					faseLactancia.set(4);
				// Lookup falls back from exact group and phase, to the breed cross with any phase,
				// to the breed cross alone, to "Toda Raza". The wildcard rows are stored with
				// -1.0, and no match adds 0.
				String cruceRaza = vacaUtil.obtenerCruceRaza(hembrasLactantesModelo.getRaza());
				Optional<GrupoFaseLactanciaModelo> promedioKilos = Optional
						.ofNullable(indice.get(Arrays.asList(cruceRaza, (double) grupoLactante.get(), (double) faseLactancia.get())));
				if (promedioKilos.isEmpty())
					promedioKilos = Optional.ofNullable(indice.get(Arrays.asList(cruceRaza, (double) grupoLactante.get(), -1.0)));
				if (promedioKilos.isEmpty())
					promedioKilos = Optional.ofNullable(indice.get(Arrays.asList(cruceRaza, -1.0, -1.0)));
				if (promedioKilos.isEmpty())
					promedioKilos = Optional.ofNullable(indice.get(Arrays.asList("Toda Raza", -1.0, -1.0)));
				// Obtener el promedio de kilos obtenido de la consulta o en su defecto colocar
				// un 0
				Double promedioKilo = promedioKilos.isPresent()
						? new BigDecimal(promedioKilos.get().getKilos()).setScale(1, RoundingMode.HALF_UP).doubleValue()
						: 0;
				// Sumar el promedio calculado para la proyección
				resultado += promedioKilo;
			}
		}
		return new BigDecimal(resultado).setScale(1, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * Farm kilos per day are the month sums rounded to whole kilos, so 1249.6 becomes 1250.
	 */
	private void consultarProyeccionKgFincaDia(Double primerMes, Double segundoMes, Double tercerMes, Double cuartoMes,
			Double quintoMes, Double sextoMes) {
		long start = System.currentTimeMillis();
		Integer kmPrimerMes = new BigDecimal(primerMes).setScale(0, RoundingMode.HALF_UP).intValue();
		Integer kmSegundoMes = new BigDecimal(segundoMes).setScale(0, RoundingMode.HALF_UP).intValue();
		Integer kmTercerMes = new BigDecimal(tercerMes).setScale(0, RoundingMode.HALF_UP).intValue();
		Integer kmCuartoMes = new BigDecimal(cuartoMes).setScale(0, RoundingMode.HALF_UP).intValue();
		Integer kmQuintoMes = new BigDecimal(quintoMes).setScale(0, RoundingMode.HALF_UP).intValue();
		Integer kmSextoMes = new BigDecimal(sextoMes).setScale(0, RoundingMode.HALF_UP).intValue();
		VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Kg/finca/dia", "", "", kmPrimerMes,
				kmSegundoMes, kmTercerMes, kmCuartoMes, kmQuintoMes, kmSextoMes);
		proyeccionList.add(nuevoModelo);
		long elapsedTime = System.currentTimeMillis() - start;
		System.out.println("ProyeccionKgFincaDia(): " + (float) elapsedTime / 1000);
	}

	/**
	 * Projects the calving interval over present females for each target month, with
	 * longitudGestacion passed in two parameter positions.
	 */
	private void consultarProyeccionIntervaloEntrePartos() {
		long start = System.currentTimeMillis();
		// Consultar Int. Entre Partos
		Long primerMes = utilGeneralHato.calcularProyeccionIntervaloEntrePartos(hembrasPresentesList, finca, fechaActual, fechaActual,
				longitudGestacion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, longitudGestacion, contextoCalculo);
		Long segundoMes = utilGeneralHato.calcularProyeccionIntervaloEntrePartos(hembrasPresentesList, finca, fechaActual,
				util.sumarRestarFecha(fechaActual, 1, "MES"), longitudGestacion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote,
				longitudGestacion, contextoCalculo);
		Long tercerMes = utilGeneralHato.calcularProyeccionIntervaloEntrePartos(hembrasPresentesList, finca, fechaActual,
				util.sumarRestarFecha(fechaActual, 2, "MES"), longitudGestacion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote,
				longitudGestacion, contextoCalculo);
		Long cuartoMes = utilGeneralHato.calcularProyeccionIntervaloEntrePartos(hembrasPresentesList, finca, fechaActual,
				util.sumarRestarFecha(fechaActual, 3, "MES"), longitudGestacion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote,
				longitudGestacion, contextoCalculo);
		Long quintoMes = utilGeneralHato.calcularProyeccionIntervaloEntrePartos(hembrasPresentesList, finca, fechaActual,
				util.sumarRestarFecha(fechaActual, 4, "MES"), longitudGestacion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote,
				longitudGestacion, contextoCalculo);
		Long sextoMes = utilGeneralHato.calcularProyeccionIntervaloEntrePartos(hembrasPresentesList, finca, fechaActual,
				util.sumarRestarFecha(fechaActual, 5, "MES"), longitudGestacion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote,
				longitudGestacion, contextoCalculo);
		VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Int. Entre Partos", "", "", primerMes,
				segundoMes, tercerMes, cuartoMes, quintoMes, sextoMes);
		proyeccionList.add(nuevoModelo);
		long elapsedTime = System.currentTimeMillis() - start;
		System.out.println("ProyeccionIntervaloEntrePartos(): " + (float) elapsedTime / 1000);
	}

	/**
	 * Projected age at first calving; the third argument is the month offset from fechaActual.
	 */
	private void consultarProyeccionEdadPrimerParto() {
		long start = System.currentTimeMillis();
		// Consultar proyección Edad al Primer Parto
		// Primer Mes
		Double primerMes = utilGeneralHato.calcularProyeccionEdadPrimerParto(hembrasPresentesList, fechaActual, 0,
				longitudGestacion);
		// Segundo Mes
		Double segundoMes = utilGeneralHato.calcularProyeccionEdadPrimerParto(hembrasPresentesList, fechaActual, 1,
				longitudGestacion);
		// Tercer Mes
		Double tercerMes = utilGeneralHato.calcularProyeccionEdadPrimerParto(hembrasPresentesList, fechaActual, 2,
				longitudGestacion);
		// Cuarto Mes
		Double cuartoMes = utilGeneralHato.calcularProyeccionEdadPrimerParto(hembrasPresentesList, fechaActual, 3,
				longitudGestacion);
		// Quinto Mes
		Double quintoMes = utilGeneralHato.calcularProyeccionEdadPrimerParto(hembrasPresentesList, fechaActual, 4,
				longitudGestacion);
		// Sexto Mes
		Double sextoMes = utilGeneralHato.calcularProyeccionEdadPrimerParto(hembrasPresentesList, fechaActual, 5,
				longitudGestacion);
		VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Edad al primer parto", "", "", primerMes,
				segundoMes, tercerMes, cuartoMes, quintoMes, sextoMes);
		proyeccionList.add(nuevoModelo);
		long elapsedTime = System.currentTimeMillis() - start;
		System.out.println("ProyeccionEdadPrimerParto(): " + (float) elapsedTime / 1000);
	}

	/**
	 * Projected calving interval for cows expected to calve; a zero month is shown as a single
	 * space so the cell looks blank.
	 */
	private void consultarProyeccionIEPParen() {
		long start = System.currentTimeMillis();
		// Consultar la proyección de IEP
		// Primer Mes
		Integer primerMes = utilGeneralHato.calcularProyeccionIEP(hembrasPresentesList, fechaActual, 0, longitudGestacion, contextoCalculo);
		// Segundo Mes
		Integer segundoMes = utilGeneralHato.calcularProyeccionIEP(hembrasPresentesList, fechaActual, 1, longitudGestacion, contextoCalculo);
		// Tercer Mes
		Integer tercerMes = utilGeneralHato.calcularProyeccionIEP(hembrasPresentesList, fechaActual, 2, longitudGestacion, contextoCalculo);
		// Cuarto Mes
		Integer cuartoMes = utilGeneralHato.calcularProyeccionIEP(hembrasPresentesList, fechaActual, 3, longitudGestacion, contextoCalculo);
		// Quinto Mes
		Integer quintoMes = utilGeneralHato.calcularProyeccionIEP(hembrasPresentesList, fechaActual, 4, longitudGestacion, contextoCalculo);
		// Sexto Mes
		Integer sextoMes = utilGeneralHato.calcularProyeccionIEP(hembrasPresentesList, fechaActual, 5, longitudGestacion, contextoCalculo);
		String mesPrimero = null, mesSegundo = null, mesTercero = null, mesCuarto = null, mesQuinto = null, mesSexto = null;
		mesPrimero = primerMes == 0 ? " " : String.valueOf(primerMes);
		mesSegundo = segundoMes == 0 ? " " : String.valueOf(segundoMes);
		mesTercero = tercerMes == 0 ? " " : String.valueOf(tercerMes);
		mesCuarto = cuartoMes == 0 ? " " : String.valueOf(cuartoMes);
		mesQuinto = quintoMes == 0 ? " " : String.valueOf(quintoMes);
		mesSexto = sextoMes == 0 ? " " : String.valueOf(sextoMes);
		VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("IEP (paren)", "", "", mesPrimero,
				mesSegundo, mesTercero, mesCuarto, mesQuinto, mesSexto);
		proyeccionList.add(nuevoModelo);
		long elapsedTime = System.currentTimeMillis() - start;
		System.out.println("ProyeccionIEPParen(): " + (float) elapsedTime / 1000);
	}

	/**
	 * Same blank-for-zero rule as the IEP row; each Double is unboxed for the comparison with 0.
	 */
	private void consultarProyeccionEPPParen() {
		long start = System.currentTimeMillis();
		// Consultar proyección EPP
		// Primer Mes
		Double primerMes = utilGeneralHato.calcularProyeccionEPP(hembrasPresentesList, fechaActual, 0, longitudGestacion);
		// Segundo Mes
		Double segundoMes = utilGeneralHato.calcularProyeccionEPP(hembrasPresentesList, fechaActual, 1, longitudGestacion);
		// Tercer Mes
		Double tercerMes = utilGeneralHato.calcularProyeccionEPP(hembrasPresentesList, fechaActual, 2, longitudGestacion);
		// Cuarto Mes
		Double cuartoMes = utilGeneralHato.calcularProyeccionEPP(hembrasPresentesList, fechaActual, 3, longitudGestacion);
		// Quinto Mes
		Double quintoMes = utilGeneralHato.calcularProyeccionEPP(hembrasPresentesList, fechaActual, 4, longitudGestacion);
		// Sexto Mes
		Double sextoMes = utilGeneralHato.calcularProyeccionEPP(hembrasPresentesList, fechaActual, 5, longitudGestacion);
		String mesPrimero = null, mesSegundo = null, mesTercero = null, mesCuarto = null, mesQuinto = null, mesSexto = null;
		mesPrimero = primerMes == 0 ? " " : String.valueOf(primerMes);
		mesSegundo = segundoMes == 0 ? " " : String.valueOf(segundoMes);
		mesTercero = tercerMes == 0 ? " " : String.valueOf(tercerMes);
		mesCuarto = cuartoMes == 0 ? " " : String.valueOf(cuartoMes);
		mesQuinto = quintoMes == 0 ? " " : String.valueOf(quintoMes);
		mesSexto = sextoMes == 0 ? " " : String.valueOf(sextoMes);
		VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("EPP (paren)", "", "", mesPrimero,
				mesSegundo, mesTercero, mesCuarto, mesQuinto, mesSexto);
		proyeccionList.add(nuevoModelo);
		long elapsedTime = System.currentTimeMillis() - start;
		System.out.println("ProyeccionEPPParen(): " + (float) elapsedTime / 1000);
	}

	/**
	 * Conception rate exactly as the service returns it; consultarTasaPrenez uses this value
	 * afterwards.
	 */
	private void consultarTasaConcepcion() {
		// Calcular el promedio de la Tasa de Concepción
		cantidadTasaConcepcion = servicioVaca.consultarTasaConcepcion(finca, fechaActual, tipoGrupoLoteSeleccionados,
				consultaFiltroGrupoLote);
		VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Tasa de concepcion",
				String.valueOf(cantidadTasaConcepcion), "");
		reproductivaList.add(nuevoModelo);
	}

	/**
	 * Pregnancy rate is heat detection × conception in percent, so 40.0 and 50.0 give 0.4 × 0.5 ×
	 * 100 = 20.
	 */
	private void consultarTasaPrenez() {
		// Calcular la Tasa de Preñez
		Integer tasaPrenez = new BigDecimal(
				(cantidadDeteccionCelos / 100) * (cantidadTasaConcepcion / 100) * 100).setScale(0,
						RoundingMode.HALF_UP).intValue();
		VistaGeneralHatoParametroModelo nuevoModelo = utilGeneralHato.crearNuevoModelo("Tasa de preñez",
				String.valueOf(tasaPrenez), "");
		reproductivaList.add(nuevoModelo);
	}

	/**
	 * Checking the box opens the lot/group dialog, whose consumer stores the selection type and
	 * filters for the next calculation. Unchecking clears them back to the whole farm.
	 */
	public void mostrarGrupoLotes() {
		chkLoteGrupo.selectedProperty().addListener((observable, oldValue, nuevoValor) -> {
			if (chkLoteGrupo.isSelected()) {
				try {
					Consumer<SeleccionarLotesModelo> hembrasSecarGL = registro -> {
						// Obtener si ha seleccionado lote o grupo
						tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
						consultaFiltroGrupoLote = registro.filtroConsulta;
						consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
					};
					Map<String, Object> parametros = new HashMap<String, Object>();
					parametros.put("consumer", hembrasSecarGL);
					ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, parametros);
				} catch (Exception ex) {
					ex.printStackTrace();
					modalUtil.mensajeError("Ocurrió al mostrar Selección de lotes o grupos", ex);
					util.guardarError(ex);
				}
			} else {
				consultaFiltroGrupoLote = null;
				consultaFiltroDescripcionGrupoLote = null;
				tipoGrupoLoteSeleccionados = false;
			}
		});
	}

	/**
	 * The flag changes only numeroDiasSeco, which the projection utilities read at the next
	 * calculation.
	 */
	public void consultarPorNumeroDiaSeco() {
		chkNumeroDiaSeco.selectedProperty().addListener((observable, oldValue, nuevoValor) -> {
			if (chkNumeroDiaSeco.isSelected()) {
				numeroDiasSeco = 1;
			} else {
				numeroDiasSeco = 0;
			}
		});
	}

	/**
	 * Clearing first drops any colours generated for a previous drawing, so each drawing starts
	 * from the same ten.
	 */
	private void cargarListaColores() {
		listacolores.clear();
		listacolores.add(Color.green);
		listacolores.add(Color.blue);
		listacolores.add(Color.red);
		listacolores.add(Color.gray);
		listacolores.add(Color.fuchsia);
		listacolores.add(Color.greenYellow);
		listacolores.add(Color.yellow);
		listacolores.add(Color.skyBlue);
		listacolores.add(Color.bisque);
		listacolores.add(Color.cyan);
	}

	/**
	 * Recreates the chart, then on the Swing thread draws one 2D FastLine per breed, with twelve
	 * points from Ene to Dic. A month with no data plots 0, and each line takes the colour for its
	 * position.
	 */
	private void initChart() {
		// Cargar el gráfico en el panel(dibujar)
		cargarGrafico();

		ejecutarEnSwing(() -> {
			// Cargar lista de colores para las series
			cargarListaColores();
			// Limpiar series anteriores
			mChart.getSeries().clear();
			// Cambiar a vista 2D
			mChart.getAspect().setView3D(false);
			comander.setEnabled(true);
			// Generar listado única de las razas
			List<String> nombreRazas = produccionLecheList.stream().map(pr -> pr.getRaza())
					.filter(UtilGeneralHato.distinctByKey(p -> p)).collect(Collectors.toList());
			double total[] = new double[12];
			Arrays.fill(total, 0D);

			// Iterar sobre las razas para generar una serie de promedios por cada raza
			Integer index = 0;
			for (String raza : nombreRazas) {
				// Crear una serie de FastLine
				FastLine line = new FastLine(mChart.getChart());
				line.setTitle("Raza " + raza);
				// Filtrar por la raza
				List<PromedioProduccionLecheModelo> promedioProduccionLecheList = produccionLecheList.stream()
						.filter(value -> value.getRaza().equals(raza))
						.collect(Collectors.toList());
				double mesList[] = new double[12];
				Arrays.fill(mesList, 0D);
				// Agregar valor de tipo double en un array donde su índice será mes - 1
				promedioProduccionLecheList.forEach(
						f -> mesList[f.getNumeroMes() - 1] = new BigDecimal(f.getPromedio()).setScale(1, RoundingMode.HALF_UP)
								.doubleValue());
				// Rellenar el grafico por cada mes con los valores correspondientes al mes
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
				line.setColor(obtenerColorSerie(index));
				line.getLinePen().setWidth(3);
				index++;
			}
		});
	}

	/**
	 * java.sql.Date is converted directly because its toInstant throws
	 * UnsupportedOperationException; other dates use the system zone, and null gives null.
	 */
	private static LocalDate toLocalDate(Date date) {
		if (date == null) {
			return null;
		}
		if (date instanceof java.sql.Date) {
			return ((java.sql.Date) date).toLocalDate();
		}
		return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}

	/**
	 * Sets the button icons by file name through util.
	 */
	public void mostrarIconos() {
		util.iconoBoton(btnCalcular, "Calcular.png");
		util.iconoBoton(btnImprimir, "Print.png");
		util.iconoBoton(btnCerrar, "Closed.png");
		util.iconoBoton(btnAyuda, "Ayuda.png");
	}

	/** Ejecuta una acción sobre el hilo de eventos de Swing y traslada las excepciones al hilo llamante. */
	private void ejecutarEnSwing(Runnable accion) {
		if (SwingUtilities.isEventDispatchThread()) {
			accion.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(accion);
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
				throw new IllegalStateException("Se interrumpió la actualización del gráfico", ex);
			} catch (java.lang.reflect.InvocationTargetException ex) {
				throw new IllegalStateException("No se pudo actualizar el gráfico", ex.getCause());
			}
		}
	}

	/** Devuelve el color de la serie indicada, generando colores adicionales distintos cuando la lista no alcanza. */
	private com.steema.teechart.drawing.Color obtenerColorSerie(int indice) {
		if (indice < 0) {
			throw new IllegalArgumentException("Indice de serie negativo");
		}
		while (listacolores.size() <= indice) {
			java.awt.Color mejor = null;
			double mayorDistancia = -1;
			// The hue offset grows by the golden-ratio fraction with each colour added; with 10
			// colours it is 10 × 0.618… mod 1 ≈ 0.180.
			double desplazamiento = (listacolores.size() * 0.618033988749895) % 1;
			for (int tono = 0; tono < 360; tono++) {
				float matiz = (float) ((tono / 360.0 + desplazamiento) % 1.0);
				for (int variante = 0; variante < 4; variante++) {
					float saturacion = (variante & 1) == 0 ? 0.65f : 0.90f;
					float brillo = (variante & 2) == 0 ? 0.65f : 0.90f;
					java.awt.Color candidato = java.awt.Color.getHSBColor(matiz, saturacion, brillo);
					double distanciaMinima = Double.MAX_VALUE;
					for (com.steema.teechart.drawing.Color usado : listacolores) {
						double rojo = candidato.getRed() - usado.getRed();
						double verde = candidato.getGreen() - usado.getGreen();
						double azul = candidato.getBlue() - usado.getBlue();
						double distancia = 0.30 * rojo * rojo + 0.59 * verde * verde + 0.11 * azul * azul;
						distanciaMinima = Math.min(distanciaMinima, distancia);
					}
					if (distanciaMinima > mayorDistancia) {
						mayorDistancia = distanciaMinima;
						mejor = candidato;
					}
				}
			}
			if (mejor == null || mayorDistancia <= 0) {
				throw new IllegalStateException("No se encontró un color adicional distinto");
			}
			listacolores.add(new com.steema.teechart.drawing.Color(mejor.getRed(), mejor.getGreen(), mejor.getBlue()));
		}
		return listacolores.get(indice);
	}

	/** Imprime el tiempo total transcurrido en el segundo pulso de animación de JavaFX. */
	private void registrarTiempoTotalEnPantalla(long inicioTotal) {
		new AnimationTimer() {
			private boolean primerPulso = true;

			@Override
			public void handle(long ahora) {
				if (primerPulso) {
					primerPulso = false;
					return;
				}
				stop();
				double segundos = (System.nanoTime() - inicioTotal) / 1_000_000_000.0;
				System.out.printf(Locale.ROOT, "TiempoTotalCalcularHastaPantalla(): %.3f s%n", segundos);
			}
		}.start();
	}
}
