/*
 * Builds a JavaFX screen that summarises a herd's general state for a farm over a date range,
 * optionally narrowed to a lot or group. Setup reads farm settings, fills the date fields with the
 * last 365 days and attaches focus and checkbox listeners. generarReporte copies the dates and the
 * lot/group filter, locks the window and runs the four service queries on a background Task; on
 * success the results replace the four list fields and cargarTabla binds copies of them to the
 * tables. finalizarCargaReporte restores the window after success, failure or cancellation, and
 * calculandoReporte keeps two runs from overlapping. Separate helpers sort cows and heifers into
 * reproductive-state count tables and open detail windows, and every error path shows a message
 * and then opens an email window with a dump of the controller's fields.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.modelo.AnalisisAnimalesParidosModelo;
import com.fennemex.vampp.modelo.AnalisisAnimalesParidosReporteModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosServiciosModelo;
import com.fennemex.vampp.modelo.EstadoGeneralHatoCrianzaModelo;
import com.fennemex.vampp.modelo.EstadoGeneralHatoInvMovilModelo;
import com.fennemex.vampp.modelo.EstadoGeneralHatoProduccionModelo;
import com.fennemex.vampp.modelo.EstadoGeneralHatoReproduccionModelo;
import com.fennemex.vampp.modelo.EstadoReproductivoActualHembrasModelo;
import com.fennemex.vampp.modelo.HembrasEstadoReproductivoActualModelo;
import com.fennemex.vampp.modelo.ReporteGraficoModelo;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioCrias;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.UtilAnalisis;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.Formato;
import com.fennemex.vampp.util.reporte.Reporte;
import com.fennemex.vampp.util.reporte.ServicioReporte;

import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javafx.animation.AnimationTimer;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EstadoGeneralHatoControlador implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(EstadoGeneralHatoControlador.class);

    /**
     * Used only by estaPrenada to look up the service that follows a given one.
     */
    @Inject
    private ServicioServicio servicioServicio;

    @Inject
    private ServicioConfiguracion servicioConfiguracion;

    @Inject
    private ServicioVaca servicioVaca;

    @Inject
    private ModalUtil modalUtil;

    @Inject
    private VentanaUtil ventanaUtil;

    @Inject
    private Util util;

    @Inject
    private UtilAnalisis utilAnalisis;

    @Inject
    private ServicioFinca servicioFinca;

    @Inject
    private ServicioCrias servicioCrias;

    /**
     * Builds the printed report in imprimir from the four result lists.
     */
    @Inject
    private ServicioReporte servicioReporte;

    /**
     * listaVacas and listaNovillas feed the two calcularParametros methods, which write a group
     * index and a state label back into each element, and one of them is handed to the detail
     * window in mostrarInformacionParametro.
     */
    private List<HembrasEstadoReproductivoActualModelo> listaHembras = new ArrayList<HembrasEstadoReproductivoActualModelo>();
    private List<HembrasEstadoReproductivoActualModelo> listaVacas = new ArrayList<HembrasEstadoReproductivoActualModelo>();
    private List<HembrasEstadoReproductivoActualModelo> listaNovillas = new ArrayList<HembrasEstadoReproductivoActualModelo>();
    /**
     * The four result lists are replaced as a whole, never edited in place, when a background run
     * succeeds; cargarTabla copies them and imprimir passes them to the report service.
     */
    private List<EstadoGeneralHatoReproduccionModelo> listaParametrosReproduccion = new ArrayList<>();
    private List<EstadoGeneralHatoInvMovilModelo> listaParametrosInvMovil = new ArrayList<>();
    private List<EstadoGeneralHatoCrianzaModelo> listaParametrosCrianza = new ArrayList<>();
    private List<EstadoGeneralHatoProduccionModelo> listaParametrosProduccion = new ArrayList<>();

    /**
     * cargarTabla resets each of these to a new empty list; the tables are bound to separate
     * copies, not to these lists.
     */
    private ObservableList<EstadoGeneralHatoReproduccionModelo> listaParametrosReproduccionObservable = FXCollections.observableArrayList();
    private ObservableList<EstadoGeneralHatoInvMovilModelo> listaParametrosInvMovilObservable = FXCollections.observableArrayList();
    private ObservableList<EstadoGeneralHatoCrianzaModelo> listaParametrosCrianzaObservable = FXCollections.observableArrayList();
    private ObservableList<EstadoGeneralHatoProduccionModelo> listaParametrosProduccionObservable = FXCollections.observableArrayList();
    
    private final String TABLA_PARAMETROS_REPRODUCTIVOS = "Parámetros reproductivos de hembras";

    /**
     * The default instances are replaced by FXMLLoader when the FXML declares a matching fx:id;
     * the listeners attached in initialize go to whichever instance the field holds at that
     * moment.
     */
    @FXML
    private TextField txtFechaDesde = new TextField();

    @FXML
    private TextField txtFechaHasta = new TextField();

    /**
     * Each toggle clears the result tables; checking it opens the lot or group selection dialog
     * and unchecking it drops the filter, see mostrarGrupoLotes.
     */
    @FXML
    CheckBox chkSeleccionarLotesGrupos = new CheckBox();

    /**
     * initialize sets it from EntradaDatos.CONCEPCION_NO_RETORNO; estaPrenada reads its live state
     * on every call.
     */
    @FXML
    CheckBox chkSeleccionarNoRetorno = new CheckBox();

    // Tablas
    @FXML
    private TableView tablaReproduccion = new TableView();

    @FXML
    private TableView tablaInventario = new TableView();

    @FXML
    private TableView tablaCrianza = new TableView();

    @FXML
    private TableView tablaProduccion = new TableView();

    /**
     * Cell value factories for all columns are assigned in cargarTabla by property name.
     */
    @FXML
    private TableColumn<EstadoGeneralHatoReproduccionModelo, String> tcRepParametro;

    @FXML
    private TableColumn<EstadoGeneralHatoReproduccionModelo, Integer> tcRepVacas;

    @FXML
    private TableColumn<EstadoGeneralHatoReproduccionModelo, Integer> tcRepPrimerizas;

    @FXML
    private TableColumn<EstadoGeneralHatoReproduccionModelo, Integer> tcRepNovillas;

    @FXML
    private TableColumn<EstadoGeneralHatoInvMovilModelo, String> tcInvParametro;

    @FXML
    private TableColumn<EstadoGeneralHatoInvMovilModelo, String> tcInvActual;

    @FXML
    private TableColumn<EstadoGeneralHatoInvMovilModelo, String> tcInvAnterior;

    @FXML
    private TableColumn<EstadoGeneralHatoCrianzaModelo, String> tcCrianzaParametro;

    @FXML
    private TableColumn<EstadoGeneralHatoCrianzaModelo, String> tcCrianzaHembras;

    @FXML
    private TableColumn<EstadoGeneralHatoCrianzaModelo, String> tcCrianzaMachos;

    @FXML
    private TableColumn<EstadoGeneralHatoProduccionModelo, String> tcProParametro;

    /**
     * The four lactation columns read the primera, segunda, tercera and cuartaMas properties, and
     * tcProTotal reads total.
     */
    @FXML
    private TableColumn<EstadoGeneralHatoProduccionModelo, String> tcProLac1;

    @FXML
    private TableColumn<EstadoGeneralHatoProduccionModelo, String> tcProLac2;

    @FXML
    private TableColumn<EstadoGeneralHatoProduccionModelo, String> tcProLac3;

    @FXML
    private TableColumn<EstadoGeneralHatoProduccionModelo, String> tcProLac4;

    @FXML
    private TableColumn<EstadoGeneralHatoProduccionModelo, String> tcProTotal;

    // Botones

    @FXML
    private Button btnGraficar = new Button();

    /**
     * Disabled while a report is being calculated; finalizarCargaReporte puts back the state it
     * had before the run rather than simply enabling it.
     */
    @FXML
    private Button btnParametros = new Button();

    @FXML
    private Button btnImprimir = new Button();

    @FXML
    private Button btnCerrar = new Button();

    // Variables generales
    public Boolean tipoGrupoLoteSeleccionados = false;
    /**
     * Passed unchanged to every service query; null means no lot or group filter. The selection
     * dialog's callback sets it, and unchecking the checkbox or initialize puts it back to null.
     */
    public String consultaFiltroGrupoLote = "";
    /**
     * Text of the chosen lot or group, forwarded to the detail window under the key
     * consultaFiltroDescripcionGrupoLote.
     */
    public String consultaFiltroDescripcionGrupoLote;
    /**
     * The three patterns give 0, 1 and 2 optional decimals with the default half-even rounding,
     * for example 3.456 prints as 3, 3.5 and 3.46.
     */
    private DecimalFormat df = new DecimalFormat("0");
    private DecimalFormat df1 = new DecimalFormat("0.#");
    private DecimalFormat df2 = new DecimalFormat("0.##");
    /**
     * Both are set by cargarFechas and by the focus listeners and become null when a date is
     * rejected for being out of order; generarReporte copies whatever they hold when it starts.
     */
    private Date fechaInicio;
    private Date fechaFin;
    private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Parsed once in initialize from the farm's configuration value; a value that is not a whole
     * number makes Integer.parseInt throw during setup.
     */
    private Integer edadServicio; // finca
    /**
     * Both are copied once from EntradaDatos in initialize; with concepcionNoRetorno on, a service
     * with no recorded result that is at least diasNoRetorno days old counts as pregnant in the
     * state calculations.
     */
    private Boolean concepcionNoRetorno;
    private Integer diasNoRetorno;
    private final String TABLA_ESTADO_REPRODUCTIVO_ACTUAL_VACAS = "Estado reproductivo actual de vacas";
    private final String TABLA_ESTADO_REPRODUCTIVO_ACTUAL_NOVILLAS = "Estado reproductivo actual de novillas";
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
    private Integer finca;
    private Finca objetoFinca;

    // Reporte
    private List<ReporteGraficoModelo> listaReporteGrafico;
    private Map<String, Object> parametros;
    private List<ReporteGraficoModelo> listaModeloReporteGrafico;
    private String celos;
    private boolean generar;
    private Reporte reporte;
    private Formato formato;
    /**
     * True from the moment a run starts until finalizarCargaReporte ends it; generarReporte
     * returns at once while it is set, so a second click does nothing.
     */
    private boolean calculandoReporte;
    /**
     * The running task, or null when idle. The completion handlers read its value or exception
     * before calling finalizarCargaReporte, which sets it back to null.
     */
    private Task<DatosEstadoGeneral> tareaReporte;
    /**
     * The window and handler are kept so the WINDOW_HIDDEN listener that cancels the task can be
     * removed again when the run ends.
     */
    private Stage ventanaReporte;
    private EventHandler<WindowEvent> alOcultarVentanaReporte;

    /**
     * Order matters: icons and dates come first, then the configuration read, then the listeners,
     * and only after that are the filter defaults set and the farm loaded.
     */
    public void initialize(URL url, ResourceBundle rb) {
        mostrarIconos();

        cargarFechas();

        // If the lookup finds no configuration for this farm and code, the getValorEstandar call
        // below throws and setup stops there.
        Configuracion edadNovillasServicio = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA,
                TipoFincaConfiguracion.EDAD_NOVILLAS_PARA_TORO_SERVICIO.getCodigo());
        edadServicio = Integer.parseInt(edadNovillasServicio.getValorEstandar());

        // Values are read once here; later changes to the EntradaDatos fields do not reach this
        // screen until it is opened again.
        this.diasNoRetorno = EntradaDatos.NUMERO_DIAS_CONCEP_NORETORNO;
        this.concepcionNoRetorno = EntradaDatos.CONCEPCION_NO_RETORNO;
        // setSelected takes a primitive boolean, so a null in CONCEPCION_NO_RETORNO would throw
        // here when it is unboxed.
        chkSeleccionarNoRetorno.setSelected(concepcionNoRetorno);

        txtFechaDesdeListener();
        txtFechaHastaListener();
        mostrarGrupoLotes();
        // The screen starts with the type flag true and no lot or group filter, whatever the
        // checkbox listener registered above has done.
        this.tipoGrupoLoteSeleccionados = true;
        this.consultaFiltroGrupoLote = null;

        // finca is fixed at setup, but generarReporte reads EntradaDatos.FINCA again on each run
        // instead of this field.
        this.finca = EntradaDatos.FINCA;
        this.objetoFinca = servicioFinca.obtener(this.finca);
    }

    /**
     * Each call binds new observable copies of the four result lists, so later changes to those
     * lists only show after another call; it must run on the FX thread, which the Task's
     * onSucceeded handler ensures.
     */
    public void cargarTabla() {

        // Reproducción
        listaParametrosReproduccionObservable = FXCollections.observableArrayList();
        // The copy is a snapshot: reassigning listaParametrosReproduccion afterwards does not
        // change what this table shows.
        ObservableList<EstadoGeneralHatoReproduccionModelo> listParametrosReproduccion = FXCollections.observableArrayList(listaParametrosReproduccion);
        // PropertyValueFactory looks up the named property by reflection, for example "parametro"
        // needs parametroProperty() or getParametro(); a name with no match leaves that column's
        // cells blank.
        tcRepParametro.setCellValueFactory(new PropertyValueFactory("parametro"));
        tcRepVacas.setCellValueFactory(new PropertyValueFactory("vacas"));
        tcRepPrimerizas.setCellValueFactory(new PropertyValueFactory("primerizas"));
        tcRepNovillas.setCellValueFactory(new PropertyValueFactory("novillas"));

        tablaReproduccion.setItems(listParametrosReproduccion);

        // refresh makes visible cells redraw even when the new items are equal to the old ones.
        tablaReproduccion.refresh();

        // Inventario y Actividad Movil
        listaParametrosInvMovilObservable = FXCollections.observableArrayList();
        ObservableList<EstadoGeneralHatoInvMovilModelo> listParametrosInvMovil = FXCollections.observableArrayList(listaParametrosInvMovil);
        tcInvParametro.setCellValueFactory(new PropertyValueFactory("parametro"));
        tcInvActual.setCellValueFactory(new PropertyValueFactory("actual"));
        tcInvAnterior.setCellValueFactory(new PropertyValueFactory("anterior"));

        tablaInventario.setItems(listParametrosInvMovil);

        tablaInventario.refresh();

        // Crianza
        listaParametrosCrianzaObservable = FXCollections.observableArrayList();
        ObservableList<EstadoGeneralHatoCrianzaModelo> listParametrosCrianza = FXCollections.observableArrayList(listaParametrosCrianza);
        tcCrianzaParametro.setCellValueFactory(new PropertyValueFactory("parametro"));
        tcCrianzaHembras.setCellValueFactory(new PropertyValueFactory("hembras"));
        tcCrianzaMachos.setCellValueFactory(new PropertyValueFactory("machos"));

        tablaCrianza.setItems(listParametrosCrianza);

        tablaCrianza.refresh();

        // Producción
        listaParametrosProduccionObservable = FXCollections.observableArrayList();
        ObservableList<EstadoGeneralHatoProduccionModelo> listParametrosProduccion = FXCollections.observableArrayList(listaParametrosProduccion);
        tcProParametro.setCellValueFactory(new PropertyValueFactory("parametro"));
        tcProLac1.setCellValueFactory(new PropertyValueFactory("primera"));
        tcProLac2.setCellValueFactory(new PropertyValueFactory("segunda"));
        tcProLac3.setCellValueFactory(new PropertyValueFactory("tercera"));
        tcProLac4.setCellValueFactory(new PropertyValueFactory("cuartaMas"));
        tcProTotal.setCellValueFactory(new PropertyValueFactory("total"));

        tablaProduccion.setItems(listParametrosProduccion);

        tablaProduccion.refresh();

    }

    /**
     * Indica si el servicio dado dejó preñada a la vaca.
     */
    public Boolean estaPrenada(ControlEntradaDatosServiciosModelo servicioVaca) {
        // The result is true in two cases, and both need no later service to exist. The lookup
        // asks for a service after this one's date with lactation number one higher than this
        // service's.
        Boolean prenada = false;
        // The parameter servicioVaca hides the injected field of the same name inside this method;
        // a null lactation value makes intValue throw.
        Servicio servicioPosterior = servicioServicio.obtenerPosterior(servicioVaca.getId(), servicioVaca.getLactancia().intValue() + 1, servicioVaca.getFechaServicio());
        // A "+" anywhere in the pregnancy result, such as "+" or "++", counts as pregnant when no
        // later service was found.
        if (servicioVaca.getResultadoPrenez() != null && servicioVaca.getResultadoPrenez().contains("+") && servicioPosterior == null) {
            prenada = true;
        } // Servicios sin servicio posterior y con más de 56 días desde el servicio
        else if (chkSeleccionarNoRetorno.isSelected() && servicioPosterior == null) {
            // With the no-return checkbox ticked and no result showing "+", the service counts as
            // pregnant once more than 56 days separate its date from EntradaDatos.VALOR_FECHA; 57
            // days gives true and exactly 56 gives false.
            Long diasServicio = util.obtenerDiferenciaDeDiasEntreFechas(servicioVaca.getFechaServicio(), EntradaDatos.VALOR_FECHA);
            if (diasServicio > 56) {
                prenada = true;
            }
        }

        return prenada;
    }

    public void cargarLinkVacas(String tipoVaca) {

    }

    /**
     * Muestra la lista de hembras del parámetro y grupo seleccionados.
     */
    public void mostrarInformacionParametro(EstadoReproductivoActualHembrasModelo lineaSeleccionada, String tipoVaca, Integer indiceColumna) {
        // Opens the list of females behind one cell of a state table; the cell's row gives the
        // parameter name and its column gives the group.
        try {
            Map<String, Object> parametros = new HashMap<String, Object>();

            String nombreParametro = lineaSeleccionada.getNombreParametro();
            // Only the exact text "Vacas" selects the cow list; any other value, including other
            // capitalisation, selects the heifer list, and a null tipoVaca throws here.
            parametros.put("ListaHembras", tipoVaca.equals("Vacas") ? listaVacas : listaNovillas);
            parametros.put("NombreParametro", nombreParametro);
            parametros.put("TipoVaca", tipoVaca);
            // Column 0 holds the parameter name, so data column 1 maps to group 0, matching the
            // grupo indices written by the calcularParametros methods.
            parametros.put("Grupo", indiceColumna - 1);
            parametros.put("consultaFiltroDescripcionGrupoLote", this.consultaFiltroDescripcionGrupoLote);

            String descripcionGrupo = "";
            // For cows the columns run by days in lactation and then dry cows, for heifers by age
            // bands; column 6, the total, and any other index give an empty description.
            if (tipoVaca.equals("Vacas")) {
                descripcionGrupo = indiceColumna == 1 ? "0 a 60 días"
                        : indiceColumna == 2 ? "61 a 120 días" : indiceColumna == 3 ? "121 a 210 días"
                        : indiceColumna == 4 ? "> 210 días" : indiceColumna == 5 ? "secas" : "";
            } else {
                descripcionGrupo = indiceColumna == 1 ? "hasta 18 meses"
                        : indiceColumna == 2 ? "19 a 22 meses" : indiceColumna == 3 ? "23 a 26 meses"
                        : indiceColumna == 4 ? "27 a 30 meses" : indiceColumna == 5 ? "> 30 meses" : "";
            }

            // For tipoVaca "Vacas", row "Abierta" and column 3 the title is "Lista de Vacas:
            // Abierta, 121 a 210 días"; with an empty description neither the comma nor the text
            // is added.
            ventanaUtil.mostrar("Lista de " + tipoVaca + ": " + nombreParametro + (!descripcionGrupo.equals("") ? ", " : "") + descripcionGrupo,
                    EstadoReproductivoActualHembrasListaControlador.class, parametros);

        } catch (Exception ex) {
            // Error path shared in form with mostrarGrupoLotes and mostrarErrorReporte: print the
            // trace, show the message, then offer to send the details by email.
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al mostrar la ventana de detalles de parámetros.", ex);

            Map<String, String> variables = new HashMap<String, String>();
            // Every field declared on this class is read by reflection and turned into text with
            // String.valueOf, so nulls appear as "null"; any field whose read throws is left out
            // of the map.
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                try {
                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                } catch (Exception e) {
                }
            });
            // The double-brace form creates an anonymous HashMap subclass whose initializer block
            // puts the exception and the variable map.
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                };
            });
        }
    }

    public void cerrarVentana(ActionEvent event) {
        // The event source must be a Node inside a Stage, otherwise the casts throw before
        // anything is closed.
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        actualStage.close();
    }

    public void mostrarGrupoLotes() {
        // The listener runs on every change of the checkbox, in either direction, on the FX
        // thread.
        chkSeleccionarLotesGrupos.selectedProperty().addListener((observable, anteriorValor, nuevoValor) -> {
            // Old results are removed from the reproduction, inventory and rearing tables as soon
            // as the filter choice changes.
            tablaReproduccion.getItems().clear();
            tablaInventario.getItems().clear();
            tablaCrianza.getItems().clear();
            if (chkSeleccionarLotesGrupos.isSelected()) {
                try {
                    // The dialog is handed this consumer under the key "consumer"; the type,
                    // filter and description fields change only when it is called with a
                    // selection.
                    Consumer<SeleccionarLotesModelo> prontasParirGL = (SeleccionarLotesModelo registro) -> {
                        this.tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
                        consultaFiltroGrupoLote = registro.filtroConsulta;
                        consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
                    };
                    Map<String, Object> parametros = new HashMap<String, Object>();
                    parametros.put("consumer", prontasParirGL);

                    // If opening the dialog throws, the filter fields keep their previous values
                    // and the error path below runs.
                    ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, parametros);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    modalUtil.mensajeError("Ocurrió al mostrar Selección de lotes o grupos", ex);

                    Map<String, String> variables = new HashMap<String, String>();
                    Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                        try {
                            variables.put(campo.getName(), String.valueOf(campo.get(this)));
                        } catch (Exception e) {
                        }
                    });
                    ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                        {
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }
                    });
                }
            } else {
                // Unchecking clears the filter and its description but leaves
                // tipoGrupoLoteSeleccionados at the last value chosen in the dialog.
                this.consultaFiltroGrupoLote = null;
                this.consultaFiltroDescripcionGrupoLote = null;
            }
        });
    }

    /**
     * Timing wrapper around one query: the finally block prints the elapsed time whether the
     * supplier returns or throws, and any exception still reaches the caller.
     */
    private <T> T medirConsulta(String nombre, Supplier<T> consulta) {
        long inicio = System.nanoTime();
        try {
            return consulta.get();
        } finally {
            // Locale.ROOT keeps a dot as the decimal mark; 2,500,000,000 ns spent in "x" prints
            // "x(): 2.500 s".
            System.out.printf(Locale.ROOT, "%s(): %.3f s%n",
                    nombre, (System.nanoTime() - inicio) / 1_000_000_000.0);
        }
    }

    /**
     * Runs on the background thread. Apart from the injected services it reads no controller
     * state, since the farm, dates and filter come in as arguments captured before the task
     * started.
     */
    private DatosEstadoGeneral consultarEstadoGeneral(Integer idFinca, Date desde, Date hasta,
            Boolean tipoGrupoLote, String filtroConsulta) {
        DatosEstadoGeneral datos = new DatosEstadoGeneral();
        // The four result sets come from sequential service calls, each timed separately; an
        // exception in any of them ends the task, and the Task's onFailed handler takes over.
        datos.reproduccion = medirConsulta("servicioVaca.estadoGeneralHatoReproduccion", () -> servicioVaca
                .estadoGeneralHatoReproduccion(idFinca, desde, hasta, tipoGrupoLote, filtroConsulta));
        datos.inventario = medirConsulta("servicioVaca.estadoGeneralHatoInvMovil", () -> servicioVaca
                .estadoGeneralHatoInvMovil(idFinca, desde, hasta, tipoGrupoLote, filtroConsulta));

        // The births query returns female and male counts at indices 0 and 1; an array shorter
        // than two or a null element makes the next lines throw.
        Integer[] crias = medirConsulta("servicioCrias.criasNacidas", () -> servicioCrias.criasNacidas(idFinca,
                desde, hasta, tipoGrupoLote, filtroConsulta));
        // The rearing table starts with a "Nacimientos" row built from those counts, for example
        // {12, 9} gives hembras "12" and machos "9", followed by the rows from the rearing query.
        EstadoGeneralHatoCrianzaModelo nacimientos = new EstadoGeneralHatoCrianzaModelo();
        nacimientos.setParametro("Nacimientos");
        nacimientos.setHembras(crias[0].toString());
        nacimientos.setMachos(crias[1].toString());
        datos.crianza = new ArrayList<>();
        datos.crianza.add(nacimientos);
        datos.crianza.addAll(medirConsulta("servicioVaca.estadoGeneralHatoCrianza", () -> servicioVaca
                .estadoGeneralHatoCrianza(idFinca, desde, hasta, tipoGrupoLote, filtroConsulta)));
        datos.produccion = medirConsulta("servicioVaca.estadoGeneralHatoProduccion", () -> servicioVaca
                .estadoGeneralHatoProduccion(idFinca, desde, hasta, tipoGrupoLote, filtroConsulta));
        return datos;
    }

    public void generarReporte(ActionEvent event) {
        // Guard against a second run while one is still in progress.
        if (this.calculandoReporte) {
            return;
        }
        // Start time for the log line printed after the tables have been drawn.
        final long inicio = System.nanoTime();
        // The window is found through the reproduction table, which must already be in a scene; a
        // failure here happens before the busy flag is set, so it stays false.
        Stage ventana = (Stage) tablaReproduccion.getScene().getWindow();
        Scene escena = ventana.getScene();
        Parent contenido = escena.getRoot();
        // The previous disable and cursor states are saved so finalizarCargaReporte can restore
        // them exactly rather than force them on.
        boolean deshabilitadoAnterior = contenido.isDisable();
        Cursor cursorAnterior = escena.getCursor();
        boolean estadoBotonAnterior = btnParametros.isDisable();
        Integer idFinca = EntradaDatos.FINCA;
        // The task works on copies of the dates and local copies of the filter, so later edits to
        // the date fields or filter fields do not change a run in progress.
        Date desde = this.fechaInicio == null ? null : new Date(this.fechaInicio.getTime());
        Date hasta = this.fechaFin == null ? null : new Date(this.fechaFin.getTime());
        Boolean tipoGrupoLote = this.tipoGrupoLoteSeleccionados;
        String filtroConsulta = this.consultaFiltroGrupoLote;
        // Set before any UI change; each exit path resets it through finalizarCargaReporte.
        this.calculandoReporte = true;
        try {
            // Show the busy notice, disable the whole root and the parameters button, and switch
            // to a wait cursor for the duration of the run.
            util.mostrarAvisoCalculo(ventana, "Realizando cálculos...");
            contenido.setDisable(true);
            btnParametros.setDisable(true);
            escena.setCursor(Cursor.WAIT);
            // call() runs on the worker thread; the handlers below are called by the Task on the
            // FX thread, so they may touch the tables directly.
            this.tareaReporte = new Task<DatosEstadoGeneral>() {
                @Override
                protected DatosEstadoGeneral call() {
                    return consultarEstadoGeneral(idFinca, desde, hasta, tipoGrupoLote, filtroConsulta);
                }
            };
            // All handlers are attached before the thread starts, so none of the completion events
            // can be missed.
            this.tareaReporte.setOnSucceeded(evento -> {
                Exception error = null;
                try {
                    // The value is read before finalizarCargaReporte runs, because that method
                    // sets tareaReporte to null.
                    DatosEstadoGeneral datos = this.tareaReporte.getValue();
                    listaParametrosReproduccion = datos.reproduccion;
                    listaParametrosInvMovil = datos.inventario;
                    listaParametrosCrianza = datos.crianza;
                    listaParametrosProduccion = datos.produccion;
                    long inicioPublicacion = System.nanoTime();
                    cargarTabla();
                    System.out.printf(Locale.ROOT, "PublicarTablas(): %.3f s%n",
                            (System.nanoTime() - inicioPublicacion) / 1_000_000_000.0);
                } catch (Exception ex) {
                    error = ex;
                } finally {
                    finalizarCargaReporte(contenido, deshabilitadoAnterior, btnParametros, estadoBotonAnterior,
                            escena, cursorAnterior);
                }
                // The error, if any, is shown only after the window has been unlocked, so the
                // message and email windows are not opened over a disabled screen.
                if (error != null) {
                    mostrarErrorReporte(error);
                } else {
                    registrarTiempoHastaPantalla(inicio);
                }
            });
            // getException is read before finalizarCargaReporte clears tareaReporte, for the same
            // reason as in the success handler.
            this.tareaReporte.setOnFailed(evento -> {
                Throwable error = this.tareaReporte.getException();
                finalizarCargaReporte(contenido, deshabilitadoAnterior, btnParametros, estadoBotonAnterior,
                        escena, cursorAnterior);
                mostrarErrorReporte(error);
            });
            // A cancelled run only unlocks the screen; no message is shown.
            this.tareaReporte.setOnCancelled(evento -> finalizarCargaReporte(contenido, deshabilitadoAnterior,
                    btnParametros, estadoBotonAnterior, escena, cursorAnterior));
            this.ventanaReporte = ventana;
            // Hiding the window cancels the running task and interrupts its thread, and the Task's
            // cancel path then calls finalizarCargaReporte.
            this.alOcultarVentanaReporte = evento -> {
                if (this.tareaReporte != null) {
                    this.tareaReporte.cancel(true);
                }
            };
            ventana.addEventHandler(WindowEvent.WINDOW_HIDDEN, this.alOcultarVentanaReporte);
            // A daemon thread does not keep the JVM running if the application exits while the
            // queries are still going.
            Thread hilo = new Thread(this.tareaReporte, "estado-general-hato");
            hilo.setDaemon(true);
            hilo.start();
        } catch (Exception ex) {
            // Any failure while setting up or starting the task unlocks the screen and reports the
            // error, so the busy flag is not left set.
            finalizarCargaReporte(contenido, deshabilitadoAnterior, btnParametros, estadoBotonAnterior, escena,
                    cursorAnterior);
            mostrarErrorReporte(ex);
        }
    }

    /**
     * Every run ends here, whether it succeeded, failed, was cancelled or failed to start, and
     * afterwards generarReporte accepts a new run.
     */
    private void finalizarCargaReporte(Parent contenido, boolean deshabilitadoAnterior, Button boton,
            boolean estadoBotonAnterior, Scene escena, Cursor cursorAnterior) {
        // The finally block restores the window even if hiding the busy notice throws.
        try {
            util.ocultarAvisoCalculo();
        } finally {
            // The hide listener is removed so a later hide of this window does not act on a run
            // that has already ended.
            if (this.ventanaReporte != null && this.alOcultarVentanaReporte != null) {
                this.ventanaReporte.removeEventHandler(WindowEvent.WINDOW_HIDDEN, this.alOcultarVentanaReporte);
            }
            this.ventanaReporte = null;
            this.alOcultarVentanaReporte = null;
            contenido.setDisable(deshabilitadoAnterior);
            boton.setDisable(estadoBotonAnterior);
            escena.setCursor(cursorAnterior);
            // The flag and task reference are cleared last, after the UI has been restored.
            this.calculandoReporte = false;
            this.tareaReporte = null;
        }
    }

    /**
     * Shown after the window is unlocked: prints the trace, shows a message and opens the email
     * window with the exception and a dump of the fields.
     */
    private void mostrarErrorReporte(Throwable error) {
        error.printStackTrace();
        // A task can fail with a Throwable that is not an Exception, such as an Error; it is
        // wrapped in a RuntimeException because the modal and the email window receive an
        // Exception.
        Exception ex = error instanceof Exception ? (Exception) error : new RuntimeException(error);
        modalUtil.mensajeError("Ocurrio un error al generar el reporte por parámetros ", ex);
        Map<String, String> variables = new HashMap<String, String>();
        // The same reflective field dump as in the other error paths; fields whose read throws are
        // skipped.
        Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
            try {
                variables.put(campo.getName(), String.valueOf(campo.get(this)));
            } catch (Exception e) {
            }
        });
        Map<String, Object> parametros = new HashMap<String, Object>();
        parametros.put("EXCEPCION", ex);
        parametros.put("VARIABLES", variables);
        ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, parametros);
    }

    private void registrarTiempoHastaPantalla(long inicio) {
        // AnimationTimer.handle runs on the FX thread once per pulse; waiting for the second pulse
        // means the time printed covers at least one full pulse after cargarTabla updated the
        // tables.
        new AnimationTimer() {
            private int pulsos;

            @Override
            public void handle(long ahora) {
                // The first pulse only counts; the second stops the timer and prints, so the line
                // is printed once per successful run.
                if (++pulsos < 2) {
                    return;
                }
                stop();
                System.out.printf(Locale.ROOT, "TiempoTotalGenerarReporteHastaPantalla(): %.3f s%n",
                        (System.nanoTime() - inicio) / 1_000_000_000.0);
            }
        }.start();
    }


    private List<EstadoReproductivoActualHembrasModelo> calcularParametrosVacas() {
        // Fills a nine-row table: rows 0 to 5 count cows per state, row 6 holds totals, rows 7 and
        // 8 hold percentages; columns 0 to 4 are groups and column 5 is the sum over all groups.
        List<EstadoReproductivoActualHembrasModelo> parametros = crearParametros();
        listaVacas.forEach(h -> {
            Long diasLactancia = h.getDiasLactancia();
            Integer estado = 0;
            Integer lac1 = 0;
            Integer lac2 = 0;
            Integer lac3 = 0;
            // Grupos: [0]  0-60, [1] 61-120, [2] 121-210, [3] >210, [4] secas
            int grupo = (diasLactancia.longValue() > 210) ? 3 : diasLactancia.longValue() > 120 ? 2 : diasLactancia.longValue() > 60 ? 1 : 0;

            // Only cows with a calving date are counted; the rest get an empty state and add
            // nothing to any row.
            if (h.getFechaParto() != null) {
                // A drying date moves the cow to group 4 whatever her days in lactation.
                if (h.getFechaSecado() != null) {
                    grupo = 4;
                }
                // The checks run in order and the first match wins: planned open, no service, "+"
                // with a real date, "+" with an estimated date, "-", "*", and a service with no
                // result at all; a result with none of these signs keeps state 0.
                if (h.getFechaAbierta() != null) {
                    estado = 1;
                } else if (h.getFechaServicio() == null) {
                    estado = 0;
                } else if (h.getResultado() != null && h.getResultado().contains("+") && !Boolean.TRUE.equals(h.getFechaEstimada())) {
                    estado = 2;
                } else if (h.getResultado() != null && h.getResultado().contains("+") && Boolean.TRUE.equals(h.getFechaEstimada())) {
                    estado = 5;
                } else if (h.getResultado() != null && h.getResultado().contains("-")) {
                    estado = 3;
                } else if (h.getResultado() != null && h.getResultado().contains("*")) {
                    estado = 4;
                } else if (h.getResultado() == null && h.getFechaServicio() != null) {
                    estado = 4;
                }
                // The no-return rule overrides the state chosen above; the == true comparison
                // unboxes concepcionNoRetorno, so null would throw.
                if (this.concepcionNoRetorno == true) {
                    if (h.getDiasServicio() != null && h.getResultado() == null && h.getDiasServicio() >= diasNoRetorno) {
                        estado = 2;
                    }
                }

                // The array is written back with setValores, so the count is kept whether or not
                // getValores returns the stored array.
                int[] valoresParametro = parametros.get(estado).getValores();
                valoresParametro[grupo]++;
                // Index 5 accumulates the cow across all groups, so for each state row it always
                // equals the sum of columns 0 to 4.
                valoresParametro[5]++;
                parametros.get(estado).setValores(valoresParametro);
                h.setGrupo(grupo);
                h.setEstado(estado == 0 ? "Abierta"
                        : estado == 1 ? "Planeada abierta"
                                : estado == 2 ? "Servida: preñada"
                                        : estado == 3 ? "Servida: vacía"
                                                : estado == 4 ? "Servida: desconocida"
                                                        : estado == 5 ? "Preñada: servicio estimado"
                                                                : estado == 6 ? "# total"
                                                                        : estado == 7 ? "% servida" : "% preñada");
            } else {
                h.setEstado("");
            }
        });

        int[] totales = {0, 0, 0, 0, 0, 0};
        int[] prenadas = {0, 0, 0, 0, 0, 0};
        int[] servidas = {0, 0, 0, 0, 0, 0};

        // For each column, rows 0 to 5 add up to the total, rows 2 to 4 (the three "Servida"
        // states) to served cows, and rows 2 and 5 to pregnant cows.
        for (int grupo = 0; grupo < 6; grupo++) {
            Integer[] valores = {0, 0, 0, 0, 0, 0};
            for (int indice = 0; indice < 6; indice++) {
                totales[grupo] += parametros.get(indice).getValores()[grupo];
                if (indice > 1 && indice < 5) {
                    servidas[grupo] += parametros.get(indice).getValores()[grupo];
                }
                if (indice == 2 || indice == 5) {
                    prenadas[grupo] += parametros.get(indice).getValores()[grupo];
                }
            }
        }

        // Totals are stored before the served and pregnant counts are turned into percentages,
        // since those use the totals as divisors.
        parametros.get(6).setValores(totales);
        for (int grupo = 0; grupo < 6; grupo++) {
            // Percentages are truncated to whole numbers: 3 pregnant out of 7 gives 42.86, stored
            // as 42. A zero count stays 0, and a non-zero count implies a non-zero total, so there
            // is never a division by zero.
            servidas[grupo] = servidas[grupo] > 0 ? (int) ((servidas[grupo] / (double) totales[grupo]) * 100) : servidas[grupo];
            prenadas[grupo] = prenadas[grupo] > 0 ? (int) ((prenadas[grupo] / (double) totales[grupo]) * 100) : prenadas[grupo];
        }
        parametros.get(7).setValores(servidas);
        parametros.get(8).setValores(prenadas);
        // guardarGrupos is called on each of the nine rows only after all their values are final.
        for (int i = 0; i < 9; i++) {
            parametros.get(i).guardarGrupos();
        }

        return parametros;
    }

    private List<EstadoReproductivoActualHembrasModelo> calcularParametrosNovillas() {
        // Uses the same nine-row layout as the cow table, but every heifer is counted, since there
        // is no calving-date condition and no dry group.
        List<EstadoReproductivoActualHembrasModelo> parametros = crearParametros();
        listaNovillas.forEach(h -> {
            Integer edad = h.getEdad();
            Integer estado = 0;
            Integer lac1 = 0;
            Integer lac2 = 0;
            Integer lac3 = 0;
            // GR: [0] hasta 18 , [1] 19-22 , [2] 23-26 , [3] 27-30, [4] > 30
            int grupo = (edad > 30) ? 4 : edad > 26 ? 3 : edad > 22 ? 2 : edad > 18 ? 1 : 0;

            // The same first-match state rules as for cows.
            if (h.getFechaAbierta() != null) {
                estado = 1;
            } else if (h.getFechaServicio() == null) {
                estado = 0;
            } else if (h.getResultado() != null && h.getResultado().contains("+") && !Boolean.TRUE.equals(h.getFechaEstimada())) {
                estado = 2;
            } else if (h.getResultado() != null && h.getResultado().contains("+") && Boolean.TRUE.equals(h.getFechaEstimada())) {
                estado = 5;
            } else if (h.getResultado() != null && h.getResultado().contains("-")) {
                estado = 3;
            } else if (h.getResultado() != null && h.getResultado().contains("*")) {
                estado = 4;
            } else if (h.getResultado() == null && h.getFechaServicio() != null) {
                estado = 4;
            }

            // Same no-return override as for cows: no result and at least diasNoRetorno days since
            // service turns the state into 2.
            if (this.concepcionNoRetorno == true) {
                if (h.getResultado() == null) {
                    if (h.getDiasServicio() != null && h.getDiasServicio() >= diasNoRetorno) {
                        estado = 2;
                    }
                }
            }

            // Counts go into the heifer's age column and into the all-groups column 5.
            int[] valoresParametro = parametros.get(estado).getValores();
            valoresParametro[grupo]++;
            valoresParametro[5]++;
            parametros.get(estado).setValores(valoresParametro);
            h.setGrupo(grupo);
            h.setEstado(estado == 0 ? "Abierta"
                    : estado == 1 ? "Planeada abierta"
                            : estado == 2 ? "Servida: preñada"
                                    : estado == 3 ? "Servida: vacía"
                                            : estado == 4 ? "Servida: desconocida"
                                                    : estado == 5 ? "Preñada: servicio estimado"
                                                            : estado == 6 ? "# total"
                                                                    : estado == 7 ? "% servida" : "% preñada");
        });

        // Totals and truncated percentages are worked out exactly as in calcularParametrosVacas.
        int[] totales = {0, 0, 0, 0, 0, 0};
        int[] prenadas = {0, 0, 0, 0, 0, 0};
        int[] servidas = {0, 0, 0, 0, 0, 0};

        for (int grupo = 0; grupo < 6; grupo++) {
            Integer[] valores = {0, 0, 0, 0, 0, 0};
            for (int indice = 0; indice < 6; indice++) {
                totales[grupo] += parametros.get(indice).getValores()[grupo];
                if (indice > 1 && indice < 5) {
                    servidas[grupo] += parametros.get(indice).getValores()[grupo];
                }
                if (indice == 2 || indice == 5) {
                    prenadas[grupo] += parametros.get(indice).getValores()[grupo];
                }
            }
        }

        parametros.get(6).setValores(totales);
        for (int grupo = 0; grupo < 6; grupo++) {
            servidas[grupo] = servidas[grupo] > 0 ? (int) ((servidas[grupo] / (double) totales[grupo]) * 100) : servidas[grupo];
            prenadas[grupo] = prenadas[grupo] > 0 ? (int) ((prenadas[grupo] / (double) totales[grupo]) * 100) : prenadas[grupo];
        }
        parametros.get(7).setValores(servidas);
        parametros.get(8).setValores(prenadas);

        return parametros;
    }


    /**
     * The row order is the contract with the calculators: index 0 to 5 is the state code, 6 is the
     * total, 7 is percent served and 8 is percent pregnant, so reordering or inserting a row
     * shifts every count.
     */
    private List<EstadoReproductivoActualHembrasModelo> crearParametros() {
        List<EstadoReproductivoActualHembrasModelo> listaParametros = new ArrayList<EstadoReproductivoActualHembrasModelo>();

        // The calculators assume that a new row's getValores() array has room for indices 0 to 5.
        EstadoReproductivoActualHembrasModelo parametro = new EstadoReproductivoActualHembrasModelo();
        parametro.setNombreParametro("Abierta");
        listaParametros.add(parametro);

        parametro = new EstadoReproductivoActualHembrasModelo();
        parametro.setNombreParametro("Planeada abierta");
        listaParametros.add(parametro);

        parametro = new EstadoReproductivoActualHembrasModelo();
        parametro.setNombreParametro("Servida: preñada");
        listaParametros.add(parametro);

        parametro = new EstadoReproductivoActualHembrasModelo();
        parametro.setNombreParametro("Servida: vacía");
        listaParametros.add(parametro);

        parametro = new EstadoReproductivoActualHembrasModelo();
        parametro.setNombreParametro("Servida: desconocida");
        listaParametros.add(parametro);

        parametro = new EstadoReproductivoActualHembrasModelo();
        parametro.setNombreParametro("Preñada: servicio estimado");
        listaParametros.add(parametro);

        parametro = new EstadoReproductivoActualHembrasModelo();
        parametro.setNombreParametro("# total");
        listaParametros.add(parametro);

        parametro = new EstadoReproductivoActualHembrasModelo();
        parametro.setNombreParametro("% servida");
        listaParametros.add(parametro);

        // The row names match the labels that the calculators write into each female's estado.
        parametro = new EstadoReproductivoActualHembrasModelo();
        parametro.setNombreParametro("% preñada");
        listaParametros.add(parametro);

        return listaParametros;
    }

    @FXML
    void imprimir(ActionEvent event) {
        // Report settings for title, photo and orientation are collected here in a local map.
        Map<String, Object> parametros = new HashMap<String, Object>();
        List<ReporteGraficoModelo> listaModeloReporteGrafico = new ArrayList<ReporteGraficoModelo>();

        parametros.put("nombreReporte", "Tasa de preñez");
        parametros.put("titulo", "Tasa de preñez");
        parametros.put("foto", false);
        parametros.put("Orientacion", false);

        List<EstadoGeneralHatoReproduccionModelo> listaParametrosReproduccionTemporal = listaParametrosReproduccionObservable
                .subList(0, listaParametrosReproduccionObservable.size());
        List<EstadoGeneralHatoProduccionModelo> listaParametrosProduccionTemporal = listaParametrosProduccionObservable
                .subList(0, listaParametrosProduccionObservable.size());
        List<EstadoGeneralHatoCrianzaModelo> listaParametrosCriaTemporal = listaParametrosCrianzaObservable
                .subList(0, listaParametrosCrianzaObservable.size());
        List<EstadoGeneralHatoInvMovilModelo> listaParametrosInvMovilTemporal = listaParametrosInvMovilObservable
                .subList(0, listaParametrosInvMovilObservable.size());

        // The printed report is built from the four lists stored by the last successful
        // generarReporte run, so it shows nothing new until a run has finished.
        servicioReporte.generarReporteEstadoGeneralHato(listaParametrosReproduccion, listaParametrosProduccion,
                listaParametrosCrianza, listaParametrosInvMovil);
    }

    /**
     * Attaches a focus listener to the start-date field; initialize calls it once, and each
     * further call adds another listener.
     */
    @FXML
    public void txtFechaDesdeListener() {
        // The check runs when the field loses focus, not on every keystroke.
        txtFechaDesde.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {

                // An empty field is ignored and fechaInicio keeps its current value.
                if (!focusValor) {
                    if (txtFechaDesde.getText() != null && !txtFechaDesde.getText().isEmpty()) {
                        // util.validarFecha signals a valid date by putting it under key 1; the
                        // text is then rewritten in dd/MM/yyyy form and parsed back into
                        // fechaInicio.
                        Map<Integer, Date> mapFecha = util.validarFecha(txtFechaDesde.getText());
                        if (mapFecha.containsKey(1)) {
                            txtFechaDesde.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                            fechaInicio = util.convertirStringADate(txtFechaDesde.getText());
                            // comprobar fecha inicial y fecha final
                            if (fechaFin != null) {
                                // A positive comparison means the start is after the end; the
                                // start is then rejected and both the field and fechaInicio are
                                // cleared.
                                Integer mapFechaUltima = util.compararFechas(fechaInicio, fechaFin);
                                if (mapFechaUltima > 0) {
                                    modalUtil.mensajeError("La fecha inicial no puede ser posterior a la fecha final "
                                            + new SimpleDateFormat("dd/MM/yyyy").format(fechaFin));
                                    txtFechaDesde.clear();
                                    fechaInicio = null;
                                    txtFechaDesde.focusedProperty();
                                }
                            }
                        } else {
                            // Unparseable text is cleared, but fechaInicio keeps whatever value it
                            // had before.
                            txtFechaDesde.clear();
                        }
                    }
                }
            }

        });
    }

    public void txtFechaHastaListener() {
        // Mirror of the start-date listener for the end date, attached once from initialize.
        txtFechaHasta.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean focusValor) {

                if (!focusValor) {
                    // An empty field is ignored and fechaFin keeps its current value.
                    if (txtFechaHasta.getText() != null && !txtFechaHasta.getText().isEmpty()) {
                        Map<Integer, Date> mapFecha = util.validarFecha(txtFechaHasta.getText());
                        if (mapFecha.containsKey(1)) {
                            txtFechaHasta.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                            // The text is normalised to dd/MM/yyyy and parsed into fechaFin before
                            // it is compared with the start.
                            fechaFin = util.convertirStringADate(txtFechaHasta.getText());
                            // comprobar fecha inicial y fecha final
                            if (fechaInicio != null) {
                                // The same comparison as the start listener, start against end; a
                                // positive result rejects the new end date.
                                Integer mapFechaUltima = util.compararFechas(fechaInicio, fechaFin);
                                if (mapFechaUltima > 0) {
                                    // The message shows the rejected end date, and then the field
                                    // and fechaFin are cleared.
                                    modalUtil.mensajeError("La fecha final debe ser posterior a la fecha inicial "
                                            + new SimpleDateFormat("dd/MM/yyyy").format(fechaFin));
                                    txtFechaHasta.clear();
                                    fechaFin = null;
                                    txtFechaHasta.focusedProperty();
                                }
                            }
                        } else {
                            // Unparseable text is cleared, but fechaFin keeps its previous value.
                            txtFechaHasta.clear();
                        }
                    }
                }
            }

        });
    }

    public void cargarFechas() {
        // Fecha fin
        fechaFin = EntradaDatos.VALOR_FECHA;
        // The end date is the program's reference date, EntradaDatos.VALOR_FECHA, shown in
        // dd/MM/yyyy.
        txtFechaHasta.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaFin));
        // Fecha inicio
        fechaInicio = util.sumarRestarDias(fechaFin, -365);
        // The start is 365 days before the end, computed by util.sumarRestarDias with a negative
        // offset.
        txtFechaDesde.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaInicio));
    }

    /**
     * Sets the icons of the four buttons; called first in initialize, before any listener is
     * attached.
     */
    public void mostrarIconos() {
        util.iconoBoton(btnGraficar, "Graficar.png");
        util.iconoBoton(btnImprimir, "Print.png");
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnParametros, "Report.png");

    }

    /**
     * Carries the four result lists from the worker thread to the success handler;
     * consultarEstadoGeneral fills every field before returning, and the Task hands the object
     * over as its value.
     */
    private static final class DatosEstadoGeneral {
        /**
         * The lists reach the controller as they are, and the success handler stores them directly
         * in the matching list fields.
         */
        List<EstadoGeneralHatoReproduccionModelo> reproduccion;
        List<EstadoGeneralHatoInvMovilModelo> inventario;
        List<EstadoGeneralHatoCrianzaModelo> crianza;
        List<EstadoGeneralHatoProduccionModelo> produccion;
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
        this.consultaFiltroGrupoLote = consultaFiltroGrupoLote;
    }

    /**
     * @return the consultaFiltroDescripcionGrupoLote
     */
    public String getConsultaFiltroDescripcionGrupoLote() {
        return consultaFiltroDescripcionGrupoLote;
    }

    /**
     * @param consultaFiltroDescripcionGrupoLote the consultaFiltroDescripcionGrupoLote to
     *                                           set
     */
    public void setConsultaFiltroDescripcionGrupoLote(String consultaFiltroDescripcionGrupoLote) {
        this.consultaFiltroDescripcionGrupoLote = consultaFiltroDescripcionGrupoLote;
    }

    /**
     * @return the partoUltimo
     */
    public Integer getPartoUltimo() {
        return partoUltimo;
    }

    /**
     * @param partoUltimo the partoUltimo to set
     */
    public void setPartoUltimo(Integer partoUltimo) {
        this.partoUltimo = partoUltimo;
    }

    /**
     * @return the codigoVaca
     */
    public String getCodigoVaca() {
        return codigoVaca;
    }

    /**
     * @param codigoVaca the codigoVaca to set
     */
    public void setCodigoVaca(String codigoVaca) {
        this.codigoVaca = codigoVaca;
    }

    /**
     * @return the fechaParto
     */
    public Date getFechaParto() {
        return fechaParto;
    }

    /**
     * @param fechaParto the fechaParto to set
     */
    public void setFechaParto(Date fechaParto) {
        this.fechaParto = fechaParto;
    }

    /**
     * @return the objetoPartos
     */
    public Parto getObjetoPartos() {
        return objetoPartos;
    }

    /**
     * @param objetoPartos the objetoPartos to set
     */
    public void setObjetoPartos(Parto objetoPartos) {
        this.objetoPartos = objetoPartos;
    }

    /**
     * @return the objetoPartoPrimerizas
     */
    public Parto getObjetoPartoPrimerizas() {
        return objetoPartoPrimerizas;
    }

    /**
     * @param objetoPartoPrimerizas the objetoPartoPrimerizas to set
     */
    public void setObjetoPartoPrimerizas(Parto objetoPartoPrimerizas) {
        this.objetoPartoPrimerizas = objetoPartoPrimerizas;
    }

    /**
     * @return the servicioUltimo
     */
    public Integer getServicioUltimo() {
        return servicioUltimo;
    }

    /**
     * @param servicioUltimo the servicioUltimo to set
     */
    public void setServicioUltimo(Integer servicioUltimo) {
        this.servicioUltimo = servicioUltimo;
    }

    /**
     * @return the objetoServicios
     */
    public Servicio getObjetoServicios() {
        return objetoServicios;
    }

    /**
     * @param objetoServicios the objetoServicios to set
     */
    public void setObjetoServicios(Servicio objetoServicios) {
        this.objetoServicios = objetoServicios;
    }

    /**
     * @return the serviciosFechaEstimada
     */
    public Boolean getServiciosFechaEstimada() {
        return serviciosFechaEstimada;
    }

    /**
     * @param serviciosFechaEstimada the serviciosFechaEstimada to set
     */
    public void setServiciosFechaEstimada(Boolean serviciosFechaEstimada) {
        this.serviciosFechaEstimada = serviciosFechaEstimada;
    }

    /**
     * @return the listadoAnalisisGeneral
     */
    public List<AnalisisAnimalesParidosModelo> getListadoAnalisisGeneral() {
        return listadoAnalisisGeneral;
    }

    /**
     * @param listadoAnalisisGeneral the listadoAnalisisGeneral to set
     */
    public void setListadoAnalisisGeneral(List<AnalisisAnimalesParidosModelo> listadoAnalisisGeneral) {
        this.listadoAnalisisGeneral = listadoAnalisisGeneral;
    }

    /**
     * @return the listadoAnalisisGeneralHijos
     */
    public List<AnalisisAnimalesParidosReporteModelo> getListadoAnalisisGeneralHijos() {
        return listadoAnalisisGeneralHijos;
    }

    /**
     * @param listadoAnalisisGeneralHijos the listadoAnalisisGeneralHijos to set
     */
    public void setListadoAnalisisGeneralHijos(List<AnalisisAnimalesParidosReporteModelo> listadoAnalisisGeneralHijos) {
        this.listadoAnalisisGeneralHijos = listadoAnalisisGeneralHijos;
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
     * @return the listaReporteGrafico
     */
    public List<ReporteGraficoModelo> getListaReporteGrafico() {
        return listaReporteGrafico;
    }

    /**
     * @param listaReporteGrafico the listaReporteGrafico to set
     */
    public void setListaReporteGrafico(List<ReporteGraficoModelo> listaReporteGrafico) {
        this.listaReporteGrafico = listaReporteGrafico;
    }

    /**
     * @return the parametros
     */
    public Map<String, Object> getParametros() {
        return parametros;
    }

    /**
     * @return the listaModeloReporteGrafico
     */
    public List<ReporteGraficoModelo> getListaModeloReporteGrafico() {
        return listaModeloReporteGrafico;
    }

    /**
     * @param listaModeloReporteGrafico the listaModeloReporteGrafico to set
     */
    public void setListaModeloReporteGrafico(List<ReporteGraficoModelo> listaModeloReporteGrafico) {
        this.listaModeloReporteGrafico = listaModeloReporteGrafico;
    }

    /**
     * @return the celos
     */
    public String getCelos() {
        return celos;
    }

    /**
     * @param celos the celos to set
     */
    public void setCelos(String celos) {
        this.celos = celos;
    }

    /**
     * @return the generar
     */
    public boolean isGenerar() {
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

}
