/*
 * JavaFX form controller for editing an animal that already exists on the current finca.
 * initialize wires the combos, converters and field listeners. Picking a number through
 * seleccionarNumero, or a reused entry when several animals share a code, loads that animal
 * through cargarDatosAnimal into the fields and into a serialized copy kept in animal. aceptar
 * checks the form and writes that copy together with its purchase, registry, lot, calving count,
 * parent and calf links through the injected services. Parent selection is the most coupled path:
 * seleccionarMadre and seleccionarPadre, each guarded against re-entry, read the mother's calving
 * and service on the birth date to derive the sire, the breed and pending Madres/Padres rows.
 * Shared fields such as fechaNacimiento, animalMadre, animalPadre, partoMadre, razaAutogenerada,
 * madreMadres and padrePadres carry state from step to step, so an animal must be loaded before
 * any listener writes to animal.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.CodigosRespuestaRaza;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoColor;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Comercio;
import com.fennemex.vampp.entidad.Compra;
import com.fennemex.vampp.entidad.Crias;
import com.fennemex.vampp.entidad.Embrion;
import com.fennemex.vampp.entidad.EspecieParametros;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Funcionario;
import com.fennemex.vampp.entidad.Grupo;
import com.fennemex.vampp.entidad.Lotes;
import com.fennemex.vampp.entidad.Madres;
import com.fennemex.vampp.entidad.Padres;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Pesos;
import com.fennemex.vampp.entidad.Registro;
import com.fennemex.vampp.entidad.Reproductivo;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.RespuestaRaza;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioComercio;
import com.fennemex.vampp.servicio.ServicioCompra;
import com.fennemex.vampp.servicio.ServicioCrias;
import com.fennemex.vampp.servicio.ServicioEmbrion;
import com.fennemex.vampp.servicio.ServicioEspecieParametros;
import com.fennemex.vampp.servicio.ServicioFuncionario;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioGrupoRacial;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioMadres;
import com.fennemex.vampp.servicio.ServicioPadres;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioRegistro;
import com.fennemex.vampp.servicio.ServicioReproductivo;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.servicio.ServicioSecado;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioToro;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;
import com.fennemex.vampp.util.VentanaUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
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
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.ToggleGroup;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.inject.Inject;
import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModificacionAnimalControlador implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(ModificacionAnimalControlador.class);

    /**
     * Main picker. It lists the present animals of the chosen sex as Seleccion items.
     * seleccionarNumero passes an item's id to servicioAnimal.obtenerPorId, and the combo shows
     * the item's description.
     */
    @FXML
    private ComboBox<Seleccion> cboNumero;
    /**
     * Created once in initialize and then refilled in place by cargarListaNumerosCombo, so the
     * converter built over this same list keeps resolving current items.
     */
    private ObservableList<Seleccion> listaNumeros;

    /**
     * *******PADRE, MADRE************
     */
    @FXML
    private ComboBox<Seleccion> cboPadre;
    /**
     * Refilled from padres by cargarListaPadreCombo only when padres is non-empty. An empty query
     * result therefore leaves the earlier items in place.
     */
    private ObservableList<Seleccion> listaPadres;

    @FXML
    private ComboBox<Seleccion> cboMadre;
    /**
     * Empty until a birth date is known. actualizarMadres fills it with the mothers returned for
     * fechaNacimiento, and initialize does not call actualizarMadres.
     */
    private ObservableList<Seleccion> listaMadres;

    /**
     * *******REUSADO POR************
     */
    @FXML
    private ComboBox<Seleccion> cboReusado;
    /**
     * Holds every animal of the same sex that shares the picked code. validarReusado fills it only
     * when there is more than one such animal.
     */
    private ObservableList<Seleccion> listaReusados;

    /**
     * *******RAZAS******
     */
    @FXML
    private ComboBox<Seleccion> cboRazas;
    /**
     * cargarListaRazaCombo assigns a new list here. The converter built in initialize captures
     * whichever list exists at that moment, so the loader has to run first, and it does.
     */
    private ObservableList<Seleccion> listaRazas;

    /**
     * *******LOTES******
     */
    @FXML
    private ComboBox<Seleccion> cboLote;
    private ObservableList<Seleccion> listaLotes;

    /**
     * *******COLOR******
     */
    @FXML
    private ComboBox<Seleccion> cboColor;
    /**
     * Filled from colores by cargarListaColorCombo. cargarDatosAnimal selects the entry whose id
     * equals the animal's patronColor.
     */
    private ObservableList<Seleccion> listaColores;

    /**
     * *******VENDEDOR******
     */
    @FXML
    private ComboBox<Seleccion> cboVendedor;
    /**
     * Vendors come from servicioComercio for the current finca. The one chosen in cboVendedor
     * becomes compra.idComercio in aceptar, and clearing it writes a null vendor.
     */
    private ObservableList<Seleccion> listaVendedores;

    /**
     * *******CRIADOR******
     */
    @FXML
    private ComboBox<Seleccion> cboCriador;
    /**
     * Officials of type "Criador" for the finca. The same query result also feeds propietarios, so
     * both combos offer the same people.
     */
    private ObservableList<Seleccion> listaCriadores;

    /**
     * *******PROPIETARIO******
     */
    @FXML
    private ComboBox<Seleccion> cboPropietario;
    private ObservableList<Seleccion> listaPropietarios;

    /**
     * *******CONTROLES DE TEXTO******
     */
    @FXML
    private Label lblNombre = new Label();

    @FXML
    private Label lblReusado = new Label();

    @FXML
    private TextField txtFechaNacimiento = new TextField();

    @FXML
    private TextField txtNombre = new TextField();

    /**
     * Origin radios, grouped through groupRadios. cargarDatosAnimal selects rbCompra when the
     * animal has a purchase, and aceptar keeps or deletes the purchase depending on whether
     * rbCompra is selected.
     */
    @FXML
    private RadioButton rbFinca = new RadioButton();
    @FXML
    private ToggleGroup groupRadios;

    @FXML
    private RadioButton rbCompra = new RadioButton();

    /**
     * The three calving labels and the three calving fields are visible only while the female
     * radio is selected; seleccionarSexo toggles them.
     */
    @FXML
    private Label lblPrimerParto = new Label();

    @FXML
    private Label lblPartos = new Label();

    @FXML
    private Label lblPartosNuevo = new Label();

    @FXML
    private TextField txtPrimerParto = new TextField();

    /**
     * Current calving count taken from the Vaca row. validarNuevoParto and the renumbering in
     * aceptar treat it as the baseline.
     */
    @FXML
    private TextField txtPartos = new TextField();

    /**
     * New calving count typed by the user. When it is not empty at save time, it replaces the Vaca
     * count and every calving number shifts by the difference.
     */
    @FXML
    private TextField txtPartosNuevo = new TextField();

    /**
     * Breed text. The focus listener validates it through validarRaza, and code that writes it
     * raises ignorarValidacionRaza around the write.
     */
    @FXML
    private TextField txtRaza = new TextField();

    @FXML
    private TextField txtValorNacimiento = new TextField();

    /**
     * Digits only, enforced by eventoMaskTxtIdUnica. On load it shows the last 12 characters of
     * the EIC when one exists, otherwise the cedula.
     */
    @FXML
    private TextField txtIdUnica = new TextField();

    @FXML
    private TextField txtRegistro = new TextField();

    @FXML
    private TextField txtNombreRegistro = new TextField();

    /**
     * Parsed on focus loss into fechaInscripcion. aceptar refuses to save when it has text but
     * txtRegistro is empty.
     */
    @FXML
    private TextField txtFechaInscripcion = new TextField();

    @FXML
    private TextField txtTatuaje = new TextField();

    /**
     * validarEncaste checks only the texts "1/2", "3/4" and "15/16" against the breed. Any other
     * text is kept without a check.
     */
    @FXML
    private TextField txtEncaste = new TextField();

    @FXML
    private TextField txtFechaCompra = new TextField();

    @FXML
    private TextField txtPrecioCompra = new TextField();

    @FXML
    private TextField txtPesoCompra = new TextField();

    @FXML
    private TextField txtComentarioCompra = new TextField();

    /**
     * Set after a successful save to the code of the animal just saved. It gives the user a
     * reference once the form has been cleared.
     */
    @FXML
    private TextField txtUltimoAnimal = new TextField();

    /**
     * Shows the exit date when the animal has a Salida record. Nothing in this class writes it
     * back.
     */
    @FXML
    private TextField txtSalida = new TextField();

    /**
     * Expanded and enabled only while the origin is a purchase. Disabling it through
     * activarGrupoCompra also clears its fields.
     */
    @FXML
    private TitledPane grupoCompra = new TitledPane();

    /**
     * Several validation paths move focus here after they reject a combo value.
     */
    @FXML
    private Button btnCancelar;

    @FXML
    private Button btnAceptar;

    @FXML
    private RadioButton rbHembras = new RadioButton();

    @FXML
    private RadioButton rbMachos = new RadioButton();
    /**
     * Groups rbHembras and rbMachos so that exactly one sex is selected. The selected sex decides
     * which animals cargarListaNumerosCombo and validarReusado query.
     */
    @FXML
    private final ToggleGroup grupoRadiosSexo = new ToggleGroup();

    /**
     * Visible only for males. While visible, cargarDatosAnimal checks it when the animal's type is
     * EntradaDatos.ANIMAL_TOROMN.
     */
    @FXML
    private CheckBox chkReproductor = new CheckBox();

    /**
     *******Injecciones
     */
    @Inject
    private ServicioCompra servicioCompra;

    @Inject
    private ServicioComercio servicioComercio;

    /**
     * A TipoColor instance used as a service. Its listarSeleccion supplies the color choices
     * loaded in initialize.
     */
    @Inject
    private TipoColor servicioColor;

    @Inject
    private ServicioFuncionario servicioFuncionario;

    @Inject
    private ServicioGrupo servicioGrupo;

    @Inject
    private ServicioLotes servicioLotes;

    @Inject
    private ServicioGrupoRacial servicioGrupoRacial;

    @Inject
    private ServicioVaca servicioVaca;

    @Inject
    private ServicioServicio servicioServicio;

    @Inject
    private ServicioToro servicioToro;

    @Inject
    private ServicioEmbrion servicioEmbrion;

    @Inject
    private ServicioParto servicioParto;

    @Inject
    private ServicioPesos servicioPesos;

    @Inject
    private ServicioEspecieParametros servicioEspecieParametros;

    /**
     * Reproductive records. validarEventosReproductivos uses them, together with services and
     * calvings, to refuse edits on a calf that already has reproductive data.
     */
    @Inject
    private ServicioReproductivo servicioVacaReproductivos;

    @Inject
    private ServicioSecado servicioSecado;

    @Inject
    private ServicioCrias servicioCrias;

    /**
     * Central lookup for animals by id, code, mother and date. It also performs the final update
     * of the edited copy in aceptar.
     */
    @Inject
    private ServicioAnimal servicioAnimal;

    @Inject
    private ServicioPadres servicioPadres;

    @Inject
    private ServicioMadres servicioMadres;

    @Inject
    private ServicioRegistro servicioRegistro;

    @Inject
    private ServicioSalida servicioSalida;

    @Inject
    private VacaUtil vacaUtil;

    @Inject
    private VentanaUtil ventanaUtil;


    /**
     * Raw query results. Each cargarLista*Combo method copies one of these lists into the
     * observable list bound to its combo.
     */
    private List<Seleccion> numeros;

    private List<Seleccion> reusados;

    /**
     * Sires of the finca, identified as EntradaDatos.LOS_TOROS_SE_IDENTIFICAN_POR selects. Loaded
     * once in initialize and reused whenever the sire combo is reset.
     */
    private List<Seleccion> padres;

    /**
     * Mothers returned for the current birth date. actualizarMadres replaces this list, and
     * esMadreRegistrada searches it by description.
     */
    private List<Seleccion> madres;

    private List<Seleccion> razas;

    private List<Seleccion> colores;

    private List<Seleccion> lotes;

    private List<Seleccion> criadores;

    private List<Seleccion> propietarios;

    private List<Seleccion> vendedores;

    /**
     * Provider that hands a loader to the help window each time it opens.
     */
    @Inject
    private Provider<FXMLLoader> loader;

    @Inject
    private Util util;

    /**
     * All warnings, errors and confirmations go through this utility. Its confirmations return an
     * Optional<ButtonType> that callers unwrap with get().
     */
    @Inject
    private ModalUtil modalUtil;

    /**
     * Parsed birth date. It is null until an animal is loaded or a valid date is typed, and the
     * parent, date and calving checks all read it.
     */
    private Date fechaNacimiento;

    private Date fechaInscripcion;

    /**
     * The animal as stored. Listeners use it to restore the birth date or breed after a rejected
     * edit.
     */
    private Animal animalSeleccionado;

    /**
     * Deep copy of animalSeleccionado made in cargarDatosAnimal. Listeners and aceptar change only
     * this copy, and servicioAnimal.actualizar persists it.
     */
    private Animal animal;

    private Registro registro;

    private Compra compra;

    private Vaca vaca;

    /**
     * Breed derived from both parents, the embryo or the mother's service bull. Once set,
     * validarRaza puts txtRaza back to it when the user types a different breed.
     */
    private String razaAutogenerada;

    private Animal animalPadre;

    private VacaModelo madreCombo;

    /**
     * Last result of vacaUtil.calcularRaza. Its raza holds the computed breed and its respuesta
     * holds the status code checked against CodigosRespuestaRaza.
     */
    private RespuestaRaza razaRespuesta;

    /**
     * Sire shown when the animal was loaded. seleccionarPadre uses it to detect a re-pick of the
     * same sire and to restore the combo after a refusal.
     */
    private Seleccion padreSeleccionado;

    private Seleccion madreSeleccionada;

    /**
     * Sire found from the mother's embryo or bull service. validarPadre refuses a different sire
     * by comparing descriptions with this one while razaAutogenerada is set.
     */
    private Seleccion seleccionarPadreAutogenerado;

    private Seleccion loteSeleccionado;

    private Seleccion criadorSeleccionado;

    private Seleccion propietarioSeleccionado;

    private Seleccion vendedorSeleccionado;

    /**
     * Mother's calving on the birth date. While it is set, validarPadre refuses any change of
     * sire, and changing the birth date asks to clear the parents.
     */
    private Parto partoMadre;

    /**
     * Service record that guardarEvento, actualizarRazasCrias, actualizarInseminadorServicio and
     * the validarReproductivo methods read without a null check. It must be set before any of them
     * runs.
     */
    private Servicio vacaServicioSeleccionado;

    private Parto ultimoPartoVacaServicio;

    private Animal animalMadre;

    private boolean esVisibleReusadoPor = false;

    private Date fechaCompra = null;

    /**
     * Event-kind flags, all false at start. They choose branches in guardarEvento,
     * actualizarInseminadorServicio and verificarSiServicioGeneroParto.
     */
    private boolean esCelo = false;

    private boolean esEmbrion = false;

    private boolean esServicio = false;

    /**
     * True when the mother's service before the birth carried an embryo. Both parent handlers then
     * refuse any change and restore the combo.
     */
    private boolean origenEmbrion = false;

    /**
     * Shared day/month/year formatter. SimpleDateFormat keeps mutable state, so this instance
     * suits single-threaded use from the FX handlers here.
     */
    private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Pattern "##" prints a double with no fraction digits and the default half-even rounding, so
     * 23.7 months is shown as "24".
     */
    private DecimalFormat df = new DecimalFormat("##");

    /**
     * Id of the loaded animal. Weight, calf and service queries use it, and guardarEvento uses it
     * to reload the animal.
     */
    private Integer idAnimalSeleccionado;

    private Animal elToro;

    private Embrion elEmbrion;

    private Funcionario elInseminador;

    /**
     * Pending Madres row. An instance without an id is inserted by aceptar, and one with an id is
     * only linked. cargarDatosAnimal resets it to null after loading.
     */
    private Madres madreMadres;

    /**
     * Pending Padres row, handled the same way as madreMadres. It can point to an animal, an
     * embryo or only a code.
     */
    private Padres padrePadres;

    /**
     * First and second calf of partoMadre, ordered by calf id in verificarParto. The female-calf
     * checks there read them.
     */
    private Crias cria1;

    private Crias cria2;

    /**
     * True when the animal list ordering setting equals "2"; set in initialize.
     */
    private Boolean porNombre = false;

    /**
     * Raised while code writes txtRaza so the breed focus listener skips validarRaza. Each writer
     * sets it back to false right after the write.
     */
    private Boolean ignorarValidacionRaza = false;

    /**
     * Re-entry guards for the parent handlers. Each is cleared on a later FX pulse, so action
     * events fired while a handler is changing its own combo are dropped.
     */
    private Boolean modificandoComboMadre = false;

    private Boolean modificandoComboPadre = false;

    private Finca finca;

    private Integer tipoAnimal;

    /**
     * datoToro, listaInseminadores and the three item selections below are not read anywhere in
     * this class except through their accessors.
     */
    private Seleccion datoToro;

    private List<Seleccion> listaInseminadores;

    private Seleccion seleccionarItemInseminador;

    private Seleccion seleccionarItemToro;

    private Seleccion seleccionarItemEmbrion;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The chosen finca object is kept for getFinca, while every query below filters by the id
        // in EntradaDatos.FINCA.
        this.finca = EntradaDatos.FINCA_SELECCIONADA;
        // Females are the default. This matches tipoAnimal 1 and the hidden reproductor box, and
        // it decides which animals cargarListaNumerosCombo asks for.
        this.rbHembras.setSelected(true);
        chkReproductor.setVisible(false);
        this.tipoAnimal = 1;

        // Each of these registers one listener on one field. The mask listeners undo bad
        // keystrokes, and the focus listeners validate when the user leaves the field.
        eventoFocusTxtFechaNacimiento();
        eventoFocusTxtRaza();
        eventoMaskTxtPartosNuevo();
        eventoMaskTxtValorNacimiento();
        eventoFocusTxtPartosNuevo();
        eventoMaskTxtIdUnica();
        eventoFocusTxtIdUnica();
        eventoFocusTxtRegistro();
        eventoFocusTxtFechaInscripcion();
        eventoFocusTxtFechaCompra();
        eventoFocusTxtEncaste();
        eventoMaskTxtPrecioCompra();
        eventoMaskTxtPesoCompra();
        eventoChkReproductor();

        this.rbFinca.setToggleGroup(this.groupRadios);
        this.rbCompra.setToggleGroup(this.groupRadios);

        this.rbHembras.setToggleGroup(this.grupoRadiosSexo);
        this.rbMachos.setToggleGroup(this.grupoRadiosSexo);

        this.listaNumeros = FXCollections.observableArrayList();

        this.cboNumero.setItems(this.listaNumeros);
        this.cboNumero.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
        this.cboNumero.setConverter(new ObservableListStringConverter<>(this.listaNumeros, Seleccion::getDescripcion));
        // Needs rbHembras already selected, because the query asks for "Hembras" or "Machos" from
        // that radio.
        this.cargarListaNumerosCombo();

        this.porNombre = EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO.equals("2");

        // One query per list, all for the same finca. propietarios shares the criadores result, so
        // both combos offer the same officials.
        this.padres = this.servicioToro.consultarPadresPorFinca(EntradaDatos.FINCA, EntradaDatos.LOS_TOROS_SE_IDENTIFICAN_POR);
        this.colores = this.servicioColor.listarSeleccion();
        this.lotes = this.servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
        this.razas = this.servicioGrupoRacial.consultarPorFinca(EntradaDatos.FINCA);
        this.criadores = this.servicioFuncionario.consultarPorTipoFincaRaza("Criador", EntradaDatos.FINCA, null, null);
        this.propietarios = this.criadores;
        this.vendedores = this.servicioComercio.obtenerPorFinca(EntradaDatos.FINCA);

        // These loaders assign the listaXxx fields that the converters below capture, so they must
        // run before the converters are built.
        this.cargarListaColorCombo();
        this.cargarListaRazaCombo();
        this.cargarListaLoteCombo();
        this.cargarListaCriadorCombo();
        this.cargarListaPropietarioCombo();
        this.cargarListaVendedoresCombo();

        this.listaPadres = FXCollections.observableArrayList();
        this.cboPadre.setItems(this.listaPadres);
        this.cboPadre.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
        this.cboPadre.setConverter(new ObservableListStringConverter<>(this.listaPadres, Seleccion::getDescripcion));
        // Sires are known at startup. Mothers are not loaded here, since that list depends on a
        // birth date.
        this.cargarListaPadreCombo();

        this.listaMadres = FXCollections.observableArrayList();
        this.cboMadre.setItems(this.listaMadres);
        this.cboMadre.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
        this.cboMadre.setConverter(new ObservableListStringConverter<>(this.listaMadres, Seleccion::getDescripcion));

        this.cboColor.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
        this.cboColor.setConverter(new ObservableListStringConverter<>(this.listaColores, Seleccion::getDescripcion));

        this.cboRazas.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
        this.cboRazas.setConverter(new ObservableListStringConverter<>(this.listaRazas, Seleccion::getDescripcion));

        this.cboLote.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
        this.cboLote.setConverter(new ObservableListStringConverter<>(this.listaLotes, Seleccion::getDescripcion));

        this.cboCriador.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
        this.cboCriador.setConverter(new ObservableListStringConverter<>(this.listaCriadores, Seleccion::getDescripcion));

        this.cboPropietario.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
        this.cboPropietario.setConverter(new ObservableListStringConverter<>(this.listaPropietarios, Seleccion::getDescripcion));

        this.cboVendedor.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
        this.cboVendedor.setConverter(new ObservableListStringConverter<>(this.listaVendedores, Seleccion::getDescripcion));

        // Starts empty and hidden. validarReusado fills it only when a code is shared by several
        // animals.
        this.listaReusados = FXCollections.observableArrayList();
        this.cboReusado.setItems(this.listaReusados);
        this.cboReusado.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
        this.cboReusado.setConverter(new ObservableListStringConverter<>(this.listaReusados, Seleccion::getDescripcion));

        // Set in code rather than in FXML so limpiarElementos and the loaders can detach them with
        // setOnAction(null) while writing values, then attach them again.
        this.cboMadre.setOnAction(evento -> this.seleccionarMadre((ActionEvent) evento));
        this.cboPadre.setOnAction(evento -> this.seleccionarPadre((ActionEvent) evento));
        this.cboLote.setOnAction(evento -> this.seleccionarLote((ActionEvent) evento));
        this.cboCriador.setOnAction(evento -> this.seleccionarCriador((ActionEvent) evento));
        this.cboPropietario.setOnAction(evento -> this.seleccionarPropietario((ActionEvent) evento));
        this.cboVendedor.setOnAction(evento -> this.seleccionarVendedor((ActionEvent) evento));

        this.cboNumero.requestFocus();
    }

    /**
     * ******LISTENERS COMBOS*******
     */
    @FXML
    private void seleccionarComboNumero(ActionEvent event) {
        // Unchecked cast of the event source. Unlike seleccionarNumero, this handler clears the
        // fields but does not call cargarDatosAnimal, so animal is not reloaded here.
        ComboBox<Seleccion> comboNumero = (ComboBox<Seleccion>) event.getSource();
        Seleccion numeroSeleccionado = comboNumero.getSelectionModel().getSelectedItem();
        if (numeroSeleccionado != null) {
            // An entry with id "-2" clears the picker and the name and hides the reused-entry
            // controls instead of loading anything.
            if (numeroSeleccionado.getId().equals("-2")) {
                this.cboNumero.valueProperty().set(null);
                this.txtNombre.setText(null);
                this.cboReusado.setVisible(false);
                this.lblReusado.setVisible(false);
            } else {
                this.animalSeleccionado = this.servicioAnimal.obtenerPorId(Integer.valueOf(numeroSeleccionado.getId().toString()));
                this.validarReusado(this.animalSeleccionado);
                this.limpiarElementos();
            }
        }
    }

    /**
     * Looks up every animal with the same code on the finca for the selected sex. With two or more
     * matches, the reused-entry combo replaces the name label so the user can pick one. With one
     * or none, the combo is hidden and its value is cleared.
     */
    public void validarReusado(Animal animalSeleccionado){
        Integer idTipoAnimal = this.rbHembras.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
        this.reusados = this.servicioAnimal.obtenerPorCodigo(animalSeleccionado.getCodigo(), EntradaDatos.FINCA, idTipoAnimal);
        if (this.reusados != null && this.reusados.size()>1) {
            cargarListaReusadosCombo();
            this.esVisibleReusadoPor = true;
            this.cboReusado.setVisible(this.esVisibleReusadoPor);
            this.lblReusado.setVisible(this.esVisibleReusadoPor);
            this.lblNombre.setVisible(false);
        } else {
            this.esVisibleReusadoPor = false;
            this.cboReusado.setVisible(this.esVisibleReusadoPor);
            this.lblReusado.setVisible(this.esVisibleReusadoPor);
            this.cboReusado.valueProperty().set(null);
            this.lblNombre.setVisible(true);
        }
    }


    @FXML
    private void seleccionarComboReusadoPor(ActionEvent event) {
        ComboBox<Seleccion> comboReusadoPor = (ComboBox<Seleccion>) event.getSource();
        Seleccion valorSeleccionado = comboReusadoPor.getSelectionModel().getSelectedItem();
        if (valorSeleccionado != null) {
            this.animalSeleccionado = this.servicioAnimal.obtenerPorId((Integer)valorSeleccionado.getId());
            this.txtNombre.setText(this.animalSeleccionado.getNombre());
            this.limpiarElementos();
            this.cargarDatosAnimal(this.animalSeleccionado);
        }
    }

    /**
     * ******CARGAR E INICIALIZAR*******
     */
    private void cargarDatosAnimal(Animal animalSeleccionado) {
        this.limpiarElementos();

        this.idAnimalSeleccionado = animalSeleccionado.getId();

        this.fechaNacimiento = animalSeleccionado.getNacimiento();
        this.txtFechaNacimiento.setText(this.dateFormat.format(this.fechaNacimiento));
        this.fechaCompra = null;

        // Clears state left from a previously loaded animal so that parent locks, calvings and
        // derived breeds do not carry over.
        this.madreSeleccionada = null;
        this.padreSeleccionado = null;
        this.loteSeleccionado = null;
        this.animalPadre = null;
        this.animalMadre = null;
        this.partoMadre = null;
        this.origenEmbrion = false;
        this.razaAutogenerada = null;

        this.fechaInscripcion = null;
        this.vaca = null;
        this.compra = null;
        this.registro = null;
        // The copy is what gets edited and saved, so animalSeleccionado keeps the stored values
        // for restores. deepCopy returns null if serialization fails.
        this.animal = (Animal) deepCopy(animalSeleccionado);
        if(chkReproductor.isVisible())
            chkReproductor.setSelected(animalSeleccionado.getIdTipoAnimal() == EntradaDatos.ANIMAL_TOROMN);
        // Loads the mothers for this birth date before the mother value is set, so the combo's
        // list and converter can show it.
        this.actualizarMadres(this.fechaNacimiento);

        // A Padres row refers either to an animal or only to a code. A code-only sire is shown as
        // a Seleccion with id "-2" and that code.
        if(animalSeleccionado.getIdPadre()!=null){
            this.padrePadres = this.servicioPadres.obtener(animalSeleccionado.getIdPadre());
            if(this.padrePadres.getIdAnimal()!=null){
                this.animalPadre = this.servicioAnimal.obtenerPorId(this.padrePadres.getIdAnimal());
                if (this.animalPadre != null) {
                    // Ordering "1" shows sires by code, anything else by name. The handler is
                    // detached around setValue so loading does not run seleccionarPadre's
                    // validations.
                    if (EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO.equals("1")) {
                        this.padreSeleccionado = new Seleccion(this.animalPadre.getId().toString(), this.animalPadre.getCodigo());
                        this.cboPadre.setOnAction(null);
                        this.cboPadre.setValue(this.padreSeleccionado);
                        cboPadre.setOnAction(evento -> this.seleccionarPadre((ActionEvent) evento));
                    } else {
                        this.padreSeleccionado = new Seleccion(this.animalPadre.getId().toString(), this.animalPadre.getNombre());
                        this.cboPadre.setOnAction(null);
                        this.cboPadre.setValue(this.padreSeleccionado);
                        cboPadre.setOnAction(evento -> this.seleccionarPadre((ActionEvent) evento));
                    }
                }
            }else if (this.padrePadres.getCodigo()!=null){
                this.padreSeleccionado = new Seleccion("-2", this.padrePadres.getCodigo());
                this.cboPadre.setOnAction(null);
                this.cboPadre.setValue(this.padreSeleccionado);
                cboPadre.setOnAction(evento -> this.seleccionarPadre((ActionEvent) evento));
            }
        }

        // The mother resolves the same way as the sire. When she is a finca animal, her calving on
        // the birth date and her last service before it also set partoMadre and origenEmbrion.
        if(animalSeleccionado.getIdMadre()!=null){
            this.madreMadres = this.servicioMadres.obtener(animalSeleccionado.getIdMadre());
            if(this.madreMadres.getIdAnimal()!=null){
                this.animalMadre = this.servicioAnimal.obtenerPorId(this.madreMadres.getIdAnimal());
            }else {
                this.animalMadre = null;
            }
            if (this.animalMadre != null ) {
                if (EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO.equals("1")) {
                    this.madreSeleccionada = new Seleccion(this.animalMadre.getId(), this.animalMadre.getCodigo());
                    this.cboMadre.setValue(this.madreSeleccionada);
                } else {
                    this.madreSeleccionada = new Seleccion(this.animalMadre.getId(), this.animalMadre.getNombre());
                    this.cboMadre.setValue(this.madreSeleccionada);
                }
                this.partoMadre = this.servicioParto.obtenerPartoPorFechaPartoIdVaca(animalSeleccionado.getNacimiento(), this.animalMadre.getId());
                Servicio vacaServicio = this.servicioServicio.obtenerAnterioresVaca(this.animalMadre.getId(), this.fechaNacimiento);
                if (vacaServicio != null) {
                    this.origenEmbrion = vacaServicio.getIdEmbrion() != null;
                }
            }else if(this.madreMadres.getCodigo()!=null){
                this.madreSeleccionada = new Seleccion("-2", this.madreMadres.getCodigo());
                this.cboMadre.setValue(this.madreSeleccionada);
            }
        }


        // Only type id 1 loads a Vaca row. The first calving returned supplies the "first calving"
        // number shown beside the total count.
        if (animalSeleccionado.getIdTipoAnimal() == 1) {
            this.vaca = this.servicioVaca.obtenerPorIdAnimal(animalSeleccionado.getId());
            this.txtPartos.setText(this.vaca.getNumeroPartos().toString());
            List<Parto> partos = this.servicioParto.consultarPartosPorIdVaca(this.vaca.getIdAnimal());
            if (partos != null && !partos.isEmpty()) {
                this.txtPrimerParto.setText(partos.get(0).getNumero().toString());
            }
        }

        // The flag keeps the breed focus listener from validating while the stored breed is being
        // written.
        this.ignorarValidacionRaza = true;
        this.txtRaza.setText(animalSeleccionado.getRaza());
        this.ignorarValidacionRaza = false;
        this.txtTatuaje.setText(animalSeleccionado.getTatuaje());
        if(animalSeleccionado.getValorNacimiento()!=null)
            this.txtValorNacimiento.setText(animalSeleccionado.getValorNacimiento().toString());

        if (animalSeleccionado.getPatronColor() != null) {
            this.colores.forEach(c -> {
                if (c.getId().equals(animalSeleccionado.getPatronColor())) {
                    this.cboColor.setValue(c);
                }
            });
        }

        // Takes the last 12 characters. A 15-character EIC yields the characters at indices 3 to
        // 14.
        if (animalSeleccionado.getEic() != null) {
            Integer largoId = animalSeleccionado.getEic().length();
            String idUnica = animalSeleccionado.getEic().substring(largoId - 12, largoId);
            this.txtIdUnica.setText(idUnica);
        } else {
            this.txtIdUnica.setText(animalSeleccionado.getCedula());
        }

        // The lot number is resolved through the finca's groups, and the first group with that
        // number fills cboLote.
        if (animalSeleccionado.getLote() != null) {
            List<Grupo> grupos = servicioGrupo.consultarPorNumero(EntradaDatos.FINCA, animalSeleccionado.getLote());

            if (grupos != null && !grupos.isEmpty()) {
                Seleccion grupo = new Seleccion(grupos.get(0).getId().toString(), grupos.get(0).getNombre());
                this.cboLote.setValue(grupo);
            }
        }

        // With a purchase, the group is enabled and filled, and fechaCompra is set. Without one,
        // activarGrupoCompra(false) clears the purchase fields.
        if (animalSeleccionado.getIdCompra() != null) {
            this.activarGrupoCompra(true);
            this.rbCompra.setSelected(true);
            this.compra = this.servicioCompra.obtenerPorId(animalSeleccionado.getIdCompra());
            this.txtFechaCompra.setText(this.dateFormat.format(this.compra.getFecha()));
            this.fechaCompra = this.compra.getFecha();
            if (this.compra.getPrecio() != null) 
                txtPrecioCompra.setText(this.compra.getPrecio().toString());
            if (this.compra.getPeso() != null)
                txtPesoCompra.setText(this.compra.getPeso().toString());
            if (this.compra.getIdComercio() != null) {
                Comercio comercio = this.servicioComercio.obtenerPorId(this.compra.getIdComercio());
                this.vendedorSeleccionado = new Seleccion(comercio.getId(), comercio.getNombre());
                this.cboVendedor.setValue(this.vendedorSeleccionado);
            }
            txtComentarioCompra.setText(this.compra.getComentario());
        } else {
            this.activarGrupoCompra(false);
        }

        // Registry data, with the breeder and owner shown by name. txtTatuaje is filled above from
        // the animal itself.
        if (animalSeleccionado.getIdRegistro() != null) {
            this.registro = this.servicioRegistro.obtenerPorId(animalSeleccionado.getIdRegistro());
            this.txtRegistro.setText(this.registro.getNumero());
            this.txtNombreRegistro.setText(this.registro.getNombre());
            this.txtEncaste.setText(this.registro.getEncaste());
            if (this.registro.getInscripcion() != null) {
                this.txtFechaInscripcion.setText(new SimpleDateFormat("dd/MM/yyyy").format(this.registro.getInscripcion()));
            }
            if (this.registro.getIdCriador() != null) {
                Funcionario criador = this.servicioFuncionario.obtenerPorId(this.registro.getIdCriador());
                Seleccion criadorSeleccionado = new Seleccion(criador.getId().toString(), criador.getNombre());
                this.cboCriador.setValue(criadorSeleccionado);
            }
            if (this.registro.getIdPropietario() != null) {
                Funcionario propietario = this.servicioFuncionario.obtenerPorId(this.registro.getIdPropietario());
                Seleccion propietarioSeleccionado = new Seleccion(propietario.getId().toString(), propietario.getNombre());
                this.cboPropietario.setValue(propietarioSeleccionado);
            }
        }

        if (animalSeleccionado.getIdSalida() != null) {
            Salida salida = this.servicioSalida.obtenerPorId(animalSeleccionado.getIdSalida());
            this.txtSalida.setText(this.dateFormat.format(salida.getFecha()));
        }

        // The lookups above only serve display. Nulling these means aceptar writes parent rows
        // only when the user changes a parent after loading.
        this.madreMadres = null;
        this.padrePadres = null;
    }

    /**
     * ******VALIDACIÓN Y TRATAMIENTO DE RADIOS DE TIPO DE ORIGEN*******
     */
    @FXML
    private void seleccionarbFinca(ActionEvent event) {
        this.activarGrupoCompra(false);
    }

    @FXML
    private void seleccionarbCompra(ActionEvent event) {
        this.activarGrupoCompra(true);
    }

    /**
     * Opens or closes the purchase group. Closing it also empties the purchase fields and the
     * vendor.
     */
    private void activarGrupoCompra(Boolean activar) {
        this.grupoCompra.setExpanded(activar);
        if (!activar) {
            this.txtFechaCompra.setText(null);
            this.txtPrecioCompra.setText(null);
            this.txtPesoCompra.setText(null);
            this.txtComentarioCompra.setText(null);
            this.cboVendedor.setValue(null);
        }

        this.grupoCompra.setDisable(!activar);

    }

    /**
     * ******BOTONES ACEPTAR y CANCELAR********
     */
    
    @FXML
    private void cancelar(ActionEvent event) {
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }

    @FXML
    public void aceptar(ActionEvent event) {
        if (this.animalSeleccionado == null) {
            return;
        }
        try {
            // Check order is name, birth date, breed text, breed rules from validarRaza, purchase
            // date when the origin is Compra, then the pairing of inscription date and registry
            // number.
            if (this.txtNombre.getText().isEmpty()) {
                this.modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el animal no están completos. Por favor complete la información de: [nombre del animal].");
                return;
            } else if (this.fechaNacimiento == null) {
                this.modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el animal no están completos. Por favor complete la información de: [fecha de nacimiento].");
                return;
            } else if (this.txtRaza.getText().isEmpty()) {
                this.modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el animal no están completos. Por favor complete la información de: [raza].");
                return;
            } else if (!this.validarRaza()) {
                return;
            } else if (this.rbCompra.isSelected() && this.fechaCompra == null) {
                this.modalUtil.mensajeError("Para 'Origen' = Compra, la fecha de compra es obligatoria.");
                return;
            } else if (this.txtFechaInscripcion.getText() != null && !this.txtFechaInscripcion.getText().isEmpty() && (this.txtRegistro.getText() == null || this.txtRegistro.getText().isEmpty())) {
                this.modalUtil.mensajeAdvertencia("Si se registra la fecha de inscripción debe digitar el número de registro.");
                return;
            }

            /**
             * ******VALOR NACIMIENTO********
             */
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(0);
            nf.setGroupingUsed(false);

            // Fractional values go through nf, which has no fraction digits and no grouping, and
            // whole values are cut at the dot, so 1500.0 becomes "1500".
            if (!this.txtValorNacimiento.getText().isEmpty()) {
                Double valNacimiento = Double.parseDouble(this.txtValorNacimiento.getText());
                String monto;
                if ((valNacimiento % 1) != 0) {
                    monto = nf.format(valNacimiento);
                } else {
                    monto = String.valueOf(valNacimiento.toString()).split("\\.")[0];
                }
                this.animal.setValorNacimiento(Integer.parseInt(monto));
            }
            // The value is then reset and, when the field has text, set again from
            // Util.convertirAInteger, so that conversion decides what gets saved.
            this.animal.setValorNacimiento(null);
            if (this.txtValorNacimiento.getText() != null && !this.txtValorNacimiento.getText().isEmpty()) {
                this.animal.setValorNacimiento(Util.convertirAInteger(this.txtValorNacimiento.getText()));
            }

            /**
             * ******FIN VALOR NACIMIENTO********
             */
            this.animal.setNombre(this.txtNombre.getText());
            this.animal.setRaza(this.txtRaza.getText());
            // The large-breed flag and the PDC breed are derived from the saved breed text through
            // vacaUtil, so they follow any breed change.
            this.animal.setRazaGrande(this.vacaUtil.esRazaGrande(this.animal.getRaza()));
            this.animal.setRazaPDC(this.vacaUtil.obtenerRazaPDC(this.animal.getRaza()));
            this.animal.setCedula(this.txtIdUnica.getText());

            // Parent ids before the edit. They decide below whether a parent changed and whether
            // the old calf link has to be released.
            Integer idMadreAnterior = this.animalSeleccionado.getIdMadre();
            Integer idPadreAnterior = this.animalSeleccionado.getIdPadre();

            // The stored animal had no mother link and a pending Madres exists: the row is saved
            // and linked. The same rule follows for the sire.
            if (this.animal.getIdMadre()==null && this.madreMadres !=null && (this.madreMadres.getIdAnimal()!=null || this.madreMadres.getIdEmbrion()!=null || this.madreMadres.getCodigo()!=null)){
                this.madreMadres.setIdFinca(EntradaDatos.FINCA);
                servicioMadres.guardar(madreMadres);
                this.animal.setIdMadre(madreMadres.getId());
            } 
            if (this.animal.getIdPadre()==null && this.padrePadres!=null && (this.padrePadres.getIdAnimal()!=null || this.padrePadres.getIdEmbrion()!=null || this.padrePadres.getCodigo()!=null)){
                this.padrePadres.setIdFinca(EntradaDatos.FINCA);
                servicioPadres.guardar(padrePadres);
                this.animal.setIdPadre(padrePadres.getId());
            } 

            // The mother changed from a stored one. The pending row is inserted only when it has
            // no id yet, then linked.
            if (idMadreAnterior!=null && this.madreMadres!=null && !idMadreAnterior.equals(this.madreMadres.getId())){
                this.madreMadres.setIdFinca(EntradaDatos.FINCA);
                if(this.madreMadres.getId()==null)
                    servicioMadres.guardar(madreMadres);
                this.animal.setIdMadre(madreMadres.getId());
            }

            if (idPadreAnterior!=null && this.padrePadres!=null && !idPadreAnterior.equals(this.padrePadres.getId())){
                this.padrePadres.setIdFinca(EntradaDatos.FINCA);
                if(this.padrePadres.getId()==null)
                    servicioPadres.guardar(padrePadres);
                this.animal.setIdPadre(padrePadres.getId());
            }

                // With origin Compra, an existing purchase is updated, and otherwise a new one is
                // saved and linked. The stored animal's idCompra decides which.
                if (rbCompra.isSelected()) {
                    if (this.compra == null) {
                        this.compra = new Compra();
                    }
                    this.compra.setFecha(this.fechaCompra);
                    this.compra.setComentario(this.txtComentarioCompra.getText());
                    if (this.txtPrecioCompra.getText() != null && !this.txtPrecioCompra.getText().isEmpty())
                        this.compra.setPrecio(Util.convertirADouble(this.txtPrecioCompra.getText()));
                    if (this.txtPesoCompra.getText() != null && !this.txtPesoCompra.getText().isEmpty()) {
                        this.compra.setPeso(Util.convertirAInteger(this.txtPesoCompra.getText()));
                        // The purchase weight also lives as a Pesos row on the purchase date. It
                        // is updated only when the kilos differ, and inserted when there is none.
                        Pesos peso = servicioPesos.obtenerPorIdAnimalFecha(this.animal.getId(), this.fechaCompra);
                        if (peso != null) {
                            if (!peso.getKilos().equals(Util.convertirADouble(this.compra.getPeso()))) {
                                peso.setKilos(Util.convertirADouble(this.compra.getPeso()));
                                servicioPesos.actualizar(peso);
                            }
                        } else {
                            peso = new Pesos();
                            peso.setKilos(Util.convertirADouble(this.compra.getPeso()));
                            peso.setIdAnimal(this.idAnimalSeleccionado);
                            peso.setFecha(this.fechaCompra);
                            servicioPesos.guardar(peso);
                        }
                    }

                    if (this.vendedorSeleccionado != null) {
                        this.compra.setIdComercio(Util.convertirAInteger(this.vendedorSeleccionado.getId()));
                    } else {
                        this.compra.setIdComercio(null);
                    }
                    if (animalSeleccionado.getIdCompra() != null) {
                        this.servicioCompra.actualizar(this.compra);
                    } else {
                        Compra compraGuardada = this.servicioCompra.guardar(this.compra);
                        if (compraGuardada != null) {
                            this.animal.setIdCompra(compraGuardada.getId());
                        }
                    }
                } else if (this.compra != null) {
                    this.servicioCompra.eliminar(this.compra.getId());
                    this.animal.setIdCompra(null);
                }

                // A non-empty registry number creates or updates the Registro. An empty one
                // deletes an existing registry. The tattoo is copied onto the animal only inside
                // this branch.
                if (this.txtRegistro.getText() != null && !this.txtRegistro.getText().isEmpty()) {
                    if (this.registro == null) {
                        this.registro = new Registro();
                    }
                    this.registro.setNumero(this.txtRegistro.getText());
                    this.registro.setNombre(this.txtNombreRegistro.getText());
                    this.registro.setEncaste(this.txtEncaste.getText());
                    this.animal.setTatuaje(this.txtTatuaje.getText());
                    this.registro.setInscripcion(this.fechaInscripcion);
                    if (this.criadorSeleccionado != null) {
                        this.registro.setIdCriador(Util.convertirAInteger(this.criadorSeleccionado.getId()));
                    }
                    if (this.propietarioSeleccionado != null) {
                        this.registro.setIdPropietario(Util.convertirAInteger(this.propietarioSeleccionado.getId()));
                    }
                    if (this.animal.getIdRegistro() != null) {
                        this.servicioRegistro.actualizar(this.registro);
                    } else {
                        Registro registroGuardado = this.servicioRegistro.guardar(this.registro);
                        this.animal.setIdRegistro(registroGuardado.getId());
                    }
                } else if (this.registro != null) {
                    this.servicioRegistro.eliminar(this.registro.getId());
                    this.animal.setIdRegistro(null);
                }

                // An animal without a lot gets a Lotes row dated now. A changed lot gets a row
                // dated EntradaDatos.VALOR_FECHA, and any current row on that exact date is
                // deleted first so the date keeps a single lot.
                if (this.loteSeleccionado != null) {
                    if (this.animal.getLote() == null) {
                        Lotes lote = new Lotes();
                        lote.setIdAnimal(this.animal.getId());
                        lote.setFecha(new Date());
                        lote.setLote(Util.convertirAInteger(this.loteSeleccionado.getId()));
                        
                        servicioLotes.guardar(lote);
                        this.animal.setLote(lote.getLote());
                    } else if (!this.loteSeleccionado.getId().equals(this.animal.getLote())) {
                        Lotes lote = new Lotes();
                        lote.setIdAnimal(this.animal.getId());
                        lote.setFecha(EntradaDatos.VALOR_FECHA);
                        lote.setLote(Util.convertirAInteger(this.loteSeleccionado.getId()));
                        Lotes loteActual = this.servicioLotes.obtenerLoteAnimal(EntradaDatos.VALOR_FECHA, this.animal.getId());
                        if (loteActual != null && loteActual.getFecha().equals(lote.getFecha())) {
                            servicioLotes.eliminar(loteActual);
                        }
                        servicioLotes.guardar(lote);
                        this.animal.setLote(lote.getLote());
                    }
                }
                // Runs after the purchase, registry and lot ids are set on the copy, so this
                // single update stores them all.
                this.servicioAnimal.actualizar(this.animal);

                // Sets the new count on the Vaca row and shifts each calving number by new minus
                // old. From 3 to 5, calvings 1, 2, 3 become 3, 4, 5.
                if (!this.txtPartosNuevo.getText().isEmpty()) {
                    Integer nuevoParto = Util.convertirAInteger(this.txtPartosNuevo.getText());
                    Integer partoActual = Util.convertirAInteger(this.txtPartos.getText());
                    Vaca vaca = this.servicioVaca.obtenerPorIdAnimal(this.animal.getId());
                    vaca.setNumeroPartos(nuevoParto);
                    this.servicioVaca.actualizar(vaca);
                    Integer diferencia = -(partoActual-nuevoParto);
                    List<Parto> partosVaca = this.servicioParto.consultarPartosPorIdVaca(this.animal.getId());
                    if (partosVaca != null && !partosVaca.isEmpty()) {
                        for (int n = 0; n < partosVaca.size(); n++) {
                            Parto parto = partosVaca.get(n);
                            parto.setNumero(parto.getNumero()+diferencia);
                            this.servicioParto.actualizar(parto);
                        }
                    }
                }
                
                // The mother changed. In the old mother's calving, the first living female calf is
                // unlinked if it points at this animal.
                if(idMadreAnterior!=null && this.animal.getIdMadre()!=null && !this.animal.getIdMadre().equals(idMadreAnterior)){
                    Crias cria = null;
                    if (this.partoMadre != null) {
                        List<Crias> listaCrias = this.servicioCrias.obtenerPorIdParto(this.partoMadre.getId());
                        listaCrias = listaCrias.stream().filter(c -> c.getIdAnimal()!=null && c.getSexo().equals("H") && (c.getMuerta() == null || !c.getMuerta())).collect(Collectors.toList());
                        if (!listaCrias.isEmpty()) {
                            cria = listaCrias.get(0);
                            if (cria.getIdAnimal().equals(this.idAnimalSeleccionado)) {
                                cria.setIdAnimal(null);
                                this.servicioCrias.actualizar(cria);
                            }
                        }
                    }
                }
             
                // When the new mother is a finca animal, the first unlinked living female calf of
                // her calving on the birth date is linked to this animal.
                if(this.madreMadres!=null && this.madreMadres.getIdAnimal()!=null){
                    Crias cria = null;
                    Parto partoMadreNueva = this.servicioParto.obtenerPartoPorFechaPartoIdVaca(this.fechaNacimiento, madreMadres.getIdAnimal());
                    if (partoMadreNueva != null) {
                        List<Crias> listaCrias = this.servicioCrias.obtenerPorIdParto(partoMadreNueva.getId());
                        listaCrias = listaCrias.stream().filter(c -> c.getIdAnimal()==null && c.getSexo().equals("H") && (c.getMuerta() == null || !c.getMuerta())).collect(Collectors.toList());
                        for (int i = 0; i < listaCrias.size(); i++) {
                            cria = listaCrias.get(i);
                            if (cria.getIdAnimal()==null) {
                                cria.setIdAnimal(this.idAnimalSeleccionado);
                                this.servicioCrias.actualizar(cria);
                                break;
                            }
                        }
                    }
                }

                // Resets the form to the picking state, shows the saved code and confirms the save
                // to the user.
                this.txtUltimoAnimal.setText(this.animal.getCodigo());

                this.limpiarElementos();
                this.cboReusado.setValue(null);
                this.esVisibleReusadoPor = false;
                this.cboReusado.setVisible(this.esVisibleReusadoPor);
                this.lblReusado.setVisible(this.esVisibleReusadoPor);
                this.reusados = null;
                this.lblNombre.setVisible(true);
                this.cboNumero.setValue(null);
                this.txtNombre.setText(null);
                this.modalUtil.mensajeAdvertencia("Se actualizó el registro correctamente");
        } catch (Exception ex) {
            this.util.guardarError(ex);
        }
    }

    

    /**
     * Exact Double.equals checks, so only 0.5, 1.0, 2.0 and 3.0 pass; 1.5 or 0.25 return false.
     */
    public boolean validarPajillas(Double cantidadPajillas) {
        boolean esValido = false;
        if (cantidadPajillas.equals(0.5) || cantidadPajillas.equals(1.0) || cantidadPajillas.equals(2.0) || cantidadPajillas.equals(3.0)) {
            esValido = true;
        }
        return esValido;
    }

    /**
     * With an embryo on the selected service and a heat or service edit, the old embryo's implant
     * data is cleared. With an embryo and neither flag, that implant data moves to elEmbrion
     * first. A heat edit also drops the exam result, date and official. Finally the animal is
     * reloaded.
     */
    public void guardarEvento() {
        if (this.vacaServicioSeleccionado.getIdEmbrion() != null && (esCelo || esServicio)) {
            Embrion embrionEventoModificar = this.servicioEmbrion.obtenerPorId(this.vacaServicioSeleccionado.getIdEmbrion());
            if (embrionEventoModificar != null && elEmbrion != null) {
                embrionEventoModificar.setImplante(null);
                embrionEventoModificar.setIdAnimal(null);
                embrionEventoModificar.setPartoReceptora(null);
                this.servicioEmbrion.actualizar(embrionEventoModificar);
            }
        } else if (this.vacaServicioSeleccionado.getIdEmbrion() != null) {
            Embrion embrionEventoModificar = this.servicioEmbrion.obtenerPorId(this.vacaServicioSeleccionado.getIdEmbrion());
            if (embrionEventoModificar != null && elEmbrion != null) {
                this.elEmbrion.setImplante(embrionEventoModificar.getImplante());
                this.elEmbrion.setIdAnimal(embrionEventoModificar.getIdAnimal());
                this.elEmbrion.setPartoReceptora(embrionEventoModificar.getPartoReceptora());
                this.servicioEmbrion.actualizar(this.elEmbrion);
                embrionEventoModificar.setImplante(null);
                embrionEventoModificar.setIdAnimal(null);
                embrionEventoModificar.setPartoReceptora(null);
                this.servicioEmbrion.actualizar(embrionEventoModificar);
            }
        }

        if (this.vacaServicioSeleccionado != null && esCelo) {
            this.vacaServicioSeleccionado.setResultado(null);
            this.vacaServicioSeleccionado.setFechaExamen(null);
            this.vacaServicioSeleccionado.setIdFuncionario(null);
        }

        // The service comment is taken from the purchase comment field.
        this.vacaServicioSeleccionado.setComentario(this.txtComentarioCompra.getText());

        this.modalUtil.mensajeInformacion("Evento actualizado correctamente!");
        this.animalSeleccionado = this.servicioAnimal.obtenerPorId(this.idAnimalSeleccionado);
        this.cargarDatosAnimal(this.animalSeleccionado);

    }

    /**
     * Finds the calving that the selected service produced and collects its calves that are
     * animals. With a replacement embryo, they take the embryo's sire row and breed. With a
     * replacement bull, they get a breed recomputed from the mother and that bull, and their
     * parent links are refreshed.
     */
    public void actualizarRazasCrias() {
        List<Animal> crias = new ArrayList<>();
        List<Animal> criasMacho = null;

        Parto partoServicioSeleccionado = this.servicioParto.obtenerPorIdVacaFecha(this.idAnimalSeleccionado, this.vacaServicioSeleccionado.getFecha(), this.vacaServicioSeleccionado.getLactancia());
        if (partoServicioSeleccionado != null) {
            Animal madreCria = this.servicioAnimal.obtenerPorId(this.vacaServicioSeleccionado.getIdAnimal());
            List<Crias> listaCrias = this.servicioCrias.obtenerPorIdParto(partoServicioSeleccionado.getId());
            Animal cria = null;
            for (int nCria = 0; nCria < listaCrias.size(); nCria++) {
                if (listaCrias.get(nCria).getIdAnimal() != null) {
                    cria = this.servicioAnimal.obtenerPorId(listaCrias.get(nCria).getIdAnimal());
                    crias.add(cria);
                }
            }
            if (this.elEmbrion != null) {
                // This branch runs whenever the selected service has an embryo id.
                if ((this.vacaServicioSeleccionado.getIdEmbrion() != null) && (this.vacaServicioSeleccionado.getIdEmbrion() != null || this.vacaServicioSeleccionado.getIdEmbrion() != this.elEmbrion.getId())) {
                    if (crias != null && crias.size() > 0) {
                        for (Animal nCria : crias) {
                            Padres padre = this.servicioPadres.obtenerPorIdEmbrion(this.elEmbrion.getId());
                            if (padre != null) {
                                nCria.setIdPadre(padre.getId());
                            }
                            nCria.setRaza(this.elEmbrion.getRaza());
                            this.servicioAnimal.actualizar(nCria);
                        }
                    }
                    this.vacaServicioSeleccionado.setIdEmbrion(this.elEmbrion.getId());
                }
            } else if (this.elToro != null && this.vacaServicioSeleccionado.getIdToro() != null && this.vacaServicioSeleccionado.getIdToro() != null) {
                RespuestaRaza nuevaRaza = this.vacaUtil.calcularRaza(madreCria.getRaza(), this.elToro.getRaza(), "");
                if (crias != null && crias.size() > 0) {
                    for (Animal nCria : crias) {
                        Padres padre = this.servicioPadres.obtenerPorIdAnimal(this.elToro.getId());
                        if (padre != null) {
                            nCria.setIdPadre(padre.getId());

                        }
                        Madres madre = this.servicioMadres.obtenerPorIdAnimal( madreCria.getId());
                        if (madre != null) {
                            nCria.setIdMadre(madre.getId());

                        }

                        nCria.setRaza(nuevaRaza.raza);
                        this.servicioAnimal.actualizar(nCria);
                    }
                }
                this.vacaServicioSeleccionado.setIdToro(this.elToro.getId());
            }
        }
    }

    /**
     * Copies the replacement inseminator's id onto the service unless the event is a heat.
     */
    public void actualizarInseminadorServicio() {
        if ((this.elInseminador != null) && (this.elInseminador.getId() != this.vacaServicioSeleccionado.getIdFuncionario()) && !esCelo) {
            this.vacaServicioSeleccionado.setIdFuncionario(this.elInseminador.getId());
        }
    }

    /**
     * Returns true only when the calf has no services, reproductive records or calvings. Otherwise
     * it shows the error and returns false.
     */
    public boolean validarEventosReproductivos(Animal criaVaca) {
        boolean continuarProceso = false;

        List<Servicio> listaServicios = this.servicioServicio.consultarPorVaca(criaVaca.getId(), "DESC");
        List<Reproductivo> listaReproductivos = this.servicioVacaReproductivos.obtenerPorIdAnimal(criaVaca.getId());
        List<Parto> listaVacaPartos = this.servicioParto.consultarPartosPorIdVaca(criaVaca.getId());

        if ((listaServicios != null && !listaServicios.isEmpty())
                || (listaReproductivos != null && !listaReproductivos.isEmpty())
                || (listaVacaPartos != null && !listaVacaPartos.isEmpty())) {
            this.modalUtil.mensajeError("No se permite modificar este evento debido a que la cría (producto de este evento) ya tiene datos reproductivos registrados");
            continuarProceso = false;
        } else {
            continuarProceso = true;
        }

        return continuarProceso;
    }


    /**
     * Queries the present animals by the label "Hembras" or "Machos", taken from the sex radio. A
     * null result leaves the current list and selection untouched.
     */
    public void cargarListaNumerosCombo() {
        String sexo = this.rbHembras.isSelected() ? "Hembras" : "Machos";
        this.numeros = this.servicioAnimal.consultaAnimalesPresentes(sexo, false);
        if(this.numeros!=null){
            this.listaNumeros.setAll(this.numeros);
            this.cboNumero.getSelectionModel().clearSelection();
            this.cboNumero.setItems(this.listaNumeros);
            this.cboNumero.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
            this.cboNumero.setConverter(new ObservableListStringConverter<>(this.listaNumeros, Seleccion::getDescripcion));
        }
    }

    public void cargarListaReusadosCombo() {
        this.listaReusados.setAll(this.reusados);
    }

    @FXML
    public void mostrarModificacionPantallaCelosYserviciosAyuda(ActionEvent event) {
        try {

            InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/ModificacionCelosYServiciosAyudaControlador.fxml");
            try (is) {
                Parent nuevaVentana = loader.get().load(is);
                Stage stage = new Stage();
                stage.setScene(new Scene(nuevaVentana));
                stage.setTitle("Modificación de datos celos y servicios");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                stage.initModality(Modality.APPLICATION_MODAL);
                stage.show();
            }
        } catch (IOException ex) {
            this.util.guardarError(ex);
        }
    }

    /**
     * Restores the previous text whenever the new text has any non-digit, so "12a" falls back to
     * "12".
     */
    public void eventoMaskTxtIdUnica() {

        this.txtIdUnica.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
                if (nuevoValor != null) {
                    if (!nuevoValor.matches("\\d*")) {
                        txtIdUnica.setText(anteriorValor);
                    }
                }
            }
        });
    }

    /**
     * On leaving the field, the text goes through util.validarFecha, whose map holds key 1 when
     * the text parses. An accepted date reloads the mothers, clears the mother and stores the
     * date. A rejected edit restores the stored birth date. Unparsable text clears the field.
     * Focus returns to the field in the last two cases.
     */
    public void eventoFocusTxtFechaNacimiento() {
        this.txtFechaNacimiento.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    Date fechaActual = EntradaDatos.VALOR_FECHA;
                    if (!txtFechaNacimiento.getText().isEmpty()) {
                        Map<Integer, Date> mapFecha = util.validarFecha(txtFechaNacimiento.getText());

                        if (mapFecha.containsKey(1)) {
                            if (validarFecha(mapFecha.get(1))) {
                                actualizarMadres(mapFecha.get(1));
                                cboMadre.valueProperty().set(null);
                                cargarListaMadreCombo();
                                txtFechaNacimiento.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                                fechaNacimiento = mapFecha.get(1);
                                animal.setNacimiento(fechaNacimiento);
                            } else {
                                fechaNacimiento = animalSeleccionado.getNacimiento();
                                animal.setNacimiento(fechaNacimiento);
                                txtFechaNacimiento.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaNacimiento));
                                txtFechaNacimiento.requestFocus();
                            }
                        } else {
                            fechaNacimiento = mapFecha.get(0);
                            txtFechaNacimiento.clear();
                            txtFechaNacimiento.requestFocus();
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns true when the selected service has no bull. It returns false when that service is
     * dated on or after the lactation's last service, and otherwise defers to
     * validarReproductivoMaximo.
     */
    public boolean validarReproductivoMinimo(Animal vacaServicio, PartoModelo partoLactancia) {
        boolean continuarProceso = false;
        if (vacaServicioSeleccionado.getIdToro() != null) {
            Servicio ultimoServicioLactancia = this.servicioServicio.ultimoEventoLactancia(vacaServicioSeleccionado.getIdAnimal(), vacaServicioSeleccionado.getLactancia(), 1);
            if (vacaServicioSeleccionado.getFecha().compareTo(ultimoServicioLactancia.getFecha()) == 0 || vacaServicioSeleccionado.getFecha().after(ultimoServicioLactancia.getFecha())) {
                EspecieParametros parametroGeneral = this.servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, "ABORTO");
            } else {
                continuarProceso = validarReproductivoMaximo(vacaServicio, partoLactancia, ultimoServicioLactancia);
            }
        } else {
            continuarProceso = true;
        }

        return continuarProceso;
    }

    /**
     * Returns true only when the selected service is dated before the given last service of the
     * lactation.
     */
    public boolean validarReproductivoMaximo(Animal vacaServicio, PartoModelo partoLactancia, Servicio ultimoServicioLactancia) {
        boolean continuarProceso = false;
        if (vacaServicioSeleccionado.getFecha().compareTo(ultimoServicioLactancia.getFecha()) == 0 || vacaServicioSeleccionado.getFecha().after(ultimoServicioLactancia.getFecha())) {
            EspecieParametros parametroGeneral = this.servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, "DGEST");
        } else {
            continuarProceso = true;
        }
        return continuarProceso;
    }

    /**
     * Returns true when there is no last calving, or when that calving's lactation has no drying
     * record.
     */
    public boolean validarSecadoVaca(Animal vacaServicio) {
        boolean continuarProceso = false;
        if (this.ultimoPartoVacaServicio != null) {
            Secado secado = this.servicioSecado.obtenerPorIdAnimalLactancia(this.ultimoPartoVacaServicio.getIdAnimal(), this.ultimoPartoVacaServicio.getNumero());
            if (secado == null) {
                continuarProceso = true;
            }
        } else {
            continuarProceso = true;
        }
        return continuarProceso;
    }

    /**
     * Reorders day/month/year into year-month-day before parsing. A ParseException is logged and
     * null is returned. The input must contain at least two slashes.
     */
    private Date darFormatoAFecha(String fechaSinFormato) {
        Date fecha = null;
        try {
            String[] partesFecha = fechaSinFormato.split("/");
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            fecha = format.parse(partesFecha[2] + "-" + partesFecha[1] + "-" + partesFecha[0]);
        } catch (ParseException ex) {
            this.util.guardarError(ex);
        }
        return fecha;
    }

    /**
     * For a heat, service or embryo edit, warns and returns true when the selected service
     * produced a calving, which blocks deleting it.
     */
    private Boolean verificarSiServicioGeneroParto(Date fechaEventoAnterior, Integer idVaca) {
        if (!esServicio && !esEmbrion && !esCelo) {
            return false;
        } else {
            Parto partoServicioSeleccionado = this.servicioParto.obtenerPorIdVacaFecha(this.idAnimalSeleccionado, this.vacaServicioSeleccionado.getFecha(), this.vacaServicioSeleccionado.getLactancia());
            if (partoServicioSeleccionado != null) {
                modalUtil.mensajeAdvertencia("Este evento dio origen a un parto " + this.dateFormat.format(partoServicioSeleccionado.getFecha()) + ". No se permite borrar el servicio/implante de embrión cuando este ha dado origen al parto registrado. Para  borrarlo debe eliminar antes el parto!.");
                return true;
            }
        }
        return false;
    }

    /**
     * Empties the detail fields without touching the name or the picker. The parent handlers are
     * detached while their values are nulled, so the null does not run parent validation, and the
     * sire combo is re-enabled.
     */
    public void limpiarElementos() {
        this.txtFechaNacimiento.clear();
        this.txtPartos.clear();
        this.txtPartosNuevo.clear();
        this.txtPrimerParto.clear();
        this.txtRaza.clear();
        this.txtValorNacimiento.clear();
        this.txtIdUnica.clear();
        this.txtRegistro.clear();
        this.txtNombreRegistro.clear();

        this.txtTatuaje.clear();
        this.txtFechaInscripcion.clear();
        this.txtEncaste.clear();
        this.txtFechaCompra.clear();
        this.txtPrecioCompra.clear();
        this.txtPesoCompra.clear();
        this.txtComentarioCompra.setText(null);
        this.txtSalida.setText(null);
        this.cboColor.setValue(null);
        this.cboPadre.setDisable(false);
        this.cboPadre.setOnAction(null);
        this.cboMadre.setOnAction(null);
        this.cboPadre.setValue(null);
        this.cboMadre.setValue(null);
        this.cboPadre.setOnAction(evento -> this.seleccionarPadre((ActionEvent) evento));
        this.cboMadre.setOnAction(evento -> this.seleccionarMadre((ActionEvent) evento));
        this.cboLote.setValue(null);
        this.cboCriador.setValue(null);
        this.cboPropietario.setValue(null);
        this.cboVendedor.setValue(null);

    }

    /**
     * Four checks run in turn. Every breed token must exist on the finca. With both parents known,
     * the derived breed is enforced. Then vacaUtil.calcularRaza must return RAZA_CORRECTA or
     * PORC_PADREMADRE_CORRECTO for the typed breed. A null response returns false with no message.
     */
    private boolean validarRaza() {
        String razaPadre = null;
        String razaMadre = null;
        List<String> razasErroneas = this.vacaUtil.dividirRazasLetras(this.razas, this.txtRaza.getText().trim().toUpperCase());

        // dividirRazasLetras returns the tokens it cannot match. A blank first token gets the
        // generic breed error, and any other token is named in the message.
        if (!razasErroneas.isEmpty()) {
            if (razasErroneas.get(0).trim().isEmpty()) {
                this.modalUtil.mensajeError(CodigosRespuestaRaza.MENSAJE_ERROR_RAZA.getCodigoDescripcion());
                this.txtRaza.clear();
                return false;
            } else {
                this.modalUtil.mensajeError("La raza " + razasErroneas.get(0) + " no existe en su finca.");
                this.txtRaza.clear();
                return false;
            }
        }
        if (this.animalPadre != null) {
            razaPadre = this.animalPadre.getRaza();
        }
        if (this.animalMadre != null) {
            razaMadre = this.animalMadre.getRaza();
        }
        if (this.animalPadre != null && this.animalMadre != null) {
            this.razaRespuesta = this.vacaUtil.calcularRaza(razaMadre, razaPadre, null);
            this.razaAutogenerada = this.razaRespuesta.raza;
        }

        // A derived breed from the parents, embryo or bull service wins over typed text. The field
        // is reset to it and saving is refused.
        if (this.razaAutogenerada != null && !this.razaAutogenerada.isEmpty() && !this.txtRaza.getText().trim().equals(this.razaAutogenerada) && !this.txtRaza.getText().isEmpty()) {
            this.ignorarValidacionRaza = true;
            this.txtRaza.setText(this.razaAutogenerada);
            this.ignorarValidacionRaza = false;
            this.modalUtil.mensajeError("No se permite cambiar la raza cuando la madre y el padre son conocidos. Para modificar la raza debe cambiar los padres.");
            return false;
        }
        this.razaRespuesta = this.vacaUtil.calcularRaza(razaMadre, razaPadre, this.txtRaza.getText().toUpperCase());

        if (this.razaRespuesta.respuesta != null) {
            if (!this.razaRespuesta.respuesta.getCodigo().equals(CodigosRespuestaRaza.RAZA_CORRECTA.getCodigo()) && !this.razaRespuesta.respuesta.getCodigo().equals(CodigosRespuestaRaza.PORC_PADREMADRE_CORRECTO.getCodigo())) {
                this.modalUtil.mensajeError(this.razaRespuesta.respuesta.getCodigoDescripcion() + ". La raza debe concondar con la combinación de razas de padre y madre. Si solo un pariente es conocido la raza debe contener al menos el 50% del pariente conocido.");
                this.ignorarValidacionRaza = true;
                this.txtRaza.setText("");
                this.ignorarValidacionRaza = false;
                return false;
            } else {
                return true;
            }

        } else {
            return false;
        }
    }

    /**
     * Handles a sire pick. It ignores re-entry, restores the stored item when typed text matches
     * the loaded sire, stops when nothing changed and refuses changes for an embryo birth. A
     * listed sire goes to validarPadre. A typed code is linked to an existing Padres or prepared
     * as a new one. An emptied editor clears animalPadre.
     */
    public void seleccionarPadre(ActionEvent event) {
        if (modificandoComboPadre) return;
        modificandoComboPadre = true;
        try {
            ComboBox<Seleccion> comboPadre = (ComboBox<Seleccion>) event.getSource();
            Seleccion padreSeleccionadoCombo = comboPadre.getSelectionModel().getSelectedItem();
            // Same description but a different id means the converter made a new item for text
            // that names the loaded sire, so the loaded item is selected again.
            if (this.padreSeleccionado != null && padreSeleccionadoCombo != null
                    && padreSeleccionadoCombo.getDescripcion().equals(this.padreSeleccionado.getDescripcion())
                    && !padreSeleccionadoCombo.getId().equals(this.padreSeleccionado.getId())){
                this.cboPadre.setOnAction(null);
                this.cboPadre.getSelectionModel().select(this.padreSeleccionado);
                padreSeleccionadoCombo = comboPadre.getSelectionModel().getSelectedItem();
                cboPadre.setOnAction(evento -> this.seleccionarPadre((ActionEvent) evento));
            }
            if (this.padreSeleccionado != null && this.padreSeleccionado.equals(padreSeleccionadoCombo)) return;

            if (this.origenEmbrion) {
                this.modalUtil.mensajeAdvertencia("La hembra nació como producto de un implante de embrión. No se permite modificar los datos de padre, madre o raza. Para modificar esa información tendría que borrar el parto y el implante que dió origen a este.");
                this.cboPadre.setOnAction(null);
                this.cboPadre.setValue(this.padreSeleccionado);
                cboPadre.setOnAction(evento -> this.seleccionarPadre((ActionEvent) evento));
                return;
            }
            if (padreSeleccionadoCombo != null) {
                if (!padreSeleccionadoCombo.getId().equals("-2")) {
                    this.validarPadre(padreSeleccionadoCombo);
                } else if (this.fechaNacimiento == null) {
                    this.modalUtil.mensajeError("Debe digitar la fecha de nacimiento primero.");
                    this.cboPadre.valueProperty().set(null);
                    this.cargarListaPadreCombo();
                    this.btnCancelar.requestFocus();
                } else if (padreSeleccionadoCombo.getDescripcion() != null && !padreSeleccionadoCombo.getDescripcion().trim().isEmpty()) {
                    this.cboPadre.setOnAction(null);
                    this.cboPadre.setValue(padreSeleccionadoCombo);
                    cboPadre.setOnAction(evento -> this.seleccionarPadre((ActionEvent) evento));
                    // Within this branch the id is "-2", so the code lookup runs. An existing
                    // Padres with that code is linked, and otherwise a new code-only Padres is
                    // prepared for aceptar.
                    if(!padreSeleccionadoCombo.getId().equals("-2")){
                        this.padrePadres.setCodigo(padreSeleccionadoCombo.getDescripcion());
                    }else{
                        this.padrePadres = this.servicioPadres.obtenerPorCodigo(padreSeleccionadoCombo.getDescripcion());
                        if(this.padrePadres!=null){
                            this.animal.setIdPadre(this.padrePadres.getId());
                        }else{
                            this.padrePadres = new Padres();
                            this.padrePadres.setCodigo(padreSeleccionadoCombo.getDescripcion());
                        }
                    }
                    this.cargarListaPadreCombo();
                } else {
                    this.cboPadre.valueProperty().set(null);
                    this.cargarListaPadreCombo();
                    this.btnCancelar.requestFocus();
                }
            } else if (this.cboPadre.getEditor().getText().isEmpty()) {
                this.animalPadre = null;
            }
        } finally {
            // Deferred so that events fired while this handler runs are still dropped by the
            // guard.
            Platform.runLater(() -> modificandoComboPadre = false);
        }
    }

    /**
     * Uses the mother's last service before the birth. An embryo sets the breed, the mother row
     * and the sire from the embryo's sire code; it returns true when that sire is found and locks
     * cboPadre in any case. A bull sets the breed and both rows when the breed checks out. A bull
     * id with no animal keeps the mother only. It returns false when there is no service, when the
     * service has neither kind, or when the bull's breed fails.
     */
    private boolean validarMadre(VacaModelo vacaMadre) {
        boolean esEmbrion = false;
        Servicio vacaServicio = this.servicioServicio.obtenerAnterioresVaca(vacaMadre.getIdAnimal(), this.fechaNacimiento);
        if (vacaServicio != null) {
            if (vacaServicio.getIdEmbrion() != null) {
                Embrion embrionMadre = this.servicioEmbrion.obtenerPorId(vacaServicio.getIdEmbrion());
                this.razaAutogenerada = embrionMadre.getRaza();
                this.ignorarValidacionRaza = true;
                this.txtRaza.setText(embrionMadre.getRaza());
                this.ignorarValidacionRaza = false;
                this.animal.setRaza(embrionMadre.getRaza());
                madreMadres = servicioMadres.obtenerPorIdAnimalEmbrion(vacaMadre.getIdAnimal(), embrionMadre.getId());
                if(madreMadres==null){
                    this.madreMadres = new Madres();
                    this.madreMadres.setIdFinca(EntradaDatos.FINCA);
                    this.madreMadres.setIdEmbrion(embrionMadre.getId());
                    this.madreMadres.setIdAnimal(vacaMadre.getIdAnimal());
                }else{
                    this.animal.setIdMadre(this.madreMadres.getId());
                }
                Animal padreObtenido = this.servicioToro.obtenerPorCodigo(embrionMadre.getPadre(), EntradaDatos.FINCA);
                if (padreObtenido != null) {
                    this.padrePadres = servicioPadres.obtenerPorIdAnimalEmbrion(padreObtenido.getId(),embrionMadre.getId());
                    if(this.padrePadres==null){
                        this.padrePadres = new Padres();
                        this.padrePadres.setIdEmbrion(embrionMadre.getId());
                        this.padrePadres.setIdAnimal(padreObtenido.getId());
                    }else{
                        this.animal.setIdPadre(this.padrePadres.getId());
                    }
                    this.seleccionarPadreAutogenerado = new Seleccion(padreObtenido.getId(), padreObtenido.getCodigo());
                    this.cboPadre.setOnAction(null);
                    this.cboPadre.getSelectionModel().select(this.seleccionarPadreAutogenerado);
                    this.cboPadre.setDisable(true);
                    cboPadre.setOnAction(evento -> this.seleccionarPadre((ActionEvent) evento));
                    return true;
                } else {
                    this.cboPadre.setDisable(true);
                    this.animal.setIdPadre(null);
                }
            } else if (vacaServicio.getIdToro() != null) {
                Animal padreObtenido = this.servicioAnimal.obtenerPorId(vacaServicio.getIdToro());
                if (padreObtenido != null) {
                    this.razaRespuesta = this.vacaUtil.calcularRaza(vacaMadre.getRaza(), padreObtenido.getRaza(), this.txtRaza.getText());
                    // Only RAZA_CORRECTA is accepted here. Any other code shows its description
                    // and leaves the sire and breed untouched.
                    if (this.razaRespuesta.respuesta.getCodigo().equals(CodigosRespuestaRaza.RAZA_CORRECTA.getCodigo())) {
                        this.razaAutogenerada = this.razaRespuesta.raza;
                        this.ignorarValidacionRaza = true;
                        this.txtRaza.setText(this.razaRespuesta.raza);
                        this.ignorarValidacionRaza = false;
                        this.seleccionarPadreAutogenerado = new Seleccion(padreObtenido.getId(), padreObtenido.getCodigo());
                        this.cboPadre.setOnAction(null);
                        this.cboPadre.getSelectionModel().select(this.seleccionarPadreAutogenerado);
                        this.cboPadre.setDisable(true);
                        cboPadre.setOnAction(evento -> this.seleccionarPadre((ActionEvent) evento));
                        this.animal.setRaza(this.razaRespuesta.raza);

                        this.padrePadres = servicioPadres.obtenerPorIdAnimal(padreObtenido.getId());
                        if(this.padrePadres!=null){
                            this.animal.setIdPadre(this.padrePadres.getId());
                        }else{
                            this.padrePadres = new Padres();
                            this.padrePadres.setIdAnimal(padreObtenido.getId());
                        }
                        this.madreMadres = servicioMadres.obtenerPorIdAnimal(vacaMadre.getIdAnimal());
                        if(this.madreMadres!=null){
                            this.animal.setIdMadre(this.madreMadres.getId());
                        }else{
                            this.madreMadres = new Madres();
                            this.madreMadres.setIdFinca(EntradaDatos.FINCA);
                            this.madreMadres.setIdAnimal(vacaMadre.getIdAnimal());
                        }
                        return true;
                    }

                    this.modalUtil.mensajeAdvertencia(this.razaRespuesta.respuesta.getCodigoDescripcion());
                    return false;
                } else {
                    if (madreMadres == null) {
                        madreMadres = new Madres();
                        madreMadres.setIdFinca(EntradaDatos.FINCA);
                        madreMadres.setIdAnimal(vacaMadre.getIdAnimal());
                    } else {
                        animal.setIdMadre(madreMadres.getId());
                    }
                    this.cboPadre.setOnAction(null);
                    this.cboPadre.valueProperty().set(null);
                    cboPadre.setOnAction(evento -> this.seleccionarPadre((ActionEvent) evento));
                    this.animal.setIdPadre(null);
                    return true;
                }
            }
            return false;
        } else {
            Madres madre = this.servicioMadres.obtenerPorIdAnimal(vacaMadre.getIdAnimal());
            if(madre!=null){
                this.animal.setIdMadre(madre.getId());
            }else{
                madre = new Madres();
                madre.setIdFinca(EntradaDatos.FINCA);
                madre.setIdAnimal(vacaMadre.getIdAnimal());
            }
            this.madreMadres = madre;
            return false;
        }
    }

    /**
     * Handles a mother pick. Typed text that matches a listed mother is resolved to that entry. A
     * listed mother goes through validarComboMadre. A new code may be registered after
     * confirmation. An emptied editor drops the mother link and re-enables the sire combo.
     */
    public void seleccionarMadre(ActionEvent event) {
        if (modificandoComboMadre) return;
        modificandoComboMadre = true;
        try {
            ComboBox<Seleccion> comboMadre = (ComboBox<Seleccion>) event.getSource();
            Seleccion madreSeleccionadaCombo = comboMadre.getSelectionModel().getSelectedItem();
            if(madreSeleccionadaCombo==null) return;
            // Typed text arrives with id "-2". When it equals a listed description, the listed
            // entry replaces it so the full checks run.
            if(madreSeleccionadaCombo.getId().equals("-2") && esMadreRegistrada(madreSeleccionadaCombo.getDescripcion())!=null){
                madreSeleccionadaCombo = esMadreRegistrada(madreSeleccionadaCombo.getDescripcion());
            }
            if (this.madreSeleccionada != null
                    && madreSeleccionadaCombo.getDescripcion().equals(this.madreSeleccionada.getDescripcion())
                    && !madreSeleccionadaCombo.getId().equals(this.madreSeleccionada.getId())){
                this.cboMadre.getSelectionModel().select(this.madreSeleccionada);
                madreSeleccionadaCombo = comboMadre.getSelectionModel().getSelectedItem();
            }
            if (this.madreSeleccionada != null && this.madreSeleccionada.equals(madreSeleccionadaCombo)) return;

            if (this.origenEmbrion) {
                this.modalUtil.mensajeAdvertencia("La hembra nació como producto de un implante de embrión. No se permite modificar los datos de madre, padre o raza. Para modificar esa información tendría que borrar el parto y el implante que dió origen a este.");
                this.cboMadre.setValue(this.madreSeleccionada);
                return;
            }
            if (madreSeleccionadaCombo != null && !madreSeleccionadaCombo.getDescripcion().isEmpty()) {
                if (!madreSeleccionadaCombo.getId().equals("-2")) {
                    this.cboPadre.setDisable(false);
                    this.validarComboMadre(madreSeleccionadaCombo);
                } else if (this.fechaNacimiento == null) {
                    this.modalUtil.mensajeError("Debe digitar la fecha de nacimiento primero.");
                    cboMadre.setValue(null);
                    madreMadres = null;
                    this.btnCancelar.requestFocus();
                } else {
                    // A confirmed new code becomes a code-only Madres. Clearing animalMadre,
                    // partoMadre and razaAutogenerada removes the sire and breed locks that only a
                    // finca mother imposes.
                    Optional<ButtonType> resultModal = this.modalUtil.mensajeConfirmacion("Esta madre no existe en la base de datos. Desea registrarla como madre?");
                    if (resultModal.get().getButtonData() == ButtonData.OK_DONE) {
                        cboMadre.setValue(madreSeleccionadaCombo);
                        madreMadres = new Madres();
                        madreMadres.setIdFinca(EntradaDatos.FINCA);
                        madreMadres.setCodigo(madreSeleccionadaCombo.getDescripcion());
                        this.animalMadre = null;
                        this.partoMadre = null;
                        this.razaAutogenerada = null;
                    } else {
                        cboMadre.setValue(null);
                        this.btnCancelar.requestFocus();
                    }
                }
            } else if (this.cboMadre.getEditor().getText().isEmpty()) {
                this.cboPadre.setDisable(false);
                this.razaAutogenerada = null;
                this.cargarListaPadreCombo();
                this.madreCombo = null;
                this.animal.setIdMadre(null);
            }
        } finally {
            Platform.runLater(() -> modificandoComboMadre = false);
        }
    }

    /**
     * The mother must not have left before the birth, and one of her calvings must fall exactly on
     * the birth date, compared with compareTo, so time of day counts. With no calvings at all it
     * returns false without a message. A mismatch lists the other dates, each followed by ", ".
     */
    public boolean validarMadreHija(Integer idMadre) {
        VacaModelo madreSeleccionada = this.servicioVaca.obtenerVacaAnimalPorId(idMadre);
        boolean existeParto = false;
        String partos = "";
        Date fechaSalida = madreSeleccionada.getFechaSalida();
        if (fechaSalida != null && this.fechaNacimiento.after(fechaSalida)) {
            this.modalUtil.mensajeError("La madre ya había sido descartada cuando nació este animal. El nacimiento debe ser antes del descarte de la madre. " + this.util.convertirFormatoFecha(fechaSalida) + "");
            return false;
        }
        List<Parto> partosVaca = this.servicioParto.consultarPartosPorIdVaca(madreSeleccionada.getIdAnimal());
        if (!partosVaca.isEmpty()) {
            for (Parto parto : partosVaca) {
                if (parto.getFecha().compareTo(this.fechaNacimiento) == 0) {
                    existeParto = true;
                } else {
                    partos += this.dateFormat.format(parto.getFecha()) + ", ";
                }
            }
            if (!existeParto) {
                this.modalUtil.mensajeError("La fecha de nacimiento no concuerda con ninguno de los partos registrados de ésta madre. Partos registrados: " + partos);
            }
        }

        return existeParto;
    }

    /**
     * Each loader wraps its fetched list in a new observable list and sets it on its combo.
     */
    public void cargarListaRazaCombo() {
        this.listaRazas = FXCollections.observableArrayList(this.razas);
        this.cboRazas.setItems(this.listaRazas);
    }

    public void cargarListaColorCombo() {
        this.listaColores = FXCollections.observableArrayList(this.colores);
        this.cboColor.setItems(this.listaColores);
    }

    public void cargarListaCriadorCombo() {
        this.listaCriadores = FXCollections.observableArrayList(this.criadores);
        this.cboCriador.setItems(this.listaCriadores);
    }

    public void cargarListaPropietarioCombo() {
        this.listaPropietarios = FXCollections.observableArrayList(this.propietarios);
        this.cboPropietario.setItems(this.listaPropietarios);
    }

    public void cargarListaVendedoresCombo() {
        this.listaVendedores = FXCollections.observableArrayList(this.vendedores);
        this.cboVendedor.setItems(this.listaVendedores);
    }

    public void cargarListaLoteCombo() {
        this.listaLotes = FXCollections.observableArrayList(this.lotes);
        this.cboLote.setItems(this.listaLotes);
    }

    /**
     * A null date leaves the previous mother list in place.
     */
    public void actualizarMadres(Date fecha) {
        if (fecha != null) {
            this.madres = this.servicioVaca.consultarMadresPorFincaFecha(EntradaDatos.FINCA, fecha);
            this.cargarListaMadreCombo();
        }
    }

    /**
     * Refuses a sire pick when there is no birth date, or when a derived sire or the mother's
     * calving locks the sire. A sire born after the animal is cleared on a later pulse. Otherwise
     * the breed is computed from the known parents, and pending Madres/Padres rows are prepared
     * when none exist.
     */
    private void validarPadre(Seleccion padreSeleccionado) {
        if (padreSeleccionado != null) {
            if (this.fechaNacimiento == null) {
                this.modalUtil.mensajeError("Debe digitar la fecha de nacimiento primero.");
                this.cboPadre.setOnAction(null);
                this.cboPadre.valueProperty().set(null);
                this.cargarListaPadreCombo();
                this.cboPadre.setOnAction(evento -> this.seleccionarPadre((ActionEvent) evento));
                this.btnCancelar.requestFocus();
            } else if ((this.razaAutogenerada != null && !padreSeleccionado.getDescripcion().equals(this.seleccionarPadreAutogenerado.getDescripcion())) || this.partoMadre != null) {
                this.modalUtil.mensajeAdvertencia("La madre digitada es una hembra de la finca. No se permite cambiar el padre a menos que se modifique la madre.");
                this.cboPadre.setOnAction(null);
                this.cboPadre.valueProperty().set(null);
                this.cboPadre.setValue(this.padreSeleccionado);
                cboPadre.setOnAction(evento -> this.seleccionarPadre((ActionEvent) evento));
                this.btnCancelar.requestFocus();
            } else {
                this.animalPadre = this.servicioAnimal.obtenerPorId(Util.convertirAInteger(padreSeleccionado.getId()));
                if (this.animalPadre != null) {
                    if (this.fechaNacimiento.before(this.animalPadre.getNacimiento())) {
                        this.modalUtil.mensajeAdvertencia("La fecha de nacimiento de la hembra debe ser posterior al nacimiento del padre.");
                        Platform.runLater(() -> {
                            this.cboPadre.setOnAction(null);
                            this.cboPadre.valueProperty().set(null);
                            cboPadre.setOnAction(evento -> this.seleccionarPadre((ActionEvent) evento));
                        });

                    } else {
                        Animal madreSeleccionada = null;
                        String razaPadre = null;
                        String razaMadre = null;
                        razaMadre = this.animalMadre == null ? null : this.animalMadre.getRaza();
                        if (this.animalPadre.getRaza() != null) {
                            razaPadre = this.animalPadre.getRaza();
                        }

                        if (this.animalMadre != null && this.madreMadres==null) {
                            this.madreMadres = this.servicioMadres.obtenerPorIdAnimal(this.animalMadre.getId());
                            if(this.madreMadres==null){
                                this.madreMadres = new Madres();
                                this.madreMadres.setIdFinca(EntradaDatos.FINCA);
                                this.madreMadres.setIdAnimal(this.animalMadre.getId());
                            }
                        }
                        this.razaRespuesta = this.vacaUtil.calcularRaza(razaMadre, razaPadre, null);
                        if (this.razaRespuesta.raza != null) {
                            // The computed breed is written only when the mother's breed is known.
                            // A sire alone does not overwrite the breed field.
                            if (razaMadre != null) {
                                this.ignorarValidacionRaza = true;
                               this.txtRaza.setText(this.razaRespuesta.raza);
                               this.ignorarValidacionRaza = false;
                            }
                            if (this.padrePadres == null) {
                                this.padrePadres = this.servicioPadres.obtenerPorIdAnimal(this.animalPadre.getId());
                                if(this.padrePadres==null){
                                    this.padrePadres = new Padres();
                                    this.padrePadres.setIdAnimal(this.animalPadre.getId());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps the previous items when the new list is empty.
     */
    public void cargarListaPadreCombo() {
        if (this.padres != null && !this.padres.isEmpty()) {
            this.listaPadres.setAll(this.padres);
        }
    }

    public void cargarListaMadreCombo() {
        if (this.madres != null && !this.madres.isEmpty()) {
            this.listaMadres.setAll(this.madres);
        }
    }

    /**
     * Requires a birth date. With a calving on that date for the mother, the chain is
     * verificarParto, then validarMadre, then validarMadreHija, and the mother row and animalMadre
     * are set only when all pass. If validarMadre returns false, nothing else runs in that branch.
     * Without such a calving, only validarMadreHija runs before linking.
     */
    private void validarComboMadre(Seleccion madreSeleccionadaCombo) {
        if (this.fechaNacimiento == null) {
            this.modalUtil.mensajeError("Debe digitar la fecha de nacimiento primero.");
            this.cboMadre.valueProperty().set(null);
            this.btnCancelar.requestFocus();
        } else {
            if (madreSeleccionadaCombo != null) {
                this.madreCombo = this.servicioVaca.obtenerVacaAnimalPorId((Integer) madreSeleccionadaCombo.getId());
                if (this.verificarParto(this.madreCombo)) {
                    if (this.validarMadre(this.madreCombo)) {
                        if (!this.validarMadreHija(this.madreCombo.getIdAnimal())) {
                            this.cboMadre.setValue(this.madreSeleccionada);
                            this.btnCancelar.requestFocus();
                        } else {
                            if(this.madreMadres==null){
                                this.madreMadres = this.servicioMadres.obtenerPorIdAnimal(this.madreCombo.getIdAnimal());
                                if(this.madreMadres!=null)
                                    this.animal.setIdMadre(this.madreMadres.getId());
                            }
                            this.animalMadre = this.servicioAnimal.obtenerPorId(this.madreCombo.getIdAnimal());
                        }
                    }
                } else {
                    if (this.madreCombo != null) {
                        if (!this.validarMadreHija(this.madreCombo.getIdAnimal())) {
                            this.cboMadre.setValue(this.madreSeleccionada);
                            this.btnCancelar.requestFocus();
                        } else {
                            if(this.madreMadres==null){
                                this.madreMadres = this.servicioMadres.obtenerPorIdAnimal(this.madreCombo.getIdAnimal());
                                if(this.madreMadres!=null)
                                    this.animal.setIdMadre(this.madreMadres.getId());
                            }
                            this.animalMadre = this.servicioAnimal.obtenerPorId((Integer) this.madreSeleccionada.getId());
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the mother's calving on the birth date and orders its calves by id. It refuses when
     * another animal already took that calf. It returns true when the first calf is a living
     * female, or when the first is a dead female or a male and the second calf qualifies. It
     * returns false with no calving on that date.
     */
    public boolean verificarParto(VacaModelo madreCombo) {

        this.partoMadre = this.servicioParto.obtenerPartoPorFechaPartoIdVaca(this.fechaNacimiento, madreCombo.getIdAnimal());

        if (this.partoMadre != null) {

            List<Crias> listaCrias = this.servicioCrias.obtenerPorIdParto(this.partoMadre.getId());

            if (listaCrias != null && !listaCrias.isEmpty()) {
                if (listaCrias.size() > 1) {
                    if (listaCrias.get(0).getId() < listaCrias.get(1).getId()) {
                        this.cria1 = listaCrias.get(0);
                        this.cria2 = listaCrias.get(1);
                    } else {
                        this.cria2 = listaCrias.get(0);
                        this.cria1 = listaCrias.get(1);
                    }
                } else {
                    this.cria1 = listaCrias.get(0);
                }
            }

            List<Animal> listaHijas = this.servicioAnimal.obtenerPorMadreFecha(madreCombo.getIdAnimal(), madreCombo.getNombre(), this.fechaNacimiento, null);
            Animal vacaHija = listaHijas != null && !listaHijas.isEmpty() ? listaHijas.get(0) : null;
            // Type id 1 is labelled "Hembra" in the message and any other type "Macho".
            if (vacaHija != null && !vacaHija.getId().equals(this.animalSeleccionado.getId())) {
                String tipoAnimal = "";
                if (vacaHija.getIdTipoAnimal() == 1) {
                    tipoAnimal = "Hembra";
                } else {
                    tipoAnimal = "Macho";
                }
                this.modalUtil.mensajeError("La cría ya ha sido identificada (" + tipoAnimal + " " + vacaHija.getCodigo() + ")");
                this.cboMadre.setValue(this.madreSeleccionada);
                this.btnCancelar.requestFocus();
                return false;
            }

            if (this.cria1 != null) {
                if (this.cria1.getSexo().equals("H")) {
                    // A calf with a null dead flag is treated as alive.
                    if (this.cria1.getMuerta() == null || !this.cria1.getMuerta()) {
                        return true;
                    } else if (this.cria2 != null) {
                        if (this.cria2.getSexo().equals("H") && this.cria2.getMuerta()) {
                            this.modalUtil.mensajeAdvertencia("La hembra especificada como madre tiene un parto en la fecha de nacimiento indicada, sin embargo la cría murió");
                            this.cboMadre.setValue(this.madreSeleccionada);
                            this.btnCancelar.requestFocus();
                            return false;
                        } else {
                            return true;
                        }
                    } else {
                        this.modalUtil.mensajeAdvertencia("La hembra especificada como madre tiene un parto en la fecha de nacimiento indicada, sin embargo la cría murió");
                        this.cboMadre.setValue(this.madreSeleccionada);
                        this.btnCancelar.requestFocus();
                        return false;
                    }
                } else if (this.cria2 != null) {
                    if (this.cria2.getSexo().equals("H")) {
                        if (!this.cria2.getMuerta()) {
                            return true;
                        } else {
                            this.modalUtil.mensajeAdvertencia("La hembra especificada como madre tiene un parto en la fecha de nacimiento indicada, sin embargo la cría murió");
                            this.cboMadre.setValue(this.madreSeleccionada);
                            this.btnCancelar.requestFocus();
                            return false;
                        }
                    } else {
                        this.modalUtil.mensajeAdvertencia("La hembra especificada como madre tiene un parto en la fecha de nacimiento indicada, sin embargo el sexo de cría no concuerda");
                        this.cboMadre.setValue(this.madreSeleccionada);
                        this.btnCancelar.requestFocus();
                        return false;
                    }
                } else {
                    this.modalUtil.mensajeAdvertencia("La hembra especificada como madre tiene un parto en la fecha de nacimiento indicada, sin embargo el sexo de cría no concuerda");
                    this.cboMadre.setValue(this.madreSeleccionada);
                    this.btnCancelar.requestFocus();
                    return false;
                }
            }
            return false;
        }
        return false;
    }

    @FXML
    public void seleccionarColor(ActionEvent event) {
        ComboBox<Seleccion> comboColor = (ComboBox<Seleccion>) event.getSource();
        Seleccion colorSeleccionado = comboColor.getSelectionModel().getSelectedItem();
        if (colorSeleccionado != null) {
            if (!colorSeleccionado.getId().equals("-2")) {
                this.animal.setPatronColor(colorSeleccionado.getId().toString());
            } else {
                this.animal.setPatronColor(razaAutogenerada);
            }
        }
    }
    
    @FXML
    private void seleccionarReusado(ActionEvent event) {
        ComboBox<Seleccion> comboReusadoPor = (ComboBox<Seleccion>) event.getSource();
        Seleccion valorSeleccionado = comboReusadoPor.getSelectionModel().getSelectedItem();
        if (valorSeleccionado != null) {
            this.animalSeleccionado = this.servicioAnimal.obtenerPorId(Util.convertirAInteger(valorSeleccionado.getId()));
            this.txtNombre.setText(this.animalSeleccionado.getNombre());
            this.limpiarElementos();
            this.cargarDatosAnimal(this.animalSeleccionado);
        }
    }

    @FXML
    private void seleccionarNumero(ActionEvent event) {
        ComboBox<Seleccion> comboNumero = (ComboBox<Seleccion>) event.getSource();
        Seleccion numeroSeleccionado = comboNumero.getSelectionModel().getSelectedItem();
        if (numeroSeleccionado != null) {
            if (numeroSeleccionado.getId().equals("-2")) {
                this.cboNumero.valueProperty().set(null);
                this.txtNombre.setText(null);
                this.cboReusado.setVisible(false);
                this.lblReusado.setVisible(false);
            } else {
                this.animalSeleccionado = this.servicioAnimal.obtenerPorId(Integer.valueOf(numeroSeleccionado.getId().toString()));
                this.validarReusado(this.animalSeleccionado);
                this.txtNombre.setText(this.animalSeleccionado.getNombre());
                this.limpiarElementos();
                this.cargarDatosAnimal(this.animalSeleccionado);
            }
        }
    }

    /**
     * These three only record the pick. aceptar reads them when it writes the registry and the
     * purchase.
     */
    public void seleccionarCriador(ActionEvent event) {
        this.criadorSeleccionado = this.cboCriador.getValue();
    }

    public void seleccionarPropietario(ActionEvent event) {
        this.propietarioSeleccionado = this.cboPropietario.getValue();
    }

    public void seleccionarVendedor(ActionEvent event) {
        this.vendedorSeleccionado = this.cboVendedor.getValue();
    }

    /**
     * Checks a new birth date against the purchase date. When it differs from the stored date, it
     * also checks the first service, the first calving, the mother's calving (with a confirmation
     * that clears the parents) and the age needed for the current calving count. Every failure
     * shows a message, and the result is false.
     */
    public boolean validarFecha(Date fechaNacimiento) {
        Date fechaActual = new Date();
        Boolean valida = true;
        if (this.txtFechaCompra.getText() != null && Util.compararFechas(fechaNacimiento, this.fechaCompra) > 0) {
            this.modalUtil.mensajeError("La fecha de nacimiento no puede ser posterior a la fecha de compra.");
            valida = false;
        }

        EspecieParametros parametro = this.servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, "EDADPSR");
        List<Servicio> servicios = this.servicioServicio.consultarPorVaca(this.idAnimalSeleccionado, "ASC");
        List<Parto> partos = this.servicioParto.consultarPartosPorIdVaca(this.idAnimalSeleccionado);

        if (!fechaNacimiento.equals(this.animalSeleccionado.getNacimiento())) {
            if (servicios != null && !servicios.isEmpty()) {
                // The gap in days from birth to the first service must reach the standard value of
                // the finca parameter "EDADPSR".
                if (Util.obtenerDiferenciaDeDiasEntreFechas(fechaNacimiento, servicios.get(0).getFecha()) < parametro.getValorEstandar()) {
                    this.modalUtil.mensajeError("El intervalo con el primer servicio registrado (" + new SimpleDateFormat("dd/MM/yyyy").format(servicios.get(0).getFecha()) + ") es demasiado corto. No se puede modificar la fecha de nacimiento sin antes modificar este evento.");
                    valida = false;
                }
            }

            if (partos != null && !partos.isEmpty() && valida) {
                Long intervaloDias = Util.obtenerDiferenciaDeDiasEntreFechas(fechaNacimiento, partos.get(0).getFecha());
                // Age in months at the first calving must reach 7 × (number − 1) + 17. For calving
                // 1 that is 17 months, so 500 days (about 16.4 months) is refused.
                Double edadParto = intervaloDias / 30.4;
                if (edadParto < (7 * (partos.get(0).getNumero() - 1)/1 + 17)) {
                    this.modalUtil.mensajeError("El intervalo con el primer parto registrado (" + new SimpleDateFormat("dd/MM/yyyy").format(partos.get(0).getFecha()) + ") es demasiado corto. No se puede modificar la fecha de nacimiento sin antes modificar este evento.");
                    valida = false;
                }
            }

            if (valida && this.partoMadre != null) {
                Optional<ButtonType> resultadoMensajeConfirmacion = this.modalUtil.mensajeConfirmacion("Se identificó el parto de la madre donde nació esta hembra. Si modifica la fecha de nacimiento se eliminarán los datos de madre, padre y raza. ¿Desea modificar la fecha?");
                if (resultadoMensajeConfirmacion.get().getButtonData() == ButtonData.OK_DONE) {
                    this.animalMadre = null;
                    this.animalPadre = null;
                    this.madreMadres = null;
                    this.padrePadres = null;
                    this.partoMadre = null;
                    this.cboMadre.setValue(null);
                    this.cboPadre.setValue(null);
                    this.txtRaza.setText(null);
                } else {
                    valida = false;
                }
            }

            // Solo las hembras tienen registro de vaca con número de partos
            if (this.vaca != null && this.vaca.getNumeroPartos() > 0 && this.partoMadre == null && valida) {
                // Age now in months against the count: 3 calvings need 7 × 1 + 17 = 24 months, and
                // below 10 × 1 + 20 = 30 months the user must confirm.
                Double edadMeses = Util.obtenerDiferenciaDeDiasEntreFechas(fechaNacimiento, EntradaDatos.VALOR_FECHA) / 30.4;
                if (edadMeses < (7 * (this.vaca.getNumeroPartos() - 2)/1 + 17)) {
                    this.modalUtil.mensajeError("El animal es demasiado joven para " + this.vaca.getNumeroPartos() + " partos (" + this.df.format(edadMeses) + " meses).");
                    valida = false;
                } else {
                    if (edadMeses < (10 * (this.vaca.getNumeroPartos() - 2)/1 + 20)) {
                        Optional<ButtonType> resultadoMensajeConfirmacion = this.modalUtil.mensajeConfirmacion("El animal es muy joven para " + this.vaca.getNumeroPartos() + " partos. (" + this.df.format(edadMeses) + " meses). ¿Continuar?");
                        if (resultadoMensajeConfirmacion.get().getButtonData() == ButtonData.OK_DONE) {

                        } else {
                            valida = false;
                        }
                    }
                }
            }
        }

        return valida;
    }

    /**
     * Skipped while code writes the field. On leaving it, a failed check puts back the derived
     * breed, or the stored one when none is derived. A passing check copies the text into the
     * working copy.
     */
    public void eventoFocusTxtRaza() {
        this.txtRaza.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                if (ignorarValidacionRaza) {
                    return;
                }

                if (!focusValor) {
                    if (!validarRaza()) {
                        txtRaza.setText(razaAutogenerada != null ? razaAutogenerada : animalSeleccionado.getRaza());
                    } else {
                        animal.setRaza(txtRaza.getText());
                    }
                }
            }
        });
    }

    /**
     * Up to nine digits, optionally a dot and up to two decimals, so "1234.5" passes and "12.345"
     * is rolled back.
     */
    public void eventoMaskTxtValorNacimiento() {

        this.txtValorNacimiento.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
                if (!nuevoValor.matches("\\d{0,9}([\\.]\\d{0,2})?")) {
                    txtValorNacimiento.setText(anteriorValor);
                }
            }
        });
    }

    public void eventoMaskTxtPartosNuevo() {

        this.txtPartosNuevo.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
                if (!nuevoValor.matches("\\d{0,9}")) {
                    txtPartosNuevo.setText(anteriorValor);
                }
            }
        });
    }

    /**
     * On leaving a non-empty field, a count rejected by validarNuevoParto is cleared and focus
     * stays on the field.
     */
    public void eventoFocusTxtPartosNuevo() {
        this.txtPartosNuevo.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor && !txtPartosNuevo.getText().isEmpty()) {
                    if(!validarNuevoParto(Util.convertirAInteger(txtPartosNuevo.getText()))) {
                        txtPartosNuevo.clear();
                        txtPartosNuevo.requestFocus();
                    }
                }
            }
        });
    }

    /**
     * Trims the typed ID into the copy's cedula. An empty text is stored as null, and the cedula
     * is dropped when the animal already has an EIC.
     */
    public void eventoFocusTxtIdUnica() {

        this.txtIdUnica.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    animal.setCedula(txtIdUnica.getText() != null ? txtIdUnica.getText().trim() : null);
                    if (animal.getCedula() != null && animal.getCedula().equals("")) {
                        animal.setCedula(null);
                    }
                    if (animal.getCedula() != null && animal.getEic() != null) {
                        animal.setCedula(null);
                    }
                }
            }
        });
    }

    public void seleccionarLote(ActionEvent event) {
        ComboBox<Seleccion> comboLote = (ComboBox<Seleccion>) event.getSource();
        this.loteSeleccionado = comboLote.getSelectionModel().getSelectedItem();
    }

    
    /**
     * Only warns. The deletion of an existing registry happens in aceptar when the number is
     * empty.
     */
    public void eventoFocusTxtRegistro() {
        this.txtRegistro.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (txtRegistro.getText().trim().equals("") && registro != null) {
                        modalUtil.mensajeAdvertencia("Si no se indica el número de registro  se borrarán los datos de registro!");
                    }
                }
            }
        });
    }

    /**
     * Same parsing as the birth date. A parsed date is shown in day/month/year and checked against
     * the birth date, and unparsable text clears both the field and fechaInscripcion.
     */
    public void eventoFocusTxtFechaInscripcion() {
        this.txtFechaInscripcion.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (txtFechaInscripcion.getText() != null && !txtFechaInscripcion.getText().isEmpty()) {
                        Map<Integer, Date> mapFecha = util.validarFecha(txtFechaInscripcion.getText());
                        if (mapFecha.containsKey(1)) {
                            txtFechaInscripcion.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                            fechaInscripcion = mapFecha.get(1);
                            validarFechaInscripcion();
                        } else {
                            txtFechaInscripcion.clear();
                            fechaInscripcion = null;
                        }
                    }
                }
            }
        });
    }

    public void validarFechaInscripcion() {
        if (this.fechaInscripcion != null) {
            // The inscription date cannot precede birth. It falls back to the stored date, or is
            // cleared. fechaInscripcion follows the restored value.
            if (this.fechaInscripcion.before(this.fechaNacimiento)) {
                this.modalUtil.mensajeAdvertencia("La fecha de inscripción no puede ser menor a la fecha de nacimiento");
                if (this.registro != null && this.registro.getInscripcion() != null) {
                    this.txtFechaInscripcion.setText(this.dateFormat.format(this.registro.getInscripcion()));
                    this.fechaInscripcion = this.registro.getInscripcion();
                } else {
                    this.txtFechaInscripcion.setText(null);
                    this.fechaInscripcion = null;
                }

            }
        }
    }

    /**
     * Same parsing for the purchase date, followed by validarFechaCompra.
     */
    public void eventoFocusTxtFechaCompra() {
        this.txtFechaCompra.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (txtFechaCompra.getText() != null && !txtFechaCompra.getText().isEmpty()) {
                        Map<Integer, Date> mapFecha = util.validarFecha(txtFechaCompra.getText());
                        if (mapFecha.containsKey(1)) {
                            txtFechaCompra.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                            fechaCompra = mapFecha.get(1);
                            validarFechaCompra();
                        } else {
                            txtFechaCompra.clear();
                            fechaCompra = null;
                        }
                    }
                }
            }
        });
    }

    public void validarFechaCompra() {
        if (this.fechaCompra != null) {
            // A purchase before the birth falls back to the stored purchase date, or is cleared
            // when the animal has no purchase.
            if (this.fechaCompra.before(this.fechaNacimiento)) {
                this.modalUtil.mensajeAdvertencia("La fecha de compra no puede ser menor a la fecha de nacimiento");
                if (this.compra != null) {
                    this.txtFechaCompra.setText(this.dateFormat.format(this.compra.getFecha()));
                    this.fechaCompra = this.compra.getFecha();
                } else {
                    this.txtFechaCompra.clear();
                    this.fechaCompra = null;
                }

            }
        }
    }

    /**
     * For "1/2" and "3/4", a pure breed is a mismatch. Otherwise the breed's numeric parts are
     * compared with a threshold constant, and "15/16" uses only that comparison. A mismatch asks
     * to continue, which moves to the breeder combo, or clears the encaste and refocuses it.
     */
    public void validarEncaste() {
        if (this.txtEncaste != null && this.txtEncaste.getText() != null && !this.txtEncaste.getText().isEmpty()) {
            switch (this.txtEncaste.getText()) {
                case "1/2":
                    if (this.vacaUtil.isRazaPura(this.txtRaza.getText())) {
                        Optional<ButtonType> confirmacion = this.modalUtil.mensajeConfirmacion("El encaste no concuerda con la raza digitada. ¿Desea Continuar?");
                        if (confirmacion.get().getButtonData() == ButtonData.OK_DONE) {
                            this.cboCriador.requestFocus();
                        } else {
                            this.txtEncaste.setText(null);
                            this.txtEncaste.requestFocus();
                        }
                    } else {
                        List<Integer> numRaza = this.vacaUtil.valoresNumericosRaza(this.txtRaza.getText());
                        if (!numRaza.isEmpty()) {
                            if (verificarEncasteRaza(numRaza, EntradaDatos.VALOR_RAZA_4_8)) {
                                Optional<ButtonType> confirmacion = this.modalUtil.mensajeConfirmacion("El encaste no concuerda con la raza digitada. ¿Desea Continuar?");
                                if (confirmacion.get().getButtonData() == ButtonData.OK_DONE) {
                                    this.cboCriador.requestFocus();
                                } else {
                                    this.txtEncaste.setText(null);
                                    this.txtEncaste.requestFocus();
                                }
                            }
                        }
                    }
                    break;
                case "3/4":
                    if (this.vacaUtil.isRazaPura(this.txtRaza.getText())) {
                        Optional<ButtonType> confirmacion = this.modalUtil.mensajeConfirmacion("El encaste no concuerda con la raza digitada. ¿Desea Continuar?");
                        if (confirmacion.get().getButtonData() == ButtonData.OK_DONE) {
                            this.cboCriador.requestFocus();
                        } else {
                            this.txtEncaste.setText(null);
                            this.txtEncaste.requestFocus();
                        }
                    } else {
                        List<Integer> numRaza = this.vacaUtil.valoresNumericosRaza(this.txtRaza.getText());
                        if (!numRaza.isEmpty()) {
                            if (verificarEncasteRaza(numRaza, EntradaDatos.VALOR_RAZA_6_8)) {
                                Optional<ButtonType> confirmacion = this.modalUtil.mensajeConfirmacion("El encaste no concuerda con la raza digitada. ¿Desea Continuar?");
                                if (confirmacion.get().getButtonData() == ButtonData.OK_DONE) {
                                    this.cboCriador.requestFocus();
                                } else {
                                    this.txtEncaste.setText(null);
                                    this.txtEncaste.requestFocus();
                                }
                            }
                        }
                    }

                    break;
                case "15/16":
                    List<Integer> numRaza = this.vacaUtil.valoresNumericosRaza(this.txtRaza.getText());
                    if (!numRaza.isEmpty()) {
                        if (verificarEncasteRaza(numRaza, EntradaDatos.VALOR_RAZA_7_8)) {
                            Optional<ButtonType> confirmacion = this.modalUtil.mensajeConfirmacion("El encaste no concuerda con la raza digitada. ¿Desea Continuar?");
                            if (confirmacion.get().getButtonData() == ButtonData.OK_DONE) {
                                this.cboCriador.requestFocus();
                            } else {
                                this.txtEncaste.setText(null);
                                this.txtEncaste.requestFocus();
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * True when every value is below numBusqueda. With a threshold of 6, [3, 5] gives true and [3,
     * 6] gives false. An empty list gives true, but the callers skip empty lists.
     */
    public boolean verificarEncasteRaza(List<Integer> valorRaza, Integer numBusqueda) {
        boolean resultado = true;
        for (Integer numeroRaza : valorRaza) {
            if (numBusqueda <= numeroRaza) {
                resultado = false;
            }
        }
        return resultado;
    }

    public void eventoFocusTxtEncaste() {
        this.txtEncaste.focusedProperty().addListener((ChangeListener<Boolean>) (valorObs, valorAnterior, valorActual) -> {
            if (!valorActual) {
                this.validarEncaste();
            }
        });
    }

    public void eventoMaskTxtPrecioCompra() {

        this.txtPrecioCompra.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
                if (nuevoValor != null) {
                    if (!nuevoValor.matches("\\d{0,9}([\\.]\\d{0,2})?")) {
                        txtPrecioCompra.setText(anteriorValor);
                    }
                }
            }
        });
    }

    public void eventoMaskTxtPesoCompra() {
        this.txtPesoCompra.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
                if (nuevoValor != null) {
                    if (!nuevoValor.matches("\\d{0,9}([\\.]\\d{0,2})?")) {
                        txtPesoCompra.setText(anteriorValor);
                    }
                }
            }
        });
    }

    @FXML
    public void seleccionarRaza(ActionEvent event) {
        ComboBox<Seleccion> comboRazaTemp = (ComboBox<Seleccion>) event.getSource();
        Seleccion razaSeleccionada = comboRazaTemp.getSelectionModel().getSelectedItem();
        txtRaza.setText(txtRaza.getText() + razaSeleccionada.getId());
    }

    /**
     * Copies through Java serialization, so the object and everything it references must be
     * Serializable. Any failure prints the stack trace and returns null.
     */
    private static Object deepCopy(Object object) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            ObjectOutputStream outputStrm = new ObjectOutputStream(outputStream);
            outputStrm.writeObject(object);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
            ObjectInputStream objInputStream = new ObjectInputStream(inputStream);
            return objInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Matches the exact description. When several match, the last one wins.
     */
    public Seleccion esMadreRegistrada(String codigoMadre){
        Seleccion madreEncontrada = null;
        for(Seleccion seleccion : this.madres){
            if(seleccion.getDescripcion().equals(codigoMadre))
                madreEncontrada = seleccion;
        }
        return madreEncontrada;
    }

    
    @FXML
    public void seleccionarSexo(ActionEvent event){
        limpiarElementos();
        this.txtNombre.clear();
        this.tipoAnimal = this.rbHembras.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
        this.lblPartos.setVisible(this.tipoAnimal == EntradaDatos.ANIMAL_HEMBRA);
        this.lblPrimerParto.setVisible(this.tipoAnimal == EntradaDatos.ANIMAL_HEMBRA);
        this.lblPartosNuevo.setVisible(this.tipoAnimal == EntradaDatos.ANIMAL_HEMBRA);
        this.txtPrimerParto.setVisible(this.tipoAnimal == EntradaDatos.ANIMAL_HEMBRA);
        this.txtPartos.setVisible(this.tipoAnimal == EntradaDatos.ANIMAL_HEMBRA);
        this.txtPartosNuevo.setVisible(this.tipoAnimal == EntradaDatos.ANIMAL_HEMBRA);
        this.chkReproductor.setVisible(this.tipoAnimal == EntradaDatos.ANIMAL_MACHO);
        this.cargarListaNumerosCombo();
    }
    

    /**
     * Sets type id 2 when checked and 4 when unchecked on the working copy. aceptar persists it,
     * and the setSelected call in cargarDatosAnimal fires this listener too whenever it changes
     * the state.
     */
    public void eventoChkReproductor() {
        this.chkReproductor.selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean nuevoValor) {
                if(chkReproductor.isSelected()){
                    animal.setIdTipoAnimal(2);
                    modalUtil.mensajeAdvertencia("El macho ahora se utilizará como reproductor. El animal aparecerá ahora en la lista de toros de la finca y no se mostrará más como macho de engorde.");
                }else{
                    animal.setIdTipoAnimal(4);
                }
            }
        });
    }

    /**
     * Validates a new calving count. diferencia is old minus new, and every stored calving number
     * moves by −diferencia. From 3 to 1 with first calving 2, the first would become 0, below 1,
     * so the count is refused. Zero with calvings on record is also refused, as are values above
     * 20. The age check follows, with a confirmation zone.
     */
    private Boolean validarNuevoParto(Integer numeroParto) {
        Boolean valido = true;
        Integer primerParto = null;
        Integer partoActual = Util.convertirAInteger(this.txtPartos.getText());
        Integer diferencia = partoActual - numeroParto;

        if (!this.txtPrimerParto.getText().isEmpty()) {
            primerParto = Util.convertirAInteger(this.txtPrimerParto.getText());
        }

        if(numeroParto==0 && primerParto!=null){
            modalUtil.mensajeAdvertencia("No es posible. Ya existen partos registrados.");
            valido = false;
            return valido;
        }
        // An unchanged count only warns. The later checks still run, but the result stays false.
        if (numeroParto.toString().equals(this.txtPartos.getText())) {
            this.modalUtil.mensajeAdvertencia("Nada para cambiar.");
            valido = false;
        }
        if (numeroParto > 20) {
            this.modalUtil.mensajeError("El número máximo a registrar es 20.");
            valido = false;
        }
        if(primerParto!=null){
            if ((primerParto - diferencia) < 1) {
                valido = false;
                this.modalUtil.mensajeError("No es posible. La cantidad de partos registrados es mayor al número de lactancia indicado.");
            }
        }
        if (valido) {
            Parto parto = null;
            if (primerParto != null) {
                parto = this.servicioParto.obtenerPartoPorLac(primerParto, this.animal.getId());
            }
            if (parto == null) {
                // With no calving record, age is measured to EntradaDatos.VALOR_FECHA. Below (n −
                // 1) × VALOR_MINIMO_GESTACION + VALOR_MINIMO_PRIMERPARTO months the count is
                // refused, and below the VALOR_ACEPTABLE pair the user must confirm.
                Double edad = Util.obtenerDiferenciaDeDiasEntreFechas(this.animal.getNacimiento(), EntradaDatos.VALOR_FECHA) / 30.4;
                Integer edadMeses = edad.intValue();
                if (edadMeses < ((numeroParto - 1) * EntradaDatos.VALOR_MINIMO_GESTACION) + EntradaDatos.VALOR_MINIMO_PRIMERPARTO) {
                    modalUtil.mensajeError("La hembra es demasiado joven (" + edadMeses.toString() + " meses) para tener " + numeroParto + " partos.");
                    valido = false;
                }
                if (valido && edadMeses < ((numeroParto - 1) * EntradaDatos.VALOR_ACEPTABLE_GESTACION) + EntradaDatos.VALOR_ACEPTABLE_PRIMERPARTO) {
                    Optional<ButtonType> resultadoConfirmacion = modalUtil.mensajeConfirmacion("La hembra es muy joven (" + edadMeses.toString() + " meses) para tener " + numeroParto + " partos. ¿Continuar?");
                    if (resultadoConfirmacion.get().getButtonData() == ButtonData.OK_DONE) {

                    } else {
                        valido = false;
                    }
                }
            } else {
                // With a stored first calving, age is measured at its date, and parto1 is its
                // number after the shift. From 3 to 5, a first calving numbered 2 becomes 4 and is
                // checked as calving 4.
                Double edad = Util.obtenerDiferenciaDeDiasEntreFechas(this.animal.getNacimiento(), parto.getFecha()) / 30.4;
                Integer edadMeses = edad.intValue();
                Integer parto1 = parto.getNumero() + (-diferencia);
                if (edadMeses < ((parto1 - 1) * EntradaDatos.VALOR_MINIMO_GESTACION) + EntradaDatos.VALOR_MINIMO_PRIMERPARTO) {
                    modalUtil.mensajeError("La hembra es demasiado joven (" + edadMeses.toString() + " meses) para tener el parto número " + parto1 + " el " + dateFormat.format(parto.getFecha()));
                    valido = false;
                }
                if (valido && edadMeses < ((parto1 - 1) * EntradaDatos.VALOR_ACEPTABLE_GESTACION) + EntradaDatos.VALOR_ACEPTABLE_PRIMERPARTO) {
                    Optional<ButtonType> resultadoConfirmacion = modalUtil.mensajeConfirmacion("La hembra es muy joven (" + edadMeses.toString() + " meses) para tener el parto número " + parto1 + " el " + dateFormat.format(parto.getFecha()) + ". ¿Continuar?");
                    if (resultadoConfirmacion.get().getButtonData() == ButtonData.OK_DONE) {

                    } else {
                        valido = false;
                    }
                }
            }
        }
        return valido;
    }

    /**
     * Accessors only. finca starts as EntradaDatos.FINCA_SELECCIONADA, and tipoAnimal tracks the
     * sex radio through seleccionarSexo.
     */
    public Finca getFinca() {
        return finca;
    }

    public void setFinca(Finca finca) {
        this.finca = finca;
    }

    public Integer getTipoAnimal() {
        return tipoAnimal;
    }

    public void setTipoAnimal(Integer tipoAnimal) {
        this.tipoAnimal = tipoAnimal;
    }


    public Seleccion getDatoToro() {
        return datoToro;
    }

    public void setDatoToro(Seleccion datoToro) {
        this.datoToro = datoToro;
    }

    public List<Seleccion> getListaInseminadores() {
        return listaInseminadores;
    }

    public void setListaInseminadores(List<Seleccion> listaInseminadores) {
        this.listaInseminadores = listaInseminadores;
    }

    public Seleccion getSeleccionarItemInseminador() {
        return seleccionarItemInseminador;
    }

    public void setSeleccionarItemInseminador(Seleccion seleccionarItemInseminador) {
        this.seleccionarItemInseminador = seleccionarItemInseminador;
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

}
