/*
 * JavaFX form controller for entering one animal's body measurements for a given registration
 * date, in one of two modes chosen by inicializar. In list mode the user picks an animal in the
 * number or name combo, the two combos are kept in step, and Aceptar saves and clears the form. In
 * serial mode the combos are disabled and Anterior/Siguiente walk indiceGlobal through the list,
 * saving when any field has data. The caller should call inicializar before llenarAnimales,
 * because llenarAnimales reads esSerial to decide whether to sort names, and should set the date
 * before any animal is selected. seleccionarMedida loads animal and medidaRegistroActualAnimal,
 * which guardarMedida then inserts or updates.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Medida;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioMedida;
import com.fennemex.vampp.servicio.ServicioPerimetroToraxico;
import com.fennemex.vampp.servicio.ServicioPesoCurva;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;

import java.math.BigDecimal;
import java.net.URL;
import java.text.DecimalFormat;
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
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MedidasListaIndividualControlador implements Initializable{


	private static final Logger log = LoggerFactory.getLogger(MedidasListaIndividualControlador.class);

	@FXML
	TextField txtFechaRegistro = new TextField();

	@FXML
	TextField txtUltimoAnimal = new TextField();

	@FXML
	TextField txtNacimiento = new TextField();

	@FXML
	TextField txtEdad = new TextField();

	@FXML
	TextField txtRaza = new TextField();

	@FXML
	TextField txtColor = new TextField();

	@FXML
	TextField txtLargo = new TextField();

	@FXML
	TextField txtAnchoIleo = new TextField();

	@FXML
	TextField txtAnchoIsquio = new TextField();

	@FXML
	TextField txtDistanciaIleoIsquio = new TextField();

	@FXML
	TextField txtAlturaAnterior = new TextField();

	@FXML
	TextField txtAlturaPosterior = new TextField();

	@FXML
	TextField txtPerimetroToraxico = new TextField();
	
	@FXML
	TextField txtProfundidadToraxica = new TextField();

	@FXML
	TextField txtCircunferenciaEscrotal = new TextField();

	@FXML
	TextField txtConformacion = new TextField();

	@FXML
	TextField txtMusculosidad = new TextField();

	@FXML
	TextField txtPrecocidad = new TextField();

	/**
	 * Raw combo whose items are Seleccion objects described by the animal code; cbNombre holds
	 * Seleccion objects for the same ids described by the name.
	 */
	@FXML
	ComboBox cbNumero = new ComboBox();

	@FXML
	ComboBox cbNombre = new ComboBox();

	@FXML
	private Button btnVerFechas = new Button();
	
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

	/**
	 * Services and helpers are supplied by the javax.inject container, and the handlers below use
	 * them only after injection.
	 */
	@Inject
	private ServicioPerimetroToraxico servicioPerimetroToraxico;
	
	@Inject
	private ServicioMedida servicioMedida;

	@Inject
	private ServicioAnimal servicioAnimal;

	@Inject
	private ServicioConfiguracion servicioConfiguracion;
	
	@Inject
	private ServicioPesoCurva servicioPesoCurva;

	@Inject
	private Util util;
	
	@Inject
	private ModalUtil modalUtil;

	/**
	 * After llenarAnimales this is the same list object as listaAnimalesGlobal; datosAnimal
	 * searches it by id.
	 */
	private List<Animal> listaAnimalesIncluidos = new ArrayList<>();

	/**
	 * One entry per animal in the caller's order, so entry i and listaAnimalesGlobal entry i are
	 * the same animal, which indiceGlobal relies on.
	 */
	private List<Seleccion> numeros = new ArrayList<>();

	/**
	 * Same ids as numeros, but re-sorted by name in list mode, so its positions can differ from
	 * those in numeros.
	 */
	private List<Seleccion> nombre = new ArrayList<>();

	/**
	 * Unit code read by obtenerMedidaEnKilos: "L", "C" or "K".
	 */
	private String medidaEn;
	
	private List<Animal> listaAnimalesGlobal;

	/**
	 * Position of the current animal in both listaAnimalesGlobal and numeros; serial navigation
	 * can push it to -1 or to size() at the ends.
	 */
	private int indiceGlobal;

	private boolean esSerial;

	/**
	 * Date used as the lookup and storage key for Medida records and as the end point when
	 * computing age.
	 */
	private Date fechaRegistro ;

	private Integer tipoSexo;

	/**
	 * Loaded by seleccionarMedida; guardarMedida takes its id for new records and its code for
	 * txtUltimoAnimal.
	 */
	private Animal animal;

	/**
	 * Null means no animal is loaded; a Medida without an id means a record that guardarMedida
	 * will insert rather than update.
	 */
	private Medida medidaRegistroActualAnimal;

	private Configuracion configuracion;
	
	/**
	 * Id-to-name and id-to-code lookups that let each combo build the matching Seleccion for the
	 * other combo.
	 */
	private Map<Integer, String> nombres = new HashMap<>();
	
	private Map<Integer, String> numero = new HashMap<>();

	@Override
	public void initialize(URL url, ResourceBundle bundle) {

		// Resets the per-window state before any caller method runs; the date defaults to the
		// moment the form is created.
		medidaRegistroActualAnimal = null;
		animal = new Animal();
		configuracion = new Configuracion();
		fechaRegistro = new Date();
		listaAnimalesGlobal = new ArrayList<>();
		cbNumero.setEditable(true);
		cbNombre.setEditable(true);
		// Animal detail fields are output only, filled from the selected animal.
		txtNacimiento.setDisable(true);
		txtEdad.setDisable(true);
		txtRaza.setDisable(true);
		txtColor.setDisable(true);
		txtFechaRegistro.setDisable(true);
		// Each of these calls adds a new listener, so they are called exactly once here; calling
		// them again would run every check twice.
		seleccionNumeroListener();
		seleccionNombreListener();
		eventoFocusTxtLargo();

		eventoFocusTxtAlturaAnterior();
		eventoFocusTxtAlturaPosterior();
		eventoFocusTxtAnchoIleo();
		eventoFocusTxtAnchoIsquio();
		eventoFocusTxtDistanciaIleoIsquio();
		eventoFocusTxtPerimetroToraxico();
		eventoFocusTxtProfundidadToraxica();
		eventoFocusTxtCircunferenciaEscrotal();
		eventoFocusTxtMusculosidad();
		eventoFocusTxtConformacion();
		eventoFocusTxtPrecosidad();

	}

	public void llenarTipoSexo(Integer tipoSexo) {
		this.tipoSexo = tipoSexo;
	}

	/**
	 * Passing true disables the scrotal circumference field.
	 */
	public void establecerCircunferenciaEscrotal(Boolean esHembra) {
		txtCircunferenciaEscrotal.setDisable(esHembra);
	}

	public void llenarFechaRegistro(Date fechaRegistro) {
		this.fechaRegistro = fechaRegistro;
	}

	public void llenarAnimales(List<Animal> animales) {

		// Both fields hold the caller's list itself, with no copy made.
		listaAnimalesGlobal = animales;
		listaAnimalesIncluidos = animales;
		
		numeros.clear();
		nombre.clear();

		// Builds the combo entries in list order; the id maps are only added to and never cleared,
		// so entries from an earlier call stay for ids that are no longer listed.
		listaAnimalesIncluidos.forEach(animal -> {
			numeros.add(new Seleccion(animal.getId(), String.valueOf(animal.getCodigo())));
			nombre.add(new Seleccion(animal.getId(), animal.getNombre()));
			nombres.put(animal.getId(), animal.getNombre());
			numero.put(animal.getId(), animal.getCodigo());
		
		});
	
		// en modo lista los nombres se ordenan alfabeticamente
		if (!esSerial) {
			// Replaces nombre with a sorted copy while numeros keeps list order. Example: animals
			// [5 "Luna", 7 "Beta"] give numeros ids 5,7 and nombre ids 7,5.
			nombre = nombre.stream().sorted(Comparator.comparing(Seleccion::getDescripcion))
					.collect(Collectors.toList());
		}

		// numeros para combo box
		cbNumero.getItems().clear();
		// Cells and the converter both show an item through its description; the converter
		// receives its own observable copy of the list.
		cbNumero.setItems(FXCollections.observableArrayList(numeros));
		cbNumero.setCellFactory(lista -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
		cbNumero.setConverter(new ObservableListStringConverter<>(FXCollections.observableArrayList(numeros), Seleccion::getDescripcion));

		// nombre para combo box
		cbNombre.getItems().clear();
		cbNombre.setItems(FXCollections.observableArrayList(nombre));
		cbNombre.setCellFactory(lista -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
		cbNombre.setConverter(new ObservableListStringConverter<>(FXCollections.observableArrayList(nombre), Seleccion::getDescripcion));
	}

	public void seleccionarPrimerAnimal() {
		// Only serial mode starts on the first animal, matching the indiceGlobal of 0 that
		// inicializar sets; it needs a non-empty list so that a selection exists.
		if (esSerial) {
			cbNumero.getSelectionModel().select(0);
			cbNombre.getSelectionModel().select(0);
			seleccionarAnimal();
		}
	}

	public void seleccionNumeroListener() {
		cbNumero.valueProperty().addListener(new ChangeListener<Seleccion>() {
			@Override
			public void changed(ObservableValue ov, Seleccion t, Seleccion t1) {
				// Only list mode reacts here; in serial mode the navigation methods load the
				// animal themselves after selecting.
				if (!esSerial) {
					Seleccion seleccion = (Seleccion) cbNumero.getSelectionModel().getSelectedItem();
					if(seleccion != null) {
						if(seleccion.getId() != null && seleccion.getDescripcion() != null) {
							 if(!seleccion.getId().equals("-2")) {
								 // Builds a Seleccion with the same id and the name from nombres,
								 // so that cbNombre shows the same animal.
								 Seleccion nombreSeleccionado = new Seleccion(seleccion.getId(), nombres.get(seleccion.getId())) ;
								cbNombre.getSelectionModel().select(nombreSeleccionado);
								 // Converting the id through its text form gives an Integer
								 // whatever type getId returns, as long as that text is an
								 // integer.
								 seleccionarMedida(Integer.valueOf(String.valueOf(seleccion.getId())));
								 // The cbNumero index equals the list index because numeros keeps
								 // the caller's order, and it must be set before
								 // buscarAnimalSeleccionado reads it.
								 indiceGlobal = cbNumero.getSelectionModel().getSelectedIndex();
								 buscarAnimalSeleccionado();
							 } else {
								 // Rejected entry: warns, empties the combo and every field, and
								 // puts focus back on the number combo.
								 modalUtil.mensajeAdvertencia("Ese código de animal no se seleccionó para registro de medida.");
								 cbNumero.valueProperty().setValue(null);
								 limpiarCamposAnimal();
								 cbNumero.requestFocus();
							 }
						}
					}
				} // fin del proceso seleccion numero
			}
		});
	}

	public void seleccionNombreListener() {
		cbNombre.valueProperty().addListener(new ChangeListener<Seleccion>() {
			@Override
			public void changed(ObservableValue ov, Seleccion t, Seleccion t1) {
				if (!esSerial) {
					Seleccion seleccion = (Seleccion) cbNombre.getSelectionModel().getSelectedItem();
					if(seleccion != null) {
						if(seleccion.getId() != null && seleccion.getDescripcion() != null) {
							 if(!seleccion.getId().equals("-2")) {
								 // Same steps as the number listener, but in the other direction:
								 // the code comes from the numero map.
								 Seleccion numeroSeleccionado = new Seleccion(seleccion.getId(), numero.get(seleccion.getId()) ) ;
								 cbNumero.getSelectionModel().select(numeroSeleccionado);
								 seleccionarMedida(Integer.valueOf(String.valueOf(seleccion.getId())));
								 // cbNombre's index cannot be used because nombre may be sorted,
								 // so the position is found by id in numeros; there is no break,
								 // so with duplicate ids the last match wins.
								 for (int i = 0; i < numeros.size(); i++) {
									 if (Objects.equals(numeros.get(i).getId(), seleccion.getId())) {
										 indiceGlobal = i;
									 }
								 }
								 buscarAnimalSeleccionado();
							 } else {
								 // This rejection only empties the name combo, leaving the loaded
								 // animal fields as they were.
								 modalUtil.mensajeAdvertencia("Ese nombre de animal no se seleccionó para registro de medida.");
								 cbNombre.valueProperty().setValue(null);
								 cbNombre.requestFocus();
							 }
						}
					}
				} // fin del proceso seleccion nombre
			}
		});
	}

	public void seleccionElementoSiguiente(ActionEvent event) {

		// Saves and advances only when at least one measurement field has text; with an empty form
		// Siguiente does nothing.
		if(validarVacio() == true) {
			guardarMedida();
			seleccionarSiguiente();
		}
	}

	public void seleccionarSiguiente() {
		// Increments before checking. Example with 3 animals: from index 2 it becomes 3, which
		// equals size(), so Siguiente is disabled and the fields keep showing the last animal; a
		// later Anterior brings it back to 2.
		this.indiceGlobal++;

		if (!listaAnimalesGlobal.isEmpty()) {
			if (indiceGlobal == listaAnimalesGlobal.size()) {
				this.btnSiguiente.setDisable(true);
				this.btnAnterior.setDisable(false);
			} else {
				// Both combos are selected from numeros at the same index, and then
				// seleccionarAnimal loads data from cbNumero's selection.
				cbNumero.getSelectionModel().select(numeros.get(indiceGlobal));
				cbNombre.getSelectionModel().select(numeros.get(indiceGlobal));
				this.seleccionarAnimal();

				this.btnAnterior.setDisable(false);
				this.btnSiguiente.setDisable(false);
			}
		}  else {
			// With no animals, both navigation buttons are disabled.
			this.btnAnterior.setDisable(true);
			this.btnSiguiente.setDisable(true);
		}
	}

	public void seleccionElementoAnterior(ActionEvent event) {
		// Unlike Siguiente, this moves back even when nothing was entered, saving first only if
		// some field has text.
		if(validarVacio() == true) {
			guardarMedida();
			seleccionarAnterior();
		}else {
			seleccionarAnterior();
		}
	}

	public void seleccionarAnterior() {

		this.indiceGlobal--;

		if(!listaAnimalesGlobal.isEmpty()) {
			// Index -1 is the position before the first animal: Anterior is disabled, and the next
			// Siguiente brings the index back to 0.
			if (indiceGlobal == -1) {
				this.btnAnterior.setDisable(true);
				this.btnSiguiente.setDisable(false);
			} else {
				cbNumero.getSelectionModel().select(numeros.get(indiceGlobal));
				cbNombre.getSelectionModel().select(numeros.get(indiceGlobal));
				this.seleccionarAnimal();

				this.btnAnterior.setDisable(false);
				this.btnSiguiente.setDisable(false);
			}
		}  else {
			this.btnAnterior.setDisable(true);
			this.btnSiguiente.setDisable(true);
		} 
	}

	public void seleccionarAnimal() {
		// The measure is loaded from cbNumero's selected id, so that selection must already point
		// at the animal at indiceGlobal.
		Seleccion seleccion = (Seleccion) cbNumero.getSelectionModel().getSelectedItem();
		Seleccion seleccion2 = (Seleccion) cbNombre.getSelectionModel().getSelectedItem();
		
		seleccionarMedida(Integer.valueOf(String.valueOf(seleccion.getId())));
        buscarAnimalSeleccionado();
	}
	
	public void buscarAnimalSeleccionado() {
	
		// Reads the animal by indiceGlobal, not from the combos, so callers update indiceGlobal
		// first.
		txtNacimiento.setText(listaAnimalesGlobal.get(indiceGlobal).getNacimiento().toString());
		txtRaza.setText(listaAnimalesGlobal.get(indiceGlobal).getRaza());
		txtColor.setText(listaAnimalesGlobal.get(indiceGlobal).getPatronColor());
		Long dias = 0L;
		// Day count from birth to fechaRegistro, as computed by the shared Util.
		dias = util.obtenerDiferenciaDeDiasEntreFechas(listaAnimalesGlobal.get(indiceGlobal).getNacimiento(), fechaRegistro);
		
		// edad aproximada en meses
		Double  edad = dias.longValue() / 30.4;
		// Average-month length of 30.4 days, shown with no decimals. Example: 365 days is 12.006,
		// shown as "12"; 46 days is 1.51, shown as "2".
		DecimalFormat df = new DecimalFormat("0");

		txtEdad.setText(String.valueOf(df.format(edad)));
		
	}

	public void limpiarCamposAnimal() {
		// Empties every text field and both combos; clearing the combos makes the selection
		// listeners see a null item, so they do nothing.
		txtNacimiento.setText("");
		txtEdad.setText("");
		txtRaza.setText("");
		txtColor.setText("");
		txtLargo.setText("");
		txtAlturaAnterior.setText("");
		txtAlturaPosterior.setText("");
		txtAnchoIleo.setText("");
		txtAnchoIsquio.setText("");
		txtDistanciaIleoIsquio.setText("");
		txtPerimetroToraxico.setText("");
		txtProfundidadToraxica.setText("");
		txtCircunferenciaEscrotal.setText("");
		txtConformacion.setText("");
		txtMusculosidad.setText("");
		txtPrecocidad.setText("");

		cbNumero.getSelectionModel().clearSelection();
		cbNombre.getSelectionModel().clearSelection();
		// Resetting this makes aceptar skip saving until another animal is selected.
		medidaRegistroActualAnimal = null;
	}

	public void inicializar(String tipoIngreso) {

		// "LISTA" in any letter case selects list mode; every other value selects serial mode.
		if (tipoIngreso.equalsIgnoreCase("LISTA")) {
			esSerial = false;
			cbNumero.setDisable(false);
			cbNombre.setDisable(false);
			btnAceptar.setVisible(true);
			btnAnterior.setVisible(false);
			btnSiguiente.setVisible(false);
		} else {
			esSerial = true;
			// Serial mode always starts on the first animal.
			indiceGlobal = 0;
			cbNumero.setDisable(true);
			cbNombre.setDisable(true);
			btnAceptar.setVisible(false);
			btnAnterior.setVisible(true);
			btnSiguiente.setVisible(true);
		}

	}

	public void focoNumeroListener() {
		// herramienta de escucha
		cbNumero.focusedProperty().addListener((ChangeListener) (obs, oldVal, newVal) -> {

			// Runs on every focus change, whether the combo gains or loses focus, and matches the
			// typed text exactly against the item descriptions.
			String valor = cbNumero.getEditor().textProperty().getValue();
			int indice = -1;
			boolean encontrado = false;
			Seleccion seleccion = null;
			for (Object s : cbNumero.getItems()) {
				indice++;
				seleccion = (Seleccion) s;
				if (seleccion.getDescripcion().equals(valor)) {
					encontrado = true;
					break;
				}
			}
			if (encontrado) {
				// The match's position in cbNumero's items is selected in cbNombre by that same
				// index.
				cbNombre.getSelectionModel().select(indice);
				seleccionarMedida((Integer) seleccion.getId());
			} else {
				// Text that matches no item clears both combos.
				cbNumero.getSelectionModel().clearSelection();
				cbNombre.getSelectionModel().clearSelection();
			}

		});

	}

	public void focoNombreListener() {
		// herramienta de escucha
		cbNombre.focusedProperty().addListener((ChangeListener) (obs, oldVal, newVal) -> {

			// Same steps as focoNumeroListener, but the lookup runs on the name combo and the
			// number combo is updated by position.
			String valor = cbNombre.getEditor().textProperty().getValue();
			int indice = -1;
			boolean encontrado = false;
			Seleccion seleccion = null;
			for (Object s : cbNombre.getItems()) {
				indice++;
				seleccion = (Seleccion) s;
				if (seleccion.getDescripcion().equals(valor)) {
					encontrado = true;
					break;
				}
			}
			if (encontrado) {
				cbNumero.getSelectionModel().select(indice);
				seleccionarMedida((Integer) seleccion.getId());
			} else {
				cbNumero.getSelectionModel().clearSelection();
				cbNombre.getSelectionModel().clearSelection();
			}
		});
	}

	public void seleccionarMedida(Integer idAnimal) {

		// Looks up the measure for this animal on fechaRegistro, so llenarFechaRegistro must be
		// called before any selection for the intended date to be used.
		animal = servicioAnimal.obtenerPorId(idAnimal);
		medidaRegistroActualAnimal = servicioMedida.obtenerPorAnimalFecha(idAnimal, fechaRegistro);
		// none stored yet for this animal and date: a new one, which guardarMedida inserts
		if (medidaRegistroActualAnimal == null) {
			medidaRegistroActualAnimal = new Medida();
		}

		// datos medida
		txtLargo.setText(Util.convertirAString(medidaRegistroActualAnimal.getLargoCuerpo()));
		txtAlturaAnterior.setText(Util.convertirAString(medidaRegistroActualAnimal.getAlturaAnterior()));
		txtAlturaPosterior.setText(Util.convertirAString(medidaRegistroActualAnimal.getAlturaPosterior()));
		txtAnchoIleo.setText(Util.convertirAString(medidaRegistroActualAnimal.getAnchoIleo()));
		txtAnchoIsquio.setText(Util.convertirAString(medidaRegistroActualAnimal.getAnchoIsquio()));
		txtDistanciaIleoIsquio.setText(Util.convertirAString(medidaRegistroActualAnimal.getDistanciaIleoIsquio()));
		txtPerimetroToraxico.setText(Util.convertirAString(medidaRegistroActualAnimal.getPerimetroToraxico()));
		txtProfundidadToraxica.setText(Util.convertirAString(medidaRegistroActualAnimal.getProfundidadToraxica()));
		// Scrotal circumference is a Double shown without trailing zeros or exponent: 32.50
		// becomes "32.5", and 30.0 becomes "30" rather than "3E+1".
		txtCircunferenciaEscrotal.setText(medidaRegistroActualAnimal.getCircunferenciaEscrotal() == null ? "" : BigDecimal.valueOf(medidaRegistroActualAnimal.getCircunferenciaEscrotal()).stripTrailingZeros().toPlainString());
		txtConformacion.setText(Util.convertirAString(medidaRegistroActualAnimal.getConformacion()));
		txtMusculosidad.setText(Util.convertirAString(medidaRegistroActualAnimal.getMusculosidad()));
		txtPrecocidad.setText(Util.convertirAString(medidaRegistroActualAnimal.getPrecocidad()));

	}

	/**
	 * Datos de animal
	 * 
	 * @param idAnimal
	 */
	public void datosAnimal(Integer idAnimal) {

		// Ids are compared as Integers; if no listed animal has this id, resul.get() throws
		// NoSuchElementException.
		Optional<Animal> resul = listaAnimalesIncluidos.stream()
				.filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getId())), idAnimal)).findAny();

		Animal animal = resul.get();

		// Birth date is converted at the system time zone; fechaFinal is today minus the day part
		// of the birth-to-today period. Example: a period of 2 months 10 days gives today minus 10
		// days.
		LocalDate fechaNacimiento = animal.getNacimiento().toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
		LocalDate fechaActual = LocalDate.now();

		Period period = Period.between(fechaNacimiento, fechaActual);
		LocalDate fechaFinal = fechaActual.minusDays(period.getDays());

		// Text datos del animal
		this.txtNacimiento.setText(animal.getNacimiento().toString());
		// txtEdad receives the name of that date's month as given by Month.toString, such as
		// "MARCH".
		this.txtEdad.setText(String.valueOf(fechaFinal.getMonth()));
		this.txtRaza.setText(animal.getRaza());
		this.txtColor.setText(animal.getPatronColor());

	}

	// convierte la cantidad segun la unidad configurada en medidaEn
	public Double obtenerMedidaEnKilos(String medida, Double cantidad, String raza) {

		// medidaEn must be non-null. "L" multiplies by 2.2046 (100 gives 220.46); "C" truncates
		// the amount to an int chest perimeter and asks the service for the breed's weight; "K"
		// and any other code return the amount unchanged.
		if (medidaEn.equals("L")) {
			cantidad = cantidad * 2.2046;
		} else if (medidaEn.equals("C")) { // peso a partir del perimetro toraxico
			cantidad = servicioPerimetroToraxico.obtenerPesoKilos(raza, cantidad.intValue());
		} else if (medidaEn.equals("K")) { // los datos se mantienen

		}

		return cantidad;
	}

	public Long obtenerDiferenciaDias(LocalDate inicio, LocalDate fin) {
		// A null start yields 0; otherwise the count is signed, negative when fin is before
		// inicio, and fin must be non-null.
		if (inicio == null) {
			return 0L;
		}
		return ChronoUnit.DAYS.between(inicio, fin);
	}

	public void aceptar(ActionEvent event) {

		// Saves only when some field has text and a measure is loaded; either way the form is
		// cleared so the next animal can be picked.
		if(validarVacio() == true && medidaRegistroActualAnimal != null) {
			guardarMedida();
			limpiarCamposAnimal();
		} else {
			limpiarCamposAnimal();
		}
	}

	/**
	 * Any exception from get counts as absent. Example with size 3: index 2 gives true, while 3
	 * and -1 give false.
	 */
	public boolean existeElemento(List<Animal> lista, int indice) {
		try {
			lista.get(indice);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	public boolean validarNumeroEntero(TextField campo) {
		
		// Relies on Util.convertirAInteger returning null for text it cannot parse.
		if(Util.convertirAInteger(campo.getText()) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Guardar datos de medida
	 */
	public void guardarMedida() {

		// Requires a loaded measure, which selecting an animal provides. A record without an id
		// was created by seleccionarMedida, so a fresh Medida keyed by animal id and fechaRegistro
		// is inserted; otherwise the loaded record is changed in place and updated.
		if(medidaRegistroActualAnimal.getId() == null) {
			Medida medida = new Medida();
			medida.setIdAnimal(animal.getId());
			medida.setFecha(fechaRegistro);
			medida.setLargoCuerpo(Util.convertirAInteger(txtLargo.getText()));
			medida.setAlturaAnterior( Util.convertirAInteger(txtAlturaAnterior.getText()));
			medida.setAlturaPosterior(Util.convertirAInteger(txtAlturaPosterior.getText()));
			medida.setAnchoIleo(Util.convertirAInteger(txtAnchoIleo.getText()));
			medida.setAnchoIsquio(Util.convertirAInteger(txtAnchoIsquio.getText()));
			medida.setDistanciaIleoIsquio(Util.convertirAInteger(txtDistanciaIleoIsquio.getText()));
			medida.setPerimetroToraxico(Util.convertirAInteger(txtPerimetroToraxico.getText()));
			medida.setProfundidadToraxica(Util.convertirAInteger(txtProfundidadToraxica.getText()));
			// Scrotal circumference is parsed as a Double, while every other measurement is parsed
			// as an Integer.
			medida.setCircunferenciaEscrotal(Util.convertirADouble(txtCircunferenciaEscrotal.getText()));
			medida.setConformacion(Util.convertirAInteger(txtConformacion.getText()));
			medida.setMusculosidad(Util.convertirAInteger(txtMusculosidad.getText()));
			medida.setPrecocidad(Util.convertirAInteger(txtPrecocidad.getText()));
			
			servicioMedida.guardar(medida);
		} else {
			medidaRegistroActualAnimal.setLargoCuerpo( Util.convertirAInteger(txtLargo.getText()));
			medidaRegistroActualAnimal.setAlturaAnterior( Util.convertirAInteger(txtAlturaAnterior.getText()));
			medidaRegistroActualAnimal.setAlturaPosterior( Util.convertirAInteger(txtAlturaPosterior.getText()));
			medidaRegistroActualAnimal.setAnchoIleo( Util.convertirAInteger(txtAnchoIleo.getText()));
			medidaRegistroActualAnimal.setAnchoIsquio( Util.convertirAInteger(txtAnchoIsquio.getText()));
			medidaRegistroActualAnimal.setDistanciaIleoIsquio( Util.convertirAInteger(txtDistanciaIleoIsquio.getText()));
			medidaRegistroActualAnimal.setPerimetroToraxico( Util.convertirAInteger(txtPerimetroToraxico.getText()));
			medidaRegistroActualAnimal.setProfundidadToraxica( Util.convertirAInteger(txtProfundidadToraxica.getText()));
			medidaRegistroActualAnimal.setCircunferenciaEscrotal( Util.convertirADouble(txtCircunferenciaEscrotal.getText()));
			medidaRegistroActualAnimal.setConformacion( Util.convertirAInteger(txtConformacion.getText()));
			medidaRegistroActualAnimal.setMusculosidad( Util.convertirAInteger(txtMusculosidad.getText()));
			medidaRegistroActualAnimal.setPrecocidad( Util.convertirAInteger(txtPrecocidad.getText()));
			servicioMedida.actualizar(medidaRegistroActualAnimal);
		}

		// Shows the code of the animal just saved, so the user can see where the last save went.
		txtUltimoAnimal.setText(animal.getCodigo());
	}
	
	public void terminar(ActionEvent event) {
		
		// Closes the window that holds the button that fired the event.
		final Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		actualStage.close();
		
	}

	public void cerrarVentana(ActionEvent event) {
		
		final Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		actualStage.close();
		
	}

	/**
	 * focus txtLargo
	 */
	public void eventoFocusTxtLargo() {
		// On focus loss, an empty field is normalized to empty text, and non-empty text that is
		// not an integer shows a warning. The text is kept and focus is not returned, so
		// guardarMedida later stores whatever convertirAInteger makes of it.
		txtLargo.focusedProperty().addListener(new ChangeListener<Boolean>()
	    {
	        @Override
	        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor)
	        {
	            if (!focusValor)
	            {
	            	if( txtLargo.getText() == null || txtLargo.getText().isEmpty() ) {
	            		 txtLargo.setText("");
	            		txtLargo.clear();
	            	} else {
	            			if(	validarNumeroEntero(txtLargo) == false) {
	            				modalUtil.mensajeAdvertencia("Debe registrar un número entero.");
	            			}
	            	}
	            }
	        }
	    });
	}

	/**
	 * focus txtAlturaAnterior
	 */
	public void eventoFocusTxtAlturaAnterior() {
		// Same focus-loss integer check as txtLargo.
		txtAlturaAnterior.focusedProperty().addListener(new ChangeListener<Boolean>()
	    {
	        @Override
	        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor)
	        {
	            if (!focusValor)
	            {
	            	if( txtAlturaAnterior.getText() == null || txtAlturaAnterior.getText().isEmpty() ) {
	            		 txtAlturaAnterior.setText("");
	            		txtAlturaAnterior.clear();
	            	} else {
	            			if(	validarNumeroEntero(txtAlturaAnterior) == false) {
	            				modalUtil.mensajeAdvertencia("Debe registrar un número entero.");
	            			}
	            	}
	            }
	        }
	    });
	}

	/**
	 * focus txtAlturaPosterior
	 */
	public void eventoFocusTxtAlturaPosterior() {
		// Same focus-loss integer check as txtLargo.
		txtAlturaPosterior.focusedProperty().addListener(new ChangeListener<Boolean>()
	    {
	        @Override
	        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor)
	        {
	            if (!focusValor)
	            {
	            	if( txtAlturaPosterior.getText() == null || txtAlturaPosterior.getText().isEmpty() ) {
	            		 txtAlturaPosterior.setText("");
	            		txtAlturaPosterior.clear();
	            	} else {
	            			if(	validarNumeroEntero(txtAlturaPosterior) == false) {
	            				modalUtil.mensajeAdvertencia("Debe registrar un número entero.");
	            			}
	            	}
	            }
	        }
	    });
	}

	/**
	 * focus txtAnchoIleo
	 */
	public void eventoFocusTxtAnchoIleo() {
		// Same focus-loss integer check as txtLargo.
		txtAnchoIleo.focusedProperty().addListener(new ChangeListener<Boolean>()
	    {
	        @Override
	        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor)
	        {
	            if (!focusValor)
	            {
	            	if( txtAnchoIleo.getText() == null || txtAnchoIleo.getText().isEmpty() ) {
	            		 txtAnchoIleo.setText("");
	            		txtAnchoIleo.clear();
	            	} else {
	            			if(	validarNumeroEntero(txtAnchoIleo) == false) {
	            				modalUtil.mensajeAdvertencia("Debe registrar un número entero.");
	            			}
	            	}
	            }
	        }
	    });
	}

	/**
	 * focus txtAnchoIsquio
	 */
	public void eventoFocusTxtAnchoIsquio() {
		// Same focus-loss integer check as txtLargo.
		txtAnchoIsquio.focusedProperty().addListener(new ChangeListener<Boolean>()
	    {
	        @Override
	        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor)
	        {
	            if (!focusValor)
	            {
	            	if( txtAnchoIsquio.getText() == null || txtAnchoIsquio.getText().isEmpty() ) {
	            		 txtAnchoIsquio.setText("");
	            		txtAnchoIsquio.clear();
	            	} else {
	            			if(	validarNumeroEntero(txtAnchoIsquio) == false) {
	            				modalUtil.mensajeAdvertencia("Debe registrar un número entero.");
	            			}
	            	}
	            }
	        }
	    });
	}

	/**
	 * focus txtDistanciaIleoIsquio
	 */
	public void eventoFocusTxtDistanciaIleoIsquio() {
		// Same focus-loss integer check as txtLargo.
		txtDistanciaIleoIsquio.focusedProperty().addListener(new ChangeListener<Boolean>()
	    {
	        @Override
	        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor)
	        {
	            if (!focusValor)
	            {
	            	if( txtDistanciaIleoIsquio.getText() == null || txtDistanciaIleoIsquio.getText().isEmpty() ) {
	            		 txtDistanciaIleoIsquio.setText("");
	            		txtDistanciaIleoIsquio.clear();
	            	} else {
	            			if(	validarNumeroEntero(txtDistanciaIleoIsquio) == false) {
	            				modalUtil.mensajeAdvertencia("Debe registrar un número entero.");
	            			}
	            	}
	            }
	        }
	    });
	}

	/**
	 * focus perimetroToraxico
	 */
	public void eventoFocusTxtPerimetroToraxico() {
		// Same focus-loss integer check as txtLargo.
		txtPerimetroToraxico.focusedProperty().addListener(new ChangeListener<Boolean>()
	    {
	        @Override
	        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor)
	        {
	            if (!focusValor)
	            {
	            	if( txtPerimetroToraxico.getText() == null || txtPerimetroToraxico.getText().isEmpty() ) {
	            		 txtPerimetroToraxico.setText("");
	            		txtPerimetroToraxico.clear();
	            	} else {
	            			if(	validarNumeroEntero(txtPerimetroToraxico) == false) {
	            				modalUtil.mensajeAdvertencia("Debe registrar un número entero.");
	            			}
	            	}
	            }
	        }
	    });
	}

	/**
	 * focus profundidadToraxica
	 */
	public void eventoFocusTxtProfundidadToraxica() {
		// Same focus-loss integer check as txtLargo.
		txtProfundidadToraxica.focusedProperty().addListener(new ChangeListener<Boolean>()
	    {
	        @Override
	        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor)
	        {
	            if (!focusValor)
	            {
	            	if( txtProfundidadToraxica.getText() == null || txtProfundidadToraxica.getText().isEmpty() ) {
	            		 txtProfundidadToraxica.setText("");
	            		txtProfundidadToraxica.clear();
	            	} else {
	            			if(	validarNumeroEntero(txtProfundidadToraxica) == false) {
	            				modalUtil.mensajeAdvertencia("Debe registrar un número entero.");
	            			}
	            	}
	            }
	        }
	    });
	}

	/**
	 * focus txtCircunferenciaEscrotal
	 */
	public void eventoFocusTxtCircunferenciaEscrotal() {
		// Checked with the same integer rule as the other fields, although guardarMedida parses
		// this field with convertirADouble.
		txtCircunferenciaEscrotal.focusedProperty().addListener(new ChangeListener<Boolean>()
	    {
	        @Override
	        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor)
	        {
	            if (!focusValor)
	            {
	            	if( txtCircunferenciaEscrotal.getText() == null || txtCircunferenciaEscrotal.getText().isEmpty() ) {
	            		 txtCircunferenciaEscrotal.setText("");
	            		txtCircunferenciaEscrotal.clear();
	            	} else {
	            			if(	validarNumeroEntero(txtCircunferenciaEscrotal) == false) {
	            				modalUtil.mensajeAdvertencia("Debe registrar un número entero.");
	            			}
	            	}
	            }
	        }
	    });
	}

	/**
	 * focus txtConformacion
	 */
	public void eventoFocusTxtConformacion() {
		// Same focus-loss integer check as txtLargo.
		txtConformacion.focusedProperty().addListener(new ChangeListener<Boolean>()
	    {
	        @Override
	        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor)
	        {
	            if (!focusValor)
	            {
	            	if( txtConformacion.getText() == null || txtConformacion.getText().isEmpty() ) {
	            		 txtConformacion.setText("");
	            		txtConformacion.clear();
	            	} else {
	            			if(	validarNumeroEntero(txtConformacion) == false) {
	            				modalUtil.mensajeAdvertencia("Debe registrar un número entero.");
	            			}
	            	}
	            }
	        }
	    });
	}

	/**
	 * focus txtMusculosidad
	 */
	public void eventoFocusTxtMusculosidad() {
		// Same focus-loss integer check as txtLargo.
		txtMusculosidad.focusedProperty().addListener(new ChangeListener<Boolean>()
	    {
	        @Override
	        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor)
	        {
	            if (!focusValor)
	            {
	            	if( txtMusculosidad.getText() == null || txtMusculosidad.getText().isEmpty() ) {
	            		 txtMusculosidad.setText("");
	            		txtMusculosidad.clear();
	            	} else {
	            			if(	validarNumeroEntero(txtMusculosidad) == false) {
	            				modalUtil.mensajeAdvertencia("Debe registrar un número entero.");
	            			}
	            	}
	            }
	        }
	    });
	}

	/**
	 * focus txtPrecocidad
	 */
	public void eventoFocusTxtPrecosidad() {
		// Same focus-loss integer check as txtLargo.
		txtPrecocidad.focusedProperty().addListener(new ChangeListener<Boolean>()
	    {
	        @Override
	        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor)
	        {
	            if (!focusValor)
	            {
	            	if( txtPrecocidad.getText() == null || txtPrecocidad.getText().isEmpty() ) {
	            		 txtPrecocidad.setText("");
	            		txtPrecocidad.clear();
	            	} else {
	            			if(	validarNumeroEntero(txtPrecocidad) == false) {
	            				modalUtil.mensajeAdvertencia("Debe registrar un número entero.");
	            			}
	            	}
	            }
	        }
	    });
	}

	/**
	 * Returns true when at least one of the twelve measurement fields has non-empty text; it does
	 * not check whether the text is numeric, so even a single space counts as a value.
	 */
	public Boolean validarVacio() {

		Boolean existenValores = false;

		if (this.txtLargo.getText() !=  null && !this.txtLargo.getText().isEmpty()) {
			existenValores = true;
		}

		if (this.txtAlturaAnterior.getText() !=  null && !this.txtAlturaAnterior.getText().isEmpty()) {
			existenValores = true;
		}

		if (this.txtAlturaPosterior.getText() !=  null && !this.txtAlturaPosterior.getText().isEmpty()) {
			existenValores = true;
		}

		if (this.txtAnchoIleo.getText() !=  null && !this.txtAnchoIleo.getText().isEmpty()) {
			existenValores = true;
		}

		if (this.txtAnchoIsquio.getText() !=  null && !this.txtAnchoIsquio.getText().isEmpty()) {
			existenValores = true;
		}

		if (this.txtDistanciaIleoIsquio.getText() !=  null && !this.txtDistanciaIleoIsquio.getText().isEmpty()) {
			existenValores = true;
		}

		if (this.txtPerimetroToraxico.getText() !=  null && !this.txtPerimetroToraxico.getText().isEmpty()) {
			existenValores = true;
		}

		if (this.txtProfundidadToraxica.getText() !=  null && !this.txtProfundidadToraxica.getText().isEmpty()) {
			existenValores = true;
		}

		if (this.txtCircunferenciaEscrotal.getText() !=  null && !this.txtCircunferenciaEscrotal.getText().isEmpty()) {
			existenValores = true;
		}

		if (this.txtConformacion.getText() !=  null && !this.txtConformacion.getText().isEmpty()) {
			existenValores = true;
		}

		if (this.txtMusculosidad.getText() !=  null && !this.txtMusculosidad.getText().isEmpty()) {
			existenValores = true;
		}

		if (this.txtPrecocidad.getText() !=  null && !this.txtPrecocidad.getText().isEmpty()) {
			existenValores = true;
		}

		return existenValores;

	}

}
