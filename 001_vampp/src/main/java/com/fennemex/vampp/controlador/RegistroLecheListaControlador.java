/*
 * Prepares a milk-weighing registration: the user sets a registration date, and the controller
 * fills two list views from it, one with lactating cows still available and one with cows already
 * registered for that date. The user moves animals between the lists by hand, by double-click or
 * by marking a whole lot, then picks which measurements to enter, the weight unit and a deviation
 * value. On accept the controller validates the form and checks the included cows against
 * treatments still inside their milk withdrawal period. If any match, it asks for confirmation in
 * a dialog; otherwise, or after confirmation, it opens the entry window with a parameter map. The
 * shared field fechaRegistro drives the list queries, the last-weighing text and lot marking.
 * initialize hides the date combo and initializeParams shows it only in modification mode, so
 * initializeParams must run after initialize for the combo to stay visible.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Lotes;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.TratamientosLactanteModelo;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioFechaLeche;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioTratamiento;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Dialog;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.StringConverter;

import javax.inject.Inject;
import javax.inject.Provider;

import org.apache.commons.lang3.math.NumberUtils;

public class RegistroLecheListaControlador implements InitializableParams {

	@FXML
	private TextField txtFechaRegistro;
	@FXML
	private Spinner<Integer> spDesviacion;
	@FXML
	private final ToggleGroup radioBtnGrupoNombreCodigo = new ToggleGroup();
	@FXML
	private RadioButton radioButtonCodigo;
	@FXML
	private RadioButton radioButtonNombre;
	@FXML
	private TextField txtFechaUltimaPesa;
	@FXML
	private final ToggleGroup radioBtnGrupoLibrasKilos = new ToggleGroup();
	@FXML
	private RadioButton radioButtonLibras;
	@FXML
	private RadioButton radioButtonKilos;
	@FXML
	private CheckBox chkLeche;
	@FXML
	private CheckBox chkGrasa;
	@FXML
	private CheckBox chkSolidos;
	@FXML
	private CheckBox chkProteina;
	@FXML
	private CheckBox chkCelulas;
	@FXML
	private CheckBox chkRegistroIndividual;
	@FXML
	private Button btnAyuda = new Button();
	@FXML
	private Button btnIncluirTodas = new Button();
	@FXML
	private Button btnExcluirTodas = new Button();
	@FXML
	private Button btnPasar = new Button();
	@FXML
	private Button btnRegresar = new Button();
	@FXML
	private Button btnCancelar = new Button();
	@FXML
	private Button btnAceptar = new Button();
	// Controles para elegir lote
	@FXML
	private CheckBox chSeleccionLote;
	@FXML
	private ComboBox cbLote;
	// Controles para cargar y seleccionar fecha
	@FXML
	ComboBox<Seleccion> cbFechas = new ComboBox<>();
	/**
	 * Holds the combo's items and is also handed to the combo's converter, so the displayed text
	 * maps back to the same Seleccion objects.
	 */
	private ObservableList<Seleccion> listaFechas;

	@FXML
	private ListView lvAnimalesParaRegistro = new ListView();
	@FXML
	private ListView lvAnimalesIncluidos = new ListView();
	/**
	 * Lactating cows at fechaRegistro, as last loaded by llenarListas; the available list shows
	 * these minus the ones already registered.
	 */
	private List<Seleccion> listaVacas;
	/**
	 * Cows that already have a milk record at fechaRegistro; llenarListas puts them in the
	 * included list first.
	 */
	private List<Seleccion> listaVacasSeleccionadas;
	/**
	 * The date every query uses; validarFecha sets it to null when the typed text is rejected, and
	 * the listeners check for null before querying.
	 */
	private Date fechaRegistro;
	/**
	 * Filled by obtenerVacasConTratamiento and read by aceptar and by the treatment dialog.
	 */
	private List<TratamientosLactanteModelo> listaVacasConTratamiento;
	/**
	 * Unboxed in initializeParams, so the params map must hold a non-null "esModificacion" entry
	 * or the unboxing throws.
	 */
	private Boolean esModificacion;

	/**
	 * Stays 0 unless the farm configuration gives a minimum; llenarListas passes it to the
	 * lactating-cow query.
	 */
	private Integer diasMinimosDeLactancia = 0;
	@Inject
	private ServicioConfiguracion servicioConfiguracion;
	@Inject
	private ServicioLeche servicioLeche;
	@Inject
	private ServicioFechaLeche servicioFechaLeche;
	@Inject
	private ServicioVaca servicioVaca;
	@Inject
	private ServicioTratamiento servicioTratamiento;
	@Inject
	private ServicioGrupo servicioGrupo;
	@Inject
	private ServicioLotes servicioLotes;
	@Inject
	private ModalUtil modalUtil;
	@Inject
	private com.fennemex.vampp.util.VentanaUtil ventanaUtil;
	@Inject
	private Provider<FXMLLoader> loader;
	@Inject
	private Util util;

	@SuppressWarnings("unchecked")
	@Override
	public void initializeParams(Map<String, Object> params) {

		// A missing key gives null here, and the following if then fails while unboxing.
		esModificacion = (Boolean) params.get("esModificacion");

		if (esModificacion) {
			txtFechaRegistro.setVisible(false);
			cbFechas.setVisible(true);
			// Moves the combo to the vertical position of the text field it replaces.
			cbFechas.setLayoutY(30);

			List<Seleccion> fechas = servicioFechaLeche.obtenerFechas(EntradaDatos.FINCA, null);

			// When the service returns null the combo stays visible but empty.
			if (fechas != null) {

				cbFechas.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
				listaFechas = FXCollections.observableArrayList(fechas);
				// The converter maps between items and their descriptions, using the same list
				// that backs the combo.
				cbFechas.setConverter(
						new ObservableListStringConverter<Seleccion>(listaFechas, Seleccion::getDescripcion));

				cbFechas.setItems(listaFechas);
				cbFechas.setDisable(false);
			}

		} else {
			cbFechas.setVisible(false);
		}

	}

	public void initialize(URL location, ResourceBundle resources) {

		mostrarIconos();

		// Hidden by default; initializeParams shows it again only in modification mode.
		cbFechas.setVisible(false);

		// Reads the farm setting for the day from which milk weighings are recorded; its minimum
		// becomes the lactation-day threshold.
		Configuracion pesaLecheAPartirDia = servicioConfiguracion
				.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA,
						TipoFincaConfiguracion.REGISTRO_PESA_LECHE_A_PARTIR_DEL_DIA.getCodigo());

		if (pesaLecheAPartirDia != null && pesaLecheAPartirDia.getMinimo() != null) {
			// The minimum is stored as text, so "10" becomes 10; non-numeric text would throw
			// NumberFormatException and stop initialization here.
			diasMinimosDeLactancia = Integer.parseInt(pesaLecheAPartirDia.getMinimo());
		}

		radioButtonNombre.setToggleGroup(radioBtnGrupoNombreCodigo);
		radioButtonCodigo.setToggleGroup(radioBtnGrupoNombreCodigo);

		radioButtonLibras.setToggleGroup(radioBtnGrupoLibrasKilos);
		radioButtonKilos.setToggleGroup(radioBtnGrupoLibrasKilos);

		// inicializar controles del lote antes de configurar los list view
		cbLote.setVisible(false);
		chSeleccionLote.setSelected(false);

		// Multiple selection lets include/exclude and lot marking move or mark several animals at
		// once.
		lvAnimalesParaRegistro.setEditable(true);
		lvAnimalesParaRegistro.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		lvAnimalesParaRegistro.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));

		lvAnimalesIncluidos.setEditable(true);
		lvAnimalesIncluidos.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		lvAnimalesIncluidos.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));

		// The stored ordering setting "1" selects code ordering, and any other value selects name
		// ordering.
		boolean seleccionarPorCodigo = EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO.equals("1") ? true : false;
		radioButtonCodigo.setSelected(seleccionarPorCodigo);
		radioButtonNombre.setSelected(!seleccionarPorCodigo);
		radioButtonKilos.setSelected(true);
		// Starts from the shared date value so the last-weighing field can be filled before the
		// user types a date; the lists stay empty until a date is confirmed.
		fechaRegistro = EntradaDatos.VALOR_FECHA;

		// Allowed range is 5 to 100 with 20 as the starting value.
		spDesviacion.setValueFactory(
				new SpinnerValueFactory.IntegerSpinnerValueFactory(5, 100, 20));
		spDesviacion.setEditable(true);
		spDesviacion.getEditor().setTextFormatter(util.formatoNumeroEntero());
		// Clamps typed values into the spinner range when the mouse leaves it or its focus
		// changes.
		validadorSpinnerEntero(spDesviacion);
		actualizarUltimaFecha();
		agregarObservadoresACampos();

	}

	/**
	 * Wires every listener; it runs once from initialize, after the controls are configured.
	 */
	public void agregarObservadoresACampos() {
		agregarAFechaListener();
		agregarAIncluidoListener();
		eliminarAIncluidoListener();
		mostrarLoteListener();
		seleccionLoteListener();
		listenerAnimalesPor();
	}

	public void mostrarIconos() {
		util.iconoBoton(btnPasar, "Pasar.png");
		util.iconoBoton(btnRegresar, "Return.png");
	}

	@FXML
	public void aceptar(ActionEvent event) {
		// Treatments are checked only after validation passes; an empty or null result goes
		// straight to the entry window, and otherwise the dialog decides.
		if (datosValidos()) {
			obtenerVacasConTratamiento();
			if (listaVacasConTratamiento == null || listaVacasConTratamiento.isEmpty()) {
				pasarVentanaIngreso(event);
			} else {
				mostrarListaVacasConTratamientoDialogo(event);
			}
		}

	}

	@FXML
	public void cancelar(ActionEvent event) {
		util.cerrarVentana(event);
	}

	@FXML
	public void incluirTodas(ActionEvent event) {
		@SuppressWarnings("unchecked")
		ObservableList<Seleccion> elementos = lvAnimalesParaRegistro.getItems();

		elementos.forEach(seleccion -> lvAnimalesIncluidos.getItems().add(seleccion));
		lvAnimalesParaRegistro.getItems().clear();

		lvAnimalesIncluidos.getItems().sort((a, b) -> compararOrden((Seleccion) a, (Seleccion) b));
	}

	@FXML
	public void excluirTodas(ActionEvent event) {
		@SuppressWarnings("unchecked")
		ObservableList<Seleccion> elementos = lvAnimalesIncluidos.getItems();
		elementos.forEach(seleccion -> lvAnimalesParaRegistro.getItems().add(seleccion));
		lvAnimalesIncluidos.getItems().clear();

		lvAnimalesParaRegistro.getItems().sort((a, b) -> compararOrden((Seleccion) a, (Seleccion) b));

	}

	@FXML
	public void incluirSeleccionado(ActionEvent event) {
		incluirSeleccion();
	}

	@FXML
	public void excluirSeleccionado(ActionEvent event) {
		excluirSeleccion();
	}

	@FXML
	public void mostrarPantallaRegistroLecheAyuda(ActionEvent event) {
		// The help layout is read through the system class loader; a load failure is printed and
		// logged, and no window opens.
		try (InputStream is = ClassLoader
				.getSystemResourceAsStream("com/fennemex/vampp/controlador/RegistroLecheAyudaControlador.fxml")) {
			Parent nuevaVentana = (Parent) loader.get().load(is);

			Stage stage = new Stage();
			stage.setScene(new Scene(nuevaVentana));
			stage.setTitle("Registro de Pesas Leche Ayuda");
			stage.setResizable(false);
			stage.initStyle(StageStyle.UTILITY);
			// Application-modal, so the other windows stay blocked until the help window closes;
			// show returns without waiting.
			stage.initModality(Modality.APPLICATION_MODAL);
			stage.show();
		} catch (IOException ex) {
			ex.printStackTrace();
			util.guardarError(ex);
		}
	}

	@FXML
	public void actualizarUltimaFecha() {
		// When the service finds no earlier weighing the field keeps its previous text.
		Date ultimaFecha = servicioLeche.obtenerUltimoRegistroPorIdFinca(EntradaDatos.FINCA, fechaRegistro);
		if (ultimaFecha != null) {
			txtFechaUltimaPesa.setText(util.convertirFormatoFecha(ultimaFecha));
		}
	}

	public void incluirSeleccion() {
		@SuppressWarnings("unchecked")
		List<Seleccion> listaSeleccionados = new ArrayList<>(lvAnimalesParaRegistro.getSelectionModel().getSelectedItems());
		if (!listaSeleccionados.isEmpty()) {
			listaSeleccionados.forEach(seleccion -> {
				lvAnimalesParaRegistro.getItems().remove(seleccion);
				lvAnimalesIncluidos.getItems().add(seleccion);
			});

			// Re-sorted after each move, so both lists keep the order chosen by the name/code
			// radio buttons.
			lvAnimalesIncluidos.getItems().sort((a, b) -> compararOrden((Seleccion) a, (Seleccion) b));
		}
	}

	public void excluirSeleccion() {
		@SuppressWarnings("unchecked")
		List<Seleccion> listaSeleccionados = new ArrayList<>(lvAnimalesIncluidos.getSelectionModel().getSelectedItems());
		if (!listaSeleccionados.isEmpty()) {
			listaSeleccionados.forEach(seleccion -> {
				lvAnimalesIncluidos.getItems().remove(seleccion);
				lvAnimalesParaRegistro.getItems().add(seleccion);
			});

			lvAnimalesParaRegistro.getItems().sort((a, b) -> compararOrden((Seleccion) a, (Seleccion) b));
		}
	}

	// Ordena numéricamente por código cuando ambos son enteros, si no alfabéticamente
	public int compararOrden(Seleccion a, Seleccion b) {
		// With code ordering and both descriptions numeric, "9" sorts before "10"; otherwise plain
		// string order applies, where "10" sorts before "9". If only one description is numeric
		// the string order is used.
		return radioButtonCodigo.isSelected()
				&& (util.tryParseInt(a.getDescripcion()) && util.tryParseInt(b.getDescripcion()))
						? Util.convertirAInteger(
								a.getDescripcion()).compareTo(Util.convertirAInteger(b.getDescripcion()))
						: a.getDescripcion().compareTo(b.getDescripcion());
	}

	public void agregarAFechaListener() {
		// Acts only when the field loses focus and the text parses; a rejected date clears the
		// text and leaves fechaRegistro null, so the lists are not reloaded.
		txtFechaRegistro.focusedProperty().addListener((ChangeListener<Boolean>) (observable, valorAnterior,
				focusValor) -> {
			if (!focusValor && validarFechaRegistro()) {
				actualizarFechaRegistro();
				actualizarUltimaFecha();
				llenarListas();
			}
		});
	}

	public void actualizarFechaRegistro() {
		// Rewrites the typed text in the dd/MM/yyyy form of the parsed date.
		txtFechaRegistro.setText(new SimpleDateFormat("dd/MM/yyyy").format(this.fechaRegistro));
	}

	public void agregarAIncluidoListener() {
		// setOnMouseClicked replaces any earlier click handler; a double-click moves the current
		// selection to the included list.
		lvAnimalesParaRegistro.setOnMouseClicked(event -> {
			if (event.getClickCount() == 2) {
				incluirSeleccion();
			}
		});
	}

	public void eliminarAIncluidoListener() {
		lvAnimalesIncluidos.setOnMouseClicked(event -> {
			if (event.getClickCount() == 2) {
				excluirSeleccion();
			}
		});
	}

	/**
	 * Every check runs even after one fails, so several warnings can appear in a row.
	 */
	public boolean datosValidos() {
		boolean resultado = true;

		// In individual registration an empty included list is allowed.
		if (!chkRegistroIndividual.isSelected() && (lvAnimalesIncluidos.getItems() == null
				|| lvAnimalesIncluidos.getItems().isEmpty())) {
			resultado = false;
			modalUtil.mensajeAdvertencia("No se seleccionaron vacas para su registro");
		}

		// Either milk or cells is required. Fat, solids or protein also need milk, so cells plus
		// fat fails the second rule.
		if (!chkLeche.isSelected() && !chkCelulas.isSelected()) {
			resultado = false;
			modalUtil.mensajeAdvertencia("Debe seleccionarse leche o células para su ingreso");
		} else if (!chkLeche.isSelected()
				&& (chkGrasa.isSelected() || chkSolidos.isSelected() || chkProteina.isSelected())) {
			resultado = false;
			modalUtil.mensajeAdvertencia(
					"Si se selecciona grasa, sólidos o proteína debe seleccionarse también leche para su ingreso");
		}
		return resultado;
	}

	public void pasarVentanaIngreso(ActionEvent event) {
		// These keys are what the entry window receives, so renaming one here changes that
		// contract.
		Map<String, Object> parametros = new HashMap<>();

		parametros.put("FechaRegistro", fechaRegistro);

		parametros.put("SeIngresaLeche", chkLeche.isSelected());
		parametros.put("SeIngresaGrasa", chkGrasa.isSelected());
		parametros.put("SeIngresaSolido", chkSolidos.isSelected());
		parametros.put("SeIngresaProteina", chkProteina.isSelected());
		parametros.put("SeIngresaCelulas", chkCelulas.isSelected());
		parametros.put("UnidadMedidaIngreso", radioButtonKilos.isSelected() ? "Kilos" : "Libras");

		parametros.put("EsRegistroIndividual", chkRegistroIndividual.isSelected());

		parametros.put("EventoPantallaLista", event);
		// The editor text is converted to a double; without text the value falls back to 20.0, the
		// same as the spinner's starting value.
		if (spDesviacion != null && spDesviacion.getEditor().getText() != null)
			parametros.put("Desviacion", Util.convertirADouble(spDesviacion.getEditor().getText()));
		else
			parametros.put("Desviacion", 20.0);

		// Passes the list view's own items list, not a copy.
		parametros.put("ListaVacas", lvAnimalesIncluidos.getItems());

		// The accept button's window becomes the parent stage of the entry window.
		Stage stagePadre = (Stage) btnAceptar.getScene().getWindow();
		ventanaUtil.mostrar("Digitación de registro de leche", RegistroLecheControlador.class, stagePadre,
				parametros);

	}

	public void obtenerVacasConTratamiento() {
		// si es registro individual no necesito validar si la vaca tiene tratamiento
		if (!chkRegistroIndividual.isSelected()) {

			// Included ids are turned into Integers so that contains compares them with each
			// treatment's animal id.
			List<Seleccion> lista = lvAnimalesIncluidos.getItems();
			List<Integer> listaAnimales = new ArrayList<Integer>();
			for (Seleccion item : lista) {
				listaAnimales.add(Util.convertirAInteger(item.getId()));
			}

			// Fetches every treated cow of the farm at the date, then filters in memory: with
			// included ids 3 and 7 and treated ids 7 and 9, only 7 is kept.
			List<TratamientosLactanteModelo> listaTodasVacasConTratamiento = servicioTratamiento
					.obtenerVacasConTratamientoAFecha(EntradaDatos.FINCA, fechaRegistro);

			// Reset on each check so earlier results do not accumulate.
			listaVacasConTratamiento = new ArrayList();

			if (listaTodasVacasConTratamiento != null) {
				listaTodasVacasConTratamiento.forEach(a -> {
					if (listaAnimales.contains(a.getIdAnimal())) {
						listaVacasConTratamiento.add(a);
					}
				});
			}
		}
	}

	public void mostrarListaVacasConTratamientoDialogo(ActionEvent event) {

		Dialog<ButtonType> dialogo = new Dialog<>();
		dialogo.setTitle("Vacas que no cumplen periodo de retiro del producto");
		dialogo.getDialogPane().setMinWidth(600);

		TableView<TratamientosLactanteModelo> table = new TableView<TratamientosLactanteModelo>();
		ObservableList<TratamientosLactanteModelo> data = FXCollections.observableArrayList(listaVacasConTratamiento);
		// Each PropertyValueFactory reads the model getter that matches the given property name.
		TableColumn animalCol = new TableColumn("Animal");
		animalCol.setCellValueFactory(new PropertyValueFactory<TratamientosLactanteModelo, String>("codigo"));
		TableColumn productoCol = new TableColumn("Producto");
		productoCol.setCellValueFactory(new PropertyValueFactory<TratamientosLactanteModelo, String>("producto"));
		TableColumn fechaCol = new TableColumn("Fecha Aplicación");
		fechaCol.setCellValueFactory(new PropertyValueFactory<TratamientosLactanteModelo, String>("fechaAplicacion"));
		TableColumn tipoTratamientoCol = new TableColumn("Tipo Tratamiento");
		tipoTratamientoCol
				.setCellValueFactory(new PropertyValueFactory<TratamientosLactanteModelo, String>("tipoTratamiento"));
		TableColumn periodoRetiroCol = new TableColumn("Período Retiro");
		periodoRetiroCol
				.setCellValueFactory(new PropertyValueFactory<TratamientosLactanteModelo, String>("periodoDeRetiroEnLeche"));
		TableColumn diasFaltanCol = new TableColumn("Días Faltante para Retiro");
		diasFaltanCol
				.setCellValueFactory(new PropertyValueFactory<TratamientosLactanteModelo, String>("díasFaltantesParaRetiro"));

		table.setItems(data);
		table.getColumns().addAll(animalCol, productoCol, fechaCol, tipoTratamientoCol, periodoRetiroCol,
				diasFaltanCol);
		dialogo.getDialogPane().setContent(table);

		ButtonType botonContinuar = new ButtonType("Continuar", ButtonBar.ButtonData.OK_DONE);

		ButtonType botonCancelar = new ButtonType("Cancelar", ButtonBar.ButtonData.CANCEL_CLOSE);

		dialogo.getDialogPane().getButtonTypes().add(botonContinuar);
		dialogo.getDialogPane().getButtonTypes().add(botonCancelar);

		// Only Continuar opens the entry window; Cancelar or closing the dialog just closes it
		// without further action.
		dialogo.setOnCloseRequest(e -> {
			if (((Dialog<?>) e.getSource()).getResult() == botonContinuar) {
				pasarVentanaIngreso(event);
				dialogo.hide();
			}

		});
		dialogo.show();

	}

	public boolean validarFechaRegistro() {
		// Cleared first so that an empty or rejected text leaves it null, which the return value
		// and the listeners rely on.
		fechaRegistro = null;
		if (txtFechaRegistro.getText() != null && !txtFechaRegistro.getText().isEmpty()) {
			// The code treats key 1 in the returned map as a successful parse holding the date.
			Map<Integer, Date> mapaFecha = util.validarFecha(txtFechaRegistro.getText());
			if (mapaFecha.containsKey(1)) {
				fechaRegistro = mapaFecha.get(1);
			} else {
				txtFechaRegistro.setText("");
			}
		}
		return fechaRegistro != null;
	}

	public void llenarListas() {

		// The name/code choice is passed to both queries along with the date and the lactation-day
		// minimum.
		listaVacas = servicioVaca.consultarLactantesAFecha(EntradaDatos.FINCA, fechaRegistro,
				radioButtonNombre.isSelected(), diasMinimosDeLactancia, false, null, null);

		listaVacasSeleccionadas = servicioLeche.consultarAFecha(EntradaDatos.FINCA, fechaRegistro,
				radioButtonNombre.isSelected());

		// pasar animales seleccionados a incluidos antes de pasar las disponibles
		lvAnimalesIncluidos.getItems().clear();
		if (listaVacasSeleccionadas != null) {
			// Included cows are loaded and sorted before the available list so they can be
			// excluded from it.
			listaVacasSeleccionadas.stream().forEach(s -> lvAnimalesIncluidos.getItems().add(s));

			lvAnimalesIncluidos.getItems().sort((a, b) -> compararOrden((Seleccion) a, (Seleccion) b));
		}
		// pasar animales disponibles
		lvAnimalesParaRegistro.getItems().clear();
		if (listaVacas != null) {
			// contains relies on Seleccion equality, so a cow already registered at the date is
			// left out of the available list.
			listaVacas.stream().filter(
					v -> (listaVacasSeleccionadas == null || !listaVacasSeleccionadas.contains(v)))
					.forEach(s -> lvAnimalesParaRegistro.getItems().add(s));

		}

	}

	public void listenerAnimalesPor() {

		// Changing name/code ordering reloads both lists, but only once a valid date exists.
		radioBtnGrupoNombreCodigo.selectedToggleProperty()
				.addListener((ChangeListener<Toggle>) (ov, t, t1) -> {
					if (fechaRegistro != null) {
						llenarListas();
					}
				});

	}

	public void validadorSpinnerEntero(Spinner spinner) {

		// Both mouse exit and any focus change, gaining or losing, trigger the range check.
		spinner.setOnMouseExited(arg -> {
			actualizarEnteroEnMovimiento(spinner);

		});
		spinner.focusedProperty().addListener((ChangeListener<Boolean>) (observable, oldVal, newVal) -> {

			actualizarEnteroEnMovimiento(spinner);

		});

	}

	@SuppressWarnings("rawtypes")
	private void actualizarEnteroEnMovimiento(Spinner spinner) {

		SpinnerValueFactory.IntegerSpinnerValueFactory factory = (SpinnerValueFactory.IntegerSpinnerValueFactory) spinner
				.getValueFactory();
		// Blank text gives null, which resets the spinner to the minimum; text that is not an
		// integer makes Integer.valueOf throw.
		Integer valor = spinner.getEditor().getText().trim().length() != 0
				? Integer.valueOf(spinner.getEditor().getText())
				: null;
		Integer min = factory.getMin();
		Integer max = factory.getMax();

		if (valor == null) {
			spinner.getValueFactory().setValue(factory.getMin());
		} else if (NumberUtils.isCreatable(String.valueOf(valor))) {
			// Out-of-range values are clamped: 150 becomes 100 and 2 becomes 5. Values inside the
			// range are left as typed.
			if (valor < min) {
				spinner.getValueFactory().setValue(factory.getMin());
			} else if (valor > max) {
				spinner.getValueFactory().setValue(factory.getMax());
			}
		}
		// Pushes the editor text through the factory's converter so the spinner's value matches
		// the text.
		commitEditorText(spinner);
	}

	private <T> void commitEditorText(Spinner<T> spinner) {
		// A read-only spinner keeps its value and nothing is converted.
		if (!spinner.isEditable())
			return;
		String text = spinner.getEditor().getText();
		SpinnerValueFactory<T> valueFactory = spinner.getValueFactory();
		if (valueFactory != null) {
			StringConverter<T> converter = valueFactory.getConverter();
			if (converter != null) {
				T value = converter.fromString(text);
				valueFactory.setValue(value);
			}
		}
	}

	public void mostrarLoteListener() {
		// Each time the box is checked the groups are queried again before the lot combo appears;
		// unchecking only hides it.
		chSeleccionLote.selectedProperty().addListener((observable, anteriorValor, nuevoValor) -> {
			if (chSeleccionLote.isSelected()) {
				buscarLotes();
				cbLote.setVisible(true);
			} else {
				cbLote.setVisible(false);
			}
		});
	}

	public void buscarLotes() {
		// Lots are loaded as farm groups and become the combo's items.
		List<Seleccion> grupos = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);

		ObservableList<Seleccion> listaGruposObs = FXCollections.observableArrayList(grupos);

		cbLote.setItems(listaGruposObs);

		cbLote.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
		// The converter gets its own copy of the group list for mapping text back to items.
		cbLote.setConverter(new ObservableListStringConverter<Seleccion>(
				FXCollections.observableArrayList(listaGruposObs), Seleccion::getDescripcion));

	}

	public void seleccionLoteListener() {

		// Any change of the chosen lot re-marks that lot's animals in the available list.
		cbLote.valueProperty().addListener(new ChangeListener<Seleccion>() {
			@Override
			public void changed(ObservableValue ov, Seleccion t, Seleccion t1) {
				Seleccion seleccion = (Seleccion) cbLote.getSelectionModel().getSelectedItem();
				marcarMultiples(seleccion, fechaRegistro);
			}
		});
	}

	// marca todas las vacas del lote elegido en el combobox
	public void marcarMultiples(Seleccion lote, Date fecha) {
		// Marking needs both a lot and a date; with either one missing the current selection is
		// left alone.
		if (lote != null && fecha != null) {
			// Clears the previous selection so marks from an earlier lot do not remain.
			lvAnimalesParaRegistro.getSelectionModel().clearSelection();
			// The lot id goes through String.valueOf before parseInt, which accepts any id type
			// whose text is an integer.
			List<Lotes> lotes = servicioLotes.obtenerPorLoteFecha(Integer.parseInt(String.valueOf(lote.getId())),
					fecha);

			if (lotes != null) {

				List<Integer> idLotes = lotes.stream().map(l -> l.getIdAnimal()).collect(Collectors.toList());

				// hace un map del lvAnimales.getItems() para que devuelva una lista con los
				// item.getId() unicamente
				ObservableList<Seleccion> listaAnimales = lvAnimalesParaRegistro.getItems();
				// Ids of the available animals, in list order, so a position here is the row index
				// in the list view.
				List<Integer> animalesParaRegistro = listaAnimales.stream()
						.map(a -> Integer.valueOf(String.valueOf(a.getId()))).collect(Collectors.toList());
				List<Integer> idAnimales = new ArrayList<>();
				// Collects list positions in lot order: lot animals 12 and 40 over available ids
				// [40, 7, 12] give indices [2, 0]. Animals not present in the list are skipped.
				idLotes.stream().filter(i -> (animalesParaRegistro.contains(i)))
						.forEachOrdered(i -> idAnimales.add(animalesParaRegistro.indexOf(i)));

				if (!idAnimales.isEmpty()) {

					// selectIndices takes a first index plus an array of the rest, so the list is
					// split into its head and its tail.
					if (idAnimales.size() == 1) {
						lvAnimalesParaRegistro.getSelectionModel().selectIndices(idAnimales.get(0));

					} else {
						List<Integer> idAnimalesAux = idAnimales.subList(1, idAnimales.size());
						lvAnimalesParaRegistro.getSelectionModel().selectIndices(idAnimales.get(0),
								idAnimalesAux.stream().mapToInt(i -> i).toArray());
					}

				}
			}
		}

	}

	// carga las listas para la fecha elegida en el combo de fechas
	@FXML
	public void seleccionarFecha(ActionEvent event) {

		// Combo descriptions are parsed as dd/MM/yyyy dates.
		DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

		// The event's source is cast to a combo of Seleccion items.
		ComboBox<Seleccion> comboFecha = (ComboBox<Seleccion>) event.getSource();

		Seleccion fechaSeleccionada = comboFecha.getSelectionModel().getSelectedItem();
		if (fechaSeleccionada != null) {

			try {

				// On a parse failure the error is logged, and fechaRegistro and the lists keep
				// their previous state.
				fechaRegistro = formatter.parse(fechaSeleccionada.getDescripcion());
				actualizarUltimaFecha();
				llenarListas();

			} catch (ParseException ex) {
				ex.printStackTrace();
				util.guardarError(ex);
			}

		}

	}

}
