/*
 * Drives a JavaFX form that records a heat, a bull service or an embryo implant for one female of
 * the configured farm. Choosing a cow by number or by name loads her status into read-only fields
 * and may ask the user to confirm. Leaving the event-date field then checks the date against that
 * cow and fills the bull, embryo and inseminator lists. Choosing a bull runs a chain of checks
 * that sets the shared flags esInseminacionArtificial and inventarioSemenToro. aceptar then writes
 * the event together with any lot change, embryo update and semen-use movement, so the expected
 * order is cow, then date, then type and bull, then save.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFuncionario;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Compra;
import com.fennemex.vampp.entidad.Embrion;
import com.fennemex.vampp.entidad.Lotes;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.entidad.Semen;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.CantidadPajillasModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioCompra;
import com.fennemex.vampp.servicio.ServicioEmbrion;
import com.fennemex.vampp.servicio.ServicioFuncionario;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.servicio.ServicioSemen;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioToro;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;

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
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.inject.Inject;
import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CelosyServiciosControlador implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(CelosyServiciosControlador.class);

    @Inject
    private ServicioAnimal servicioAnimal;

    @Inject
    private ServicioVaca servicioVaca;

    @Inject
    private ServicioToro servicioToro;

    @Inject
    private ServicioServicio servicioServicio;

    /**
     * Named servicioVacaParto, but it is the ServicioParto used to read a cow's latest calving.
     */
    @Inject
    private ServicioParto servicioVacaParto;

    @Inject
    private ServicioGrupo servicioGrupo;

    @Inject
    private ServicioEmbrion servicioEmbrion;

    @Inject
    private ServicioFuncionario servicioFuncionario;

    @Inject
    private ServicioSemen servicioSemen;

    @Inject
    private ServicioLotes servicioLotes;

    @Inject
    private ModalUtil modalUtil;

    @Inject
    private Util util;
    
    @Inject
    private VacaUtil vacaUtil;

    /**
     * Gives the FXMLLoader that mostrarPantallaCelosYserviciosAyuda uses to load the help window.
     */
    @Inject
    private Provider<FXMLLoader> loader;

    @Inject
    private ServicioSalida servicioSalida;

    @Inject
    private ServicioCompra servicioCompra;

    /**
     * Female lists from servicioAnimal, one for the number combo and one for the name combo. They
     * are replaced when chkIncluirDescartadas changes and again after each save, then copied into
     * listaNumeros and listaNombres.
     */
    private List<Seleccion> numeros;
    private List<Seleccion> nombres;
    private List<Seleccion> toros;
    private List<Seleccion> grupos;
    private List<Seleccion> embriones;
    private List<Seleccion> inseminadores;
    /**
     * Entry of the cow being worked on. The combo handlers and obtenerVacaSeleccionada set it,
     * limpiarCombosNumeroNombre clears it, and aceptar refuses to save while it is null.
     */
    private Seleccion vacaSeleccionada;
    /**
     * Status of the selected cow loaded by CargarEstadoActualDeVaca. aceptar takes idAnimal and
     * numeroPartos from it to build the saved records.
     */
    private VacaModelo vacaModelo;
    /**
     * Values that aceptar reads straight from the combos when the user saves, so they hold
     * whatever was on screen at that moment.
     */
    private Seleccion seleccionarItemToro;
    private Seleccion seleccionarItemEmbrion;
    private Seleccion seleccionarItemLote;
    private Seleccion seleccionarItemInseminador;

    @FXML
    private AnchorPane root = new AnchorPane();

    @FXML
    private Label lblToroEmbrion = new Label();

    @FXML
    private Label lblUltimoServioCelo = new Label();

    @FXML
    private ComboBox<Seleccion> cboNumero;
    /**
     * Backing list of cboNumero. Loaders call setAll on it instead of swapping it out, so the
     * combo and its converter keep using the same instance.
     */
    private ObservableList<Seleccion> listaNumeros;

    @FXML
    private ComboBox<Seleccion> cboNombres;
    private ObservableList<Seleccion> listaNombres;

    @FXML
    private ComboBox<Seleccion> cboToro;
    private ObservableList<Seleccion> listaToros;

    @FXML
    private ComboBox<Seleccion> cboEmbriones;
    private ObservableList<Seleccion> listaEmbriones;

    @FXML
    private ComboBox<Seleccion> cboInseminador;
    private ObservableList<Seleccion> listaInseminador;

    @FXML
    private ComboBox<Seleccion> cboAsignarLote;
    /**
     * Created by cargarComboLotePorFinca rather than here. initialize calls that method before it
     * hands this list to the converter, so the converter never receives null.
     */
    private ObservableList<Seleccion> listaLote;

    @FXML
    private TextField txtNacimiento = new TextField();

    @FXML
    private TextField txtFechaEvento = new TextField();

    @FXML
    private TextField txtParto = new TextField();

    @FXML
    private TextField txtUltimoServicio = new TextField();

    @FXML
    private TextField txtToro = new TextField();

    @FXML
    private TextField txtPlaneadaA = new TextField();

    @FXML
    private TextField txtServicios = new TextField();

    @FXML
    private TextField txtPajillas = new TextField();

    @FXML
    private TextField txtComentario = new TextField();

    @FXML
    CheckBox chkIncluirDescartadas = new CheckBox();

    @FXML
    CheckBox chkNoMostrarToros = new CheckBox();

    @FXML
    private ToggleGroup grupoRadiosTipos;

    @FXML
    private RadioButton rbServicio = new RadioButton("Servicio");

    @FXML
    private RadioButton rbCelo = new RadioButton("Celo");

    @FXML
    private RadioButton rbEmbrion = new RadioButton("Embrión");

    @FXML
    private RadioButton rbNombre = new RadioButton("Nombre");

    @FXML
    private RadioButton rbCodigo = new RadioButton("Codigo");

    @FXML
    private ToggleGroup grupoRbTorosPor;

    @FXML
    private TextField txtUltimoAnimal = new TextField();

    @FXML
    private Button btnAceptar = new Button();

    /**
     * Parsed event date. It stays null until the date field loses focus holding a valid date, and
     * most loaders and handlers do nothing but warn while it is null. Clearing the text field does
     * not reset it.
     */
    private Date fechaEvento;

    /**
     * Bull last looked up to display the latest service. limpiarCamposFecha replaces it with an
     * empty Animal.
     */
    private Animal toro;

    /**
     * Day/month/year pattern used for every date this screen shows.
     */
    private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Set while validating the chosen bull and cleared by activarControlPajillas when the bull has
     * no straws. aceptar writes a "U" semen movement only when this is true for a service.
     */
    private Boolean esInseminacionArtificial = false;

    /**
     * Lactation of the cow's latest event, filled by cargarUltimoServicioyToroPorVaca.
     * validacionesVaca uses it to look up that event's pregnancy result, so it must be loaded
     * first.
     */
    private Integer ultimaLactancia;

    /**
     * True once the chosen bull has a first "F" semen record. It makes validarSiToroTienePajillas
     * check available straws and keeps its value until limpiarCamposPantalla or the next type-2 AI
     * bull changes it.
     */
    private Boolean inventarioSemenToro = false;

    private Integer idVacaSeleccionada;
    private Boolean indicaDescartadas;

    /**
     * Sets up the radio groups, fills the cow combos, prepares the other combos and registers
     * listeners. Bull, embryo and inseminator lists stay empty until a date is entered.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        cboNumero.setEditable(Boolean.TRUE);
        
        // Default bull display: the configuration value "2" selects by name, and any other value
        // selects by code.
        Boolean torosPorNombre = EntradaDatos.LOS_TOROS_SE_IDENTIFICAN_POR.equals("2");
        
        // Registers the discard-checkbox listener before the lists are filled, so a later toggle
        // reloads them.
        checkIncluirDescartado();

        rbServicio.setToggleGroup(grupoRadiosTipos);
        rbCelo.setToggleGroup(grupoRadiosTipos);
        rbEmbrion.setToggleGroup(grupoRadiosTipos);

        // The form starts in service mode with the straw field disabled until a bull with stock is
        // chosen.
        rbServicio.setSelected(true);
        txtPajillas.setDisable(true);

        rbNombre.setToggleGroup(grupoRbTorosPor);
        rbCodigo.setToggleGroup(grupoRbTorosPor);

        rbCodigo.setSelected(!torosPorNombre);
        rbNombre.setSelected(torosPorNombre);

        // Carga inicial de las hembras de la finca por número y por nombre
        numeros = new ArrayList<>();
        nombres = new ArrayList<>();
        // Both calls pass false as the fourth argument. The checkbox listener passes true for it
        // when chkIncluirDescartadas is ticked, and the third argument differs between the number
        // list and the name list.
        numeros = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, EntradaDatos.ANIMAL_HEMBRA, false, false);
        nombres = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, EntradaDatos.ANIMAL_HEMBRA, true, false);

        listaNumeros = FXCollections.observableArrayList();
        cboNumero.setItems(listaNumeros);
        // Each cell shows only the description, and the converter is given the very list the combo
        // displays.
        cboNumero.setCellFactory((ListView<Seleccion> listView) -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboNumero.setConverter(new ObservableListStringConverter<>(listaNumeros, Seleccion::getDescripcion));
        cargarListaNumero();

        listaNombres = FXCollections.observableArrayList();
        cboNombres.setItems(listaNombres);
        cboNombres.setCellFactory((ListView<Seleccion> listView) -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboNombres.setConverter(new ObservableListStringConverter<>(listaNombres, Seleccion::getDescripcion));
        cargarListaNombres();

        listaToros = FXCollections.observableArrayList();
        cboToro.setItems(listaToros);
        cboToro.setCellFactory((ListView<Seleccion> listView) -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboToro.setConverter(new ObservableListStringConverter<>(listaToros, Seleccion::getDescripcion));

        listaEmbriones = FXCollections.observableArrayList();
        cboEmbriones.setItems(listaEmbriones);
        cboEmbriones.setCellFactory((ListView<Seleccion> listView) -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboEmbriones.setConverter(new ObservableListStringConverter<>(listaEmbriones, Seleccion::getDescripcion));

        listaInseminador = FXCollections.observableArrayList();
        cboInseminador.setItems(listaInseminador);
        cboInseminador.setCellFactory((ListView<Seleccion> listView) -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboInseminador.setConverter(new ObservableListStringConverter<>(listaInseminador, Seleccion::getDescripcion));

        // Must run before the lot converter is set below, because this call creates listaLote.
        cargarComboLotePorFinca();

        eventoFocusTxtFechaEvento();

        eventoTextChangeTxtComentario();

        // Desactivar campos calculados
        txtNacimiento.setDisable(true);
        txtPlaneadaA.setDisable(true);
        txtToro.setDisable(true);
        txtUltimoServicio.setDisable(true);
        txtParto.setDisable(true);
        txtServicios.setDisable(true);
        txtUltimoAnimal.setDisable(true);

        cboAsignarLote.setCellFactory((ListView<Seleccion> listView) -> new FunctionListCell<>(Seleccion::getDescripcion));
        cboAsignarLote.setConverter(new ObservableListStringConverter<>(listaLote, Seleccion::getDescripcion));

        // Se desactiva la primera vez que arranca la pantalla. El campo se activa si hay registro de IA
        cboInseminador.setDisable(true);

        // During initialize the root has no scene yet, so the ENTER filter is attached when the
        // scene appears. Pressing ENTER anywhere in the window then fires Aceptar while it is
        // enabled, and the event is consumed.
        root.sceneProperty().addListener((ChangeListener) (observable, oldScene, newScene) -> {
            if (newScene != null) {
                ((Scene) newScene).addEventFilter(KeyEvent.KEY_PRESSED, (event) -> {
                    if (event.getCode() == KeyCode.ENTER && !btnAceptar.isDisabled()) {
                        btnAceptar.fire();
                        event.consume();
                    }
                });
            }
        });
    }

    /**
     * Runs its logic only when the date field loses focus. It clears the date-dependent
     * selections, parses the text and, for a valid date, calls validarFechaEvento to fill the
     * lists for the current event type.
     */
    public void eventoFocusTxtFechaEvento() {
        txtFechaEvento.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    limpiarCamposFecha();
                    Date fechaActual;
                    fechaActual = EntradaDatos.VALOR_FECHA;
                    if (txtFechaEvento.getText() != null && !txtFechaEvento.getText().isEmpty()) {
                        // util.validarFecha returns a map: when key 1 is present its value is the
                        // parsed date, otherwise fechaEvento takes the value under key 0 and the
                        // field is cleared.
                        Map<Integer, Date> mapFecha = util.validarFecha(txtFechaEvento.getText());
                        if (mapFecha.containsKey(1)) {
                            fechaEvento = mapFecha.get(1);
                            //validar la fecha del evento para la vaca seleccionada
                            if (validarFechaEvento()) {
                                txtFechaEvento.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                            }
                        } else {
                            //Si la fecha es invalida
                            fechaEvento = mapFecha.get(0);
                            txtFechaEvento.clear();
                        }
                    } else {
                        // An empty field resets the date and disables the inseminator combo.
                        txtFechaEvento.setText("");
                        fechaEvento = null;
                        limpiarCamposFecha();
                        cboInseminador.setDisable(true);
                    }
                }
            }
        });
    }

    public void cargarListaNumero() {
        // setAll replaces the combo's items in place with the current numeros list.
        listaNumeros.setAll(numeros);
    }

    public void cargarListaNombres() {
        listaNombres.setAll(nombres);
    }

    /**
     * Loads the cow's status, clears the whole screen (including the event date and the
     * date-dependent combos), then shows the birth date and the pregnancy bull. The caller stores
     * the returned model in vacaModelo.
     */
    public VacaModelo CargarEstadoActualDeVaca(Integer idVaca) {
        VacaModelo vaca = servicioVaca.obtenerVacaAnimalPorId(idVaca);
        limpiarCamposPantalla();

        //Fecha de nacimiento
        txtNacimiento.setText(dateFormat.format(vaca.getNacimiento()));

        if (vaca.getToroPrenez() != null) {
            txtToro.setText(vaca.getToroPrenez());
        } else {
            txtToro.setText("");
        }

        return vaca;
    }

    /**
     * Shows the planned-open date, then asks for confirmation in three cases: a discarded cow, a
     * dry cow (seca non-zero) or a cow whose latest event in ultimaLactancia has result "+". Any
     * answer other than OK clears the screen, but the cow combos keep their selection.
     */
    public void validacionesVaca(VacaModelo vaca) {
        if (vaca.getAbierta() != null) {
            txtPlaneadaA.setText(dateFormat.format(vaca.getAbierta()));
        } else {
            txtPlaneadaA.setText("");
        }

        if (vaca.getFechaSalida() != null) {
            Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("Esta vaca se descartó el "
                    + dateFormat.format(vaca.getFechaSalida()));

            if (respConfirmacion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
                // boton cancelar
                limpiarCamposPantalla();
                return;
            }
        } else {
            // Checked only when the cow has no exit date. The pregnancy check in the inner else
            // runs only when she is also not dry.
            if (vaca.getSeca() != null && vaca.getSeca() != 0) {
                Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("Esta hembra está seca. ¿Desea continuar?");
                if (respConfirmacion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
                    // boton cancelar
                    limpiarCamposPantalla();
                    return;
                }
            } else {
                // Relies on ultimaLactancia, which the combo handlers set through
                // cargarUltimoServicioyToroPorVaca before calling this method.
                Servicio servicioVacaSeleccionada = servicioServicio.ultimoEventoLactancia(vaca.getIdAnimal(), ultimaLactancia, null);
                if (servicioVacaSeleccionada != null) {
                    if (servicioVacaSeleccionada.getResultado() != null && servicioVacaSeleccionada.getResultado().equals("+")) {
                        Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("Esta hembra fue diagnosticada preñada del último servicio.  ¿Desea continuar?”, ");
                        if (respConfirmacion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
                            // boton cancelar
                            limpiarCamposPantalla();
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the latest event of the given lactation, which callers pass as numeroPartos + 1. For
     * example, a cow with 2 calvings is queried for lactation 3. ultimaLactancia stays null when
     * no event exists.
     */
    public void cargarUltimoServicioyToroPorVaca(Integer idVaca, Integer lactancia) {
        ultimaLactancia = null;
        // Último servicio
        Servicio vacaServicio = servicioServicio.ultimoEventoLactancia(idVaca, lactancia, null);

        if (vacaServicio != null) {

            // A service shows its bull by code or name according to the radio, "Desconocido" for
            // bull id 0, or "#" plus the embryo code when there is no bull. A heat shows an empty
            // bull field.
            if (vacaServicio.getEsServicio()) {
                lblUltimoServioCelo.setText("Último servicio");
                if (vacaServicio.getIdToro() != null) {
                    if (!vacaServicio.getIdToro().equals(0)) {
                        toro = servicioAnimal.obtenerPorId(vacaServicio.getIdToro());
                        txtToro.setText(toro == null ? "" : (rbCodigo.isSelected() ? toro.getCodigo() : toro.getNombre()));
                    } else {
                        txtToro.setText("Desconocido");
                    }
                } else {
                    if (vacaServicio.getIdEmbrion() != null) {
                        Embrion embrion = servicioEmbrion.obtenerPorId(vacaServicio.getIdEmbrion());

                        txtToro.setText("#" + embrion.getCodigo());
                    }
                }
            } else {
                lblUltimoServioCelo.setText("Último celo");
                txtToro.setText("");
            }

            //contar el número de servicios
            if (vacaServicio.getLactancia() != null) {
                // For an event in lactation 3 the count of heats and services for lactation 3 is
                // shown, and ultimaLactancia becomes 3. An event without a lactation shows "0" and
                // sets it to 0.
                txtServicios.setText(servicioVaca.contarNumeroCelosServicios(idVaca, vacaServicio.getLactancia(), Boolean.TRUE).toString());
                ultimaLactancia = vacaServicio.getLactancia();
            } else {
                ultimaLactancia = 0;
                txtServicios.setText("0");
            }

            if (vacaServicio.getFecha() != null) {
                txtUltimoServicio.setText(dateFormat.format(vacaServicio.getFecha()));
            }
        }
    }

    /**
     * Shows the latest calving date, or an empty field when the cow has no calving or the calving
     * has no date.
     */
    public void cargarUltimoPartoYNumeroServicioPorVaca(Integer idVaca) {
        // Último parto
        Parto vacaParto = servicioVacaParto.obtenerUltimoPorVaca(idVaca);
        if (vacaParto != null && vacaParto.getFecha() != null) {
            txtParto.setText(dateFormat.format(vacaParto.getFecha()));
        } else {
            txtParto.setText("");
        }
    }

    @FXML
    public void seleccionarbServicio(ActionEvent event) {
        mostrarControlesRbServicio();
    }

    /**
     * Service mode: shows the bull and inseminator combos, hides embryos and clears the comment.
     * Bulls are reloaded only when a date exists.
     */
    public void mostrarControlesRbServicio() {
        cboToro.setDisable(false);
        cboToro.setVisible(true);
        cboEmbriones.setVisible(false);
        cboInseminador.setDisable(false);
        cboInseminador.setVisible(true);
        lblToroEmbrion.setText("Toro");
        txtComentario.setText("");

        // Loads the full bull list. When cargarCombosPorConfiguracionYFecha calls this, it then
        // loads the list chosen by chkNoMostrarToros in its place.
        if (fechaEvento != null) {
            cargarComboToro(fechaEvento);
        }
    }

    public void seleccionarbToro(ActionEvent event) {
        mostrarControlesRbEmbrion();
    }

    @FXML
    public void seleccionarbEmbrion(ActionEvent event) {
        mostrarControlesRbEmbrion();
    }

    /**
     * Embryo mode: hides the bull combo and shows embryos. The preset comment becomes "IMPLANTE
     * EMBRIÓN" through the upper-case listener. With a null date the embryo list is emptied.
     */
    public void mostrarControlesRbEmbrion() {
        cboInseminador.setDisable(false);
        cboInseminador.setVisible(true);
        cboToro.setDisable(false);
        cboToro.setVisible(false);
        txtPajillas.setDisable(true);
        txtComentario.setText("Implante embrión");
        lblToroEmbrion.setText("Embrión");
        cboEmbriones.setVisible(true);
        cboEmbriones.setDisable(false);
        cargarComboEmbrionPorFincaYFecha(fechaEvento);
    }

    @FXML
    public void seleccionarbCelo(ActionEvent event) {
        mostrarControlesRbCelo();
    }

    /**
     * Heat mode needs no bull, embryo, inseminator or straws, so all of them are disabled and
     * their values cleared.
     */
    public void mostrarControlesRbCelo() {
        cboToro.setDisable(true);
        cboInseminador.setDisable(true);
        cboEmbriones.setVisible(false);
        cboEmbriones.setDisable(true);
        txtPajillas.setDisable(true);
        txtPajillas.setText(null);
        cboInseminador.valueProperty().set(null);
        cboEmbriones.valueProperty().set(null);
        cboToro.valueProperty().set(null);
        txtComentario.setText("");
    }

    /**
     * Loads the bulls available on the event date, described by name or code according to
     * rbNombre. An entry with EntradaDatos.COD_TORO_DESCONOCIDO is appended last, so an unknown
     * bull can always be chosen from this list.
     */
    public void cargarComboToro(Date fechaEvento) {
        toros = servicioToro.consultarTorosFecha(EntradaDatos.FINCA, fechaEvento, rbNombre.isSelected());

        // Opción para registrar un toro desconocido
        Seleccion toroDesconocido = new Seleccion(EntradaDatos.COD_TORO_DESCONOCIDO, "Desconocido");
        toros.add(toroDesconocido);

        listaToros.setAll(toros);
    }

    /**
     * Reloads the list with cargarComboToro, whatever the state of chkNoMostrarToros, or warns
     * when there is no date yet.
     */
    @FXML
    public void seleccionarRbTorosPor(ActionEvent event) {
        if (fechaEvento != null) {
            cargarComboToro(fechaEvento);
        } else {
            modalUtil.mensajeAdvertencia("La lista de toros se carga una vez que ingresa la fecha del evento");
        }
    }

    @FXML
    public void cargarComboEmbrionPorFincaYFecha(Date fechaE) {
        // Without a date the embryo combo is emptied instead of queried.
        if (fechaE != null) {
            embriones = servicioEmbrion.consultarEmbrionesPorFincaYFecha(EntradaDatos.FINCA, fechaE);
        } else {
            embriones = new ArrayList<>();
        }

        listaEmbriones.setAll(embriones);
    }

    /**
     * Builds a new observable list from the farm's groups and installs it in the lot combo. The
     * lot list does not depend on the cow or the date.
     */
    public void cargarComboLotePorFinca() {
        grupos = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
        listaLote = FXCollections.observableArrayList(grupos);
        cboAsignarLote.setItems(listaLote);
    }

    /**
     * Loads the staff of the inseminator type for the farm who are available on the event date.
     */
    public void cargarComboInseminadoresPorTipoYFinca(Date fechaEvento) {
        inseminadores = servicioFuncionario.consultarFuncionariosPorTipoFincaFecha(TipoFuncionario.INSEMINADOR.getValor(), EntradaDatos.FINCA, fechaEvento);
        listaInseminador.setAll(inseminadores);
    }

    /**
     * Deferred with Platform.runLater, so the selection is read after the current event finishes.
     * Both combos' handlers are detached while the name combo is set from code, because setting it
     * would otherwise fire seleccionarComboNombre, which clears the screen.
     */
    @FXML
    public void seleccionarComboNumero(ActionEvent event) {
        Platform.runLater(() -> {
            ComboBox<Seleccion> comboNumeros = (ComboBox<Seleccion>) event.getSource();
            Seleccion numeroSeleccionado = (Seleccion) comboNumeros.getSelectionModel().getSelectedItem();

            if (numeroSeleccionado != null) {
                // Any entry other than the one with id "-2" loads the cow. The "-2" entry empties
                // both combos and reloads their lists instead.
                if (!numeroSeleccionado.getId().equals("-2")) {
                    vacaSeleccionada = numeroSeleccionado;
                    idVacaSeleccionada = (Integer) vacaSeleccionada.getId();

                    // The order matters: loading the state clears the screen, the last service
                    // sets ultimaLactancia, and only then can validacionesVaca look up the
                    // pregnancy result.
                    vacaModelo = CargarEstadoActualDeVaca(idVacaSeleccionada);
                    cargarUltimoServicioyToroPorVaca((Integer) numeroSeleccionado.getId(), vacaModelo.getNumeroPartos() + 1);
                    cargarUltimoPartoYNumeroServicioPorVaca((Integer) numeroSeleccionado.getId());

                    cboNumero.setOnAction(null);
                    cboNombres.setOnAction(null);

                    validacionesVaca(vacaModelo);
                    cboNombres.setValue(new Seleccion(vacaModelo.getIdAnimal(), vacaModelo.getNombre()));

                    cboNumero.setOnAction(e -> seleccionarComboNumero((ActionEvent) e));
                    cboNombres.setOnAction(e -> seleccionarComboNombre((ActionEvent) e));
                } else {
                    cboNumero.setOnAction(null);
                    cboNombres.setOnAction(null);
                    cboNumero.valueProperty().set(null);
                    cargarListaNumero();
                    cboNombres.valueProperty().set(null);
                    cargarListaNombres();
                    cboNumero.setOnAction(e -> seleccionarComboNumero((ActionEvent) e));
                    cboNombres.setOnAction(e -> seleccionarComboNombre((ActionEvent) e));
                }
            }
        });
    }

    /**
     * Handles a choice in the name combo directly, without runLater, and loads the cow the same
     * way as the number handler. It then sets cboNumero to the same animal with its handler
     * detached, so validarFechaEvento can read the cow from the number combo.
     */
    @FXML
    public void seleccionarComboNombre(ActionEvent event) {
        cboNumero.setOnAction(null);
        limpiarCamposPantalla();
        cboNumero.setOnAction(e -> seleccionarComboNumero((ActionEvent) e));

        ComboBox<Seleccion> comboNombres = (ComboBox<Seleccion>) event.getSource();
        Seleccion nombreSeleccionado = (Seleccion) comboNombres.getSelectionModel().getSelectedItem();

        if (nombreSeleccionado != null) {
            vacaSeleccionada = nombreSeleccionado;
            idVacaSeleccionada = (Integer) vacaSeleccionada.getId();

            vacaModelo = CargarEstadoActualDeVaca((Integer) nombreSeleccionado.getId());
            cargarUltimoServicioyToroPorVaca((Integer) nombreSeleccionado.getId(), vacaModelo.getNumeroPartos() + 1);
            cargarUltimoPartoYNumeroServicioPorVaca((Integer) nombreSeleccionado.getId());
            validacionesVaca(vacaModelo);

            cboNumero.setOnAction(null);
            cboNumero.setValue(new Seleccion(vacaModelo.getIdAnimal(), vacaModelo.getCodigo()));
            cboNumero.setOnAction(e -> seleccionarComboNumero((ActionEvent) e));
        }
    }

    /**
     * Checks the entered date for the cow shown in cboNumero and, when it passes, fills the lists
     * for the selected event type. It returns false after clearing the date when the date is
     * rejected or no cow is chosen.
     */
    public boolean validarFechaEvento() {
        boolean resultado = true;

        // Rereads the cow from cboNumero, which overwrites vacaSeleccionada as a side effect.
        idVacaSeleccionada = obtenerVacaSeleccionada();

        if (vacaSeleccionada != null) {
            limpiarCamposFecha();

            Animal vacaSelec = servicioAnimal.obtenerPorId(idVacaSeleccionada);

            // vacaUtil decides whether fechaEvento is acceptable for this animal. A rejected date
            // also clears the date-dependent combos.
            if (!vacaUtil.validarFechaServicio(fechaEvento, vacaSelec)) {
                limpiarCamposFecha();
                cboInseminador.setDisable(true);
                txtFechaEvento.clear();
                txtFechaEvento.setText(null);
                resultado = false;
            } else if (rbServicio.isSelected()) {
                cargarCombosPorConfiguracionYFecha(fechaEvento);
                cargarComboInseminadoresPorTipoYFinca(fechaEvento);
            } else if (rbEmbrion.isSelected()) {
                mostrarControlesRbEmbrion();
                cargarComboEmbrionPorFincaYFecha(fechaEvento);
                cargarComboInseminadoresPorTipoYFinca(fechaEvento);
            } else {
                mostrarControlesRbCelo();
            }
        } else {
            txtFechaEvento.clear();
            txtFechaEvento.setText(null);
            cboInseminador.setDisable(true);
            limpiarCamposFecha();
            modalUtil.mensajeAdvertencia("Indique primero el número o nombre de la vaca.");
            resultado = false;
        }
        return resultado;
    }

    /**
     * Switches to service mode and then loads the bull list chosen by chkNoMostrarToros: only
     * bulls with straws when it is ticked, otherwise every bull available on the date.
     */
    public void cargarCombosPorConfiguracionYFecha(Date fechaEvento) {
        mostrarControlesRbServicio();

        if (chkNoMostrarToros.isSelected()) {
            cargarComboTorosPorPajillas(fechaEvento);
        } else {
            cargarComboToro(fechaEvento);
        }
    }

    /**
     * Returns the id of the cow in cboNumero, or null when the combo is empty, and stores both the
     * entry and the id in the fields.
     */
    public Integer obtenerVacaSeleccionada() {
        idVacaSeleccionada = null;
        vacaSeleccionada = (Seleccion) cboNumero.getValue();

        if (vacaSeleccionada != null) {
            idVacaSeleccionada = (Integer) vacaSeleccionada.getId();
        }

        return idVacaSeleccionada;
    }

    /**
     * Validates a chosen bull in a fixed order: purchase date, exit date, mount or AI type, then
     * straws. The first check that fails stops the chain, and only a bull that passes all of them
     * updates the straw and inseminator controls. It clears the straw count first.
     */
    @FXML
    public void seleccionarToro(ActionEvent event) {
        if (fechaEvento != null) {
            txtPajillas.clear();
            ComboBox<Seleccion> comboToro = (ComboBox<Seleccion>) event.getSource();
            Seleccion toroSeleccionado = (Seleccion) comboToro.getSelectionModel().getSelectedItem();
            seleccionarItemToro = toroSeleccionado;

            // The unknown-bull entry skips every check, since it has no animal record to test.
            if (toroSeleccionado != null && !seleccionarItemToro.getId().equals(EntradaDatos.COD_TORO_DESCONOCIDO)) {
                if (!toroSeleccionado.getId().equals("-2")) {
                    Animal toroSelect = servicioAnimal.obtenerPorId(Integer.valueOf(toroSeleccionado.getId().toString()));

                    if (validarFechaCompraToroContraFechaEvento(toroSelect, fechaEvento)) {
                        if (validarFechaSalidaToroContraFechaEvento(toroSelect, fechaEvento)) {
                            if (validarRegistroToroMontaInseminacion(toroSelect, fechaEvento)) {
                                if (validarSiToroTienePajillas(toroSelect, fechaEvento)) {
                                    Double inventarioSemen = validarSiToroTieneInventarioSemenActivo(toroSelect);
                                    activarControlPajillas(inventarioSemen);
                                    activarCampoInseminador(toroSelect.getIa());
                                }
                            }
                        }
                    }
                } else if (!toroSeleccionado.getDescripcion().trim().toUpperCase().equals("Desconocido")) {
                    cboToro.valueProperty().set(null);
                } else {
                    cboToro.setValue(new Seleccion(EntradaDatos.COD_TORO_DESCONOCIDO, "Desconocido"));
                }
            }
        } else {
            modalUtil.mensajeAdvertencia("Ingrese la fecha del evento");

            cboToro.valueProperty().set(null);
            // With no date this reloads the list using a null date.
            cargarCombosPorConfiguracionYFecha(fechaEvento);// recarga la lista según el estado del check
        }
    }

    /**
     * Adds up the pajillas of the bull's "F" semen records. For example, records of 10 and 5 give
     * 15, which enables the straw field and presets it to "1"; a total of 0 disables it. The total
     * is returned for activarControlPajillas.
     */
    public Double validarSiToroTieneInventarioSemenActivo(Animal toro) {
        List<Semen> inventario = servicioSemen.consultarPorIdToroMovimiento(toro.getId(), "F");
        Double inventarioSemen = 0D;
        if (inventario != null && !inventario.isEmpty()) {
            for (Semen s : inventario) {
                inventarioSemen += s.getPajillas();
            }
        }

        if (inventarioSemen > 0) {
            txtPajillas.setDisable(false);
            txtPajillas.setText("1");
        } else {
            txtPajillas.setDisable(true);
        }

        return inventarioSemen;
    }

    /**
     * Animal type 3 always has its straw field enabled. Stock is checked only when
     * inventarioSemenToro is set and the bull's AI value is 2: zero or fewer available straws on
     * the date warns and returns false, and a null result is accepted.
     */
    public Boolean validarSiToroTienePajillas(Animal toro, Date fechaEvento) {

        if (toro.getIdTipoAnimal() == 3) {
            txtPajillas.setDisable(false);
        }
        if (!inventarioSemenToro) {
            return true;
        } else if (toro.getIa() != null && toro.getIa() == 2) {
            CantidadPajillasModelo resultado = servicioToro.obtenerPajillasPorToro(fechaEvento, toro.getId());
            if (resultado != null) {
                if (resultado.resultado <= 0) {
                    modalUtil.mensajeAdvertencia("No hay pajillas disponibles de este toro");
                    return false;
                } else {
                    txtPajillas.setText("1");
                }
            }
        }
        return true;
    }

    /*Valida que el toro sea de monta o de inseminación. Si el toro puede usarse en inseminación artificial pregunta si se desea utilizar para ello
    y revisa su inventario de semen fiscalizado.*/
    public Boolean validarRegistroToroMontaInseminacion(Animal toro, Date fechaEvento) {
        // Animal types 2 and 3 pass and any other type returns false without a message. Type 3 is
        // treated as AI straight away, while type 2 with an AI value of 2 asks the user first. A
        // type 2 bull with another AI value passes and keeps esInseminacionArtificial as it was.
        if (toro.getIdTipoAnimal() == 2 || toro.getIdTipoAnimal() == 3) {
            if (toro.getIdTipoAnimal() == 3) {
                esInseminacionArtificial = true;
                txtPajillas.setDisable(false);
            } else if (toro.getIa() != null && toro.getIa() == 2) {
                Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("¿Desea utilizar este toro para inseminación artificial?");
                if (respConfirmacion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
                    // boton cancelar
                    esInseminacionArtificial = false;
                    return false;
                }
                esInseminacionArtificial = true;

                // Only a bull with at least one "F" record sets inventarioSemenToro. The
                // later-movement warning is shown only when the "F" total is above zero.
                Semen primeraFiscalizacion = servicioSemen.obtenerPrimerFiscalizacionPorToroTipo(toro.getId(), "F");
                if (primeraFiscalizacion != null) {
                    inventarioSemenToro = true;
                    List<Semen> inventario = servicioSemen.consultarPorIdToroMovimiento(toro.getId(), "F");
                    Double inventarioSemen = 0D;
                    if (inventario != null && !inventario.isEmpty()) {
                        for (Semen s : inventario) {
                            inventarioSemen += s.getPajillas();
                        }

                        if (inventarioSemen > 0) {
                            Semen toroMovimiento = servicioSemen.obtenerPorIdToro(toro.getId());
                            if (toroMovimiento != null) {
                                if (toroMovimiento.getTipoMovimiento().equals("F")) {
                                    // This warns when the latest semen movement is an "F" dated
                                    // after the event date.
                                    if (toroMovimiento.getFecha().after(fechaEvento)) {
                                        Optional<ButtonType> respSegundoCaso = modalUtil.mensajeConfirmacion("Ya se efectuó una fiscalización posterior a este servicio. ¿Desea continuar?”.");

                                        if (respSegundoCaso.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
                                            // boton cancelar
                                            return false;
                                        }
                                    }
                                }
                            }

                        }
                    }
                } else {
                    inventarioSemenToro = false;
                }
            }
        } else {
            esInseminacionArtificial = false;
            return false;
        }
        return true;
    }

    /**
     * Only bulls with an exit record are checked. An event strictly after the exit date is
     * rejected; an event on the exit date itself passes, because Date.after is strict.
     */
    public Boolean validarFechaSalidaToroContraFechaEvento(Animal toro, Date fechaEvento) {
        if (toro.getIdSalida() != null) {
            Salida salida = servicioSalida.obtenerPorIdAnimal(toro.getId());
            if (salida != null) {
                if (fechaEvento.after(salida.getFecha())) {
                    modalUtil.mensajeAdvertencia("Este toro ha sido desactivado al "
                            + dateFormat.format(salida.getFecha()) + ".");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Rejects an event strictly before the bull's purchase date, so an event on the purchase date
     * is accepted. Bulls without a purchase id pass.
     */
    public Boolean validarFechaCompraToroContraFechaEvento(Animal toro, Date fechaEvento) {
        if (toro.getIdCompra() != null) {
            Compra compra = servicioCompra.obtenerPorId(toro.getIdCompra());
            if (compra != null) {
                if (fechaEvento.before(compra.getFecha())) {
                    modalUtil.mensajeAdvertencia("Este toro aún no ha sido activado (fecha de compra "
                            + dateFormat.format(compra.getFecha()) + ".");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * An AI value of 1 or more enables the inseminator combo; null or 0 disables it.
     */
    public void activarCampoInseminador(Integer ia) {
        if (ia != null && ia > 0) {
            cboInseminador.setDisable(false);
        } else {
            cboInseminador.setDisable(true);
        }
    }

    /**
     * Without stock the service is no longer treated as AI, so aceptar writes no "U" movement.
     * This holds even for a type 3 bull that validarRegistroToroMontaInseminacion marked as AI.
     */
    public void activarControlPajillas(Double inventarioSemen) {
        if (inventarioSemen != null && inventarioSemen > 0) {
            txtPajillas.setDisable(false);
        } else {
            esInseminacionArtificial = false;
            txtPajillas.setDisable(true);
        }
    }

    /**
     * When the checkbox is ticked the cow lists are reloaded with discarded animals (fourth
     * argument true) and the number combo stops accepting typed text. Unticking restores both. The
     * work runs later on the FX thread.
     */
    public void checkIncluirDescartado() {
        chkIncluirDescartadas.selectedProperty().addListener((ChangeListener) (observable, oldValue, nuevoValor) -> {
            if (chkIncluirDescartadas.isSelected()) {
                Platform.runLater(() -> {

                    cboNumero.setEditable(Boolean.FALSE);

                    numeros = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, EntradaDatos.ANIMAL_HEMBRA, false, true);
                    nombres = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, EntradaDatos.ANIMAL_HEMBRA, true, true);

                    indicaDescartadas = true;
                    refrescar();
                });
            } else {
                Platform.runLater(() -> {

                    cboNumero.setEditable(Boolean.TRUE);

                    indicaDescartadas = false;
                    numeros = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, EntradaDatos.ANIMAL_HEMBRA, false, false);
                    nombres = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, EntradaDatos.ANIMAL_HEMBRA, true, false);
                    refrescar();
                });
            }
        });
    }

    /**
     * Copies the current numeros and nombres lists into the two cow combos.
     */
    public void refrescar() {
        cargarListaNumero();
        cargarListaNombres();
    }

    /**
     * Handler for the straws-only checkbox: it reloads the bull list to match the checkbox, or
     * warns when no date has been entered.
     */
    @FXML
    public void chequeoToroIA(ActionEvent event) {
        if (fechaEvento != null) {
            if (chkNoMostrarToros.isSelected()) {
                cargarComboTorosPorPajillas(fechaEvento);
            } else {
                cargarComboToro(fechaEvento);
            }
        } else {
            modalUtil.mensajeAdvertencia("Ingrese la fecha del evento");
        }
    }

    /**
     * Same as cargarComboToro, but it asks servicioToro for bulls with straws and passes the
     * display mode as the string "nombre" or "codigo".
     */
    public void cargarComboTorosPorPajillas(Date fechaEvento) {
        toros = servicioToro.consultarTorosPajillas(EntradaDatos.FINCA, rbNombre.isSelected() ? "nombre" : "codigo", fechaEvento);

        // Opción para registrar un toro desconocido
        Seleccion toroDesconocido = new Seleccion(EntradaDatos.COD_TORO_DESCONOCIDO, "Desconocido");
        toros.add(toroDesconocido);

        listaToros.setAll(toros);
    }

    /**
     * Opens the help view from a classpath resource in a non-resizable utility window that blocks
     * the other windows of the application. show returns at once. A load IOException is passed to
     * util.guardarError and no window opens.
     */
    @FXML
    public void mostrarPantallaCelosYserviciosAyuda(ActionEvent event) {
        try {
            try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/CelosYServiciosAyudaControlador.fxml")) {
                Parent nuevaVentana = loader.get().load(is);
                Stage stage = new Stage();
                stage.setScene(new Scene(nuevaVentana));
                stage.setTitle("Entrada de datos celos y servicios");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                stage.initModality(Modality.APPLICATION_MODAL);
                stage.show();
            }
        } catch (IOException ex) {
            util.guardarError(ex);
        }
    }

    /**
     * Remembers the chosen embryo. Choosing the "-2" entry clears the combo instead.
     */
    @FXML
    private void seleccionarEmbrion(ActionEvent event) {
        ComboBox<Seleccion> comboEmbrion = (ComboBox<Seleccion>) event.getSource();
        Seleccion embrionSeleccionado = (Seleccion) comboEmbrion.getSelectionModel().getSelectedItem();
        if (embrionSeleccionado != null) {
            if (!embrionSeleccionado.getId().equals("-2")) {
                seleccionarItemEmbrion = embrionSeleccionado;
            } else {
                cboEmbriones.valueProperty().set(null);
            }
        }
    }

    /**
     * Saves the event. The cow and a parsed date are required, then each mode is checked and the
     * user confirms if the cow is planned open. Before the Servicio is written the method updates
     * the embryo, the lot and the semen-use record, so those writes stand even when
     * servicioServicio.guardar returns null. Any exception is passed to util.guardarError without
     * a message to the user.
     */
    @FXML
    public void aceptar() {
        try {
            if (vacaSeleccionada != null) {
                if (txtFechaEvento.getText() != null && !txtFechaEvento.getText().isEmpty()) {
                    if (fechaEvento != null) {

                        Integer idToroGuardar = null;
                        Integer idEmbrionGuardar = null;
                        // Starts true and is cleared by the first failed check. The planned-open
                        // question is asked only while it is still true.
                        Boolean banderaGuardar = true;
                        Boolean esEmbrion = false;
                        Boolean esServicio = false;
                        Boolean esCelo = false;
                        Integer inseminador = null;

                        seleccionarItemToro = (Seleccion) cboToro.getValue();
                        seleccionarItemEmbrion = (Seleccion) cboEmbriones.getValue();
                        seleccionarItemLote = (Seleccion) cboAsignarLote.getValue();
                        seleccionarItemInseminador = (Seleccion) cboInseminador.getValue();

                        if (rbServicio.isSelected()) {
                            esServicio = true;
                            if (seleccionarItemToro == null) {
                                modalUtil.mensajeAdvertencia("Usted seleccionó registrar un servicio. Debe registrar el toro!");
                                banderaGuardar = false;
                            } else {
                                Integer idToro = Util.convertirAInteger(seleccionarItemToro.getId());
                                // A service with a bull that has "F" stock but an empty straw
                                // field is refused here.
                                banderaGuardar = validarSemenActivoGuardar(idToro);
                            }
                        }

                        if (rbEmbrion.isSelected()) {
                            esEmbrion = true;
                            if (seleccionarItemEmbrion == null) {
                                modalUtil.mensajeAdvertencia("Usted seleccionó registrar un implante de embrión. Debe registrar el código del embrión utilizado");
                                banderaGuardar = false;
                            }
                        }

                        if (rbCelo.isSelected()) {
                            esCelo = true;
                        }

                        if (banderaGuardar) {
                            // txtPlaneadaA holds text only when validacionesVaca found a
                            // planned-open date for this cow.
                            if (txtPlaneadaA != null && !txtPlaneadaA.getText().isEmpty()) {
                                Optional<ButtonType> respSegundoCaso = modalUtil.mensajeConfirmacion("Esta hembra está planeada abierta. ¿Desea registrar el servicio?.");

                                if (respSegundoCaso.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
                                    // boton cancelar
                                    banderaGuardar = false;
                                } else {
                                    banderaGuardar = true;
                                }
                            } else {
                                banderaGuardar = true;
                            }
                        }

                        if (banderaGuardar) {
                            if (esServicio) {
                                // The unknown-bull entry is stored as
                                // EntradaDatos.COD_TORO_DESCONOCIDO; any other bull id goes
                                // through Util.convertirAInteger.
                                if (seleccionarItemToro.getId().toString().equals(-2)) {
                                    idToroGuardar = null;
                                    idEmbrionGuardar = null;
                                } else if (!seleccionarItemToro.getId().equals(EntradaDatos.COD_TORO_DESCONOCIDO)) {
                                    idToroGuardar = Util.convertirAInteger(seleccionarItemToro.getId());
                                } else {
                                    idToroGuardar = EntradaDatos.COD_TORO_DESCONOCIDO;
                                }
                            }

                            if (esCelo) {
                                idToroGuardar = null;
                                idEmbrionGuardar = null;
                            }

                            // The embryo record gets the event date as its implant date, this cow
                            // as receptor and her coming calving number. For example, a cow with 2
                            // calvings is stored with partoReceptora 3.
                            if (esEmbrion) {
                                idEmbrionGuardar = (Integer) seleccionarItemEmbrion.getId();
                                idToroGuardar = null;
                                // obtenemos el embrión
                                Embrion embrionObtenido = servicioEmbrion.obtenerPorId(Util.convertirAInteger(seleccionarItemEmbrion.getId()));
                                embrionObtenido.setImplante(fechaEvento);// Modifica fecha de implante en embrion
                                embrionObtenido.setIdAnimal(vacaModelo.getIdAnimal());
                                embrionObtenido.setPartoReceptora(vacaModelo.getNumeroPartos() + 1);

                                //Lo actualizamos
                                embrionObtenido = servicioEmbrion.actualizar(embrionObtenido);
                            }

                            // Writes a lot change dated on the event. An existing lot record whose
                            // date equals fechaEvento exactly is updated, otherwise a new record
                            // is saved. The animal's own lot is changed only when the record at
                            // index 0 of obtenerPorIdAnimalOrdenFecha has no lot or the chosen
                            // one.
                            if (seleccionarItemLote != null) {
                                Integer numeroLote = Util.convertirAInteger(seleccionarItemLote.getId());

                                Lotes vacaLote = servicioLotes.obtenerLoteAnimal(fechaEvento, idVacaSeleccionada);
                                // si el lote en la fecha del evento existe se actualiza
                                // si no existe entonces se crea uno
                                if (vacaLote != null && vacaLote.getFecha().equals(fechaEvento)) {
                                    vacaLote.setLote(numeroLote);
                                    servicioLotes.actualizar(vacaLote);
                                } else {
                                    vacaLote = new Lotes();
                                    vacaLote.setIdAnimal(idVacaSeleccionada);
                                    vacaLote.setFecha(fechaEvento);
                                    vacaLote.setLote(numeroLote);

                                    servicioLotes.guardar(vacaLote);
                                }
                                //verificar que el último lote coincida con lo registrado en la tabla animal.
                                List<Lotes> listaLotes = servicioLotes.obtenerPorIdAnimalOrdenFecha(idVacaSeleccionada);
                                if (listaLotes != null) {
                                    if (!listaLotes.isEmpty()) {
                                        Lotes ultimoLote = listaLotes.get(0);
                                        if (ultimoLote.getLote() == null || ultimoLote.getLote().equals(numeroLote)) {
                                            //Se realiza actualización del animal
                                            Animal vacaAnimal = servicioAnimal.obtenerPorId(idVacaSeleccionada);
                                            vacaAnimal.setLote(numeroLote);
                                            servicioAnimal.actualizar(vacaAnimal);
                                        }
                                    }
                                }

                            }

                            // Records the straws used as a "U" semen movement for the bull and
                            // this cow. A null straw text stores 0, while empty or non-numeric
                            // text makes parseDouble throw, which the outer catch logs before the
                            // Servicio is saved.
                            if (esServicio && esInseminacionArtificial) {
                                Semen toroMovSemen = new Semen();

                                toroMovSemen.setIdAnimal(idToroGuardar);
                                toroMovSemen.setIdVaca(idVacaSeleccionada);
                                toroMovSemen.setFecha(fechaEvento);

                                if (txtPajillas.getText() != null) {
                                    toroMovSemen.setPajillas(Double.parseDouble(txtPajillas.getText()));
                                } else {
                                    toroMovSemen.setPajillas(0D);
                                }

                                toroMovSemen.setTipoMovimiento("U");

                                servicioSemen.guardar(toroMovSemen);
                            }

                            if (seleccionarItemInseminador != null) {
                                // The inseminator is optional; its id goes through toString and
                                // Integer.valueOf.
                                inseminador = Integer.valueOf(seleccionarItemInseminador.getId().toString());
                            } else {
                                inseminador = null;
                            }

                            // The planned pregnancy data is cleared on this copy, but it is saved
                            // only after the Servicio has been stored.
                            Vaca vaca = servicioVaca.obtenerPorIdAnimal(vacaModelo.getIdAnimal());
                            // Limpia datos de planeación preñez
                            vaca.setAbierta(null);
                            vaca.setPartoEsperado(null);
                            vaca.setIdToroPrenez(null);

                            Servicio vacaServicioGuardar = new Servicio();
                            vacaServicioGuardar.setIdAnimal(vacaModelo.getIdAnimal());
                            vacaServicioGuardar.setComentario(txtComentario.getText());
                            vacaServicioGuardar.setFecha(fechaEvento);
                            vacaServicioGuardar.setFechaEstimada(false);
                            vacaServicioGuardar.setFechaExamen(null);
                            vacaServicioGuardar.setIdFuncionario(inseminador);
                            // The event belongs to the coming lactation, numeroPartos + 1, the
                            // same number used when the last service was shown. The result stays
                            // null until a diagnosis is recorded.
                            vacaServicioGuardar.setLactancia(vacaModelo.getNumeroPartos() + 1);
                            vacaServicioGuardar.setResultado(null);
                            vacaServicioGuardar.setIdToro(idToroGuardar);
                            vacaServicioGuardar.setIdEmbrion(idEmbrionGuardar);

                            Servicio servicioGuardado = servicioServicio.guardar(vacaServicioGuardar);
                            if (servicioGuardado != null) {
                                // Actualizar vaca con el cambio de datos
                                servicioVaca.actualizar(vaca);

                                // Shows the cow just saved before the form is reset.
                                txtUltimoAnimal.setText(vacaSeleccionada.getDescripcion());
                                limpiarCamposPantalla();
                                // Reloads the cow lists without discarded animals (fourth argument
                                // false), even if chkIncluirDescartadas is still ticked.
                                limpiarCombosNumeroNombre();

                                modalUtil.mensajeInformacion("Se guardó el registro correctamente");
                                cboNumero.requestFocus();
                            } else {
                                modalUtil.mensajeAdvertencia("No fue posible guardar el servicio/celo.");
                            }
                        }
                    } else {
                        modalUtil.mensajeAdvertencia("Ingrese la fecha del evento");
                    }
                } else {
                    modalUtil.mensajeAdvertencia("Ingrese la fecha del evento");
                }
            } else {
                modalUtil.mensajeAdvertencia("Seleccione una vaca");
            }
        } catch (Exception ex) {
            util.guardarError(ex);
        }
    }

    /**
     * Adds up the bull's "F" straws the same way as validarSiToroTieneInventarioSemenActivo. With
     * a total above 0 and an empty straw field it warns and returns false; a missing bull or zero
     * stock returns true.
     */
    public Boolean validarSemenActivoGuardar(Integer idToro) {
        Animal toro = servicioAnimal.obtenerPorId(idToro);
        if (toro != null) {
            List<Semen> inventario = servicioSemen.consultarPorIdToroMovimiento(toro.getId(), "F");
            Double inventarioSemen = 0D;
            if (inventario != null && !inventario.isEmpty()) {
                for (Semen s : inventario) {
                    inventarioSemen += s.getPajillas();
                }
            }
            if (inventarioSemen > 0) {
                if (txtPajillas != null && txtPajillas.getText().isEmpty()) {
                    modalUtil.mensajeAdvertencia("Usted no indicó el número de pajillas. Si utiliza un toro de inseminación artificial con inventario de semen debe indicar el número de pajillas utilizadas en el servicio");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Resets everything that depends on the cow, including the date text, inventarioSemenToro,
     * ultimaLactancia and the date-dependent combos. fechaEvento, esInseminacionArtificial and the
     * cow combos are left unchanged. The lot combo keeps its items because only the grupos field
     * is set to null.
     */
    public void limpiarCamposPantalla() {
        grupos = null;
        txtNacimiento.clear();
        txtParto.clear();
        txtUltimoServicio.clear();
        txtToro.clear();
        txtPlaneadaA.clear();
        txtServicios.clear();
        cboAsignarLote.valueProperty().set(null);
        txtComentario.clear();
        txtFechaEvento.clear();
        txtFechaEvento.setText(null);
        // Set here so the next bull starts without the stock check until
        // validarRegistroToroMontaInseminacion sets it again.
        inventarioSemenToro = false;
        ultimaLactancia = null;
        limpiarCamposFecha();
        cboNumero.requestFocus();
    }

    /**
     * Forgets the selected cow and refills both cow lists. Setting the combo values to null fires
     * their action handlers, which do nothing for a null selection apart from the name handler
     * clearing the screen.
     */
    public void limpiarCombosNumeroNombre() {
        idVacaSeleccionada = null;
        vacaSeleccionada = null;

        cboNombres.valueProperty().set(null);
        cboNumero.valueProperty().set(null);

        numeros = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, EntradaDatos.ANIMAL_HEMBRA, false, false);
        nombres = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, EntradaDatos.ANIMAL_HEMBRA, true, false);
        cargarListaNumero();
        cargarListaNombres();
    }

    /**
     * Clears the selected values and the items of the bull, embryo and inseminator combos, which
     * empties their backing lists. It leaves fechaEvento unchanged.
     */
    public void limpiarCamposFecha() {
        toro = new Animal();
        cboToro.valueProperty().set(null);
        cboInseminador.valueProperty().set(null);
        cboEmbriones.valueProperty().set(null);
        txtPajillas.clear();
        cboToro.getItems().clear();
        cboEmbriones.getItems().clear();
        cboInseminador.getItems().clear();
    }

    /**
     * Closes only the window that contains the button, not the whole application.
     */
    @FXML
    public void exitApplication(ActionEvent event) {
        Stage actualStage = (Stage) ((Node) (event.getSource())).getScene().getWindow();
        event.consume();
        actualStage.close();
    }

    /**
     * Rewrites each comment change in upper case. For example, typing "celo" leaves "CELO". The
     * nested setText fires this listener once more with text that is already upper case.
     */
    public void eventoTextChangeTxtComentario() {
        txtComentario.textProperty().addListener(new ChangeListener() {
            @Override
            public void changed(ObservableValue observable, Object oldVal,
                    Object newVal) {
                txtComentario.setText(newVal.toString().toUpperCase());
            }
        });
    }

    public Seleccion getVacaSeleccionada() {
        return vacaSeleccionada;
    }

    /**
     * Setters assign the field only; they do not change the combos on screen.
     */
    public void setVacaSeleccionada(Seleccion vacaSeleccionada) {
        this.vacaSeleccionada = vacaSeleccionada;
    }

    public VacaModelo getVacaModelo() {
        return vacaModelo;
    }

    public void setVacaModelo(VacaModelo vacaModelo) {
        this.vacaModelo = vacaModelo;
    }

    public Seleccion getSeleccionarItemToro() {
        return seleccionarItemToro;
    }

    public void setSeleccionarItemToro(Seleccion seleccionarItemToro) {
        this.seleccionarItemToro = seleccionarItemToro;
    }

    public Seleccion getSeleccionarItemEmbrion() {
        return seleccionarItemEmbrion;
    }

    public void setSeleccionarItemEmbrion(Seleccion seleccionarItemEmbrion) {
        this.seleccionarItemEmbrion = seleccionarItemEmbrion;
    }

    public Seleccion getSeleccionarItemLote() {
        return seleccionarItemLote;
    }

    public void setSeleccionarItemLote(Seleccion seleccionarItemLote) {
        this.seleccionarItemLote = seleccionarItemLote;
    }

    public Seleccion getSeleccionarItemInseminador() {
        return seleccionarItemInseminador;
    }

    public void setSeleccionarItemInseminador(Seleccion seleccionarItemInseminador) {
        this.seleccionarItemInseminador = seleccionarItemInseminador;
    }
}
