/*
 * Drives a JavaFX window that moves present animals of the selected sex from a source list into a
 * destination list and then saves that destination list as the full membership of an analysis
 * group. Initialization wires toggle groups, builds spinners, attaches listeners, loads the group
 * combo and fills both lists, and later steps rely on that order. Animals reach the destination by
 * manual multi-selection, by typing one code, or through the selector panel, which asks
 * ServicioAnimal for matching ids and marks them in the source list. Accepting assigns every
 * listed animal to the chosen group and deletes group records whose animal is no longer listed.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Analisis;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnalisis;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioGrupoAnalisis;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.SelectorAnimal;
import com.fennemex.vampp.util.Util;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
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
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.ToggleGroup;
import javafx.stage.Stage;

import javax.inject.Inject;

public class AsignarAnimalesGrupoControlador implements InitializableParams {

    private static final SimpleDateFormat FECHA_FORMATO = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Sentinel ids for the synthetic list entries; they are negative so they cannot be confused
     * with ids returned by the services.
     */
    private static final Integer ANIMALES_SIN_LOTE = -1;
    private static final Integer TODOS_ANIMALES = -2;
    /**
     * Upper bounds for the range spinners built in configurarPantalla; every lower bound there is
     * zero.
     */
    private static final Double MAXIMO_KILOS_LECHE = 70.0;
    private static final Integer MAXIMO_DIAS_LACTANTE = 1000;
    private static final Integer MAXIMO_DIAS_PRENEZ = 1000;
    private static final Integer MAXIMO_EDAD_MESES = 300;
    private static final Double MAXIMO_KILOS_PESO = 1000.0;
    /**
     * A supplier rather than a fixed value, so the label of the "all animals" entry follows the
     * sex radio button at the moment it is built.
     */
    private Supplier<Seleccion> seleccionTodos;

    @FXML
    private ComboBox<Seleccion> cmbGrupoAsignar;
    @FXML
    private ListView<Seleccion> lvAnimalesFinca;
    @FXML
    private ListView<Seleccion> lvAnimalesAsignar;

    @FXML
    private TitledPane tpnSexo;
    @FXML
    private RadioButton radioButtonHembra;
    @FXML
    private RadioButton radioButtonMacho;
    @FXML
    private final ToggleGroup radioBtnGrupoHembraMacho = new ToggleGroup();

    @FXML
    private CheckBox chkCambiosHistoricos;
    @FXML
    private TextField txtFechaHistorico;

    @FXML
    private CheckBox chkSeleccionIndividual;
    @FXML
    private TextField txtCodigoAnimal;
    @FXML
    private CheckBox chkSelectorAnimal;
    @FXML
    private TitledPane tpnSelectorAnimal;
    @FXML
    private CheckBox chkReemplazos;
    @FXML
    private TitledPane tpnEstadoReproductivoReemp;
    @FXML
    private RadioButton radioButtonPrenadas;
    @FXML
    private RadioButton radioButtonVacias;
    @FXML
    private RadioButton radioButtonAmbasReemp;
    @FXML
    private final ToggleGroup radioBtnGrupoEstadoReproductivoReemp = new ToggleGroup();

    @FXML
    private Label lblDiasEntreReemp;
    @FXML
    private Spinner<Integer> spDiasPrenezInicial;
    @FXML
    private Spinner<Integer> spDiasPrenezFinal;
    @FXML
    private Label lblDiasPrenezOPosparto;

    @FXML
    private Spinner<Integer> spEdadInicial;
    @FXML
    private Spinner<Integer> spEdadFinal;

    @FXML
    private CheckBox chkVacas;
    @FXML
    private TitledPane tpnEstadoReproductivoVacas;
    @FXML
    private RadioButton radioButtonLactantes;
    @FXML
    private RadioButton radioButtonSecas;
    @FXML
    private RadioButton radioButtonAmbasVacas;
    @FXML
    private final ToggleGroup radioBtnGrupoEstadoReproductivoVacas = new ToggleGroup();

    @FXML
    private Label lblDiasEntreLactante;
    @FXML
    private Spinner<Double> spKgPesoInicial;
    @FXML
    private Spinner<Double> spKgPesoFinal;
    @FXML
    private Label lblDiasLactante;
    @FXML
    private Label lblKgLecheEntre;
    @FXML
    private Label lblKgLecheRangoFinal;
    @FXML
    private Spinner<Integer> spDiasLactanteInicial;
    @FXML
    private Spinner<Integer> spDiasLactanteFinal;
    @FXML
    private Spinner<Double> spKgLecheInicial;
    @FXML
    private Spinner<Double> spKgLecheFinal;

    @FXML
    private Button btnPasar;
    @FXML
    private Button btnQuitar;
    @FXML
    private Button btnCerrar;
    @FXML
    private Button btnAceptar;
    @FXML
    private Button btnSeleccionar;

    private List<Seleccion> listaComboGrupoOrigen;
    private ObservableList<Seleccion> listGrupoOrigen;
    private List<Seleccion> listaComboGrupoDestino;
    private ObservableList<Seleccion> listGrupoDestino;
    private List<Seleccion> listaComboFinca;
    private ObservableList<Seleccion> listLoteActual;
    private List<Seleccion> listaComboGrupoAsignar;
    private ObservableList<Seleccion> listGrupoAsignar;

    /**
     * True when the configured list ordering is "2"; passed to every animal query so the services
     * can choose how to order their results.
     */
    private Boolean porNombre = false;

    @Inject
    private Util util;
    @Inject
    private ModalUtil modalUtil;
    @Inject
    private ServicioGrupoAnalisis servicioGrupoAnalisis;
    @Inject
    private ServicioAnimal servicioAnimal;
    @Inject
    private ServicioAnalisis servicioAnalisis;

    @Override
    public void initializeParams(Map<String, Object> params) {
    }

    /**
     * The order matters: limpiar must put the radio buttons in their toggle groups first, and
     * configurarPantalla must install the spinner value factories before limpiarDatos writes zeros
     * into them through getValueFactory().
     */
    public void initialize(URL location, ResourceBundle resources) {
        mostrarIconos();
        porNombre = EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO.equals("2");
        seleccionTodos = () -> new Seleccion(TODOS_ANIMALES, radioButtonHembra.isSelected() ? "Todas las hembras" : "Todos los machos");
        limpiar();
        configurarPantalla();
        limpiarDatos();
        // Replaces the source list filled during configurarPantalla with the plain present-animals
        // query for the current sex.
        llenarAnimalesFinca();
    }

    /**
     * Only binds radio buttons to their groups; it is also reused as the reset step when a typed
     * group name is not found.
     */
    private void limpiar() {
        radioButtonHembra.setToggleGroup(radioBtnGrupoHembraMacho);
        radioButtonMacho.setToggleGroup(radioBtnGrupoHembraMacho);
        radioButtonPrenadas.setToggleGroup(radioBtnGrupoEstadoReproductivoReemp);
        radioButtonVacias.setToggleGroup(radioBtnGrupoEstadoReproductivoReemp);
        radioButtonAmbasReemp.setToggleGroup(radioBtnGrupoEstadoReproductivoReemp);
        radioButtonLactantes.setToggleGroup(radioBtnGrupoEstadoReproductivoVacas);
        radioButtonSecas.setToggleGroup(radioBtnGrupoEstadoReproductivoVacas);
        radioButtonAmbasVacas.setToggleGroup(radioBtnGrupoEstadoReproductivoVacas);
    }

    /**
     * Collapses the selector panel, disables and empties the code field and resets every selector
     * filter to its neutral state.
     */
    private void limpiarDatos() {
        tpnSelectorAnimal.setVisible(false);
        txtCodigoAnimal.setDisable(true);
        chkSeleccionIndividual.setSelected(false);
        txtCodigoAnimal.setText("");
        chkSelectorAnimal.setSelected(false);
        limpiarDatosSelector();
    }

    /**
     * Puts all filters back to "no filter": both category boxes cleared, both state groups on
     * "ambas", every range spinner at zero and hidden range rows, and any source selection
     * dropped.
     */
    private void limpiarDatosSelector() {
        chkReemplazos.setSelected(false);
        // Replacement and cow categories only apply to females, so both boxes are hidden while
        // males are selected.
        chkReemplazos.setVisible(radioButtonHembra.isSelected());
        chkVacas.setSelected(false);
        chkVacas.setVisible(radioButtonHembra.isSelected());
        tpnEstadoReproductivoReemp.setDisable(true);
        radioButtonPrenadas.setSelected(false);
        radioButtonVacias.setSelected(false);
        radioButtonAmbasReemp.setSelected(true);
        lblDiasEntreReemp.setVisible(false);
        lblDiasPrenezOPosparto.setVisible(false);
        lblDiasPrenezOPosparto.setText("");
        spDiasPrenezInicial.setVisible(false);
        spDiasPrenezInicial.getValueFactory().setValue(0);
        spDiasPrenezFinal.setVisible(false);
        spDiasPrenezFinal.getValueFactory().setValue(0);
        tpnEstadoReproductivoVacas.setDisable(true);
        radioButtonLactantes.setSelected(false);
        radioButtonSecas.setSelected(false);
        radioButtonAmbasVacas.setSelected(true);
        lblDiasEntreLactante.setVisible(false);
        lblDiasLactante.setVisible(false);
        lblKgLecheEntre.setVisible(false);
        lblKgLecheRangoFinal.setVisible(false);
        spDiasLactanteInicial.setVisible(false);
        spDiasLactanteInicial.getValueFactory().setValue(0);
        spDiasLactanteFinal.setVisible(false);
        spDiasLactanteFinal.getValueFactory().setValue(0);
        spKgLecheInicial.setVisible(false);
        spKgLecheInicial.getValueFactory().setValue(0.0);
        spKgLecheFinal.setVisible(false);
        spKgLecheFinal.getValueFactory().setValue(0.0);
        spEdadInicial.getValueFactory().setValue(0);
        spEdadFinal.getValueFactory().setValue(0);
        spKgPesoInicial.getValueFactory().setValue(0.0);
        spKgPesoFinal.getValueFactory().setValue(0.0);
        lvAnimalesFinca.getSelectionModel().clearSelection();
    }

    private void configurarPantalla() {
        // Selecting female here happens before listeners are attached, so it does not trigger the
        // sex-change listener.
        radioButtonHembra.setSelected(true);
        // Each range spinner gets its own bounded factory, starts at zero and is editable, with a
        // text formatter from Util restricting what can be typed.
        spKgLecheInicial.setValueFactory(new SpinnerValueFactory.DoubleSpinnerValueFactory(0d, MAXIMO_KILOS_LECHE, 0d));
        spKgLecheInicial.setEditable(true);
        spKgLecheInicial.getEditor().setTextFormatter(util.formatoNumeroConDecimalesSpinner());
        spKgLecheFinal.setValueFactory(new SpinnerValueFactory.DoubleSpinnerValueFactory(0d, MAXIMO_KILOS_LECHE, 0d));
        spKgLecheFinal.setEditable(true);
        spKgLecheFinal.getEditor().setTextFormatter(util.formatoNumeroConDecimalesSpinner());
        spDiasLactanteInicial.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, MAXIMO_DIAS_LACTANTE, 0));
        spDiasLactanteInicial.setEditable(true);
        spDiasLactanteInicial.getEditor().setTextFormatter(util.formatoNumeroConDecimalesSpinner());
        spDiasLactanteFinal.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, MAXIMO_DIAS_LACTANTE, 0));
        spDiasLactanteFinal.setEditable(true);
        spDiasLactanteFinal.getEditor().setTextFormatter(util.formatoNumeroEnteroSpinner());
        spDiasPrenezInicial.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, MAXIMO_DIAS_PRENEZ, 0));
        spDiasPrenezInicial.setEditable(true);
        spDiasPrenezInicial.getEditor().setTextFormatter(util.formatoNumeroConDecimalesSpinner());
        spDiasPrenezFinal.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, MAXIMO_DIAS_PRENEZ, 0));
        spDiasPrenezFinal.setEditable(true);
        spDiasPrenezFinal.getEditor().setTextFormatter(util.formatoNumeroEnteroSpinner());
        spEdadInicial.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, MAXIMO_EDAD_MESES, 0));
        spEdadInicial.setEditable(true);
        spEdadInicial.getEditor().setTextFormatter(util.formatoNumeroConDecimalesSpinner());
        spEdadFinal.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, MAXIMO_EDAD_MESES, 0));
        spEdadFinal.setEditable(true);
        spEdadFinal.getEditor().setTextFormatter(util.formatoNumeroEnteroSpinner());
        spKgPesoInicial.setValueFactory(new SpinnerValueFactory.DoubleSpinnerValueFactory(0d, MAXIMO_KILOS_PESO, 0d));
        spKgPesoInicial.setEditable(true);
        spKgPesoInicial.getEditor().setTextFormatter(util.formatoNumeroConDecimalesSpinner());
        spKgPesoFinal.setValueFactory(new SpinnerValueFactory.DoubleSpinnerValueFactory(0d, MAXIMO_KILOS_PESO, 0d));
        spKgPesoFinal.setEditable(true);
        spKgPesoFinal.getEditor().setTextFormatter(util.formatoNumeroConDecimalesSpinner());
        
        lvAnimalesFinca.setEditable(true);
        // Both lists allow multiple selection, which pasarSeleccionados, excluirSeleccion and
        // seleccionar depend on, and display each Seleccion by its description.
        lvAnimalesFinca.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        lvAnimalesFinca.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
        lvAnimalesAsignar.setEditable(true);
        lvAnimalesAsignar.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        lvAnimalesAsignar.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
        // Must run before the next lines because it fills listaComboGrupoAsignar and selects the
        // first group, which the size check and the destination load below read.
        agregarObservadoresACampos();
        llenarListaAnimales(null, lvAnimalesFinca);
        // With no groups the destination list is left empty and the group combo has no selection.
        if (listaComboGrupoAsignar.size() > 0) {
            llenarListaAnimales(cmbGrupoAsignar.getSelectionModel().getSelectedItem(), lvAnimalesAsignar);
        }
    }

    /**
     * Registers every listener once; it also loads the combos, which is why it is called before
     * any list is filled from the group combo.
     */
    private void agregarObservadoresACampos() {
        agregarFiltroACombo(cmbGrupoAsignar, "Grupo [${codigoNombre}] no existe");
        actualizarTodosSpinnersParaEdicion();
        activarSeleccionIndividualListener();
        activarSelectorAnimal();
        listenerAnimalesPor();
        listenerRadioButtonReemplazo();
        listenerRadioButtonVacas();
        activarSelectorReemplazos();
        activarSelectorVacas();
        llenarCombosGrupos();
        eventoDoubleClickAListaActual();
        eventoDoubleClickAListaAsignar();
    }

    private void actualizarTodosSpinnersParaEdicion() {
        actualizarSpinnerParaEdicion(spEdadInicial);
        actualizarSpinnerParaEdicion(spEdadFinal);
        actualizarSpinnerParaEdicion(spKgPesoInicial);
        actualizarSpinnerParaEdicion(spKgPesoFinal);
        actualizarSpinnerParaEdicion(spDiasPrenezInicial);
        actualizarSpinnerParaEdicion(spDiasPrenezFinal);
        actualizarSpinnerParaEdicion(spDiasLactanteInicial);
        actualizarSpinnerParaEdicion(spDiasLactanteFinal);
        actualizarSpinnerParaEdicion(spKgLecheInicial);
        actualizarSpinnerParaEdicion(spKgLecheFinal);
    }

    /**
     * On focus loss with typed text, stepping by zero leaves the number as it is while making the
     * spinner process what was typed; an empty editor is set back to "0" on any focus change so a
     * blank field is not left behind.
     */
    private void actualizarSpinnerParaEdicion(Spinner<? extends Number> spinner) {
        spinner.focusedProperty().addListener((observable, anteriorValor, nuevoValor) -> {
            if (!nuevoValor && spinner.getEditor().getText() != null && !spinner.getEditor().getText().isEmpty()) {
                spinner.increment(0);
            } else if (spinner.getEditor().getText() == null || spinner.getEditor().getText().isEmpty()) {
                spinner.getEditor().setText("0");
            }
        });
    }

    private void llenarCombosGrupos() {
        llenarComboFinca();
        llenarComboGrupoAsignar();
    }

    private void llenarComboFinca() {
        String sexo = "Hembras";
        if (radioButtonMacho.isSelected()) {
            sexo = "Machos";
        }
        listaComboFinca = servicioAnimal.consultaAnimalesPresentes(sexo, porNombre);
        listaComboFinca.add(seleccionTodos.get());
        listLoteActual = FXCollections.observableArrayList(listaComboFinca);
    }

    /**
     * Reloads the analysis groups of the configured farm and selects the first one; with no groups
     * the selection is cleared and a warning is shown.
     */
    private void llenarComboGrupoAsignar() {
        listaComboGrupoAsignar = servicioGrupoAnalisis.consultarPorFinca(EntradaDatos.FINCA);
        listGrupoAsignar = FXCollections.observableArrayList(listaComboGrupoAsignar);
        cmbGrupoAsignar.setItems(listGrupoAsignar);
        cmbGrupoAsignar.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
        // The converter maps typed text back to an item from the same observable list the combo
        // shows.
        cmbGrupoAsignar.setConverter(new ObservableListStringConverter<>(listGrupoAsignar, Seleccion::getDescripcion));
        if (listaComboGrupoAsignar != null && !listaComboGrupoAsignar.isEmpty()) {
            cmbGrupoAsignar.getSelectionModel().select(listaComboGrupoAsignar.get(0));
        } else {
            cmbGrupoAsignar.getSelectionModel().select(null);
            modalUtil.mensajeAdvertencia("No existen grupos de análisis en su finca!");
        }
    }

    private void activarSeleccionIndividualListener() {
        chkSeleccionIndividual.selectedProperty().addListener((observable, anteriorValor, nuevoValor) -> {
            txtCodigoAnimal.setDisable(!chkSeleccionIndividual.isSelected());
        });
    }

    /**
     * A sex change resets the individual and selector filters and reloads both combos, so the
     * "all" entry and the group list match the new sex.
     */
    private void listenerAnimalesPor() {
        radioBtnGrupoHembraMacho.selectedToggleProperty().addListener((observable, anteriorValor, nuevoValor) -> {
            limpiarDatos();
            llenarCombosGrupos();
        });
    }

    /**
     * Unchecking the selector both hides the panel and resets its filters, so hidden filters never
     * affect a later search.
     */
    private void activarSelectorAnimal() {
        chkSelectorAnimal.selectedProperty().addListener((observable, anteriorValor, nuevoValor) -> {
            tpnSelectorAnimal.setVisible(chkSelectorAnimal.isSelected());
            if (!chkSelectorAnimal.isSelected()) {
                limpiarDatosSelector();
            }
        });
    }

    /**
     * The pregnant/empty filter applies to both replacements and cows, so its pane stays enabled
     * while either box is checked; when both are cleared it falls back to "ambas".
     */
    private void activarSelectorReemplazos() {
        chkReemplazos.selectedProperty().addListener((observable, anteriorValor, nuevoValor) -> {
            tpnEstadoReproductivoReemp.setDisable(!chkReemplazos.isSelected() && !chkVacas.isSelected());
            if (!chkReemplazos.isSelected() && !chkVacas.isSelected()) {
                radioButtonAmbasReemp.setSelected(true);
            }
            // While the selector panel is open every filter change reruns the search immediately;
            // the null event is ignored by seleccionar.
            if (chkSelectorAnimal.isSelected()) {
                seleccionar(null);
            }
        });
    }

    /**
     * Mirrors the replacement listener and also toggles the lactating/dry pane, which only applies
     * to cows.
     */
    private void activarSelectorVacas() {
        chkVacas.selectedProperty().addListener((observable, anteriorValor, nuevoValor) -> {
            tpnEstadoReproductivoVacas.setDisable(!chkVacas.isSelected());
            if (!chkVacas.isSelected()) {
                radioButtonAmbasVacas.setSelected(true);
            }
            tpnEstadoReproductivoReemp.setDisable(!chkReemplazos.isSelected() && !chkVacas.isSelected());
            if (!chkReemplazos.isSelected() && !chkVacas.isSelected()) {
                radioButtonAmbasReemp.setSelected(true);
            }
            if (chkSelectorAnimal.isSelected()) {
                seleccionar(null);
            }
        });
    }

    private void listenerRadioButtonReemplazo() {
        radioBtnGrupoEstadoReproductivoReemp.selectedToggleProperty().addListener((observable, anteriorValor, nuevoValor) -> {
            // One pair of spinners serves two meanings: days pregnant when "pregnant" is chosen
            // and days postpartum when "empty" is chosen; for "ambas" the range is hidden.
            boolean camposVisibles = radioButtonPrenadas.isSelected() || radioButtonVacias.isSelected();
            lblDiasEntreReemp.setVisible(camposVisibles);
            lblDiasPrenezOPosparto.setVisible(camposVisibles);
            String textoDias = radioButtonPrenadas.isSelected() ? "días de preñez"
                    : radioButtonVacias.isSelected() ? "días posparto" : "";
            lblDiasPrenezOPosparto.setText(textoDias);
            spDiasPrenezInicial.setVisible(camposVisibles);
            spDiasPrenezFinal.setVisible(camposVisibles);
            if (chkSelectorAnimal.isSelected()) {
                seleccionar(null);
            }
        });
    }

    public void listenerRadioButtonVacas() {
        // Milking-days and milk-kilogram ranges only make sense for lactating cows, so they are
        // shown only while that option is selected.
        radioBtnGrupoEstadoReproductivoVacas.selectedToggleProperty().addListener((observable, anteriorValor, nuevoValor) -> {
            lblDiasEntreLactante.setVisible(radioButtonLactantes.isSelected());
            spDiasLactanteInicial.setVisible(radioButtonLactantes.isSelected());
            spDiasLactanteFinal.setVisible(radioButtonLactantes.isSelected());
            lblDiasLactante.setVisible(radioButtonLactantes.isSelected());
            lblKgLecheEntre.setVisible(radioButtonLactantes.isSelected());
            spKgLecheInicial.setVisible(radioButtonLactantes.isSelected());
            spKgLecheFinal.setVisible(radioButtonLactantes.isSelected());
            lblKgLecheRangoFinal.setVisible(radioButtonLactantes.isSelected());
            if (chkSelectorAnimal.isSelected()) {
                seleccionar(null);
            }
        });
    }

    /**
     * Double-click acts like the move button: source to destination here, destination back to
     * source in the next method.
     */
    public void eventoDoubleClickAListaActual() {
        lvAnimalesFinca.setOnMouseClicked(mouseEvent -> {
            if (mouseEvent.getClickCount() == 2) {
                incluirSeleccion();
            }
        });
    }

    public void eventoDoubleClickAListaAsignar() {
        lvAnimalesAsignar.setOnMouseClicked(mouseEvent -> {
            if (mouseEvent.getClickCount() == 2) {
                excluirSeleccion();
            }
        });
    }

    private void llenarListaAnimales(Seleccion idGrupo, ListView lvAnimalesLlenar) {
        List<Seleccion> listaAnimales;
        Integer idTipoAnimal = radioButtonHembra.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
        if (idGrupo != null && !idGrupo.getId().equals(TODOS_ANIMALES)) {
            listaAnimales = servicioAnimal.consultaAnimalesPresentesSexoGrupoAnalisis(EntradaDatos.FINCA, (Integer) idGrupo.getId(),  
                    idTipoAnimal, porNombre);
        } else {
            listaAnimales = servicioAnimal.consultaAnimalesPresentesFecha(EntradaDatos.FINCA,  idTipoAnimal,
                    EntradaDatos.VALOR_FECHA, porNombre);
        }
        // The list is cleared before refilling, and a null service result leaves it empty rather
        // than failing.
        lvAnimalesLlenar.getItems().clear();
        if (listaAnimales != null) {
            listaAnimales.forEach(s -> lvAnimalesLlenar.getItems().add(s));
        }
        lvAnimalesLlenar.getSelectionModel().clearSelection();
    }

    /**
     * Unlike llenarListaAnimales this uses the query without farm, group or date arguments, keyed
     * only by sex text.
     */
    private void llenarAnimalesFinca() {       
        String sexo = radioButtonHembra.isSelected() ? "Hembras" : "Machos";
        List<Seleccion> listaAnimales = servicioAnimal.consultaAnimalesPresentes(sexo, porNombre);
        lvAnimalesFinca.getItems().clear();
        if (listaAnimales != null) {
            listaAnimales.forEach(s -> lvAnimalesFinca.getItems().add(s));
        }
        lvAnimalesFinca.getSelectionModel().clearSelection();
    }

    /**
     * In individual mode nothing happens while the code field is empty; otherwise the typed animal
     * is added to the current source selection before moving.
     */
    public void incluirSeleccion() {
        if (!chkSeleccionIndividual.isSelected()) {
            pasarSeleccionados();
        } else if (txtCodigoAnimal.getText() != null && !txtCodigoAnimal.getText().isEmpty()) {
            marcarAnimalIndividual(txtCodigoAnimal.getText());
            pasarSeleccionados();
        }
    }

    /**
     * The selection is copied because clearing the selection below would otherwise change the list
     * being iterated; moving requires at least one analysis group to exist.
     */
    private void pasarSeleccionados() {
        List<Seleccion> listaSeleccionados = new ArrayList<>(lvAnimalesFinca.getSelectionModel().getSelectedItems());
        if (!listaSeleccionados.isEmpty() && listaComboGrupoAsignar.size() > 0) {
            listaSeleccionados.forEach(seleccion -> {
                // Animals already in the destination are skipped, so repeating a move never
                // creates duplicates; the source list keeps its items.
                if (!lvAnimalesAsignar.getItems().contains(seleccion)) {
                    lvAnimalesAsignar.getItems().add(seleccion);
                }
            });
            // Re-sorted after every move; for example descriptions "10", "9", "A1" become "9",
            // "10", "A1".
            lvAnimalesAsignar.getItems().sort((a,b) -> {
                return compararOrden(a, b);
            });
            lvAnimalesFinca.getSelectionModel().clearSelection();
            txtCodigoAnimal.setText("");
        }
    }

    /**
     * Copied first because removing an item from the list also removes it from the live selection
     * being iterated.
     */
    public void excluirSeleccion() {
        List<Seleccion> listaSeleccionados = new ArrayList<>(lvAnimalesAsignar.getSelectionModel().getSelectedItems());
        if (!listaSeleccionados.isEmpty()) {
            listaSeleccionados.forEach(seleccion -> {
                lvAnimalesAsignar.getItems().remove(seleccion);
                // The item is put back into the source only when it is missing there, then the
                // source is re-sorted with the same rule.
                if (!lvAnimalesFinca.getItems().contains(seleccion)) {
                    lvAnimalesFinca.getItems().add(seleccion);
                }
            });
            lvAnimalesFinca.getItems().sort((a,b) -> {
                return compararOrden(a, b);
            });
        }
    }    
    
    /**
     * Numeric order when both descriptions parse as integers, text order otherwise: "9" before
     * "10" numerically, but "10" before "9a" because the pair is compared as text.
     */
    public int compararOrden(Seleccion a, Seleccion b) {
        return (util.tryParseInt(a.getDescripcion()) && util.tryParseInt(b.getDescripcion())) 
                ? Util.convertirAInteger(a.getDescripcion()).compareTo(Util.convertirAInteger(b.getDescripcion()))
                : a.getDescripcion().compareTo(b.getDescripcion());                
    }

    @FXML
    private void seleccionarComboGrupoDestino(ActionEvent event) {
        llenarComboGrupoAsignar();
    }

    /**
     * Refills the source list from the group currently chosen in cmbGrupoAsignar, or with all
     * present animals when none or the "all" entry is chosen.
     */
    @FXML
    private void seleccionarComboLoteActual(ActionEvent event) {
        llenarListaAnimales(cmbGrupoAsignar.getSelectionModel().getSelectedItem(), lvAnimalesFinca);
    }

    @FXML
    private void seleccionarComboGrupoAsignar(ActionEvent event) {
        llenarListaAnimales(cmbGrupoAsignar.getSelectionModel().getSelectedItem(), lvAnimalesAsignar);
    }

    /**
     * Reloads the source list with all present animals of the newly selected sex.
     */
    @FXML
    private void seleccionarRadioButtonSexo(ActionEvent event) {
        llenarListaAnimales(null, lvAnimalesFinca);
    }

    @FXML
    private void pasar(ActionEvent event) {
        incluirSeleccion();
    }

    @FXML
    private void regresar(ActionEvent event) {
        excluirSeleccion();
    }

    @FXML
    private void cerrar(ActionEvent event) {
        util.cerrarVentana(event);
    }

    /**
     * Also called with a null event from the filter listeners; the event is never read.
     */
    @FXML
    private void seleccionar(ActionEvent event) {
        SelectorAnimal.SelectorAnimalBuilder selectorBuilder = SelectorAnimal.builder();
        SelectorAnimal selectorAnimal = selectorBuilder
                .idFinca(EntradaDatos.FINCA)
                .fecha(EntradaDatos.VALOR_FECHA)
                .sexo(radioButtonHembra.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO)
                .edadInicial(spEdadInicial.getValue())
                .edadFinal(spEdadFinal.getValue())
                .kgPesoInicial(spKgPesoInicial.getValue())
                .kgPesoFinal(spKgPesoFinal.getValue())
                .reemplazosSeleccionado(chkReemplazos.isSelected())
                .vacasSeleccionado(chkVacas.isSelected())
                .prenadasVaciasAmbas(radioButtonPrenadas.isSelected() ? 1 : radioButtonVacias.isSelected() ? 2 : 3)
                .lactantesSecasAmbas(radioButtonLactantes.isSelected() ? 1 : radioButtonSecas.isSelected() ? 2 : 3)
                .diasPrenezOPospartoInicial(spDiasPrenezInicial.getValue())
                .diasPrenezOPospartoFinal(spDiasPrenezFinal.getValue())
                .diasLactanteInicial(spDiasLactanteInicial.getValue())
                .diasLactanteFinal(spDiasLactanteFinal.getValue())
                .kgLecheInicial(spKgLecheInicial.getValue())
                .kgLecheFinal(spKgLecheFinal.getValue())
                .build();

        // The selector validates its own ranges and returns a warning text when one is invalid; in
        // that case no query runs and the current selection is kept.
        Optional<String> hayErrorRangosValidos = selectorAnimal.isRangosValidos();
        if (hayErrorRangosValidos.isPresent()) {
            modalUtil.mensajeAdvertencia(hayErrorRangosValidos.get());
        } else {
            // The previous selection is cleared so the result replaces it rather than adding to
            // it.
            lvAnimalesFinca.getSelectionModel().clearSelection();
            List<Integer> listaIdsSeleccionados = servicioAnimal.seleccionarAnimales(selectorAnimal);
            ObservableList<Seleccion> listaAnimales = lvAnimalesFinca.getItems();
            // Each source id is turned into an Integer through its text form so it can be compared
            // with the ids returned by the service.
            List<Integer> animalesActual = listaAnimales.stream().
                    map(a -> Integer.valueOf(String.valueOf(a.getId()))).collect(Collectors.toList());
            List<Integer> indicesAnimalesMarcar = new ArrayList<>();
            // Ids not present in the source list are dropped; for example source ids [10, 20, 30]
            // and result [30, 99, 10] give indices [2, 0].
            listaIdsSeleccionados.stream().filter(i -> animalesActual.contains(i)).
                    forEachOrdered(i -> indicesAnimalesMarcar.add(animalesActual.indexOf(i)));
            if (!indicesAnimalesMarcar.isEmpty()) {
                if (indicesAnimalesMarcar.size() == 1) {
                    lvAnimalesFinca.getSelectionModel().selectIndices(indicesAnimalesMarcar.get(0));
                } else {
                    // selectIndices takes the first index separately and the rest as varargs, so
                    // [2, 0] becomes selectIndices(2, 0).
                    List<Integer> idAnimalesAux = indicesAnimalesMarcar.subList(1, indicesAnimalesMarcar.size());
                    lvAnimalesFinca.getSelectionModel().selectIndices(indicesAnimalesMarcar.get(0),
                        idAnimalesAux.stream().mapToInt(i -> i).toArray());
                }
            }
        }
    }

    /**
     * Matching is exact and case-sensitive on the description, and the first match is added to the
     * current selection without clearing it.
     */
    private void marcarAnimalIndividual(String codigo) {
        List<Seleccion> listaAnimales = lvAnimalesFinca.getItems();
        Optional<Seleccion> encontrado = listaAnimales.stream().filter(i -> i.getDescripcion().equals(codigo)).findFirst();
        if (chkSeleccionIndividual.isSelected()) {
            if (encontrado.isPresent()) {
                Integer index = listaAnimales.indexOf(encontrado.get());
                lvAnimalesFinca.getSelectionModel().selectIndices(index);
            } else {
                // The message names the group currently selected in the group combo.
                modalUtil.mensajeAdvertencia("El animal no existe o no está en el lote "
                        + cmbGrupoAsignar.getSelectionModel().getSelectedItem().getDescripcion()
                        + ". Si desea pasar animales sin importar el lote en que se encuentre seleccione el lote 'Todas las hembras/machos' como lote actual");
            }
        }
    }

    /**
     * Saves the destination list as the exact membership of the selected group: every listed
     * animal is assigned, then existing records for animals not listed are deleted.
     */
    @FXML
    private void aceptar(ActionEvent event) {
        try {
            List<Integer> listaAsignados = new ArrayList<>();
            // The form is reset only when at least one animal was assigned; an empty list skips
            // straight to the cleanup step.
            if (lvAnimalesAsignar.getItems() != null && !lvAnimalesAsignar.getItems().isEmpty()) {
                lvAnimalesAsignar.getItems().forEach(a -> {
                    servicioAnalisis.asignarAnimalAGrupo((Integer) cmbGrupoAsignar.getSelectionModel().getSelectedItem().getId(), (Integer) a.getId());
                    listaAsignados.add((Integer) a.getId());
                });
                limpiarDatos();
            }
            List<Analisis> listaAnalisis = servicioAnalisis.obtenerAnimalesGrupo(EntradaDatos.FINCA,
                    Util.convertirAInteger(cmbGrupoAsignar.getSelectionModel().getSelectedItem().getId()));
            List<Integer> listaEliminar = new ArrayList<>();
            // Collects record ids, not animal ids; for example with assigned animals [5, 7] and
            // group records for animals 5, 7 and 9, only the record of animal 9 is deleted, and an
            // empty list removes every record of the group.
            listaAnalisis.stream().filter(i -> !listaAsignados.contains(i.getIdAnimal())).forEachOrdered(i -> listaEliminar.add(i.getId()));
            servicioAnalisis.eliminarAnimalesGrupo(listaEliminar);
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
        }
    }

    /**
     * Validates typed group text on every focus change by comparing it, ignoring case, with each
     * item description.
     */
    private void agregarFiltroACombo(ComboBox<Seleccion> cboCombo, String mensaje) {
        cboCombo.focusedProperty().addListener((observable, anteriorValor, nuevoValor) -> {
            String valor = cboCombo.getEditor().textProperty().getValue();
            if (valor != null && !valor.isEmpty()) {
                int indice = -1;
                boolean encontrado = false;
                for (Object s : cboCombo.getItems()) {
                    indice++;
                    Seleccion seleccion = (Seleccion) s;
                    if (seleccion.getDescripcion().toUpperCase().equals(valor.toUpperCase())) {
                        encontrado = true;
                        break;
                    }
                }
                if (!encontrado) {
                    // The placeholder ${codigoNombre} in the message is replaced with the typed
                    // text before the warning is shown.
                    modalUtil.mensajeAdvertencia(mensaje.replaceAll("\\$\\{codigoNombre\\}", valor));
                    // After a miss only the toggle-group binding is redone; the combo text and
                    // selection are not changed here.
                    limpiar();
                }
                return;
            }
        });
        // Opening the dropdown selects the editor text, so typing replaces it instead of
        // appending.
        EventHandler<Event> eventShow = e -> cboCombo.getEditor().selectAll();
        cboCombo.setOnShowing(eventShow);
    }

    @FXML
    private void resizePantalla(ActionEvent event) {
        // Grows the window to fit the selector panel when it is checked and shrinks it back
        // otherwise.
        Stage actualStage = (Stage) ((Node) (event.getSource())).getScene().getWindow();
        actualStage.setHeight(chkSelectorAnimal.isSelected() ? 750.0 : 480.0);
    }

    /**
     * Loads the arrow icons onto the move and return buttons.
     */
    public void mostrarIconos() {
        util.iconoBoton(btnPasar, "Pasar.png");
        util.iconoBoton(btnQuitar, "Return.png");
    }

    public List<Seleccion> getListaComboGrupoOrigen() {
        return listaComboGrupoOrigen;
    }

    public void setListaComboGrupoOrigen(List<Seleccion> listaComboGrupoOrigen) {
        this.listaComboGrupoOrigen = listaComboGrupoOrigen;
    }

    public List<Seleccion> getListaComboGrupoDestino() {
        return listaComboGrupoDestino;
    }

    public void setListaComboGrupoDestino(List<Seleccion> listaComboGrupoDestino) {
        this.listaComboGrupoDestino = listaComboGrupoDestino;
    }

    public List<Seleccion> getListaComboFinca() {
        return listaComboFinca;
    }

    public void setListaComboFinca(List<Seleccion> listaComboFinca) {
        this.listaComboFinca = listaComboFinca;
    }

    public List<Seleccion> getListaComboGrupoAsignar() {
        return listaComboGrupoAsignar;
    }

    public void setListaComboGrupoAsignar(List<Seleccion> listaComboGrupoAsignar) {
        this.listaComboGrupoAsignar = listaComboGrupoAsignar;
    }

}
