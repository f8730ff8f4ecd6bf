/*
 * Runs a JavaFX screen that moves animals of one sex from a source list into a destination list,
 * then saves each one as assigned to the destination lot. Group combos narrow the two lot combos.
 * Each lot combo fills its ListView through ServicioAnimal queries for a date, which is
 * EntradaDatos.VALOR_FECHA or a typed historic date. Pasar, regresar and double clicks move the
 * selected Seleccion items between the lists, and an optional selector panel of age, weight,
 * reproductive and milk ranges asks ServicioAnimal for matching ids and highlights them in the
 * source list. Aceptar sends each destination item to ServicioLotes. Listeners keep panels, labels
 * and combos in step with the checkboxes and radio groups.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioGrupoLotes;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.SelectorAnimal;
import com.fennemex.vampp.util.Util;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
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
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import javax.inject.Inject;

public class AsignarAnimalesLotesControlador implements InitializableParams {
    /**
     * Used both to parse the historic date text in obtenerFechaSeleccionada and to rewrite dates
     * accepted by validarFechaRegistro, so the field always holds the dd/MM/yyyy form this parser
     * expects.
     */
    private static final SimpleDateFormat FECHA_FORMATO = new SimpleDateFormat("dd/MM/yyyy");
    private static final Integer ANIMALES_SIN_LOTE = -1;
    private static final Integer TODOS_ANIMALES = -2;
    /**
     * Upper limits handed to the spinner value factories in configurarPantalla. Every range starts
     * at zero, and zero is also the reset value written by limpiarDatosSelector.
     */
    private static final Double MAXIMO_KILOS_LECHE = 70.0;
    private static final Integer MAXIMO_DIAS_LACTANTE = 1000;
    private static final Integer MAXIMO_DIAS_PRENEZ = 1000;
    private static final Integer MAXIMO_EDAD_MESES = 300;
    private static final Double MAXIMO_KILOS_PESO = 1000.0;
    
    private Supplier<Seleccion> seleccionSinLote;
    private Supplier<Seleccion> seleccionTodos;
    

    @FXML
    private ComboBox<Seleccion> cmbGrupoOrigen;
    @FXML
    private ComboBox<Seleccion> cmbGrupoDestino;
    @FXML
    private ComboBox<Seleccion> cmbLoteActual;
    @FXML
    private ComboBox<Seleccion> cmbLoteAsignar;
    @FXML
    private ListView<Seleccion> lvAnimalesActual;
    @FXML
    private ListView<Seleccion> lvAnimalesAsignar;
    @FXML
    private TitledPane tpnSexo;
    @FXML
    private RadioButton radioButtonHembra;
    @FXML
    private RadioButton radioButtonMacho;
    @FXML
    private RadioButton radioButtonToro;
    /**
     * The three toggle groups are created here, but the radios only join them in limpiar. The
     * listeners added later watch each group's selectedToggleProperty.
     */
    @FXML
    private final ToggleGroup radioBtnGrupoSexo = new ToggleGroup();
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
    private Button btnRegresar;
    @FXML
    private Button btnCerrar;
    @FXML
    private Button btnAceptar;
    @FXML
    private Button btnSeleccionar;
    //variables para llenar combos
    private List<Seleccion> listaComboGrupoOrigen;
    /**
     * Observable copies of the lists above. FXCollections.observableArrayList copies the elements,
     * so the combos and their string converters work on these lists and not on the plain lists.
     */
    private ObservableList<Seleccion> listGrupoOrigen;
    private List<Seleccion> listaComboGrupoDestino;
    private ObservableList<Seleccion> listGrupoDestino;
    private List<Seleccion> listaComboLoteActual;
    private ObservableList<Seleccion> listLoteActual;
    private List<Seleccion> listaComboLoteAsignar;
    private ObservableList<Seleccion> listLoteAsignar;
    
    /**
     * Set in initialize from EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO being "2", and passed as
     * the last argument to both animal list queries in llenarListaAnimales.
     */
    Boolean porNombre = false;
    
    @Inject
    private Util util;
    @Inject
    private ModalUtil modalUtil;
    @Inject
    private ServicioGrupoLotes servicioGrupoLotes;
    @Inject
    private ServicioGrupo servicioGrupo;
    @Inject
    private ServicioAnimal servicioAnimal;
    @Inject
    private ServicioLotes servicioLotes;
    
    /**
     * Parameters passed to this screen are ignored; all state comes from EntradaDatos and the
     * injected services.
     */
    @Override
    public void initializeParams(Map<String, Object> params) {
		//No se utiliza este metodo
    }
    
    /**
     * The order matters. The suppliers exist before anything calls get(). Limpiar joins the radios
     * to their groups before configurarPantalla selects hembra. ConfigurarPantalla installs the
     * value factories and combo items before limpiarDatos writes zeros and selections through
     * them.
     */
    public void initialize(URL location, ResourceBundle resources) {
        mostrarIconos();
        this.porNombre = EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO.equals("2");
        // Hembra is tested first, then macho; any other state, including toro, gives the toros
        // label.
        seleccionSinLote = () -> new Seleccion(ANIMALES_SIN_LOTE, radioButtonHembra.isSelected() ? "Hembras sin lote" : radioButtonMacho.isSelected() ? "Machos sin lote" : "Toros sin lote");
        seleccionTodos = () -> new Seleccion(TODOS_ANIMALES, radioButtonHembra.isSelected() ? "Todas las hembras" : radioButtonMacho.isSelected() ? "Todos los machos" : "Todos los toros");
        limpiar();
        configurarPantalla();
        limpiarDatos();
    }
    /**
     * Binding the radios to their groups makes selecting one deselect its siblings. This also lets
     * the group listeners see a single selected toggle. AgregarFiltroACombo calls this again when
     * typed combo text matches no item.
     */
    private void limpiar(){
        this.radioButtonHembra.setToggleGroup(radioBtnGrupoSexo);
        this.radioButtonMacho.setToggleGroup(radioBtnGrupoSexo);
        this.radioButtonToro.setToggleGroup(radioBtnGrupoSexo);
        this.radioButtonPrenadas.setToggleGroup(radioBtnGrupoEstadoReproductivoReemp);
        this.radioButtonVacias.setToggleGroup(radioBtnGrupoEstadoReproductivoReemp);
        this.radioButtonAmbasReemp.setToggleGroup(radioBtnGrupoEstadoReproductivoReemp);
        this.radioButtonLactantes.setToggleGroup(radioBtnGrupoEstadoReproductivoVacas);
        this.radioButtonSecas.setToggleGroup(radioBtnGrupoEstadoReproductivoVacas);
        this.radioButtonAmbasVacas.setToggleGroup(radioBtnGrupoEstadoReproductivoVacas);
    }
    /**
     * Returns the screen to its starting state: historic mode off, individual code off, and
     * selector panel hidden and reset. It runs after initialize, after a sex change and after a
     * successful aceptar.
     */
    private void limpiarDatos(){
        this.tpnSelectorAnimal.setVisible(false);
        this.txtFechaHistorico.setDisable(true);
        this.txtCodigoAnimal.setDisable(true);
        this.cmbGrupoOrigen.getSelectionModel().select(null);
        this.cmbGrupoDestino.getSelectionModel().select(null);
        // A new supplier object is selected here, not the instance held in the combo's items.
        this.cmbLoteActual.getSelectionModel().select(seleccionSinLote.get());
        this.chkCambiosHistoricos.setSelected(false);
        this.chkSeleccionIndividual.setSelected(false);
        this.txtFechaHistorico.setText("");
        this.txtCodigoAnimal.setText("");
        this.chkSelectorAnimal.setSelected(false);
        limpiarDatosSelector();
    }
    /**
     * Resets every selector filter to "both" and zero. Clearing the source list selection also
     * drops any highlights the selector had made.
     */
    private void limpiarDatosSelector(){
        this.chkReemplazos.setSelected(false);
        // The reemplazos and vacas checkboxes only appear when hembra is selected; for males and
        // bulls they stay hidden and unchecked.
        this.chkReemplazos.setVisible(this.radioButtonHembra.isSelected());
        this.chkVacas.setSelected(false);
        this.chkVacas.setVisible(this.radioButtonHembra.isSelected());
        this.tpnEstadoReproductivoReemp.setDisable(true);
        this.radioButtonPrenadas.setSelected(false);
        this.radioButtonVacias.setSelected(false);
        // Selecting the "both" radios may change the group's toggle, which fires the group
        // listeners that hide the day and milk spinners.
        this.radioButtonAmbasReemp.setSelected(true);
        this.lblDiasEntreReemp.setVisible(false);
        this.lblDiasPrenezOPosparto.setVisible(false);
        this.lblDiasPrenezOPosparto.setText("");
        this.spDiasPrenezInicial.setVisible(false);
        this.spDiasPrenezInicial.getValueFactory().setValue(0);
        this.spDiasPrenezFinal.setVisible(false);
        this.spDiasPrenezFinal.getValueFactory().setValue(0);
        this.tpnEstadoReproductivoVacas.setDisable(true);
        this.radioButtonLactantes.setSelected(false);
        this.radioButtonSecas.setSelected(false);
        this.radioButtonAmbasVacas.setSelected(true);
        this.lblDiasEntreLactante.setVisible(false);
        this.lblDiasLactante.setVisible(false);
        this.lblKgLecheEntre.setVisible(false);
        this.lblKgLecheRangoFinal.setVisible(false);
        this.spDiasLactanteInicial.setVisible(false);
        this.spDiasLactanteInicial.getValueFactory().setValue(0);
        this.spDiasLactanteFinal.setVisible(false);
        this.spDiasLactanteFinal.getValueFactory().setValue(0);
        this.spKgLecheInicial.setVisible(false);
        this.spKgLecheInicial.getValueFactory().setValue(0.0);
        this.spKgLecheFinal.setVisible(false);
        this.spKgLecheFinal.getValueFactory().setValue(0.0);
        this.spEdadInicial.getValueFactory().setValue(0);
        this.spEdadFinal.getValueFactory().setValue(0);
        this.spKgPesoInicial.getValueFactory().setValue(0.0);
        this.spKgPesoFinal.getValueFactory().setValue(0.0);
        // Only the selection is cleared; the source list items stay as loaded.
        this.lvAnimalesActual.getSelectionModel().clearSelection();
        
    }
    /**
     * Selecting hembra here happens before agregarObservadoresACampos registers the sex listener,
     * so it does not trigger limpiarDatos or a combo reload.
     */
    private void configurarPantalla(){
        this.radioButtonHembra.setSelected(true);
        // The group combos are editable so a group can be typed. AgregarFiltroACombo then checks
        // the typed text against the items when focus changes.
        this.cmbGrupoDestino.setEditable(true);
        this.cmbGrupoOrigen.setEditable(true);
        // Each spinner gets a bounded factory from zero to its maximum with a start of zero. It is
        // made editable with a text formatter from Util, and actualizarSpinnerParaEdicion later
        // fills empty editors.
        this.spKgLecheInicial.setValueFactory(new SpinnerValueFactory.DoubleSpinnerValueFactory(0.0,MAXIMO_KILOS_LECHE,0.0));
        this.spKgLecheInicial.setEditable(true);
        this.spKgLecheInicial.getEditor().setTextFormatter(util.formatoNumeroConDecimalesSpinner());
        this.spKgLecheFinal.setValueFactory(new SpinnerValueFactory.DoubleSpinnerValueFactory(0.0,MAXIMO_KILOS_LECHE,0.0));
        this.spKgLecheFinal.setEditable(true);
        this.spKgLecheFinal.getEditor().setTextFormatter(util.formatoNumeroConDecimalesSpinner());
        this.spDiasLactanteInicial.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0,MAXIMO_DIAS_LACTANTE,0));
        this.spDiasLactanteInicial.setEditable(true);
        this.spDiasLactanteInicial.getEditor().setTextFormatter(util.formatoNumeroConDecimalesSpinner());
        this.spDiasLactanteFinal.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0,MAXIMO_DIAS_LACTANTE,0));
        this.spDiasLactanteFinal.setEditable(true);
        this.spDiasLactanteFinal.getEditor().setTextFormatter(util.formatoNumeroEnteroSpinner());
        this.spDiasPrenezInicial.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0,MAXIMO_DIAS_PRENEZ,0));
        this.spDiasPrenezInicial.setEditable(true);
        this.spDiasPrenezInicial.getEditor().setTextFormatter(util.formatoNumeroConDecimalesSpinner());
        this.spDiasPrenezFinal.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0,MAXIMO_DIAS_PRENEZ,0));
        this.spDiasPrenezFinal.setEditable(true);
        this.spDiasPrenezFinal.getEditor().setTextFormatter(util.formatoNumeroEnteroSpinner());
        this.spEdadInicial.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0,MAXIMO_EDAD_MESES,0));
        this.spEdadInicial.setEditable(true);
        this.spEdadInicial.getEditor().setTextFormatter(util.formatoNumeroConDecimalesSpinner());
        this.spEdadFinal.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0,MAXIMO_EDAD_MESES,0));
        this.spEdadFinal.setEditable(true);
        this.spEdadFinal.getEditor().setTextFormatter(util.formatoNumeroEnteroSpinner());
        this.spKgPesoInicial.setValueFactory(new SpinnerValueFactory.DoubleSpinnerValueFactory(0.0,MAXIMO_KILOS_PESO,0.0));
        this.spKgPesoInicial.setEditable(true);
        this.spKgPesoInicial.getEditor().setTextFormatter(util.formatoNumeroConDecimalesSpinner());
        this.spKgPesoFinal.setValueFactory(new SpinnerValueFactory.DoubleSpinnerValueFactory(0.0,MAXIMO_KILOS_PESO,0.0));
        this.spKgPesoFinal.setEditable(true);
        this.spKgPesoFinal.getEditor().setTextFormatter(util.formatoNumeroConDecimalesSpinner());
        this.lvAnimalesActual.setEditable(true);
        // MULTIPLE selection lets the selector and the user mark many animals, which
        // pasarSeleccionados then moves together.
        this.lvAnimalesActual.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        // Rows show Seleccion.getDescripcion, which is also the text compararOrden sorts on and
        // marcarAnimalIndividual matches against.
        this.lvAnimalesActual.setCellFactory(listView -> {
            return new FunctionListCell<>(Seleccion::getDescripcion);
        });
        this.lvAnimalesAsignar.setEditable(true);
        this.lvAnimalesAsignar.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        this.lvAnimalesAsignar.setCellFactory(listView -> {
            return new FunctionListCell<>(Seleccion::getDescripcion);
        });
        // Listeners are registered, and the combos filled, before the initial list loads below,
        // because those loads read the combos' selected items.
        agregarObservadoresACampos();
        //cargar animales de los lotes seleccionados por defecto
        llenarListaAnimales((Seleccion)cmbLoteActual.getSelectionModel().getSelectedItem(), lvAnimalesActual);
        llenarListaAnimales((Seleccion)cmbLoteAsignar.getSelectionModel().getSelectedItem(), lvAnimalesAsignar);
    }
    private void agregarObservadoresACampos(){
        // The ${codigoNombre} placeholder is replaced with the typed text when the warning is
        // shown.
        agregarFiltroACombo(cmbGrupoDestino,"Grupo lotes [${codigoNombre}] no existe");
        agregarFiltroACombo(cmbGrupoOrigen,"Grupo lotes [${codigoNombre}] no existe");
        agregarFiltroACombo(cmbLoteActual,"Lote [${codigoNombre}] no existe");
        agregarFiltroACombo(cmbLoteAsignar,"Lote [${codigoNombre}] no existe");
        // The date is only checked when the field loses focus, so partial text can be typed
        // freely.
        this.txtFechaHistorico.focusedProperty().addListener((ChangeListener<Boolean>) (observable,valorAnterior,focusValor)->{
            if(!focusValor){
				validarFechaRegistro();
            }
        });
        // The listeners are registered in a fixed order. Each checkbox and radio listener calls
        // back into limpiarDatos, llenarComboLoteAsignar or seleccionar, so they must exist before
        // the user interacts.
        actualizarTodosSpinnersParaEdicion();
        //listener para seleccion de animales
        activarCambioHistoricoListener();
        activarSeleccionIndividualListener();
        activarSelectorAnimal();
        //listener para animales por selector
        listenerAnimalesPor();
        listenerRadioButtonReemplazo();
        listenerRadioButtonVacas();
        activarSelectorReemplazos();
        activarSelectorVacas();
        
        // Groups are loaded before lots because llenarComboLoteActual and llenarComboLoteAsignar
        // read the selected group to decide which lots to query.
        llenarCombosGrupos();
        llenarCombosLotes();
        
        // A double click on the source list passes items and one on the destination list returns
        // them, mirroring the pasar and regresar buttons.
        eventoDoubleClickAListaActual();
        eventoDoubleClickAListaAsignar();
    }
    private void actualizarTodosSpinnersParaEdicion(){
        actualizarSpinnerParaEdicion(this.spEdadInicial);
        actualizarSpinnerParaEdicion(this.spEdadFinal);
        actualizarSpinnerParaEdicion(this.spKgPesoInicial);
        actualizarSpinnerParaEdicion(this.spKgPesoFinal);
        actualizarSpinnerParaEdicion(this.spDiasPrenezInicial);
        actualizarSpinnerParaEdicion(this.spDiasPrenezFinal);
        actualizarSpinnerParaEdicion(this.spDiasLactanteInicial);
        actualizarSpinnerParaEdicion(this.spDiasLactanteFinal);
        actualizarSpinnerParaEdicion(this.spKgLecheInicial);
        actualizarSpinnerParaEdicion(this.spKgLecheFinal);
    }
    /**
     * Runs on every focus change. When focus is lost with text present, stepping by zero leaves
     * the number as it is but makes the spinner take the typed text as its value. When the editor
     * is empty, on gaining or losing focus, it is set to "0" so a later getValue has a number.
     */
    private void actualizarSpinnerParaEdicion(Spinner<? extends Number> spinner){
        spinner.focusedProperty().addListener((observable, oldValue, newValue) -> {
        if (!newValue && spinner.getEditor().getText() != null && !spinner.getEditor().getText().isEmpty()) {
                spinner.increment(0);
            } else if (spinner.getEditor().getText() == null || spinner.getEditor().getText().isEmpty()) {
                spinner.getEditor().setText("0");
            }
        });
    }
    /**
     * One service call feeds both group combos. Each gets its own copy with a "Ninguno" entry of
     * id -1 in front, then the distinct groups.
     */
    private void llenarCombosGrupos(){
        //grupo de lotes combo origen
        List<Seleccion> listaGrupos = servicioGrupoLotes.consultarSeleccion(EntradaDatos.FINCA);
        this.listaComboGrupoOrigen = new ArrayList<>();
        this.listaComboGrupoOrigen.add(new Seleccion(-1,"Ninguno"));
        // distinct() relies on Seleccion equality, so repeated groups from the service appear
        // once.
        this.listaComboGrupoOrigen.addAll(listaGrupos.stream().distinct().collect(Collectors.toList()));
        this.listGrupoOrigen = FXCollections.observableArrayList(this.listaComboGrupoOrigen);
        this.cmbGrupoOrigen.setItems(this.listGrupoOrigen);
        this.cmbGrupoOrigen.setCellFactory(listView -> {
            return new FunctionListCell<>(Seleccion::getDescripcion);
        });
        this.cmbGrupoOrigen.setConverter(new ObservableListStringConverter<>(listGrupoOrigen, Seleccion::getDescripcion));
        //grupo de lotes combo destino
        this.listaComboGrupoDestino = new ArrayList<>();
        this.listaComboGrupoDestino.add(new Seleccion(-1,"Ninguno"));
        this.listaComboGrupoDestino.addAll(listaGrupos.stream().distinct().collect(Collectors.toList()));
        this.listGrupoDestino = FXCollections.observableArrayList(this.listaComboGrupoDestino);
        this.cmbGrupoDestino.setItems(this.listGrupoDestino);
        this.cmbGrupoDestino.setCellFactory(listView -> {
            return new FunctionListCell<>(Seleccion::getDescripcion);
        });
        this.cmbGrupoDestino.setConverter(new ObservableListStringConverter<>(listGrupoDestino, Seleccion::getDescripcion));
    }
    private void llenarCombosLotes(){
        llenarComboLoteActual();
        llenarComboLoteAsignar();
    }
    /**
     * A selected group with a positive id limits the lots to that group. No selection, or
     * "Ninguno" with id -1, lists every lot of the farm. The two pseudo-entries are then appended,
     * and "sin lote" is selected.
     */
    private void llenarComboLoteActual(){
        if(this.cmbGrupoOrigen.getSelectionModel().getSelectedItem() != null && ((Integer)this.cmbGrupoOrigen.getSelectionModel().getSelectedItem().getId()) > 0){
            this.listaComboLoteActual = servicioGrupo.consultarPorGrupoLote(EntradaDatos.FINCA, ((Integer) this.cmbGrupoOrigen.getSelectionModel().getSelectedItem().getId()));
        }
        else{
            this.listaComboLoteActual = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
        }
        // The service result is appended to directly; the pseudo-entries always sit after the real
        // lots.
        this.listaComboLoteActual.add(seleccionSinLote.get());
        this.listaComboLoteActual.add(seleccionTodos.get());
        this.listLoteActual = FXCollections.observableArrayList(this.listaComboLoteActual);
        this.cmbLoteActual.setItems(this.listLoteActual);
        this.cmbLoteActual.setCellFactory(listView -> {
            return new FunctionListCell<>(Seleccion::getDescripcion);
        });
        this.cmbLoteActual.setConverter(new ObservableListStringConverter<>(listLoteActual, Seleccion::getDescripcion));
        this.cmbLoteActual.getSelectionModel().select(seleccionSinLote.get());
    }
    private void llenarComboLoteAsignar(){
        if(this.cmbGrupoDestino.getSelectionModel().getSelectedItem() != null && ((Integer)this.cmbGrupoDestino.getSelectionModel().getSelectedItem().getId()) > 0){
            this.listaComboLoteAsignar = servicioGrupo.consultarPorGrupoLote(EntradaDatos.FINCA, ((Integer) this.cmbGrupoDestino.getSelectionModel().getSelectedItem().getId()));
        }
        else{
            this.listaComboLoteAsignar = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
        }
        if(!this.chkCambiosHistoricos.isSelected()){
            this.listaComboLoteAsignar.add(seleccionSinLote.get());
        }
        this.listLoteAsignar = FXCollections.observableArrayList(this.listaComboLoteAsignar);
        this.cmbLoteAsignar.setItems(this.listLoteAsignar);
        this.cmbLoteAsignar.setCellFactory(listView -> {
            return new FunctionListCell<>(Seleccion::getDescripcion);
        });
        this.cmbLoteAsignar.setConverter(new ObservableListStringConverter<>(listLoteAsignar, Seleccion::getDescripcion));
        if(this.listaComboLoteAsignar != null && !this.listaComboLoteAsignar.isEmpty()){
            this.cmbLoteAsignar.getSelectionModel().select(this.listaComboLoteAsignar.get(0));
        }
        else{
            this.cmbLoteAsignar.getSelectionModel().select(null);
        }
    }
    private void activarCambioHistoricoListener(){
        // When checked, the destination list is cleared and a confirmation is asked. Declining
        // unchecks the box, which fires this same listener again. That inner call reloads the
        // destination list and runs the tail below with historic mode off, and then the outer call
        // runs the tail once more.
        this.chkCambiosHistoricos.selectedProperty().addListener((ChangeListener<? super Boolean>) (observable, anteriorValor, nuevoValor) -> {
            if(chkCambiosHistoricos.isSelected()){
                lvAnimalesAsignar.getItems().clear();
                // The confirmation text tells the user that a past-dated assignment is stored as
                // history only, and that in this mode whole sexes are moved.
                Optional<ButtonType> buton = modalUtil.mensajeConfirmacion("La asignacion de un animal a un lote antes de la fecha actual (hoy) no afecta el lote actual del animal. Esa asignación se guarda como historia de los lotes donde ha estado el animal. Usted no verá los animales asignados en los lotes en los que se encuentran actualmente, solo puede pasar del lote todas las hembras o machos al lote deseado. Continuar?");
                if(buton.get().getButtonData() != ButtonBar.ButtonData.OK_DONE){
                    this.chkCambiosHistoricos.setSelected(false);
                }
            }
            else{
                llenarListaAnimales((Seleccion)this.cmbLoteAsignar.getSelectionModel().getSelectedItem(), lvAnimalesAsignar);
            }
            this.txtFechaHistorico.setDisable(!this.chkCambiosHistoricos.isSelected());
            this.tpnSexo.setDisable(this.chkCambiosHistoricos.isSelected());
            this.cmbLoteActual.setDisable(this.chkCambiosHistoricos.isSelected());
            if(this.chkCambiosHistoricos.isSelected()){
                this.cmbLoteActual.getSelectionModel().select(seleccionTodos.get());
            }
            llenarComboLoteAsignar();
                
        });
    }
    private void activarSeleccionIndividualListener(){
        this.chkSeleccionIndividual.selectedProperty().addListener((ChangeListener<? super Boolean>) (observable, anteriorValor, nuevoValor) -> {
            // Only enables or disables the code field; a code left in it is kept until
            // pasarSeleccionados or limpiarDatos clears it.
            this.txtCodigoAnimal.setDisable(!this.chkSeleccionIndividual.isSelected());
        });
    }
    private void listenerAnimalesPor(){
        // A sex change resets the whole screen and rebuilds both lot combos, so the pseudo-entries
        // get labels for the new sex.
        this.radioBtnGrupoSexo.selectedToggleProperty().addListener((ChangeListener<Toggle>) (ov, old_toggle, new_toggle) -> {
            this.limpiarDatos();
            llenarCombosLotes();
        });
    }
    private void activarSelectorAnimal(){
        this.chkSelectorAnimal.selectedProperty().addListener((ChangeListener<? super Boolean>) (observable, anteriorValor, nuevoValor) -> {
            // Hiding the selector panel also resets its filters, so hidden criteria never affect a
            // later seleccionar.
            this.tpnSelectorAnimal.setVisible(this.chkSelectorAnimal.isSelected());
            if(!this.chkSelectorAnimal.isSelected()){
                limpiarDatosSelector();
            }
        });
    }
    private void activarSelectorReemplazos(){
        this.chkReemplazos.selectedProperty().addListener((ChangeListener<? super Boolean>) (observable, anteriorValor, nuevoValor) -> {
            // The reproductive status pane for replacements is enabled when either reemplazos or
            // vacas is checked. With both off it goes back to "both". While the selector is shown,
            // the highlights are recomputed.
            this.tpnEstadoReproductivoReemp.setDisable(!this.chkReemplazos.isSelected() && !this.chkVacas.isSelected());
            if(!this.chkReemplazos.isSelected() && !this.chkVacas.isSelected()){
				this.radioButtonAmbasReemp.setSelected(true);
            }
            if(chkSelectorAnimal.isSelected()){
                seleccionar(null);
            }
        });
    }
    private void activarSelectorVacas(){
        this.chkVacas.selectedProperty().addListener((ChangeListener<? super Boolean>) (observable, anteriorValor, nuevoValor) -> {
            // The cows pane depends only on vacas, while the replacements pane depends on either
            // box, so both are recomputed here. For example, unchecking vacas with reemplazos
            // still checked disables the cows pane and leaves the other enabled.
            this.tpnEstadoReproductivoVacas.setDisable(!this.chkVacas.isSelected());
            if(!this.chkVacas.isSelected()){
				this.radioButtonAmbasVacas.setSelected(true);
            }
            this.tpnEstadoReproductivoReemp.setDisable(!this.chkReemplazos.isSelected() && !this.chkVacas.isSelected());
            if(!this.chkReemplazos.isSelected() && !this.chkVacas.isSelected()){
				this.radioButtonAmbasReemp.setSelected(true);
            }
            if(chkSelectorAnimal.isSelected()){
                seleccionar(null);
            }
        });
    }
    private void listenerRadioButtonReemplazo(){
        this.radioBtnGrupoEstadoReproductivoReemp.selectedToggleProperty().addListener((ChangeListener<Toggle>) (ov, old_toggle, new_toggle) -> {
            // The day-range spinners show only for pregnant or empty. For "both", the label text
            // is set to empty and hidden.
            boolean camposVisibles = radioButtonPrenadas.isSelected() || radioButtonVacias.isSelected();
            lblDiasEntreReemp.setVisible(camposVisibles);
            lblDiasPrenezOPosparto.setVisible(camposVisibles);
            String textoDias = radioButtonPrenadas.isSelected() ? "días de preñez" 
                             : radioButtonVacias.isSelected() ? "días posparto" 
                             : "";
            lblDiasPrenezOPosparto.setText(textoDias);
            spDiasPrenezInicial.setVisible(camposVisibles);
            spDiasPrenezFinal.setVisible(camposVisibles);
            // Any change re-runs seleccionar so the highlighted source items match the new
            // criteria.
            if(chkSelectorAnimal.isSelected()){
                seleccionar(null);
            }
        });
    }
    public void listenerRadioButtonVacas(){
        this.radioBtnGrupoEstadoReproductivoVacas.selectedToggleProperty().addListener((ChangeListener<Toggle>) (ov, old_toggle, new_toggle) -> {
            // Days in lactation and milk kilos only apply to lactating cows, so all eight controls
            // follow that one radio.
            lblDiasEntreLactante.setVisible(radioButtonLactantes.isSelected());
            spDiasLactanteInicial.setVisible(radioButtonLactantes.isSelected());
            spDiasLactanteFinal.setVisible(radioButtonLactantes.isSelected());
            lblDiasLactante.setVisible(radioButtonLactantes.isSelected());
            lblKgLecheEntre.setVisible(radioButtonLactantes.isSelected());
            spKgLecheInicial.setVisible(radioButtonLactantes.isSelected());
            spKgLecheFinal.setVisible(radioButtonLactantes.isSelected());
            lblKgLecheRangoFinal.setVisible(radioButtonLactantes.isSelected());
            if(chkSelectorAnimal.isSelected()){
                seleccionar(null);
            }
        });
    }
    public void eventoDoubleClickAListaActual(){
        this.lvAnimalesActual.setOnMouseClicked((MouseEvent event) -> {
            if (event.getClickCount() == 2) {
                incluirSeleccion();
            }
        });
    }
    public void eventoDoubleClickAListaAsignar(){
        this.lvAnimalesAsignar.setOnMouseClicked((MouseEvent event) -> {
            if (event.getClickCount() == 2) {
                excluirSeleccion();
            }
        });
    }
    private void llenarListaAnimales(Seleccion idLote, ListView lvAnimalesLlenar){
        // The date is the historic date when that mode is on and valid text is present, otherwise
        // EntradaDatos.VALOR_FECHA.
        Date fechaSeleccionada = obtenerFechaSeleccionada();
        Integer idTipoAnimal = radioButtonHembra.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : radioButtonMacho.isSelected() ? EntradaDatos.ANIMAL_MACHO : EntradaDatos.ANIMAL_TOROMN;
        List<Seleccion> listaAnimales;
        if(idLote != null && !((Integer)idLote.getId()).equals(TODOS_ANIMALES)){
            listaAnimales = servicioAnimal.consultaAnimalesPresentesFechaPorSexoYLote(EntradaDatos.FINCA, (Integer) idLote.getId(), idTipoAnimal, fechaSeleccionada, porNombre);
        }else{
            listaAnimales = servicioAnimal.consultaAnimalesPresentesFecha(EntradaDatos.FINCA, idTipoAnimal, fechaSeleccionada, porNombre);
        }
        lvAnimalesLlenar.getItems().clear();
        if(listaAnimales != null){
            listaAnimales.forEach(s -> {
                lvAnimalesLlenar.getItems().add(s);
            });
        }
        // New items start unselected, so earlier indices do not carry over to a different list.
        lvAnimalesLlenar.getSelectionModel().clearSelection();
    }
    /**
     * Without individual mode the current selection is moved. With it, an empty code does nothing.
     * Otherwise the code's animal is marked first, then pasarSeleccionados moves whatever is
     * selected at that point.
     */
    public void incluirSeleccion(){
        if(!this.chkSeleccionIndividual.isSelected()){
            pasarSeleccionados();
        }
        else{
            if(this.txtCodigoAnimal.getText() == null || this.txtCodigoAnimal.getText().isEmpty()){
                return;
            }
            marcarAnimalIndividual(this.txtCodigoAnimal.getText());
            pasarSeleccionados();
        }
    }
    private void pasarSeleccionados(){
        List<Seleccion> listaSeleccionados = new ArrayList(lvAnimalesActual.getSelectionModel().getSelectedItems());
        if(!listaSeleccionados.isEmpty()){
            listaSeleccionados.forEach((Seleccion seleccion) -> {
                if(this.cmbLoteActual.getSelectionModel().getSelectedItem() != null && !((Integer)this.cmbLoteActual.getSelectionModel().getSelectedItem().getId()).equals(TODOS_ANIMALES)){
                    this.lvAnimalesActual.getItems().remove(seleccion);
                }
                if(!this.lvAnimalesAsignar.getItems().contains(seleccion)){
                    this.lvAnimalesAsignar.getItems().add(seleccion);
                }
            });
            // The destination is re-sorted with compararOrden so moved items merge into numeric or
            // text order rather than sitting at the end.
            this.lvAnimalesAsignar.getItems().sort((a, b) -> compararOrden(a, b));
            this.lvAnimalesActual.getSelectionModel().clearSelection();
            this.txtCodigoAnimal.setText("");
        }
    }
    public void excluirSeleccion(){
        // The selection is copied before removing items for the same reason as in
        // pasarSeleccionados. Returned items are always removed from the destination and added
        // back to the source list if absent, whatever lot the source currently shows.
        List<Seleccion> listaSeleccionados = new ArrayList(lvAnimalesAsignar.getSelectionModel().getSelectedItems());        
        if(!listaSeleccionados.isEmpty()){
            listaSeleccionados.forEach((Seleccion seleccion) -> {
                this.lvAnimalesAsignar.getItems().remove(seleccion);
                if(!this.lvAnimalesActual.getItems().contains(seleccion)){
                    this.lvAnimalesActual.getItems().add(seleccion);
                }
            });
            this.lvAnimalesActual.getItems().sort((a, b) -> compararOrden(a, b));
        }
    }
    /**
     * Both descriptions numeric compare as numbers, otherwise as strings. For example, "9" and
     * "12" give 9 before 12, while "12" and "A7" compare as text, and "12" comes first because '1'
     * sorts before 'A'.
     */
    public int compararOrden(Seleccion a, Seleccion b) {
        return util.tryParseInt(a.getDescripcion()) && util.tryParseInt(b.getDescripcion()) 
                ? Util.convertirAInteger(a.getDescripcion()).compareTo(Util.convertirAInteger(b.getDescripcion())) 
                : a.getDescripcion().compareTo(b.getDescripcion());
    }
    //Eventos
    @FXML
    private void seleccionarComboGrupoOrigen(ActionEvent event) {
        // Changing the origin group rebuilds the source lot combo, which reselects "sin lote".
        llenarComboLoteActual();
    }
    
    @FXML
    private void seleccionarComboGrupoDestino(ActionEvent event) {
        // Changing the destination group rebuilds the destination lot combo and selects its first
        // entry.
        llenarComboLoteAsignar();
    }

    @FXML
    private void seleccionarComboLoteActual(ActionEvent event) {
        // A source lot change reloads the source list, and any unsaved selection in it is dropped.
        llenarListaAnimales((Seleccion)this.cmbLoteActual.getSelectionModel().getSelectedItem(), this.lvAnimalesActual);
    }
    @FXML
    private void seleccionarComboLoteAsignar(ActionEvent event) {
        // In historic mode the destination list stays as the user built it; picking a lot only
        // changes where aceptar will save.
        if(!this.chkCambiosHistoricos.isSelected()){
            llenarListaAnimales((Seleccion)this.cmbLoteAsignar.getSelectionModel().getSelectedItem(), this.lvAnimalesAsignar);
        }
    }
    @FXML
    private void pasar(ActionEvent event){
        incluirSeleccion();
    }
    @FXML
    private void regresar(ActionEvent event) {
        excluirSeleccion();
    }
    @FXML
    private void cerrar(ActionEvent event){
        // Closing goes through Util with the event; unsaved destination items are not sent.
        util.cerrarVentana(event);
    }
    @FXML
    private void seleccionar(ActionEvent event) {
        SelectorAnimal.SelectorAnimalBuilder selectorBuilder = SelectorAnimal.builder();
        // Also called with a null event from the checkbox and radio listeners, which is fine
        // because the event is never read. Every sex other than hembra is sent as ANIMAL_MACHO.
        // The radio choices are coded 1 for prenadas or lactantes, 2 for vacias or secas, and 3
        // for both.
        SelectorAnimal selectorAnimal = selectorBuilder
                .idFinca(EntradaDatos.FINCA)
                .fecha(EntradaDatos.VALOR_FECHA)
                .sexo((this.radioButtonHembra.isSelected()) ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO)
                .edadInicial((Integer) this.spEdadInicial.getValue())
                .edadFinal((Integer) this.spEdadFinal.getValue())
                .kgPesoInicial((Double) this.spKgPesoInicial.getValue())
                .kgPesoFinal((Double) this.spKgPesoFinal.getValue())
                .reemplazosSeleccionado(this.chkReemplazos.isSelected())
                .vacasSeleccionado(this.chkVacas.isSelected())
                .prenadasVaciasAmbas(this.radioButtonPrenadas.isSelected() ? 1 : this.radioButtonVacias.isSelected() ? 2 : 3)
                .lactantesSecasAmbas(this.radioButtonLactantes.isSelected() ? 1 : this.radioButtonSecas.isSelected() ? 2 : 3)
                .diasPrenezOPospartoInicial((Integer) this.spDiasPrenezInicial.getValue())
                .diasPrenezOPospartoFinal((Integer) this.spDiasPrenezFinal.getValue())
                .diasLactanteInicial((Integer) this.spDiasLactanteInicial.getValue())
                .diasLactanteFinal((Integer) this.spDiasLactanteFinal.getValue())
                .kgLecheInicial((Double) this.spKgLecheInicial.getValue())
                .kgLecheFinal((Double) this.spKgLecheFinal.getValue())
                .build();

        // An error message from the range check is shown as a warning, and the current highlights
        // are left untouched.
        Optional<String> hayErrorRangosValidos = selectorAnimal.isRangosValidos();
        if (hayErrorRangosValidos.isPresent()){
            this.modalUtil.mensajeAdvertencia(hayErrorRangosValidos.get());
        }else{
            this.lvAnimalesActual.getSelectionModel().clearSelection();
            List<Integer> listaIdsSeleccionados = this.servicioAnimal.seleccionarAnimales(selectorAnimal);
            ObservableList<Seleccion> listaAnimales = this.lvAnimalesActual.getItems();
            // Ids are turned into Integer through their string form so they can be matched against
            // the Integer ids from the service.
            List<Integer> animalesActual = listaAnimales.stream().map(a -> Integer.valueOf(String.valueOf(a.getId()))).collect(Collectors.toList());
            List<Integer> indicesAnimalesMarcar = new ArrayList<>();
            // Only ids present in the visible source list are kept, in the service's order. For
            // example, service ids [5, 9, 3] against list ids [3, 5, 7] give indices [1, 0], and 9
            // is skipped.
            listaIdsSeleccionados.stream().filter(i -> animalesActual.contains(i)).forEachOrdered(i -> {
                indicesAnimalesMarcar.add(animalesActual.indexOf(i));
            });
            if(!indicesAnimalesMarcar.isEmpty()){
                if(indicesAnimalesMarcar.size() == 1){
                    lvAnimalesActual.getSelectionModel().selectIndices(indicesAnimalesMarcar.get(0));
                }
                else{
                    // selectIndices takes a first index plus varargs, so the rest are passed as an
                    // int array. From [1, 0] this selects 1 and then 0.
                    List<Integer> idAnimalesAux = indicesAnimalesMarcar.subList(1, indicesAnimalesMarcar.size());
                    lvAnimalesActual.getSelectionModel().selectIndices(indicesAnimalesMarcar.get(0),idAnimalesAux.stream().mapToInt(i->i).toArray());
                }
            }
        }
        
    }
    private void marcarAnimalIndividual(String codigo){
        List<Seleccion> listaAnimales = this.lvAnimalesActual.getItems();
        // The match is exact and case sensitive on the description shown in the list. Only the
        // first equal row is taken.
        Optional<Seleccion> encontrado = listaAnimales.stream().filter(i -> i.getDescripcion().equals(codigo)).findFirst();
        if (chkSeleccionIndividual.isSelected()) {            
            if(encontrado.isPresent()){
                Integer index = listaAnimales.indexOf(encontrado.get());
                this.lvAnimalesActual.getSelectionModel().selectIndices(index);
            }
            else{
                modalUtil.mensajeAdvertencia("El animal no existe o no está en el lote " + this.cmbLoteActual.getSelectionModel().getSelectedItem().getDescripcion() + 
                ". Si desea pasar animales sin importar el lote en que se encuentre seleccione el lote 'Todas las hembras/machos' como lote actual");
            }
        }
    }
    @FXML
    private void aceptar(ActionEvent event) {
        try{
            // Only a non-empty destination list does anything, and limpiarDatos runs only after
            // every item went through without an exception.
            if(lvAnimalesAsignar.getItems() != null && !lvAnimalesAsignar.getItems().isEmpty()){
                Date fechaSeleccionada = obtenerFechaSeleccionada();
                lvAnimalesAsignar.getItems().forEach(a -> {
                    // The destination lot is read for each animal, so all of them go to the lot
                    // selected at the moment aceptar runs.
                    Integer lote = (Integer)this.cmbLoteAsignar.getSelectionModel().getSelectedItem().getId();
                    // The historic flag and date are passed to ServicioLotes. The animal record is
                    // changed only when that call reports success.
                    Boolean asignado = servicioLotes.asignarAnimalALote(lote, (Integer)a.getId(), fechaSeleccionada, this.chkCambiosHistoricos.isSelected());
                    if(asignado){
                        Animal animal = servicioAnimal.obtenerPorId((Integer)a.getId());
                        // The "sin lote" id of -1 is stored as a null lot on the animal.
                        animal.setLote(lote.equals(-1) ? null : lote);
                        servicioAnimal.actualizar(animal);
                    }
                });
                limpiarDatos();
            }
        }
        catch(Exception ex){
            // Any exception stops the forEach at that animal, leaves earlier assignments in place,
            // skips limpiarDatos and is handed to Util for recording.
            util.guardarError(ex);
        }
        
    }
    private void agregarFiltroACombo(ComboBox<Seleccion> cboCombo, String mensaje){
        // Runs on every focus change, gaining or losing. Empty text is ignored. Otherwise the
        // items are searched ignoring case, so "lote 3" matches "LOTE 3". When nothing matches, a
        // warning with the typed text put in place of the placeholder is shown, then limpiar runs.
        cboCombo.focusedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
            String valor = cboCombo.getEditor().textProperty().getValue();
            if(valor == null || valor.isEmpty()){
                return;
            }
            int indice = -1;
            boolean encontrado = false;
            for (Object s : cboCombo.getItems()) {
                indice++;
                Seleccion seleccion = (Seleccion)s;
                if (seleccion.getDescripcion().toUpperCase().equals(valor.toUpperCase())) {
                    encontrado = true;
                    break;
                }
            }
            if(!encontrado){
                modalUtil.mensajeAdvertencia(mensaje.replaceAll("\\$\\{codigoNombre\\}", valor));
                this.limpiar();
            }
        });
        // When the popup opens, the editor text is selected, so typing replaces it instead of
        // appending.
        EventHandler<Event> eventShow = (Event e)->{
            cboCombo.getEditor().selectAll();
        }; 
        cboCombo.setOnShowing(eventShow);
    }
    /**
     * Empty text is left as is. Util.validarFecha returns a map where key 1 holds the parsed date,
     * and the field is rewritten in dd/MM/yyyy. Without that key the field is cleared, so
     * obtenerFechaSeleccionada falls back to VALOR_FECHA.
     */
    public void validarFechaRegistro(){
        if(txtFechaHistorico.getText() != null && !txtFechaHistorico.getText().isEmpty()){
            Map<Integer, Date> mapaFecha = this.util.validarFecha(txtFechaHistorico.getText());
            if(mapaFecha.containsKey(1)){
                this.txtFechaHistorico.setText(FECHA_FORMATO.format(mapaFecha.get(1)));
            }
            else{
                this.txtFechaHistorico.setText("");
            }
        }
        
    }
    private Date obtenerFechaSeleccionada(){
        Date fechaSeleccionada;
        try {
            // Historic text is used only while historic mode is on, so text left in the disabled
            // field does not change normal queries.
            fechaSeleccionada = (this.chkCambiosHistoricos.isSelected() && this.txtFechaHistorico.getText() != null && !this.txtFechaHistorico.getText().isEmpty()) ? FECHA_FORMATO.parse(this.txtFechaHistorico.getText()) : EntradaDatos.VALOR_FECHA;
        } catch (ParseException ex) {
            Logger.getLogger(AsignarAnimalesLotesControlador.class.getName()).log(Level.SEVERE, null, ex);
            // A date that does not parse is logged and replaced by the default date, so callers
            // always get a value.
            fechaSeleccionada = EntradaDatos.VALOR_FECHA;
        }
        return fechaSeleccionada;
    }
    @FXML
    private void resizePantalla(ActionEvent event){
        // The window is found from the control that fired the event.
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        // The window is taller while the selector checkbox is checked, so the selector panel has
        // room.
        actualStage.setHeight(this.chkSelectorAnimal.isSelected() ? 750.0 : 480.0);
    }
    /**
     * Loads the pasar and regresar button icons by file name through Util.
     */
    public void mostrarIconos() {
        util.iconoBoton(this.btnPasar, "Pasar.png");
        util.iconoBoton(this.btnRegresar, "Return.png");
    }
    // getters y setters
    public List<Seleccion> getListaComboGrupoOrigen() {
        // Returns the plain list the group combo was copied from, not the combo's observable
        // items.
        return listaComboGrupoOrigen;
    }

    /**
     * Replacing this list does not change the combo, which keeps its own observable copy until
     * llenarCombosGrupos runs again.
     */
    public void setListaComboGrupoOrigen(List<Seleccion> listaComboGrupoOrigen) {
        this.listaComboGrupoOrigen = listaComboGrupoOrigen;
    }

    public List<Seleccion> getListaComboGrupoDestino() {
        return listaComboGrupoDestino;
    }

    public void setListaComboGrupoDestino(List<Seleccion> listaComboGrupoDestino) {
        this.listaComboGrupoDestino = listaComboGrupoDestino;
    }

    /**
     * The same applies to the lot lists: each is rebuilt and copied into its combo on every
     * llenarComboLoteActual or llenarComboLoteAsignar call.
     */
    public List<Seleccion> getListaComboLoteActual() {
        return listaComboLoteActual;
    }

    public void setListaComboLoteActual(List<Seleccion> listaComboLoteActual) {
        this.listaComboLoteActual = listaComboLoteActual;
    }

    public List<Seleccion> getListaComboLoteAsignar() {
        return listaComboLoteAsignar;
    }

    public void setListaComboLoteAsignar(List<Seleccion> listaComboLoteAsignar) {
        this.listaComboLoteAsignar = listaComboLoteAsignar;
    }

    public Boolean getPorNombre() {
        return porNombre;
    }

    /**
     * A new value only affects list loads made after this call; lists already shown keep their
     * order.
     */
    public void setPorNombre(Boolean porNombre) {
        this.porNombre = porNombre;
    }
}
