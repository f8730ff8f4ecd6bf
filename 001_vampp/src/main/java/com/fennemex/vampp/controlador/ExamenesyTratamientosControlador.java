/*
 * Drives a JavaFX screen that records, edits and deletes reproductive examinations of cows on the
 * selected farm, along with their diagnosis, treatments, lot, body condition and planned-open
 * mark. Leaving the date field loads the cows, veterinarians and bulls present on that date.
 * Picking a cow by number or name loads its calvings around that date, its lactation and its
 * service, heat and exam history, and an exam already stored on that date is reopened for editing.
 * The exam is chosen by radio button or typed as CODE.DIAGNOSIS, and validarExamen and
 * validarDiasPrenez check it against the last service, the calvings and species parameters.
 * aceptar then adjusts or creates the matching service and the cow's expected calving before
 * saving the record. Handlers share examenRegistro, vaca, lactancia, the calvings, listaServicios,
 * ultimoServicio and nuevaGestacion, and detach combo handlers while setting values in code so
 * those changes do not rerun selection logic.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFuncionario;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Compra;
import com.fennemex.vampp.entidad.CondicionCorporal;
import com.fennemex.vampp.entidad.Diagnostico;
import com.fennemex.vampp.entidad.DiagnosticoReproductivo;
import com.fennemex.vampp.entidad.EspecieParametros;
import com.fennemex.vampp.entidad.Examen;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Funcionario;
import com.fennemex.vampp.entidad.Lotes;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.ProcedimientoMedico;
import com.fennemex.vampp.entidad.Producto;
import com.fennemex.vampp.entidad.Reproductivo;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.entidad.Semen;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.TratamientoReproductivo;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.CantidadPajillasModelo;
import com.fennemex.vampp.modelo.EventosReproductivosModelo;
import com.fennemex.vampp.modelo.ExamenesyTratamientosModelo;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.ReproductivoModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.TratamientosReproductivosModelo;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioCompra;
import com.fennemex.vampp.servicio.ServicioCondicionCorporal;
import com.fennemex.vampp.servicio.ServicioDiagnostico;
import com.fennemex.vampp.servicio.ServicioDiagnosticoReproductivo;
import com.fennemex.vampp.servicio.ServicioEspecieParametros;
import com.fennemex.vampp.servicio.ServicioExamen;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioFuncionario;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioProcedimientoMedico;
import com.fennemex.vampp.servicio.ServicioProducto;
import com.fennemex.vampp.servicio.ServicioReproductivo;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.servicio.ServicioSecado;
import com.fennemex.vampp.servicio.ServicioSemen;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioToro;
import com.fennemex.vampp.servicio.ServicioTratamientoReproductivo;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.TreeMap;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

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
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Stage;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Services arrive by field injection and controls by FXML injection. The loader replaces FXML
 * fields that start with new instances before initialize runs, so those initial instances matter
 * only if the controller is built without FXML.
 */
public class ExamenesyTratamientosControlador implements Initializable {

	private static final Logger log = LoggerFactory.getLogger(ExamenesyTratamientosControlador.class);

	@Inject
	private ServicioFinca servicioFinca;

	@Inject
	private ServicioAnimal servicioAnimal;

	@Inject
	private ServicioVaca servicioVaca;

	@Inject
	private ServicioToro servicioToro;

	@Inject
	private ServicioServicio servicioServicio;

	@Inject
	private ServicioParto servicioParto;

	@Inject
	private ServicioReproductivo servicioReproductivo;

	@Inject
	private ServicioGrupo servicioGrupo;

	@Inject
	private ServicioExamen servicioExamen;

	@Inject
	private ServicioDiagnostico servicioDiagnostico;

	@Inject
	private ServicioDiagnosticoReproductivo servicioDiagnosticoReproductivo;

	@Inject
	private ServicioSemen servicioSemen;

	@Inject
	private ServicioLotes servicioLotes;

	@Inject
	private ServicioCondicionCorporal servicioCondicionCorporal;

	@Inject
	private ServicioTratamientoReproductivo servicioTratamientoReproductivo;

	@Inject
	private ServicioProducto servicioProducto;

	@Inject
	private ServicioProcedimientoMedico servicioProcedimientoMedico;

	@Inject
	private ServicioEspecieParametros servicioEspecieParametros;
	
	@Inject
	private ServicioFuncionario servicioFuncionario;

	@Inject
	private ModalUtil modalUtil;

	@Inject
	private Util util;
	
	@Inject
	private ServicioSecado servicioSecado;
	
	@Inject
	private ServicioSalida servicioSalida;
	
	@Inject
	private ServicioCompra servicioCompra;
	
	@Inject
	private VentanaUtil ventanaUtil;

	// Listas
	private List<Seleccion> numeros;
	/**
	 * The same cows as numeros, described by name and sorted alphabetically, so both combos
	 * resolve to the same animal id.
	 */
	private List<Seleccion> nombres;
	/**
	 * Bull choices last loaded by cargarComboToroConCodigo or cargarComboToroConNombre; both
	 * append the Desconocido entry at the end.
	 */
	private List<Seleccion> toros;
	/**
	 * Lots of the farm, loaded once in initialize. limpiarCamposVaca sets this field to null, but
	 * the lot combo keeps its own list.
	 */
	private List<Seleccion> grupos;
	/**
	 * The three treatment types with ids 1 to 3. seleccionarTipoTratamiento branches on id 1,
	 * while aceptar, obtenerIdTratamiento and obtenerTratamiento match on the description text.
	 */
	private List<Seleccion> tipos;

	private Finca finca;
	/**
	 * History rows shown in tablaEventos, rebuilt for each cow and ordered newest first.
	 */
	private List<EventosReproductivosModelo> listaEventos;
	/**
	 * Stored treatment rows of the exam being edited. It is replaced by an empty list when a
	 * different diagnosis is chosen.
	 */
	private List<TratamientoReproductivo> listaTratamientos;
	private Seleccion seleccionarItemComboNumero;
	private Seleccion funcionarioSeleccionado;
	private Seleccion seleccionarItemComboNombre;
	private Seleccion seleccionarItemToro;
	/**
	 * Holds either the chosen treatment type or the chosen treatment, depending on which handler
	 * ran last. cargarComboTratamientoMedico reads its description as the type name, so it must
	 * hold the type when that call happens.
	 */
	private Seleccion seleccionarItemTratamiento;
	private Seleccion seleccionarItemDiagnostico;
	private Seleccion seleccionarItemLote;
	private Seleccion seleccionarItemInseminador;
	/**
	 * Working model of the exam being entered or edited. consultarEventosReproductivos creates a
	 * fresh one per cow (cargarExamen creates one if missing), the focus listeners and check
	 * handlers write into it, and limpiarCamposVaca sets it back to null.
	 */
	private ExamenesyTratamientosModelo examenRegistro;

	// Controles
	@FXML
	private ComboBox<Seleccion> cboFuncionario;
	/**
	 * Veterinarians active on the exam date, reloaded by cargarComboFuncionarios for each valid
	 * date.
	 */
	private List<Seleccion> listaFuncionarios;
	private ObservableList<Seleccion> listaVeterinarios;
	
	@FXML
	private ComboBox<Seleccion> cboNumero;
	private ObservableList<Seleccion> listaNumeros;

	@FXML
	private ComboBox<Seleccion> cboNombres;
	private ObservableList<Seleccion> listaNombres;

	@FXML
	private ComboBox<Seleccion> cboDiagnostico;
	/**
	 * Diagnoses of the current exam. seleccionarTxtExamen searches it by id text to match a typed
	 * diagnosis code.
	 */
	private ObservableList<Seleccion> listaDiagnosticos;

	@FXML
	private ComboBox<Seleccion> cboToro;
	private ObservableList<Seleccion> listaToros;

	@FXML
	private ComboBox<Seleccion> cboTipoTratamiento;
	private ObservableList<Seleccion> listaTipos;

	@FXML
	private ComboBox<Seleccion> cboTratamiento;
	private ObservableList<Seleccion> listaTratamientosSeleccion;

	@FXML
	private ComboBox<Seleccion> cboLote;
	private ObservableList<Seleccion> listaLote;

	@FXML
	private TextField txtFecha = new TextField();

	@FXML
	private TextField txtFechaParto = new TextField();

	@FXML
	private TextField txtDiasPosparto = new TextField();

	/**
	 * Accepts EXAM or EXAM.DIAGNOSIS codes, uppercased on focus loss. It also shows the code
	 * chosen through the radio buttons or the diagnosis combo, written by setearExamen.
	 */
	@FXML
	private TextField txtExamen = new TextField();

	/**
	 * Enabled only for diagnosis 1 when the exam starts a new gestation. The mask listener keeps
	 * it to digits.
	 */
	@FXML
	private TextField txtDiasPrenez = new TextField();

	/**
	 * Limited by its mask listener to one decimal between 1.0 and 5.0. It is stored per animal and
	 * date, separately from the exam record.
	 */
	@FXML
	private TextField txtCondicionCorporal = new TextField();

	@FXML
	private TextField txtComentario = new TextField();

	@FXML
	CheckBox chkUltrasonido = new CheckBox();
	
	@FXML
	CheckBox chkGemelar = new CheckBox();

	/**
	 * When ticked at save time, sets the cow's open date to the exam date, but only if the cow has
	 * no open date yet.
	 */
	@FXML
	CheckBox chkPlaneadaAbierta = new CheckBox();

	@FXML
	private ToggleGroup grupoRadiosExamen;

	@FXML
	private RadioButton rbCicloEstralIrregular = new RadioButton("Ciclo Estral Irregular");

	@FXML
	private RadioButton rbDiagnosticoPrenez = new RadioButton("Diagnóstico de preñez");

	@FXML
	private RadioButton rbCeloNoObservado = new RadioButton("Celo no observado");

	@FXML
	private RadioButton rbDescargaVaginal = new RadioButton("Descarga vaginal");

	@FXML
	private RadioButton rbInduccionLactancia = new RadioButton("Inducción de lactancia");

	@FXML
	private RadioButton rbRepetidora = new RadioButton("Repetidora");

	@FXML
	private RadioButton rbRevisionPosparto = new RadioButton("Revision posparto");

	@FXML
	private RadioButton rbRetensionPlacenta = new RadioButton("Retensión de placenta");

	@FXML
	private RadioButton rbOtraRazon = new RadioButton("Otra razón");

	@FXML
	private ToggleGroup grupoRadios;

	@FXML
	private DatePicker dtFechaEvento = new DatePicker();

	@FXML
	private Button btnEliminar = new Button();

	@FXML
	private Button btnAgregarTratamiento = new Button();

	@FXML
	private Button btnQuitarTratamiento = new Button();

	@FXML
	private Button btnCerrar = new Button();

	@FXML
	private TableView tablaEventos = new TableView();

	@FXML
	private TableColumn tcFecha = new TableColumn();

	@FXML
	private TableColumn tcEvento = new TableColumn();

	@FXML
	private TableColumn tcPrenez = new TableColumn();

	@FXML
	private TableColumn tcNumeroServicio = new TableColumn();

	@FXML
	private TableColumn tcComentario = new TableColumn();

	@FXML
	private TableView<TratamientosReproductivosModelo> tablaTratamientos = new TableView<>();

	@FXML
	private TableColumn tcTipo = new TableColumn();

	@FXML
	private TableColumn tcTratamiento = new TableColumn();

	@FXML
	private TextField txtUltimoAnimal = new TextField();

	// Otros
	private Date fechaExamen;
	/**
	 * Bull of the service found by obtenerDiasPrenez, shown in the bull combo when an existing
	 * positive exam is reopened.
	 */
	private Animal toro;
	/**
	 * Shared dd/MM/yyyy format used for the date field, the calving field and the dates inside
	 * warning messages.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * Set by validarRegistroToroMontaInseminacion: true for type-3 animals, or for type-2 bulls
	 * confirmed for insemination.
	 */
	private Boolean esInseminacionArtificial = false;
	/**
	 * Number of the calving before the exam date, derived in cargarEstadoActualDeVaca. Services of
	 * the current cycle are stored and queried under lactancia + 1.
	 */
	private Integer lactancia;
	/**
	 * Calving before the exam date. It is the start of the history window, the base for days
	 * postpartum and for the calving-to-service interval.
	 */
	private PartoModelo partoAnterior;
	/**
	 * Calving after the exam date. It is the end of the history window and blocks some pregnancy
	 * confirmations.
	 */
	private PartoModelo partoSiguiente;
	/**
	 * Cow chosen in either combo, taken from listaVacas. It is null after limpiarCamposVaca, and
	 * aceptar refuses to save without it.
	 */
	private VacaModelo vaca;
	/**
	 * Cows present on the exam date; cargarEstadoActualDeVaca picks the chosen cow from it by
	 * animal id.
	 */
	private List<VacaModelo> listaVacas;
	/**
	 * Exam catalog record of the chosen code. seleccionarDiagnostico and
	 * seleccionarTipoTratamiento refuse to act while it is null.
	 */
	private Examen examen;
	/**
	 * True when the exam starts a new gestation rather than confirming the last service. The
	 * validators set it, it decides whether days-of-pregnancy and bull inputs stay enabled, and
	 * aceptar then skips the previous-service lookup.
	 */
	private Boolean nuevaGestacion = false;
	/**
	 * Last entry of listaServicios, i.e. the latest service or heat of the current cycle, or null
	 * when there are none.
	 */
	private Servicio ultimoServicio = null;
	/**
	 * True when an exam already exists on the chosen date. The form then edits that record instead
	 * of creating one.
	 */
	private Boolean modificarReproductivo = false;
	/**
	 * The stored record being edited. aceptar updates it in place, and eliminarExamen deletes it.
	 */
	private Reproductivo reproductivoActual = null;
	/**
	 * True when bulls are identified by name. It decides the label used in the bull combo and in
	 * setearToro.
	 */
	private Boolean torosPorNombre = false;
	/**
	 * Kept in a field so setearExamen can detach it while writing into txtExamen and attach it
	 * again.
	 */
	private ChangeListener<Boolean> listenerFocusTxtExamen;
	/**
	 * Supplies minimo and plausible day counts for the abortion checks in both validators.
	 */
	private EspecieParametros diasAbortoEspecie;
	/**
	 * Its valorEstandar is the minimum age in days for a service or a pregnancy exam.
	 */
	private EspecieParametros edadPrimerServicioEspecie;
	/**
	 * Its plausible value rejects a short calving-to-service interval outright, and its minimo
	 * value asks for confirmation.
	 */
	private EspecieParametros intervaloPartoPrimerServicio;
	/**
	 * Services and heats of the current cycle (lactancia + 1), ascending by date.
	 * obtenerServicioAnterior scans it backwards.
	 */
	private List<Servicio> listaServicios;

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		mostrarIconos();

		// Farm-wide settings are read once here. A bull identification setting equal to "2" makes
		// the bull combos and setearToro use names instead of codes.
		finca = EntradaDatos.FINCA_SELECCIONADA;
		torosPorNombre = EntradaDatos.LOS_TOROS_SE_IDENTIFICAN_POR.equals("2");
		// The ABORTO, EDADPSR and IPPS species rows for the farm provide the thresholds used by
		// validarDiasPrenez and validarExamen. They are read once, so changes need the screen
		// reopened.
		diasAbortoEspecie = servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, "ABORTO");
		edadPrimerServicioEspecie = servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, "EDADPSR");
		intervaloPartoPrimerServicio = servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, "IPPS");

		txtFecha.requestFocus();
		// Radio buttons are grouped in code so that selecting one exam deselects the others.
		rbCicloEstralIrregular.setToggleGroup(grupoRadiosExamen);
		rbDiagnosticoPrenez.setToggleGroup(grupoRadiosExamen);
		rbCeloNoObservado.setToggleGroup(grupoRadiosExamen);
		rbDescargaVaginal.setToggleGroup(grupoRadiosExamen);
		rbRepetidora.setToggleGroup(grupoRadiosExamen);
		rbRevisionPosparto.setToggleGroup(grupoRadiosExamen);
		rbRetensionPlacenta.setToggleGroup(grupoRadiosExamen);
		rbInduccionLactancia.setToggleGroup(grupoRadiosExamen);
		rbOtraRazon.setToggleGroup(grupoRadiosExamen);
		// Empty lists let the combos be filled safely before any date has been entered.
		numeros = new ArrayList<>();
		nombres = new ArrayList<>();

		txtUltimoAnimal.setText("");
		// Listeners are registered before any data loads. Mask listeners revert bad keystrokes,
		// while focus listeners copy accepted values into examenRegistro.
		eventoFocusTxtFecha();
		crearListenerTxtExamen();
		eventoMaskTxtDiasPrenez();
		eventoFocusTxtDiasPrenez();
		eventoMaskTxtCondicionCorporal();
		eventoFocusTxtCondicionCorporal();

		// The number combo gets its converter later, in cargarListaNumero, because that converter
		// is rebuilt each time the list is refilled.
		listaNumeros = FXCollections.observableArrayList();
		cboNumero.setItems(listaNumeros);
		cboNumero.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));

		listaNombres = FXCollections.observableArrayList();
		cboNombres.setItems(listaNombres);
		cboNombres.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboNombres.setConverter(new ObservableListStringConverter<Seleccion>(listaNombres, Seleccion::getDescripcion));

		listaToros = FXCollections.observableArrayList();
		cboToro.setItems(listaToros);
		cboToro.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboToro.setConverter(new ObservableListStringConverter<>(listaToros, Seleccion::getDescripcion));
		// Handlers are set in code rather than in FXML so that code which sets a combo value can
		// detach the handler and attach it again.
		cboDiagnostico.setOnAction(evento -> seleccionarDiagnostico((ActionEvent) evento));

		eventoFocusTxtComentario();
		cboToro.setOnAction(evento -> seleccionarToro((ActionEvent) evento));
		cboLote.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboLote.setConverter(new ObservableListStringConverter<>(listaLote, Seleccion::getDescripcion));
		// Lots and treatment types do not depend on the date, so they are loaded once here.
		cargarComboLotePorFinca();
		cargarComboTipoTratamiento();

		// Clicking a row of the treatments table refills the type and treatment combos through
		// obtenerTratamiento, so that row can be removed or added again.
		tablaTratamientos.getSelectionModel().selectedItemProperty().addListener((ChangeListener) (
				observable, oldSelection, newSelection) -> {
					if (newSelection != null) {
						obtenerTratamiento(tablaTratamientos.getSelectionModel().getSelectedItem());
					}
				});

		// Cow combo handlers are attached last, after their lists and converters exist.
		cboNumero.setOnAction(evento -> seleccionarComboNumero((ActionEvent) evento));
		cboNombres.setOnAction(evento -> seleccionarComboNombre((ActionEvent) evento));
		cboFuncionario.setOnAction(evento -> seleccionarFuncionario((ActionEvent) evento));
	}

	public void eventoFocusTxtFecha() {
		// Registers the date handler that runs when the field loses focus. It reloads everything
		// that depends on the date.
		txtFecha.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue,
					Boolean focusValor) {
				if (!focusValor) {
					// Cow combos are emptied on every focus loss, even when the date is unchanged,
					// so a cow must be picked again afterwards.
					limpiarCamposFecha();
					Date fechaActual = EntradaDatos.VALOR_FECHA;

					if (txtFecha.getText().isEmpty()) {
						txtFecha.setText("");
						fechaExamen = null;
						limpiarCamposFecha();
					} else {
						// validarFecha returns a map keyed 1 for an accepted date and 0 otherwise.
						// Only key 1 loads data; otherwise the text is cleared.
						Map<Integer, Date> mapFecha = util.validarFecha(txtFecha.getText());

						if (mapFecha.containsKey(1)) {
							fechaExamen = mapFecha.get(1);
							txtFecha.setText(dateFormat.format(fechaExamen).toString());
							// Cows are loaded first because cargarListaNumero and
							// cargarListaNombres copy the numeros and nombres lists that
							// obtenerVacas rebuilds. Bulls are loaded with "Monta" for the exam
							// date itself.
							obtenerVacas(fechaExamen);
							cargarComboFuncionarios(fechaExamen);
							cargarComboToro("Monta", fechaExamen);
							cargarListaNumero();
							cargarListaNombres();
						} else {
							fechaExamen = mapFecha.get(0);
							txtFecha.clear();
						}						
					}
				}
			}
		});
	}

	public void crearListenerTxtExamen() {
		// On focus loss the code is uppercased and parsed. An empty field clears examen, which
		// blocks the diagnosis and treatment handlers.
		listenerFocusTxtExamen = (observable, oldPropertyValue, focusValor) -> {
			if (!focusValor) {
				txtExamen.setText(txtExamen.getText().toUpperCase());

				if (txtExamen.getText().isEmpty()) {
					txtExamen.setText("");
					examen = null;
				} else {
					seleccionarTxtExamen(txtExamen.getText());
				}
			}
		};

		txtExamen.focusedProperty().addListener(listenerFocusTxtExamen);
	}

	public void eventoFocusTxtDiasPrenez() {
		// On focus loss an empty field clears the stored days. Any other value goes through
		// seleccionarTxtDiasPrenez, which validates it and loads the bulls.
		txtDiasPrenez.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue,
					Boolean focusValor) {
				if (!focusValor) {
					if (txtDiasPrenez.getText().isEmpty()) {
						txtDiasPrenez.setText("");
						examenRegistro.setDiasPrenez(null);
					} else {
						seleccionarTxtDiasPrenez();
					}
				}
			}
		});
	}

	public void eventoFocusTxtCondicionCorporal() {
		// Copies the body condition into examenRegistro on focus loss; an empty field stores null.
		txtCondicionCorporal.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue,
					Boolean focusValor) {
				if (!focusValor) {
					if (txtCondicionCorporal.getText().isEmpty()) {
						txtCondicionCorporal.setText("");
						examenRegistro.setCondicionCorporal(null);
					} else {
						// The mask listener has already limited the text to at most one decimal
						// and a value from 1.0 to 5.0.
						examenRegistro.setCondicionCorporal(Util.convertirADouble(txtCondicionCorporal.getText()));
					}
				}
			}
		});
	}

	public void eventoFocusTxtComentario() {
		// Comment text is copied on every focus loss. An empty field stores an empty string; only
		// a null text stores null.
		txtComentario.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue,
					Boolean focusValor) {
				if (!focusValor) {
					if (txtComentario.getText() == null) {
						txtComentario.setText("");
						examenRegistro.setComentario(null);
					} else {
						examenRegistro.setComentario(txtComentario.getText());
					}
				}
			}
		});
	}

	public void obtenerFecha() {
		txtFecha.getText();
	}

	public void cargarListaNumero() {
		// The converter is rebuilt over the refilled list so typed text maps back to items of
		// listaNumeros.
		listaNumeros.setAll(numeros);
		cboNumero.setConverter(new ObservableListStringConverter<>(listaNumeros, Seleccion::getDescripcion));
	}

	public void cargarListaNombres() {
		listaNombres.setAll(nombres);
		cboNombres.setConverter(new ObservableListStringConverter<>(listaNombres, Seleccion::getDescripcion));
	}

	/**
	 * Loads the cow's state at the exam date. It picks the cow from listaVacas, then fetches the
	 * calvings before and after the exam, and fills the calving date, days postpartum and
	 * lactancia. It must run before consultarEventosReproductivos, which needs vaca, lactancia and
	 * both calvings.
	 */
	public void cargarEstadoActualDeVaca(Integer idVaca) {
		Optional<VacaModelo> vacaBuscada = listaVacas.stream().filter(v -> v.getIdAnimal().equals(idVaca))
				.findFirst();
		if (vacaBuscada != null) {
			vaca = vacaBuscada.get();
		}

		// Both lookups are relative to fechaExamen, so the same cow can show a different lactation
		// for a different exam date.
		partoAnterior = servicioParto.obtenerAnteriorPorIdVacaFecha(idVaca, fechaExamen);
		partoSiguiente = servicioParto.obtenerSiguientePorIdVacaFecha(idVaca, fechaExamen);

		// Days postpartum run from the previous calving to the exam date. A calving on 01/03 and
		// an exam on 31/03 shows 30.
		if (partoAnterior != null) {
			txtFechaParto.setText(dateFormat.format(partoAnterior.getFecha()));
			Long diasPosparto = util.obtenerDiferenciaDeDiasEntreFechas(partoAnterior.getFecha(), fechaExamen);
			txtDiasPosparto.setText(diasPosparto.toString());
			lactancia = partoAnterior.getNumero();
		} else {
			txtFechaParto.setText("");
			txtDiasPosparto.setText("");
			// Without a previous calving, lactancia is one less than the next calving's number
			// (next calving 3 gives 2). Without either calving, it is the cow's stored partos
			// count.
			if (partoSiguiente != null) {
				lactancia = partoSiguiente.getNumero() - 1;
			} else {
				lactancia = vaca.getNumeroPartos();
			}
		}
	}

	public void cargarComboLotePorFinca() {
		// Loads the lots of the farm into a new list bound to the lot combo.
		grupos = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
		listaLote = FXCollections.observableArrayList(grupos);
		cboLote.setItems(listaLote);
	}

	public void cargarComboTipoTratamiento() {
		// Fixed list; ids 1 to 3 correspond to Medicamento, Medico and Quirurgico.
		tipos = new ArrayList<>();
		tipos.add(new Seleccion(1, "Medicamento"));
		tipos.add(new Seleccion(2, "Medico"));
		tipos.add(new Seleccion(3, "Quirurgico"));

		listaTipos = FXCollections.observableArrayList(tipos);
		cboTipoTratamiento.setItems(listaTipos);
		cboTipoTratamiento.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboTipoTratamiento
				.setConverter(new ObservableListStringConverter<Seleccion>(listaTipos, Seleccion::getDescripcion));
	}

	/**
	 * Handles a pick in the number combo. Per-cow fields are cleared first; the selection is then
	 * read inside Platform.runLater, after the combo has finished its own event processing.
	 */
	public void seleccionarComboNumero(ActionEvent event) {
		limpiarCamposVaca();
		Platform.runLater(() -> {
			ComboBox<Seleccion> comboNumeros = (ComboBox<Seleccion>) event.getSource();
			Seleccion numeroSeleccionado = comboNumeros.getSelectionModel().getSelectedItem();
			seleccionarItemComboNumero = numeroSeleccionado;

			if (numeroSeleccionado != null) {
				// An item whose id equals the string "-2" takes the else branch, which disables
				// the exam controls and resets both combos.
				if (!numeroSeleccionado.getId().equals("-2")) {
					activarControlesVaca(true);
					cargarEstadoActualDeVaca((Integer) numeroSeleccionado.getId());

					// Both handlers are detached while the name combo is set to the same cow, so
					// that change does not re-enter seleccionarComboNombre and clear the form
					// again.
					cboNumero.setOnAction(null);
					cboNombres.setOnAction(null);
					cboNombres.setValue(new Seleccion(vaca.getIdAnimal(), vaca.getNombre()));
					cboNumero.setOnAction(evento -> seleccionarComboNumero((ActionEvent) evento));
					cboNombres.setOnAction(evento -> seleccionarComboNombre((ActionEvent) evento));

					// Builds the history and, if an exam exists on this date, fills the form for
					// editing. That sets modificarReproductivo, which then sends focus to the
					// comment field instead of the exam code.
					consultarEventosReproductivos();

					if (modificarReproductivo) {
						txtComentario.requestFocus();
					} else {
						txtExamen.requestFocus();
					}
				} else {
					// Combos are reset with their handlers detached, and their lists are reloaded
					// so the full set of cows is offered again.
					activarControlesVaca(false);
					cboNumero.setOnAction(null);
					cboNombres.setOnAction(null);
					cboNumero.valueProperty().set(null);
					cargarListaNumero();
					cboNombres.valueProperty().set(null);
					cargarListaNombres();
					cboNumero.setOnAction(evento -> seleccionarComboNumero((ActionEvent) evento));
					cboNombres.setOnAction(evento -> seleccionarComboNombre((ActionEvent) evento));

					txtExamen.requestFocus();
				}
			}
		});
	}

	/**
	 * Mirror of seleccionarComboNumero for the name combo, but it reads the selection immediately
	 * instead of deferring it. The number combo's handler is detached around the clearing and
	 * again while it is set to the chosen cow's code.
	 */
	public void seleccionarComboNombre(ActionEvent event) {
		cboNumero.setOnAction(null);
		limpiarCamposVaca();
		cboNumero.setOnAction(evento -> seleccionarComboNumero((ActionEvent) evento));

		ComboBox<Seleccion> comboNombres = (ComboBox<Seleccion>) event.getSource();
		Seleccion nombreSeleccionado = comboNombres.getSelectionModel().getSelectedItem();

		if (nombreSeleccionado != null) {
			seleccionarItemComboNombre = nombreSeleccionado;

			activarControlesVaca(true);
			cargarEstadoActualDeVaca((Integer) nombreSeleccionado.getId());

			cboNumero.setOnAction(null);
			cboNumero.setValue(new Seleccion(vaca.getIdAnimal(), vaca.getCodigo()));
			cboNumero.setOnAction(evento -> seleccionarComboNumero((ActionEvent) evento));

			consultarEventosReproductivos();
		}

		txtExamen.requestFocus();
	}

	/**
	 * Each exam radio button passes its exam code to cargarExamen; the other eight handlers below
	 * work the same way.
	 */
	@FXML
	public void seleccionarbCicloEstralIrregular(ActionEvent event) {
		cargarExamen("CEI");
	}

	@FXML
	public void seleccionarbCeloNoObservado(ActionEvent event) {
		cargarExamen("CNO");
	}

	@FXML
	public void seleccionarbDiagnosticoPrenez(ActionEvent event) {
		cargarExamen("DP");
	}

	@FXML
	public void seleccionarbRepetidora(ActionEvent event) {
		cargarExamen("R");
	}

	@FXML
	public void seleccionarbRevisionPosparto(ActionEvent event) {
		cargarExamen("RPP");
	}

	@FXML
	public void seleccionarbInduccionLactancia(ActionEvent event) {
		cargarExamen("IL");
	}

	@FXML
	public void seleccionarbRetencionPlacenta(ActionEvent event) {
		cargarExamen("RET");
	}

	@FXML
	public void seleccionarbDescargaVaginal(ActionEvent event) {
		cargarExamen("DV");
	}

	@FXML
	public void seleccionarbOtraRazon(ActionEvent event) {
		cargarExamen("O");
	}

	/**
	 * Applies an exam chosen by radio button. It writes the code to the exam field, resets the
	 * diagnosis, disables the pregnancy-only controls for any exam other than DP, and loads the
	 * exam's diagnoses into the combo.
	 */
	private void cargarExamen(String codigoExamen) {
		setearExamen(codigoExamen);
		// The ultrasound check applies only to the pregnancy exam DP.
		chkUltrasonido.setDisable(!codigoExamen.equals("DP"));

		// examenRegistro is created here if needed, because a radio button can be clicked before
		// the cow's history has created it.
		if (examenRegistro == null) {
			examenRegistro = new ExamenesyTratamientosModelo();
		}

		if (!codigoExamen.equals("DP")) {
			chkUltrasonido.setSelected(false);
			examenRegistro.setUltrasonido(false);
			
			chkGemelar.setSelected(false);
			chkGemelar.setDisable(true);
		}

		examenRegistro.setExamen(codigoExamen);
		examenRegistro.setCodigoDiagnostico(null);

		// For any exam other than DP, days of pregnancy and the bull are cleared and locked.
		if (!codigoExamen.equalsIgnoreCase("DP")) {
			txtDiasPrenez.setText("");
			setearToro(null, true);

			txtDiasPrenez.setDisable(true);
			cboToro.setDisable(true);
		}

		// RET and IL get diagnosis 0, so aceptar does not demand a diagnosis for them.
		if (codigoExamen.equals("RET") || codigoExamen.equals("IL")) {
			examenRegistro.setCodigoDiagnostico(0);
		}

		// When the exam code is not found, examen stays null and the diagnosis combo keeps its
		// previous items.
		examen = servicioExamen.obtenerPorCodigoTipo(codigoExamen, "R");
		if (examen != null) {
			obtenerDiagnosticos(examen.getId(), null);
			chkUltrasonido.setDisable(!codigoExamen.equals("DP"));
		}
	}

	/**
	 * Parses a typed code such as "DP.1" into exam and diagnosis, selects the matching radio,
	 * loads the diagnoses, and applies the diagnosis when one of the loaded items has that id. The
	 * result is then checked by validarExamen, and the pregnancy inputs are enabled or locked
	 * depending on nuevaGestacion.
	 */
	public void seleccionarTxtExamen(String examenSeleccionado) {
		if (examenSeleccionado != null) {
			// The text is split on literal dots: "DP.1" gives exam "DP" and diagnosis "1", while
			// "CEI" gives an empty diagnosis.
			String[] examenSeparado = examenSeleccionado.split(Pattern.quote("."));
			String codigoExamen = examenSeparado[0];
			String codigoDiagnostico = examenSeparado.length > 1 ? examenSeparado[1] : "";
			
			if (!codigoExamen.equals("")) {
				// Unknown codes clear the exam field and leave examen null.
				switch (codigoExamen) {
				case "CEI":
					rbCicloEstralIrregular.setSelected(true);
					examen = servicioExamen.obtenerPorCodigoTipo("CEI", "R");
					break;
				case "CNO":
					rbCeloNoObservado.setSelected(true);
					examen = servicioExamen.obtenerPorCodigoTipo("CNO", "R");
					break;
				case "DP":
					rbDiagnosticoPrenez.setSelected(true);
					examen = servicioExamen.obtenerPorCodigoTipo("DP", "R");
					break;
				case "DV":
					rbDescargaVaginal.setSelected(true);
					examen = servicioExamen.obtenerPorCodigoTipo("DV", "R");
					break;
				case "IL":
					rbInduccionLactancia.setSelected(true);
					examen = servicioExamen.obtenerPorCodigoTipo("IL", "R");
					break;
				case "R":
					rbRepetidora.setSelected(true);
					examen = servicioExamen.obtenerPorCodigoTipo("R", "R");
					break;
				case "RPP":
					rbRevisionPosparto.setSelected(true);
					examen = servicioExamen.obtenerPorCodigoTipo("RPP", "R");
					break;
				case "RET":
					rbRetensionPlacenta.setSelected(true);
					examen = servicioExamen.obtenerPorCodigoTipo("RET", "R");
					break;
				case "O":
					rbOtraRazon.setSelected(true);
					examen = servicioExamen.obtenerPorCodigoTipo("O", "R");
					break;

				default:
					setearExamen("");
					examen = null;
					break;
				}

				if (examenRegistro != null && examen != null) {
					// An unknown code leaves examen null, so no diagnoses are loaded for it.
					obtenerDiagnosticos(examen.getId(), null);
					chkUltrasonido.setDisable(!codigoExamen.equals("DP"));
					
					if (!codigoExamen.equals("DP")) {
						chkUltrasonido.setSelected(false);
						examenRegistro.setUltrasonido(null);
						txtDiasPrenez.setDisable(true);
						cboToro.setDisable(true);
						txtDiasPrenez.setText("");
						setearToro(null, true);
					}

					// Diagnoses are matched by comparing each item's id as text with the typed
					// part, so "DP.01" does not match id 1.
					if (!codigoDiagnostico.equals("") && !listaDiagnosticos.isEmpty()) {
						Seleccion diagnosticoSeleccionado = null;

						Optional<Seleccion> diagnosticoBuscado = listaDiagnosticos.stream()
								.filter(d -> d.getId().toString().equals(examenSeparado[1])).findFirst();
						if (diagnosticoBuscado.isPresent()) {
							diagnosticoSeleccionado = diagnosticoBuscado.get();
							cboDiagnostico.setOnAction(null);
							cboDiagnostico.setValue(diagnosticoSeleccionado);

							examenRegistro.setExamen(codigoExamen);
							examenRegistro.setCodigoDiagnostico(Util.convertirAInteger(diagnosticoSeleccionado.getId()));
							
							// The twins check is usable only for diagnosis 1; any other diagnosis
							// clears it.
							chkGemelar.setDisable(examenRegistro.getCodigoDiagnostico() != 1);
							if (examenRegistro.getCodigoDiagnostico() != 1) {
								chkGemelar.setSelected(false);
								examenRegistro.setGemelar(null);
							}
						} else {
							// A typed diagnosis that is not among the exam's diagnoses is dropped,
							// and only the exam code stays in the field.
							setearExamen(codigoExamen);
							examenRegistro.setExamen(codigoExamen);
							examenRegistro.setCodigoDiagnostico(null);
						}
					}
				}

				// validarExamen can show dialogs and change nuevaGestacion. On failure the whole
				// entry is cleared, including both checkboxes.
				if (!validarExamen(codigoExamen, codigoDiagnostico)) {
					setearExamen("");
					cboDiagnostico.setValue(null);
					examenRegistro.setCodigoDiagnostico(null);
					chkUltrasonido.setSelected(false);
					chkGemelar.setSelected(false);
					chkUltrasonido.setDisable(true);
					chkGemelar.setDisable(true);
				}

				// Days of pregnancy and the bull remain editable only while a new gestation is in
				// progress with diagnosis 1.
				if (!nuevaGestacion) {
					txtDiasPrenez.setDisable(true);
					cboToro.setDisable(true);
				} else if (examenRegistro.getCodigoDiagnostico() == 1) {
					txtDiasPrenez.setDisable(false);
					cboToro.setDisable(false);
				}
			}
			// Only the exact entry "DP.1" moves focus to days of pregnancy; every other entry
			// moves to the treatment type.
			if (examenSeleccionado.equals("DP.1")) {
				txtDiasPrenez.requestFocus();
			} else {
				cboTipoTratamiento.requestFocus();
			}
		}
		// The diagnosis handler is attached again because the matching step above detaches it
		// before setting the value.
		cboDiagnostico.setOnAction(evento -> seleccionarDiagnostico((ActionEvent) evento));
	}

	/**
	 * Accepts the typed days of pregnancy once validarDiasPrenez passes. It stores them and
	 * reloads the "Monta" bulls present on the implied service date rather than on the exam date.
	 */
	public void seleccionarTxtDiasPrenez() {
		Integer diasPrenez = 0;
		if (txtDiasPrenez.getText() != null) {
			if (validarDiasPrenez()) {
				diasPrenez = Util.convertirAInteger(txtDiasPrenez.getText());
				examenRegistro.setDiasPrenez(diasPrenez);
				cboToro.setDisable(false);

				// The implied service date is the exam date moved back by the days: 60 days on an
				// exam of 10/06 gives 11/04.
				Date fechaServicioCalculada = util.sumarRestarDias(fechaExamen,
						-Util.convertirAInteger(txtDiasPrenez.getText()));
				cargarComboToro("Monta", fechaServicioCalculada);
				cboToro.requestFocus();
			} else {
				// On rejection the bull and the days are cleared, but the bull combo is left
				// enabled.
				setearToro(null, true);
				cboToro.setDisable(false);
				txtDiasPrenez.setText("");
			}
		}
	}

	/**
	 * Checks the typed days of pregnancy against gestation limits, the cow's age, the previous
	 * calving and the last service of the cycle. Most failures show a warning and return false.
	 * Later checks in the last-service block only set valida to false, so several warnings can
	 * appear for one entry.
	 */
	private Boolean validarDiasPrenez() {
		Boolean valida = true;
		Integer diasPrenez = Util.convertirAInteger(txtDiasPrenez.getText());
		diasPrenez = Util.convertirAInteger(txtDiasPrenez.getText());
		Date fechaServicioCalculada = null;

		// The days must be below the standard gestation of the species and not below
		// DIAS_PRENEZ_MINIMO.
		if (diasPrenez >= EntradaDatos.GESTACION_ESTANDAR_ESPECIE) {
			modalUtil.mensajeAdvertencia("Los dias de preñez deben ser menos de " + EntradaDatos.GESTACION_ESTANDAR_ESPECIE + ".");
			return false;
		}

		if (diasPrenez < EntradaDatos.DIAS_PRENEZ_MINIMO) {
			modalUtil.mensajeAdvertencia("Un diagnóstico de preñez positivo con menos de "
					+ EntradaDatos.DIAS_PRENEZ_MINIMO
					+ " dias no es posible. Si desea registrar una posible preñez, ingrese un diagnóstico de preñez dudoso y posteriormente deberá hacer una confirmación.");
			return false;
		}

		fechaServicioCalculada = util.sumarRestarDias(fechaExamen, -diasPrenez);

		// With no service in the cycle, diagnosis 61 cannot claim more days than the species
		// abortion minimum.
		if (ultimoServicio == null && examenRegistro.getCodigoDiagnostico() != null
				&& examenRegistro.getCodigoDiagnostico() == 61 && diasPrenez > diasAbortoEspecie.getMinimo()) {
			modalUtil.mensajeAdvertencia("No se permite un DP.61 con más de " + diasAbortoEspecie.getMinimo() + " días de gestación. ");
			return false;
		}

		// The implied service date is compared with the cow's birth date, using the species'
		// minimum age for a service.
		if (util.obtenerDiferenciaDeDiasEntreFechas(fechaServicioCalculada,
				vaca.getNacimiento()) < edadPrimerServicioEspecie.getValorEstandar()) {
			modalUtil.mensajeAdvertencia(
					"El servicio debe ser al menos " + edadPrimerServicioEspecie.getValorEstandar() + " dias después del nacimiento.");
			return false;
		}

		// The implied service cannot fall before the previous calving. The calving-to-service gap
		// is then graded: below plausible is rejected, below minimo needs confirmation.
		if (partoAnterior != null) {
			fechaServicioCalculada = util.sumarRestarDias(fechaExamen, -diasPrenez);

			if (fechaServicioCalculada.before(partoAnterior.getFecha())) {
				modalUtil.mensajeAdvertencia("Estos días de preñez resultan en un servicio "
						+ util.obtenerDiferenciaDeDiasEntreFechas(fechaServicioCalculada, partoAnterior.getFecha())
						+ " días antes del parto ya registrado.");
				return false;
			} else {
				// Calving on 01/01 and an implied service on 20/01 gives an interval of 19 days
				// for the two thresholds below.
				Long intervaloPPS = util.obtenerDiferenciaDeDiasEntreFechas(partoAnterior.getFecha(), fechaServicioCalculada);

				if (intervaloPPS < intervaloPartoPrimerServicio.getPlausible()) {
					modalUtil.mensajeAdvertencia("El intervalo parto - servicio es demasiado corto " + intervaloPPS + " días.");
					return false;
				} else if (intervaloPPS < intervaloPartoPrimerServicio.getMinimo()) {
					Optional<ButtonType> confirmacion = modalUtil.mensajeConfirmacion("El intervalo parto - servicio es muy corto ("
							+ intervaloPPS + ") días).");

					if (confirmacion.get().getButtonData() != ButtonData.OK_DONE) {
						return false;
					}
				}
			}			
		}

		if (ultimoServicio != null) {
			// The computed service date, moved back 14 and 3 days, is compared with the last
			// event.
			Date servicioMenos14 = util.sumarRestarDias(fechaServicioCalculada, -14);
			Date servicioMenos3 = util.sumarRestarDias(fechaServicioCalculada, -3);

			// During a new gestation, an implied service more than 14 days after the last event is
			// accepted at once, skipping the remaining checks.
			if (nuevaGestacion) {
				if (servicioMenos14.after(ultimoServicio.getFecha())) {
					return true;
				}
			}

			// After a heat, the implied service must be at least 3 days later.
			if (!ultimoServicio.getEsServicio() && servicioMenos3.before(ultimoServicio.getFecha())) {
				modalUtil.mensajeAdvertencia("La inseminación debe ser al menos 3 días después del último celo ( "
						+ dateFormat.format(ultimoServicio.getFecha()).toString() + ").");
				valida = false;
			}

			// When the last service has an estimated date, an earlier implied conception is
			// refused. The message names the exam to delete first: the matching stored exam if one
			// is found, otherwise the service's own exam date.
			if (ultimoServicio.getEsServicio() && ultimoServicio.getFechaEstimada() != null
					&& ultimoServicio.getFechaEstimada()) {
				if (fechaServicioCalculada.before(ultimoServicio.getFecha())) {
					Date fechaInicio = partoAnterior != null ? partoAnterior.getFecha() : vaca.getNacimiento();
					ReproductivoModelo listaReproductivo = servicioReproductivo.obtenerPorIdExamenDiag(vaca.getIdAnimal(),
							examenRegistro.getExamen(), examenRegistro.getCodigoDiagnostico(), fechaInicio, fechaExamen);

					if (listaReproductivo == null) {
						modalUtil.mensajeAdvertencia(
								"Para registrar una concepción antes de la ya registrada ("
										+ dateFormat.format(ultimoServicio.getFecha())
										+ "), borre primero el diagnóstico del "
										+ dateFormat.format(ultimoServicio.getFechaExamen()) + ".");
					} else {
						modalUtil.mensajeAdvertencia("Para registrar una concepción antes de la ya registrada ("
								+ dateFormat.format(ultimoServicio.getFecha()) + "), borre primero el diagnóstico del "
								+ dateFormat.format(listaReproductivo.getFecha()) + ".");
					}

					valida = false;
				}
			}

			// The implied service must be more than 14 days after the last event. The maximum days
			// shown is the day gap from the last event to the exam minus 15, so a 61-day gap
			// allows 46.
			Date servicioMas14 = util.sumarDiasAFecha(ultimoServicio.getFecha(), 14);
			if (!fechaServicioCalculada.after(servicioMas14)) {
				Long diasPrenezMax = util.obtenerDiferenciaDeDiasEntreFechas(fechaExamen,
						ultimoServicio.getFecha()) - 15;

				modalUtil.mensajeAdvertencia(
						"La nueva concepción tiene que ser mínimo 15 días después del servicio ("
								+ dateFormat.format(ultimoServicio.getFecha())
								+ "). El máximo de días de preñez es " + diasPrenezMax + ".");
				valida = false;
			}

			// A later conception over a service with a recorded, non-estimated date marks a new
			// gestation, even when another check above has already failed.
			if (!Boolean.TRUE.equals(ultimoServicio.getFechaEstimada()) && fechaServicioCalculada.after(servicioMas14)) {
				nuevaGestacion = true;
			}
		}

		return valida;
	}

	/**
	 * Checks an exam and diagnosis pair against the calvings and the last service. Some answers in
	 * the confirmation dialogs change nuevaGestacion, set the ultrasound flag, or fill days of
	 * pregnancy and the bull. It returns false after the first hard rejection; otherwise it
	 * returns valida.
	 */
	private Boolean validarExamen(String examen, String diagnostico) {
		Boolean valida = true;

		// Placental retention requires a previous calving, and the exam must fall on the calving
		// date or within the following 10 days.
		if (examen.equals("RET")) {
			if (partoAnterior == null) {
				modalUtil.mensajeError("No es posible registrar la Retención de Placenta si no existe un parto. ");
				return false;
			}

			if (fechaExamen.before(partoAnterior.getFecha()) || util.obtenerDiferenciaDeDiasEntreFechas(fechaExamen, partoAnterior.getFecha()) > 10) {
				modalUtil.mensajeError("La Retenciónn de Placenta debe ser dentro de 10 días después del parto ("
						+ dateFormat.format(partoAnterior.getFecha()) + ").");
				return false;
			}
		}

		// Pregnancy exams, and diagnoses 61, 62 and 63 under any exam, must come after the cow
		// reaches the minimum service age.
		if (examen.equals("DP") || diagnostico.equals("61") || diagnostico.equals("62") || diagnostico.equals("63")) {
			if (util.obtenerDiferenciaDeDiasEntreFechas(fechaExamen,
					vaca.getNacimiento()) < edadPrimerServicioEspecie.getValorEstandar()) {
				modalUtil.mensajeError("El examen de preñez debe ser al menos "
						+ edadPrimerServicioEspecie.getValorEstandar() + " días después del nacimiento.");
				return false;
			}

			if (ultimoServicio != null) {
				// If the last event was a heat, the user must insist on the diagnosis. Insisting
				// marks a new gestation.
				if (!ultimoServicio.getEsServicio()) {
					Optional<ButtonType> respConfirmacion = modalUtil
							.mensajeConfirmacion("El último evento fue un celo ("
									+ dateFormat.format(ultimoServicio.getFecha()) + "). Insiste usted en su diagnóstico? ");

					if (respConfirmacion.get().getButtonData() != ButtonData.OK_DONE) {
						nuevaGestacion = false;
						return false;
					}
					nuevaGestacion = true;
				} else {
					// A cow found positive at an earlier exam and now given diagnosis 4 needs
					// confirmation. The exam-date comparison skips this question when the positive
					// result came from this same date.
					if (ultimoServicio.getResultado() != null && ultimoServicio.getResultado().contains("+")
							&& diagnostico.equals("4") && !ultimoServicio.getFechaExamen().equals(fechaExamen)) {
						Optional<ButtonType> respConfirmacion = modalUtil
								.mensajeConfirmacion(
										"La hembra fue diagnosticada preñada en un examen anterior ("
												+ dateFormat.format(ultimoServicio.getFechaExamen())
												+ "). Con este nuevo examen se considera vacía. Si considera que existe una muerte fetal temprana debe registrarlo como DP.61, de lo contrario se considerara muerte fetal hasta que se confirme con un servicio posterior. Continuar?");

						if (respConfirmacion.get().getButtonData() != ButtonData.OK_DONE) {
							return false;
						}
					}

					// The interval runs from the last service to the exam, plus 7 days when the
					// service used an embryo. A service on 01/03 and an exam on 31/03 gives 30, or
					// 37 with an embryo.
					Long intervaloExamenServicio = util.obtenerDiferenciaDeDiasEntreFechas(
							ultimoServicio.getFecha(), fechaExamen);
					if (ultimoServicio.getIdEmbrion() != null) {
						intervaloExamenServicio += 7;
					}

					if (fechaExamen.before(ultimoServicio.getFecha())) {
						modalUtil.mensajeError("No se permite un diagnóstico de preñez antes del último servicio ("
								+ dateFormat.format(ultimoServicio.getFecha()) + ").");
						return false;
					}

					// Intervals below the ultrasound minimum are always rejected. Diagnoses 61 to
					// 63 must also reach DIAS_PRENEZ_MINIMO.
					if (intervaloExamenServicio < EntradaDatos.DIAS_PRENEZ_MINIMO_ULTRASONIDO) {
						modalUtil.mensajeError("No se permite un diagnóstico de preñez con menos de "
								+ EntradaDatos.DIAS_PRENEZ_MINIMO_ULTRASONIDO + " días después del servicio. El intervalo actual es "
								+ intervaloExamenServicio + " días!");
						return false;
					}

					if ((diagnostico.equals("61") || diagnostico.equals("62") || diagnostico.equals("63"))
							&& intervaloExamenServicio < EntradaDatos.DIAS_PRENEZ_MINIMO) {
						modalUtil.mensajeError("No se permite un diagnóstico de preñez de este tipo con menos de "
								+ EntradaDatos.DIAS_PRENEZ_MINIMO + " días después del servicio. El intervalo actual es "
								+ intervaloExamenServicio + " días!");
						return false;
					}

					// An interval below DIAS_PRENEZ_MINIMO but not below the ultrasound minimum is
					// allowed only if the exam used ultrasound. Answering yes ticks the ultrasound
					// check.
					if (intervaloExamenServicio < EntradaDatos.DIAS_PRENEZ_MINIMO
							&& !chkUltrasonido.isSelected()) {
						Optional<ButtonType> respConfirmacion = modalUtil
								.mensajeConfirmacion("¿El diagnostico se hizo por medio de ultrasonido?");
						if (respConfirmacion.get().getButtonData() != ButtonData.OK_DONE) {
							modalUtil.mensajeError("No se permite un diagnóstico de preñez con menos de "
									+ EntradaDatos.DIAS_PRENEZ_MINIMO + " días después del servicio. El intervalo actual es "
									+ intervaloExamenServicio + " días!");
							return false;
						} else {
							chkUltrasonido.setSelected(true);
							examenRegistro.setUltrasonido(true);
						}
					}

					// The error messages give the ranges by gestation day: 64 only up to
					// DIAS_MAXIMO_MUERTE_EMBRIONARIA_TEMPRANA, 61 only from
					// DIAS_MINIMO_MUERTE_FETAL_TEMPRANA, and 62 or 63 only from
					// DIAS_MINIMO_MOMIA_MACERACION.
					if (diagnostico.equals("64")
							&& intervaloExamenServicio > EntradaDatos.DIAS_MAXIMO_MUERTE_EMBRIONARIA_TEMPRANA) {
						modalUtil.mensajeError("La muerte embrionaria temprana (DP.64) solo puede registrarse entre el día "
								+ EntradaDatos.DIAS_PRENEZ_MINIMO_ULTRASONIDO + " y "
								+ EntradaDatos.DIAS_MAXIMO_MUERTE_EMBRIONARIA_TEMPRANA
								+ " de gestación. Intervalo actual es " + intervaloExamenServicio + " días!");
						return false;
					}

					if (diagnostico.equals("61") && intervaloExamenServicio < EntradaDatos.DIAS_MINIMO_MUERTE_FETAL_TEMPRANA) {
						modalUtil.mensajeError("No se permite un DP.61 (muerte fetal temprana) con menos de "
								+ EntradaDatos.DIAS_MINIMO_MUERTE_FETAL_TEMPRANA + " días de gestación. Antes del día "
								+ EntradaDatos.DIAS_MINIMO_MUERTE_FETAL_TEMPRANA
								+ " de gestación deberá registrarse como DP.64 (Muerte embrionaria temprana).");
						return false;
					}

					if ((diagnostico.equals("62") || diagnostico.equals("63"))
							&& intervaloExamenServicio < EntradaDatos.DIAS_MINIMO_MOMIA_MACERACION) {
						modalUtil.mensajeError("No se permite un DP.62 o DP.63 con menos de "
								+ EntradaDatos.DIAS_MINIMO_MOMIA_MACERACION + " días de gestación.");
						return false;
					}

					// Diagnosis 61 beyond the species abortion minimum is turned away to the
					// calving program when it would raise the calving count. For a cow with
					// lactancia 0, answering that she entered milking also rejects it.
					if (diagnostico.equals("61") && intervaloExamenServicio > diasAbortoEspecie.getMinimo()
							&& lactancia > 0
							&& (partoAnterior == null
									|| intervaloExamenServicio > diasAbortoEspecie.getPlausible())) {
						modalUtil.mensajeAdvertencia("Este es un aborto con aumento del numero de parto (gestación de "
								+ intervaloExamenServicio
								+ " días). Use el programa de registro de partos y abortos.");
						return false;
					} else if (diagnostico.equals("61")
							&& intervaloExamenServicio > diasAbortoEspecie.getMinimo()
							&& lactancia == 0) {
						Optional<ButtonType> respConfirmacion = modalUtil
								.mensajeConfirmacion("El animal entró en ordeño?");
						if (respConfirmacion.get().getButtonData() == ButtonData.OK_DONE) {
							modalUtil.mensajeAdvertencia("Este evento aumenta el número de parto. Debe registrarse como aborto en el programa de registro de partos y abortos.");
							return false;
						}
					}

					// A positive diagnosis with no later calving first offers the calculated
					// gestation when it is below the standard. Declining, or an interval at or
					// above the standard, leads to the second question about a new gestation.
					if (diagnostico.equals("1") && partoSiguiente == null) {
						if (intervaloExamenServicio < EntradaDatos.GESTACION_ESTANDAR_ESPECIE) {
							Optional<ButtonType> respConfirmacion = modalUtil
									.mensajeConfirmacion("Preñez calculada de "
											+ intervaloExamenServicio + " días"
											+ (ultimoServicio.getIdEmbrion() != null ? " (Implante embrión)" : "")
											+ ". Desea confirmar?");

							if (respConfirmacion.get().getButtonData() == ButtonData.OK_DONE) {
								txtDiasPrenez.setText(intervaloExamenServicio.toString());
								examenRegistro.setDiasPrenez(intervaloExamenServicio.intValue());
								examenRegistro.setIdToro(ultimoServicio.getIdToro());

								// A null bull id on the service clears the bull combo, id 0 shows
								// Desconocido, and any other id loads that animal.
								if (ultimoServicio.getIdToro() != null) {
									if (ultimoServicio.getIdToro() != 0) {
										Animal toro = servicioAnimal.obtenerPorId(ultimoServicio.getIdToro());
										setearToro(toro, false);
									} else {
										setearToro(null, false);
									}
								} else {
									setearToro(null, true);
								}

								nuevaGestacion = false;
								return true;
							}
						}

						// Confirming takes the last service's interval and bull and marks a new
						// gestation. Declining is rejected only when the interval reaches the
						// standard gestation; otherwise valida stays true.
						Optional<ButtonType> respConfirmacion = modalUtil
								.mensajeConfirmacion("La gestación calculada (de servicio "
										+ (Boolean.TRUE.equals(ultimoServicio.getFechaEstimada()) ? "estimado" : "registrado")
										+ ") es " + intervaloExamenServicio + " días. ¿Usted pretende registrar una nueva gestación?");

						if (respConfirmacion.get().getButtonData() == ButtonData.OK_DONE) {
							txtDiasPrenez.setText(intervaloExamenServicio.toString());
							examenRegistro.setDiasPrenez(intervaloExamenServicio.intValue());
							examenRegistro.setIdToro(ultimoServicio.getIdToro());

							if (ultimoServicio.getIdToro() != null) {
								if (ultimoServicio.getIdToro() != 0) {
									Animal toro = servicioAnimal.obtenerPorId(ultimoServicio.getIdToro());
									setearToro(toro, false);
								} else {
									setearToro(null, false);
								}
							} else {
								setearToro(null, true);
							}

							nuevaGestacion = true;
							valida = true;
						} else if (intervaloExamenServicio >= EntradaDatos.GESTACION_ESTANDAR_ESPECIE) {
							modalUtil.mensajeAdvertencia("Preñez calculada de "
									+ intervaloExamenServicio + " días. No se acepta preñez de más de "
									+ (EntradaDatos.GESTACION_ESTANDAR_ESPECIE-1) + " días.");
							nuevaGestacion = false;
							valida = false;
						}
					}
				}
			} else {
				// Without any service in the cycle, diagnoses 62 and 63 need at least 90 days
				// after the previous calving.
				if ((diagnostico.equals("62") || diagnostico.equals("63")) && partoAnterior != null) {
					if (util.obtenerDiferenciaDeDiasEntreFechas(partoAnterior.getFecha(), fechaExamen) < 90) {
						modalUtil.mensajeError("No se permite un DP.62 o DP.63 con menos de 90 días posparto.");
						valida = false;
					}
				}

				// A positive or 61 diagnosis with no service in the cycle marks a new gestation,
				// so aceptar asks for days of pregnancy.
				if (diagnostico.equals("1") || diagnostico.equals("61")) {
					nuevaGestacion = true;
				}
			}
		}

		return valida;
	}

	public void seleccionarTxtCondicionCorporal() {
		Double condicionCorporal = 0.0;

		if (txtCondicionCorporal.getText() != null) {
			condicionCorporal = Util.convertirADouble(txtCondicionCorporal.getText());
		}
	}

	@FXML
	public Seleccion obtenerDiagnosticos(Integer idExamen, Integer diagnostico) {
		Seleccion diagnosticoSeleccionado = null;
		List<Seleccion> diagnosticos = new ArrayList<>();
		diagnosticos = servicioDiagnostico.obtenerPorIdExamen(idExamen);

		listaDiagnosticos = FXCollections.observableArrayList(diagnosticos);
		cboDiagnostico.setOnAction(null);
		cboDiagnostico.setItems(listaDiagnosticos);
		cboDiagnostico.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboDiagnostico.setConverter(new ObservableListStringConverter<>(listaDiagnosticos, Seleccion::getDescripcion));
		// The value is cleared on every reload, so callers that want a preselected diagnosis set
		// it from the returned item.
		cboDiagnostico.setValue(null);
		cboDiagnostico.setOnAction(evento -> seleccionarDiagnostico((ActionEvent) evento));

		if (diagnostico != null) {
			for (Seleccion s : listaDiagnosticos) {
				if (s.getId().equals(diagnostico)) {
					diagnosticoSeleccionado = s;
				}
			}
		}

		return diagnosticoSeleccionado;
	}

	@FXML
	public void seleccionarTratamiento(ActionEvent event) {
		ComboBox<Seleccion> comboTratamiento = (ComboBox<Seleccion>) event.getSource();
		Seleccion tratamientoSeleccionado = comboTratamiento.getSelectionModel().getSelectedItem();
		seleccionarItemTratamiento = tratamientoSeleccionado;
		btnAgregarTratamiento.setDisable(seleccionarItemTratamiento == null);
		btnQuitarTratamiento.setDisable(seleccionarItemTratamiento == null);
	}

	@FXML
	public void seleccionarToro(ActionEvent event) {
		if (fechaExamen != null) {
			ComboBox<Seleccion> comboToro = (ComboBox<Seleccion>) event.getSource();
			Seleccion toroSeleccionado = comboToro.getSelectionModel().getSelectedItem();
			seleccionarItemToro = toroSeleccionado;

			if (toroSeleccionado != null) {
				// The unknown-bull code is stored directly without any lookup.
				if (!seleccionarItemToro.getId().equals(EntradaDatos.COD_TORO_DESCONOCIDO)) {
					if (!toroSeleccionado.getId().equals("-2")) {
						Animal toroSelect = servicioAnimal.obtenerPorId(Util.convertirAInteger(toroSeleccionado.getId()));

						if (validarFechaCompraToroContraFechaEvento(toroSelect, fechaExamen) && validarFechaSalidaToroContraFechaEvento(toroSelect, fechaExamen) &&
								validarRegistroToroMontaInseminacion(toroSelect, fechaExamen)) {
							if (validarSiToroTienePajillas(toroSelect, fechaExamen)) {
								examenRegistro.setIdToro(toroSelect.getId());
								validarSiToroTieneInventarioSemenActivo(toroSelect);
							}							
						}
					} else {
						// For an item with id "-2", only a description equal to the unknown-bull
						// code is accepted as Desconocido; anything else clears the combo.
						if (!toroSeleccionado.getDescripcion().trim().toUpperCase().equals(EntradaDatos.COD_TORO_DESCONOCIDO)) {
							cboToro.valueProperty().set(null);
						} else {
							cboToro.setValue(new Seleccion(EntradaDatos.COD_TORO_DESCONOCIDO, "Desconocido"));
							examenRegistro.setIdToro(EntradaDatos.COD_TORO_DESCONOCIDO);
						}
					}
				} else {
					examenRegistro.setIdToro(EntradaDatos.COD_TORO_DESCONOCIDO);
				}
			}
		} else {
			modalUtil.mensajeAdvertencia("Ingrese la fecha del evento");
			cboToro.valueProperty().set(null);
		}
	}
	
	/**
	 * Adds up the straws of the bull's "F" semen movements. Returns 0.0 when there are none.
	 */
	public Double validarSiToroTieneInventarioSemenActivo(Animal toro) {
		List<Semen> inventario = servicioSemen.consultarPorIdToroMovimiento(toro.getId(), "F");
		Double inventarioSemen = 0.0;
		
		if (inventario != null && !inventario.isEmpty()) {
			for (Semen s : inventario) {
				inventarioSemen += s.getPajillas();
			}				
		}
		
		return inventarioSemen;
	}
	
	/**
	 * Only bulls whose ia value is 2 are checked. A count of zero or less on the event date
	 * rejects, while a null result passes.
	 */
	public Boolean validarSiToroTienePajillas(Animal toro, Date fechaEvento) {
		if (toro.getIa() != null && toro.getIa() == 2) {
			CantidadPajillasModelo resultado = servicioToro.obtenerPajillasPorToro(fechaEvento, toro.getId());

			if (resultado != null && resultado.resultado <= 0.0) {
				modalUtil.mensajeAdvertencia("No hay pajillas disponibles de este toro");
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Accepts only animals of type 2 or 3 and records whether the service counts as artificial
	 * insemination. Type 3 is always insemination; a type-2 bull with ia 2 asks the user; other
	 * type-2 bulls pass as mating.
	 */
	public Boolean validarRegistroToroMontaInseminacion(Animal toro, Date fechaEvento) {		
		if (toro.getIdTipoAnimal() != 2 && toro.getIdTipoAnimal() != 3) {
			esInseminacionArtificial = false;
			return false;
		}
		
		if (toro.getIdTipoAnimal() == 3) {
			esInseminacionArtificial = true;
		} else if (toro.getIa() != null && toro.getIa() == 2) {
			Optional<ButtonType> respConfirmacion = modalUtil
					.mensajeConfirmacion("¿Desea utilizar este toro para inseminación artificial?");
			if (respConfirmacion.get().getButtonData() != ButtonData.OK_DONE) {
				esInseminacionArtificial = false;
				return false;
			} else {
				esInseminacionArtificial = true;
			}

			// This sum repeats validarSiToroTieneInventarioSemenActivo. The later-check question
			// is asked only when the total is above zero.
			List<Semen> inventario = servicioSemen.consultarPorIdToroMovimiento(toro.getId(), "F");
			Double inventarioSemen = 0.0;
			if (!inventario.isEmpty()) {
				for (Semen s : inventario) {
					inventarioSemen += s.getPajillas();
				}
			}

			if (inventarioSemen > 0.0) {
				Semen toroMovimiento = servicioSemen.obtenerPorIdToro(toro.getId());

				// If the latest semen movement is an F dated after the event, the user must
				// confirm before continuing.
				if (toroMovimiento != null && toroMovimiento.getTipoMovimiento().equals("F")
						&& toroMovimiento.getFecha().after(fechaEvento)) {
					Optional<ButtonType> respSegundoCaso = modalUtil
							.mensajeConfirmacion("Ya se efectuó una fiscalización posterior a este servicio. ¿Desea continuar?”.");
					return (respSegundoCaso.get().getButtonData() == ButtonData.OK_DONE);
				}
			}
		}
			
		return true;
	}
	
	/**
	 * Only bulls with an exit record are checked, and only an event strictly after the exit date
	 * is rejected, so the exit day itself passes.
	 */
	public Boolean validarFechaSalidaToroContraFechaEvento(Animal toro, Date fechaEvento) {
		if (toro.getIdSalida() != null) {
			Salida salida = servicioSalida.obtenerPorIdAnimal(toro.getId());
				
			if (salida != null && fechaEvento.after(salida.getFecha())) {
				modalUtil.mensajeAdvertencia("Este toro ha sido desactivado al " + dateFormat.format(salida.getFecha()) + ".");
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * An event strictly before the purchase date is rejected, and the purchase day itself passes.
	 * Bulls without a purchase id are not checked.
	 */
	public Boolean validarFechaCompraToroContraFechaEvento(Animal toro, Date fechaEvento) {
		if (toro != null && toro.getIdCompra() != null) {
			Compra compra = servicioCompra.obtenerPorId(toro.getIdCompra());
			
			if (fechaEvento.before(compra.getFecha())) {
				modalUtil.mensajeAdvertencia("Este toro aún no ha sido activado (fecha de compra " + dateFormat.format(compra.getFecha()) + ".");
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Reads the current combo values into the selection fields. It returns the animal id from the
	 * number combo if set, else from the name combo, else null.
	 */
	public Integer obtenerVacaSeleccionada() {
		Integer idVaca = null;
		
		this.seleccionarItemComboNumero = cboNumero.getValue();
		this.seleccionarItemComboNombre = cboNombres.getValue();
		
		if (seleccionarItemComboNumero != null) {
			idVaca = (Integer)seleccionarItemComboNumero.getId();
		} else if (seleccionarItemComboNombre != null){
			idVaca = (Integer)seleccionarItemComboNombre.getId();
		}
		
		return idVaca;
	}
	
	@FXML
	public void seleccionarDiagnostico(ActionEvent event) {
		if (examen != null) {
			cboTipoTratamiento.setValue(null);
			cboTratamiento.getItems().clear();
			ComboBox<Seleccion> comboDiagnostico = (ComboBox<Seleccion>) event.getSource();
			Seleccion diagnosticoSeleccionado = comboDiagnostico.getSelectionModel().getSelectedItem();
			seleccionarItemDiagnostico = diagnosticoSeleccionado;

			if (diagnosticoSeleccionado != null) {
				// The combo's id is compared with the stored Integer code, so only an id of the
				// same type and value keeps the pending treatments.
				if (!diagnosticoSeleccionado.getId().equals(examenRegistro.getCodigoDiagnostico())) {
					tablaTratamientos.setItems(null);
					listaTratamientos = new ArrayList<>();
				}

				if (!diagnosticoSeleccionado.getId().equals("-2")) {
					String codigoExamen = examen.getCodigo();

					setearExamen(codigoExamen + "." + diagnosticoSeleccionado.getId());
					examenRegistro.setCodigoDiagnostico(Util.convertirAInteger(diagnosticoSeleccionado.getId()));
					// Twins and days of pregnancy are enabled only for diagnosis 1.
					chkGemelar.setDisable(!diagnosticoSeleccionado.getId().equals(1));
					txtDiasPrenez.setDisable(!diagnosticoSeleccionado.getId().equals(1));
					if (!diagnosticoSeleccionado.getId().equals(1)) {
						chkGemelar.setSelected(false);
					}
				} else {
					modalUtil.mensajeAdvertencia("Error al seleccionar diagnostico.");
					cboDiagnostico.valueProperty().set(null);
				}
			}

			// Runs only when a diagnosis is selected.
			if (diagnosticoSeleccionado != null && !validarExamen(examen.getCodigo(), diagnosticoSeleccionado.getId().toString())) {
				setearExamen(examen.getCodigo());
				cboDiagnostico.setValue(null);
				examenRegistro.setCodigoDiagnostico(null);
				txtDiasPrenez.setDisable(true);
				examenRegistro.setUltrasonido(false);
				examenRegistro.setGemelar(false);
				cboToro.setDisable(true);
			}

			// Outside a new gestation, the pregnancy inputs stay locked whatever the diagnosis.
			if (!nuevaGestacion) {
				txtDiasPrenez.setDisable(true);
				cboToro.setDisable(true);
			}
		} else {
			// Without an exam, the warning and the reset run later on the FX thread, with the
			// handler detached so clearing the value does not trigger it again.
			Platform.runLater(() -> {
				cboDiagnostico.setOnAction(null);
				modalUtil.mensajeAdvertencia("Debe seleccionar una vaca y un examen antes del diagnóstico.");
				cboDiagnostico.valueProperty().set(null);
				cboDiagnostico.setOnAction(evento -> seleccionarDiagnostico((ActionEvent) evento));
			});
		}
	}
	
	@FXML
	public void seleccionarTipoTratamiento(ActionEvent event) {
		if (examen != null) {
			ComboBox<Seleccion> comboTipoTratamiento = (ComboBox<Seleccion>) event.getSource();
			Seleccion tipoSeleccionado = comboTipoTratamiento.getSelectionModel().getSelectedItem();
			seleccionarItemTratamiento = tipoSeleccionado;

			if (tipoSeleccionado != null) {
				cboTratamiento.setDisable(false);

				if (tipoSeleccionado.getId().equals(1)) {
					cargarComboTratamientoMedicamento();
				} else if (examenRegistro.getCodigoDiagnostico() == null) {
					modalUtil.mensajeAdvertencia("Debe seleccionar un examen y diagnóstico antes del tratamiento.");
				} else {
					cargarComboTratamientoMedico(seleccionarItemTratamiento.getDescripcion(), examen.getCodigo(),
							examenRegistro.getCodigoDiagnostico().toString());
				}
			}
		} else {
			modalUtil.mensajeAdvertencia("Debe seleccionar un examen y diagnóstico antes del tratamiento.");
			cboDiagnostico.valueProperty().set(null);
		}
	}

	public void seleccionarFuncionario(ActionEvent event){
		ComboBox<Seleccion> comboFuncionario = (ComboBox<Seleccion>) event.getSource();
		funcionarioSeleccionado = comboFuncionario.getSelectionModel().getSelectedItem();
		
		if (funcionarioSeleccionado != null) {
			if(funcionarioSeleccionado.getId().equals("-2")) {
				modalUtil.mensajeAdvertencia("El nombre ingresado no corresponde a ningun funcionadio registrado en la finca.");
				cboFuncionario.valueProperty().set(null);
			}
		}
	}
	
	/**
	 * Appends the selected type and treatment as a new row and selects it. Selecting the row
	 * triggers the table listener, which refills the combos from that row. Duplicate rows are
	 * allowed here; aceptar skips links that already exist.
	 */
	@FXML
	public void agregarTratamiento(ActionEvent event) {
		List<TratamientosReproductivosModelo> listaTratamientosModelo = new ArrayList<>();
		Seleccion tipoTratamiento = cboTipoTratamiento.getValue();
		Seleccion tratamientoSeleccionado = cboTratamiento.getValue();

		if (tratamientoSeleccionado != null) {
			// The existing items list is appended to and then wrapped in a new observable list for
			// the table.
			ObservableList<TratamientosReproductivosModelo> listTratamientos = tablaTratamientos.getItems();
			if (listTratamientos != null) {
				listaTratamientosModelo = listTratamientos;
			}

			TratamientosReproductivosModelo tratamiento = new TratamientosReproductivosModelo();
			tratamiento.setTipo(tipoTratamiento.getDescripcion());
			tratamiento.setTratamiento(tratamientoSeleccionado.getDescripcion());
			listaTratamientosModelo.add(tratamiento);

			listTratamientos = FXCollections.observableArrayList(listaTratamientosModelo);
			tcTipo.setCellValueFactory(new PropertyValueFactory<TratamientosReproductivosModelo, String>("tipo"));
			tcTratamiento.setCellValueFactory(new PropertyValueFactory<TratamientosReproductivosModelo, String>("tratamiento"));
			tablaTratamientos.setItems(listTratamientos);
			tablaTratamientos.getSelectionModel().selectLast();
		}
	}

	@FXML
	public void quitarTratamiento(ActionEvent event) {
		Seleccion tipoTratamiento = cboTipoTratamiento.getValue();
		Seleccion tratamientoSeleccionado = cboTratamiento.getValue();

		if (tratamientoSeleccionado != null) {
			ObservableList<TratamientosReproductivosModelo> listTratamientos = tablaTratamientos.getItems();
			if (listTratamientos != null) {
				TratamientosReproductivosModelo tratamiento = new TratamientosReproductivosModelo();
				tratamiento.setTipo(tipoTratamiento.getDescripcion());
				tratamiento.setTratamiento(tratamientoSeleccionado.getDescripcion());

				if (listTratamientos.contains(tratamiento)) {
					listTratamientos.remove(tratamiento);
					tablaTratamientos.setItems(listTratamientos);

					if (modificarReproductivo) {
						List<TratamientoReproductivo> tratamientosRegistrados = servicioTratamientoReproductivo.obtenerPorIdReproductivo(reproductivoActual.getId());
						TratamientoReproductivo tratamientoRegistrado = obtenerIdTratamiento(tratamientosRegistrados, tratamiento);

						if (tratamientoRegistrado != null) {
							servicioTratamientoReproductivo.eliminar(tratamientoRegistrado);
							modalUtil.mensajeInformacion("El tratamiento seleccionado fue eliminado de la base de datos.");
						}						
					}
				} else {
					modalUtil.mensajeAdvertencia("El tratamiento seleccionado no está en la lista.");
				}
			}
		}
	}

	/**
	 * Converts a diagnosis code into the pregnancy mark kept on a service: 1 gives "+", 2 gives
	 * "*", the listed negative codes give "-", and any other code gives null. A positive diagnosis
	 * with twins gives "++".
	 */
	private String obtenerTextoPrenez(Integer codigoDiagnostico) {
		String textoPrenez = null;

		switch (codigoDiagnostico) {
		case 1:
			textoPrenez = "+";
			break;
		case 2:
			textoPrenez = "*";
			break;
		case 3:
			textoPrenez = "-";
			break;
		case 4:
			textoPrenez = "-";
			break;
		case 11:
			textoPrenez = "-";
			break;
		case 12:
			textoPrenez = "-";
			break;
		case 13:
			textoPrenez = "-";
			break;
		case 21:
			textoPrenez = "-";
			break;
		case 22:
			textoPrenez = "-";
			break;
		case 23:
			textoPrenez = "-";
			break;
		case 61:
			textoPrenez = "-";
			break;
		case 62:
			textoPrenez = "-";
			break;
		case 63:
			textoPrenez = "-";
			break;
		case 64:
			textoPrenez = "-";
			break;
		}
		
		if (examenRegistro.getGemelar() != null && examenRegistro.getGemelar() && codigoDiagnostico == 1) {
			textoPrenez = "++";
		}
		
		return textoPrenez;
	}

	@FXML
	public void aceptar() {
		try {
			Secado secado = null;
			
			if (vaca != null) {
				// A cow, a date and a working exam model are all required; otherwise only a
				// warning is shown.
				if (txtFecha.getText() != null && !txtFecha.getText().isEmpty() && fechaExamen != null && examenRegistro != null) {
					Boolean banderaGuardar = true;

					// Every exam except RET and IL needs a diagnosis before anything is saved.
					if (!"RET".equals(examenRegistro.getExamen()) && !"IL".equals(examenRegistro.getExamen()) && examenRegistro.getCodigoDiagnostico() == null) {
						modalUtil.mensajeAdvertencia("Debe registrar el examen y el diagnostico!");
						banderaGuardar = false;
						return;
					}
					
					String textoPrenez = "";
					// A null pregnancy mark, for a diagnosis outside the known codes, skips all
					// service handling.
					if (!examenRegistro.getExamen().equals("RET") && !examenRegistro.getExamen().equals("IL")) {
						textoPrenez = obtenerTextoPrenez(examenRegistro.getCodigoDiagnostico());

						if (textoPrenez != null) {
							Servicio servicioAnterior = null;
							// During a new gestation no previous service is used, so the
							// estimated-service branch below runs instead.
							if (!nuevaGestacion) {
								servicioAnterior = obtenerServicioAnterior(fechaExamen);
							}

							if (servicioAnterior != null && servicioAnterior.getEsServicio()) {
								Date fechaFinal = partoSiguiente != null ? partoSiguiente.getFecha() : EntradaDatos.VALOR_FECHA;
								// Looks for a later stored exam, from the day after this exam up
								// to the next calving or VALOR_FECHA. A later DP exam keeps
								// control of the service result.
								ReproductivoModelo ultimoReproductivo = servicioReproductivo.obtenerPrenezIdFechas(vaca.getIdAnimal(), util.sumarRestarDias(fechaExamen, 1), fechaFinal, "DESC");

								if (ultimoReproductivo == null || (ultimoReproductivo != null && !ultimoReproductivo.getCodigoExamen().contains("DP"))) {
									actualizarServicio(servicioAnterior, textoPrenez);

									// The cow's expected calving is updated here only for the
									// current lactation, and only when the previous service is the
									// latest event of the cycle.
									if (vaca.getNumeroPartos() == lactancia) {
										if (ultimoServicio.getFecha().equals(servicioAnterior.getFecha())) {
											actualizarVaca(servicioAnterior, null, textoPrenez, fechaExamen);
										}
									}
								}
							} else {
								// A positive or 61 diagnosis without a service needs days of
								// pregnancy, to place the implied service.
								if ((examenRegistro.getCodigoDiagnostico() == 1 || examenRegistro.getCodigoDiagnostico() == 61) && examenRegistro.getDiasPrenez() == null) {
									modalUtil.mensajeAdvertencia("No hay servicio registrado. Para una preñez de un servicio desconocido se debe llenar el campo 'Días de preñez'.");
									banderaGuardar = false;
								}

								// For a positive diagnosis, an estimated service is created at the
								// exam date minus the days, unless it would fall before the
								// previous event.
								if (examenRegistro.getCodigoDiagnostico() == 1 && examenRegistro.getDiasPrenez() != null) {
									Date fechaServicio = util.sumarRestarDias(fechaExamen,	-examenRegistro.getDiasPrenez());
									if (servicioAnterior != null && fechaServicio.before(servicioAnterior.getFecha())) {
										modalUtil.mensajeAdvertencia("La fecha estimado del servicio debe ser después del ultimo servicio/celo.");
										banderaGuardar = false;
									} else {
										crearServicio(fechaServicio, textoPrenez);
									}
								}
							}
						}
					} else {
						// A placental retention adds "RET" to the history of the calving of this
						// lactation, only once.
						if (examenRegistro.getExamen().equals("RET") && lactancia > 0) {
							Parto parto = servicioParto.obtenerPartoPorLac(lactancia, vaca.getIdAnimal());

							if (parto != null) {
								String historia = parto.getHistoria();
								parto.setHistoria(!historia.contains("RET") ?  historia + "RET" : historia);
								servicioParto.actualizar(parto);
							}
						}
						
						// Lactation induction needs a treatment table. A dry-off on or after the
						// exam date must be confirmed and is then deleted.
						if (examenRegistro.getExamen().equals("IL")) {
							if (tablaTratamientos.getItems() == null) {
								modalUtil.mensajeAdvertencia("Es obligatorio registrar el tratamiento utilizado para inducir la lactancia.");
								banderaGuardar = false;
							} else {
								secado = servicioSecado.obtenerPorIdAnimalLactancia(vaca.getIdAnimal(), lactancia);
								
								if (secado != null && !secado.getFecha().before(fechaExamen)) {
									Optional<ButtonType> confirmacion = modalUtil.mensajeConfirmacion("Existe una fecha de secado posterior a la inducción de lactancia. ¿Está usted ingresando un evento del pasado?. Si continúa se borrará el secado anterior ("+ new SimpleDateFormat("dd/MM/yyyy").format(secado.getFecha()) +"). ¿Continuar?");
									if (confirmacion.get().getButtonData() != ButtonData.OK_DONE) {
										banderaGuardar = false;
									} else {
										servicioSecado.eliminar(secado);
									}																		
								}
							}
						}
					}

					// Saving goes ahead only while every check above has passed. The lot change is
					// stored as a separate dated lot entry.
					if (banderaGuardar) {
						seleccionarItemLote = cboLote.getValue();

						if (seleccionarItemLote != null) {
							Lotes vacaLote = new Lotes();
							vacaLote.setIdAnimal(vaca.getIdAnimal());
							vacaLote.setFecha(fechaExamen);
							vacaLote.setLote(Integer.parseInt(seleccionarItemLote.getId().toString()));
							servicioLotes.guardar(vacaLote);
						}
						
						funcionarioSeleccionado = cboFuncionario.getValue();
						Reproductivo reproductivo = new Reproductivo();
						reproductivo.setFecha(fechaExamen);
						
						if(funcionarioSeleccionado != null) {
							reproductivo.setIdFuncionario(Util.convertirAInteger(funcionarioSeleccionado.getId()));
						}
						
						reproductivo.setIdAnimal(vaca.getIdAnimal());
						reproductivo.setComentario(examenRegistro.getComentario());
						reproductivo.setGestacionGemelar(chkGemelar.isSelected());
						reproductivo.setUltrasonido(chkUltrasonido.isSelected());

						// When editing, the record is updated in place. Its diagnosis link is
						// replaced only if the exam code or diagnosis code changed.
						if (reproductivoActual != null) {
							reproductivo.setId(reproductivoActual.getId());
							servicioReproductivo.actualizar(reproductivo);
							DiagnosticoReproductivo diagnosticoReproductivo = servicioDiagnosticoReproductivo.obtenerPorIdReproductivo(reproductivo.getId());
							Diagnostico diagnostico = servicioDiagnostico.obtenerPorId(diagnosticoReproductivo.getIdDiagnostico());
							Examen examenViejo = servicioExamen.obtenerPorId(diagnostico.getIdExamen());
							if (!examenViejo.getCodigo().equals(examenRegistro.getExamen()) || !diagnostico.getCodigo().equals(examenRegistro.getCodigoDiagnostico())) {
								Integer idDiagnostico = obtenerIdDiagnostico();
								servicioDiagnosticoReproductivo.eliminar(diagnosticoReproductivo);								
								
								DiagnosticoReproductivo diagnosticoReproductivoNuevo = new DiagnosticoReproductivo();
								diagnosticoReproductivoNuevo.setIdReproductivo(reproductivo.getId());
								diagnosticoReproductivoNuevo.setIdDiagnostico(idDiagnostico);
								servicioDiagnosticoReproductivo.guardar(diagnosticoReproductivoNuevo);
							}
						} else {
							// A new record is saved first so its generated id can be used for the
							// diagnosis link and the treatments.
							Integer idDiagnostico = obtenerIdDiagnostico();
							Reproductivo reproductivoGuardado = servicioReproductivo.guardar(reproductivo);
							reproductivo.setId(reproductivoGuardado.getId());
														
							DiagnosticoReproductivo diagnosticoReproductivoNuevo = new DiagnosticoReproductivo();

							diagnosticoReproductivoNuevo.setIdReproductivo(reproductivoGuardado.getId());
							diagnosticoReproductivoNuevo.setIdDiagnostico(idDiagnostico);
							servicioDiagnosticoReproductivo.guardar(diagnosticoReproductivoNuevo);
						}
						
						// Each table row is resolved by name to a product or procedure and linked
						// to the record.
						if (tablaTratamientos.getItems() != null && tablaTratamientos.getItems().size() > 0) {
							ObservableList<TratamientosReproductivosModelo> listTratamientos = tablaTratamientos.getItems();
								
							for (TratamientosReproductivosModelo tratamiento : listTratamientos) {
								TratamientoReproductivo nuevoTratamiento = new TratamientoReproductivo();
								nuevoTratamiento.setIdReproductivo(reproductivo.getId());
								
								// Treatment types are matched by their display text
								// ("Medicamento"/"Medico"/"Quirurgico"). Only the first product or procedure
								// found is linked, and an existing link is never duplicated.
								if (tratamiento.getTipo().equals("Medicamento")) {
									nuevoTratamiento.setTipo(1);	
									List<Producto> productos = servicioProducto.obtenerMedicamentoNombre(tratamiento.getTratamiento());
									if (productos != null && !productos.isEmpty()) {
										nuevoTratamiento.setIdProducto(productos.get(0).getId());									

										TratamientoReproductivo tratamientoRegistrado = servicioTratamientoReproductivo.obtenerPorIdReproductivoProducto(reproductivo.getId(), productos.get(0).getId());
										
										if (tratamientoRegistrado == null) {
											servicioTratamientoReproductivo.guardar(nuevoTratamiento);
										}																				
									}
								} else if (tratamiento.getTipo().equals("Medico") || tratamiento.getTipo().equals("Quirurgico")) {
									nuevoTratamiento.setTipo(tratamiento.getTipo().equals("Medico") ? 2 : 3);
									ProcedimientoMedico procedimientoMedico = servicioProcedimientoMedico.obtenerPorNombreTipoCausa(tratamiento.getTratamiento(), tratamiento.getTipo(), "R");
									if (procedimientoMedico != null) {
										nuevoTratamiento.setIdProcedimientoMedico(procedimientoMedico.getId());

										TratamientoReproductivo tratamientoRegistrado = servicioTratamientoReproductivo.obtenerPorIdReproductivoProcedimientoMedico(reproductivo.getId(), procedimientoMedico.getId());

										if (tratamientoRegistrado == null) {
											servicioTratamientoReproductivo.guardar(nuevoTratamiento);
										}
									}
								}
							}
						}
						
						// Body condition is stored per animal and date: created if absent, updated
						// when the stored value differs.
						if (examenRegistro.getCondicionCorporal() != null) {
							CondicionCorporal condicion = servicioCondicionCorporal.obtenerPorAnimalFecha(vaca.getIdAnimal(), fechaExamen);
							if (condicion == null) {
								condicion = new CondicionCorporal();
								condicion.setFecha(fechaExamen);
								condicion.setIdAnimal(vaca.getIdAnimal());
								condicion.setCondicion(examenRegistro.getCondicionCorporal());
								servicioCondicionCorporal.guardar(condicion);
							} else if (condicion.getCondicion() != examenRegistro.getCondicionCorporal()){
								condicion.setCondicion(examenRegistro.getCondicionCorporal());
								servicioCondicionCorporal.actualizar(condicion);
							}
						}
						
						// The planned-open date is set only when the cow has none, so an existing
						// open date is never moved.
						if (chkPlaneadaAbierta.isSelected()) {
							if (vaca.getAbierta() == null) {
								Vaca vacaAbierta = servicioVaca.obtener(vaca.getIdVaca());
								vacaAbierta.setAbierta(fechaExamen);
								servicioVaca.actualizar(vacaAbierta);
							}							
						}

						// The saved cow's code is kept visible, then every per-cow field and both
						// cow combos are cleared for the next entry.
						txtUltimoAnimal.setText(vaca.getCodigo());
						limpiarCamposVaca();
						limpiarCombosNumeroNombre();
						modalUtil.mensajeInformacion("Se guardó el registro correctamente");
						cboNumero.requestFocus();
					}
				} else {
					modalUtil.mensajeAdvertencia("Ingrese la fecha del evento");
				}
			} else {
				modalUtil.mensajeAdvertencia("Seleccione una vaca");
			}
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrió un error al guardar");
			// Valores de los campos del controlador para adjuntarlos al reporte del error
			Map<String, String> variables = new HashMap<>();
			// Every declared field of the controller is turned into text by reflection. Fields
			// that cannot be read are skipped silently.
			Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
				try {
					variables.put(campo.getName(), String.valueOf(campo.get(this)));
				} catch (Exception e) {					
				}
			});
			ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>(){{
			    put("EXCEPCION", ex);
			    put("VARIABLES", variables);
			}});
		}
	}
	
	/**
	 * Resolves the catalog id of the stored exam and diagnosis codes. Returns null when no
	 * diagnosis matches.
	 */
	public Integer obtenerIdDiagnostico() {
		Integer idDiagnostico = null;
		Examen examen = servicioExamen.obtenerPorCodigoTipo(examenRegistro.getExamen(), "R");
		Diagnostico diagnostico = servicioDiagnostico.obtenerPorIdExamenCodigo(examen.getId(), examenRegistro.getCodigoDiagnostico());
		
		if (diagnostico != null) {
			idDiagnostico = diagnostico.getId();
		}
		
		return idDiagnostico;
	}

	/**
	 * Creates an estimated service at the given date for the current cycle, with the pregnancy
	 * mark and the exam date. It updates the cow and reloads listaServicios so later lookups see
	 * the new service.
	 */
	public void crearServicio(Date fechaServicio, String textoPrenez) {
		Servicio servicio = new Servicio();
		servicio.setFecha(fechaServicio);
		servicio.setIdAnimal(vaca.getIdAnimal());
		servicio.setFechaExamen(fechaExamen);
		servicio.setFechaEstimada(true);
		servicio.setResultado(textoPrenez);
		servicio.setLactancia(lactancia + 1);
		
		// A service always gets a bull; with none chosen, the unknown-bull code is used.
		if (examenRegistro.getIdToro() == null) {
			examenRegistro.setIdToro(EntradaDatos.COD_TORO_DESCONOCIDO);
		}
		
		servicio.setIdToro(examenRegistro.getIdToro());
		servicioServicio.guardar(servicio);

		actualizarVaca(servicio, null, textoPrenez, fechaExamen);
		
		listaServicios = servicioServicio.porIdVacaLactanciaAsc(vaca.getIdAnimal(), (lactancia + 1), null);
	}

	/**
	 * Writes an exam's result onto an existing service. If a later exam exists before the next
	 * service or calving, that exam's result and date win. It then updates the service's bull when
	 * one was chosen, saves it, and updates the cow.
	 */
	public void actualizarServicio(Servicio servicio, String textoPrenez) {
		Date fechaFinal = EntradaDatos.VALOR_FECHA;
		Date fechaReproductivo = fechaExamen;
		String textoPrenez1 = null;
		// The window ends at the next service of the cycle, else at the next calving, else at
		// VALOR_FECHA.
		Servicio siguienteServicio = servicioServicio.obtenerPosterior(vaca.getIdAnimal(), lactancia + 1, fechaExamen);
		if (siguienteServicio != null) {
			fechaFinal = siguienteServicio.getFecha();
		} else if (partoSiguiente != null) {
			fechaFinal = partoSiguiente.getFecha();
		}

		ReproductivoModelo reproductivoSiguiente = servicioReproductivo.obtenerPrenezIdFechas(
													vaca.getIdAnimal(), fechaExamen, 
													fechaFinal, "DESC");
		if (reproductivoSiguiente != null) {
			textoPrenez1 = obtenerTextoPrenez(Util.convertirAInteger(reproductivoSiguiente.getCodigoDiagnostico()));
			fechaReproductivo = reproductivoSiguiente.getFecha();
		}

		// With no mark from this exam and none from a later one, nothing is saved.
		if (textoPrenez == null && textoPrenez1 == null) {
			return;
		}

		if (textoPrenez1 != null) {
			textoPrenez = textoPrenez1;
		}

		servicio.setFechaExamen(fechaReproductivo);
		servicio.setResultado(textoPrenez);
		
		if (examenRegistro.getIdToro() != null) {
			servicio.setIdToro(examenRegistro.getIdToro());
		}
		
		servicioServicio.actualizar(servicio);
		actualizarVaca(servicio, siguienteServicio, textoPrenez, servicio.getFechaExamen());
	}

	/**
	 * Sets or clears the cow's pregnancy bull and expected calving. It acts only for the current
	 * lactation, when no later service exists and the mark is empty or holds +, - or *. Any mark
	 * without "+" clears both fields.
	 */
	public void actualizarVaca(Servicio servicio, Servicio siguienteServicio, String textoPrenez,
			Date fechaReproductivo) {
		if (vaca.getNumeroPartos() == lactancia) {
			if (siguienteServicio == null) {
				if (textoPrenez != null && (textoPrenez.isEmpty() || textoPrenez.contains("+") || textoPrenez.contains("-") || textoPrenez.contains("*"))) {
					Vaca vacaModificar = servicioVaca.obtener(vaca.getIdVaca());
					int diasPrenez = 0;
					if (!textoPrenez.contains("+")) {
						vacaModificar.setIdToroPrenez(null);
						vacaModificar.setPartoEsperado(null);
					} else {
						if (examenRegistro.getDiasPrenez() != null) {
							diasPrenez = examenRegistro.getDiasPrenez();
						} else {
							// Without typed days, the days of pregnancy are the gap from the
							// service date to the given exam date.
							diasPrenez = (int) util.obtenerDiferenciaDeDiasEntreFechas(servicio.getFecha(), fechaReproductivo);
						}						
						
						vacaModificar.setIdToroPrenez(servicio.getIdToro());						
						// The expected calving is the exam date plus the standard gestation minus
						// the days of pregnancy, 7 fewer for an embryo. 60 days gives the exam
						// date plus standard minus 60.
						Integer diasPartoEsperado = EntradaDatos.GESTACION_ESTANDAR_ESPECIE - diasPrenez;
						if (servicio.getIdEmbrion() != null) {
							diasPartoEsperado -= 7;
						}
						Date fechaPartoEsperado = util.sumarDiasAFecha(fechaExamen, diasPartoEsperado);
						vacaModificar.setPartoEsperado(fechaPartoEsperado);
					}
					servicioVaca.actualizar(vacaModificar);
				}
			}
		}
	}

	/**
	 * Resets every per-cow control and field, including examenRegistro, vaca, both calvings, the
	 * editing flags and nuevaGestacion. The combos for date, vet, number and name keep their
	 * values.
	 */
	public void limpiarCamposVaca() {
		grupos = null;
		txtFechaParto.clear();
		txtDiasPosparto.clear();
		cboLote.valueProperty().set(null);
		setearExamen("");
		txtDiasPrenez.clear();
		txtCondicionCorporal.clear();
		txtComentario.clear();
		tablaEventos.setItems(null);
		tablaTratamientos.setItems(null);
		rbCeloNoObservado.setSelected(false);
		rbCicloEstralIrregular.setSelected(false);
		rbDescargaVaginal.setSelected(false);
		rbDiagnosticoPrenez.setSelected(false);
		rbOtraRazon.setSelected(false);
		rbRepetidora.setSelected(false);
		rbRetensionPlacenta.setSelected(false);
		rbRevisionPosparto.setSelected(false);
		rbInduccionLactancia.setSelected(false);

		// The diagnosis handler is detached while its items are cleared so clearing does not
		// trigger it.
		cboDiagnostico.setOnAction(null);
		cboDiagnostico.getItems().clear();
		cboDiagnostico.setValue(null);
		cboDiagnostico.setOnAction(evento -> seleccionarDiagnostico((ActionEvent) evento));

		btnEliminar.setDisable(true);

		txtDiasPrenez.setDisable(true);
		cboToro.setValue(null);
		cboToro.setDisable(true);
		chkPlaneadaAbierta.setSelected(false);
		chkUltrasonido.setSelected(false);
		chkGemelar.setSelected(false);
		examenRegistro = null;
		nuevaGestacion = false;
		modificarReproductivo = false;
		reproductivoActual = null;
		vaca = null;
		listaServicios = null;
		partoAnterior = null;
		partoSiguiente = null;
	}

	/**
	 * Clears only the selected cows; the lists remain for the next pick.
	 */
	public void limpiarCombosNumeroNombre() {
		cboNombres.valueProperty().set(null);
		cboNumero.valueProperty().set(null);	
	}
	
	/**
	 * Clears both cow combos and their lists, so cows must be loaded again for the new date.
	 */
	public void limpiarCamposFecha() {
		cboNumero.valueProperty().set(null);
		cboNombres.valueProperty().set(null);
		cboNumero.getItems().clear();
		cboNombres.getItems().clear();
	}

	@FXML
	public void exitApplication(ActionEvent event) {
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		event.consume();
		actualStage.close();
	}

	@FXML
	public void consultarEventosReproductivos() {
		Map<Date, String> eventos = new TreeMap<>();
		listaServicios = new ArrayList<Servicio>();
		listaEventos = new ArrayList<EventosReproductivosModelo>();
		examenRegistro = new ExamenesyTratamientosModelo();
		examenRegistro.setFechaExamen(fechaExamen);
		examenRegistro.setIdVaca(vaca.getIdAnimal());

		// The window starts at birth, or at the previous calving, and ends at the next calving or
		// VALOR_FECHA.
		Date fechaInicio = vaca.getNacimiento();
		Date fechaFin = EntradaDatos.VALOR_FECHA;

		if (partoAnterior != null) {
			fechaInicio = partoAnterior.getFecha();
		}

		// Services and heats are read by cycle number (lactancia + 1) rather than by the date
		// window.
		listaServicios = servicioServicio.porIdVacaLactanciaAsc(vaca.getIdAnimal(), (lactancia + 1), null);
		ultimoServicio = listaServicios != null ? listaServicios.get(listaServicios.size() - 1) : null;

		if (partoSiguiente != null) {
			fechaFin = partoSiguiente.getFecha();
		}

		List<ReproductivoModelo> listaReproductivo = servicioReproductivo.obtenerPorIdFechas(vaca.getIdAnimal(),
				fechaInicio, fechaFin);

		// Events are keyed by date in a TreeMap, so they iterate in ascending order and only one
		// event per date is kept.
		if (listaServicios != null) {
			for (Servicio servicio : listaServicios) {
				eventos.put(servicio.getFecha(), servicio.getEsServicio() ? "Servicio" : "Celo");
			}
		}

		// Exams are added after services, so an exam on the same date as a service replaces it in
		// the table.
		if (listaReproductivo != null) {
			for (ReproductivoModelo reproductivo : listaReproductivo) {
				eventos.put(reproductivo.getFecha(), "Examen");

				// Only an exam dated exactly on the exam date is reopened for editing.
				if (reproductivo.getFecha().compareTo(fechaExamen) == 0) {
					mostrarRegistroReproductivo(reproductivo, lactancia);
				}
			}
		}

		Iterator iterator = eventos.entrySet().iterator();
		Integer numeroServicios = 0;
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			EventosReproductivosModelo evento = new EventosReproductivosModelo();
			if (entry.getValue().toString().equals("Servicio") || entry.getValue().toString().equals("Celo")) {
				Optional<Servicio> servicioBuscado = listaServicios.stream()
						.filter(s -> s.getFecha().equals(entry.getKey())).findFirst();

				if (servicioBuscado.isPresent() && servicioBuscado.get().getFecha().equals(entry.getKey())) {
					Servicio servicio = servicioBuscado.get();
					evento.setFecha(Util.convertirADate(entry.getKey()));
					if (entry.getValue().toString().equals("Servicio")) {
						evento.setEvento("Servicio");
						// Services are numbered in ascending date order, so the oldest service in
						// the table is number 1; heats are not counted.
						evento.setNumeroServicios(++numeroServicios);
						evento.setPrenez(servicio.getResultado());
					} else {
						evento.setEvento("Celo");
					}
					evento.setComentario(servicio.getComentario());
					listaEventos.add(evento);
				}
			}

			if (entry.getValue().toString().equals("Examen")) {
				Optional<ReproductivoModelo> reproductivoBuscado = listaReproductivo.stream()
						.filter(r -> r.getFecha().equals(entry.getKey())).findFirst();

				if (reproductivoBuscado.isPresent() && reproductivoBuscado.get().getFecha().equals(entry.getKey())) {
					ReproductivoModelo reproductivo = reproductivoBuscado.get();
					evento.setFecha(Util.convertirADate(entry.getKey()));
					evento.setEvento(reproductivo.getCodigoExamen() + "." + reproductivo.getCodigoDiagnostico());
					evento.setComentario(reproductivo.getComentario());
					// A positive exam shows the days since the service before it, negative codes
					// show "Negativa", and other codes show nothing.
					if (reproductivo.getCodigoDiagnostico().equals("1")) {
						if (listaServicios != null) {
							Servicio servicioAnterior = obtenerServicioAnterior(reproductivo.getFecha());

							if (servicioAnterior != null) {
								String diasPren = "";
								diasPren = Util.convertirAString(util.obtenerDiferenciaDeDiasEntreFechas(servicioAnterior.getFecha(), reproductivo.getFecha()));
								evento.setPrenez(diasPren + " días");
							}
						}
					} else if (esPrenezNegativa(reproductivo.getCodigoDiagnostico())) {
						evento.setPrenez("Negativa");
					}

					listaEventos.add(evento);
				}
			}
		}

		// The rows are re-sorted newest first for display.
		listaEventos = listaEventos.stream().sorted(Comparator.comparing(EventosReproductivosModelo::getFecha).reversed())
				.collect(Collectors.toList());
		ObservableList<EventosReproductivosModelo> listEventos = FXCollections.observableArrayList(listaEventos);
		
		tcFecha.setCellValueFactory(new PropertyValueFactory<EventosReproductivosModelo, Date>("fecha"));
		// Dates in the first column are shown as dd/MM/yyyy.
		tcFecha.setCellFactory((Util.AbstractConvertCellFactory<Object, Date>) value -> {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            return dateFormat.format(value);
        });
		tcEvento.setCellValueFactory(new PropertyValueFactory<EventosReproductivosModelo, String>("evento"));
		tcPrenez.setCellValueFactory(new PropertyValueFactory<EventosReproductivosModelo, String>("prenez"));
		tcNumeroServicio.setCellValueFactory(new PropertyValueFactory<EventosReproductivosModelo, String>("numeroServicios"));
		tcComentario.setCellValueFactory(new PropertyValueFactory<EventosReproductivosModelo, String>("comentario"));

		tablaEventos.setItems(listEventos);
	}

	/**
	 * Tells whether a diagnosis code, as text, is one of the negative codes that
	 * obtenerTextoPrenez maps to "-".
	 */
	private Boolean esPrenezNegativa(String diagnostico) {
		Boolean esNegativa = false;

		switch (diagnostico) {
		case "3":
			esNegativa = true;
			break;
		case "4":
			esNegativa = true;
			break;
		case "11":
			esNegativa = true;
			break;
		case "12":
			esNegativa = true;
			break;
		case "13":
			esNegativa = true;
			break;
		case "21":
			esNegativa = true;
			break;
		case "22":
			esNegativa = true;
			break;
		case "23":
			esNegativa = true;
			break;
		case "61":
			esNegativa = true;
			break;
		case "62":
			esNegativa = true;
			break;
		case "63":
			esNegativa = true;
			break;
		case "64":
			esNegativa = true;
			break;

		default:
			esNegativa = false;
			break;
		}

		return esNegativa;
	}

	/**
	 * Returns the days from the service before the given date to that date, as text, or an empty
	 * string when there is none. It also shows that service's bull and enables the bull combo.
	 */
	private String obtenerDiasPrenez(Integer lactancia, Date fecha) {
		Servicio servicioAnterior = obtenerServicioAnterior(fecha);
		String diasPren = "";

		if (servicioAnterior != null) {
			diasPren = Util.convertirAString(util.obtenerDiferenciaDeDiasEntreFechas(servicioAnterior.getFecha(), fecha));
			toro = servicioAnimal.obtenerPorId(servicioAnterior.getIdToro());
			// For a service with a recorded, non-estimated date, the bull list is reloaded with
			// every bull present on the exam date before the bull is shown.
			if (servicioAnterior.getFechaEstimada() != null && servicioAnterior.getFechaEstimada()) {
				cboToro.setDisable(false);
			} else {
				cboToro.setDisable(false);
				cargarComboToro("Todos", fechaExamen);
			}

			txtDiasPrenez.setDisable(true);
			setearToro(toro, false);
		}

		return diasPren;
	}

	/**
	 * Fills the form from an exam stored on the exam date, switching it to edit mode. It loads the
	 * record, the vet, the planned-open mark, the codes, checkboxes, diagnosis, comment, body
	 * condition and treatments, and enables delete.
	 */
	private void mostrarRegistroReproductivo(ReproductivoModelo reproductivo, Integer lactancia) {
		modificarReproductivo = true;
		reproductivoActual = servicioReproductivo.obtenerPorId(reproductivo.getId());
		
		// The planned-open check reflects the cow's current open date, not this exam.
		if (vaca.getAbierta() != null) {
			chkPlaneadaAbierta.setSelected(true);
		} else {
			chkPlaneadaAbierta.setSelected(false);
		}
		
		if(reproductivoActual.getIdFuncionario() != null) {
			Funcionario funcionario = servicioFuncionario.obtenerPorId(reproductivoActual.getIdFuncionario());
			if (funcionario != null) {
				funcionarioSeleccionado = new Seleccion(funcionario.getId().toString(), funcionario.getNombre());
				cboFuncionario.getSelectionModel().select(funcionarioSeleccionado);
			}
		}

		// Stored values are copied into the working model so aceptar can compare and update them.
		examenRegistro.setFechaExamen(fechaExamen);
		examenRegistro.setExamen(reproductivo.getCodigoExamen());
		examenRegistro.setCodigoDiagnostico(Util.convertirAInteger(reproductivo.getCodigoDiagnostico()));
		examenRegistro.setIdVaca(vaca.getIdAnimal());
		examenRegistro.setComentario(reproductivo.getComentario());
		examenRegistro.setUltrasonido(reproductivo.getUltrasonido());
		examenRegistro.setGemelar(reproductivo.getGestacionGemelar());

		setearExamen(examenRegistro.getExamen() + "." + examenRegistro.getCodigoDiagnostico());
		
		// The ultrasound and twins checks stay locked unless the stored exam is DP.
		chkUltrasonido.setDisable(true);
		chkGemelar.setDisable(true);

		switch (examenRegistro.getExamen()) {
		case "CEI":
			rbCicloEstralIrregular.setSelected(true);
			examen = servicioExamen.obtenerPorCodigoTipo("CEI", "R");
			break;
		case "CNO":
			rbCeloNoObservado.setSelected(true);
			examen = servicioExamen.obtenerPorCodigoTipo("CNO", "R");
			break;
		case "DP":
			rbDiagnosticoPrenez.setSelected(true);
			examen = servicioExamen.obtenerPorCodigoTipo("DP", "R");
			
			chkUltrasonido.setDisable(false);
			chkGemelar.setDisable(false);

			if (examenRegistro.getUltrasonido() != null) {
				chkUltrasonido.setSelected(examenRegistro.getUltrasonido());				
			}
			
			if (examenRegistro.getGemelar() != null) {
				chkGemelar.setSelected(examenRegistro.getGemelar());
			}

			// For a stored positive diagnosis, the days of pregnancy are recomputed from the
			// service before the exam rather than read from the record.
			if (examenRegistro.getCodigoDiagnostico() == 1) {
				txtDiasPrenez.setText(obtenerDiasPrenez(lactancia + 1, fechaExamen));
				examenRegistro.setDiasPrenez(Util.convertirAInteger(txtDiasPrenez.getText()));
			}
			
			break;
		case "DV":
			rbDescargaVaginal.setSelected(true);
			examen = servicioExamen.obtenerPorCodigoTipo("DV", "R");
			break;
		case "IL":
			rbInduccionLactancia.setSelected(true);
			examen = servicioExamen.obtenerPorCodigoTipo("IL", "R");
			break;
		case "R":
			rbRepetidora.setSelected(true);
			examen = servicioExamen.obtenerPorCodigoTipo("R", "R");
			break;
		case "RPP":
			rbRevisionPosparto.setSelected(true);
			examen = servicioExamen.obtenerPorCodigoTipo("RPP", "R");
			break;
		case "RET":
			rbRetensionPlacenta.setSelected(true);
			examen = servicioExamen.obtenerPorCodigoTipo("RET", "R");
			break;
		case "O":
			rbOtraRazon.setSelected(true);
			examen = servicioExamen.obtenerPorCodigoTipo("O", "R");
			break;

		default:
			break;
		}

		// The matching diagnosis is set with the handler detached so reopening does not run
		// validarExamen.
		Seleccion diagnosticoSeleccionado = obtenerDiagnosticos(examen.getId(), examenRegistro.getCodigoDiagnostico());
		cboDiagnostico.setOnAction(null);
		cboDiagnostico.setValue(diagnosticoSeleccionado);
		cboDiagnostico.setOnAction(evento -> seleccionarDiagnostico((ActionEvent) evento));
		
		txtComentario.setText(examenRegistro.getComentario());
		btnEliminar.setDisable(false);

		CondicionCorporal condicionCorporal = servicioCondicionCorporal.obtenerPorAnimalFecha(vaca.getIdAnimal(),
				fechaExamen);
		if (condicionCorporal != null) {
			txtCondicionCorporal.setText(condicionCorporal.getCondicion().toString());
			examenRegistro.setCondicionCorporal(condicionCorporal.getCondicion());
		}

		cargarTratamientos(reproductivo.getId());
	}

	/**
	 * Converts stored treatments into table rows. Type 1 is shown as Medicamento with the product
	 * name, or with the unidentified product text. Types 2 and 3 take their type text and
	 * description from the procedure record. aceptar, quitarTratamiento and obtenerTratamiento
	 * match that type text against "Medico" and "Quirurgico".
	 */
	private void cargarTratamientos(Integer idReproductivo) {
		listaTratamientos = servicioTratamientoReproductivo.obtenerPorIdReproductivo(idReproductivo);

		List<TratamientosReproductivosModelo> listaTratamientosModelo = new ArrayList<>();
		if (listaTratamientos != null && !listaTratamientos.isEmpty()) {
			for (int i = 0; i < listaTratamientos.size(); i++) {
				TratamientosReproductivosModelo tratamiento = new TratamientosReproductivosModelo();
				Integer tipo = listaTratamientos.get(i).getTipo();

				if (tipo == 1) {
					tratamiento.setTipo("Medicamento");
				} else if (tipo == 2 || tipo == 3) {
					Integer idProcedimientoMedico = listaTratamientos.get(i).getIdProcedimientoMedico();
					if (idProcedimientoMedico != null) {
						ProcedimientoMedico procedimientoMedico = servicioProcedimientoMedico.obtenerPorId(idProcedimientoMedico);
						if (procedimientoMedico != null) {
							tratamiento.setTipo(procedimientoMedico.getTipo());
							tratamiento.setTratamiento(procedimientoMedico.getDescripcion());
						}						
					}
				}
				
				if (listaTratamientos.get(i).getIdProducto() != null) {
					Integer idProducto = listaTratamientos.get(i).getIdProducto();
					Producto producto = servicioProducto.obtenerPorId(idProducto);
					tratamiento.setTratamiento(producto.getNombre());
				} else if (tipo == 1) {
					tratamiento.setTratamiento(listaTratamientos.get(i).getProductoNoIdentificado());
				}
				
				listaTratamientosModelo.add(tratamiento);
			}
		}

		ObservableList<TratamientosReproductivosModelo> listTratamientos = FXCollections.observableArrayList(listaTratamientosModelo);
		tcTipo.setCellValueFactory(new PropertyValueFactory<TratamientosReproductivosModelo, String>("tipo"));
		tcTratamiento.setCellValueFactory(new PropertyValueFactory<TratamientosReproductivosModelo, String>("tratamiento"));
		tablaTratamientos.setItems(listTratamientos);
	}

	/**
	 * Reloads the bull list for a date, by name or by code according to the farm setting. The
	 * handler is detached while the list changes.
	 */
	private void cargarComboToro(String tipoToro, Date fecha) {
		cboToro.setOnAction(null);
		
		if (torosPorNombre) {
			cargarComboToroConNombre(fecha, tipoToro);
		} else {
			cargarComboToroConCodigo(fecha, tipoToro);
		}	
		
		cboToro.setOnAction(evento -> seleccionarToro((ActionEvent) evento));
	}

	/**
	 * "Monta" loads mating bulls present on the date; any other value loads every bull present.
	 * The unknown bull is always appended last.
	 */
	public void cargarComboToroConCodigo(Date fechaEvento, String tipoToro) {
		if (tipoToro.equals("Monta")) {
			toros = servicioToro.consultarPorTipoMontaFecha(EntradaDatos.FINCA, fechaEvento, false);
		} else {
			toros = servicioToro.consultarTorosFecha(EntradaDatos.FINCA, fechaEvento, false);
		}

		Seleccion toroDesconocido = new Seleccion(EntradaDatos.COD_TORO_DESCONOCIDO, "Desconocido");
		toros.add(toroDesconocido);
		listaToros.setAll(toros);
	}

	public void cargarComboToroConNombre(Date fechaEvento, String tipoToro) {
		if (tipoToro.equals("Monta")) {
			toros = servicioToro.consultarPorTipoMontaFecha(EntradaDatos.FINCA, fechaEvento, true);
		} else {
			toros = servicioToro.consultarTorosFecha(EntradaDatos.FINCA, fechaEvento, true);
		}
		Seleccion toroDesconocido = new Seleccion(EntradaDatos.COD_TORO_DESCONOCIDO, "Desconocido");
		toros.add(toroDesconocido);
		listaToros.setAll(toros);
	}

	/**
	 * RET procedures are listed by exam code; every other exam lists procedures by diagnosis code.
	 * A null result leaves the combo empty.
	 */
	public void cargarComboTratamientoMedico(String tipo, String codigoExamen, String codigoDiagnostico) {
		cboTratamiento.getItems().clear();
		List<Seleccion> tratamientos;

		if (codigoExamen.equals("RET")) {
			tratamientos = servicioProcedimientoMedico.obtenerPorTipoCodigoCausa(tipo, "R", codigoExamen);
		} else {
			tratamientos = servicioProcedimientoMedico.obtenerPorTipoCodigoDiagnostico(tipo, "R", codigoDiagnostico);
		}

		if (tratamientos != null) {
			listaTratamientosSeleccion = FXCollections.observableArrayList(tratamientos);
			cboTratamiento.setItems(listaTratamientosSeleccion);
			cboTratamiento.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
			cboTratamiento.setConverter(new ObservableListStringConverter<Seleccion>(listaTratamientosSeleccion, Seleccion::getDescripcion));
		} else {
			cboTratamiento.setValue(null);
		}
	}

	/**
	 * Lists the farm's medicines as id and name choices. A null list leaves the combo empty.
	 */
	public void cargarComboTratamientoMedicamento() {
		cboTratamiento.getItems().clear();
		List<Producto> medicamentos = servicioProducto.obtenerMedicamentos(EntradaDatos.FINCA);
		List<Seleccion> tratamientos = new ArrayList<>();
		
		if (medicamentos != null) {
			for (Producto producto : medicamentos) {
				tratamientos.add(new Seleccion(producto.getId(), producto.getNombre()));
			}

			listaTratamientosSeleccion = FXCollections.observableArrayList(tratamientos);
			cboTratamiento.setItems(listaTratamientosSeleccion);
			cboTratamiento.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
			cboTratamiento.setConverter(new ObservableListStringConverter<Seleccion>(listaTratamientosSeleccion, Seleccion::getDescripcion));
		}
	}

	/**
	 * Enables or disables the exam controls for a selected cow.
	 */
	public void activarControlesVaca(Boolean activar) {
		rbCicloEstralIrregular.setDisable(!activar);
		rbCeloNoObservado.setDisable(!activar);
		rbDescargaVaginal.setDisable(!activar);
		rbDiagnosticoPrenez.setDisable(!activar);
		rbInduccionLactancia.setDisable(!activar);
		rbOtraRazon.setDisable(!activar);
		rbRepetidora.setDisable(!activar);
		rbRetensionPlacenta.setDisable(!activar);
		rbRevisionPosparto.setDisable(!activar);
		cboDiagnostico.setDisable(!activar);
		cboLote.setDisable(!activar);
		cboTipoTratamiento.setDisable(!activar);
		txtExamen.setDisable(!activar);

		// Enabling does not unlock ultrasound, twins or days of pregnancy, since those depend on
		// the chosen exam and diagnosis.
		if (!activar) {
			chkGemelar.setDisable(!activar);
			chkUltrasonido.setDisable(!activar);
			txtDiasPrenez.setDisable(!activar);
		}

		chkPlaneadaAbierta.setDisable(!activar);
		txtCondicionCorporal.setDisable(!activar);
		txtComentario.setDisable(!activar);
	}

	/**
	 * Reverts any edit that is not zero to nine digits, so only whole day counts can be typed.
	 */
	public void eventoMaskTxtDiasPrenez() {
		txtDiasPrenez.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
				if (nuevoValor != null && !nuevoValor.matches("\\d{0,9}")) {
					txtDiasPrenez.setText(anteriorValor);
				}
			}
		});
	}

	/**
	 * Reverts text that is not digits with at most one decimal, and warns on values outside 1.0 to
	 * 5.0. "4.5" is kept, while "4.55" and "6" are reverted.
	 */
	public void eventoMaskTxtCondicionCorporal() {
		txtCondicionCorporal.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
				if (nuevoValor != null) {
					if (!nuevoValor.matches("\\d{0,9}([\\.]\\d{0,1})?")) {
						txtCondicionCorporal.setText(anteriorValor);
					} else if (!nuevoValor.equals("") && (Double.parseDouble(nuevoValor) < 1.0 || Double.parseDouble(nuevoValor) > 5.0)) {
						modalUtil.mensajeAdvertencia("La condición corporal debe ser un valor entre 1.0 y 5.0.");
						txtCondicionCorporal.setText(anteriorValor);
					}
				}
			}
		});
	}

	/**
	 * Undoes the planned-open tick when it would be invalid: an older calving than the current
	 * one, a heifer with no calvings, or a cow that already has an open date.
	 */
	public void checkPlaneadaAbierta() {
		if (chkPlaneadaAbierta.isSelected()) {
			if (partoAnterior != null) {
				if (partoAnterior.getNumero() != vaca.getNumeroPartos()) {
					modalUtil.mensajeAdvertencia("El registro de planeada abierta es sólo válido en el parto actual.");
					chkPlaneadaAbierta.setSelected(false);
				}
			} else if (vaca.getNumeroPartos() == 0) {
				modalUtil.mensajeAdvertencia("No se pueden planear abiertas las novillas.");
				chkPlaneadaAbierta.setSelected(false);
			}

			if (vaca.getAbierta() != null) {
				modalUtil.mensajeAdvertencia("La vaca ya esta planeada abierta. El registro de planeada abierta sólo puede ser modificado mediante el programa correspondiente de registro de planeadas abiertas.");
				chkPlaneadaAbierta.setSelected(false);
			}
		}
	}
	
	/**
	 * Copies the ultrasound check into the working model.
	 */
	public void checkUltrasonido() {
		examenRegistro.setUltrasonido(chkUltrasonido.isSelected());
	}
	
	/**
	 * Copies the twins check into the working model.
	 */
	public void checkGemelar() {
		examenRegistro.setGemelar(chkGemelar.isSelected());
	}

	@FXML
	public void eliminarExamen() {
		Optional<ButtonType> confirmacion = modalUtil.mensajeConfirmacion("¿Seguro que desea borrar el examen reproductivo? ");

		if (confirmacion.get().getButtonData() != ButtonData.OK_DONE) {
			return;
		}

		DiagnosticoReproductivo diagnosticoReproductivo = servicioDiagnosticoReproductivo.obtenerPorIdReproductivo(reproductivoActual.getId());
		servicioDiagnosticoReproductivo.eliminar(diagnosticoReproductivo);

		List<TratamientoReproductivo> listaTratamientos = servicioTratamientoReproductivo.obtenerPorIdReproductivo(reproductivoActual.getId());
		if (listaTratamientos != null && !listaTratamientos.isEmpty()) {
			for (TratamientoReproductivo tratamiento : listaTratamientos) {
				servicioTratamientoReproductivo.eliminar(tratamiento);
			}
		}

		servicioReproductivo.eliminar(reproductivoActual);
		
		// Deleting a placental retention removes the RET mark from the previous calving's
		// history, then returns without touching any service.
		if (examenRegistro.getExamen().equalsIgnoreCase("RET") && partoAnterior != null) {
			String historia = partoAnterior.getHistoria().replace("RET", "");
			partoAnterior.setHistoria(historia);
			servicioParto.actualizar(partoAnterior);
			txtUltimoAnimal.setText(vaca.getCodigo());
			limpiarCamposVaca();
			limpiarCombosNumeroNombre();
			return;
		}

		// The service lookup and obtenerPosterior use lactancia + 1, as actualizarServicio does.
		Servicio servicioAnterior = servicioServicio.ultimoEventoLactancia(vaca.getIdAnimal(), lactancia + 1, null);

		// Uses the last event of the cycle, service or heat, as long as its service flag is set.
		if (servicioAnterior != null && servicioAnterior.getEsServicio() != null) {
			Date fechaFinal = EntradaDatos.VALOR_FECHA;
			Date fechaReproductivo = fechaExamen;
			Servicio siguienteServicio = servicioServicio.obtenerPosterior(vaca.getIdAnimal(), lactancia + 1, fechaExamen);
			if (siguienteServicio != null) {
				fechaFinal = siguienteServicio.getFecha();
			} else if (partoSiguiente != null) {
				fechaFinal = partoSiguiente.getFecha();
			}

			// Because the record is already deleted, this finds the latest remaining pregnancy
			// exam between that event and this exam date, and its result is copied onto the event.
			ReproductivoModelo reproductivoAnterior = servicioReproductivo.obtenerPrenezIdFechas(vaca.getIdAnimal(), servicioAnterior.getFecha(), fechaExamen, "DESC");
			String textoPrenez = null;
			
			if (reproductivoAnterior != null) {
				textoPrenez = this.obtenerTextoPrenez(Util.convertirAInteger(reproductivoAnterior.getCodigoDiagnostico()));
				servicioAnterior.setResultado(textoPrenez);
				servicioAnterior.setFechaExamen(reproductivoAnterior.getFecha());
				servicioServicio.actualizar(servicioAnterior);
			} else if (servicioAnterior != null && servicioAnterior.getFechaExamen() != null  && servicioAnterior.getFechaExamen().equals(fechaExamen)) {
				if (servicioAnterior.getFechaEstimada() != null && servicioAnterior.getFechaEstimada() && partoSiguiente == null) {
					servicioServicio.eliminar(servicioAnterior);
				} else {
					servicioAnterior.setFechaExamen(null);
					servicioAnterior.setResultado(null);
					servicioServicio.actualizar(servicioAnterior);
				}
				
				textoPrenez = "";
			}
			
			// An empty mark makes actualizarVaca clear the pregnancy bull and expected calving. A
			// null mark leaves the cow unchanged.
			actualizarVaca(servicioAnterior, siguienteServicio, textoPrenez, servicioAnterior.getFechaExamen());
		}
		
		txtUltimoAnimal.setText(vaca.getCodigo());
		limpiarCamposVaca();
		limpiarCombosNumeroNombre();
	}

	/**
	 * Finds the stored treatment that matches a table row by type number and name. Medicines match
	 * by product name, or by unidentified product text; procedures match by description. The last
	 * match wins, and the result is null when none matches.
	 */
	private TratamientoReproductivo obtenerIdTratamiento(List<TratamientoReproductivo> listaTratamientos, TratamientosReproductivosModelo tratamiento) {
		TratamientoReproductivo tratamientoEncontrado = null;
		Map<String, Integer> tipos = new HashMap<>();
		tipos.put("Medicamento", 1);
		tipos.put("Medico", 2);
		tipos.put("Quirurgico", 3);

		for (TratamientoReproductivo t : listaTratamientos) {
			if (t.getTipo().equals(tipos.get(tratamiento.getTipo()))) {
				if (tratamiento.getTipo().equals("Medicamento")) {
					if (t.getIdProducto() != null) {
						Producto producto = servicioProducto.obtenerPorId(t.getIdProducto());
						if (producto.getNombre().equals(tratamiento.getTratamiento())) {
							tratamientoEncontrado = t;
						}
					} else if (t.getProductoNoIdentificado() != null && t.getProductoNoIdentificado().equals(tratamiento.getTratamiento())) {
						tratamientoEncontrado = t;
					}
				} else {
					if (t.getIdProcedimientoMedico() != null) {
						ProcedimientoMedico procedimiento = servicioProcedimientoMedico.obtenerPorId(t.getIdProcedimientoMedico());
						if (procedimiento.getDescripcion().equals(tratamiento.getTratamiento())) {
							tratamientoEncontrado = t;
						}
					}
				}
			}
		}

		return tratamientoEncontrado;
	}

	/**
	 * Refills the type and treatment combos from a table row so it can be removed. Any type other
	 * than Medicamento or Medico is treated as Quirurgico. The treatment is preselected with the
	 * first product or procedure found by name.
	 */
	public void obtenerTratamiento(TratamientosReproductivosModelo tratamiento) {
		List<Seleccion> tipo = new ArrayList<Seleccion>();
		List<Seleccion> tratamientos = new ArrayList<>();
		
		if (tratamiento.getTipo().equals("Medicamento")) {
			tipo.add(new Seleccion(1, "Medicamento"));
			List<Producto> productos = servicioProducto.obtenerMedicamentoNombre(tratamiento.getTratamiento());
			
			if (productos != null && !productos.isEmpty()) {
				tratamientos.add(new Seleccion(productos.get(0).getId(), tratamiento.getTratamiento()));				
			}			
		} else {
			ProcedimientoMedico procedimientoMedico = null;
			if (tratamiento.getTipo().equals("Medico")) {
				tipo.add(new Seleccion(2, "Medico"));
				procedimientoMedico = servicioProcedimientoMedico.obtenerPorNombreTipoCausa(tratamiento.getTratamiento(), "Medico", "R");
			} else {
				tipo.add(new Seleccion(3, "Quirurgico"));
				procedimientoMedico = servicioProcedimientoMedico.obtenerPorNombreTipoCausa(tratamiento.getTratamiento(), "Quirurgico", "R");
			}
			
			if (procedimientoMedico != null) {				
				tratamientos.add(new Seleccion(procedimientoMedico.getId(), tratamiento.getTratamiento()));				
			}
		}
		
		Seleccion tipoSeleccionado = tipo.get(0);
		cboTipoTratamiento.setValue(tipoSeleccionado);
		seleccionarItemTratamiento = tipoSeleccionado;
		cboTratamiento.setDisable(false);
		
		if (tipoSeleccionado.getId().equals(1)) {
			cargarComboTratamientoMedicamento();			
		} else {
			// Non-medicine types reload procedures for the current exam and diagnosis, so both
			// must be set.
			cargarComboTratamientoMedico(seleccionarItemTratamiento.getDescripcion(), this.examen.getCodigo(), this.examenRegistro.getCodigoDiagnostico().toString());
		}
		
		if (!tratamientos.isEmpty()) {
			Seleccion tratamientoSeleccionado = tratamientos.get(0); 
			cboTratamiento.setValue(tratamientoSeleccionado);			
			seleccionarItemTratamiento = tratamientoSeleccionado;
			btnAgregarTratamiento.setDisable(seleccionarItemTratamiento == null);
			btnQuitarTratamiento.setDisable(seleccionarItemTratamiento == null);			
		}
	}

	/**
	 * Lists the farm's veterinarians active on the exam date.
	 */
	public void cargarComboFuncionarios(Date fechaExamen) {
		listaFuncionarios = servicioFuncionario.consultarFuncionariosPorTipoFincaFecha(TipoFuncionario.VETERINARIO.getValor(), EntradaDatos.FINCA, fechaExamen);
		listaVeterinarios = FXCollections.observableArrayList(listaFuncionarios);
		
		cboFuncionario.setItems(listaVeterinarios);
		cboFuncionario.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboFuncionario.setConverter(new ObservableListStringConverter<Seleccion>(listaVeterinarios, Seleccion::getDescripcion));
	}
	
	/**
	 * Shows a bull in the combo with its handler detached, so no validation runs. A bull shows its
	 * code or name per the setting; null with limpiar false shows Desconocido; null with limpiar
	 * true empties the combo.
	 */
	public void setearToro(Animal toro, Boolean limpiar) {
		cboToro.setOnAction(null);
		
		if (toro != null) {
			cboToro.setValue(new Seleccion(toro.getId(), !torosPorNombre ? toro.getCodigo() : toro.getNombre()));
		} else {
			if (!limpiar) {
				cboToro.setValue(new Seleccion(EntradaDatos.COD_TORO_DESCONOCIDO, "Desconocido"));				
			} else {
				cboToro.setValue(null);
			}
		}
		
		cboToro.setOnAction(evento -> seleccionarToro((ActionEvent) evento));
	}

	/**
	 * Returns the latest service or heat dated strictly before the given date, or null. With
	 * events on 01/02 and 01/03, the date 01/03 returns 01/02.
	 */
	private Servicio obtenerServicioAnterior(Date fecha) {
		if (listaServicios == null) {
			return null;
		}
		
		Servicio servicioAnterior = null;

		for (int i = listaServicios.size() - 1; i >= 0; i--) {
			if (listaServicios.get(i).getFecha().before(fecha)) {
				servicioAnterior = listaServicios.get(i);
				break;
			}
		}
		
		return servicioAnterior;
	}

	/**
	 * Writes the exam field with its focus listener detached, then reattaches the listener.
	 */
	private void setearExamen(String codigoExamen) {
		txtExamen.focusedProperty().removeListener(listenerFocusTxtExamen);
		txtExamen.setText(codigoExamen);
		txtExamen.focusedProperty().addListener(listenerFocusTxtExamen);
	}
	
	/**
	 * Rebuilds the cow lists for the exam date; nombres is sorted by name. A null result from the
	 * service leaves both lists empty.
	 */
	public void obtenerVacas(Date fecha) {
		numeros = new ArrayList<Seleccion>();
		nombres = new ArrayList<Seleccion>();
		listaVacas = new ArrayList<VacaModelo>();

		listaVacas = servicioVaca.obtenerVacasPresentesFecha(EntradaDatos.FINCA, fechaExamen);

		if (listaVacas == null) {
			return;
		}

		for (VacaModelo vaca : listaVacas) {
			numeros.add(new Seleccion(vaca.getIdAnimal(), vaca.getCodigo()));
			nombres.add(new Seleccion(vaca.getIdAnimal(), vaca.getNombre()));
		}

		Collections.sort(nombres, Comparator.comparing(seleccion -> seleccion.getDescripcion()));
	}

	/**
	 * Sets the images of the four toolbar buttons.
	 */
	public void mostrarIconos(){
		util.iconoBoton(btnCerrar, "Closed.png");
		util.iconoBoton(btnEliminar, "Eliminar.png");
		util.iconoBoton(btnAgregarTratamiento, "Mas.png");
		util.iconoBoton(btnQuitarTratamiento, "Menos.png");
	}
	
	/**
	 * Plain accessors for controller state; they do no checks and fire no handlers.
	 */
	public Finca getFinca() {
		return finca;
	}

	public void setFinca(Finca finca) {
		this.finca = finca;
	}

	public List<EventosReproductivosModelo> getListaEventos() {
		return listaEventos;
	}

	public void setListaEventos(List<EventosReproductivosModelo> listaEventos) {
		this.listaEventos = listaEventos;
	}

	public List<TratamientoReproductivo> getListaTratamientos() {
		return listaTratamientos;
	}

	public void setListaTratamientos(List<TratamientoReproductivo> listaTratamientos) {
		this.listaTratamientos = listaTratamientos;
	}

	public Seleccion getSeleccionarItemComboNumero() {
		return seleccionarItemComboNumero;
	}

	public void setSeleccionarItemComboNumero(Seleccion seleccionarItemComboNumero) {
		this.seleccionarItemComboNumero = seleccionarItemComboNumero;
	}

	public Seleccion getFuncionarioSeleccionado() {
		return funcionarioSeleccionado;
	}

	public void setFuncionarioSeleccionado(Seleccion funcionarioSeleccionado) {
		this.funcionarioSeleccionado = funcionarioSeleccionado;
	}
	
	public Seleccion getSeleccionarItemComboNombre() {
		return seleccionarItemComboNombre;
	}

	public void setSeleccionarItemComboNombre(Seleccion seleccionarItemComboNombre) {
		this.seleccionarItemComboNombre = seleccionarItemComboNombre;
	}

	public Seleccion getSeleccionarItemToro() {
		return seleccionarItemToro;
	}

	public void setSeleccionarItemToro(Seleccion seleccionarItemToro) {
		this.seleccionarItemToro = seleccionarItemToro;
	}

	public Seleccion getSeleccionarItemTratamiento() {
		return seleccionarItemTratamiento;
	}

	public void setSeleccionarItemTratamiento(Seleccion seleccionarItemTratamiento) {
		this.seleccionarItemTratamiento = seleccionarItemTratamiento;
	}

	public Seleccion getSeleccionarItemDiagnostico() {
		return seleccionarItemDiagnostico;
	}

	public void setSeleccionarItemDiagnostico(Seleccion seleccionarItemDiagnostico) {
		this.seleccionarItemDiagnostico = seleccionarItemDiagnostico;
	}

	public Seleccion getSeleccionarItemLote() {
		return seleccionarItemLote;
	}

	public void setSeleccionarItemLote(Seleccion seleccionarItemLote) {
		this.seleccionarItemLote = seleccionarItemLote;
	}

	public Seleccion getSeleccionarItemInseminador() {
		return seleccionarItemInseminador;
	}

	public void setSeleccionarItemInseminador(Seleccion seleccionarItemInseminador) {
		this.seleccionarItemInseminador = seleccionarItemInseminador;
	}

	public ExamenesyTratamientosModelo getExamenRegistro() {
		return examenRegistro;
	}

	public void setExamenRegistro(ExamenesyTratamientosModelo examenRegistro) {
		this.examenRegistro = examenRegistro;
	}

}
