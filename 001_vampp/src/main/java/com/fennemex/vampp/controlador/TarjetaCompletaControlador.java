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

/**
 * Controller of the complete card. It holds the injected services, the FXML controls and
 * the state fields used by the identification, service, calving, weaning, drying and exit
 * sections of the card.
 */
public class TarjetaCompletaControlador implements Initializable {

    @Inject
    private ServicioVaca servicioVaca;

    @Inject
    private ServicioRazas servicioRazas;

    @Inject
    private ServicioGrupoRacial servicioGrupoRacial;

    @Inject
    private TipoColor servicioColor;

    @Inject
    private ServicioGrupo servicioGrupo;

    @Inject
    private ServicioParto servicioVacaParto;

    @Inject
    private ServicioServicio servicioServicio;

    @Inject
    private ServicioEmbrion servicioEmbrion;

    @Inject
    private ServicioLotes servicioLotes;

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
     * A Provider is used instead of a single FXMLLoader so each get() can supply a separate
     * loader. An FXMLLoader that has already loaded a document keeps its root and controller, so
     * reusing one for another view is not reliable.
     */
    @Inject
    private Provider<FXMLLoader> loader;

    @FXML
    private TextField txtIr;

    @FXML
    private Button btnIr;

    private Vaca vaca;
    private Animal vacaAnimal;
    private Madres madreMadres;
    private Padres padrePadres;
    private Crias cria1;
    private Crias cria2;
    private Compra compra;
    private Registro registro;
    private List<Seleccion> padres;
    private List<Seleccion> madres;
    private List<Seleccion> razas;
    private List<Seleccion> colores;
    private List<Seleccion> lotes;
    /**
     * Kept in a field so the same listener instance can later be passed to removeListener. A new
     * lambda would not match the one that was registered.
     */
    private ChangeListener<Boolean> listenerFocusTxtNombre; //listener de enfoque txtNombre

    //FXML de la pestaña identificacion
    @FXML
    private TextField txtNumeroIdentificacion = new TextField();
    /**
     * FXMLLoader replaces these default instances when the FXML declares a matching fx:id. When it
     * does not, the placeholder stays: calls on it do not throw, but nothing appears on screen.
     */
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
    /**
     * If the FXML defines no group with this fx:id, this empty ToggleGroup is kept. Radios that
     * are not added to it are then not mutually exclusive.
     */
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
     * The spinner has no value factory until one is set. The placeholder instance has a null value
     * until then.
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

    /**
     * Starting value for spinnerPrimerParto, so the count of the first calving begins at 1 rather
     * than 0.
     */
    private final int inicioSpinnerPrimerParto = 1;
    private Date fechaNacimiento;
    private VacaModelo madreSeleccionadaCombo;
    private Animal padreSeleccionadoCombo;
    private String razaAutogenerada;
    private RespuestaRaza razaRespuesta;
    private Seleccion seleccionarPadreAutogenerado;
    private Parto partoMadreSeleccionada;
    /**
     * Boxed flags start as false, not null, so they can be tested in an if before any
     * configuration is read.
     */
    private Boolean animalesPorNombre = false;//si tengo el sistema por nombre o no
    private Boolean torosPorNombre = false;
    private List<Seleccion> toros;
    private List<Seleccion> grupos;
    private List<Seleccion> embriones;
    private boolean nombreCombo;
    private List<Seleccion> listaInseminadores;
    private Seleccion seleccionarItemToro;
    private Seleccion seleccionarItemEmbrion;
    private Seleccion seleccionarItemLote;
    private Seleccion seleccionarItemInseminador;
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
     * Patterns use dd/MM/yyyy, so 5 March 2021 is written as 05/03/2021. SimpleDateFormat keeps
     * mutable state while parsing and formatting, so use this instance only from the JavaFX
     * application thread.
     */
    private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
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
    private VacaModelo vacaSeleccionada;
    private Servicio vacaServicio;
    private Parto nuevoParto;
    private Secado secado;
    private Crias cria1Parto;
    private Crias cria2Parto;
    private Servicio nuevoServicio;
    private Servicio ultimoServicioLactancia;
    /**
     * Unlike the flags above, this Boolean has no initial value and starts null. Testing it as a
     * condition before it is assigned throws NullPointerException on unboxing.
     */
    private Boolean aborto;
    /**
     * Boxed Long that starts null. Assign it before any arithmetic, because unboxing null throws.
     */
    private Long gestacion;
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
    private List<DatosDesteteModelo> listaDestetes;
    private Animal animalDestetar;
    private Animal animalDestetarGemelo;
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
    /**
     * These two fields are package-private, unlike the private fields around them, so other
     * classes in the package can read them.
     */
    Servicio vacaServicioSeleccionado;
    Parto ultimoPartoVacaServicio;
    private Date fechaProximoParto;
    private Date fechaSecado;
    private Producto producto;
    private Producto selladorInterno;
    private String comentario;
    private Lotes lote;
    private Grupo grupo;
    private Integer lactanciaSecado;
    private Integer maximoNumLactancia;
    private String codigoVacaSeleccionada;
    private EspecieParametros diasAbortoEspecie;
    private EspecieParametros edadPartoEspecie;
    /**
     * Starts true, so selection of the purchase origin is enabled until code turns it off.
     */
    private boolean activarSeleccionCompra = true;
    private final static Logger LOG = Logger.getLogger(RegistroSecadoControlador.class.getName());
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
    private Date fechaSalida;
    private Double peso;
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
     * Like groupRadios, this group is created eagerly. It keeps the descarte, mortalidad and venta
     * radios exclusive only if they are added to it, either in the FXML or in code.
     */
    @FXML
    private ToggleGroup grupoRadiosTiposSalida = new ToggleGroup();

}
