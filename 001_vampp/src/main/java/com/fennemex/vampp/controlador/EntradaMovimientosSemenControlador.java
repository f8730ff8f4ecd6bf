/*
 * JavaFX controller for the screen that records semen movements (purchase "C", sale "V", loss "P",
 * transfer "T") for bulls of the farm identified by EntradaDatos.FINCA. initialize loads the bull
 * code, bull name and destination farm combos and installs the date and straw-count listeners. The
 * movement radio handlers then set tipoMovimiento and fill the table, and the combo handlers
 * resolve animalToro and show the straw total for the date. aceptar validates and saves Semen
 * records, including the mirrored record in the destination farm for transfers. The handlers share
 * fechaMovimiento, tipoMovimiento, animalToro, toroSeleccionado and primeraFiscalizacionToro, and
 * aceptar depends on all of them having been set by earlier UI events.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Semen;
import com.fennemex.vampp.modelo.EntradaMovimientosSemenModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioSemen;
import com.fennemex.vampp.servicio.ServicioToro;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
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

public class EntradaMovimientosSemenControlador implements Initializable {

	private static final Logger log = LoggerFactory.getLogger(EntradaMovimientosSemenControlador.class);

	@Inject
	private ServicioFinca servicioFinca;
	@Inject
	private ServicioAnimal servicioAnimal;
	@Inject
	private ServicioToro servicioToro;
	@Inject
	private ServicioSemen servicioSemen;
	@Inject
	private ModalUtil modalUtil;
	@Inject
	private Util util;
	@Inject
	private VentanaUtil ventanaUtil;
	/**
	 * Bull selections from consultarTorosIAFinca with the flag false; these are the items of
	 * cboToro.
	 */
	private List<Seleccion> codigos;
	/**
	 * Bull selections from the same query with the flag true; these are the items of cboNombre.
	 */
	private List<Seleccion> nombres;
	private List<Seleccion> toros;
	private List<Seleccion> fincas;
	private List<Seleccion> listaInseminadores;
	/**
	 * Bull picked in either combo; aceptar refuses to save while it is null.
	 */
	private Seleccion toroSeleccionado;
	private Seleccion nombreSeleccionado;
	private Seleccion fincaSeleccionada;
	/**
	 * Rows for the table, reloaded each time a movement type is chosen.
	 */
	private List<EntradaMovimientosSemenModelo> listaMovimientos;
	private Finca objetoFinca;

	@FXML
	private ComboBox<Seleccion> cboNombre;
	private ObservableList<Seleccion> listaNombres;
	@FXML
	private ComboBox<Seleccion> cboToro;
	private ObservableList<Seleccion> listaToros;
	@FXML
	private ComboBox<Seleccion> cboFinca;
	private ObservableList<Seleccion> listaFincas;
	@FXML
	private TextField txtFecha = new TextField();
	@FXML
	private TextField txtTotalFecha = new TextField();
	@FXML
	private TextField txtPajillas = new TextField();
	@FXML
	private TextField txtPrecio = new TextField();
	@FXML
	private Label lblFinca = new Label();
	@FXML
	private ToggleGroup grupoRadiosTipos;
	@FXML
	private RadioButton rbCompra = new RadioButton("Compra");
	@FXML
	private RadioButton rbPerdida = new RadioButton("Perdida");
	@FXML
	private RadioButton rbVenta = new RadioButton("Venta");
	@FXML
	private RadioButton rbTransferencia = new RadioButton("Transferencia");
	@FXML
	private ToggleGroup grupoRadios;
	@FXML
	private TableView tablaMovimientos = new TableView();
	@FXML
	private TableColumn tcToro = new TableColumn();
	@FXML
	private TableColumn tcNombre = new TableColumn();
	@FXML
	private TableColumn tcMovimiento = new TableColumn();
	@FXML
	private TableColumn tcPajillas = new TableColumn();
	@FXML
	private TableColumn tcPrecio = new TableColumn();

	/**
	 * Date of the movement; null after the date field is left empty, and otherwise the value the
	 * date listener takes from the validation map.
	 */
	private Date fechaMovimiento;
	/**
	 * Code of the chosen movement ("C", "V", "P" or "T"), set only by the radio handlers and null
	 * until one of them runs with a date present.
	 */
	private String tipoMovimiento;
	private Animal animalToro;
	/**
	 * First "F" record of the current bull, written by validarMovimiento and read by aceptar to
	 * decide whether a first purchase also needs an "F" record.
	 */
	private Semen primeraFiscalizacionToro;

	private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		// Inicializar catalogo
		objetoFinca = servicioFinca.obtener(EntradaDatos.FINCA);
		animalToro = null;
		toroSeleccionado = null;
		// Editable, so a bull code can be typed as well as picked.
		cboToro.setEditable(true);
		// Grouping the four radios makes the movement types mutually exclusive.
		rbCompra.setToggleGroup(grupoRadiosTipos);
		rbVenta.setToggleGroup(grupoRadiosTipos);
		rbPerdida.setToggleGroup(grupoRadiosTipos);
		rbTransferencia.setToggleGroup(grupoRadiosTipos);
		// The destination farm controls stay hidden until obtenerTransferencias shows them.
		lblFinca.setVisible(false);
		cboFinca.setVisible(false);
		codigos = new ArrayList<>();
		nombres = new ArrayList<>();
		fincas = new ArrayList<>();
		// Fecha de movimiento por defecto
		fechaMovimiento = EntradaDatos.VALOR_FECHA;
		txtFecha.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaMovimiento));
		// Obtener toros de inseminacion de la finca a la fecha del movimiento
		codigos = servicioToro.consultarTorosIAFinca(EntradaDatos.FINCA, false, fechaMovimiento);
		nombres = servicioToro.consultarTorosIAFinca(EntradaDatos.FINCA, true, fechaMovimiento);
		fincas = servicioFinca.obtenerFincasNombre();
		// List.remove uses equals, so the current farm is removed only when Seleccion.equals
		// matches this id and name pair; this keeps a farm from transferring to itself.
		Seleccion fincaActual = new Seleccion(EntradaDatos.FINCA, objetoFinca.getNombre());
		fincas.remove(fincaActual);
		fincaSeleccionada = null;
		// Cargar comboboxes
		cargarComboToro();
		cargarComboNombre();
		cargarComboFinca();
		// Validar fecha y pajillas
		eventoFocusTxtFecha();
		eventoMaskTxtPajilas();
		// Foco
		txtFecha.requestFocus();
		// Every date check compares against this first inventory date, so without it the date and
		// bull inputs are disabled and nothing can be entered.
		Date primeraFiscalizacion = servicioSemen.primeraFechaFiscalizacion(EntradaDatos.FINCA);
		if (primeraFiscalizacion == null) {
			modalUtil.mensajeError(
					"El inventario de semen aún no ha sido inicializado. Inicialice el inventario mediante el menú de Fiscalización.");
			txtFecha.setDisable(true);
			cboToro.setDisable(true);
			cboNombre.setDisable(true);
		}
	}

	/*
	 * Validación de la fecha al perder el foco. Valida que la fecha ingresada no
	 * sea anterior a la primera fiscalización de la finca y, si ya hay un toro y
	 * un tipo de movimiento seleccionados, valida el movimiento y muestra el total
	 * de pajillas a la fecha.
	 */
	public void eventoFocusTxtFecha() {
		// The check runs when the field loses focus, not on each keystroke, so partial dates are
		// not rejected while typing.
		txtFecha.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue,
					Boolean focusValor) {
				if (!focusValor) {
					// An empty field clears the date, which makes the combo and radio handlers ask
					// for a date or skip their work.
					if (txtFecha.getText().isEmpty()) {
						txtFecha.setText("");
						fechaMovimiento = null;
					} else {
						// util.validarFecha returns a map; an entry under key 1 is treated as a
						// parsed valid date, and any other result goes to the else branch.
						Map<Integer, Date> mapFecha = util.validarFecha(txtFecha.getText());
						if (mapFecha.containsKey(1)) {
							fechaMovimiento = mapFecha.get(1);
							if (validarFecha()) {
								// Rewrites the accepted text in the dd/MM/yyyy form.
								txtFecha.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));							
								// A new date can change whether the chosen bull and type are
								// allowed and what total applies, so both are checked again here.
								if (animalToro != null && tipoMovimiento != null) {
									if (validarMovimiento(animalToro.getId(), fechaMovimiento,tipoMovimiento)) {
										totalPajillas(animalToro.getId(), fechaMovimiento);
									}
								}
							} else {
								// Rejected dates take the value under key 0 and the field is
								// cleared, so the user must type the date again.
								fechaMovimiento = mapFecha.get(0);
								txtFecha.clear();
							}
						} else {
							fechaMovimiento = mapFecha.get(0);
							txtFecha.clear();
						}
					}
				}
			}
		});
	}

	/*
	 * Mask de pajillas
	 */
	public void eventoMaskTxtPajilas() {
		txtPajillas.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
				// Allows from zero to nine digits, so the text stays within Integer range (at most
				// 999999999); typing "12a" after "12" puts back "12", and an empty field is
				// accepted.
				if (!nuevoValor.matches("\\d{0,9}?")) {
					txtPajillas.setText(anteriorValor);
				}
			}
		});
	}

	/*
	 * Method para setear el combobox toro
	 */
	public void cargarComboToro() {
		// Limpiar contenido
		cboToro.valueProperty().set(null);
		// Agregar data a la lista
		listaToros = FXCollections.observableArrayList(codigos);
		// Settear lista actual al combo box
		cboToro.setItems(listaToros);
		// Cells display the description; the converter is built on the same list and function, so
		// typed text and shown text use the same description.
		cboToro.setCellFactory(listView -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
		cboToro.setConverter(new ObservableListStringConverter<Seleccion>(listaToros, Seleccion::getDescripcion));
	}

	/*
	 * Method para setear el combobox nombre
	 */
	public void cargarComboNombre() {
		// Limpiar contenido
		cboNombre.valueProperty().set(null);
		// Agregar data a la lista
		listaNombres = FXCollections.observableArrayList(nombres);
		// Settear lista actual al combo box
		cboNombre.setItems(listaNombres);
		cboNombre.setCellFactory(listView -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
		cboNombre.setConverter(new ObservableListStringConverter<Seleccion>(listaNombres, Seleccion::getDescripcion));
	}

	/*
	 * Method para setear el combobox finca
	 */
	public void cargarComboFinca() {
		// Rebuilds the destination farm combo from fincas, which already excludes the current
		// farm.
		cboFinca.valueProperty().set(null);
		listaFincas = FXCollections.observableArrayList(fincas);
		cboFinca.setItems(listaFincas);
		cboFinca.setCellFactory(listView -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
		cboFinca.setConverter(new ObservableListStringConverter<Seleccion>(listaFincas, Seleccion::getDescripcion));
	}

	/*
	 * Method para setear el combobox toro de forma general
	 */

	public void cargarComboToroConNombre(Date fechaMovimiento) {
		// Obtener toros disponibles según fecha de fiscalizacion
		toros = servicioToro.consultarTorosFecha(EntradaDatos.FINCA, fechaMovimiento, true);
		// Adds an entry with the unknown-bull code after the queried bulls, so it appears last in
		// the combo.
		Seleccion toroDesconocido = new Seleccion(EntradaDatos.COD_TORO_DESCONOCIDO, "Desconocido");
		toros.add(toroDesconocido);
		// Agregar data a la lista
		listaToros = FXCollections.observableArrayList(toros);
		// Settear lista actual al combo box
		cboToro.setItems(listaToros);
		cboToro.setCellFactory(listView -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
		cboToro.setConverter(new ObservableListStringConverter<Seleccion>(listaToros, Seleccion::getDescripcion));
	}

	/*
	 * Seleccion de un toro en el combo o su nombre
	 */
	@FXML
	public void seleccionarComboToro(ActionEvent event) {
		// Asegura que actualize el combobox
		Platform.runLater(() -> {
			// Runs inside Platform.runLater so the selection is read after the current event has
			// finished and the combo has committed its value.
			ComboBox<Seleccion> comboToros = (ComboBox<Seleccion>) event.getSource();
			toroSeleccionado = comboToros.getSelectionModel().getSelectedItem();
			if (toroSeleccionado != null) {
				// An id of "-2" is handled as a reset: both combos are cleared and reloaded. Any
				// other id is cast to Integer as an animal id.
				if (!toroSeleccionado.getId().equals("-2")) {
					animalToro = servicioAnimal.obtenerPorId((Integer) toroSeleccionado.getId());
					// Only a date that passes validarMovimiento for this bull and type shows the
					// total and fills the name combo; otherwise both combos and the bull state are
					// cleared.
					if (fechaMovimiento != null && validarMovimiento(animalToro.getId(), fechaMovimiento, tipoMovimiento)) {
						totalPajillas(animalToro.getId(), fechaMovimiento);
						// Handlers are detached while values are set, because setting a combo
						// value fires its action handler and would re-enter the selection methods.
						// They are then reattached as lambdas that call these methods.
						cboToro.setOnAction(null);
						cboNombre.setOnAction(null);
						cboNombre.setValue(new Seleccion(animalToro.getId(), animalToro.getNombre()));
						cboToro.setOnAction(evento -> seleccionarComboToro((ActionEvent) evento));
						cboNombre.setOnAction(evento -> seleccionarComboNombre((ActionEvent) evento));
					} else {
						cboToro.setOnAction(null);
						cboNombre.setOnAction(null);
						cboToro.valueProperty().set(null);
						animalToro = null;
						toroSeleccionado = null;
						cboNombre.valueProperty().set(null);
						cboToro.setOnAction(evento -> seleccionarComboToro((ActionEvent) evento));
						cboNombre.setOnAction(evento -> seleccionarComboNombre((ActionEvent) evento));
					}
				} else {
					// Reloading from codigos and nombres restores the full lists with no value
					// selected.
					cboToro.setOnAction(null);
					cboNombre.setOnAction(null);
					cboToro.valueProperty().set(null);
					cargarComboToro();
					cboNombre.valueProperty().set(null);
					cargarComboNombre();
					cboToro.setOnAction(evento -> seleccionarComboToro((ActionEvent) evento));
					cboNombre.setOnAction(evento -> seleccionarComboNombre((ActionEvent) evento));
					animalToro = null;
					toroSeleccionado = null;
				}
			}
		});
	}

	/*
	 * Seleccion del nombre del toro en el combo
	 */
	@FXML
	public void seleccionarComboNombre(ActionEvent event) {
		// The choice is read before limpiarCamposPantalla clears both combos, since clearing would
		// lose it.
		ComboBox<Seleccion> comboNombres = (ComboBox<Seleccion>) event.getSource();
		Seleccion nombreElegido = comboNombres.getSelectionModel().getSelectedItem();
		// The bull combo handler is detached so that clearing cboToro does not start
		// seleccionarComboToro.
		cboToro.setOnAction(null);
		limpiarCamposPantalla();
		cboToro.setOnAction(evento -> seleccionarComboToro((ActionEvent) evento));
		nombreSeleccionado = nombreElegido;
		if (nombreSeleccionado != null) {
			animalToro = servicioAnimal.obtenerPorId((Integer) nombreSeleccionado.getId());
			if (fechaMovimiento != null && validarMovimiento(animalToro.getId(), fechaMovimiento, tipoMovimiento)) {
				totalPajillas(animalToro.getId(), fechaMovimiento);
				cboToro.setOnAction(null);
				cboNombre.setOnAction(null);
				// The clear emptied both combos, so after a valid movement the name is put back
				// and the bull combo gets the matching code. toroSeleccionado is taken from the
				// combo so that aceptar sees a selected bull.
				cboNombre.setValue(nombreSeleccionado);
				cboToro.setValue(new Seleccion(animalToro.getId(), animalToro.getCodigo()));
				toroSeleccionado = cboToro.getValue();
				cboToro.setOnAction(evento -> seleccionarComboToro((ActionEvent) evento));
				cboNombre.setOnAction(evento -> seleccionarComboNombre((ActionEvent) evento));
			}
		} else {
			// No name selected means no bull, so aceptar will stop at its animal check.
			animalToro = null;
		}
	}

	/*
	 * Seleccion de una finca en el combo de fincas
	 */
	@FXML
	public void seleccionarComboFinca(ActionEvent event) {
		Platform.runLater(() -> {
			ComboBox<Seleccion> comboFincas = (ComboBox<Seleccion>) event.getSource();
			fincaSeleccionada = comboFincas.getSelectionModel().getSelectedItem();
			if (fincaSeleccionada != null) {
				// The "-2" entry is a reset: the combo goes back to empty and no destination farm
				// is kept, so a transfer is refused until a real farm is chosen.
				if (fincaSeleccionada.getId().equals("-2")) {
					cboFinca.setOnAction(null);
					cboFinca.valueProperty().set(null);
					cboFinca.setOnAction(evento -> seleccionarComboFinca((ActionEvent) evento));
					fincaSeleccionada = null;
				}
			}
		});
	}

	// Validar fecha y toro
	public boolean validarFecha() {
		// Returns false, after showing an error, when fechaMovimiento is earlier than the farm's
		// first inventory date; an equal date passes because before is strict.
		boolean resultado = true;
		Date fechaInicializacion = servicioSemen.primeraFechaFiscalizacion(EntradaDatos.FINCA);
		if (fechaMovimiento.before(fechaInicializacion)) {
			modalUtil.mensajeError("La fecha de movimiento no puede ser anterior a la primera fiscalización de la finca ("
					+ new SimpleDateFormat("dd/MM/yyyy").format(fechaInicializacion) + ")");
			resultado = false;
		}
		if (toroSeleccionado != null) {
			servicioAnimal.obtenerPorId(Util.convertirAInteger(toroSeleccionado.getId()));
		}
		return resultado;
	}

	// Metodos de control de seleccion de los combobox y campos
	@FXML
	public void seleccionarToro(ActionEvent event) {
		// With no date, a warning is shown and the bull combo is cleared, because every later
		// check needs the date.
		if (fechaMovimiento != null) {

			// The straw count from a previous bull is cleared first.
			txtPajillas.clear();
			ComboBox<Seleccion> comboToro = (ComboBox<Seleccion>) event.getSource();
			toroSeleccionado = comboToro.getSelectionModel().getSelectedItem();
			if (toroSeleccionado != null) {
				// Entries with the unknown-bull code skip all lookups and validation.
				if (!toroSeleccionado.getId().toString().equals(EntradaDatos.COD_TORO_DESCONOCIDO)) {
					if (!toroSeleccionado.getId().equals("-2")) {
						animalToro = servicioAnimal.obtenerPorId(Integer.valueOf(toroSeleccionado.getId().toString()));
						if (validarMovimiento(animalToro.getId(), fechaMovimiento, tipoMovimiento)) {
							cboToro.setOnAction(null);
							cboNombre.setOnAction(null);
							cboNombre.setValue(new Seleccion(animalToro.getId(), animalToro.getNombre()));
							cboToro.setOnAction(evento -> seleccionarComboToro((ActionEvent) evento));
							cboNombre.setOnAction(evento -> seleccionarComboNombre((ActionEvent) evento));
							totalPajillas(animalToro.getId(), fechaMovimiento);
						}
					} else {
						// For the "-2" entry, a description that equals COD_TORO_DESCONOCIDO once
						// trimmed and upper-cased becomes the Desconocido entry; any other
						// description clears the combo.
						if (!toroSeleccionado.getDescripcion().trim().toUpperCase()
								.equals(EntradaDatos.COD_TORO_DESCONOCIDO)) {
							cboToro.valueProperty().set(null);
						} else {
							cboToro.setValue(new Seleccion(EntradaDatos.COD_TORO_DESCONOCIDO, "Desconocido"));
						}
					}
				}
			} else {
				animalToro = null;
			}
		} else {
			modalUtil.mensajeAdvertencia("Ingrese la fecha del evento");
			cboToro.valueProperty().set(null);
		}
	}

	// Metodo para validar que el movimiento esta permitido
	// Si la fecha es menor a la primera fiscalizacion de la finca, no se permite
	// Si ya se registro ese movimiento, no se permite
	// Si la fecha no es posterior a la primera fiscalizacion del toro, no se permite
	// Si no existe registro de semen y el movimiento no es compra, no se permite.

	public Boolean validarMovimiento(Integer idToro, Date fechaMovimiento, String tipoMovimiento) {
		// Checks run in a fixed order and the first failure shows its message and returns false:
		// farm start date, duplicate movement, bull start date, then purchase-only for bulls
		// without inventory.
		Date fechaInicializacion = servicioSemen.primeraFechaFiscalizacion(EntradaDatos.FINCA);
		if (fechaMovimiento.before(fechaInicializacion)) {
			modalUtil.mensajeError("La fecha de movimiento no puede ser anterior a la primera fiscalización de la finca ("
					+ new SimpleDateFormat("dd/MM/yyyy").format(fechaInicializacion) + ")");
			return false;
		}
		// Validar si ya se registro algun movimiento para ese toro y para esa fecha
		Semen semen = servicioSemen.obtenerPorIdToroFechaMovimiento(idToro, fechaMovimiento, tipoMovimiento);
		if (semen != null) {
			modalUtil.mensajeAdvertencia(
					"Ya se registró ese movimiento para el toro seleccionado. Para modificar el movimiento utilice el menú de modificación.");
			return false;
		} else {
			// Stored in a field, not a local, because aceptar reads it after this call to decide
			// whether to create the bull's first "F" record.
			primeraFiscalizacionToro = servicioSemen.obtenerPrimerFiscalizacionPorToroTipo(idToro, "F");
			if (primeraFiscalizacionToro != null) {
				// Validar la fecha del movimiento
				if (!primeraFiscalizacionToro.getFecha().before(fechaMovimiento)) {
					modalUtil.mensajeError("La fecha de movimiento debe ser posterior a la primera fiscalización del toro ("
							+ new SimpleDateFormat("dd/MM/yyyy").format(primeraFiscalizacionToro.getFecha()) + ")");
					return false;
				}
			} else {
				// Solo permite compras si el toro no tiene registros de inventario
				if (tipoMovimiento != null && !tipoMovimiento.equals("C")) {
					modalUtil.mensajeError(
							"No existe registro de semen para este toro. Sólo se permite registrar compras para este toro para continuar su inventario.");
					return false;
				}
			}
		}
		return true;
	}

	// Metodo para actualizar los comboxbox
	public void refrescar() {
		// Reuses the lists loaded in initialize; nothing is queried again.
		cargarComboToro();
		cargarComboNombre();
	}

	// Métodos generales
	@FXML
	public void aceptar() {
		try {
			// Set only for transfers, to the same bull as registered in the destination farm.
			Animal toroFincaDestino = null;
			if (toroSeleccionado != null) {
				if (fechaMovimiento != null) {
					if ((tipoMovimiento != null) && (animalToro != null)) {
						// Debe llenar el número de pajillas del movimiento
						if (txtPajillas.getText() == null || txtPajillas.getText().trim().equals("")) {
							modalUtil.mensajeError("Debe indicar la cantidad de pajillas.");
							return;
						}
						// Valida el movimiento
						if (!validarMovimiento(animalToro.getId(), fechaMovimiento, tipoMovimiento)) {
							return;
						}
						// Also refreshes the total field; the value is 0 when the service has no
						// total.
						Integer totalPajillas = totalPajillas(animalToro.getId(), fechaMovimiento);
						// Si el movimiento es de transferencia debe seleccionar la finca destino
						if (tipoMovimiento.equals("T") && fincaSeleccionada == null) {
							modalUtil.mensajeError("Debe seleccionar la finca destino.");
							return;
						}
						// Validar el total de pajillas
						if (tipoMovimiento.equals("T") || tipoMovimiento.equals("V") || tipoMovimiento.equals("P")) {
							// Si el movimiento es de transferencia, venta o perdida el total de pajillas no
							// puede ser menor al indicado
							if (totalPajillas < Util.convertirAInteger(txtPajillas.getText())) {
								modalUtil.mensajeError(
										"El total de pajillas a la fecha es menor al indicado en el movimiento");
								return;
							}
						}
						// Si transfiere semen, necesita registrar el toro en la finca destino
						if (tipoMovimiento.equals("T")) {
							// The destination bull is looked up by the same codigo in the chosen
							// farm, so a transfer needs the bull registered there.
							toroFincaDestino = servicioToro.obtenerPorCodigo(animalToro.getCodigo(),
									Util.convertirAInteger(fincaSeleccionada.getId()));
							if (toroFincaDestino == null) {
								modalUtil.mensajeError(
										"El toro no existe en la finca destino. No es posible transferir semen si el toro no está registrado.");
								return;
							}
						}
						Double pajillas = Util.convertirADouble(txtPajillas.getText());
						Semen semen = new Semen();
						semen.setFecha(fechaMovimiento);
						semen.setIdAnimal(animalToro.getId());
						if (txtPrecio.getText() != null) {
							semen.setPrecio(Util.convertirADouble(txtPrecio.getText()));
						}
						semen.setTipoMovimiento(tipoMovimiento);
						semen.setPajillas(pajillas);
						// A transfer is stored as negative in the origin farm and positive in the
						// destination: 5 straws become -5 here and +5 on the destination bull.
						if (tipoMovimiento.equals("T")) {
							semen.setPajillas(pajillas * -1);
							// Verificar si existe inventario para ese toro y esa fecha en la finca destino
							Semen semenDestino = servicioSemen.obtenerPorIdToroFechaMovimiento(
									toroFincaDestino.getId(), fechaMovimiento, tipoMovimiento);
							// The destination gets one "T" record per bull and date, so a second
							// transfer that day is added to it: an existing 3 plus 5 gives 8.
							if (semenDestino == null) {
								// Crear el registro en la finca destino
								semenDestino = new Semen();
								semenDestino.setFecha(fechaMovimiento);
								semenDestino.setIdAnimal(toroFincaDestino.getId());
								semenDestino.setTipoMovimiento("T");
								semenDestino.setPrecio(semen.getPrecio());
								semenDestino.setPajillas(pajillas);
								// The destination record is written before the origin record; both
								// are saved by separate service calls.
								servicioSemen.guardar(semenDestino);
							} else {
								// Actualiza el registro ya existente
								semenDestino.setPajillas(semenDestino.getPajillas() + pajillas);
								servicioSemen.actualizar(semenDestino);
							}
						}
						// Guardar
						semen = servicioSemen.guardar(semen);
						// A non-null id is taken as proof the origin record was saved; only then
						// is the success message shown.
						if (semen.getId() != null) {
							// Verificar si es la primera fiscalizacion
							if (tipoMovimiento.equals("C") && primeraFiscalizacionToro == null) {
								// creo el registro
								Semen primeraFiscalizacion = new Semen();
								primeraFiscalizacion.setTipoMovimiento("F");
								primeraFiscalizacion.setFecha(fechaMovimiento);
								primeraFiscalizacion.setIdAnimal(animalToro.getId());
								primeraFiscalizacion.setPajillas(pajillas);
								servicioSemen.guardar(primeraFiscalizacion);
							}
							modalUtil.mensajeInformacion("Se guardó el registro correctamente");
							// Clears the bull, amounts and farm for the next entry; the date,
							// movement type and table are kept.
							limpiarCamposPantalla();
						}
					} else {
						modalUtil.mensajeAdvertencia("Seleccione un tipo de movimiento.");
					}
				} else {
					modalUtil.mensajeAdvertencia("Ingrese la fecha del movimiento.");
				}
			} else {
				modalUtil.mensajeAdvertencia("Seleccione un toro.");
			}
		} catch (Exception ex) {
			// Any exception is passed to util.guardarError and the method ends without a message
			// of its own.
			util.guardarError(ex);
		}
	}

	// Validar el toro seleccionado y si cuenta con registro de inventario de semen
	public Boolean validarSemenActivoGuardar(Object idToro) {
		// Sums the straws of all "F" records of the bull; when the sum is above 0, for example 20
		// from records of 20 and 0, an empty straw field gives a warning and false. A bull that is
		// not found passes.
		Animal toro = servicioAnimal.obtenerPorId(Integer.valueOf(idToro.toString()));
		if (toro != null) {
			List<Semen> inventario = servicioSemen.consultarPorIdToroMovimiento(toro.getId(), "F");
			Double inventarioSemen = 0.0;
			if (!inventario.isEmpty()) {
				for (Semen s : inventario) {
					inventarioSemen += s.getPajillas();
				}
			}
			if (inventarioSemen > 0) {
				if (txtPajillas.getText().isEmpty()) {
					modalUtil.mensajeAdvertencia(
							"Usted no indicó el número de pajillas. Si utiliza un toro de inseminación artificial con inventario de semen debe indicar el número de pajillas utilizadas en el servicio");
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Resets bull and amount inputs together with animalToro, toroSeleccionado and
	 * nombreSeleccionado; fechaMovimiento, tipoMovimiento and the table are left as they are.
	 */
	public void limpiarCamposPantalla() {
		txtPajillas.clear();
		txtPrecio.clear();
		txtTotalFecha.clear();
		cboToro.setValue(null);
		cboNombre.setValue(null);
		cboFinca.setValue(null);
		animalToro = null;
		toroSeleccionado = null;
		nombreSeleccionado = null;
	}

	/**
	 * Shows the bull's straw total at the date and returns it; when the service returns null the
	 * field is emptied and 0 is returned, which aceptar uses as the available stock.
	 */
	public Integer totalPajillas(Integer idToro, Date fecha) {
		Integer totalPajillas = servicioSemen.obtenerTotalToroFecha(idToro, fecha);
		if (totalPajillas != null) {
			txtTotalFecha.setText(Util.convertirAString(totalPajillas));
		} else {
			txtTotalFecha.setText(null);
			totalPajillas = 0;
		}
		return totalPajillas;
	}

	@FXML
	public void exitApplication(ActionEvent event) {
		// Closes the window that holds the control that fired the event.
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		event.consume();
		actualStage.close();
	}

	@FXML
	public void obtenerCompras(ActionEvent event) {
		// Every non-transfer type hides the destination farm controls and drops any chosen farm.
		lblFinca.setVisible(false);
		cboFinca.setVisible(false);
		fincaSeleccionada = null;
		// Without a date the handler returns before recording the type, so tipoMovimiento keeps
		// its earlier value.
		if (fechaMovimiento == null) {
			return;
		}
		tipoMovimiento = "C";
		listaMovimientos = servicioSemen.obtenerMovimientosPorFecha(EntradaDatos.FINCA, fechaMovimiento, "C");
		// The table lists the farm's movements of this type on the chosen date.
		llenarTabla();
		// With a bull already chosen, the new type is validated and its total shown.
		if (toroSeleccionado != null) {
			if (validarMovimiento(animalToro.getId(), fechaMovimiento, tipoMovimiento)) {
				totalPajillas(animalToro.getId(), fechaMovimiento);
			}
		}
	}

	@FXML
	public void obtenerVentas(ActionEvent event) {
		lblFinca.setVisible(false);
		cboFinca.setVisible(false);
		fincaSeleccionada = null;
		if (fechaMovimiento == null) {
			return;
		}
		tipoMovimiento = "V";
		// Same steps as obtenerCompras with type "V".
		listaMovimientos = servicioSemen.obtenerMovimientosPorFecha(EntradaDatos.FINCA, fechaMovimiento, "V");
		llenarTabla();
		if (toroSeleccionado != null) {
			if (validarMovimiento(animalToro.getId(), fechaMovimiento, tipoMovimiento)) {
				totalPajillas(animalToro.getId(), fechaMovimiento);
			}
		}
	}

	@FXML
	public void obtenerPerdidas(ActionEvent event) {
		lblFinca.setVisible(false);
		cboFinca.setVisible(false);
		fincaSeleccionada = null;
		if (fechaMovimiento == null) {
			return;
		}
		tipoMovimiento = "P";
		// Same steps as obtenerCompras with type "P".
		listaMovimientos = servicioSemen.obtenerMovimientosPorFecha(EntradaDatos.FINCA, fechaMovimiento, "P");
		llenarTabla();
		if (toroSeleccionado != null) {
			if (validarMovimiento(animalToro.getId(), fechaMovimiento, tipoMovimiento)) {
				totalPajillas(animalToro.getId(), fechaMovimiento);
			}
		}
	}

	@FXML
	public void obtenerTransferencias(ActionEvent event) {
		// Transfers show the destination farm controls; unlike the other types, a farm chosen
		// earlier is kept.
		lblFinca.setVisible(true);
		cboFinca.setVisible(true);
		if (fechaMovimiento == null) {
			return;
		}
		tipoMovimiento = "T";
		// Same steps as obtenerCompras with type "T".
		listaMovimientos = servicioSemen.obtenerMovimientosPorFecha(EntradaDatos.FINCA, fechaMovimiento, "T");
		llenarTabla();
		if (toroSeleccionado != null) {
			if (validarMovimiento(animalToro.getId(), fechaMovimiento, tipoMovimiento)) {
				totalPajillas(animalToro.getId(), fechaMovimiento);
			}
		}
	}

	// Metodo para llenar la tabla de movimientos
	public void llenarTabla() {
		// Wraps listaMovimientos in a new observable list each time, so the table shows a fresh
		// copy of the loaded rows.
		ObservableList<EntradaMovimientosSemenModelo> listMovimientos = FXCollections
				.observableArrayList(listaMovimientos);
		tablaMovimientos.setEditable(true);
		// Llena la lista
		tcToro.setCellValueFactory(new PropertyValueFactory<>("toro"));
		tcNombre.setCellValueFactory(new PropertyValueFactory<>("nombre"));
		tcPajillas.setCellValueFactory(new PropertyValueFactory<>("pajillas"));
		tcMovimiento.setCellValueFactory(new PropertyValueFactory<>("movimiento"));
		tcPrecio.setCellValueFactory(new PropertyValueFactory<>("precio"));
		// Settear listas a la tabla
		tablaMovimientos.setItems(listMovimientos);
	}

	/**
	 * Plain accessors over the controller state; setting these fields from outside changes what
	 * aceptar and the handlers act on.
	 */
	public List<Seleccion> getListaInseminadores() {
		return listaInseminadores;
	}

	public void setListaInseminadores(List<Seleccion> listaInseminadores) {
		this.listaInseminadores = listaInseminadores;
	}

	public Seleccion getToroSeleccionado() {
		return toroSeleccionado;
	}

	public void setToroSeleccionado(Seleccion toroSeleccionado) {
		this.toroSeleccionado = toroSeleccionado;
	}

	public Seleccion getNombreSeleccionado() {
		return nombreSeleccionado;
	}

	public void setNombreSeleccionado(Seleccion nombreSeleccionado) {
		this.nombreSeleccionado = nombreSeleccionado;
	}

	public Seleccion getFincaSeleccionada() {
		return fincaSeleccionada;
	}

	public void setFincaSeleccionada(Seleccion fincaSeleccionada) {
		this.fincaSeleccionada = fincaSeleccionada;
	}

	public List<EntradaMovimientosSemenModelo> getListaMovimientos() {
		return listaMovimientos;
	}

	public void setListaMovimientos(List<EntradaMovimientosSemenModelo> listaMovimientos) {
		this.listaMovimientos = listaMovimientos;
	}

	public Finca getObjetoFinca() {
		return objetoFinca;
	}

	public void setObjetoFinca(Finca objetoFinca) {
		this.objetoFinca = objetoFinca;
	}

}
