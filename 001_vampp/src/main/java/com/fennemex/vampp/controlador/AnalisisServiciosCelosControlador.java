/*
 * Builds the detail listing behind one reproductive indicator of a breeding analysis. It selects
 * cow service events, computes day intervals relative to births and earlier services for each row,
 * and shows the rows in one table with a single averaged totals row beneath. The opener passes a
 * parameter map to initializeParams, which stores the indicator label, the date range, the births,
 * optional precomputed services and the filters, then installs the columns and calls
 * cargarListaServiciosCelos. That method resets the shared row list, lets consultarVacasServicios
 * route the label to one consultar method that appends rows, then derives the totals and converts
 * both into InfoColumnaTipos rows for the tables. Buttons export the rows to Excel, open a print
 * preview or close the window.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.AnalisisServiciosCelosModelo;
import com.fennemex.vampp.modelo.AnalisisServiciosCelosTotalesModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosServiciosModelo;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.Formato;
import com.fennemex.vampp.util.reporte.Reporte;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.ServicioReporteExcel;

import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller for the analysis window; it implements InitializableParams so that the opening window
 * can hand over its selection through initializeParams. None of the query methods runs until
 * initializeParams calls cargarListaServiciosCelos, and every query depends on the fields that
 * call fills in.
 */
public class AnalisisServiciosCelosControlador implements InitializableParams {

    private static final Logger log = LoggerFactory.getLogger(AnalisisServiciosCelosControlador.class);

    /**
     * Main data source: per-lactation queries for the first, last and all services of a cow, which
     * most consultar methods call once or twice for each birth.
     */
    @Inject
    private ServicioServicio servicioServicio;

    /**
     * Used only by the first-birth age query, to read an animal's own birth date.
     */
    @Inject
    private ServicioAnimal servicioAnimal;

    /**
     * Gives the cow record (birth count, expected birth date) that the expected-interval, 430-day
     * and first-birth queries compare against each birth.
     */
    @Inject
    private ServicioVaca servicioVaca;

    /**
     * Shared helper for day differences between dates, adding days to a date, number-to-text
     * rounding, date formatting for reports, button icons and error logging.
     */
    @Inject
    private Util util;

    /**
     * Looks up a cow's latest birth, the birth for a given lactation number and the next birth by
     * number; used by the no-return rule and by the birth-interval indicators.
     */
    @Inject
    private ServicioParto servicioParto;

    /**
     * Shows the error dialogs raised by the preview and export actions.
     */
    @Inject
    private ModalUtil modalUtil;

    /**
     * Renders the print preview in vistaPrevia from listadoVacasServiciosCelos together with the
     * parameters map.
     */
    @Inject
    private ServicioReporte servicioReporteServicios;

    /**
     * Resolves the current farm in initialize so that its number can be printed in the report.
     */
    @Inject
    private ServicioFinca servicioFinca;

    /**
     * Opens the e-mail window after a preview failure and is handed to UtilColumna when columns
     * are built.
     */
    @Inject
    private VentanaUtil ventanaUtil;

    /**
     * Supplies the stored column definitions that establecerColumnas turns into the columns of
     * both tables.
     */
    @Inject
    private ServicioColumna servicioColumna;


    /**
     * Writes the Excel export in reporte from listaInfoColumnas and the column definition.
     */
    @Inject
    private ServicioReporteExcel servicioReporteExcel;

    private Consumer<AnalisisServiciosCelosModelo> consumer;

    private AnalisisServiciosCelosModelo datosModelo = new AnalisisServiciosCelosModelo();

    /**
     * Observable copy of the row list, made after each load and exposed through its getter. The
     * tables are filled from InfoColumnaTipos rows instead, so changing this list does not change
     * what is displayed.
     */
    private ObservableList<AnalisisServiciosCelosModelo> listaVacasServiciosCelos;

    /**
     * Observable copy of the totals list made after each load; the totals table is filled from its
     * own InfoColumnaTipos row.
     */
    private ObservableList<AnalisisServiciosCelosTotalesModelo> listaTotales;

    /**
     * Result of obtenerTotales: a list holding exactly one totals entry.
     */
    private List<AnalisisServiciosCelosTotalesModelo> listadoTotales;

    /**
     * Shared accumulator: every consultar method appends AnalisisServiciosCelosModelo rows here
     * and none of them clears it. cargarListaServiciosCelos creates a fresh list before
     * dispatching, so calling a consultar method on its own needs a prior load and adds to
     * whatever that load left.
     */
    private List<AnalisisServiciosCelosModelo> listadoVacasServiciosCelos;

    /**
     * Stored column definitions for list 15; establecerColumnas sums their widths to size both
     * tables.
     */
    private List<Columna> todasColumnas;

    private List<Columna> columnas;

    /**
     * Report parameters: initialize installs an empty map, and cargarDatosReporte replaces it with
     * a new filled map before every preview.
     */
    private Map<String, Object> parametros;

    /**
     * Range start taken from the "Inicio" parameter; in this class it is read only when formatted
     * into the DESDE report parameter.
     */
    private Date fechaInicio = new Date();

    /**
     * Range end taken from the "Fin" parameter; it is read only when formatted into the HASTA
     * report parameter.
     */
    private Date fechaFin = new Date();

    /**
     * Indicator label that consultarVacasServicios matches exactly. Labels that differ only in
     * their count of leading spaces select different queries, so the caller's strings must keep
     * that spacing.
     */
    private String nombreParametro = "";

    /**
     * Cow type from the "TipoVaca" parameter, stored and exposed through its accessors.
     */
    private String tipoVaca = "";

    /**
     * Service-date filter from the "General" parameter: "0" keeps every row, "1" keeps rows whose
     * service date is flagged as estimated, and "2" keeps rows whose flag is false or absent. In
     * the methods that test it, any other value adds no rows.
     */
    private String general = "";

    /**
     * Group/lot selection flag from the parameters; passed with consultaFiltroGrupoLote to each
     * service and birth query that accepts a group filter, and written into the TIPO_FILTRO report
     * parameter.
     */
    public Boolean tipoGrupoLoteSeleccionados = false;

    /**
     * Group/lot filter expression handed to the filtered queries; when it is non-empty the
     * report's MOSTRAR_FILTRO parameter becomes true.
     */
    public String consultaFiltroGrupoLote = "";

    /**
     * Farm number printed in the report; 0 when no farm was found for the current farm id.
     */
    private Integer numeroFinca;

    /**
     * Farm id copied from EntradaDatos.FINCA during initialize and used to load objetoFinca.
     */
    private Integer finca;

    /**
     * Farm record loaded in initialize; only its number is read by this class.
     */
    private Finca objetoFinca;

    /**
     * Readable description of the group/lot filter. It becomes the FILTRO report parameter, and
     * reporte uses a non-empty subtitle only when it is not null.
     */
    public String consultaFiltroDescripcionGrupoLote;

    /**
     * Set to true by cargarDatosReporte and read through isGenerar.
     */
    private boolean generar;

    private Reporte reporte;

    private Formato formato;

    /**
     * Whole-number format for the row count shown in the totals row; a count of 12 becomes "12".
     */
    private DecimalFormat df = new DecimalFormat("0");

    /**
     * Format with at most one decimal place, used to round averages before parsing them back to
     * Double; 1.666… becomes "1.7" and 3.0 becomes "3".
     */
    private DecimalFormat df1 = new DecimalFormat("0.#");

    /**
     * Births of the selected cows from the "ListaPartos" parameter. Most consultar methods loop
     * over it and query the services of lactation number getNumero() + 1 for each birth.
     */
    private List<PartoModelo> listaPartos;

    /**
     * Precomputed service rows from the "ListaServicios" parameter. When present, the
     * total-services and total-conceptions queries copy their rows from it instead of querying per
     * birth. The conceptions-per-service and first-service queries use nothing else, and the
     * first-birth age query reads it without a null check.
     */
    private List<ControlEntradaDatosServiciosModelo> listaServicios;

    /**
     * List from the "ListaVacas" parameter, kept as received.
     */
    private List<String> listaVacas = new ArrayList<String>();


    /**
     * Table column components built from todasColumnas; both tables and the Excel export are
     * driven by this same list.
     */
    private List<com.fennemex.vampp.componentes.Columna> listaColumnas;


    /**
     * Main-table rows as InfoColumnaTipos key/value records; rebuilt on each load, and also the
     * data written by the Excel export.
     */
    private List<InfoColumnaTipos> listaInfoColumnas;


    /**
     * Created in establecerColumnas; converts column components into TableColumns and back into
     * export definitions.
     */
    private UtilColumna utilColumna;


    /**
     * Detail table. FXML injection replaces this initial instance, and its columns are added in
     * establecerColumnas.
     */
    @FXML
    private TableView<InfoColumnaTipos> tablaListadoServicios = new TableView<>();

    /**
     * One-row totals table that shares the detail table's column layout and width, so each average
     * sits under its own column.
     */
    @FXML
    private TableView<InfoColumnaTipos> tablaTotales = new TableView<>();

    @FXML
    private Button btnImprimir = new Button();

    @FXML
    private Button btnCerrar = new Button();

    /**
     * Export button, disabled whenever a load produces no rows.
     */
    @FXML
    private Button btnExportar = new Button();

    @FXML
    private TextField txtTotalLac = new TextField();

    @FXML
    private Button btnAceptar = new Button();

    /**
     * No-return option. initializeParams replaces this instance with the CheckBox passed as
     * "Check", so the opener's checkbox state is what the queries read. When it is selected, the
     * conception queries count a cow's pending last service as a conception once 56 days have
     * passed.
     */
    @FXML
    CheckBox chkSeleccionarNoRetorno = new CheckBox();

    /**
     * Called by the FXML loader: sets the button icons, creates an empty parameter map and
     * resolves the current farm so that numeroFinca is ready for reports.
     */
    public void initialize(URL url, ResourceBundle rb) {
        mostrarIconos();
        parametros = new HashMap<String, Object>();
        finca = EntradaDatos.FINCA;
        objetoFinca = servicioFinca.obtener(finca);
        // A missing farm leaves the number at 0, so the FINCA report parameter gets 0 instead of
        // failing on a null farm.
        numeroFinca = (objetoFinca != null) ? objetoFinca.getNumero() : 0;
    }

    /**
     * Receives the opener's selection. Each key is read with a cast, and a missing key leaves its
     * field null. All fields are assigned before the two calls at the end because loading reads
     * them immediately.
     */
    @Override
    public void initializeParams(Map<String, Object> params) {
        fechaInicio = (Date) params.get("Inicio");
        fechaFin = (Date) params.get("Fin");
        // Births and precomputed services decide which path each query takes: a non-null
        // "ListaServicios" switches several queries to copying rows instead of querying per birth.
        listaPartos = (List<PartoModelo>) params.get("ListaPartos");
        listaServicios = (List<ControlEntradaDatosServiciosModelo>) params.get("ListaServicios");
        nombreParametro = (String) params.get("NombreParametro");
        tipoVaca = (String) params.get("TipoVaca");
        listaVacas = (List<String>) params.get("ListaVacas");
        // The opener's own CheckBox replaces the local one, so its selection is read live by the
        // no-return rule during loading.
        chkSeleccionarNoRetorno = (CheckBox) params.get("Check");
        general = (String) params.get("General");
        consultaFiltroDescripcionGrupoLote = (String) params.get("consultaFiltroDescripcionGrupoLote");
        // Unboxed later when passed to the filtered queries, so the opener is expected to supply
        // this key.
        tipoGrupoLoteSeleccionados = (Boolean) params.get("tipoGrupoLoteSeleccionados");
        consultaFiltroGrupoLote = (String) params.get("consultaFiltroGrupoLote");
        // Columns are installed first, then rows are loaded. Each call adds another set of columns
        // to both tables, so calling initializeParams twice duplicates them.
        establecerColumnas(15);
        cargarListaServiciosCelos();
    }

    @PostConstruct
    public void init() {

    }

    /**
     * Routes the indicator label to the query that fills listadoVacasServiciosCelos. Several
     * labels share one query, and labels prefixed by one, two, three or four spaces are
     * sub-indicators. One space leads to total conceptions, two to birth-to-conception, three to
     * the expected calving interval split by service type, and four to the 430-day registered or
     * estimated checks. Labels with an empty case, and unknown labels, add no rows, so the table
     * is empty and the totals show a count of 0.
     */
    @FXML
    public void consultarVacasServicios() {
        switch (nombreParametro) {
            case "Total de servicios":
                consultarTotalServicios();
                break;
            case "Total de concepciones":
                consultarTotalConcepciones();
                break;
            case "Servicios por concepción":
                consultarServiciosPorConcepcion();
                break;
            case "Servicios por animal servido":
                consultarTotalServicios();
                break;
            // The group strings passed to consultarPrimerosServicios must match the ones tested
            // there character for character, including "Sin diagnostico preñez".
            case "Primeros servicios (total)":
                consultarPrimerosServicios("Total");
                break;
            case "Servicios registrados":
                consultarPrimerosServicios("Servicios registrados");
                break;
            case "Servicios estimados":
                consultarPrimerosServicios("Servicios estimados");
                break;
            case "% concepción (de servicios con diagnóstico)":
                consultarPrimerosServicios("Diagnosticados");
                break;
            case "% sin diagnóstico de preñez":
                consultarPrimerosServicios("Sin diagnostico preñez");
                break;
            case "% de serv. sin diagn. de preñez":
                consultarServiciosSinDiagPrenez();
                break;
            case "Intervalo parto – primer servicio":
                consultarIntervPartoPrimServicio();
                break;
            case "Intervalo parto - concepción":
                consultarPartoConcepciones();
                break;
            case "Intervalo parto – último servicio":
                consultarIntervPartoUltServicio();
                break;
            // false lists every animal with an expected birth date and no births; true keeps only
            // those whose age at the expected birth is at least 1094 days.
            case "Edad al primer parto esperada":
                consultarEdadPrimerParto(false);
                break;
            case "% con más de 36 meses":
                consultarEdadPrimerParto(true);
                break;
            case "Intervalo entre partos esperado":
                consultarIntervaloEntrePartosEsperado("todos");
                break;
            case "% atrasadas más de 430 días":
                consultarobtenerPorcentaje430días();
                break;
            case "Intervalo entre servicios (#)":
                consultarIntervaloServicios();
                break;
            case "Registrados":
                consultarTotalServicios();
                break;
            case "Estimados":
                consultarTotalServicios();
                break;
            case " Para servicios registrados":
                consultarTotalConcepciones();
                break;
            case " Para servicios estimados":
                consultarTotalConcepciones();
                break;
            case "% servicios antes de 51 días":
                consultarIntervPartoPrimServicio51();
                break;
            case "% servicios después de 90 días":
                consultarIntervPartoPrimServicio90();
                break;
            case "  Para servicios registrados":
                consultarPartoConcepciones();
                break;
            case "  Para servicios estimados":
                consultarPartoConcepciones();
                break;
            case "   Para servicios registrados":
                consultarIntervaloEntrePartosEsperado("registrados");
                break;
            case "   Para servicios estimados":
                consultarIntervaloEntrePartosEsperado("estimados");
                break;
            case "    Para servicios registrados":
                consultarPorcentaje430diasServReg();
                break;
            case "    Para servicios estimados":
                consultarPorcentaje430diasServEst();
                break;
            case "Intervalo entre servicios (normal)":
                consultarIntervaloServiciosNormal();
                break;
            case "Intervalo entre servicio (anormal)":
                consultarIntervaloServiciosAnormal();
                break;
            case "Detección de celos: #parido":

                break;
            case "% detectado de celos esperados":

                break;
            case "IEP (Intervalo entre partos)":

                break;
            case "% primeros celos 0-30 días":

                break;
            case "% primeros celos 31-50 días":

                break;
            case "% primeros celos 51-75 días":

                break;
            case "% celo/primer servicio 51-75 días":

                break;
            default:
                break;
        }
    }

    /**
     * Lists services that ended in conception, meaning a result containing "+". With precomputed
     * services it filters them by result and by general, then returns. Otherwise, for each birth
     * it takes the last service of the following lactation, applies the no-return rule when
     * enabled, and copies the last-service rows when that service counts as a conception. Those
     * rows are split by general and by the last service's estimated flag.
     */
    @FXML
    public void consultarTotalConcepciones() {
        if (listaServicios != null) {
            for (ControlEntradaDatosServiciosModelo servicioModelo : listaServicios) {
                // The row object is created before the test, so a service that fails the test just
                // leaves an unused object behind.
                AnalisisServiciosCelosModelo entidad = new AnalisisServiciosCelosModelo();
                // Validamos que resultado sea de concepcion (+)
                if (servicioModelo.getResultadoPrenez() != null && servicioModelo.getResultadoPrenez().contains("+") &&
                        ("0".equals(general) ||
                                ("1".equals(general) && Boolean.TRUE.equals(servicioModelo.getFechaEstimada())) ||
                                ("2".equals(general) && !Boolean.TRUE.equals(servicioModelo.getFechaEstimada())))) {
                    entidad.setCodigo(servicioModelo.getVaca());
                    entidad.setNombre(servicioModelo.getNombre());
                    entidad.setFecha(servicioModelo.getFechaServicio());
                    entidad.setIntervalo(servicioModelo.getIntervaloServicioAnterior());
                    entidad.setPosParto(servicioModelo.getDiasPosParto());
                    entidad.setLactancia(servicioModelo.getLactancia());
                    entidad.setToro(servicioModelo.getToro());
                    entidad.setInsemina(servicioModelo.getInseminador());
                    entidad.setServiciosNumero(servicioModelo.getNumeroServicio());
                    entidad.setEdad(servicioModelo.getEdad());
                    entidad.setFechaExamen(servicioModelo.getFechaExamen());
                    entidad.setPrenez(servicioModelo.getResultadoPrenez());
                    entidad.setComentario(servicioModelo.getComentario());
                    entidad.setParto1Servicio(servicioModelo.getIntPartoPrimerServicio());
                    listadoVacasServiciosCelos.add(entidad);
                }
            }
            // With precomputed services available, the per-birth queries below are skipped and
            // listaPartos is not read.
            return;
        }
        // Each birth is checked against the lactation that follows it (getNumero() + 1); these
        // local counters and dates are reset for every birth.
        for (PartoModelo cadaPartoVaca : listaPartos) {
            int cantidadVacas = 0;
            Date fechaacumulada = null;
            Date fechaacumulada2 = null;
            List<Servicio> ultimoServicio3;
            // Obtenemos el último servicio de cada parto realizado de cada vaca
            ultimoServicio3 = servicioServicio.ultimoVacaLactanciaGrupo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
            // No-return rule, applied only when the checkbox is selected and this birth is the
            // cow's most recent. A last service without a result that is a real service is marked
            // "+" once the day 56 days after it falls before the date in EntradaDatos.VALOR_FECHA.
            // If the birth has an exit date, that day must also fall before the exit. For example,
            // a service on day 0 gives day 56: an exit on day 50 blocks the mark, while no exit
            // allows it once the reference date is past day 56.
            if (chkSeleccionarNoRetorno.isSelected()) {
                PartoModelo ultimoParto = servicioParto.obtenerUltimoPartoPorIdVaca(cadaPartoVaca.getIdAnimal());
                if (ultimoParto.getId().equals(cadaPartoVaca.getId())) {
                    if (ultimoServicio3 != null && ultimoServicio3.get(0).getResultado() == null && ultimoServicio3.get(0).getEsServicio()) {
                        if (util.sumarDiasAFecha(ultimoServicio3.get(0).getFecha(), 56).before(EntradaDatos.VALOR_FECHA)) {
                            if (cadaPartoVaca.getSalidaFecha() != null) {
                                if (cadaPartoVaca.getSalidaFecha() != null) {
                                    if (util.sumarDiasAFecha(ultimoServicio3.get(0).getFecha(), 56).before(cadaPartoVaca.getSalidaFecha())) {
                                        // The mark is set on the Servicio object just fetched, so
                                        // the conception check below accepts it.
                                        ultimoServicio3.get(0).setResultado("+");
                                    }
                                }
                            } else {
                                ultimoServicio3.get(0).setResultado("+");
                            }
                        }
                    }
                }
            }

            // Row data for the same last-service selection, filtered by the same group/lot
            // settings; these are the objects copied into new rows.
            List<AnalisisServiciosCelosModelo> listadoUltSer3 = servicioServicio.consultarInfoUltimoServicioVaca(cadaPartoVaca.getIdAnimal(), (cadaPartoVaca.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
            // Validamos que resultado sea de concepcion (+)

            if (ultimoServicio3 != null && ultimoServicio3.get(0).getResultado() != null && ultimoServicio3.get(0).getResultado().contains("+")) {
                // general "0" copies rows regardless of the estimated flag. The blocks below
                // handle "1" and "2", so each row is added at most once.
                if (general.equals("0")) {
                    for (AnalisisServiciosCelosModelo cadaServicioParto : listadoUltSer3) {
                        cantidadVacas++;
                        AnalisisServiciosCelosModelo entidad = new AnalisisServiciosCelosModelo();
                        entidad.setCodigo(cadaServicioParto.getCodigo());
                        entidad.setNombre(cadaServicioParto.getNombre());
                        entidad.setFecha(cadaServicioParto.getFecha());
                        fechaacumulada = cadaServicioParto.getFecha();
                        // Interval from the previous service (index 1) to this service, set only
                        // when the lactation has more than one service.
                        if (ultimoServicio3.size() > 1) {
                            long valorInter = util.obtenerDiferenciaDeDiasEntreFechas(ultimoServicio3.get(1).getFecha(), cadaServicioParto.getFecha());
                            entidad.setIntervalo((int) valorInter);
                        }
                        entidad.setLactancia(cadaServicioParto.getLactancia());
                        entidad.setToro(cadaServicioParto.getToro());
                        entidad.setInsemina(cadaServicioParto.getInsemina());
                        entidad.setServiciosNumero(cadaServicioParto.getServiciosNumero());
                        // Age is rounded through util.doubleToStringCondecimal and parsed back, so
                        // the row keeps the rounded value.
                        entidad.setEdad(Double.valueOf(util.doubleToStringCondecimal(cadaServicioParto.getEdad())));
                        // Days from the birth to this service.
                        long valorInterPos = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), cadaServicioParto.getFecha());
                        entidad.setPosParto((int) valorInterPos);
                        // Days from birth to the previous service, computed as posParto minus the
                        // interval. A service 80 days after birth with a 21-day interval gives 59;
                        // with no previous service the value equals posParto.
                        if (entidad.getIntervalo() != null) {
                            int restaInterPos = (int) valorInterPos - entidad.getIntervalo();
                            entidad.setParto1Servicio(restaInterPos);
                        } else {
                            entidad.setParto1Servicio((int) valorInterPos);
                        }
                        entidad.setFechaExamen(cadaServicioParto.getFechaExamen());
                        entidad.setPrenez(cadaServicioParto.getPrenez());
                        entidad.setComentario(cadaServicioParto.getComentario());
                        listadoVacasServiciosCelos.add(entidad);
                        fechaacumulada2 = fechaacumulada;
                    }
                }
                // The last service's estimated flag decides which general value may copy rows: "1"
                // needs the flag to be true, while "2" accepts false or null through the else
                // branch.
                if (ultimoServicio3.get(0).getFechaEstimada() != null && ultimoServicio3.get(0).getFechaEstimada()) {
                    if (general.equals("1")) {
                        for (AnalisisServiciosCelosModelo cadaServicioParto : listadoUltSer3) {
                            cantidadVacas++;
                            AnalisisServiciosCelosModelo entidad = new AnalisisServiciosCelosModelo();
                            entidad.setCodigo(cadaServicioParto.getCodigo());
                            entidad.setNombre(cadaServicioParto.getNombre());
                            entidad.setFecha(cadaServicioParto.getFecha());
                            fechaacumulada = cadaServicioParto.getFecha();
                            if (ultimoServicio3.size() > 1) {
                                long valorInter = util.obtenerDiferenciaDeDiasEntreFechas(ultimoServicio3.get(1).getFecha(), cadaServicioParto.getFecha());
                                entidad.setIntervalo((int) valorInter);
                            }
                            entidad.setLactancia(cadaServicioParto.getLactancia());
                            entidad.setToro(cadaServicioParto.getToro());
                            entidad.setInsemina(cadaServicioParto.getInsemina());
                            entidad.setServiciosNumero(cadaServicioParto.getServiciosNumero());
                            entidad.setEdad(Double.valueOf(util.doubleToStringCondecimal(cadaServicioParto.getEdad())));
                            long valorInterPos = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), cadaServicioParto.getFecha());
                            entidad.setPosParto((int) valorInterPos);
                            if (entidad.getIntervalo() != null) {
                                int restaInterPos = (int) valorInterPos - entidad.getIntervalo();
                                entidad.setParto1Servicio(restaInterPos);
                            } else {
                                entidad.setParto1Servicio((int) valorInterPos);
                            }
                            entidad.setFechaExamen(cadaServicioParto.getFechaExamen());
                            entidad.setPrenez(cadaServicioParto.getPrenez());
                            entidad.setComentario(cadaServicioParto.getComentario());
                            listadoVacasServiciosCelos.add(entidad);
                            fechaacumulada2 = fechaacumulada;
                        }
                    }
                } else {
                    if (general.equals("2")) {
                        for (AnalisisServiciosCelosModelo cadaServicioParto : listadoUltSer3) {
                            cantidadVacas++;
                            AnalisisServiciosCelosModelo entidad = new AnalisisServiciosCelosModelo();
                            entidad.setCodigo(cadaServicioParto.getCodigo());
                            entidad.setNombre(cadaServicioParto.getNombre());
                            entidad.setFecha(cadaServicioParto.getFecha());
                            fechaacumulada = cadaServicioParto.getFecha();
                            if (ultimoServicio3.size() > 1) {
                                long valorInter = util.obtenerDiferenciaDeDiasEntreFechas(ultimoServicio3.get(1).getFecha(), cadaServicioParto.getFecha());
                                entidad.setIntervalo((int) valorInter);
                            }
                            entidad.setLactancia(cadaServicioParto.getLactancia());
                            entidad.setToro(cadaServicioParto.getToro());
                            entidad.setInsemina(cadaServicioParto.getInsemina());
                            entidad.setServiciosNumero(cadaServicioParto.getServiciosNumero());
                            entidad.setEdad(Double.valueOf(util.doubleToStringCondecimal(cadaServicioParto.getEdad())));
                            long valorInterPos = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), cadaServicioParto.getFecha());
                            entidad.setPosParto((int) valorInterPos);
                            if (entidad.getIntervalo() != null) {
                                int restaInterPos = (int) valorInterPos - entidad.getIntervalo();
                                entidad.setParto1Servicio(restaInterPos);
                            } else {
                                entidad.setParto1Servicio((int) valorInterPos);
                            }
                            entidad.setFechaExamen(cadaServicioParto.getFechaExamen());
                            entidad.setPrenez(cadaServicioParto.getPrenez());
                            entidad.setComentario(cadaServicioParto.getComentario());
                            listadoVacasServiciosCelos.add(entidad);
                            fechaacumulada2 = fechaacumulada;
                        }
                    }
                }
            }
        }
    }

    /**
     * Full reload: a new empty row list, dispatch on the label, totals computed from the finished
     * list, then both converted into InfoColumnaTipos rows. The totals must follow the query
     * because obtenerTotales reads the list the query just filled.
     */
    @FXML
    public void cargarListaServiciosCelos() {
        listadoVacasServiciosCelos = new ArrayList<>();
        consultarVacasServicios();
        listadoTotales = obtenerTotales();
        listaVacasServiciosCelos = FXCollections.observableArrayList(listadoVacasServiciosCelos);
        listaTotales = FXCollections.observableArrayList(listadoTotales);
        listaInfoColumnas = new ArrayList<>();
        for (AnalisisServiciosCelosModelo h : listadoVacasServiciosCelos) {
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
            // Each value is stored under a column key. The totals loop below reuses the same keys
            // for the shared columns, so a renamed key has to change in both loops and in any
            // column definition that names it.
            infoColumna.setearCampo("vaca", h.getCodigo());
            infoColumna.setearCampo("nombre", h.getNombre());
            infoColumna.setearCampo("lac", h.getLactancia());
            infoColumna.setearCampo("fecha", h.getFecha());
            infoColumna.setearCampo("toro", h.getToro());
            infoColumna.setearCampo("insemina", h.getInsemina());
            infoColumna.setearCampo("servicio", h.getServiciosNumero());
            infoColumna.setearCampo("edadMeses", h.getEdad());
            infoColumna.setearCampo("intservant", h.getIntervalo());
            infoColumna.setearCampo("posParto", h.getPosParto());
            infoColumna.setearCampo("parto1erServicio", h.getParto1Servicio());
            infoColumna.setearCampo("exprenez", h.getFechaExamen());
            infoColumna.setearCampo("resultadoPrenez", h.getPrenez());
            infoColumna.setearCampo("comentario", h.getComentario());
            listaInfoColumnas.add(infoColumna);
        }
        tablaListadoServicios.setItems(FXCollections.observableArrayList(listaInfoColumnas));

        // Totals are converted separately so that only the averaged columns carry values in the
        // second table.
        List<InfoColumnaTipos> listaInfoColumnasTotal = new ArrayList<>();
        for (AnalisisServiciosCelosTotalesModelo h : listadoTotales) {
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
            // The vaca column of the totals row reads "Total: " plus the row count, for example
            // "Total: 12".
            infoColumna.setearCampo("vaca", "Total: " + (h.getCodigo()));
            infoColumna.setearCampo("servicio", h.getServiciosNumero());
            infoColumna.setearCampo("edadMeses", h.getEdad());
            infoColumna.setearCampo("intservant", h.getIntervalo());
            infoColumna.setearCampo("posParto", h.getPosParto());
            infoColumna.setearCampo("parto1erServicio", h.getParto1Servicio());
            listaInfoColumnasTotal.add(infoColumna);
        }
        tablaTotales.setItems(FXCollections.observableArrayList(listaInfoColumnasTotal));
        sincronizarTablaTotales();
        // Export stays disabled when the query produced no rows.
        btnExportar.setDisable(tablaListadoServicios.getItems().size() <= 0);
    }

    /**
     * Lists every service. With precomputed services it copies all of them without applying
     * general, then returns. Otherwise, for each birth it reads all services of the following
     * lactation oldest first and computes each interval from the preceding service. Every row gets
     * the first service's days after birth as parto1Servicio, and general then decides which rows
     * are added.
     */
    public void consultarTotalServicios() {
        // Recorro la lista de vacas
        // Obtengo la informacion de cada servicio de la lactancia
        // Si la lista es diferente de null
        if (listaServicios != null) {
            for (ControlEntradaDatosServiciosModelo servicioModelo : listaServicios) {
                AnalisisServiciosCelosModelo entidad = new AnalisisServiciosCelosModelo();
                entidad.setCodigo(servicioModelo.getVaca());
                entidad.setNombre(servicioModelo.getNombre());
                entidad.setFecha(servicioModelo.getFechaServicio());
                entidad.setIntervalo(servicioModelo.getIntervaloServicioAnterior());
                entidad.setPosParto(servicioModelo.getDiasPosParto());
                entidad.setLactancia(servicioModelo.getLactancia());
                entidad.setToro(servicioModelo.getToro());
                entidad.setInsemina(servicioModelo.getInseminador());
                entidad.setServiciosNumero(servicioModelo.getNumeroServicio());
                entidad.setEdad(servicioModelo.getEdad());
                entidad.setFechaExamen(servicioModelo.getFechaExamen());
                entidad.setPrenez(servicioModelo.getResultadoPrenez());
                entidad.setComentario(servicioModelo.getComentario());
                entidad.setParto1Servicio(servicioModelo.getIntPartoPrimerServicio());
                listadoVacasServiciosCelos.add(entidad);
            }
            // The per-birth path below is skipped when precomputed services exist.
            return;
        }
        for (PartoModelo cadaPartoVaca : listaPartos) {
            int cantidadVacas = 0;
            Date fechaacumulada = null;
            Date fechaacumulada2 = null;
            Date fechaParto = null;
            int intervaloPPS = 0;
            List<AnalisisServiciosCelosModelo> listado;
            // Obtenemos todos los servicios de cada parto realizado en cada vaca
            listado = servicioServicio.consultarInfoServiciosVaca(cadaPartoVaca.getIdAnimal(), (cadaPartoVaca.getNumero() + 1), "ASC");
            if (listado != null) {
                for (AnalisisServiciosCelosModelo cadaServicioParto : listado) {
                    cantidadVacas++;
                    AnalisisServiciosCelosModelo entidad = new AnalisisServiciosCelosModelo();
                    entidad.setCodigo(cadaServicioParto.getCodigo());
                    entidad.setNombre(cadaServicioParto.getNombre());
                    entidad.setFecha(cadaServicioParto.getFecha());
                    fechaacumulada = cadaServicioParto.getFecha();
                    // From the second service on, the interval is measured from the date
                    // remembered in fechaacumulada2. Services 60, 81 and 102 days after birth give
                    // intervals of none, 21 and 21.
                    if (cantidadVacas > 1) {
                        long valorInter = util.obtenerDiferenciaDeDiasEntreFechas(fechaacumulada2, cadaServicioParto.getFecha());
                        entidad.setIntervalo((int) valorInter);
                    }
                    entidad.setLactancia(cadaServicioParto.getLactancia());
                    entidad.setToro(cadaServicioParto.getToro());
                    entidad.setInsemina(cadaServicioParto.getInsemina());
                    entidad.setServiciosNumero(cadaServicioParto.getServiciosNumero());
                    entidad.setEdad(Double.valueOf(util.doubleToStringCondecimal(cadaServicioParto.getEdad())));
                    long valorInterPos = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), cadaServicioParto.getFecha());
                    entidad.setPosParto((int) valorInterPos);
                    // The first row's days after birth are kept and repeated on the later rows, so
                    // in the example above every row shows 60.
                    if (intervaloPPS == 0) {
                        intervaloPPS = (int) valorInterPos;
                        entidad.setParto1Servicio(intervaloPPS);
                    } else {
                        entidad.setParto1Servicio(intervaloPPS);

                    }
                    entidad.setFechaExamen(cadaServicioParto.getFechaExamen());
                    entidad.setPrenez(cadaServicioParto.getPrenez());
                    entidad.setComentario(cadaServicioParto.getComentario());
                    // general "0" adds every row, while "1" and "2" test the service's own
                    // estimated flag, so a row is added at most once.
                    if (general.equals("0")) {
                        listadoVacasServiciosCelos.add(entidad);
                    }
                    if (general.equals("1") && cadaServicioParto.getServicioFechaEstimada() != null && cadaServicioParto.getServicioFechaEstimada()) {
                        listadoVacasServiciosCelos.add(entidad);
                    } else if (general.equals("2") && (cadaServicioParto.getServicioFechaEstimada() == null || !cadaServicioParto.getServicioFechaEstimada())) {
                        listadoVacasServiciosCelos.add(entidad);
                    }
                    // The date is remembered after the row is built, so the next service measures
                    // its interval from this one.
                    fechaacumulada2 = fechaacumulada;
                }
            }
        }
    }

    /**
     * Lists precomputed services whose result contains "+"; general is not applied here. When no
     * precomputed services were passed, it adds nothing.
     */
    public void consultarServiciosPorConcepcion() {
        // Recorro la lista de vacas
        // Obtengo la informacion de cada servicio de esa lactancia
        // Si la lista es diferente de null
        // Validamos que haya concepción, para mostrar la vaca
        if (listaServicios != null) {
            for (ControlEntradaDatosServiciosModelo servicioModelo : listaServicios) {
                if (servicioModelo.getResultadoPrenez() != null && servicioModelo.getResultadoPrenez().contains("+")) {
                    AnalisisServiciosCelosModelo entidad = new AnalisisServiciosCelosModelo();
                    entidad.setCodigo(servicioModelo.getVaca());
                    entidad.setNombre(servicioModelo.getNombre());
                    entidad.setFecha(servicioModelo.getFechaServicio());
                    entidad.setIntervalo(servicioModelo.getIntervaloServicioAnterior());
                    entidad.setPosParto(servicioModelo.getDiasPosParto());
                    entidad.setLactancia(servicioModelo.getLactancia());
                    entidad.setToro(servicioModelo.getToro());
                    entidad.setInsemina(servicioModelo.getInseminador());
                    entidad.setServiciosNumero(servicioModelo.getNumeroServicio());
                    entidad.setEdad(servicioModelo.getEdad());
                    entidad.setFechaExamen(servicioModelo.getFechaExamen());
                    entidad.setPrenez(servicioModelo.getResultadoPrenez());
                    entidad.setComentario(servicioModelo.getComentario());
                    entidad.setParto1Servicio(servicioModelo.getIntPartoPrimerServicio());
                    listadoVacasServiciosCelos.add(entidad);
                }
            }
        }
    }

    /**
     * Keeps only precomputed services numbered 1 and adds those that match grupo. "Total" takes
     * all of them, "Servicios registrados" the non-estimated ones and "Servicios estimados" the
     * estimated ones. "Diagnosticados" takes non-estimated services with both a result and an exam
     * date, and "Sin diagnostico preñez" non-estimated services with no exam date. Any other
     * grupo, or no precomputed services, adds nothing.
     */
    public void consultarPrimerosServicios(String grupo) {
        // Recorro la lista de vacas
        // Obtengo el primer servicio de esa lactancia
        // Si la lista es diferente de null
        if (listaServicios != null) {
            List<ControlEntradaDatosServiciosModelo> servicios = listaServicios
                    .stream()
                    .filter(s -> s.getNumeroServicio() == 1)
                    .collect(Collectors.toList());
            // An empty filtered list simply adds no rows.
            if (servicios != null && !servicios.isEmpty()) {
                for (ControlEntradaDatosServiciosModelo servicioModelo : servicios) {
                    // A null estimated flag counts as a registered, non-estimated service.
                    Boolean servicioEstimado = (servicioModelo.getFechaEstimada() != null && servicioModelo.getFechaEstimada());
                    if (grupo.equals("Total")) {
                        listadoVacasServiciosCelos.add(obtenerDatosServicio(servicioModelo));
                    }
                    if (grupo.equals("Servicios registrados") && !servicioEstimado) {
                        listadoVacasServiciosCelos.add(obtenerDatosServicio(servicioModelo));
                    }
                    if (grupo.equals("Servicios estimados") && servicioEstimado) {
                        listadoVacasServiciosCelos.add(obtenerDatosServicio(servicioModelo));
                    }
                    if (grupo.equals("Diagnosticados") && !servicioEstimado && servicioModelo.getResultadoPrenez() != null && servicioModelo.getFechaExamen() != null) {
                        listadoVacasServiciosCelos.add(obtenerDatosServicio(servicioModelo));
                    }
                    if (grupo.equals("Sin diagnostico preñez") && servicioModelo.getFechaExamen() == null && !servicioEstimado) {
                        listadoVacasServiciosCelos.add(obtenerDatosServicio(servicioModelo));
                    }
                }
            }
        }
    }

    /**
     * Copies one precomputed service into a row field by field, without recalculating anything;
     * the interval, the days after birth and parto1Servicio arrive already computed.
     */
    public AnalisisServiciosCelosModelo obtenerDatosServicio(ControlEntradaDatosServiciosModelo servicioModelo) {
        AnalisisServiciosCelosModelo entidad = new AnalisisServiciosCelosModelo();
        entidad.setCodigo(servicioModelo.getVaca());
        entidad.setNombre(servicioModelo.getNombre());
        entidad.setFecha(servicioModelo.getFechaServicio());
        entidad.setIntervalo(servicioModelo.getIntervaloServicioAnterior());
        entidad.setPosParto(servicioModelo.getDiasPosParto());
        entidad.setLactancia(servicioModelo.getLactancia());
        entidad.setToro(servicioModelo.getToro());
        entidad.setInsemina(servicioModelo.getInseminador());
        entidad.setServiciosNumero(servicioModelo.getNumeroServicio());
        entidad.setEdad(servicioModelo.getEdad());
        entidad.setFechaExamen(servicioModelo.getFechaExamen());
        entidad.setPrenez(servicioModelo.getResultadoPrenez());
        entidad.setComentario(servicioModelo.getComentario());
        entidad.setParto1Servicio(servicioModelo.getIntPartoPrimerServicio());
        return entidad;
    }

    /**
     * Lists lactations whose last service has no pregnancy result. For each birth it fetches the
     * last-service list and the matching row data, both with the group filter. Intervals come from
     * index 1 of the list, and parto1Servicio from its final element, computed once per birth and
     * reused for every row.
     */
    public void consultarServiciosSinDiagPrenez() {
        // Recorro la lista de vacas
        // Obtengo la informacion de cada servicio de esa lactancia
        for (PartoModelo cadaPartoVaca : listaPartos) {
            int cantidadVacas = 0;
            Date fechaacumulada = null;
            Date fechaacumulada2 = null;
            long intervaloPPS = 0;
            // Obtenemos el último servicio realizando de cada vaca
            List<Servicio> ultimoServicio = servicioServicio.ultimoVacaLactanciaGrupo(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
            List<AnalisisServiciosCelosModelo> listado = servicioServicio.consultarInfoUltimoServicioVaca(cadaPartoVaca.getIdAnimal(), (cadaPartoVaca.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
            // Validamos que se envió la vaca a servicio pero no se le realizó ninguna prueba de preñez
            if (ultimoServicio != null && ultimoServicio.get(0) != null && ultimoServicio.get(0).getResultado() == null) {
                for (AnalisisServiciosCelosModelo cadaServicioParto : listado) {
                    cantidadVacas++;
                    AnalisisServiciosCelosModelo entidad = new AnalisisServiciosCelosModelo();
                    entidad.setCodigo(cadaServicioParto.getCodigo());
                    entidad.setNombre(cadaServicioParto.getNombre());
                    entidad.setFecha(cadaServicioParto.getFecha());
                    fechaacumulada = cadaServicioParto.getFecha();
                    if (ultimoServicio.size() > 1) {
                        long valorInter = util.obtenerDiferenciaDeDiasEntreFechas(ultimoServicio.get(1).getFecha(), cadaServicioParto.getFecha());
                        entidad.setIntervalo((int) valorInter);
                    }
                    entidad.setLactancia(cadaServicioParto.getLactancia());
                    entidad.setToro(cadaServicioParto.getToro());
                    entidad.setInsemina(cadaServicioParto.getInsemina());
                    entidad.setServiciosNumero(cadaServicioParto.getServiciosNumero());
                    entidad.setEdad(Double.valueOf(util.doubleToStringCondecimal(cadaServicioParto.getEdad())));
                    long valorInterPos = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), cadaServicioParto.getFecha());
                    entidad.setPosParto((int) valorInterPos);
                    if (intervaloPPS == 0) {
                        // Days from birth to the final element of the last-service list, computed
                        // on the first row and repeated on the rest.
                        intervaloPPS = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), ultimoServicio.get(ultimoServicio.size() - 1).getFecha());
                        entidad.setParto1Servicio((int) intervaloPPS);
                    } else {
                        entidad.setParto1Servicio((int) intervaloPPS);

                    }
                    entidad.setFechaExamen(cadaServicioParto.getFechaExamen());
                    entidad.setPrenez(cadaServicioParto.getPrenez());
                    entidad.setComentario(cadaServicioParto.getComentario());
                    listadoVacasServiciosCelos.add(entidad);
                    fechaacumulada2 = fechaacumulada;
                }
            }
        }
    }

    /**
     * Lists lactations that ended in conception, for the birth-to-conception indicators, through
     * three branches. With the checkbox selected and the cow's latest birth, the no-return rule
     * may mark the last service, and a conception adds one row for that service. With the checkbox
     * selected and an earlier birth, conception rows come from the group-filtered last-service
     * query. With the checkbox clear, it behaves like the first branch without the rule. In each
     * branch, a lactation without conception adds all its services when a birth exists for the
     * following lactation number.
     */
    @FXML
    public void consultarPartoConcepciones() {
        // Recorro la lista de vacas
        // Selecciono si el parto es el último de esa vaca
        for (PartoModelo cadaPartoVaca : listaPartos) {
            int cantidadVacas = 0;
            int intervaloPPS = 0;
            Date fechaacumulada = null;
            Date fechaacumulada2 = null;
            // Obtenemos el último servicio y resultado de cada vaca
            if (chkSeleccionarNoRetorno.isSelected()) {
                PartoModelo ultimoParto = servicioParto.obtenerUltimoPartoPorIdVaca(cadaPartoVaca.getIdAnimal());
                if (ultimoParto.getId().equals(cadaPartoVaca.getId())) {
                    // The last event of the lactation, fetched with no extra filter, supplies the
                    // result and the estimated flag that are tested for every row in this branch.
                    Servicio ultimoServicio = servicioServicio.ultimoEventoLactancia(cadaPartoVaca.getIdAnimal(), (cadaPartoVaca.getNumero() + 1), null);
                    List<AnalisisServiciosCelosModelo> listadoUltSer = servicioServicio.consultarInfoServiciosVaca(cadaPartoVaca.getIdAnimal(), (cadaPartoVaca.getNumero() + 1), "ASC");
                    if (ultimoServicio != null) {
                        // Same no-return rule as in consultarTotalConcepciones: a service without
                        // a result becomes "+" once the day 56 days after it falls before the
                        // reference date and before any exit date.
                        if (ultimoServicio.getResultado() == null && Boolean.TRUE.equals(ultimoServicio.getEsServicio())) {
                            if (util.sumarDiasAFecha(ultimoServicio.getFecha(), 56).before(EntradaDatos.VALOR_FECHA)) {
                                if (cadaPartoVaca.getSalidaFecha() != null) {
                                    if (cadaPartoVaca.getSalidaFecha() != null) {
                                        if (util.sumarDiasAFecha(ultimoServicio.getFecha(), 56).before(cadaPartoVaca.getSalidaFecha())) {
                                            ultimoServicio.setResultado("+");
                                        }
                                    }
                                } else {
                                    ultimoServicio.setResultado("+");
                                }
                            }
                        }
                        if (ultimoServicio.getResultado() != null && ultimoServicio.getResultado().contains("+")) {
                            // Validamos que resultado sea de concepcion (+)
                            AnalisisServiciosCelosModelo entidad = new AnalisisServiciosCelosModelo();
                            // The row is the list's own last element, not a copy, so the fields
                            // set below change that object. The interval spans the last two
                            // services, and parto1Servicio reaches back to the first service.
                            entidad = listadoUltSer.get(listadoUltSer.size() - 1);
                            entidad.setEdad(Double.valueOf(util.doubleToStringCondecimal(entidad.getEdad())));
                            if (listadoUltSer.size() > 1) {
                                entidad.setIntervalo((int) util.obtenerDiferenciaDeDiasEntreFechas(listadoUltSer.get(listadoUltSer.size() - 2).getFecha(), listadoUltSer.get(listadoUltSer.size() - 1).getFecha()));
                            }
                            long valorInterPos = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), entidad.getFecha());
                            entidad.setPosParto((int) valorInterPos);
                            // With a birth on day 0 and services on days 62, 83 and 104, the row
                            // shows posParto 104, interval 21 and parto1Servicio 62.
                            entidad.setParto1Servicio((int) util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), listadoUltSer.get(0).getFecha()));
                            if (general.equals("0")) {
                                listadoVacasServiciosCelos.add(entidad);
                            }
                            if (general.equals("1") && ultimoServicio.getFechaEstimada() != null && ultimoServicio.getFechaEstimada()) {
                                listadoVacasServiciosCelos.add(entidad);
                            } else if (general.equals("2") && (ultimoServicio.getFechaEstimada() == null || !ultimoServicio.getFechaEstimada())) {
                                listadoVacasServiciosCelos.add(entidad);
                            }
                            fechaacumulada2 = fechaacumulada;
                        } else {
                            // Validamos a que parto asociar el servicio, si existe otro parto en una misma lactancia de la vaca
                            PartoModelo partoAsociado = servicioParto.obtenerPorIdVacaLactancia(cadaPartoVaca.getIdAnimal(), (cadaPartoVaca.getNumero() + 1));
                            // En caso de existir
                            List<AnalisisServiciosCelosModelo> listado = servicioServicio.consultarInfoServiciosVaca(cadaPartoVaca.getIdAnimal(), (cadaPartoVaca.getNumero() + 1), "ASC");
                            if (partoAsociado != null) {
                                for (AnalisisServiciosCelosModelo cadaServicioParto : listado) {
                                    cantidadVacas++;
                                    AnalisisServiciosCelosModelo entidad = new AnalisisServiciosCelosModelo();
                                    entidad.setCodigo(cadaServicioParto.getCodigo());
                                    entidad.setNombre(cadaServicioParto.getNombre());
                                    entidad.setFecha(cadaServicioParto.getFecha());
                                    fechaacumulada = cadaServicioParto.getFecha();
                                    // Intervals use the running previous date, as in
                                    // consultarTotalServicios, and the first row's days after
                                    // birth become parto1Servicio for all rows of the lactation.
                                    if (cantidadVacas > 1) {
                                        long valorInter = util.obtenerDiferenciaDeDiasEntreFechas(fechaacumulada2, cadaServicioParto.getFecha());
                                        entidad.setIntervalo((int) valorInter);
                                    }
                                    entidad.setLactancia(cadaServicioParto.getLactancia());
                                    entidad.setToro(cadaServicioParto.getToro());
                                    entidad.setInsemina(cadaServicioParto.getInsemina());
                                    entidad.setServiciosNumero(cadaServicioParto.getServiciosNumero());
                                    entidad.setEdad(Double.valueOf(util.doubleToStringCondecimal(cadaServicioParto.getEdad())));
                                    long valorInterPos = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), cadaServicioParto.getFecha());
                                    entidad.setPosParto((int) valorInterPos);
                                    if (intervaloPPS == 0) {
                                        intervaloPPS = (int) valorInterPos;
                                        entidad.setParto1Servicio(intervaloPPS);
                                    } else {
                                        entidad.setParto1Servicio(intervaloPPS);

                                    }
                                    entidad.setFechaExamen(cadaServicioParto.getFechaExamen());
                                    entidad.setPrenez(cadaServicioParto.getPrenez());
                                    entidad.setComentario(cadaServicioParto.getComentario());
                                    if (general.equals("0")) {
                                        listadoVacasServiciosCelos.add(entidad);
                                    }
                                    // Here "1" and "2" follow the last service's estimated flag,
                                    // so all rows of one lactation are kept or dropped together.
                                    if (general.equals("1") && ultimoServicio.getFechaEstimada() != null && ultimoServicio.getFechaEstimada()) {
                                        listadoVacasServiciosCelos.add(entidad);
                                    } else if (general.equals("2") && (ultimoServicio.getFechaEstimada() == null || !ultimoServicio.getFechaEstimada())) {
                                        listadoVacasServiciosCelos.add(entidad);
                                    }
                                    fechaacumulada2 = fechaacumulada;
                                }
                            }
                        }
                    }
                } else {
                    // Earlier birth with the checkbox selected: the no-return rule is not applied,
                    // and rows come from the group-filtered last-service query.
                    Servicio ultimoServicio = servicioServicio.ultimoEventoLactancia(cadaPartoVaca.getIdAnimal(), (cadaPartoVaca.getNumero() + 1), null);
                    List<AnalisisServiciosCelosModelo> listadoUltSer = servicioServicio.consultarInfoUltimoServicioVaca(cadaPartoVaca.getIdAnimal(), (cadaPartoVaca.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
                    if (ultimoServicio != null) {
                        // Every filtered last-service row is copied with a running interval and a
                        // parto1Servicio fixed by the first row.
                        if (ultimoServicio.getResultado() != null && ultimoServicio.getResultado().contains("+")) {
                            // Validamos que resultado sea de concepcion (+)
                            for (AnalisisServiciosCelosModelo cadaServicioParto : listadoUltSer) {
                                cantidadVacas++;
                                AnalisisServiciosCelosModelo entidad = new AnalisisServiciosCelosModelo();
                                entidad.setCodigo(cadaServicioParto.getCodigo());
                                entidad.setNombre(cadaServicioParto.getNombre());
                                entidad.setFecha(cadaServicioParto.getFecha());
                                fechaacumulada = cadaServicioParto.getFecha();
                                if (cantidadVacas > 1) {
                                    long valorInter = util.obtenerDiferenciaDeDiasEntreFechas(fechaacumulada2, cadaServicioParto.getFecha());
                                    entidad.setIntervalo((int) valorInter);
                                }
                                entidad.setLactancia(cadaServicioParto.getLactancia());
                                entidad.setToro(cadaServicioParto.getToro());
                                entidad.setInsemina(cadaServicioParto.getInsemina());
                                entidad.setServiciosNumero(cadaServicioParto.getServiciosNumero());
                                entidad.setEdad(Double.valueOf(util.doubleToStringCondecimal(cadaServicioParto.getEdad())));
                                long valorInterPos = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), cadaServicioParto.getFecha());
                                entidad.setPosParto((int) valorInterPos);
                                if (intervaloPPS == 0) {
                                    intervaloPPS = (int) valorInterPos;
                                    entidad.setParto1Servicio(intervaloPPS);
                                } else {
                                    entidad.setParto1Servicio(intervaloPPS);

                                }
                                entidad.setFechaExamen(cadaServicioParto.getFechaExamen());
                                entidad.setPrenez(cadaServicioParto.getPrenez());
                                entidad.setComentario(cadaServicioParto.getComentario());
                                if (general.equals("0")) {
                                    listadoVacasServiciosCelos.add(entidad);
                                }
                                if (general.equals("1") && ultimoServicio.getFechaEstimada() != null && ultimoServicio.getFechaEstimada()) {
                                    listadoVacasServiciosCelos.add(entidad);
                                } else if (general.equals("2") && (ultimoServicio.getFechaEstimada() == null || !ultimoServicio.getFechaEstimada())) {
                                    listadoVacasServiciosCelos.add(entidad);
                                }
                                fechaacumulada2 = fechaacumulada;
                            }
                        } else {
                            // Validamos a que parto asociar el servicio, si existe otro parto en una misma lactancia de la vaca
                            PartoModelo partoAsociado = servicioParto.obtenerPorIdVacaLactancia(cadaPartoVaca.getIdAnimal(), (cadaPartoVaca.getNumero() + 1));
                            // En caso de existir
                            List<AnalisisServiciosCelosModelo> listado = servicioServicio.consultarInfoServiciosVaca(cadaPartoVaca.getIdAnimal(), (cadaPartoVaca.getNumero() + 1), "ASC");
                            if (partoAsociado != null) {
                                for (AnalisisServiciosCelosModelo cadaServicioParto : listado) {
                                    cantidadVacas++;
                                    AnalisisServiciosCelosModelo entidad = new AnalisisServiciosCelosModelo();
                                    entidad.setCodigo(cadaServicioParto.getCodigo());
                                    entidad.setNombre(cadaServicioParto.getNombre());
                                    entidad.setFecha(cadaServicioParto.getFecha());
                                    fechaacumulada = cadaServicioParto.getFecha();
                                    if (cantidadVacas > 1) {
                                        long valorInter = util.obtenerDiferenciaDeDiasEntreFechas(fechaacumulada2, cadaServicioParto.getFecha());
                                        entidad.setIntervalo((int) valorInter);
                                    }
                                    entidad.setLactancia(cadaServicioParto.getLactancia());
                                    entidad.setToro(cadaServicioParto.getToro());
                                    entidad.setInsemina(cadaServicioParto.getInsemina());
                                    entidad.setServiciosNumero(cadaServicioParto.getServiciosNumero());
                                    entidad.setEdad(Double.valueOf(util.doubleToStringCondecimal(cadaServicioParto.getEdad())));
                                    long valorInterPos = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), cadaServicioParto.getFecha());
                                    entidad.setPosParto((int) valorInterPos);
                                    if (intervaloPPS == 0) {
                                        intervaloPPS = (int) valorInterPos;
                                        entidad.setParto1Servicio(intervaloPPS);
                                    } else {
                                        entidad.setParto1Servicio(intervaloPPS);

                                    }
                                    entidad.setFechaExamen(cadaServicioParto.getFechaExamen());
                                    entidad.setPrenez(cadaServicioParto.getPrenez());
                                    entidad.setComentario(cadaServicioParto.getComentario());
                                    if (general.equals("0")) {
                                        listadoVacasServiciosCelos.add(entidad);
                                    }
                                    if (general.equals("1") && ultimoServicio.getFechaEstimada() != null && ultimoServicio.getFechaEstimada()) {
                                        listadoVacasServiciosCelos.add(entidad);
                                    } else if (general.equals("2") && (ultimoServicio.getFechaEstimada() == null || !ultimoServicio.getFechaEstimada())) {
                                        listadoVacasServiciosCelos.add(entidad);
                                    }
                                    fechaacumulada2 = fechaacumulada;
                                }
                            }
                        }
                    }
                }
            } else {
                // Checkbox clear: same handling as the latest-birth branch above, except that a
                // last service without a result stays without one.
                Servicio ultimoServicio = servicioServicio.ultimoEventoLactancia(cadaPartoVaca.getIdAnimal(), (cadaPartoVaca.getNumero() + 1), null);
                List<AnalisisServiciosCelosModelo> listadoUltSer = servicioServicio.consultarInfoServiciosVaca(cadaPartoVaca.getIdAnimal(), (cadaPartoVaca.getNumero() + 1), "ASC");
                if (ultimoServicio != null) {
                    if (ultimoServicio.getResultado() != null && ultimoServicio.getResultado().contains("+")) {
                        // Validamos que resultado sea de concepcion (+)
                        AnalisisServiciosCelosModelo entidad = new AnalisisServiciosCelosModelo();
                        entidad = listadoUltSer.get(listadoUltSer.size() - 1);
                        entidad.setEdad(Double.valueOf(util.doubleToStringCondecimal(entidad.getEdad())));
                        if (listadoUltSer.size() > 1) {
                            entidad.setIntervalo((int) util.obtenerDiferenciaDeDiasEntreFechas(listadoUltSer.get(listadoUltSer.size() - 2).getFecha(), listadoUltSer.get(listadoUltSer.size() - 1).getFecha()));
                        }
                        long valorInterPos = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), entidad.getFecha());
                        entidad.setPosParto((int) valorInterPos);
                        entidad.setParto1Servicio((int) util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), listadoUltSer.get(0).getFecha()));
                        if (general.equals("0")) {
                            listadoVacasServiciosCelos.add(entidad);
                        }
                        if (general.equals("1") && ultimoServicio.getFechaEstimada() != null && ultimoServicio.getFechaEstimada()) {
                            listadoVacasServiciosCelos.add(entidad);
                        } else if (general.equals("2") && (ultimoServicio.getFechaEstimada() == null || !ultimoServicio.getFechaEstimada())) {
                            listadoVacasServiciosCelos.add(entidad);
                        }
                        fechaacumulada2 = fechaacumulada;
                    } else {
                        // Validamos a que parto asociar el servicio, si existe otro parto en una misma lactancia de la vaca
                        PartoModelo partoAsociado = servicioParto.obtenerPorIdVacaLactancia(cadaPartoVaca.getIdAnimal(), (cadaPartoVaca.getNumero() + 1));
                        // En caso de existir
                        List<AnalisisServiciosCelosModelo> listado = servicioServicio.consultarInfoServiciosVaca(cadaPartoVaca.getIdAnimal(), (cadaPartoVaca.getNumero() + 1), "ASC");
                        if (partoAsociado != null) {
                            for (AnalisisServiciosCelosModelo cadaServicioParto : listado) {
                                cantidadVacas++;
                                AnalisisServiciosCelosModelo entidad = new AnalisisServiciosCelosModelo();
                                entidad.setCodigo(cadaServicioParto.getCodigo());
                                entidad.setNombre(cadaServicioParto.getNombre());
                                entidad.setFecha(cadaServicioParto.getFecha());
                                fechaacumulada = cadaServicioParto.getFecha();
                                if (cantidadVacas > 1) {
                                    long valorInter = util.obtenerDiferenciaDeDiasEntreFechas(fechaacumulada2, cadaServicioParto.getFecha());
                                    entidad.setIntervalo((int) valorInter);
                                }
                                entidad.setLactancia(cadaServicioParto.getLactancia());
                                entidad.setToro(cadaServicioParto.getToro());
                                entidad.setInsemina(cadaServicioParto.getInsemina());
                                entidad.setServiciosNumero(cadaServicioParto.getServiciosNumero());
                                entidad.setEdad(Double.valueOf(util.doubleToStringCondecimal(cadaServicioParto.getEdad())));
                                long valorInterPos = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), cadaServicioParto.getFecha());
                                entidad.setPosParto((int) valorInterPos);
                                if (intervaloPPS == 0) {
                                    intervaloPPS = (int) valorInterPos;
                                    entidad.setParto1Servicio(intervaloPPS);
                                } else {
                                    entidad.setParto1Servicio(intervaloPPS);

                                }
                                entidad.setFechaExamen(cadaServicioParto.getFechaExamen());
                                entidad.setPrenez(cadaServicioParto.getPrenez());
                                entidad.setComentario(cadaServicioParto.getComentario());
                                if (general.equals("0")) {
                                    listadoVacasServiciosCelos.add(entidad);
                                }
                                if (general.equals("1") && ultimoServicio.getFechaEstimada() != null && ultimoServicio.getFechaEstimada()) {
                                    listadoVacasServiciosCelos.add(entidad);
                                } else if (general.equals("2") && (ultimoServicio.getFechaEstimada() == null || !ultimoServicio.getFechaEstimada())) {
                                    listadoVacasServiciosCelos.add(entidad);
                                }
                                fechaacumulada2 = fechaacumulada;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds one row per birth that has a first service. posParto and parto1Servicio both equal the
     * days from birth to that service (for example 65 and 65), and the interval stays empty. The
     * remaining fields are copied from the oldest entry of the lactation's services.
     */
    public void consultarIntervPartoPrimServicio() {
        long intervaloDias = 0;
        // intervaloDias is overwritten for every birth that has a first service, so no value
        // carries over into another birth's row.
        for (PartoModelo cadaPartoVaca : listaPartos) {
            Servicio primerServicioCadaPartoVaca = servicioServicio.obtenerPrimerEvento(cadaPartoVaca.getIdAnimal(), (cadaPartoVaca.getNumero() + 1), 1);
            List<AnalisisServiciosCelosModelo> listado = servicioServicio.consultarInfoServiciosVaca(cadaPartoVaca.getIdAnimal(), (cadaPartoVaca.getNumero() + 1), "ASC");
            // listado is read at index 0 only after obtenerPrimerEvento returned an event, so such
            // a lactation is expected to have at least one service row.
            if (primerServicioCadaPartoVaca != null) {
                intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), primerServicioCadaPartoVaca.getFecha());
                AnalisisServiciosCelosModelo entidad = new AnalisisServiciosCelosModelo();
                entidad.setCodigo(listado.get(0).getCodigo());
                entidad.setNombre(listado.get(0).getNombre());
                entidad.setFecha(listado.get(0).getFecha());
                entidad.setLactancia(listado.get(0).getLactancia());
                entidad.setToro(listado.get(0).getToro());
                entidad.setInsemina(listado.get(0).getInsemina());
                entidad.setServiciosNumero(listado.get(0).getServiciosNumero());
                entidad.setEdad(Double.valueOf(util.doubleToStringCondecimal(listado.get(0).getEdad())));
                entidad.setPosParto((int) intervaloDias);
                entidad.setParto1Servicio((int) intervaloDias);
                entidad.setFechaExamen(listado.get(0).getFechaExamen());
                entidad.setPrenez(listado.get(0).getPrenez());
                entidad.setComentario(listado.get(0).getComentario());
                listadoVacasServiciosCelos.add(entidad);
            }
        }
    }

    /**
     * Like consultarIntervPartoPrimServicio, but keeps only births whose days to the first service
     * are below EntradaDatos.VALOR_MENOR_51. At most one row is added per birth, and the interval
     * stays unset, so parto1Servicio equals posParto.
     */
    public void consultarIntervPartoPrimServicio51() {
        // Selecciona las vacas que su intervalo parto-primer servicio son menores a 51 días
        long intervaloDias = 0;
        for (PartoModelo cadaPartoVaca : listaPartos) {
            int cantidadVacas = 0;
            Date fechaacumulada = null;
            Date fechaacumulada2 = null;
            Servicio primerServicioCadaPartoVaca = servicioServicio.obtenerPrimerEvento(cadaPartoVaca.getIdAnimal(), (cadaPartoVaca.getNumero() + 1), 1);
            List<AnalisisServiciosCelosModelo> listado = servicioServicio.consultarInfoServiciosVaca(cadaPartoVaca.getIdAnimal(), (cadaPartoVaca.getNumero() + 1), "ASC");
            if (primerServicioCadaPartoVaca != null) {
                intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), primerServicioCadaPartoVaca.getFecha());
                // Strict comparison: a value equal to the threshold is excluded.
                if (intervaloDias < EntradaDatos.VALOR_MENOR_51) {
                    cantidadVacas++;
                    AnalisisServiciosCelosModelo entidad = new AnalisisServiciosCelosModelo();
                    entidad.setCodigo(listado.get(0).getCodigo());
                    entidad.setNombre(listado.get(0).getNombre());
                    entidad.setFecha(listado.get(0).getFecha());
                    fechaacumulada = listado.get(0).getFecha();
                    if (cantidadVacas > 1) {
                        long valorInter = util.obtenerDiferenciaDeDiasEntreFechas(fechaacumulada2, listado.get(0).getFecha());
                        entidad.setIntervalo((int) valorInter);
                    }
                    entidad.setLactancia(listado.get(0).getLactancia());
                    entidad.setToro(listado.get(0).getToro());
                    entidad.setInsemina(listado.get(0).getInsemina());
                    entidad.setServiciosNumero(listado.get(0).getServiciosNumero());
                    entidad.setEdad(Double.valueOf(util.doubleToStringCondecimal(listado.get(0).getEdad())));
                    long valorInterPos = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), listado.get(0).getFecha());
                    entidad.setPosParto((int) valorInterPos);
                    if (entidad.getIntervalo() != null) {
                        int restaInterPos = (int) valorInterPos - entidad.getIntervalo();
                        entidad.setParto1Servicio(restaInterPos);
                    } else {
                        entidad.setParto1Servicio((int) valorInterPos);
                    }
                    entidad.setFechaExamen(listado.get(0).getFechaExamen());
                    entidad.setPrenez(listado.get(0).getPrenez());
                    entidad.setComentario(listado.get(0).getComentario());
                    listadoVacasServiciosCelos.add(entidad);
                    fechaacumulada2 = fechaacumulada;
                }
            }
        }
    }

    /**
     * Same as the previous method with the opposite test: the days from birth to the first service
     * must exceed EntradaDatos.VALOR_MAYOR_90.
     */
    public void consultarIntervPartoPrimServicio90() {
        // Selecciona las vacas que su intervalo parto-primer servicio son mayores a 90 días
        long intervaloDias = 0;
        for (PartoModelo cadaPartoVaca : listaPartos) {
            int cantidadVacas = 0;
            Date fechaacumulada = null;
            Date fechaacumulada2 = null;
            Servicio primerServicioCadaPartoVaca = servicioServicio.obtenerPrimerEvento(cadaPartoVaca.getIdAnimal(), (cadaPartoVaca.getNumero() + 1), 1);
            List<AnalisisServiciosCelosModelo> listado = servicioServicio.consultarInfoServiciosVaca(cadaPartoVaca.getIdAnimal(), (cadaPartoVaca.getNumero() + 1), "ASC");
            if (primerServicioCadaPartoVaca != null) {
                intervaloDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), primerServicioCadaPartoVaca.getFecha());
                // Strict comparison: a value equal to the threshold is excluded.
                if (intervaloDias > EntradaDatos.VALOR_MAYOR_90) {
                    cantidadVacas++;
                    AnalisisServiciosCelosModelo entidad = new AnalisisServiciosCelosModelo();
                    entidad.setCodigo(listado.get(0).getCodigo());
                    entidad.setNombre(listado.get(0).getNombre());
                    entidad.setFecha(listado.get(0).getFecha());
                    fechaacumulada = listado.get(0).getFecha();
                    if (cantidadVacas > 1) {
                        long valorInter = util.obtenerDiferenciaDeDiasEntreFechas(fechaacumulada2, listado.get(0).getFecha());
                        entidad.setIntervalo((int) valorInter);
                    }
                    entidad.setLactancia(listado.get(0).getLactancia());
                    entidad.setToro(listado.get(0).getToro());
                    entidad.setInsemina(listado.get(0).getInsemina());
                    entidad.setServiciosNumero(listado.get(0).getServiciosNumero());
                    entidad.setEdad(Double.valueOf(util.doubleToStringCondecimal(listado.get(0).getEdad())));
                    long valorInterPos = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), listado.get(0).getFecha());
                    entidad.setPosParto((int) valorInterPos);
                    if (entidad.getIntervalo() != null) {
                        int restaInterPos = (int) valorInterPos - entidad.getIntervalo();
                        entidad.setParto1Servicio(restaInterPos);
                    } else {
                        entidad.setParto1Servicio((int) valorInterPos);
                    }
                    entidad.setFechaExamen(listado.get(0).getFechaExamen());
                    entidad.setPrenez(listado.get(0).getPrenez());
                    entidad.setComentario(listado.get(0).getComentario());
                    listadoVacasServiciosCelos.add(entidad);
                    fechaacumulada2 = fechaacumulada;
                }
            }
        }
    }

    /**
     * Lists the last service of each lactation under the group filter. The interval runs from the
     * list's index 1 to the row's date, posParto from the birth to the row's date, and
     * parto1Servicio from the birth to the list's final element. No result filter and no general
     * filter is applied.
     */
    public void consultarIntervPartoUltServicio() {
        // Recorro la lista de vacas
        // Obtengo la informacion de cada servicio de cada vaca
        // Si la lista es diferente de null
        for (PartoModelo cadaPartoVaca : listaPartos) {
            List<Servicio> ultimoServicioCadaPartoVaca = servicioServicio.ultimoVacaLactanciaGrupo(cadaPartoVaca.getIdAnimal(), (cadaPartoVaca.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
            List<AnalisisServiciosCelosModelo> listado = servicioServicio.consultarInfoUltimoServicioVaca(cadaPartoVaca.getIdAnimal(), (cadaPartoVaca.getNumero() + 1), tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
            // An empty last-service list skips the birth, so the index reads below always have an
            // element.
            if (ultimoServicioCadaPartoVaca != null && ultimoServicioCadaPartoVaca.size() > 0) {
                for (AnalisisServiciosCelosModelo dato : listado) {
                    AnalisisServiciosCelosModelo entidad = new AnalisisServiciosCelosModelo();
                    entidad.setCodigo(dato.getCodigo());
                    entidad.setNombre(dato.getNombre());
                    entidad.setFecha(dato.getFecha());
                    if (ultimoServicioCadaPartoVaca.size() > 1) {
                        long valorInter = util.obtenerDiferenciaDeDiasEntreFechas(ultimoServicioCadaPartoVaca.get(1).getFecha(), dato.getFecha());
                        entidad.setIntervalo((int) valorInter);
                    }
                    entidad.setLactancia(dato.getLactancia());
                    entidad.setToro(dato.getToro());
                    entidad.setInsemina(dato.getInsemina());
                    entidad.setServiciosNumero(dato.getServiciosNumero());
                    entidad.setEdad(Double.valueOf(util.doubleToStringCondecimal(dato.getEdad())));
                    long valorInterPos = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), dato.getFecha());
                    entidad.setPosParto((int) valorInterPos);
                    entidad.setParto1Servicio((int) util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), ultimoServicioCadaPartoVaca.get(ultimoServicioCadaPartoVaca.size() - 1).getFecha()));
                    entidad.setFechaExamen(dato.getFechaExamen());
                    entidad.setPrenez(dato.getPrenez());
                    entidad.setComentario(dato.getComentario());
                    listadoVacasServiciosCelos.add(entidad);
                }
            }
        }
    }

    /**
     * For each birth, takes the newest service of the following lactation and keeps it when
     * esTipoServicio accepts its estimated flag. For the cow's latest birth, the row shows the
     * current state. For an earlier birth, the row is kept only if a later birth with the next
     * number exists under the group filter, and its result then reads "pario". general is applied
     * on top of tipoServicio.
     */
    @FXML
    public void consultarIntervaloEntrePartosEsperado(String tipoServicio) {
        // Recorro la lista de vacas
        if (listaPartos != null) {
            for (PartoModelo cadaPartoVaca : listaPartos) {
                // The cow's birth count decides which of the two branches below applies to this
                // birth.
                Vaca vaca = servicioVaca.obtenerPorIdAnimal(cadaPartoVaca.getIdAnimal());
                List<AnalisisServiciosCelosModelo> listado = servicioServicio.consultarInfoServiciosVaca(cadaPartoVaca.getIdAnimal(), (cadaPartoVaca.getNumero() + 1), "ASC");
                if (listado != null && !listado.isEmpty()) {
                    AnalisisServiciosCelosModelo entidad = new AnalisisServiciosCelosModelo();
                    // The row is the list's own last element, so the computed fields are written
                    // onto it.
                    entidad = listado.get(listado.size() - 1);
                    if (esTipoServicio(tipoServicio, entidad.getServicioFechaEstimada())) {
                        // Latest birth: the birth number equals the cow's birth count.
                        if (cadaPartoVaca.getNumero() == vaca.getNumeroPartos()) {
                            entidad.setEdad(Double.valueOf(util.doubleToStringCondecimal(entidad.getEdad())));
                            long valorInterPos = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), entidad.getFecha());
                            entidad.setPosParto((int) valorInterPos);
                            // parto1Servicio is measured to the oldest service and the interval to
                            // the second-newest, so a lactation with a single service has no
                            // interval.
                            entidad.setParto1Servicio((int) util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), listado.get(0).getFecha()));
                            if (listado.size() > 1) {
                                entidad.setIntervalo((int) util.obtenerDiferenciaDeDiasEntreFechas(listado.get(listado.size() - 2).getFecha(), entidad.getFecha()));
                            }
                            if (general.equals("0")) {
                                listadoVacasServiciosCelos.add(entidad);
                            }
                            if (general.equals("1") && entidad.getServicioFechaEstimada() != null && entidad.getServicioFechaEstimada()) {
                                listadoVacasServiciosCelos.add(entidad);
                            } else if (general.equals("2") && (entidad.getServicioFechaEstimada() == null || !entidad.getServicioFechaEstimada())) {
                                listadoVacasServiciosCelos.add(entidad);
                            }
                        }
                        // Earlier birth: the row is added only when obtenerPorNumero finds the
                        // next birth, and its result is replaced by "pario".
                        if (cadaPartoVaca.getNumero() < vaca.getNumeroPartos()) {
                            PartoModelo siguienteParto = servicioParto.obtenerPorNumero(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
                            if (siguienteParto != null) {
                                entidad.setEdad(Double.valueOf(util.doubleToStringCondecimal(entidad.getEdad())));
                                long valorInterPos = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), entidad.getFecha());
                                entidad.setPosParto((int) valorInterPos);
                                entidad.setParto1Servicio((int) util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), listado.get(0).getFecha()));
                                if (listado.size() > 1) {
                                    entidad.setIntervalo((int) util.obtenerDiferenciaDeDiasEntreFechas(listado.get(listado.size() - 2).getFecha(), entidad.getFecha()));
                                }
                                entidad.setPrenez("pario");
                                if (general.equals("0")) {
                                    listadoVacasServiciosCelos.add(entidad);
                                }
                                if (general.equals("1") && entidad.getServicioFechaEstimada() != null && entidad.getServicioFechaEstimada()) {
                                    listadoVacasServiciosCelos.add(entidad);
                                } else if (general.equals("2") && (entidad.getServicioFechaEstimada() == null || !entidad.getServicioFechaEstimada())) {
                                    listadoVacasServiciosCelos.add(entidad);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Lists services of lactations that ran past 430 days, read newest first. For a cow's latest
     * birth that has an expected birth date, the span is measured between the expected birth and
     * this birth. For an earlier birth of a cow without an expected date, the span is measured to
     * the birth of the next lactation, and those rows are marked "Parió".
     */
    @FXML
    public void consultarobtenerPorcentaje430días() {
        // Selecciono todos los partos de la vaca paridas en un rango de fecha
        // Validar si el número de parto es el último de esa vaca
        // Obtener el último servicio de la lactancia
        // Validamos que haya pasado 430 días desde el último parto hasta la fecha de consulta
        for (PartoModelo cadaPartoVaca : listaPartos) {
            long diferenciaDias = 0;
            int cantidadVacas = 0;
            Boolean vacaPario = false;
            Date fechaacumulada = null;
            Date fechaacumulada2 = null;
            Vaca listadoVaca = servicioVaca.obtenerPorIdAnimal(cadaPartoVaca.getIdAnimal());
            // "DESC" returns the services newest first, which changes the direction of the running
            // interval below.
            List<AnalisisServiciosCelosModelo> listado = servicioServicio.consultarInfoServiciosVaca(cadaPartoVaca.getIdAnimal(), (cadaPartoVaca.getNumero() + 1), "DESC");
            if (cadaPartoVaca.getNumero() == listadoVaca.getNumeroPartos() && listadoVaca.getPartoEsperado() != null) {
                diferenciaDias = util.obtenerDiferenciaDeDiasEntreFechas(listadoVaca.getPartoEsperado(), cadaPartoVaca.getFecha());
            }
            // An earlier birth is examined only when the cow has no expected birth date; with one
            // set, only the latest birth can qualify.
            if (cadaPartoVaca.getNumero() < listadoVaca.getNumeroPartos() && listadoVaca.getPartoEsperado() == null) {
                PartoModelo siguienteParto = servicioParto.obtenerPorIdVacaLactancia(cadaPartoVaca.getIdAnimal(), cadaPartoVaca.getNumero() + 1);
                if (siguienteParto != null) {
                    diferenciaDias = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), siguienteParto.getFecha());
                    vacaPario = true;
                }
            }
            // A span of exactly 430 days does not qualify; 431 does.
            if (diferenciaDias > 430) {
                for (AnalisisServiciosCelosModelo dato : listado) {
                    cantidadVacas++;
                    AnalisisServiciosCelosModelo entidad = new AnalisisServiciosCelosModelo();
                    entidad.setCodigo(dato.getCodigo());
                    entidad.setNombre(dato.getNombre());
                    entidad.setFecha(dato.getFecha());
                    fechaacumulada = dato.getFecha();
                    // With services newest first, fechaacumulada2 holds the later service, and the
                    // interval is measured from it to the current, earlier one.
                    if (cantidadVacas > 1) {
                        long valorInter = util.obtenerDiferenciaDeDiasEntreFechas(fechaacumulada2, dato.getFecha());
                        entidad.setIntervalo((int) valorInter);
                    }
                    entidad.setLactancia(dato.getLactancia());
                    entidad.setToro(dato.getToro());
                    entidad.setInsemina(dato.getInsemina());
                    entidad.setServiciosNumero(dato.getServiciosNumero());
                    entidad.setEdad(Double.valueOf(util.doubleToStringCondecimal(dato.getEdad())));
                    long valorInterPos = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), dato.getFecha());
                    entidad.setPosParto((int) valorInterPos);
                    // parto1Servicio is posParto minus the interval when an interval exists, and
                    // posParto itself otherwise.
                    if (entidad.getIntervalo() != null) {
                        int restaInterPos = (int) valorInterPos - entidad.getIntervalo();
                        entidad.setParto1Servicio(restaInterPos);
                    } else {
                        entidad.setParto1Servicio((int) valorInterPos);
                    }
                    entidad.setFechaExamen(dato.getFechaExamen());
                    entidad.setPrenez(dato.getPrenez());
                    // Rows from a lactation closed by a later birth show "Parió" instead of the
                    // stored pregnancy result.
                    if (vacaPario) {
                        entidad.setPrenez("Parió");
                    }
                    entidad.setComentario(dato.getComentario());
                    listadoVacasServiciosCelos.add(entidad);
                    fechaacumulada2 = fechaacumulada;
                }
            }
        }
    }

    /**
     * Keeps latest births with an expected birth date and a span over 430 days, limited to cows
     * whose service from obtenerPorVaca has a false or null estimated flag. All services of the
     * lactation are listed newest first.
     */
    @FXML
    public void consultarPorcentaje430diasServReg() {
        long diferenciaDias = 0;
        for (PartoModelo cadaPartoVaca : listaPartos) {
            int cantidadVacas = 0;
            Date fechaacumulada = null;
            Date fechaacumulada2 = null;
            Vaca listado = servicioVaca.obtenerPorIdAnimal(cadaPartoVaca.getIdAnimal());
            if (cadaPartoVaca.getNumero() == listado.getNumeroPartos() && listado.getPartoEsperado() != null) {
                // The estimated flag comes from the single Servicio returned for the cow, not from
                // each listed service.
                Servicio listadoServicios = servicioServicio.obtenerPorVaca(cadaPartoVaca.getIdAnimal());
                List<AnalisisServiciosCelosModelo> listadoVacas = servicioServicio.consultarInfoServiciosVaca(cadaPartoVaca.getIdAnimal(), (cadaPartoVaca.getNumero() + 1), "DESC");
                if (listadoServicios.getFechaEstimada() == null || !listadoServicios.getFechaEstimada()) {
                    diferenciaDias = util.obtenerDiferenciaDeDiasEntreFechas(listado.getPartoEsperado(), cadaPartoVaca.getFecha());
                    // Same 430-day threshold as the general indicator, strictly greater.
                    if (diferenciaDias > 430) {
                        for (AnalisisServiciosCelosModelo dato : listadoVacas) {
                            cantidadVacas++;
                            AnalisisServiciosCelosModelo entidad = new AnalisisServiciosCelosModelo();
                            entidad.setCodigo(dato.getCodigo());
                            entidad.setNombre(dato.getNombre());
                            entidad.setFecha(dato.getFecha());
                            fechaacumulada = dato.getFecha();
                            if (cantidadVacas > 1) {
                                long valorInter = util.obtenerDiferenciaDeDiasEntreFechas(fechaacumulada2, dato.getFecha());
                                entidad.setIntervalo((int) valorInter);
                            }
                            entidad.setLactancia(dato.getLactancia());
                            entidad.setToro(dato.getToro());
                            entidad.setInsemina(dato.getInsemina());
                            entidad.setServiciosNumero(dato.getServiciosNumero());
                            entidad.setEdad(Double.valueOf(util.doubleToStringCondecimal(dato.getEdad())));
                            long valorInterPos = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), dato.getFecha());
                            entidad.setPosParto((int) valorInterPos);
                            if (entidad.getIntervalo() != null) {
                                int restaInterPos = (int) valorInterPos - entidad.getIntervalo();
                                entidad.setParto1Servicio(restaInterPos);
                            } else {
                                entidad.setParto1Servicio((int) valorInterPos);
                            }
                            entidad.setFechaExamen(dato.getFechaExamen());
                            entidad.setPrenez(dato.getPrenez());
                            entidad.setComentario(dato.getComentario());
                            listadoVacasServiciosCelos.add(entidad);
                            fechaacumulada2 = fechaacumulada;
                        }
                    }
                }
            }
        }
    }

    /**
     * Counterpart of consultarPorcentaje430diasServReg that keeps cows whose service has its
     * estimated flag set to true.
     */
    @FXML
    public void consultarPorcentaje430diasServEst() {
        long diferenciaDias = 0;
        for (PartoModelo cadaPartoVaca : listaPartos) {
            int cantidadVacas = 0;
            Date fechaacumulada = null;
            Date fechaacumulada2 = null;
            Vaca listado = servicioVaca.obtenerPorIdAnimal(cadaPartoVaca.getIdAnimal());
            if (cadaPartoVaca.getNumero() == listado.getNumeroPartos() && listado.getPartoEsperado() != null) {
                Servicio listadoServicios = servicioServicio.obtenerPorVaca(cadaPartoVaca.getIdAnimal());
                List<AnalisisServiciosCelosModelo> listadoVacas = servicioServicio.consultarInfoServiciosVaca(cadaPartoVaca.getIdAnimal(), (cadaPartoVaca.getNumero() + 1), "DESC");
                // Only an explicit true flag qualifies; null counts as registered and is excluded
                // here.
                if (listadoServicios.getFechaEstimada() != null && listadoServicios.getFechaEstimada()) {
                    diferenciaDias = util.obtenerDiferenciaDeDiasEntreFechas(listado.getPartoEsperado(), cadaPartoVaca.getFecha());
                    if (diferenciaDias > 430) {
                        for (AnalisisServiciosCelosModelo dato : listadoVacas) {
                            cantidadVacas++;
                            AnalisisServiciosCelosModelo entidad = new AnalisisServiciosCelosModelo();
                            entidad.setCodigo(dato.getCodigo());
                            entidad.setNombre(dato.getNombre());
                            entidad.setFecha(dato.getFecha());
                            fechaacumulada = dato.getFecha();
                            if (cantidadVacas > 1) {
                                long valorInter = util.obtenerDiferenciaDeDiasEntreFechas(fechaacumulada2, dato.getFecha());
                                entidad.setIntervalo((int) valorInter);
                            }
                            entidad.setLactancia(dato.getLactancia());
                            entidad.setToro(dato.getToro());
                            entidad.setInsemina(dato.getInsemina());
                            entidad.setServiciosNumero(dato.getServiciosNumero());
                            entidad.setEdad(Double.valueOf(util.doubleToStringCondecimal(dato.getEdad())));
                            long valorInterPos = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), dato.getFecha());
                            entidad.setPosParto((int) valorInterPos);
                            if (entidad.getIntervalo() != null) {
                                int restaInterPos = (int) valorInterPos - entidad.getIntervalo();
                                entidad.setParto1Servicio(restaInterPos);
                            } else {
                                entidad.setParto1Servicio((int) valorInterPos);
                            }
                            entidad.setFechaExamen(dato.getFechaExamen());
                            entidad.setPrenez(dato.getPrenez());
                            entidad.setComentario(dato.getComentario());
                            listadoVacasServiciosCelos.add(entidad);
                            fechaacumulada2 = fechaacumulada;
                        }
                    }
                }
            }
        }
    }

    /**
     * Lists every service of each lactation except the first, with the interval from the preceding
     * service. Services on days 60, 81 and 125 after birth give two rows, with intervals 21 and
     * 44, both showing parto1Servicio 60. The rows are the query's own objects, updated in place.
     */
    @FXML
    public void consultarIntervaloServicios() {
        // Recorro la lista de vacas
        // Obtengo la informacion de cada servicio de una vaca
        // Si la lista es diferente de null

        for (PartoModelo cadaPartoVaca : listaPartos) {
            List<AnalisisServiciosCelosModelo> listado = servicioServicio.consultarInfoServiciosVaca(cadaPartoVaca.getIdAnimal(), (cadaPartoVaca.getNumero() + 1), "ASC");
            // A lactation with a single service has no interval to show and is skipped.
            if (listado != null && !listado.isEmpty() && listado.size() > 1) {
                // Starting at 1 leaves out the first service, which has no predecessor to measure
                // from.
                for (int nServicio = 1; nServicio < listado.size(); nServicio++) {
                    AnalisisServiciosCelosModelo entidad = new AnalisisServiciosCelosModelo();
                    entidad = listado.get(nServicio);
                    if (nServicio > 0) {
                        long valorInter = util.obtenerDiferenciaDeDiasEntreFechas(listado.get(nServicio - 1).getFecha(), entidad.getFecha());
                        entidad.setIntervalo((int) valorInter);
                    }
                    entidad.setEdad(Double.valueOf(util.doubleToStringCondecimal(entidad.getEdad())));
                    long valorInterPos = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), entidad.getFecha());
                    entidad.setPosParto((int) valorInterPos);
                    // parto1Servicio is the same for every row of a lactation: the days from the
                    // birth to its oldest service.
                    entidad.setParto1Servicio((int) util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), listado.get(0).getFecha()));
                    listadoVacasServiciosCelos.add(entidad);
                }
            }
        }
    }

    /**
     * Same rows as consultarIntervaloServicios, kept only when the interval lies within 18–25 or
     * 37–47 days inclusive: 21 and 42 are kept, while 30 and 50 are not.
     */
    public void consultarIntervaloServiciosNormal() {
        // Selecciona las vacas que su intervalo de servicios es normal (18-25) o (37-47)

        for (PartoModelo cadaPartoVaca : listaPartos) {
            List<AnalisisServiciosCelosModelo> listado = servicioServicio.consultarInfoServiciosVaca(cadaPartoVaca.getIdAnimal(), (cadaPartoVaca.getNumero() + 1), "ASC");
            if (listado != null && !listado.isEmpty() && listado.size() > 1) {
                for (int nServicio = 1; nServicio < listado.size(); nServicio++) {
                    AnalisisServiciosCelosModelo entidad = new AnalisisServiciosCelosModelo();
                    entidad = listado.get(nServicio);
                    if (nServicio > 0) {
                        long valorInter = util.obtenerDiferenciaDeDiasEntreFechas(listado.get(nServicio - 1).getFecha(), entidad.getFecha());
                        entidad.setIntervalo((int) valorInter);
                    }
                    entidad.setEdad(Double.valueOf(util.doubleToStringCondecimal(entidad.getEdad())));
                    long valorInterPos = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), entidad.getFecha());
                    entidad.setPosParto((int) valorInterPos);
                    entidad.setParto1Servicio((int) util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), listado.get(0).getFecha()));
                    // The interval is unboxed here; every row in this loop has just had it set,
                    // because the loop starts at index 1.
                    if (entidad.getIntervalo() >= 18 && entidad.getIntervalo() <= 25) {
                        listadoVacasServiciosCelos.add(entidad);
                    } else if (entidad.getIntervalo() >= 37 && entidad.getIntervalo() <= 47) {
                        listadoVacasServiciosCelos.add(entidad);
                    }
                }
            }
        }
    }

    /**
     * Complement of the normal ranges: keeps intervals of 26–36 days and any interval outside
     * 18–47. So 10, 30 and 50 are kept, while 21 and 42 are not.
     */
    public void consultarIntervaloServiciosAnormal() {
        // Selecciona las vacas que su intervalo de servicios es anormal

        for (PartoModelo cadaPartoVaca : listaPartos) {
            List<AnalisisServiciosCelosModelo> listado = servicioServicio.consultarInfoServiciosVaca(cadaPartoVaca.getIdAnimal(), (cadaPartoVaca.getNumero() + 1), "ASC");
            if (listado != null && !listado.isEmpty() && listado.size() > 1) {
                for (int nServicio = 1; nServicio < listado.size(); nServicio++) {
                    AnalisisServiciosCelosModelo entidad = new AnalisisServiciosCelosModelo();
                    entidad = listado.get(nServicio);
                    if (nServicio > 0) {
                        long valorInter = util.obtenerDiferenciaDeDiasEntreFechas(listado.get(nServicio - 1).getFecha(), entidad.getFecha());
                        entidad.setIntervalo((int) valorInter);
                    }
                    entidad.setEdad(Double.valueOf(util.doubleToStringCondecimal(entidad.getEdad())));
                    long valorInterPos = util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), entidad.getFecha());
                    entidad.setPosParto((int) valorInterPos);
                    entidad.setParto1Servicio((int) util.obtenerDiferenciaDeDiasEntreFechas(cadaPartoVaca.getFecha(), listado.get(0).getFecha()));
                    // Inside 18–47, only the gap between the two normal ranges qualifies; an
                    // interval outside that span qualifies directly.
                    if (entidad.getIntervalo() >= 18 && entidad.getIntervalo() <= 47) {
                        if (entidad.getIntervalo() > 25 && entidad.getIntervalo() < 37) {
                            listadoVacasServiciosCelos.add(entidad);
                        }
                    } else {
                        listadoVacasServiciosCelos.add(entidad);
                    }
                }
            }
        }
    }

    /**
     * Print preview of the model rows, with freshly built report parameters. On failure it shows
     * an error, then collects each declared field of this controller as a name and its
     * String.valueOf text, skipping fields that cannot be read. It then opens the e-mail window
     * with the exception and those values.
     */
    @FXML
    private void vistaPrevia(ActionEvent event) {
        try {
            cargarDatosReporte();
            servicioReporteServicios.verReporteTree(Reporte.REPORTE_LISTADO_ANALISIS_SERVICIOS, parametros, listadoVacasServiciosCelos);
        } catch (Exception ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al mostrar la vista previa del reporte para parámetros", ex);

            Map<String, String> variables = new HashMap<>();

            // getDeclaredFields covers only the fields declared in this class, not inherited ones.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });

            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                put("EXCEPCION", ex);
                put("VARIABLES", variables);
            }});
        }
    }

    /**
     * Excel export of listaInfoColumnas. The column definition is rebuilt from the table's current
     * columns together with listaColumnas, and any error is shown and passed to util.guardarError.
     */
    @FXML
    private void reporte(ActionEvent event) {
        try {
            String titulo = "ANALISIS CELOS Y SERVICIOS ";
            // The subtitle is "Lista de eventos" when a filter description was received, and empty
            // otherwise.
            String subtitulo = consultaFiltroDescripcionGrupoLote == null ? "" : "Lista de eventos";
            String nombreReporte = "LISTA_EVENTOS_SERVICIOS";
            List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaListadoServicios.getColumns(), listaColumnas);
            servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion, listaInfoColumnas);

        } catch (Exception ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al imprimir el reporte", ex);
            util.guardarError(ex);
        }
    }

    /**
     * Builds a new parameter map for the preview. MOSTRAR_FILTRO is true only when the group/lot
     * filter is non-null and non-empty.
     */
    private void cargarDatosReporte() {
        parametros = new HashMap<String, Object>();
        parametros.put("NOMBRE_REPORTE", "Animales Paridos");
        // Both range dates pass through util.convertirFormatoFecha, so the report receives them
        // already formatted.
        parametros.put("DESDE", util.convertirFormatoFecha(fechaInicio));
        parametros.put("HASTA", util.convertirFormatoFecha(fechaFin));
        parametros.put("FINCA", numeroFinca);
        parametros.put("TIPO_FILTRO", tipoGrupoLoteSeleccionados);
        parametros.put("MOSTRAR_FILTRO", consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty());
        parametros.put("FILTRO", consultaFiltroDescripcionGrupoLote);
        generar = true;
    }

    /**
     * Closes the window that contains the control firing the event; the event is consumed first.
     */
    @FXML
    public void cancelar(ActionEvent event) {
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }

    /**
     * Adds the style classes that give the totals table its hidden-header look, then refreshes it;
     * each call appends the classes again.
     */
    private void sincronizarTablaTotales() {
        tablaTotales.getStyleClass().add("tableview-header-hidden");
        tablaTotales.getStyleClass().add("tablaTotales");
        tablaTotales.getStyleClass().add("-fx-background-color:blue");
        tablaTotales.refresh();
    }

    /**
     * Builds the single totals row. Edad, intervalo, parto1Servicio and posParto are averaged only
     * over rows where the value is present, while servicios is averaged over all rows. Integer
     * averages truncate, so intervals 21 and 22 give 21. Edad and servicios are rounded to one
     * decimal, so services 1, 2 and 2 give 1.7. An empty list leaves only the count "0".
     */
    private List<AnalisisServiciosCelosTotalesModelo> obtenerTotales() {
        List<AnalisisServiciosCelosTotalesModelo> listaResultado = new ArrayList<>();
        AnalisisServiciosCelosTotalesModelo resultado = new AnalisisServiciosCelosTotalesModelo();
        Integer conteoTotal = listadoVacasServiciosCelos.size();
        Integer conteoEdad = 0;
        Integer conteoIntervalo = 0;
        Integer conteoParto1Servicio = 0;
        Integer conteoPosParto = 0;

        Double sumaEdad = 0d;
        Integer sumaIntervalo = 0;
        Integer sumaParto1Servicio = 0;
        Integer sumaPosParto = 0;
        Double sumaServicio = 0d;

        for (AnalisisServiciosCelosModelo servicioModelo : listadoVacasServiciosCelos) {
            if (servicioModelo.getEdad() != null) {
                conteoEdad++;
                sumaEdad += servicioModelo.getEdad();
            }
            if (servicioModelo.getIntervalo() != null) {
                conteoIntervalo++;
                sumaIntervalo += servicioModelo.getIntervalo();
            }
            if (servicioModelo.getParto1Servicio() != null) {
                conteoParto1Servicio++;
                sumaParto1Servicio += servicioModelo.getParto1Servicio();
            }
            if (servicioModelo.getPosParto() != null) {
                conteoPosParto++;
                sumaPosParto += servicioModelo.getPosParto();
            }
            // Every row contributes its service number, so the service average divides by the
            // total row count.
            sumaServicio += servicioModelo.getServiciosNumero();
        }
        // The count shown in the totals row is the number of listed rows, not the number of
        // distinct cows.
        resultado.setCodigo(df.format(listadoVacasServiciosCelos.size()));
        if (conteoEdad > 0) {
            // The average is formatted with df1 and parsed back, so the stored Double carries at
            // most one decimal; ages 24.0 and 25.5 average 24.75, which is stored as 24.8.
            String edad = df1.format(sumaEdad / conteoEdad);
            resultado.setEdad(Double.valueOf(edad));
        }
        if (conteoIntervalo > 0) {
            // Integer division: an interval sum of 43 over 2 rows stores 21.
            resultado.setIntervalo(sumaIntervalo / conteoIntervalo);
        }
        if (conteoParto1Servicio > 0) {
            resultado.setParto1Servicio(sumaParto1Servicio / conteoParto1Servicio);
        }
        if (conteoPosParto > 0) {
            resultado.setPosParto(sumaPosParto / conteoPosParto);
        }
        if (conteoTotal > 0) {
            String numeroServicios = df1.format(sumaServicio / conteoTotal);
            resultado.setServiciosNumero(Double.valueOf(numeroServicios));
        }
        listaResultado.add(resultado);
        return listaResultado;
    }

    /**
     * Sets the export, print and close button icons from the named image files.
     */
    public void mostrarIconos() {
        util.iconoBoton(btnExportar, "Excel.png");
        util.iconoBoton(btnImprimir, "Print.png");
        util.iconoBoton(btnCerrar, "Closed.png");
    }

    /**
     * Loads the definitions for list 15, converts them into column components, adds them to both
     * tables and gives both the same preferred width. The width is the sum of each definition's
     * ancho times Constantes.pixeles, so widths 10 and 20 give 30 × pixeles.
     */
    public void establecerColumnas(Integer idLista) {
        utilColumna = new UtilColumna(ventanaUtil);
        todasColumnas = servicioColumna.obtenerPorIdLista(15);
        listaColumnas = new ArrayList<>();
        listaColumnas = util.crearColumnasTabla(todasColumnas);
        double tamanoTabla =
                todasColumnas.stream()
                        .mapToDouble(c -> c.getAncho() * Constantes.pixeles)
                        .sum();

        tablaListadoServicios.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaListadoServicios.setPrefWidth(tamanoTabla);
        // The totals table uses the variant without buttons, so its cells hold only values.
        tablaTotales.getColumns().addAll(utilColumna.convertirTableColumnsSinBoton(listaColumnas));
        tablaTotales.setPrefWidth(tamanoTabla);
    }

    /**
     * Lists services of animals that have an expected birth date and no recorded births. With
     * mayor36, it keeps only those whose days from their own birth to the expected birth are at
     * least 1094; 1100 passes and 1000 does not. Each row takes its fields from the precomputed
     * service, the count of services in the lactation as servicios, and the interval from the
     * second-to-last service to this row's date.
     */
    @FXML
    public void consultarEdadPrimerParto(Boolean mayor36) {
        if (mayor36) {
            for (ControlEntradaDatosServiciosModelo servicioModelo : listaServicios) {
                Vaca vaca = servicioVaca.obtenerPorIdAnimal(servicioModelo.getId());
                // Zero births together with an expected birth date selects the animals this
                // indicator covers.
                if (vaca.getPartoEsperado() != null && vaca.getNumeroPartos() == 0) {
                    Animal animal = servicioAnimal.obtenerPorId(servicioModelo.getId());
                    // The age is measured from the animal's own birth date to its expected birth,
                    // in days.
                    long edad = util.obtenerDiferenciaDeDiasEntreFechas(animal.getNacimiento(), vaca.getPartoEsperado());
                    if (edad >= 1094) {
                        AnalisisServiciosCelosModelo entidad = new AnalisisServiciosCelosModelo();
                        List<AnalisisServiciosCelosModelo> listado = servicioServicio.consultarInfoServiciosVaca(servicioModelo.getId(), (servicioModelo.getLactancia() + 1), "ASC");
                        entidad.setCodigo(servicioModelo.getVaca());
                        entidad.setNombre(servicioModelo.getNombre());
                        entidad.setFecha(servicioModelo.getFechaServicio());
                        entidad.setLactancia(servicioModelo.getLactancia());
                        entidad.setEdad(Double.valueOf(util.doubleToStringCondecimal(servicioModelo.getEdad())));
                        entidad.setFechaExamen(servicioModelo.getFechaExamen());
                        entidad.setToro(servicioModelo.getToro());
                        entidad.setInsemina(servicioModelo.getInseminador());
                        entidad.setPrenez(servicioModelo.getResultadoPrenez());
                        entidad.setDiasGestacion(vaca.getDPren());
                        // servicios here is the number of services found for the lactation, not
                        // the service's own number.
                        entidad.setServiciosNumero(listado.size());
                        if (listado.size() > 1) {
                            entidad.setIntervalo((int) util.obtenerDiferenciaDeDiasEntreFechas(listado.get(listado.size() - 2).getFecha(), entidad.getFecha()));
                        }
                        entidad.setComentario(servicioModelo.getComentario());
                        listadoVacasServiciosCelos.add(entidad);
                    }
                }
            }
        } else {
            // Same row construction as above, without the age threshold.
            for (ControlEntradaDatosServiciosModelo servicioModelo : listaServicios) {
                Vaca vaca = servicioVaca.obtenerPorIdAnimal(servicioModelo.getId());
                if (vaca.getPartoEsperado() != null && vaca.getNumeroPartos() == 0) {

                    AnalisisServiciosCelosModelo entidad = new AnalisisServiciosCelosModelo();
                    List<AnalisisServiciosCelosModelo> listado = servicioServicio.consultarInfoServiciosVaca(servicioModelo.getId(), (servicioModelo.getLactancia() + 1), "ASC");
                    entidad.setCodigo(servicioModelo.getVaca());
                    entidad.setNombre(servicioModelo.getNombre());
                    entidad.setFecha(servicioModelo.getFechaServicio());
                    entidad.setLactancia(servicioModelo.getLactancia());
                    entidad.setEdad(Double.valueOf(util.doubleToStringCondecimal(servicioModelo.getEdad())));
                    entidad.setFechaExamen(servicioModelo.getFechaExamen());
                    entidad.setToro(servicioModelo.getToro());
                    entidad.setInsemina(servicioModelo.getInseminador());
                    entidad.setPrenez(servicioModelo.getResultadoPrenez());
                    entidad.setDiasGestacion(vaca.getDPren());
                    entidad.setServiciosNumero(listado.size());
                    if (listado.size() > 1) {
                        entidad.setIntervalo((int) util.obtenerDiferenciaDeDiasEntreFechas(listado.get(listado.size() - 2).getFecha(), entidad.getFecha()));
                    }
                    entidad.setComentario(servicioModelo.getComentario());
                    listadoVacasServiciosCelos.add(entidad);

                }
            }
        }
    }

    public Boolean esTipoServicio(String tipoServicio, Boolean fechaEstimada) {
        Boolean esTipo = false;
        if (tipoServicio.equals("todos")) {
            esTipo = true;
        } else if (tipoServicio.equals("registrados") && (fechaEstimada == null || !fechaEstimada)) {
            esTipo = true;
        } else if (tipoServicio.equals("estimados") && fechaEstimada != null && fechaEstimada) {
            esTipo = true;
        }
        return esTipo;
    }

    public Consumer<AnalisisServiciosCelosModelo> getConsumer() {
        return consumer;
    }

    public void setConsumer(Consumer<AnalisisServiciosCelosModelo> consumer) {
        this.consumer = consumer;
    }

    public AnalisisServiciosCelosModelo getDatosModelo() {
        return datosModelo;
    }

    public void setDatosModelo(AnalisisServiciosCelosModelo datosModelo) {
        this.datosModelo = datosModelo;
    }

    /**
     * Observable copy from the latest load; null before the first load.
     */
    public ObservableList<AnalisisServiciosCelosModelo> getListaVacasServiciosCelos() {
        return listaVacasServiciosCelos;
    }

    public void setListaVacasServiciosCelos(ObservableList<AnalisisServiciosCelosModelo> listaVacasServiciosCelos) {
        this.listaVacasServiciosCelos = listaVacasServiciosCelos;
    }

    public ObservableList<AnalisisServiciosCelosTotalesModelo> getListaTotales() {
        return listaTotales;
    }

    public void setListaTotales(ObservableList<AnalisisServiciosCelosTotalesModelo> listaTotales) {
        this.listaTotales = listaTotales;
    }

    public List<AnalisisServiciosCelosTotalesModelo> getListadoTotales() {
        return listadoTotales;
    }

    public void setListadoTotales(List<AnalisisServiciosCelosTotalesModelo> listadoTotales) {
        this.listadoTotales = listadoTotales;
    }

    public List<AnalisisServiciosCelosModelo> getListadoVacasServiciosCelos() {
        return listadoVacasServiciosCelos;
    }

    public void setListadoVacasServiciosCelos(List<AnalisisServiciosCelosModelo> listadoVacasServiciosCelos) {
        this.listadoVacasServiciosCelos = listadoVacasServiciosCelos;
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

    /**
     * Returns the map built by the most recent cargarDatosReporte, or the empty map from
     * initialize.
     */
    public Map<String, Object> getParametros() {
        return parametros;
    }

    public Date getFechaInicio() {
        return fechaInicio;
    }

    public void setFechaInicio(Date fechaInicio) {
        this.fechaInicio = fechaInicio;
    }

    public Date getFechaFin() {
        return fechaFin;
    }

    public void setFechaFin(Date fechaFin) {
        this.fechaFin = fechaFin;
    }

    public String getNombreParametro() {
        return nombreParametro;
    }

    public void setNombreParametro(String nombreParametro) {
        this.nombreParametro = nombreParametro;
    }

    public String getTipoVaca() {
        return tipoVaca;
    }

    public void setTipoVaca(String tipoVaca) {
        this.tipoVaca = tipoVaca;
    }

    public String getGeneral() {
        return general;
    }

    public void setGeneral(String general) {
        this.general = general;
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

    public String getConsultaFiltroDescripcionGrupoLote() {
        return consultaFiltroDescripcionGrupoLote;
    }

    public void setConsultaFiltroDescripcionGrupoLote(String consultaFiltroDescripcionGrupoLote) {
        this.consultaFiltroDescripcionGrupoLote = consultaFiltroDescripcionGrupoLote;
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
