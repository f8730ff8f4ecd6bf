package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.FechaMatadero;
import com.fennemex.vampp.entidad.Matadero;
import com.fennemex.vampp.entidad.Pesos;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioComercio;
import com.fennemex.vampp.servicio.ServicioFechaMatadero;
import com.fennemex.vampp.servicio.ServicioMatadero;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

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
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SalidasMataderoListaIndividualControlador implements Initializable {

	private static final Logger log = LoggerFactory.getLogger(SalidasMataderoListaIndividualControlador.class);

	// Elementos básicos
	@FXML
	TextField txtFechaSalida = new TextField();
	@FXML
	TextField txtAnimalesFinca = new TextField();
	@FXML
	TextField txtNumeroAnimales = new TextField();
	@FXML
	TextField txtPesoFinca = new TextField();
	@FXML
	TextField txtFechaMatadero = new TextField();
	@FXML
	TextField txtDecomisados = new TextField();
	@FXML
	TextField txtPesoPromedio = new TextField();
	@FXML
	TextField txtPesoMatadero = new TextField();
	@FXML
	TextField txtEdad = new TextField();
	@FXML
	TextField txtRaza = new TextField();
	@FXML
	TextField txtClasificacion = new TextField();
	@FXML
	TextField txtPrecioClasificacion = new TextField();
	@FXML
	TextField txtPrecioFinal = new TextField();
	@FXML
	TextField txtPesoPromedioCanal = new TextField();
	@FXML
	TextField txtPesoCanal = new TextField();
	@FXML
	TextField txtRendimiento = new TextField();
	@FXML
	TextField txtMontoTotal = new TextField();
	
	@FXML
	TextField txtPesoSalida = new TextField();
	@FXML
	TextField txtPesoPie = new TextField();
	@FXML
	TextField txtPesoCanalIndividual = new TextField();
	@FXML
	TextField txtRendimientoIndividual = new TextField();
	@FXML
	TextField txtPrecioFinalIndividual = new TextField();
	@FXML
	TextField txtClasificacionIndividual = new TextField();
	
	@FXML
	CheckBox chkDecomisado = new CheckBox();
	@FXML
	CheckBox chkPerdido = new CheckBox();

	@FXML
	ComboBox<Seleccion> cboMatadero;
	ObservableList<Seleccion> listaMataderos;
	@FXML
	ComboBox cboNumero = new ComboBox();
	@FXML
	ComboBox cboNombre = new ComboBox();
	@FXML
	TitledPane tpIndividual = new TitledPane();

	@FXML
	AnchorPane apVentanaRegistro = new AnchorPane();
	@FXML
	private Button btnCerrar = new Button();
	@FXML
	private Button btnTerminar = new Button();
	@FXML
	private Button btnAnterior = new Button();
	@FXML
	private Button btnSiguiente = new Button();

	// Servicios
	@Inject
	private ServicioFechaMatadero servicioFechaMatadero;
	@Inject
	private ServicioMatadero servicioMatadero;
	@Inject
	private ServicioComercio servicioComercio;
	@Inject
	private ServicioPesos servicioPesos;
	@Inject
	private ServicioAnimal servicioAnimal;
	@Inject
	private ServicioSalida servicioSalida;

	// Utilidades
	@Inject
	private Util util;
	@Inject
	private VentanaUtil ventanaUtil;
	@Inject
	private ModalUtil modalUtil;

	// Atributos recibidos del controlador principal
	private List<Animal> listaAnimalesIncluidos = new ArrayList<Animal>();
	private List<Seleccion> numeros = new ArrayList<Seleccion>();
	private List<Seleccion> nombres = new ArrayList<Seleccion>();
	private List<Seleccion> mataderos = new ArrayList<Seleccion>();
	private Seleccion mataderoSeleccionado;
	private String guia;
	private String sexo;

	private List<Animal> listaAnimalesGlobal;
	private List<Matadero> listaAnimalesMatadero = new ArrayList<Matadero>();
	private int indiceGlobal;
	private boolean esSerial;
	private Date fechaSalida;
	private Date fechaEnMatadero;

	private Integer animalesFinca;
	private Integer animalesMatadero = 0;
	private Integer animalesDecomisados = 0;
	private Integer animalesPerdidos = 0;
	private Double rendimientoCanal;

	/**
	 * Representa el animal que se está editando actualmente.
	 */
	private Animal animal;

	// Almacena los índices para poder buscar y seleccionar el nombre
	private Map<Integer, Integer> indices = new HashMap<Integer, Integer>();

	// Formato de números
	private DecimalFormat df = new DecimalFormat("##.#");

	/**
	 * Se ejecuta antes de mostrar la ventana. En esta ventana, se cargan los
	 * valores por defecto de campos y se asignan los eventos al los controles
	 * respectivos.
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources) {
		// Defaults let the listeners run before the main controller supplies data. The exit date
		// starts as today until llenarFechaSalida replaces it.
		animal = new Animal();
		fechaSalida = new Date();

		listaAnimalesGlobal = new ArrayList<Animal>();

		// Cargar comboboxes y poner el seleccionado
		cboNumero.setEditable(true);
		cboNombre.setEditable(true);

		llenarComboMatadero();

		// Asignar propiedades
		txtEdad.setDisable(true);
		txtRaza.setDisable(true);

		txtFechaSalida.setDisable(true);
		txtPesoSalida.setDisable(true);

		// Agregar eventos
		seleccionMataderoListener();
		seleccionNumeroListener();
		seleccionNombreListener();
		eventoFocusTxtFechaMatadero();
		eventoFocusTxtNumeroAnimales();
		eventoFocusTxtDecomisados();
		eventoFocusTxtPesoPromedio();
		eventoFocusTxtPesoMatadero();
		eventoFocusTxtPesoCanal();
		eventoFocusTxtPesoPromedioCanal();
		eventoFocusTxtPrecioFinal();
		eventoFocusTxtPrecioClasificacion();
		eventoFocusTxtMontoTotal();
		eventoFocusTxtPesoPie();
		eventoFocusTxtPesoCanalIndividual();
		eventoFocusTxtPrecioFinalIndividual();
	}

	/**
	 * Recibe la fecha de salida de la finca
	 * 
	 * @param fecha
	 */
	public void llenarFechaSalida(Date fecha) {
		fechaSalida = fecha;
	}

	/**
	 * Recibe el número de guía de los animales
	 * 
	 * @param numeroGuia
	 */
	public void llenarGuia(String numeroGuia) {
		guia = numeroGuia;
	}

	/**
	 * Recibe el datos sobre el sexo de los animales
	 * 
	 * @param sexoAnimales
	 */
	public void llenarSexo(String sexoAnimales) {
		sexo = sexoAnimales;
	}

	/**
	 * Recibe la fecha en la que los animales entraron al matadero, cuando se
	 * disponga de esa información
	 * 
	 * @param fecha
	 */
	public void llenarFechaMatadero(Date fecha) {
		fechaEnMatadero = fecha;
	}

	/**
	 * Recibe el número de animales al salir de la finca.
	 * 
	 * @param animales
	 */
	public void llenarNumeroAnimales(Integer animales) {
		animalesFinca = animales;
	}

	/**
	 * Recibe el número de animales que llegaron al matadero. Con ese dato, se
	 * puede determinar si hubo animales perdidos en el transporte. <br>
	 * Si se sabe cuáles animales específicos entraron al matadero, debe usarse el
	 * método llenarAnimales(List<Animal>).
	 * 
	 * @param animales
	 */
	public void llenarAnimalesMatadero(Integer animales) {
		animalesMatadero = animales;
	}

	/**
	 * Recibe un valor booleano que indica si el <code>TitledPane</code> que
	 * contiene los datos para registro completo de animal debe habilitarse o no.
	 * 
	 * @param habilitar
	 */
	public void habilitarPaneAnimal(Boolean habilitar) {
		tpIndividual.setVisible(habilitar);
		// When the panel is hidden, the window and buttons are resized to fixed positions. This
		// needs the scene to be attached already, so it must be called after the stage is shown.
		if (!habilitar) {
			// Ajustar ventana
			// Obtener una referencia al objeto
			Stage actualStage = (Stage) apVentanaRegistro.getScene().getWindow();
			actualStage.setHeight(450);
			btnCerrar.setLayoutY(370);
			btnTerminar.setLayoutY(370);
		}
	}

	/**
	 * Llena los combobox de código y nombre. También llena el atributo de lista de
	 * animales.
	 */
	public void llenarAnimales(List<Animal> animales) {
		listaAnimalesGlobal = animales;
		listaAnimalesIncluidos = animales;
		numeros.clear();
		indices.clear();

		// The names list is not cleared before filling, unlike numeros and indices.
		listaAnimalesIncluidos.forEach(animal -> {
			numeros.add(new Seleccion(animal.getId(), String.valueOf(animal.getCodigo())));
			nombres.add(new Seleccion(animal.getId(), animal.getNombre()));
			// indexOf finds the first equal element, so the map assumes each animal appears once
			// in the list.
			indices.put(animal.getId(), listaAnimalesIncluidos.indexOf(animal));
		});

		// In list mode names are sorted alphabetically while numbers keep the list order. After
		// this, positions in the two combos no longer correspond, and the listeners sync by id,
		// not by position.
		if (!this.esSerial) {
			nombres = nombres.stream().sorted(Comparator.comparing(Seleccion::getDescripcion))
					.collect(Collectors.toList());
		}

		cboNumero.getItems().clear();
		cboNumero.setItems(FXCollections.observableArrayList(numeros));
		cboNumero.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboNumero.setConverter(
				new ObservableListStringConverter<>(FXCollections.observableArrayList(numeros), Seleccion::getDescripcion));

		cboNombre.getItems().clear();
		cboNombre.setItems(FXCollections.observableArrayList(nombres));
		cboNombre.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboNombre.setConverter(
				new ObservableListStringConverter<>(FXCollections.observableArrayList(nombres), Seleccion::getDescripcion));
	}

	/**
	 * Este método crea la lista de mataderos y llena el respectivo ComboBox, sin
	 * dejar ninguno seleccionado.
	 */
	public void llenarComboMatadero() {
		this.mataderos.clear();

		List<Seleccion> mataderos = servicioComercio.obtenerPorTipo(EntradaDatos.FINCA,
				EntradaDatos.TIPO_COMERCIO_MATADERO);

		// The value is cleared before the items are replaced, so no slaughterhouse from an earlier
		// load stays selected.
		cboMatadero.valueProperty().set(null);
		listaMataderos = FXCollections.observableArrayList(mataderos);
		cboMatadero.setItems(listaMataderos);

		cboMatadero.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
		cboMatadero.setConverter(
				new ObservableListStringConverter<>(listaMataderos, Seleccion::getDescripcion));
	}

	/**
	 * Selecciona el primer animal de la lista y muestra sus datos, solo en el
	 * registro por lista.
	 */
	public void seleccionarPrimerAnimal() {
		// Only list mode starts on an animal. Serial mode starts at index 0 via inicializar.
		if (!this.esSerial) {
			// The number combo is in list order, so position 0 is the animal at indiceGlobal only
			// while indiceGlobal is 0.
			cboNumero.getSelectionModel().select(0);
			Seleccion nombreSeleccionado = new Seleccion(listaAnimalesGlobal.get(indiceGlobal).getId(),
					listaAnimalesGlobal.get(indiceGlobal).getNombre());

			cboNombre.getSelectionModel().select(nombreSeleccionado);
			seleccionarAnimal();
		}
	}

	/**
	 * Este evento se activa cuando seleccionan un nuevo número de animal. Allí
	 * mismo se buscan los detalles del animal y se llenan los campos
	 * correspondientes. Además, se sincroniza la selección en ambas ComboBox.
	 */
	public void seleccionNumeroListener() {
		cboNumero.valueProperty().addListener(new ChangeListener<Seleccion>() {
			@Override
			public void changed(ObservableValue arg0, Seleccion arg1, Seleccion arg2) {
				
				// Evitar eventos en registro serial
				if(!esSerial) {
					// Obtener el número
					Seleccion seleccion = (Seleccion)cboNumero.getSelectionModel().getSelectedItem();

					if (seleccion != null && seleccion.getId() != null && seleccion.getDescripcion() != null) {
						if (!seleccion.getId().equals("-2")) {
							// The id is looked up in 'indices'. The "-2" id is a placeholder entry
							// and is handled in the else branch.
							indiceGlobal = indices.get(seleccion.getId());

							animal = listaAnimalesGlobal.get(indiceGlobal);
							// Al seleccionar el número en cualquier modo de registro, se obtiene el id y el nombre correcto.
							Seleccion nombreSeleccionado = new Seleccion(seleccion.getId(), animal.getNombre());

							// Selecting the matching name fires seleccionNombreListener. That
							// listener resolves to the same animal and selects the number again.
							cboNombre.getSelectionModel().select(nombreSeleccionado);
							buscarAnimalSeleccionado();
						} else {
							modalUtil.mensajeAdvertencia("Ese código de animal no se seleccionó para registro de matadero.");
							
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
	 * Llena los campos si el animal fue seleccionado por el combo de nombre. Es
	 * simétrico a <strong>seleccionNumeroListener()</strong>. En el caso del
	 * seleccionado no registrado, muestra una advertencia.
	 */
	public void seleccionNombreListener() {
		cboNombre.valueProperty().addListener(new ChangeListener<Seleccion>() {
			@Override
			public void changed(ObservableValue arg0, Seleccion arg1, Seleccion arg2) {
				// Evitar eventos de selección en registro serial
				if(!esSerial) {
					// Obtener el nombre
					Seleccion seleccion = (Seleccion) cboNombre.getSelectionModel().getSelectedItem();

					if (seleccion != null && seleccion.getId() != null && seleccion.getDescripcion() != null) {
						// Si el animal tiene nombre, llenar los campos
						if (!seleccion.getId().equals("-2")) {
							// Buscar el índice en la lista de animales
							indiceGlobal = indices.get(seleccion.getId());
		
							animal = listaAnimalesGlobal.get(indiceGlobal);
							// Al seleccionar el nombre en cualquier modo de registro, se obtiene el id y número correcto
							Seleccion numeroSeleccionado = new Seleccion(seleccion.getId(), animal.getCodigo());
		
							cboNumero.getSelectionModel().select(numeroSeleccionado);
							buscarAnimalSeleccionado();
						} else {
							modalUtil.mensajeAdvertencia("Ese nombre de animal no se seleccionó para registro de matadero.");
							
							cboNombre.valueProperty().setValue(null);
							cboNombre.requestFocus();
						}
					}
				}
			}
		});
	}

	/**
	 * Establece el matadero al que se enviaron los animales.
	 */
	public void seleccionMataderoListener() {
		cboMatadero.valueProperty().addListener(new ChangeListener<Seleccion>() {
			@Override
			public void changed(ObservableValue observable, Seleccion arg1, Seleccion arg2) {
				// Obtener el matadero
				Seleccion seleccion = cboMatadero.getSelectionModel().getSelectedItem();

				if (seleccion != null && seleccion.getId() != null && seleccion.getDescripcion() != null) {
					// Si se seleccionó el matadero de manera correcta, asignar al atributo
					if (!seleccion.getId().equals("-2")) {
						// A copy is stored, and terminar parses its id as the commerce id.
						mataderoSeleccionado = new Seleccion(seleccion.getId(), seleccion.getDescripcion());
					}
				}
			}
		});
	}

	/**
	 * Válida los controles y guarda el matadero. Luego, limpia los campos y pasa al
	 * siguiente animal.
	 * 
	 * @param event
	 */
	public void seleccionElementoSiguiente(ActionEvent event) {
		// The current animal is saved before the fields are cleared and the index moves. Reversing
		// these steps would save the wrong animal or empty values.
		if (validarVacio()) {
			guardarMatadero();
			limpiarCamposAnimal();
			seleccionarSiguiente();
			txtPesoPie.requestFocus();
		} else {
			modalUtil.mensajeAdvertencia("Los datos no están completos. Complete los datos para registrar el animal.");
		}
	}

	/**
	 * Muestra en pantalla el siguiente animal.
	 */
	public void seleccionarSiguiente() {
		// The index may reach size(). In that case only the buttons change, and 'animal' still
		// holds the last shown animal.
		indiceGlobal++;

		if (!listaAnimalesGlobal.isEmpty()) {
			if (indiceGlobal == listaAnimalesGlobal.size()) {
				btnSiguiente.setDisable(true);
				btnAnterior.setDisable(false);
			} else {
				// Si hay animales, seleccionar el siguiente y sincronizar combos
				animal = listaAnimalesGlobal.get(indiceGlobal);

				Seleccion numeroSeleccionado = new Seleccion(animal.getId(), animal.getCodigo());
				Seleccion nombreSeleccionado = new Seleccion(animal.getId(), animal.getNombre());

				cboNumero.getSelectionModel().select(numeroSeleccionado);
				cboNombre.getSelectionModel().select(nombreSeleccionado);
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
	 * Válida los controles y guarda el matadero. Luego, limpia los campos y pasa al
	 * anterior animal.
	 * 
	 * @param event
	 */
	public void seleccionElementoAnterior(ActionEvent event) {
		// Unlike "Siguiente", incomplete data here leaves the user on the same animal without a
		// message.
		if (validarVacio()) {
			guardarMatadero();
			limpiarCamposAnimal();
			seleccionarAnterior();
			txtPesoPie.requestFocus();
		}
	}

	/**
	 * Muestra en pantalla el anterior animal.
	 */
	public void seleccionarAnterior() {
		indiceGlobal--;

		if (!listaAnimalesGlobal.isEmpty()) {
			// The index may reach -1. It is left there, so the next "Siguiente" returns it to 0.
			if (indiceGlobal == -1) {
				btnAnterior.setDisable(true);
				btnSiguiente.setDisable(false);
			} else {
				// Si hay animales, seleccionar el anterior y sincronizar combos
				animal = listaAnimalesGlobal.get(indiceGlobal);

				Seleccion numeroSeleccionado = new Seleccion(animal.getId(), animal.getCodigo());
				Seleccion nombreSeleccionado = new Seleccion(animal.getId(), animal.getNombre());

				cboNumero.getSelectionModel().select(numeroSeleccionado);
				cboNombre.getSelectionModel().select(nombreSeleccionado);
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
	 * Toma el animal seleccionado en alguna de las ComboBox y asigna los datos a
	 * los campos respectivos.
	 */
	public void seleccionarAnimal() {
		buscarAnimalSeleccionado();
	}

	/**
	 * Toma el animal seleccionado en la ComboBox y asigna los datos a los campos
	 * respectivos.
	 */
	public void buscarAnimalSeleccionado() {
		txtRaza.setText(listaAnimalesGlobal.get(indiceGlobal).getRaza());

		Long dias = 0L;
		dias = util.obtenerDiferenciaDeDiasEntreFechas(listaAnimalesGlobal.get(indiceGlobal).getNacimiento(),
				fechaSalida);
		// Age in months approximates a month as 30.4 days. For example, 730 days gives 24.
		Double edad = dias.longValue() / 30.4;
		// This local format shows whole numbers and hides the class field df. The exit weight
		// below is also rounded to whole kilos.
		DecimalFormat df = new DecimalFormat("0");
		txtEdad.setText(String.valueOf(df.format(edad)));

		Integer idAnimal = listaAnimalesGlobal.get(indiceGlobal).getId();
		// The exit weight is looked up by animal and exit date. If none is found, the field is
		// cleared.
		Pesos peso = servicioPesos.obtenerPorIdAnimalFecha(idAnimal, fechaSalida);
		if (peso != null) {
			txtPesoSalida.setText(String.valueOf(df.format(peso.getKilos())));
		} else {
			txtPesoSalida.clear();
		}

		// Buscar el animal en la lista, si existe.
		Integer encontrado = buscarRegistrado();
		Matadero matadero;

		// An animal with no record yet gets empty individual fields.
		if (encontrado == null) {
			txtPesoPie.clear();
			txtPesoCanalIndividual.clear();
			txtPrecioFinalIndividual.clear();
			txtRendimientoIndividual.clear();
			txtClasificacionIndividual.clear();
			chkDecomisado.setSelected(false);
			chkPerdido.setSelected(false);
			habilitarAnimal(true);
		} else {
			matadero = listaAnimalesMatadero.get(encontrado);
			chkDecomisado.setSelected(matadero.getDecomisado() != null ? matadero.getDecomisado() : false);
			chkPerdido.setSelected(matadero.getPerdido() != null ? matadero.getPerdido() : false);

			// Si ya está registrado y no es decomisado ni perdido
			if (!chkDecomisado.isSelected() && !chkPerdido.isSelected()) {
				// These toString calls run before the null check below. This relies on records
				// that are neither condemned nor lost having weights, which validarVacio enforces
				// when saving.
				txtPesoPie.setText(matadero.getKilosPie().toString());
				txtPesoCanalIndividual.setText(matadero.getKilosCanal().toString());
				if (matadero.getKilosPie() != null && matadero.getKilosCanal() != null) {
					Double rendimientoCanalIndividual = (matadero.getKilosCanal() / matadero.getKilosPie()) * 100;
					txtRendimientoIndividual.setText(df.format(rendimientoCanalIndividual));
				}
				txtPrecioFinalIndividual.setText(matadero.getPrecioCanal().toString());
				txtClasificacionIndividual.setText(matadero.getClasificacionCanal());
			} else {
				habilitarAnimal(false);
			}
		}
	}

	/**
	 * Coloca vacios los campos relacionados con un animal.
	 */
	public void limpiarCamposAnimal() {
		habilitarAnimal(true);
		txtEdad.setText("");
		txtRaza.setText("");

		txtPesoCanalIndividual.clear();
		txtPesoSalida.clear();
		txtPesoPie.clear();
		txtPrecioFinalIndividual.clear();
		txtRendimientoIndividual.clear();
		txtClasificacionIndividual.clear();

		chkDecomisado.setSelected(false);
		chkPerdido.setSelected(false);

		cboNumero.getSelectionModel().clearSelection();
		cboNombre.getSelectionModel().clearSelection();
	}

	/**
	 * Este método recibe un string que indica si se hará el registro especificando
	 * cada animal o de manera serial.
	 */
	public void inicializar(String tipoIngreso) {

		// Any value other than "LISTA" (case-insensitive) selects serial mode.
		if (tipoIngreso.equalsIgnoreCase("LISTA")) {
			// Permitir selección de cada animal
			esSerial = false;

			cboNumero.setDisable(false);
			cboNombre.setDisable(false);
		} else {
			// Permitir ingreso serial
			esSerial = true;
			indiceGlobal = 0;
			btnTerminar.setText("Aceptar");
		}
	}

	/**
	 * Evento que se desata cuando el combo del número pierde el foco. En ese
	 * momento, se selecciona el elemento correspondiente en el combo del nombre. Es
	 * como sincronizar las selecciones, pero requerido debido a la forma en la que
	 * se pierde el foco durante la edición.
	 */
	public void focoNumeroListener() {
		cboNumero.focusedProperty().addListener((observable, oldValue, newValue) -> {
			String valor = cboNumero.getEditor().textProperty().getValue();
			int indice = -1;
			boolean encontrado = false;
			Seleccion seleccion = null;

			// Recorrer la lista de números y buscar el digitado en el editor.
			for (Object s : cboNumero.getItems()) {
				// indice ends as the position of the match in this combo. That position is reused
				// to select in the other combo.
				indice++;
				seleccion = (Seleccion) s;

				if (seleccion.getDescripcion().equals(valor)) {
					encontrado = true;
					break;
				}
			}

			if (encontrado) {
				// Si se encontró, seleccionar el nombre con ese índice.
				cboNombre.getSelectionModel().select(indice);
			} else {
				// Si no se encontró, borrar ambas selecciones.
				cboNumero.getSelectionModel().clearSelection();
				cboNombre.getSelectionModel().clearSelection();
			}

		});
	}

	/**
	 * Evento que se desata cuando el combo del nombre pierde el foco. En ese
	 * momento, se selecciona el elemento correspondiente en el combo del número. Es
	 * como sincronizar las selecciones, pero requerido debido a la forma en la que
	 * se pierde el foco durante la edición.
	 */
	public void focoNombreListener() {
		cboNombre.focusedProperty().addListener((observable, oldValue, newValue) -> {
			String valor = cboNombre.getEditor().textProperty().getValue();
			int indice = -1;
			boolean encontrado = false;
			Seleccion seleccion = null;

			// Recorrer la lista de nombres y buscar el digitado en el editor.
			for (Object s : cboNombre.getItems()) {
				// The same position is used in cboNumero, which only matches when both combos
				// share one order.
				indice++;
				seleccion = (Seleccion) s;

				if (seleccion.getDescripcion().equals(valor)) {
					encontrado = true;
					break;
				}
			}

			if (encontrado) {
				// Si se encontró, seleccionar el número con ese índice.
				cboNumero.getSelectionModel().select(indice);
			} else {
				// Si no se encontró, borrar ambas selecciones.
				cboNumero.getSelectionModel().clearSelection();
				cboNombre.getSelectionModel().clearSelection();
			}

		});
	}

	/**
	 * Busca un animal en la lista según el ID recibido, y luego llena los campos
	 * de edad y raza del animal.
	 */
	public void datosAnimal(Integer idAnimal) {
		Optional<Animal> resul = listaAnimalesIncluidos.stream()
				.filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getId())), idAnimal)).findAny();

		// get() assumes the id is in listaAnimalesIncluidos.
		Animal animal = resul.get();

		// Calcular edad del animal
		// Pasar la fecha de nacimiento a LocalDate
		LocalDate fechaNacimiento = animal.getNacimiento().toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
		LocalDate fechaActual = LocalDate.now();

		// Obtener la diferencia entre las dos fechas
		Period period = Period.between(fechaNacimiento, fechaActual);

		// Calcular la fecha final restando los días de la fecha actual
		LocalDate fechaFinal = fechaActual.minusDays(period.getDays());

		txtEdad.setText(String.valueOf(fechaFinal.getMonth()));
		txtRaza.setText(animal.getRaza());
	}

	/**
	 * Este método devuelve la cantidad de días entre las fechas enviadas. Si la
	 * fecha de inicio es nula, devuelve cero.
	 * 
	 * @param inicio
	 * @param fin
	 * @return
	 */
	public Long obtenerDiferenciaDias(LocalDate inicio, LocalDate fin) {
		if (inicio == null)
			return 0L;

		// The count is negative when fin is before inicio.
		return ChronoUnit.DAYS.between(inicio, fin);
	}

	/**
	 * Este método se ejecuta al dar clic en el botón Aceptar. Si los datos están
	 * completos, guarda el registro mediante el método guardarMatadero(). Luego,
	 * limpia los campos del animal.
	 * 
	 * @param event
	 */
	public void aceptar(ActionEvent event) {
		// Incomplete data is discarded without a message.
		if (validarVacio()) {
			guardarMatadero();
			limpiarCamposAnimal();
		} else {
			limpiarCamposAnimal();
		}
	}

	/**
	 * Válida si existe un elemento en la lista de animales, en el índice indicado.
	 * 
	 * @param lista
	 * @param indice
	 * @return True si el elemento existe, false en caso contrario.
	 */
	public boolean existeElemento(List<Animal> lista, int indice) {
		try {
			// Any exception, not only an index error, is reported as a missing element.
			lista.get(indice);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Válida si el controlado contiene un número entero válido o no.
	 * 
	 * @param campo
	 * @return
	 */
	public boolean validarNumeroEntero(TextField campo) {
		if (Util.convertirAInteger(campo.getText()) != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Válida si el controlador contiene un monto en base 10 válido, sea entero o
	 * con decimales.
	 * 
	 * @param campo
	 * @return
	 */
	public boolean validarMonto(TextField campo) {
		// An amount is valid if it parses as either an integer or a decimal.
		if (Util.convertirAInteger(campo.getText())==null && Util.convertirADouble(campo.getText())==null) {
			return false;
		}
		return true;
	}

	/**
	 * Realiza la validación de los controles y guarda el registro que está siendo
	 * leído.
	 */
	public void guardarMatadero() {
		// This must run after 'animal' points at the animal shown on screen, because
		// buscarRegistrado matches on animal.getId().
		Integer encontrado = buscarRegistrado();
		Matadero matadero;

		if (encontrado == null) {
			matadero = new Matadero();
		} else {
			matadero = listaAnimalesMatadero.get(encontrado);
			// An existing record is removed and then re-added at the end. This keeps at most one
			// record per animal, but it moves that record to the end of the list.
			listaAnimalesMatadero.remove(matadero);
		}

		matadero.setFecha(fechaSalida);
		matadero.setIdAnimal(animal.getId());
		matadero.setKilosCanal(Util.convertirADouble(txtPesoCanalIndividual.getText()));
		matadero.setKilosPie(Util.convertirADouble(txtPesoPie.getText()));
		matadero.setPrecioCanal(Util.convertirADouble(txtPrecioFinalIndividual.getText()));

		String clasificacion = txtClasificacionIndividual.getText();
		// An empty individual classification falls back to the group classification, so every
		// saved record can carry one.
		if ((clasificacion == null || clasificacion.isEmpty()) && !txtClasificacion.getText().isEmpty()) {
			clasificacion = txtClasificacion.getText();
		}
		matadero.setClasificacionCanal(clasificacion);
		matadero.setDecomisado(chkDecomisado.isSelected());
		matadero.setPerdido(chkPerdido.isSelected());

		// The list holds one Matadero per animal id; terminar compares its size against
		// animalesMatadero.
		listaAnimalesMatadero.add(matadero);
		
		// Calcular promedios y valores grupales
		calcularPromediosGrupales();
	}

	/**
	 * Válida, guarda y cierra la ventana.
	 * 
	 * @param event
	 */
	public void terminar(ActionEvent event) {
		Map<Integer, Double> valores = new HashMap<Integer, Double>();

		// Verificar la selección del matadero.
		if (mataderoSeleccionado == null) {
			modalUtil.mensajeError("Debe seleccionar el matadero donde se enviaron los animales.");
			return;
		}

		// Verificar el número de animales enviados al matadero.
		if (animalesMatadero == null || animalesMatadero == 0) {
			modalUtil.mensajeError("Debe ingresar el número de animales en matadero.");
			return;
		}

		// Verificar el peso en pie
		if (txtPesoMatadero.getText() == null || txtPesoMatadero.getText().isEmpty()) {
			modalUtil.mensajeError("Debe ingresar el peso en pie total de los animales en matadero.");
			return;
		}

		// Verificar la clasificación del canal y precio clasificación.
		if (esSerial) {
			if (txtClasificacion.getText() == null || txtClasificacion.getText().isEmpty()) {
				modalUtil.mensajeError("Debe ingresar la clasificación del canal.");
				return;
			}

			if (txtPrecioClasificacion.getText() == null || txtPrecioClasificacion.getText().isEmpty()) {
				modalUtil.mensajeError("Debe ingresar el precio según la clasificación del canal indicada.");
				return;
			}
		}

		// Verificar el precio final obtenido.
		if (txtPrecioFinal.getText() == null || txtPrecioFinal.getText().isEmpty()) {
			modalUtil.mensajeError("Debe ingresar el precio final obtenido por kilogramo.");
			return;
		}

		// Verificar el rendimiento en canal.
		if (rendimientoCanal == null || rendimientoCanal == 0) {
			modalUtil
					.mensajeError("No se han ingresado los datos necesarios para calcular el rendimiento en canal.");
			return;
		}

		// Verificar la clasificación del canal promedio.
		if (txtClasificacion.getText() == null || txtClasificacion.getText().isEmpty()) {
			modalUtil.mensajeError("Ingrese la clasificación del canal promedio.");
			return;
		}

		// Verificar si se han registrado todos los animales en matadero (aplicar para registro por lista)
		if (!esSerial) {
			// In list mode, every animal that reached the slaughterhouse must have its own record,
			// including condemned and lost ones. A smaller list blocks saving.
			if (listaAnimalesMatadero.size() < animalesMatadero.intValue()) {
				modalUtil.mensajeError(
						"No se han registrado los datos de todos los animales. Con el registro individual por animal se deben ingresar los datos de todos los animales, incluidos los decomisados y perdidos.");
				return;
			}
		}

		try {
			// Recomputing right before saving makes the group fields match the individual records,
			// even if the user edited them afterwards.
			if (!esSerial) {
				calcularPromediosGrupales();
			}

			// Verificar si existe precio de clasificación
			if (txtPrecioClasificacion.getText() == null || txtPrecioClasificacion.getText().isEmpty()) {
				modalUtil.mensajeError("Ingrese el precio de clasificación promedio.");
				return;
			}

			// Guardar los datos en la tabla FechaMatadero
			FechaMatadero fechaMatadero = new FechaMatadero();

			fechaMatadero.setIdFinca(EntradaDatos.FINCA);
			fechaMatadero.setFecha(fechaSalida);
			fechaMatadero.setGuia(guia);
			fechaMatadero.setFechaMatadero(fechaEnMatadero);
			fechaMatadero.setIdComercio(Util.convertirAInteger(mataderoSeleccionado.getId()));
			fechaMatadero.setAnimales(animalesFinca);
			fechaMatadero.setAnimalesMatadero(animalesMatadero);
			fechaMatadero.setAnimalesDecomisados(Util.convertirAInteger(txtDecomisados.getText()));
			fechaMatadero.setClasificacionCanal(txtClasificacion.getText());
			fechaMatadero.setPrecioClasificacion(Util.convertirADouble(txtPrecioClasificacion.getText()));
			fechaMatadero.setKilosCanal(Util.convertirADouble(txtPesoCanal.getText()));
			fechaMatadero.setPrecioCanal(Util.convertirADouble(txtPrecioFinal.getText()));
			fechaMatadero.setPesoPie(Util.convertirADouble(txtPesoMatadero.getText()));
			fechaMatadero.setSexo(sexo);

			// The header record is saved first so its generated id can be copied into each
			// Matadero below.
			FechaMatadero fechaMataderoGuardada = servicioFechaMatadero.guardar(fechaMatadero);

			// Calcular el promedio del valor de cada animal.
			// Si el registro es serial, cada cabeza tendría igual valor, independientemente
			// del peso de canal.

			Integer animales = Util.convertirAInteger(txtNumeroAnimales.getText());
			// Thousands separators are removed before parsing. txtNumeroAnimales is divided into
			// this, so an empty or zero head count lands in the catch block below.
			Double valorTotal = Util.convertirADouble(txtMontoTotal.getText().replace(",", ""));

			// In serial mode every head gets the same value. For example, 9,000 over 10 head gives
			// 900 per animal.
			Double valorPromedioAnimal = valorTotal / animales;

			// Guardar los datos de los animales en matadero e incluir IDs.
			if (!esSerial) {
				for (int i = 0; i < listaAnimalesMatadero.size(); i++) {
					listaAnimalesMatadero.get(i).setIdFechaMatadero(fechaMataderoGuardada.getId());
					servicioMatadero.guardar(listaAnimalesMatadero.get(i));
					// In list mode an animal's value is its own price times its own carcass
					// weight. Condemned or lost records have null here.
					Double precioAnimal = listaAnimalesMatadero.get(i).getPrecioCanal();
					Double kilosAnimal = listaAnimalesMatadero.get(i).getKilosCanal();
					Double valorAnimal = (precioAnimal != null && kilosAnimal != null) ? precioAnimal * kilosAnimal : null;
					valores.put(listaAnimalesMatadero.get(i).getIdAnimal(), valorAnimal);
				}

			}

			// Registrar la salida de cada animal y actualizar el animal con el ID de la salida.
			listaAnimalesGlobal.forEach((animal) -> {
				// Registrar la salida de los animales
				Salida salida = new Salida();
				salida.setFecha(fechaSalida);
				salida.setGuia(guia);
				salida.setIdComercio(Util.convertirAInteger(mataderoSeleccionado.getId()));
				salida.setTipo(EntradaDatos.TIPO_SALIDA_MATADERO);
				salida.setComentario("Salida a matadero");
				salida.setRazon(EntradaDatos.CAUSA_SALIDA_MATADERO);

				// List mode looks up the per-animal value by id. Animals with no Matadero record
				// get null.
				salida.setValor((!esSerial) ? valores.get(animal.getId()) : valorPromedioAnimal);

				salida = servicioSalida.guardar(salida);

				// Actualizar el IdSalida en el animal.
				animal.setIdSalida(salida.getId());
				servicioAnimal.actualizar(animal);
			});

			modalUtil.mensajeInformacion("Los datos de matadero fueron guardados.");
		} catch (Exception ex) {
			ex.printStackTrace();
			util.guardarError(ex);
		}

		// Obtener una referencia al objeto
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		actualStage.close();
	}

	/**
	 * Cierra la pantalla.
	 * 
	 * @param event
	 */
	public void cerrarVentana(ActionEvent event) {
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		actualStage.close();
	}

	/**
	 * Válida que la entrada del usuario sea un número en formato entero.
	 */
	public void eventoFocusTxtNumeroAnimales() {
		txtNumeroAnimales.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (!newValue) {
					if (txtNumeroAnimales.getText() != null && !txtNumeroAnimales.getText().isEmpty()) {
						if (validarNumeroEntero(txtNumeroAnimales)) {
							if (!validarAnimalesMatadero()) {
								txtNumeroAnimales.setText("");
								animalesMatadero = 0;
							}
						} else {
							modalUtil.mensajeAdvertencia("Debe registrar un número entero.");
						}
					} else {
						txtNumeroAnimales.setText("");
						txtNumeroAnimales.clear();
					}
				}
			}
		});
	}

	/**
	 * Válida que la entrada sea un número entero después de que el control se
	 * desenfoca.
	 */
	public void eventoFocusTxtDecomisados() {
		txtDecomisados.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (!newValue) {
					if (txtDecomisados.getText() != null && !txtDecomisados.getText().isEmpty()) {
						if (validarNumeroEntero(txtDecomisados)) {
							if (Util.convertirAInteger(txtDecomisados.getText()) != null) {
								// Condemned animals can never exceed the slaughterhouse count.
								// When they do, the field and the counter are both reset to 0.
								if (Util.convertirAInteger(txtDecomisados.getText()) > animalesMatadero) {
									modalUtil.mensajeError(
											"El total de decomisados nunca puede ser mayor al número de animales en matadero!");
									txtDecomisados.setText("");
									animalesDecomisados = 0;
								} else {
									animalesDecomisados = Util.convertirAInteger(txtDecomisados.getText());
								}
							}
						} else {
							modalUtil.mensajeAdvertencia("Debe registrar un número entero.");
							animalesDecomisados = 0;
						}
					} else {
						txtDecomisados.setText("");
						txtDecomisados.clear();
					}
				}
			}
		});
	}

	/**
	 * Válida los campos necesarios para el registro individual por animal.
	 * 
	 * @return
	 */
	public Boolean validarVacio() {
		Boolean faltanValores = false;

		// Classification is not required here, because guardarMatadero can copy the group value.
		if (txtPesoPie.getText() == null || txtPesoPie.getText().isEmpty()) {
			faltanValores = true;
		}

		if (txtPesoCanalIndividual.getText() == null || txtPesoCanalIndividual.getText().isEmpty()) {
			faltanValores = true;
		}

		if (txtPrecioFinalIndividual.getText() == null || txtPrecioFinalIndividual.getText().isEmpty()) {
			faltanValores = true;
		}

		// A condemned or lost animal needs no weights or price, so any missing value is forgiven.
		if (chkDecomisado.isSelected() || chkPerdido.isSelected()) {
			faltanValores = false;
		}

		return !faltanValores;
	}

	/**
	 * Válida el número de animales que van al matadero. En caso que el número de
	 * animales sea menor al número de animales en la finca, pregunta al usuario si
	 * hubo animales perdidos en el transporte.
	 * 
	 * @return
	 */
	public Boolean validarAnimalesMatadero() {
		Boolean valido = true;
		animalesMatadero = Util.convertirAInteger(txtNumeroAnimales.getText());

		// A slaughterhouse count above the farm count is reset to the farm count. The method still
		// goes on to the loss question with that value.
		if (animalesMatadero > animalesFinca) {
			modalUtil.mensajeError("No puede ser mayor al número de animales en finca.");
			txtNumeroAnimales.setText(animalesFinca.toString());
			valido = false;
		}

		// decomisados is parsed here but not used in the result.
		Integer decomisados = 0;
		if (txtDecomisados.getText() != null && !txtDecomisados.getText().isEmpty()) {
			decomisados = Util.convertirAInteger(txtDecomisados.getText());
		}

		// A smaller count means animals were lost in transit. The answer to the confirmation
		// decides validity, which overrides an earlier false.
		if (animalesMatadero < animalesFinca) {
			Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion(
					"Se perdieron " + (animalesFinca - animalesMatadero) + " animales en el transporte?");
			// The confirmation's Optional is read with get(), which assumes the dialog always
			// returns a button.
			if (respConfirmacion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
				valido = false;
			} else {
				valido = true;
			}
		}

		return valido;
	}

	/**
	 * Válida que la fecha de matadero sea mayor a la fecha de salida de la finca o
	 * la misma fecha. Si no está registrada la fecha, por defecto se iguala a la
	 * fecha de salida.
	 */
	public void eventoFocusTxtFechaMatadero() {
		txtFechaMatadero.focusedProperty().addListener((observable, oldValue, focusValor) -> {
			if (txtFechaMatadero.getText() != null && !txtFechaMatadero.getText().isEmpty()) {
				Map<Integer, Date> mapFecha = util.validarFecha(txtFechaMatadero.getText());
				// Key 1 in the map holds the parsed date, and the field is rewritten as
				// dd/MM/yyyy.
				if (mapFecha.containsKey(1)) {
					txtFechaMatadero
							.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));

					// Luego, validar contra la fecha general
					if (validarFechaMatadero(mapFecha.get(1))) {
						fechaEnMatadero = mapFecha.get(1);
					}

				} else {
					txtFechaSalida.clear();
					txtFechaSalida.requestFocus();
				}
			} else {
				txtFechaMatadero.clear();
				txtFechaMatadero.requestFocus();
				// An empty field defaults the slaughterhouse date to the farm exit date.
				txtFechaMatadero.setText(fechaSalida.toString());
				fechaEnMatadero = fechaSalida;
			}
		});
	}

	/**
	 * Devuelve un boolean que indica si la fecha en matadero es válida o no. Para
	 * ser válida, debe ser igual o posterior a la fecha de salida de la finca. Si
	 * la fecha en matadero es posterior a 2 días después de la fecha de salida, se
	 * debe cuestionar al usuario.
	 * 
	 * @param fecha
	 * @return
	 */
	private Boolean validarFechaMatadero(Date fecha) {
		Boolean valida = true;

		// A slaughterhouse date on the exit date itself is valid, because before() is strict.
		if (fecha.before(fechaSalida)) {
			modalUtil.mensajeError("La fecha en matadero no puede ser antes que la fecha de salida de la finca.");
			valida = false;
		}

		// Hasta dos días después de la salida se acepta sin confirmación.
		if (fecha.after(util.sumarRestarDias(fechaSalida, 2))) {
			Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion(
					"Ingresó a matadero " + util.obtenerDiferenciaDeDiasEntreFechas(fechaSalida, fecha) + " después de la salida de la finca?");
			if (respConfirmacion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
				valida = false;
			}
		}

		return valida;
	}

	/**
	 * Válida que el peso promedio en matadero sea correcto. Si está entre el 90% o
	 * más del peso promedio en finca, no muestra mensajes. Sin embargo, si pierden
	 * más del 10% de su peso, despliega un mensaje de confirmación para consultar a
	 * la persona.
	 */
	public void eventoFocusTxtPesoPromedio() {
		txtPesoPromedio.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (!newValue) {
					if (txtPesoPromedio.getText() != null && !txtPesoPromedio.getText().isEmpty()) {
						if (validarPesoPromedio()) {
							if (!validarPerdidaPeso()) {
								// Vaciar el campo para destacar el error.
								txtPesoPromedio.clear();
							}
						} else {
							// Vaciar el campo para destacar el error.
							txtPesoPromedio.clear();
						}
					} else {
						txtPesoPromedio.setText("");
						txtPesoPromedio.clear();
					}
				}
			}
		});
	}

	/**
	 * Válida que el peso promedio en matadero sea correcto. Si es mayor al peso
	 * total en finca, no lo permite.
	 * 
	 * @return
	 */
	public Boolean validarPesoPromedio() {
		Boolean valido = true;
		Double pesoPromedio = Util.convertirADouble(txtPesoPromedio.getText());
		Double pesoFinca = Util.convertirADouble(txtPesoFinca.getText());
		Double pesoTotal = 0.0;

		if (pesoPromedio != null) {
		} else {
			modalUtil.mensajeError("Digite un valor válido para el peso.");
			return false;
		}

		// Calcular el peso total y compararlo contra la información de finca.
		pesoTotal = pesoPromedio * (animalesMatadero - animalesDecomisados);

		if (pesoFinca != null) {
			if (pesoTotal > pesoFinca) {
				modalUtil.mensajeError(
						"Usted indicó un peso total de los animales en matadero mayor que el peso en finca. Revise los datos de peso en finca y en matadero. Corrija los datos individuales de peso en finca si es necesario.");
				valido = false;
			} else {
				// Escribir en el otro espacio para peso en matadero.
				txtPesoMatadero.setText(pesoTotal.toString());
			}
		}

		return valido;
	}

	/**
	 * Válida que el peso en matadero sea correcto. Si es mayor al peso total en
	 * finca, no lo permite.
	 * 
	 * @return
	 */
	public Boolean validarPesoMatadero() {
		Boolean valido = true;
		Double pesoMatadero = Util.convertirADouble(txtPesoMatadero.getText());
		Double pesoFinca = Util.convertirADouble(txtPesoFinca.getText());
		Double pesoPromedio = 0.0;

		if (pesoMatadero != null) {
		} else {
			modalUtil.mensajeError("Digite un valor válido para el peso.");
			return false;
		}

		// Calcular el peso promedio y compararlo contra la información de finca.
		pesoPromedio = pesoMatadero / (animalesMatadero - animalesDecomisados);

		if (pesoFinca != null) {
			// Only the total is compared with the farm weight. The derived average is written only
			// when that check passes.
			if (pesoMatadero > pesoFinca) {
				modalUtil.mensajeError(
						"Usted indicó un peso total de los animales en matadero mayor que el peso en finca. Revise los datos de peso en finca y en matadero. Corrija los datos individuales de peso en finca si es necesario.");
				valido = false;
			} else {
				// Escribir en el otro espacio para peso promedio en matadero.
				txtPesoPromedio.setText(df.format(pesoPromedio));
			}
		}

		return valido;
	}

	/**
	 * Válida que el peso promedio en matadero sea correcto. Si está entre el 90% o
	 * más del peso promedio en finca, no muestra mensajes. Sin embargo, si pierden
	 * más del 10% de su peso, despliega un mensaje de confirmación para consultar a
	 * la persona.
	 * 
	 * @return
	 */
	public Boolean validarPerdidaPeso() {
		Boolean valido = true;
		Double pesoMatadero = Util.convertirADouble(txtPesoMatadero.getText());
		Double pesoFinca = Util.convertirADouble(txtPesoFinca.getText());
		
		if(pesoFinca != null) {
			// Es el peso promedio, no el total. 
			Double pesoPromedioFinca = pesoFinca / animalesFinca;
			Double pesoPromedioMatadero = pesoMatadero / (animalesMatadero - animalesDecomisados);

			// Calcular la diferencia, si supera el 10%, despliega confirmación.
			if (pesoPromedioMatadero < (pesoPromedioFinca * 0.9)) {
				Double perdida = ((pesoPromedioFinca - pesoPromedioMatadero) / pesoPromedioFinca) * 100;
				Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("Los animales perdieron aproximadamente un "
								+ df.format(perdida) + "% de su peso en el transporte y matadero.  ¿Está seguro?");
				if (respConfirmacion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
					valido = false;
				}
			}
		}
		return valido;
	}

	/**
	 * Válida que el peso en pie sea un valor válido y que no sea mayor que el
	 * peso del animal en finca.
	 * 
	 * @return
	 */
	public Boolean validarPesoPie() {
		Boolean valido = true;
		Double pesoPie = Util.convertirADouble(txtPesoPie.getText());
		Double pesoSalida = Util.convertirADouble(txtPesoSalida.getText());
		
		if(pesoPie == null) {
			modalUtil.mensajeError("Digite un valor válido para el peso en pie.");
			return false;			
		}

		if(pesoSalida != null) {
			// The live weight may not exceed the exit weight. When the exit weight is unknown,
			// only the format is checked.
			if (pesoPie > pesoSalida) {
				modalUtil.mensajeError("Usted indicó un peso en pie mayor que el peso del animal en finca. Revise los datos de peso en finca y en pie en matadero.");
				valido = false;
			}
		}
		return valido;
	}
	
	/**
	 * Válida que el peso en pie del animal en matadero sea correcto. Si está entre
	 * el 90% o más del peso de la finca, no muestra mensajes. Sin embargo, si
	 * pierde más del 10% de su peso, despliega un mensaje de confirmación para
	 * consultar a la persona.
	 * 
	 * @return
	 */
	public Boolean validarPerdidaPesoAnimal() {
		Boolean valido = true;
		Double pesoMatadero = Util.convertirADouble(txtPesoPie.getText());
		Double pesoFinca = Util.convertirADouble(txtPesoSalida.getText());
		
		if(pesoFinca != null) {
			// Calcular la diferencia, si supera el 10%, despliega confirmación.
			if (pesoMatadero < (pesoFinca * 0.9)) {	
				Double perdida = ((pesoFinca - pesoMatadero) / pesoFinca) * 100;
				Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("El animal perdió un "
								+ df.format(perdida) + "% de su peso en el transporte y matadero.  ¿Está seguro?");
				if (respConfirmacion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
					valido = false;
				}
			}
		}
		return valido;
	}
	
	
	/**
	 * Válida que el peso total en matadero sea correcto. Si el peso promedio está
	 * entre el 90% o más del peso promedio en finca, no muestra mensajes. Sin
	 * embargo, si pierden más del 10% de su peso, despliega un mensaje de
	 * confirmación para consultar a la persona.
	 */
	public void eventoFocusTxtPesoMatadero() {
		txtPesoMatadero.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (!newValue) {
					if (txtPesoMatadero.getText() != null && !txtPesoMatadero.getText().isEmpty()) {
						if (validarPesoMatadero()) {
							if (!validarPerdidaPeso()) {
								// Vaciar el campo para destacar el error.
								txtPesoMatadero.clear();
							}
						} else {
							// Vaciar el campo para destacar el error.
							txtPesoMatadero.clear();
						}
					} else {
						txtPesoMatadero.setText("");
						txtPesoMatadero.clear();
					}
				}
			}
		});
	}

	/**
	 * Válida el peso en canal total, el peso en canal promedio y el rendimiento
	 * según reglas relevantes.
	 */
	public void eventoFocusTxtPesoCanal() {
		txtPesoCanal.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (!newValue) {
					if (txtPesoCanal.getText() != null && !txtPesoCanal.getText().isEmpty()) {
						if (!validarPesoCanal("PesoTotal")) {
							// Vaciar el campo para destacar el error.
							txtPesoCanal.clear();
							txtPesoPromedioCanal.clear();
							txtRendimiento.clear();
						} else {
							txtRendimiento.setText(df.format(rendimientoCanal));
							// Once the carcass weight changes, the total is recomputed from the
							// price already entered, so the two stay consistent.
							if (!txtPrecioFinal.getText().isEmpty()) {
								calcularMonto("PrecioFinal");
							}
						}
					} else {
						txtPesoCanal.setText("");
						txtPesoCanal.clear();
					}
				}
			}
		});
	}

	/**
	 * Válida el peso en canal promedio y el peso en canal total y el
	 * rendimiento según reglas relevantes.
	 */
	public void eventoFocusTxtPesoPromedioCanal() {
		txtPesoPromedioCanal.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (!newValue) {
					if (txtPesoPromedioCanal.getText() != null && !txtPesoPromedioCanal.getText().isEmpty()) {
						if (!validarPesoCanal("PesoPromedio")) {
							// Vaciar el campo para destacar el error.
							txtPesoCanal.clear();
							txtPesoPromedioCanal.clear();
							txtRendimiento.clear();
						} else {
							txtRendimiento.setText(df.format(rendimientoCanal));
							if (!txtPrecioFinal.getText().isEmpty()) {
								calcularMonto("PrecioFinal");
							}
						}
					} else {
						txtPesoPromedioCanal.setText("");
						txtPesoPromedioCanal.clear();
					}
				}
			}
		});
	}

	/**
	 * Verifica el peso promedio y del canal, de acuerdo con diferentes rangos. De
	 * acuerdo con el peso de matadero y la cantidad de animales, calcula el
	 * rendimiento en canal.
	 * 
	 * @return
	 */
	public Boolean validarPesoCanal(String valorIngresado) {
		Boolean valido = true;
		Double pesoMatadero = Util.convertirADouble(txtPesoMatadero.getText());

		if (pesoMatadero == null) {
			modalUtil.mensajeError("Debe registrar el peso en pie en matadero antes del peso en canal.");
			return false;
		}

		Double pesoCanal = 0.0;
		Double pesoPromedioCanal = 0.0;

		if (valorIngresado.equals("PesoTotal")) {
			pesoCanal = Util.convertirADouble(txtPesoCanal.getText());
			if (pesoCanal != null) {
			} else {
				modalUtil.mensajeError("Ingrese un valor válido para el peso total en canal.");
				return false;
			}
			// The carcass average divides by the animals that produced a carcass, slaughterhouse
			// head minus condemned. For example, 2,000 kg over 10 - 2 head gives 250 kg.
			pesoPromedioCanal = pesoCanal / (animalesMatadero - animalesDecomisados);
			txtPesoPromedioCanal.setText(df.format(pesoPromedioCanal));
		} else {
			pesoPromedioCanal = Util.convertirADouble(txtPesoPromedioCanal.getText());
			if (pesoPromedioCanal != null) {
			} else {
				modalUtil.mensajeError("Ingrese un valor válido para el peso promedio en canal.");
				return false;
			}
			// This is the reverse of the total-to-average branch, so the two fields stay
			// consistent whichever one the user typed.
			pesoCanal = pesoPromedioCanal * (animalesMatadero - animalesDecomisados);
			txtPesoCanal.setText(df.format(pesoCanal));
		}

		// Cálculo del rendimiento y validación.
		Double pesoPie = pesoMatadero - ((pesoMatadero / animalesMatadero) * animalesDecomisados);
		// Yield is carcass weight over live weight for the animals that reached the carcass, as a
		// percent. For example, 4,000 kg live for 10 head, 2 condemned and 2,880 kg of carcass
		// gives 3,200 kg live and 90%. That is above 80, so it is rejected.
		rendimientoCanal = (pesoCanal / pesoPie) * 100;

		// Yield bands: above 80% is always rejected. Above 70% and below 50% need the user's
		// confirmation. From 50% to 70% it is accepted silently. Any rejection sets
		// rendimientoCanal to null, which later blocks terminar.
		if (rendimientoCanal > 80) {
			modalUtil.mensajeError("Un rendimiento en canal de " + df.format(rendimientoCanal)
					+ "% es imposible. Revise los datos de peso.");
			rendimientoCanal = null;
			valido = false;
		} else if (rendimientoCanal > 70) {
			Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion(
					"Un rendimiento en canal de " + df.format(rendimientoCanal) + "% es improbable. ¿Está seguro(a)?");
			if (respConfirmacion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
				valido = false;
				rendimientoCanal = null;
			}
		} else if (rendimientoCanal < 50) {
			Optional<ButtonType> respMenor = modalUtil.mensajeConfirmacion(
					"El rendimiento en canal sería de " + df.format(rendimientoCanal) + "%. ¿Está seguro(a)?");
			if (respMenor.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
				rendimientoCanal = null;
				valido = false;
			}
		}

		return valido;
	}

	/**
	 * Válida que el precio conocido sea válido.
	 */
	public void eventoFocusTxtPrecioFinal() {
		txtPrecioFinal.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (!newValue) {
					if (txtPrecioFinal.getText() != null && !txtPrecioFinal.getText().isEmpty()) {
						if (validarMonto(txtPrecioFinal)) {
							calcularMonto("PrecioFinal");
						} else {
							modalUtil.mensajeAdvertencia("Debe registrar un precio válido.");
							txtPrecioFinal.clear();
							txtPrecioFinal.requestFocus();
						}
					} else {
						txtPrecioFinal.setText("");
						txtPrecioFinal.clear();
					}
				}
			}
		});
	}

	/**
	 * Válida que el precio final individual sea válido.
	 */
	public void eventoFocusTxtPrecioFinalIndividual() {
		txtPrecioFinalIndividual.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (!newValue) {
					if (txtPrecioFinalIndividual.getText() != null && !txtPrecioFinalIndividual.getText().isEmpty()) {
						if (validarMonto(txtPrecioFinalIndividual)) {
						} else {
							modalUtil.mensajeAdvertencia("Debe registrar un precio válido.");
							txtPrecioFinalIndividual.clear();
							txtPrecioFinalIndividual.requestFocus();
						}
					} else {
						txtPrecioFinalIndividual.setText("");
						txtPrecioFinalIndividual.clear();
					}
				}
			}
		});
	}

	/**
	 * Válida el monto total pagado en el matadero y calcula el precio deducido por
	 * kilogramo en canal.
	 */
	public void eventoFocusTxtMontoTotal() {
		txtMontoTotal.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (!newValue) {
					if (txtMontoTotal.getText() != null && !txtMontoTotal.getText().isEmpty()) {
						if (validarMonto(txtMontoTotal)) {
							calcularMonto("MontoTotal");
						} else {
							modalUtil.mensajeAdvertencia("Debe registrar un monto válido.");
							// Vaciar el campo para destacar el error.
							txtMontoTotal.clear();
						}
					} else {
						txtMontoTotal.setText("");
						txtMontoTotal.clear();
					}
				}
			}
		});
	}

	/**
	 * Establece la relación entre el precio por kilogramo y el monto total por la
	 * venta del lote de animales. La relación depende de la entrada. Si se ingresó
	 * el monto total, se calcula el precio final. Si se ingresó el precio final,
	 * calcula el monto total.
	 * 
	 * @param valorIngresado
	 */
	private void calcularMonto(String valorIngresado) {
		Double precioFinal = 0.0;
		Double montoTotal = 0.0;

		montoTotal = Util.convertirADouble(txtMontoTotal.getText());
		precioFinal = Util.convertirADouble(txtPrecioFinal.getText());

		Double pesoCanal = Util.convertirADouble(txtPesoCanal.getText());

		// Nothing is derived unless carcass weight is known and at least one of price or total is
		// present.
		if (precioFinal == null && montoTotal == null || pesoCanal == null) {
			return;
		}

		if (valorIngresado.equals("MontoTotal")) {
			// Price per kilo is the total over carcass weight. For example, 9,000 / 2,400 kg =
			// 3.75, which the "##.#" format shows as 3.8.
			precioFinal = montoTotal / pesoCanal;
			txtPrecioFinal.setText(df.format(precioFinal));
		} else {
			// The total is price times carcass weight. For example, 3.8 × 2,400 = 9,120.
			montoTotal = precioFinal * pesoCanal;
			txtMontoTotal.setText(df.format(montoTotal));
		}
	}

	/**
	 * Válida que el precio según clasificación promedio sea válido.
	 */
	public void eventoFocusTxtPrecioClasificacion() {
		txtPrecioClasificacion.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (!newValue) {
					if (txtPrecioClasificacion.getText() != null && !txtPrecioClasificacion.getText().isEmpty()) {
						if (validarMonto(txtPrecioClasificacion)) {
						} else {
							modalUtil.mensajeAdvertencia("Debe registrar un precio válido.");
							// Vaciar el campo para destacar el error.
							txtPrecioClasificacion.clear();
						}
					} else {
						txtPrecioClasificacion.setText("");
						txtPrecioClasificacion.clear();
					}
				}
			}
		});
	}

	/**
	 * Evento que se activa cuando seleccionan el CheckBox que indica que el animal
	 * fue decomisado.
	 * 
	 * @param event
	 */
	public void seleccionarDecomisado(ActionEvent event) {

		// Decomisado and Perdido exclude each other. Either one disables the individual inputs.
		if (chkDecomisado.isSelected()) {
			habilitarAnimal(false);
			// Evitar que se seleccione al mismo tiempo que 'Perdido'
			chkPerdido.setSelected(false);
		} else {
			habilitarAnimal(true);
		}
	}

	/**
	 * Evento que se activa cuando seleccionan el CheckBox que indica que el animal
	 * se perdió durante el envío a matadero.
	 * 
	 * @param event
	 */
	public void seleccionarPerdido(ActionEvent event) {
		if (chkPerdido.isSelected()) {
			// Evitar que se seleccione al mismo tiempo que 'Decomisado'
			// Ese animal nunca ingresó al matadero... no fue a parar al canal!
			chkDecomisado.setSelected(false);
			habilitarAnimal(false);
		} else {
			habilitarAnimal(true);
		}
	}

	/**
	 * Deshabilita o habilita los controles con datos de un animal en específico.
	 * Esto se requiere para evitar que se ingresen datos para animales perdidos o
	 * decomisados.
	 * 
	 * @param habilitar
	 */
	public void habilitarAnimal(Boolean habilitar) {
		// Disabled fields are also skipped by validarVacio, because either checkbox makes the
		// record complete.
		txtPesoPie.setDisable(!habilitar);
		txtPesoCanalIndividual.setDisable(!habilitar);
		txtPrecioFinalIndividual.setDisable(!habilitar);
		txtClasificacionIndividual.setDisable(!habilitar);
	}

	/**
	 * Válida que el peso en pie individual sea correcto. Además, alerta si el peso
	 * disminuye más del 10% con respecto al peso de finca.
	 */
	public void eventoFocusTxtPesoPie() {
		txtPesoPie.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (!newValue) {
					if (txtPesoPie.getText() != null && !txtPesoPie.getText().isEmpty()) {
						if(validarPesoPie()) {
							if (!validarPerdidaPesoAnimal()) {
								// Vaciar el campo para destacar el error.
								txtPesoPie.clear();
								txtPesoPie.requestFocus();
							}
						} else {
							// Vaciar el campo para destacar el error.
							txtPesoPie.clear();
						}
					} else {
						txtPesoPie.setText("");
						txtPesoPie.clear();
					}
				}
			}
		});
	}

	/**
	 * Válida que el peso en canal para un animal sea válido. Debe cumplir las
	 * reglas de peso en canal promedio y rendimiento promedio.
	 */
	public void eventoFocusTxtPesoCanalIndividual() {
		txtPesoCanalIndividual.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (!newValue) {
					if (txtPesoCanalIndividual.getText() != null && !txtPesoCanalIndividual.getText().isEmpty()) {
						if (validarPesoCanalIndividual()) {
						} else {
							// Vaciar el campo para destacar el error.
							txtPesoCanalIndividual.clear();
							txtRendimientoIndividual.clear();
							txtPesoCanalIndividual.requestFocus();
						}
					} else {
						txtPesoCanalIndividual.setText("");
						txtPesoCanalIndividual.clear();
					}
				}
			}
		});
	}

	/**
	 * Verifica el peso del canal para un animal, de acuerdo con diferentes rangos.
	 * De acuerdo con el peso en pie del animal, calcula el rendimiento en canal.
	 * 
	 * @return
	 */
	public Boolean validarPesoCanalIndividual() {
		Boolean valido = true;
		Double pesoPie = Util.convertirADouble(txtPesoPie.getText());
		
		if(pesoPie==null) {
			modalUtil.mensajeError("Debe registrar el peso en pie antes del peso en canal.");
			return false;
		}
		
		Double pesoCanal = Util.convertirADouble(txtPesoCanalIndividual.getText());
		
		if (pesoCanal != null) {
		} else {
			modalUtil.mensajeError("Ingrese un valor válido para el peso en canal.");
			return false;
		}

		// Calcular rendimiento y validar
		Double rendimientoCanalIndividual = (pesoCanal / pesoPie) * 100;

		if (rendimientoCanalIndividual > 80) {
			modalUtil.mensajeError("Un rendimiento en canal de " + df.format(rendimientoCanalIndividual)
					+ "% es imposible. Revise los datos de peso.");
			rendimientoCanalIndividual = null;
			valido = false;
		} else if (rendimientoCanalIndividual > 70) {
			Optional<ButtonType> respConfirmacion = modalUtil
					.mensajeConfirmacion("Un rendimiento en canal de " + df.format(rendimientoCanalIndividual)
							+ "% es improbable. ¿Está seguro(a)?");
			if (respConfirmacion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
				valido = false;
				rendimientoCanalIndividual = null;
			}
		} else if (rendimientoCanalIndividual < 50) {
			Optional<ButtonType> respMenor = modalUtil.mensajeConfirmacion(
					"El rendimiento en canal sería de " + df.format(rendimientoCanalIndividual) + "%. ¿Está seguro(a)?");
			if (respMenor.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
				rendimientoCanalIndividual = null;
				valido = false;
			}
		}

		// Only an accepted yield is displayed. A rejected one leaves the field for the caller to
		// clear.
		if (valido) {
			txtRendimientoIndividual.setText(df.format(rendimientoCanalIndividual));
		}

		return valido;
	}

	/**
	 * Método que busca un animal ya registrado en matadero antes de hacer una
	 * inserción nueva de éste. Devuelve el índice del animal encontrado. Si no lo
	 * encuentra, devuelve null.
	 * 
	 * @return
	 */
	private Integer buscarRegistrado() {
		// Returns the position in listaAnimalesMatadero, not in listaAnimalesGlobal.
		Integer encontrado = null;

		// The loop has no break, so with duplicate ids the last index wins. guardarMatadero keeps
		// at most one record per id.
		for (int i = 0; i < listaAnimalesMatadero.size(); i++) {
			if (Objects.equals(listaAnimalesMatadero.get(i).getIdAnimal(), animal.getId())) {
				encontrado = i;
			}
		}
		return encontrado;
	}
	
	/**
	 * Este método suma todos los kilos para calcular los promedios en pie y canal, y 
	 * adicionalmente calcula el valor total, el valor por kilogramo en canal y el 
	 * rendimiento total. Se ejecuta cada vez que se guarda un animal en la lista en 
	 * memoria y antes de guardar el registro por lista.
	 */
	private void calcularPromediosGrupales() {
		// Recomputes every group field from listaAnimalesMatadero and overwrites the group text
		// fields. In list mode, what the user typed in those fields is replaced each time an
		// animal is saved.
		Double kilosPie = 0.0;
		Double promedioPie = 0.0;		
		Double kilosCanal = 0.0;
		Double promedioCanal = 0.0;	
		
		Double precioKilo = 0.0;
		Double montoTotal = 0.0;

		// The counters are reset and recounted from the whole in-memory list. This keeps re-saving
		// an animal from counting it twice.
		animalesDecomisados = 0;
		animalesPerdidos = 0;

		// Contar los decomisados y perdidos en el proceso.
		// Sumar los kilos de los animales
		for (int i = 0; i < listaAnimalesMatadero.size(); i++) {
			Matadero matadero = listaAnimalesMatadero.get(i);
			
			kilosPie += (matadero.getKilosPie()!=null) ? matadero.getKilosPie() : 0;
			kilosCanal+= (matadero.getKilosCanal()!=null) ? matadero.getKilosCanal() : 0;
			
			// getKilosCanal() is multiplied without its own null check, so a record with a price
			// and no carcass weight fails here. guardarMatadero fills both fields from text fields
			// that validarVacio requires unless the animal is condemned or lost.
			montoTotal+= (matadero.getPrecioCanal()!=null) ? ( matadero.getPrecioCanal() * matadero.getKilosCanal() ) : 0;
			
			// getDecomisado() and getPerdido() are unboxed directly. Records built by
			// guardarMatadero always set both from the checkboxes.
			animalesDecomisados += (matadero.getDecomisado() ? 1 : 0);
			animalesPerdidos += (matadero.getPerdido() ? 1 : 0);
		}
		
		// Only animals that were neither condemned nor lost count as heads with weight. If every
		// registered animal is condemned or lost, this is 0, and the averages below divide a
		// Double by zero, giving NaN or Infinity rather than an exception.
		Integer animales = listaAnimalesMatadero.size() - animalesDecomisados - animalesPerdidos;
		
		promedioPie = (kilosPie / animales);		
		promedioCanal = (kilosCanal / animales);		
		// The group price per kilo is weighted by carcass weight, not by head. For example, 200 kg
		// at 3.0 plus 300 kg at 4.0 gives 1,800 / 500 = 3.6.
		precioKilo = (montoTotal / kilosCanal);		
		
		// Pasar los totales y promedios a las casillas correspondientes. 
		txtDecomisados.setText(df.format(animalesDecomisados));
		
		txtPesoPromedio.setText(df.format(promedioPie));
		txtPesoMatadero.setText(df.format(kilosPie));
		
		txtPesoPromedioCanal.setText(df.format(promedioCanal));
		txtPesoCanal.setText(df.format(kilosCanal));
		
		txtPrecioFinal.setText(df.format(precioKilo));
		txtMontoTotal.setText(df.format(montoTotal));
		
		// The group yield here is plain total carcass over total live weight. Lost and condemned
		// animals add 0 kg to both sums because their fields are disabled and left empty.
		rendimientoCanal = (kilosCanal / kilosPie) * 100;
		txtRendimiento.setText(df.format(rendimientoCanal));
	}
}
