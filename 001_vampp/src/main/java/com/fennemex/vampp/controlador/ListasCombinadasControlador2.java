/*
 * Builds the combined report of herd lists for one farm: the user ticks which lists to include,
 * can limit them to one lot or group, and prints them all as one concatenated report. initialize
 * reads the farm and date from EntradaDatos and loads the farm's day settings into fields. It then
 * prepares each list's columns, and the settings must come first because the drying columns depend
 * on the gradual-drying setting. On mostrarDatos, each ticked list's query method fetches rows,
 * maps each row to an InfoColumnaTipos keyed by column name and builds a Subreporte. imprimir then
 * puts each ticked list's rows under its data-source key and hands the subreports to
 * ServicioReporte. The lot/group filter fields are shared by every query except the straw
 * inventory, and the selection window's callback sets them.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.CelosEsperadosModelo;
import com.fennemex.vampp.modelo.HembrasSecarModelo;
import com.fennemex.vampp.modelo.NovillasListasServicioModelo;
import com.fennemex.vampp.modelo.ProntasParirModelo;
import com.fennemex.vampp.modelo.RetornoCeloModelo;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.modelo.SemenActualModelo;
import com.fennemex.vampp.modelo.VacaUltimoEventoModelo;
import com.fennemex.vampp.modelo.VacasListasServicioModelo;
import com.fennemex.vampp.modelo.VacasyNovillasRepetidorasModelo;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.servicio.ServicioSemen;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.UtilAgendaEvento;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.Subreporte;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each list keeps parallel state in fields: a column definition list, a row list and a Subreporte,
 * tied together by one data-source key constant.
 */
public class ListasCombinadasControlador2 implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(ListasCombinadasControlador2.class);
    /**
     * Data-source keys. Each names a Subreporte and is also the parameter-map key under which
     * imprimir puts that list's rows, so both uses must stay the same string.
     */
    private static final String LISTAS_SERVICIO_VACAS = "listaServicioVacas";
    private static final String LISTAS_SERVICIO_NOVILLAS = "listaServicioNovillas";
    private static final String LISTAS_SIN_EVENTOS = "listaSinEventos";
    private static final String LISTAS_CELOS_ESPERADOS = "listaCelosEsperados";
    private static final String LISTAS_REPETIDORAS = "listaRepetidoras";
    private static final String LISTAS_RETORNO_CELO = "listaRetornoCelo";
    private static final String LISTAS_AGENDA_EVENTOS = "listaAgendaEventos";
    private static final String LISTAS_PRONTAS_PARIR = "listaProntasParir";
    private static final String LISTAS_SECAR = "listSecar";
    private static final String LISTAS_PAJILLAS = "listPajillas";

    /**
     * Días sin evento
     */
    private static final Integer DIAS_SIN_EVENTO = 300;
    @Inject
    private Util util;
    @Inject
    private ModalUtil modalUtil;
    @Inject
    private com.fennemex.vampp.util.VentanaUtil ventanaUtil;
    @Inject
    private ServicioVaca servicioVaca;
    @Inject
    private ServicioColumna servicioColumna;
    @Inject
    private ServicioConfiguracion servicioConfiguracion;
    @Inject
    private ServicioListaEstandar servicioListaEstandar;
    /**
     * Same service type as servicioConfiguracion. The calculoValores methods read their settings
     * through this field, while initialize and consultarProntasParirPorFinca read the conception
     * setting through the other one.
     */
    @Inject
    private ServicioConfiguracion servicioFincaConfiguracion;
    @Inject
    private ServicioReporte servicioReporte;
    @Inject
    private UtilAgendaEvento utilAgendaEvento;
    @Inject
    private ServicioSemen servicioSemen;

    /**
     * Each subreport is built by its query method and read by imprimir, and stays null until that
     * list has been queried once.
     */
    private Subreporte subReporteServicioVacas;
    private Subreporte subReporteServicioNovillas;
    private Subreporte subReporteSinEventos;
    private Subreporte subReporteCelosEsperados;
    private Subreporte subReporteRepetidoras;
    private Subreporte subReporteRetornoCelo;
    private Subreporte subReporteAgendaEventos;
    private Subreporte subReporteProntasParir;
    private Subreporte subReporteSecar;
    private Subreporte subReportePajillas;

    /**
     * Column definitions per list. establecerColumnas fills them from stored column lists, except
     * the agenda columns, which consultarAgendaEventos rebuilds on every run.
     */
    private List<Columna> listaColumnasVacas;
    private List<Columna> listaColumnasNovillas;
    private List<Columna> listaColumnasSinEventos;
    private List<Columna> listaColumnasCelosEsperados;
    private List<Columna> listaColumnasRepetidoras;
    private List<Columna> listaColumnasRetornoCelo;
    private List<Columna> listaColumnasAgendaEventos;
    private List<Columna> listaColumnasProntasParir;
    private List<Columna> listaColumnasSecar;
    private List<Columna> listaColumnasPajillas;

    /**
     * Report rows per list. Each query method replaces its list with a new one on every run, so
     * rows never pile up across runs.
     */
    private List<InfoColumnaTipos> listaInfoColumnasVacas;
    private List<InfoColumnaTipos> listaInfoColumnasNovillas;
    private List<InfoColumnaTipos> listaInfoColumnasSinEventos;
    private List<InfoColumnaTipos> listaInfoColumnasCelosEsperados;
    private List<InfoColumnaTipos> listaInfoColumnasRepetidoras;
    private List<InfoColumnaTipos> listaInfoColumnasRetornoCelo;
    private List<InfoColumnaTipos> listaInfoColumnasAgendaEventos;
    private List<InfoColumnaTipos> listaInfoColumnasProntasParir;
    private List<InfoColumnaTipos> listaInfoColumnasSecar;
    private List<InfoColumnaTipos> listaInfoColumnasPajillas;

    /**
     * Raw query results kept in fields. Only the mapped InfoColumnaTipos lists are passed to the
     * report.
     */
    private List<CelosEsperadosModelo> listaCelosEsperados;
    private List<VacasyNovillasRepetidorasModelo> listaRepetidoras;
    private List<RetornoCeloModelo> listaCelosEsperados2;
    private List<HembrasSecarModelo> listaHembrasSecar;
    private List<ProntasParirModelo> listaProntasParir;
    private List<SemenActualModelo> listaPajillas;

    private Integer primerDiagnosticoPrenez;
    /**
     * Configuración usada para consultar aniamles lista para el servicio
     */
    private Integer edadNovillasServicio;

    /**
     * Reference day for every query. imprimir also prints it, formatted through util.
     */
    private Date fechaActual;
    /**
     * Action-list interval in days from the farm setting, shared by the cow service, expected-heat
     * and return-to-heat queries. An absent or blank setting gives 0.
     */
    private Integer intervaloListaAccion;

    /**
     * Filter state shared by the queries. true makes imprimir label the description "Lote: " and
     * false "Grupo: ". consultaFiltroGrupoLote goes to the queries as the selection window built
     * it, and initialize resets it to null. The description is only used in the title.
     */
    public Boolean tipoGrupoLoteSeleccionados = false;
    public String consultaFiltroGrupoLote = "";
    public String consultaFiltroDescripcionGrupoLote;

    /**
     * Finca usada para la consulta
     */
    private Integer finca;
    /**
     * Scratch lists: todasColumnas holds each stored column list while it is converted, and
     * columnas holds the filtered drying columns.
     */
    private List<com.fennemex.vampp.entidad.Columna> columnas;
    private List<com.fennemex.vampp.entidad.Columna> todasColumnas;
    /**
     * Configuracion para secar una vaca
     */
    private Integer intervaloDiasSecado;
    /**
     * Configuración para días proyección vacas prontas a parir
     */
    private Integer intervaloDiasProntasParir;
    /**
     * Configuración para consultar las hembras que están cerca a tener una
     * maternidad
     */
    private Integer diasMaternidadVacas;
    /**
     * Stored negated, like diasMaternidadVacas, by obtenerDiasMaternidad.
     */
    private Integer diasMaternidadNovillas;
    /**
     * Drying projection window in days, 0 when the setting is absent.
     */
    private Integer diasProyeccionSecar;
    /**
     * Any value above 0 adds the pre-drying column to the drying list, but only the value 1 also
     * loads diasPreSecado. Both start at 0, so the drying query gets 0 pre-drying days when the
     * setting is off.
     */
    private Integer secadoPaulatino = 0;
    private Integer diasPreSecado = 0;

    /**
     * true only when EntradaDatos.LOS_TOROS_SE_IDENTIFICAN_POR is "2". Passed to the retorno,
     * agenda, prontas, secar and straw inventory queries.
     */
    private Boolean torosPorNombre = false;
    /**
     * Variable para el método de estimación de concepción, true concepción
     * basada en No-retorno ; false concepción basada en Primer celo
     */
    private Boolean concepcionNoRetorno;

    /**
     * FXMLLoader replaces these placeholder instances when the FXML has a matching fx:id.
     * initialize runs after that injection, so mostrarIconos decorates the injected buttons.
     */
    @FXML
    private Button btnObtener = new Button();
    @FXML
    private Button btnCerrar = new Button();
    @FXML
    private CheckBox chkVacasSinEventos;
    @FXML
    private CheckBox chkAnimalesServicio;
    @FXML
    private CheckBox chkCelosEsperados;
    @FXML
    private CheckBox chkVacasRepetidoras;
    @FXML
    private CheckBox chkRetornoCelo;
    @FXML
    private CheckBox chkSeleccionaLotes;
    @FXML
    private CheckBox chkAgendaEventos;
    @FXML
    private CheckBox chkProntasParir;
    @FXML
    private CheckBox chkVacasSecar;
    @FXML
    private CheckBox chkPajillasDispo;
    /**
     * Master boxes. Ticking one sets all nine list boxes at once and unticks the other master.
     * Unticking either master changes nothing, and the lot box is never touched.
     */
    @FXML
    private CheckBox chkNinguna;
    @FXML
    private CheckBox chkTodas;

    /**
     * Parameter map of the last imprimir call, exposed by getParametros. It is null until the
     * first print.
     */
    private Map<String, Object> parametros;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The icon and the three checkbox listeners are registered first. They only touch injected
        // controls and util, not the farm settings loaded below.
        mostrarIconos();
        mostrarGrupoLotes();
        seleccionaTodo();
        deseleccionaTodo();
        // finca must be set before the calculoValores calls, because each of them reads its
        // setting for this farm.
        finca = EntradaDatos.FINCA;
        fechaActual = EntradaDatos.VALOR_FECHA;

        // Starts without a lot/group filter. With a null description, imprimir adds nothing to the
        // title.
        consultaFiltroGrupoLote = null;
        tipoGrupoLoteSeleccionados = true;

        listaColumnasVacas = new ArrayList<>();
        listaColumnasNovillas = new ArrayList<>();
        listaInfoColumnasVacas = new ArrayList<>();
        listaInfoColumnasNovillas = new ArrayList<>();
        fechaActual = EntradaDatos.VALOR_FECHA;
        // Order matters: calculoValoresSecado sets secadoPaulatino, and obtenerColumnasSecar (run
        // through establecerColumnas) reads it to decide whether the presecado column is shown.
        calculoValoresSecado();
        calculoValoresProntasParir();
        calculoValoresCeloEsperado();
        establecerColumnas();

        Configuracion configuracionConcepcion = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, TipoFincaConfiguracion.ESTIMACION_CONCEPCION_POR.getCodigo());
        // A missing setting or value for this farm selects first-heat estimation.
        concepcionNoRetorno = configuracionConcepcion != null && "2".equals(configuracionConcepcion.getValorEstandar());
        // Read once here, and every later query that takes torosPorNombre uses this value.
        torosPorNombre = EntradaDatos.LOS_TOROS_SE_IDENTIFICAN_POR.equals("2");
    }

    @PostConstruct
    public void init() {

    }

    /**
     * Whenever the box becomes ticked, opens the lot/group selection window with a Consumer under
     * the "consumer" key. The callback copies the chosen type, query filter and description into
     * the shared fields, so the next mostrarDatos run filters with them. Unticking clears the
     * filter and the description but leaves tipoGrupoLoteSeleccionados as it was. That has no
     * effect on the title, because the title suffix depends only on the description being
     * non-null.
     */
    public void mostrarGrupoLotes() {
        chkSeleccionaLotes.selectedProperty().addListener(
                (ChangeListener) (ObservableValue observable, Object oldValue, Object nuevoValor) -> {
                    if (chkSeleccionaLotes.isSelected()) {
                        try {
                            Consumer<SeleccionarLotesModelo> hembrasSecarGL = registro -> {
                                tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
                                consultaFiltroGrupoLote = registro.filtroConsulta;
                                consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
                            };

                            Map<String, Object> parametrosGruposLotes = new HashMap<>();
                            parametrosGruposLotes.put("consumer", hembrasSecarGL);
                            ventanaUtil.mostrar("Selección de lotes o grupos",
                                    SeleccionarLoteControlador.class, parametrosGruposLotes);
                        } catch (Exception ex) {
                            // If opening the window fails, the error goes to util.guardarError,
                            // and the filter fields keep their previous values while the box stays
                            // ticked.
                            util.guardarError(ex);
                        }
                    } else {
                        consultaFiltroGrupoLote = null;
                        consultaFiltroDescripcionGrupoLote = null;
                    }

                });
    }

    /**
     * Ticking chkTodas ticks every list box. Ticking a single list box by hand never changes
     * either master box.
     */
    public void seleccionaTodo() {
        chkTodas.selectedProperty().addListener(
                (ChangeListener) (ObservableValue observable, Object oldValue, Object nuevoValor) -> {
                    if (chkTodas.isSelected()) {
                        try {
                            chkVacasSinEventos.setSelected(true);
                            chkAnimalesServicio.setSelected(true);
                            chkCelosEsperados.setSelected(true);
                            chkVacasRepetidoras.setSelected(true);
                            chkRetornoCelo.setSelected(true);
                            chkAgendaEventos.setSelected(true);
                            chkProntasParir.setSelected(true);
                            chkVacasSecar.setSelected(true);
                            chkPajillasDispo.setSelected(true);
                            // Unticking chkNinguna fires its listener, but that listener only acts
                            // when its box is ticked, so the two master listeners do not trigger
                            // each other in a loop.
                            chkNinguna.setSelected(false);

                        } catch (Exception ex) {
                            util.guardarError(ex);
                        }
                    }
                });
    }

    /**
     * Ticking chkNinguna unticks all nine list boxes and chkTodas.
     */
    public void deseleccionaTodo() {
        chkNinguna.selectedProperty().addListener(
                (ChangeListener) (ObservableValue observable, Object oldValue, Object nuevoValor) -> {
                    if (chkNinguna.isSelected()) {
                        try {
                            chkVacasSinEventos.setSelected(false);
                            chkAnimalesServicio.setSelected(false);
                            chkCelosEsperados.setSelected(false);
                            chkVacasRepetidoras.setSelected(false);
                            chkRetornoCelo.setSelected(false);
                            chkAgendaEventos.setSelected(false);
                            chkProntasParir.setSelected(false);
                            chkVacasSecar.setSelected(false);
                            chkPajillasDispo.setSelected(false);
                            // This fires the chkTodas listener, which does nothing because it only
                            // acts when chkTodas is ticked.
                            chkTodas.setSelected(false);
                        } catch (Exception ex) {
                            util.guardarError(ex);
                        }
                    }
                });
    }

    /**
     * Método para obtener las columnas de las listas de vacas para mostrarlas en
     * los subreportes
     */
    public void establecerColumnas() {
        // Each stored column list is read into todasColumnas by its id and converted by
        // util.crearColumnasTabla. The agenda has no entry here because its columns are built per
        // run.
        todasColumnas = servicioColumna.obtenerPorIdLista(75);
        listaColumnasVacas = util.crearColumnasTabla(todasColumnas);
        todasColumnas = servicioColumna.obtenerPorIdLista(76);
        listaColumnasNovillas = util.crearColumnasTabla(todasColumnas);
        todasColumnas = servicioColumna.obtenerPorIdLista(65);
        listaColumnasSinEventos = util.crearColumnasTabla(todasColumnas);
        todasColumnas = servicioColumna.obtenerPorIdLista(59);
        listaColumnasCelosEsperados = util.crearColumnasTabla(todasColumnas);
        todasColumnas = servicioColumna.obtenerPorIdLista(73);
        listaColumnasRepetidoras = util.crearColumnasTabla(todasColumnas);
        todasColumnas = servicioColumna.obtenerPorIdLista(74);
        listaColumnasRetornoCelo = util.crearColumnasTabla(todasColumnas);
        todasColumnas = servicioColumna.obtenerPorIdLista(69);
        listaColumnasProntasParir = util.crearColumnasTabla(todasColumnas);
        // The drying columns go through obtenerColumnasSecar because they are filtered before
        // conversion. It also overwrites todasColumnas, which is why the next call reloads it.
        obtenerColumnasSecar();
        todasColumnas = servicioColumna.obtenerPorIdLista(66);
        listaColumnasPajillas = util.crearColumnasTabla(todasColumnas);
    }

    /**
     * Turns a setting's standard value into an Integer. A null setting, null value or empty string
     * gives 0, and "30" gives 30. Any other non-numeric text, such as " 30" or "3.5", makes
     * Integer.valueOf throw NumberFormatException. The calculoValores callers do not catch it, so
     * it propagates out of initialize.
     */
    public Integer obtenerIntervaloDias(Configuracion valor) {
        Integer resultado = 0;
        if (valor != null) {
            String valorEstandar = valor.getValorEstandar();
            resultado = (valorEstandar != null && !valorEstandar.isEmpty()) ? Integer.valueOf(valorEstandar) : 0;
        }
        return resultado;
    }

    /**
     * Método para obtener las vacas y novillas listas para el servicio y
     * mostrarlas en el reporte
     */
    @FXML
    public void consultarListasParaServicioPorFinca() {
        // Cows are selected with intervaloListaAccion and heifers with edadNovillasServicio, both
        // under the shared lot/group filter.
        List<VacasListasServicioModelo> listaVacasListas = servicioVaca.consultarVacasListasServicio(finca, fechaActual, intervaloListaAccion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
        listaInfoColumnasVacas = new ArrayList<>();
        for (VacasListasServicioModelo p : listaVacasListas) {
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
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

        List<NovillasListasServicioModelo> listaNovillasListas = servicioVaca.consultarNovillasListasServicio(finca, fechaActual, edadNovillasServicio, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
        listaInfoColumnasNovillas = new ArrayList<>();
        for (NovillasListasServicioModelo p : listaNovillasListas) {
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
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
        // The notice appears only when both lists are empty. Either list can still be empty on its
        // own, and its subreport is built anyway.
        if (listaVacasListas.isEmpty() && listaNovillasListas.isEmpty()) {
            modalUtil.mensajeInformacion("No hay hembras listas para el servicio.");
        }

        subReporteServicioVacas = new Subreporte("VACAS LISTAS PARA EL SERVICIO", LISTAS_SERVICIO_VACAS, listaColumnasVacas);
        // The heifer title embeds the age setting, e.g. 15 gives "NOVILLAS LISTAS PARA EL SERVICIO
        // DESDE 15 MESES DE EDAD". An absent setting gives 0 in the title.
        subReporteServicioNovillas = new Subreporte("NOVILLAS LISTAS PARA EL SERVICIO DESDE " + edadNovillasServicio + " MESES DE EDAD", LISTAS_SERVICIO_NOVILLAS, listaColumnasNovillas);
    }

    /**
     * Método para obtener la lista de animales sin eventos reproductivos en un
     * intervalo de 300 días y mostrarlas en el reporte
     */
    public void consultarVacasSinEventos() {
        // Passes the DIAS_SIN_EVENTO constant, but the notice and title below write 300 as literal
        // text, so all three must be changed together.
        List<VacaUltimoEventoModelo> listaVacasListas = servicioVaca.consultarVacasSinEventos(finca, fechaActual, DIAS_SIN_EVENTO, false, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
        listaInfoColumnasSinEventos = new ArrayList<>();
        for (VacaUltimoEventoModelo p : listaVacasListas) {
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
            infoColumna.setearCampo("vaca", p.getCodigo());
            infoColumna.setearCampo("nombre", p.getNombre());
            infoColumna.setearCampo("ultimoEventoReg", p.getUltimoEvento());
            infoColumna.setearCampo("fecha", p.getUltimoEventoFecha());
            infoColumna.setearCampo("diasTranscurridos", p.getUltimoEventoDias());
            listaInfoColumnasSinEventos.add(infoColumna);
        }
        if (listaVacasListas.isEmpty()) {
            modalUtil.mensajeInformacion("No hay hembras sin eventos en los últimos 300 días.");
        }
        subReporteSinEventos = new Subreporte("VALIDACION, ANIMALES SIN EVENTOS REPRODUCTIVOS DESDE HACE 300 DIAS", LISTAS_SIN_EVENTOS, listaColumnasSinEventos);
    }

    @FXML
    public void consultarCelosEsperadosPorFinca() {
        listaCelosEsperados = servicioVaca.consultarCelosEsperados(finca, fechaActual, intervaloListaAccion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
        listaInfoColumnasCelosEsperados = new ArrayList<>();
        for (CelosEsperadosModelo p : listaCelosEsperados) {
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
            infoColumna.setearCampo("vaca", p.getCodigo());
            infoColumna.setearCampo("nombre", p.getNombre());
            infoColumna.setearCampo("raza", p.getRaza());
            infoColumna.setearCampo("lac", p.getNumeroPartos());
            infoColumna.setearCampo("parto", p.getFechaParto());
            infoColumna.setearCampo("dlac", p.getDlac());
            infoColumna.setearCampo("ultCelo", p.getUltimoCelo());
            infoColumna.setearCampo("celoEsperado", p.getCeloEsperado());
            infoColumna.setearCampo("comentario", p.getComentario());
            listaInfoColumnasCelosEsperados.add(infoColumna);
        }
        if (listaCelosEsperados.isEmpty()) {
            modalUtil.mensajeInformacion("No hay hembras con celos esperados.");
        }

        // As in every query method, the subreport is built even for an empty result, so imprimir
        // always has one to add for a ticked box.
        subReporteCelosEsperados = new Subreporte("CELOS ESPERADOS", LISTAS_CELOS_ESPERADOS, listaColumnasCelosEsperados);
    }

    @FXML
    public void consultarRepetidorasPorFinca() {
        // The result stays in listaRepetidoras. The first row key here is "animal", while the
        // other cow lists use "vaca".
        listaRepetidoras = servicioVaca.consultarRepetidoras(finca, fechaActual, primerDiagnosticoPrenez, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
        listaInfoColumnasRepetidoras = new ArrayList<>();
        for (VacasyNovillasRepetidorasModelo p : listaRepetidoras) {
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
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
            listaInfoColumnasRepetidoras.add(infoColumna);
        }
        if (listaRepetidoras.isEmpty()) {
            modalUtil.mensajeInformacion("No hay hembras repetidoras.");
        }
        subReporteRepetidoras = new Subreporte("VACAS Y NOVILAS REPETIDORAS", LISTAS_REPETIDORAS, listaColumnasRepetidoras);
    }

    @FXML
    public void consultarRetornoCeloPorFinca() {
        // Passes the shared interval and filter plus torosPorNombre. Rows carry the service date,
        // service number, bull and the three-week and six-week columns.
        listaCelosEsperados2 = servicioVaca.consultarRetornoCelo(finca, fechaActual, intervaloListaAccion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, torosPorNombre);
        listaInfoColumnasRetornoCelo = new ArrayList<>();
        for (RetornoCeloModelo p : listaCelosEsperados2) {
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
            infoColumna.setearCampo("vaca", p.getCodigo());
            infoColumna.setearCampo("nombre", p.getNombre());
            infoColumna.setearCampo("lac", p.getNumeroPartos());
            infoColumna.setearCampo("fechaServicio", p.getFechaServicio());
            infoColumna.setearCampo("serv", p.getNumeroServicio());
            infoColumna.setearCampo("toro", p.getToro());
            infoColumna.setearCampo("tresSemanas", p.getTresSemanas());
            infoColumna.setearCampo("seisSemanas", p.getSeisSemanas());
            infoColumna.setearCampo("estadoFertilidad", p.getEstadoFertilidad());
            listaInfoColumnasRetornoCelo.add(infoColumna);
        }
        if (listaCelosEsperados2.isEmpty()) {
            modalUtil.mensajeInformacion("No hay vacas con posible retorno a celo.");
        }

        subReporteRetornoCelo = new Subreporte("POSIBLE RETORNO A CELO 3 y 6 SEMANAS", LISTAS_RETORNO_CELO, listaColumnasRetornoCelo);
    }

    /**
     * Método para obtener la información de la tabla agenda_evento y mostrarla
     * en las listas
     */
    @FXML
    private void consultarAgendaEventos() {
        // Unlike the other lists, both columns and rows come from UtilAgendaEvento on each run,
        // and no empty-result notice is shown. It uses the conception setting read in initialize.
        listaColumnasAgendaEventos = utilAgendaEvento.generarColumnaAgendaEventos();
        listaInfoColumnasAgendaEventos = utilAgendaEvento.generarDatosAgendaEventos(finca, fechaActual, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, concepcionNoRetorno, torosPorNombre);
        subReporteAgendaEventos = new Subreporte("AGENDA DE EVENTOS", LISTAS_AGENDA_EVENTOS, listaColumnasAgendaEventos);
    }

    @FXML
    public void consultarProntasParirPorFinca() {
        // Reads the conception setting again instead of using the field, so this list follows the
        // setting's current value. The rule is the same: only the value "2" gives true.
        Configuracion configuracionConcepcion = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, TipoFincaConfiguracion.ESTIMACION_CONCEPCION_POR.getCodigo());
        Boolean concepcionNoRetorno = configuracionConcepcion != null && "2".equals(configuracionConcepcion.getValorEstandar());
        // Both maternity values arrive negative, e.g. a farm setting of 30 days reaches the query
        // as -30 (see obtenerDiasMaternidad).
        listaProntasParir = servicioVaca.consultarProntasParir(finca, fechaActual, diasMaternidadVacas, intervaloDiasProntasParir, concepcionNoRetorno, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, torosPorNombre, diasMaternidadNovillas);
        listaInfoColumnasProntasParir = new ArrayList<>();
        for (ProntasParirModelo p : listaProntasParir) {
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
            infoColumna.setearCampo("vaca", p.getCodigo());
            infoColumna.setearCampo("nombre", p.getNombre());
            infoColumna.setearCampo("raza", p.getRaza());
            infoColumna.setearCampo("lac", p.getNumeroPartos());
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
            listaInfoColumnasProntasParir.add(infoColumna);
        }
        if (listaProntasParir.isEmpty()) {
            modalUtil.mensajeInformacion("No hay hembras prontas a parir.");
        }
        subReporteProntasParir = new Subreporte("FECHAS DE PARTO ESPERADAS", LISTAS_PRONTAS_PARIR, listaColumnasProntasParir);
    }

    /**
     * Método para consultar la información de las hembras a secar y mostrarlas
     * en las listas
     */
    @FXML
    public void consultarHembrasSecarPorFinca() {
        // diasPreSecado is 0 unless gradual drying is set to 1. concepcionNoRetorno here is the
        // field read in initialize, not a fresh read as in consultarProntasParirPorFinca.
        listaHembrasSecar = servicioVaca.consultarHembrasSecar(finca, fechaActual, diasProyeccionSecar, intervaloDiasSecado, diasPreSecado, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, torosPorNombre, concepcionNoRetorno);
        listaInfoColumnasSecar = new ArrayList<>();
        for (HembrasSecarModelo p : listaHembrasSecar) {
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
            infoColumna.setearCampo("vaca", p.getCodigo());
            infoColumna.setearCampo("nombre", p.getNombre());
            infoColumna.setearCampo("raza", p.getRaza());
            infoColumna.setearCampo("lac", p.getNumeroPartos());
            infoColumna.setearCampo("toro", p.getToroPrenez());
            infoColumna.setearCampo("preparto", p.getDiasPreParto());
            infoColumna.setearCampo("esperado", p.getPartoEsperado());
            infoColumna.setearCampo("presecado", p.getPreSecado());
            infoColumna.setearCampo("secarEl", p.getFechaSecar());
            infoColumna.setearCampo("upesa", p.getUltimaPesa());
            infoColumna.setearCampo("enfermedad", p.getEnfermedad());
            infoColumna.setearCampo("kilos", p.getKilos());
            infoColumna.setearCampo("vrel", p.getVrel());
            infoColumna.setearCampo("dlac", p.getDiasLactancia());
            infoColumna.setearCampo("celSomaticas", p.getCelulasSomaticas());
            listaInfoColumnasSecar.add(infoColumna);
        }
        if (listaHembrasSecar.isEmpty()) {
            modalUtil.mensajeInformacion("No hay hembras para secar.");
        }
        // Uses listaColumnasSecar as filtered at initialize time, so the presecado column follows
        // the secadoPaulatino value from when the window opened. The rows always carry a presecado
        // value.
        subReporteSecar = new Subreporte("HEMBRAS A SECAR", LISTAS_SECAR, listaColumnasSecar);
    }

    /**
     * Método para generar la información de las pajillas disponibles en las
     * listas
     */
    @FXML
    public void consultarPajillas() {
        // The lot/group filter fields are not passed, so this list is the same whatever lot or
        // group is selected.
        listaPajillas = servicioSemen.consultarInventarioActual(finca, torosPorNombre, null);
        listaInfoColumnasPajillas = new ArrayList<>();
        for (SemenActualModelo s : listaPajillas) {
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
            infoColumna.setearCampo("toro", s.getCodigo());
            infoColumna.setearCampo("nombre", s.getNombre());
            infoColumna.setearCampo("pajillas", s.getPajillas());
            infoColumna.setearCampo("precio", s.getPrecioPajilla());
            infoColumna.setearCampo("usoUltimos30Dias", s.getUso30Dias());
            listaInfoColumnasPajillas.add(infoColumna);
        }
        if (listaPajillas.isEmpty()) {
            modalUtil.mensajeInformacion("No hay pajillas de semen disponibles.");
        }
        subReportePajillas = new Subreporte("LISTA DE PAJILLAS DISPONIBLES POR TORO", LISTAS_PAJILLAS, listaColumnasPajillas);
    }

    /**
     * Keeps every column of the stored drying list except "presecado", which is kept only when
     * secadoPaulatino > 0. With 0, [vaca, presecado, kilos] becomes [vaca, kilos]; with 1 it stays
     * whole. The two presecado checks exclude each other, so the column is never added twice.
     */
    private void obtenerColumnasSecar() {
        todasColumnas = servicioColumna.obtenerPorIdLista(63);
        columnas = new ArrayList<>();
        for (int nCol = 0; nCol < todasColumnas.size(); nCol++) {
            com.fennemex.vampp.entidad.Columna actualColumna = todasColumnas.get(nCol);
                if (!actualColumna.getNombre().equals("presecado")) {
                    columnas.add(actualColumna);
                }
                if (actualColumna.getNombre().equals("presecado") && secadoPaulatino > 0) {
                    columnas.add(actualColumna);
                }
                if (actualColumna.getNombre().equals("celSomaticas")) {
                    // The celSomaticas entity was already added to columnas by the first check.
                    // Retyping the same object therefore still reaches crearColumnasTabla below.
                    actualColumna.setTipoDato("Integer");
                }
            
        }
        listaColumnasSecar = util.crearColumnasTabla(columnas);
    }

    /**
     * Método para consultar los valores de los días para secar una vaca
     * configurados en la finca
     */
    private void calculoValoresSecado() {
        // Each setting goes through obtenerIntervaloDias, so a missing setting becomes 0.
        intervaloDiasSecado = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.NUMERO_DIAS_SECA.getCodigo()));
        diasProyeccionSecar = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.PROYECCION_VACAS_A_SECAR.getCodigo()));
        secadoPaulatino = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.SECADO_PAULATINO.getCodigo()));
        // Only the value 1 loads the pre-drying days. Any other value leaves diasPreSecado at its
        // field default of 0.
        if (secadoPaulatino == 1) {
            diasPreSecado = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.INICIA_DIAS_ANTES_DEL_SECADO.getCodigo()));
        }
    }

    /**
     * The projection stays positive through obtenerIntervaloDias, while both maternity values are
     * stored negated through obtenerDiasMaternidad.
     */
    private void calculoValoresProntasParir() {
        // Aviso en días de proyecciones de partos vacas mediante el ultimo evento
        intervaloDiasProntasParir = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.PROYECCION_PRONTAS_A_PARIR.getCodigo()));
        // Aviso en días de proyección días antes de un parto configuración para vacas
        diasMaternidadVacas = obtenerDiasMaternidad(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.DIAS_MATERNIDAD_ANTES_PARTO_VACAS.getCodigo()));
        // Aviso en días de proyección días antes de un parto configuración para novillas
        diasMaternidadNovillas = obtenerDiasMaternidad(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.DIAS_MATERNIDAD_ANTES_PARTO_NOVILLAS.getCodigo()));
    }

    /**
     * Loads two values: the interval used by the cow service, expected-heat and return-to-heat
     * queries, and the heifer age used by the heifer service query and its title.
     */
    private void calculoValoresCeloEsperado() {
        /**
         * Intervalo usado para las listas
         */
        intervaloListaAccion = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.INTERVALO_LISTAS_ACCION.getCodigo()));
        edadNovillasServicio = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.EDAD_NOVILLAS_PARA_TORO_SERVICIO.getCodigo()));
    }

    /**
     * Same parsing as obtenerIntervaloDias, but the result is negated: "21" gives -21, and a
     * missing or empty value gives 0. Non-numeric text throws NumberFormatException. The negative
     * sign is how consultarProntasParirPorFinca receives both maternity values.
     */
    private Integer obtenerDiasMaternidad(Configuracion valor) {
        Integer resultado = 0;
        if (valor != null) {
            String valorEstandar = valor.getValorEstandar();
            resultado = (valorEstandar != null && !valorEstandar.isEmpty()) ? (Integer.valueOf(valorEstandar)) * -1 : 0;
        }
        return resultado;
    }

    /**
     * Método para generar el contenido de los subreportes de acuerdo a los
     * objetos seleccionados en la ventana
     *
     * @param event
     */
    public void mostrarDatos(ActionEvent event) {
        // Each ticked box reruns its query and rebuilds its rows and subreport, one after another
        // on the calling thread. An empty result shows its own information message before
        // printing. Unticked lists keep whatever an earlier run left, but imprimir skips them
        // because it checks the same boxes.
        if (chkVacasSinEventos.isSelected()) {
            consultarVacasSinEventos();
        }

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

        if (chkAgendaEventos.isSelected()) {
            consultarAgendaEventos();
        }

        if (chkProntasParir.isSelected()) {
            consultarProntasParirPorFinca();
        }
        if (chkVacasSecar.isSelected()) {
            consultarHembrasSecarPorFinca();
        }

        if (chkPajillasDispo.isSelected()) {
            consultarPajillas();
        }
        // Printing runs even when every result is empty. With no box ticked, the report gets an
        // empty subreport list.
        imprimir();
    }

    /**
     * Método que envia el contenido generado anteriormente para generar el
     * reporte de la lista combinada
     */
    public void imprimir() {
        try {
            parametros = new HashMap<>();
            boolean orientacionPaginaHorizontal = true;
            // Generation requires the standard list configuration for menu "L28", and without it
            // only an error message is shown. The fetched object is only checked for null, not
            // read.
            ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("L28");
            parametros.put("foto", false);
            // Fixed landscape orientation, no photo, page numbers on.
            parametros.put("Orientacion", orientacionPaginaHorizontal);
            parametros.put("fecha", util.convertirFormatoFecha(fechaActual));
            parametros.put("agregarNumeroPagina", true);
            
            String titulo = "LISTA COMBINADA PARA EL FINQUERO";
            // When a description is set, it is appended after "Lote: " or "Grupo: " depending on
            // tipoGrupoLoteSeleccionados. A null description leaves the title unchanged.
            titulo = titulo + (consultaFiltroDescripcionGrupoLote == null ? "" : (tipoGrupoLoteSeleccionados ? "Lote: " : "Grupo: ")+consultaFiltroDescripcionGrupoLote);
            
            List<Subreporte> listaSubreporte = new ArrayList();
            if (listaEstandar != null) {
                // This order sets the order of subreports in the concatenated report, and it
                // differs from the query order in mostrarDatos: agenda comes first. Each rows
                // entry uses the same key its Subreporte was built with.
                if (chkAgendaEventos.isSelected()) {
                    parametros.put(LISTAS_AGENDA_EVENTOS, listaInfoColumnasAgendaEventos);
                    listaSubreporte.add(subReporteAgendaEventos);
                }

                if (chkVacasSinEventos.isSelected()) {
                    parametros.put(LISTAS_SIN_EVENTOS, listaInfoColumnasSinEventos);
                    listaSubreporte.add(subReporteSinEventos);
                }

                // The service box adds two subreports, cows then heifers.
                if (chkAnimalesServicio.isSelected()) {
                    parametros.put(LISTAS_SERVICIO_VACAS, listaInfoColumnasVacas);
                    listaSubreporte.add(subReporteServicioVacas);
                    parametros.put(LISTAS_SERVICIO_NOVILLAS, listaInfoColumnasNovillas);
                    listaSubreporte.add(subReporteServicioNovillas);
                }

                if (chkCelosEsperados.isSelected()) {
                    parametros.put(LISTAS_CELOS_ESPERADOS, listaInfoColumnasCelosEsperados);
                    listaSubreporte.add(subReporteCelosEsperados);
                }

                if (chkRetornoCelo.isSelected()) {
                    parametros.put(LISTAS_RETORNO_CELO, listaInfoColumnasRetornoCelo);
                    listaSubreporte.add(subReporteRetornoCelo);
                }

                if (chkVacasRepetidoras.isSelected()) {
                    parametros.put(LISTAS_REPETIDORAS, listaInfoColumnasRepetidoras);
                    listaSubreporte.add(subReporteRepetidoras);
                }

                if (chkProntasParir.isSelected()) {
                    parametros.put(LISTAS_PRONTAS_PARIR, listaInfoColumnasProntasParir);
                    listaSubreporte.add(subReporteProntasParir);
                }
                if (chkVacasSecar.isSelected()) {
                    parametros.put(LISTAS_SECAR, listaInfoColumnasSecar);
                    listaSubreporte.add(subReporteSecar);
                }
                if (chkPajillasDispo.isSelected()) {
                    parametros.put(LISTAS_PAJILLAS, listaInfoColumnasPajillas);
                    listaSubreporte.add(subReportePajillas);
                }
                // Depends on the query methods having just run for the same ticked boxes, since
                // the rows and subreports come from the fields they fill. mostrarDatos guarantees
                // this by querying before it calls here.
                servicioReporte.generarReporteConcatenado(listaSubreporte, parametros, titulo);
            } else {
                modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte de lista combinada");
            }
        } catch (Exception ex) {
            // Any exception, including one from report generation, is passed to util.guardarError.
            util.guardarError(ex);
        }
    }

    @FXML
    public void cancelar(ActionEvent event) {
        // Closes the window through util, using the event that triggered it.
        util.cerrarVentana(event);
    }

    @FXML
    public void exitApplication(ActionEvent event) {
        // Finds the window through the control that fired the event. The source must be a Node
        // whose window is a Stage, or the casts throw ClassCastException. The event is consumed
        // before the stage closes.
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }

    public void mostrarIconos() {
        // Decorates the injected buttons with their icon images.
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnObtener, "Report.png");

    }

    /**
     * Returns the map built by the last imprimir call, or null if nothing has been printed yet.
     */
    public Map<String, Object> getParametros() {
        return parametros;
    }
}
