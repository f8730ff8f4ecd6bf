package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.componentes.InfoColumnaPT;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.ProgramaTratamiento;
import com.fennemex.vampp.modelo.ProgramaTratamientoModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioProducto;
import com.fennemex.vampp.servicio.ServicioProgramaTratamiento;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Spinner;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.inject.Inject;
import javax.inject.Provider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfiguracionSistemaControlador implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(ConfiguracionSistemaControlador.class);

    /**
     * Starts at 2 to match the buscarProducto(2) call in initialize; if the two disagree, the
     * first product list shown belongs to a different programming than the stored value.
     */
    private int programacion = 2;
    /**
     * Starts at 1, the value in effect until the sex toggle group fires its first change.
     */
    private int sexo = 1;
    private boolean aplicacion = false;
    /**
     * Created empty in initialize before buscarProgramacionActual runs, so later code can add to
     * it without a null check.
     */
    private List<ProgramaTratamiento> listaProgramacionActual;

    //Lista que contiene las columnas de la tabla
    private ObservableList<InfoColumnaPT> listaPeriodoAplicacion;

    /**
     * Stays null until a product is chosen; code reading it must treat null as "nothing selected".
     */
    private Seleccion productoSeleccionado;

    private List<Columna> listaColumnas;
    /**
     * These four columns are fields rather than locals so the same instances are added once to
     * tvProgramacion; adding them a second time would raise an error for duplicate columns.
     */
    TableColumn<ProgramaTratamientoModelo, String> columnaProducto = new TableColumn<>("Producto");
    TableColumn<ProgramaTratamientoModelo, String> columnaInicia = new TableColumn<>("Inicia");
    TableColumn<ProgramaTratamientoModelo, String> columnaTermina = new TableColumn<>("Termina");
    TableColumn<ProgramaTratamientoModelo, String> columnaVence = new TableColumn<>("Vence");

    //Pestaña de productos
    @FXML
    private RadioButton rbVacunacion = new RadioButton();
    @FXML
    private RadioButton rbDesparasitacion = new RadioButton();
    @FXML
    private RadioButton rbVitaminas = new RadioButton();
    @FXML
    private ToggleGroup tgProgramacion = new ToggleGroup();
    @FXML
    private ToggleGroup tgAplicacion = new ToggleGroup();
    @FXML
    private ToggleGroup tgSexo = new ToggleGroup();
    @FXML
    private RadioButton rbHembras = new RadioButton();
    @FXML
    private RadioButton rbMachos = new RadioButton();
    @FXML
    private RadioButton rbFija = new RadioButton();
    @FXML
    private RadioButton rbPeriodica = new RadioButton();

    @FXML
    private ComboBox cbProducto = new ComboBox();

    @FXML
    private Button btnDefinir = new Button();

    @FXML
    private Button btnIncluir = new Button();

    @FXML
    private Button btnExcluir = new Button();

    @FXML
    private Button btnProgramar = new Button();

    @FXML
    private Button btnImprimir = new Button();

    @FXML
    private TableView tvPeriodo = null;

    @FXML
    private TableView<ProgramaTratamientoModelo> tvProgramacion = null;

    //Pestaña Producción
    private List<Configuracion> configuracionesFinca;
    private List<Configuracion> configuracionesProduccion;

    @FXML
    Spinner<Double> spLimiteBajoGrasa = new Spinner<>();

    @FXML
    Spinner<Double> spLimiteBajoSolido = new Spinner<>();

    @FXML
    Spinner<Double> spLimiteBajoProteina = new Spinner<>();

    @FXML
    Spinner<Integer> spLimiteDesviacionProduccionLeche = new Spinner<>();

    @FXML
    Spinner<Integer> spLimiteDesviacionPDC = new Spinner<>();

    @FXML
    Spinner<Integer> spPesaLechePosparto = new Spinner<>();

    @FXML
    Spinner<Double> spPesajeProporcional = new Spinner<>();

    @FXML
    Spinner<Integer> spPesoMetaRazaGrande = new Spinner<>();

    @FXML
    Spinner<Integer> spPesoMetaRazaPequena = new Spinner<>();

    @FXML
    Spinner<Integer> spLimiteCrecimientoReemplazo = new Spinner<>();

    @FXML
    Spinner<Integer> spPerdidaMaximaPeso = new Spinner<>();

    @FXML
    Spinner<Integer> spGananciaMaximaPeso = new Spinner<>();

    @FXML
    ToggleGroup tgRegistroLeche = new ToggleGroup();

    @FXML
    ToggleGroup tgRegistroPeso = new ToggleGroup();

    @FXML
    CheckBox chkPesajeProporcional = new CheckBox();

    @FXML
    RadioButton rbRegistroLecheLibras = new RadioButton();

    @FXML
    RadioButton rbRegistroLecheKilos = new RadioButton();

    @FXML
    RadioButton rbRegistroPesoKilos = new RadioButton();

    @FXML
    RadioButton rbRegistroPesoCentimetros = new RadioButton();

    @FXML
    RadioButton rbRegistroPesoLibras = new RadioButton();

    //Pestaña Variables economicas
    private List<Configuracion> configuracionesEconomicas;

    @FXML
    TextField txtMoneda = new TextField();

    @FXML
    TextField txtTipoCambio = new TextField();

    @FXML
    TextField txtPrecioLeche = new TextField();

    @FXML
    TextField txtCostoTratamiento = new TextField();

    @FXML
    TextField txtPerdidaDescarte = new TextField();

    @FXML
    TextField txtPrecioKiloCarne = new TextField();

    @FXML
    RadioButton rbTotalValorAnimal = new RadioButton();

    @FXML
    RadioButton rbKilosValorAnimal = new RadioButton();

    @FXML
    TextField txtMinimoPrecioLeche = new TextField();

    @FXML
    TextField txtMinimoCostoTratamiento = new TextField();

    @FXML
    TextField txtMinimoPerdidaDescarte = new TextField();

    @FXML
    TextField txtMaximoPrecioLeche = new TextField();

    @FXML
    TextField txtMaximoCostoTratamiento = new TextField();

    @FXML
    TextField txtMaximoPerdidaDescarte = new TextField();

    @FXML
    ToggleGroup tgValorAnimal = new ToggleGroup();

    //Pestaña calculo concentrado
    private List<Configuracion> configuracionesCalculoConcentrado;

    @FXML
    RadioButton rbDesactivado = new RadioButton();

    @FXML
    RadioButton rbDiasLactancia = new RadioButton();

    @FXML
    RadioButton rbKgLeche = new RadioButton();

    @FXML
    TextField txtDiasDesde1 = new TextField();

    @FXML
    TextField txtDiasDesde2 = new TextField();

    @FXML
    TextField txtDiasDesde3 = new TextField();

    @FXML
    TextField txtDiasDesde4 = new TextField();

    @FXML
    TextField txtDiasHasta1 = new TextField();

    @FXML
    TextField txtDiasHasta2 = new TextField();

    @FXML
    TextField txtDiasHasta3 = new TextField();

    @FXML
    TextField txtDiasHasta4 = new TextField();

    @FXML
    TextField txtKilosDesde1 = new TextField();

    @FXML
    TextField txtKilosDesde2 = new TextField();

    @FXML
    TextField txtKilosDesde3 = new TextField();

    @FXML
    TextField txtKilosDesde4 = new TextField();

    @FXML
    TextField txtKilosDesde5 = new TextField();

    @FXML
    TextField txtKilosHasta1 = new TextField();

    @FXML
    TextField txtKilosHasta2 = new TextField();

    @FXML
    TextField txtKilosHasta3 = new TextField();

    @FXML
    TextField txtKilosHasta4 = new TextField();

    @FXML
    TextField txtKilosHasta5 = new TextField();

    @FXML
    Spinner<Integer> spDiasDia1 = new Spinner();

    @FXML
    Spinner<Integer> spDiasDia2 = new Spinner();

    @FXML
    Spinner<Integer> spDiasDia3 = new Spinner();

    @FXML
    Spinner<Double> spDiasFactor1 = new Spinner();

    @FXML
    Spinner<Double> spDiasFactor2 = new Spinner();

    @FXML
    Spinner<Double> spDiasFactor3 = new Spinner();

    @FXML
    Spinner<Double> spDiasFactor4 = new Spinner();

    @FXML
    Spinner<Integer> spDiasBase = new Spinner();

    @FXML
    Spinner<Double> spDiasBono = new Spinner();

    @FXML
    Spinner<Integer> spDiasLimite = new Spinner();

    @FXML
    Spinner<Integer> spKilosKilo1 = new Spinner();

    @FXML
    Spinner<Integer> spKilosKilo2 = new Spinner();

    @FXML
    Spinner<Integer> spKilosKilo3 = new Spinner();

    @FXML
    Spinner<Integer> spKilosKilo4 = new Spinner();

    @FXML
    Spinner<Integer> spKilosLimite = new Spinner();

    @FXML
    Spinner<Double> spKilosFactor1 = new Spinner();

    @FXML
    Spinner<Double> spKilosFactor2 = new Spinner();

    @FXML
    Spinner<Double> spKilosFactor3 = new Spinner();

    @FXML
    Spinner<Double> spKilosFactor4 = new Spinner();

    @FXML
    Spinner<Double> spKilosFactor5 = new Spinner();

    @FXML
    ToggleGroup tgCalculoConcentrado = new ToggleGroup();

    //Pestaña Lista de acción
    @FXML
    TextArea txtAreaTitulo = new TextArea();

    private List<Configuracion> configuracionesListaDeAccion;

    @FXML
    Spinner<Integer> spIntervaloListaAccion = new Spinner();

    @FXML
    Spinner<Integer> spProyeccionProntasParir = new Spinner();

    @FXML
    Spinner<Integer> spProyeccionProntasSecar = new Spinner();

    @FXML
    Spinner<Integer> spNumeroDiasSeca = new Spinner();

    @FXML
    Spinner<Integer> spNumeroGestionGemelar = new Spinner();

    @FXML
    Spinner<Integer> spPrimerDiagnosticoPrenez = new Spinner();

    @FXML
    Spinner<Integer> spEdadNovillas = new Spinner();

    @FXML
    Spinner<Integer> spPeriodoReposo = new Spinner();

    @FXML
    Spinner<Integer> spRevisionRecienParidas = new Spinner();

    @FXML
    Spinner<Integer> spDiasMaternidadVacas = new Spinner();

    @FXML
    Spinner<Integer> spDiasMaternidadNovillas = new Spinner();

    @FXML
    Spinner<Integer> spHastaElDia = new Spinner();

    @FXML
    Spinner<Integer> spEdadDestete = new Spinner();

    @FXML
    Spinner<Integer> spSecadoPaulatino = new Spinner();

    @FXML
    CheckBox chkTextoLineaFinquero = new CheckBox();

    @FXML
    CheckBox chkTextoLineaVeterinario = new CheckBox();

    @FXML
    CheckBox chkEspacionAnotar = new CheckBox();

    @FXML
    CheckBox chkRecordarToro = new CheckBox();

    @FXML
    CheckBox chkSecadoPaulatino = new CheckBox();

    @FXML
    Label lbDiasAntesSecado = new Label();

    //Pestaña general
    private List<Configuracion> configuracionesGeneral;
    /**
     * Holds the identification range for females under the keys "maximo" and "minimo"; initialize
     * sets it to 0 through 9999999.
     */
    private Map<String, Integer> identHembras;
    private Map<String, Integer> identMachos;

    @FXML
    CheckBox chkUtilizarLotes = new CheckBox();

    @FXML
    CheckBox chkCambioLote = new CheckBox();

    @FXML
    CheckBox chkSepararGrandePequena = new CheckBox();

    @FXML
    CheckBox chkMostrarDigitosFechas = new CheckBox();

    @FXML
    CheckBox chkIdentificacionCrias = new CheckBox();

    @FXML
    CheckBox chkIncluirCriador = new CheckBox();

    @FXML
    CheckBox chkIncluirPrefijoSufijo = new CheckBox();

    @FXML
    CheckBox chkAnimalesConCodigo = new CheckBox();

    @FXML
    CheckBox chkIncluirNumeroReuso = new CheckBox();

    @FXML
    CheckBox chkIncluirPatroColor = new CheckBox();

    @FXML
    CheckBox chkNoObtenerListaSeleccion = new CheckBox();

    @FXML
    RadioButton rbMes = new RadioButton();

    @FXML
    RadioButton rbTrimestre = new RadioButton();

    @FXML
    RadioButton rbPalpatacion = new RadioButton();

    @FXML
    RadioButton rbNoRetorno = new RadioButton();

    @FXML
    RadioButton rbListaCodigo = new RadioButton();

    @FXML
    RadioButton rbListaNombre = new RadioButton();

    @FXML
    RadioButton rbTorosCodigo = new RadioButton();

    @FXML
    RadioButton rbTorosNombre = new RadioButton();

    @FXML
    RadioButton rbFincaNumero = new RadioButton();

    @FXML
    RadioButton rbFincaNombre = new RadioButton();

    @FXML
    RadioButton rbAbajo = new RadioButton();

    @FXML
    RadioButton rbArriba = new RadioButton();

    @FXML
    RadioButton rbColumnas = new RadioButton();

    @FXML
    RadioButton rbArribaAbajoColumnas = new RadioButton();

    @FXML
    RadioButton rbTodos = new RadioButton();

    @FXML
    RadioButton rbNinguno = new RadioButton();

    @FXML
    RadioButton rbFilas = new RadioButton();

    @FXML
    RadioButton rbCajaColumnas = new RadioButton();

    @FXML
    RadioButton rbEncabezado = new RadioButton();

    @FXML
    TextField txtHembrasCodigo = new TextField();

    @FXML
    TextField txtMachosCodigo = new TextField();

    @FXML
    Spinner<Integer> spHembrasNumero = new Spinner();

    @FXML
    Spinner<Integer> spMachosNumero = new Spinner();

    @FXML
    AnchorPane apGeneral = new AnchorPane();

    @FXML
    AnchorPane apListaAccion = new AnchorPane();

    @FXML
    AnchorPane apCalculoConcentrado = new AnchorPane();

    @FXML
    AnchorPane apEconomicas = new AnchorPane();

    @FXML
    AnchorPane apProduccion = new AnchorPane();

    //Botones
    private Button btnCancelar = new Button();
    private Button btnAceptar = new Button();

    private UtilColumna utilColumna;
    /**
     * Spinner values keyed by name; starts empty in initialize and fills only as the tab
     * initializers put values in.
     */
    private Map<String,String> valoresSpinners;

    //Inyeccion

    @Inject
    private Util util;

    @Inject
    private VentanaUtil ventanaUtil;

    @Inject
    private Provider<FXMLLoader> loader;

    @Inject
    ServicioProducto servicioProducto;

    @Inject
    private ServicioProgramaTratamiento servicioProgramaTratamiento;

    @Inject
    private ServicioReporte servicioReporte;

    @Inject
    private ServicioColumna servicioColumna;

    @Inject
    private ServicioConfiguracion servicioConfiguracion;

    @Inject
    private ServicioFinca servicioFinca;

    @Inject
    private ModalUtil modalUtil;

    /**
     * Order matters here. Collections and the column helper are created before any listener or
     * initializer that may read them. Columns are built before the data that fills them is loaded.
     * The toggle listeners are attached before buscarProgramacionActual, so selection changes it
     * makes go through the same handlers as user clicks.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {

        //inicializaciones
        util = new Util();
        // Needs the injected ventanaUtil, which is already set by the time initialize runs.
        utilColumna = new UtilColumna(ventanaUtil);

        //programa actual
        listaProgramacionActual = new ArrayList<>();

        //se inicializan las variables del periodo de aplicacion
        listaPeriodoAplicacion = FXCollections.observableArrayList();

        // Editing on the period table must be on for its editable cells to accept input.
        tvPeriodo.setEditable(true);

        productoSeleccionado = null;

        listaColumnas = new ArrayList<>();

        //configuraciones de produccion
        configuracionesProduccion = new ArrayList<>();

        //configuraciones economicas
        configuracionesEconomicas = new ArrayList<>();

        //configuraciones de calculo concentrado
        configuracionesCalculoConcentrado  = new ArrayList<>();

        //configuraciones de lista de accion
        configuracionesListaDeAccion = new ArrayList<>();

        // Fetches the settings of the current farm once, when the screen opens; later changes to
        // EntradaDatos.FINCA are not reflected until the screen is reloaded.
        configuracionesFinca = servicioConfiguracion.obtenerPorFinca(EntradaDatos.FINCA);

        //limites de identificacion de hembras y machos
        identHembras = new HashMap<>();
        identMachos = new HashMap<>();

        // 9999999 is the largest seven-digit number, so identifiers range from 0 to 9999999.
        identHembras.put("maximo", 9999999);
        identHembras.put("minimo", 0);

        identMachos.put("maximo", 9999999);
        identMachos.put("minimo", 0);

        valoresSpinners = new HashMap<>();

        //carga los productos de la programacion inicial
        buscarProducto(2);

        //carga opciones y listeners
        crearColumnasPeriodoAplicacion();
        // Must run before any table rows are loaded; the PropertyValueFactory entries read getters
        // named producto, inicia, termina and vence from ProgramaTratamientoModelo.
        crearColumnasProgramacion();

        listenerProgramacion();
        listenerProducto();
        listenerSexo();
        listenerAplicacion();

        // Runs after listeners are attached, so selections it makes trigger the change handlers.
        buscarProgramacionActual();

        listenerCalculoConcentrado();

        //inicializador de la pestaña Produccion
        inicializadorProduccion();

        // Attached after inicializadorProduccion so the initial checkbox value loaded there is in
        // place before the listener exists.
        listenerPesajeProporcional();

        //inicializador de la pestaña Variables económicas
        inicializadorEconomicas();

        //inicializador de la pestaña de Calculo concentrado
        inicializadorCalculoConcentrado();

        //inicializador de la pestaña de Listas de acción
        inicializadorListasAccion();

        //inicializador de la pestaña de General
        inicializadorGeneral();

    }

    /**
     * Opens the list print format window only when the Sentinel check passes; otherwise the whole
     * application exits through cerrar.
     */
    @FXML
    public void mostrarPantallaFormatoImpresionListas(ActionEvent event) throws IOException {
        if(util.validacionSentinelPantalla()) {
            // The stream is closed by try-with-resources after loading. An IOException from load
            // is logged by guardarError and no window opens.
            try(InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/FormatoImpresionListasControlador.fxml")) {

                //Se carga desde el archivo anterior
                Parent nuevaVentana = (Parent) loader.get().load(is);

                //Configuracion de la ventana Nueva
                Stage stage = new Stage();
                stage.setScene(new Scene(nuevaVentana));
                stage.setTitle("Selección del formato de selección de listas");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                // APPLICATION_MODAL blocks input to every other window of the application until
                // this one is closed.
                stage.initModality(Modality.APPLICATION_MODAL);
                // show() returns at once, so this method ends while the window stays open.
                stage.show();

            } catch (IOException ex){
                util.guardarError(ex);
            }
        } else {
            cerrar(event);
        }

    }

    /**
     * Ends the whole JavaFX application, not just this window; the event is not used.
     */
    @FXML public void cerrar(ActionEvent event){
        Platform.exit();
    }

    public void crearColumnasProgramacion(){

        //Columna producto
        columnaProducto.setMinWidth(200);
        // Property names are resolved by reflection, so renaming the model's getters breaks these
        // columns silently: their cells show empty instead of raising an error.
        columnaProducto.setCellValueFactory(
                new PropertyValueFactory<>("producto"));

        //Columna inicia
        columnaInicia.setMinWidth(150);
        columnaInicia.setCellValueFactory(
                new PropertyValueFactory<>("inicia"));

        //Columna termina
        columnaTermina.setMinWidth(150);
        columnaTermina.setCellValueFactory(
                new PropertyValueFactory<>("termina"));

        //Columna vence
        columnaVence.setMinWidth(150);
        columnaVence.setCellValueFactory(
                new PropertyValueFactory<>("vence"));

        // Appends, so calling this method twice adds the same column instances again.
        tvProgramacion.getColumns().addAll(
                columnaProducto, columnaInicia, columnaTermina, columnaVence);

    }

    /**
     * Every change of the programming toggle, including a change to no selection (newItem null),
     * is passed on to cambioProgramacion.
     */
    public void listenerProgramacion() {
        tgProgramacion.selectedToggleProperty().addListener((ChangeListener<Toggle>) (ov, oldItem, newItem) -> {
            cambioProgramacion(ov, oldItem, newItem);
        });
    }

    /**
     * newItem can be null when the group is cleared; cambioSexo receives it unchanged.
     */
    public void listenerSexo() {
        tgSexo.selectedToggleProperty().addListener((ChangeListener<Toggle>) (ov, oldItem, newItem) -> {
            cambioSexo(ov, oldItem, newItem);
        });
    }

    /**
     * Attached once from initialize; calling it again would register a second listener, and each
     * change would then be handled twice.
     */
    public void listenerAplicacion() {
        tgAplicacion.selectedToggleProperty().addListener((ChangeListener<Toggle>) (ov, oldItem, newItem) -> {
            cambioAplicacion(ov, oldItem, newItem);
        });
    }

}
