/*
 * Drives a JavaFX dialog that records one CMT entry per animal for a fixed registration date, with
 * one result for each of four quarters chosen in four combo boxes. initializeParams receives the
 * date, the animal list, the serial flag and the grades flag, fills the number and name combos,
 * and then inicializar sets up one of two modes. In serial mode the animal combos are locked and
 * the user walks the list with anterior and siguiente; in free-entry mode a code or name is typed
 * and saved with aceptar. Each time an animal becomes current, seleccionarCMT loads its record for
 * the date and its previous record, and guardarCMT later inserts or updates through ServicioCMT.
 * The fields animal, cmtRegistroActualAnimal and indiceGlobal carry the current animal, its record
 * and its list position between these calls.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.TipoCMT;
import com.fennemex.vampp.constantes.TipoGradosCMT;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Cmt;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioCMT;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;

import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CMTListaIndividualControlador implements InitializableParams {

	private final static Logger log = LoggerFactory.getLogger(CMTListaIndividualControlador.class);
	@FXML
	TextField txtFechaRegistro = new TextField();
	@FXML
	TextField txtFechaAnterior = new TextField();
	@FXML
	TextField txtUltimoAnimal = new TextField();

	@FXML
	TextField txtPosteriorDerecho = new TextField();
	@FXML
	TextField txtPosteriorIzquierdo = new TextField();
	@FXML
	TextField txtAnteriorDerecho = new TextField();
	@FXML
	TextField txtAnteriorIzquierdo = new TextField();

	@FXML
	ComboBox cboNumero = new ComboBox();
	@FXML
	ComboBox cboNombre = new ComboBox();

	@FXML
	CheckBox chkGrados = new CheckBox();

	@FXML
	private ComboBox<Seleccion> cboPosteriorDerecho = new ComboBox<>();
	/**
	 * Item list shared by all four quarter combos, rebuilt by llenarComboCMT from the grades list
	 * or the base list; seleccionarCMT looks stored codes up in it, so it must be filled before
	 * any animal is loaded.
	 */
	private ObservableList<Seleccion> listaTipoCMT;
	@FXML
	private ComboBox<Seleccion> cboAnteriorDerecho = new ComboBox<>();

	@FXML
	private ComboBox<Seleccion> cboPosteriorIzquierdo = new ComboBox<>();

	@FXML
	private ComboBox<Seleccion> cboAnteriorIzquierdo = new ComboBox<>();

	@FXML
	private Button btnVerPesas = new Button();

	@FXML
	private Button btnEliminar = new Button();

	@FXML
	private Button btnCerrar = new Button();

	@FXML
	private Button btnAceptar = new Button();

	@FXML
	private Button btnTerminar = new Button();

	@FXML
	private Button btnAnterior = new Button();

	@FXML
	private Button btnSiguiente = new Button();

	@FXML
	private Label lbCondicionAnterior = new Label();

	@FXML
	private Label lbCondicion = new Label();

	@Inject
	private ServicioAnimal servicioAnimal;
	
	@Inject
	private ServicioCMT servicioCMT;
	
	@Inject
	private TipoCMT tipoCMT;
	
	@Inject
	private TipoGradosCMT tipoGradosCMT;
	
	@Inject
	private ModalUtil modalUtil;

	/**
	 * Animals offered in this session; llenarAnimales points it at the same list object as
	 * listaAnimalesGlobal.
	 */
	private List<Animal> listaAnimalesIncluidos = new ArrayList<>();

	/**
	 * Option lists for the number and name combos. In serial mode both keep the order of the
	 * animal list, so index i in each refers to the same animal; in free-entry mode nombre is
	 * re-sorted by name.
	 */
	private List<Seleccion> numeros = new ArrayList<>();
	private List<Seleccion> nombre = new ArrayList<>();

	/**
	 * Working list of animals; eliminarRegistro replaces it with a copy that omits the deleted
	 * animal.
	 */
	private List<Animal> listaAnimalesGlobal;
	/**
	 * Position of the current animal in the combos. It can step to -1 or to the list size, which
	 * mark the start or the end of the list rather than a valid index.
	 */
	private int indiceGlobal;
	/**
	 * Serial-mode flag, read by both selection listeners and by llenarAnimales, so it has to be
	 * set before either of them runs.
	 */
	private boolean esSerial;
	private Date fechaRegistro;
	private Animal animal;
	/**
	 * Stored record of the current animal for fechaRegistro, or null when none exists yet;
	 * guardarCMT chooses insert or update from it.
	 */
	private Cmt cmtRegistroActualAnimal;
	private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * Result list last chosen by llenarComboCMT or obtenerResultado; obtenerResultado overwrites
	 * it with the scale of the record it formats.
	 */
	private List<Seleccion> tipoResultado;
	/**
	 * Lookups by animal id, used by the listeners to build the matching entry for the other combo.
	 */
	private Map<Integer, String> nombres = new HashMap();
	private Map<Integer, String> numero = new HashMap<>();

	@Override
	public void initializeParams(Map<String, Object> params) {
		esSerial = (Boolean) params.get("esSerial");
		fechaRegistro = (Date) params.get("fechaRegistro");
		Boolean grados = (Boolean) params.get("grados");
		List<Animal> listaAnimales = (List<Animal>) params.get("listaAnimales");
		txtFechaRegistro.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaRegistro));
		llenarAnimales(listaAnimales);
		inicializar(grados);
	}
	
	/**
	 * Sets defaults so the fields are not null before initializeParams runs, keeps the read-only
	 * text fields disabled, and attaches the two combo listeners once. The listeners check
	 * esSerial only when an event fires, so they do nothing in serial mode.
	 */
	public void initialize(URL location, ResourceBundle resources) {
		cmtRegistroActualAnimal = null;
		animal = new Animal();
		fechaRegistro = new Date();
		listaAnimalesGlobal = new ArrayList<>();

		btnEliminar.setVisible(false);

		txtUltimoAnimal.setDisable(true);
		txtPosteriorDerecho.setDisable(true);
		txtPosteriorIzquierdo.setDisable(true);
		txtAnteriorDerecho.setDisable(true);
		txtAnteriorIzquierdo.setDisable(true);
		txtFechaAnterior.setDisable(true);
		txtFechaRegistro.setDisable(true);
		
		seleccionNumeroListener();
		seleccionNombreListener();
	}

	/**
	 * Only replaces the date used by later loads and saves; it neither refreshes txtFechaRegistro
	 * nor reloads the current animal.
	 */
	public void llenarFechaRegistro(Date fechaRegistro) {
		this.fechaRegistro = fechaRegistro;
	}

	/**
	 * Rebuilds both combos from the given animals. Each combo's converter gets its own observable
	 * copy of the option list, so later changes to numeros or nombre reach neither the items nor
	 * the converter until this method runs again. The id maps are only added to, so ids of removed
	 * animals stay in them.
	 */
	public void llenarAnimales(List<Animal> animales) {
		listaAnimalesGlobal = animales;
		listaAnimalesIncluidos = animales;
		numeros.clear();
		nombre.clear();
		listaAnimalesIncluidos.forEach(animal -> {
			numeros.add(new Seleccion(animal.getId(), String.valueOf(animal.getCodigo())));
			nombre.add(new Seleccion(animal.getId(), animal.getNombre()));
			nombres.put(animal.getId(),animal.getNombre());
			numero.put(animal.getId(),animal.getCodigo());

		});

		// Sorting by name happens only in free-entry mode, because serial navigation selects the
		// same index in numeros and nombre and needs both in list order.
		if (!esSerial) {
			// Ordenar por nombre
			nombre = nombre.stream().sorted(Comparator.comparing(Seleccion::getDescripcion)).collect(Collectors.toList());
		}
		// Setear lista de número
		cboNumero.getItems().clear();
		cboNumero.setItems(FXCollections.observableArrayList(numeros));
		cboNumero.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboNumero.setConverter(new ObservableListStringConverter<>(FXCollections.observableArrayList(numeros), Seleccion::getDescripcion));

		// Setear lista de nombre
		cboNombre.getItems().clear();
		cboNombre.setItems(FXCollections.observableArrayList(nombre));
		cboNombre.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboNombre.setConverter(new ObservableListStringConverter<>(FXCollections.observableArrayList(nombre), Seleccion::getDescripcion));
	}

	
	/**
	 * Reacts to a number picked or typed in free-entry mode. An entry whose id is "-2" is treated
	 * as a code that is not among the loaded animals: a warning is shown, the value is cleared and
	 * focus returns to the combo. Otherwise the name combo is pointed at the same animal, its
	 * records are loaded and indiceGlobal takes the number combo's index.
	 */
	public void seleccionNumeroListener() {
		cboNumero.valueProperty().addListener(new ChangeListener<Seleccion>() {
			@Override
			public void changed(ObservableValue observable, Seleccion oldValue, Seleccion newValue) {
				if (!esSerial) {
					Seleccion seleccion = (Seleccion) cboNumero.getSelectionModel().getSelectedItem();
					// An empty description means nothing usable was typed, so the listener returns
					// without a warning.
					if(seleccion==null || seleccion.getDescripcion().isEmpty())
						return;

					if (seleccion.getId() == null || seleccion.getDescripcion() == null) {
						// Aviso si se ingresa el código mas no existe en lista de vacas en registro de CMT
						modalUtil.mensajeAdvertencia("Ese código de vaca no se seleccionó para registro de CMT.");
						limpiarCampos();
					} else {
						if (!seleccion.getId().equals("-2")) {
							// The name entry is built from the nombres map because the two option
							// lists may be in different orders.
							Seleccion nombreSeleccionado = new Seleccion(seleccion.getId(),nombres.get(seleccion.getId()));
							cboNombre.getSelectionModel().select(nombreSeleccionado);
							// Passing the id through String.valueOf lets it reach seleccionarCMT
							// as an Integer whatever type Seleccion stores it as; a non-numeric id
							// would throw NumberFormatException.
							seleccionarCMT(Integer.valueOf(String.valueOf(seleccion.getId())));
							indiceGlobal = cboNumero.getSelectionModel().getSelectedIndex();
						} else {
							// Aviso si se ingresa el código mas no existe en lista de vacas en registro de
							// CMT
							modalUtil.mensajeAdvertencia("Ese código de vaca no se seleccionó para registro de CMT.");
							// Remover selección
							cboNumero.valueProperty().setValue(null);
							limpiarCampos();
							cboNumero.requestFocus();
						}
					}
				}
			}
		});
	}
	
	/**
	 * Mirrors the number listener for the name combo. A "-2" id warns and clears the name; a known
	 * id selects the matching number, loads the animal and stores the name combo's index in
	 * indiceGlobal.
	 */
	public void seleccionNombreListener() {
		cboNombre.valueProperty().addListener(new ChangeListener<Seleccion>() {
			@Override
			public void changed(ObservableValue observable, Seleccion oldValue, Seleccion newValue) {
				if (!esSerial) {
					Seleccion seleccion = (Seleccion) cboNombre.getSelectionModel().getSelectedItem();

					if (seleccion == null) {
						return;
					}
					// A null id or description is ignored here without a message, while the number
					// listener warns and clears the form in that case.
					if (seleccion.getId() != null && seleccion.getDescripcion() != null) {
						if (!seleccion.getId().equals("-2")) {
							Seleccion numeroSeleccionado = new Seleccion(seleccion.getId(),numero.get(seleccion.getId()));
							cboNumero.getSelectionModel().select(numeroSeleccionado);
							seleccionarCMT(Integer.valueOf(String.valueOf(seleccion.getId())));
							indiceGlobal = cboNombre.getSelectionModel().getSelectedIndex();
						} else {
							// Aviso si se ingresa el nombre mas no existe en lista de vacas en registro
							modalUtil.mensajeAdvertencia("Ese nombre de vaca no se seleccionó para registro de medida.");
							cboNombre.valueProperty().setValue(null);
							cboNombre.requestFocus();
						}
					}
				}
			}
		});
	}
	
	

	/**
	 * Handler for siguiente in serial mode. The && chain saves only after validation passes and
	 * moves only after the save reports success, so an invalid quarter keeps the user on the
	 * current animal with the bad combo cleared.
	 */
	public void seleccionElementoSiguiente(ActionEvent event) {
		Seleccion posteriorDerecho = (Seleccion) cboPosteriorDerecho.getSelectionModel().getSelectedItem();
		Seleccion anteriorDerecho = (Seleccion) cboAnteriorDerecho.getSelectionModel().getSelectedItem();
		Seleccion posteriorIzquierdo = (Seleccion) cboPosteriorIzquierdo.getSelectionModel().getSelectedItem();
		Seleccion anteriorIzquierdo = (Seleccion) cboAnteriorIzquierdo.getSelectionModel().getSelectedItem();

		if(posteriorDerecho!=null && posteriorDerecho.getDescripcion().equals(""))
			posteriorDerecho=null;

		if(posteriorIzquierdo!=null && posteriorIzquierdo.getDescripcion().equals(""))
			posteriorIzquierdo=null;

		if(anteriorDerecho!=null && anteriorDerecho.getDescripcion().equals(""))
			anteriorDerecho=null;

		if(anteriorIzquierdo!=null && anteriorIzquierdo.getDescripcion().equals(""))
			anteriorIzquierdo=null;

		if (validarCMT() && guardarCMT())
			seleccionarSiguiente();
	}
	
	/**
	 * Advances indiceGlobal and shows that animal. Reaching the size loads nothing. With three
	 * animals, moving on from index 2 gives 3, which equals the size: siguiente is disabled, the
	 * last animal stays on screen and indiceGlobal sits one past the end, so the next anterior
	 * steps back to 2.
	 */
	public void seleccionarSiguiente() {
		indiceGlobal++;

		if (!(listaAnimalesGlobal.isEmpty())) {
			if (indiceGlobal == listaAnimalesGlobal.size()) { // Si se ha llegado al final
				btnSiguiente.setDisable(true);
				btnAnterior.setDisable(false);
				btnEliminar.setVisible(false);
			} else {
				// Selecting the same index in both lists relies on serial mode keeping them in
				// list order.
				cboNumero.getSelectionModel().select(numeros.get(indiceGlobal));
				cboNombre.getSelectionModel().select(nombre.get(indiceGlobal));
				seleccionarAnimal();
				btnAnterior.setDisable(false);
				btnSiguiente.setDisable(false);
			}
		} else {
			btnAnterior.setDisable(true);
			btnSiguiente.setDisable(true);
		}
	}

	/**
	 * Same validate-then-save sequence as siguiente, followed by a step back.
	 */
	public void seleccionElementoAnterior(ActionEvent event) {
		Seleccion posteriorDerecho = (Seleccion) cboPosteriorDerecho.getSelectionModel().getSelectedItem();
		Seleccion anteriorDerecho = (Seleccion) cboAnteriorDerecho.getSelectionModel().getSelectedItem();
		Seleccion posteriorIzquierdo = (Seleccion) cboPosteriorIzquierdo.getSelectionModel().getSelectedItem();
		Seleccion anteriorIzquierdo = (Seleccion) cboAnteriorIzquierdo.getSelectionModel().getSelectedItem();

		if(posteriorDerecho!=null && posteriorDerecho.getDescripcion().equals(""))
			posteriorDerecho=null;

		if(posteriorIzquierdo!=null && posteriorIzquierdo.getDescripcion().equals(""))
			posteriorIzquierdo=null;

		if(anteriorDerecho!=null && anteriorDerecho.getDescripcion().equals(""))
			anteriorDerecho=null;

		if(anteriorIzquierdo!=null && anteriorIzquierdo.getDescripcion().equals(""))
			anteriorIzquierdo=null;

		if (validarCMT() && guardarCMT())
			seleccionarAnterior();
	}	
	
	/**
	 * Steps indiceGlobal back. At -1 it only disables anterior and leaves the first animal
	 * displayed, so the next siguiente brings the index back to 0 and reloads it. An empty list
	 * disables both buttons.
	 */
	public void seleccionarAnterior() {
		indiceGlobal--;

		if (!listaAnimalesGlobal.isEmpty()) {
			if (indiceGlobal == -1) { // Si se ha llegado al inicio
				btnAnterior.setDisable(true);
				btnSiguiente.setDisable(false);
			} else {
				cboNumero.getSelectionModel().select(numeros.get(indiceGlobal));
				cboNombre.getSelectionModel().select(nombre.get(indiceGlobal));
				seleccionarAnimal();
				btnAnterior.setDisable(false);
				btnSiguiente.setDisable(false);
			}
		} else {
			btnAnterior.setDisable(true);
			btnSiguiente.setDisable(true);
		}
	}

	/**
	 * Loads the animal shown in the number combo. It needs a selection there, since getId is
	 * called on the selected entry.
	 */
	public void seleccionarAnimal() {
		// Obtener Id del animal que aparece en el combo de número
		Seleccion seleccion = (Seleccion) cboNumero.getSelectionModel().getSelectedItem();
		Seleccion seleccion2 = (Seleccion) cboNombre.getSelectionModel().getSelectedItem();

		seleccionarCMT(Integer.valueOf(String.valueOf(seleccion.getId())));
	}

	/**
	 * Full reset, used after a free-entry save and when the last animal is deleted. Besides what
	 * limpiarCampos clears, it empties both animal combos and hides the delete button. animal is
	 * left null, so aceptar refuses to save until a new animal is picked.
	 */
	public void limpiarCamposAnimal() {
		txtFechaAnterior.setText("");
		cboNumero.getSelectionModel().clearSelection();
		cboNombre.getSelectionModel().clearSelection();
		cboPosteriorDerecho.getSelectionModel().clearSelection();;
		cboAnteriorDerecho.getSelectionModel().clearSelection();;
		cboPosteriorIzquierdo.getSelectionModel().clearSelection();;
		cboAnteriorIzquierdo.getSelectionModel().clearSelection();;
		txtPosteriorDerecho.setText("");
		txtAnteriorDerecho.setText("");
		txtPosteriorIzquierdo.setText("");	
		txtAnteriorIzquierdo.setText("");
		cmtRegistroActualAnimal = null;
		animal = null;
		btnEliminar.setVisible(false);
	}

	/**
	 * Clears the quarter combos, the previous-record fields, the current record and the animal,
	 * but keeps the animal combos, so it suits loading a new animal into the current selection.
	 */
	public void limpiarCampos() {
		txtFechaAnterior.setText("");
		cboPosteriorDerecho.getSelectionModel().clearSelection();;
		cboAnteriorDerecho.getSelectionModel().clearSelection();;
		cboPosteriorIzquierdo.getSelectionModel().clearSelection();;
		cboAnteriorIzquierdo.getSelectionModel().clearSelection();;
		txtPosteriorDerecho.setText("");
		txtAnteriorDerecho.setText("");
		txtPosteriorIzquierdo.setText("");
		txtAnteriorIzquierdo.setText("");
		cmtRegistroActualAnimal = null;
		animal = null;
	}

	/**
	 * Applies the mode. Free entry makes the animal combos editable and makes aceptar the default
	 * button. Serial mode starts at index 0, locks both animal combos so the animal changes only
	 * through anterior and siguiente, loads the first animal and puts focus on the first quarter
	 * combo.
	 */
	public void inicializar(Boolean grados) {
		chkGrados.setSelected(grados);
		// The quarter combos must be filled before seleccionarAnimal below, because seleccionarCMT
		// searches listaTipoCMT.
		llenarComboCMT(grados);

		if (!esSerial) {
			cboNumero.setEditable(true);
			cboNombre.setEditable(true);
			cboNumero.setDisable(false);
			cboNombre.setDisable(false);

			btnAceptar.setVisible(true);
			btnAceptar.setDefaultButton(true);

			btnAnterior.setVisible(false);
			btnSiguiente.setVisible(false);

			cboNumero.requestFocus();
		} else {
			this.indiceGlobal = 0;

			cboNumero.setEditable(false);
			// Consuming every mouse and key event in a filter stops the events before the combo
			// handles them, so it can neither open its list nor take typing.
			cboNumero.addEventFilter(MouseEvent.ANY, e -> e.consume());
			cboNumero.addEventFilter(KeyEvent.ANY, e -> e.consume());
			cboNumero.setFocusTraversable(false);

			cboNombre.setEditable(false);
			cboNombre.addEventFilter(MouseEvent.ANY, e -> e.consume());
			cboNombre.addEventFilter(KeyEvent.ANY, e -> e.consume());
			cboNombre.setFocusTraversable(false);

			btnAceptar.setVisible(false);
			btnAceptar.setDefaultButton(false);

			btnAnterior.setVisible(true);
			btnSiguiente.setVisible(true);
			btnSiguiente.setDefaultButton(true);

			// Serial mode needs at least one animal, since seleccionarAnimal reads the selected
			// entry right after.
			cboNumero.getSelectionModel().select(0);
			cboNombre.getSelectionModel().select(0);

			seleccionarAnimal();

			cboPosteriorDerecho.requestFocus();
		}
	}

	// Busca el cmt apenas entra a la pantalla, según el animal seleccionado
	public void seleccionarCMT(Integer idAnimal) {
		// Clearing first keeps values of the prior animal from surviving when this one has no
		// records. The previous record goes to the read-only text fields, and the current record
		// for fechaRegistro goes to the quarter combos.
		limpiarCampos();

		animal = servicioAnimal.obtenerPorId(idAnimal);

		// Lógica para llenar los campos de CMT seleccionado
		cmtRegistroActualAnimal = servicioCMT.obtenerPorAnimalFecha(idAnimal, fechaRegistro) ;

		// Obtener también el CMT ANTERIOR; si existe entonces ponerlo en los otros campos
		Cmt cmtAnterior = servicioCMT.obtenerCMTAnterior(idAnimal, fechaRegistro);
		if (cmtAnterior != null && cmtAnterior.getFecha() != null) {
			txtFechaAnterior.setText(dateFormat.format(cmtAnterior.getFecha()));
			// Each previous quarter is formatted on the scale it was stored with, so a record
			// saved with grades shows grade descriptions even while the checkbox is off.
			txtPosteriorDerecho.setText(obtenerResultado(cmtAnterior.getPd(), cmtAnterior.getGrados() == 1 ? true : false));
			txtPosteriorIzquierdo.setText(obtenerResultado(cmtAnterior.getPi(), cmtAnterior.getGrados() == 1 ? true : false));
			txtAnteriorDerecho.setText(obtenerResultado(cmtAnterior.getAd(), cmtAnterior.getGrados() == 1 ? true : false));
			txtAnteriorIzquierdo.setText(obtenerResultado(cmtAnterior.getAi(), cmtAnterior.getGrados() == 1 ? true : false));
		} else {
			txtFechaAnterior.setText("");
			//combo debe estar vacío
			cboPosteriorDerecho.getSelectionModel().clearSelection();;
			cboPosteriorIzquierdo.getSelectionModel().clearSelection();;
			cboAnteriorDerecho.getSelectionModel().clearSelection();;
			cboAnteriorIzquierdo.getSelectionModel().clearSelection();;
		}

		// Each quarter lookup takes the first item whose id matches the stored code, ignoring
		// case; a code absent from listaTipoCMT makes get(0) throw.
		if (cmtRegistroActualAnimal != null) {
			btnEliminar.setVisible(true);

			// Rewrites the record's codes in memory so they match the scale of listaTipoCMT; they
			// reach the database only if guardarCMT later updates the record with the checkbox's
			// grados value.
			convertirGrados();
			// Obtener objetos Item a partir del id
			List<Seleccion> listaCMT = new ArrayList<Seleccion>();
			// Example: a record stored with grados 1 and pd "3", viewed with the checkbox
			// unchecked, has pd turned into "1" above, and the item whose id is "1" is selected
			// here.
			if (cmtRegistroActualAnimal.getPd() != null) {
				listaCMT = listaTipoCMT.stream()
						.filter(c -> c.getId().toString().equalsIgnoreCase(cmtRegistroActualAnimal.getPd()))
						.collect(Collectors.toList());
				Seleccion posteriorDerecho = listaCMT.get(0);
				cboPosteriorDerecho.getSelectionModel().select(posteriorDerecho);
			}

			if (cmtRegistroActualAnimal.getPi() != null) {
				listaCMT = listaTipoCMT.stream()
						.filter(c -> c.getId().toString().equalsIgnoreCase(cmtRegistroActualAnimal.getPi()))
						.collect(Collectors.toList());
				Seleccion posteriorIzquierdo = listaCMT.get(0);
				cboPosteriorIzquierdo.getSelectionModel().select(posteriorIzquierdo);
			}

			if (cmtRegistroActualAnimal.getAd() != null) {
				listaCMT = listaTipoCMT.stream()
						.filter(c -> c.getId().toString().equalsIgnoreCase(cmtRegistroActualAnimal.getAd()))
						.collect(Collectors.toList());
				Seleccion anteriorDerecho = listaCMT.get(0);
				cboAnteriorDerecho.getSelectionModel().select(anteriorDerecho);
			}

			if (cmtRegistroActualAnimal.getAi() != null) {
				listaCMT = listaTipoCMT.stream()
						.filter(c -> c.getId().toString().equalsIgnoreCase(cmtRegistroActualAnimal.getAi()))
						.collect(Collectors.toList());
				Seleccion anteriorIzquierdo = listaCMT.get(0);
				cboAnteriorIzquierdo.getSelectionModel().select(anteriorIzquierdo);
			}
		} else {
			btnEliminar.setVisible(false);
		}
	}

	/**
	 * Finds the animal with the given id among the included animals and computes the period
	 * between its birth date, taken in the system time zone, and today. Optional.get throws
	 * NoSuchElementException when no animal has that id, and a null birth date throws a
	 * NullPointerException.
	 */
	public void datosAnimal(Integer idAnimal) {
		Optional<Animal> resul = listaAnimalesIncluidos.stream()
				.filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getId())),
						idAnimal))
				.findAny();
		Animal animal = resul.get();

		// Calcular la edad del animal
		LocalDate fechaNacimiento = animal.getNacimiento().toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
		LocalDate fechaActual = LocalDate.now();
		Period period = Period.between(fechaNacimiento, fechaActual);
		fechaActual.minusDays(period.getDays());
	}

	/**
	 * Counts whole days from inicio to fin, negative when fin is earlier; a null inicio yields 0
	 * instead of an exception. Example: from the 1st to the 31st of the same month gives 30.
	 */
	public Long obtenerDiferenciaDias(LocalDate inicio, LocalDate fin) {
		if (inicio == null) {
			return 0L;
		}
		return ChronoUnit.DAYS.between(inicio, fin);
	}

	/**
	 * Free-entry save. Without a loaded animal it shows an error and stops. Otherwise it
	 * validates, saves and clears the whole form, animal combos included, ready for the next
	 * animal; a failed validation leaves everything in place for correction.
	 */
	public void aceptar(ActionEvent event) {
		boolean continuar = true;
		// Accept only proceeds when an animal is selected.
		if (animal == null || animal.getId() == null) {
			modalUtil.mensajeError("No se ha seleccionado ningún animal");
			continuar = false;
		}

		if (continuar && validarCMT() && guardarCMT()) {
			limpiarCamposAnimal();
		}
	}

	/**
	 * Bounds check done by attempting the read. With two elements, index 1 gives true and index 2
	 * or -1 gives false; any exception, including one from a null list, counts as absent.
	 */
	public boolean existeElemento(List<Animal> lista, int indice) {
		try {
			lista.get(indice);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * After confirmation, deletes the stored record if it has an id, then removes the current
	 * animal from the session list even when nothing was stored. The removal filter calls
	 * animal.getId, so an animal must be loaded. Optional.get assumes the dialog returns a button.
	 * Only serial mode selects another animal afterwards.
	 */
	public void eliminarRegistro(ActionEvent event) {
		Optional<ButtonType> resultado = modalUtil.mensajeConfirmacion("¿Eliminar el registro de CMT para este animal?");
		if (resultado.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
			if (cmtRegistroActualAnimal != null && cmtRegistroActualAnimal.getId() != null) {
				servicioCMT.eliminar(cmtRegistroActualAnimal);
			}

			// Eliminar elemento de la lista
			listaAnimalesGlobal = listaAnimalesGlobal.stream()
					.filter(n -> !n.getId().equals(animal.getId()))
					.collect(Collectors.toList());

			// The filtered list is a new list built by the stream, so the list passed to
			// initializeParams still holds the deleted animal.
			llenarAnimales(listaAnimalesGlobal);

			// Si hay más elementos mostrarlo (el anterior si es el último elemento de la
			// lista), de lo contrario limpiar los campos
			if (esSerial) {
				if (!listaAnimalesGlobal.isEmpty()) {
					// When the deleted animal was last, indiceGlobal now equals the size and steps
					// back one. Example: with three animals, deleting index 2 leaves two; index 2
					// is missing, so it becomes 1 and the new last animal is shown. When another
					// position was deleted, the same index now holds the following animal.
					if (!existeElemento(listaAnimalesGlobal, indiceGlobal)) {
						indiceGlobal--;

						if (indiceGlobal < 0) {
							indiceGlobal = 0;
						} else if (indiceGlobal >= listaAnimalesGlobal.size()) {
							indiceGlobal = listaAnimalesGlobal.size() - 1;
						}
					}

					if (!listaAnimalesGlobal.isEmpty()) {
						cboNumero.getSelectionModel().select(indiceGlobal);
						cboNombre.getSelectionModel().select(indiceGlobal);
					} else {
						btnSiguiente.setDisable(true);
						btnAnterior.setDisable(true);
					}

					seleccionarAnimal();
				} else {
					limpiarCamposAnimal();
				}
			}
		}

	}

	/**
	 * Rejects a quarter whose entry has id "-2" and non-empty text, which the code reports as an
	 * invalid value. Checks run in the order PD, PI, AI, AD: only the first bad quarter is
	 * reported and cleared, and the false result stops the save. An empty selection, or "-2" with
	 * empty text, passes.
	 */
	public boolean validarCMT() {

		Seleccion posteriorDerecho = (Seleccion) cboPosteriorDerecho.getSelectionModel().getSelectedItem();
		Seleccion posteriorIzquierdo = (Seleccion) cboPosteriorIzquierdo.getSelectionModel().getSelectedItem();
		Seleccion anteriorDerecho = (Seleccion) cboAnteriorDerecho.getSelectionModel().getSelectedItem();
		Seleccion anteriorIzquierdo = (Seleccion) cboAnteriorIzquierdo.getSelectionModel().getSelectedItem();

		if (posteriorDerecho != null && posteriorDerecho.getId().equals("-2") && !posteriorDerecho.getDescripcion().equals("")) {
			modalUtil.mensajeError("Valor inválido para el cuarto posterior derecho");
			cboPosteriorDerecho.getSelectionModel().clearSelection();
			return false;
		} else if (posteriorIzquierdo != null && posteriorIzquierdo.getId().equals("-2") && !posteriorIzquierdo.getDescripcion().equals("")) {
			modalUtil.mensajeError("Valor inválido para el cuarto posterior izquierdo");
			cboPosteriorIzquierdo.getSelectionModel().clearSelection();
			return false;
		} else if (anteriorIzquierdo!=null && anteriorIzquierdo.getId().equals("-2") && !anteriorIzquierdo.getDescripcion().equals("")) {
			modalUtil.mensajeError("Valor inválido para el cuarto anterior izquierdo");
			cboAnteriorIzquierdo.getSelectionModel().clearSelection();
			return false;
		} else if (anteriorDerecho!=null && anteriorDerecho.getId().equals("-2") && !anteriorDerecho.getDescripcion().equals("")) {
			modalUtil.mensajeError("Valor inválido para el cuarto anterior derecho");
			cboAnteriorDerecho.getSelectionModel().clearSelection();
			return false;
		}

		return true;
	}
	
	public void restuararCMTAnterior() {
		
	}

	// Guardar en tabla CMT en alta o actualizar en BD
	public boolean guardarCMT() {
		// With no quarter selected nothing is written, and true is returned so navigation
		// continues. Otherwise a missing record is inserted or the existing one updated, each
		// stamped with the checkbox's grados value, and the saved animal's code goes to
		// txtUltimoAnimal. Every path that is reached returns true, so only validarCMT can stop
		// the callers.
		Seleccion posteriorDerecho = (Seleccion) cboPosteriorDerecho.getSelectionModel().getSelectedItem();
		Seleccion posteriorIzquierdo = (Seleccion) cboPosteriorIzquierdo.getSelectionModel().getSelectedItem();
		Seleccion anteriorDerecho = (Seleccion) cboAnteriorDerecho.getSelectionModel().getSelectedItem();
		Seleccion anteriorIzquierdo = (Seleccion) cboAnteriorIzquierdo.getSelectionModel().getSelectedItem();

		if (posteriorDerecho==null && posteriorIzquierdo==null && anteriorDerecho==null && anteriorIzquierdo== null)
			return true;

		// A new record stores only quarters with a non-empty description and leaves the others
		// null.
		if (cmtRegistroActualAnimal == null) {
			Cmt cmt = new Cmt();
			cmt.setIdAnimal(animal.getId());
			cmt.setFecha(fechaRegistro);
			cmt.setGrados(chkGrados.isSelected() ? 1 : 0);

			if (posteriorDerecho != null && !posteriorDerecho.getDescripcion().isEmpty())
				cmt.setPd(posteriorDerecho.getId().toString());

			if (anteriorDerecho != null && !anteriorDerecho.getDescripcion().isEmpty())
				cmt.setAd(anteriorDerecho.getId().toString());

			if (posteriorIzquierdo != null && !posteriorIzquierdo.getDescripcion().isEmpty())
				cmt.setPi(posteriorIzquierdo.getId().toString());

			if (anteriorIzquierdo != null && !anteriorIzquierdo.getDescripcion().isEmpty())
				cmt.setAi(anteriorIzquierdo.getId().toString());
			
			servicioCMT.guardar(cmt);
			// Re-reading after the insert fills cmtRegistroActualAnimal, so a second save for this
			// animal and date takes the update branch instead of inserting again.
			cmtRegistroActualAnimal = servicioCMT.obtenerPorAnimalFecha(animal.getId(), fechaRegistro);
		} else {
			// The update writes all four quarters, so a combo left empty clears that quarter in
			// the stored record; unlike the insert path, an entry with empty description is
			// written by its id.
			cmtRegistroActualAnimal.setPd(posteriorDerecho != null ? posteriorDerecho.getId().toString() : null);
			cmtRegistroActualAnimal.setPi(posteriorIzquierdo != null ? posteriorIzquierdo.getId().toString() : null);
			cmtRegistroActualAnimal.setAd(anteriorDerecho != null ? anteriorDerecho.getId().toString() : null);
			cmtRegistroActualAnimal.setAi(anteriorIzquierdo != null ? anteriorIzquierdo.getId().toString() : null);
			cmtRegistroActualAnimal.setGrados(chkGrados.isSelected() ? 1 : 0);
	
			servicioCMT.actualizar(cmtRegistroActualAnimal);
		}

		// Mostrar el último animal registrado
		txtUltimoAnimal.setText(animal.getCodigo());

		return true;
	}

	/**
	 * Chooses the grades list or the base list from the flag and gives the same observable list,
	 * cell factory and converter to all four quarter combos, so every quarter offers the same
	 * options.
	 */
	private void llenarComboCMT(Boolean grados) {
		tipoResultado = grados ? tipoGradosCMT.listarSeleccion() : tipoCMT.listarSeleccion();
		listaTipoCMT = FXCollections.observableArrayList(tipoResultado);
		cboPosteriorDerecho.setItems(listaTipoCMT);
		cboPosteriorDerecho.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboPosteriorDerecho
				.setConverter(new ObservableListStringConverter<>(listaTipoCMT, Seleccion::getDescripcion));

		cboAnteriorDerecho.setItems(listaTipoCMT);
		cboAnteriorDerecho.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboAnteriorDerecho
				.setConverter(new ObservableListStringConverter<>(listaTipoCMT, Seleccion::getDescripcion));

		cboPosteriorIzquierdo.setItems(listaTipoCMT);
		cboPosteriorIzquierdo.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboPosteriorIzquierdo
				.setConverter(new ObservableListStringConverter<>(listaTipoCMT, Seleccion::getDescripcion));

		cboAnteriorIzquierdo.setItems(listaTipoCMT);
		cboAnteriorIzquierdo.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboAnteriorIzquierdo
				.setConverter(new ObservableListStringConverter<>(listaTipoCMT, Seleccion::getDescripcion));
	}

	/**
	 * Adapts the current record's codes to the checkbox scale. For a record stored with grades
	 * shown on the base scale, grades 1, 2, 3 and 9 collapse to "1" while SM, M and NT stay as
	 * they are. For a record stored on the base scale shown with grades, "1" becomes "9". A code
	 * missing from the map becomes null because HashMap.get returns null. When the scales already
	 * agree nothing changes. Example: "2" becomes "1", and converted back it becomes "9", not "2".
	 */
	private void convertirGrados() {
		Map<String, String> gradosABase = new HashMap<>();

		// "1" para 1, 2, 3, 9
		gradosABase.put("1", "1");
		gradosABase.put("2", "1");
		gradosABase.put("3", "1");
		gradosABase.put("9", "1");

		// "SM", "M", "NT" se mantienen igual
		gradosABase.put("SM", "SM");
		gradosABase.put("M", "M");
		gradosABase.put("NT", "NT");

		Map<String, String> baseAGrados = new HashMap<>();
		baseAGrados.put("1", "9"); // "1" en base se convierte a "9" en grados
		baseAGrados.put("SM", "SM");
		baseAGrados.put("M", "M");
		baseAGrados.put("NT", "NT");

		if (cmtRegistroActualAnimal.getGrados() == 1 && !chkGrados.isSelected()) {
			if (cmtRegistroActualAnimal.getAd() != null)
				cmtRegistroActualAnimal.setAd(gradosABase.get(cmtRegistroActualAnimal.getAd()));
			if (cmtRegistroActualAnimal.getPd() != null)
				cmtRegistroActualAnimal.setPd(gradosABase.get(cmtRegistroActualAnimal.getPd()));
			if (cmtRegistroActualAnimal.getAi() != null)
				cmtRegistroActualAnimal.setAi(gradosABase.get(cmtRegistroActualAnimal.getAi()));
			if (cmtRegistroActualAnimal.getPi() != null)
				cmtRegistroActualAnimal.setPi(gradosABase.get(cmtRegistroActualAnimal.getPi()));
		} else if (cmtRegistroActualAnimal.getGrados() != 1 && chkGrados.isSelected()) {
			if (cmtRegistroActualAnimal.getAd() != null)
				cmtRegistroActualAnimal.setAd(baseAGrados.get(cmtRegistroActualAnimal.getAd()));
			if (cmtRegistroActualAnimal.getPd() != null)
				cmtRegistroActualAnimal.setPd(baseAGrados.get(cmtRegistroActualAnimal.getPd()));
			if (cmtRegistroActualAnimal.getAi() != null)
				cmtRegistroActualAnimal.setAi(baseAGrados.get(cmtRegistroActualAnimal.getAi()));
			if (cmtRegistroActualAnimal.getPi() != null)
				cmtRegistroActualAnimal.setPi(baseAGrados.get(cmtRegistroActualAnimal.getPi()));
		}
	}

	/**
	 * Returns the description of the result whose id matches the code, ignoring case, using the
	 * grades list or the base list as the flag says; a null code gives an empty string. It also
	 * stores the chosen list in tipoResultado, and a code absent from the list makes get(0) throw.
	 */
	public String obtenerResultado(String resultado, Boolean grados) {
		if (resultado == null)
			return "";
		List<Seleccion> listaResultados;
		listaResultados = tipoResultado = grados ? tipoGradosCMT.listarSeleccion() : tipoCMT.listarSeleccion();
		List<Seleccion> cuarto = listaResultados.stream()
				.filter(c -> c.getId().toString().equalsIgnoreCase(resultado)).collect(Collectors.toList());
		return cuarto.get(0).getDescripcion();
	}

	/**
	 * Closes the window that holds the clicked control, which must be a Node inside a Stage;
	 * quarter choices not yet saved are not written.
	 */
	public void terminar(ActionEvent event) {
		// Obtener el escenario actual desde el evento
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		// Cerrar la ventana actual
		actualStage.close();
	}

	/**
	 * Same close behaviour as terminar.
	 */
	public void cerrarVentana(ActionEvent event) {
		// Obtener el escenario actual desde el evento
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		// Cerrar la ventana actual
		actualStage.close();
	}

}
