/*
 * Backs a JavaFX window that lists animal events recorded between two dates, with one table per
 * category (partos, servicios, exámenes, enfermedades, secados, destetes, planeada abierta,
 * salidas, pesos, lotes, embriones), and exports any of those tables to a spreadsheet. During
 * initialize it builds each table's columns from definitions fetched by list id, fills the sex
 * combo and sets a default period ending at EntradaDatos.VALOR_FECHA. obtenerDatosSeleccionados
 * then runs the cargarTabla method of each checked category that the chosen sex allows. Each of
 * those methods asks a service for model rows, copies them into InfoColumnaTipos records keyed by
 * column name and hands them to the table. The excel handlers reuse the model lists, row lists and
 * dates left by the last load, so their output reflects whatever was loaded last, not what the
 * date fields show now.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.modelo.ControlEntradaDatosDestetesModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosEmbrionesModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosEnfermedadesModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosLotesModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosPartosModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosPesosModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosPlaneadaAbiertaModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosReproductivoModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosSalidasModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosSecadosModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosServiciosModelo;
import com.fennemex.vampp.modelo.HistorialResumenModelo;
import com.fennemex.vampp.modelo.ResumenModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioDestete;
import com.fennemex.vampp.servicio.ServicioEmbrionVaca;
import com.fennemex.vampp.servicio.ServicioEnfermedad;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioReproductivo;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.servicio.ServicioSecado;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioTipoAnimal;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.ServicioReporteExcel;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Function;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.SingleSelectionModel;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ControlEntradaDatosControlador implements Initializable {
	private static final Logger log = LoggerFactory.getLogger(ControlEntradaDatosControlador.class);

	// Controles
	@FXML
	private TabPane tpEventos = new TabPane();

	/**
	 * Fallback tab. obtenerDatosSeleccionados selects it first and moves away only when a loaded
	 * category qualifies for display.
	 */
	@FXML
	private Tab tabGeneral = new Tab();

	/**
	 * Each category tab is paired with the table and the excel button of the same category.
	 */
	@FXML
	private Tab tabPartos = new Tab();

	@FXML
	private Tab tabServicios = new Tab();

	@FXML
	private Tab tabExamenes = new Tab();

	@FXML
	private Tab tabEnfermedades = new Tab();

	@FXML
	private Tab tabSalidas = new Tab();

	@FXML
	private Tab tabPesos = new Tab();

	@FXML
	private Tab tabSecados = new Tab();

	@FXML
	private Tab tabDestetes = new Tab();

	@FXML
	private Tab tabAbierta = new Tab();

	@FXML
	private Tab tabLotes = new Tab();

	@FXML
	private Tab tabEmbriones = new Tab();

	/**
	 * Period text fields in dd/MM/yyyy form. They have no initializer, so they must come from the
	 * FXML. The focus-loss listeners in cargarFechasDia keep fechaInicial and fechaFinal in step
	 * with their text.
	 */
	@FXML
	private TextField txtFechaDesde;

	@FXML
	private TextField txtFechaHasta;

	/**
	 * One table per category. Rows are InfoColumnaTipos records whose keys, set in the matching
	 * cargarTabla method, must match the column names loaded by the establecerColumnas methods, or
	 * the cells stay empty.
	 */
	@FXML
	private TableView<InfoColumnaTipos> tablaPartos = new TableView<>();

	@FXML
	private TableView<InfoColumnaTipos> tablaServicios = new TableView<>();

	@FXML
	private TableView<InfoColumnaTipos> tablaExamenes = new TableView<>();

	@FXML
	private TableView<InfoColumnaTipos> tablaEnfermedades = new TableView<>();

	@FXML
	private TableView<InfoColumnaTipos> tablaSecados = new TableView<>();

	@FXML
	private TableView<InfoColumnaTipos> tablaDestetes = new TableView<>();

	@FXML
	private TableView<InfoColumnaTipos> tablaPlaneadaAbierta = new TableView<>();

	@FXML
	private TableView<InfoColumnaTipos> tablaSalidas = new TableView<>();

	@FXML
	private TableView<InfoColumnaTipos> tablaPesos = new TableView<>();

	@FXML
	private TableView<InfoColumnaTipos> tablaLotes = new TableView<>();

	@FXML
	private TableView<InfoColumnaTipos> tablaEmbriones = new TableView<>();

	// Checks
	@FXML
	private CheckBox chkTodos = new CheckBox();

	/**
	 * Each category box decides whether obtenerDatosSeleccionados loads that category. Several
	 * categories also require a given sex.
	 */
	@FXML
	private CheckBox chkPartos = new CheckBox();

	@FXML
	private CheckBox chkServicios = new CheckBox();

	@FXML
	private CheckBox chkExamenesReproductivos = new CheckBox();

	@FXML
	private CheckBox chkEnfermedades = new CheckBox();

	@FXML
	private CheckBox chkSecados = new CheckBox();

	@FXML
	private CheckBox chkDestetes = new CheckBox();

	@FXML
	private CheckBox chkPlaneadaAbierta = new CheckBox();

	@FXML
	private CheckBox chkPesos = new CheckBox();

	@FXML
	private CheckBox chkSalidas = new CheckBox();

	@FXML
	private CheckBox chkLotes = new CheckBox();

	@FXML
	private CheckBox chkEmbriones = new CheckBox();

	/**
	 * These buttons only receive icons in mostrarIconos; their actions are bound by the FXML.
	 */
	@FXML
	private Button btnCancelar = new Button();

	@FXML
	private Button btnMostrar = new Button();

	/**
	 * Export buttons, one per category, each handled by the excel method of the same category.
	 */
	@FXML
	private Button btnExcelPartos = new Button();

	@FXML
	private Button btnExcelServicios = new Button();

	@FXML
	private Button btnExcelSecados = new Button();

	@FXML
	private Button btnExcelExamenes = new Button();

	@FXML
	private Button btnExcelPesos = new Button();

	@FXML
	private Button btnExcelDestetes = new Button();

	@FXML
	private Button btnExcelSalidas = new Button();

	@FXML
	private Button btnExcelEnfermedades = new Button();

	@FXML
	private Button btnExcelAbierta = new Button();

	@FXML
	private Button btnExcelLotes = new Button();

	@FXML
	private Button btnExcelEmbriones = new Button();

	/**
	 * Has no initializer, so it must be injected from the FXML before cargarComboSexo touches it
	 * in initialize.
	 */
	@FXML
	private ComboBox<Seleccion> cboSexo;

	/**
	 * Backing list for cboSexo, filled from servicioTipoAnimal in cargarComboSexo.
	 */
	private ObservableList<Seleccion> listaSexos;

	/**
	 * Current sex choice. obtenerDatosSeleccionados reads its description, so it must be non-null
	 * before a load runs.
	 */
	private Seleccion sexoSeleccionado;

	/**
	 * Injected through javax.inject; the loaders and export handlers call these without null
	 * checks.
	 */
	@Inject
	private ModalUtil modalUtil;

	@Inject
	private ServicioVaca servicioVaca;

	@Inject
	private ServicioSalida servicioSalida;

	@Inject
	private ServicioTipoAnimal servicioTipoAnimal;

	@Inject
	private ServicioDestete servicioDestete;

	@Inject
	private ServicioPesos servicioPesos;

	@Inject
	private ServicioLotes servicioLotes;

	@Inject
	private ServicioParto servicioParto;

	@Inject
	private ServicioSecado servicioSecado;

	@Inject
	private ServicioConfiguracion servicioConfiguracion;

	@Inject
	private ServicioServicio servicioServicio;

	@Inject
	private ServicioColumna servicioColumna;

	@Inject
	private ServicioReproductivo servicioReproductivo;

	@Inject
	private ServicioEnfermedad servicioEnfermedad;

	@Inject
	private ServicioEmbrionVaca servicioEmbrionVaca;

	@Inject
	private ServicioReporteExcel servicioReporteExcel;

	@Inject
	private VentanaUtil ventanaUtil;

	// Variables
	@Inject
	private Util util;

	/**
	 * Start of the period. It is set by cargarFechas and by the Desde listener, and set to null
	 * when an entry is rejected. Every query and export subtitle reads it.
	 */
	private Date fechaInicial;

	/**
	 * End of the period, kept the same way as fechaInicial by the Hasta listener.
	 */
	private Date fechaFinal;

	/**
	 * Shared scratch list. Every method that returns column definitions replaces it, so a returned
	 * list is the same object only until the next such call.
	 */
	private List<Columna> listaColumnas;

	/**
	 * Per-category column definitions. They stay after the table columns are built, because the
	 * excel handlers pass them to utilColumna.convertirColumna.
	 */
	private List<Columna> listaColumnasPartos;

	private List<Columna> listaColumnasServicios;

	private List<Columna> listaColumnasSecados;

	private List<Columna> listaColumnasExamenes;

	private List<Columna> listaColumnasPesos;

	private List<Columna> listaColumnasDestetes;

	private List<Columna> listaColumnasSalidas;

	private List<Columna> listaColumnasEnfermedades;

	private List<Columna> listaColumnasAbierta;

	private List<Columna> listaColumnasLotes;

	private List<Columna> listaColumnasEmbriones;

	private List<InfoColumnaTipos> listaInfoColumnas;

	/**
	 * Row records built by the last cargarTabla call of each category. The table receives a copy
	 * made by FXCollections.observableArrayList, so sorting the table leaves the order of these
	 * lists, and of the export, unchanged.
	 */
	private List<InfoColumnaTipos> listaInfoColumnasPartos;

	private List<InfoColumnaTipos> listaInfoColumnasServicios;

	private List<InfoColumnaTipos> listaInfoColumnasSecados;

	private List<InfoColumnaTipos> listaInfoColumnasExamenes;

	private List<InfoColumnaTipos> listaInfoColumnasPesos;

	private List<InfoColumnaTipos> listaInfoColumnasDestetes;

	private List<InfoColumnaTipos> listaInfoColumnasSalidas;

	private List<InfoColumnaTipos> listaInfoColumnasEnfermedades;

	private List<InfoColumnaTipos> listaInfoColumnasAbierta;

	private List<InfoColumnaTipos> listaInfoColumnasLotes;

	private List<InfoColumnaTipos> listaInfoColumnasEmbriones;

	/**
	 * Created in initialize with ventanaUtil. It turns Columna definitions into TableColumns and
	 * back for export.
	 */
	private UtilColumna utilColumna;

	private List<HistorialResumenModelo> listaDatosResumen;

	/**
	 * Model rows returned by the last query of each category. The excel handlers use their sizes
	 * for the export limit check.
	 */
	private List<ControlEntradaDatosPesosModelo> listaPesos = new ArrayList<>();

	private List<ControlEntradaDatosReproductivoModelo> listaReproductivo = new ArrayList<>();

	private List<ControlEntradaDatosEnfermedadesModelo> listaEnfermedad = new ArrayList<>();

	private List<ControlEntradaDatosPlaneadaAbiertaModelo> listaAbiertas = new ArrayList<>();

	private List<ControlEntradaDatosLotesModelo> listaLotes = new ArrayList<>();

	private List<ControlEntradaDatosEmbrionesModelo> listaEmbriones = new ArrayList<>();

	private List<ControlEntradaDatosServiciosModelo> listaServicios = new ArrayList<>();

	private List<ControlEntradaDatosPartosModelo> listaPartos = new ArrayList<>();

	private List<ControlEntradaDatosSecadosModelo> listaSecados = new ArrayList<>();

	private List<ControlEntradaDatosDestetesModelo> listaDestetes = new ArrayList<>();

	private List<ControlEntradaDatosSalidasModelo> listaSalidas = new ArrayList<>();

	private List<ResumenModelo> listaResumen = new ArrayList<>();

	/**
	 * Cached selection model of tpEventos, which obtenerDatosSeleccionados uses to pick the tab to
	 * show.
	 */
	SingleSelectionModel<Tab> selectionModel;

	/**
	 * Animal type id sent to the salidas, enfermedades, pesos and lotes queries. It starts at 1
	 * and changes when seleccionComboSexo runs.
	 */
	private Integer idTipoAnimal;

	/**
	 * The order matters: util and utilColumna must exist before the dates and columns are set up,
	 * and the chkTodos listener must be registered before the box is selected.
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		// Runs with the injected util instance; the next line then replaces util with a new Util
		// that the rest of the controller uses.
		mostrarIconos();
		util = new Util();
		// Clearing first means the pane shows exactly these twelve tabs in this order, whatever
		// the FXML listed.
		tpEventos.getTabs().clear();
		tpEventos.getTabs().addAll(tabGeneral, tabPartos, tabServicios, tabExamenes, tabEnfermedades, tabSecados,
				tabDestetes, tabAbierta, tabSalidas, tabPesos, tabLotes, tabEmbriones);
		selectionModel = tpEventos.getSelectionModel();
		// Registering the listener before setSelected(true) lets that call check every category
		// box, as long as chkTodos was not already selected.
		checkTodos();
		chkTodos.setSelected(true);
		idTipoAnimal = 1;
		cargarComboSexo();
		// Fills both date fields. cargarFechasDia afterwards only adds focus listeners, so setting
		// the text here does not run their validation.
		cargarFechas();
		cargarFechasDia();
		listaColumnas = new ArrayList<>();
		listaInfoColumnas = new ArrayList<>();
		// Must come before the establecerColumnas calls, which all use
		// utilColumna.convertirTableColumns.
		utilColumna = new UtilColumna(ventanaUtil);
		// Each builder appends columns to its table. Running them a second time would add a second
		// set of columns next to the first.
		establecerColumnasPartos();
		establecerColumnasServicio();
		establecerColumnasPesos();
		establecerColumnasExamenReproductivo();
		establecerColumnasEnfermedades();
		establecerColumnasSecados();
		establecerColumnasDestetes();
		establecerColumnasPlaneadaAbierta();
		establecerColumnasSalidas();
		establecerColumnasLote();
		establecerColumnasEmbriones();
	}

	/**
	 * Builds the partos columns from the definitions of list 14. Each width is ancho times
	 * Constantes.pixeles, rounded to two decimals, and the table's preferred width is the sum of
	 * those widths with no padding.
	 */
	public void establecerColumnasPartos() {
		List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(14);
		listaColumnasPartos = new ArrayList<>();
		// "#.##" keeps at most two decimals with HALF_EVEN rounding and the default locale's
		// separator. util.parseFlexibleDouble reads the result back as a double.
		DecimalFormat df = new DecimalFormat("#.##");
		double tamanoTabla = 0;
		for (com.fennemex.vampp.entidad.Columna columna : columnas) {
			// Worked example: if ancho times pixeles gives 37.456, the format yields "37.46",
			// which parses to 37.46. That value is added to tamanoTabla and is also the width
			// passed to the column below.
			tamanoTabla = tamanoTabla + util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue()));
			// getTipoDato must be non-null, because equals is called on it. In this builder Long
			// gets the "#.##" pattern, Date gets "dd/MM/yyyy", and an unknown type maps to
			// Object.class. Every branch passes false as the last flag, while the other table
			// builders pass true.
			if (columna.getTipoDato().equals("String")) {
				listaColumnasPartos.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, false));
			} else if (columna.getTipoDato().equals("Integer")) {
				listaColumnasPartos.add(new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, false));
			} else if (columna.getTipoDato().equals("Date")) {
				listaColumnasPartos.add(new Columna(columna.getNombre(), columna.getEncabezado(), Date.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), "dd/MM/yyyy",
						false));
			} else if (columna.getTipoDato().equals("Long")) {
				listaColumnasPartos.add(new Columna(columna.getNombre(), columna.getEncabezado(), Long.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), "#.##", false));
			} else if (columna.getTipoDato().equals("Double")) {
				listaColumnasPartos.add(new Columna(columna.getNombre(), columna.getEncabezado(), Double.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, false));
			} else {
				listaColumnasPartos.add(new Columna(columna.getNombre(), columna.getEncabezado(), Object.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, false));
			}
		}
		// addAll appends, so the table's FXML columns, if any, stay in front of these.
		tablaPartos.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnasPartos));
		// Unlike pesos, exámenes and servicios, no extra pixels are added to the summed width
		// here.
		tablaPartos.setPrefWidth(tamanoTabla);
	}

	/**
	 * Handler for the sex combo. It updates idTipoAnimal and blanks every table so that rows
	 * loaded for the previous sex are not left on screen.
	 */
	@FXML
	public void seleccionComboSexo(ActionEvent event) {

		// The event source is the combo itself; the cast assumes this handler is bound only to
		// ComboBox<Seleccion> controls.
		ComboBox<Seleccion> comboSexo = (ComboBox<Seleccion>) event.getSource();

		sexoSeleccionado = (Seleccion) comboSexo.getSelectionModel().getSelectedItem();

		// The Seleccion id goes through util.convertirAInteger before it is stored as the animal
		// type for the later queries.
		idTipoAnimal = util.convertirAInteger(sexoSeleccionado.getId());
		
		// Only the table items are cleared. The lista and listaInfoColumnas fields keep the last
		// query, and the excel handlers still read them.
		tablaPartos.getItems().clear();
		tablaServicios.getItems().clear();
		tablaDestetes.getItems().clear();
		tablaEmbriones.getItems().clear();
		tablaEnfermedades.getItems().clear();
		tablaExamenes.getItems().clear();
		tablaLotes.getItems().clear();
		tablaPesos.getItems().clear();
		tablaPlaneadaAbierta.getItems().clear();
		tablaSalidas.getItems().clear();
		tablaSecados.getItems().clear();

	}

	/**
	 * Closes the window that contains the clicked control. Consuming the event keeps it from
	 * reaching further handlers.
	 */
	@FXML
	public void exitApplication(ActionEvent event) {
		Stage actualStage = (Stage) (((Node) event.getSource()).getScene().getWindow());
		event.consume();
		actualStage.close();
	}

	/**
	 * Builds the pesos columns from list 139. Unlike partos, it handles Double, maps unknown types
	 * to String.class and passes true as the last flag. The table's preferred width gets 2 extra
	 * pixels over the summed column widths.
	 */
	public void establecerColumnasPesos() {
		List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(139);
		listaColumnasPesos = new ArrayList<>();
		DecimalFormat df = new DecimalFormat("#.##");
		double tamanoTabla = 0;
		for (com.fennemex.vampp.entidad.Columna columna : columnas) {
			tamanoTabla = tamanoTabla + util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue()));
			if (columna.getTipoDato().equals("String")) {
				listaColumnasPesos.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			} else if (columna.getTipoDato().equals("Integer")) {
				listaColumnasPesos.add(new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			}  else if (columna.getTipoDato().equals("Double")) {
				listaColumnasPesos.add(new Columna(columna.getNombre(), columna.getEncabezado(), Double.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));		
			} else if (columna.getTipoDato().equals("Date")) {
				listaColumnasPesos.add(new Columna(columna.getNombre(), columna.getEncabezado(), Date.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), "dd/MM/yyyy",
						true));
			} else {
				listaColumnasPesos.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			}
		}
		tablaPesos.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnasPesos));
		tablaPesos.setPrefWidth(tamanoTabla + 2);
	}

	/**
	 * Returns a new Date shifted by dias days; negative values go back in time, and the Date
	 * passed in is not modified.
	 */
	public Date sumarRestarDiasFecha(Date fecha, int dias) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(fecha); // Configuramos la fecha que se recibe
		// Calendar.add carries across the year boundary: 31/12 plus 1 gives 01/01 of the next
		// year, and 01/03 minus 1 gives the last day of February, whether 28 or 29.
		calendar.add(Calendar.DAY_OF_YEAR, dias);
		return calendar.getTime(); // Devuelve el objeto Date con los nuevos days incluidos
	}

	/**
	 * Builds the exámenes columns from list 12 with the standard mapping: String, Integer and Date
	 * typed, anything else shown as String. The summed width plus 2 pixels becomes the table's
	 * preferred width.
	 */
	public void establecerColumnasExamenReproductivo() {
		List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(12);
		listaColumnasExamenes = new ArrayList<>();
		DecimalFormat df = new DecimalFormat("#.##");
		double tamanoTabla = 0;
		for (com.fennemex.vampp.entidad.Columna columna : columnas) {
			tamanoTabla = tamanoTabla + util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue()));
			if (columna.getTipoDato().equals("String")) {
				listaColumnasExamenes.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			} else if (columna.getTipoDato().equals("Integer")) {
				listaColumnasExamenes.add(new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			} else if (columna.getTipoDato().equals("Date")) {
				listaColumnasExamenes.add(new Columna(columna.getNombre(), columna.getEncabezado(), Date.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), "dd/MM/yyyy",
						true));
			} else {
				listaColumnasExamenes.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			}
		}
		tablaExamenes.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnasExamenes));
		tablaExamenes.setPrefWidth(tamanoTabla + 2);
	}

	/**
	 * Builds the enfermedades columns from list 10. tamanoTabla is summed as in the other
	 * builders, but the preferred width is then fixed.
	 */
	public void establecerColumnasEnfermedades() {
		List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(10);
		listaColumnasEnfermedades = new ArrayList<>();
		DecimalFormat df = new DecimalFormat("#.##");
		double tamanoTabla = 0;
		for (com.fennemex.vampp.entidad.Columna columna : columnas) {
			tamanoTabla = tamanoTabla + util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue()));
			if (columna.getTipoDato().equals("String")) {
				listaColumnasEnfermedades.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			} else if (columna.getTipoDato().equals("Integer")) {
				listaColumnasEnfermedades.add(new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			} else if (columna.getTipoDato().equals("Date")) {
				listaColumnasEnfermedades.add(new Columna(columna.getNombre(), columna.getEncabezado(), Date.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), "dd/MM/yyyy",
						true));
			} else {
				listaColumnasEnfermedades.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			}
		}
		tablaEnfermedades.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnasEnfermedades));
		// Fixed at 1035 pixels whatever the column definitions add up to.
		tablaEnfermedades.setPrefWidth(1035);
	}

	/**
	 * Builds definitions from list 29 into the shared listaColumnas and attaches them to no table.
	 * The result stays in listaColumnas until the next method that rebuilds that field.
	 */
	public void establecerCloumnasCMT() {
		List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(29);
		listaColumnas = new ArrayList<>();
		DecimalFormat df = new DecimalFormat("#.##");
		double tamanoTabla = 0;
		for (com.fennemex.vampp.entidad.Columna columna : columnas) {
			tamanoTabla = tamanoTabla + util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue()));
			if (columna.getTipoDato().equals("String")) {
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			} else if (columna.getTipoDato().equals("Integer")) {
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			} else if (columna.getTipoDato().equals("Date")) {
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Date.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), "dd/MM/yyyy",
						true));
			} else {
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			}
		}
	}

	/**
	 * Builds the servicios columns from list 15 with the standard mapping. The preferred width is
	 * the column sum plus 2 pixels.
	 */
	public void establecerColumnasServicio() {
		List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(15);
		listaColumnasServicios = new ArrayList<>();
		DecimalFormat df = new DecimalFormat("#.##");
		double tamanoTabla = 0;
		for (com.fennemex.vampp.entidad.Columna columna : columnas) {
			tamanoTabla = tamanoTabla + util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue()));
			if (columna.getTipoDato().equals("String")) {
				listaColumnasServicios.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			} else if (columna.getTipoDato().equals("Integer")) {
				listaColumnasServicios.add(new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			} else if (columna.getTipoDato().equals("Date")) {
				listaColumnasServicios.add(new Columna(columna.getNombre(), columna.getEncabezado(), Date.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), "dd/MM/yyyy",
						true));
			} else {
				listaColumnasServicios.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			}
		}
		tablaServicios.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnasServicios));
		tablaServicios.setPrefWidth(tamanoTabla + 2);
	}

	/**
	 * Builds the secados columns from list 8 with the standard mapping. The preferred width equals
	 * the column sum.
	 */
	public void establecerColumnasSecados() {
		List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(8);
		listaColumnasSecados = new ArrayList<>();
		DecimalFormat df = new DecimalFormat("#.##");
		double tamanoTabla = 0;
		for (com.fennemex.vampp.entidad.Columna columna : columnas) {
			tamanoTabla = tamanoTabla + util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue()));
			if (columna.getTipoDato().equals("String")) {
				listaColumnasSecados.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			} else if (columna.getTipoDato().equals("Integer")) {
				listaColumnasSecados.add(new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			} else if (columna.getTipoDato().equals("Date")) {
				listaColumnasSecados.add(new Columna(columna.getNombre(), columna.getEncabezado(), Date.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), "dd/MM/yyyy",
						true));
			} else {
				listaColumnasSecados.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			}
		}
		tablaSecados.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnasSecados));
		tablaSecados.setPrefWidth(tamanoTabla);
	}

	/**
	 * Builds the destetes columns from list 7 with the standard mapping. The preferred width
	 * equals the column sum.
	 */
	public void establecerColumnasDestetes() {
		List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(7);
		listaColumnasDestetes = new ArrayList<>();
		DecimalFormat df = new DecimalFormat("#.##");
		double tamanoTabla = 0;
		for (com.fennemex.vampp.entidad.Columna columna : columnas) {
			tamanoTabla = tamanoTabla + util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue()));
			if (columna.getTipoDato().equals("String")) {
				listaColumnasDestetes.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			} else if (columna.getTipoDato().equals("Integer")) {
				listaColumnasDestetes.add(new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			} else if (columna.getTipoDato().equals("Date")) {
				listaColumnasDestetes.add(new Columna(columna.getNombre(), columna.getEncabezado(), Date.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), "dd/MM/yyyy",
						true));
			} else {
				listaColumnasDestetes.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			}
		}
		tablaDestetes.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnasDestetes));
		tablaDestetes.setPrefWidth(tamanoTabla);
	}

	/**
	 * Builds the planeada abierta columns from list 13 with the standard mapping. The preferred
	 * width equals the column sum.
	 */
	public void establecerColumnasPlaneadaAbierta() {
		List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(13);
		listaColumnasAbierta = new ArrayList<>();
		DecimalFormat df = new DecimalFormat("#.##");
		double tamanoTabla = 0;
		for (com.fennemex.vampp.entidad.Columna columna : columnas) {
			tamanoTabla = tamanoTabla + util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue()));
			if (columna.getTipoDato().equals("String")) {
				listaColumnasAbierta.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			} else if (columna.getTipoDato().equals("Integer")) {
				listaColumnasAbierta.add(new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			} else if (columna.getTipoDato().equals("Date")) {
				listaColumnasAbierta.add(new Columna(columna.getNombre(), columna.getEncabezado(), Date.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), "dd/MM/yyyy",
						true));
			} else {
				listaColumnasAbierta.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			}
		}
		tablaPlaneadaAbierta.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnasAbierta));
		tablaPlaneadaAbierta.setPrefWidth(tamanoTabla);
	}

	/**
	 * Builds the salidas columns from list 6 with the standard mapping. The preferred width equals
	 * the column sum.
	 */
	public void establecerColumnasSalidas() {
		List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(6);
		listaColumnasSalidas = new ArrayList<>();
		DecimalFormat df = new DecimalFormat("#.##");
		double tamanoTabla = 0;
		for (com.fennemex.vampp.entidad.Columna columna : columnas) {
			tamanoTabla = tamanoTabla + util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue()));
			if (columna.getTipoDato().equals("String")) {
				listaColumnasSalidas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			} else if (columna.getTipoDato().equals("Integer")) {
				listaColumnasSalidas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			} else if (columna.getTipoDato().equals("Date")) {
				listaColumnasSalidas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Date.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), "dd/MM/yyyy",
						true));
			} else {
				listaColumnasSalidas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			}
		}
		tablaSalidas.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnasSalidas));
		tablaSalidas.setPrefWidth(tamanoTabla);
	}

	/**
	 * Builds the lotes columns from list 11 with the standard mapping. The preferred width equals
	 * the column sum.
	 */
	public void establecerColumnasLote() {
		List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(11);
		listaColumnasLotes = new ArrayList<>();
		DecimalFormat df = new DecimalFormat("#.##");
		double tamanoTabla = 0;
		for (com.fennemex.vampp.entidad.Columna columna : columnas) {
			tamanoTabla = tamanoTabla + util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue()));
			if (columna.getTipoDato().equals("String")) {
				listaColumnasLotes.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			} else if (columna.getTipoDato().equals("Integer")) {
				listaColumnasLotes.add(new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			} else if (columna.getTipoDato().equals("Date")) {
				listaColumnasLotes.add(new Columna(columna.getNombre(), columna.getEncabezado(), Date.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), "dd/MM/yyyy",
						true));
			} else {
				listaColumnasLotes.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			}
		}
		tablaLotes.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnasLotes));
		tablaLotes.setPrefWidth(tamanoTabla);
	}

	/**
	 * Builds the embriones columns from list 9 with the standard mapping. The preferred width
	 * equals the column sum.
	 */
	public void establecerColumnasEmbriones() {
		List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(9);
		listaColumnasEmbriones = new ArrayList<>();
		DecimalFormat df = new DecimalFormat("#.##");
		double tamanoTabla = 0;
		for (com.fennemex.vampp.entidad.Columna columna : columnas) {
			tamanoTabla = tamanoTabla + util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue()));
			if (columna.getTipoDato().equals("String")) {
				listaColumnasEmbriones.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			} else if (columna.getTipoDato().equals("Integer")) {
				listaColumnasEmbriones.add(new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			} else if (columna.getTipoDato().equals("Date")) {
				listaColumnasEmbriones.add(new Columna(columna.getNombre(), columna.getEncabezado(), Date.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), "dd/MM/yyyy",
						true));
			} else {
				listaColumnasEmbriones.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			}
		}
		tablaEmbriones.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnasEmbriones));
		tablaEmbriones.setPrefWidth(tamanoTabla);
	}

	/**
	 * Returns definitions for any list id with the standard mapping and attaches them to no table.
	 * The returned list is the shared listaColumnas field, so a later call to a method that
	 * rebuilds that field replaces it.
	 */
	public List<Columna> establecerCloumnas(int idlista) {
		List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(idlista);
		listaColumnas = new ArrayList<>();
		DecimalFormat df = new DecimalFormat("#.##");
		double tamanoTabla = 0;
		for (com.fennemex.vampp.entidad.Columna columna : columnas) {
			tamanoTabla = tamanoTabla + util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue()));
			if (columna.getTipoDato().equals("String")) {
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			} else if (columna.getTipoDato().equals("Integer")) {
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			} else if (columna.getTipoDato().equals("Date")) {
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Date.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), "dd/MM/yyyy",
						true));
			} else {
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			}
		}
		return listaColumnas;
	}

	/**
	 * Like establecerCloumnas, but it also maps Long, with no pattern, and Double, with pattern
	 * "#.##", and passes false as the last flag for those two types only.
	 */
	public List<Columna> obtenerColumnas(Integer idLista) {
		List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(idLista);
		listaColumnas = new ArrayList<>();
		DecimalFormat df = new DecimalFormat("#.##");
		double tamanoTabla = 0;
		for (com.fennemex.vampp.entidad.Columna columna : columnas) {
			tamanoTabla = tamanoTabla + util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue()));
			if (columna.getTipoDato().equals("String")) {
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			} else if (columna.getTipoDato().equals("Integer")) {
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			} else if (columna.getTipoDato().equals("Date")) {
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Date.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), "dd/MM/yyyy",
						true));
			} else if (columna.getTipoDato().equals("Long")) {
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Long.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, false));
			} else if (columna.getTipoDato().equals("Double")) {
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Double.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), "#.##",
						false));
			} else {
				listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class,
						util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
			}
		}
		return listaColumnas;
	}

	/**
	 * Fixed definitions for seven text columns, with widths of 50 or 100; no database lookup is
	 * made.
	 */
	public List<Columna> obtenerColumnasResumen() {
		listaColumnas = new ArrayList<>();
		listaColumnas.add(new Columna("registro", "Registro", String.class, 50d, null, true));
		listaColumnas.add(new Columna("nom", "Nombre", String.class, 50d, null, true));
		listaColumnas.add(new Columna("propietario", "Primer Propietario", String.class, 100d, null, true));
		listaColumnas.add(new Columna("criador", "Criador", String.class, 100d, null, true));
		listaColumnas.add(new Columna("inscrita", "Inscrita", String.class, 50d, null, true));
		listaColumnas.add(new Columna("encaste", "Encaste", String.class, 50d, null, true));
		listaColumnas.add(new Columna("tatuaje", "Tatuaje", String.class, 50d, null, true));
		return listaColumnas;
	}

	/**
	 * Four text columns whose second and fourth headers come from the arguments, so the header row
	 * itself shows the animal's vaca and nom values.
	 */
	public List<Columna> obtenerColumnasDatosGenerales(String vaca, String nom) {
		listaColumnas = new ArrayList<>();
		listaColumnas.add(new Columna("dato1", "Vaca", String.class, 100d, null, true));
		listaColumnas.add(new Columna("dato2", vaca, String.class, 100d, null, true));
		listaColumnas.add(new Columna("dato3", "Nombre", String.class, 100d, null, true));
		listaColumnas.add(new Columna("dato4", nom, String.class, 100d, null, true));
		return listaColumnas;
	}

	/**
	 * Fixed definitions for nine columns; the last three are Integer typed so that they hold
	 * counts and days.
	 */
	public List<Columna> obtenerColumnasResumenVaca() {
		listaColumnas = new ArrayList<>();
		listaColumnas.add(new Columna("lactancia", "Lactancia", String.class, 50d, null, true));
		listaColumnas.add(new Columna("parto", "Parto \\n Secado", String.class, 50d, null, true));
		listaColumnas.add(new Columna("historia", "Historia", String.class, 100d, null, true));
		listaColumnas.add(new Columna("iep", "IEP", String.class, 100d, null, true));
		listaColumnas.add(new Columna("sexo", "Sexo \\n Cria", String.class, 50d, null, true));
		listaColumnas.add(new Columna("ultimoServicio", "Ult. Servicio \\n Ult. Celo", String.class, 50d, null, true));
		listaColumnas.add(new Columna("cantServicios", "# Servicios", Integer.class, 50d, null, true));
		listaColumnas.add(new Columna("cantCelos", "# Celos", Integer.class, 50d, null, true));
		listaColumnas.add(new Columna("abierta", "Dias abierta", Integer.class, 50d, null, true));
		return listaColumnas;
	}

	/**
	 * Adds the listener that mirrors chkTodos into the category boxes; calling it more than once
	 * would stack listeners.
	 */
	public void checkTodos() {
		chkTodos.selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, nuevoValor) -> {
			// Reads isSelected rather than nuevoValor. By the time the listener runs the property
			// already holds the new value, so both give the same answer.
			if (chkTodos.isSelected()) {
				// Deferred with Platform.runLater, so the eleven boxes change after the current
				// event completes rather than inside the property change notification.
				Platform.runLater(() -> habilitarCheckBoxs(true));
			} else {
				Platform.runLater(() -> habilitarCheckBoxs(false));
			}
		});
	}

	/**
	 * Sets the selected state, not the enabled state, of all eleven category boxes to the given
	 * value; chkTodos itself is not touched.
	 */
	public void habilitarCheckBoxs(Boolean habilita) {
		chkPartos.setSelected(habilita);
		chkServicios.setSelected(habilita);
		chkExamenesReproductivos.setSelected(habilita);
		chkSecados.setSelected(habilita);
		chkDestetes.setSelected(habilita);
		chkPlaneadaAbierta.setSelected(habilita);
		chkEnfermedades.setSelected(habilita);
		chkSalidas.setSelected(habilita);
		chkPesos.setSelected(habilita);
		chkLotes.setSelected(habilita);
		chkEmbriones.setSelected(habilita);
	}

	/**
	 * Default period: fechaFinal is EntradaDatos.VALOR_FECHA, and fechaInicial is that value
	 * passed through util.sumarRestarDias with -365. Both are written into the text fields as
	 * dd/MM/yyyy.
	 */
	public void cargarFechas() {
		fechaFinal = EntradaDatos.VALOR_FECHA;
		txtFechaHasta.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaFinal));
		// Depends on fechaFinal set just above, so the order of these two steps matters.
		fechaInicial = util.sumarRestarDias(fechaFinal, -365);
		txtFechaDesde.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaInicial));
	}

	/**
	 * Adds two focus listeners that check a date field when it loses focus, reformat the text,
	 * store the parsed Date, and reject a start later than the end, or an end earlier than the
	 * start.
	 */
	@FXML
	public void cargarFechasDia() {
		txtFechaDesde.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue,
					Boolean focusValor) {
				// Acts only on focus loss (false). Gaining focus does nothing, so typing is never
				// checked mid-entry.
				if (!focusValor) {
					// An empty or null field is skipped entirely, and fechaInicial keeps its
					// previous value in that case.
					if (txtFechaDesde.getText() != null && !txtFechaDesde.getText().isEmpty()) {
						// util.validarFecha reports a valid date under key 1. Any other result is
						// treated as invalid and the field is cleared.
						Map<Integer, Date> mapFecha = util.validarFecha(txtFechaDesde.getText());
						if (mapFecha.containsKey(1)) {
							txtFechaDesde.setText(
									new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(Integer.valueOf(1))));
							// The date is parsed again from the reformatted text, so fechaInicial
							// always matches what the field shows.
							fechaInicial = Util.convertirStringADate(txtFechaDesde.getText());
							if (fechaFinal != null) {
								// A positive result from Util.compararFechas is treated as the
								// start lying after the end. Equal dates pass.
								Integer mapFechaUltima = Util.compararFechas(fechaInicial, fechaFinal);
								if (mapFechaUltima > 0) {
									modalUtil.mensajeError("La fecha inicial no puede ser posterior a la fecha final "
											+ new SimpleDateFormat("dd/MM/yyyy").format(fechaFinal));
									// After a rejected start both the text and fechaInicial are
									// cleared, so obtenerDatosSeleccionados will not load until a
									// valid start is entered.
									txtFechaDesde.clear();
									fechaInicial = null;
									txtFechaDesde.focusedProperty();
								}
							}
						} else {
							// An invalid entry only clears the text; fechaInicial keeps the last
							// valid value.
							txtFechaDesde.clear();
						}
					}
				}
			}
		});

		txtFechaHasta.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue,
					Boolean focusValor) {
				// Mirror of the Desde listener for the end date. A rejected end clears fechaFinal,
				// and an invalid entry clears only the text.
				if (!focusValor) {
					if (txtFechaHasta.getText() != null && !txtFechaHasta.getText().isEmpty()) {
						Map<Integer, Date> mapFecha = util.validarFecha(txtFechaHasta.getText());
						if (mapFecha.containsKey(1)) {
							txtFechaHasta.setText(
									new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(Integer.valueOf(1))));
							fechaFinal = Util.convertirStringADate(txtFechaHasta.getText());
							if (fechaInicial != null) {
								Integer mapFechaUltima = Util.compararFechas(fechaInicial, fechaFinal);
								// The same comparison as for the start, with the arguments in the
								// same order, so a positive result again means the start comes
								// after the end.
								if (mapFechaUltima > 0) {
									modalUtil.mensajeError("La fecha final debe ser posterior a la fecha inicial "
											+ new SimpleDateFormat("dd/MM/yyyy").format(fechaInicial));
									txtFechaHasta.clear();
									fechaFinal = null;
									txtFechaHasta.focusedProperty();
								}
							}
						} else {
							txtFechaHasta.clear();
						}
					}
				}
			}
		});
	}

	/**
	 * Loads every checked category that the current sex allows and picks the tab to show. Partos
	 * always takes the tab when it loads. Later categories take it only if tabGeneral is still
	 * selected, and some of them only if they returned rows.
	 */
	@FXML
	public void obtenerDatosSeleccionados() {
		// Clearing and then selecting tabGeneral resets the choice, so a tab picked by the
		// previous load does not block the rules below.
		tpEventos.getSelectionModel().clearSelection();
		selectionModel.select(tabGeneral);
		// Both dates must be set; otherwise nothing is loaded and tabGeneral stays selected. The
		// non-short-circuit & evaluates both sides either way.
		if (fechaInicial != null & fechaFinal != null) {
			// With &, the description is read even when the box is unchecked, so sexoSeleccionado
			// must be non-null whenever both dates are set.
			if (chkPartos.isSelected() & sexoSeleccionado.getDescripcion().equals("Hembra")) {
				cargarTablaPartos();
				selectionModel.select(tabPartos);
			}
			// Servicios loads only for "Hembra". Its tab is taken only if partos did not already
			// take one, and regardless of the row count.
			if (chkServicios.isSelected() & sexoSeleccionado.getDescripcion().equals("Hembra")) {
				cargarTablaServicios();
				if (selectionModel.getSelectedItem().equals(tabGeneral)) {
					selectionModel.select(tabServicios);
				}
			}
			if (chkExamenesReproductivos.isSelected() & sexoSeleccionado.getDescripcion().equals("Hembra")) {
				cargarTablaReproductivo();
				if (selectionModel.getSelectedItem().equals(tabGeneral)) {
					selectionModel.select(tabExamenes);
				}
			}
			// Enfermedades loads for any sex and filters by idTipoAnimal. Its tab is taken only
			// when the query returned at least one row.
			if (chkEnfermedades.isSelected()) {
				cargarTablaEnfermedades();
				if (selectionModel.getSelectedItem().equals(tabGeneral) & tablaEnfermedades.getItems().size() > 0) {
					selectionModel.select(tabEnfermedades);
				}
			}
			if (chkSecados.isSelected() & sexoSeleccionado.getDescripcion().equals("Hembra")) {
				cargarTablaSecados();
				if (selectionModel.getSelectedItem().equals(tabGeneral)) {
					selectionModel.select(tabSecados);
				}
			}
			// Destetes loads for "Hembra" or "Macho", and its query receives no animal type. The
			// tab is taken only if rows came back.
			if (chkDestetes.isSelected() & (sexoSeleccionado.getDescripcion().equals("Hembra") || sexoSeleccionado.getDescripcion().equals("Macho"))) {
				cargarTablaDestetes();
				if (selectionModel.getSelectedItem().equals(tabGeneral) & tablaDestetes.getItems().size() > 0) {
					selectionModel.select(tabDestetes);
				}
			}
			if (chkPlaneadaAbierta.isSelected() & sexoSeleccionado.getDescripcion().equals("Hembra")) {
				cargarTablaPlaneadaAbierta();
				if (selectionModel.getSelectedItem().equals(tabGeneral)) {
					selectionModel.select(tabAbierta);
				}
			}
			// Salidas, pesos and lotes load for any sex, filter by idTipoAnimal, and take the tab
			// only when they have rows.
			if (chkSalidas.isSelected()) {
				cargarTablaSalidas();
				if (selectionModel.getSelectedItem().equals(tabGeneral) & tablaSalidas.getItems().size() > 0) {
					selectionModel.select(tabSalidas);
				}
			}
			if (chkPesos.isSelected()) {
				cargarTablaPesos();
				if (selectionModel.getSelectedItem().equals(tabGeneral) & tablaPesos.getItems().size() > 0) {
					selectionModel.select(tabPesos);
				}
			}
			if (chkLotes.isSelected()) {
				cargarTablaLotes();
				if (selectionModel.getSelectedItem().equals(tabGeneral) & tablaLotes.getItems().size() > 0) {
					selectionModel.select(tabLotes);
				}
			}
			// Embriones loads only for "Hembra" and takes the tab whenever tabGeneral is still
			// selected.
			if (chkEmbriones.isSelected() & sexoSeleccionado.getDescripcion().equals("Hembra")) {
				cargarTablaEmbriones();
				if (selectionModel.getSelectedItem().equals(tabGeneral)) {
					selectionModel.select(tabEmbriones);
				}
			}
		}
	}

	/**
	 * Queries partos for EntradaDatos.FINCA in the period and turns each model row into a keyed
	 * InfoColumnaTipos record. If the service returns null, the table keeps its current items.
	 */
	public void cargarTablaPartos() {
		listaPartos = new ArrayList<>();
		listaPartos = servicioParto.obtenerPartosPeriodoFinca(EntradaDatos.FINCA, fechaInicial, fechaFinal);
		listaInfoColumnasPartos = new ArrayList<>();
		// The row list is replaced before this check, so after a null result the export uses an
		// empty list while the table still shows older rows.
		if (listaPartos != null) {
			for (ControlEntradaDatosPartosModelo partoModelo : listaPartos) {
				InfoColumnaTipos infoColumna = new InfoColumnaTipos();
				infoColumna.setearCampo("vaca", partoModelo.getVaca());
				infoColumna.setearCampo("nombre", partoModelo.getNombre());
				infoColumna.setearCampo("fecha", partoModelo.getFechaParto());
				infoColumna.setearCampo("padre", partoModelo.getPadre());
				infoColumna.setearCampo("lac", partoModelo.getLactancia());
				// Age is rounded to one decimal with HALF_UP and stored as a double. Example:
				// 14.25 becomes 14.3 and 14.24 becomes 14.2.
				BigDecimal bd = BigDecimal.valueOf(partoModelo.getEdad());
				bd = bd.setScale(1, RoundingMode.HALF_UP);
				infoColumna.setearCampo("edadMeses", bd.doubleValue());
				infoColumna.setearCampo("sexo", partoModelo.getSexo());
				infoColumna.setearCampo("muertePerinatal", partoModelo.getMuertePerinatal());
				infoColumna.setearCampo("crias", partoModelo.getCrias());
				infoColumna.setearCampo("historia", partoModelo.getHistoria());
				infoColumna.setearCampo("iep", partoModelo.getIep());
				infoColumna.setearCampo("diasSeca", partoModelo.getDiasSeca());
				infoColumna.setearCampo("comentario", partoModelo.getComentario());
				listaInfoColumnasPartos.add(infoColumna);
			}
			// The table gets a copy of the row list, and the excel export reads the original list.
			tablaPartos.setItems(FXCollections.observableArrayList(listaInfoColumnasPartos));
		}
	}

	/**
	 * Queries servicios for EntradaDatos.FINCA in the period and builds one keyed record per model
	 * row.
	 */
	public void cargarTablaServicios() {
		listaServicios = new ArrayList<>();
		listaServicios = servicioServicio.obtenerServiciosPeriodoFinca(EntradaDatos.FINCA, fechaInicial, fechaFinal);
		listaInfoColumnasServicios = new ArrayList<>();
		if (listaServicios != null) {
			for (ControlEntradaDatosServiciosModelo servicioModelo : listaServicios) {
				InfoColumnaTipos infoColumna = new InfoColumnaTipos();
				infoColumna.setearCampo("vaca", servicioModelo.getVaca());
				infoColumna.setearCampo("nombre", servicioModelo.getNombre());
				infoColumna.setearCampo("fecha", servicioModelo.getFechaServicio());
				infoColumna.setearCampo("toro", servicioModelo.getToro());
				infoColumna.setearCampo("lac", servicioModelo.getLactancia());
				BigDecimal bd = BigDecimal.valueOf(servicioModelo.getEdad());
				bd = bd.setScale(1, RoundingMode.HALF_UP);
				infoColumna.setearCampo("edadMeses", bd.doubleValue());
				infoColumna.setearCampo("insemina", servicioModelo.getInseminador());
				// A service number of zero or less shows as an empty cell, so the column mixes
				// Integer and String values.
				infoColumna.setearCampo("servicio", servicioModelo.getNumeroServicio() > 0 ? servicioModelo.getNumeroServicio() : "");
				infoColumna.setearCampo("intservant", servicioModelo.getIntervaloServicioAnterior());
				infoColumna.setearCampo("posParto", servicioModelo.getDiasPosParto());
				// parto1erServicio is filled only for the first service with known post-partum
				// days. Example: numero 1 with 62 days stores 62, while numero 2 leaves the key
				// unset.
				if (servicioModelo.getNumeroServicio() != null && servicioModelo.getNumeroServicio() == 1 
						&& servicioModelo.getDiasPosParto() != null) {
					infoColumna.setearCampo("parto1erServicio", servicioModelo.getDiasPosParto());
				}
				infoColumna.setearCampo("resultadoPrenez", servicioModelo.getResultadoPrenez());
				infoColumna.setearCampo("comentario", servicioModelo.getComentario());
				listaInfoColumnasServicios.add(infoColumna);
			}
			tablaServicios.setItems(FXCollections.observableArrayList(listaInfoColumnasServicios));
		}
	}

	/**
	 * Queries secados for EntradaDatos.FINCA in the period. The diasSeca value of the model is
	 * shown under the intSecadoProxParto key.
	 */
	public void cargarTablaSecados() {
		listaSecados = new ArrayList<>();
		listaSecados = servicioSecado.obtenerSecadosPeriodoFinca(EntradaDatos.FINCA, fechaInicial, fechaFinal);
		listaInfoColumnasSecados = new ArrayList<>();
		if (listaSecados != null) {
			for (ControlEntradaDatosSecadosModelo secadoModelo : listaSecados) {
				InfoColumnaTipos infoColumna = new InfoColumnaTipos();
				infoColumna.setearCampo("vaca", secadoModelo.getVaca());
				infoColumna.setearCampo("nombre", secadoModelo.getNombre());
				infoColumna.setearCampo("fecha", secadoModelo.getFechaSecado());
				infoColumna.setearCampo("lac", secadoModelo.getLactancia());
				infoColumna.setearCampo("producto", secadoModelo.getProducto());
				infoColumna.setearCampo("dlac", secadoModelo.getDiasLactancia());
				infoColumna.setearCampo("proximoParto", secadoModelo.getProximoParto());
				infoColumna.setearCampo("intSecadoProxParto", secadoModelo.getDiasSeca());
				infoColumna.setearCampo("comentario", secadoModelo.getComentario());
				listaInfoColumnasSecados.add(infoColumna);
			}
			tablaSecados.setItems(FXCollections.observableArrayList(listaInfoColumnasSecados));
		}
	}

	/**
	 * Queries destetes by period only; neither FINCA nor idTipoAnimal is passed.
	 */
	public void cargarTablaDestetes() {
		listaDestetes = new ArrayList<>();
		listaDestetes = servicioDestete.obtenerDestetesPeriodoFinca(fechaInicial, fechaFinal);
		listaInfoColumnasDestetes = new ArrayList<>();
		if (listaDestetes != null) {
			for (ControlEntradaDatosDestetesModelo desteteModelo : listaDestetes) {
				InfoColumnaTipos infoColumna = new InfoColumnaTipos();
				infoColumna.setearCampo("animal", desteteModelo.getAnimal());
				infoColumna.setearCampo("nombre", desteteModelo.getNombre());
				infoColumna.setearCampo("sexo", desteteModelo.getSexo());
				infoColumna.setearCampo("fecha", desteteModelo.getFechaDestete());
				BigDecimal bd = BigDecimal.valueOf(desteteModelo.getEdad());
				bd = bd.setScale(1, RoundingMode.HALF_UP);
				// Unlike partos and servicios, the rounded age is stored as a BigDecimal here, for
				// example 6.5, not as a double.
				infoColumna.setearCampo("edadMeses", bd);
				infoColumna.setearCampo("peso", desteteModelo.getPeso());
				infoColumna.setearCampo("madre", desteteModelo.getMadre());
				infoColumna.setearCampo("lac", desteteModelo.getLactancia());
				listaInfoColumnasDestetes.add(infoColumna);
			}
			tablaDestetes.setItems(FXCollections.observableArrayList(listaInfoColumnasDestetes));
		}
	}

	/**
	 * Queries salidas by period and idTipoAnimal and copies the reason, destination, weight and
	 * value of each exit.
	 */
	public void cargarTablaSalidas() {
		listaSalidas = new ArrayList<>();
		listaSalidas = servicioSalida.obtenerSalidasPeriodoFinca(fechaInicial, fechaFinal, idTipoAnimal);
		listaInfoColumnasSalidas = new ArrayList<>();
		if (listaSalidas != null) {
			for (ControlEntradaDatosSalidasModelo salidaModelo : listaSalidas) {
				InfoColumnaTipos infoColumna = new InfoColumnaTipos();
				infoColumna.setearCampo("animal", salidaModelo.getAnimal());
				infoColumna.setearCampo("nombre", salidaModelo.getNombre());
				infoColumna.setearCampo("sexo", salidaModelo.getSexo());
				infoColumna.setearCampo("fecha", salidaModelo.getFechaSalida());
				infoColumna.setearCampo("razon", salidaModelo.getRazon());
				infoColumna.setearCampo("destino", salidaModelo.getDestino());
				infoColumna.setearCampo("peso", salidaModelo.getPeso());
				infoColumna.setearCampo("valor", salidaModelo.getValor());
				infoColumna.setearCampo("comentario", salidaModelo.getComentario());
				listaInfoColumnasSalidas.add(infoColumna);
			}
			tablaSalidas.setItems(FXCollections.observableArrayList(listaInfoColumnasSalidas));
		}
	}

	/**
	 * Queries enfermedades by period and idTipoAnimal. The vaca value of the model fills the
	 * animal key, because the column set uses that name.
	 */
	public void cargarTablaEnfermedades() {
		listaEnfermedad = new ArrayList<>();
		listaEnfermedad = servicioEnfermedad.obtenerEnfermedadesPeriodoFinca(fechaInicial, fechaFinal, idTipoAnimal);
		listaInfoColumnasEnfermedades = new ArrayList<>();
		if (listaEnfermedad != null) {
			for (ControlEntradaDatosEnfermedadesModelo enfermedadModelo : listaEnfermedad) {
				InfoColumnaTipos infoColumna = new InfoColumnaTipos();
				infoColumna.setearCampo("animal", enfermedadModelo.getVaca());
				infoColumna.setearCampo("nombre", enfermedadModelo.getNombre());
				infoColumna.setearCampo("fecha", enfermedadModelo.getFechaEnfermedad());
				infoColumna.setearCampo("enfermedad", enfermedadModelo.getEnfermedad());
				infoColumna.setearCampo("diagnostico", enfermedadModelo.getDiagnostico());
				infoColumna.setearCampo("tratamiento1", enfermedadModelo.getTratamiento1());
				infoColumna.setearCampo("tratamiento2", enfermedadModelo.getTratamiento2());
				infoColumna.setearCampo("tratamiento3", enfermedadModelo.getTratamiento3());
				infoColumna.setearCampo("comentario", enfermedadModelo.getComentario());
				listaInfoColumnasEnfermedades.add(infoColumna);
			}
			tablaEnfermedades.setItems(FXCollections.observableArrayList(listaInfoColumnasEnfermedades));
		}
	}

	/**
	 * Queries exámenes reproductivos by period only and copies the reason, diagnosis and two
	 * treatments.
	 */
	public void cargarTablaReproductivo() {
		listaReproductivo = new ArrayList<>();
		listaReproductivo = servicioReproductivo.obtenerExamenesPeriodoFinca(fechaInicial, fechaFinal);
		listaInfoColumnasExamenes = new ArrayList<>();
		if (listaReproductivo != null) {
			for (ControlEntradaDatosReproductivoModelo reproductivoModelo : listaReproductivo) {
				InfoColumnaTipos infoColumna = new InfoColumnaTipos();
				infoColumna.setearCampo("vaca", reproductivoModelo.getVaca());
				infoColumna.setearCampo("nombre", reproductivoModelo.getNombre());
				infoColumna.setearCampo("fecha", reproductivoModelo.getFechaExamen());
				infoColumna.setearCampo("razonExamen", reproductivoModelo.getRazonExamen());
				infoColumna.setearCampo("diagnostico", reproductivoModelo.getDiagnostico());
				infoColumna.setearCampo("tratamiento1", reproductivoModelo.getTratamiento1());
				infoColumna.setearCampo("tratamiento2", reproductivoModelo.getTratamiento2());
				infoColumna.setearCampo("comentario", reproductivoModelo.getComentario());
				listaInfoColumnasExamenes.add(infoColumna);
			}
			tablaExamenes.setItems(FXCollections.observableArrayList(listaInfoColumnasExamenes));
		}
	}

	/**
	 * Queries planeada abierta rows by period; the código of each row fills the vaca key.
	 */
	public void cargarTablaPlaneadaAbierta() {
		listaAbiertas = new ArrayList<>();
		listaAbiertas = servicioVaca.obtenerAbiertasPeriodoFinca(fechaInicial, fechaFinal);
		listaInfoColumnasAbierta = new ArrayList<>();

		if (listaAbiertas != null) {
			for (ControlEntradaDatosPlaneadaAbiertaModelo abiertasModelo : listaAbiertas) {
				InfoColumnaTipos infoColumna = new InfoColumnaTipos();
				infoColumna.setearCampo("vaca", abiertasModelo.getCodigo());
				infoColumna.setearCampo("nombre", abiertasModelo.getNombre());
				infoColumna.setearCampo("fecha", abiertasModelo.getFechaAbierta());
				infoColumna.setearCampo("comentario", abiertasModelo.getComentario());
				listaInfoColumnasAbierta.add(infoColumna);
			}
			tablaPlaneadaAbierta.setItems(FXCollections.observableArrayList(listaInfoColumnasAbierta));
		}
	}

	/**
	 * Reads the two target-weight configuration values for EntradaDatos.FINCA, codes "34" and
	 * "35", and passes them to the pesos query together with the period and idTipoAnimal.
	 */
	public void cargarTablaPesos() {
		listaPesos = new ArrayList<>();
		// Both configuration rows must exist, because getValorEstandar is called on them directly.
		Configuracion confRazaGrande = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, "34");
		Configuracion confRazaPequena = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, "35");

		// The raw standard values are converted through Util.convertirADouble before they go to
		// servicioPesos as metaPesoRG and metaPesoRP.
		Double metaPesoRG = Util.convertirADouble(confRazaGrande.getValorEstandar());
		Double metaPesoRP = Util.convertirADouble(confRazaPequena.getValorEstandar());

		listaPesos = servicioPesos.obtenerPesosPeriodoFinca(fechaInicial, fechaFinal, idTipoAnimal, metaPesoRG, metaPesoRP);
		listaInfoColumnasPesos = new ArrayList<>();

		if (listaPesos != null) {
			for (ControlEntradaDatosPesosModelo pesosModelo : listaPesos) {
				InfoColumnaTipos infoColumna = new InfoColumnaTipos();
				infoColumna.setearCampo("animal", pesosModelo.getAnimal());
				infoColumna.setearCampo("nombre", pesosModelo.getNombre());
				infoColumna.setearCampo("fechaPeso", pesosModelo.getFecha());
				BigDecimal bd = BigDecimal.valueOf(pesosModelo.getEdad());
				bd = bd.setScale(1, RoundingMode.HALF_UP);
				// The rounded age is stored as a BigDecimal, as in destetes. Example: 18.96
				// becomes 19.0.
				infoColumna.setearCampo("edadMeses", bd);
				infoColumna.setearCampo("peso", pesosModelo.getPeso());
				infoColumna.setearCampo("pesoMeta", pesosModelo.getPesoMeta());
				infoColumna.setearCampo("gananciaDiaria", pesosModelo.getGananciaDiaria());
				listaInfoColumnasPesos.add(infoColumna);
			}
			tablaPesos.setItems(FXCollections.observableArrayList(listaInfoColumnasPesos));
		}
	}

	/**
	 * Queries lotes by period and idTipoAnimal. The ingreso date goes under fechaIngreso, and the
	 * days in the lot under diasEnLote.
	 */
	public void cargarTablaLotes() {
		listaLotes = new ArrayList<>();
		listaLotes = servicioLotes.obtenerLotesPeriodoFinca(fechaInicial, fechaFinal, idTipoAnimal);
		listaInfoColumnasLotes = new ArrayList<>();
		if (listaLotes != null) {
			for (ControlEntradaDatosLotesModelo lotesModelo : listaLotes) {
				InfoColumnaTipos infoColumna = new InfoColumnaTipos();
				infoColumna.setearCampo("animal", lotesModelo.getAnimal());
				infoColumna.setearCampo("nombre", lotesModelo.getNombre());
				infoColumna.setearCampo("fechaIngreso", lotesModelo.getFecha());
				infoColumna.setearCampo("lote", lotesModelo.getLote());
				infoColumna.setearCampo("nombreLote", lotesModelo.getNombreLote());
				infoColumna.setearCampo("diasEnLote", lotesModelo.getDiasLote());
				listaInfoColumnasLotes.add(infoColumna);
			}
			tablaLotes.setItems(FXCollections.observableArrayList(listaInfoColumnasLotes));
		}
	}

	/**
	 * Queries embriones by period only and copies the counts of good and bad embryos for each
	 * extraction.
	 */
	public void cargarTablaEmbriones() {
		listaEmbriones = new ArrayList<>();
		listaEmbriones = servicioEmbrionVaca.obtenerPorPeriodo(fechaInicial, fechaFinal);
		listaInfoColumnasEmbriones = new ArrayList<>();
		if (listaEmbriones != null) {
			for (ControlEntradaDatosEmbrionesModelo embrionesModelo : listaEmbriones) {
				InfoColumnaTipos infoColumna = new InfoColumnaTipos();
				infoColumna.setearCampo("vaca", embrionesModelo.getCodigo());
				infoColumna.setearCampo("nombre", embrionesModelo.getNombre());
				infoColumna.setearCampo("lac", embrionesModelo.getLactancia());
				infoColumna.setearCampo("fechaServicio", embrionesModelo.getFechaServicio());
				infoColumna.setearCampo("fechaExtraccion", embrionesModelo.getFechaExtraccion());
				infoColumna.setearCampo("padre", embrionesModelo.getPadre());
				infoColumna.setearCampo("buenos", embrionesModelo.getBuenos());
				infoColumna.setearCampo("malos", embrionesModelo.getMalos());
				infoColumna.setearCampo("raza", embrionesModelo.getRaza());
				listaInfoColumnasEmbriones.add(infoColumna);
			}
			tablaEmbriones.setItems(FXCollections.observableArrayList(listaInfoColumnasEmbriones));
		}
	}

	/**
	 * Fills the sex combo from servicioTipoAnimal, shows each Seleccion by its description, and
	 * preselects the first entry.
	 */
	public void cargarComboSexo() {
		// Cells render each Seleccion through getDescripcion, via FunctionListCell.
		cboSexo.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboSexo.setConverter(new ObservableListStringConverter<>(listaSexos, Seleccion::getDescripcion));
		List<Seleccion> sexos = servicioTipoAnimal.obtenerTipoAnimal();
		listaSexos = FXCollections.observableArrayList(sexos);
		cboSexo.setItems(listaSexos);
		// The factory and converter are set again after listaSexos holds the loaded items, so the
		// converter now receives that list.
		cboSexo.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboSexo.setConverter(new ObservableListStringConverter<>(listaSexos, Seleccion::getDescripcion));
		// Preselects index 0. If the service returned no items, nothing is selected and
		// sexoSeleccionado below ends up null.
		cboSexo.getSelectionModel().select(0);
		// Read straight from the combo, so the first entry counts as selected even before
		// seleccionComboSexo runs. idTipoAnimal is not updated here.
		sexoSeleccionado = (Seleccion) cboSexo.getValue();
	}

	/**
	 * Selects the combo item whose key, extracted by f, equals value. value must be non-null,
	 * because equals is called on it.
	 */
	public <T, V> void autoSelectComboBoxValue(ComboBox<T> comboBox, V value, Function<T, V> f) {
		// Each matching item is set in turn, so when several match the last one stays selected;
		// with no match the value is unchanged.
		comboBox.getItems().stream().filter(t -> value.equals(f.apply(t))).forEachOrdered(t -> comboBox.setValue(t));
	}

	/**
	 * Exports the partos rows of the last load, unless the period is older than the export limit.
	 * Title, subtitle and file name are fixed for this category.
	 */
	@FXML
	private void excelPartos(ActionEvent event) {
		// A null model list counts as zero rows, which excedeMaximoExportar always lets through,
		// so an empty export still goes ahead.
		if (excedeMaximoExportar(listaPartos != null ? listaPartos.size() : 0)) {
			return;
		}
		try {
			String titulo = "CONTROL ENTRADA DATOS PARTOS";
			String subtitulo = "Control de entrada de datos de partos \\n Periodo: ";
			// The period printed in the subtitle is the current fechaInicial and fechaFinal, which
			// can differ from the dates of the last load if the fields were edited since.
			subtitulo = subtitulo + new SimpleDateFormat("dd/MM/yyyy").format(fechaInicial) + " al "
					+ new SimpleDateFormat("dd/MM/yyyy").format(fechaFinal);
			String nombreReporte = "ENTRADA_DATOS_PARTOS";
			// Builds the export definition from the table's current columns together with the
			// stored definitions, which is why listaColumnasPartos is kept after the columns are
			// built.
			List<Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaPartos.getColumns(), listaColumnasPartos);
			servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion,
					listaInfoColumnasPartos);
		} catch (Exception ex) {
			// Any failure while building or writing the report is passed to util.guardarError and
			// not rethrown, so the click ends without an exception.
			util.guardarError(ex);
		}
	}

	/**
	 * Same export flow as partos, for the servicios rows and columns.
	 */
	@FXML
	private void excelServicios(ActionEvent event) {
		if (excedeMaximoExportar(listaServicios != null ? listaServicios.size() : 0)) {
			return;
		}
		try {
			String titulo = "CONTROL ENTRADA DATOS SERVICIOS";
			String subtitulo = "Control de entrada de datos de servicios \\n Periodo: ";
			subtitulo = subtitulo + new SimpleDateFormat("dd/MM/yyyy").format(fechaInicial) + " al "
					+ new SimpleDateFormat("dd/MM/yyyy").format(fechaFinal);
			String nombreReporte = "ENTRADA_DATOS_SERVICIOS";
			List<Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaServicios.getColumns(), listaColumnasServicios);
			servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion, listaInfoColumnasServicios);
		} catch (Exception ex) {
			util.guardarError(ex);
		}
	}

	/**
	 * Same export flow, for secados.
	 */
	@FXML
	private void excelSecados(ActionEvent event) {
		if (excedeMaximoExportar(listaSecados != null ? listaSecados.size() : 0)) {
			return;
		}
		try {
			String titulo = "CONTROL ENTRADA DATOS SECADOS";
			String subtitulo = "Control de entrada de datos de secados \\n Periodo: ";
			subtitulo = subtitulo + new SimpleDateFormat("dd/MM/yyyy").format(fechaInicial) + " al "
					+ new SimpleDateFormat("dd/MM/yyyy").format(fechaFinal);
			String nombreReporte = "ENTRADA_DATOS_SECADOS";
			List<Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaSecados.getColumns(), listaColumnasSecados);
			servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion,
					listaInfoColumnasSecados);
		} catch (Exception ex) {
			util.guardarError(ex);
		}
	}

	/**
	 * Same export flow, for exámenes reproductivos. The limit check uses the size of
	 * listaReproductivo.
	 */
	@FXML
	private void excelExamenes(ActionEvent event) {
		if (excedeMaximoExportar(listaReproductivo != null ? listaReproductivo.size() : 0)) {
			return;
		}
		try {
			String titulo = "CONTROL ENTRADA DATOS EXAMENES REPRODUCTIVOS";
			String subtitulo = "Control de entrada de datos de exámenes reproductivos \\n Periodo: ";
			subtitulo = subtitulo + new SimpleDateFormat("dd/MM/yyyy").format(fechaInicial) + " al "
					+ new SimpleDateFormat("dd/MM/yyyy").format(fechaFinal);
			String nombreReporte = "ENTRADA_DATOS_EXAMENES_REPRODUCTIVOS";
			List<Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaExamenes.getColumns(), listaColumnasExamenes);
			servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion,
					listaInfoColumnasExamenes);
		} catch (Exception ex) {
			util.guardarError(ex);
		}
	}

	/**
	 * Same export flow, for pesos.
	 */
	@FXML
	private void excelPesos(ActionEvent event) {
		if (excedeMaximoExportar(listaPesos != null ? listaPesos.size() : 0)) {
			return;
		}
		try {
			String titulo = "CONTROL ENTRADA DATOS PESO";
			String subtitulo = "Control de entrada de datos de pesos \\n Periodo: ";
			subtitulo = subtitulo + new SimpleDateFormat("dd/MM/yyyy").format(fechaInicial) + " al "
					+ new SimpleDateFormat("dd/MM/yyyy").format(fechaFinal);
			String nombreReporte = "ENTRADA_DATOS_PESO";
			List<Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaPesos.getColumns(), listaColumnasPesos);
			servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion,
					listaInfoColumnasPesos);
		} catch (Exception ex) {
			util.guardarError(ex);
		}
	}

	/**
	 * Same export flow, for destetes.
	 */
	@FXML
	private void excelDestetes(ActionEvent event) {
		if (excedeMaximoExportar(listaDestetes != null ? listaDestetes.size() : 0)) {
			return;
		}
		try {
			String titulo = "CONTROL ENTRADA DATOS DESTETES";
			String subtitulo = "Control de entrada de datos de destetes \\n Periodo: ";
			subtitulo = subtitulo + new SimpleDateFormat("dd/MM/yyyy").format(fechaInicial) + " al "
					+ new SimpleDateFormat("dd/MM/yyyy").format(fechaFinal);
			String nombreReporte = "ENTRADA_DATOS_DESTETES";
			List<Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaDestetes.getColumns(), listaColumnasDestetes);
			servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion,
					listaInfoColumnasDestetes);
		} catch (Exception ex) {
			util.guardarError(ex);
		}
	}

	/**
	 * Same export flow, for salidas.
	 */
	@FXML
	private void excelSalidas(ActionEvent event) {
		if (excedeMaximoExportar(listaSalidas != null ? listaSalidas.size() : 0)) {
			return;
		}
		try {
			String titulo = "CONTROL ENTRADA DATOS SALIDAS";
			String subtitulo = "Control de entrada de datos de salidas \\n Periodo: ";
			subtitulo = subtitulo + new SimpleDateFormat("dd/MM/yyyy").format(fechaInicial) + " al "
					+ new SimpleDateFormat("dd/MM/yyyy").format(fechaFinal);
			String nombreReporte = "ENTRADA_DATOS_SALIDAS";
			List<Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaSalidas.getColumns(), listaColumnasSalidas);
			servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion,
					listaInfoColumnasSalidas);
		} catch (Exception ex) {
			util.guardarError(ex);
		}
	}

	/**
	 * Same export flow, for enfermedades. The limit check uses the size of listaEnfermedad.
	 */
	@FXML
	private void excelEnfermedades(ActionEvent event) {
		if (excedeMaximoExportar(listaEnfermedad != null ? listaEnfermedad.size() : 0)) {
			return;
		}
		try {
			String titulo = "CONTROL ENTRADA DATOS ENFERMEDADES";
			String subtitulo = "Control de entrada de datos de enfermedades \\n Periodo: ";
			subtitulo = subtitulo + new SimpleDateFormat("dd/MM/yyyy").format(fechaInicial) + " al "
					+ new SimpleDateFormat("dd/MM/yyyy").format(fechaFinal);
			String nombreReporte = "ENTRADA_DATOS_ENFERMEDADS";
			List<Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaEnfermedades.getColumns(),
					listaColumnasEnfermedades);
			servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion,
					listaInfoColumnasEnfermedades);
		} catch (Exception ex) {
			util.guardarError(ex);
		}
	}

	/**
	 * Same export flow, for planeada abierta. The limit check uses the size of listaAbiertas.
	 */
	@FXML
	private void excelAbierta(ActionEvent event) {
		if (excedeMaximoExportar(listaAbiertas != null ? listaAbiertas.size() : 0)) {
			return;
		}
		try {
			String titulo = "CONTROL ENTRADA DATOS PLANEADA ABIERTA";
			String subtitulo = "Control de entrada de datos de planeada abierta \\n Periodo: ";
			subtitulo = subtitulo + new SimpleDateFormat("dd/MM/yyyy").format(fechaInicial) + " al "
					+ new SimpleDateFormat("dd/MM/yyyy").format(fechaFinal);
			String nombreReporte = "ENTRADA_DATOS_PLANEADA_ABIERTA";
			List<Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaPlaneadaAbierta.getColumns(), listaColumnasAbierta);
			servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion,
					listaInfoColumnasAbierta);
		} catch (Exception ex) {
			util.guardarError(ex);
		}
	}

	/**
	 * Same export flow, for lotes.
	 */
	@FXML
	private void excelLotes(ActionEvent event) {
		if (excedeMaximoExportar(listaLotes != null ? listaLotes.size() : 0)) {
			return;
		}
		try {
			String titulo = "CONTROL ENTRADA DATOS LOTES";
			String subtitulo = "Control de entrada de datos de lotes \\n Periodo: ";
			subtitulo = subtitulo + new SimpleDateFormat("dd/MM/yyyy").format(fechaInicial) + " al "
					+ new SimpleDateFormat("dd/MM/yyyy").format(fechaFinal);
			String nombreReporte = "ENTRADA_DATOS_LOTES";
			List<Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaLotes.getColumns(), listaColumnasLotes);
			servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion,
					listaInfoColumnasLotes);
		} catch (Exception ex) {
			util.guardarError(ex);
		}
	}

	/**
	 * Same export flow, for embriones.
	 */
	@FXML
	private void excelEmbriones(ActionEvent event) {
		if (excedeMaximoExportar(listaEmbriones != null ? listaEmbriones.size() : 0)) {
			return;
		}
		try {
			String titulo = "CONTROL ENTRADA DATOS EMBRIONES";
			String subtitulo = "Control de entrada de datos de embriones \\n Periodo: ";
			subtitulo = subtitulo + new SimpleDateFormat("dd/MM/yyyy").format(fechaInicial) + " al "
					+ new SimpleDateFormat("dd/MM/yyyy").format(fechaFinal);
			String nombreReporte = "ENTRADA_DATOS_EMBRIONES";
			List<Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaEmbriones.getColumns(), listaColumnasEmbriones);
			servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion,
					listaInfoColumnasEmbriones);
		} catch (Exception ex) {
			util.guardarError(ex);
		}
	}
	 
	/**
	 * Returns true, after showing a warning, when there are rows to export and fechaInicial lies
	 * before the oldest allowed date. It returns false in every other case.
	 */
	public Boolean excedeMaximoExportar(Integer totalRegistros) {
		// With zero rows the period is not checked at all, so fechaInicial is not read on this
		// path.
		if (totalRegistros == 0) {
			return false;
		}
		// The oldest allowed date is EntradaDatos.VALOR_FECHA passed through util.sumarRestarDias
		// with -1095, computed again on each call.
		Date fechaMinima = util.sumarRestarDias(EntradaDatos.VALOR_FECHA, -1095);
		// Date.after is strict. A start equal to fechaMinima is allowed, and a start one day
		// before it is blocked. Example: if fechaMinima is 10/03, a start of 10/03 passes and a
		// start of 09/03 is refused.
		if (fechaMinima.after(fechaInicial)) {
			modalUtil.mensajeAdvertencia("Se excedió el periodo máximo para exportar.");
			return true;
		}
		return false;
	}
	
	/**
	 * Assigns an image by file name to each of the thirteen buttons, using whatever util instance
	 * is current when it runs.
	 */
	public void mostrarIconos() {
		util.iconoBoton(btnCancelar, "Closed.png");
		util.iconoBoton(btnMostrar, "Report.png");
		util.iconoBoton(btnExcelPartos, "Excel.png");
		util.iconoBoton(btnExcelServicios, "Excel.png");
		util.iconoBoton(btnExcelSecados, "Excel.png");
		util.iconoBoton(btnExcelExamenes, "Excel.png");
		util.iconoBoton(btnExcelDestetes, "Excel.png");
		util.iconoBoton(btnExcelPesos, "Excel.png");
		util.iconoBoton(btnExcelSalidas, "Excel.png");
		util.iconoBoton(btnExcelEnfermedades, "Excel.png");
		util.iconoBoton(btnExcelAbierta, "Excel.png");
		util.iconoBoton(btnExcelLotes, "Excel.png");
		util.iconoBoton(btnExcelEmbriones, "Excel.png");
	}

	public Seleccion getSexoSeleccionado() {
		return sexoSeleccionado;
	}

	/**
	 * Setting the field does not change the combo or idTipoAnimal; only seleccionComboSexo updates
	 * both the choice and the animal type.
	 */
	public void setSexoSeleccionado(Seleccion sexoSeleccionado) {
		this.sexoSeleccionado = sexoSeleccionado;
	}
	
}
