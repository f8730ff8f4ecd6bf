/*
 * Drives a JavaFX form that records a disease event for one animal. The user enters a date, picks
 * the sex and then an animal by number or by name, a disease, a general diagnosis, optional
 * diagnoses for each quarter, and a list of treatments; aceptar writes them through the injected
 * services. Focus listeners and combo action handlers fill shared fields (fechaEnfermedad, animal,
 * examen, the diagnostico*Seleccionado values, enfermedadRegistro) that aceptar reads later. The
 * order date, then animal, then disease, then diagnosis matters, because each later step reads
 * what the earlier ones set. Handlers are detached with setOnAction(null) while values are set in
 * code and reattached afterwards, so those changes do not rerun the selection logic.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Diagnostico;
import com.fennemex.vampp.entidad.DiagnosticoEnfermedad;
import com.fennemex.vampp.entidad.Enfermedad;
import com.fennemex.vampp.entidad.Examen;
import com.fennemex.vampp.entidad.ProcedimientoMedico;
import com.fennemex.vampp.entidad.Producto;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.TratamientoEnfermedad;
import com.fennemex.vampp.modelo.EnfermedadIndividualModelo;
import com.fennemex.vampp.modelo.EnfermedadModelo;
import com.fennemex.vampp.modelo.EventosEnfermedadesModelo;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.TratamientosEnfermedadesModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioDiagnostico;
import com.fennemex.vampp.servicio.ServicioDiagnosticoEnfermedad;
import com.fennemex.vampp.servicio.ServicioEnfermedad;
import com.fennemex.vampp.servicio.ServicioExamen;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioProcedimientoMedico;
import com.fennemex.vampp.servicio.ServicioProducto;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioTratamientoEnfermedad;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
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
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Stage;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnfermedadesIndividualesControlador implements Initializable {

	private static final Logger log = LoggerFactory.getLogger(EnfermedadesIndividualesControlador.class);

	@Inject
	private ServicioAnimal servicioAnimal;
	@Inject
	private ServicioVaca servicioVaca;
	@Inject
	private ServicioServicio servicioServicio;
	@Inject
	private ServicioParto servicioParto;
	@Inject
	private ServicioEnfermedad servicioEnfermedad;
	@Inject
	private ServicioExamen servicioExamen;
	@Inject
	private ServicioDiagnostico servicioDiagnostico;
	@Inject
	private ServicioDiagnosticoEnfermedad servicioDiagnosticoEnfermedad;
	@Inject
	private ServicioTratamientoEnfermedad servicioTratamientoEnfermedad;
	@Inject
	private ServicioProducto servicioProducto;
	@Inject
	private ServicioProcedimientoMedico servicioProcedimientoMedico;
	@Inject
	private ModalUtil modalUtil;
	@Inject
	private Util util;
	@Inject
	private VentanaUtil ventanaUtil;

	/**
	 * numeros and nombres hold the animals present on the chosen date for the given sex: numeros
	 * is queried with the last flag false and nombres with it true. tipos holds the treatment
	 * types currently offered.
	 */
	private List<Seleccion> numeros, nombres, tipos;
	private List<EventosEnfermedadesModelo> listaEventos; // datos de la tabla de eventos.
	private List<TratamientoEnfermedad> listaTratamientos; // datos de la tabla de tratamientos.
	/**
	 * The animal picked by number, or set to match a name pick. aceptar refuses to save while it
	 * is null, and its description is copied to txtUltimoAnimal after a save or a delete.
	 */
	private Seleccion seleccionarItemComboNumero;
	private Seleccion seleccionarItemComboNombre;
	private Seleccion seleccionarItemEnfermedad;
	private Seleccion sexoSeleccionado; // H=0, M=1.
	private Seleccion enfermedadSeleccionada; // enfermedad seleccionada del combo.
	/**
	 * The general diagnosis. aceptar shows an error and saves nothing while it is null, and
	 * guardarDiagnosticoEnfermedad stores it with a null position.
	 */
	private Seleccion diagnosticoSeleccionado;
	/**
	 * Per-quarter diagnoses (AD, AI, PD, PI). They are written by guardarDiagnosticoEnfermedad
	 * only when examen.getAfectaCuartos() is true, and are filled back from stored rows by
	 * mostrarDiagnosticoCuarto.
	 */
	private Seleccion diagnosticoADSeleccionado;
	private Seleccion diagnosticoAISeleccionado;
	private Seleccion diagnosticoPDSeleccionado;
	private Seleccion diagnosticoPISeleccionado;
	/**
	 * Holds either a treatment type or a treatment item, depending on which handler ran last:
	 * seleccionarTipoTratamiento stores the type, seleccionarTratamiento the item, and
	 * obtenerTratamiento stores the type first and then the item.
	 */
	private Seleccion seleccionarItemTratamiento;
	private Seleccion seleccionarItemDiagnostico;
	/**
	 * It is null until consultarEventosEnfermedades creates it for the chosen animal and date, and
	 * limpiarCamposAnimal sets it back to null. aceptar refuses to save while it is null.
	 */
	private EnfermedadIndividualModelo enfermedadRegistro; // datos diligenciados en el formulario para guardar.

	@FXML
	private ComboBox<Seleccion> cboNumero;
	private ObservableList<Seleccion> listaNumeros;

	@FXML
	private ComboBox<Seleccion> cboNombres;
	private ObservableList<Seleccion> listaNombres;

	@FXML
	private ComboBox<Seleccion> cboEnfermedad;
	private ObservableList<Seleccion> listaEnfermedades;

	@FXML
	private ComboBox<Seleccion> cboDiagnostico;
	private ObservableList<Seleccion> listaDiagnosticos;

	@FXML
	private ComboBox<Seleccion> cboSexo;
	private ObservableList<Seleccion> listaSexos;

	@FXML
	private ComboBox<Seleccion> cboTipoTratamiento;
	private ObservableList<Seleccion> listaTipos;

	@FXML
	private ComboBox<Seleccion> cboTratamiento;
	private ObservableList<Seleccion> listaTratamientosSeleccion;

	@FXML
	private ComboBox<Seleccion> cboAnteriorDerecho;

	@FXML
	private ComboBox<Seleccion> cboAnteriorIzquierdo;

	@FXML
	private ComboBox<Seleccion> cboPosteriorDerecho;

	@FXML
	private ComboBox<Seleccion> cboPosteriorIzquierdo;

	/**
	 * When the FXML declares a matching fx:id, the loader replaces these default instances during
	 * injection, before initialize runs.
	 */
	@FXML
	private TextField txtFecha = new TextField();

	@FXML
	private TextField txtDuracion = new TextField();

	@FXML
	private TextField txtComentario = new TextField();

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
	private TableColumn tcEnfermedad = new TableColumn();

	@FXML
	private TableColumn tcDiagnostico = new TableColumn();

	@FXML
	private TableColumn tcTratamientoEnfermedad = new TableColumn();

	@FXML
	private TableView<TratamientosEnfermedadesModelo> tablaTratamientos = new TableView();

	@FXML
	private TableColumn tcTipo = new TableColumn();

	@FXML
	private TableColumn tcTratamiento = new TableColumn();

	@FXML
	private TableColumn tcDuracion = new TableColumn();

	@FXML
	private TextField txtUltimoAnimal = new TextField();

	/**
	 * Set only by the date focus listener when util.validarFecha accepts the text, and null when
	 * the field is empty. It is also the end of the 180-day window that
	 * consultarEventosEnfermedades queries.
	 */
	private Date fechaEnfermedad; // fecha del evento seleccionado.
	/**
	 * Used to rewrite an accepted date in the field as two-digit day, two-digit month and
	 * four-digit year.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	private Integer lactancia;
	private PartoModelo partoAnterior;
	private PartoModelo partoSiguiente;
	private Animal animal;
	private Examen examen;
	private Boolean nuevaGestacion = false;
	private Servicio ultimoServicio = null;
	/**
	 * True after mostrarRegistroEnfermedad has loaded a stored record. While it is true,
	 * quitarTratamiento also deletes the matching treatment from the database.
	 */
	private Boolean modificarEnfermedad = false;
	/**
	 * The stored disease being edited. When it is non-null, aceptar updates this record instead of
	 * inserting a new one, and eliminarEnfermedad deletes it.
	 */
	private Enfermedad enfermedadActual = null;

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		// The delete button starts hidden and is shown only when an existing record is loaded.
		// cargarComboSexo preselects "Hembras", so sexoSeleccionado is non-null before the date
		// listener first reads it on focus loss.
		mostrarIconos();
		btnEliminar.setVisible(false);
		txtFecha.requestFocus();
		numeros = new ArrayList<>();
		nombres = new ArrayList<>();
		eventoFocusTxtFecha();
		eventoMaskTxtDuracion();
		eventoFocusTxtDuracion();
		eventoFocusTxtComentario();
		cargarComboSexo();
		cargarComboEnfermedad();
		cargarComboTipoTratamiento();
		// Selecting a row in the treatments table copies it back into the type, treatment and
		// duration controls through obtenerTratamiento. Selection changes to null, such as when
		// the table is cleared, are ignored.
		tablaTratamientos.getSelectionModel().selectedItemProperty()
				.addListener((ChangeListener) (obs, oldSelection, newSelection) -> {
					if (newSelection != null) {
						obtenerTratamiento((TratamientosEnfermedadesModelo) tablaTratamientos.getSelectionModel().getSelectedItem());
					}
				});
	}

	/**
	 * Método utilizado para validar la fecha del evento.
	 */
	public void eventoFocusTxtFecha() {
		// Acts only when the field loses focus. The animal combos are cleared first, so an animal
		// list from an earlier date can never stay selectable against a new date.
		txtFecha.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
				if (!focusValor) {
					limpiarCamposFecha();
					Date fechaActual = EntradaDatos.VALOR_FECHA;
					if (txtFecha.getText().isEmpty()) {
						txtFecha.setText("");
						fechaEnfermedad = null;
						limpiarCamposFecha();
					} else {
						// util.validarFecha reports an accepted date under key 1. Otherwise the
						// value under key 0 becomes fechaEnfermedad and the text is cleared.
						Map<Integer, Date> mapFecha = util.validarFecha(txtFecha.getText());
						if (mapFecha.containsKey(1)) {
							fechaEnfermedad = mapFecha.get(1);
							txtFecha.setText(dateFormat.format(fechaEnfermedad).toString());
							// A case-insensitive match on "Hembras" selects the female animal
							// type; any other sex description selects the male type.
							Integer idTipoAnimal = sexoSeleccionado.getDescripcion().equalsIgnoreCase("Hembras") ?
									EntradaDatos.ANIMAL_HEMBRA :
									EntradaDatos.ANIMAL_MACHO;
							// Both queries use the same farm, type and date. The last argument is
							// false for the number list and true for the name list, and each
							// result feeds the matching combo.
							numeros = servicioAnimal.consultaAnimalesPresentesFecha(
									EntradaDatos.FINCA,
									idTipoAnimal,
									fechaEnfermedad,
									false);
							nombres = servicioAnimal.consultaAnimalesPresentesFecha(
									EntradaDatos.FINCA,
									idTipoAnimal,
									fechaEnfermedad,
									true);
							cargarListaNumero();
							cargarListaNombreFinca();
						} else {
							fechaEnfermedad = mapFecha.get(0);
							txtFecha.clear();
						}
					}
				}
			}// fin changed
		});

	}

	/**
	 * Método utilizado para validar la duración del tratamiento.
	 */
	public void eventoFocusTxtDuracion() {
		// On focus loss, a non-empty duration is checked against the 100-day limit in
		// seleccionarTxtDuracion.
		txtDuracion.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
				if (!focusValor) {
					if (txtDuracion.getText().isEmpty()) {
						txtDuracion.setText("");
					} else {
						seleccionarTxtDuracion();
					}
				}
			}// fin changed
		});

	}

	/**
	 * Método utilizado para asignar el comentario ingresado al registro.
	 */
	public void eventoFocusTxtComentario() {
		// On focus loss, an empty comment is stored as null, so the saved Enfermedad gets a null
		// comment instead of an empty string.
		txtComentario.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
				if (!focusValor) {
					if (txtComentario.getText().isEmpty()) {
						txtComentario.setText("");
						enfermedadRegistro.setComentario(null);
					} else {
						enfermedadRegistro.setComentario(txtComentario.getText());
					}
				}
			}// fin changed
		});

	}


	/**
	 * Método utilizado para obtener la fecha del evento.
	 */
	public void obtenerFecha() {
		String fecha = txtFecha.getText();
	}

	/**
	 * Método utilizado para cargar la lista de los números.
	 */
	public void cargarListaNumero() {

		// The value is cleared before the items are replaced. The converter is built over the same
		// new list, so the text shown matches the loaded animals.
		cboNumero.valueProperty().set(null);

		listaNumeros = FXCollections.observableArrayList(numeros);

		cboNumero.setItems(listaNumeros);
		cboNumero.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboNumero.setConverter(new ObservableListStringConverter<>(listaNumeros, Seleccion::getDescripcion));

	}

	/**
	 * Método utilizado para cargar la lista con los nombres de las vacas de la finca.
	 */
	public void cargarListaNombreFinca() {

		cboNombres.valueProperty().set(null);

		listaNombres = FXCollections.observableArrayList(nombres);

		cboNombres.setItems(listaNombres);
		cboNombres.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboNombres.setConverter(new ObservableListStringConverter<>(listaNombres, Seleccion::getDescripcion));

	}

	/**
	 * Método utilizado para cargar la lista tipos de tratamiento.
	 */
	public void cargarComboTipoTratamiento() {

		// Fixed ids 1 to 3 match the numeric codes that aceptar stores for each type and that
		// obtenerIdTratamiento maps back.
		tipos = new ArrayList<>();
		tipos.add(new Seleccion(1, "Medicamento"));
		tipos.add(new Seleccion(2, "Medico"));
		tipos.add(new Seleccion(3, "Quirurgico"));

		listaTipos = FXCollections.observableArrayList(tipos);

		cboTipoTratamiento.setItems(listaTipos);
		cboTipoTratamiento.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboTipoTratamiento.setConverter(new ObservableListStringConverter<>(listaTipos, Seleccion::getDescripcion));
	}
	
	/**
	 * Método utilizado para actualizar la lista tipos de tratamiento.
	 */
	public void actualizarComboTipoTratamiento(String codigoEnfermedad) {

		tipos = new ArrayList<>();
		// "Medicamento" is always offered. "Medico" and "Quirurgico" are offered only when the
		// procedure query for that type, cause "E" and this disease code returns a non-null list;
		// an empty list still adds the option, because only null is tested.
		List<Seleccion> medicos = servicioProcedimientoMedico.obtenerPorTipoCodigoCausa("Medico", "E", codigoEnfermedad);
		List<Seleccion> quirurgicos = servicioProcedimientoMedico.obtenerPorTipoCodigoCausa("Quirurgico", "E", codigoEnfermedad);
		tipos.add(new Seleccion(1, "Medicamento"));
		if (medicos != null) {
			tipos.add(new Seleccion(2, "Medico"));
		}
		if (quirurgicos != null) {
			tipos.add(new Seleccion(3, "Quirurgico"));
		}
		listaTipos = FXCollections.observableArrayList(tipos);

		cboTipoTratamiento.setItems(listaTipos);
		cboTipoTratamiento.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboTipoTratamiento.setConverter(new ObservableListStringConverter<>(listaTipos, Seleccion::getDescripcion));
	}

	/**
	 * Método utilizado para seleccionar un número del combo.
	 */
	@FXML
	public void seleccionarComboNumero(ActionEvent event) {

		// The form below the animal is reset at once. The rest of the handler is posted with
		// Platform.runLater, so the requestFocus at the end runs before the selection is read.
		limpiarCamposAnimal();

		Platform.runLater(() -> {
			ComboBox<Seleccion> comboNumeros = (ComboBox<Seleccion>) event.getSource();
			Seleccion numeroSeleccionado = comboNumeros.getSelectionModel().getSelectedItem();
			seleccionarItemComboNumero = numeroSeleccionado;
			btnEliminar.setVisible(false);
			if (numeroSeleccionado != null) {
				if (!numeroSeleccionado.getId().equals("-2")) {
					activarControlesAnimal(true);
					// The selected id is cast to Integer and used to load the full animal, which
					// consultarEventosEnfermedades needs.
					animal = servicioAnimal.obtenerPorId((Integer) numeroSeleccionado.getId());
					// Both animal handlers are detached while the name combo is set to match, so
					// seleccionarComboNombre does not run and clear the form again. They are
					// reattached right after.
					cboNumero.setOnAction(null);
					cboNombres.setOnAction(null);
					cboNombres.setValue(new Seleccion(animal.getId(), animal.getNombre()));
					cboNumero.setOnAction(evento -> seleccionarComboNumero((ActionEvent) evento));
					cboNombres.setOnAction(evento -> seleccionarComboNombre((ActionEvent) evento));
					// Requires fechaEnfermedad as well as animal, since the event query and the
					// new enfermedadRegistro both use the date.
					consultarEventosEnfermedades();
				} else {
					activarControlesAnimal(false);
					cboNumero.setOnAction(null);
					cboNombres.setOnAction(null);
					cboNumero.valueProperty().set(null);
					cargarListaNumero();
					cboNombres.valueProperty().set(null);
					cargarListaNombreFinca();
					cboNumero.setOnAction(evento -> seleccionarComboNumero((ActionEvent) evento));
					cboNombres.setOnAction(evento -> seleccionarComboNombre((ActionEvent) evento));
				}
			}
		});

		cboEnfermedad.requestFocus();
	}

	/**
	 * Método utilizado para seleccionar un nombre del combo.
	 */
	@FXML
	public void seleccionarComboNombre(ActionEvent event) {

		// Unlike the number handler, this one runs synchronously. The number handler is detached
		// while the form is reset and reattached before the selection is read.
		cboNumero.setOnAction(null);
		limpiarCamposAnimal();
		cboNumero.setOnAction(evento -> seleccionarComboNumero((ActionEvent) evento));

		ComboBox<Seleccion> comboNombres = (ComboBox<Seleccion>) event.getSource();
		Seleccion nombreSeleccionado = comboNombres.getSelectionModel().getSelectedItem();

		if (nombreSeleccionado != null) {
			seleccionarItemComboNombre = nombreSeleccionado;
			activarControlesAnimal(true);
			animal = servicioAnimal.obtenerPorId((Integer) nombreSeleccionado.getId());
			cboNumero.setOnAction(null);
			// This sets the number combo to the selected animal while its handler is detached,
			// and keeps seleccionarItemComboNumero, which aceptar requires, in step with it.
			cboNumero.setValue(new Seleccion(animal.getId(), animal.getCodigo()));
			seleccionarItemComboNumero = cboNumero.getValue();
			cboNumero.setOnAction(evento -> seleccionarComboNumero((ActionEvent) evento));
			consultarEventosEnfermedades();
		}
		cboEnfermedad.requestFocus();
	}

	/**
	 * Método utilizado para seleccionar una enfermedad del combo.
	 */
	@FXML
	public void seleccionarEnfermedad(ActionEvent event) {
		// The combo item id is the exam id. examen must be loaded before obtenerDiagnosticos,
		// because that method reads examen.getAfectaCuartos() to decide whether to refill the
		// quarter combos.
		ComboBox<Seleccion> comboEnfermedad = (ComboBox<Seleccion>) event.getSource();
		Seleccion enfermedadSeleccionada = comboEnfermedad.getSelectionModel().getSelectedItem();
		seleccionarItemEnfermedad = enfermedadSeleccionada;
		if (enfermedadSeleccionada != null) {
			examen = servicioExamen.obtenerPorId(Util.convertirAInteger(enfermedadSeleccionada.getId()));
			obtenerDiagnosticos(Util.convertirAInteger(enfermedadSeleccionada.getId()));
			diagnosticoSeleccionado = null;
			// The quarters are enabled or disabled from the exam, and the treatment types are
			// rebuilt from its code. The treatment combo is reset to the farm medicines and any
			// pending treatment rows are dropped.
			activarDesactivarCuartos(examen.getAfectaCuartos());
			actualizarComboTipoTratamiento(examen.getCodigo());
			cboTratamiento.getItems().clear();
			cargarComboTratamientoMedicamento();
			if (tablaTratamientos.getItems() != null) {
				tablaTratamientos.getItems().clear();
			}
		}
		// The diagnosis handler is reattached on every call, including when the disease selection
		// is null.
		cboDiagnostico.setOnAction(evento -> seleccionarDiagnostico((ActionEvent) evento));
	}
	
	public void seleccionarTxtDuracion() {
		// The limit is 100 days: a typed 150 shows a warning and the field is reset to "1", while
		// 100 is kept.
		Integer duracion = 0;
		if (txtDuracion.getText() != null) {
			duracion = Util.convertirAInteger(txtDuracion.getText());
			if (duracion > 100) { // se definió un máximo de días del tratamiento...
				modalUtil.mensajeAdvertencia("Duración mayor al máximo permitido (100 días).");
				txtDuracion.setText("1");
			}
		}
	}

	/**
	 * Método utilizado para obtener los diagnosticos del evento seleccionado.
	 * @param idExamen
	 */
	@FXML
	public void obtenerDiagnosticos(Integer idExamen) {
		// A single observable list backs the general diagnosis combo and all four quarter combos.
		// Each combo's handler is detached while its items are replaced and its value cleared, so
		// no selection logic runs during the reload.
		List<Seleccion> diagnosticos = new ArrayList<>();
		// los diagnosticos cargados dependen del examen seleccionado.
		diagnosticos = servicioDiagnostico.obtenerIdsPorIdExamen(idExamen);
		listaDiagnosticos = FXCollections.observableArrayList(diagnosticos);
		
		cboDiagnostico.setOnAction(null);
		cboDiagnostico.setItems(listaDiagnosticos);
		cboDiagnostico.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboDiagnostico.setConverter(new ObservableListStringConverter<>(listaDiagnosticos, Seleccion::getDescripcion));
		cboDiagnostico.setValue(null);
		cboDiagnostico.setOnAction(evento -> seleccionarDiagnostico((ActionEvent) evento));
		
		// The quarter combos are refilled only for diseases that affect quarters; otherwise they
		// are left as they are here.
		if (examen.getAfectaCuartos()) {
			cboAnteriorDerecho.setOnAction(null);
			cboAnteriorIzquierdo.setOnAction(null);
			cboPosteriorDerecho.setOnAction(null);
			cboPosteriorIzquierdo.setOnAction(null);
			
			cboAnteriorDerecho.setItems(listaDiagnosticos);
			cboAnteriorDerecho.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
			cboAnteriorDerecho.setConverter(new ObservableListStringConverter<>(listaDiagnosticos, Seleccion::getDescripcion));
			cboAnteriorDerecho.setValue(null);
			cboAnteriorDerecho.setOnAction(evento -> seleccionarAnteriorDerecho((ActionEvent) evento));
			
			cboAnteriorIzquierdo.setItems(listaDiagnosticos);
			cboAnteriorIzquierdo.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
			cboAnteriorIzquierdo.setConverter(new ObservableListStringConverter<>(listaDiagnosticos, Seleccion::getDescripcion));
			cboAnteriorIzquierdo.setValue(null);
			cboAnteriorIzquierdo.setOnAction(evento -> seleccionarAnteriorIzquierdo((ActionEvent) evento));
			
			cboPosteriorDerecho.setItems(listaDiagnosticos);
			cboPosteriorDerecho.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
			cboPosteriorDerecho.setConverter(new ObservableListStringConverter<>(listaDiagnosticos, Seleccion::getDescripcion));
			cboPosteriorDerecho.setValue(null);
			cboPosteriorDerecho.setOnAction(evento -> seleccionarPosteriorDerecho((ActionEvent) evento));
			
			cboPosteriorIzquierdo.setItems(listaDiagnosticos);
			cboPosteriorIzquierdo.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
			cboPosteriorIzquierdo.setConverter(new ObservableListStringConverter<>(listaDiagnosticos, Seleccion::getDescripcion));
			cboPosteriorIzquierdo.setValue(null);
			cboPosteriorIzquierdo.setOnAction(evento -> seleccionarPosteriorIzquierdo((ActionEvent) evento));
		}
	}

	/**
	 * Método utilizado para seleccionar un tratamiento del combo.
	 */
	@FXML
	public void seleccionarTratamiento(ActionEvent event) {
		// The add and remove buttons and the duration field are enabled only while a treatment is
		// chosen, and a new choice defaults the duration to "1" day.
		ComboBox<Seleccion> comboTratamiento = (ComboBox<Seleccion>) event.getSource();
		Seleccion tratamientoSeleccionado = comboTratamiento.getSelectionModel().getSelectedItem();
		seleccionarItemTratamiento = tratamientoSeleccionado;
		btnAgregarTratamiento.setDisable(seleccionarItemTratamiento == null);
		btnQuitarTratamiento.setDisable(seleccionarItemTratamiento == null);
		txtDuracion.setDisable(seleccionarItemTratamiento == null);
		if (seleccionarItemTratamiento != null) {
			txtDuracion.setText("1");
		}
	}

	/**
	 * Método utilizado para seleccionar el sexo del animal.
	 */
	@FXML
	public void seleccionarSexo(ActionEvent event) {
		// Runs its logic only when the sex actually changes. If a date is already accepted, both
		// animal lists are requeried for the new sex; the form below the animal is cleared either
		// way.
		Seleccion sexo = (Seleccion) cboSexo.getSelectionModel().getSelectedItem();
		if (!sexo.equals(sexoSeleccionado)) {
			sexoSeleccionado = sexo;
			if (fechaEnfermedad != null) {
				Integer idTipoAnimal = sexoSeleccionado.getDescripcion().equalsIgnoreCase("Hembras") ?
						EntradaDatos.ANIMAL_HEMBRA :
						EntradaDatos.ANIMAL_MACHO;
				numeros = servicioAnimal.consultaAnimalesPresentesFecha(EntradaDatos.FINCA, idTipoAnimal, fechaEnfermedad, false);
				nombres = servicioAnimal.consultaAnimalesPresentesFecha(EntradaDatos.FINCA, idTipoAnimal, fechaEnfermedad, true);
				cargarListaNumero();
				cargarListaNombreFinca();
			}
			limpiarCamposAnimal();
		}
	}

	/**
	 * Método utilizado para seleccionar un diagnóstico del combo.
	 */
	@FXML
	public void seleccionarDiagnostico(ActionEvent event) {
		// Requires examen, which is set by choosing a disease or by loading a stored record. The
		// treatment type is cleared and the treatment list emptied, so a treatment must be chosen
		// again for the new diagnosis.
		if (examen != null) {
			cboTipoTratamiento.setValue(null);
			cboTratamiento.getItems().clear();
			ComboBox<Seleccion> comboDiagnostico = (ComboBox<Seleccion>) event.getSource();
			diagnosticoSeleccionado = (Seleccion) comboDiagnostico.getSelectionModel().getSelectedItem();
			seleccionarItemDiagnostico = diagnosticoSeleccionado;
			if (diagnosticoSeleccionado != null) {
				// Pending treatment rows are discarded only when the chosen id differs from the
				// diagnosis code held in enfermedadRegistro, so reselecting the stored diagnosis
				// keeps the loaded table.
				if (!diagnosticoSeleccionado.getId().equals(enfermedadRegistro.getCodigoDiagnostico())) {
					tablaTratamientos.setItems(null);
					listaTratamientos = new ArrayList<>();
				}
				if (!diagnosticoSeleccionado.getId().equals("-2")) {
					examen.getCodigo();
					// The id becomes the registro's diagnosis code, which obtenerIdDiagnostico
					// uses together with the disease code.
					enfermedadRegistro.setCodigoDiagnostico(Util.convertirAInteger(diagnosticoSeleccionado.getId()));
					txtDuracion.setDisable(!diagnosticoSeleccionado.getId().equals(1));
				} else {
					modalUtil.mensajeAdvertencia("Error al seleccionar diagnostico.");
					cboDiagnostico.valueProperty().set(null);
				}
			}
		} else {
			// no se ha seleccionado un examen y/o evento.
			modalUtil.mensajeAdvertencia("Debe seleccionar un animal y una enfermedad antes del diagnóstico.");
			cboDiagnostico.valueProperty().set(null);
		}

	}

	/**
	 * Método utilizado para seleccionar un diagnóstico del combo del cuarto anterior derecho.
	 */
	@FXML
	public void seleccionarAnteriorDerecho(ActionEvent event) {
		// Stores the front-right selection, which guardarDiagnosticoEnfermedad saves under
		// position "AD". Without an exam a warning is shown and the combo is cleared.
		if (examen != null) {
			ComboBox<Seleccion> comboDiagnostico = (ComboBox<Seleccion>) event.getSource();
			diagnosticoADSeleccionado = (Seleccion) cboAnteriorDerecho.getSelectionModel().getSelectedItem();
			if (diagnosticoADSeleccionado != null) {
				if (diagnosticoADSeleccionado.getId().equals("-2")) {
					modalUtil.mensajeAdvertencia("Error al seleccionar diagnostico.");
					cboAnteriorDerecho.valueProperty().set(null);
				} 
			}
		} else {
			// no se ha seleccionado un examen y/o evento.
			modalUtil.mensajeAdvertencia("Debe seleccionar un animal y un examen antes del diagnóstico.");
			cboAnteriorDerecho.valueProperty().set(null);
		}
	}

	/**
	 * Método utilizado para seleccionar un diagnóstico del combo del cuarto anterior izquierdo.
	 */
	@FXML
	public void seleccionarAnteriorIzquierdo(ActionEvent event) {
		// Same as the front-right handler, for the front-left quarter saved under "AI".
		if (examen != null) {
			ComboBox<Seleccion> comboDiagnostico = (ComboBox<Seleccion>) event.getSource();
			diagnosticoAISeleccionado = (Seleccion) cboAnteriorIzquierdo.getSelectionModel().getSelectedItem();
			if (diagnosticoAISeleccionado != null) {
				if (diagnosticoAISeleccionado.getId().equals("-2")) {
					modalUtil.mensajeAdvertencia("Error al seleccionar diagnostico.");
					cboAnteriorIzquierdo.valueProperty().set(null);
				} 
			}
		} else {
			// no se ha seleccionado un examen y/o evento.
			modalUtil.mensajeAdvertencia("Debe seleccionar un animal y un examen antes del diagnóstico.");
			cboAnteriorIzquierdo.valueProperty().set(null);
		}
	}

	/**
	 * Método utilizado para seleccionar un diagnóstico del combo del cuarto posterior derecho.
	 */
	@FXML
	public void seleccionarPosteriorDerecho(ActionEvent event) {
		// Same as the front-right handler, for the rear-right quarter saved under "PD".
		if (examen != null) {
			ComboBox<Seleccion> comboDiagnostico = (ComboBox<Seleccion>) event.getSource();
			diagnosticoPDSeleccionado = (Seleccion) cboPosteriorDerecho.getSelectionModel().getSelectedItem();
			if (diagnosticoPDSeleccionado != null) {
				if (diagnosticoPDSeleccionado.getId().equals("-2")) {
					modalUtil.mensajeAdvertencia("Error al seleccionar diagnostico.");
					cboPosteriorDerecho.valueProperty().set(null);
				} 
			}
		} else {
			// no se ha seleccionado un examen y/o evento.
			modalUtil.mensajeAdvertencia("Debe seleccionar un animal y un examen antes del diagnóstico.");
			cboPosteriorDerecho.valueProperty().set(null);
		}
	}

	/**
	 * Método utilizado para seleccionar un diagnóstico del combo del cuarto posterior izquierdo.
	 */
	@FXML
	public void seleccionarPosteriorIzquierdo(ActionEvent event) {
		// Same as the front-right handler, for the rear-left quarter saved under "PI".
		if (examen != null) {
			ComboBox<Seleccion> comboDiagnostico = (ComboBox<Seleccion>) event.getSource();
			diagnosticoPISeleccionado = (Seleccion) cboPosteriorIzquierdo.getSelectionModel().getSelectedItem();
			if (diagnosticoPISeleccionado != null) {
				if (diagnosticoPISeleccionado.getId().equals("-2")) {
					modalUtil.mensajeAdvertencia("Error al seleccionar diagnostico.");
					cboPosteriorIzquierdo.valueProperty().set(null);
				} 
			}
		} else {
			// no se ha seleccionado un examen y/o evento.
			modalUtil.mensajeAdvertencia("Debe seleccionar un animal y un examen antes del diagnóstico.");
			cboPosteriorIzquierdo.valueProperty().set(null);
		}
	}

	/**
	 * Método utilizado para seleccionar un tipo de tratamiento del combo.
	 */
	@FXML
	public void seleccionarTipoTratamiento(ActionEvent event) {
		// Type id 1 loads the farm medicines. Any other type loads the procedures whose type
		// equals the description ("Medico" or "Quirurgico") for cause "E" and the current exam
		// code.
		if (examen != null) {
			ComboBox<Seleccion> comboTipoTratamiento = (ComboBox<Seleccion>) event.getSource();
			Seleccion tipoSeleccionado = comboTipoTratamiento.getSelectionModel().getSelectedItem();
			seleccionarItemTratamiento = tipoSeleccionado;
			if (tipoSeleccionado != null) {
				cboTratamiento.setDisable(false);
				if (tipoSeleccionado.getId().equals(1)) {
					cargarComboTratamientoMedicamento();
				} else {
					cargarComboTratamientoMedico(seleccionarItemTratamiento.getDescripcion(), examen.getCodigo());
				}
			}
		} else {
			modalUtil.mensajeAdvertencia("Debe seleccionar un examen y diagnóstico antes del tratamiento.");
			cboDiagnostico.valueProperty().set(null);
		}
	}

	/**
	 * Método utilizado para agregar un tratamiento a la tabla de tratamientos.
	 */
	@FXML
	public void agregarTratamiento(ActionEvent event) {
		// Builds a table row from the two combos and the duration text and appends it. No
		// duplicate check is made here; aceptar later skips treatments already stored for the
		// disease.
		List<TratamientosEnfermedadesModelo> listaTratamientosModelo = new ArrayList<>();
		Seleccion tipoTratamiento = cboTipoTratamiento.getValue();
		Seleccion tratamientoSeleccionado = cboTratamiento.getValue();
		if (tratamientoSeleccionado != null && tipoTratamiento != null) {
			ObservableList<TratamientosEnfermedadesModelo> listTratamientos = tablaTratamientos.getItems();
			if (listTratamientos != null) {
				// When the table already has items, the row is appended to that same list, which
				// is then copied into a new observable list and set as the items.
				listaTratamientosModelo = listTratamientos;
			}
			TratamientosEnfermedadesModelo tratamiento = new TratamientosEnfermedadesModelo();
			// Both the type and the treatment combos are checked for null above.
			tratamiento.setTipo(tipoTratamiento.getDescripcion());
			tratamiento.setTratamiento(tratamientoSeleccionado.getDescripcion());
			tratamiento.setDuracion(Util.convertirAInteger(txtDuracion.getText()));
			listaTratamientosModelo.add(tratamiento);
			listTratamientos = FXCollections.observableArrayList(listaTratamientosModelo);
			// PropertyValueFactory looks up each column's value on the row by property name, so
			// these names must match the properties of TratamientosEnfermedadesModelo.
			tcTipo.setCellValueFactory(new PropertyValueFactory<>("tipo"));
			tcTratamiento.setCellValueFactory(new PropertyValueFactory<>("tratamiento"));
			tcDuracion.setCellValueFactory(new PropertyValueFactory<>("duracion"));
			tablaTratamientos.setItems(listTratamientos);
			// Selecting the new last row fires the table listener, which reloads the combos from
			// that row through obtenerTratamiento.
			tablaTratamientos.getSelectionModel().selectLast(); // luego de agregar el registro se posiciona en el último renglón.
		}
	}

	/**
	 * Método utilizado para quitar un tratamiento de la tabla de tratamientos.
	 */
	@FXML
	public void quitarTratamiento(ActionEvent event) {
		Seleccion tipoTratamiento = cboTipoTratamiento.getValue();
		Seleccion tratamientoSeleccionado = cboTratamiento.getValue();
		if (tratamientoSeleccionado != null) {
			ObservableList<TratamientosEnfermedadesModelo> listTratamientos = tablaTratamientos.getItems();
			if (listTratamientos != null) {
				// se obtiene el modelo a partir de los datos seleccionados de los combos.
				TratamientosEnfermedadesModelo tratamiento = new TratamientosEnfermedadesModelo();
				// The type combo is read here without its own null check; only the treatment combo
				// is tested above.
				tratamiento.setTipo(tipoTratamiento.getDescripcion());
				tratamiento.setTratamiento(tratamientoSeleccionado.getDescripcion());
				tratamiento.setDuracion(Util.convertirAInteger(txtDuracion.getText()));
				if (listTratamientos.contains(tratamiento)) {
					listTratamientos.remove(tratamiento);
					tablaTratamientos.setItems(listTratamientos);
					// In edit mode the stored treatment with the same type and name is also
					// deleted at once, independently of aceptar.
					if (modificarEnfermedad) {
						// si es modificación se elimina el tratamiento de la bd.
						List<TratamientoEnfermedad> tratamientosRegistrados = servicioTratamientoEnfermedad.obtenerPorIdEnfermedad(enfermedadActual.getId());
						TratamientoEnfermedad tratamientoRegistrado = obtenerIdTratamiento(tratamientosRegistrados, tratamiento);
						if (tratamientoRegistrado != null) {
							servicioTratamientoEnfermedad.eliminar(tratamientoRegistrado);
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
	 * Método utilizado para registrar el evento/enfermedad ingresados, sus diagnósticos y tratamientos.
	 */
	@FXML
	public void aceptar() {
		try {
			// Saving requires, in order: a selected animal; a non-empty, accepted date together
			// with an enfermedadRegistro; and a general diagnosis. Any NumberFormatException
			// raised while saving is passed to util.guardarError instead of propagating.
			if (seleccionarItemComboNumero != null) {
				// está seleccionado el número (o nombre) de la vaca
				if (txtFecha.getText() != null && !txtFecha.getText().isEmpty() && fechaEnfermedad != null && enfermedadRegistro != null) {
					Boolean banderaGuardar = true;
					if (diagnosticoSeleccionado == null) {
						// For exams that affect quarters, the message adds a hint to pick the most
						// significant quarter diagnosis as the general one.
						modalUtil.mensajeError("Debe indicar un diagnóstico" + (examen != null && examen.getAfectaCuartos() ? " general. Puede indicar el más significativo" +
								"de los encontrados en los cuartos/tetas." : "."));
						banderaGuardar = false;
					}
					if (banderaGuardar) {
						Enfermedad enfermedad = new Enfermedad();
						enfermedad.setFecha(fechaEnfermedad);
						enfermedad.setIdAnimal(animal.getId());
						enfermedad.setComentario(enfermedadRegistro.getComentario());
						// For an edit, the disease is updated, then every stored diagnosis row is
						// deleted and all rows are rewritten from the form, so a quarter cleared
						// in the form disappears from the database.
						if (enfermedadActual != null) {
							// una enfermedad existente (modificación).
							enfermedad.setId(enfermedadActual.getId());
							servicioEnfermedad.actualizar(enfermedad);
							List<DiagnosticoEnfermedad> diagnosticosEnfermedad = servicioDiagnosticoEnfermedad.obtenerPorIdEnfermedad(enfermedad.getId());
							for (DiagnosticoEnfermedad diagnosticoEnfermedad :diagnosticosEnfermedad) {
								servicioDiagnosticoEnfermedad.eliminar(diagnosticoEnfermedad);
							}
							guardarDiagnosticoEnfermedad(enfermedad);
						} else {
							// crear una nueva enfermedad.
							Enfermedad enfermedadGuardada = servicioEnfermedad.guardar(enfermedad);
							enfermedad.setId(enfermedadGuardada.getId());
							// guardar el diagnóstico.
							guardarDiagnosticoEnfermedad(enfermedad);
						}
						// Each table row becomes a TratamientoEnfermedad. A medicine is resolved
						// by name to the first matching product and skipped when none is found or
						// when the disease already has that product; treatment rows are never
						// deleted here, only added.
						if (tablaTratamientos.getItems() != null && tablaTratamientos.getItems().size() > 0) {
							ObservableList<TratamientosEnfermedadesModelo> listTratamientos = tablaTratamientos.getItems();
							for (TratamientosEnfermedadesModelo tratamiento : listTratamientos) {
								TratamientoEnfermedad nuevoTratamiento = new TratamientoEnfermedad();
								nuevoTratamiento.setIdEnfermedad(enfermedad.getId());
								nuevoTratamiento.setDias(tratamiento.getDuracion());
								// The code stored is 1 for "Medicamento", 2 for "Medico" and 3 for
								// "Quirurgico".
								if (tratamiento.getTipo().equals("Medicamento")) {
									nuevoTratamiento.setTipo(1);
									List<Producto> productos = servicioProducto.obtenerMedicamentoNombre(tratamiento.getTratamiento());
									if (productos != null && !productos.isEmpty()) {
										nuevoTratamiento.setIdProducto(productos.get(0).getId());
										TratamientoEnfermedad tratamientoRegistrado = servicioTratamientoEnfermedad.obtenerPorIdEnfermedadProducto(enfermedad.getId(), productos.get(0).getId());
										if (tratamientoRegistrado == null) {
											servicioTratamientoEnfermedad.guardar(nuevoTratamiento);
										}
									}
								} else if (tratamiento.getTipo().equals("Medico") || tratamiento.getTipo().equals("Quirurgico")) {
									// "Medico" is stored as 2 and "Quirurgico" as 3. The procedure
									// is looked up by its name, its type and cause "E".
									nuevoTratamiento.setTipo(tratamiento.getTipo().equals("Medico") ? 2 : 3);
									ProcedimientoMedico procedimientoMedico = servicioProcedimientoMedico.obtenerPorNombreTipoCausa(tratamiento.getTratamiento(), tratamiento.getTipo(), "E");
									if (procedimientoMedico != null) {
										// The procedure named in the row is used. It is
										// skipped if already registered for this disease.
										nuevoTratamiento.setIdProcedimientoMedico(procedimientoMedico.getId());
										TratamientoEnfermedad tratamientoRegistrado = servicioTratamientoEnfermedad.obtenerPorIdEnfermedadProcedimientoMedico(enfermedad.getId(), procedimientoMedico.getId());
										if (tratamientoRegistrado == null) {
											servicioTratamientoEnfermedad.guardar(nuevoTratamiento);
										}
									}
								}
							}
						}
						// After a save, the saved animal is shown as the last one and the form and
						// the animal combos are cleared. The date and the loaded animal lists
						// remain for the next entry.
						txtUltimoAnimal.setText(seleccionarItemComboNumero.getDescripcion());
						limpiarCamposAnimal();
						limpiarCombosNumeroNombre();
						modalUtil.mensajeInformacion("Se guardó el registro correctamente");
					}
				} else {
					modalUtil.mensajeAdvertencia("Ingrese la fecha del evento");
				}
			} else {
				modalUtil.mensajeAdvertencia("Seleccione un animal");
			}
		} catch (NumberFormatException ex) {
			util.guardarError(ex);
		}
	}

	/**
	 * Método utilizado para obtener el id del diagnóstico registrado a partir de los códigos de enfermedad y diagnóstico.
	 * @return idDiagnostico
	 */
	public Integer obtenerIdDiagnostico() {
		// Resolves the disease code with type "E" to an exam, then the exam id and diagnosis code
		// to a diagnosis. Returns null when no diagnosis matches.
		Integer idDiagnostico = null;
		Examen examen = servicioExamen.obtenerPorCodigoTipo(enfermedadRegistro.getCodigoEnfermedad(), "E");
		Diagnostico diagnostico = servicioDiagnostico.obtenerPorIdExamenCodigo(examen.getId(),  enfermedadRegistro.getCodigoDiagnostico());
		if (diagnostico != null) {
			idDiagnostico = diagnostico.getId();
		}
		return idDiagnostico;
	}

	/**
	 * Método utilizado para limpiar los campos del formulario cuando cambia de animal seleccionado (Nombre o número).
	 */
	public void limpiarCamposAnimal() {
		// Resets everything below the animal. Each handler is detached while its combo is cleared,
		// so clearing does not run the selection logic. The edit state is reset as well, so the
		// next aceptar inserts unless a stored record is loaded again; examen itself is not reset
		// here.
		txtDuracion.clear();
		txtComentario.clear();
		tablaEventos.setItems(null);
		tablaTratamientos.setItems(null);
		cboTratamiento.getSelectionModel().clearSelection();
		cboEnfermedad.setOnAction(null);
		enfermedadSeleccionada = null;
		cboEnfermedad.setValue(null);
		cboEnfermedad.setOnAction(evento -> seleccionarEnfermedad((ActionEvent) evento));
		cboDiagnostico.setOnAction(null);
		diagnosticoSeleccionado = null;
		cboDiagnostico.getItems().clear();
		cboDiagnostico.setValue(null);
		cboDiagnostico.setOnAction(evento -> seleccionarDiagnostico((ActionEvent) evento));
		cboAnteriorDerecho.setOnAction(null);
		diagnosticoADSeleccionado = null;
		cboAnteriorDerecho.getItems().clear();
		cboAnteriorDerecho.setValue(null);
		cboAnteriorDerecho.setOnAction(evento -> seleccionarAnteriorDerecho((ActionEvent) evento));
		cboAnteriorIzquierdo.setOnAction(null);
		diagnosticoAISeleccionado = null;
		cboAnteriorIzquierdo.getItems().clear();
		cboAnteriorIzquierdo.setValue(null);
		cboAnteriorIzquierdo.setOnAction(evento -> seleccionarAnteriorIzquierdo((ActionEvent) evento));
		cboPosteriorDerecho.setOnAction(null);
		diagnosticoPDSeleccionado = null;
		cboPosteriorDerecho.getItems().clear();
		cboPosteriorDerecho.setValue(null);
		cboPosteriorDerecho.setOnAction(evento -> seleccionarPosteriorDerecho((ActionEvent) evento));
		cboPosteriorIzquierdo.setOnAction(null);
		diagnosticoPISeleccionado = null;
		cboPosteriorIzquierdo.getItems().clear();
		cboPosteriorIzquierdo.setValue(null);
		cboPosteriorIzquierdo.setOnAction(evento -> seleccionarPosteriorIzquierdo((ActionEvent) evento));
		btnEliminar.setVisible(false);
		txtDuracion.setDisable(true);
		enfermedadRegistro = null;
		nuevaGestacion = false;
		modificarEnfermedad = false;
		enfermedadActual = null;
	}

	/**
	 * Método utilizado para limpiar los combos de número y nombre del formulario.
	 */
	public void limpiarCombosNumeroNombre() {
		// Clears only the selected values; the loaded number and name lists stay in place.
		cboNombres.valueProperty().set(null);
		cboNumero.valueProperty().set(null);
	}

	/**
	 * Método utilizado para limpiar los campos llenados en la sección de la fecha del formulario.
	 */
	public void limpiarCamposFecha() {
		// The items are cleared as well, so no animal can be chosen until a valid date loads the
		// lists again.
		cboNumero.valueProperty().set(null);
		cboNombres.valueProperty().set(null);
		cboNumero.getItems().clear();
		cboNombres.getItems().clear();
	}

	/**
	 * Método utilizado para cerrar la ventana.
	 */
	@FXML
	public void exitApplication(ActionEvent event) {
		// The window is found through the scene of the control that fired the event.
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		event.consume();
		actualStage.close();
	}

	/**
	 * Método utilizado para mostrar todo lo relacionado con el animal así como los eventos y enfermedades registradas.
	 */
	@FXML
	public void consultarEventosEnfermedades() {
		// Creates a fresh registro for the chosen animal and date, then reads the animal's disease
		// rows from 180 days before the date up to the date. Rows on other dates become one table
		// event per date; rows on the chosen date fill the form for editing.
		listaEventos = new ArrayList<>();
		enfermedadRegistro = new EnfermedadIndividualModelo();
		enfermedadRegistro.setFecha(fechaEnfermedad);
		enfermedadRegistro.setIdAnimal(animal.getId());
		Date fechaInicio = util.sumarRestarDias(fechaEnfermedad, -180);
		List<EnfermedadModelo> listaEnfermedad = servicioEnfermedad.obtenerPorIdFechas(animal.getId(), fechaInicio, fechaEnfermedad);
		// fecha starts as the current instant and is compared with equals, so the first row on an
		// earlier date opens a new event unless its date equals that instant exactly.
		Date fecha = new Date();
		EventosEnfermedadesModelo evento = new EventosEnfermedadesModelo();
		if (listaEnfermedad != null) {
			for (EnfermedadModelo enfermedad : listaEnfermedad) {
				// Consecutive rows with the same date are merged, so the grouping assumes the
				// service returns rows ordered or grouped by date. Example: a general "X" followed
				// by an "AD" row "Y" on one date gives the diagnosis text "X, AD: Y".
				if (!enfermedad.getFecha().equals(fechaEnfermedad)) {
					// se esta revisando una fecha diferente a la del evento seleccionado, se deben mostrar los datos.
					if (!enfermedad.getFecha().equals(fecha)) {
						// una nueva fecha, debe agregarse el evento anterior a la lista al cambiar de fecha.
						fecha = enfermedad.getFecha();
						// The initial placeholder event has no date and is never added here; an
						// event is added only when a row with a different date starts.
						if (evento.getFecha() != null) {
							listaEventos.add(evento);
						}
						evento = new EventosEnfermedadesModelo();
						evento.setFecha(enfermedad.getFecha());
						evento.setEnfermedad(enfermedad.getDescripcionEnfermedad());
						evento.setDiagnostico((enfermedad.getPosicion() != null ? enfermedad.getPosicion() + ": " : "")
								+ enfermedad.getDescripcionDiagnostico());
					} else {
						// la misma fecha, debe acumular los diagnosticos.
						evento.setDiagnostico(evento.getDiagnostico() + ", " + enfermedad.getPosicion() +": " +enfermedad.getDescripcionDiagnostico());
					}
				} else {
					// se esta revisando la fecha de la enfermedad seleccionada (datos a mostrar en los campos de pantalla).
					if (enfermedad.getPosicion() == null) {
						// es el caso del diagnóstico general.
						mostrarRegistroEnfermedad(enfermedad);
					} else {
						// es el caso de un cuarto específico.
						mostrarDiagnosticoCuarto(enfermedad);
					}
				}
			}
			// Adds the last open event, which the loop adds only when a later date begins.
			if (!listaEventos.contains(evento)) {
				listaEventos.add(evento);
			}
		}
		ObservableList<EventosEnfermedadesModelo> listEventos = FXCollections.observableArrayList(listaEventos);
		tcFecha.setCellValueFactory(new PropertyValueFactory<>("fecha"));
		// The date column shows each value as day/month/year.
		tcFecha.setCellFactory((Util.AbstractConvertCellFactory<Object, Date>) value -> new SimpleDateFormat("dd/MM/yyyy").format(value));
		tcEnfermedad.setCellValueFactory(new PropertyValueFactory<>("enfermedad"));
		tcDiagnostico.setCellValueFactory(new PropertyValueFactory<>("diagnostico"));
		tablaEventos.setItems(listEventos);
	}

	/**
	 * Método utilizado para desplegar en la sección de eventos el registro de la enfermedad seleccionada.
	 * @param enfermedad
	 */
	private void mostrarRegistroEnfermedad(EnfermedadModelo enfermedad) {
		// Enters edit mode for the stored record: the delete button is shown and the record is
		// fetched so aceptar updates it and eliminarEnfermedad can delete it.
		modificarEnfermedad = true;
		btnEliminar.setVisible(true);
		enfermedadActual = servicioEnfermedad.obtenerPorId(enfermedad.getId());
		enfermedadRegistro.setFecha(fechaEnfermedad);
		enfermedadRegistro.setCodigoEnfermedad(enfermedad.getCodigoEnfermedad());
		enfermedadRegistro.setCodigoDiagnostico(Util.convertirAInteger(enfermedad.getCodigoDiagnostico()));
		enfermedadRegistro.setIdAnimal(animal.getId());
		enfermedadRegistro.setComentario(enfermedad.getComentario());
		examen = servicioExamen.obtenerPorCodigoTipo(enfermedad.getCodigoEnfermedad(), "E");
		activarDesactivarCuartos(examen.getAfectaCuartos());
		enfermedadSeleccionada = new Seleccion(examen.getId(), examen.getDescripcion());
		cboEnfermedad.setValue(enfermedadSeleccionada);
		// obtenerDiagnosticos clears the diagnosis combo, so the stored diagnosis is set only
		// after it, with the handler detached.
		obtenerDiagnosticos(examen.getId());
		cboDiagnostico.setOnAction(null);
		Diagnostico diagnostico = servicioDiagnostico.obtenerPorIdExamenCodigo(examen.getId(), Util.convertirAInteger(enfermedad.getCodigoDiagnostico()));
		diagnosticoSeleccionado = new Seleccion(diagnostico.getId(), diagnostico.getDescripcion());
		cboDiagnostico.setValue(diagnosticoSeleccionado);
		cboDiagnostico.setOnAction(evento -> seleccionarDiagnostico((ActionEvent) evento));
		txtComentario.setText(enfermedadRegistro.getComentario());
		// The stored treatments are loaded last, replacing the table contents.
		cargarTratamientos(enfermedad.getId());
	}

	/**
	 * Método utilizado para desplegar en la sección de eventos el registro del cuarto seleccionado.
	 * @param enfermedad
	 */
	private void mostrarDiagnosticoCuarto(EnfermedadModelo enfermedad) {
		// The stored position string picks the quarter combo to fill; any position other than AD,
		// AI, PD or PI is ignored.
		examen = servicioExamen.obtenerPorCodigoTipo(enfermedad.getCodigoEnfermedad(), "E");
		Diagnostico diagnostico = servicioDiagnostico.obtenerPorIdExamenCodigo(examen.getId(),
				Util.convertirAInteger(enfermedad.getCodigoDiagnostico()));
		Seleccion diagnosticoCuarto = new Seleccion(diagnostico.getId(), diagnostico.getDescripcion());
		switch(enfermedad.getPosicion()) {
			case "AD": // anterior derecho.
				cboAnteriorDerecho.setOnAction(null);
				cboAnteriorDerecho.setValue(diagnosticoCuarto);
				diagnosticoADSeleccionado = diagnosticoCuarto;
				cboAnteriorDerecho.setOnAction(evento -> seleccionarAnteriorDerecho((ActionEvent) evento));
				break;
			case "AI": // anterior izquierdo.
				cboAnteriorIzquierdo.setOnAction(null);
				cboAnteriorIzquierdo.setValue(diagnosticoCuarto);
				diagnosticoAISeleccionado = diagnosticoCuarto;
				cboAnteriorIzquierdo.setOnAction(evento -> seleccionarAnteriorIzquierdo((ActionEvent) evento));
				break;
			case "PD": // posterior derecho.
				cboPosteriorDerecho.setOnAction(null);
				cboPosteriorDerecho.setValue(diagnosticoCuarto);
				diagnosticoPDSeleccionado = diagnosticoCuarto;
				cboPosteriorDerecho.setOnAction(evento -> seleccionarPosteriorDerecho((ActionEvent) evento));
				break;
			case "PI": // posterior izquierdo.
				cboPosteriorIzquierdo.setOnAction(null);
				cboPosteriorIzquierdo.setValue(diagnosticoCuarto);
				diagnosticoPISeleccionado = diagnosticoCuarto;
				cboPosteriorIzquierdo.setOnAction(evento -> seleccionarPosteriorIzquierdo((ActionEvent) evento));
				break;
			default:
				break;
		}
	}

	/**
	 * Método utilizado para desplegar en la tabla de tratamientos los tratamientos relacionados con la enfermedad/evento seleccionado.
	 * @param idEnfermedad
	 */
	private void cargarTratamientos(Integer idEnfermedad) {
		// Type 1 rows are shown as "Medicamento". Types 2 and 3 take the type and name from the
		// stored procedure. A product id, when present, overrides the name with the product name;
		// a medicine without one shows its unidentified product text. The result also replaces
		// listaTratamientos.
		listaTratamientos = servicioTratamientoEnfermedad.obtenerPorIdEnfermedad(idEnfermedad);
		List<TratamientosEnfermedadesModelo> listaTratamientosModelo = new ArrayList<>();
		if (listaTratamientos != null && !listaTratamientos.isEmpty()) {
			for (int i = 0; i < listaTratamientos.size(); i++) {
				TratamientosEnfermedadesModelo tratamiento = new TratamientosEnfermedadesModelo();
				Integer tipo = listaTratamientos.get(i).getTipo();
				if (tipo == 1) {
					// tipo medicamento.
					tratamiento.setTipo("Medicamento");
				} else if (tipo == 2 || tipo == 3 ){
					// tipo procedimiento médico o quirúrgico.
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
					// es un producto que existe (identificado).
					Integer idProducto = listaTratamientos.get(i).getIdProducto();
					Producto producto = servicioProducto.obtenerPorId(idProducto);
					tratamiento.setTratamiento(producto.getNombre());
				} else {
					if (tipo == 1) {
						// es un medicamento no identificado.
						tratamiento.setTratamiento(listaTratamientos.get(i).getProductoNoIdentificado());
					}
					// si no son medicamentos esta condición nunca se cumple, ya tiene el tratamiento asignado (procedimientos médicos o quirúrgicos).
				}
				if (listaTratamientos.get(i).getDias() != null) {
					tratamiento.setDuracion(listaTratamientos.get(i).getDias());
				}
				listaTratamientosModelo.add(tratamiento);
			}
		}
		ObservableList<TratamientosEnfermedadesModelo> listTratamientos = FXCollections.observableArrayList(listaTratamientosModelo);
		tcTipo.setCellValueFactory(new PropertyValueFactory<>("tipo"));
		tcTratamiento.setCellValueFactory(new PropertyValueFactory<>("tratamiento"));
		tcDuracion.setCellValueFactory(new PropertyValueFactory<>("duracion"));
		tablaTratamientos.setItems(listTratamientos);
	}

	/**
	 * Método utilizado para cargar los nombres de los procedimientos médicos en el combo de tratamientos.
	 * @param tipo
	 * @param codigoEnfermedad
	 */
	public void cargarComboTratamientoMedico(String tipo, String codigoEnfermedad) {

		// When the procedure query returns null, the combo stays empty and its value is cleared.
		cboTratamiento.getItems().clear();
		List<Seleccion> tratamientos = servicioProcedimientoMedico.obtenerPorTipoCodigoCausa(tipo, "E", codigoEnfermedad);

		if(tratamientos != null) {
			listaTratamientosSeleccion = FXCollections.observableArrayList(tratamientos);

			cboTratamiento.setItems(listaTratamientosSeleccion);
			cboTratamiento.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
			cboTratamiento.setConverter(new ObservableListStringConverter<>(listaTratamientosSeleccion, Seleccion::getDescripcion));

		} else {
			cboTratamiento.setValue(null);
		}

	}

	/**
	 * Método utilizado para cargar los nombres de los medicamentos en el combo de tratamientos.
	 */
	public void cargarComboTratamientoMedicamento() {

		cboTratamiento.getItems().clear();
		// Each farm medicine becomes a selection with the product id and name. A null result
		// leaves the combo empty.
		List<Producto> medicamentos = servicioProducto.obtenerMedicamentos(EntradaDatos.FINCA);
		List<Seleccion> tratamientos = new ArrayList<>();
		if(medicamentos != null) {

			for (Producto producto : medicamentos) {
				tratamientos.add(new Seleccion(producto.getId(), producto.getNombre()));
			}

			listaTratamientosSeleccion = FXCollections.observableArrayList(tratamientos);

			cboTratamiento.setItems(listaTratamientosSeleccion);
			cboTratamiento.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
			cboTratamiento.setConverter(new ObservableListStringConverter<>(listaTratamientosSeleccion, Seleccion::getDescripcion));
		}

	}

	/**
	 * Método utilizado para activar/desactivar controles de la sección animal del formulario.
	 * @param activar
	 */
	public void activarControlesAnimal(Boolean activar) {
		// The duration field is only ever disabled here; seleccionarTratamiento is what enables
		// it.
		cboDiagnostico.setDisable(!activar);
		cboTipoTratamiento.setDisable(!activar);
		if (!activar) {
			txtDuracion.setDisable(!activar);
		}
		txtComentario.setDisable(!activar);
	}

	/**
	 * Método utilizado para poner máscara al campo de la duración.
	 */
	public void eventoMaskTxtDuracion() {
		txtDuracion.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
				// Only up to nine digits are accepted, and any other edit restores the previous
				// text, so "12a" reverts to "12". Nine digits keep the value below 999,999,999,
				// which fits in an int.
				if (nuevoValor != null && (!nuevoValor.matches("\\d{0,9}"))) {
					txtDuracion.setText(anteriorValor);
				}
			}
		});

	}

	/**
	 * Método utilizado para eliminar el registro de la enfermedad/evento.
	 */
	@FXML
	public void eliminarEnfermedad() {
		// Deletion runs only after the user confirms with OK. Diagnosis rows and treatment rows
		// are removed before the disease record they reference, and then the form and the animal
		// combos are cleared.
		Optional<ButtonType> confirmacion = modalUtil
				.mensajeConfirmacion("¿Seguro que desea borrar el registro de esta enfermedad? ");
		if (confirmacion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
			return;
		}
		List<DiagnosticoEnfermedad> diagnosticosEnfermedad = servicioDiagnosticoEnfermedad.obtenerPorIdEnfermedad(enfermedadActual.getId());
		if (diagnosticosEnfermedad != null && !diagnosticosEnfermedad.isEmpty()) {
			for (DiagnosticoEnfermedad diagnosticoEnfermedad :diagnosticosEnfermedad) {
				servicioDiagnosticoEnfermedad.eliminar(diagnosticoEnfermedad);
			}
		}
		List<TratamientoEnfermedad> listaTratamientos = servicioTratamientoEnfermedad.obtenerPorIdEnfermedad(enfermedadActual.getId());
		if (listaTratamientos != null && !listaTratamientos.isEmpty()) {
			for (TratamientoEnfermedad tratamiento : listaTratamientos) {
				servicioTratamientoEnfermedad.eliminar(tratamiento);
			}
		}
		servicioEnfermedad.eliminar(enfermedadActual);
		txtUltimoAnimal.setText(seleccionarItemComboNumero.getDescripcion());
		limpiarCamposAnimal();
		limpiarCombosNumeroNombre();
	}

	/**
	 * Método utilizado para devolver el tratamiento registrado que coincide con la información del tratamiento seleccionado.
	 * @param listaTratamientos
	 * @param tratamiento
	 * @return tratamientoEncontrado
	 */
	private TratamientoEnfermedad obtenerIdTratamiento(List<TratamientoEnfermedad> listaTratamientos, TratamientosEnfermedadesModelo tratamiento) {

		// The row's type name is mapped to its stored code (Medicamento 1, Medico 2, Quirurgico
		// 3). Medicines match on product name or unidentified text, and procedures on description.
		// If several records match, the last one in the list is returned; null means no match.
		TratamientoEnfermedad tratamientoEncontrado = null;
		Map<String,Integer> tipos = new HashMap<>();
		tipos.put("Medicamento", 1);
		tipos.put("Medico", 2);
		tipos.put("Quirurgico", 3);

		for (TratamientoEnfermedad t: listaTratamientos) {
			if (t.getTipo().equals(tipos.get(tratamiento.getTipo()))) {
				if (tratamiento.getTipo().equals("Medicamento")) {
					if (t.getIdProducto() != null ) {
						Producto producto = servicioProducto.obtenerPorId(t.getIdProducto());
						if (producto.getNombre().equals(tratamiento.getTratamiento())) {
							tratamientoEncontrado = t;
						}
					} else if (t.getProductoNoIdentificado() != null){
						if (t.getProductoNoIdentificado().equals(tratamiento.getTratamiento())) {
							tratamientoEncontrado = t;
						}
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
	 * Método utilizado para obtener el tratamiento seleccionado en la tabla de tratamientos.
	 * @param tratamiento
	 */
	public void obtenerTratamiento(TratamientosEnfermedadesModelo tratamiento) {
		// Copies a table row back into the controls: the type combo is set, the matching list is
		// reloaded, and the treatment is selected by looking it up by name.
		List<Seleccion> tipo = new ArrayList<>();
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
				tipo.add( new Seleccion(2, "Medico"));
				procedimientoMedico = servicioProcedimientoMedico.obtenerPorNombreTipoCausa(tratamiento.getTratamiento(), "Medico", "E");
			} else {
				tipo.add(new Seleccion(3, "Quirurgico"));
				procedimientoMedico = servicioProcedimientoMedico.obtenerPorNombreTipoCausa(tratamiento.getTratamiento(), "Quirurgico", "E");
			}
			if ( procedimientoMedico != null) {
				tratamientos.add(new Seleccion(procedimientoMedico.getId(), tratamiento.getTratamiento()));
			}
		}
		// tipo always holds exactly one element, because each branch adds one. A type other than
		// "Medicamento" or "Medico" is treated as "Quirurgico".
		Seleccion tipoSeleccionado = tipo.get(0);
		cboTipoTratamiento.setValue(tipoSeleccionado);
		seleccionarItemTratamiento = tipoSeleccionado;
		cboTratamiento.setDisable(false);
		if (tipoSeleccionado.getId().equals(1)) {
			cargarComboTratamientoMedicamento();
		} else {
			// The procedure list depends on examen, so a disease or a stored record must already
			// be loaded.
			cargarComboTratamientoMedico(seleccionarItemTratamiento.getDescripcion(), examen.getCodigo());
		}
		// A treatment is preselected only when the lookup found a product or procedure; the add
		// and remove buttons are enabled only in that case.
		if (!tratamientos.isEmpty()) {
			Seleccion tratamientoSeleccionado = tratamientos.get(0);
			cboTratamiento.setValue(tratamientoSeleccionado);
			seleccionarItemTratamiento = tratamientoSeleccionado;
			btnAgregarTratamiento.setDisable(seleccionarItemTratamiento == null);
			btnQuitarTratamiento.setDisable(seleccionarItemTratamiento == null);
		}
		if (tratamiento.getDuracion() != null) {
			txtDuracion.setText(tratamiento.getDuracion().toString());
		}
	}

	/**
	 * Método utilizado para cargar el combo de sexo(hembras y machos).
	 */
	public void cargarComboSexo() {
		// Ids 0 and 1 stand for females and males. The first entry is selected so that
		// sexoSeleccionado starts non-null.
		List<Seleccion> sexo = new ArrayList<>();
		sexo.add(new Seleccion(0, "Hembras"));
		sexo.add(new Seleccion(1, "Machos"));

		cboSexo.valueProperty().set(null);
		cboSexo.setEditable(false);
		listaSexos = FXCollections.observableArrayList(sexo);
		cboSexo.setItems(listaSexos);
		cboSexo.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboSexo.setConverter(new ObservableListStringConverter<>(listaSexos, Seleccion::getDescripcion));
		cboSexo.getSelectionModel().select(0);
		sexoSeleccionado = (Seleccion) cboSexo.getValue();
	}

	/**
	 * Método utilizado para cargar el combo de enfermedades.
	 */
	public void cargarComboEnfermedad() {
		// Lists the exams of type "E". Their ids are the exam ids that seleccionarEnfermedad
		// loads.
		List<Seleccion> enfermedades = servicioExamen.obtenerPorTipo("E");

		cboEnfermedad.valueProperty().set(null);
		cboEnfermedad.setEditable(false);
		listaEnfermedades = FXCollections.observableArrayList(enfermedades);
		cboEnfermedad.setItems(listaEnfermedades);
		cboEnfermedad.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboEnfermedad.setConverter(new ObservableListStringConverter<>(listaEnfermedades, Seleccion::getDescripcion));
	}

	/**
	 * Método utilizado para activar/desactivar los comboboxes de los cuartos.
	 * @param afectaCuartos
	 */
	public void activarDesactivarCuartos(Boolean afectaCuartos) {
		// The four quarter values are cleared on every call, whether the combos are being enabled
		// or disabled.
		cboAnteriorDerecho.setDisable(!afectaCuartos);
		cboAnteriorIzquierdo.setDisable(!afectaCuartos);
		cboPosteriorDerecho.setDisable(!afectaCuartos);
		cboPosteriorIzquierdo.setDisable(!afectaCuartos);
		cboAnteriorDerecho.setValue(null);
		cboAnteriorIzquierdo.setValue(null);
		cboPosteriorDerecho.setValue(null);
		cboPosteriorIzquierdo.setValue(null);
	}

	/**
	 * Método utilizado para guardar los diagnósticos de la enfermedad en la base de datos
	 * @param enfermedad
	 */
	public void guardarDiagnosticoEnfermedad(Enfermedad enfermedad) {
		// Writes one row for the general diagnosis with a null position, then one row per non-null
		// quarter with codes AD, AI, PD and PI, which mostrarDiagnosticoCuarto reads back.
		// Example: a general diagnosis plus AD and PI gives three rows.
		DiagnosticoEnfermedad diagnosticoEnfermedad = new DiagnosticoEnfermedad();
		diagnosticoEnfermedad.setIdDiagnostico(Util.convertirAInteger(diagnosticoSeleccionado.getId()));
		diagnosticoEnfermedad.setIdEnfermedad(enfermedad.getId());
		diagnosticoEnfermedad.setPosicion(null); // diagnóstico general de todos los cuartos/tetas.
		servicioDiagnosticoEnfermedad.guardar(diagnosticoEnfermedad);
		// dependiendo del tipo de examen es necesario guardar el diagnóstico de cada teta/cuarto.
		if (examen.getAfectaCuartos()) {
			if (diagnosticoADSeleccionado != null) {
				diagnosticoEnfermedad = new DiagnosticoEnfermedad();
				diagnosticoEnfermedad.setIdDiagnostico(Util.convertirAInteger(diagnosticoADSeleccionado.getId()));
				diagnosticoEnfermedad.setIdEnfermedad(enfermedad.getId());
				diagnosticoEnfermedad.setPosicion("AD");
				servicioDiagnosticoEnfermedad.guardar(diagnosticoEnfermedad);
			}
			if (diagnosticoAISeleccionado != null) {
				diagnosticoEnfermedad = new DiagnosticoEnfermedad();
				diagnosticoEnfermedad.setIdDiagnostico(Util.convertirAInteger(diagnosticoAISeleccionado.getId()));
				diagnosticoEnfermedad.setIdEnfermedad(enfermedad.getId());
				diagnosticoEnfermedad.setPosicion("AI");
				servicioDiagnosticoEnfermedad.guardar(diagnosticoEnfermedad);
			}
			if (diagnosticoPDSeleccionado != null) {
				diagnosticoEnfermedad = new DiagnosticoEnfermedad();
				diagnosticoEnfermedad.setIdDiagnostico(Util.convertirAInteger(diagnosticoPDSeleccionado.getId()));
				diagnosticoEnfermedad.setIdEnfermedad(enfermedad.getId());
				diagnosticoEnfermedad.setPosicion("PD");
				servicioDiagnosticoEnfermedad.guardar(diagnosticoEnfermedad);
			}
			if (diagnosticoPISeleccionado != null) {
				diagnosticoEnfermedad = new DiagnosticoEnfermedad();
				diagnosticoEnfermedad.setIdDiagnostico(Util.convertirAInteger(diagnosticoPISeleccionado.getId()));
				diagnosticoEnfermedad.setIdEnfermedad(enfermedad.getId());
				diagnosticoEnfermedad.setPosicion("PI");
				servicioDiagnosticoEnfermedad.guardar(diagnosticoEnfermedad);
			}
		}
	}

	/**
	 * Método utilizado para mostrar los iconos del formulario.
	 */
	public void mostrarIconos() {
		// Each button gets its image through util.iconoBoton.
		util.iconoBoton(btnCerrar, "Closed.png");
		util.iconoBoton(btnAgregarTratamiento, "Mas.png");
		util.iconoBoton(btnQuitarTratamiento, "Menos.png");
		util.iconoBoton(btnEliminar, "Eliminar.png");
	}

	/**
	 * Plain accessors for the form state; setting a value here does not update any control.
	 */
	public List<EventosEnfermedadesModelo> getListaEventos() {
		return listaEventos;
	}

	public void setListaEventos(List<EventosEnfermedadesModelo> listaEventos) {
		this.listaEventos = listaEventos;
	}

	public List<TratamientoEnfermedad> getListaTratamientos() {
		return listaTratamientos;
	}

	public void setListaTratamientos(List<TratamientoEnfermedad> listaTratamientos) {
		this.listaTratamientos = listaTratamientos;
	}

	public Seleccion getSeleccionarItemComboNumero() {
		return seleccionarItemComboNumero;
	}

	public void setSeleccionarItemComboNumero(Seleccion seleccionarItemComboNumero) {
		this.seleccionarItemComboNumero = seleccionarItemComboNumero;
	}

	public Seleccion getSeleccionarItemComboNombre() {
		return seleccionarItemComboNombre;
	}

	public void setSeleccionarItemComboNombre(Seleccion seleccionarItemComboNombre) {
		this.seleccionarItemComboNombre = seleccionarItemComboNombre;
	}

	public Seleccion getSeleccionarItemEnfermedad() {
		return seleccionarItemEnfermedad;
	}

	public void setSeleccionarItemEnfermedad(Seleccion seleccionarItemEnfermedad) {
		this.seleccionarItemEnfermedad = seleccionarItemEnfermedad;
	}

	public Seleccion getSexoSeleccionado() {
		return sexoSeleccionado;
	}

	public void setSexoSeleccionado(Seleccion sexoSeleccionado) {
		this.sexoSeleccionado = sexoSeleccionado;
	}

	public Seleccion getEnfermedadSeleccionada() {
		return enfermedadSeleccionada;
	}

	public void setEnfermedadSeleccionada(Seleccion enfermedadSeleccionada) {
		this.enfermedadSeleccionada = enfermedadSeleccionada;
	}

	public Seleccion getDiagnosticoSeleccionado() {
		return diagnosticoSeleccionado;
	}

	public void setDiagnosticoSeleccionado(Seleccion diagnosticoSeleccionado) {
		this.diagnosticoSeleccionado = diagnosticoSeleccionado;
	}

	public Seleccion getDiagnosticoADSeleccionado() {
		return diagnosticoADSeleccionado;
	}

	public void setDiagnosticoADSeleccionado(Seleccion diagnosticoADSeleccionado) {
		this.diagnosticoADSeleccionado = diagnosticoADSeleccionado;
	}

	public Seleccion getDiagnosticoAISeleccionado() {
		return diagnosticoAISeleccionado;
	}

	public void setDiagnosticoAISeleccionado(Seleccion diagnosticoAISeleccionado) {
		this.diagnosticoAISeleccionado = diagnosticoAISeleccionado;
	}

	public Seleccion getDiagnosticoPDSeleccionado() {
		return diagnosticoPDSeleccionado;
	}

	public void setDiagnosticoPDSeleccionado(Seleccion diagnosticoPDSeleccionado) {
		this.diagnosticoPDSeleccionado = diagnosticoPDSeleccionado;
	}

	public Seleccion getDiagnosticoPISeleccionado() {
		return diagnosticoPISeleccionado;
	}

	public void setDiagnosticoPISeleccionado(Seleccion diagnosticoPISeleccionado) {
		this.diagnosticoPISeleccionado = diagnosticoPISeleccionado;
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

	public EnfermedadIndividualModelo getEnfermedadRegistro() {
		return enfermedadRegistro;
	}

	public void setEnfermedadRegistro(EnfermedadIndividualModelo enfermedadRegistro) {
		this.enfermedadRegistro = enfermedadRegistro;
	}

}
