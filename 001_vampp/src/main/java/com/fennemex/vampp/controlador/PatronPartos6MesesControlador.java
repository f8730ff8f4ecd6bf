/*
 * Projects expected calvings and dry-offs over seven monthly slots, starting with the month of
 * EntradaDatos.VALOR_FECHA, and shows them in a JavaFX window either as a TeeChart bar chart or as
 * a summary grid with a per-cow list. cargarEtiquetasMes must run first: it maps slots to calendar
 * months in both directions and sets fechaFinal. cargarDatosGrafico turns fechaFinal into the day
 * horizon for two ServicioVaca queries, then bins each animal by month and by calving count (0
 * novillas, 1 primerizas, more vacas). The count arrays, totals and month maps are fields shared
 * by construyeBarrasGrafico, cargarTabla and cargarTablaVacas, and the rows cargarTabla builds are
 * what vistaPrevia prints. A lot/group selection window writes its query filter back into this
 * controller through a Consumer, and the vistaGrafico flag records whether the report view is
 * showing, so that the next chart request first restores the empty chart.
 */
package com.fennemex.vampp.controlador;

import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.Page;

import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Lista;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.modelo.AnalisisAnimalesParidosReporteModelo;
import com.fennemex.vampp.modelo.HembrasSecarModelo;
import com.fennemex.vampp.modelo.PartosProximos6MesesModelo;
import com.fennemex.vampp.modelo.ProntasParirModelo;
import com.fennemex.vampp.modelo.ReporteGraficoModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioLista;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.Formato;
import com.fennemex.vampp.util.reporte.Reporte;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.steema.teechart.Commander;
import com.steema.teechart.TChart;
import com.steema.teechart.axis.AxisLabelStyle;
import com.steema.teechart.drawing.Color;
import com.steema.teechart.legend.LegendTextStyle;
import com.steema.teechart.styles.Bar;
import com.steema.teechart.styles.ColorList;
import com.steema.teechart.styles.MarksStyle;
import com.steema.teechart.styles.Series;

import java.lang.reflect.Field;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.embed.swing.SwingNode;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FXML Controller class
 *
 */
public class PatronPartos6MesesControlador implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(PatronPartos6MesesControlador.class);
    @Inject private ServicioConfiguracion servicioConfiguracion;
    @Inject private ServicioVaca servicioVaca;
    @Inject private ModalUtil modalUtil;
    @Inject private VentanaUtil ventanaUtil;
    @Inject private Util util;
    @Inject private ServicioReporte servicioReporte;
    @Inject private ServicioFinca servicioFinca;
    @Inject private ServicioColumna servicioColumna;
    @Inject private ServicioListaEstandar servicioListaEstandar;
    @Inject private ServicioLista servicioLista;
    
    @FXML CheckBox chkLotes = new CheckBox();
    /**
     * Controls the four dry-off series; CheckSecadosListener and cambiarVisibilidadSerie show a
     * dry-off series only while this box and the matching calving series are both on.
     */
    @FXML CheckBox chkSecados = new CheckBox();
    @FXML CheckBox chkTotal = new CheckBox();
    @FXML CheckBox chkVacas = new CheckBox();
    @FXML CheckBox chkPrimerizas = new CheckBox();
    @FXML CheckBox chkNovillas = new CheckBox();
    @FXML CheckBox chkListaVacas = new CheckBox();    
    
    /**
     * Summary grid whose columns come from establecerCloumnas; cargarTabla gives it one row per
     * shown month slot plus a Total and a Porcentaje row, and it is hidden whenever the empty
     * chart is rebuilt.
     */
    @FXML private TableView tablaPatronPartos = new TableView();
    /**
     * Per-cow list filled by cargarTablaVacas; generarReporte shows it only when chkListaVacas is
     * checked at that moment.
     */
    @FXML private TableView tablaVacas = new TableView();
    @FXML private TableColumn tcVaca = new TableColumn();
    @FXML private TableColumn tcNombre = new TableColumn();
    @FXML private TableColumn tcLactancia = new TableColumn();
    @FXML private TableColumn tcPrenada = new TableColumn();
    @FXML private TableColumn tcTipo = new TableColumn();
    @FXML private TableColumn tcDLac = new TableColumn();
    @FXML private TableColumn tcSecado = new TableColumn();
    @FXML private TableColumn tcParto = new TableColumn();
    @FXML private TableColumn tcIEP = new TableColumn();
    
    @FXML private Button btnGraficar = new Button(),
            btnMostrar = new Button(),
            btnImprimir = new Button(),
            btnCerrar = new Button();
    
    @FXML private StackPane panelGrafico = new StackPane();
    @FXML private Pane panelReporte = new Pane();
    
    /**
     * Result of the last consultarProntasParir call in cargarDatosGrafico, so it reflects the
     * filter and working date in force when data were last loaded; cargarTablaVacas reads it.
     */
    private List<ProntasParirModelo> listaProntasParir;
    private List<HembrasSecarModelo> listaHembrasSecar;
    
    private List<PartosProximos6MesesModelo> listaPartosModelo;
    /**
     * Stored as a negative day count by obtenerDiasMaternidad and passed that way to
     * consultarProntasParir.
     */
    private Integer diasMaternidadVacas;
    private Integer diasMaternidadNovillas;
    private Integer estimacionConcepcion;
    
    /**
     * Lot/group filter state, written by the selection window's Consumer and passed unchanged to
     * both ServicioVaca queries; initialize sets this to true and the query to null.
     */
    public Boolean tipoGrupoLoteSeleccionados = false;
    public String consultaFiltroGrupoLote = "";
    public String consultaFiltroDescripcionGrupoLote ;
    
    /**
     * End of the projection window, set by cargarEtiquetasMes; cargarDatosGrafico measures the
     * query horizon in days up to this date, so it must be set before any data load.
     */
    private Date fechaFinal;
    private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private Integer partoUltimo;
    private String codigoVaca;
    private Date fechaParto;
    private Parto objetoPartos;
    private Parto objetoPartoPrimerizas;
    private Integer servicioUltimo;
    private Servicio objetoServicios;
    private Boolean serviciosFechaEstimada;
    private List<AnalisisAnimalesParidosReporteModelo> listadoAnalisisGeneral;
    private List<AnalisisAnimalesParidosReporteModelo> listadoAnalisisGeneralHijos;
    private Integer numeroFinca;
    private Integer finca;
    
    private List<Columna> todasColumnas ;
    private List<Columna> columnas ;
    private UtilColumna utilColumna ;
    private List<com.fennemex.vampp.componentes.Columna> listaColumnas;
    private List<InfoColumnaTipos> listaInfoColumnas;
    private Finca objetoFinca;
    
    /**
     * Whole-number format for the Porcentaje row, whose text is parsed back to Integer;
     * DecimalFormat rounds half-even by default, so 12.5 becomes 12.
     */
    private DecimalFormat df = new DecimalFormat("0");
    /**
     * At most one decimal for the per-month share, e.g. 33.333 becomes 33.3 and 25.0 becomes 25.
     */
    private DecimalFormat df1 = new DecimalFormat("0.#");
    /**
     * True only when the farm's conception-estimate setting holds the value "2"; passed to both
     * ServicioVaca queries.
     */
    private Boolean concepcionNoRetorno = false;
    
    @FXML private SwingNode swingNodeChart = new SwingNode();
    @FXML private SwingNode swingNodeCommander = new SwingNode();
    @FXML private SwingNode swingNodeList = new SwingNode();
    
    /**
     * Replaced by a new instance on every cargarGraficoVacio call, so an older reference to the
     * chart or its series no longer points at the one on screen.
     */
    @FXML private TChart mChart;
    @FXML private Commander comander;
    
    private Seleccion tipoGraficoSeleccionado;
    /**
     * Short month labels indexed by Calendar.MONTH, where 0 is January, used for the chart's
     * X-axis labels.
     */
    private String[] meses = new String[]{"Ene", "Feb", "Mar", "Abr", "May", "Jun", "Jul", "Ago", "Sep", "Oct", "Nov", "Dic" };
    private Integer mesInicial;
    private Integer mesFinal;
    /**
     * Per-slot count arrays, seven entries each, where index 0 is the month of the working date;
     * cargarDatosGrafico allocates new arrays on every load.
     */
    private Integer[] novillas;
    private Integer[] primerizas;
    private Integer[] vacas;
    private Integer[] totalPartos;
    private Integer partosTotales;
    private Integer novillasTotales;
    private Integer primerizasTotales;
    private Integer vacasTotales;
    private Integer secadosTotales;
    private Integer secadosNovillasTotal;
    private Integer secadosPrimerizasTotal;
    private Integer secadosVacasTotal;
    private Boolean torosPorNombre = false; 
    
    private Integer[] totalSecados;
    private Integer[] secadosVacas;
    private Integer[] secadosPrimerizas;
    private Integer[] secadosNovillas;
    /**
     * After a load this holds the sum of calving intervals per slot; cargarTabla overwrites each
     * shown entry with the average by dividing by ieps.
     */
    private Integer[] iepPrevisto;
    /**
     * Number of animals per slot that have a previous calving date; it is the divisor for
     * iepPrevisto.
     */
    private Integer[] ieps;
    private Double[] porcentaje;
    private final ColorList listacolores = new ColorList(10);
    
    private final String[] etiquetasGrafico = new String[19];
    
    /**
     * cargarGraficoVacio creates these bars in a fixed order, so chart indexes 0 to 7 are Total,
     * Vacas, Primerizas, Novillas, then the four dry-off series; construyeBarrasGrafico addresses
     * them by those indexes.
     */
    private Series serieTotal;
    private Series serieVacas;
    private Series seriePrimerizas;
    private Series serieNovillas;
    private Series serieSecados;
    private Series serieSecadosV;
    private Series serieSecadosP;
    private Series serieSecadosN;
    /**
     * True while the chart is the view to draw into; generarReporte clears it and generarGrafico
     * sets it again after restoring the empty chart.
     */
    private boolean vistaGrafico;
    /**
     * Configured days between dry-off and calving; the expected dry-off date is partoEsperado
     * minus this value, and it is also passed to consultarHembrasSecar.
     */
    private Integer intervaloDias;
    /**
     * Starts at 0 and is passed to consultarHembrasSecar as given.
     */
    private Integer diasPreSecado = 0;
    
    private List<ReporteGraficoModelo> listaReporteGrafico;
    /**
     * Report parameters built by cargarDatosReporte and exposed through getParametros.
     */
    private Map<String, Object> parametros;
    
    /**
     * Slot index (0 to 6) to calendar month (0 to 11); used to label chart points and table rows.
     */
    private Map<Integer, Integer> mesGraficar = new HashMap<>();
    /**
     * Inverse of mesGraficar, from calendar month to slot; a month that is not a key means the
     * date lies outside the seven slots and is not counted. Keys are months only, so the year of a
     * date is never checked.
     */
    private Map<Integer, Integer> mesParto = new HashMap<>();
    private String leyendaTipoGrafico;
    private String leyendaTipoAnimal;
    private List<ReporteGraficoModelo> listaModeloReporteGrafico;
    private String celos;
    private Boolean grupoExiste;
    private boolean generar;
    private Reporte reporte;
    private Formato formato;
    
    /**
     * Reads the farm settings, builds the empty chart and adds the grid columns; the chart must
     * exist before chkSecados can be toggled, because its listener reads the series fields.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        
        mostrarIconos();
        tablaPatronPartos.setVisible(false);
        mostrarGrupoLotes();
        
        // Both maternity settings come back negated from obtenerDiasMaternidad, e.g. a stored 21
        // becomes -21.
        diasMaternidadVacas = obtenerDiasMaternidad(servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, TipoFincaConfiguracion.DIAS_MATERNIDAD_ANTES_PARTO_VACAS.getCodigo()));
        diasMaternidadNovillas = obtenerDiasMaternidad(servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, TipoFincaConfiguracion.DIAS_MATERNIDAD_ANTES_PARTO_NOVILLAS.getCodigo()));
        // Unlike the maternity settings, the dry-off interval keeps its sign.
        intervaloDias = obtenerIntervaloDias(servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, TipoFincaConfiguracion.NUMERO_DIAS_SECA.getCodigo()));
        
        Configuracion configuracionConcepcion = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, TipoFincaConfiguracion.ESTIMACION_CONCEPCION_POR.getCodigo());
        // A missing conception setting for the farm leaves the estimate off.
        concepcionNoRetorno = configuracionConcepcion != null && "2".equals(configuracionConcepcion.getValorEstandar());
        // Compared as a String, so the setting must be exactly "2" for sires to count as
        // identified by name in both queries.
        torosPorNombre = EntradaDatos.LOS_TOROS_SE_IDENTIFICAN_POR.equals("2");
        finca = EntradaDatos.FINCA;
        objetoFinca = servicioFinca.obtener(finca);
        
        // These run before the chart exists and before any onAction handler is attached;
        // setSelected does not fire onAction, so only the checkbox state changes here.
        chkTotal.setSelected(true);
        chkVacas.setSelected(true);
        chkPrimerizas.setSelected(true);
        chkNovillas.setSelected(true);        
        cargarGraficoVacio();
        // Registered after cargarGraficoVacio so the series fields it reads are already set when
        // chkSecados first changes.
        CheckSecadosListener();
        vistaGrafico = true;
        
        // Start without a lot filter: the query string stays null until the selection window
        // supplies one.
        tipoGrupoLoteSeleccionados = true;
        consultaFiltroGrupoLote = null;
        
        // Falls back to 0 when no farm record was found for EntradaDatos.FINCA.
        numeroFinca = objetoFinca != null ? objetoFinca.getNumero().intValue() : 0;
        //Establecer los tipos de columnas para la respectiva finca Llamada al servicio para obtener las columnas
        establecerCloumnas();
    }

    
    /**
     * Método para cargar la tabla con las proyecciones 
     */
    public void cargarTabla(){
        
        // The grid is emptied first, so it shows no stale rows if loading fails below.
        tablaPatronPartos.getItems().clear();
        // Order matters: cargarDatosGrafico reads the fechaFinal and mesParto that
        // cargarEtiquetasMes sets.
        cargarEtiquetasMes();
        cargarDatosGrafico();        
        listaInfoColumnas = new ArrayList<>();
        String[] meses = new String[]{"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre" };
        // The per-type totals are summed again below over the shown slots only; partosTotales and
        // secadosTotales keep the values set by cargarDatosGrafico.
        secadosVacasTotal = secadosPrimerizasTotal = secadosNovillasTotal = vacasTotales = primerizasTotales = novillasTotales = 0;
        
        // The seventh slot is shown only when it has calvings. When it has none, every calving
        // count in it is zero, so partosTotales still equals the sum of the shown rows.
        Integer indiceMes = (totalPartos[6] > 0 ) ? 7 : 6 ;
        for (int i = 0; i < indiceMes; i++) {
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
            int mes = mesGraficar.get(i);
            novillasTotales += novillas[i];
            primerizasTotales += primerizas[i];
            vacasTotales += vacas[i];  
            // Turns the summed interval into an average in place with integer division, e.g. 781
            // days over 2 cows gives 390. A positive sum implies at least one counted interval, so
            // ieps is never zero here. This changes the array, so a second table build relies on
            // cargarDatosGrafico allocating new arrays.
            if(iepPrevisto[i] > 0){
                iepPrevisto[i] = iepPrevisto[i] / ieps[i];
            }
            infoColumna.setearCampo("mes", meses[mes]);
            infoColumna.setearCampo("novillas", novillas[i]);
            infoColumna.setearCampo("primerizas", primerizas[i]);
            infoColumna.setearCampo("vacas", vacas[i]);
            infoColumna.setearCampo("totalPartos", totalPartos[i]);
            infoColumna.setearCampo("secas", totalSecados[i]);
            infoColumna.setearCampo("iepPrevisto", iepPrevisto[i]);
            Double total = Util.convertirADouble(totalPartos[i]);
            // Share of all projected calvings that fall in this month, e.g. 3 of 9 gives 33.3;
            // with no calvings the share is 0.0, so there is no division by zero.
            Double porcentaje = (partosTotales > 0) ? (total / partosTotales) * 100 : 0.0;
            infoColumna.setearCampo("porcentaje", df1.format(porcentaje));
            listaInfoColumnas.add(infoColumna);
        }
        
        // Only these six fields are set on the Total row; the average interval and the percentage
        // are left unset.
        InfoColumnaTipos infoColumna = new InfoColumnaTipos();
        infoColumna.setearCampo("mes","Total");
        infoColumna.setearCampo("novillas", novillasTotales);
        infoColumna.setearCampo("primerizas", primerizasTotales);
        infoColumna.setearCampo("vacas", vacasTotales);
        infoColumna.setearCampo("totalPartos", partosTotales);
        infoColumna.setearCampo("secas", secadosTotales);
        listaInfoColumnas.add(infoColumna);

        // The Porcentaje row gives each type's share of partosTotales as a whole number, e.g. 2
        // novillas out of 3 calvings is 66.67, which is formatted as "67" and stored as 67.
        infoColumna = new InfoColumnaTipos();
        infoColumna.setearCampo("mes", "Porcentaje");
        Double total = Util.convertirADouble(novillasTotales);
        Double porcentaje = (partosTotales > 0) ? (total / partosTotales) * 100 : 0;
        infoColumna.setearCampo("novillas",Integer.valueOf(df.format(porcentaje)));
        total = Util.convertirADouble(primerizasTotales);
        porcentaje = (partosTotales > 0) ? (total / partosTotales) * 100 : 0;
        infoColumna.setearCampo("primerizas", Integer.valueOf(df.format(porcentaje)));
        total = Util.convertirADouble(vacasTotales);
        porcentaje = (partosTotales > 0) ? (total / partosTotales) * 100 : 0;
        infoColumna.setearCampo("vacas", Integer.valueOf(df.format(porcentaje)));
        
        listaInfoColumnas.add(infoColumna);
        // vistaPrevia later prints this same listaInfoColumnas.
        tablaPatronPartos.setItems(FXCollections.observableArrayList(listaInfoColumnas));
        
        // The per-cow list uses listaProntasParir, which cargarDatosGrafico refreshed just above.
        cargarTablaVacas();
        
    }
    
    /**
     * Builds one PartosProximos6MesesModelo per cow in listaProntasParir, including cows whose
     * expected calving falls outside the month slots; when that list is null the table is left
     * without items.
     */
    public void cargarTablaVacas(){
        
        tablaVacas.setItems(null);
        listaPartosModelo = new ArrayList<>(); 
        
        if(listaProntasParir !=null){
            
            listaProntasParir.forEach((vaca) -> {
                
                PartosProximos6MesesModelo esperado = new PartosProximos6MesesModelo();
                esperado.setCodigo(vaca.getCodigo());
                esperado.setNombre(vaca.getNombre());
                esperado.setLactancia(vaca.getNumeroPartos());             
                Long diasLactancia = null;
                
                if(vaca.getFechaParto() !=null){
                    
                    // Days in milk run from the last calving to the working date; with no previous
                    // calving the value stays null before Util.convertirAInteger.
                    diasLactancia = Util.obtenerDiferenciaDeDiasEntreFechas(vaca.getFechaParto(), EntradaDatos.VALOR_FECHA);
                    
                }
                esperado.setDiasLactancia(Util.convertirAInteger(diasLactancia));
                // The pregnancy date is back-calculated by going diasPrenez days back from the
                // working date, rather than being read from a service record.
                esperado.setFechaPrenez(util.sumarRestarDias(EntradaDatos.VALOR_FECHA, -vaca.getDiasPrenez()));
                
                // The dry-off date and the calving interval are filled only for cows that have
                // calved at least once.
                if(vaca.getNumeroPartos() > 0){
                    
                    // For example, with intervaloDias at 60 the dry-off date falls 60 days before
                    // partoEsperado.
                    Date fechaSecado = util.sumarRestarDias(vaca.getPartoEsperado(), -intervaloDias);
                    esperado.setSecadoEsperado(fechaSecado);
                    if(vaca.getFechaParto() !=null){
                        // Interval from the last calving to the expected next one, e.g. 300 days
                        // since calving plus 85 days still to go gives 385.
                        Long iep = Util.obtenerDiferenciaDeDiasEntreFechas(vaca.getFechaParto(), vaca.getPartoEsperado());
                        esperado.setIepEsperado(Util.convertirAInteger(iep));
                    }                    
                }
                esperado.setPartoEsperado(vaca.getPartoEsperado());
                esperado.setTipoPrenez(vaca.getTipoPrenez());
                listaPartosModelo.add(esperado);
                
            });
            
            ObservableList<PartosProximos6MesesModelo> listPartosModelo = FXCollections.observableArrayList(listaPartosModelo);
            // Bound by property name, so these strings must match getters on
            // PartosProximos6MesesModelo.
            tcVaca.setCellValueFactory(new PropertyValueFactory("codigo"));
            tcNombre.setCellValueFactory(new PropertyValueFactory("nombre"));
            tcLactancia.setCellValueFactory(new PropertyValueFactory("lactancia"));
            tcDLac.setCellValueFactory(new PropertyValueFactory("diasLactancia"));
            tcPrenada.setCellValueFactory(new PropertyValueFactory("fechaPrenez"));
            // Date columns are rendered as day/month/year text, with a new SimpleDateFormat
            // created for each formatted value.
            tcPrenada.setCellFactory((Util.AbstractConvertCellFactory<Object, Date>) r -> { return new SimpleDateFormat("dd/MM/yyyy").format(r); });
            tcTipo.setCellValueFactory(new PropertyValueFactory("tipoPrenez"));
            tcSecado.setCellValueFactory(new PropertyValueFactory("secadoEsperado"));
            tcSecado.setCellFactory((Util.AbstractConvertCellFactory<Object, Date>) r -> { return new SimpleDateFormat("dd/MM/yyyy").format(r); });
            tcIEP.setCellValueFactory(new PropertyValueFactory("iepEsperado"));
            tcParto.setCellValueFactory(new PropertyValueFactory("partoEsperado"));
            tcParto.setCellFactory((Util.AbstractConvertCellFactory<Object, Date>) r -> { return new SimpleDateFormat("dd/MM/yyyy").format(r); });
            
            tablaVacas.setItems(listPartosModelo);
            tablaVacas.refresh();
            
        }
        
    }
    
    /**
     * Método para cerrar la ventana  
     * @param event 
     */
    public void cerrarVentana(ActionEvent event) {
        // Closes whichever window holds the control that fired the event.
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        actualStage.close();
    }
    
    /**
     * Método para seleccionar el grupo o lote
     */
    public void mostrarGrupoLotes() {
        
        // initialize calls this once; each call adds one more listener to chkLotes. The
        // description is cleared before any selection is made.
        consultaFiltroDescripcionGrupoLote = null;
        // Checking the box opens the lot selection window; unchecking it drops the query and the
        // description but leaves tipoGrupoLoteSeleccionados as the last selection set it.
        chkLotes.selectedProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean anteriorValor, Boolean nuevoValor) -> {
            if (chkLotes.isSelected()) {
                try {
                    // Callback handed to the selection window; it writes the chosen filter
                    // straight into this controller's fields, which the next data load reads.
                    Consumer<SeleccionarLotesModelo> prontasParirGL = (registro) -> {
                        //para la consulta y poder filtrar
                        tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
                        consultaFiltroGrupoLote = registro.filtroConsulta;
                        consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
                    };

                    Map<String, Object> parametros = new HashMap<>();
                    parametros.put("consumer", prontasParirGL);

                    ventanaUtil.mostrar("Selección de lotes o grupos",
                            SeleccionarLoteControlador.class,
                            parametros);
                } catch (Exception ex) {
                    // On failure the error is shown, and every declared field of this controller
                    // is turned into text, skipping any field that cannot be read; the texts are
                    // passed with the exception to the e-mail window.
                    ex.printStackTrace();
                    modalUtil.mensajeError("Ocurrió al mostrar Selección de lotes o grupos", ex);
                    Map<String, String> variables = new HashMap<>();
                    for (Field field : this.getClass().getDeclaredFields()) {
                        try {
                            variables.put(field.getName(), String.valueOf(field.get(this)));
                        } catch (Exception e) {
                            continue;
                        }
                    }

                    ventanaUtil.mostrar("Enviar Correo Electrónico",
                            EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
                }
            } else {
                consultaFiltroGrupoLote = null;
                consultaFiltroDescripcionGrupoLote = null;
            }
            // Every toggle, checked or not, resets the view to the empty chart, hiding any
            // projection loaded under the previous filter.
            cargarGraficoVacio();
        });
    }
    
    /**
     * Metodo para generar el reporte 
     * @param event 
     */
    public void generarReporte(ActionEvent event) {
        // Switches to the report view and builds the table; vistaGrafico is cleared only after
        // cargarTabla returns, so a failure leaves the flag unchanged.
        try {
            
            tablaPatronPartos.setVisible(true);
            tablaVacas.setVisible(chkListaVacas.isSelected());
            panelGrafico.setVisible(false);
            panelReporte.setVisible(true);
            cargarTabla();
            vistaGrafico = false;
            
        } catch (Exception ex) {
            // Same error path as the lot selection: a message, a reflective dump of every field,
            // then the e-mail window.
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrio un error al generar el reporte por parámetros ", ex);
            Map<String, String> variables = new HashMap<>();
            for (Field field : this.getClass().getDeclaredFields()) {
                try {
                    variables.put(field.getName(), String.valueOf(field.get(this)));
                } catch (Exception e) {
                    continue;
                }
            }

            ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });

        }
    }
    
    /**
     * Método para cargar el grafico vacio de selección 
     */
    public void cargarGraficoVacio() {
        
        // Discards the previous chart entirely and builds a new TChart and new SwingNodes, so
        // series data, visibility and the Commander state all start over.
        panelGrafico.getChildren().clear();
        swingNodeChart = new SwingNode();
        swingNodeCommander = new SwingNode();
        mChart = new TChart();      
        tablaPatronPartos.setVisible(false);
        panelGrafico.setVisible(true);
        panelReporte.setVisible(false);
        mChart.setSize(800, 380); //Tamaño del grafico sobre el stackPane
        mChart.getAspect().setView3D(true);
        mChart.getGraphics3D().getAspect().setChart3DPercent(50);
        mChart.getAxes().getBottom().setIncrement(1);
        //Series
        serieTotal = new Bar(mChart.getChart());
        serieTotal.setTitle("Total");
        serieVacas = new Bar(mChart.getChart());
        serieVacas.setTitle("Vacas");
        seriePrimerizas = new Bar(mChart.getChart());
        seriePrimerizas.setTitle("Primerizas");
        serieNovillas = new Bar(mChart.getChart());
        serieNovillas.setTitle("Novillas");
        serieSecados = new Bar(mChart.getChart());
        serieSecados.setTitle("Total secados");
        serieSecadosV = new Bar(mChart.getChart());
        serieSecadosV.setTitle("Secados vacas");
        serieSecadosP = new Bar(mChart.getChart());
        serieSecadosP.setTitle("Secados primerizas");
        serieSecadosN = new Bar(mChart.getChart());
        serieSecadosN.setTitle("Secados novillas");
        // The dry-off series start hidden; CheckSecadosListener and cambiarVisibilidadSerie decide
        // later when they appear.
        serieSecados.setVisible(false);
        serieSecadosV.setVisible(false);
        serieSecadosP.setVisible(false);
        serieSecadosN.setVisible(false);
        // setOnAction replaces any earlier handler, so rebuilding the chart does not stack
        // handlers; each lambda reads the series field when it fires, which by then refers to the
        // newest series.
        chkTotal.setOnAction(e -> {cambiarVisibilidadSerie(serieTotal, chkTotal.isSelected());});
        chkVacas.setOnAction(e -> {cambiarVisibilidadSerie(serieVacas, chkVacas.isSelected());});
        chkPrimerizas.setOnAction(e -> {cambiarVisibilidadSerie(seriePrimerizas, chkPrimerizas.isSelected());});
        chkNovillas.setOnAction(e -> {cambiarVisibilidadSerie(serieNovillas, chkNovillas.isSelected());});
        mChart.getHeader().setLines(new String[]{"VAMPP BOVINO 4.0", "Patrón de partos próximos 6 meses", ""});
        mChart.getHeader().getFont().setSize(18);
        mChart.getHeader().getFont().setBold(true);
        //Titulo Eje Y
        mChart.getAxes().getLeft().getTitle().setCaption("# Observaciones");
        //Titulo Eje X
        mChart.getAxes().getBottom().getTitle().setCaption("Mes");
        mChart.getAxes().getBottom().getLabels().setStyle(AxisLabelStyle.TEXT);
        // The legend shows each series title with its percentage on the right.
        mChart.getLegend().setTextStyle(LegendTextStyle.RIGHTPERCENT);
        mChart.getAxes().getLeft().getLabels().setValueFormat("##");
        mChart.getAxes().getLeft().setIncrement(2);
        // The percent format is set only on series 0; all eight series show their value as the bar
        // mark.
        mChart.getSeries(0).setPercentFormat("## '%'");
        mChart.getSeries(0).getMarks().setStyle(MarksStyle.VALUE);
        mChart.getSeries(1).getMarks().setStyle(MarksStyle.VALUE);
        mChart.getSeries(2).getMarks().setStyle(MarksStyle.VALUE);
        mChart.getSeries(3).getMarks().setStyle(MarksStyle.VALUE);
        mChart.getSeries(4).getMarks().setStyle(MarksStyle.VALUE);
        mChart.getSeries(5).getMarks().setStyle(MarksStyle.VALUE);
        mChart.getSeries(6).getMarks().setStyle(MarksStyle.VALUE);
        mChart.getSeries(7).getMarks().setStyle(MarksStyle.VALUE);
        swingNodeChart.setLayoutY(0.1);
        mChart.getPanel().setMarginBottom(2);
        // The Commander toolbar stays disabled until construyeBarrasGrafico puts data into the
        // chart.
        comander = new Commander();
        comander.setChart(mChart.getChart());
        comander.setEnabled(false);
        // Scaled to 80% and shifted left and down so that it sits over the chart inside the
        // StackPane.
        swingNodeCommander.setScaleX(0.8); 
        swingNodeCommander.setScaleY(0.8); 
        swingNodeCommander.setLayoutX(0); 
        swingNodeCommander.setLayoutY(0); 
        swingNodeCommander.setTranslateX(-230);
        swingNodeCommander.setTranslateY(230);
        comander.setHints(true);
        // Swing components are embedded in JavaFX through SwingNode; the chart node is added
        // first, so the Commander node lies on top of it.
        swingNodeChart.setContent(mChart);
        swingNodeCommander.setContent(comander);
        swingNodeChart.requestFocus();
        panelGrafico.getChildren().add(swingNodeChart);
        panelGrafico.getChildren().add(swingNodeCommander);
        
    }
    
    /**
     * Método para generar el grafico   
     * @param event 
     */
    @FXML
    public void generarGrafico(ActionEvent event) {
        
        // Data load synchronously on the calling thread; only the drawing is deferred with
        // Platform.runLater.
        cargarEtiquetasMes();
        cargarDatosGrafico();
        Platform.runLater(() -> {
            // After a report view, the first request only restores the empty chart and sets
            // vistaGrafico again; the bars are drawn on the next request.
            if (vistaGrafico) {
                tablaPatronPartos.setVisible(false);
                tablaVacas.setVisible(false);
                construyeBarrasGrafico();
                mChart.getHeader().getLines();
            } else {
                cargarGraficoVacio();
                vistaGrafico = true;
            }
        });
    }
    
    /**
     * Método para cargar los datos de los totales de vacas, primerizas, novillas y secados
     */
    private void cargarDatosGrafico() {
        // All arrays are replaced rather than zeroed, which also discards the averages cargarTabla
        // wrote into the previous iepPrevisto.
        novillas = new Integer[]{0, 0, 0, 0, 0, 0, 0};
        primerizas = new Integer[]{0, 0, 0, 0, 0, 0, 0};
        vacas = new Integer[]{0, 0, 0, 0, 0, 0, 0};
        totalPartos = new Integer[]{0, 0, 0, 0, 0, 0, 0};
        totalSecados = new Integer[]{0, 0, 0, 0, 0, 0, 0};
        secadosVacas = new Integer[]{0, 0, 0, 0, 0, 0, 0};
        secadosPrimerizas = new Integer[]{0, 0, 0, 0, 0, 0, 0};
        secadosNovillas = new Integer[]{0, 0, 0, 0, 0, 0, 0};
        iepPrevisto = new Integer[]{0, 0, 0, 0, 0, 0, 0};
        ieps = new Integer[]{0, 0, 0, 0, 0, 0, 0};
        porcentaje = new Double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
        secadosTotales = partosTotales = secadosVacasTotal = secadosPrimerizasTotal = secadosNovillasTotal = vacasTotales = primerizasTotales = novillasTotales = 0;
        Calendar cal = Calendar.getInstance();         
        // Reads fechaFinal, so cargarEtiquetasMes must have run first; the day count becomes the
        // projection horizon for both queries.
        long dias = Util.obtenerDiferenciaDeDiasEntreFechas(EntradaDatos.VALOR_FECHA, fechaFinal);
        int diasProyeccion = (int) dias;
        
        // Both queries share the working date, horizon, lot filter and sire setting; the maternity
        // day counts are passed in negated.
        listaProntasParir = servicioVaca.consultarProntasParir(finca, EntradaDatos.VALOR_FECHA,diasMaternidadVacas,
                diasProyeccion, concepcionNoRetorno, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, torosPorNombre, diasMaternidadNovillas);
        listaHembrasSecar = servicioVaca.consultarHembrasSecar(finca, EntradaDatos.VALOR_FECHA, diasProyeccion, intervaloDias, diasPreSecado, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, torosPorNombre, concepcionNoRetorno);
        
        // Each expected calving is binned by its calendar month through mesParto and by calving
        // count: 0 goes to novillas, 1 to primerizas, and 2 or more to vacas.
        for (int i = 0; i < listaProntasParir.size(); i++) {
            ProntasParirModelo vaca = listaProntasParir.get(i);
            cal.setTime(vaca.getPartoEsperado());
            // The lookup returns null for the five months outside the window, and that cow is
            // skipped.
            if (mesParto.get(cal.get(Calendar.MONTH)) != null) {
                int mes = mesParto.get(cal.get(Calendar.MONTH));
                Long iep = 0l;
                // ieps counts every binned animal with a previous calving date, but intervals are
                // added to iepPrevisto only for primerizas and vacas, and only when positive.
                if (vaca.getFechaParto() != null) {
                    iep = Util.obtenerDiferenciaDeDiasEntreFechas(vaca.getFechaParto(), vaca.getPartoEsperado());
                    ieps[mes]++;
                }
                if (vaca.getNumeroPartos() == 0) {
                    novillas[mes]++;
                    novillasTotales++;
                } else if (vaca.getNumeroPartos() == 1) {
                    primerizas[mes]++;
                    primerizasTotales++;
                    if ((iep > 0)) {
                        iepPrevisto[mes] += iep.intValue();
                    }
                } else {
                    vacas[mes]++;
                    vacasTotales++;
                    if ((iep > 0)) {
                        iepPrevisto[mes] += iep.intValue();
                    }
                }
                // Each binned calving adds to exactly one type and to the slot total, so
                // totalPartos[m] equals novillas[m] + primerizas[m] + vacas[m].
                totalPartos[mes]++;
                partosTotales++;                
            }
        }
        
        // Dry-offs are binned the same way, by the month of fechaSecar and by calving count, into
        // the secados arrays and totals.
        for (int i = 0; i < listaHembrasSecar.size(); i++) {
            HembrasSecarModelo vaca = listaHembrasSecar.get(i);
            cal.setTime(vaca.getFechaSecar());
            if (mesParto.get(cal.get(Calendar.MONTH)) != null) {
                int mes = mesParto.get(cal.get(Calendar.MONTH));
                if (vaca.getNumeroPartos() == 0) {
                    secadosNovillas[mes]++;
                    secadosNovillasTotal++;
                } else if (vaca.getNumeroPartos() == 1) {
                    secadosPrimerizas[mes]++;
                    secadosPrimerizasTotal++;
                } else {
                    secadosVacas[mes]++;
                    secadosVacasTotal++;
                }
                
                totalSecados[mes]++;
                secadosTotales++;

            }
        }
        
    }
    
    /**
     * Método para construir el grafico con los meses a mostrar
     */
    private void construyeBarrasGrafico() {
      
        // Series are cleared by index, relying on the creation order in cargarGraficoVacio.
        mChart.getSeries(0).clear();
        mChart.getSeries(1).clear();    
        mChart.getSeries(2).clear();
        mChart.getSeries(3).clear();
        mChart.getSeries(4).clear();
        mChart.getSeries(5).clear();
        mChart.getSeries(6).clear();
        mChart.getSeries(7).clear();
        comander.setEnabled(true);
        cargarListaColores();
        
        // Each series gets a fixed colour by index, in the same Total, Vacas, Primerizas,
        // Novillas, then dry-off order.
        mChart.getSeries(0).setColor(Color.blue);
        mChart.getSeries(1).setColor(Color.green);
        mChart.getSeries(2).setColor(Color.yellow);
        mChart.getSeries(3).setColor(Color.red);
        mChart.getSeries(4).setColor(Color.skyBlue);
        mChart.getSeries(5).setColor(Color.greenYellow);
        mChart.getSeries(6).setColor(Color.fuchsia);
        mChart.getSeries(7).setColor(Color.cyan);        
        
        // Each of the seven slots becomes one point per series at x = 2, 12, 22 and so on up to
        // 62, labelled with the slot's month abbreviation through mesGraficar.
        int x = 2;
        for (int i = 0; i < 7; i++) {
            mChart.getSeries(0).add(x, totalPartos[i], meses[mesGraficar.get(i)]);
            mChart.getSeries(1).add(x, vacas[i], meses[mesGraficar.get(i)]);
            mChart.getSeries(2).add(x, primerizas[i], meses[mesGraficar.get(i)]);
            mChart.getSeries(3).add(x, novillas[i], meses[mesGraficar.get(i)]);
            mChart.getSeries(4).add(x, totalSecados[i], meses[mesGraficar.get(i)]);
            mChart.getSeries(5).add(x, secadosVacas[i], meses[mesGraficar.get(i)]);
            mChart.getSeries(6).add(x, secadosPrimerizas[i], meses[mesGraficar.get(i)]);
            mChart.getSeries(7).add(x, secadosNovillas[i], meses[mesGraficar.get(i)]);
            x += 10;
            
        }
        if (mChart.getSeries(0).getCount() == 0) {
            cargarGraficoVacio();
            modalUtil.mensajeInformacion("No se encuentra informacion con los datos seleccionados");
            return;
        }
    }
    
    
    /**
     * Método para cargar lista de colores para el grafico
     * 
     */
    private void cargarListaColores(){
        // Assigns fixed colours to indexes 0 to 9 of the ten-entry list created with the field.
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
     * Método para cargar los meses o rango de meses a proyectar o graficar
     */
    private void cargarEtiquetasMes() {
        
        String[] meses = new String[]{"Ene", "Feb", "Mar", "Abr", "May", "Jun", "Jul", "Ago", "Sep", "Oct", "Nov", "Dic" };
        
        Calendar cal = Calendar.getInstance();
        cal.setTime(EntradaDatos.VALOR_FECHA);
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so mesInicial runs from 0 for January to 11 for December.
        mesInicial = cal.get(Calendar.MONTH);
        int diaMes = cal.get(Calendar.DAY_OF_MONTH);
        
        // Before the 15th the window ends five months after the current one; from the 15th on, it
        // ends six months after. On the 20th of October (month 9), for example, mesFinal is 15.
        if (diaMes < 15) {
            mesFinal = mesInicial + 5;//para cargar una etiqueta mas del mes en que se encuentra 
        } else {
            mesFinal = mesInicial + 6;//para cargar una etiqueta mas del mes en que se encuentra
        }
        //si el año cambia.
        if (mesFinal < mesInicial) {
            cal.set(Calendar.YEAR, year + 1);
        }
        // The default lenient Calendar carries month values above 11 into the following year, and
        // day 30 in a shorter month rolls into the next month; the 20th-of-October case gives the
        // 30th of April of the next year.
        cal.set(Calendar.DAY_OF_MONTH, 30);
        cal.set(Calendar.MONTH, mesFinal);
        fechaFinal = cal.getTime();
        Integer mes = mesInicial;
         //Agregar etiquetas 
        for (int m = 0; m < 7; m++) {
            // Seven slots are filled from the working month whatever mesFinal is, wrapping from
            // December (11) back to January (0); both maps are overwritten key by key and never
            // cleared.
            mesGraficar.put(m, mes);
            mesParto.put(mes, m);
            if (mes < 11) {
                mes++;
            } else {
                mes = 0;
            }
        }

    }
    
    /**
     * Metodo para cargar los datos para el reporte
     */
    private void cargarDatosReporte() { 
        
        // Collects the farm, the lot filter and the legend texts into a new parametros map and
        // sets generar.
        parametros = new HashMap<>();
        parametros.put("FINCA", EntradaDatos.FINCA); 
        parametros.put("FILTRO",consultaFiltroDescripcionGrupoLote);
        parametros.put("TIPO_FILTRO", tipoGrupoLoteSeleccionados);
        // MOSTRAR_FILTRO is true only for a non-null, non-empty filter query.
        parametros.put("MOSTRAR_FILTRO", consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty());
        parametros.put("TIPO_GRAFICO", leyendaTipoGrafico);
        parametros.put("TIPO_ANIMAL", leyendaTipoAnimal);
        generar = true;
    }
    
    /**
     * Metodo para realizar la vista previa del reporte
     * @param event 
     */
    @FXML
    private void vistaPrevia(ActionEvent event){
        
        try {
            // Print settings come from the standard list for menu R224; when that list is missing,
            // nothing is printed and an error is shown.
            ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("R224");//variable para establecer la configuración por lista estandar.
            if (listaEstandar != null) {
                String titulo = "";
                String subtitulo = "";
                String nombreReporte = "";
                titulo = "PROYECCION PARTOS PROXIMOS 6 MESES";
                // The subtitle stays empty when no lot description has been chosen.
                subtitulo = consultaFiltroDescripcionGrupoLote == null ? "" : "Proyección partos proximos 6 meses \\n Lote: " + consultaFiltroDescripcionGrupoLote;
                nombreReporte = "PROYECION_PARTOS_6MESES";
                // The farm-specific list for the same standard list; when present it overrides
                // font size, font type, paper and orientation.
                Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());//variable para la configuración por finca.                
                Integer tamanoLetra = listaEstandar.getTamanoLetra();
                String tipoLetra = listaEstandar.getTipoLetra();
                String tamanoPapel = listaEstandar.getTamanoPapel();
                Boolean orientacionHorizontal = listaEstandar.getOrientacionHorizontal();
                Double margenIzq = listaEstandar.getMargenIzquierdo();

                if (listaFinca != null) {
                    tamanoLetra = listaFinca.getTamanoLetra();
                    tipoLetra = listaFinca.getTipoLetra();
                    tamanoPapel = listaFinca.getTamanoPapel();
                    orientacionHorizontal = listaFinca.getOrientacionHorizontal();
                    // The left margin is read from the standard list in both branches.
                    margenIzq = listaEstandar.getMargenIzquierdo();
                }

                // The header and detail fonts differ only in weight; both use the font's physical
                // file path and Identity-H encoding.
                Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontHeader.setBold(true);
                Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontDatail.setBold(false);

                Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
                Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
                // The margin is multiplied by Constantes.pixeles and rounded to the nearest whole
                // number.
                int margenIzquierdo = (int) Math.round(margenIzq * Constantes.pixeles);
                // The printed column definitions are built from the grid's current columns
                // together with listaColumnas.
                List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaPatronPartos.getColumns(),listaColumnas);

                // Prints listaInfoColumnas as cargarTabla last built it; before any report is
                // generated, this is the empty list from establecerCloumnas.
                servicioReporte.generarReporte(titulo, subtitulo, (List) listaInfoColumnas, nuevaDefinicion, nombreReporte, fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);

            } else {
                modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");
            }
        } catch (Exception ex) {

            // Unlike the other handlers, this one stores the error through util.guardarError
            // instead of opening the e-mail window.
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al mostrar la vista previa", ex);
            util.guardarError(ex);
        }
        
    }
    
    /**
     * Método para obtener días de maternidad de las vacas.
     * @param valor
     * @return 
     */
    public Integer obtenerDiasMaternidad(Configuracion valor) {

        // A null setting or a null or empty value gives 0; otherwise the parsed value is negated,
        // e.g. "21" gives -21. A non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        Integer resultado = 0;
        if (valor != null) {
            String valorEstandar = valor.getValorEstandar();
            resultado = (valorEstandar != null && !(valorEstandar.isEmpty())) ? Integer.valueOf(valorEstandar) * -1 : 0;
        }
        return resultado;
    }
    
    /**
     * Método para cambiar la visivilidad o ocultar las series del chart 
     * @param series
     * @param visible 
     */
    private void cambiarVisibilidadSerie(Series series, boolean visible) {
        // Shows or hides the given series, then syncs its dry-off partner, which is visible only
        // when both chkSecados and the category checkbox are checked.
        series.setVisible(visible);
        
        // Series are matched by title, so these strings must stay equal to the titles set in
        // cargarGraficoVacio.
        if(series.getTitle().equals("Total")){
            serieSecados.setVisible(chkSecados.isSelected() && chkTotal.isSelected());
        }
        if(series.getTitle().equals("Vacas")){
             serieSecadosV.setVisible(chkSecados.isSelected() && chkVacas.isSelected());
        }
        if(series.getTitle().equals("Primerizas")){
             serieSecadosP.setVisible(chkSecados.isSelected() && chkPrimerizas.isSelected());
        }
        if(series.getTitle().equals("Novillas")){
             serieSecadosN.setVisible(chkSecados.isSelected() && chkNovillas.isSelected());
        }
    }

    /**
     * Each call adds another listener. Turning chkSecados on makes each dry-off series copy its
     * calving series' current visibility; turning it off hides all four.
     */
    private void CheckSecadosListener() {
        chkSecados.selectedProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean nuevoValor) -> {
            if (chkSecados.isSelected()) {
                serieSecados.setVisible(serieTotal.getVisible());
                serieSecadosV.setVisible(serieVacas.getVisible());
                serieSecadosP.setVisible(seriePrimerizas.getVisible());
                serieSecadosN.setVisible(serieNovillas.getVisible());
            } else {
                serieSecados.setVisible(false);
                serieSecadosV.setVisible(false);
                serieSecadosP.setVisible(false);
                serieSecadosN.setVisible(false);
            }
        });
    }

    /**
     * Same parsing as obtenerDiasMaternidad but without the sign change: "60" gives 60, and a
     * missing or empty value gives 0.
     */
    public Integer obtenerIntervaloDias(Configuracion valor) {

        Integer resultado = 0;
        if (valor != null) {
            
            String valorEstandar = valor.getValorEstandar();
            resultado = (valorEstandar != null && !(valorEstandar.isEmpty())) ? Integer.valueOf(valorEstandar) : 0;
        }
        return resultado;
    }
    
    /**
     * Loads the column set for list id 91 and appends the resulting TableColumns to the summary
     * grid; each call adds another set of columns.
     */
    public void establecerCloumnas() {
        
        listaColumnas = new ArrayList<>();
        listaInfoColumnas = new ArrayList<>(); 
        utilColumna = new UtilColumna(ventanaUtil); 
        todasColumnas = servicioColumna.obtenerPorIdLista(91);
        listaColumnas = new ArrayList<>();
        // listaColumnas ends up as the list from crearColumnasTabla; vistaPrevia reuses it to
        // describe the printed columns.
        listaColumnas = util.crearColumnasTabla(todasColumnas);
        
        // The grid's preferred width is the sum of the configured column widths multiplied by
        // Constantes.pixeles.
        double   tamanoTabla = todasColumnas.stream().mapToDouble(c -> c.getAncho() * Constantes.pixeles).sum() ; 
        tablaPatronPartos.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaPatronPartos.setPrefWidth(tamanoTabla);
        
    }
 
    /**
     * Sets the icon image of each of the four buttons by file name.
     */
    public void mostrarIconos() {

        util.iconoBoton(btnGraficar, "Graficar.png");
        util.iconoBoton(btnImprimir, "Print.png");
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnMostrar, "Report.png");

    }

    public List<ProntasParirModelo> getListaProntasParir() {
        return listaProntasParir;
    }

    public void setListaProntasParir(List<ProntasParirModelo> listaProntasParir) {
        this.listaProntasParir = listaProntasParir;
    }

    public List<HembrasSecarModelo> getListaHembrasSecar() {
        return listaHembrasSecar;
    }

    public void setListaHembrasSecar(List<HembrasSecarModelo> listaHembrasSecar) {
        this.listaHembrasSecar = listaHembrasSecar;
    }

    public List<PartosProximos6MesesModelo> getListaPartosModelo() {
        return listaPartosModelo;
    }

    public void setListaPartosModelo(List<PartosProximos6MesesModelo> listaPartosModelo) {
        this.listaPartosModelo = listaPartosModelo;
    }

    public Integer getDiasMaternidadVacas() {
        return diasMaternidadVacas;
    }

    public void setDiasMaternidadVacas(Integer diasMaternidadVacas) {
        this.diasMaternidadVacas = diasMaternidadVacas;
    }

    public Integer getDiasMaternidadNovillas() {
        return diasMaternidadNovillas;
    }

    public void setDiasMaternidadNovillas(Integer diasMaternidadNovillas) {
        this.diasMaternidadNovillas = diasMaternidadNovillas;
    }

    public Integer getEstimacionConcepcion() {
        return estimacionConcepcion;
    }

    public void setEstimacionConcepcion(Integer estimacionConcepcion) {
        this.estimacionConcepcion = estimacionConcepcion;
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

    public List<AnalisisAnimalesParidosReporteModelo> getListadoAnalisisGeneral() {
        return listadoAnalisisGeneral;
    }

    public void setListadoAnalisisGeneral(List<AnalisisAnimalesParidosReporteModelo> listadoAnalisisGeneral) {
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

    public List<Columna> getTodasColumnas() {
        return todasColumnas;
    }

    public void setTodasColumnas(List<Columna> todasColumnas) {
        this.todasColumnas = todasColumnas;
    }

    public List<Columna> getColumnas() {
        return columnas;
    }

    public void setColumnas(List<Columna> columnas) {
        this.columnas = columnas;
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

    /**
     * Returns the map held in the field, which each cargarEtiquetasMes call writes into.
     */
    public Map<Integer, Integer> getMesGraficar() {
        return mesGraficar;
    }

    /**
     * The next cargarEtiquetasMes call fills the replacement map; passing null would make that
     * call throw.
     */
    public void setMesGraficar(Map<Integer, Integer> mesGraficar) {
        this.mesGraficar = mesGraficar;
    }

    public Map<Integer, Integer> getMesParto() {
        return mesParto;
    }

    public void setMesParto(Map<Integer, Integer> mesParto) {
        this.mesParto = mesParto;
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

    /**
     * True once cargarDatosReporte has run.
     */
    public boolean isGenerar() {
        return generar;
    }

    public Reporte getReporte() {
        return reporte;
    }

    public Formato getFormato() {
        return formato;
    }

}
