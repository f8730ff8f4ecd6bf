/*
 * Reads an export file from an electronic ID reader, turns each data line into a
 * ControlIdElectronicaModelo, matches it by electronic ID to the farm's animals, checks it, and
 * stores the accepted rows. Accepted rows become weights, milk, treatments, body condition,
 * pregnancy exams or linear classifications. The user picks a reader and then a control;
 * seleccionarControl fixes formatoControl (field position in the line to property) and
 * columnasTabla (table column to property), and leerArchivo, cargarControl and cargarTabla all
 * depend on those two maps. leerArchivo fills listaControl and counts rows that pass validarDatos;
 * aceptar then hands the list to exactly one guardar method. A row's atencion text is both the
 * warning shown in the table and the mark that keeps the row from being saved; saved rows get
 * "Ok".
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.ControlesDatamars;
import com.fennemex.vampp.constantes.ControlesGallagher;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoControlesDatamars;
import com.fennemex.vampp.constantes.TipoControlesGallagher;
import com.fennemex.vampp.constantes.TipoLectorEquivalencias;
import com.fennemex.vampp.constantes.TipoLectorGallagher;
import com.fennemex.vampp.constantes.TipoMedidaLeche;
import com.fennemex.vampp.constantes.TipoMedidaPeso;
import com.fennemex.vampp.constantes.TipoProducto;
import com.fennemex.vampp.entidad.ClasificacionLineal;
import com.fennemex.vampp.entidad.CondicionCorporal;
import com.fennemex.vampp.entidad.Diagnostico;
import com.fennemex.vampp.entidad.DiagnosticoReproductivo;
import com.fennemex.vampp.entidad.EspecieParametros;
import com.fennemex.vampp.entidad.Examen;
import com.fennemex.vampp.entidad.FechaClasificacionLineal;
import com.fennemex.vampp.entidad.FechaLeche;
import com.fennemex.vampp.entidad.Leche;
import com.fennemex.vampp.entidad.Pesos;
import com.fennemex.vampp.entidad.Producto;
import com.fennemex.vampp.entidad.Reproductivo;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.Tratamiento;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.AnimalesIdElectronicaModelo;
import com.fennemex.vampp.modelo.ControlIdElectronicaModelo;
import com.fennemex.vampp.modelo.HembrasSecasModelo;
import com.fennemex.vampp.modelo.ReproductivoModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioClasificacionLineal;
import com.fennemex.vampp.servicio.ServicioCondicionCorporal;
import com.fennemex.vampp.servicio.ServicioDiagnostico;
import com.fennemex.vampp.servicio.ServicioDiagnosticoReproductivo;
import com.fennemex.vampp.servicio.ServicioEspecieParametros;
import com.fennemex.vampp.servicio.ServicioExamen;
import com.fennemex.vampp.servicio.ServicioFechaClasificacionLineal;
import com.fennemex.vampp.servicio.ServicioFechaLeche;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioPerimetroToraxico;
import com.fennemex.vampp.servicio.ServicioPesoCurva;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioProducto;
import com.fennemex.vampp.servicio.ServicioReproductivo;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioTratamiento;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class CargarDatosLectorControlador implements Initializable {

	/**
	 * Services used to look up and persist domain records; each guardar method uses its own group,
	 * and validarDatos also calls the vaca, servicio and perímetro torácico services while a file
	 * is being read.
	 */
	@Inject
	private ServicioAnimal servicioAnimal;
	@Inject
	private ServicioLeche servicioLeche;
	@Inject
	private ServicioEspecieParametros servicioEspecieParametros;
	@Inject
	private ServicioPesos servicioPesos;
	@Inject
	private ServicioPesoCurva servicioPesoCurva;
	@Inject
	private ServicioServicio servicioServicio;
	@Inject
	private ServicioVaca servicioVaca;
	@Inject
	private ServicioCondicionCorporal servicioCondicionCorporal;
	@Inject
	private ServicioExamen servicioExamen;
	@Inject
	private ServicioDiagnostico servicioDiagnostico;
	@Inject
	private ServicioReproductivo servicioReproductivo;
	@Inject
	private ServicioDiagnosticoReproductivo servicioDiagnosticoReproductivo;
	@Inject
	private ServicioTratamiento servicioTratamiento;
	@Inject
	private ServicioFechaLeche servicioFechaLeche;
	@Inject
	private ServicioFechaClasificacionLineal servicioFechaClasificacionLineal;
	@Inject
	private ServicioClasificacionLineal servicioClasificacionLineal;
	@Inject
	private ServicioPerimetroToraxico servicioPerimetroToraxico;
	@Inject
	private ServicioProducto servicioProducto;

	@Inject
	private ModalUtil modalUtil;
	/**
	 * Constant providers: the Tipo* ones supply the combo entries, while the Controles* ones
	 * return, for each reader and control, the map from field position in a line to model
	 * property.
	 */
	@Inject
	private TipoLectorEquivalencias tipoLectorEquivalencias;
	@Inject
	private TipoControlesDatamars tipoControlesDatamars;
	@Inject
	private TipoControlesGallagher tipoControlesGallagher;
	@Inject
	private TipoProducto tipoProducto;
	@Inject
	private TipoMedidaPeso tipoMedidaPeso;
	@Inject
	private TipoMedidaLeche tipoMedidaLeche;
	@Inject
	private TipoLectorGallagher tipoModelo;
	@Inject
	private ControlesDatamars tipoControlDatamars;
	@Inject
	private ControlesGallagher tipoControlGallagher;
	@Inject
	private Util util;

	@FXML
	private TextField txtNombreArchivo = new TextField();
	@FXML
	private TextField txtTotalLeidos = new TextField();
	@FXML
	private TextField txtTotalIdentificados = new TextField();
	@FXML
	private TextField txtDesviacion = new TextField();
	@FXML
	private Label lblTipoProducto = new Label();
	@FXML
	private Label lblProducto = new Label();
	@FXML
	private Label lblModelo = new Label();
	@FXML
	private Label lblMedida = new Label();
	@FXML
	private Label lblDesviacion = new Label();
	@FXML
	private ComboBox<Seleccion> cboControl = new ComboBox<>();
	/**
	 * Each combo keeps its backing list so its ObservableListStringConverter can turn displayed
	 * text back into the matching item.
	 */
	private ObservableList<Seleccion> listaControles;
	@FXML
	private ComboBox<Seleccion> cboLector = new ComboBox<>();
	private ObservableList<Seleccion> listaLectores;
	@FXML
	private ComboBox<Seleccion> cboModelo = new ComboBox<>();
	private ObservableList<Seleccion> listaModelos;
	@FXML
	private ComboBox<Seleccion> cboTipoProducto = new ComboBox<>();
	private ObservableList<Seleccion> listaTipoProducto;
	@FXML
	private ComboBox<Seleccion> cboProducto = new ComboBox<>();
	private ObservableList<Seleccion> listaProductos;
	@FXML
	private ComboBox<Seleccion> cboMedida = new ComboBox<>();
	private ObservableList<Seleccion> listaMedida;
	@FXML
	private Button btnAplicar = new Button();
	@FXML
	private Button btnExaminar = new Button();
	@FXML
	private Button btnCerrar = new Button();
	@FXML
	private Button btnLeer = new Button();
	/**
	 * Columns tc1 to tc26 are reused for every control: cargarEncabezado names and shows the first
	 * n of them, cargarTabla binds them to the properties in columnasTabla, and tcAtencion always
	 * shows the row's atencion.
	 */
	@FXML
	private TableView tablaControl = new TableView();
	@FXML
	private TableColumn tc1 = new TableColumn();
	@FXML
	private TableColumn tc2 = new TableColumn();
	@FXML
	private TableColumn tc3 = new TableColumn();
	@FXML
	private TableColumn tc4 = new TableColumn();
	@FXML
	private TableColumn tc5 = new TableColumn();
	@FXML
	private TableColumn tc6 = new TableColumn();
	@FXML
	private TableColumn tc7 = new TableColumn();
	@FXML
	private TableColumn tc8 = new TableColumn();
	@FXML
	private TableColumn tc9 = new TableColumn();
	@FXML
	private TableColumn tc10 = new TableColumn();
	@FXML
	private TableColumn tc11 = new TableColumn();
	@FXML
	private TableColumn tc12 = new TableColumn();
	@FXML
	private TableColumn tc13 = new TableColumn();
	@FXML
	private TableColumn tc14 = new TableColumn();
	@FXML
	private TableColumn tc15 = new TableColumn();
	@FXML
	private TableColumn tc16 = new TableColumn();
	@FXML
	private TableColumn tc17 = new TableColumn();
	@FXML
	private TableColumn tc18 = new TableColumn();
	@FXML
	private TableColumn tc19 = new TableColumn();
	@FXML
	private TableColumn tc20 = new TableColumn();
	@FXML
	private TableColumn tc21 = new TableColumn();
	@FXML
	private TableColumn tc22 = new TableColumn();
	@FXML
	private TableColumn tc23 = new TableColumn();
	@FXML
	private TableColumn tc24 = new TableColumn();
	@FXML
	private TableColumn tc25 = new TableColumn();
	@FXML
	private TableColumn tc26 = new TableColumn();
	@FXML
	private TableColumn tcAtencion = new TableColumn();

	/**
	 * Filled by seleccionarProducto with the entity for the chosen product id.
	 */
	private Producto producto;
	/**
	 * Selections copied from the combos by their handlers. Their description strings drive every
	 * branch in parsing, validation and saving, so changing an entry's text in the constant lists
	 * changes which path runs.
	 */
	private Seleccion productoSeleccionado;
	private Seleccion lectorSeleccionado;
	private Seleccion controlSeleccionado;
	private Seleccion tipoProductoSeleccionado;
	private Seleccion tipoMedidaSeleccionada;
	private Seleccion tipoModeloSeleccionado;
	/**
	 * Set by examinarArchivo; cancelling the chooser leaves it null, and leerArchivo then returns
	 * without a message.
	 */
	private File file;
	private String nombrearchivo = "";
	/**
	 * Rows parsed from the current file in file order, including rows whose ID matched no animal;
	 * rebuilt by each leerArchivo and shown by cargarTabla.
	 */
	private List<ControlIdElectronicaModelo> listaControl;
	/**
	 * One-based position of a field in a split line mapped to the model property it fills; chosen
	 * in seleccionarControl from the reader and control.
	 */
	private Map<Integer, String> formatoControl;
	/**
	 * For linear classification, maps a property name to a comma list of trait names whose values
	 * are packed two characters each into that field.
	 */
	private Map<String, String> variablesClasificacion;
	/**
	 * Table column index mapped to "String", "Integer", "Double" or "Date", filled by
	 * definirTipoColumna; only the first type stored for an index is kept, and cargarTabla uses
	 * the "Date" entries of columns 1 to 7 to format dates.
	 */
	private Map<Integer, String> formatoControlTipo
			= new HashMap<Integer, String>();
	/**
	 * One-based table column mapped to a model property name; keys must run from 1 without gaps
	 * because cargarEncabezado shows the first n columns by count.
	 */
	private Map<Integer, String> columnasTabla
			= new HashMap<Integer, String>();
	private DateFormat dateFormat = new SimpleDateFormat(
			"dd/MM/yyyy");
	/**
	 * totalGuardados is reset at the start of each guardar method and reported by aceptar;
	 * totalIdentificados counts rows that matched an animal and came out of validarDatos with no
	 * atencion.
	 */
	private Integer totalGuardados = 0;
	private Integer totalIdentificados = 0;
	/**
	 * Limits read once in initialize from the species parameters: pesoMaximo caps weights in
	 * kilograms, and lecheMinimo and lechePlausible bound the daily milk total.
	 */
	private Integer pesoMaximo;
	private Integer lecheMinimo;
	private Integer lechePlausible;
	/**
	 * Farm animals with electronic IDs, loaded once in initialize; animals registered after the
	 * window opens are not matched by cargarControl.
	 */
	private List<AnimalesIdElectronicaModelo> listaAnimales;
	/**
	 * Date of the last milk row that went through validarDatos; validarSecas uses it to ask which
	 * females are dry.
	 */
	private Date fechaLeche;
	private Double pesoMetaGrande;
	private Double pesoMetaPequena;

	/**
	 * Builds the combos with their defaults, hides the product and model controls until a control
	 * or a Gallagher reader needs them, and loads the limits and the animal list that every later
	 * read relies on.
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		mostrarIconos();
		btnAplicar.setDisable(true);
		// Order matters: cargarComboLector sets lectorSeleccionado before cargarComboControl reads
		// its description, and cargarComboMedida runs while controlSeleccionado is still null, so
		// weight units are loaded first.
		cargarComboLector();
		cargarComboControl();
		cargarComboTipoProducto();
		cargarComboMedida();
		cargarComboModelo();
		cboControl.setOnAction((ActionEvent evento)
				-> seleccionarLector(evento));
		cboControl.setOnAction((ActionEvent evento)
				-> seleccionarControl(evento));
		cboTipoProducto.setOnAction((ActionEvent evento)
				-> seleccionarTipoProducto(evento));
		// The product type and product combos stay hidden until "Vacunaciones/productos" is chosen
		// as the control.
		mostrarProducto(false);
		lblModelo.setVisible(false);
		cboModelo.setVisible(false);
		eventoFocusTxtNombreArchivo();
		// Species parameters are looked up by the species of the selected farm and a code; the
		// weight entry supplies the maximum, and the milk entry supplies both the minimum and the
		// plausible upper bound.
		EspecieParametros valorEspeciePeso
				= servicioEspecieParametros.obtenerEspecieCodigo(
						EntradaDatos.FINCA_SELECCIONADA.getIdEspecie(),
						"MAXPESO");
		pesoMaximo = valorEspeciePeso.getMaximo();
		EspecieParametros valorEspecieKilosLeche
				= servicioEspecieParametros.obtenerEspecieCodigo(
						EntradaDatos.FINCA_SELECCIONADA.getIdEspecie(),
						"MAXKGD");
		lecheMinimo = valorEspecieKilosLeche.getMinimo();
		lechePlausible = valorEspecieKilosLeche.getPlausible();
		pesoMetaGrande = Double.valueOf(EntradaDatos.PESO_META_NOVILLAS_RAZA_GRANDE_24_MESES);
		pesoMetaPequena = Double.valueOf(EntradaDatos.PESO_META_NOVILLAS_RAZA_PEQUENA_24_MESES);
		listaAnimales = servicioAnimal.obtenerAnimalesIdElectronica(
				EntradaDatos.FINCA, null, true);
	}

	@PostConstruct
	public void init() {
	}

	/**
	 * Accepts the text when an ASCII letter appears anywhere in it; otherwise it shows an error,
	 * puts focus back on the field and returns false. For example, "a1" passes and "123" fails.
	 */
	public boolean validarExisteLetra(TextField txf) {
		if (!txf.getText().matches(".*[a-zA-Z].*")) {
			modalUtil.mensajeError("El campo debe contener al menos "
					+ "una letra.");
			txf.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * Checks the file name field each time it loses focus while holding text. The check is skipped
	 * when focus moved to a node whose id is "btnCancelar", so leaving the field for that button
	 * shows no error.
	 */
	public void eventoFocusTxtNombreArchivo() {
		txtNombreArchivo.focusedProperty()
				.addListener(new ChangeListener<Boolean>() {
					@Override
					public void changed(
							ObservableValue<? extends Boolean> observable,
							Boolean oldPropertyValue, Boolean focusValor) {
						if (!focusValor && (!txtNombreArchivo.getText()
								.isEmpty() || !txtNombreArchivo.getText()
								.equals(""))) {
							txtNombreArchivo.getText().toUpperCase();
							Node nodoFocus = txtNombreArchivo.getScene()
									.getFocusOwner();
							String nodoId = nodoFocus.getId();
							if (!nodoId.equals("btnCancelar")) {
								validarExisteLetra(txtNombreArchivo);
							}
						}
					}
				});
	}

	@FXML
	public void exitApplication(ActionEvent event) {
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene()
				.getWindow();
		event.consume();
		actualStage.close();
	}

	@FXML
	public void aceptar() {
		try {
			if (tablaControl.getItems().isEmpty()) {
				modalUtil.mensajeAdvertencia("No se ha leido ning\u00fan archivo "
						+ "con informaci\u00f3n.");
				return;
			}
			if (listaControl.isEmpty()) {
				modalUtil.mensajeAdvertencia("No se identific\u00f3 ning\u00fan "
						+ "animal de la finca con informaci\u00f3n para importar.");
				return;
			}
			switch (controlSeleccionado.getDescripcion()) {
				case "Peso corporal":
					guardarPeso();
					break;
				case "Pesa leche (2 orde\u00f1os)":
					guardarLeche();
					break;
				case "Pesa leche (n orde\u00f1os)":
					guardarLeche();
					break;
				case "Vacunaciones/productos":
					guardarVacuna();
					break;
				case "Condici\u00f3n corporal":
					guardarCondicionCorporal();
					break;
				case "Examen de pre\u00f1ez":
					guardarExamenPrenez();
					break;
				case "Clasificaci\u00f3n lineal Holstein":
					guardarClasificacion();
					break;
				case "Clasificaci\u00f3n lineal Jersey":
					guardarClasificacion();
					break;
				default:
					break;
			}
			// Redraws the rows so the "Ok" marks and the remaining atencion messages appear next
			// to each record.
			cargarTabla();
			if (totalGuardados == 0) {
				modalUtil.mensajeAdvertencia("No se guard\u00f3 ningun "
						+ "registro. Revise la columna de atenci\u00f3n para ver "
						+ "la causa. ");
			} else {
				modalUtil.mensajeInformacion("Se guardaron "
						+ totalGuardados.toString() + " registros con \u00e9xito.");
				// After a save the apply button is disabled; it is enabled again only by a new
				// leerArchivo that finds clean rows.
				btnAplicar.setDisable(true);
			}
		} catch (NumberFormatException ex) {
			modalUtil.mensajeError("Ocurri\u00f3 un error al guardar");
			util.guardarError(ex);
		}
	}

	@FXML
	public void examinarArchivo(ActionEvent evento) {
		nombrearchivo = "*.csv";
		FileChooser fc = new FileChooser();
		fc.setInitialFileName(nombrearchivo);
		fc.setTitle("Directorio fuente del archivo de controles");
		fc.getExtensionFilters().addAll(
				new ExtensionFilter("Archivos CSV", "*.csv", "*.CSV"),
				new ExtensionFilter("Archivos de texto", "*.txt", "*.TXT"),
				new ExtensionFilter("Todos los archivos", "*.*"));
		Preferences prefs = Preferences.userNodeForPackage(getClass());
		String lastDirPath = prefs.get("lastDir",
				System.getProperty("user.home"));
		File lastDir = new File(lastDirPath);
		if (lastDir.exists()) {
			fc.setInitialDirectory(lastDir);
		} else {
			fc.setInitialDirectory(new File(System.getProperty("user.home")));
		}
		file = fc.showOpenDialog(new Stage());
		if (file != null) {
			txtNombreArchivo.setText(file.getPath());
			prefs.put("lastDir", file.getParent());
		}
	}

	@FXML
	public void leerArchivo(ActionEvent evento) {
		btnAplicar.setDisable(true);
		totalIdentificados = 0;
		if (file == null) {
			return;
		}
		if (lectorSeleccionado == null) {
			modalUtil.mensajeAdvertencia("Por favor seleccione el tipo de "
					+ "lector.");
			return;
		}
		if (controlSeleccionado == null) {
			modalUtil.mensajeAdvertencia("Por favor seleccione el control a "
					+ "utilizar.");
			return;
		}
		String separadorCampos = ",";
		tablaControl.setItems(null);
		Integer totalLeidos = 0;
		listaControl = new ArrayList<>();
		try (final BufferedReader reader = new BufferedReader(
				new FileReader(new File(file.getAbsolutePath())))) {
			// The first line is treated as a header and never parsed as data; it only picks the
			// separator. It is a comma when present, else a semicolon, else a pipe escaped as a
			// regex because String.split takes a pattern, else a comma again. For example, a
			// header "a;b;c" gives ";".
			String encabezado = reader.readLine();
			if (!encabezado.contains(separadorCampos)) {
				separadorCampos = encabezado.contains(";")
						? ";" : encabezado.contains("|") ? "\\|" : ",";
			}
			String linea;
			while ((linea = reader.readLine()) != null) {
				// Counts every data line, including blank ones that cargarControl ignores, so the
				// read total can exceed the number of rows in the table.
				totalLeidos++;
				// Removes every square bracket in the line before splitting, so "[12],[34]"
				// becomes "12,34".
				String texto = linea.replaceAll("[\\[\\]]", "");
				cargarControl(texto, separadorCampos, ControlIdElectronicaModelo.class);
			}
			reader.close();
			cargarTabla();
			txtTotalLeidos.setText(totalLeidos.toString());
			txtTotalIdentificados.setText(totalIdentificados.toString());
			// For milk controls, dry cows are marked after the identified total is shown, so that
			// total can include rows validarSecas later flags and guardarLeche then skips.
			if (totalIdentificados > 0) {
				btnAplicar.setDisable(false);
				if (controlSeleccionado.getDescripcion().contains("Pesa leche")) {
					validarSecas();
				}
			} else {
				modalUtil.mensajeAdvertencia("No hubo registros conincidentes "
						+ "en el archivo.");
			}
		} catch (IOException ex) {
			System.err.print(ex);
			modalUtil.mensajeError("Ocurri\u00f3 un error al leer el archivo de "
					+ "equivalencias.");
			util.guardarError(ex);
		}
	}

	/**
	 * The action handler is removed while the items are replaced, and the default reader is stored
	 * in lectorSeleccionado before the handler is attached again. That way cargarComboControl has
	 * a reader even if selecting the default does not change the combo's value.
	 */
	public void cargarComboLector() {
		List<Seleccion> lectores = tipoLectorEquivalencias.listarSeleccion();
		listaLectores = FXCollections.observableArrayList(lectores);
		cboLector.setOnAction(null);
		cboLector.setItems(listaLectores);
		cboLector.setCellFactory(
				lista -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboLector.setConverter(
				new ObservableListStringConverter<>(
						listaLectores, Seleccion::getDescripcion));
		lectorSeleccionado = new Seleccion("DATAMARS X4S2", "Datamars (XRS2)");
		cboLector.setOnAction((ActionEvent evento)
				-> seleccionarLector(evento));
		// When this changes the combo's value, JavaFX fires the action handler attached above and
		// seleccionarLector runs.
		cboLector.getSelectionModel().select(lectorSeleccionado);
	}

	/**
	 * Descriptions containing "Datamars" get the Datamars control list and every other reader gets
	 * the Gallagher list. The handler is detached while the list is swapped, so replacing the
	 * items cannot run seleccionarControl halfway through.
	 */
	public void cargarComboControl() {
		List<Seleccion> controles;
		if (lectorSeleccionado.getDescripcion().contains("Datamars")) {
			controles = tipoControlesDatamars.listarSeleccion();
		} else {
			controles = tipoControlesGallagher.listarSeleccion();
		}
		cboControl.setOnAction(null);
		listaControles = FXCollections.observableArrayList(controles);
		cboControl.setItems(listaControles);
		cboControl.setCellFactory(
				lista -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboControl.setConverter(
				new ObservableListStringConverter<>(
						listaControles, Seleccion::getDescripcion));
		cboControl.setOnAction((ActionEvent evento)
				-> seleccionarControl(evento));
	}

	public void cargarComboTipoProducto() {
		List<Seleccion> tipos = tipoProducto.listarSeleccion();
		listaTipoProducto = FXCollections.observableArrayList(tipos);
		cboTipoProducto.setItems(listaTipoProducto);
		cboTipoProducto.setCellFactory(
				lista -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboTipoProducto.setConverter(
				new ObservableListStringConverter<>(
						listaTipoProducto, Seleccion::getDescripcion));
		// The default type is "Vacunación" with id 2, and the product list is loaded for it right
		// away.
		tipoProductoSeleccionado = new Seleccion(2, "Vacunaci\u00f3n");
		cboTipoProducto.getSelectionModel().select(tipoProductoSeleccionado);
		cargarComboProducto();
	}

	/**
	 * The three type descriptions map to the farm's vaccine, dewormer and medicine product
	 * queries; any other description leaves productos null before the list is built.
	 */
	public void cargarComboProducto() {
		List<Seleccion> productos = null;
		if (tipoProductoSeleccionado.getDescripcion().equals("Vacunaci\u00f3n")) {
			productos = servicioProducto.obtenerVacunasFinca(
					EntradaDatos.FINCA);
		} else if (tipoProductoSeleccionado.getDescripcion().equals("Desparasitaci\u00f3n")) {
			productos = servicioProducto.obtenerDesparasitantesFinca(
					EntradaDatos.FINCA);
		} else if (tipoProductoSeleccionado.getDescripcion().equals("Vitaminas/medicamentos")) {
			productos = servicioProducto.obtenerMedicamentosFinca(
					EntradaDatos.FINCA);
		}
		listaProductos = FXCollections.observableArrayList(productos);
		cboProducto.setItems(listaProductos);
		cboProducto.setCellFactory(
				lista -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboProducto.setConverter(
				new ObservableListStringConverter<>(
						listaProductos, Seleccion::getDescripcion));
	}

	/**
	 * Starts with weight units. Once a control is chosen, "Peso corporal" keeps weight units and
	 * every other control gets milk units. The first entry is selected, or the second one for
	 * descriptions containing "leche", which covers both milk controls. validarDatos reads
	 * tipoMedidaSeleccionada to convert weights.
	 */
	public void cargarComboMedida() {
		List<Seleccion> tipos = tipoMedidaPeso.listarSeleccion();
		if (controlSeleccionado != null) {
			tipos = controlSeleccionado.getDescripcion().equals("Peso corporal")
					? tipoMedidaPeso.listarSeleccion()
					: tipoMedidaLeche.listarSeleccion();
		}
		listaMedida = FXCollections.observableArrayList(tipos);
		cboMedida.setItems(listaMedida);
		cboMedida.setCellFactory(
				lista -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboMedida.setConverter(
				new ObservableListStringConverter<>(
						listaMedida, Seleccion::getDescripcion));
		cboMedida.getSelectionModel().select(0);
		if (controlSeleccionado != null
				&& controlSeleccionado.getDescripcion().contains("leche")) {
			cboMedida.getSelectionModel().select(1);
		}
		tipoMedidaSeleccionada = (Seleccion) cboMedida
				.getSelectionModel().getSelectedItem();
		cboMedida.getSelectionModel().select(tipoMedidaSeleccionada);
	}

	/**
	 * Loads the Gallagher model list and selects "HR5" by default; the combo is shown only while
	 * the Gallagher reader is chosen.
	 */
	public void cargarComboModelo() {
		List<Seleccion> tipos = tipoModelo.listarSeleccion();
		listaModelos = FXCollections.observableArrayList(tipos);
		cboModelo.setItems(listaModelos);
		cboModelo.setCellFactory(
				lista -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboModelo.setConverter(
				new ObservableListStringConverter<>(
						listaModelos, Seleccion::getDescripcion));
		tipoModeloSeleccionado = new Seleccion(1, "HR5");
		cboModelo.getSelectionModel().select(tipoModeloSeleccionado);
	}

	@FXML
	public void seleccionarProducto(ActionEvent event) {
		ComboBox<Seleccion> comboProducto
				= (ComboBox) event.getSource();
		productoSeleccionado
				= (Seleccion) comboProducto.getSelectionModel().getSelectedItem();
		producto = servicioProducto.obtenerPorId(
				Util.convertirAInteger(
						productoSeleccionado.getId()));
	}

	@FXML
	public void seleccionarLector(ActionEvent event) {
		ComboBox<Seleccion> comboLector
				= (ComboBox) event.getSource();
		lectorSeleccionado
				= (Seleccion) comboLector.getSelectionModel().getSelectedItem();
		cargarComboControl();
		lblModelo.setVisible(lectorSeleccionado.getDescripcion().equals("Gallagher"));
		cboModelo.setVisible(lectorSeleccionado.getDescripcion().equals("Gallagher"));
		if (lectorSeleccionado.getDescripcion().equals("Gallagher")) {
			tipoModeloSeleccionado = new Seleccion(1, "HR5");
			cboModelo.getSelectionModel().select(tipoModeloSeleccionado);
		}
		// Because cargarComboControl attached the handler again, clearing the value runs
		// seleccionarControl with no selection, which empties the table and sets
		// controlSeleccionado to null until the user picks a control again.
		cboControl.setValue(null);
	}

	@FXML
	public void seleccionarMedida(ActionEvent event) {
		ComboBox<Seleccion> comboMedida
				= (ComboBox) event.getSource();
		tipoMedidaSeleccionada
				= (Seleccion) comboMedida.getSelectionModel().getSelectedItem();
	}

	@FXML
	public void seleccionarTipoProducto(ActionEvent event) {
		ComboBox<Seleccion> comboTipoProducto
				= (ComboBox) event.getSource();
		tipoProductoSeleccionado
				= (Seleccion) comboTipoProducto.getSelectionModel().getSelectedItem();
		cargarComboProducto();
	}

	@FXML
	public void seleccionarControl(ActionEvent event) {
		tablaControl.getItems().clear();
		tablaControl.refresh();
		txtNombreArchivo.setText("");
		txtTotalLeidos.setText("");
		ComboBox<Seleccion> comboControl
				= (ComboBox) event.getSource();
		controlSeleccionado
				= (Seleccion) comboControl.getSelectionModel().getSelectedItem();
		if (controlSeleccionado != null) {
			// Product combos appear only for vaccinations; the deviation and unit inputs appear
			// only for weight and the two milk controls.
			mostrarProducto(
					controlSeleccionado.getDescripcion()
							.equals("Vacunaciones/productos"));
			cargarComboMedida();
			lblDesviacion.setVisible(controlSeleccionado.getDescripcion()
					.equals("Peso corporal")
					|| controlSeleccionado.getDescripcion()
							.contains("Pesa leche"));
			txtDesviacion.setVisible(controlSeleccionado.getDescripcion()
					.equals("Peso corporal")
					|| controlSeleccionado.getDescripcion()
							.contains("Pesa leche"));
			lblMedida.setVisible(controlSeleccionado.getDescripcion()
					.equals("Peso corporal")
					|| controlSeleccionado.getDescripcion()
							.contains("Pesa leche"));
			cboMedida.setVisible(controlSeleccionado.getDescripcion()
					.equals("Peso corporal")
					|| controlSeleccionado.getDescripcion()
							.contains("Pesa leche"));
			// A fresh map keeps columns from the previous control from lingering; the first three
			// columns are always eic, animal and fecha.
			columnasTabla = new HashMap<>();
			columnasTabla.put(1, "eic");
			columnasTabla.put(2, "animal");
			columnasTabla.put(3, "fecha");
			switch (controlSeleccionado.getDescripcion()) {
				case "Peso corporal":
					// The weight format depends on the exact reader description: Ges3 and XRS2 get
					// their own Datamars formats, and every other reader gets the Gallagher one.
					if (lectorSeleccionado.getDescripcion().equals("Datamars (Ges3)")) {
						formatoControl = tipoControlDatamars.controlPesoGes3();
					} else if (lectorSeleccionado.getDescripcion().equals("Datamars (XRS2)")) {
						formatoControl = tipoControlDatamars.controlPeso();
					} else {
						formatoControl = tipoControlGallagher.controlPeso();
					}
					columnasTabla.put(4, "peso");
					cargarEncabezado();
					break;
				case "Pesa leche (2 orde\u00f1os)":
					// Datamars milk files put hora before the AM, PM and daily columns, while
					// Gallagher puts horario last; cargarControl later uses horario to decide
					// whether a Gallagher reading is AM or PM.
					formatoControl = lectorSeleccionado.getDescripcion().contains("Datamars")
							? tipoControlDatamars.controlLeche()
							: tipoControlGallagher.controlLeche();
					if (lectorSeleccionado.getDescripcion().contains("Datamars")) {
						columnasTabla.put(4, "hora");
						columnasTabla.put(5, "lecheAm");
						columnasTabla.put(6, "lechePm");
						columnasTabla.put(7, "lecheDia");
					} else if (lectorSeleccionado.getDescripcion().equals("Gallagher")) {
						columnasTabla.put(4, "lecheAm");
						columnasTabla.put(5, "lechePm");
						columnasTabla.put(6, "lecheDia");
						columnasTabla.put(7, "horario");
					}
					cargarEncabezado();
					break;
				// The n-milking control uses the Datamars format for any reader and shows only the
				// daily total as a fourth column.
				case "Pesa leche (n orde\u00f1os)":
					formatoControl = tipoControlDatamars.controlLecheN();
					columnasTabla.put(4, "lecheDia");
					cargarEncabezado();
					break;
				// Vaccinations add no column beyond the three shared ones.
				case "Vacunaciones/productos":
					formatoControl = tipoControlDatamars.controlVacunacion();
					cargarEncabezado();
					break;
				case "Condici\u00f3n corporal":
					formatoControl
							= lectorSeleccionado.getDescripcion().contains("Datamars")
							? tipoControlDatamars.controlCondicionCorporal()
							: tipoControlGallagher.controlCondicionCorporal();
					columnasTabla.put(4, "condicion");
					cargarEncabezado();
					break;
				case "Examen de pre\u00f1ez":
					formatoControl = tipoControlDatamars.controlExamenPrenez();
					columnasTabla.put(4, "diasServicio");
					columnasTabla.put(5, "diagnostico");
					cargarEncabezado();
					break;
				case "Clasificaci\u00f3n lineal Holstein":
					// Holstein maps 23 trait columns at positions 4 to 26, filling all 26 table
					// columns; both classification controls also load variablesClasificacion so
					// cargarControl can split combined fields.
					formatoControl = tipoControlDatamars.controlClasificacionHolstein();
					variablesClasificacion = tipoControlDatamars.controlClasificacion();
					columnasTabla.put(4, "ST");
					columnasTabla.put(5, "SR");
					columnasTabla.put(6, "BD");
					columnasTabla.put(7, "DF");
					columnasTabla.put(8, "RA");
					columnasTabla.put(9, "RW");
					columnasTabla.put(10, "LS");
					columnasTabla.put(11, "FA");
					columnasTabla.put(12, "FU");
					columnasTabla.put(13, "UH");
					columnasTabla.put(14, "UW");
					columnasTabla.put(15, "UC");
					columnasTabla.put(16, "UD");
					columnasTabla.put(17, "TP");
					columnasTabla.put(18, "TL");
					columnasTabla.put(19, "RL");
					columnasTabla.put(20, "UT");
					columnasTabla.put(21, "FR");
					columnasTabla.put(22, "DC");
					columnasTabla.put(23, "BC");
					columnasTabla.put(24, "FL");
					columnasTabla.put(25, "UB");
					columnasTabla.put(26, "FS");
					cargarEncabezado();
					break;
				case "Clasificaci\u00f3n lineal Jersey":
					// Jersey maps 16 trait columns at positions 4 to 19, so columns 20 to 26 stay
					// hidden.
					formatoControl = tipoControlDatamars.controlClasificacionJersey();
					variablesClasificacion = tipoControlDatamars.controlClasificacion();
					columnasTabla.put(4, "ST");
					columnasTabla.put(5, "SR");
					columnasTabla.put(6, "BD");
					columnasTabla.put(7, "DF");
					columnasTabla.put(8, "RA");
					columnasTabla.put(9, "RW");
					columnasTabla.put(10, "LS");
					columnasTabla.put(11, "FA");
					columnasTabla.put(12, "FU");
					columnasTabla.put(13, "UH");
					columnasTabla.put(14, "UW");
					columnasTabla.put(15, "UC");
					columnasTabla.put(16, "UD");
					columnasTabla.put(17, "TP");
					columnasTabla.put(18, "TL");
					columnasTabla.put(19, "FS");
					cargarEncabezado();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Binds each column to the property named in columnasTabla through PropertyValueFactory, then
	 * shows a copy of listaControl that holds the same row objects. Columns 1 to 4 are always
	 * bound and columns 5 to 26 only when mapped; unmapped ones stay hidden by cargarEncabezado.
	 */
	public void cargarTabla() {
		tablaControl.setItems(null);
		final ObservableList<ControlIdElectronicaModelo> listControl
				= FXCollections.observableArrayList(listaControl);
		tc1.setCellValueFactory(
				new PropertyValueFactory<>(
						columnasTabla.get(1)));
		tc2.setCellValueFactory(
				new PropertyValueFactory<>(
						columnasTabla.get(2)));
		tc3.setCellValueFactory(
				new PropertyValueFactory<>(
						columnasTabla.get(3)));
		tc4.setCellValueFactory(
				new PropertyValueFactory<>(
						columnasTabla.get(4)));
		if (columnasTabla.get(5) != null) {
			tc5.setCellValueFactory(
					new PropertyValueFactory<>(
							columnasTabla.get(5)));
		}
		if (columnasTabla.get(6) != null) {
			tc6.setCellValueFactory(
					new PropertyValueFactory<>(
							columnasTabla.get(6)));
		}
		if (columnasTabla.get(7) != null) {
			tc7.setCellValueFactory(
					new PropertyValueFactory<>(
							columnasTabla.get(7)));
		}
		if (columnasTabla.get(8) != null) {
			tc8.setCellValueFactory(
					new PropertyValueFactory<>(
							columnasTabla.get(8)));
		}
		if (columnasTabla.get(9) != null) {
			tc9.setCellValueFactory(
					new PropertyValueFactory<>(
							columnasTabla.get(9)));
		}
		if (columnasTabla.get(10) != null) {
			tc10.setCellValueFactory(
					new PropertyValueFactory<>(
							columnasTabla.get(10)));
		}
		if (columnasTabla.get(11) != null) {
			tc11.setCellValueFactory(
					new PropertyValueFactory<>(
							columnasTabla.get(11)));
		}
		if (columnasTabla.get(12) != null) {
			tc12.setCellValueFactory(
					new PropertyValueFactory<>(
							columnasTabla.get(12)));
		}
		if (columnasTabla.get(13) != null) {
			tc13.setCellValueFactory(
					new PropertyValueFactory<>(
							columnasTabla.get(13)));
		}
		if (columnasTabla.get(14) != null) {
			tc14.setCellValueFactory(
					new PropertyValueFactory<>(
							columnasTabla.get(14)));
		}
		if (columnasTabla.get(15) != null) {
			tc15.setCellValueFactory(
					new PropertyValueFactory<>(
							columnasTabla.get(15)));
		}
		if (columnasTabla.get(16) != null) {
			tc16.setCellValueFactory(
					new PropertyValueFactory<>(
							columnasTabla.get(16)));
		}
		if (columnasTabla.get(17) != null) {
			tc17.setCellValueFactory(
					new PropertyValueFactory<>(
							columnasTabla.get(17)));
		}
		if (columnasTabla.get(18) != null) {
			tc18.setCellValueFactory(
					new PropertyValueFactory<>(
							columnasTabla.get(18)));
		}
		if (columnasTabla.get(19) != null) {
			tc19.setCellValueFactory(
					new PropertyValueFactory<>(
							columnasTabla.get(19)));
		}
		if (columnasTabla.get(20) != null) {
			tc20.setCellValueFactory(
					new PropertyValueFactory<>(
							columnasTabla.get(20)));
		}
		if (columnasTabla.get(21) != null) {
			tc21.setCellValueFactory(
					new PropertyValueFactory<>(
							columnasTabla.get(21)));
		}
		if (columnasTabla.get(22) != null) {
			tc22.setCellValueFactory(
					new PropertyValueFactory<>(
							columnasTabla.get(22)));
		}
		if (columnasTabla.get(23) != null) {
			tc23.setCellValueFactory(
					new PropertyValueFactory<>(
							columnasTabla.get(23)));
		}
		if (columnasTabla.get(24) != null) {
			tc24.setCellValueFactory(
					new PropertyValueFactory<>(
							columnasTabla.get(24)));
		}
		if (columnasTabla.get(25) != null) {
			tc25.setCellValueFactory(
					new PropertyValueFactory<>(
							columnasTabla.get(25)));
		}
		if (columnasTabla.get(26) != null) {
			tc26.setCellValueFactory(
					new PropertyValueFactory<>(
							columnasTabla.get(26)));
		}
		// Only columns 1 to 7 are checked for "Date". For weight, column 3 (fecha) is recorded as
		// "Date" by definirTipoColumna and is shown as dd/MM/yyyy.
		if (formatoControlTipo.get(1) != null && formatoControlTipo.get(1).equals("Date")) {
			tc1.setCellFactory(
					(Util.AbstractConvertCellFactory<Object, Date>) value
					-> new SimpleDateFormat("dd/MM/yyyy").format(value));
		}
		if (formatoControlTipo.get(2) != null && formatoControlTipo.get(2).equals("Date")) {
			tc2.setCellFactory(
					(Util.AbstractConvertCellFactory<Object, Date>) value
					-> new SimpleDateFormat("dd/MM/yyyy").format(value));
		}
		if (formatoControlTipo.get(3) != null && formatoControlTipo.get(3).equals("Date")) {
			tc3.setCellFactory(
					(Util.AbstractConvertCellFactory<Object, Date>) value
					-> new SimpleDateFormat("dd/MM/yyyy").format(value));
		}
		if (formatoControlTipo.get(4) != null && formatoControlTipo.get(4).equals("Date")) {
			tc4.setCellFactory(
					(Util.AbstractConvertCellFactory<Object, Date>) value
					-> new SimpleDateFormat("dd/MM/yyyy").format(value));
		}
		if (formatoControlTipo.get(5) != null && formatoControlTipo.get(5).equals("Date")) {
			tc5.setCellFactory(
					(Util.AbstractConvertCellFactory<Object, Date>) value
					-> new SimpleDateFormat("dd/MM/yyyy").format(value));
		}
		if (formatoControlTipo.get(6) != null && formatoControlTipo.get(6).equals("Date")) {
			tc6.setCellFactory(
					(Util.AbstractConvertCellFactory<Object, Date>) value
					-> new SimpleDateFormat("dd/MM/yyyy").format(value));
		}
		if (formatoControlTipo.get(7) != null && formatoControlTipo.get(7).equals("Date")) {
			tc7.setCellFactory(
					(Util.AbstractConvertCellFactory<Object, Date>) value
					-> new SimpleDateFormat("dd/MM/yyyy").format(value));
		}
		// The attention column is bound on every call, so the messages from validarDatos, the save
		// methods and validarSecas always show.
		tcAtencion.setCellValueFactory(
				new PropertyValueFactory<ControlIdElectronicaModelo, String>("atencion"));
		tablaControl.setItems(listControl);
		tablaControl.refresh();
	}

	/**
	 * Shows or hides the product type and product labels and combos together.
	 */
	private void mostrarProducto(Boolean mostrar) {
		lblTipoProducto.setVisible(mostrar);
		lblProducto.setVisible(mostrar);
		cboTipoProducto.setVisible(mostrar);
		cboProducto.setVisible(mostrar);
	}

	/**
	 * Header text is the property name with its first letter in upper case, so "lecheAm" becomes
	 * "LecheAm" and "eic" becomes "Eic". The first totalColumnas of the 26 data columns are then
	 * shown and the rest hidden; for weight, four entries show tc1 to tc4. This assumes the
	 * table's first 26 columns are tc1 to tc26 in order.
	 */
	private void cargarEncabezado() {
		Integer totalColumnas = 0;
		for (Entry<Integer, String> entry : columnasTabla.entrySet()) {
			TableColumn columna = (TableColumn) tablaControl.getColumns().get(entry.getKey() - 1);
			String encabezado = entry.getValue();
			encabezado = encabezado.substring(0, 1).toUpperCase() + encabezado.substring(1);
			columna.setText(encabezado);
			totalColumnas++;
		}
		for (int i = 0; i < 26; i++) {
			TableColumn columna = (TableColumn) tablaControl.getColumns().get(i);
			columna.setVisible(i < totalColumnas);
		}
		tablaControl.refresh();
	}

	/**
	 * Turns one line into a row. Blank lines are skipped, and Gallagher lines lose every double
	 * quote before splitting.
	 */
	private void cargarControl(String linea, String separador, Class clase) {
		if (linea.isEmpty()) {
			return;
		}
		if (lectorSeleccionado.getDescripcion().equals("Gallagher")) {
			linea = linea.replaceAll("\"", "");
		}
		// For pregnancy exams the second field holds two values joined by "-"; the first
		// occurrence of that field's text is rewritten with the separator, so "x,123-45,+" becomes
		// "x,123,45,+" and later positions shift by one.
		if (controlSeleccionado.getDescripcion().equals("Examen de pre\u00f1ez")) {
			String[] arreglo = linea.split(separador, -1);
			String vacaDias = arreglo[1];
			String nuevaLinea = linea.substring(0, linea.indexOf(vacaDias))
					+ vacaDias.replace("-", separador)
					+ linea.substring(
							linea.indexOf(vacaDias) + vacaDias.length(),
							linea.length());
			linea = nuevaLinea;
		} else if (controlSeleccionado.getDescripcion().contains("Clasificaci\u00f3n lineal")) {
			// For linear classification every "-" in the line becomes a separator before
			// splitting.
			linea = linea.replaceAll("-", separador);
		}
		// A limit of -1 keeps trailing empty fields, so positions after them still exist as empty
		// strings and are not treated as missing.
		String[] arregloCampos = linea.split(separador, -1);
		ControlIdElectronicaModelo registro = new ControlIdElectronicaModelo();
		for (Entry<Integer, String> entry : formatoControl.entrySet()) {
			Integer posicion = entry.getKey();
			// Positions in formatoControl are 1-based. A line with fewer fields than the highest
			// mapped position is skipped whole.
			if (posicion > arregloCampos.length) {
				return;
			}
			String valor = arregloCampos[posicion - 1];
			// Gallagher IDs have their spaces removed so they can equal the stored eic; for
			// example, "12 34" becomes "1234".
			if (entry.getValue().equals("eic") && lectorSeleccionado.getDescripcion().equals("Gallagher")) {
				valor = valor.replaceAll(" ", "");
			}
			if (controlSeleccionado.getDescripcion().contains("Clasificaci\u00f3n lineal")) {
				// A combined property is cut into two-character chunks, one per listed trait. If
				// its list were "ST,SR" and the value "3527", ST would get "35" and SR "27". A
				// value too short for all chunks drops the whole line.
				if (variablesClasificacion.get(entry.getValue()) != null) {
					String[] variables = variablesClasificacion.get(entry.getValue()).split(",", -1);
					// One more than the number of commas equals the number of names in variables,
					// so the loop visits each listed trait once.
					long count = variablesClasificacion.get(entry.getValue()).chars().filter(ch -> ch == ',').count() + 1;
					// Cada variable combinada ocupa dos caracteres del valor
					for (int i = 0; i < count; i++) {
						if (valor.length() < (i * 2) + 2) {
							return;
						}
						String valorx = valor.substring(i * 2, (i * 2) + 2);
						// The chunk's column is the columnasTabla index whose name equals the
						// trait; the last match wins, and with no match posicion keeps its
						// previous value.
						for (int j = 1; j < columnasTabla.size(); j++) {
							if (columnasTabla.get(j).equals(variables[i])) {
								posicion = j;
							}
						}
						// Passing true makes cargarDatos use posicion directly as the column index
						// instead of looking the property up.
						cargarDatos(registro, variables[i], posicion, valorx, ControlIdElectronicaModelo.class, true);
					}
				} else {
					cargarDatos(registro, entry.getValue(), posicion, valor, ControlIdElectronicaModelo.class, false);
				}
			} else {
				cargarDatos(registro, entry.getValue(), posicion, valor, ControlIdElectronicaModelo.class, false);
			}
		}
		if (registro != null) {
			// Gallagher sends milk as a whole part and a tenths part: whole 12 and tenths 5 give
			// 12 + 0.5 = 12.5, stored as AM when horario is "AM" and as PM otherwise, with a
			// missing tenths part counted as 0. The daily total is then worked out for every milk
			// row.
			if (controlSeleccionado.getDescripcion().contains("Pesa leche")) {
				if (lectorSeleccionado.getDescripcion().equals("Gallagher")) {
					registro.setPesaDecimal(
							(registro.getPesaDecimal() == null ? 0.0
							: registro.getPesaDecimal() / 10.0));
					System.out.println(registro.getPesaEntero() + "." + registro.getPesaDecimal());
					if (registro.getHorario() != null && registro.getPesaEntero() != null) {
						if (registro.getHorario().equals("AM")) {
							registro.setLecheAm(registro.getPesaEntero() + registro.getPesaDecimal());
						} else {
							registro.setLechePm(registro.getPesaEntero() + registro.getPesaDecimal());
						}
					}

				}
				registro.setLecheDia(calcularLecheDia(registro));
			}
			// Rows without an eic are dropped and never appear in the table. The ID must equal an
			// animal's eic exactly, and the first match is used. Unmatched rows are kept with an
			// atencion so the user sees them, and they are never saved.
			if (registro.getEic() != null) {
				Optional<AnimalesIdElectronicaModelo> animal = listaAnimales.stream()
						.filter(animalItem -> animalItem.getEic().equals(
								registro.getEic()))
						.findFirst();
				if (animal.isPresent()) {
					registro.setIdAnimal(animal.get().getIdAnimal());
					validarDatos(animal.get(), registro);
					listaControl.add(registro);
				} else {
					registro.setAtencion(
							"No existe un animal en la finca con "
							+ "esa identificaci\u00f3n electr\u00f3nica.");
					listaControl.add(registro);
				}
			}
		}
	}

	/**
	 * Missing dates and dates before birth end the checks at once. Every later check keeps going
	 * and each setAtencion replaces the earlier text, so the last failing check's message is the
	 * one shown. A row counts toward totalIdentificados only if no check set a message.
	 */
	private void validarDatos(AnimalesIdElectronicaModelo animal, ControlIdElectronicaModelo registro) {
		if (registro.getFecha() == null) {
			registro.setAtencion("No se registr\u00f3 la fecha.");
			return;
		}
		if (registro.getFecha().before(animal.getNacimiento())) {
			registro.setAtencion("Fecha antes del nacimiento.");
			return;
		}
		if (animal.getFechaSalida() != null
				&& registro.getFecha().after(animal.getFechaSalida())) {
			registro.setAtencion("Animal ya hab\u00eda sido descartado "
					+ "en esta fecha.");
		}
		if (animal.getFechaCompra() != null
				&& registro.getFecha().before(animal.getFechaCompra())) {
			registro.setAtencion("No se permite ingresar eventos antes "
					+ "de la fecha de compra.");
		}
		// A weight row needs a weight, at most pesoMaximo after conversion, and for females no
		// more than 100 percent above the growth norm.
		if (controlSeleccionado.getDescripcion().equals("Peso corporal")) {
			if (registro.getPeso() != null) {
				Double peso = registro.getPeso();
				// The raw value is converted to kilograms for these checks, and the converted
				// value replaces the raw one so guardarPeso stores kilograms.
				if (tipoMedidaSeleccionada.getDescripcion().equals("Cent\u00edmetros")) {
					peso = servicioPerimetroToraxico.obtenerPesoKilos(animal.getRazaPDC(), peso.intValue());
				} else if (tipoMedidaSeleccionada.getDescripcion().equals("Libras")) {
					// For example, 1000 pounds divided by 2.2046 gives about 453.6 kilograms.
					peso = (peso / 2.2046);
				}
				registro.setPeso(peso);
				if (peso > pesoMaximo) {
					registro.setAtencion("No se permite registrar un peso mayor a "
							+ pesoMaximo.toString());
				}
				// Only females are compared with the growth norm, and only when above it. With a
				// norm of 300 and a weight of 620, (620 − 300) / 300 · 100 = 106.7, floored to
				// 106, which is at least 100 and flagged; 590 gives 96 and passes.
				if (animal.getIdTipoAnimal().equals(EntradaDatos.ANIMAL_HEMBRA)) {
					Long pesoMeta = obtenerNorma(animal, registro);
					if (peso > pesoMeta) {
						int porcentaje = (int) Math.abs(
								Math.floor(calcularDesviacionNorma(
										obtenerNorma(animal, registro).doubleValue(), peso)));
						if (porcentaje >= 100) {
							registro.setAtencion(
									"El peso registrado se desv\u00eda m\u00e1s "
									+ "de 100% de la norma.");
						}
					}
				}
			} else {
				registro.setAtencion("No se registr\u00f3 el peso "
						+ "o peso inv\u00e1lido.");
			}
		}
		if (controlSeleccionado.getDescripcion().contains("Pesa leche")) {
			// Kept for validarSecas, which runs after the whole file has been read.
			fechaLeche = registro.getFecha();
			if (!animal.getIdTipoAnimal().equals(
					EntradaDatos.ANIMAL_HEMBRA)) {
				registro.setAtencion(
						"No es una hembra, no se puede registrar leche.");
			}
			if (registro.getLecheDia() == null) {
				registro.setAtencion(
						"No se registr\u00f3 leche o dato inv\u00e1lido.");
			} else if (registro.getLecheDia() < lecheMinimo
					|| registro.getLecheDia() > lechePlausible) {
				registro.setAtencion("Producci\u00f3n fuera del rango permitido. "
						+ "M\u00e1s de " + lechePlausible + " es poco probable.");
			}
		}
		if (controlSeleccionado.getDescripcion().equals("Condici\u00f3n corporal")) {
			if (registro.getCondicion() != null) {
				// Zero counts as not recorded; other values must fall between 1 and 5 inclusive.
				if (registro.getCondicion() == 0) {
					registro.setAtencion(
							"No se registr\u00f3 la condici\u00f3n corporal.");
				} else if (registro.getCondicion() < 1 || registro.getCondicion() > 5) {
					registro.setAtencion("Condici\u00f3n corporal fuera "
							+ "del rango permitido (1.0 - 5.0)");
				}
			} else {
				registro.setAtencion("No se registr\u00f3 la condici\u00f3n corporal.");
			}
		}
		if (controlSeleccionado.getDescripcion().equals("Examen de pre\u00f1ez")) {
			if (!animal.getIdTipoAnimal().equals(EntradaDatos.ANIMAL_HEMBRA)) {
				registro.setAtencion(
						"No es una hembra, no se puede "
						+ "registrar pre\u00f1ez.");
			}
			// Only "+", "-" and "*" are accepted, and these are the codes obtenerIdDiagnostico
			// later maps to a diagnosis.
			if (registro.getDiagnostico() == null) {
				registro.setAtencion(
						"No se registr\u00f3 el diagn\u00f3stico de pre\u00f1ez.");
			} else if (!registro.getDiagnostico().equals("+")
					&& !registro.getDiagnostico().equals("-")
					&& !registro.getDiagnostico().equals("*")) {
				registro.setAtencion("C\u00f3digo de diagn\u00f3stico inv\u00e1lido.");
			}
			// Asks servicioServicio.obtenerAnterior for the animal, its number of births plus one
			// and the exam date. A missing result, or one whose getEsServicio is false, flags the
			// row.
			Vaca vaca = servicioVaca.obtenerPorIdAnimal(registro.getIdAnimal());
			Servicio servicio = servicioServicio.obtenerAnterior(
					registro.getIdAnimal(), vaca.getNumeroPartos() + 1,
					registro.getFecha());
			if (servicio == null || (servicio != null && !servicio.getEsServicio())) {
				registro.setAtencion("No se registr\u00f3 un servicio previo, "
						+ "no es posible un diagn\u00f3stico de pre\u00f1ez.");
			}
		}
		if (controlSeleccionado.getDescripcion().contains("Clasificaci\u00f3n lineal")) {
			if (!animal.getIdTipoAnimal().equals(EntradaDatos.ANIMAL_HEMBRA)) {
				registro.setAtencion(
						"El animal no es una hembra.");
			}
			if (controlSeleccionado.getDescripcion().contains("Holstein")) {
				// A razaGrande of 1 counts as Holstein and any other value as Jersey, the same
				// split that obtenerNorma uses for "H" and "J".
				if (animal.getRazaGrande() != 1) {
					registro.setAtencion(
							"La raza del animal no es Holstein.");
				}
			} else {
				if (animal.getRazaGrande() == 1) {
					registro.setAtencion(
							"La raza del animal no es Jersey.");
				}
			}
			if (registro.getST() == null || registro.getSR() == null) {
				registro.setAtencion("No se registraron datos "
						+ "suficientes de clasificaci\u00f3n.");
			}
			// Animals with zero births are flagged, so the classification of a heifer is never
			// saved.
			if (animal.getNumeroPartos() == 0) {
				registro.setAtencion("Es una novilla.");
			}
		}
		if (registro.getAtencion() == null) {
			totalIdentificados++;
		}
	}

	/**
	 * Takes the big or small breed goal weight at 24 months, the breed code "H" or "J", and the
	 * age in days from birth to the row's date; servicioPesoCurva turns these into the expected
	 * weight for that age, returned as a Long.
	 */
	public Long obtenerNorma(AnimalesIdElectronicaModelo animal, ControlIdElectronicaModelo registro) {
		Double pesoMeta = 460d;
		if (animal.getRazaGrande() == 1) {
			pesoMeta = Util.convertirADouble(
					EntradaDatos.PESO_META_NOVILLAS_RAZA_GRANDE_24_MESES);
		} else {
			pesoMeta = Util.convertirADouble(
					EntradaDatos.PESO_META_NOVILLAS_RAZA_PEQUENA_24_MESES);
		}
		String raza = animal.getRazaGrande() == 1 ? "H" : "J";
		return servicioPesoCurva.obtenerPesoMeta(
				pesoMeta,
				raza,
				Util.obtenerDiferenciaDeDiasEntreFechas(
						animal.getNacimiento(),
						registro.getFecha()));
	}

	/**
	 * Gives the percentage by which the weight exceeds the norm: norm 200 and weight 250 give (250
	 * − 200) / 200 · 100 = 25.0. A null norm is taken as 0, and dividing a double by 0 gives
	 * Infinity, or NaN when the weight is also 0, rather than throwing.
	 */
	public Double calcularDesviacionNorma(Double norma, Double pesoActual) {
		if (norma == null) {
			norma = 0d;
		}
		return ((pesoActual - norma) / norma) * 100;
	}

	/**
	 * Missing readings count as 0, so AM 12.5 with no PM gives a total of 12.5.
	 */
	public Double calcularLecheDia(ControlIdElectronicaModelo registro) {
		Double lecheAm
				= registro.getLecheAm() == null ? 0.0 : registro.getLecheAm();
		Double lechePm
				= registro.getLechePm() == null ? 0.0 : registro.getLechePm();
		Double lecheDia = lecheAm + lechePm;
		return lecheDia;
	}

	/**
	 * Only the first type recorded for a column is kept; later calls for the same column are
	 * ignored.
	 */
	private void definirTipoColumna(Integer posicion, String tipoDato) {
		if (formatoControlTipo.get(posicion) == null) {
			formatoControlTipo.put(posicion, tipoDato);
		}
	}

	/**
	 * Walks the public fields of clase by reflection, skipping serialVersionUID and ID, and fills
	 * the one whose name equals campo ignoring case. The column index is posicion for combined
	 * traits; otherwise it is the columnasTabla index whose name equals the property
	 * formatoControl gives for posicion, with the last match winning.
	 */
	private void cargarDatos(ControlIdElectronicaModelo registro, String campo, Integer posicion, String valor, Class clase, Boolean campoCombinado) {
		for (Field f : clase.getFields()) {
			if (!f.getName().equalsIgnoreCase("serialVersionUID")
					&& !f.getName().equalsIgnoreCase("ID")) {
				if (f.getName().equalsIgnoreCase(campo)) {
					Integer posColumna = null;
					if (campoCombinado) {
						posColumna = posicion;
					} else {
						for (int i = 1; i <= columnasTabla.size(); i++) {
							if (columnasTabla.get(i).equals(formatoControl.get(posicion))) {
								posColumna = i;
							}
						}
					}
					try {
						// The conversion is chosen by a substring of the field's declared type
						// name, checked as String, Integer, Double and then Date; numbers go
						// through the Util converters.
						if (f.getGenericType().getTypeName().contains("String")) {
							f.set(registro, valor);
							definirTipoColumna(posColumna, "String");
						} else if (f.getGenericType().getTypeName().contains("Integer")) {
							f.set(registro,
									Util.convertirAInteger(valor));
							definirTipoColumna(posColumna, "Integer");
						} else if (f.getGenericType().getTypeName().contains("Double")) {
							f.set(registro,
									Util.convertirADouble(valor));
							definirTipoColumna(posColumna, "Double");
						} else if (f.getGenericType().getTypeName().contains("Date")) {
							// Dashes become slashes first. A value with no slash gets one after
							// its second and fourth characters, so ddMMyyyy digits become
							// dd/MM/yyyy. A value starting with yyyy/MM/dd keeps its first ten
							// characters, dropping any time part, and is reordered to dd/MM/yyyy.
							// The date is set only when validarFecha returns key 1; otherwise the
							// field stays null and validarDatos reports a missing date.
							valor = valor.replace("-", "/");
							if (!valor.contains("/")) {
								valor = valor.substring(0, 2) + "/"
										+ valor.substring(2, 4) + "/"
										+ valor.substring(4);
							} else if (valor.matches("^([0-9]{4})/([0-9]{2})/([0-9]{2}).*")) {
								valor = valor.substring(0, 10);
								String[] valorNuevo = valor.split("/", -1);
								valor = valorNuevo[2] + "/"
										+ valorNuevo[1] + "/"
										+ valorNuevo[0];
							}
							Map<Integer, Date> mapFecha = util.validarFecha(valor);
							if (mapFecha.containsKey(1)) {
								f.set(registro,
										Util.convertirADate(
												mapFecha.get(1)));
							}
							definirTipoColumna(posColumna, "Date");
						}
					} catch (Exception ex) {
						// A failed conversion is printed and the field stays unset, so the row
						// goes on with a null value there.
						System.err.print(ex);
					}
				}
			}
		}
	}

	/**
	 * Upsert by animal and date: an existing weight gets the new kilos, otherwise a new record is
	 * inserted. The kilos come from validarDatos, which already converted centimetres or pounds.
	 * Saved rows are marked "Ok", which also keeps them out of any later save of the same list.
	 */
	private void guardarPeso() {
		try {
			totalGuardados = 0;
			for (int i = 0; i < listaControl.size(); i++) {
				ControlIdElectronicaModelo datos = listaControl.get(i);
				if (datos.getAtencion() == null) {
					Pesos peso = servicioPesos
							.obtenerPorIdAnimalFecha(datos.getIdAnimal(),
									datos.getFecha());
					if (peso == null) {
						peso = new Pesos();
						peso.setIdAnimal(datos.getIdAnimal());
						peso.setFecha(datos.getFecha());
						peso.setKilos(datos.getPeso());
						servicioPesos.guardar(peso);
					} else {
						peso.setKilos(datos.getPeso());
						servicioPesos.actualizar(peso);
					}
					totalGuardados++;
					listaControl.get(i).setAtencion("Ok");
				}
			}
		} catch (NumberFormatException ex) {
			modalUtil.mensajeError("Ocurri\u00f3 un error al guardar el peso.");
			util.guardarError(ex);
		}
	}

	/**
	 * Upsert of body condition by animal and date, the same way guardarPeso handles weight; only
	 * rows with no atencion are saved and each one becomes "Ok".
	 */
	private void guardarCondicionCorporal() {
		try {
			totalGuardados = 0;
			for (int i = 0; i < listaControl.size(); i++) {
				ControlIdElectronicaModelo datos = listaControl.get(i);
				if (datos.getAtencion() == null) {
					CondicionCorporal condicionCorporal
							= servicioCondicionCorporal.obtenerPorAnimalFecha(
									datos.getIdAnimal(),
									datos.getFecha());
					if (condicionCorporal == null) {
						condicionCorporal = new CondicionCorporal();
						condicionCorporal.setIdAnimal(datos.getIdAnimal());
						condicionCorporal.setFecha(datos.getFecha());
						condicionCorporal.setCondicion(datos.getCondicion());
						servicioCondicionCorporal.guardar(condicionCorporal);
					} else {
						condicionCorporal.setCondicion(datos.getCondicion());
						servicioCondicionCorporal.actualizar(condicionCorporal);
					}
					totalGuardados++;
					listaControl.get(i).setAtencion("Ok");
				}
			}
		} catch (NumberFormatException ex) {
			modalUtil.mensajeError("Ocurri\u00f3 un error al guardar la "
					+ "condici\u00f3n corporal.");
			util.guardarError(ex);
		}
	}

	/**
	 * Needs a product picked, since its id and the type id are read before the loop. A treatment
	 * that already exists for the same animal, date, type and product is left as it is but still
	 * counted and marked "Ok".
	 */
	private void guardarVacuna() {
		try {
			totalGuardados = 0;
			Integer idTipoProducto = Util.convertirAInteger(tipoProductoSeleccionado.getId());
			Integer idProducto = Util.convertirAInteger(productoSeleccionado.getId());
			for (int i = 0; i < listaControl.size(); i++) {
				ControlIdElectronicaModelo datos = listaControl.get(i);
				if (datos.getAtencion() == null) {
					Tratamiento tratamiento
							= servicioTratamiento.obtenerPorIdAnimalFechaTipoProducto(
									datos.getIdAnimal(), datos.getFecha(),
									idTipoProducto,
									idProducto);
					if (tratamiento == null) {
						tratamiento = new Tratamiento();
						tratamiento.setIdAnimal(datos.getIdAnimal());
						tratamiento.setIdTratamientoTipo(Util.convertirAInteger(
								tipoProductoSeleccionado.getId()));
						tratamiento.setIdProducto(Util.convertirAInteger(
								productoSeleccionado.getId()));
						tratamiento.setFecha(datos.getFecha());
						servicioTratamiento.guardar(tratamiento);
					}
					totalGuardados++;
					listaControl.get(i).setAtencion("Ok");
				}
			}
		} catch (NumberFormatException ex) {
			modalUtil.mensajeError("Ocurri\u00f3 un error al guardar la vacuna.");
			util.guardarError(ex);
		}
	}

	/**
	 * Any reproductive record on the same date is replaced: the existing record and its diagnosis
	 * are deleted, then a new record is saved first so its id exists for the new diagnosis link.
	 * Errors are only logged, with no message to the user, and rows after a failing one are not
	 * saved.
	 */
	private void guardarExamenPrenez() {
		try {
			totalGuardados = 0;
			for (int i = 0; i < listaControl.size(); i++) {
				DiagnosticoReproductivo diagnosticoReproductivoNuevo;
				ControlIdElectronicaModelo datos = listaControl.get(i);
				if (datos.getAtencion() == null) {
					ReproductivoModelo reproductivoModelo
							= servicioReproductivo.obtenerPorIdAnimalFecha(
									datos.getIdAnimal(),
									datos.getFecha());
					if (reproductivoModelo != null) {
						Reproductivo reproductivo
								= servicioReproductivo.obtenerPorId(
										reproductivoModelo.getId());
						DiagnosticoReproductivo diagRepro
								= servicioDiagnosticoReproductivo
										.obtenerPorIdReproductivo(
												reproductivo.getId());
						servicioReproductivo.eliminar(reproductivo);
						servicioDiagnosticoReproductivo.eliminar(diagRepro);
					}
					Reproductivo reproductivo = new Reproductivo();
					reproductivo.setFecha(datos.getFecha());
					reproductivo.setIdAnimal(datos.getIdAnimal());
					reproductivo.setComentario(
							"Registrado mediante "
							+ "lector de Id electr\u00f3nica.");
					servicioReproductivo.guardar(reproductivo);
					diagnosticoReproductivoNuevo
							= new DiagnosticoReproductivo();
					diagnosticoReproductivoNuevo.setIdReproductivo(
							reproductivo.getId());
					diagnosticoReproductivoNuevo.setIdDiagnostico(
							obtenerIdDiagnostico(
									datos.getDiagnostico()));
					servicioDiagnosticoReproductivo.guardar(
							diagnosticoReproductivoNuevo);
					totalGuardados++;
					listaControl.get(i).setAtencion("Ok");
				}
			}
		} catch (Exception ex) {
			util.guardarError(ex);
		}
	}

	/**
	 * Every valid row shares the classification date record for the first valid row's date, which
	 * is reused or created once; each row is then updated or inserted for its animal under that
	 * date id. Errors are only logged.
	 */
	private void guardarClasificacion() {
		try {
			totalGuardados = 0;
			Integer idFechaClasificacionLineal = null;
			for (int i = 0; i < listaControl.size(); i++) {
				ControlIdElectronicaModelo datos = listaControl.get(i);
				if (datos.getAtencion() == null) {
					if (idFechaClasificacionLineal == null) {
						idFechaClasificacionLineal = obtenerIdFechaClasificacion(datos.getFecha());
					}
					ClasificacionLineal clasificacion = servicioClasificacionLineal
							.obtenerPorIdAnimalFecha(
									datos.getIdAnimal(), idFechaClasificacionLineal);
					if (clasificacion == null) {
						clasificacion = new ClasificacionLineal();
						clasificacion.setIdFechaCL(idFechaClasificacionLineal);
						clasificacion.setIdAnimal(datos.getIdAnimal());
					}
					clasificacion.setEstatura(datos.getST());
					clasificacion.setFortaleza(datos.getSR());
					clasificacion.setProfundidadCuerpo(datos.getBD());
					clasificacion.setFormaLechera(datos.getDF());
					clasificacion.setAncasAngulo(datos.getRA());
					clasificacion.setAncasAnchura(datos.getRW());
					clasificacion.setPatasTraserasLateral(datos.getLS());
					clasificacion.setAnguloPie(datos.getFA());
					clasificacion.setUbreUnionDelantera(datos.getFU());
					clasificacion.setUbreTraseraAltura(datos.getUH());
					clasificacion.setUbreTraseraAnchura(datos.getUW());
					clasificacion.setUbreEndedura(datos.getUC());
					clasificacion.setUbreProfundidad(datos.getUD());
					clasificacion.setPezonesAnterioresUbicacion(datos.getTP());
					clasificacion.setPezonesTamano(datos.getTL());
					clasificacion.setPatasTraserasPosterior(datos.getRL());
					clasificacion.setUbreEquilibrio(datos.getUT());
					clasificacion.setPuntajeFinal(datos.getFS());
					if (clasificacion.getId() == null) {
						servicioClasificacionLineal.guardar(clasificacion);
					} else {
						servicioClasificacionLineal.actualizar(clasificacion);
					}
					totalGuardados++;
					listaControl.get(i).setAtencion("Ok");
				}
			}
		} catch (Exception ex) {
			util.guardarError(ex);
		}
	}

	/**
	 * Upsert of the daily total by animal and date. After the loop, if anything was saved, a
	 * FechaLeche is made sure to exist for the farm on fechaRegistro, which is the date of the
	 * last saved row.
	 */
	private void guardarLeche() {
		try {
			totalGuardados = 0;
			Date fechaRegistro = null;
			for (int i = 0; i < listaControl.size(); i++) {
				ControlIdElectronicaModelo datos = listaControl.get(i);
				if (datos.getAtencion() == null) {
					fechaRegistro = datos.getFecha();
					Leche leche = servicioLeche.obtenerPorIdAnimalFecha(
							datos.getIdAnimal(), datos.getFecha());
					if (leche == null) {
						leche = new Leche();
						leche.setFecha(datos.getFecha());
						leche.setIdAnimal(datos.getIdAnimal());
					}
					leche.setKilos(datos.getLecheDia());
					if (leche.getId() == null) {
						servicioLeche.guardar(leche);
					} else {
						servicioLeche.actualizar(leche);
					}
					totalGuardados++;
					listaControl.get(i).setAtencion("Ok");
				}
			}
			if (totalGuardados > 0) {
				FechaLeche fechaLeche = servicioFechaLeche.obtenerPorFincaFecha(
						EntradaDatos.FINCA, fechaRegistro);
				if (fechaLeche == null) {
					fechaLeche = new FechaLeche();
					fechaLeche.setFecha(fechaRegistro);
					fechaLeche.setIdFinca(EntradaDatos.FINCA);
					servicioFechaLeche.guardar(fechaLeche);
				}
			}
		} catch (Exception ex) {
			util.guardarError(ex);
		}
	}

	/**
	 * Maps "+" to 1, "-" to 2, and any other code, including "*", to 4 as the diagnosis code under
	 * the exam with code "DP" and type "R"; returns null when no such diagnosis exists. Rows with
	 * a null diagnosis were flagged in validarDatos, so they never reach this call.
	 */
	public Integer obtenerIdDiagnostico(String codigo) {
		Integer idDiagnostico = null;
		Integer codigoDiagnostico = codigo.equals("+") ? 1
				: codigo.equals("-") ? 2
						: 4;
		Examen examen = servicioExamen
				.obtenerPorCodigoTipo("DP", "R");
		Diagnostico diagnostico = servicioDiagnostico
				.obtenerPorIdExamenCodigo(
						examen.getId(),
						codigoDiagnostico);
		if (diagnostico != null) {
			idDiagnostico = diagnostico.getId();
		}
		return idDiagnostico;
	}

	/**
	 * Reuses the farm's record for this date. Otherwise it builds and saves a new one, and its id
	 * is what is returned.
	 */
	private Integer obtenerIdFechaClasificacion(Date fecha) {
		FechaClasificacionLineal fechaClasificacionLineal;
		fechaClasificacionLineal = servicioFechaClasificacionLineal.obtenerPorFincaFecha(
				EntradaDatos.FINCA, fecha);
		if (fechaClasificacionLineal != null) {
			return fechaClasificacionLineal.getId();
		}
		fechaClasificacionLineal = new FechaClasificacionLineal();
		fechaClasificacionLineal.setIdFinca(EntradaDatos.FINCA);
		fechaClasificacionLineal.setFecha(fecha);
		// The breed code is "H" for the Holstein control and "J" otherwise, the same codes
		// obtenerNorma uses.
		fechaClasificacionLineal.setRaza(
				controlSeleccionado.getDescripcion().contains("Holstein") ? "H" : "J");
		fechaClasificacionLineal = servicioFechaClasificacionLineal.guardar(fechaClasificacionLineal);
		return fechaClasificacionLineal.getId();
	}

	/**
	 * Asks for the farm's dry females on fechaLeche and flags table rows whose animal code equals
	 * a dry cow's code, so guardarLeche skips them. Index i in the table items matches
	 * listaControl because cargarTabla built the items from it in order and the row objects are
	 * shared. The table is redrawn only when a row changed.
	 */
	public void validarSecas() {
		List<HembrasSecasModelo> listaSecas = servicioVaca
				.consultarSecas(EntradaDatos.FINCA,
						fechaLeche, false, true, null, null);
		if (listaSecas != null) {
			ObservableList<ControlIdElectronicaModelo> listControl
					= tablaControl.getItems();
			int secas = 0;
			for (int i = 0; i < listControl.size(); i++) {
				String codigo = listControl.get(i).getAnimal();
				Optional<HembrasSecasModelo> vaca = listaSecas.stream()
						.filter(vacaSeca -> vacaSeca.getCodigo().equals(codigo))
						.findFirst();
				if (vaca.isPresent()) {
					listaControl.get(i).setAtencion("Esta vaca esta seca.");
					secas++;
				}
			}
			if (secas > 0) {
				tablaControl.refresh();
			}
		}
	}

	/**
	 * Sets the button icons by image file name through util.iconoBoton.
	 */
	public void mostrarIconos() {
		util.iconoBoton(btnCerrar, "Closed.png");
		util.iconoBoton(btnExaminar, "Abrir.png");
		util.iconoBoton(btnCerrar, "Closed.png");
	}
}
