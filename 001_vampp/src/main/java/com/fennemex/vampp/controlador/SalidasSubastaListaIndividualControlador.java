/*
 * Records how a group of animals leaving the farm sold at auction, in one of two modes. In serial
 * mode the user types totals for each category, and focus-loss listeners on each text field check
 * the input and recompute the totals. In list mode the user enters weight and price animal by
 * animal. The number and name combos keep each other in step, and each choice loads an animal
 * through seleccionarAnimal. guardarSubasta adds entries to listaAnimalesSubasta, and
 * calcularPromediosGrupales rebuilds the category fields from them. terminar checks the form,
 * saves one FechaSubasta, the per-animal Subasta records in list mode and one Salida per animal,
 * then closes the window.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.FechaSubasta;
import com.fennemex.vampp.entidad.Pesos;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.entidad.Subasta;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioComercio;
import com.fennemex.vampp.servicio.ServicioFechaSubasta;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.servicio.ServicioSubasta;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;

import java.net.URL;
import java.text.DecimalFormat;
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
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every method runs either as a setup call from the opener or as a JavaFX event or property
 * listener on the application thread. The private fields below are the state these handlers share,
 * so what they hold depends on the order in which the user fills the form.
 */
public class SalidasSubastaListaIndividualControlador implements Initializable {

	private static final Logger log = LoggerFactory.getLogger(SalidasSubastaListaIndividualControlador.class);
	
	/**
	 * FXMLLoader injects each control by its fx:id after construction and replaces these default
	 * instances. validarPeso and calcularMonto switch on getId(), so each fx:id must equal its
	 * field name.
	 */
	@FXML
	TextField txtFechaSalida = new TextField();
	@FXML
	TextField txtAnimalesFinca = new TextField();
	/**
	 * This label is hidden together with every torete field when llenarSexo receives "H".
	 */
	@FXML
	Label lblToretes = new Label();
	@FXML
	TextField txtAdultos = new TextField();
	@FXML
	TextField txtNovillas = new TextField();
	@FXML
	TextField txtTerneras = new TextField();
	@FXML
	TextField txtToretes = new TextField();
	@FXML
	TextField txtTotalAnimales = new TextField();
	/**
	 * Total farm weight. This class reads it in validarPeso, validarPerdidaPeso and terminar but
	 * never writes it.
	 */
	@FXML
	TextField txtPesoFinca = new TextField();
	@FXML
	TextField txtFechaSubasta = new TextField();
	@FXML
	TextField txtDecomisados = new TextField();
	@FXML
	TextField txtComision = new TextField();
	@FXML
	TextField txtPesoAdultos = new TextField();
	@FXML
	TextField txtPesoNovillas = new TextField();
	@FXML
	TextField txtPesoTerneras = new TextField();
	@FXML
	TextField txtPesoToretes = new TextField();
	@FXML
	TextField txtPesoTotal = new TextField();
	@FXML
	TextField txtEdad = new TextField();
	@FXML
	TextField txtRaza = new TextField();
	@FXML
	TextField txtPrecioKiloAdultos = new TextField();
	@FXML
	TextField txtPrecioKiloNovillas = new TextField();
	@FXML
	TextField txtPrecioKiloTerneras = new TextField();
	@FXML
	TextField txtPrecioKiloToretes = new TextField();
	/**
	 * Overall price per kilo, written by calcularPrecioKilo in serial mode and by
	 * calcularPromediosGrupales in list mode.
	 */
	@FXML
	TextField txtPrecioKilo = new TextField();
	@FXML
	TextField txtPesoPromedioAdultos = new TextField();
	@FXML
	TextField txtPesoPromedioNovillas = new TextField();
	@FXML
	TextField txtPesoPromedioTerneras = new TextField();
	@FXML
	TextField txtPesoPromedioToretes = new TextField();
	/**
	 * Overall average weight per animal, written by sumarPesos and calcularPromediosGrupales.
	 */
	@FXML
	TextField txtPesoPromedio = new TextField();
	@FXML
	TextField txtPromedioAdultos = new TextField();
	@FXML
	TextField txtPromedioNovillas = new TextField();
	@FXML
	TextField txtPromedioTerneras = new TextField();
	@FXML
	TextField txtPromedioToretes = new TextField();
	/**
	 * Average amount per animal, formatted with mf, so it can contain grouping commas. terminar
	 * strips them before parsing.
	 */
	@FXML
	TextField txtPromedioAnimal = new TextField();
	@FXML
	TextField txtTotalAdultos = new TextField();
	@FXML
	TextField txtTotalNovillas = new TextField();
	@FXML
	TextField txtTotalTerneras = new TextField();
	@FXML
	TextField txtTotalToretes = new TextField();
	/**
	 * Sum of the four group totals, also formatted with mf.
	 */
	@FXML
	TextField txtTotal = new TextField();
	/**
	 * Disabled. seleccionarAnimal fills it with the weight recorded for the animal on fechaSalida.
	 * It is the reference that validarPesoPie and validarPerdidaPesoAnimal check txtPesoPie
	 * against.
	 */
	@FXML
	TextField txtPesoSalida = new TextField();
	/**
	 * Live weight of the current animal at auction. An empty value means "nothing to save" to both
	 * validarVacio and guardarSubasta.
	 */
	@FXML
	TextField txtPesoPie = new TextField();
	@FXML
	TextField txtPesoCanalIndividual = new TextField();
	@FXML
	TextField txtRendimientoIndividual = new TextField();
	/**
	 * Price per kilo of the current animal. guardarSubasta stores it with the weight.
	 */
	@FXML
	TextField txtPrecioKiloIndividual = new TextField();
	/**
	 * Auction venue. Its listener copies the choice into subastaSeleccionado, which is what
	 * terminar reads.
	 */
	@FXML
	ComboBox<Seleccion> cboSubasta;
	ObservableList<Seleccion> listaSubastas;
	/**
	 * Category of the current animal. Item ids run 1 to 3 for females and 1 to 4 for males. The id
	 * is stored as Subasta tipoAnimal and is the group key in calcularPromediosGrupales.
	 */
	@FXML
	ComboBox<Seleccion> cboTipoAnimal;
	ObservableList<Seleccion> listaTipos;
	/**
	 * Raw-typed editable combos. Their items are Seleccion objects, so the listeners cast what
	 * they read.
	 */
	@FXML
	ComboBox cboNumero = new ComboBox();
	@FXML
	ComboBox cboNombre = new ComboBox();
	/**
	 * Pane for per-animal entry, shown or hidden by habilitarPaneAnimal.
	 */
	@FXML
	TitledPane tpIndividual = new TitledPane();
	/**
	 * Root pane, used only to reach the Stage when resizing the window.
	 */
	@FXML
	AnchorPane apVentanaRegistro = new AnchorPane();
	@FXML
	private Button btnCerrar = new Button();
	@FXML
	private Button btnTerminar = new Button();
	/**
	 * The navigation buttons are enabled and disabled by the number listener, seleccionarSiguiente
	 * and seleccionarAnterior.
	 */
	@FXML
	private Button btnAnterior = new Button();
	@FXML
	private Button btnSiguiente = new Button();
	
	@Inject
	private ServicioFechaSubasta servicioFechaSubasta;
	@Inject
	private ServicioSubasta servicioSubasta;
	@Inject
	private ServicioComercio servicioComercio;
	@Inject
	private ServicioPesos servicioPesos;
	@Inject
	private ServicioAnimal servicioAnimal;
	@Inject
	private ServicioVaca servicioVaca;
	@Inject
	private ServicioSalida servicioSalida;
	@Inject
	private Util util;
	@Inject
	private com.fennemex.vampp.util.VentanaUtil ventanaUtil;
	@Inject
	private ModalUtil modalUtil;
	
	/**
	 * After llenarAnimales this refers to the same list object as listaAnimalesGlobal.
	 */
	private List<Animal> listaAnimalesIncluidos = new ArrayList<>();
	/**
	 * Rebuilt by llenarAnimales as one Seleccion per animal, holding its id and its code or name.
	 */
	private List<Seleccion> numeros = new ArrayList<>();
	private List<Seleccion> nombres = new ArrayList<>();
	private List<Seleccion> subastas = new ArrayList<>();
	private List<Seleccion> tipos = new ArrayList<>();
	/**
	 * Set only by the subasta listener, and only for a non-null choice. A later clearing of the
	 * combo leaves the last choice here. terminar refuses to save while this is null.
	 */
	private Seleccion subastaSeleccionado;
	private String guia;
	/**
	 * "H" selects the female category names and hides the torete fields. Any other value selects
	 * the male names, including Torete.
	 */
	private String sexo;
	private List<Animal> listaAnimalesGlobal;
	/**
	 * Per-animal auction records entered in list mode. guardarSubasta removes an animal's earlier
	 * entry before adding the new one, so each animal id appears at most once.
	 */
	private List<Subasta> listaAnimalesSubasta = new ArrayList<>();
	/**
	 * Position of the current animal in listaAnimalesGlobal. Navigation can leave it at -1 or at
	 * size(), one step outside the list. In that state no animal is loaded and the Anterior or
	 * Siguiente button is disabled.
	 */
	private int indiceGlobal;
	/**
	 * True for entry by group totals and false for the "LISTA" mode. inicializar sets it, and it
	 * decides whether the combo listeners act and how terminar values each Salida.
	 */
	private boolean esSerial;
	/**
	 * Defaults to the current date in initialize and is replaced by llenarFechaSalida. Ages, the
	 * weight lookup and the auction-date checks are all measured from it.
	 */
	private Date fechaSalida;
	private Date fechaEnSubasta;
	/**
	 * Null until llenarNumeroAnimales runs. validarAnimalesSubasta and terminar unbox it in
	 * comparisons, so it must be set before the user types counts.
	 */
	private Integer animalesFinca; 
	/**
	 * Sum of the four category counters, refreshed only by sumarAnimales.
	 */
	private Integer animalesSubasta = 0; 
	/**
	 * Category counters. In serial mode the count-field listeners write them; in list mode
	 * calcularPromediosGrupales recomputes them from listaAnimalesSubasta. They are the divisors
	 * for every per-group average.
	 */
	private Integer animalesAdultos = 0;
	private Integer animalesNovillas = 0;
	private Integer animalesTerneras = 0;
	private Integer animalesToretes = 0;
	private Double rendimientoCanal;
	/**
	 * Current animal. guardarSubasta and buscarRegistrado use its id, so it must match the animal
	 * whose fields are on screen.
	 */
	private Animal animal;
	/**
	 * Maps an animal id to its index in listaAnimalesGlobal. The combo listeners use it to turn a
	 * selected Seleccion back into a position.
	 */
	private Map<Integer,Integer> indices = new HashMap<>();
	/**
	 * Whole numbers only, rounding half-even: 12.0 gives "12" and 12.5 gives "12".
	 */
	private DecimalFormat def = new DecimalFormat("0");
	/**
	 * At most one decimal and no grouping: 2.5 gives "2.5" and 1000.0 gives "1000". The text stays
	 * parseable without stripping.
	 */
	private DecimalFormat df = new DecimalFormat("##.#");
	/**
	 * Groups every three digits with one decimal at most: 1250000.0 gives "1,250,000" where the
	 * locale's grouping separator is a comma. Code that reads these fields back removes the commas
	 * first.
	 */
	private DecimalFormat mf = new DecimalFormat("##,###,###.#");
	
	/**
	 * FXMLLoader calls this after injecting the controls and before the opener calls the llenar*
	 * methods. The combo and focus listeners are registered only here, once, and each text-field
	 * listener reacts only when its field loses focus.
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources) {
		animal = new Animal();
		fechaSalida = new Date();
		listaAnimalesGlobal = new ArrayList<Animal>();
		// Editable so a code or name can be typed as well as picked.
		cboNumero.setEditable(true);
		cboNombre.setEditable(true);
		llenarComboSubasta();
		// These four fields are filled by code from the selected animal, so the user cannot edit
		// them.
		txtEdad.setDisable(true);
		txtRaza.setDisable(true);
		txtFechaSalida.setDisable(true);
		txtPesoSalida.setDisable(true);
		//--------- Eventos de los componentes principales --------------
		seleccionSubastaListener();
		// The subasta listener is registered first, but the combo was already filled by
		// llenarComboSubasta above with its value set to null, so no choice is recorded until the
		// user picks one.
		seleccionNumeroListener();
		seleccionNombreListener();
		//---------- Eventos de focus en los text field ------------------
		eventoFocusTxtFechaSubasta();
		eventoFocusTxtAdultos();
		eventoFocusTxtNovillas();
		eventoFocusTxtTerneras();
		eventoFocusTxtToretes();
		eventoFocusTxtComision();
		eventoFocusTxtPesoAdultos();
		eventoFocusTxtPesoNovillas();
		eventoFocusTxtPesoTerneras();
		eventoFocusTxtPesoToretes();
		eventoFocusTxtPesoPromedioAdultos();
		eventoFocusTxtPesoPromedioNovillas();
		eventoFocusTxtPesoPromedioTerneras();
		eventoFocusTxtPesoPromedioToretes();
		eventoFocusTxtPrecioKiloAdultos();
		eventoFocusTxtPrecioKiloNovillas();
		eventoFocusTxtPrecioKiloTerneras();
		eventoFocusTxtPrecioKiloToretes();
		eventoFocusTxtPesoPie();
		eventoFocusTxtPrecioKiloIndividual();
	}
	
	/**
	 * Must be called before any animal is selected, or ages and the weight lookup use the creation
	 * date set in initialize.
	 */
	public void llenarFechaSalida(Date fecha) {
		fechaSalida = fecha;
	}
	
	public void llenarGuia(String numeroGuia) {
		guia = numeroGuia;
	}
	
	/**
	 * Besides storing the sex, this fills tipos through llenarComboTipoAnimal, so it must run
	 * before seleccionarAnimal or guardarSubasta read the category list.
	 */
	public void llenarSexo(String sexoAnimales) {
		sexo = sexoAnimales;
		if (sexo.equals("H")) {
			lblToretes.setVisible(false);
			txtToretes.setVisible(false);
			txtPesoPromedioToretes.setVisible(false);
			txtPesoToretes.setVisible(false);
			txtPrecioKiloToretes.setVisible(false);
			txtPromedioToretes.setVisible(false);
			txtTotalToretes.setVisible(false);
		}
		llenarComboTipoAnimal(sexo);
	}
	
	public void llenarFechaSubasta(Date fecha) {
		fechaEnSubasta = fecha;
	}
	
	/**
	 * Number of animals that left the farm. It is the upper bound for the counts and the number of
	 * records list mode requires.
	 */
	public void llenarNumeroAnimales(Integer animales) {
		animalesFinca = animales;
	}
	
	/**
	 * When individual is false the window is shrunk to 500 pixels and both buttons move up to y
	 * 430. getScene() must already return the pane's scene, so this runs after the window's scene
	 * is built.
	 */
	public void habilitarPaneAnimal(Boolean individual) {
		tpIndividual.setVisible(individual);
		if (!individual) {
			Stage actualStage = (Stage) apVentanaRegistro.getScene().getWindow();
			actualStage.setHeight(500);
			btnCerrar.setLayoutY(430);
			btnTerminar.setLayoutY(430);
		}
	}
	
	/**
	 * Builds the combo items and the id-to-index map from the given list. Call inicializar first,
	 * because esSerial here decides whether names are sorted.
	 */
	public void llenarAnimales(List<Animal> animales) {
		listaAnimalesGlobal = animales;
		listaAnimalesIncluidos = animales;
		numeros.clear();
		indices.clear();
		listaAnimalesIncluidos.forEach(animal -> {
			numeros.add(new Seleccion(animal.getId(), String.valueOf(animal.getCodigo())));
			nombres.add(new Seleccion(animal.getId(), animal.getNombre()));
			// The stored index is the one found by indexOf, the first element equal to this
			// animal.
			indices.put(animal.getId(), listaAnimalesIncluidos.indexOf(animal));
		});
		// Only in list mode are names sorted alphabetically. Numbers keep the list order, so the
		// same animal can sit at different positions in the two combos.
		if (!esSerial) {
			nombres = nombres.stream().sorted(Comparator.comparing(Seleccion::getDescripcion)).collect(Collectors.toList());
		}
		cboNumero.getItems().clear();
		cboNumero.setItems(FXCollections.observableArrayList(numeros));
		cboNumero.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
		// The converter gets its own observable list built from numeros. It holds the same
		// Seleccion objects as the combo items.
		cboNumero.setConverter(new ObservableListStringConverter<>(FXCollections.observableArrayList(numeros), Seleccion::getDescripcion));
		cboNombre.getItems().clear();
		cboNombre.setItems(FXCollections.observableArrayList(nombres));
		cboNombre.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboNombre.setConverter(new ObservableListStringConverter<>(FXCollections.observableArrayList(nombres), Seleccion::getDescripcion));
	}
	
	/**
	 * Loads the auction venues that servicioComercio returns for the EntradaDatos.FINCA farm and
	 * the subasta commerce type.
	 */
	public void llenarComboSubasta() {
		subastas.clear();
		List<Seleccion> subastas = servicioComercio.obtenerPorTipo(EntradaDatos.FINCA, EntradaDatos.TIPO_COMERCIO_SUBASTA);
		// The value is cleared before the items are replaced, so the listener sees no stale venue.
		cboSubasta.valueProperty().set(null);
		listaSubastas = FXCollections.observableArrayList(subastas);
		cboSubasta.setItems(listaSubastas);
		cboSubasta.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboSubasta.setConverter(new ObservableListStringConverter<>(listaSubastas, Seleccion::getDescripcion));
	}
	
	/**
	 * Ids are assigned in order starting at 1. seleccionarAnimal relies on this when it reads
	 * tipos.get(tipo - 1). Example: a stored tipo 4 maps to index 3, which is "Torete", so a
	 * female list of three entries has no index 3.
	 */
	public void llenarComboTipoAnimal(String sexo) {
		tipos.clear();
		if (sexo.equals("H")) {
			tipos.add(new  Seleccion(1, "Vaca"));
			tipos.add(new  Seleccion(2, "Novilla"));
			tipos.add(new  Seleccion(3, "Ternera"));
		}
		else {
			tipos.add(new  Seleccion(1, "Toro"));
			tipos.add(new  Seleccion(2, "Novillo"));
			tipos.add(new  Seleccion(3, "Ternero"));
			tipos.add(new  Seleccion(4, "Torete"));
		}
		// The value is cleared so a category picked under the other sex list does not stay
		// selected.
		cboTipoAnimal.valueProperty().set(null);
		listaTipos = FXCollections.observableArrayList(tipos);
		cboTipoAnimal.setItems(listaTipos);
		cboTipoAnimal.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboTipoAnimal.setConverter(new ObservableListStringConverter<>(listaTipos, Seleccion::getDescripcion));
	}
	
	/**
	 * List mode only. Selecting index 0 in cboNumero fires the number listener, which loads that
	 * animal. The name for the animal at indiceGlobal is then selected, and seleccionarAnimal
	 * fills the fields again.
	 */
	public void seleccionarPrimerAnimal() {
		if (!esSerial) {
			cboNumero.getSelectionModel().select(0);
			Seleccion nombreSeleccionado = new Seleccion(listaAnimalesGlobal.get(indiceGlobal).getId(), listaAnimalesGlobal.get(indiceGlobal).getNombre());
			cboNombre.getSelectionModel().select(nombreSeleccionado);
			seleccionarAnimal();
		}
	}
	
	/**
	 * The listener turns a picked code into an index through indices and makes that animal
	 * current. It then selects the matching name, which fires the name listener in turn, and loads
	 * the animal's fields. Any change re-enables both navigation buttons, even at the ends of the
	 * list.
	 */
	public void seleccionNumeroListener() {
		cboNumero.valueProperty().addListener(new ChangeListener<Seleccion>() {
			@Override
			public void changed(ObservableValue ov, Seleccion t, Seleccion t1) {
				if (!esSerial) {
					Seleccion seleccion = (Seleccion) cboNumero.getSelectionModel().getSelectedItem();
					btnSiguiente.setDisable(false);
					btnAnterior.setDisable(false);
					if(seleccion != null && seleccion.getId() != null && seleccion.getDescripcion() != null) {
						if (!seleccion.getId().equals("-2")) {
							indiceGlobal = indices.get(seleccion.getId());
							animal = listaAnimalesGlobal.get(indiceGlobal);
							Seleccion nombreSeleccionado = new Seleccion(seleccion.getId(), animal.getNombre());
							cboNombre.getSelectionModel().select(nombreSeleccionado);
							seleccionarAnimal();
						}
						else {
								modalUtil.mensajeAdvertencia("Ese código de animal no se seleccionó para registro de subasta.");
								// Clearing the value fires this listener again with a null
								// selection, which the null check above ignores.
								cboNumero.valueProperty().setValue(null);
								limpiarCamposAnimal();
								cboNumero.requestFocus();
							}
						}
					}
				}
			});
	}
	
	/**
	 * Mirror of the number listener. A picked name sets the current animal, selects the matching
	 * code and loads the fields, but does not touch the navigation buttons.
	 */
	public void seleccionNombreListener() {
		cboNombre.valueProperty().addListener(new ChangeListener<Seleccion>() {
			@Override
			public void changed(ObservableValue ov, Seleccion t, Seleccion t1) {
				if (!esSerial) {
					Seleccion seleccion = (Seleccion) cboNombre.getSelectionModel().getSelectedItem();
					if(seleccion != null && seleccion.getId() != null && seleccion.getDescripcion() != null) {
						if (!seleccion.getId().equals("-2")) {
							indiceGlobal = indices.get(seleccion.getId());
							animal = listaAnimalesGlobal.get(indiceGlobal);
							Seleccion numeroSeleccionado = new Seleccion(seleccion.getId(), animal.getCodigo());
							cboNumero.getSelectionModel().select(numeroSeleccionado);
							seleccionarAnimal();
						}
						else {
								modalUtil.mensajeAdvertencia("Ese nombre de animal no se seleccionó para registro de subasta.");
								cboNombre.valueProperty().setValue(null);
								cboNombre.requestFocus();
							}
						}
				}
			}
		});
	}
	
	/**
	 * Copies the chosen venue into a new Seleccion. A null choice or one with missing id or
	 * description is ignored, so the previous venue is kept.
	 */
	public void seleccionSubastaListener() {
		cboSubasta.valueProperty().addListener(new ChangeListener<Seleccion>() {
			@Override
			public void changed(ObservableValue ov, Seleccion t, Seleccion t1) {
				Seleccion seleccion = (Seleccion) cboSubasta.getSelectionModel().getSelectedItem();
				if(seleccion != null && seleccion.getId() != null && seleccion.getDescripcion() != null && !seleccion.getId().equals("-2")) {
					subastaSeleccionado =  new Seleccion(seleccion.getId(), seleccion.getDescripcion());
				}
			}
		});
	}
	
	/**
	 * Saving runs before clearing because guardarSubasta reads the current field values. Advancing
	 * after clearing lets seleccionarSiguiente refill the fields for the next animal.
	 */
	public void seleccionElementoSiguiente(ActionEvent event) {
		if (validarVacio()) {
			guardarSubasta();
			limpiarCamposAnimal();
			seleccionarSiguiente();
			txtPesoPie.requestFocus();
		}
		else {
			modalUtil.mensajeAdvertencia("Los datos no están completos. Complete los datos para registrar el animal.");
		}
	}
	
	/**
	 * Example with three animals: from index 2 the index becomes 3, equal to size(). Siguiente is
	 * then disabled and no animal is loaded, so the fields stay as limpiarCamposAnimal left them.
	 */
	public void seleccionarSiguiente() {
		indiceGlobal++;
		if (!listaAnimalesGlobal.isEmpty()) {
			if (indiceGlobal == listaAnimalesGlobal.size()) {
				btnSiguiente.setDisable(true);
				btnAnterior.setDisable(false);
			}
			else {
				// Selecting in the combos also fires their listeners, and seleccionarAnimal then
				// reloads the fields from indiceGlobal.
				animal = listaAnimalesGlobal.get(indiceGlobal);
				Seleccion numeroSeleccionado = new Seleccion(animal.getId(),animal.getCodigo());
				Seleccion nombreSeleccionado = new Seleccion(animal.getId(), animal.getNombre());
				cboNumero.getSelectionModel().select(numeroSeleccionado);
				cboNombre.getSelectionModel().select(nombreSeleccionado);
				seleccionarAnimal();
				btnAnterior.setDisable(false);
				btnSiguiente.setDisable(false);
			}
		}
		else {
			btnAnterior.setDisable(true);
			btnSiguiente.setDisable(true);
		}
	}
	
	/**
	 * Unlike Siguiente, an incomplete entry here does nothing and shows no message.
	 */
	public void seleccionElementoAnterior(ActionEvent event) {
		if (validarVacio()) {
			guardarSubasta();
			limpiarCamposAnimal();
			seleccionarAnterior();
			txtPesoPie.requestFocus();
		}
	}
	
	/**
	 * From index 0 the index becomes -1. Anterior is then disabled and no animal is loaded. A
	 * later Siguiente brings it back to 0.
	 */
	public void seleccionarAnterior() {
		indiceGlobal--;
		if (!listaAnimalesGlobal.isEmpty()) {
			if (indiceGlobal == -1) {
				btnAnterior.setDisable(true);
				btnSiguiente.setDisable(false);
			}
			else {
				animal = listaAnimalesGlobal.get(indiceGlobal);
				Seleccion numeroSeleccionado = new Seleccion(animal.getId(),animal.getCodigo());
				Seleccion nombreSeleccionado = new Seleccion(animal.getId(), animal.getNombre());
				cboNumero.getSelectionModel().select(numeroSeleccionado);
				cboNombre.getSelectionModel().select(nombreSeleccionado);
				seleccionarAnimal();
				btnAnterior.setDisable(false);
				btnSiguiente.setDisable(false);
			}
		}
		else {
			btnAnterior.setDisable(true);
			btnSiguiente.setDisable(true);
		}
	}
	
	/**
	 * Fills the read-only fields for the animal at indiceGlobal. It guesses the category from age
	 * and calving history, then overrides the weight, price and category with any record already
	 * in listaAnimalesSubasta, so returning to an animal shows what was entered.
	 */
	public void seleccionarAnimal() {
		txtRaza.setText(listaAnimalesGlobal.get(indiceGlobal).getRaza());
		Long dias = 0L;
		dias = util.obtenerDiferenciaDeDiasEntreFechas(listaAnimalesGlobal.get(indiceGlobal).getNacimiento(), fechaSalida);
		// Age in months, using 30.4 days per month. Example: 365 days gives 12.006, which the "0"
		// format shows as "12".
		Double edad = dias / 30.4;
		DecimalFormat df = new DecimalFormat("0");
		txtEdad.setText(String.valueOf(df.format(edad)));
		Integer idAnimal = listaAnimalesGlobal.get(indiceGlobal).getId();
		// Weight recorded for this animal on the exit date. When there is none the field is
		// emptied, and the later weight checks skip the comparison with the farm weight.
		Pesos peso = servicioPesos.obtenerPorIdAnimalFecha(idAnimal, fechaSalida);
		if (peso != null) {txtPesoSalida.setText(String.valueOf(df.format(peso.getKilos())));} else {txtPesoSalida.clear();}
		autoSeleccionarTipoAnimal(listaAnimalesGlobal.get(indiceGlobal));
		//Buscar si el animal ya se registró previamente en subasta. Si se encuentra, completar los datos:
		Integer encontrado = buscarRegistrado();
		// An earlier entry's category replaces the one autoSeleccionarTipoAnimal just chose.
		if (encontrado != null) {
			Subasta subasta  =listaAnimalesSubasta.get(encontrado);
			txtPesoPie.setText(subasta.getPesoKilos().toString());
			txtPrecioKiloIndividual.setText(subasta.getPrecioKilo().toString());
			Seleccion tipoAnimal = tipos.get(subasta.getTipoAnimal() - 1);
			cboTipoAnimal.getSelectionModel().select(tipoAnimal);
			
		}
		else {
			txtPesoPie.clear();
			txtPrecioKiloIndividual.clear();
		}
		
	}
	
	/**
	 * Re-enables the per-animal fields and empties them. Clearing the combo selections fires their
	 * listeners with a null selection, which they ignore.
	 */
	public void limpiarCamposAnimal() {
		habilitarAnimal(true);
		txtEdad.setText("");
		txtRaza.setText("");
		txtPesoSalida.clear();
		txtPesoPie.clear();
		txtPrecioKiloIndividual.clear();
		cboTipoAnimal.getSelectionModel().clearSelection();
		cboNumero.getSelectionModel().clearSelection();
		cboNombre.getSelectionModel().clearSelection();

	}
	
	/**
	 * Any value other than "LISTA", compared case-insensitively, selects serial mode. It starts at
	 * index 0 and relabels the finish button "Aceptar".
	 */
	public void inicializar(String tipoIngreso) {
		if (tipoIngreso.equalsIgnoreCase("LISTA")) {
			esSerial = false;
			cboNumero.setDisable(false);
			cboNombre.setDisable(false);
		}
		else {
			esSerial = true;
			indiceGlobal = 0;
			btnTerminar.setText("Aceptar");
		}
	}
	
	/**
	 * Runs on every focus change of the combo, both gaining and losing focus. It searches the
	 * items for one whose description equals the editor text and selects the item at the same
	 * position in cboNombre. When no item matches, both combos are cleared.
	 */
	public void focoNumeroListener() {
		cboNumero.focusedProperty().addListener((ChangeListener<Boolean>) (obs, oldVal, newVal) -> {
			String valor = (String) cboNumero.getEditor().textProperty().getValue();
			int indice = -1;
			boolean encontrado = false;
			Seleccion seleccion = null;
			for (Object s : cboNumero.getItems()) {
				indice++;
				seleccion = (Seleccion) s;
				if (seleccion.getDescripcion().equals(valor)) {
					encontrado = true;
					break;
				}
			}
			if (encontrado) {
				cboNombre.getSelectionModel().select(indice);
			}
			else {
				cboNumero.getSelectionModel().clearSelection();
				cboNombre.getSelectionModel().clearSelection();
			}
		});
		
	}
	
	/**
	 * Same search over the name combo. A match selects the same position in cboNumero; when
	 * nothing matches, both combos are cleared.
	 */
	public void focoNombreListener() {
		cboNombre.focusedProperty().addListener((ChangeListener<Boolean>) (obs, oldVal, newVal) -> {
			String valor = (String) cboNombre.getEditor().textProperty().getValue();
			int indice = -1;
			boolean encontrado = false;
			Seleccion seleccion = null;
			for (Object s : cboNombre.getItems()) {
				indice++;
				seleccion = (Seleccion) s;
				if (seleccion.getDescripcion().equals(valor)) {
					encontrado = true;
					break;
				}
			}
			if (encontrado) {
				cboNumero.getSelectionModel().select(indice);
			}
			else {
				cboNumero.getSelectionModel().clearSelection();
				cboNombre.getSelectionModel().clearSelection();
			}
		});
		
	}
	
	/**
	 * Finds the animal with the given id among listaAnimalesIncluidos. resul.get() throws
	 * NoSuchElementException when no animal has that id.
	 */
	public void datosAnimal(Integer idAnimal) {
		Optional<Animal> resul = listaAnimalesIncluidos.stream().filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getId())), idAnimal)).findAny();
		Animal animal = resul.get();
		LocalDate fechaNacimiento =  animal.getNacimiento().toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
		LocalDate fechaActual = LocalDate.now();
		Period period = Period.between(fechaNacimiento, fechaActual);
		LocalDate fechaFinal = fechaActual.minusDays(period.getDays());
		txtEdad.setText(String.valueOf(fechaFinal.getMonth()));
		txtRaza.setText(animal.getRaza());
	}
	
	/**
	 * Whole days from inicio to fin, negative when fin is earlier. Example: 1 March to 31 March
	 * gives 30. A null start gives 0.
	 */
	public Long obtenerDiferenciaDias(LocalDate inicio, LocalDate fin) {
		if(inicio == null){
			return 0L;
		}
		return ChronoUnit.DAYS.between(inicio, fin);
	}
	
	/**
	 * Saves the current animal only when validarVacio passes. The fields are cleared in both
	 * branches.
	 */
	public void aceptar(ActionEvent event) {
		if (validarVacio()) {
			guardarSubasta();
			limpiarCamposAnimal();
		}
		else {
			limpiarCamposAnimal();
		}	
	}
	
	//----------- Métodos para validación ------------------
	
	public boolean existeElemento(List<Animal> lista, int indice){
		// Reports whether indice is a valid position by trying get and catching the exception it
		// raises when out of range.
		try{
			lista.get(indice);
			return true;
		}catch(Exception ex){
			return false;
		}
	}
	
	/**
	 * A field is an integer when Util.convertirAInteger returns a non-null value for its text.
	 */
	public boolean validarNumeroEntero(TextField campo) {
		if (Util.convertirAInteger(campo.getText()) != null) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Accepts text that parses as either an integer or a decimal, so "12" and "12.5" both pass.
	 */
	public boolean validarMonto(TextField campo) {
		if (Util.convertirAInteger(campo.getText()) != null || Util.convertirADouble(campo.getText()) != null) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Saves the on-screen values of the current animal into listaAnimalesSubasta, then recomputes
	 * the group fields. An existing record for the same animal is removed and added again at the
	 * end. A category must be selected: callers check it with validarVacio before calling.
	 */
	public void guardarSubasta() {
		// An empty live weight means the animal was skipped, so nothing is stored or recomputed.
		if (txtPesoPie.getText().isEmpty()) {
			return;
		}
		Integer encontrado = buscarRegistrado();
		Subasta subasta;
		if (encontrado == null) {
			subasta  = new Subasta();
		}
		else {
			subasta = listaAnimalesSubasta.get(encontrado);
			listaAnimalesSubasta.remove(subasta);
		}
		subasta.setFecha(fechaSalida);
		subasta.setIdAnimal(animal.getId());
		subasta.setPesoKilos(Util.convertirADouble(txtPesoPie.getText()));
		subasta.setPrecioKilo(Util.convertirADouble(txtPrecioKiloIndividual.getText()));
		Seleccion tipoAnimalSeleccionado = cboTipoAnimal.getSelectionModel().getSelectedItem();
		subasta.setTipoAnimal(Util.convertirAInteger(tipoAnimalSeleccionado.getId()));
		listaAnimalesSubasta.add(subasta);
		// Recalculation follows every save, so the group totals always match listaAnimalesSubasta.
		calcularPromediosGrupales();
	}
	
	/**
	 * Checks run in a fixed order and return at the first failure, leaving the window open. The
	 * order is: venue, commission, a non-zero count, the count against the farm count, the group
	 * totals, and in list mode a record for every farm animal.
	 */
	public void terminar(ActionEvent event) {
		Map<Integer, Double> valores = new HashMap<>();
		if (subastaSeleccionado == null) {
			modalUtil.mensajeError("Debe seleccionar la subasta donde se enviaron los animales.");
			return;
		}
		if (txtComision.getText().isEmpty()) {
			modalUtil.mensajeError("Debe ingresar la comisión de la subasta.");
			return;
		}
		// Recomputes animalesSubasta from the counters so the checks below see their latest
		// values.
		sumarAnimales();
		if (animalesSubasta == 0) {
			modalUtil.mensajeError("Debe ingresar el número de animales en subasta.");
			return;
		}
		// Unboxes animalesFinca, so llenarNumeroAnimales must have been called.
		if (animalesSubasta > animalesFinca) {
			modalUtil.mensajeError("El total de animales en subasta no puede ser mayor al número de animales en finca.");
			return;
		}
		if (!validarGrupoAnimal()) {
			return;
		}
		// List mode requires a record for each farm animal. Serial mode relies on the group totals
		// alone.
		if (!esSerial && listaAnimalesSubasta.size() < animalesFinca) {
			modalUtil.mensajeError("No se han registrado los datos de todos los animales. Con el registro individual por animal se deben ingresar los datos de todos los animales.");
			return;
		}
		try {
			if (!esSerial) {
				// Rebuilds the group fields from the records so the header saved below reflects
				// them.
				calcularPromediosGrupales();
			}
			FechaSubasta fechaSubasta = new FechaSubasta();
			fechaSubasta.setIdFinca(EntradaDatos.FINCA);
			fechaSubasta.setFecha(fechaSalida);
			fechaSubasta.setGuia(guia);
			fechaSubasta.setSexo(sexo);
			fechaSubasta.setFechaSubasta(fechaEnSubasta);
			fechaSubasta.setIdComercio(Util.convertirAInteger(subastaSeleccionado.getId()));
			fechaSubasta.setComision(Util.convertirADouble(txtComision.getText()));
			fechaSubasta.setAnimales(animalesFinca);
			fechaSubasta.setTotalKilosFinca(Util.convertirADouble(txtPesoFinca.getText()));
			fechaSubasta.setAdultos(Util.convertirAInteger(txtAdultos.getText()));
			fechaSubasta.setNovillas(Util.convertirAInteger(txtNovillas.getText()));
			fechaSubasta.setTerneras(Util.convertirAInteger(txtTerneras.getText()));
			fechaSubasta.setToretes(Util.convertirAInteger(txtToretes.getText()));
			fechaSubasta.setPesoTotal(Util.convertirADouble(txtPesoTotal.getText()));
			fechaSubasta.setPesoAdultos(Util.convertirADouble(txtPesoAdultos.getText()));
			fechaSubasta.setPesoNovillas(Util.convertirADouble(txtPesoNovillas.getText()));
			fechaSubasta.setPesoTerneras(Util.convertirADouble(txtPesoTerneras.getText()));
			fechaSubasta.setPesoToretes(Util.convertirADouble(txtPesoToretes.getText()));
			fechaSubasta.setPrecioKilo(Util.convertirADouble(txtPrecioKilo.getText()));
			fechaSubasta.setPrecioKiloAdultos(Util.convertirADouble(txtPrecioKiloAdultos.getText()));
			fechaSubasta.setPrecioKiloNovillas(Util.convertirADouble(txtPrecioKiloNovillas.getText()));
			fechaSubasta.setPrecioKiloTerneras(Util.convertirADouble(txtPrecioKiloTerneras.getText()));
			fechaSubasta.setPrecioKiloToretes(Util.convertirADouble(txtPrecioKiloToretes.getText()));
			// The header is saved first so its generated id can be attached to each Subasta
			// record.
			FechaSubasta fechaSubastaGuardada = servicioFechaSubasta.guardar(fechaSubasta);
			// The mf format may insert grouping commas, which are removed before parsing.
			Double valorPromedioAnimal = Util.convertirADouble(txtPromedioAnimal.getText().replace(",",""));
			//Registro por lista: guardar la subasta de cada animal con su propio valor
			if (!esSerial) {
				for (int i = 0; i<listaAnimalesSubasta.size();i++) {
					listaAnimalesSubasta.get(i).setIdFechaSubasta(fechaSubastaGuardada.getId());
					servicioSubasta.guardar(listaAnimalesSubasta.get(i));
					// Sale value of one animal. Example: 450 kg at 3.2 per kilo gives 1440.0,
					// stored under the animal's id.
					Double valorAnimal = listaAnimalesSubasta.get(i).getPrecioKilo() * listaAnimalesSubasta.get(i).getPesoKilos();
					valores.put(listaAnimalesSubasta.get(i).getIdAnimal(), valorAnimal);
				}
			}
			// One Salida is created per animal in listaAnimalesGlobal. Each animal is then updated
			// with the id of its saved Salida.
			listaAnimalesGlobal.forEach(animal -> {
				Salida salida = new Salida();
				salida.setFecha(fechaSalida);
				salida.setGuia(guia);
				salida.setIdComercio(Util.convertirAInteger(subastaSeleccionado.getId()));
				salida.setTipo(EntradaDatos.TIPO_SALIDA_SUBASTA);
				salida.setComentario("Salida a subasta");
				salida.setRazon(EntradaDatos.CAUSA_SALIDA_SUBASTA);
				// In list mode each animal gets its own value from the map. In serial mode every
				// animal gets the same average per animal.
				salida.setValor((!esSerial)? valores.get(animal.getId()) : valorPromedioAnimal);
				salida = servicioSalida.guardar(salida);
				animal.setIdSalida(salida.getId());
				servicioAnimal.actualizar(animal);
				});
			modalUtil.mensajeInformacion("Los datos de subasta fueron guardados.");
		}
		catch (NumberFormatException ex) {
		    ex.printStackTrace();
		    util.guardarError(ex);
		}
		// Reached after a successful save or after a caught NumberFormatException.
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		actualStage.close();
	}
	
	/**
	 * Closes the window without saving anything.
	 */
	public void cerrarVentana(ActionEvent event) {
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		actualStage.close();
	}
	
	/**
	 * When the adult count field loses focus: a valid integer no larger than the farm count
	 * becomes animalesAdultos. An over-limit value or empty text resets the count to 0 and clears
	 * the field. Non-integer text keeps the old count, shows a warning and takes focus back. In
	 * all but the last case sumarAnimales refreshes the total.
	 */
	public void eventoFocusTxtAdultos() {
		txtAdultos.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
	        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
			if (!focusValor) { //FOCUS OFF
				if (txtAdultos.getText() != null && !txtAdultos.getText().isEmpty()){
					if (validarNumeroEntero(txtAdultos)) {
						// validarAnimalesSubasta checks this one field alone against the farm
						// count. terminar later checks the sum of all fields.
						if (validarAnimalesSubasta(txtAdultos)){
							animalesAdultos = Util.convertirAInteger(txtAdultos.getText());
							sumarAnimales();
						}
						else {
							txtAdultos.setText("");
							animalesAdultos = 0;
							sumarAnimales();
						}
					}
					else {
						modalUtil.mensajeAdvertencia("Debe registrar un número entero.");
						txtAdultos.requestFocus();
					}
				}
				else {
					txtAdultos.setText("");
					txtAdultos.clear();
					animalesAdultos = 0;
					sumarAnimales();
				}
			}
			}
		});
	}
	
	/**
	 * Same flow as the adult count, feeding animalesNovillas.
	 */
	public void eventoFocusTxtNovillas() {
		txtNovillas.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
	        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
			if (!focusValor) { //Foco perdido
				if (txtNovillas.getText() != null && !txtNovillas.getText().isEmpty()){
					if (validarNumeroEntero(txtNovillas)) {
						if (validarAnimalesSubasta(txtNovillas)){
							animalesNovillas = Util.convertirAInteger(txtNovillas.getText());
							sumarAnimales();
						}
						else {
							txtNovillas.setText("");
							animalesNovillas = 0;
							sumarAnimales();
						}
					}
					else {
						modalUtil.mensajeAdvertencia("Debe registrar un número entero.");
						txtNovillas.requestFocus();
					}
				}
				else {
					txtNovillas.setText("");
					txtNovillas.clear();
					animalesNovillas = 0;
					sumarAnimales();
				}
			}
			}
		});
	}
	
	/**
	 * Same flow as the adult count, feeding animalesTerneras.
	 */
	public void eventoFocusTxtTerneras() {
		txtTerneras.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
	        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
			if (!focusValor) { //Foco perdido
				if (txtTerneras.getText() != null && !txtTerneras.getText().isEmpty()){
					if (validarNumeroEntero(txtTerneras)) {
						if (validarAnimalesSubasta(txtTerneras)){
							animalesTerneras = Util.convertirAInteger(txtTerneras.getText()); 
							sumarAnimales();
						}
						else {
							txtTerneras.setText("");
							animalesTerneras = 0;
							sumarAnimales();
						}
					}
					else {
						modalUtil.mensajeAdvertencia("Debe registrar un número entero.");
						txtTerneras.requestFocus();
					}
				}
				else {
					txtTerneras.setText("");
					txtTerneras.clear();
					animalesTerneras = 0;
					sumarAnimales();
				}
			}
			}
		});
	}
	
	/**
	 * Same flow as the adult count, feeding animalesToretes. The field is hidden for females, so
	 * the count stays 0 there.
	 */
	public void eventoFocusTxtToretes() {
		txtToretes.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
	        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
			if (!focusValor) { //Foco perdido
				if (txtToretes.getText() != null && !txtToretes.getText().isEmpty()){
					if (validarNumeroEntero(txtToretes)) {
						if (validarAnimalesSubasta(txtToretes)){
							animalesToretes = Util.convertirAInteger(txtToretes.getText());
							sumarAnimales();
						}
						else {
							txtToretes.setText("");
							animalesToretes = 0;
							sumarAnimales();
						}
					}
					else {
						modalUtil.mensajeAdvertencia("Debe registrar un número entero.");
						txtToretes.requestFocus();
					}
				}
				else {
					txtToretes.setText("");
					txtToretes.clear();
					animalesToretes = 0;
					sumarAnimales();
				}
			}
			}
		});
	}
	
	/**
	 * Returns true when the live weight is empty, so an animal with no entry can be skipped.
	 * Otherwise it returns true only when a price is typed and a category is selected. Example:
	 * weight 450 with no price gives false.
	 */
	public Boolean validarVacio() {
		Boolean faltanValores = false;
		if(txtPesoPie.getText().isEmpty()){
			return true;
		}
		if (txtPrecioKiloIndividual.getText().isEmpty() || cboTipoAnimal.getSelectionModel().isEmpty()){
			faltanValores = true;
		}
		return !faltanValores;
	}
	
	/**
	 * Returns false only when every count field is empty. The torete field counts as well unless
	 * the sex is "H".
	 */
	public Boolean validarGrupales() {
		Boolean faltanValores = false;
		if ((txtAdultos.getText().isEmpty()) && (txtNovillas.getText().isEmpty()) && (txtTerneras.getText().isEmpty())) {
			if (sexo.equals("H")) faltanValores = true;
			else {
				if (txtToretes.getText().isEmpty()) faltanValores = true;
			}
		}
		return !faltanValores;
	}
	
	/**
	 * Expects text that parses as an integer, which the listeners ensure through
	 * validarNumeroEntero first. It also needs animalesFinca to be set.
	 */
	public Boolean validarAnimalesSubasta(TextField campo) {
		Boolean valido = true;
		Integer numeroAnimales = Util.convertirAInteger(campo.getText());
		if (numeroAnimales > animalesFinca) {
			modalUtil.mensajeError("No puede ser mayor al número de animales en finca.");
			valido = false;
		}
		return valido;
	}
	
	/**
	 * Every group with a count above zero needs its total amount filled. All groups are checked,
	 * so one call can show several error dialogs.
	 */
	public Boolean validarGrupoAnimal() {
		Boolean valido = true;
		if ((animalesAdultos > 0)) {
			if (txtTotalAdultos.getText().isEmpty()) {
				modalUtil.mensajeError("Faltan datos para el grupo de " + ((sexo.equals("H"))? "vacas." : "toros."));
				valido = false;
			}
		}
		if ((animalesNovillas > 0)) {
			if (txtTotalNovillas.getText().isEmpty()) {
				modalUtil.mensajeError("Faltan datos para el grupo de " + ((sexo.equals("H"))? "novillas." : "novillos."));
				valido = false;
			}
		}
		if ((animalesTerneras > 0)) {
			if (txtTotalTerneras.getText().isEmpty()) {
				modalUtil.mensajeError("Faltan datos para el grupo de " + ((sexo.equals("H"))? "terneras." : "terneros."));
				valido = false;
			}
		}
		if ((animalesToretes > 0)) {
			if (txtTotalToretes.getText().isEmpty()) {
				modalUtil.mensajeError("Faltan datos para el grupo de toretes" );
				valido = false;
			}
		}
		return valido;
	}
	
	/**
	 * When the auction date loses focus, text that util.validarFecha accepts under key 1 is
	 * rewritten as dd/MM/yyyy. It becomes fechaEnSubasta only if validarFechaSubasta passes.
	 * Unparseable text is cleared and focus returns to the field. Empty text falls back to the
	 * exit date.
	 */
	public void eventoFocusTxtFechaSubasta() {
		txtFechaSubasta.focusedProperty().addListener((ChangeListener<Boolean>) (arg0, oldPropertyValue, focusValor) -> {
			if (!focusValor) { //FOCUS OFF
			if (txtFechaSubasta.getText() != null && !txtFechaSubasta.getText().isEmpty()){
				Map<Integer, Date> mapFecha = util.validarFecha(txtFechaSubasta.getText());
				if (mapFecha.containsKey(1)) {
					txtFechaSubasta.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
					if (validarFechaSubasta(mapFecha.get(1))){
							fechaEnSubasta = mapFecha.get(1);
						}
				}
				else {
					txtFechaSubasta.clear();
					txtFechaSubasta.requestFocus();
				}
			}
			else {
				txtFechaSubasta.clear();
				txtFechaSubasta.requestFocus();
				txtFechaSubasta.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaSalida));
				fechaEnSubasta = fechaSalida;
			}
			}
		});
		
	}

	/**
	 * Two independent checks. A date before the exit date shows an error. A date more than two
	 * days after it asks for confirmation. Example: exit on the 10th and auction on the 13th is
	 * past the 12th, so the user is asked to confirm 3 days.
	 */
	private Boolean validarFechaSubasta(Date fecha) {
		Boolean valida = true;
		if (fecha.before(fechaSalida)) {
			modalUtil.mensajeError("La fecha en subasta no puede ser antes que la fecha de salida de la finca.");
			valida = false;
		}
		if (fecha.after(util.sumarRestarDias(fechaSalida, 2))) {
			Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("Ingresó a subasta " + util.obtenerDiferenciaDeDiasEntreFechas(fechaSalida, fecha) + " después de la salida de la finca?");
			// Any answer other than the OK_DONE button rejects the date.
			if (respConfirmacion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) valida = false;
		}
		return valida;
	}
	
	/**
	 * A non-empty commission that fails validarComision is cleared. Empty text is simply left
	 * empty, and terminar reports it later.
	 */
	public void eventoFocusTxtComision() {
		txtComision.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
	        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
			if (!focusValor) { //FOCUS OFF
				if (txtComision.getText() != null && !txtComision.getText().isEmpty()){
					if (!validarComision()) txtComision.clear();
				}
				else {
					txtComision.setText("");
					txtComision.clear();
				}
			}
			}
		});
	}

	/**
	 * The commission must parse as a decimal. No range is enforced.
	 */
	public Boolean validarComision() {
		Boolean valido = true;
		Double comision = Util.convertirADouble(txtComision.getText());
		if (comision == null) {
			modalUtil.mensajeError("Digite un valor válido para la comisión de la Subasta.");
			valido = false;
		}
		return valido;
	}
	
	/**
	 * Checks a group weight field and fills its partner. A group total sets the average as total /
	 * count, and an average sets the total as average × count. Example: a total of 4500 for 10
	 * adults writes an average of 450.0. The typed value, whether total or average, must not
	 * exceed the farm total weight.
	 */
	public Boolean validarPeso(TextField campo) {
		Boolean valido = true;
		Double peso = Util.convertirADouble(campo.getText());
		Double pesoTotal = 0.0;
		Double pesoPromedio = 0.0;
		Double pesoFinca = Util.convertirADouble(txtPesoFinca.getText());
		if (peso == null) {
			modalUtil.mensajeError("Digite un valor válido para el peso.");
			return false;
		}
		if (pesoFinca != null && peso > pesoFinca){
			modalUtil.mensajeError("Usted indicó un peso total de los animales en subasta mayor que el peso en finca. Revise los datos de peso en finca y en subasta. Corrija los datos individuales de peso en finca si es necesario.");
			return false;
		}
		// Depends on the controls' fx:id values matching these strings.
		switch(campo.getId()) {
		case "txtPesoAdultos": pesoPromedio = peso / animalesAdultos;
								txtPesoPromedioAdultos.setText(pesoPromedio.toString());;
								break;
		case "txtPesoNovillas": pesoPromedio = peso / animalesNovillas;
								txtPesoPromedioNovillas.setText(pesoPromedio.toString());;
								break;
		case "txtPesoTerneras": pesoPromedio = peso / animalesTerneras;
								txtPesoPromedioTerneras.setText(pesoPromedio.toString());;
								break;
		case "txtPesoToretes": pesoPromedio = peso / animalesToretes;
								txtPesoPromedioToretes.setText(pesoPromedio.toString());;
								break;
		case "txtPesoPromedioAdultos": pesoTotal = peso * animalesAdultos;
										txtPesoAdultos.setText(pesoTotal.toString());;
										break;
		case "txtPesoPromedioNovillas": pesoTotal = peso * animalesNovillas;
										txtPesoNovillas.setText(pesoTotal.toString());;
										break;
		case "txtPesoPromedioTerneras": pesoTotal = peso * animalesTerneras;
										txtPesoTerneras.setText(pesoTotal.toString());;
										break;
		case "txtPesoPromedioToretes": pesoTotal = peso * animalesToretes;
										txtPesoToretes.setText(pesoTotal.toString());;
										break;
		default: break;
		}
		// Only the total cases set pesoPromedio. When an average field was typed it stays 0.0, so
		// this 1300 kg limit applies only to averages derived from totals.
		if (pesoPromedio > 1300){
			modalUtil.mensajeError("Un peso promedio mayor a 1300 Kilos no es posible.");
			valido = false;
		}
		return valido;
	}
	
	/**
	 * Compares average weight at auction with average weight at the farm and asks for confirmation
	 * when the loss exceeds 10 percent. Example: 5000 kg for 10 animals is 500 at the farm; 4400
	 * kg at auction is 440, below 450, so a 12 percent loss is shown.
	 */
	public Boolean validarPerdidaPeso() {
		Boolean valido = true;
		Double pesoSubasta = 0.0;
		Double pesoAdultos = Util.convertirADouble(txtPesoAdultos.getText());
		Double pesoNovillas = Util.convertirADouble(txtPesoNovillas.getText());
		Double pesoTerneras = Util.convertirADouble(txtPesoTerneras.getText());
		Double pesoToretes = Util.convertirADouble(txtPesoToretes.getText());
		pesoSubasta = ((pesoAdultos != null) ? pesoAdultos : 0) +
					  ((pesoNovillas != null) ? pesoNovillas : 0) +
					  ((pesoTerneras != null) ? pesoTerneras : 0) +
					  ((pesoToretes != null) ? pesoToretes : 0);
		Double pesoFinca = Util.convertirADouble(txtPesoFinca.getText());
		sumarAnimales();
		// The comparison is made only when the farm weight is known and the auction counts equal
		// the farm count. Until then a partial weight sum would look like a loss.
		if (pesoFinca != null && animalesSubasta.equals(animalesFinca)) {
			Double pesoPromedioFinca = pesoFinca / animalesFinca;
			Double pesoPromedioSubasta = pesoSubasta / animalesSubasta;
			if (pesoPromedioSubasta < pesoPromedioFinca * 0.9) {
				Double perdida = ((pesoPromedioFinca - pesoPromedioSubasta) / pesoPromedioFinca) * 100;
				Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("Los animales perdieron aproximadamente un " + df.format(perdida) + "% de su peso en el transporte y subasta.  ¿Está seguro?");
				if (respConfirmacion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) valido = false;
			}
		}
		return valido;
	}
	
	/**
	 * The live weight must parse, and it may not exceed the recorded exit weight when one exists.
	 * Example: exit 500 and live 520 is rejected.
	 */
	public Boolean validarPesoPie() {
		Boolean valido = true;
		Double pesoPie = Util.convertirADouble(txtPesoPie.getText());
		Double pesoSalida = Util.convertirADouble(txtPesoSalida.getText());
		if (pesoPie == null) {
			modalUtil.mensajeError("Digite un valor válido para el peso en pie.");
			return false;
		}
		if (pesoSalida != null && pesoPie > pesoSalida){
			modalUtil.mensajeError("Usted indicó un peso en pie mayor que el peso del animal en finca. Revise los datos de peso en finca y en pie en subasta.");
			valido = false;
		}
		return valido;
	}
	
	/**
	 * Asks for confirmation when the animal lost more than 10 percent of its exit weight. Example:
	 * 500 down to 440 is 12 percent. Without an exit weight, no question is asked.
	 */
	public Boolean validarPerdidaPesoAnimal() {
		Boolean valido = true;
		Double pesoSubasta = Util.convertirADouble(txtPesoPie.getText());
		Double pesoFinca = Util.convertirADouble(txtPesoSalida.getText());
			if (pesoFinca != null && pesoSubasta < pesoFinca * 0.9) {
				Double perdida = ((pesoFinca - pesoSubasta) / pesoFinca) * 100;
				Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("El animal perdió un " + df.format(perdida) + "% de su peso en el transporte y subasta.  ¿Está seguro?");
				if (respConfirmacion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) valido = false;
			}
		return valido;
	}
	
	/**
	 * A weight is accepted only after the adult count is filled in, because validarPeso divides by
	 * it. validarPeso runs first and also writes the average field, then validarPerdidaPeso runs.
	 * sumarPesos then updates the overall weight; a rejection clears this field.
	 */
	public void eventoFocusTxtPesoAdultos() {
		txtPesoAdultos.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
	        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
			if (!focusValor) { //FOCUS OFF
				if (txtPesoAdultos.getText() != null && !txtPesoAdultos.getText().isEmpty()){
					if (!txtAdultos.getText().isEmpty()) {
						if (validarPeso(txtPesoAdultos)){
							if (validarPerdidaPeso()) sumarPesos();
							else txtPesoAdultos.clear();
						}
						else txtPesoAdultos.clear();
					}
					else {
						modalUtil.mensajeAdvertencia("Debe ingresar antes el total de " + ((sexo.equals("H")) ? "vacas." : "toros."));
						txtPesoAdultos.clear();
					}
				}
				else {
					txtPesoAdultos.setText("");
					txtPesoAdultos.clear();
				}
			}
			}
		});
	}
	
	/**
	 * Same flow as the adult weight, for the novillas group.
	 */
	public void eventoFocusTxtPesoNovillas() {
		txtPesoNovillas.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
	        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
			if (!focusValor) { //FOCUS OFF
				if (txtPesoNovillas.getText() != null && !txtPesoNovillas.getText().isEmpty()){
					if (!txtNovillas.getText().isEmpty()) {
						if (validarPeso(txtPesoNovillas)){
							if (validarPerdidaPeso()) sumarPesos();
							else txtPesoNovillas.clear();
						}
						else txtPesoNovillas.clear();
					}
					else {
						modalUtil.mensajeAdvertencia("Debe ingresar antes el total de " + ((sexo.equals("H")) ? "novillas." : "novillos."));
						txtPesoNovillas.clear();
					}
				}
				else {
					txtPesoNovillas.setText("");
					txtPesoNovillas.clear();
				}
			}
			}
		});
	}
	
	/**
	 * Same flow as the adult weight, for the terneras group.
	 */
	public void eventoFocusTxtPesoTerneras() {
		txtPesoTerneras.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
	        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
			if (!focusValor) { //FOCUS OFF
				if (txtPesoTerneras.getText() != null && !txtPesoTerneras.getText().isEmpty()){
					if (!txtTerneras.getText().isEmpty()) {
						if (validarPeso(txtPesoTerneras)){
							if (validarPerdidaPeso()) sumarPesos();
							else txtPesoTerneras.clear();
						}
						else txtPesoTerneras.clear();
					}
					else {
						modalUtil.mensajeAdvertencia("Debe ingresar antes el total de " + ((sexo.equals("H")) ? "terneras." : "terneros."));
						txtPesoTerneras.clear();
					}
				}
				else {
					txtPesoTerneras.setText("");
					txtPesoTerneras.clear();
				}
			}
			}
		});
	}
	
	/**
	 * Same flow as the adult weight, for the toretes group.
	 */
	public void eventoFocusTxtPesoToretes() {
		txtPesoToretes.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
	        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
			if (!focusValor) { //Foco perdido
				if (txtPesoToretes.getText() != null && !txtPesoToretes.getText().isEmpty()){
					if (!txtToretes.getText().isEmpty()) {
						if (validarPeso(txtPesoToretes)){
							if (validarPerdidaPeso()) sumarPesos();
							else txtPesoToretes.clear();
						}
						else txtPesoToretes.clear();
					}
					else {
						modalUtil.mensajeAdvertencia("Debe ingresar antes el total de toretes.");
						txtPesoToretes.clear();
					}
				}
				else {
					txtPesoToretes.setText("");
					txtPesoToretes.clear();
				}
			}
			}
		});
	}
	
	/**
	 * Typing an average makes validarPeso write the group total. The loss check and sumarPesos
	 * then work from the totals.
	 */
	public void eventoFocusTxtPesoPromedioAdultos() {
		txtPesoPromedioAdultos.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
	        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
			if (!focusValor) { //Foco perdido
				if (txtPesoPromedioAdultos.getText() != null && !txtPesoPromedioAdultos.getText().isEmpty()){
					if (!txtAdultos.getText().isEmpty()) {
						if (validarPeso(txtPesoPromedioAdultos)) {
							if (!validarPerdidaPeso()) txtPesoPromedioAdultos.clear();
							else sumarPesos();
						}
						else txtPesoPromedioAdultos.clear();
					}
					else {
						modalUtil.mensajeAdvertencia("Debe ingresar antes el total de " + ((sexo.equals("H")) ? "vacas." : "toros."));
						txtPesoPromedioAdultos.clear();
					}
				}
				else {
					txtPesoPromedioAdultos.setText("");
					txtPesoPromedioAdultos.clear();
				}
			}
			}
		});
	}
	
	/**
	 * Same flow as the adult average, for the novillas group.
	 */
	public void eventoFocusTxtPesoPromedioNovillas() {
		txtPesoPromedioNovillas.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
	        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
			if (!focusValor) { //Foco perdido
				if (txtPesoPromedioNovillas.getText() != null && !txtPesoPromedioNovillas.getText().isEmpty()){
					if (!txtNovillas.getText().isEmpty()) {
						if (validarPeso(txtPesoPromedioNovillas)) {
							if (!validarPerdidaPeso()) txtPesoPromedioNovillas.clear();
							else sumarPesos();
						}
						else txtPesoPromedioNovillas.clear();
					}
					else {
						modalUtil.mensajeAdvertencia("Debe ingresar antes el total de " + ((sexo.equals("H")) ? "novillas." : "novillos."));
						txtPesoPromedioNovillas.clear();
					}
				}
				else {
					txtPesoPromedioNovillas.setText("");
					txtPesoPromedioNovillas.clear();
				}
			}
			}
		});
	}
	
	/**
	 * Same flow as the adult average, for the terneras group.
	 */
	public void eventoFocusTxtPesoPromedioTerneras() {
		txtPesoPromedioTerneras.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
	        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
			if (!focusValor) { //Foco perdido
				if (txtPesoPromedioTerneras.getText() != null && !txtPesoPromedioTerneras.getText().isEmpty()){
					if (!txtTerneras.getText().isEmpty()) {
						if (validarPeso(txtPesoPromedioTerneras)) {
							if (!validarPerdidaPeso()) txtPesoPromedioTerneras.clear();
							else sumarPesos();
						}
						else txtPesoPromedioTerneras.clear();
					}
					else {
						modalUtil.mensajeAdvertencia("Debe ingresar antes el total de " + ((sexo.equals("H")) ? "terneras." : "terneros."));
						txtPesoPromedioTerneras.clear();
					}
				}
				else {
					txtPesoPromedioTerneras.setText("");
					txtPesoPromedioTerneras.clear();
				}
			}
			}
		});
	}
	
	/**
	 * Same flow as the adult average, for the toretes group.
	 */
	public void eventoFocusTxtPesoPromedioToretes() {
		txtPesoPromedioToretes.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
	        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
			if (!focusValor) { //Foco perdido
				if (txtPesoPromedioToretes.getText() != null && !txtPesoPromedioToretes.getText().isEmpty()){
					if (!txtToretes.getText().isEmpty()) {
						if (validarPeso(txtPesoPromedioToretes)) {
							if (!validarPerdidaPeso()) txtPesoPromedioToretes.clear();
							else sumarPesos();
						}
						else txtPesoPromedioToretes.clear();
					}
					else {
						modalUtil.mensajeAdvertencia("Debe ingresar antes el total de toretes.");
						txtPesoPromedioToretes.clear();
					}
				}
				else {
					txtPesoPromedioToretes.setText("");
					txtPesoPromedioToretes.clear();
				}
			}
			}
		});
	}
	
	/**
	 * A valid price fills the group amounts through calcularMonto, and calcularPrecioKilo then
	 * runs. That order matters because calcularPrecioKilo reads the txtTotal that calcularMonto
	 * has just written.
	 */
	public void eventoFocusTxtPrecioKiloAdultos() {
		txtPrecioKiloAdultos.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
	        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
			if (!focusValor) { //Foco perdido
				if (txtPrecioKiloAdultos.getText() != null && !txtPrecioKiloAdultos.getText().isEmpty()){
					if (validarMonto(txtPrecioKiloAdultos)){
						calcularMonto(txtPrecioKiloAdultos);
						calcularPrecioKilo();
					}
					else {
						modalUtil.mensajeAdvertencia("Debe registrar un precio válido.");
						txtPrecioKiloAdultos.clear();
						txtPrecioKiloAdultos.requestFocus();
					}
				}
				else {
					txtPrecioKiloAdultos.setText("");
					txtPrecioKiloAdultos.clear();
				}
			}
			}
		});
	}
	
	/**
	 * Same flow as the adult price, for the novillas group.
	 */
	public void eventoFocusTxtPrecioKiloNovillas() {
		txtPrecioKiloNovillas.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
	        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
			if (!focusValor) { //Foco perdido
				if (txtPrecioKiloNovillas.getText() != null && !txtPrecioKiloNovillas.getText().isEmpty()){
					if (validarMonto(txtPrecioKiloNovillas)){
						calcularMonto(txtPrecioKiloNovillas);
						calcularPrecioKilo();
					}
					else {
						modalUtil.mensajeAdvertencia("Debe registrar un precio válido.");
						txtPrecioKiloNovillas.clear();
						txtPrecioKiloNovillas.requestFocus();
					}
				}
				else {
					txtPrecioKiloNovillas.setText("");
					txtPrecioKiloNovillas.clear();
				}
			}
			}
		});
	}
	
	/**
	 * Same flow as the adult price, for the terneras group.
	 */
	public void eventoFocusTxtPrecioKiloTerneras() {
		txtPrecioKiloTerneras.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
	        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
			if (!focusValor) { //Foco perdido
				if (txtPrecioKiloTerneras.getText() != null && !txtPrecioKiloTerneras.getText().isEmpty()){
					if (validarMonto(txtPrecioKiloTerneras)){
						calcularMonto(txtPrecioKiloTerneras);
						calcularPrecioKilo();
					}
					else {
						modalUtil.mensajeAdvertencia("Debe registrar un precio válido.");
						txtPrecioKiloTerneras.clear();
						txtPrecioKiloTerneras.requestFocus();
					}
				}
				else {
					txtPrecioKiloTerneras.setText("");
					txtPrecioKiloTerneras.clear();
				}
			}
			}
		});
	}
	
	/**
	 * Same flow as the adult price, for the toretes group.
	 */
	public void eventoFocusTxtPrecioKiloToretes() {
		txtPrecioKiloToretes.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
	        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
			if (!focusValor) { //Foco perdido
				if (txtPrecioKiloToretes.getText() != null && !txtPrecioKiloToretes.getText().isEmpty()){
					if (validarMonto(txtPrecioKiloToretes)){
						calcularMonto(txtPrecioKiloToretes);
						calcularPrecioKilo();
					}
					else {
						modalUtil.mensajeAdvertencia("Debe registrar un precio válido.");
						txtPrecioKiloToretes.clear();
						txtPrecioKiloToretes.requestFocus();
					}
				}
				else {
					txtPrecioKiloToretes.setText("");
					txtPrecioKiloToretes.clear();
				}
			}
			}
		});
	}
	
	/**
	 * This only checks the price. It is stored when guardarSubasta runs on navigation or
	 * acceptance.
	 */
	public void eventoFocusTxtPrecioKiloIndividual() {
		txtPrecioKiloIndividual.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
	        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
			if (!focusValor) { //Foco perdido
				if (txtPrecioKiloIndividual.getText() != null && !txtPrecioKiloIndividual.getText().isEmpty()){
					if (!validarMonto(txtPrecioKiloIndividual)){
						modalUtil.mensajeAdvertencia("Debe registrar un precio válido.");
						txtPrecioKiloIndividual.clear();
						txtPrecioKiloIndividual.requestFocus();
					}
				}
				else {
					txtPrecioKiloIndividual.setText("");
					txtPrecioKiloIndividual.clear();
				}
			}
			}
		});
	}
	
	/**
	 * Sets the group amount to price × group weight and the per-animal amount to that amount /
	 * count. It then re-sums every group total that is filled in. Example: 3.0 per kilo × 4500 kg
	 * gives "13,500", and with 10 adults the per-animal amount is "1,350". A group without a
	 * weight is left unchanged.
	 */
	private void  calcularMonto(TextField campo) {
		Double pesoTotal = 0.0;
		Double montoTotal = 0.0;
		Double promedioAnimal = 0.0;
		Double precioFinal = Util.convertirADouble(campo.getText());
		switch(campo.getId()) {
		case "txtPrecioKiloAdultos": pesoTotal = Util.convertirADouble(txtPesoAdultos.getText());
										if (pesoTotal != null) {
											montoTotal = precioFinal * pesoTotal;
											txtTotalAdultos.setText(mf.format(montoTotal));
											promedioAnimal = montoTotal / animalesAdultos;
											txtPromedioAdultos.setText(mf.format(promedioAnimal));
										}
										break;
		case "txtPrecioKiloNovillas": pesoTotal = Util.convertirADouble(txtPesoNovillas.getText());
										if (pesoTotal != null) {
											montoTotal = precioFinal * pesoTotal;
											txtTotalNovillas.setText(mf.format(montoTotal));
											promedioAnimal = montoTotal / animalesNovillas;
											txtPromedioNovillas.setText(mf.format(promedioAnimal));
										}
										break;
		case "txtPrecioKiloTerneras": pesoTotal = Util.convertirADouble(txtPesoTerneras.getText());
										if (pesoTotal != null) {
											montoTotal = precioFinal * pesoTotal;
											txtTotalTerneras.setText(mf.format(montoTotal));
											promedioAnimal = montoTotal / animalesTerneras;
											txtPromedioTerneras.setText(mf.format(promedioAnimal));
										}
										break;
		case "txtPrecioKiloToretes": pesoTotal = Util.convertirADouble(txtPesoToretes.getText());
										if (pesoTotal != null) {
											montoTotal = precioFinal * pesoTotal;
											txtTotalToretes.setText(mf.format(montoTotal));
											promedioAnimal = montoTotal / animalesToretes;
											txtPromedioToretes.setText(mf.format(promedioAnimal));
										}
										break;
		default: break;
		}
		//Calcular monto total de todos los grupos
		montoTotal = 0.0;
		promedioAnimal = 0.0;
		// Group totals are read back from their text with commas removed. Groups priced earlier
		// therefore count even when this call changed only one of them.
		if (!txtTotalAdultos.getText().isEmpty()) {
			montoTotal += Util.convertirADouble(txtTotalAdultos.getText().replace(",", ""));
		}
		if (!txtTotalNovillas.getText().isEmpty()) {
			montoTotal += Util.convertirADouble(txtTotalNovillas.getText().replace(",", ""));
		}
		if (!txtTotalTerneras.getText().isEmpty()) {
			montoTotal += Util.convertirADouble(txtTotalTerneras.getText().replace(",", ""));
		}
		if (!txtTotalToretes.getText().isEmpty()) {
			montoTotal += Util.convertirADouble(txtTotalToretes.getText().replace(",", ""));
		}
		txtTotal.setText(mf.format(montoTotal));
		// The overall per-animal amount divides by animalesSubasta, which includes animals of
		// every group, even groups without a price yet.
		promedioAnimal = montoTotal / animalesSubasta;
		txtPromedioAnimal.setText(mf.format(promedioAnimal));
	}
	
	/**
	 * Enables or disables the three per-animal entry fields together.
	 */
	public void habilitarAnimal(Boolean habilitar) {
		txtPesoPie.setDisable(!habilitar);
		txtPesoCanalIndividual.setDisable(!habilitar);
		txtPrecioKiloIndividual.setDisable(!habilitar);
	}
	
	/**
	 * A live weight that is unparseable or above the exit weight is cleared. A rejected loss
	 * confirmation also clears it and returns focus, so the user re-enters it. Empty text is left
	 * as is.
	 */
	public void eventoFocusTxtPesoPie() {
		txtPesoPie.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
	        public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
			if (!focusValor) { //FOCUS OFF
				if (txtPesoPie.getText() != null && !txtPesoPie.getText().isEmpty()){
					if (validarPesoPie()) {
						if (!validarPerdidaPesoAnimal()) {
							txtPesoPie.clear();
							txtPesoPie.requestFocus();
						}
					}
					else {
						txtPesoPie.clear();
					}
				}
				else {
					txtPesoPie.setText("");
					txtPesoPie.clear();
				}
			}
			}
		});
	}
	
	/**
	 * Returns the index of the record for the current animal's id, or null when it has none. Since
	 * guardarSubasta keeps one record per animal, at most one index matches.
	 */
	private Integer buscarRegistrado () {
		Integer encontrado = null;
		for (int i=0; i<listaAnimalesSubasta.size(); i++) {
			if (Objects.equals(listaAnimalesSubasta.get(i).getIdAnimal(), animal.getId())) {
				encontrado = i;
			}
		}
		return encontrado;
	}
	
	/**
	 * Recomputes every category field and overall total from listaAnimalesSubasta, grouping by
	 * tipoAnimal 1 to 4. A group's price per kilo is the plain mean of its animals' prices, and
	 * its amount is that mean × group weight. The overall price is total amount / total weight.
	 */
	private void calcularPromediosGrupales() {
		Map<Integer, Double> pesos = new HashMap<>(); //Pesos totales - Adultos - Novillos - Terneros - Toretes
		Map<Integer, Double> promediosPeso = new HashMap<>();
		Map<Integer, Double> promediosAnimal = new HashMap<>();
		Map<Integer, Double> montos = new HashMap<>();
		Map<Integer, Double> precios = new HashMap<>();
		Map<Integer, Integer> animales = new HashMap<>();
		Map<String, Double> totales = new HashMap<>(); 
		Integer numeroGrupos = 0;
		// Seeding the running totals lets the loop below add to them without null checks.
		totales.put("Animales", 0.0);totales.put("PesoPromedio", 0.0);totales.put("PesoTotal", 0.0);totales.put("PrecioKilo", 0.0); totales.put("PromedioAnimal", 0.0); totales.put("MontoTotal", 0.0);
		//Inicializar animales, pesos y precios
		animalesAdultos = 0;animalesNovillas = 0;animalesTerneras = 0;animalesToretes = 0;
		// Keys 1 to 5 are seeded with zero, so get() finds a value for every category id in that
		// range.
		for (int i=1; i<6; i++) {
			animales.put(i, 0);
			pesos.put(i,0.0);
			precios.put(i, 0.0);
		}
		Double kilosPie = 0.0;
		Double precioKilo = 0.0;
		Double precioTotal = 0.0;
		for (Integer i=0;i<listaAnimalesSubasta.size();i++) {
			Subasta subasta = listaAnimalesSubasta.get(i);
			// Counts this animal in its category. A tipoAnimal outside 1 to 5 has no seeded count
			// and would fail on unboxing.
			Integer animalesTipo = animales.get(subasta.getTipoAnimal()) + 1;
			animales.put(subasta.getTipoAnimal(),animalesTipo);
			//Recalcular todos los datos grupales
			kilosPie = pesos.get(subasta.getTipoAnimal());
			// Sums the weights per category. Example: two adults at 400 and 600 give 1000.0 under
			// key 1.
			pesos.put(subasta.getTipoAnimal(), kilosPie + subasta.getPesoKilos());
			precioKilo = precios.get(subasta.getTipoAnimal());
			// Prices are summed here and divided by the count later, which gives an unweighted
			// mean.
			precios.put(subasta.getTipoAnimal(), precioKilo + subasta.getPrecioKilo());
		}
		//Establecer los valores en los textfields; un grupo que quedó sin animales queda vacío
		for (TextField campo : new TextField[] {txtAdultos, txtPesoAdultos, txtPrecioKiloAdultos, txtPesoPromedioAdultos, txtTotalAdultos, txtPromedioAdultos,
				txtNovillas, txtPesoNovillas, txtPrecioKiloNovillas, txtPesoPromedioNovillas, txtTotalNovillas, txtPromedioNovillas,
				txtTerneras, txtPesoTerneras, txtPrecioKiloTerneras, txtPesoPromedioTerneras, txtTotalTerneras, txtPromedioTerneras,
				txtToretes, txtPesoToretes, txtPrecioKiloToretes, txtPesoPromedioToretes, txtTotalToretes, txtPromedioToretes}) {
			// Every group field is emptied first, so a category with no animals left shows blank
			// fields.
			campo.clear();
		}
		for (Integer i=1;i<5;i++) {
			// Categories with no animals are skipped, so their counters stay at the 0 set above.
			if (animales.get(i)>0) {
				//Calcular para cada grupo
				promediosPeso.put(i, pesos.get(i) / animales.get(i));
				// Continuing the example: prices 2.0 and 3.0 sum to 5.0, which gives a mean of
				// 2.5. The amount is then 2.5 × 1000 = 2500, and the per-animal amount is 1250.
				precioTotal = precios.get(i);
				precios.put(i, precioTotal /  animales.get(i));
				montos.put(i, precios.get(i) * pesos.get(i));
				promediosAnimal.put(i, montos.get(i) / animales.get(i));
				//Calcular los totales
				totales.put("Animales", totales.get("Animales")+animales.get(i));
				// The totals are recomputed on each group, and the values after the last group are
				// the ones displayed.
				numeroGrupos++;
				totales.put("PesoTotal", totales.get("PesoTotal") + pesos.get(i));
				totales.put("PesoPromedio", totales.get("PesoTotal") / totales.get("Animales"));
				totales.put("MontoTotal", totales.get("MontoTotal") + montos.get(i));
				totales.put("PrecioKilo", totales.get("MontoTotal") / totales.get("PesoTotal"));
				totales.put("PromedioAnimal", totales.get("MontoTotal") / totales.get("Animales"));
				switch(i) {
				// Female and male categories share the same id, so vacas and toros both land in
				// the adult fields.
				case 1: //Todos los adultos (machos y hembras). 1-vacas + 1-toros	
					txtAdultos.setText(Util.convertirAString(animales.get(i)));
					animalesAdultos = animales.get(i);
					txtPesoAdultos.setText(df.format(pesos.get(i)));
					txtPrecioKiloAdultos.setText(df.format(precios.get(i)));
					txtPesoPromedioAdultos.setText(df.format(promediosPeso.get(i)));
					txtTotalAdultos.setText(df.format(montos.get(i)));
					txtPromedioAdultos.setText(df.format(promediosAnimal.get(i)));
					break;
				case 2: //Todas las novillas. 2-novilla + 2-novillo
					txtNovillas.setText(Util.convertirAString(animales.get(i)));
					animalesNovillas = animales.get(i);
					txtPesoNovillas.setText(df.format(pesos.get(i)));
					txtPrecioKiloNovillas.setText(df.format(precios.get(i)));
					txtPesoPromedioNovillas.setText(df.format(promediosPeso.get(i)));
					txtTotalNovillas.setText(df.format(montos.get(i)));
					txtPromedioNovillas.setText(df.format(promediosAnimal.get(i)));
					break;
				case 3: //Todas las terneras. 3-ternera + 3-ternero
					txtTerneras.setText(Util.convertirAString(animales.get(i)));
					animalesTerneras = animales.get(i);
					txtPesoTerneras.setText(df.format(pesos.get(i)));
					txtPrecioKiloTerneras.setText(df.format(precios.get(i)));
					txtPesoPromedioTerneras.setText(df.format(promediosPeso.get(i)));
					txtTotalTerneras.setText(df.format(montos.get(i)));
					txtPromedioTerneras.setText(df.format(promediosAnimal.get(i)));
					break;
				case 4: //Todos los toretes. 4-torete
					txtToretes.setText(Util.convertirAString(animales.get(i)));
					animalesToretes = animales.get(i);
					txtPesoToretes.setText(df.format(pesos.get(i)));
					txtPrecioKiloToretes.setText(df.format(precios.get(i)));
					txtPesoPromedioToretes.setText(df.format(promediosPeso.get(i)));
					txtTotalToretes.setText(df.format(montos.get(i)));
					txtPromedioToretes.setText(df.format(promediosAnimal.get(i)));
					break;
				default: break;
				}
			}
		}
		txtTotalAnimales.setText(def.format(totales.get("Animales")));
		txtPesoPromedio.setText(df.format(totales.get("PesoPromedio")));
		txtPesoTotal.setText(df.format(totales.get("PesoTotal")));
		txtPrecioKilo.setText(df.format(totales.get("PrecioKilo")));
		txtPromedioAnimal.setText(mf.format(totales.get("PromedioAnimal")));
		txtTotal.setText(mf.format(totales.get("MontoTotal")));	
	}
	
	/**
	 * The only place animalesSubasta is refreshed. It also shows the sum in txtTotalAnimales.
	 */
	private void sumarAnimales() {
		animalesSubasta = animalesAdultos + animalesNovillas + animalesTerneras + animalesToretes;
		txtTotalAnimales.setText(animalesSubasta.toString());
	}
	
	/**
	 * Adds the weight of each group whose weight field is filled, with that group's count. The
	 * average is the combined weight / combined count. Example: 4500 kg for 10 plus 1200 kg for 4
	 * gives 5700 and "407.1".
	 */
	private void sumarPesos() {
		 Double pesoTotal = 0.0;
		 Integer animales = 0;
		 if (!txtPesoAdultos.getText().isEmpty()) {
			 pesoTotal += Util.convertirADouble(txtPesoAdultos.getText());
			 animales += Util.convertirAInteger(txtAdultos.getText());
		 }
		 if (!txtPesoNovillas.getText().isEmpty()) {
			 pesoTotal += Util.convertirADouble(txtPesoNovillas.getText());
			 animales += Util.convertirAInteger(txtNovillas.getText());
		 }
		 if (!txtPesoTerneras.getText().isEmpty()) {
			 pesoTotal += Util.convertirADouble(txtPesoTerneras.getText());
			 animales += Util.convertirAInteger(txtTerneras.getText());
		 }
		 if (!txtPesoToretes.getText().isEmpty()) {
			 pesoTotal += Util.convertirADouble(txtPesoToretes.getText());
			 animales += Util.convertirAInteger(txtToretes.getText());
		 }
		 txtPesoTotal.setText(df.format(pesoTotal));
		 txtPesoPromedio.setText(df.format(pesoTotal/animales));
	}
	
	/**
	 * Overall price per kilo as total amount / total weight. Example: 13,500 over 4500 kg gives
	 * "3".
	 */
	private void calcularPrecioKilo() {
		Double montoTotal = Util.convertirADouble(txtTotal.getText().replace(",", ""));
		Double pesoTotal = Util.convertirADouble(txtPesoTotal.getText());
		txtPrecioKilo.setText(df.format(montoTotal / pesoTotal));
	}
	
	/**
	 * Guesses the category from age in months at the exit date. A female with any calving is a
	 * Vaca. Otherwise a female under 8 months is a Ternera and an older one a Novilla. A male is a
	 * Ternero under 8 months, a Torete under 24 and a Toro after that. Example: 300 days is 9.87
	 * months, so a male is a Torete. The built Seleccion matches a combo item only through
	 * Seleccion's own equality.
	 */
	private void autoSeleccionarTipoAnimal(Animal animal) {
		Seleccion tipoAnimal;
		Double edad = (double) util.obtenerDiferenciaDeDiasEntreFechas(animal.getNacimiento(), fechaSalida) / 30.4;
		if (animal.getIdTipoAnimal().equals(EntradaDatos.ANIMAL_HEMBRA)){
			Vaca vaca = servicioVaca.obtenerPorIdAnimal(animal.getId());
			if (vaca.getNumeroPartos() > 0){
				tipoAnimal = new  Seleccion(1, "Vaca");
			}
			else {
				if (edad<8){
					tipoAnimal = new  Seleccion(3, "Ternera");
				}
				else {
					tipoAnimal = new  Seleccion(2, "Novilla");
				}
			}
		}
		else {
			if (edad<8){
				tipoAnimal = new  Seleccion(3, "Ternero");
			}
			else {
				if (edad<24){
					tipoAnimal = new  Seleccion(4, "Torete");
				}
				else {
					tipoAnimal = new  Seleccion(1, "Toro");
				}
			}
		}
		cboTipoAnimal.getSelectionModel().select(tipoAnimal);
	}

}
