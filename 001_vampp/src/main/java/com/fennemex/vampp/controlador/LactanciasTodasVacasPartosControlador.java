/*
 * Builds a JavaFX screen that shows each cow's milk production by calving number, with one table
 * row per production measure per cow and then herd average rows. consultarLactancias runs
 * obtenerVacas on a background task to pick the cows. They come either from the farm's female
 * listing, filtered by group, breed size and optional lots or groups, or from the daughters of a
 * chosen sire or dam. calcularLineasLactancias turns each cow's calvings into six measure rows.
 * Back on the UI thread, establecerColumnas sizes the lactation columns, ordenarPorRubro reorders
 * the cows, calcularTotales averages and llenarTabla renders. Toggles and the unit and order
 * combos re-render from the cached listaLineas and listaTotales without a new query, and the
 * screen can print or export what it holds.
 */
package com.fennemex.vampp.controlador;

import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.Page;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.RubroProduccion;
import com.fennemex.vampp.constantes.TipoGrupoRaza;
import com.fennemex.vampp.constantes.TipoGrupoVaca;
import com.fennemex.vampp.constantes.TipoMedidaLeche;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.entidad.EspecieParametros;
import com.fennemex.vampp.entidad.Lista;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.entidad.Madres;
import com.fennemex.vampp.entidad.Padres;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.ProduccionLactanciaModelo;
import com.fennemex.vampp.modelo.ProduccionVacaFilaModelo;
import com.fennemex.vampp.modelo.ReportePersonalizadoModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioEspecieParametros;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioLista;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.servicio.ServicioMadres;
import com.fennemex.vampp.servicio.ServicioPadres;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.ServicioReporteExcel;

import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.ToggleButton;
import javafx.stage.Stage;
import javafx.util.StringConverter;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class LactanciasTodasVacasPartosControlador implements Initializable {

	@Inject
	private ModalUtil modalUtil;
	@Inject
	private Util util;
	@Inject
	private VentanaUtil ventanaUtil;
	@Inject
	private VacaUtil vacaUtil;
	@Inject
	private ServicioAnimal servicioAnimal;
	@Inject
	private ServicioVaca servicioVaca;
	@Inject
	private ServicioParto servicioParto;
	@Inject
	private ServicioPadres servicioPadres;
	@Inject
	private ServicioMadres servicioMadres;
	@Inject
	private ServicioSalida servicioSalida;
	@Inject
	private ServicioReporte servicioReporte;
	@Inject
	private ServicioEspecieParametros servicioEspecieParametros;
	@Inject
	private ServicioColumna servicioColumna;
	@Inject
	private ServicioListaEstandar servicioListaEstandar;
	@Inject
	private ServicioLista servicioLista;
	@Inject
	private ServicioGrupo servicioGrupo;
	@Inject
	private TipoGrupoRaza tipoGrupoRaza;
	@Inject
	private TipoGrupoVaca tipoGrupoVaca;
	@Inject
	private TipoMedidaLeche tipoMedidaLeche;
	@Inject
	private ServicioReporteExcel servicioReporteExcel;

	private List<Seleccion> gruposVaca;
	private List<Seleccion> gruposRaza;
	private List<Seleccion> medidas;
	private Seleccion grupoSeleccionado;
	private Seleccion razaSeleccionada;
	private Seleccion medidaSeleccionada;
	private RubroProduccion ordenSeleccionado;
	public ArrayList<Seleccion> grupoLotesSeleccionados;
	/**
	 * tipoGrupoLote, consultaFiltroGrupoLote and consultaFiltroDescripcionGrupoLote are written by
	 * the consumer handed to the lot selection window, and read by obtenerVacas, obtenerHijos and
	 * the report subtitles. The two filter strings are null while no lot or group is chosen.
	 */
	public Boolean tipoGrupoLote;
	public String consultaFiltroGrupoLote;
	public String consultaFiltroDescripcionGrupoLote;
	private Date fechaActual;
	private List<Columna> todasColumnas;
	private List<com.fennemex.vampp.componentes.Columna> columnas;
	private List<com.fennemex.vampp.componentes.Columna> listaColumnas;
	private UtilColumna utilColumna;
	private List<InfoColumnaTipos> listaInfoColumnas;
	private List<InfoColumnaTipos> listaColumnasTotal;
	/**
	 * Unit label, Kilos or Libras, that agregarTotales reads to relabel Kg rubros;
	 * obtenerParametrosConfiguracion and seleccionarComboMedida overwrite it.
	 */
	private String tipoMedida = "Kilos";
	private List<Seleccion> codigos;
	private ObservableList<Seleccion> listaCodigos;
	/**
	 * Species parameters for the current farm, loaded once in obtenerParametrosConfiguracion and
	 * passed unchanged to vacaUtil for every calving calculation.
	 */
	private EspecieParametros IPPPL;
	private EspecieParametros INTP;
	private EspecieParametros IUPSL;
	/**
	 * Accumulator filled by obtenerHijos; obtenerHijasPariente replaces it before each walk so
	 * results from different queries never mix.
	 */
	private List<VacaModelo> listaDescendientes;
	/**
	 * Six rows per cow, produced off the UI thread and then kept as the cache that every re-render
	 * reads; listaTotales holds the seven herd rows that calcularTotales builds from it.
	 */
	private List<ProduccionVacaFilaModelo> listaLineas;
	private List<ProduccionVacaFilaModelo> listaTotales;
	/**
	 * Farm listing from the last obtenerVacas call. crearLinea looks up each cow's sire name in it
	 * and obtenerHijos uses it as the lot filter, so it must be loaded before either of them runs.
	 */
	private List<ReportePersonalizadoModelo> listaGeneral;
	/**
	 * Smallest and largest calving number seen in listaLineas, set by establecerColumnas.
	 * calcularTotales, llenarTabla and agregarTotales loop over this inclusive range, so
	 * establecerColumnas has to run before them.
	 */
	private Integer minLactancia;
	private Integer maxLactancia;

	/**
	 * Parent label and combo, hidden until a group that picks cows by sire or dam is chosen.
	 */
	@FXML
	private Label lblPariente = new Label();
	@FXML
	private ComboBox<Seleccion> cmbGrupoAnimal;
	@FXML
	private ComboBox<Seleccion> cmbMedida;
	@FXML
	private ComboBox<Seleccion> cmbGrupoRaza;
	@FXML
	private ComboBox<Seleccion> cmbPariente;
	@FXML
	private ComboBox<RubroProduccion> cmbOrden;

	private ObservableList<Seleccion> listaGrupo;
	private ObservableList<Seleccion> listaRaza;
	private ObservableList<Seleccion> listaMedida;

	/**
	 * Whole-number format for milk, days and Vrel; df1 keeps at most one decimal for the Kg rates,
	 * so 9.46 prints as 9.5 and 10.0 prints as 10.
	 */
	private static DecimalFormat df = new DecimalFormat("0");
	private static DecimalFormat df1 = new DecimalFormat("0.#");

	@FXML
	private Button btnMostrar = new Button();
	@FXML
	private Button btnImprimir = new Button();
	@FXML
	private Button btnCerrar = new Button();
	@FXML
	private Button btnExcel = new Button();
	@FXML
	private CheckBox chkSalidas = new CheckBox();
	@FXML
	private CheckBox chkLoteGrupo = new CheckBox();
	/**
	 * Toggles for the six rubros. Their text must equal the rubro descriptions for
	 * seleccionarRubro to match rows, and their state drives rubroIncluido and
	 * actualizarPrimeraFila.
	 */
	@FXML
	private ToggleButton tbLeche = new ToggleButton();
	@FXML
	private ToggleButton tbDias = new ToggleButton();
	@FXML
	private ToggleButton tbKgDia = new ToggleButton();
	@FXML
	private ToggleButton tbKgIEP = new ToggleButton();
	@FXML
	private ToggleButton tbKgDiaVida = new ToggleButton();
	@FXML
	private ToggleButton tbVrel = new ToggleButton();
	/**
	 * Holds InfoColumnaTipos rows whose field names, such as vaca, rubro, lac1 to lacN and total,
	 * must match the column definitions loaded in initialize.
	 */
	@FXML
	private TableView<InfoColumnaTipos> tablaDatos = new TableView<InfoColumnaTipos>();

	@PostConstruct
	public void init() {
	}

	/**
	 * Order matters here. The lot checkbox listener is registered first, and each combo is filled
	 * before its selection is copied into the matching field. obtenerParametrosConfiguracion sets
	 * medidaSeleccionada before the unit combo is selected and seleccionarComboMedida syncs with
	 * it. The parent label and combo start hidden.
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources) {
		mostrarIconos();
		mostrarGrupoLotes();
		fechaActual = EntradaDatos.VALOR_FECHA;
		consultaFiltroGrupoLote = null;
		tipoGrupoLote = true;
		gruposVaca = tipoGrupoVaca.listarSeleccion();
		lblPariente.setVisible(false);
		cmbPariente.setVisible(false);
		cargarComboGrupoVaca();
		gruposRaza = tipoGrupoRaza.listarSeleccion();
		cargarComboGrupoRaza();
		medidas = tipoMedidaLeche.listarSeleccion();
		cargarComboMedida();
		cargarComboOrden();
		obtenerParametrosConfiguracion();
		listaColumnas = new ArrayList<com.fennemex.vampp.componentes.Columna>();
		listaInfoColumnas = new ArrayList<InfoColumnaTipos>();
		utilColumna = new UtilColumna(ventanaUtil);
		// Full column definitions for this report; establecerColumnas trims their lac columns on
		// each query, always starting from this untouched list.
		todasColumnas = servicioColumna.obtenerPorIdLista(121);
		cmbMedida.getSelectionModel().select(medidaSeleccionada);
		seleccionarComboMedida();
		cmbPariente.setCellFactory(comboBox -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
	}

	/**
	 * The farm's milk recording setting picks the starting unit: "2" gives Kilos with Seleccion id
	 * 2, and any other value gives Libras with id 1.
	 */
	public void obtenerParametrosConfiguracion() {
		tipoMedida = EntradaDatos.REGISTRO_LECHE_EN.equals("2") ? "Kilos" : "Libras";
		medidaSeleccionada = new Seleccion(tipoMedida.equals("Libras") ? 1 : 2, tipoMedida);
		cmbMedida.getSelectionModel().select(medidaSeleccionada);
		// Each parameter is looked up by its code for the current farm and passed to
		// vacaUtil.obtenerProduccionTotalLactancia for every calving.
		IPPPL = servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, "IPPPL");
		INTP = servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, "INTP");
		IUPSL = servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, "IUPSL");
	}

	/**
	 * Finds the calving-number range in listaLineas, drops lac columns outside it and rebuilds the
	 * table columns. The range starts inverted at 20 and 1 so the first key lowers the minimum and
	 * raises the maximum. For keys 2, 3 and 5 it ends as 2 to 5, and lac4 stays as an empty column
	 * because only the two ends are checked.
	 */
	public void establecerColumnas() {
		listaColumnas = new ArrayList<com.fennemex.vampp.componentes.Columna>();
		minLactancia = 20;
		maxLactancia = 1;
		for (ProduccionVacaFilaModelo p : listaLineas) {
			for (Integer lac : p.getLactancias().keySet()) {
				if (lac < minLactancia) {
					minLactancia = lac;
				}
				if (lac > maxLactancia) {
					maxLactancia = lac;
				}
			}
		}
		final int minLac = minLactancia;
		final int maxLac = maxLactancia;
		// Quita las columnas de lactancias fuera del rango encontrado
		List<Columna> columnasRango = new ArrayList<Columna>(todasColumnas);
		columnasRango.removeIf(columna -> {
			if (columna.getNombre().contains("lac")) {
				// Lactation column names are "lac" followed by the number, so substring(3) of
				// "lac12" yields 12 for the range check.
				String lac = columna.getNombre().substring(3);
				Integer numeroLac = Util.convertirAInteger(lac);
				return numeroLac < minLac || numeroLac > maxLac;
			}
			return false;
		});
		listaColumnas = util.crearColumnasTabla(columnasRango);
		double tamanoTabla = 1200.0;
		List<TableColumn<InfoColumnaTipos, String>> columnasTabla = utilColumna.convertirTableColumns(listaColumnas);
		tablaDatos.getColumns().clear();
		tablaDatos.getColumns().addAll(columnasTabla);
		// Only the Lac and Total columns get the rubro-aware cell factory; text columns such as
		// the cow code keep the default rendering.
		for (TableColumn<InfoColumnaTipos, String> columna : columnasTabla) {
			if (columna.getText().startsWith("Lac") || "Total".equals(columna.getText())) {
				aplicarFormatoRubro(columna);
			}
		}
		tablaDatos.setPrefWidth(tamanoTabla);
	}

	/**
	 * Installs a cell factory that formats numbers by the rubro of the cell's row, because one
	 * column mixes milk, days and rates. The row's rubro label is matched back to a
	 * RubroProduccion by description. When it matches and the value is a Number, formatearRubro
	 * picks the decimals. Otherwise the value's own text is shown, which covers the total column
	 * that llenarTabla already stores as a String.
	 */
	private <T> void aplicarFormatoRubro(TableColumn<InfoColumnaTipos, T> columna) {
		columna.setCellFactory(columnaTabla -> new TableCell<InfoColumnaTipos, T>() {
			@Override
			protected void updateItem(T valor, boolean empty) {
				super.updateItem(valor, empty);
				// The text is reset first because cells are reused while scrolling, and an empty
				// cell or a null value must not keep a previous row's number.
				setText(null);
				setAlignment(Pos.CENTER_RIGHT);
				InfoColumnaTipos fila = getTableRow() == null ? null : (InfoColumnaTipos) getTableRow().getItem();
				if (empty || fila == null || valor == null) {
					return;
				}
				Object descripcion = fila.getRubro();
				RubroProduccion rubroFila = null;
				for (RubroProduccion rubro : RubroProduccion.values()) {
					if (rubro.getDescripcion().equals(descripcion)) {
						rubroFila = rubro;
						break;
					}
				}
				if (rubroFila != null && valor instanceof Number) {
					setText(formatearRubro(rubroFila, ((Number) valor).doubleValue()));
				} else {
					setText(valor.toString());
				}
			}
		});
	}

	/**
	 * Fills the cow group combo from tipoGrupoVaca and preselects the first entry, copying it to
	 * grupoSeleccionado so obtenerVacas has a group before the user touches the combo.
	 */
	public void cargarComboGrupoVaca() {
		cmbGrupoAnimal.setCellFactory(comboBox -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
		cmbGrupoAnimal
				.setConverter(new ObservableListStringConverter<Seleccion>(listaGrupo, Seleccion::getDescripcion));
		listaGrupo = FXCollections.observableArrayList(gruposVaca);
		cmbGrupoAnimal.setItems(listaGrupo);
		cmbGrupoAnimal.setCellFactory(comboBox -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
		cmbGrupoAnimal
				.setConverter(new ObservableListStringConverter<Seleccion>(listaGrupo, Seleccion::getDescripcion));
		cmbGrupoAnimal.getSelectionModel().select(0);
		grupoSeleccionado = cmbGrupoAnimal.getValue();
	}

	/**
	 * Same pattern for breed groups, preselecting index 2. obtenerVacas filters only for the
	 * descriptions Pequeña and Grande, so any other selected entry keeps every breed size.
	 */
	public void cargarComboGrupoRaza() {
		cmbGrupoRaza.setCellFactory(comboBox -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
		cmbGrupoRaza.setConverter(new ObservableListStringConverter<Seleccion>(listaRaza, Seleccion::getDescripcion));
		listaRaza = FXCollections.observableArrayList(gruposRaza);
		cmbGrupoRaza.setItems(listaRaza);
		cmbGrupoRaza.setCellFactory(comboBox -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
		cmbGrupoRaza.setConverter(new ObservableListStringConverter<Seleccion>(listaRaza, Seleccion::getDescripcion));
		cmbGrupoRaza.getSelectionModel().select(2);
		razaSeleccionada = cmbGrupoRaza.getValue();
	}

	/**
	 * Fills the unit combo without selecting an entry; initialize selects medidaSeleccionada
	 * afterwards.
	 */
	public void cargarComboMedida() {
		cmbMedida.setCellFactory(comboBox -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
		cmbMedida.setConverter(new ObservableListStringConverter<Seleccion>(listaMedida, Seleccion::getDescripcion));
		listaMedida = FXCollections.observableArrayList(medidas);
		cmbMedida.setItems(listaMedida);
		cmbMedida.setCellFactory(comboBox -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
		cmbMedida.setConverter(new ObservableListStringConverter<Seleccion>(listaMedida, Seleccion::getDescripcion));
	}

	/**
	 * Offers every RubroProduccion as an ordering choice, shown by description, and starts on
	 * NINGUNO. fromString maps text back by exact description and returns null for unknown text.
	 */
	private void cargarComboOrden() {
		cmbOrden.getItems().setAll(RubroProduccion.values());
		cmbOrden.setConverter(new StringConverter<RubroProduccion>() {
			@Override
			public String toString(RubroProduccion rubro) {
				return rubro == null ? "" : rubro.getDescripcion();
			}

			@Override
			public RubroProduccion fromString(String texto) {
				for (RubroProduccion rubro : RubroProduccion.values()) {
					if (rubro.getDescripcion().equals(texto)) {
						return rubro;
					}
				}
				return null;
			}
		});
		cmbOrden.getSelectionModel().select(RubroProduccion.NINGUNO);
		ordenSeleccionado = cmbOrden.getValue();
	}

	/**
	 * Runs the query and the per-calving calculations on a daemon worker thread, so the window
	 * stays responsive and the thread never keeps the JVM alive. The button stays disabled and a
	 * progress notice stays shown until one of the three handlers restores them. JavaFX runs these
	 * handlers on the application thread, so all table work happens there.
	 */
	@FXML
	public void consultarLactancias(ActionEvent event) {
		Stage ventana = (Stage) ((Node) event.getSource()).getScene().getWindow();
		Node boton = (Node) event.getSource();
		boton.setDisable(true);
		util.mostrarAvisoCalculo(ventana, "Obteniendo información...");
		Task<List<ProduccionVacaFilaModelo>> tarea = new Task<List<ProduccionVacaFilaModelo>>() {
			@Override
			protected List<ProduccionVacaFilaModelo> call() {
				List<VacaModelo> vacas = obtenerVacas();
				if (vacas == null || vacas.isEmpty()) {
					return Collections.emptyList();
				}
				return calcularLineasLactancias(vacas);
			}
		};
		tarea.setOnSucceeded(evento -> {
			try {
				listaLineas = tarea.getValue();
				if (listaLineas.isEmpty()) {
					// With no rows, the warning replaces the table rebuild, and the finally block
					// still restores the button and notice.
					modalUtil.mensajeAdvertencia("No hay datos para mostrar!");
					return;
				}
				// Columns are rebuilt first because this sets minLactancia and maxLactancia, which
				// calcularTotales and llenarTabla loop over.
				establecerColumnas();
				if (!"NINGUNO".equals(ordenSeleccionado)) {
					// Rows only ever carry the six measure rubros, so ordering by NINGUNO finds no
					// totals, every cow compares equal, and the stable sort keeps the query order.
					listaLineas = ordenarPorRubro(listaLineas, ordenSeleccionado, true);
				}
				calcularTotales();
				llenarTabla();
			} catch (Exception ex) {
				modalUtil.mensajeError("Ocurrió un error al mostrar las lactancias", ex);
			} finally {
				// Runs whether the rows render, turn out empty or throw, so the button never stays
				// disabled after a success event.
				util.ocultarAvisoCalculo();
				boton.setDisable(false);
			}
		});
		tarea.setOnFailed(evento -> {
			util.ocultarAvisoCalculo();
			boton.setDisable(false);
			// Failures from obtenerVacas or the calculation end up here, wrapped so the error
			// dialog receives a RuntimeException with the original as its cause.
			modalUtil.mensajeError("Ocurrió un error al consultar las lactancias",
					new RuntimeException(tarea.getException()));
		});
		tarea.setOnCancelled(evento -> {
			util.ocultarAvisoCalculo();
			boton.setDisable(false);
		});
		Thread hilo = new Thread(tarea, "consultar-lactancias");
		hilo.setDaemon(true);
		hilo.start();
	}

	/**
	 * Builds six rows per cow, for Leche, Días, Kg/día, Kg/IEP, Kg/día vida and Vrel, each keyed
	 * by calving number. A calving without total milk adds no values but still becomes the
	 * previous calving for the next interval. A cow with no milk in any calving is dropped, so the
	 * result size is always a multiple of six.
	 */
	private List<ProduccionVacaFilaModelo> calcularLineasLactancias(List<VacaModelo> listaVacas) {
		List<ProduccionVacaFilaModelo> resultado = new ArrayList<ProduccionVacaFilaModelo>();
		for (VacaModelo vaca : listaVacas) {
			// A null list skips the cow; an empty list reaches the check below and adds no rows.
			List<PartoModelo> partos = servicioParto.consultarPorIdAnimal(vaca.getIdAnimal());
			if (partos == null) {
				continue;
			}
			// Sorting by calving number makes partoAnterior the preceding calving and fills the
			// maps in ascending order.
			Collections.sort(partos, Comparator.comparing(parto -> parto.getNumero()));
			Double totalLecheVaca = 0.0;
			Integer totalDiasVaca = 0;
			Double totalKgDia = 0.0;
			Integer numeroKgDia = 0;
			Double totalKgDiaVida = 0.0;
			Integer numeroKgDiaVida = 0;
			Double totalKgIep = 0.0;
			Integer numeroKgIep = 0;
			Double totalVrel = 0.0;
			Integer numeroVrel = 0;
			Map<Integer, Double> leche = new HashMap<Integer, Double>();
			Map<Integer, Double> dias = new HashMap<Integer, Double>();
			Map<Integer, Double> kgDia = new HashMap<Integer, Double>();
			Map<Integer, Double> kgDiaVida = new HashMap<Integer, Double>();
			Map<Integer, Double> kgIep = new HashMap<Integer, Double>();
			Map<Integer, Double> vRel = new HashMap<Integer, Double>();
			Map<Integer, Double> lecheTotal = new HashMap<Integer, Double>();
			ProduccionVacaFilaModelo lineaLeche = crearLinea(RubroProduccion.LECHE, vaca);
			ProduccionVacaFilaModelo lineaDias = crearLinea(RubroProduccion.DIAS, vaca);
			ProduccionVacaFilaModelo lineaKgDia = crearLinea(RubroProduccion.KILOS_DIA, vaca);
			ProduccionVacaFilaModelo lineaKgDiaVida = crearLinea(RubroProduccion.KILOS_DIA_VIDA, vaca);
			ProduccionVacaFilaModelo lineaKgIEP = crearLinea(RubroProduccion.KILOS_IEP, vaca);
			ProduccionVacaFilaModelo lineaVrel = crearLinea(RubroProduccion.VALOR_RELATIVO, vaca);
			Date partoAnterior = null;
			for (PartoModelo parto : partos) {
				ProduccionLactanciaModelo produccion = vacaUtil.obtenerProduccionTotalLactancia(vaca, parto, IPPPL,
						INTP, IUPSL);
				// A null total milk skips every value for this calving; only the previous-calving
				// date advances.
				if (produccion.getTotalLeche() != null) {
					Long iep = null;
					if (partoAnterior != null) {
						// Calving interval in days from the previous calving to this one; the
						// first calving has no interval and gets no Kg/IEP value.
						iep = Util.obtenerDiferenciaDeDiasEntreFechas(partoAnterior, parto.getFecha());
					}
					totalLecheVaca = totalLecheVaca + produccion.getTotalLeche();
					// Lactation length in days, truncated to an int. Kg/día divides the
					// lactation's milk by it, so 3000 over 300 days gives 10.
					Integer diasLactancia = produccion.getFinLactancia().intValue();
					leche.put(parto.getNumero(), produccion.getTotalLeche());
					Double total = lecheTotal.get(parto.getNumero()) == null ? 0.0
							: lecheTotal.get(parto.getNumero());
					lecheTotal.put(parto.getNumero(), total + leche.get(parto.getNumero()));
					dias.put(parto.getNumero(), Util.convertirADouble(diasLactancia));
					totalDiasVaca = totalDiasVaca + diasLactancia;
					Double valorKgDia = produccion.getTotalLeche() / diasLactancia;
					kgDia.put(parto.getNumero(), valorKgDia);
					numeroKgDia++;
					totalKgDia = totalKgDia + valorKgDia;
					// Vrel is optional per lactation; only lactations that have a value count
					// toward the cow's Vrel average.
					Double valorVrel = Util.convertirADouble(produccion.getPesasVREL());
					if (valorVrel != null) {
						vRel.put(parto.getNumero(), valorVrel);
						numeroVrel++;
						totalVrel = totalVrel + valorVrel;
					}
					// Kg/día vida divides the running milk total up to this lactation by the days
					// from birth to this lactation's end. Example: born on day 0, calving on day
					// 730 with 3000 over 300 days gives 3000 / 1030 ≈ 2.9. A second lactation
					// adding 3600 and ending on day 1430 gives 6600 / 1430 ≈ 4.6.
					Date fechaFinLactancia = Util.sumarDiasAFecha(parto.getFecha(), diasLactancia);
					Long diasVida = Util.obtenerDiferenciaDeDiasEntreFechas(vaca.getNacimiento(), fechaFinLactancia);
					if (diasVida != null) {
						Double valorKgDiaVida = totalLecheVaca / diasVida;
						kgDiaVida.put(parto.getNumero(), valorKgDiaVida);
						numeroKgDiaVida++;
						totalKgDiaVida = totalKgDiaVida + valorKgDiaVida;
					}
					if (iep != null) {
						// Example: 3600 produced with 400 days since the previous calving gives 9
						// per day of interval.
						Double valorKgIep = produccion.getTotalLeche() / iep;
						kgIep.put(parto.getNumero(), valorKgIep);
						numeroKgIep++;
						totalKgIep = totalKgIep + valorKgIep;
					}
				}
				partoAnterior = parto.getFecha();
			}
			// Cow totals: Leche and Días are sums across lactations. The other four are means over
			// the lactations that have a value, or null when none does, which formatearRubro
			// renders as blank.
			if (!leche.isEmpty()) {
				lineaLeche.setTotal(totalLecheVaca);
				lineaLeche.setLactancias(leche);
				lineaDias.setLactancias(dias);
				lineaDias.setTotal(Util.convertirADouble(totalDiasVaca));
				lineaKgDia.setLactancias(kgDia);
				lineaKgDia.setTotal(numeroKgDia > 0 ? totalKgDia / numeroKgDia : null);
				lineaKgIEP.setLactancias(kgIep);
				lineaKgIEP.setTotal(numeroKgIep > 0 ? totalKgIep / numeroKgIep : null);
				lineaKgDiaVida.setLactancias(kgDiaVida);
				lineaKgDiaVida.setTotal(numeroKgDiaVida > 0 ? totalKgDiaVida / numeroKgDiaVida : null);
				lineaVrel.setLactancias(vRel);
				lineaVrel.setTotal(numeroVrel > 0 ? totalVrel / numeroVrel : null);
				// Added in this fixed order; actualizarPrimeraFila checks the toggles in the same
				// order to decide which visible row carries the cow's code.
				resultado.add(lineaLeche);
				resultado.add(lineaDias);
				resultado.add(lineaKgDia);
				resultado.add(lineaKgIEP);
				resultado.add(lineaKgDiaVida);
				resultado.add(lineaVrel);
			}
		}
		return resultado;
	}

	/**
	 * Builds the herd rows: a Vacas row counting Leche entries per calving number, then
	 * per-calving and overall averages for each rubro. Every rubro's per-calving sum is divided by
	 * numeroLac, the count of Leche entries for that calving number, and every overall sum by the
	 * total count of Leche entries. Example: first lactations of 3000 and 4000 and a second of
	 * 5000 give Vacas 2 and 1, total 3. Leche then averages 3500 and 5000, with an overall 12000 /
	 * 3 = 4000.
	 */
	public void calcularTotales() {
		listaTotales = new ArrayList<ProduccionVacaFilaModelo>();
		ProduccionVacaFilaModelo lineaVacaTotal = crearLineaTotal(RubroProduccion.VACAS);
		lineaVacaTotal.setTotal(0.0);
		ProduccionVacaFilaModelo lineaLecheTotal = crearLineaTotal(RubroProduccion.LECHE);
		lineaLecheTotal.setTotal(0.0);
		ProduccionVacaFilaModelo lineaDiasTotal = crearLineaTotal(RubroProduccion.DIAS);
		lineaDiasTotal.setTotal(0.0);
		ProduccionVacaFilaModelo lineaKgDiaTotal = crearLineaTotal(RubroProduccion.KILOS_DIA);
		lineaKgDiaTotal.setTotal(0.0);
		ProduccionVacaFilaModelo lineaKgDiaVidaTotal = crearLineaTotal(RubroProduccion.KILOS_DIA_VIDA);
		lineaKgDiaVidaTotal.setTotal(0.0);
		ProduccionVacaFilaModelo lineaKgIEPTotal = crearLineaTotal(RubroProduccion.KILOS_IEP);
		lineaKgIEPTotal.setTotal(0.0);
		ProduccionVacaFilaModelo lineaVrelTotal = crearLineaTotal(RubroProduccion.VALOR_RELATIVO);
		lineaVrelTotal.setTotal(0.0);
		Map<Integer, Double> numeroLac = new HashMap<Integer, Double>();
		Map<Integer, Double> totalLeche = new HashMap<Integer, Double>();
		Map<Integer, Double> totalDias = new HashMap<Integer, Double>();
		Map<Integer, Double> totalKgDia = new HashMap<Integer, Double>();
		Map<Integer, Double> totalKgIEP = new HashMap<Integer, Double>();
		Map<Integer, Double> totalKgDiaVida = new HashMap<Integer, Double>();
		Map<Integer, Double> totalVrel = new HashMap<Integer, Double>();
		// Every calving number in the range starts at zero, so the get calls below never return
		// null, even for numbers no cow has.
		for (int i = minLactancia; i <= maxLactancia; i++) {
			numeroLac.put(i, 0.0);
			totalLeche.put(i, 0.0);
			totalDias.put(i, 0.0);
			totalKgDia.put(i, 0.0);
			totalKgIEP.put(i, 0.0);
			totalKgDiaVida.put(i, 0.0);
			totalVrel.put(i, 0.0);
		}
		for (ProduccionVacaFilaModelo fila : listaLineas) {
			Map<Integer, Double> lactancias = fila.getLactancias();
			for (Map.Entry<Integer, Double> entrada : lactancias.entrySet()) {
				Integer lac = entrada.getKey();
				// Rows are routed by rubro description, so these strings must match the
				// RubroProduccion descriptions exactly.
				if (fila.getRubro().getDescripcion().equals("Leche")) {
					numeroLac.put(lac, numeroLac.get(lac) + 1);
					totalLeche.put(lac, totalLeche.get(lac) + entrada.getValue());
					lineaVacaTotal.setTotal(lineaVacaTotal.getTotal() + 1);
					lineaLecheTotal.setTotal(lineaLecheTotal.getTotal() + entrada.getValue());
				}
				if (fila.getRubro().getDescripcion().equals("Días")) {
					totalDias.put(lac, totalDias.get(lac) + entrada.getValue());
					lineaDiasTotal.setTotal(lineaDiasTotal.getTotal() + entrada.getValue());
				}
				if (fila.getRubro().getDescripcion().equals("Kg/día")) {
					totalKgDia.put(lac, totalKgDia.get(lac) + entrada.getValue());
					lineaKgDiaTotal.setTotal(lineaKgDiaTotal.getTotal() + entrada.getValue());
				}
				if (fila.getRubro().getDescripcion().equals("Kg/IEP")) {
					totalKgIEP.put(lac, totalKgIEP.get(lac) + entrada.getValue());
					lineaKgIEPTotal.setTotal(lineaKgIEPTotal.getTotal() + entrada.getValue());
				}
				if (fila.getRubro().getDescripcion().equals("Kg/día vida")) {
					totalKgDiaVida.put(lac, totalKgDiaVida.get(lac) + entrada.getValue());
					lineaKgDiaVidaTotal.setTotal(lineaKgDiaVidaTotal.getTotal() + entrada.getValue());
				}
				if (fila.getRubro().getDescripcion().equals("Vrel")) {
					totalVrel.put(lac, totalVrel.get(lac) + entrada.getValue());
					lineaVrelTotal.setTotal(lineaVrelTotal.getTotal() + entrada.getValue());
				}
			}
		}
		// The Vacas row keeps raw counts, not averages, and is added before those counts are used
		// as divisors.
		lineaVacaTotal.setLactancias(numeroLac);
		listaTotales.add(lineaVacaTotal);
		for (int i = minLactancia; i <= maxLactancia; i++) {
			totalLeche.put(i, totalLeche.get(i) / numeroLac.get(i));
			totalDias.put(i, totalDias.get(i) / numeroLac.get(i));
			totalKgDia.put(i, totalKgDia.get(i) / numeroLac.get(i));
			totalKgIEP.put(i, totalKgIEP.get(i) / numeroLac.get(i));
			totalKgDiaVida.put(i, totalKgDiaVida.get(i) / numeroLac.get(i));
			totalVrel.put(i, totalVrel.get(i) / numeroLac.get(i));
		}
		// Without any Leche entry the rubro rows keep a zero total and get no per-calving values.
		if (lineaVacaTotal.getTotal() > 0.0) {
			lineaLecheTotal.setTotal(lineaLecheTotal.getTotal() / lineaVacaTotal.getTotal());
			lineaLecheTotal.setLactancias(totalLeche);
			lineaDiasTotal.setTotal(lineaDiasTotal.getTotal() / lineaVacaTotal.getTotal());
			lineaDiasTotal.setLactancias(totalDias);
			lineaKgDiaTotal.setTotal(lineaKgDiaTotal.getTotal() / lineaVacaTotal.getTotal());
			lineaKgDiaTotal.setLactancias(totalKgDia);
			lineaKgIEPTotal.setTotal(lineaKgIEPTotal.getTotal() / lineaVacaTotal.getTotal());
			lineaKgIEPTotal.setLactancias(totalKgIEP);
			lineaKgDiaVidaTotal.setTotal(lineaKgDiaVidaTotal.getTotal() / lineaVacaTotal.getTotal());
			lineaKgDiaVidaTotal.setLactancias(totalKgDiaVida);
			lineaVrelTotal.setTotal(lineaVrelTotal.getTotal() / lineaVacaTotal.getTotal());
			lineaVrelTotal.setLactancias(totalVrel);
		}
		listaTotales.add(lineaLecheTotal);
		listaTotales.add(lineaDiasTotal);
		listaTotales.add(lineaKgDiaTotal);
		listaTotales.add(lineaKgIEPTotal);
		listaTotales.add(lineaKgDiaVidaTotal);
		listaTotales.add(lineaVrelTotal);
	}

	/**
	 * Starts a cow row with identity fields and the current toggle state. Only the row flagged as
	 * the cow's first visible row looks up the sire name, matching the animal id as a String
	 * against listaGeneral ids. obtenerVacas must therefore have filled listaGeneral first, and a
	 * cow not found there gets no sire.
	 */
	public ProduccionVacaFilaModelo crearLinea(RubroProduccion rubro, VacaModelo vaca) {
		ProduccionVacaFilaModelo linea = new ProduccionVacaFilaModelo();
		linea.setRubro(rubro);
		linea.setIdAnimal(vaca.getIdAnimal());
		linea.setCodigo(vaca.getCodigo());
		linea.setNombre(vaca.getNombre());
		linea.setRaza(vaca.getRaza());
		linea.setRubroIncluido(false);
		linea.setRubroIncluido(rubroIncluido(rubro));
		linea.setPrimeraFilaVaca(actualizarPrimeraFila(rubro));
		if (linea.isPrimeraFilaVaca()) {
			String idAnimal = vaca.getIdAnimal().toString();
			Optional<ReportePersonalizadoModelo> animal = listaGeneral.stream()
					.filter(v -> v.getId().equals(idAnimal)).findFirst();
			if (animal.isPresent()) {
				linea.setPadre(animal.get().getPadre());
			}
		}
		return linea;
	}

	/**
	 * Herd rows have no animal. The Vacas row is labelled Total and always counts as first. The
	 * others take the toggle state and get the label Prom. only when they are the first visible
	 * rubro.
	 */
	public ProduccionVacaFilaModelo crearLineaTotal(RubroProduccion rubro) {
		ProduccionVacaFilaModelo linea = new ProduccionVacaFilaModelo();
		linea.setRubro(rubro);
		if (rubro.getDescripcion().equals("Vacas")) {
			linea.setCodigo("Total");
			linea.setPrimeraFilaVaca(true);
		} else {
			linea.setRubroIncluido(rubroIncluido(rubro));
			linea.setPrimeraFilaVaca(actualizarPrimeraFila(rubro));
			if (linea.isPrimeraFilaVaca()) {
				linea.setCodigo("Prom.");
			}
		}
		return linea;
	}

	/**
	 * Queries the farm's female listing with the lot or group filter and the exits checkbox,
	 * storing it in listaGeneral because later steps need it even on the parent path. Groups below
	 * 3 filter that listing: cows with at least one calving, only one calving for group 2, and by
	 * breed size when Pequeña or Grande is picked. Other groups take the daughters of the animal
	 * chosen in the parent combo instead, or none when nothing is chosen.
	 */
	public List<VacaModelo> obtenerVacas() {
		listaGeneral = new ArrayList<ReportePersonalizadoModelo>();
		List<VacaModelo> listaVacas = new ArrayList<VacaModelo>();
		Integer grupo = Util.convertirAInteger(grupoSeleccionado.getId());
		listaGeneral = servicioVaca.consultarDatosGenerales(EntradaDatos.FINCA, tipoGrupoLote,
				consultaFiltroGrupoLote, "H", chkSalidas.isSelected());
		if (listaGeneral == null) {
			return listaVacas;
		}
		if (grupo < 3) {
			listaGeneral = listaGeneral.stream().filter(v -> v.getLac().intValue() > 0).collect(Collectors.toList());
			if (grupo.equals(2) && listaGeneral != null) {
				listaGeneral = listaGeneral.stream().filter(v -> v.getLac().equals(1))
						.collect(Collectors.toList());
			}
			if (razaSeleccionada != null && "Pequeña".equals(razaSeleccionada.getDescripcion())) {
				listaGeneral = listaGeneral.stream().filter(v -> v.getRazaGrande().equals(0))
						.collect(Collectors.toList());
			}
			if (razaSeleccionada != null && "Grande".equals(razaSeleccionada.getDescripcion())) {
				listaGeneral = listaGeneral.stream().filter(v -> v.getRazaGrande().equals(1))
						.collect(Collectors.toList());
			}
			if (listaGeneral != null && !listaGeneral.isEmpty()) {
				listaVacas = convertirModelo(listaGeneral);
			}
		} else {
			Seleccion pariente = (Seleccion) cmbPariente.getValue();
			if (pariente != null) {
				listaVacas = obtenerHijasPariente(Util.convertirAInteger(pariente.getId()));
			}
		}
		return listaVacas;
	}

	/**
	 * Copies the listing fields that a VacaModelo needs for calving calculations. Every converted
	 * animal is marked female, and the string ids and calving count are parsed with
	 * Util.convertirAInteger.
	 */
	public List<VacaModelo> convertirModelo(List<ReportePersonalizadoModelo> listaOriginal) {
		List<VacaModelo> lista = new ArrayList<VacaModelo>();
		for (ReportePersonalizadoModelo vaca : listaOriginal) {
			VacaModelo vacaConvertida = new VacaModelo();
			vacaConvertida.setIdAnimal(Util.convertirAInteger(vaca.getId()));
			vacaConvertida.setIdTipoAnimal(EntradaDatos.ANIMAL_HEMBRA);
			vacaConvertida.setCodigo(vaca.getAnimal());
			vacaConvertida.setNombre(vaca.getNombre());
			vacaConvertida.setNacimiento(vaca.getNacimiento());
			vacaConvertida.setRaza(vaca.getRaza());
			vacaConvertida.setIdPadre(Util.convertirAInteger(vaca.getIdPadre()));
			vacaConvertida.setIdMadre(Util.convertirAInteger(vaca.getIdMadre()));
			vacaConvertida.setNumeroPartos(Util.convertirAInteger(vaca.getLac()));
			vacaConvertida.setFechaSalida(vaca.getSalida());
			vacaConvertida.setFechaCompra(vaca.getCompra());
			lista.add(vacaConvertida);
		}
		return lista;
	}

	/**
	 * Resets listaDescendientes, then lets obtenerHijos fill it from the given animal's offspring.
	 */
	public List<VacaModelo> obtenerHijasPariente(Integer idAnimal) {
		Animal parienteSeleccionado = servicioAnimal.obtenerPorId(idAnimal);
		listaDescendientes = new ArrayList<VacaModelo>();
		obtenerHijos(parienteSeleccionado);
		return listaDescendientes;
	}

	/**
	 * Collects the female offspring of one animal, one generation deep. A female is looked up
	 * through her Madres record and a non-female through Padres, and the boolean passed to
	 * obtenerPorProgenitor differs between the two. Offspring are skipped when they are not
	 * female, or when they have an exit while the exits checkbox is clear. A Vaca record, when
	 * present, adds the vaca id and calving count, and an exit adds its date.
	 */
	public void obtenerHijos(Animal animal) {
		if (animal.getIdTipoAnimal().equals(EntradaDatos.ANIMAL_HEMBRA)) {
			Madres madres = servicioMadres.obtenerPorIdAnimal(animal.getId());
			if (madres != null) {
				List<Animal> hijos = servicioAnimal.obtenerPorProgenitor(madres.getId(), false);
				if (hijos != null) {
					for (Animal hijo : hijos) {
						if ((hijo.getIdSalida() != null && !chkSalidas.isSelected())
								|| !hijo.getIdTipoAnimal().equals(EntradaDatos.ANIMAL_HEMBRA)) {
							continue;
						}
						VacaModelo individuo = new VacaModelo();
						Vaca vaca = servicioVaca.obtenerPorIdAnimal(hijo.getId());
						if (vaca != null) {
							individuo.setIdVaca(vaca.getId());
							individuo.setNumeroPartos(vaca.getNumeroPartos());
						}
						individuo.setIdAnimal(hijo.getId());
						individuo.setIdTipoAnimal(hijo.getIdTipoAnimal());
						individuo.setCodigo(hijo.getCodigo());
						individuo.setNombre(hijo.getNombre());
						individuo.setNacimiento(hijo.getNacimiento());
						individuo.setRaza(hijo.getRaza());
						individuo.setIdMadre(hijo.getIdMadre());
						individuo.setIdPadre(hijo.getIdPadre());
						if (hijo.getIdSalida() != null) {
							Salida salida = servicioSalida.obtenerPorId(hijo.getIdSalida());
							individuo.setFechaSalida(salida.getFecha());
						}
						// With no lot or group filter, every daughter passes. With a filter, a
						// daughter is kept only when she is in listaGeneral, which obtenerVacas
						// queries with the chosen lots or groups.
						if (consultaFiltroDescripcionGrupoLote == null) {
							listaDescendientes.add(individuo);
							continue;
						}
						if (listaGeneral.stream().anyMatch(v -> v.getId().equals(String.valueOf(hijo.getId())))) {
							listaDescendientes.add(individuo);
						}
					}
				}
			}
		} else if (!animal.getIdTipoAnimal().equals(EntradaDatos.ANIMAL_HEMBRA)) {
			Padres padres = servicioPadres.obtenerPorIdAnimal(animal.getId());
			if (padres != null) {
				List<Animal> hijos = servicioAnimal.obtenerPorProgenitor(padres.getId(), true);
				if (hijos != null) {
					for (Animal hijo : hijos) {
						if ((hijo.getIdSalida() != null && !chkSalidas.isSelected())
								|| !hijo.getIdTipoAnimal().equals(EntradaDatos.ANIMAL_HEMBRA)) {
							continue;
						}
						VacaModelo individuo = new VacaModelo();
						Vaca vaca = servicioVaca.obtenerPorIdAnimal(hijo.getId());
						if (vaca != null) {
							individuo.setIdVaca(vaca.getId());
							individuo.setNumeroPartos(vaca.getNumeroPartos());
						}
						individuo.setIdAnimal(hijo.getId());
						individuo.setIdTipoAnimal(hijo.getIdTipoAnimal());
						individuo.setCodigo(hijo.getCodigo());
						individuo.setNombre(hijo.getNombre());
						individuo.setNacimiento(hijo.getNacimiento());
						individuo.setRaza(hijo.getRaza());
						individuo.setIdMadre(hijo.getIdMadre());
						individuo.setIdPadre(hijo.getIdPadre());
						if (hijo.getIdSalida() != null) {
							Salida salida = servicioSalida.obtenerPorId(hijo.getIdSalida());
							individuo.setFechaSalida(salida.getFecha());
						}
						if (consultaFiltroDescripcionGrupoLote == null) {
							listaDescendientes.add(individuo);
							continue;
						}
						if (listaGeneral.stream().anyMatch(v -> v.getId().equals(String.valueOf(hijo.getId())))) {
							listaDescendientes.add(individuo);
						}
					}
				}
			}
		}
	}

	// Agrupa las filas por vaca y ordena los grupos según el total del rubro indicado
	private List<ProduccionVacaFilaModelo> ordenarPorRubro(List<ProduccionVacaFilaModelo> lineas,
			RubroProduccion rubroOrden, boolean descendente) {
		// LinkedHashMap keeps cows in first-seen order and each cow's rows in their original
		// order, so only whole cow blocks move. Each cow's key is the total of her row for
		// rubroOrden; a cow with no such row or a null total sorts last through nullsLast.
		// List.sort is stable, so equal keys keep query order. Example, descending: A 5000, B
		// null, C 7000 becomes C, A, B.
		Map<Integer, List<ProduccionVacaFilaModelo>> filasPorVaca = new LinkedHashMap<Integer, List<ProduccionVacaFilaModelo>>();
		Map<Integer, Double> totalesPorVaca = new HashMap<Integer, Double>();
		for (ProduccionVacaFilaModelo fila : lineas) {
			Integer idAnimal = fila.getIdAnimal();
			filasPorVaca.computeIfAbsent(idAnimal, id -> new ArrayList<ProduccionVacaFilaModelo>()).add(fila);
			if (fila.getRubro() == rubroOrden) {
				totalesPorVaca.put(idAnimal, fila.getTotal());
			}
		}
		List<Integer> vacas = new ArrayList<Integer>(filasPorVaca.keySet());
		Comparator<Double> ordenNumerico = descendente ? Comparator.reverseOrder() : Comparator.naturalOrder();
		Comparator<Double> ordenTotales = Comparator.nullsLast(ordenNumerico);
		vacas.sort((id1, id2) -> ordenTotales.compare(totalesPorVaca.get(id1), totalesPorVaca.get(id2)));
		List<ProduccionVacaFilaModelo> resultado = new ArrayList<ProduccionVacaFilaModelo>();
		for (Integer idAnimal : vacas) {
			resultado.addAll(filasPorVaca.get(idAnimal));
		}
		return resultado;
	}

	/**
	 * Rebuilds the visible rows from listaLineas, skipping rubros whose toggle is off. Cow code,
	 * name, breed and sire appear only on the cow's first visible row, so each cow reads as one
	 * block. In Libras mode, Kg in the rubro label becomes Lb and per-calving values pass through
	 * convertirLibras. The total is stored as text from formatearRubro, and agregarTotales then
	 * appends the herd rows.
	 */
	public void llenarTabla() {
		// Detaching the items first means an empty listaLineas leaves an empty table instead of
		// stale rows.
		tablaDatos.setItems(null);
		listaInfoColumnas = new ArrayList<InfoColumnaTipos>();
		// This local shadows the tipoMedida field and takes the unit from the current combo
		// choice.
		String tipoMedida = medidaSeleccionada.getDescripcion();
		if (listaLineas == null || listaLineas.size() <= 0) {
			return;
		}
		for (ProduccionVacaFilaModelo p : listaLineas) {
			if (!p.getRubroIncluido()) {
				continue;
			}
			InfoColumnaTipos infoColumna = new InfoColumnaTipos();
			if (p.isPrimeraFilaVaca()) {
				infoColumna.setearCampo("vaca", p.getCodigo());
				infoColumna.setearCampo("nombre", p.getNombre());
				infoColumna.setearCampo("raza", p.getRaza());
				infoColumna.setearCampo("padre", p.getPadre());
			}
			String rubro = p.getRubro().getDescripcion();
			if (tipoMedida.equals("Libras")) {
				rubro = rubro.contains("Kg") ? rubro.replace("Kg", "Lb") : rubro;
			}
			infoColumna.setearCampo("rubro", rubro);
			for (int i = minLactancia; i <= maxLactancia; i++) {
				Double valor = p.getLactancias().get(i);
				if (valor != null && tipoMedida.equals("Libras")) {
					valor = convertirLibras(valor, rubro);
				}
				// Null values for calving numbers a cow lacks are stored too, which gives blank
				// cells.
				infoColumna.setearCampo("lac" + i, valor);
			}
			infoColumna.setearCampo("total", formatearRubro(p.getRubro(), p.getTotal()));
			listaInfoColumnas.add(infoColumna);
		}
		tablaDatos.setItems(FXCollections.observableArrayList(listaInfoColumnas));
		agregarTotales();
	}

	/**
	 * Appends the herd rows from listaTotales to the items set by llenarTabla, so it must run
	 * after it. The first visible herd row shows its label in the vaca column, and per-calving
	 * values are written as stored.
	 */
	private void agregarTotales() {
		listaColumnasTotal = new ArrayList<InfoColumnaTipos>();
		if (listaTotales == null || listaTotales.size() <= 0) {
			return;
		}
		for (ProduccionVacaFilaModelo p : listaTotales) {
			if (!p.getRubroIncluido()) {
				continue;
			}
			InfoColumnaTipos infoColumna = new InfoColumnaTipos();
			if (p.isPrimeraFilaVaca()) {
				infoColumna.setearCampo("vaca", p.getCodigo());
			}
			String rubro = p.getRubro().getDescripcion();
			if (tipoMedida.equals("Libras")) {
				rubro = rubro.contains("Kg") ? rubro.replace("Kg", "Lb") : rubro;
			}
			infoColumna.setearCampo("rubro", rubro);
			for (int i = minLactancia; i <= maxLactancia; i++) {
				Double valor = p.getLactancias().get(i);
				infoColumna.setearCampo("lac" + i, valor);
			}
			infoColumna.setearCampo("total", formatearRubro(p.getRubro(), p.getTotal()));
			listaColumnasTotal.add(infoColumna);
		}
		tablaDatos.getItems().addAll(FXCollections.observableArrayList(listaColumnasTotal));
	}

	/**
	 * Maps each measure rubro to its toggle button; any other rubro, such as Vacas or NINGUNO,
	 * gives false.
	 */
	private Boolean rubroIncluido(RubroProduccion rubro) {
		Boolean incluido = false;
		switch (rubro) {
		case LECHE:
			if (tbLeche.isSelected()) {
				incluido = true;
			}
			break;
		case DIAS:
			if (tbDias.isSelected()) {
				incluido = true;
			}
			break;
		case VALOR_RELATIVO:
			if (tbVrel.isSelected()) {
				incluido = true;
			}
			break;
		case KILOS_DIA:
			if (tbKgDia.isSelected()) {
				incluido = true;
			}
			break;
		case KILOS_IEP:
			if (tbKgIEP.isSelected()) {
				incluido = true;
			}
			break;
		case KILOS_DIA_VIDA:
			if (tbKgDiaVida.isSelected()) {
				incluido = true;
			}
			break;
		default:
			break;
		}
		return incluido;
	}

	/**
	 * Null gives an empty string. Leche, Días and Vrel round to whole numbers, the three Kg rates
	 * to one decimal, and any other rubro to whole numbers. Example: 3512.6 becomes 3513 and 9.46
	 * becomes 9.5.
	 */
	private String formatearRubro(RubroProduccion rubro, Double valor) {
		if (valor == null) {
			return "";
		}
		switch (rubro) {
		case LECHE:
		case DIAS:
		case VALOR_RELATIVO:
			return df.format(valor);
		case KILOS_DIA:
		case KILOS_IEP:
		case KILOS_DIA_VIDA:
			return df1.format(valor);
		default:
			return df.format(valor);
		}
	}

	/**
	 * Shows or hides one rubro without a new query, and the button text must equal a
	 * RubroProduccion description to match rows. Hiding or showing a rubro can move which row
	 * comes first for each cow, so the first-row flag is recomputed for every row. Herd rows other
	 * than Vacas that become first are relabelled Promedio.
	 */
	@FXML
	public void seleccionarRubro(ActionEvent event) {
		ToggleButton tBoton = (ToggleButton) event.getSource();
		Boolean incluido = tBoton.isSelected();
		String textoBoton = tBoton.getText();
		// listaTotales is built only once listaLineas has rows, so this guard also covers the
		// second loop.
		if (listaLineas == null || listaLineas.isEmpty()) {
			return;
		}
		for (ProduccionVacaFilaModelo fila : listaLineas) {
			if (fila.getRubro().getDescripcion().equals(textoBoton)) {
				fila.setRubroIncluido(incluido);
				fila.setPrimeraFilaVaca(actualizarPrimeraFila(fila.getRubro()));
				continue;
			} else {
				fila.setPrimeraFilaVaca(actualizarPrimeraFila(fila.getRubro()));
			}
		}
		for (ProduccionVacaFilaModelo fila : listaTotales) {
			if (!fila.getRubro().getDescripcion().equals("Vacas")) {
				if (fila.getRubro().getDescripcion().equals(textoBoton)) {
					fila.setRubroIncluido(incluido);
					fila.setPrimeraFilaVaca(actualizarPrimeraFila(fila.getRubro()));
					if (fila.isPrimeraFilaVaca()) {
						fila.setCodigo("Promedio");
					}
					continue;
				} else {
					fila.setPrimeraFilaVaca(actualizarPrimeraFila(fila.getRubro()));
					if (fila.isPrimeraFilaVaca()) {
						fila.setCodigo("Promedio");
					}
				}

			}
		}
		llenarTabla();
	}

	/**
	 * Checks the toggles in row order Leche, Días, Kg/día, Kg/IEP, Kg/día vida, Vrel, and flags a
	 * rubro when every toggle ahead of it is off; Leche also needs its own toggle on. Días is
	 * flagged whenever Leche is off, whatever its own toggle, but a hidden row is never rendered.
	 * Example: with Leche and Días off and Kg/día on, Kg/día carries the cow's code.
	 */
	public Boolean actualizarPrimeraFila(RubroProduccion rubro) {
		Boolean esPrimeraFila = false;
		if (rubro.getDescripcion().equals("Leche") && tbLeche.isSelected()) {
			esPrimeraFila = true;
		}
		if (rubro.getDescripcion().equals("Días")) {
			esPrimeraFila = !tbLeche.isSelected();
		}
		if (rubro.getDescripcion().equals("Kg/día") && !tbLeche.isSelected() && !tbDias.isSelected()) {
			esPrimeraFila = true;
		}
		if (rubro.getDescripcion().equals("Kg/IEP") && !tbLeche.isSelected() && !tbDias.isSelected()
				&& !tbKgDia.isSelected()) {
			esPrimeraFila = true;
		}
		if (rubro.getDescripcion().equals("Kg/día vida") && !tbLeche.isSelected() && !tbDias.isSelected()
				&& !tbKgDia.isSelected() && !tbKgIEP.isSelected()) {
			esPrimeraFila = true;
		}
		if (rubro.getDescripcion().equals("Vrel") && !tbLeche.isSelected() && !tbDias.isSelected()
				&& !tbKgDia.isSelected() && !tbKgIEP.isSelected() && !tbKgDiaVida.isSelected()) {
			esPrimeraFila = true;
		}
		return esPrimeraFila;
	}

	/**
	 * Multiplies by Constantes.conversionKilosLibras for every rubro except Vrel and Días. The
	 * check uses the label text, so a relabelled Lb/día is still converted.
	 */
	public Double convertirLibras(Double valor, String rubro) {
		if (!rubro.equals("Vrel") && !rubro.equals("Días")) {
			valor = valor * Constantes.conversionKilosLibras;
			return valor;
		} else {
			return valor;
		}
	}

	/**
	 * Registers the listener once, from initialize, and any change of the lot checkbox clears the
	 * table. Checking it opens the lot and group selection window with a consumer that receives
	 * the chosen type, query filter and description. Unchecking clears both filter strings, so the
	 * next query passes no filter.
	 */
	public void mostrarGrupoLotes() {
		consultaFiltroDescripcionGrupoLote = null;
		chkLoteGrupo.selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, nuevoValor) -> {
			if (tablaDatos.getItems() != null) {
				tablaDatos.getItems().clear();
			}
			if (chkLoteGrupo.isSelected()) {
				try {
					Consumer<SeleccionarLotesModelo> hembrasPresentesGL = registro -> {
						tipoGrupoLote = registro.tipoGrupoLote;
						consultaFiltroGrupoLote = registro.filtroConsulta;
						consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
					};
					Map<String, Object> parametros = new HashMap<String, Object>();
					parametros.put("consumer", hembrasPresentesGL);
					ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, parametros);
				} catch (Exception ex) {
					util.guardarError(ex);
				}
			} else {
				consultaFiltroGrupoLote = null;
				consultaFiltroDescripcionGrupoLote = null;
			}
		});
	}

	/**
	 * Exports to Excel the rows in listaInfoColumnas, the cow rows from the last llenarTabla, with
	 * column definitions that utilColumna builds from the table's current columns and
	 * listaColumnas. The lot description, when a filter is active, goes into the subtitle.
	 */
	@FXML
	private void reporte(ActionEvent event) {
		try {
			String titulo = "LACTANCIAS TODAS VACAS Y PARTOS";
			String subtitulo = consultaFiltroDescripcionGrupoLote == null ? ""
					: "Lactancias de todas las vacas y partos \\n Lote: " + consultaFiltroDescripcionGrupoLote;
			String nombreReporte = "LACTANCIAS_TODAS_VACAS_PARTOS";
			List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna
					.convertirColumna(tablaDatos.getColumns(), listaColumnas);
			servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion,
					listaInfoColumnas);
		} catch (Exception ex) {
			util.guardarError(ex);
		}
	}

	/**
	 * Prints through the standard list configured for menu R524. A farm-specific Lista overrides
	 * letter size, font, paper and orientation, while the left margin is taken from the standard
	 * list and converted with Constantes.pixeles, then rounded. Both fonts share size and family
	 * and only the header is bold. The data is a copy of the table's current items, herd rows
	 * included.
	 */
	@FXML
	private void vistaPrevia(ActionEvent event) {
		try {
			ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("R524");
			if (listaEstandar != null) {
				String titulo = "REPORTE LACTANCIAS TODAS LAS VACAS Y PARTOS";
				String subtitulo = consultaFiltroDescripcionGrupoLote == null ? ""
						: "Lactancias de todas las vacas y partos \\n Lote: " + consultaFiltroDescripcionGrupoLote;
				String nombreReporte = "LACTANCIAS_TODAS_VACAS_PARTOS";
				Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());
				Integer tamanoLetra = listaEstandar.getTamanoLetra();
				String tipoLetra = listaEstandar.getTipoLetra();
				String tamanoPapel = listaEstandar.getTamanoPapel();
				Boolean orientacionHorizontal = listaEstandar.getOrientacionHorizontal();
				Double margenIzq = listaEstandar.getMargenIzquierdo();
				if (listaFinca != null) {
					tamanoLetra = listaFinca.getTamanoLetra();
					tipoLetra = listaFinca.getTipoLetra();
					tamanoPapel = listaFinca.getTamanoPapel();
					orientacionHorizontal = listaFinca.getOrientacionHorizontal();
					margenIzq = listaEstandar.getMargenIzquierdo();
				}
				Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra),
						"Identity-H", true);
				fontHeader.setBold(true);
				Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra),
						"Identity-H", true);
				fontDatail.setBold(false);
				Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
				Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
				int margenIzquierdo = (int) Math.round(margenIzq * Constantes.pixeles);
				List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna
						.convertirColumna(tablaDatos.getColumns(), listaColumnas);
				servicioReporte.generarReporte(titulo, subtitulo, new ArrayList<>(tablaDatos.getItems()),
						nuevaDefinicion, nombreReporte, fontHeader, fontDatail, orientacion, tipoDocumento,
						margenIzquierdo, tipoLetra);
			} else {
				modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");
			}
		} catch (Exception ex) {
			util.guardarError(ex);
		}
	}

	@FXML
	public void cancelar(ActionEvent event) {
		util.cerrarVentana(event);
	}

	/**
	 * Clears the table when the exits checkbox changes, so rows from a query run with the other
	 * setting are not left on screen.
	 */
	@FXML
	public void checkSalidas() {
		tablaDatos.setItems(null);
	}

	/**
	 * Maps each farm group's id to its description; a repeated id keeps the last description.
	 */
	public Map<Integer, String> obtenerLotes() {
		Map<Integer, String> lotes = new HashMap<Integer, String>();
		List<Seleccion> grupos = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
		grupos.forEach(grupo -> lotes.put(Util.convertirAInteger(grupo.getId()), grupo.getDescripcion()));
		return lotes;
	}

	/**
	 * Compares by identity, so only a different combo item clears the table. The parent label and
	 * combo appear only for group ids 3 and 4, titled Padre or Madre, and the candidate list is
	 * reloaded each time one of them is chosen.
	 */
	@FXML
	public void seleccionarGrupoAnimal() {
		Seleccion grupo = cmbGrupoAnimal.getValue();
		if (grupo != grupoSeleccionado) {
			if (tablaDatos.getItems() != null) {
				tablaDatos.getItems().clear();
			}
			grupoSeleccionado = grupo;
			if (grupoSeleccionado.getId().equals(3) || grupoSeleccionado.getId().equals(4)) {
				lblPariente.setText(grupoSeleccionado.getId().equals(3) ? "Padre" : "Madre");
				lblPariente.setVisible(true);
				cmbPariente.setVisible(true);
				cargarListaAnimales();
			} else {
				lblPariente.setVisible(false);
				cmbPariente.setVisible(false);
			}
		}
	}

	/**
	 * Stores the new breed group for the next query and clears the table.
	 */
	@FXML
	public void seleccionarComboRaza() {
		Seleccion grupo = (Seleccion) cmbGrupoRaza.getValue();
		if (grupo != grupoSeleccionado) {
			if (tablaDatos.getItems() != null) {
				tablaDatos.getItems().clear();
			}
			razaSeleccionada = grupo;
		}
	}

	/**
	 * Re-sorts the cached rows in descending order of the chosen rubro's cow total and re-renders
	 * without querying again; the next query also uses the new choice.
	 */
	@FXML
	public void seleccionarComboOrden() {
		RubroProduccion orden = (RubroProduccion) cmbOrden.getValue();
		if (orden != ordenSeleccionado) {
			ordenSeleccionado = orden;
			if (!orden.equals("NINGUNO") && listaLineas != null && !listaLineas.isEmpty()) {
				listaLineas = ordenarPorRubro(listaLineas, orden, true);
				llenarTabla();
			}
		}
	}

	/**
	 * Switches unit by re-rendering listaLineas, because conversion happens only while llenarTabla
	 * renders, so the cached rows stay untouched. It also updates the tipoMedida field that
	 * agregarTotales reads.
	 */
	@FXML
	public void seleccionarComboMedida() {
		Seleccion medida = cmbMedida.getValue();
		if (!medida.equals(medidaSeleccionada)) {
			medidaSeleccionada = medida;
			tablaDatos.setItems(null);
			tipoMedida = medidaSeleccionada.getDescripcion();
			if (listaLineas != null && !listaLineas.isEmpty()) {
				llenarTabla();
			}
		}
	}

	/**
	 * Loads the parent combo: for group 4, the farm's females that have a Madres record; otherwise
	 * animals of type 5 that have a Padres record. The converter maps text back to an item. Blank
	 * text clears the choice, and the current item is kept when its description matches. Otherwise
	 * the last item with that description is taken.
	 */
	public void cargarListaAnimales() {
		if (grupoSeleccionado.getId().equals(4)) {
			codigos = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, EntradaDatos.ANIMAL_HEMBRA, false,
					true);
			List<Madres> listaMadres = servicioMadres.obtenerPorFinca(EntradaDatos.FINCA);
			Set<Integer> idsListaMadres = listaMadres.stream().map(Madres::getIdAnimal).collect(Collectors.toSet());
			codigos = codigos.stream().filter(a -> idsListaMadres.contains(a.getId())).collect(Collectors.toList());
		} else {
			codigos = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, 5, false, true);
			List<Padres> listaPadres = servicioPadres.obtenerPorFinca(EntradaDatos.FINCA);
			Set<Integer> idsListaPadres = listaPadres.stream().map(Padres::getIdAnimal).collect(Collectors.toSet());
			codigos = codigos.stream().filter(a -> idsListaPadres.contains(a.getId())).collect(Collectors.toList());
		}
		if (codigos != null) {
			listaCodigos = FXCollections.observableArrayList(codigos);
			cmbPariente.setItems(listaCodigos);
			cmbPariente.setConverter(new StringConverter<Seleccion>() {
				@Override
				public String toString(Seleccion seleccion) {
					return seleccion == null ? "" : seleccion.getDescripcion();
				}

				@Override
				public Seleccion fromString(String texto) {
					if (texto == null || texto.trim().isEmpty()) {
						return null;
					}
					String codigo = texto.trim();
					Seleccion actual = cmbPariente.getValue();
					if (actual != null && codigo.equals(actual.getDescripcion()) && listaCodigos.contains(actual)) {
						return actual;
					}
					return listaCodigos.stream().filter(s -> codigo.equals(s.getDescripcion()))
							.reduce((anterior, ultimo) -> ultimo).orElse(null);
				}
			});
		}
	}

	/**
	 * Sets the icons of the four action buttons.
	 */
	public void mostrarIconos() {
		util.iconoBoton(btnMostrar, "Report.png");
		util.iconoBoton(btnImprimir, "Print.png");
		util.iconoBoton(btnCerrar, "Closed.png");
		util.iconoBoton(btnExcel, "Excel.png");
	}

	public List<Seleccion> getGruposVaca() {
		return gruposVaca;
	}

	public void setGruposVaca(List<Seleccion> gruposVaca) {
		this.gruposVaca = gruposVaca;
	}

	public List<Seleccion> getGruposRaza() {
		return gruposRaza;
	}

	public void setGruposRaza(List<Seleccion> gruposRaza) {
		this.gruposRaza = gruposRaza;
	}

	public List<Seleccion> getMedidas() {
		return medidas;
	}

	public void setMedidas(List<Seleccion> medidas) {
		this.medidas = medidas;
	}

	public Seleccion getGrupoSeleccionado() {
		return grupoSeleccionado;
	}

	public void setGrupoSeleccionado(Seleccion grupoSeleccionado) {
		this.grupoSeleccionado = grupoSeleccionado;
	}

	public Seleccion getRazaSeleccionada() {
		return razaSeleccionada;
	}

	public void setRazaSeleccionada(Seleccion razaSeleccionada) {
		this.razaSeleccionada = razaSeleccionada;
	}

	public Seleccion getMedidaSeleccionada() {
		return medidaSeleccionada;
	}

	public void setMedidaSeleccionada(Seleccion medidaSeleccionada) {
		this.medidaSeleccionada = medidaSeleccionada;
	}

	public RubroProduccion getOrdenSeleccionado() {
		return ordenSeleccionado;
	}

	public void setOrdenSeleccionado(RubroProduccion ordenSeleccionado) {
		this.ordenSeleccionado = ordenSeleccionado;
	}

	public ArrayList<Seleccion> getGrupoLotesSeleccionados() {
		return grupoLotesSeleccionados;
	}

	public void setGrupoLotesSeleccionados(ArrayList<Seleccion> grupoLotesSeleccionados) {
		this.grupoLotesSeleccionados = grupoLotesSeleccionados;
	}

	public Boolean getTipoGrupoLote() {
		return tipoGrupoLote;
	}

	public void setTipoGrupoLote(Boolean tipoGrupoLote) {
		this.tipoGrupoLote = tipoGrupoLote;
	}

	public String getConsultaFiltroGrupoLote() {
		return consultaFiltroGrupoLote;
	}

	public void setConsultaFiltroGrupoLote(String consultaFiltroGrupoLote) {
		this.consultaFiltroGrupoLote = consultaFiltroGrupoLote;
	}

	public String getConsultaFiltroDescripcionGrupoLote() {
		return consultaFiltroDescripcionGrupoLote;
	}

	public void setConsultaFiltroDescripcionGrupoLote(String consultaFiltroDescripcionGrupoLote) {
		this.consultaFiltroDescripcionGrupoLote = consultaFiltroDescripcionGrupoLote;
	}

	public Date getFechaActual() {
		return fechaActual;
	}

	public void setFechaActual(Date fechaActual) {
		this.fechaActual = fechaActual;
	}

	public List<Columna> getTodasColumnas() {
		return todasColumnas;
	}

	public void setTodasColumnas(List<Columna> todasColumnas) {
		this.todasColumnas = todasColumnas;
	}

	public List<com.fennemex.vampp.componentes.Columna> getColumnas() {
		return columnas;
	}

	public void setColumnas(List<com.fennemex.vampp.componentes.Columna> columnas) {
		this.columnas = columnas;
	}

	public List<com.fennemex.vampp.componentes.Columna> getListaColumnas() {
		return listaColumnas;
	}

	public void setListaColumnas(List<com.fennemex.vampp.componentes.Columna> listaColumnas) {
		this.listaColumnas = listaColumnas;
	}
}
