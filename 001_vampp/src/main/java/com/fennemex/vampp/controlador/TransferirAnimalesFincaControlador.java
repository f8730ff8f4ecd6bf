/*
 * A JavaFX controller for a screen that moves animals from one finca to another as of a chosen
 * date. The user picks the origin and destino fincas, types a date, filters by sex and lot, and
 * moves Seleccion items from lvAnimalesOrigen to lvAnimalesDestino; aceptar then processes every
 * item left in the destination list. Before anything is saved, existenDatosPosteriores stops the
 * transfer if any animal has a recorded event after the date, and lists those events in
 * tablaTransferidos. Each animal is then either updated in place to the new finca or, by default,
 * closed out with a Salida and recreated in the destino with a Compra, after which
 * copiarDatosAnimal clones its history. The fields fecha, fincaOrigen, fincaDestino and
 * listaAnimalesTransferir are state shared between the event handlers and the transfer steps.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.CelSomaticas;
import com.fennemex.vampp.entidad.ClasificacionLineal;
import com.fennemex.vampp.entidad.Cmt;
import com.fennemex.vampp.entidad.Compra;
import com.fennemex.vampp.entidad.CondicionCorporal;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Crias;
import com.fennemex.vampp.entidad.DiagnosticoEnfermedad;
import com.fennemex.vampp.entidad.DiagnosticoReproductivo;
import com.fennemex.vampp.entidad.Embrion;
import com.fennemex.vampp.entidad.Enfermedad;
import com.fennemex.vampp.entidad.FechaMedida;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Funcionario;
import com.fennemex.vampp.entidad.Leche;
import com.fennemex.vampp.entidad.Medida;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Pesos;
import com.fennemex.vampp.entidad.Producto;
import com.fennemex.vampp.entidad.Reproductivo;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.Tratamiento;
import com.fennemex.vampp.entidad.TratamientoEnfermedad;
import com.fennemex.vampp.entidad.TratamientoReproductivo;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.entidad.VacaPTA;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.TransferenciaAnimalesModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioCMT;
import com.fennemex.vampp.servicio.ServicioCelSomaticas;
import com.fennemex.vampp.servicio.ServicioClasificacionLineal;
import com.fennemex.vampp.servicio.ServicioCompra;
import com.fennemex.vampp.servicio.ServicioCondicionCorporal;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioCrias;
import com.fennemex.vampp.servicio.ServicioDiagnosticoEnfermedad;
import com.fennemex.vampp.servicio.ServicioDiagnosticoReproductivo;
import com.fennemex.vampp.servicio.ServicioEmbrion;
import com.fennemex.vampp.servicio.ServicioEnfermedad;
import com.fennemex.vampp.servicio.ServicioFechaMedida;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioFuncionario;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioMacho;
import com.fennemex.vampp.servicio.ServicioMedida;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioProducto;
import com.fennemex.vampp.servicio.ServicioReproductivo;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.servicio.ServicioSecado;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioToro;
import com.fennemex.vampp.servicio.ServicioTratamiento;
import com.fennemex.vampp.servicio.ServicioTratamientoEnfermedad;
import com.fennemex.vampp.servicio.ServicioTratamientoReproductivo;
import com.fennemex.vampp.servicio.ServicioUsuarioFinca;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.servicio.ServicioVacaPTA;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.MouseEvent;

import javax.inject.Inject;

public class TransferirAnimalesFincaControlador implements InitializableParams
{
    /**
     * A lote id that llenarListaAnimales reads as "no lot filter". When the selected lote carries
     * this id, it queries every present animal of the chosen sex instead of the animals in one
     * lot.
     */
    private static final Integer TODOS_ANIMALES = -2;

    // COMBOS
    @FXML
    private ComboBox<Seleccion> cmbFincaOrigen;
    @FXML
    private ComboBox<Seleccion> cmbFincaDestino;
    /**
     * The lot filter for the origin list. llenarComboLoteActual reloads its items whenever the
     * origin finca changes.
     */
    @FXML
    private ComboBox<Seleccion> cmbLoteActual;

    @FXML
    private ListView<Seleccion> lvAnimalesOrigen;
    @FXML
    private ListView<Seleccion> lvAnimalesDestino;
    @FXML
    private RadioButton radioButtonHembra;
    @FXML
    private RadioButton radioButtonMacho;
    /**
     * This group is created here, not by the view. limpiar attaches both sex radio buttons to it,
     * so only one can be selected and listenerAnimalesPor can watch a single property.
     */
    @FXML
    private final ToggleGroup radioBtnGrupoSexo = new ToggleGroup();
    @FXML
    private CheckBox chkMarcarTodos;
    @FXML
    private CheckBox chkDesmarcarTodos;
    /**
     * Hidden unless both fincas have type "E" (see validarFincasEngorde). When checked, aceptar
     * moves the existing animal record to the destino instead of closing it out and recreating it.
     */
    @FXML
    private CheckBox chkConservarDatosCompra;
    /**
     * The transfer date, typed as text. It is parsed only when the field loses focus; that sets
     * fecha and reloads the origin list.
     */
    @FXML
    private TextField txtFecha;
    @FXML
    private TextField txtNombreFincaFuente;
    @FXML
    private TextField txtNombreFincaDestino;
    @FXML
    private TextField txtComentario;
    @FXML
    private Button btnPasar = new Button();
    @FXML
    private Button btnRegresar = new Button();
    @FXML
    private Button btnCerrar = new Button();
    @FXML
    private Button btnAceptar = new Button();
    /**
     * Used for two views. It shows animals with events after the date (existenDatosPosteriores)
     * and, after a run that succeeds, the origin and destino values of the transferred animals
     * (mostrarTransferidos).
     */
    @FXML
    private TableView tablaTransferidos = new TableView();
    @FXML
    private TableColumn tcFinca = new TableColumn();
    @FXML
    private TableColumn tcCodigo = new TableColumn();
    @FXML
    private TableColumn tcNombre = new TableColumn();
    @FXML
    private TableColumn tcFecha = new TableColumn();
    @FXML
    private TableColumn tcEvento = new TableColumn();

    @FXML
    private TableColumn tcFincaDestino = new TableColumn();
    @FXML
    private TableColumn tcCodigoDestino = new TableColumn();
    @FXML
    private TableColumn tcNombreDestino = new TableColumn();

    /**
     * Plain lists of the finca entries behind the combos, exposed through getters and setters. The
     * combos themselves are bound to the observable lists next to them.
     */
    private List<Seleccion> listaComboFincaOrigen;
    private ObservableList<Seleccion> listFincaOrigen;
    private List<Seleccion> listaComboFincaDestino;
    private ObservableList<Seleccion> listFincaDestino;
    private List<Seleccion> listaComboLoteActual;
    private ObservableList<Seleccion> listLoteActual;
    private List<Seleccion> listaComboLoteAsignar;

    /**
     * Passed to every animal query as its ordering flag. initialize sets it to true only when
     * EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO equals "2".
     */
    Boolean porNombre = false;
    /**
     * Read from the destino finca's configuration at the start of each transfer. It is true when
     * that setting's valorEstandar is "1", and then verificarCodigoDestino appends digits instead
     * of asking for the first free number.
     */
    Boolean animalesPorCodigo = false;
    /**
     * The transfer date. It stays null until txtFecha holds a date that util.validarFecha accepts,
     * and aceptar will not run while it is null.
     */
    Date fecha;
    /**
     * The Finca entities loaded from the combo selections. aceptar needs both to be non-null, and
     * the copy steps stamp fincaDestino's id on every cloned record that belongs to a finca.
     */
    Finca fincaOrigen;
    Finca fincaDestino;
    /**
     * Rows for tablaTransferidos. aceptar replaces it with a new list before it calls
     * existenDatosPosteriores, and both obtenerEvento and the transfer loop append to it, so it
     * must exist before either runs.
     */
    private List<TransferenciaAnimalesModelo> listaAnimalesTransferir;
    /**
     * The last selections of the two finca combos. Each combo handler compares them so the same
     * finca cannot be chosen on both sides.
     */
    private Seleccion fincaOrigenSeleccionada;
    private Seleccion fincaDestinoSeleccionada;

    //Inyección de dependencias
    @Inject
    private Util util;
    @Inject
    private ModalUtil modalUtil;
    @Inject
    private ServicioFinca servicioFinca;
    @Inject
    private ServicioUsuarioFinca servicioUsuarioFinca;
    @Inject
    private ServicioFuncionario servicioFuncionario;
    @Inject
    private ServicioGrupo servicioGrupo;
    @Inject
    private ServicioAnimal servicioAnimal;    
    @Inject
    private ServicioToro servicioToro;
    @Inject
    private ServicioEmbrion servicioEmbrion;
    @Inject
    private ServicioMacho servicioMacho;
    @Inject
    private ServicioVaca servicioVaca;
    @Inject
    private ServicioSalida servicioSalida;
    @Inject
    private ServicioCompra servicioCompra;
    @Inject
    private ServicioMedida servicioMedida;
    @Inject
    private ServicioFechaMedida servicioFechaMedida;
    @Inject
    private ServicioPesos servicioPesos;
    @Inject
    private ServicioEnfermedad servicioEnfermedad;
    @Inject
    private ServicioServicio servicioServicio;
    @Inject
    private ServicioParto servicioParto;    
    @Inject
    private ServicioCrias servicioCrias;
    @Inject
    private ServicioCondicionCorporal servicioCondicionCorporal;
    @Inject
    private ServicioTratamiento servicioTratamiento;
    @Inject
    private ServicioReproductivo servicioReproductivo;
    @Inject
    private ServicioDiagnosticoReproductivo servicioDiagnosticoReproductivo;
    @Inject
    private ServicioDiagnosticoEnfermedad servicioDiagnosticoEnfermedad;
    @Inject
    private ServicioProducto servicioProducto;
    @Inject
    private ServicioTratamientoReproductivo servicioTratamientoReproductivo;
    @Inject
    private ServicioTratamientoEnfermedad servicioTratamientoEnfermedad;
    @Inject
    private ServicioLeche servicioLeche;    
    @Inject
    private ServicioCelSomaticas servicioCelSomaticas;
    @Inject
    private ServicioClasificacionLineal servicioClasificacionLineal;
    @Inject
    private ServicioCMT servicioCMT;
    @Inject
    private ServicioSecado servicioSecado;
    @Inject
    private ServicioVacaPTA servicioVacaPTA;
    @Inject
    private ServicioConfiguracion servicioConfiguracion;
    
    

    /**
     * Takes no parameters; initialize reads the starting state of the screen from EntradaDatos
     * instead.
     */
    @Override
    public void initializeParams(Map<String, Object> params)
    {
    }

    public void initialize(URL location, ResourceBundle resources)
    {
        mostrarIconos();
        // Only the value "2" of the shared setting switches the animal lists to ordering by name;
        // any other value leaves porNombre false.
        porNombre = EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO.equals("2");
        fincaOrigen = EntradaDatos.FINCA_SELECCIONADA;
        // Order matters here. fincaOrigen must be set before configurarPantalla reads its name and
        // number, and limpiar must put the radio buttons in their group before configurarPantalla
        // selects the female option.
        limpiar();
        configurarPantalla();
        // Runs after the combos are filled, so the destino combo starts with no selection and its
        // action handler attached.
        limpiarDatos();
        // The date listener is added last. Until the user enters a valid date, fecha is null and
        // the origin list stays empty.
        eventoFocusTxtFecha();
    }

    /**
     * Only binds the two sex radio buttons to radioBtnGrupoSexo. The combo filter calls it again
     * after it rejects unknown text; that re-binds the same buttons and touches no data.
     */
    private void limpiar()
    {
        radioButtonHembra.setToggleGroup(radioBtnGrupoSexo);
        radioButtonMacho.setToggleGroup(radioBtnGrupoSexo);
    }
    
    private void limpiarDatos()
    {
        // The handler is removed first so that clearing the selection does not fire
        // seleccionarComboFincaDestino with a null item. It is then attached again for later
        // choices by the user.
        cmbFincaDestino.setOnAction(null);
        cmbFincaDestino.getSelectionModel().select(null);
        cmbFincaDestino.setOnAction((event) -> 
        {
            seleccionarComboFincaDestino((ActionEvent) event);
        });
        txtNombreFincaDestino.setText("");
        txtFecha.setText("");
        // Both lists are emptied. The origin list is filled again only after a new date, finca,
        // lot or sex is chosen.
        lvAnimalesOrigen.getItems().clear();
        lvAnimalesDestino.getItems().clear();
    }

    private void configurarPantalla()
    {
        // Selected before agregarObservadoresACampos registers the sex listener, so this first
        // choice does not trigger a reload of the origin list.
        radioButtonHembra.setSelected(true);        
        cmbFincaDestino.setEditable(true);
        cmbFincaOrigen.setEditable(true);
        cmbLoteActual.setEditable(true);
        // Hidden at start; validarFincasEngorde shows it only once both fincas are known and
        // qualify.
        chkConservarDatosCompra.setVisible(false);
        lvAnimalesOrigen.setEditable(true);
        // Multiple selection lets pasarSeleccionados and excluirSeleccion move several animals at
        // once. Each cell shows the item's getDescripcion.
        lvAnimalesOrigen.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        lvAnimalesOrigen.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        lvAnimalesDestino.setEditable(true);
        lvAnimalesDestino.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        lvAnimalesDestino.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));

        agregarObservadoresACampos();
        
        // The origin combo starts on EntradaDatos.FINCA_SELECCIONADA, selected through a Seleccion
        // built from its id and number. fincaOrigenSeleccionada is then read back from the combo,
        // so the same-finca check has a value before the user chooses anything.
        txtNombreFincaFuente.setText(fincaOrigen.getNombre());
        Seleccion fincaActual = new Seleccion(fincaOrigen.getId(), fincaOrigen.getNumero().toString());
        cmbFincaOrigen.getSelectionModel().select(fincaActual);
        fincaOrigenSeleccionada =  cmbFincaOrigen.getSelectionModel().getSelectedItem();
    }

    private void agregarObservadoresACampos()
    {
        // agregarFiltroACombo replaces the ${codigoNombre} placeholder in each message with the
        // text the user typed.
        agregarFiltroACombo(cmbFincaDestino, "Finca [${codigoNombre}] no existe");
        agregarFiltroACombo(cmbFincaOrigen, "Finca [${codigoNombre}] no existe");
        agregarFiltroACombo(cmbLoteActual, "Lote [${codigoNombre}] no existe");
        listenerAnimalesPor();

        // At this point the origin combo has no selection yet, because configurarPantalla selects
        // it only after this method returns. So the first llenarComboLoteActual falls back to
        // EntradaDatos.FINCA.
        llenarCombosFincas();
        llenarComboLotes();
        eventoDoubleClickAListaActual() ;
        eventoDoubleClickAListaAsignar() ;
    }

    private void llenarCombosFincas()
    {
        // One query serves both combos. distinct() drops entries that are equal under
        // Seleccion.equals, and each combo gets its own observable list, so changing the items of
        // one does not affect the other.
        List<Seleccion> listaFincas = servicioUsuarioFinca.obtenerSeleccionFincas(EntradaDatos.USUARIO_SISTEMA.getId(), false, true);
        listaComboFincaOrigen = new ArrayList<>();
        listaComboFincaOrigen.addAll(listaFincas.stream().distinct().collect(Collectors.toList()));
        listFincaOrigen = FXCollections.observableArrayList(listaComboFincaOrigen);
        cmbFincaOrigen.setItems(listFincaOrigen);
        cmbFincaOrigen.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        // The converter turns typed text back into an item by matching it against getDescripcion
        // over this combo's list.
        cmbFincaOrigen.setConverter(new ObservableListStringConverter<>(listFincaOrigen, Seleccion::getDescripcion));
        listaComboFincaDestino = new ArrayList<>();
        listaComboFincaDestino.addAll(listaFincas.stream().distinct().collect(Collectors.toList()));
        listFincaDestino = FXCollections.observableArrayList(listaComboFincaDestino);
        cmbFincaDestino.setItems(listFincaDestino);
        cmbFincaDestino.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        cmbFincaDestino.setConverter(new ObservableListStringConverter<>(listFincaDestino, Seleccion::getDescripcion));
    }

    private void llenarComboLotes()
    {
        llenarComboLoteActual();
    }

    private void llenarComboLoteActual()
    {        
        // Uses the selected origin finca when it has a positive id, and EntradaDatos.FINCA
        // otherwise. For example, a selection with id 7 loads the lots of finca 7, and no
        // selection loads the lots of EntradaDatos.FINCA.
        if (cmbFincaOrigen.getSelectionModel().getSelectedItem() != null && (Integer) cmbFincaOrigen.getSelectionModel().getSelectedItem().getId() > 0)
        {
            listaComboLoteActual = servicioGrupo.consultarPorFinca((Integer) cmbFincaOrigen.getSelectionModel().getSelectedItem().getId());
        }
        else
        {
            listaComboLoteActual = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
        }        
        
        // Each call builds a new observable list and converter, replacing the previous lot items
        // as a whole.
        listLoteActual = FXCollections.observableArrayList(listaComboLoteActual);
        cmbLoteActual.setItems(listLoteActual);
        cmbLoteActual.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        cmbLoteActual.setConverter(new ObservableListStringConverter<>(listLoteActual, Seleccion::getDescripcion));
    }    
    
    private void listenerAnimalesPor()
    {
        // Each change of sex empties the origin list and fills it again only when both a date and
        // an origin finca are set. lvAnimalesDestino keeps the animals already moved, even those
        // of the other sex.
        radioBtnGrupoSexo.selectedToggleProperty().addListener(
                (observable, oldToggle, newToggle) ->
                {
                    lvAnimalesOrigen.getItems().clear();
                    if(fecha != null && fincaOrigenSeleccionada != null)
                    {
                        llenarAnimalesFinca(fincaOrigenSeleccionada, lvAnimalesOrigen);
                    }
                });
    }

    public void eventoDoubleClickAListaActual() 
    {
        lvAnimalesOrigen.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event)
            {
                // Only a double click moves the selected animals to the destination; single clicks
                // just change the selection.
                if (event.getClickCount() == 2)
                {
                    incluirSeleccion();
                }
            }
        });
    }
    public void eventoDoubleClickAListaAsignar() 
    {
        lvAnimalesDestino.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event)
            {
                // A double click in the destination list sends the selected animals back to the
                // origin list.
                if (event.getClickCount() == 2)
                {
                    excluirSeleccion();
                }
            }
        });
    }
    private void llenarListaAnimales(Seleccion idLote, ListView lvAnimalesLlenar)                    
    {
        List<Seleccion> listaAnimales;
        Date fechaSeleccionada = fecha;
        // Gives ANIMAL_HEMBRA when the female radio is selected and ANIMAL_MACHO when the male one
        // is; ANIMAL_TOROMN is used only when neither is selected.
        Integer idTipoAnimal = radioButtonHembra.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : radioButtonMacho.isSelected() ? EntradaDatos.ANIMAL_MACHO : EntradaDatos.ANIMAL_TOROMN;

        if (idLote != null && !((Integer) idLote.getId()).equals(TODOS_ANIMALES))
        {
            listaAnimales = servicioAnimal.consultaAnimalesPresentesFechaPorSexoYLote(EntradaDatos.FINCA, (Integer) idLote.getId(), idTipoAnimal, fechaSeleccionada, porNombre);
        }
        else
        {
            listaAnimales = servicioAnimal.consultaAnimalesPresentesFecha(EntradaDatos.FINCA, idTipoAnimal, fechaSeleccionada, porNombre);
        }

        // The list is cleared even when the query returns null, which leaves it empty. The
        // selection is then cleared so no earlier selection carries over to the new items.
        lvAnimalesLlenar.getItems().clear();
        
        if (listaAnimales != null)
        {
            listaAnimales.forEach(s -> lvAnimalesLlenar.getItems().add(s));
        }

        lvAnimalesLlenar.getSelectionModel().clearSelection();
    }
    
    /**
     * Like llenarListaAnimales, but with no lot filter and for the finca in idFinca. Sex is only
     * female or male here. Callers check fecha first, except the date listener, which sets it just
     * before the call.
     */
    private void llenarAnimalesFinca(Seleccion idFinca, ListView lvAnimalesLlenar)
    {
        List<Seleccion> listaAnimales = null;
        Date fechaSeleccionada = fecha;
        Integer idTipoAnimal = radioButtonHembra.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO ;

        listaAnimales = servicioAnimal.consultaAnimalesPresentesFecha((Integer) idFinca.getId(), idTipoAnimal, fechaSeleccionada, porNombre);

        lvAnimalesLlenar.getItems().clear();
        
        if (listaAnimales != null)
        {
            listaAnimales.forEach(s -> lvAnimalesLlenar.getItems().add(s));
        }

        lvAnimalesLlenar.getSelectionModel().clearSelection();
    }    

    public void incluirSeleccion()
    {
        pasarSeleccionados();
    }

    private void pasarSeleccionados()
    {
        // Copied into a new list because the selection model's live list can change while items
        // are being added.
        List<Seleccion>  listaSeleccionados = new ArrayList<>(lvAnimalesOrigen.getSelectionModel().getSelectedItems());

        if (!listaSeleccionados.isEmpty())
        {
            listaSeleccionados.forEach(seleccion -> {

                // Skips animals already in the destination, so selecting the same animal twice
                // adds it only once. The animal also stays in the origin list.
                if (!lvAnimalesDestino.getItems().contains(seleccion))
                {
                    lvAnimalesDestino.getItems().add(seleccion);
                }
            });
            // The destination list is sorted with compararOrden after each batch, so numeric codes
            // stay in numeric order.
            lvAnimalesDestino.getItems().sort((a,b)->compararOrden(a,b));
            lvAnimalesOrigen.getSelectionModel().clearSelection();
        }
    }    
    
    public void excluirSeleccion()
    {
        // Copied for the same reason as in pasarSeleccionados. Each animal is removed from the
        // destination and added back to the origin only if it is not there, since
        // pasarSeleccionados leaves the original in place.
        List<Seleccion>  listaSeleccionados = new ArrayList<>(lvAnimalesDestino.getSelectionModel().getSelectedItems());

        if (!listaSeleccionados.isEmpty())
        {
            listaSeleccionados.forEach(seleccion -> {
                lvAnimalesDestino.getItems().remove(seleccion);
                if( !lvAnimalesOrigen.getItems().contains(seleccion) )
                {
                    lvAnimalesOrigen.getItems().add(seleccion);
                }
            });
            lvAnimalesOrigen.getItems().sort((a,b)->compararOrden(a,b));
        }
    }

    @FXML
    private void seleccionarTodos(ActionEvent event)
    {
        // The two checkboxes act like buttons. Each one selects or clears the whole origin list
        // and unchecks the other.
        lvAnimalesOrigen.getSelectionModel().selectAll();
        chkDesmarcarTodos.setSelected(false);
    }

    @FXML
    private void desmarcarTodos(ActionEvent event)
    {
        lvAnimalesOrigen.getSelectionModel().clearSelection();
        chkMarcarTodos.setSelected(false);
    }    

    /**
     * Compares numerically when util.tryParseInt accepts both descriptions, and with
     * String.compareTo otherwise. For example, "9" and "10" compare as 9 and 10, so "9" comes
     * first, while a plain string comparison would put "10" first. "9" and "A3" fall back to
     * string order.
     */
    public int compararOrden(Seleccion a, Seleccion b)
    {
        return  util.tryParseInt(a.getDescripcion()) && util.tryParseInt(b.getDescripcion()) ? Util.convertirAInteger(a.getDescripcion()).compareTo(Util.convertirAInteger(b.getDescripcion())) : a.getDescripcion().compareTo(b.getDescripcion());
    }

    @FXML
    private void seleccionarComboFincaOrigen(ActionEvent event)
    {
        // The table is cleared so results from an earlier finca do not stay on screen.
        tablaTransferidos.setItems(null);
        fincaOrigenSeleccionada = cmbFincaOrigen.getSelectionModel().getSelectedItem();
        
        // If the new origin equals the destino selection, an error is shown and the origin state,
        // animals, lots and name are cleared. The method then returns before anything is loaded.
        if(fincaOrigenSeleccionada != null  && fincaOrigenSeleccionada.equals(fincaDestinoSeleccionada))            
        {
            modalUtil.mensajeError("La finca origen debe ser diferente a la finca destino.");
            fincaOrigenSeleccionada = null;
            fincaOrigen = null;
            lvAnimalesOrigen.getItems().clear();
            cmbLoteActual.getItems().clear();
            txtNombreFincaFuente.setText("");
            return;            
        }
        
        // Otherwise the Finca is loaded by the selected id. The engorde checkbox is updated, the
        // animals are reloaded when a date is already set, and the lot combo is refilled for the
        // new finca.
        fincaOrigen = servicioFinca.obtener((Integer) fincaOrigenSeleccionada.getId());
        txtNombreFincaFuente.setText(fincaOrigen.getNombre());
        validarFincasEngorde();
        
        if (fecha != null)
        {
            llenarAnimalesFinca(fincaOrigenSeleccionada, lvAnimalesOrigen);
        }
        
        llenarComboLoteActual();
    }
    
    @FXML
    private void seleccionarComboFincaDestino(ActionEvent event)
    {
        // Mirrors the origin handler. On a same-finca choice it clears the destino fields,
        // registers the same action handler again and returns without loading a finca.
        tablaTransferidos.setItems(null);
        fincaDestinoSeleccionada = cmbFincaDestino.getSelectionModel().getSelectedItem();
                
        if (fincaDestinoSeleccionada != null && fincaDestinoSeleccionada.equals(fincaOrigenSeleccionada))
        {
            modalUtil.mensajeError("La finca destino debe ser diferente a la finca origen.");
            fincaDestinoSeleccionada = null;
            fincaDestino = null;
            cmbFincaDestino.setOnAction((evento) -> 
            {
                seleccionarComboFincaDestino((ActionEvent) evento);
            });
            return;
        }
        // Loads the destino Finca, shows its name and updates whether the conservar checkbox is
        // offered.
        fincaDestino = servicioFinca.obtener((Integer) fincaDestinoSeleccionada.getId());
        txtNombreFincaDestino.setText(fincaDestino.getNombre());
        validarFincasEngorde();
        
        if(fincaDestino != null)
        {
            txtNombreFincaDestino.setText(fincaDestino.getNombre());
        }
        
    }
    
    @FXML
    private void seleccionarComboLoteActual(ActionEvent event)
    {
        llenarListaAnimales(cmbLoteActual.getSelectionModel().getSelectedItem(), lvAnimalesOrigen);
    }
    
    @FXML
    private void pasar(ActionEvent event)
    {
        incluirSeleccion();
    }    
    
    @FXML
    private void regresar(ActionEvent event)
    {
        excluirSeleccion();
    }    
    
    @FXML
    private void cerrar(ActionEvent event)
    {
        // Closing is delegated to util.cerrarVentana with the triggering event.
        util.cerrarVentana(event);
    }    

    @FXML
    private void aceptar(ActionEvent event)
    {
        // Both fincas must be loaded; otherwise the method skips to the warning at the end.
        if(fincaOrigen != null && fincaDestino != null)
        {
            if(fecha == null)
            {
                modalUtil.mensajeAdvertencia("Debe indicar la fecha de transferencia.");
                return;            
            }
            
            // A finca whose number is 0 can be neither the source nor the target.
            if(fincaOrigen.getNumero() == 0 || fincaDestino.getNumero() == 0 )
            {
                modalUtil.mensajeAdvertencia("No se pueden transferir animales desde la finca demostrativa o hacia la finca demostrativa.");
                return;                            
            }
                
            Optional <ButtonType> buton;
            // The message counts the items in lvAnimalesDestino. Every confirmation returns early
            // unless the user picks the button whose data is OK_DONE.
            buton = modalUtil.mensajeConfirmacion("Usted va a transferir "+ lvAnimalesDestino.getItems().size() + " animales de la finca "+ fincaOrigen.getNombre() + " a la finca "+ fincaDestino.getNombre() + ". Continuar?");

            if (buton.get().getButtonData() != ButtonBar.ButtonData.OK_DONE)
            {
                return;
            }
            
            // The second confirmation about the automatic salida is shown every time, whether or
            // not the conservar option is checked.
            buton = modalUtil.mensajeConfirmacion("Se efectuará una salida automática  de la finca fuente de los animales seleccionados. ");

            if (buton.get().getButtonData() != ButtonBar.ButtonData.OK_DONE)
            {
                return;
            }

            // A third confirmation is asked for only when the conservar option is checked.
            if (chkConservarDatosCompra.isSelected())
            {
                    buton = modalUtil.mensajeConfirmacion("Usted seleccionó mantener los datos de compra de los animales. " +                            
                            "Los animales serán transferidos con los datos actuales (manteniendo los datos de compra). Además serán eliminados de " +
                            "la finca fuente. Continuar?");

                if (buton.get().getButtonData() != ButtonBar.ButtonData.OK_DONE)
                {
                        return;
                    }
                }
            
            // A fresh list, so the rows from this run do not mix with rows from an earlier run.
            listaAnimalesTransferir = new ArrayList<TransferenciaAnimalesModelo>();

            // If any animal has a later event, the whole transfer stops before anything is saved,
            // and the table shows those events.
            if(existenDatosPosteriores() > 0)
            {
                modalUtil.mensajeError("Existen animales con datos posteriores a la fecha de transferencia. No puede transferir esos animales "
                        + " a menos que cambie la fecha de transferencia. La lista de animales se muestra en la tabla abajo.");
                return;
            }
            
            // The destino's configuration decides how clashing codes are resolved. It is read once
            // per run, before the loop.
            Configuracion configuracionCodigo = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(fincaDestino.getId(), TipoFincaConfiguracion.ANIMALES_IDENTIFICADOS_CODIGOS_Y_NO_NUMERO.getCodigo());
            animalesPorCodigo = configuracionCodigo.getValorEstandar().equals("1");
                        
            try
            {
                Integer totalTransferidos = 0;
                // An empty destination list saves nothing and shows no message.
                if (lvAnimalesDestino.getItems() != null && !lvAnimalesDestino.getItems().isEmpty())
                {
                    for (Object obj : lvAnimalesDestino.getItems())
                    {
                        Seleccion a = (Seleccion) obj;
                        // Each item is reloaded from the service by id. Its lote is set to null so
                        // the record carries no lot into the destino.
                        Animal animal = servicioAnimal.obtenerPorId((Integer) a.getId());
                        animal.setLote(null);
                        String nuevoCodigo = animal.getCodigo();
                        String nuevoNombre = animal.getNombre();
                        // Name and code are worked out against the destino before the branch, so
                        // both branches use the same values.
                        nuevoNombre = verificarNombreDestino(nuevoNombre);
                        nuevoCodigo = verificarCodigoDestino(nuevoCodigo);
                        
                        // The default branch leaves the original record in the origin finca with a
                        // Salida and its original code. A deep copy, with id null, the new code
                        // and the new name, is saved as a new animal in the destino.
                        if (!chkConservarDatosCompra.isSelected())
                        {
                            Animal animalCopiado = (Animal) deepCopy(animal);
                            animalCopiado.setCodigo(nuevoCodigo);
                            animalCopiado.setNombre(nuevoNombre);
                            animalCopiado.setId(null);
                            
                            // The Salida uses fixed tipo and razon values, the transfer date and
                            // the comment typed by the user.
                            Salida salida = new Salida();
                            salida.setFecha(fecha);
                            salida.setTipo(4);
                            salida.setRazon(31);
                            salida.setComentario(txtComentario.getText() != null ? txtComentario.getText() : null);
                            Salida salidaGuardada = servicioSalida.guardar(salida);                            
                            animal.setIdSalida(salidaGuardada.getId());
                            // The original animal is saved with the salida id and with its lote
                            // cleared.
                            servicioAnimal.actualizar(animal);

                            animalCopiado.setIdFinca(fincaDestino.getId());
                            // The copy gets its own Compra dated fecha, which links it to the
                            // destino finca.
                            Compra compra = new Compra();
                            compra.setFecha(fecha);
                            compra.setComentario(txtComentario.getText() != null ? txtComentario.getText() : null);
                            Compra compraGuardada = servicioCompra.guardar(compra);
                            animalCopiado.setIdCompra(compraGuardada.getId());
                            Animal animalCopiadoGuardado = servicioAnimal.guardar(animalCopiado);
                            // copiarDatosAnimal needs the id of the saved copy, so it runs only
                            // after guardar returns it. History rows are cloned from the old id to
                            // that new id.
                            copiarDatosAnimal(animal.getId(), animalCopiadoGuardado.getId());
                        }
                        else
                        {
                            // The conservar branch moves the same record: its finca, code and name
                            // are updated in place. No Salida, Compra or history copy is made,
                            // because the existing rows already refer to this animal id.
                            animal.setIdFinca(fincaDestino.getId());
                            animal.setCodigo(nuevoCodigo);
                            animal.setNombre(nuevoNombre);
                            servicioAnimal.actualizar(animal);
                        }
                        totalTransferidos++;
                        // One result row per animal, holding the origin finca number with the
                        // animal's code and name, and the destino finca number with the resolved
                        // code and name.
                        TransferenciaAnimalesModelo animalTransferido = new TransferenciaAnimalesModelo();
                        animalTransferido.setFinca(fincaOrigen.getNumero());
                        animalTransferido.setCodigo(animal.getCodigo());
                        animalTransferido.setNombre(animal.getNombre());
                        animalTransferido.setFincaDestino(fincaDestino.getNumero());
                        animalTransferido.setCodigoDestino(nuevoCodigo);
                        animalTransferido.setNombreDestino(nuevoNombre);
                        listaAnimalesTransferir.add(animalTransferido);
                    }
                    // limpiarDatos clears the destino combo selection, but the fincaDestino field
                    // keeps its Finca, which mostrarTransferidos needs for its message.
                    limpiarDatos();
                    mostrarTransferidos();
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
                util.guardarError(ex);
            }
            
            return;            
        }
        modalUtil.mensajeAdvertencia("Debe seleccionar la finca fuente y destino para los animales.");
    }
    
    /**
     * Checks the free text of an editable combo against its items on every focus change, both when
     * it gains focus and when it loses it.
     */
    private void agregarFiltroACombo(ComboBox<Seleccion> cboCombo, String mensaje)
    {
        cboCombo.focusedProperty().addListener(
                (observable, oldValue, newValue) ->
                {
                    String valor = (String) cboCombo.getEditor().textProperty().getValue();

                    if (valor != null && !valor.isEmpty())
                    {
                        int indice = -1;
                        boolean encontrado = false;

                        // A linear scan for an exact match on descripcion that ignores case;
                        // typing "finca norte" matches an item described as "FINCA NORTE".
                        for (Object s : cboCombo.getItems())
                        {
                            indice++;
                            Seleccion seleccion = (Seleccion) s;

                            if (seleccion.getDescripcion().toUpperCase().equals(valor.toUpperCase()))
                            {
                                encontrado = true;
                                break;
                            }
                        }

                        // With no match, the warning shows the typed text in place of the
                        // placeholder, then limpiar re-binds the radio buttons. The typed text
                        // stays in the editor.
                        if (!encontrado)
                        {                            
                            modalUtil.mensajeAdvertencia(mensaje.replaceAll("\\$\\{codigoNombre\\}", valor));
                            limpiar();
                        }
                    }
                });
        // When the popup opens, the editor text is selected, so typing replaces it instead of
        // appending.
        EventHandler <Event> eventShow = e -> cboCombo.getEditor().selectAll();
        cboCombo.setOnShowing(eventShow);
    }    
    
    /**
     * Returns the shared EntradaDatos.VALOR_FECHA, not the fecha field of this screen.
     */
    private Date obtenerFechaSeleccionada()
    {
        Date fechaSeleccionada = EntradaDatos.VALOR_FECHA;
        return fechaSeleccionada;
    }

    public void eventoFocusTxtFecha()
    {
        txtFecha.focusedProperty().addListener(new ChangeListener<Boolean>()
        {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor)
            {
                // Acts only when the field loses focus. Each loss of focus empties both lists,
                // including animals already moved to the destination, even when the date text has
                // not changed.
                if (!focusValor) 
                {
                    Date fechaActual = EntradaDatos.VALOR_FECHA;
                    lvAnimalesDestino.getItems().clear();
                    lvAnimalesOrigen.getItems().clear();
                    
                    // Empty text resets fecha to null, which blocks aceptar and stops the sex
                    // listener from reloading.
                    if (txtFecha.getText().isEmpty())
                    {
                        txtFecha.setText("");
                        fecha = null;
                    }
                    else 
                    {
                        Map<Integer, Date> mapFecha = util.validarFecha(txtFecha.getText());

                        // Clave 1: fecha valida; clave 0: fecha invalida
                        if (mapFecha.containsKey(1))
                        {
                            // A valid date is stored, the text is rewritten as dd/MM/yyyy, the
                            // origin finca is read again from the combo and the origin list is
                            // reloaded for the new date.
                            fecha = mapFecha.get(1);
                            txtFecha.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                            fincaOrigenSeleccionada = cmbFincaOrigen.getSelectionModel().getSelectedItem();
                            llenarAnimalesFinca(fincaOrigenSeleccionada, lvAnimalesOrigen);                            
                        }
                        else
                        {
                            // For an invalid date, fecha takes whatever util.validarFecha stored
                            // under the invalid key, and the text is cleared.
                            fecha = mapFecha.get(0);
                            txtFecha.clear();
                        }
                    }       
                }    
            }    
        });    
    }  
    
    public void validarFincasEngorde()
    {
        // The checkbox is hidden first, so it stays hidden whenever a finca is missing or either
        // type is not "E". Hiding it does not change its checked state, and aceptar reads
        // isSelected() regardless of visibility.
        chkConservarDatosCompra.setVisible(false);
        
        if(null == fincaOrigen || null == fincaDestino )
        {
            return;
        }
        
        if(fincaOrigen.getTipo().equals("E") && fincaDestino.getTipo().equals("E"))
        {
            chkConservarDatosCompra.setVisible(true);
        }
    }
    
    // Copia profunda mediante serializacion
    private static Object deepCopy(Object object)
    {
        // Round-trips the object through Java serialization, so every object in its graph must be
        // Serializable, and the result shares no references with the input. On any exception it
        // prints the stack trace and returns null.
        try
        {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            ObjectOutputStream outputStrm = new ObjectOutputStream(outputStream);
            outputStrm.writeObject(object);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
            ObjectInputStream objInputStream = new ObjectInputStream(inputStream);
            return objInputStream.readObject();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * For each animal in the destination list, checks the latest date of each kind of event in a
     * fixed order. Only the first kind that falls after fecha is recorded, and the animal is
     * counted once. For example, with a peso two days after fecha and a parto five days after,
     * only a "Peso" row is added and the count is 1. Returns the number of animals with a later
     * event.
     */
    public Integer existenDatosPosteriores()
    {
        Integer animales = 0;
        
        for(Object obj: lvAnimalesDestino.getItems())
        {
            Boolean posterior = false;
            Seleccion a = (Seleccion) obj;
            Integer idAnimal = (Integer) a.getId();
            Animal animal = servicioAnimal.obtenerPorId(idAnimal);

            Date fechaPeso = servicioPesos.obtenerUltimaFechaAnimal(idAnimal);
            
            // Date.after is strict, so an event at exactly the transfer timestamp does not count
            // as later.
            if(fechaPeso != null && fechaPeso.after(fecha))
            {
                obtenerEvento(animal, "Peso", fechaPeso);
                animales++;
                posterior = true;
            }            
            
            // Each later check runs only while no later event has been found, which keeps one row
            // per animal and saves the remaining service calls.
            if(!posterior)
            {
                Date fechaEnfermedad = servicioEnfermedad.obtenerUltimaFechaAnimal(idAnimal);
                
                if(fechaEnfermedad != null && fechaEnfermedad.after(fecha))
                {
                    obtenerEvento(animal, "Enfermedad", fechaEnfermedad);
                    animales++;
                    posterior = true;
                }
            }
            
            if(!posterior)
            {
                Date fechaServicio = servicioServicio.obtenerUltimaFechaAnimal(idAnimal);

                if(fechaServicio != null && fechaServicio.after(fecha))
                {
                    obtenerEvento(animal, "Servicio", fechaServicio);
                    animales++;
                    posterior = true;
                }
            }

            if(!posterior)
            {
                // Partos are compared by the fecha of the vaca's latest parto, not by a separate
                // date query as the other events are.
                Parto parto = servicioParto.obtenerUltimoPorVaca(idAnimal);

                if(parto != null && parto.getFecha().after(fecha))
                {
                    obtenerEvento(animal, "Parto", parto.getFecha());
                    animales++;
                    posterior = true;
                }
            }
            
            if(!posterior)
            {
                Date fechaCondicion = servicioCondicionCorporal.obtenerUltimaFechaAnimal(idAnimal);

                if(fechaCondicion != null && fechaCondicion.after(fecha))
                {
                    obtenerEvento(animal, "Condicion corporal", fechaCondicion);
                    animales++;
                    posterior = true;
                }
            }

            if(!posterior)
            {
                Date fechaTratamiento = servicioTratamiento.obtenerUltimaFechaAnimal(idAnimal);

                if(fechaTratamiento != null && fechaTratamiento.after(fecha))
                {
                    obtenerEvento(animal, "Tratamiento", fechaTratamiento);
                    animales++;
                    posterior = true;
                }
            }

            if(!posterior)
            {
                Date fechaReproductivo = servicioReproductivo.obtenerUltimaFechaAnimal(idAnimal);

                if(fechaReproductivo != null && fechaReproductivo.after(fecha))
                {
                    obtenerEvento(animal, "Examen reproductivo", fechaReproductivo);
                    animales++;
                    posterior = true;
                }
            }

            if(!posterior)
            {
                Date fechaLeche = servicioLeche.obtenerUltimaFechaAnimal(idAnimal);

                if(fechaLeche != null && fechaLeche.after(fecha))
                {
                    obtenerEvento(animal, "Registro leche", fechaLeche);
                    animales++;
                    posterior = true;
                }
            }            

            if(!posterior)
            {
                Date fechaSecado = servicioSecado.obtenerUltimaFechaAnimal(idAnimal);

                if(fechaSecado != null && fechaSecado.after(fecha))
                {
                    obtenerEvento(animal, "Secado", fechaSecado);
                    animales++;
                    posterior = true;
                }
            }
        }
        
        // When something was found, the table is set up for the event view: the evento and fecha
        // columns are filled, fecha is shown as dd/MM/yyyy and the destino columns are hidden.
        if(animales > 0)
        {
            
            ObservableList <TransferenciaAnimalesModelo> listAnimalesTransferir = FXCollections.observableArrayList(listaAnimalesTransferir);
            tcFinca.setCellValueFactory(new PropertyValueFactory<>("finca"));
            tcCodigo.setCellValueFactory(new PropertyValueFactory<>("codigo"));
            tcNombre.setCellValueFactory(new PropertyValueFactory<>("nombre"));
            tcEvento.setCellValueFactory(new PropertyValueFactory<>("evento"));
            tcFecha.setCellValueFactory(new PropertyValueFactory<>("fecha"));
            // The cell factory formats each Date value with a new dd/MM/yyyy formatter.
            tcFecha.setCellFactory((Util.AbstractConvertCellFactory<Object, Date>) value -> new SimpleDateFormat("dd/MM/yyyy").format(value));
            tcFincaDestino.setVisible(false);
            tcCodigoDestino.setVisible(false);
            tcNombreDestino.setVisible(false);
            tablaTransferidos.setItems(listAnimalesTransferir); 
        }             
        
        return animales;
    }
    
   
    /**
     * Shows the transfer rows with origin and destino values and hides the fecha and evento
     * columns. The message counts the table rows and names fincaDestino, so both
     * listaAnimalesTransferir and fincaDestino must be non-null.
     */
    public void mostrarTransferidos()
    {
        ObservableList <TransferenciaAnimalesModelo> listAnimalesTransferir = FXCollections.observableArrayList(listaAnimalesTransferir);
        tcFinca.setCellValueFactory(new PropertyValueFactory<>("finca"));
        tcCodigo.setCellValueFactory(new PropertyValueFactory<>("codigo"));
        tcNombre.setCellValueFactory(new PropertyValueFactory<>("nombre"));
        tcFincaDestino.setCellValueFactory(new PropertyValueFactory<>("fincaDestino"));
        tcCodigoDestino.setCellValueFactory(new PropertyValueFactory<>("codigoDestino"));
        tcNombreDestino.setCellValueFactory(new PropertyValueFactory<>("nombreDestino"));
        tcFecha.setVisible(false);
        tcEvento.setVisible(false);
        tablaTransferidos.setItems(listAnimalesTransferir); 
        modalUtil.mensajeInformacion("Se transfirieron "+ tablaTransferidos.getItems().size() + " animales a la finca " + fincaDestino.getNombre());
    }
    
    /**
     * Appends one row with the origin finca number, the animal's code and name, the kind of event
     * and its date to listaAnimalesTransferir, which must already exist.
     */
    public void obtenerEvento(Animal animal, String tipoEvento, Date fechaEvento)
    {
        TransferenciaAnimalesModelo evento = new TransferenciaAnimalesModelo();
        evento.setFinca(fincaOrigen.getNumero());
        evento.setCodigo(animal.getCodigo());
        evento.setNombre(animal.getNombre());
        evento.setEvento(tipoEvento);

        evento.setFecha(fechaEvento);
        
        listaAnimalesTransferir.add(evento);
    }
    
    /**
     * Appends " 1" and checks again, recursively, until the name is free among the destino's cows
     * (female selected) or males (male selected). For example, if "Luna" and "Luna 1" both exist,
     * the result is "Luna 1 1".
     */
    public String  verificarNombreDestino(String nombre)
    {
        if(radioButtonHembra.isSelected() &&  servicioVaca.existeNombre(nombre, fincaDestino.getId()))
        {
            nombre = nombre + " 1";
            nombre = verificarNombreDestino(nombre);
        }

        // Both checks are written out, but the toggle group allows only one radio button to be
        // selected, so only one of them applies.
        if(radioButtonMacho.isSelected() &&  servicioMacho.existeNombre(nombre, fincaDestino.getId()))
        {
            nombre = nombre + " 1";
            nombre = verificarNombreDestino(nombre);
        }         
            
        return nombre;
    }
    
    public String  verificarCodigoDestino(String codigo)
    {        
        // Asks whether an animal of the selected sex with this code is present on fecha in the
        // destino; if none is, the code is kept unchanged.
        Integer  idAnimalPresente = servicioAnimal.obtenerPorCodigoTipoFecha(codigo, (radioButtonHembra.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO), fecha, fincaDestino.getId());
        
        if(idAnimalPresente != null)
        {
            // Fincas that identify animals by code get a "1" appended and the code checked again;
            // "A7" becomes "A71", then "A711" if that is also taken.
            if (animalesPorCodigo)
            {
                codigo = codigo + "1";
                codigo = verificarCodigoDestino(codigo);
            }
            else
            {
                // Fincas that identify animals by number ask the cow or male service for the first
                // free number. A result of 58 becomes the code "58", while null or -1 leaves the
                // code null.
                Integer nuevo = null;

                if(radioButtonHembra.isSelected())
                {
                    nuevo = servicioVaca.primerDisponible(fincaDestino.getId());
                }
                else
                {
                    nuevo = servicioMacho.primerDisponible(fincaDestino.getId());
                }

                codigo = nuevo != null && nuevo != -1 ? String.valueOf(nuevo) : null;

                if(codigo == null)
                {
                    nuevo = Integer.valueOf(codigo) + 1;
                    codigo = verificarCodigoDestino(Util.convertirAString(nuevo));
                }
            }
        }

        return codigo;
    }
    
    /**
     * Clones the history rows of the old animal onto the copy. Each row is deep-copied, its id set
     * to null so guardar stores a new row, and pointed at the new animal or parent. Records kept
     * only for females come first, then records kept for any sex.
     */
    public void  copiarDatosAnimal(Integer idAnimal, Integer idAnimalCopiado)
    {
        if(radioButtonHembra.isSelected())
        {
            Vaca vaca = servicioVaca.obtenerPorIdAnimal(idAnimal);
            Vaca nuevaVaca = (Vaca) deepCopy(vaca);
            nuevaVaca.setIdAnimal(idAnimalCopiado);
            nuevaVaca.setId(null);
            servicioVaca.guardar(nuevaVaca);            

            // Partos are copied only when the vaca's numeroPartos is above 0. Crias are read by
            // the original parto id and attached to the id of partoGuardado.
            if (nuevaVaca.getNumeroPartos() > 0)
            {
                List <Parto> partos = servicioParto.consultarPartosPorIdVaca(idAnimal);
                if(partos != null)
                {
                    for(Parto parto: partos)
                    {
                        Parto nuevoParto = (Parto) deepCopy(parto);
                        nuevoParto.setIdAnimal(idAnimalCopiado);
                        nuevoParto.setId(null);                        
                        Parto partoGuardado = servicioParto.guardar(nuevoParto);
                        List <Crias> crias = servicioCrias.obtenerPorIdParto(parto.getId());
                        if(crias != null && !crias.isEmpty())
                        {
                            for(Crias cria: crias)
                            {
                                Crias nuevaCria = (Crias) deepCopy(cria);
                                nuevaCria.setId(null);
                                nuevaCria.setIdParto(partoGuardado.getId());
                                servicioCrias.guardar(nuevaCria);
                            }
                        }
                    }
                }
            }
            
            // Servicios are read in "ASC" order. The toro, embrion and funcionario they refer to
            // are replaced with destino ids through the helpers before saving.
            List <Servicio> servicios = servicioServicio.consultarPorVaca(idAnimal, "ASC");
            if(servicios != null)
            {
                for(Servicio servicio: servicios)
                {
                    Servicio nuevoServicio = (Servicio) deepCopy(servicio);
                    nuevoServicio.setIdAnimal(idAnimalCopiado);
                    nuevoServicio.setId(null);
                    
                    if(nuevoServicio.getIdToro() != null)
                    {
                       nuevoServicio.setIdToro(copiarToro(nuevoServicio.getIdToro()));
                    }
                    
                    if(nuevoServicio.getIdEmbrion() != null)
                    {
                       nuevoServicio.setIdEmbrion(copiarEmbrion(nuevoServicio.getIdEmbrion()));
                    }

                    if(nuevoServicio.getIdFuncionario() != null)
                    {
                       nuevoServicio.setIdFuncionario(copiarFuncionario(nuevoServicio.getIdFuncionario()));
                    }

                    servicioServicio.guardar(nuevoServicio);
                }
            }
  
            // Secado, CelSomaticas, Cmt, CondicionCorporal, Leche and VacaPTA rows follow the same
            // pattern: deep copy, new animal id, id cleared, save.
            List <Secado> secados = servicioSecado.obtenerPorIdAnimal(idAnimal);
            if(secados != null)
            {
                for(Secado secado: secados)
                {
                    Secado nuevoSecado = (Secado) deepCopy(secado);
                    nuevoSecado.setIdAnimal(idAnimalCopiado);
                    nuevoSecado.setId(null);
                    servicioSecado.guardar(nuevoSecado);
                }
            }
            
            List <CelSomaticas> somaticas = servicioCelSomaticas.obtenerPorIdAnimal(idAnimal);
            if(somaticas != null)
            {
                for(CelSomaticas somatica: somaticas)
                {
                    CelSomaticas nuevaSomatica = (CelSomaticas) deepCopy(somatica);
                    nuevaSomatica.setIdAnimal(idAnimalCopiado);
                    nuevaSomatica.setId(null);
                    servicioCelSomaticas.guardar(nuevaSomatica);
                }
            }
            
            List <Cmt> cmts = servicioCMT.obtenerPorIdAnimal(idAnimal);
            if(cmts != null && !cmts.isEmpty())
            {
                for(Cmt cmt: cmts)
                {
                    Cmt nuevoCmt = (Cmt) deepCopy(cmt);
                    nuevoCmt.setIdAnimal(idAnimalCopiado);
                    nuevoCmt.setId(null);
                    servicioCMT.guardar(nuevoCmt);
                }
            }

            List <CondicionCorporal> condiciones = servicioCondicionCorporal.obtenerPorIdAnimal(idAnimal);
            if(condiciones != null && !condiciones.isEmpty())
            {
                for(CondicionCorporal condicion: condiciones)
                {
                    CondicionCorporal nuevaCondicion = (CondicionCorporal) deepCopy(condicion);
                    nuevaCondicion.setIdAnimal(idAnimalCopiado);
                    nuevaCondicion.setId(null);
                    servicioCondicionCorporal.guardar(nuevaCondicion);
                }
            }
            
            List <Leche> registrosLeche = servicioLeche.obtenerPorIdAnimal(idAnimal);
            if(registrosLeche != null && !registrosLeche.isEmpty())
            {
                for(Leche leche: registrosLeche)
                {
                    Leche nuevaLeche = (Leche) deepCopy(leche);
                    nuevaLeche.setIdAnimal(idAnimalCopiado);
                    nuevaLeche.setId(null);
                    servicioLeche.guardar(nuevaLeche);
                }
            }            
            
            // Each reproductivo's diagnostico and tratamientos are looked up by the original
            // reproductivo id. The copies point at nuevoReproductivo.getId(), read after its
            // guardar call, and treatment products are mapped through obtenerProducto.
            List <Reproductivo> reproductivos = servicioReproductivo.obtenerPorIdAnimal(idAnimal);
            if(reproductivos != null && !reproductivos.isEmpty())
            {
                for(Reproductivo reproductivo: reproductivos)
                {
                    Reproductivo nuevoReproductivo = (Reproductivo) deepCopy(reproductivo);
                    nuevoReproductivo.setIdAnimal(idAnimalCopiado);
                    nuevoReproductivo.setId(null);
                    servicioReproductivo.guardar(nuevoReproductivo);

                    DiagnosticoReproductivo diagnostico = servicioDiagnosticoReproductivo.obtenerPorIdReproductivo(reproductivo.getId());

                    if(diagnostico != null)
                    {
                        DiagnosticoReproductivo nuevoDiagnostico = (DiagnosticoReproductivo) deepCopy(diagnostico);
                        nuevoDiagnostico.setIdReproductivo(nuevoReproductivo.getId());
                        nuevoDiagnostico.setId(null);
                        servicioDiagnosticoReproductivo.guardar(nuevoDiagnostico);
                    }

                    List <TratamientoReproductivo> tratamientos = servicioTratamientoReproductivo.obtenerPorIdReproductivo(reproductivo.getId());

                    if(tratamientos != null)
                    {
                        for(TratamientoReproductivo tratamientoReproductivo: tratamientos)
                        {
                            TratamientoReproductivo nuevoTratamiento = (TratamientoReproductivo) deepCopy(tratamientoReproductivo);
                            nuevoTratamiento.setIdReproductivo(nuevoReproductivo.getId());                        
                            nuevoTratamiento.setId(null);
                            nuevoTratamiento.setIdProducto(obtenerProducto(nuevoTratamiento.getIdProducto()));
                            servicioTratamientoReproductivo.guardar(nuevoTratamiento);
                        }
                    }
                }
            }
            
            List <VacaPTA> vacaPTAs = servicioVacaPTA.obtenerPorIdAnimal(idAnimal);
            if(vacaPTAs != null && !vacaPTAs.isEmpty())
            {
                for(VacaPTA vacaPta: vacaPTAs)
                {
                    VacaPTA nuevaPta = (VacaPTA) deepCopy(vacaPta);
                    nuevaPta.setIdAnimal(idAnimalCopiado);
                    nuevaPta.setId(null);
                    servicioVacaPTA.guardar(nuevaPta);
                }
            }
            
        }
                
        // From here on the copy runs for both sexes.
        List <ClasificacionLineal> clasificaciones = servicioClasificacionLineal.obtenerPorIdAnimal(idAnimal);
        if(clasificaciones != null && !clasificaciones.isEmpty())
        {
            for(ClasificacionLineal clasificacion: clasificaciones)
            {
                ClasificacionLineal nuevaClasificacion = (ClasificacionLineal) deepCopy(clasificacion);
                nuevaClasificacion.setIdAnimal(idAnimalCopiado);
                nuevaClasificacion.setId(null);
                servicioClasificacionLineal.guardar(nuevaClasificacion);
            }
        }
                    
        // Each enfermedad is copied first. Its diagnosticos and tratamientos, found by the
        // original enfermedad id, are then attached to nuevaEnfermedad.getId(), and treatment
        // products are mapped to destino ids.
        List <Enfermedad> enfermedades = servicioEnfermedad.obtenerPorIdAnimal(idAnimal);
        if(enfermedades != null && !enfermedades.isEmpty())
        {
            for(Enfermedad enfermedad: enfermedades)
            {
                Enfermedad nuevaEnfermedad = (Enfermedad) deepCopy(enfermedad);
                nuevaEnfermedad.setIdAnimal(idAnimalCopiado);
                nuevaEnfermedad.setId(null);
                servicioEnfermedad.guardar(nuevaEnfermedad);

                List <DiagnosticoEnfermedad> diagnosticos = servicioDiagnosticoEnfermedad.obtenerPorIdEnfermedad(enfermedad.getId());

                if(diagnosticos != null && !diagnosticos.isEmpty())
                {
                    for(DiagnosticoEnfermedad diagnostico: diagnosticos)
                    {
                        DiagnosticoEnfermedad nuevoDiagnostico = (DiagnosticoEnfermedad) deepCopy(diagnostico);
                        nuevoDiagnostico.setIdEnfermedad(nuevaEnfermedad.getId());
                        nuevoDiagnostico.setId(null);
                        servicioDiagnosticoEnfermedad.guardar(nuevoDiagnostico);
                    }
                }

                List <TratamientoEnfermedad> tratamientos = servicioTratamientoEnfermedad.obtenerPorIdEnfermedad(enfermedad.getId());

                if(tratamientos != null && !tratamientos.isEmpty())
                {
                    for(TratamientoEnfermedad tratamientoEnfermedad: tratamientos)
                    {
                        TratamientoEnfermedad nuevoTratamiento = (TratamientoEnfermedad) deepCopy(tratamientoEnfermedad);
                        nuevoTratamiento.setIdEnfermedad(nuevaEnfermedad.getId());                        
                        nuevoTratamiento.setId(null);
                        nuevoTratamiento.setIdProducto(obtenerProducto(nuevoTratamiento.getIdProducto()));
                        servicioTratamientoEnfermedad.guardar(nuevoTratamiento);
                    }
                }
            }
        }
        
        // Each medida gets its own new FechaMedida copied into the destino finca, even when
        // several medidas share one; three medidas sharing one FechaMedida produce three new
        // FechaMedida rows.
        List <Medida> medidas = servicioMedida.obtenerPorIdAnimal(idAnimal);
        if(medidas != null && !medidas.isEmpty())
        {
            for(Medida medida: medidas)
            {
                Medida nuevaMedida = (Medida) deepCopy(medida);
                nuevaMedida.setIdAnimal(idAnimalCopiado);
                nuevaMedida.setId(null);
                
                FechaMedida fechaMedida = servicioFechaMedida.obtenerPorId(medida.getIdFechaMedida());
                FechaMedida nuevaFechaMedida = (FechaMedida) deepCopy(fechaMedida);
                nuevaFechaMedida.setIdFinca(fincaDestino.getId());
                nuevaFechaMedida.setId(null);
                servicioFechaMedida.guardar(nuevaFechaMedida);
                nuevaMedida.setIdFechaMedida(nuevaFechaMedida.getId());
                servicioMedida.guardar(nuevaMedida);
            }
        }
        
        // Pesos are copied with only the animal id changed.
        List <Pesos> pesos = servicioPesos.obtenerPorIdAnimal(idAnimal);
        if(pesos != null && !pesos.isEmpty())
        {
            for(Pesos peso: pesos)
            {
                Pesos nuevoPeso = (Pesos) deepCopy(peso);
                nuevoPeso.setIdAnimal(idAnimalCopiado);
                nuevoPeso.setId(null);
                servicioPesos.guardar(nuevoPeso);
            }
        }

        // General tratamientos are copied with their product mapped through obtenerProducto.
        List <Tratamiento> tratamientos = servicioTratamiento.obtenerPorIdAnimal(idAnimal);
        if(tratamientos != null && !tratamientos.isEmpty())
        {
            for(Tratamiento tratamiento: tratamientos)
            {
                Tratamiento nuevoTratamiento = (Tratamiento) deepCopy(tratamiento);
                nuevoTratamiento.setIdAnimal(idAnimalCopiado);
                nuevoTratamiento.setId(null);
                nuevoTratamiento.setIdProducto(obtenerProducto(nuevoTratamiento.getIdProducto()));
                servicioTratamiento.guardar(nuevoTratamiento);
            }
        }
    }
    
    /**
     * Maps an origin product id to a destino product id; a null id returns null. It looks the
     * product up by name only. A non-null result list yields the id of its first element. A null
     * list causes the fetched Producto object itself to have its id cleared and its finca set to
     * the destino, to be saved, and its id to be returned.
     */
    public Integer obtenerProducto (Integer idProducto)
    {
        Integer nuevoId = null;
        
        if(idProducto != null)
        {
            Producto producto = servicioProducto.obtenerPorId(idProducto);            
            List <Producto> productosEnFinca = servicioProducto.obtenerPorNombre(producto.getNombre());
            if(productosEnFinca != null)
            {
                Producto productoEncontrado = productosEnFinca.get(0);
                nuevoId = productoEncontrado.getId();
            }
            else
            {
                Producto nuevoProducto = producto;
                nuevoProducto.setId(null);
                nuevoProducto.setIdFinca(fincaDestino.getId());
                servicioProducto.guardar(nuevoProducto);
                nuevoId = nuevoProducto.getId();            
            }            
        }
        return nuevoId;
    }    

    private Integer copiarToro(Integer idToro)
    {
        // An id of 0 is returned unchanged, without any lookup.
        if(idToro == 0)return idToro;
        Integer idNuevoToro = idToro;
        Animal toro = servicioAnimal.obtenerPorId(idToro);
        // A toro with the same code already in the destino is reused; otherwise a deep copy is
        // saved into the destino and its id is returned.
        Animal toroEnFinca = servicioToro.obtenerPorCodigo(toro.getCodigo(), fincaDestino.getId());
        
        if(toroEnFinca == null)
        {
            Animal nuevoToro = (Animal) deepCopy(toro);
            nuevoToro.setId(null);
            nuevoToro.setIdFinca(fincaDestino.getId());
            servicioAnimal.guardar(nuevoToro);
            idNuevoToro = nuevoToro.getId();
        }
        else
        {
            idNuevoToro = toroEnFinca.getId();
        }
        return idNuevoToro;
    }

    /**
     * Always saves a new copy of the embryo in the destino without looking for one already there,
     * so each servicio that refers to an embryo gets its own copy.
     */
    private Integer copiarEmbrion(Integer idEmbrion)
    {
        Integer idNuevoEmbrion = null;
        Embrion embrion = servicioEmbrion.obtenerPorId(idEmbrion);
        Embrion nuevoEmbrion = (Embrion) deepCopy(embrion);
        nuevoEmbrion.setId(null);
        nuevoEmbrion.setIdFinca(fincaDestino.getId());
        servicioEmbrion.guardar(nuevoEmbrion);
        idNuevoEmbrion = nuevoEmbrion.getId();
        return idNuevoEmbrion;
    }

    /**
     * Matches by name and the type "Inseminador" within the destino. It reuses the id of a match,
     * or saves a deep copy into the destino when there is none.
     */
    private Integer copiarFuncionario(Integer idFuncionario)
    {
        Integer idNuevoFuncionario = idFuncionario;
        Funcionario funcionario = servicioFuncionario.obtenerPorId(idFuncionario);
        
        Funcionario funcionarioEnFinca = servicioFuncionario.obtenerPorNombreTipo(fincaDestino.getId(), funcionario.getNombre(), "Inseminador");
        
        if(funcionarioEnFinca == null)
        {
            Funcionario nuevoFuncionario = (Funcionario) deepCopy(funcionario);
            nuevoFuncionario.setId(null);
            nuevoFuncionario.setIdFinca(fincaDestino.getId());
            servicioFuncionario.guardar(nuevoFuncionario);
            idNuevoFuncionario = nuevoFuncionario.getId();
        }
        else
        {
            idNuevoFuncionario = funcionarioEnFinca.getId();
        }
        
        return idNuevoFuncionario;
    }    
    
    /**
     * Sets each button's image by file name through util.iconoBoton.
     */
    public void mostrarIconos()
    {
        util.iconoBoton(btnPasar, "Pasar.png");
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnRegresar, "Return.png");
        util.iconoBoton(btnAceptar, "Transferir.png");
    }     

    public List<Seleccion> getListaComboFincaOrigen()
    {
        return listaComboFincaOrigen;
    }

    /**
     * Replaces the stored list only; the combo keeps the observable list that llenarCombosFincas
     * built for it.
     */
    public void setListaComboFincaOrigen(List<Seleccion> listaComboFincaOrigen)
    {
        this.listaComboFincaOrigen = listaComboFincaOrigen;
    }

    public List<Seleccion> getListaComboFincaDestino()
    {
        return listaComboFincaDestino;
    }

    public void setListaComboFincaDestino(List<Seleccion> listaComboFincaDestino)
    {
        this.listaComboFincaDestino = listaComboFincaDestino;
    }

    public List<Seleccion> getListaComboLoteActual()
    {
        return listaComboLoteActual;
    }

    public void setListaComboLoteActual(List<Seleccion> listaComboLoteActual)
    {
        this.listaComboLoteActual = listaComboLoteActual;
    }

    public List<Seleccion> getListaComboLoteAsignar()
    {
        return listaComboLoteAsignar;
    }

    public void setListaComboLoteAsignar(List<Seleccion> listaComboLoteAsignar)
    {
        this.listaComboLoteAsignar = listaComboLoteAsignar;
    }

    public Boolean getPorNombre() {
        return porNombre;
    }

    public void setPorNombre(Boolean porNombre) {
        this.porNombre = porNombre;
    }

    public Boolean getAnimalesPorCodigo() {
        return animalesPorCodigo;
    }

    public void setAnimalesPorCodigo(Boolean animalesPorCodigo) {
        this.animalesPorCodigo = animalesPorCodigo;
    }

    public Date getFecha() {
        return fecha;
    }

    /**
     * Sets the field only; txtFecha and the animal lists are not updated.
     */
    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public Finca getFincaOrigen() {
        return fincaOrigen;
    }

    public void setFincaOrigen(Finca fincaOrigen) {
        this.fincaOrigen = fincaOrigen;
    }

    public Finca getFincaDestino() {
        return fincaDestino;
    }

    /**
     * Sets the field without the same-finca check or the validarFincasEngorde update that the
     * combo handler performs.
     */
    public void setFincaDestino(Finca fincaDestino) {
        this.fincaDestino = fincaDestino;
    }

    /**
     * Null until aceptar first reaches the point where it creates the list.
     */
    public List<TransferenciaAnimalesModelo> getListaAnimalesTransferir() {
        return listaAnimalesTransferir;
    }

    public void setListaAnimalesTransferir(List<TransferenciaAnimalesModelo> listaAnimalesTransferir) {
        this.listaAnimalesTransferir = listaAnimalesTransferir;
    }  
    
}
