/*
 * JavaFX controller for choosing which animals get a body condition record on a given date. The
 * date is either typed into a text field or, when the esModificacion parameter is true, picked
 * from a combo of existing dates. Once valid, it is stored in fechaRegistro. buscarAnimales then
 * fills two ListViews of Seleccion items, one with animals already registered and one with animals
 * still to register, each labelled by code or by name. Double clicks and buttons move items
 * between the lists, and an optional lot combo preselects that lot's waiting animals. The accept
 * action fetches the included animals by id and opens the registration window with them and the
 * date.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.FechaCondicionCorporal;
import com.fennemex.vampp.entidad.Lotes;
import com.fennemex.vampp.excepcion.UtilExcepcion;
import com.fennemex.vampp.modelo.AnimalModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioCondicionCorporal;
import com.fennemex.vampp.servicio.ServicioFechaCondicionCorporal;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CondicionCorporalControlador implements InitializableParams {
	private static final Logger log = LoggerFactory.getLogger(CondicionCorporalControlador.class);
	@FXML
	TextField txtFechaRegistro = new TextField();
	@FXML
	TextField txtFechaAnterior = new TextField();
	@FXML
	CheckBox chSeleccionLote = new CheckBox();
	@FXML
	private ToggleGroup tgAnimalesPor = new ToggleGroup();
	@FXML
	private Button btnAyuda = new Button();
	@FXML
	private Button btnPasar = new Button();
	@FXML
	private Button btnRegresar = new Button();
	@FXML
	private Button btnIncluirTodas = new Button();
	@FXML
	private Button btnExcluirTodas = new Button();
	@FXML
	private Button btnCerrar = new Button();
	@FXML
	private Button btnAceptar = new Button();
	@FXML
	private ListView lvAnimalesParaRegistro = new ListView();
	@FXML
	private ListView lvAnimalesIncluidos = new ListView();
	@FXML
	RadioButton rbNumero = new RadioButton();
	@FXML
	RadioButton rbNombre = new RadioButton();
	@FXML
	Label lbLote = new Label();
	@FXML
	ComboBox<Seleccion> cbLote = new ComboBox<Seleccion>();
	@FXML
	ComboBox<Seleccion> cbFechas = new ComboBox<Seleccion>();
	/**
	 * Backs cbFechas in modification mode; it is assigned only when the date service returns a
	 * non-null list.
	 */
	private ObservableList<Seleccion> listaFechas;
	@FXML
	private CheckBox chRegistroIndividual = new CheckBox();
	@Inject
	private ModalUtil modalUtil;
	@Inject
	private Util util;
	@Inject
	private ServicioCondicionCorporal servicioCondicionCorporal;
	@Inject
	private ServicioAnimal servicioAnimal;
	@Inject
	private ServicioVaca servicioVaca;
	@Inject
	private VentanaUtil ventanaUtil;
	@Inject
	private ServicioGrupo servicioGrupo;
	@Inject
	private ServicioLotes servicioLotes;
	@Inject
	private ServicioFechaCondicionCorporal servicioFechaCondicionCorporal;
	/**
	 * Filled by buscarAnimales from servicioVaca and replaced by limpiarListas. Moving items
	 * between the two ListViews touches neither this field nor listaAnimalesIncluidos, so the
	 * ListView items are what mostrarRegistroCondicionCorporal sends on.
	 */
	private List<AnimalModelo> listaAnimalesParaRegistro = new ArrayList<>();
	private List<Animal> listaAnimalesIncluidos = new ArrayList<>();
	/**
	 * Registration date shared by every listener and button. It stays null until a typed date
	 * validates or a combo date parses, and buscarAnimales and marcarMultiples do nothing while it
	 * is null.
	 */
	private Date fechaRegistro;
	/**
	 * Read straight from the parameters; listenerAnimalesPor compares it with Boolean.TRUE, so a
	 * null value counts as false there.
	 */
	private Boolean esModificacion;

	@PostConstruct
	public void init() {
	};

	@Override
	public void initializeParams(Map<String, Object> params) {
		esModificacion = (Boolean) params.get("esModificacion");
		// In modification mode the date comes from a list of existing registration dates rather
		// than from typed text, so the combo takes the text field's place.
		if (esModificacion) {
			txtFechaRegistro.setVisible(false);
			cbFechas.setVisible(true);
			cbFechas.setLayoutY(30);
			// When the service returns null, the combo is shown but has no items.
			List<Seleccion> fechas = servicioFechaCondicionCorporal.obtenerFechas(EntradaDatos.FINCA, "");
			if (fechas != null) {
				// Both the dropdown cells and the converter show each Seleccion by its
				// description, which seleccionarFecha later parses back as a dd/MM/yyyy date.
				cbFechas.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
				cbFechas.setConverter(new ObservableListStringConverter<Seleccion>(listaFechas, Seleccion::getDescripcion));
				listaFechas = FXCollections.observableArrayList(fechas);
				cbFechas.setItems(listaFechas);
				cbFechas.setDisable(false);
			}
		} else {
			cbFechas.setVisible(false);
		}
	};

	public void initialize(URL location, ResourceBundle resources) {
		mostrarIconos();
		txtFechaAnterior.setEditable(false);
		fechaRegistro = null;
		chSeleccionLote.setSelected(false);
		lbLote.setVisible(false);
		cbLote.setVisible(false);
		cbFechas.setVisible(false);
		lvAnimalesParaRegistro.setEditable(true);
		lvAnimalesIncluidos.setEditable(true);
		// selección multiples de Listview
		lvAnimalesParaRegistro.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		lvAnimalesIncluidos.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		// The configured ordering decides which radio button starts selected: "1" means by animal
		// code, and any other value means by name.
		if (EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO.equals("1")) {
			rbNumero.setSelected(true);
			rbNombre.setSelected(false);
		} else {
			rbNumero.setSelected(false);
			rbNombre.setSelected(true);
		}
		FechaCondicionCorporal ultimaFecha = servicioFechaCondicionCorporal
				.obtenerUltimaFechaCondicionCorporalPorFinca(EntradaDatos.FINCA);
		if (ultimaFecha != null) {
			// At startup this shows the finca's latest registration; once a date is chosen,
			// indicarUltimaFechaRegistro replaces it with the last one before that date.
			txtFechaAnterior.setText(new SimpleDateFormat("dd/MM/yyyy").format(ultimaFecha.getFecha()));
		}
		// The listeners are attached only after the controls get their initial state, so setting
		// the radio buttons and checkbox above triggers no search.
		eventoFocusFechaRegistro();
		listenerAnimalesPor();
		agregarAIncluidoListener();
		eliminarAIncluidoListener();
		mostrarLoteListener();
		seleccionLoteListener();
	}

	public void eventoFocusFechaRegistro() {
		// This runs only when the field loses focus; gaining focus leaves the lists untouched.
		// The typed text is then checked and the lists are reloaded or cleared.
		txtFechaRegistro.focusedProperty().addListener(((observable, oldPropertyValue, focusValor) -> {
			if (focusValor) {
				return;
			}
			// Si se ingresó un valor
			if (txtFechaRegistro.getText() != null && !txtFechaRegistro.getText().isEmpty()) {
				// util.validarFecha decides validity, and a map holding key 1 means it produced a
				// date. That date is written back into the field as dd/MM/yyyy before the local
				// validarFecha turns it into the Date used for searching.
				Map<Integer, Date> mapFecha = util.validarFecha(txtFechaRegistro.getText());
				if (mapFecha.containsKey(1)) {
					txtFechaRegistro.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
					fechaRegistro = validarFecha(txtFechaRegistro.getText());
					buscarAnimales(fechaRegistro);
				} else {
					// An invalid date empties the field, keeps focus there and clears both lists,
					// so animals from an earlier date are not left on screen.
					txtFechaRegistro.clear();
					txtFechaRegistro.requestFocus();
					limpiarListas();
				}
			} else {
				txtFechaRegistro.clear();
				txtFechaRegistro.requestFocus();
				limpiarListas();
			}
		}));
	}

	/**
	 * Replaces the backing lists with new empty ones and empties both ListViews; fechaRegistro is
	 * left as it was.
	 */
	public void limpiarListas() {
		listaAnimalesIncluidos = new ArrayList<>();
		listaAnimalesParaRegistro = new ArrayList<>();
		lvAnimalesIncluidos.getItems().clear();
		lvAnimalesParaRegistro.getItems().clear();
	}

	/**
	 * Valida la fecha de registro
	 * 
	 * @return
	 */
	public Date validarFecha(String texto) {
		String mensaje = "Digite una fecha con el formato (dia/mes/año, dd/mm/aaaa). Puede usar un espacio \" \", \"/\" o \".\" como seperador entre día, mes y año. La fecha ingresada es (" + texto + ")";
		// Obtiene la fecha actual
		LocalDate isoFecha = LocalDate.now();
		// Only digits, slashes, dots and whitespace pass. Anything else, including an empty
		// string, shows the format message and returns null.
		Pattern p = Pattern.compile("[0-9/.\\s]+");
		Matcher m = p.matcher(texto);
		if (m.matches()) {
			// Spaces and dots are both turned into slashes so one split handles all three
			// separators; for example "5 3" becomes "5/3" and splits into ["5","3"].
			String copiaTexto = texto.replace(" ", "/");
			copiaTexto = copiaTexto.replace(".", "/");
			String[] partes = copiaTexto.split("/");
			// Text made only of separators, such as "/", splits into an empty array, passes this
			// check with no parts and ends up as today's date.
			if (validarPartes(partes)) {
				isoFecha = formarFecha(partes);
				Date fecha = util.convertirADate(isoFecha);
				return fecha;
			} else {
				modalUtil.mensajeError(mensaje);
				return null;
			}
		} else {
			modalUtil.mensajeError(mensaje);
			return null;
		}
	}

	/**
	 * Verifica que los componentes de la fecha digitada sean númericos enteros
	 * 
	 * @return
	 */
	public boolean validarPartes(String[] partes) {
		// Verifica que todas las partes ingresadas sean de tipo entero
		for (String parte : partes) {

			// A single part rejected by util.convertirAInteger fails the whole date.
			if (util.convertirAInteger(parte) == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Dependiendo de la cantidad de partes ingresadas para la fecha, se forma
	 * la fecha final de registro
	 * 
	 * @return
	 */
	public LocalDate formarFecha(String[] partes) {
		LocalDate fechaActual = LocalDate.now();
		Integer dia = null;
		Integer mes = null;
		Integer anno = null;
		// Parts are read by position as day, month and year; a fourth or later part falls to the
		// default case and is ignored.
		for (int indice = 0; indice < partes.length; indice++) {
			switch (indice) {
			case 0:
				// Leading zeros are stripped before parsing, so "05" gives 5. A part made only of
				// zeros becomes empty, and Integer.valueOf then throws NumberFormatException.
				dia = Integer.valueOf(partes[0].replaceAll("^0*", ""));
				break;
			case 1:
				mes = Integer.valueOf(partes[1].replaceAll("^0*", ""));
				break;
			case 2:
				anno = Integer.valueOf(partes[2].replaceAll("^0*", ""));
				break;
			default:
				break;
			}
		}
		// Si no hay valor de registro de día
		if (dia == null) {
			// Missing parts are taken from today: "5/3" gives day 5 of month 3 in the current
			// year, and "5" gives day 5 of the current month.
			dia = fechaActual.getDayOfMonth();
		}
		// Si no hay valor de registro de mes
		if (mes == null) {
			mes = fechaActual.getMonthValue();
		}
		// Si no hay valor de registro de año
		if (anno == null) {
			anno = fechaActual.getYear();
		}
		// LocalDate.of throws DateTimeException for values out of range, such as day 31 with month
		// 2, or month 13.
		return LocalDate.of(anno, mes, dia);
	}

	/**
	 * Consulta los animales incluidos y para registro para una fecha
	 * 
	 * @param fechaRegistro
	 */
	public void buscarAnimales(Date fechaRegistro) {
		// A null date, as returned after an invalid entry, leaves the lists and the previous-date
		// field unchanged.
		if (fechaRegistro != null) {
			// Both lists are emptied before the two queries, so a null result from either service
			// leaves its ListView empty rather than stale.
			limpiarListas();
			// Busca los animales registrados previamente
			listaAnimalesIncluidos = servicioCondicionCorporal.obtenerAnimalesRegistrados(fechaRegistro);
			// Busca los animales para registrar
			listaAnimalesParaRegistro = servicioVaca.consultarVacasCondicionCorporal(EntradaDatos.FINCA, fechaRegistro);
			// Animales para registrar, ordena por número o nombre
			if (listaAnimalesParaRegistro != null) {
				// Each animal becomes a Seleccion holding its id, with either its code as text or
				// its name as the description, depending on the radio button.
				List<Seleccion> seleccionParaIncluir = new ArrayList<>();
				if (rbNumero.isSelected()) {
					listaAnimalesParaRegistro.stream().forEach(a -> seleccionParaIncluir.add(new Seleccion(a.getId(), String.valueOf(a.getCodigo()))));
				} else {
					listaAnimalesParaRegistro.stream().forEach(a -> seleccionParaIncluir.add(new Seleccion(a.getId(), a.getNombre())));
				}
				lvAnimalesParaRegistro.getItems().clear();
				seleccionParaIncluir.stream().forEach(s -> lvAnimalesParaRegistro.getItems().add(s));
				lvAnimalesParaRegistro.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
				// Si la ordenación del usuario es por nombre
				if (rbNombre.isSelected()) {
					// Only name ordering is sorted here; by code, the service's order is kept.
					// Every later move between the lists sorts by the description string, so code
					// "10" then comes before "9".
					lvAnimalesParaRegistro.getItems().sort((a, b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
				}
			}
			// Animales incluidos
			if (listaAnimalesIncluidos != null) {
				List<Seleccion> seleccionIncluidos = new ArrayList<>();
				if (rbNumero.isSelected()) {
					listaAnimalesIncluidos.stream()
							.forEach(a -> seleccionIncluidos.add(new Seleccion(a.getId(), String.valueOf(a.getCodigo()))));
				} else {
					listaAnimalesIncluidos.stream().forEach(a -> seleccionIncluidos.add(new Seleccion(a.getId(), a.getNombre())));
				}
				lvAnimalesIncluidos.getItems().clear();
				seleccionIncluidos.stream().forEach(s -> lvAnimalesIncluidos.getItems().add(s));
				lvAnimalesIncluidos.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
				// Si la ordenación del usuario es por nombre
				if (rbNombre.isSelected()) {
					lvAnimalesIncluidos.getItems().sort((a, b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
				}
			}
			// Runs only for a non-null date, after both lists are loaded.
			indicarUltimaFechaRegistro(fechaRegistro);
		}
	}

	/**
	 * Muestra la última fecha de registro de condición corporal antes del día
	 * actual de registro
	 * 
	 * @param fechaRegistro
	 */
	public void indicarUltimaFechaRegistro(Date fechaRegistro) {
		// The service finds the last registration before the given date; if there is none, the
		// field is cleared.
		Date ultimaFechaRegistro = servicioFechaCondicionCorporal.obtenerFechaUltimoRegistro(fechaRegistro);
		if (ultimaFechaRegistro != null) {
			LocalDate ld = ultimaFechaRegistro.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
			// The pattern "d" drops the leading zero of the day, so day 5 shows as 5/03 here,
			// while the startup text in initialize uses dd and shows 05/03.
			DateTimeFormatter formato = DateTimeFormatter.ofPattern("d/MM/yyyy");
			txtFechaAnterior.setText(ld.format(formato));
		} else {
			txtFechaAnterior.setText("");
		}
	}

	/**
	 * Escucha los cambios de selección de ordenamiento de los códigos del
	 * animal
	 */
	public void listenerAnimalesPor() {
		// Switching between code and name rebuilds both lists from the services, so any moves made
		// by hand since the last search are lost.
		tgAnimalesPor.selectedToggleProperty().addListener((ov, t, t1) -> {
			// Busca nuevamente los animales
			if (Boolean.TRUE.equals(esModificacion)) {
				// In modification mode the date came from the combo, so the stored date is reused
				// instead of reading the hidden text field.
				buscarAnimales(fechaRegistro);
				return;
			}
			// Otherwise the typed text is checked again, exactly as when the date field loses
			// focus.
			Map<Integer, Date> mapFecha = util.validarFecha(txtFechaRegistro.getText());
			if (mapFecha.containsKey(1)) {
				txtFechaRegistro.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
				fechaRegistro = validarFecha(txtFechaRegistro.getText());
				buscarAnimales(fechaRegistro);
			} else {
				txtFechaRegistro.clear();
				txtFechaRegistro.requestFocus();
				limpiarListas();
			}
		});
	}

	public void agregarAIncluidoListener() {
		// A double click moves the selected item, which is the last one selected when several are;
		// setOnMouseClicked replaces any earlier handler on this ListView.
		lvAnimalesParaRegistro.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				if (event.getClickCount() == 2) {
					incluirSeleccion();
				}
			}
		});
	}

	/**
	 * Mirror of the handler above: a double click moves the item back to the list of animals for
	 * registration.
	 */
	public void eliminarAIncluidoListener() {
		lvAnimalesIncluidos.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				if (event.getClickCount() == 2) {
					excluirSeleccion();
				}
			}
		});
	}

	/**
	 * Incluye los elementos seleccionados
	 */
	public void incluirSelecciones() {
		ObservableList<Seleccion> listaSelecciones = FXCollections.observableArrayList();
		// The selected items are copied out first because removing items from the ListView changes
		// its selected indices while they are being read.
		ObservableList<Integer> indices = lvAnimalesParaRegistro.getSelectionModel().getSelectedIndices();
		// Consulta los que se desean seleccionar
		for (Integer indice : indices) {
			listaSelecciones.add((Seleccion) lvAnimalesParaRegistro.getItems().get(indice));
		}
		for (Seleccion seleccion : listaSelecciones) {
			lvAnimalesParaRegistro.getItems().remove(seleccion);
			lvAnimalesIncluidos.getItems().add(seleccion);
			// The included list is re-sorted by description after each moved item.
			lvAnimalesIncluidos.getItems().sort((a, b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
		}
	}

	/**
	 * Incluye el elemento seleccionado
	 */
	public void incluirSeleccion() {
		// getSelectedItem returns one item even in multiple selection mode, so only that one
		// moves; with no selection nothing happens.
		Seleccion seleccion = (Seleccion) lvAnimalesParaRegistro.getSelectionModel().getSelectedItem();
		if (seleccion != null) {
			lvAnimalesParaRegistro.getItems().remove(seleccion);
			lvAnimalesIncluidos.getItems().add(seleccion);
			lvAnimalesIncluidos.getItems().sort((a, b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
		}
	}

	/**
	 * Excluye los elementos seleccionados
	 */
	public void excluirSelecciones() {
		ObservableList<Seleccion> listaSelecciones = FXCollections.observableArrayList();
		ObservableList<Integer> indices = lvAnimalesIncluidos.getSelectionModel().getSelectedIndices();
		// Consulta los que se desean seleccionar
		for (Integer indice : indices) {
			listaSelecciones.add((Seleccion) lvAnimalesIncluidos.getItems().get(indice));
		}
		for (Seleccion seleccion : listaSelecciones) {

			lvAnimalesIncluidos.getItems().remove(seleccion);
			lvAnimalesParaRegistro.getItems().add(seleccion);
			lvAnimalesParaRegistro.getItems().sort((a, b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
		}
	}

	/**
	 * Excluye el elemento seleccionado
	 */
	public void excluirSeleccion() {
		Seleccion seleccion = (Seleccion) lvAnimalesIncluidos.getSelectionModel().getSelectedItem();
		if (seleccion != null) {
			lvAnimalesIncluidos.getItems().remove(seleccion);
			lvAnimalesParaRegistro.getItems().add(seleccion);
			lvAnimalesParaRegistro.getItems().sort((a, b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
		}
	}

	/**
	 * Incluye los seleccionados
	 * 
	 * @param event
	 */
	@FXML
	public void incluirSeleccionado(ActionEvent event) {
		incluirSelecciones();
	}

	/**
	 * Excluye los seleccionados
	 * 
	 * @param event
	 */
	@FXML
	public void excluirSeleccionado(ActionEvent event) {
		excluirSelecciones();
	}

	/**
	 * Incluye a todos los animales en la lista de registro
	 * 
	 * @param event
	 */
	@FXML
	public void incluirTodas(ActionEvent event) {
		// Every item is copied across before the source list is cleared; clearing inside the loop
		// would change the list being iterated.
		ObservableList<Seleccion> elementos = lvAnimalesParaRegistro.getItems();
		for (Seleccion seleccion : elementos) {
			lvAnimalesIncluidos.getItems().add(seleccion);
		}
		lvAnimalesParaRegistro.getItems().clear();
		// Sorted once at the end, by description string.
		lvAnimalesIncluidos.getItems().sort((a, b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
	}

	/**
	 * Excluye a todos los animales en la lista de registro
	 * 
	 * @param event
	 */
	@FXML
	public void excluirTodas(ActionEvent event) {
		ObservableList<Seleccion> elementos = lvAnimalesIncluidos.getItems();
		for (Seleccion seleccion : elementos) {
			lvAnimalesParaRegistro.getItems().add(seleccion);
		}
		lvAnimalesIncluidos.getItems().clear();
		lvAnimalesParaRegistro.getItems().sort((a, b) -> ((Seleccion) a).getDescripcion().compareTo(((Seleccion) b).getDescripcion()));
	}

	/**
	 * Muestra la ventana con la ayuda de registro de peso
	 */
	@FXML
	private void mostrarVentanaAyuda() {
		try {
			PesoCorporalAyudaControlador controlador = ventanaUtil.mostrarVentana("Registro de peso", PesoCorporalAyudaControlador.class);
		} catch (UtilExcepcion excepcion) {

		}
	}

	/**
	 * Muestra u oculta la selección de lote según el checkbox
	 **/
	public void mostrarLoteListener() {
		// The lots are reloaded each time the checkbox is ticked. Unticking only hides the label
		// and combo and leaves any selection already made in the list.
		chSeleccionLote.selectedProperty().addListener((observable, anteriorValor, nuevoValor) -> {
			if (chSeleccionLote.isSelected()) { // Si el checkbox está selección
				buscarLotes(); // Busca los lotes disponibles
				lbLote.setVisible(true);
				cbLote.setVisible(true);
			} else { // Si el checkbox está deselección
				lbLote.setVisible(false);
				cbLote.setVisible(false);
			}
		});
	}

	/**
	 * Consulta los lotes de animales de la finca
	 */
	public void buscarLotes() {
		List<Seleccion> grupos = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
		// The combo field is replaced by whatever util.cargarDatos returns for the finca's groups.
		cbLote = util.cargarDatos(cbLote, grupos);
	}

	/**
	 * Escucha la selección de un lote para marcar todos los animales
	 * registrados en éste
	 */
	public void seleccionLoteListener() {
		cbLote.valueProperty().addListener(new ChangeListener<Seleccion>() {
			@Override
			public void changed(ObservableValue ov, Seleccion t, Seleccion t1) {
				// marcarMultiples ignores this selection while no date has been set.
				Seleccion seleccion = cbLote.getSelectionModel().getSelectedItem();
				marcarMultiples(seleccion, fechaRegistro);
			}
		});
	}

	/**
	 * Marca múltiples animales en la lista de animales para registro
	 * 
	 * @param lote
	 * @param fecha
	 */
	public void marcarMultiples(Seleccion lote, Date fecha) {
		if (lote != null && fecha != null) {
			// The lot id is turned into text and parsed, so it must read as an int.
			List<Lotes> lotes = servicioLotes.obtenerPorLoteFecha(Integer.parseInt(String.valueOf(lote.getId())), fecha);
			if (lotes != null) {
				List<Integer> idLotes = lotes.stream().map(l -> l.getIdAnimal()).collect(Collectors.toList());
				ObservableList<Seleccion> listaAnimales = lvAnimalesParaRegistro.getItems();
				// Ids of the animals still waiting for registration, in the ListView's order, so a
				// position in this list is also a ListView index.
				List<Integer> animalesParaRegistro = listaAnimales.stream().map(a -> Integer.valueOf(String.valueOf(a.getId()))).collect(Collectors.toList());
				List<Integer> idAnimales = new ArrayList<>();
				// Worked example: waiting ids [7, 3, 9] and lot animals [9, 4, 7] give indices [2,
				// 0]; animal 4 is not waiting and is skipped.
				for (Integer i : idLotes) {
					if (animalesParaRegistro.contains(i)) {
						idAnimales.add(animalesParaRegistro.indexOf(i));
					}
				}
				if (!idAnimales.isEmpty()) {
					if (idAnimales.size() == 1) {
						// selectIndices adds to the current selection instead of replacing it.
						lvAnimalesParaRegistro.getSelectionModel().selectIndices(idAnimales.get(0));
					} else {
						// selectIndices takes a first index plus an int array, so the list is
						// split into its head and the rest.
						List<Integer> idAnimalesAux = idAnimales.subList(1, idAnimales.size());
						lvAnimalesParaRegistro.getSelectionModel().selectIndices(idAnimales.get(0), idAnimalesAux.stream().mapToInt(i -> i).toArray());
					}
				}
			}
		}
	}

	/**
	 * Define y crea un filtro que admite solo números enteros en un TextField.
	 */
	public TextFormatter<Integer> formatoNumeroEntero() {
		/**
		 * Crea un métododo que recibe un único argumento y devuelve un resultado
		 * único
		 */
		UnaryOperator<TextFormatter.Change> filter = c -> {
			// On a content change, the whole resulting text must be accepted by
			// NumberUtils.isCreatable and must not contain "f"; otherwise the inserted text is
			// dropped. A deletion inserts nothing, so the field can still be emptied.
			if (c.isContentChange()) {
				if (!NumberUtils.isCreatable(c.getControlNewText()) || c.getControlNewText().contains("f")) {
					c.setText("");
				}
			}
			// Whatever passes then has the letters d, f and l in either case, dots and commas
			// stripped from the inserted text, so "1.5" typed or pasted arrives as "15".
			String pattern = "([dDfFlL.,])";

			c.setText(c.getText().replaceAll(pattern, ""));
			return c;
		};
		// Crea un filtro que admite solo números enteros
		return new TextFormatter<Integer>(filter);
	}

	/**
	 * Muestra la ventana de registro de condición corporal de los animales
	 * seleccionados
	 * 
	 * @param event
	 */
	@FXML
	public void realizarRegistro(ActionEvent event) {
		mostrarRegistroCondicionCorporal(event);
	}

	public void mostrarRegistroCondicionCorporal(ActionEvent event) {
		Map<String, Object> parametros = new HashMap<>();
		// esSerial is the opposite of the individual-registration checkbox.
		parametros.put("esSerial", !chRegistroIndividual.isSelected());
		parametros.put("fechaRegistro", fechaRegistro);
		parametros.put("porNombre", rbNombre.isSelected());
		try {
			ObservableList<Seleccion> elementos = lvAnimalesIncluidos.getItems();
			// Ids come from the included ListView, not from listaAnimalesIncluidos, so the
			// hand-made moves are what gets registered; each id is converted through its text
			// form.
			List<Integer> idAnimales = elementos.stream().map(e -> (Integer) Integer.valueOf(String.valueOf(e.getId()))).collect(Collectors.toList());
			List<Animal> listaAnimales = servicioAnimal.obtenerPorListaIds(idAnimales);
			parametros.put("listaAnimales", listaAnimales);
			// The service is queried even for an empty list; only after that does an empty
			// selection show the error instead of opening the window.
			if (!lvAnimalesIncluidos.getItems().isEmpty()) {
				// Obtiene una referencia al escenario
				Stage actualStage = (Stage) btnAceptar.getScene().getWindow();
				// The new window receives the parameter map and the current stage, taken from the
				// accept button.
				ventanaUtil.mostrar("Digitación de registro de condición corporal", CondicionCorporalListaIndividualControlador.class, actualStage,
						parametros);
			} else {
				modalUtil.mensajeError("No se han seleccionado animales para registrar");
			}
		} catch (Exception ex) {
			// Any failure while loading animals or opening the window is passed to
			// util.guardarError, and this screen stays open.
			util.guardarError(ex);
		}
	}

	/**
	 * Cierra la ventana actual
	 * 
	 * @param event
	 */
	public void cerrarVentana(ActionEvent event) {
		// Obtiene el escenario actual
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		// Cierra la ventana actual
		actualStage.close();
	}

	/**
	 * Al seleccionar una fecha del combobox
	 * 
	 * @param event
	 */
	@FXML
	public void seleccionarFecha(ActionEvent event) {
		DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		@SuppressWarnings("unchecked")
		ComboBox<Seleccion> comboFecha = (ComboBox<Seleccion>) event.getSource();
		Seleccion fechaSeleccionada = comboFecha.getSelectionModel().getSelectedItem();
		if (fechaSeleccionada != null) {
			try {
				// The combo's description is parsed back as dd/MM/yyyy; a ParseException is logged
				// and fechaRegistro keeps its previous value.
				fechaRegistro = formatter.parse(fechaSeleccionada.getDescripcion());
				buscarAnimales(fechaRegistro);
			} catch (ParseException ex) {
				util.guardarError(ex);
			}
		}
	}

	public void mostrarIconos() {
		// Only these two buttons get icons.
		util.iconoBoton(btnPasar, "Pasar.png");
		util.iconoBoton(btnRegresar, "Return.png");
	}
}
