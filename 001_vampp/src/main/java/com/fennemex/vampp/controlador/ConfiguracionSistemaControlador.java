/*
 * Drives a JavaFX window of system options with several tabs: treatment programming per product,
 * production limits, economic values, concentrate calculation, action lists and general display
 * options. initialize loads the farm's Configuracion rows once into configuracionesFinca, and each
 * tab's inicializador picks its codes from that list, fills its controls and keeps the matching
 * entities. The guardar methods write control values back into those same entities, pass them to
 * servicioConfiguracion and copy some into static EntradaDatos fields. The programming tab pairs
 * an editable period table backed by listaPeriodoAplicacion with a read-only table of stored
 * programs; both reload whenever the type, sex or fixed/periodic toggles change. Spinner
 * validators share valoresSpinners, and the backup export writes two tables as SQL INSERT text.
 */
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

import com.fennemex.vampp.entidad.Producto;
import java.util.Optional;
import java.util.stream.Collectors;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.cell.TextFieldTableCell;
import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.Page;
import com.fennemex.vampp.constantes.Constantes;
import java.io.File;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.time.LocalTime;
import javafx.scene.Node;
import javafx.stage.FileChooser;
import javafx.stage.Window;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.function.UnaryOperator;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TextFormatter;
import javafx.scene.input.MouseEvent;
import javafx.util.StringConverter;
import org.apache.commons.lang3.math.NumberUtils;
import javafx.beans.value.ObservableValue;
import java.math.BigDecimal;
import javafx.scene.control.SpinnerValueFactory.DoubleSpinnerValueFactory;
import javafx.scene.control.SpinnerValueFactory.IntegerSpinnerValueFactory;
import javafx.scene.control.TableCell;
import javafx.scene.control.TablePosition;
import javafx.scene.control.cell.ComboBoxTableCell;

public class ConfiguracionSistemaControlador implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(ConfiguracionSistemaControlador.class);

    private int programacion = 2;
    private int sexo = 1;
    private boolean aplicacion = false;
    /**
     * Programs stored for the farm that match the selected type, sex and periodicity.
     * consultarProgramacionActual reloads it, and verificarPeriodosExistentes reads it to skip
     * inserting a row identical to one already stored. It starts empty in initialize and can
     * become null if the service returns null; verificarPeriodosExistentes checks for that.
     */
    private List<ProgramaTratamiento> listaProgramacionActual;

    //Lista que contiene las columnas de la tabla
    private ObservableList<InfoColumnaPT> listaPeriodoAplicacion;

    /**
     * Item last chosen in cbProducto. buscarProducto sets it back to null when it reloads the
     * combo. incluirPeriodoAplicacion refuses to add rows while it is null, and
     * programarPeriodoAplicacion reads its id both to load the product's stored programs and to
     * set the product of new ones.
     */
    private Seleccion productoSeleccionado;

    /**
     * Report column definitions, rebuilt by imprimirProgramacionesActuales each time a report is
     * printed.
     */
    private List<Columna> listaColumnas;
    /**
     * Columns of tvProgramacion. crearColumnasProgramacion binds them by name to the producto,
     * inicia, termina and vence values of ProgramaTratamientoModelo; they are created once with
     * the controller.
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

    /**
     * Editable table of application periods for the chosen product. crearColumnasPeriodoAplicacion
     * builds its columns, and they are rebuilt whenever the fixed/periodic toggle changes. Once
     * listaPeriodoAplicacion has been passed to setItems, that list is the table's item list.
     */
    @FXML
    private TableView tvPeriodo = null;

    /**
     * Read-only view of the programs already stored for the current type, sex and periodicity. Its
     * rows are also the source of the printed programming report.
     */
    @FXML
    private TableView<ProgramaTratamientoModelo> tvProgramacion = null;

    //Pestaña Producción
    private List<Configuracion> configuracionesFinca;
    /**
     * Production-tab subset of configuracionesFinca, holding codes 23, 31 to 38, 65, 67, 71, 72,
     * 76 and 77. These are the same entity objects, so modificarConfiguracion edits them in place
     * before they are saved.
     */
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
     * Identification bounds for females. The keys minimo and maximo start with defaults, and
     * inicializadorGeneral replaces them from code 82 and adds estandar.
     * onIdentificacionAnimalesChanged builds the range of spHembrasNumero from these entries.
     */
    private Map<String, Integer> identHembras;
    /**
     * Identification bounds for males, filled from code 83 in the same way as identHembras and
     * read by the same listener.
     */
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
     * Maps a spinner's fx:id to the text of the value it was loaded with, for example "10.0" for a
     * standard of 10. The integer and decimal validators restore this value when the editor is
     * empty or out of range. Every spinner passed to validadorSpinnerEntero or
     * validadorSpinnerDecimal therefore needs an entry here before the user edits it.
     */
    private Map<String,String> valoresSpinners;

    //Inyeccion

    @Inject
    private Util util;

    @Inject
    private VentanaUtil ventanaUtil;

    /**
     * A Provider, so each window that is opened gets its loader from loader.get() at the moment it
     * is opened.
     */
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
     * Runs once after FXML injection, and the order of the calls matters. configuracionesFinca
     * must be loaded before the inicializador methods, which filter it by code. buscarProducto(2)
     * fills the product combo before listenerProducto exists, so that first load does not start a
     * period search. crearColumnasPeriodoAplicacion and buscarProgramacionActual call getText on
     * the selected toggle of each group, so tgProgramacion, tgSexo and tgAplicacion must each have
     * a selected radio by then.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {

        //inicializaciones
        util = new Util();
        // Built with the injected ventanaUtil. The util field assigned just before now holds a new
        // Util instance instead of the injected one.
        utilColumna = new UtilColumna(ventanaUtil);

        //programa actual
        listaProgramacionActual = new ArrayList<>();

        //se inicializan las variables del periodo de aplicacion
        listaPeriodoAplicacion = FXCollections.observableArrayList();

        // Lets the combo and text cells of the period columns enter edit mode; their commit
        // handlers then write each new value into the row object.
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

        // Every tab reads from this single list, loaded once for EntradaDatos.FINCA. The later
        // saves modify these same objects.
        configuracionesFinca = servicioConfiguracion.obtenerPorFinca(EntradaDatos.FINCA);

        //limites de identificacion de hembras y machos
        identHembras = new HashMap<>();
        identMachos = new HashMap<>();

        // Defaults that onIdentificacionAnimalesChanged uses when code 82 or 83 is never loaded.
        identHembras.put("maximo", 9999999);
        identHembras.put("minimo", 0);

        identMachos.put("maximo", 9999999);
        identMachos.put("minimo", 0);

        valoresSpinners = new HashMap<>();

        //carga los productos de la programacion inicial
        buscarProducto(2);

        //carga opciones y listeners
        crearColumnasPeriodoAplicacion();
        // Builds the four columns of tvProgramacion, whose layout does not depend on any toggle.
        crearColumnasProgramacion();

        // The listeners are added after the first product load and the first column build. From
        // then on, toggle changes reload the product combo, the period rows and the current
        // programming.
        listenerProgramacion();
        listenerProducto();
        listenerSexo();
        listenerAplicacion();

        // Fills tvProgramacion for the toggles selected when the window opens.
        buscarProgramacionActual();

        // Registered before inicializadorCalculoConcentrado, so the radio that method selects from
        // code 41 also goes through onCalculoConcentradoChanged.
        listenerCalculoConcentrado();

        //inicializador de la pestaña Produccion
        inicializadorProduccion();

        // Registered after inicializadorProduccion has set the checkbox and the spinner state from
        // code 71, so it handles the later changes of the checkbox.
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

    @FXML
    public void mostrarPantallaFormatoImpresionListas(ActionEvent event) throws IOException {
        // When util.validacionSentinelPantalla() returns false, the whole application exits
        // through cerrar instead of opening the window.
        if(util.validacionSentinelPantalla()) {
            // Loads the FXML through the system class loader and a fresh FXMLLoader from the
            // provider. The try-with-resources block closes the stream.
            try(InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/FormatoImpresionListasControlador.fxml")) {

                //Se carga desde el archivo anterior
                Parent nuevaVentana = (Parent) loader.get().load(is);

                //Configuracion de la ventana Nueva
                Stage stage = new Stage();
                stage.setScene(new Scene(nuevaVentana));
                stage.setTitle("Selección del formato de selección de listas");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                // Application-modal: other windows of the application take no input until this one
                // closes. show() returns at once instead of waiting for the window to close.
                stage.initModality(Modality.APPLICATION_MODAL);
                stage.show();

            } catch (IOException ex){
                // A load failure is logged through util.guardarError and no window is shown.
                util.guardarError(ex);
            }
        } else {
            cerrar(event);
        }

    }

    @FXML public void cerrar(ActionEvent event){
        // Ends the whole JavaFX application, not just this window.
        Platform.exit();
    }

    /**
     * PropertyValueFactory looks the values up by name, so ProgramaTratamientoModelo must expose
     * producto, inicia, termina and vence as getters or properties. The minimum widths keep the
     * product column wider than the three event columns.
     */
    public void crearColumnasProgramacion(){

        //Columna producto
        columnaProducto.setMinWidth(200);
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

        tvProgramacion.getColumns().addAll(
                columnaProducto, columnaInicia, columnaTermina, columnaVence);

    }

    /**
     * Every change of the programming toggle, including a change to no selection (newItem null),
     * is passed on to onProgramacionToggleChanged.
     */
    public void listenerProgramacion() {
        // The cast gives the lambda a typed Toggle signature; each selection change, including a
        // change to no selection, goes to onProgramacionToggleChanged.
        tgProgramacion.selectedToggleProperty().addListener((ChangeListener<Toggle>) (ov, oldItem, newItem) -> {
            onProgramacionToggleChanged(ov, oldItem, newItem);
        });
    }

    /**
     * newItem can be null when the group is cleared; onSexoToggleChanged receives it unchanged.
     */
    public void listenerSexo() {
        tgSexo.selectedToggleProperty().addListener((ChangeListener<Toggle>) (ov, oldItem, newItem) -> {
            onSexoToggleChanged(ov, oldItem, newItem);
        });
    }

    /**
     * A change between fixed and periodic also changes the choices offered in the event combos.
     * onAplicacionToggleChanged therefore rebuilds the period columns before reloading the rows.
     */
    public void listenerAplicacion() {
        tgAplicacion.selectedToggleProperty().addListener((ChangeListener<Toggle>) (ov, oldItem, newItem) -> {
            onAplicacionToggleChanged(ov, oldItem, newItem);
        });
    }

    /**
     * Loads the stored programs of the chosen product and keeps those that match the
     * fixed/periodic and sex toggles, then shows them in tvPeriodo. Nothing changes when no
     * product is selected or when the service returns null. The product list is already limited to
     * one treatment type, so the type is not filtered again here.
     */
    public void buscarPeriodoAplicacion() {
        String programacion = ((RadioButton) tgProgramacion.getSelectedToggle()).getText();
        String sexo = ((RadioButton) tgSexo.getSelectedToggle()).getText();
        String aplicacion = ((RadioButton) tgAplicacion.getSelectedToggle()).getText();
        Integer idTratamientoTipo = programacion.equals("Desparasitación") ? 1 : programacion.equals("Vacunación") ? 2 : 3;
        Integer idTipoAnimal = sexo.equals("Hembras") ? 1 : 4;
        Boolean aplicacionPeriodica = !aplicacion.equals("Fija");

        Seleccion seleccion = (Seleccion) cbProducto.getSelectionModel().getSelectedItem();
        if (seleccion != null) {
            // The Seleccion id is converted through its text form, so any id whose String form is
            // an integer is accepted.
            List<ProgramaTratamiento> listaPrograma = servicioProgramaTratamiento.consultarPorIdProducto(Integer.parseInt(String.valueOf(seleccion.getId())));
            if (listaPrograma != null) {
                if (aplicacion.equals("Fija")) {
                    // The label Fija keeps programs with aplicacionPeriodica false; any other
                    // label keeps the periodic ones.
                    listaPrograma = listaPrograma.stream().filter(p -> p.getAplicacionPeriodica() == false).collect(Collectors.toList());
                } else {
                    listaPrograma = listaPrograma.stream().filter(p -> p.getAplicacionPeriodica() == true).collect(Collectors.toList());
                }
                // Hembras keeps programs with idTipoAnimal 1; any other label keeps 4. These are
                // the same codes programarPeriodoAplicacion writes.
                if (sexo.equals("Hembras")) {
                    listaPrograma = listaPrograma.stream().filter(p -> p.getIdTipoAnimal().intValue() == 1).collect(Collectors.toList());
                } else {
                    listaPrograma = listaPrograma.stream().filter(p -> p.getIdTipoAnimal().intValue() == 4).collect(Collectors.toList());
                }
                llenarTablaPeriodoAplicacion(listaPrograma);
            }
        }
    }

    public void listenerProducto() {
        // On every change of the combo value, the selection is recorded, tvPeriodo is emptied and
        // its rows are reloaded for the new product.
        cbProducto.valueProperty().addListener((ChangeListener) (ov, oldValue, newValue) -> {
            productoSeleccionado = (Seleccion) cbProducto.getSelectionModel().getSelectedItem();
            // Once listaPeriodoAplicacion has been set as the table's items, the two are the same
            // list, so clearing the items here also empties listaPeriodoAplicacion.
            tvPeriodo.getItems().clear();
            buscarPeriodoAplicacion();
        });
    }

    // Rutinas para el periodo de aplicación

    public void llenarTablaPeriodoAplicacion(List<ProgramaTratamiento> listaPrograma) {
        // Turns each stored program into an editable InfoColumnaPT row in which every field is
        // text, so the cells and validarPeriodosAplicacion can handle all rows the same way.
        // Clearing first makes the table show exactly the programs passed in.
        listaPeriodoAplicacion.clear();
        tvPeriodo.getItems().clear();
        for (ProgramaTratamiento tratamiento : listaPrograma) {
            InfoColumnaPT infoColumnaPT = new InfoColumnaPT();
            infoColumnaPT.setId(String.valueOf(tratamiento.getId()));
            infoColumnaPT.setIdFinca(String.valueOf(tratamiento.getIdFinca()));
            infoColumnaPT.setIdTratamientoTipo(String.valueOf(tratamiento.getIdTratamientoTipo()));
            infoColumnaPT.setAplicacionPeriodica(String.valueOf(tratamiento.getAplicacionPeriodica() ? 1 : 0));
            // The product name is looked up for each row; a product that cannot be found gives an
            // empty name instead of an error.
            Producto producto = servicioProducto.obtenerPorId(tratamiento.getIdProducto());
            String nombreProducto = producto != null ? producto.getNombre() : "";
            infoColumnaPT.setNombreProducto(nombreProducto);
            // Unit codes map D to Días, S to Semanas and anything else to Meses.
            // programarPeriodoAplicacion maps the names back with the same rules.
            infoColumnaPT.setUnidadDeTiempo(tratamiento.getMedidaTiempo().equals("D") ? "Días" : tratamiento.getMedidaTiempo().equals("S") ? "Semanas" : "Meses");
            infoColumnaPT.setIniciaDesde(tratamiento.getEventoInicia());
            infoColumnaPT.setIniciaCantidad(String.valueOf(tratamiento.getLapsoInicia()));
            infoColumnaPT.setTerminaHasta(tratamiento.getEventoTermina());
            infoColumnaPT.setTerminaCantidad(String.valueOf(tratamiento.getLapsoTermina()));
            // A missing vence event or quantity becomes an empty string. validarPeriodosAplicacion
            // accepts that for periodic rows, and programarPeriodoAplicacion stores it back as
            // null.
            infoColumnaPT.setVenceVence(tratamiento.getEventoVence() != null ? tratamiento.getEventoVence() : "");
            infoColumnaPT.setVenceCantidad(tratamiento.getLapsoVence() != null ? String.valueOf(tratamiento.getLapsoVence()) : "");
            listaPeriodoAplicacion.add(infoColumnaPT);
        }
        // From here on the table's items and listaPeriodoAplicacion are the same list object.
        tvPeriodo.setItems(listaPeriodoAplicacion);
    }

    /**
     * Reloads cbProducto with the farm's products of one kind: 1 loads desparasitantes, 2 vacunas
     * and 3 medicamentos. Any other id leaves the product list empty, and a null result from the
     * service leaves the combo unchanged. The selection is reset first, so after a type change
     * incluirPeriodoAplicacion asks for a product again.
     */
    public void buscarProducto(int idProgramacion) {
        productoSeleccionado = null;
        List<Seleccion> seleccion = new ArrayList<>();
        List<Producto> productos = new ArrayList<>();
        if (idProgramacion == 1) {
            productos = servicioProducto.obtenerDesparasitantes(EntradaDatos.FINCA);
        } else if (idProgramacion == 2) {
            productos = servicioProducto.obtenerVacunas(EntradaDatos.FINCA);
        } else if (idProgramacion == 3) {
            productos = servicioProducto.obtenerMedicamentos(EntradaDatos.FINCA);
        }
        seleccion =   productos != null ? productos.stream().map(p -> new Seleccion(p.getId(), p.getNombre())).collect(Collectors.toList()) : null;
        if (seleccion != null) {
            // util.cargarDatos returns the combo to keep, and the field is reassigned to that
            // result.
            cbProducto = util.cargarDatos(cbProducto, seleccion);
        }
    }

    // segunda tabla

    public void buscarProgramacionActual() {
        // Turns the three toggle labels into the ids the service expects. Desparasitación gives 1,
        // Vacunación 2 and any other type 3; Hembras gives 1 and otherwise 4; the label Fija means
        // not periodic.
        String programacion = ((RadioButton) tgProgramacion.getSelectedToggle()).getText();
        String sexo = ((RadioButton) tgSexo.getSelectedToggle()).getText();
        String aplicacion = ((RadioButton) tgAplicacion.getSelectedToggle()).getText();
        Integer idTratamientoTipo = programacion.equals("Desparasitación") ? 1 : programacion.equals("Vacunación") ? 2 : 3;
        Integer idTipoAnimal = sexo.equals("Hembras") ? 1 : 4;
        Boolean aplicacionPeriodica = !aplicacion.equals("Fija");

        this.consultarProgramacionActual(idTratamientoTipo, idTipoAnimal, aplicacionPeriodica);
    }

    public void consultarProgramacionActual(Integer idTratamientoTipo, Integer idTipoAnimal, Boolean aplicacionPeriodica) {
        // Loads the farm's stored programs for the given type, animal and periodicity and shows
        // each one as a row of display text in tvProgramacion. When the result is null the table
        // stays empty.
        listaProgramacionActual = servicioProgramaTratamiento.consultarProgramacionActual(EntradaDatos.FINCA, idTratamientoTipo, idTipoAnimal, aplicacionPeriodica);
        tvProgramacion.getItems().clear();
        ObservableList<ProgramaTratamientoModelo> filas = FXCollections.observableArrayList();
        ProgramaTratamientoModelo tm = new ProgramaTratamientoModelo();
        if (listaProgramacionActual != null) {
            for (ProgramaTratamiento tratamiento : listaProgramacionActual) {
                tm = new ProgramaTratamientoModelo();
                Producto producto = servicioProducto.obtenerPorId(tratamiento.getIdProducto());
                String nombreProducto = producto != null ? producto.getNombre() : "";
                String inicia = tratamiento.getEventoInicia();
                // Each event column holds event, then + quantity and unit code. Example: event
                // PARTO, quantity 10 and unit D give PARTO+10D; a null quantity leaves just PARTO.
                inicia += tratamiento.getLapsoInicia() != null ? ("+" + tratamiento.getLapsoInicia() + tratamiento.getMedidaTiempo()) : "";
                String termina = tratamiento.getEventoTermina();
                termina += tratamiento.getLapsoTermina() != null ? ("+" + tratamiento.getLapsoTermina() + tratamiento.getMedidaTiempo()) : "";
                String vence = tratamiento.getEventoVence();
                vence += tratamiento.getLapsoVence() != null ? ("+" + tratamiento.getLapsoVence() + tratamiento.getMedidaTiempo()) : "";
                tm.setProducto(nombreProducto);
                // String concatenation turns a null event into the text null, so any cell
                // containing null is shown empty. Example: no vence event with vence quantity 5
                // builds null+5D, which becomes blank.
                tm.setInicia(inicia != null && !inicia.contains("null") ? inicia : "");
                tm.setTermina(termina != null && !termina.contains("null") ? termina : "");
                tm.setVence(vence != null && !vence.contains("null") ? vence : "");
                filas.add(tm);
            }
            tvProgramacion.setItems(filas);
        }
    }

    /**
     * Adds the five columns of tvPeriodo, with event and quantity sub-columns under the Inicia,
     * Termina and Vence headers. The fixed/periodic label is read once and captured by the event
     * cell factories: fixed rows choose from NACIM, PARTO, PREÑEZ, SECA and DESTETE, periodic rows
     * only from ANT. For that reason onAplicacionToggleChanged clears the columns and calls this
     * method again.
     */
    @SuppressWarnings("unchecked")
    public void crearColumnasPeriodoAplicacion() {
        String aplicacion = ((RadioButton) tgAplicacion.getSelectedToggle()).getText();
        ObservableList<String> signos = FXCollections.observableArrayList(
                "NACIM", "PARTO","PREÑEZ" ,"SECA", "DESTETE");
        ObservableList<String> signos2 = FXCollections.observableArrayList(
                "ANT");

        TableColumn<InfoColumnaPT, String> colProducto = new TableColumn<>("Producto");
        colProducto.setCellValueFactory(new PropertyValueFactory("nombreProducto"));
        colProducto.setPrefWidth(250);

        ObservableList<String> signosUnidad = FXCollections.observableArrayList("Días", "Semanas", "Meses");
        TableColumn<InfoColumnaPT, String> colUnidadTiempo = new TableColumn<>("Unidad de tiempo");
        colUnidadTiempo.setCellValueFactory(new PropertyValueFactory("unidadDeTiempo"));
        colUnidadTiempo.setPrefWidth(140);

        // Unit cells are a non-editable combo offering Días, Semanas and Meses; the commit handler
        // writes the choice into the row.
        colUnidadTiempo.setCellFactory(col -> createUnidadCombo(signosUnidad, col));
        colUnidadTiempo.setOnEditCommit(event -> onUnidadDeTiempoEdit(event));

        TableColumn<InfoColumnaPT, String> colInicia = new TableColumn<>("Inicia");
        columnaInicia.setPrefWidth(200);
        TableColumn<InfoColumnaPT, String> colIniciaDesde = new TableColumn<>("Desde");
        colIniciaDesde.setCellValueFactory(new PropertyValueFactory("iniciaDesde"));
        TableColumn<InfoColumnaPT, String> colIniciaCantidad = new TableColumn<>("+");
        colIniciaCantidad.setCellValueFactory(new PropertyValueFactory("iniciaCantidad"));

        colIniciaDesde.setCellFactory(col -> createIniciaCombo(aplicacion, signos, signos2, col));
        colIniciaDesde.setOnEditCommit(event -> onIniciaDesdeEdit(event));
        // Quantity cells are plain text fields that accept any text; validarPeriodosAplicacion
        // checks the numbers before anything is saved.
        colIniciaCantidad.setCellFactory(TextFieldTableCell.forTableColumn());
        colIniciaCantidad.setOnEditCommit(event -> onIniciaCantidadEdit(event));
        colInicia.getColumns().addAll(colIniciaDesde, colIniciaCantidad);

        TableColumn<InfoColumnaPT, String> colTermina = new TableColumn<>("Termina");
        colTermina.setPrefWidth(200);
        TableColumn<InfoColumnaPT, String> colTerminaHasta = new TableColumn<>("Hasta");
        colTerminaHasta.setCellValueFactory(new PropertyValueFactory("terminaHasta"));
        TableColumn<InfoColumnaPT, String> colTerminaCantidad = new TableColumn<>("+");
        colTerminaCantidad.setCellValueFactory(new PropertyValueFactory("terminaCantidad"));

        colTerminaHasta.setCellFactory(col -> createTerminaCombo(aplicacion, signos, signos2, col));
        colTerminaHasta.setOnEditCommit(event -> onTerminaHastaEdit(event));
        colTerminaCantidad.setCellFactory(TextFieldTableCell.forTableColumn());
        colTerminaCantidad.setOnEditCommit(event -> onTerminaCantidadEdit(event));
        colTermina.getColumns().addAll(colTerminaHasta, colTerminaCantidad);

        TableColumn<InfoColumnaPT, String> colVence = new TableColumn<>("Vence");
        colVence.setPrefWidth(200);
        TableColumn<InfoColumnaPT, String> colVenceVence = new TableColumn<>("Vence");
        colVenceVence.setCellValueFactory(new PropertyValueFactory("venceVence"));
        TableColumn<InfoColumnaPT, String> colVenceCantidad = new TableColumn<>("+");
        colVenceCantidad.setCellValueFactory(new PropertyValueFactory("venceCantidad"));
        colVence.getColumns().addAll(colVenceVence, colVenceCantidad);

        colVenceVence.setCellFactory(col -> createVenceCombo(aplicacion, signos, signos2, col));
        colVenceVence.setOnEditCommit(event -> onVenceVenceEdit(event));
        colVenceCantidad.setCellFactory(TextFieldTableCell.forTableColumn());
        colVenceCantidad.setOnEditCommit(event -> onVenceCantidadEdit(event));

        // The columns are appended to whatever the table already has, so limpiarTabla must clear
        // it before this method runs again.
        tvPeriodo.getColumns().addAll(colProducto, colUnidadTiempo, colInicia, colTermina, colVence);
    }

    @FXML
    public void incluirPeriodoAplicacion() {
        // Appends a row that carries only the product name of productoSeleccionado, for the user
        // to fill in cell by cell; without a product it shows an error instead. The row gets no
        // id, so programarPeriodoAplicacion treats it as a new program to insert.
        if (productoSeleccionado != null) {
            InfoColumnaPT infoColumnaPT = new InfoColumnaPT();
            infoColumnaPT.setNombreProducto(productoSeleccionado.getDescripcion());
            listaPeriodoAplicacion.add(infoColumnaPT);
            tvPeriodo.setItems(listaPeriodoAplicacion);
        } else {
            modalUtil.mensajeError("Debe seleccionar un producto.");
        }
    }

    @FXML
    public void excluirPeriodoAplicacion() {

        // Removes the selected row, or the last row when none is selected, after asking for
        // confirmation. For a row with an id, the stored program is deleted and tvProgramacion
        // reloaded only when the user answers OK. A row with an empty id is removed from the table
        // whatever the answer.
        if (!listaPeriodoAplicacion.isEmpty()) {
            int indice = tvPeriodo.getSelectionModel().getSelectedIndex();
            Integer idProgramaTratamiento = null;
            InfoColumnaPT info = null;
            if (indice != -1) {
                info = listaPeriodoAplicacion.get(indice);
            } else {
                info = listaPeriodoAplicacion.get(listaPeriodoAplicacion.size() - 1);
            }
            String msj = "Eliminar la programación del producto " + info.getNombreProducto() + ": " + info.getIniciaDesde() + " + " + info.getIniciaCantidad()
                    + " hasta " + info.getTerminaHasta() + " + " + info.getTerminaCantidad();
            Optional<ButtonType> respuesta = modalUtil.mensajeConfirmacion(msj);
            if (!info.getId().isEmpty()) {
                // obtiene id para borrarlo de la base de datos
                idProgramaTratamiento = Integer.valueOf(info.getId());
                if (respuesta.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
                    // indice is -1 when nothing is selected, and limpiarTablaPeriodoAplicacion
                    // then removes the last row, which is the row named in the confirmation
                    // message.
                    limpiarTablaPeriodoAplicacion(indice);
                    if (idProgramaTratamiento != null) {
                        ProgramaTratamiento programa = servicioProgramaTratamiento.obtenerPorId(idProgramaTratamiento);
                        if (programa != null) {
                            servicioProgramaTratamiento.eliminarProgramaTratamiento(programa);
                            // Clearing before the reload removes the deleted program from the view
                            // even if the new query returns null.
                            tvProgramacion.getItems().clear();
                            this.buscarProgramacionActual();
                            tvProgramacion.refresh();
                            modalUtil.mensajeInformacion("Se eliminó la definición del producto en la programación. Debe presionar el botón 'Programar' para eliminar la programación del producto.");
                        }
                    }
                }
            } else {
                limpiarTablaPeriodoAplicacion(indice);
            }
        } else {
            modalUtil.mensajeError("No hay programación de producto para eliminar o no se ha seleccionado un producto todavía!");
        }
    }

    public void limpiarTablaPeriodoAplicacion(int indice) {

        // Removes the row at indice, or the last row when indice is -1; an error is shown only
        // when there is no row left to remove. Example: with three rows and indice -1, the third
        // row goes.
        if (indice != -1) {
            listaPeriodoAplicacion.remove(indice);
            tvPeriodo.setItems(listaPeriodoAplicacion);
            tvPeriodo.refresh();
        } else {
            if (!listaPeriodoAplicacion.isEmpty()) {
                listaPeriodoAplicacion.remove(listaPeriodoAplicacion.size() - 1);
                tvPeriodo.setItems(listaPeriodoAplicacion);
                tvPeriodo.refresh();
            } else {
                modalUtil.mensajeError("No hay programación de producto para eliminar o no se ha seleccionado un producto todavía!");
            }
        }
    }

    

    @FXML public void programarPeriodoAplicacion(){
        // Counts rows skipped as duplicates; a count above zero adds a note to the success
        // message.
        int _programaTratamiento=0;
        // Saves every row of the period table after validarPeriodosAplicacion passes. A row whose
        // id matches a stored program of the selected product updates that program. Any other row
        // becomes a new program for the selected type, sex, periodicity and farm, unless
        // verificarPeriodosExistentes finds an identical stored one, in which case it is skipped
        // and counted. Afterwards the current programming is reloaded and the period table is
        // emptied.
        if(validarPeriodosAplicacion()){
            String tipoProgramacion = ((RadioButton) tgProgramacion.getSelectedToggle()).getText();
            String tipoSexo = ((RadioButton) tgSexo.getSelectedToggle()).getText();
            String tipoAplicacion = ((RadioButton) tgAplicacion.getSelectedToggle()).getText();

            //Convertimos la seleccion de programación de tratamiento
            Integer idTipoProgramacion = (tipoProgramacion.equals("Desparasitación")) ? 1 : 
                (tipoProgramacion.equals("Vacunación")) ? 2 : 3;
            
            //Convertimos el tipo de sexo del animal en enterios
            Integer idSexo = (tipoSexo.equals("Hembras")) ? 1 : 4;
            
            //Valor de Selección de aplicación perioda es true si es periódica
            Boolean aplicacionPeriodica = (tipoAplicacion.equals("Fija")) ? false : true;
            
            
            //Obteniendo programas de tratamiento del producto
            List<ProgramaTratamiento> listaProgramas = servicioProgramaTratamiento
                 .consultarPorIdProducto(Integer.parseInt(String.valueOf(productoSeleccionado.getId())));
            
            //Actualizando las filas de la tabla
            for(InfoColumnaPT infoColumnaPT : listaPeriodoAplicacion){
                Optional<ProgramaTratamiento> resultado = Optional.empty();
                // Rows added by incluirPeriodoAplicacion have no id, so they skip the lookup and
                // go to the insert branch.
                if(infoColumnaPT.getId() != null && infoColumnaPT.getId().trim().length() != 0) {
                    resultado = listaProgramas.stream().filter(p -> p.getId() == Integer.parseInt(infoColumnaPT.getId())).findAny();
                }
                
                if(resultado.isPresent()){ //Existen elementos editados
                    ProgramaTratamiento pt = resultado.get();
                    // Unit text back to its code: Días gives D, Semanas S and anything else M.
                    pt.setMedidaTiempo((infoColumnaPT.getUnidadDeTiempo().equals("Días")) ? "D" : 
                            (infoColumnaPT.getUnidadDeTiempo().equals("Semanas")) ? "S" : "M");
                    pt.setEventoInicia(infoColumnaPT.getIniciaDesde());
                    // These parses rely on validarPeriodosAplicacion having already confirmed that
                    // the quantities are integers.
                    pt.setLapsoInicia(Integer.parseInt(infoColumnaPT.getIniciaCantidad()));
                    pt.setEventoTermina(infoColumnaPT.getTerminaHasta());
                    pt.setLapsoTermina(Integer.parseInt(infoColumnaPT.getTerminaCantidad()));
                    // Blank vence values are stored as null, so a periodic row without expiry
                    // saves neither a vence event nor a vence quantity.
                    pt.setEventoVence(
                        (infoColumnaPT.getVenceVence() == null || 
                       infoColumnaPT.getVenceVence().trim().length() == 0) ? 
                            null : infoColumnaPT.getVenceVence());
                    pt.setLapsoVence(
                        (infoColumnaPT.getVenceCantidad() == null || 
                       infoColumnaPT.getVenceCantidad().trim().length() == 0) ? 
                            null : Integer.parseInt(infoColumnaPT.getVenceCantidad()));
                    servicioProgramaTratamiento.actualizarProgramaTratamiento(pt);
                }else { //No existe, se inserta uno nuevo
                    ProgramaTratamiento pt = new ProgramaTratamiento();
                    pt.setMedidaTiempo((infoColumnaPT.getUnidadDeTiempo().equals("Días")) ? "D" : 
                            (infoColumnaPT.getUnidadDeTiempo().equals("Semanas")) ? "S" : "M");
                    pt.setEventoInicia(infoColumnaPT.getIniciaDesde());
                    pt.setLapsoInicia(Integer.parseInt(infoColumnaPT.getIniciaCantidad()));
                    pt.setEventoTermina(infoColumnaPT.getTerminaHasta());
                    pt.setLapsoTermina(Integer.parseInt(infoColumnaPT.getTerminaCantidad()));
                    pt.setEventoVence(
                        (infoColumnaPT.getVenceVence() == null || 
                       infoColumnaPT.getVenceVence().trim().length() == 0) ? 
                            null : infoColumnaPT.getVenceVence());
                    pt.setLapsoVence(
                        (infoColumnaPT.getVenceCantidad() == null || 
                       infoColumnaPT.getVenceCantidad().trim().length() == 0) ? 
                            null : Integer.parseInt(infoColumnaPT.getVenceCantidad()));
                    pt.setIdTratamientoTipo(idTipoProgramacion);
                    pt.setIdProducto(Integer.parseInt(productoSeleccionado.getId().toString()));
                    pt.setAplicacionPeriodica(aplicacionPeriodica);
                    pt.setIdTipoAnimal(idSexo);
                    pt.setIdFinca(EntradaDatos.FINCA);
                    
                    // The comparison uses listaProgramacionActual, the programs last loaded for
                    // the current toggles. Rows inserted earlier in this same loop are not in that
                    // list, so two identical new rows in one batch are both inserted.
                    if(!verificarPeriodosExistentes(idTipoProgramacion, idSexo, aplicacionPeriodica, pt)){
                        servicioProgramaTratamiento.crearProgramaTratamiento(pt);
                    }else{
                        _programaTratamiento += 1;
                    }
                }//else
            }//for
            
            if(_programaTratamiento == 0)
                modalUtil.mensajeInformacion("Programaciones realizadas exitosamente!");
            else
                modalUtil.mensajeInformacion("Programaciones realizadas exitosamente! Sin embargo "
                    + "existen programaciones ya existentes con los mismos valores, por tanto, no "
                    + "han sido agregado.");
            // Reloading here shows both the updated and the inserted programs in tvProgramacion.
            buscarProgramacionActual();
            
            //Se limpia el listado de periodos de aplicación
            tvPeriodo.getItems().clear();
        }//if
    }//programarPeriodoAplicacion
    
    public boolean validarPeriodosAplicacion(){
        // Checks the rows of listaPeriodoAplicacion in order and stops at the first problem,
        // showing one error for it. tipoProblema stays null for an empty list, which is reported
        // as no periods, and is set to the empty string after each row that passes. Only an empty
        // string at the end returns true. Fixed rows need all seven fields plus numeric inicia,
        // termina and vence quantities. Periodic rows may leave vence blank, but a vence quantity
        // that is given must be numeric.
        String tipoAplicacion = ((RadioButton) tgAplicacion.getSelectedToggle()).getText();
        boolean venceCant   = false;
        boolean venceVence  = false;
        boolean terminaCant = false;
        boolean terminaHasta= false;
        boolean iniciaCant  = false;
        boolean iniciaDesde = false;
        boolean unidadTiempo= false;
        boolean cantI = false;
        boolean cantT   = false;
        boolean cantV   = false;
        
        String tipoProblema = null;
        for(InfoColumnaPT infoColumnaPT : listaPeriodoAplicacion){
            unidadTiempo = infoColumnaPT.getUnidadDeTiempo().length() == 0;
            iniciaDesde = infoColumnaPT.getIniciaDesde().length() == 0;
            iniciaCant = infoColumnaPT.getIniciaCantidad().trim().length() == 0;
            terminaHasta = infoColumnaPT.getTerminaHasta().length() == 0;
            terminaCant = infoColumnaPT.getTerminaCantidad().trim().length() == 0;
            venceVence = infoColumnaPT.getVenceVence().length() == 0;
            venceCant = infoColumnaPT.getVenceCantidad().trim().length() == 0;
            // util.tryParseInt says whether each text parses as an integer. The NO_NUMERO checks
            // that use it run before the completeness checks, so a row failing both gets the
            // numeric message.
            cantI = util.tryParseInt(infoColumnaPT.getIniciaCantidad());
            cantT = util.tryParseInt(infoColumnaPT.getTerminaCantidad());
            cantV = util.tryParseInt(infoColumnaPT.getVenceCantidad());
            
            //Las columnas Inicia, Termina y Vence deben ser numeros
            if(tipoAplicacion.equals("Fija")){
                if(!cantI || !cantT || !cantV){
                    tipoProblema = "NO_NUMERO";
                    break;
                }
            }else{
                if(!cantI || !cantT){
                    tipoProblema = "NO_NUMERO";
                    break;
                }
                
                if((infoColumnaPT.getVenceCantidad().trim().length() != 0 && !cantV)) {
                    tipoProblema = "NO_NUMERO";
                    break;
                }
                    
            }
            
            // Termina must be strictly below vence, and only the quantities are compared. Example:
            // termina 30 with vence 30 fails as EVENTO_TERMINA_MAYOR, while 29 with 30 passes.
            if(tipoAplicacion.equals("Fija")){
                if(unidadTiempo || iniciaDesde || iniciaCant || terminaHasta || terminaCant || 
                    venceVence || venceCant){
                    tipoProblema = "INCOMPLETO";
                    break;
                }else if(Integer.parseInt(infoColumnaPT.getTerminaCantidad()) >= 
                    Integer.parseInt(infoColumnaPT.getVenceCantidad())){
                    tipoProblema = "EVENTO_TERMINA_MAYOR";
                    break;
                }
            }else{
                if(unidadTiempo || iniciaDesde || iniciaCant || terminaHasta || terminaCant){
                    tipoProblema = "INCOMPLETO";
                    break;
                }else if((infoColumnaPT.getVenceCantidad().trim().isEmpty()) ? false :
                        Integer.parseInt(infoColumnaPT.getTerminaCantidad()) >= 
                        Integer.parseInt(infoColumnaPT.getVenceCantidad())){
                    tipoProblema = "EVENTO_TERMINA_MAYOR";
                    break;
                }
            }
            
            // When start and end name the same event, ignoring case, the start quantity must be
            // smaller. Example: PARTO+10 to PARTO+5 fails as EVENTO_INICIO_MAYOR; rows with
            // different events skip this check.
            if(infoColumnaPT.getIniciaDesde().equalsIgnoreCase(infoColumnaPT.getTerminaHasta()) && 
                Integer.parseInt(infoColumnaPT.getIniciaCantidad()) >= 
                Integer.parseInt(infoColumnaPT.getTerminaCantidad())){
                tipoProblema = "EVENTO_INICIO_MAYOR";
                break;
            }
            // Marks this row as passed; a later row that fails overwrites the value and breaks out
            // of the loop.
            tipoProblema = "";
        }
        if(tipoProblema != null && tipoProblema.equals("")){
            return true;
        }else{
            if(tipoProblema == null){
                modalUtil.mensajeError("No existen periodos de aplicación ingresados.");
            }else if(tipoProblema.equals("INCOMPLETO")){
                modalUtil.mensajeError("Los datos de la vacuna no están completos. Por favor, "
                    + "complete los datos para continuar.");
            }else if(tipoProblema.equals("NO_NUMERO")){
                modalUtil.mensajeError("Existen valores no númericos en las columnas Inicia, "
                    + "Termina o Vence en Periodo de Aplicación, por favor corríjalos e "
                    + "inténtelo nuevamente.");
            }else if(tipoProblema.equals("EVENTO_INICIO_MAYOR")){
                modalUtil.mensajeError("Existen valores del evento INICIA(Desde) mayores al "
                    + "evento TERMINA(Hasta)");
            }else if(tipoProblema.equals("EVENTO_TERMINA_MAYOR")){
                modalUtil.mensajeError("Existen valores del evento TERMINA(Hasta) mayores al "
                    + "evento VENCE(Vence)");
            }
            return false;
        }
    }//validarPeriodosAplicacion
    
    public boolean verificarPeriodosExistentes(int tipoProgramacion, int sexo,
        boolean aplicacion, ProgramaTratamiento pt){
        // Returns true as soon as a program in listaProgramacionActual matches the new one on
        // farm, type, product, animal, periodicity, unit, start event and quantity, end event and
        // quantity, and expiry event and quantity. Returns false when the list is null or nothing
        // matches.
        boolean existente = false;
        if(listaProgramacionActual != null){
            for(ProgramaTratamiento programacion : listaProgramacionActual){
                
                // A null or blank vence event, and a null vence quantity, become the text null on
                // both sides. Example: a new row without expiry and a stored program with null
                // expiry both give "null" and count as equal.
                String periodoVence = (pt.getEventoVence() == null || 
                    pt.getEventoVence().trim().length() == 0) ? "null" : pt.getEventoVence();
                String periodoCantidad = (pt.getLapsoVence() == null) ? "null" : 
                    String.valueOf(pt.getLapsoVence());
                
                String programacionVence = (programacion.getEventoVence() == null || 
                    programacion.getEventoVence().trim().length() == 0) ? "null" : 
                    programacion.getEventoVence();
                String programacionCantidad = (programacion.getLapsoVence() == null) ? "null" : 
                    String.valueOf(programacion.getLapsoVence());
                
                if(programacion.getIdFinca() == EntradaDatos.FINCA &&
                    programacion.getIdTratamientoTipo() == tipoProgramacion &&
                    programacion.getIdProducto() == pt.getIdProducto() && 
                    programacion.getIdTipoAnimal() == sexo &&
                    programacion.getAplicacionPeriodica() == aplicacion &&
                    programacion.getMedidaTiempo().equals(pt.getMedidaTiempo()) &&
                    programacion.getEventoInicia().equals(pt.getEventoInicia()) && 
                    programacion.getLapsoInicia().equals((pt.getLapsoInicia() != null) ? 
                        pt.getLapsoInicia() : null) && 
                    programacion.getEventoTermina().equals(pt.getEventoTermina()) && 
                    programacion.getLapsoTermina().equals((pt.getLapsoTermina() != null) ? 
                        pt.getLapsoTermina() : null) && 
                    programacionVence.equals(periodoVence) &&
                    periodoCantidad.equals(programacionCantidad)){

                    return true;
                }
            }
        }
        return existente;
    }//verificarPeriodosExistentes
    
    /**
     * Removes every row and every column of the given table and returns the same table, ready for
     * crearColumnasPeriodoAplicacion to add columns again.
     */
    public TableView<InfoColumnaPT> limpiarTabla(TableView<InfoColumnaPT> tabla) {
        //remove any contents  
        tabla.getItems().clear();
        tabla.getColumns().clear();
        return tabla;
    }

    @FXML
    public void imprimirProgramacionesActuales(ActionEvent event) {
        // Prints the rows tvProgramacion shows at this moment through servicioReporte, on a
        // legal-size page, with bold Courier New 12 headers and plain detail rows. Any exception
        // is logged with util.guardarError and the method returns without rethrowing.
        try {
            String titulo = "Programación de Vacunas";
            String subtitulo = "";
            String nombreReporte = "PROGRAMACION_VACUNAS";
            //Font
            Font fontHeader = new Font(12, "Courier New", 
                util.obtenerRutaFuenteFisica("Courier New"), "Identity-H", true);
            fontHeader.setBold(true);
            Font fontDatail = new Font(12, "Courier New", 
                util.obtenerRutaFuenteFisica("Courier New"), "Identity-H", true);
            fontDatail.setBold(false);
            
            //Permite obtener los objetos necesarios para la creación del reporte
            Page tipoDocumento = Constantes.obtenerTamano("LEGAL");
            Page orientacion = Constantes.obtenerOrientacion("LEGAL");
            // The left margin is a quarter of Constantes.pixeles, rounded to a whole number.
            int margenIzquierdo = (int) Math.round(0.25d * Constantes.pixeles);
            String letraFuente = "Courier New";
            //Columnas para el reporte de vacunación
            listaColumnas = new ArrayList();
            // The four definitions from crearColumnasReporteVacunacion become report columns
            // through util.crearColumnasTabla.
            listaColumnas = util.crearColumnasTabla(this.crearColumnasReporteVacunacion());
            servicioReporte.generarReporte(titulo, subtitulo, 
                FXCollections.observableArrayList(this.crearFilaReporteVacunacion()), 
                listaColumnas, nombreReporte,
                fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, letraFuente);
        } catch (Exception ex) {
            util.guardarError(ex);
        }
    }//imprimirProgramacionesActuales
    
    public List<com.fennemex.vampp.entidad.Columna> crearColumnasReporteVacunacion() {
        // Builds four String columns of width 1.5: Producto, Inicia, Termina and Vence, read from
        // nombreProducto, iniciaCantidad, terminaCantidad and venceCantidad. Those names must
        // match the InfoColumnaPT values that crearFilaReporteVacunacion fills.
        List<com.fennemex.vampp.entidad.Columna> columnas = new ArrayList<>();
        com.fennemex.vampp.entidad.Columna columna;
        for (int i = 1; i <= 4; i++) {
            columna = new com.fennemex.vampp.entidad.Columna();
            columna.setEncabezado(i == 1 ? "Producto" : 
                i == 2 ? "Inicia" : i == 3 ? "Termina" : "Vence");
            columna.setAncho(1.5);
            columna.setTipoDato("String");
            columna.setNombre(i == 1 ? "nombreProducto" : i == 2 ? "iniciaCantidad" : 
                i == 3 ? "terminaCantidad" : "venceCantidad");
            columnas.add(columna);
        }

        return columnas;
    }//crearColumnasReporteVacunacion
    
    public List<InfoColumnaPT> crearFilaReporteVacunacion(){
        // Copies each row shown in tvProgramacion into an InfoColumnaPT for the report. The whole
        // display text, such as PARTO+10D, goes into the cantidad fields, because those are the
        // values the report columns read.
        List<InfoColumnaPT> filas = new ArrayList<>();
        for(Object item : tvProgramacion.getItems()){
            InfoColumnaPT fila = new InfoColumnaPT();
            fila.setNombreProducto(((ProgramaTratamientoModelo)item).getProducto());
            fila.setIniciaCantidad(((ProgramaTratamientoModelo)item).getInicia());
            fila.setTerminaCantidad(((ProgramaTratamientoModelo)item).getTermina());
            fila.setVenceCantidad(((ProgramaTratamientoModelo)item).getVence());
            filas.add(fila);
        }
        return filas;
    }//crearFilaReporteVacunacion
    
    public List<Columna> convertirColumna(ObservableList<TableColumn<ProgramaTratamientoModelo, ?>> columnasTabla, List<Columna> columnas) {
        // Rebuilds column definitions in the order of the table's columns. Each TableColumn id is
        // matched to a Columna name, and the Columna is copied with that column's current width. A
        // table column with no matching name is left out, and duplicate names in columnas each
        // produce a copy.
        List<Columna> nuevaDefinicion = new ArrayList<>();
        for (TableColumn columnaTabla : columnasTabla) {
            Double ancho = columnaTabla.getWidth();
            String nombre = columnaTabla.getId();

            for (Columna columna : columnas) {
                if (columna.getNombre().equals(nombre)) {
                    Columna nuevaColumna = new Columna(columna.getNombre(), columna.getDescripcion(), columna.getClase(), ancho, columna.getPatron(), columna.isAjustable());
                    nuevaDefinicion.add(nuevaColumna);
                }
            }
        }
        return nuevaDefinicion;
    }//convertirColumna
    
    @FXML
    public void exportarConfiguracion(ActionEvent event) {
        // Asks for a save location and writes the text from crearArchivoRespaldo there. The file
        // name is always vamppprint.b40 in the chosen folder, with a warning when the user typed
        // another name; cancelling the dialog does nothing. The closing message gives the text
        // length in characters as bytes and as kilobytes, for example 2048 characters shown as 2
        // KB.
        FileChooser fileChooser = new FileChooser();
         
        //Set extension filter
        FileChooser.ExtensionFilter extFilter = 
                new FileChooser.ExtensionFilter("Archivos de respaldo VAMPP (*.b40)", "*.b40");
        fileChooser.getExtensionFilters().add(extFilter);
        
        //Configure save file dialog
        fileChooser.setTitle("Directorio destino para el archivo de respaldo");
        fileChooser.setInitialFileName("vamppprint");
         
        // The dialog is owned by the window of the control that fired the event, so the event
        // source must be a Node inside a shown scene.
        Node source = (Node) event.getSource(); //Obtenemos el nodo origen
        Window theStage = source.getScene().getWindow(); //Obtenemos el ventana origen
        File file = fileChooser.showSaveDialog(theStage);
         
        if (file != null){
            String nombreArchivo = file.getName();
            String ubicacionArchivo = file.getParent();
            // Example: choosing copia.b40 in a folder still writes vamppprint.b40 in that same
            // folder.
            if(!nombreArchivo.equals("vamppprint.b40")){
                file = new File(file.getParent() + System.getProperty("file.separator") + "vamppprint.b40");
                modalUtil.mensajeAdvertencia("El archivo a guardar debe llamarse 'vamppprint.b40', "
                        + "por tanto, se ha corregido el nombre por el requerido para la ubicación "
                        + "seleccionada.");
            }
            LocalTime horaInicio = LocalTime.now();
            String archivo = crearArchivoRespaldo();
            saveTextToFile(archivo, file);
            LocalTime horaFinal = LocalTime.now();
            
            DecimalFormat df = new DecimalFormat("#.##");
            modalUtil.mensajeInformacion("Respaldo listo en "+horaFinal.minusSeconds(horaInicio.getSecond()).getSecond()+" "
                    + "segundos. "+archivo.length() + " bytes (" + df.format(archivo.length() / 1024.0) + " KB) escritos. "
                    + "Archivo vamppprint.b40 (" + ubicacionArchivo + ")");
        }
    }//exportarConfiguracion
    
    // Write text to a file  
    private void saveTextToFile(String content, File file) {
        // PrintWriter replaces any existing file, and println adds a trailing line separator. A
        // file that cannot be opened is logged and nothing is written.
        PrintWriter writer;
        try {
            writer = new PrintWriter(file);
            writer.println(content);
            writer.close();
        } catch (IOException ex) {
            util.guardarError(ex);
        }
    }//saveTextToFile

    /**
     * Genera el texto de respaldo de la configuracion de reportes como sentencias INSERT.
     * @return el texto del respaldo
     */
    public String crearArchivoRespaldo() {
        // Builds the backup text: a date line, a title, a SET line, then one INSERT statement per
        // row of the ListaEstandar table and of the Columna table. Column names come from
        // servicioFinca's description of each table and are sorted alphabetically; the Columna
        // list leaves out its ID column in any letter case. Position i of each row is written
        // under the i-th sorted name, so the rows from obtenerPorColumnasVariantes must be in that
        // same order.
        Map<String, String> listaEstandares = servicioFinca.obtenerEstructuraTabla("ListaEstandar");
        List<String> nombreListaEstandares = listaEstandares.keySet().stream().
                sorted((a, b) -> a.compareTo(b)).
                collect(Collectors.toList());
        Map<String, String> columnas = servicioFinca.obtenerEstructuraTabla("Columna");
        List<String> nombreColumnas = columnas.keySet().stream().
                filter(a -> !a.toUpperCase().equals("ID")).
                sorted((a, b) -> a.compareTo(b)).
                collect(Collectors.toList());
        LocalDateTime ld = LocalDateTime.now();
        // The hh:mm a pattern is a 12-hour clock with an AM/PM marker, formatted for the default
        // locale.
        String fecha = ld.format(DateTimeFormatter.ofPattern("dd/MM/yyyy hh:mm a"));
        String archivo = fecha + "\n";
        String valorLista = "";
        String valoresLista = "";
        String seleccionLista = "";
        String valor = "";
        String valores = "";
        String seleccion = "";
        // A fixed title line and a SET IDENTITY_INSERT statement for VAMPP.COLUMNA are written
        // before any INSERT.
        archivo = archivo + "Respaldo de archivo de configuración de reportes VAMPP Bovino 4.0 \n" +
                "SET IDENTITY_INSERT VAMPP.COLUMNA OFF; \n";
        //propiedades para simular la seleccion del listaEstandar
        seleccionLista = seleccionLista + "INSERT INTO VAMPP.LISTAESTANDAR(";
        for (String lista : nombreListaEstandares) {
            seleccionLista = seleccionLista + lista + ",";
        }
        seleccionLista = seleccionLista + ")";
        // Removes the comma left after the last name. Example: "INSERT INTO T(A,B,)" becomes
        // "INSERT INTO T(A,B)".
        seleccionLista = seleccionLista.replace(",)", ")");

        //propiedades para simular la seleccion de columnas
        seleccion = seleccion + "INSERT INTO VAMPP.COLUMNA(";
        for (String columna : nombreColumnas) {
            seleccion = seleccion + columna + ",";
        }
        seleccion = seleccion + ")";
        seleccion = seleccion.replace(",)", ")");
        //transformar listaEstandar
        for (Object[] fila : servicioColumna.obtenerPorColumnasVariantes(nombreListaEstandares, "ListaEstandar")) {

            // Builds one VALUES list per row, taking the row's positions in the same order as
            // nombreListaEstandares.
            valoresLista = "VALUES(";
            for (int i = 0; i < nombreListaEstandares.size(); i++) {
                valorLista = null;
                // A null value, or text equal to NULL in any case, keeps valorLista null, and
                // concatenation then writes the word null, giving an SQL NULL.
                if (fila[i] != null && !String.valueOf(fila[i]).equalsIgnoreCase("NULL")) {
                    String valorSql = fila[i].toString();
                    // Booleans become 1 and 0, values that convert to double or integer are
                    // written bare, and any other text is quoted with its single quotes doubled.
                    // Example: a row of true, 3.5, abc'd and null gives
                    // VALUES(1,3.5,'abc''d',null).
                    if (fila[i].toString().equalsIgnoreCase("TRUE")) {
                        valorSql = "1";
                    } else if (fila[i].toString().equalsIgnoreCase("FALSE")) {
                        valorSql = "0";
                    } else {
                        if (Util.convertirADouble(fila[i]) == null) {
                            if (Util.convertirAInteger(fila[i]) == null) {
                                // las comillas simples se duplican para mantener valido el literal SQL
                                valorSql = "'" + fila[i].toString().replace("'", "''") + "'";
                            } else {
                                valorSql = fila[i].toString();
                            }
                        } else {
                            valorSql = fila[i].toString();
                        }
                    }
                    valorLista = valorSql;
                }
                valoresLista = valoresLista + valorLista + ",";
            }
            valoresLista = valoresLista + ")";
            valoresLista = valoresLista.replace(",)", ")");
            archivo = archivo + seleccionLista + " " + valoresLista + "\n";
        }

        //transformar columnas
        for (Object[] fila : servicioColumna.obtenerPorColumnasVariantes(nombreColumnas, "Columna")) {

            // Applies the same conversion as for ListaEstandar to each Columna row, using the
            // sorted names without ID.
            valores = "VALUES(";
            for (int i = 0; i < nombreColumnas.size(); i++) {
                valor = null;
                if (fila[i] != null && !String.valueOf(fila[i]).equalsIgnoreCase("NULL")) {
                    String valorSql = fila[i].toString();
                    if (fila[i].toString().equalsIgnoreCase("TRUE")) {
                        valorSql = "1";
                    } else if (fila[i].toString().equalsIgnoreCase("FALSE")) {
                        valorSql = "0";
                    } else {
                        if (Util.convertirADouble(fila[i]) == null) {
                            if (Util.convertirAInteger(fila[i]) == null) {
                                // las comillas simples se duplican para mantener valido el literal SQL
                                valorSql = "'" + fila[i].toString().replace("'", "''") + "'";
                            } else {
                                valorSql = fila[i].toString();
                            }
                        } else {
                            valorSql = fila[i].toString();
                        }
                    }
                    valor = valorSql;
                }
                valores = valores + valor + ",";
            }
            valores = valores + ")";
            valores = valores.replace(",)", ")");
            archivo = archivo + seleccion + " " + valores + "\n";
        }
        return archivo;
    }

    @FXML
    public void importarConfiguracion(ActionEvent event) {
    }

    //inicializar los valores de los controles propios de produccion
    public void inicializadorProduccion() {
        // Codes shown on the production tab. Each matching Configuracion is kept in
        // configuracionesProduccion so guardarProduccion can update it.
        List<String> listaCodigos = Arrays.asList("23", "31", "32", "33", "34", "35", "36", "37", "38", "65", "67", "71", "72", "76", "77");
        configuracionesProduccion = new ArrayList<>();
        configuracionesFinca.forEach(configuracion -> {
            if (listaCodigos.contains(configuracion.getCodigo())) {
                configuracionesProduccion.add(configuracion);
            }
        });

        Double valorEstandar_num = null, valorMaximo = null, valorMinimo = null;
        if (configuracionesProduccion != null && !configuracionesProduccion.isEmpty()) {
            for (Configuracion c : configuracionesProduccion) {
                valorMinimo = Util.convertirADouble(c.getMinimo());
                valorMaximo = Util.convertirADouble(c.getMaximo());
                valorEstandar_num = Util.convertirADouble(c.getValorEstandar());
                // si es null se usa el valor por defecto
                valorMinimo = valorMinimo == null ? 0d : valorMinimo;
                valorMaximo = valorMaximo == null ? Integer.MAX_VALUE : valorMaximo;
                valorEstandar_num = valorEstandar_num == null ? 0d : valorEstandar_num;
                // Code 23: a standard of 2 selects kilos; anything else, including the default 0,
                // selects libras.
                if (c.getCodigo().equals("23")) {
                    //si se maneja por libras es por defecto
                    if (valorEstandar_num != null && valorEstandar_num == 2) {
                        rbRegistroLecheLibras.setSelected(false);
                        rbRegistroLecheKilos.setSelected(true);
                    } else {
                        rbRegistroLecheLibras.setSelected(true);
                        rbRegistroLecheKilos.setSelected(false);
                    }
                } else if (c.getCodigo().equals("31")) {//limite bajo de grasa
                    spLimiteBajoGrasa
                            .setValueFactory(new SpinnerValueFactory.DoubleSpinnerValueFactory(valorMinimo,
                                    valorMaximo, valorEstandar_num, 0.1));
                    // The loaded value is stored as double text, for example "2.5", for the
                    // decimal validator to restore.
                    valoresSpinners.put(spLimiteBajoGrasa.getId(), String.valueOf(valorEstandar_num));
                    spLimiteBajoGrasa.setEditable(true);
                    spLimiteBajoGrasa.getEditor().setTextFormatter(formatoNumeroConDecimales());
                    validadorSpinnerDecimal(spLimiteBajoGrasa);
                } else if (c.getCodigo().equals("32")) {//límite bajo de sólidos
                    spLimiteBajoSolido
                            .setValueFactory(new SpinnerValueFactory.DoubleSpinnerValueFactory(valorMinimo,
                                    valorMaximo, valorEstandar_num, 0.1));
                    valoresSpinners.put(spLimiteBajoSolido.getId(), String.valueOf(valorEstandar_num));
                    spLimiteBajoSolido.setEditable(true);
                    spLimiteBajoSolido.getEditor().setTextFormatter(formatoNumeroConDecimales());
                    validadorSpinnerDecimal(spLimiteBajoSolido);
                } else if (c.getCodigo().equals("33")) {//límite desviacion de producción de leche
                    // Integer spinners truncate the double values. Example: minimo "0", maximo
                    // "30" and standard "10.0" give a range of 0 to 30 starting at 10. The stored
                    // fallback text "10.0" is why actualizarEnteroEnMovimiento parses it as a
                    // double before casting to int.
                    spLimiteDesviacionProduccionLeche
                            .setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(),
                                    valorMaximo.intValue(), valorEstandar_num.intValue()));
                    valoresSpinners.put(spLimiteDesviacionProduccionLeche.getId(), String.valueOf(valorEstandar_num));
                    spLimiteDesviacionProduccionLeche.setEditable(true);
                    spLimiteDesviacionProduccionLeche.getEditor().setTextFormatter(formatoNumeroEntero());
                    validadorSpinnerEntero(spLimiteDesviacionProduccionLeche);
                } else if (c.getCodigo().equals("34")) {//peso meta raza grande
                    spPesoMetaRazaGrande
                            .setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(),
                                    valorMaximo.intValue(), valorEstandar_num.intValue()));
                    valoresSpinners.put(spPesoMetaRazaGrande.getId(), String.valueOf(valorEstandar_num));
                    spPesoMetaRazaGrande.setEditable(true);
                    spPesoMetaRazaGrande.getEditor().setTextFormatter(formatoNumeroEntero());
                    validadorSpinnerEntero(spPesoMetaRazaGrande);
                } else if (c.getCodigo().equals("35")) {//peso meta raza pequeña
                    spPesoMetaRazaPequena
                            .setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(),
                                    valorMaximo.intValue(), valorEstandar_num.intValue()));
                    valoresSpinners.put(spPesoMetaRazaPequena.getId(), String.valueOf(valorEstandar_num));
                    spPesoMetaRazaPequena.setEditable(true);
                    spPesoMetaRazaPequena.getEditor().setTextFormatter(formatoNumeroEntero());
                    validadorSpinnerEntero(spPesoMetaRazaPequena);
                } else if (c.getCodigo().equals("36")) {//limite de crecimiento en reemplazo
                    spLimiteCrecimientoReemplazo
                            .setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(),
                                    valorMaximo.intValue(), valorEstandar_num.intValue()));
                    valoresSpinners.put(spLimiteCrecimientoReemplazo.getId(), String.valueOf(valorEstandar_num));
                    spLimiteCrecimientoReemplazo.setEditable(true);
                    spLimiteCrecimientoReemplazo.getEditor().setTextFormatter(formatoNumeroEntero());
                    validadorSpinnerEntero(spLimiteCrecimientoReemplazo);
                } else if (c.getCodigo().equals("37")) {//dias maximos de desviacion PDC
                    spLimiteDesviacionPDC
                            .setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(),
                                    valorMaximo.intValue(), valorEstandar_num.intValue()));
                    valoresSpinners.put(spLimiteDesviacionPDC.getId(), String.valueOf(valorEstandar_num));
                    spLimiteDesviacionPDC.setEditable(true);
                    spLimiteDesviacionPDC.getEditor().setTextFormatter(formatoNumeroEntero());
                    validadorSpinnerEntero(spLimiteDesviacionPDC);
                } else if (c.getCodigo().equals("38")) {//límite bajo de proteinas
                    spLimiteBajoProteina
                            .setValueFactory(new SpinnerValueFactory.DoubleSpinnerValueFactory(valorMinimo,
                                    valorMaximo, valorEstandar_num, 0.1));
                    valoresSpinners.put(spLimiteBajoProteina.getId(), String.valueOf(valorEstandar_num));
                    spLimiteBajoProteina.setEditable(true);
                    spLimiteBajoProteina.getEditor().setTextFormatter(formatoNumeroConDecimales());
                    validadorSpinnerDecimal(spLimiteBajoProteina);
                } else if (c.getCodigo().equals("65")) {//registro del peso lb, kg o cm
                    // Code 65: 3 selects libras, 2 centímetros and anything else kilos.
                    // guardarProduccion writes the same codes back.
                    if (valorEstandar_num != null && (valorEstandar_num == 3)) {
                        rbRegistroPesoLibras.setSelected(true);
                    } else if (valorEstandar_num != null && (valorEstandar_num == 2)) {
                        rbRegistroPesoCentimetros.setSelected(true);
                    } else {
                        rbRegistroPesoKilos.setSelected(true);
                    }
                } else if (c.getCodigo().equals("67")) {//días requeridos para pesa leche posparto
                    spPesaLechePosparto
                            .setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(),
                                    valorMaximo.intValue(), valorEstandar_num.intValue()));
                    valoresSpinners.put(spPesaLechePosparto.getId(), String.valueOf(valorEstandar_num));
                    spPesaLechePosparto.setEditable(true);
                    spPesaLechePosparto.getEditor().setTextFormatter(formatoNumeroEntero());
                    validadorSpinnerEntero(spPesaLechePosparto);
                } else if (c.getCodigo().equals("71")) {//usar pesaje proporcional
                    // Code 71 compares the raw text with "1" instead of the parsed number, so a
                    // stored "1.0" leaves the checkbox off.
                    if (c.getValorEstandar() != null && c.getValorEstandar().equals("1")) {
                        chkPesajeProporcional.setSelected(true);
                        spPesajeProporcional.setEditable(true);
                        spPesajeProporcional.setDisable(false);
                    } else {
                        chkPesajeProporcional.setSelected(false);
                        spPesajeProporcional.setEditable(false);
                        spPesajeProporcional.setDisable(true);
                    }
                } else if (c.getCodigo().equals("72")) {//pesaje proporcional que va agregado al chk anterior
                    // Code 72 gives the spinner its range and value. Its disabled state is left as
                    // code 71 and listenerPesajeProporcional set it.
                    spPesajeProporcional
                            .setValueFactory(new SpinnerValueFactory.DoubleSpinnerValueFactory(valorMinimo,
                                    valorMaximo, valorEstandar_num, 0.1));
                    valoresSpinners.put(spPesajeProporcional.getId(), String.valueOf(valorEstandar_num));
                    spPesajeProporcional.setEditable(true);
                    spPesajeProporcional.getEditor().setTextFormatter(formatoNumeroConDecimales());
                    validadorSpinnerDecimal(spPesajeProporcional);
                } else if (c.getCodigo().equals("76")) {//perdida maxima de peso
                    spPerdidaMaximaPeso
                            .setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(),
                                    valorMaximo.intValue(), valorEstandar_num.intValue()));
                    valoresSpinners.put(spPerdidaMaximaPeso.getId(), String.valueOf(valorEstandar_num));
                    spPerdidaMaximaPeso.setEditable(true);
                    spPerdidaMaximaPeso.getEditor().setTextFormatter(formatoNumeroEntero());
                    validadorSpinnerEntero(spPerdidaMaximaPeso);
                } else if (c.getCodigo().equals("77")) {//ganancia maxima de peso
                    spGananciaMaximaPeso
                            .setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(),
                                    valorMaximo.intValue(), valorEstandar_num.intValue()));
                    valoresSpinners.put(spGananciaMaximaPeso.getId(), String.valueOf(valorEstandar_num));
                    spGananciaMaximaPeso.setEditable(true);
                    spGananciaMaximaPeso.getEditor().setTextFormatter(formatoNumeroEntero());
                    validadorSpinnerEntero(spGananciaMaximaPeso);
                }
            }
        }
    }

    private <T> void commitEditorText(Spinner<T> spinner) {
        // Pushes the editor's typed text into the spinner value through the factory's converter,
        // so validation and saving see what was typed even though the spinner has not committed it
        // itself. Spinners that are not editable, or that have no factory or converter, are left
        // unchanged.
        if (!spinner.isEditable()) return;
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

    /**
     * Permite unicamente valores enteros al spinner.
     * @return TextFormatter de enteros
     */
    public TextFormatter<Integer> formatoNumeroEntero() {
        // Blanks any inserted text that would make the whole field something
        // NumberUtils.isCreatable does not accept, or that contains a lowercase f. It then strips
        // type suffix letters and both decimal separators from the inserted text. Example: typing
        // a after 12 is dropped, and pasting 1.5 into an empty field leaves 15. Deletions insert
        // no text, so they are never blocked and the field can become empty.
        UnaryOperator<TextFormatter.Change> filter = c -> {
            if (c.isContentChange()) {
                if (!NumberUtils.isCreatable(c.getControlNewText()) || c.getControlNewText().contains("f")) {
                    c.setText("");
                }
            }
            String pattern = "([dDfFlL.,])";
            c.setText(c.getText().replaceAll(pattern, ""));//quita sufijos de tipo y separadores decimales
            return c;
        };
        TextFormatter<Integer> textFormatter = new TextFormatter<>(filter);
        return textFormatter;
    }

    /**
     * Permite unicamente valores numericos con decimales al spinner.
     * @return TextFormatter de dobles
     */
    public TextFormatter<Double> formatoNumeroConDecimales() {
        DecimalFormat format = new DecimalFormat("0.#");
        // Same filter as formatoNumeroEntero, except that the decimal point is kept and a
        // lowercase f is not rejected before the suffix letters are stripped. Example: typing 2.5
        // is kept, while a comma typed after 1 is dropped because "1," is not a number.
        UnaryOperator<TextFormatter.Change> filter = c -> {
            if (c.isContentChange()) {
                if (!NumberUtils.isCreatable(c.getControlNewText())) {
                    c.setText("");
                }
            }
            String pattern = "([dDfFlL])";
            c.setText(c.getText().replaceAll(pattern, ""));//quita sufijos de tipo numerico
            return c;
        };
        TextFormatter<Double> textFormatter = new TextFormatter<>(filter);
        return textFormatter;
    }

    /**
     * Valida los valores de entrada del spinner en relacion con los valores maximos y minimos.
     * @param spinner spinner de valores enteros a validar
     */
    public void validadorSpinnerEntero(Spinner spinner) {
        // Validates when the pointer leaves the spinner and on every focus change, whether focus
        // is gained or lost. setOnMouseExited replaces any earlier handler, but each call adds one
        // more focus listener.
        spinner.setOnMouseExited(e -> onSpinnerEnteroMouseClicked(spinner, e));
        spinner.focusedProperty()
                .addListener((obs, oldVal, newVal) -> onSpinnerEnteroFocusChanged(spinner,
                        obs, oldVal, newVal));
    }

    /**
     * Valida que el numero entero ingresado en el spinner este en sus limites
     * reales o psicologicos En movimiento
     *
     * @param spinner
     */
    private void actualizarEnteroEnMovimiento(Spinner spinner)
    {
        // Restores the loaded value from valoresSpinners when the editor is empty or the typed
        // integer lies outside the factory's range, then commits the editor text. Example: range 0
        // to 30 with loaded value 10: typing 45 gives 10 again, while 25 is kept by the final
        // commit. Integer.valueOf relies on formatoNumeroEntero keeping the editor to digits.
        SpinnerValueFactory.IntegerSpinnerValueFactory valueFactory
                = (SpinnerValueFactory.IntegerSpinnerValueFactory) spinner.getValueFactory();
        Integer valor = spinner.getEditor().getText().trim().length() != 0
                ? Integer.valueOf(spinner.getEditor().getText())
                : null;
        Integer min = valueFactory.getMin();
        Integer max = valueFactory.getMax();
        int value = (int) Double.parseDouble(valoresSpinners.get(spinner.getId()));
        if (valor == null)
        {
            spinner.getValueFactory().setValue(value);
        }
        else
        {
            if (NumberUtils.isCreatable(String.valueOf(valor)))
            {
                if (valor < min)
                {
                    spinner.getValueFactory().setValue(value);
                }
                else if (valor > max)
                {
                    spinner.getValueFactory().setValue(value);
                }
            }
        }
        commitEditorText(spinner);
    }

    /**
     * Valida que el numero decimal ingresado en el spinner este en sus limites
     * reales o psicologicos
     *
     * @param spinner
     */
    public void validadorSpinnerDecimal(Spinner spinner)
    {
        spinner.setOnMouseExited((evento) -> onSpinnerDecimalMouseClicked(spinner, evento));
        spinner.focusedProperty().addListener((observable, anterior, nuevo) -> onSpinnerDecimalFocusChanged(spinner, observable, anterior, nuevo));
    }

    /**
     * Valida que el numero decimal ingresado en el spinner este en sus limites
     * reales o psicologicos en movimiento
     *
     * @param spinner
     */
    private void actualizarDecimalEnMovimiento(Spinner spinner)
    {
        // Decimal version of actualizarEnteroEnMovimiento. Example: spDiasBono has range 0.0 to
        // 3.0; with a loaded 1.2, typing 3.5 gives 1.2 back and typing 2.0 is kept.
        SpinnerValueFactory.DoubleSpinnerValueFactory valueFactory
                = (SpinnerValueFactory.DoubleSpinnerValueFactory) spinner.getValueFactory();
        Double valor = spinner.getEditor().getText().trim().length() != 0
                ? Double.valueOf(spinner.getEditor().getText())
                : null;
        Double min = valueFactory.getMin();
        Double max = valueFactory.getMax();
        double value = Double.parseDouble(valoresSpinners.get(spinner.getId()));
        if (valor == null)
        {
            spinner.getValueFactory().setValue(value);
        }
        else
        {
            if (NumberUtils.isCreatable(String.valueOf(valor)))
            {
                if (valor < min)
                {
                    spinner.getValueFactory().setValue(value);
                }
                else if (valor > max)
                {
                    spinner.getValueFactory().setValue(value);
                }
            }
        }
        commitEditorText(spinner);
    }

    /**
     * Realiza las acciones necesarias de validacion del spinner del modulo de
     * configuracion de los concentrados
     *
     * @param spinner
     */
    public void validadorSpinnerConcentrado(Spinner spinner)
    {
        // Like validadorSpinnerEntero, but also listens to the editor text. Each change of the
        // text therefore revalidates and moves the dependent ranges through
        // actualizarValorSpinner.
        spinner.setOnMouseExited((evento) -> onSpinnerConcentradoMouseClicked(spinner, evento));
        spinner.focusedProperty().addListener((observable, anterior, nuevo) -> onSpinnerConcentradoFocusChanged(spinner, observable, anterior, nuevo));
        spinner.getEditor().textProperty().addListener((observable, anterior, nuevo) -> onSpinnerConcentradoTextChanged(spinner, observable, anterior, nuevo));
    }

    /**
     * Valida y actualiza en los rangos del spinner del modulo de configuracion
     * de los concentrados
     *
     * @param spinner
     */
    private void actualizarValorSpinner(Spinner spinner)
    {
        // Commits the typed text first so getValue reflects it, and uses the factory minimum when
        // the value is null or blank. It commits again and then passes the spinner to
        // gestionadorSpinnersConcentrado to move the next range. The cast means only spinners with
        // an IntegerSpinnerValueFactory can use validadorSpinnerConcentrado.
        SpinnerValueFactory.IntegerSpinnerValueFactory valueFactory
                = (SpinnerValueFactory.IntegerSpinnerValueFactory) spinner.getValueFactory();
        Integer min = valueFactory.getMin();
        Integer max = valueFactory.getMax();
        commitEditorText(spinner);
        if (spinner.getValue() == null || spinner.getValue().toString().trim().length() == 0)
        {
            spinner.getValueFactory().setValue(min);
            commitEditorText(spinner);
        }
        else
        {
            if (NumberUtils.isCreatable(String.valueOf(spinner.getValue())))
            {
                int valor = Integer.parseInt(String.valueOf(spinner.getValue()));
                if (valor < min || valor > max)
                {
                    spinner.getValueFactory().setValue(spinner.getValue());
                }
            }
        }
        commitEditorText(spinner);
        gestionadorSpinnersConcentrado(spinner);
    }

    /**
     * Desabilita los dia en los spinners posteriores y prepara los
     * lineas de configuracion para el concentrado de acuerdo a su dia
     *
     * @param spinner
     */
    public void gestionadorSpinnersConcentrado(Spinner spinner)
    {
        // Keeps consecutive ranges contiguous. When a boundary spinner holds N, its row's Hasta
        // field shows N, the next row's Desde shows N+1, and the next spinner gets a new factory
        // with minimum N+1, the same maximum and its current value. Example: spDiasDia1 at 60 and
        // spDiasDia2 at 120 with maximum 200 give Hasta1 60, Desde2 61 and spDiasDia2 ranging 61
        // to 200 at 120.
        if (spinner.getId().equals("spDiasDia1"))
        {
            SpinnerValueFactory.IntegerSpinnerValueFactory valueFactory
                    = (SpinnerValueFactory.IntegerSpinnerValueFactory) spDiasDia2.getValueFactory();
            int valor = valueFactory.getValue();
            int min = Integer.parseInt(spinner.getValue().toString()) + 1;
            int max = valueFactory.getMax();
            txtDiasHasta1.setText(String.valueOf(spinner.getValueFactory().getValue()));
            txtDiasDesde2.setText(String.valueOf(min));
            spDiasDia2.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(min, max, valor));
            commitEditorText(spDiasDia2);
        }
        else if (spinner.getId().equals("spDiasDia2"))
        {
            SpinnerValueFactory.IntegerSpinnerValueFactory valueFactory
                    = (SpinnerValueFactory.IntegerSpinnerValueFactory) spDiasDia3.getValueFactory();
            int valor = valueFactory.getValue();
            int min = Integer.parseInt(spinner.getValue().toString()) + 1;
            int max = valueFactory.getMax();
            txtDiasHasta2.setText(String.valueOf(spinner.getValueFactory().getValue()));
            txtDiasDesde3.setText(String.valueOf(min));
            spDiasDia3.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(min, max, valor));
            commitEditorText(spDiasDia3);
        }
        else if (spinner.getId().equals("spDiasDia3"))
        {
            // No spinner follows the last day boundary, so only Hasta3 and Desde4 change; the
            // fourth row runs to the end of lactation.
            SpinnerValueFactory.IntegerSpinnerValueFactory valueFactory
                    = (SpinnerValueFactory.IntegerSpinnerValueFactory) spDiasDia3.getValueFactory();
            int valor = valueFactory.getValue();
            int min = Integer.parseInt(spinner.getValue().toString()) + 1;
            int max = valueFactory.getMax();
            txtDiasHasta3.setText(String.valueOf(spinner.getValueFactory().getValue()));
            txtDiasDesde4.setText(String.valueOf(min));
            commitEditorText(spDiasDia3);
        }
        else if (spinner.getId().equals("spKilosKilo1"))
        {
            SpinnerValueFactory.IntegerSpinnerValueFactory valueFactory
                    = (SpinnerValueFactory.IntegerSpinnerValueFactory) spKilosKilo2.getValueFactory();
            int valor = valueFactory.getValue();
            int min = Integer.parseInt(spinner.getValue().toString()) + 1;
            int max = valueFactory.getMax();
            txtKilosHasta1.setText(String.valueOf(spinner.getValueFactory().getValue()));
            txtKilosDesde2.setText(String.valueOf(min));
            spKilosKilo2.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(min, max, valor));
            commitEditorText(spKilosKilo2);
        }
        else if (spinner.getId().equals("spKilosKilo2"))
        {
            SpinnerValueFactory.IntegerSpinnerValueFactory valueFactory
                    = (SpinnerValueFactory.IntegerSpinnerValueFactory) spKilosKilo3.getValueFactory();
            int valor = valueFactory.getValue();
            int min = Integer.parseInt(spinner.getValue().toString()) + 1;
            int max = valueFactory.getMax();
            txtKilosHasta2.setText(String.valueOf(spinner.getValueFactory().getValue()));
            txtKilosDesde3.setText(String.valueOf(min));
            spKilosKilo3.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(min, max, valor));
            commitEditorText(spKilosKilo3);
        }
        else if (spinner.getId().equals("spKilosKilo3"))
        {
            SpinnerValueFactory.IntegerSpinnerValueFactory valueFactory
                    = (SpinnerValueFactory.IntegerSpinnerValueFactory) spKilosKilo4.getValueFactory();
            int valor = valueFactory.getValue();
            int min = Integer.parseInt(spinner.getValue().toString()) + 1;
            int max = valueFactory.getMax();
            txtKilosHasta3.setText(String.valueOf(spinner.getValueFactory().getValue()));
            txtKilosDesde4.setText(String.valueOf(min));
            spKilosKilo4.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(min, max, valor));
            commitEditorText(spKilosKilo4);

        }
        else if (spinner.getId().equals("spKilosKilo4"))
        {
            // The last kilo boundary likewise only sets Desde5, because the fifth row runs to
            // Resto.
            SpinnerValueFactory.IntegerSpinnerValueFactory valueFactory
                    = (SpinnerValueFactory.IntegerSpinnerValueFactory) spKilosKilo4.getValueFactory();
            int min = Integer.parseInt(spinner.getValue().toString()) + 1;
            txtKilosDesde5.setText(String.valueOf(min));
            commitEditorText(spKilosKilo4);
        }
    }

    /**
     * Detecta si el chekox de pesaje proporcional, esta seleccionado
     * y habilita el spinner tambien o lo inhabilita
     */
    public void listenerPesajeProporcional() {
        
        
        // Turning the checkbox on makes spPesajeProporcional editable and enabled; turning it off
        // makes it read-only and disabled, the same states code 71 sets at load.
        chkPesajeProporcional.selectedProperty().addListener(new ChangeListener<Boolean>(){

			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue,
					Boolean newValue) {
				if(newValue){
					 
					spPesajeProporcional.setEditable(true);
					spPesajeProporcional.setDisable(false);
				}else
				{
					 
					spPesajeProporcional.setEditable(false);
					spPesajeProporcional.setDisable(true);
				}
				
			}});
    }

    /**
     * Obetiene los valores digitados en los campos de texto (spinner)
     * y lo guarda tanto en la base de datos y en las variables estaticas para su 
     * uso general
     */
    public void guardarProduccion()
    {
        // Each line copies one control into its Configuracion through modificarConfiguracion and
        // saves it. Codes 23, 34, 35 and 65 are also copied into static EntradaDatos fields, so
        // other screens see the new values without reloading. When a code was not loaded for the
        // farm, modificarConfiguracion returns null and actualizar receives that null.
        servicioConfiguracion.actualizar(modificarConfiguracion("23", rbRegistroLecheKilos.isSelected() ? "2" : "1"));
        EntradaDatos.REGISTRO_LECHE_EN = (rbRegistroLecheKilos.isSelected()) ? "2" : "1";
        servicioConfiguracion.actualizar(modificarConfiguracion("31", String.valueOf(spLimiteBajoGrasa.getValue())));
        servicioConfiguracion.actualizar(modificarConfiguracion("32", String.valueOf(spLimiteBajoSolido.getValue())));
        servicioConfiguracion.actualizar(modificarConfiguracion("33", String.valueOf(spLimiteDesviacionProduccionLeche.getValue())));
        servicioConfiguracion.actualizar(modificarConfiguracion("34", String.valueOf(spPesoMetaRazaGrande.getValue())));
        EntradaDatos.PESO_META_NOVILLAS_RAZA_GRANDE_24_MESES = String.valueOf(spPesoMetaRazaGrande.getValue());
        servicioConfiguracion.actualizar(modificarConfiguracion("35", String.valueOf(spPesoMetaRazaPequena.getValue())));
        EntradaDatos.PESO_META_NOVILLAS_RAZA_PEQUENA_24_MESES = String.valueOf(spPesoMetaRazaPequena.getValue());
        servicioConfiguracion.actualizar(modificarConfiguracion("36", String.valueOf(spLimiteCrecimientoReemplazo.getValue())));
        servicioConfiguracion.actualizar(modificarConfiguracion("37", String.valueOf(spLimiteDesviacionPDC.getValue())));
        servicioConfiguracion.actualizar(modificarConfiguracion("38", String.valueOf(spLimiteBajoProteina.getValue())));
        // Weight unit codes: kilos 1, centímetros 2, otherwise 3 for libras, the reverse of the
        // mapping used at load.
        servicioConfiguracion.actualizar(modificarConfiguracion("65", rbRegistroPesoKilos.isSelected() ? "1" : (rbRegistroPesoCentimetros.isSelected() ? "2" : "3")));
        EntradaDatos.REGISTRO_PESO_EN = rbRegistroPesoKilos.isSelected() ? "1" : (rbRegistroPesoCentimetros.isSelected() ? "2" : "3");
        servicioConfiguracion.actualizar(modificarConfiguracion("67", String.valueOf(spPesaLechePosparto.getValue())));
        servicioConfiguracion.actualizar(modificarConfiguracion("71", chkPesajeProporcional.isSelected() ? "1" : "0"));
        servicioConfiguracion.actualizar(modificarConfiguracion("72", String.valueOf(spPesajeProporcional.getValue())));
        servicioConfiguracion.actualizar(modificarConfiguracion("76", String.valueOf(spPerdidaMaximaPeso.getValue())));
        servicioConfiguracion.actualizar(modificarConfiguracion("77", String.valueOf(spGananciaMaximaPeso.getValue())));
    }

    /**
     * Establece los valores digitados en la entidad configuracion de acuerdo a su codigo
     * segun lo estaplecido en constate del sistema
     * @param codigo
     * @param valorEstandar
     * @return 
     */
    public Configuracion modificarConfiguracion(String codigo, String valorEstandar)
    {
        // Sets the standard value on the cached production entity with this code and returns that
        // same object, so the cached list keeps the saved value. With duplicate codes findAny
        // returns one of them; with none the method returns null.
        Optional<Configuracion> configuracion = configuracionesProduccion.stream().filter(c -> c.getCodigo().equals(codigo)).findAny();
        if (configuracion.isPresent())
        {
            configuracion.get().setValorEstandar(valorEstandar);
            return configuracion.get();
        }
        return null;
    }

    public Configuracion modificarConfiguracionEconomica(String codigo, String valorEstandar, String minimo, String maximo)
    {
        // Same as modificarConfiguracion but over the economic list; it also replaces minimo and
        // maximo when they are not null, and a null keeps the stored bound.
        Optional<Configuracion> configuracion = configuracionesEconomicas.stream().filter(c -> c.getCodigo().equals(codigo)).findAny();
        if (configuracion.isPresent())
        {
            configuracion.get().setValorEstandar(valorEstandar);
            if (minimo != null)
            {
                configuracion.get().setMinimo(minimo);
            }
            if (maximo != null)
            {
                configuracion.get().setMaximo(maximo);
            }
            return configuracion.get();
        }
        return null;
    }

    public Configuracion modificarConfiguracionCalculoConcentrado(String codigo, String valorEstandar, String minimo, String maximo)
    {
        // Same lookup and update over the concentrate-calculation list.
        Optional<Configuracion> configuracion = configuracionesCalculoConcentrado.stream().filter(c -> c.getCodigo().equals(codigo)).findAny();
        if (configuracion.isPresent())
        {
            configuracion.get().setValorEstandar(valorEstandar);
            if (minimo != null)
            {
                configuracion.get().setMinimo(minimo);
            }
            if (maximo != null)
            {
                configuracion.get().setMaximo(maximo);
            }
            return configuracion.get();
        }
        return null;
    }

    public Configuracion modificarConfiguracionListaAccion(String codigo, String valorEstandar, String minimo, String maximo)
    {
        // Same lookup and update over the action-list configurations.
        Optional<Configuracion> configuracion = configuracionesListaDeAccion.stream().filter(c -> c.getCodigo().equals(codigo)).findAny();
        if (configuracion.isPresent())
        {
            configuracion.get().setValorEstandar(valorEstandar);
            if (minimo != null)
            {
                configuracion.get().setMinimo(minimo);
            }
            if (maximo != null)
            {
                configuracion.get().setMaximo(maximo);
            }
            return configuracion.get();
        }
        return null;
    }

    public Configuracion modificarConfiguracionGeneral(String codigo, String valorEstandar, String minimo, String maximo)
    {
        // Same lookup and update over the general-tab configurations.
        Optional<Configuracion> configuracion = configuracionesGeneral.stream().filter(c -> c.getCodigo().equals(codigo)).findAny();
        if (configuracion.isPresent())
        {
            configuracion.get().setValorEstandar(valorEstandar);
            if (minimo != null)
            {
                configuracion.get().setMinimo(minimo);
            }
            if (maximo != null)
            {
                configuracion.get().setMaximo(maximo);
            }
            return configuracion.get();
        }
        return null;
    }

    /* Pestaña parametros económicos */
    public void inicializadorEconomicas() {
        configuracionesEconomicas = new ArrayList<>();
        // Codes shown on the economic tab; code 13 is text, the others are numbers.
        List<String> listaCodigos = Arrays.asList("13", "14", "15", "16", "17", "64", "75");

        configuracionesFinca.forEach(c -> {
            if (listaCodigos.contains(c.getCodigo())) {
                configuracionesEconomicas.add(c);
            }
        });

        Double valorEstandar = null;
        valorEstandar = null;
        Double valorMaximo = null;
        Double valorMinimo = null;
        String moneda = null;

        if (configuracionesEconomicas != null && !configuracionesEconomicas.isEmpty()) {
            for (Configuracion c : configuracionesEconomicas) {
                valorMinimo = Util.convertirADouble(c.getMinimo());
                valorMaximo = Util.convertirADouble(c.getMaximo());

                // Code 13 holds the currency as text, not a number
                if (!c.getCodigo().equals("13")) {
                    valorEstandar = Util.convertirADouble(c.getValorEstandar());
                } else {
                    moneda = c.getValorEstandar();
                }

                // Missing bounds default to 0 and Integer.MAX_VALUE, and the standard defaults to
                // 0 for every code except 13.
                valorMinimo = valorMinimo == null ? 0.0 : valorMinimo;
                valorMaximo = valorMaximo == null ? Integer.MAX_VALUE : valorMaximo;
                if (!c.getCodigo().equals("13")) {
                    valorEstandar = valorEstandar == null ? 0.0 : valorEstandar;
                }

                if (c.getCodigo().equals("13")) {
                    txtMoneda.setText(moneda);
                    continue;
                }
                if (c.getCodigo().equals("14")) {
                    txtTipoCambio.setText(String.valueOf(valorEstandar));
                    txtTipoCambio.setTextFormatter(formatoNumeroConDecimales());
                    continue;
                }
                if (c.getCodigo().equals("15")) {
                    txtPrecioLeche.setText(String.valueOf(valorEstandar));
                    txtPrecioLeche.setTextFormatter(formatoNumeroConDecimales());

                    // Milk price range depends on the exchange rate: a tenth of it up to the rate itself
                    Double tipoCambio = Double.valueOf(!txtTipoCambio.getText().trim().isEmpty() ? txtTipoCambio.getText() : "0");
                    DecimalFormat df = new DecimalFormat("#.#");
                    // The range uses whatever txtTipoCambio holds at this point, so code 14 must
                    // come before code 15 in configuracionesFinca for the range to follow the
                    // loaded rate; an empty field gives 0.0 to 0.0. Example: a rate of 20.0 gives
                    // a minimum of 2.0 and a maximum of 20.0.
                    txtMinimoPrecioLeche.setText(String.valueOf(tipoCambio * 0.1));
                    txtMaximoPrecioLeche.setText(String.valueOf(tipoCambio));

                    continue;
                }
                if (c.getCodigo().equals("16")) {
                    txtCostoTratamiento.setText(String.valueOf(valorEstandar));
                    txtCostoTratamiento.setTextFormatter(formatoNumeroConDecimales());

                    // Codes 16 and 17 show their stored bounds. onTipoCambioDolarTyped later
                    // replaces them with 0 and a multiple of the rate.
                    txtMinimoCostoTratamiento.setText(String.valueOf(valorMinimo));
                    txtMaximoCostoTratamiento.setText(String.valueOf(valorMaximo));
                    continue;
                }
                if (c.getCodigo().equals("17")) {
                    txtPerdidaDescarte.setText(String.valueOf(valorEstandar));
                    txtPerdidaDescarte.setTextFormatter(formatoNumeroConDecimales());

                    txtMinimoPerdidaDescarte.setText(String.valueOf(valorMinimo));
                    txtMaximoPerdidaDescarte.setText(String.valueOf(valorMaximo));
                    continue;
                }
                if (c.getCodigo().equals("64")) {
                    // Code 64: a standard of 1 selects the total value; anything else selects the
                    // per-kilo value.
                    if (valorEstandar != 1d && valorEstandar != 1) {
                        rbTotalValorAnimal.setSelected(false);
                        rbKilosValorAnimal.setSelected(true);
                    } else {
                        rbTotalValorAnimal.setSelected(true);
                        rbKilosValorAnimal.setSelected(false);
                    }
                    continue;
                }
                if (c.getCodigo().equals("75")) {
                    txtPrecioKiloCarne.setText(String.valueOf(valorEstandar));
                    txtPrecioKiloCarne.setTextFormatter(formatoNumeroConDecimales());
                }
            }

            // Listeners are attached only when at least one economic code was loaded.
            // tipoCambioDolarDigitacion replaces the decimal formatter on txtTipoCambio with the
            // integer one, so from then on the rate field takes only whole numbers as typed.
            tipoCambioDolarDigitacion();
            tipoCambioDolarMoviento();
            precioLecheListener();
            costoTratamientoMastitisListener();
            perdidaDescarteListener();
        }
    }

    public void tipoCambioDolarDigitacion() {
        txtTipoCambio.setTextFormatter(formatoNumeroEntero());
        // Every text change of the rate recomputes the ranges of the three dependent fields in
        // onTipoCambioDolarTyped.
        txtTipoCambio.textProperty().addListener((observable, oldValue, newValue) ->
                onTipoCambioDolarTyped(observable, oldValue, newValue));
    }

    public void tipoCambioDolarMoviento() {
        // The rate is rechecked on each focus change, gained or lost, and each time the pointer
        // leaves the field.
        txtTipoCambio.focusedProperty().addListener((observable, oldValue, newValue) ->
                onTipoCambioDolarFocusChanged(observable, oldValue, newValue));
        txtTipoCambio.setOnMouseExited(e -> onTipoCambioDolarMouse(e));
    }

    public void verificarTipoCambioDolar() {
        // An empty rate is reset to 1 with the matching default ranges: milk 0.1 to 1, treatment
        // up to 15 and loss up to 60. The three dependent values are then clamped to whatever
        // ranges are current.
        if (txtTipoCambio.getText().trim().isEmpty()) {
            txtTipoCambio.setText("1");
            txtMinimoPrecioLeche.setText("0.1");
            txtMaximoPrecioLeche.setText("1");
            txtMaximoCostoTratamiento.setText("15");
            txtMaximoPerdidaDescarte.setText("60");
        }
        verificarPrecioLeche();
        verificarCostoTratamientoMastitis();
        verificarPerdidaDescarte();
    }

    public void precioLecheListener() {
        // The focus listener fires on gaining and on losing focus, so the price is checked both
        // when entering and when leaving the field.
        txtPrecioLeche.focusedProperty().addListener((observable, oldValue, newValue) ->
                onPrecioLecheChanged(observable, oldValue, newValue));
    }

    public void verificarPrecioLeche() {
        // Clamps the milk price into the range shown in its minimum and maximum fields. Empty
        // becomes the minimum, too high becomes the maximum and too low becomes the minimum, each
        // time with a warning. Example: range 2.0 to 20.0 and price 25 gives 20.0.
        String precioLeche = txtPrecioLeche.getText();
        Double valor = precioLeche != null && !precioLeche.trim().isEmpty() ? Double.valueOf(String.valueOf(precioLeche)) : null;
        Double minimo = Double.valueOf(txtMinimoPrecioLeche.getText());
        Double maximo = Double.valueOf(txtMaximoPrecioLeche.getText());

        boolean msj = false;
        if (valor == null) {
            txtPrecioLeche.setText(String.valueOf(minimo));
            msj = true;
        } else if (valor > maximo) {
            txtPrecioLeche.setText(String.valueOf(maximo));
            msj = true;
        } else if (valor < minimo) {
            txtPrecioLeche.setText(String.valueOf(minimo));
            msj = true;
        }
        if (msj) {
            modalUtil.mensajeAdvertencia("Formato incorrecto o fuera de rango para: '" + "Precio de leche" + "'.");
        }
    }

    public void costoTratamientoMastitisListener() {
        txtCostoTratamiento.focusedProperty().addListener((observable, oldValue, newValue) ->
                onCostoTratamientoMastitisChanged(observable, oldValue, newValue));
    }

    public void verificarCostoTratamientoMastitis() {
        // Same clamping as verificarPrecioLeche, applied to the mastitis treatment cost and its
        // range fields.
        String costo = txtCostoTratamiento.getText();
        Double valor = costo != null && !costo.trim().isEmpty() ? Double.valueOf(String.valueOf(costo)) : null;
        Double minimo = Double.valueOf(txtMinimoCostoTratamiento.getText());
        Double maximo = Double.valueOf(txtMaximoCostoTratamiento.getText());

        boolean msj = false;
        if (valor == null) {
            txtCostoTratamiento.setText(String.valueOf(minimo));
            msj = true;
        } else if (valor > maximo) {
            txtCostoTratamiento.setText(String.valueOf(maximo));
            msj = true;
        } else if (valor < minimo) {
            txtCostoTratamiento.setText(String.valueOf(minimo));
            msj = true;
        }
        if (msj) {
            modalUtil.mensajeAdvertencia("Formato incorrecto o fuera de rango para: '" + "Costo de tratamiento de mastitis" + "'.");
        }
    }

    public void perdidaDescarteListener() {
        txtPerdidaDescarte.focusedProperty().addListener((observable, oldValue, newValue) ->
                onPerdidaDescarteChanged(observable, oldValue, newValue));
    }

    public void verificarPerdidaDescarte() {
        // Same clamping as verificarPrecioLeche, applied to the mastitis culling loss and its
        // range fields.
        String costo = txtPerdidaDescarte.getText();
        Double valor = costo != null && !costo.trim().isEmpty() ? Double.valueOf(String.valueOf(costo)) : null;
        Double minimo = Double.valueOf(txtMinimoPerdidaDescarte.getText());
        Double maximo = Double.valueOf(txtMaximoPerdidaDescarte.getText());

        boolean msj = false;
        if (valor == null) {
            txtPerdidaDescarte.setText(String.valueOf(minimo));
            msj = true;
        } else if (valor > maximo) {
            txtPerdidaDescarte.setText(String.valueOf(maximo));
            msj = true;
        } else if (valor < minimo) {
            txtPerdidaDescarte.setText(String.valueOf(minimo));
            msj = true;
        }
        if (msj) {
            modalUtil.mensajeAdvertencia("Formato incorrecto o fuera de rango para: '" + "Pérdida de descarte por mastitis" + "'.");
        }
    }

    /**
     * Writes the economic fields and stores bounds derived from the exchange rate. Code 15 gets
     * the rate with its decimal point moved one place left as minimum (20 gives 2.0) and the rate
     * text as maximum. Codes 16 and 17 get minimum 0 and maxima of 15 and 600 times the rate.
     * txtTipoCambio must hold a number, because BigDecimal and parseDouble throw otherwise.
     */
    public void guardarEconomicas() {
        /* Pestaña parametros económicos */
        servicioConfiguracion.actualizar(modificarConfiguracionEconomica("13", txtMoneda.getText(), null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionEconomica("14", txtTipoCambio.getText(), null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionEconomica("15", txtPrecioLeche.getText(), new BigDecimal(txtTipoCambio.getText()).movePointLeft(1).toString(), txtTipoCambio.getText()));
        servicioConfiguracion.actualizar(modificarConfiguracionEconomica("16", txtCostoTratamiento.getText(), "0", String.valueOf(Double.parseDouble(txtTipoCambio.getText()) * 15)));
        servicioConfiguracion.actualizar(modificarConfiguracionEconomica("17", txtPerdidaDescarte.getText(), "0", String.valueOf(Double.parseDouble(txtTipoCambio.getText()) * 600)));
        servicioConfiguracion.actualizar(modificarConfiguracionEconomica("64", rbTotalValorAnimal.isSelected() ? "1" : "2", null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionEconomica("75", txtPrecioKiloCarne.getText(), null, null));
    }

	/**
	 * Fills the concentrate tab from codes 41 to 62 and skips rows whose standard does not parse.
	 * Rows are sorted by id because the chained ranges read text fields filled by earlier codes:
	 * 44 reads Hasta1 written by 42, 46 reads Hasta2, and 55, 57 and 59 read the kilo field of the
	 * code before. The ids therefore need to follow code order. Example: 42=60, 44=120 and 46=210
	 * give day rows 0-60, 61-120, 121-210 and 211 to the rest of lactation.
	 */
	public void inicializadorCalculoConcentrado()
	{
		txtAreaTitulo.setText("Este cálculo de concentrado está obsoleto.\n"
				+ " Le recomendamos que utilice el módulo de alimentación en su lugar.\n"
				+ " El módulo de alimentación tiene muchas más opciones que le permiten implementar la estrategia de alimentación.");
		txtAreaTitulo.setEditable(false);
		
		// Only the day boundary spinners are made editable here. commitEditorText ignores spinners
		// that are not editable.
		spDiasDia1.setEditable(true);
		spDiasDia2.setEditable(true);
		spDiasDia3.setEditable(true);
		
		configuracionesCalculoConcentrado = new ArrayList<Configuracion>();
		List<String> listaCodigos = Arrays.asList("41", "42","43","44","45","46","47",
				"49","50","51","52","53","54","55","56","57","58","59","60","61","62");
		configuracionesFinca.forEach(c -> {
			if (listaCodigos.contains(c.getCodigo()))
			{
				configuracionesCalculoConcentrado.add(c);
			}
		});
		
		// Ordenamos la lista por id.
		configuracionesCalculoConcentrado = configuracionesCalculoConcentrado.stream()
				.sorted((a,b) -> a.getId().compareTo(b.getId())).collect(Collectors.toList());
		
		Double valorEstandar = null;
		valorEstandar = null;
		Double valorMaximo = null;
		Double valorMinimo = null;
		
		if (configuracionesCalculoConcentrado != null && !configuracionesCalculoConcentrado.isEmpty())
		{
			for (Configuracion c: configuracionesCalculoConcentrado)
			{
				valorMinimo = Util.convertirADouble(c.getMinimo());
				valorMaximo = Util.convertirADouble(c.getMaximo());
				valorEstandar = Util.convertirADouble(c.getValorEstandar());
				
				if (valorEstandar != null)
				{
					//41. Cálculo concentrado (0-Desactivado, 1-Días lactancia, 2-Kg leche).
					if (c.getCodigo().equals("41"))
					{
						// Code 41: 0 disables both sections, 1 enables days of lactation and 2
						// enables kilos of milk; any other value leaves the radios as the FXML set
						// them.
						if (valorEstandar == 0 || valorEstandar == 0.0)
						{
							rbDesactivado.setSelected(true);
							activarCalculoConcentrado("Desactivado");
						}
						else if (valorEstandar == 1 || valorEstandar == 1.0)
						{
							rbDiasLactancia.setSelected(true);
							activarCalculoConcentrado("Días lactancia");
						}
						else if (valorEstandar == 2 || valorEstandar == 2.0)
						{
							rbKgLeche.setSelected(true);
							activarCalculoConcentrado("Kg leche");
						}
					}
					//42. Calcular concentrado por días: días desde parto hasta 1.
					else if (c.getCodigo().equals("42"))
					{
						// The first day boundary ranges from 0 to 100, and its row always starts
						// at day 0.
						spDiasDia1.setValueFactory(new IntegerSpinnerValueFactory(0, 100, valorEstandar.intValue()));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spDiasDia1.getId(), String.valueOf(valorEstandar));
						spDiasDia1.getEditor().setTextFormatter(formatoNumeroEntero());
						validadorSpinnerConcentrado(spDiasDia1);
						
						txtDiasDesde1.setText("0");
						txtDiasHasta1.setText(String.valueOf(valorEstandar.intValue()));
					}
					//43. Calcular concentrado por días: factor 1.
					else if (c.getCodigo().equals("43"))
					{
						// Factor ranges are fixed in code instead of being read from minimo and
						// maximo. Factor 1 starts at 0.0 and the later factors at 1.5, all up to
						// 10.0 in steps of 0.1.
						spDiasFactor1.setValueFactory(new DoubleSpinnerValueFactory(0.0,10.0,valorEstandar.doubleValue(),0.1));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spDiasFactor1.getId(), String.valueOf(valorEstandar));
						spDiasFactor1.getEditor().setTextFormatter(formatoNumeroConDecimales());
						validadorSpinnerDecimal(spDiasFactor1);
					}
					//44. Calcular concentrado por días: días desde 2 hasta L.
					else if (c.getCodigo().equals("44"))
					{
						// The minimum is one more than the previous boundary, so the stored value
						// has to be above it. Example: Hasta1 at 60 gives a range of 61 to 200.
						spDiasDia2.setValueFactory(new IntegerSpinnerValueFactory(Integer.valueOf(txtDiasHasta1.getText())+1, 200, valorEstandar.intValue()));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spDiasDia2.getId(), String.valueOf(valorEstandar));
						spDiasDia2.getEditor().setTextFormatter(formatoNumeroEntero());
						validadorSpinnerConcentrado(spDiasDia2);
						
						txtDiasDesde2.setText(String.valueOf(Integer.valueOf(txtDiasHasta1.getText())+1));
						txtDiasHasta2.setText(String.valueOf(valorEstandar.intValue()));
					}
					//45. Calcular concentrado por días: factor 2.
					else if (c.getCodigo().equals("45"))
					{
						spDiasFactor2.setValueFactory(new DoubleSpinnerValueFactory(1.5,10.0,valorEstandar.doubleValue(),0.1));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spDiasFactor2.getId(), String.valueOf(valorEstandar));
						spDiasFactor2.getEditor().setTextFormatter(formatoNumeroConDecimales());
						validadorSpinnerDecimal(spDiasFactor2);
					}
					//46. Calcular concentrado por días: días desde L hasta Final lactancia.
					else if (c.getCodigo().equals("46"))
					{
						spDiasDia3.setValueFactory(new IntegerSpinnerValueFactory(Integer.valueOf(txtDiasHasta2.getText())+1, 300, valorEstandar.intValue()));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spDiasDia3.getId(), String.valueOf(valorEstandar));
						spDiasDia3.getEditor().setTextFormatter(formatoNumeroEntero());
						validadorSpinnerConcentrado(spDiasDia3);
						
						txtDiasDesde3.setText(String.valueOf(Integer.valueOf(txtDiasHasta2.getText())+1));
						txtDiasHasta3.setText(String.valueOf(valorEstandar.intValue()));
						// The fourth row starts right after the third boundary and has no numeric
						// end, so it shows text.
						txtDiasDesde4.setText(String.valueOf(Integer.valueOf(txtDiasHasta3.getText())+1));
						txtDiasHasta4.setText("Resto lactancia");
					}
					//47. Calcular concentrado por días: factor 3.
					else if (c.getCodigo().equals("47"))
					{
						spDiasFactor3.setValueFactory(new DoubleSpinnerValueFactory(1.5,10.0,valorEstandar.doubleValue(),0.1));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spDiasFactor3.getId(), String.valueOf(valorEstandar));
						spDiasFactor3.getEditor().setTextFormatter(formatoNumeroConDecimales());
						validadorSpinnerDecimal(spDiasFactor3);
					}
					//49. Calcular concentrado por días: factor 4 (resto lactancia).
					else if (c.getCodigo().equals("49"))
					{
						spDiasFactor4.setValueFactory(new DoubleSpinnerValueFactory(1.5,10.0,valorEstandar.doubleValue(),0.1));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spDiasFactor4.getId(), String.valueOf(valorEstandar));
						spDiasFactor4.getEditor().setTextFormatter(formatoNumeroConDecimales());
						validadorSpinnerDecimal(spDiasFactor4);
					}
					//50. Calcular concentrado por días: base.
					else if (c.getCodigo().equals("50"))
					{
						// The base ranges over whole numbers from 0 to 20 and uses the plain
						// integer validator, not the chaining one.
						spDiasBase.setValueFactory(new IntegerSpinnerValueFactory(0, 20, valorEstandar.intValue()));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spDiasBase.getId(), String.valueOf(valorEstandar));
						spDiasBase.setEditable(true);
						spDiasBase.getEditor().setTextFormatter(formatoNumeroEntero());
						validadorSpinnerEntero(spDiasBase);
					}
					//51. Calcular concentrado por días: bono.
					else if (c.getCodigo().equals("51"))
					{
						// The bonus ranges from 0.0 to 3.0 in steps of 0.1.
						spDiasBono.setValueFactory(new DoubleSpinnerValueFactory(0.0,3.0,valorEstandar.doubleValue(),0.1));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spDiasBono.getId(), String.valueOf(valorEstandar));
						spDiasBono.getEditor().setTextFormatter(formatoNumeroConDecimales());
						validadorSpinnerDecimal(spDiasBono);
					}
					//52. Calcular concentrado por días: límite.
					else if (c.getCodigo().equals("52"))
					{
						// The limit ranges from 4 to 20 and uses the plain integer validator.
						spDiasLimite.setValueFactory(new IntegerSpinnerValueFactory(4, 20, valorEstandar.intValue()));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spDiasLimite.getId(), String.valueOf(valorEstandar));
						spDiasLimite.setEditable(true);
						spDiasLimite.getEditor().setTextFormatter(formatoNumeroEntero());
						validadorSpinnerEntero(spDiasLimite);
					}
					//53. Calcular concentrado por Kg leche: kilos desde 0 hasta kilo 1.
					else if (c.getCodigo().equals("53"))
					{
						// The first kilo boundary ranges from 0 to 20, and its row always starts
						// at 0 kilos.
						spKilosKilo1.setValueFactory(new IntegerSpinnerValueFactory(0, 20, valorEstandar.intValue()));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spKilosKilo1.getId(), String.valueOf(valorEstandar));
						validadorSpinnerConcentrado(spKilosKilo1);
						
						txtKilosDesde1.setText("0");
						txtKilosHasta1.setText(String.valueOf(valorEstandar.intValue()));
					}
					//54. Calcular concentrado por Kg leche: factor 1.
					else if (c.getCodigo().equals("54"))
					{
						spKilosFactor1.setValueFactory(new DoubleSpinnerValueFactory(0.0,10.0,valorEstandar.doubleValue(),0.1));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spKilosFactor1.getId(), String.valueOf(valorEstandar));
						spKilosFactor1.getEditor().setTextFormatter(formatoNumeroConDecimales());
						validadorSpinnerDecimal(spKilosFactor1);
					}
					//55. Calcular concentrado por Kg leche: kilos desde kilo 1 hasta kilo 2.
					else if (c.getCodigo().equals("55"))
					{
						// Kilo boundaries climb the same way as day boundaries, with maxima of 30,
						// 40 and 50 for the second, third and fourth.
						spKilosKilo2.setValueFactory(new IntegerSpinnerValueFactory(Integer.valueOf(txtKilosHasta1.getText())+1, 30, valorEstandar.intValue()));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spKilosKilo2.getId(), String.valueOf(valorEstandar));
						validadorSpinnerConcentrado(spKilosKilo2);
						
						txtKilosDesde2.setText(String.valueOf(Integer.valueOf(txtKilosHasta1.getText())+1));
						txtKilosHasta2.setText(String.valueOf(valorEstandar.intValue()));
					}
					//56. Calcular concentrado por Kg leche: factor 2 (desde kilo 1 hasta 2).
					else if (c.getCodigo().equals("56"))
					{
						spKilosFactor2.setValueFactory(new DoubleSpinnerValueFactory(1.5,10.0,valorEstandar.doubleValue(),0.1));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spKilosFactor2.getId(), String.valueOf(valorEstandar));
						spKilosFactor2.getEditor().setTextFormatter(formatoNumeroConDecimales());
						validadorSpinnerDecimal(spKilosFactor2);
					}
					//57. Calcular concentrado por Kg leche: kilos desde kilo 2 hasta kilo 3.
					else if (c.getCodigo().equals("57"))
					{
						spKilosKilo3.setValueFactory(new IntegerSpinnerValueFactory(Integer.valueOf(txtKilosHasta2.getText())+1, 40, valorEstandar.intValue()));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spKilosKilo3.getId(), String.valueOf(valorEstandar));
						validadorSpinnerConcentrado(spKilosKilo3);
						
						txtKilosDesde3.setText(String.valueOf(Integer.valueOf(txtKilosHasta2.getText())+1));
						txtKilosHasta3.setText(String.valueOf(valorEstandar.intValue()));
					}
					//58. Calcular concentrado por Kg leche: factor 3 (desde kilo 2 hasta 3).
					else if (c.getCodigo().equals("58"))
					{
						spKilosFactor3.setValueFactory(new DoubleSpinnerValueFactory(1.5,10.0,valorEstandar.doubleValue(),0.1));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spKilosFactor3.getId(), String.valueOf(valorEstandar));
						spKilosFactor3.getEditor().setTextFormatter(formatoNumeroConDecimales());
						validadorSpinnerDecimal(spKilosFactor3);
					}
					//59. Calcular concentrado por Kg leche: kilos desde kilo 3 hasta kilo 4.
					else if (c.getCodigo().equals("59"))
					{
						spKilosKilo4.setValueFactory(new IntegerSpinnerValueFactory(Integer.valueOf(txtKilosHasta3.getText())+1, 50, valorEstandar.intValue()));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spKilosKilo4.getId(), String.valueOf(valorEstandar));
						validadorSpinnerConcentrado(spKilosKilo4);
						
						txtKilosDesde4.setText(String.valueOf(Integer.valueOf(txtKilosHasta3.getText())+1));
						txtKilosHasta4.setText(String.valueOf(valorEstandar.intValue()));
						// The fifth kilo row starts right after the fourth boundary and runs to
						// Resto.
						txtKilosDesde5.setText(String.valueOf(Integer.valueOf(txtKilosHasta4.getText())+1));
						txtKilosHasta5.setText("Resto");
					}
					//60. Calcular concentrado por Kg leche: factor 4 (desde kilo 3 hasta 4).
					else if (c.getCodigo().equals("60"))
					{
						spKilosFactor4.setValueFactory(new DoubleSpinnerValueFactory(1.5,10.0,valorEstandar.doubleValue(),0.1));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spKilosFactor4.getId(), String.valueOf(valorEstandar));
						spKilosFactor4.getEditor().setTextFormatter(formatoNumeroConDecimales());
						validadorSpinnerDecimal(spKilosFactor4);
					}
					//61. Calcular concentrado por Kg leche: factor 5 (resto).
					else if (c.getCodigo().equals("61"))
					{
						spKilosFactor5.setValueFactory(new DoubleSpinnerValueFactory(1.5,10.0,valorEstandar.doubleValue(),0.1));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spKilosFactor5.getId(), String.valueOf(valorEstandar));
						spKilosFactor5.getEditor().setTextFormatter(formatoNumeroConDecimales());
						validadorSpinnerDecimal(spKilosFactor5);
					}
					//62. Calcular concentrado por Kg leche: Kg leche límite.
					else if (c.getCodigo().equals("62"))
					{
						spKilosLimite.setValueFactory(new IntegerSpinnerValueFactory(4, 20, valorEstandar.intValue()));
						//Añadimos el spinner al MapValoresSpinners.
						valoresSpinners.put(spKilosLimite.getId(), String.valueOf(valorEstandar));
						spKilosLimite.setEditable(true);
						spKilosLimite.getEditor().setTextFormatter(formatoNumeroEntero());
						validadorSpinnerEntero(spKilosLimite);
					}
				}
			}
		}
		
	}

	
   /*	-----------------------------------------------------------
    * |						-Campos calculo concentrado-         |
    *  -----------------------------------------------------------	
    */
	
	public void listenerCalculoConcentrado ()
	{
		// Each radio change in the concentrate group enables the spinners of the chosen section
		// through onCalculoConcentradoChanged.
		tgCalculoConcentrado.selectedToggleProperty().addListener((ov, t, t1) -> 
				onCalculoConcentradoChanged(ov, t, t1));	
	}

	
	//Habilita o Deshabilita los spinners según se deseé.
	public void activarSpinnersDiasLactancia(boolean activar)
	{
		// Enables or disables all days-of-lactation spinners together; the range text fields are
		// left as they are.
		spDiasDia1.setDisable(!activar);
		spDiasDia2.setDisable(!activar);
		spDiasDia3.setDisable(!activar);
		spDiasFactor1.setDisable(!activar);
		spDiasFactor2.setDisable(!activar);
		spDiasFactor3.setDisable(!activar);
		spDiasFactor4.setDisable(!activar);
		spDiasBono.setDisable(!activar);
		spDiasBase.setDisable(!activar);
		spDiasLimite.setDisable(!activar);
	}

	
	public void activarSpinnersKgLeche(boolean activar)
	{
		// Enables or disables all kilos-of-milk spinners together.
		spKilosKilo1.setDisable(!activar);
		spKilosKilo2.setDisable(!activar);
		spKilosKilo3.setDisable(!activar);
		spKilosKilo4.setDisable(!activar);
		spKilosFactor1.setDisable(!activar);
		spKilosFactor2.setDisable(!activar);
		spKilosFactor3.setDisable(!activar);
		spKilosFactor4.setDisable(!activar);
		spKilosFactor5.setDisable(!activar);
		spKilosLimite.setDisable(!activar);
	}

	// ---------------------------------------------------------------------------------

	public void activarCalculoConcentrado(String seccion) {

		// Only the three exact labels are recognised; any other text leaves every spinner as it
		// was. Example: Kg leche disables the day spinners and enables the kilo spinners.
		if (seccion.equals("Desactivado")) {
			activarSpinnersDiasLactancia(false);
			activarSpinnersKgLeche(false);
		} else if (seccion.equals("Días lactancia")) {
			activarSpinnersDiasLactancia(true);
			activarSpinnersKgLeche(false);
		} else if (seccion.equals("Kg leche")) {
			activarSpinnersDiasLactancia(false);
			activarSpinnersKgLeche(true);
		}
	}

	public void guardarCalculoConcentrado() {
		// Code 41 saves 0, 1 or 2 for the selected radio, or an empty string when none is
		// selected. The other codes save each spinner's current value as text, for example a
		// factor of 1.5 as "1.5".
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("41", rbDesactivado.isSelected() ? "0" : rbDiasLactancia.isSelected() ? "1" : rbKgLeche.isSelected() ? "2" : "", null, null));
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("42", String.valueOf(spDiasDia1.getValue()), null, null));
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("43", String.valueOf(spDiasFactor1.getValue()), null, null));
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("44", String.valueOf(spDiasDia2.getValue()), null, null));
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("45", String.valueOf(spDiasFactor2.getValue()), null, null));
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("46", String.valueOf(spDiasDia3.getValue()), null, null));
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("47", String.valueOf(spDiasFactor3.getValue()), null, null));
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("49", String.valueOf(spDiasFactor4.getValue()), null, null));
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("50", String.valueOf(spDiasBase.getValue()), null, null));
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("51", String.valueOf(spDiasBono.getValue()), null, null));
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("52", String.valueOf(spDiasLimite.getValue()), null, null));
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("53", String.valueOf(spKilosKilo1.getValue()), null, null));
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("54", String.valueOf(spKilosFactor1.getValue()), null, null));
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("55", String.valueOf(spKilosKilo2.getValue()), null, null));
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("56", String.valueOf(spKilosFactor2.getValue()), null, null));
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("57", String.valueOf(spKilosKilo3.getValue()), null, null));
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("58", String.valueOf(spKilosFactor3.getValue()), null, null));
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("59", String.valueOf(spKilosKilo4.getValue()), null, null));
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("60", String.valueOf(spKilosFactor4.getValue()), null, null));
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("61", String.valueOf(spKilosFactor5.getValue()), null, null));
		servicioConfiguracion.actualizar(modificarConfiguracionCalculoConcentrado("62", String.valueOf(spKilosLimite.getValue()), null, null));
	}

	// ---------------------------------------------------------------------------------
	// LISTAS DE ACCIÓN
	// ---------------------------------------------------------------------------------

	public void inicializadorListasAccion() {
		// LISTAS DE ACCIÓN
		configuracionesListaDeAccion = new ArrayList<>();
		// Codes for the action-list tab. They are sorted by id below, which relies on ids
		// following code order so that 78 (the checkbox) is handled before 79 (the spinner that
		// depends on it).
		List<String> listaCodigos = Arrays.asList("1","2","3","4","5","6","7","8","9","10","11","39","69","70","73","74","78","79","80","81");
		configuracionesFinca.forEach(c -> {
			if (listaCodigos.contains(c.getCodigo())) {
				configuracionesListaDeAccion.add(c);
			}
		});
		configuracionesListaDeAccion = configuracionesListaDeAccion.stream().sorted((a, b) -> a.getId().compareTo(b.getId())).collect(Collectors.toList());

		Double valorEstandar = null;
		valorEstandar = null;
		Double valorMaximo = null;
		Double valorMinimo = null;

		if (configuracionesListaDeAccion != null && !configuracionesListaDeAccion.isEmpty()) {
			for (Configuracion c : configuracionesListaDeAccion) {
				// Unlike the production tab, no defaults are applied here. Every code that feeds a
				// spinner therefore needs a parseable minimo, maximo and valorEstandar, because
				// each is passed through intValue().
				valorMinimo = Util.convertirADouble(c.getMinimo());
				valorMaximo = Util.convertirADouble(c.getMaximo());
				valorEstandar = Util.convertirADouble(c.getValorEstandar());

				if (c.getCodigo().equals("1")) {
					spIntervaloListaAccion
							.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(), valorMaximo.intValue(), valorEstandar.intValue()));
					valoresSpinners.put(spIntervaloListaAccion.getId(), String.valueOf(valorEstandar));
					spIntervaloListaAccion.setEditable(true);
					spIntervaloListaAccion.getEditor().setTextFormatter(formatoNumeroEntero());
					validadorSpinnerEntero(spIntervaloListaAccion);
				} else if (c.getCodigo().equals("2")) {
					spProyeccionProntasParir
							.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(), valorMaximo.intValue(), valorEstandar.intValue()));
					valoresSpinners.put(spProyeccionProntasParir.getId(), String.valueOf(valorEstandar));
					spProyeccionProntasParir.setEditable(true);
					spProyeccionProntasParir.getEditor().setTextFormatter(formatoNumeroEntero());
					validadorSpinnerEntero(spProyeccionProntasParir);
				} else if (c.getCodigo().equals("3")) {
					spProyeccionProntasSecar
							.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(), valorMaximo.intValue(), valorEstandar.intValue()));
					valoresSpinners.put(spProyeccionProntasSecar.getId(), String.valueOf(valorEstandar));
					spProyeccionProntasSecar.setEditable(true);
					spProyeccionProntasSecar.getEditor().setTextFormatter(formatoNumeroEntero());
					validadorSpinnerEntero(spProyeccionProntasSecar);
				} else if (c.getCodigo().equals("4")) {
					spPrimerDiagnosticoPrenez
							.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(), valorMaximo.intValue(), valorEstandar.intValue()));
					valoresSpinners.put(spPrimerDiagnosticoPrenez.getId(), String.valueOf(valorEstandar));
					spPrimerDiagnosticoPrenez.setEditable(true);
					spPrimerDiagnosticoPrenez.getEditor().setTextFormatter(formatoNumeroEntero());
					validadorSpinnerEntero(spPrimerDiagnosticoPrenez);
				} else if (c.getCodigo().equals("5")) {
					spNumeroDiasSeca.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(), valorMaximo.intValue(), valorEstandar.intValue()));
					valoresSpinners.put(spNumeroDiasSeca.getId(), String.valueOf(valorEstandar));
					spNumeroDiasSeca.setEditable(true);
					spNumeroDiasSeca.getEditor().setTextFormatter(formatoNumeroEntero());
					validadorSpinnerEntero(spNumeroDiasSeca);
				} else if (c.getCodigo().equals("6")) {
					spEdadNovillas.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(), valorMaximo.intValue(), valorEstandar.intValue()));
					valoresSpinners.put(spEdadNovillas.getId(), String.valueOf(valorEstandar));
					spEdadNovillas.setEditable(true);
					spEdadNovillas.getEditor().setTextFormatter(formatoNumeroEntero());
					validadorSpinnerEntero(spEdadNovillas);
				} else if (c.getCodigo().equals("7")) {
					// Checkbox codes 7, 8, 9 and 39 turn their checkbox on only when the standard
					// equals 1.
					if (valorEstandar == 1) {
						chkTextoLineaFinquero.setSelected(true);
					} else {
						chkTextoLineaFinquero.setSelected(false);
					}
				} else if (c.getCodigo().equals("8")) {
					if (valorEstandar == 1) {
						chkTextoLineaVeterinario.setSelected(true);
					} else {
						chkTextoLineaVeterinario.setSelected(false);
					}
				} else if (c.getCodigo().equals("9")) {
					if (valorEstandar == 1) {
						chkEspacionAnotar.setSelected(true);
					} else {
						chkEspacionAnotar.setSelected(false);
					}
				} else if (c.getCodigo().equals("11")) {
					spEdadDestete.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(), valorMaximo.intValue(), valorEstandar.intValue()));
					valoresSpinners.put(spEdadDestete.getId(), String.valueOf(valorEstandar));
					spEdadDestete.setEditable(true);
					spEdadDestete.getEditor().setTextFormatter(formatoNumeroEntero());
					validadorSpinnerEntero(spEdadDestete);
				} else if (c.getCodigo().equals("39")) {
					if (valorEstandar == 1) {
						chkRecordarToro.setSelected(true);
					} else {
						chkRecordarToro.setSelected(false);
					}
				} else if (c.getCodigo().equals("69")) {
					spPeriodoReposo.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(), valorMaximo.intValue(), valorEstandar.intValue()));
					valoresSpinners.put(spPeriodoReposo.getId(), String.valueOf(valorEstandar));
					spPeriodoReposo.setEditable(true);
					spPeriodoReposo.getEditor().setTextFormatter(formatoNumeroEntero());
					validadorSpinnerEntero(spPeriodoReposo);
				} else if (c.getCodigo().equals("70")) {
					spNumeroGestionGemelar
							.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(), valorMaximo.intValue(), valorEstandar.intValue()));
					valoresSpinners.put(spNumeroGestionGemelar.getId(), String.valueOf(valorEstandar));
					spNumeroGestionGemelar.setEditable(true);
					spNumeroGestionGemelar.getEditor().setTextFormatter(formatoNumeroEntero());
					validadorSpinnerEntero(spNumeroGestionGemelar);
				} else if (c.getCodigo().equals("73")) {
					spRevisionRecienParidas
							.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(), valorMaximo.intValue(), valorEstandar.intValue()));
					valoresSpinners.put(spRevisionRecienParidas.getId(), String.valueOf(valorEstandar));
					spRevisionRecienParidas.setEditable(true);
					spRevisionRecienParidas.getEditor().setTextFormatter(formatoNumeroEntero());
					validadorSpinnerEntero(spRevisionRecienParidas);
				} else if (c.getCodigo().equals("74")) {
					spHastaElDia.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(), valorMaximo.intValue(), valorEstandar.intValue()));
					valoresSpinners.put(spHastaElDia.getId(), String.valueOf(valorEstandar));
					spHastaElDia.setEditable(true);
					spHastaElDia.getEditor().setTextFormatter(formatoNumeroEntero());
					validadorSpinnerEntero(spHastaElDia);
				} else if (c.getCodigo().equals("78")) {
					// Code 78 turns the gradual-drying checkbox on when the standard is 1.
					chkSecadoPaulatino.setSelected(valorEstandar == 1 || valorEstandar == 1 ? true : false);
				} else if (c.getCodigo().equals("79")) {
					// Code 79 depends on that checkbox. When it is on, the spinner starts at the
					// stored days and the label shows; when it is off, the spinner starts at 0,
					// disabled, with the label hidden. In both cases valoresSpinners keeps the
					// stored value for validation to restore.
					if (chkSecadoPaulatino.isSelected()) {
						spSecadoPaulatino
								.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(), valorMaximo.intValue(), valorEstandar.intValue()));

						lbDiasAntesSecado.setVisible(true);
					} else {
						spSecadoPaulatino.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(), valorMaximo.intValue(), 0));

						spSecadoPaulatino.setDisable(true);
						lbDiasAntesSecado.setVisible(false);
					}
					valoresSpinners.put(spSecadoPaulatino.getId(), String.valueOf(valorEstandar));
					spSecadoPaulatino.setEditable(true);
					spSecadoPaulatino.getEditor().setTextFormatter(formatoNumeroEntero());
					validadorSpinnerEntero(spSecadoPaulatino);
					// The checkbox listener is attached here, so it exists only when code 79 was
					// loaded.
					secadoPaulatinoListener();
				} else if (c.getCodigo().equals("80")) {
					spDiasMaternidadVacas
							.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(), valorMaximo.intValue(), valorEstandar.intValue()));
					valoresSpinners.put(spDiasMaternidadVacas.getId(), String.valueOf(valorEstandar));
					spDiasMaternidadVacas.setEditable(true);
					spDiasMaternidadVacas.getEditor().setTextFormatter(formatoNumeroEntero());
					validadorSpinnerEntero(spDiasMaternidadVacas);
				} else if (c.getCodigo().equals("81")) {
					spDiasMaternidadNovillas
							.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(valorMinimo.intValue(), valorMaximo.intValue(), valorEstandar.intValue()));
					valoresSpinners.put(spDiasMaternidadNovillas.getId(), String.valueOf(valorEstandar));
					spDiasMaternidadNovillas.setEditable(true);
					spDiasMaternidadNovillas.getEditor().setTextFormatter(formatoNumeroEntero());
					validadorSpinnerEntero(spDiasMaternidadNovillas);
				}
			}
		}
	}

    /**
     * Guarda las configuraciones de las listas de acción con base en los
     * ajustes realizados por el usuario.
     */
    public void guardarListasAccion() {
        // Checkboxes save 1 or 0 and spinners save their current value as text, each through
        // modificarConfiguracionListaAccion on the cached entity.
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("1",
                String.valueOf(spIntervaloListaAccion.getValue()), null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("2",
                String.valueOf(spProyeccionProntasParir.getValue()), null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("3",
                String.valueOf(spProyeccionProntasSecar.getValue()), null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("4",
                String.valueOf(spPrimerDiagnosticoPrenez.getValue()), null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("5",
                String.valueOf(spNumeroDiasSeca.getValue()), null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("6",
                String.valueOf(spEdadNovillas.getValue()), null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("7",
                chkTextoLineaFinquero.isSelected() ? "1" : "0", null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("8",
                chkTextoLineaVeterinario.isSelected() ? "1" : "0", null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("9",
                chkEspacionAnotar.isSelected() ? "1" : "0", null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("11",
                String.valueOf(spEdadDestete.getValue()), null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("39",
                chkRecordarToro.isSelected() ? "1" : "0", null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("69",
                String.valueOf(spPeriodoReposo.getValue()), null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("70",
                String.valueOf(spNumeroGestionGemelar.getValue()), null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("73",
                String.valueOf(spRevisionRecienParidas.getValue()), null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("74",
                String.valueOf(spHastaElDia.getValue()), null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("78",
                chkSecadoPaulatino.isSelected() ? "1" : "0", null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("79",
                String.valueOf(spSecadoPaulatino.getValue()), null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("80",
                String.valueOf(spDiasMaternidadVacas.getValue()), null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionListaAccion("81",
                String.valueOf(spDiasMaternidadNovillas.getValue()), null, null));
    }

    /**
     * Listener para el cambio de opción seleccionada del CheckBox para
     * desplegar u ocultar los días de anticipación para su secado.
     */
    public void secadoPaulatinoListener() {
        // Turning the option off sets the days to 0 and disables the spinner. Turning it back on
        // enables the spinner but keeps 0 until the user changes it.
        chkSecadoPaulatino.selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                if (newValue) {
                    lbDiasAntesSecado.setVisible(true);
                    spSecadoPaulatino.setDisable(false);
                } else {
                    lbDiasAntesSecado.setVisible(false);
                    spSecadoPaulatino.getValueFactory().setValue(0);
                    spSecadoPaulatino.setDisable(true);
                }
            }
        });
    }

    /**
     * Inicializa los campos necesarios para mostrar lo relativo a la
     * configuración general.
     */
    public void inicializadorGeneral() {
        // Codes for the general tab, sorted by id below. Code 18 (animals with code) must be
        // handled before 82 and 83, which read that checkbox.
        List<String> listaCodigos = Arrays.asList("12", "18", "19", "20", "21", "22", "24", "25",
                "26", "27", "28", "29", "30", "40", "63", "66", "68", "82", "83");
        configuracionesGeneral = new ArrayList<>();
        configuracionesFinca.forEach(configuracion -> {
            if (listaCodigos.contains(configuracion.getCodigo())) {
                configuracionesGeneral.add(configuracion);
            }
        });
        configuracionesGeneral = configuracionesGeneral.stream()
                .sorted((a, b) -> a.getId().compareTo(b.getId())).collect(Collectors.toList());
        Integer valorMinimo = null, valorEstandar = null, valorMaximo = null;
        // Registered before the loop, so selecting chkAnimalesConCodigo from code 18 already runs
        // onIdentificacionAnimalesChanged with the default bounds. Codes 82 and 83 then set the
        // final state.
        listenerIdentificacionAnimales();
        if (configuracionesGeneral != null && !configuracionesGeneral.isEmpty()) {
            for (Configuracion c : configuracionesGeneral) {
                // Values are parsed as Integer here, not Double, and the checks below compare the
                // unboxed numbers.
                valorMinimo = Util.convertirAInteger(c.getMinimo());
                valorMaximo = Util.convertirAInteger(c.getMaximo());
                valorEstandar = Util.convertirAInteger(c.getValorEstandar());
                if (c.getCodigo().equals("12")) {
                    chkIncluirCriador.setSelected(valorEstandar == 1);
                } else if (c.getCodigo().equals("18")) {
                    chkAnimalesConCodigo.setSelected(valorEstandar == 1);
                } else if (c.getCodigo().equals("19")) {
                    chkIncluirNumeroReuso.setSelected(valorEstandar == 1);
                } else if (c.getCodigo().equals("20")) {
                    // Stored border codes are remapped before a radio is chosen: 2 becomes 11, and
                    // 4 and 5 become 3. Example: a stored 5 selects rbArriba and a stored 2
                    // selects rbEncabezado.
                    valorEstandar = (valorEstandar == 2) ? 11 : valorEstandar;
                    valorEstandar = (valorEstandar == 5) ? 3 : valorEstandar;
                    valorEstandar = (valorEstandar == 4) ? 3 : valorEstandar;
                    rbNinguno.setSelected(valorEstandar == 1);
                    rbAbajo.setSelected(valorEstandar == 2);
                    rbArriba.setSelected(valorEstandar == 3);
                    rbColumnas.setSelected(valorEstandar == 6);
                    rbArribaAbajoColumnas.setSelected(valorEstandar == 7);
                    rbTodos.setSelected(valorEstandar == 8);
                    rbFilas.setSelected(valorEstandar == 9);
                    rbCajaColumnas.setSelected(valorEstandar == 10);
                    rbEncabezado.setSelected(valorEstandar == 11);
                } else if (c.getCodigo().equals("21")) {
                    chkUtilizarLotes.setSelected(valorEstandar == 1);
                } else if (c.getCodigo().equals("22")) {
                    rbTorosCodigo.setSelected(valorEstandar == 1);
                    rbTorosNombre.setSelected(valorEstandar == 2);
                } else if (c.getCodigo().equals("24")) {
                    chkSepararGrandePequena.setSelected(valorEstandar == 1);
                } else if (c.getCodigo().equals("25")) {
                    rbMes.setSelected(valorEstandar == 1);
                    rbTrimestre.setSelected(valorEstandar == 2);
                } else if (c.getCodigo().equals("26")) {
                    rbPalpatacion.setSelected(valorEstandar == 1);
                    rbNoRetorno.setSelected(valorEstandar == 2);
                } else if (c.getCodigo().equals("27")) {
                    chkCambioLote.setSelected(valorEstandar == 1);
                } else if (c.getCodigo().equals("28")) {
                    chkMostrarDigitosFechas.setSelected(valorEstandar == 1);
                } else if (c.getCodigo().equals("29")) {
                    rbListaCodigo.setSelected(valorEstandar == 1);
                    rbListaNombre.setSelected(valorEstandar == 2);
                } else if (c.getCodigo().equals("30")) {
                    chkIdentificacionCrias.setSelected(valorEstandar == 1);
                } else if (c.getCodigo().equals("40")) {
                    chkIncluirPatroColor.setSelected(valorEstandar == 1);
                } else if (c.getCodigo().equals("63")) {
                    chkIncluirPrefijoSufijo.setSelected(valorEstandar == 1);
                } else if (c.getCodigo().equals("66")) {
                    chkNoObtenerListaSeleccion.setSelected(valorEstandar == 1);
                } else if (c.getCodigo().equals("68")) {
                    rbFincaNumero.setSelected(valorEstandar == 1);
                    rbFincaNombre.setSelected(valorEstandar == 2);
                } else if (c.getCodigo().equals("82")) {
                    // Keeps code 82's range and standard for onIdentificacionAnimalesChanged; a
                    // bound that does not parse is stored as null.
                    identHembras.put("estandar", valorEstandar);
                    identHembras.put("maximo", valorMaximo);
                    identHembras.put("minimo", valorMinimo);
                    // With coded identification, the standard goes into txtHembrasCodigo and the
                    // spinner is fixed at 0 and disabled. Otherwise the spinner takes the stored
                    // range and value (0 if none), and the text field is cleared and disabled.
                    if (chkAnimalesConCodigo.isSelected()) {
                        txtHembrasCodigo.setDisable(false);
                        txtHembrasCodigo.setText(String.valueOf(valorEstandar));
                        spHembrasNumero.setValueFactory(
                                new SpinnerValueFactory.IntegerSpinnerValueFactory(
                                        0, 0, 0));
                        spHembrasNumero.setDisable(true);
                    } else {
                        spHembrasNumero.setValueFactory(
                                new SpinnerValueFactory.IntegerSpinnerValueFactory(
                                        valorMinimo, valorMaximo,
                                        Util.convertirAInteger(valorEstandar) != null ? valorEstandar : 0));
                        spHembrasNumero.setDisable(false);
                        txtHembrasCodigo.setDisable(true);
                        txtHembrasCodigo.setText("");
                    }
                } else if (c.getCodigo().equals("41")) {
                    valoresSpinners.put(spHembrasNumero.getId(), String.valueOf(valorEstandar));
                    spHembrasNumero.setEditable(true);
                    spHembrasNumero.getEditor().setTextFormatter(formatoNumeroEntero());
                    validadorSpinnerEntero(spHembrasNumero);
                } else if (c.getCodigo().equals("83")) {
                    // Same handling for males from code 83; this branch also sets up the
                    // valoresSpinners entry, the editor formatter and the integer validator.
                    identMachos.put("estandar", valorEstandar);
                    identMachos.put("maximo", valorMaximo);
                    identMachos.put("minimo", valorMinimo);
                    if (chkAnimalesConCodigo.isSelected()) {
                        txtMachosCodigo.setDisable(false);
                        txtMachosCodigo.setText(String.valueOf(valorEstandar));
                        spMachosNumero.setValueFactory(
                                new SpinnerValueFactory.IntegerSpinnerValueFactory(
                                        0, 0, 0));
                        spMachosNumero.setDisable(true);
                    } else {
                        spMachosNumero.setValueFactory(
                                new SpinnerValueFactory.IntegerSpinnerValueFactory(
                                        valorMinimo, valorMaximo,
                                        Util.convertirAInteger(valorEstandar)));
                        spMachosNumero.setDisable(false);
                        txtMachosCodigo.setDisable(true);
                        txtMachosCodigo.setText("");
                    }
                    valoresSpinners.put(spMachosNumero.getId(), String.valueOf(valorEstandar));
                    spMachosNumero.setEditable(true);
                    spMachosNumero.getEditor().setTextFormatter(formatoNumeroEntero());
                    validadorSpinnerEntero(spMachosNumero);
                }
            }
        }
    }

    /**
     * Registra el listener para el cambio de opción seleccionada del CheckBox
     * de animales con código.
     */
    public void listenerIdentificacionAnimales() {
        // Each change of the animals-with-code checkbox switches the identification controls in
        // onIdentificacionAnimalesChanged.
        chkAnimalesConCodigo.selectedProperty().addListener(
                (ChangeListener<Boolean>) (observable, oldValue, newValue) ->
                        onIdentificacionAnimalesChanged(observable, oldValue, newValue));
    }

    /**
     * Writes the committed text into the row at the edited index of the table's items, which is
     * listaPeriodoAplicacion. String.valueOf turns a null new value into the text null.
     */
    private static void onVenceCantidadEdit(TableColumn.CellEditEvent event) {
        TablePosition<InfoColumnaPT, String> pos = event.getTablePosition();
        String valor = String.valueOf(event.getNewValue());
        int row = pos.getRow();
        InfoColumnaPT fila = (InfoColumnaPT) event.getTableView().getItems().get(row);
        fila.setVenceCantidad(valor);
    }

    /**
     * Writes the chosen vence event into the edited row.
     */
    private static void onVenceVenceEdit(TableColumn.CellEditEvent event) {
        TablePosition<InfoColumnaPT, String> pos = event.getTablePosition();
        String celda = (String) event.getNewValue();
        int row = pos.getRow();
        InfoColumnaPT fila = (InfoColumnaPT) event.getTableView().getItems().get(row);
        fila.setVenceVence(celda);
    }

    /**
     * Each cell gets a non-editable combo filled from the list picked by the label captured when
     * the columns were built: signos for Fija, signos2 otherwise.
     */
    private static TableCell createVenceCombo(String aplicacion, ObservableList signos, ObservableList signos2, TableColumn param) {
        ComboBoxTableCell<InfoColumnaPT, String> ct = new ComboBoxTableCell<>();
        ct.getItems().addAll(aplicacion.equals("Fija") ? signos : signos2);
        ct.setComboBoxEditable(false);
        return ct;
    }

    /**
     * Writes the typed termina quantity into the edited row as text; validarPeriodosAplicacion
     * checks it later.
     */
    private static void onTerminaCantidadEdit(TableColumn.CellEditEvent event) {
        TablePosition<InfoColumnaPT, String> pos = event.getTablePosition();
        String valor = String.valueOf(event.getNewValue());
        int row = pos.getRow();
        InfoColumnaPT fila = (InfoColumnaPT) event.getTableView().getItems().get(row);
        fila.setTerminaCantidad(valor);
    }

    /**
     * Writes the chosen termina event into the edited row.
     */
    private static void onTerminaHastaEdit(TableColumn.CellEditEvent event) {
        TablePosition<InfoColumnaPT, String> pos = event.getTablePosition();
        String celda = (String) event.getNewValue();
        int row = pos.getRow();
        InfoColumnaPT fila = (InfoColumnaPT) event.getTableView().getItems().get(row);
        fila.setTerminaHasta(celda);
    }

    private static TableCell createTerminaCombo(String aplicacion, ObservableList signos, ObservableList signos2, TableColumn param) {
        ComboBoxTableCell<InfoColumnaPT, String> ct = new ComboBoxTableCell<>();
        ct.getItems().addAll(aplicacion.equals("Fija") ? signos : signos2);
        ct.setComboBoxEditable(false);
        return ct;
    }

    /**
     * Writes the typed inicia quantity into the edited row as text.
     */
    private static void onIniciaCantidadEdit(TableColumn.CellEditEvent event) {
        TablePosition<InfoColumnaPT, String> pos = event.getTablePosition();
        String valor = String.valueOf(event.getNewValue());
        int row = pos.getRow();
        InfoColumnaPT fila = (InfoColumnaPT) event.getTableView().getItems().get(row);
        fila.setIniciaCantidad(valor);
    }

    /**
     * Writes the chosen inicia event into the edited row.
     */
    private static void onIniciaDesdeEdit(TableColumn.CellEditEvent event) {
        TablePosition<InfoColumnaPT, String> pos = event.getTablePosition();
        String celda = (String) event.getNewValue();
        int row = pos.getRow();
        InfoColumnaPT fila = (InfoColumnaPT) event.getTableView().getItems().get(row);
        fila.setIniciaDesde(celda);
    }

    private static TableCell createIniciaCombo(String aplicacion, ObservableList signos, ObservableList signos2, TableColumn param) {
        ComboBoxTableCell<InfoColumnaPT, String> ct = new ComboBoxTableCell<>();
        ct.getItems().addAll(aplicacion.equals("Fija") ? signos : signos2);
        ct.setComboBoxEditable(false);
        return ct;
    }

    /**
     * Writes the chosen unit name into the edited row; programarPeriodoAplicacion later converts
     * it to D, S or M.
     */
    private static void onUnidadDeTiempoEdit(TableColumn.CellEditEvent event) {
        TablePosition<InfoColumnaPT, String> pos = event.getTablePosition();
        String celda = (String) event.getNewValue();
        int row = pos.getRow();
        InfoColumnaPT fila = (InfoColumnaPT) event.getTableView().getItems().get(row);
        fila.setUnidadDeTiempo(celda);
    }

    /**
     * A combo cell limited to the three unit names, so only these names reach the row.
     */
    private static TableCell createUnidadCombo(ObservableList signosUnidad, TableColumn param) {
        ComboBoxTableCell<InfoColumnaPT, String> ct = new ComboBoxTableCell<>();
        ct.getItems().addAll(signosUnidad);
        ct.setComboBoxEditable(false);
        return ct;
    }

    /**
     * Rebuilds the period columns, because their combo choices depend on fixed versus periodic,
     * then reloads the chosen product's rows and the current programming.
     */
    private void onAplicacionToggleChanged(ObservableValue ov, Toggle oldItem, Toggle newItem) {
        tvPeriodo = limpiarTabla(tvPeriodo);
        crearColumnasPeriodoAplicacion();
        buscarPeriodoAplicacion();
        buscarProgramacionActual();
    }

    /**
     * Empties and reloads the period rows and the current programming for the newly selected sex.
     */
    private void onSexoToggleChanged(ObservableValue ov, Toggle t, Toggle t1) {
        tvPeriodo.getItems().clear();
        buscarPeriodoAplicacion();
        buscarProgramacionActual();
    }

    /**
     * Maps the radio label to the product kind for buscarProducto: Desparasitación 1, Vacunación
     * 2, Vitaminas/Otros 3. Any other label leaves the combo unchanged, and the current
     * programming is reloaded in every case.
     */
    private void onProgramacionToggleChanged(ObservableValue ov, Toggle t, Toggle t1) {
        tvPeriodo.getItems().clear();
        RadioButton radio = (RadioButton)t1.getToggleGroup().getSelectedToggle();
        String radioSeleccionado = radio.getText();
        if(radioSeleccionado.equals("Desparasitación")) {
            buscarProducto(1);
        } else if(radioSeleccionado.equals("Vacunación")) {
            buscarProducto(2);
        } else if(radioSeleccionado.equals("Vitaminas/Otros")) {
            buscarProducto(3);
        }
        buscarProgramacionActual();
    }

    public void guardarGeneral() {
        String opcionBorder;
        opcionBorder = rbNinguno.isSelected() ? "1" : rbArriba.isSelected() ? "3" : rbColumnas.isSelected() ? "6" : rbArribaAbajoColumnas.isSelected() ? "7" : 
                rbTodos.isSelected() ? "8" : rbFilas.isSelected() ? "9" : rbCajaColumnas.isSelected() ? "10" : rbEncabezado.isSelected() ? "11" : "0";
        EntradaDatos.BORDES_EN_TABLAS = opcionBorder;
        
        // The identification is taken from the code field when that field is enabled, otherwise
        // from the spinner's editor text, so a typed number that was never committed is still
        // saved.
        String identificacionHembras = !txtHembrasCodigo.isDisable() ? txtHembrasCodigo.getText() : String.valueOf(spHembrasNumero.getEditor().getText());
        String identificacionMachos = !txtMachosCodigo.isDisable() ? txtMachosCodigo.getText() : String.valueOf(spMachosNumero.getEditor().getText());
        
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("12", chkIncluirCriador.isSelected() ? "1" : "0", null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("18", chkAnimalesConCodigo.isSelected() ? "1" : "0", null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("19", chkIncluirNumeroReuso.isSelected() ? "1" : "0", null, null));
        
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("20", opcionBorder, null, null));
        
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("21", chkUtilizarLotes.isSelected() ? "1" : "0", null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("22", rbTorosCodigo.isSelected() ? "1" : "2", null, null));
        // Static EntradaDatos fields mirror several saved values, so the rest of the program sees
        // them without reloading.
        EntradaDatos.LOS_TOROS_SE_IDENTIFICAN_POR = rbTorosCodigo.isSelected() ? "1" : "2";
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("24", chkSepararGrandePequena.isSelected() ? "1" : "0", null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("25", rbMes.isSelected() ? "1" : "2", null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("26", rbPalpatacion.isSelected() ? "1" : "2", null, null));
        // CONCEPCION_NO_RETORNO is true whenever the palpation radio is not selected.
        EntradaDatos.CONCEPCION_NO_RETORNO = !rbPalpatacion.isSelected();
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("27", chkCambioLote.isSelected() ? "1" : "0", null, null));
        
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("28", chkMostrarDigitosFechas.isSelected() ? "1" : "0", null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("29", rbListaCodigo.isSelected() ? "1" : "2", null, null));
        EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO = rbListaCodigo.isSelected() ? "1" : "2";
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("30", chkIdentificacionCrias.isSelected() ? "1" : "0", null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("40", chkIncluirPatroColor.isSelected() ? "1" : "0", null, null));
        
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("63", chkIncluirPrefijoSufijo.isSelected() ? "1" : "0", null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("66", chkNoObtenerListaSeleccion.isSelected() ? "1" : "0", null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("68", rbFincaNumero.isSelected() ? "1" : "2", null, null));
        
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("82", identificacionHembras, null, null));
        servicioConfiguracion.actualizar(modificarConfiguracionGeneral("83", identificacionMachos, null, null));
        
    }

    public void guardarOpcionesSistema(ActionEvent event) {
        // Saves the five tabs in this order, each code through its own actualizar call, then
        // closes the window through util.cerrarVentana.
        guardarProduccion();
        guardarEconomicas();
        guardarCalculoConcentrado();
        guardarListasAccion();
        guardarGeneral();
        util.cerrarVentana(event);
    }

    public void cerrarVentana(ActionEvent event) {
        util.cerrarVentana(event);
    }

    
    /*
        LISTENERS
    */
    
    private void onIdentificacionAnimalesChanged(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        // Switching to coded identification disables both number spinners at 0 and opens the code
        // fields empty. Switching back enables the spinners at their range minimum and clears and
        // disables the code fields. The bounds come from identHembras and identMachos.
        if(newValue) {
            spHembrasNumero.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(identHembras.get("minimo"), identHembras.get("maximo"), 0));
            spHembrasNumero.setDisable(true);
            txtHembrasCodigo.setDisable(false);
            txtHembrasCodigo.setText("");
            
            spMachosNumero.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(identMachos.get("minimo"), identMachos.get("maximo"), 0));
            spMachosNumero.setDisable(true);
            txtMachosCodigo.setDisable(false);
            txtMachosCodigo.setText("");
        } else {
            spHembrasNumero.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(identHembras.get("minimo"), identHembras.get("maximo"), 
                    identHembras.get("minimo")));
            spHembrasNumero.setDisable(false);
            txtHembrasCodigo.setDisable(true);
            txtHembrasCodigo.setText("");
            
            spMachosNumero.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(identMachos.get("minimo"), identMachos.get("maximo"), 
                    identMachos.get("minimo")));
            spMachosNumero.setDisable(false);
            txtMachosCodigo.setDisable(true);
            txtMachosCodigo.setText("");
        }
    }

    private void onCalculoConcentradoChanged(ObservableValue ov, Toggle t, Toggle t1) {
		// Reads the label of the group's selected radio and passes it to
		// activarCalculoConcentrado, which enables the matching spinner section.
		RadioButton radio = (RadioButton)t1.getToggleGroup().getSelectedToggle();
		String radioSeleccionado = radio.getText();
	
		activarCalculoConcentrado(radioSeleccionado);
	}

    private void onPerdidaDescarteChanged(ObservableValue obs, Boolean oldVal, Boolean newVal) {
        verificarPerdidaDescarte();
    }

    private void onCostoTratamientoMastitisChanged(ObservableValue obs, Boolean oldVal, Boolean newVal) {
        verificarCostoTratamientoMastitis();
    }

    private void onPrecioLecheChanged(ObservableValue obs, Boolean oldVal, Boolean newVal) {
        verificarPrecioLeche();
    }

    private void onTipoCambioDolarMouse(MouseEvent e) {
        verificarTipoCambioDolar();
    }

    private void onTipoCambioDolarFocusChanged(ObservableValue obs, Boolean oldVal, Boolean newVal) {
        verificarTipoCambioDolar();
    }

    private void onTipoCambioDolarTyped(ObservableValue observable, String oldValue, String newValue) {
        // Recomputes the dependent ranges on each keystroke. Milk price goes from a tenth of the
        // rate to the rate text, treatment cost from 0 to 15 times the rate, and loss from 0 to 60
        // times the rate, with at most one decimal. Example: a rate of 20 gives 2.0 to 20, 0 to
        // 300 and 0 to 1200. An empty rate gives 0.1 to an empty maximum, 0 to 15 and 0 to 60.
        DecimalFormat df = new DecimalFormat("#.#");
        double valorMinimo = newValue.trim().isEmpty() ? 0.1 : Double.valueOf(newValue) * 0.1;
        double valorMaximo = newValue.trim().isEmpty() ? 1.0 : Double.valueOf(newValue);
        
        txtMinimoPrecioLeche.setText(String.valueOf(valorMinimo));
        txtMaximoPrecioLeche.setText(txtTipoCambio.getText());
        
        txtMinimoCostoTratamiento.setText("0");
        txtMaximoCostoTratamiento.setText(df.format(valorMaximo * 15));
        
        txtMinimoPerdidaDescarte.setText("0");
        txtMaximoPerdidaDescarte.setText(df.format(valorMaximo * 60));
    }

    private void onSpinnerConcentradoTextChanged(Spinner spinner, ObservableValue obs, String oldValue, String newValue) {
        // Text that parses as an integer runs the range check and the chaining; any other text,
        // including an empty editor, skips actualizarValorSpinner.
        if(Util.convertirAInteger(newValue) != null) {
            actualizarValorSpinner(spinner);
        } else {
            spinner.getValueFactory().setValue("");
        }
    }

    /**
     * The concentrate spinners revalidate and re-chain on every focus change, whether gained or
     * lost.
     */
    private void onSpinnerConcentradoFocusChanged(Spinner spinner, ObservableValue obs, Boolean oldVal, Boolean newVal) {
        actualizarValorSpinner(spinner);
    }

    private void onSpinnerConcentradoMouseClicked(Spinner spinner, MouseEvent e) {
        actualizarValorSpinner(spinner);
    }

    /**
     * Decimal spinners restore their loaded value on any focus change if the editor is empty or
     * out of range.
     */
    private void onSpinnerDecimalFocusChanged(Spinner spinner, ObservableValue obs, Boolean oldVal, Boolean newVal) {
        actualizarDecimalEnMovimiento(spinner);
    }

    private void onSpinnerDecimalMouseClicked(Spinner spinner, MouseEvent e) {
        actualizarDecimalEnMovimiento(spinner);
    }

    private void onSpinnerEnteroFocusChanged(Spinner spinner, ObservableValue obs, Boolean oldVal, Boolean newVal) {
        actualizarEnteroEnMovimiento(spinner);
    }

    /**
     * Runs when the pointer leaves an integer spinner, so a typed value is checked even if focus
     * stays in the editor.
     */
    private void onSpinnerEnteroMouseClicked(Spinner spinner, MouseEvent e) {
        actualizarEnteroEnMovimiento(spinner);
    }
}
