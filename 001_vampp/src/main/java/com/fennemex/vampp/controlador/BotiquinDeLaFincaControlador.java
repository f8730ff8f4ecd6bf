/*
 * Drives a JavaFX screen for a farm's product cabinet. A four-step wizard creates or edits a farm
 * product with its type, application, withdrawal days, active ingredients and extra uses, while
 * side lists copy products in either direction between the farm and a shared system catalog, and
 * two buttons back up or import that catalog as a text file of INSERT statements. Wizard state
 * lives in fields: pantallaActual picks what configurarPantalla shows, producto is the loaded farm
 * product or null for a new one, and listaPrincipiosProducto holds ingredients as descriptions
 * like "Name (10 %)" that guardarPrincipios parses back on save. An import runs importar, then
 * procesarImport for each line, queueing statements in queries until guardarTabla executes them as
 * one batch.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoAplicacionProducto;
import com.fennemex.vampp.constantes.TipoUnidadPrincipioActivo;
import com.fennemex.vampp.entidad.CatalogoPrincipioActivo;
import com.fennemex.vampp.entidad.CatalogoProductos;
import com.fennemex.vampp.entidad.PrincipioActivo;
import com.fennemex.vampp.entidad.Producto;
import com.fennemex.vampp.entidad.ProductoPrincipioActivo;
import com.fennemex.vampp.entidad.VBackup;
import com.fennemex.vampp.guice.ConnectionProvider;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioCatalogoPrincipioActivo;
import com.fennemex.vampp.servicio.ServicioCatalogoProductos;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioPrincipioActivo;
import com.fennemex.vampp.servicio.ServicioProducto;
import com.fennemex.vampp.servicio.ServicioProductoPrincipioActivo;
import com.fennemex.vampp.servicio.ServicioSecado;
import com.fennemex.vampp.servicio.ServicioTratamiento;
import com.fennemex.vampp.servicio.ServicioTratamientoEnfermedad;
import com.fennemex.vampp.servicio.ServicioTratamientoReproductivo;
import com.fennemex.vampp.servicio.ServicioVBackup;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.opencsv.CSVReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.SelectionModel;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.ToggleGroup;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import javax.inject.Inject;

public class BotiquinDeLaFincaControlador implements InitializableParams {

	@FXML
	private ComboBox<Seleccion> cmbAplicacion = new ComboBox<>();
	/**
	 * Backing list of cmbAplicacion; obtenerProducto also searches it by text to select a stored
	 * product's application.
	 */
	private ObservableList<Seleccion> listaTipoAplicacionProducto;
	@FXML
	private ComboBox<Seleccion> cmbUnidad = new ComboBox<>();
	/**
	 * Backing list of cmbUnidad; guardarPrincipios maps a unit text back to its id through it.
	 */
	private ObservableList<Seleccion> listaUnidadPrincipioActivo;

	@FXML
	private ListView<Seleccion> lvProductos = new ListView<>();
	@FXML
	private ListView<Seleccion> lvPrincipiosActivos = new ListView<>();
	@FXML
	private ListView<Seleccion> lvPrincipiosProducto = new ListView<>();
	@FXML
	private ListView<Seleccion> lvProductosSistema = new ListView<>();
	@FXML
	private ListView<Seleccion> lvProductosFinca = new ListView<>();

	@FXML
	private TitledPane tpNuevoProducto = new TitledPane();
	@FXML
	private TitledPane tpModificarProducto = new TitledPane();
	@FXML
	private TitledPane tpPrincipiosActivos = new TitledPane();
	@FXML
	private TitledPane tpUso = new TitledPane();

	@FXML
	private RadioButton rbMedicamento;
	@FXML
	private RadioButton rbDesparasitante;
	@FXML
	private RadioButton rbSecado;
	@FXML
	private RadioButton rbVacuna;
	/**
	 * Holds the four wizard type radios; the selected one decides which farm products lvProductos
	 * lists and which use checkbox is locked on.
	 */
	@FXML
	private final ToggleGroup radioButtonTipo = new ToggleGroup();

	@FXML
	private RadioButton rbMedicamentoAdm;
	@FXML
	private RadioButton rbDesparasitanteAdm;
	@FXML
	private RadioButton rbSecadoAdm;
	@FXML
	private RadioButton rbVacunaAdm;

	/**
	 * Groups the second set of type radios, which choose the type shown in the catalog and farm
	 * transfer lists independently of the wizard type.
	 */
	@FXML
	private final ToggleGroup radioButtonTipoAdm = new ToggleGroup();
	
	@FXML
	private RadioButton rbViral;
	@FXML
	private RadioButton rbBacteriano;
	@FXML
	private RadioButton rbParasitario;
	/**
	 * Groups the vaccine agent radios; the chosen agent filters the catalog ingredient list.
	 */
	@FXML
	private final ToggleGroup radioButtonAgente = new ToggleGroup();

	/**
	 * Extra uses of the product; the box matching the wizard type is kept checked and disabled by
	 * configurarPantalla and the reset methods.
	 */
	@FXML
	private CheckBox chkMedicamento;
	@FXML
	private CheckBox chkDesparasitante;
	@FXML
	private CheckBox chkSecado;

	@FXML
	private TextField txtProducto;
	@FXML
	private TextField txtPrincipioActivo;

	@FXML
	private TextArea txtAreaAyuda;
	@FXML
	private TextArea txtAreaDescripcion;

	@FXML
	private Label lblTipoProducto;
	@FXML
	private Label lblTipoAgente;
	@FXML
	private Label lblConcentracion;
	@FXML
	private Label lblUnidades;

	@FXML
	private TitledPane tpPeriodoRetiro;
	@FXML
	private Spinner<Integer> spnRetiroLeche;
	@FXML
	private Spinner<Integer> spnRetiroCarne;
	@FXML
	private Spinner<Integer> spnUnidades;

	@FXML
	private Label lblAplicacion;

	@FXML
	private Button btnEliminar = new Button();
	@FXML
	private Button btnGuardarSistema = new Button();
	@FXML
	private Button btnIncluir = new Button();
	@FXML
	private Button btnQuitar = new Button();
	@FXML
	private Button btnCopiar = new Button();
	@FXML
	private Button btnAgregar = new Button();
	@FXML
	private Button btnRespaldar = new Button();
	@FXML
	private Button btnImportar = new Button();

	@FXML
	private Button btnCerrar = new Button();
	@FXML
	private Button btnAceptar = new Button();
	@FXML
	private Button btnSiguiente = new Button();
	@FXML
	private Button btnAtras = new Button();

	/**
	 * Farm products of the wizard type, as shown in lvProductos.
	 */
	private List<Seleccion> listaProductos;
	private ObservableList<Seleccion> listProductos;
	private List<Seleccion> listaProductosSistema;
	private ObservableList<Seleccion> listProductosSistema;
	private List<Seleccion> listaPrincipios;
	private ObservableList<Seleccion> listPrincipios;
	/**
	 * Ingredients being edited in the wizard, each with the catalog id and a description "Name"
	 * for vaccines or "Name (quantity unit)" otherwise; guardarPrincipios relies on that exact
	 * shape.
	 */
	private List<Seleccion> listaPrincipiosProducto = new ArrayList<>();
	/**
	 * Statements queued during an import for the current table, executed together by guardarTabla.
	 */
	private List<String> queries = new ArrayList<String>();
	/**
	 * Table named in the last imported line; a line for a different table flushes the queue first,
	 * so each batch holds one table.
	 */
	private String tablaActual ="";
	/**
	 * Number of queued statements, also used as the insert position in queries, so it must stay
	 * equal to queries.size(); guardarTabla resets both together.
	 */
	private Integer lineasTabla = 0;
	private ObservableList<Seleccion> listPrincipiosProducto;
	private Seleccion productoSeleccionado;
	private Seleccion productoSistemaSeleccionado;
	private Seleccion productoFincaSeleccionado;
	private Seleccion aplicacionSeleccionada;
	private Seleccion principioSeleccionado;
	private Seleccion unidadSeleccionada;
	/**
	 * Current wizard step from 1 to 4; seleccionarSiguiente briefly raises it to 5 to mean Finish.
	 */
	private Integer pantallaActual;

	/**
	 * Farm product loaded by selecting it in lvProductos; null makes guardarProducto insert a new
	 * product, otherwise it updates this one.
	 */
	private Producto producto = null;

	/**
	 * Ingredient rows stored for the loaded product, used as the baseline when deciding whether
	 * ingredients changed and as the rows deleted before rewriting them.
	 */
	private List<PrincipioActivo> principiosActivos = new ArrayList<>();
	private List<Seleccion> tipoUnidades;

	/**
	 * Written inside the lambda in guardarPrincipios and read by the filter lambda there; a
	 * reassigned local variable could not be captured by a lambda, which is why it is a field.
	 */
	private String unidadConcentracion;

	@Inject
	private Util util;
	@Inject
	private ModalUtil modalUtil;

	@Inject
	private ServicioProducto servicioProducto;
	@Inject
	private ServicioCatalogoProductos servicioCatalogoProductos;
	@Inject
	private ServicioCatalogoPrincipioActivo servicioCatalogoPrincipioActivo;
	@Inject
	private ServicioPrincipioActivo servicioPrincipioActivo;
	@Inject
	private ServicioProductoPrincipioActivo servicioProductoPrincipioActivo;
	@Inject
	private TipoAplicacionProducto tipoAplicacionProducto;
	@Inject
	private TipoUnidadPrincipioActivo tipoUnidadPrincipioActivo;
	@Inject
	private ServicioTratamiento servicioTratamiento;
	@Inject
	private ServicioTratamientoEnfermedad servicioTratamientoEnfermedad;
	@Inject
	private ServicioTratamientoReproductivo servicioTratamientoReproductivo;
	@Inject
	private ServicioSecado servicioSecado;
	@Inject
	private ServicioVBackup servicioVBackup;
	@Inject
	private ServicioFinca servicioFinca;

	/**
	 * The body is empty, so any parameters passed when the screen opens are ignored.
	 */
	@Override
	public void initializeParams(Map<String, Object> params) {
	}
	
	/**
	 * Sets the default type and use before filling lists, because llenarProductosFinca reads the
	 * selected radio and configurarPantalla reads rbVacuna; step 1 is shown last.
	 */
	public void initialize(URL location, ResourceBundle resources) {

		mostrarIconos();

		rbMedicamento.setSelected(true);
		chkMedicamento.setSelected(true);
		pantallaActual = 1;
		inicializarPantalla();
		llenarProductosFinca();
		llenarProductosSistema();
		llenarPrincipios(null);
		configurarPantalla(1);

	}

	/**
	 * Shows the controls of one wizard step and hides the rest: 1 is type and name with the
	 * product list, 2 application and withdrawal days, 3 ingredients, 4 uses and a summary. A
	 * vaccine swaps the concentration and unit controls for agent radios and hides the use
	 * checkboxes.
	 */
	private void configurarPantalla(int numeroPantalla) {
		tpModificarProducto.setVisible(numeroPantalla == 1);
		lvProductos.setVisible(numeroPantalla == 1);
		btnEliminar.setVisible(numeroPantalla == 1);
		btnGuardarSistema.setVisible(false);
		txtProducto.setDisable(numeroPantalla != 1);
		lblTipoProducto.setVisible(numeroPantalla == 1);
		rbMedicamento.setVisible(numeroPantalla == 1);
		rbDesparasitante.setVisible(numeroPantalla == 1);
		rbSecado.setVisible(numeroPantalla == 1);
		rbVacuna.setVisible(numeroPantalla == 1);
		tpPeriodoRetiro.setVisible(numeroPantalla == 2);
		lblAplicacion.setVisible(numeroPantalla == 2);
		cmbAplicacion.setVisible(numeroPantalla == 2);

		tpPrincipiosActivos.setVisible(numeroPantalla == 3);
		lblTipoAgente.setVisible(numeroPantalla == 3 && rbVacuna.isSelected());
		rbViral.setVisible(numeroPantalla == 3 && rbVacuna.isSelected());
		rbBacteriano.setVisible(numeroPantalla == 3 && rbVacuna.isSelected());
		rbParasitario.setVisible(numeroPantalla == 3 && rbVacuna.isSelected());
		cmbUnidad.setVisible(numeroPantalla == 3 && !rbVacuna.isSelected());
		spnUnidades.setVisible(numeroPantalla == 3 && !rbVacuna.isSelected());
		lblConcentracion.setVisible(numeroPantalla == 3 && !rbVacuna.isSelected());
		lblUnidades.setVisible(numeroPantalla == 3 && !rbVacuna.isSelected());
		chkMedicamento.setVisible(!rbVacuna.isSelected());
		chkDesparasitante.setVisible(!rbVacuna.isSelected());
		chkSecado.setVisible(!rbVacuna.isSelected());
		// A disabled box for the current type keeps the product's main use from being unchecked,
		// while the other boxes stay free to toggle.
		chkMedicamento.setDisable(rbMedicamento.isSelected());
		chkDesparasitante.setDisable(rbDesparasitante.isSelected());
		chkSecado.setDisable(rbSecado.isSelected());

		tpUso.setVisible(numeroPantalla == 4);
		tpNuevoProducto.setVisible(true);

		// Only step 4 labels the button Finalizar, matching seleccionarSiguiente, which saves on
		// the next press.
		btnSiguiente.setText((numeroPantalla == 4) ? "Finalizar" : "Siguiente");

		switch (numeroPantalla) {
		case 1:
			tpNuevoProducto.setMaxHeight(80.0);
			txtAreaAyuda.setText("Este asistente le ayudara a registrar un producto o medicamento para uso en su finca. \n"
							+ "Seleccione el tipo de producto que desea registrar y luego digite el nombre comercial.");
			break;
		case 2:
			tpNuevoProducto.setMaxHeight(390.0);
			txtAreaAyuda.setText(
					"Seleccione el tipo de aplicación del producto. La aplicación puede ser: local, inyectable, oral o implante.\n"
							+ "El periodo de retiro es el tiempo (en días) necesario para que desaparezcan los residuos del medicamento ya sea en la carne o la leche.");
			// Re-reads the combo here because seleccionarRadioButtonTipo sets
			// aplicacionSeleccionada to null, and the step 4 summary calls getDescripcion on it.
			aplicacionSeleccionada = cmbAplicacion.getSelectionModel().getSelectedItem();
			break;
		case 3:
			txtProducto.setEditable(true);
			tpNuevoProducto.setMaxHeight(390.0);
			txtAreaAyuda.setText("Seleccione los principios activos o agentes que contiene el producto, asi como la  concentración de cada uno de estos.");
			break;
		default:
			if (rbVacuna.isSelected()) {
				txtAreaAyuda.setText("Presione 'Finalizar' para guardar el producto.");
			} else {
				txtAreaAyuda.setText("Si el producto tiene más de un uso seleccione los tipos de uso del mismo.\n"
								+ "Presione 'Finalizar' para guardar el producto.");
			}

			// Builds the summary: with application Oral, milk days 3 and meat days 0, the text is
			// the application line, a milk line with 3, no meat line since zero days are left out,
			// then one ingredient description per line.
			String textoPrincipios = "";
			if (listaPrincipiosProducto != null) {
				for (Seleccion p : listaPrincipiosProducto) {
					textoPrincipios += p.getDescripcion() + "\n";
				}
			}

			txtAreaDescripcion.setText("Tipo de aplicación: " + aplicacionSeleccionada.getDescripcion()
					+ ((spnRetiroLeche.getValue() != null && spnRetiroLeche.getValue() > 0) ? ("\n Dias retiro en leche: " + spnRetiroLeche.getValue()): "")
					+ ((spnRetiroCarne.getValue() != null && spnRetiroCarne.getValue() > 0) ? ("\n Dias retiro en carne: " + spnRetiroCarne.getValue()): "")
					+ "\n\n Principios activos: \n" + textoPrincipios
			);

		}

	}

	/**
	 * Wires radio groups, combos, spinners, list cell rendering and selection listeners once;
	 * initialize calls it before any list is filled.
	 */
	private void inicializarPantalla() {
		rbMedicamento.setToggleGroup(radioButtonTipo);
		rbDesparasitante.setToggleGroup(radioButtonTipo);
		rbSecado.setToggleGroup(radioButtonTipo);
		rbVacuna.setToggleGroup(radioButtonTipo);
		rbMedicamentoAdm.setToggleGroup(radioButtonTipoAdm);
		rbDesparasitanteAdm.setToggleGroup(radioButtonTipoAdm);
		rbSecadoAdm.setToggleGroup(radioButtonTipoAdm);
		rbVacunaAdm.setToggleGroup(radioButtonTipoAdm);
		
		rbViral.setToggleGroup(radioButtonAgente);
		rbBacteriano.setToggleGroup(radioButtonAgente);
		rbParasitario.setToggleGroup(radioButtonAgente);
		rbMedicamento.setSelected(true);
		rbMedicamentoAdm.setSelected(true);
		// Next, Delete and save-to-system start disabled until a product name is validated or a
		// product is selected.
		btnSiguiente.setDisable(true);
		btnEliminar.setDisable(true);
		btnGuardarSistema.setDisable(true);
		llenarComboAplicacion();
		llenarComboUnidadPrincipioActivo();
		eventoFocusTxtProducto();
		actualizarTodosSpinnersParaEdicion();
		// Withdrawal spinners accept whole days from 0 to 365, starting at 0; the formatter from
		// util restricts what can be typed in the editor.
		spnRetiroLeche.setValueFactory(
				new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 365, 0));
		spnRetiroLeche.setEditable(true);
		spnRetiroLeche.getEditor().setTextFormatter(util.formatoNumeroEnteroSpinner());
		spnRetiroCarne.setValueFactory(
				new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 365, 0));
		spnRetiroCarne.setEditable(true);
		spnRetiroCarne.getEditor().setTextFormatter(util.formatoNumeroEnteroSpinner());
		// The concentration spinner ranges from 0 to 1000, starting at 0, with the decimal
		// formatter from util on its editor.
		spnUnidades.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 1000, 0));
		spnUnidades.setEditable(true);
		spnUnidades.getEditor().setTextFormatter(util.formatoNumeroConDecimalesSpinner());

		
		// The wizard product list allows one selection; the two transfer lists allow several,
		// though the copy handlers only act on the selection model's single selected item.
		lvProductos.setEditable(true);
		lvProductos.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
		lvProductos.setCellFactory(lv -> new FunctionListCell<>(Seleccion::getDescripcion));

		lvProductosSistema.setEditable(true);
		lvProductosSistema.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		lvProductosSistema.setCellFactory(lv -> new FunctionListCell<>(Seleccion::getDescripcion));

		lvProductosFinca.setEditable(true);
		lvProductosFinca.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		lvProductosFinca.setCellFactory(lv -> new FunctionListCell<>(Seleccion::getDescripcion));

		lvPrincipiosActivos.setEditable(true);
		lvPrincipiosActivos.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
		lvPrincipiosActivos.setCellFactory(lv -> new FunctionListCell<>(Seleccion::getDescripcion));
		lvPrincipiosProducto.setEditable(true);
		lvPrincipiosProducto.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
		lvPrincipiosProducto.setCellFactory(lv -> new FunctionListCell<>(Seleccion::getDescripcion));

		// Selecting a farm product fills the name, loads its data through obtenerProducto and
		// enables Next; losing the selection resets the form with limpiarDatos.
		lvProductos.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
			public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
				if (lvProductos.getSelectionModel().getSelectedItem() != null) {
					SelectionModel selectionModel = lvProductos.getSelectionModel();
					productoSeleccionado = (Seleccion) selectionModel.getSelectedItem();
					txtProducto.setText(productoSeleccionado.getDescripcion());
					obtenerProducto((Integer) productoSeleccionado.getId());
					btnSiguiente.setDisable(false);
				} else {
					limpiarDatos();
				}
			}
		});
		
		// Picking a catalog ingredient puts its name in the text field and resets the quantity to
		// 0, ready for incluirSeleccion.
		lvPrincipiosActivos.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
			public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
				if (lvPrincipiosActivos.getSelectionModel().getSelectedItem() != null) {
					SelectionModel selectionModel = lvPrincipiosActivos.getSelectionModel();
					principioSeleccionado = (Seleccion) selectionModel.getSelectedItem();
					txtPrincipioActivo.setText(principioSeleccionado.getDescripcion());
					spnUnidades.getValueFactory().setValue(0);
				}
			}
		});

	}

	/**
	 * Gives all three spinners the same focus behaviour.
	 */
	private void actualizarTodosSpinnersParaEdicion() {
		actualizarSpinnerParaEdicion(spnRetiroLeche);
		actualizarSpinnerParaEdicion(spnRetiroCarne);
		actualizarSpinnerParaEdicion(spnUnidades);
	}

	/**
	 * On losing focus with text, increment(0) keeps the number but makes the spinner commit the
	 * typed text into its value; on any focus change with empty text, 0 is put back in the editor.
	 */
	private void actualizarSpinnerParaEdicion(Spinner<? extends Number> spinner) {
		spinner.focusedProperty()
				.addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
					if (!newValue && spinner.getEditor().getText() != null && !spinner.getEditor().getText().isEmpty()) {
						spinner.increment(0);
					} else if (spinner.getEditor().getText() == null || spinner.getEditor().getText().isEmpty()) {
						spinner.getEditor().setText("0");
					}

				});
	}

	/**
	 * Selects the first application so aplicacionSeleccionada has a value from the start.
	 */
	private void llenarComboAplicacion() {
		List<Seleccion> tipoAplicacion = tipoAplicacionProducto.listarSeleccion();

		listaTipoAplicacionProducto = FXCollections.observableArrayList(tipoAplicacion);
		cmbAplicacion.setItems(listaTipoAplicacionProducto);
		cmbAplicacion.setCellFactory(lv -> new FunctionListCell<>(Seleccion::getDescripcion));
		cmbAplicacion.setConverter(new ObservableListStringConverter<Seleccion>(listaTipoAplicacionProducto, Seleccion::getDescripcion));
		cmbAplicacion.getSelectionModel().select(0);
		aplicacionSeleccionada =  cmbAplicacion.getSelectionModel().getSelectedItem();

	}

	/**
	 * Same for units: the first unit is the default until seleccionarComboUnidad changes it.
	 */
	private void llenarComboUnidadPrincipioActivo() {
		tipoUnidades = tipoUnidadPrincipioActivo.listarSeleccion();

		listaUnidadPrincipioActivo = FXCollections.observableArrayList(tipoUnidades);
		cmbUnidad.setItems(listaUnidadPrincipioActivo);
		cmbUnidad.setCellFactory(lv -> new FunctionListCell<>(Seleccion::getDescripcion));
		cmbUnidad.setConverter(new ObservableListStringConverter<Seleccion>(listaUnidadPrincipioActivo, Seleccion::getDescripcion));
		cmbUnidad.getSelectionModel().select(0);
		unidadSeleccionada =  cmbUnidad.getSelectionModel().getSelectedItem();

	}

	/**
	 * Lets a double click on lvProductos call incluirSeleccion, which only adds an entry when an
	 * ingredient and a quantity are set.
	 */
	public void eventoDoubleClickAListaActual() {
		lvProductos.setOnMouseClicked(event -> {

			if (event.getClickCount() == 2) {
				incluirSeleccion();
			}
		});
	}

	/**
	 * Maps the wizard radios to a type, falling back to Vacuna when none of the first three is
	 * selected, and loads that type's farm products into lvProductos.
	 */
	private void llenarProductosFinca() {
		String tipoProducto = rbMedicamento.isSelected() ? "Medicamento"
				: rbDesparasitante.isSelected() ? "Desparasitante"
						: rbSecado.isSelected() ? "Secado" : "Vacuna";
		
		switch (tipoProducto) {
		case "Medicamento":
			listaProductos = servicioProducto.obtenerMedicamentosFinca(EntradaDatos.FINCA);
			break;
		case "Desparasitante":
			listaProductos = servicioProducto.obtenerDesparasitantesFinca(EntradaDatos.FINCA);
			break;
		case "Secado":
			listaProductos = servicioProducto.consultarSecados(EntradaDatos.FINCA);
			break;
		default:
			listaProductos = servicioProducto.obtenerVacunasFinca(EntradaDatos.FINCA);
			break;
		}

		// Both farm lists and their selections are cleared before refilling, so no stale entry or
		// selection remains.
		lvProductos.getItems().clear();
		lvProductosFinca.getItems().clear();
		if (listaProductos != null) {
			listaProductos.forEach(s -> lvProductos.getItems().add(s));
		}
		lvProductos.getSelectionModel().clearSelection();
		lvProductosFinca.getSelectionModel().clearSelection();	
		
		// The farm-side transfer list follows the admin radios; it needs its own query only when
		// that type differs from the wizard type, otherwise the list already loaded is reused.
		String tipoProductoAdm = rbMedicamentoAdm.isSelected() ? "Medicamento"
				: rbDesparasitanteAdm.isSelected() ? "Desparasitante"
						: rbSecadoAdm.isSelected() ? "Secado" : "Vacuna";
		if(!tipoProductoAdm.equals(tipoProducto)) {
			List<Seleccion> listaProductosAdm;
			switch (tipoProductoAdm) {
			case "Medicamento":
				listaProductosAdm = servicioProducto.obtenerMedicamentosFinca(EntradaDatos.FINCA);
				break;
			case "Desparasitante":
				listaProductosAdm = servicioProducto.obtenerDesparasitantesFinca(EntradaDatos.FINCA);
				break;
			case "Secado":
				listaProductosAdm = servicioProducto.consultarSecados(EntradaDatos.FINCA);
				break;
			default:
				listaProductosAdm = servicioProducto.obtenerVacunasFinca(EntradaDatos.FINCA);
				break;
			}

			lvProductosFinca.getItems().clear();
			if (listaProductosAdm != null) {
				listaProductosAdm.forEach(s -> lvProductosFinca.getItems().add(s));
			}
		} else if (listaProductos != null) {
			listaProductos.forEach(s -> lvProductosFinca.getItems().add(s));
		}
		lvProductosFinca.getSelectionModel().clearSelection();

	}

	/**
	 * Loads catalog products of the admin type into the system list; a null result leaves the list
	 * empty.
	 */
	private void llenarProductosSistema() {
		String tipoProducto = rbMedicamentoAdm.isSelected() ? "Medicamento"
				: rbDesparasitanteAdm.isSelected() ? "Desparasitante"
						: rbSecadoAdm.isSelected() ? "Secado" : "Vacuna";

		switch (tipoProducto) {
		case "Medicamento":
			listaProductosSistema = servicioCatalogoProductos.consultarMedicamentos();
			break;
		case "Desparasitante":
			listaProductosSistema = servicioCatalogoProductos.consultarDesparasitantes();
			break;
		case "Secado":
			listaProductosSistema = servicioCatalogoProductos.consultarSecados();
			break;
		default:
			listaProductosSistema = servicioCatalogoProductos.consultarVacunas();
			break;
		}

		lvProductosSistema.getItems().clear();
		if (listaProductosSistema != null) {
			listaProductosSistema.forEach(s -> lvProductosSistema.getItems().add(s));
		}
		lvProductosSistema.getSelectionModel().clearSelection();
	}

	/**
	 * A null agent lists every catalog ingredient; otherwise only agents of that type are listed,
	 * using the texts Viral, Bacterial or Parasitical passed by the callers.
	 */
	private void llenarPrincipios(String tipoAgente) {
		if (tipoAgente != null) {
			listaPrincipios = servicioCatalogoPrincipioActivo.consultarAgentes(tipoAgente);
		} else {
			listaPrincipios = servicioCatalogoPrincipioActivo.consultar();
		}

		lvPrincipiosActivos.getItems().clear();
		if (listaPrincipios != null) {
			listaPrincipios.forEach(s -> lvPrincipiosActivos.getItems().add(s));
		}
		lvPrincipiosActivos.getSelectionModel().clearSelection();
	}

	/**
	 * Adds the chosen ingredient only when one is picked and the spinner holds a value; otherwise
	 * it does nothing.
	 */
	public void incluirSeleccion() {
		if ((principioSeleccionado != null) && (spnUnidades.getValue() != null)) {
			pasarSeleccionado();
		}
	}

	/**
	 * Builds the entry for the chosen ingredient, replaces any earlier entry for the same
	 * ingredient, and redraws the product ingredient list from listaPrincipiosProducto.
	 */
	private void pasarSeleccionado() {
		if (listaPrincipiosProducto == null) {
			listaPrincipiosProducto = new ArrayList<>();
		}
		String principio = principioSeleccionado.getDescripcion();
		lvPrincipiosProducto.getItems().clear();

		// Non-vaccine entries carry quantity and unit, with Porcentaje shown as %: name
		// Ivermectina, 1 and Porcentaje give "Ivermectina (1 %)". The name comes from the text
		// field that the list listener filled.
		if (!rbVacuna.isSelected()) {
			String unidad =  unidadSeleccionada.getDescripcion();
			if (unidad.equals("Porcentaje")) {
				unidad = "%";
			}
			principio = txtPrincipioActivo.getText() + " (" + spnUnidades.getValueFactory().getValue() +" "+ unidad + ")";
		}

		// An earlier entry is matched by its name, taken as the text before the space and
		// parenthesis written above: for "Ivermectina (1 %)", n is the parenthesis index and
		// substring(0, n - 1) yields "Ivermectina". Adding the same ingredient with a new quantity
		// therefore replaces the old entry instead of duplicating it.
		if (listaPrincipiosProducto != null && !listaPrincipiosProducto.isEmpty()) {
			Iterator<Seleccion> i = listaPrincipiosProducto.iterator();
			while (i.hasNext()) {
				Seleccion p = i.next();
				String s = p.getDescripcion();
				if (p.getDescripcion().contains("(")) {
					int n = p.getDescripcion().indexOf("(");
					s = p.getDescripcion().substring(0, n - 1);
				}
				if (s.equals(principioSeleccionado.getDescripcion())) {
					i.remove();
				}
			}
		}
		listaPrincipiosProducto.add(new Seleccion(principioSeleccionado.getId(), principio));

		if (listaPrincipiosProducto != null && !listaPrincipiosProducto.isEmpty()) {
			listaPrincipiosProducto.forEach(s -> lvPrincipiosProducto.getItems().add(s));
		}
		lvPrincipiosProducto.getSelectionModel().clearSelection();
		lvPrincipiosActivos.getSelectionModel().clearSelection();
		// Clearing the pick means the next add needs a fresh selection in the catalog list.
		principioSeleccionado = null;
	}

	/**
	 * Removes the selected entry from the backing list and from the view, then blanks the
	 * ingredient inputs; with nothing selected, the removals find nothing to remove.
	 */
	public void excluirSeleccion() {

		Seleccion principioSeleccionado = lvPrincipiosProducto.getSelectionModel().getSelectedItem();
		listaPrincipiosProducto.remove(principioSeleccionado);
		lvPrincipiosProducto.getItems().remove(principioSeleccionado);
		lvPrincipiosProducto.getSelectionModel().clearSelection();
		txtPrincipioActivo.setText(null);
		spnUnidades.getValueFactory().setValue(0);
		// This assigns the local variable that shadows the field, so the field keeps the
		// ingredient picked in the catalog list.
		principioSeleccionado = null;
	}

	/**
	 * Orders two entries numerically when both descriptions parse as integers and by text
	 * otherwise: "9" and "10" compare as 9 < 10, while text order would put "10" first.
	 */
	public int compararOrden(Seleccion a, Seleccion b) {
		return (util.tryParseInt(a.getDescripcion()) && util.tryParseInt(b.getDescripcion())
				? Util.convertirAInteger(a.getDescripcion()).compareTo(Util.convertirAInteger(b.getDescripcion()))
				: a.getDescripcion().compareTo(b.getDescripcion()));
	}

	/**
	 * Advancing past step 4 means Finish: a successful save resets to an empty step 1 with Back
	 * and Next disabled and reloads the farm list, while a failed save stays on step 4.
	 */
	@FXML
	private void seleccionarSiguiente(ActionEvent event) {

		pantallaActual++;
		if (pantallaActual == 2) {
			btnAtras.setDisable(false);
		}
		if (pantallaActual == 5) {
			if (guardarProducto()) {
				limpiarDatos();
				lvProductos.getSelectionModel().clearSelection();
				txtProducto.setText(null);
				pantallaActual = 1;
				llenarProductosFinca();
				btnAtras.setDisable(true);
				btnSiguiente.setDisable(true);
			} else {
				pantallaActual = 4;
				btnAtras.setDisable(false);
			}
		}
		if (pantallaActual == 4) {
			btnSiguiente.setText("Finalizar");
		}
		configurarPantalla(pantallaActual);
	}

	/**
	 * Moves back one step and re-enables Next; Back is disabled at step 1, which keeps the step
	 * from dropping below 1.
	 */
	@FXML
	private void seleccionarAtras(ActionEvent event) {

		pantallaActual--;
		btnSiguiente.setDisable(false);
		if (pantallaActual == 1) {
			btnAtras.setDisable(true);
		}

		configurarPantalla(pantallaActual);
	}

	/**
	 * Combo changes update the field that the summary and the save read.
	 */
	@FXML
	private void seleccionarComboAplicacion(ActionEvent event) {

		aplicacionSeleccionada = cmbAplicacion.getSelectionModel().getSelectedItem();
	}

	
	@FXML
	private void seleccionarComboUnidad(ActionEvent event) {

		unidadSeleccionada = cmbUnidad.getSelectionModel().getSelectedItem();
	}
	
	/**
	 * Changing the wizard type reloads the farm list, shows viral agents for vaccines or all
	 * ingredients otherwise, resets the use boxes to the new type, and clears the name and
	 * choices, leaving Next disabled until a new name is validated.
	 */
	@FXML
	private void seleccionarRadioButtonTipo(ActionEvent event) {

		llenarProductosFinca();
		if(rbVacuna.isSelected()) {
			llenarPrincipios("Viral");
		} else {
			llenarPrincipios(null);
		}
		chkMedicamento.setSelected(rbMedicamento.isSelected());
		chkDesparasitante.setSelected(rbDesparasitante.isSelected());
		chkSecado.setSelected(rbSecado.isSelected());
		txtProducto.setText(null);
		productoSeleccionado = null;
		aplicacionSeleccionada = null;
		btnSiguiente.setDisable(true);
	}

	/**
	 * An admin type change refreshes both transfer lists; llenarProductosFinca also refills the
	 * wizard list.
	 */
	@FXML
	private void seleccionarRbTipoAdm(ActionEvent event) {
		llenarProductosSistema();
		llenarProductosFinca();
	}

	@FXML
	private void seleccionarRadioButtonAgente(ActionEvent event) {
		// When neither Viral nor Bacterial is selected, the choice falls through to Parasitical.
		String tipoAgente = rbViral.isSelected() ? "Viral"
				: rbBacteriano.isSelected() ? "Bacterial" : "Parasitical";
		llenarPrincipios(tipoAgente);
	}

	
	@FXML
	private void incluirPrincipio(ActionEvent event) {
		incluirSeleccion();
	}

	@FXML
	private void quitarPrincipio(ActionEvent event) {
		excluirSeleccion();
	}

	
	@FXML
	private void cerrar(ActionEvent event) {
		util.cerrarVentana(event);

	}

	/**
	 * Checks that an application and at least one ingredient are set, showing a warning and
	 * returning false otherwise, then inserts or updates producto and its ingredient rows. Any
	 * exception is logged and turns into false, which keeps the wizard on step 4.
	 */
	private Boolean guardarProducto() {
		if (aplicacionSeleccionada == null) {
			modalUtil.mensajeAdvertencia("Debe indicar el tipo de aplicación del producto.");
			return false;
		}
		if(listaPrincipiosProducto == null || listaPrincipiosProducto.isEmpty()) {
			modalUtil.mensajeAdvertencia("Debe incluir los principios activos del producto.");
			return false;
		}
		
		try {
			// A new product takes its name from the text field; for a loaded product the name only
			// changes through the rename confirmation in the focus listener.
			if (producto == null) {
				producto = new Producto();
				producto.setIdFinca(EntradaDatos.FINCA);
				producto.setNombre(txtProducto.getText());
				producto.setDesparasitante(chkDesparasitante.isSelected());
				producto.setMedicamento(chkMedicamento.isSelected());
				producto.setSecado(chkSecado.isSelected());
				producto.setVacuna(rbVacuna.isSelected());
				producto.setAplicacion(aplicacionSeleccionada.getDescripcion());
				producto.setDiasRetiroCarne(spnRetiroCarne.getValue());
				producto.setDiasRetiroLeche(spnRetiroLeche.getValue());
				// The saved entity is kept because its generated id is needed for the ingredient
				// rows written next.
				producto = servicioProducto.guardar(producto);
				
				guardarPrincipios(producto.getId());			
				
				modalUtil.mensajeInformacion("Se guardó el producto correctamente.");
	
			} else {
				producto.setDesparasitante(chkDesparasitante.isSelected());
				producto.setMedicamento(chkMedicamento.isSelected());
				producto.setSecado(chkSecado.isSelected());
				producto.setVacuna(rbVacuna.isSelected());
				producto.setAplicacion(aplicacionSeleccionada.getDescripcion());
				producto.setDiasRetiroCarne(spnRetiroCarne.getValue());
				producto.setDiasRetiroLeche(spnRetiroLeche.getValue());
				servicioProducto.actualizar(producto);

				guardarPrincipios(producto.getId());	
				
				modalUtil.mensajeInformacion("Se modificó el producto correctamente.");
			}

		} catch (Exception ex) {
			util.guardarError(ex);
			return false;
		}
		return true;
	}

	/**
	 * Rebuilds ingredient rows from the entries' descriptions and rewrites them only when they
	 * differ from principiosActivos. For "Oxitetraciclina (20 %)", the text inside the parentheses
	 * is "20 %"; the part before its first space gives 20.0, the rest "%" maps to Porcentaje, and
	 * the unit id comes from the first unit whose description matches ignoring case.
	 */
	private void guardarPrincipios(Integer idProducto) {
		//verificamos si la información de los principios activos cambió
		Boolean diferente = false;
		List<PrincipioActivo> nuevaListaPrincipiosProducto = new ArrayList<>();
		listaPrincipiosProducto.forEach(p -> {
			PrincipioActivo principio = new PrincipioActivo();
			principio.setIdProducto(idProducto);
			principio.setIdCatalogoPrincipioActivo((Integer)p.getId());	
			if (!rbVacuna.isSelected()) {
				int n = p.getDescripcion().indexOf("(");
				String c =p.getDescripcion().substring(n+1, p.getDescripcion().indexOf(")"));					
				Double concentracion = Util.convertirADouble(c.substring(0,c.indexOf(" ")));
				unidadConcentracion = (c.substring(c.indexOf(" ")+1,c.length()));				
				principio.setConcentracion(concentracion);				
				unidadConcentracion = unidadConcentracion.contains("%") ? "Porcentaje" : unidadConcentracion;
				List<Seleccion> unidadSeleccion = new ArrayList<>();
				unidadSeleccion = listaUnidadPrincipioActivo.stream().filter(
				u -> (u.getDescripcion().equalsIgnoreCase(unidadConcentracion))).collect(Collectors.toList());
				
				principio.setUnidad(Util.convertirAInteger(unidadSeleccion.get(0).getId()));			
			}
			nuevaListaPrincipiosProducto.add(principio);		
		});
		
		// Lists are compared position by position, so the same ingredients in a different order
		// count as a change, and a different count always does. For vaccines only catalog ids are
		// compared, since no concentration or unit is set for them.
		if(nuevaListaPrincipiosProducto.size() == principiosActivos.size()) {
			for (int i = 0; i < nuevaListaPrincipiosProducto.size(); i++) {
				PrincipioActivo p = nuevaListaPrincipiosProducto.get(i);
				if(!p.getIdCatalogoPrincipioActivo().equals(principiosActivos.get(i).getIdCatalogoPrincipioActivo())) {
					diferente = true;
				}	
				if(!producto.getVacuna()) {
					if(!p.getConcentracion().equals(principiosActivos.get(i).getConcentracion())) {
						diferente = true;
					}		
					if(!p.getUnidad().equals(principiosActivos.get(i).getUnidad())) {
						diferente = true;
					}
				}	
			}			
		}else {
			diferente = true;
		}		
		
		
		// Guardamos la lista de principios del producto solo si cambió
		if(!diferente)
			return;
		// Rewriting deletes every stored baseline row and inserts the whole new list, so even a
		// partial change replaces all rows.
		eliminarPrincipios();
		nuevaListaPrincipiosProducto.forEach(p -> servicioPrincipioActivo.guardar(p));

	}

	/**
	 * Deletes the rows in principiosActivos; after limpiarDatos that list is empty and nothing is
	 * deleted.
	 */
	private void eliminarPrincipios() {
		principiosActivos.forEach(p -> servicioPrincipioActivo.eliminar(p));
	}

	/**
	 * Deletion is refused while any of the four treatment services counts a use of the product.
	 * Otherwise, after confirmation, the product and its stored ingredient rows are deleted and
	 * the form and list are reset. Nothing happens without a loaded product.
	 */
	@FXML
	private void eliminarProducto(ActionEvent event) {
		if (producto == null) {
			return;
		}
		Integer tratamientos = servicioTratamiento.contarUsoProducto(producto.getId()).intValue()
				+ servicioTratamientoEnfermedad.contarUsoProducto(producto.getId()).intValue()
				+ servicioTratamientoReproductivo.contarUsoProducto(EntradaDatos.FINCA, producto.getId()).intValue()
				+ servicioSecado.contarUsoProducto(producto.getId()).intValue();
		if (tratamientos > 0) {
			modalUtil.mensajeAdvertencia(
					"El producto ya fue utilizado en la finca. No se puede eliminar un producto que ya ha sido utilizado.");
			return;
		}

		Optional<ButtonType> result = modalUtil.mensajeConfirmacion("En realidad desea eliminar el producto ("
				+ producto.getNombre() + ") ?");
		// result.get() expects the dialog to return a button.
		if (result.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
			servicioProducto.eliminar(producto);
			eliminarPrincipios();
			txtProducto.setText(null);
			modalUtil.mensajeInformacion("El producto fue eliminado.");
			limpiarDatos();
			llenarProductosFinca();
		}
	}

	/**
	 * Runs on every focus change of the name field and always disables Delete and save-to-system
	 * first. On losing focus with text, the upper-cased name must contain a letter and not clash
	 * with another product. A loaded product whose name differs then asks to be renamed, keeping
	 * the change in memory until Finish, or resets the form when declined; with no loaded product,
	 * the form is reset for a new entry. Gaining focus disables Next.
	 */
	public void eventoFocusTxtProducto() {
		txtProducto.focusedProperty().addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue,
					Boolean focusValor) {
				btnEliminar.setDisable(true);
				btnGuardarSistema.setDisable(true);	
				if (!focusValor && !(txtProducto.getText().isEmpty() || txtProducto.getText().equals(""))) {

					String nombreProducto = txtProducto.getText().toUpperCase();

					// When the letter check fails, Next keeps its current state; the error dialog
					// and the refocus come from validarExisteLetra.
					if (validarExisteLetra(txtProducto)) {
						if (!validarNombre(nombreProducto)) {
							txtProducto.requestFocus();
							btnSiguiente.setDisable(true);
						} else {
							btnSiguiente.setDisable(false);
						}
					}
					if(producto != null && !producto.getNombre().equalsIgnoreCase(nombreProducto)) {
						Optional<ButtonType> result = modalUtil.mensajeConfirmacion("Ya se seleccionó un "
								+ "producto. Desea modificar el nombre del producto?");				
						if (result.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
							producto.setNombre(nombreProducto);
							btnEliminar.setDisable(false);
						}else {
							limpiarDatos();
						}
					} else if (producto != null) {
						btnEliminar.setDisable(false);
					} else {
						btnEliminar.setDisable(true);
						limpiarDatos();
					}
				} else {
					btnSiguiente.setDisable(true);
				}
			}
		});
	}

	/**
	 * Requires at least one ASCII letter anywhere: "A1" passes, while "123" and "ñ" fail, showing
	 * an error and returning focus to the field.
	 */
	public boolean validarExisteLetra(TextField txf) {

		if (!txf.getText().matches(".*[a-zA-Z].*")) {
			modalUtil.mensajeError("El campo debe contener al menos una letra.");
			txf.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * Accepts a name not found among products. When a list product is selected, a first match with
	 * that product's own id is also accepted, so saving without renaming works. Any other match
	 * warns with the existing product's type, checked as Medicamento, Desparasitante, Secado and
	 * else Vacuna, and refocuses the field.
	 */
	public boolean validarNombre(String nombre) {
		List<Producto> productosFinca = servicioProducto.obtenerPorNombre(nombre);

		if (productoSeleccionado != null) {
			if (productosFinca == null | productosFinca.isEmpty()) {
				return true;
			}
			if (productoSeleccionado.getId().equals(productosFinca.get(0).getId())) {
				return true;
			}
		}

		if (productosFinca != null && !productosFinca.isEmpty()) {
			modalUtil.mensajeAdvertencia("Ya se registró un producto con ese  nombre (" + nombre
					+ "). Si desea modificar el producto seleccionelo en la lista "
					+ (productosFinca.get(0).getMedicamento() ? "(Medicamento)."
							: productosFinca.get(0).getDesparasitante() ? "(Desparasitante)."
									: productosFinca.get(0).getSecado() ? "(Secado)." : "(Vacuna)."));
			txtProducto.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * Loads the stored product into the wizard. The application is chosen by case-insensitive text
	 * match and the first match is taken, so one must exist. The withdrawal spinners are rebuilt
	 * with the stored days, the use boxes are set, and Delete and save-to-system are enabled.
	 */
	public void obtenerProducto(Integer idProducto) {
		producto = servicioProducto.obtenerPorId(idProducto);
		List<Seleccion> listaAplicacion = new ArrayList<>();
		listaAplicacion = listaTipoAplicacionProducto.stream().filter(
				c -> (c.getDescripcion().equalsIgnoreCase(producto.getAplicacion()))).collect(Collectors.toList());
		Seleccion aplicacion = listaAplicacion.get(0);
		cmbAplicacion.getSelectionModel().select(aplicacion);
		spnRetiroLeche.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0,
				365, producto.getDiasRetiroLeche()));
		spnRetiroCarne.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0,
				365, producto.getDiasRetiroCarne()));
		chkMedicamento.setSelected(producto.getMedicamento());
		chkDesparasitante.setSelected(producto.getDesparasitante());
		chkSecado.setSelected(producto.getSecado());

		btnEliminar.setDisable(false);
		btnGuardarSistema.setDisable(false);		
		lvPrincipiosProducto.getItems().clear();
		// The display list comes from obtenerComposicion and the baseline rows from
		// obtenerPorIdProducto; guardarPrincipios compares against the latter.
		listaPrincipiosProducto = servicioPrincipioActivo.obtenerComposicion(idProducto);		
		principiosActivos = servicioPrincipioActivo.obtenerPorIdProducto(idProducto);
		if (listaPrincipiosProducto != null) {
			listaPrincipiosProducto.forEach(s -> lvPrincipiosProducto.getItems().add(s));
			// The first stored row's catalog entry decides the agent: if it is an agent, its type
			// selects the matching radio and filters the ingredient list. This reads row 0, so a
			// product with a composition is expected to have at least one stored row.
			Integer idCatalogoPrincipio = principiosActivos.get(0).getIdCatalogoPrincipioActivo();
			CatalogoPrincipioActivo principioActivo = servicioCatalogoPrincipioActivo.obtenerPorId(idCatalogoPrincipio);	
			if (principioActivo != null && principioActivo.getAgente() != null && (principioActivo.getAgente()) ) {
				if(principioActivo.getTipoAgente().equals("Viral")) {
					rbViral.setSelected(true);
					llenarPrincipios("Viral");
				}				
				if(principioActivo.getTipoAgente().equals("Bacterial")) {
					rbBacteriano.setSelected(true);
					llenarPrincipios("Bacterial");
				}
				if(principioActivo.getTipoAgente().equals("Parasitical")) {
					rbParasitario.setSelected(true);
					llenarPrincipios("Parasitical");
				}
						
			}			
		}
		lvPrincipiosProducto.getSelectionModel().clearSelection();	
	}

	/**
	 * Returns to the new-product state: producto null so the next Finish inserts, empty ingredient
	 * lists and baseline, first application, zero days and quantity, and use boxes matching the
	 * wizard type.
	 */
	public void limpiarDatos() {
		producto = null;
		lvProductos.getSelectionModel().clearSelection();
		cmbAplicacion.getSelectionModel().select(0);
		aplicacionSeleccionada = cmbAplicacion.getSelectionModel().getSelectedItem();
		lvPrincipiosProducto.getItems().clear();		
		listaPrincipiosProducto = new ArrayList<>();
		productoSeleccionado = null;
		principiosActivos = new ArrayList<>();
		spnRetiroCarne.getValueFactory().setValue(0);		
		spnRetiroLeche.getValueFactory().setValue(0);
		txtPrincipioActivo.setText(null);
		spnUnidades.getValueFactory().setValue(0);
		chkMedicamento.setSelected(rbMedicamento.isSelected());
		chkDesparasitante.setSelected(rbDesparasitante.isSelected());
		chkSecado.setSelected(rbSecado.isSelected());		
	}

	@FXML
	private void copiarProducto(ActionEvent event) {
		// Copiamos el producto del sistema a los productos de la finca
		productoSistemaSeleccionado = lvProductosSistema.getSelectionModel().getSelectedItem();
		// Only the single item reported by the selection model is copied, together with its
		// ingredient rows.
		if (productoSistemaSeleccionado == null) {
			return;
		}

		Producto nuevoProducto = new Producto();
		CatalogoProductos productoSistema = servicioCatalogoProductos
				.obtenerPorId((Integer) productoSistemaSeleccionado.getId());

		List<Producto> productoEnFinca = servicioProducto.obtenerPorNombre(productoSistema.getNombre());

		// A farm product with the same name is replaced only after confirmation. Its id is reused,
		// so the update overwrites it, and its old ingredient rows are deleted before the catalog
		// rows are copied.
		if (!productoEnFinca.isEmpty()) {
			Optional<ButtonType> result = modalUtil
					.mensajeConfirmacion("Un producto con ese nombre ya existe en la finca. Desea reemplazarlo?");
			if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
				return;
			}
			nuevoProducto.setId(productoEnFinca.get(0).getId());
		}

		nuevoProducto.setNombre(productoSistema.getNombre());
		nuevoProducto.setAplicacion(productoSistema.getAplicacion());
		nuevoProducto.setDesparasitante(productoSistema.getEsDesparasitante());
		nuevoProducto.setMedicamento(productoSistema.getEsMedicamento());
		nuevoProducto.setSecado(productoSistema.getEsSecado());
		nuevoProducto.setVacuna(productoSistema.getEsVacuna());
		nuevoProducto.setDiasRetiroCarne(productoSistema.getDiasRetiroCarne());
		nuevoProducto.setDiasRetiroLeche(productoSistema.getDiasRetiroLeche());
		nuevoProducto.setIdFinca(EntradaDatos.FINCA);
		
		// A new product gets its id from guardar, which the copied rows need.
		if (productoEnFinca.isEmpty()){
			nuevoProducto = servicioProducto.guardar(nuevoProducto);
		} else {
			servicioProducto.actualizar(nuevoProducto);
//borramos todos los principios activos del producto para poder hacer la copia
			List<PrincipioActivo> principiosProducto = servicioPrincipioActivo.obtenerPorIdProducto(nuevoProducto.getId());
			principiosProducto.forEach(p -> servicioPrincipioActivo.eliminar(p));
		}
		
//guardamos los nuevos principios activos para el producto de la finca
		List<ProductoPrincipioActivo> listaPrincipiosProductoSistema = servicioProductoPrincipioActivo
				.obtenerPorProducto(productoSistema.getId());

		// Each catalog ingredient becomes a farm row with the same concentration, unit and catalog
		// ingredient id.
		for (int i = 0; i < listaPrincipiosProductoSistema.size(); i++) {
			PrincipioActivo principio = new PrincipioActivo();
			principio.setIdProducto(nuevoProducto.getId());
			principio.setConcentracion(listaPrincipiosProductoSistema.get(i).getConcentracion());
			principio.setUnidad(listaPrincipiosProductoSistema.get(i).getUnidad());
			principio.setIdCatalogoPrincipioActivo(listaPrincipiosProductoSistema.get(i).getIdPrincipioActivo());
			servicioPrincipioActivo.guardar(principio);
		}
		
		llenarProductosFinca();
		lvProductosSistema.getSelectionModel().clearSelection();

	}

	@FXML
	private void agregarProducto(ActionEvent event) {
		// Sends the picked farm product to the catalog and clears the pick only when the copy went
		// ahead.
		productoFincaSeleccionado = lvProductosFinca.getSelectionModel().getSelectedItem();
		if (productoFincaSeleccionado == null) {
			return;
		}
		if( agregarProductoASistema((Integer) productoFincaSeleccionado.getId()))
			lvProductosFinca.getSelectionModel().clearSelection();
	}

	/**
	 * Copies a farm product and its ingredient rows into the catalog. A catalog product of the
	 * same name is deleted after confirmation and a new one is inserted, so it gets a new id.
	 * False means the user declined; true means the copy ran and the system list was reloaded.
	 */
	public Boolean agregarProductoASistema(Integer idProducto) {
		// Copiamos el producto a la tabla CatalogoProducto
		Producto productoFinca = servicioProducto.obtenerPorId(idProducto);
				
		List<CatalogoProductos> productoSistema = servicioCatalogoProductos
				.obtenerPorNombre(productoFinca.getNombre());

		if (!productoSistema.isEmpty()) {
			Optional<ButtonType> result = modalUtil
					.mensajeConfirmacion("Un producto con ese nombre ya existe en la base de datos del sistema. Desea reemplazarlo?");
			if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
				return false;
			}
			// Eliminamos el existente en el sistema para reemplazarlo
			servicioCatalogoProductos.eliminar(productoSistema.get(0).getId());
		}

		CatalogoProductos nuevoProducto = new CatalogoProductos();
		nuevoProducto.setNombre(productoFinca.getNombre());
		nuevoProducto.setAplicacion(productoFinca.getAplicacion());
		nuevoProducto.setEsDesparasitante(productoFinca.getDesparasitante());
		nuevoProducto.setEsMedicamento(productoFinca.getMedicamento());
		nuevoProducto.setEsSecado(productoFinca.getSecado());
		nuevoProducto.setEsVacuna(productoFinca.getVacuna());
		nuevoProducto.setDiasRetiroCarne(productoFinca.getDiasRetiroCarne());
		nuevoProducto.setDiasRetiroLeche(productoFinca.getDiasRetiroLeche());
		nuevoProducto = servicioCatalogoProductos.guardar(nuevoProducto);

		// Rows are read from the farm product and written against the new catalog id, mapping
		// idCatalogoPrincipioActivo to idPrincipioActivo.
		List<PrincipioActivo> listaPrincipiosProducto = servicioPrincipioActivo.obtenerPorIdProducto(productoFinca.getId());

		for (int i = 0; i < listaPrincipiosProducto.size(); i++) {
			ProductoPrincipioActivo principio = new ProductoPrincipioActivo();
			principio.setIdProducto(nuevoProducto.getId());
			principio.setConcentracion(listaPrincipiosProducto.get(i).getConcentracion());
			principio.setUnidad(listaPrincipiosProducto.get(i).getUnidad());
			principio.setIdPrincipioActivo(listaPrincipiosProducto.get(i).getIdCatalogoPrincipioActivo());
			servicioProductoPrincipioActivo.guardar(principio);
		}	
		llenarProductosSistema();
		return true;
	}

	@FXML
	private void agregarSistema(ActionEvent event) {
		// Runs the same copy for the product selected in the wizard list, with a message on
		// success.
		if (productoSeleccionado == null) {
			return;
		}
		if( agregarProductoASistema((Integer) productoSeleccionado.getId()))
			modalUtil.mensajeInformacion("Producto agregado al sistema.");
	}
	
	@FXML
	public void respaldo(ActionEvent evento) {
		// Backs up the catalog: crearArchivo writes the header, generaRespaldo appends the
		// statements, and a message reports the elapsed seconds and whole kilobytes.
		String nombrearchivo = "vamppprod";
		List<String> lineas = new ArrayList<>();
		VBackup ultimoRespaldo = servicioVBackup.obtenerUltimo();
        String ultimaRuta = ".";
        // If the last backup's file still exists, the dialog starts in its parent folder; a
        // missing file falls back to ".".
        if(ultimoRespaldo !=null) {
            ultimaRuta = ultimoRespaldo.getArchivo();
            Path p = Paths.get(ultimaRuta);
            if (!Files.exists(p)) {
                ultimaRuta = ".";
            } else {
            	ultimaRuta = p.getParent().toString();
            }
        }
		FileChooser fc = new FileChooser();
		fc.setInitialFileName(nombrearchivo + ".B" + "40");
		fc.setTitle("Directorio destino para el archivo de respaldo");
		fc.getExtensionFilters().addAll(new FileChooser.ExtensionFilter("Respaldos Productos del sistema Bovino 4.0", "*.B40"));
		fc.setInitialDirectory(new File(ultimaRuta));
		fc.getInitialFileName().endsWith(".B40");
		File selectedFile = fc.showSaveDialog(new Stage());
		if (selectedFile == null) {
			return;
		}
		Long tamanoArchivo = 0L;
		Long tamanoOriginal = 0L;
		String ruta = selectedFile.getAbsolutePath();
		if (ruta != null) {
			ruta = selectedFile.getAbsolutePath();
			crearArchivo(ruta);
			long tiempoInicia = System.currentTimeMillis();
			try {
				String rutaPath = "";
				rutaPath = ruta.substring(ruta.indexOf(""), ruta.lastIndexOf("."));
				Integer resultado = generaRespaldo(selectedFile);
				if (resultado == 0) {
					long tiempoTermina = System.currentTimeMillis();
					// Seconds and kilobytes come from integer division: 2500 ms and 2600 bytes
					// report 2 seconds and 2 Kb.
					long tiempoFin = (tiempoTermina - tiempoInicia) / 1000;
					File fichero = new File(ruta);
					tamanoArchivo = fichero.length();
					tamanoOriginal = tamanoArchivo / 1024;
					modalUtil.mensajeInformacion("Respaldo listo en " + tiempoFin + " segundos. " + tamanoOriginal
							+ "Kb escritos. Archivo" + ruta);
				} else if (resultado == 2) {
					modalUtil.mensajeError("Error al guardar el archivo");
				}
	
			} catch (Exception ex) {
				util.guardarError(ex);
			}
		}
	}
	
	
	/**
	 * Creates the backup file with two header lines: the current time as dd/MM/yyyy HH:mm:ss and a
	 * description with the version constant. The name keeps the chosen path up to its last dot and
	 * adds .B40, so "respaldo.txt" becomes "respaldo.B40". The FileWriter starts the file empty.
	 */
	public void crearArchivo(String ruta) {
		BufferedWriter bw = null;
		FileWriter fw = null;
        Calendar cal = Calendar.getInstance();
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String strDate = sdf.format(cal.getTime());
		try {
			// Crear el archivo con la cabecera del respaldo
			String rutaIde = ruta.substring(ruta.indexOf(""), ruta.lastIndexOf("."));
			File file = new File(rutaIde + ".B" + "40");
 			file.createNewFile();
			String data1 = strDate;
			String data2 = "Respaldo de productos del sistema VAMPP Bovino (version " + EntradaDatos.VERSION_VAMPP + " Release, Build 1)";

			fw = new FileWriter(file.getAbsoluteFile());
			bw = new BufferedWriter(fw);
			// The PrintWriter writes into the same BufferedWriter, so each println lands right
			// after the header line written before it; closing bw flushes both.
			PrintWriter salArch = new PrintWriter(bw);
			bw.write(data1);
			salArch.println();
			bw.write(data2);
			salArch.println();

		} catch (IOException ex) {
			util.guardarError(ex);
		} finally {
			try {
				if (bw != null)
					bw.close();
				if (fw != null)
					fw.close();
			} catch (IOException ex) {
				util.guardarError(ex);
			}
		}
	}
	

	public Integer generaRespaldo(File file)
	{
		// Appends the catalog table first and its ingredient table second; errors are shown and
		// logged here, and the method returns 0 on every path.
		try {

			Map<String, String> columnas = servicioFinca.obtenerEstructuraTabla("CatalogoProductos");
			String consulta = "VAMPP.CatalogoProductos c ";
			crearScript(file, columnas, "CATALOGOPRODUCTOS", consulta);
			
			columnas = servicioFinca.obtenerEstructuraTabla("ProductoPrincipioActivo");
			consulta = "VAMPP.Producto_PrincipioActivo c ";
			crearScript(file, columnas, "PRODUCTO_PRINCIPIOACTIVO", consulta);
			
		}
		catch (Exception ex)
		{
			modalUtil.mensajeError("Error guardando el archivo de respaldo " + ex);
			util.guardarError(ex);
		}		
		return 0; 			
	}
	
	public void crearScript(File file, Map<String, String> columnas, String tabla, String consulta) {
		// Appends one table as a script: a line switching identity insert on, one INSERT line per
		// row, and a line switching it off. Columns are sorted by name with ID put first, so the
		// stored identity is written and importers see ID first: Nombre and Aplicacion give
		// "(ID,Aplicacion,Nombre)".
		List<String> nombreColumnas = columnas.keySet().stream().sorted((a,b) -> a.compareTo(b)).collect(Collectors.toList());
		nombreColumnas.add(0, "ID");
		List<String> info = new ArrayList<String>();
		String valor = "";
		String valores ="";
		String seleccion ="";
		info.add("SET IDENTITY_INSERT VAMPP." +tabla +" ON;  \n");
			
		seleccion = seleccion +"INSERT INTO VAMPP." +tabla +"(";
		for (String columna : nombreColumnas) {
			seleccion = seleccion +columna  +",";
		}
		   seleccion = seleccion +")";
		   // The trailing comma before the closing parenthesis is removed by replacing ",)".
		   seleccion = seleccion.replace(",)", ")");
		
		   List<Object[]> resultadoConsulta = servicioVBackup.obtenerConsultaPorColumnas(nombreColumnas, consulta);	
		for (Object[] o : resultadoConsulta) {
			valores = "VALUES(";
			for (int i = 0; i < nombreColumnas.size(); i++) {
				valor = null;
				// A null or the text NULL becomes the unquoted word null, TRUE and FALSE become 1
				// and 0, values that parse as numbers stay bare, and anything else is
				// single-quoted: a row 5, true, Oral gives "VALUES(5,1,'Oral');".
				if (o[i] != null && !String.valueOf(o[i]).equalsIgnoreCase("NULL")) {
					String s;
					if(o[i].toString().equalsIgnoreCase("TRUE"))
						s = "1";
					else if(o[i].toString().equalsIgnoreCase("FALSE"))
						s = "0";
					else 
						s = (Util.convertirADouble(o[i]) == null) ? (Util.convertirAInteger(o[i]) == null) ?  "'" +o[i] + "'" : o[i].toString() : o[i].toString();
					
					valor =  s;
				}
				valores = valores + valor + ",";
			}
			valores = valores +");";
			valores = valores.replace(",)", ")");		
			// One statement per line is what procesarImport expects when the file is read back.
			info.add(seleccion+" "+valores+ "\n");
			
		}
		info.add("SET IDENTITY_INSERT VAMPP." +tabla +" OFF;  \n");
		try {
			// Opened in append mode so this table follows the header and any table written
			// earlier.
			FileWriter writer = new FileWriter(file, true);
			writer.append(info.stream().collect(Collectors.joining("")));
			writer.close();
		} catch (IOException ex) {
			modalUtil.mensajeError("Error guardando el archivo de respaldo, tabla: " + tabla + ", " + ex);
			this.util.guardarError(ex);;
		}
	}
	
	@FXML
	public void importar(ActionEvent evento) {
        // Imports a backup. The dialog starts in the folder of the last backup path, cut after its
        // last backslash, and falls back to "." when that is not a folder. The first two lines are
        // the date and description shown in a confirmation; on OK the catalog identity is reseeded
        // and each remaining line goes to procesarImport.
        String ultimaRuta;
		Integer count = 0;
		lineasTabla = 0;
		VBackup ultimoRespaldo = servicioVBackup.obtenerUltimo();
        ultimaRuta = ".";
        String nombrearchivo = "vamppprod.B40";
        if(ultimoRespaldo !=null) {
        	ultimaRuta = ultimoRespaldo.getArchivo();
            int separador = ultimaRuta.lastIndexOf("\\");
            ultimaRuta = ultimaRuta.substring(0 ,separador+1);
            Path p = Paths.get(ultimaRuta);
            if (!Files.isDirectory(p)) {
                ultimaRuta = ".";
            }
        }
		FileChooser fc = new FileChooser();
		fc.setInitialFileName(nombrearchivo);
		fc.setTitle("Directorio fuente del archivo de respaldo");
		fc.getExtensionFilters()
				.addAll(new FileChooser.ExtensionFilter("Respaldos Productos Bovino 4.0", "*.B40"));
        fc.setInitialDirectory(new File(ultimaRuta));
        fc.getInitialFileName().endsWith(".B40");

		File file = fc.showOpenDialog(new Stage());
		if (file == null)
			return;

		try (BufferedReader reader = new BufferedReader(new FileReader(new File(file.getAbsolutePath()))))
		{
			String fecha = reader.readLine();
			String linea = reader.readLine();
			count = 2;
			Optional<ButtonType> result = modalUtil.mensajeConfirmacion(linea + ". Fecha"+fecha +". Esto reemplazará la base de datos de productos del sistema. Continuar?");
			if (result.get().getButtonData() == ButtonBar.ButtonData.OK_DONE)
			{
				// Reset de las ID
				resetIdentity();
				Long timeInicio = System.currentTimeMillis();
				while ((linea = reader.readLine()) != null)
				{			
					count++;
					procesarImport(linea);
				}
				// The last table's statements are still queued after the loop, because flushing
				// otherwise happens only on a table change or a full batch.
				if(!queries.isEmpty()) 
					guardarTabla();	
			}
			else
			{
				return;
			}
		} catch (IOException ex)
		{
			// Read errors are printed, shown and logged, and the system list is still reloaded
			// afterwards.
			System.err.print(ex);
			modalUtil.mensajeError("Ocurrió un error al leer el archivo de respaldo.");
			util.guardarError(ex);
		}	
		llenarProductosSistema();
	}
	
	
	public void procesarImport(String linea)
	{
		// Turns one backup line into a queued INSERT. For "INSERT INTO
		// schema.CATALOGOPRODUCTOS(ID,Nombre) VALUES(5,'X');", the table is the text between the
		// first dot and the first parenthesis, CATALOGOPRODUCTOS; the fields are ID,Nombre; and
		// the values run from after VALUES( to the last parenthesis, giving 5,'X'.
		if(linea.contains("SET IDENTITY_INSERT"))
			return;
		
		String tabla = linea.substring(linea.indexOf(".")+1, linea.indexOf("("));
		String campos = linea.substring(linea.indexOf("(")+1, linea.indexOf(")"));
		String values = linea.substring(linea.indexOf("VALUES(")+7, linea.lastIndexOf(")"));
		// Swapping single quotes for double quotes lets CSVReader treat quoted text as one field
		// even when it contains commas.
		values = values.replace("'", "\"");
		LinkedHashMap<String,String> datos = new LinkedHashMap<>();
		LinkedHashMap<String,String> tipos = new LinkedHashMap<>();
		// A line from a new table first flushes the previous table's queue.
		if(!tabla.equals(tablaActual)) {
			if(!queries.isEmpty()) 
				guardarTabla();
			tablaActual = tabla;
		}
		try
		{
			CSVReader reader = new CSVReader(new StringReader(values));
			String[] valores = reader.readNext();
			reader = new CSVReader(new StringReader(campos));
			String[] nombreCampos = reader.readNext();
			String nombreCampo= "";

			for (int i = 0; i < nombreCampos.length; i++)
			{
				nombreCampo = nombreCampos[i];
				// Only the first letter is upper-cased, because lastIndexOf("") is the string
				// length and the rest is kept whole: "nombre" becomes "Nombre". The text null
				// becomes a Java null.
				nombreCampo = nombreCampo.substring(0, 1).toUpperCase()
						+ nombreCampo.substring(1, nombreCampo.lastIndexOf(""));
				datos.put(nombreCampo, valores[i].equalsIgnoreCase("null")? null : valores[i]);
			}		
		}
		catch (Exception ex)
		{
			// Parse errors are printed, and the line still goes on to the table checks below with
			// whatever datos holds.
			System.err.print(ex);
			Map<String, String> variables = new HashMap<>();
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
				try {

					variables.put(a.getName(), a.get(this) + "");
				} catch (Exception ex1) {
				}
			});
		}
		
		// Table names compare ignoring case, so CATALOGOPRODUCTOS from a backup matches.
		// obtenerEntidad runs first because it fills tipos, which armarConsulta needs for quoting.
		// A full batch of EntradaDatos.NUMERO_INSERTS_PORLOTE statements is executed before
		// adding, which resets lineasTabla to 0.
		if(tabla.equalsIgnoreCase("CatalogoProductos")) {
			CatalogoProductos catalogoProductos = new CatalogoProductos();
			obtenerEntidad(datos, tipos, CatalogoProductos.class, catalogoProductos);
			if(lineasTabla == EntradaDatos.NUMERO_INSERTS_PORLOTE)
				guardarTabla();
			queries.add(lineasTabla, armarConsulta(datos, tipos, tabla));	
			lineasTabla++;
			return;
		}	
		
		// Same steps for the product-ingredient table, whose backup name PRODUCTO_PRINCIPIOACTIVO
		// matches ignoring case.
		if(tabla.equalsIgnoreCase("Producto_PrincipioActivo")) {
			ProductoPrincipioActivo productoPrincipioActivo = new ProductoPrincipioActivo();
			obtenerEntidad(datos, tipos, ProductoPrincipioActivo.class, productoPrincipioActivo);
			if(lineasTabla == EntradaDatos.NUMERO_INSERTS_PORLOTE)
				guardarTabla();
			queries.add(lineasTabla, armarConsulta(datos, tipos, tabla));
			lineasTabla++;
			return;
		}	
	}
	
	/**
	 * Executes all queued statements as one JDBC batch on a fresh connection, then empties the
	 * queue and resets the counter. A failure is logged and rethrown as ServicioExcepcion, leaving
	 * the queue and counter unchanged.
	 */
	public void  guardarTabla()
	{
		ConnectionProvider cp = new ConnectionProvider();
		try
		{
			Connection  connection = cp.get();
			Statement statement = connection.createStatement();
			for (String query : queries)
				statement.addBatch(query); 
			statement.executeBatch();
			statement.close();
			connection.close();
		} catch (Exception ex)
		{
			util.guardarError(ex);
			throw new com.fennemex.vampp.excepcion.ServicioExcepcion("Ocurrió un error ejecutando el truncate", ex);
		}
		lineasTabla = 0;
		queries.clear();
	}
		

	/**
	 * Reads the entity class by reflection. Each declared field except serialVersionUID records
	 * its capitalized name and generic type in tipos, for example "Nombre" to "class
	 * java.lang.String", and the id field's value is read from datos with obtenerId and returned.
	 * Each declared setter whose field has a value in datos, except ID and DPREN, is invoked on
	 * entidad with the value converted by field type.
	 */
	public Integer obtenerEntidad(Map<String, String> datos, Map<String, String> tipos, Class clase, Object entidad) {
		Map<String, Integer> posicion = new HashMap<>();
		int oldId = 0;
		int indice = 0;
		String tabla = clase.getName().toUpperCase();
		tabla = tabla.substring(tabla.lastIndexOf(".")+1, tabla.lastIndexOf(""));
		String consulta = "INSERT INTO VAMPP." +tabla +"(";
		for (Field f : clase.getDeclaredFields())
		{
			if (f.getName().equalsIgnoreCase("serialVersionUID"))
				continue;
			tipos.put(nombreCampo(f.getName()), f.getGenericType().toString());
			if(f.getName().equalsIgnoreCase("ID")) {
				oldId = obtenerId(datos, f.getName());				
			}else {
				indice++;
				consulta = consulta + f.getName()+", " ;
				String nombreCampo = f.getName().substring(0, 1).toUpperCase()
						+ f.getName().substring(1, f.getName().lastIndexOf("")) ;
				posicion.put(nombreCampo, indice);
			}
		}
		consulta = consulta.substring(consulta.indexOf(""), consulta.lastIndexOf(",")) +")"; 
		consulta = consulta + " VALUES(" ;

		String[] valores = new String[indice];
		for (Method f : clase.getDeclaredMethods())
		{
			String nombreMetodo = f.toString();
			if (nombreMetodo.contains("set"))
			{
				try
				{					
					Date fecha = null;
					String dato = "";
					String[] cadenaFecha = null;
					String nombreCampo = "";
					// The setter's field name comes from Method.toString, between ".set" and "(":
					// "public void ...setNombre(java.lang.String)" gives Nombre, matching the keys
					// procesarImport built.
					nombreCampo = nombreMetodo.substring(nombreMetodo.indexOf(".set") + 4, nombreMetodo.indexOf("("));
					dato = datos.get(nombreCampo);
					if((nombreCampo.equalsIgnoreCase("ID") || nombreCampo.equalsIgnoreCase("DPREN") || (dato == null)))
						continue;
					if (tipos.get(nombreCampo).contains("String"))
					{
						f.invoke(entidad, dato);
						valores[posicion.get(nombreCampo)-1] = "'"+dato+"'";
					} 	
					else if (tipos.get(nombreCampo).contains("Integer"))
					{
						f.invoke(entidad, Util.convertirAInteger(dato));
						valores[posicion.get(nombreCampo)-1] = dato;

					} 	
					else if (tipos.get(nombreCampo).contains("Double"))
					{
						f.invoke(entidad, Util.convertirADouble(dato));
						valores[posicion.get(nombreCampo)-1] = dato;
					} 	
					else if (tipos.get(nombreCampo).contains("Long"))
					{
						f.invoke(entidad, Util.convertirALong(dato));
						valores[posicion.get(nombreCampo)-1] = dato;
					} 		
					else if (tipos.get(nombreCampo).contains("Boolean"))
					{
						f.invoke(entidad, Util.convertirABoolean(dato));
						valores[posicion.get(nombreCampo)-1] = dato;
					} 		
					// Las fechas se leen como dd-MM-yyyy o dd/MM/yyyy y se invierten a yyyy/MM/dd
					else if (tipos.get(nombreCampo).contains("Date"))
					{
						if(dato.contains("-"))
							cadenaFecha = dato.split("-");
						else if(dato.contains("/"))
							cadenaFecha = dato.split("/");
						else
							cadenaFecha = null;
						if(cadenaFecha != null)
						{
							fecha = Util.convertirFecha(cadenaFecha[2] + "/" + cadenaFecha[1] + "/" + cadenaFecha[0]);
							f.invoke(entidad, fecha);	
							valores[posicion.get(nombreCampo)-1] = "'"+ fecha+"'";
						}
					} 					
				}
				catch (Exception ex)
				{
					// A failing setter call is printed and the loop moves on to the next method.
					System.err.print(ex);
					entidad = null;
				}
			}
		}
		for (int i = 0; i < indice; i++) {
			consulta = consulta + valores[i]  +(i == indice-1 ? ")" : ",");
		}
		return oldId;
	}
	/**
	 * Capitalizes the first letter, so "idProducto" becomes "IdProducto"; an empty name throws.
	 */
	public String nombreCampo(String nombreCampo) {
		nombreCampo = nombreCampo.substring(0, 1).toUpperCase()
				+ nombreCampo.substring(1, nombreCampo.lastIndexOf(""));
		return nombreCampo;
	}
	/**
	 * Looks the id up under the given name, then in upper case, then in lower case, so a field
	 * named id finds the key ID from a backup. Returns null when no key matches; Integer.valueOf
	 * throws on non-numeric text.
	 */
	public Integer obtenerId(Map<String, String> datos, String campoId) {

		Integer id = null;
		if(datos.containsKey(campoId)) {
			return Integer.valueOf(datos.get(campoId));
		}
		if(datos.containsKey(campoId.toUpperCase())) {
			return Integer.valueOf(datos.get(campoId.toUpperCase()));
		}
		if(datos.containsKey(campoId.toLowerCase())) {
			return Integer.valueOf(datos.get(campoId.toLowerCase()));
		}		
		return id;
	}

	/**
	 * Builds an INSERT from datos without the ID and DPREN keys, so the database assigns the
	 * identity. Names are bracketed with ] doubled: ID, Aplicacion Oral and Nombre O'Brien give
	 * "([Aplicacion], [Nombre]) VALUES('Oral', 'O''Brien')". Separators look ahead with hasNext,
	 * so a skipped key cannot be last; backups put ID first.
	 */
	public String armarConsulta(LinkedHashMap<String,String> datos, LinkedHashMap<String,String> tipos, String tabla) {
		
		String lineaInsert =  "INSERT INTO VAMPP." + tabla +"(";
		String nombres = "";
		String valores  = "";
		String valor = "";
		String nombre ="";
		String tipo = "";
		Iterator iterator = datos.entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry entry = (Map.Entry) iterator.next();
			nombre = entry.getKey().toString();
			if(nombre.equalsIgnoreCase("ID") || nombre.equalsIgnoreCase("DPREN"))
				continue;
			nombres = nombres + "[" + nombre.replace("]", "]]") + "]";
			nombres = nombres + ((iterator.hasNext()) ? ", " : ")" );
			valor = entry.getValue()!= null ? entry.getValue().toString() : null;
			// The type lookup tries the key as written, then with the first letter upper case and
			// the rest lower case.
			tipo = tipos.get(nombre);
			if(tipo == null) {
				nombre = nombre.substring(0, 1).toUpperCase()
						+ nombre.substring(1, nombre.lastIndexOf("")).toLowerCase() ;
				tipo = tipos.get(nombre);
			}
			String delimitador ="";
			// Because | binds tighter than &&, this reads as valor non-null and (String or Date).
			// Any non-null value that is delimited or not a plain number is then quoted with inner
			// quotes doubled, numbers like -3.5 or 1e5 stay bare, and null is written as the bare
			// word null.
			if(valor !=  null && tipo.contains("String")|tipo.contains("Date"))
				delimitador = "'";		
			if (valor != null && (!delimitador.isEmpty() || !valor.matches("-?\\d+(\\.\\d+)?([eE][-+]?\\d+)?"))) {
				delimitador = "'";
				valor = valor.replace("'", "''");
			}
			valores = valores + delimitador + valor + delimitador ;			
		    valores = valores + ((iterator.hasNext()) ? ", " : ")" );
		}

		lineaInsert = lineaInsert +nombres + " VALUES(" +valores;
		return lineaInsert;
	}
	
	/**
	 * Reseeds the catalog table's identity counter to 0 with DBCC CHECKIDENT on a fresh
	 * connection. A failure is logged and rethrown as ServicioExcepcion, which leaves importar
	 * before any data line is read.
	 */
	public void resetIdentity() {
		ConnectionProvider cp = new ConnectionProvider();
		try {
			Connection  connection = cp.get();
			Statement statement = connection.createStatement();
			String dbCc = "DBCC CHECKIDENT('VAMPP.CatalogoProductos', RESEED, 0)";
			statement.execute(dbCc);		
			statement.close();
			connection.close();
		} catch (Exception ex)
		{
			util.guardarError(ex);
			throw new com.fennemex.vampp.excepcion.ServicioExcepcion("Ocurrió un error ejecutando el DbCC", ex);
		}	
	}

	/**
	 * Sets the button icons from image names through util.
	 */
	public void mostrarIconos() {
		util.iconoBoton(btnCopiar, "Pasar.png");
		util.iconoBoton(btnIncluir, "Pasar.png");
		util.iconoBoton(btnCerrar, "Closed.png");
		util.iconoBoton(btnAgregar, "Return.png");
		util.iconoBoton(btnQuitar, "Return.png");
		util.iconoBoton(btnSiguiente, "Siguiente.png");
		util.iconoBoton(btnAtras, "Atras.png");
		util.iconoBoton(btnImportar, "Importar.png");
		util.iconoBoton(btnEliminar, "Eliminar.png");
	}
	
	public List<Seleccion> getListaProductos() {
		return listaProductos;
	}

	public void setListaProductos(List<Seleccion> listaProductos) {
		this.listaProductos = listaProductos;
	}

	public List<Seleccion> getListaProductosSistema() {
		return listaProductosSistema;
	}

	public void setListaProductosSistema(List<Seleccion> listaProductosSistema) {
		this.listaProductosSistema = listaProductosSistema;
	}

	public List<Seleccion> getListaPrincipios() {
		return listaPrincipios;
	}

	public void setListaPrincipios(List<Seleccion> listaPrincipios) {
		this.listaPrincipios = listaPrincipios;
	}

	public List<Seleccion> getListaPrincipiosProducto() {
		return listaPrincipiosProducto;
	}

	public void setListaPrincipiosProducto(List<Seleccion> listaPrincipiosProducto) {
		this.listaPrincipiosProducto = listaPrincipiosProducto;
	}

	/**
	 * Replacing queries or lineasTabla from outside must keep lineasTabla equal to queries.size(),
	 * since procesarImport inserts at that index.
	 */
	public List<String> getQueries() {
		return queries;
	}

	public void setQueries(List<String> queries) {
		this.queries = queries;
	}

	public String getTablaActual() {
		return tablaActual;
	}

	public void setTablaActual(String tablaActual) {
		this.tablaActual = tablaActual;
	}

	public Integer getLineasTabla() {
		return lineasTabla;
	}

	public void setLineasTabla(Integer lineasTabla) {
		this.lineasTabla = lineasTabla;
	}
	
}
