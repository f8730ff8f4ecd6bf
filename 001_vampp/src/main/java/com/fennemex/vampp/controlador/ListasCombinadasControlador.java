/*
 * Drives a JavaFX screen that shows several herd action lists for one farm side by side and prints
 * them as reports. initialize reads the farm's settings into day-count fields, wires the checkbox
 * listeners, preloads the agenda lists and builds the columns of the two service tables. When
 * mostrarDatos runs, each ticked box runs one query on servicioVaca. That query's models are
 * copied into InfoColumnaTipos rows keyed by field name and shown in that list's table. Every
 * query reads the same farm id, reference date and lot filter, and the lot-selection window sets
 * the filter through a consumer. imprimir turns each ticked list into a report, using that list's
 * print settings and the rows the earlier queries left in the fields.
 */
package com.fennemex.vampp.controlador;

import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.Page;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Lista;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.CelosEsperadosModelo;
import com.fennemex.vampp.modelo.HembrasSecarModelo;
import com.fennemex.vampp.modelo.NovillasListasServicioModelo;
import com.fennemex.vampp.modelo.ProduccionLactanciaModelo;
import com.fennemex.vampp.modelo.ProntasParirModelo;
import com.fennemex.vampp.modelo.RetornoCeloModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.modelo.VacasListasServicioModelo;
import com.fennemex.vampp.modelo.VacasyNovillasRepetidorasModelo;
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

import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ListasCombinadasControlador implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(ListasCombinadasControlador.class);

    @Inject
    private Util util;

    @Inject
    private ModalUtil modalUtil;

    @Inject
    private VentanaUtil ventanaUtil;

    @Inject
    private ServicioVaca servicioVaca;

    @Inject
    private ServicioFinca servicioFinca;

    @Inject
    private ServicioColumna servicioColumna;

    @Inject
    private ServicioListaEstandar servicioListaEstandar;

    @Inject
    private ServicioLista servicioLista;

    /**
     * Reads the numeric day settings of the farm. The same service type is injected again as
     * servicioConfiguracion, which reads the conception-estimation setting and the agenda's week
     * count.
     */
    @Inject
    private ServicioConfiguracion servicioFincaConfiguracion;

    @Inject
    private ServicioReporte servicioReporte;

    /**
     * Second handle on the configuration service, used where the code reads raw setting values
     * directly instead of through obtenerIntervaloDias or obtenerDiasMaternidad.
     */
    @Inject
    private ServicioConfiguracion servicioConfiguracion;

    /**
     * Week label of the form day/month " al " day/month, rebuilt for each week the agenda lays
     * out. For example, a Monday on 3 June gives "3/6 al 9/6".
     */
    public String semanaDelDiaAlDia = "";

    private List<Seleccion> producciones;
    private List<ProduccionLactanciaModelo> listadoLactancias;
    /**
     * Cow rows from the last service-list query. Kept apart from the heifer list so that both can
     * be shown and printed together.
     */
    private List<VacasListasServicioModelo> listaVacasListas;
    private List<NovillasListasServicioModelo> listaNovillasListas;
    private List<CelosEsperadosModelo> listaCelosEsperados;
    private List<VacasyNovillasRepetidorasModelo> listaRepetidoras;
    /**
     * Passed to the repeat-breeder query. Within this class it gets a value only through
     * setPrimerDiagnosticoPrenez, so it stays null unless that setter is called.
     */
    private Integer primerDiagnosticoPrenez;
    /**
     * Return-to-heat results for their own table. These are kept apart from
     * listaCelosEsperadosRetornoCelo3y6Semanas, which the agenda reads, so running this query does
     * not change the agenda's data.
     */
    private List<RetornoCeloModelo> listaCelosEsperados2;
    private Integer edadNovillasServicio;
    private Date fechaActual;
    /**
     * Days read from the INTERVALO_LISTAS_ACCION setting. Both initialize and
     * calculoValoresCeloEsperado assign it, and the service, heat and return-to-heat queries use
     * it.
     */
    private Integer intervaloListaAccion;
    /**
     * Lot-filter type handed to every query. initialize sets it to true, and after that only the
     * lot-selection consumer changes it.
     */
    public Boolean tipoGrupoLoteSeleccionados = false;
    public String tipoMedida = "";
    /**
     * Filter text passed to the queries, where null means no lot filter. The lot window's consumer
     * sets it, and unticking the lot checkbox sets it back to null.
     */
    public String consultaFiltroGrupoLote = "";
    /**
     * Readable form of the lot filter. It is used as the report subtitle and as the FILTRO report
     * parameter.
     */
    public String consultaFiltroDescripcionGrupoLote;
    /**
     * Final constant reached only through getInicioLactancia.
     */
    private final int inicioLactancia = 1;
    /**
     * Final constant reached only through getValorLibras.
     */
    private final double valorLibras = 2.2;
    public String valorRazas = "";
    public String valorLactancia = "";
    public Integer Dia = 0;
    private Seleccion datoProduccion;
    private Date txtFechaDesde_D;
    private Date txtFechaHasta_H;
    private Boolean pesaExiste;
    private Boolean grupoExiste;
    private Integer datoID = null;
    private Integer datoNumeroParto = 0;
    private String datoDias = "";
    private String produccionTipo = "";
    private String nombreReporte = "";
    private Integer numeroLactancia = 0;
    /**
     * Farm id taken from EntradaDatos.FINCA and passed to every servicioVaca query. numeroFinca
     * holds the farm's number instead.
     */
    private Integer finca;
    private Finca objetoFinca;
    /**
     * The selected farm's number, or 0 when no farm object was selected. It is sent to reports as
     * the FINCA parameter.
     */
    private Integer numeroFinca;
    /**
     * Converts column definitions into TableView columns and back into report columns. It is built
     * with ventanaUtil.
     */
    private UtilColumna utilColumna;
    /**
     * Report column list used for every single-table report except the two service lists.
     * initialize creates it as an empty list.
     */
    private List<Columna> listaColumnas;
    /**
     * Shared row buffer. Each single-table query replaces it with a new list, and the agenda
     * empties it and then appends to it. imprimir reads whatever it holds at print time.
     */
    private List<InfoColumnaTipos> listaInfoColumnas;
    private List<com.fennemex.vampp.entidad.Columna> columnas;
    /**
     * Column entities loaded for list 75 and then for list 76. After establecerCloumnas it holds
     * the heifer columns.
     */
    private List<com.fennemex.vampp.entidad.Columna> todasColumnas;
    /**
     * Codes of the animals already placed in the current event category of the current week. It is
     * cleared before each category so that one animal can show up under several events.
     */
    private List<String> listadeControl;
    /**
     * Pattern dd/MM/yyyy. actualSemana uses it to format each event date and parse it back, which
     * drops the time of day and leaves midnight.
     */
    private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private List<HembrasSecarModelo> listaHembrasSecar;
    private List<ProntasParirModelo> listaProntasParir;
    /**
     * The return-to-heat list the agenda reads for its 3-week and 6-week rows.
     * obtenerListaAnimalesParaMostar fills it using intervaloListaAccionRetornoCelo3y6Semanas.
     */
    private List<RetornoCeloModelo> listaCelosEsperadosRetornoCelo3y6Semanas;
    /**
     * Drying settings used only by the agenda's drying query. They are filled by
     * calculoValoresSecadoTransicioSecado.
     */
    private Integer diasProyeccionSecadoTransicioSecado;
    private Integer intervaloDiasSecadoTransicioSecado;
    /**
     * Stays 0 unless gradual drying is set to 1, in which case calculoValoresSecadoTransicioSecado
     * loads the pre-drying days.
     */
    private Integer diasPreSecadoSecadoTransicioSecado = 0;
    private Integer secadoPaulatinoSecadoTransicioSecado = 0;
    /**
     * Calving settings for the agenda, stored negated by obtenerDiasMaternidad. The heifer value
     * is also reused by consultarProntasParirPorFinca.
     */
    private Integer diasMaternidadVacas;
    private Integer diasMaternidadNovillas;
    private Integer intervaloDiasProntasParir;
    private Integer intervaloListaAccionRetornoCelo3y6Semanas;
    /**
     * Settings used by the standalone calving and drying tables. They are distinct from the agenda
     * copies above, even where both come from the same setting code.
     */
    private Integer diasMaternidad;
    /**
     * initialize assigns this twice: first the calving projection, then the number of dry days.
     * consultarHembrasSecarPorFinca receives the second value.
     */
    private Integer intervaloDias;
    private Integer diasProyeccion;
    /**
     * Stays 0 unless the SECADO_PAULATINO setting reads 1. Only then is diasPreSecado loaded.
     */
    private Integer secadoPaulatino = 0;
    private Integer diasPreSecado = 0;

    /**
     * Column definitions for the cow and heifer service tables, built from lists 75 and 76.
     * imprimir reuses them for the two service reports.
     */
    private List<Columna> listaColumnasVacas;
    private List<Columna> listaColumnasNovillas;
    /**
     * Rows of the two service tables. Each service query replaces them, and they are printed as
     * they stand.
     */
    private List<InfoColumnaTipos> listaInfoColumnasVacas;
    private List<InfoColumnaTipos> listaInfoColumnasNovillas;

    @FXML
    private Button btnObtener = new Button();
    @FXML
    private Button btnCerrar = new Button();
    @FXML
    private CheckBox chkVacasSinEventos = new CheckBox();
    @FXML
    private CheckBox chkAnimalesServicio = new CheckBox();
    @FXML
    private CheckBox chkCelosEsperados = new CheckBox();
    @FXML
    private CheckBox chkVacasRepetidoras = new CheckBox();
    @FXML
    private CheckBox chkRetornoCelo = new CheckBox();
    @FXML
    private CheckBox chkSeleccionaLotes = new CheckBox();
    @FXML
    private CheckBox chkAgendaEventos = new CheckBox();
    @FXML
    private CheckBox chkProntasParir = new CheckBox();
    @FXML
    private CheckBox chkVacasSecar = new CheckBox();
    @FXML
    private CheckBox chkPajillasDispo = new CheckBox();
    @FXML
    private CheckBox chkNinguna = new CheckBox();
    @FXML
    private CheckBox chkTodas = new CheckBox();
    @FXML
    private TableView<InfoColumnaTipos> tablaVacasListasServicio = new TableView<>();
    @FXML
    private TableView<InfoColumnaTipos> tablaNovillasListasServicio = new TableView<>();
    @FXML
    private TableView<InfoColumnaTipos> tablaCelosEsperados = new TableView<>();
    @FXML
    private TableView<InfoColumnaTipos> tablaRepetidoras = new TableView<>();
    @FXML
    private TableView<InfoColumnaTipos> tablaRetornoCelo = new TableView<>();
    /**
     * Raw type, because its rows mix week header rows and event rows, all of them
     * InfoColumnaTipos.
     */
    @FXML
    private TableView tablaAgendaEventos = new TableView<>();
    @FXML
    private TableView<InfoColumnaTipos> tablaProntasParir = new TableView<>();
    @FXML
    private TableView<InfoColumnaTipos> tablaHembrasSecar = new TableView<>();

    /**
     * Set to true by cargarDatosReporte and read through isGenerar.
     */
    private boolean generar;
    /**
     * Nothing in this class assigns reporte or formato, so their getters return null unless
     * another path sets them.
     */
    private Reporte reporte;
    private Formato formato;
    /**
     * Report parameter map. cargarDatosReporte replaces it wholesale, and getParametros hands out
     * the current map.
     */
    private Map<String, Object> parametros;
    /**
     * True when bulls are identified by name, that is, when the setting equals "2". It is passed
     * to the queries that show bull data.
     */
    private Boolean torosPorNombre = false;
    /**
     * Set in initialize from ESTIMACION_CONCEPCION_POR and passed to the drying and agenda
     * queries. consultarProntasParirPorFinca computes its own local copy instead.
     */
    private Boolean concepcionNoRetorno;

    /**
     * Pattern "0.#", which prints at most one decimal and drops a trailing zero. For example, 3.0
     * prints as "3" and 3.14 as "3.1".
     */
    private static DecimalFormat df = new DecimalFormat("0.#");

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Adds the button icons, then registers the listeners for the lot, "all" and "none"
        // checkboxes. None of these reads the settings loaded below, so they can run first.
        mostrarIconos();
        mostrarGrupoLotes();
        seleccionaTodo();
        deseleccionaTodo();

        // Fresh parameter map for this screen, before any report data is loaded.
        this.parametros = new HashMap<>();
        finca = EntradaDatos.FINCA;
        objetoFinca = EntradaDatos.FINCA_SELECCIONADA;
        // Guards against no farm being selected: numeroFinca becomes 0 rather than reading from a
        // null farm.
        numeroFinca = objetoFinca != null ? objetoFinca.getNumero().intValue() : 0;
        // Reference date for all queries and for the agenda's week calculation.
        fechaActual = EntradaDatos.VALOR_FECHA;
        //Obtiene los días antes del parto  
        diasMaternidad = obtenerDiasMaternidad(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.DIAS_MATERNIDAD_ANTES_PARTO_VACAS.getCodigo()));
        // Calving projection days. This value is replaced further down by the number of dry days.
        intervaloDias = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.PROYECCION_PRONTAS_A_PARIR.getCodigo()));

        // Starts with no lot filter, so the first queries cover the whole farm.
        consultaFiltroGrupoLote = null;
        tipoGrupoLoteSeleccionados = true;
        // Action-list interval in days. A missing or blank setting gives 0 through
        // obtenerIntervaloDias.
        intervaloListaAccion = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.INTERVALO_LISTAS_ACCION.getCodigo()));
        // Heifer service age, passed to the heifer service query. It is parsed the same way as the
        // day intervals, so a missing setting gives 0.
        edadNovillasServicio = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.EDAD_NOVILLAS_PARA_TORO_SERVICIO.getCodigo()));

        // True only when the setting is exactly "2". Any other value means bulls are not
        // identified by name.
        torosPorNombre = EntradaDatos.LOS_TOROS_SE_IDENTIFICAN_POR.equals("2");

        Configuracion configuracionConcepcion = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, TipoFincaConfiguracion.ESTIMACION_CONCEPCION_POR.getCodigo());
        // A value of "2" selects estimation by non-return; a missing record or value leaves it off.
        concepcionNoRetorno = configuracionConcepcion != null && "2".equals(configuracionConcepcion.getValorEstandar());

        // Empty lists, so that a print before any query finds lists rather than null.
        listaColumnasVacas = new ArrayList<>();
        listaColumnasNovillas = new ArrayList<>();
        listaInfoColumnasVacas = new ArrayList<>();
        listaInfoColumnasNovillas = new ArrayList<>();
        utilColumna = new UtilColumna(ventanaUtil);
        // Sets again the parameter map, lot filter, farm and date to the same sources as above, so
        // the state is as before.
        parametros = new HashMap<>();
        consultaFiltroGrupoLote = null;
        tipoGrupoLoteSeleccionados = true;
        finca = EntradaDatos.FINCA;
        fechaActual = EntradaDatos.VALOR_FECHA;

        listaColumnas = new ArrayList<>();
        listaInfoColumnas = new ArrayList<>();

        utilColumna = new UtilColumna(ventanaUtil);

        parametros = new HashMap<>();

        consultaFiltroGrupoLote = null;
        tipoGrupoLoteSeleccionados = true;
        finca = EntradaDatos.FINCA;
        fechaActual = EntradaDatos.VALOR_FECHA;

        // These four calls fill the agenda's setting fields. They must run before
        // obtenerListaAnimalesParaMostar below, which passes those fields to the queries.
        calculoValoresSecadoTransicioSecado();
        calculoValoresProntasParir();
        calculoValoresRetornoCelo3y6Semanas();
        calculoValoresCeloEsperado();

        // valores de las vacas secas        
        diasProyeccion = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.PROYECCION_VACAS_A_SECAR.getCodigo()));
        // This overwrites the prontas-a-parir interval set above with the number of dry days.
        // consultarHembrasSecarPorFinca later reads this same field.
        intervaloDias = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.NUMERO_DIAS_SECA.getCodigo()));

        // Gradual-drying flag. Only the value 1 loads the pre-drying days; any other value keeps
        // diasPreSecado at 0.
        secadoPaulatino = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.SECADO_PAULATINO.getCodigo()));
        if (secadoPaulatino == 1) {
            diasPreSecado = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.INICIA_DIAS_ANTES_DEL_SECADO.getCodigo()));
        }

        listaColumnas = new ArrayList<>();
        listaInfoColumnas = new ArrayList<>();

        utilColumna = new UtilColumna(ventanaUtil);

        // Preloads the four agenda lists with no lot filter. consultarAgendaEventos loads them
        // again, so later filter changes are picked up.
        obtenerListaAnimalesParaMostar();

        // Adds columns only to the two service tables. Their widths come from the column
        // definitions.
        establecerCloumnas();
    }

    /**
     * Runs no code. All setup happens in initialize.
     */
    @PostConstruct
    public void init() {

    }

    /**
     * Muestra un check de grupo de lotes
     */
    public void mostrarGrupoLotes() {
        // While the checkbox is ticked, the lot filter comes from the selection window through the
        // consumer. Unticking sets the query filter and its description to null but keeps the type
        // flag.
        chkSeleccionaLotes.selectedProperty().addListener((ChangeListener<? super Boolean>) (observable, oldValue, nuevoValor) -> {
            // Reads the checkbox state rather than the new value. Inside a selected-property
            // listener the two agree.
            if (chkSeleccionaLotes.isSelected()) {
                try {
                    // The lot window calls this consumer with the user's choice. It copies the
                    // type, filter and description into the fields that every later query and
                    // report reads.
                    Consumer<SeleccionarLotesModelo> hembrasSecarGL = registro -> {
                        tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
                        consultaFiltroGrupoLote = registro.filtroConsulta;
                        consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
                    };

                    // This local map shadows the field and carries only the consumer. The
                    // selection window gets it under the key "consumer".
                    Map<String, Object> parametros = new HashMap<>();
                    parametros.put("consumer", hembrasSecarGL);
                    // Opens the lot-selection window. The filter fields change only when that
                    // window calls the consumer.
                    ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, parametros);
                } catch (Exception ex) {
                    // Failures while opening the window are recorded through util.guardarError and
                    // not shown to the caller.
                    util.guardarError(ex);
                }
            } else {
                consultaFiltroGrupoLote = null;
                consultaFiltroDescripcionGrupoLote = null;
            }
        });
    }

    /**
     * Selecciona todos los checkboxes
     */
    public void seleccionaTodo() {
        // Acts only when the box becomes ticked; unticking "all" leaves the other boxes as they
        // are. chkNinguna and chkSeleccionaLotes are not touched.
        chkTodas.selectedProperty().addListener((ChangeListener<? super Boolean>) (observable, oldValue, nuevoValor) -> {
            if (chkTodas.isSelected()) {
                try {
                    // Ticks the nine list boxes. mostrarDatos has no branch for chkVacasSinEventos
                    // or chkPajillasDispo, so ticking those runs no query.
                    chkVacasSinEventos.setSelected(true);
                    chkAnimalesServicio.setSelected(true);
                    chkCelosEsperados.setSelected(true);
                    chkVacasRepetidoras.setSelected(true);
                    chkRetornoCelo.setSelected(true);
                    chkAgendaEventos.setSelected(true);
                    chkProntasParir.setSelected(true);
                    chkVacasSecar.setSelected(true);
                    chkPajillasDispo.setSelected(true);
                } catch (Exception ex) {
                    util.guardarError(ex);
                }
            }
        });
    }

    /**
     * Deselecciona todos los checkboxes
     */
    public void deseleccionaTodo() {
        // Acts only when the box becomes ticked. Because the listener fires only on a change,
        // ticking "none" again first needs an untick.
        chkNinguna.selectedProperty().addListener((ChangeListener<? super Boolean>) (observable, oldValue, nuevoValor) -> {
            if (chkNinguna.isSelected()) {
                try {
                    // Unticks the same nine boxes that seleccionaTodo ticks. It leaves chkTodas
                    // ticked, so "all" has to be unticked and ticked again before it can act.
                    chkVacasSinEventos.setSelected(false);
                    chkAnimalesServicio.setSelected(false);
                    chkCelosEsperados.setSelected(false);
                    chkVacasRepetidoras.setSelected(false);
                    chkRetornoCelo.setSelected(false);
                    chkAgendaEventos.setSelected(false);
                    chkProntasParir.setSelected(false);
                    chkVacasSecar.setSelected(false);
                    chkPajillasDispo.setSelected(false);
                } catch (Exception ex) {
                    util.guardarError(ex);
                }
            }
        });
    }

    /**
     * Carga las columnas de las tablas de vacas y novillas listas para servicio.
     */
    public void establecerCloumnas() {
        // List 75 holds the column setup of the cow service table.
        todasColumnas = servicioColumna.obtenerPorIdLista(75);
        listaColumnasVacas = new ArrayList<>();
        // Replaces the empty list created on the line before with the columns built from the
        // entities.
        listaColumnasVacas = util.crearColumnasTabla(todasColumnas);

        // Sums each column's width times Constantes.pixeles to get the table's preferred width.
        // For example, widths 2 and 3 with a factor of 40 give 80 + 120 = 200.
        double tamanoTabla = todasColumnas.stream().mapToDouble(c -> (c.getAncho() * Constantes.pixeles.intValue())).sum();
        // Appends to any columns the table already has. Calling this method twice would add the
        // column set again.
        tablaVacasListasServicio.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnasVacas));
        tablaVacasListasServicio.setPrefWidth(tamanoTabla);

        //Carga las colmnas de la lista de novillas
        todasColumnas = servicioColumna.obtenerPorIdLista(76);
        // Same steps for the heifer table, using the column entities of list 76.
        listaColumnasNovillas = new ArrayList<>();
        listaColumnasNovillas = util.crearColumnasTabla(todasColumnas);
        tamanoTabla = todasColumnas.stream().mapToDouble(c -> (c.getAncho() * Constantes.pixeles.intValue())).sum();
        // The heifer table's width is computed the same way, from the heifer column widths.
        tablaNovillasListasServicio.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnasNovillas));
        tablaNovillasListasServicio.setPrefWidth(tamanoTabla);
    }

    /**
     * Obtiene el intervalo para consultar un intervalo de días
     */
    public Integer obtenerIntervaloDias(Configuracion valor) {
        // Parses the setting's standard value as a whole number. A null setting, null value or
        // empty string gives 0, while non-numeric text makes Integer.valueOf throw
        // NumberFormatException. For example, "30" gives 30.
        Integer resultado = 0;
        if (valor != null) {
            String valorEstandar = valor.getValorEstandar();
            resultado = valorEstandar != null && !valorEstandar.isEmpty() ? Integer.valueOf(valorEstandar) : 0;
        }

        return resultado;
    }

    /**
     * Consulta las listas para servicio de la finca
     */
    @FXML
    public void consultarListasParaServicioPorFinca() {
        // Cows ready for service, filtered by the farm, reference date, action interval and
        // current lot filter.
        listaVacasListas = servicioVaca.consultarVacasListasServicio(finca, fechaActual, intervaloListaAccion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
        Integer total = listaVacasListas.size();
        InfoColumnaTipos infoColumna;
        // A new row list each time, so earlier rows are dropped instead of being appended to.
        listaInfoColumnasVacas = new ArrayList<>();
        for (VacasListasServicioModelo p : listaVacasListas) {
            infoColumna = new InfoColumnaTipos();
            // Each model becomes one row whose values are stored under field keys. Cow rows and
            // heifer rows use different key sets.
            infoColumna.setearCampo("vaca", p.getCodigo());
            infoColumna.setearCampo("nombre", p.getNombre());
            infoColumna.setearCampo("lac", p.getNumeroPartos());
            infoColumna.setearCampo("parto", p.getFechaParto());
            infoColumna.setearCampo("dlac", p.getDlac());
            infoColumna.setearCampo("ultCelo", p.getUltimoCelo());
            infoColumna.setearCampo("vrel", p.getVrel());
            infoColumna.setearCampo("hallazgoReprod", p.getHallazgoReproductivo());
            infoColumna.setearCampo("enferma", p.getEnferma());
            listaInfoColumnasVacas.add(infoColumna);
        }

        // The table gets a new observable list built from the rows. This replaces its previous
        // items.
        tablaVacasListasServicio.setItems(FXCollections.observableArrayList(listaInfoColumnasVacas));

        //Consulta el listado de las novillas para servicio
        listaNovillasListas = servicioVaca.consultarNovillasListasServicio(finca, fechaActual, edadNovillasServicio, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
        // Heifers ready for service, limited by the configured heifer service age rather than the
        // action interval.
        total = listaNovillasListas.size();

        // Heifer rows go to their own list, separate from the cow rows.
        listaInfoColumnasNovillas = new ArrayList<>();
        for (NovillasListasServicioModelo p : listaNovillasListas) {
            infoColumna = new InfoColumnaTipos();
            infoColumna.setearCampo("novilla", p.getCodigo());
            infoColumna.setearCampo("nombre", p.getNombre());
            infoColumna.setearCampo("nacimiento", p.getNacimiento());
            infoColumna.setearCampo("listaDesde", p.getListaDesde());
            infoColumna.setearCampo("ultimoPeso", p.getUltimoPeso());
            infoColumna.setearCampo("altura", p.getAltura());
            infoColumna.setearCampo("servida", p.getServida());
            infoColumna.setearCampo("examenComentario", p.getComentario());
            listaInfoColumnasNovillas.add(infoColumna);
        }

        // Shows the heifer rows in their own table, replacing what it held.
        tablaNovillasListasServicio.setItems(FXCollections.observableArrayList(listaInfoColumnasNovillas));

        // The notice appears only when both lists are empty. One empty list alone shows an empty
        // table and no message.
        if (listaVacasListas.size() == 0 && listaNovillasListas.size() == 0) {
            modalUtil.mensajeInformacion("No hay hembras listas para el servicio.");
        }

    }

    /**
     * Consulta los celos esperados por finca.
     */
    @FXML
    public void consultarCelosEsperadosPorFinca() {
        // Overwrites listaCelosEsperados, the same field the agenda's heat rows read. The
        // arguments match the agenda's own load, so the agenda gets the same data.
        listaCelosEsperados = servicioVaca.consultarCelosEsperados(finca, fechaActual, intervaloListaAccion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
        Integer total = listaCelosEsperados.size();
        InfoColumnaTipos infoColumna;
        // Replaces the shared row buffer, so a later print of the heats report uses these rows.
        listaInfoColumnas = new ArrayList<>();
        for (CelosEsperadosModelo p : listaCelosEsperados) {
            infoColumna = new InfoColumnaTipos();
            infoColumna.setearCampo("vaca", p.getCodigo());
            infoColumna.setearCampo("nombre", p.getNombre());
            infoColumna.setearCampo("raza", p.getRaza());
            infoColumna.setearCampo("lac", p.getNumeroPartos());
            infoColumna.setearCampo("parto", p.getFechaParto());
            infoColumna.setearCampo("dlac", p.getDlac());
            infoColumna.setearCampo("ultCelo", p.getUltimoCelo());
            infoColumna.setearCampo("celoEsperado", p.getCeloEsperado());
            infoColumna.setearCampo("comentario", p.getComentario());
            listaInfoColumnas.add(infoColumna);
        }

        // Fills the expected-heats table with a copy of the rows.
        tablaCelosEsperados.setItems(FXCollections.observableArrayList(listaInfoColumnas));

        if (listaCelosEsperados.size() == 0) {
            modalUtil.mensajeInformacion("No hay hembras con celos esperados.");
        }
    }

    /**
     * Consulta las repetidoras por finca.
     */
    @FXML
    public void consultarRepetidorasPorFinca() {
        // Uses primerDiagnosticoPrenez in place of the action interval the other lists use.
        listaRepetidoras = servicioVaca.consultarRepetidoras(finca, fechaActual, primerDiagnosticoPrenez, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
        Integer total = listaRepetidoras.size();
        InfoColumnaTipos infoColumna;
        // Replaces the shared row buffer, dropping whatever rows the previous query left there.
        listaInfoColumnas = new ArrayList<>();
        for (VacasyNovillasRepetidorasModelo p : listaRepetidoras) {
            infoColumna = new InfoColumnaTipos();
            // Keys the animal code as "animal" rather than "vaca", because this list covers both
            // cows and heifers.
            infoColumna.setearCampo("animal", p.getCodigo());
            infoColumna.setearCampo("nombre", p.getNombre());
            infoColumna.setearCampo("lac", p.getNumeroPartos());
            infoColumna.setearCampo("parto", p.getFechaParto());
            infoColumna.setearCampo("dlac", p.getDlac());
            infoColumna.setearCampo("fechaServicio", p.getFechaServicio());
            infoColumna.setearCampo("serv", p.getNumeroServicios());
            infoColumna.setearCampo("vrel", p.getVrel());
            infoColumna.setearCampo("historia", p.getHistoria());
            infoColumna.setearCampo("puerpario", p.getPuerpario());
            infoColumna.setearCampo("enferma", p.getEnferma());
            listaInfoColumnas.add(infoColumna);
        }

        // Shows the repeat breeders, replacing the table's earlier rows.
        tablaRepetidoras.setItems(FXCollections.observableArrayList(listaInfoColumnas));

        if (listaRepetidoras.size() == 0) {
            modalUtil.mensajeInformacion("No hay hembras repetidoras.");
        }
    }

    /**
     * Consulta los retornos a celo por finca.
     */
    @FXML
    public void consultarRetornoCeloPorFinca() {
        // Also passes torosPorNombre, because these rows show the service bull. The result goes to
        // listaCelosEsperados2, leaving the agenda's return-to-heat list as it was.
        listaCelosEsperados2 = servicioVaca.consultarRetornoCelo(finca, fechaActual, intervaloListaAccion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, torosPorNombre);
        Integer total = listaCelosEsperados2.size();
        InfoColumnaTipos infoColumna;
        // Replaces the shared row buffer with the return-to-heat rows.
        listaInfoColumnas = new ArrayList<>();
        for (RetornoCeloModelo p : listaCelosEsperados2) {
            infoColumna = new InfoColumnaTipos();
            infoColumna.setearCampo("vaca", p.getCodigo());
            infoColumna.setearCampo("nombre", p.getNombre());
            infoColumna.setearCampo("lac", p.getNumeroPartos());
            infoColumna.setearCampo("fechaServicio", p.getFechaServicio());
            infoColumna.setearCampo("serv", p.getNumeroServicio());
            infoColumna.setearCampo("toro", p.getToro());
            // The expected return dates at three and six weeks. The agenda places the same kind of
            // dates by weekday.
            infoColumna.setearCampo("tresSemanas", p.getTresSemanas());
            infoColumna.setearCampo("seisSemanas", p.getSeisSemanas());
            infoColumna.setearCampo("estadoFertilidad", p.getEstadoFertilidad());
            listaInfoColumnas.add(infoColumna);
        }

        // Shows the return-to-heat rows in their table.
        tablaRetornoCelo.setItems(FXCollections.observableArrayList(listaInfoColumnas));

        if (listaCelosEsperados2.size() == 0) {
            modalUtil.mensajeInformacion("No hay vacas con posible retorno a celo.");
        }
    }

    /**
     * Consulta los eventos de la agenda semanal
     */
    @FXML
    private void consultarAgendaEventos() {
        // Empties the current buffer in place. Tables filled earlier are not affected, because
        // each holds its own copied list.
        listaInfoColumnas.removeAll(listaInfoColumnas);
        //Obtiene los datos a mostrar
        obtenerListaAnimalesParaMostar();
        // Counts the weeks added by the loop below, which starts after the previous and current
        // weeks.
        int cantidadSemanas = 1;
        int valorEstandar = 0;

        // Reads the raw setting without going through obtenerIntervaloDias, so a missing record or
        // non-numeric value throws at this point, before any row is built.
        valorEstandar = Integer.parseInt(servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, TipoFincaConfiguracion.INTERVALO_LISTAS_ACCION.getCodigo()).getValorEstandar());
        // Converts days to weeks by integer division. For example, 14 gives (14 + 7) / 7 = 3 and 0
        // gives 1, so the agenda shows the previous week, the current week and that many further
        // weeks.
        valorEstandar = (valorEstandar + 7) / 7;
        InfoColumnaTipos infoColumna = null;

        ZoneId defaultZoneId = ZoneId.systemDefault();
        // Converts the reference date to a calendar date in the system time zone, so that
        // day-of-week and month arithmetic can be done.
        LocalDate fechaInicioSemana = fechaActual.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        // Steps back one week, so the first block shown is the previous week.
        fechaInicioSemana = fechaInicioSemana.plusDays(-7);

        String dayOfWeek = String.valueOf(fechaInicioSemana.getDayOfWeek());
        // Offset of that day from Monday. For example, a Wednesday gives 2.
        int dia = diaDeLaSemana(dayOfWeek);

        // Moves back to Monday. For example, a reference date of Wednesday 12 becomes Wednesday 5
        // and then Monday 3.
        fechaInicioSemana = fechaInicioSemana.plusDays(-dia);
        // The Monday's month decides how semanaDel wraps day numbers for that week.
        int mesActual = fechaInicioSemana.getMonthValue();

        // Sunday of the same week. Its midnight is the upper bound of the event range.
        LocalDate fechaFinalSemana = fechaInicioSemana.plusDays(6);
        // Midnight at the start of Sunday. The event dates are compared against this instant.
        Date dateFinal = Date.from(fechaFinalSemana.atStartOfDay(defaultZoneId).toInstant());

        // Monday at midnight, the lower bound of the event range for the previous week.
        Date fechaActualNueva = Date.from(fechaInicioSemana.atStartOfDay(defaultZoneId).toInstant());

        // For example, Monday 3 June gives "3/6 al 9/6".
        semanaDelDiaAlDia = fechaInicioSemana.getDayOfMonth() + "/" + fechaInicioSemana.getMonthValue() + " al " + fechaFinalSemana.getDayOfMonth() + "/" + fechaFinalSemana.getMonthValue();

        try {
            // Adds the week's header row first, so that the event rows that actualSemana appends
            // for this week follow it.
            semanaDel((ArrayList) listaInfoColumnas, infoColumna, semanaDelDiaAlDia, fechaInicioSemana, 0, mesActual);
            // If this week throws, the exception is swallowed. The rows added before the failure
            // stay, and the next week is still processed.
            actualSemana(listaInfoColumnas, fechaActualNueva, dateFinal);
        } catch (Exception cannotPase) {
        }

        // Moves on to the current week, whose Monday is seven days later.
        fechaInicioSemana = fechaInicioSemana.plusDays(7);
        fechaFinalSemana = fechaInicioSemana.plusDays(6);
        dateFinal = Date.from(fechaFinalSemana.atStartOfDay(defaultZoneId).toInstant());
        mesActual = fechaInicioSemana.getMonthValue();

        // Monday midnight of the current week, the lower bound for its events.
        Date dateFinalSemanaUno = Date.from(fechaInicioSemana.atStartOfDay(defaultZoneId).toInstant());

        semanaDelDiaAlDia = fechaInicioSemana.getDayOfMonth() + "/" + fechaInicioSemana.getMonthValue() + " al " + fechaFinalSemana.getDayOfMonth() + "/" + fechaFinalSemana.getMonthValue();

        try {
            // Header row for the current week, followed by its event rows.
            semanaDel((ArrayList) listaInfoColumnas, infoColumna, semanaDelDiaAlDia, fechaInicioSemana, 0, mesActual);
            actualSemana(listaInfoColumnas, dateFinalSemanaUno, dateFinal);
        } catch (Exception cannotPase) {
        }
        // Starting value only. The loop replaces it with each week's Monday before it is used.
        Date dateFinalSemanaDos = Date.from(fechaInicioSemana.atStartOfDay(defaultZoneId).toInstant());

        // Runs valorEstandar times, because cantidadSemanas starts at 1 and increments before the
        // check repeats. For example, 3 runs add three future weeks.
        while (cantidadSemanas <= valorEstandar) {

            // Each pass advances one week from the previous Monday.
            fechaInicioSemana = fechaInicioSemana.plusDays(7);
            fechaFinalSemana = fechaInicioSemana.plusDays(6);

            dateFinal = Date.from(fechaFinalSemana.atStartOfDay(defaultZoneId).toInstant());
            mesActual = fechaInicioSemana.getMonthValue();
            // Monday midnight of this week, the lower bound passed to actualSemana.
            dateFinalSemanaDos = Date.from(fechaInicioSemana.atStartOfDay(defaultZoneId).toInstant());

            cantidadSemanas++;

            // Label of the week being added, built in the same form as the first two.
            semanaDelDiaAlDia = fechaInicioSemana.getDayOfMonth() + "/" + fechaInicioSemana.getMonthValue() + " al " + fechaFinalSemana.getDayOfMonth() + "/" + fechaFinalSemana.getMonthValue();

            try {
                // Same header-then-events order as the first two weeks, with errors swallowed in
                // the same way.
                semanaDel((ArrayList) listaInfoColumnas, infoColumna, semanaDelDiaAlDia, fechaInicioSemana, 0, mesActual);
                actualSemana(listaInfoColumnas, dateFinalSemanaDos, dateFinal);
            } catch (Exception cannotPase) {
            }
        }
        // Shows a copy of the whole agenda: one header row per week, each followed by that week's
        // event rows.
        tablaAgendaEventos.setItems(FXCollections.observableArrayList(listaInfoColumnas));

        // The notice depends only on the expected-heats list. An agenda holding other events still
        // shows it when that list is empty.
        if (listaCelosEsperados.size() == 0) {
            modalUtil.mensajeInformacion("No hay hembras con celos esperados.");
        }
    }

    /**
     * Obtiene la posición (lunes = 0) de un día de la semana
     *
     * @param diaSemana - Nombre del día de la semana
     */
    public int diaDeLaSemana(String diaSemana) {
        // Takes the uppercase English name that DayOfWeek gives through String.valueOf. Monday
        // gives 0 and Sunday gives 6, and any other text falls to 0.
        int dia = 0;

        switch (diaSemana) {
            case "MONDAY":
                dia = 0;
                break;
            case "TUESDAY":
                dia = 1;
                break;
            case "WEDNESDAY":
                dia = 2;
                break;
            case "THURSDAY":
                dia = 3;
                break;
            case "FRIDAY":
                dia = 4;
                break;
            case "SATURDAY":
                dia = 5;
                break;
            case "SUNDAY":
                dia = 6;
                break;
            default:
                break;
        }
        return dia;
    }

    /**
     * Arma toda la semana
     *
     * @param listaInfoColumnas - Recibe el listado de información de la tabla
     * @param dateInicial - Recibe la fecha inicial de la semana
     * @param dateFinal - Recibe la fecha final de la semana
     */
    public void actualSemana(List<InfoColumnaTipos> listaInfoColumnas, Date dateInicial, Date dateFinal) {

        // Lets only the first row of each event category carry the category label. It is reset to
        // 0 before each category.
        int aux = 0;

        ZoneId defaultZoneId = ZoneId.systemDefault();

        // For HembrasSecar
        Date fechaEvaluarAnimal = null;
        LocalDate diaInicioSemana = null;
        LocalDate diaDatoAnimal = null;

        // Starts a new control list on each call, so placements from an earlier week do not carry
        // over.
        listadeControl = new ArrayList<>();
        listadeControl.clear();

        // Each animal that has a drying date inside the week and is not yet placed starts a new
        // row. The inner loop then fills that row's other weekdays.
        for (HembrasSecarModelo hembrasSecarModelo : listaHembrasSecar) {

            InfoColumnaTipos infoColum = new InfoColumnaTipos();

            // Both bounds are inclusive. An animal already placed in this category is skipped.
            if (hembrasSecarModelo.getFechaSecar().compareTo(dateInicial) >= 0
                    && !listadeControl.contains(hembrasSecarModelo.getCodigo())
                    && hembrasSecarModelo.getFechaSecar().compareTo(dateFinal) <= 0) {
                // Only the first drying row gets the "Secado" label in its week-label field, so
                // later rows of the category leave it empty.
                if (aux < 1) {
                    infoColum.setearCampo("semanaDel", "Secado");
                    aux++;
                }

                // Formatting and parsing back removes the time of day. If the parse fails,
                // fechaEvaluarAnimal keeps the previous animal's date.
                String fecha = dateFormat.format(hembrasSecarModelo.getFechaSecar());

                try {
                    fechaEvaluarAnimal = dateFormat.parse(fecha);
                } catch (Exception nopase) {
                }

                // Week start and event day, both as calendar dates in the system zone, for the
                // day-offset calculation.
                diaInicioSemana = dateInicial.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

                diaDatoAnimal = fechaEvaluarAnimal.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

                // Raw day-of-month difference. It is negative when the week crosses into the next
                // month, and calculaDiferenciaDias corrects that.
                int diferencia = diaDatoAnimal.getDayOfMonth() - diaInicioSemana.getDayOfMonth();

                // For example, Monday 28 February of a 28-day year with an animal on 2 March gives
                // 2 − 28 + 28 = 2, which is Wednesday.
                diferencia = calculaDiferenciaDias(diferencia, diaInicioSemana, diaDatoAnimal);

                // Writes the animal code into the matching weekday field of this row.
                colocarEnLaSemana(diferencia, infoColum, hembrasSecarModelo.getCodigo());

                // Marks the animal as placed, so the outer loop does not start another row for it.
                listadeControl.add(hembrasSecarModelo.getCodigo());
                // Weekdays already filled in this row, so that each day holds one code.
                List<Integer> diasOcupados = new ArrayList<>();
                diasOcupados.add(diferencia);

                // Scans all animals again to pack more codes into the same row. For example, with
                // A and B on Monday and C on Tuesday, the first row gets A and C and a second row
                // gets B.
                for (HembrasSecarModelo hembrasSecar : listaHembrasSecar) {

                    Date fecha1 = hembrasSecarModelo.getFechaSecar();
                    Date fecha2 = hembrasSecar.getFechaSecar();

                    // Skips animals whose date equals the row's first date. Those go into later
                    // rows instead of competing for the same day.
                    if (!fecha1.equals(fecha2)) {
                        /**
                         * Validar si los datos ya fueron agregado
                         */
                        if (!listadeControl.contains(hembrasSecar.getCodigo())) {

                            // This inner check tests for null first, so animals without a drying
                            // date are left out of the packing.
                            if (hembrasSecar.getFechaSecar() != null
                                    && hembrasSecar.getFechaSecar().compareTo(dateInicial) >= 0
                                    && hembrasSecar.getFechaSecar().compareTo(dateFinal) <= 0) {

                                fecha = dateFormat.format(hembrasSecar.getFechaSecar());

                                try {
                                    fechaEvaluarAnimal = dateFormat.parse(fecha);
                                } catch (Exception nopase) {
                                }

                                diaInicioSemana = dateInicial.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

                                diaDatoAnimal = fechaEvaluarAnimal.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

                                diferencia = diaDatoAnimal.getDayOfMonth() - diaInicioSemana.getDayOfMonth();

                                diferencia = calculaDiferenciaDias(diferencia, diaInicioSemana, diaDatoAnimal);

                                // A day already taken in this row leaves the animal unplaced, and
                                // the outer loop later gives it a row of its own.
                                if (!diasOcupados.contains(diferencia)) {
                                    colocarEnLaSemana(diferencia, infoColum, hembrasSecar.getCodigo());

                                    listadeControl.add(hembrasSecar.getCodigo());
                                    diasOcupados.add(diferencia);
                                }
                            }
                        }
                    }
                }

                // The row is appended after packing, so each drying row holds at most one code per
                // weekday.
                listaInfoColumnas.add(infoColum);
            }

        }

        /**
         * For Vacas que están en periodo de pre-secado
         */
        aux = 0;

        // Emptying the list lets an animal placed for drying also appear for pre-drying.
        listadeControl.clear();

        // The same row-packing scheme, driven by the pre-drying date.
        for (HembrasSecarModelo hembrasSecarModelo : listaHembrasSecar) {

            InfoColumnaTipos infoColum = new InfoColumnaTipos();

            // Range test on the pre-drying date, with both bounds inclusive.
            if (hembrasSecarModelo.getPreSecado().compareTo(dateInicial) >= 0
                    && !listadeControl.contains(hembrasSecarModelo.getCodigo())
                    && hembrasSecarModelo.getPreSecado().compareTo(dateFinal) <= 0) {
                if (aux < 1) {
                    // Label of the pre-drying category, set on its first row only.
                    infoColum.setearCampo("semanaDel", "Transición a secado");
                    aux++;
                }

                String fecha = dateFormat.format(hembrasSecarModelo.getPreSecado());

                try {
                    fechaEvaluarAnimal = dateFormat.parse(fecha);
                } catch (Exception nopase) {
                }

                diaInicioSemana = dateInicial.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

                diaDatoAnimal = fechaEvaluarAnimal.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

                int diferencia = diaDatoAnimal.getDayOfMonth() - diaInicioSemana.getDayOfMonth();

                diferencia = calculaDiferenciaDias(diferencia, diaInicioSemana, diaDatoAnimal);

                // Places the animal in the weekday of its pre-drying date.
                colocarEnLaSemana(diferencia, infoColum, hembrasSecarModelo.getCodigo());

                listadeControl.add(hembrasSecarModelo.getCodigo());
                List<Integer> diasOcupados = new ArrayList<>();
                diasOcupados.add(diferencia);

                for (HembrasSecarModelo hembrasSecar : listaHembrasSecar) {

                    Date fecha1 = hembrasSecarModelo.getPreSecado();
                    Date fecha2 = hembrasSecar.getPreSecado();

                    // Animals sharing the row's pre-drying date are left for later rows.
                    if (!fecha1.equals(fecha2)) {
                        /**
                         * Validar si los datos ya fueron agregado
                         */
                        if (!listadeControl.contains(hembrasSecar.getCodigo())) {

                            if (hembrasSecar.getPreSecado() != null
                                    && hembrasSecar.getPreSecado().compareTo(dateInicial) >= 0
                                    && hembrasSecar.getPreSecado().compareTo(dateFinal) <= 0) {

                                fecha = dateFormat.format(hembrasSecar.getPreSecado());

                                try {
                                    fechaEvaluarAnimal = dateFormat.parse(fecha);
                                } catch (Exception nopase) {
                                }

                                diaInicioSemana = dateInicial.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

                                diaDatoAnimal = fechaEvaluarAnimal.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

                                diferencia = diaDatoAnimal.getDayOfMonth() - diaInicioSemana.getDayOfMonth();

                                diferencia = calculaDiferenciaDias(diferencia, diaInicioSemana, diaDatoAnimal);

                                if (!diasOcupados.contains(diferencia)) {
                                    colocarEnLaSemana(diferencia, infoColum, hembrasSecar.getCodigo());

                                    listadeControl.add(hembrasSecar.getCodigo());
                                    diasOcupados.add(diferencia);
                                }
                            }
                        }
                    }
                }

                // Appends the finished pre-drying row.
                listaInfoColumnas.add(infoColum);
            }

        }

        // For ProntasParir
        aux = 0;

        // Calving rows are built from listaProntasParir by the same scheme.
        listadeControl.clear();

        for (ProntasParirModelo prontasParirModelo : listaProntasParir) {

            InfoColumnaTipos infoColum = new InfoColumnaTipos();

            // Test against the expected calving date.
            if (prontasParirModelo.getPartoEsperado().compareTo(dateInicial) >= 0
                    && !listadeControl.contains(prontasParirModelo.getCodigo())
                    && prontasParirModelo.getPartoEsperado().compareTo(dateFinal) <= 0) {
                if (aux < 1) {
                    // Label of the calving category.
                    infoColum.setearCampo("semanaDel", "Parto");
                    aux++;
                }

                String fecha = dateFormat.format(prontasParirModelo.getPartoEsperado());

                try {
                    fechaEvaluarAnimal = dateFormat.parse(fecha);
                } catch (Exception nopase) {
                }

                diaInicioSemana = dateInicial.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

                diaDatoAnimal = fechaEvaluarAnimal.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

                int diferencia = diaDatoAnimal.getDayOfMonth() - diaInicioSemana.getDayOfMonth();

                diferencia = calculaDiferenciaDias(diferencia, diaInicioSemana, diaDatoAnimal);

                // Places the animal in the weekday of its expected calving.
                colocarEnLaSemana(diferencia, infoColum, prontasParirModelo.getCodigo());

                listadeControl.add(prontasParirModelo.getCodigo());
                List<Integer> diasOcupados = new ArrayList<>();
                diasOcupados.add(diferencia);

                for (ProntasParirModelo prontasParir : listaProntasParir) {

                    Date fecha1 = prontasParirModelo.getPartoEsperado();
                    Date fecha2 = prontasParir.getPartoEsperado();

                    // Animals sharing the row's calving date are left for later rows.
                    if (!fecha1.equals(fecha2)) {
                        /**
                         * Validar si los datos ya fueron agregado
                         */
                        if (!listadeControl.contains(prontasParir.getCodigo())) {

                            if (prontasParir.getPartoEsperado() != null
                                    && prontasParir.getPartoEsperado().compareTo(dateInicial) >= 0
                                    && prontasParir.getPartoEsperado().compareTo(dateFinal) <= 0) {

                                fecha = dateFormat.format(prontasParir.getPartoEsperado());

                                try {
                                    fechaEvaluarAnimal = dateFormat.parse(fecha);
                                } catch (Exception nopase) {
                                }

                                diaInicioSemana = dateInicial.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

                                diaDatoAnimal = fechaEvaluarAnimal.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

                                diferencia = diaDatoAnimal.getDayOfMonth() - diaInicioSemana.getDayOfMonth();

                                diferencia = calculaDiferenciaDias(diferencia, diaInicioSemana, diaDatoAnimal);

                                if (!diasOcupados.contains(diferencia)) {
                                    colocarEnLaSemana(diferencia, infoColum, prontasParir.getCodigo());

                                    listadeControl.add(prontasParir.getCodigo());
                                    diasOcupados.add(diferencia);
                                }
                            }
                        }
                    }
                }

                // Appends the finished calving row.
                listaInfoColumnas.add(infoColum);
            }

        }

        // For Retorno a celo 3 semanas Repetidoras tres semanas
        aux = 0;

        listadeControl.clear();

        // Three-week return-to-heat rows, read from the agenda's own return-to-heat list.
        for (RetornoCeloModelo retornoCeloModelo : listaCelosEsperadosRetornoCelo3y6Semanas) {

            InfoColumnaTipos infoColum = new InfoColumnaTipos();

            // Unlike the drying and calving blocks, this block checks for null before a row starts;
            // like them it skips animals already placed.
            if (retornoCeloModelo.getTresSemanas() != null
                    && !listadeControl.contains(retornoCeloModelo.getCodigo())
                    && retornoCeloModelo.getTresSemanas().compareTo(dateInicial) >= 0
                    && retornoCeloModelo.getTresSemanas().compareTo(dateFinal) <= 0) {
                // Label of the three-week category.
                if (aux < 1) {
                    infoColum.setearCampo("semanaDel", "Retorno a celo 3 semanas");
                    aux++;
                }

                String fecha = dateFormat.format(retornoCeloModelo.getTresSemanas());

                // Here only a parse failure is caught. A failed parse again leaves the previous
                // date in fechaEvaluarAnimal.
                try {
                    fechaEvaluarAnimal = dateFormat.parse(fecha);
                } catch (ParseException nopase) {
                }

                diaInicioSemana = dateInicial.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

                diaDatoAnimal = fechaEvaluarAnimal.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

                int diferencia = diaDatoAnimal.getDayOfMonth() - diaInicioSemana.getDayOfMonth();

                diferencia = calculaDiferenciaDias(diferencia, diaInicioSemana, diaDatoAnimal);

                // Places the animal in the weekday of its three-week date.
                colocarEnLaSemana(diferencia, infoColum, retornoCeloModelo.getCodigo());

                listadeControl.add(retornoCeloModelo.getCodigo());
                List<Integer> diasOcupados = new ArrayList<>();
                diasOcupados.add(diferencia);

                for (RetornoCeloModelo retornoCelo3 : listaCelosEsperadosRetornoCelo3y6Semanas) {

                    Date fecha1 = retornoCeloModelo.getTresSemanas();
                    Date fecha2 = retornoCelo3.getTresSemanas();

                    // Animals sharing the row's three-week date are left for later rows.
                    if (!fecha1.equals(fecha2)) {
                        /**
                         * Validar si los datos ya fueron agregado
                         */
                        if (!listadeControl.contains(retornoCelo3.getCodigo())) {

                            if (retornoCelo3.getTresSemanas() != null
                                    && retornoCelo3.getTresSemanas().compareTo(dateInicial) >= 0
                                    && retornoCelo3.getTresSemanas().compareTo(dateFinal) <= 0) {

                                fecha = dateFormat.format(retornoCelo3.getTresSemanas());

                                try {
                                    fechaEvaluarAnimal = dateFormat.parse(fecha);
                                } catch (Exception nopase) {
                                }

                                diaInicioSemana = dateInicial.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

                                diaDatoAnimal = fechaEvaluarAnimal.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

                                diferencia = diaDatoAnimal.getDayOfMonth() - diaInicioSemana.getDayOfMonth();

                                diferencia = calculaDiferenciaDias(diferencia, diaInicioSemana, diaDatoAnimal);

                                if (!diasOcupados.contains(diferencia)) {
                                    colocarEnLaSemana(diferencia, infoColum, retornoCelo3.getCodigo());

                                    listadeControl.add(retornoCelo3.getCodigo());
                                    diasOcupados.add(diferencia);
                                }
                            }
                        }
                    }
                }

                // Appends the finished three-week row.
                listaInfoColumnas.add(infoColum);
            }

        }

        // For Retorno a celo 6 semanas Repetidoras seis semanas
        aux = 0;

        // Six-week rows reuse the same list with the six-week date, so an animal can appear both
        // here and in the three-week category.
        listadeControl.clear();

        for (RetornoCeloModelo retornoCeloModelo : listaCelosEsperadosRetornoCelo3y6Semanas) {

            InfoColumnaTipos infoColum = new InfoColumnaTipos();

            // The six-week date must be set and fall inside the week.
            if (retornoCeloModelo.getSeisSemanas() != null
                    && !listadeControl.contains(retornoCeloModelo.getCodigo())
                    && retornoCeloModelo.getSeisSemanas().compareTo(dateInicial) >= 0
                    && retornoCeloModelo.getSeisSemanas().compareTo(dateFinal) <= 0) {
                if (aux < 1) {
                    // Label of the six-week category.
                    infoColum.setearCampo("semanaDel", "Retorno a celo 6 semanas");
                    aux++;
                }

                String fecha = dateFormat.format(retornoCeloModelo.getSeisSemanas());

                try {
                    fechaEvaluarAnimal = dateFormat.parse(fecha);
                } catch (Exception nopase) {
                }

                diaInicioSemana = dateInicial.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

                diaDatoAnimal = fechaEvaluarAnimal.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

                int diferencia = diaDatoAnimal.getDayOfMonth() - diaInicioSemana.getDayOfMonth();

                diferencia = calculaDiferenciaDias(diferencia, diaInicioSemana, diaDatoAnimal);

                // Places the animal in the weekday of its six-week date.
                colocarEnLaSemana(diferencia, infoColum, retornoCeloModelo.getCodigo());

                listadeControl.add(retornoCeloModelo.getCodigo());
                List<Integer> diasOcupados = new ArrayList<>();
                diasOcupados.add(diferencia);

                for (RetornoCeloModelo retornoCelo6 : listaCelosEsperadosRetornoCelo3y6Semanas) {

                    Date fecha1 = retornoCeloModelo.getSeisSemanas();
                    Date fecha2 = retornoCelo6.getSeisSemanas();

                    // Animals sharing the row's six-week date are left for later rows.
                    if (!fecha1.equals(fecha2)) {
                        /**
                         * Validar si los datos ya fueron agregado
                         */
                        if (!listadeControl.contains(retornoCelo6.getCodigo())) {

                            if (retornoCelo6.getSeisSemanas() != null
                                    && retornoCelo6.getSeisSemanas().compareTo(dateInicial) >= 0
                                    && retornoCelo6.getSeisSemanas().compareTo(dateFinal) <= 0) {

                                fecha = dateFormat.format(retornoCelo6.getSeisSemanas());

                                try {
                                    fechaEvaluarAnimal = dateFormat.parse(fecha);
                                } catch (Exception nopase) {
                                }

                                diaInicioSemana = dateInicial.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

                                diaDatoAnimal = fechaEvaluarAnimal.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

                                diferencia = diaDatoAnimal.getDayOfMonth() - diaInicioSemana.getDayOfMonth();

                                diferencia = calculaDiferenciaDias(diferencia, diaInicioSemana, diaDatoAnimal);

                                if (!diasOcupados.contains(diferencia)) {
                                    colocarEnLaSemana(diferencia, infoColum, retornoCelo6.getCodigo());

                                    listadeControl.add(retornoCelo6.getCodigo());
                                    diasOcupados.add(diferencia);
                                }
                            }
                        }
                    }
                }

                // Appends the finished six-week row.
                listaInfoColumnas.add(infoColum);
            }

        }

        // For Celos esperados
        aux = 0;

        // Expected-heat rows come last in each week.
        listadeControl.clear();

        // Reads listaCelosEsperados, which obtenerListaAnimalesParaMostar reloads before the
        // agenda is built.
        for (CelosEsperadosModelo celosEsperadosModelo : listaCelosEsperados) {

            InfoColumnaTipos infoColum = new InfoColumnaTipos();

            // The expected-heat date must be set and fall inside the week.
            if (celosEsperadosModelo.getCeloEsperado() != null
                    && !listadeControl.contains(celosEsperadosModelo.getCodigo())
                    && celosEsperadosModelo.getCeloEsperado().compareTo(dateInicial) >= 0
                    && celosEsperadosModelo.getCeloEsperado().compareTo(dateFinal) <= 0) {
                if (aux < 1) {
                    // Label of the heat category.
                    infoColum.setearCampo("semanaDel", "Celo");
                    aux++;
                }

                String fecha = dateFormat.format(celosEsperadosModelo.getCeloEsperado());

                try {
                    fechaEvaluarAnimal = dateFormat.parse(fecha);
                } catch (Exception nopase) {
                }

                diaInicioSemana = dateInicial.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

                diaDatoAnimal = fechaEvaluarAnimal.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

                int diferencia = diaDatoAnimal.getDayOfMonth() - diaInicioSemana.getDayOfMonth();

                diferencia = calculaDiferenciaDias(diferencia, diaInicioSemana, diaDatoAnimal);

                // Places the animal in the weekday of its expected heat.
                colocarEnLaSemana(diferencia, infoColum, celosEsperadosModelo.getCodigo());

                listadeControl.add(celosEsperadosModelo.getCodigo());
                List<Integer> diasOcupados = new ArrayList<>();
                diasOcupados.add(diferencia);

                for (CelosEsperadosModelo celosEsperado : listaCelosEsperados) {

                    Date fecha1 = celosEsperadosModelo.getCeloEsperado();
                    Date fecha2 = celosEsperado.getCeloEsperado();

                    // Animals sharing the row's heat date are left for later rows.
                    if (!fecha1.equals(fecha2)) {
                        /**
                         * Validar si los datos ya fueron agregado
                         */
                        if (!listadeControl.contains(celosEsperado.getCodigo())) {

                            if (celosEsperado.getCeloEsperado() != null
                                    && celosEsperado.getCeloEsperado().compareTo(dateInicial) >= 0
                                    && celosEsperado.getCeloEsperado().compareTo(dateFinal) <= 0) {

                                fecha = dateFormat.format(celosEsperado.getCeloEsperado());

                                try {
                                    fechaEvaluarAnimal = dateFormat.parse(fecha);
                                } catch (Exception nopase) {
                                }

                                diaInicioSemana = dateInicial.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

                                diaDatoAnimal = fechaEvaluarAnimal.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();

                                diferencia = diaDatoAnimal.getDayOfMonth() - diaInicioSemana.getDayOfMonth();

                                diferencia = calculaDiferenciaDias(diferencia, diaInicioSemana, diaDatoAnimal);

                                if (!diasOcupados.contains(diferencia)) {
                                    colocarEnLaSemana(diferencia, infoColum, celosEsperado.getCodigo());

                                    listadeControl.add(celosEsperado.getCodigo());
                                    diasOcupados.add(diferencia);
                                }
                            }
                        }
                    }
                }
                // Appends the finished heat row, the last category of the week.
                listaInfoColumnas.add(infoColum);
            }
        }
    }

    /**
     * Ubica un animal en su respectivo día de la semana
     *
     * @param diferencia - Días en los que está disponible un animal
     * @param infoColum - info a colocar
     * @param codigo - Código del animal
     */
    public void colocarEnLaSemana(int diferencia, InfoColumnaTipos infoColum, String codigo) {
        // Offsets 0 to 6 map to Monday through Sunday. Any other value leaves the row unchanged,
        // although the caller still marks the animal as placed.
        switch (diferencia) {
            case 0:
                infoColum.setearCampo("lunes", codigo);
                break;
            case 1:
                infoColum.setearCampo("martes", codigo);
                break;
            case 2:
                infoColum.setearCampo("miercoles", codigo);
                break;
            case 3:
                infoColum.setearCampo("jueves", codigo);
                break;
            case 4:
                infoColum.setearCampo("viernes", codigo);
                break;
            case 5:
                infoColum.setearCampo("sabado", codigo);
                break;
            case 6:
                infoColum.setearCampo("domingo", codigo);
                break;
            default:
                break;
        }
    }

    /**
     * Ajusta la diferencia de días cuando la semana pasa de un mes al siguiente
     *
     * @param diferencia - Recibe la diferencia de días
     * @param diaInicioSemana - Fecha de inicio para comparar
     * @param diaDatoAnimal - Fecha para comparar con la fecha de inicio
     */
    public int calculaDiferenciaDias(int diferencia, LocalDate diaInicioSemana, LocalDate diaDatoAnimal) {

        // Es para identificar los dias que van pasando del mes anterior al siguiente
        if (diferencia < 0) {
            // Adds the length of the start's month, so the offset counts on from the week start.
            // For example, a start on the 30th of a 31-day month with an animal on the 2nd gives
            // 2 - 30 + 31 = 3.
            diferencia = diferencia + diaInicioSemana.lengthOfMonth();
        }
        // Non-negative differences are returned unchanged. For example, a start on the 3rd with an
        // animal on the 5th gives 2.
        return diferencia;
    }

    /**
     * Muestra las semanas del un rango de fecha
     *
     * @param listaInfoColumnas - Listado con todos los datos para agregar al
     * listado de las semanas
     * @param infoColumna - Dato específico para colocarlo en la semana
     * @param semanaDel - Semana en la que se está ubicando
     * @param fechaInicioSemana - Fecha de inicio de la semana
     * @param dias - Días que se suman a la fecha de inicio
     * @param mes - Mes de la semana
     */
    public void semanaDel(ArrayList listaInfoColumnas, InfoColumnaTipos infoColumna, String semanaDel, LocalDate fechaInicioSemana, int dias, int mes) {

        // Replaces the argument with a new row. Callers pass null, and their reference stays
        // unchanged.
        infoColumna = new InfoColumnaTipos();
        // The week label in this field marks the row as a week header. The row factory below keys
        // its colour on that.
        infoColumna.setearCampo("semanaDel", semanaDel);

        // Writes the day numbers Monday through Sunday and wraps past the month's length: 31, 30,
        // or February's 28 or 29. For example, a Monday on 29 March gives 29, 30, 31, 1, 2, 3, 4.
        switch (mes) {

            // Cases 1, 3, 5, 7, 8, 10 and 12 fall through to a shared body for the 31-day months.
            case 1:

            case 3:

            case 5:
            case 7:
            case 8:
            case 10:

            case 12:
                // Días que tiene el mes

                if ((fechaInicioSemana.getDayOfMonth() + dias) > 31) {
                    // Por si alguna vuelta cae en el último día del mes se reinicia de nuevo desde 1; 
                    // para no contar desde el primer día del mes que contó antes
                    infoColumna.setearCampo("lunes", (fechaInicioSemana.getDayOfMonth() + dias) - 31);

                } else {
                    // The weekday number is the Monday's day plus its offset, less 31 once it runs
                    // past the month end.
                    infoColumna.setearCampo("lunes", (fechaInicioSemana.getDayOfMonth() + dias));
                }

                // Tuesday is the Monday plus one, wrapped the same way. Callers always pass 0 for
                // dias.
                if ((fechaInicioSemana.getDayOfMonth() + 1 + dias) > 31) {
                    infoColumna.setearCampo("martes", (fechaInicioSemana.getDayOfMonth() + 1 + dias) - 31);

                } else {
                    infoColumna.setearCampo("martes", (fechaInicioSemana.getDayOfMonth() + 1 + dias));
                }

                if ((fechaInicioSemana.getDayOfMonth() + 2 + dias) > 31) {
                    infoColumna.setearCampo("miercoles", (fechaInicioSemana.getDayOfMonth() + 2 + dias) - 31);

                } else {
                    infoColumna.setearCampo("miercoles", (fechaInicioSemana.getDayOfMonth() + 2 + dias));
                }

                if ((fechaInicioSemana.getDayOfMonth() + 3 + dias) > 31) {
                    infoColumna.setearCampo("jueves", (fechaInicioSemana.getDayOfMonth() + 3 + dias) - 31);

                } else {
                    infoColumna.setearCampo("jueves", (fechaInicioSemana.getDayOfMonth() + 3 + dias));
                }

                if ((fechaInicioSemana.getDayOfMonth() + 4 + dias) > 31) {
                    infoColumna.setearCampo("viernes", (fechaInicioSemana.getDayOfMonth() + 4 + dias) - 31);

                } else {
                    infoColumna.setearCampo("viernes", (fechaInicioSemana.getDayOfMonth() + 4 + dias));
                }

                if ((fechaInicioSemana.getDayOfMonth() + 5 + dias) > 31) {
                    infoColumna.setearCampo("sabado", (fechaInicioSemana.getDayOfMonth() + 5 + dias) - 31);

                } else {
                    infoColumna.setearCampo("sabado", (fechaInicioSemana.getDayOfMonth() + 5 + dias));
                }

                // For example, a Monday on 28 January gives Sunday 28 + 6 = 34, which becomes 3.
                if ((fechaInicioSemana.getDayOfMonth() + 6 + dias) > 31) {
                    infoColumna.setearCampo("domingo", (fechaInicioSemana.getDayOfMonth() + 6 + dias) - 31);

                } else {
                    infoColumna.setearCampo("domingo", (fechaInicioSemana.getDayOfMonth() + 6 + dias));
                }

                break;
            // February takes its length from the date, so leap years wrap after 29.
            case 2:
                //Días que tiene el mes de febrero (28 o 29)
                if ((fechaInicioSemana.getDayOfMonth() + dias) > fechaInicioSemana.lengthOfMonth()) {
                    // Por si alguna vuelta cae en el último día del mes se reinicia de nuevo desde 1; 
                    // para no contar desde el primer día del mes que contó antes
                    infoColumna.setearCampo("lunes", (fechaInicioSemana.getDayOfMonth() + dias) - fechaInicioSemana.lengthOfMonth());

                } else {
                    infoColumna.setearCampo("lunes", (fechaInicioSemana.getDayOfMonth() + dias));
                }

                if ((fechaInicioSemana.getDayOfMonth() + 1 + dias) > fechaInicioSemana.lengthOfMonth()) {
                    infoColumna.setearCampo("martes", (fechaInicioSemana.getDayOfMonth() + 1 + dias) - fechaInicioSemana.lengthOfMonth());

                } else {
                    infoColumna.setearCampo("martes", (fechaInicioSemana.getDayOfMonth() + 1 + dias));
                }

                if ((fechaInicioSemana.getDayOfMonth() + 2 + dias) > fechaInicioSemana.lengthOfMonth()) {
                    infoColumna.setearCampo("miercoles", (fechaInicioSemana.getDayOfMonth() + 2 + dias) - fechaInicioSemana.lengthOfMonth());

                } else {
                    infoColumna.setearCampo("miercoles", (fechaInicioSemana.getDayOfMonth() + 2 + dias));
                }

                if ((fechaInicioSemana.getDayOfMonth() + 3 + dias) > fechaInicioSemana.lengthOfMonth()) {
                    infoColumna.setearCampo("jueves", (fechaInicioSemana.getDayOfMonth() + 3 + dias) - fechaInicioSemana.lengthOfMonth());

                } else {
                    infoColumna.setearCampo("jueves", (fechaInicioSemana.getDayOfMonth() + 3 + dias));
                }

                if ((fechaInicioSemana.getDayOfMonth() + 4 + dias) > fechaInicioSemana.lengthOfMonth()) {
                    infoColumna.setearCampo("viernes", (fechaInicioSemana.getDayOfMonth() + 4 + dias) - fechaInicioSemana.lengthOfMonth());

                } else {
                    infoColumna.setearCampo("viernes", (fechaInicioSemana.getDayOfMonth() + 4 + dias));
                }

                if ((fechaInicioSemana.getDayOfMonth() + 5 + dias) > fechaInicioSemana.lengthOfMonth()) {
                    infoColumna.setearCampo("sabado", (fechaInicioSemana.getDayOfMonth() + 5 + dias) - fechaInicioSemana.lengthOfMonth());

                } else {
                    infoColumna.setearCampo("sabado", (fechaInicioSemana.getDayOfMonth() + 5 + dias));
                }

                if ((fechaInicioSemana.getDayOfMonth() + 6 + dias) > fechaInicioSemana.lengthOfMonth()) {
                    infoColumna.setearCampo("domingo", (fechaInicioSemana.getDayOfMonth() + 6 + dias) - fechaInicioSemana.lengthOfMonth());

                } else {
                    infoColumna.setearCampo("domingo", (fechaInicioSemana.getDayOfMonth() + 6 + dias));
                }

                break;
            // Cases 4, 6, 9 and 11 share the 30-day body.
            case 4:
            case 6:
            case 9:
            case 11:
                // Días que tiene el mes
                if ((fechaInicioSemana.getDayOfMonth() + dias) > 30) {
                    // Por si alguna vuelta cae en el último día del mes se reinicia de nuevo desde 1; 
                    // para no contar desde el primer día del mes que contó antes
                    infoColumna.setearCampo("lunes", (fechaInicioSemana.getDayOfMonth() + dias) - 30);

                } else {
                    // For example, a Monday on 27 April gives 27, 28, 29, 30, 1, 2, 3.
                    infoColumna.setearCampo("lunes", (fechaInicioSemana.getDayOfMonth() + dias));
                }

                if ((fechaInicioSemana.getDayOfMonth() + 1 + dias) > 30) {
                    infoColumna.setearCampo("martes", (fechaInicioSemana.getDayOfMonth() + 1 + dias) - 30);

                } else {
                    infoColumna.setearCampo("martes", (fechaInicioSemana.getDayOfMonth() + 1 + dias));
                }

                if ((fechaInicioSemana.getDayOfMonth() + 2 + dias) > 30) {
                    infoColumna.setearCampo("miercoles", (fechaInicioSemana.getDayOfMonth() + 2 + dias) - 30);

                } else {
                    infoColumna.setearCampo("miercoles", (fechaInicioSemana.getDayOfMonth() + 2 + dias));
                }

                if ((fechaInicioSemana.getDayOfMonth() + 3 + dias) > 30) {
                    infoColumna.setearCampo("jueves", (fechaInicioSemana.getDayOfMonth() + 3 + dias) - 30);

                } else {
                    infoColumna.setearCampo("jueves", (fechaInicioSemana.getDayOfMonth() + 3 + dias));
                }

                if ((fechaInicioSemana.getDayOfMonth() + 4 + dias) > 30) {
                    infoColumna.setearCampo("viernes", (fechaInicioSemana.getDayOfMonth() + 4 + dias) - 30);

                } else {
                    infoColumna.setearCampo("viernes", (fechaInicioSemana.getDayOfMonth() + 4 + dias));
                }

                if ((fechaInicioSemana.getDayOfMonth() + 5 + dias) > 30) {
                    infoColumna.setearCampo("sabado", (fechaInicioSemana.getDayOfMonth() + 5 + dias) - 30);

                } else {
                    infoColumna.setearCampo("sabado", (fechaInicioSemana.getDayOfMonth() + 5 + dias));
                }

                if ((fechaInicioSemana.getDayOfMonth() + 6 + dias) > 30) {
                    infoColumna.setearCampo("domingo", (fechaInicioSemana.getDayOfMonth() + 6 + dias) - 30);

                } else {
                    infoColumna.setearCampo("domingo", (fechaInicioSemana.getDayOfMonth() + 6 + dias));
                }

                break;
            // getMonthValue returns 1 to 12, so this branch does not run for a real date. It would
            // leave the row with only the label.
            default:
                break;
        }

        // The header row is appended before actualSemana adds that week's events.
        listaInfoColumnas.add(infoColumna);

        // Resalta las filas de encabezado de cada semana
        tablaAgendaEventos.setRowFactory(tv -> new TableRow<InfoColumnaTipos>() {

            @Override
            protected void updateItem(InfoColumnaTipos item, boolean empty) {
                super.updateItem(item, empty);

                // Empty cells have their style cleared. Styles set on non-empty rows carry over
                // when a cell is reused.
                if (!empty && item != null) {

                    // Rows whose label is one of the six category names stay uncoloured. Any other
                    // non-null label, that is, a week range, gets the cyan background.
                    if (!("Secado".equals(item.getSemanaDel()))) {
                        if (!("Transición a secado".equals(item.getSemanaDel()))) {

                            if (!("Parto".equals(item.getSemanaDel()))) {
                                if (!("Retorno a celo 3 semanas".equals(item.getSemanaDel()))) {
                                    if (!("Retorno a celo 6 semanas".equals(item.getSemanaDel()))) {
                                        if (!("Celo".equals(item.getSemanaDel()))) {

                                            if (item.getSemanaDel() != null) {
                                                setStyle("-fx-background-color: #00EEFF;");
                                            }
                                        }
                                    }
                                }
                            }

                        }

                    }

                } else {
                    setStyle("");
                }

            }
        });
    }

    /**
     * Obtiene la lista de todos los animales para mostrar
     */
    public void obtenerListaAnimalesParaMostar() {
        // Drying list for the agenda, built from the agenda's drying settings, the current lot
        // filter and the conception-estimation flag.
        listaHembrasSecar = servicioVaca.consultarHembrasSecar(finca, fechaActual, diasProyeccionSecadoTransicioSecado,
                intervaloDiasSecadoTransicioSecado, diasPreSecadoSecadoTransicioSecado, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, torosPorNombre, concepcionNoRetorno);
        // Calving list for the agenda. Cows use diasMaternidadVacas and heifers use
        // diasMaternidadNovillas, and the calving projection serves as the interval.
        listaProntasParir = servicioVaca.consultarProntasParir(finca, fechaActual, diasMaternidadVacas, intervaloDiasProntasParir, concepcionNoRetorno, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, torosPorNombre, diasMaternidadNovillas);
        // Return-to-heat list for the agenda's three-week and six-week rows.
        listaCelosEsperadosRetornoCelo3y6Semanas = servicioVaca.consultarRetornoCelo(finca, fechaActual, intervaloListaAccionRetornoCelo3y6Semanas, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, torosPorNombre);
        // Reloads the expected heats with the same arguments as the heats table query. Both write
        // to the same field.
        listaCelosEsperados = servicioVaca.consultarCelosEsperados(finca, fechaActual, intervaloListaAccion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);

    }

    /**
     * Obtiene los valores de secado y transición a secado para mostrar en todos
     * los eventos de la agenda semanal
     */
    public void calculoValoresSecadoTransicioSecado() {
        // Projection days and dry days for the agenda's drying query. A missing setting gives 0.
        diasProyeccionSecadoTransicioSecado = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.PROYECCION_VACAS_A_SECAR.getCodigo()));
        intervaloDiasSecadoTransicioSecado = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.NUMERO_DIAS_SECA.getCodigo()));

        secadoPaulatinoSecadoTransicioSecado = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.SECADO_PAULATINO.getCodigo()));
        // Loads pre-drying days only when gradual drying is 1. Otherwise the field keeps its
        // starting value of 0.
        if (secadoPaulatinoSecadoTransicioSecado == 1) {
            diasPreSecadoSecadoTransicioSecado = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.INICIA_DIAS_ANTES_DEL_SECADO.getCodigo()));
        }
    }

    /**
     * Obtiene los valores de las prontas parir para mostrar en todos los
     * eventos de la agenda semanal
     */
    public void calculoValoresProntasParir() {
        // Stored negated by obtenerDiasMaternidad. For example, a setting of 21 becomes -21.
        diasMaternidadVacas = obtenerDiasMaternidad(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.DIAS_MATERNIDAD_ANTES_PARTO_VACAS.getCodigo()));
        diasMaternidadNovillas = obtenerDiasMaternidad(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.DIAS_MATERNIDAD_ANTES_PARTO_NOVILLAS.getCodigo()));
        // The same setting code that initialize first reads into intervaloDias.
        intervaloDiasProntasParir = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.PROYECCION_PRONTAS_A_PARIR.getCodigo()));
    }

    /**
     * Obtiene los valores de las repetidoras de tres y seis semanas para
     * mostrar en todos los eventos de la agenda semanal
     */
    public void calculoValoresRetornoCelo3y6Semanas() {
        // Reads the same INTERVALO_LISTAS_ACCION setting as intervaloListaAccion. The agenda's
        // return-to-heat list takes it from this field.
        intervaloListaAccionRetornoCelo3y6Semanas = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.INTERVALO_LISTAS_ACCION.getCodigo()));
    }

    /**
     * Obtiene los valores de las celo esperado para mostrar en todos los
     * eventos de la agenda semanal
     */
    public void calculoValoresCeloEsperado() {
        // Sets intervaloListaAccion, which the heat queries, service queries and return-to-heat
        // queries all read.
        intervaloListaAccion = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.INTERVALO_LISTAS_ACCION.getCodigo()));
    }

    /**
     * Obtiene el intervalo para consultar la maternidad
     */
    public Integer obtenerDiasMaternidad(Configuracion valor) {
        // Returns the setting negated, so "21" gives -21. A null setting or empty value gives 0,
        // and non-numeric text throws NumberFormatException.
        Integer resultado = 0;
        if (valor != null) {
            String valorEstandar = valor.getValorEstandar();
            resultado = valorEstandar != null && !valorEstandar.isEmpty() ? Integer.valueOf(valorEstandar) * -1 : 0;
        }

        return resultado;
    }

    /**
     * Consulta las prontas a parir por finca.
     */
    @FXML
    public void consultarProntasParirPorFinca() {
        // Reads the conception-estimation setting again on each call, so a change made after
        // initialize takes effect here. The local flag shadows the field.
        Configuracion configuracionConcepcion = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, TipoFincaConfiguracion.ESTIMACION_CONCEPCION_POR.getCodigo());
        Boolean concepcionNoRetorno = configuracionConcepcion != null && "2".equals(configuracionConcepcion.getValorEstandar());

        // diasMaternidad applies to cows, while heifers use diasMaternidadNovillas from the agenda
        // setup. The interval is intervaloDiasProntasParir, also from the agenda setup.
        listaProntasParir = servicioVaca.consultarProntasParir(finca, fechaActual, diasMaternidad, intervaloDiasProntasParir,
                concepcionNoRetorno, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, torosPorNombre,
                diasMaternidadNovillas);
        // The row count is computed, but this query shows no notice when the list is empty.
        Integer total = listaProntasParir.size();
        InfoColumnaTipos infoColumna;
        // Replaces the shared row buffer with the calving rows.
        listaInfoColumnas = new ArrayList<>();
        for (ProntasParirModelo p : listaProntasParir) {
            infoColumna = new InfoColumnaTipos();
            infoColumna.setearCampo("vaca", p.getCodigo());
            infoColumna.setearCampo("nombre", p.getNombre());
            infoColumna.setearCampo("raza", p.getRaza());
            infoColumna.setearCampo("lac", p.getNumeroPartos());
            // The bull of the pregnancy. Its form depends on torosPorNombre, which the query was
            // given.
            infoColumna.setearCampo("toro", p.getToroPrenez());
            infoColumna.setearCampo("prenez", p.getDiasPrenez());
            infoColumna.setearCampo("maternidad", p.getFechaMaternidad());
            infoColumna.setearCampo("esperado", p.getPartoEsperado());
            infoColumna.setearCampo("vrel", p.getPesasVRel());
            infoColumna.setearCampo("historia", p.getPartosHistoria());
            infoColumna.setearCampo("enferma", p.getEnfermedadResultadoExamen());
            infoColumna.setearCampo("seca", p.getFechaSecadoDias());
            infoColumna.setearCampo("producto", p.getPartosSecadoProducto());
            infoColumna.setearCampo("selladInt", p.getPartosSecadoSellador());
            listaInfoColumnas.add(infoColumna);
        }

        // Shows the calving rows in their table.
        tablaProntasParir.setItems(FXCollections.observableArrayList(listaInfoColumnas));
    }

    /**
     * Consulta las hembras para secar por finca.
     */
    @FXML
    public void consultarHembrasSecarPorFinca() {
        // diasProyeccion, intervaloDias and diasPreSecado are the values initialize last assigned,
        // so intervaloDias holds the number of dry days.
        listaHembrasSecar = servicioVaca.consultarHembrasSecar(finca, fechaActual, diasProyeccion, intervaloDias, diasPreSecado,
                tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, torosPorNombre, concepcionNoRetorno);
        Integer total = listaHembrasSecar.size();
        InfoColumnaTipos infoColumna;
        // Replaces the shared row buffer with the drying rows.
        listaInfoColumnas = new ArrayList<>();
        for (HembrasSecarModelo p : listaHembrasSecar) {
            infoColumna = new InfoColumnaTipos();
            infoColumna.setearCampo("vaca", p.getCodigo());
            infoColumna.setearCampo("nombre", p.getNombre());
            infoColumna.setearCampo("raza", p.getRaza());
            infoColumna.setearCampo("lac", p.getNumeroPartos());
            infoColumna.setearCampo("toro", p.getToroPrenez());
            infoColumna.setearCampo("preparto", p.getDiasPreParto());
            infoColumna.setearCampo("esperado", p.getPartoEsperado());
            // Pre-drying date and drying date. The agenda also places these two dates by weekday.
            infoColumna.setearCampo("presecado", p.getPreSecado());
            infoColumna.setearCampo("secarEl", p.getFechaSecar());
            infoColumna.setearCampo("upesa", p.getUltimaPesa());
            infoColumna.setearCampo("enfermedad", p.getEnfermedad());
            infoColumna.setearCampo("kilos", p.getKilos());
            infoColumna.setearCampo("vrel", p.getVrel());
            infoColumna.setearCampo("dlac", p.getDiasLactancia());
            infoColumna.setearCampo("celSomaticas", p.getCelulasSomaticas());
            listaInfoColumnas.add(infoColumna);
        }

        // Shows the drying rows in their table.
        tablaHembrasSecar.setItems(FXCollections.observableArrayList(listaInfoColumnas));

        if (listaHembrasSecar.size() == 0) {
            modalUtil.mensajeInformacion("No hay hembras para secar.");
        }
    }

    /**
     * Carga datos del reporte.
     */
    private void cargarDatosReporte() {
        // Builds a new parameter map, replacing the old one, for the report engine to read by key.
        this.parametros = new HashMap<>();
        parametros.put("NOMBRE_REPORTE", nombreReporte);
        parametros.put("DESDE", util.convertirFormatoFecha(txtFechaDesde_D));
        parametros.put("HASTA", util.convertirFormatoFecha(txtFechaHasta_H));
        parametros.put("TIPO_MEDIDA", tipoMedida);
        // PRODUCCION carries the same value as NOMBRE_REPORTE.
        parametros.put("PRODUCCION", nombreReporte);
        parametros.put("FINCA", numeroFinca);
        parametros.put("FILTRO", consultaFiltroDescripcionGrupoLote);
        parametros.put("TIPO_FILTRO", tipoGrupoLoteSeleccionados);
        // True only for a non-empty filter. For example, null or "" gives false, so the report
        // hides the filter line.
        parametros.put("MOSTRAR_FILTRO", (consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()));

        // Marks the report data as ready. isGenerar reads this flag.
        generar = true;
    }

    /**
     * Muestra los datos.
     */
    public void mostrarDatos(ActionEvent event) {
        // Queries run in a fixed order. With every box ticked, the drying query runs last, so its
        // rows are the ones left in listaInfoColumnas.
        if (chkAnimalesServicio.isSelected()) {
            consultarListasParaServicioPorFinca();

        }
        if (chkCelosEsperados.isSelected()) {
            consultarCelosEsperadosPorFinca();

        }
        if (chkVacasRepetidoras.isSelected()) {
            consultarRepetidorasPorFinca();

        }
        if (chkRetornoCelo.isSelected()) {
            consultarRetornoCeloPorFinca();

        }
        // The agenda empties whatever list listaInfoColumnas holds and fills it with agenda rows.
        // The calving query after it then replaces the buffer.
        if (chkAgendaEventos.isSelected()) {
            consultarAgendaEventos();

        }
        if (chkProntasParir.isSelected()) {
            consultarProntasParirPorFinca();

        }
        if (chkVacasSecar.isSelected()) {
            consultarHembrasSecarPorFinca();

        }
    }

    /**
     * Each ticked list's print settings are looked up by a menu code. A farm-specific entry, when
     * present, overrides the font, paper and orientation, and each ticked list produces its own
     * report.
     */
    public void imprimir(ActionEvent event) {
        try {
            // Settings of the cow service report. The heifer report uses its own code, L112.
            ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("L111");
            String titulo = "LISTA COMBINADA PARA EL FINQUERO";
            // Empty when no lot is described. In Java source "\\n" produces a backslash followed
            // by n, not a line break.
            String subtitulo = consultaFiltroDescripcionGrupoLote == null ? "" : "Vacas para el servicio \\n Lote: " + consultaFiltroDescripcionGrupoLote;
            // Local name that shadows the field. Every report in this method shares it.
            String nombreReporte = "LISTA_COMBINADA";

            if (chkAnimalesServicio.isSelected()) {
                if (listaEstandar != null) {
                    // Farm-level settings for this list. When found, they override the standard
                    // ones.
                    Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());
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
                        // The margin is taken from the standard entry in both branches, so a farm
                        // entry does not change it.
                        margenIzq = listaEstandar.getMargenIzquierdo();
                    }

                    // Header font with Identity-H encoding and embedding turned on, so the PDF
                    // carries the glyphs of the chosen typeface.
                    Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                    fontHeader.setBold(true);

                    Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                    fontDatail.setBold(false);

                    // Page size and orientation are resolved from the paper name and the
                    // horizontal flag.
                    Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
                    Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
                    // Converts the margin to pixels and rounds. For example, 1.5 with a factor of
                    // 40 gives 60.
                    int margenIzquierdo = (int) Math.round(margenIzq * Constantes.pixeles.intValue());

                    // Report columns built from the table's current columns together with the cow
                    // column definitions, so any column changes made on screen are reflected.
                    List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaVacasListasServicio.getColumns(), listaColumnasVacas);
                    // The reports after the heifers' print listaInfoColumnas, meaning whatever rows the
                    // last query left there, with the columns taken from that block's table.
                    servicioReporte.generarReporte(titulo, subtitulo, listaInfoColumnasVacas, nuevaDefinicion, nombreReporte, fontHeader,
                            fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);
                } else {
                    // The heifer report is still attempted after this message.
                    modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte de vacas");

                }

                // Heifer service report, using the heifer rows and columns.
                listaEstandar = servicioListaEstandar.obtenerPorMenu("L112");
                if (listaEstandar != null) {
                    Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());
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
                        margenIzq = listaEstandar.getMargenIzquierdo();
                    }

                    Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                    fontHeader.setBold(true);

                    Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                    fontDatail.setBold(false);

                    Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
                    Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
                    int margenIzquierdo = (int) Math.round(margenIzq * Constantes.pixeles.intValue());

                    List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaNovillasListasServicio.getColumns(), listaColumnasNovillas);
                    servicioReporte.generarReporte(titulo, subtitulo, listaInfoColumnasNovillas, nuevaDefinicion, nombreReporte, fontHeader,
                            fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);
                } else {
                    // The error text names the heifer report, so the user can tell which of the
                    // two lookups failed.
                    modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte de novillas");

                }

            }
            // The lookup runs whether or not the box is ticked.
            listaEstandar = servicioListaEstandar.obtenerPorMenu("L13");
            if (chkCelosEsperados.isSelected()) {
                if (listaEstandar != null) {
                    Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());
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
                        margenIzq = listaEstandar.getMargenIzquierdo();
                    }

                    Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                    fontHeader.setBold(true);

                    Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                    fontDatail.setBold(false);

                    Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
                    Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
                    int margenIzquierdo = (int) Math.round(margenIzq * Constantes.pixeles.intValue());

                    // Expected-heats report, built from the heats table's columns and the shared
                    // row buffer.
                    List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaCelosEsperados.getColumns(), listaColumnas);
                    servicioReporte.generarReporte(titulo, subtitulo, listaInfoColumnas, nuevaDefinicion, nombreReporte, fontHeader,
                            fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);
                } else {
                    modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");

                }
            }

            // Repeat-breeder report settings, under code L23.
            listaEstandar = servicioListaEstandar.obtenerPorMenu("L23");
            if (chkVacasRepetidoras.isSelected()) {
                if (listaEstandar != null) {
                    Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());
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
                        margenIzq = listaEstandar.getMargenIzquierdo();
                    }

                    Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                    fontHeader.setBold(true);

                    Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                    fontDatail.setBold(false);

                    Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
                    Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
                    int margenIzquierdo = (int) Math.round(margenIzq * Constantes.pixeles.intValue());

                    // Uses the repeat-breeder table's columns with the shared buffer's rows.
                    List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaRepetidoras.getColumns(), listaColumnas);
                    servicioReporte.generarReporte(titulo, subtitulo, listaInfoColumnas, nuevaDefinicion, nombreReporte, fontHeader,
                            fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);
                } else {
                    modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");

                }
            }

            // Return-to-heat report settings, under code L12.
            listaEstandar = servicioListaEstandar.obtenerPorMenu("L12");
            if (chkRetornoCelo.isSelected()) {
                if (listaEstandar != null) {
                    Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());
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
                        margenIzq = listaEstandar.getMargenIzquierdo();
                    }

                    Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                    fontHeader.setBold(true);

                    Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                    fontDatail.setBold(false);

                    Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
                    Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
                    int margenIzquierdo = (int) Math.round(margenIzq * Constantes.pixeles.intValue());

                    List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaRetornoCelo.getColumns(), listaColumnas);
                    servicioReporte.generarReporte(titulo, subtitulo, listaInfoColumnas, nuevaDefinicion, nombreReporte, fontHeader,
                            fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);
                } else {
                    modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");

                }
            }

            // Agenda report settings, under code I21.
            listaEstandar = servicioListaEstandar.obtenerPorMenu("I21");
            if (chkAgendaEventos.isSelected()) {
                if (listaEstandar != null) {
                    Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());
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
                        margenIzq = listaEstandar.getMargenIzquierdo();
                    }

                    Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                    fontHeader.setBold(true);

                    Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                    fontDatail.setBold(false);

                    Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
                    Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
                    int margenIzquierdo = (int) Math.round(margenIzq * Constantes.pixeles.intValue());

                    // The agenda table's columns, paired with whatever rows the buffer holds at
                    // this moment.
                    List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaAgendaEventos.getColumns(), listaColumnas);
                    servicioReporte.generarReporte(titulo, subtitulo, listaInfoColumnas, nuevaDefinicion, nombreReporte, fontHeader,
                            fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);
                } else {
                    modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");

                }
            }

            // Calving report settings, under code L14.
            listaEstandar = servicioListaEstandar.obtenerPorMenu("L14");
            if (chkProntasParir.isSelected()) {
                if (listaEstandar != null) {
                    Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());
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
                        margenIzq = listaEstandar.getMargenIzquierdo();
                    }

                    Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                    fontHeader.setBold(true);

                    Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                    fontDatail.setBold(false);

                    Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
                    Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
                    int margenIzquierdo = (int) Math.round(margenIzq * Constantes.pixeles.intValue());

                    List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaProntasParir.getColumns(), listaColumnas);
                    servicioReporte.generarReporte(titulo, subtitulo, listaInfoColumnas, nuevaDefinicion, nombreReporte, fontHeader,
                            fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);
                } else {
                    modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");

                }
            }

            // Drying report settings, under code L15. This result is also what the
            // straw-availability branch below tests.
            listaEstandar = servicioListaEstandar.obtenerPorMenu("L15");
            if (chkVacasSecar.isSelected()) {
                if (listaEstandar != null) {
                    Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());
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
                        margenIzq = listaEstandar.getMargenIzquierdo();
                    }

                    Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                    fontHeader.setBold(true);

                    Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                    fontDatail.setBold(false);

                    Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
                    Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
                    int margenIzquierdo = (int) Math.round(margenIzq * Constantes.pixeles.intValue());

                    List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaHembrasSecar.getColumns(), listaColumnas);
                    servicioReporte.generarReporte(titulo, subtitulo, listaInfoColumnas, nuevaDefinicion, nombreReporte, fontHeader,
                            fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);
                } else {
                    modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");

                }
            }

            // This branch only sets titulo, so ticking straw availability produces no report.
            if (chkPajillasDispo.isSelected()) {
                if (listaEstandar != null) {
                    titulo = "LISTA COMBINADA PARA EL FINQUERO";
                }
            }
        } catch (Exception ex) {
            // Any failure stops the remaining reports and is recorded through util.guardarError.
            util.guardarError(ex);
        }
    }

    /**
     * Acción de cancelar.
     */
    @FXML
    public void cancelar(ActionEvent event) {
        // Closes the window through the shared helper, using the event that triggered it.
        util.cerrarVentana(event);
    }

    /**
     * Metodo para cerrar la aplicación
     *
     * @param event
     */
    @FXML
    public void exitApplication(ActionEvent event) {
        // Finds the window from the control that fired the event, consumes the event, and closes
        // that stage only.
        Stage actualStage = (Stage) ((Node) (event.getSource())).getScene().getWindow();
        event.consume();
        actualStage.close();
    }

    /**
     * Muestra los iconos.
     */
    public void mostrarIconos() {
        // Both icons are applied to the injected buttons, so this must run after FXML injection,
        // which initialize guarantees.
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnObtener, "Report.png");
    }

    /**
     * @return the listadoLactancias
     */
    public List<ProduccionLactanciaModelo> getListadoLactancias() {
        return listadoLactancias;
    }

    /**
     * @param listadoLactancias the listadoLactancias to set
     */
    public void setListadoLactancias(List<ProduccionLactanciaModelo> listadoLactancias) {
        this.listadoLactancias = listadoLactancias;
    }

    /**
     * @return the listaVacasListas
     */
    public List<VacasListasServicioModelo> getListaVacasListas() {
        return listaVacasListas;
    }

    /**
     * @param listaVacasListas the listaVacasListas to set
     */
    public void setListaVacasListas(List<VacasListasServicioModelo> listaVacasListas) {
        this.listaVacasListas = listaVacasListas;
    }

    /**
     * @return the listaNovillasListas
     */
    public List<NovillasListasServicioModelo> getListaNovillasListas() {
        return listaNovillasListas;
    }

    /**
     * @param listaNovillasListas the listaNovillasListas to set
     */
    public void setListaNovillasListas(List<NovillasListasServicioModelo> listaNovillasListas) {
        this.listaNovillasListas = listaNovillasListas;
    }

    /**
     * @return the listaCelosEsperados
     */
    public List<CelosEsperadosModelo> getListaCelosEsperados() {
        return listaCelosEsperados;
    }

    /**
     * @param listaCelosEsperados the listaCelosEsperados to set
     */
    public void setListaCelosEsperados(List<CelosEsperadosModelo> listaCelosEsperados) {
        this.listaCelosEsperados = listaCelosEsperados;
    }

    /**
     * @return the listaRepetidoras
     */
    public List<VacasyNovillasRepetidorasModelo> getListaRepetidoras() {
        return listaRepetidoras;
    }

    /**
     * @param listaRepetidoras the listaRepetidoras to set
     */
    public void setListaRepetidoras(List<VacasyNovillasRepetidorasModelo> listaRepetidoras) {
        this.listaRepetidoras = listaRepetidoras;
    }

    /**
     * @return the primerDiagnosticoPrenez
     */
    public Integer getPrimerDiagnosticoPrenez() {
        return primerDiagnosticoPrenez;
    }

    /**
     * @param primerDiagnosticoPrenez the primerDiagnosticoPrenez to set
     */
    public void setPrimerDiagnosticoPrenez(Integer primerDiagnosticoPrenez) {
        // The only way this class gets a value for the repeat-breeder query.
        this.primerDiagnosticoPrenez = primerDiagnosticoPrenez;
    }

    /**
     * @return the listaCelosEsperados2
     */
    public List<RetornoCeloModelo> getListaCelosEsperados2() {
        return listaCelosEsperados2;
    }

    /**
     * @param listaCelosEsperados2 the listaCelosEsperados2 to set
     */
    public void setListaCelosEsperados2(List<RetornoCeloModelo> listaCelosEsperados2) {
        this.listaCelosEsperados2 = listaCelosEsperados2;
    }

    /**
     * @return the edadNovillasServicio
     */
    public Integer getEdadNovillasServicio() {
        return edadNovillasServicio;
    }

    /**
     * @param edadNovillasServicio the edadNovillasServicio to set
     */
    public void setEdadNovillasServicio(Integer edadNovillasServicio) {
        this.edadNovillasServicio = edadNovillasServicio;
    }

    /**
     * @return the fechaActual
     */
    public Date getFechaActual() {
        return fechaActual;
    }

    /**
     * @param fechaActual the fechaActual to set
     */
    public void setFechaActual(Date fechaActual) {
        // A date set after initialize applies to later queries, but not to the agenda lists
        // already loaded.
        this.fechaActual = fechaActual;
    }

    /**
     * @return the intervaloListaAccion
     */
    public Integer getIntervaloListaAccion() {
        return intervaloListaAccion;
    }

    /**
     * @param intervaloListaAccion the intervaloListaAccion to set
     */
    public void setIntervaloListaAccion(Integer intervaloListaAccion) {
        this.intervaloListaAccion = intervaloListaAccion;
    }

    /**
     * @return the tipoGrupoLoteSeleccionados
     */
    public Boolean getTipoGrupoLoteSeleccionados() {
        return tipoGrupoLoteSeleccionados;
    }

    /**
     * @param tipoGrupoLoteSeleccionados the tipoGrupoLoteSeleccionados to set
     */
    public void setTipoGrupoLoteSeleccionados(Boolean tipoGrupoLoteSeleccionados) {
        // Replaces the value that the lot consumer would otherwise set. Every later query reads
        // it.
        this.tipoGrupoLoteSeleccionados = tipoGrupoLoteSeleccionados;
    }

    /**
     * @return the consultaFiltroGrupoLote
     */
    public String getConsultaFiltroGrupoLote() {
        return consultaFiltroGrupoLote;
    }

    /**
     * @param consultaFiltroGrupoLote the consultaFiltroGrupoLote to set
     */
    public void setConsultaFiltroGrupoLote(String consultaFiltroGrupoLote) {
        // Null clears the lot filter for the following queries. cargarDatosReporte reads it to set
        // MOSTRAR_FILTRO.
        this.consultaFiltroGrupoLote = consultaFiltroGrupoLote;
    }

    /**
     * @return the consultaFiltroDescripcionGrupoLote
     */
    public String getConsultaFiltroDescripcionGrupoLote() {
        return consultaFiltroDescripcionGrupoLote;
    }

    /**
     * @param consultaFiltroDescripcionGrupoLote the
     * consultaFiltroDescripcionGrupoLote to set
     */
    public void setConsultaFiltroDescripcionGrupoLote(String consultaFiltroDescripcionGrupoLote) {
        this.consultaFiltroDescripcionGrupoLote = consultaFiltroDescripcionGrupoLote;
    }

    /**
     * @return the inicioLactancia
     */
    public int getInicioLactancia() {
        // Returns the fixed value 1.
        return inicioLactancia;
    }

    /**
     * @return the valorLibras
     */
    public double getValorLibras() {
        // Returns the fixed factor 2.2.
        return valorLibras;
    }

    /**
     * @return the valorRazas
     */
    public String getValorRazas() {
        return valorRazas;
    }

    /**
     * @param valorRazas the valorRazas to set
     */
    public void setValorRazas(String valorRazas) {
        this.valorRazas = valorRazas;
    }

    /**
     * @return the Dia
     */
    public Integer getDia() {
        return Dia;
    }

    /**
     * @param Dia the Dia to set
     */
    public void setDia(Integer Dia) {
        this.Dia = Dia;
    }

    /**
     * @return the datoProduccion
     */
    public Seleccion getDatoProduccion() {
        return datoProduccion;
    }

    /**
     * @param datoProduccion the datoProduccion to set
     */
    public void setDatoProduccion(Seleccion datoProduccion) {
        this.datoProduccion = datoProduccion;
    }

    /**
     * @return the txtFechaDesde_D
     */
    public Date getTxtFechaDesde_D() {
        return txtFechaDesde_D;
    }

    /**
     * @param txtFechaDesde_D the txtFechaDesde_D to set
     */
    public void setTxtFechaDesde_D(Date txtFechaDesde_D) {
        this.txtFechaDesde_D = txtFechaDesde_D;
    }

    /**
     * @return the txtFechaHasta_H
     */
    public Date getTxtFechaHasta_H() {
        return txtFechaHasta_H;
    }

    /**
     * @param txtFechaHasta_H the txtFechaHasta_H to set
     */
    public void setTxtFechaHasta_H(Date txtFechaHasta_H) {
        this.txtFechaHasta_H = txtFechaHasta_H;
    }

    /**
     * @return the pesaExiste
     */
    public Boolean getPesaExiste() {
        return pesaExiste;
    }

    /**
     * @param pesaExiste the pesaExiste to set
     */
    public void setPesaExiste(Boolean pesaExiste) {
        this.pesaExiste = pesaExiste;
    }

    /**
     * @return the grupoExiste
     */
    public Boolean getGrupoExiste() {
        return grupoExiste;
    }

    /**
     * @param grupoExiste the grupoExiste to set
     */
    public void setGrupoExiste(Boolean grupoExiste) {
        this.grupoExiste = grupoExiste;
    }

    /**
     * @return the datoID
     */
    public Integer getDatoID() {
        return datoID;
    }

    /**
     * @param datoID the datoID to set
     */
    public void setDatoID(Integer datoID) {
        this.datoID = datoID;
    }

    /**
     * @return the datoNumeroParto
     */
    public Integer getDatoNumeroParto() {
        return datoNumeroParto;
    }

    /**
     * @param datoNumeroParto the datoNumeroParto to set
     */
    public void setDatoNumeroParto(Integer datoNumeroParto) {
        this.datoNumeroParto = datoNumeroParto;
    }

    /**
     * @return the datoDias
     */
    public String getDatoDias() {
        return datoDias;
    }

    /**
     * @param datoDias the datoDias to set
     */
    public void setDatoDias(String datoDias) {
        this.datoDias = datoDias;
    }

    /**
     * @return the produccionTipo
     */
    public String getProduccionTipo() {
        return produccionTipo;
    }

    /**
     * @param produccionTipo the produccionTipo to set
     */
    public void setProduccionTipo(String produccionTipo) {
        this.produccionTipo = produccionTipo;
    }

    /**
     * @return the nombreReporte
     */
    public String getNombreReporte() {
        return nombreReporte;
    }

    /**
     * @param nombreReporte the nombreReporte to set
     */
    public void setNombreReporte(String nombreReporte) {
        this.nombreReporte = nombreReporte;
    }

    /**
     * @return the numeroLactancia
     */
    public Integer getNumeroLactancia() {
        return numeroLactancia;
    }

    /**
     * @param numeroLactancia the numeroLactancia to set
     */
    public void setNumeroLactancia(Integer numeroLactancia) {
        this.numeroLactancia = numeroLactancia;
    }

    /**
     * @return the finca
     */
    public Integer getFinca() {
        return finca;
    }

    /**
     * @param finca the finca to set
     */
    public void setFinca(Integer finca) {
        this.finca = finca;
    }

    /**
     * @return the objetoFinca
     */
    public Finca getObjetoFinca() {
        return objetoFinca;
    }

    /**
     * @param objetoFinca the objetoFinca to set
     */
    public void setObjetoFinca(Finca objetoFinca) {
        this.objetoFinca = objetoFinca;
    }

    /**
     * @return the numeroFinca
     */
    public Integer getNumeroFinca() {
        return numeroFinca;
    }

    /**
     * @param numeroFinca the numeroFinca to set
     */
    public void setNumeroFinca(Integer numeroFinca) {
        this.numeroFinca = numeroFinca;
    }

    /**
     * @return the utilColumna
     */
    public UtilColumna getUtilColumna() {
        return utilColumna;
    }

    /**
     * @param utilColumna the utilColumna to set
     */
    public void setUtilColumna(UtilColumna utilColumna) {
        this.utilColumna = utilColumna;
    }

    /**
     * @return the listaColumnas
     */
    public List<Columna> getListaColumnas() {
        return listaColumnas;
    }

    /**
     * @param listaColumnas the listaColumnas to set
     */
    public void setListaColumnas(List<Columna> listaColumnas) {
        this.listaColumnas = listaColumnas;
    }

    /**
     * @return the listaInfoColumnas
     */
    public List<InfoColumnaTipos> getListaInfoColumnas() {
        return listaInfoColumnas;
    }

    /**
     * @param listaInfoColumnas the listaInfoColumnas to set
     */
    public void setListaInfoColumnas(List<InfoColumnaTipos> listaInfoColumnas) {
        // Replaces the shared buffer that imprimir prints for most lists.
        this.listaInfoColumnas = listaInfoColumnas;
    }

    /**
     * @return the columnas
     */
    public List<com.fennemex.vampp.entidad.Columna> getColumnas() {
        return columnas;
    }

    /**
     * @param columnas the columnas to set
     */
    public void setColumnas(List<com.fennemex.vampp.entidad.Columna> columnas) {
        this.columnas = columnas;
    }

    /**
     * @return the todasColumnas
     */
    public List<com.fennemex.vampp.entidad.Columna> getTodasColumnas() {
        return todasColumnas;
    }

    /**
     * @param todasColumnas the todasColumnas to set
     */
    public void setTodasColumnas(List<com.fennemex.vampp.entidad.Columna> todasColumnas) {
        this.todasColumnas = todasColumnas;
    }

    /**
     * @return the listadeControl
     */
    public List<String> getListadeControl() {
        return listadeControl;
    }

    /**
     * @param listadeControl the listadeControl to set
     */
    public void setListadeControl(List<String> listadeControl) {
        this.listadeControl = listadeControl;
    }

    /**
     * @return the dateFormat
     */
    public DateFormat getDateFormat() {
        return dateFormat;
    }

    /**
     * @param dateFormat the dateFormat to set
     */
    public void setDateFormat(DateFormat dateFormat) {
        // actualSemana uses this format both to format and to parse dates, so a different pattern
        // changes how event dates are truncated.
        this.dateFormat = dateFormat;
    }

    /**
     * @return the listaHembrasSecar
     */
    public List<HembrasSecarModelo> getListaHembrasSecar() {
        return listaHembrasSecar;
    }

    /**
     * @param listaHembrasSecar the listaHembrasSecar to set
     */
    public void setListaHembrasSecar(List<HembrasSecarModelo> listaHembrasSecar) {
        this.listaHembrasSecar = listaHembrasSecar;
    }

    /**
     * @return the listaProntasParir
     */
    public List<ProntasParirModelo> getListaProntasParir() {
        return listaProntasParir;
    }

    /**
     * @param listaProntasParir the listaProntasParir to set
     */
    public void setListaProntasParir(List<ProntasParirModelo> listaProntasParir) {
        this.listaProntasParir = listaProntasParir;
    }

    /**
     * @return the listaCelosEsperadosRetornoCelo3y6Semanas
     */
    public List<RetornoCeloModelo> getListaCelosEsperadosRetornoCelo3y6Semanas() {
        return listaCelosEsperadosRetornoCelo3y6Semanas;
    }

    /**
     * @param listaCelosEsperadosRetornoCelo3y6Semanas the
     * listaCelosEsperadosRetornoCelo3y6Semanas to set
     */
    public void setListaCelosEsperadosRetornoCelo3y6Semanas(List<RetornoCeloModelo> listaCelosEsperadosRetornoCelo3y6Semanas) {
        this.listaCelosEsperadosRetornoCelo3y6Semanas = listaCelosEsperadosRetornoCelo3y6Semanas;
    }

    /**
     * @return the diasProyeccionSecadoTransicioSecado
     */
    public Integer getDiasProyeccionSecadoTransicioSecado() {
        return diasProyeccionSecadoTransicioSecado;
    }

    /**
     * @param diasProyeccionSecadoTransicioSecado the
     * diasProyeccionSecadoTransicioSecado to set
     */
    public void setDiasProyeccionSecadoTransicioSecado(Integer diasProyeccionSecadoTransicioSecado) {
        this.diasProyeccionSecadoTransicioSecado = diasProyeccionSecadoTransicioSecado;
    }

    /**
     * @return the intervaloDiasSecadoTransicioSecado
     */
    public Integer getIntervaloDiasSecadoTransicioSecado() {
        return intervaloDiasSecadoTransicioSecado;
    }

    /**
     * @param intervaloDiasSecadoTransicioSecado the
     * intervaloDiasSecadoTransicioSecado to set
     */
    public void setIntervaloDiasSecadoTransicioSecado(Integer intervaloDiasSecadoTransicioSecado) {
        this.intervaloDiasSecadoTransicioSecado = intervaloDiasSecadoTransicioSecado;
    }

    /**
     * @return the diasPreSecadoSecadoTransicioSecado
     */
    public Integer getDiasPreSecadoSecadoTransicioSecado() {
        return diasPreSecadoSecadoTransicioSecado;
    }

    /**
     * @param diasPreSecadoSecadoTransicioSecado the
     * diasPreSecadoSecadoTransicioSecado to set
     */
    public void setDiasPreSecadoSecadoTransicioSecado(Integer diasPreSecadoSecadoTransicioSecado) {
        this.diasPreSecadoSecadoTransicioSecado = diasPreSecadoSecadoTransicioSecado;
    }

    /**
     * @return the secadoPaulatinoSecadoTransicioSecado
     */
    public Integer getSecadoPaulatinoSecadoTransicioSecado() {
        return secadoPaulatinoSecadoTransicioSecado;
    }

    /**
     * @param secadoPaulatinoSecadoTransicioSecado the
     * secadoPaulatinoSecadoTransicioSecado to set
     */
    public void setSecadoPaulatinoSecadoTransicioSecado(Integer secadoPaulatinoSecadoTransicioSecado) {
        this.secadoPaulatinoSecadoTransicioSecado = secadoPaulatinoSecadoTransicioSecado;
    }

    /**
     * @return the diasMaternidadVacas
     */
    public Integer getDiasMaternidadVacas() {
        return diasMaternidadVacas;
    }

    /**
     * @param diasMaternidadVacas the diasMaternidadVacas to set
     */
    public void setDiasMaternidadVacas(Integer diasMaternidadVacas) {
        this.diasMaternidadVacas = diasMaternidadVacas;
    }

    /**
     * @return the diasMaternidadNovillas
     */
    public Integer getDiasMaternidadNovillas() {
        return diasMaternidadNovillas;
    }

    /**
     * @param diasMaternidadNovillas the diasMaternidadNovillas to set
     */
    public void setDiasMaternidadNovillas(Integer diasMaternidadNovillas) {
        this.diasMaternidadNovillas = diasMaternidadNovillas;
    }

    /**
     * @return the intervaloDiasProntasParir
     */
    public Integer getIntervaloDiasProntasParir() {
        return intervaloDiasProntasParir;
    }

    /**
     * @param intervaloDiasProntasParir the intervaloDiasProntasParir to set
     */
    public void setIntervaloDiasProntasParir(Integer intervaloDiasProntasParir) {
        this.intervaloDiasProntasParir = intervaloDiasProntasParir;
    }

    /**
     * @return the intervaloListaAccionRetornoCelo3y6Semanas
     */
    public Integer getIntervaloListaAccionRetornoCelo3y6Semanas() {
        return intervaloListaAccionRetornoCelo3y6Semanas;
    }

    /**
     * @param intervaloListaAccionRetornoCelo3y6Semanas the
     * intervaloListaAccionRetornoCelo3y6Semanas to set
     */
    public void setIntervaloListaAccionRetornoCelo3y6Semanas(Integer intervaloListaAccionRetornoCelo3y6Semanas) {
        this.intervaloListaAccionRetornoCelo3y6Semanas = intervaloListaAccionRetornoCelo3y6Semanas;
    }

    /**
     * @return the diasMaternidad
     */
    public Integer getDiasMaternidad() {
        return diasMaternidad;
    }

    /**
     * @param diasMaternidad the diasMaternidad to set
     */
    public void setDiasMaternidad(Integer diasMaternidad) {
        this.diasMaternidad = diasMaternidad;
    }

    /**
     * @return the intervaloDias
     */
    public Integer getIntervaloDias() {
        return intervaloDias;
    }

    /**
     * @param intervaloDias the intervaloDias to set
     */
    public void setIntervaloDias(Integer intervaloDias) {
        this.intervaloDias = intervaloDias;
    }

    /**
     * @return the diasProyeccion
     */
    public Integer getDiasProyeccion() {
        return diasProyeccion;
    }

    /**
     * @param diasProyeccion the diasProyeccion to set
     */
    public void setDiasProyeccion(Integer diasProyeccion) {
        this.diasProyeccion = diasProyeccion;
    }

    /**
     * @return the secadoPaulatino
     */
    public Integer getSecadoPaulatino() {
        return secadoPaulatino;
    }

    /**
     * @param secadoPaulatino the secadoPaulatino to set
     */
    public void setSecadoPaulatino(Integer secadoPaulatino) {
        this.secadoPaulatino = secadoPaulatino;
    }

    /**
     * @return the diasPreSecado
     */
    public Integer getDiasPreSecado() {
        return diasPreSecado;
    }

    /**
     * @param diasPreSecado the diasPreSecado to set
     */
    public void setDiasPreSecado(Integer diasPreSecado) {
        this.diasPreSecado = diasPreSecado;
    }

    /**
     * @return the generar
     */
    public boolean isGenerar() {
        // True only after cargarDatosReporte has run.
        return generar;
    }

    /**
     * @return the reporte
     */
    public Reporte getReporte() {
        return reporte;
    }

    /**
     * @return the formato
     */
    public Formato getFormato() {
        return formato;
    }

    /**
     * @return the parametros
     */
    public Map<String, Object> getParametros() {
        // Returns the map currently held. A later cargarDatosReporte replaces the field rather
        // than changing this map.
        return parametros;
    }

}
