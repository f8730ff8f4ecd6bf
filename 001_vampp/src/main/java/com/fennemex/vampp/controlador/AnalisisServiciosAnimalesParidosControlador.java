package com.fennemex.vampp.controlador;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoAnimal;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.constantes.TipoGrafico;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.modelo.AnalisisAnimalesParidosModelo;
import com.fennemex.vampp.modelo.AnalisisAnimalesParidosReporteModelo;
import com.fennemex.vampp.modelo.MetaFincaModelo;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.ReporteGraficoModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnalisis;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioMetaFinca;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioReproductivo;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.UtilAnalisis;
import com.fennemex.vampp.util.reporte.Formato;
import com.fennemex.vampp.util.reporte.Reporte;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.steema.teechart.Commander;
import com.steema.teechart.TChart;
import com.steema.teechart.styles.ColorList;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Set;
import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.embed.swing.SwingNode;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;
import javafx.util.Callback;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import javafx.scene.control.TreeTableCell;
import java.util.stream.Collectors;
import javafx.event.ActionEvent;
import javafx.scene.paint.Paint;
import java.util.Arrays;
import com.steema.teechart.axis.AxisLabelStyle;
import com.steema.teechart.legend.LegendTextStyle;
import com.steema.teechart.styles.Bar;
import com.steema.teechart.styles.MarksStyle;
import java.lang.reflect.Field;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import com.fennemex.vampp.constantes.IntervalosGrafico;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.util.reporte.Subreporte;
import com.steema.teechart.drawing.Color;
import java.util.Objects;
import java.util.function.Supplier;
import javafx.scene.control.cell.PropertyValueFactory;
import java.util.Comparator;
import java.util.Locale;
import javafx.animation.AnimationTimer;
import javafx.concurrent.WorkerStateEvent;
import com.fennemex.vampp.constantes.TipoParametrosAnimalesParidos;
import javafx.scene.control.cell.TreeItemPropertyValueFactory;
import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import java.util.function.Consumer;
import javafx.scene.control.ListView;

public class AnalisisServiciosAnimalesParidosControlador implements Initializable
{
    /**
     * Cache for one calculation. Events, results, goals and animals are kept here so repeated
     * lookups reuse them, and the executed and reused counters track this.
     */
    private static final class ContextoConsultas
    {
        final Map<Integer, List<Servicio>> eventosPorAnimal = new HashMap<>();
        /**
         * The key is a List compared by its elements, so a key list must not change after it is
         * put in the map.
         */
        final Map<List<Integer>, List<Servicio>> eventosPorLactancia = new HashMap<>();
        boolean eventosCargados;
        final Set<Integer> animalesSinEventoInformados = new HashSet<>();
        final Map<List<Object>, Object> resultados = new HashMap<>();
        final Map<String, MetaFincaModelo> metas = new HashMap<>();
        final Map<Integer, Animal> animales = new HashMap<>();
        /**
         * LinkedHashMap keeps per-method counts in the order they were first recorded.
         */
        final Map<String, Integer> porMetodo = new LinkedHashMap<>();
        final boolean noRetorno;
        long ejecutadas;
        long reutilizadas;
        Integer totalServiciosVacas;
        Integer totalServiciosPrimerizas;

        ContextoConsultas(boolean noRetorno)
        {
            this.noRetorno = noRetorno;
        }
    }

    /**
     * An immutable result handed from the chart task back to the caller.
     */
    private static final class DatosGrafico
    {
        final int opcion;
        final boolean sinDatos;

        DatosGrafico(int opcion, boolean sinDatos)
        {
            this.opcion = opcion;
            this.sinDatos = sinDatos;
        }
    }
    private static final Logger log = LoggerFactory.getLogger(AnalisisServiciosAnimalesParidosControlador.class);
    @Inject
    private TipoAnimal tipoAnimal;
    @Inject
    private TipoGrafico tipoGrafico;
    @Inject
    private ServicioAnalisis servicioAnalisis;
    @Inject
    private ServicioParto servicioParto;
    @Inject
    private ServicioServicio servicioServicio;
    @Inject
    private ServicioMetaFinca servicioMetaFinca;
    @Inject
    private ServicioConfiguracion servicioConfiguracion;
    @Inject
    private ServicioAnimal servicioAnimal;
    @Inject
    private ServicioVaca servicioVaca;
    @Inject
    private ServicioReproductivo servicioReproductivo;
    @Inject
    private ModalUtil modalUtil;
    @Inject
    private com.fennemex.vampp.util.VentanaUtil ventanaUtil;
    @Inject
    private Util util;
    @Inject
    private ServicioReporte servicioReporte;
    @Inject
    private ServicioFinca servicioFinca;
    @Inject
    private UtilAnalisis utilAnalisis;
    @Inject
    private AnalisisCelosServiciosControlador analisisCelosServiciosControlador;
    private List<Seleccion> graficos;
    private List<Seleccion> animales;
    private List<PartoModelo> listaPartosTodos = new ArrayList<>();
    private List<PartoModelo> listaPartosPrimerizas = new ArrayList<>();
    private List<PartoModelo> listaPartosVacas = new ArrayList<>();
    private List<Animal> listaAnimalesFinca = new ArrayList<>();
    private List<String> listaVacas = new ArrayList<>();
    private final String TABLA_SERVICIOS_PARIDOS = "Analisis servicios paridos";
    @FXML
    private ComboBox<Seleccion> cboTipoGrafico;
    private ObservableList<Seleccion> listaTipoGrafico;
    @FXML
    private ComboBox<Seleccion> cboTipoAnimal;
    private ObservableList<Seleccion> listaTipoAnimal;
    @FXML
    CheckBox chkSeleccionarLotesGrupos = new CheckBox();
    @FXML
    CheckBox chkSeleccionarNoRetorno = new CheckBox();
    @FXML
    private TextField txtFechaDesde = new TextField();
    @FXML
    private TextField txtFechaHasta = new TextField();
    @FXML
    private Button btnGraficar = new Button();
    @FXML
    private Button btnParametros = new Button();
    @FXML
    private Button btnImprimirParam = new Button();
    @FXML
    private Button btnCerrar = new Button();
    @FXML
    private Button btnImprimir = new Button();
    @FXML
    private Button btnContraer = new Button();
    @FXML
    private Button btnExpandir = new Button();
    @FXML
    private TreeTableView ttbParametros = new TreeTableView();
    @FXML
    private TableView<AnalisisAnimalesParidosModelo> tablaParametros;
    @FXML
    private TreeTableColumn<AnalisisAnimalesParidosModelo, String> tcParametro = new TreeTableColumn();
    @FXML
    private TreeTableColumn<AnalisisAnimalesParidosModelo, String> tcVacas = new TreeTableColumn();
    @FXML
    private TreeTableColumn<AnalisisAnimalesParidosModelo, String> tcPrimerizas = new TreeTableColumn();
    @FXML
    private TreeTableColumn<AnalisisAnimalesParidosModelo, String> tcMeta = new TreeTableColumn();
    @FXML
    private TableColumn<AnalisisAnimalesParidosModelo, String> tcNombreParametro;
    @FXML
    private TableColumn<AnalisisAnimalesParidosModelo, String> tcParamVacas;
    @FXML
    private TableColumn<AnalisisAnimalesParidosModelo, String> tcParamPrimerizas;
    @FXML
    private TableColumn<AnalisisAnimalesParidosModelo, String> tcParamMeta;
    private TreeItem<AnalisisAnimalesParidosModelo> nodoPrincipal;
    @FXML
    private StackPane panelResultados = new StackPane();
    @FXML
    private Pane panelParametros = new Pane();
    public Boolean tipoGrupoLoteSeleccionados = false;
    public String consultaFiltroGrupoLote = "";
    public String consultaFiltroDescripcionGrupoLote;
    private Date fechaInicio;
    private Date fechaFin;
    private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private Boolean expandir = false;
    private Integer partoUltimo;
    private String codigoVaca;
    private Date fechaParto;
    private Parto objetoPartos;
    private Parto objetoPartoPrimerizas;
    private Integer servicioUltimo;
    private Servicio objetoServicios;
    private Boolean serviciosFechaEstimada;
    private List<AnalisisAnimalesParidosModelo> listadoAnalisisGeneral;
    private List<AnalisisAnimalesParidosReporteModelo> listadoAnalisisGeneralHijos;
    private Integer numeroFinca;
    private Integer finca;
    private Finca objetoFinca;
    private ObservableList<AnalisisAnimalesParidosModelo> listaAnalisisObservable = null;
    @FXML
    private SwingNode swingNodeChart = new SwingNode();
    private SwingNode swingNodeCommander = new SwingNode();
    @FXML
    private TChart mChart;
    private Commander comander;
    private Integer pev;
    private Integer totalServiciosVacasGlobal;
    private Integer totalServiciosPrimerizasGlobal;
    private Callback factorYColorCelda;
    private String Registrados_Tot_SerGlobal;
    /**
     * Shows at most one decimal. With the default half-even rounding, 12.25 prints "12.2".
     */
    private final DecimalFormat df1 = new DecimalFormat("0.#");
    private final DecimalFormat df0 = new DecimalFormat("0");
    private Seleccion tipoGraficoSeleccionado;
    private Seleccion tipoAnimalSeleccionado;
    private Seleccion seleccionTipoAnimal;
    private int[] contIntervalos;
    private String[] vacasGraficadas;
    private String[] porcentajes;
    private int[] contadores;
    private final ColorList listacolores = new ColorList(10);
    private final String[] etiquetasGrafico = new String[19];
    private boolean vistaGrafico;
    private List<ReporteGraficoModelo> listaReporteGrafico;
    private Map<String, Object> parametros;
    private String leyendaTipoGrafico;
    private String leyendaTipoAnimal;
    private List<ReporteGraficoModelo> listaModeloReporteGrafico;
    private String celos;
    private Boolean grupoExiste;
    private boolean generar;
    private Reporte reporte;
    private Formato formato;
    private boolean calculandoGrafico;
    private Task<DatosGrafico> tareaGrafico;
    private boolean calculandoParametros;
    private Task<DatosTabla> tareaParametros;
    /**
     * Each thread sees only its own calculation context, so a background task does not share
     * caches with the FX thread.
     */
    private final ThreadLocal<ContextoConsultas> consultasCalculo = new ThreadLocal<>();
    private Map<String, MetaFincaModelo> metasMostradas = new HashMap<>();

    @Override
    public void initialize(URL url, ResourceBundle rb)
    {
        this.mostrarIconos();
        btnImprimirParam.setVisible(false);
        cargarFechas();
        ocultarBotonesExpandirContraer();
        txtFechaDesde.requestFocus();
        graficos = tipoGrafico.listarSeleccion();
        animales = tipoAnimal.listarSeleccion();

        cargarListaTipoGrafico();
        cargarListaTipoAnimal();

        mostrarGrupoLotes();
        txtFechaDesdeListener();
        txtFechaHastaListener();
        cargarGraficoVacio();
        vistaGrafico = true;
        validarCheck56Dias();
        // Cada celda de la lista muestra la descripcion de la seleccion
        cboTipoGrafico.setCellFactory(celda -> new ListCell<Seleccion>()
        {
            @Override
            protected void updateItem(Seleccion item, boolean empty)
            {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : item.getDescripcion());
            }
        });
        // The converter gets the list that listaTipoGrafico refers to right now. Assigning a new
        // list to the field later does not reach the converter.
        cboTipoGrafico.setConverter(new ObservableListStringConverter<>(
            listaTipoGrafico,
            Seleccion::getDescripcion));
        cboTipoAnimal.setCellFactory(celda -> new ListCell<Seleccion>()
        {
            @Override
            protected void updateItem(Seleccion item, boolean empty)
            {
                super.updateItem(item, empty);
                setText(empty || item == null ? null : item.getDescripcion());
            }
        });
        cboTipoAnimal.setConverter(new ObservableListStringConverter<>(
            listaTipoAnimal,
            Seleccion::getDescripcion));

        // Both lists must be non-empty, since their first entry becomes the default choice.
        cboTipoGrafico.valueProperty().setValue(tipoGrafico.listarSeleccion().get(0));
        cboTipoAnimal.valueProperty().setValue(tipoAnimal.listarSeleccion().get(0));
        tipoGrupoLoteSeleccionados = true;
        consultaFiltroGrupoLote = null;
        finca = EntradaDatos.FINCA;
        objetoFinca = servicioFinca.obtener(finca);
        // When the farm is not found, the farm number falls back to 0.
        numeroFinca = objetoFinca!=null?objetoFinca.getNumero().intValue():0;
        Configuracion configuracionPEV = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, TipoFincaConfiguracion.PERIODO_VOLUNTARIO_REPOSO.getCodigo());
        // A missing configuration or a non-numeric value throws here, so initialization stops.
        pev = Integer.parseInt(configuracionPEV.getValorEstandar());
    }
    public void cargarTabla()
    {
        // The method reads the table's scene window, which must only be touched on the JavaFX
        // thread. It also needs the table to be attached to a shown window.
        if (!Platform.isFxApplicationThread())
        {
            throw new IllegalStateException("cargarTabla debe invocarse desde JavaFX");
        }
        // The nanoTime value is a start mark, so it is only useful for measuring elapsed time.
        iniciarCargaParametros((Stage) ttbParametros.getScene().getWindow(), System.nanoTime());
    }

    public String obtenerPromedioEdadPrimerParto()
    {
        long intervEdadPrimerParto = 0;
        String promedioIntervalos = "";

        for (PartoModelo cadaPartoVaca : listaPartosPrimerizas)
        {
            Optional<Animal> vacaPrimeriza = buscarAnimalFinca(cadaPartoVaca.getIdAnimal());
            if (vacaPrimeriza.isPresent())
            {
                intervEdadPrimerParto += Util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), vacaPrimeriza.get().getNacimiento());
            }
        }
        //EL PROMEDIO DE EDAD SE MUESTRA EN MESES
        promedioIntervalos = df1.format(((double) intervEdadPrimerParto / listaPartosPrimerizas.size()) / 30.4);
        return promedioIntervalos;
    }

    public String obtenerIntervEntrePartos()
    {
        long intervaloDiasPartos=0;
        long totalPartos = 0;
        String promedioIntervalos = "";
        for (PartoModelo cadaPartoVaca : listaPartosVacas)
        {
            // A null abortion flag is treated as a normal calving.
            if (cadaPartoVaca.getAborto() != null && cadaPartoVaca.getAborto()) continue;

            PartoModelo partoAnterior = obtenerPartoAnteriorDelCalculo(cadaPartoVaca);
            if (partoAnterior != null)
            {
                intervaloDiasPartos += Util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), partoAnterior.getFecha());
                totalPartos++;
            }
        }
        // Only calvings with a previous calving count. If none do, this is 0.0/0 = NaN. For
        // example, intervals of 400, 380 and 420 days give 1200/3 and print "400".
        promedioIntervalos = df1.format((double) intervaloDiasPartos / totalPartos);
        return promedioIntervalos;
    }
    public List<String> obtenerPrimerosCelosServicios(List<PartoModelo> listaPartos)
    {
        List<String> listaPorcentajesResult = new ArrayList<>();
        Integer totalCelosServicios030 = 0;
        Integer totalCelosServicios3150 = 0;
        Integer totalCelosServicios5175 = 0;
        Integer totalCelosServiciosPrim5175 = 0;
        long diferenciaDias = 0;
        long diferenciaDiasServicio = 0;
        String porcCelos030 = "";
        String porcCelos3150 = "";
        String porcCelos5175 = "";
        String porcCelosPrim5175 = "";

        Servicio primerEvento = null;
        Servicio primerCelo = null;
        Servicio primerServicio = null;

        for (PartoModelo cadaPartoVaca : listaPartos)
        {
            // The calving number plus one is passed. The third argument, null here and 1 below,
            // selects which first event is returned.
            primerEvento = obtenerPrimerEventoDelCalculo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue()+1, null);
            if (primerEvento != null)
            {
                diferenciaDias = Util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), primerEvento.getFecha());
                // Day counts are whole numbers, so the bands 0-30, 31-50 and 51-75 leave no gaps.
                // Negative or larger values fall in no band.
                if (diferenciaDias >= 0 && diferenciaDias <= 30)
                {
                    totalCelosServicios030++;
                }
                else if (diferenciaDias >= 31 && diferenciaDias <= 50)
                {
                    totalCelosServicios3150++;
                }
                else if (diferenciaDias >= 51 && diferenciaDias <= 75)
                {
                    totalCelosServicios5175++;
                    totalCelosServiciosPrim5175++;
                }
                // Only a first event that is a heat without bull or embryo, within 0 to 50 days,
                // looks further for the first service. Each calving therefore adds to the 51-75
                // total at most once, since the two ways in are exclusive.
                if(primerEvento.getIdToro()==null && primerEvento.getIdEmbrion()==null && diferenciaDias >= 0 && diferenciaDias <= 50)
                {
                    primerServicio = obtenerPrimerEventoDelCalculo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue()+1, 1);
                    if(primerServicio!=null)
                    {
                        diferenciaDiasServicio = Util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), primerServicio.getFecha());
                        if (diferenciaDiasServicio >= 51 && diferenciaDiasServicio <= 75)
                        {
                            totalCelosServiciosPrim5175++;
                        }
                    }
                }
            }
        }
        // Calvings with no event, or with an event before calving or after 75 days, still count in
        // the divisor. An empty list gives 0.0/0 = NaN rather than an exception. For example, 3 of
        // 10 calvings in 0-30 gives "30".
        porcCelos030 = df1.format((double) totalCelosServicios030 / listaPartos.size() * 100.00);
        porcCelos3150 = df1.format((double) totalCelosServicios3150 / listaPartos.size() * 100.00);
        porcCelos5175 = df1.format((double) totalCelosServicios5175 / listaPartos.size() * 100.00);
        porcCelosPrim5175 = df1.format((double) totalCelosServiciosPrim5175 / listaPartos.size() * 100.00);
        
        // Callers rely on this order: 0-30, 31-50, 51-75, then 51-75 including first services
        // after an early heat.
        listaPorcentajesResult.add(porcCelos030);
        listaPorcentajesResult.add(porcCelos3150);
        listaPorcentajesResult.add(porcCelos5175);
        listaPorcentajesResult.add(porcCelosPrim5175);

        return listaPorcentajesResult;
    }
    public List<String> obtenerPorcDetectCelosEsperados()
    {
        List<String> listResultado = new ArrayList<>();
        // These starting values are always overwritten by the group results below.
        double detectVacas=1;
        double nDetectVacas=1;
        double detectPrimerizas=1;
        double nDetectPrimerizas=1;
        List<Double> celosDetectadosVacas = new ArrayList<>();
        List<Double> celosDetectadosPrimerizas = new ArrayList<>();
        String porcDetecVacas = "";
        String porcDetecPrimerizas = "";

        // The group result must hold at least two values: detected at index 0 and the divisor at
        // index 1.
        celosDetectadosVacas = obtenerPorcDetectCelosEsperadosGrupo(listaPartosVacas);
        detectVacas = celosDetectadosVacas.get(0);
        nDetectVacas = celosDetectadosVacas.get(1);
        //INGRESO DATOS DE VACAS AL ARRAY
        if(detectVacas > 0)
        {
            porcDetecVacas = df1.format(detectVacas/nDetectVacas);
        }
        celosDetectadosPrimerizas = obtenerPorcDetectCelosEsperadosGrupo(listaPartosPrimerizas);
        detectPrimerizas = celosDetectadosPrimerizas.get(0);
        nDetectPrimerizas = celosDetectadosPrimerizas.get(1);
        //INGRESO DATOS DE PRIMERIZAS AL ARRAY
        if(detectPrimerizas > 0)
        {
            porcDetecPrimerizas = df1.format(detectPrimerizas/nDetectPrimerizas);
        }
        // The order is fixed: cows first, then heifers.
        listResultado.add(porcDetecVacas);
        listResultado.add(porcDetecPrimerizas);

        return listResultado;
    }

    /**
     * Returns two values: index 0 is the sum of the per-cow detection percentages (a sum, not an
     * average), and index 1 is the number of cows counted. Each percentage is detected heats over
     * detected plus undetected heats, times 100.
     */
    public List<Double> obtenerPorcDetectCelosEsperadosGrupo(List<PartoModelo> listaPartos) {
        List<Double> resultado = new ArrayList<>();
        double celosNoDetec;
        double detectVacas, nDetectVacas, detectCadaVaca, nDetectCadaVaca, noDetectCadaVaca;
        detectVacas = nDetectVacas = detectCadaVaca = nDetectCadaVaca = noDetectCadaVaca = 0;
        Date fechaFinal = null; 
        Servicio ultimoServicio = null;
        for (PartoModelo cadaPartoVaca : listaPartos) {
            // Each cow starts with one detected heat, so a cow with services but no undetected
            // heats scores 100.
            detectCadaVaca = 1.0;
            noDetectCadaVaca = 0;

            List<Servicio> listaServiciosCadaPartoVaca = consultarUnaVez("servicioServicio.consultarVacaLactancia", () -> servicioServicio.consultarVacaLactancia(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, "ASC", null), cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, "ASC", null);
            if (listaServiciosCadaPartoVaca != null && !listaServiciosCadaPartoVaca.isEmpty()) {

                ultimoServicio = listaServiciosCadaPartoVaca.get(listaServiciosCadaPartoVaca.size() - 1);
            }

            if (listaServiciosCadaPartoVaca == null) {

                if (cadaPartoVaca.getAbierta() != null) {
                    fechaFinal = cadaPartoVaca.getAbierta();
                } else if (cadaPartoVaca.getSalidaFecha() != null) {
                    fechaFinal = cadaPartoVaca.getSalidaFecha();
                } else {
                    fechaFinal = EntradaDatos.VALOR_FECHA;
                }
                double cantidadDias = util.obtenerDiferenciaDeDiasEntreFechas(fechaFinal, cadaPartoVaca.getFecha());
                // Any cow at or past pev days here scores no detected heats and adds one to the
                // count. celosNoDetec is always at least 1 on this path. For example, 63 days with
                // pev 21 gives (63 - 21) / 21 + 1 = 3.
                if (cantidadDias >= pev) {
                    celosNoDetec = (cantidadDias - pev) / 21 + 1;
                    if (celosNoDetec > 0) {
                        detectCadaVaca = 0;
                        nDetectCadaVaca += 1;
                    }
                }
                // The continue skips the percentage step, so these cows raise the count but add
                // nothing to the percentage sum.
                continue;
            } else {
                // When the last service has no bull and no embryo, the open date is the end, or
                // VALOR_FECHA if there is none. The inner else-if repeats the outer test, so it is
                // always true when reached. When there is a bull or an embryo, the end is that
                // service's date, and the final block below is skipped.
                if (ultimoServicio.getIdToro() == null && ultimoServicio.getIdEmbrion() == null) {
                    if (cadaPartoVaca.getAbierta() != null) {
                        fechaFinal = cadaPartoVaca.getAbierta();
                    } else if (ultimoServicio.getIdToro() == null && ultimoServicio.getIdEmbrion() == null) {
                        fechaFinal = EntradaDatos.VALOR_FECHA;
                    }
                } else {
                    fechaFinal = ultimoServicio.getFecha();
                }
            }
            Integer NHD = 0;
            Integer NHND = 0;
            for (int i = 0; i < listaServiciosCadaPartoVaca.size(); i++) {

                Servicio cadaServicio = listaServiciosCadaPartoVaca.get(i);
                NHD = 0;
                NHND = 0;
                Servicio servicioAnterior = i == 0 ? null : listaServiciosCadaPartoVaca.get(i - 1);
                if (servicioAnterior == null) {
                    double cantidadDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaServicio.getFecha(), cadaPartoVaca.getFecha());
                    if (cantidadDias >= pev) {
                        // Whole 21-day cycles missed between pev and the first service, rounded to
                        // the nearest one. For example, 80 days with pev 45 gives 35 / 21 = 1.67,
                        // and (int)(1.67 + 0.5) = 2.
                        noDetectCadaVaca += (int) (((cantidadDias - pev) / 21) + 0.5);
                    }
                } else {
                    double cantidadDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaServicio.getFecha(), cadaPartoVaca.getFecha());
                    if (cantidadDias >= pev) {
                        // dias entre este servicio y el anterior
                        double INT = util.obtenerDiferenciaDeDiasEntreFechas(cadaServicio.getFecha(), servicioAnterior.getFecha());
                        // Classifies the gap in days between consecutive services as 0 or 1
                        // detected heat: 1 for 18-25, 37-47 and 55 or more, and 0 otherwise. The
                        // ranges leave no gaps, so their order matters only at the boundaries.
                        if (INT < 18) {
                            NHD = 0;
                        } else if (INT >= 18 && INT < 26) {
                            NHD = 1;
                        } else if (INT >= 26 && INT < 37) {
                            NHD = 0;
                        } else if (INT >= 37 && INT < 48) {
                            NHD = 1;
                        } else if (INT >= 48 && INT < 55) {
                            NHD = 0;
                        } else {
                            NHD = 1;
                        }

                        // Undetected heats for the same gap: 0 below 4 and at 18-25, 1 at 4-17 and
                        // 37-47, and 2 at 26-36 and 48-54. From 55 days it is rounded cycles minus
                        // one. For example, 70 gives 70 / 21 - 1 + 0.5 = 2.83, truncated to 2.
                        if (INT < 4) {
                            NHND = 0;
                        } else if (INT >= 4 && INT < 18) {
                            NHND = 1;
                        } else if (INT >= 18 && INT < 26) {
                            NHND = 0;
                        } else if (INT >= 26 && INT < 37) {
                            NHND = 2;
                        } else if (INT >= 37 && INT < 48) {
                            NHND = 1;
                        } else if (INT >= 48 && INT < 55) {
                            NHND = 2;
                        } else {
                            NHND = (int) ((INT / 21) - 1 + 0.5);
                        }
                        detectCadaVaca += NHD;
                        noDetectCadaVaca += NHND;
                    }
                }
            }
            // After an unresolved last service, every full 21-day cycle up to the end date counts
            // as undetected, truncated. For example, 50 days gives 2.
            if (ultimoServicio.getIdToro() == null && ultimoServicio.getIdEmbrion() == null) {
                double cantidadDias = util.obtenerDiferenciaDeDiasEntreFechas(fechaFinal, ultimoServicio.getFecha());
                NHND = (int) (cantidadDias / 21);
                noDetectCadaVaca += NHND;
            }
            nDetectCadaVaca += 1;
            // detectadas sobre detectadas mas no detectadas
            if ((noDetectCadaVaca + detectCadaVaca) > 0) {
                Double formula = (detectCadaVaca / (noDetectCadaVaca + detectCadaVaca)) * 100;
                detectVacas += formula;
            }
        }
        // nDetectCadaVaca is never reset between cows, so it already holds the total for the whole
        // list.
        nDetectVacas += nDetectCadaVaca;
        resultado.add(detectVacas);
        resultado.add(nDetectVacas);
        return resultado;
    }

    /**
     * Returns six rounded averages in this order: cows, first-calvers, cows registered,
     * first-calvers registered, cows estimated, first-calvers estimated. An empty group yields "0"
     * rather than dividing by zero.
     */
    public List<String> obtenerIntervPartoConcepcion() {
        List<List<Long>> intervalosVacas;
        List<List<Long>> intervalosPrimerizas;
        List<String> listaResultados = new ArrayList<>();
        intervalosVacas = obtenerIntervalosPartoConcepcion(listaPartosVacas);
        intervalosPrimerizas = obtenerIntervalosPartoConcepcion(listaPartosPrimerizas);
        Integer cantIntervPartoConcepcionVacas, cantIntervPartoConcepcionPrimerizas;
        cantIntervPartoConcepcionVacas = intervalosVacas.get(0).size();
        cantIntervPartoConcepcionPrimerizas = intervalosPrimerizas.get(0).size();
        Integer cantIntervPartoConcepcionVacasRegis, cantIntervPartoConcepcionVacasEstim,
                cantIntervPartoConcepcionPrimerizasRegis, cantIntervPartoConcepcionPrimerizasEstim;
        cantIntervPartoConcepcionVacasRegis = intervalosVacas.get(1).size();
        cantIntervPartoConcepcionVacasEstim = intervalosVacas.get(2).size();
        cantIntervPartoConcepcionPrimerizasRegis = intervalosPrimerizas.get(1).size();
        cantIntervPartoConcepcionPrimerizasEstim = intervalosPrimerizas.get(2).size();
        Integer valorPromedioVacas, valorPromedioPrimerizas, valorPromedioVacasRegistrados, valorPromedioPrimerizasRegistrados,
                valorPromedioVacasEstimados, valorPromedioPrimerizasEstimados;
        valorPromedioVacas = 0;
        valorPromedioPrimerizas = 0;
        valorPromedioVacasRegistrados = 0;
        valorPromedioPrimerizasRegistrados = 0;
        valorPromedioVacasEstimados = 0;
        valorPromedioPrimerizasEstimados = 0;
        String promedioVacas, promedioPrimerizas, promedioVacasRegistrados, promedioPrimerizasRegistrados, promedioVacasEstimados, promedioPrimerizasEstimados;
        promedioVacas = promedioPrimerizas = promedioVacasRegistrados = promedioPrimerizasRegistrados = promedioVacasEstimados = promedioPrimerizasEstimados = "";
        for (long cadaIntervalo : intervalosVacas.get(0)) {
            valorPromedioVacas += (int) cadaIntervalo;
        }
        if (cantIntervPartoConcepcionVacas > 0) {
            // DecimalFormat("0") rounds half-even by default. For example, 82.5 gives "82" and
            // 83.5 gives "84".
            promedioVacas = df0.format((double) valorPromedioVacas / cantIntervPartoConcepcionVacas);
        } else {
            promedioVacas = "0";
        }
        for (long cadaIntervalo : intervalosPrimerizas.get(0)) {
            valorPromedioPrimerizas += (int) cadaIntervalo;
        }
        if (cantIntervPartoConcepcionPrimerizas > 0) {
            promedioPrimerizas = df0.format((double) valorPromedioPrimerizas / cantIntervPartoConcepcionPrimerizas);
        } else {
            promedioPrimerizas = "0";
        }
        for (long cadaIntervalo : intervalosVacas.get(1)) {
            valorPromedioVacasRegistrados += (int) cadaIntervalo;
        }
        if (cantIntervPartoConcepcionVacasRegis > 0) {
            promedioVacasRegistrados = df0.format((double) valorPromedioVacasRegistrados / cantIntervPartoConcepcionVacasRegis);
        } else {
            promedioVacasRegistrados = "0";
        }
        for (long cadaIntervalo : intervalosPrimerizas.get(1)) {
            valorPromedioPrimerizasRegistrados += (int) cadaIntervalo;
        }
        if (cantIntervPartoConcepcionPrimerizasRegis > 0) {
            promedioPrimerizasRegistrados = df0.format((double) valorPromedioPrimerizasRegistrados / cantIntervPartoConcepcionPrimerizasRegis);
        } else {
            promedioPrimerizasRegistrados = "0";
        }
        for (long cadaIntervalo : intervalosVacas.get(2)) {
            valorPromedioVacasEstimados += (int) cadaIntervalo;
        }
        if (cantIntervPartoConcepcionVacasEstim > 0) {
            promedioVacasEstimados = df0.format((double) valorPromedioVacasEstimados / cantIntervPartoConcepcionVacasEstim);
        } else {
            promedioVacasEstimados = "0";
        }
        for (long cadaIntervalo : intervalosPrimerizas.get(2)) {
            valorPromedioPrimerizasEstimados += (int) cadaIntervalo;
        }
        if (cantIntervPartoConcepcionPrimerizasEstim > 0) {
            promedioPrimerizasEstimados = df0.format((double) valorPromedioPrimerizasEstimados / cantIntervPartoConcepcionPrimerizasEstim);
        } else {
            promedioPrimerizasEstimados = "0";
        }
        listaResultados.add(promedioVacas);
        listaResultados.add(promedioPrimerizas);
        listaResultados.add(promedioVacasRegistrados);
        listaResultados.add(promedioPrimerizasRegistrados);
        listaResultados.add(promedioVacasEstimados);
        listaResultados.add(promedioPrimerizasEstimados);
        if (0 == listaResultados.size()) {
            return null;
        } else {
            return listaResultados;
        }
    }

    /**
     * Returns three lists in this order: all intervals, registered-date intervals and
     * estimated-date intervals. Every addition to the first list is paired with one addition to
     * either the second or the third. A service counts as estimated only when getFechaEstimada()
     * is TRUE; null counts as registered.
     */
    public List<List<Long>> obtenerIntervalosPartoConcepcion(List<PartoModelo> listaPartos) {
        List<Long> intervalosGeneral = new ArrayList<>();
        List<Long> intervalosRegistrados = new ArrayList<>();
        List<Long> intervalosEstimados = new ArrayList<>();
        List<List<Long>> listaResultado = new ArrayList<>();
        long intervaloDias = 0;
        for (PartoModelo cadaPartoVaca : listaPartos) {
            if (noRetornoDelCalculo()) {
                PartoModelo ultimoParto = consultarUnaVez("servicioParto.obtenerUltimoPartoPorIdVaca", () -> servicioParto.obtenerUltimoPartoPorIdVaca(cadaPartoVaca.getIdAnimal()), cadaPartoVaca.getIdAnimal());
                // Only the animal's latest calving gets the extra rule below for services that
                // have no result yet.
                if (ultimoParto.getId().equals(cadaPartoVaca.getId())) {
                    Servicio ultimoServicio = consultarUnaVez("servicioServicio.ultimoEventoLactancia", () -> servicioServicio.ultimoEventoLactancia(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, 1), cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, 1);
                    if (ultimoServicio != null) {
                        intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), ultimoServicio.getFecha());
                        // A result containing "+" counts the interval as a conception.
                        if (ultimoServicio.getResultado() != null && ultimoServicio.getResultado().contains("+")) {
                            intervalosGeneral.add(intervaloDias);
                            if (ultimoServicio.getFechaEstimada() != null && ultimoServicio.getFechaEstimada()) {
                                intervalosEstimados.add(intervaloDias);
                            } else {
                                intervalosRegistrados.add(intervaloDias);
                            }
                        } else {
                            // Without a "+" result, the interval counts only when
                            // obtenerPartoDelCalculo returns a calving for the next number.
                            PartoModelo partoAsociado = obtenerPartoDelCalculo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1);
                            if (partoAsociado != null) {
                                intervalosGeneral.add(intervaloDias);
                                if (ultimoServicio.getFechaEstimada() != null && ultimoServicio.getFechaEstimada()) {
                                    intervalosEstimados.add(intervaloDias);
                                } else {
                                    intervalosRegistrados.add(intervaloDias);
                                }
                            }
                            // For the latest calving, a service with no result also counts once 56
                            // days after it fall before VALOR_FECHA. Those 56 days must also fall
                            // before the exit date when there is one.
                            if (ultimoServicio.getResultado() == null && ultimoServicio.getEsServicio() && util.sumarDiasAFecha(ultimoServicio.getFecha(), 56).before(EntradaDatos.VALOR_FECHA)) {
                                if (cadaPartoVaca.getSalidaFecha() == null || cadaPartoVaca.getSalidaFecha() != null && util.sumarDiasAFecha(ultimoServicio.getFecha(), 56).before(cadaPartoVaca.getSalidaFecha())) {
                                    intervalosGeneral.add(intervaloDias);
                                    if (ultimoServicio.getFechaEstimada() != null && ultimoServicio.getFechaEstimada()) {
                                        intervalosEstimados.add(intervaloDias);
                                    } else {
                                        intervalosRegistrados.add(intervaloDias);
                                    }
                                }
                            }
                        }

                    }

                } else {
                    Servicio ultimoServicio = consultarUnaVez("servicioServicio.ultimoEventoLactancia", () -> servicioServicio.ultimoEventoLactancia(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, 1), cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, 1);
                    if (ultimoServicio != null) {
                        intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), ultimoServicio.getFecha());
                        if (ultimoServicio.getResultado() != null && ultimoServicio.getResultado().contains("+")) {
                            intervalosGeneral.add(intervaloDias);
                            if (ultimoServicio.getFechaEstimada() != null && ultimoServicio.getFechaEstimada()) {
                                intervalosEstimados.add(intervaloDias);
                            } else {
                                intervalosRegistrados.add(intervaloDias);
                            }
                        } else {
                            PartoModelo partoAsociado = obtenerPartoDelCalculo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1);
                            if (partoAsociado != null) {
                                intervalosGeneral.add(intervaloDias);
                                if (ultimoServicio.getFechaEstimada() != null && ultimoServicio.getFechaEstimada()) {
                                    intervalosEstimados.add(intervaloDias);
                                } else {
                                    intervalosRegistrados.add(intervaloDias);
                                }
                            }
                        }

                    }
                }
            } else {
                Servicio ultimoServicio = consultarUnaVez("servicioServicio.ultimoEventoLactancia", () -> servicioServicio.ultimoEventoLactancia(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, 1), cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, 1);
                if (ultimoServicio != null) {
                    intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), ultimoServicio.getFecha());
                    if (ultimoServicio.getResultado() != null && ultimoServicio.getResultado().contains("+")) {
                        intervalosGeneral.add(intervaloDias);
                        if (ultimoServicio.getFechaEstimada() != null && ultimoServicio.getFechaEstimada()) {
                            intervalosEstimados.add(intervaloDias);
                        } else {
                            intervalosRegistrados.add(intervaloDias);
                        }
                    } else {
                        PartoModelo partoAsociado = obtenerPartoDelCalculo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1);
                        if (partoAsociado != null) {
                            intervalosGeneral.add(intervaloDias);
                            if (ultimoServicio.getFechaEstimada() != null && ultimoServicio.getFechaEstimada()) {
                                intervalosEstimados.add(intervaloDias);
                            } else {
                                intervalosRegistrados.add(intervaloDias);
                            }
                        }
                    }

                }
            }
        }

        listaResultado.add(intervalosGeneral);
        listaResultado.add(intervalosRegistrados);
        listaResultado.add(intervalosEstimados);

        return listaResultado;
    }

	////////////////////////////////////////////////
    //	OBTENER INTERVALO PARTO-ULTIMO SERVICIO   //
    ////////////////////////////////////////////////
	public List<String> obtenerIntervPartoUltServicio() {
		List<Long> intervalosPartoServicioVacas = new ArrayList<Long>();
		List<Long> intervalosPartoServicioPrimerizas = new ArrayList<Long>();
		List<String> listaResultados = new ArrayList<String>();
		DecimalFormat df = new DecimalFormat("#");
		long intervaloDias = 0;
		List<Servicio> ultimoServicioCadaPartoVaca = null;
		List<Servicio> ultimoServicioCadaPartoPrimerizas = null;

		//Obtener intervalo partido-ultimo servicio para las vacas adultas
		for(PartoModelo cadaPartoVaca: listaPartosVacas) {
			// Only element 0 of the returned list is used as the service date. A null or empty
			// result skips this birth, so it is left out of both the count and the average.
			ultimoServicioCadaPartoVaca = consultarUnaVez(
					"servicioServicio.ultimoVacaLactanciaGrupo",
					() -> servicioServicio.ultimoVacaLactanciaGrupo(
							cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1,
							tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote),
					cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1,
					tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
			if (ultimoServicioCadaPartoVaca != null && ultimoServicioCadaPartoVaca.size() > 0) {
				intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), ultimoServicioCadaPartoVaca.get(0).getFecha());
				intervalosPartoServicioVacas.add(intervaloDias);
			}
		}
		//Obtener intervalo partido-ultimo servicio para las primerizas
		for(PartoModelo cadaPartoVaca: listaPartosPrimerizas) {
			ultimoServicioCadaPartoPrimerizas = consultarUnaVez(
					"servicioServicio.ultimoVacaLactanciaGrupo",
					() -> servicioServicio.ultimoVacaLactanciaGrupo(
							cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1,
							tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote),
					cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1,
					tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
			if (ultimoServicioCadaPartoPrimerizas != null && ultimoServicioCadaPartoPrimerizas.size() > 0) {
				intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), ultimoServicioCadaPartoPrimerizas.get(0).getFecha());
				intervalosPartoServicioPrimerizas.add(intervaloDias);
			}
		}
		//Conteo para el promedio de intervalo partido-ultimo servicio
		Integer cantidadIntervalosPartoServicioVacas = intervalosPartoServicioVacas.size();
		Integer cantidadIntervalosPartoServicioPrimerizas = intervalosPartoServicioPrimerizas.size();
		Integer valorPromedioVacas = 0;
		Integer valorPromedioPrimerizas = 0;
		String promedioVacas = "";
		String promedioPrimerizas = "";
		//Calcular promedio de intervalo partido-ultimo servicio para las vacas adultas
		for(long cadaIntervalo: intervalosPartoServicioVacas) {
			valorPromedioVacas += (int) cadaIntervalo;
		}
		promedioVacas = df.format((double) valorPromedioVacas / cantidadIntervalosPartoServicioVacas);
		//Calcular promedio partido-ultimo servicio para las primerizas
		for(long cadaIntervalo: intervalosPartoServicioPrimerizas) {
			valorPromedioPrimerizas += (int) cadaIntervalo;
		}
		promedioPrimerizas = df.format((double) valorPromedioPrimerizas / cantidadIntervalosPartoServicioPrimerizas);

		// Callers read the result by position: index 0 is adult cows, index 1 is first-calvers.
		listaResultados.add(promedioVacas);
		listaResultados.add(promedioPrimerizas);

		return listaResultados;
	}

    /////////////////////////
    //	CALLBACK COLOR CELDA //
    /////////////////////////
	public void callbackColorCelda() {
		factorYColorCelda = new Callback<TreeTableColumn<AnalisisAnimalesParidosModelo, Object>, TreeTableCell<AnalisisAnimalesParidosModelo, Object>>()

		{
			// These two fields are read once, when callbackColorCelda() builds the callback.
			// Columns added to the table later are not reflected in them.
			private int columns = ttbParametros.getColumns().size();
			private TreeTableColumn<AnalisisAnimalesParidosModelo, String> rows = ttbParametros.getTreeColumn();

			@Override
			public TreeTableCell<AnalisisAnimalesParidosModelo, Object> call(
					TreeTableColumn<AnalisisAnimalesParidosModelo, Object> param) {
				return new TreeTableCell<AnalisisAnimalesParidosModelo, Object>() {
					// The column position is fixed when the cell is created, so it assumes columns
					// are not reordered afterwards.
					private int columnIndex = param.getTreeTableView().getColumns().indexOf(param);

					@Override
					public void updateIndex(int i) {
						// super.updateIndex must run first: it refreshes the item through
						// updateItem before the row-based styling below is applied.
						super.updateIndex(i); // calls updateItem
						int celdaIndex = i;
						// JavaFX gives index -1 to a cell that is not bound to any row, and there
						// is no row to read then.
						if (celdaIndex >= 0) {
							// Se debe traer la fila actual de la tabla
							AnalisisAnimalesParidosModelo filaActual = (AnalisisAnimalesParidosModelo) param.getTreeTableView()
									.getTreeItem(i).getValue();
							if (!filaActual.getParamMeta().equals("")) {
								consultarMeta(filaActual.getNombreMeta());
							}
							// Resaltar en amarillo cuando el valor de las vacas supera 40
							if (Double.parseDouble(filaActual.getParamVacas()) > 40) {
								setStyle("-fx-my-cell-background:yellow;");
							}
						}

					}

					@Override
					protected void updateItem(Object item, boolean empty) {
						super.updateItem(item, empty);

						// Si la celda está vacía o no tiene información, no se muestra texto;
						// si tiene información, se coloca como texto a mostrar en la celda

						if (empty || item == null) {
							setText(null);
						} else {
							setText(item.toString());
						}
					}
				};

			}
		};
	
	}

    ////////////////////
    //	OBTENER META 	//
    ////////////////////
	public String obtenerMeta(String nombreParametro) {
		DecimalFormat df = new DecimalFormat("0");
		MetaFincaModelo meta = consultarMeta(nombreParametro);
		// Any objetivo other than "Rango" becomes a one-sided limit: "Ascendente" gives ">" and
		// every other value gives "<". For example, valor 85.0 with unit "dias" gives "<85 dias".
		if(!meta.getObjetivo().equals("Rango")) {
			String operador = meta.getObjetivo().equals("Ascendente")? ">" : "<";
			// With unit "servicios" the Double is concatenated as is, so 1.5 shows "1.5" and 2.0
			// shows "2.0". Every other unit is rounded by the "0" pattern.
			return operador + (meta.getUnidad().equals("servicios") ? meta.getValor() : df.format(meta.getValor())) + " " + meta.getUnidad();
		} else {
			// A range prints as "start-end unit", both ends rounded, e.g. 60.0 and 90.4 give
			// "60-90".
			return df.format(meta.getValor()) + "-" + df.format(meta.getValorFinal()) + " " + meta.getUnidad();
		}
		
	}

    ////////////////////
    //	OBTENER META VALOR //
    ////////////////////
	public Double obtenerMetaValor(String nombreParametro) {
		MetaFincaModelo meta = null;
		meta = consultarMeta(nombreParametro);
		if (meta != null) {
			return meta.getValor();	
		}		
		// With no meta found this returns 0.0 instead of null, so callers can compare against it
		// directly.
		return 0.0;
	}

    //////////////////////////
    //	OBTENER META VALOR FINAL //
    //////////////////////////
	public Double obtenerMetaValorFinal(String nombreParametro) {
		MetaFincaModelo meta = consultarMeta(nombreParametro);
		if (meta != null) {
			return meta.getValorFinal();	
		}		
		return 0.0;
	}

	/////////////////////////////////////////////////////////
	// 	OBTENER INTERVALO PARTO-PRIMER SERVICIO            //
	/////////////////////////////////////////////////////////
	public List<String> obtenerIntervPartoPrimServicio() {
		List<Long> intervalosPartoServicioVacas = new ArrayList<Long>();
		List<Long> intervalosPartoServicioPrimerizas = new ArrayList<Long>();
		Integer totalPartoServicioVacasAntes51 = 0;
		Integer totalPartoServicioPrimerizasAntes51 = 0;
		Integer totalPartoServicioVacasDespues90 = 0;
		Integer totalPartoServicioPrimerizasDespues90 = 0;
		List<String> listaResultados = new ArrayList<String>();
		DecimalFormat dfTotal = new DecimalFormat("#");
		DecimalFormat df = new DecimalFormat("#.0");
		long intervaloDias = 0;
		Servicio primerServicioCadaPartoVaca = null;

		//Obtener intervalo partido-primer servicio para las vacas adultas
		for(PartoModelo cadaPartoVaca: listaPartosVacas) {
			// All three calculations look up services with the birth's number plus one. They must
			// keep using the same offset so their results describe the same services.
			primerServicioCadaPartoVaca = obtenerPrimerEventoDelCalculo(
					cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero()+1, 1);
			if (primerServicioCadaPartoVaca != null) {
				intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), primerServicioCadaPartoVaca.getFecha());
				// Every interval found goes into the average, whatever its range. Values below
				// VALOR_MENOR_51 or above VALOR_MAYOR_90 are also counted for the percentages;
				// intervals between the two limits feed only the average.
				if (intervaloDias < EntradaDatos.VALOR_MENOR_51) {
					intervalosPartoServicioVacas.add(intervaloDias);
					totalPartoServicioVacasAntes51++;
				}
				else {
					if (intervaloDias > EntradaDatos.VALOR_MAYOR_90) {
						intervalosPartoServicioVacas.add(intervaloDias);
						totalPartoServicioVacasDespues90++;
					}
					else {
						intervalosPartoServicioVacas.add(intervaloDias);
					}
				}
			}
		}
		//Obtener intervalo partido-primer servicio para las primerizas
		for(PartoModelo cadaPartoVaca: listaPartosPrimerizas) {
			primerServicioCadaPartoVaca = obtenerPrimerEventoDelCalculo(
					cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero()+1, 1);
			if (primerServicioCadaPartoVaca != null) {
				intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), primerServicioCadaPartoVaca.getFecha());
				if (intervaloDias < EntradaDatos.VALOR_MENOR_51) {
					intervalosPartoServicioPrimerizas.add(intervaloDias);
					totalPartoServicioPrimerizasAntes51++;
				}
				else {
					if (intervaloDias > EntradaDatos.VALOR_MAYOR_90) {
						intervalosPartoServicioPrimerizas.add(intervaloDias);
						totalPartoServicioPrimerizasDespues90++;
					}
					else {
						intervalosPartoServicioPrimerizas.add(intervaloDias);
					}
				}
			}
		}
		//Conteo para el promedio de intervalo partido-primer servicio
		Integer cantidadIntervalosPartoServicioVacas = intervalosPartoServicioVacas.size();
		Integer cantidadIntervalosPartoServicioPrimerizas = intervalosPartoServicioPrimerizas.size();
		Integer valorPromedioVacas = 0;
		Integer valorPromedioPrimerizas = 0;
		String promedioVacas = "";
		String promedioPrimerizas = "";
		//Calcular promedio partido-primer servicio para las vacas adultas
		for(long cadaIntervalo: intervalosPartoServicioVacas) {
			valorPromedioVacas += (int) cadaIntervalo;
		}		
		// "#" rounds half-even with no decimals, e.g. (10 + 15) / 2 = 12.5 prints "12", and 13.5
		// prints "14".
		promedioVacas = dfTotal.format((double) valorPromedioVacas / cantidadIntervalosPartoServicioVacas);
		//Calcular promedio partido-primer servicio para las primerizas
		for(long cadaIntervalo: intervalosPartoServicioPrimerizas) {
			valorPromedioPrimerizas += (int) cadaIntervalo;
		}
		promedioPrimerizas = dfTotal.format((double) valorPromedioPrimerizas / cantidadIntervalosPartoServicioPrimerizas);
		
		//Conteo para los porcentajes de servicios antes de 51 y servicios por encima de 90
		String porcentajeVacasMenores51 = "";
		String porcentajePrimerizasMenores51 = "";
		String porcentajeVacasMayores90 = "";
		String porcentajePrimerizasMayores90 = "";
		//Calcular porcentaje de vacas adultas con primer servicio antes de 51 dias
		porcentajeVacasMenores51 = df.format((totalPartoServicioVacasAntes51.intValue() * 100.0) / totalServiciosVacasDelCalculo().intValue());
		//Calcular porcentaje de primerizas con primer servicio antes de 51 dias
		porcentajePrimerizasMenores51 = df.format((totalPartoServicioPrimerizasAntes51.intValue()  * 100.0) / totalServiciosPrimerizasDelCalculo().intValue());
		//Calcular porcentaje de vacas adultas con primer servicio despues de 90 dias
		porcentajeVacasMayores90 = df.format((totalPartoServicioVacasDespues90.intValue() * 100.0)  / totalServiciosVacasDelCalculo().intValue());
		//Calcular porcentaje de primerizas con primer servicio despues de 90 dias
		porcentajePrimerizasMayores90 = df.format((totalPartoServicioPrimerizasDespues90.intValue() * 100.0)  / totalServiciosPrimerizasDelCalculo().intValue());
		//Colocar en cero en caso de no hayan valores
		if (porcentajeVacasMenores51.toString().equals(".0"))
			porcentajeVacasMenores51 = "0";
		if (porcentajeVacasMayores90.toString().equals(".0"))
			porcentajeVacasMayores90 = "0";
		if (porcentajePrimerizasMenores51.toString().equals(".0"))
			porcentajePrimerizasMenores51 = "0";
		if (porcentajePrimerizasMayores90.toString().equals(".0"))
			porcentajePrimerizasMayores90 = "0";
		
		// Result order: averages for cows then first-calvers, then the under-51 percentages, then
		// the over-90 percentages, each pair as cows then first-calvers.
		listaResultados.add(promedioVacas);
		listaResultados.add(promedioPrimerizas);
		listaResultados.add(porcentajeVacasMenores51);
		listaResultados.add(porcentajePrimerizasMenores51);
		listaResultados.add(porcentajeVacasMayores90);
		listaResultados.add(porcentajePrimerizasMayores90);

		return listaResultados;
	}

	
	
	
	////////////////////////
	//	CALCULAR SERVICIOS//
	////////////////////////
	public List<Integer> obtenerServicios() {
		Integer totalServiciosVacas = 0;
		Integer totalServiciosPrimerizas = 0;
		Integer totalServiciosVacasEstimados = 0;
		Integer totalServiciosVacasRegistrados = 0;
		Integer totalServiciosPrimerizasEstimados = 0;
		Integer totalServiciosPrimerizasRegistrados = 0;
		List<Integer> listaResultados = new ArrayList<Integer>();
		List<Servicio> listaServiciosCadaPartoVaca = null;
		List<Servicio> listaServiciosCadaPartoPrimeriza = null;
				
		//Calcular todos los servicios (registrados y estimados) para las vacas adultas		
		for(PartoModelo cadaPartoVaca: listaPartosVacas) {
			listaServiciosCadaPartoVaca = consultarUnaVez(
					"servicioServicio.consultarVacaLactancia",
					() -> servicioServicio.consultarVacaLactancia(
								cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1,
								"DESC", 1),
					cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, "DESC", 1);
			if (listaServiciosCadaPartoVaca != null) {
				for (Servicio cadaServicioParto: listaServiciosCadaPartoVaca) {
					// Each service is counted once in the total and once in exactly one of
					// estimated or registered. A non-null fechaEstimada marks it as estimated, so
					// total = registered + estimated.
					if (cadaServicioParto.getFechaEstimada() != null) {
						totalServiciosVacas++;
						totalServiciosVacasEstimados++;
					}
					else {
						totalServiciosVacas++;
						totalServiciosVacasRegistrados++;
					}
				}
			}
		}
		//Calcular todos los servicios (registrados y estimados) para las primerizas
		for(PartoModelo cadaPartoVaca: listaPartosPrimerizas) {
			listaServiciosCadaPartoPrimeriza = consultarUnaVez(
					"servicioServicio.consultarVacaLactancia",
					() -> servicioServicio.consultarVacaLactancia(
								cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1,
								"DESC", 1),
					cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, "DESC", 1);
			if (listaServiciosCadaPartoPrimeriza != null) {
				for (Servicio cadaServicioParto: listaServiciosCadaPartoPrimeriza) {
					if (cadaServicioParto.getFechaEstimada() != null) {
						totalServiciosPrimerizas++;
						totalServiciosPrimerizasEstimados++;
					}
					else {
						totalServiciosPrimerizas++;
						totalServiciosPrimerizasRegistrados++;
					}
				}
			}
		}

		//Servicios de las vacas totales
		listaResultados.add(totalServiciosVacas);
		//Servicios registrados de las vacas 
		listaResultados.add(totalServiciosVacasRegistrados);
		//Servicios estimados de las vacas
		listaResultados.add(totalServiciosVacasEstimados);
		//Servicios de las primerizas totales
		listaResultados.add(totalServiciosPrimerizas);
		//Servicios registrados de las primerizas
		listaResultados.add(totalServiciosPrimerizasRegistrados);
		//Servicios estimados de las primerizas
		listaResultados.add(totalServiciosPrimerizasEstimados);
			
		return listaResultados;
	}

	// Contar los servicios sin diagnóstivo de preñez en VACAS y PRIMERIZAS y calcular su porcentaje en cada uno de los grupos
	public List<String> obtenerServiciosSinDiagPrenez() {
		String totalVacasGeneral = ""; // Contador itinial de servicios sin dignóstico-> TOTALES
		String totalPrimerizasGeneral = ""; // Contador itinial de servicios sin dignóstico-> TOTALES
		Integer totalServiciosSinDiagPrenezVacas = 0; // Contador inicial de servicios sin dignóstico en VACAS
		Integer totalServiciosVacas = 0; // Total de servicios en VACAS
		Integer totalServiciosSinDiagPrenezPrimerizas = 0; // Contador inicial de servicios sin dignóstico en PRIMERIZAS
		Integer totalServiciosPrimerizas = 0; // Total de servicios en PRIMERIZAS

		List<String> listaResultados = new ArrayList<String>();
		DecimalFormat df = new DecimalFormat("#.0");
		// Listas con 2 posiciones donde se almacenaran los totales generales calculados

		// Hacer recorrido sobre la lista de partos de VACAS para saber si tienen un servicio con diagnóstico de preñez
		for (final PartoModelo cadaPartoVaca : listaPartosVacas) {
			// The query uses this calving's numero plus one, not numero itself. The key string and
			// the same arguments go to consultarUnaVez along with the lambda.
			List<Servicio> ultimoServicio = consultarUnaVez("servicioServicio.ultimoVacaLactanciaGrupo",
					() -> servicioServicio.ultimoVacaLactanciaGrupo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote),
					cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);

			// A service with no diagnosis adds to both counters, and a diagnosed one adds only to
			// the total. The undiagnosed count therefore never exceeds the total.
			if (ultimoServicio != null && ultimoServicio.get(0) != null) { // Que haya algún servicio para analizar
				if (ultimoServicio.get(0).getResultado() == null) { // Si no tiene diagnóstico (NO preñada y NO vacía)
					totalServiciosSinDiagPrenezVacas++;
					totalServiciosVacas++;
				} else { // Si tiene diagnóstico (preñada o vacía)
					totalServiciosVacas++;
				}
			}
		}
		// Calcular el porcentaje de servicios totalesVacas ->
		String porcentajeServiciosSinDiagPrenezVacas = "0";
		// With no undiagnosed services the result is the literal "0", not a formatted value.
		if (totalServiciosSinDiagPrenezVacas > 0) {
			// The divisor comes from totalServiciosVacasDelCalculo(), not from the local total
			// counted above. With "#.0", 3 of 8 gives "37.5" and 1 of 3 gives "33.3". A share
			// under one percent prints without a leading zero, such as 0.5 giving ".5".
			porcentajeServiciosSinDiagPrenezVacas = df.format((totalServiciosSinDiagPrenezVacas * 100.00d) / totalServiciosVacasDelCalculo());
		}

		// Hacer recorrido sobre la lista de partos de PRIMERIZAS para saber si tienen un servicio con diagnóstico de preñez
		for (final PartoModelo cadaPartoVaca : listaPartosPrimerizas) {
			List<Servicio> ultimoServicio = consultarUnaVez("servicioServicio.ultimoVacaLactanciaGrupo",
					() -> servicioServicio.ultimoVacaLactanciaGrupo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote),
					cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);

			if (ultimoServicio != null && ultimoServicio.get(0) != null) { // Que haya algún servicio para analizar
				if (ultimoServicio.get(0).getResultado() == null) { // Si no tiene diagnóstico (NO preñada y NO vacía)
					totalServiciosSinDiagPrenezPrimerizas++;
					totalServiciosPrimerizas++;
				} else { // Si tiene diagnóstico (preñada o vacía)
					totalServiciosPrimerizas++;
				}
			}
		}
		// Calcular el porcentaje de servicios totalesPrimerizas
		String porcentajeServiciosSinDiagPrenezPrimerizas = "0";
		if (totalServiciosSinDiagPrenezPrimerizas > 0) {
			// The divisor comes from totalServiciosPrimerizasDelCalculo(), with the same "#.0"
			// formatting as the cow percentage.
			porcentajeServiciosSinDiagPrenezPrimerizas = df.format((totalServiciosSinDiagPrenezPrimerizas * 100.00d) / totalServiciosPrimerizasDelCalculo());
		}

		totalVacasGeneral = porcentajeServiciosSinDiagPrenezVacas;
		totalPrimerizasGeneral = porcentajeServiciosSinDiagPrenezPrimerizas;

		// Index 0 holds the cow percentage and index 1 the first-calver percentage, both as
		// formatted strings.
		listaResultados.add(totalVacasGeneral);
		listaResultados.add(totalPrimerizasGeneral);

		return listaResultados;
	}

	// Obtener el número de partos de cada categoría (vacas y primerizas)
	public List<Integer> obtenerDeteccionCelos() {
		Integer totalVacasGeneral = 0; // Contador itinial de partos -> TOTALES
		Integer totalPrimerizasGeneral = 0; // Contador itinial de partos -> TOTALES

		List<Integer> listaResultados = new ArrayList<Integer>();

		// A null list counts as zero calvings instead of failing.
		totalVacasGeneral = listaPartosVacas != null ? listaPartosVacas.size() : 0;
		totalPrimerizasGeneral = listaPartosPrimerizas != null ? listaPartosPrimerizas.size() : 0;

		// Index 0 holds the cow calving count and index 1 the first-calver count.
		listaResultados.add(totalVacasGeneral);
		listaResultados.add(totalPrimerizasGeneral);

		return listaResultados;
	}

	// OBTENER LAS CONCEPCIONES PARA CADA UNA DE LAS CATEGORIAS
	public List<Integer> obtenerConcepciones() {
		Integer totalVacasGeneral = 0; // Contador itinial de vacas preñadas
		Integer totalVacasRegistrados = 0; // Contador itinial de vacas preñadas -> REGISTRADOS
		Integer totalVacasEstimados = 0; // Contador itinial de vacas preñadas -> ESTIMADOS
		Integer totalPrimerizasGeneral = 0; // Contador itinial de primerizas preñadas
		Integer totalPrimerizasRegistrados = 0; // Contador itinial de primerizas preñadas -> REGISTRADOS
		Integer totalPrimerizasEstimados = 0; // Contador itinial de primerizas preñadas -> ESTIMADOS

		List<Integer> listaResultados = new ArrayList<Integer>();

		// Hacer recorrido sobre la lista de partos de VACAS para saber si tienen un servicio con diagnóstico de preñez
		for (final PartoModelo cadaPartoVaca : listaPartosVacas) {
			if (noRetornoDelCalculo()) {
				PartoModelo ultimoParto = consultarUnaVez("servicioParto.obtenerUltimoPartoPorIdVaca",
						() -> servicioParto.obtenerUltimoPartoPorIdVaca(cadaPartoVaca.getIdAnimal()),
						cadaPartoVaca.getIdAnimal());
				// Only the animal's latest calving can count an undiagnosed service. Earlier
				// calvings count only a confirmed "+".
				if (ultimoParto.getId().equals(cadaPartoVaca.getId())) { // Si trabajo con su ultimo parto
					List<Servicio> ultimoServicio = consultarUnaVez("servicioServicio.ultimoVacaLactanciaGrupo",
							() -> servicioServicio.ultimoVacaLactanciaGrupo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote),
							cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
					if (ultimoServicio != null) {
						// Any "+" anywhere in resultado counts as pregnant. A null fechaEstimada
						// is counted as registered, the same as false.
						if (ultimoServicio.get(0).getResultado() != null && ultimoServicio.get(0).getResultado().contains("+")) { //Tiene un servicio que ya está preñada
							// Sumar totales Generales
							totalVacasGeneral++;
							// Saber si fueron registrados o estimados
							if (ultimoServicio.get(0).getFechaEstimada() != null && ultimoServicio.get(0).getFechaEstimada() == true) { // Estimados
								totalVacasEstimados++;
							} else { // Registrados
								totalVacasRegistrados++;
							}
						}
						// This test and the one above are exclusive, since resultado is null here
						// and non-null there, so one service adds at most one conception.
						if (ultimoServicio.get(0).getResultado() == null && ultimoServicio.get(0).getEsServicio()) { //No tiene D.G. pero tiene un servicio válido <- No podría ser confirmado en la D.G.
							//SI la fecha-servicio+56dias es mayor a la fecha de salida (sexo+muerte), no serviría para la lactación por vacia
							if (util.sumarDiasAFecha(ultimoServicio.get(0).getFecha(), 56).before(EntradaDatos.VALOR_FECHA)) { //Solo si la fecha-servicio+56dias es anterior a la fecha de análisis
								//Solo si no tiene fecha de salida(sexo o muerte), o si la fecha-servicio+56dias es menor a la fecha de salida (sexo+muerte), si sería válido
								if (cadaPartoVaca.getSalidaFecha() == null || util.sumarDiasAFecha(ultimoServicio.get(0).getFecha(), 56).before(cadaPartoVaca.getSalidaFecha())) {
									// Sumar totales Generales
									totalVacasGeneral++;
									// Saber si fueron registrados o estimados
									if (ultimoServicio.get(0).getFechaEstimada() != null && ultimoServicio.get(0).getFechaEstimada() == true) { // Estimados
										totalVacasEstimados++;
									} else { // Registrados
										totalVacasRegistrados++;
									}
								}
							} //Caso descartado en el condicional
						}
					}
				} else { //Son partos anteriores
					List<Servicio> ultimoServicio = consultarUnaVez("servicioServicio.ultimoVacaLactanciaGrupo",
							() -> servicioServicio.ultimoVacaLactanciaGrupo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote),
							cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
					if (ultimoServicio != null &&
							ultimoServicio.get(0).getResultado() != null
							&& ultimoServicio.get(0).getResultado().contains("+")) { // Preñada en ese servicio
						// Sumar totales Generales
						totalVacasGeneral++;
						// Saber si fueron registrados o estimados
						if (ultimoServicio.get(0).getFechaEstimada() != null && ultimoServicio.get(0).getFechaEstimada() == true) { // Estimados
							totalVacasEstimados++;
						} else { // Registrados
							totalVacasRegistrados++;
						}
					}
				}
			} else { //Considerando retornos
				List<Servicio> ultimoServicio = consultarUnaVez("servicioServicio.ultimoVacaLactanciaGrupo",
						() -> servicioServicio.ultimoVacaLactanciaGrupo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote),
						cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
				if (ultimoServicio != null && ultimoServicio.get(0).getResultado() != null
						&& ultimoServicio.get(0).getResultado().contains("+")) { // Preñada en ese servicio
					// Sumar totales Generales
					totalVacasGeneral++;
					// Saber si fueron registrados o estimados
					if (ultimoServicio.get(0).getFechaEstimada() != null && ultimoServicio.get(0).getFechaEstimada() == true) { // Estimados
						totalVacasEstimados++;
					} else { // Registrados
						totalVacasRegistrados++;
					}
				}
			}
		}

		// Hacer recorrido sobre la lista de partos de PRIMERIZAS para saber si tienen un servicio con diagnóstico de preñez
		for (final PartoModelo cadaPartoVaca : listaPartosPrimerizas) {
			// First-calvers follow the same rules as cows, so change both loops together.
			if (noRetornoDelCalculo()) {
				PartoModelo ultimoParto = consultarUnaVez("servicioParto.obtenerUltimoPartoPorIdVaca",
						() -> servicioParto.obtenerUltimoPartoPorIdVaca(cadaPartoVaca.getIdAnimal()),
						cadaPartoVaca.getIdAnimal());
				if (ultimoParto.getId().equals(cadaPartoVaca.getId())) { // Si trabajo con su ultimo parto
					List<Servicio> ultimoServicio = consultarUnaVez("servicioServicio.ultimoVacaLactanciaGrupo",
							() -> servicioServicio.ultimoVacaLactanciaGrupo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote),
							cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
					if (ultimoServicio != null) {
						if (ultimoServicio.get(0).getResultado() != null && ultimoServicio.get(0).getResultado().contains("+")) { // Preñada en ese servicio
							// Sumar totales Generales
							totalPrimerizasGeneral++;
							// Saber si fueron registrados o estimados
							if (ultimoServicio.get(0).getFechaEstimada() != null && ultimoServicio.get(0).getFechaEstimada() == true) { // Estimados
								totalPrimerizasEstimados++;
							} else { // Registrados
								totalPrimerizasRegistrados++;
							}
						}
						if (ultimoServicio.get(0).getResultado() == null && ultimoServicio.get(0).getEsServicio()) { //No tiene D.G. pero tiene un servicio válido <- No podría ser confirmado en la D.G.
							//SI la fecha-servicio+56dias es mayor a la fecha de salida (sexo+muerte), no serviría para la lactación por vacia
							if (util.sumarDiasAFecha(ultimoServicio.get(0).getFecha(), 56).before(EntradaDatos.VALOR_FECHA)) { //Solo si la fecha-servicio+56dias es anterior a la fecha de análisis
								//Solo si no tiene fecha de salida(sexo o muerte), o si la fecha-servicio+56dias es menor a la fecha de salida (sexo+muerte), si sería válido
								if (cadaPartoVaca.getSalidaFecha() == null || util.sumarDiasAFecha(ultimoServicio.get(0).getFecha(), 56).before(cadaPartoVaca.getSalidaFecha())) {
									// Sumar totales Generales
									totalPrimerizasGeneral++;
									// Saber si fueron registrados o estimados
									if (ultimoServicio.get(0).getFechaEstimada() != null && ultimoServicio.get(0).getFechaEstimada() == true) { // Estimados
										totalPrimerizasEstimados++;
									} else { // Registrados
										totalPrimerizasRegistrados++;
									}
								}
							} //Caso descartado en el condicional
						}
					}
				} else { //Son partos anteriores
					List<Servicio> ultimoServicio = consultarUnaVez("servicioServicio.ultimoVacaLactanciaGrupo",
							() -> servicioServicio.ultimoVacaLactanciaGrupo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote),
							cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
					if (ultimoServicio != null && ultimoServicio.get(0).getResultado() != null
							&& ultimoServicio.get(0).getResultado().contains("+")) { // Preñada en ese servicio
						// Sumar totales Generales
						totalPrimerizasGeneral++;
						// Saber si fueron registrados o estimados
						if (ultimoServicio.get(0).getFechaEstimada() != null && ultimoServicio.get(0).getFechaEstimada() == true) { // Estimados
							totalPrimerizasEstimados++;
						} else { // Registrados
							totalPrimerizasRegistrados++;
						}
					}
				}
			} else { //Considerando retornos
				List<Servicio> ultimoServicio = consultarUnaVez("servicioServicio.ultimoVacaLactanciaGrupo",
						() -> servicioServicio.ultimoVacaLactanciaGrupo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote),
						cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);

				if (ultimoServicio != null && ultimoServicio.get(0).getResultado() != null
						&& ultimoServicio.get(0).getResultado().contains("+")) { // Preñada en ese servicio
					// Sumar totales Generales
					totalPrimerizasGeneral++;
					// Saber si fueron registrados o estimados
					if (ultimoServicio.get(0).getFechaEstimada() != null && ultimoServicio.get(0).getFechaEstimada() == true) { // Estimados
						totalPrimerizasEstimados++;
					} else { // Registrados
						totalPrimerizasRegistrados++;
					}
				}
			}
		}

		// The order is fixed: general, registered, estimated for cows, then the same three for
		// first-calvers. General always equals registered plus estimated, because every general
		// increment is paired with exactly one of the other two.
		listaResultados.add(totalVacasGeneral);
		listaResultados.add(totalVacasRegistrados);
		listaResultados.add(totalVacasEstimados);
		listaResultados.add(totalPrimerizasGeneral);
		listaResultados.add(totalPrimerizasRegistrados);
		listaResultados.add(totalPrimerizasEstimados);

		return listaResultados;
	}

	@FXML
    public List<String> obtenerIntervaloEntrePartosEsperado() {
		
		List<Long> intervalosPartoVacas = new ArrayList<>();
		List<Long> intervalosPartoPrimerizas = new ArrayList<>();
		List<String> listaResultados = new ArrayList<String>();
		// The "#" pattern prints a whole number using DecimalFormat's default HALF_EVEN rounding.
		// For example, 365.5 becomes "366" and 366.5 becomes "366".
		DecimalFormat df = new DecimalFormat("#");
		int numeroPartos;
		long intervaloDias = 0;
		PartoModelo siguienteParto;
		   		
	      //Vacas intervalo entre partos
        for (PartoModelo cadaPartoVaca: listaPartosVacas) {
        	
        	// getNumero is this calving's position, and getNumeroPartos is the animal's total. If
        	// the position is greater than the total, neither branch runs and the calving adds
        	// nothing.
        	numeroPartos = cadaPartoVaca.getNumeroPartos();
			
			// Si el número de parto es igual al total de partos entonces obtengo el intervalo esperado
			if(cadaPartoVaca.getNumero().intValue() == numeroPartos && cadaPartoVaca.getPartoEsperado() != null){		
				
				// The later date is passed first, in the same order as the next-calving case
				// below. Both branches therefore feed the same average with the same sign
				// convention.
				intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getPartoEsperado(), cadaPartoVaca.getFecha());
				
				//Agrego entrada a listado
				intervalosPartoVacas.add(intervaloDias);
					
			} else if (cadaPartoVaca.getNumero().intValue() < numeroPartos) {
				
					//En otro caso, busco el parto siguiente
					siguienteParto = obtenerPartoDelCalculo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue()+1);
					
					// If no next calving is found, this calving adds no interval and does not
					// raise the count.
					if(siguienteParto != null) {
						
						intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(siguienteParto.getFecha(), cadaPartoVaca.getFecha());
						
						//Agrego entrada a listado
						intervalosPartoVacas.add(intervaloDias);						
					}
				
			}			
			
        }
                
        //Vacas primerizas intervalo entre partos
        for (PartoModelo cadaPartoVaca: listaPartosPrimerizas) {
        	
        	numeroPartos = cadaPartoVaca.getNumeroPartos();
			
			// Si el número de parto es igual al total de partos entonces obtengo el intervalo esperado
			if(cadaPartoVaca.getNumero().intValue() == numeroPartos && cadaPartoVaca.getPartoEsperado() != null){		
				
				intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getPartoEsperado(), cadaPartoVaca.getFecha());

				//Agrego entrada a listado
				intervalosPartoPrimerizas.add(intervaloDias);
					
			} else if (cadaPartoVaca.getNumero().intValue() < numeroPartos) {
				
					//En otro caso, busco el parto siguiente
					siguienteParto = obtenerPartoDelCalculo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue()+1);
					
					if(siguienteParto != null) {
						
						intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(siguienteParto.getFecha(), cadaPartoVaca.getFecha());
						//Agrego entrada a listado
						intervalosPartoPrimerizas.add(intervaloDias);
						
					}
				
			}			
        	
        }
        
        //Contar cantidad de datos
        Integer cantidadIntervalosPartoVacas = intervalosPartoVacas.size();
        Integer cantidadIntervalosPartoPrimerizas = intervalosPartoPrimerizas.size();
          
        //Promedios
        Integer valorPromedioVacas = 0;
        Integer valorPromedioPrimerizas = 0;
        String promedioVacas = "";
        String promedioPrimerizas = "";
               
        //Promedio intervalo partos para vacas
        for (long cadaIntervalo: intervalosPartoVacas) {
        	
        	// Each interval is cast to int before it is added, so the sum is kept in int
        	// arithmetic.
        	valorPromedioVacas += (int) cadaIntervalo;
        	
        }        
        promedioVacas = df.format(valorPromedioVacas / (double) cantidadIntervalosPartoVacas);
        if (valorPromedioVacas == 0 && cantidadIntervalosPartoVacas == 0)
        	promedioVacas = "0";
        
        //Promedio intervalo partos para vacas primerizas
        for (long cadaIntervalo: intervalosPartoPrimerizas) {
        	
        	valorPromedioPrimerizas += (int) cadaIntervalo;
        	
        }        
        promedioPrimerizas = df.format(valorPromedioPrimerizas / (double) cantidadIntervalosPartoPrimerizas);
        if (valorPromedioPrimerizas == 0 && cantidadIntervalosPartoPrimerizas == 0)
        	promedioPrimerizas = "0";
        
        
    	// Callers read the results by position: cow average, heifer average, cow count, heifer
    	// count.
    	listaResultados.add(promedioVacas);
    	listaResultados.add(promedioPrimerizas);
    	listaResultados.add(Util.convertirAString(cantidadIntervalosPartoVacas));
    	listaResultados.add(Util.convertirAString(cantidadIntervalosPartoPrimerizas));

		return listaResultados;
    }

	@FXML
    public List<String> obtenerIntervaloEntrePartosEsperadoServReg() {
		
		List<Long> intervalosPartoVacasServReg = new ArrayList<>();
		List<Long> intervalosPartoPrimerizasServReg = new ArrayList<>();
		List<String> listaResultadosServReg = new ArrayList<String>();
		DecimalFormat df = new DecimalFormat("#");
		int numeroPartos;
		long intervaloDias = 0;
		Servicio listadoServicios;		
	      
		//Vacas intervalo entre partos
        for (PartoModelo cadaPartoVaca: listaPartosVacas) {
        	
        	numeroPartos = cadaPartoVaca.getNumeroPartos();
			
			// Si el número de parto es igual al total de partos entonces obtengo el intervalo esperado
			if(cadaPartoVaca.getNumero().intValue() == numeroPartos && cadaPartoVaca.getPartoEsperado() != null){		
				
				//Si el último servicio/inseminación es ESTIMADO entonces NO tomar en cuenta para cálculo de Inteveralo Parto-Parto de Vacas
				listadoServicios = obtenerUltimoEventoVacaCargado(cadaPartoVaca.getIdAnimal());
				
				// Boolean.TRUE.equals treats a null fechaEstimada as not estimated, so such a
				// service counts as registered. A null service record drops the calving entirely,
				// from this method and from the estimated-service method alike.
				if(listadoServicios != null && !Boolean.TRUE.equals(listadoServicios.getFechaEstimada())){

					intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getPartoEsperado(), cadaPartoVaca.getFecha());
								
					//Agrego entrada a listado
					intervalosPartoVacasServReg.add(intervaloDias);
				}
								
			} else if (cadaPartoVaca.getNumero().intValue() < numeroPartos) {
				
					//En otro caso, busco el parto siguiente
					PartoModelo siguienteParto = obtenerPartoDelCalculo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue()+1);
					
					if(siguienteParto != null) {
						
						//Si el último servicio/inseminación es ESTIMADO entonces NO tomar en cuenta para cálculo de Inteveralo Parto-Parto de Vacas
						listadoServicios = consultarUnaVez("servicioServicio.ultimoEventoLactancia",
								() -> servicioServicio.ultimoEventoLactancia(cadaPartoVaca.getIdAnimal(), siguienteParto.getNumero(), 1),
								cadaPartoVaca.getIdAnimal(), siguienteParto.getNumero(), 1);
						
						if(listadoServicios != null && !Boolean.TRUE.equals(listadoServicios.getFechaEstimada())){
							
							intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(siguienteParto.getFecha(), cadaPartoVaca.getFecha());
														
							//Agrego entrada a listado						
							intervalosPartoVacasServReg.add(intervaloDias);
						}						
					}
				
			}			
        	
        }
                
        //Vacas primerizas intervalo entre partos
        for (PartoModelo cadaPartoVaca: listaPartosPrimerizas) {
        	
        	numeroPartos = cadaPartoVaca.getNumeroPartos();
			
			// Si el número de parto es igual al total de partos entonces obtengo el intervalo esperado
			if(cadaPartoVaca.getNumero().intValue() == numeroPartos && cadaPartoVaca.getPartoEsperado() != null){		
			
				//Si el último servicio/inseminación es ESTIMADO entonces NO tomar en cuenta para cálculo de Inteveralo Parto-Parto de Vacas
				listadoServicios = obtenerUltimoEventoVacaCargado(cadaPartoVaca.getIdAnimal());
												
				if(listadoServicios != null && !Boolean.TRUE.equals(listadoServicios.getFechaEstimada())){
					
					intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getPartoEsperado(), cadaPartoVaca.getFecha());

					//Agrego entrada a listado
					intervalosPartoPrimerizasServReg.add(intervaloDias);
					
				}
								
			} else if (cadaPartoVaca.getNumero().intValue() < numeroPartos) {
				
					//En otro caso, busco el parto siguiente
					PartoModelo siguienteParto = obtenerPartoDelCalculo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue()+1);
					
					if(siguienteParto != null) {
						
						//Si el último servicio/inseminación es ESTIMADO entonces NO tomar en cuenta para cálculo de Inteveralo Parto-Parto de Vacas
						listadoServicios = consultarUnaVez("servicioServicio.ultimoEventoLactancia",
								() -> servicioServicio.ultimoEventoLactancia(cadaPartoVaca.getIdAnimal(), siguienteParto.getNumero(), 1),
								cadaPartoVaca.getIdAnimal(), siguienteParto.getNumero(), 1);
						
						if(listadoServicios != null && !Boolean.TRUE.equals(listadoServicios.getFechaEstimada())){
							intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(siguienteParto.getFecha(), cadaPartoVaca.getFecha());
														
							//Agrego entrada a listado
							intervalosPartoPrimerizasServReg.add(intervaloDias);
						}
						
					}
				
			}			
        	
        }
        
        //Contar cantidad de datos
        Integer cantidadIntervalosPartoVacas = intervalosPartoVacasServReg.size();
        Integer cantidadIntervalosPartoPrimerizas = intervalosPartoPrimerizasServReg.size();
        
        //Promedios
        Integer valorPromedioVacasServReg = 0;
        Integer valorPromedioPrimerizasServReg = 0;
        String promedioVacasServReg = "";
        String promedioPrimerizasServReg = "";
                       
        //Promedio intervalo partos para vacas
        for (long cadaIntervalo: intervalosPartoVacasServReg) {
        	
        	valorPromedioVacasServReg += (int) cadaIntervalo;
        	
        }        
        promedioVacasServReg = df.format(valorPromedioVacasServReg / (double) cantidadIntervalosPartoVacas);
        if (valorPromedioVacasServReg == 0 && cantidadIntervalosPartoVacas == 0)
        	promedioVacasServReg = "0";
        
        //Promedio intervalo partos para vacas primerizas
        for (long cadaIntervalo: intervalosPartoPrimerizasServReg) {
        	
        	valorPromedioPrimerizasServReg += (int) cadaIntervalo;
        	
        }        
        promedioPrimerizasServReg = df.format(valorPromedioPrimerizasServReg / (double) cantidadIntervalosPartoPrimerizas);
        if (valorPromedioPrimerizasServReg == 0 && cantidadIntervalosPartoPrimerizas == 0)
        	promedioPrimerizasServReg = "0";
                
    	listaResultadosServReg.add(promedioVacasServReg);
    	listaResultadosServReg.add(promedioPrimerizasServReg);
    	listaResultadosServReg.add(Util.convertirAString(cantidadIntervalosPartoVacas));
    	listaResultadosServReg.add(Util.convertirAString(cantidadIntervalosPartoPrimerizas));

		return listaResultadosServReg;
    }

	@FXML
    public List<String> obtenerIntervaloEntrePartosEsperadoServEst() {
		
		List<Long> intervalosPartoVacasServEst = new ArrayList<>();
		List<Long> intervalosPartoPrimerizasServEst = new ArrayList<>();
		List<String> listaResultadosServEst = new ArrayList<String>();
		DecimalFormat df = new DecimalFormat("#");
		int numeroPartos;
		long intervaloDias = 0;
		Servicio listadoServicios;
	      
		//Vacas intervalo entre partos
        for (PartoModelo cadaPartoVaca: listaPartosVacas) {
        	
        	numeroPartos = cadaPartoVaca.getNumeroPartos();
			
			// Si el número de parto es igual al total de partos entonces obtengo el intervalo esperado
			if(cadaPartoVaca.getNumero().intValue() == numeroPartos && cadaPartoVaca.getPartoEsperado() != null){		
				
				//Si el último servicio/inseminación NO es ESTIMADO entonces NO tomar en cuenta para cálculo de Inteveralo Parto-Parto de Vacas
				listadoServicios = obtenerUltimoEventoVacaCargado(cadaPartoVaca.getIdAnimal());
				
				// This is the inverse filter of the registered-service method: only an explicit
				// TRUE passes. Null flags and missing service records are excluded from both. So
				// the registered count plus the estimated count can be lower than the count from
				// obtenerIntervaloEntrePartosEsperado.
				if(listadoServicios != null && Boolean.TRUE.equals(listadoServicios.getFechaEstimada())){
				
					intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getPartoEsperado(), cadaPartoVaca.getFecha());
									
					//Agrego entrada a listado
					intervalosPartoVacasServEst.add(intervaloDias);	
				}
				
				
			} else if (cadaPartoVaca.getNumero().intValue() < numeroPartos) {
				
					//En otro caso, busco el parto siguiente
					PartoModelo siguienteParto = obtenerPartoDelCalculo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue()+1);
					
					if(siguienteParto != null) {
						
						//Si el último servicio/inseminación NO es ESTIMADO entonces NO tomar en cuenta para cálculo de Inteveralo Parto-Parto de Vacas
						listadoServicios = consultarUnaVez("servicioServicio.ultimoEventoLactancia",
								() -> servicioServicio.ultimoEventoLactancia(cadaPartoVaca.getIdAnimal(), siguienteParto.getNumero(), 1),
								cadaPartoVaca.getIdAnimal(), siguienteParto.getNumero(), 1);
						
						if(listadoServicios != null && Boolean.TRUE.equals(listadoServicios.getFechaEstimada())){
					
							intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(siguienteParto.getFecha(), cadaPartoVaca.getFecha());
														
							//Agrego entrada a listado
							intervalosPartoVacasServEst.add(intervaloDias);
						}
						
					}
				
			}			
        	
        }
        
        //Vacas primerizas intervalo entre partos
        for (PartoModelo cadaPartoVaca: listaPartosPrimerizas) {
        	
        	numeroPartos = cadaPartoVaca.getNumeroPartos();
			
			// Si el número de parto es igual al total de partos entonces obtengo el intervalo esperado
			if(cadaPartoVaca.getNumero().intValue() == numeroPartos && cadaPartoVaca.getPartoEsperado() != null){		
								
				//Si el último servicio/inseminación NO es ESTIMADO entonces NO tomar en cuenta para cálculo de Inteveralo Parto-Parto de Vacas
				listadoServicios = obtenerUltimoEventoVacaCargado(cadaPartoVaca.getIdAnimal());
				
				if(listadoServicios != null && Boolean.TRUE.equals(listadoServicios.getFechaEstimada())){
					
					intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getPartoEsperado(), cadaPartoVaca.getFecha());
	
					//Agrego entrada a listado
					intervalosPartoPrimerizasServEst.add(intervaloDias);
				}
				
			} else if (cadaPartoVaca.getNumero().intValue() < numeroPartos) {
				
					//En otro caso, busco el parto siguiente
					PartoModelo siguienteParto = obtenerPartoDelCalculo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue()+1);
					
					if(siguienteParto != null) {
						
						//Si el último servicio/inseminación NO es ESTIMADO entonces NO tomar en cuenta para cálculo de Inteveralo Parto-Parto de Vacas
						listadoServicios = consultarUnaVez("servicioServicio.ultimoEventoLactancia",
								() -> servicioServicio.ultimoEventoLactancia(cadaPartoVaca.getIdAnimal(), siguienteParto.getNumero(), 1),
								cadaPartoVaca.getIdAnimal(), siguienteParto.getNumero(), 1);
						
						if(listadoServicios != null && Boolean.TRUE.equals(listadoServicios.getFechaEstimada())){
							intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(siguienteParto.getFecha(), cadaPartoVaca.getFecha());
														
							//Agrego entrada a listado
							intervalosPartoPrimerizasServEst.add(intervaloDias);
						}
						
					}
				
			}			
        	
        }
        
        //Contar cantidad de datos
        Integer cantidadIntervalosPartoVacas = intervalosPartoVacasServEst.size();
        Integer cantidadIntervalosPartoPrimerizas = intervalosPartoPrimerizasServEst.size();
        
        //Promedios
        Integer valorPromedioVacasServEst = 0;
        Integer valorPromedioPrimerizasServEst = 0;
        String promedioVacasServEst = "";
        String promedioPrimerizasServEst = "";
                       
        //Promedio intervalo partos para vacas
        for (long cadaIntervalo: intervalosPartoVacasServEst) {
        	
        	valorPromedioVacasServEst += (int) cadaIntervalo;
        	
        }        
        promedioVacasServEst = df.format(valorPromedioVacasServEst / (double) cantidadIntervalosPartoVacas);
        if (valorPromedioVacasServEst == 0 && cantidadIntervalosPartoVacas == 0)
        	promedioVacasServEst = "0";
        
        //Promedio intervalo partos para vacas primerizas
        for (long cadaIntervalo: intervalosPartoPrimerizasServEst) {
        	
        	valorPromedioPrimerizasServEst += (int) cadaIntervalo;
        	
        }        
        promedioPrimerizasServEst = df.format(valorPromedioPrimerizasServEst / (double) cantidadIntervalosPartoPrimerizas);
        if (valorPromedioPrimerizasServEst == 0 && cantidadIntervalosPartoPrimerizas == 0)
        	promedioPrimerizasServEst = "0";
                
    	listaResultadosServEst.add(promedioVacasServEst);
    	listaResultadosServEst.add(promedioPrimerizasServEst);
    	listaResultadosServEst.add(Util.convertirAString(cantidadIntervalosPartoVacas));
    	listaResultadosServEst.add(Util.convertirAString(cantidadIntervalosPartoPrimerizas));

		return listaResultadosServEst;
    }

	@FXML
    public List<String> obtenerPorcentaje430días(double totalVacas, double totalVacasPrimerizas) {
		
		List<String> listaResultados = new ArrayList<String>();
		DecimalFormat df = new DecimalFormat("0.#");
		int numeroPartos;
		long diferenciaDias = 0;
		int totalVacasDias = 0;
		int totalVacasPrimerizasDias = 0;
		double valorPromedioVacas = 0;
		double valorPromedioVacasPrimerizas = 0;
		
		//Obtengo los PORCENTAJES de intervalo parto-parto mayor a 430 días
		
	      //Vacas intervalo entre partos
        for (PartoModelo cadaPartoVaca: listaPartosVacas) {
        	
        	numeroPartos = cadaPartoVaca.getNumeroPartos();
			
			// Si el número de parto es igual al total de partos entonces obtengo el intervalo esperado
			if(cadaPartoVaca.getNumero().intValue() == numeroPartos && cadaPartoVaca.getPartoEsperado() != null){		
				
				diferenciaDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getPartoEsperado(), cadaPartoVaca.getFecha());
				
				//Cuento los intervalos mayores a 430 días
				if(diferenciaDias > 430)
					totalVacasDias += 1;
							
			}			
			
        }

        //Vacas primerizas intervalo entre partos
        for (PartoModelo cadaPartoVaca: listaPartosPrimerizas) {
        	
        	numeroPartos = cadaPartoVaca.getNumeroPartos();
			
			// Si el número de parto es igual al total de partos entonces obtengo el intervalo esperado
			if(cadaPartoVaca.getNumero().intValue() == numeroPartos && cadaPartoVaca.getPartoEsperado() != null){		
				
				diferenciaDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getPartoEsperado(), cadaPartoVaca.getFecha());
				
				//Cuento los intervalos mayores a 430 días
				if(diferenciaDias > 430)
					totalVacasPrimerizasDias += 1;
			
			}
        	
        }
        
    	//Obtengo porcentaje
    	valorPromedioVacas = (totalVacasDias / (double) totalVacas) * 100;
    	// This replaces the NaN from 0 / 0.0 with 0 when there are no animals and no long
    	// intervals.
    	if(totalVacasDias == 0 && totalVacas == 0) valorPromedioVacas = 0;
    	
    	valorPromedioVacasPrimerizas = (totalVacasPrimerizasDias / (double) totalVacasPrimerizas) * 100;
    	if(totalVacasPrimerizasDias == 0 && totalVacasPrimerizas == 0) valorPromedioVacasPrimerizas = 0;
    	
    	// Index 0 holds the cow percentage and index 1 holds the heifer percentage.
    	listaResultados.add(Util.doubleToStringCondecimal(valorPromedioVacas));    	
    	listaResultados.add(Util.doubleToStringCondecimal(valorPromedioVacasPrimerizas));    	
    			
		return listaResultados;
    }

	@FXML
	public List<String> obtenePorcentaje430diasServReg(double totalVacasReg, double totalVacasPrimerizasReg) {
		List<String> listaResultados = new ArrayList<String>();
		DecimalFormat format = new DecimalFormat("0.#");
		long diferenciaDias = 0;
		int totalVacasDias = 0;
		int totalVacasPrimerizasDias = 0;
		double valorPromedioVacasSerReg = 0;
		double valorPromedioVacasPrimerizasSerReg = 0;

		for (PartoModelo cadaPartoVaca : listaPartosVacas) {

			int numeroPartos = cadaPartoVaca.getNumeroPartos();

			// Only an animal's latest calving counts, where numero equals numeroPartos, and only
			// when an expected calving date exists to measure from.
			if (cadaPartoVaca.getNumero().intValue() == numeroPartos && cadaPartoVaca.getPartoEsperado() != null) {

				Servicio listadoServicios = obtenerUltimoEventoVacaCargado(cadaPartoVaca.getIdAnimal());
				// This branch counts only services whose fechaEstimada is not TRUE, so false or
				// null. obtenePorcentaje430diasServEst counts the TRUE ones, so the two methods
				// split the same calvings by that flag.
				if (listadoServicios != null && !Boolean.TRUE.equals(listadoServicios.getFechaEstimada())) {

					diferenciaDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getPartoEsperado(),
							cadaPartoVaca.getFecha());
					// The limit is strict, so exactly 430 days is not counted.
					if (diferenciaDias > 430) {
						totalVacasDias++;
					}
				}
			}
		}

		for (PartoModelo cadaPartoVaca : listaPartosPrimerizas) {

			int numeroPartos = cadaPartoVaca.getNumeroPartos();

			if (cadaPartoVaca.getNumero().intValue() == numeroPartos && cadaPartoVaca.getPartoEsperado() != null) {

				Servicio listadoServicios = obtenerUltimoEventoVacaCargado(cadaPartoVaca.getIdAnimal());
				if (listadoServicios != null && !Boolean.TRUE.equals(listadoServicios.getFechaEstimada())) {

					diferenciaDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getPartoEsperado(),
							cadaPartoVaca.getFecha());
					if (diferenciaDias > 430) {
						totalVacasPrimerizasDias++;
					}

				}
			}

		}

		// The ratio is a percentage, e.g. 3 of 12 cows gives 3 / 12 * 100 = 25.0. When both values
		// are zero, 0.0 / 0.0 is NaN, so the next check turns that case into 0. The check only
		// applies when the count is zero as well.
		valorPromedioVacasSerReg = ((double) totalVacasDias) / totalVacasReg * 100;
		if (totalVacasReg == 0 && totalVacasDias == 0) {
			valorPromedioVacasSerReg = 0;
		}
		valorPromedioVacasPrimerizasSerReg = ((double) totalVacasPrimerizasDias) / totalVacasPrimerizasReg * 100;
		if (totalVacasPrimerizasReg == 0 && totalVacasPrimerizasDias == 0) {
			valorPromedioVacasPrimerizasSerReg = 0;
		}

		listaResultados.add(util.doubleToStringCondecimal(valorPromedioVacasSerReg));
		listaResultados.add(util.doubleToStringCondecimal(valorPromedioVacasPrimerizasSerReg));

		return listaResultados;
	}

	@FXML
	public List<String> obtenePorcentaje430diasServEst(double totalVacasEst, double totalVacasPrimerizasEst) {

		List<String> listaResultados = new ArrayList<String>();
		DecimalFormat format = new DecimalFormat("0.#");
		long diferenciaDias = 0;
		int totalVacasDias = 0;
		int totalVacasPrimerizasDias = 0;

		double valorPromedioVacasSerEst = 0;
		double valorPromedioVacasPrimerizasSerEst = 0;

		for (PartoModelo cadaPartoVaca : listaPartosVacas) {

			int numeroPartos = cadaPartoVaca.getNumeroPartos();

			if (cadaPartoVaca.getNumero().intValue() == numeroPartos && cadaPartoVaca.getPartoEsperado() != null) {

				Servicio listadoServicios = obtenerUltimoEventoVacaCargado(cadaPartoVaca.getIdAnimal());
				// This is the mirror of the regular count and takes only services flagged TRUE as
				// estimated.
				if (listadoServicios != null && Boolean.TRUE.equals(listadoServicios.getFechaEstimada())) {
					diferenciaDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getPartoEsperado(),
							cadaPartoVaca.getFecha());
					if (diferenciaDias > 430) {
						totalVacasDias++;
					}
				}
			}
		}

		for (PartoModelo cadaPartoVaca : listaPartosPrimerizas) {

			int numeroPartos = cadaPartoVaca.getNumeroPartos();

			if (cadaPartoVaca.getNumero().intValue() == numeroPartos && cadaPartoVaca.getPartoEsperado() != null) {

				Servicio listadoServicios = obtenerUltimoEventoVacaCargado(cadaPartoVaca.getIdAnimal());
				if (listadoServicios != null && Boolean.TRUE.equals(listadoServicios.getFechaEstimada())) {

					diferenciaDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getPartoEsperado(),
							cadaPartoVaca.getFecha());
					if (diferenciaDias > 430) {
						totalVacasPrimerizasDias++;
					}
				}
			}
		}

		valorPromedioVacasSerEst = ((double) totalVacasDias) / totalVacasEst * 100;
		if (totalVacasEst == 0 && totalVacasDias == 0) {
			valorPromedioVacasSerEst = 0;
		}
		valorPromedioVacasPrimerizasSerEst = ((double) totalVacasPrimerizasDias) / totalVacasPrimerizasEst * 100;
		if (totalVacasPrimerizasEst == 0 && totalVacasPrimerizasDias == 0) {
			valorPromedioVacasPrimerizasSerEst = 0;
		}
		listaResultados.add(util.doubleToStringCondecimal(valorPromedioVacasSerEst));
		listaResultados.add(util.doubleToStringCondecimal(valorPromedioVacasPrimerizasSerEst));

		return listaResultados;
	}

	public List<String> obtenerIntervaloServicios() {
		List<String> listaResultados = new ArrayList<String>();
		List<Servicio> vacaServicioLista;
		int totalIntervalosVacas = 0;
		int totalIntervalosPrimerizas = 0;

		for (PartoModelo cadaPartoVaca : listaPartosVacas) {
			// The query asks for the lactation after this calving (numero + 1). The arguments
			// after the lambda repeat the ones inside it, so keep both in step when changing
			// either.
			vacaServicioLista = consultarUnaVez("servicioServicio.consultarVacaLactanciaGrupo", () -> servicioServicio
					.consultarVacaLactanciaGrupo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue() + 1,
							1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote),
					cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue() + 1, 1,
					tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
			if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {

				// This adds size - 1, the number of gaps between consecutive services. For
				// example, 4 services give 3 intervals, and a single service gives none.
				for (int i = 0; i < vacaServicioLista.size() - 1; i++) {
					totalIntervalosVacas++;
				}
			}
		}

		for (PartoModelo cadaPartoVaca : listaPartosPrimerizas) {
			vacaServicioLista = consultarUnaVez("servicioServicio.consultarVacaLactanciaGrupo", () -> servicioServicio
					.consultarVacaLactanciaGrupo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue() + 1,
							1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote),
					cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue() + 1, 1,
					tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
			if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
				for (int i = 0; i < vacaServicioLista.size() - 1; i++) {
					totalIntervalosPrimerizas++;
				}
			}
		}
		listaResultados.add(String.valueOf(totalIntervalosVacas));
		listaResultados.add(String.valueOf(totalIntervalosPrimerizas));

		return listaResultados;
	}

	public List<String> obtenerIntervaloServiciosNormal() {
		List<String> listaResultados = new ArrayList<String>();
		List<Servicio> vacaServicioLista;
		int totalVacas = 0;
		int totalVacasPrimerizas = 0;
		long diferenciaDias = 0;

		for (PartoModelo cadaPartoVaca : listaPartosVacas) {
			vacaServicioLista = consultarUnaVez("servicioServicio.consultarVacaLactanciaGrupo", () -> servicioServicio
					.consultarVacaLactanciaGrupo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue() + 1,
							1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote),
					cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue() + 1, 1,
					tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
			if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {

				for (int i = 0; i < vacaServicioLista.size() - 1; i++) {

					// Gaps are taken between consecutive services in the order the query returns
					// them.
					diferenciaDias = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicioLista.get(i).getFecha(),
							vacaServicioLista.get(i + 1).getFecha());
					// Both ranges are inclusive. A 21-day gap is normal, and so is a 40-day gap. A
					// 30-day gap is not.
					if (diferenciaDias >= 18 && diferenciaDias <= 25) {
						totalVacas++;
					} else
						if (diferenciaDias >= 37 && diferenciaDias <= 47) {
						totalVacas++;
					}

				}
			}
		}

		for (PartoModelo cadaPartoVaca : listaPartosPrimerizas) {
			vacaServicioLista = consultarUnaVez("servicioServicio.consultarVacaLactanciaGrupo", () -> servicioServicio
					.consultarVacaLactanciaGrupo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue() + 1,
							1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote),
					cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue() + 1, 1,
					tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
			if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
				for (int i = 0; i < vacaServicioLista.size() - 1; i++) {

					diferenciaDias = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicioLista.get(i).getFecha(),
							vacaServicioLista.get(i + 1).getFecha());
					if (diferenciaDias >= 18 && diferenciaDias <= 25) {
						totalVacasPrimerizas++;
					} else
						if (diferenciaDias >= 37 && diferenciaDias <= 47) {
						totalVacasPrimerizas++;
					}
				}
			}
		}

		listaResultados.add(String.valueOf(totalVacas));
		listaResultados.add(String.valueOf(totalVacasPrimerizas));

		return listaResultados;
	}

	public List<String> obtenerIntervaloServiciosAnormal() {
		List<String> listaResultados = new ArrayList<String>();
		List<Servicio> vacaServicioLista;
		int totalVacas = 0;
		int totalVacasPrimerizas = 0;
		long diferenciaDias = 0;

		for (PartoModelo cadaPartoVaca : listaPartosVacas) {

			vacaServicioLista = consultarUnaVez("servicioServicio.consultarVacaLactanciaGrupo", () -> servicioServicio
					.consultarVacaLactanciaGrupo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue() + 1,
							1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote),
					cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue() + 1, 1,
					tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
			if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {

				for (int i = 0; i < vacaServicioLista.size() - 1; i++) {

					diferenciaDias = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicioLista.get(i).getFecha(),
							vacaServicioLista.get(i + 1).getFecha());
					// This is the exact complement of the normal ranges, so normal plus abnormal
					// always equals the interval count from obtenerIntervaloServicios for the same
					// lists.
					if ((diferenciaDias < 18 || diferenciaDias > 25) && (diferenciaDias < 37 || diferenciaDias > 47)) {
						totalVacas++;
					}
				}
			}
		}

		for (PartoModelo cadaPartoVaca : listaPartosPrimerizas) {
			vacaServicioLista = consultarUnaVez("servicioServicio.consultarVacaLactanciaGrupo", () -> servicioServicio
					.consultarVacaLactanciaGrupo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue() + 1,
							1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote),
					cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero().intValue() + 1, 1,
					tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
			if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {

				for (int i = 0; i < vacaServicioLista.size() - 1; i++) {

					diferenciaDias = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicioLista.get(i).getFecha(),
							vacaServicioLista.get(i + 1).getFecha());
					if ((diferenciaDias < 18 || diferenciaDias > 25) && (diferenciaDias < 37 || diferenciaDias > 47)) {
						totalVacasPrimerizas++;
					}
				}
			}
		}

		listaResultados.add(String.valueOf(totalVacas));
		listaResultados.add(String.valueOf(totalVacasPrimerizas));

		return listaResultados;
	}

	/**
	 * This assumes the event source is a ComboBox of Seleccion, so a handler bound to any other
	 * control fails at the cast.
	 */
	public void seleccionarTipo(ActionEvent event) {
		Seleccion tipo;
		@SuppressWarnings("unchecked")
		ComboBox<Seleccion> comboTipo = (ComboBox<Seleccion>) event.getSource();
		tipo = (Seleccion) comboTipo.getSelectionModel().getSelectedItem();
		seleccionTipoAnimal = tipo;
	}

	public void obtenerPartosEntreFechas() {
		// The date range and the group or lot filter must be set before this call, because they
		// come from the fields at the time of the call.
		listaPartosTodos = servicioParto.consultarPartosRangoFechasFincaAnalisis(
				fechaInicio,
				fechaFin,
				null,
				tipoGrupoLoteSeleccionados,
				consultaFiltroGrupoLote);

		// A null result leaves both sublists null, and every analysis method iterates them without
		// a null check.
		if (listaPartosTodos == null) {

			listaPartosPrimerizas = null;
			listaPartosVacas = null;
		} else {

			// A calving with numero 1 goes to the first-calf list, and one with numero above 1
			// goes to the cow list. A calving whose numero is 0 or below falls in neither list.
			listaPartosPrimerizas = listaPartosTodos.stream().filter(parto -> parto.getNumero().intValue() == 1)
					.collect(Collectors.toList());

			listaPartosVacas = listaPartosTodos.stream().filter(parto -> parto.getNumero().intValue() > 1)
					.collect(Collectors.toList());
		}

		listaAnimalesFinca = servicioAnimal.obtenerPorFinca(EntradaDatos.FINCA, EntradaDatos.ANIMAL_HEMBRA, true);
	}

    /**
     * Installs a button cell factory on one column, chosen by tipoVaca: "vacas", "primerizas", or
     * any other value for the meta column. tipoVaca must not be null, because switching on a null
     * String throws NullPointerException.
     */
    public void cargarLinkVacas(String tipoVaca) {
        //Crear button por celda en TreeTableView con el evento y mostrar la información del parámetro correspondiente a la celda seleccionada
        Callback<TreeTableColumn<AnalisisAnimalesParidosModelo, String>, TreeTableCell<AnalisisAnimalesParidosModelo, String>> cellFactory
                = new Callback<TreeTableColumn<AnalisisAnimalesParidosModelo, String>, TreeTableCell<AnalisisAnimalesParidosModelo, String>>() {

            @Override
            public TreeTableCell call(final TreeTableColumn<AnalisisAnimalesParidosModelo, String> param) {

                final TreeTableCell<AnalisisAnimalesParidosModelo, String> cell = new TreeTableCell<AnalisisAnimalesParidosModelo, String>() {


                    @Override
                    public void updateItem(String item, boolean empty) {
                        // Must run first, so that empty and the index are current before
                        // getIndex() is read below.
                        super.updateItem(item, empty);
                        // A new button on every update means a style or text fill from a row shown
                        // earlier never carries over. This is why the higher-is-worse rules below
                        // need no branch that resets the colour.
                        Button btn = new Button();
                        btn.setBorder(null);


                        // Empty rows are cleared so a reused cell does not keep showing the
                        // previous row's button.
                        if (empty) {
                            setGraphic(null);
                            setText(null);
                        } else {


                            // Reads the model row through the cell's current index, so it always
                            // matches the row this cell is showing right now.
                            AnalisisAnimalesParidosModelo fila = getTreeTableView().getTreeItem(getIndex()).getValue();
                            // Inline setStyle below takes precedence over the stylesheet class, so
                            // the yellow background wins over "buttonTable".
                            btn.getStyleClass().add("buttonTable");


                            //Colocar color según metas


                            switch (tipoVaca){
                                // Each rule matches the row by its exact label. The meta is then
                                // looked up under a key written separately, whose spelling can
                                // differ in dashes, accents and wording. Renaming one side does
                                // not rename the other.
                                case "vacas":
                                    btn.setText(fila.getParamVacas());

                                    if (fila.getNombreParametro().equals("Detección de celos: #parido")) {
                                    }

                                    if (fila.getNombreParametro().equals("% detectado de celos esperados")) {
                                        double valorMeta = obtenerMetaValor("% detectado de celos esperados");
                                        // Lower-is-worse rule: only a value strictly below the
                                        // meta turns yellow. With a meta of 60, the value 59.9 is
                                        // flagged and 60 is not. parseDouble throws on null or
                                        // non-numeric text, so every row that reaches a rule must
                                        // hold a number.
                                        if (Double.parseDouble(fila.getParamVacas()) < valorMeta) {
                                            btn.setStyle("-fx-background-color: yellow");
                                            // Black text keeps the label readable on the yellow
                                            // background.
                                            btn.setTextFill(Paint.valueOf("Black"));
                                        } else {
                                            setStyle("");
                                        }
                                    }

                                    if (fila.getNombreParametro().equals("% primeros celos 0-30 días")) {
                                        double valorMeta = obtenerMetaValor("% primeros celos 0 - 30 dias");
                                        if (Double.parseDouble(fila.getParamVacas()) < valorMeta) {
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));
                                        } else {
                                            setStyle("");
                                        }
                                    }

                                    if (fila.getNombreParametro().equals("% primeros celos 31-50 días")) {
                                        double valorMeta = obtenerMetaValor("% primeros celos 31 - 50 dias");
                                        if (Double.parseDouble(fila.getParamVacas()) < valorMeta) {
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));
                                        } else {
                                            setStyle("");
                                        }
                                    }

                                    if (fila.getNombreParametro().equals("% celo/primer servicio 51-75 días")) {
                                        double valorMeta = obtenerMetaValor("% celo/1er servicio 51 - 75 dias");
                                        if (Double.parseDouble(fila.getParamVacas()) < valorMeta) {
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));
                                        } else {
                                            setStyle("");
                                        }
                                    }

                                    // Range rule: only a value strictly between the meta and the
                                    // final meta stays plain. Both ends count as out of range.
                                    // With 40 and 60, the values 40 and 60 are yellow and 50 is
                                    // plain.
                                    if (fila.getNombreParametro().equals("Intervalo parto – primer servicio")) {
                                        double valorMeta = obtenerMetaValor("Intervalo parto - primer servicio");
                                        double valorFinalMeta = obtenerMetaValorFinal("Intervalo parto - primer servicio");
                                        if (Double.parseDouble(fila.getParamVacas()) > valorMeta && Double.parseDouble(fila.getParamVacas()) < valorFinalMeta) {
                                            btn.setStyle("");
                                        } else {
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));
                                        }
                                    }

                                    // Higher-is-worse rule: the value is flagged only when
                                    // strictly above the meta. A value equal to the meta stays
                                    // plain.
                                    if (fila.getNombreParametro().equals("% servicios antes de 51 días")) {
                                        double valorMeta = obtenerMetaValor("% antes de 51 dias");
                                        if (Double.parseDouble(fila.getParamVacas()) > valorMeta) {
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));
                                        } else {
                                            btn.setStyle("");
                                        }
                                    }

                                    if (fila.getNombreParametro().equals("% servicios después de 90 días")) {
                                        double valorMeta = obtenerMetaValor("% después de 90 días");
                                        if (Double.parseDouble(fila.getParamVacas()) > valorMeta) {
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));
                                        } else {
                                            btn.setStyle("");
                                        }
                                    }

                                    // Only the flagged case is styled here. A value at or below
                                    // the meta keeps the fresh button's default look.
                                    if (fila.getNombreParametro().equals("Intervalo parto - concepción")) {
                                        double valorMeta = obtenerMetaValor("Intervalo parto - concepción");
                                        if (Double.parseDouble(fila.getParamVacas()) > valorMeta) {
                                            btn.setStyle("");
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));

                                        }
                                    }

                                    if (fila.getNombreParametro().equals("Intervalo parto – último servicio")) {
                                        double valorMeta = obtenerMetaValor("Intervalo parto - ultimo servicio");
                                        if (Double.parseDouble(fila.getParamVacas()) > valorMeta) {
                                            btn.setStyle("");
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));

                                        }
                                    }

                                    if (fila.getNombreParametro().equals("Intervalo entre partos")) {
                                        double valorMeta = obtenerMetaValor("Intervalo entre partos");
                                        if (Double.parseDouble(fila.getParamVacas()) > valorMeta) {
                                            btn.setStyle("");
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));

                                        }
                                    }

                                    if (fila.getNombreParametro().equals("Intervalo entre partos esperado")) {
                                        double valorMeta = obtenerMetaValor("Intervalo entre partos esperado");
                                        if (Double.parseDouble(fila.getParamVacas()) > valorMeta) {
                                            btn.setStyle("");
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));

                                        }
                                    }

                                    if (fila.getNombreParametro().equals("% atrasadas más de 430 días")) {
                                        double valorMeta = obtenerMetaValor("% atrasadas más de 430 días");
                                        if (Double.parseDouble(fila.getParamVacas()) > valorMeta) {
                                            btn.setStyle("");
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));

                                        }
                                    }
                                    break;

                                // Same rules as the cows column, applied to the first-calvers
                                // value of the row.
                                case "primerizas":
                                    btn.setText(fila.getParamPrimerizas());

                                    if (fila.getNombreParametro().equals("Detección de celos: #parido")) {
                                    }

                                    if (fila.getNombreParametro().equals("% detectado de celos esperados")) {
                                        double valorMeta = obtenerMetaValor("% detectado de celos esperados");
                                        // As with cows, only a value strictly below the meta is
                                        // flagged, and parseDouble requires numeric text.
                                        if (Double.parseDouble(fila.getParamPrimerizas()) < valorMeta) {
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));
                                        } else {
                                            setStyle("");
                                        }
                                    }

                                    if (fila.getNombreParametro().equals("% primeros celos 0-30 días")) {
                                        double valorMeta = obtenerMetaValor("% primeros celos 0 - 30 dias");
                                        if (Double.parseDouble(fila.getParamPrimerizas()) < valorMeta) {
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));
                                        } else {
                                            setStyle("");
                                        }
                                    }

                                    if (fila.getNombreParametro().equals("% primeros celos 31-50 días")) {
                                        double valorMeta = obtenerMetaValor("% primeros celos 31 - 50 dias");
                                        if (Double.parseDouble(fila.getParamPrimerizas()) < valorMeta) {
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));
                                        } else {
                                            setStyle("");
                                        }
                                    }

                                    if (fila.getNombreParametro().equals("% celo/primer servicio 51-75 días")) {
                                        double valorMeta = obtenerMetaValor("% celo/1er servicio 51 - 75 dias");
                                        if (Double.parseDouble(fila.getParamPrimerizas()) < valorMeta) {
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));
                                        } else {
                                            setStyle("");
                                        }
                                    }

                                    if (fila.getNombreParametro().equals("Intervalo parto – primer servicio")) {
                                        double valorMeta = obtenerMetaValor("Intervalo parto - primer servicio");
                                        double valorFinalMeta = obtenerMetaValorFinal("Intervalo parto - primer servicio");
                                        // Both bounds are exclusive here too, so a value equal to
                                        // either meta is flagged.
                                        if (Double.parseDouble(fila.getParamPrimerizas()) > valorMeta && Double.parseDouble(fila.getParamPrimerizas()) < valorFinalMeta) {
                                            btn.setStyle("");
                                        } else {
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));
                                        }
                                    }

                                    if (fila.getNombreParametro().equals("% servicios antes de 51 días")) {
                                        double valorMeta = obtenerMetaValor("% antes de 51 dias");
                                        if (Double.parseDouble(fila.getParamPrimerizas()) > valorMeta) {
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));
                                        } else {
                                            btn.setStyle("");
                                        }
                                    }

                                    if (fila.getNombreParametro().equals("% servicios después de 90 días")) {
                                        double valorMeta = obtenerMetaValor("% después de 90 días");
                                        if (Double.parseDouble(fila.getParamPrimerizas()) > valorMeta) {
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));
                                        } else {
                                            btn.setStyle("");
                                        }
                                    }

                                    if (fila.getNombreParametro().equals("Intervalo parto - concepción")) {
                                        double valorMeta = obtenerMetaValor("Intervalo parto - concepción");
                                        if (Double.parseDouble(fila.getParamPrimerizas()) > valorMeta) {
                                            btn.setStyle("");
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));

                                        }
                                    }

                                    if (fila.getNombreParametro().equals("Intervalo parto – último servicio")) {
                                        double valorMeta = obtenerMetaValor("Intervalo parto - ultimo servicio");
                                        if (Double.parseDouble(fila.getParamPrimerizas()) > valorMeta) {
                                            btn.setStyle("");
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));

                                        }
                                    }

                                    // Higher-is-worse rule on the first-calvers value; equal to
                                    // the meta is not flagged.
                                    if (fila.getNombreParametro().equals("Edad al primer parto")) {
                                        double valorMeta = obtenerMetaValor("Edad al primer parto");
                                        if (Double.parseDouble(fila.getParamPrimerizas()) > valorMeta) {
                                            btn.setStyle("");
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));

                                        }
                                    }

                                    if (fila.getNombreParametro().equals("Intervalo entre partos esperado")) {
                                        double valorMeta = obtenerMetaValor("Intervalo entre partos esperado");
                                        if (Double.parseDouble(fila.getParamPrimerizas()) > valorMeta) {
                                            btn.setStyle("");
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));

                                        }
                                    }

                                    if (fila.getNombreParametro().equals("% atrasadas más de 430 días")) {
                                        double valorMeta = obtenerMetaValor("% atrasadas más de 430 días");
                                        if (Double.parseDouble(fila.getParamPrimerizas()) > valorMeta) {
                                            btn.setStyle("");
                                            btn.setStyle("-fx-background-color: yellow");
                                            btn.setTextFill(Paint.valueOf("Black"));

                                        }
                                    }
                                    break;

                                // The meta column, and any unrecognised tipoVaca, shows the meta
                                // text as it is, with no colour rule.
                                default:
                                    btn.setText(fila.getParamMeta());
                                    break;
                            }



                            //Mostrar información parametro al clickear
                            if(!tipoVaca.equals("metas")){
                                // Only the value columns get a click action. Buttons in the
                                // "metas" column do nothing when pressed.
                                String tipo = tipoVaca;
                                //Accion mostrar info por cada parámetro
                                btn.setOnAction(event -> {
                                    String nombreParametro = fila.nombreParametro;
                                    // Both dates are read when the button is clicked, not when the
                                    // cell is built. Edits to the date fields after the table is
                                    // drawn are therefore used. Both dates are passed as raw text,
                                    // unparsed.
                                    String FechaI = txtFechaDesde.getText();
                                    String FechaF = txtFechaHasta.getText();

                                    // The handler holds the row captured when the cell was last
                                    // updated. Because the cell makes a new button on every
                                    // update, a click always uses the row currently shown.
                                    mostrarInformacionParametro(nombreParametro, FechaI, FechaF, tipo);

                                });
                            }


                            // The value is shown only through the button; setting the text to null
                            // avoids showing it twice.
                            setGraphic(btn);
                            setText(null);
                        }
                    }
                };
                return cell;
            }

        };

        // The factory goes to exactly one column, so each column needs its own call. Any value
        // other than "vacas" or "primerizas" sets the meta column's factory, replacing any earlier
        // one.
        switch (tipoVaca){
            case "vacas":
                tcVacas.setCellFactory(cellFactory);
                break;
            case "primerizas":
                tcPrimerizas.setCellFactory(cellFactory);
                break;
            default:
                tcMeta.setCellFactory(cellFactory);
                break;
        }

    }

    /**
     * **Descripción:** Muestra la ventana con la información de un parámetro clicado.
     *
     * @param nombreParametro Nombre del parámetro clicado.
     */
    public void mostrarInformacionParametro(String nombreParametro, String FechaIn, String FechaFi, String tipoVaca) {
        // Opens a detail window for the indicator label the user clicked. Each case fills a fresh
        // map, builds the title and picks one of two target controllers. A label that matches no
        // case does nothing, because there is no default branch. A null nombreParametro, or a null
        // tipoVaca in any case that calls equals on it, throws NullPointerException and ends up in
        // the catch below.
        try {
            // A new map is built on every call, so keys set for one label never carry over into
            // the next window. This local hides the field of the same name, and this method never
            // touches that field.
            Map<String, Object> parametros = new HashMap<>();

            // Labels must match character for character. Leading spaces (one to four) are the only
            // thing that tells the "Para servicios registrados" and "Para servicios estimados"
            // variants apart. The en dash in "Intervalo parto – primer servicio" and "– último
            // servicio" differs from the hyphen in "Intervalo parto - concepción". Arrow cases
            // never fall through, so each case runs alone.
            switch (nombreParametro) {
                // The window receives the Date fields fechaInicio and fechaFin. The FechaIn and
                // FechaFi strings appear only in the title, so a mismatch between them and the
                // fields is not detected here.
                case "Detección de celos: #parido" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    // Any tipoVaca other than exactly "vacas" selects the primerizas list,
                    // including a differently cased or misspelled value. The list goes in by
                    // reference, so the other window works on this controller's own list object.
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    // Title example: with nombreParametro "Total de servicios", FechaIn "A" and
                    // FechaFi "B", the title is "Lista de animales: Total de servicios A al B".
                    // The target AnalisisCelosServiciosControlador differs from
                    // AnalisisServiciosCelosControlador only in word order, so check which one a
                    // case opens.
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisCelosServiciosControlador.class, parametros);
                }
                // Same map and target as the case above; only NombreParametro differs.
                case "% detectado de celos esperados" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisCelosServiciosControlador.class, parametros);
                }
                // These four labels are matched but open nothing and report nothing.
                case "% primeros celos 0-30 días" -> {
                }
                case "% primeros celos 31-50 días" -> {
                }
                case "% primeros celos 51-75 días" -> {
                }
                case "% celo/primer servicio 51-75 días" -> {
                }
                // From here on, most cases open AnalisisServiciosCelosControlador. The exceptions
                // are "Intervalo entre partos" and "Edad al primer parto", which open
                // AnalisisCelosServiciosControlador.
                case "Total de servicios" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    // In this method, "General" is "0" for the totals and "Intervalo parto -
                    // concepción" and "Intervalo entre partos esperado". It is "1" for
                    // estimated-service labels and "2" for registered-service labels. Cases that
                    // leave it out send no "General" key at all.
                    parametros.put("General", "0");
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                }
                case "Total de concepciones" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    // "Check" carries the CheckBox control itself, not the result of isSelected().
                    // Whoever reads it sees the box's state at the moment of reading, not at the
                    // click. The field starts as a new CheckBox, so it is non-null even when no
                    // FXML injection has replaced it.
                    parametros.put("Check", chkSeleccionarNoRetorno);
                    parametros.put("General", "0");
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                }
                case "% de serv. sin diagn. de preñez" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                }
                // Only this case adds "ListaVacas"; every other label sends no such key.
                case "Intervalo parto – primer servicio" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("ListaVacas", listaVacas);
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                }
                case "Intervalo parto - concepción" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("Check", chkSeleccionarNoRetorno);
                    parametros.put("General", "0");
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                }
                case "Intervalo parto – último servicio" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                }
                // Unlike the other cases, tipoVaca is checked for both exact values. Anything
                // other than "vacas" or "primerizas" opens no window.
                case "Intervalo entre partos" -> {
                    // Mostrar reporte
                    if (tipoVaca.equals("vacas")) {
                        parametros.put("Inicio", fechaInicio);
                        parametros.put("Fin", fechaFin);
                        parametros.put("ListaPartos", listaPartosVacas);
                        parametros.put("NombreParametro", nombreParametro);
                        parametros.put("TipoVaca", tipoVaca);
                        parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                        parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                        parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                        ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisCelosServiciosControlador.class, parametros);
                    } else if (tipoVaca.equals("primerizas")) {

                        // The primerizas branch stores its list under "ListaPartosPrimerizas"
                        // instead of "ListaPartos", so this map has no "ListaPartos" entry for
                        // primerizas.
                        parametros.put("Inicio", fechaInicio);
                        parametros.put("Fin", fechaFin);
                        parametros.put("ListaPartosPrimerizas", listaPartosPrimerizas);
                        parametros.put("NombreParametro", nombreParametro);
                        parametros.put("TipoVaca", tipoVaca);
                        parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                        parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                        parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                        ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisCelosServiciosControlador.class, parametros);
                    }
                }
                // Opens AnalisisCelosServiciosControlador, like the celos-detection cases, not the
                // services controller.
                case "Edad al primer parto" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisCelosServiciosControlador.class, parametros);
                }
                // Sends "General" "0", the same as the totals cases.
                case "Intervalo entre partos esperado" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("General", "0");
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                }
                case "% atrasadas más de 430 días" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                }
                case "Intervalo entre servicios (#)" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                }
                // "Registrados" sends "General" "2" and no "Check" key. The indented "Para
                // servicios registrados" cases send both.
                case "Registrados" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("General", "2");
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                }
                // "Estimados" sends "General" "1"; otherwise it is identical to "Registrados".
                case "Estimados" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("General", "1");
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                }
                // One leading space. This pair, and the pairs with two, three and four spaces,
                // differ only in the "General" value: "2" for registrados, "1" for estimados.
                case " Para servicios registrados" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("Check", chkSeleccionarNoRetorno);
                    parametros.put("General", "2");
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                }
                case " Para servicios estimados" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("Check", chkSeleccionarNoRetorno);
                    parametros.put("General", "1");
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                }
                // Sends "General" "1", while "% servicios después de 90 días" below sends "2".
                // Both include "Check".
                case "% servicios antes de 51 días" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("Check", chkSeleccionarNoRetorno);
                    parametros.put("General", "1");
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                }
                case "% servicios después de 90 días" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("Check", chkSeleccionarNoRetorno);
                    parametros.put("General", "2");
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                }
                // Two leading spaces, a separate label from the one-space version above.
                case "  Para servicios registrados" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("Check", chkSeleccionarNoRetorno);
                    parametros.put("General", "2");
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                    break;
                }
                case "  Para servicios estimados" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("Check", chkSeleccionarNoRetorno);
                    parametros.put("General", "1");
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                    break;
                }
                // Three leading spaces. This case puts no "consultaFiltroDescripcionGrupoLote"
                // key, so the map for this label has one key fewer than its estimados pair.
                case "   Para servicios registrados" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("Check", chkSeleccionarNoRetorno);
                    parametros.put("General", "2");
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                    break;
                }
                case "   Para servicios estimados" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("Check", chkSeleccionarNoRetorno);
                    parametros.put("General", "1");
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                    break;
                }
                // Four leading spaces.
                case "    Para servicios registrados" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("Check", chkSeleccionarNoRetorno);
                    parametros.put("General", "2");
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                    break;
                }
                case "    Para servicios estimados" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("Check", chkSeleccionarNoRetorno);
                    parametros.put("General", "1");
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                    break;
                }
                // "Intervalo entre servicios (normal)" uses the plural "servicios", and the
                // "(anormal)" label below uses the singular "servicio". Each must be matched
                // exactly as written.
                case "Intervalo entre servicios (normal)" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("Check", chkSeleccionarNoRetorno);
                    parametros.put("General", "1");
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                    break;
                }
                case "Intervalo entre servicio (anormal)" -> {
                    parametros.put("Inicio", fechaInicio);
                    parametros.put("Fin", fechaFin);
                    parametros.put("ListaPartos", tipoVaca.equals("vacas") ? listaPartosVacas : listaPartosPrimerizas);
                    parametros.put("NombreParametro", nombreParametro);
                    parametros.put("TipoVaca", tipoVaca);
                    parametros.put("Check", chkSeleccionarNoRetorno);
                    parametros.put("General", "1");
                    parametros.put("consultaFiltroDescripcionGrupoLote", consultaFiltroDescripcionGrupoLote);
                    parametros.put("tipoGrupoLoteSeleccionados", tipoGrupoLoteSeleccionados);
                    parametros.put("consultaFiltroGrupoLote", consultaFiltroGrupoLote);
                    ventanaUtil.mostrar("Lista de animales: " + nombreParametro + " " + FechaIn + " al " + FechaFi, AnalisisServiciosCelosControlador.class, parametros);
                    break;
                }
            }
        } catch (Exception ex) {
            // Imprimir el error y mostrar mensaje al usuario.
            ex.printStackTrace();
            // Any exception from building the map or opening a window lands here. The stack trace
            // is printed before the error modal is shown.
            modalUtil.mensajeError("Ocurrió un error al mostrar la ventana de detalles de parámetros.", ex);

            // Crear un mapa con los nombres y valores de todos los atributos del controlador.
            Map<String, String> variables = new HashMap<>();
            // getDeclaredFields returns only the fields declared in this class: the injected
            // utilities, the lists, the CheckBox, the filters, the dates and the map field.
            // Inherited fields are not included.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    // String.valueOf turns a null field into "null". Lists and the CheckBox are
                    // rendered through their toString. A field that cannot be read is skipped
                    // silently, so the report still goes out with the rest.
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception ignore) {
                }
            });

            // Mostrar la ventana para permitir al usuario enviar el reporte de la excepción al área de soporte.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                // The double-brace map is an anonymous HashMap subclass filled in its initializer.
                // It can read ex and variables because both are effectively final. An exception
                // thrown by the modal or by this window is not caught here and leaves the method.
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
        }
    }

    /**
     * Recurses through every non-leaf descendant. Null and leaf items are ignored.
     */
    private void expandTreeView(TreeItem<?> item) {
        if (item != null && !item.isLeaf()) {
            item.setExpanded(true);
            for (TreeItem<?> child : item.getChildren()) {
                expandTreeView(child);
            }
        }
    }

    public void bloqueoExpandirNodo() {
        // Replaces any earlier handler on the button. The expandir flag records that the tree was
        // left expanded.
        btnExpandir.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                expandTreeView(nodoPrincipal);
                expandir = true;
            }
        });
    }

    private void collapseTreeView(TreeItem<?> item) {
        if (item != null && !item.isLeaf()) {
            item.setExpanded(false);
            for (TreeItem<?> child : item.getChildren()) {
                collapseTreeView(child);
            }
        }
    }

    public void bloqueoCollapsarNodo() {
        // Unlike expanding, collapsing also reloads the table through cargarTabla.
        btnContraer.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                collapseTreeView(nodoPrincipal);
                expandir = false;
                cargarTabla();

            }
        });
    }

    @FXML
    public void txtFechaDesdeListener() {
        // Each call registers another listener, so this must run only once per field. Validation
        // happens when the field loses focus.
        txtFechaDesde.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (txtFechaDesde.getText() != null && !txtFechaDesde.getText().isEmpty()) {
                        // A valid entry is stored under key 1. The text is rewritten as dd/MM/yyyy
                        // before being parsed back into fechaInicio.
                        Map<Integer, Date> mapFecha = util.validarFecha(txtFechaDesde.getText());
                        if (mapFecha.containsKey(1)) {
                            txtFechaDesde.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                            fechaInicio = util.convertirStringADate(txtFechaDesde.getText());
                            if (fechaFin != null) {
                                Integer mapFechaUltima = util.compararFechas(fechaInicio, fechaFin);
                                // A positive result means the start is after the end, so the field
                                // and fechaInicio are both cleared.
                                if (mapFechaUltima > 0) {
                                    modalUtil.mensajeError("La fecha inicial no puede ser posterior a la fecha final "+ new SimpleDateFormat("dd/MM/yyyy").format(fechaFin));
                                    txtFechaDesde.clear();
                                    fechaInicio = null;
                                    txtFechaDesde.focusedProperty();
                                }

                            }
                        }else{
                            // Unparseable text is cleared, but fechaInicio keeps its previous
                            // value.
                            txtFechaDesde.clear();
                        }
        	}	
        }
    }

        });
    }

        public void txtFechaHastaListener() {
        // Each call registers another listener, so this must run only once per field.
        txtFechaHasta.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (txtFechaHasta.getText() != null && !txtFechaHasta.getText().isEmpty()) {
                        Map<Integer, Date> mapFecha = util.validarFecha(txtFechaHasta.getText());
                        // The same validation as in txtFechaDesdeListener, applied to fechaFin.
                        if (mapFecha.containsKey(1)) {
                            txtFechaHasta.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                            fechaFin = util.convertirStringADate(txtFechaHasta.getText());
                            if (fechaInicio!= null) {
                                Integer mapFechaUltima = util.compararFechas(fechaInicio, fechaFin);
                                if (mapFechaUltima > 0) {
                                    modalUtil.mensajeError("La fecha final debe ser posterior a la fecha inicial "+
                                    new SimpleDateFormat("dd/MM/yyyy").format(fechaFin));
                                    txtFechaHasta.clear();
                                    fechaFin = null;
                                    txtFechaHasta.focusedProperty();
                                }
                            }
                        }else{
                            // Unparseable text is cleared, but fechaFin keeps its previous value.
                            txtFechaHasta.clear();
                        }
        	}	
        }
    }

        });
    }

    /**
     * Funcion para cerrar la ventana
     *
     */
    public void cerrarVentana(ActionEvent event){
        // The event source must be a Node shown inside a Stage.
        Node source = (Node)  event.getSource();
        Stage actualStage = (Stage) source.getScene().getWindow();
        actualStage.close();
    }

    private void cargarListaTipoGrafico() {
        listaTipoGrafico = FXCollections.observableArrayList(graficos);
        cboTipoGrafico.setItems(listaTipoGrafico);
        // graficos must be non-empty, since get(0) throws on an empty list. Only the field is set
        // here; the combo's own selection is not changed.
        tipoGraficoSeleccionado = cboTipoGrafico.getItems().get(0);
    }

    private void cargarListaTipoAnimal() {
        listaTipoAnimal = FXCollections.observableArrayList(animales);
        cboTipoAnimal.setItems(listaTipoAnimal);

        // animales must be non-empty for the same reason.
        tipoAnimalSeleccionado = cboTipoAnimal.getItems().get(0);
    }

    /**
     * En este metodo obtendremos si seleccionaron el CheckBox de Grupo y lotes
     *
     */
    public void mostrarGrupoLotes() {
        // Each call adds another listener, so repeated calls would run alCambiarSeleccionGrupos
        // several times per change.
        chkSeleccionarLotesGrupos.selectedProperty().addListener(
            (ObservableValue<? extends Boolean> observable, Boolean anteriorValor, Boolean nuevoValor) -> {
                alCambiarSeleccionGrupos(observable, anteriorValor, nuevoValor);
            }
          );
    }

    public void seleccionarNoRetorno(ActionEvent event) {
        if (chkSeleccionarNoRetorno.isSelected()) {
        }
    }

    /**
     * Valida las fechas del periodo e inicia la carga de parametros
     */
    @FXML
    public void generarReporte(ActionEvent event){
        // Ignores the click while parameters or the chart are still being computed, so a second
        // run cannot start on top of the first.
        if (calculandoParametros||calculandoGrafico) {
            return;

        }else{
            long inicioTotal = System.nanoTime();
            try {
                 // Both the text and the parsed Date are required, because a field cleared by its
                 // focus listener can leave the Date field holding an older value.
                 if (txtFechaDesde.getText() == null || txtFechaHasta.getText() == null || txtFechaDesde.getText().isEmpty() || txtFechaHasta.getText().isEmpty() || fechaInicio == null  || fechaFin == null){
                    modalUtil.mensajeAdvertencia("Digite una fecha con el formato(día/mes/año, dd/mm/yyyy).");
                    return;

                }else if (!validarFechaDesdeHasta75Dias(fechaFin, EntradaDatos.VALOR_FECHA)){
                        modalUtil.mensajeAdvertencia("Para que la información tenga sentido, el fin del período debe ser por lo menos 75 días antes de hoy. (" + dateFormat.format(util.sumarRestarDias(EntradaDatos.VALOR_FECHA, -75)) + ")" );
                        return;

                }else if (!validarFechasMayor370Dias(fechaInicio, fechaFin)) {
                        return;
                } else {
                    Stage ventana = (Stage)((Node) event.getSource()).getScene().getWindow();
                    iniciarCargaParametros(ventana, inicioTotal);
                }

            } 
            catch (Exception ex) {
                   mostrarErrorParametros(ex);

            }
            return;
        }
    }

    private void ocultarBotonesExpandirContraer() {
        btnContraer.setVisible(false);
        btnExpandir.setVisible(false);
    }

    private void mostrarBotonesExpandirContraer() {
        btnContraer.setVisible(true);
        btnExpandir.setVisible(true);
    }

    public void cargarFechas() {
        // The defaults satisfy both rules. The end is 75 days before VALOR_FECHA, which meets the
        // >= 75 check, and the start is 365 days before the end, which is under the 370-day
        // confirmation limit.
        Date fechaFin = util.sumarRestarDias(EntradaDatos.VALOR_FECHA, -75);
        txtFechaHasta.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaFin));
        Date fechaRestada = util.sumarRestarDias(fechaFin, -365);
        txtFechaDesde.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaRestada));
        fechaInicio = fechaRestada;
        this.fechaFin = fechaFin;
    }

    private Boolean validarFechaDesdeHasta75Dias(Date fechaDesde, Date fechaHasta){
        Long diasFecha = util.obtenerDiferenciaDeDiasEntreFechas(fechaDesde, fechaHasta);

        // A gap of exactly 75 days is accepted.
        if (diasFecha >= 75) {
            return true;
        } else {
            return false;
        }
    }

    private Boolean validarFechasMayor370Dias(Date fechaDesde, Date fechaHasta){  // cuando la diferencia entre fechas es > a 370
        Long diasFecha = util.obtenerDiferenciaDeDiasEntreFechas(fechaDesde, fechaHasta);
        // Above 370 days the user must confirm. A gap of exactly 370 passes without a dialog.
        if (diasFecha > 370) {
            Optional<ButtonType> respuesta = modalUtil.mensajeConfirmacion("Usted obtendrá varias lactancias de una misma vaca. El período seleccionado es muy prolongado. ¿Aceptarlo?");

            // Only OK_DONE accepts the period, and any other button returns false. An empty
            // Optional makes get() throw, which generarReporte's catch handles.
            return respuesta.get().getButtonData() == ButtonBar.ButtonData.OK_DONE;

        } else {
            return true;
        }
    }

    /**
     * Consultar informacion por grupos filtrados
     */
    @FXML
    private Boolean existeGrupo(Integer vacaId) {
        boolean existe = false;
        try {
            // sin consulta de filtrado se acepta la vaca
            if (consultaFiltroGrupoLote == null) {
                return true;
            }
            existe = servicioAnalisis.consultarGruposVaca(vacaId,consultaFiltroGrupoLote);
        } catch (Exception ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al consultar la existencia por Grupos");

            // Any failure rejects the vaca by returning false, after opening the email window with
            // the exception and a snapshot of this controller's fields.
            final Exception e = ex;
            final Map<String, String> variables = new HashMap<>();
            // Every declared field is captured as text via reflection. Fields that cannot be read
            // are left out of the map.
            final List<Field> fields = Arrays.asList(this.getClass().getDeclaredFields());
            fields.forEach(campo -> {
                try {	variables.put(campo.getName(), String.valueOf(campo.get(this)));
                }catch (Exception e2) {}
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", e);
                    put("VARIABLES", variables);
                }
            });

        }
        return existe;
    }

    /**
     * Funcion para cargar el grafico vacio
     *
     */
    public void cargarGraficoVacio() {
        // Runs on the JavaFX thread because it changes scene nodes.
        Platform.runLater(() -> {
            /**
                                          * Eliminando grafico antiguo
                                          **/
            panelResultados.getChildren().removeAll(swingNodeChart);
            /**
                                          * Eliminando commander antiguo
                                          **/
            panelResultados.getChildren().removeAll(swingNodeCommander);

            swingNodeChart = new SwingNode();
            swingNodeCommander = new SwingNode();

            mChart = new TChart();

            ttbParametros.setVisible(false);
            panelResultados.setVisible(true);
            panelParametros.setVisible(false);

            // Tamano y aspecto del grafico
            mChart.setSize(800, 380);// (widht,heigth)
            mChart.getAspect().setView3D(true);
            mChart.getGraphics3D().getAspect().setChart3DPercent(50);
            mChart.getAxes().getBottom().setIncrement(1);

            // Creating the Bar attaches it to the chart as series 0, which getSeries(0) below
            // depends on.
            new Bar(mChart.getChart());

            String titulo = "T\u00EDtulo del gr\u00E1fico";
            String periodo = "Per\u00EDodo";
            String[] headerLines = {"VAMPP BOVINO 4.0", titulo, periodo};
            mChart.getHeader().setLines(headerLines);
            mChart.getHeader().getFont().setSize(18);
            mChart.getHeader().getFont().setBold(true);

            //Definir ejes
            mChart.getAxes().getLeft().getTitle().setCaption("# Observaciones");
            mChart.getAxes().getBottom().getTitle().setCaption("Intervalo");
            mChart.getAxes().getBottom().getLabels().setStyle(AxisLabelStyle.TEXT);


            //Definir leyendas
            mChart.getLegend().setTextStyle(LegendTextStyle.RIGHTPERCENT);

            //formato de valores y porcentajes
            mChart.getAxes().getLeft().getLabels().setValueFormat("##");
            // Left axis labels step by 2 and show no decimals.
            mChart.getAxes().getLeft().setIncrement(2);
            mChart.getSeries(0).setPercentFormat("## '%'");
            mChart.getSeries(0).getMarks().setStyle(MarksStyle.VALUE);

            /**
                                          * Ajustando posicion de grafico
                                          **/
            swingNodeChart.setLayoutY(0.1);

            /**
                                          * Creando espacio entre grafico y commander
                                          **/
            mChart.getPanel().setMarginBottom(2);
            /**
                                          * Comander
                                          **/
            comander = new Commander();
            comander.setChart(mChart.getChart());
            comander.setEnabled(false);

            /**
                                          * Posicionando commander
                                          **/
            swingNodeCommander.setScaleX(0.8);
            swingNodeCommander.setScaleY(0.8);
            swingNodeCommander.setLayoutX(0);
            swingNodeCommander.setLayoutY(0);
            swingNodeCommander.setTranslateX(-220);
            swingNodeCommander.setTranslateY(210);
            comander.setHints(true);

            swingNodeChart.setContent(mChart);
            swingNodeCommander.setContent(comander);

            swingNodeChart.requestFocus();

            panelResultados.getChildren().add(swingNodeChart);
            panelResultados.getChildren().add(swingNodeCommander);

            // Called only after both nodes are in the panel and the series exists.
            inicializarDataGrafico();
            inicializarPorcentajes();
            inicializarVacasGraficadas();
        });
    }

    private String obtenerTipoGrafico() {
        // Refreshes the cached selection from the combo. If nothing is selected, the next line
        // throws a NullPointerException.
        tipoGraficoSeleccionado = cboTipoGrafico.getSelectionModel().getSelectedItem();
        return tipoGraficoSeleccionado.getId().toString();
    }

    private String obtenerLeyendaTipoGrafico() {
        tipoGraficoSeleccionado = cboTipoGrafico.getSelectionModel().getSelectedItem();
        return tipoGraficoSeleccionado.getDescripcion();
    }

    private String obtenerTipoAnimal() {
        // The same rule applies to the animal combo: nothing selected leads to a
        // NullPointerException.
        tipoAnimalSeleccionado = cboTipoAnimal.getSelectionModel().getSelectedItem();
        return tipoAnimalSeleccionado.getId().toString();
    }

    private String obtenerLeyendaTipoAnimal() {
        tipoAnimalSeleccionado = cboTipoAnimal.getSelectionModel().getSelectedItem();
        return tipoAnimalSeleccionado.getDescripcion();
    }

	@FXML
	public void generarGrafico(ActionEvent event){

		// Clicks are ignored while a chart or parameter calculation is running, so two tasks never
		// share the window state.
		if (calculandoGrafico || calculandoParametros) {
			return;
		}
		long inicio = System.nanoTime();
		try {
			// Captured once so the validation, the UI setup and the task all see the same mode
			// even if vistaGrafico changes meanwhile.
			boolean calcular = vistaGrafico;

			// Validar fechas antes de deshabilitar la ventana.
			if(calcular){
				//Validamos que el rango de fecha este completo
				if(txtFechaDesde.getText() == null || txtFechaHasta.getText() == null || txtFechaDesde.getText().isEmpty() || txtFechaHasta.getText().isEmpty() || fechaInicio == null || fechaFin == null){
					modalUtil.mensajeAdvertencia("Digite una fecha con el formato(día/mes/año, dd/mm/yyyy)." );
					return;
				}

				if(!validarFechaDesdeHasta75Dias(fechaFin, EntradaDatos.VALOR_FECHA)){
					modalUtil.mensajeAdvertencia("Para que la información tenga sentido, el fin del período debe ser por lo menos 75 días antes de hoy." + " (" + dateFormat.format(util.sumarRestarDias(EntradaDatos.VALOR_FECHA, -75)) + ")");
					return;
				}

				if(!validarFechasMayor370Dias(fechaInicio, fechaFin)){
					return;
				}
			}

			Stage ventana = (Stage) ((Node)event.getSource()).getScene().getWindow();
			Node raiz = ventana.getScene().getRoot();
			// The original disabled state is restored afterwards, so a root that was already
			// disabled stays disabled.
			boolean deshabilitada = raiz.isDisable();
			boolean noRetorno = chkSeleccionarNoRetorno.isSelected();
			final String tipoAnimal = obtenerTipoAnimal();
			final String tipoGrafico = obtenerTipoGrafico();
			final String leyendaAnimal = obtenerLeyendaTipoAnimal();
			final String leyendaGrafico = obtenerLeyendaTipoGrafico();
			final String periodo = ", del " + txtFechaDesde.getText() + " al " + txtFechaHasta.getText();
			// Inputs are copied on the UI thread so the background task never reads fields that
			// may change while it runs.
			final Date desde = fechaInicio == null ? null : new Date(fechaInicio.getTime());
			final Date hasta = fechaFin == null ? null : new Date(fechaFin.getTime());
			final Boolean tipoGrupo = tipoGrupoLoteSeleccionados;
			final String filtroGrupo = consultaFiltroGrupoLote;
			// Set before touching the window; every path from here must end in
			// finalizarCargaGrafico or the button stays locked.
			calculandoGrafico = true;
			try {
				raiz.setDisable(true);
				util.mostrarAvisoCalculo(ventana, "Realizando cálculos del gráfico...");
				btnImprimirParam.setVisible(false);
				inicializarVacasGraficadas();
				inicializarDataGrafico();
				cargarEtiquetasGrafico();
				if(calcular){
					ocultarBotonesExpandirContraer();
				}

				// El cálculo se ejecuta en un hilo aparte para no bloquear la interfaz.
				Task<DatosGrafico> tarea = new Task<DatosGrafico>() {
					@Override
					protected DatosGrafico call() {
						long inicioConsultas = System.nanoTime();
						try {
							// Without calcular nothing is queried and an empty result with option
							// 0 is returned.
							return calcular
									? consultarYCalcularGrafico(tipoAnimal, tipoGrafico, noRetorno, desde, hasta, tipoGrupo, filtroGrupo)
									: new DatosGrafico(0, false);
						} finally {
							// The time is logged even when the query throws.
							registrarTiempo("ConsultarYCalcularGrafico", inicioConsultas);
						}
					}
				};
				tareaGrafico = tarea;
				// These handlers run on the UI thread; success, failure and cancellation each
				// restore the window.
				tarea.setOnSucceeded(evento -> alCompletarGrafico(tarea, calcular, leyendaAnimal, leyendaGrafico, periodo, raiz, deshabilitada, inicio, evento));
				tarea.setOnFailed(evento -> alFallarCargaGrafico(raiz, deshabilitada, tarea, evento));
				tarea.setOnCancelled(evento -> alFinalizarCargaGraficoCorrecta(raiz, deshabilitada, evento));

				Thread hilo = new Thread(tarea, "analisis-servicios-paridos-grafico");
				// A daemon thread does not keep the application alive on exit.
				hilo.setDaemon(true);
				hilo.start();

			}catch (Exception e) {
				finalizarCargaGrafico(raiz, deshabilitada);
				mostrarErrorGrafico(e);
			}
		} catch (Exception e) {
			mostrarErrorGrafico(e);
		}
	}

	private void finalizarCargaGrafico(Node raiz, boolean deshabilitada) {
		util.ocultarAvisoCalculo();
		raiz.setDisable(deshabilitada);
		calculandoGrafico = false;
		tareaGrafico = null;
	}

	/**
	 * tipoGraficoString and tipoAnimalString must not be null, because a switch on a null String
	 * throws NullPointerException. tipoGrupoLoteSeleccionados must not be null whenever a birth
	 * query returns a list, because the ! operator unboxes it. A chart code other than IPCS, IPS,
	 * IPUS, IPC, IS or ICS, or an animal code other than VP, VA or PR, runs no query and returns
	 * opcion 0 with sinDatos false.
	 */
	private DatosGrafico consultarYCalcularGrafico(String tipoAnimalString, String tipoGraficoString, boolean noRetorno,
			Date fechaInicio, Date fechaFin, Boolean tipoGrupoLoteSeleccionados, String consultaFiltroGrupoLote) {
		int opcion = 0;
		boolean sinDatos = false;
				switch (tipoGraficoString) {
					case "IPCS":
						// partos is declared in this first case but is also used by every later
						// case. A local declared in a switch block stays in scope until the end of
						// the block, so moving or deleting this case stops the later cases from
						// compiling. Each later case assigns partos before reading it, which
						// Java's definite-assignment rule requires.
						List<PartoModelo> partos = new ArrayList<>();
						// VP reads births with consultarPorRangoFecha. VA and PR read them with
						// consultarPartosRangoFechasFinca, passing 2 and 1 respectively. The
						// per-birth steps are the same copy in all three cases, so a change to one
						// must be repeated in the others and in every chart kind.
						switch (tipoAnimalString) {

							case "VP":
								partos = servicioParto.consultarPorRangoFecha(fechaInicio, fechaFin);
								// Only a null list counts as no data. An empty list skips the
								// loops but still sets opcion, so the chart kind is reported with
								// no points and sinDatos stays false.
								if (partos != null) {
									// The membership check runs only when the selection flag is
									// false and a non-empty filter string is given. In every other
									// case all births are processed. The flag and the filter are
									// still passed to the service query, so whatever that query
									// does with them applies in both branches.
									if (!tipoGrupoLoteSeleccionados && consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()) {
										// Each birth costs one membership query, plus one service
										// query when the cow belongs to the group, so n births can
										// cost up to 2n round trips.
										for (PartoModelo parto : partos) {
											//Verifica si la vaca pertenece al lote o grupo seleccionado
											boolean esGrupo = servicioAnalisis.consultarGruposVaca(parto.getIdAnimal(), consultaFiltroGrupoLote);
											// The query asks for the number after this birth: a
											// birth numbered 3 queries with 4. The third argument
											// is null here, whereas IS passes 1 and ICS passes 2.
											if (esGrupo) {
												//consulta el servicio posterior al parto
												List<Servicio> vacaServicios = servicioServicio.consultarVacaLactanciaGrupo(parto.getIdAnimal(),
														(parto.getNumero() + 1), null, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
												if (vacaServicios != null && !vacaServicios.isEmpty()) {
													// Only the first service returned is used. Any
													// further services for the same number produce no
													// point.
													Servicio vacaServicio = vacaServicios.get(0);
													// The service date is the first argument and the
													// birth date the second. intValue is called on the
													// result, so this call must not return null.
													Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(),
														parto.getFecha());
													int cantDias = cantDiasLong.intValue();
													// Kind 1 matches opcion 1 below. The animal id comes
													// from the service record, not the birth.
													generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
												}
											}
										}
									}
									else {
										// Same steps as the filtered loop without the membership
										// check. Keep both loops in step when the query or its
										// arguments change.
										for (PartoModelo parto : partos) {
											//consulta el servicio posterior al parto
											List<Servicio> vacaServicios = servicioServicio.consultarVacaLactanciaGrupo(parto.getIdAnimal(),
													(parto.getNumero() + 1), null, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
											if (vacaServicios != null && !vacaServicios.isEmpty()) {
												Servicio vacaServicio = vacaServicios.get(0);
												Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(),
														parto.getFecha());
												int cantDias = cantDiasLong.intValue();
												generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
											}
                                        }
									}
									// Set after the loops, so opcion 1 is returned even when no
									// birth produced a point.
									opcion = 1;
								} else {
									sinDatos = true;
								}
								break;
							case "VA":
								// Same as VP except the birth query, which passes 2.
								partos = servicioParto.consultarPartosRangoFechasFinca(fechaInicio, fechaFin,2);
								if (partos != null) {
									if (!tipoGrupoLoteSeleccionados && consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()) {
										for (PartoModelo parto : partos) {
											boolean esGrupo = servicioAnalisis.consultarGruposVaca(parto.getIdAnimal(), consultaFiltroGrupoLote);
											if (esGrupo) {
												List<Servicio> vacaServicios = servicioServicio.consultarVacaLactanciaGrupo(parto.getIdAnimal(),
														(parto.getNumero() + 1), null, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
												if (vacaServicios != null && !vacaServicios.isEmpty()) {
													Servicio vacaServicio = vacaServicios.get(0);
													Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(),
														parto.getFecha());
													int cantDias = cantDiasLong.intValue();
													generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
												}
											}
										}
									}
									else {
										for (PartoModelo parto : partos) {
											List<Servicio> vacaServicios = servicioServicio.consultarVacaLactanciaGrupo(parto.getIdAnimal(),
													(parto.getNumero() + 1), null, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
											if (vacaServicios != null && !vacaServicios.isEmpty()) {
												Servicio vacaServicio = vacaServicios.get(0);
												Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(),
														parto.getFecha());
												int cantDias = cantDiasLong.intValue();
												generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
											}
                                        }
									}
									opcion = 1;
								} else {
									sinDatos = true;
								}
								break;
							case "PR":
								// Same as VP except the birth query, which passes 1.
								partos = servicioParto.consultarPartosRangoFechasFinca(fechaInicio, fechaFin,1);
								if (partos != null) {
									if (!tipoGrupoLoteSeleccionados && consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()) {
										for (PartoModelo parto : partos) {
											boolean esGrupo = servicioAnalisis.consultarGruposVaca(parto.getIdAnimal(), consultaFiltroGrupoLote);
											if (esGrupo) {
												List<Servicio> vacaServicios = servicioServicio.consultarVacaLactanciaGrupo(parto.getIdAnimal(),
														(parto.getNumero() + 1), null, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
												if (vacaServicios != null && !vacaServicios.isEmpty()) {
													Servicio vacaServicio = vacaServicios.get(0);
													Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(),
														parto.getFecha());
													int cantDias = cantDiasLong.intValue();
													generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
												}
											}
										}
									}
									else {
										for (PartoModelo parto : partos) {
											List<Servicio> vacaServicios = servicioServicio.consultarVacaLactanciaGrupo(parto.getIdAnimal(),
													(parto.getNumero() + 1), null, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
											if (vacaServicios != null && !vacaServicios.isEmpty()) {
												Servicio vacaServicio = vacaServicios.get(0);
												Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(),
														parto.getFecha());
												int cantDias = cantDiasLong.intValue();
												generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
											}
                                        }
									}
									opcion = 1;
								} else {
									sinDatos = true;
								}
								break;
						}
						break;
					//Intervalo de partos al servicio posterior
					case "IPS":
						// IPS and IPUS call ultimoVacaLactanciaGrupo with identical arguments. The
						// only difference between the two charts is which element of the result
						// they use.
						switch (tipoAnimalString) {

							case "VP":
								partos = servicioParto.consultarPorRangoFecha(fechaInicio, fechaFin);
								if (partos != null) {
									if (!tipoGrupoLoteSeleccionados && consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()) {
										for (PartoModelo parto : partos) {
											//Verifica si la vaca pertenece al lote o grupo seleccionado
											boolean esGrupo = servicioAnalisis.consultarGruposVaca(parto.getIdAnimal(), consultaFiltroGrupoLote);
											if (esGrupo) {
												//consulta el posterior al parto
												List<Servicio> vacaServicioLista = servicioServicio.ultimoVacaLactanciaGrupo(parto.getIdAnimal(),
														(parto.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
												if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
													// IPS takes the last element of the list, whereas
													// IPUS takes the first. Which service that is
													// depends on the order the query returns.
													Servicio vacaServicio = vacaServicioLista.get(vacaServicioLista.size() - 1);
													// The list may contain null elements. A null element
													// here skips this birth instead of throwing.
													if (vacaServicio != null) {
														Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(),
																parto.getFecha());
														int cantDias = cantDiasLong.intValue();
														generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
													}
												}
											}
										}
									}
									else {
										for (PartoModelo parto : partos) {
											//consulta el posterior al parto
											List<Servicio> vacaServicioLista = servicioServicio.ultimoVacaLactanciaGrupo(parto.getIdAnimal(),
													(parto.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
											if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
												// Last element, as in the filtered loop above.
												Servicio vacaServicio = vacaServicioLista.get(vacaServicioLista.size() - 1);
												if (vacaServicio != null) {
													Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(),
															parto.getFecha());
													int cantDias = cantDiasLong.intValue();
													generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
												}
											}
                                        }
									}
									// Still 1, because IPS measures from the birth just like IPCS.
									opcion = 1;
								} else {
									sinDatos = true;
								}
								break;
							case "VA":
								// Same as the VP case of IPS except the birth query, which passes
								// 2.
								partos = servicioParto.consultarPartosRangoFechasFinca(fechaInicio, fechaFin,2);
								if (partos != null) {
									if (!tipoGrupoLoteSeleccionados && consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()) {
										for (PartoModelo parto : partos) {
											boolean esGrupo = servicioAnalisis.consultarGruposVaca(parto.getIdAnimal(), consultaFiltroGrupoLote);
											if (esGrupo) {
												List<Servicio> vacaServicioLista = servicioServicio.ultimoVacaLactanciaGrupo(parto.getIdAnimal(),
														(parto.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
												if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
													Servicio vacaServicio = vacaServicioLista.get(vacaServicioLista.size() - 1);
													if (vacaServicio != null) {
														Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(),
																parto.getFecha());
														int cantDias = cantDiasLong.intValue();
														generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
													}
												}
											}
										}
									}
									else {
										for (PartoModelo parto : partos) {
											List<Servicio> vacaServicioLista = servicioServicio.ultimoVacaLactanciaGrupo(parto.getIdAnimal(),
													(parto.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
											if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
												Servicio vacaServicio = vacaServicioLista.get(vacaServicioLista.size() - 1);
												if (vacaServicio != null) {
													Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(),
															parto.getFecha());
													int cantDias = cantDiasLong.intValue();
													generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
												}
											}
                                        }
									}
									opcion = 1;
								} else {
									sinDatos = true;
								}
								break;
							case "PR":
								// Same as the VP case of IPS except the birth query, which passes
								// 1.
								partos = servicioParto.consultarPartosRangoFechasFinca(fechaInicio, fechaFin,1);
								if (partos != null) {
									if (!tipoGrupoLoteSeleccionados && consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()) {
										for (PartoModelo parto : partos) {
											boolean esGrupo = servicioAnalisis.consultarGruposVaca(parto.getIdAnimal(), consultaFiltroGrupoLote);
											if (esGrupo) {
												List<Servicio> vacaServicioLista = servicioServicio.ultimoVacaLactanciaGrupo(parto.getIdAnimal(),
														(parto.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
												if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
													Servicio vacaServicio = vacaServicioLista.get(vacaServicioLista.size() - 1);
													if (vacaServicio != null) {
														Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(),
																parto.getFecha());
														int cantDias = cantDiasLong.intValue();
														generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
													}
												}
											}
										}
									}
									else {
										for (PartoModelo parto : partos) {
											List<Servicio> vacaServicioLista = servicioServicio.ultimoVacaLactanciaGrupo(parto.getIdAnimal(),
													(parto.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
											if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
												Servicio vacaServicio = vacaServicioLista.get(vacaServicioLista.size() - 1);
												if (vacaServicio != null) {
													Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(),
															parto.getFecha());
													int cantDias = cantDiasLong.intValue();
													generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
												}
											}
                                        }
									}
									opcion = 1;
								} else {
									sinDatos = true;
								}
								break;
						}
						break;
					//Intervalo de partos al ultimo servicio
					case "IPUS":
						// Apart from the element index, this case is identical to IPS.
						switch (tipoAnimalString) {

							case "VP":
								partos = servicioParto.consultarPorRangoFecha(fechaInicio, fechaFin);
								if (partos != null) {
									if (!tipoGrupoLoteSeleccionados && consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()) {
										for (PartoModelo parto : partos) {
											//Verifica si la vaca pertenece al lote o grupo seleccionado
											boolean esGrupo = servicioAnalisis.consultarGruposVaca(parto.getIdAnimal(), consultaFiltroGrupoLote);
											if (esGrupo) {
												//consulta el servicio posterior al parto
												List<Servicio> vacaServicioLista = servicioServicio.ultimoVacaLactanciaGrupo(parto.getIdAnimal(),
														(parto.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
												if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
													// First element, whereas IPS uses the last. A null
													// first element skips the birth even when later
													// elements are present.
													Servicio vacaServicio = vacaServicioLista.get(0);
													if (vacaServicio != null) {
														Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(),
																parto.getFecha());
														int cantDias = cantDiasLong.intValue();
														generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
													}
												}
											}
										}
									}
									else {
										for (PartoModelo parto : partos) {
											//consulta el posterior al parto
											List<Servicio> vacaServicioLista = servicioServicio.ultimoVacaLactanciaGrupo(parto.getIdAnimal(),
													(parto.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
											if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
												// First element, as in the filtered loop above.
												Servicio vacaServicio = vacaServicioLista.get(0);
												if (vacaServicio != null) {
													Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(),
															parto.getFecha());
													int cantDias = cantDiasLong.intValue();
													generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
												}
											}
                                        }
									}
									opcion = 1;
								} else {
									sinDatos = true;
								}
								break;
							case "VA":
								// Same as the VP case of IPUS except the birth query, which passes
								// 2.
								partos = servicioParto.consultarPartosRangoFechasFinca(fechaInicio, fechaFin,2);
								if (partos != null) {
									if (!tipoGrupoLoteSeleccionados && consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()) {
										for (PartoModelo parto : partos) {
											boolean esGrupo = servicioAnalisis.consultarGruposVaca(parto.getIdAnimal(), consultaFiltroGrupoLote);
											if (esGrupo) {
												List<Servicio> vacaServicioLista = servicioServicio.ultimoVacaLactanciaGrupo(parto.getIdAnimal(),
														(parto.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
												if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
													Servicio vacaServicio = vacaServicioLista.get(0);
													if (vacaServicio != null) {
														Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(),
																parto.getFecha());
														int cantDias = cantDiasLong.intValue();
														generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
													}
												}
											}
										}
									}
									else {
										for (PartoModelo parto : partos) {
											List<Servicio> vacaServicioLista = servicioServicio.ultimoVacaLactanciaGrupo(parto.getIdAnimal(),
													(parto.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
											if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
												Servicio vacaServicio = vacaServicioLista.get(0);
												if (vacaServicio != null) {
													Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(),
															parto.getFecha());
													int cantDias = cantDiasLong.intValue();
													generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
												}
											}
                                        }
									}
									opcion = 1;
								} else {
									sinDatos = true;
								}
								break;
							case "PR":
								// Same as the VP case of IPUS except the birth query, which passes
								// 1.
								partos = servicioParto.consultarPartosRangoFechasFinca(fechaInicio, fechaFin,1);
								if (partos != null) {
									if (!tipoGrupoLoteSeleccionados && consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()) {
										for (PartoModelo parto : partos) {
											boolean esGrupo = servicioAnalisis.consultarGruposVaca(parto.getIdAnimal(), consultaFiltroGrupoLote);
											if (esGrupo) {
												List<Servicio> vacaServicioLista = servicioServicio.ultimoVacaLactanciaGrupo(parto.getIdAnimal(),
														(parto.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
												if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
													Servicio vacaServicio = vacaServicioLista.get(0);
													if (vacaServicio != null) {
														Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(),
																parto.getFecha());
														int cantDias = cantDiasLong.intValue();
														generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
													}
												}
											}
										}
									}
									else {
										for (PartoModelo parto : partos) {
											List<Servicio> vacaServicioLista = servicioServicio.ultimoVacaLactanciaGrupo(parto.getIdAnimal(),
													(parto.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
											if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
												Servicio vacaServicio = vacaServicioLista.get(0);
												if (vacaServicio != null) {
													Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(),
															parto.getFecha());
													int cantDias = cantDiasLong.intValue();
													generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
												}
											}
                                        }
									}
									opcion = 1;
								} else {
									sinDatos = true;
								}
								break;
						}
						break;
					//Intervalo parto a concepcion
					case "IPC":
						// IPC gets a single service from ultimoServicioConcepcion instead of a
						// list. It returns null when there is nothing to plot for the birth.
						switch (tipoAnimalString) {

							case "VP":
								partos = servicioParto.consultarPorRangoFecha(fechaInicio, fechaFin);
								if (partos != null) {
									if (!tipoGrupoLoteSeleccionados && consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()) {
										for (PartoModelo parto : partos) {
											//Verifica si la vaca pertenece al lote o grupo seleccionado
											boolean esGrupo = servicioAnalisis.consultarGruposVaca(parto.getIdAnimal(), consultaFiltroGrupoLote);
											if (esGrupo) {
												//consulta el servicio posterior al parto
												Servicio vacaServicio = servicioServicio.ultimoServicioConcepcion(parto.getIdAnimal(),
														(parto.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
												// A null result skips the birth. Nothing is counted
												// for it.
												if (vacaServicio != null) {
													Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(), parto.getFecha());
													int cantDias = cantDiasLong.intValue();
													// When noRetorno is set, only intervals exactly
													// equal to EntradaDatos.NUMERO_DIAS_CONCEP_NORETORNO
													// are plotted. Every other day count is dropped, not
													// capped or bucketed. When noRetorno is false, every
													// interval is plotted.
													if (noRetorno) {
														if (cantDias == EntradaDatos.NUMERO_DIAS_CONCEP_NORETORNO) {
															generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
														}
													} else {
														generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
													}
												}
											}
										}
									}
									else {
										for (PartoModelo parto : partos) {
											//consulta el servicio posterior al parto
											Servicio vacaServicio = servicioServicio.ultimoServicioConcepcion(parto.getIdAnimal(),
													(parto.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
											if (vacaServicio != null) {
												Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(), parto.getFecha());
												int cantDias = cantDiasLong.intValue();
												// Same exact-equality rule as the filtered branch.
												if (noRetorno) {
													if (cantDias == EntradaDatos.NUMERO_DIAS_CONCEP_NORETORNO) {
														generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
													}
												} else {
													generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
												}
											}
                                        }
									}
									// Still 1, because the interval runs from the birth to the
									// service.
									opcion = 1;
								} else {
									sinDatos = true;
								}
								break;
							case "VA":
								// Same as the VP case of IPC except the birth query, which passes
								// 2.
								partos = servicioParto.consultarPartosRangoFechasFinca(fechaInicio, fechaFin,2);
								if (partos != null) {
									if (!tipoGrupoLoteSeleccionados && consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()) {
										for (PartoModelo parto : partos) {
											boolean esGrupo = servicioAnalisis.consultarGruposVaca(parto.getIdAnimal(), consultaFiltroGrupoLote);
											if (esGrupo) {
												Servicio vacaServicio = servicioServicio.ultimoServicioConcepcion(parto.getIdAnimal(),
														(parto.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
												if (vacaServicio != null) {
													Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(), parto.getFecha());
													int cantDias = cantDiasLong.intValue();
													if (noRetorno) {
														if (cantDias == EntradaDatos.NUMERO_DIAS_CONCEP_NORETORNO) {
															generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
														}
													} else {
														generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
													}
												}
											}
										}
									}
									else {
										for (PartoModelo parto : partos) {
											Servicio vacaServicio = servicioServicio.ultimoServicioConcepcion(parto.getIdAnimal(),
													(parto.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
											if (vacaServicio != null) {
												Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(), parto.getFecha());
												int cantDias = cantDiasLong.intValue();
												if (noRetorno) {
													if (cantDias == EntradaDatos.NUMERO_DIAS_CONCEP_NORETORNO) {
														generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
													}
												}
												else {
													generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
												}
											}
                                        }
									}
									opcion = 1;
								} else {
									sinDatos = true;
								}
								break;
							case "PR":
								// Same as the VP case of IPC except the birth query, which passes
								// 1.
								partos = servicioParto.consultarPartosRangoFechasFinca(fechaInicio, fechaFin,1);
								if (partos != null) {
									if (!tipoGrupoLoteSeleccionados && consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()) {
										for (PartoModelo parto : partos) {
											boolean esGrupo = servicioAnalisis.consultarGruposVaca(parto.getIdAnimal(), consultaFiltroGrupoLote);
											if (esGrupo) {
												Servicio vacaServicio = servicioServicio.ultimoServicioConcepcion(parto.getIdAnimal(),
														(parto.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
												if (vacaServicio != null) {
													Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(), parto.getFecha());
													int cantDias = cantDiasLong.intValue();
													if (noRetorno) {
														if (cantDias == EntradaDatos.NUMERO_DIAS_CONCEP_NORETORNO) {
															generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
														}
													}
													else {
														generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
													}
												}
											}
										}
									}
									else {
										for (PartoModelo parto : partos) {
											Servicio vacaServicio = servicioServicio.ultimoServicioConcepcion(parto.getIdAnimal(),
													(parto.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
											if (vacaServicio != null) {
												Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(vacaServicio.getFecha(), parto.getFecha());
												int cantDias = cantDiasLong.intValue();
												if (noRetorno) {
													if (cantDias == EntradaDatos.NUMERO_DIAS_CONCEP_NORETORNO) {
														generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
													}
												}
												else {
													generarDataGrafico(cantDias, 1, vacaServicio.getIdAnimal());
												}
											}
                                        }
									}
									opcion = 1;
								} else {
									sinDatos = true;
								}
								break;
						}
						break;
					//Intervalo de servicio a servicio
					case "IS":
						// IS and ICS measure between consecutive services instead of from the
						// birth. Both pass the number after the birth, and differ only in the
						// third query argument: 1 here, 2 in ICS.
						switch (tipoAnimalString) {

							case "VP":
								partos = servicioParto.consultarPorRangoFecha(fechaInicio, fechaFin);
								if (partos != null) {
									if (!tipoGrupoLoteSeleccionados && consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()) {
										for (PartoModelo parto : partos) {
											//Verifica si la vaca pertenece al lote o grupo seleccionado
											boolean esGrupo = servicioAnalisis.consultarGruposVaca(parto.getIdAnimal(), consultaFiltroGrupoLote);
											if (esGrupo) {
												List<Servicio> vacaServicioLista = servicioServicio.consultarVacaLactanciaGrupo(parto.getIdAnimal(),
														(parto.getNumero() + 1), 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
												// A non-empty list is not enough to produce a point.
												// A single service gives size - 1 = 0 iterations, so
												// only cows with at least two services contribute.
												if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
													// Consecutive pairs: services at positions 0, 1 and
													// 2 give two points, for the pairs (0,1) and (1,2).
													// Element i is the first date argument and element
													// i+1 the second, so the sign of each count follows
													// the order the query returns.
													for (int i = 0; i < vacaServicioLista.size() - 1; i++) {
														Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(
															vacaServicioLista.get(i).getFecha(), vacaServicioLista.get(i + 1).getFecha());
														int cantDias = cantDiasLong.intValue();
														// Kind 2 matches opcion 2. The animal id comes from
														// the birth record, whereas the birth-based charts
														// use the service's id.
														generarDataGrafico(cantDias, 2, parto.getIdAnimal());
													}
												}
											}
										}
									}
									else {
										for (PartoModelo parto : partos) {
											//consulta el posterior al parto
											List<Servicio> vacaServicioLista = servicioServicio.consultarVacaLactanciaGrupo(parto.getIdAnimal(),
													(parto.getNumero() + 1), 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
											if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
												// Same pairwise walk as the filtered loop; n
												// services give n - 1 points.
												for (int i = 0; i < vacaServicioLista.size() - 1; i++) {
													Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(
														vacaServicioLista.get(i).getFecha(), vacaServicioLista.get(i + 1).getFecha());
													int cantDias = cantDiasLong.intValue();
													generarDataGrafico(cantDias, 2, parto.getIdAnimal());
												}
											}
                                        }
									}
									// opcion 2 tells the caller these are service-to-service
									// intervals, not birth-based ones.
									opcion = 2;
								} else {
									sinDatos = true;
								}
								break;
							case "VA":
								// Same as the VP case of IS except the birth query, which passes
								// 2.
								partos = servicioParto.consultarPartosRangoFechasFinca(fechaInicio, fechaFin,2);
								if (partos != null) {
									if (!tipoGrupoLoteSeleccionados && consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()) {
										for (PartoModelo parto : partos) {
											boolean esGrupo = servicioAnalisis.consultarGruposVaca(parto.getIdAnimal(), consultaFiltroGrupoLote);
											if (esGrupo) {
												List<Servicio> vacaServicioLista = servicioServicio.consultarVacaLactanciaGrupo(parto.getIdAnimal(),
														(parto.getNumero() + 1), 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
												if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
													for (int i = 0; i < vacaServicioLista.size() - 1; i++) {
														Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(
															vacaServicioLista.get(i).getFecha(), vacaServicioLista.get(i + 1).getFecha());
														int cantDias = cantDiasLong.intValue();
														generarDataGrafico(cantDias, 2, parto.getIdAnimal());
													}
												}
											}
										}
									}
									else {
										for (PartoModelo parto : partos) {
											List<Servicio> vacaServicioLista = servicioServicio.consultarVacaLactanciaGrupo(parto.getIdAnimal(),
													(parto.getNumero() + 1), 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
											if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
												for (int i = 0; i < vacaServicioLista.size() - 1; i++) {
													Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(
														vacaServicioLista.get(i).getFecha(), vacaServicioLista.get(i + 1).getFecha());
													int cantDias = cantDiasLong.intValue();
													generarDataGrafico(cantDias, 2, parto.getIdAnimal());
												}
											}
                                        }
									}
									opcion = 2;
								} else {
									sinDatos = true;
								}
								break;
							case "PR":
								// Same as the VP case of IS except the birth query, which passes
								// 1.
								partos = servicioParto.consultarPartosRangoFechasFinca(fechaInicio, fechaFin,1);
								if (partos != null) {
									if (!tipoGrupoLoteSeleccionados && consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()) {
										for (PartoModelo parto : partos) {
											boolean esGrupo = servicioAnalisis.consultarGruposVaca(parto.getIdAnimal(), consultaFiltroGrupoLote);
											if (esGrupo) {
												List<Servicio> vacaServicioLista = servicioServicio.consultarVacaLactanciaGrupo(parto.getIdAnimal(),
														(parto.getNumero() + 1), 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
												if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
													for (int i = 0; i < vacaServicioLista.size() - 1; i++) {
														Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(
															vacaServicioLista.get(i).getFecha(), vacaServicioLista.get(i + 1).getFecha());
														int cantDias = cantDiasLong.intValue();
														generarDataGrafico(cantDias, 2, parto.getIdAnimal());
													}
												}
											}
										}
									}
									else {
										for (PartoModelo parto : partos) {
											List<Servicio> vacaServicioLista = servicioServicio.consultarVacaLactanciaGrupo(parto.getIdAnimal(),
													(parto.getNumero() + 1), 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
											if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
												for (int i = 0; i < vacaServicioLista.size() - 1; i++) {
													Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(
														vacaServicioLista.get(i).getFecha(), vacaServicioLista.get(i + 1).getFecha());
													int cantDias = cantDiasLong.intValue();
													generarDataGrafico(cantDias, 2, parto.getIdAnimal());
												}
											}
                                        }
									}
									opcion = 2;
								} else {
									sinDatos = true;
								}
								break;
						}
						break;
					//Intervalo de concepcion a servicio
					case "ICS":
						// Identical to IS except that the service query gets 2 as its third
						// argument.
						switch (tipoAnimalString) {

							case "VP":
								partos = servicioParto.consultarPorRangoFecha(fechaInicio, fechaFin);
								if (partos != null) {
									if (!tipoGrupoLoteSeleccionados && consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()) {
										for (PartoModelo parto : partos) {
											//Verifica si la vaca pertenece al lote o grupo seleccionado
											boolean esGrupo = servicioAnalisis.consultarGruposVaca(parto.getIdAnimal(), consultaFiltroGrupoLote);
											if (esGrupo) {
												// The third argument is 2 here; it is 1 in IS and
												// null in IPCS.
												List<Servicio> vacaServicioLista = servicioServicio.consultarVacaLactanciaGrupo(parto.getIdAnimal(),
														(parto.getNumero() + 1), 2, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
												if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
													// Same pairwise walk as IS: three services yield two
													// intervals, and one service yields none.
													for (int i = 0; i < vacaServicioLista.size() - 1; i++) {
														Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(
															vacaServicioLista.get(i).getFecha(), vacaServicioLista.get(i + 1).getFecha());
														int cantDias = cantDiasLong.intValue();
														generarDataGrafico(cantDias, 2, parto.getIdAnimal());
													}
												}
											}
										}
									}
									else {
										for (PartoModelo parto : partos) {
											//consulta el posterior al parto
											List<Servicio> vacaServicioLista = servicioServicio.consultarVacaLactanciaGrupo(parto.getIdAnimal(),
													(parto.getNumero() + 1), 2, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
											if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
												for (int i = 0; i < vacaServicioLista.size() - 1; i++) {
													Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(
														vacaServicioLista.get(i).getFecha(), vacaServicioLista.get(i + 1).getFecha());
													int cantDias = cantDiasLong.intValue();
													generarDataGrafico(cantDias, 2, parto.getIdAnimal());
												}
											}
                                        }
									}
									// 2, the same as IS, since both plot intervals between
									// consecutive services.
									opcion = 2;
								} else {
									sinDatos = true;
								}
								break;
							case "VA":
								// Same as the VP case of ICS except the birth query, which passes
								// 2.
								partos = servicioParto.consultarPartosRangoFechasFinca(fechaInicio, fechaFin,2);
								if (partos != null) {
									if (!tipoGrupoLoteSeleccionados && consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()) {
										for (PartoModelo parto : partos) {
											boolean esGrupo = servicioAnalisis.consultarGruposVaca(parto.getIdAnimal(), consultaFiltroGrupoLote);
											if (esGrupo) {
												List<Servicio> vacaServicioLista = servicioServicio.consultarVacaLactanciaGrupo(parto.getIdAnimal(),
														(parto.getNumero() + 1), 2, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
												if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
													for (int i = 0; i < vacaServicioLista.size() - 1; i++) {
														Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(
															vacaServicioLista.get(i).getFecha(), vacaServicioLista.get(i + 1).getFecha());
														int cantDias = cantDiasLong.intValue();
														generarDataGrafico(cantDias, 2, parto.getIdAnimal());
													}
												}
											}
										}
									}
									else {
										for (PartoModelo parto : partos) {
											List<Servicio> vacaServicioLista = servicioServicio.consultarVacaLactanciaGrupo(parto.getIdAnimal(),
													(parto.getNumero() + 1), 2, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
											if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
												for (int i = 0; i < vacaServicioLista.size() - 1; i++) {
													Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(
														vacaServicioLista.get(i).getFecha(), vacaServicioLista.get(i + 1).getFecha());
													int cantDias = cantDiasLong.intValue();
													generarDataGrafico(cantDias, 2, parto.getIdAnimal());
												}
											}
                                        }
									}
									opcion = 2;
								} else {
									sinDatos = true;
								}
								break;
							case "PR":
								// Same as the VP case of ICS except the birth query, which passes
								// 1.
								partos = servicioParto.consultarPartosRangoFechasFinca(fechaInicio, fechaFin,1);
								if (partos != null) {
									if (!tipoGrupoLoteSeleccionados && consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()) {
										for (PartoModelo parto : partos) {
											boolean esGrupo = servicioAnalisis.consultarGruposVaca(parto.getIdAnimal(), consultaFiltroGrupoLote);
											if (esGrupo) {
												List<Servicio> vacaServicioLista = servicioServicio.consultarVacaLactanciaGrupo(parto.getIdAnimal(),
														(parto.getNumero() + 1), 2, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
												if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
													for (int i = 0; i < vacaServicioLista.size() - 1; i++) {
														Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(
															vacaServicioLista.get(i).getFecha(), vacaServicioLista.get(i + 1).getFecha());
														int cantDias = cantDiasLong.intValue();
														generarDataGrafico(cantDias, 2, parto.getIdAnimal());
													}
												}
											}
										}
									}
									else {
										for (PartoModelo parto : partos) {
											List<Servicio> vacaServicioLista = servicioServicio.consultarVacaLactanciaGrupo(parto.getIdAnimal(),
													(parto.getNumero() + 1), 2, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
											if (vacaServicioLista != null && !vacaServicioLista.isEmpty()) {
												for (int i = 0; i < vacaServicioLista.size() - 1; i++) {
													Long cantDiasLong = util.obtenerDiferenciaDeDiasEntreFechas(
														vacaServicioLista.get(i).getFecha(), vacaServicioLista.get(i + 1).getFecha());
													int cantDias = cantDiasLong.intValue();
													generarDataGrafico(cantDias, 2, parto.getIdAnimal());
												}
											}
                                        }
									}
									opcion = 2;
								} else {
									sinDatos = true;
								}
								break;
						}
						break;
			}
		// Always reached, since no case returns early. opcion 0 with sinDatos false means a code
		// was not matched. opcion 0 with sinDatos true means the birth query returned null.
		return new DatosGrafico(opcion, sinDatos);
	}

	// Mensajes de error en graficos
	private void mostrarErrorGrafico(Exception ex) {
		ex.printStackTrace();
		modalUtil.mensajeError("Ocurrio un error al generar el grafico", ex);
		Map<String, String> variables = new HashMap<>();
		// Only fields declared by this class are read. A field that fails to read is left out of
		// the map without any notice.
		Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
			try {
				// Arrays are turned into their identity string, not their contents.
				variables.put(campo.getName(), String.valueOf(campo.get(this)));
			} catch (Exception error) {
			}
		});
		// The exception and the field snapshot are handed to the mail window under the keys
		// EXCEPCION and VARIABLES.
		ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
			{
				put("EXCEPCION", ex);
				put("VARIABLES", variables);
			}
		});
	}

	// Métodos de validación de los intervalos
	private int verificarIntervalo(int cantDias) {
		// The first matching range wins, so the order of these checks matters if ranges overlap. A
		// value below the first range, or in a gap between ranges, returns 0.
		if (cantDias >= IntervalosGrafico.PRIMERINTERVALOVALOR1.getValorIntervalo() && cantDias <= IntervalosGrafico.PRIMERINTERVALOVALOR2.getValorIntervalo()) {
			return 1;
		} else if (cantDias >= IntervalosGrafico.SEGUNDOINTERVALOVALOR1.getValorIntervalo() && cantDias <= IntervalosGrafico.SEGUNDOINTERVALOVALOR2.getValorIntervalo()) {
			return 2;
		} else if (cantDias >= IntervalosGrafico.TERCERINTERVALOVALOR1.getValorIntervalo() && cantDias <= IntervalosGrafico.TERCERINTERVALOVALOR2.getValorIntervalo()) {
			return 3;
		} else if (cantDias >= IntervalosGrafico.CUARTOINTERVALOVALOR1.getValorIntervalo() && cantDias <= IntervalosGrafico.CUARTOINTERVALOVALOR2.getValorIntervalo()) {
			return 4;
		} else if (cantDias >= IntervalosGrafico.QUINTOINTERVALOVALOR1.getValorIntervalo() && cantDias <= IntervalosGrafico.QUINTOINTERVALOVALOR2.getValorIntervalo()) {
			return 5;
		} else if (cantDias >= IntervalosGrafico.SEXTOINTERVALOVALOR1.getValorIntervalo() && cantDias <= IntervalosGrafico.SEXTOINTERVALOVALOR2.getValorIntervalo()) {
			return 6;
		} else if (cantDias >= IntervalosGrafico.SETIMOINTERVALOVALOR1.getValorIntervalo() && cantDias <= IntervalosGrafico.SETIMOINTERVALOVALOR2.getValorIntervalo()) {
			return 7;
		} else if (cantDias >= IntervalosGrafico.OCTAVOINTERVALOVALOR1.getValorIntervalo() && cantDias <= IntervalosGrafico.OCTAVOINTERVALOVALOR2.getValorIntervalo()) {
			return 8;
		} else if (cantDias >= IntervalosGrafico.NOVENOINTERVALOVALOR1.getValorIntervalo() && cantDias <= IntervalosGrafico.NOVENOINTERVALOVALOR2.getValorIntervalo()) {
			return 9;
		} else if (cantDias > IntervalosGrafico.NOVENOINTERVALOVALOR2.getValorIntervalo()) {
			return 10;
		}
		return 0;
	}

	// Validación de los intervalos con la segunda escala
	private int verificarIntervaloDos(int cantDias) {
		// On this scale, values below the second range go to bucket 1, so only gaps between ranges
		// give 0.
		if (cantDias < IntervalosGrafico.DOSSEGUNDOINTERVALOVALOR1.getValorIntervalo()) {
			return 1;
		} else if (cantDias >= IntervalosGrafico.DOSSEGUNDOINTERVALOVALOR1.getValorIntervalo() && cantDias <= IntervalosGrafico.DOSSEGUNDOINTERVALOVALOR2.getValorIntervalo()) {
			return 2;
		} else if (cantDias >= IntervalosGrafico.DOSTERCERINTERVALOVALOR1.getValorIntervalo() && cantDias <= IntervalosGrafico.DOSTERCERINTERVALOVALOR2.getValorIntervalo()) {
			return 3;
		} else if (cantDias >= IntervalosGrafico.DOSCUARTOINTERVALOVALOR1.getValorIntervalo() && cantDias <= IntervalosGrafico.DOSCUARTOINTERVALOVALOR2.getValorIntervalo()) {
			return 4;
		} else if (cantDias >= IntervalosGrafico.DOSQUINTOINTERVALOVALOR1.getValorIntervalo() && cantDias <= IntervalosGrafico.DOSQUINTOINTERVALOVALOR2.getValorIntervalo()) {
			return 5;
		} else if (cantDias >= IntervalosGrafico.DOSSEXTOINTERVALOVALOR1.getValorIntervalo() && cantDias <= IntervalosGrafico.DOSSEXTOINTERVALOVALOR2.getValorIntervalo()) {
			return 6;
		} else if (cantDias >= IntervalosGrafico.DOSSETIMOINTERVALOVALOR1.getValorIntervalo() && cantDias <= IntervalosGrafico.DOSSETIMOINTERVALOVALOR2.getValorIntervalo()) {
			return 7;
		} else if (cantDias > IntervalosGrafico.DOSSETIMOINTERVALOVALOR2.getValorIntervalo()) {
			return 8;
		}
		return 0;
	}

	/**
	 * This must run before generarDataGrafico, which increments these arrays.
	 */
	private void inicializarDataGrafico() {
		// The arrays have size 11 so bucket numbers 1 to 10 can be used directly as indices. Slot
		// 0 stays unused.
		contIntervalos = new int[11];
		contadores = new int[11];
		listaModeloReporteGrafico = new ArrayList<ReporteGraficoModelo>();
	}

	private void inicializarVacasGraficadas() {
		vacasGraficadas = new String[11];
		for (int i = 0; i < vacasGraficadas.length; i++) {
			// Each slot must start as "" because concatenating onto null would put the text "null"
			// at the front of the codes.
			vacasGraficadas[i] = "";
		}
	}

	private void inicializarPorcentajes() {
		porcentajes = new String[11];
		for (int i = 0; i < porcentajes.length; i++) {
			// The slots start empty so text can be appended to them in the same way as
			// vacasGraficadas.
			porcentajes[i] = "";
		}
	}

	private void generarDataGrafico(int cantDias, int opcion, Integer id) {
		// If the lookup returns null, getCodigo throws for any bucket from 1 to 10.
		VacaModelo vaca = servicioVaca.obtenerVacaAnimalPorId(id);
		// Scale 1 yields buckets 1 to 10 and any other opcion yields 1 to 8. A result of 0 hits
		// default, so that cow is neither counted nor listed. The cow is looked up before
		// classifying, so the lookup runs even when it is then ignored.
		switch ((opcion == 1) ? verificarIntervalo(cantDias) : verificarIntervaloDos(cantDias)) {
		case 1:
			// contIntervalos keeps the full count for the bucket, while contadores only tracks the
			// codes on the current text line.
			contIntervalos[1]++;
			if (contadores[1] < 8) {
				vacasGraficadas[1] = vacasGraficadas[1] + vaca.getCodigo();
				vacasGraficadas[1] = vacasGraficadas[1] + "\t";
				contadores[1]++;
			} else {
				// Once a line holds 8 codes, a newline starts the next line and the counter
				// restarts at 1 because this code is already on it. For example, the 9th cow in a
				// bucket produces "c1\t…c8\t\nc9\t".
				if (contadores[1] >= 8) {
					vacasGraficadas[1] = vacasGraficadas[1] + "\n";
					vacasGraficadas[1] = vacasGraficadas[1] + vaca.getCodigo();
					vacasGraficadas[1] = vacasGraficadas[1] + "\t";
					contadores[1] = 1;
				}
			}
			break;
		case 2:
			contIntervalos[2]++;
			if (contadores[2] < 8) {
				vacasGraficadas[2] = vacasGraficadas[2] + vaca.getCodigo();
				vacasGraficadas[2] = vacasGraficadas[2] + "\t";
				contadores[2]++;
			} else {
				if (contadores[2] >= 8) {
					vacasGraficadas[2] = vacasGraficadas[2] + "\n";
					vacasGraficadas[2] = vacasGraficadas[2] + vaca.getCodigo();
					vacasGraficadas[2] = vacasGraficadas[2] + "\t";
					contadores[2] = 1;
				}
			}
			break;
		case 3:
			contIntervalos[3]++;
			if (contadores[3] < 8) {
				vacasGraficadas[3] = vacasGraficadas[3] + vaca.getCodigo();
				vacasGraficadas[3] = vacasGraficadas[3] + "\t";
				contadores[3]++;
			} else {
				if (contadores[3] >= 8) {
					vacasGraficadas[3] = vacasGraficadas[3] + "\n";
					vacasGraficadas[3] = vacasGraficadas[3] + vaca.getCodigo();
					vacasGraficadas[3] = vacasGraficadas[3] + "\t";
					contadores[3] = 1;
				}
			}
			break;
		case 4:
			contIntervalos[4]++;
			if (contadores[4] < 8) {
				vacasGraficadas[4] = vacasGraficadas[4] + vaca.getCodigo();
				vacasGraficadas[4] = vacasGraficadas[4] + "\t";
				contadores[4]++;
			} else {
				if (contadores[4] >= 8) {
					vacasGraficadas[4] = vacasGraficadas[4] + "\n";
					vacasGraficadas[4] = vacasGraficadas[4] + vaca.getCodigo();
					vacasGraficadas[4] = vacasGraficadas[4] + "\t";
					contadores[4] = 1;
				}
			}
			break;
		case 5:
			contIntervalos[5]++;
			if (contadores[5] < 8) {
				vacasGraficadas[5] = vacasGraficadas[5] + vaca.getCodigo();
				vacasGraficadas[5] = vacasGraficadas[5] + "\t";
				contadores[5]++;
			} else {
				if (contadores[5] >= 8) {
					vacasGraficadas[5] = vacasGraficadas[5] + "\n";
					vacasGraficadas[5] = vacasGraficadas[5] + vaca.getCodigo();
					vacasGraficadas[5] = vacasGraficadas[5] + "\t";
					contadores[5] = 1;
				}
			}
			break;
		case 6:
			contIntervalos[6]++;
			if (contadores[6] < 8) {
				vacasGraficadas[6] = vacasGraficadas[6] + vaca.getCodigo();
				vacasGraficadas[6] = vacasGraficadas[6] + "\t";
				contadores[6]++;
			} else {
				if (contadores[6] >= 8) {
					vacasGraficadas[6] = vacasGraficadas[6] + "\n";
					vacasGraficadas[6] = vacasGraficadas[6] + vaca.getCodigo();
					vacasGraficadas[6] = vacasGraficadas[6] + "\t";
					contadores[6] = 1;
				}
			}
			break;
		case 7:
			contIntervalos[7]++;
			if (contadores[7] < 8) {
				vacasGraficadas[7] = vacasGraficadas[7] + vaca.getCodigo();
				vacasGraficadas[7] = vacasGraficadas[7] + "\t";
				contadores[7]++;
			} else {
				if (contadores[7] >= 8) {
					vacasGraficadas[7] = vacasGraficadas[7] + "\n";
					vacasGraficadas[7] = vacasGraficadas[7] + vaca.getCodigo();
					vacasGraficadas[7] = vacasGraficadas[7] + "\t";
					contadores[7] = 1;
				}
			}
			break;
		case 8:
			contIntervalos[8]++;
			if (contadores[8] < 8) {
				vacasGraficadas[8] = vacasGraficadas[8] + vaca.getCodigo();
				vacasGraficadas[8] = vacasGraficadas[8] + "\t";
				contadores[8]++;
			} else {
				if (contadores[8] >= 8) {
					vacasGraficadas[8] = vacasGraficadas[8] + "\n";
					vacasGraficadas[8] = vacasGraficadas[8] + vaca.getCodigo();
					vacasGraficadas[8] = vacasGraficadas[8] + "\t";
					contadores[8] = 1;
				}
			}
			break;
		case 9:
			contIntervalos[9]++;
			if (contadores[9] < 8) {
				vacasGraficadas[9] = vacasGraficadas[9] + vaca.getCodigo();
				vacasGraficadas[9] = vacasGraficadas[9] + "\t";
				contadores[9]++;
			} else {
				if (contadores[9] >= 8) {
					vacasGraficadas[9] = vacasGraficadas[9] + "\n";
					vacasGraficadas[9] = vacasGraficadas[9] + vaca.getCodigo();
					vacasGraficadas[9] = vacasGraficadas[9] + "\t";
					contadores[9] = 1;
				}
			}
			break;
		case 10:
			contIntervalos[10]++;
			if (contadores[10] < 8) {
				vacasGraficadas[10] = vacasGraficadas[10] + vaca.getCodigo();
				vacasGraficadas[10] = vacasGraficadas[10] + "\t";
				contadores[10]++;
			} else {
				if (contadores[10] >= 8) {
					vacasGraficadas[10] = vacasGraficadas[10] + "\n";
					vacasGraficadas[10] = vacasGraficadas[10] + vaca.getCodigo();
					vacasGraficadas[10] = vacasGraficadas[10] + "\t";
					contadores[10] = 1;
				}
			}
			break;
		default:
			break;
		}
	}

    //--------Metodos Graficos--------
    /**
     * Metodo en el que se realiza el barrido de los casos en los que se
     * encuentre separado los animales para crear el grafico
     *
     * @param opcion
     */
    private void construyeBarrasGrafico(int opcion) {
        int x;
        x = 2;
        mChart.getSeries(0).clear();
        comander.setEnabled(true);
        cargarListaColores();
        mChart.getSeries(0).setColors(listacolores);
        // Empty intervals are skipped, so bars sit at x = 2, 12, 22 and so on, with no gaps. The
        // n-th bar takes the n-th colour.
        switch (opcion) {
            case 1:
                for (int i = 1; i < 11; i++) {
                    if ((contIntervalos[i] > 0)) {
                        mChart.getSeries(0).add(x, (double) contIntervalos[i], etiquetasGrafico[i]);
                        x += 10;
                    }
                }
                break;
            // Option 2 pairs interval i with label 10 + i. y advances even for skipped intervals
            // to keep that pairing.
            case 2:
                int y;
                y = 11;
                for (int i = 1; i < 10; i++) {
                    if ((contIntervalos[i] > 0)) {
                        mChart.getSeries(0).add(x, (double) contIntervalos[i], etiquetasGrafico[y]);
                        x += 10;
                    }
                    y++;
                }
                break;
        }
        // Must run after the bars are added, because percentages are read by bar position.
        // llenarListaReporte then uses those percentages.
        establecerPorcentajes();
        llenarListaReporte(opcion);
        // An empty series gets an empty chart plus an information message.
        if (mChart.getSeries(0).getCount() == 0) {
            cargarGraficoVacio();
            modalUtil.mensajeInformacion("No se encuentra informacion con los datos seleccionados");
        }
    }

    /**
     * Ten colours, applied one per bar position in order.
     */
    private void cargarListaColores() {
        listacolores.setColor(0, Color.green);
        listacolores.setColor(1, Color.red);
        listacolores.setColor(2, Color.yellow);
        listacolores.setColor(3, Color.gray);
        listacolores.setColor(4, Color.fuchsia);
        listacolores.setColor(5, Color.greenYellow);
        listacolores.setColor(6, Color.blue);
        listacolores.setColor(7, Color.skyBlue);
        listacolores.setColor(8, Color.bisque);
        listacolores.setColor(9, Color.cyan);
    }

    /**
     * Index 0 is never set. Indices 1 to 10 label option 1, and 11 onward label option 2.
     */
    private void cargarEtiquetasGrafico() {
        etiquetasGrafico[1] = "0-30";
        etiquetasGrafico[2] = "31-50";
        etiquetasGrafico[3] = "51-70";
        etiquetasGrafico[4] = "71-90";
        etiquetasGrafico[5] = "91-110";
        etiquetasGrafico[6] = "111-130";
        etiquetasGrafico[7] = "131-150";
        etiquetasGrafico[8] = "151-170";
        etiquetasGrafico[9] = "171-190";
        etiquetasGrafico[10] = ">190";
        etiquetasGrafico[11] = "<4";
        etiquetasGrafico[12] = "4-17";
        etiquetasGrafico[13] = "18-25";
        etiquetasGrafico[14] = "26-36";
        etiquetasGrafico[15] = "37-47";
        etiquetasGrafico[16] = "48-56";
        etiquetasGrafico[17] = "57-70";
        etiquetasGrafico[18] = ">70";
    }

    /**
     * Marca el checkbox de no retorno segun la configuracion de estimacion
     * de concepcion de la finca
     */
    private void validarCheck56Dias() {
        Configuracion fincaConfiguracion = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(
                EntradaDatos.FINCA, TipoFincaConfiguracion.ESTIMACION_CONCEPCION_POR.getCodigo());
        // Only ever selects the box. Any other value, including null, leaves it as it is.
        if (fincaConfiguracion != null && "2".equals(fincaConfiguracion.getValorEstandar())) {
            chkSeleccionarNoRetorno.setSelected(true);
        }
    }

    private void cargarDatosReporte() {
        parametros = new HashMap<>();
        parametros.put("DESDE", util.convertirFormatoFecha(fechaInicio));
        parametros.put("HASTA", util.convertirFormatoFecha(fechaFin));
        parametros.put("FINCA", EntradaDatos.FINCA);
        parametros.put("FILTRO", consultaFiltroDescripcionGrupoLote);
        parametros.put("TIPO_FILTRO", tipoGrupoLoteSeleccionados);
        // The filter is shown only when a non-empty filter query exists.
        parametros.put("MOSTRAR_FILTRO", consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty());
        parametros.put("TIPO_GRAFICO", leyendaTipoGrafico);
        parametros.put("TIPO_ANIMAL", leyendaTipoAnimal);
        parametros.put("CONCEPCION_NORETORNO", chkSeleccionarNoRetorno.isSelected());
        parametros.put("CELOS", nodoPrincipal);
        generar = true;
    }

    @FXML
    private void vistaPrevia(ActionEvent event) {
        try {
            cargarDatosReporte();
            servicioReporte.verReporte(Reporte.REPORTE_GRAFICO, parametros, listaModeloReporteGrafico);
        } catch (Exception ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al mostrar la vista previa", ex);
            // Collects every declared field's value as text for the error mail. Fields whose read
            // fails are left out.
            Map<String, String> variables = new HashMap<>();
            Arrays.asList(this.getClass().getDeclaredFields())
                    .forEach(campo -> {
                        try {
                            variables.put(campo.getName(), String.valueOf(campo.get(this)));
                        } catch (Exception e) {
                            //No obtuvo la variable
                        }
                    });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
        }
    }

    private void establecerPorcentajes() {
        inicializarPorcentajes();
        int x = 0;
        // x counts only non-empty intervals, matching the bar's index in the series, while
        // porcentajes stays indexed by interval.
        for (int i = 1; i < 11; i++) {
            if ((contIntervalos[i] > 0)) {
                porcentajes[i] = mChart.getSeries(0).getMarks().percentString(x, false);
                x++;
            }
        }
    }

    private void llenarListaReporte(int opcion) {
        listaModeloReporteGrafico = new ArrayList<>();
        // As in the chart, interval i uses label i for option 1 and label 10 + i otherwise. For
        // example, interval 3 under option 2 gives "18-25".
        int y = 11;
        for (int i = 1; i < 11; i++) {
            if ((contIntervalos[i] > 0)) {
                listaModeloReporteGrafico.add(new ReporteGraficoModelo(opcion == 1 ? etiquetasGrafico[i] : etiquetasGrafico[y], porcentajes[i], vacasGraficadas[i]));
            }
            y++;
        }
    }

    @FXML
    private void vistaPreviaParametros(ActionEvent event) {
        // A local map; the parametros field is left untouched.
        Map<String, Object> parametros = new HashMap<>();
        List<Subreporte> listaSubreporte = new ArrayList<>();
        // Property names must match the model's property or getter names, or the cells stay empty.
        tcNombreParametro.setCellValueFactory(new PropertyValueFactory<>("nombreParametro"));
        tcParamVacas.setCellValueFactory(new PropertyValueFactory<>("paramVacas"));
        tcParamPrimerizas.setCellValueFactory(new PropertyValueFactory<>("paramPrimerizas"));
        tcParamMeta.setCellValueFactory(new PropertyValueFactory<>("paramMeta"));
        tablaParametros.setItems(listaAnalisisObservable);
        parametros.put("servicios_paridos", listaAnalisisObservable);
        List<Columna> dataReproductiva = utilAnalisis.obtenerColumnasDatosGenerales("Analisis servicios paridos", EntradaDatos.VALOR_FECHA);
        Subreporte subReporte = new Subreporte("Parámetros", "parametros", dataReproductiva);
        listaSubreporte.add(subReporte);
        parametros.put("nombreReporte", "Análisis de servicios de animales paridos");
        parametros.put("titulo", "Análisis de servicios de animales paridos");
        parametros.put("DESDE", util.convertirFormatoFecha(fechaInicio));
        parametros.put("HASTA", util.convertirFormatoFecha(fechaFin));
        parametros.put("foto", false);
        parametros.put("Orientacion", false);
        parametros.put("Expandido", expandir);
        List<AnalisisAnimalesParidosModelo> listaReproduccion = listaAnalisisObservable.subList(0, listaAnalisisObservable.size());
        servicioReporte.generarReporteAnalisis(listaReproduccion, parametros, "reporte_analisis_servicios");
    }

    private void cargarDatosReporteParametros() {
        parametros = new HashMap<>();
        parametros.put("NOMBRE_REPORTE", "Animales Paridos");
        parametros.put("DESDE", util.convertirFormatoFecha(fechaInicio));
        parametros.put("HASTA", util.convertirFormatoFecha(fechaFin));
        parametros.put("FINCA", numeroFinca);
        parametros.put("TIPO_FILTRO", tipoGrupoLoteSeleccionados);
        // The report expects the strings "SI" or "NO", not a boolean.
        if (!expandir) {
            parametros.put("MOSTRAR_HIJOS", "NO");
        } else {
            parametros.put("MOSTRAR_HIJOS", "SI");
        }
        parametros.put("FILTRO", consultaFiltroDescripcionGrupoLote);
        parametros.put("MOSTRAR_FILTRO", consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty());
        parametros.put("NORETORNO", chkSeleccionarNoRetorno.isSelected());
        parametros.put("CELOS", nodoPrincipal);
        generar = true;
    }

    public void mostrarIconos() {
        util.iconoBoton(btnGraficar, "Graficar.png");
        util.iconoBoton(btnImprimir, "Print.png");
        util.iconoBoton(btnImprimirParam, "Print.png");
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnParametros, "Report.png");
        util.iconoBoton(btnContraer, "Contraer.png", 20);
        util.iconoBoton(btnExpandir, "Expandir.png", 20);
    }

    /**
     * Memoizes a query for the calculation running on the current thread. If this thread has no
     * context, the provider runs every time and nothing is cached or counted.
     */
    private <T> T consultarUnaVez(
            String operacion,
            Supplier<T> proveedor,
            Object... argumentos
    ) {
        ContextoConsultas contexto = consultasCalculo.get();

        if (contexto == null) {
            return proveedor.get();
        }

        List<Object> clave = new ArrayList<>();
        clave.add(operacion);

        // Dates enter the key as their millisecond value, so changing a Date after the call cannot
        // alter a stored key's hash. Two Dates with the same instant give the same key.
        for (Object argumento : argumentos) {
            clave.add(
                    argumento instanceof Date
                    ? ((Date) argumento).getTime()
                    : argumento
            );
        }

        // Uses containsKey rather than a null check, so a query that returned null is reused
        // instead of run again. Every caller receives the same cached instance.
        if (contexto.resultados.containsKey(clave)) {
            contexto.reutilizadas++;
            return (T) contexto.resultados.get(clave);
        }
        // Once the farm's events are loaded, operations accepted by consultaCubiertaPorEventos are
        // answered by consultarEventosCargados and their provider is never called. That answer is
        // cached and counted as reused.
        if (contexto.eventosCargados
                && consultaCubiertaPorEventos(contexto, operacion, argumentos)) {
            T resultado = (T) consultarEventosCargados(contexto, operacion, argumentos);
            contexto.resultados.put(clave, resultado);
            contexto.reutilizadas++;
            return resultado;
        }
        T resultado;
        resultado = proveedor.get();
        contexto.resultados.put(clave, resultado);
        contexto.ejecutadas++;
        // porMetodo counts only real executions, kept in the order each operation first ran.
        contexto.porMetodo.merge(operacion, 1, Integer::sum);
        return resultado;
    }

    /**
     * A null number throws. Numbers 1 or below have no previous calving and give null. For
     * example, number 3 looks up number 2 of the same animal.
     */
    private PartoModelo obtenerPartoAnteriorDelCalculo(PartoModelo partoActual) {
        Integer numeroActual;
        numeroActual = partoActual.getNumero();

        if (numeroActual == null) {
            throw new IllegalStateException(
                    "El parto debe tener número para buscar el anterior."
            );
        }

        if (numeroActual.intValue() <= 1) {
            return null;
        }

        return obtenerPartoDelCalculo(
                partoActual.getIdAnimal(),
                numeroActual.intValue() - 1
        );
    }

    private PartoModelo obtenerPartoDelCalculo(
            Integer idAnimal,
            Integer numeroParto
    ) {
        // Searches the preloaded calvings linearly first. A match is counted as reuse and makes no
        // query. Objects.equals also lets null ids or numbers match.
        if (listaPartosTodos != null) {
            for (PartoModelo parto : listaPartosTodos) {
                if (Objects.equals(idAnimal, parto.getIdAnimal())
                        && Objects.equals(numeroParto, parto.getNumero())) {

                    ContextoConsultas contexto;
                    contexto = consultasCalculo.get();

                    if (contexto != null) {
                        contexto.reutilizadas++;
                    }

                    return parto;
                }
            }
        }

        // Only calvings missing from listaPartosTodos reach the service, memoized per animal and
        // number.
        return consultarUnaVez(
                "servicioParto.obtenerPorIdVacaLactancia",
                () -> servicioParto.obtenerPorIdVacaLactancia(
                        idAnimal,
                        numeroParto
                ),
                idAnimal,
                numeroParto
        );
    }

    /**
     * serviciosFinca is not a covered operation, so this reaches the service unless the same key
     * is already cached. The end date is passed as null.
     */
    private void cargarEventosDelCalculo(ContextoConsultas contexto) {
        long inicio;
        inicio = System.nanoTime();

        List<Servicio> eventos;
        eventos = consultarUnaVez(
                "servicioServicio.serviciosFinca",
                () -> servicioServicio.serviciosFinca(
                        EntradaDatos.FINCA,
                        Boolean.TRUE,
                        fechaInicio,
                        null,
                        tipoGrupoLoteSeleccionados,
                        consultaFiltroGrupoLote
                ),
                EntradaDatos.FINCA,
                Boolean.TRUE,
                fechaInicio,
                null,
                tipoGrupoLoteSeleccionados,
                consultaFiltroGrupoLote
        );

        // Each list keeps the order the query returned, and obtenerUltimoEventoVacaCargado takes
        // the last element.
        if (eventos != null) {
            for (Servicio evento : eventos) {
                contexto.eventosPorAnimal.computeIfAbsent(
                        evento.getIdAnimal(),
                        id -> new ArrayList<>()
                ).add(evento);

                // Arrays.asList gives a key compared by content, so events with the same animal
                // and lactation share one list.
                contexto.eventosPorLactancia.computeIfAbsent(
                        Arrays.asList(
                                evento.getIdAnimal(),
                                evento.getLactancia()
                        ),
                        clave -> new ArrayList<>()
                ).add(evento);
            }
        }

        // Set even when the query returns null, so later lookups find no events instead of
        // throwing.
        contexto.eventosCargados = true;
        registrarTiempo(
                "CargaServiciosFinca",
                inicio
        );
    }

    /**
     * Requires cargarEventosDelCalculo to have run on this thread's context. Returns null when the
     * animal has no loaded events.
     */
    private Servicio obtenerUltimoEventoVacaCargado(Integer idAnimal) {
        ContextoConsultas contexto;
        contexto = consultasCalculo.get();

        if (contexto == null || !contexto.eventosCargados) {
            throw new IllegalStateException(
                    "Debe cargar los eventos antes de calcular el reporte."
            );
        }

        // Counted as reused even when no event is found.
        contexto.reutilizadas++;

        List<Servicio> eventos;
        eventos = contexto.eventosPorAnimal.get(idAnimal);

        if (eventos != null && !eventos.isEmpty()) {
            return eventos.get(eventos.size() - 1);
        }

        // Set.add returns false on repeats, so each animal without events is logged only once per
        // context.
        if (contexto.animalesSinEventoInformados.add(idAnimal)) {
            System.out.println(
                    "Sin eventos en serviciosFinca: idAnimal=" + idAnimal
                    + ", fechaInicial=" + fechaInicio
                    + ", salidas=true, tipoGrupoLote="
                    + tipoGrupoLoteSeleccionados
                    + ", filtroConsulta=" + consultaFiltroGrupoLote
            );
        }

        return null;
    }

    /**
     * Every operation named here skips its provider once events are loaded, so adding a name here
     * changes where its result comes from.
     */
    private boolean consultaCubiertaPorEventos(
            ContextoConsultas contexto,
            String operacion,
            Object[] argumentos
    ) {
        switch (operacion) {
            case "servicioServicio.consultarVacaLactancia":
            case "servicioServicio.ultimoVacaLactanciaGrupo":
            case "servicioServicio.ultimoEventoLactancia":
                return true;
            case "servicioServicio.consultarVacaLactanciaGrupo":
                return true;
            default:
                return false;
        }
    }

    /**
     * Answers a lookup from the per-lactation cache instead of the database. argumentos[0] is the
     * animal and argumentos[1] the lactation. Where the type sits depends on the operation: index
     * 3 for consultarVacaLactancia, index 2 otherwise, and fixed to 1 for
     * ultimoVacaLactanciaGrupo.
     */
    private Object consultarEventosCargados(ContextoConsultas contexto, String operacion, Object[] argumentos) {
        Integer idAnimal = (Integer) argumentos[0];
        // The key is a fresh List, and List equality compares elements, so it matches the entry
        // stored under the same animal and lactation.
        List<Servicio> eventos = contexto.eventosPorLactancia.get(Arrays.asList(idAnimal, (Integer) argumentos[1]));
        Integer tipo;
        boolean descendente;
        switch (operacion) {
            case "servicioServicio.consultarVacaLactancia":
                tipo = (Integer) argumentos[3];
                descendente = "DESC".equalsIgnoreCase((String) argumentos[2]);
                break;
            case "servicioServicio.ultimoVacaLactanciaGrupo":
                tipo = 1;
                descendente = true;
                break;
            default:
                tipo = (Integer) argumentos[2];
                descendente = "servicioServicio.ultimoEventoLactancia".equals(operacion);
                break;
        }
        List<Servicio> seleccion = new ArrayList<>();
        if (eventos != null) {
            for (Servicio evento : eventos) {
                // A null type keeps every event. Type 1 keeps only events whose esServicio is TRUE
                // and type 0 only those that are FALSE, so an event with a null esServicio is
                // dropped whenever a type is given.
                if (tipo == null
                        || (tipo == 1 && Boolean.TRUE.equals(evento.getEsServicio()))
                        || (tipo == 0 && Boolean.FALSE.equals(evento.getEsServicio()))) {
                    seleccion.add(evento);
                }
            }
        }
        // Without descending order the cached order is kept. The sort is stable, so events with
        // equal dates keep their relative order.
        if (descendente) {
            seleccion.sort(Comparator.comparing(Servicio::getFecha).reversed());
        }
        // After the descending sort the first element is the latest event, and it is returned
        // alone rather than as a list.
        if ("servicioServicio.ultimoEventoLactancia".equals(operacion)) {
            return seleccion.isEmpty() ? null : seleccion.get(0);
        }
        // An empty selection yields null, not an empty list.
        return seleccion.isEmpty() ? null : seleccion;
    }

    /**
     * Obtiene el primer evento usando cache y filtros equivalentes a ServicioServicio.
     */
    private Servicio obtenerPrimerEventoDelCalculo(Integer idAnimal, Integer lactancia, Integer esServicio) {
        // With no calculation context on this thread, the service is called directly.
        if (consultasCalculo.get() == null) {
            return servicioServicio.obtenerPrimerEvento(idAnimal, lactancia, esServicio);
        }
        // The unfiltered ascending list is requested, so one cached result can serve every
        // esServicio value. The filtering happens below.
        List<Servicio> eventos = consultarUnaVez("servicioServicio.consultarVacaLactancia", () ->
                servicioServicio.consultarVacaLactancia(idAnimal, lactancia, "ASC", null),
                idAnimal, lactancia, "ASC", null);
        if (eventos == null || eventos.isEmpty()) {
            return null;
        }
        if (esServicio == null) {
            // In ascending order the first element is the earliest event of the lactation.
            return eventos.get(0);
        }
        for (Servicio evento : eventos) {
            // A non-null esServicio other than 0 or 1 matches nothing and ends in null.
            if ((esServicio == 1 && Boolean.TRUE.equals(evento.getEsServicio()))
                    || (esServicio == 0 && Boolean.FALSE.equals(evento.getEsServicio()))) {
                return evento;
            }
        }
        return null;
    }

    /**
     * Obtiene una meta desde la cache del calculo o del resultado ya mostrado en pantalla.
     */
    private MetaFincaModelo consultarMeta(String nombre) {
        ContextoConsultas contexto = consultasCalculo.get();
        if (contexto != null) {
            // containsKey is used instead of a null check so that a missing (null) meta is also
            // cached and not requested again.
            if (!contexto.metas.containsKey(nombre)) {
                contexto.metas.put(nombre, consultarUnaVez("servicioMetaFinca.obtenerPorNombre", () ->
                        servicioMetaFinca.obtenerPorNombre(nombre), nombre));
            }
            return contexto.metas.get(nombre);
        }
        if (metasMostradas.containsKey(nombre)) {
            return metasMostradas.get(nombre);
        }
        return servicioMetaFinca.obtenerPorNombre(nombre);
    }

    /**
     * Devuelve el total de servicios de vacas del calculo en curso o el global.
     */
    private Integer totalServiciosVacasDelCalculo() {
        ContextoConsultas contexto = consultasCalculo.get();
        return contexto == null ? totalServiciosVacasGlobal : contexto.totalServiciosVacas;
    }

    /**
     * Devuelve el total de servicios de primerizas del calculo en curso o el global.
     */
    private Integer totalServiciosPrimerizasDelCalculo() {
        ContextoConsultas contexto = consultasCalculo.get();
        return contexto == null ? totalServiciosPrimerizasGlobal : contexto.totalServiciosPrimerizas;
    }

    /**
     * Devuelve el valor del checkbox congelado al iniciar el calculo.
     */
    private boolean noRetornoDelCalculo() {
        ContextoConsultas contexto = consultasCalculo.get();
        // The worker thread reads the value captured when the run started. The checkbox is read
        // only when no calculation is running.
        return contexto == null ? chkSeleccionarNoRetorno.isSelected() : contexto.noRetorno;
    }

    /**
     * Busca un animal en la cache del calculo o en la lista de animales de la finca.
     */
    private Optional<Animal> buscarAnimalFinca(Integer idAnimal) {
        ContextoConsultas contexto = consultasCalculo.get();
        if (contexto != null) {
            // During a calculation only the context map is searched. An unknown id gives an empty
            // Optional, with no fallback to the list.
            return Optional.ofNullable(contexto.animales.get(idAnimal));
        }
        return listaAnimalesFinca.stream().filter(a -> a.getId().equals(idAnimal)).findAny();
    }

    /**
     * Ejecuta la preparacion de datos en segundo plano.
     */
    private void iniciarCargaParametros(Stage ventana, long inicioTotal) {
        // Only one calculation runs at a time. A call made while either flag is set is ignored
        // without notice.
        if (calculandoParametros || calculandoGrafico) {
            return;
        }
        Node raiz = ventana.getScene().getRoot();
        // The previous disable state is saved so that finishing restores it rather than always
        // re-enabling the screen.
        boolean deshabilitada = raiz.isDisable();
        // The checkbox is read here, on the calling thread, so the worker gets a snapshot and
        // never touches the control.
        boolean noRetorno = chkSeleccionarNoRetorno.isSelected();
        calculandoParametros = true;
        try {
            raiz.setDisable(true);
            util.mostrarAvisoCalculo(ventana, "Realizando calculos...");
            tareaParametros = new Task<DatosTabla>() {
                // Cada ThreadLocal es del worker de esta corrida; se recrea en cada Task y se elimina en finally.
                @Override protected DatosTabla call() {
                    // The context is set inside call() because a ThreadLocal set on the calling
                    // thread would not be visible to the worker.
                    consultasCalculo.set(new ContextoConsultas(noRetorno));
                    try {
                        return consultarYCalcularTabla();
                    } finally {
                        consultasCalculo.remove();
                    }
                }
            };
            tareaParametros.setOnSucceeded(evento -> alCompletarCargaParametros(inicioTotal, raiz, deshabilitada, evento));
            tareaParametros.setOnFailed(evento -> alFallarCargaParametros(raiz, deshabilitada, evento));
            tareaParametros.setOnCancelled(evento -> alFinalizarCargaParametrosCorrecta(raiz, deshabilitada, evento));
            Thread hilo = new Thread(tareaParametros, "analisis-servicios-paridos");
            // As a daemon thread, an unfinished calculation does not keep the JVM alive.
            hilo.setDaemon(true);
            hilo.start();
        } catch (Exception ex) {
            finalizarCargaParametros(raiz, deshabilitada);
            mostrarErrorParametros(ex);
        }
    }

    // Oculta el aviso y devuelve la pantalla a su estado anterior.
    private void finalizarCargaParametros(Node raiz, boolean deshabilitada) {
        util.ocultarAvisoCalculo();
        raiz.setDisable(deshabilitada);
        calculandoParametros = false;
    }

    private void registrarTiempo(String bloque, long inicio) {
        // Locale.ROOT forces '.' as the decimal separator. For example, 1_500_000_000 ns prints as
        // "1.500 s".
        System.out.printf(Locale.ROOT, "%s(): %.3f s%n", bloque, (System.nanoTime() - inicio) / 1_000_000_000d);
    }

    // Espera un pulso de JavaFX antes de medir, para incluir el dibujado de la pantalla.
    private void registrarTiempoTotalParametros(long inicio) {
        new AnimationTimer() {
            private boolean primerPulso = true;
            @Override public void handle(long ahora) {
                if (primerPulso) {
                    primerPulso = false;
                    return;
                }
                // Stopping after the second pulse makes the total print only once.
                stop();
                double segundos = (System.nanoTime() - inicio) / 1_000_000_000d;
                System.out.println("Tiempo total: " + segundos);
                System.out.printf(Locale.ROOT, "TiempoTotalGenerarReporteHastaPantalla(): %.3f s%n", segundos);
            }
        }.start();
    }

    /**
     * Ejecuta en background las consultas y calculos que actualizan la tabla.
     */
    private DatosTabla consultarYCalcularTabla() {
        DatosTabla datos = new DatosTabla();
        long inicioCarga = System.nanoTime();
        obtenerPartosEntreFechas();
        registrarTiempo("CargaPartosYAnimales", inicioCarga);
        // If either list is null, the result goes back with disponible still false.
        if (listaPartosVacas == null || listaPartosPrimerizas == null) {
            return datos;
        }

        // This method only runs inside the task's call(), so contexto is present. Called from
        // elsewhere it would be null.
        ContextoConsultas contexto = consultasCalculo.get();
        if (listaAnimalesFinca != null) {
            for (Animal animal : listaAnimalesFinca) {
                // When ids repeat, the first animal in the list is kept.
                contexto.animales.putIfAbsent(animal.getId(), animal);
            }
        }
        // Events are loaded before any metric so that the lookups below can be answered from the
        // cache.
        cargarEventosDelCalculo(contexto);

        long inicioBloque = System.nanoTime();
        datos.totalesDeteccionCelos = obtenerDeteccionCelos();
        datos.totalesPorcentajeDeteccionCelosEsperados = obtenerPorcDetectCelosEsperados();
        datos.valorMetaTotalCelosEsperados = obtenerMeta("% detectado de celos esperados");
        datos.valorMetaHijo1CelosEsperados = obtenerMeta("% primeros celos 0 - 30 dias");
        datos.valorMetaHijo2CelosEsperados = obtenerMeta("% primeros celos 31 - 50 dias");
        datos.valorMetaHijo3CelosEsperados = obtenerMeta("% celo/1er servicio 51 - 75 dias");
        datos.porcentajesVacas = obtenerPrimerosCelosServicios(listaPartosVacas);
        datos.porcentajesPrimerizas = obtenerPrimerosCelosServicios(listaPartosPrimerizas);
        registrarTiempo("DeteccionCelos", inicioBloque);

        inicioBloque = System.nanoTime();
        datos.totalesServicios = obtenerServicios();
        // Index 0 holds the cow total and index 3 the first-calver total.
        datos.totalServiciosVacasGlobal = datos.totalesServicios.get(0);
        datos.totalServiciosPrimerizasGlobal = datos.totalesServicios.get(3);
        // These must be stored before the following metrics. While a calculation runs, the
        // DelCalculo getters read the context, not the global fields, which this method does not
        // update.
        contexto.totalServiciosVacas = datos.totalServiciosVacasGlobal;
        contexto.totalServiciosPrimerizas = datos.totalServiciosPrimerizasGlobal;
        datos.totalesConcepciones = obtenerConcepciones();
        datos.totalesPorcentajeServiciosSinDiagPrenez = obtenerServiciosSinDiagPrenez();
        registrarTiempo("ServiciosConcepciones", inicioBloque);

        inicioBloque = System.nanoTime();
        datos.totalesPorcentajeIntervPartoPrimServicio = obtenerIntervPartoPrimServicio();
        datos.valorMetaTotalPrimServicio = obtenerMeta("Intervalo parto - primer servicio");
        datos.valorMetaHijo1PrimServicio = obtenerMeta("% antes de 51 dias");
        datos.valorMetaHijo2PrimServicio = obtenerMeta("% después de 90 días");
        datos.totalesPorcentajeIntervPartoConcepcion = obtenerIntervPartoConcepcion();
        datos.valorMetaTotalPartoConcepcion = obtenerMeta("Intervalo parto - concepción");
        datos.totalesPorcentajeIntervPartoUltServicio = obtenerIntervPartoUltServicio();
        datos.valorMetaTotalUltServicio = obtenerMeta("Intervalo parto - ultimo servicio");
        datos.intervaloPartos = obtenerIntervEntrePartos();
        datos.valorMetaTotalIntervaloEntrePartos = obtenerMeta("Intervalo entre partos");
        datos.intervEdadPrimerParto = obtenerPromedioEdadPrimerParto();
        datos.valorMetaTotalEdadPrimParto = obtenerMeta("Edad al primer parto");
        registrarTiempo("IntervalosReproductivos", inicioBloque);

        inicioBloque = System.nanoTime();
        datos.totalesPorcentajeIntervaloEntrePartosEsperado = obtenerIntervaloEntrePartosEsperado();
        datos.valorMetaTotalPartoEsperado = obtenerMeta("Intervalo entre partos esperado");
        datos.totalesPorcentajeEntrePartosEsperadoServReg = obtenerIntervaloEntrePartosEsperadoServReg();
        datos.totalesPorcentajeEntrePartosEsperadoServEst = obtenerIntervaloEntrePartosEsperadoServEst();
        datos.valorMetaTotal430 = obtenerMeta("% atrasadas más de 430 días");

        // Luego de obtener Intervalo Entre Partos Esperado calculo el % de atrasadas mas de 430 dias
        double totalVacasIepEsperado = Util.convertirADouble(datos.totalesPorcentajeIntervaloEntrePartosEsperado.get(2));
        double totalPrimerizasIepEsperado = Util.convertirADouble(datos.totalesPorcentajeIntervaloEntrePartosEsperado.get(3));
        datos.totalesPorcentaje430 = obtenerPorcentaje430días(totalVacasIepEsperado, totalPrimerizasIepEsperado);
        // Luego de obtener Intervalo Entre Partos Esperado (Tipo Servicio Regular) calculo el % de atrasadas mas de 430 dias
        totalVacasIepEsperado = Util.convertirADouble(datos.totalesPorcentajeEntrePartosEsperadoServReg.get(2));
        totalPrimerizasIepEsperado = Util.convertirADouble(datos.totalesPorcentajeEntrePartosEsperadoServReg.get(3));
        datos.totalesPorcentaje430ServReg = obtenePorcentaje430diasServReg(totalVacasIepEsperado, totalPrimerizasIepEsperado);
        // Luego de obtener Intervalo Entre Partos Esperado (Tipo Servicio Estacional) calculo el % de atrasadas mas de 430 dias
        totalVacasIepEsperado = Util.convertirADouble(datos.totalesPorcentajeEntrePartosEsperadoServEst.get(2));
        totalPrimerizasIepEsperado = Util.convertirADouble(datos.totalesPorcentajeEntrePartosEsperadoServEst.get(3));
        datos.totalesPorcentaje430ServEst = obtenePorcentaje430diasServEst(totalVacasIepEsperado, totalPrimerizasIepEsperado);
        registrarTiempo("PartosEsperadosYAtrasadas", inicioBloque);

        inicioBloque = System.nanoTime();
        datos.totalesPorcentajeIntervaloServicios = obtenerIntervaloServicios();
        datos.totalesPorcentajeNormalServEst = obtenerIntervaloServiciosNormal();
        datos.totalesPorcentajeNormalServReg = obtenerIntervaloServiciosAnormal();
        registrarTiempo("IntervalosEntreServicios", inicioBloque);

        // This ensures every meta shown on screen is in contexto.metas before the copy below.
        // Metas already cached are not queried again.
        consultarMeta("% detectado de celos esperados");
        consultarMeta("% primeros celos 0 - 30 dias");
        consultarMeta("% primeros celos 31 - 50 dias");
        consultarMeta("% celo/1er servicio 51 - 75 dias");
        consultarMeta("Intervalo parto - primer servicio");
        consultarMeta("% antes de 51 dias");
        consultarMeta("% después de 90 días");
        consultarMeta("Intervalo parto - concepción");
        consultarMeta("Intervalo parto - ultimo servicio");
        consultarMeta("Intervalo entre partos");
        consultarMeta("Edad al primer parto");
        consultarMeta("Intervalo entre partos esperado");
        consultarMeta("% atrasadas más de 430 días");
        // disponible becomes true only when the whole run completes.
        datos.disponible = true;
        // The metas are copied because the context is removed when call() ends.
        datos.metas.putAll(contexto.metas);
        System.out.println("Consultas ejecutadas: " + contexto.ejecutadas + "; consultas reutilizadas: " + contexto.reutilizadas);
        contexto.porMetodo.forEach((metodo, cantidad) ->
                System.out.println("  " + metodo + ": " + cantidad));
        return datos;
    }

	/**
	 * Builds the same 31 rows twice. The first copy is a tree for ttbParametros with 13 top-level
	 * rows and 18 children. The second is a flat list in the same order, where each child row
	 * starts with a tab and has subFila set to true. Every list in datos is read by fixed index,
	 * so each list must hold enough entries: two for most lists, four for porcentajesVacas and
	 * porcentajesPrimerizas, and six for totalesServicios, totalesConcepciones and the two parto
	 * interval lists. A shorter list throws IndexOutOfBoundsException partway through. By then
	 * metasMostradas, both totals and both lists have already been replaced, but the new root has
	 * not been set, so the table still shows the old rows.
	 */
	private void publicarDatosTabla(DatosTabla datos) {
		// When datos reports no data, only the warning is shown and no field or control is
		// touched. The previous table, metas and totals stay in place.
		if (!datos.disponible) {
            modalUtil.mensajeAdvertencia("No hay animales paridos en el periodo seleccionado.");
            return;
        }

        // The metas are copied into a new HashMap, so later changes to datos.metas do not alter
        // the metas shown. The copy is shallow, so the MetaFincaModelo objects are shared. A null
        // datos.metas throws NullPointerException here.
        metasMostradas = new HashMap<>(datos.metas);
        totalServiciosVacasGlobal = datos.totalServiciosVacasGlobal;
        totalServiciosPrimerizasGlobal = datos.totalServiciosPrimerizasGlobal;

        // Both lists start empty on every call, so rows from an earlier load never pile up.
        listadoAnalisisGeneral = new ArrayList<>();
        listaAnalisisObservable = FXCollections.observableArrayList();

    	// Every row below starts as null and is assigned once before it is attached to the tree.
    	TreeItem<AnalisisAnimalesParidosModelo> filaDeteccionCelos = null,
        		filaCelosEsperados = null, filaTotalServicios = null, filaTotalConcepciones = null,
        		filaServiciosSinDiagPrenez = null, filaIntervPartoPrimServicio = null,
        		filaIntervPartoConcepcion = null, filaIntervPartoUltServicio = null,
        		filaIntervEntrePartos = null,
        		filaIntervEdadPrimerParto = null,
        		filaPartosEsperados = null, filaAtrasadas430 = null,
        		filaIntervEntreServicio = null;

    	AnalisisAnimalesParidosModelo  deteccionCelos = null,  celosEsperados = null, totalIntervPartoConcepcion = null,
        		totalServicios = null, totalConcepcionesGeneral = null, totalServiciosSinDiagPrenez = null,
        		totalIntervPartoPrimServicio = null,totalIntervPartoUltServicio = null,
        		totalIntervEntrePartos = null,totalIntervEdadPrimerParto = null,
        		totalPartosEsperadosGeneral = null, totalAtrasadas430General = null,
        		totalIntervEntreServicioGeneral = null;

    	// Child rows of the tree; each one is attached under exactly one parent row.
    	TreeItem<AnalisisAnimalesParidosModelo> porcCelosServ30Tree= null, porcCelosServ50Tree= null,porcCelosServ75Tree= null,
        	   porcCelosServPrim75Tree= null, totalConcepcionesRegistradosTree= null, totalConcepcionesEstimadosTree= null,
               totalServiciosRegistradosTree= null, totalServiciosEstimadosTree= null,totalPorcentajeMenores51Tree= null,
               totalPorcentajeMayores90Tree= null, totalIntervPartoConcepRegisTree= null, totalIntervPartoConcepEstimTree= null,
               totalPartosEsperadosRegistradosTree= null, totalPartosEsperadosEstimadosTree= null,
               totalAtrasadas430RegistradosTree= null, totalAtrasadas430EstimadosTree= null,
               totalIntervEntreServicioNormalTree= null, totalIntervEntreServicioAnormalTree= null;

		// The property names are matched by reflection against the getters of
		// AnalisisAnimalesParidosModelo. A misspelt name leaves the column blank instead of
		// failing to compile. Setting the factories again on every call is harmless because they
		// are always the same.
		tcParametro.setCellValueFactory(new TreeItemPropertyValueFactory<>("nombreParametro"));
        tcVacas.setCellValueFactory(new TreeItemPropertyValueFactory<>("paramVacas"));
        tcPrimerizas.setCellValueFactory(new TreeItemPropertyValueFactory<>("paramPrimerizas"));
        tcMeta.setCellValueFactory(new TreeItemPropertyValueFactory<>("paramMeta"));
    	List<Integer> totalesDeteccionCelos = datos.totalesDeteccionCelos;
		List<String> totalesPorcentajeDeteccionCelosEsperados = datos.totalesPorcentajeDeteccionCelosEsperados;
		// Of the three child metas, hijo1 goes to the first child, hijo2 to the second and hijo3
		// to the fourth. The third child always shows an empty meta.
		String valorMetaTotalCelosEsperados = datos.valorMetaTotalCelosEsperados, valorMetaHijo1CelosEsperados = datos.valorMetaHijo1CelosEsperados,
        		valorMetaHijo2CelosEsperados = datos.valorMetaHijo2CelosEsperados, valorMetaHijo3CelosEsperados = datos.valorMetaHijo3CelosEsperados;
        List<String> porcentajesVacas = datos.porcentajesVacas, porcentajesPrimerizas = datos.porcentajesPrimerizas;
        List<Integer> totalesServicios = datos.totalesServicios, totalesConcepciones = datos.totalesConcepciones;
        List<String> totalesPorcentajeServiciosSinDiagPrenez = datos.totalesPorcentajeServiciosSinDiagPrenez;
        List<String> totalesPorcentajeIntervPartoPrimServicio = datos.totalesPorcentajeIntervPartoPrimServicio;
        String valorMetaTotalPrimServicio = datos.valorMetaTotalPrimServicio, valorMetaHijo1PrimServicio = datos.valorMetaHijo1PrimServicio,
        		valorMetaHijo2PrimServicio = datos.valorMetaHijo2PrimServicio;
        List<String> totalesPorcentajeIntervPartoConcepcion = datos.totalesPorcentajeIntervPartoConcepcion;
        String valorMetaTotalPartoConcepcion = datos.valorMetaTotalPartoConcepcion;
    	List<String> totalesPorcentajeIntervPartoUltServicio = datos. totalesPorcentajeIntervPartoUltServicio;
    	String valorMetaTotalUltServicio = datos.valorMetaTotalUltServicio, intervaloPartos = datos.intervaloPartos,
    			valorMetaTotalIntervaloEntrePartos = datos. valorMetaTotalIntervaloEntrePartos, intervEdadPrimerParto = datos.intervEdadPrimerParto,
    			valorMetaTotalEdadPrimParto = datos.valorMetaTotalEdadPrimParto;
        List<String> totalesPorcentajeIntervaloEntrePartosEsperado = datos.totalesPorcentajeIntervaloEntrePartosEsperado;
        String valorMetaTotalPartoEsperado = datos.valorMetaTotalPartoEsperado;
        List<String> totalesPorcentajeEntrePartosEsperadoServReg = datos.totalesPorcentajeEntrePartosEsperadoServReg,
        			 totalesPorcentajeEntrePartosEsperadoServEst = datos.totalesPorcentajeEntrePartosEsperadoServEst;
        String valorMetaTotal430 = datos.valorMetaTotal430;
        List<String> totalesPorcentaje430 = datos.totalesPorcentaje430, totalesPorcentaje430ServReg = datos.totalesPorcentaje430ServReg,
        			 totalesPorcentaje430ServEst = datos.totalesPorcentaje430ServEst,
        			 totalesPorcentajeIntervaloServicios = datos.totalesPorcentajeIntervaloServicios,
        			 totalesPorcentajeNormalServEst = datos.totalesPorcentajeNormalServEst,
        			 totalesPorcentajeNormalServReg = datos.totalesPorcentajeNormalServReg;

     	//DETECCIÓN CELOS
         deteccionCelos = new AnalisisAnimalesParidosModelo();
        deteccionCelos.setNombreParametro(TipoParametrosAnimalesParidos.DETECCION_CELOS.getDescripcion());
        // Slot 0 is vacas and slot 1 is primerizas. A null entry throws NullPointerException on
        // toString.
        deteccionCelos.setParamVacas(totalesDeteccionCelos.get(0).toString());
        deteccionCelos.setParamPrimerizas(totalesDeteccionCelos.get(1).toString());
        deteccionCelos.setParamNovillas("");
        deteccionCelos.setParamMeta("");
        deteccionCelos.setListaPartos(null);
        // Each row is built as two separate objects. The first object goes into the tree and this
        // copy goes into the flat list. Changing a shown value means changing both, and only the
        // tree object gets setListaPartos(null).
        AnalisisAnimalesParidosModelo nombre = new AnalisisAnimalesParidosModelo();
        nombre.setNombreParametro(TipoParametrosAnimalesParidos.DETECCION_CELOS.getDescripcion());
        nombre.setParamVacas(totalesDeteccionCelos.get(0).toString());
        nombre.setParamPrimerizas(totalesDeteccionCelos.get(1).toString());
        nombre.setParamNovillas("");
        nombre.setParamMeta("");
        listadoAnalisisGeneral.add(nombre);

        //CELOS ESPERADOS
        celosEsperados = new AnalisisAnimalesParidosModelo();
        celosEsperados.setNombreParametro(TipoParametrosAnimalesParidos.CELOS_ESPERADOS.getDescripcion());
        // Celos esperados reads a separate list of preformatted strings, with vacas at slot 0 and
        // primerizas at slot 1.
        celosEsperados.setParamVacas(totalesPorcentajeDeteccionCelosEsperados.get(0));
        celosEsperados.setParamPrimerizas(totalesPorcentajeDeteccionCelosEsperados.get(1));
        celosEsperados.setParamNovillas("");
        celosEsperados.setParamMeta(valorMetaTotalCelosEsperados);
        celosEsperados.setListaPartos(null);
        AnalisisAnimalesParidosModelo nombre1 = new AnalisisAnimalesParidosModelo();
        nombre1.setNombreParametro(TipoParametrosAnimalesParidos.CELOS_ESPERADOS.getDescripcion());
        nombre1.setParamVacas(totalesPorcentajeDeteccionCelosEsperados.get(0));
        nombre1.setParamPrimerizas(totalesPorcentajeDeteccionCelosEsperados.get(1));
        nombre1.setParamNovillas("");
        nombre1.setParamMeta(valorMetaTotalCelosEsperados);
        listadoAnalisisGeneral.add(nombre1);

		AnalisisAnimalesParidosModelo porcCelosServ30 = new AnalisisAnimalesParidosModelo();
        // The children from getListaHijos are cast one by one, so their order must match the slot
        // order of porcentajesVacas and porcentajesPrimerizas, child 0 with slot 0 up to child 3
        // with slot 3. A child that is not a String fails the cast here, while the flat copy below
        // only concatenates it.
        porcCelosServ30.setNombreParametro((String) TipoParametrosAnimalesParidos.CELOS_ESPERADOS.getListaHijos().get(0));
        porcCelosServ30.setParamVacas(porcentajesVacas.get(0));
        porcCelosServ30.setParamPrimerizas(porcentajesPrimerizas.get(0));
        porcCelosServ30.setParamNovillas("");
        porcCelosServ30.setParamMeta(valorMetaHijo1CelosEsperados);
        porcCelosServ30.setListaPartos(null);
        porcCelosServ30Tree = new TreeItem<>(porcCelosServ30);

		AnalisisAnimalesParidosModelo nombre11 = new AnalisisAnimalesParidosModelo();
        // The tab is the only indent in the flat list, which has no tree structure. The tree row
        // keeps the plain label because TreeTableView indents children itself.
        nombre11.setNombreParametro("\t" + TipoParametrosAnimalesParidos.CELOS_ESPERADOS.getListaHijos().get(0));
        nombre11.setParamVacas(porcentajesVacas.get(0));
        nombre11.setParamPrimerizas(porcentajesPrimerizas.get(0));
        nombre11.setParamNovillas("");
        nombre11.setParamMeta(valorMetaHijo1CelosEsperados);
        nombre11.setSubFila(true);
        listadoAnalisisGeneral.add(nombre11);

		AnalisisAnimalesParidosModelo porcCelosServ50 = new AnalisisAnimalesParidosModelo();
        porcCelosServ50.setNombreParametro((String) TipoParametrosAnimalesParidos.CELOS_ESPERADOS.getListaHijos().get(1));
        porcCelosServ50.setParamVacas(porcentajesVacas.get(1));
        porcCelosServ50.setParamPrimerizas(porcentajesPrimerizas.get(1));
        porcCelosServ50.setParamNovillas("");
        porcCelosServ50.setParamMeta(valorMetaHijo2CelosEsperados);
        porcCelosServ50.setListaPartos(null);
        	porcCelosServ50Tree = new TreeItem<>(porcCelosServ50);

		AnalisisAnimalesParidosModelo nombre12 = new AnalisisAnimalesParidosModelo();
        nombre12.setNombreParametro("\t" + TipoParametrosAnimalesParidos.CELOS_ESPERADOS.getListaHijos().get(1));
        nombre12.setParamVacas(porcentajesVacas.get(1));
        nombre12.setParamPrimerizas(porcentajesPrimerizas.get(1));
        nombre12.setParamNovillas("");
        nombre12.setParamMeta(valorMetaHijo2CelosEsperados);
        nombre12.setSubFila(true);
        listadoAnalisisGeneral.add(nombre12);

		AnalisisAnimalesParidosModelo porcCelosServ75 = new AnalisisAnimalesParidosModelo();
        porcCelosServ75.setNombreParametro((String) TipoParametrosAnimalesParidos.CELOS_ESPERADOS.getListaHijos().get(2));
        porcCelosServ75.setParamVacas(porcentajesVacas.get(2));
        porcCelosServ75.setParamPrimerizas(porcentajesPrimerizas.get(2));
        porcCelosServ75.setParamNovillas("");
        // The third celos child gets no meta in either copy, because valorMetaHijo3CelosEsperados
        // belongs to the fourth child.
        porcCelosServ75.setParamMeta("");
        porcCelosServ75.setListaPartos(null);
        porcCelosServ75Tree = new TreeItem<>(porcCelosServ75);

		AnalisisAnimalesParidosModelo nombre13 = new AnalisisAnimalesParidosModelo();
        nombre13.setNombreParametro("\t" + TipoParametrosAnimalesParidos.CELOS_ESPERADOS.getListaHijos().get(2));
        nombre13.setParamVacas(porcentajesVacas.get(2));
        nombre13.setParamPrimerizas(porcentajesPrimerizas.get(2));
        nombre13.setParamNovillas("");
        nombre13.setParamMeta("");
        nombre13.setSubFila(true);
        listadoAnalisisGeneral.add(nombre13);

		AnalisisAnimalesParidosModelo porcCelosServPrim75 = new AnalisisAnimalesParidosModelo();
        porcCelosServPrim75.setNombreParametro((String) TipoParametrosAnimalesParidos.CELOS_ESPERADOS.getListaHijos().get(3));
        porcCelosServPrim75.setParamVacas(porcentajesVacas.get(3));
        porcCelosServPrim75.setParamPrimerizas(porcentajesPrimerizas.get(3));
        porcCelosServPrim75.setParamNovillas("");
        porcCelosServPrim75.setParamMeta(valorMetaHijo3CelosEsperados);
        porcCelosServPrim75.setListaPartos(null);
        porcCelosServPrim75Tree = new TreeItem<>(porcCelosServPrim75);

		AnalisisAnimalesParidosModelo nombre14 = new AnalisisAnimalesParidosModelo();
        nombre14.setNombreParametro("\t" + TipoParametrosAnimalesParidos.CELOS_ESPERADOS.getListaHijos().get(3));
        nombre14.setParamVacas(porcentajesVacas.get(3));
        nombre14.setParamPrimerizas(porcentajesPrimerizas.get(3));
        nombre14.setParamNovillas("");
        nombre14.setParamMeta(valorMetaHijo3CelosEsperados);
        nombre14.setSubFila(true);
        listadoAnalisisGeneral.add(nombre14);

		//TOTAL SERVICIOS
		totalServicios = new AnalisisAnimalesParidosModelo();
        totalServicios.setNombreParametro(TipoParametrosAnimalesParidos.TOTAL_SERVICIOS.getDescripcion());
        // totalesServicios holds six counts. Vacas use slots 0 to 2 and primerizas use slots 3 to
        // 5, and each group is ordered total, estimados, registrados. For example, with [10, 4, 6,
        // 8, 3, 5] the parent row shows 10 and 8, the registrados child shows 6 and 5, and the
        // estimados child shows 4 and 3.
        totalServicios.setParamVacas(totalesServicios.get(0).toString());
        totalServicios.setParamPrimerizas(totalesServicios.get(3).toString());
        totalServicios.setParamNovillas("");
        totalServicios.setParamMeta("");
        totalServicios.setListaPartos(null);
        AnalisisAnimalesParidosModelo nombre2 = new AnalisisAnimalesParidosModelo();
        nombre2.setNombreParametro(TipoParametrosAnimalesParidos.TOTAL_SERVICIOS.getDescripcion());
        nombre2.setParamVacas(totalesServicios.get(0).toString());
        nombre2.setParamPrimerizas(totalesServicios.get(3).toString());
        nombre2.setParamMeta("");
        listadoAnalisisGeneral.add(nombre2);

        //SERVICIOS REGISTRADOS Y SERVICIOS ESTIMADOS
        AnalisisAnimalesParidosModelo totalServiciosRegistrados = new AnalisisAnimalesParidosModelo();
        totalServiciosRegistrados.setNombreParametro((String) TipoParametrosAnimalesParidos.TOTAL_SERVICIOS.getListaHijos().get(0));
        totalServiciosRegistrados.setParamVacas(totalesServicios.get(2).toString());
        totalServiciosRegistrados.setParamPrimerizas(totalesServicios.get(5).toString());
        totalServiciosRegistrados.setParamNovillas("");
        totalServiciosRegistrados.setParamMeta("");
        totalServiciosRegistrados.setListaPartos(null);

        AnalisisAnimalesParidosModelo nombre21 = new AnalisisAnimalesParidosModelo();
        nombre21.setNombreParametro("\t" + TipoParametrosAnimalesParidos.TOTAL_SERVICIOS.getListaHijos().get(0));
        nombre21.setParamVacas(totalesServicios.get(2).toString());
        nombre21.setParamPrimerizas(totalesServicios.get(5).toString());
        nombre21.setParamNovillas("");
        nombre21.setParamMeta("");
        nombre21.setSubFila(true);
        listadoAnalisisGeneral.add(nombre21);

        AnalisisAnimalesParidosModelo totalServiciosEstimados = new AnalisisAnimalesParidosModelo();
        totalServiciosEstimados.setNombreParametro((String) TipoParametrosAnimalesParidos.TOTAL_SERVICIOS.getListaHijos().get(1));
        totalServiciosEstimados.setParamVacas(totalesServicios.get(1).toString());
        totalServiciosEstimados.setParamPrimerizas(totalesServicios.get(4).toString());
        totalServiciosEstimados.setParamNovillas("");
        totalServiciosEstimados.setParamMeta("");
        totalServiciosEstimados.setListaPartos(null);

        AnalisisAnimalesParidosModelo nombre22 = new AnalisisAnimalesParidosModelo();
        nombre22.setNombreParametro("\t" + TipoParametrosAnimalesParidos.TOTAL_SERVICIOS.getListaHijos().get(1));
        nombre22.setParamVacas(totalesServicios.get(1).toString());
        nombre22.setParamPrimerizas(totalesServicios.get(4).toString());
        nombre22.setParamNovillas("");
        nombre22.setParamMeta("");
        nombre22.setSubFila(true);
        listadoAnalisisGeneral.add(nombre22);

        totalServiciosRegistradosTree = new TreeItem<>(totalServiciosRegistrados);
        totalServiciosEstimadosTree = new TreeItem<>(totalServiciosEstimados);


		//TOTAL CONCEPCIONES
		totalConcepcionesGeneral = new AnalisisAnimalesParidosModelo();
        totalConcepcionesGeneral.setNombreParametro(TipoParametrosAnimalesParidos.TOTAL_CONCEPCIONES.getDescripcion());
        // totalesConcepciones uses the same six slots, but each group is ordered total,
        // registrados, estimados. That is the opposite of totalesServicios for slots 1/2 and 4/5.
        // For example, with [7, 5, 2, 6, 4, 2] the registrados child shows 5 and 4, and the
        // estimados child shows 2 and 2.
        totalConcepcionesGeneral.setParamVacas(totalesConcepciones.get(0).toString());
        totalConcepcionesGeneral.setParamPrimerizas(totalesConcepciones.get(3).toString());
        totalConcepcionesGeneral.setParamNovillas("");
        totalConcepcionesGeneral.setParamMeta("");
        totalConcepcionesGeneral.setListaPartos(null);
        AnalisisAnimalesParidosModelo nombre3 = new AnalisisAnimalesParidosModelo();
        nombre3.setNombreParametro(TipoParametrosAnimalesParidos.TOTAL_CONCEPCIONES.getDescripcion());
        nombre3.setParamVacas(totalesConcepciones.get(0).toString());
        nombre3.setParamPrimerizas(totalesConcepciones.get(3).toString());
        nombre3.setParamMeta("");
        listadoAnalisisGeneral.add(nombre3);
        //CONCEPCIONES REGISTRADOS Y CONCEPCIONES ESTIMADOS
        AnalisisAnimalesParidosModelo totalConcepcionesRegistrados = new AnalisisAnimalesParidosModelo();
        totalConcepcionesRegistrados.setNombreParametro((String) TipoParametrosAnimalesParidos.TOTAL_CONCEPCIONES.getListaHijos().get(0));
        totalConcepcionesRegistrados.setParamVacas(totalesConcepciones.get(1).toString());
        totalConcepcionesRegistrados.setParamPrimerizas(totalesConcepciones.get(4).toString());
        totalConcepcionesRegistrados.setParamNovillas("");
        totalConcepcionesRegistrados.setParamMeta("");
        totalConcepcionesRegistrados.setListaPartos(null);

        AnalisisAnimalesParidosModelo nombre31 = new AnalisisAnimalesParidosModelo();
        nombre31.setNombreParametro("\t" + TipoParametrosAnimalesParidos.TOTAL_CONCEPCIONES.getListaHijos().get(0));
        nombre31.setParamVacas(totalesConcepciones.get(1).toString());
        nombre31.setParamPrimerizas(totalesConcepciones.get(4).toString());
        nombre31.setParamNovillas("");
        nombre31.setParamMeta("");
        nombre31.setSubFila(true);
        listadoAnalisisGeneral.add(nombre31);

        AnalisisAnimalesParidosModelo totalConcepcionesEstimados = new AnalisisAnimalesParidosModelo();
        totalConcepcionesEstimados.setNombreParametro((String) TipoParametrosAnimalesParidos.TOTAL_CONCEPCIONES.getListaHijos().get(1));
        totalConcepcionesEstimados.setParamVacas(totalesConcepciones.get(2).toString());
        totalConcepcionesEstimados.setParamPrimerizas(totalesConcepciones.get(5).toString());
        totalConcepcionesEstimados.setParamNovillas("");
        totalConcepcionesEstimados.setParamMeta("");
        totalConcepcionesEstimados.setListaPartos(null);

        AnalisisAnimalesParidosModelo nombre32 = new AnalisisAnimalesParidosModelo();
        nombre32.setNombreParametro("\t" + TipoParametrosAnimalesParidos.TOTAL_CONCEPCIONES.getListaHijos().get(1));
        nombre32.setParamVacas(totalesConcepciones.get(2).toString());
        nombre32.setParamPrimerizas(totalesConcepciones.get(5).toString());
        nombre32.setParamNovillas("");
        nombre32.setParamMeta("");
        nombre32.setSubFila(true);
        listadoAnalisisGeneral.add(nombre32);

        totalConcepcionesRegistradosTree = new TreeItem<>(totalConcepcionesRegistrados);
        totalConcepcionesEstimadosTree = new TreeItem<>(totalConcepcionesEstimados);


		//SERVICIOS SIN DIAGNOSTICO PRENEZ
		totalServiciosSinDiagPrenez = new AnalisisAnimalesParidosModelo();
        totalServiciosSinDiagPrenez.setNombreParametro(TipoParametrosAnimalesParidos.SERVICIOS_SIN_PRENEZ.getDescripcion());
        // This list holds two values, vacas at slot 0 and primerizas at slot 1, and the row has no
        // children.
        totalServiciosSinDiagPrenez.setParamVacas(totalesPorcentajeServiciosSinDiagPrenez.get(0));
        totalServiciosSinDiagPrenez.setParamPrimerizas(totalesPorcentajeServiciosSinDiagPrenez.get(1));
        totalServiciosSinDiagPrenez.setParamNovillas("");
        totalServiciosSinDiagPrenez.setParamMeta("");
        totalServiciosSinDiagPrenez.setListaPartos(null);
        AnalisisAnimalesParidosModelo nombre4 = new AnalisisAnimalesParidosModelo();
        nombre4.setNombreParametro(TipoParametrosAnimalesParidos.SERVICIOS_SIN_PRENEZ.getDescripcion());
        nombre4.setParamVacas(totalesPorcentajeServiciosSinDiagPrenez.get(0));
        nombre4.setParamPrimerizas(totalesPorcentajeServiciosSinDiagPrenez.get(1));
        nombre4.setParamNovillas("");
        nombre4.setParamMeta("");
        listadoAnalisisGeneral.add(nombre4);

        //INTERVALO PARTO -  PRIMER SERVICIO, %AMBOS COMO HIJOS
        totalIntervPartoPrimServicio = new AnalisisAnimalesParidosModelo();
    	totalIntervPartoPrimServicio.setNombreParametro(TipoParametrosAnimalesParidos.INTERV_PRIMER_SERVICIO.getDescripcion());
    	// This list holds six values in vacas/primerizas pairs: slots 0/1 are the interval itself,
    	// 2/3 the share under 51 days, and 4/5 the share after 90 days.
    	totalIntervPartoPrimServicio.setParamVacas(totalesPorcentajeIntervPartoPrimServicio.get(0));
    	totalIntervPartoPrimServicio.setParamPrimerizas(totalesPorcentajeIntervPartoPrimServicio.get(1));
    	totalIntervPartoPrimServicio.setParamNovillas("");
    	totalIntervPartoPrimServicio.setParamMeta(valorMetaTotalPrimServicio);
    	totalIntervPartoPrimServicio.setListaPartos(null);
    	// Only the tree rows of this group get a nombreMeta; the flat-list copies never set it.
    	totalIntervPartoPrimServicio.setNombreMeta("Intervalo parto - primer servicio");
    	AnalisisAnimalesParidosModelo nombre5 = new AnalisisAnimalesParidosModelo();
        nombre5.setNombreParametro(TipoParametrosAnimalesParidos.INTERV_PRIMER_SERVICIO.getDescripcion());
        nombre5.setParamVacas(totalesPorcentajeIntervPartoPrimServicio.get(0));
        nombre5.setParamPrimerizas(totalesPorcentajeIntervPartoPrimServicio.get(1));
        nombre5.setParamNovillas("");
        nombre5.setParamMeta(valorMetaTotalPrimServicio);
        listadoAnalisisGeneral.add(nombre5);

		//% menos de 51 días
		AnalisisAnimalesParidosModelo totalPorcentajeMenores51 = new AnalisisAnimalesParidosModelo();
        totalPorcentajeMenores51.setNombreParametro((String) TipoParametrosAnimalesParidos.INTERV_PRIMER_SERVICIO.getListaHijos().get(0));
        totalPorcentajeMenores51.setParamVacas(totalesPorcentajeIntervPartoPrimServicio.get(2));
        totalPorcentajeMenores51.setParamPrimerizas(totalesPorcentajeIntervPartoPrimServicio.get(3));
        totalPorcentajeMenores51.setParamNovillas("");
        totalPorcentajeMenores51.setParamMeta(valorMetaHijo1PrimServicio);
        totalPorcentajeMenores51.setListaPartos(null);
        totalPorcentajeMenores51.setNombreMeta("% antes de 51 dias");

        AnalisisAnimalesParidosModelo nombre51 = new AnalisisAnimalesParidosModelo();
        nombre51.setNombreParametro("\t" + TipoParametrosAnimalesParidos.INTERV_PRIMER_SERVICIO.getListaHijos().get(0));
        nombre51.setParamVacas(totalesPorcentajeIntervPartoPrimServicio.get(2));
        nombre51.setParamPrimerizas(totalesPorcentajeIntervPartoPrimServicio.get(3));
        nombre51.setParamNovillas("");
        nombre51.setParamMeta(valorMetaHijo1PrimServicio);
        nombre51.setSubFila(true);
        listadoAnalisisGeneral.add(nombre51);

        //% después de 90 días
		AnalisisAnimalesParidosModelo totalPorcentajeMayores90 = new AnalisisAnimalesParidosModelo();
        totalPorcentajeMayores90.setNombreParametro((String) TipoParametrosAnimalesParidos.INTERV_PRIMER_SERVICIO.getListaHijos().get(1));
        totalPorcentajeMayores90.setParamVacas(totalesPorcentajeIntervPartoPrimServicio.get(4));
        totalPorcentajeMayores90.setParamPrimerizas(totalesPorcentajeIntervPartoPrimServicio.get(5));
        totalPorcentajeMayores90.setParamNovillas("");
        totalPorcentajeMayores90.setParamMeta(valorMetaHijo2PrimServicio);
        totalPorcentajeMayores90.setListaPartos(null);
        totalPorcentajeMayores90.setNombreMeta("% después de 90 días");

        AnalisisAnimalesParidosModelo nombre52 = new AnalisisAnimalesParidosModelo();
        nombre52.setNombreParametro("\t" + TipoParametrosAnimalesParidos.INTERV_PRIMER_SERVICIO.getListaHijos().get(1));
        nombre52.setParamVacas(totalesPorcentajeIntervPartoPrimServicio.get(4));
        nombre52.setParamPrimerizas(totalesPorcentajeIntervPartoPrimServicio.get(5));
        nombre52.setParamNovillas("");
        nombre52.setParamMeta(valorMetaHijo2PrimServicio);
        nombre52.setSubFila(true);
        listadoAnalisisGeneral.add(nombre52);

        totalPorcentajeMenores51Tree = new TreeItem<>(totalPorcentajeMenores51);
        totalPorcentajeMayores90Tree = new TreeItem<>(totalPorcentajeMayores90);

		//INTERVALO PARTO - CONCEPCION, REGISTRADOS Y ESTIMADOS COMO HIJOS DE PARTO - CONCEPCION
        totalIntervPartoConcepcion = new AnalisisAnimalesParidosModelo();
    	totalIntervPartoConcepcion.setNombreParametro(TipoParametrosAnimalesParidos.INTERV_PARTO_CONCEPCION.getDescripcion());
    	// This list holds six values in vacas/primerizas pairs: slots 0/1 are the interval, 2/3
    	// registrados and 4/5 estimados.
    	totalIntervPartoConcepcion.setParamVacas(totalesPorcentajeIntervPartoConcepcion.get(0));
    	totalIntervPartoConcepcion.setParamPrimerizas(totalesPorcentajeIntervPartoConcepcion.get(1));
    	totalIntervPartoConcepcion.setParamNovillas("");
    	totalIntervPartoConcepcion.setParamMeta(valorMetaTotalPartoConcepcion);
    	totalIntervPartoConcepcion.setListaPartos(null);
    	AnalisisAnimalesParidosModelo nombre6 = new AnalisisAnimalesParidosModelo();
        nombre6.setNombreParametro(TipoParametrosAnimalesParidos.INTERV_PARTO_CONCEPCION.getDescripcion());
        nombre6.setParamVacas(totalesPorcentajeIntervPartoConcepcion.get(0));
        nombre6.setParamPrimerizas(totalesPorcentajeIntervPartoConcepcion.get(1));
        nombre6.setParamNovillas("");
        nombre6.setParamMeta(valorMetaTotalPartoConcepcion);
        listadoAnalisisGeneral.add(nombre6);

		//INTERVALO PARTO - CONCEPCION REGISTRADOS
        AnalisisAnimalesParidosModelo totalIntervPartoConcepRegistrados = new AnalisisAnimalesParidosModelo();
        totalIntervPartoConcepRegistrados.setNombreParametro((String) TipoParametrosAnimalesParidos.INTERV_PARTO_CONCEPCION.getListaHijos().get(0));
        totalIntervPartoConcepRegistrados.setParamVacas(totalesPorcentajeIntervPartoConcepcion.get(2));
        totalIntervPartoConcepRegistrados.setParamPrimerizas(totalesPorcentajeIntervPartoConcepcion.get(3));
        totalIntervPartoConcepRegistrados.setParamNovillas("");
        totalIntervPartoConcepRegistrados.setParamMeta("");
        totalIntervPartoConcepRegistrados.setListaPartos(null);
        totalIntervPartoConcepRegistrados.setNombreMeta("");

        totalIntervPartoConcepRegisTree = new TreeItem<>(totalIntervPartoConcepRegistrados);
        AnalisisAnimalesParidosModelo nombre61 = new AnalisisAnimalesParidosModelo();
        nombre61.setNombreParametro("\t" + TipoParametrosAnimalesParidos.INTERV_PARTO_CONCEPCION.getListaHijos().get(0));
        nombre61.setParamVacas(totalesPorcentajeIntervPartoConcepcion.get(2));
        nombre61.setParamPrimerizas(totalesPorcentajeIntervPartoConcepcion.get(3));
        nombre61.setParamNovillas("");
        nombre61.setParamMeta("");
        nombre61.setSubFila(true);
        listadoAnalisisGeneral.add(nombre61);
        //INTERVALO PARTO - CONCEPCION ESTIMADOS
        AnalisisAnimalesParidosModelo totalIntervPartoConcepEstimados = new AnalisisAnimalesParidosModelo();
        totalIntervPartoConcepEstimados.setNombreParametro((String) TipoParametrosAnimalesParidos.INTERV_PARTO_CONCEPCION.getListaHijos().get(1));
        totalIntervPartoConcepEstimados.setParamVacas(totalesPorcentajeIntervPartoConcepcion.get(4));
        totalIntervPartoConcepEstimados.setParamPrimerizas(totalesPorcentajeIntervPartoConcepcion.get(5));
        totalIntervPartoConcepEstimados.setParamNovillas("");
        totalIntervPartoConcepEstimados.setParamMeta("");
        totalIntervPartoConcepEstimados.setListaPartos(null);
        totalIntervPartoConcepEstimados.setNombreMeta("");
        totalIntervPartoConcepEstimTree = new TreeItem<>(totalIntervPartoConcepEstimados);
        AnalisisAnimalesParidosModelo nombre62 = new AnalisisAnimalesParidosModelo();
        nombre62.setNombreParametro("\t" + TipoParametrosAnimalesParidos.INTERV_PARTO_CONCEPCION.getListaHijos().get(1));
        nombre62.setParamVacas(totalesPorcentajeIntervPartoConcepcion.get(4));
        nombre62.setParamPrimerizas(totalesPorcentajeIntervPartoConcepcion.get(5));
        nombre62.setParamNovillas("");
        nombre62.setParamMeta("");
        nombre62.setSubFila(true);
        listadoAnalisisGeneral.add(nombre62);

		//INTERVALO ULTIMO SERVICIO - PARTO
		totalIntervPartoUltServicio = new AnalisisAnimalesParidosModelo();
    	totalIntervPartoUltServicio.setNombreParametro(TipoParametrosAnimalesParidos.INTERV_PART_ULT_SERVICIO.getDescripcion());
    	totalIntervPartoUltServicio.setParamVacas(totalesPorcentajeIntervPartoUltServicio.get(0));
    	totalIntervPartoUltServicio.setParamPrimerizas(totalesPorcentajeIntervPartoUltServicio.get(1));
    	totalIntervPartoUltServicio.setParamNovillas("");
    	totalIntervPartoUltServicio.setParamMeta(valorMetaTotalUltServicio);
    	totalIntervPartoUltServicio.setListaPartos(null);
    	AnalisisAnimalesParidosModelo nombre7 = new AnalisisAnimalesParidosModelo();
        nombre7.setNombreParametro(TipoParametrosAnimalesParidos.INTERV_PART_ULT_SERVICIO.getDescripcion());
        nombre7.setParamVacas(totalesPorcentajeIntervPartoUltServicio.get(0));
        nombre7.setParamPrimerizas(totalesPorcentajeIntervPartoUltServicio.get(1));
        nombre7.setParamNovillas("");
        nombre7.setParamMeta(valorMetaTotalUltServicio);
        listadoAnalisisGeneral.add(nombre7);

		//INTERVALO ENTRE PARTOS
		totalIntervEntrePartos = new AnalisisAnimalesParidosModelo();
    	totalIntervEntrePartos.setNombreParametro(TipoParametrosAnimalesParidos.INTERV_ENTRE_PARTOS.getDescripcion());
    	// Intervalo entre partos fills only the vacas column; primerizas stays empty.
    	totalIntervEntrePartos.setParamVacas(intervaloPartos);
    	totalIntervEntrePartos.setParamPrimerizas("");
    	totalIntervEntrePartos.setParamNovillas("");
    	totalIntervEntrePartos.setParamMeta(valorMetaTotalIntervaloEntrePartos);
    	totalIntervEntrePartos.setListaPartos(null);
    	AnalisisAnimalesParidosModelo nombre8 = new AnalisisAnimalesParidosModelo();
        nombre8.setNombreParametro(TipoParametrosAnimalesParidos.INTERV_ENTRE_PARTOS.getDescripcion());
        nombre8.setParamVacas(intervaloPartos);
        nombre8.setParamPrimerizas("");
        nombre8.setParamNovillas("");
        nombre8.setParamMeta("");
        listadoAnalisisGeneral.add(nombre8);

		//EDAD AL PRIMER PARTO
		totalIntervEdadPrimerParto = new AnalisisAnimalesParidosModelo();
    	totalIntervEdadPrimerParto.setNombreParametro(TipoParametrosAnimalesParidos.EDAD_PRIM_PARTO.getDescripcion());
    	// Edad al primer parto fills only the primerizas column; vacas stays empty.
    	totalIntervEdadPrimerParto.setParamVacas("");
    	totalIntervEdadPrimerParto.setParamPrimerizas(intervEdadPrimerParto);
    	totalIntervEdadPrimerParto.setParamNovillas("");
    	totalIntervEdadPrimerParto.setParamMeta(valorMetaTotalEdadPrimParto);
    	totalIntervEdadPrimerParto.setListaPartos(null);
    	AnalisisAnimalesParidosModelo nombre9 = new AnalisisAnimalesParidosModelo();
        nombre9.setNombreParametro(TipoParametrosAnimalesParidos.EDAD_PRIM_PARTO.getDescripcion());
        nombre9.setParamVacas("");
        nombre9.setParamPrimerizas(intervEdadPrimerParto);
        nombre9.setParamMeta(valorMetaTotalEdadPrimParto);
        listadoAnalisisGeneral.add(nombre9);

		//PARTOS ESPERADOS, con hijos
		totalPartosEsperadosGeneral = new AnalisisAnimalesParidosModelo();
    	totalPartosEsperadosGeneral.setNombreParametro(TipoParametrosAnimalesParidos.INTERV_PART_ESPERADO.getDescripcion());
    	// The parent row and each child read separate lists of two values, with vacas at slot 0
    	// and primerizas at slot 1.
    	totalPartosEsperadosGeneral.setParamVacas(totalesPorcentajeIntervaloEntrePartosEsperado.get(0));
    	totalPartosEsperadosGeneral.setParamPrimerizas(totalesPorcentajeIntervaloEntrePartosEsperado.get(1));
    	totalPartosEsperadosGeneral.setParamNovillas("");
    	totalPartosEsperadosGeneral.setParamMeta(valorMetaTotalPartoEsperado);
    	totalPartosEsperadosGeneral.setListaPartos(null);
    	AnalisisAnimalesParidosModelo nombre10 = new AnalisisAnimalesParidosModelo();
        nombre10.setNombreParametro(TipoParametrosAnimalesParidos.INTERV_PART_ESPERADO.getDescripcion());
        nombre10.setParamVacas(totalesPorcentajeIntervaloEntrePartosEsperado.get(0));
        nombre10.setParamPrimerizas(totalesPorcentajeIntervaloEntrePartosEsperado.get(1));
        nombre10.setParamNovillas("");
        nombre10.setParamMeta(valorMetaTotalPartoEsperado);
        listadoAnalisisGeneral.add(nombre10);

        //PARTOS ESPERADOS SERVICIOS REGISTRADOS Y SERVICIOS ESTIMADOS
        AnalisisAnimalesParidosModelo totalPartosEsperadosRegistrados = new AnalisisAnimalesParidosModelo();
        totalPartosEsperadosRegistrados.setNombreParametro((String) TipoParametrosAnimalesParidos.INTERV_PART_ESPERADO.getListaHijos().get(0));
        totalPartosEsperadosRegistrados.setParamVacas(totalesPorcentajeEntrePartosEsperadoServReg.get(0));
        totalPartosEsperadosRegistrados.setParamPrimerizas(totalesPorcentajeEntrePartosEsperadoServReg.get(1));
        totalPartosEsperadosRegistrados.setParamNovillas("");
        totalPartosEsperadosRegistrados.setParamMeta("");
        totalPartosEsperadosRegistrados.setListaPartos(null);

        totalPartosEsperadosRegistradosTree = new TreeItem<>(totalPartosEsperadosRegistrados);
        AnalisisAnimalesParidosModelo nombre101 = new AnalisisAnimalesParidosModelo();
        nombre101.setNombreParametro("\t" + TipoParametrosAnimalesParidos.INTERV_PART_ESPERADO.getListaHijos().get(0));
        nombre101.setParamVacas(totalesPorcentajeEntrePartosEsperadoServReg.get(0));
        nombre101.setParamPrimerizas(totalesPorcentajeEntrePartosEsperadoServReg.get(1));
        nombre101.setParamNovillas("");
        nombre101.setParamMeta("");
        nombre101.setSubFila(true);
        listadoAnalisisGeneral.add(nombre101);

        AnalisisAnimalesParidosModelo totalPartosEsperadosEstimados = new AnalisisAnimalesParidosModelo();
        totalPartosEsperadosEstimados.setNombreParametro((String) TipoParametrosAnimalesParidos.INTERV_PART_ESPERADO.getListaHijos().get(1));
        totalPartosEsperadosEstimados.setParamVacas(totalesPorcentajeEntrePartosEsperadoServEst.get(0));
        totalPartosEsperadosEstimados.setParamPrimerizas(totalesPorcentajeEntrePartosEsperadoServEst.get(1));
        totalPartosEsperadosEstimados.setParamNovillas("");
        totalPartosEsperadosEstimados.setParamMeta("");
        totalPartosEsperadosEstimados.setListaPartos(null);

        totalPartosEsperadosEstimadosTree = new TreeItem<>(totalPartosEsperadosEstimados);
        AnalisisAnimalesParidosModelo nombre102 = new AnalisisAnimalesParidosModelo();
        nombre102.setNombreParametro("\t" + TipoParametrosAnimalesParidos.INTERV_PART_ESPERADO.getListaHijos().get(1));
        nombre102.setParamVacas(totalesPorcentajeEntrePartosEsperadoServEst.get(0));
        nombre102.setParamPrimerizas(totalesPorcentajeEntrePartosEsperadoServEst.get(1));
        nombre102.setParamNovillas("");
        nombre102.setParamMeta("");
        nombre102.setSubFila(true);
        listadoAnalisisGeneral.add(nombre102);

		//ATRASADAS MAS DE 430, con hijos
		totalAtrasadas430General = new AnalisisAnimalesParidosModelo();
    	totalAtrasadas430General.setNombreParametro(TipoParametrosAnimalesParidos.ATRASAD_MAS_430_DIAS.getDescripcion());
    	// As with partos esperados, the parent and each child read their own two-value list, with
    	// vacas at slot 0 and primerizas at slot 1.
    	totalAtrasadas430General.setParamVacas(totalesPorcentaje430.get(0));
    	totalAtrasadas430General.setParamPrimerizas(totalesPorcentaje430.get(1));
    	totalAtrasadas430General.setParamNovillas("");
    	totalAtrasadas430General.setParamMeta(valorMetaTotal430);
    	totalAtrasadas430General.setListaPartos(null);
    	AnalisisAnimalesParidosModelo nombre110 = new AnalisisAnimalesParidosModelo();
        nombre110.setNombreParametro(TipoParametrosAnimalesParidos.ATRASAD_MAS_430_DIAS.getDescripcion());
        nombre110.setParamVacas(totalesPorcentaje430.get(0));
        nombre110.setParamPrimerizas(totalesPorcentaje430.get(1));
        nombre110.setParamNovillas("");
        nombre110.setParamMeta(valorMetaTotal430);
        listadoAnalisisGeneral.add(nombre110);


		//ATRASADAS MAS DE 430 DIAS SERVICIOS REGISTRADOS Y SERVICIOS ESTIMADOS
        AnalisisAnimalesParidosModelo totalAtrasadas430Registrados = new AnalisisAnimalesParidosModelo();
        totalAtrasadas430Registrados.setNombreParametro((String) TipoParametrosAnimalesParidos.ATRASAD_MAS_430_DIAS.getListaHijos().get(0));
        totalAtrasadas430Registrados.setParamVacas(totalesPorcentaje430ServReg.get(0));
        totalAtrasadas430Registrados.setParamPrimerizas(totalesPorcentaje430ServReg.get(1));
        totalAtrasadas430Registrados.setParamNovillas("");
        totalAtrasadas430Registrados.setParamMeta("");
        totalAtrasadas430Registrados.setListaPartos(null);

        totalAtrasadas430RegistradosTree = new TreeItem<>(totalAtrasadas430Registrados);
        AnalisisAnimalesParidosModelo nombre111 = new AnalisisAnimalesParidosModelo();
        nombre111.setNombreParametro("\t" + TipoParametrosAnimalesParidos.ATRASAD_MAS_430_DIAS.getListaHijos().get(0));
        nombre111.setParamVacas(totalesPorcentaje430ServReg.get(0));
        nombre111.setParamPrimerizas(totalesPorcentaje430ServReg.get(1));
        nombre111.setParamNovillas("");
        nombre111.setParamMeta("");
        nombre111.setSubFila(true);
        listadoAnalisisGeneral.add(nombre111);

        AnalisisAnimalesParidosModelo totalAtrasadas430Estimados = new AnalisisAnimalesParidosModelo();
        totalAtrasadas430Estimados.setNombreParametro((String) TipoParametrosAnimalesParidos.ATRASAD_MAS_430_DIAS.getListaHijos().get(1));
        totalAtrasadas430Estimados.setParamVacas(totalesPorcentaje430ServEst.get(0));
        totalAtrasadas430Estimados.setParamPrimerizas(totalesPorcentaje430ServEst.get(1));
        totalAtrasadas430Estimados.setParamNovillas("");
        totalAtrasadas430Estimados.setParamMeta("");
        totalAtrasadas430Estimados.setListaPartos(null);

        totalAtrasadas430EstimadosTree = new TreeItem<>(totalAtrasadas430Estimados);
        AnalisisAnimalesParidosModelo nombre112 = new AnalisisAnimalesParidosModelo();
        nombre112.setNombreParametro("\t" + TipoParametrosAnimalesParidos.ATRASAD_MAS_430_DIAS.getListaHijos().get(1));
        nombre112.setParamVacas(totalesPorcentaje430ServEst.get(0));
        nombre112.setParamPrimerizas(totalesPorcentaje430ServEst.get(1));
        nombre112.setParamNovillas("");
        nombre112.setParamMeta("");
        nombre112.setSubFila(true);
        listadoAnalisisGeneral.add(nombre112);

		//INTERVALO ENTRE SERVICIOS, con hijos
		totalIntervEntreServicioGeneral = new AnalisisAnimalesParidosModelo();
    	totalIntervEntreServicioGeneral.setNombreParametro(TipoParametrosAnimalesParidos.INTERV_ENTRE_SERV.getDescripcion());
    	totalIntervEntreServicioGeneral.setParamVacas(totalesPorcentajeIntervaloServicios.get(0));
    	totalIntervEntreServicioGeneral.setParamPrimerizas(totalesPorcentajeIntervaloServicios.get(1));
    	totalIntervEntreServicioGeneral.setParamNovillas("");
    	totalIntervEntreServicioGeneral.setParamMeta("");
    	totalIntervEntreServicioGeneral.setListaPartos(null);
    	AnalisisAnimalesParidosModelo nombre120 = new AnalisisAnimalesParidosModelo();
        nombre120.setNombreParametro(TipoParametrosAnimalesParidos.INTERV_ENTRE_SERV.getDescripcion());
        nombre120.setParamVacas(totalesPorcentajeIntervaloServicios.get(0));
        nombre120.setParamPrimerizas(totalesPorcentajeIntervaloServicios.get(1));
        nombre120.setParamNovillas("");
        nombre120.setParamMeta("");
        listadoAnalisisGeneral.add(nombre120);


		//INTERVALO ENTRE SERVICIOS NORMAL Y SERVICIOS ESTIMADOS
        AnalisisAnimalesParidosModelo totalIntervEntreServicioNormal = new AnalisisAnimalesParidosModelo();
        // The first child label takes the ServEst values and the second child label takes the
        // ServReg values. Keep this pairing if the child labels of INTERV_ENTRE_SERV are
        // reordered.
        totalIntervEntreServicioNormal.setNombreParametro((String) TipoParametrosAnimalesParidos.INTERV_ENTRE_SERV.getListaHijos().get(0));
        totalIntervEntreServicioNormal.setParamVacas(totalesPorcentajeNormalServEst.get(0));
        totalIntervEntreServicioNormal.setParamPrimerizas(totalesPorcentajeNormalServEst.get(1));
        totalIntervEntreServicioNormal.setParamNovillas("");
        totalIntervEntreServicioNormal.setParamMeta("");
        totalIntervEntreServicioNormal.setListaPartos(null);

        totalIntervEntreServicioNormalTree = new TreeItem<>(totalIntervEntreServicioNormal);
        AnalisisAnimalesParidosModelo nombre121 = new AnalisisAnimalesParidosModelo();
        nombre121.setNombreParametro("\t" + TipoParametrosAnimalesParidos.INTERV_ENTRE_SERV.getListaHijos().get(0));
        nombre121.setParamVacas(totalesPorcentajeNormalServEst.get(0));
        nombre121.setParamPrimerizas(totalesPorcentajeNormalServEst.get(1));
        nombre121.setParamNovillas("");
        nombre121.setParamMeta("");
        nombre121.setSubFila(true);
        listadoAnalisisGeneral.add(nombre121);


		 //INTERVALO ENTRE SERVICIOS ANORMAL Y SERVICIOS REGISTRADOS
        AnalisisAnimalesParidosModelo totalIntervEntreServicioAnormal = new AnalisisAnimalesParidosModelo();
        totalIntervEntreServicioAnormal.setNombreParametro((String) TipoParametrosAnimalesParidos.INTERV_ENTRE_SERV.getListaHijos().get(1));
        totalIntervEntreServicioAnormal.setParamVacas(totalesPorcentajeNormalServReg.get(0));
        totalIntervEntreServicioAnormal.setParamPrimerizas(totalesPorcentajeNormalServReg.get(1));
        totalIntervEntreServicioAnormal.setParamNovillas("");
        totalIntervEntreServicioAnormal.setParamMeta("");
        totalIntervEntreServicioAnormal.setListaPartos(null);

        totalIntervEntreServicioAnormalTree = new TreeItem<>(totalIntervEntreServicioAnormal);
        AnalisisAnimalesParidosModelo nombre122 = new AnalisisAnimalesParidosModelo();
        nombre122.setNombreParametro("\t" + TipoParametrosAnimalesParidos.INTERV_ENTRE_SERV.getListaHijos().get(1));
        nombre122.setParamVacas(totalesPorcentajeNormalServReg.get(0));
        nombre122.setParamPrimerizas(totalesPorcentajeNormalServReg.get(1));
        nombre122.setParamNovillas("");
        nombre122.setParamMeta("");
        nombre122.setSubFila(true);
        listadoAnalisisGeneral.add(nombre122);
				// observableArrayList copies the elements into a new list, so rows added to
				// listadoAnalisisGeneral after this point do not appear in it. This replaces the
				// empty list created at the start of the call.
				listaAnalisisObservable = FXCollections.observableArrayList(listadoAnalisisGeneral);

        // Each child TreeItem is attached to exactly one parent. Within each parent, the order of
        // the adds sets the order of the children on screen.
        filaDeteccionCelos = new TreeItem<>(deteccionCelos);
        filaCelosEsperados = new TreeItem<>(celosEsperados);
        filaCelosEsperados.getChildren().add(porcCelosServ30Tree);
        filaCelosEsperados.getChildren().add(porcCelosServ50Tree);
        filaCelosEsperados.getChildren().add(porcCelosServ75Tree);
        filaCelosEsperados.getChildren().add(porcCelosServPrim75Tree);
        filaTotalServicios = new TreeItem<>(totalServicios);
        filaTotalServicios.getChildren().add(totalServiciosRegistradosTree);
        filaTotalServicios.getChildren().add(totalServiciosEstimadosTree);
        filaTotalConcepciones = new TreeItem<>(totalConcepcionesGeneral);
        filaTotalConcepciones.getChildren().add(totalConcepcionesRegistradosTree);
        filaTotalConcepciones.getChildren().add(totalConcepcionesEstimadosTree);
        filaServiciosSinDiagPrenez = new TreeItem<>(totalServiciosSinDiagPrenez);
        filaIntervPartoPrimServicio = new TreeItem<>(totalIntervPartoPrimServicio);
		filaIntervPartoPrimServicio.getChildren().add(totalPorcentajeMenores51Tree);
		filaIntervPartoPrimServicio.getChildren().add(totalPorcentajeMayores90Tree);
		filaIntervPartoConcepcion = new TreeItem<>(totalIntervPartoConcepcion);
		filaIntervPartoConcepcion.getChildren().add(totalIntervPartoConcepRegisTree);
		filaIntervPartoConcepcion.getChildren().add(totalIntervPartoConcepEstimTree);
		filaIntervPartoUltServicio = new TreeItem<>(totalIntervPartoUltServicio);
		filaIntervEntrePartos = new TreeItem<>(totalIntervEntrePartos);
		filaIntervEdadPrimerParto = new TreeItem<>(totalIntervEdadPrimerParto);
		filaPartosEsperados = new TreeItem<>(totalPartosEsperadosGeneral);
		filaPartosEsperados.getChildren().add(totalPartosEsperadosRegistradosTree);
		filaPartosEsperados.getChildren().add(totalPartosEsperadosEstimadosTree);
		filaAtrasadas430 = new TreeItem<>(totalAtrasadas430General);
		filaAtrasadas430.getChildren().add(totalAtrasadas430RegistradosTree);
		filaAtrasadas430.getChildren().add(totalAtrasadas430EstimadosTree);
		filaIntervEntreServicio = new TreeItem<>(totalIntervEntreServicioGeneral);
		filaIntervEntreServicio.getChildren().add(totalIntervEntreServicioNormalTree);
		filaIntervEntreServicio.getChildren().add(totalIntervEntreServicioAnormalTree);

		//nodo raiz vacio, oculto en la tabla
        AnalisisAnimalesParidosModelo modeloPrincipal = new AnalisisAnimalesParidosModelo();

        // With showRoot false the root row is hidden, but its children appear only while the root
        // is expanded. setExpanded(true) is needed for any row to show.
        nodoPrincipal=new TreeItem<>(modeloPrincipal);
        nodoPrincipal.setExpanded(true);
				//bloqueamos los menus para expandir y colapsar todas las filas
        bloqueoExpandirNodo();bloqueoCollapsarNodo();
				//enlaces de las columnas vacas, primerizas y metas
    		cargarLinkVacas("vacas");
        cargarLinkVacas("primerizas");
        cargarLinkVacas("metas");

		// The order here sets the display order of the table. It matches the order in which rows
		// were added to listadoAnalisisGeneral, so a row moved in one structure has to be moved in
		// the other.
		nodoPrincipal.getChildren().addAll(filaDeteccionCelos, filaCelosEsperados, filaTotalServicios,
				filaTotalConcepciones, filaServiciosSinDiagPrenez, filaIntervPartoPrimServicio, filaIntervPartoConcepcion,
				filaIntervPartoUltServicio, filaIntervEntrePartos, filaIntervEdadPrimerParto, filaPartosEsperados, filaAtrasadas430,
				filaIntervEntreServicio);
		// Setting the root drops the previous tree. setShowRoot(false) hides the empty
		// modeloPrincipal row.
		ttbParametros.setRoot(nodoPrincipal);
		ttbParametros.setShowRoot(false);
        // A successful load empties the chart and the results panel and hides the results panel,
        // leaving only the parameter table visible.
        swingNodeChart.setContent(null);
		panelParametros.setVisible(true);
		ttbParametros.setVisible(true);
        panelResultados.getChildren().clear();
		panelResultados.setVisible(false);
	}

    private void mostrarErrorParametros(Exception ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrio un error al generar el reporte por parámetros ", ex);
            Map<String, String> variables = new HashMap<>();
            // Every field declared on the runtime class is captured by reflection for the error
            // mail. A field that cannot be read is silently left out, and a null value is stored
            // as "null".
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(AnalisisServiciosAnimalesParidosControlador.this)));
                } catch (Exception e1) {
                }
            });
            // Double-brace initialization builds an anonymous HashMap subclass that holds both the
            // exception and the captured variables.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
    }

    public Boolean getTipoGrupoLoteSeleccionados() {
		return tipoGrupoLoteSeleccionados;
	}

	public void setTipoGrupoLoteSeleccionados(Boolean tipoGrupoLoteSeleccionados) {
		this.tipoGrupoLoteSeleccionados = tipoGrupoLoteSeleccionados;
	}

	public String getConsultaFiltroGrupoLote() {
		return consultaFiltroGrupoLote;
	}

	public void setConsultaFiltroGrupoLote(String consultaFiltroGrupoLote) {
		this.consultaFiltroGrupoLote = consultaFiltroGrupoLote;
	}

	public String getConsultaFiltroDescripcionGrupoLote() {
		return consultaFiltroDescripcionGrupoLote;
	}

	public void setConsultaFiltroDescripcionGrupoLote(String consultaFiltroDescripcionGrupoLote) {
		this.consultaFiltroDescripcionGrupoLote = consultaFiltroDescripcionGrupoLote;
	}

	public Integer getPartoUltimo() {
        return partoUltimo;
    }

    public void setPartoUltimo(Integer partoUltimo) {
        this.partoUltimo = partoUltimo;
    }

    public String getCodigoVaca() {
        return codigoVaca;
    }

    public void setCodigoVaca(String codigoVaca) {
        this.codigoVaca = codigoVaca;
    }

    public Date getFechaParto() {
        return fechaParto;
    }

    public void setFechaParto(Date fechaParto) {
        this.fechaParto = fechaParto;
    }

    public Parto getObjetoPartos() {
        return objetoPartos;
    }

    public void setObjetoPartos(Parto objetoPartos) {
        this.objetoPartos = objetoPartos;
    }

    public Parto getObjetoPartoPrimerizas() {
        return objetoPartoPrimerizas;
    }

    public void setObjetoPartoPrimerizas(Parto objetoPartoPrimerizas) {
        this.objetoPartoPrimerizas = objetoPartoPrimerizas;
    }

    public Integer getServicioUltimo() {
        return servicioUltimo;
    }

    public void setServicioUltimo(Integer servicioUltimo) {
        this.servicioUltimo = servicioUltimo;
    }

    public Servicio getObjetoServicios() {
        return objetoServicios;
    }

    public void setObjetoServicios(Servicio objetoServicios) {
        this.objetoServicios = objetoServicios;
    }

    public Boolean getServiciosFechaEstimada() {
        return serviciosFechaEstimada;
    }

    public void setServiciosFechaEstimada(Boolean serviciosFechaEstimada) {
        this.serviciosFechaEstimada = serviciosFechaEstimada;
    }

    public List<AnalisisAnimalesParidosModelo> getListadoAnalisisGeneral() {
        return listadoAnalisisGeneral;
    }

    public void setListadoAnalisisGeneral(List<AnalisisAnimalesParidosModelo> listadoAnalisisGeneral) {
        this.listadoAnalisisGeneral = listadoAnalisisGeneral;
    }

    public List<AnalisisAnimalesParidosReporteModelo> getListadoAnalisisGeneralHijos() {
        return listadoAnalisisGeneralHijos;
    }

    public void setListadoAnalisisGeneralHijos(List<AnalisisAnimalesParidosReporteModelo> listadoAnalisisGeneralHijos) {
        this.listadoAnalisisGeneralHijos = listadoAnalisisGeneralHijos;
    }

    public Integer getNumeroFinca() {
        return numeroFinca;
    }

    public void setNumeroFinca(Integer numeroFinca) {
        this.numeroFinca = numeroFinca;
    }

    public Integer getFinca() {
        return finca;
    }

    public void setFinca(Integer finca) {
        this.finca = finca;
    }

    public Finca getObjetoFinca() {
        return objetoFinca;
    }

    public void setObjetoFinca(Finca objetoFinca) {
        this.objetoFinca = objetoFinca;
    }

    public Seleccion getTipoGraficoSeleccionado() {
        return tipoGraficoSeleccionado;
    }

    public void setTipoGraficoSeleccionado(Seleccion tipoGraficoSeleccionado) {
        this.tipoGraficoSeleccionado = tipoGraficoSeleccionado;
    }

    public List<ReporteGraficoModelo> getListaReporteGrafico() {
        return listaReporteGrafico;
    }

    public void setListaReporteGrafico(List<ReporteGraficoModelo> listaReporteGrafico) {
        this.listaReporteGrafico = listaReporteGrafico;
    }

    public Map<String, Object> getParametros() {
        return parametros;
    }

    public String getLeyendaTipoGrafico() {
		return leyendaTipoGrafico;
	}

	public void setLeyendaTipoGrafico(String leyendaTipoGrafico) {
		this.leyendaTipoGrafico = leyendaTipoGrafico;
	}

	public String getLeyendaTipoAnimal() {
		return leyendaTipoAnimal;
	}

	public void setLeyendaTipoAnimal(String leyendaTipoAnimal) {
		this.leyendaTipoAnimal = leyendaTipoAnimal;
	}

    public List<ReporteGraficoModelo> getListaModeloReporteGrafico() {
        return listaModeloReporteGrafico;
    }

    public void setListaModeloReporteGrafico(List<ReporteGraficoModelo> listaModeloReporteGrafico) {
        this.listaModeloReporteGrafico = listaModeloReporteGrafico;
    }

    public String getCelos() {
        return celos;
    }

    public void setCelos(String celos) {
        this.celos = celos;
    }

    public Boolean getGrupoExiste() {
        return grupoExiste;
    }

    public void setGrupoExiste(Boolean grupoExiste) {
        this.grupoExiste = grupoExiste;
    }

    public boolean isGenerar() {
        return generar;
    }

    public Reporte getReporte() {
        return reporte;
    }

    public Formato getFormato() {
        return formato;
    }

    /**
     * The success path only restores the UI. Publishing is done in alCompletarCargaParametros.
     */
    private void alFinalizarCargaParametrosCorrecta(Node raiz, boolean deshabilitada,WorkerStateEvent e)
    {
        finalizarCargaParametros(raiz, deshabilitada);
    }

    private void alFallarCargaParametros(Node raiz, boolean deshabilitada,WorkerStateEvent e)
    {
        finalizarCargaParametros(raiz, deshabilitada);
        // This reads the exception from the field, so tareaParametros must still reference the
        // task whose failure is being handled.
        Throwable causa = tareaParametros.getException();
        // Only an Exception is accepted by mostrarErrorParametros, so an Error or other Throwable
        // from the task is wrapped instead of being dropped.
        mostrarErrorParametros(causa instanceof Exception ? (Exception) causa : new RuntimeException(causa));
    }

    private void alCompletarCargaParametros(long inicioTotal,Node raiz,boolean deshabilitada, WorkerStateEvent e) 
    {   
        // The calculation notice is hidden before publishing, so it is also gone on the error
        // path.
        util.ocultarAvisoCalculo();
        long inicioPublicacion = System.nanoTime();
	try {
            DatosTabla datos = tareaParametros.getValue();
            publicarDatosTabla(datos);
            // When no data is available, the table is still published, but the buttons, the view
            // flag and the timings are left untouched.
            if (datos.disponible) 
            {
                mostrarBotonesExpandirContraer();
                btnImprimirParam.setVisible(true);
                vistaGrafico = false;
                registrarTiempo("PublicarTabla", inicioPublicacion);
                registrarTiempoTotalParametros(inicioTotal);
            }
            
	}catch (Exception ex) {
            mostrarErrorParametros(ex);
        } finally {
            // In finally, so the UI is restored even when publishing the table throws.
            finalizarCargaParametros(raiz, deshabilitada);
            
        }
    }

    /**
     * The success path only restores the chart UI.
     */
    private void alFinalizarCargaGraficoCorrecta(Node raiz, boolean deshabilitada,WorkerStateEvent e)
    {  
        finalizarCargaGrafico(raiz,deshabilitada);
    }

    private void alFallarCargaGrafico(Node raiz, boolean deshabilitada,Task tarea,WorkerStateEvent e)
    {
        finalizarCargaGrafico(raiz, deshabilitada);
        Throwable causa = tarea.getException();
        mostrarErrorGrafico(causa instanceof Exception ? (Exception) causa : new RuntimeException(causa));
    }

    /**
     * inicio marks the start of the whole chart generation and is used for the on-screen total
     * timing.
     */
    private void alCompletarGrafico(Task tarea, boolean calcular,String leyendaAnimal,String leyendaGrafico,String periodo,Node raiz,boolean deshabilitada,long inicio,WorkerStateEvent e) {
    	try 
            {
                long inicioPublicacion = System.nanoTime();
                DatosGrafico datos = (DatosGrafico)tarea.getValue();
                // When calcular is false the chart is only reset and the view is flagged as chart,
                // with no data message and no header change.
                if (calcular) 
                {
                    if (datos.sinDatos) {
                        modalUtil.mensajeInformacion("No se encuentra informacion con los datos seleccionados");
                        cargarGraficoVacio();
                    } else if (datos.opcion > 0) {
                        construyeBarrasGrafico(datos.opcion);

                    }
                    leyendaTipoAnimal = leyendaAnimal;
                    leyendaTipoGrafico = leyendaGrafico;
                    String [] encabezado = mChart.getHeader().getLines();
                    // The header must already hold at least three lines. A shorter one throws
                    // here, and the catch below then restores the UI and shows the chart error.
                    encabezado[1] = leyendaGrafico;
                    encabezado[2] = leyendaAnimal + periodo; 
                    mChart.getHeader().setLines(encabezado);
                } else {
                    cargarGraficoVacio();
                    vistaGrafico = true;
                }
                registrarTiempo("PublicarGrafico", inicioPublicacion);
                // Se omite el primer pulso para finalizar después de que el gráfico se dibuje en pantalla
                new AnimationTimer() 
                { private boolean primerPulso = true; @Override public void handle(long ahora) 
                    { 
                        // stop() runs before finalizarCargaGrafico, so this body finishes loading
                        // exactly once, on the second pulse, and the recorded total includes the
                        // time to draw the chart on screen.
                        if (primerPulso) { primerPulso = false; return; } stop(); finalizarCargaGrafico(raiz, deshabilitada); registrarTiempo("TiempoTotalGenerarGraficoHastaPantalla", inicio); } }.start();
            } 
        catch (Exception ex) 
            {  
                finalizarCargaGrafico(raiz, deshabilitada);
                mostrarErrorGrafico(ex); 
            }
    }

    private void alCambiarSeleccionGrupos(ObservableValue observable, Boolean anteriorValor, Boolean nuevoValor)
    {
        // This reads the checkbox state directly and ignores nuevoValor.
        if(chkSeleccionarLotesGrupos.isSelected())
        {
            try {
                // The selection window calls this consumer. The three filter fields change only
                // when it delivers a record.
                Consumer<SeleccionarLotesModelo> prontasParirGL = registro-> {
                     tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
                     consultaFiltroGrupoLote = registro.filtroConsulta;
                     consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;

                };
                Map<String, Object> parametros = new HashMap<>();
                parametros.put("consumer",prontasParirGL);
                ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, parametros);

            } catch (Exception ex) {
                ex.printStackTrace();
                modalUtil.mensajeError("Ocurrió al mostrar Selección de lotes o grupos", ex);
                Map<String, String> variables = new HashMap<>();
                Arrays.asList(AnalisisServiciosAnimalesParidosControlador.this.getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(AnalisisServiciosAnimalesParidosControlador.this)));
                    } catch (Exception e) {
                    }
                });
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                        new HashMap<String, Object>() {
                            {
                                put("EXCEPCION", ex);
                                put("VARIABLES", variables);

                            }
                        });
		
            }
        }else
        {
            // Only the query filter is cleared. The type flag and the description keep their last
            // values.
            consultaFiltroGrupoLote = null;
        }
        // Runs on both check and uncheck, and also after a failed selection window, so any chart
        // shown earlier is always discarded.
        cargarGraficoVacio();
    }

    private static ListCell crearCeldaSeleccionAlterna(ListView lista) 
    {
        // The cell shows the description of each Seleccion.
        return (new FunctionListCell<>(Seleccion::getDescripcion));
    }

    private static ListCell crearCeldaSeleccion(ListView lista) 
    {
        // The cell shows the description of each Seleccion.
        return (new FunctionListCell<>(Seleccion::getDescripcion));
    }

    /**
     * Result of the parameter task, built off the FX thread and read only in
     * alCompletarCargaParametros.
     */
    private static final class DatosTabla {
        boolean disponible;
        // Totales para reporte gráfico
	Integer totalServiciosVacasGlobal;
	Integer totalServiciosPrimerizasGlobal;
        /**
         * Metas are keyed by name.
         */
        final Map<String, MetaFincaModelo> metas = new HashMap<>();
        List<Integer> totalesDeteccionCelos;
        List<String> totalesPorcentajeDeteccionCelosEsperados;
        String valorMetaTotalCelosEsperados;
        String valorMetaHijo1CelosEsperados;
        String valorMetaHijo2CelosEsperados;
        String valorMetaHijo3CelosEsperados;
        List<String> porcentajesVacas;
        List<String> porcentajesPrimerizas;

        List<Integer> totalesServicios;
        List<Integer> totalesConcepciones;
        List<String> totalesPorcentajeServiciosSinDiagPrenez;
        List<String> totalesPorcentajeIntervPartoPrimServicio;
        String valorMetaTotalPrimServicio;
        String valorMetaHijo1PrimServicio;
        String valorMetaHijo2PrimServicio;
        List<String> totalesPorcentajeIntervPartoConcepcion;
        String valorMetaTotalPartoConcepcion;
        List<String> totalesPorcentajeIntervPartoUltServicio;
        String valorMetaTotalUltServicio;

        String intervaloPartos;
        String valorMetaTotalIntervaloEntrePartos;
        String intervEdadPrimerParto;
        String valorMetaTotalEdadPrimParto;
        List<String> totalesPorcentajeIntervaloEntrePartosEsperado;
        String valorMetaTotalPartoEsperado;

        List<String> totalesPorcentajeEntrePartosEsperadoServReg;
        List<String> totalesPorcentajeEntrePartosEsperadoServEst;
        String valorMetaTotal430;
        List<String> totalesPorcentaje430;
        List<String> totalesPorcentaje430ServReg;
        List<String> totalesPorcentaje430ServEst;
        List<String> totalesPorcentajeIntervaloServicios;
        List<String> totalesPorcentajeNormalServEst;
        List<String> totalesPorcentajeNormalServReg;
    }
}
