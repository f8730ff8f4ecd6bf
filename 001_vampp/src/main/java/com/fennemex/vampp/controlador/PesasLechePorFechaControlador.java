/*
 * Drives a JavaFX screen that lists milk weighings for one chosen date, filtered by breed group
 * and optionally by lot or group, and exports the table to Excel or a print preview. initialize
 * fills the breed group, unit, total mode and date combos and builds the table columns from stored
 * column definitions. Picking a date records fechaSeleccionada. consultarPesasLecheFinca then
 * loads the weighings and the lactating cows without a record. llenarTablaPesas turns each
 * weighing into a row plus a final totals row, and keeps totalKilos and tablaConTotales so that a
 * unit change rebuilds every row while a total mode change rewrites only the last one. The lot
 * checkbox opens a selection window whose callback stores the filter fields that later queries and
 * report subtitles read.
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
import com.fennemex.vampp.constantes.TipoGrupoRaza;
import com.fennemex.vampp.constantes.TipoMedidaLeche;
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.FechaLeche;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Lista;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.HembrasPresentesModelo;
import com.fennemex.vampp.modelo.PesasLecheFechaModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioFechaLeche;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioLista;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.ServicioReporteExcel;

import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class PesasLechePorFechaControlador implements Initializable {

    @Inject
    private ModalUtil modalUtil;
    @Inject
    private Util util;
    @Inject
    private VentanaUtil ventanaUtil;
    @Inject
    private ServicioReporte servicioReporte;
    @Inject
    private ServicioColumna servicioColumna;
    @Inject
    private ServicioListaEstandar servicioListaEstandar;
    @Inject
    private ServicioLista servicioLista;
    @Inject
    private ServicioGrupo servicioGrupo;
    @Inject
    private ServicioFechaLeche servicioFechaLeche;
    @Inject
    private ServicioLeche servicioLeche;
    @Inject
    private TipoGrupoRaza tipoGrupoRaza;
    @Inject
    private TipoMedidaLeche tipoMedidaLeche;
    @Inject
    private ServicioReporteExcel servicioReporteExcel;
    @Inject
    private ServicioVaca servicioVaca;

    /**
     * Option lists behind the date, breed group, unit and total combos; fechas is replaced on
     * every cargarComboFecha call.
     */
    private List<Seleccion> fechas;
    private List<Seleccion> grupos;
    private List<Seleccion> medidas;
    private List<Seleccion> totales;
    /**
     * Current combo choices. fechaSeleccionada is set only by seleccionarComboFecha and must be
     * non-null before consultarPesasLecheFinca will query. medidaSeleccionada decides unit
     * conversion and totalSeleccionado the kilos total mode in llenarTablaPesas.
     */
    private Seleccion fechaSeleccionada;
    private Seleccion grupoSeleccionado;
    private Seleccion medidaSeleccionada;
    private Seleccion totalSeleccionado;
    /**
     * Results of the last query: the weighings are kept so a unit change can rebuild the rows, and
     * the lactating cows without a record feed mostrarVacasSinRegistro.
     */
    private List<PesasLecheFechaModelo> listaPesasLeche;
    private List<PesasLecheFechaModelo> listaLactantesSinRegistro;
    private HembrasPresentesModelo prontasParirSeleccionado;

    /**
     * Lot or group filter state, written by the consumer handed to the lot selection window.
     * tipoGrupoLoteSeleccionados starts as true and, with consultaFiltroGrupoLote, goes to both
     * service queries; the description goes into report subtitles and parameters.
     */
    public ArrayList<Seleccion> grupoLotesSeleccionados;
    public Boolean tipoGrupoLoteSeleccionados;
    public String consultaFiltroGrupoLote;
    public String consultaFiltroDescripcionGrupoLote;

    /**
     * Report parameter map, replaced by cargarParametros and exposed through getParametros.
     */
    private Map<String, Object> parametros;
    private Finca objetoFinca;
    /**
     * finca is the farm id used for the date and group queries; numeroFinca is the farm object's
     * number, or 0 when no farm object is set.
     */
    private Integer finca;
    private Integer numeroFinca;
    private Date fechaActual;
    private Integer diasMaternidad;
    private Integer intervaloDias;

    private List<Columna> todasColumnas;
    private List<Columna> columnas;
    private Seleccion datoGrupo;

    /**
     * Converts column definitions to TableColumns and back; it is created in initialize because it
     * needs the injected ventanaUtil.
     */
    private UtilColumna utilColumna;
    /**
     * Column definitions built from the stored columns, kept so both exports can map the table's
     * current columns back to them.
     */
    private List<com.fennemex.vampp.componentes.Columna> listaColumnas;
    /**
     * Rows last given to the table; llenarTablaPesas and mostrarVacasSinRegistro rebuild it from
     * scratch.
     */
    private List<InfoColumnaTipos> listaInfoColumnas;
    private Integer columnaLote = null;
    /**
     * The default 2 is overwritten in initialize from EntradaDatos.REGISTRO_LECHE_EN and is read
     * as a 1-based position in the unit list.
     */
    private Integer tipoMedida = 2;
    /**
     * True only while the last table row is the totals row, so seleccionarComboTotal never
     * overwrites a cow row after mostrarVacasSinRegistro.
     */
    private boolean tablaConTotales = false;

    /**
     * Field initializers run before FXML injection, so the loader's instances replace these for
     * each fx:id found in the FXML. The four text fields show the chosen date record's pdcGrande,
     * pdcPequena, limitePDCG and limitePDCP values.
     */
    @FXML
    private TextField txtPDCGrande = new TextField();
    @FXML
    private TextField txtPDCPequena = new TextField();
    @FXML
    private TextField txtLimiteBajoGrande = new TextField();
    @FXML
    private TextField txtLimiteBajoPequena = new TextField();
    /**
     * Shows how many lactating cows lack a record; it is hidden at the start of each query and
     * shown again only when that count is above zero.
     */
    @FXML
    private Label lblVacasSinRegistro = new Label();

    @FXML
    private ComboBox<Seleccion> cmbFecha;
    @FXML
    private ComboBox<Seleccion> cmbMedida;
    @FXML
    private ComboBox<Seleccion> cmbTotal;
    @FXML
    private ComboBox<Seleccion> cmbGrupoRaza;

    /**
     * Observable copies of the option lists that the combos display.
     */
    private ObservableList<Seleccion> listaGrupo;
    private ObservableList<Seleccion> listaFechas;
    private ObservableList<Seleccion> listaMedida;
    private ObservableList<Seleccion> listaTotal;
    /**
     * Kilos sum from the last llenarTablaPesas run, already converted when Libras is chosen.
     * seleccionarComboTotal reuses it to switch between sum and average without reading the data
     * again.
     */
    Double totalKilos = 0.0;
    /**
     * df1 keeps at most one decimal for weights (12.34 gives 12.3, 12.0 gives 12); df2 keeps up to
     * two for percentages (3.456 gives 3.46).
     */
    private static DecimalFormat df1 = new DecimalFormat("0.#");
    private static DecimalFormat df2 = new DecimalFormat("0.##");

    @FXML
    private Button btnMostrar = new Button();
    @FXML
    private Button btnImprimir = new Button();
    @FXML
    private Button btnCerrar = new Button();
    @FXML
    private Button btnExcel = new Button();
    @FXML
    private Button btnSinRegistro = new Button();
    @FXML
    private CheckBox chkLoteGrupo = new CheckBox();

    /**
     * Toggling this box reloads the date combo through checkFechas.
     */
    @FXML
    private CheckBox chkFechas = new CheckBox();

    /**
     * Filled with InfoColumnaTipos records whose cells are set by key, such as vaca, kilos, pdc
     * and celSom.
     */
    @FXML
    private TableView<InfoColumnaTipos> tablaPesasLeche = new TableView<>();

    /**
     * Order matters here. The lot listener is attached before any data loads, and the EntradaDatos
     * values are read before the combos that depend on them. Columns must exist before
     * seleccionarComboMedida searches them for the weight header. checkFechas loads the dates
     * according to chkFechas, and the final cargarComboFecha(true) then reloads the list with 24
     * whatever the checkbox state.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        mostrarIconos();
        mostrarGrupoLotes();
        parametros = new HashMap<>();
        finca = EntradaDatos.FINCA;
        objetoFinca = EntradaDatos.FINCA_SELECCIONADA;
        numeroFinca = objetoFinca != null ? objetoFinca.getNumero() : 0;
        tipoMedida = Util.convertirAInteger(EntradaDatos.REGISTRO_LECHE_EN);
        fechaActual = EntradaDatos.VALOR_FECHA;
        consultaFiltroGrupoLote = null;
        tipoGrupoLoteSeleccionados = true;
        grupos = tipoGrupoRaza.listarSeleccion();
        cargarComboGrupoRaza();
        medidas = tipoMedidaLeche.listarSeleccion();
        cargarComboMedida();
        cargarComboTotal();
        listaColumnas = new ArrayList<>();
        listaInfoColumnas = new ArrayList<>();
        utilColumna = new UtilColumna(ventanaUtil);
        establecerColumnas();
        // tipoMedida is 1-based: a value of 2 picks the second unit entry, index 1.
        medidaSeleccionada = tipoMedidaLeche.listarSeleccion().get(tipoMedida - 1);
        cmbMedida.getSelectionModel().select(medidaSeleccionada);
        // This relabels the weight column only when the combo's value is not equal to
        // medidaSeleccionada. No weighings are loaded yet, so it does not fill the table.
        seleccionarComboMedida();
        checkFechas();
        cargarComboFecha(true);
    }

    @PostConstruct
    public void init() {

    }

    /**
     * Loads the stored column definitions of list 118, converts them to TableColumns appended to
     * the table, and sets the preferred width to 1175. addAll appends, so a second call would add
     * the columns again.
     */
    public void establecerColumnas() {
        todasColumnas = servicioColumna.obtenerPorIdLista(118);
        listaColumnas = new ArrayList<>();
        listaColumnas = util.crearColumnasTabla(todasColumnas);
        double tamanoTabla = 1175;
        tablaPesasLeche.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaPesasLeche.setPrefWidth(tamanoTabla);
    }

    /**
     * Returns the configuration's valorEstandar as an Integer. A null configuration or a null or
     * empty value gives 0, and "15" gives 15. Non-numeric text makes Integer.valueOf throw
     * NumberFormatException to the caller.
     */
    public Integer obtenerIntervaloDias(Configuracion valor) {
        Integer resultado = 0;
        if (valor != null) {
            String valorEstandar = valor.getValorEstandar();
            resultado = valorEstandar != null && !valorEstandar.isEmpty() ? Integer.valueOf(valorEstandar) : 0;
        }
        return resultado;
    }

    /**
     * Loads the farm's weighing dates and replaces the combo's items. The second argument is 24
     * when ultimas is true and null otherwise. If the service returns null, the combo keeps its
     * previous items.
     */
    public void cargarComboFecha(Boolean ultimas) {
        if (ultimas) {
            fechas = servicioFechaLeche.obtenerFechas(finca, 24);
        } else {
            fechas = servicioFechaLeche.obtenerFechas(finca, null);
        }
        if (fechas != null) {
            cmbFecha.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
            cmbFecha.setConverter(new ObservableListStringConverter<>(listaFechas, Seleccion::getDescripcion));
            listaFechas = FXCollections.observableArrayList(fechas);
            cmbFecha.setItems(listaFechas);
        }
    }

    /**
     * Fills the breed group combo from grupos, which initialize sets from tipoGrupoRaza. It
     * preselects the third entry (index 2) and copies it into grupoSeleccionado.
     */
    public void cargarComboGrupoRaza() {
        cmbGrupoRaza.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        cmbGrupoRaza.setConverter(new ObservableListStringConverter<>(listaGrupo, Seleccion::getDescripcion));
        listaGrupo = FXCollections.observableArrayList(grupos);
        cmbGrupoRaza.setItems(listaGrupo);
        cmbGrupoRaza.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        cmbGrupoRaza.setConverter(new ObservableListStringConverter<>(listaGrupo, Seleccion::getDescripcion));
        cmbGrupoRaza.getSelectionModel().select(2);
        grupoSeleccionado = cmbGrupoRaza.getValue();
    }

    public void cargarComboMedida() {
        cmbMedida.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        cmbMedida.setConverter(new ObservableListStringConverter<>(listaMedida, Seleccion::getDescripcion));
        listaMedida = FXCollections.observableArrayList(medidas);
        cmbMedida.setItems(listaMedida);
        cmbMedida.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        cmbMedida.setConverter(new ObservableListStringConverter<>(listaMedida, Seleccion::getDescripcion));
    }

    /**
     * Builds the two total modes and preselects Promedio. Their descriptions Promedio and
     * Sumatoria are matched case-insensitively by llenarTablaPesas and seleccionarComboTotal, so
     * renaming them changes how the kilos total is computed.
     */
    public void cargarComboTotal() {
        totales = new ArrayList<>();
        Seleccion tipoTotal = new Seleccion("0", "Promedio");
        totales.add(tipoTotal);
        tipoTotal = new Seleccion("1", "Sumatoria");
        totales.add(tipoTotal);

        cmbTotal.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        cmbTotal.setConverter(new ObservableListStringConverter<>(listaTotal, Seleccion::getDescripcion));
        listaTotal = FXCollections.observableArrayList(totales);
        cmbTotal.setItems(listaTotal);
        cmbTotal.getSelectionModel().select(0);
        totalSeleccionado = cmbTotal.getValue();
    }

    /**
     * Runs the query for the chosen date. It loads the date record to fill the four PDC fields,
     * then loads the weighings and the lactating cows without a record. Both queries are filtered
     * by the lot or group fields and by the breed group description, which is an empty string when
     * no group is chosen.
     */
    @FXML
    public void consultarPesasLecheFinca() {
        obtenerLotes();

        String grupoRaza = "";
        datoGrupo = cmbGrupoRaza.getValue();
        if (datoGrupo != null) {
            grupoRaza = datoGrupo.getDescripcion();
        }
        // Hidden first so a notice from an earlier query does not stay on screen when the new
        // query finds no cows without a record.
        lblVacasSinRegistro.setVisible(false);
        btnSinRegistro.setVisible(false);
        // Only seleccionarComboFecha sets fechaSeleccionada, so choosing a date in the combo is
        // the precondition for querying.
        if (fechaSeleccionada != null) {
            try {
                DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                // Re-reads the combo's current item. Its description must be in dd/MM/yyyy form,
                // otherwise parse throws ParseException and the query stops after logging.
                fechaSeleccionada = cmbFecha.getSelectionModel().getSelectedItem();
                Date fechaPesa = formatter.parse(fechaSeleccionada.getDescripcion());
                // The Seleccion id holds the date record's id as text and is converted to Integer
                // for the lookup.
                FechaLeche fechaLeche = servicioFechaLeche.obtenerPorId(Util.convertirAInteger(fechaSeleccionada.getId()));
                txtPDCGrande.setText(Util.convertirAString(fechaLeche.getPdcGrande()));
                txtPDCPequena.setText(Util.convertirAString(fechaLeche.getPdcPequena()));
                txtLimiteBajoGrande.setText(Util.convertirAString(fechaLeche.getLimitePDCG()));
                txtLimiteBajoPequena.setText(Util.convertirAString(fechaLeche.getLimitePDCP()));
                listaPesasLeche = servicioLeche.obtenerPorFechaGrupo(fechaPesa, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, grupoRaza);
                // An empty result only shows a message; the table is not cleared here.
                if (listaPesasLeche != null && !listaPesasLeche.isEmpty()) {
                    llenarTablaPesas();
                } else {
                    modalUtil.mensajeInformacion("No hay pesas de leche registradas en esta fecha.");
                }
                // Runs even when no weighings were found, so the without-record notice can appear
                // next to the empty-result message.
                listaLactantesSinRegistro = servicioVaca.lactantesSinRegistroLeche(fechaPesa, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, grupoRaza);
                if (listaLactantesSinRegistro.size() > 0) {
                    lblVacasSinRegistro.setText("Hay " + listaLactantesSinRegistro.size() + " vacas lactantes sin registro de leche.");
                    lblVacasSinRegistro.setVisible(true);
                    btnSinRegistro.setVisible(true);
                }
            } catch (ParseException ex) {
                ex.printStackTrace();
                util.guardarError(ex);
            }
        } else {
            modalUtil.mensajeAdvertencia("Debe seleccionar una fecha de pesa a mostrar!");
        }
    }

    /**
     * Turns listaPesasLeche into table rows and appends a totals row. Counters such as numeroPdc
     * track how many cows had a non-null value, so the PDC, fat, solids, protein and somatic cell
     * averages skip missing values. Lactation, days and kilos are divided by the full row count.
     */
    public void llenarTablaPesas() {
        try {
            Integer total = listaPesasLeche.size();
            totalKilos = 0.0;
            Integer totalLactancia = 0;
            Integer totalDlac = 0;
            Double totalPdc = 0.0;
            Integer numeroPdc = 0;
            Double totalGrasa = 0.0;
            Double totalSolidos = 0.0;
            Double totalProteina = 0.0;
            Integer numeroGrasa = 0;
            Integer numeroSolidos = 0;
            Integer numeroProteina = 0;
            Integer totalCelulas = 0;
            Integer numeroCelulas = 0;
            listaInfoColumnas = new ArrayList<>();
            for (PesasLecheFechaModelo p : listaPesasLeche) {
                InfoColumnaTipos infoColumna = new InfoColumnaTipos();
                infoColumna.setearCampo("vaca", p.getCodigo());
                infoColumna.setearCampo("nombre", p.getNombre());
                infoColumna.setearCampo("raza", p.getRaza());
                infoColumna.setearCampo("lac", p.getLactancia());
                infoColumna.setearCampo("dlac", p.getDiasLactancia());
                // In pounds, kilos and PDC are multiplied by Constantes.conversionKilosLibras and
                // stored as df1-formatted text. In the other unit the raw values are stored, so
                // the column receives numbers rather than strings.
                if (medidaSeleccionada.getDescripcion().equalsIgnoreCase("Libras")) {
                    infoColumna.setearCampo("kilos", df1.format(p.getKilos() * Constantes.conversionKilosLibras));
                    totalKilos += p.getKilos() * Constantes.conversionKilosLibras;
                    // The pounds branch sets PDC only when it is present; the other branch stores
                    // it even when it is null.
                    if (p.getPdc() != null) {
                        infoColumna.setearCampo("pdc", df1.format(p.getPdc() * Constantes.conversionKilosLibras));
                        totalPdc += p.getPdc() * Constantes.conversionKilosLibras;
                        numeroPdc++;
                    }
                } else {
                    infoColumna.setearCampo("kilos", p.getKilos());
                    totalKilos += p.getKilos();
                    infoColumna.setearCampo("pdc", p.getPdc());
                    if (p.getPdc() != null) {
                        totalPdc += p.getPdc();
                        numeroPdc++;
                    }
                }

                infoColumna.setearCampo("vrel", p.getVRel());
                infoColumna.setearCampo("grasaPorc", p.getGrasa());
                infoColumna.setearCampo("solidosPorc", p.getSolidos());
                infoColumna.setearCampo("proteinaPorc", p.getProteina());
                infoColumna.setearCampo("celSom", p.getCelulasSomaticas());

                totalLactancia += p.getLactancia();
                totalDlac += p.getDiasLactancia();
                if (p.getGrasa() != null) {
                    totalGrasa += p.getGrasa();
                    numeroGrasa++;
                }
                if (p.getSolidos() != null) {
                    totalSolidos += p.getSolidos();
                    numeroSolidos++;
                }
                if (p.getProteina() != null) {
                    totalProteina += p.getProteina();
                    numeroProteina++;
                }
                if (p.getCelulasSomaticas() != null) {
                    totalCelulas += p.getCelulasSomaticas();
                    numeroCelulas++;
                }

                listaInfoColumnas.add(infoColumna);
            }
            // Lactation and days averages use integer division. With three cows and lactations 1,
            // 2 and 2, the average lac is 5 / 3 = 1. celSom is truncated the same way.
            if (total > 0) {
                InfoColumnaTipos infoColumna = new InfoColumnaTipos();
                infoColumna.setearCampo("vaca", "Totales");
                // The nombre cell of the totals row carries the number of cows.
                infoColumna.setearCampo("nombre", Util.convertirAString(total));
                infoColumna.setearCampo("lac", (totalLactancia / total));
                infoColumna.setearCampo("dlac", (totalDlac / total));
                // Promedio divides totalKilos by the row count; any other mode shows the sum. For
                // 20.0, 25.5 and 30.0 kilos this gives 25.2 as average and 75.5 as sum.
                if (totalSeleccionado.getDescripcion().equalsIgnoreCase("Promedio")) {
                    infoColumna.setearCampo("kilos", df1.format(totalKilos / total));
                } else {
                    infoColumna.setearCampo("kilos", df1.format(totalKilos));
                }
                // PDC and component averages divide by their own counts. For PDC values 10 and 12,
                // with a third cow lacking PDC, the average is 22 / 2 = 11, not 7.3.
                if (numeroPdc > 0) {
                    infoColumna.setearCampo("pdc", df1.format(totalPdc / numeroPdc));
                }
                if (numeroGrasa > 0) {
                    infoColumna.setearCampo("grasaPorc", df2.format(totalGrasa / numeroGrasa));
                }
                if (numeroSolidos > 0) {
                    infoColumna.setearCampo("solidosPorc", df2.format(totalSolidos / numeroSolidos));
                }
                if (numeroProteina > 0) {
                    infoColumna.setearCampo("proteinaPorc", df2.format(totalProteina / numeroProteina));
                }
                if (numeroCelulas > 0) {
                    infoColumna.setearCampo("celSom", (totalCelulas / numeroCelulas));
                }
                listaInfoColumnas.add(infoColumna);
                // This is the only place the table is updated. tablaConTotales marks the last row
                // as the totals row for seleccionarComboTotal.
                tablaPesasLeche.setItems(FXCollections.observableArrayList(listaInfoColumnas));
                tablaConTotales = true;
            } else {
                modalUtil.mensajeInformacion("No hay pesas de leche registradas en esta fecha.");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
        }
    }

    /**
     * Attaches the lot checkbox listener. Call it once only, from initialize, because each call
     * adds another listener. Every toggle clears the table. Checking opens the selection window
     * and passes, under the key consumer, a callback that writes the chosen type, query filter and
     * description into this controller's public fields. Unchecking clears both filter strings but
     * leaves tipoGrupoLoteSeleccionados as last set.
     */
    public void mostrarGrupoLotes() {
        consultaFiltroDescripcionGrupoLote = null;
        chkLoteGrupo.selectedProperty().addListener((ChangeListener<Boolean>) (ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean nuevoValor) -> {
            tablaPesasLeche.getItems().clear();
            if (chkLoteGrupo.isSelected()) {
                try {
                    Consumer<SeleccionarLotesModelo> hembrasPresentesGL = (SeleccionarLotesModelo registro) -> {
                        tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
                        consultaFiltroGrupoLote = registro.filtroConsulta;
                        consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
                    };
                    // Local map for the window, separate from the parametros field.
                    Map<String, Object> parametros = new HashMap<>();
                    parametros.put("consumer", hembrasPresentesGL);
                    ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, parametros);
                } catch (Exception ex) {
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

    /**
     * Rebuilds parametros with the farm number, filter description and filter type. MOSTRAR_FILTRO
     * is true only for a non-null, non-empty query filter.
     */
    private void cargarParametros() {
        parametros = new HashMap<>();
        parametros.put("FINCA", numeroFinca);
        parametros.put("FILTRO", consultaFiltroDescripcionGrupoLote);
        parametros.put("TIPO_FILTRO", tipoGrupoLoteSeleccionados);
        parametros.put("MOSTRAR_FILTRO", consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty());
    }

    /**
     * Exports the table to Excel. Column definitions are rebuilt from the table's current
     * TableColumns matched against listaColumnas, and the rows are copied from the table's items.
     * Whatever is shown, totals row or without-record rows, is what gets exported. The subtitle is
     * empty when no lot filter is set.
     */
    @FXML
    private void reporte(ActionEvent event) {
        try {
            String titulo = "LISTADO DE PRODUCCION DE LECHE POR FECHA";
            // The literal holds a backslash followed by the letter n, not a line break character,
            // and is passed as-is to the report service.
            String subtitulo = consultaFiltroDescripcionGrupoLote == null ? "" : "Listado de producción de leche por fecha \\n Lote: " + consultaFiltroDescripcionGrupoLote;
            String nombreReporte = "LISTADO_PRODUCCION_LECHE_POR_FECHA";
            List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaPesasLeche.getColumns(), listaColumnas);

            servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte,
                    nuevaDefinicion, new ArrayList<>(tablaPesasLeche.getItems()));
        } catch (Exception ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al imprimir el reporte", ex);
            util.guardarError(ex);
        }
    }

    /**
     * Builds a print preview from the report settings stored under menu code R511; if those
     * settings are missing, only an error message is shown.
     */
    @FXML
    private void vistaPrevia(ActionEvent event) {
        try {
            ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("R511");
            if (listaEstandar != null) {
                String titulo = "LISTADO DE PRODUCCION DE LECHE POR FECHA";
                // If no date was chosen, fechaSeleccionada is null; the resulting exception is
                // caught below and shown as an error.
                String subtitulo = "Listado de producción de leche " + fechaSeleccionada.getDescripcion();
                if (consultaFiltroDescripcionGrupoLote != null) {
                    subtitulo += " \\nLote: " + consultaFiltroDescripcionGrupoLote;
                }
                String nombreReporte = "LISTADO_PRODUCCION_LECHE_POR_FECHA";

                Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());
                Integer tamanoLetra = listaEstandar.getTamanoLetra();
                String tipoLetra = listaEstandar.getTipoLetra();
                String tamanoPapel = listaEstandar.getTamanoPapel();
                Boolean orientacionHorizontal = listaEstandar.getOrientacionHorizontal();
                Double margenIzq = listaEstandar.getMargenIzquierdo();

                // A farm-specific Lista overrides font size, font type, paper size and
                // orientation; the left margin comes from listaEstandar in both cases.
                if (listaFinca != null) {
                    tamanoLetra = listaFinca.getTamanoLetra();
                    tipoLetra = listaFinca.getTipoLetra();
                    tamanoPapel = listaFinca.getTamanoPapel();
                    orientacionHorizontal = listaFinca.getOrientacionHorizontal();
                    margenIzq = listaEstandar.getMargenIzquierdo();
                }

                // Header and detail fonts differ only in bold. Both use the Identity-H encoding
                // with the physical font path for tipoLetra.
                Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontHeader.setBold(true);
                Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontDatail.setBold(false);
                Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
                Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
                // The margin setting is multiplied by Constantes.pixeles and rounded to the
                // nearest int.
                int margenIzquierdo = (int) Math.round(margenIzq * Constantes.pixeles);
                List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaPesasLeche.getColumns(), listaColumnas);

                servicioReporte.generarReporte(titulo, subtitulo, new ArrayList(tablaPesasLeche.getItems()),
                        nuevaDefinicion, nombreReporte, fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);
            } else {
                modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al mostrar la vista previa", ex);
            util.guardarError(ex);
        }

    }

    @FXML
    public void cancelar(ActionEvent event) {
        util.cerrarVentana(event);
    }

    /**
     * Reloads the date combo: checked uses the query with null as second argument, unchecked the
     * one with 24.
     */
    @FXML
    public void checkFechas() {
        if (chkFechas.isSelected()) {
            cargarComboFecha(false);
        } else {
            cargarComboFecha(true);
        }
    }

    /**
     * Maps each of the farm's group ids, converted to Integer, to its description; a repeated id
     * keeps the last description.
     */
    public Map<Integer, String> obtenerLotes() {
        Map<Integer, String> lotes = new HashMap<>();
        List<Seleccion> grupos = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
        grupos.forEach(grupo -> {
            lotes.put(Util.convertirAInteger(grupo.getId()), grupo.getDescripcion());
        });
        return lotes;
    }

    /**
     * Compares by reference, so only picking a different Seleccion object clears the table and
     * records the date.
     */
    @FXML
    public void seleccionarComboFecha() {
        Seleccion fecha = cmbFecha.getValue();
        if (fecha != fechaSeleccionada) {
            tablaPesasLeche.getItems().clear();
            fechaSeleccionada = fecha;
        }
    }

    /**
     * grupoSeleccionado is updated here, but consultarPesasLecheFinca reads the breed group combo
     * directly.
     */
    @FXML
    public void seleccionarComboGrupo() {
        Seleccion grupo = cmbGrupoRaza.getValue();
        if (grupo != grupoSeleccionado) {
            tablaPesasLeche.getItems().clear();
            grupoSeleccionado = grupo;
        }
    }

    /**
     * On a real unit change, judged by equals, renames the weight column's header and empties the
     * table. If a query has run, it rebuilds every row so the weights are converted again.
     */
    @FXML
    public void seleccionarComboMedida() {
        Seleccion medida = cmbMedida.getValue();
        if (!medida.equals(medidaSeleccionada)) {
            // The header match is case-sensitive, while the comparison with the unit description
            // ignores case. Only the first matching header whose text differs from the new unit is
            // renamed.
            for (TableColumn<?, ?> columna : tablaPesasLeche.getColumns()) {
                if (columna.getText().equals("Libras") || columna.getText().equals("Kilos")) {
                    if (!columna.getText().equalsIgnoreCase(medida.getDescripcion())) {
                        columna.setText(medida.getDescripcion());
                        break;
                    }
                }
            }
            medidaSeleccionada = medida;
            tablaPesasLeche.setItems(FXCollections.observableArrayList());
            if (listaPesasLeche != null) {
                // Rebuilding from listaPesasLeche also replaces a without-record view with the
                // weighing rows.
                llenarTablaPesas();
            }
        }
    }

    /**
     * Updates totalSeleccionado and, when the table ends in a totals row, recomputes only that
     * row's kilos cell from totalKilos instead of rebuilding every row.
     */
    @FXML
    public void seleccionarComboTotal() {
        Seleccion total = cmbTotal.getValue();
        if (total != medidaSeleccionada) {
            totalSeleccionado = total;
            Integer indiceColTotal = tablaPesasLeche.getItems().size();
            if (indiceColTotal > 0 && tablaConTotales) {
                // The last row of the table holds the totals
                InfoColumnaTipos columnaTotal = tablaPesasLeche.getItems().get(tablaPesasLeche.getItems().size() - 1);
                if (totalSeleccionado.getDescripcion().equalsIgnoreCase("Promedio")) {
                    // The item count includes the totals row, hence the minus one: four cows plus
                    // the totals row gives 5 items and an average of totalKilos / 4.
                    columnaTotal.setearCampo("kilos", df1.format(totalKilos / (indiceColTotal - 1)));
                } else {
                    columnaTotal.setearCampo("kilos", df1.format(totalKilos));
                }
                // Putting the same object back at the last index makes the table refresh that row.
                tablaPesasLeche.getItems().set(indiceColTotal - 1, columnaTotal);
            }
        }
    }

    /**
     * Replaces the table with one row per lactating cow without a record, filling only identity,
     * lactation, days and somatic cell cells. No totals row is added, so tablaConTotales is
     * cleared. consultarPesasLecheFinca sets listaLactantesSinRegistro and makes the button
     * visible.
     */
    @FXML
    public void mostrarVacasSinRegistro() {
        listaInfoColumnas = new ArrayList<>();
        tablaPesasLeche.getItems().clear();
        for (PesasLecheFechaModelo p : listaLactantesSinRegistro) {
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
            infoColumna.setearCampo("vaca", p.getCodigo());
            infoColumna.setearCampo("nombre", p.getNombre());
            infoColumna.setearCampo("raza", p.getRaza());
            infoColumna.setearCampo("lac", p.getLactancia());
            infoColumna.setearCampo("dlac", p.getDiasLactancia());
            infoColumna.setearCampo("celSom", p.getCelulasSomaticas());
            listaInfoColumnas.add(infoColumna);
        }
        tablaPesasLeche.setItems(FXCollections.observableArrayList(listaInfoColumnas));
        tablaConTotales = false;
    }

    /**
     * Sets the icons of the show, print, close and Excel buttons; btnSinRegistro gets none.
     */
    public void mostrarIconos() {
        util.iconoBoton(btnMostrar, "Report.png");
        util.iconoBoton(btnImprimir, "Print.png");
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnExcel, "Excel.png");
    }

    /**
     * Plain accessors over the controller's state. They refresh neither the combos nor the table,
     * so setting a selection here does not change what the screen shows.
     */
    public List<Seleccion> getFechas() {
        return fechas;
    }

    public void setFechas(List<Seleccion> fechas) {
        this.fechas = fechas;
    }

    public List<Seleccion> getGrupos() {
        return grupos;
    }

    public void setGrupos(List<Seleccion> grupos) {
        this.grupos = grupos;
    }

    public List<Seleccion> getMedidas() {
        return medidas;
    }

    public void setMedidas(List<Seleccion> medidas) {
        this.medidas = medidas;
    }

    public List<Seleccion> getTotales() {
        return totales;
    }

    public void setTotales(List<Seleccion> totales) {
        this.totales = totales;
    }

    public Seleccion getFechaSeleccionada() {
        return fechaSeleccionada;
    }

    public void setFechaSeleccionada(Seleccion fechaSeleccionada) {
        this.fechaSeleccionada = fechaSeleccionada;
    }

    public Seleccion getGrupoSeleccionado() {
        return grupoSeleccionado;
    }

    public void setGrupoSeleccionado(Seleccion grupoSeleccionado) {
        this.grupoSeleccionado = grupoSeleccionado;
    }

    public Seleccion getMedidaSeleccionada() {
        return medidaSeleccionada;
    }

    public void setMedidaSeleccionada(Seleccion medidaSeleccionada) {
        this.medidaSeleccionada = medidaSeleccionada;
    }

    public Seleccion getTotalSeleccionado() {
        return totalSeleccionado;
    }

    public void setTotalSeleccionado(Seleccion totalSeleccionado) {
        this.totalSeleccionado = totalSeleccionado;
    }

    public List<PesasLecheFechaModelo> getListaPesasLeche() {
        return listaPesasLeche;
    }

    public void setListaPesasLeche(List<PesasLecheFechaModelo> listaPesasLeche) {
        this.listaPesasLeche = listaPesasLeche;
    }

    public List<PesasLecheFechaModelo> getListaLactantesSinRegistro() {
        return listaLactantesSinRegistro;
    }

    public void setListaLactantesSinRegistro(List<PesasLecheFechaModelo> listaLactantesSinRegistro) {
        this.listaLactantesSinRegistro = listaLactantesSinRegistro;
    }

    public HembrasPresentesModelo getProntasParirSeleccionado() {
        return prontasParirSeleccionado;
    }

    public void setProntasParirSeleccionado(HembrasPresentesModelo prontasParirSeleccionado) {
        this.prontasParirSeleccionado = prontasParirSeleccionado;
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
     * Returns the map built in initialize or by cargarParametros; there is no setter for it.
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

    public Integer getDiasMaternidad() {
        return diasMaternidad;
    }

    public void setDiasMaternidad(Integer diasMaternidad) {
        this.diasMaternidad = diasMaternidad;
    }

    public Integer getIntervaloDias() {
        return intervaloDias;
    }

    public void setIntervaloDias(Integer intervaloDias) {
        this.intervaloDias = intervaloDias;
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

    public Seleccion getDatoGrupo() {
        return datoGrupo;
    }

    public void setDatoGrupo(Seleccion datoGrupo) {
        this.datoGrupo = datoGrupo;
    }

}
