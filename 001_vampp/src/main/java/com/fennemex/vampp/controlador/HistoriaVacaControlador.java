package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.entidad.EspecieParametros;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.modelo.AnimalGeneralModelo;
import com.fennemex.vampp.modelo.ClasificacionLinealModelo;
import com.fennemex.vampp.modelo.CmtModelo;
import com.fennemex.vampp.modelo.CondicionCorporalModelo;
import com.fennemex.vampp.modelo.EnfermedadHistoriaModelo;
import com.fennemex.vampp.modelo.ExamenReproductivoModelo;
import com.fennemex.vampp.modelo.HistorialResumenModelo;
import com.fennemex.vampp.modelo.LoteModelo;
import com.fennemex.vampp.modelo.PTAModelo;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.PesosModelo;
import com.fennemex.vampp.modelo.ProduccionLactanciaModelo;
import com.fennemex.vampp.modelo.ResumenModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.ServicioModelo;
import com.fennemex.vampp.modelo.TratamientoModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioCMT;
import com.fennemex.vampp.servicio.ServicioClasificacionLineal;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioCondicionCorporal;
import com.fennemex.vampp.servicio.ServicioEnfermedad;
import com.fennemex.vampp.servicio.ServicioEspecieParametros;
import com.fennemex.vampp.servicio.ServicioLista;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioReproductivo;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioTratamiento;
import com.fennemex.vampp.servicio.ServicioVacaPTA;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.stream.Collectors;
import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;
import com.fennemex.vampp.modelo.VacaModelo;
import java.math.BigDecimal;
import java.math.RoundingMode;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.stage.Stage;
import java.io.File;
import java.io.FileInputStream;
import java.util.Objects;
import javafx.animation.PauseTransition;
import javafx.scene.Cursor;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;
import javafx.util.Duration;
import com.fennemex.vampp.entidad.Grupo;
import java.util.Optional;
import com.fennemex.vampp.entidad.Cmt;
import java.util.Calendar;
import com.fennemex.vampp.entidad.VacaPTA;
import com.fennemex.vampp.entidad.CondicionCorporal;
import javafx.stage.FileChooser;
import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.DatoGeneralReporteModelo;
import com.fennemex.vampp.util.reporte.Subreporte;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.function.Function;
import javafx.geometry.Pos;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.HBox;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioEid;
import com.fennemex.vampp.servicio.ServicioVaca;

public class HistoriaVacaControlador implements Initializable {

	private static final Logger log = LoggerFactory.getLogger(HistoriaVacaControlador.class);
	/**
	 * A single worker thread runs the queued table loads one at a time in the order they were
	 * submitted. Marking it daemon means a query still running when the window closes does not
	 * keep the JVM alive. The thread name makes the loads easy to spot in a thread dump.
	 */
	private final ExecutorService executorCarga = Executors.newSingleThreadExecutor(runnable -> {
		Thread hilo = new Thread(runnable, "historia-vaca-carga");
		hilo.setDaemon(true);
		return hilo;
	});
	/**
	 * These are the tasks submitted and not yet finished. Each state handler removes its own task.
	 * invalidarCargas cancels whatever is left with cancel(false), so a task still waiting in the
	 * queue never runs, while a query already running is not interrupted and its result is dropped
	 * by the version check.
	 */
	private final List<Future<?>> tareasCarga = new ArrayList<>();
	// Incremented on each invalidation so results of outdated loads can be discarded
	private long versionCarga;
	/**
	 * This counts the current version's queued loads that have not yet ended. ejecutarCargaTab
	 * raises it, finalizarCargaTab lowers it after a success, failure or cancel of the current
	 * version, and invalidarCargas resets it to 0. While it is above zero the print button stays
	 * disabled and vistaPrevia returns at once.
	 */
	private int cargasPendientes;
	/**
	 * This is the window found on the first queued load, so the WINDOW_HIDDEN handler is added
	 * only once. The scene has no window yet during initialize, so the capture cannot happen
	 * earlier. Hiding the window invalidates pending loads and shuts the executor down.
	 */
	private Window ventanaCarga;

	/**
	 * This logs the error, then opens the e-mail window with the exception under "EXCEPCION" and
	 * an empty variable map under "VARIABLES". Both alFallarCarga and alTerminarCarga call it,
	 * after the tab has been marked ERROR.
	 */
	private void informarErrorCargaTab(String nombre, Throwable error) {
		log.error("Error en " + nombre, error);
		Map<String, Object> datosModales = new HashMap<>();
		datosModales.put("EXCEPCION", error);
		datosModales.put("VARIABLES", new HashMap<String, String>());
		ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, datosModales);
	}

	/**
	 * These are the four tab marks. PENDIENTE is set when a load is queued or reset, CARGANDO when
	 * the worker starts the task, ACTUALIZADA after its Runnable has filled the table, and ERROR
	 * when the query or the Runnable throws.
	 */
	private enum EstadoPestana {
		PENDIENTE, CARGANDO, ACTUALIZADA, ERROR
	}

	/**
	 * This holds one indicator per Tab, created on first use. The IndicadorPestana constructor
	 * wraps the tab's current graphic, so a second indicator for the same tab would wrap the first
	 * one's box. Reusing the map entry avoids that.
	 */
	private final Map<Tab, IndicadorPestana> indicadoresPestanas = new HashMap<>();
	/**
	 * This caches the Tab found for each task name by the scene-graph search. Only hits are
	 * stored, so a tab that is not yet in the scene is searched for again on the next update.
	 */
	private final Map<String, Tab> pestanasPorCarga = new HashMap<>();
	@FXML
	private ComboBox<Seleccion> cmbCodigo;
	/**
	 * This backs both cmbCodigo and comboCodigoFoto and their converters. cargarListaNumerosCombo
	 * builds it after moving codes shared by several animals into codigosReusados, so for such a
	 * code only one entry stays in these combos.
	 */
	private ObservableList<Seleccion> listacodigos;
	@FXML
	private ComboBox<Seleccion> cmbNombre;
	/**
	 * This backs both name combos and their converters. It keeps the order of nombres, which
	 * convertirSeleccionAnimal has already sorted by description.
	 */
	private ObservableList<Seleccion> listaNombres;
	@FXML
	private ComboBox<Seleccion> comboCodigoFoto;
	@FXML
	private ComboBox<Seleccion> comboNombreFoto;
	@FXML
	private ComboBox<Seleccion> cmbReusado;
	/**
	 * These are the names of every animal that shares the current animal's code. It is rebuilt by
	 * cargarListaReusadosCombo on each selection.
	 */
	private ObservableList<Seleccion> listaReusados;
	@FXML
	private TextField txtNacimiento;
	@FXML
	private TextField txtfRaza;
	@FXML
	private TextField txtfValor;
	@FXML
	private TextField txtfPColor;
	@FXML
	private TextField txtfPadre;
	@FXML
	private TextField txtfMadre;
	@FXML
	private TextField txtflote;
	@FXML
	private TextField txtfidUnico;
	@FXML
	private TextField txtfSalida;
	@FXML
	private TextField txtfCompra;
	@FXML
	private TextField txtfComentario;
	@FXML
	private TextField txtfPeso;
	@FXML
	private TextField txtfRazon;
	@FXML
	private TextField txtfPesoSalida;
	@FXML
	private TextField txtfComprada;
	@FXML
	private TextField txtfPrecio;
	@FXML
	private TextField txtfDestino;
	@FXML
	private TextField txtfValorV;
	@FXML
	private TextField txtfDestete;
	@FXML
	private TextField txtfRegistro;
	@FXML
	private TextField txtfNombreDR;
	@FXML
	private TextField txtfInscripcion;
	@FXML
	private TextField txtfEncaste;
	@FXML
	private TextField txtfPrimerP;
	@FXML
	private TextField txtfNombreCriado;
	@FXML
	private TextField txtfTatuaje;
	@FXML
	private TextField txtAbierta;
	@FXML
	private TextField fechapta;
	/**
	 * The initializers give a usable object when the FXML has no matching fx:id; when it does, the
	 * loader overwrites the field with the node from the layout.
	 */
	@FXML
	private Label lbDestete = new Label();
	@FXML
	private Label lbAbierta = new Label();
	@FXML
	private Label lblReusado = new Label();
	@FXML
	private TableView<PesosModelo> tablaPeso = new TableView<>();
	@FXML
	private TableView<ExamenReproductivoModelo> tablaExamenReproductivo = new TableView<>();
	@FXML
	private TableView<ObservableList<StringProperty>> tablaResumen = new TableView<>();
	@FXML
	private TableView<ProduccionLactanciaModelo> tablaProduccionL = new TableView<>();
	@FXML
	private TableView<EnfermedadHistoriaModelo> tablaEnfermedad = new TableView<>();
	@FXML
	private TableView<ServicioModelo> tablaServicio = new TableView<>();
	@FXML
	private TableView<CmtModelo> tablaCMT = new TableView<>();
	@FXML
	private TableView<TratamientoModelo> tablaVacunacion = new TableView<>();
	@FXML
	private TableView<LoteModelo> tablaLotes = new TableView<>();
	@FXML
	private TableView<PTAModelo> tablaPTA = new TableView<>();
	@FXML
	private TableView<ClasificacionLinealModelo> tablaClasificacionLineal = new TableView<>();
	@FXML
	private TableView<CondicionCorporalModelo> tablaCodicionCorporal = new TableView<>();
	@FXML
	private Button btAsignar;
	@FXML
	private Button btQuitar;
	@FXML
	private Button btTamano;
	@FXML
	private Button btImprimir;
	@FXML
	private TextField archivoFoto;
	@FXML
	private ImageView imgVaca = new ImageView();
	@FXML
	private CheckBox chkProduccionLeche;
	@FXML
	private CheckBox chkPesoCorporal;
	@FXML
	private CheckBox chkCodicionCorporal;
	@FXML
	private CheckBox chkExamenR;
	@FXML
	private CheckBox chkPruebaM;
	@FXML
	private CheckBox chkVacunacion;
	@FXML
	private CheckBox chkServicioC;
	@FXML
	private CheckBox chkEnfermedades;
	@FXML
	private CheckBox chkClasifiLineal;
	@FXML
	private CheckBox chkImpHTML;
	@FXML
	private Button btnCerrar = new Button();
	@FXML
	private Button btnImprimir = new Button();
	/**
	 * These are the code entries, one per female with the same id as the matching entry in
	 * nombres. cargarListaNumerosCombo removes from it all but the last entry of each shared code.
	 */
	private List<Seleccion> codigos;
	/**
	 * This holds every entry whose code is used by more than one animal, filled by
	 * cargarListaNumerosCombo and searched by cargarListaReusadosCombo.
	 */
	private List<Seleccion> codigosReusados;
	/**
	 * These are the name entries, sorted by description. cargarListaReusadosCombo looks names up
	 * here by id.
	 */
	private List<Seleccion> nombres;
	/**
	 * This is the working list from which listaReusados is built for the current animal.
	 */
	private List<Seleccion> reusados;
	/**
	 * This is the animal currently shown. Every selection handler replaces it before clearing the
	 * screen. cargarDatos, cargaEstructuraServicio, verificacionImpresion and vistaPrevia read it.
	 */
	private AnimalGeneralModelo animalModelo;
	@Inject
	private ModalUtil modalUtil;
	@Inject
	private VacaUtil vacaUtil;
	@Inject
	private ServicioAnimal servicioAnimal;
	@Inject
	private ServicioPesos servicioPesos;
	@Inject
	private ServicioParto servicioParto;
	@Inject
	private ServicioServicio servicioServicio;
	@Inject
	private ServicioColumna servicioColumna;
	@Inject
	private ServicioReproductivo servicioReproductivo;
	@Inject
	private ServicioEnfermedad servicioEnfermedad;
	@Inject
	private ServicioEspecieParametros servicioEspecieParametros;
	@Inject
	private ServicioCMT servicioCMT;
	@Inject
	private ServicioTratamiento servicioTratamiento;
	@Inject
	private ServicioLotes servicioLotes;
	@Inject
	private ServicioVacaPTA servicioVacaPta;
	@Inject
	private ServicioClasificacionLineal servicioClasificacionLineal;
	@Inject
	private ServicioCondicionCorporal servicioCondicionCorporal;
	@Inject
	private ServicioListaEstandar servicioListaEstandar;
	@Inject
	private ServicioLista servicioLista;
	@Inject
	private ServicioReporte servicioReporte;
	@Inject
	private Util util;
	@Inject
	com.fennemex.vampp.util.VentanaUtil ventanaUtil;
	/**
	 * This is a scratch list reassigned by every column builder and by obtenerColumnas and its
	 * siblings. Its contents are only valid until the next builder call, so callers must use the
	 * returned list or the table straight away.
	 */
	private List<Columna> listaColumnas;
	/**
	 * This is created in initialize from ventanaUtil and turns Columna descriptions into
	 * TableColumns for every table built from stored definitions.
	 */
	private UtilColumna utilColumna;
	/**
	 * These are the summary rows for the report's "historia" section. cargarTablaResumen(animal)
	 * fills the list: two entries per calving, plus one for lactation 0 when it has records.
	 */
	private List<HistorialResumenModelo> listaDatosResumen;
	/**
	 * These are the calvings of the current animal, loaded on the FX thread by
	 * cargaEstructuraServicio. The queued loads copy the reference when they are queued, and the
	 * summary reads it directly. It may be null when the service returns null.
	 */
	private List<PartoModelo> partos;
	private List<Servicio> servicios;
	/**
	 * Each of these lists is replaced with an empty list by invalidarCargas, and only the
	 * FX-thread Runnable returned by its load assigns real data. A report made after a new
	 * selection therefore never mixes in rows of the previous animal.
	 */
	private List<ProduccionLactanciaModelo> listaDatosproduccionL = new ArrayList<>();
	private List<PesosModelo> listaPesos = new ArrayList<>();
	private List<ExamenReproductivoModelo> listaReproductivo = new ArrayList<>();
	private List<EnfermedadHistoriaModelo> listaEnfermedad = new ArrayList<>();
	private List<CmtModelo> listaCMT = new ArrayList<>();
	private List<TratamientoModelo> listaVacunacion = new ArrayList<>();
	private List<LoteModelo> listaLotes = new ArrayList<>();
	private List<PTAModelo> listaPTA = new ArrayList<>();
	private List<ClasificacionLinealModelo> listaClasificacion = new ArrayList<>();
	private List<CondicionCorporalModelo> listaCondicionCorporal = new ArrayList<>();
	/**
	 * cargaEstructuraServicio loads this list and replaces a null result with an empty list, so
	 * later code can iterate it without a null check. Both the summary and the report read it.
	 */
	private List<ServicioModelo> listaServicios = new ArrayList<>();
	private List<Object> listaGlobal = new ArrayList<>();
	private List<ResumenModelo> listaResumen = new ArrayList<>();
	private List<InfoColumnaTipos> listaInfoColumnas;
	/**
	 * This is the id of the animal shown. Selection handlers compare the chosen item's id with it
	 * and return early when they match, so choosing the same animal again does not reload.
	 */
	private Integer idVacaSeleccionada;
	/**
	 * This is set to false when loading the photo throws. verificacionImpresion then leaves the
	 * photo checkbox disabled until another selection resets it to true.
	 */
	private boolean impfoto = true;
	/**
	 * These parameter records are read once in initialize by code and passed unchanged to
	 * vacaUtil.obtenerProduccionTotalLactancia for every calving.
	 */
	private EspecieParametros IPPPL;
	private EspecieParametros INTP;
	private EspecieParametros IUPSL;
	/**
	 * These flags are true when the matching setting equals "2". They make cargarDatos show the
	 * parent by name instead of by code, and cargarDatosServicios replace the bull with its name.
	 */
	private Boolean torosPorNombre = false;
	private Boolean animalesPorNombre = false;
	/**
	 * These target weights are converted once in initialize. cargarDatosPesos passes
	 * kilosMetaGrande for breed group "H" and kilosMetaPequena otherwise.
	 */
	private Double kilosMetaGrande;
	private Double kilosMetaPequena;

	/**
	 * This maps a load task name to the table node it fills. The names must match the strings
	 * passed to ejecutarCargaTab and the list in reiniciarEstadosPestanas. An unknown name returns
	 * null, and actualizarEstadoPestana then does nothing.
	 */
	private Node contenidoPestana(String nombreTarea) {
		switch (nombreTarea) {
		case "resumen":
			return tablaResumen;
		case "cargarDatosTablaProduccionLeche":
			return tablaProduccionL;
		case "cargarDatosPesos":
			return tablaPeso;
		case "cargarDatosExamenReproductivo":
			return tablaExamenReproductivo;
		case "cargarDatosEnfermedades":
			return tablaEnfermedad;
		case "cargarDatosCMT":
			return tablaCMT;
		case "cargarDatosVacunacion":
			return tablaVacunacion;
		case "cargarDatosLotes":
			return tablaLotes;
		case "cargarDatosPTA":
			return tablaPTA;
		case "cargarDatosClasificacionLineal":
			return tablaClasificacionLineal;
		case "cargarDatosCodicionCorporal":
			return tablaCodicionCorporal;
		case "cargarDatosServicios":
			return tablaServicio;
		default:
			return null;
		}
	}

	/**
	 * This resets all twelve tab marks, including the synchronous summary, to PENDIENTE. It has an
	 * effect only once the scene exists.
	 */
	private void reiniciarEstadosPestanas() {
		String[] tareas = { "resumen", "cargarDatosTablaProduccionLeche", "cargarDatosPesos",
				"cargarDatosExamenReproductivo", "cargarDatosEnfermedades", "cargarDatosCMT", "cargarDatosVacunacion",
				"cargarDatosLotes", "cargarDatosPTA", "cargarDatosClasificacionLineal", "cargarDatosCodicionCorporal",
				"cargarDatosServicios" };
		// Each name goes through the same lookup as a live load, so this call also finds and
		// caches every tab the first time it runs.
		for (String nombreTarea : tareas) {
			actualizarEstadoPestana(nombreTarea, EstadoPestana.PENDIENTE);
		}
	}

	/**
	 * This is a depth-first search for the innermost Tab whose content holds the target node. For
	 * a TabPane it picks the first tab that contains the target, then searches inside that tab for
	 * a nested tab. Example: outer tab A holds a TabPane with tab B containing tablaPeso. The
	 * search finds A, recurses into A's content, finds B, and returns B because the nested result
	 * wins.
	 */
	private Tab buscarPestana(Node nodo, Node contenidoObjetivo) {
		// The target is always a table, so a TableView is never descended into. This also skips
		// its large cell structure.
		if (nodo instanceof TableView) {
			return null;
		}
		if (nodo instanceof TabPane) {
			for (Tab pestana : ((TabPane) nodo).getTabs()) {
				Node contenido = pestana.getContent();
				// contieneNodo decides which tab to follow, so only the matching tab's subtree is
				// searched further.
				if (contenido != null && contieneNodo(contenido, contenidoObjetivo)) {
					Tab anidada = buscarPestana(contenido, contenidoObjetivo);
					return anidada != null ? anidada : pestana;
				}
			}
		}
		// The ScrollPane's content is reached through getContent instead of relying on the skin's
		// children, which may not exist before the skin is built.
		if (nodo instanceof ScrollPane) {
			Node contenido = ((ScrollPane) nodo).getContent();
			if (contenido != null) {
				Tab encontrada = buscarPestana(contenido, contenidoObjetivo);
				if (encontrada != null) {
					return encontrada;
				}
			}
		}
		// For any other container the search tries each child in turn and returns the first tab it
		// finds. A TabPane with no matching tab also falls through to here.
		if (nodo instanceof Parent) {
			for (Node hijo : ((Parent) nodo).getChildrenUnmodifiable()) {
				Tab encontrada = buscarPestana(hijo, contenidoObjetivo);
				if (encontrada != null) {
					return encontrada;
				}
			}
		}
		return null;
	}

	/**
	 * This returns true when the target is this node or appears anywhere below it. Content that
	 * JavaFX does not list as plain children is followed explicitly: ScrollPane content,
	 * TitledPane content and every tab's content.
	 */
	private boolean contieneNodo(Node nodo, Node objetivo) {
		if (nodo == objetivo) {
			return true;
		}
		// A table is treated as a leaf: it matches only when it is the target itself.
		if (nodo instanceof TableView) {
			return false;
		}
		if (nodo instanceof ScrollPane) {
			Node contenido = ((ScrollPane) nodo).getContent();
			if (contenido != null && contieneNodo(contenido, objetivo)) {
				return true;
			}
		}
		if (nodo instanceof TitledPane) {
			Node contenido = ((TitledPane) nodo).getContent();
			if (contenido != null && contieneNodo(contenido, objetivo)) {
				return true;
			}
		}
		if (nodo instanceof TabPane) {
			for (Tab pestana : ((TabPane) nodo).getTabs()) {
				if (pestana.getContent() != null && contieneNodo(pestana.getContent(), objetivo)) {
					return true;
				}
			}
		}
		if (nodo instanceof Parent) {
			for (Node hijo : ((Parent) nodo).getChildrenUnmodifiable()) {
				if (contieneNodo(hijo, objetivo)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * This sets one tab's mark for a load task. It finds the enclosing Tab through the cache or a
	 * scene search, creates the indicator on first use, shows either the spinner (CARGANDO) or the
	 * symbol label (all other states), and rebuilds the tab tooltip. It returns silently before
	 * the scene is attached, which is why initialize schedules the first reset with
	 * Platform.runLater.
	 */
	private void actualizarEstadoPestana(String nombreTarea, EstadoPestana estado) {
		Node contenidoObjetivo = contenidoPestana(nombreTarea);
		// cmbCodigo serves only as a handle to reach the scene root; any node of this screen would
		// do.
		if (contenidoObjetivo == null || cmbCodigo.getScene() == null) {
			return;
		}
		Tab pestana = pestanasPorCarga.get(nombreTarea);
		if (pestana == null) {
			pestana = buscarPestana(cmbCodigo.getScene().getRoot(), contenidoObjetivo);
			if (pestana != null) {
				pestanasPorCarga.put(nombreTarea, pestana);
			}
		}
		if (pestana == null) {
			return;
		}
		// The indicator wraps the tab graphic once, so it is kept per Tab rather than per task
		// name.
		IndicadorPestana indicador = indicadoresPestanas.get(pestana);
		if (indicador == null) {
			indicador = new IndicadorPestana(pestana);
			indicadoresPestanas.put(pestana, indicador);
		}
		// setManaged follows setVisible so the hidden node takes no space in the HBox. Without it,
		// the spinner's hidden slot would push the mark aside.
		boolean cargando = estado == EstadoPestana.CARGANDO;
		indicador.progreso.setVisible(cargando);
		indicador.progreso.setManaged(cargando);
		indicador.marca.setVisible(!cargando);
		indicador.marca.setManaged(!cargando);
		String descripcionAyuda;
		String colorFondoMarca;
		String colorTextoMarca;
		String simbolo;
		// Each state gets its own help text, background color, text color and symbol. CARGANDO
		// uses an empty symbol because the spinner replaces the label.
		switch (estado) {
		case CARGANDO:
			descripcionAyuda = "Cargando información de la vaca seleccionada...";
			colorFondoMarca = "#fef3c7";
			colorTextoMarca = "#b45309";
			simbolo = "";
			break;
		case ACTUALIZADA:
			descripcionAyuda = "Información actualizada para la vaca seleccionada (incluye consultas sin registros).";
			colorFondoMarca = "#dcfce7";
			colorTextoMarca = "#15803d";
			simbolo = "✓";
			break;
		case ERROR:
			descripcionAyuda = "No se pudo actualizar la información de esta pestaña.";
			colorFondoMarca = "#fee2e2";
			colorTextoMarca = "#b91c1c";
			simbolo = "!";
			break;
		default:
			descripcionAyuda = "Información pendiente de cargar para la vaca seleccionada.";
			colorFondoMarca = "#e5e7eb";
			colorTextoMarca = "#6b7280";
			simbolo = "○";
			break;
		}
		indicador.marca.setText(simbolo);
		// The style is replaced as a whole each time, so the size, weight and radius are repeated
		// with the new colors.
		indicador.marca.setStyle("-fx-font-size: 14px; -fx-font-weight: bold;" + "-fx-background-radius: 5; "
				+ "-fx-background-color: " + colorFondoMarca + "; " + "-fx-text-fill: " + colorTextoMarca + ";");
		// Any tooltip the tab had before the indicator was built stays as the first line, with the
		// state text below it.
		String ayuda = indicador.ayudaOriginal == null || indicador.ayudaOriginal.isEmpty() ? descripcionAyuda
				: indicador.ayudaOriginal + "\n" + descripcionAyuda;
		pestana.setTooltip(new Tooltip(ayuda));
	}

	/**
	 * This discards everything queued for the previous selection. It must run before new loads are
	 * queued: the version bump makes every handler of an older task return without touching
	 * counters or tables, the marks go back to pending, the print button is re-enabled, and the
	 * result lists become empty.
	 */
	private void invalidarCargas() {
		// This goes first, so handlers that fire for the tasks cancelled below already see a
		// different version.
		versionCarga++;
		reiniciarEstadosPestanas();
		// The list is copied and cleared before cancelling, so the remove done in alCancelarCarga
		// works on the emptied list and never on the list being iterated.
		List<Future<?>> tareasCancelar = new ArrayList<>(tareasCarga);
		tareasCarga.clear();
		for (Future<?> tarea : tareasCancelar) {
			// With false, a query already running is not interrupted. Its result arrives later and
			// is ignored by the version check.
			tarea.cancel(false);
		}
		// Handlers of older tasks no longer count down, so the counter is reset here. Otherwise it
		// would never reach zero again.
		cargasPendientes = 0;
		// listaServicios is not reset here; cargaEstructuraServicio reloads it synchronously right
		// after this runs.
		listaDatosproduccionL = new ArrayList<>();
		listaPesos = new ArrayList<>();
		listaReproductivo = new ArrayList<>();
		listaEnfermedad = new ArrayList<>();
		listaCMT = new ArrayList<>();
		listaVacunacion = new ArrayList<>();
		listaLotes = new ArrayList<>();
		listaPTA = new ArrayList<>();
		listaClasificacion = new ArrayList<>();
		listaCondicionCorporal = new ArrayList<>();
		btnImprimir.setDisable(false);
	}

	/**
	 * This queues one table load. The callable runs on the worker thread and must only query and
	 * build data. The Runnable it returns is run on the FX thread by alTerminarCarga, which keeps
	 * all field writes and table updates on the FX thread. After the executor has been shut down
	 * the call returns without counting, so the print button is not left disabled.
	 */
	private void ejecutarCargaTab(String nombreTarea, Callable<Runnable> consultaEnSegundoPlano) {
		if (executorCarga.isShutdown()) {
			return;
		}
		// The scene has no window during initialize, so the close handler is attached lazily on
		// the first load that finds one.
		if (ventanaCarga == null && cmbCodigo.getScene() != null) {
			ventanaCarga = cmbCodigo.getScene().getWindow();
			if (ventanaCarga != null) {
				ventanaCarga.addEventHandler(WindowEvent.WINDOW_HIDDEN,
						(WindowEvent evento) -> alCerrarVentana(evento));
			}
		}
		// This captures the version of this selection. Every handler compares against it before
		// acting on the result.
		long versionEnCurso = versionCarga;
		actualizarEstadoPestana(nombreTarea, EstadoPestana.PENDIENTE);
		// Task gives state events on the FX thread, which is where the handlers below read and
		// change the shared counters.
		Task<Runnable> tarea = new Task<Runnable>() {
			@Override
			protected Runnable call() throws Exception {
				return consultaEnSegundoPlano.call();
			}
		};
		// The spinner appears only when the worker actually starts this task, not while it waits
		// behind earlier loads.
		tarea.setOnRunning(
				(WorkerStateEvent evento) -> alIniciarCarga(versionEnCurso, nombreTarea, evento));
		// The counter is raised and the button disabled before submission, so a handler that runs
		// later always finds the count it decrements. Example: a selection queues 11 loads, the
		// counter goes from 0 to 11, and printing is unblocked when the eleventh finishes.
		cargasPendientes++;
		btnImprimir.setDisable(true);
		tarea.setOnSucceeded(
				(WorkerStateEvent evento) -> alTerminarCarga(tarea, versionEnCurso, nombreTarea, evento));
		tarea.setOnFailed(
				(WorkerStateEvent evento) -> alFallarCarga(tarea, versionEnCurso, nombreTarea, evento));
		tarea.setOnCancelled(
				(WorkerStateEvent evento) -> alCancelarCarga(tarea, versionEnCurso, nombreTarea, evento));
		// The task is recorded before execute so invalidarCargas can cancel it even while it is
		// still waiting in the queue.
		tareasCarga.add(tarea);
		executorCarga.execute(tarea);
	}

	/**
	 * This is called once per load of the current version that succeeds, fails or is cancelled.
	 * When the last one ends it re-enables printing and enables the checkboxes of the sections
	 * whose lists have rows.
	 */
	private void finalizarCargaTab() {
		cargasPendientes--;
		if (cargasPendientes == 0) {
			btnImprimir.setDisable(false);
			verificacionImpresion();
		}
	}

    /**
     * The order matters: cargarListaNumerosCombo and cargarListaNombresCombo assign listacodigos
     * and listaNombres before the converters below receive those references. Column builders run
     * once here, while tab marks wait until the scene exists.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // This sets the close and print icons on the two buttons.
        mostrarIconos();
        //Inicializa estado imprimir
        impfoto = true;

        idVacaSeleccionada = null;
        // These are the female animals of the configured farm. Their ids, codes and names fill the
        // combos.
        List<Animal> vacas = servicioAnimal.obtenerPorFinca(EntradaDatos.FINCA, EntradaDatos.ANIMAL_HEMBRA, true);
        // This must run before the two combo loaders, which read the codigos and nombres lists it
        // builds.
        convertirSeleccionAnimal(vacas);
        cargarListaNumerosCombo();
        cargarListaNombresCombo();

        // These three records are kept for the milk production calculation.
        IPPPL = servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, "IPPPL");
        INTP = servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, "INTP");
        IUPSL = servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, "IUPSL");

        // The targets come from configuration once; cargarDatosPesos chooses between them per
        // breed group.
        kilosMetaGrande = Util.convertirADouble(EntradaDatos.PESO_META_NOVILLAS_RAZA_GRANDE_24_MESES);
        kilosMetaPequena = Util.convertirADouble(EntradaDatos.PESO_META_NOVILLAS_RAZA_PEQUENA_24_MESES);

        // The value "2" selects display by name for cows and for bulls respectively.
        animalesPorNombre = EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO.equals("2");
        torosPorNombre = EntradaDatos.LOS_TOROS_SE_IDENTIFICAN_POR.equals("2");

        // The code combo is editable so a code can be typed. The converter then maps the typed
        // text back to an entry of listacodigos by description.
        cmbCodigo.setEditable(true);
        cmbCodigo.setCellFactory((ListView<Seleccion> param) -> new ListCell<Seleccion>() {
            @Override
            protected void updateItem(Seleccion item, boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : item.getDescripcion());
            }
        });
        // Every combo here shows Seleccion.getDescripcion both in its list cells and through its
        // converter.
        cmbCodigo.setConverter(new ObservableListStringConverter<>(listacodigos, Seleccion::getDescripcion));

        cmbNombre.setCellFactory((ListView<Seleccion> param) -> new ListCell<Seleccion>() {
            @Override
            protected void updateItem(Seleccion item, boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : item.getDescripcion());
            }
        });
        cmbNombre.setConverter(new ObservableListStringConverter<>(listaNombres, Seleccion::getDescripcion));

        comboNombreFoto.setCellFactory((ListView<Seleccion> param) -> new ListCell<Seleccion>() {
            @Override
            protected void updateItem(Seleccion item, boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : item.getDescripcion());
            }
        });
        // The photo combos reuse the same observable lists as the main combos, so both pairs
        // always offer the same entries.
        comboNombreFoto.setConverter(new ObservableListStringConverter<>(listaNombres, Seleccion::getDescripcion));

        comboCodigoFoto.setCellFactory((ListView<Seleccion> param) -> new ListCell<Seleccion>() {
            @Override
            protected void updateItem(Seleccion item, boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : item.getDescripcion());
            }
        });
        comboCodigoFoto.setConverter(new ObservableListStringConverter<>(listacodigos, Seleccion::getDescripcion));

        // The reuse combo and its label stay hidden until cargarListaReusadosCombo finds other
        // animals with the same code.
        cmbReusado.setVisible(false);
        lblReusado.setVisible(false);

        // Every print section starts disabled. verificacionImpresion enables those whose lists
        // have rows once all loads finish.
        chkProduccionLeche.setDisable(true);
        chkPesoCorporal.setDisable(true);
        chkCodicionCorporal.setDisable(true);
        chkExamenR.setDisable(true);
        chkPruebaM.setDisable(true);
        chkVacunacion.setDisable(true);
        chkServicioC.setDisable(true);
        chkEnfermedades.setDisable(true);
        chkClasifiLineal.setDisable(true);
        chkImpHTML.setDisable(true);

        listaColumnas = new ArrayList<>();
        listaInfoColumnas = new ArrayList<>();

        // UtilColumna needs ventanaUtil, which is injected, so it is built here rather than in a
        // field initializer.
        utilColumna = new UtilColumna(ventanaUtil);

        // Each builder adds its columns to its table once for the life of the controller. Only the
        // summary table's columns are rebuilt later, by each selection handler calling
        // cargarTablaResumen().
        cargarTablaResumen();
        establecerColumnasProduccionLeche();
        establecerColumnasPesos();
        establecerColumnasExamenR();
        establecerColumnasEnfermedades();
        establecerColumnasCMT();
        establecerColumnasServicio();
        establecerColumnasVacunacion();
        establecerColumnasLote();
        establecerColumnasPTA();
        establecerColumnasClasificacionLineal();
        establecerColumnasCodicionCorporal();

        // This is deferred because the scene is attached only after initialize returns, and
        // actualizarEstadoPestana needs the scene to find tabs. The isEmpty check skips the reset
        // when some load has already created indicators.
        Platform.runLater(() -> {
            if (indicadoresPestanas.isEmpty()) {
                reiniciarEstadosPestanas();
            }
            cmbCodigo.requestFocus();
        });

    }

    /**
     * This builds two parallel lists holding one entry per animal with the same id: one showing
     * the code and one showing the name. The code list keeps the service's order; the name list is
     * then sorted.
     */
    private void convertirSeleccionAnimal(List<Animal> vacas) {
        codigos = new ArrayList<>();
        nombres = new ArrayList<>();
        for (Animal vaca : vacas) {
            Seleccion codigo = new Seleccion(vaca.getId(), vaca.getCodigo());
            Seleccion nombre = new Seleccion(vaca.getId(), vaca.getNombre());
            codigos.add(codigo);
            nombres.add(nombre);
        }
        // This is sorted with the natural String order of the descriptions, so the comparison is
        // case-sensitive.
        nombres = nombres.stream().sorted(Comparator.comparing(Seleccion::getDescripcion)).collect(Collectors.toList());
    }

    /**
     * This builds the six fixed summary columns. Each creaColumna index is the position the column
     * reads in a row list: Lactancia 0, Parto 1, Secado 2, Historia 3, Sexo 4, IEP 5. Secado is
     * nested under Parto and Sexo under Historia, and only leaf columns display cells in a JavaFX
     * TableView, which is why cargarTablaResumen(animal) writes the same text at indices 1 and 2
     * and at 3 and 4.
     */
    private void cargarTablaResumen() {

        /*
     PESTAÑA RESUMEN
        */
        listaColumnas = new ArrayList<>();

        // These descriptions are kept in listaColumnas, while the table itself gets the columns
        // built directly below.
        listaColumnas.add(new Columna("Lactancia", "Lactancia", String.class, Double.valueOf(Util.parseFlexibleDouble("100")), null, false));
        listaColumnas.add(new Columna("Parto", "Parto", String.class, Double.valueOf(Util.parseFlexibleDouble("100")), null, false));
        listaColumnas.add(new Columna("Historia", "Historia", String.class, Double.valueOf(Util.parseFlexibleDouble("100")), null, false));
        listaColumnas.add(new Columna("iep", "IEP", String.class, Double.valueOf(Util.parseFlexibleDouble("100")), null, false));
        listaColumnas.add(new Columna("Secado", "Secado", String.class, Double.valueOf(Util.parseFlexibleDouble("100")), null, false));
        listaColumnas.add(new Columna("sexo", "Sexo", String.class, Double.valueOf(Util.parseFlexibleDouble("100")), null, false));
        // The argument order does not follow the position in the table; the index only selects
        // which row element the column displays.
        TableColumn Lactancia = creaColumna(0, "Lactancia");
        TableColumn Parto = creaColumna(1, "Parto");
        TableColumn Historia = creaColumna(3, "Historia");
        TableColumn iep = creaColumna(5, "IEP");
        TableColumn secado = creaColumna(2, "Secado");
        TableColumn sexo = creaColumna(4, "Sexo");

        // Nesting gives two-level headers: "Parto" over "Secado" and "Historia" over "Sexo".
        Parto.getColumns().addAll(secado);
        Historia.getColumns().addAll(sexo);


        // Sorting is turned off because the rows come in pairs, calving row then drying and heat
        // row, which a sort would separate.
        Lactancia.setSortable(false);
        Lactancia.setStyle("-fx-alignment: center-right;");
        Parto.setSortable(false);
        Historia.setSortable(false);
        iep.setSortable(false);
        iep.setStyle("-fx-alignment: center-right;");
        secado.setSortable(false);
        sexo.setSortable(false);

        // Only top-level columns are added here. cargaEstructuraServicio later appends one
        // Service/Heat pair per needed column.
        tablaResumen.getColumns().addAll(Lactancia, Parto, Historia, iep);
        tablaResumen.setPrefWidth(1000);


    }

    /**
     * This builds the milk production columns from the stored definitions of list 34. Each
     * definition's data type picks the Columna class, and its width is ancho times
     * Constantes.pixeles, formatted with "#.##" and parsed back. Example: ancho 1.25 and a factor
     * of 70.3 give 87.875, formatted "87.88" and parsed as 87.88.
     */
    public void establecerColumnasProduccionLeche() {

    /*
     PESTAÑA PRODUCCIÓN DE LECHE EN LA LACTANCIA
     */
        List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(34);
        // This replaces the shared scratch list, so descriptions from a previous builder are not
        // reused.
        listaColumnas = new ArrayList<>();
        // DecimalFormat rounds half-even by default and uses the default locale's decimal
        // separator. Util.parseFlexibleDouble is what reads the formatted text back.
        DecimalFormat df = new DecimalFormat("#.##");
        // The table is 1254 wide, minus Constantes.anchoScroll.
        double tamanoTabla = 1254 - Constantes.anchoScroll;

        // Types other than the five named ones fall back to Object. Date columns get the
        // "dd/MM/yyyy" pattern and Long columns "#.##".
        for (com.fennemex.vampp.entidad.Columna columna : columnas) {
            if (columna.getTipoDato().equals("String")) {
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class, Double.valueOf(Util.parseFlexibleDouble(df.format(columna.getAncho() * Constantes.pixeles))), null, false));
            } else if (columna.getTipoDato().equals("Integer")) {
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class, Double.valueOf(Util.parseFlexibleDouble(df.format(columna.getAncho() * Constantes.pixeles))), null, false));
            } else if (columna.getTipoDato().equals("Date")) {
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Date.class, Double.valueOf(Util.parseFlexibleDouble(df.format(columna.getAncho() * Constantes.pixeles))), "dd/MM/yyyy", false));
            } else if (columna.getTipoDato().equals("Long")) {
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Long.class, Double.valueOf(Util.parseFlexibleDouble(df.format(columna.getAncho() * Constantes.pixeles))), "#.##", false));
            } else if (columna.getTipoDato().equals("Double")) {
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Double.class, Double.valueOf(Util.parseFlexibleDouble(df.format(columna.getAncho() * Constantes.pixeles))), null, false));
            } else {
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Object.class, Double.valueOf(Util.parseFlexibleDouble(df.format(columna.getAncho() * Constantes.pixeles))), null, false));

            }
        }

        // UtilColumna turns each Columna into a TableColumn; the Columna names are the properties
        // read from ProduccionLactanciaModelo rows.
        tablaProduccionL.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaProduccionL.setPrefWidth(tamanoTabla);
    }

    ////////////////////////////////
    //SERVICIOS
    ////////////////////////////
    public void cargaEstructuraServicio(AnimalGeneralModelo animal) {
        // This runs on the FX thread and must run after cargarDatos and before
        // cargarTablaResumen(animal) and the queued loads. It stores partos and listaServicios,
        // which those later steps read or capture, and adds one Service/Heat column pair to the
        // summary for each slot the busiest lactation needs. It may also replace the status text
        // written by cargarDatos with a no-return pregnancy estimate.
        long start = System.currentTimeMillis();
        // A null result is kept as null; the code below treats null as "no calvings".
        partos = servicioParto.consultarPorIdAnimal(animal.getIdAnimal());
        // These are the services and heats together, told apart by getEsServicio. Each carries
        // getLac, the lactation it belongs to.
        listaServicios = servicioServicio.consultarServiciosVacaToro(animal.getIdAnimal());
        // An empty list replaces null so later streams and isEmpty checks can run without a null
        // check.
        if (listaServicios == null) {
            listaServicios = new ArrayList<>();
        }
        // cantColums is the column need of the lactation being counted, and cantColumstotal is the
        // largest need seen so far.
        int cantColums = 0;
        int cantColumstotal = 0;
        int celos = 0;
        int serv = 0;

        //Si la vaca ha parido
        if (partos != null) {
            // Counts restart for each calving, and the larger of the service and heat counts sets
            // how many column pairs that calving's rows need.
            for (PartoModelo parto : partos) {
                //Si la vaca ha tenido servicios o celos
                if (!listaServicios.isEmpty()) {
                    celos = 0;
                    serv = 0;
                    for (ServicioModelo servicio : listaServicios) {
                        //aqui si la lactancia del servicio es igual al numero de partos de la vaca  entonces tiene un servivio...
                        if (parto.getNumero() + 1 == servicio.getLac()) {
                            //saber si luego de un parte ha sido preñada, en tal caso es true y se pone en 1...
                            if (servicio.getEsServicio()) {
                                serv++;
                            } else {
                                celos++;
                            }
                        }
                        if (1 == servicio.getLac()) {
                            if (Boolean.TRUE.equals(servicio.getEsServicio())) {
                                serv++;
                            } else {
                                celos++;
                            }
                        }
                        cantColums = serv >= celos ? serv : celos;
                    }
                }
                // This keeps the maximum need over all calvings.
                cantColumstotal = (cantColumstotal <= cantColums) ? cantColums : cantColumstotal;
            }
        }
        //Si es vaca, pero no tiene parto
        if (partos == null && listaServicios != null && !listaServicios.isEmpty()) {
            // With no calving list, every record counts toward one need. Example: services S, S
            // and one heat give serv 2 and celos 1, so 2 column pairs.
            for (ServicioModelo servicio : listaServicios) {
                if (servicio.getEsServicio()) {
                    serv++;
                } else {
                    celos++;
                }
                cantColums = serv >= celos ? serv : celos;
            }
            cantColumstotal = (cantColumstotal <= cantColums) ? cantColums : cantColumstotal;
        }
        // This resets the scratch list; the summary columns below are made directly by
        // creaColumna.
        listaColumnas = new ArrayList<>();
        TableColumn servicio = null;
        TableColumn celo = null;

        // When no services or heats exist the count is 0 and no pairs are added.
        for (int i = 0; i < cantColumstotal; i++) {
            String tituloServicio = "Servicio " + (i + 1);
            String tituloCelo = "Celo " + (i + 1);
            // The Service column for pair i reads index 2i+6 and its nested Heat column reads
            // 2i+7. Example: i=0 reads 6 and 7, i=1 reads 8 and 9. These are the positions
            // cargarTablaResumen(animal) fills with data.add(5+ser) and data.add(6+ser) as ser
            // steps 1, 3, 5.
            servicio = creaColumna(i + i + 6, tituloServicio);
            celo = creaColumna(i + i + 7, tituloCelo);
            servicio.setSortable(false);
            celo.setSortable(false);
            servicio.getColumns().addAll(celo);
            // Only the parent is added to the table; the Heat column comes along as its child.
            tablaResumen.getColumns().add(servicio);

        }
        // The estimate applies only when the no-return option is on and the animal has services,
        // has no open date and has no exit record.
        if (!listaServicios.isEmpty() && EntradaDatos.CONCEPCION_NO_RETORNO && animalModelo.getAbierta() == null && animalModelo.getIdSalida() == null) {
            // The first element of the service list is treated as the latest service, so this step
            // depends on the order in which consultarServiciosVacaToro returns them.
            ServicioModelo ultimoServicio = listaServicios.get(0);
            // The service must belong to the current lactation, which is the calving count plus
            // one, and must be a real service rather than a heat.
            if (ultimoServicio.getLac().equals(animalModelo.getNumeroPartos() + 1) && ultimoServicio.getEsServicio()) {
                // The count runs from the service date to EntradaDatos.VALOR_FECHA.
                Long diasDesdeServicio = Util.obtenerDiferenciaDeDiasEntreFechas(ultimoServicio.getFecha(), EntradaDatos.VALOR_FECHA);
                // With no pregnancy exam and more days than the threshold, the status shows a
                // presumed pregnancy. Example: 50 days with a threshold of 45 gives "Preñada (50
                // días NR)".
                if (ultimoServicio.getExamenPrenez() == null && diasDesdeServicio > EntradaDatos.NUMERO_DIAS_CONCEP_NORETORNO) {
                    lbAbierta.setText("Estado");
                    txtAbierta.setText("Preñada (" + diasDesdeServicio.toString() + " días NR)");
                }
            }
        }

        // The elapsed time is printed to standard output in seconds.
        long elapsedTime = System.currentTimeMillis() - start;
        System.out.println("CargarPartosyServicios(): " + elapsedTime / 1000F);
    }

    /**
     * This makes a summary column whose cell value is the StringProperty at columnIndex of the row
     * list. A blank title is replaced by "Column n" with n = columnIndex+1. Rows shorter than the
     * index show an empty cell, which lets rows with fewer services than the widest lactation
     * render blanks in the extra pairs.
     */
    private TableColumn<ObservableList<StringProperty>, String> creaColumna(final int columnIndex, String columnTitle) {
        TableColumn<ObservableList<StringProperty>, String> column = new TableColumn<>();
        final String title;
        if (columnTitle == null || columnTitle.trim().length() == 0) {
            title = "Column " + (columnIndex + 1);
        } else {
            title = columnTitle;
        }
        column.setText(title);
        // The cell returns the row's own property instead of a copy, so changing that property
        // later would update the cell.
        column.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<ObservableList<StringProperty>, String>, ObservableValue<String>>() {
            @Override
            public ObservableValue<String> call(TableColumn.CellDataFeatures<ObservableList<StringProperty>, String> cellDataFeatures) {
                ObservableList<StringProperty> values = cellDataFeatures.getValue();
                // This is the only bounds check. Rows are built with consecutive add(index) calls,
                // so a missing index can only be at the end.
                if (columnIndex >= values.size()) {
                    return new SimpleStringProperty("");
                }
                return cellDataFeatures.getValue().get(columnIndex);
            }
        });
        return column;
    }

    ///////////////////////////////
    //Verificacion de estado de imprimir;
    private void verificacionImpresion() {

        // This only ever enables checkboxes; desabilitarImpresion turns them all off again at the
        // start of each selection. Each section is enabled when its stored list has rows, and the
        // photo section when the animal has a stored path and the last photo load did not throw.
        if (!listaDatosproduccionL.isEmpty()) {
            chkProduccionLeche.setDisable(false);
        }

        if (listaPesos != null && !listaPesos.isEmpty()) {
            chkPesoCorporal.setDisable(false);
        }

        if (!listaCondicionCorporal.isEmpty()) {
            chkCodicionCorporal.setDisable(false);
        }

        if (listaReproductivo != null && !listaReproductivo.isEmpty()) {
            chkExamenR.setDisable(false);
        }

        if (!listaCMT.isEmpty()) {
            chkPruebaM.setDisable(false);
        }

        if (listaVacunacion != null && !listaVacunacion.isEmpty()) {
            chkVacunacion.setDisable(false);
        }

        if (!listaServicios.isEmpty()) {
            chkServicioC.setDisable(false);
        }

        if (!listaEnfermedad.isEmpty()) {
            chkEnfermedades.setDisable(false);
        }

        if (!listaClasificacion.isEmpty()) {
            chkClasifiLineal.setDisable(false);
        }

        // impfoto is false after the photo failed to load, so the photo section stays off even
        // though a path is stored.
        if (animalModelo != null && animalModelo.getArchivoFoto() != null && impfoto) {
            chkImpHTML.setDisable(false);
        }

    }

    /**
     * This turns off every print section at the start of a new selection so none stays enabled for
     * lists that are about to be replaced.
     */
    public void desabilitarImpresion() {
        chkProduccionLeche.setDisable(true);
        chkPesoCorporal.setDisable(true);
        chkCodicionCorporal.setDisable(true);
        chkExamenR.setDisable(true);
        chkPruebaM.setDisable(true);
        chkVacunacion.setDisable(true);
        chkServicioC.setDisable(true);
        chkEnfermedades.setDisable(true);
        chkClasifiLineal.setDisable(true);
        chkImpHTML.setDisable(true);
    }

    /**
     * This fills the summary synchronously from partos and listaServicios, which
     * cargaEstructuraServicio must already have loaded. For each calving it adds two rows: the
     * first with lactation, calving date, history, calving interval and service dates, the second
     * with the drying date, calf sex and heat dates. Lactation 0 rows for records with lac 1 and
     * an average interval row follow. The same data goes to listaDatosResumen for the report. On
     * any exception the tab is marked ERROR and the rows already added remain.
     */
    private void cargarTablaResumen(AnimalGeneralModelo animal) {
        // The summary is built on the FX thread, so the spinner state is set and replaced by the
        // result within this same call.
        actualizarEstadoPestana("resumen", EstadoPestana.CARGANDO);
        // The report rows start fresh on each call. The table rows were cleared by the selection
        // handler before this runs.
        listaDatosResumen = new ArrayList<>();
        HistorialResumenModelo historiaModelo = new HistorialResumenModelo();
        ObservableList<StringProperty> data = FXCollections.observableArrayList();

        int serv = 0;
        int celos = 0;

        //Servicios y celos con lac 1, que se muestran en la fila de lactancia 0, ordenados por fecha
        List<ServicioModelo> serviciosCero = listaServicios.stream()
                .filter(s -> s.getLac() == 1)
                .collect(Collectors.toList());

        // Lactation 0 records are sorted by date so their dates appear left to right in
        // column-pair order.
        if (serviciosCero != null && !serviciosCero.isEmpty()) {
            serviciosCero = serviciosCero.stream()
                    .sorted((a, b) -> a.getFecha().compareTo(b.getFecha()))
                    .collect(Collectors.toList());
        }
        
        // totalIEP and cantIEP sum and count the non-zero calving intervals for the average row.
        try {
            Double totalIEP = new Double(0);
            int cantIEP = 0;
            // A null calving list is treated as zero calvings, so only lactation 0 and the average
            // row are produced.
            int cantidadPartos = partos == null ? 0 : partos.size();
            // The interval step reads partos.get(i + 1) as the previous calving, so the list is
            // expected newest first.
            for (int i = 0; i < cantidadPartos; i++) {
                PartoModelo parto = partos.get(i);
                historiaModelo = new HistorialResumenModelo();
                String sexo = "";

                //se ordenan los servicios por fecha para mostrarlos ordenados en la tabla
                List<ServicioModelo> listaLactancia = listaServicios.stream()
                        .filter(servicio -> servicio.getLac().equals((parto.getNumero().intValue() + 1)))
                        .collect(Collectors.toList());

                // Services and heats of this lactation, that is lac equal to the calving number
                // plus one, are sorted by date so their dates fill the column pairs in order.
                List<ServicioModelo> serviciosLactancia = listaLactancia.stream().sorted(Comparator.comparing(ServicioModelo::getFecha)).collect(Collectors.toList());

                // For a single birth the sex is spelled out and followed by ": code" when the calf
                // has a code, for example "Hembra: 512". Twins concatenate both raw sex values and
                // codes, for example "HM: 512-513".
                if (!parto.getGemelar()) {
                    sexo = parto.getCria1Sexo().equals("H") ? "Hembra" : parto.getCria1Sexo().equals("M") ? "Macho" : "Desc.";
                    if (parto.getCria1Codigo() != null) {
                        sexo += (parto.getCria1Codigo() != null ? ": " + parto.getCria1Codigo() : "");
                    }

                } else {
                    sexo = parto.getCria1Sexo() + parto.getCria2Sexo();
                    sexo += (parto.getCria1Codigo() != null ? ": " + parto.getCria1Codigo() : "");
                    sexo += (parto.getCria2Codigo() != null ? "-" + parto.getCria2Codigo() : "");
                }

                // Each calving starts a new row list, and the first element written is index 0.
                data = FXCollections.observableArrayList();
                // serv and celos restart for each parto, so each parto's setCantServicios and
                // setCantCelos get that parto's own counts.
                serv = 0;
                celos = 0;
                // The lactation cell shows the calving's number as stored.
                historiaModelo.setLactancia(parto.getNumero().toString());

                data.add(0, new SimpleStringProperty(historiaModelo.getLactancia()));
                historiaModelo.setParto(util.convertirFormatoFecha(parto.getFecha()));

                // The drying date is kept for the second row of this calving.
                Date secado = parto.getSecadoFecha();
                // The first row shows the formatted calving date at index 1 and again at 2,
                // because Secado is the visible leaf under Parto.
                historiaModelo.setSecado(util.convertirFormatoFecha(parto.getFecha()));

                data.add(1, new SimpleStringProperty(historiaModelo.getSecado()));
                data.add(2, new SimpleStringProperty(historiaModelo.getSecado()));

                // The history text comes from vacaUtil's mapping of the stored value. When the
                // abortion flag is set it is replaced: "Aborto" if true, or the raw stored history
                // if false.
                String historia = vacaUtil.valorHistoriaPartos(parto.getHistoria());
                if (parto.getAborto() != null) {
                    if (parto.getAborto()) {
                        historia = "Aborto";
                    } else {
                        historia = parto.getHistoria();
                    }
                }
                // The same text goes to index 3 and to index 4, because Sexo is the visible leaf
                // under Historia.
                data.add(3, new SimpleStringProperty(historia));
                historiaModelo.setHistoria(historia);
                data.add(4, new SimpleStringProperty(historia));

                // The interval is measured from the next element of the list, the previous
                // calving. The last element has none and uses its own date, giving 0.
                Date fechaAnterior;
                if (i < cantidadPartos - 1) {
                    fechaAnterior = partos.get(i + 1).getFecha();
                } else {
                    fechaAnterior = null;
                }

                // For the oldest calving a blank is written at index 5 before the interval value
                // is inserted there as well.
                if (fechaAnterior == null) {
                    fechaAnterior = parto.getFecha();
                    data.add(5, new SimpleStringProperty(" "));
                }
                // Intervals of 0 are left out of the average. Example: intervals 400 and 380 plus
                // the oldest calving's 0 give a total of 780 over 2, so 390.
                if (fechaAnterior != null) {
                    Long eip = Util.obtenerDiferenciaDeDiasEntreFechas(parto.getFecha(), fechaAnterior);
                    fechaAnterior = parto.getFecha();
                    historiaModelo.setIep(eip.toString());
                    data.add(5, new SimpleStringProperty(historiaModelo.getIep()));
                    if (eip != 0) {
                        totalIEP = totalIEP + eip;
                        cantIEP++;
                    }
                }

                // Only real services are written on the first row. Heats are only counted here;
                // their dates go on the second row below.
                if (serviciosLactancia != null) {
                    if (!listaServicios.isEmpty()) {//PREGUNTARSI TIENE SERVICIOS LA LECHERA
                        int ser = 1;
                        // ser starts at 1 and steps by 2, so the k-th service lands at indices
                        // 4+2k and 5+2k, the Service/Heat pair k. Example: two services fill 6,7
                        // then 8,9.
                        for (ServicioModelo servicio : serviciosLactancia) {
                            if (servicio.getEsServicio()) {
                                data.add(5 + ser, new SimpleStringProperty(util.convertirFormatoFecha(servicio.getFecha())));
                                data.add(6 + ser, new SimpleStringProperty(util.convertirFormatoFecha(servicio.getFecha())));
                                ser += 2;
                                serv++;
                                historiaModelo.setUltimoServicio(util.convertirFormatoFecha(servicio.getFecha()));
                            } else {
                                celos++;
                            }
                        }
                        // The counts and the last service date go to the report model of the first
                        // row.
                        historiaModelo.setCantServicios(serv);
                        historiaModelo.setCantCelos(celos);
                    }

                    // The first row is stored, and a fresh model and row list start for the second
                    // row of the same calving.
                    listaDatosResumen.add(historiaModelo);
                    historiaModelo = new HistorialResumenModelo();
                    historiaModelo.setLactancia("");
                    tablaResumen.getItems().add(data);
                    data = FXCollections.observableArrayList();
                    data.add(0, new SimpleStringProperty(" "));

                    //Linea para el secado o seca
                    historiaModelo.setLactancia(" ");
                    // A blank placeholder is written at index 1; only the leaf index 2 shows the
                    // drying date.
                    data.add(1, new SimpleStringProperty(historiaModelo.getSecado()));
                    historiaModelo.setParto(" ");
                    // The drying date is shown when present, otherwise a blank.
                    if (secado != null) {
                        historiaModelo.setSecado(util.convertirFormatoFecha(secado));

                        String seca = historiaModelo.getSecado() == null ? " " : historiaModelo.getSecado();

                        data.add(2, new SimpleStringProperty(seca));
                        historiaModelo.setSecado(seca);
                        historiaModelo.setParto(seca);
                    }
                    if (secado == null) {
                        data.add(2, new SimpleStringProperty(" "));
                    }

                    //Sexo de la cria
                    data.add(3, new SimpleStringProperty(sexo));
                    historiaModelo.setHistoria(" ");

                    // For the report, the part after ":" (the calf code or codes, with its leading
                    // space) becomes the model's sexo. When there is no code, sexo stays unset.
                    var sexoCod = sexo.split(":");
                    if (sexoCod.length > 1) {
                        var cod = sexoCod[1];
                        historiaModelo.setSexo(cod);
                    }

                    // The calf sex goes to index 3 and again at the visible leaf index 4.
                    data.add(4, new SimpleStringProperty(sexo));

                    //INTERVALO
                    data.add(5, new SimpleStringProperty(" "));
                    historiaModelo.setIep(" ");
                    // Heat dates use the same pair positions as services on the first row, so each
                    // heat sits below the service column of the same slot. The model records the
                    // heat date as both last heat and last service, since the report's "Ult.
                    // Servicio / Ult. Celo" column shows this second row's value under the first
                    // row's.
                    if (!serviciosLactancia.isEmpty()) {//PREGUNTARSI TIENE SERVICIOS LA LECHERA
                        int ser = 1;
                        for (ServicioModelo servicio : serviciosLactancia) {
                            if (!servicio.getEsServicio()) {
                                data.add(5 + ser, new SimpleStringProperty(util.convertirFormatoFecha(servicio.getFecha())));
                                data.add(6 + ser, new SimpleStringProperty(util.convertirFormatoFecha(servicio.getFecha())));
                                historiaModelo.setUltimoCelo(util.convertirFormatoFecha(servicio.getFecha()));
                                historiaModelo.setUltimoServicio(util.convertirFormatoFecha(servicio.getFecha()));
                                ser += 2;
                            }
                        }
                    }
                }
                // This adds the second row of the calving.
                listaDatosResumen.add(historiaModelo);
                tablaResumen.getItems().add(data);
            }

            // Records with lac 1 are shown again as lactation "0", in two rows: services first,
            // then heats. A single report model carries both counts and is added only after the
            // heat row.
            if (serviciosCero != null && !serviciosCero.isEmpty()) {
                data = FXCollections.observableArrayList();
                historiaModelo = new HistorialResumenModelo();
                serv = 0;
                celos = 0;
                // Indices 0 to 5 are filled first, so the date pairs below start at index 6 like
                // on every calving row.
                data.add(0, new SimpleStringProperty("0"));
                historiaModelo.setLactancia("0");
                data.add(1, new SimpleStringProperty(" "));
                data.add(2, new SimpleStringProperty(" "));
                data.add(3, new SimpleStringProperty(" "));
                data.add(4, new SimpleStringProperty(" "));
                data.add(5, new SimpleStringProperty(" "));
                int ser = 1;

                // Only services go on this row, at the pair positions.
                for (ServicioModelo servicio : serviciosCero) {
                    if (servicio.getEsServicio()) {
                        data.add(5 + ser, new SimpleStringProperty(util.convertirFormatoFecha(servicio.getFecha())));
                        data.add(6 + ser, new SimpleStringProperty(util.convertirFormatoFecha(servicio.getFecha())));
                        ser += 2;
                        // serv was reset for lactation 0, so the count set here covers only its
                        // services.
                        serv++;
                    }
                }
                historiaModelo.setCantServicios(serv);

                tablaResumen.getItems().add(data);

                //CELOS
                data = FXCollections.observableArrayList();
                // The heat row repeats the blank prefix, then places the heat dates in the same
                // pair positions.
                data.add(0, new SimpleStringProperty(" "));
                data.add(1, new SimpleStringProperty(" "));
                data.add(2, new SimpleStringProperty(" "));
                data.add(3, new SimpleStringProperty(" "));
                data.add(4, new SimpleStringProperty(" "));
                data.add(5, new SimpleStringProperty(" "));
                int cel = 1;

                for (ServicioModelo servicio : serviciosCero) {
                    if (!servicio.getEsServicio()) {
                        data.add(5 + cel, new SimpleStringProperty(util.convertirFormatoFecha(servicio.getFecha())));
                        data.add(6 + cel, new SimpleStringProperty(util.convertirFormatoFecha(servicio.getFecha())));
                        cel += 2;
                        celos++;
                    }
                }
                // The lactation 0 model gets both counts and is stored once for the two rows.
                historiaModelo.setCantCelos(celos);
                listaDatosResumen.add(historiaModelo);
                tablaResumen.getItems().add(data);
            }

            //Fila de promedio
            data = FXCollections.observableArrayList();
            // The average covers only non-zero intervals; with none it is 0. Example: 790 over 2
            // gives 395.0, and 791 over 2 gives 395.5, which rounds half up to 396.
            totalIEP = cantIEP != 0 ? totalIEP / cantIEP : 0;
            // new BigDecimal(double) keeps the exact binary value of the average, so the rounding
            // below works on that exact value.
            BigDecimal montoTotal = new BigDecimal(totalIEP);
            montoTotal = montoTotal.setScale(0, RoundingMode.HALF_UP);

            data.add(0, new SimpleStringProperty("Promedio"));
            data.add(1, new SimpleStringProperty(" "));
            data.add(2, new SimpleStringProperty(" "));
            data.add(3, new SimpleStringProperty(" "));
            data.add(4, new SimpleStringProperty(" "));
            // The average sits under the IEP column at index 5.
            data.add(5, new SimpleStringProperty(montoTotal.toString()));
            tablaResumen.getItems().add(data);
            actualizarEstadoPestana("resumen", EstadoPestana.ACTUALIZADA);
        } catch (Exception ex) {
            // The error is stored through util.guardarError; no dialog is shown for the summary.
            actualizarEstadoPestana("resumen", EstadoPestana.ERROR);
            util.guardarError(ex);
        }
    }

    /**
     * This closes the window from the Cerrar button.
     */
    @FXML
    public void exitApplication(ActionEvent event) {
        // Invalidation comes first, so queued tasks are cancelled and any handler still arriving
        // sees an old version.
        invalidarCargas();
        // After shutdown, ejecutarCargaTab returns without queuing, and a query already running
        // finishes on its daemon thread with its result ignored.
        executorCarga.shutdown();
        Stage actualStage = (Stage) ((Node) (event.getSource())).getScene().getWindow();
        // The event is consumed before the stage is closed.
        event.consume();
        actualStage.close();
    }

    /**
     * This queues the milk production load. For each calving, vacaUtil computes the lactation's
     * production. Percentages are rounded, kilos per day are derived, and lactations with the "no
     * weighings" message are skipped. A last row holds the production total, the summed lactation
     * days and the averages. No calvings gives an empty table with no total row.
     */
    private void cargarDatosTablaProduccionLeche(AnimalGeneralModelo animal) {
        // These locals copy the field references at queue time, so the background code reads this
        // selection's lists even if a later selection replaces the fields.
        var partos = this.partos;
        var listaServicios = this.listaServicios;

        // The background part only computes. The table and field are updated by the returned
        // Runnable on the FX thread.
        ejecutarCargaTab("cargarDatosTablaProduccionLeche", () -> {
            List<ProduccionLactanciaModelo> listaDatosproduccionL = new ArrayList<>();

            // start is used for the elapsed-time line printed at the end.
            long start = System.currentTimeMillis();

            listaDatosproduccionL = new ArrayList<>();
            List<ProduccionLactanciaModelo> pLM = new ArrayList<>();

            // totalKg sums total production. The other totals are averaged later, each divided by
            // its own counter.
            long totalKg = 0;
            Double totalGrasa = 0.0;
            Double totalSolidos = 0.0;
            Double totalProteinas = 0.0;
            Integer totalDLac = 0;
            Double totalkilosdia = 0.0;
            Double totalValorRe = 0.0;

            // These counters count only the lactations that had the matching value, so an average
            // is not pulled down by missing values.
            int cantDatosS = 0;
            int cantDatosP = 0;
            int cantDatosG = 0;
            int cantDatosKG = 0;

            // When partos is null, listaDatosproduccionL stays an empty list and the table is
            // cleared.
            if (partos != null) {
                for (PartoModelo parto : partos) {
                    ProduccionLactanciaModelo dataProduccionL = new ProduccionLactanciaModelo();

                    // A calving without a number, or a missing animal or animal id, adds nothing
                    // to the table or the totals.
                    if (animal != null && parto.getNumero() != null && animal.getIdAnimal() != null) {
                        // The production calculation gets a VacaModelo holding only the fields
                        // that copiarVaca copies.
                        VacaModelo vacaModelo = copiarVaca(animal);

                        //obtengo la produccion de la lactancia con los datos obtenidos en la funcion
                        dataProduccionL = vacaUtil.obtenerProduccionTotalLactancia(
                                vacaModelo, parto, IPPPL, INTP, IUPSL);

                        // Each percentage is rounded half up to 2 decimals. It is counted with the
                        // totals below only when it is present. These counts later divide the sums,
                        // so each average covers only the listed lactations that had that value.
                        if (dataProduccionL.getSolidosPorc() != null) {
                            // The BigDecimal is built from the exact double, then rounded half up
                            // to 2 decimals. Example: 3.456 becomes 3.46.
                            BigDecimal solicPorcTotal = new BigDecimal(dataProduccionL.getSolidosPorc());
                            solicPorcTotal = solicPorcTotal.setScale(2, RoundingMode.HALF_UP);
                            dataProduccionL.setSolidosPorc(solicPorcTotal.doubleValue());
                        }

                        if (dataProduccionL.getProteinaPorc() != null) {
                            BigDecimal protePorcTotal = new BigDecimal(dataProduccionL.getProteinaPorc());
                            protePorcTotal = protePorcTotal.setScale(2, RoundingMode.HALF_UP);
                            dataProduccionL.setProteinaPorc(protePorcTotal.doubleValue());
                        }

                        if (dataProduccionL.getGrasaPorc() != null) {
                            BigDecimal grasaPorcTotal = new BigDecimal(dataProduccionL.getGrasaPorc());
                            grasaPorcTotal = grasaPorcTotal.setScale(2, RoundingMode.HALF_UP);
                            dataProduccionL.setGrasaPorc(grasaPorcTotal.doubleValue());
                        }

                        // The row's lactation is the calving number, so it matches the summary
                        // table.
                        dataProduccionL.setLactancia(parto.getNumero());

                        String error = dataProduccionL.getError();

                        // Kilos per day is only computed when total milk and a positive end of
                        // lactation are present; this also keeps the division away from zero.
                        if (dataProduccionL.getTotalLeche() != null
                                && dataProduccionL.getFinLactancia() != null
                                && dataProduccionL.getFinLactancia() > 0) {

                            // The division uses the end-of-lactation value as a long. Example:
                            // 6100 over 305 gives 20, stored as 20.0 after rounding to one
                            // decimal.
                            dataProduccionL.setKilosDia(dataProduccionL.getTotalLeche()
                                    / dataProduccionL.getFinLactancia().longValue());

                            Double doData = dataProduccionL.getKilosDia();
                            BigDecimal montoTotal = new BigDecimal(doData);
                            montoTotal = montoTotal.setScale(1, RoundingMode.HALF_UP);

                            dataProduccionL.setKilosDia(montoTotal.doubleValue());
                        }

                        // A missing error is replaced by a text that cannot match, so only the
                        // exact no-weighings message excludes a lactation.
                        if (error == null) {
                            error = "si";
                        }
                        // The comparison is against this exact text, so any other error still
                        // lists the lactation as "Pesas".
                        if (!error.equals("No existen pesas de leche o no hay suficientes. No se calcula producción.")) {
                            dataProduccionL.setRegistro("Pesas");
                            pLM.add(dataProduccionL);
                            if (dataProduccionL.getDiasLactancia() != null) {
                                // Only the first space-separated token is read as days. Example:
                                // "305 días" adds 305. Text that does not start with an integer
                                // throws, and the tab is marked ERROR.
                                String[] dlactancia = dataProduccionL.getDiasLactancia().split(" ");
                                totalDLac += (Integer) Integer.valueOf(dlactancia[0]);
                            }
                            if (dataProduccionL.getGrasaPorc() != null) {
                                totalGrasa = totalGrasa + dataProduccionL.getGrasaPorc();
                                cantDatosG++;
                            }
                            if (dataProduccionL.getTotalProduccion() != null) {
                                totalKg = totalKg + dataProduccionL.getTotalProduccion();
                            }

                            if (dataProduccionL.getProteinaPorc() != null) {
                                totalProteinas = totalProteinas + dataProduccionL.getProteinaPorc();
                                cantDatosP++;
                            }

                            if (dataProduccionL.getSolidosPorc() != null) {
                                totalSolidos = totalSolidos + dataProduccionL.getSolidosPorc();
                                cantDatosS++;
                            }
                            // totalValorRe is summed but never placed on the total row.
                            if (dataProduccionL.getPesasVREL() != null) {
                                totalValorRe = totalValorRe + dataProduccionL.getPesasVREL().intValue();
                            }
                            if (dataProduccionL.getKilosDia() != null) {
                                totalkilosdia = totalkilosdia + dataProduccionL.getKilosDia();
                                cantDatosKG++;
                            }
                        }
                    }
                }

                // This is the total row: it has no lactation number and no registro.
                ProduccionLactanciaModelo dataProduccionL = new ProduccionLactanciaModelo();

                var tkilos = totalKg != 0 ? totalKg : 0;

                dataProduccionL.setTotalProduccion(tkilos);

                // Each average is rounded half up to 2 decimals and is 0 when no lactation had the
                // value. Example: fat 3.8 and 4.1 give 3.95.
                Double tPro = cantDatosP != 0 ? totalProteinas / cantDatosP : 0;
                BigDecimal proteina = new BigDecimal(tPro);
                proteina = proteina.setScale(2, RoundingMode.HALF_UP);
                dataProduccionL.setProteinaPorc(proteina.doubleValue());

                Double tGra = cantDatosG != 0 ? totalGrasa / cantDatosG : 0;
                BigDecimal grasa = new BigDecimal(tGra);
                grasa = grasa.setScale(2, RoundingMode.HALF_UP);
                dataProduccionL.setGrasaPorc(grasa.doubleValue());

                // Solids and kilos per day go through the same rounding; their setters follow
                // below.
                Double tSol = cantDatosS != 0 ? totalSolidos / cantDatosS : 0;
                BigDecimal solido = new BigDecimal(tSol);
                solido = solido.setScale(2, RoundingMode.HALF_UP);

                Double tkiloDias = cantDatosKG != 0 ? totalkilosdia / cantDatosKG : 0;
                BigDecimal kiloXDia = new BigDecimal(tkiloDias);
                kiloXDia = kiloXDia.setScale(2, RoundingMode.HALF_UP);

                // The total row's days field holds the summed lactation days as text.
                dataProduccionL.setSolidosPorc(solido.doubleValue());
                dataProduccionL.setDiasLactancia(totalDLac.toString());
                dataProduccionL.setKilosDia(kiloXDia.doubleValue());
                // The total row is always the last element of the list.
                pLM.add(dataProduccionL);

                listaDatosproduccionL = pLM;

                long elapsedTime = System.currentTimeMillis() - start;
                System.out.println("CargarDatosProduccion(): " + elapsedTime / 1000F);
            }
            // This returns an empty list instead of null, so the Runnable and the report never see
            // null.
            var resultado = listaDatosproduccionL == null ? new ArrayList<ProduccionLactanciaModelo>() : listaDatosproduccionL;
            // This runs on the FX thread through alTerminarCarga, and only when no newer selection
            // has happened since the load was queued.
            return () -> {
                this.listaDatosproduccionL = resultado;
                tablaProduccionL.setItems(FXCollections.observableArrayList(resultado));
            };
        });
    }

    /**
     * Handler of the code combo. It reads the chosen animal, clears the print sections and every
     * table, and rebuilds the fixed summary columns. Then it sets a wait cursor and defers the
     * field and table loads by 50 ms, while loading the photo straight away.
     */
    @FXML
    private void seleccionarComboNumero(ActionEvent event) {
        // The stage is captured now so the deferred load can restore the cursor on it.
        final Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        ComboBox<Seleccion> comboNumero = (ComboBox<Seleccion>) event.getSource();
        Seleccion numeroSeleccionado = comboNumero.getSelectionModel().getSelectedItem();
        // Choosing the animal already shown does nothing. This also stops the reload that
        // programmatic updates of this combo would otherwise trigger.
        if (Util.convertirAInteger(numeroSeleccionado.getId()).equals(idVacaSeleccionada)) {
            return;
        }
        // The id "-2" leads to the no-such-female warning without any lookup.
        if (!numeroSeleccionado.getId().equals("-2")) {
            // The lookup runs on the FX thread before anything is cleared. When it returns null
            // the handler stops and the screen keeps the previous animal.
            this.animalModelo = servicioAnimal.obtenerDatosAnimal(Util.convertirAInteger(numeroSeleccionado.getId()));
            if (this.animalModelo == null) {
                return;
            }
        } else {
            modalUtil.mensajeAdvertencia("No existe una hembra registrada con ese código en la finca.");
            return;
        }

        // This turns off the print sections that could otherwise stay enabled for lists about to
        // be replaced.
        desabilitarImpresion();
        chkImpHTML.setSelected(false);

        // All summary columns are removed because the number of Service/Heat pairs depends on the
        // animal; the call below re-adds the six fixed ones.
        tablaResumen.getColumns().remove(0, tablaResumen.getColumns().size());
        tablaResumen.getItems().remove(0, tablaResumen.getItems().size());

        // Items are cleared now so the old animal's rows disappear before the deferred load.
        tablaPeso.getItems().remove(0, tablaPeso.getItems().size());
        tablaProduccionL.getItems().remove(0, tablaProduccionL.getItems().size());
        tablaCMT.getItems().remove(0, tablaCMT.getItems().size());
        tablaClasificacionLineal.getItems().remove(0, tablaClasificacionLineal.getItems().size());
        tablaCodicionCorporal.getItems().remove(0, tablaCodicionCorporal.getItems().size());
        tablaEnfermedad.getItems().remove(0, tablaEnfermedad.getItems().size());
        tablaExamenReproductivo.getItems().remove(0, tablaExamenReproductivo.getItems().size());
        tablaLotes.getItems().remove(0, tablaLotes.getItems().size());
        tablaPTA.getItems().remove(0, tablaPTA.getItems().size());
        tablaServicio.getItems().remove(0, tablaServicio.getItems().size());
        tablaVacunacion.getItems().remove(0, tablaVacunacion.getItems().size());

        // This call is the column builder without arguments, not the row loader.
        cargarTablaResumen();
        tablaResumen.refresh();

        // This check repeats the earlier "-2" test, so only the else branch runs here.
        if (numeroSeleccionado != null) {
            if (numeroSeleccionado.getId().equals("-2")) {
                cmbCodigo.valueProperty().set(null);
                cmbNombre.valueProperty().set(null);
            } else {
                // Short pause so the wait cursor is shown before the data is loaded
                actualStage.getScene().setCursor(Cursor.WAIT);
                // The pause gives the wait cursor a chance to be drawn before the synchronous part
                // of obtenerDatosVaca blocks the FX thread.
                PauseTransition pause = new PauseTransition(Duration.millis(50));
                pause.setOnFinished((evento) -> {
                    obtenerDatosVaca();
                    actualStage.getScene().setCursor(Cursor.DEFAULT);
                });
                pause.play();

                // impfoto is reset to true for the new animal; only a thrown exception sets it
                // back to false.
                try {
                    impfoto = true;
                    imgVaca.setImage(null);
                    archivoFoto.setText(null);
                    // With no stored path the image and the path field simply stay empty.
                    if (this.animalModelo.getArchivoFoto() != null) {
                        File file = new File(animalModelo.getArchivoFoto());
                        // A missing file is reported with a warning and the stored path is still
                        // shown. impfoto stays true, so the photo section can still be enabled.
                        if (file.exists()) {
                            FileInputStream inputstream = new FileInputStream(this.animalModelo.getArchivoFoto());
                            Image imagen = new Image(inputstream);
                            imgVaca.setImage(imagen);
                            archivoFoto.setText(this.animalModelo.getArchivoFoto());
                            inputstream.close();
                        } else {
                            // The message names the stored path so the user knows which file to
                            // restore.
                            String contenido = "Esta vaca tiene un archivo de foto registrado (" + this.animalModelo.getArchivoFoto()
                                    + ")  pero no se encuentra en la carpeta.  Por favor copie el archivo a la carpeta registrada o asigne un nuevo archivo de foto.";
                            modalUtil.mensajeAdvertencia(contenido);
                            archivoFoto.setText((this.animalModelo.getArchivoFoto() != null) ? this.animalModelo.getArchivoFoto() : " ");
                        }
                    }

                } catch (Exception ex) {
                    // Any exception while reading the image, such as an unreadable file, blocks
                    // photo printing for this animal.
                    impfoto = false;
                    verificacionImpresion();
                    util.guardarError(ex);
                }
            }

        }
        verificacionImpresion();
    }

    /**
     * This loads everything for animalModelo. It updates the other combos without triggering their
     * handlers, clears and invalidates the previous loads, fills the fields, loads calvings and
     * services, builds the summary, then queues the eleven table loads. limpiarElementos must come
     * before cargaEstructuraServicio because it bumps the version that the queued loads capture,
     * and cargaEstructuraServicio must precede the loads that capture partos and listaServicios.
     */
    private void obtenerDatosVaca() {
        // Setting the id first makes every handler that the combo updates below might still reach
        // return at its same-animal check.
        idVacaSeleccionada = animalModelo.getIdAnimal();
        // The reuse combo is rebuilt for the new animal's code.
        cargarListaReusadosCombo();
        // The handler is removed while the value is set, so the programmatic change does not start
        // a second load, and is then restored.
        cmbNombre.setOnAction(null);
        cmbNombre.setValue(new Seleccion(animalModelo.getIdAnimal(), animalModelo.getNombre()));
        cmbNombre.setOnAction(evento -> {
            seleccionarComboNombre((ActionEvent) evento);
        });

        // The photo combos are updated the same way, keeping all pickers on the same animal.
        comboNombreFoto.setOnAction(null);
        comboNombreFoto.getSelectionModel().select(new Seleccion(idVacaSeleccionada, animalModelo.getNombre()));
        comboNombreFoto.setOnAction(evento -> {
            seleccionarComboNombreFoto((ActionEvent) evento);
        });

        comboCodigoFoto.setOnAction(null);
        comboCodigoFoto.getSelectionModel().select(new Seleccion(idVacaSeleccionada, animalModelo.getCodigo()));
        comboCodigoFoto.setOnAction(evento -> {
            seleccionarComboNumeroFoto((ActionEvent) evento);
        });

        // This invalidates queued loads of the previous animal and clears the text fields before
        // they are refilled.
        limpiarElementos();
        // cargarDatos writes the status text first; cargaEstructuraServicio may then replace it
        // with the no-return estimate.
        cargarDatos();
        // This loads partos and listaServicios into the fields that the summary reads and that
        // each queued load captures.
        cargaEstructuraServicio(animalModelo);
        // The summary is built synchronously and is not counted in cargasPendientes.
        cargarTablaResumen(animalModelo);
        // From here on each call queues one background load.
        cargarDatosServicios(animalModelo);
        cargarDatosExamenReproductivo(animalModelo);
        cargarDatosPesos(animalModelo);
        cargarDatosLotes(animalModelo);
        cargarDatosTablaProduccionLeche(animalModelo);
        cargarDatosCodicionCorporal(animalModelo);
        cargarDatosCMT(animalModelo);
        cargarDatosEnfermedades(animalModelo);
        cargarDatosVacunacion(animalModelo);
        cargarDatosClasificacionLineal(animalModelo);
        cargarDatosPTA(animalModelo);
    }

    /**
     * Handler of the code combo on the photo view. It follows the same steps as the main handlers
     * but runs the loads at once without the wait-cursor pause. It updates the code and name
     * combos without firing their handlers.
     */
    @FXML
    private void seleccionarComboNumeroFoto(ActionEvent event) {
        ComboBox<Seleccion> comboNumero = (ComboBox<Seleccion>) event.getSource();
        Seleccion numeroSeleccionado = comboNumero.getSelectionModel().getSelectedItem();
        // A null selection, as when the items are replaced, is ignored.
        if (numeroSeleccionado == null) {
            return;
        }
        // Unlike the main code handler, the animal is read before the same-animal check.
        if (!numeroSeleccionado.getId().equals("-2")) {
            this.animalModelo = servicioAnimal.obtenerDatosAnimal(Util.convertirAInteger(numeroSeleccionado.getId()));
        } else {
            modalUtil.mensajeAdvertencia("No existe una hembra registrada con ese código en la finca.");
            return;
        }

        // The comparison is made after the lookup, so choosing the same animal again still costs
        // one query.
        if (Objects.equals(idVacaSeleccionada, animalModelo.getIdAnimal())) {
            return;
        }

        desabilitarImpresion();

        Date entrada = EntradaDatos.VALOR_FECHA;
        chkImpHTML.setSelected(false);
        // The summary columns are rebuilt because the service pair count depends on the animal.
        tablaResumen.getColumns().remove(0, tablaResumen.getColumns().size());
        tablaResumen.getItems().remove(0, tablaResumen.getItems().size());

        tablaPeso.getItems().remove(0, tablaPeso.getItems().size());
        tablaProduccionL.getItems().remove(0, tablaProduccionL.getItems().size());
        tablaCMT.getItems().remove(0, tablaCMT.getItems().size());
        tablaClasificacionLineal.getItems().remove(0, tablaClasificacionLineal.getItems().size());
        tablaCodicionCorporal.getItems().remove(0, tablaCodicionCorporal.getItems().size());
        tablaEnfermedad.getItems().remove(0, tablaEnfermedad.getItems().size());
        tablaExamenReproductivo.getItems().remove(0, tablaExamenReproductivo.getItems().size());
        tablaLotes.getItems().remove(0, tablaLotes.getItems().size());
        tablaPTA.getItems().remove(0, tablaPTA.getItems().size());
        tablaServicio.getItems().remove(0, tablaServicio.getItems().size());
        tablaVacunacion.getItems().remove(0, tablaVacunacion.getItems().size());

        // This re-adds the six fixed summary columns.
        cargarTablaResumen();
        tablaResumen.refresh();

        if (numeroSeleccionado != null) {
            if (numeroSeleccionado.getId().equals("-2")) {
                cmbCodigo.valueProperty().set(null);
                cmbNombre.valueProperty().set(null);
            } else {

                // These steps mirror obtenerDatosVaca, with cmbCodigo updated instead of
                // comboCodigoFoto, which is the source of this event.
                idVacaSeleccionada = animalModelo.getIdAnimal();
                cargarListaReusadosCombo();
                cmbNombre.setOnAction(null);
                cmbNombre.getSelectionModel().select(new Seleccion(idVacaSeleccionada, animalModelo.getNombre()));
                cmbNombre.setOnAction(evento -> {
                    seleccionarComboNombre((ActionEvent) evento);
                });
                comboNombreFoto.setOnAction(null);
                comboNombreFoto.getSelectionModel().select(new Seleccion(idVacaSeleccionada, animalModelo.getNombre()));
                comboNombreFoto.setOnAction(evento -> {
                    seleccionarComboNombreFoto((ActionEvent) evento);
                });

                // The main code combo's handler is detached while it is moved to the same animal,
                // so no second load starts.
                cmbCodigo.setOnAction(null);
                cmbCodigo.getSelectionModel().select(new Seleccion(idVacaSeleccionada, animalModelo.getCodigo()));
                cmbCodigo.setOnAction(evento -> {
                    seleccionarComboNumero((ActionEvent) evento);
                });

                // Invalidation comes before the new loads, so results still arriving for the
                // previous animal are discarded.
                limpiarElementos();
                cargarDatos();

                // The calving and service fields must be loaded before the summary and the queued
                // loads that read them.
                cargaEstructuraServicio(animalModelo);
                cargarTablaResumen(animalModelo);
                cargarDatosServicios(animalModelo);
                cargarDatosExamenReproductivo(animalModelo);
                cargarDatosPesos(animalModelo);
                cargarDatosLotes(animalModelo);
                cargarDatosTablaProduccionLeche(animalModelo);
                cargarDatosCodicionCorporal(animalModelo);
                cargarDatosCMT(animalModelo);
                cargarDatosEnfermedades(animalModelo);
                cargarDatosClasificacionLineal(animalModelo);
                cargarDatosVacunacion(animalModelo);
                cargarDatosPTA(animalModelo);
                // Any failure to open or decode the stored path, including a missing file, shows
                // the missing-file warning and blocks photo printing.
                try {
                    impfoto = true;
                    imgVaca.setImage(null);
                    archivoFoto.setText(null);
                    if (animalModelo.getArchivoFoto() != null) {
                        FileInputStream inputstream = new FileInputStream(animalModelo.getArchivoFoto());

                        Image imagen = new Image(inputstream);
                        imgVaca.setImage(imagen);
                        archivoFoto.setText(animalModelo.getArchivoFoto());
                        inputstream.close();
                    }

                } catch (Exception ex) {
                    // The stack trace is printed, and the error is also saved below.
                    ex.printStackTrace();
                    impfoto = false;
                    String contenido = "Esta vaca tiene un archivo de foto registrado (" + animalModelo.getArchivoFoto() + ")  pero no se encuentra en la carpeta.  Por favor copie el archivo a la carpeta registrada o asigne un nuevo archivo de foto.";
                    modalUtil.mensajeAdvertencia(contenido);
                    archivoFoto.setText((animalModelo.getArchivoFoto() != null) ? animalModelo.getArchivoFoto() : " ");
                    util.guardarError(ex);
                }
            }

        }
        // This enables the print sections whose lists already have rows.
        verificacionImpresion();

    }

    /**
     * Handler of the main name combo. It follows the same sequence as the code handler, without
     * the wait-cursor pause, and updates the code and photo combos with their handlers detached.
     */
    @FXML
    private void seleccionarComboNombre(ActionEvent event) {

        ComboBox<Seleccion> comboNombre = (ComboBox<Seleccion>) event.getSource();
        Seleccion nombreSeleccionado = comboNombre.getSelectionModel().getSelectedItem();
        // A null selection, as when the items are replaced, is ignored.
        if (nombreSeleccionado == null) {
            return;
        }

        // Choosing the animal already shown does nothing.
        if (Util.convertirAInteger(nombreSeleccionado.getId()).equals(idVacaSeleccionada)) {
            return;
        }

        // The id "-2" leads to the no-such-female warning.
        if (!nombreSeleccionado.getId().equals("-2")) {
            this.animalModelo = servicioAnimal.obtenerDatosAnimal(Util.convertirAInteger(nombreSeleccionado.getId()));

            // When the lookup finds nothing, the combo's cells are restyled and its converter is
            // pointed at the code list, then the handler returns without clearing the screen.
            if (this.animalModelo == null) {
                // This cell factory paints empty cells grey and uses white text on the selected
                // cell.
                comboNombre.setCellFactory((ListView<Seleccion> evento) -> {

                    return new ListCell<Seleccion>() {
                        @Override
                        protected void updateItem(Seleccion item, boolean esVacio) {
                            super.updateItem(item, esVacio);

                            if (item == null || esVacio) {
                                setStyle("-fx-background-color: grey;");
                                setText(null);
                            } else {
                                setText(item.getDescripcion() + "");
                            }
                            if (isSelected()) {
                                setTextFill(Color.WHITE);
                            }
                        }
                    };
                });
                comboNombre.setConverter(new ObservableListStringConverter<>(listacodigos, Seleccion::getDescripcion));
                return;
            }
        } else {
            modalUtil.mensajeAdvertencia("No existe una hembra registrada con ese nombre en la finca.");
            return;
        }

        // The screen is only cleared when the new animal differs from the one shown.
        if (Objects.equals(idVacaSeleccionada, animalModelo.getIdAnimal())) {
            return;
        }

        desabilitarImpresion();

        chkImpHTML.setSelected(false);
        tablaResumen.getColumns().remove(0, tablaResumen.getColumns().size());
        tablaResumen.getItems().remove(0, tablaResumen.getItems().size());

        tablaPeso.getItems().remove(0, tablaPeso.getItems().size());
        tablaProduccionL.getItems().remove(0, tablaProduccionL.getItems().size());
        tablaCMT.getItems().remove(0, tablaCMT.getItems().size());
        tablaClasificacionLineal.getItems().remove(0, tablaClasificacionLineal.getItems().size());
        tablaCodicionCorporal.getItems().remove(0, tablaCodicionCorporal.getItems().size());
        tablaEnfermedad.getItems().remove(0, tablaEnfermedad.getItems().size());
        tablaExamenReproductivo.getItems().remove(0, tablaExamenReproductivo.getItems().size());
        tablaLotes.getItems().remove(0, tablaLotes.getItems().size());
        tablaPTA.getItems().remove(0, tablaPTA.getItems().size());
        tablaServicio.getItems().remove(0, tablaServicio.getItems().size());
        tablaVacunacion.getItems().remove(0, tablaVacunacion.getItems().size());

        cargarTablaResumen();

        tablaResumen.refresh();

        // The outer try sends any failure of the loading steps to guardarError, so the handler
        // still reaches verificacionImpresion.
        try {
            if (nombreSeleccionado != null) {
                // The id is set before the other combos are touched, so any handler they reach
                // returns early.
                idVacaSeleccionada = animalModelo.getIdAnimal();
                cargarListaReusadosCombo();

                cmbCodigo.setOnAction(null);
                cmbCodigo.getSelectionModel().select(new Seleccion(idVacaSeleccionada, animalModelo.getCodigo()));
                cmbCodigo.setOnAction(evento -> {
                    seleccionarComboNumero((ActionEvent) evento);
                });
                comboNombreFoto.setOnAction(null);
                comboNombreFoto.getSelectionModel().select(new Seleccion(idVacaSeleccionada, animalModelo.getNombre()));
                comboNombreFoto.setOnAction(evento -> {
                    seleccionarComboNombreFoto((ActionEvent) evento);
                });

                comboCodigoFoto.setOnAction(null);
                comboCodigoFoto.getSelectionModel().select(new Seleccion(idVacaSeleccionada, animalModelo.getCodigo()));
                comboCodigoFoto.setOnAction(evento -> {
                    seleccionarComboNumeroFoto((ActionEvent) evento);
                });

                limpiarElementos();
                cargarDatos();

                cargaEstructuraServicio(animalModelo);
                cargarTablaResumen(animalModelo);
                cargarDatosServicios(animalModelo);
                cargarDatosExamenReproductivo(animalModelo);
                cargarDatosPesos(animalModelo);
                cargarDatosLotes(animalModelo);
                cargarDatosTablaProduccionLeche(animalModelo);
                cargarDatosCodicionCorporal(animalModelo);
                cargarDatosCMT(animalModelo);
                cargarDatosEnfermedades(animalModelo);
                cargarDatosClasificacionLineal(animalModelo);
                cargarDatosVacunacion(animalModelo);
                cargarDatosPTA(animalModelo);

                // Photo errors are handled separately, so a bad image does not stop the table
                // loads already queued.
                try {
                    impfoto = true;
                    imgVaca.setImage(null);
                    archivoFoto.setText(null);
                    if (animalModelo.getArchivoFoto() != null) {
                        FileInputStream inputstream = new FileInputStream(animalModelo.getArchivoFoto());

                        Image imagen = new Image(inputstream);
                        imgVaca.setImage(imagen);

                        archivoFoto.setText(animalModelo.getArchivoFoto());
                        inputstream.close();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    impfoto = false;
                    String contenido = "Esta vaca tiene un archivo de foto registrado (" + animalModelo.getArchivoFoto() + ")  pero no se encuentra en la carpeta.  Por favor copie el archivo a la carpeta registrada o asigne un nuevo archivo de foto.";
                    modalUtil.mensajeAdvertencia(contenido);
                    archivoFoto.setText((animalModelo.getArchivoFoto() != null) ? animalModelo.getArchivoFoto() : " ");
                    util.guardarError(ex);
                }
            }
        } catch (Exception ex) {
            // Errors from the loading steps themselves are saved here.
            util.guardarError(ex);
        }

        verificacionImpresion();
    }

    /**
     * Handler of the name combo on the photo view. It clears and reloads only when the chosen
     * animal differs from the one shown, and it sets the other combos' values with their handlers
     * detached.
     */
    @FXML
    private void seleccionarComboNombreFoto(ActionEvent event) {
        ComboBox<Seleccion> comboNombre = (ComboBox<Seleccion>) event
                .getSource();
        Seleccion nombreSeleccionado = comboNombre.getSelectionModel()
                .getSelectedItem();

        // Choosing the animal already shown does nothing.
        if (Util.convertirAInteger(nombreSeleccionado.getId()).equals(idVacaSeleccionada)) {
            return;
        }
        // Any id other than "-2" is looked up; "-2" goes to the warning at the end.
        if (!nombreSeleccionado.getId().equals("-2")) {
            animalModelo = servicioAnimal.obtenerDatosAnimal(Util.convertirAInteger(nombreSeleccionado.getId()));
            // The reload runs only for a different animal, so programmatic selections of the same
            // animal change nothing.
            if (!Objects.equals(idVacaSeleccionada, animalModelo.getIdAnimal())) {
                desabilitarImpresion();
                chkImpHTML.setSelected(false);
                tablaResumen.getColumns().remove(0, tablaResumen.getColumns().size());
                tablaResumen.getItems().remove(0, tablaResumen.getItems().size());
                tablaPeso.getItems().remove(0, tablaPeso.getItems().size());
                tablaProduccionL.getItems().remove(0, tablaProduccionL.getItems().size());
                tablaCMT.getItems().remove(0, tablaCMT.getItems().size());
                tablaClasificacionLineal.getItems().remove(0, tablaClasificacionLineal.getItems().size());
                tablaCodicionCorporal.getItems().remove(0, tablaCodicionCorporal.getItems().size());
                tablaEnfermedad.getItems().remove(0, tablaEnfermedad.getItems().size());
                tablaExamenReproductivo.getItems().remove(0, tablaExamenReproductivo.getItems().size());
                tablaLotes.getItems().remove(0, tablaLotes.getItems().size());
                tablaPTA.getItems().remove(0, tablaPTA.getItems().size());
                tablaServicio.getItems().remove(0, tablaServicio.getItems().size());
                tablaVacunacion.getItems().remove(0, tablaVacunacion.getItems().size());
                cargarTablaResumen();
                tablaResumen.refresh();
                try {
                    // After the earlier checks this condition is always true, so the block always
                    // runs.
                    if (nombreSeleccionado != null) {
                        idVacaSeleccionada = animalModelo.getIdAnimal();
                        cargarListaReusadosCombo();
                        // setValue on a ComboBox fires its action event, which is why each handler
                        // is detached first and restored afterwards.
                        cmbCodigo.setOnAction(null);
                        cmbCodigo.setValue(new Seleccion(idVacaSeleccionada, animalModelo.getCodigo()));
                        cmbCodigo.setOnAction(evento -> seleccionarComboNumero((ActionEvent) evento));
                        cmbNombre.setOnAction(null);
                        cmbNombre.setValue(new Seleccion(idVacaSeleccionada, animalModelo.getNombre()));
                        cmbNombre.setOnAction(evento -> seleccionarComboNombre((ActionEvent) evento));
                        comboCodigoFoto.setOnAction(null);
                        comboCodigoFoto.setValue(new Seleccion(idVacaSeleccionada, animalModelo.getCodigo()));
                        comboCodigoFoto.setOnAction(evento -> seleccionarComboNumeroFoto((ActionEvent) evento));
                        limpiarElementos();
                        cargarDatos();
                        cargaEstructuraServicio(animalModelo);
                        cargarTablaResumen(animalModelo);
                        cargarDatosServicios(animalModelo);
                        cargarDatosExamenReproductivo(animalModelo);
                        cargarDatosPesos(animalModelo);
                        cargarDatosLotes(animalModelo);
                        cargarDatosTablaProduccionLeche(animalModelo);
                        cargarDatosCodicionCorporal(animalModelo);
                        cargarDatosCMT(animalModelo);
                        cargarDatosEnfermedades(animalModelo);
                        cargarDatosClasificacionLineal(animalModelo);
                        cargarDatosVacunacion(animalModelo);
                        cargarDatosPTA(animalModelo);

                        // impfoto is reset for the new animal before its photo is read.
                        try {
                            impfoto = true;

                            imgVaca.setImage(null);
                            archivoFoto.setText(null);

                            if (animalModelo.getArchivoFoto() != null) {
                                FileInputStream inputstream = new FileInputStream(animalModelo.getArchivoFoto());
                                Image imagen = new Image(inputstream);
                                imgVaca.setImage(imagen);//coloco la imagen en el recuadro
                                archivoFoto.setText(animalModelo.getArchivoFoto());
                                inputstream.close();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            impfoto = false;
                            ModalUtil modalutil = new ModalUtil();
                            String contenido = "Esta vaca tiene un archivo de foto registrado ("
                                    + animalModelo.getArchivoFoto() + ")  pero no se encuentra en la carpeta.  "
                                    + "Por favor copie el archivo a la carpeta registrada o asigne un nuevo archivo de foto.";
                            modalutil.mensajeAdvertencia(contenido);
                            archivoFoto.setText(animalModelo.getArchivoFoto() != null ? animalModelo.getArchivoFoto() : " ");
                            util.guardarError(ex);
                        }
                    }

                } catch (Exception ex) {
                    util.guardarError(ex);
                }
                verificacionImpresion();
            }
        } else {
            // This warning is for the "-2" id.
            modalUtil.mensajeAdvertencia("No existe una hembra registrada con ese nombre en la finca.");
        }
    }

    /**
     * This fills the general data fields from animalModelo on the FX thread. The exit, purchase,
     * registration and weaning sections are written only when their record id is present;
     * otherwise they keep the empty text left by limpiarElementos. The status field shows the open
     * date, days of pregnancy, or "vacia". Only NumberFormatException is caught, so any other
     * exception reaches the calling handler.
     */
    public void cargarDatos() {
        long start = System.currentTimeMillis();
        try {

            // The exit fields are filled only for an animal that has an exit record, with a blank
            // for each missing value.
            if (animalModelo.getIdSalida() != null) {
                txtfValorV.setText(animalModelo.getValorSalida() != null ? animalModelo.getValorSalida().toString() : " ");//Valor de salida
                txtfSalida.setText(animalModelo.getFechaSalida() != null ? util.convertirFormatoFecha(animalModelo.getFechaSalida()) : " ");//Fecha exacta de salida
                txtfDestino.setText(animalModelo.getDestino() != null ? animalModelo.getDestino() : " ");//EL destino al que se fue
                txtfPesoSalida.setText(animalModelo.getPesoSalida() != null ? animalModelo.getPesoSalida().toString() : " ");//Peso de salida
                txtfRazon.setText(animalModelo.getRazonSalida() != null ? animalModelo.getRazonSalida() : " ");//La causa por la cual salio de la finca
            }

            // When an electronic code exists, the unique id field shows it from character index 12
            // on; otherwise it shows the cedula.
            if (animalModelo.getEic() != null) {
                txtfidUnico.setText(animalModelo.getEic().substring(12));//El numero o identificacion unica de la hembra
            } else {
                txtfidUnico.setText(animalModelo.getCedula() != null ? animalModelo.getCedula() : " ");//El numero o identificacion unica de la hembra
            }

            // The purchase fields are filled only when a purchase record exists.
            if (animalModelo.getIdCompra() != null) {
                txtfComentario.setText(animalModelo.getComentarioCompra() != null ? animalModelo.getComentarioCompra() : " ");//Comentario opcional que digan de la hembra en el momento de ser comprada
                txtfCompra.setText(animalModelo.getFechaCompra() != null ? util.convertirFormatoFecha(animalModelo.getFechaCompra()) : " ");//Fecha de la compra
                txtfPrecio.setText(animalModelo.getPrecioCompra() != null ? animalModelo.getPrecioCompra().toString() : " ");//El precio por el cual fue comprado el animal
                txtfPeso.setText(animalModelo.getPesoCompra() != null ? animalModelo.getPesoCompra().toString() : " ");//Peso con que llego a la finca
                txtfComprada.setText(animalModelo.getComercioCompra() != null ? animalModelo.getComercioCompra() : " ");//Donde fue comprada el animal
            }

            // The parent is shown only when a father id exists; otherwise the field gets a single
            // blank.
            if (animalModelo.getIdPadre() != null) {//en caso de tener padre conocido
                // In name mode the name is shown, falling back to the code and then a blank.
                // Example: no name and code "A12" show "A12".
                if (torosPorNombre) {
                    txtfPadre.setText(animalModelo.getNombrePadre() != null ? animalModelo.getNombrePadre() : animalModelo.getCodigoPadre() != null ? animalModelo.getCodigoPadre() : " ");//El nombre del padre
                } else {
                    txtfPadre.setText(animalModelo.getCodigoPadre() != null ? animalModelo.getCodigoPadre() : " ");//El codigo del padre
                }

                // A father linked to an embryo gets " TE" appended, for example "A12 TE".
                if (animalModelo.getIdEmbrionPadre() != null) {
                    txtfPadre.setText(txtfPadre.getText() + " TE");
                }
            } else {
                txtfPadre.setText(" ");
            }

            // The mother follows the same rules, with animalesPorNombre choosing name or code.
            if (animalModelo.getIdMadre() != null) {//en caso de tener Madre conocida.
                if (animalesPorNombre) {
                    txtfMadre.setText(animalModelo.getNombreMadre() != null ? animalModelo.getNombreMadre() : animalModelo.getCodigoMadre() != null ? animalModelo.getCodigoMadre() : " ");//El nombre de la Madre
                } else {
                    txtfMadre.setText(animalModelo.getCodigoMadre() != null ? animalModelo.getCodigoMadre() : " ");//El codigo de la Madre
                }

                if (animalModelo.getIdEmbrionMadre() != null) {
                    txtfMadre.setText(txtfMadre.getText() + " TE");
                }

            } else {
                txtfMadre.setText(" ");
            }

            // The weaning label and field are made visible only when a weaning record exists;
            // limpiarElementos hid them.
            if (animalModelo.getIdDestete() != null) {
                txtfDestete.setText(animalModelo.getFechaDestete() != null ? util.convertirFormatoFecha(animalModelo.getFechaDestete()) : " "); // recibo fecha de destete
                lbDestete.setVisible(true); //muestro la etiqueta
                txtfDestete.setVisible(true); //muestro el dato
            }

            // The registration fields are filled only when a registration record exists.
            if (animalModelo.getIdRegistro() != null) {//en caso de tener registro
                txtfRegistro.setText(animalModelo.getRegistro() != null ? animalModelo.getRegistro() : " ");//Tipo de registro con que fue registrado el animal
                txtfNombreDR.setText(animalModelo.getNombreRegistro() != null ? animalModelo.getNombreRegistro() : " ");// Nombre con que se registro
                txtfPrimerP.setText(animalModelo.getPropietario() != null ? animalModelo.getPropietario() : " ");// Primer propietario
                txtfNombreCriado.setText(animalModelo.getCriador() != null ? animalModelo.getCriador() : " ");//Nombre de criador
                txtfInscripcion.setText(animalModelo.getInscripcion() != null ? util.convertirFormatoFecha(animalModelo.getInscripcion()) : " ");//Inscripcion en el registro
                txtfEncaste.setText(animalModelo.getEncaste() != null ? animalModelo.getEncaste() : " ");//Encaste de la raza si es mestizo
                txtfTatuaje.setText(animalModelo.getTatuaje() != null ? animalModelo.getTatuaje() : " ");//Tatuaje de la hembra
            }

            // These fields are always written, with a blank for a missing value.
            txtfPColor.setText(animalModelo.getPatronColor() != null ? animalModelo.getPatronColor() : " ");//El patron color del animal si lo tiene
            txtNacimiento.setText(animalModelo.getNacimiento() == null ? " " : util.convertirFormatoFecha(animalModelo.getNacimiento()));//fecha de nacimiento
            Grupo grupo = null;
            // The lot shows its name when known, otherwise the lot number.
            if (animalModelo.getLote() != null) {
                txtflote.setText(animalModelo.getNombreLote() != null ? animalModelo.getNombreLote() : animalModelo.getLote().toString());//Nombre del lote o su numero
            }

            txtfRaza.setText(animalModelo.getRaza() == null ? " " : Util.convertirAString(animalModelo.getRaza()));//obtengo el nombre de la raza y lo cargo como cadena.

            // The tattoo is written again here, so it also appears for animals without a
            // registration record.
            txtfTatuaje.setText(animalModelo.getTatuaje() != null ? animalModelo.getTatuaje() : " ");//aqui muestro si la hembra esta tatuada y con que numero
            txtfValor.setText(animalModelo.getValorNacimiento() != null ? animalModelo.getValorNacimiento().toString() : " ");//Valor al nacimiento

            // compruebo que la hembra este abierta y coloco la abierta o la preñada
            if (animalModelo.getAbierta() != null) {
                // An open date takes precedence over the pregnancy days.
                lbAbierta.setText("Abierta");
                txtAbierta.setVisible(true);//coloco la abierta
                lbAbierta.setVisible(true);
                txtAbierta.setText(util.convertirFormatoFecha(animalModelo.getAbierta()));
            } else if (animalModelo.getDPren() != null && animalModelo.getDPren() > 0) {
                //preñada
                lbAbierta.setText("Estado");
                // A positive day count shows "Preñada N días."; a zero or missing count falls
                // through to "vacia".
                txtAbierta.setText("Preñada " + animalModelo.getDPren() + " días.");//muestro los dias de preñez
            } else {
                // vacia
                lbAbierta.setText("Estado");
                txtAbierta.setText("vacia");
            }

            // limpiarElementos hides these, so they are shown again here whichever status branch
            // ran.
            txtAbierta.setVisible(true);//coloco la abierta o el estado
            lbAbierta.setVisible(true);

            // The elapsed time is printed to standard output in seconds.
            long elapsedTime = System.currentTimeMillis() - start;
            System.out.println("CargarDatos(): " + (float) elapsedTime / 1000);

        } catch (NumberFormatException ex) {
            // Only number parsing errors are stored here; other exceptions propagate to the
            // selection handler.
            util.guardarError(ex);
        }
    }

    /**
     * Handler of the reuse combo, which lists the animals sharing the current code. It clears
     * everything and loads the chosen animal without a same-animal check, so choosing the current
     * animal reloads it. Only the name combos are updated, since the code is shared.
     */
    @FXML
    private void seleccionarComboReusadoPor(ActionEvent event) {
        // The screen is cleared before the selection is read, so a null selection leaves empty
        // tables.
        desabilitarImpresion();
        chkImpHTML.setSelected(false);
        tablaResumen.getColumns().remove(0, tablaResumen.getColumns().size());
        tablaResumen.getItems().remove(0, tablaResumen.getItems().size());
        tablaPeso.getItems().remove(0, tablaPeso.getItems().size());
        tablaProduccionL.getItems().remove(0, tablaProduccionL.getItems().size());
        tablaCMT.getItems().remove(0, tablaCMT.getItems().size());
        tablaClasificacionLineal.getItems().remove(0, tablaClasificacionLineal.getItems().size());
        tablaCodicionCorporal.getItems().remove(0, tablaCodicionCorporal.getItems().size());
        tablaEnfermedad.getItems().remove(0, tablaEnfermedad.getItems().size());
        tablaExamenReproductivo.getItems().remove(0, tablaExamenReproductivo.getItems().size());
        tablaLotes.getItems().remove(0, tablaLotes.getItems().size());
        tablaPTA.getItems().remove(0, tablaPTA.getItems().size());
        tablaServicio.getItems().remove(0, tablaServicio.getItems().size());
        tablaVacunacion.getItems().remove(0, tablaVacunacion.getItems().size());
        // This re-adds the six fixed summary columns.
        cargarTablaResumen();
        tablaResumen.refresh();
        ComboBox< Seleccion> comboReusadoPor = (ComboBox<Seleccion>) event
                .getSource();

        Seleccion valorSeleccionado = comboReusadoPor.getSelectionModel()
                .getSelectedItem();

        // A null selection loads nothing; only verificacionImpresion runs.
        if (valorSeleccionado != null) {
            // The entry's id is turned to text and parsed as an Integer before the lookup.
            animalModelo = servicioAnimal.obtenerDatosAnimal(Integer.valueOf(valorSeleccionado.getId().toString()));
            idVacaSeleccionada = animalModelo.getIdAnimal();
            // The name combo's handler is detached while its value changes, so no second load
            // starts.
            cmbNombre.setOnAction(null);
            cmbNombre.setValue(new Seleccion(idVacaSeleccionada, animalModelo.getNombre()));
            cmbNombre.setOnAction(evento -> seleccionarComboNombre((ActionEvent) evento));
            comboNombreFoto.setOnAction(null);
            comboNombreFoto.setValue(new Seleccion(idVacaSeleccionada, animalModelo.getNombre()));
            comboNombreFoto.setOnAction(evento -> seleccionarComboNombre((ActionEvent) evento));
            // limpiarElementos invalidates earlier loads before any new one is queued.
            limpiarElementos();
            cargarDatos();
            cargaEstructuraServicio(animalModelo);
            cargarTablaResumen(animalModelo);
            cargarDatosServicios(animalModelo);
            cargarDatosExamenReproductivo(animalModelo);
            cargarDatosPesos(animalModelo);
            cargarDatosLotes(animalModelo);
            cargarDatosTablaProduccionLeche(animalModelo);
            cargarDatosCodicionCorporal(animalModelo);
            cargarDatosCMT(animalModelo);
            cargarDatosEnfermedades(animalModelo);
            cargarDatosClasificacionLineal(animalModelo);
            cargarDatosVacunacion(animalModelo);
            cargarDatosPTA(animalModelo);

            // impfoto is not changed here, so it keeps the value from the last selection.
            try {

                imgVaca.setImage(null);
                archivoFoto.setText(null);

                if (animalModelo.getArchivoFoto() != null) {
                    FileInputStream inputstream = new FileInputStream(animalModelo.getArchivoFoto());
                    Image imagen = new Image(inputstream);
                    imgVaca.setImage(imagen);//coloco la imagen en el recuadro
                    archivoFoto.setText(animalModelo.getArchivoFoto());
                    inputstream.close();
                }
            } catch (Exception ex) {
                // Photo errors here are only saved; no warning is shown.
                util.guardarError(ex);
            }

        }
        // This enables the print sections whose lists already have rows.
        verificacionImpresion();
    }

    /**
     * This moves every code used by more than one animal into codigosReusados and keeps only the
     * last such entry in codigos. Example for code X shared by ids 1, 2 and 3: at id 1 the matches
     * are [1,2,3], so 1 is moved and removed. At id 2 the matches are [2,3], so 2 is moved and
     * removed, and because the size is 2, 3 is moved too. At id 3 the only match is itself, so it
     * stays. The result is codigosReusados [1,2,3] and one X entry in the combo.
     */
    public void cargarListaNumerosCombo() {
        // This is rebuilt from scratch so repeated calls do not accumulate entries.
        codigosReusados = new ArrayList<>();
        if (codigos != null) {
            // The loop bound is re-read each pass because codigos shrinks inside the loop.
            for (int i = 0; i < codigos.size(); i++) {
                final Seleccion codigo = codigos.get(i);
                // This finds every remaining entry with the same code text; entries removed
                // earlier are no longer counted.
                List<Seleccion> reusa = codigos.stream()
                        .filter(s -> s.getDescripcion().equals(codigo.getDescripcion()))
                        .collect(Collectors.toList());

                // Only the first match is moved each pass. The last pair is completed by the
                // size==2 branch, so each animal of the code is added exactly once.
                if (reusa.size() > 1) {
                    codigosReusados.add(reusa.get(0));
                    // remove(Object) drops the first entry equal to the current one, which is at
                    // index i.
                    codigos.remove(codigo);
                    // Stepping back makes the next pass look at the element that shifted into
                    // position i.
                    i--;
                    if (reusa.size() == 2) {
                        codigosReusados.add(reusa.get(1));
                    }
                }
            }
            // This builds the combo list only from the reduced codigos; the converters set up in
            // initialize receive this list.
            listacodigos = FXCollections.observableArrayList(codigos);
            cmbCodigo.setItems(listacodigos);
            comboCodigoFoto.setItems(listacodigos);
        }
        // The handlers are attached after the items, so filling the combos does not trigger a
        // load.
        cmbCodigo.setOnAction(evento -> seleccionarComboNumero((ActionEvent) evento));
        comboCodigoFoto.setOnAction(evento -> seleccionarComboNumeroFoto((ActionEvent) evento));
    }

    /**
     * This fills both name combos from the sorted name list and attaches their handlers. It must
     * run before initialize builds the converters that receive listaNombres.
     */
    public void cargarListaNombresCombo() {
        if (nombres != null) {
            listaNombres = FXCollections.observableArrayList(nombres);
            cmbNombre.setItems(listaNombres);
            comboNombreFoto.setItems(listaNombres);
        }
        // The handlers are attached even when nombres is null, in which case the combos keep their
        // FXML items.
        cmbNombre.setOnAction(evento -> seleccionarComboNombre((ActionEvent) evento));
        comboNombreFoto.setOnAction(evento -> seleccionarComboNombreFoto((ActionEvent) evento));
    }

    /**
     * This shows, by name, every animal whose code equals the current animal's code, including the
     * current animal. The combo and its label stay hidden when the code is not shared.
     */
    public void cargarListaReusadosCombo() {
        // The lists are rebuilt for each selection, and the combo is hidden until a match is
        // found.
        reusados = new ArrayList<>();
        // Clearing the items first removes the previous animal's entries even when the new one
        // shares no code.
        cmbReusado.setItems(null);
        cmbReusado.setVisible(false);
        lblReusado.setVisible(false);

        // No match is possible before cargarListaNumerosCombo has filled codigosReusados.
        if (codigosReusados != null) {
            // The match is on the code text, so it finds every entry moved for that code.
            List<Seleccion> reuse = codigosReusados.stream()
                    .filter(s -> s.getDescripcion().equals(animalModelo.getCodigo()))
                    .collect(Collectors.toList());
            if (!reuse.isEmpty()) {
                // Each matching id is turned into its name entry. An id with no name entry is
                // skipped.
                for (int i = 0; i < reuse.size(); i++) {
                    final Seleccion r = reuse.get(i);
                    Optional<Seleccion> nombre = nombres.stream()
                            .filter(c -> c.getId().equals(r.getId()))
                            .findAny();
                    if (nombre.isPresent()) {
                        reusados.add(nombre.get());
                    }
                }

            }

            // The combo is only set up and shown when at least one name was found.
            if (!reusados.isEmpty()) {
                // The handler is removed while the items change, so filling the combo does not
                // start a load.
                cmbReusado.setOnAction(null);
                listaReusados = FXCollections.observableArrayList(reusados);
                cmbReusado.setItems(listaReusados);
                // cada celda muestra la descripcion del animal que reusa el codigo
                cmbReusado.setCellFactory((ListView<Seleccion> lista) -> new ListCell<Seleccion>() {
                    @Override
                    protected void updateItem(Seleccion item, boolean empty) {
                        super.updateItem(item, empty);
                        setText(empty || item == null ? null : item.getDescripcion());
                    }
                });
                // The converter is bound to the list just built, so typed or shown values map to
                // these entries.
                cmbReusado.setConverter(new ObservableListStringConverter<>(listaReusados, Seleccion::getDescripcion));
                cmbReusado.setVisible(true);
                lblReusado.setVisible(true);
                // The handler is attached last, after items, cells and converter are ready.
                cmbReusado.setOnAction(evento -> seleccionarComboReusadoPor((ActionEvent) evento));
            }
        }

    }

    /**
     * This clears the general fields and invalidates queued loads. Invalidation must precede the
     * refill and the new loads: it bumps the version the new tasks capture, cancels the old ones
     * and empties the result lists, so nothing from the previous animal lands on the refreshed
     * screen.
     */
    public void limpiarElementos () {
        
        // Invalidar cargas en curso.
        invalidarCargas();

        // Every field is set to an empty string; cargarDatos writes a single blank for missing
        // values instead.
        txtNacimiento.setText("");
        txtfMadre.setText("");
        txtfPColor.setText("");
        txtfPadre.setText("");
        txtfRaza.setText("");
        txtfValor.setText("");
        txtfidUnico.setText("");
        txtflote.setText("");
        txtfSalida.setText("");
        txtfCompra.setText("");
        txtfComentario.setText("");
        txtfPeso.setText("");
        txtfRazon.setText("");
        txtfPesoSalida.setText("");
        txtfComprada.setText("");
        txtfPrecio.setText("");
        txtfDestino.setText("");
        txtfValorV.setText("");
        txtfDestete.setText("");
        txtfRegistro.setText("");
        txtfNombreDR.setText("");
        txtfInscripcion.setText("");
        txtfEncaste.setText("");
        txtfPrimerP.setText("");
        txtfNombreCriado.setText("");
        txtfTatuaje.setText("");
        txtAbierta.setText("");
        
        // The status and weaning label and field are hidden; cargarDatos shows them again when
        // they apply.
        lbAbierta.setVisible(false);
        lbDestete.setVisible(false);
        txtAbierta.setVisible(false);
        txtfDestete.setVisible(false);
    }

    /**
     * This builds the weight columns from list 26. Besides String, Integer and Date it maps
     * Double, and any other type becomes String. Unlike the production builder, the factor is cut
     * to an int before multiplying. Example: ancho 1.25 and a factor of 70.3 use 70 and give 87.5.
     */
    public void establecerColumnasPesos(){
        
        // These are the stored definitions for list 26, in the order the service returns them.
        List<com.fennemex.vampp.entidad.Columna> listaColumnass = servicioColumna.obtenerPorIdLista(26);
        listaColumnas = new ArrayList<>();
        
        // The "#.##" pattern keeps at most two decimals, and the result is parsed back with
        // parseFlexibleDouble.
        DecimalFormat df = new DecimalFormat("#.##");
        
        // The table is 1144 wide minus the scroll width cut to an int; setPrefWidth adds 2.
        double tamanoTabla = 1144 - Constantes.anchoScroll.intValue();
        
        // Each definition becomes one Columna, with Date columns given the "dd/MM/yyyy" pattern.
        for (com.fennemex.vampp.entidad.Columna columna : listaColumnass) {
            
            if(columna.getTipoDato().equals("String")){
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class, util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue())), null, true));
            }else if(columna.getTipoDato().equals("Integer")){
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class, util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue())), null, true));
            }else if(columna.getTipoDato().equals("Double")){
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Double.class, util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue())), null, true));
            }else if(columna.getTipoDato().equals("Date")){
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Date.class, util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue())), "dd/MM/yyyy", true));
            }else{
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class, util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue())), null, true));
            }
            
        }
        
        // UtilColumna turns the descriptions into TableColumns bound by property name to
        // PesosModelo.
        tablaPeso.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaPeso.setPrefWidth(tamanoTabla + 2);
        
    }

    /**
     * This queues the weight load. The breed group is "H" when razaGrande is 1 and "J" otherwise,
     * and it selects which target weight is passed to the weights service together with the animal
     * id.
     */
    public void cargarDatosPesos(AnimalGeneralModelo animal) {
        // Capturar el estado de la pestaña al entrar.
        List<PartoModelo> partos = this.partos;
        List<ServicioModelo> listaServicios = this.listaServicios;
        // The query and breed logic run on the worker thread; only the returned Runnable touches
        // the field and the table.
        ejecutarCargaTab("cargarDatosPesos", () -> {
            List<PesosModelo> listaPesos = new ArrayList<>();

            long start = System.currentTimeMillis();

            // razaGrande is unboxed, so the animal must have a value; a null throws and the tab is
            // marked ERROR.
            String raza = (animal.getRazaGrande().intValue() == 1) ? "H" : "J";

            // Example: razaGrande 1 passes "H" and kilosMetaGrande, any other value passes "J" and
            // kilosMetaPequena.
            listaPesos = servicioPesos.obtenerPesosAnimal(animal.getIdAnimal(), raza, raza.equals("H") ? kilosMetaGrande : kilosMetaPequena);

            long elapsedTime = System.currentTimeMillis() - start;
            System.out.println("CargarDatosPesos(): " + (float) (elapsedTime / 1000F));

            // A null result becomes an empty list, so the print check and the report see an empty
            // list rather than null.
            List<PesosModelo> resultado = (listaPesos == null ? new ArrayList<>() : listaPesos);
            // Retornar la actualización de la tabla.
            return () -> {
                this.listaPesos = resultado;
                tablaPeso.setItems(FXCollections.observableArrayList(resultado));
            };
        });
    }

    
    /**
     * This shifts a date by a number of days; Calendar.add carries into month and year. Example:
     * adding -3 to the 2nd day of a month gives the second-to-last day of the previous month.
     */
    public Date sumarRestarDiasFecha(Date fecha, int dias){

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fecha);
        // DAY_OF_YEAR with add() moves across year boundaries as needed.
        calendar.add(Calendar.DAY_OF_YEAR, dias);
      return calendar.getTime(); // Devuelve la fecha sumada o restada en días
    }

    /**
     * This builds the reproductive exam columns from list 31. There is no Double branch here, so
     * such definitions show as String.
     */
    public void establecerColumnasExamenR(){
        List<com.fennemex.vampp.entidad.Columna> listaColumnass = servicioColumna.obtenerPorIdLista(31);
        listaColumnas = new ArrayList<>();
        
        DecimalFormat df = new DecimalFormat("#.##");
        
        double tamanoTabla = 1144 - Constantes.anchoScroll.intValue();
        
        // Each definition becomes one Columna, with Date columns given the "dd/MM/yyyy" pattern.
        for (com.fennemex.vampp.entidad.Columna columna : listaColumnass) {
            
            if(columna.getTipoDato().equals("String")){
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class, util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue())), null, true));
            }else if(columna.getTipoDato().equals("Integer")){
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class, util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue())), null, true));
            }else if(columna.getTipoDato().equals("Date")){
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Date.class, util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue())), "dd/MM/yyyy", true));
            }else{
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class, util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue())), null, true));
            }
            
        }
        
        tablaExamenReproductivo.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaExamenReproductivo.setPrefWidth(tamanoTabla + 2);
    }

    /**
     * This queues the reproductive exam query on the worker thread and stores the result through
     * the FX-thread Runnable.
     */
    public void cargarDatosExamenReproductivo(AnimalGeneralModelo animal) {
        // Capturar el estado de la pestaña al entrar.
        List<PartoModelo> partos = this.partos;
        List<ServicioModelo> listaServicios = this.listaServicios;
        ejecutarCargaTab("cargarDatosExamenReproductivo", () -> {
            List<ExamenReproductivoModelo> listaReproductivo = new ArrayList<>();

            long start = System.currentTimeMillis();
            // The service builds the rows; this method only replaces a null result with an empty
            // list.
            listaReproductivo = servicioReproductivo.consultarHistoriaReproductivos(animal.getIdAnimal());

            long elapsedTime = System.currentTimeMillis() - start;
            System.out.println("CargarExamenReproductivo(): " + (float) (elapsedTime / 1000F));

            // The returned Runnable sets both the field read by the report and the table items.
            List<ExamenReproductivoModelo> resultado = (listaReproductivo == null ? new ArrayList<>() : listaReproductivo);
            return () -> {
                this.listaReproductivo = resultado;
                tablaExamenReproductivo.setItems(FXCollections.observableArrayList(resultado));
            };
        });
    }

    
    /**
     * Método que establece las columnas de la tabla de enfermedades
     */
    public void establecerColumnasEnfermedades(){
        
        // These are the stored definitions for list 32. Type mapping and width follow the same
        // rules as the weight columns.
        List<com.fennemex.vampp.entidad.Columna> listaColumnass = servicioColumna.obtenerPorIdLista(32);
        listaColumnas = new ArrayList<>();
        
        DecimalFormat df = new DecimalFormat("#.##");
        
        double tamanoTabla = 1144 - Constantes.anchoScroll.intValue();
        
        for (com.fennemex.vampp.entidad.Columna columna : listaColumnass) {
            
            if(columna.getTipoDato().equals("String")){
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class, util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue())), null, true));
            }else if(columna.getTipoDato().equals("Integer")){
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class, util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue())), null, true));
            }else if(columna.getTipoDato().equals("Date")){
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Date.class, util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue())), "dd/MM/yyyy", true));
            }else{
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class, util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue())), null, true));
            }
            
        }
        
        tablaEnfermedad.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaEnfermedad.setPrefWidth(tamanoTabla + 2);
    }

    
    /**
     * Método que carga los datos de la tabla de enfermedades
     * @param animal animal cuya historia de enfermedades se consulta
     */
    public void cargarDatosEnfermedades(AnimalGeneralModelo animal){
        // Capturar el estado de la pestaña al entrar.
        List<PartoModelo> partos = this.partos;
        List<ServicioModelo> listaServicios = this.listaServicios;
        // The background step only queries; the Runnable applies the result on the FX thread after
        // the version check.
        ejecutarCargaTab("cargarDatosEnfermedades", () -> {
            List<EnfermedadHistoriaModelo> listaEnfermedad = new ArrayList<>();

            long start = System.currentTimeMillis();
            // These are the disease history rows for the animal, as built by the service.
            listaEnfermedad = servicioEnfermedad.consultarHistoriaEnfermedades(animal.getIdAnimal());

            long elapsedTime = System.currentTimeMillis() - start;
            System.out.println("CargarDatosEnfermedad(): " + (float) (elapsedTime / 1000F));

            // A null result becomes an empty list, so the print check and the report see an empty
            // list rather than null.
            List<EnfermedadHistoriaModelo> resultado = (listaEnfermedad == null ? new ArrayList<>() : listaEnfermedad);
            return () -> {
                this.listaEnfermedad = resultado;
                tablaEnfermedad.setItems(FXCollections.observableArrayList(resultado));
            };
        });
    }

    /**
     * This builds the CMT columns from list 29, with the same type mapping and width rules as the
     * weight columns.
     */
    public void establecerColumnasCMT(){
        
        List<com.fennemex.vampp.entidad.Columna> listaColumnass = servicioColumna.obtenerPorIdLista(29);
        listaColumnas = new ArrayList<>();
        
        DecimalFormat df = new DecimalFormat("#.##");
        
        double tamanoTabla = 1144 - Constantes.anchoScroll.intValue();
        
        for (com.fennemex.vampp.entidad.Columna columna : listaColumnass) {
            
            if(columna.getTipoDato().equals("String")){
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class, util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue())), null, true));
            }else if(columna.getTipoDato().equals("Integer")){
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class, util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue())), null, true));
            }else if(columna.getTipoDato().equals("Date")){
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Date.class, util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue())), "dd/MM/yyyy", true));
            }else{
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class, util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue()*Constantes.pixeles.intValue())), null, true));
            }
            
        }
        
        tablaCMT.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaCMT.setPrefWidth(tamanoTabla + 2);
    }

    /**
     * This queues the CMT load. For each test it finds the latest calving strictly before the test
     * date, records that calving's number and date and the days since it, and translates each
     * quarter's value with ValidacionCMT. Example: calvings on day 0 and day 400 and a test on day
     * 430 give lactation 400's number and 30 days.
     */
    public void cargarDatosCMT(AnimalGeneralModelo animal){
        // Capturar el estado de la pestaña al entrar.
        List<PartoModelo> partos = this.partos;
        List<ServicioModelo> listaServicios = this.listaServicios;
        // The captured partos list is what the background loop reads, not the field, so a later
        // selection cannot change it mid-load.
        ejecutarCargaTab("cargarDatosCMT", () -> {
            List<CmtModelo> listaCMT = new ArrayList<>();

            long start = System.currentTimeMillis();

            listaCMT = new ArrayList<>();
            CmtModelo cmtC;

            // These are the raw tests for the animal; a null result leaves an empty table.
            List<Cmt> lista = servicioCMT.obtenerPorIdAnimal(animal.getIdAnimal());
            if (lista != null) {
                for (Cmt cmt : lista) {
                    PartoModelo partoRepro = null;
                    Date dateParto = null;
                    Long dias = null;
                    cmtC = new CmtModelo();

                    // The test's grade decides how the four quarter values are worded.
                    final Date fechacmt = cmt.getFecha();
                    final Integer grado = cmt.getGrados();
                    final String pd = cmt.getPd();
                    final String ad = cmt.getAd();
                    final String ai = cmt.getAi();
                    final String pi = cmt.getPi();

                    cmtC.setFecha(fechacmt);

                    // Buscar el parto más reciente anterior a la fecha del CMT
                    if (partos != null) {
                        // The calvings are scanned in full, so their order does not matter; ties
                        // keep the first found.
                        for (PartoModelo parto : partos) {
                            // Only calvings strictly before the test count; a test on the calving
                            // day belongs to the earlier lactation.
                            if (parto.getFecha().before(fechacmt)) {
                                if (dateParto == null) {
                                    partoRepro = parto;
                                    dateParto = parto.getFecha();
                                } else if (parto.getFecha().after(dateParto)) {
                                    partoRepro = parto;
                                    dateParto = parto.getFecha();
                                }
                            }
                        }
                    }

                    // With no earlier calving the lactation is 0 and the calving date and days
                    // stay null.
                    cmtC.setLac((partoRepro == null ? 0 : partoRepro.getNumero().intValue()));
                    cmtC.setParto(partoRepro == null ? null : partoRepro.getFecha());

                    if (partoRepro != null) {
                        // This is the day difference between the test date and the chosen calving
                        // date, later stored as an Integer.
                        dias = util.obtenerDiferenciaDeDiasEntreFechas(fechacmt, dateParto);
                    }
                    cmtC.setDlac(dias == null ? null : Integer.valueOf((dias.toString())));
                    // Each quarter value goes through the grade-dependent wording; unknown
                    // combinations become null and show as empty cells.
                    cmtC.setPd(ValidacionCMT(grado, pd));
                    cmtC.setAd(ValidacionCMT(grado, ad));
                    cmtC.setAi(ValidacionCMT(grado, ai));
                    cmtC.setPi(ValidacionCMT(grado, pi));
                    listaCMT.add(cmtC);
                }
            }

            // The list is never null here, so the timing line always prints.
            if (listaCMT != null) {
                long elapsedTime = System.currentTimeMillis() - start;
                System.out.println("CargarDatosCMT(): " + (float) (elapsedTime / 1000F));
            }

            // A null result becomes an empty list before being handed to the FX thread.
            List<CmtModelo> resultado = (listaCMT == null ? new ArrayList<>() : listaCMT);
            return () -> {
                this.listaCMT = resultado;
                tablaCMT.setItems(FXCollections.observableArrayList(resultado));
            };
        });
    }

    /**
     * Método que valida los campos de los CMTs
     * @param grado tipo de lectura del CMT
     * @param valor valor registrado para el cuarto
     * @return texto a mostrar, o null si no hay correspondencia
     */
    private String ValidacionCMT(int grado, String valor) {
        // This stays null when the grade or value has no wording.
        String respuesta = null;
        // The grade is an int parameter, so the Integer read from the test is unboxed when this is
        // called. The quarter value must be non-null, because a switch on a null String throws
        // NullPointerException.
        switch (grado){
            // Grade 0 has positive/negative wording: "0" becomes a blank, "1" and "9" become
            // "Positivo", and the letter codes get their descriptions.
            case 0:
                switch (valor) {
                    case "0":
                        respuesta = " ";
                        break;
                    case "1":
                        respuesta = "Positivo";
                        break;
                    case "9":
                        respuesta = "Positivo";
                        break;
                    case "M":
                        respuesta = "Mastitis Clínica";
                        break;
                    case "NT":
                        respuesta = "Teta no funciona";
                        break;
                    case "SM":
                        respuesta = "Sin muestra";
                        break;              
                }
                break;
            // Grade 1 shows graded wording: "0" becomes "-", "1" to "4" become "Grado n", "9"
            // becomes undefined, plus the letter codes. Example: grade 1 and "3" give "Grado 3";
            // any grade other than 0 or 1 gives null.
            case 1:
                switch (valor) {
                    case "0":
                        respuesta = "-";
                        break;
                    case "1":
                        respuesta = "Grado 1";
                        break;
                    case "2":
                        respuesta = "Grado 2";
                        break;
                    case "3":
                        respuesta = "Grado 3";
                        break;
                    case "4":
                        respuesta = "Grado 4";
                        break;
                    case "9":
                        respuesta = "Grado no definido";
                        break;
                    case "M":
                        respuesta = "Mastitis";
                        break;
                    case "NT":
                        respuesta = "No teta";
                        break;
                    case "SM":
                        respuesta = "Sin Muestra";
                        break;
                    case "T":
                        respuesta = "Trazas";
                        break;
                }
                break;
        }
        // The result is null for any combination not listed above.
        return respuesta;
    }

	/**
	 * This builds the service detail columns from list 35, with widths from the full factor
	 * without truncation. Double definitions fall to the String branch.
	 */
	public void establecerColumnasServicio(){
		List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(35);
		listaColumnas = new ArrayList<>();
		DecimalFormat df = new DecimalFormat("#.##");
		// The table is 1144 wide minus the scroll width; setPrefWidth adds 2.
		double tamanoTabla = 1144-Constantes.anchoScroll;


		for (com.fennemex.vampp.entidad.Columna columna : columnas) {
			if (columna.getTipoDato().equals("String")) {
				listaColumnas.add((new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), null, true)));
			} else if (columna.getTipoDato().equals("Integer")) {
				listaColumnas.add((new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class,
						util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), null, true)));
			} else if (columna.getTipoDato().equals("Date")) {
				listaColumnas.add((new Columna(columna.getNombre(), columna.getEncabezado(), Date.class,
						util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), "dd/MM/yyyy", true)));
			} else {
				listaColumnas.add((new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), null, true)));
			}
		}

		// The columns are bound by property name to ServicioModelo rows.
		tablaServicio.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
		tablaServicio.setPrefWidth(tamanoTabla+2);
	}

	/**
	 * This queues the service detail table. It builds display copies of the services captured at
	 * queue time. When consecutive records share a lactation, only the first keeps the lactation,
	 * calving, gestation and dry fields; the following ones blank them. Example: lac values 2, 2,
	 * 1 show as 1, blank, 0.
	 */
	private void cargarDatosServicios(AnimalGeneralModelo animal){
		List<PartoModelo> partos =  this.partos;
		List<ServicioModelo> listaServicios = this.listaServicios;
		// Only the copies are shown; the report's "Servicios" section is built from
		// listaServicios, not from this list.
		ejecutarCargaTab("cargarDatosServicios", ()->{
			long lStartTime = System.currentTimeMillis();
			// This holds the display rows in the order of the captured list.
			List<ServicioModelo> listaServiciosModelo = new ArrayList<>();
			// lac remembers the previous record's lactation, starting at null so the first record
			// always keeps its fields.
			Integer lac = null;
			// The grouping relies on records of one lactation being adjacent in the captured list.
			for (int i=0 ; i < listaServicios.size(); i++) {
				ServicioModelo servicio = listaServicios.get(i);

				// In name mode the bull field is replaced by the bull's name before copying, so
				// the copy shows the name.
				if (torosPorNombre && servicio.getNombreToro()!=null){
					servicio.setToro(servicio.getNombreToro());
				}
				// This is a deep copy through serialization, so clearing fields below leaves the
				// captured records untouched.
				ServicioModelo servicioModelo = (ServicioModelo) deepCopy(servicio);
				// For a repeat of the same lactation, the per-lactation fields are cleared so the
				// group shows them only once.
				if (lac != null && lac.equals(servicioModelo.getLac())) {
					servicioModelo.setLac(null);
					servicioModelo.setParto(null);
					servicioModelo.setGestacion(null);
					servicioModelo.setFechaSeca(null);
					servicioModelo.setDiasSeca(null);
				} else {
					// For a new lactation, the displayed number is lac minus 1, the calving count,
					// matching the summary's lactation numbers.
					lac = servicioModelo.getLac();
					servicioModelo.setLac(lac - 1);
				}
				listaServiciosModelo.add(servicioModelo);
			}
			long lEndTime = System.currentTimeMillis();
			long output = lEndTime - lStartTime;
			System.out.println("CargarDatosServicio(): "+ ((float)output/1000));

			// The copy list is never null; the check keeps the same shape as the other loads.
			final List<ServicioModelo> resultado = listaServiciosModelo == null ? new ArrayList<>() : listaServiciosModelo;
			// The Runnable only replaces the table items; no field is set for this table.
			return () -> tablaServicio.setItems(FXCollections.observableArrayList(resultado));
		});
	}

	/**
	 * This builds the vaccination columns from list 36, with the same type mapping and width rules
	 * as the service columns.
	 */
	public void establecerColumnasVacunacion(){
		List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(36);
		listaColumnas = new ArrayList<>();
		DecimalFormat df = new DecimalFormat("#.##");
		double tamanoTabla = 1144-Constantes.anchoScroll;


		for (com.fennemex.vampp.entidad.Columna columna : columnas) {
			if (columna.getTipoDato().equals("String")) {
				listaColumnas.add((new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), null, true)));
			} else if (columna.getTipoDato().equals("Integer")) {
				listaColumnas.add((new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class,
						util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), null, true)));
			} else if (columna.getTipoDato().equals("Date")) {
				listaColumnas.add((new Columna(columna.getNombre(), columna.getEncabezado(), Date.class,
						util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), "dd/MM/yyyy", true)));
			} else {
				listaColumnas.add((new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), null, true)));
			}
		}

		tablaVacunacion.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
		tablaVacunacion.setPrefWidth(tamanoTabla+2);
	}

	/**
	 * This queues the treatment query and stores the result through the FX-thread Runnable.
	 */
	private void cargarDatosVacunacion(AnimalGeneralModelo animal){
		List<PartoModelo> partos =  this.partos;
		List<ServicioModelo> listaServicios = this.listaServicios;
		ejecutarCargaTab("cargarDatosVacunacion", ()->{
			List<TratamientoModelo> listaVacunacion = new ArrayList<>();
			long lStartTime = System.currentTimeMillis();
			// These are the treatments for the animal, as built by the service.
			listaVacunacion = servicioTratamiento.obtenerTratamientosAnimal(animal.getIdAnimal());
			long lEndTime = System.currentTimeMillis();
			long output = lEndTime - lStartTime;
			System.out.println("CargarDatosVacunacion(): "+ ((float)output/1000));
			// A null result becomes an empty list before being applied.
			final List<TratamientoModelo> resultado = listaVacunacion == null ? new ArrayList<>() : listaVacunacion;
			return () -> {
				this.listaVacunacion = resultado;
				tablaVacunacion.setItems(FXCollections.observableArrayList(resultado));
			};
		});
	}

	/**
	 * This builds fixed lot columns with widths as multiples of Constantes.pixeles: 1 each for
	 * date, days, kilos gained and daily gain, 0.5 for the lot number and 2 for the lot name.
	 */
	public void establecerColumnasLote(){
		listaColumnas = new ArrayList<>();
		// "0.##" always keeps at least one integer digit and at most two decimals.
		DecimalFormat df = new DecimalFormat("0.##");
		double tamanoTabla = 1144-Constantes.anchoScroll;

		// The first constructor argument is the LoteModelo property each column reads.
		Columna Fecha = new Columna("fecha","Fecha de ingreso",Date.class,util.parseFlexibleDouble(df.format( (1.0 * Constantes.pixeles))),"dd/MM/yyyy",true);
		listaColumnas.add(Fecha);

		Columna dias = new Columna("dias","Días en lote",Integer.class,util.parseFlexibleDouble(df.format( (1.0 * Constantes.pixeles))),"###",true);
		listaColumnas.add(dias);

		Columna kilo = new Columna("kilosGanados","Kg. ganados",Double.class,util.parseFlexibleDouble(df.format( (1.0 * Constantes.pixeles))),"###",true);
		listaColumnas.add(kilo);
		Columna gana = new Columna("gananciaDiaria","Gan. Diaria",Integer.class,util.parseFlexibleDouble(df.format( (1.0 * Constantes.pixeles))),"###",true);
		listaColumnas.add(gana);

		// Half the factor gives the lot number a narrow column.
		Columna lote = new Columna("lote","Lote #",Integer.class,util.parseFlexibleDouble(df.format( (0.5 * Constantes.pixeles))),null,true);
		listaColumnas.add(lote);

		// Twice the factor gives the lot name the widest column.
		Columna nombreLote = new Columna("nombreLote","Nombre lote",String.class,util.parseFlexibleDouble(df.format( (2.0 * Constantes.pixeles))),null,true);
		listaColumnas.add(nombreLote);

		// The columns are bound by property name to LoteModelo rows.
		tablaLotes.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
		tablaLotes.setPrefWidth(tamanoTabla+2);
	}

	/**
	 * This queues the lot history query and stores the result through the FX-thread Runnable.
	 */
	private void cargarDatosLotes(AnimalGeneralModelo animal){
		List<PartoModelo> partos =  this.partos;
		List<ServicioModelo> listaServicios = this.listaServicios;
		ejecutarCargaTab("cargarDatosLotes", ()->{
			List<LoteModelo> listaLotes = new ArrayList<>();
			long lStartTime = System.currentTimeMillis();
			// These are the lot entries for the animal, as built by the service.
			listaLotes = servicioLotes.obtenerLotesAnimal(animal.getIdAnimal());
			long lEndTime = System.currentTimeMillis();
			long output = lEndTime - lStartTime;
			System.out.println("CargarDatosLotes(): "+ ((float)output/1000));
			final List<LoteModelo> resultado = listaLotes == null ? new ArrayList<>() : listaLotes;
			return () -> {
				this.listaLotes = resultado;
				tablaLotes.setItems(FXCollections.observableArrayList(resultado));
			};
		});
	}

	/**
	 * This builds four fixed text columns for the PTA table. Each is one factor wide and bound to
	 * PTAModelo properties rasgo, valor, contabilidad and percentil.
	 */
	public void establecerColumnasPTA(){
		servicioColumna.obtenerPorIdLista(36);
		listaColumnas = new ArrayList<>();
		DecimalFormat df = new DecimalFormat("#.##");
		double tamanoTabla = 1144-Constantes.anchoScroll;

		// Each constructor's first argument names the PTAModelo property; the local variable names
		// do not matter.
		Columna Fecha = new Columna("rasgo","Rasgo",String.class,util.parseFlexibleDouble(df.format( (1.0 * Constantes.pixeles))),null,true);
		listaColumnas.add(Fecha);

		Columna dias = new Columna("valor","Valor",String.class,util.parseFlexibleDouble(df.format( (1.0 * Constantes.pixeles))),null,true);
		listaColumnas.add(dias);

		// The column reads the "contabilidad" property while its header says "Confiabilidad".
		Columna kilo = new Columna("contabilidad","Confiabilidad",String.class,util.parseFlexibleDouble(df.format( 1*Constantes.pixeles)),null,true);
		listaColumnas.add(kilo);
		Columna gana = new Columna("percentil","Percentil",String.class,util.parseFlexibleDouble(df.format( 1*Constantes.pixeles)),null,true);
		listaColumnas.add(gana);

		tablaPTA.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
		tablaPTA.setPrefWidth(tamanoTabla+2);
	}

	/**
	 * This queues the PTA load. Only the first record returned for the animal is used. It becomes
	 * nine trait rows and its date fills fechapta. With no record the table is emptied and the
	 * date field is set to an empty string.
	 */
	private void cargarDatosPTA(AnimalGeneralModelo animal){
		List<PartoModelo> partos =  this.partos;
		List<ServicioModelo> listaServicios = this.listaServicios;
		ejecutarCargaTab("cargarDatosPTA", ()->{
			// This starts empty, so an animal without records clears the date field.
			String fechaPtaResultado = "";
			List<PTAModelo> listaPTA = new ArrayList<>();
			long lStartTime = System.currentTimeMillis();
			listaPTA = new ArrayList<>();
			// These are the PTA records for the animal; the first element is the one shown.
			List<VacaPTA> ptas = servicioVacaPta.obtenerPorIdAnimal(animal.getIdAnimal());
			if (ptas!=null && !ptas.isEmpty()) {
				// Later elements of the list are ignored.
				VacaPTA pta = ptas.get(0);
				fechaPtaResultado = util.convertirFormatoFecha(pta.getFecha());
				PTAModelo ptaModelo =new PTAModelo();
				// Each row's value is the field's text, or a blank when it is null.
				ptaModelo.setRasgo("Mérito económico relativo ");
				ptaModelo.setValor(pta.getMer()!=null?pta.getMer().toString():" ");
				listaPTA.add(ptaModelo);
				ptaModelo =new PTAModelo();
				// Only the milk row fills the percentile; the other rows leave it unset.
				ptaModelo.setRasgo("Leche");
				ptaModelo.setValor(pta.getLeche()!=null? pta.getLeche().toString() : " ");
				ptaModelo.setContabilidad(pta.getLecheConf()!=null?pta.getLecheConf().toString():" ");
				ptaModelo.setPercentil(pta.getLechePctl()!=null?pta.getLechePctl().toString():" ");
				listaPTA.add(ptaModelo);
				ptaModelo =new PTAModelo();
				// Fat, solids, protein, somatic cells, productive life and days open also fill the
				// confidence column.
				ptaModelo.setRasgo("Grasa");
				ptaModelo.setValor(pta.getGrasa()!=null?pta.getGrasa().toString() :" ");
				ptaModelo.setContabilidad(pta.getGrasaConf()!=null?pta.getGrasaConf().toString():" ");
				listaPTA.add(ptaModelo);
				ptaModelo =new PTAModelo();
				ptaModelo.setRasgo("Sólidos");
				ptaModelo.setValor(pta.getSolidos()!=null?pta.getSolidos().toString():" ");
				ptaModelo.setContabilidad(pta.getSolidosConf()!=null?pta.getSolidosConf().toString():" ");
				listaPTA.add(ptaModelo);
				ptaModelo =new PTAModelo();
				ptaModelo.setRasgo("Proteína");
				ptaModelo.setValor(pta.getProteina()!=null?pta.getProteina().toString():" ");
				ptaModelo.setContabilidad(pta.getProteinaConf()!=null?pta.getProteinaConf().toString():" ");
				listaPTA.add(ptaModelo);
				ptaModelo =new PTAModelo();
				ptaModelo.setRasgo("Células somáticas");
				ptaModelo.setValor(pta.getSomaticas()!=null?pta.getSomaticas().toString():" ");
				ptaModelo.setContabilidad(pta.getSomaticasConf()!=null?pta.getSomaticasConf().toString():" ");
				listaPTA.add(ptaModelo);
				ptaModelo =new PTAModelo();
				ptaModelo.setRasgo("Vida productiva");
				ptaModelo.setValor(pta.getVidaProductiva()!=null?pta.getVidaProductiva().toString():" ");
				ptaModelo.setContabilidad(pta.getVidaProductivaConf()!=null?pta.getVidaProductivaConf().toString():" ");
				listaPTA.add(ptaModelo);
				ptaModelo =new PTAModelo();
				ptaModelo.setRasgo("Valor vida productiva");
				ptaModelo.setValor(pta.getVidaProductivaValor()!=null?pta.getVidaProductivaValor().toString():" ");
				listaPTA.add(ptaModelo);
				ptaModelo =new PTAModelo();
				ptaModelo.setRasgo("Días abiertos");
				ptaModelo.setValor(pta.getDiasAbiertos()!=null?pta.getDiasAbiertos().toString():" ");
				// A missing days-open confidence becomes an empty string, not a blank.
				ptaModelo.setContabilidad(pta.getDiasAbiertosConf()!=null?pta.getDiasAbiertosConf().toString():"");
				listaPTA.add(ptaModelo);

				long lEndTime = System.currentTimeMillis();
				long output = lEndTime - lStartTime;
				System.out.println("CargarDatosPTA(): " + ((float) output / 1000));
			}
			final List<PTAModelo> resultado = listaPTA == null ? new ArrayList<>() : listaPTA;
			// The date is copied into a final local so the Runnable can use it.
			final String fechaResultado = fechaPtaResultado;
			// The Runnable sets the field, the date text and the table together on the FX thread.
			return () -> {
				this.listaPTA = resultado;
				fechapta.setText(fechaResultado);
				tablaPTA.setItems(FXCollections.observableArrayList(resultado));
			};
		});
	}

	/**
	 * This builds the linear classification columns from list 30. cargarDatosClasificacionLineal
	 * expects at least 26 columns here, because it toggles indices 18 to 25.
	 */
	public void establecerColumnasClasificacionLineal(){
		List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(30);
		listaColumnas = new ArrayList<>();
		DecimalFormat df = new DecimalFormat("#.##");
		double tamanoTabla = 1144-Constantes.anchoScroll;


		for (com.fennemex.vampp.entidad.Columna columna : columnas) {
			if (columna.getTipoDato().equals("String")) {
				listaColumnas.add((new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), null, true)));
			} else if (columna.getTipoDato().equals("Integer")) {
				listaColumnas.add((new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class,
						util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), null, true)));
			} else if (columna.getTipoDato().equals("Date")) {
				listaColumnas.add((new Columna(columna.getNombre(), columna.getEncabezado(), Date.class,
						util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), "dd/MM/yyyy", true)));
			} else {
				listaColumnas.add((new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format((columna.getAncho() * Constantes.pixeles))), null, true)));
			}
		}

		tablaClasificacionLineal.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
		tablaClasificacionLineal.setPrefWidth(tamanoTabla+2);
	}

	/**
	 * This queues the classification query with the breed group "H" or "J" and, on the FX thread,
	 * shows or hides the group-specific columns before filling the table.
	 */
	private void cargarDatosClasificacionLineal(AnimalGeneralModelo animal){
		final List<PartoModelo> partos = this.partos;
		final List<ServicioModelo> listaServicios = this.listaServicios;

		// The breed choice and the query run on the worker thread.
		ejecutarCargaTab("cargarDatosClasificacionLineal", () -> {
			long start = System.currentTimeMillis();
			// razaGrande is compared as a number, so a null value throws and the tab is marked
			// ERROR.
			final String raza = animal.getRazaGrande() == 1 ? "H" : "J";
			// The visibility is decided in the background and applied by the Runnable.
			final Boolean colVisible  = raza.equals("H");

			// The service receives the breed group with the animal id.
			final List<ClasificacionLinealModelo> listaClasificacion = servicioClasificacionLineal.obtenerClasificacionesAnimal(animal.getIdAnimal(), raza);
			long elapsedTime = System.currentTimeMillis() - start;
			System.out.println("CargarDatosClasificacion(): "+(elapsedTime/1000F));
			final List<ClasificacionLinealModelo> resultado = listaClasificacion == null ? new ArrayList<>() : listaClasificacion;
			// Column visibility changes are made on the FX thread, inside the Runnable.
			return () -> {
				this.listaClasificacion = resultado;
				// Las columnas 18 a 25 solo se muestran para la raza "H"
				for (int i = 18; i < 26; i++) {
					// Fewer than 26 columns would throw IndexOutOfBoundsException here, and
					// alTerminarCarga marks the tab ERROR.
					tablaClasificacionLineal.getColumns().get(i).setVisible(colVisible);
				}
				tablaClasificacionLineal.setItems(FXCollections.observableArrayList(resultado));
			};
		});
	}

	
	/**
	 * This builds the body condition columns from list 28, with the same type mapping and width
	 * rules as the service columns.
	 */
	public void establecerColumnasCodicionCorporal(){
		List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(28);
		listaColumnas = new ArrayList<>();
		
		DecimalFormat df = new DecimalFormat("#.##");
		double tamanoTabla = 1144-Constantes.anchoScroll;
		
		for(com.fennemex.vampp.entidad.Columna columna: columnas){
			if(columna.getTipoDato().equals("String")){
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class, util.parseFlexibleDouble(df.format(columna.getAncho()*Constantes.pixeles)),null,true));
			}else if(columna.getTipoDato().equals("Integer")){
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class,util.parseFlexibleDouble( df.format(columna.getAncho()*Constantes.pixeles)),null,true));
			}else if(columna.getTipoDato().equals("Date")){
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Date.class, util.parseFlexibleDouble(df.format(columna.getAncho()*Constantes.pixeles)),"dd/MM/yyyy",true));
			}else{
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class, util.parseFlexibleDouble(df.format(columna.getAncho()*Constantes.pixeles)),null,true));
			}
		}
		

		tablaCodicionCorporal.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
		tablaCodicionCorporal.setPrefWidth(tamanoTabla+2);
	}

	/**
	 * This queues the body condition load. Each score is matched, like the CMT tests, to the
	 * latest calving strictly before its date. The lactation number and calving date are written
	 * only on the first score of each calving group, leaving later scores of the same group blank,
	 * while days since calving are written on every score that has a calving. Example: scores
	 * after calving A, A, then B show the lactation on rows 1 and 3 only.
	 */
	private void cargarDatosCodicionCorporal(AnimalGeneralModelo animal){
		final List<PartoModelo> partos = this.partos;
		final List<ServicioModelo> listaServicios = this.listaServicios;

		// The captured partos list is what the background loop reads.
		ejecutarCargaTab("cargarDatosCodicionCorporal", () -> {
			List<CondicionCorporalModelo> listaCondicionCorporal = new ArrayList<>();
			long start = System.currentTimeMillis();
			listaCondicionCorporal = new ArrayList<>();
			// These are the raw scores for the animal; a null result gives an empty table.
			List<CondicionCorporal> condiciones = servicioCondicionCorporal.obtenerPorIdAnimal(animal.getIdAnimal());
			CondicionCorporalModelo condicionCorporal = null;
			// repetir decides whether a score starts a new calving group and so shows its
			// lactation and calving date.
			boolean repetir = true;
			// These remember the previous score's calving, so a change of calving can be detected.
			PartoModelo partoReproAnt = null;
			Date datePartoAnt = null;
			if(condiciones != null){
				// Scores are processed in the service's order, so grouping depends on scores of
				// one calving being adjacent.
				for(CondicionCorporal condicion: condiciones){
					condicionCorporal = new CondicionCorporalModelo();			
					Date fechaCondicionC = condicion.getFecha();
					condicionCorporal.setFechaRegistro(fechaCondicionC);
					PartoModelo partoRepro = null;
					Date dateParto = null;
					// The calvings are scanned in full, so their order does not matter; ties keep
					// the first found.
					if(partos != null){
						for(PartoModelo parto:partos){
							// Only calvings strictly before the score date count.
							if(parto.getFecha().before(fechaCondicionC)){
								if(dateParto == null){
									partoRepro = parto;
									dateParto = parto.getFecha();
								}else if(parto.getFecha().after(dateParto)){
									partoRepro = parto;
									dateParto = parto.getFecha();
								}
							}
						}
					}

					// While no calving has been remembered, repetir keeps its value. Scores before
					// any calving therefore all show lactation 0.
					if(partoReproAnt == null && datePartoAnt == null){
						partoReproAnt = partoRepro;
						datePartoAnt = dateParto;
					}else if(partoReproAnt == partoRepro && datePartoAnt == dateParto){
						// The same calving as the previous score hides the group fields on this
						// row.
						repetir = false;
					}else{
						repetir = true;
					}

					// A new group remembers its calving and shows the calving date and lactation,
					// or 0 when there is none.
					if(repetir){
						partoReproAnt = partoRepro;
						datePartoAnt = dateParto;
						condicionCorporal.setFechaParto(dateParto);
						condicionCorporal.setLac(partoRepro == null ? 0 : partoRepro.getNumero());
					}
					// The score is shown as text, or a blank when missing.
					condicionCorporal.setCondicion(condicion.getCondicion() != null ? condicion.getCondicion().toString(): " ");
					// Days in lactation are computed for every score that has an earlier calving,
					// grouped or not.
					if(dateParto != null && fechaCondicionC!=null ){
						Long dlac = util.obtenerDiferenciaDeDiasEntreFechas(dateParto, fechaCondicionC);
						condicionCorporal.setDlac(Integer.valueOf(dlac.toString()));
					}
					// Every score gets a row, whether or not it starts a group.
					listaCondicionCorporal.add(condicionCorporal);
				}
			}
			long elapsedTime = System.currentTimeMillis() - start;
			System.out.println("CargarDatosCondicionCorporal(): "+(elapsedTime/1000F));
			final List<CondicionCorporalModelo> resultado = listaCondicionCorporal == null ? new ArrayList<>() : listaCondicionCorporal;
			return () -> {
				this.listaCondicionCorporal = resultado;
				tablaCodicionCorporal.setItems(FXCollections.observableArrayList(resultado));
			};
		});
	}

	/**
	 * This lets the user pick an image for the shown animal. The image is loaded into the view,
	 * the path is stored on the animal and saved, and the animal is then re-read to enable the
	 * photo print section when a path is stored. It needs idVacaSeleccionada to be set, because it
	 * reads the animal by that id before and after.
	 */
	@FXML
	public void fileChooser(ActionEvent event){
		// The animal is read as an Animal entity, which is the object actualizar saves.
		Animal vaca = servicioAnimal.obtenerPorId(idVacaSeleccionada);
		// The view is resized to fixed fit dimensions before the new image is set.
		imgVaca.setFitHeight(363);
		imgVaca.setFitWidth(777);
		// The dialog is owned by the window of the Asignar button.
		Stage actualStage = (Stage) btAsignar.getScene().getWindow();
		//Creamos el objeto FileChooser
		FileChooser fileChooser = new FileChooser();
		fileChooser.setTitle("Abrir archivo de recursos");
		//Establecemos los filtros de extensiones
		fileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter("Image Files", "*.png", "*.jpg", "*.gif"));
		// The filter limits the dialog to png, jpg and gif files.
		File selectedFile = fileChooser.showOpenDialog(actualStage);
		// Cancelling the dialog gives a null file. The exception that follows is saved through
		// guardarError, and nothing is stored.
		try {
			// The absolute path is what gets stored and later read back by the selection handlers.
			String ruta = selectedFile.getAbsolutePath();
			archivoFoto.setText(ruta);

			FileInputStream inputstream = new FileInputStream(ruta);
			Image imagen = new Image(inputstream);
			imgVaca.setImage(imagen);
			// The path is stored only after the image has been read, so a file that cannot be read
			// is not saved.
			vaca.setArchivoFoto(ruta);
			// This saves the animal with its new photo path.
			servicioAnimal.actualizar(vaca);
			// The stream is closed only on success. If Image or actualizar throws, close is skipped.
			inputstream.close();
		} catch (Exception ex) {
			util.guardarError(ex);
		}

		// This is read again after the save, so the checkbox reflects what is stored rather than
		// what was selected.
		vaca = servicioAnimal.obtenerPorId(idVacaSeleccionada);
		// The photo section is enabled here without checking impfoto.
		if(vaca.getArchivoFoto() != null){
			chkImpHTML.setDisable(false);
		}
	}

	/**
	 * This clears the photo of the shown animal: the view and path field are emptied, and the
	 * animal is saved with no photo path. Failures are only saved through guardarError.
	 */
	@FXML
	private void quitarImagen(ActionEvent event){
		// The animal is read by the shown id, so an animal must be selected.
		Animal vaca = servicioAnimal.obtenerPorId(idVacaSeleccionada);
		try {
			// The view and text field are cleared before the save. If actualizar fails, the screen
			// shows no photo while the stored path remains.
			imgVaca.setImage(null);
			archivoFoto.setText("");
			vaca.setArchivoFoto(null);
			servicioAnimal.actualizar(vaca);
		} catch (Exception ex) {
			util.guardarError(ex);
		}
	}

	/**
	 * This turns the stored definitions of a list into Columna descriptions and returns them. It
	 * also replaces the shared listaColumnas. The type mapping matches the weight builder's, and
	 * widths use the full factor.
	 */
	public List<Columna> establecerColumnas(int idlista){
		List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(idlista);
		listaColumnas = new ArrayList<>();
		
		DecimalFormat df = new DecimalFormat("#.##");
		double tamanoTabla =0;
		
		for(com.fennemex.vampp.entidad.Columna columna: columnas){
			// tamanoTabla accumulates the width sum, but it is not part of the result.
			tamanoTabla += util.parseFlexibleDouble(df.format(columna.getAncho()*Constantes.pixeles));
			if(columna.getTipoDato().equals("String")){
				listaColumnas.add(new Columna(columna.getNombre(),
						columna.getEncabezado(), 
						String.class, 
						util.parseFlexibleDouble(df.format(columna.getAncho()*Constantes.pixeles)),
						null,
						true));
			}else if(columna.getTipoDato().equals("Integer")){
				listaColumnas.add(new Columna(columna.getNombre(),
						columna.getEncabezado(), 
						Integer.class, 
						util.parseFlexibleDouble(df.format(columna.getAncho()*Constantes.pixeles)),
						null,
						true));
			}else if(columna.getTipoDato().equals("Date")){
				listaColumnas.add(new Columna(columna.getNombre(),
						columna.getEncabezado(), 
						Date.class, 
						util.parseFlexibleDouble(df.format(columna.getAncho()*Constantes.pixeles)),
						"dd/MM/yyyy",
						true));
			}else{
				listaColumnas.add(new Columna(columna.getNombre(),
						columna.getEncabezado(), 
						String.class, 
						util.parseFlexibleDouble(df.format(columna.getAncho()*Constantes.pixeles)),
						null,
						true));
			}
		}
		// The returned list is the same object now held in listaColumnas, so a later builder call
		// replaces the field but not this list.
		return listaColumnas;
	}

	/**
	 * This builds the column descriptions used by vistaPrevia for each report section. Besides
	 * String, Integer and Date it maps Long, and Double with the "#.##" pattern, and it passes
	 * false as the last argument for those two types.
	 */
	public List<Columna> obtenerColumnas(Integer idLista){
		List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(idLista);
		listaColumnas = new ArrayList<>();

		DecimalFormat df = new DecimalFormat("#.##");
		double tamanoTabla =0;

		for(com.fennemex.vampp.entidad.Columna columna: columnas){
			// The width sum is computed but not returned.
			tamanoTabla += util.parseFlexibleDouble(df.format(columna.getAncho()*Constantes.pixeles));
			if(columna.getTipoDato().equals("String")){
				listaColumnas.add(new Columna(columna.getNombre(),
						columna.getEncabezado(), 
						String.class, 
						util.parseFlexibleDouble(df.format(columna.getAncho()*Constantes.pixeles)),
						null,
						true));
			}else if(columna.getTipoDato().equals("Integer")){
				listaColumnas.add(new Columna(columna.getNombre(),
						columna.getEncabezado(), 
						Integer.class, 
						util.parseFlexibleDouble(df.format(columna.getAncho()*Constantes.pixeles)),
						null,
						true));
			}else if(columna.getTipoDato().equals("Date")){
				listaColumnas.add(new Columna(columna.getNombre(),
						columna.getEncabezado(), 
						Date.class, 
						util.parseFlexibleDouble(df.format(columna.getAncho()*Constantes.pixeles)),
						"dd/MM/yyyy",
						true));
			}else if(columna.getTipoDato().equals("Long")){
				// Long columns have no pattern here, unlike the production table builder, which
				// gives them "#.##".
				listaColumnas.add(new Columna(columna.getNombre(),
						columna.getEncabezado(), 
						Long.class, 
						util.parseFlexibleDouble(df.format(columna.getAncho()*Constantes.pixeles)),
						null,
						false));
			}else if(columna.getTipoDato().equals("Double")){
				// Double columns get the "#.##" pattern for the report.
				listaColumnas.add(new Columna(columna.getNombre(),
						columna.getEncabezado(), 
						Double.class, 
						util.parseFlexibleDouble(df.format(columna.getAncho()*Constantes.pixeles)),
						"#.##",
						false));
			}else{
				listaColumnas.add(new Columna(columna.getNombre(),
						columna.getEncabezado(), 
						String.class, 
						util.parseFlexibleDouble(df.format(columna.getAncho()*Constantes.pixeles)),
						null,
						true));
			}
		}
		// The returned list is the same object held in listaColumnas.
		return listaColumnas;
	}

	/**
	 * These are the report columns for the "resumen" section. Their property names match the
	 * setters that vistaPrevia calls on ResumenModelo.
	 */
	public List<Columna> obtenerColumnasResumen(){
		listaColumnas = new ArrayList<>();
		
		// Widths here are fixed numbers, not multiples of Constantes.pixeles.
		listaColumnas.add(new Columna("registro","Registro", String.class,Double.valueOf(50),null,true));
		listaColumnas.add(new Columna("nom","Nombre",String.class,Double.valueOf(50),null,true));
		listaColumnas.add(new Columna("propietario","Primer Propietario",String.class,Double.valueOf(100),null,true));
		listaColumnas.add(new Columna("criador","Criador",String.class,Double.valueOf(100),null,true));
		listaColumnas.add(new Columna("inscrita","Inscrita",String.class,Double.valueOf(50),null,true));
		listaColumnas.add(new Columna("encaste","Encaste",String.class,Double.valueOf(50),null,true));
		listaColumnas.add(new Columna("tatuaje","Tatuaje",String.class,Double.valueOf(50),null,true));		
		return listaColumnas;
	}

	/**
	 * These are the report columns for the "general" section. The second and fourth headers are
	 * the animal's code and name, so the data rows below them appear as a two-pair label/value
	 * grid.
	 */
	public List<Columna> obtenerColumnasDatosGenerales(String vaca, String nom){
		listaColumnas = new ArrayList<>();
		
		// dato1 to dato4 match the DatoGeneralReporteModelo setters that vistaPrevia fills.
		listaColumnas.add(new Columna("dato1","Vaca", String.class,Double.valueOf(100),null,true));
		// The animal code itself becomes this column's header.
		listaColumnas.add(new Columna("dato2",vaca,String.class,Double.valueOf(100),null,true));
		listaColumnas.add(new Columna("dato3","Nombre",String.class,Double.valueOf(100),null,true));
		listaColumnas.add(new Columna("dato4",nom,String.class,Double.valueOf(100),null,true));
		
		return listaColumnas;
	}

	/**
	 * These are the report columns for the "historia" section, bound to HistorialResumenModelo
	 * properties filled by cargarTablaResumen(animal).
	 */
	public List<Columna> obtenerColumnasResumenVaca(){
		listaColumnas = new ArrayList<>();
		
		// Each name must match a HistorialResumenModelo property; a mismatched name would give an
		// empty column.
		listaColumnas.add(new Columna("lactancia","Lactancia", String.class,Double.valueOf(50),null,true));
		listaColumnas.add(new Columna("parto","Parto \\n Secado",String.class,Double.valueOf(50),null,true));
		listaColumnas.add(new Columna("historia","Historia",String.class,Double.valueOf(100),null,true));
		listaColumnas.add(new Columna("iep","IEP",String.class,Double.valueOf(100),null,true));
		listaColumnas.add(new Columna("sexo","Sexo \\n Cria",String.class,Double.valueOf(50),null,true));
		// This column shows the last service on a calving's first row and the last heat on its
		// second, as the summary loader stores them.
		listaColumnas.add(new Columna("ultimoServicio","Ult. Servicio \\n Ult. Celo",String.class,Double.valueOf(50),null,true));
		listaColumnas.add(new Columna("cantServicios","# Servicios",Integer.class,Double.valueOf(50),null,true));
		listaColumnas.add(new Columna("cantCelos","# Celos",Integer.class,Double.valueOf(50),null,true));
		listaColumnas.add(new Columna("abierta","Dias abierta",Integer.class,Double.valueOf(50),null,true));
				
		return listaColumnas;
	}

	/**
	 * This builds and sends the report. While any table load is pending it returns without doing
	 * anything. Otherwise it puts every stored list into parametros under its section key, adds
	 * the general, resumen and historia sections, and adds one subreport per checked section. It
	 * sets the orientation to horizontal when any checked section's stored list is horizontal.
	 */
	@FXML
	private void vistaPrevia(final ActionEvent event) {

		// Pending loads would leave some lists empty or stale, so the report waits until
		// cargasPendientes is zero.
		if (cargasPendientes > 0) {
			return;
		}

	     // The orientation starts vertical and can only be switched to horizontal by the sections
	     // below.
	     boolean orientacion = false;

		// Each Subreporte's second argument must equal the parametros key holding its rows, so
		// names such as "clasicicasionLineal" must stay spelled the same in both places.
		Map<String, Object> parametros = new HashMap<>();
		List<Subreporte> listaSubreporte = new ArrayList<>();
		listaResumen = new ArrayList<>();
		// The "resumen" section has one row, built from the registration fields as currently
		// shown.
		ResumenModelo rModelo = new ResumenModelo();
		// Ponemos todos los datos que van en el resumen del reporte
		rModelo.setRegistro(txtfRegistro.getText());
		rModelo.setNom(txtfNombreDR.getText());
		rModelo.setPropietario(txtfPrimerP.getText());
		rModelo.setCriador(txtfNombreCriado.getText());
		rModelo.setInscrita(txtfInscripcion.getText());
		rModelo.setEncaste(txtfEncaste.getText());
		rModelo.setTatuaje(txtfTatuaje.getText());
		
		listaResumen.add(rModelo);
		
		// The "general" section has three label/value rows taken from the text fields.
		List<DatoGeneralReporteModelo> listaDatosG = new ArrayList<>();
		DatoGeneralReporteModelo datosG = new DatoGeneralReporteModelo();
		
		datosG.setDato1("Raza");
		datosG.setDato2(txtfRaza.getText());
		datosG.setDato3("Nacida");
		datosG.setDato4(txtNacimiento.getText());
		listaDatosG.add(datosG);
		
		datosG = new DatoGeneralReporteModelo();
		datosG.setDato1("Padre");
		datosG.setDato2(txtfPadre.getText());
		datosG.setDato3("Madre");
		datosG.setDato4(txtfMadre.getText());
		
		listaDatosG.add(datosG);
		
		datosG = new DatoGeneralReporteModelo();
		datosG.setDato1("Abierta");
		datosG.setDato2(txtAbierta.getText());
		datosG.setDato3("Lote");
		datosG.setDato4(txtflote.getText());
		
		listaDatosG.add(datosG);
		
		// These wrap the stored lists; the fields themselves are not changed by the report.
		ObservableList<DatoGeneralReporteModelo> listaDatosGenerales = FXCollections.observableArrayList(listaDatosG);
		ObservableList<HistorialResumenModelo> listaHistoria = FXCollections.observableArrayList(listaDatosResumen);
		ObservableList<ResumenModelo> listadatosResumen = FXCollections.observableArrayList(listaResumen);

		// Every list is passed even when its section is unchecked; only checked sections get a
		// subreport that reads it.
		if (listaDatosproduccionL != null) {
			ObservableList<ProduccionLactanciaModelo> listaLeche = FXCollections.observableArrayList(listaDatosproduccionL);
			parametros.put("produccionLeche", listaLeche);
		}
		
        // The local name shadows the field, so this.listaPesos is the source and the local is the
        // wrapped copy.
        if (listaPesos != null) {
            ObservableList<PesosModelo> listaPesos = FXCollections.observableArrayList(this.listaPesos);
            parametros.put("pesosCorporal", listaPesos);
        }

        if (listaCondicionCorporal != null) {
            ObservableList<CondicionCorporalModelo> listaCondicion = FXCollections.observableArrayList(listaCondicionCorporal);
            parametros.put("condicion", listaCondicion);
        }

        if (listaReproductivo != null) {
            ObservableList<ExamenReproductivoModelo> listaExamenR = FXCollections.observableArrayList(listaReproductivo);
            parametros.put("examenR", listaExamenR);
        }
        
        if (listaCMT != null) {
            ObservableList<CmtModelo> listaPruebaMastitis = FXCollections.observableArrayList(listaCMT);
            parametros.put("CMT", listaPruebaMastitis);
        }
        
        if (listaVacunacion != null) {
            ObservableList<TratamientoModelo> listaVacunacion = FXCollections.observableArrayList(this.listaVacunacion);
            parametros.put("vacunacion", listaVacunacion);
        }
         
        // The "Servicios" data comes from listaServicios, the records loaded for the summary, not
        // from the detail table's display copies.
        if (listaServicios != null) {
            ObservableList<ServicioModelo> listaServicios = FXCollections.observableArrayList(this.listaServicios);
            parametros.put("Servicios", listaServicios);
        }

        if (listaEnfermedad != null) {
            ObservableList<EnfermedadHistoriaModelo> listaEnfermedades = FXCollections.observableArrayList(listaEnfermedad);
            parametros.put("enfermedades", listaEnfermedades);
        }

        if (listaClasificacion != null) {
            ObservableList<ClasificacionLinealModelo> listaClasificLineal = FXCollections.observableArrayList(listaClasificacion);
            parametros.put("clasicicasionLineal", listaClasificLineal);
        }
        
        // These three keys feed the sections that are always added below.
        parametros.put("general", listaDatosGenerales);
        parametros.put("resumen", listadatosResumen);
        parametros.put("historia", listaHistoria);
        
        // These single values also go to the report as parameters.
        parametros.put("codigo", animalModelo.getCodigo());
        parametros.put("nom", animalModelo.getNombre());
        parametros.put("raza", txtfRaza.getText());
        parametros.put("nac", txtNacimiento.getText());
        parametros.put("padre", txtfPadre.getText());
        parametros.put("madre", txtfMadre.getText());
        parametros.put("abierta", txtAbierta.getText());
        parametros.put("lote", txtflote.getText());
        
        // The photo path is re-read from storage, so a photo assigned or removed since the
        // selection is reflected.
        if (chkImpHTML.isSelected()) {
            // "foto" is true only when a stored path exists; "path" carries that path, possibly
            // null.
            String rutaFoto = servicioAnimal.obtenerPorId(animalModelo.getIdAnimal()).getArchivoFoto();
            parametros.put("path", rutaFoto);
            parametros.put("foto", rutaFoto != null);
        } else {
            parametros.put("foto", false);
        }
        
        // The general section's headers carry the animal's code and name.
        List<Columna> data = obtenerColumnasDatosGenerales(animalModelo.getCodigo(), animalModelo.getNombre());
		Subreporte subReporte = new Subreporte(" ", "general", data);
		listaSubreporte.add(subReporte);
		
        List<Columna> resumen = obtenerColumnasResumen();
		subReporte = new Subreporte(" ", "resumen", resumen);
		listaSubreporte.add(subReporte);
		
		// The historia section uses listaDatosResumen, filled when the summary was built.
		List<Columna> resumenHistoria = obtenerColumnasResumenVaca();
		subReporte = new Subreporte(" ", "historia", resumenHistoria);
		listaSubreporte.add(subReporte);

		// Each checked section reads its stored column list by id and that list's orientation
		// flag. The ids match the ones its screen table was built from, except weights, which use
		// 33 here and 26 on screen.
		if (chkProduccionLeche.isSelected()) {
			List<Columna> produccionL = obtenerColumnas(34);
			ListaEstandar listaE = servicioListaEstandar.obtenerPorID(34);
			servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaE.getId());
			// Production's flag is assigned directly rather than only switched on; because it is
			// checked first, later sections can still only turn the orientation to horizontal.
			orientacion = listaE.getOrientacionHorizontal();
				
			subReporte = new Subreporte("Datos de producción de leche", "produccionLeche", produccionL);

			listaSubreporte.add(subReporte);

		}

       // Every other section only switches the orientation to horizontal, never back.
       if (chkPesoCorporal.isSelected()) {
            List<Columna> columanas = obtenerColumnas(33);
            ListaEstandar listaE = servicioListaEstandar.obtenerPorID(33);
            // The stored list record must exist, or reading its flag throws.
            if (listaE.getOrientacionHorizontal()) {
                orientacion = true;
            }
            subReporte = new Subreporte("Datos de peso corporal", "pesosCorporal", columanas);
            listaSubreporte.add(subReporte);
        }

        if (chkCodicionCorporal.isSelected()) {
            List<Columna> columanas = obtenerColumnas(28);
            ListaEstandar listaE = servicioListaEstandar.obtenerPorID(28);
            if (listaE.getOrientacionHorizontal()) {
                orientacion = true;
            }
            subReporte = new Subreporte("Datos de condicion Corporal", "condicion", columanas);
            listaSubreporte.add(subReporte);
        }
        
        if (chkExamenR.isSelected()) {
            List<Columna> columanas = obtenerColumnas(31);
            ListaEstandar listaE = servicioListaEstandar.obtenerPorID(31);
            if (listaE.getOrientacionHorizontal()) {
                orientacion = true;
            }
            subReporte = new Subreporte("Datos de Examen reproductivo", "examenR", columanas);
            listaSubreporte.add(subReporte);
        }
        
        if (chkPruebaM.isSelected()) {
            List<Columna> columanas = obtenerColumnas(29);
            ListaEstandar listaE = servicioListaEstandar.obtenerPorID(29);
            if (listaE.getOrientacionHorizontal()) {
                orientacion = true;
            }
            subReporte = new Subreporte("Datos de Examen CMT", "CMT", columanas);
            listaSubreporte.add(subReporte);
        }
        
        if (chkVacunacion.isSelected()) {
            List<Columna> columanas = obtenerColumnas(36);
            ListaEstandar listaE = servicioListaEstandar.obtenerPorID(36);
            if (listaE.getOrientacionHorizontal()) {
                orientacion = true;
            }
            subReporte = new Subreporte("Datos de Vacunación/Desparasitación", "vacunacion", columanas);
            listaSubreporte.add(subReporte);
        }
        
        if (chkServicioC.isSelected()) {
            List<Columna> columanas = obtenerColumnas(35);
            ListaEstandar listaE = servicioListaEstandar.obtenerPorID(35);
            if (listaE.getOrientacionHorizontal()) {
                orientacion = true;
            }
            subReporte = new Subreporte("Detalle de servicios", "Servicios", columanas);
            listaSubreporte.add(subReporte);
        }
        
        if (chkEnfermedades.isSelected()) {
            List<Columna> columanas = obtenerColumnas(32);
            ListaEstandar listaE = servicioListaEstandar.obtenerPorID(32);
            if (listaE.getOrientacionHorizontal()) {
                orientacion = true;
            }
            subReporte = new Subreporte("Datos de Enfermedades", "enfermedades", columanas);
            listaSubreporte.add(subReporte);
        }

        // Linear classification uses list 30, the same list as its screen table.
        if (chkClasifiLineal.isSelected()) {
            List<Columna> columanas = obtenerColumnas(30);
            ListaEstandar listaE = servicioListaEstandar.obtenerPorID(30);
            if (listaE.getOrientacionHorizontal()) {
                orientacion = true;
            }
            subReporte = new Subreporte("Datos de Clasificación lineal", "clasicicasionLineal", columanas);
            listaSubreporte.add(subReporte);
        }
        
        // The final orientation is horizontal when any checked section asked for it.
        parametros.put("Orientacion", orientacion);

		// All subreports and parameters go to one concatenated report.
		servicioReporte.generarReporteConcatenado(listaSubreporte, parametros);

	}

	/**
	 * This selects the code entry whose text equals codigo. Setting the combo value fires its
	 * action event, so this loads the animal through seleccionarComboNumero.
	 */
	public void seleccionarCodigo(final String codigo) {
		autoSelectComboBoxValue(cmbCodigo, codigo, Seleccion::getDescripcion);
	}

	/**
	 * This selects by name the same way, which starts seleccionarComboNombre.
	 */
	public void seleccionarNombre(final String nombre) {
		autoSelectComboBoxValue(cmbNombre, nombre, Seleccion::getDescripcion);
	}

	// Selecciona en el combo el elemento cuyo valor, según f, coincide con value
	public <T, V> void autoSelectComboBoxValue(ComboBox<T> comboBox, V value, Function<T, V> f) {
		// Every match is set in turn, so with duplicates the last one wins. value must be non-null
		// because equals is called on it.
		comboBox.getItems().stream().filter(t -> value.equals(f.apply(t))).forEachOrdered(t -> comboBox.setValue(t));
	}

    

	/**
	 * This invalidates queued loads, then empties every table's items without touching their
	 * columns.
	 */
	private void limpiarTablas() {
		// Invalidation comes first, so a load finishing later cannot refill a table that was just
		// emptied.
		invalidarCargas();
		tablaResumen.getItems().clear();
		tablaPeso.getItems().clear();
		tablaProduccionL.getItems().clear();
		tablaCMT.getItems().clear();
		tablaClasificacionLineal.getItems().clear();
		tablaCodicionCorporal.getItems().clear();
		tablaEnfermedad.getItems().clear();
		tablaExamenReproductivo.getItems().clear();
		tablaLotes.getItems().clear();
		tablaPTA.getItems().clear();
		tablaServicio.getItems().clear();
		tablaVacunacion.getItems().clear();
		tablaClasificacionLineal.getItems().clear();
	
	}

    /**
     * This sets the icon images of the close and print buttons through Util.
     */
    public void mostrarIconos() {
		util.iconoBoton(btnCerrar, "Closed.png");
		util.iconoBoton(btnImprimir, "Print.png");
		
	}

    // Copia profunda mediante serialización; devuelve null si falla
    private static Object deepCopy(Object object) {
    	// The object and everything it references must be Serializable; otherwise writeObject
    	// throws and the method prints the trace and returns null.
    	try {
    	ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    	ObjectOutputStream outputStrm = new ObjectOutputStream(outputStream);
    	// The bytes are written and read straight back from memory, giving a copy that shares no
    	// mutable objects with the source.
    	outputStrm.writeObject(object);
    	ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
    	ObjectInputStream objInputStream = new ObjectInputStream(inputStream);
    	return objInputStream.readObject();
    	}
    	catch (Exception e) {
    	e.printStackTrace();
    	return null;
    	}
    }

    
    /**
     * This copies only id, code, name, purchase and exit dates, calving count and farm id into a
     * new VacaModelo for the production calculation. Any other field the calculation might read
     * stays unset.
     */
    private VacaModelo copiarVaca(AnimalGeneralModelo animal) {
    	VacaModelo vacaModelo = new VacaModelo();
    	vacaModelo.setIdAnimal(animal.getIdAnimal());
    	vacaModelo.setCodigo(animal.getCodigo());
    	vacaModelo.setNombre(animal.getNombre());
    	vacaModelo.setFechaCompra(animal.getFechaCompra());
    	vacaModelo.setFechaSalida(animal.getFechaSalida());
    	vacaModelo.setNumeroPartos(animal.getNumeroPartos());
    	vacaModelo.setIdFinca(animal.getIdFinca());
        
        return vacaModelo;
    }

	/**
	 * This builds a list cell that shows a Seleccion's description; the ListView argument is not
	 * used. The other crearCelda methods below build the same kind of cell.
	 */
	private static ListCell crearCeldaReusados(ListView vista) {
        return new FunctionListCell<>(Seleccion::getDescripcion);
    }

	private static ListCell crearCeldaNombreCombo(ListView vista) {
		return new FunctionListCell<>(Seleccion::getDescripcion);
	}

	/**
	 * This does what the 50 ms pause does in seleccionarComboNumero: load the animal's data, then
	 * restore the default cursor.
	 */
	private void alSeleccionarNumero(final Stage actualStage, final ActionEvent e) {
		obtenerDatosVaca();
		actualStage.getScene().setCursor(Cursor.DEFAULT);
	}

	private static ListCell crearCeldaInicioCuatro(ListView vista) {
		return new FunctionListCell<>(Seleccion::getDescripcion);
	}

	private static ListCell crearCeldaInicioTres(ListView vista) {
		return new FunctionListCell<>(Seleccion::getDescripcion);
	}

	private static ListCell crearCeldaInicioDos(ListView vista) {
		return new FunctionListCell<>(Seleccion::getDescripcion);
	}

	private static ListCell crearCeldaInicioUno(ListView vista) {
		return new FunctionListCell<>(Seleccion::getDescripcion);
	}

	/**
	 * Hiding the window discards queued loads and stops the executor, so no Runnable reaches a
	 * closed screen and no new load is accepted.
	 */
	private void alCerrarVentana(final WindowEvent event) {
		invalidarCargas();
		executorCarga.shutdown();
	}

	/**
	 * This is the graphic added to a tab: a fixed-size symbol label, a small spinner and the tab's
	 * original graphic, laid out in one row. actualizarEstadoPestana switches which of the first
	 * two is visible.
	 */
	private static final class IndicadorPestana {
		final Label marca = new Label();
		final ProgressIndicator progreso = new ProgressIndicator();
		final HBox grafico = new HBox(5);
		/**
		 * This is the tooltip text the tab had before the indicator existed, kept as the first
		 * line of every state tooltip.
		 */
		final String ayudaOriginal;

		/**
		 * The constructor replaces the tab's graphic, so it must run only once per tab; the map in
		 * the controller ensures that.
		 */
		IndicadorPestana(final Tab tab) {
			// A tab without a tooltip stores an empty string, so only the state text is shown.
			ayudaOriginal = tab.getTooltip() == null ? "" : tab.getTooltip().getText();
			Node graficoOriginal = tab.getGraphic();
			// The original graphic is detached first because a node can have only one parent; it
			// is then added into the new box.
			tab.setGraphic(null);
			marca.setMinSize(20, 20);
			marca.setPrefSize(20, 20);
			marca.setMaxSize(20, 20);
			marca.setAlignment(Pos.CENTER);
			progreso.setMinSize(18, 18);
			progreso.setPrefSize(18, 18);
			progreso.setMaxSize(18, 18);
			progreso.setStyle("-fx-progress-color: #d97706;");
			grafico.setAlignment(Pos.CENTER_LEFT);
			// Making the box mouse transparent lets clicks go to the tab itself.
			grafico.setMouseTransparent(true);
			grafico.getChildren().addAll(marca, progreso);
			// The original graphic, when there was one, keeps its place after the mark and
			// spinner.
			if (graficoOriginal != null) {
				grafico.getChildren().add(graficoOriginal);
			}
			// The tab now shows the combined box.
			tab.setGraphic(grafico);
		}
	}

	/**
	 * Called on the FX thread when a task is cancelled. For the current version it marks the tab
	 * pending and counts the load as finished. Cancels issued by invalidarCargas come after the
	 * version bump, so they end at the version check.
	 */
	private void alCancelarCarga(final Task tarea, final long version, final String nombre,
			final WorkerStateEvent event) {
		// The task is removed whatever its version, so the list does not keep finished tasks.
		tareasCarga.remove(tarea);
		// Se ignoran las tareas de cargas ya invalidadas
		if (version != versionCarga) {
			return;
		}
		// The tab returns to pending because no data was applied.
		actualizarEstadoPestana(nombre, EstadoPestana.PENDIENTE);
		finalizarCargaTab();
	}

	/**
	 * Called on the FX thread when the background query throws. For the current version it marks
	 * the tab ERROR, counts the load as finished, then opens the error e-mail window.
	 */
	private void alFallarCarga(final Task tarea, final long version, final String nombre, final WorkerStateEvent event) {
		// Removal happens before the version check, so stale tasks leave the list too.
		tareasCarga.remove(tarea);
		// A failure of an older selection is neither shown nor counted.
		if (version != versionCarga) {
			return;
		}
		// The counter goes down before the dialog opens, so printing can be re-enabled even while
		// the dialog is shown.
		actualizarEstadoPestana(nombre, EstadoPestana.ERROR);
		finalizarCargaTab();
		// The exception from the background query is passed to the e-mail window.
		informarErrorCargaTab(nombre, tarea.getException());
	}

	/**
	 * Called on the FX thread when the query returns. For the current version it runs the returned
	 * Runnable, which stores the list and fills the table, then marks the tab. The counter goes
	 * down in finally, so a throwing Runnable still unblocks printing.
	 */
	private void alTerminarCarga(final Task tarea, final long version, final String nombre,
			final WorkerStateEvent event) {
		// Removal happens before the version check, so stale tasks leave the list too.
		tareasCarga.remove(tarea);
		if (version != versionCarga) {
			return;
		}
		// Results of an older selection never reach this point, because the check above returns
		// for any other version.
		try {
			((Runnable) tarea.getValue()).run();
			// The tab is marked updated only after the Runnable has run without throwing.
			actualizarEstadoPestana(nombre, EstadoPestana.ACTUALIZADA);
		} catch (Exception ex) {
			// An exception from the Runnable, such as a missing classification column, shows the
			// error mark and opens the e-mail window.
			actualizarEstadoPestana(nombre, EstadoPestana.ERROR);
			informarErrorCargaTab(nombre, ex);
		} finally {
			// finally lowers the counter once whether the Runnable succeeded or threw.
			finalizarCargaTab();
		}
	}

	/**
	 * Called on the FX thread when the worker starts the task. The spinner is shown only for the
	 * current version, so a stale task starting late does not mark a tab as loading.
	 */
	private void alIniciarCarga(final long version, final String nombre, final WorkerStateEvent event) {
		if (version == versionCarga) {
			actualizarEstadoPestana(nombre, EstadoPestana.CARGANDO);
		}
	}

	private VacaModelo vacaModelo;

	@Inject
	private ServicioVaca servicioVaca;

	@Inject
	private ServicioEid servicioEID;

	@Inject
	private ServicioConfiguracion servicioConfiguracion;
}
