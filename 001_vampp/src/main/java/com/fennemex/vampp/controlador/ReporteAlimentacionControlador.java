/*
 * Builds a per-animal feeding report for lactating, dry or replacement females in a JavaFX window.
 * A query reloads the category's feeding strategy, groups and criteria, and fetches the animals.
 * It copies them into one grouping model, forces animals with a stored exception into their group,
 * lets AlimentacionUtil place the rest and keeps only those that got a group. Each food's ration
 * then passes through a per-food filter (fixed amount, divisor, rounding, grams) before the table
 * is filled with a totals row. Excel export and print preview reuse the rows, columns and category
 * left behind, so a query must come first.
 */
package com.fennemex.vampp.controlador;

import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.Page;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoGrupoAlimentacion;
import com.fennemex.vampp.entidad.Alimentacion;
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.CriterioAlimentacion;
import com.fennemex.vampp.entidad.EstrategiaAlimentacion;
import com.fennemex.vampp.entidad.ExcepcionAlimentacion;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.GrupoAlimentacion;
import com.fennemex.vampp.entidad.Leche;
import com.fennemex.vampp.entidad.Lista;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.EstrategiaAlimentacionGruposModelo;
import com.fennemex.vampp.modelo.EstrategiaAlimentacionModelo;
import com.fennemex.vampp.modelo.FiltroAlimentacionModelo;
import com.fennemex.vampp.modelo.HembrasLactantesModelo;
import com.fennemex.vampp.modelo.HembrasPresentesModelo;
import com.fennemex.vampp.modelo.HembrasSecasModelo;
import com.fennemex.vampp.modelo.ReporteAlimentacionModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.servicio.ServicioAlimentacion;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioCriterioAlimentacion;
import com.fennemex.vampp.servicio.ServicioEstrategiaAlimentacion;
import com.fennemex.vampp.servicio.ServicioExcepcionAlimentacion;
import com.fennemex.vampp.servicio.ServicioFechaLeche;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioGrupoAlimentacion;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioLista;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.AlimentacionUtil;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.UtilEstrategiaAlimentacion;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.ServicioReporteExcel;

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

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class ReporteAlimentacionControlador implements Initializable {

    @Inject private ServicioFechaLeche servicioFechaLeche;
    @Inject private UtilEstrategiaAlimentacion estrategiaAlimentacionUtil;
    @Inject private AlimentacionUtil alimentacionUtil;
    @Inject private ModalUtil modalUtil;
    @Inject private Util util;
    @Inject private com.fennemex.vampp.util.VentanaUtil ventanaUtil;
    @Inject private ServicioVaca servicioVaca;
    @Inject private ServicioReporte servicioReporte;
    @Inject private ServicioColumna servicioColumna;
    @Inject private ServicioListaEstandar servicioListaEstandar;
    @Inject private ServicioLista servicioLista;
    @Inject private ServicioGrupo servicioGrupo;
    @Inject private TipoGrupoAlimentacion tipoGrupoAlimentacion;
    @Inject private ServicioReporteExcel servicioReporteExcel;
    @Inject private ServicioLeche servicioLeche;
    @Inject private ServicioEstrategiaAlimentacion servicioEstrategiaAlimentacion;
    @Inject private ServicioGrupoAlimentacion servicioGrupoAlimentacion;
    @Inject private ServicioCriterioAlimentacion servicioCriterioAlimentacion;
    @Inject private ServicioExcepcionAlimentacion servicioExcepcionAlimentacion;
    @Inject private ServicioAlimentacion servicioAlimentacion;

    //lista de modelos
    private List<Seleccion> gruposAlimentacion;
    private List<Seleccion> grupos;
    /**
     * Rebuilt from the raw query results by crearListaVacasAgrupar on each query;
     * obtenerVacasExcepcion and AlimentacionUtil then write a group id into its elements in place.
     */
    private List<EstrategiaAlimentacionGruposModelo> listaVacasAgrupar;
    /**
     * Holds only the animals that ended with a group id after asignarGruposAlimentacion;
     * cargarTablaAlimentacion turns each into one table row, and aplicarFiltro redraws from it
     * without querying again.
     */
    private List<ReporteAlimentacionModelo> listaVacasReporte;
    /**
     * Raw results of the last lactating, dry and replacement queries; each list is read only by
     * the branch of crearListaVacasAgrupar that matches the selected category.
     */
    private List<HembrasLactantesModelo> listaHembrasLactantes;
    private List<HembrasSecasModelo> listaHembrasSecas;
    private List<HembrasPresentesModelo> listaHembrasReemplazo;
    /**
     * One display filter per distinct food id of the current strategy. llenarComboAlimentos
     * rebuilds it with defaults from the database, aplicarFiltro edits it, and obtenerRacion and
     * the column-hiding step of consultarGrupoAlimentacion read it.
     */
    private List<FiltroAlimentacionModelo> listaFiltroAlimento;

    public ArrayList<Seleccion> grupoLotesSeleccionados;
    /**
     * Passed unchanged to the animal queries; it starts true in initialize and is overwritten by
     * the lot/group selector's consumer.
     */
    public Boolean tipoGrupoLoteSeleccionados; //true: GRUPOS, false: LOTES
    /**
     * Filter text handed to the animal queries; null means no lot or group restriction, and
     * clearing chkLoteGrupo sets it back to null. The matching description only feeds report
     * subtitles.
     */
    public String consultaFiltroGrupoLote;
    public String consultaFiltroDescripcionGrupoLote;

    /**
     * Replaced by cargarParametros and exposed read-only through getParametros.
     */
    private Map<String, Object> parametros;

    //Valores del dashboard
    private Finca objetoFinca;
    private Integer finca;
    /**
     * Farm number, or 0 when no farm is selected in EntradaDatos.
     */
    private Integer numeroFinca;
    private String tipoFinca;
    private Date fechaActual;
    /**
     * Recomputed at the start of every query from the global list-ordering setting, where the
     * value "2" means ordering by name.
     */
    private Boolean porNombre = false;

    private List<Columna> todasColumnas;
    private List<Columna> columnas;

    //Cuando el zoototecnista cambia de grupo animal se actualiza en inicio la información de que grupo de vaca se está usando
    //globales para indicar tipo de vaca mostrada
    private Seleccion grupoSeleccionado;
    String grupoVacas = "";
    Date fechaInicial = null;
    Date fechaFinal = null;

    private List<Alimentacion> listaAlimentacionGrupo;
    /**
     * Distinct foods offered in cmbAlimento. Because it starts as an empty list,
     * llenarComboRedondear can run before any strategy is loaded and simply skip filling its
     * combo.
     */
    private List<Seleccion> listaAlimentos = new ArrayList<>();

    /**
     * Per-group strategy model built by UtilEstrategiaAlimentacion. Each entry carries parallel
     * arrays of food ids, food names, rations and maximum rations, indexed the same way;
     * obtenerRacion and llenarComboAlimentos read them by position.
     */
    private List<EstrategiaAlimentacionModelo> estrategiaAgrupacion;
    private List<GrupoAlimentacion> listaGruposAlimentacion; //estrategia
    private List<CriterioAlimentacion> listaCriteriosGrupos = null; //criterios
    private List<ExcepcionAlimentacion> listaExcepcion; //excepcion

    private EstrategiaAlimentacion estrategiaAlimentacion; //estrategia

    /**
     * Milk weighings for the selected date, cached between queries; seleccionarComboFecha resets
     * it to null so the next lactating query reloads it for the new date.
     */
    private List<Leche> listaLeche;

    /**
     * Date parsed from the selected weighing's description in consultarLactantes; while it is null
     * the lactating report stops with a warning.
     */
    private Date fechaPesa;
    private Date fechaInicio;

    /**
     * Item last picked in cmbFechaPesa, compared by reference in seleccionarComboFecha to detect a
     * real change.
     */
    private Seleccion fechaPesaSeleccionada;

    private UtilColumna utilColumna;
    /**
     * Column components built from todasColumnas; export and preview combine them with the table's
     * current TableColumns to rebuild the column definition.
     */
    private List<com.fennemex.vampp.componentes.Columna> listaColumnas;
    /**
     * Rows last shown in the table, totals row included; both report outputs print exactly this
     * list.
     */
    private List<InfoColumnaTipos> listaInfoColumnas;

    /**
     * df prints whole numbers (age in months, grams) and df1 prints up to two decimals, so 2.456
     * gives "2.46" and 3.0 gives "3".
     */
    private DecimalFormat df = new DecimalFormat("0");
    private DecimalFormat df1 = new DecimalFormat("0.##");

    @FXML private ComboBox<Seleccion> cmbGrupo;
    /**
     * Backing list shared by cmbGrupo and its string converter, so typed text maps back to the
     * same Seleccion objects.
     */
    private ObservableList<Seleccion> listaGrupos;
    @FXML private ComboBox<Seleccion> cmbAlimento;
    @FXML private ComboBox<Seleccion> cmbFechaPesa;
    @FXML private ComboBox<Seleccion> cmbRedondear;

    /**
     * Each control gets a default instance so the field is never null; when the view declares a
     * matching fx:id, the FXML loader replaces it with the real control.
     */
    @FXML private TextField txtDividir = new TextField();
    @FXML private TextField txtFijo = new TextField();
    @FXML private CheckBox chkQuitar = new CheckBox();
    @FXML private CheckBox chkGramos = new CheckBox();

    @FXML private Label lblFechaPesa = new Label();

    @FXML private Button btnMostrar = new Button();
    @FXML private Button btnImprimir = new Button();
    @FXML private Button btnCerrar = new Button();
    @FXML private Button btnExcel = new Button();
    @FXML private Button btnAplicar = new Button();

    /**
     * Toggling this box opens or drops the lot/group filter through the listener registered in
     * mostrarGrupoLotes.
     */
    @FXML private CheckBox chkLoteGrupo = new CheckBox();
    @FXML private CheckBox chkLote = new CheckBox();

    /**
     * Rows are InfoColumnaTipos whose keys (animal, nombre, grupo, kilos, alimento1, alimento2 and
     * so on) must match the field names of the columns loaded by establecerColumnas.
     */
    @FXML private TableView<InfoColumnaTipos> tablaAlimentacion = new TableView<>();

    /**
     * Runs once after the FXML fields are injected. Order matters: listeners are registered and
     * combos filled before the default strategy is loaded, because llenarComboAlimentos writes
     * into cmbAlimento and the option controls.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        mostrarIconos();
        // The farm and working date come from global session state, not from window parameters.
        objetoFinca = EntradaDatos.FINCA_SELECCIONADA;
        mostrarGrupoLotes();
        parametros = new HashMap<String, Object>();
        // Falls back to 0 and null when no farm is selected, so the window still opens.
        numeroFinca = objetoFinca != null ? objetoFinca.getNumero().intValue() : 0;
        fechaActual = EntradaDatos.VALOR_FECHA;
        tipoFinca = objetoFinca != null ? objetoFinca.getTipo() : null;
        consultaFiltroGrupoLote = null;//por defecto  se muestra todo el listado de animales

        //inicializa en true porque por defecto no se ha seleccionado ningún grupo especial o lotes ---true: grupo, false: lotes
        tipoGrupoLoteSeleccionados = true;

        // The category list comes from TipoGrupoAlimentacion; cargarComboGruposAlimentacion then
        // selects its first item.
        gruposAlimentacion = tipoGrupoAlimentacion.listarSeleccion();
        cargarComboGruposAlimentacion();
        // Loads the last four weighing dates and preselects the first one; fechaPesa itself is
        // parsed later, at query time.
        cargarComboFechaPesa();
        listaColumnas = new ArrayList<com.fennemex.vampp.componentes.Columna>();
        listaInfoColumnas = new ArrayList<InfoColumnaTipos>();
        utilColumna = new UtilColumna(ventanaUtil);
        // List 82 is the column layout also used for "Vacas en producción" in the category
        // handler; 83 and 84 serve dry and replacement animals.
        establecerColumnas(82);
        //obtiene tambien la fecha de inicio de la estrategia de alimentacion
        estrategiaAlimentacion = servicioEstrategiaAlimentacion.obtenerPorGrupo("Vacas en producción");
        if (estrategiaAlimentacion != null) {
            fechaInicio = estrategiaAlimentacion.getFechaInicio();
            listaGruposAlimentacion = servicioGrupoAlimentacion.obtenerGruposEstrategia(estrategiaAlimentacion.getId());
            // The criteria of every group are merged into one flat list that AlimentacionUtil
            // receives alongside the groups; a group without criteria contributes nothing.
            if (listaGruposAlimentacion != null) {
                listaCriteriosGrupos = new ArrayList<CriterioAlimentacion>();
                for (GrupoAlimentacion grupo : listaGruposAlimentacion) {
                    List<CriterioAlimentacion> criterios = servicioCriterioAlimentacion
                            .obtenerCriteriosGrupo(grupo.getId());
                    if (criterios != null) {
                        listaCriteriosGrupos.addAll(criterios);
                    }
                }
                //modelo que se utiliza para agrupar las vacas
                estrategiaAgrupacion = estrategiaAlimentacionUtil.obtenerModeloEstrategia(listaGruposAlimentacion);
            }
            // Reads estrategiaAgrupacion, so it must follow the model build above.
            llenarComboAlimentos(); //para activar panel de opciones de redondeo, división, etc.
        }
        // Fills the rounding options only when some food was found.
        llenarComboRedondear();
        // Both masks are listeners on the text properties that reject edits breaking the allowed
        // number pattern.
        eventoMaskTxtDividir();
        eventoMaskTxtFijo();
    }

    /**
     * Has no body; all setup lives in initialize.
     */
    @PostConstruct
    public void init() {
    }

    /**
     * Establece las columnas de la tabla de alimentación
     *
     * @param idLista Identificador de la lista correspondiente
     */
    public void establecerColumnas(Integer idLista) {
        // Loads the column definitions of the given list id and rebuilds the table's columns from
        // scratch.
        todasColumnas = servicioColumna.obtenerPorIdLista(idLista);
        listaColumnas = new ArrayList<com.fennemex.vampp.componentes.Columna>();
        listaColumnas = util.crearColumnasTabla(todasColumnas);
        // The table's preferred width is 1200 minus the scrollbar width taken from Constantes.
        double tamanoTabla = 1200
                - Constantes.anchoScroll.intValue();
        // Clearing first keeps a change of category from stacking old and new columns.
        tablaAlimentacion.getColumns().clear();
        tablaAlimentacion.getColumns()
                .addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaAlimentacion.setPrefWidth(tamanoTabla);
    }

    /**
     * Returns the configuration's standard value as an integer, or 0 when the configuration or its
     * value is null or empty. For example, "15" gives 15, while non-numeric text makes
     * Integer.valueOf throw NumberFormatException.
     */
    public Integer obtenerValorConfiguracion(Configuracion valor) {
        Integer resultado = 0;
        if (valor != null) {
            String valorEstandar = valor.getValorEstandar();
            resultado = (valorEstandar != null
                    && !valorEstandar.isEmpty()) ? Integer.valueOf(valorEstandar) : 0;
        }
        return resultado;
    }

    /**
     * Permite llenar el combo de grupos con los datos leidos de la lista
     * correspondiente
     *
     */
    public void cargarComboGruposAlimentacion() {
        // Items are shown by description both in the list and, through the converter, in the
        // button, and the first category is preselected.
        listaGrupos = FXCollections.observableArrayList(gruposAlimentacion);
        cmbGrupo.setItems(listaGrupos);
        cmbGrupo.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
        cmbGrupo.setConverter(
                new ObservableListStringConverter<>(listaGrupos, Seleccion::getDescripcion)
        );
        cmbGrupo.getSelectionModel().select(0);
    }

    public void cargarComboFechaPesa() {
        // Asks for the farm's last four weighing dates. A null result leaves the combo as it was
        // and clears both the parsed date and the selection, which later blocks the lactating
        // report.
        List<Seleccion> listaFechas = servicioFechaLeche.obtenerFechas(EntradaDatos.FINCA, 4); //cuatro ultimas pesas
        if (listaFechas != null) {
            ObservableList<Seleccion> listFechas = FXCollections.observableArrayList(listaFechas);
            cmbFechaPesa.setItems(listFechas);
            cmbFechaPesa.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
            cmbFechaPesa.setConverter(
                    new ObservableListStringConverter<>(listFechas, Seleccion::getDescripcion)
            );
            cmbFechaPesa.getSelectionModel().select(0);
            fechaPesaSeleccionada = cmbFechaPesa.getSelectionModel().getSelectedItem();
        } else {
            fechaPesa = null;
            fechaPesaSeleccionada = null;
        }
    }

    /**
     * Actualiza las columnas y la estrategia de alimentación al cambiar el
     * grupo animal seleccionado
     */
    @FXML
    public void seleccionarComboGruposAlimentacion() {
        Seleccion grupo = cmbGrupo.getValue();
        // The date combo is hidden first and shown again only for "Vacas en producción".
        cmbFechaPesa.setVisible(false);
        // Reference comparison: picking the item that is already current does nothing, so its
        // columns and strategy are not reloaded.
        if (grupo != grupoSeleccionado) {
            // Old rows are dropped because the column layout changes below and stale rows would
            // not fit it.
            tablaAlimentacion.setItems(null);

            grupoSeleccionado = grupo;
            //si se selecciona leche se muestra combo de fechas de pesa
            cmbFechaPesa.setVisible(grupoSeleccionado.getDescripcion().equals("Vacas en producción"));
            lblFechaPesa.setVisible(grupoSeleccionado.getDescripcion().equals("Vacas en producción"));
            // Each category maps to a column list id and a strategy name: production 82, dry 83,
            // replacement 84. Criteria are not reloaded here; the consultar methods reload them
            // before grouping. Any other description leaves columns and strategy untouched.
            switch (grupoSeleccionado.getDescripcion()) {
                case "Vacas en producción":
                    cmbFechaPesa.setVisible(true);
                    establecerColumnas(82);
                    estrategiaAlimentacion = servicioEstrategiaAlimentacion.obtenerPorGrupo("Vacas en producción");
                    if (estrategiaAlimentacion != null) {
                        fechaInicio = estrategiaAlimentacion.getFechaInicio();
                        listaGruposAlimentacion = servicioGrupoAlimentacion.obtenerGruposEstrategia(estrategiaAlimentacion.getId());
                        estrategiaAgrupacion = estrategiaAlimentacionUtil.obtenerModeloEstrategia(listaGruposAlimentacion);
                        llenarComboAlimentos(); //para activar panel de opciones de redondeo, división, etc.
                    } else {
                        // Without a strategy the previous estrategiaAgrupacion and food combo are
                        // kept; a query for this category will then do nothing.
                        modalUtil.mensajeAdvertencia("No se ha registrado una estrategia de alimentación para vacas en producción.");
                    }
                    break;
                case "Vacas secas":
                    establecerColumnas(83);
                    estrategiaAlimentacion = servicioEstrategiaAlimentacion.obtenerPorGrupo("Vacas secas");
                    if (estrategiaAlimentacion != null) {
                        fechaInicio = estrategiaAlimentacion.getFechaInicio();
                        listaGruposAlimentacion = servicioGrupoAlimentacion.obtenerGruposEstrategia(estrategiaAlimentacion.getId());
                        estrategiaAgrupacion = estrategiaAlimentacionUtil.obtenerModeloEstrategia(listaGruposAlimentacion);
                        llenarComboAlimentos(); //para activar panel de opciones de redondeo, división, etc.
                    } else {
                        modalUtil.mensajeAdvertencia("No se ha registrado una estrategia de alimentación para las vacas secas.");
                    }
                    break;
                case "Reemplazos":
                    establecerColumnas(84);
                    estrategiaAlimentacion = servicioEstrategiaAlimentacion.obtenerPorGrupo("Reemplazos");
                    if (estrategiaAlimentacion != null) {
                        fechaInicio = estrategiaAlimentacion.getFechaInicio();
                        listaGruposAlimentacion = servicioGrupoAlimentacion.obtenerGruposEstrategia(estrategiaAlimentacion.getId());
                        estrategiaAgrupacion = estrategiaAlimentacionUtil.obtenerModeloEstrategia(listaGruposAlimentacion);
                        llenarComboAlimentos(); //para activar panel de opciones de redondeo, división, etc.
                    } else {
                        modalUtil.mensajeAdvertencia("No se ha registrado una estrategia de alimentación para las hembras de reemplazo.");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @FXML
    public void seleccionarComboFecha() {
        // Another weighing date clears the table and the cached milk list, so the next lactating
        // query reloads kilos for that date; picking the same item again changes nothing.
        Seleccion fecha = cmbFechaPesa.getValue();
        if (fecha != fechaPesaSeleccionada) {
            tablaAlimentacion.setItems(null);
            fechaPesaSeleccionada = fecha;
            listaLeche = null;
        }
    }

    /**
     * Permite consultar la información de las vacas de acuerdo al grupo
     * seleccionado
     */
    @FXML
    public void consultarGrupoAlimentacion() {
        // The ordering is read again on every query, so a changed global setting applies without
        // reopening the window.
        porNombre = EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO.equals("2") ? true : false;
        obtenerLotes();

        // The category is taken from the combo at query time, even if the selection handler has
        // not run. Dispatch uses the category id "0", "1" or "2"; any other id produces no query.
        grupoSeleccionado = cmbGrupo.getValue();
        switch (grupoSeleccionado.getId().toString()) {
            case "0": //Lactantes
                consultarLactantes();
                break;
            case "1": //Secas
                consultarSecas();
                break;
            case "2": //Reemplazos
                consultarReemplazos();
                break;
            default:
                break;
        }

        //Ocultar columnas almacenadas
        if (listaFiltroAlimento != null && !listaFiltroAlimento.isEmpty()) {
            // Runs after the table is rebuilt. Each food filter hides or shows the column whose
            // header text equals the food name, so a column whose header differs from the name is
            // never toggled.
            for (FiltroAlimentacionModelo filtroAlimentacion : listaFiltroAlimento) {
                Optional<TableColumn<InfoColumnaTipos, ?>> columna = tablaAlimentacion.getColumns().stream()
                        .filter(col -> Objects.equals(col.getText(), filtroAlimentacion.getNombreAlimento())).findAny();
                if (columna.isPresent()) {
                    columna.get().setVisible(!filtroAlimentacion.getOcultar());
                }
            }
        }
    }

    /**
     * Obtiene la informacion de las vacas lactantes
     */
    public void consultarLactantes() {
        // The strategy, groups and criteria are reloaded from the database on every query rather
        // than reused from the category handler. With no strategy the method does nothing and
        // shows no message.
        estrategiaAlimentacion = servicioEstrategiaAlimentacion.obtenerPorGrupo("Vacas en producción");
        if (estrategiaAlimentacion != null) {
            fechaInicio = estrategiaAlimentacion.getFechaInicio();
            listaGruposAlimentacion = servicioGrupoAlimentacion.obtenerGruposEstrategia(estrategiaAlimentacion.getId());
            if (listaGruposAlimentacion != null) {
                listaCriteriosGrupos = new ArrayList<CriterioAlimentacion>();
                for (GrupoAlimentacion grupo : listaGruposAlimentacion) {
                    List<CriterioAlimentacion> criterios = servicioCriterioAlimentacion
                            .obtenerCriteriosGrupo(grupo.getId());
                    if (criterios != null) {
                        listaCriteriosGrupos.addAll(criterios);
                    }
                }
                //modelo que se utiliza para agrupar las vacas
                estrategiaAgrupacion = estrategiaAlimentacionUtil.obtenerModeloEstrategia(listaGruposAlimentacion);
            }
            // Resets the food combo, the filters and the option controls, so filter changes not
            // saved through aplicarFiltro are replaced by the stored defaults.
            llenarComboAlimentos();
            //Logica comun para consultar los lactantes
            listaHembrasLactantes = servicioVaca.consultarLactantes(EntradaDatos.FINCA, fechaActual, porNombre, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, null, EntradaDatos.CONCEPCION_NO_RETORNO);
            // An empty result stops here; the table items are left as they were.
            if (listaHembrasLactantes.size() == 0) {
                modalUtil.mensajeInformacion("No hay hembras lactantes para generar el reporte de alimentación.");
                return;
            }
            // Milk data is loaded only once per selected date; the weighing's description is
            // parsed into fechaPesa before the lookup.
            if (listaLeche == null && fechaPesaSeleccionada != null) {
                fechaPesa = Util.convertirFecha(fechaPesaSeleccionada.getDescripcion());
                listaLeche = servicioLeche.obtenerFechaPesa(EntradaDatos.FINCA, fechaPesa);
            }
            // Called before the date check; with no fechaPesa it just leaves an empty list.
            crearListaVacasAgrupar();
            //todas las vacas deben pasar por el tema de agrupacion
            if (fechaPesa == null) {
                // Without a weighing date no kilos can be matched, so the lactating report stops
                // before grouping.
                modalUtil.mensajeAdvertencia("Para obtener el reporte de alimentación para hembras lactantes es necesario que "
                        + "exista un registro de pesa de leche.");
                return;
            }
            // Grouping must come before the table load, because the table reads the
            // listaVacasReporte built there.
            asignarGruposAlimentacion();
            cargarTablaAlimentacion();
        }
    }

    /**
     * Obtiene la información de las vacas secas
     */
    public void consultarSecas() {
        // Follows the same load sequence as consultarLactantes, but no milk date is needed.
        estrategiaAlimentacion = servicioEstrategiaAlimentacion.obtenerPorGrupo("Vacas secas");
        if (estrategiaAlimentacion != null) {
            fechaInicio = estrategiaAlimentacion.getFechaInicio();
            listaGruposAlimentacion = servicioGrupoAlimentacion.obtenerGruposEstrategia(estrategiaAlimentacion.getId());
            if (listaGruposAlimentacion != null) {
                listaCriteriosGrupos = new ArrayList<CriterioAlimentacion>();
                for (GrupoAlimentacion grupo : listaGruposAlimentacion) {
                    List<CriterioAlimentacion> criterios = servicioCriterioAlimentacion
                            .obtenerCriteriosGrupo(grupo.getId());
                    if (criterios != null) {
                        listaCriteriosGrupos.addAll(criterios);
                    }
                }
                //modelo que se utiliza para agrupar las vacas
                estrategiaAgrupacion = estrategiaAlimentacionUtil.obtenerModeloEstrategia(listaGruposAlimentacion);
            }
            llenarComboAlimentos();
            // grupoVacas is passed as its initial empty string unless a setter has changed it.
            listaHembrasSecas = servicioVaca.consultarSecas(EntradaDatos.FINCA, fechaActual,
                    porNombre, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, grupoVacas);
            // Unlike the lactating case, the method continues after the message; with no animals,
            // cargarTablaAlimentacion empties listaInfoColumnas but leaves the table items as they
            // were.
            if (listaHembrasSecas.size() == 0) {
                modalUtil.mensajeInformacion("No hay hembras secas para generar el reporte de alimentación.");
            }

            crearListaVacasAgrupar();
            asignarGruposAlimentacion();
            cargarTablaAlimentacion();
        }
    }

    /**
     * Loads the replacement strategy and the females present on the working date, restricted to
     * the "REEMPLAZOS" type and to the lot or group filter, then groups them the same way as the
     * other categories.
     */
    public void consultarReemplazos() {
        estrategiaAlimentacion = servicioEstrategiaAlimentacion.obtenerPorGrupo("Reemplazos");
        if (estrategiaAlimentacion != null) {
            fechaInicio = estrategiaAlimentacion.getFechaInicio();
            listaGruposAlimentacion = servicioGrupoAlimentacion.obtenerGruposEstrategia(estrategiaAlimentacion.getId());
            if (listaGruposAlimentacion != null) {
                listaCriteriosGrupos = new ArrayList<CriterioAlimentacion>();
                for (GrupoAlimentacion grupo : listaGruposAlimentacion) {
                    List<CriterioAlimentacion> criterios = servicioCriterioAlimentacion
                            .obtenerCriteriosGrupo(grupo.getId());
                    if (criterios != null) {
                        listaCriteriosGrupos.addAll(criterios);
                    }
                }
                //modelo que se utiliza para agrupar las vacas
                estrategiaAgrupacion = estrategiaAlimentacionUtil.obtenerModeloEstrategia(listaGruposAlimentacion);
            }
            llenarComboAlimentos();
            //Cambiar a presentes por el grupo
            listaHembrasReemplazo = servicioVaca.consultarHembrasPresentes(EntradaDatos.FINCA, //finca
                    EntradaDatos.VALOR_FECHA, //fecha actual
                    porNombre, false, false, //Tabs
                    tipoGrupoLoteSeleccionados,
                    consultaFiltroGrupoLote, null, null, null, null, "REEMPLAZOS");//Parametros comunes
            // As with dry cows, an empty result shows a message and the flow continues.
            if (listaHembrasReemplazo.size() == 0) {
                modalUtil.mensajeInformacion("No hay hembras de reemplazo para generar el reporte de alimentación.");
            }

            crearListaVacasAgrupar();
            asignarGruposAlimentacion();
            cargarTablaAlimentacion();
        }
    }

    /**
     * Called once from initialize; it only registers the listener, so the selector opens on later
     * clicks.
     */
    public void mostrarGrupoLotes() {
        // Selecting the checkbox opens the lot/group selector, which returns its choice through
        // the consumer. Clearing the checkbox drops the filter and the description used in
        // report subtitles.
        chkLoteGrupo.selectedProperty().addListener((arg0, oldValue, nuevoValor) -> {
            // Every toggle clears the table, so rows on screen never appear under a filter
            // different from the one in force.
            tablaAlimentacion.setItems(null);
            if (chkLoteGrupo.isSelected()) {
                try {
                    // The selector window calls this consumer with its choice; the new filter only
                    // takes effect on the next query.
                    Consumer<SeleccionarLotesModelo> hembrasPresentesGL = (registro) -> {
                        tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
                        consultaFiltroGrupoLote = registro.filtroConsulta;
                        consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
                    };
                    //Preparar parametros
                    Map<String, Object> parametros = new HashMap<>();
                    parametros.put("consumer", hembrasPresentesGL);
                    // The parent stage is taken from btnMostrar's scene, which exists once the
                    // window is shown.
                    Stage stagePadre = (Stage) btnMostrar.getScene().getWindow();
                    ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, stagePadre, parametros);
                } catch (Exception ex) {
                    // Failures are printed, shown to the user and stored through
                    // Util.guardarError, while the checkbox stays selected.
                    ex.printStackTrace();
                    modalUtil.mensajeError("Ocurrió al mostrar Selección de lotes o grupos", ex);
                    util.guardarError(ex);
                }
            } else {
                consultaFiltroGrupoLote = null;
                consultaFiltroDescripcionGrupoLote = null;
            }
        });
    }

    private void cargarParametros() {
        // Packs the farm number, the filter description and type, and a flag that is true only for
        // a non-empty filter string.
        parametros = new HashMap<>();
        parametros.put("FINCA", numeroFinca);
        parametros.put("FILTRO", consultaFiltroDescripcionGrupoLote);
        parametros.put("TIPO_FILTRO", tipoGrupoLoteSeleccionados);
        parametros.put("MOSTRAR_FILTRO", (consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty()));
    }

    /**
     * Genera el reporte en Excel
     *
     * @param event
     */
    @FXML
    private void reporte(ActionEvent event) {
        // Title, subtitle and file name depend on the selected category; the subtitle appears only
        // when a lot or group filter description exists.
        try {
            String titulo = "";
            String subtitulo = "";
            String nombreReporte = "";
            switch (grupoSeleccionado.getDescripcion()) {
                case "Vacas en producción":
                    titulo = "REPORTE ALIMENTACION VACAS EN PRODUCCION";
                    // The "\\n" in the source yields a backslash followed by n, not a line break,
                    // and the string is passed to the export as it is.
                    subtitulo = (consultaFiltroDescripcionGrupoLote == null) ? "" : "Vacas lactantes \\n Lote: " + consultaFiltroDescripcionGrupoLote;
                    nombreReporte = "REPORTE_ALIMENTACION_VACAS_LACTANTES";
                    break;
                case "Vacas secas":
                    titulo = "REPORTE ALIMENTACION VACAS SECAS";
                    subtitulo = (consultaFiltroDescripcionGrupoLote == null) ? "" : "Vacas secas \\n Lote: " + consultaFiltroDescripcionGrupoLote;
                    nombreReporte = "REPORTE_ALIMENTACION_VACAS_SECAS";
                    break;
                case "Reemplazos":
                    titulo = "REPORTE ALIMENTACION REEMPLAZOS";
                    subtitulo = (consultaFiltroDescripcionGrupoLote == null) ? "" : "Reemplazos \\n Lote: " + consultaFiltroDescripcionGrupoLote;
                    nombreReporte = "REPORTE_ALIMENTACION_REEMPLAZOS";
                    break;
                default:
                    break;
            }

            // The export column definition is rebuilt from the table's current TableColumns
            // together with listaColumnas, and the rows are listaInfoColumnas, totals row
            // included.
            List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaAlimentacion.getColumns(), listaColumnas);

            servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion, listaInfoColumnas);

        } catch (Exception ex) {
            // Any failure is printed, shown and saved instead of propagating; this also covers a
            // null grupoSeleccionado when no category was picked yet.
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al imprimir el reporte", ex);
            util.guardarError(ex);
        }
    }

    /**
     * Permite visualizar el reporte a través de un Servicio
     *
     * @param event
     */
    @FXML
    private void vistaPrevia(ActionEvent event) {
        // Print preview uses a stored list configuration found by menu code: F31 for production,
        // F32 for dry and F33 for replacement animals.
        try {
            ListaEstandar listaEstandar = null;
            switch (grupoSeleccionado.getDescripcion()) {
                case "Vacas en producción":
                    listaEstandar = servicioListaEstandar.obtenerPorMenu("F31");
                    break;
                case "Vacas secas":
                    listaEstandar = servicioListaEstandar.obtenerPorMenu("F32");
                    break;
                case "Reemplazos":
                    listaEstandar = servicioListaEstandar.obtenerPorMenu("F33");
                    break;
                default:
                    break;
            }

            if (listaEstandar != null) {
                String titulo = "";
                String subtitulo = "";
                String nombreReporte = "";
                switch (grupoSeleccionado.getDescripcion()) {
                    case "Vacas en producción":
                        titulo = "VACAS LACTANTES";
                        subtitulo = (consultaFiltroDescripcionGrupoLote == null) ? "" : "Vacas lactantes \\n Lote: " + consultaFiltroDescripcionGrupoLote;
                        nombreReporte = "VACAS_LACTANTES";
                        break;
                    case "Vacas secas":
                        titulo = "VACAS SECAS";
                        subtitulo = (consultaFiltroDescripcionGrupoLote == null) ? "" : "Vacas secas \\n Lote: " + consultaFiltroDescripcionGrupoLote;
                        nombreReporte = "VACAS_SECAS";
                        break;
                    case "Reemplazos":
                        titulo = "REEMPLAZOS";
                        subtitulo = (consultaFiltroDescripcionGrupoLote == null) ? "" : "Reemplazos \\n Lote: " + consultaFiltroDescripcionGrupoLote;
                        nombreReporte = "REEMPLAZOS";
                        break;
                    default:
                        break;
                }

                // A farm-specific list overrides the standard font size, font name, paper size and
                // orientation; the left margin comes from the standard list in both cases.
                Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, (listaEstandar.getId()));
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

                // Header and detail fonts share the size, name, physical font file, Identity-H
                // encoding and embedding; only the bold flag differs.
                Font fontHeader = new Font(tamanoLetra,
                        tipoLetra,
                        util.obtenerRutaFuenteFisica(tipoLetra),
                        "Identity-H",
                        true);
                fontHeader.setBold(true);

                Font fontDatail = new Font(tamanoLetra,
                        tipoLetra,
                        util.obtenerRutaFuenteFisica(tipoLetra),
                        "Identity-H",
                        true);
                fontDatail.setBold(false);

                // Paper size and orientation come from Constantes helpers keyed by the stored
                // paper name.
                Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
                Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
                // The stored left margin is scaled by Constantes.pixeles and rounded to a whole
                // number.
                int margenIzquierdo = (int) Math.round(margenIzq * Constantes.pixeles);
                List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaAlimentacion.getColumns(), listaColumnas);

                servicioReporte.generarReporte(titulo, subtitulo,
                        listaInfoColumnas, nuevaDefinicion,
                        nombreReporte, fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);
            } else {
                // Reached when no standard list exists for the menu code, including when no
                // category matched.
                modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al mostrar la vista previa", ex);
            util.guardarError(ex);
        }
    }

    /**
     * Cierra la ventana
     *
     * @param event
     */
    @FXML
    public void cancelar(ActionEvent event) {
        //Cerrar ventana
        util.cerrarVentana(event);
    }

    /**
     * Maps each of the farm's group ids to its description; a repeated id keeps the last
     * description.
     */
    public Map<Integer, String> obtenerLotes() {
        Map<Integer, String> lotes = new HashMap<>();
        List<Seleccion> grupos = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
        grupos.forEach(grupo -> lotes.put(Util.convertirAInteger(grupo.getId()), grupo.getDescripcion()));
        return lotes;
    }

    /**
     * => Obtiene todas las hembras del grupo seleccionado como modelo de
     * EstrategiaAlimentacionGrupos. => Se utiliza un modelo general para las
     * siguientes etapas de asignación.
     */
    private void crearListaVacasAgrupar() {
        // A new list is built on every call, so animals from the previous query never carry over.
        listaVacasAgrupar = new ArrayList<EstrategiaAlimentacionGruposModelo>();
        if (grupoSeleccionado.getDescripcion().equals("Vacas en producción")) {
            // Lactating animals need a weighing date; without it the list stays empty.
            if (fechaPesa == null) {
                return;
            }
            if (listaHembrasLactantes != null) {
                listaHembrasLactantes.forEach(h -> {
                    // Finds the animal's weighing by comparing ids after converting the weighing's
                    // id to text and then to Integer. An animal with no weighing gets null kilos.
                    // listaLeche must be loaded whenever fechaPesa is set.
                    Optional<Leche> result = listaLeche.stream().filter(leche -> Objects.equals(Integer.valueOf(String.valueOf(leche.getIdAnimal())),
                            h.getIdAnimal())).findAny();
                    Double kilos = (result.isPresent()) ? result.get().getKilos() : null;
                    //Obtiene la informacion
                    EstrategiaAlimentacionGruposModelo vacaGrupo = copiarVacaLactante(h, null, kilos);

                    // Group and number start empty so the grouping step decides them from scratch;
                    // the same holds in the two branches below.
                    vacaGrupo.setIdGrupo(null);
                    vacaGrupo.setNumero(null);

                    listaVacasAgrupar.add(vacaGrupo);
                });
            }
        }

        if (grupoSeleccionado.getDescripcion().equals("Vacas secas")) {
            if (listaHembrasSecas != null) {
                listaHembrasSecas.forEach(h -> {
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
     * Obtiene los datos del modelo de HembrasLactantesModelo a un modelo de
     * EstrategiaAgrupaciónGruposModelo para utilizarlo posteriormente para
     * agrupar a las vacas de acuerdo a la estrategia de alimentación actual
     *
     * @param vaca La vaca a copiar
     * @param grupo El grupo de alimentación a asignar, si existe
     * @param kilos Los kilos de leche de la vaca
     */
    private EstrategiaAlimentacionGruposModelo copiarVacaLactante(HembrasLactantesModelo vaca, GrupoAlimentacion grupo, Double kilos) {
        // Copies identity, lactation days, pregnancy days (0 when missing), parity and breed. Age
        // is the number of days from birth to the working date divided by 30.4, printed as whole
        // months: 760 days gives 25.0, stored as "25".
        EstrategiaAlimentacionGruposModelo vacaAgrupar = new EstrategiaAlimentacionGruposModelo();

        vacaAgrupar.setIdAnimal(vaca.getIdAnimal());
        vacaAgrupar.setCodigo(vaca.getCodigo());
        vacaAgrupar.setNombre(vaca.getNombre());
        vacaAgrupar.setDiasLactancia(vaca.getDlac());
        vacaAgrupar.setDiasPrenez(vaca.getPrenez() == null ? 0 : vaca.getPrenez());
        vacaAgrupar.setLactancia(vaca.getNumeroPartos());
        vacaAgrupar.setRaza(vaca.getRaza());

        //edad
        Double edad = Util.obtenerDiferenciaDeDiasEntreFechas(vaca.getFechaNacimiento(), EntradaDatos.VALOR_FECHA) / 30.4;
        //Se debe colocar la edad en meses
        vacaAgrupar.setEdad(df.format(edad));

        // Null kilos stay null here; for such an animal, obtenerRacion later shows no value for
        // milk-based rations.
        vacaAgrupar.setKilosLeche(kilos);

        if (grupo != null) {
            vacaAgrupar.setIdGrupo(grupo.getId());
            vacaAgrupar.setNumero(grupo.getNumero());
        }

        vacaAgrupar.setAsignar(false); //Por defecto no se asigna

        return vacaAgrupar;
    }

    /**
     * Obtiene los datos del modelo de HembrasSecasModelo a un modelo de
     * EstrategiaAgrupaciónGruposModelo para utilizarlo posteriormente para
     * agrupar a las vacas de acuerdo a la estrategia de alimentación actual
     *
     * @param vaca La vaca a copiar
     * @param grupo El grupo de alimentación a asignar, si existe
     */
    private EstrategiaAlimentacionGruposModelo copiarVacaSeca(HembrasSecasModelo vaca, GrupoAlimentacion grupo) {
        EstrategiaAlimentacionGruposModelo vacaAgrupar = new EstrategiaAlimentacionGruposModelo();

        vacaAgrupar.setIdAnimal(vaca.getIdAnimal());
        vacaAgrupar.setCodigo(vaca.getCodigo());
        vacaAgrupar.setNombre(vaca.getNombre());

        //Es la cuenta de los días de gestación de acuerdo a la especie restado (-) de los días de prenez
        if (vaca.getDiasPrenez() != null) {
            // Days to calving are the species' standard gestation minus pregnancy days, floored at
            // 0: a pregnancy 5 days past the standard gives -5, stored as 0. With no pregnancy
            // days the field is left unset.
            vacaAgrupar.setDiasPreParto(
                    EntradaDatos.GESTACION_ESTANDAR_ESPECIE - vaca.getDiasPrenez());
            if (vacaAgrupar.getDiasPreParto() < 0) {
                vacaAgrupar.setDiasPreParto(0);
            }
        }

        vacaAgrupar.setLactancia(vaca.getNumeroPartos());
        vacaAgrupar.setRaza(vaca.getRaza());

        //Se toma el de principal del modelo (última condición)
        vacaAgrupar.setCondicionCorporal(vaca.getCondicionCorporal());

        if (grupo != null) {
            vacaAgrupar.setIdGrupo(grupo.getId());
            vacaAgrupar.setNumero(grupo.getNumero());
        }

        vacaAgrupar.setAsignar(false); //Por defecto no se asigna

        return vacaAgrupar;
    }

    private EstrategiaAlimentacionGruposModelo copiarVacaReemplazo(HembrasPresentesModelo vaca, GrupoAlimentacion grupo) {
        // Replacement animals also carry height, age and body weight, converted through Util; no
        // days to calving or milk data is set.
        EstrategiaAlimentacionGruposModelo vacaAgrupar = new EstrategiaAlimentacionGruposModelo();

        vacaAgrupar.setIdAnimal(vaca.getIdAnimal());
        vacaAgrupar.setCodigo(vaca.getCodigo());
        vacaAgrupar.setNombre(vaca.getNombre());

        //de acuerdo al modelo esta es la cuenta de los días de gestación
        vacaAgrupar.setDiasPrenez(vaca.getDiasGestacion());
        vacaAgrupar.setLactancia(vaca.getLactancia());
        vacaAgrupar.setRaza(vaca.getRaza());
        vacaAgrupar.setAltura(Util.convertirAInteger(vaca.getAltura()));
        vacaAgrupar.setEdad(Util.convertirAString(vaca.getEdad()));
        vacaAgrupar.setPesoCorporal(vaca.getPeso());
        if (grupo != null) {
            vacaAgrupar.setIdGrupo(grupo.getId());
            vacaAgrupar.setNumero(grupo.getNumero());
        }

        vacaAgrupar.setAsignar(false); //Por defecto no se asigna

        return vacaAgrupar;
    }

    /**
     * Permite agrupar a las vacas de acuerdo a la estrategia de alimentación
     * seleccionada
     */
    private void asignarGruposAlimentacion() {
        // Nothing is grouped when the category has no strategy model; listaVacasReporte then keeps
        // the rows of the previous query.
        if (this.estrategiaAgrupacion != null) {
            // The exception flag is read through String.valueOf and Boolean.valueOf, so a null
            // flag counts as false. Only one flagged entry is used, even if several exist.
            Optional<EstrategiaAlimentacionModelo> result = this.estrategiaAgrupacion.stream().filter(
                    estrategia -> Objects.equals(Boolean.valueOf(String.valueOf(estrategia.getExcepcion())), Boolean.valueOf(true))).findAny();
            if (result.isPresent()) {
                obtenerVacasExcepcion(result.get());
            }

            listaVacasReporte = new ArrayList<ReporteAlimentacionModelo>();

            // For each animal, AlimentacionUtil receives the groups and the flat criteria list and
            // may set the group id; animals left without one are dropped from the report.
            Iterator<EstrategiaAlimentacionGruposModelo> iterator = listaVacasAgrupar.iterator();
            while (iterator.hasNext()) {
                EstrategiaAlimentacionGruposModelo vaca = iterator.next();

                //se recorre la lista para agrupar a las vacas de acuerdo a la configuración del servicio de Estrategia
                this.alimentacionUtil.agruparVaca(vaca, this.listaGruposAlimentacion, this.listaCriteriosGrupos);
                //Si no se pudo agrupar se descarta
                if (vaca.getIdGrupo() != null) {
                    // The report row keeps identity, kilos and group; the ration arrays are copied
                    // from the first strategy entry whose group id matches.
                    ReporteAlimentacionModelo vacaAgrupada = new ReporteAlimentacionModelo();
                    vacaAgrupada.setIdAnimal(vaca.getIdAnimal());
                    vacaAgrupada.setCodigo(vaca.getCodigo());
                    vacaAgrupada.setNombre(vaca.getNombre());
                    //Kilos de leche (si es que tiene pesa de leche el animal)
                    vacaAgrupada.setKilosLeche(vaca.getKilosLeche());
                    //Agrupación
                    vacaAgrupada.setIdGrupo(vaca.getIdGrupo());
                    vacaAgrupada.setNumeroGrupo(vaca.getNumero());

                    Optional<EstrategiaAlimentacionModelo> resultGrupo = this.estrategiaAgrupacion.stream().filter(
                            estrategia -> Objects.equals(estrategia.getIdGrupo(), vaca.getIdGrupo())).findFirst();
                    // When no entry matches, the group name and rations stay unset.
                    if (resultGrupo.isPresent()) {
                        vacaAgrupada.setNombreGrupo(resultGrupo.get().getNombreGrupo());
                        //Racion por alimento
                        vacaAgrupada.setRacion(resultGrupo.get().getRacion());
                        vacaAgrupada.setMaximoRacion(resultGrupo.get().getMaximoRacion());
                        vacaAgrupada.setIdAlimento(resultGrupo.get().getIdAlimento());
                    }

                    //Guarda las vacas para el reporte
                    this.listaVacasReporte.add(vacaAgrupada);
                }
            }
        } else {
            modalUtil.mensajeAdvertencia("No hay una estrategia de alimentación definida para este grupo animal.");
        }
    }

    /**
     * Permite obtener las vacas que tienen una excepción de alimentación
     *
     * @param grupoEstrategia El grupo de la estrategia a consultar
     */
    private void obtenerVacasExcepcion(EstrategiaAlimentacionModelo grupoEstrategia) {
        //Indice donde se debe actualizar la información de la estrategia de agrupación
        Integer indice = this.estrategiaAgrupacion.indexOf(grupoEstrategia);
        //Lista de todos los animales que tiene excepciones en su estrategia
        this.listaExcepcion = this.servicioExcepcionAlimentacion.obtenerPorIdGrupo(grupoEstrategia.getIdGrupo());
        // Exceptions are loaded for the flagged group, and that strategy entry's animal count
        // becomes the number of exception records.
        if (this.listaExcepcion != null) {
            this.estrategiaAgrupacion.get(indice).setNumeroVacas(
                    Util.convertirAString(this.listaExcepcion.size()));
            //listaVacasAgrupar es EstrategiaAgrupacionGrupo (todas las vacas por grupo) 
            listaVacasAgrupar.forEach(h -> {
                // An animal matches an exception by id, with the exception's id converted to text
                // and then Integer. A match forces the exception's group, sets number 1 and marks
                // the animal as assigned, all before AlimentacionUtil sees it.
                Optional<ExcepcionAlimentacion> excepcion = this.listaExcepcion.stream().filter(
                        exc -> Objects.equals(Integer.valueOf(String.valueOf(exc.getIdAnimal())), h.getIdAnimal())).findAny();
                //Forzar al animal si se encontró una excepción
                if (excepcion.isPresent()) {
                    //Solo se le pasa el id
                    h.setIdGrupo(excepcion.get().getIdGrupoAlimentacion());
                    h.setNumero(1);
                    h.setAsignar(true);
                }
            });
        }
    }

    /**
     * Permite llenar el combo de alimentos con los alimentos de la estrategia
     * de agrupación actual
     */
    public void llenarComboAlimentos() {

        // Both lists are replaced, so filters edited for a previous strategy are dropped.
        listaAlimentos = new ArrayList<>();
        listaFiltroAlimento = new ArrayList<>();

        // Walks every group and every food position. A food used by several groups yields one
        // combo entry and one filter, keyed by id, with the name taken from its first occurrence.
        for (EstrategiaAlimentacionModelo grupoAlimentacion : estrategiaAgrupacion) {
            for (int i = 0; i < grupoAlimentacion.getNombreAlimento().length; i++) {

                Integer idAlimento = grupoAlimentacion.getIdAlimento()[i];
                // Null ids in the arrays mark unused positions and are skipped.
                if (idAlimento != null) {

                    Optional<Seleccion> alimentoIncluido = listaAlimentos.stream()
                            .filter(seleccion -> seleccion.getId().equals(idAlimento)).findAny();
                    if (!alimentoIncluido.isPresent()) {
                        //se agrega a la lista de alimenos para la creacion de columnas
                        listaAlimentos.add(new Seleccion(
                                grupoAlimentacion.getIdAlimento()[i], grupoAlimentacion.getNombreAlimento()[i]));
                        //se agrega el alimento en la lista de filtro de columnas
                        Optional<FiltroAlimentacionModelo> filtroEncontrado = listaFiltroAlimento.stream()
                                .filter(f -> f.getIdAlimento().equals(idAlimento)).findFirst();
                        if (!filtroEncontrado.isPresent()) {
                            FiltroAlimentacionModelo filtroAlimento = new FiltroAlimentacionModelo();
                            filtroAlimento.setIdAlimento(idAlimento);
                            filtroAlimento.setNombreAlimento(grupoAlimentacion.getNombreAlimento()[i]);
                            List<Alimentacion> listaAlimentacion = servicioAlimentacion
                                    .obtenerPorIdAlimento(grupoAlimentacion.getIdAlimento()[i]);
                            // Defaults come from the first stored feeding record for the food, and
                            // an empty list here makes get(0) throw. Missing hide and grams flags
                            // default to false; divide, fixed and rounding stay null when not
                            // stored.
                            Alimentacion alimentacion = listaAlimentacion.get(0);
                            filtroAlimento.setOcultar(alimentacion.getOcultar() != null ? alimentacion.getOcultar() : false);
                            filtroAlimento.setMostrarGramos(alimentacion.getGramos() != null ? alimentacion.getGramos() : false);
                            filtroAlimento.setDividir(alimentacion.getDividir() != null ? alimentacion.getDividir() : null);
                            filtroAlimento.setFijo(alimentacion.getFijo() != null ? alimentacion.getFijo() : null);
                            if (alimentacion.getRedondeo() != null) {
                                filtroAlimento.setRedondeo(alimentacion.getRedondeo());
                            }
                            listaFiltroAlimento.add(filtroAlimento);
                        }
                    }
                }

            }
        }

        // The food combo is reloaded only when foods exist; otherwise it keeps its previous items.
        if (!listaAlimentos.isEmpty()) {
            cmbAlimento = Util.cargarDatos(cmbAlimento, listaAlimentos);
            llenarComboRedondear();
        }

        //inicia vacios los controles de opciones
        cmbAlimento.getSelectionModel().clearSelection();
        // Option controls start empty so the settings of a previously selected food are not shown
        // without a selection.
        txtDividir.setText("");
        txtFijo.setText("");
        chkGramos.setSelected(false);
        chkQuitar.setSelected(false);
        cmbRedondear.getSelectionModel().clearSelection();
    }

    /**
     * Permite llenar el combo de redondeo con los datos correspondientes
     */
    public void llenarComboRedondear() {
        //tipo de redondeo
        List<Seleccion> listaRedondeo = new ArrayList<Seleccion>();
        // Ids 0, 1 and 2 match the ids seleccionarComboAlimento uses when it builds a Seleccion to
        // select; "No" means no rounding.
        listaRedondeo.add(new Seleccion(Integer.valueOf(0), "No"));
        listaRedondeo.add(new Seleccion(Integer.valueOf(1), "0.25"));
        listaRedondeo.add(new Seleccion(Integer.valueOf(2), "0.50"));

        // With no foods the combo is not reloaded.
        if (!listaAlimentos.isEmpty()) {
            cmbRedondear = Util.cargarDatos(cmbRedondear, listaRedondeo);
        }
    }

    @FXML
    private void aplicarFiltro(ActionEvent event) {
        // Applies the option controls to the selected food; without a selection or stored records,
        // nothing happens.
        Seleccion alimentoSeleccionado = cmbAlimento.getValue();
        if (alimentoSeleccionado == null) {
            return;
        }
        Integer idAlimento = Util.convertirAInteger(alimentoSeleccionado.getId());
        List<Alimentacion> listaAlimentacion = servicioAlimentacion.obtenerPorIdAlimento(idAlimento);
        if (listaAlimentacion == null || listaAlimentacion.isEmpty()) {
            return;
        }

        //valores seleccionados en los controles
        Alimentacion alimentacion = listaAlimentacion.get(0);
        // Empty fields mean no division and no fixed amount. The masks keep the divisor text to
        // digits and the fixed text to at most two decimals.
        Integer dividir = txtDividir.getText() != null && !txtDividir.getText().isEmpty()
                ? Util.convertirAInteger(txtDividir.getText()) : null;
        Double fijo = txtFijo.getText() != null && !txtFijo.getText().isEmpty()
                ? Util.convertirADouble(txtFijo.getText()) : null;
        Seleccion redondear = cmbRedondear.getValue();
        // The rounding choice is kept as its label, "0.25" or "0.50"; "No" becomes null.
        String redondeo = redondear != null
                ? Util.convertirAString(redondear.getDescripcion()) : null;
        redondeo = redondeo != null && redondeo.equals("No") ? null : redondeo;
        Boolean mostrarGramos = chkGramos.isSelected();
        Boolean quitarAlimento = chkQuitar.isSelected();
        //se obtiene el filtro de alimento de la lista
        Optional<FiltroAlimentacionModelo> result = this.listaFiltroAlimento.stream()
                .filter(filtro -> Objects.equals(filtro.getIdAlimento(), idAlimento)).findAny();
        // The in-memory filter is changed in place. If the food is missing from
        // listaFiltroAlimento, everything stays unchanged, including the stored settings.
        if (result.isPresent()) {
            FiltroAlimentacionModelo filtroAlimentacion = result.get();
            Integer indice = this.listaFiltroAlimento.indexOf(result.get());

            //se actualiza el indice con la información seleccionada
            filtroAlimentacion.setDividir(dividir);
            filtroAlimentacion.setFijo(fijo);
            filtroAlimentacion.setRedondeo(redondeo == null ? null : (redondeo.equals("No") ? null : redondeo));
            filtroAlimentacion.setMostrarGramos(mostrarGramos);
            filtroAlimentacion.setOcultar(quitarAlimento);
            this.listaFiltroAlimento.set(indice, filtroAlimentacion);
            //mostrar columna de alimento seleccionado
            Optional<TableColumn<InfoColumnaTipos, ?>> columna = tablaAlimentacion.getColumns().stream()
                    .filter(col -> Objects.equals(col.getText(), filtroAlimentacion.getNombreAlimento())).findAny();
            // The column is found by header text equal to the food name, as in
            // consultarGrupoAlimentacion. The settings are then saved and the table is redrawn
            // from listaVacasReporte without querying animals again.
            if (columna.isPresent()) {
                columna.get().setVisible(!filtroAlimentacion.getOcultar());
            }

            //Guardar configuración para el reporte
            guardarConfiguracionReporte(listaAlimentacion, dividir, fijo, quitarAlimento, mostrarGramos, redondeo);
            // volver a cargar la tabla de alimentacion con los valores nuevos aplicados
            cargarTablaAlimentacion();
        }
    }

    /**
     * Writes the same options to every stored record of the food and updates each one, so
     * llenarComboAlimentos and seleccionarComboAlimento load them as defaults next time.
     */
    private void guardarConfiguracionReporte(List<Alimentacion> listaAlimentacion,
            Integer dividir, Double fijo, Boolean ocultar, Boolean gramos, String redondear) {
        for (int i = 0; i < listaAlimentacion.size(); i++) {
            Alimentacion alimentacion = listaAlimentacion.get(i);
            alimentacion.setDividir(dividir);
            alimentacion.setFijo(fijo);
            alimentacion.setOcultar(ocultar);
            alimentacion.setGramos(gramos);
            alimentacion.setRedondeo(redondear);
            servicioAlimentacion.actualizar(alimentacion);
        }
    }

    public void eventoMaskTxtDividir() {
        txtDividir.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
                // Accepts an empty field or up to nine digits. Any other new text, such as "12a",
                // puts back the previous value, which fires the listener again with valid text.
                if (!nuevoValor.matches("\\d{0,9}?")) {
                    txtDividir.setText(anteriorValor);
                }
            }
        });
    }

    public void eventoMaskTxtFijo() {
        txtFijo.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String anteriorValor, String nuevoValor) {
                // Accepts up to nine digits, optionally followed by a dot and up to two decimals:
                // "3.5", "3." and ".25" pass, while "3.456" reverts to the previous value.
                if (!nuevoValor.matches("\\d{0,9}([\\.]\\d{0,2})?")) {
                    txtFijo.setText(anteriorValor);
                }
            }
        });
    }

    /**
     * Obtiene el valor de la ración del valor de acuerdo al alimento
     *
     * @param vaca La vaca a mostrarse
     * @param indice El índice del alimento en la lista
     *
     * @return El valor del alimento a mostrarse en la columna
     */
    private String obtenerRacion(ReporteAlimentacionModelo vaca, int indice) {
        // The three arrays are read at the same food position; they come from the animal's
        // strategy group.
        String racion = vaca.getRacion()[indice];
        Integer idAlimento = vaca.getIdAlimento()[indice];
        Double racionMaxima = vaca.getMaximoRacion()[indice];
        //Si la cadena tiene la cadena se procede a hacer el cálculo de la ración
        if (racion != null && racion.contains("Kg.Leche")) {
            // A milk-based ration holds "Kg.Leche" and a divisor after the slash. The ration
            // becomes kilos divided by it, formatted with up to two decimals and capped at the
            // maximum. For example, 25 kg with divisor 3 gives 8.33, and a maximum of 8 turns it
            // into "8".
            String[] cadenaFactor = racion.split("/");
            Double factor = Util.convertirADouble(cadenaFactor[1]);
            if (vaca.getKilosLeche() != null) {
                racion = df1.format(vaca.getKilosLeche() / factor.doubleValue());
                //Validación del valor (de no sobrepasar)
                if (racionMaxima != null) {
                    Double valorRacion = Double.valueOf(racion);
                    if (valorRacion > racionMaxima) {
                        racion = df1.format(racionMaxima);
                    }
                }
            } else {
                // "*" marks a milk-based ration for an animal without kilos; it skips the filters
                // and becomes null at the end.
                racion = "*";
            }
        }

        //verificar si el alimento fué seleccionado
        //si fué seleccionado edite el valor de la ración (division, fijo, halfs, etc.)
        if (listaFiltroAlimento != null && (racion != null && !racion.equals("*"))) {
            // Filters apply in a fixed order: subtract the fixed amount, divide, round, cap at the
            // maximum, then format. Example: 8.33 with fixed 2, divisor 2 and rounding 0.25 gives
            // 6.33, then 3.165, then 3.0; with grams shown it prints "3000 gramos".
            Optional<FiltroAlimentacionModelo> filtroBuscado = listaFiltroAlimento.stream()
                    .filter(f -> f.getIdAlimento().equals(idAlimento)).findAny();

            if (filtroBuscado.isPresent()) {
                FiltroAlimentacionModelo filtroAlimento = filtroBuscado.get();
                Double valorRacion = Util.convertirADouble(racion);
                if (filtroAlimento.getFijo() != null) { //si tiene un valor fijo
                    valorRacion -= filtroAlimento.getFijo();
                }
                if (filtroAlimento.getDividir() != null) { //si tiene un valor para dividir
                    valorRacion /= filtroAlimento.getDividir();
                }
                // The cap is checked again after rounding, since rounding up can pass the maximum.
                if (filtroAlimento.getRedondeo() != null) { //considera .25, .50
                    Double redondeo = redondeo(valorRacion, filtroAlimento.getRedondeo());
                    //Validación del valor (de no sobrepasar)
                    if (racionMaxima != null && redondeo > racionMaxima) {
                        redondeo = racionMaxima;
                    }
                    valorRacion = redondeo;
                }
                // The grams flag is never null here: filters built in llenarComboAlimentos default
                // it to false, and aplicarFiltro sets it from the checkbox.
                if (filtroAlimento.getMostrarGramos()) {
                    racion = df.format(valorRacion * 1000) + " gramos";
                } else {
                    racion = Util.convertirAString(valorRacion);
                }
            }
        }

        // Null is returned for a missing ration and for the "*" marker, which leaves the cell
        // empty and keeps it out of the totals.
        if (racion != null && racion.equals("*")) {
            racion = null;
        }

        return racion;
    }

    /**
     * Carga la información en la tabla
     */
    private void cargarTablaAlimentacion() {
        // Rows are rebuilt from listaVacasReporte. With an empty list the new, empty row list is
        // kept, but the table items are not replaced.
        listaInfoColumnas = new ArrayList<InfoColumnaTipos>();
        Integer total = 0;
        Map<Double, Integer> mapAlimento = new HashMap<>();
        if (listaVacasReporte != null && !listaVacasReporte.isEmpty()) {
            total = listaVacasReporte.size();
            // The number of food columns is taken from the first animal's ration array, so every
            // animal is expected to have arrays of the same length.
            int numeroAlimentos = listaVacasReporte.get(0).getRacion().length;
            int[] numeroAlimento = new int[numeroAlimentos];
            double[] totalAlimento = new double[numeroAlimentos];
            for (ReporteAlimentacionModelo h : listaVacasReporte) {
                InfoColumnaTipos infoColumna = new InfoColumnaTipos();
                // The field keys must match the column field names of the loaded layout.
                infoColumna.setearCampo("animal", h.getCodigo());
                infoColumna.setearCampo("nombre", h.getNombre());
                infoColumna.setearCampo("grupo", h.getNombreGrupo());
                infoColumna.setearCampo("kilos", h.getKilosLeche());
                for (int i = 0; i < h.getRacion().length; i++) {
                    String racion = obtenerRacion(h, i);
                    int n = i + 1;
                    infoColumna.setearCampo("alimento" + n, racion);
                    if (racion != null) {
                        numeroAlimento[i]++;
                        // Only digits and dots are kept for the sum, so "3000 gramos" adds 3000
                        // and "4.5" adds 4.5.
                        racion = racion.replaceAll("[^0-9.]", "");//remueve todos los caracteres diferentes a numericos
                        totalAlimento[i] += Util.convertirADouble(racion);
                    }
                }
                listaInfoColumnas.add(infoColumna);
            }
            //Agregar fila para totales
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
            // The totals row puts "Totales" under animal, the animal count under nombre and each
            // food's sum, formatted with up to two decimals: two cows with 3.5 and 4 give "7.5".
            infoColumna.setearCampo("animal", "Totales");
            infoColumna.setearCampo("nombre", total.toString());
            for (int i = 0; i < numeroAlimentos; i++) {
                infoColumna.setearCampo("alimento" + (i + 1), df1.format(totalAlimento[i]));
            }
            listaInfoColumnas.add(infoColumna);
            tablaAlimentacion.setItems(FXCollections.observableArrayList(listaInfoColumnas));
        }
    }

    @FXML
    public void seleccionarComboAlimento() {
        // Shows the stored options of the chosen food, then overrides them with the in-memory
        // filter when one exists, since that filter holds changes made in this window.
        Seleccion alimentoSeleccionado = cmbAlimento.getValue();
        if (alimentoSeleccionado == null) {
            return;
        }
        //datos correspondientes a las opciones del alimento
        String alimento = alimentoSeleccionado.getDescripcion().toString();
        //se obtiene el id del alimento seleccionado
        Integer idAlimento = Util.convertirAInteger(alimentoSeleccionado.getId());
        //se obtiene la información una sola vez desde la base de datos
        List<Alimentacion> listaAlimentacion = servicioAlimentacion.obtenerPorIdAlimento(idAlimento);
        //datos que tiene guardados el alimento seleccionado (solo se trae el primer registro porque maneja el mismo alimento)
        Alimentacion alimentacion = listaAlimentacion.get(0);
        //todos los datos ya guardados del alimento
        Integer dividir = alimentacion.getDividir();
        // Missing grams and hide flags count as false, and a stored divisor of 1 or less is shown
        // as an empty field.
        Double fijo = alimentacion.getFijo();
        Boolean gramos = alimentacion.getGramos() != null ? alimentacion.getGramos() : false;
        Boolean ocultar = alimentacion.getOcultar() != null ? alimentacion.getOcultar() : false;
        String redondeo = alimentacion.getRedondeo();
        // mostar los valores previamente guardados
        txtDividir.setText(dividir != null && dividir > 1 ? dividir.toString() : "");
        txtFijo.setText(fijo != null ? fijo.toString() : "");
        chkGramos.setSelected(gramos);
        // The hide box starts cleared whatever the stored flag says; only an in-memory filter sets
        // it.
        chkQuitar.setSelected(false);
        if (redondeo != null) {
            // A new Seleccion is built with id 1 for "0.25" and id 2 otherwise, mirroring
            // llenarComboRedondear; selecting it depends on the combo matching it to one of its
            // own items.
            Seleccion redonear = new Seleccion(Integer.valueOf(redondeo.equals("0.25") ? 1 : 2), redondeo);
            cmbRedondear.getSelectionModel().select(redonear);
        } else {
            cmbRedondear.getSelectionModel().clearSelection();
        }

        //consultar por alimento etiqueta
        Optional<FiltroAlimentacionModelo> result = this.listaFiltroAlimento.stream()
                .filter(filtro -> Objects.equals(filtro.getIdAlimento(), alimentoSeleccionado.getId())).findAny();
        //si se encontro almenos uno
        if (result.isPresent()) {
            //mostar los valores almacenados de la base de datos
            txtDividir.setText(result.get().getDividir() == null ? "" : Util.convertirAString(result.get().getDividir()));
            txtFijo.setText(result.get().getFijo() == null ? "" : Util.convertirAString(result.get().getFijo()));
            chkGramos.setSelected(result.get().getMostrarGramos());
            chkQuitar.setSelected(result.get().getOcultar());
            // When the filter has no rounding, the combo keeps whatever the stored record
            // selected.
            if (result.get().getRedondeo() != null) {
                redondeo = result.get().getRedondeo().toString();
                Seleccion redondeoSeleccionado = new Seleccion(Integer.valueOf(redondeo.equals("0.25") ? 1 : 2), redondeo);
                cmbRedondear.getSelectionModel().select(redondeoSeleccionado);
            }
        }
    }

    /**
     * Obtiene el valor con el redondeo deseado
     *
     * @param valor Valor a redondear
     * @param tipo Los tipos de evaluación: .25, .50
     * @return El valor redondeado
     */
    private Double redondeo(Double valor, String tipo) {
        // valor % 1 keeps the sign of valor, so for positive values resto is the fraction and
        // valorEntero the whole part.
        Double valorRedondeado = (double) 0;
        Double resto = valor % 1;
        Double valorEntero = valor - resto;
        // With "0.25", fractions below 0.26 round down, those below 0.75 go to .5, and the rest
        // round up: 3.20 gives 3.0, 3.30 gives 3.5 and 3.80 gives 4.0.
        if (tipo.equals("0.25")) {
            valorRedondeado = valorEntero + (resto < 0.26 ? (double) 0 : (resto < 0.75 ? 0.5 : (double) 1));
        } else { // 0.50
            // Any other type rounds half up: 3.49 gives 3.0 and 3.5 gives 4.0. A negative value,
            // possible after subtracting a fixed amount, has a negative fraction and ends at its
            // whole part toward zero, so -1.3 gives -1.0.
            valorRedondeado = valorEntero + (resto < 0.50 ? (double) 0 : (double) 1);
        }
        return valorRedondeado;
    }

    /**
     * Permite visualizar los iconos de los botones
     */
    public void mostrarIconos() {
        // Icons are looked up by file name through Util.
        util.iconoBoton(btnMostrar, "Report.png");
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnExcel, "Excel.png");
        util.iconoBoton(btnImprimir, "Print.png");
    }

    //getters & setters
    public List<Seleccion> getGruposAlimentacion() {
        return gruposAlimentacion;
    }

    /**
     * Setters here only replace fields; none of them reloads data or touches the controls, so a
     * changed value takes effect on the next query or redraw.
     */
    public void setGruposAlimentacion(List<Seleccion> gruposAlimentacion) {
        this.gruposAlimentacion = gruposAlimentacion;
    }

    public List<Seleccion> getGrupos() {
        return grupos;
    }

    public void setGrupos(List<Seleccion> grupos) {
        this.grupos = grupos;
    }

    public List<EstrategiaAlimentacionGruposModelo> getListaVacasAgrupar() {
        return listaVacasAgrupar;
    }

    public void setListaVacasAgrupar(List<EstrategiaAlimentacionGruposModelo> listaVacasAgrupar) {
        this.listaVacasAgrupar = listaVacasAgrupar;
    }

    public List<ReporteAlimentacionModelo> getListaVacasReporte() {
        return listaVacasReporte;
    }

    public void setListaVacasReporte(List<ReporteAlimentacionModelo> listaVacasReporte) {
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
     * The map has no setter; it is replaced in initialize and by cargarParametros.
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

    public String getTipoFinca() {
        return tipoFinca;
    }

    public void setTipoFinca(String tipoFinca) {
        this.tipoFinca = tipoFinca;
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

    public Date getFechaInicial() {
        return fechaInicial;
    }

    public void setFechaInicial(Date fechaInicial) {
        this.fechaInicial = fechaInicial;
    }

    public Date getFechaFinal() {
        return fechaFinal;
    }

    public void setFechaFinal(Date fechaFinal) {
        this.fechaFinal = fechaFinal;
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
