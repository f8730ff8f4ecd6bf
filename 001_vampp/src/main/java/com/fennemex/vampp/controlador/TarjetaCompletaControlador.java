/*
 * Drives a JavaFX card that registers one female animal and then records its services, calvings,
 * weanings, dryings and exit. Identification fields are checked as each one loses focus, and
 * aceptar saves the parent links, purchase, registration, Animal and Vaca in that order. Once an
 * animal is saved or loaded, protegerDatos locks those fields and enables the event tabs, which
 * share the vacaAnimal and vaca fields. In each tab a date-field focus listener runs the checks
 * and fills state such as fechaEvento, fechaParto, lactanciaSecado or partoEncontrado, which the
 * tab's accept method then saves. protegerDatos2 resets everything for the next animal.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.TipoColor;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Compra;
import com.fennemex.vampp.entidad.Crias;
import com.fennemex.vampp.entidad.EspecieParametros;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Grupo;
import com.fennemex.vampp.entidad.Lotes;
import com.fennemex.vampp.entidad.Madres;
import com.fennemex.vampp.entidad.Padres;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Producto;
import com.fennemex.vampp.entidad.Registro;
import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.ControlEntradaDatosSecadosModelo;
import com.fennemex.vampp.modelo.DatosDesteteModelo;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.RespuestaRaza;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.ServicioModelo;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioCMT;
import com.fennemex.vampp.servicio.ServicioCelSomaticas;
import com.fennemex.vampp.servicio.ServicioClasificacionLineal;
import com.fennemex.vampp.servicio.ServicioCompra;
import com.fennemex.vampp.servicio.ServicioCondicionCorporal;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioCrias;
import com.fennemex.vampp.servicio.ServicioDestete;
import com.fennemex.vampp.servicio.ServicioEmbrion;
import com.fennemex.vampp.servicio.ServicioEnfermedad;
import com.fennemex.vampp.servicio.ServicioEspecieParametros;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioFuncionario;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioGrupoRacial;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioMadres;
import com.fennemex.vampp.servicio.ServicioPadres;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioPesoCurva;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioProducto;
import com.fennemex.vampp.servicio.ServicioRazas;
import com.fennemex.vampp.servicio.ServicioRazonSalida;
import com.fennemex.vampp.servicio.ServicioRegistro;
import com.fennemex.vampp.servicio.ServicioReproductivo;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.servicio.ServicioSecado;
import com.fennemex.vampp.servicio.ServicioSemen;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioToro;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Spinner;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;

import javax.inject.Inject;
import javax.inject.Provider;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.modelo.DatosRegistroModelo;
import com.fennemex.vampp.util.VentanaUtil;
import java.net.URL;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.stage.Stage;
import com.fennemex.vampp.constantes.CodigosRespuestaRaza;
import com.fennemex.vampp.modelo.DatosCompraModelo;
import java.util.Collections;
import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.scene.control.Toggle;
import com.fennemex.vampp.entidad.Razas;
import java.util.Optional;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ListCell;
import javafx.scene.control.SpinnerValueFactory;
import com.fennemex.vampp.entidad.Embrion;
import com.fennemex.vampp.entidad.Semen;
import com.fennemex.vampp.modelo.CantidadPajillasModelo;
import javafx.scene.control.cell.PropertyValueFactory;
import com.fennemex.vampp.constantes.TipoSexo;
import com.fennemex.vampp.constantes.TipoSexoGemelar;
import com.fennemex.vampp.entidad.Salida;
import javafx.scene.control.ListView;
import com.fennemex.vampp.constantes.TipoFuncionario;
import java.util.ArrayList;
import com.fennemex.vampp.constantes.TipoFinca;
import com.fennemex.vampp.constantes.TipoTipoSalida;
import com.fennemex.vampp.entidad.Pesos;
import java.text.ParseException;
import java.util.Arrays;
import java.util.logging.Level;
import com.fennemex.vampp.entidad.Leche;
import java.io.IOException;
import java.io.InputStream;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.StageStyle;
import java.util.Comparator;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.modelo.PesosModelo;
import com.fennemex.vampp.entidad.CelSomaticas;
import com.fennemex.vampp.entidad.Cmt;
import com.fennemex.vampp.entidad.CondicionCorporal;
import com.fennemex.vampp.entidad.Destete;
import com.fennemex.vampp.entidad.Enfermedad;
import com.fennemex.vampp.entidad.Reproductivo;
import com.fennemex.vampp.componentes.FunctionListCell;

/**
 * Controller of the complete card. It holds the injected services, the FXML controls and
 * the state fields used by the identification, service, calving, weaning, drying and exit
 * sections of the card.
 */
public class TarjetaCompletaControlador implements Initializable {

    /**
     * Cow-level service. It saves and updates the Vaca row and answers the lookups this card
     * relies on: the first free number, existing codes and names, the mothers alive at a date, and
     * the combined cow view read by the calving, drying and weaning checks.
     */
    @Inject
    private ServicioVaca servicioVaca;

    @Inject
    private ServicioRazas servicioRazas;

    @Inject
    private ServicioGrupoRacial servicioGrupoRacial;

    /**
     * Typed as TipoColor but injected like the services. initialize only calls its
     * listarSeleccion, to get the color options for cboColorIdent.
     */
    @Inject
    private TipoColor servicioColor;

    @Inject
    private ServicioGrupo servicioGrupo;

    /**
     * A second ServicioParto reference. verificarParto uses this one to find the mother's calving
     * on the birth date, while the calving, drying and exit checks go through servicioParto.
     */
    @Inject
    private ServicioParto servicioVacaParto;

    @Inject
    private ServicioServicio servicioServicio;

    @Inject
    private ServicioEmbrion servicioEmbrion;

    @Inject
    private ServicioLotes servicioLotes;

    /**
     * Supplies per-farm configuration rows. The weaning checks read EDAD_DESTETE and the daily
     * weight loss and gain limits from it, parsing their minimo and maximo strings as numbers.
     */
    @Inject
    private ServicioConfiguracion servicioConfiguracion;

    @Inject
    private ModalUtil modalUtil;

    @Inject
    private Util util;

    @Inject
    private VacaUtil vacaUtil;

    @Inject
    private com.fennemex.vampp.util.VentanaUtil ventanaUtil;

    @Inject
    private ServicioCrias servicioCrias;

    @Inject
    private ServicioMadres servicioMadres;

    @Inject
    private ServicioPadres servicioPadres;

    @Inject
    private ServicioAnimal servicioAnimal;

    @Inject
    private ServicioCompra servicioCompra;

    @Inject
    private ServicioRegistro servicioRegistro;

    @Inject
    private ServicioToro servicioToro;

    @Inject
    private ServicioSemen servicioSemen;

    @Inject
    private ServicioParto servicioParto;

    /**
     * Reads species parameters per farm by code. initialize loads ABORTO and EDADPARTO once, and
     * validacionesFecha reads SECAPAR on each call.
     */
    @Inject
    private ServicioEspecieParametros servicioEspecieParametros;

    @Inject
    private ServicioSecado servicioSecado;

    @Inject
    private ServicioSalida servicioSalida;

    @Inject
    private ServicioPesos servicioPesos;

    @Inject
    private ServicioDestete servicioDestete;

    @Inject
    private ServicioCondicionCorporal servicioCondicionCorporal;

    @Inject
    private ServicioClasificacionLineal servicioClasificacionLineal;

    @Inject
    private ServicioCMT servicioCMT;

    @Inject
    private ServicioLeche servicioLeche;

    @Inject
    private ServicioCelSomaticas servicioCelSomaticas;

    @Inject
    private ServicioEnfermedad servicioEnfermedad;

    @Inject
    private ServicioReproductivo servicioReproductivo;

    @Inject
    private ServicioProducto servicioProducto;

    @Inject
    private ServicioFuncionario servicioFuncionario;

    @Inject
    private ServicioPesoCurva servicioPesoCurva;

    @Inject
    private ServicioRazonSalida servicioRazonSalida;

    /**
     * A provider rather than a loader, so mostrarPantallaIdentificacionToro gets a new FXMLLoader
     * from the injector every time the bull window is opened.
     */
    @Inject
    private Provider<FXMLLoader> loader;

    /**
     * Only touched by cerrar, which clears this field and removes btnIr's handler before the
     * application exits.
     */
    @FXML
    private TextField txtIr;

    @FXML
    private Button btnIr;

    /**
     * Cow row of the animal on the card. It starts as a new Vaca with zero calvings and is
     * replaced by the saved row in aceptar or the loaded row in validarNumero. The service and
     * calving tabs update it, and its numeroPartos gives the lactation that new services are filed
     * under.
     */
    private Vaca vaca;
    /**
     * Animal row shared by every tab. The identification listeners fill its fields before aceptar
     * saves it. After that its id is the key for services, calvings, dryings, weanings and the
     * exit.
     */
    private Animal vacaAnimal;
    /**
     * Parent link for the mother, either loaded from servicioMadres or built new with only a code
     * or an animal id. aceptar saves it only when vacaAnimal has no idMadre yet and the link
     * carries an animal, an embryo or a code.
     */
    private Madres madreMadres;
    /**
     * Parent link for the father. validarMadre, validarPadre and padreSeleccionado fill it the
     * same way, and aceptar saves it under the same conditions as madreMadres.
     */
    private Padres padrePadres;
    /**
     * Holds two roles. verificarParto fills cria1 and cria2 with the calves of the mother's
     * matching calving, lower id first; aceptarParto replaces both with the new calves it builds
     * and saves.
     */
    private Crias cria1;
    private Crias cria2;
    /**
     * Purchase data filled by the callback of the purchase dialog. The finca radio and aceptar
     * clear its date, price and comment, and it is saved only when the compra radio is selected.
     */
    private Compra compra;
    /**
     * Registration data filled by the callback of the registration dialog. aceptar saves it only
     * when it has a number, and rejects an inscription date that has no number.
     */
    private Registro registro;
    /**
     * Father options for the birth date as returned by servicioToro, with a Desconocido entry of
     * id 0 appended by actualizarPadres.
     */
    private List<Seleccion> padres;
    /**
     * Mother options for the birth date. It is set to an empty list when the origin is compra, and
     * esMadreRegistrada searches it when a typed code arrives with id "-2".
     */
    private List<Seleccion> madres;
    private List<Seleccion> razas;
    private List<Seleccion> colores;
    private List<Seleccion> lotes;
    /**
     * Kept in a field so validarNumero and protegerDatos2 can detach it while they set the name
     * text themselves. This keeps the duplicate-name check from firing on a loaded or cleared
     * name.
     */
    private ChangeListener<Boolean> listenerFocusTxtNombre; //listener de enfoque txtNombre

    //FXML de la pestaña identificacion
    @FXML
    private TextField txtNumeroIdentificacion = new TextField();
    @FXML
    private TextField txtRazaIdent = new TextField();
    @FXML
    private TextField txtNombreIdent = new TextField();
    @FXML
    private TextField txtValorIdent = new TextField();
    @FXML
    private TextField txtIdUnica = new TextField();
    @FXML
    private TextField txtUltAnimal = new TextField();
    @FXML
    private TextField txtFechaNacimiento = new TextField();
    @FXML
    private ToggleGroup groupRadios = new ToggleGroup();
    @FXML
    private RadioButton radioCompraTC;
    @FXML
    private RadioButton radioFincaTC;
    @FXML
    private Pane radiosPane; //panel que contiene los radiobutton
    @FXML
    CheckBox chkAutonumerico = new CheckBox();
    /**
     * First-calving spinner, limited to 1..25 by cargarSppinerTamano. alCambiarPrimerParto writes
     * its editor text into vaca.numeroPartos as the value minus one.
     */
    @FXML
    private Spinner<Integer> spinnerPrimerPartoTC = new Spinner<>();
    @FXML
    private ComboBox<Seleccion> cboPadreIdent;//identificacion
    private ObservableList<Seleccion> listaPadres;
    @FXML
    private ComboBox<Seleccion> cboMadreIdent;//identificacion
    private ObservableList<Seleccion> listaMadres;
    @FXML
    private ComboBox<Seleccion> cboRazasIdent;//identificacion
    private ObservableList<Seleccion> listaRazas;
    @FXML
    private ComboBox<Seleccion> cboColorIdent;//identificacion
    private ObservableList<Seleccion> listaColores;
    @FXML
    private ComboBox<Seleccion> cboLoteIdent;//identificacion
    private ObservableList<Seleccion> listaLotes;
    @FXML
    private TextField txtUltimoAnimal = new TextField();
    @FXML
    private Button btnCancelar = new Button();

    private final int inicioSpinnerPrimerParto = 1;
    /**
     * Birth date accepted by the birth-date listener. It stays null after a rejected or empty
     * entry, and while it is null the mother and father handlers refuse any selection.
     */
    private Date fechaNacimiento;
    /**
     * Cow view of the mother chosen in the combo. verificarParto, validarMadreHija and
     * validarMadre read it, and rejected choices are cleared later on the FX application thread.
     */
    private VacaModelo madreSeleccionadaCombo;
    /**
     * Animal chosen as father. When it is null and a father was filled in automatically,
     * validarRaza loads it from seleccionarPadreAutogenerado.
     */
    private Animal padreSeleccionadoCombo;
    /**
     * Breed computed from the mother and the bull of her last service. While it is set,
     * validarRaza puts it back whenever the typed breed differs, and validarPadre refuses a
     * different father.
     */
    private String razaAutogenerada;
    /**
     * Last answer from vacaUtil.calcularRaza. Its respuesta code decides whether the typed or
     * computed breed is accepted, and its raza holds the computed breed.
     */
    private RespuestaRaza razaRespuesta;
    /**
     * Father placed in the combo automatically, either from a loaded animal in asignarPadreMadre
     * or from the mother's service bull in validarMadre.
     */
    private Seleccion seleccionarPadreAutogenerado;
    /**
     * Calving of the chosen mother on the birth date, set by verificarParto. After a successful
     * save, aceptar links the new animal to the first living female calf of that calving. While it
     * is set, validarPadre refuses a father change.
     */
    private Parto partoMadreSeleccionada;
    private Boolean animalesPorNombre = false;//si tengo el sistema por nombre o no
    /**
     * True when the bull-identification setting is "2". It picks the initial name or code radio,
     * and it is passed to servicioToro when the father list is loaded.
     */
    private Boolean torosPorNombre = false;
    private List<Seleccion> toros;
    private List<Seleccion> grupos;
    private List<Seleccion> embriones;
    /**
     * Set by the name and code buttons of the service tab. mostrarServicios shows nombreToro in
     * the bull column when it is true, and toro otherwise.
     */
    private boolean nombreCombo;
    private List<Seleccion> listaInseminadores;
    private Seleccion seleccionarItemToro;
    private Seleccion seleccionarItemEmbrion;
    private Seleccion seleccionarItemLote;
    private Seleccion seleccionarItemInseminador;
    /**
     * Services of the cow as last loaded by mostrarServicios, exposed through the getter and
     * setter.
     */
    private List<ServicioModelo> listaServicios;

    //FXML de la tarjeta completa
    @FXML
    private TabPane tabContenedor;

    //FXML de la tab de servicios
    @FXML
    private Tab tabServicio = new Tab();
    @FXML
    private Label lblToroEmbrion = new Label();
    @FXML
    private Label lblRazonMortalidad = new Label();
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
    private TextField txtFechaEvento = new TextField();
    @FXML
    private TextField txtPajillas = new TextField();
    @FXML
    private TextArea txtComentario = new TextArea();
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
    private ToggleGroup grupoRadios;
    @FXML
    private DatePicker dtFechaEvento = new DatePicker();
    /**
     * Event date of the service tab. The date listener sets it from the parsed text and clears it
     * on rejection. The accept, bull and name/code handlers all refuse to work while it is null.
     */
    @FXML
    private Date fechaEvento;
    @FXML
    private TableView tablaServicios = new TableView();
    @FXML
    private TableColumn tcLactancia = new TableColumn();
    @FXML
    private TableColumn tcFechaServicio = new TableColumn();
    @FXML
    private TableColumn tcToro = new TableColumn();
    private Animal toro;

    /**
     * Shared dd/MM/yyyy format, used to print dates in messages and to parse the drying date in
     * aceptarSecado.
     */
    private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Set to true by validarRegistroToroMontaInseminacion when the bull is used for artificial
     * insemination, and back to false by the other choices. While it is true, aceptarServicio
     * records a semen use movement.
     */
    private Boolean esInseminacionArtificial = false;
    private Integer ultimaLactancia;

    //FXML de la tab partos
    @FXML
    private Tab tabPartos = new Tab();
    @FXML
    private ComboBox<Seleccion> cboSexo;
    private ObservableList<Seleccion> listaSexo;
    @FXML
    private ComboBox<Seleccion> cboSexoMuerta;
    private ObservableList<Seleccion> listaSexoMuerta;
    @FXML
    private RadioButton rbNormal = new RadioButton("Normal");
    @FXML
    private RadioButton rbAnormal = new RadioButton("Anormal");
    @FXML
    private RadioButton rbCesarea = new RadioButton("Cesarea");
    @FXML
    private RadioButton rbAsistido = new RadioButton("Asistido");
    @FXML
    private CheckBox chkGemelar = new CheckBox();
    @FXML
    private CheckBox chkMuertePerinatal = new CheckBox();
    @FXML
    private CheckBox chkIdentificacionCria = new CheckBox();
    @FXML
    private TextArea txtComentarioPartos = new TextArea();
    @FXML
    private TextField txtFechaParto = new TextField();
    @FXML
    private TextField txtDiasPrenez = new TextField();
    @FXML
    private Label lblDiasPrenez = new Label();
    @FXML
    private Label lblSexoMuerta = new Label();
    /**
     * Farm loaded once in initialize. Its tipo decides whether the calving checks require a
     * weaning and whether a dairy farm gets the extended-gestation case.
     */
    private Finca finca;
    private List<Seleccion> numerosPartos;
    private List<Seleccion> sexo;
    private List<Seleccion> sexoMuerta;
    private List<Seleccion> nombresPartos;
    private List<Seleccion> gruposPartos;
    private Seleccion loteSeleccionado;
    private Seleccion sexoSeleccionado;
    private Seleccion sexoMuertaSeleccionado;
    private Seleccion seleccionarItemComboNumeroParto;
    private Seleccion seleccionarItemComboNombreParto;
    private Date fechaParto;
    /**
     * Current cow view, reloaded by validacionesFecha each time a calving date is checked.
     * aceptarParto takes the calving number and animal id from it, so it relies on that check
     * having run first.
     */
    private VacaModelo vacaSeleccionada;
    /**
     * Read by the already-registered check in validacionesFecha. In the shown code it is assigned
     * only through setVacaServicio, and while it is null that check is passed over.
     */
    private Servicio vacaServicio;
    private Parto nuevoParto;
    private Secado secado;
    private Crias cria1Parto;
    private Crias cria2Parto;
    /**
     * Estimated service built by validacionesFecha when no service precedes the calving.
     * aceptarParto uses its date for gestation when no other service was found, saves it after the
     * calving and then clears it.
     */
    private Servicio nuevoServicio;
    /**
     * Last service or heat of the lactation ending with this calving, loaded by validacionesFecha.
     * aceptarParto computes gestation from it and passes it to the calf window.
     */
    private Servicio ultimoServicioLactancia;
    /**
     * Set to true by validacionesFecha when the user confirms an abortion. aceptarParto stores it
     * on the calving, and limpiarDatos resets it to false.
     */
    private Boolean aborto;
    /**
     * Gestation in days. 0 means not yet known, and then aceptarParto computes it from the service
     * date; the abortion paths of validacionesFecha set it beforehand.
     */
    private Long gestacion;
    /**
     * Calving history code, set by seleccionaRadioButton from the radio ids: "0" for rbNormal, "1"
     * for rbAnormal, "2" for rbCesarea and "3" for rbAsistido.
     */
    private String historiaParto; //para guardarme la historia de parto
    @Inject
    private ServicioFinca servicioFinca;
    private List<PartoModelo> listaPartos;
    @FXML
    private TableView tablaPartos = new TableView();
    @FXML
    private TableColumn tcNumeroParto = new TableColumn();
    @FXML
    private TableColumn tcFechaParto = new TableColumn();
    @FXML
    private TableColumn tcSexoParto = new TableColumn();

    //FXML de la tab destetes
    @FXML
    private Tab tabDestete = new Tab();
    /**
     * Rows shown in the weaning table, built only from weanings saved in this session.
     * mostrarDestete appends to it, and configurarTabDestete and protegerDatos2 start it empty.
     */
    private List<DatosDesteteModelo> listaDestetes;
    /**
     * Identified living calf of the calving being weaned, found by hayCriaParaParto. It is null
     * when the calf has no animal record yet, and then only the calving gets the weaning date.
     */
    private Animal animalDestetar;
    /**
     * Identified twin of animalDestetar, weaned together with it using its own weight field.
     */
    private Animal animalDestetarGemelo;
    /**
     * Last calving of the cow as found by hayPartoValido. guardarRegistroDestete writes the
     * weaning date on it, and mostrarDestete reads its number.
     */
    private Parto partoEncontrado;
    @FXML
    private TextField txtFechaDestete;
    @FXML
    private TextField txtPesoKilosGemelo;
    @FXML
    private TextField txtNumeroGemelo;
    @FXML
    private TextField txtEdadGemelo;
    @FXML
    private Button btnAceptarDestete;
    @FXML
    private TableView tablaDestete = new TableView();
    @FXML
    private TableColumn tcNumeroPartoD = new TableColumn();
    @FXML
    private TableColumn tcFechaDestete = new TableColumn();
    @FXML
    private TableColumn tcCodigoCria = new TableColumn();

    //FXML de la tab secados
    @FXML
    private Tab tabSecado = new Tab();
    @FXML
    private ComboBox<Seleccion> cboProducto;
    private ObservableList<Seleccion> listaProductos;
    @FXML
    private TextArea txtComentarioSecado;
    @FXML
    private TextField txtDiaSecado;
    @FXML
    private TextField txtFechaSecado;
    @FXML
    private Button btnAceptar;

    private List<ControlEntradaDatosSecadosModelo> listaSecados;

    @FXML
    private TableView tablaSecado = new TableView();
    @FXML
    private TableColumn tcLactanciaSecado = new TableColumn();
    @FXML
    private TableColumn tcFechaSecado = new TableColumn();
    @FXML
    private TableColumn tcDiasLactancia = new TableColumn();

    private List<Seleccion> numerosSecado;
    private List<Seleccion> nombresSecado;
    private List<Seleccion> reusados;
    private List<Seleccion> gruposSecado;
    private List<Seleccion> lactancias;
    private List<Seleccion> productos;
    private List<Seleccion> sellador;
    private Seleccion loteSeleccionadoSecado;
    private Seleccion lactanciaSeleccionada;
    private Seleccion productoSeleccionado;
    private Seleccion selladorSeleccionado;
    Servicio vacaServicioSeleccionado;
    Parto ultimoPartoVacaServicio;
    private Date fechaProximoParto;
    private Date fechaSecado;
    private Producto producto;
    private Producto selladorInterno;
    private String comentario;
    private Lotes lote;
    private Grupo grupo;
    /**
     * Lactation to dry, set by validacionFechaSecado to the cow's number of calvings.
     * aceptarSecado saves only while it is set, and limpiarElementos clears it after each save.
     */
    private Integer lactanciaSecado;
    private Integer maximoNumLactancia;
    private String codigoVacaSeleccionada;
    /**
     * Species parameters loaded once in initialize for the codes ABORTO and EDADPARTO.
     * validacionesFecha and validarMadreHija read their minimo, maximo, valorEstandar and
     * plausible values.
     */
    private EspecieParametros diasAbortoEspecie;
    private EspecieParametros edadPartoEspecie;
    /**
     * Turned off by validarNumero while it sets the origin radios of a loaded animal, so the
     * compra listener does not open the purchase dialog for that change.
     */
    private boolean activarSeleccionCompra = true;
    private final static Logger LOG = Logger.getLogger(RegistroSecadoControlador.class.getName());
    /**
     * Weaning date accepted by validarFechaRegistroDestete. It is null after a rejected entry,
     * which makes fechaDesteteValida return false without a message.
     */
    Date fechaRegistroDestete;

    //FXML de la tab salida
    @FXML
    private Tab tabSalida = new Tab();
    @FXML
    private ComboBox<Seleccion> cboRazon;
    private ObservableList<Seleccion> listaRazon;
    @FXML
    private TextField txtComentarioSalida = new TextField();
    @FXML
    private TextField txtFechaSalida = new TextField();
    @FXML
    private TextField txtValor = new TextField();
    @FXML
    private RadioButton rbDescarte = new RadioButton("Descarte");
    @FXML
    private RadioButton rbMortalidad = new RadioButton("Mortalidad");
    @FXML
    private RadioButton rbVenta = new RadioButton("Venta");
    @FXML
    private Label lblAbierta = new Label();
    @FXML
    private Label lblComentarioAbierta = new Label();
    private Animal animal;
    private List<Seleccion> numerosSalida;
    private List<Seleccion> sexoSalida;
    private List<Seleccion> tipoSalida;
    private List<Seleccion> nombresSalida;
    private List<Seleccion> gruposSalida;
    private Seleccion razonSeleccionada;
    private Seleccion sexoSeleccionadoSalida;
    private Seleccion tipoSalidaSeleccionada;
    private Seleccion destinoSeleccionado;
    private Seleccion seleccionarItemComboNumeroSalida;
    private Seleccion seleccionarItemComboNombreSalida;
    /**
     * Exit date accepted by the exit-date listener after validarFechaSalida. aceptarSalida
     * requires it together with non-empty text.
     */
    private Date fechaSalida;
    /**
     * Body weight at exit. In the shown code it is only set through setPeso, and aceptarSalida
     * saves a Pesos row dated on the exit only when it is not null.
     */
    private Double peso;
    /**
     * Sale value parsed by the txtValor focus listener and written on the Salida as is. It is null
     * when the field is empty.
     */
    private Double valor;
    private Animal animalSeleccionado;

    //AnchorPane
    @FXML
    private AnchorPane apIdentificacion;
    @FXML
    private Button btnCerrar;
    @FXML
    private Button btnAceptarIdent;
    @FXML
    private Button btnSigAnimal;
    @FXML
    private Button btnDatosRegistro;
    @FXML
    private Label radioOrigen;

    @FXML
    private AnchorPane apServicios;
    @FXML
    private Button btnAceptarServicios;

    @FXML
    private AnchorPane apPartos;
    @FXML
    private ToggleGroup grupoRadiosHistoria;
    @FXML
    private Label lblSexo;
    @FXML
    private Button btnAceptarPartos;

    @FXML
    private AnchorPane apDestete;
    @FXML
    private TextField txtNumeroDC;
    @FXML
    private TextField txtPesoDC;
    @FXML
    private TextField txtEdadDC;

    @FXML
    private AnchorPane apSecado;
    @FXML
    private Button btnAceptarSecado;

    @FXML
    private AnchorPane apSalida;
    @FXML
    private Button btnAceptarSalida;
    /**
     * Groups the discard, mortality and sale radios. listenerTipoSalida reloads the reason combo
     * on each change.
     */
    @FXML
    private ToggleGroup grupoRadiosTiposSalida = new ToggleGroup();


	/**
	 * Wires the card once after FXML injection: it loads the farm, flags and option lists, builds
	 * the identification combos and registers the listeners. Collections are fetched before the
	 * cargarLista methods wrap them in observable lists, and the converters are created only after
	 * that, since each converter is built over the list the combo already shows.
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		radioFincaTC.setToggleGroup(groupRadios);
		radioCompraTC.setToggleGroup(groupRadios);
		radioFincaTC.setSelected(true);
		finca=servicioFinca.obtener(EntradaDatos.FINCA);
		// Both flags compare the configuration value with "2"; for bulls it means the name is
		// shown instead of the code.
		torosPorNombre =EntradaDatos.LOS_TOROS_SE_IDENTIFICAN_POR.equals("2"); 
		animalesPorNombre=EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO.equals("2");		
		colores=servicioColor.listarSeleccion();
		lotes=servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
		razas=servicioGrupoRacial.consultarPorFinca(EntradaDatos.FINCA);
		diasAbortoEspecie = servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, "ABORTO");
		edadPartoEspecie  = servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, "EDADPARTO");
		// Starts the service tab's name/code radios in the position the configuration gives.
		// mostrarServicios later follows nombreCombo instead.
		rbCodigo.setSelected(!torosPorNombre);
	    rbNombre.setSelected(torosPorNombre);
	    // Fresh records for a new animal, with zero previous calvings and the current farm, the
	    // same values protegerDatos2 sets when the card is reset.
	    vaca=new Vaca();
	    vacaAnimal = new Animal();
	    madreMadres=null;
	    padrePadres=null;
	    compra=new Compra();
	    registro = new Registro();
	    vaca.setNumeroPartos(0);
	    vacaAnimal.setIdFinca(EntradaDatos.FINCA);
		cargarListaColorCombo();
		cargarListaRazaCombo();
		cargarListaLoteCombo();
		cargarSppinerTamano();
		// The father and mother combos get only cell factories here. Their converters are set in
		// cargarListaPadreCombo and cargarListaMadreCombo, because their lists change with the
		// birth date.
		cboPadreIdent.setCellFactory(lv -> celdaDescripcionPadre(lv));
		cboMadreIdent.setCellFactory(lv -> celdaDescripcionMadre(lv));
		cboColorIdent.setCellFactory(lv -> celdaDescripcionColor(lv));
		cboColorIdent.setConverter(new ObservableListStringConverter<Seleccion>(listaColores,c -> c.getDescripcion()));
		cboRazasIdent.setCellFactory(lv -> celdaDescripcionRaza(lv));
		cboRazasIdent.setConverter(new ObservableListStringConverter<Seleccion>(listaRazas,r -> r.getDescripcion()));
		cboLoteIdent.setCellFactory(lv -> celdaDescripcionLote(lv));
		cboLoteIdent.setConverter(new ObservableListStringConverter<Seleccion>(listaLotes,l -> l.getDescripcion()));
		// Registers the field listeners. Each reacts to focus loss or text change, so no
		// validation runs until the user edits a field.
		eventoFocusTxtNumero();
		crearListenerTxtNombre();
		eventoTextChangeTxtNombre();
		eventoMaskTxtValorNacimiento();
		eventoMaskTxtIdUnica();
		eventoMaskTxtRaza();
		eventoFocusTxtRaza();
		eventoFocusTxtIdUnica();
		eventoValueSppPrimerParto();
		eventoFocusTxtFechaNacimiento();
		eventoRadioFinca();
		eventoRadioCompra();
		eventoFocusTxtFechaSalida();
		listenerTipoSalida();
		txtNumeroIdentificacion.requestFocus();
		// validacionFechaSecado computes the days in milk at drying, so the field is read-only.
		txtDiaSecado.setDisable(true);
		eventoMaskTxtValor();
		eventoFocusTxtValor();
		// Disables the weaning number, age and weight fields, which hayCriaParaParto enables when
		// a calf is found, and adds the weaning-date listener.
		configurarTabDestete();
		eventoFocusTxtFechaEvento();
        //tab de parto
		eventoChkPartoGemelar();
        eventoChkMuertePerinatal();
        eventoChkIdentificacionCrias();
        eventoTextChangeTxtComentario();
        eventoFocusTxtFechaParto();
  	    eventoChkPartoGemelar();
  	    eventoChkMuertePerinatal();
  	    eventoChkIdentificacionCrias();
  	    eventoFocusTxtFechaSecado();
	}

	
	/**
	 * Saves the animal from the identification section. Required fields are checked one at a time,
	 * so only the first missing item is reported and nothing is saved. Related rows are saved
	 * before the Animal so their ids can be set on it, and the Vaca after it so it can take the
	 * Animal id.
	 */
	@FXML
	public void aceptar() {
		try {
			// An empty number returns right away. The remaining checks form one chain, and only
			// its final branch saves.
			if(txtNumeroIdentificacion.getText().isEmpty()) {
				modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el animal no están completos. Por favor complete la información de: [número o código de animal].");
				return;
			}
			if(txtNombreIdent.getText().isEmpty()){
				modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el animal no están completos. Por favor complete la información de: [nombre].");
				
			} else if (fechaNacimiento==null) {
				modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el animal no están completos. Por favor complete la información de: [fecha de nacimiento].");
			} else if (txtRazaIdent.getText().isEmpty()) { 
				modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el animal no están completos. Por favor complete la información de: [raza].");
			} else if (radioCompraTC.isSelected() && compra.getFecha()==null) {
				modalUtil.mensajeError("Para 'Origen' = Compra, la fecha de compra es obligatoria.");
			} else if (registro.getInscripcion()!=null && (registro.getNumero()==null || registro.getNumero().isEmpty())) {
                modalUtil.mensajeAdvertencia("Si se registra la fecha de inscripción debe digitar el número de registro.");
            }else {
				// A farm-born animal keeps no purchase data, even if the dialog was filled earlier
				// under the compra radio.
				if(radioFincaTC.isSelected()){
					compra.setFecha(null);
					compra.setComentario(null);
					compra.setPrecio(null);
				}
				
				// Formats a fractional birth value as a whole number without grouping separators,
				// so Integer.parseInt can read it. The value mask allows at most nine integer
				// digits, which fits in an int.
				NumberFormat nf=NumberFormat.getInstance();
				nf.setMaximumFractionDigits(0);
				nf.setGroupingUsed(false);
				
				if(!txtValorIdent.getText().isEmpty()) {
					Double valNacimiento = Double.parseDouble(txtValorIdent.getText());
					String monto="";
					// Example: "1500.75" has a fraction, and NumberFormat rounds it to "1501".
					// "1500" becomes 1500.0, has no fraction, and is written as "1500" from
					// longValue.
					if(valNacimiento%1 !=0) 
						monto=nf.format(valNacimiento);
					else
						monto=String.valueOf(valNacimiento.longValue());
					vacaAnimal.setValorNacimiento(Integer.parseInt(monto));
				}
					
				
				// Takes the unique id from the field again, in case its focus listener has not
				// fired.
				vacaAnimal.setCedula(txtIdUnica.getText());
				vacaAnimal.setIdTipoAnimal(1);
				// The breed-size flag and the PDC breed come from vacaUtil and depend on the breed
				// stored by the breed-field listener.
				vacaAnimal.setRazaGrande(vacaUtil.esRazaGrande(vacaAnimal.getRaza()));
				vacaAnimal.setRazaPDC(vacaUtil.obtenerRazaPDC(vacaAnimal.getRaza()));
				// A new mother link is saved only when the animal does not yet point to one.
				if(vacaAnimal.getIdMadre()==null && madreMadres!=null && (madreMadres.getIdAnimal()!=null||madreMadres.getIdEmbrion()!=null ||madreMadres.getCodigo()!=null)) {
					madreMadres.setIdFinca(EntradaDatos.FINCA);
					madreMadres=servicioMadres.guardar(madreMadres);
					vacaAnimal.setIdMadre(madreMadres.getId());
				}
				if(vacaAnimal.getIdPadre()==null && padrePadres!=null && (padrePadres.getIdAnimal()!=null ||padrePadres.getIdEmbrion()!=null ||padrePadres.getCodigo()!=null)) {
					padrePadres.setIdFinca(EntradaDatos.FINCA);
					padrePadres=servicioPadres.guardar(padrePadres);
					vacaAnimal.setIdPadre(padrePadres.getId());
				}
				// A failed purchase save leaves the animal without idCompra, and the save goes on.
				if(radioCompraTC.isSelected()){
					Compra compraGuardada = servicioCompra.guardar(compra);
					if(compraGuardada != null)
						vacaAnimal.setIdCompra(compraGuardada.getId());
				}
				if(registro.getNumero()!=null) {
					Registro registroGuardo= servicioRegistro.guardar(registro);
					if(registroGuardo!=null)
						vacaAnimal.setIdRegistro(registroGuardo.getId());
				}
				// The saved Animal replaces the working object. A null result skips every
				// following step and shows the error.
				vacaAnimal = servicioAnimal.guardar(vacaAnimal);
				
				if(vacaAnimal!=null) {
					vaca.setIdAnimal(vacaAnimal.getId());
					
					vaca = servicioVaca.guardar(vaca);
					
					// Records the lot on the animal as a lot history row dated today.
					if(vacaAnimal.getLote()!=null) {
						Lotes lote = new Lotes();
						lote.setIdAnimal(vacaAnimal.getId());
						lote.setFecha(new Date());
						lote.setLote(vacaAnimal.getLote());
						servicioLotes.guardar(lote);
					}
					
					 
					// The animal is attached to a calf record only when verificarParto found a
					// calving of the mother on the birth date.
					if(this.partoMadreSeleccionada!= null) {
						Crias cria = null;
				 		List<Crias> listaCrias = servicioCrias.obtenerPorIdParto(this.partoMadreSeleccionada.getId());
				 		 // Keeps the calves of that calving that have no animal yet, are females
				 		 // and are not marked dead; a null muerta counts as alive.
				 		 listaCrias = listaCrias.stream()
				  				.filter(c->c.getIdAnimal()==null && c.getSexo().equals("H") && (c.getMuerta()==null ||c.getMuerta()==false) )
				  				.collect(Collectors.toList());

				 		// The loop takes the first remaining calf and stops, so at most one calf
				 		// record is linked to the new animal.
				 		for (int i = 0; i  < listaCrias.size(); i++) {
				 			cria = listaCrias.get(0);
				 			
				 			cria.setIdAnimal(vacaAnimal.getId());
				 			servicioCrias.actualizar(cria);
				 			break;
				 		}
					}				
					
					// Shows the saved code as the last animal, then locks the identification
					// fields so the event tabs can be used.
					txtUltAnimal.setText(vacaAnimal.getCodigo());
					protegerDatos();
				}
				else
				{
					// Catches only NumberFormatException, the failure the value parsing above can
					// raise.
					modalUtil.mensajeError("No fue posible guardar los datos de la vaca.");
				}				
			}		
	}catch (NumberFormatException ex) {
		ex.printStackTrace();
		modalUtil.mensajeError("Ocurrió un error al guardar");
		util.guardarError(ex);
	}
}

	/**
	 * Closes the window that holds the control which fired the event.
	 */
	@FXML
	public void exitApplication(ActionEvent event) {
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		event.consume();
		actualStage.close();
	}

	/**
	 * Opens the registration dialog pre-filled with the current values. It hands the dialog a
	 * callback that writes the edited values back into registro and the animal's tattoo.
	 */
	@FXML
	public void mostrarDatosRegistro(ActionEvent event) {
		try {
			// The lambda parameter is named registro, so inside it the field must be reached as
			// this.registro.
			Consumer<DatosRegistroModelo> datosRegistro = (registro) -> {
				this.registro.setNumero(registro.numRegistro);
				this.registro.setNombre(registro.nombre);
				this.registro.setInscripcion(registro.fechaInscripcion);
				this.vacaAnimal.setTatuaje(registro.tatuaje);
				this.registro.setEncaste(registro.encaste);
				this.registro.setIdCriador(registro.idCriador);
				this.registro.setIdPropietario(registro.idPropietario);
				
			};
		DatosRegistroModelo registroModelo = new DatosRegistroModelo();
		registroModelo.setRaza(txtRazaIdent.getText().trim().toUpperCase());
		registroModelo.setFechaNacimiento(fechaNacimiento);
		registroModelo.setEncaste(registro.getEncaste());
		registroModelo.setFechaInscripcion(registro.getInscripcion());
		registroModelo.setNombre(registro.getNombre());
		registroModelo.setNumRegistro(registro.getNumero());
		registroModelo.setTatuaje(vacaAnimal.getTatuaje());
		// The dialog receives its data and its callback under the keys "datosRegistro" and
		// "consumer".
		Map<String, Object> parametros = new HashMap<>();
		parametros.put("datosRegistro", registroModelo);
		parametros.put("consumer", datosRegistro);
		Stage stagePadre = (Stage) btnDatosRegistro.getScene().getWindow();
		ventanaUtil.mostrar("Datos de registro", DatosRegistroControlador.class, stagePadre, parametros);
	}catch(Exception ex) {
		ex.printStackTrace();
		modalUtil.mensajeError("Ocurrió al mostrar Datos de Registro", ex);
		util.guardarError(ex);
	}
}

	
	/**PREGUNTA SI SE PUEDE SEGUIR REGISTRANDO LA DATA */
	public boolean verificarParto(VacaModelo madreSeleccionada) {
		//1. Tomar la fecha de nacimiento y mirar si tiene un parto en esta fecha. Si no tiene Ok
			this.partoMadreSeleccionada = servicioVacaParto.obtenerPartoPorFechaPartoIdVaca(fechaNacimiento, madreSeleccionada.getIdAnimal());

			// verificarParto decides whether the chosen mother may be recorded for this birth
			// date. With no calving on that date it returns true. With one, it refuses when a
			// daughter of the mother born that day already exists, and otherwise accepts only when
			// the calving has a fitting female calf. Every refusal clears partoMadreSeleccionada,
			// so aceptar will not link a calf.
			if (this.partoMadreSeleccionada != null) {
				// Orders the calves by id, lower id as cria1; a third calf is not looked at.
				List<Crias> listaCrias = servicioCrias.obtenerPorIdParto(this.partoMadreSeleccionada.getId());
				this.cria1 = null;
				this.cria2 = null;
				if(!listaCrias.isEmpty()) {
					if(listaCrias.size()>1) {
						if(listaCrias.get(0).getId()<listaCrias.get(1).getId()) {
							this.cria1 = listaCrias.get(0);
							this.cria2 = listaCrias.get(1);
						}
						else {
							this.cria2 = listaCrias.get(0);
							this.cria1 = listaCrias.get(1);
						}

					}else {
						this.cria1 = listaCrias.get(0);
					}
				}
				// Any animal of this mother born on the birth date means the calf was already
				// identified; the message names its type and code.
				List<Animal> listaHijas = servicioAnimal.obtenerPorMadreFecha(madreSeleccionada.getIdAnimal(), madreSeleccionada.getNombre(), fechaNacimiento, null);
				Animal vacaHija = listaHijas != null && !listaHijas.isEmpty() ?  listaHijas.get(0) : null ;
				if(vacaHija!=null) {
					String tipoAnimal="";
					if(vacaHija.getIdTipoAnimal() == 1) {
						tipoAnimal="Hembra";
					}
					else {
						tipoAnimal="Macho";
					}
					modalUtil.mensajeError("La cría ya ha sido identificada" + " (" + tipoAnimal + " " + vacaHija.getCodigo() + ")");
					btnCancelar.requestFocus();
					this.partoMadreSeleccionada = null;
					return false;
				}
				 
				// Outcomes: cria1 female and alive gives true. cria1 female and dead gives true
				// when a second calf exists that is not also a dead female, and false otherwise.
				// cria1 male gives true only when cria2 is a living female. A calving with no
				// calves falls through to false below.
				if(this.cria1!=null) {
					if(this.cria1.getSexo().equals("H")){
						if(this.cria1.getMuerta()){
							if(this.cria2!=null) {
								if(this.cria2.getSexo().equals("H") && this.cria2.getMuerta()) {   //Las dos crías son hembras muertas
									modalUtil.mensajeAdvertencia("La hembra especificada como madre tiene un parto en la fecha de nacimiento indicada, sin embargo la cría murió");
									cargarListaMadreCombo();
									btnCancelar.requestFocus();
									this.partoMadreSeleccionada = null;
									return false;
								}
								 return true;
							}
							else {
								modalUtil.mensajeAdvertencia("La hembra especificada como madre tiene un parto en la fecha de nacimiento indicada, sin embargo la cría murió");
								cargarListaMadreCombo();
								btnCancelar.requestFocus();
								this.partoMadreSeleccionada = null;
								return false;
							}
						}
						 return true;
					} else if (this.cria2!=null) {
						if(this.cria2.getSexo().equals("H")) {
							if(this.cria2.getMuerta()) {    //Cría 1 es macho, cría 2 es hembra muerta
								modalUtil.mensajeAdvertencia("La hembra especificada como madre tiene un parto en la fecha de nacimiento indicada, sin embargo la cría murió");
								cargarListaMadreCombo();
								btnCancelar.requestFocus();
								this.partoMadreSeleccionada = null;
								return  false;
							}
							 return true;
						}
						else {
							modalUtil.mensajeAdvertencia("La hembra especificada como madre tiene un parto en la fecha de nacimiento indicada, sin embargo el sexo de cría no concuerda");
							cargarListaMadreCombo();
							btnCancelar.requestFocus();
							this.partoMadreSeleccionada = null;
							return  false;
						}
					 }else {
						modalUtil.mensajeAdvertencia("La hembra especificada como madre tiene un parto en la fecha de nacimiento indicada, sin embargo el sexo de cría no concuerda");
						cargarListaMadreCombo();
						btnCancelar.requestFocus();
						this.partoMadreSeleccionada = null;
						return  false;
					}
				 }
		 }else {
			 // No calving on the birth date, so the mother is accepted without a calf link.
			 this.partoMadreSeleccionada = null;
			 return true;
		 }
			this.partoMadreSeleccionada = null;
			return false;
			
	}

 

	/**
	 * Rebuilds the father combo from padres. Setting the items to null first makes the combo drop
	 * the old list, and the converter is recreated over the new list so typed text resolves
	 * against it.
	 */
	public void cargarListaPadreCombo() {
		listaPadres = FXCollections.observableArrayList(padres);
		cboPadreIdent.setItems(null);
		cboPadreIdent.setItems(listaPadres);
		cboPadreIdent.setConverter(new ObservableListStringConverter<Seleccion>(listaPadres, Seleccion::getDescripcion));
	}


	/**
	 * Same as the father combo, but built from madres; the mother list changes with the birth date
	 * and the origin radio.
	 */
	public void cargarListaMadreCombo() {
		cboMadreIdent.setItems(null);
		listaMadres = FXCollections.observableArrayList(madres);
		cboMadreIdent.setItems(listaMadres);
		cboMadreIdent.setConverter(new ObservableListStringConverter<Seleccion>(listaMadres, Seleccion::getDescripcion));
	}


	/**
	 * The raza, color and lote combos keep the lists loaded once in initialize, where their
	 * converters were built over these observable lists.
	 */
	public void cargarListaRazaCombo() {
		listaRazas = FXCollections.observableArrayList(razas);
		cboRazasIdent.setItems(listaRazas);
	}


	public void cargarListaColorCombo() {
		listaColores = FXCollections.observableArrayList(colores); 
		cboColorIdent.setItems(listaColores);
	}


	public void cargarListaLoteCombo() {
		listaLotes = FXCollections.observableArrayList(lotes); 
		cboLoteIdent.setItems(listaLotes);
	}


	/**
	 * A null date keeps the previous list.
	 */
	public void actualizarMadres(Date fecha) {
		if(fecha != null) { 
			madres = servicioVaca.consultarMadresPorFincaFecha(EntradaDatos.FINCA, fecha);
		}
	}


	/**
	 * A null date leaves the father combo unchanged. Otherwise the bulls valid at that date are
	 * shown, by name or code as torosPorNombre says, plus a Desconocido choice with id 0.
	 */
	public void actualizarPadres(Date fecha) {
		if(fecha != null) {
			padres = servicioToro.consultarTorosFecha(EntradaDatos.FINCA, fecha, torosPorNombre);
			if(padres != null) padres.add(new Seleccion(0, "Desconocido")); 
			cargarListaPadreCombo();
		}
	}


	/**
	 * On focus loss, a non-empty number must first contain only allowed characters, then at least
	 * one digit; only then is it looked up by validarNumero. Each check reports its own error and
	 * stops the chain.
	 */
	public void eventoFocusTxtNumero(){
		txtNumeroIdentificacion.focusedProperty().addListener(new ChangeListener<Boolean>(){
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
				if(!focusValor) {
					if(!txtNumeroIdentificacion.getText().isEmpty() || !txtNumeroIdentificacion.getText().equals(""))	{ 
						if(validarCaracteresNumero(txtNumeroIdentificacion.getText())) { 
							if(validarExisteNumero()) { 
								validarNumero();
							}
						}	
					}
				}
			}
		});
	}


	/**
	 * The lambda delegates to alPerderFocoTxtNombre; keeping the instance lets it be removed and
	 * re-added.
	 */
	public void crearListenerTxtNombre() {
		listenerFocusTxtNombre = (arg0, oldPropertyValue, focusValor) -> alPerderFocoTxtNombre(arg0,
				oldPropertyValue, focusValor);
		txtNombreIdent.focusedProperty().addListener(listenerFocusTxtNombre);
	}


	/**
	 * Installs the text formatter supplied by util on the name field.
	 */
	public void eventoTextChangeTxtNombre() {
		txtNombreIdent.setTextFormatter(util.formatoLetrasYNumerosMayuscula());
	}


	/**
	 * Restores the previous text on any change that does not match up to nine digits with an
	 * optional point and up to two decimals. "12345.67" and "12." pass; "12.345" and "1a" are
	 * rejected.
	 */
	public void eventoMaskTxtValorNacimiento() {
		txtValorIdent.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
				if (!nuevoValor.matches("\\d{0,9}([\\.]\\d{0,2})?")) {
					txtValorIdent.setText(anteriorValor);
				}
			}
		});
	}


	/**
	 * Allows only up to nine digits; any other change restores the previous text.
	 */
	public void eventoMaskTxtIdUnica() {
		txtIdUnica.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
				if (!nuevoValor.matches("\\d{0,9}?")) {
					txtIdUnica.setText(anteriorValor);
				}
			}
		});
	}


	/**
	 * Keeps the breed field to whitespace, ASCII letters, digits and the '^' character, dropping
	 * everything else. The text is uppercased when the last typed character is a letter. Setting
	 * the text fires this listener again, and the cleaned text then needs no further change.
	 */
	@FXML
	public void eventoMaskTxtRaza() {
		txtRazaIdent.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
				if (!nuevoValor.matches("\\sa-zA-Z\\d*")) {
					txtRazaIdent.setText(nuevoValor.replaceAll("[^\\sa-zA-Z^\\d]", ""));
					if (nuevoValor.length() > 0) {
						char ultimoCaracter = nuevoValor.charAt(nuevoValor.length() - 1);
						if (Character.isAlphabetic(ultimoCaracter))
							txtRazaIdent.setText(nuevoValor.replaceAll("[^\\sa-zA-Z^\\d]", "").toUpperCase());
					}
				}
			}
		});
	}


	/**
	 * On focus loss the breed is stored in upper case only when validarRaza accepts it; for a
	 * rejected breed, validarRaza clears or resets the field.
	 */
	public void eventoFocusTxtRaza() { 
		txtRazaIdent.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
				if(!focusValor) {
					if(validarRaza()) vacaAnimal.setRaza(txtRazaIdent.getText().trim().toUpperCase());
				}
			}
		});
	}


	/**
	 * Choosing farm origin clears the purchase data and reloads the mothers alive at the birth
	 * date.
	 */
	public void eventoRadioFinca(){
		radioFincaTC.selectedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> obs, Boolean wasPreviouslySelected, Boolean isNowSelected) {
				if (isNowSelected) {
					compra.setFecha(null);
					compra.setPrecio( null);
					compra.setComentario(null);
					actualizarMadres(fechaNacimiento); 
					cargarListaMadreCombo();
				}
			}
		});
	}


	/**
	 * Choosing purchase origin empties the mother list and opens the purchase dialog, unless the
	 * radio was set by validarNumero.
	 */
	public void eventoRadioCompra(){ 
		radioCompraTC.selectedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> obs, Boolean wasPreviouslySelected, Boolean isNowSelected) {
				if (isNowSelected) {
					if(activarSeleccionCompra) {
						madres = Collections.emptyList(); 
						cargarListaMadreCombo();
						mostrarDatosCompra();
					}
				}
			}
		});
	}


	/**
	 * Every change of the exit type reloads the reason combo through alCambiarTipoSalida.
	 */
	public void listenerTipoSalida() {
		grupoRadiosTiposSalida.selectedToggleProperty().addListener((ChangeListener<Toggle>) (ov, t, t1) ->
				alCambiarTipoSalida(ov, t, t1));
	}


	/**
	 * Fills the number with the first free numeric code of the farm. A result of -1 is reported as
	 * alphanumeric codes being present, and the field is left as it was.
	 */
	@FXML
	public void eventoButtonAutonumerico() { 
		Integer numDisponible = servicioVaca.primerDisponible(EntradaDatos.FINCA);
		String codigo = (numDisponible != null && numDisponible != -1) ? String.valueOf(numDisponible) : null;
		if(numDisponible == -1) {
			modalUtil.mensajeAdvertencia("Existen códigos alfanuméricos en la finca, imposible autogenerar el código, "
					+ "favor digitar el código manualmente");
		} else {
			txtNumeroIdentificacion.setText(codigo);
			vacaAnimal.setCodigo(codigo);
		}
	}

	
	/**
	 * Opens the purchase dialog with the current purchase data and the birth date, plus a callback
	 * that copies the edited date, price and comment back into compra. The mother selection is
	 * then cleared.
	 */
	public void mostrarDatosCompra() {
		try {
			Consumer<DatosCompraModelo> datosCompra = registro -> {
				compra.setFecha(registro.fechaCompra);
				compra.setPrecio(registro.precioHembraCompra);
				compra.setComentario(registro.comentarioCompra);	
			};
			DatosCompraModelo registroCompra = new DatosCompraModelo();
			registroCompra.setFechaNacimiento(fechaNacimiento);
			registroCompra.setFechaCompra(compra.getFecha());
			registroCompra.setComentarioCompra(compra.getComentario());
			registroCompra.setPrecioHembraCompra(compra.getPrecio());

			Map<String,Object> parametros = new HashMap<String,Object>();
			parametros.put("datosCompra", registroCompra);
			parametros.put("consumer", datosCompra);

			Stage stagePadre = (Stage) radioCompraTC.getScene().getWindow();
			ventanaUtil.mostrar("Datos de Compra", DatosCompraControlador.class, stagePadre, parametros);
			cboMadreIdent.valueProperty().set(null);
			cargarListaMadreCombo();
		} catch (Exception ex) {
			ex.printStackTrace();
			modalUtil.mensajeError("Ocurrio un error al mostrar Datos de Compra",ex);
			util.guardarError(ex);
		}
	}


	/**
	 * validarRaza accepts the typed breed only when every part is a breed of the farm, it matches
	 * any breed already computed from the parents, and vacaUtil.calcularRaza agrees with the
	 * parents' breeds. Each rejection shows a message, clears or resets the field, and returns
	 * false.
	 */
	private boolean validarRaza() {

		Animal padreSeleccionado = null, madreSeleccionada = null;
		String razaPadre = null, razaMadre = null;

		// The list holds the parts reported as unknown. An empty list means every part exists on
		// the farm; a blank first entry gets the generic breed error instead of a named one.
		List<String> razasErroneas = vacaUtil.dividirRazasLetras(razas, txtRazaIdent.getText().trim().toUpperCase());
		if(!razasErroneas.isEmpty()) {
			if(razasErroneas.get(0).trim().isEmpty()) 
				modalUtil.mensajeError(CodigosRespuestaRaza.MENSAJE_ERROR_RAZA.getCodigoDescripcion());
			else
				modalUtil.mensajeError("La raza " + razasErroneas.get(0) + " no existe en su finca.");
			txtRazaIdent.clear();
			return false;
		}

		// With both parents known the computed breed is locked: a different non-empty text is
		// replaced by it and refused.
		if ( (razaAutogenerada != null && !razaAutogenerada.isEmpty()) &&
				!txtRazaIdent.getText().trim().equals(razaAutogenerada) && !txtRazaIdent.getText().isEmpty()) {
			txtRazaIdent.setText(razaAutogenerada);
			modalUtil.mensajeError("No se permite cambiar la raza cuando la madre y el padre son conocidos. "
					+ "Para modificar la raza debe cambiar los padres.");
			return false;
		}

		Integer idToroPadre = padreSeleccionadoCombo == null ? null : padreSeleccionadoCombo.getId();
		Integer idVacaMadre = madreSeleccionadaCombo == null ? null : madreSeleccionadaCombo.getIdAnimal();

		// When the father was filled in automatically, the Animal is loaded from that selection so
		// its breed can be checked.
		if(idToroPadre == null && seleccionarPadreAutogenerado != null) { 
			padreSeleccionadoCombo = servicioAnimal.obtenerPorId((Integer)seleccionarPadreAutogenerado.getId());
			idToroPadre = padreSeleccionadoCombo.getId();
		}

		if (idToroPadre != null) {
			padreSeleccionado = servicioAnimal.obtenerPorId(idToroPadre); 
		}

		if (idVacaMadre != null) {
			madreSeleccionada = servicioAnimal.obtenerPorId(idVacaMadre); 
		}

		if(padreSeleccionado != null) razaPadre = padreSeleccionado.getRaza();
		if(madreSeleccionada != null) razaMadre = madreSeleccionada.getRaza();

		// Either parent breed may be null; calcularRaza receives the typed text in upper case.
		razaRespuesta = vacaUtil.calcularRaza(razaMadre, razaPadre, txtRazaIdent.getText().toUpperCase());
		if(razaRespuesta.respuesta != null) {
			// Only the RAZA_CORRECTA and PORC_PADREMADRE_CORRECTO codes accept the breed. Any
			// other code builds its message from the code description.
			if(!razaRespuesta.respuesta.getCodigo().equals(CodigosRespuestaRaza.RAZA_CORRECTA.getCodigo()) 
					&& !razaRespuesta.respuesta.getCodigo().equals(CodigosRespuestaRaza.PORC_PADREMADRE_CORRECTO.getCodigo())) {
				// The description holds a "~" where the parent's breed is inserted
				String[] msg = razaRespuesta.respuesta.getCodigoDescripcion().split("~");
				// The description holds one "~", replaced by the father's breed or, without one,
				// the mother's. For example, "A~B" with father breed "X" reads "AXB".
				String mensaje = msg[0] + ((razaPadre != null) ? razaPadre : razaMadre) + msg [1];
				modalUtil.mensajeError(mensaje);
				txtRazaIdent.setText("");
				return false;
			} else {
				return true;
			}
		}
		// A response without a code counts as a rejection, but the field is kept.
		return false;
	}


	/**
	 * Stores the trimmed unique id on the animal whenever the field loses focus.
	 */
	public void eventoFocusTxtIdUnica() {
		txtIdUnica.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
				if(!focusValor) {
					vacaAnimal.setCedula(txtIdUnica.getText().trim());
				}
			}
		});
	}

 

	/**
	 * util's integer formatter limits the editor text, and every change is mapped to
	 * vaca.numeroPartos. The focus listener commits typed text into the spinner.
	 */
	public void eventoValueSppPrimerParto() {
		spinnerPrimerPartoTC.getEditor().setTextFormatter(util.formatoNumeroEnteroSpinner());
		spinnerPrimerPartoTC.getEditor().textProperty().addListener((ChangeListener<String>) 
				(observable, oldValue, newValue) -> alCambiarPrimerParto(observable, oldValue, newValue));
		actualizarSpinnerParaEdicion(spinnerPrimerPartoTC);
	}


	/**
	 * Passes the spinner to the static handler, so the same code can serve any numeric spinner.
	 */
	private void actualizarSpinnerParaEdicion(Spinner<? extends Number> spinner) {
		spinner.focusedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) ->
				actualizarSpinnerParaEdicion(spinner, observable, oldValue, newValue));
	}


	/**
	 * Validates the birth date on focus loss. util.validarFecha returns the parsed date under key
	 * 1 on success; otherwise the field is cleared and refocused and the mother list emptied. A
	 * valid date more than twenty years back needs confirmation through compararFecha.
	 */
	public void eventoFocusTxtFechaNacimiento(){
		txtFechaNacimiento.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
				if(!focusValor) {
					Date fechaActual = EntradaDatos.VALOR_FECHA; 
					if(!txtFechaNacimiento.getText().trim().isEmpty()) {
						Map<Integer, Date> mapFecha = util.validarFecha(txtFechaNacimiento.getText());
						// The parsed date is stored on the animal before the age confirmation,
						// even if that confirmation is then declined.
						if(mapFecha.containsKey(1)) {
							vacaAnimal.setNacimiento(mapFecha.get(1));
							if(compararFecha(mapFecha.get(1))) { 
								// For a farm-born animal, the mother and father lists are reloaded
								// for the new date and any mother selection is cleared. A bought
								// animal keeps its empty mother list.
								if(!radioCompraTC.isSelected()){
									actualizarMadres(mapFecha.get(1)); 
									cboMadreIdent.valueProperty().set(null);
									cargarListaMadreCombo();
									actualizarPadres(mapFecha.get(1));
								}
								txtFechaNacimiento.setText( (new SimpleDateFormat("dd/MM/yyyy")).format(mapFecha.get(1)));	
								// fechaNacimiento is set last; the lists were loaded from the
								// parsed date directly.
								fechaNacimiento = mapFecha.get(1);										
							} else { 
								// After a declined age confirmation, the clearing runs later on
								// the FX thread, once the current focus change has been handled.
								Platform.runLater(() -> {
									fechaNacimiento = null;
									txtFechaNacimiento.clear();
									txtFechaNacimiento.requestFocus();
									cboMadreIdent.getItems().clear();
									cboMadreIdent.valueProperty().set(null);
								});
							}
						} else {
							fechaNacimiento = mapFecha.get(0);
							txtFechaNacimiento.clear();
							txtFechaNacimiento.requestFocus();
							cboMadreIdent.getItems().clear();
							cboMadreIdent.valueProperty().set(null);
						}
					} else {
						// An emptied field clears the birth date and the mother combo later on the
						// FX thread.
						Platform.runLater(() -> {
							fechaNacimiento = null;
							txtFechaNacimiento.clear();
							cboMadreIdent.getItems().clear();
							cboMadreIdent.valueProperty().set(null);
						});
					}
				}
			}
		});
	}


	//***********************************
	
	/*
	 *VALIDACIONES
	 * */
		public boolean compararFecha(Date fechaNacimiento){ //Valido si la fecha de nacimiento es mayor a 20 años para advertir
			// compararFecha measures age against EntradaDatos.VALOR_FECHA, which replaces the new
			// Date at once. Milliseconds are divided into whole days, and days by 360 into whole
			// years; above 20 the user must confirm. Example: 7,200 days give 20 years and pass,
			// 7,600 days give 21 and ask.
			Date fechaActual = new Date();
		    fechaActual = EntradaDatos.VALOR_FECHA;
		    long difFechas = fechaActual.getTime() - fechaNacimiento.getTime() ;
		    long diferenciaDias = difFechas/(1000 * 60 * 60 * 24);
		    long diferencia = (diferenciaDias / 360);
	        if (diferencia > 20){
	        	Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("La vaca tendr\u00eda hoy m\u00e1s de 20 a\u00f1os! \u00bfContinuar?");
	        	return (respConfirmacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE);
	        }else{
	        	return true;	
	        }	        
		}

	
		/**
		 * The spinner accepts 1 to 25 and starts at 1, which means no previous calvings once
		 * alCambiarPrimerParto subtracts one.
		 */
		public void cargarSppinerTamano(){  //Carga los valores del spinner del primer parto
	    	SpinnerValueFactory<Integer> valueFactory = new SpinnerValueFactory.IntegerSpinnerValueFactory(1, 25,1);
	    	spinnerPrimerPartoTC.setValueFactory(valueFactory);    	
		}


		/**
		 * Checks each character with util.contieneCaracter. An empty text passes, and on failure
		 * the number field takes focus again.
		 */
		public boolean validarCaracteresNumero(String texto) {		
			  boolean valido = true;				  
				for (int i=0; i<texto.length(); i++){
					String caracter = texto.substring(i, i+1);				
					if (!util.contieneCaracter(caracter)){						
						valido = false;						
					}
				}	
				if (!valido){
					modalUtil.mensajeError("El campo no debe contener caracteres especiales o signos de puntuaci\u00f3n. Utilice letras o n\u00fameros.");
					txtNumeroIdentificacion.requestFocus();
					return false;
				}else{
					return true;
				}	
			}

		
		/**
		 * True when no other animal of the farm uses the name; otherwise it warns and refocuses
		 * the name field.
		 */
		public boolean validarNombre(String nombre){
			Boolean ob = servicioVaca.existeNombre(nombre, EntradaDatos.FINCA);
			if (ob){
				modalUtil.mensajeAdvertencia("El nombre "+nombre+" ya est\u00e1 en uso para otro animal.");
				txtNombreIdent.requestFocus();
				return false;
				}
			return true;
		}


		/**
		 * The text must contain at least one ASCII letter, so names made only of digits are
		 * refused.
		 */
		public boolean validarExisteLetra(TextField txf) {
			if (!txf.getText().matches(".*[a-zA-Z].*")){ //contiene una letra
				modalUtil.mensajeError("El campo debe contener al menos una letra.");
				txf.requestFocus();
				return false;
			}else{
				return true;
			}
		}

		
		/**
		 * The number must contain at least one digit: "ABC" is refused, "A1" passes.
		 */
		public boolean validarExisteNumero() {
			if (!txtNumeroIdentificacion.getText().matches(".*\\d+.*")) { //si no contiene un numero. \\d es equivalente a [0-9]
			    modalUtil.mensajeError("El campo debe contener al menos un n\u00famero.");
				txtNumeroIdentificacion.requestFocus();
				return false;
			}else{
				return true;
			}
		}

	
		/**
		 * validarNumero decides how the typed number is used. An unknown number becomes the new
		 * code. A number whose animals have all left may be reused after confirmation. An active
		 * animal without calvings or services can be loaded to add reproductive data. Any other
		 * active animal makes the number unusable.
		 */
		public void validarNumero() {
		    String num = txtNumeroIdentificacion.getText().trim();
	        List<VacaModelo> listaVacaBuscada = servicioVaca.obtenerPorCodigo(num, EntradaDatos.FINCA); 
			if (listaVacaBuscada != null) {
				// Looks for an animal with this code that has no exit record; an empty list is
				// handled like one where every animal has left.
				Optional<VacaModelo> vacaEncontrada=listaVacaBuscada.stream().
				filter(m->m.getIdSalida()==null).findAny();	
				if (!vacaEncontrada.isPresent()) { //ningun animal con ese numero sigue en la finca (todos tienen idSalida)
					Optional<ButtonType> resultModal = modalUtil.mensajeConfirmacion("El n\u00famero ya est\u00e1 en uso pero la vaca sali\u00f3 de la finca, desea reutilizarlo?");
					if (resultModal.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
						vacaAnimal.setCodigo(txtNumeroIdentificacion.getText());	
					} else {
						txtNumeroIdentificacion.clear();							
					}
				} else if (!hasVacaPartoOServicioRegistrado(vacaEncontrada.get().getIdAnimal())){ //Si no tiene parto ni servicio registrado.
					Optional<ButtonType> resultModal = modalUtil.mensajeConfirmacion("Esta hembra ya est\u00e1 registrada. \u00bfDesea agregar datos reproductivos?");
					if (resultModal.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
						//Cargar los datos
						vacaAnimal = servicioAnimal.obtenerPorId(vacaEncontrada.get().getIdAnimal()); //Obtiene la vaca_animal id.
						vaca = servicioVaca.obtenerPorIdAnimal(vacaAnimal.getId()); //Obtiene la vaca id para obtener partos.
						// The name listener is detached while the name is set, so the existing
						// name is not reported as a duplicate of itself.
						txtNombreIdent.focusedProperty().removeListener(listenerFocusTxtNombre);
						txtNombreIdent.setText(vacaAnimal.getNombre());
						txtNombreIdent.focusedProperty().addListener(listenerFocusTxtNombre);
						txtFechaNacimiento.setText(util.convertirFormatoFecha(vacaAnimal.getNacimiento()));
						//A partir de la vaca encontrada traigo el padre y la madre en caso de que existan
						asignarPadreMadre(vacaAnimal);
						txtRazaIdent.setText(vacaAnimal.getRaza());
						// activarSeleccionCompra is off while the origin radios are set from
						// idCompra, so the purchase dialog does not open.
						activarSeleccionCompra = false;
						radioCompraTC.setSelected(vacaAnimal.getIdCompra()!=null?true:false);
						radioFincaTC.setSelected(vacaAnimal.getIdCompra()==null?true:false);
						activarSeleccionCompra = true;
						// The breed combo is set to a new Seleccion built from the PDC breed code
						// and name.
						if (vacaAnimal.getRazaPDC()!=null) {
						    Razas razaAnimalObtenido = servicioRazas.obtenerPorCodigo(vacaAnimal.getRazaPDC());
						    if (razaAnimalObtenido!=null) {// codigo,nombre
						    	Seleccion seleccionRazaCombo = new Seleccion(razaAnimalObtenido.getCodigo(),razaAnimalObtenido.getNombre());
						    	cboRazasIdent.getSelectionModel().select(seleccionRazaCombo);
						    }
						    
						}
						// Selects the saved lot in the lot combo when its id is among the farm's
						// lots.
						if (vacaAnimal.getLote()!=null) {
							Optional<Seleccion> loteEncontrado = lotes.stream().filter(seleccion->seleccion.getId().equals(vacaAnimal.getLote())).findFirst();
							if (loteEncontrado.isPresent()) {
								cboLoteIdent.getSelectionModel().select(loteEncontrado.get());
							}							
						}
						txtValorIdent.setText(vacaAnimal.getValorNacimiento()!=null?vacaAnimal.getValorNacimiento().toString():"");
						// Locks the identification section and enables the event tabs for the
						// loaded animal.
						protegerDatos();
					}else {
						txtNumeroIdentificacion.clear();							
					}
				}else {
					modalUtil.mensajeAdvertencia("El n\u00famero "+ num+ " ya est\u00e1 en uso para otro animal.");
					txtNumeroIdentificacion.clear();
					txtNumeroIdentificacion.requestFocus();	
				}
			}else {
				// A number not found on the farm is taken as the new animal's code.
				vacaAnimal.setCodigo(txtNumeroIdentificacion.getText());
			}
		}

		
		/**
		 * asignarPadreMadre shows the father and mother of a loaded animal in the combos, but only
		 * when the parent link points to a registered animal and not to an embryo. The combo's
		 * action handler is removed around the selection so the validation handlers do not run for
		 * it, then put back.
		 */
		private void asignarPadreMadre(Animal animalParam) {
			Animal padre,madre;			
			if(animalParam.getIdPadre()!=null) { //Si no es nulo el idPadre
				Padres vacaPadre = servicioPadres.obtener(animalParam.getIdPadre());
				//vacaPadre puede tener todos en null si fue un embrion o uno de sus padres si fue un macho o hembras del vientre no registrada.
				if(vacaPadre.getIdEmbrion()==null && vacaPadre.getIdAnimal()!=null){
					padre = servicioAnimal.obtenerPorId(vacaPadre.getIdAnimal());
					if (padre!=null) { //si tengo padre
						seleccionarPadreAutogenerado = new Seleccion(padre.getId(),padre.getCodigo());
						cboPadreIdent.setOnAction(null);
						cboPadreIdent.getSelectionModel().select(seleccionarPadreAutogenerado);
						cboPadreIdent.setOnAction(evento->padreSeleccionado((ActionEvent)evento));// volver a asignar el manejador de eventos original
					} 
				} 				
			}
			if(animalParam.getIdMadre()!=null) { //Si no es nulo el idMadre
				Madres vacaMadre = servicioMadres.obtener(animalParam.getIdMadre());
				//vacaMadre puede tener todos en null si fue un embrion o uno de sus padres si fue un macho o hembras del vientre no registrada.
				if(vacaMadre.getIdEmbrion()==null && vacaMadre.getIdAnimal()!=null){
					madre = servicioAnimal.obtenerPorId(vacaMadre.getIdAnimal());
					if (madre!=null) { //si tengo madre
						Seleccion seleccionMadreCombo = new Seleccion(madre.getId(),madre.getCodigo());
						cboMadreIdent.setOnAction(null);
						cboMadreIdent.getSelectionModel().select(seleccionMadreCombo);
						cboMadreIdent.setOnAction(evento->madreSeleccionada((ActionEvent)evento));// volver a asignar el manejador de eventos original
					} 
				} 				
			}		
		}


		/**
		 * True when the cow has any heat, service or calving recorded.
		 */
		private boolean hasVacaPartoOServicioRegistrado(Integer idVaca) {
			Boolean servicioRegistrado = servicioServicio.hasVacaCeloOServicioRegistrado(idVaca);
			List<Parto> listaPartos = servicioParto.consultarPartosPorIdVaca(idVaca);
			Boolean partoRegistrado = listaPartos!=null && !listaPartos.isEmpty();			
			return servicioRegistrado || partoRegistrado;
		}


	/*
	 * FIN VALIDACIONES
	 * */
	//*********************************************************************************
	
	
	/*
	 * SERVICIO
	 * */
		//FUNCIONES, EVENTOS Y METODOS DE SERVICIO INSEMINACION
	    
		//Seleccion.-
		@FXML public void seleccionarbEmbrion(ActionEvent event) {	//Implante de embrionns
			mostrarControlesRbEmbrion();			
		}


		/**
		 * Sets up the service tab for an embryo implant: inseminator visible and cleared, bull
		 * combo hidden, straws off, and the embryo combo loaded for the event date.
		 */
		public void mostrarControlesRbEmbrion() {
			cboInseminador.setDisable(false);
			cboInseminador.setVisible(true);
			// Selections are cleared on each switch, so values from another event type are not
			// saved with this one.
			cboInseminador.valueProperty().set(null); //Siempre limpio seleccion.			
			cboToro.setDisable(false);
			cboToro.setVisible(false);
			cboToro.valueProperty().set(null);//Siempre limpio seleccion.
			txtPajillas.setDisable(true);
			
			//Otras opciones
			txtComentario.setText("Implante embri\u00f3n");
			lblToroEmbrion.setText("Embri\u00f3n");			
			lblToroEmbrion.setVisible(true);
			cboEmbriones.setVisible(true);
			cboEmbriones.setDisable(false);
			// With no event date yet, the embryo combo is emptied.
			cargarComboEmbrionPorFincaYFecha(fechaEvento);       	
			cboEmbriones.setCellFactory(vista -> new ListCell<Seleccion>() {

				protected void updateItem(Seleccion seleccion, boolean estaVacio) {
						super.updateItem(seleccion, estaVacio);
						if (seleccion == null || estaVacio) {
							setText(null);
						} else {
							setText(seleccion.getDescripcion());
							// Aplicar el estilo CSS a las celdas
							getStyleClass().add("cell-item");
						}
					}
				});
			cboEmbriones.setConverter(new ObservableListStringConverter<>(listaEmbriones, Seleccion::getDescripcion));
			// An implant never creates a semen movement.
			esInseminacionArtificial = false;
			
		}

		
	   /**
	    * Loads the embryos available on the farm at the given date; a null date clears the
	    * selection and the items.
	    */
	   public void cargarComboEmbrionPorFincaYFecha(Date fechaE) {
		   if (fechaE!=null) {
				 embriones = servicioEmbrion.consultarEmbrionesPorFincaYFecha(EntradaDatos.FINCA, fechaE);			 
				 listaEmbriones = FXCollections.observableArrayList(embriones);
				 cboEmbriones.setItems(listaEmbriones); 			 
		   }else {
			   cboEmbriones.getSelectionModel().clearSelection();
			   cboEmbriones.getItems().clear();
		   }
	   }

	    
		@FXML public void seleccionarbCelo(ActionEvent event) {
			mostrarControlesRbCelo();
		}

				
      /**
       * A heat records no bull, embryo, straws or inseminator, so all of them are cleared and
       * disabled.
       */
      public void mostrarControlesRbCelo() {
			lblToroEmbrion.setVisible(false);
			cboToro.setDisable(true);
			cboToro.setVisible(false);
			cboToro.valueProperty().set(null);			
			cboEmbriones.setVisible(false);
			cboEmbriones.valueProperty().set(null);
			cboEmbriones.setDisable(true);			
			txtPajillas.setDisable(true);
			txtPajillas.setText(null);			
			cboInseminador.setDisable(true);
			cboInseminador.valueProperty().set(null);
			txtComentario.setText("");			
			esInseminacionArtificial = false;
		}


		@FXML public void seleccionarbServicio(ActionEvent event) {
			mostrarControlesRbServicio();
		}

	
	   /**
	    * Shows the bull and inseminator controls. cargarCombosPorConfiguracionYFecha loads the
	    * bull list itself once a date exists.
	    */
	   public void mostrarControlesRbServicio() {
			cboToro.setDisable(false);
			cboToro.setVisible(true);    
			cboEmbriones.setVisible(false);
			cboInseminador.setDisable(false);
			cboInseminador.setVisible(true);
			lblToroEmbrion.setText("Toro");
			lblToroEmbrion.setVisible(true);
			txtComentario.setText(""); 		
		}

		
		/**
		 * Loads the bulls valid at the event date, listed by code, plus a Desconocido entry whose
		 * id is EntradaDatos.COD_TORO_DESCONOCIDO. Does nothing without a date.
		 */
		public void cargarComboToroConCodigo(Date fechaEvento) {
			if (fechaEvento!=null) {
				 toros = servicioToro.consultarTorosFecha(EntradaDatos.FINCA, fechaEvento,false); //Mostrar codigo
				 Seleccion toroDesconocido = new Seleccion(EntradaDatos.COD_TORO_DESCONOCIDO,"Desconocido");    	
				 toros.add(toroDesconocido);
				 listaToros = FXCollections.observableArrayList(toros);
				 cboToro.setItems(null);
				 cboToro.setItems(listaToros);	        	 
				 cboToro.setCellFactory(vista -> new ListCell<Seleccion>() {
			
					protected void updateItem(Seleccion seleccion, boolean estaVacio) {
							super.updateItem(seleccion, estaVacio);
							if (seleccion == null || estaVacio) {
								setText(null);
							} else {
								setText(seleccion.getDescripcion());
								// Aplicar el estilo CSS a las celdas
								getStyleClass().add("cell-item");
							}
						}
					});
		    	 cboToro.setConverter(new ObservableListStringConverter<>(listaToros, Seleccion::getDescripcion));
			}
		}

			
		/**
		 * Switches the bull list and the services table to names. It needs an event date and a
		 * saved animal, since the table is loaded by the animal's id.
		 */
		@FXML public void chequeoComboToroConNombre(ActionEvent event) {
			if (fechaEvento!=null) {
				cargarComboToroConNombre(fechaEvento);       							
				nombreCombo = true;
				VacaModelo vacaModelo = servicioVaca.obtenerVacaAnimalPorId(vacaAnimal.getId());
				mostrarServicios(vacaModelo.getIdAnimal());
			}else {
				 // The warning is shown later on the FX thread.
				 Platform.runLater(() -> modalUtil.mensajeAdvertencia("Ingrese la fecha del evento"));
			}        	 				 
		}

		
		/**
		 * Same as the name variant, but lists bulls by code and shows the code column.
		 */
		@FXML public void chequeComboToroConCodigo(ActionEvent event) {
			if (fechaEvento!=null) {
				cargarComboToroConCodigo(fechaEvento);  
				nombreCombo = false;     
				 VacaModelo vacaModelo = servicioVaca.obtenerVacaAnimalPorId(vacaAnimal.getId());
				 mostrarServicios(vacaModelo.getIdAnimal());
			}else {
				 modalUtil.mensajeAdvertencia("Ingrese la fecha del evento");
			}
		}

		/**
		 * Loads the bulls valid at the date, listed by name, and appends the Desconocido choice.
		 */
		public void cargarComboToroConNombre(Date fechaEvento) {			
			toros = servicioToro.consultarTorosFecha(EntradaDatos.FINCA,fechaEvento,true); //Mostrar Nombre
			Seleccion toroDesconocido = new Seleccion(EntradaDatos.COD_TORO_DESCONOCIDO,"Desconocido");    	
			toros.add(toroDesconocido);
			listaToros = FXCollections.observableArrayList(toros);
		    cboToro.setItems(listaToros);  	        	 
		    cboToro.setCellFactory(vista -> new ListCell<Seleccion>() {
		
				protected void updateItem(Seleccion seleccion, boolean estaVacio) {
						super.updateItem(seleccion, estaVacio);
						if (seleccion == null || estaVacio) {
							setText(null);
						} else {
							setText(seleccion.getDescripcion());
							// Aplicar el estilo CSS a las celdas
							getStyleClass().add("cell-item");
						}
					}
				});
		    cboToro.setConverter(new ObservableListStringConverter<>(listaToros, Seleccion::getDescripcion));
		}

	
	//**************Servicio - Varios*****************
	@FXML
	public void aceptarServicio(){
		// aceptarServicio saves a service, heat or embryo implant for the cow at fechaEvento. The
		// chosen type decides which selections are required. If they pass, the embryo and semen
		// side effects run, the cow's pregnancy state is cleared, and the Servicio row is saved
		// with the current lactation.
		try {
			
			// Both the text and the parsed date must be present; text left after a rejected date
			// has no fechaEvento.
			if(txtFechaEvento.getText()!=null 
					&& !txtFechaEvento.getText().isEmpty()
					&& fechaEvento!=null){
				Integer toroGuardar=null;
				Integer embrionGuardar=null;
				Boolean banderaGuardar=true;
				Boolean esEmbrion=false;
				Boolean esServicio=false;
				Boolean esCelo=false;
				Integer inseminador=null;
				
				seleccionarItemToro=(Seleccion) cboToro.getValue();
				seleccionarItemEmbrion=(Seleccion) cboEmbriones.getValue();
				seleccionarItemInseminador=(Seleccion) cboInseminador.getValue();
				
				if(rbServicio.isSelected()){
					
					esServicio=true;
					if(seleccionarItemToro==null){
						
						modalUtil.mensajeAdvertencia("Usted seleccionó registrar un servicio. Debe registrar el toro!");
						banderaGuardar=false;
						
					}else{
						// The straw check runs only for a registered bull, not for Desconocido.
						if(seleccionarItemToro.getId()!=null && 
								!seleccionarItemToro.getId().equals(EntradaDatos.COD_TORO_DESCONOCIDO)){
							banderaGuardar=validarSemenActivoGuardar(seleccionarItemToro.getId());	
						}
						
					}
				}
				if(rbEmbrion.isSelected()){
					esEmbrion=true;
					if(seleccionarItemEmbrion==null){
						
						modalUtil.mensajeAdvertencia("Usted seleccionó registrar un implante de embrión. Debe registrar el código del embrión utilizado");
						banderaGuardar=false;
						
					}
				}
				if(rbCelo.isSelected()){
					esCelo=true;
				}
				
				if(banderaGuardar){
					banderaGuardar=true;
				}
						
				
				if(banderaGuardar){
					
					// A registered bull is loaded to take its id; Desconocido keeps its code as
					// the bull id.
					if(esServicio){
						if(seleccionarItemToro.getId().toString().equals(-2)){
							toroGuardar=null;
						}else if(!seleccionarItemToro.getId().equals(EntradaDatos.COD_TORO_DESCONOCIDO)){
							Animal toro=servicioAnimal.obtenerPorId(Integer.parseInt(seleccionarItemToro.getId().toString()));
							toroGuardar=toro.getId();
						}else{
							toroGuardar=(Integer) seleccionarItemToro.getId();
						}
					}
					
					if(esCelo){
						toroGuardar=null;
						embrionGuardar=null;
					}
					
					// The implanted embryo is marked with the implant date, the recipient animal
					// and the recipient's calving number, which is the current calvings plus one.
					if(esEmbrion){
						embrionGuardar=(Integer) seleccionarItemEmbrion.getId();
						Embrion embrionObtenido=servicioEmbrion.obtenerPorId(embrionGuardar);
						embrionObtenido.setImplante(fechaEvento);
						embrionObtenido.setIdAnimal(vacaAnimal.getId());
						embrionObtenido.setPartoReceptora(vaca.getNumeroPartos()+1);
						embrionObtenido = servicioEmbrion.actualizar(embrionObtenido);
					}
					
					// Set by the bull checks when the bull is used for artificial insemination. A
					// typed straw count becomes a "U" semen movement of that bull for this cow on
					// the event date.
					if(esInseminacionArtificial){
						
						Animal animalToroGuardar=servicioAnimal.obtenerPorId((Integer) seleccionarItemToro.getId());
						
						if(txtPajillas.getText()!=null && !txtPajillas.getText().isEmpty()){
							Semen toroMovSemen=new Semen();
							toroMovSemen.setIdAnimal(animalToroGuardar.getId());
							toroMovSemen.setIdVaca(vacaAnimal.getId());
							toroMovSemen.setFecha(fechaEvento);
							toroMovSemen.setPajillas(Double.parseDouble(txtPajillas.getText()));
							toroMovSemen.setTipoMovimiento("U");
							servicioSemen.guardar(toroMovSemen);
						}
						
						
					}
					
					// The inseminator id is taken from the Seleccion id as text.
					if(seleccionarItemInseminador!=null){
						inseminador=Integer.valueOf(seleccionarItemInseminador.getId().toString());
					}else{
						inseminador=null;
					}
					
					// A new service clears the cow's planned open date, expected calving and
					// pregnancy bull before the service itself is saved.
					if(vaca!=null){
						vaca.setAbierta(null);
						vaca.setPartoEsperado(null);
						vaca.setIdToroPrenez(null);
						vaca=servicioVaca.actualizar(vaca);
					}
					

					
					Servicio servicioGuardar=new Servicio();
					servicioGuardar.setIdAnimal(vacaAnimal.getId());
					servicioGuardar.setComentario(txtComentario.getText());
					servicioGuardar.setFecha(fechaEvento);
					servicioGuardar.setFechaEstimada(false);
					servicioGuardar.setFechaExamen(null);
					servicioGuardar.setIdFuncionario(inseminador);
					// Services are filed under the lactation after the current calvings: a cow
					// with 2 calvings gets lactation 3.
					servicioGuardar.setLactancia(vaca.getNumeroPartos()+1);
					servicioGuardar.setResultado(null);
					servicioGuardar.setIdToro(toroGuardar);
					servicioGuardar.setIdEmbrion(embrionGuardar);

					servicioServicio.guardar(servicioGuardar);
					
					// Clears the service inputs and reloads the table; the event date must be
					// entered again for the next service.
					limpiarCamposPantalla();
					mostrarServicios(vaca.getIdAnimal());
					
				}
				
			}else{
				modalUtil.mensajeAdvertencia("Ingrese la fecha del evento");
			}
		} catch (NumberFormatException e) {
		
		    e.printStackTrace();
			
			modalUtil.mensajeError("Ocurrió un error al guardar");
			util.guardarError(e);
		}
		
	}


	/**
	 * Loads the cow's services into the table. The cell factories are set on every call, and the
	 * bull column follows nombreCombo.
	 */
	public void mostrarServicios(Integer idVaca){
		tablaServicios.getItems().clear();
		
		listaServicios=servicioServicio.consultarServiciosVacaToro(idVaca);
		if(listaServicios!=null){
			ObservableList<ServicioModelo> listServicios=FXCollections.observableArrayList( listaServicios);
			
			tcLactancia.setCellValueFactory(new PropertyValueFactory("lac"));
			// Shows the lactation minus one, the number of calvings before the service: lactation
			// 3 shows 2.
			tcLactancia.setCellFactory((Util.AbstractConvertCellFactory<Object, Integer>) lactancia -> String.valueOf(lactancia - 1));
			
			tcFechaServicio.setCellValueFactory(new PropertyValueFactory("fecha"));
			tcFechaServicio.setCellFactory((Util.AbstractConvertCellFactory<Object, Date>) d -> new SimpleDateFormat("dd/MM/yyyy").format(d));
		
			if(nombreCombo){
				tcToro.setCellValueFactory(new PropertyValueFactory("nombreToro"));
			}else{
				tcToro.setCellValueFactory(new PropertyValueFactory("toro"));
			}
			
			tablaServicios.setItems(listServicios);
		}
		
	}

	
	/**
	 * Loads the cow's calvings with number, date in dd/MM/yyyy and sex.
	 */
	public void mostrarPartos(Integer idVaca){
		
		tablaPartos.getItems().clear();
		listaPartos=servicioParto.consultarPorIdAnimal(idVaca);
		if(listaPartos!=null){
			ObservableList<PartoModelo> listPartos=FXCollections.observableArrayList(listaPartos);
			
			tcNumeroParto.setCellValueFactory(new PropertyValueFactory("numero"));
			tcFechaParto.setCellValueFactory(new PropertyValueFactory("fecha"));
			tcFechaParto.setCellFactory((Util.AbstractConvertCellFactory<Object, Date>) d -> new SimpleDateFormat("dd/MM/yyyy").format(d));
			
			tcSexoParto.setCellValueFactory(new PropertyValueFactory("sexo"));
			tablaPartos.setItems(listPartos);
		}
	}

	
	/**
	 * Adds a row for the weaning just saved to the session list and shows that list.
	 * partoEncontrado must be set, which hayPartoValido does before a save is possible.
	 */
	public void mostrarDestete(){
		tablaDestete.getItems().clear();
		DatosDesteteModelo desteteModelo=new DatosDesteteModelo();
		desteteModelo.setFechaDestete(fechaRegistroDestete);
		desteteModelo.setNumeroParto(partoEncontrado.getNumero());
		if(animalDestetar!=null){
			desteteModelo.setCodigoCria(animalDestetar.getCodigo());	
		}
		
		listaDestetes.add(desteteModelo);
		
		ObservableList<DatosDesteteModelo> listDestete=FXCollections.observableArrayList(listaDestetes);
				
		tcNumeroPartoD.setCellValueFactory(new PropertyValueFactory("numeroParto"));
		tcFechaDestete.setCellValueFactory(new PropertyValueFactory("fechaDestete"));
		tcFechaDestete.setCellFactory((Util.AbstractConvertCellFactory<Object, Date>) d -> new SimpleDateFormat("dd/MM/yyyy").format(d));
		tcCodigoCria.setCellValueFactory(new PropertyValueFactory("codigoCria"));	
		tablaDestete.setItems(listDestete);
	}

	
	/**
	 * Loads the cow's dryings into the table; aceptarSecado calls it after each save.
	 */
	public void mostrarSecado(Integer idAnimal){
		listaSecados=servicioSecado.obtenerSecadosVaca(idAnimal);
		ObservableList<ControlEntradaDatosSecadosModelo> listSecadosObser=FXCollections.observableArrayList(listaSecados);
		
		tcLactanciaSecado.setCellValueFactory(new PropertyValueFactory("lactancia"));
		tcFechaSecado.setCellValueFactory(new PropertyValueFactory("fechaSecado"));
		tcFechaSecado.setCellFactory((Util.AbstractConvertCellFactory<Object, Date>) d -> new SimpleDateFormat("dd/MM/yyyy").format(d));
		tcDiasLactancia.setCellValueFactory(new PropertyValueFactory("diasLactancia"));
		
		tablaSecado.setItems(listSecadosObser);
	}

	//***********Servicio - Fin Varios**************
	
	
	
	public Boolean validarSemenActivoGuardar(Object idToro){
		
		// validarSemenActivoGuardar sums the straws of the bull's "F" movements dated on or before
		// the event date. With a positive stock, an enabled straw field left empty blocks the
		// save. Example: movements of 10 before the date and 5 after it give 10, so a count is
		// required. An unknown bull passes.
		Animal toro=servicioAnimal.obtenerPorId(Integer.valueOf(idToro.toString()));
		
		if(toro!=null){
			List<Semen> inventario=servicioSemen.consultarPorIdToroMovimiento(toro.getId(),"F");
			Double inventarioSemen=0.0;
			if(!inventario.isEmpty()){
				for(Semen s : inventario){
					
					if(!s.getFecha().after(fechaEvento)){
						inventarioSemen+=s.getPajillas();
					}
				}
			}
			
			if(inventarioSemen>0 && !txtPajillas.isDisabled() && txtPajillas.getText().isEmpty() ){
				modalUtil.mensajeAdvertencia("Usted no indicó el número de pajillas. "
						+ "Si utiliza un toro de inseminación artificial con inventario de semen "
						+ "debe indicar el número de pajillas utilizadas en el servicio");
				return false;
			}else{
				return true;
			}
		}
		
		return true;
		
	}

	
	/**
	 * Resets the service inputs, including the date field, and then everything that depends on the
	 * date.
	 */
	public void limpiarCamposPantalla(){
		
		grupos=null;
		txtComentario.clear();
		txtFechaEvento.clear();
		txtFechaEvento.setText(null);		
		limpiarCamposFecha();
		
	}

	
	/**
	 * Clears the bull, inseminator and embryo selections and empties their lists, so a new date
	 * reloads them. Called on each focus loss of the date field, before the text is parsed.
	 */
	public void limpiarCamposFecha(){
		
		toro=new Animal();
		cboToro.valueProperty().set(null);
		cboInseminador.valueProperty().set(null);
		cboEmbriones.valueProperty().set(null);
		
		txtPajillas.clear();
		
		cboToro.getItems().clear();
		cboEmbriones.getItems().clear();
		cboInseminador.getItems().clear();
		
		
		cboToro.getSelectionModel().clearSelection();
		cboToro.getItems().clear();
		
		cboEmbriones.getSelectionModel().clearSelection();
		cboEmbriones.getItems().clear();
		
		cboInseminador.getSelectionModel().clearSelection();
		cboInseminador.getItems().clear();
		
	}

	
	/**
	 * seleccionarToro checks the chosen bull against the event date. For a registered bull four
	 * checks run in order and stop at the first failure: purchase date, exit date, service type
	 * and straw availability. When all pass, the straw field and the inseminator combo are enabled
	 * according to the bull's semen stock and ia value.
	 */
	@FXML
	public void seleccionarToro(ActionEvent event) {
		
		if(fechaEvento!=null){
			
			txtPajillas.clear();
			
			@SuppressWarnings("unchecked")
			ComboBox<Seleccion> comboToro = (ComboBox<Seleccion>) event.getSource();
			
			Seleccion toroSeleccionado = comboToro.getSelectionModel().getSelectedItem();
			seleccionarItemToro=toroSeleccionado;
			// Desconocido needs none of the checks.
			if(toroSeleccionado!=null && !seleccionarItemToro.getId().equals(EntradaDatos.COD_TORO_DESCONOCIDO)){
				
				if(!toroSeleccionado.getId().equals("-2")){
					Animal toroSelect=servicioAnimal.obtenerPorId((Integer) toroSeleccionado.getId());
					
					if(validarFechaCompraToroContraFechaEvento(toroSelect, fechaEvento)
						&& validarFechaSalidaToroContraFechaEvento(toroSelect, fechaEvento) 	
						&& validarRegistroToroMontaInseminacion(toroSelect, fechaEvento) 
						&& validarSiToroTienePajillas(toroSelect, fechaEvento)){
						
						// Enables the straw field only when the bull's "F" movements add up to a
						// positive number of straws.
						Double inventarioSemen=validarSiToroTieneInventarioSemenActivo(toroSelect);									
						activarControlPajillas(inventarioSemen);								
						activarCampoInseminador(toroSelect.getIa());	
						
					}	
				}else{
					
					if(!toroSeleccionado.getDescripcion().trim().toUpperCase().equals(EntradaDatos.COD_TORO_DESCONOCIDO)){
						cboToro.valueProperty().set(null);	
					}else{
						cboToro.setValue(new Seleccion(EntradaDatos.COD_TORO_DESCONOCIDO, "Desconocido"));
					}
					
				}
					
			}

			
		}else{
	
			// Without an event date, the selection is undone later on the FX thread and the user
			// is asked for the date.
			if(cboToro.getSelectionModel().getSelectedItem()!=null){
				Platform.runLater(() -> {

					modalUtil.mensajeAdvertencia("Ingrese la fecha del evento");
					cboToro.valueProperty().set(null);	
					cargarCombosPorConfiguracionYFecha(fechaEvento);
					
				});
			}
			
		}
		

		
	}

	/**
	 * Sums the straws of all the bull's "F" movements, whatever their date, enables the straw
	 * field when the sum is positive, and returns the sum.
	 */
	public Double validarSiToroTieneInventarioSemenActivo(Animal toro){
		List<Semen> inventario=servicioSemen.consultarPorIdToroMovimiento(toro.getId(),"F");
		Double inventarioSemen=0.0;
		if(!inventario.isEmpty()){
			for(Semen s : inventario){
				
				inventarioSemen+=s.getPajillas();
			}
		}
		if(inventarioSemen>0){
			txtPajillas.setDisable(false);
		}else{
			txtPajillas.setDisable(true);
		}
		
		return inventarioSemen;
		
	}

	/**
	 * validarSiToroTienePajillas handles bulls with an ia value above zero. For ia 2 the user
	 * chooses whether to use artificial insemination; if so, an "F" movement before the event date
	 * is required and servicioToro must report straws left. A positive count presets one straw; a
	 * count of zero or less refuses the bull.
	 */
	public Boolean validarSiToroTienePajillas(Animal toro, Date fechaEvento){
		
		// Type 3 animals get the straw field enabled before the other checks.
		if(toro.getIdTipoAnimal().intValue()==3){
			txtPajillas.setDisable(false);
		}
		
		if(toro.getIa()!=null && toro.getIa()>0 ){
			
			boolean continuar=true;
			// Declining for ia 2 keeps the bull, but disables the straw field and skips the stock
			// checks.
			if(toro.getIa()==2){
				
				Optional<ButtonType> resultModal=modalUtil.mensajeConfirmacion("¿Desea utilizar este toro para inseminación artificial?");
				
				if(resultModal.get().getButtonData()!= ButtonBar.ButtonData.OK_DONE){
					continuar=false;
					txtPajillas.setDisable(true);
				}
			}
			
			if(continuar){
				// With no "F" movement before the event date, the bull is refused without a
				// message.
				List<Semen> listaFiscalizacionAntesEvento=servicioSemen.consultarMenorFechaPorId(toro.getId(), "F", fechaEvento);
				if(listaFiscalizacionAntesEvento==null || listaFiscalizacionAntesEvento.isEmpty() )
				{
					txtPajillas.setDisable(true);
					return false;
				}
			}
			
			if(continuar){
				CantidadPajillasModelo resultado=servicioToro.obtenerPajillasPorToro(fechaEvento, toro.getId());
				if(resultado!=null){
					if(resultado.resultado<=0){
						
						modalUtil.mensajeAdvertencia("No hay pajillas disponibles de este toro");
						txtPajillas.setDisable(true);
						return false;
																
					}else{
						// One straw is the default for a service with available stock.
						txtPajillas.setText("1");
					}
				}
			}
			
			 
		}
		
		
		return true;		
	}


    /**
     * validarRegistroToroMontaInseminacion accepts only animal types 2 and 3 as bulls and decides
     * on artificial insemination. Type 3 always uses it. Type 2 with ia 2 asks, and a refusal
     * rejects the bull. Type 2 with another ia value passes without changing the flag. Any other
     * type is rejected without a message.
     */
    public Boolean validarRegistroToroMontaInseminacion(Animal toro, Date fechaEvento) {
        if (toro.getIdTipoAnimal() == 2 || toro.getIdTipoAnimal() == 3) {
            if (toro.getIdTipoAnimal() == 3) {
                this.esInseminacionArtificial = true;
                txtPajillas.setDisable(false);
            } else if (toro.getIa() != null && toro.getIa() == 2) {
                // validarSiToroTienePajillas, which seleccionarToro calls next, asks the same
                // question again for ia 2.
                Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("¿Desea utilizar este toro para inseminación artificial?");
                if (respConfirmacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
                    this.esInseminacionArtificial = true;
                    List<Semen> inventario = this.servicioSemen.consultarPorIdToroMovimiento(toro.getId(), "F");
                    Double inventarioSemen = 0.0;

                    if (!inventario.isEmpty()) {
                        for (Semen s : inventario) {
                            inventarioSemen = inventarioSemen + s.getPajillas();
                        }
                    }

                    // With semen in stock, an "F" movement dated after the event requires another
                    // confirmation, and its answer is returned.
                    if (inventarioSemen > 0) {
                        Semen toroMovimiento = servicioSemen.obtenerPorIdToro(toro.getId());
                        //Verificamos si hay un movimiento "F" con fecha posterior a la fecha del servicio.
                        if (toroMovimiento != null && toroMovimiento.getTipoMovimiento().equals("F") && toroMovimiento.getFecha().after(fechaEvento)) {
                            Optional<ButtonType> respSegundoCaso = modalUtil.mensajeConfirmacion("Ya se efectuó una fiscalización posterior a este servicio. ¿Desea continuar?”.");
                            return respSegundoCaso.get().getButtonData() == ButtonBar.ButtonData.OK_DONE;
                        }
                    }

                } else {
                    this.esInseminacionArtificial = false;
                    return false;
                }

            }
        } else {
            this.esInseminacionArtificial = false;
            return false;
        }
        return true;
    }


    /**
     * A bull with an exit is refused for events after its exit date; an event on that day passes.
     */
    public Boolean validarFechaSalidaToroContraFechaEvento(Animal toro, Date fechaEvento) {
        if (toro.getIdSalida() != null) {
            Salida salida = servicioSalida.obtenerPorIdAnimal(toro.getId());
            if (salida != null) {
                if (fechaEvento.after(salida.getFecha())) {
                    modalUtil.mensajeAdvertencia("Este toro ha sido desactivado al " + dateFormat.format(salida.getFecha()) + ".");
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Valida que la fecha del servicio no sea anterior a la fecha de compra del
     * toro.
     *
     * @param toro Toro a evaluar.
     * @param fechaEvento Fecha del servicio.
     * @return true si la fecha es válida; false en caso contrario.
     */
    public Boolean validarFechaCompraToroContraFechaEvento(Animal toro, Date fechaEvento) {
        // Purchased bulls are refused for events before the purchase date; the purchase day itself
        // passes.
        if (toro.getIdCompra() != null) {
            Compra compra = servicioCompra.obtenerPorId(toro.getIdCompra());
            if (fechaEvento.before(compra.getFecha())) {
                modalUtil.mensajeAdvertencia("Este toro aún no ha sido activado (fecha de compra " + dateFormat.format(compra.getFecha()) + ".");
                return false;
            }
        }
        return true;
    }


    /**
     * The inseminator combo is enabled only for bulls with an ia value above zero.
     */
    public void activarCampoInseminador(Integer ia) {
        if (ia != null && ia > 0) {
            cboInseminador.setDisable(false);
        } else {
            cboInseminador.setDisable(true);
        }
    }


    /**
     * Without semen stock the straw field is disabled and the artificial-insemination flag
     * cleared, so no semen movement is saved.
     */
    public void activarControlPajillas(Double inventarioSemen) {
        if (inventarioSemen != null && inventarioSemen > 0) {
            txtPajillas.setDisable(false);
        } else {
            this.esInseminacionArtificial = false;
            txtPajillas.setDisable(true);
        }
    }


    /**
     * Shows the service controls and loads the bull list by code or by name, as the radios say.
     */
    public void cargarCombosPorConfiguracionYFecha(Date fechaEvento) {
        mostrarControlesRbServicio();

        if (rbCodigo.isSelected()) {
            cargarComboToroConCodigo(fechaEvento);
        } else if (rbNombre.isSelected()) {
            cargarComboToroConNombre(fechaEvento);
        }
    }


    /**
     * Keeps an embryo choice unless its id is "-2", in which case the combo is cleared.
     */
    @FXML
    private void seleccionarEmbrion(ActionEvent event) {
        ComboBox<Seleccion> comboEmbrion = (ComboBox<Seleccion>) event.getSource();
        Seleccion embrionSeleccionado = comboEmbrion.getSelectionModel().getSelectedItem();
        if (embrionSeleccionado != null) {
            if (!embrionSeleccionado.getId().equals("-2")) {
                this.seleccionarItemEmbrion = embrionSeleccionado;
            } else {
                cboEmbriones.valueProperty().set(null);
            }
        }
    }


    /**
     * Carga en el combo de toros todos los toros con pajillas.
     *
     * @param tipoConsulta Tipo de consulta.
     * @param fechaEvento Fecha del evento.
     */
    public void cargarComboTorosPorPajillas(String tipoConsulta, Date fechaEvento) {
        // Like the name and code loaders, it appends Desconocido with COD_TORO_DESCONOCIDO, so an
        // unknown bull can always be chosen.
        toros = servicioToro.consultarTorosPajillas(EntradaDatos.FINCA, tipoConsulta, fechaEvento);
        Seleccion toroDesconocido = new Seleccion(EntradaDatos.COD_TORO_DESCONOCIDO, "Desconocido");
        toros.add(toroDesconocido);
        listaToros = FXCollections.observableArrayList(toros);
        cboToro.setItems(listaToros);
        cboToro.setCellFactory(vista -> new ListCell<Seleccion>() {
            @Override
            protected void updateItem(Seleccion item, boolean empty) {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : item.getDescripcion());
            }
        });
        cboToro.setConverter(new ObservableListStringConverter<>(listaToros, Seleccion::getDescripcion));
    }


    /**
     * aceptarParto saves a calving for vacaSeleccionada. It builds the calving and up to two
     * calves from the chosen sex code, marks dead calves and sets gestation, then updates the cow,
     * the lot and any estimated service, and opens the calf window when requested. It relies on
     * validacionesFecha having loaded vacaSeleccionada and fechaParto.
     */
    @FXML
    public void aceptarParto() {
        try {       //Crear Objeto Parto
            boolean verificacion = true;
            // Needs calving date text and a chosen sex; otherwise nothing is saved.
            if (txtFechaParto != null && !txtFechaParto.getText().isEmpty() && sexoSeleccionado != null) {
                //Crear un nuevo parto
                nuevoParto = new Parto();
                //Crear un nuevo secado.
                secado = new Secado();

                //Crear un objeto cria
                cria1 = new Crias();

                //Crear un objeto cria
                cria2 = new Crias();

                nuevoParto.setAborto(aborto);      //TipoAborto: si o no
                nuevoParto.setComentario(txtComentarioPartos.getText());
                verificacion = true;

                //Sexo y estado de las crías según el sexo seleccionado
                if (sexoSeleccionado != null) {
                    // Single codes fill only cria1 and twin codes fill both; "D" marks a calf of
                    // unknown sex as dead. Example: "HM" gives a living female cria1 and a living
                    // male cria2.
                    switch ((String) sexoSeleccionado.getId()) {
                        case "H": {
                            cria1.setSexo(TipoSexo.HEMBRA.getId());
                            cria1.setMuerta(false);
                        }
                        break;
                        case "M": {
                            cria1.setSexo(TipoSexo.MACHO.getId());
                            cria1.setMuerta(false);
                        }
                        break;
                        case "D": {
                            cria1.setSexo(TipoSexo.DESCONOCIDO.getId());
                            cria1.setMuerta(true);
                        }
                        break;
                        case "HH": {
                            cria1.setSexo(TipoSexo.HEMBRA.getId());
                            cria1.setMuerta(false);
                            cria2.setSexo(TipoSexo.HEMBRA.getId());
                            cria2.setMuerta(false);
                        }
                        break;
                        case "HM": {
                            cria1.setSexo(TipoSexo.HEMBRA.getId());
                            cria1.setMuerta(false);
                            cria2.setSexo(TipoSexo.MACHO.getId());
                            cria2.setMuerta(false);
                        }
                        break;
                        case "HD": {
                            cria1.setSexo(TipoSexo.HEMBRA.getId());
                            cria1.setMuerta(false);
                            cria2.setSexo(TipoSexo.DESCONOCIDO.getId());
                            cria2.setMuerta(true);
                        }
                        break;
                        case "MM": {
                            cria1.setSexo(TipoSexo.MACHO.getId());
                            cria1.setMuerta(false);
                            cria2.setSexo(TipoSexo.MACHO.getId());
                            cria2.setMuerta(false);
                        }
                        break;
                        case "MD": {
                            cria1.setSexo(TipoSexo.MACHO.getId());
                            cria1.setMuerta(false);
                            cria2.setSexo(TipoSexo.DESCONOCIDO.getId());
                            cria2.setMuerta(true);
                        }
                        break;
                        case "DD": {
                            cria1.setSexo(TipoSexo.DESCONOCIDO.getId());
                            cria1.setMuerta(true);
                            cria2.setSexo(TipoSexo.DESCONOCIDO.getId());
                            cria2.setMuerta(true);
                        }
                        break;
                    }
                }
                boolean gemelar = chkGemelar.isSelected();
                if (gemelar) {
                    //If -> Actualizar la cria por el sexo muerta seleccionado.
                    if (this.sexoMuertaSeleccionado != null && this.sexoSeleccionado != null) {
                        // For twins, the dead-calf choice marks one calf. "H" marks cria2 when the
                        // sex code equals TipoSexoGemelar.HEMBRA_HEMBRA and cria1 otherwise. "M"
                        // marks cria2 when it equals HEMBRA_MACHO and cria1 otherwise. The
                        // two-calf codes "HH", "HM" and "MM" mark both calves, while "HD" and "MD"
                        // mark cria1.
                        switch ((String) sexoMuertaSeleccionado.getId()) {
                            case "H": {
                                if (sexoSeleccionado.getId().equals(TipoSexoGemelar.HEMBRA_HEMBRA.getId())) {
                                    cria2.setMuerta(true);
                                } else {
                                    cria1.setMuerta(true);
                                }
                            }
                            break;
                            case "M": {
                                if (sexoSeleccionado.getId().equals(TipoSexoGemelar.HEMBRA_MACHO.getId())) {
                                    cria2.setMuerta(true);
                                } else {
                                    cria1.setMuerta(true);
                                }
                            }
                            break;
                            case "HH": {
                                cria1.setMuerta(true);
                                cria2.setMuerta(true);
                            }
                            break;
                            case "HM": {
                                cria1.setMuerta(true);
                                cria2.setMuerta(true);
                            }
                            break;
                            case "HD": {
                                cria1.setMuerta(true);
                            }
                            break;
                            case "MM": {
                                cria1.setMuerta(true);
                                cria2.setMuerta(true);
                            }
                            break;
                            case "MD": {
                                cria1.setMuerta(true);
                            }
                        }
                    }
                } else {
                    // For a single calf, a dead "H" or "M" marks cria1.
                    if (this.sexoMuertaSeleccionado != null) {
                        switch ((String) sexoMuertaSeleccionado.getId()) {
                            case "H": {
                                cria1.setMuerta(true);
                            }
                            break;
                            case "M": {
                                cria1.setMuerta(true);
                            }
                            break;
                        }
                    }
                }
                nuevoParto.setDestete(null);
                nuevoParto.setDuracionLactancia(null);
                nuevoParto.setFecha(this.fechaParto);
                nuevoParto.setGemelar(chkGemelar.isSelected());
                //La gestación solo se calcula si hay un servicio.
                if (gestacion == 0) {
                    // Gestation not set by an abortion is counted from the last service of the
                    // lactation or, without one, from the estimated service; with neither it stays
                    // unset.
                    if (this.ultimoServicioLactancia != null) {
                        gestacion = util.obtenerDiferenciaDeDiasEntreFechas(this.ultimoServicioLactancia.getFecha(), fechaParto);
                        nuevoParto.setGestacion(gestacion.intValue());
                    } else if (this.nuevoServicio != null) {
                        gestacion = util.obtenerDiferenciaDeDiasEntreFechas(this.nuevoServicio.getFecha(), fechaParto);
                        nuevoParto.setGestacion(gestacion.intValue());
                    }
                } else {
                    // Gestation set by the abortion paths of validacionesFecha is stored as is.
                    nuevoParto.setGestacion(gestacion.intValue());
                }
                nuevoParto.setHistoria(historiaParto);
                // The new calving is numbered one after the cow's calvings, as loaded by
                // validacionesFecha.
                nuevoParto.setNumero(vacaSeleccionada.getNumeroPartos() + 1);
                nuevoParto.setVRel(null);       //Calcular luego   
                nuevoParto.setIdAnimal(vacaSeleccionada.getIdAnimal());
            } else {
                modalUtil.mensajeAdvertencia("Los datos no están completos, no se archivó el parto.");
                verificacion = false;
            }

            if (verificacion) {
                //Guardar Parto en Base de Datos
                Parto partoGuardado = servicioParto.guardar(nuevoParto);

                // A calf is saved only when it was given a sex, so cria2 of a single birth is
                // skipped; the saved instances replace the local ones and go to the calf window.
                if (cria1.getSexo() != null) {
                    cria1.setIdParto(partoGuardado.getId());
                    cria1 = servicioCrias.guardar(cria1);
                }

                if (cria2.getSexo() != null) {
                    cria2.setIdParto(partoGuardado.getId());
                    cria2 = servicioCrias.guardar(cria2);
                }

                //Actualizar el registro de la vaca en base de datos.
                vaca.setNumeroPartos(nuevoParto.getNumero());
                // After calving the cow is marked not dry, and its expected calving, pregnancy
                // bull and planned open date are cleared.
                vaca.setSeca(0);
                vaca.setPartoEsperado(null);
                vaca.setIdToroPrenez(null);
                vaca.setAbierta(null);
                vaca = servicioVaca.actualizar(vaca);

                //Se guarda lote de lactancia.
                if (this.loteSeleccionado != null) {
                    // When a lactation lot has been set, it is recorded from the calving date and
                    // written on the animal.
                    Lotes lote = new Lotes();
                    lote.setFecha(fechaParto);
                    lote.setIdAnimal(vacaSeleccionada.getIdAnimal());
                    lote.setLote((Integer) loteSeleccionado.getId());
                    servicioLotes.guardar(lote);

                    //Actualizar el estado de la vaca ha lactancia
                    this.vacaAnimal.setLote((Integer) loteSeleccionado.getId());
                    this.vacaAnimal = servicioAnimal.actualizar(this.vacaAnimal);
                }

                //Si hay nuevo servicio.
                if (nuevoServicio != null) {
                    // The estimated service built by validacionesFecha is saved only now, after
                    // the calving, and the services table is refreshed.
                    servicioServicio.guardar(nuevoServicio);
                    nuevoServicio = null;
                    mostrarServicios(vacaSeleccionada.getIdAnimal());
                }

                //Procesar la cria creada
                if (chkIdentificacionCria.isSelected()) {
                    // Opens the calf window only when calf identification is checked;
                    // registrarCrias skips it for a single unknown-sex calf.
                    registrarCrias(partoGuardado, cria1, cria2);
                }

                //Limpieza.
                nuevoParto = null;
                // Shows the cow as the last animal, then resets the calving inputs and reloads the
                // calving table.
                txtUltimoAnimal.setText(vacaSeleccionada.getCodigo());
                if (chkIdentificacionCria.isSelected()) {
                    modalUtil.mensajeInformacion("Parto guardado, registre a continuación la(s) cria(s).");
                }
                limpiarDatos();
                mostrarPartos(vaca.getIdAnimal());
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al guardar");
            util.guardarError(ex);
        }
    }


    /**
     * Abre la ventana modal para el registro de la cría.
     */
    public void registrarCrias(Parto partoGuardado, Crias cria1, Crias cria2) {
        // Hands the saved calving, both calves, the chosen and dead sexes, the mother and the last
        // service to the calf window.
        Map<String, Object> parametros = new HashMap<>();
        parametros.put("parto", partoGuardado);
        parametros.put("cria1", cria1);
        parametros.put("cria2", cria2);
        parametros.put("sexoCria", cboSexo.getValue());
        parametros.put("sexoCriaMuertaSeleccionado", this.sexoMuertaSeleccionado);
        parametros.put("vacaMadre", vacaSeleccionada);
        parametros.put("ultimoServicio", this.ultimoServicioLactancia);

        boolean llamarVentanaIdentificacionCrias = true;

        // No window for a missing sex or for a single calf of unknown sex: "D" is skipped, while
        // "HD" or "DD" still open it.
        String idSexoCria = this.cboSexo.getValue() != null ? this.cboSexo.getValue().getId().toString() : null;

        if (idSexoCria != null) {
            if (idSexoCria.length() == 1 && idSexoCria.contains("D")) {
                llamarVentanaIdentificacionCrias = false;
            }
        } else {
            llamarVentanaIdentificacionCrias = false;
        }

        if (llamarVentanaIdentificacionCrias) {
            ventanaUtil.mostrarModal("Identificación de crias", IdentificacionCriasControlador.class, parametros);
        }
    }


    /**
     * Restores the calving inputs and calving state to their start values: normal history, calf
     * identification on, no abortion and gestation 0. It also clears the exit inputs.
     */
    public void limpiarDatos() {
        //limpiar
        cargarListaSexo();
        cargarListaMuerta();
        cboSexo.setValue(null);
        cboSexoMuerta.setValue(null);
        chkGemelar.setSelected(false);
        chkMuertePerinatal.setSelected(false);

        txtFechaParto.clear();
        txtComentario.clear();
        txtComentarioPartos.clear();
        txtDiasPrenez.clear();
        rbNormal.setSelected(true);

        historiaParto = "0";
        chkIdentificacionCria.setSelected(true);
        lblSexoMuerta.setVisible(false);
        cboSexoMuerta.setVisible(false);

        //Variables Gestación.
        nuevoServicio = null;
        nuevoParto = null;
        aborto = false;
        gestacion = 0l;

        //Limpieza control Salida.
        txtFechaSalida.clear();
        txtFechaSalida.setText(null);
        rbDescarte.setSelected(false);
        rbMortalidad.setSelected(false);
        rbVenta.setSelected(false);
        cboRazon.getItems().clear();
        razonSeleccionada = null;
        txtComentarioSalida.clear();
        txtComentarioSalida.setText(null);
        txtValor.clear();
        txtValor.setText(null);
    }


  /**
   * Locks every identification control after the animal is saved or loaded, enables the five event
   * tabs, and resets their contents through cargarTabs.
   */
  public void protegerDatos() {
    txtNumeroIdentificacion.setDisable(true);
    txtRazaIdent.setDisable(true);
    txtValorIdent.setDisable(true);
    txtFechaNacimiento.setDisable(true);
    txtIdUnica.setDisable(true);
    txtNombreIdent.setDisable(true);
    radiosPane.setDisable(true);
    spinnerPrimerPartoTC.setDisable(true);
    cboPadreIdent.setDisable(true);
    cboMadreIdent.setDisable(true);
    cboColorIdent.setDisable(true);
    cboLoteIdent.setDisable(true);
    cboRazasIdent.setDisable(true);
    // false enables the tabs; true would disable them.
    deshabilitarTabs(false);
    txtUltimoAnimal.setText(txtNumeroIdentificacion.getText());
    btnAceptarIdent.setDisable(true);
    btnDatosRegistro.setDisable(true);
    cargarTabs();
  }


  private void deshabilitarTabs(boolean deshabilitado) {
    tabServicio.setDisable(deshabilitado);
    tabPartos.setDisable(deshabilitado);
    tabDestete.setDisable(deshabilitado);
    tabSecado.setDisable(deshabilitado);
    tabSalida.setDisable(deshabilitado);
  }


  /**
   * Starts a new animal. It replaces vaca, vacaAnimal, purchase and registration with fresh
   * objects and clears the parent links. It empties and enables the identification controls, and
   * disables the event tabs and clears their tables.
   */
  @FXML
  public void protegerDatos2() {

    vaca = new Vaca();
    vaca.setNumeroPartos(0);
    vacaAnimal = new Animal();
    vacaAnimal.setIdFinca(EntradaDatos.FINCA);
    madreMadres = null;
    padrePadres = null;
    compra = new Compra();
    registro = new Registro();
    txtNumeroIdentificacion.setDisable(false);
    txtNumeroIdentificacion.clear();
    txtRazaIdent.setDisable(false);
    txtRazaIdent.clear();
    txtValorIdent.setDisable(false);
    txtValorIdent.clear();
    txtFechaNacimiento.setDisable(false);
    txtFechaNacimiento.clear();
    txtIdUnica.setDisable(false);
    txtIdUnica.clear();
    txtNombreIdent.setDisable(false);
    // The name listener is detached while the field is cleared, so clearing does not run the name
    // checks.
    txtNombreIdent.focusedProperty().removeListener(listenerFocusTxtNombre);
    txtNombreIdent.clear();
    txtNombreIdent.focusedProperty().addListener(listenerFocusTxtNombre);
    radiosPane.setDisable(false);
    spinnerPrimerPartoTC.setDisable(false);
    cboMadreIdent.setDisable(false);
    cboMadreIdent.valueProperty().set(null);
    cboPadreIdent.setDisable(false);
    cboPadreIdent.valueProperty().set(null);
    cboColorIdent.setDisable(false);
    cboColorIdent.valueProperty().set(null);
    cboLoteIdent.setDisable(false);
    cboLoteIdent.valueProperty().set(null);
    cboRazasIdent.setDisable(false);
    cboRazasIdent.valueProperty().set(null);
    tabServicio.setDisable(true);
    tablaServicios.getItems().clear();
    tabPartos.setDisable(true);
    tablaPartos.getItems().clear();
    tabDestete.setDisable(true);
    // The weaning and drying session lists restart empty, so the tables show only rows added for
    // the next animal.
    listaDestetes = new ArrayList<DatosDesteteModelo>();
    listaSecados = new ArrayList<ControlEntradaDatosSecadosModelo>();
    tablaDestete.getItems().clear();
    tabSecado.setDisable(true);
    tablaSecado.getItems().clear();
    tabSalida.setDisable(true);
    btnAceptarIdent.setDisable(false);
    btnDatosRegistro.setDisable(false);
    cargarTabs();
  }


  /**
   * Clears the calving, service and drying inputs, groups the radios, sets the default choices,
   * and reloads the sex and drying-product lists.
   */
  public void cargarTabs() {
    limpiarDatos();
    limpiarCamposPantalla();
    limpiarElementos();
    // The toggle groups are assigned in code each time the tabs are reset.
    rbServicio.setToggleGroup(grupoRadiosTipos);
    rbCelo.setToggleGroup(grupoRadiosTipos);
    rbEmbrion.setToggleGroup(grupoRadiosTipos);
    rbServicio.setSelected(true);
    txtPajillas.setDisable(true);
    rbNombre.setToggleGroup(grupoRadios);
    rbCodigo.setToggleGroup(grupoRadios);
    rbDescarte.setToggleGroup(grupoRadiosTiposSalida);
    rbMortalidad.setToggleGroup(grupoRadiosTiposSalida);
    rbVenta.setToggleGroup(grupoRadiosTiposSalida);
    rbDescarte.setSelected(true);
    txtUltimoAnimal.setDisable(true);
    cboInseminador.setDisable(true);
    cboEmbriones.setVisible(false);
    cargarListaSexo();
    cargarListaMuerta();
    rbNormal.setSelected(true);
    historiaParto = "0";
    chkIdentificacionCria.setSelected(true);
    lblSexoMuerta.setVisible(false);
    cboSexoMuerta.setVisible(false);
    nuevoServicio = null;
    nuevoParto = null;
    aborto = false;
    gestacion = 0l;
    maximoNumLactancia = 0;
    // Reloads the drying products from the service, with DESCONOCIDO appended.
    cargarComboProductosSecado();
    txtFechaSalida.setText(null);
    limpiarTabDestete();
  }


  /**
   * Handles focus loss of the event date. Date-dependent selections are cleared first; the text is
   * then parsed and checked later on the FX thread, where validarFechaEvento reloads the lists for
   * the chosen event type. An empty field clears fechaEvento and disables the inseminator combo.
   */
  public void eventoFocusTxtFechaEvento() {
    txtFechaEvento.focusedProperty().addListener(new ChangeListener<Boolean>() {
      @Override
      public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue,
                          Boolean focusValor) {
        if (!focusValor) {
          limpiarCamposFecha();
          if (txtFechaEvento.getText() != null && !txtFechaEvento.getText().trim().isEmpty()) {
            Map<Integer, Date> mapFecha = util.validarFecha(txtFechaEvento.getText());

            // fechaEvento is set before validarFechaEvento runs, because the checks and list
            // loaders read it.
            Platform.runLater(() -> {
              if (mapFecha.containsKey(1)) {
                fechaEvento = mapFecha.get(1);
                if (validarFechaEvento()) {
                  txtFechaEvento.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                }

              } else {
                fechaEvento = mapFecha.get(0);
                txtFechaEvento.clear();
                txtFechaEvento.requestFocus();
              }
            });
          } else {
            fechaEvento = null;
            cboInseminador.setDisable(true);
          }
        }

      }
    });
  }


  /**
   * Builds the single-birth sex options from TipoSexo and resets the sex combo to them.
   */
  public void cargarListaSexo() {
    sexo = new ArrayList<Seleccion>();
    for (TipoSexo valor : TipoSexo.values()) {
      sexo.add(new Seleccion(valor.getId(), valor.getDescripcion()));
    }
    cboSexo.valueProperty().set(null);
    cboSexo.setEditable(false);

    listaSexo = FXCollections.observableArrayList(sexo);
    cboSexo.setItems(listaSexo);

    cboSexo.setCellFactory(vista -> celdaDescripcionSexo(vista));

    cboSexo.setConverter(new ObservableListStringConverter<>(listaSexo, Seleccion::getDescripcion));
  }


  /**
   * Builds the dead-calf options from both the single and the twin sex values.
   * cargarComboCriasMuertas later fills the combo with the subset that fits the chosen sex.
   */
  public void cargarListaMuerta() {
    sexoMuerta = new ArrayList<Seleccion>();
    for (TipoSexo valor : TipoSexo.values()) {
      sexoMuerta.add(new Seleccion(valor.getId(), valor.getDescripcion()));
    }
    for (TipoSexoGemelar valor : TipoSexoGemelar.values()) {
      sexoMuerta.add(new Seleccion(valor.getId(), valor.getDescripcion()));
    }
  }


  /**
   * validarFechaEvento needs a saved or loaded animal, and vacaUtil.validarFechaServicio decides
   * whether the date is acceptable for it. On success the lists for the selected event type are
   * loaded; on failure the date is cleared and the field refocused.
   */
  public boolean validarFechaEvento() {
    boolean resultado = true;
    Integer vacaSeleccionadaTmp = vacaAnimal.getId();
    if (vacaSeleccionadaTmp != null) {
      limpiarCamposFecha();
      Animal vacaSelec = servicioAnimal.obtenerPorId(vacaSeleccionadaTmp);

      if (!vacaUtil.validarFechaServicio(fechaEvento, vacaSelec)) {
        limpiarCamposFecha();
        fechaEvento = null;
        cboInseminador.setDisable(true);
        txtFechaEvento.clear();
        txtFechaEvento.setText(null);
        resultado = false;
        txtFechaEvento.requestFocus();
      } else if (rbServicio.isSelected()) {
        // A service loads bulls and inseminators for the date, an implant loads embryos and
        // inseminators, and a heat only sets its controls.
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
      txtFechaEvento.requestFocus();
    }

    return resultado;
  }


  /**
   * Loads the inseminators active on the farm at the given date; the parameter receives the event
   * date.
   */
  public void cargarComboInseminadoresPorTipoYFinca(Date fechaDescarte) {

    listaInseminadores = servicioFuncionario
        .consultarFuncionariosPorTipoFincaFecha(TipoFuncionario.INSEMINADOR.getValor(),
            EntradaDatos.FINCA, fechaDescarte);

    // Aquí se crea una ObservableList a partir de la lista
    listaInseminador = FXCollections.observableArrayList(listaInseminadores);
    // Aquí el Combobox toma la propiedad Items y le asigna el ObservableList
    cboInseminador.setItems(listaInseminador);

    // Se crea un CellFactory para cargar la vista de la lista de forma personalizada.
    cboInseminador.setCellFactory(vista -> celdaDescripcionInseminadores(vista));

    // Aquí se define qué se mostrará en el ComboBox al momento de que el usuario
    // seleccione un objeto, para este caso la descripción
    cboInseminador.setConverter(new ObservableListStringConverter<>(listaInseminador, Seleccion::getDescripcion));

  }


  /**
   * Uppercases the service comment on every change. The second change event carries text already
   * in upper case, so it stops there.
   */
  public void eventoTextChangeTxtComentario() {
    txtComentario.textProperty().addListener(new ChangeListener() {
      @Override
      public void changed(ObservableValue o, Object oldVal, Object newVal) {
        if (txtComentario != null && txtComentario.getText() != null) {
          txtComentario.setText(newVal.toString().toUpperCase());
        }
      }
    });
  }


  /**
   * Swaps the sex list between single and twin options when the twin box changes.
   */
  public void eventoChkPartoGemelar() {
    chkGemelar.selectedProperty().addListener(
        (observable, oldValue, nuevoValor) -> alCambiarPartoGemelar(observable, oldValue, nuevoValor));
  }


  /**
   * Shows or hides the dead-calf controls when the perinatal death box changes.
   */
  public void eventoChkMuertePerinatal() {
    chkMuertePerinatal.selectedProperty().addListener(
        (observable, oldValue, nuevoValor) -> alCambiarMuertePerinatal(observable, oldValue, nuevoValor));
  }


  public void eventoChkIdentificacionCrias() {
    chkIdentificacionCria.selectedProperty().addListener(
        (observable, oldValue, nuevoValor) -> ignorarCambioIdentificacionCria(observable, oldValue, nuevoValor));
  }


  /**
   * Reloads the combined cow view by animal id.
   */
  public VacaModelo cargarEstadoActualDeVaca(Integer idVaca) {
    VacaModelo vaca = servicioVaca.obtenerVacaAnimalPorId(idVaca);
    return vaca;
  }


  /**
   * Handles focus loss of the calving date. A parsed date goes through validacionesFecha; a
   * refusal clears the date, the field and the pregnancy days, and an emptied field clears them
   * too.
   */
  public void eventoFocusTxtFechaParto() {
    txtFechaParto.focusedProperty().addListener(new ChangeListener<Boolean>() {
      @Override
      public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue,
                          Boolean focusValor) {
        if (!focusValor) {
          if (txtFechaParto.getText() != null && !txtFechaParto.getText().trim().isEmpty()) {
            Map<Integer, Date> mapFecha = util.validarFecha(txtFechaParto.getText());
            if (mapFecha.containsKey(1)) {
              // fechaParto is set before the checks, which fill aborto, gestacion and
              // nuevoServicio as side effects.
              fechaParto = mapFecha.get(1);
              if (validacionesFecha(fechaParto)) {
                txtFechaParto.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
              } else {
                fechaParto = null;
                txtFechaParto.clear();
                txtFechaParto.setText(null);
                limpiarCamposPantallaParto();
                txtFechaParto.requestFocus();
              }
            } else {
              fechaParto = mapFecha.get(0);
              txtFechaParto.clear();
              txtFechaParto.requestFocus();
            }
          } else {
            txtFechaParto.setText("");
            fechaParto = null;
            txtFechaParto.clear();
            limpiarCamposPantallaParto();
          }
        }
      }

    });
  }


  /**
   * Clears the comment and pregnancy-days fields after a rejected or emptied calving date.
   */
  public void limpiarCamposPantallaParto() {
    txtComentario.clear();
    txtComentario.setText("");
    txtDiasPrenez.clear();
    txtDiasPrenez.setText("");
  }

 // para la primera y sucesivas
												// edades de parto
	

	public boolean validacionesFecha(Date fecha) {
		// validacionesFecha runs the calving-date checks in a fixed order. It checks the birth,
		// open, purchase and exit dates, then the previous calving, drying and weaning, then the
		// age limits for the calving number, then the abortion rules and gestation length against
		// the last service, and finally the missing-service case. Hard rules return false with a
		// warning, soft ones ask and continue on OK. Several paths update the service or set
		// aborto, gestacion and nuevoServicio.
		boolean respuesta = true;
		boolean banderaCasoExcepcional = false;
		// Needs a saved animal; without its cow view, the final message asks for the cow first.
		vacaSeleccionada = cargarEstadoActualDeVaca(vacaAnimal.getId());
		if (vacaSeleccionada != null) {
			PartoModelo ultimoParto = servicioParto.obtenerUltimoPartoPorIdVaca(vacaSeleccionada.getIdAnimal());
			// Last heat or service of the lactation this calving closes, which is the current
			// calvings plus one.
			ultimoServicioLactancia = servicioServicio.ultimoEventoLactancia(vacaSeleccionada.getIdAnimal(),
					vacaSeleccionada.getNumeroPartos() + 1, null);
			// The calving must fall after the birth date; the same day is refused.
			if (!(fecha.after(vacaSeleccionada.getNacimiento()))) {
				modalUtil.mensajeAdvertencia("No es posible, debe ser posterior a la fecha de nacimiento de la faca.");
				return false;
			}
			// Age in months is (days + 1) / 30.4. For example, 730 days give 731 / 30.4 = 24.05
			// months, and meses keeps 24.
			Double edadMeses = (((Util.obtenerDiferenciaDeDiasEntreFechas(vacaSeleccionada.getNacimiento(), fecha)+1)/30.4));
			
			int meses = edadMeses.intValue();
			// A calving on the same date as the last one counts as already registered, but only
			// while vacaServicio has a date.
			if (
					(vacaServicio != null && vacaServicio.getFecha() != null)
					&& 
					(ultimoParto != null && ultimoParto.getFecha() != null)    
					&&
					(fecha.equals(ultimoParto.getFecha()))
					){
				modalUtil.mensajeAdvertencia("El parto ya fue registrado");
				return false;

			} 
			// The calving must be before the cow's planned open date.
			if (vacaSeleccionada.getAbierta() != null && 
			(fecha.after(vacaSeleccionada.getAbierta())  || fecha.equals(vacaSeleccionada.getAbierta()))){
				modalUtil.mensajeAdvertencia("Debe ser antes de la fecha planeada abierta "+new SimpleDateFormat("dd/MM/yyyy").format(vacaSeleccionada.getAbierta()));
				return false;
			}
			 
			// A calving before the purchase date is allowed after confirmation.
			if (vacaSeleccionada.getFechaCompra() != null && fecha.before(vacaSeleccionada.getFechaCompra())){
				Optional<ButtonType> result = modalUtil.mensajeConfirmacion("La fecha de parto es antes de la compra ("+new SimpleDateFormat("dd/MM/yyyy").format(vacaSeleccionada.getFechaCompra())+"). Se recomienda únicamente registrar el último parto antes de la compra. ¿Continuar?");
				if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE ){
					return false;
				}
			}
			
	
			
			// A calving after the animal's exit date is refused; the exit date itself is allowed.
			if (vacaSeleccionada.getIdSalida()!=null){
				Salida salida = servicioSalida.obtenerPorId(vacaSeleccionada.getIdSalida());
				if (salida != null && salida.getFecha()!=null && fecha.after(salida.getFecha())){
				   modalUtil.mensajeAdvertencia("Parto no puede ser después de la fecha salida del animal. (" + dateFormat.format(salida.getFecha())+")");
				   txtFechaSecado.setText(null);
				   fechaSecado=null;
				   return false;
				}
			}

			

			
			if (ultimoParto != null) {
				// A date not after the last calving is refused, with a service-specific message
				// when the lactation has no service.
				if ( (!fecha.after(ultimoParto.getFecha())) && ultimoServicioLactancia == null){
					modalUtil.mensajeAdvertencia("No se ha registrado ningún servicio");
					return false;
				}
				if (!fecha.after(ultimoParto.getFecha())) {
					modalUtil.mensajeAdvertencia("Debe ser después del último parto ("+ dateFormat.format(ultimoParto.getFecha()) + ").");
					
					return false;
				} else if (ultimoParto.getSecadoFecha()!=null){
					// The calving must fall after the last drying; a day gap to the drying below
					// the SECAPAR standard needs confirmation.
					if (!fecha.after(ultimoParto.getSecadoFecha())){
						modalUtil.mensajeAdvertencia("Debe ser después del último secado ("+new SimpleDateFormat("dd/MM/yyyy").format( ultimoParto.getSecadoFecha()) + ").");						
						return false;
					} else if (Util.obtenerDiferenciaDeDiasEntreFechas(ultimoParto.getSecadoFecha(), fecha) < servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, "SECAPAR").getValorEstandar()){
						Optional<ButtonType> result = modalUtil.mensajeConfirmacion("No es probable un parto menos de "+( util.obtenerDiferenciaDeDiasEntreFechas(ultimoParto.getSecadoFecha(), fecha))+" días posterior al secado. ¿Desea continuar?");
						if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE ){
							return false;
						}
					}
				}
				// Beef and dual-purpose farms expect the previous calving to be weaned: a missing
				// weaning asks, and a weaning on or after the date refuses.
				if (TipoFinca.DOBLE.getId().equals(finca.getTipo()) || TipoFinca.CARNE.getId().equals(finca.getTipo())) {
					if (ultimoParto.getDestete() == null && vacaSeleccionada.getNumeroPartos()>0){
						Optional<ButtonType> result = modalUtil.mensajeConfirmacion("Aún no se ha registrado el destete de esta vaca. ¿Continuar?");
						if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE ){
							return false;
						}
					} else if (ultimoParto.getDestete() != null && !ultimoParto.getDestete().before(fecha)){
						    modalUtil.mensajeAdvertencia("La fecha de parto debe ser posterior al destete"+(new SimpleDateFormat("dd/MM/yyyy").format(ultimoParto.getDestete()) )+".");	
							return false; 
				    }
				}
			}
			// validación edad parto mínima de acuerdo con el parto actual.
			Integer numeroPartoActual = vacaSeleccionada.getNumeroPartos() + 1;
			// The minimum age is the calving number times the EDADPARTO standard, plus its
			// minimum. For example, with a standard of 12 and a minimum of 10, a second calving
			// needs 34 months.
			int edadMinimaParto = ((numeroPartoActual) * edadPartoEspecie.getValorEstandar().intValue())+edadPartoEspecie.getMinimo().intValue();
			if (meses < edadMinimaParto) {
				modalUtil.mensajeAdvertencia("La hembra es demasiado joven (" + meses + " meses) para el parto " + numeroPartoActual);
				return false;
			}
			// posible caso excepcional
			int edadExcepcionalParto = ((numeroPartoActual) * edadPartoEspecie.getValorEstandar())+edadPartoEspecie.getPlausible();
			// Below the calving number times the standard plus the plausible value, the user must
			// confirm twice; doing so skips the next young-age question.
			if (meses <  edadExcepcionalParto ) {
				Optional<ButtonType> result = modalUtil.mensajeConfirmacion("Normalmente no es posible que el animal a los "+ meses+ " meses de edad tenga el parto número " + (vacaSeleccionada.getNumeroPartos() + 1) +". Debería revisar la fecha de nacimiento y el número de parto. ¿Desea continuar la entrada de este parto?");
				if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
						return false;
				}
				Optional<ButtonType> resultDos = modalUtil.mensajeConfirmacion("Este sería un caso excepcional. ¿Continuar con el registro?");
				if (resultDos.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
					return false;
				}
				banderaCasoExcepcional = true;
			}			
			// validación edad parto de acuerdo con el parto actual.
			if (!banderaCasoExcepcional &&
					edadMeses < ( 12 + ((( vacaSeleccionada.getNumeroPartos() + 1) * EntradaDatos.GESTACION_ESTANDAR_ESPECIE) + 30) / 30.4)) {
				// The young-age threshold is 12 plus (calving number times
				// EntradaDatos.GESTACION_ESTANDAR_ESPECIE plus 30) divided by 30.4 months.
				Optional<ButtonType> result = modalUtil.mensajeConfirmacion("El animal es muy joven (" + meses + " meses) para el parto "	+ (vacaSeleccionada.getNumeroPartos() + 1) + ". ¿Continuar?");
				if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
						return false;
				}
			}
			// edad máxima parto dada la edad del parto.
			if (edadMeses > ((( vacaSeleccionada.getNumeroPartos() + 1) * EntradaDatos.GESTACION_ESTANDAR_ESPECIE) + 180) / 30.4 + 40) {
				// The old-age threshold is (calving number times the standard gestation plus 180)
				// divided by 30.4, plus 40 months; the division is done before the addition.
				Optional<ButtonType> result = modalUtil.mensajeConfirmacion("El animal es muy viejo (" + meses + " meses) para el parto "	+ (vacaSeleccionada.getNumeroPartos() + 1) + ". ¿Continuar?");
				if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
					return false;
				}
			}
			// validación posible abortos con base en el último parto
			if (ultimoParto != null && ultimoParto.getFecha() != null && Util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoParto.getFecha()) < diasAbortoEspecie.getPlausible()) {
				// A day gap to the last calving below the ABORTO plausible value is refused as
				// early fetal death.
				modalUtil.mensajeAdvertencia("Un aborto entre " + diasAbortoEspecie.getMinimo() + " y " + diasAbortoEspecie.getMaximo() + " días de preñez con menos de " + (diasAbortoEspecie.getPlausible())+ " días de lactancia se digita como muerte fetal temprana (DP.61 en el programa de registro de Exámenes y tratamientos)");
				return false;
			}

			// validaciones abortos antes y después de último servicio
			if (ultimoServicioLactancia != null) {
				// Against the last service, a calving before it is refused, and a day gap below
				// the ABORTO minimum is refused as early fetal death.
				if (fecha.before(ultimoServicioLactancia.getFecha()) ) {
					modalUtil.mensajeAdvertencia("La fecha de parto debe ser después del último celo/servicio ("	+ new SimpleDateFormat("dd/MM/yyyy").format(ultimoServicioLactancia.getFecha()) + ")");
					return false;
				} else if (Util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoServicioLactancia.getFecha()) < diasAbortoEspecie.getMinimo()) {
					modalUtil.mensajeAdvertencia("Un aborto antes de " + diasAbortoEspecie.getMinimo() + " días de preñez se digita como muerte fetal temprana (DP.61 en el programa de Exámenes y tratamientos)");
					return false;
				} 
				// A gap below the ABORTO maximum is also refused when the gap to the previous
				// calving is below the plausible value.
				if (util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoServicioLactancia.getFecha()) < diasAbortoEspecie.getMaximo()  ){
					if (ultimoParto != null && ultimoParto.getFecha() != null && util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoParto.getFecha()) < diasAbortoEspecie.getPlausible()){
						modalUtil.mensajeAdvertencia("Un aborto entre " + diasAbortoEspecie.getMinimo() + " y " + diasAbortoEspecie.getMaximo() + " días de preñez con menos de " + (diasAbortoEspecie.getPlausible())+ " días de lactancia se digita como muerte fetal temprana (DP.61 en el programa de registro de Exámenes y tratamientos)");
						return false;
					}				
				}
				// Between the ABORTO minimum and maximum, the user is asked whether it was an
				// abortion. A "no" leads to the estimated-service adjustments below.
				if (util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoServicioLactancia.getFecha()) < diasAbortoEspecie.getMaximo() ) {
					Optional<ButtonType> result = modalUtil.mensajeConfirmacion("¿Aborto ("+diasAbortoEspecie.getMinimo()+" hasta "+diasAbortoEspecie.getMaximo()+") días de preñez?");
					if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {

						// Without a confirmed abortion, only an estimated service with an exam
						// date can be adjusted; any other service refuses the date.
						if ( !Boolean.TRUE.equals(ultimoServicioLactancia.getFechaEstimada()) ){
							return false;
						}
						if (ultimoServicioLactancia.getFechaExamen() == null){
							return false;
						}
						// The date one standard gestation earlier must fall before the exam and
						// after the last calving. Otherwise the user is told to re-enter the exam,
						// with the pregnancy days printed.
						if (!util.sumarRestarDias(fecha, -EntradaDatos.GESTACION_ESTANDAR_ESPECIE).before(ultimoServicioLactancia.getFechaExamen())
								|| (ultimoParto == null) || (ultimoParto.getFecha()==null) || !util.sumarRestarDias(fecha, -EntradaDatos.GESTACION_ESTANDAR_ESPECIE).after(ultimoParto.getFecha())){
							Date fechaEstimadaCompleta = util.sumarRestarDias(fecha, -EntradaDatos.GESTACION_ESTANDAR_ESPECIE);
							modalUtil.mensajeAdvertencia("Si el parto es normal, usted debe borrar el examen reproductivo del "+ultimoServicioLactancia.getFechaExamen()+" y digitarlo de nuevo con  " + util.obtenerDiferenciaDeDiasEntreFechas(ultimoServicioLactancia.getFechaExamen(), fechaEstimadaCompleta)+ " dias de preñez");	
							return false;
						}
										
						Date fechaEstimada = util.sumarRestarDias(fecha, -EntradaDatos.GESTACION_ESTANDAR_ESPECIE);
						// If a real service lies within the maximum gestation before the calving,
						// the user may delete the estimated service, which makes that real service
						// the origin of the calving.
						Servicio servicioAnterior = servicioServicio.obtenerAnterior(vacaSeleccionada.getIdAnimal(), (vacaSeleccionada.getNumeroPartos() + 1),	ultimoServicioLactancia.getFecha());
						if (servicioAnterior != null && !Boolean.TRUE.equals(servicioAnterior.getFechaEstimada() ) ) {
							if	(util.obtenerDiferenciaDeDiasEntreFechas(servicioAnterior.getFecha(), fecha)  <= EntradaDatos.GESTACION_ESTANDAR_MAXIMO){
								Optional<ButtonType> resultado = modalUtil.mensajeConfirmacion( "¿Está seguro de la fecha de parto? Si la fecha de parto es correcta el servicio estimado del día "+ultimoServicioLactancia.getFecha()+" se elimina. En tal caso, el servicio registrado del "+servicioAnterior.getFecha()+" sería el que dio origen al parto. ¿Continuar?");
								if (resultado.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
									servicioServicio.eliminar(ultimoServicioLactancia);
									return true;
								}
							}
						}
						
						// Otherwise, when the latest service after the estimated date is this
						// estimated one, the user may move it to one standard gestation before the
						// calving.
						Servicio servicioSiguiente = servicioServicio.obtenerUltimoPosterior(vacaSeleccionada.getIdAnimal(), (vacaSeleccionada.getNumeroPartos() + 1), fechaEstimada);
						if (servicioSiguiente != null && servicioSiguiente.getFecha().equals(ultimoServicioLactancia.getFecha())){
							Optional<ButtonType> resultado= modalUtil.mensajeConfirmacion("¿Está seguro de la fecha de parto? Si la fecha de parto es correcta el servicio estimado del día "+ultimoServicioLactancia.getFecha()+" se cambiará  por "+ fechaEstimada +" para ajustar la gestación con la fecha de parto. ¿Continuar?");
							if (resultado.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
								ultimoServicioLactancia.setFecha(fechaEstimada);
								servicioServicio.actualizar(ultimoServicioLactancia);
								return true;
							}	
						}
					} else if (vacaSeleccionada.getNumeroPartos() == 0) {
						// A confirmed abortion in a first lactation counts as a calving only if
						// the animal entered milking.
						Optional<ButtonType> resultado = modalUtil.mensajeConfirmacion("¿El animal entró en ordeño?");
						if (resultado.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
							modalUtil.mensajeAdvertencia("Este evento no aumenta el número de parto. Debe registrarse como muerte fetal temprana (DP.61 en el programa de registro de Exámenes y tratamientos).");
							return false;
						} else {
							// The abortion is kept for aceptarParto, with the day gap from the
							// service as gestation.
							aborto = true;
							gestacion = util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoServicioLactancia.getFecha());
						}
					
					} else {
						aborto = true;
						gestacion = util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoServicioLactancia.getFecha());
					}
				}

				// For gestation longer than EntradaDatos.GESTACION_ESTANDAR_MAXIMO, an estimated
				// service with an exam may first be moved to fit; otherwise the user must accept
				// the long gestation.
				if (util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoServicioLactancia.getFecha()) > EntradaDatos.GESTACION_ESTANDAR_MAXIMO ) {					
					if ( Boolean.TRUE.equals(ultimoServicioLactancia.getFechaEstimada()) && ultimoServicioLactancia.getFechaExamen() != null) {
						Date fechaEstimada = util.sumarRestarDias(fecha, -EntradaDatos.GESTACION_ESTANDAR_ESPECIE);
						if (ultimoParto != null && ultimoParto.getFecha() != null && fechaEstimada.before(ultimoServicioLactancia.getFechaExamen()) && fechaEstimada.after(ultimoParto.getFecha()))	{
							Optional<ButtonType> resultado = modalUtil.mensajeConfirmacion( "¿Está seguro de la fecha de parto? Si la fecha de parto es correcta el servicio estimado del día "+ultimoServicioLactancia.getFecha()+" se cambiará  por "+ fechaEstimada +" para ajustar la gestación con la fecha de parto. ¿Continuar?");
							if (resultado.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
								ultimoServicioLactancia.setFecha(fechaEstimada);
								servicioServicio.actualizar(ultimoServicioLactancia);
								return true;
							}		
						}
					}						
					Optional<ButtonType> resultado = modalUtil.mensajeConfirmacion("Con esa fecha de parto, la gestación sería de más de "+EntradaDatos.GESTACION_ESTANDAR_MAXIMO+" días. ¿Aun así desea continuar?");
					if (resultado.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
						return false;
					} else {

						// si la finca es de leche puede ser un caso Especial
						if (finca.getTipo().equals(TipoFinca.LECHE.getId())){
							// Dairy farms accept a gestation below the maximum plus seven days as
							// an exceptional case.
							if (util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoServicioLactancia.getFecha()) < (EntradaDatos.GESTACION_ESTANDAR_MAXIMO + 7) ){
								Optional<ButtonType> result = modalUtil.mensajeConfirmacion("La duración de la gestación está fuera del límite máximo "+ EntradaDatos.GESTACION_ESTANDAR_MAXIMO +".  Si usted asegura que la cría pertenece al toro y a la fecha de servicio registrada puede registrar el parto como un caso excepcional.  ¿Desea registrar el parto con esta fecha?");
								if (result.get().getButtonData() == ButtonBar.ButtonData.OK_DONE ){
									return true;
								} else {
									Optional<ButtonType> res = modalUtil.mensajeConfirmacion("Con más de "+EntradaDatos.GESTACION_ESTANDAR_MAXIMO+" días de preñez, el programa crea un servicio a " +EntradaDatos.GESTACION_ESTANDAR_ESPECIE +" días antes del parto, con toro desconocido.");
									if (res.get().getButtonData() == ButtonBar.ButtonData.OK_DONE ){
										return true;
									}
								}
								return false;
							}												
						}					
						// After accepting, one more confirmation decides the result.
						Optional<ButtonType> res = modalUtil.mensajeConfirmacion("Con más de "+EntradaDatos.GESTACION_ESTANDAR_MAXIMO+ " días de preñez, el programa crea un servicio a " + EntradaDatos.GESTACION_ESTANDAR_ESPECIE+ " días antes del parto, con toro desconocido.");	
						if (res.get().getButtonData() == ButtonBar.ButtonData.OK_DONE ){
							return true;
						} else {
							return false;
						}
					}		
				} else if (util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoServicioLactancia.getFecha()) > EntradaDatos.GESTACION_ESTANDAR_PLAUSIBLE){
						// Gestation above the plausible limit but within the maximum is accepted
						// after confirmation.
						Optional<ButtonType> res =  modalUtil.mensajeConfirmacion("Preñez de más de "+ EntradaDatos.GESTACION_ESTANDAR_PLAUSIBLE +" días es poco probable. Usted debería revisar la fecha de servicio. ¿Desea continuar?");
						if (res.get().getButtonData() == ButtonBar.ButtonData.OK_DONE){
							return true;
						} else {
							return false;
						}							
				}
			}

			// With an estimated service at least the ABORTO maximum before the calving, the user
			// is asked whether the calving was normal. If not, an abortion may be recorded, and in
			// a first lactation the milking question decides.
			if (ultimoServicioLactancia != null && ultimoServicioLactancia.getFecha() != null && ultimoServicioLactancia.getFechaEstimada() != null && ultimoServicioLactancia.getFechaEstimada() ) {
				if (util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoServicioLactancia.getFecha()) >= diasAbortoEspecie.getMaximo()) {
					Optional<ButtonType> res =  modalUtil.mensajeConfirmacion("¿La vaca parió normalmente?");
					if (res.get().getButtonData() == ButtonBar.ButtonData.OK_DONE){
						return true;
					} else {
						Optional<ButtonType> result = modalUtil.mensajeConfirmacion("¿Aborto ("	+ diasAbortoEspecie.getMinimo() + " hasta "+ diasAbortoEspecie.getMaximo() + ") días de preñez?");
						if (result.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
							aborto = true;
							gestacion = util.obtenerDiferenciaDeDiasEntreFechas(fecha,ultimoServicioLactancia.getFecha());
						}
						if (vacaSeleccionada.getNumeroPartos() == 0) {
							Optional<ButtonType> resultado = modalUtil.mensajeConfirmacion("¿El animal entró en ordeño?");
							if (resultado.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
								return true;
							} else {
								modalUtil.mensajeAdvertencia("Este evento no aumenta el número de parto. Debe registrarse como muerte fetal temprana (DP.61 en el programa de registro de Exámenes y tratamientos).");
								return false;
							}
						}
					}
				}
			}			
			// An abortion disables calf identification.
			if (aborto) {
				this.chkIdentificacionCria.setDisable(aborto);
			}
			// Reads the last service of the lactation again and shows the pregnancy days from it.
			Servicio ultimoServ = servicioServicio.ultimoEventoLactancia(vacaSeleccionada.getIdAnimal(), (vacaSeleccionada.getNumeroPartos() + 1), null);		
			if (ultimoParto != null && ultimoParto.getFecha() != null) {
				Long diasUltimaLactancia = util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoParto.getFecha());	
			}
			
			if (ultimoServ != null) {
				Long diasPrenez = util.obtenerDiferenciaDeDiasEntreFechas(fecha, ultimoServ.getFecha());		
				txtDiasPrenez.setText(diasPrenez.toString());
			} 
			
			
		    // No service before the calving. On non-dairy farms with earlier calvings the user may
		    // have a service created one standard gestation earlier; dairy farms with earlier
		    // calvings are refused, and first calvings pass without a service.
		    if (ultimoServ == null) {
				if (!finca.getTipo().equals(TipoFinca.LECHE.getId()) && (vacaSeleccionada.getNumeroPartos()>0)) {
					Optional<ButtonType> result = modalUtil.mensajeConfirmacion("No existe un servicio previo a esta fecha de parto. Si desea el sistema puede estimar la fecha; esto creará un servicio "+EntradaDatos.GESTACION_ESTANDAR_ESPECIE+" días antes del parto con toro desconocido. ¿Crear el servicio?");
					if (result.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
						return false;
					} else {

						Animal vacaAnimal = servicioAnimal.obtenerPorId(vacaSeleccionada.getIdAnimal());
						// The estimated service date must pass the same service-date check as a
						// typed service.
						Boolean validacionServicio = vacaUtil.validarFechaServicio(util.sumarRestarDias(fecha,	-EntradaDatos.GESTACION_ESTANDAR_ESPECIE), vacaAnimal);
						if (!validacionServicio) {
							if (ultimoServicioLactancia != null) {
								if (ultimoServicioLactancia.getFecha() != null) {
								}
								if (ultimoServicioLactancia.getIdToro() != null) {
								}
								if (ultimoServicioLactancia.getResultado() != null) {
								}
							}
							fecha = null;
							txtFechaParto.clear();
							txtFechaParto.setText(null);
							modalUtil.mensajeAdvertencia("No es posible crear el servicio "+EntradaDatos.GESTACION_ESTANDAR_ESPECIE+" días antes de la fecha de parto indicada. El mensaje anterior explica la razón. Revise la fecha de parto!");
							return false;
						}

						// The estimated service is only built here; aceptarParto saves it.
						nuevoServicio = new Servicio();
						Date fechaEstimada = util.sumarRestarDias(fecha, -EntradaDatos.GESTACION_ESTANDAR_ESPECIE);
						// Uses the bull assigned to the cow's lot at the estimated date, or
						// Desconocido when there is none.
						Lotes vacaLote = servicioLotes.obtenerLoteAnimal(fechaEstimada, vacaSeleccionada.getIdAnimal());
						if (vacaLote != null && vacaLote.getLote() != null) {
							Integer idToroLote = servicioLotes.obtenerToroLote(EntradaDatos.FINCA, fechaEstimada, vacaLote.getLote());
							if (idToroLote != null) {
								nuevoServicio.setIdToro(idToroLote);
							}
						}

						aborto = false;
						nuevoServicio.setFecha(fechaEstimada);
						nuevoServicio.setFechaEstimada(true);
						nuevoServicio.setLactancia((vacaSeleccionada.getNumeroPartos() + 1));
						nuevoServicio.setComentario("");
						nuevoServicio.setFechaExamen(null);
						nuevoServicio.setIdFuncionario(null);
						// Marked as an estimated date with a positive result.
						nuevoServicio.setResultado("+");
						nuevoServicio.setIdAnimal(vacaSeleccionada.getIdAnimal());
						if (ultimoParto != null && ultimoParto.getFecha() != null) {
							Long diasUltimaLactancia = util.obtenerDiferenciaDeDiasEntreFechas(ultimoParto.getFecha(), fecha);	
						}
						if (nuevoServicio.getIdToro() == null) {
							nuevoServicio.setIdToro(EntradaDatos.COD_TORO_DESCONOCIDO);
						}
					}
				} else if (vacaSeleccionada.getNumeroPartos()>0){
					modalUtil.mensajeAdvertencia("No existe un servicio previo a esta fecha de parto");
					return false;
				}
			}
			// Reached only after every check above passed or was confirmed.
			return respuesta;
		}	
		modalUtil.mensajeAdvertencia("Indique primero el número o nombre de la vaca.");
		return false;
	}


    // #########################################################################
    // SECADO
    // #########################################################################
    public void cargarListaSexoGemelar() {
        // Replaces the sex options with the twin codes; the dead-calf list is not changed here.
        sexo = new ArrayList<Seleccion>();
        for (TipoSexoGemelar valor : TipoSexoGemelar.values()) {
            sexo.add(new Seleccion(valor.getId(), valor.getDescripcion()
            ));
        }

        cboSexo.valueProperty().set(null);
        listaSexo = FXCollections.observableArrayList(sexo);
        cboSexo.setItems(listaSexo);
        cboSexo.setCellFactory(listView -> new ListCell<Seleccion>() {
            @Override
            protected void updateItem(Seleccion seleccionado, boolean vacio) {
                super.updateItem(seleccionado, vacio);

                if (seleccionado != null) {
                    setText(seleccionado.getDescripcion());
                }
                if (seleccionado == null || vacio) {
                    setText(null);
                    setGraphic(null);
                }
            }
        });
        cboSexo.setConverter(new ObservableListStringConverter<Seleccion>(listaSexo, Seleccion::getDescripcion));
    }


    @FXML
    public void seleccionarComboSexoMuerta(ActionEvent event) {
        // Reads the dead-calf choice later on the FX thread. When the same value is chosen as
        // alive and dead, calf identification is turned off and disabled.
        Platform.runLater(() -> {
            ComboBox<Seleccion> comboSexoMuerta = (ComboBox<Seleccion>) event.getSource();
            sexoMuertaSeleccionado = comboSexoMuerta.getSelectionModel().getSelectedItem();
            // No se va a seleccionar identificación de cria si el sexo muerto y vivo es el mismo
            if (cboSexo.getValue() != null && cboSexoMuerta.getValue() != null) {
                if (cboSexo.getValue().equals(cboSexoMuerta.getValue())) {
                    chkIdentificacionCria.setDisable(true);
                    chkIdentificacionCria.setSelected(false);
                } else {
                    chkIdentificacionCria.setDisable(false);
                }
            }
        });
    }


    @FXML
    private void seleccionaRadioButton(ActionEvent event) {
        RadioButton objeto;
        objeto = (RadioButton) event.getSource();

        // Maps the calving-history radio ids to the codes stored on the calving.
        switch (objeto.getId()) {
            case "rbNormal":
                historiaParto = "0";
                break;
            case "rbAnormal":
                historiaParto = "1";
                break;
            case "rbCesarea":
                historiaParto = "2";
                break;
            case "rbAsistido":
                historiaParto = "3";
                break;
            default:
                break;
        }
    }


    @FXML
    public void seleccionarComboSexo(ActionEvent event) {
        // Reads the sex later on the FX thread and reloads the dead-calf choices for it; an empty
        // code yields none.
        Platform.runLater(() -> {
            ComboBox<Seleccion> comboSexo = (ComboBox<Seleccion>) event.getSource();
            sexoSeleccionado = comboSexo.getSelectionModel().getSelectedItem();
            // Carga las opciones de crías muertas según el sexo del parto
            cargarComboCriasMuertas(sexoSeleccionado != null ? sexoSeleccionado.getId().toString() : "");
        });
    }


    /**
     * Narrows the dead-calf options to those possible for the chosen sex. "HM" offers H, M and HM,
     * and "HD" offers only H. "D" and "DD" offer none and turn off both the perinatal death and
     * calf identification boxes.
     */
    public void cargarComboCriasMuertas(String sexoCria) {
        List<Seleccion> opciones;
        opciones = new ArrayList<>();
        chkMuertePerinatal.setDisable(false);
        chkIdentificacionCria.setDisable(false);
        switch (sexoCria) {
            case "D":
                chkMuertePerinatal.setDisable(true);
                chkMuertePerinatal.setSelected(false);
                chkIdentificacionCria.setDisable(true);
                chkIdentificacionCria.setSelected(false);
                break;

            case "H":
                opciones = sexoMuerta.stream().filter(o
                        -> o.getId().toString().equals("H")).collect(Collectors.toList());
                break;

            case "M":
                opciones = sexoMuerta.stream().filter(o
                        -> o.getId().toString().equals("M")).collect(Collectors.toList());
                break;

            case "HH":
                opciones = sexoMuerta.stream().filter(o
                        -> o.getId().toString().equals("H") || o.getId().toString().equals("HH")
                ).collect(Collectors.toList());
                break;

            case "HM":
                opciones = sexoMuerta.stream().filter(o
                        -> o.getId().toString().equals("H") || o.getId().toString().equals("M")
                                || o.getId().toString().equals("HM")
                ).collect(Collectors.toList());
                break;

            case "HD":
                opciones = sexoMuerta.stream().filter(o
                        -> o.getId().toString().equals("H")).collect(Collectors.toList());
                break;

            case "MM":
                opciones = sexoMuerta.stream().filter(o
                        -> o.getId().toString().equals("M") || o.getId().toString().equals("MM")
                ).collect(Collectors.toList());
                break;

            case "MD":
                opciones = sexoMuerta.stream().filter(o
                        -> o.getId().toString().equals("M")).collect(Collectors.toList());
                break;

            case "DD":
                chkMuertePerinatal.setDisable(true);
                chkMuertePerinatal.setSelected(false);
                chkIdentificacionCria.setDisable(true);
                chkIdentificacionCria.setSelected(false);
                break;
            default:
                break;
        }

        Util.cargarDatos(cboSexoMuerta, opciones);
    }


    @FXML
    public void aceptarSecado(ActionEvent event) {
        // aceptarSecado saves the drying of the lactation set by validacionFechaSecado. An
        // existing drying of that lactation is updated, otherwise a new one is saved, and the
        // drying table is reloaded. Without a validated date nothing is saved, and
        // limpiarElementos clears the inputs either way.
        try {
            Secado secado = new Secado();
            Integer progresoCompletoSecado;
            progresoCompletoSecado = 0;
            // FECHA SECADO
            if (txtFechaSecado.getText() == null || txtFechaSecado.getText().trim().isEmpty()) {
                modalUtil.mensajeAdvertencia("Debe digitar una fecha de secado válida.");
                return;
            }

            // lactanciaSecado is null until the date listener accepts a date, so text entered but
            // not validated saves nothing.
            if (lactanciaSecado != null) {
                secado = servicioSecado.obtenerPorIdAnimalLactancia(vacaAnimal.getId(), lactanciaSecado);
                if (secado != null) {
                    // Actualización del secado
                    secado.setComentario(txtComentarioSecado.getText() != null && !txtComentarioSecado.getText().equals("") ? txtComentarioSecado.getText() : null);
                    try {
                        // The date is parsed again from the field with dateFormat; a parse error
                        // is logged and the date is not set.
                        secado.setFecha(dateFormat.parse(txtFechaSecado.getText()));
                    } catch (ParseException ex) {
                        Logger.getLogger(RegistroSecadoControlador.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    secado.setIdAnimal(vacaAnimal.getId());
                    secado.setLactancia(lactanciaSecado);
                    // The DESCONOCIDO product has a null id and is stored as no product.
                    if (productoSeleccionado != null && productoSeleccionado.getId() != null) {
                        secado.setIdProducto(Integer.valueOf(productoSeleccionado.getId().toString()));
                    } else {
                        secado.setIdProducto(null);
                    }
                    if (selladorSeleccionado != null && selladorSeleccionado.getId() != null) {
                        secado.setIdSellador(Integer.valueOf(selladorSeleccionado.getId().toString()));
                    } else {
                        secado.setIdSellador(null);
                    }

                    // 2 marks an update and 1 a new drying.
                    progresoCompletoSecado = 2;
                } else {
                    // Nuevo secado
                    secado = new Secado();
                    secado.setComentario(txtComentarioSecado.getText() != null && !txtComentarioSecado.getText().equals("")
                            ? txtComentarioSecado.getText() : null);
                    try {
                        secado.setFecha(dateFormat.parse(txtFechaSecado.getText()));
                    } catch (ParseException ex) {
                        Logger.getLogger(RegistroSecadoControlador.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    secado.setIdAnimal(vacaAnimal.getId());
                    secado.setLactancia(lactanciaSecado);
                    if (productoSeleccionado != null && productoSeleccionado.getId() != null) {
                        secado.setIdProducto(Integer.valueOf(productoSeleccionado.getId().toString()));
                    } else {
                        secado.setIdProducto(null);
                    }
                    if (selladorSeleccionado != null && selladorSeleccionado.getId() != null) {
                        secado.setIdSellador(Integer.valueOf(selladorSeleccionado.getId().toString()));
                    } else {
                        secado.setIdSellador(null);
                    }

                    progresoCompletoSecado = 1;
                }
                if (progresoCompletoSecado != 0) {
                    if (progresoCompletoSecado == 2) {
                        servicioSecado.actualizar(secado);
                    } else if (progresoCompletoSecado == 1) {
                        servicioSecado.guardar(secado);
                    }
                } else {
                    modalUtil.mensajeAdvertencia("No se pudo guardar el secado, favor revise la información suministrada");
                }
                mostrarSecado(vacaAnimal.getId());
            }
            // Clears lactanciaSecado, so another drying needs its date entered again.
            limpiarElementos();
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al guardar");

            util.guardarError(ex);
            limpiarElementos();
        }

    }


    /**
     * Resets the calving, drying and product state and clears their fields, including the shared
     * comment field.
     */
    public void limpiarElementos() {
        fechaParto = null;
        fechaSecado = null;
        fechaProximoParto = null;
        producto = null;
        selladorInterno = null;
        lote = null;
        grupo = null;
        lactanciaSecado = null;
        comentario = null;

        txtFechaParto.clear();
        txtFechaSecado.clear();
        txtFechaSecado.setText(null);
        txtComentario.clear();
        txtComentario.setText(null);
        cboProducto.setValue(null);

        txtDiaSecado.clear();
        txtDiaSecado.setText(null);

        txtComentarioSecado.clear();
        txtComentarioSecado.setText(null);
    }


    @FXML
    public void seleccionarComboProductoSecado(ActionEvent event) {
        // Stores the chosen product later on the FX thread.
        Platform.runLater(() -> {
            ComboBox<Seleccion> comboProducto = (ComboBox<Seleccion>) event.getSource();
            productoSeleccionado = comboProducto.getSelectionModel().getSelectedItem();
        });
    }


  // #########################################################################
  // SALIDAS
  // #########################################################################
  private void obtenerTipoSalidaSeleccionada() {
    // obtenerTipoSalidaSeleccionada maps the selected exit radio to a TipoTipoSalida option by
    // matching its text case-insensitively. The reason combo and label are visible only for
    // discard. No match leaves tipoSalidaSeleccionada null.
    tipoSalidaSeleccionada = null;
    String descripcionSalidaSeleccionada;
    if (rbDescarte.isSelected()) {
      descripcionSalidaSeleccionada = rbDescarte.getText();
      cboRazon.setVisible(true);
      lblRazonMortalidad.setVisible(true);
    } else if (rbMortalidad.isSelected()) {
      descripcionSalidaSeleccionada = rbMortalidad.getText();
      cboRazon.setVisible(false);
      lblRazonMortalidad.setVisible(false);
    } else if (rbVenta.isSelected()) {
      descripcionSalidaSeleccionada = rbVenta.getText();
      cboRazon.setVisible(false);
      lblRazonMortalidad.setVisible(false);
    } else {
      descripcionSalidaSeleccionada = "";
      cboRazon.setVisible(false);
      lblRazonMortalidad.setVisible(false);
    }

    Optional<Seleccion> tipoSalidaTmp = new TipoTipoSalida().listarSeleccion().stream()
        .filter(tipo -> tipo.getDescripcion()
            .equalsIgnoreCase(descripcionSalidaSeleccionada))
        .findFirst();
    if (tipoSalidaTmp.isPresent()) {
      tipoSalidaSeleccionada = tipoSalidaTmp.get();
    }
  }


  @FXML
  public void aceptarSalida() {
    // aceptarSalida saves one exit per animal. A type and a date are required, plus a reason for
    // discard, and an animal that already has an exit is refused. After saving it links the exit
    // to the animal, optionally adds a weight, resets the inputs and disables the event tabs.
    try {
      obtenerTipoSalidaSeleccionada();
      Boolean banderaGuardar = true;
      if (tipoSalidaSeleccionada == null) {
        modalUtil.mensajeAdvertencia("Indique tipo de evento de salida.");
        banderaGuardar = false;
      }
      // The date text and the validated fechaSalida must both be present; otherwise only the date
      // warning is shown.
      if (banderaGuardar && txtFechaSalida.getText() != null && !txtFechaSalida.getText().isEmpty() && fechaSalida != null) {
        if (tipoSalidaSeleccionada.getDescripcion().equalsIgnoreCase("Descarte")
            && razonSeleccionada == null) {
          modalUtil.mensajeAdvertencia("Indique la razón de salida.");
          banderaGuardar = false;
        }
        // Evita registrar una segunda salida para el mismo animal
        if (banderaGuardar && vacaAnimal.getIdSalida() != null) {
          modalUtil.mensajeAdvertencia("Ya se registró la salida para este animal.");
          banderaGuardar = false;
        }

        if (banderaGuardar) {
          Salida salida = new Salida();
          salida.setFecha(fechaSalida);
          // Discard stores the chosen reason with type 1; mortality and sale store fixed reasons
          // with types 2 and 3.
          if (tipoSalidaSeleccionada.getDescripcion().equalsIgnoreCase("Descarte")) {
            salida.setRazon(Util.convertirAInteger(razonSeleccionada.getId()));
            salida.setTipo(1);
          } else if (tipoSalidaSeleccionada.getDescripcion().equalsIgnoreCase("Mortalidad")) {
            salida.setRazon(20);
            salida.setTipo(2);
          } else {
            salida.setRazon(30);
            salida.setTipo(3);
          }
          // The destination is set only through setDestinoSeleccionado in the shown code.
          if (destinoSeleccionado != null) {
            salida.setIdComercio(Util.convertirAInteger(destinoSeleccionado.getId()));
          }
          salida.setValor(valor);
          salida.setComentario(txtComentarioSalida.getText() != null && !txtComentarioSalida.getText().equals("") ? txtComentarioSalida.getText() : null);
          Salida salidaGuardada = servicioSalida.guardar(salida);
          if (salidaGuardada != null) {
            // The saved exit id is written on the animal, and the check above then blocks a second
            // exit.
            vacaAnimal.setIdSalida(salidaGuardada.getId());
            vacaAnimal = servicioAnimal.actualizar(vacaAnimal);
            if (peso != null) {
              // Después de guardar salida se agrega peso si fue registrado
              Pesos pesoCorporal = new Pesos();
              pesoCorporal.setFecha(fechaSalida);
              pesoCorporal.setIdAnimal(vacaAnimal.getId());
              pesoCorporal.setKilos(peso);
              servicioPesos.guardar(pesoCorporal);
            }
            modalUtil.mensajeInformacion("Datos de salida guardados");
          }
          limpiarDatos();
          // Goes back to the first tab and disables the others.
          tabContenedor.getSelectionModel().selectFirst();
          deshabilitarTabs(true);
        }
      } else {
        modalUtil.mensajeAdvertencia("Indique la fecha de salida.");
      }
    } catch (NumberFormatException ex) {
      ex.printStackTrace();
      modalUtil.mensajeError("Ocurrió un error al guardar");
      // On failure, each declared field of the controller is turned into text by reflection and
      // sent, with the exception, to the e-mail window; fields that cannot be read are skipped.
      Map<String, String> variables = new HashMap<>();
      Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
        try {
          variables.put(campo.getName(), String.valueOf(campo.get(this)));
        } catch (Exception unused) {
        }
      });
      ventanaUtil.mostrar("Enviar Correo Electrónico",
          EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
            put("EXCEPCION", ex);
            put("VARIABLES", variables);
          }});
    }
  }


    /**
     * Loads the farm's drying products and appends DESCONOCIDO with a null id.
     */
    public void cargarComboProductosSecado() {
        productos = servicioProducto.consultarSecados(EntradaDatos.FINCA);
        productos.add(new Seleccion(null, "DESCONOCIDO"));
        listaProductos = FXCollections.observableArrayList(productos);
        cboProducto.setItems(listaProductos);
        cboProducto.setCellFactory(listView -> new ListCell<Seleccion>() {
            @Override
            protected void updateItem(Seleccion seleccionado, boolean vacio) {
                super.updateItem(seleccionado, vacio);

                if (seleccionado != null) {
                    setText(seleccionado.getDescripcion());
                }

                if (seleccionado == null || vacio) {
                    setText(null);
                    setGraphic(null);
                }
            }
        });
        cboProducto.setConverter(new ObservableListStringConverter<Seleccion>(listaProductos, Seleccion::getDescripcion));
    }


    public void eventoFocusTxtFechaSecado() {
        // Handles focus loss of the drying date. A parsed date is shown and kept only if
        // validacionFechaSecado accepts it, which also sets lactanciaSecado and the days-in-milk
        // field.
        txtFechaSecado.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {

                    java.util.Date fechaActual = EntradaDatos.VALOR_FECHA;
                    // FECHA SECADO
                    if (txtFechaSecado.getText() != null && !txtFechaSecado.getText().trim().isEmpty()) {
                        Map<Integer, Date> mapFecha = util.validarFecha(txtFechaSecado.getText());

                        if (mapFecha.containsKey(1)) {
                            if (validacionFechaSecado(mapFecha.get(1))) {
                                txtFechaSecado.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                                fechaSecado = mapFecha.get(1);

                            }
                        } else {
                            fechaSecado = mapFecha.get(0);
                            txtFechaSecado.clear();
                            txtFechaSecado.requestFocus();
                        }
                    }

                }
            }
        });
    }

	
	
	/**
	 * Valida la fecha de secado, que no sea mayor a la salida y que exista un parto.
	 * @param fecSecado
	 * @return
	 */
	public boolean validacionFechaSecado(Date fecSecado) {
		//Cargue de datos completos de la vaca
		VacaModelo vacaSecarCria = servicioVaca.obtenerVacaAnimalPorId(vacaAnimal.getId());
		// validacionFechaSecado checks a drying date for the cow's current lactation. There must
		// be a calving, and the date must not follow the exit or any service of the lactation. It
		// must follow the calving and its weaning and stay before a next calving. Soft limits ask
		// for confirmation, and milk weighings after the date can be deleted. Every refusal clears
		// the field and fechaSecado.
		if (vacaSecarCria==null) {
			return false;
		}
		// The lactation to dry is the number of calvings; 0 means no calving yet.
		lactanciaSecado = vacaSecarCria.getNumeroPartos();
		if (lactanciaSecado == 0) {
			modalUtil.mensajeAdvertencia("No existe parto registrado, no se puede registrar un secado.");
			txtFechaSecado.setText(null);
			fechaSecado = null;
			return false;
		}

		if (vacaSecarCria.getIdSalida() != null) {
			Salida salida = servicioSalida.obtenerPorId(vacaSecarCria.getIdSalida());
			if (salida != null && salida.getFecha() != null && fecSecado.after(salida.getFecha())) {
				modalUtil.mensajeAdvertencia("Secado no puede ser después de la fecha salida del animal. ("+dateFormat.format(salida.getFecha())+")");
				txtFechaSecado.setText(null);
				fechaSecado = null;
				return false;
			}
		}

		//Validar que no sea posterior al celo
		List<Servicio> servicios = servicioServicio.consultarVacaLactancia(vacaSecarCria.getIdAnimal(), lactanciaSecado, "ASC", null);
		// When several services follow the date, the message shows the last one found, which in
		// ascending order is the latest.
		Boolean resV1 = false;
		Date fechaServicioCelo = null;
		if (servicios != null) {
			for (Servicio servicio : servicios) {
				if (servicio.getFecha().after(fecSecado)) {
					fechaServicioCelo = servicio.getFecha();
					resV1 = true;
				}
			}
		}
		if (resV1) {
			modalUtil.mensajeAdvertencia("Secado debe ser después del último celo/servicio. ("+dateFormat.format(fechaServicioCelo)+")");
			txtFechaSecado.setText(null);
			fechaSecado = null;
			return false;
		}
		// Calving of the lactation being dried; without it the date is refused at the end.
		PartoModelo parto = servicioParto.obtenerPorIdVacaLactancia(vacaSecarCria.getIdAnimal(), lactanciaSecado);
		if (parto != null && parto.getFecha() != null) {
			if (parto.getFecha().after(fecSecado)) {
				modalUtil.mensajeAdvertencia("Secado debe ser después del parto. ("+dateFormat.format(parto.getFecha())+")");
				txtFechaSecado.setText(null);
				fechaSecado = null;
				return false;
			}
			if (parto.getDestete() != null && parto.getDestete().after(fecSecado)) {
				modalUtil.mensajeAdvertencia("Secado debe ser después del la fecha de destete. ("+dateFormat.format(parto.getDestete())+")");
				txtFechaSecado.setText(null);
				fechaSecado = null;
				return false;
			}
			// The weighings the user agreed to delete are kept here and deleted only once the
			// remaining checks pass.
			List<Leche> pesasPorBorrar = null;
			//Validar que siguiente parto no sea posterior al secado
			PartoModelo partoSiguiente = servicioParto.obtenerPorIdVacaLactancia(vacaSecarCria.getIdAnimal(), (lactanciaSecado!=null)?(lactanciaSecado+1):null);
			// A drying must come before the next calving; less than 30 days before it needs
			// confirmation.
			if (partoSiguiente != null && partoSiguiente.getFecha() != null && 
					fecSecado.after(partoSiguiente.getFecha())) {
				modalUtil.mensajeAdvertencia("Secado debe ser antes del próximo parto. ("+dateFormat.format(partoSiguiente.getFecha())+")");
				txtFechaSecado.setText(null);
				fechaSecado = null;
				return false;
			} else if (partoSiguiente != null && partoSiguiente.getFecha() != null && 
					!compararFechaProximoParto(fecSecado, partoSiguiente.getFecha())) {
				txtFechaSecado.setText(null);
				fechaSecado = null;
				return false;
			} else if (partoSiguiente != null && partoSiguiente.getFecha() != null) {
				// validar que no tenga pesas de leche posteriores a la fecha secado.
				List<Leche> listaPesasPartoSig = servicioLeche.obtenerLechePorLactancia(vacaAnimal.getId(), fecSecado, partoSiguiente.getFecha());
				// Milk weighings between the drying date and the next calving block the drying
				// unless the user agrees to delete them.
				if (listaPesasPartoSig != null && !listaPesasPartoSig.isEmpty()) {
					Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion(
							"Esta vaca tiene pesas de leche posterior a la fecha de secado indicada. "
							+ "Para aceptar esta fecha de secado, debe borrar antes esas pesas de leche. "
							+ "¿Desea que el programa borre las pesas por usted?");
					if (respConfirmacion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
						txtFechaSecado.setText(null);
						fechaSecado = null;
						return false;
					} else {
						// The weighings are deleted only after the remaining checks pass.
						pesasPorBorrar = listaPesasPartoSig;
					}
				}
			}

			// Fewer than 210 days from calving to drying needs confirmation. The calving date is
			// passed first, so the helper counts days from calving to drying.
			if (parto != null && parto.getFecha() != null && !compararFechaPartoSecado(parto.getFecha(), fecSecado)) {
				txtFechaSecado.setText(null);
				fechaSecado = null;
				return false;
			}

			if (pesasPorBorrar != null) {
				for (Leche leche : pesasPorBorrar) {
					servicioLeche.eliminar(leche);
				}
			}

			// Days in milk are shown as the days from the calving to the drying.
			if (parto != null && parto.getFecha() != null) {
				Long diferenciaDiasSecado = Util.obtenerDiferenciaDeDiasEntreFechas(parto.getFecha(), fecSecado);
				txtDiaSecado.setText(diferenciaDiasSecado.toString());
			}

			return true;
		} else {
			modalUtil.mensajeAdvertencia("No existe parto registrado para la lactancia "
				+ "("+lactanciaSecado+", no se puede registrar el secado.");
			txtFechaSecado.setText(null);
			fechaSecado = null;
			return false;
		}
	}


	/**
	 * Retorna verdadero si faltan 30 días o más para el próximo parto, o si el usuario acepta un secado más cercano.
	 * @param fechaSecado
	 * @param fechaProximoParto
	 * @return
	 */
	public boolean compararFechaProximoParto(Date fechaSecado, Date fechaProximoParto) {
		// compararFechaProximoParto counts whole days from the drying to the next calving; fewer
		// than 30 need confirmation. Example: a drying 19 days before the calving asks, and one 45
		// days before passes.
		long difFechas = fechaProximoParto.getTime() - fechaSecado.getTime();
		long diferenciaDias = difFechas / (1000 * 60 * 60 * 24);
		if (diferenciaDias < 30) {//dias
			Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("¿Secado con menos de 30 días antes de la próxima fecha de parto?");
			return (respConfirmacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE);
		} else {
			return true;
		}
	}


	/**
	 * Retorna verdadero si entre las dos fechas hay 210 días o más, o si el usuario acepta un secado más temprano.
	 * @param fechaSecado
	 * @param fechaParto
	 * @return 
	 */
	public boolean compararFechaPartoSecado(Date fechaSecado, Date fechaParto) {
		// Counts whole days from the first argument to the second and accepts 210 or more,
		// otherwise it asks. Called with the calving date first, so a drying 150 days after
		// calving asks "Secado a los 150 días posparto".
		long difFechas = fechaParto.getTime() - fechaSecado.getTime();
		long diferenciaDias = difFechas / (1000 * 60 * 60 * 24);
		if (diferenciaDias < 210) {//dias
			Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("¿Secado a los "+diferenciaDias+" días posparto?");
			return (respConfirmacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE);
		} else {
			return true;
		}
	}

//para pantalla seca
	
	/**
	 * Evento del combo de razón, para ficha secado.
	 * @param event
	 */
	@FXML
	public void seleccionarComboRazon(ActionEvent event) {
		@SuppressWarnings("unchecked")
		ComboBox<Seleccion> comboRazon = (ComboBox<Seleccion>) event.getSource();
		// Stores the reason picked for a discard exit.
		razonSeleccionada = comboRazon.getSelectionModel().getSelectedItem();
	}


	/**
	 * Muestra la pantalla de registro de toros.
	 * @param event
	 * @throws IOException cuando escribe error en la bitácora.
	 */
	@FXML
	public void mostrarPantallaIdentificacionToro(ActionEvent event) throws IOException {
		// The bull window opens only when util.validacionSentinelPantalla allows it; otherwise
		// cerrar exits the application.
		if (util.validacionSentinelPantalla()) {
			// Loads the FXML from the class path with a fresh loader and shows it as an
			// application-modal utility window; load errors are logged.
			try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/IdentificacionToroControlador.fxml")) {
				Parent nuevaVentana = loader.get().load(is);
				Stage stage = new Stage();
				Scene sl = new Scene(nuevaVentana);
				stage.setScene(sl);
				stage.setTitle("Identificación de toros");
				stage.setResizable(false);
				stage.initStyle(StageStyle.UTILITY);
				stage.initModality(Modality.APPLICATION_MODAL);
				stage.show();
			} catch (IOException ex) {
				ex.printStackTrace();
				util.guardarError(ex);
			}
		} else {
			cerrar(event);
		}
	}


	/**
	 * Muestra la pantalla de registro de funcionario.
	 * @param event
	 * @throws IOException cuando escribe error en la bitácora.
	 */
	@FXML
	public void mostrarPantallaIdentificacionFuncionario(ActionEvent event) throws IOException {
		// Opens the staff window over this card's stage, with no staff type and the current farm.
		if (util.validacionSentinelPantalla()) {
			try {
				Map<String, Object> parametros = new HashMap<>();
				Stage actualStage = (Stage) apIdentificacion.getScene().getWindow();
				parametros.put("tipoFuncionario", null);
				parametros.put("finca", EntradaDatos.FINCA);
				ventanaUtil.mostrar("Registrar/desactivar funcionarios", 
						IdentificacionFuncionarioControlador.class, actualStage, parametros);
			} catch (Exception ex) {
				ex.printStackTrace();
				util.guardarError(ex);
			}
		} else {
			cerrar(event);
		}
	}


	/**
	 * Muestra la pantalla donde se pueden seleccionar las razas de la finca.
	 * @param event
	 * @throws IOException cuando escribe error en la bitácora.
	 */
	@FXML
	public void mostrarPantallaSeleccionRazas(ActionEvent event) throws IOException {
		// Opens the farm breed window over this card's stage, with the current farm.
		if (util.validacionSentinelPantalla()) {
			try {
				Map<String, Object> parametros = new HashMap<>();
				Stage actualStage = (Stage) apIdentificacion.getScene().getWindow();
				parametros.put("finca", EntradaDatos.FINCA);
				ventanaUtil.mostrar("Registrar razas de la finca", SeleccionarRazasFincaControlador.class, actualStage,
						parametros);
			} catch (Exception ex) {
				ex.printStackTrace();
				util.guardarError(ex);
			}
		} else {
			cerrar(event);
		}
	}

	

	/* Cierra la ventana actual*/
	@FXML
	public void cerrar(ActionEvent event) {
		// Clears txtIr and removes btnIr's handler; Platform.exit then ends the whole JavaFX
		// application, not just this window.
		txtIr.setText(null);
		btnIr.setOnAction(null);
		Platform.exit();
	}


	/**
	 * Evento que se presenta cuando se selecciona padre en el combo (y si es código nuevo,
	 * siempre y cuando se haya ingresado primero la fecha nacimiento).
	 * @param event
	 */
	@FXML
	@SuppressWarnings("unchecked")
	public void padreSeleccionado(ActionEvent event) {
		// padreSeleccionado handles the father combo. A listed father goes to validarPadre. A
		// typed code (id "-2") needs a birth date and is looked up among the father links by code,
		// which links an existing one or creates a new link with that code.
		ComboBox<Seleccion> comboPadre = (ComboBox<Seleccion>) event.getSource();
		Seleccion valorSeleccionado = comboPadre.getSelectionModel().getSelectedItem();
		// A null value also arrives while the user types; the father is dropped only when the
		// editor is empty.
		if (valorSeleccionado != null) {//puede estar null porque cargue el combo inicialmente.
			if (!valorSeleccionado.getId().equals("-2")) {
				//si es padre seleccionado de la lista, se asigna el objeto seleccionado:
				validarPadre(valorSeleccionado);
			}else if (fechaNacimiento == null) {
				modalUtil.mensajeError("Debe digitar la fecha de nacimiento primero.");
				cboPadreIdent.valueProperty().set(null);
				cargarListaPadreCombo();//limpia la lista sin el emoji
				txtFechaNacimiento.requestFocus();
			} else {
				//Mensaje si no existe el padre en la base de datos para que sea registrado
				//Verificación para queque si puede ser guardada
				if (valorSeleccionado.getDescripcion() != null && !valorSeleccionado.getDescripcion().trim().isEmpty()) {
					// The handler is detached before setValue, so setting the value does not run
					// this method again.
					cboPadreIdent.setOnAction(null);
					cboPadreIdent.setValue(valorSeleccionado);
					if (!valorSeleccionado.getId().equals("-2")) {//si no es selección nueva (emoji)
						padrePadres.setCodigo(valorSeleccionado.getDescripcion());
					} else {//mirar si existe en el listado nuevamente
						padrePadres = servicioPadres.obtenerPorCodigo(valorSeleccionado.getDescripcion());
						if (padrePadres != null) {
							//si existe entonces se asigna al animal cargado de la vaca 
							vacaAnimal.setIdPadre(padrePadres.getId());
						}else {
							padrePadres = new Padres();
							padrePadres.setCodigo(valorSeleccionado.getDescripcion());
						}
					}
					// Rebuilding the list drops any typed entry that is not one of the fathers.
					cargarListaPadreCombo();//actualice el listado de combo padres
				} else {
					cboPadreIdent.valueProperty().set(null);
					cargarListaPadreCombo();//limpia la lista sin el emoji
				}
			}
		} else {//si la selección se quita, se deben poner en null(ya que el evento se activa para valorSeleccionado null cuando digitan)
			if (cboPadreIdent.getEditor().getText().isEmpty()) {
				padreSeleccionadoCombo = null;
			}
		}
	}

	
	/**
	 * Evento que se ejecuta cuando se selecciona la madre del combo (y si es código nuevo,
	 * siempre y cuando se haya ingresado primero la fecha nacimiento).
	 * @param event
	 */
	@FXML
	@SuppressWarnings("unchecked")
	public void madreSeleccionada(ActionEvent event) {
		// madreSeleccionada handles the mother combo. A typed code found in madres becomes that
		// entry, and re-choosing the current mother does nothing. A listed mother goes to
		// validarComboMadre, and a new code needs a birth date and confirmation to create a Madres
		// link. Clearing the combo resets the father and parent state.
		ComboBox<Seleccion> comboMadre = (ComboBox<Seleccion>) event.getSource();
		Seleccion valorSeleccionado = comboMadre.getSelectionModel().getSelectedItem();
		if (valorSeleccionado != null && valorSeleccionado.getId().equals("-2")) {//en caso que sea nuevo, verificar si existe en el listado original
			if (esMadreRegistrada(valorSeleccionado.getDescripcion())!=null) {
				//asignar el objeto seleccionado que ya existe:
				valorSeleccionado = esMadreRegistrada(valorSeleccionado.getDescripcion());
			}
		}
		// A choice with the same code as the current mother but a different id selects the current
		// mother again.
		if (madreSeleccionadaCombo != null && valorSeleccionado != null &&
				valorSeleccionado.getDescripcion().equals(madreSeleccionadaCombo.getCodigo()) && 
				!valorSeleccionado.getId().equals(madreSeleccionadaCombo.getIdAnimal())) {//si los códigos son iguales pero los ids son diferentes, entonces coloque la que ya tenía
			cboMadreIdent.getSelectionModel().select(new Seleccion(madreSeleccionadaCombo.getIdAnimal(), madreSeleccionadaCombo.getCodigo()));
			valorSeleccionado = comboMadre.getSelectionModel().getSelectedItem();//volver a cargar objeto con el que tenía
		}
		if (madreSeleccionadaCombo != null && valorSeleccionado != null && valorSeleccionado.getId().equals(madreSeleccionadaCombo.getIdAnimal())) {
			//no hacer nada si se repite objeto seleccionado al que ya tenía
		} else {
			if (valorSeleccionado != null && (!valorSeleccionado.getDescripcion().isEmpty())) {//puede estar null porque cargue el combo inicialmente.			
				if (!valorSeleccionado.getId().equals("-2")) {
					// validarMadre may have locked the father combo for the previous mother, so it
					// is cleared and unlocked before the new mother is checked.
					if (cboPadreIdent.isDisable()) {//esto cuando borran y seleccionan nuevo valor.
						cboPadreIdent.valueProperty().set(null);
					}
					cboPadreIdent.setDisable(false);
					//si es madre seleccionada de la lista, se asigna el objeto seleccionado:
					validarComboMadre(valorSeleccionado);
				} else if (fechaNacimiento == null) {
					modalUtil.mensajeError("Debe digitar la fecha de nacimiento primero.");
					cboMadreIdent.setValue(null);
					madreMadres = null;
					txtFechaNacimiento.requestFocus();
				} else {//entidad nueva madre
					//Mensaje si no existe la madre en la base de datos para que sea registrada
					Optional<ButtonType> resultModal = modalUtil.mensajeConfirmacion("Esta madre no existe en la base de datos. "
							+ "Desea registrarla como madre?");
					// A new mother has no calving to link and no computed breed.
					if (resultModal.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
						cboMadreIdent.setValue(valorSeleccionado);
						madreMadres = new Madres();
						madreMadres.setIdFinca(EntradaDatos.FINCA);
						madreMadres.setCodigo(valorSeleccionado.getDescripcion());
						partoMadreSeleccionada = null;
						razaAutogenerada = null;
					} else {
						cboMadreIdent.setValue(null);
						btnCancelar.requestFocus();
					}
				}
			}  else {//si se elimina la selección se deben poner en null el objeto madre y padre(ya que el evento se activa para valorSeleccionado null cuando digitan)				
				// Only a cleared, enabled combo with an empty editor resets the parents.
				if (! cboMadreIdent.isDisable()) {
					if (cboMadreIdent.getEditor().getText().isEmpty()) {
						if (cboPadreIdent.isDisable()) {//esto cuando borran y seleccionan nuevo valor.
							cboPadreIdent.valueProperty().set(null);
						}
						cboPadreIdent.setDisable(false);
						razaAutogenerada = null;
						cargarListaPadreCombo();
						madreSeleccionadaCombo = null;
						vacaAnimal.setIdMadre(null);
					}
				}
			}
		}
	}

		
	/**
	 * Valida que la fecha nacimiento no se encuentre vacío
	 * @return
	 */
	private Boolean validarFechaNacimientoNoEmpty() {
		boolean result = true;
		//Verificar que se haya ingresado la fecha de nacimiento primero:
		if (txtFechaNacimiento.getText().isEmpty()) {
			modalUtil.mensajeError("Debe digitar la fecha de nacimiento primero.");
			result = false;
		}
		return result; 
	}

	/**
	 * validarComboMadre resolves the chosen code to a cow: the active female with that code or,
	 * failing that, the most recently born animal with that code. verificarParto, validarMadreHija
	 * and validarMadre must then all pass; any failure clears the selection later on the FX
	 * thread.
	 */
	private void validarComboMadre(Seleccion valorSeleccionado){
		if(fechaNacimiento == null) {
			modalUtil.mensajeError("Debe digitar la fecha de nacimiento primero.");
			Platform.runLater(() -> {
				madreSeleccionadaCombo = null;
				partoMadreSeleccionada = null;
				cboMadreIdent.getSelectionModel().select(null);
			});
			btnCancelar.requestFocus();
			return;
		}
		if(valorSeleccionado != null) {
			Animal vacaSinSalida = servicioAnimal.obtenerPorCodigoSinSalida(valorSeleccionado.getDescripcion(),
						EntradaDatos.ANIMAL_HEMBRA);
			if(vacaSinSalida != null) {
				madreSeleccionadaCombo = servicioVaca.obtenerVacaAnimalPorId(vacaSinSalida.getId());
			}else {
				List<Animal> listaVacasCodigo = servicioAnimal.consultarPorCodigo(valorSeleccionado.getDescripcion(), 
						EntradaDatos.FINCA);
				// Sorting by birth date and taking the last element picks the most recently born
				// animal with the code.
				listaVacasCodigo.sort(Comparator.comparing(a -> a.getNacimiento()));
				madreSeleccionadaCombo = servicioVaca.obtenerVacaAnimalPorId(listaVacasCodigo.get((listaVacasCodigo.size() - 1)).getId());
			}
			if(verificarParto(madreSeleccionadaCombo)) {
				if (validarMadreHija(madreSeleccionadaCombo.getIdAnimal())) {
					if(validarMadre(madreSeleccionadaCombo)) {
						// If validarMadre set no link, an existing mother link is loaded and set
						// on the animal.
						if(!(madreMadres != null)) {
							madreMadres = servicioMadres.obtenerPorIdAnimal(madreSeleccionadaCombo.getIdAnimal());
							if(madreMadres != null) {
								vacaAnimal.setIdMadre(madreMadres.getId());
							}
						}
					}else {
						Platform.runLater(() -> {
							madreSeleccionadaCombo = null;
							razaAutogenerada = null;
							partoMadreSeleccionada = null;
							cboMadreIdent.getSelectionModel().select(null);
						});
						btnCancelar.requestFocus();
					}
				}else {
					Platform.runLater(() -> {
						madreSeleccionadaCombo = null;
						razaAutogenerada = null;
						cboMadreIdent.getSelectionModel().select(null);
					});
				}
			}else {
				Platform.runLater(() -> {
					madreSeleccionadaCombo = null;
					razaAutogenerada = null;
					partoMadreSeleccionada = null;
					cboMadreIdent.getSelectionModel().select(null);
				});
			}
		}else {
			Platform.runLater(() -> {
				madreSeleccionadaCombo = null;
				razaAutogenerada = null;
				partoMadreSeleccionada = null;
				cboMadreIdent.getSelectionModel().select(null);
			});
		}
	}

	/**
	 * validarMadreHija checks the birth date against the mother. She must not have left before it
	 * and must be old enough. When she has calvings, one must fall exactly on the birth date, or
	 * the user must accept a birth before her first recorded calving.
	 */
	public boolean validarMadreHija(Integer idMadre) {
		VacaModelo madreSeleccionada = servicioVaca.obtenerVacaAnimalPorId(idMadre);
		boolean existeParto = false;
		String partos = "";
		Date fechaSalida = madreSeleccionada.getFechaSalida();
		if(fechaSalida != null) {
			if(fechaNacimiento.after(fechaSalida)) {
				modalUtil.mensajeError("La madre ya había sido descartada cuando nació este animal. El nacimiento debe ser antes del descarte de la madre. " +
					this.util.convertirFormatoFecha(fechaSalida) + "");
				return false;
			}
		}
		// Days from the mother's birth, plus one, must reach the EDADPARTO minimum times 30.4; for
		// example, a minimum of 20 requires 608 days.
		long diasDiferencia = Util.obtenerDiferenciaDeDiasEntreFechas(fechaNacimiento, 
				madreSeleccionada.getNacimiento()) + 1;
		if(!fechaNacimiento.before(madreSeleccionada.getNacimiento()) && 
				!(diasDiferencia < ((edadPartoEspecie.getMinimo() * 30.4)))) {
			List<Parto> partosVaca = servicioParto.consultarPartosPorIdVaca(madreSeleccionada.getIdAnimal());
			if(!partosVaca.isEmpty()) {
				partosVaca.sort(Comparator.comparing(Parto::getNumero));
				// When the lowest recorded calving number is above 1, a birth before that calving
				// only asks, and the answer is returned.
				if(partosVaca.get(0).getNumero() > 1) {
					if(fechaNacimiento.before(partosVaca.get(0).getFecha())) {
						Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("La fecha de nacimiento es antes del primer parto " +
								"registrado de la madre (" + util.convertirFormatoFecha(partosVaca.get(0).getFecha()) + "). Continua?.");
						return respConfirmacion.get().getButtonData() == ButtonBar.ButtonData.OK_DONE;
					}
				}
				for(Parto parto:partosVaca) {
					// compareTo on Date also compares the time of day.
					if(parto.getFecha().compareTo(fechaNacimiento) == 0) {
						existeParto = true;
					}else {
						partos = partos + dateFormat.format(parto.getFecha()) + ", ";
					}
				}
				if(!existeParto) {
					modalUtil.mensajeError("La fecha de nacimiento no concuerda con ninguno de los partos registrados de ésta madre. Partos registrados: " +
							partos);
				}
			}
		}else {
			// A birth before the mother's, or too close to it, is refused with the day gap shown.
			modalUtil.mensajeError("La fecha de nacimiento de la hija está muy cerca del nacimiento de la madre o es anterior ( Madre nació " + this.util.convertirFormatoFecha(
					madreSeleccionada.getNacimiento()) + ", " + diasDiferencia + " días de diferencia)");
		}
		return existeParto;
	}

	/**
	 * validarMadre uses the mother's last service before the birth date. A registered bull gives
	 * the expected breed; when calcularRaza accepts it, the breed is filled in, the father chosen
	 * and locked, and both parent links prepared. When the service's bull is not found as an
	 * Animal, only the mother link is kept and the father cleared.
	 */
	private boolean validarMadre(VacaModelo vacaMadre) {
		Servicio vacaServicio = servicioServicio.obtenerAnterioresVaca(vacaMadre.getIdAnimal(), fechaNacimiento);
		if(vacaServicio != null) {
			Animal padreObtenido = servicioAnimal.obtenerPorId(vacaServicio.getIdToro());
			if(padreObtenido != null) {
				Animal madre = servicioAnimal.obtenerPorId(vacaMadre.getIdAnimal());
				razaRespuesta = vacaUtil.calcularRaza(madre.getRaza(), padreObtenido.getRaza(), txtRazaIdent.getText());
				if(razaRespuesta.respuesta.getCodigo().equals(CodigosRespuestaRaza.RAZA_CORRECTA.getCodigo())) {
					razaAutogenerada = razaRespuesta.raza;
					txtRazaIdent.setText(razaRespuesta.raza);
					seleccionarPadreAutogenerado = new Seleccion(padreObtenido.getId(), padreObtenido.getCodigo());
					// The handler is detached so that selecting the computed father does not run
					// padreSeleccionado.
					cboPadreIdent.setOnAction(null);
					cboPadreIdent.getSelectionModel().select(seleccionarPadreAutogenerado);
					cboPadreIdent.setOnAction(evento->padreSeleccionado(evento));
					cboPadreIdent.setDisable(true);
					vacaAnimal.setRaza(razaRespuesta.raza);
					// Reuses an existing father link or prepares a new one with the bull's animal
					// id, for aceptar to save.
					padrePadres = servicioPadres.obtenerPorIdAnimal(padreObtenido.getId());
					if(padrePadres != null) {
						vacaAnimal.setIdPadre(padrePadres.getId());
					}else {
						padrePadres = new Padres();
						padrePadres.setIdAnimal(padreObtenido.getId());
					}
					madreMadres = servicioMadres.obtenerPorIdAnimal(madre.getId());
					if(madreMadres != null) {
						vacaAnimal.setIdMadre(madreMadres.getId());
					}else {
						madreMadres = new Madres();
						madreMadres.setIdFinca(EntradaDatos.FINCA);
						madreMadres.setIdAnimal(madre.getId());
					}
					return true;
				}else {
					modalUtil.mensajeAdvertencia(razaRespuesta.respuesta.getCodigoDescripcion());
					return false;
				}
			}else {
				// With no link yet, a new mother link with her animal id is prepared; an existing
				// one sets the animal's idMadre.
				if(!(madreMadres != null)) {
					madreMadres = new Madres();
					madreMadres.setIdFinca(EntradaDatos.FINCA);
					madreMadres.setIdAnimal(vacaMadre.getIdAnimal());
				}else {
					vacaAnimal.setIdMadre(madreMadres.getId());
				}
				cboPadreIdent.setOnAction(null);
				cboPadreIdent.valueProperty().set(null);
				cboPadreIdent.setOnAction(evento->padreSeleccionado(evento));
				vacaAnimal.setIdPadre(null);
			}
		}else {
			Madres madre = servicioMadres.obtenerPorIdAnimal(vacaMadre.getIdAnimal());
			if(madre != null) {
				vacaAnimal.setIdMadre(madre.getId());
			}
			// If no earlier service exists, madreMadres is only updated when a previous selection
			// has set it. The method returns false here, so the caller clears the mother.
			if(madreMadres != null) {
				madreMadres.setIdFinca(EntradaDatos.FINCA);
				madreMadres.setCodigo(vacaAnimal.getNombre());
			}
			return false;
		}
		return true;
	}

	/**
	 * validarPadre checks a listed father. It needs a birth date, cannot replace a father locked
	 * by a computed breed or a linked calving, and the father must be born before the new animal.
	 * When both parents are known, their breeds give the new animal's breed.
	 */
	private void validarPadre(Seleccion padreSeleccionado) {
		if(padreSeleccionado != null) {
			if(fechaNacimiento == null) {
				modalUtil.mensajeError("Debe digitar la fecha de nacimiento primero.");
				cboPadreIdent.valueProperty().set(null);
				cargarListaPadreCombo();
				txtFechaNacimiento.requestFocus();
			}else if(razaAutogenerada != null && padreSeleccionadoCombo != null
					&& !padreSeleccionado.getDescripcion().equals(seleccionarPadreAutogenerado.getDescripcion()) 
					|| partoMadreSeleccionada != null) {
				// The lock applies when the breed was computed and a different father is chosen,
				// or whenever a calving is linked; the && part binds before ||.
				modalUtil.mensajeAdvertencia("La madre digitada es una hembra de la finca. No se "
						+ "permite cambiar el padre a menos que se modifique la madre.");
				cboPadreIdent.setValue(new Seleccion(padreSeleccionadoCombo.getId(), 
						padreSeleccionadoCombo.getCodigo()));
			}else {
				padreSeleccionadoCombo = servicioAnimal.obtenerPorId(Util.convertirAInteger(padreSeleccionado.getId()));
				if(padreSeleccionadoCombo != null) {
					if(fechaNacimiento.before(padreSeleccionadoCombo.getNacimiento())){
						modalUtil.mensajeAdvertencia("La fecha de nacimiento de la hembra debe ser posterior al "
							+ "nacimiento del padre.");
						cboPadreIdent.valueProperty().set(null);
					}else {
						Animal madreSeleccionada = null;
						String razaPadre = null;
						String razaMadre = null;
						razaMadre = madreSeleccionadaCombo == null ? null : madreSeleccionadaCombo.getRaza();
						if(padreSeleccionadoCombo.getRaza() != null) {
							razaPadre = padreSeleccionadoCombo.getRaza();
						}
						if(madreSeleccionadaCombo != null) {
							if(madreMadres == null) {
								madreMadres = servicioMadres.obtenerPorIdAnimal(madreSeleccionadaCombo.getIdAnimal());
								if(madreMadres == null) {
									madreMadres = new Madres();
									madreMadres.setIdFinca(EntradaDatos.FINCA);
									madreMadres.setIdAnimal(madreSeleccionadaCombo.getIdAnimal());
								}
							}					
						}
						// The breed is computed from the parents alone, without the typed text,
						// and shown only when the mother's breed is known.
						razaRespuesta = vacaUtil.calcularRaza(razaMadre, razaPadre, null);
						if(razaRespuesta.raza != null) {
							if(razaMadre != null) {
								txtRazaIdent.setText(razaRespuesta.raza);
							}
							if(!(padrePadres != null)) {
								padrePadres = servicioPadres.obtenerPorIdAnimal(padreSeleccionadoCombo.getId());
								if(padrePadres == null) {
									padrePadres = new Padres();
									padrePadres.setIdAnimal(padreSeleccionadoCombo.getId());
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the mother option whose description equals the code (the last one when several
	 * match), or null.
	 */
	public Seleccion esMadreRegistrada(String codigoMadre) {
		Seleccion madreEncontrada = null;
		for(Seleccion seleccion:madres) {
			if(seleccion.getDescripcion().equals(codigoMadre)) {
				madreEncontrada = seleccion;
			}
		}
		return madreEncontrada;
	}

	@FXML
	private void aceptarDestete(ActionEvent event) {
		// The weaning accept button runs the save.
		guardarRegistroDestete();
	}

	/**
	 * Saves the weaning when datosValidos passes. The main calf gets the weaning, weight and
	 * calving update, and the twin its own weaning and weight; the price is always 0. The row is
	 * then added to the table and the inputs reset. Errors are logged without a message.
	 */
	private void guardarRegistroDestete() {
		try {
			boolean datosValidos = datosValidos();
			if(datosValidos) {
				Double pesoKilos = Util.convertirADouble(txtPesoDC.getText());
				Double precioKilo = 0.0;
				// Without an identified calf, only the calving receives the weaning date.
				Integer idAnimalDestetar = animalDestetar != null? animalDestetar.getId() : null;
				guardarDesteteYPesoCorporal(idAnimalDestetar, fechaRegistroDestete, pesoKilos, precioKilo,
						null, partoEncontrado);
				if(animalDestetarGemelo != null) {
					Double pesoKilosGemelo = Util.convertirADouble(txtPesoKilosGemelo.getText());
					guardarDesteteYPesoCorporal(animalDestetarGemelo.getId(), fechaRegistroDestete, pesoKilosGemelo, precioKilo,
							null, null);
				}
				mostrarDestete();
				limpiarTabDestete();
			}
		}catch(Exception ex) {
			ex.printStackTrace();
			util.guardarError(ex);
		}
	}

	/**
	 * The date must pass and, for an identified calf, so must its weight.
	 */
	public boolean datosValidos() {
		boolean datosValidos = fechaDesteteValida();	
		if(datosValidos) {
			if(animalDestetar != null) {
				datosValidos = validarPeso(txtPesoDC, animalDestetar);
			}
		}
		return datosValidos;
	}

	/**
	 * Refuses a missing date silently, and refuses a date after EntradaDatos.VALOR_FECHA or before
	 * the calf's birth; otherwise the age check decides.
	 */
	private boolean fechaDesteteValida() {
		boolean fechaDesteteValida;
		if(fechaRegistroDestete == null) {
			 fechaDesteteValida = false;
		}else if(fechaRegistroDestete.after(EntradaDatos.VALOR_FECHA)) {
			fechaDesteteValida = false;
			modalUtil.mensajeAdvertencia("Fechas en el futuro no son permitidas (" + 
					util.convertirFormatoFecha(fechaRegistroDestete) + "). La fecha actual (del sistema) es " + 
					util.convertirFormatoFecha(EntradaDatos.VALOR_FECHA));
		}else if(animalDestetar != null && fechaRegistroDestete.before(animalDestetar.getNacimiento())) {
			fechaDesteteValida = false;
			modalUtil.mensajeAdvertencia("La fecha de destete debe ser posterior al nacimiento del animal (" + 
					util.convertirFormatoFecha(fechaRegistroDestete) + ")");
		}else {
			fechaDesteteValida = validaEdadDestete();
		}
		return fechaDesteteValida;
	}

	/**
	 * Disables the calf and twin fields until a calf is found, adds the date listener and starts
	 * the session list.
	 */
	private void configurarTabDestete() {
		txtNumeroDC.setDisable(true);
		txtNumeroGemelo.setDisable(true);
		txtEdadDC.setDisable(true);
		txtEdadGemelo.setDisable(true);
		txtPesoDC.setDisable(true);
		txtPesoKilosGemelo.setDisable(true);
		agregarAFechaDesteteListener();
		listaDestetes = new ArrayList<>();
	}

	/**
	 * Clears the weaning fields and date and disables the weight fields.
	 */
	private void limpiarTabDestete() {
		txtFechaDestete.setText(null);
		txtNumeroDC.setText(null);
		txtNumeroGemelo.setText(null);
		txtEdadDC.setText(null);
		txtEdadGemelo.setText(null);
		txtPesoDC.setText(null);
		txtPesoKilosGemelo.setText(null);
		fechaRegistroDestete = null;
		txtPesoDC.setDisable(true);
		txtPesoKilosGemelo.setDisable(true);
	}

	private void agregarAFechaDesteteListener() {
		txtFechaDestete.focusedProperty().addListener(
			(observable, valorAnterior, focusValor) -> 
			alCambiarFechaDestete(observable, valorAnterior, focusValor));
	}

	/**
	 * Age is (days + 1) / 30.4 months, so a calf 100 days old shows 101 / 30.4 = 3.32. The twin is
	 * given the same age.
	 */
	private void calcularEdad() {
		if(animalDestetar != null) {
			Double edadMeses = ((Util.obtenerDiferenciaDeDiasEntreFechas(fechaRegistroDestete, 
					animalDestetar.getNacimiento()) + 1) / 30.4);
			txtEdadDC.setText(Util.doubleToStringCondecimal(edadMeses));
			if(animalDestetarGemelo != null) {
				txtEdadGemelo.setText(Util.doubleToStringCondecimal(edadMeses));
			}
		}
	}

	/**
	 * Parses the weaning date into fechaRegistroDestete and shows it formatted; returns false for
	 * an empty or unparseable entry.
	 */
	public boolean validarFechaRegistroDestete() {
		fechaRegistroDestete = null;
		if(txtFechaDestete.getText() != null && !txtFechaDestete.getText().trim().isEmpty()) {
			Map<Integer, Date> mapaFecha = util.validarFecha(txtFechaDestete.getText());
			if(mapaFecha.containsKey(1)) {
				fechaRegistroDestete = mapaFecha.get(1);
				txtFechaDestete.setText(util.convertirFormatoFecha(fechaRegistroDestete));
			}else {
				txtFechaDestete.setText("");
			}
		}
		return fechaRegistroDestete != null;
	}

	
	/**
	 * Method to verify calf's animal weight in the specified date. For the case is the second calf
	 * that should be recorded void also to avoid error.
	 */
	private void buscarPesoCorporal(){
		// Prefills the weights with the calves' current weight at the weaning date, if any.
		txtPesoDC.setText(null);
		txtPesoKilosGemelo.setText(null);
		if (animalDestetar!=null){
			PesosModelo pesoCorporal = servicioPesos.obtenerPesoActual(animalDestetar.getId(), fechaRegistroDestete);
			if (pesoCorporal!=null){
				if (pesoCorporal.getKilos()!=null){
					txtPesoDC.setText(Util.doubleToStringCondecimal(pesoCorporal.getKilos()));
				}
			}
			if(animalDestetarGemelo!=null){
				PesosModelo pesoCorporalGemelo=servicioPesos.obtenerPesoActual(animalDestetarGemelo.getId(), fechaRegistroDestete);
				if (pesoCorporalGemelo!=null){
					if (pesoCorporalGemelo.getKilos()!=null){
						txtPesoKilosGemelo.setText(Util.doubleToStringCondecimal(pesoCorporalGemelo.getKilos()));
					}
				}
			}			
		}
	}

	
	/**
	 * Validate if a parturition record did not have a yet record weaning or is a weaning 
	 * after the last parturition and search the calf to record weaning.
	 */
	private boolean hayPartoValido(){
		// hayPartoValido finds the last calving of a cow that has calvings and has not left by the
		// date. For an unweaned calving before the date it looks for the calves. The checks after
		// that report why a weaning is refused.
		boolean partoValido=true;
		partoEncontrado=null;
		VacaModelo vacaDestetarCria = servicioVaca.obtenerVacaAnimalPorId(vacaAnimal.getId());
		
		if(vacaDestetarCria!=null){
			if (vacaDestetarCria.getNumeroPartos()!=null && vacaDestetarCria.getNumeroPartos()>0 
					&& (vacaDestetarCria.getFechaSalida()==null 
							|| (vacaDestetarCria.getFechaSalida()!=null 
							&& vacaDestetarCria.getFechaSalida().after(fechaRegistroDestete)))){
				
				partoEncontrado=servicioParto.obtenerPartoPorLac(vacaDestetarCria.getNumeroPartos(), vacaDestetarCria.getIdAnimal());
				if (partoEncontrado!=null && partoEncontrado.getDestete()==null){
					if(partoEncontrado.getFecha().before(fechaRegistroDestete)){
					    partoValido=hayCriaParaParto();
					}
				}
			}
		}
		
		// Each refusal shows its message; a valid calving returns the answer of hayCriaParaParto.
		if(partoEncontrado==null){
			partoValido=false;
			modalUtil.mensajeError("Aún no ha registrado el parto."
					+ " Debe existir un parto para poder registrar el destete");
		}else if(partoEncontrado.getDestete()!=null){
			partoValido=false;
			modalUtil.mensajeError("La fecha de destete ya fue registrada");
		}else if(!partoEncontrado.getFecha().before(fechaRegistroDestete)){
			partoValido=false;
			modalUtil.mensajeError("La fecha de destete debe ser posterior al parto");
		}else if(vacaDestetarCria!=null && vacaDestetarCria.getFechaSalida()!=null
				&& !vacaDestetarCria.getFechaSalida().after(fechaRegistroDestete)){
			partoValido=false;
			modalUtil.mensajeError("La fecha de destete debe ser antes de la salida del animal.");
			
		}
		return partoValido;
	}

	
	/**
	 * Searched own and twin calf in case the parturition is not record weaning and is valid. 
	 * If the calves have not been identified the user is asked whether to continue.
	 */
	private boolean hayCriaParaParto(){
		// hayCriaParaParto takes the first living calf of the calving; an identified one becomes
		// animalDestetar with its weight field enabled. For twins, the next living calf becomes
		// animalDestetarGemelo when identified. Unidentified calves, or no calves at all, ask
		// whether to continue.
		boolean hayCria=false;
		animalDestetarGemelo=null;
		animalDestetar=null;
		List<Crias> listaCrias = servicioCrias.obtenerPorIdParto(partoEncontrado.getId());
		if (listaCrias!=null){
			if(!listaCrias.isEmpty()){
				// getMuerta is unboxed here, so each calf is expected to have it set.
				Optional<Crias> encontroCria1 = listaCrias.stream().filter(ternero-> !ternero.getMuerta()).findFirst();
				if (encontroCria1.isPresent()){
					hayCria=true;
					if (encontroCria1.get().getIdAnimal()!=null){
						animalDestetar = servicioAnimal.obtenerPorId(encontroCria1.get().getIdAnimal());
						txtNumeroDC.setText(animalDestetar.getCodigo());
						txtPesoDC.setDisable(false);
						if (listaCrias.size()>1){
							// The twin is the first other living calf, which may not be
							// identified yet.
							Optional<Crias> gemelo = listaCrias.stream().filter(ternero->
								!animalDestetar.getId().equals(ternero.getIdAnimal())
								&& !ternero.getMuerta()).findFirst();
							if (gemelo.isPresent()){
								// An unidentified twin asks whether to continue without it.
								animalDestetarGemelo = gemelo.get().getIdAnimal()!=null ? servicioAnimal.obtenerPorId(gemelo.get().getIdAnimal()) : null;
								if (animalDestetarGemelo!=null){
									modalUtil.mensajeInformacion("El tenero(a) nació de un parto gemelar."
											+ " El destete se registrará también para la hembra/el macho ("+animalDestetarGemelo.getCodigo()+")");
									txtNumeroGemelo.setVisible(true);
									txtPesoKilosGemelo.setVisible(true);
									txtPesoKilosGemelo.setDisable(false);
									txtEdadGemelo.setVisible(true);
									txtNumeroGemelo.setText(animalDestetarGemelo.getCodigo());
								}else{
									Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("El hermano(a) del animal no fue identificado(a) en la finca."
											+ " Si el hermano(a) está en la finca por favor registrelo. ¿Continuar?");
									hayCria=respConfirmacion.get().getButtonData()==ButtonBar.ButtonData.OK_DONE;
								}
							}
						}
					}else{
						Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("Aún no se ha registrado la identificación de la(s) cria(s). ¿Continuar?");
						hayCria=respConfirmacion.get().getButtonData()==ButtonBar.ButtonData.OK_DONE;
					}
				}
			}else{
				Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("Aún no se ha registrado la identificación de la(s) cria(s). ¿Continuar?");
				hayCria=respConfirmacion.get().getButtonData()==ButtonBar.ButtonData.OK_DONE;
			}
		}else{
			Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("Aún no se ha registrado la identificación de la(s) cria(s). ¿Continuar?");
			hayCria=respConfirmacion.get().getButtonData()==ButtonBar.ButtonData.OK_DONE;
		}
		
		return hayCria;
	}

	
	/**
	 * Validate age at weaning between parameter
	 */
	private boolean validaEdadDestete(){
		// validaEdadDestete compares the calf's age with the farm's EDAD_DESTETE minimum and
		// maximum in months: younger asks, older refuses. Without the setting or an identified
		// calf, it passes.
		boolean datoDentroDeRango = true;
		Configuracion parametro = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, TipoFincaConfiguracion.EDAD_DESTETE.getCodigo());
		if(null != parametro && animalDestetar!=null){	
			long diasNacido = util.obtenerDiferenciaDeDiasEntreFechas(animalDestetar.getNacimiento(), fechaRegistroDestete)+1;
			
			// For example, 100 days give 101 / 30.4 = 3.32 months.
			double edadMeses = diasNacido/30.4;
			double minimoMesesDestete = Double.parseDouble(parametro.getMinimo());
			double maximoMesesDestete = Double.parseDouble(parametro.getMaximo());

			if (edadMeses<minimoMesesDestete  ){
				Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("Animal tiene "+ diasNacido + " días de nacido. ¿En realidad desea destetarlo?");
				datoDentroDeRango=respConfirmacion.get().getButtonData()==ButtonBar.ButtonData.OK_DONE;
			}
			if(datoDentroDeRango && edadMeses > maximoMesesDestete){
				datoDentroDeRango=false;
				modalUtil.mensajeAdvertencia("El animal es muy viejo para el destete, "+ util.doubleToStringCondecimal(edadMeses) +" meses de edad");
			}
		}
		return datoDentroDeRango;
	}

	
	/**
	 * Verify the calf's weight in the specified date. If the weight is less than the previous weight 
	 * or be more than twenty percent of the norm, the user will can select wheather register the weight x or cancel it.
	 */
	public boolean validarPeso(TextField txtPesoValidar, Animal animalValidar){
		// validarPeso runs three weight checks for a weaning. A weight lower than the last one
		// asks, a type 1 animal more than 20% above the curve target asks, and a daily change
		// beyond the farm limits asks. Any refusal clears and refocuses the field; an empty field
		// passes.
		boolean pesoValido=true;
		if(txtPesoValidar.getText()!=null && !txtPesoValidar.getText().trim().isEmpty()){
			PesosModelo pesoModelo=servicioPesos.obtenerPesoAnterior(animalValidar.getId(), fechaRegistroDestete);
			Double pesoActual=Double.valueOf(txtPesoValidar.getText());
			Double pesoAnterior=null;
			Date fechaAnterior=null;
			if(pesoModelo!=null && pesoModelo.getKilos()!=null){			    
				pesoAnterior=pesoModelo.getKilos();
				fechaAnterior=pesoModelo.getFecha();
				if(pesoAnterior > pesoActual){
					Optional<ButtonType> opcion=modalUtil.mensajeConfirmacion("Este peso ("+pesoActual+") es menor que el último peso registrado ("+
							pesoAnterior+") ¿Está seguro que el animal bajó de peso?");	
					// Only these buttons count as a refusal.
					if(opcion.get()==ButtonType.CANCEL || opcion.get()==ButtonType.CLOSE || opcion.get()==ButtonType.FINISH || opcion.get()==ButtonType.NO){
						pesoValido=false;
					}
				}
			}		    
		    // The norm check applies to type 1 animals, and only when the weight is above the
		    // target.
		    if(animalValidar.getIdTipoAnimal()==1 && pesoValido){
			    Long pesoMeta=obtenerNorma();		
			    if(pesoActual.longValue()>pesoMeta.longValue()){
                    // Percentage above the norm, floored: a norm of 200 and a weight of 250 give
                    // 25, which asks; 230 gives 15, which passes.
                    int porcentaje = (int) (Math.abs(Math.floor(calcularDesviacionNorma(Double.valueOf(obtenerNorma()), pesoActual))));
                    if(porcentaje >= 20){
                        Optional<ButtonType> opcion=modalUtil.mensajeConfirmacion("El peso digitado ("+pesoActual+") se desvía más de "+porcentaje+"% de la norma ("+pesoMeta+") ¿Aceptarlo?");
                        if(opcion.get()==ButtonType.CANCEL || opcion.get()==ButtonType.CLOSE || opcion.get()==ButtonType.FINISH || opcion.get()==ButtonType.NO){
                            pesoValido=false;
                        }
                    }   
			    }
		    }

		    if(pesoAnterior!=null && pesoValido){
		    	// Daily change in grams per day, from validarGananciaOPerdida.
		    	Double gananciaOperdida=validarGananciaOPerdida(pesoAnterior, pesoActual, fechaAnterior);
			    if(pesoActual < pesoAnterior){
			        Double perdidaMaxima=0.0;
			        Configuracion perdida=servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, TipoFincaConfiguracion.PERDIDA_DIARIA_MAXIMA_PESO.getCodigo());
			        if(perdida!=null){
		            	// The loss limit is the setting's minimo; a daily change below it asks.
		            	perdidaMaxima=Double.parseDouble(perdida.getMinimo());
			        }
			        if(gananciaOperdida < perdidaMaxima){	
			            Optional<ButtonType> opcion= modalUtil.mensajeConfirmacion("La pérdida diaria de peso ("+Math.abs(gananciaOperdida)+") es mayor a la permitida ("+perdidaMaxima+"). ¿ Seguro que desea registrar el peso actual?");
		            	if(opcion.get()==ButtonType.CANCEL || opcion.get()==ButtonType.CLOSE ||opcion.get()==ButtonType.FINISH || opcion.get()==ButtonType.NO){
	            			pesoValido=false;
	           			}
                    }
		        }else if(pesoActual > pesoAnterior){
			        Double gananciaMaxima=0.0;
			        Configuracion ganancia=servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, TipoFincaConfiguracion.GANANCIA_DIARIA_MAXIMA_PESO.getCodigo());
			        if(ganancia!=null){
			            // The gain limit is the setting's maximo; a daily change above it asks.
			            gananciaMaxima=Double.parseDouble(ganancia.getMaximo());
			        }	    
			        if(gananciaOperdida > gananciaMaxima){
				        Optional<ButtonType> opcion=modalUtil.mensajeConfirmacion("La ganancia diaria de peso ("+Math.abs(gananciaOperdida)+") es mayor a la permitida ("+gananciaMaxima+"). ¿ Seguro que desea registrar el peso actual?");
				        if(opcion.get()==ButtonType.CANCEL || opcion.get()==ButtonType.CLOSE ||opcion.get()==ButtonType.FINISH || opcion.get()==ButtonType.NO){
					        pesoValido=false;
				        }
				    }
		     	}
		    }
		}
		
		if(!pesoValido){

			txtPesoValidar.setText("");
			txtPesoValidar.requestFocus();
		}
		return pesoValido;
    }

	
    /**
     * Target weight for the calf's age, according to its breed size
     */
    private Long obtenerNorma(){
        // Target from the weight curve: large breeds use the large-breed 24-month target with
        // curve "H", the others the small-breed target with curve "J", at the calf's age in days.
        Double pesoMeta;
        String raza;
        if(animalDestetar.getRazaGrande()==1){
            pesoMeta=Util.convertirADouble(EntradaDatos.PESO_META_NOVILLAS_RAZA_GRANDE_24_MESES);
            raza="H";
        }else{
            pesoMeta=Util.convertirADouble(EntradaDatos.PESO_META_NOVILLAS_RAZA_PEQUENA_24_MESES);
            raza="J";
        }
        if(pesoMeta!=null){
            return servicioPesoCurva.obtenerPesoMeta(pesoMeta, raza, util.obtenerDiferenciaDeDiasEntreFechas(animalDestetar.getNacimiento(), fechaRegistroDestete));   
        }
        return null;
    }

    /**
     * Calculate percentage deviation of the current weight from the norm
     */
    public Double calcularDesviacionNorma(Double norma, Double pesoActual){
        // A null norm becomes 0.0.
        if(norma==null){
            norma = 0.0;
        }        
        return ((pesoActual - norma)/norma)*100.0;
    }

    /**
     * Calculate weight loss or gain daily, multiplied by a thousand
     */
    public Double validarGananciaOPerdida(Double pesoAnterior, Double pesoActual, Date fechaAnterior){
        if(pesoAnterior == null){
            pesoAnterior = 0.0;
        }
        if(fechaAnterior != null){
            Long diasDiferencia = util.obtenerDiferenciaDeDiasEntreFechas(fechaAnterior, fechaRegistroDestete);
            // Example: 180 kg ten days before and 200 kg now give (20 / 10) × 1000 = 2000.
            return ((pesoActual - pesoAnterior)/(double)diasDiferencia)*1000.0;
        }
        return 0.0;
    }


	/**
	 * Validates the exit date when its field loses focus
	 */
	public void eventoFocusTxtFechaSalida() {
		// Handles focus loss of the exit date. A parsed date is kept only if validarFechaSalida
		// accepts it; otherwise the date and field are cleared and the field refocused. An empty
		// field clears the date.
		txtFechaSalida.focusedProperty().addListener(new ChangeListener<Boolean>()	{
			@Override
			public void changed(ObservableValue<? extends Boolean> propiedad, Boolean oldPropertyValue, Boolean focusValor) {
				if (!focusValor) {
					if (txtFechaSalida.getText()!=null && !txtFechaSalida.getText().trim().isEmpty()) {
						
						Map<Integer, Date> mapFecha = util.validarFecha(txtFechaSalida.getText());
						if (mapFecha.containsKey(1)) {
							fechaSalida = mapFecha.get(1);
							if(validarFechaSalida()){
								txtFechaSalida.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
							}else{
								fechaSalida=null;
								txtFechaSalida.clear();
								txtFechaSalida.setText(null);
								txtFechaSalida.requestFocus();
							}
						} else {
							fechaSalida = mapFecha.get(0);
							txtFechaSalida.clear();
							txtFechaSalida.requestFocus();
						}
					} else {
						fechaSalida=null;
					}
				}
			}
		});
	}

 
    /**
     * Valida la fecha de salida.
     * @return Boolean
     */
    public Boolean validarFechaSalida() {
        // validarFechaSalida refuses an exit date earlier than the animal's birth, purchase,
        // weaning, weights, body condition and linear classification. For types other than 4 it
        // also checks the open date, last calving and its weaning, drying, later services, milk,
        // somatic cells, CMT, diseases and reproductive exams. The first failure stops with its
        // message.
        Boolean fechaValidada = true;
        // A negative result from Util.compararFechas refuses the exit.
        if(Util.compararFechas(fechaSalida, vacaAnimal.getNacimiento()) < 0) {
            modalUtil.mensajeError("La fecha de salida debe ser posterior al nacimiento del animal.");
            fechaValidada = false;
            return fechaValidada;
        }
        if(vacaAnimal.getIdCompra() != null) {
            Compra compra = servicioCompra.obtenerPorId(vacaAnimal.getIdCompra());
            if(Util.compararFechas(fechaSalida, compra.getFecha()) < 0) {
                modalUtil.mensajeError("La fecha de salida debe ser posterior a la fecha de compra (" + (new SimpleDateFormat("dd/MM/yyyy")).format(compra.getFecha()) + ") del animal.");
                return false;
            }
        }
        if(vacaAnimal.getIdDestete() != null) {
            Destete destete = servicioDestete.obtenerPorId(vacaAnimal.getIdDestete());
            if(Util.compararFechas(fechaSalida, destete.getFecha()) < 0) {
                modalUtil.mensajeError("La fecha de salida no puede ser anterior a la fecha de destete (" + (new SimpleDateFormat("dd/MM/yyyy")).format(destete.getFecha()) + ") del animal.");
                return false;
            }
        }
        // Only the first element of each list is compared, and the messages call it the latest
        // date.
        List<Pesos> pesosAnimal = servicioPesos.obtenerPorIdAnimalOrderFecha(vacaAnimal.getId());
        if(!pesosAnimal.isEmpty()) {
            if(Util.compararFechas(fechaSalida, pesosAnimal.get(0).getFecha()) < 0){
                modalUtil.mensajeError("La fecha de salida no puede ser anterior a la última fecha de peso (" + (new SimpleDateFormat("dd/MM/yyyy")).format(pesosAnimal.get(0).getFecha()) + ") del animal.");
                return false;
            }
        }
        List<CondicionCorporal> condCorporalAnimal = servicioCondicionCorporal.obtenerPorAnimal(vacaAnimal.getId());
        if(!condCorporalAnimal.isEmpty()) {
            if(Util.compararFechas(fechaSalida, condCorporalAnimal.get(0).getFecha()) < 0){
                modalUtil.mensajeError("La fecha de salida no puede ser anterior a la última fecha de condición corporal (" +  (new SimpleDateFormat("dd/MM/yyyy")).format(condCorporalAnimal.get(0).getFecha()) + ") del animal.");
                return false;
            }
        }
        List<Date> listaFechasClasificacion = servicioClasificacionLineal.obtenerUltimaFechaPorAnimal(vacaAnimal.getId());
        if(!listaFechasClasificacion.isEmpty()) {
            if(Util.compararFechas(fechaSalida, listaFechasClasificacion.get(0)) < 0) {
                modalUtil.mensajeError("La fecha de salida no puede ser anterior a la última fecha de clasificación lineal (" + (new SimpleDateFormat("dd/MM/yyyy")).format(listaFechasClasificacion.get(0)) + ") del animal.");
                return false;
            }
        }
        // Type 4 animals stop here, before the cow-only checks.
        if(vacaAnimal.getIdTipoAnimal() == 4) {
            return fechaValidada;
        }
        if(vaca.getAbierta() != null) {
            if(Util.compararFechas(fechaSalida, vaca.getAbierta()) < 0) {
                modalUtil.mensajeError("La fecha de salida no puede ser anterior a la fecha de abierta voluntaria (" + (new SimpleDateFormat("dd/MM/yyyy")).format(vaca.getAbierta()) + ") de la vaca.");
                return false;
            }
        }
        if(vaca.getNumeroPartos() > 0) {
            Parto ultimoParto = servicioParto.obtenerUltimoPorVaca(vacaAnimal.getId());
            if(ultimoParto != null) {
                if(Util.compararFechas(fechaSalida, ultimoParto.getFecha()) < 0) {
                    modalUtil.mensajeError("La fecha de salida no puede ser anterior a la fecha del parto (" + (new SimpleDateFormat("dd/MM/yyyy")).format(ultimoParto.getFecha()) + ") de la vaca.");
                    return false;
                }
                else if(ultimoParto.getDestete() != null && Util.compararFechas(fechaSalida, ultimoParto.getDestete()) < 0) {
                    modalUtil.mensajeError("La fecha de salida no puede ser anterior a la fecha del destete (" + (new SimpleDateFormat("dd/MM/yyyy")).format(ultimoParto.getDestete()) + ") de la vaca.");
                    return false;
                }
            }
            Secado secado = servicioSecado.obtenerPorIdAnimalLactancia(vacaAnimal.getId(), vaca.getNumeroPartos());
            if(secado != null) {
                if(Util.compararFechas(fechaSalida, secado.getFecha()) < 0) {
                    modalUtil.mensajeError("La fecha de salida no puede ser anterior a la fecha del secado (" + (new SimpleDateFormat("dd/MM/yyyy")).format(secado.getFecha()) + ") del animal.");
                    return false;
                }
            }
        }
        // Any service of the next lactation after the exit date refuses it.
        Servicio servicio = servicioServicio.obtenerPosterior(vacaAnimal.getId(), vaca.getNumeroPartos() + 1, fechaSalida);
        if(servicio != null) {
            modalUtil.mensajeError("La fecha de salida no puede ser anterior a la fecha del último servicio (" + (new SimpleDateFormat("dd/MM/yyyy")).format(servicio.getFecha()) + ") de la vaca.");
            return false;
        }
        List<Leche> listaLeche = servicioLeche.obtenerPorIdAnimal(vacaAnimal.getId());
        if(!listaLeche.isEmpty()) {
            if(Util.compararFechas(fechaSalida, listaLeche.get(0).getFecha()) < 0) {
                modalUtil.mensajeError("La fecha de salida no puede ser anterior a la última fecha de registro de leche (" + (new SimpleDateFormat("dd/MM/yyyy")).format(listaLeche.get(0).getFecha()) + ") de la vaca.");
                return false;
            }
        }
        List<CelSomaticas> listaCelulas = servicioCelSomaticas.obtenerPorIdAnimal(vacaAnimal.getId());
        if(!listaCelulas.isEmpty()) {
            if(Util.compararFechas(fechaSalida, listaCelulas.get(0).getFecha()) < 0) {
                modalUtil.mensajeError("La fecha de salida no puede ser anterior a la última fecha de registro de células somáticas (" + (new SimpleDateFormat("dd/MM/yyyy")).format(listaCelulas.get(0).getFecha()) + ") de la vaca.");
                return false;
            }
        }
        // Any CMT record after the exit date refuses it.
        Cmt cmt = servicioCMT.obtenerFechaPosterior(vacaAnimal.getId(), fechaSalida);
        if(cmt != null) {
            modalUtil.mensajeError("La fecha de salida no puede ser anterior a la última fecha de registro de CMT (" + (new SimpleDateFormat("dd/MM/yyyy")).format(cmt.getFecha()) + ") de la vaca.");
            return false;
        }
        List<Enfermedad> listaEnfermedad = servicioEnfermedad.obtenerPorAnimalFechas(vacaAnimal.getId());
        if(!listaEnfermedad.isEmpty()) {
            if(Util.compararFechas(fechaSalida, listaEnfermedad.get(0).getFecha()) < 0) {
                modalUtil.mensajeError("La fecha de salida no puede ser anterior a la última fecha de enfermedad (" + (new SimpleDateFormat("dd/MM/yyyy")).format(listaEnfermedad.get(0).getFecha()) + ") registrada de la vaca.");
                return false;
            }
        }
        List<Reproductivo> listaReproductivo = servicioReproductivo.obtenerPorAnimalFecha(vacaAnimal.getId());
        if(!listaReproductivo.isEmpty()) {
            if(Util.compararFechas(fechaSalida, listaReproductivo.get(0).getFecha()) < 0) {
                modalUtil.mensajeError("La fecha de salida no puede ser anterior a la última fecha del examen reproductivo (" + (new SimpleDateFormat("dd/MM/yyyy")).format(listaReproductivo.get(0).getFecha()) + ") de la vaca.");
                return false;
            }
        }
        return fechaValidada;
    }

    
    /**
     * Método que se encarga de cargar el combo razón dependiendo del tipo de salida seleccionado.
     * @return void
     */
    public void seleccionarComboTipoSalida() {
        // Clears the reason and, for discard, loads the discard reasons for animal type 1.
        obtenerTipoSalidaSeleccionada();
        if(tipoSalidaSeleccionada != null) {
            cboRazon.getItems().clear();
            razonSeleccionada = null;
            if(tipoSalidaSeleccionada.getDescripcion().equalsIgnoreCase("Descarte")) {
                cargarComboRazon(1);
            }
        }
    }

    
    /**
     * Método que se encarga de cargar combo razón de salida dependiendo del id tipo animal.
     * @param Integer
     * @return void
     */
    public void cargarComboRazon(Integer idTipoAnimal) {
        cboRazon.setCellFactory(listView -> {
            return celdaDescripcionRazonPrimera(listView);
        });

        cboRazon.setConverter(new ObservableListStringConverter<>(listaRazon, Seleccion::getDescripcion));

        //Obtener las razones de descarte
        List<Seleccion> razones = servicioRazonSalida.obtenerRazonesDescarte(idTipoAnimal);
        listaRazon = FXCollections.observableArrayList(razones);
        cboRazon.setItems(listaRazon);

        cboRazon.setCellFactory(listView -> {
            return celdaDescripcionRazonSegunda(listView);
        });
        
        // The converter is set again after listaRazon is replaced, so it resolves text against the
        // new reasons.
        cboRazon.setConverter(new ObservableListStringConverter<>(listaRazon, Seleccion::getDescripcion));
    }

    
    /**
     * Método que se encarga de validar que el valor solo sean números con hasta un decimal.
     * @return void
     */
    public void eventoMaskTxtValor() {
        // Accepts up to nine digits with an optional point and one decimal: "12.5" passes, and
        // "12.55" restores the previous text. Null is allowed so the field can be cleared.
        txtValor.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
                if (nuevoValor != null && !nuevoValor.matches("\\d{0,9}") && !nuevoValor.matches("\\d{0,9}([\\.]\\d{0,1})?")) {
                    txtValor.setText(anteriorValor);
        	}
            } 
        });
    }

 
    
    /**
     * Método que se encarga de validar el evento focus del campo valor.
     * @return void
     */
    public void eventoFocusTxtValor() {
        // Parses the value on focus loss, or clears it when the field is empty.
        txtValor.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
                if(!focusValor) {
                    if(txtValor.getText() != null && !txtValor.getText().isEmpty()) {
                        valor = Util.convertirADouble(txtValor.getText()); 
                    }  
                    else {
                        txtValor.setText("");
                        valor = null;
                    }
                }
            }           
        });
    }

    
    /**
     * Método que se encarga de guardar los datos del destete(fecha, peso, valor).
     * @param Integer idAnimal
     * @param Date fechaDestete 
     * @param Double pesoDestete
     * @param Double valorDestete
     * @param Integer loteNumero
     * @param Parto parto
     * @return void
     */
    public void guardarDesteteYPesoCorporal(Integer idAnimal, Date fechaDestete, Double pesoDestete, Double valorDestete, Integer loteNumero, Parto parto) {
        // guardarDesteteYPesoCorporal saves a Destete for an identified animal and links it to the
        // animal with an optional lot. It stores the weight and lot history, and writes the
        // weaning date on the calving when one is given.
        Destete destete = null;
        if(idAnimal != null) {
            // The Destete keeps whole kilograms, so 185.7 is stored as 185, while the Pesos row
            // keeps 185.7.
            Integer pesoKiloEntero = pesoDestete != null ? pesoDestete.intValue() : 0;
            //se le actualiza al animal el id destete.
            destete = new Destete();
            destete.setFecha(fechaDestete);
            destete.setPeso(pesoKiloEntero);
            destete.setValor(valorDestete);
            // Saved first, so its id can be set on the animal.
            destete = servicioDestete.guardar(destete);
            Animal animalDestetado = servicioAnimal.obtenerPorId(idAnimal);
            animalDestetado.setIdDestete(destete.getId());
            if(loteNumero != null) {
                animalDestetado.setLote(loteNumero);
            }
            // The weaned animal is updated with its weaning id and lot.
            servicioAnimal.actualizar(animalDestetado);
            //Para el peso verificar si ya existe un registro en pesos de ese animal en la misma fecha.
            if(pesoDestete != null && pesoDestete > 0) {
                // The weight is recorded only when it is positive.
                agregarActualizarPeso(idAnimal, pesoDestete, fechaDestete);
            }
            //Registrar el lote.
            if(loteNumero != null) {
                Lotes lote = new Lotes();
                lote.setFecha(fechaDestete);
                lote.setIdAnimal(idAnimal);
                lote.setLote(loteNumero);
                servicioLotes.guardar(lote);
            }
        }
        // Also runs without an animal, so an unidentified calf still marks the calving as weaned.
        if(parto != null) {
            parto.setDestete(fechaDestete);
            servicioParto.actualizar(parto);
        }
    }

    
    /**
     * Método que se encarga de actualizar ó guardar el peso nuevo del animal.
     * @param Integer idAnimal
     * @param Double kilos
     * @param Date fecha
     * @return void
     */
    public void agregarActualizarPeso(Integer idAnimal, Double kilos, Date fecha) {
        // Keeps one weight per animal and date: an existing row is updated, otherwise a new one is
        // saved. Failures are logged and not rethrown.
        try {
            Pesos pesoRegistrado =servicioPesos.obtenerPorIdAnimalFecha(idAnimal, fecha);
            if(pesoRegistrado != null) {
                pesoRegistrado.setKilos(kilos);
                servicioPesos.actualizar(pesoRegistrado);
            } 
            else {
                Pesos peso = new Pesos();
                peso.setIdAnimal(idAnimal);
                peso.setFecha(fecha);
                peso.setKilos(kilos);
                servicioPesos.guardar(peso);
            }
        }catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
        }
    }

 

    /**
     * @return the listaInseminadores
     */
    public List<Seleccion> getListaInseminadores() {
        return listaInseminadores;
    }


    /**
     * @param listaInseminadores the listaInseminadores to set
     */
    public void setListaInseminadores(List<Seleccion> listaInseminadores) {
        this.listaInseminadores = listaInseminadores;
    }


    /**
     * @return the seleccionarItemToro
     */
    public Seleccion getSeleccionarItemToro() {
        return seleccionarItemToro;
    }


    /**
     * @param seleccionarItemToro the seleccionarItemToro to set
     */
    public void setSeleccionarItemToro(Seleccion seleccionarItemToro) {
        this.seleccionarItemToro = seleccionarItemToro;
    }


    /**
     * @return the seleccionarItemEmbrion
     */
    public Seleccion getSeleccionarItemEmbrion() {
        return seleccionarItemEmbrion;
    }


    /**
     * @param seleccionarItemEmbrion the seleccionarItemEmbrion to set
     */
    public void setSeleccionarItemEmbrion(Seleccion seleccionarItemEmbrion) {
        this.seleccionarItemEmbrion = seleccionarItemEmbrion;
    }


    /**
     * @return the seleccionarItemLote
     */
    public Seleccion getSeleccionarItemLote() {
        return seleccionarItemLote;
    }


    /**
     * @param seleccionarItemLote the seleccionarItemLote to set
     */
    public void setSeleccionarItemLote(Seleccion seleccionarItemLote) {
        this.seleccionarItemLote = seleccionarItemLote;
    }


    /**
     * @return the seleccionarItemInseminador
     */
    public Seleccion getSeleccionarItemInseminador() {
        return seleccionarItemInseminador;
    }


    /**
     * @param seleccionarItemInseminador the seleccionarItemInseminador to set
     */
    public void setSeleccionarItemInseminador(Seleccion seleccionarItemInseminador) {
        this.seleccionarItemInseminador = seleccionarItemInseminador;
    }


    /**
     * @return the listaServicios
     */
    public List<ServicioModelo> getListaServicios() {
        return listaServicios;
    }


    /**
     * @param listaServicios the listaServicios to set
     */
    public void setListaServicios(List<ServicioModelo> listaServicios) {
        this.listaServicios = listaServicios;
    }


    /**
     * Retornar la estructura de la finca
     * @return Finca
     */
    public Finca getFinca() {
        // validacionesFecha checks the type of the farm returned here.
        return finca;
    }


    /**
     * Establecer la estructura de la finca
     * @param Finca finca
     * @return void
     */
    public void setFinca(Finca finca) {
        this.finca = finca;
    }


    /**
     * Retornar los números de partos
     * @return List<Seleccion>
     */
    public List<Seleccion> getNumerosPartos() {
        return numerosPartos;
    }


    /**
     * Establecer los números de partos
     * @param List<Seleccion> numerosPartos
     * @return void
     */    
    public void setNumerosPartos(List<Seleccion> numerosPartos) {
        this.numerosPartos = numerosPartos;
    }


    /**
     * Retornar el sexo
     * @return List<Seleccion>
     */
    public List<Seleccion> getSexo() {
        return sexo;
    }


    /**
     * Establecer el sexo 
     * @param List<Seleccion> sexo
     * @return void
     */
    public void setSexo(List<Seleccion> sexo) {
        this.sexo = sexo;
    }


    /**
     * Retornar el sexo de muerta
     * @return List<Seleccion>
     */
    public List<Seleccion> getSexoMuerta() {
        return sexoMuerta;
    }


    /**
     * Establecer el sexo de muerta
     * @param List<Seleccion> sexoMuerta
     * @return void
     */
    public void setSexoMuerta(List<Seleccion> sexoMuerta) {
        this.sexoMuerta = sexoMuerta;
    }


    /**
     * Retornar los nombres de los partos
     * @return List<Seleccion>
     */
    public List<Seleccion> getNombresPartos() {
        return nombresPartos;
    }


    /**
     * Establecer los nombres de los partos
     * @param List<Seleccion> nombresPartos
     * @return void
     */
    public void setNombresPartos(List<Seleccion> nombresPartos) {
        this.nombresPartos = nombresPartos;
    }


    /**
     * Retornar los grupos de los partos
     * @return List<Seleccion>
     */
    public List<Seleccion> getGruposPartos() {
        return gruposPartos;
    }


    /**
     * Establecer los grupos de los partos
     * @param List<Seleccion> gruposPartos
     * @return void
     */
    public void setGruposPartos(List<Seleccion> gruposPartos) {
        this.gruposPartos = gruposPartos;
    }


    /**
     * Retornar el lote seleccionado
     * @return Seleccion
     */
    public Seleccion getLoteSeleccionado() {
        return loteSeleccionado;
    }


    /**
     * Establecer el lote seleccionado 
     * @param Seleccion loteSeleccionado
     * @return void
     */
    public void setLoteSeleccionado(Seleccion loteSeleccionado) {
        this.loteSeleccionado = loteSeleccionado;
    }

    
    /**
     * Retornar sexo seleccionado
     * @return Seleccion
     */
    public Seleccion getSexoSeleccionado() {
        return sexoSeleccionado;
    }

    
    /**
     * Establecer el sexo seleccionado
     * @param Seleccion sexoSeleccionado
     * @return void
     */
    public void setSexoSeleccionado(Seleccion sexoSeleccionado) {
        this.sexoSeleccionado = sexoSeleccionado;
    }

    
    /**
     * Retornar el sexo de muerta seleccionado
     * @return Seleccion
     */
    public Seleccion getSexoMuertaSeleccionado() {
        return sexoMuertaSeleccionado;
    }

    
    /**
     * Establecer el sexo de muerta seleccionado
     * @param Seleccion sexoMuertaSeleccionado
     * @return void
     */
    public void setSexoMuertaSeleccionado(Seleccion sexoMuertaSeleccionado) {
        this.sexoMuertaSeleccionado = sexoMuertaSeleccionado;
    }


    public Seleccion getSeleccionarItemComboNumeroParto() {
        return seleccionarItemComboNumeroParto;
    }


    public void setSeleccionarItemComboNumeroParto(Seleccion seleccionarItemComboNumeroParto) {
        this.seleccionarItemComboNumeroParto = seleccionarItemComboNumeroParto;
    }


    public Seleccion getSeleccionarItemComboNombreParto() {
        return seleccionarItemComboNombreParto;
    }


    public void setSeleccionarItemComboNombreParto(Seleccion seleccionarItemComboNombreParto) {
        this.seleccionarItemComboNombreParto = seleccionarItemComboNombreParto;
    }


    public Date getFechaParto() {
        return fechaParto;
    }


    public void setFechaParto(Date fechaParto) {
        this.fechaParto = fechaParto;
    }


    /**
     * validacionesFecha overwrites this value on every calving-date check.
     */
    public VacaModelo getVacaSeleccionada() {
        return vacaSeleccionada;
    }


    public void setVacaSeleccionada(VacaModelo vacaSeleccionada) {
        this.vacaSeleccionada = vacaSeleccionada;
    }


    public Servicio getVacaServicio() {
        return vacaServicio;
    }


    public void setVacaServicio(Servicio vacaServicio) {
        this.vacaServicio = vacaServicio;
    }


    public Parto getNuevoParto() {
        return nuevoParto;
    }


    public void setNuevoParto(Parto nuevoParto) {
        this.nuevoParto = nuevoParto;
    }


    public Secado getSecado() {
        return secado;
    }


    public void setSecado(Secado secado) {
        this.secado = secado;
    }


    public Crias getCria1Parto() {
        return cria1Parto;
    }


    public void setCria1Parto(Crias cria1Parto) {
        this.cria1Parto = cria1Parto;
    }


    public Crias getCria2Parto() {
        return cria2Parto;
    }


    public void setCria2Parto(Crias cria2Parto) {
        this.cria2Parto = cria2Parto;
    }


    public Servicio getNuevoServicio() {
        return nuevoServicio;
    }


    public void setNuevoServicio(Servicio nuevoServicio) {
        this.nuevoServicio = nuevoServicio;
    }


    public Servicio getUltimoServicioLactancia() {
        return ultimoServicioLactancia;
    }


    public void setUltimoServicioLactancia(Servicio ultimoServicioLactancia) {
        this.ultimoServicioLactancia = ultimoServicioLactancia;
    }


    public Boolean getAborto() {
        return aborto;
    }


    public void setAborto(Boolean aborto) {
        this.aborto = aborto;
    }


    public Long getGestacion() {
        return gestacion;
    }


    /**
     * aceptarParto stores a non-zero value unchanged; 0 makes it compute gestation from the
     * service.
     */
    public void setGestacion(Long gestacion) {
        this.gestacion = gestacion;
    }


    public String getHistoriaParto() {
        return historiaParto;
    }


    public void setHistoriaParto(String historiaParto) {
        this.historiaParto = historiaParto;
    }


    public List<PartoModelo> getListaPartos() {
        return listaPartos;
    }


    public void setListaPartos(List<PartoModelo> listaPartos) {
        this.listaPartos = listaPartos;
    }


    public List<DatosDesteteModelo> getListaDestetes() {
        return listaDestetes;
    }


    public void setListaDestetes(List<DatosDesteteModelo> listaDestetes) {
        this.listaDestetes = listaDestetes;
    }


    public List<ControlEntradaDatosSecadosModelo> getListaSecados() {
        return listaSecados;
    }


    public void setListaSecados(List<ControlEntradaDatosSecadosModelo> listaSecados) {
        this.listaSecados = listaSecados;
    }


    public List<Seleccion> getNumerosSecado() {
        return numerosSecado;
    }


    public void setNumerosSecado(List<Seleccion> numerosSecado) {
        this.numerosSecado = numerosSecado;
    }


    public List<Seleccion> getNombresSecado() {
        return nombresSecado;
    }


    public void setNombresSecado(List<Seleccion> nombresSecado) {
        this.nombresSecado = nombresSecado;
    }


    public List<Seleccion> getReusados() {
        return reusados;
    }


    public void setReusados(List<Seleccion> reusados) {
        this.reusados = reusados;
    }


    public List<Seleccion> getGruposSecado() {
        return gruposSecado;
    }


    public void setGruposSecado(List<Seleccion> gruposSecado) {
        this.gruposSecado = gruposSecado;
    }


    public List<Seleccion> getLactancias() {
        return lactancias;
    }


    public void setLactancias(List<Seleccion> lactancias) {
        this.lactancias = lactancias;
    }


    public List<Seleccion> getProductos() {
        return productos;
    }


    public void setProductos(List<Seleccion> productos) {
        this.productos = productos;
    }


    public List<Seleccion> getSellador() {
        return sellador;
    }


    public void setSellador(List<Seleccion> sellador) {
        this.sellador = sellador;
    }


    public Seleccion getLoteSeleccionadoSecado() {
        return loteSeleccionadoSecado;
    }


    public void setLoteSeleccionadoSecado(Seleccion loteSeleccionadoSecado) {
        this.loteSeleccionadoSecado = loteSeleccionadoSecado;
    }


    public Seleccion getLactanciaSeleccionada() {
        return lactanciaSeleccionada;
    }


    public void setLactanciaSeleccionada(Seleccion lactanciaSeleccionada) {
        this.lactanciaSeleccionada = lactanciaSeleccionada;
    }


    public Seleccion getProductoSeleccionado() {
        return productoSeleccionado;
    }


    public void setProductoSeleccionado(Seleccion productoSeleccionado) {
        this.productoSeleccionado = productoSeleccionado;
    }


    public Seleccion getSelladorSeleccionado() {
        return selladorSeleccionado;
    }


    public void setSelladorSeleccionado(Seleccion selladorSeleccionado) {
        this.selladorSeleccionado = selladorSeleccionado;
    }


    public Animal getAnimal() {
        return animal;
    }


    public void setAnimal(Animal animal) {
        this.animal = animal;
    }


    public List<Seleccion> getNumerosSalida() {
        return numerosSalida;
    }


    public void setNumerosSalida(List<Seleccion> numerosSalida) {
        this.numerosSalida = numerosSalida;
    }


    public List<Seleccion> getSexoSalida() {
        return sexoSalida;
    }


    public void setSexoSalida(List<Seleccion> sexoSalida) {
        this.sexoSalida = sexoSalida;
    }


    public List<Seleccion> getTipoSalida() {
        return tipoSalida;
    }


    public void setTipoSalida(List<Seleccion> tipoSalida) {
        this.tipoSalida = tipoSalida;
    }


    public List<Seleccion> getNombresSalida() {
        return nombresSalida;
    }


    public void setNombresSalida(List<Seleccion> nombresSalida) {
        this.nombresSalida = nombresSalida;
    }


    public List<Seleccion> getGruposSalida() {
        return gruposSalida;
    }


    public void setGruposSalida(List<Seleccion> gruposSalida) {
        this.gruposSalida = gruposSalida;
    }


    public Seleccion getRazonSeleccionada() {
        return razonSeleccionada;
    }


    public void setRazonSeleccionada(Seleccion razonSeleccionada) {
        this.razonSeleccionada = razonSeleccionada;
    }


    public Seleccion getSexoSeleccionadoSalida() {
        return sexoSeleccionadoSalida;
    }


    public void setSexoSeleccionadoSalida(Seleccion sexoSeleccionadoSalida) {
        this.sexoSeleccionadoSalida = sexoSeleccionadoSalida;
    }


    public Seleccion getTipoSalidaSeleccionada() {
        return tipoSalidaSeleccionada;
    }


    public void setTipoSalidaSeleccionada(Seleccion tipoSalidaSeleccionada) {
        this.tipoSalidaSeleccionada = tipoSalidaSeleccionada;
    }


    public Seleccion getDestinoSeleccionado() {
        return destinoSeleccionado;
    }


    public void setDestinoSeleccionado(Seleccion destinoSeleccionado) {
        this.destinoSeleccionado = destinoSeleccionado;
    }


    public Seleccion getSeleccionarItemComboNumeroSalida() {
        return seleccionarItemComboNumeroSalida;
    }


    public void setSeleccionarItemComboNumeroSalida(Seleccion seleccionarItemComboNumeroSalida) {
        this.seleccionarItemComboNumeroSalida = seleccionarItemComboNumeroSalida;
    }


    public Seleccion getSeleccionarItemComboNombreSalida() {
        return seleccionarItemComboNombreSalida;
    }


    public void setSeleccionarItemComboNombreSalida(Seleccion seleccionarItemComboNombreSalida) {
        this.seleccionarItemComboNombreSalida = seleccionarItemComboNombreSalida;
    }


    public Date getFechaSalida() {
        return fechaSalida;
    }


    public void setFechaSalida(Date fechaSalida) {
        this.fechaSalida = fechaSalida;
    }


    public Double getPeso() {
        return peso;
    }


    public void setPeso(Double peso) {
        this.peso = peso;
    }


    public Double getValor() {
        return valor;
    }


    public void setValor(Double valor) {
        this.valor = valor;
    }


    public Animal getAnimalSeleccionado() {
        return animalSeleccionado;
    }


    public void setAnimalSeleccionado(Animal animalSeleccionado) {
        this.animalSeleccionado = animalSeleccionado;
    }


    /**
     * Each celdaDescripcion helper returns the same FunctionListCell showing
     * Seleccion::getDescripcion; they differ only in name.
     */
    private static ListCell celdaDescripcionRazonPrimera(@SuppressWarnings("rawtypes") ListView listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }


    private static ListCell celdaDescripcionRazonSegunda(@SuppressWarnings("rawtypes") ListView listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }


    /**
     * alCambiarFechaDestete: on focus loss the date must parse and hayPartoValido must find an
     * unweaned calving with a calf; then the age and current weights are filled in. Otherwise the
     * date and field are cleared later on the FX thread and the field refocused.
     */
    private void alCambiarFechaDestete(ObservableValue observable, Boolean valorAnterior, Boolean focusValor) {
        if (focusValor == false) {
            if (validarFechaRegistroDestete()) {
                if (hayPartoValido()) {
                    calcularEdad();
                    buscarPesoCorporal();
                } else
                    Platform.runLater(() -> {
                        fechaRegistroDestete = null;
                        txtFechaDestete.clear();
                        txtFechaDestete.setText(null);
                        txtFechaDestete.requestFocus();
                    });
            } else
                Platform.runLater(() -> {
                    fechaRegistroDestete = null;
                    txtFechaDestete.clear();
                    txtFechaDestete.setText(null);
                    txtFechaDestete.requestFocus();
                });
        }
    }


    private static ListCell celdaDescripcionProductosSecado(@SuppressWarnings("rawtypes") ListView listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }


    private static ListCell celdaDescripcionSexoGemelar(@SuppressWarnings("rawtypes") ListView listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }


    private static void ignorarCambioIdentificacionCria(ObservableValue observable, Boolean oldValue, Boolean nuevoValor) {

    }


    /**
     * When checked, shows the dead-calf combo, cleared. When unchecked, hides it and re-enables
     * calf identification. Both run later on the FX thread.
     */
    private void alCambiarMuertePerinatal(ObservableValue observable, Boolean oldValue, Boolean nuevoValor) {

        if (chkMuertePerinatal.isSelected() == true) {
            Platform.runLater(() -> {
                cboSexoMuerta.setValue(null);
                cboSexoMuerta.setVisible(true);
                lblSexoMuerta.setVisible(true);
            });
        } else {
            Platform.runLater(() -> {
                cboSexoMuerta.setVisible(false);
                lblSexoMuerta.setVisible(false);
                chkIdentificacionCria.setDisable(false);
            });
        }
    }


    /**
     * Twin selection loads the twin sex codes, otherwise the single ones, later on the FX thread.
     */
    private void alCambiarPartoGemelar(ObservableValue observable, Boolean oldValue, Boolean nuevoValor) {
        if (chkGemelar.isSelected() == true) {
            Platform.runLater(() -> cargarListaSexoGemelar());
        } else {
            Platform.runLater(() -> cargarListaSexo());
        }
    }


    private static ListCell celdaDescripcionInseminadores(@SuppressWarnings("rawtypes") ListView listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }


    private static ListCell celdaDescripcionSexo(@SuppressWarnings("rawtypes") ListView listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }


    private static ListCell celdaDescripcionTorosPajillas(@SuppressWarnings("rawtypes") ListView listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }


    private static ListCell celdaDescripcionToroNombre(@SuppressWarnings("rawtypes") ListView listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }


    private static ListCell celdaDescripcionToroCodigo(@SuppressWarnings("rawtypes") ListView listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }


    private static ListCell celdaDescripcionEmbrion(@SuppressWarnings("rawtypes") ListView listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }


    /**
     * On focus loss with text, increment(0) has the spinner commit the typed text without changing
     * it. Otherwise an empty or "0" editor is shown as "0", which also happens on focus gain.
     */
    private static void actualizarSpinnerParaEdicion(Spinner spinner, ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (!newValue && spinner.getEditor().getText() != null && !spinner.getEditor().getText().trim().isEmpty()) {
            spinner.increment(0);
        } else if (spinner.getEditor().getText() == null || spinner.getEditor().getText().trim().isEmpty() || spinner.getEditor().getText().trim().equals("0")) {
            spinner.getEditor().setText("0");
        }
    }



    /**
     * Each non-empty text sets previous calvings to the value minus one: 3 becomes 2, so the next
     * service is filed under lactation 3.
     */
    private void alCambiarPrimerParto(ObservableValue observable, String oldValue, String newValue) {
        if (newValue != null && !newValue.trim().isEmpty()) {
            Integer valorNuevo = Integer.parseInt(newValue);
            vaca.setNumeroPartos(valorNuevo - 1);
        }
    }


    /**
     * Delegates to seleccionarComboTipoSalida.
     */
    private void alCambiarTipoSalida(ObservableValue observable, Toggle anterior, Toggle nuevo) {
        seleccionarComboTipoSalida();
    }


    /**
     * On focus loss, a non-empty name is checked only if focus moved to a control with an id other
     * than btnCancelar. It must contain a letter and be unused on the farm, and is then stored in
     * upper case.
     */
    private void alPerderFocoTxtNombre(ObservableValue observable, Boolean valorAnterior, Boolean focusValor) {

        if (focusValor == false && (txtNombreIdent.getText().isEmpty() == false || txtNombreIdent.getText().equals("") != true)) {
            String nombre = txtNombreIdent.getText().toUpperCase();
            Node nodoFocus = txtNombreIdent.getScene().getFocusOwner();
            if (nodoFocus != null) {
                String nodoId = nodoFocus.getId();
                if (nodoId != null && !nodoId.equals("btnCancelar")) {
                    if (validarExisteLetra(txtNombreIdent)) {
                        if (validarNombre(nombre)) {
                            vacaAnimal.setNombre(nombre);
                        }
                    }
                }
            }
        }
    }



    private static ListCell celdaDescripcionPadre(@SuppressWarnings("rawtypes") ListView listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }


    private static ListCell celdaDescripcionMadre(@SuppressWarnings("rawtypes") ListView listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }


    private static ListCell celdaDescripcionColor(@SuppressWarnings("rawtypes") ListView listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }


    private static ListCell celdaDescripcionRaza(@SuppressWarnings("rawtypes") ListView listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }


    private static ListCell celdaDescripcionLote(@SuppressWarnings("rawtypes") ListView listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }
}
