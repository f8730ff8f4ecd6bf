/*
 * Prepares records of vaccinations, dewormings and vitamin or medicine applications for a farm's
 * animals in a JavaFX screen. The user picks the treatment type and the sex with radio buttons,
 * then a product and a programme, and types a date. seleccionItemProgramacion then fills the left
 * list with the animals due under that programme. When there is no programme, or a product group
 * is active, it lists every animal present on the date instead. The user moves animals into the
 * right list, optionally preselecting them by lot or purchase date, and aceptar hands that list
 * with product, programme, date and type to a data entry window. Handlers share state through
 * fields such as the entered date, the programme id and the active product group, so a date must
 * be set before any animal list loads.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.VacunacionDesparasitacionOtras;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Lotes;
import com.fennemex.vampp.entidad.Producto;
import com.fennemex.vampp.entidad.ProgramaTratamiento;
import com.fennemex.vampp.modelo.AplicacionVacunasAnimalesModelo;
import com.fennemex.vampp.modelo.HembrasCompradasModelo;
import com.fennemex.vampp.modelo.MachosCompradosModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionGrupoProductosModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioProducto;
import com.fennemex.vampp.servicio.ServicioProgramaTratamiento;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.inject.Inject;
import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VacunacionDesparasitacionOtrasControlador implements Initializable {

	private static final Logger log = LoggerFactory.getLogger(VacunacionDesparasitacionOtrasControlador.class);

	/**
	 * Each toggle group makes its radio buttons mutually exclusive: treatment type, animal sex,
	 * and listing animals by number or by name; initialize attaches the buttons to them.
	 */
	private ToggleGroup registroGrupo = new ToggleGroup();
	private ToggleGroup sexoGrupo = new ToggleGroup();
	private ToggleGroup animalPorGrupo = new ToggleGroup();

	/**
	 * Date used to look up lot members in marcarMultiples; initialize sets it from
	 * EntradaDatos.VALOR_FECHA, the value the date error message shows as the current system date.
	 */
	private Date fechaRegistro;
	/**
	 * Last date the chosen product was applied, shown read-only in datePickerUltimaFecha when the
	 * service returns one.
	 */
	private Date fechaUltimaAplicacionProducto;
	private Date fechaRegistrada;
	/**
	 * Programme chosen in comboProgramacion, set by seleccionItemProgramacion; 0 means free
	 * application or an active product group, and the value is sent on to the data entry window.
	 */
	private int idProgramaTratamiento;
	/**
	 * Copied from idProductoSeleccionado when a product is chosen; passed to the due animal query
	 * and to the data entry window.
	 */
	private int idProducto=0;
	/**
	 * Treatment type id taken from VacunacionDesparasitacionOtras in aceptar, according to the
	 * selected type radio.
	 */
	private int tratamientoTipo=0;
	/**
	 * Guards the group entry in comboProducto: seleccionItemProgramacion adds it only while this
	 * is 0 and then increments it, and the type and name handlers reset it.
	 */
	public int contadorGrupoAplicacion=0;
	/**
	 * Id of the product in comboProducto; 0 when nothing, or an entry without an id, is selected.
	 */
	public int  idProductoSeleccionado=0;
	/**
	 * Programme item read on the last load of the due list; its description Libre enables the
	 * group button.
	 */
	public Seleccion detalleProgramacion=null;
	public boolean validadorFecha=false;

	public String programacionInicia="";
	public String programacionHasta="";
	public String programacionVence="";
	@FXML
	private RadioButton radioVacunación;

	@FXML
	private RadioButton radioDesparasitacion;

	@FXML
	private RadioButton radioNumeroAnimal;

	@FXML
	private RadioButton radioNombreAnimal;

	@FXML
	private RadioButton radioSexoHembras;

	@FXML
	private RadioButton radioSexoMachos;


	@FXML
	private RadioButton radioVitaminaMedicamento;

	@FXML
	private ComboBox<Seleccion> comboProducto;

	/**
	 * Observable copy of the products the combo shows; the combo's converter is built over this
	 * same list.
	 */
	private ObservableList<Seleccion> listaComboProductos;

	@FXML
	private ComboBox<Seleccion> comboProgramacion=null;

	private ObservableList<Seleccion> listaComboProgramacion;

	@FXML
	private ComboBox<Seleccion> comboSeleccionLote;

	@FXML
	private CheckBox chkIncluirAnimalesTardios;
	
	@FXML
	private CheckBox chkSelecciónPorLote;
	
	@FXML
	private CheckBox chkPorFechaDeCompra;
	
	@FXML
	public ListView<Seleccion> tablaListAnimalesPeriodoEnAplicacion;

	@FXML
	private ListView<Seleccion> tablaListAnimaleAplicados;

	@FXML
	private Button btnPasar = new Button();

	@FXML
	private Button btnRegresar= new Button();

	@FXML
	private Button btnAyuda = new Button();

	@FXML
	private Button btnIncluirTodos;

	@FXML
	private Button btnExcluirTodos;

	@FXML
	public Button btnAplicarGrupoProducto= new Button();

	@FXML
	private Button btnCerrar = new Button();

	@FXML
	private Button btnAceptar = new Button();

	@FXML
	private Label labelFechaCompra;
	
	@FXML
	private Label labelSeleccionLote;
	
	@FXML
	private Label labelUltimaFecha;

	@FXML
	private TextField txtFechaCompra;
	
	@FXML
	private TextField textFecha;

	@FXML
	private DatePicker datePickerUltimaFecha;

	@Inject
	private ServicioProducto servicioProducto;

	@Inject
	private ServicioProgramaTratamiento servicioProgramaTratamiento;

	@Inject
	private Util util;


	@Inject
	private com.fennemex.vampp.util.VentanaUtil ventanaUtil;

	@Inject
	private ServicioAnimal servicioAnimal;
	
	@Inject
	private ServicioVaca servicioVaca;
	
	@Inject
	private ServicioGrupo servicioGrupo;
	
	@Inject
	private ServicioLotes servicioLotes;

	@Inject
	private Provider<FXMLLoader> loader;

	@Inject
	private ModalUtil modalUtil;

	/**
	 * Only its constants are read, in aceptar, to turn the selected type radio into a treatment
	 * type id.
	 */
	private VacunacionDesparasitacionOtras vacunacionDesparasitaciónOtras;

	private ProgramaTratamiento programaTratamiento;

	/**
	 * Animals due under the chosen programme; set only by the programme branch of
	 * seleccionItemProgramacion and handed to the data entry window in aceptar.
	 */
	private List<AplicacionVacunasAnimalesModelo> listaAnimalesVacunar;

	private Finca finca;

	private List<Seleccion> listaFiltradoProductos;

	private List<Producto> listaProductos;

	private List<ProgramaTratamiento> listaProgramaTratamiento;

	/**
	 * The one dd/MM/yyyy format used both to show dates in the text fields and to parse them back.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

	private Seleccion seleccionarItemComboProducto;

	private Seleccion seleccionarItemComboProgramacion;

	/**
	 * Scratch list of products of the current type; the cargarLista methods empty it after copying
	 * it into the combo.
	 */
	private List<Seleccion> nombreProducto;

	/**
	 * Programmes for the selected product and sex; seleccionarItemComboProducto empties and
	 * replaces it on each product change.
	 */
	public List<Seleccion> nombreProgramacionTratamiento;

	/**
	 * Animals from the last load as number selections; the no-programme branch stores here
	 * whatever the presence query returns, by number or by name.
	 */
	private List<Seleccion> numerosDeAnimal ;

	/**
	 * The same animals as name selections, sorted with compararOrden.
	 */
	private List<Seleccion> nombresDeAnimal;

	/**
	 * Application date, set by the date field's focus listener and also by the purchase date
	 * listener; seleccionItemProgramacion does nothing while it is null.
	 */
	private Date fechaVacunaDesparacitarMedicamento;

	Alert alert;

	/**
	 * Products chosen in the group window; a non-empty list means a group application is active,
	 * which forces the programme id to 0.
	 */
	public List<Seleccion> grupoProductosAplicar=null;

	/**
	 * Description returned by the group window; while it is set and the counter is 0, the group
	 * entry is added to comboProducto.
	 */
	public String nombreDescripPrograGrupoProductos="";

	/**
	 * Entry with a null id shown in comboProducto for a group application.
	 */
	private Seleccion seleccionGrupoProductos;



	/**
	 * Loads the farm's products and programmes and groups the radio buttons. Only when the product
	 * list is non-null and non-empty does it set up both lists, register the listeners and load
	 * vaccines as the default type. A null product list shows an error instead; a null programme
	 * list shows a separate message after setup.
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb) {

		mostrarIconos();
		listaProductos = servicioProducto.obtenerTodosProductos(EntradaDatos.FINCA);
		listaProgramaTratamiento = servicioProgramaTratamiento.obtenerPorIdFinca(EntradaDatos.FINCA);

		radioVacunación.setToggleGroup(registroGrupo);
		radioDesparasitacion.setToggleGroup(registroGrupo);
		radioVitaminaMedicamento.setToggleGroup(registroGrupo);
		radioSexoHembras.setToggleGroup(sexoGrupo);
		radioSexoMachos.setToggleGroup(sexoGrupo);
		radioNombreAnimal.setToggleGroup(animalPorGrupo);
		radioNumeroAnimal.setToggleGroup(animalPorGrupo);

		if(listaProductos!=null && !listaProductos.isEmpty()) {

			fechaRegistro=EntradaDatos.VALOR_FECHA;
			radioVacunación.setSelected(true);
			comboSeleccionLote.setVisible(false);
			txtFechaCompra.setVisible(false);
			tablaListAnimalesPeriodoEnAplicacion.setEditable(true);
			// Multiple selection lets pasarAnimal move several animals at once and lets the lot
			// and purchase date preselection mark several rows.
			tablaListAnimalesPeriodoEnAplicacion.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
			// Cells show each selection's description, which is the animal number or name
			// depending on the listing mode.
			tablaListAnimalesPeriodoEnAplicacion.setCellFactory(lista -> {
				return new FunctionListCell<>(Seleccion::getDescripcion);
			});

			tablaListAnimaleAplicados.setEditable(true);
			tablaListAnimaleAplicados.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
			tablaListAnimaleAplicados.setCellFactory(lista -> {
				return new FunctionListCell<>(Seleccion::getDescripcion);
			});
			eventChkSelecciónPorFechaCompra();
			eventChkSelecciónPorLote();
			iniciaComponente();
			mostrarLoteListener();
			seleccionLoteListener();
			eventoFocusTxtFecha();
			seleccionFechaCompra();
			// Vaccination is the preselected type, so its products fill the combo first.
			cargarListaVacunas();

			// Only a null programme list triggers this message; an empty list does not.
			if(listaProgramaTratamiento==null) {
				modalUtil.mensajeError("Usted aún no ha programado la aplicación de productos para vacunar, desparasitar o aplicar vitaminas.");
			}
		}
		if(listaProductos==null) {
			modalUtil.mensajeError("Usted no ha definido ningún producto en su finca para aplicar vacunas, desparasitantes o medicamentos. Para registrar productos vaya al menú “Administrador – Botiquín de la finca”.");
		}

	}

	/**
	 * Opens the group window with the products of the selected type. When the user confirms, the
	 * consumer stores the chosen products and description and reruns seleccionItemProgramacion.
	 * Once a date is set, that call adds the group entry and lists every animal present on the
	 * date.
	 */
	@FXML
	private void aplicarGrupoProducto(ActionEvent event) {
		Map<String, Object> parametros = new HashMap<>();
		int sexoAnimal = radioSexoHembras.isSelected()  ? 1 : 4;

		if (radioVacunación.isSelected()) {
			nombreProducto = servicioProducto.obtenerVacunasFinca(EntradaDatos.FINCA);
		}
		if (radioDesparasitacion.isSelected()) {
			nombreProducto = servicioProducto
					.obtenerDesparasitantesFinca(EntradaDatos.FINCA);
		}
		if (radioVitaminaMedicamento.isSelected()) {
			nombreProducto = servicioProducto.obtenerMedicamentosFinca(EntradaDatos.FINCA);
		}
		// Runs when the group window calls back; event is the click that opened the window.
		Consumer<SeleccionGrupoProductosModelo> seleccionGrupo = registro -> {
			grupoProductosAplicar=registro.productoSeleccion;
			nombreDescripPrograGrupoProductos=registro.descricion;
			seleccionItemProgramacion(event);
		};
		// The list is passed as is; unlike the cargarLista methods, nothing empties nombreProducto
		// here.
		parametros.put("listaProductos", nombreProducto);
		parametros.put("consumer", seleccionGrupo);
		ventanaUtil.mostrar("Aplicación de productos por grupo", AplicacionProductoPorGrupoControlador.class,
				parametros);

	}

	/**
	 * Moves the selected animals from the due list to the list to treat, then re-sorts the target
	 * with compararOrden.
	 */
	@FXML
	private void pasarAnimal(ActionEvent event) {
		// The selection is copied first because removing items changes the live selected-items
		// list while it is being iterated.
		List<Seleccion> listaSeleccionados = new ArrayList<>(
				tablaListAnimalesPeriodoEnAplicacion.getSelectionModel().getSelectedItems());
		if (!listaSeleccionados.isEmpty()) {
			listaSeleccionados.forEach(seleccion -> {
				tablaListAnimalesPeriodoEnAplicacion.getItems().remove(seleccion);
				tablaListAnimaleAplicados.getItems().add(seleccion);
			});
			tablaListAnimaleAplicados.getItems().sort((a, b) -> {
				return compararOrden(a, b);
			});
		}
	}

	/**
	 * Mirror of pasarAnimal, moving the selected animals back to the due list.
	 */
	@FXML
	private void regresarAnimal(ActionEvent event) {
		List<Seleccion> listaSeleccionados = new ArrayList<>(
				tablaListAnimaleAplicados.getSelectionModel().getSelectedItems());
		if (!listaSeleccionados.isEmpty()) {
			listaSeleccionados.forEach(seleccion -> {
				tablaListAnimaleAplicados.getItems().remove(seleccion);
				tablaListAnimalesPeriodoEnAplicacion.getItems().add(seleccion);
			});
			tablaListAnimalesPeriodoEnAplicacion.getItems().sort((a, b) -> {
				return compararOrden(a, b);
			});
		}
	}

	/**
	 * Opens the help screen as an application-modal utility window, loading its FXML through the
	 * system class loader; try-with-resources closes the stream after loading.
	 */
	@FXML
	private void ayuda(ActionEvent event) {
		try {
			try (InputStream is = ClassLoader.getSystemResourceAsStream(
					"com/fennemex/vampp/controlador/VacunacionAyudaControlador.fxml")) {
				Parent nuevaVentana = loader.get().load(is);
				Stage stage = new Stage();
				stage.setScene(new Scene(nuevaVentana));
				stage.setTitle("Registro de vacunaciones");
				stage.setResizable(false);
				stage.initStyle(StageStyle.UTILITY);
				stage.initModality(Modality.APPLICATION_MODAL);
				stage.show();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			util.guardarError(ex);
		}
	}

	/**
	 * Copies every due animal to the list to treat before clearing the source, then sorts the
	 * target.
	 */
	@FXML
	private void incluirTodos(ActionEvent event) {
		ObservableList<Seleccion> elementos = tablaListAnimalesPeriodoEnAplicacion.getItems();
		elementos.forEach(seleccion -> tablaListAnimaleAplicados.getItems().add(seleccion));
		tablaListAnimalesPeriodoEnAplicacion.getItems().clear();
		tablaListAnimaleAplicados.getItems().sort((a, b) -> {
			return compararOrden(a, b);
		});
	}

	/**
	 * Reverse of incluirTodos; reiniciarPantalla also calls it to empty the list to treat.
	 */
	@FXML
	public void exclirTodos(ActionEvent event) {
		List<Seleccion> elementos = tablaListAnimaleAplicados.getItems();
		elementos.forEach(seleccion -> tablaListAnimalesPeriodoEnAplicacion.getItems().add(seleccion));
		tablaListAnimaleAplicados.getItems().clear();
		tablaListAnimalesPeriodoEnAplicacion.getItems().sort((a, b) -> {
			return compararOrden(a, b);
		});
	}

	/**
	 * Closes the window holding the clicked control; the window is found from the event source,
	 * and the event is consumed before closing.
	 */
	@FXML
	private void cancelar(ActionEvent event) {
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		event.consume();
		actualStage.close();
	}

	/**
	 * Does nothing while the list to treat is empty and warns when no product is chosen. Otherwise
	 * it collects product, sex, listing mode, programme, type, date and group into a map and opens
	 * the data entry window with it.
	 */
	@FXML
	private void aceptar(ActionEvent event) {
		if (!tablaListAnimaleAplicados.getItems().isEmpty()) {
			Map<String, Object> parametros = new HashMap<>();
			String programacion = "";
			if (comboProducto.getSelectionModel().isEmpty()) {
				modalUtil.mensajeAdvertencia("Seleccione un producto.");
				return;
			}
			String producto = comboProducto.getSelectionModel().getSelectedItem().getDescripcion();
			// Sex uses the same EntradaDatos constants that the service queries receive.
			int sexo = radioSexoHembras.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
			String aplicadosPor = radioNumeroAnimal.isSelected() ? "numero" : "nombre";

			// With no programme chosen, the application is recorded as Libre.
			if (comboProgramacion.getSelectionModel().isEmpty()) {
				programacion = "Libre";
			} else {
				programacion = comboProgramacion.getSelectionModel().getSelectedItem().getDescripcion();
			}
			if(radioVacunación.isSelected()){
				tratamientoTipo = vacunacionDesparasitaciónOtras.VACUNACION.getId();
			}
			if(radioDesparasitacion.isSelected()) {
				tratamientoTipo = vacunacionDesparasitaciónOtras.DESPARASITACION.getId();
			}
			if(radioVitaminaMedicamento.isSelected()) {
				tratamientoTipo = vacunacionDesparasitaciónOtras.MEDICAMENTO.getId();
			}
			parametros.put("fechaRegistro", fechaVacunaDesparacitarMedicamento);
			parametros.put("Producto", producto);
			parametros.put("Programacion", programacion);
			parametros.put("EventoPantallaLista", event);
			// The live items list of the list to treat is passed, not a copy.
			parametros.put("ListaAnimales", tablaListAnimaleAplicados.getItems());
			parametros.put("ListaAnimalesVacunar",listaAnimalesVacunar);
			parametros.put("Sexo", sexo);
			parametros.put("aplicadosPor", aplicadosPor);
			parametros.put("idProgramaTratamiento", idProgramaTratamiento);
			parametros.put("idProducto", idProducto);
			parametros.put("tratamientoTipo", tratamientoTipo);
			parametros.put("grupoProductosAplicar",grupoProductosAplicar);
			// Passing this controller lets the entry window, which is in the same package, call
			// its public and package members such as reiniciarPantalla.
			parametros.put("vacunaDesparasitaVitamina", this);

			ventanaUtil.mostrar("Entrada de datos de Vacunación/desparasitación",
					EntradaDatosDeVacucancionDesparacitacionControlador.class, parametros);
		}
	}

	/**
	 * Returns the screen to its starting state. It restores the default radios, empties both
	 * lists, clears the product, programme, date text and group, and disables or hides the group
	 * button and the last date picker.
	 */
	void reiniciarPantalla(ActionEvent event) {
		iniciaComponente();
		// exclirTodos moves the treated animals back before the due list is cleared, so both lists
		// end up empty.
		exclirTodos(event);
		nombreDescripPrograGrupoProductos="";
		grupoProductosAplicar=null;
		contadorGrupoAplicacion=0;

		btnAplicarGrupoProducto.setDisable(true);
		tablaListAnimalesPeriodoEnAplicacion.getItems().clear();
		textFecha.setText("");
		comboProgramacion.getSelectionModel().clearSelection();
		comboProducto.getSelectionModel().clearSelection();
		datePickerUltimaFecha.getEditor().clear();
		datePickerUltimaFecha.setValue(null);
		datePickerUltimaFecha.setVisible(false);
		labelUltimaFecha.setVisible(false);
	}

	/**
	 * Shows the lot combo with no value when the box is ticked and hides it when cleared. Because
	 * this is deferred with Platform.runLater, the null value lands after mostrarLoteListener has
	 * refilled the lots, so any earlier lot choice is cleared.
	 */
	private void eventChkSelecciónPorLote() {
		chkSelecciónPorLote.selectedProperty().addListener(
                (ChangeListener<Boolean>) (observable, valorAnterior, nuevoValor) -> {
            				if (chkSelecciónPorLote.isSelected()) {
            					Platform.runLater(() -> {
            						comboSeleccionLote.setValue(null);
                                    comboSeleccionLote.setVisible(true);
                                });
            				} else{
            					Platform.runLater(() -> {
                                    comboSeleccionLote.setVisible(false);
                                });
            				 }
                });
	}
	
	/**
	 * Shows or hides the purchase date field and its label as the box changes, clearing the text
	 * both ways; the changes are deferred with Platform.runLater.
	 */
	private void eventChkSelecciónPorFechaCompra() {
		chkPorFechaDeCompra.selectedProperty().addListener(
                (ChangeListener<Boolean>) (observable, valorAnterior, nuevoValor) -> {
            				if (chkPorFechaDeCompra.isSelected()) {
            					Platform.runLater(() -> {
            						txtFechaCompra.setVisible(true);
            						labelFechaCompra.setVisible(true);
            						txtFechaCompra.clear();
                                });
            				} else{
            					Platform.runLater(() -> {
            						txtFechaCompra.setVisible(false);
            						labelFechaCompra.setVisible(false);
            						txtFechaCompra.clear();
                                });
            				 }
                });
	}

	/**
	 * Default state shared by initialize, reiniciarPantalla and the type handlers. It selects
	 * listing by number and females, empties the last date picker and makes it read-only and
	 * hidden, disables the group button, and hides the lot and purchase labels.
	 */
	private void iniciaComponente(){
		radioNumeroAnimal.setSelected(true);
		radioSexoHembras.setSelected(true);
		datePickerUltimaFecha.getEditor().clear();
		datePickerUltimaFecha.setValue(null);
		datePickerUltimaFecha.setEditable(false);
		datePickerUltimaFecha.setDisable(false);
		datePickerUltimaFecha.setVisible(false);
		btnAplicarGrupoProducto.setDisable(true);
		labelUltimaFecha.setVisible(false);
		labelSeleccionLote.setVisible(false);
		labelFechaCompra.setVisible(false);
	}

	/**
	 * Clears both animal lists and the programme combo, then fills comboProducto with the farm's
	 * vaccines. When there are none it warns and empties the combo; either way the date text is
	 * cleared.
	 */
	public void cargarListaVacunas() {
		tablaListAnimaleAplicados.getItems().clear();
		tablaListAnimalesPeriodoEnAplicacion.getItems().clear();
		comboProgramacion.getItems().clear();
		comboProgramacion.getSelectionModel().select(null);
		int sexoAnimal = radioSexoHembras.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
		nombreProducto = servicioProducto.obtenerVacunasFinca(EntradaDatos.FINCA);

		if (nombreProducto.size() == 0) {
			modalUtil.mensajeAdvertencia(
					"Para ese tipo aún no se ha programado la aplicación de ningún producto. Para registrar la utilización del producto debe antes programar su aplicación en el programa de configuración del sistema (Menú Administrador). Aún así puede registrar la aplicación de modo libre.");
			comboProducto.getItems().clear();
			textFecha.setText("");
		} else {
			textFecha.setText("");
			comboProducto.valueProperty().set(null);
			// observableArrayList copies the elements, so emptying nombreProducto below leaves the
			// combo untouched.
			listaComboProductos = FXCollections.observableArrayList(nombreProducto);
            comboProducto.setItems(listaComboProductos);
            comboProducto.setCellFactory(lista -> {
                return new FunctionListCell<>(Seleccion::getDescripcion);
            });
            // The cell factory and converter show each product by its description.
            comboProducto.setConverter(new ObservableListStringConverter<>(listaComboProductos, Seleccion::getDescripcion));
			nombreProducto.removeAll(nombreProducto);
		}
	}

	/**
	 * Same steps as cargarListaVacunas, but with the farm's dewormers.
	 */
	public void cargarListaDesparacitante() {
		tablaListAnimaleAplicados.getItems().clear();
		tablaListAnimalesPeriodoEnAplicacion.getItems().clear();
		comboProgramacion.getItems().clear();
		comboProgramacion.getSelectionModel().select(null);
		int sexoAnimal = radioSexoHembras.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
		nombreProducto = servicioProducto
				.obtenerDesparasitantesFinca(EntradaDatos.FINCA);

		if (nombreProducto.size() == 0) {
			modalUtil.mensajeAdvertencia(
					"Para ese tipo aún no se ha programado la aplicación de ningún producto. Para registrar la utilización del producto debe antes programar su aplicación en el programa de configuración del sistema (Menú Administrador). Aún así puede registrar la aplicación de modo libre.");
			comboProducto.getItems().clear();
			textFecha.setText("");
		} else {
			textFecha.setText("");
			comboProducto.valueProperty().set(null);
			listaComboProductos = FXCollections.observableArrayList(nombreProducto);
            comboProducto.setItems(listaComboProductos);
            comboProducto.setCellFactory(lista -> {
                return new FunctionListCell<>(Seleccion::getDescripcion);
            });
            comboProducto.setConverter(new ObservableListStringConverter<>(listaComboProductos, Seleccion::getDescripcion));
			nombreProducto.removeAll(nombreProducto);
		}
	}

	/**
	 * Same steps as cargarListaVacunas, but with the list the service returns for vitamins and
	 * medicines.
	 */
	public void cargarListaMedicamentos() {
		tablaListAnimaleAplicados.getItems().clear();
		tablaListAnimalesPeriodoEnAplicacion.getItems().clear();
		comboProgramacion.getItems().clear();
		comboProgramacion.getSelectionModel().select(null);
		int sexoAnimal = radioSexoHembras.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
		nombreProducto = servicioProducto
				.obtenerMedicamentosFinca(EntradaDatos.FINCA);

		if (nombreProducto.size() == 0) {
			modalUtil.mensajeAdvertencia(
					"Para ese tipo aún no se ha programado la aplicación de ningún producto. Para registrar la utilización del producto debe antes programar su aplicación en el programa de configuración del sistema (Menú Administrador). Aún así puede registrar la aplicación de modo libre.");
			comboProducto.getItems().clear();
			textFecha.setText("");
		} else {
			textFecha.setText("");
			comboProducto.valueProperty().set(null);
			listaComboProductos = FXCollections.observableArrayList(nombreProducto);
            comboProducto.setItems(listaComboProductos);
            comboProducto.setCellFactory(lista -> {
                return new FunctionListCell<>(Seleccion::getDescripcion);
            });
            comboProducto.setConverter(new ObservableListStringConverter<>(listaComboProductos, Seleccion::getDescripcion));
			nombreProducto.removeAll(nombreProducto);
		}
	}

	/**
	 * Handles a product choice. It clears the programme combo and the last date, reads the product
	 * id, and loads the programmes for that product and the selected sex. It then shows the last
	 * application date and preselects the programme when only one is returned.
	 */
	@FXML
	private void seleccionarItemComboProducto(ActionEvent event) {
		comboProgramacion.getItems().clear();
		comboProgramacion.getSelectionModel().select(null);
		datePickerUltimaFecha.getEditor().clear();
		idProductoSeleccionado=0;
		// The old programme list is emptied and dropped before a new one is fetched.
		if(nombreProgramacionTratamiento!=null) {
			nombreProgramacionTratamiento.removeAll(nombreProgramacionTratamiento);
			nombreProgramacionTratamiento=null;
			idProductoSeleccionado=0;
		}
		@SuppressWarnings("unchecked")
		ComboBox<Seleccion> comboProductoSeleccionado = (ComboBox<Seleccion>) event.getSource();
		Seleccion productoSeleccionado = comboProductoSeleccionado.getSelectionModel().getSelectedItem();
		// When nothing is selected, or the entry has no id like the group entry, this throws and
		// the id stays 0.
		try {
			idProductoSeleccionado=(int) productoSeleccionado.getId();
		} catch (Exception e) {}

		int sexoAnimal = radioSexoHembras.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
		seleccionarItemComboProducto = productoSeleccionado;
		nombreProgramacionTratamiento = servicioProgramaTratamiento
				.consultarPorIdProductoTipoAnimal(idProductoSeleccionado, sexoAnimal);

		// A single returned programme is treated as none configured for the product, so the user
		// is warned; with id 0 the warning is skipped.
		if (nombreProgramacionTratamiento.size() == 1 && idProductoSeleccionado!=0) {
			modalUtil.mensajeAdvertencia(
					"Para ese tipo aún no se ha programado la aplicación de ningún producto. Para registrar la utilización del producto debe antes programar su aplicación en el programa de configuración del sistema (Menú Administrador). Aún así puede registrar la aplicación de modo libre.");
		}
		comboProgramacion.valueProperty().set(null);
		listaComboProgramacion = FXCollections.observableArrayList(nombreProgramacionTratamiento);
		comboProgramacion.setItems(listaComboProgramacion);
		comboProgramacion.setCellFactory(lista -> {
			return new FunctionListCell<>(Seleccion::getDescripcion);
		});
		comboProgramacion.setConverter(
				new ObservableListStringConverter<>(listaComboProgramacion, Seleccion::getDescripcion));
		idProducto=idProductoSeleccionado;
		fechaUltimaAplicacionProducto=servicioProducto.obtenerUltimaFechaAplicacionProducto(EntradaDatos.FINCA, idProductoSeleccionado);
		if(fechaUltimaAplicacionProducto!=null) {
			// The Date becomes a LocalDate for the picker by formatting it as dd/MM/yyyy and
			// parsing that text with LOCAL_DATE, which drops the time of day.
			String fechaDate=dateFormat.format(fechaUltimaAplicacionProducto);
			datePickerUltimaFecha.setValue(LOCAL_DATE(fechaDate));
			datePickerUltimaFecha.setVisible(true);
			labelUltimaFecha.setVisible(true);
			datePickerUltimaFecha.setEditable(false);
			// Disabling the picker makes the last date display-only.
			datePickerUltimaFecha.setDisable(true);
		}

		// With exactly one programme, that programme is selected automatically; size minus one is
		// index 0.
		if(comboProgramacion.getItems().size()==1) {
			int auxNumProgra=comboProgramacion.getItems().size();
			comboProgramacion.getSelectionModel().select(auxNumProgra-1);
		}
	}

	/**
	 * Parses dd/MM/yyyy text into a LocalDate; text in another shape throws
	 * DateTimeParseException. A new formatter is built on every call.
	 */
	public static final LocalDate LOCAL_DATE(String dateString) {
	    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy");
	    LocalDate localDate = LocalDate.parse(dateString, formatter);
	    return localDate;
	}

	/**
	 * Changing sex reloads the products of the current type, because programmes are looked up per
	 * sex; the reload also clears both animal lists.
	 */
	@FXML
	private void radioHembra(ActionEvent event) {
		comboProgramacion.getItems().clear();
		comboProgramacion.getSelectionModel().select(null);
		if (radioVacunación.isSelected()) {
			cargarListaVacunas();
		}
		if (radioDesparasitacion.isSelected()) {
			cargarListaDesparacitante();
		}
		if (radioVitaminaMedicamento.isSelected()) {
			cargarListaMedicamentos();
		}
	}

	/**
	 * Same as radioHembra, run when males are chosen.
	 */
	@FXML
	private void radioMacho(ActionEvent event) {
		comboProgramacion.getItems().clear();
		comboProgramacion.getSelectionModel().select(null);
		if (radioVacunación.isSelected()) {
			cargarListaVacunas();
		}
		if (radioDesparasitacion.isSelected()) {
			cargarListaDesparacitante();
		}
		if (radioVitaminaMedicamento.isSelected()) {
			cargarListaMedicamentos();
		}
	}
	/**
	 * Reloads the due list in number form when programmes are listed, which happens only after a
	 * product was chosen, or when a group is active.
	 */
	@FXML
	private void animalPorNumero(ActionEvent event) {
		if(!comboProgramacion.getItems().isEmpty()) {
			seleccionItemProgramacion(event);
		}
		if(comboProgramacion.getItems().isEmpty() && grupoProductosAplicar!=null  && !grupoProductosAplicar.isEmpty()) {
			seleccionItemProgramacion(event);
		}
	}
	/**
	 * Same as animalPorNumero, but the counter is reset first, so seleccionItemProgramacion adds
	 * the group entry to comboProducto again while a group description is set.
	 */
	@FXML
	private void animalPorNombre(ActionEvent event) {
		contadorGrupoAplicacion=0;
		if(!comboProgramacion.getItems().isEmpty()) {
			seleccionItemProgramacion(event);
		}
		if(comboProgramacion.getItems().isEmpty() && grupoProductosAplicar!=null && !grupoProductosAplicar.isEmpty()) {
			seleccionItemProgramacion(event);
		}
	}

	/**
	 * Switching to vaccination resets the lists, combos, default controls and group state before
	 * loading vaccines. The group list is emptied in place, so every later isEmpty check sees no
	 * active group.
	 */
	@FXML
	private void seleccionRegistroVacuna(ActionEvent event) {
		contadorGrupoAplicacion=0;
		tablaListAnimaleAplicados.getItems().clear();
		tablaListAnimalesPeriodoEnAplicacion.getItems().clear();
		comboProgramacion.getItems().clear();
		comboProducto.getItems().clear();
		iniciaComponente();
		if(grupoProductosAplicar!=null) {
			grupoProductosAplicar.removeAll(grupoProductosAplicar);
			nombreDescripPrograGrupoProductos="";
		}
		cargarListaVacunas();
	}

	/**
	 * Same reset as seleccionRegistroVacuna, then loads dewormers.
	 */
	@FXML
	private void seleccionRegistroDesparasitante(ActionEvent event) {
		contadorGrupoAplicacion=0;
		tablaListAnimaleAplicados.getItems().clear();
		tablaListAnimalesPeriodoEnAplicacion.getItems().clear();
		comboProgramacion.getItems().clear();
		comboProducto.getItems().clear();
		iniciaComponente();
		if(grupoProductosAplicar!=null) {
			grupoProductosAplicar.removeAll(grupoProductosAplicar);
			nombreDescripPrograGrupoProductos="";
		}
		cargarListaDesparacitante();
	}

	/**
	 * Same reset as seleccionRegistroVacuna, then loads vitamins and medicines.
	 */
	@FXML
	private void seleccionRegistroVitaminaMedicamento(ActionEvent event) {
		contadorGrupoAplicacion=0;
		tablaListAnimaleAplicados.getItems().clear();
		tablaListAnimalesPeriodoEnAplicacion.getItems().clear();
		comboProgramacion.getItems().clear();
		comboProducto.getItems().clear();
		iniciaComponente();
		if(grupoProductosAplicar!=null) {
			grupoProductosAplicar.removeAll(grupoProductosAplicar);
			nombreDescripPrograGrupoProductos="";
		}
		cargarListaMedicamentos();
	}

	/**
	 * Validates the application date when the date field loses focus. A valid date that is not in
	 * the future is written back in dd/MM/yyyy and, when programmes are listed, reloads the due
	 * animals. A future or invalid date clears the field and both lists.
	 */
	private void eventoFocusTxtFecha() {
		// The event passed to seleccionItemProgramacion is null; that method never reads it.
		ActionEvent event=null;
		textFecha.focusedProperty().addListener((ChangeListener<Boolean>) (observable, valorAnterior, focusValor) -> {			
			if (!focusValor) {
				Date fechaActual = EntradaDatos.VALOR_FECHA;
				Map<Integer, Date> mapFecha = util.validarFecha(textFecha.getText());
				// util.validarFecha marks a valid parsed date with key 1; any other result is
				// handled as invalid.
				if (mapFecha.containsKey(1)) {
					fechaVacunaDesparacitarMedicamento = mapFecha.get(1);
					// A date equal to the current one is allowed; only later dates are refused.
					if (fechaVacunaDesparacitarMedicamento.compareTo(fechaActual) <=0) {
						textFecha.setText(dateFormat.format(fechaVacunaDesparacitarMedicamento));
						if(!comboProgramacion.getItems().isEmpty()) {
							seleccionItemProgramacion(event);
						}
					} else {
						String fecha = dateFormat.format(fechaVacunaDesparacitarMedicamento);
						String fechaAct = dateFormat.format(EntradaDatos.VALOR_FECHA);
						modalUtil.mensajeError("Fechas en el futuro no son permitidas " + fecha
								+ ". La fecha actual del sistema es " + fechaAct);
						textFecha.clear();
						tablaListAnimaleAplicados.getItems().clear();
						tablaListAnimalesPeriodoEnAplicacion.getItems().clear();
						
					}

				} else {
					// If the map has no key 0 this stores null, and seleccionItemProgramacion then
					// returns at once.
					fechaVacunaDesparacitarMedicamento = mapFecha.get(0);
					textFecha.clear();
					tablaListAnimaleAplicados.getItems().clear();
					tablaListAnimalesPeriodoEnAplicacion.getItems().clear();
					
				}

			}

		});
	}

	/**
	 * Loads the due list and needs a date: it returns at once while
	 * fechaVacunaDesparacitarMedicamento is null. It maps the type radio to a product type id and
	 * takes the programme id unless a group is active. It then fills the list from the programme
	 * query or, with no programme, from the animals present on the date, by number or by name.
	 */
	@FXML
	private void seleccionItemProgramacion(ActionEvent event) {
		if(fechaVacunaDesparacitarMedicamento==null) {
			return;
		}
		int sexoAnimalSeleccionado = radioSexoHembras.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
		idProgramaTratamiento = 0;
		Date fechaEvaluar = null;
		// Product type ids: vaccination 2, deworming 1, vitamin or medicine 3; 0 if no type radio
		// is selected.
		int idTipoProducto = 0;
		if (radioVacunación.isSelected()) {
			idTipoProducto = 2;
		}
		if (radioDesparasitacion.isSelected()) {
			idTipoProducto = 1;
		}
		if (radioVitaminaMedicamento.isSelected()) {
			idTipoProducto = 3;
		}
		detalleProgramacion = comboProgramacion.getSelectionModel().getSelectedItem();
		boolean porSexo = radioSexoHembras.isSelected();
		boolean porCodigo = radioNumeroAnimal.isSelected();
		boolean animalesTardios = chkIncluirAnimalesTardios.isSelected();
		String fechaAux = textFecha.getText() ;
		try {
            
			// If the text does not parse, or no programme is selected, the exception is swallowed
			// and the programme id stays 0, so the presence branch below runs.
			fechaEvaluar = dateFormat.parse(fechaAux);
            		
			// When a product group is active (not emptied) the programme id is forced to 0, so the
			// branch below lists every animal present on the date instead of the animals due under
			// a programme.
			idProgramaTratamiento = grupoProductosAplicar == null || grupoProductosAplicar.isEmpty() ? (int) detalleProgramacion.getId() : 0;
		} catch (Exception e) {			
		}
		// Runs once per group, guarded by contadorGrupoAplicacion; it also adds the group entry to
		// comboProducto and selects it.
		if(nombreDescripPrograGrupoProductos!="" && contadorGrupoAplicacion==0) {
			seleccionGrupoProductos= new Seleccion(null, "aplicacion en grupo");
			// The last programme, always Libre, is selected for the group.
			int auxNumProgra=comboProgramacion.getItems().size();
			comboProgramacion.getSelectionModel().select(auxNumProgra-1);
			comboProducto.getItems().add(seleccionGrupoProductos);
			int aux=comboProducto.getItems().size();
			comboProducto.getSelectionModel().select(aux-1);
			contadorGrupoAplicacion++;
		}

		// With a real programme, any group is dropped and the due animals are queried. Number and
		// name selections are both built from one result, and the listing mode only decides which
		// one is shown.
		if (idProgramaTratamiento != 0) {
			if (grupoProductosAplicar != null) {
				nombreDescripPrograGrupoProductos = "";
				grupoProductosAplicar.removeAll(grupoProductosAplicar);
			}
			if(!textFecha.getText().isEmpty()) {
				
				tablaListAnimaleAplicados.getItems().clear();
				tablaListAnimalesPeriodoEnAplicacion.getItems().clear();
				// The query receives the farm, the date, the late-animals flag, the programme, the
				// sex, the product and the product type.
				listaAnimalesVacunar = servicioProgramaTratamiento.listaAnimalesVacunar(EntradaDatos.FINCA,fechaVacunaDesparacitarMedicamento, animalesTardios, true, idProgramaTratamiento, sexoAnimalSeleccionado, idProducto, idTipoProducto, true, null);
				numerosDeAnimal= obtenerSeleccionAnimalesVacunar(listaAnimalesVacunar,false);
				nombresDeAnimal= obtenerSeleccionAnimalesVacunar(listaAnimalesVacunar, true);
				tablaListAnimalesPeriodoEnAplicacion.getItems().clear();
				tablaListAnimaleAplicados.getItems().clear();
				if(porCodigo) {
					numerosDeAnimal.stream().forEach(s -> tablaListAnimalesPeriodoEnAplicacion.getItems().add(s));
				}else {
					nombresDeAnimal.stream().forEach(s -> tablaListAnimalesPeriodoEnAplicacion.getItems().add(s));
				}
			}
		} else if(!textFecha.getText().isEmpty()){
			tablaListAnimaleAplicados.getItems().clear();
			tablaListAnimalesPeriodoEnAplicacion.getItems().clear();
			numerosDeAnimal = servicioAnimal.consultaAnimalesPresentesFecha(EntradaDatos.FINCA,
					sexoAnimalSeleccionado, fechaVacunaDesparacitarMedicamento, !porCodigo);
			tablaListAnimalesPeriodoEnAplicacion.getItems().clear();
			tablaListAnimaleAplicados.getItems().clear();
			numerosDeAnimal.stream().forEach(s -> tablaListAnimalesPeriodoEnAplicacion.getItems().add(s));
		}
		// Libre enables the group button and disables late animals, and any other programme does
		// the reverse. With no programme selected, getDescripcion throws and both controls keep
		// their state.
		try {
			if (detalleProgramacion.getDescripcion().equals("Libre")) {
				btnAplicarGrupoProducto.setDisable(false);
				chkIncluirAnimalesTardios.setDisable(true);
			} else {
				btnAplicarGrupoProducto.setDisable(true);
				chkIncluirAnimalesTardios.setDisable(false);
			}
		} catch (Exception e) {}
			// Runs after the block above, so it can disable late animals again when the programme
			// has no eventoVence.
			deshabilitaTardios(idProgramaTratamiento);
	}
	
	/**
	 * For a non-zero programme, enables the late-animals box only when the programme has an
	 * eventoVence value; id 0 leaves the box as it is.
	 */
	public void deshabilitaTardios(int idProgramaTratamiento) {
		if(idProgramaTratamiento!=0) {
			programaTratamiento=servicioProgramaTratamiento.obtenerPorId(idProgramaTratamiento);
			if(programaTratamiento.getEventoVence()==null) {
				chkIncluirAnimalesTardios.setDisable(true);
			} else {
				chkIncluirAnimalesTardios.setDisable(false);
			}
		}
	}
	
	/**
	 * Fills the lot combo with the farm's groups, shown by description.
	 */
	public void buscarLotes() {
		List<Seleccion> grupos = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
		ObservableList<Seleccion> listaGruposObs=FXCollections.observableArrayList(grupos);
		comboSeleccionLote.setItems(listaGruposObs);
		comboSeleccionLote.setCellFactory(lista -> {
 		return new FunctionListCell<>(Seleccion::getDescripcion);});
 		comboSeleccionLote.setConverter(new ObservableListStringConverter<>(FXCollections.observableArrayList(listaGruposObs),Seleccion::getDescripcion));
	}
	
	/**
	 * Second listener on the lot checkbox: ticking it refreshes the lots and shows the combo and
	 * label at once, and clearing it hides them.
	 */
	public void mostrarLoteListener() {
		chkSelecciónPorLote.selectedProperty().addListener(
				(ChangeListener<Boolean>) (observable, anteriorValor, nuevoValor) -> {			
					if (chkSelecciónPorLote.isSelected()) {
						buscarLotes();
						comboSeleccionLote.setVisible(true);
						labelSeleccionLote.setVisible(true);
					} else{
						comboSeleccionLote.setVisible(false);
						labelSeleccionLote.setVisible(false);
					}
					});
		
	}
	
	/**
	 * On each lot change, marks that lot's animals in the due list as of fechaRegistro. It reads
	 * the combo's selected item, and marcarMultiples ignores a null one.
	 */
	public void seleccionLoteListener() {
		comboSeleccionLote.valueProperty().addListener(new ChangeListener<Seleccion>(){
			@Override
			public void changed(ObservableValue observable, Seleccion anterior, Seleccion nuevo){
				Seleccion seleccion = (Seleccion) comboSeleccionLote.getSelectionModel().getSelectedItem();
				marcarMultiples(seleccion,fechaRegistro);
			}});
	}

	/**
	 * Selects, in the due list, the animals belonging to the lot on the given date, after clearing
	 * any earlier selection. Example: list ids 7, 3, 9 and lot ids 9, 7 give indices 2 and 0,
	 * selected as selectIndices(2, 0).
	 */
	public void marcarMultiples(Seleccion lote,Date fecha){
		if(lote!=null && fecha!= null){
			tablaListAnimalesPeriodoEnAplicacion.getSelectionModel().clearSelection();
			// Ids are turned into int through their text, so any numeric id type works; a
			// non-numeric id throws NumberFormatException.
			List<Lotes> lotes =servicioLotes.obtenerPorLoteFecha(Integer.parseInt(String.valueOf(lote.getId())),fecha);
			if(lotes != null){
				List<Integer> idLotes = lotes.stream().map(l->l.getIdAnimal()).collect(Collectors.toList());
				ObservableList<Seleccion> listaAnimales = tablaListAnimalesPeriodoEnAplicacion.getItems();
				List<Integer> animalesParaRegistro = (List<Integer>) listaAnimales.stream().map(a->Integer.parseInt(String.valueOf(a.getId()))).collect(Collectors.toList());
				List<Integer> idAnimales = new ArrayList<>();					
				// Lot animals missing from the list are skipped, and each kept id is mapped to its
				// position in the list, in lot order.
				idLotes.stream()
					    .filter(i -> animalesParaRegistro.contains(i))
					    .forEachOrdered(i -> idAnimales.add(animalesParaRegistro.indexOf(i)));				
				if(!idAnimales.isEmpty()){
					// selectIndices takes the first index apart from the rest, hence the split
					// into first index and remaining array.
					if(idAnimales.size()==1){
						tablaListAnimalesPeriodoEnAplicacion.getSelectionModel().selectIndices(idAnimales.get(0));
					}else{
						List<Integer> idAnimalesAux = idAnimales.subList(1, idAnimales.size());
						tablaListAnimalesPeriodoEnAplicacion.getSelectionModel().selectIndices(idAnimales.get(0), idAnimalesAux.stream().mapToInt(i->i).toArray());
					}
				}
			}
		}
		
	}

	/**
	 * Orders numerically when listing by number and both descriptions parse as integers, and by
	 * plain text otherwise. For example, 9 sorts before 10 numerically, but 10 sorts first as
	 * text.
	 */
	public int compararOrden(Seleccion a, Seleccion b) {
		return radioNumeroAnimal.isSelected() && util.tryParseInt(a.getDescripcion())
				&& util.tryParseInt(b.getDescripcion())
						? Util.convertirAInteger(a.getDescripcion()).compareTo(Util.convertirAInteger(b.getDescripcion()))
						: a.getDescripcion().compareTo(b.getDescripcion());
	}
	
	/**
	 * On losing focus, rewrites a valid purchase date in dd/MM/yyyy and marks the animals bought
	 * from that day on; text that does not parse is ignored.
	 */
	private void seleccionFechaCompra() {		
		ActionEvent event=null;
		txtFechaCompra.focusedProperty().addListener((ChangeListener<Boolean>) (observable, valorAnterior, focusValor) -> {
			if (!focusValor) {
				Date fechaActual = EntradaDatos.VALOR_FECHA;
				Date fechaCompra=new Date();
				Map<Integer, Date> mapFecha = util.validarFecha(txtFechaCompra.getText());
				if (mapFecha.containsKey(1)) {
					// The valid date is also stored in fechaVacunaDesparacitarMedicamento, the
					// field seleccionItemProgramacion reads.
					fechaVacunaDesparacitarMedicamento = mapFecha.get(1);
					txtFechaCompra.setText(dateFormat.format(fechaVacunaDesparacitarMedicamento));					
				}
				try {
					// Text that is still invalid fails to parse, the ParseException is swallowed,
					// and nothing is marked.
					fechaCompra = dateFormat.parse(txtFechaCompra.getText());
					marcarMultiplesPorFechaCompra(fechaCompra);
				} catch (ParseException e) {}
				
				
			}

		});
	}
		
	/**
	 * Selects in the due list the animals bought between fecha and one day later, querying females
	 * or males according to the sex radio. The ids are mapped to list positions and selected the
	 * same way as in marcarMultiples.
	 */
	public void marcarMultiplesPorFechaCompra(Date fecha) {
		tablaListAnimalesPeriodoEnAplicacion.getSelectionModel().clearSelection();
		List<Integer> idAnimales=null;
		// The end of the range is fecha plus one day, through util.sumarRestarDias.
		Date fechaFinal=util.sumarRestarDias(fecha, 1);
		if(radioSexoHembras.isSelected()) {
			List<HembrasCompradasModelo> listaHembrasCompradas = servicioVaca.consultarCompradas(EntradaDatos.FINCA, fecha, fechaFinal, false, true, null, "TODAS");
			if(listaHembrasCompradas!=null) {
				idAnimales=listaHembrasCompradas.stream().map(a->a.getIdAnimal()).collect(Collectors.toList());
			}
		}else {
			List<MachosCompradosModelo> listaMachosComprados = servicioAnimal.consultarMachosComprados(EntradaDatos.FINCA, fecha, fechaFinal, EntradaDatos.VALOR_FECHA, false, true, null);
			if(listaMachosComprados!=null) {
				idAnimales=listaMachosComprados.stream().map(a->a.getIdAnimal()).collect(Collectors.toList());
			}			
		}
		if(idAnimales!=null){
			ObservableList<Seleccion> listaAnimales = tablaListAnimalesPeriodoEnAplicacion.getItems();
			List<Integer> animalesParaRegistro = (List<Integer>) listaAnimales.stream().map(a->Integer.parseInt(String.valueOf(a.getId()))).collect(Collectors.toList());
			List<Integer> idAnimalesSeleccion = new ArrayList<>();					
			idAnimales.stream()
				    .filter(i -> animalesParaRegistro.contains(i))
				    .forEachOrdered(i -> idAnimalesSeleccion.add(animalesParaRegistro.indexOf(i)));				
			if(!idAnimalesSeleccion.isEmpty()){
				if(idAnimalesSeleccion.size()==1){
					tablaListAnimalesPeriodoEnAplicacion.getSelectionModel().selectIndices(idAnimalesSeleccion.get(0));
				}else{
					List<Integer> idAnimalesAux = idAnimalesSeleccion.subList(1, idAnimalesSeleccion.size());
					tablaListAnimalesPeriodoEnAplicacion.getSelectionModel().selectIndices(idAnimalesSeleccion.get(0), idAnimalesAux.stream().mapToInt(i->i).toArray());
				}
			}
		}
	}

	// Convierte los animales a vacunar en selecciones por código o por nombre; por nombre se ordenan.
	public List<Seleccion> obtenerSeleccionAnimalesVacunar(
			List<AplicacionVacunasAnimalesModelo> listaAnimalesVacunar, Boolean porNombre) {

		List<Seleccion> listaAnimales = new ArrayList<>();
		for (AplicacionVacunasAnimalesModelo animal : listaAnimalesVacunar) {
			if (porNombre == false) {
				listaAnimales.add(new Seleccion(animal.getId(), animal.getCodigo()));
			} else {
				listaAnimales.add(new Seleccion(animal.getId(), animal.getNombre()));
			}
		}
		// The number list keeps the order the service returned.
		if (porNombre) {
			listaAnimales.sort((a, b) -> {
				return compararOrden(a, b);
			});
		}
		return listaAnimales;
	}

	public List<Seleccion> obtenerSeleccionAnimales(
			List<Seleccion> listaAnimalesVacunar, Boolean porNombre) {

		List<Seleccion> listaAnimales = new ArrayList<>();
		for (Seleccion seleccion : listaAnimalesVacunar) {
		}
		if (porNombre) {
			listaAnimales.sort((a, b) -> {
				return compararOrden(a, b);
			});
		}
		return listaAnimales;
	}

	/**
	 * Toggling late animals reloads the due list so that the programme query receives the new
	 * flag.
	 */
	@FXML
	private void incluirAnimalesTardios(ActionEvent event) {
		seleccionItemProgramacion(event);
	}

	/**
	 * Sets the icons of five buttons from image files through util.iconoBoton; initialize calls
	 * this first.
	 */
	public void mostrarIconos() {
		util.iconoBoton(btnCerrar, "Closed.png");
		util.iconoBoton(btnPasar, "Pasar.png");
		util.iconoBoton(btnRegresar, "Return.png");
		util.iconoBoton(btnAyuda, "Ayuda.png");
		util.iconoBoton(btnAplicarGrupoProducto, "GrupoVacunas.png");
	}

	/**
	 * The accessors below only read or assign fields; setting a value through them does not
	 * refresh any control.
	 */
	public Finca getFinca() {
		return finca;
	}

	public void setFinca(Finca finca) {
		this.finca = finca;
	}

	public List<Seleccion> getListaFiltradoProductos() {
		return listaFiltradoProductos;
	}

	public void setListaFiltradoProductos(List<Seleccion> listaFiltradoProductos) {
		this.listaFiltradoProductos = listaFiltradoProductos;
	}

	public List<Producto> getListaProductos() {
		return listaProductos;
	}

	public void setListaProductos(List<Producto> listaProductos) {
		this.listaProductos = listaProductos;
	}

	public List<ProgramaTratamiento> getListaProgramaTratamiento() {
		return listaProgramaTratamiento;
	}

	public void setListaProgramaTratamiento(List<ProgramaTratamiento> listaProgramaTratamiento) {
		this.listaProgramaTratamiento = listaProgramaTratamiento;
	}

	public DateFormat getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(DateFormat dateFormat) {
		this.dateFormat = dateFormat;
	}

	public Seleccion getSeleccionarItemComboProducto() {
		return seleccionarItemComboProducto;
	}

	public void setSeleccionarItemComboProducto(Seleccion seleccionarItemComboProducto) {
		this.seleccionarItemComboProducto = seleccionarItemComboProducto;
	}

	public Seleccion getSeleccionarItemComboProgramacion() {
		return seleccionarItemComboProgramacion;
	}

	public void setSeleccionarItemComboProgramacion(Seleccion seleccionarItemComboProgramacion) {
		this.seleccionarItemComboProgramacion = seleccionarItemComboProgramacion;
	}

	public List<Seleccion> getNombreProgramacionTratamiento() {
		return nombreProgramacionTratamiento;
	}

	public void setNombreProgramacionTratamiento(List<Seleccion> nombreProgramacionTratamiento) {
		this.nombreProgramacionTratamiento = nombreProgramacionTratamiento;
	}

	public List<Seleccion> getNumerosDeAnimal() {
		return numerosDeAnimal;
	}

	public void setNumerosDeAnimal(List<Seleccion> numerosDeAnimal) {
		this.numerosDeAnimal = numerosDeAnimal;
	}

	public List<Seleccion> getNombresDeAnimal() {
		return nombresDeAnimal;
	}

	public void setNombresDeAnimal(List<Seleccion> nombresDeAnimal) {
		this.nombresDeAnimal = nombresDeAnimal;
	}

	public Date getFechaVacunaDesparacitarMedicamento() {
		return fechaVacunaDesparacitarMedicamento;
	}

	public void setFechaVacunaDesparacitarMedicamento(Date fechaVacunaDesparacitarMedicamento) {
		this.fechaVacunaDesparacitarMedicamento = fechaVacunaDesparacitarMedicamento;
	}

	public Alert getAlert() {
		return alert;
	}

	public void setAlert(Alert alert) {
		this.alert = alert;
	}

	public List<Seleccion> getGrupoProductosAplicar() {
		return grupoProductosAplicar;
	}

	public void setGrupoProductosAplicar(List<Seleccion> grupoProductosAplicar) {
		this.grupoProductosAplicar = grupoProductosAplicar;
	}

	public String getNombreDescripPrograGrupoProductos() {
		return nombreDescripPrograGrupoProductos;
	}

	public void setNombreDescripPrograGrupoProductos(String nombreDescripPrograGrupoProductos) {
		this.nombreDescripPrograGrupoProductos = nombreDescripPrograGrupoProductos;
	}

	public Seleccion getSeleccionGrupoProductos() {
		return seleccionGrupoProductos;
	}

	public void setSeleccionGrupoProductos(Seleccion seleccionGrupoProductos) {
		this.seleccionGrupoProductos = seleccionGrupoProductos;
	}


}
