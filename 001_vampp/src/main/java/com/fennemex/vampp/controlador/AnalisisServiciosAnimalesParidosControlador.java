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
}
