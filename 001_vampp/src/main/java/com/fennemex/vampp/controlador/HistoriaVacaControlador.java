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

public class HistoriaVacaControlador implements Initializable {

	private static final Logger log = LoggerFactory.getLogger(HistoriaVacaControlador.class);
	/**
	 * A single daemon worker runs the tab queries one after another, so loads never overlap and
	 * the thread does not keep the JVM alive after the window closes.
	 */
	private final ExecutorService executorCarga = Executors.newSingleThreadExecutor(runnable -> {
		Thread hilo = new Thread(runnable, "historia-vaca-carga");
		hilo.setDaemon(true);
		return hilo;
	});
	/**
	 * Futures of the loads started for the current selection; invalidarCargas cancels and clears
	 * them when the selection changes.
	 */
	private final List<Future<?>> tareasCarga = new ArrayList<>();
	// Incremented on each invalidation so results of outdated loads can be discarded
	private long versionCarga;
	/**
	 * Count of started loads whose success, failure or cancellation handler has not yet run.
	 * Printing stays disabled while it is above zero.
	 */
	private int cargasPendientes;
	/**
	 * Window that got the WINDOW_HIDDEN handler. It is kept so the handler is added only once.
	 */
	private Window ventanaCarga;

	/**
	 * Logs the failure of one tab load and opens the email window with the exception attached and
	 * an empty variable map.
	 */
	private void informarErrorCargaTab(String nombre, Throwable error) {
		log.error("Error en " + nombre, error);
		Map<String, Object> datosModales = new HashMap<>();
		datosModales.put("EXCEPCION", error);
		datosModales.put("VARIABLES", new HashMap<String, String>());
		ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, datosModales);
	}

	private enum EstadoPestana {
		PENDIENTE, CARGANDO, ACTUALIZADA, ERROR
	}

	/**
	 * One indicator per tab, created the first time that tab's state changes and reused after
	 * that.
	 */
	private final Map<Tab, IndicadorPestana> indicadoresPestanas = new HashMap<>();
	/**
	 * Cache from load name to the tab that shows its table, so the scene tree is searched only
	 * once per load name.
	 */
	private final Map<String, Tab> pestanasPorCarga = new HashMap<>();
	@FXML
	private ComboBox<Seleccion> cmbCodigo;
	private ObservableList<Seleccion> listacodigos;
	@FXML
	private ComboBox<Seleccion> cmbNombre;
	private ObservableList<Seleccion> listaNombres;
	@FXML
	private ComboBox<Seleccion> comboCodigoFoto;
	@FXML
	private ComboBox<Seleccion> comboNombreFoto;
	@FXML
	private ComboBox<Seleccion> cmbReusado;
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
	private List<Seleccion> codigos;
	private List<Seleccion> codigosReusados;
	private List<Seleccion> nombres;
	private List<Seleccion> reusados;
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
	private List<Columna> listaColumnas;
	private UtilColumna utilColumna;
	private List<HistorialResumenModelo> listaDatosResumen;
	private List<PartoModelo> partos;
	private List<Servicio> servicios;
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
	private List<ServicioModelo> listaServicios = new ArrayList<>();
	private List<Object> listaGlobal = new ArrayList<>();
	private List<ResumenModelo> listaResumen = new ArrayList<>();
	private List<InfoColumnaTipos> listaInfoColumnas;
	private Integer idVacaSeleccionada;
	private boolean impfoto = true;
	private EspecieParametros IPPPL;
	private EspecieParametros INTP;
	private EspecieParametros IUPSL;
	private Boolean torosPorNombre = false;
	private Boolean animalesPorNombre = false;
	private Double kilosMetaGrande;
	private Double kilosMetaPequena;

	/**
	 * Maps a load name to the table it fills. Names not listed here return null, and
	 * actualizarEstadoPestana then ignores them, so a new load must be added here and in
	 * reiniciarEstadosPestanas.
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
	 * Sets every known tab back to pending. The names must match the cases in contenidoPestana
	 * exactly.
	 */
	private void reiniciarEstadosPestanas() {
		String[] tareas = { "resumen", "cargarDatosTablaProduccionLeche", "cargarDatosPesos",
				"cargarDatosExamenReproductivo", "cargarDatosEnfermedades", "cargarDatosCMT", "cargarDatosVacunacion",
				"cargarDatosLotes", "cargarDatosPTA", "cargarDatosClasificacionLineal", "cargarDatosCodicionCorporal",
				"cargarDatosServicios" };
		for (String nombreTarea : tareas) {
			actualizarEstadoPestana(nombreTarea, EstadoPestana.PENDIENTE);
		}
	}

	/**
	 * Returns the innermost tab whose content holds the target node, descending into nested
	 * TabPanes. For example, a table inside an inner tab of an outer tab resolves to the inner
	 * tab. TableViews are not searched, so a tab inside a table is never found.
	 */
	private Tab buscarPestana(Node nodo, Node contenidoObjetivo) {
		if (nodo instanceof TableView) {
			return null;
		}
		if (nodo instanceof TabPane) {
			for (Tab pestana : ((TabPane) nodo).getTabs()) {
				Node contenido = pestana.getContent();
				// contieneNodo is checked first so that only the branch that holds the target is
				// descended. If no nested tab matches, the enclosing tab is returned.
				if (contenido != null && contieneNodo(contenido, contenidoObjetivo)) {
					Tab anidada = buscarPestana(contenido, contenidoObjetivo);
					return anidada != null ? anidada : pestana;
				}
			}
		}
		if (nodo instanceof ScrollPane) {
			Node contenido = ((ScrollPane) nodo).getContent();
			if (contenido != null) {
				Tab encontrada = buscarPestana(contenido, contenidoObjetivo);
				if (encontrada != null) {
					return encontrada;
				}
			}
		}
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
	 * Depth-first search for the target. ScrollPane, TitledPane and TabPane content are searched
	 * explicitly because that content is not always among the children returned by
	 * getChildrenUnmodifiable.
	 */
	private boolean contieneNodo(Node nodo, Node objetivo) {
		if (nodo == objetivo) {
			return true;
		}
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
	 * Shows the state of one load on its tab: a progress indicator while loading, otherwise a
	 * colored mark and a tooltip. Nothing happens until the combo box is in a scene, because the
	 * tab is looked up from the scene root.
	 */
	private void actualizarEstadoPestana(String nombreTarea, EstadoPestana estado) {
		Node contenidoObjetivo = contenidoPestana(nombreTarea);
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
		IndicadorPestana indicador = indicadoresPestanas.get(pestana);
		if (indicador == null) {
			indicador = new IndicadorPestana(pestana);
			indicadoresPestanas.put(pestana, indicador);
		}
		// The progress indicator and the mark are mutually exclusive. Setting managed together
		// with visible keeps the hidden one from taking up space in the tab header.
		boolean cargando = estado == EstadoPestana.CARGANDO;
		indicador.progreso.setVisible(cargando);
		indicador.progreso.setManaged(cargando);
		indicador.marca.setVisible(!cargando);
		indicador.marca.setManaged(!cargando);
		String descripcionAyuda;
		String colorFondoMarca;
		String colorTextoMarca;
		String simbolo;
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
		indicador.marca.setStyle("-fx-font-size: 14px; -fx-font-weight: bold;" + "-fx-background-radius: 5; "
				+ "-fx-background-color: " + colorFondoMarca + "; " + "-fx-text-fill: " + colorTextoMarca + ";");
		// Any tooltip the tab already had is kept, and the state description is appended on a new
		// line.
		String ayuda = indicador.ayudaOriginal == null || indicador.ayudaOriginal.isEmpty() ? descripcionAyuda
				: indicador.ayudaOriginal + "\n" + descripcionAyuda;
		pestana.setTooltip(new Tooltip(ayuda));
	}

	/**
	 * Starts a new load generation. Raising versionCarga makes handlers of older tasks recognize
	 * their results as stale. Callers are expected to run this before starting the loads for a
	 * newly selected animal.
	 */
	private void invalidarCargas() {
		versionCarga++;
		reiniciarEstadosPestanas();
		// The list is copied and cleared before cancelling, so the cancellation handlers never see
		// or modify the list while it is being iterated.
		List<Future<?>> tareasCancelar = new ArrayList<>(tareasCarga);
		tareasCarga.clear();
		for (Future<?> tarea : tareasCancelar) {
			// cancel(false) does not interrupt a query that is already running. Its result is
			// discarded later by comparing versions.
			tarea.cancel(false);
		}
		// The counter is reset directly because handlers of cancelled tasks belong to an older
		// version. Printing is enabled again until new loads start.
		cargasPendientes = 0;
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
	 * Queues one tab load. The callable runs on the worker thread and returns a Runnable that the
	 * version-checked handlers apply. The task is dropped once the executor is shut down.
	 */
	private void ejecutarCargaTab(String nombreTarea, Callable<Runnable> consultaEnSegundoPlano) {
		if (executorCarga.isShutdown()) {
			return;
		}
		// The first time a load runs with a window available, a handler is attached that reacts to
		// the window being hidden.
		if (ventanaCarga == null && cmbCodigo.getScene() != null) {
			ventanaCarga = cmbCodigo.getScene().getWindow();
			if (ventanaCarga != null) {
				ventanaCarga.addEventHandler(WindowEvent.WINDOW_HIDDEN,
						(WindowEvent evento) -> _lambda$ejecutarCargaTab$1(evento));
			}
		}
		// The version is captured now, so each handler can compare it with the current version and
		// ignore results from an earlier selection.
		long versionEnCurso = versionCarga;
		actualizarEstadoPestana(nombreTarea, EstadoPestana.PENDIENTE);
		Task<Runnable> tarea = new Task<Runnable>() {
			@Override
			protected Runnable call() throws Exception {
				return consultaEnSegundoPlano.call();
			}
		};
		tarea.setOnRunning(
				(WorkerStateEvent evento) -> _lambda$ejecutarCargaTab$2(versionEnCurso, nombreTarea, evento));
		// The counter is increased and printing is disabled before the task is submitted. Every
		// completion path must then call finalizarCargaTab exactly once to keep the count
		// balanced.
		cargasPendientes++;
		btnImprimir.setDisable(true);
		tarea.setOnSucceeded(
				(WorkerStateEvent evento) -> _lambda$ejecutarCargaTab$3(tarea, versionEnCurso, nombreTarea, evento));
		tarea.setOnFailed(
				(WorkerStateEvent evento) -> _lambda$ejecutarCargaTab$4(tarea, versionEnCurso, nombreTarea, evento));
		tarea.setOnCancelled(
				(WorkerStateEvent evento) -> _lambda$ejecutarCargaTab$5(tarea, versionEnCurso, nombreTarea, evento));
		tareasCarga.add(tarea);
		executorCarga.execute(tarea);
	}

	/**
	 * Called once for each finished load. When the last one finishes, printing is enabled again
	 * and the print check runs. A stray extra call would push the count below zero and keep
	 * printing enabled too early.
	 */
	private void finalizarCargaTab() {
		cargasPendientes--;
		if (cargasPendientes == 0) {
			btnImprimir.setDisable(false);
			verificacionImpresion();
		}
	}
}
