/*
 * Builds a summarized feeding report for one chosen feed. The user picks an animal group, a feed,
 * and optionally a milk weighing date and a lot filter. The controller then loads that group's
 * feeding strategy, assigns each animal to a feeding group, computes each animal's ration of the
 * feed and lays the results out four animals per table row. Selecting a group fills shared fields
 * (strategy, feeding groups, criteria, strategy model and per-feed filters), and obtenerRacion
 * later reads them. consultarGrupoAlimentacion runs the query, cargarTablaAlimentacion also builds
 * a four-row summary of totals, and vistaPrevia sends the last computed rows and summary to the
 * report service.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoGrupoAlimentacion;
import com.fennemex.vampp.entidad.Alimentacion;
import com.fennemex.vampp.entidad.Alimento;
import com.fennemex.vampp.entidad.CriterioAlimentacion;
import com.fennemex.vampp.entidad.EstrategiaAlimentacion;
import com.fennemex.vampp.entidad.ExcepcionAlimentacion;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.GrupoAlimentacion;
import com.fennemex.vampp.entidad.Leche;
import com.fennemex.vampp.modelo.EstrategiaAlimentacionGruposModelo;
import com.fennemex.vampp.modelo.EstrategiaAlimentacionModelo;
import com.fennemex.vampp.modelo.FiltroAlimentacionModelo;
import com.fennemex.vampp.modelo.HembrasLactantesModelo;
import com.fennemex.vampp.modelo.HembrasPresentesModelo;
import com.fennemex.vampp.modelo.HembrasSecasModelo;
import com.fennemex.vampp.modelo.ReporteAlimentacionModelo;
import com.fennemex.vampp.modelo.ReporteAlimentacionResumidoModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.servicio.ServicioAlimentacion;
import com.fennemex.vampp.servicio.ServicioAlimento;
import com.fennemex.vampp.servicio.ServicioCriterioAlimentacion;
import com.fennemex.vampp.servicio.ServicioEstrategiaAlimentacion;
import com.fennemex.vampp.servicio.ServicioExcepcionAlimentacion;
import com.fennemex.vampp.servicio.ServicioFechaLeche;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioGrupoAlimentacion;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.AlimentacionUtil;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.UtilEstrategiaAlimentacion;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.ServicioReporte;

import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class ReporteAlimentacionResumidoControlador implements Initializable {

    @Inject
    private UtilEstrategiaAlimentacion estrategiaAlimentacionUtil;
    @Inject
    private AlimentacionUtil alimentacionUtil;
    @Inject
    private ModalUtil modalUtil;
    @Inject
    private Util util;
    @Inject
    private VentanaUtil ventanaUtil;

    @Inject
    private ServicioVaca servicioVaca;
    @Inject
    private ServicioReporte servicioReporte;
    @Inject
    private ServicioGrupo servicioGrupo;
    @Inject
    private TipoGrupoAlimentacion tipoGrupoAlimentacion;
    @Inject
    private ServicioLeche servicioLeche;
    @Inject
    private ServicioFechaLeche servicioFechaLeche;
    @Inject
    private ServicioEstrategiaAlimentacion servicioEstrategiaAlimentacion;
    @Inject
    private ServicioGrupoAlimentacion servicioGrupoAlimentacion;
    @Inject
    private ServicioCriterioAlimentacion servicioCriterioAlimentacion;
    @Inject
    private ServicioExcepcionAlimentacion servicioExcepcionAlimentacion;
    @Inject
    private ServicioAlimentacion servicioAlimentacion;
    @Inject
    private ServicioAlimento servicioAlimento;

    /**
     * Options of the group combo, taken from tipoGrupoAlimentacion. consultarGrupoAlimentacion
     * dispatches on their ids ("0", "1", "2"), while seleccionarComboGruposAlimentacion and
     * crearListaVacasAgrupar compare their descriptions.
     */
    private List<Seleccion> gruposAlimentacion;
    private List<Seleccion> grupos;
    /**
     * Rebuilt from scratch by crearListaVacasAgrupar on every query. obtenerVacasExcepcion and
     * agruparVaca then write the feeding group id and number into its entries.
     */
    private List<EstrategiaAlimentacionGruposModelo> listaVacasAgrupar;
    /**
     * Report rows built by asignarGruposAlimentacion, each holding up to four animals and their
     * rations. vistaPrevia prints the last list computed.
     */
    private List<ReporteAlimentacionResumidoModelo> listaVacasReporte;
    private List<HembrasLactantesModelo> listaHembrasLactantes;
    private List<HembrasSecasModelo> listaHembrasSecas;
    private List<HembrasPresentesModelo> listaHembrasReemplazo;
    /**
     * One entry per distinct feed id found in the strategy, carrying the fixed deduction, divisor,
     * rounding mode and grams flag that obtenerRacion applies.
     */
    private List<FiltroAlimentacionModelo> listaFiltroAlimento;
    public ArrayList<Seleccion> grupoLotesSeleccionados;
    /**
     * Passed to every animal query together with consultaFiltroGrupoLote. It starts as true and is
     * overwritten by the lot selection window's consumer.
     */
    public Boolean tipoGrupoLoteSeleccionados;
    /**
     * Query filter for lots or groups. Null means no filter, which is the state after initialize
     * and after unchecking the box.
     */
    public String consultaFiltroGrupoLote;
    /**
     * Human-readable form of the lot filter. vistaPrevia prints it as "Lote: ..." in the report
     * header, or passes null when it is unset.
     */
    public String consultaFiltroDescripcionGrupoLote;
    /**
     * Created in initialize and exposed through getParametros. vistaPrevia builds its own local
     * map instead of using this one.
     */
    private Map<String, Object> parametros;
    private Finca objetoFinca;
    private Integer finca;
    /**
     * Falls back to 0 when no farm is selected.
     */
    private Integer numeroFinca;
    private Date fechaActual;
    /**
     * True only when the animal list ordering setting equals "2". It is passed to every animal
     * query.
     */
    private Boolean porNombre = false;
    private Seleccion grupoSeleccionado;
    /**
     * Only consultarSecas sends this value to the service. It starts as an empty string.
     */
    String grupoVacas = "";
    private List<Alimentacion> listaAlimentacionGrupo;
    private List<Seleccion> listaAlimentos = new ArrayList<>();
    private List<Alimento> listaAlimentosFinca = new ArrayList<>();
    private List<EstrategiaAlimentacionModelo> estrategiaAgrupacion;
    private List<GrupoAlimentacion> listaGruposAlimentacion;
    /**
     * Criteria of every feeding group in the current strategy, flattened into one list.
     * asignarGruposAlimentacion passes it to agruparVaca.
     */
    private List<CriterioAlimentacion> listaCriteriosGrupos = null;
    private List<ExcepcionAlimentacion> listaExcepcion;
    private ObservableList<ReporteAlimentacionResumidoModelo> listaVacasReporteObservable = null;
    /**
     * The four summary rows, keyed by "rubro", "valor", "ajuste" and "total". Edits made in the
     * adjustment and total columns are written back into these maps, so vistaPrevia prints them.
     */
    private ObservableList<Map<String, String>> filas;

    private EstrategiaAlimentacion estrategiaAlimentacion;
    /**
     * Milk weighing records for fechaPesa. Null forces consultarLactantes to fetch them again, and
     * seleccionarComboFecha sets it to null when the date changes.
     */
    private List<Leche> listaLeche;
    /**
     * Parsed from the selected date's description text in consultarLactantes. While it is null, no
     * report can be built for producing cows.
     */
    private Date fechaPesa;
    private Seleccion fechaPesaSeleccionada;
    private Date fechaInicio;
    private Seleccion alimentoSeleccionado;
    /**
     * The feed id that ration slots are matched against. It is kept in step with cmbAlimento by
     * llenarComboAlimentos and seleccionarComboAlimento.
     */
    private Integer idAlimentoSeleccionado;
    /**
     * The four totals are reset to 0 in asignarGruposAlimentacion. totalDiario and totalOrdeno are
     * summed in obtenerRacion, and the two measure counts are derived in cargarTablaAlimentacion.
     */
    private Double totalDiario;
    private Double totalOrdeno;
    private Double medidasSemana;
    private Double medidasOrdeno;

    /**
     * Formats with no decimals and is used for the age text. df1 keeps at most one decimal for
     * summary values, so 12.34 prints as "12.3" and 12.0 prints as "12".
     */
    private DecimalFormat df = new DecimalFormat("0");
    private DecimalFormat df1 = new DecimalFormat("0.#");

    @FXML
    private ComboBox<Seleccion> cmbGrupo;
    private ObservableList<Seleccion> listaGrupos;

    @FXML
    private ComboBox<Seleccion> cmbAlimento;

    @FXML
    private ComboBox<Seleccion> cmbFechaPesa;

    /**
     * The FXML loader replaces these default instances when the view declares a matching fx:id.
     */
    @FXML
    private Label lblFechaPesa = new Label();

    @FXML
    private Button btnMostrar = new Button();

    @FXML
    private Button btnImprimir = new Button();

    @FXML
    private Button btnCerrar = new Button();

    @FXML
    private CheckBox chkLoteGrupo = new CheckBox();

    @FXML
    private CheckBox chkLote = new CheckBox();

    /**
     * Each row shows up to four animals side by side, as pairs of animal code and ration.
     */
    @FXML
    private TableView<ReporteAlimentacionResumidoModelo> tablaAlimentacion = new TableView<>();

    /**
     * Its rows are plain string maps, so the column factories below read values by key.
     */
    @FXML
    private TableView<Map<String, String>> tablaResumen = new TableView<>();

    /**
     * Column pair N (tcVacaN and tcRacionN) binds to properties vacaN and racionN of
     * ReporteAlimentacionResumidoModelo.
     */
    @FXML
    private TableColumn<ReporteAlimentacionResumidoModelo, String> tcVaca1;
    @FXML
    private TableColumn<ReporteAlimentacionResumidoModelo, Double> tcRacion1;
    @FXML
    private TableColumn<ReporteAlimentacionResumidoModelo, String> tcVaca2;
    @FXML
    private TableColumn<ReporteAlimentacionResumidoModelo, Double> tcRacion2;

    @FXML
    private TableColumn<ReporteAlimentacionResumidoModelo, String> tcVaca3;
    @FXML
    private TableColumn<ReporteAlimentacionResumidoModelo, Double> tcRacion3;

    @FXML
    private TableColumn<ReporteAlimentacionResumidoModelo, String> tcVaca4;
    @FXML
    private TableColumn<ReporteAlimentacionResumidoModelo, Double> tcRacion4;

    /**
     * These columns read the "rubro", "valor", "ajuste" and "total" keys of each summary map.
     */
    @FXML
    private TableColumn<Map<String, String>, String> tcRubro;
    @FXML
    private TableColumn<Map<String, String>, String> tcCalculo;
    @FXML
    private TableColumn<Map<String, String>, String> tcAjuste;
    @FXML
    private TableColumn<Map<String, String>, String> tcTotal;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The lot checkbox listener is registered here, before any filter field is set. A check
        // event only fires after the window is shown, so the defaults assigned below are in place
        // by then.
        mostrarIconos();
        objetoFinca = EntradaDatos.FINCA_SELECCIONADA;
        mostrarGrupoLotes();
        parametros = new HashMap<>();
        numeroFinca = (objetoFinca != null) ? objetoFinca.getNumero().intValue() : 0;
        fechaActual = EntradaDatos.VALOR_FECHA;
        // Any other ordering setting leaves porNombre false.
        porNombre = EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO.equals("2");
        consultaFiltroGrupoLote = null;
        tipoGrupoLoteSeleccionados = true;
        gruposAlimentacion = tipoGrupoAlimentacion.listarSeleccion();
        cargarComboGruposAlimentacion();
        cargarComboFechaPesa();
        // The producing-cow strategy is loaded at startup whatever the group combo shows, so the
        // feed combo first lists that strategy's feeds.
        estrategiaAlimentacion = servicioEstrategiaAlimentacion.obtenerPorGrupo("Vacas en producción");
        if (estrategiaAlimentacion != null) {
            fechaInicio = estrategiaAlimentacion.getFechaInicio();
            listaGruposAlimentacion = servicioGrupoAlimentacion.obtenerGruposEstrategia(estrategiaAlimentacion.getId());
            if (listaGruposAlimentacion != null) {
                listaCriteriosGrupos = new ArrayList<>();
                for (GrupoAlimentacion grupo : listaGruposAlimentacion) {
                    // A group whose criteria list comes back null adds nothing to the flattened
                    // criteria list.
                    List<CriterioAlimentacion> criterios = servicioCriterioAlimentacion.obtenerCriteriosGrupo(grupo.getId());
                    if (criterios != null) {
                        listaCriteriosGrupos.addAll(criterios);
                    }
                }
                estrategiaAgrupacion = estrategiaAlimentacionUtil.obtenerModeloEstrategia(listaGruposAlimentacion);
            }
            // llenarComboAlimentos reads estrategiaAgrupacion, which is built just above from the
            // same strategy.
            llenarComboAlimentos();
        }
        // Farm feed catalogue. cargarTablaAlimentacion reads each feed's content and presentation
        // from it for the summary rows.
        listaAlimentosFinca = servicioAlimento.obtenerPorFinca();
    }

    @PostConstruct
    public void init() {
    }

    /**
     * The cells and the converter both show each option's description, and the first option is
     * preselected.
     */
    public void cargarComboGruposAlimentacion() {
        listaGrupos = FXCollections.observableArrayList(gruposAlimentacion);
        cmbGrupo.setItems(listaGrupos);
        cmbGrupo.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        cmbGrupo.setConverter(new ObservableListStringConverter<>(listaGrupos, Seleccion::getDescripcion));
        cmbGrupo.getSelectionModel().select(0);
    }

    @FXML
    public void seleccionarComboGruposAlimentacion() {
        // Compared by reference, so only a different Seleccion object reloads the strategy.
        // Re-picking the same item just clears the tables.
        Seleccion grupoAlimentacion = cmbGrupo.getValue();
        if (grupoAlimentacion != grupoSeleccionado) {
            grupoSeleccionado = grupoAlimentacion;
            // The weighing date picker and its label are visible only for producing cows, the only
            // group whose rations can depend on milk kilos.
            cmbFechaPesa.setVisible(grupoSeleccionado.getDescripcion().equals("Vacas en producción"));
            lblFechaPesa.setVisible(grupoSeleccionado.getDescripcion().equals("Vacas en producción"));
            tablaAlimentacion.setItems(null);
            // Reset before loading, so a group without a registered strategy leaves empty criteria
            // and no feeding groups.
            listaCriteriosGrupos = new ArrayList<>();
            listaGruposAlimentacion = null;
            // All three cases run the same steps and differ only in the strategy name and the
            // warning text. A description outside these three reloads nothing.
            switch (grupoSeleccionado.getDescripcion()) {
                case "Vacas en producción":
                    estrategiaAlimentacion = servicioEstrategiaAlimentacion.obtenerPorGrupo("Vacas en producción");
                    if (estrategiaAlimentacion != null) {
                        fechaInicio = estrategiaAlimentacion.getFechaInicio();
                        listaGruposAlimentacion = servicioGrupoAlimentacion.obtenerGruposEstrategia(estrategiaAlimentacion.getId());
                        if (listaGruposAlimentacion != null) {
                            listaCriteriosGrupos = new ArrayList<>();
                            for (GrupoAlimentacion grupo : listaGruposAlimentacion) {
                                List<CriterioAlimentacion> criterios = servicioCriterioAlimentacion.obtenerCriteriosGrupo(grupo.getId());
                                if (criterios != null) {
                                    listaCriteriosGrupos.addAll(criterios);
                                }
                            }
                            estrategiaAgrupacion = estrategiaAlimentacionUtil.obtenerModeloEstrategia(listaGruposAlimentacion);
                        }
                        llenarComboAlimentos();
                    } else {
                        modalUtil.mensajeAdvertencia("No se ha registrado una estrategia de alimentación para vacas en producción.");
                    }
                    break;
                case "Vacas secas":
                    estrategiaAlimentacion = servicioEstrategiaAlimentacion.obtenerPorGrupo("Vacas secas");
                    if (estrategiaAlimentacion != null) {
                        fechaInicio = estrategiaAlimentacion.getFechaInicio();
                        listaGruposAlimentacion = servicioGrupoAlimentacion.obtenerGruposEstrategia(estrategiaAlimentacion.getId());
                        if (listaGruposAlimentacion != null) {
                            listaCriteriosGrupos = new ArrayList<>();
                            for (GrupoAlimentacion grupo : listaGruposAlimentacion) {
                                List<CriterioAlimentacion> criterios = servicioCriterioAlimentacion.obtenerCriteriosGrupo(grupo.getId());
                                if (criterios != null) {
                                    listaCriteriosGrupos.addAll(criterios);
                                }
                            }
                            estrategiaAgrupacion = estrategiaAlimentacionUtil.obtenerModeloEstrategia(listaGruposAlimentacion);
                        }
                        llenarComboAlimentos();
                    } else {
                        modalUtil.mensajeAdvertencia("No se ha registrado una estrategia de alimentación para las vacas secas.");
                    }
                    break;
                case "Reemplazos":
                    estrategiaAlimentacion = servicioEstrategiaAlimentacion.obtenerPorGrupo("Reemplazos");
                    if (estrategiaAlimentacion != null) {
                        fechaInicio = estrategiaAlimentacion.getFechaInicio();
                        listaGruposAlimentacion = servicioGrupoAlimentacion.obtenerGruposEstrategia(estrategiaAlimentacion.getId());
                        if (listaGruposAlimentacion != null) {
                            listaCriteriosGrupos = new ArrayList<>();
                            for (GrupoAlimentacion grupo : listaGruposAlimentacion) {
                                List<CriterioAlimentacion> criterios = servicioCriterioAlimentacion.obtenerCriteriosGrupo(grupo.getId());
                                if (criterios != null) {
                                    listaCriteriosGrupos.addAll(criterios);
                                }
                            }
                            estrategiaAgrupacion = estrategiaAlimentacionUtil.obtenerModeloEstrategia(listaGruposAlimentacion);
                        }
                        llenarComboAlimentos();
                    } else {
                        modalUtil.mensajeAdvertencia("No se ha registrado una estrategia de alimentación para las hembras de reemplazo.");
                    }
                    break;
            }
        }
        // Both tables are cleared on every call, even when the group did not change.
        tablaAlimentacion.setItems(null);
        tablaResumen.setItems(null);
    }

    public void cargarComboFechaPesa() {
        // Fetches the farm's weighing dates and preselects the first one. When the service returns
        // null, both date fields become null, and consultarLactantes later stops with a warning.
        List<Seleccion> listaFechas = servicioFechaLeche.obtenerFechas(EntradaDatos.FINCA, 4);
        if (listaFechas != null) {
            ObservableList<Seleccion> listFechas = FXCollections.observableArrayList(listaFechas);
            cmbFechaPesa.setItems(listFechas);
            cmbFechaPesa.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
            cmbFechaPesa.setConverter(new ObservableListStringConverter<>(listFechas, Seleccion::getDescripcion));
            cmbFechaPesa.getSelectionModel().select(0);
            fechaPesaSeleccionada = cmbFechaPesa.getSelectionModel().getSelectedItem();
        } else {
            fechaPesa = null;
            fechaPesaSeleccionada = null;
        }
    }

    @FXML
    public void seleccionarComboFecha() {
        // A different date object empties both tables and drops the cached milk records. The next
        // lactating query then fetches records for the new date.
        Seleccion fecha = cmbFechaPesa.getValue();
        if (fecha != fechaPesaSeleccionada) {
            tablaAlimentacion.setItems(null);
            tablaResumen.setItems(null);
            fechaPesaSeleccionada = fecha;
            listaLeche = null;
        }
    }

    @FXML
    public void consultarGrupoAlimentacion() {
        // Without a selected feed no ration column can be matched, so the query stops here.
        if (alimentoSeleccionado == null) {
            modalUtil.mensajeAdvertencia("Debe seleccionar un alimento para obtener la lista.");
            return;
        }
        obtenerLotes();
        grupoSeleccionado = cmbGrupo.getValue();
        // Dispatches on the group id: "0" runs producing cows, "1" dry cows and "2" replacements.
        // Any other id does nothing.
        switch (grupoSeleccionado.getId().toString()) {
            case "0":
                consultarLactantes();
                break;
            case "1":
                consultarSecas();
                break;
            case "2":
                consultarReemplazos();
                break;
        }
    }

    public void consultarLactantes() {
        // Does nothing when the selected group has no strategy. The warning for that case was
        // already shown when the group was selected.
        if (estrategiaAlimentacion != null) {
            listaHembrasLactantes = servicioVaca.consultarLactantes(EntradaDatos.FINCA, fechaActual, porNombre, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, null, EntradaDatos.CONCEPCION_NO_RETORNO);
            // An empty result stops here with an information message, so neither table is rebuilt.
            if (listaHembrasLactantes.size() == 0) {
                modalUtil.mensajeInformacion("No hay hembras lactantes para generar el reporte de alimentación.");
                return;
            } else {
                // Milk records are fetched only when there are none cached. The date comes from
                // parsing the combo entry's description.
                if (listaLeche == null && fechaPesaSeleccionada != null) {
                    fechaPesa = util.convertirFecha(fechaPesaSeleccionada.getDescripcion());
                    listaLeche = servicioLeche.obtenerFechaPesa(EntradaDatos.FINCA, fechaPesa);
                }
            }
            // When fechaPesa is null, crearListaVacasAgrupar returns an empty list. The check
            // below then stops the report before any grouping.
            crearListaVacasAgrupar();
            if (fechaPesa == null) {
                modalUtil.mensajeAdvertencia("Para obtener el reporte de alimentación para hembras lactantes es necesario que exista un registro de pesa de leche.");
                return;
            }
            asignarGruposAlimentacion();
            cargarTablaAlimentacion();
        }
    }

    public void consultarSecas() {
        if (estrategiaAlimentacion != null) {
            listaHembrasSecas = servicioVaca.consultarSecas(EntradaDatos.FINCA, fechaActual, porNombre, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, grupoVacas);
            // Unlike producing cows, an empty result only shows a message and carries on. The
            // table ends up empty and all totals stay 0.
            if (listaHembrasSecas.size() == 0) {
                modalUtil.mensajeInformacion("No hay hembras secas para generar el reporte de alimentación.");
            }
            crearListaVacasAgrupar();
            asignarGruposAlimentacion();
            cargarTablaAlimentacion();
        }
    }

    public void consultarReemplazos() {
        if (estrategiaAlimentacion != null) {
            // This query uses the global reference date rather than fechaActual and restricts the
            // result to the "REEMPLAZOS" category.
            listaHembrasReemplazo = servicioVaca.consultarHembrasPresentes(EntradaDatos.FINCA, EntradaDatos.VALOR_FECHA, porNombre, false, false, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, null, null, null, null, "REEMPLAZOS");
            if (listaHembrasReemplazo.size() == 0) {
                modalUtil.mensajeInformacion("No hay hembras de reemplazo para generar el reporte de alimentación.");
            }
            crearListaVacasAgrupar();
            asignarGruposAlimentacion();
            cargarTablaAlimentacion();
        }
    }

    /**
     * Checking the box opens the lot or group selection window, and its consumer stores the chosen
     * filter. Unchecking it clears the query filter and its description for the printed header.
     * Either change clears both tables.
     */
    public void mostrarGrupoLotes() {
        chkLoteGrupo.selectedProperty().addListener((observable, oldValue, nuevoValor) -> {
            tablaAlimentacion.setItems(null);
            tablaResumen.setItems(null);
            if (chkLoteGrupo.isSelected()) {
                try {
                    // Runs when the selection window hands back a choice. It only stores the
                    // filter; the tables stay empty until the next query.
                    Consumer<SeleccionarLotesModelo> hembrasPresentesGL = registro -> {
                        tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
                        consultaFiltroGrupoLote = registro.filtroConsulta;
                        consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
                    };
                    Map<String, Object> parametros = new HashMap<>();
                    parametros.put("consumer", hembrasPresentesGL);
                    // The window is parented to the stage that holds btnMostrar.
                    Stage stagePadre = (Stage) btnMostrar.getScene().getWindow();
                    ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, stagePadre, parametros);
                } catch (Exception ex) {
                    // Any failure while opening the window is logged through util.guardarError,
                    // and the checkbox stays checked.
                    util.guardarError(ex);
                }
            } else {
                consultaFiltroGrupoLote = null;
                consultaFiltroDescripcionGrupoLote = null;
            }
        });
    }

    @FXML
    private void vistaPrevia(ActionEvent event) {
        try {
            Map<String, Object> parametros = new HashMap<>();
            parametros.put("alimento", alimentoSeleccionado.getDescripcion());
            parametros.put("finca", objetoFinca.getNumero());
            parametros.put("lote", (consultaFiltroDescripcionGrupoLote != null) ? "Lote: " + consultaFiltroDescripcionGrupoLote : null);
            // subList over the whole range is a view backed by listaVacasReporte, not a separate
            // copy.
            List<ReporteAlimentacionResumidoModelo> listaVacas = listaVacasReporte.subList(0, listaVacasReporte.size());
            List<Map<String, String>> listaResumen = filas;
            // The summary maps include any adjustment and total values the user typed into
            // tablaResumen.
            servicioReporte.generarReporteAlimentacionResumido(listaVacas, filas, parametros);
        } catch (Exception ex) {
            util.guardarError(ex);
        }
    }

    @FXML
    public void cancelar(ActionEvent event) {
        util.cerrarVentana(event);
    }

    /**
     * Maps each group id of the farm to its description. If two groups share an id, the later
     * description replaces the earlier one.
     */
    public Map<Integer, String> obtenerLotes() {
        Map<Integer, String> lotes = new HashMap<>();
        List<Seleccion> grupos = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
        grupos.forEach(grupo -> {
            lotes.put(util.convertirAInteger(grupo.getId()), grupo.getDescripcion());
        });
        return lotes;
    }

    private void crearListaVacasAgrupar() {
        // A new list is created on every call, so animals from a previous query or group never
        // carry over.
        listaVacasAgrupar = new ArrayList<>();
        if (grupoSeleccionado.getDescripcion().equals("Vacas en producción")) {
            // Producing cows need a weighing date, so without one the list stays empty.
            if (fechaPesa == null) {
                return;
            }
            if (listaHembrasLactantes != null) {
                listaHembrasLactantes.forEach(h -> {
                    // Looks up the animal's weighing record by animal id. An animal with no record
                    // gets null kilos, which makes any milk-based ration null in obtenerRacion.
                    Optional<Leche> result = listaLeche.stream()
                            .filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getIdAnimal())), h.getIdAnimal()))
                            .findAny();
                    Double kilos = (result.isPresent()) ? result.get().getKilos() : null;
                    EstrategiaAlimentacionGruposModelo vacaGrupo = copiarVacaLactante(h, null, kilos);
                    // Group id and number are cleared so that only obtenerVacasExcepcion and
                    // agruparVaca decide the feeding group.
                    vacaGrupo.setIdGrupo(null);
                    vacaGrupo.setNumero(null);
                    listaVacasAgrupar.add(vacaGrupo);
                });
            }
        }
        if (grupoSeleccionado.getDescripcion().equals("Vacas secas")) {
            if (listaHembrasSecas != null) {
                listaHembrasSecas.forEach((h) -> {
                    EstrategiaAlimentacionGruposModelo vacaGrupo = copiarVacaSeca(h, null);
                    vacaGrupo.setIdGrupo(null);
                    vacaGrupo.setNumero(null);
                    listaVacasAgrupar.add(vacaGrupo);
                });
            }
        }
        if (grupoSeleccionado.getDescripcion().equals("Reemplazos")) {
            if (listaHembrasReemplazo != null) {
                listaHembrasReemplazo.forEach(h -> {
                    EstrategiaAlimentacionGruposModelo vacaGrupo = copiarVacaReemplazo(h, null);
                    vacaGrupo.setIdGrupo(null);
                    vacaGrupo.setNumero(null);
                    listaVacasAgrupar.add(vacaGrupo);
                });
            }
        }
    }

    /**
     * Copies the animal fields the grouping criteria use. A group is attached only when one is
     * passed, and asignar starts as false.
     */
    private EstrategiaAlimentacionGruposModelo copiarVacaLactante(HembrasLactantesModelo vaca, GrupoAlimentacion grupo, Double kilos) {
        EstrategiaAlimentacionGruposModelo vacaAgrupar = new EstrategiaAlimentacionGruposModelo();
        vacaAgrupar.setIdAnimal(vaca.getIdAnimal());
        vacaAgrupar.setCodigo(vaca.getCodigo());
        vacaAgrupar.setNombre(vaca.getNombre());
        vacaAgrupar.setDiasLactancia(vaca.getDlac());
        // A missing pregnancy count becomes 0 days.
        vacaAgrupar.setDiasPrenez((vaca.getPrenez() == null) ? 0 : vaca.getPrenez().intValue());
        vacaAgrupar.setLactancia(vaca.getNumeroPartos());
        vacaAgrupar.setRaza(vaca.getRaza());
        // The day difference to the reference date is divided by 30.4 and formatted with no
        // decimals. For example, 730 days gives 24.01, which is stored as "24".
        Double edad = util.obtenerDiferenciaDeDiasEntreFechas(vaca.getFechaNacimiento(), EntradaDatos.VALOR_FECHA) / 30.4;
        vacaAgrupar.setEdad(df.format(edad));
        vacaAgrupar.setKilosLeche(kilos);
        if (grupo != null) {
            vacaAgrupar.setIdGrupo(grupo.getId());
            vacaAgrupar.setNumero(grupo.getNumero());
        }
        vacaAgrupar.setAsignar(false);
        return vacaAgrupar;
    }

    /**
     * Dry cows carry days to calving and body condition in place of lactation days and milk kilos.
     */
    private EstrategiaAlimentacionGruposModelo copiarVacaSeca(HembrasSecasModelo vaca, GrupoAlimentacion grupo) {
        EstrategiaAlimentacionGruposModelo vacaAgrupar = new EstrategiaAlimentacionGruposModelo();
        vacaAgrupar.setIdAnimal(vaca.getIdAnimal());
        vacaAgrupar.setCodigo(vaca.getCodigo());
        vacaAgrupar.setNombre(vaca.getNombre());
        if (vaca.getDiasPrenez() != null) {
            // Days to calving is the species' standard gestation minus the days pregnant. A
            // pregnancy 10 days past the standard gives -10, which is stored as 0. With no
            // pregnancy data the field is left unset.
            vacaAgrupar.setDiasPreParto(EntradaDatos.GESTACION_ESTANDAR_ESPECIE.intValue() - vaca.getDiasPrenez().intValue());
            if (vacaAgrupar.getDiasPreParto() < 0) {
                vacaAgrupar.setDiasPreParto(0);
            }
        }
        vacaAgrupar.setLactancia(vaca.getNumeroPartos());
        vacaAgrupar.setRaza(vaca.getRaza());
        vacaAgrupar.setCondicionCorporal(vaca.getCondicionCorporal());
        if (grupo != null) {
            vacaAgrupar.setIdGrupo(grupo.getId());
            vacaAgrupar.setNumero(grupo.getNumero());
        }
        vacaAgrupar.setAsignar(false);
        return vacaAgrupar;
    }

    /**
     * Replacements carry height, age and body weight. Height and age are converted through util
     * because the source model holds them in other types.
     */
    private EstrategiaAlimentacionGruposModelo copiarVacaReemplazo(HembrasPresentesModelo vaca, GrupoAlimentacion grupo) {
        EstrategiaAlimentacionGruposModelo vacaAgrupar = new EstrategiaAlimentacionGruposModelo();
        vacaAgrupar.setIdAnimal(vaca.getIdAnimal());
        vacaAgrupar.setCodigo(vaca.getCodigo());
        vacaAgrupar.setNombre(vaca.getNombre());
        vacaAgrupar.setDiasPrenez(vaca.getDiasGestacion());
        vacaAgrupar.setLactancia(vaca.getLactancia());
        vacaAgrupar.setRaza(vaca.getRaza());
        vacaAgrupar.setAltura(util.convertirAInteger(vaca.getAltura()));
        vacaAgrupar.setEdad(util.convertirAString(vaca.getEdad()));
        vacaAgrupar.setPesoCorporal(vaca.getPeso());
        if (grupo != null) {
            vacaAgrupar.setIdGrupo(grupo.getId());
            vacaAgrupar.setNumero(grupo.getNumero());
        }
        vacaAgrupar.setAsignar(false);
        return vacaAgrupar;
    }

    /**
     * Assigns every animal to a feeding group and lays the selected feed's rations into report
     * rows four animals wide. Exception animals are placed first, then agruparVaca handles the
     * rest. Only animals that end with a group id, and only ration slots whose feed id matches
     * idAlimentoSeleccionado, produce a cell.
     */
    private void asignarGruposAlimentacion() {
        if (estrategiaAgrupacion != null) {
            // Finds any strategy entry flagged as an exception. The flag goes through
            // String.valueOf and Boolean.valueOf, so a null flag reads as false.
            Optional<EstrategiaAlimentacionModelo> result = estrategiaAgrupacion.stream()
                    .filter(a -> Objects.equals(Boolean.valueOf(String.valueOf(a.getExcepcion())), true))
                    .findAny();
            if (result.isPresent()) {
                obtenerVacasExcepcion(result.get());
            }
            // The totals restart at 0 here because obtenerRacion adds to them for every ration it
            // computes.
            totalDiario = 0.0;
            totalOrdeno = 0.0;
            medidasSemana = 0.0;
            medidasOrdeno = 0.0;
            listaVacasReporte = new ArrayList<>();
            int indice = 0;
            Iterator<EstrategiaAlimentacionGruposModelo> iterator = listaVacasAgrupar.iterator();
            ReporteAlimentacionResumidoModelo fila = new ReporteAlimentacionResumidoModelo();
            while (iterator.hasNext()) {
                EstrategiaAlimentacionGruposModelo vaca = iterator.next();
                // Exception animals arrive here already carrying a group id and asignar set to
                // true.
                alimentacionUtil.agruparVaca(vaca, this.listaGruposAlimentacion, this.listaCriteriosGrupos);
                if (vaca.getIdGrupo() != null) {
                    ReporteAlimentacionModelo vacaAgrupada = new ReporteAlimentacionModelo();
                    vacaAgrupada.setIdAnimal(vaca.getIdAnimal());
                    vacaAgrupada.setCodigo(vaca.getCodigo());
                    vacaAgrupada.setNombre(vaca.getNombre());
                    vacaAgrupada.setKilosLeche(vaca.getKilosLeche());
                    vacaAgrupada.setIdGrupo(vaca.getIdGrupo());
                    vacaAgrupada.setNumeroGrupo(vaca.getNumero());
                    // The strategy entry whose group id matches the animal's supplies the parallel
                    // arrays of rations, maximums and feed ids.
                    Optional<EstrategiaAlimentacionModelo> resultGrupo = estrategiaAgrupacion.stream()
                            .filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getIdGrupo())), vaca.getIdGrupo()))
                            .findAny();
                    if (resultGrupo.isPresent()) {
                        vacaAgrupada.setNombreGrupo(resultGrupo.get().getNombreGrupo());
                        vacaAgrupada.setRacion(resultGrupo.get().getRacion());
                        vacaAgrupada.setMaximoRacion(resultGrupo.get().getMaximoRacion());
                        vacaAgrupada.setIdAlimento(resultGrupo.get().getIdAlimento());
                    }
                    Integer[] alimentos = vacaAgrupada.getIdAlimento();
                    // Each slot holding the selected feed is evaluated. If the same feed appears
                    // in two slots, the animal fills two columns.
                    for (int i = 0; i < alimentos.length; i++) {
                        if (alimentos[i] != null && alimentos[i].equals(idAlimentoSeleccionado)) {
                            Double racion = obtenerRacion(vacaAgrupada, i);
                            // A null ration, meaning a milk-based ration for an animal without
                            // kilos, takes no column and adds nothing to the totals.
                            if (racion != null) {
                                switch (indice) {
                                    case 0:
                                        fila.setVaca1(vacaAgrupada.getCodigo());
                                        fila.setRacion1(racion);
                                        break;
                                    case 1:
                                        fila.setVaca2(vacaAgrupada.getCodigo());
                                        fila.setRacion2(racion);
                                        break;
                                    case 2:
                                        fila.setVaca3(vacaAgrupada.getCodigo());
                                        fila.setRacion3(racion);
                                        break;
                                    case 3:
                                        fila.setVaca4(vacaAgrupada.getCodigo());
                                        fila.setRacion4(racion);
                                        break;
                                }
                                // When the fourth column is filled, the row is saved and a new one
                                // started. Six animals with rations give one full row and a second
                                // row with columns 1 and 2 filled.
                                if (indice == 3) {
                                    listaVacasReporte.add(fila);
                                    fila = new ReporteAlimentacionResumidoModelo();
                                }
                                indice = (indice == 3) ? 0 : indice + 1;
                            }
                        }
                    }
                }
            }
            // The last, partly filled row is kept only if its first column holds an animal.
            if (fila.getVaca1() != null) {
                listaVacasReporte.add(fila);
            }
        } else {
            modalUtil.mensajeAdvertencia("No hay una estrategia de alimentación definida para este grupo animal.");
        }
    }

    private void obtenerVacasExcepcion(EstrategiaAlimentacionModelo grupoEstrategia) {
        // Position of the exception entry, used to write the exception count back into the same
        // strategy model.
        Integer indice = estrategiaAgrupacion.indexOf(grupoEstrategia);
        listaExcepcion = servicioExcepcionAlimentacion.obtenerPorIdGrupo(grupoEstrategia.getIdGrupo());
        if (listaExcepcion != null) {
            estrategiaAgrupacion.get(indice).setNumeroVacas(util.convertirAString(listaExcepcion.size()));
            // Each animal listed as an exception is forced into that exception's feeding group
            // with number 1 and asignar set to true.
            listaVacasAgrupar.forEach(h -> {
                Optional<ExcepcionAlimentacion> excepcion = listaExcepcion.stream()
                        .filter(a -> Objects.equals(Integer.valueOf(String.valueOf(a.getIdAnimal())), h.getIdAnimal()))
                        .findAny();
                if (excepcion.isPresent()) {
                    h.setIdGrupo(excepcion.get().getIdGrupoAlimentacion());
                    h.setNumero(1);
                    h.setAsignar(true);
                }
            });
        }
    }

    /**
     * Walks the parallel name and id arrays of every strategy group and skips null ids. The first
     * occurrence of each feed id goes into the combo and gets one filter built from the first
     * Alimentacion record for that feed.
     */
    public void llenarComboAlimentos() {
        listaAlimentos = new ArrayList<>();
        listaFiltroAlimento = new ArrayList<>();
        for (EstrategiaAlimentacionModelo grupoAlimentacion : estrategiaAgrupacion) {
            for (int i = 0; i < grupoAlimentacion.getNombreAlimento().length; i++) {
                Integer idAlimento = grupoAlimentacion.getIdAlimento()[i];
                if (idAlimento != null) {
                    Optional<Seleccion> alimentoIncluido = listaAlimentos.stream()
                            .filter(a -> a.getId().equals(idAlimento))
                            .findAny();
                    if (!alimentoIncluido.isPresent()) {
                        listaAlimentos.add(new Seleccion(grupoAlimentacion.getIdAlimento()[i], grupoAlimentacion.getNombreAlimento()[i]));
                        Optional<FiltroAlimentacionModelo> filtroEncontrado = listaFiltroAlimento.stream()
                                .filter(f -> f.getIdAlimento().equals(idAlimento))
                                .findFirst();
                        if (!filtroEncontrado.isPresent()) {
                            FiltroAlimentacionModelo filtroAlimento = new FiltroAlimentacionModelo();
                            filtroAlimento.setIdAlimento(idAlimento);
                            filtroAlimento.setNombreAlimento(grupoAlimentacion.getNombreAlimento()[i]);
                            List<Alimentacion> listaAlimentacion = servicioAlimentacion.obtenerPorIdAlimento(grupoAlimentacion.getIdAlimento()[i]);
                            Alimentacion alimentacion = listaAlimentacion.get(0);
                            // Missing flags become false for hiding and grams. A missing divisor
                            // or fixed deduction stays null, so obtenerRacion skips that step.
                            filtroAlimento.setOcultar((alimentacion.getOcultar() != null) ? alimentacion.getOcultar() : false);
                            filtroAlimento.setMostrarGramos((alimentacion.getGramos() != null) ? alimentacion.getGramos() : false);
                            filtroAlimento.setDividir((alimentacion.getDividir() != null) ? alimentacion.getDividir() : null);
                            filtroAlimento.setFijo((alimentacion.getFijo() != null) ? alimentacion.getFijo() : null);
                            Seleccion redondeo = (alimentacion.getRedondeo() != null) ? new Seleccion(((alimentacion.getRedondeo().equals("0.25")) ? 1 : 2), alimentacion.getRedondeo()) : null;
                            filtroAlimento.setRedondeo(alimentacion.getRedondeo());
                            listaFiltroAlimento.add(filtroAlimento);
                        }
                    }
                }
            }
        }
        // The combo items are replaced only when at least one feed was found.
        if (!listaAlimentos.isEmpty()) {
            cmbAlimento = util.cargarDatos(cmbAlimento, listaAlimentos);
        }
        // Clearing and then selecting the first entry makes alimentoSeleccionado and
        // idAlimentoSeleccionado follow the combo's first item after each reload. Both become null
        // when the combo is empty.
        cmbAlimento.getSelectionModel().clearSelection();
        cmbAlimento.getSelectionModel().selectFirst();
        alimentoSeleccionado = cmbAlimento.getSelectionModel().getSelectedItem();
        idAlimentoSeleccionado = (alimentoSeleccionado != null) ? util.convertirAInteger(alimentoSeleccionado.getId()) : null;
    }

    /**
     * Returns the animal's amount of the feed in slot indice, or null when it cannot be computed.
     * Along the way it adds to totalDiario and totalOrdeno.
     */
    private Double obtenerRacion(ReporteAlimentacionModelo vaca, int indice) {
        String cadenaFactor[];
        Double factor;
        String racion = vaca.getRacion()[indice];
        Double resultado = null;
        Integer idAlimento = vaca.getIdAlimento()[indice];
        Double racionMaxima = vaca.getMaximoRacion()[indice];

        // A ration text containing "Kg.Leche", such as "Kg.Leche/3", means milk kilos divided by
        // the number after the first slash. For example, 24 kg with a factor of 3 gives 8, and a
        // maximum of 7 caps it at 7.
        if (racion != null && racion.contains("Kg.Leche")) {
            cadenaFactor = racion.split("/");
            factor = util.convertirADouble(cadenaFactor[1]);
            if (vaca.getKilosLeche() != null) {
                resultado = vaca.getKilosLeche() / factor;
                if (racionMaxima != null && resultado > racionMaxima) {
                    resultado = racionMaxima;
                }
                // totalDiario adds the ration before the fixed deduction, divisor, rounding or
                // grams conversion.
                totalDiario = totalDiario + resultado;
            } else {
                // "*" marks an animal without milk kilos. It skips the filter steps below and
                // turns the result into null.
                racion = "*";
            }
        } else {
            // Any other ration text is taken as a fixed amount and counts toward the daily total
            // in full.
            resultado = util.convertirADouble(racion);
            totalDiario = totalDiario + resultado;
        }

        if (listaFiltroAlimento != null && racion != null && !racion.equals("*")) {
            Optional<FiltroAlimentacionModelo> filtroBuscado = listaFiltroAlimento.stream()
                    .filter(f -> f.getIdAlimento().equals(idAlimento))
                    .findAny();
            if (filtroBuscado.isPresent()) {
                FiltroAlimentacionModelo filtroAlimento = filtroBuscado.get();
                // The filter steps run in order: deduction, division, rounding, then grams. For
                // example, ration 5 with fixed 1 and divisor 2 gives (5 - 1) / 2 = 2. That adds 2
                // to totalOrdeno, and shows 2000 when grams are on.
                if (filtroAlimento.getFijo() != null) {
                    resultado = resultado - filtroAlimento.getFijo();
                }
                if (filtroAlimento.getDividir() != null) {
                    // The divisor is truncated with intValue, so a divisor of 2.5 divides by 2.
                    // Only divided rations add to totalOrdeno.
                    resultado = resultado / filtroAlimento.getDividir().intValue();
                    totalOrdeno = totalOrdeno + resultado;
                }
                if (filtroAlimento.getRedondeo() != null) {
                    Double redondeo = redondeo(resultado, filtroAlimento.getRedondeo());
                    // The rounded value is capped again at the maximum ration, since rounding up
                    // can pass it.
                    if (racionMaxima != null && redondeo > racionMaxima) {
                        redondeo = racionMaxima;
                    }
                    resultado = redondeo;
                }
                // Grams scaling comes after the cap, so the maximum is compared in the unscaled
                // unit.
                if (filtroAlimento.getMostrarGramos()) {
                    resultado = resultado * 1000;
                }
            }
        }
        if (racion != null && racion.equals("*")) {
            resultado = null;
        }
        return resultado;
    }

    /**
     * Binds the four animal and ration column pairs to the computed rows, then derives the summary
     * from the totals left by asignarGruposAlimentacion. The column factories are set again on
     * every call.
     */
    private void cargarTablaAlimentacion() {
        listaVacasReporteObservable = FXCollections.observableArrayList();
        ObservableList<ReporteAlimentacionResumidoModelo> listaVacasReporteObservable = FXCollections.observableArrayList(listaVacasReporte);
        tcVaca1.setCellValueFactory(new PropertyValueFactory<>("vaca1"));
        tcRacion1.setCellValueFactory(new PropertyValueFactory<>("racion1"));
        // Ration cells show at most one decimal and stay blank for a null ration, so 2.25 displays
        // as "2.2" under DecimalFormat's half-even rounding.
        tcRacion1.setCellFactory(columna -> new TableCell<ReporteAlimentacionResumidoModelo, Double>() {
            private final DecimalFormat formato = new DecimalFormat("0.#");

            @Override
            protected void updateItem(Double valor, boolean empty) {
                super.updateItem(valor, empty);
                setText((empty || valor == null) ? null : formato.format(valor));
            }
        });
        tcVaca2.setCellValueFactory(new PropertyValueFactory<>("vaca2"));
        tcRacion2.setCellValueFactory(new PropertyValueFactory<>("racion2"));
        tcRacion2.setCellFactory(columna -> new TableCell<ReporteAlimentacionResumidoModelo, Double>() {
            private final DecimalFormat formato = new DecimalFormat("0.#");

            @Override
            protected void updateItem(Double valor, boolean empty) {
                super.updateItem(valor, empty);
                setText((empty || valor == null) ? null : formato.format(valor));
            }
        });
        tcVaca3.setCellValueFactory(new PropertyValueFactory<>("vaca3"));
        tcRacion3.setCellValueFactory(new PropertyValueFactory<>("racion3"));
        tcRacion3.setCellFactory(columna -> new TableCell<ReporteAlimentacionResumidoModelo, Double>() {
            private final DecimalFormat formato = new DecimalFormat("0.#");

            @Override
            protected void updateItem(Double valor, boolean empty) {
                super.updateItem(valor, empty);
                setText((empty || valor == null) ? null : formato.format(valor));
            }
        });
        tcVaca4.setCellValueFactory(new PropertyValueFactory<>("vaca4"));
        tcRacion4.setCellValueFactory(new PropertyValueFactory<>("racion4"));
        tcRacion4.setCellFactory(columna -> new TableCell<ReporteAlimentacionResumidoModelo, Double>() {
            private final DecimalFormat formato = new DecimalFormat("0.#");

            @Override
            protected void updateItem(Double valor, boolean empty) {
                super.updateItem(valor, empty);
                setText((empty || valor == null) ? null : formato.format(valor));
            }
        });
        tablaAlimentacion.setItems(listaVacasReporteObservable);

        //Tabla resumen de alimento
        Optional<Alimento> alimento = listaAlimentosFinca.stream()
                .filter(a -> a.getId().equals(idAlimentoSeleccionado))
                .findFirst();
        // The feed's content per measure turns kilos into measures. The selected feed must exist
        // in the farm catalogue loaded in initialize.
        Double contenido = alimento.get().getContenido();
        // Weekly measures are the daily total times 7 divided by content. For example, 42 daily
        // with content 20 gives 14.7.
        medidasSemana = (totalDiario * 7) / contenido;
        // When no divided ration added to totalOrdeno, the per-milking total falls back to the
        // daily total. With the same numbers that is 42, giving 2.1 measures per milking.
        totalOrdeno = (totalOrdeno.doubleValue() > 0.0) ? totalOrdeno : totalDiario;
        medidasOrdeno = totalOrdeno / contenido;
        tablaAlimentacion.refresh();

        tablaResumen.setItems(null);
        filas = FXCollections.observableArrayList();

        // The four rows cover daily total, per-milking total, measures per milking and measures
        // per week. The adjustment and total cells start empty for the user to fill.
        Map<String, String> fila1 = new HashMap<>();
        fila1.put("rubro", "Total diario");
        fila1.put("valor", df1.format(totalDiario));
        fila1.put("ajuste", "");
        fila1.put("total", "");

        Map<String, String> fila2 = new HashMap<>();
        fila2.put("rubro", "Total por ordeño");
        fila2.put("valor", df1.format(totalOrdeno));
        fila2.put("ajuste", "");
        fila2.put("total", "");

        Map<String, String> fila3 = new HashMap<>();
        // Rows 3 and 4 are labelled with the feed's presentation text followed by "por ordeño" or
        // "por semana".
        fila3.put("rubro", alimento.get().getPresentacion() + " por ordeño");
        fila3.put("valor", df1.format(medidasOrdeno));
        fila3.put("ajuste", "");
        fila3.put("total", "");

        Map<String, String> fila4 = new HashMap<>();
        fila4.put("rubro", alimento.get().getPresentacion() + " por semana");
        fila4.put("valor", df1.format(medidasSemana));
        fila4.put("ajuste", "");
        fila4.put("total", "");

        filas.addAll(fila1, fila2, fila3, fila4);
        tcRubro.setCellValueFactory(data -> new SimpleStringProperty(data.getValue().get("rubro")));
        tcCalculo.setCellValueFactory(data -> new SimpleStringProperty(data.getValue().get("valor")));
        tcAjuste.setCellValueFactory(data -> new SimpleStringProperty(data.getValue().get("ajuste")));
        // Edited text is committed straight into the row's map. These edits live only in filas,
        // which vistaPrevia prints, and a new query replaces them.
        tcAjuste.setCellFactory(TextFieldTableCell.forTableColumn());
        tcAjuste.setOnEditCommit(event -> event.getRowValue().put("ajuste", event.getNewValue()));
        tcTotal.setCellValueFactory(data -> new SimpleStringProperty(data.getValue().get("total")));
        tcTotal.setCellFactory(TextFieldTableCell.forTableColumn());
        tcTotal.setOnEditCommit(event -> event.getRowValue().put("total", event.getNewValue()));
        tablaResumen.setItems(filas);
    }

    @FXML
    public void seleccionarComboAlimento() {
        // A null value, such as during the selection reset in llenarComboAlimentos, returns early
        // and keeps the previous feed id and tables.
        alimentoSeleccionado = cmbAlimento.getValue();
        if (alimentoSeleccionado == null) {
            return;
        }
        idAlimentoSeleccionado = util.convertirAInteger(alimentoSeleccionado.getId());
        // Changing the feed clears both tables, because their rations and totals belong to the
        // previous feed.
        tablaAlimentacion.setItems(null);
        tablaResumen.setItems(null);
    }

    /**
     * Splits the value into whole and fraction with % 1. In "0.25" mode a fraction below 0.26
     * rounds down, below 0.75 goes to .5, and otherwise rounds up: 3.2 gives 3.0, 3.4 gives 3.5
     * and 3.8 gives 4.0. Any other mode rounds to the whole number at .5, so 3.49 gives 3 and 3.5
     * gives 4.
     */
    private Double redondeo(Double valor, String tipo) {
        Double valorRedondeado = 0.0;
        // For a negative value the fraction keeps its sign, so -0.3 has fraction -0.3 and whole
        // part 0, and the result is 0.0.
        Double resto = valor % 1;
        Double valorEntero = valor - resto;
        if (tipo.equals("0.25")) {
            valorRedondeado = valorEntero + ((resto < 0.26) ? 0 : (resto < 0.75) ? 0.5 : 1);
        } else {
            valorRedondeado = valorEntero + ((resto < 0.50) ? 0 : 1);
        }
        return valorRedondeado;
    }

    /**
     * Sets the icons of the show, close and print buttons by image file name.
     */
    public void mostrarIconos() {
        util.iconoBoton(btnMostrar, "Report.png");
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnImprimir, "Print.png");
    }

    public List<Seleccion> getGruposAlimentacion() {
        return gruposAlimentacion;
    }

    public void setGruposAlimentacion(List<Seleccion> gruposAlimentacion) {
        this.gruposAlimentacion = gruposAlimentacion;
    }

    public List<Seleccion> getGrupos() {
        return grupos;
    }

    public void setGrupos(List<Seleccion> grupos) {
        this.grupos = grupos;
    }

    /**
     * Returns the live list rebuilt by each query, including the group ids written by the grouping
     * step.
     */
    public List<EstrategiaAlimentacionGruposModelo> getListaVacasAgrupar() {
        return listaVacasAgrupar;
    }

    public void setListaVacasAgrupar(List<EstrategiaAlimentacionGruposModelo> listaVacasAgrupar) {
        this.listaVacasAgrupar = listaVacasAgrupar;
    }

    /**
     * Holds the rows of the last query. It is null until the first query succeeds.
     */
    public List<ReporteAlimentacionResumidoModelo> getListaVacasReporte() {
        return listaVacasReporte;
    }

    public void setListaVacasReporte(List<ReporteAlimentacionResumidoModelo> listaVacasReporte) {
        this.listaVacasReporte = listaVacasReporte;
    }

    public List<HembrasLactantesModelo> getListaHembrasLactantes() {
        return listaHembrasLactantes;
    }

    public void setListaHembrasLactantes(List<HembrasLactantesModelo> listaHembrasLactantes) {
        this.listaHembrasLactantes = listaHembrasLactantes;
    }

    public List<HembrasSecasModelo> getListaHembrasSecas() {
        return listaHembrasSecas;
    }

    public void setListaHembrasSecas(List<HembrasSecasModelo> listaHembrasSecas) {
        this.listaHembrasSecas = listaHembrasSecas;
    }

    public List<HembrasPresentesModelo> getListaHembrasReemplazo() {
        return listaHembrasReemplazo;
    }

    public void setListaHembrasReemplazo(List<HembrasPresentesModelo> listaHembrasReemplazo) {
        this.listaHembrasReemplazo = listaHembrasReemplazo;
    }

    public List<FiltroAlimentacionModelo> getListaFiltroAlimento() {
        return listaFiltroAlimento;
    }

    public void setListaFiltroAlimento(List<FiltroAlimentacionModelo> listaFiltroAlimento) {
        this.listaFiltroAlimento = listaFiltroAlimento;
    }

    public ArrayList<Seleccion> getGrupoLotesSeleccionados() {
        return grupoLotesSeleccionados;
    }

    public void setGrupoLotesSeleccionados(ArrayList<Seleccion> grupoLotesSeleccionados) {
        this.grupoLotesSeleccionados = grupoLotesSeleccionados;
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

    /**
     * Returns the map created in initialize. vistaPrevia's report parameters are built in a
     * separate local map.
     */
    public Map<String, Object> getParametros() {
        return parametros;
    }

    public Finca getObjetoFinca() {
        return objetoFinca;
    }

    public void setObjetoFinca(Finca objetoFinca) {
        this.objetoFinca = objetoFinca;
    }

    public Integer getFinca() {
        return finca;
    }

    public void setFinca(Integer finca) {
        this.finca = finca;
    }

    public Integer getNumeroFinca() {
        return numeroFinca;
    }

    public void setNumeroFinca(Integer numeroFinca) {
        this.numeroFinca = numeroFinca;
    }

    public Date getFechaActual() {
        return fechaActual;
    }

    public void setFechaActual(Date fechaActual) {
        this.fechaActual = fechaActual;
    }

    public Boolean getPorNombre() {
        return porNombre;
    }

    public void setPorNombre(Boolean porNombre) {
        this.porNombre = porNombre;
    }

    public Seleccion getGrupoSeleccionado() {
        return grupoSeleccionado;
    }

    public void setGrupoSeleccionado(Seleccion grupoSeleccionado) {
        this.grupoSeleccionado = grupoSeleccionado;
    }

    public String getGrupoVacas() {
        return grupoVacas;
    }

    public void setGrupoVacas(String grupoVacas) {
        this.grupoVacas = grupoVacas;
    }

    public List<Alimentacion> getListaAlimentacionGrupo() {
        return listaAlimentacionGrupo;
    }

    public void setListaAlimentacionGrupo(List<Alimentacion> listaAlimentacionGrupo) {
        this.listaAlimentacionGrupo = listaAlimentacionGrupo;
    }

    public List<Seleccion> getListaAlimentos() {
        return listaAlimentos;
    }

    public void setListaAlimentos(List<Seleccion> listaAlimentos) {
        this.listaAlimentos = listaAlimentos;
    }

    public List<Alimento> getListaAlimentosFinca() {
        return listaAlimentosFinca;
    }

    public void setListaAlimentosFinca(List<Alimento> listaAlimentosFinca) {
        this.listaAlimentosFinca = listaAlimentosFinca;
    }

    /**
     * The entries of this list are modified by obtenerVacasExcepcion, which writes the exception
     * count into the exception group's entry.
     */
    public List<EstrategiaAlimentacionModelo> getEstrategiaAgrupacion() {
        return estrategiaAgrupacion;
    }

    public void setEstrategiaAgrupacion(List<EstrategiaAlimentacionModelo> estrategiaAgrupacion) {
        this.estrategiaAgrupacion = estrategiaAgrupacion;
    }

    public List<GrupoAlimentacion> getListaGruposAlimentacion() {
        return listaGruposAlimentacion;
    }

    public void setListaGruposAlimentacion(List<GrupoAlimentacion> listaGruposAlimentacion) {
        this.listaGruposAlimentacion = listaGruposAlimentacion;
    }

    /**
     * Rebuilt as a new list each time a group is selected. It is empty when the selected group has
     * no strategy or no criteria.
     */
    public List<CriterioAlimentacion> getListaCriteriosGrupos() {
        return listaCriteriosGrupos;
    }

    public void setListaCriteriosGrupos(List<CriterioAlimentacion> listaCriteriosGrupos) {
        this.listaCriteriosGrupos = listaCriteriosGrupos;
    }

    public List<ExcepcionAlimentacion> getListaExcepcion() {
        return listaExcepcion;
    }

    public void setListaExcepcion(List<ExcepcionAlimentacion> listaExcepcion) {
        this.listaExcepcion = listaExcepcion;
    }
}
