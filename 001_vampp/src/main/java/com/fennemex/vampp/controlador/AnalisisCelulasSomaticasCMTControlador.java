/*
 * Builds a JavaFX screen that shows, for one farm and a date range, each cow's somatic cell counts
 * or CMT results per sampling date. Cells are colored by severity, and the screen adds a totals
 * table and a color legend. consultarDatos takes the two dates kept by the focus listeners and
 * loads rows from the somatic or CMT service, depending on the selected radio button. It then runs
 * obtenerFechas, obtenerTotales, actualizarSecasSalidas and llenarTablaDatos in that order; these
 * share listaDatos, listaFechas and the per-date total maps. Rendering and totals both call
 * colorCelda, valorCmt and esNuevoCaso, which read the radio selection at call time, so switching
 * mode clears the tables. vistaPrevia turns the current tables into a printable report.
 */
package com.fennemex.vampp.controlador;

import ar.com.fdvs.dj.domain.constants.Font;

import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.modelo.AnalisisSomaticasCMTModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosEnfermedadesModelo;
import com.fennemex.vampp.modelo.HembrasPresentesModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.servicio.ServicioCMT;
import com.fennemex.vampp.servicio.ServicioCelSomaticas;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.ServicioReporteExcel;

import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;

import javax.inject.Inject;

/**
 * Keeps one query's results in fields between calls, so the methods that read listaDatos or
 * listaFechas assume consultarDatos has already filled them; vistaPrevia and mostrarInicioCaso
 * check for null first.
 */
@SuppressWarnings({"unchecked"})
public class AnalisisCelulasSomaticasCMTControlador implements Initializable {

    @Inject
    private ModalUtil modalUtil;
    @Inject
    private Util util;
    @Inject
    private VentanaUtil ventanaUtil;
    @Inject
    private ServicioReporte servicioReporte;
    @Inject
    private ServicioLeche servicioLeche;
    @Inject
    private ServicioCelSomaticas servicioCelSomaticas;
    @Inject
    private ServicioCMT servicioCmt;
    // Supplies the lactating-cow count per date that both percentage rows of the totals table
    // divide by.
    @Inject
    private ServicioVaca servicioVaca;

    @Inject
    private ServicioReporteExcel servicioReporteExcel;

    private List<Seleccion> grupos;
    // Rows from the last successful query. actualizarSecasSalidas writes SECA, SALIDA and NR text
    // into these same objects, so a later redraw shows that text without a new query.
    private List<AnalisisSomaticasCMTModelo> listaDatos;
    private List<ControlEntradaDatosEnfermedadesModelo> listaEnfermedades;
    private HembrasPresentesModelo prontasParirSeleccionado;

    // Filter state filled in by the group/lot selector's consumer and passed unchanged to both
    // services; the filter and its description return to null whenever the checkbox is cleared.
    public Boolean tipoGrupoLote;
    public String consultaFiltroGrupoLote;
    public String consultaFiltroDescripcionGrupoLote;
    // Reference date taken from EntradaDatos; it is passed to the services as the current date and
    // replaces fechaLeche when no weighing is found.
    private Date fechaActual;

    private List<Columna> todasColumnas;

    // Cuadro de colores
    private List<Colores> listaCuadroColores = new ArrayList<>();

    // Date returned by servicioLeche for fechaFinal; it is also the header of the Kg column in
    // both the table and the report.
    private Date fechaLeche;
    // Set only by the focus listeners, and reset to null when the typed text fails validation or
    // the start would fall after the end.
    private Date fechaInicial, fechaFinal;
    // Distinct sampling dates of the current rows in ascending order; esNuevoCaso walks it
    // backward from a date, so it must stay sorted.
    private List<Date> listaFechas;
    // Per-date counters keyed by the Date objects found in the rows. totalLactantes is never
    // recreated, so keys from earlier queries remain, but only dates in listaFechas are read back.
    private HashMap<Date, Integer> totalLactantes = new HashMap<>();
    private HashMap<Date, Integer> totalMuestreadas = new HashMap<>();
    private HashMap<Date, Integer> totalMastitisSubclinica = new HashMap<>();
    private HashMap<Date, Integer> totalCasos = new HashMap<>();

    // Copied from EntradaDatos at startup; when true, actualizarSecasSalidas writes the
    // days-since-service NR text into empty pregnancy fields.
    private Boolean concepcionNoRetorno;
    private UtilColumna utilColumna;
    private List<com.fennemex.vampp.componentes.Columna> listaColumnas;
    private List<InfoColumnaTipos> listaInfoColumnas;

    // Shared pattern for every date header in the tables and the report. df uses pattern 0, which
    // prints whole numbers without decimals, e.g. 75 prints as 75.
    private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private DecimalFormat df = new DecimalFormat("0");

    // These instances are replaced by the FXML loader for each field whose fx:id appears in the
    // layout.
    @FXML
    private TextField txtFechaDesde = new TextField();
    @FXML
    private TextField txtFechaHasta = new TextField();
    @FXML
    private CheckBox chkMarca = new CheckBox();
    @FXML
    private Button btnMostrar = new Button();
    @FXML
    private Button btnImprimir = new Button();
    @FXML
    private Button btnCerrar = new Button();
    @FXML
    private Button btnExcel = new Button();
    @FXML
    private CheckBox chkLoteGrupo = new CheckBox();
    @FXML
    private RadioButton rbSomaticas = new RadioButton();
    @FXML
    private RadioButton rbCmt = new RadioButton();
    @FXML
    private ToggleGroup grupoRadios = new ToggleGroup();

    @FXML
    private TableView<AnalisisSomaticasCMTModelo> tablaDatos = new TableView<>();
    @FXML
    private TableView<AnalisisSomaticasCMTModelo> tablaTotales = new TableView<>();
    @FXML
    private TableView<Colores> tablaColores = new TableView<>();

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        mostrarIconos();
        mostrarGrupoLotes();
        // The radios must be grouped and somatic selected before iniciarTablaColores runs, because
        // it builds the legend for whichever radio is selected at that moment.
        rbSomaticas.setToggleGroup(grupoRadios);
        rbCmt.setToggleGroup(grupoRadios);
        rbSomaticas.setSelected(true);

        fechaActual = EntradaDatos.VALOR_FECHA;
        consultaFiltroGrupoLote = null;
        tipoGrupoLote = true;
        concepcionNoRetorno = EntradaDatos.CONCEPCION_NO_RETORNO;

        // utilColumna is used by vistaPrevia to match the table's columns against the report
        // definitions.
        utilColumna = new UtilColumna(ventanaUtil);

        iniciarTablaColores();
        txtFechaDesdeListener();
        txtFechaHastaListener();
    }

    // Rebuilds both tables' columns for the given dates. The data table gets Vaca, one column per
    // date, then Kg, Lac, Dlac, Preñez and Tratamientos. The totals table gets a label column plus
    // the same dates. Clearing first keeps repeated queries from stacking columns.
    public void establecerColumnas(List<Date> fechas) {
        tablaDatos.getColumns().clear();
        tablaTotales.getColumns().clear();
        // Cell-level multiple selection is what lets excluirColumnas find the columns of the
        // selected cells.
        tablaDatos.getSelectionModel().setCellSelectionEnabled(true);
        tablaDatos.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

        var colVaca = new TableColumn<AnalisisSomaticasCMTModelo, String>("Vaca");
        colVaca.setCellValueFactory(data -> new SimpleStringProperty(data.getValue().getCodigo()));
        // Definir un ancho mínimo
        double anchoColumnaVaca = 110;
        // The first column of both tables gets the same fixed width of 110, so the date columns
        // that follow start at the same offset in each table.
        colVaca.setPrefWidth(anchoColumnaVaca);
        colVaca.setMinWidth(anchoColumnaVaca);
        colVaca.setMaxWidth(anchoColumnaVaca);

        var colTotal = new TableColumn<AnalisisSomaticasCMTModelo, String>("Total");
        // For the totals table this shows the codigo of the summary rows, which llenarTablaDatos
        // sets to labels such as Muestreadas.
        colTotal.setCellValueFactory(data -> new SimpleStringProperty(data.getValue().getCodigo()));
        // Definir un ancho mínimo
        colTotal.setPrefWidth(anchoColumnaVaca);
        colTotal.setMinWidth(anchoColumnaVaca);
        colTotal.setMaxWidth(anchoColumnaVaca);

        tablaDatos.getColumns().add(colVaca);
        tablaTotales.getColumns().add(colTotal);

        // Each lambda captures its own fecha, so every column reads the matching entry through
        // getValorFecha; a missing value shows as empty text.
        for (var fecha : fechas) {
            var colFecha = new TableColumn<AnalisisSomaticasCMTModelo, String>(dateFormat.format(fecha));
            colFecha.setCellValueFactory(data -> {
                String valor = data.getValue().getValorFecha(fecha);
                return new SimpleStringProperty(valor != null ? valor : "");
            });
            colFecha.setCellFactory(celda -> new TableCell<>() {
                @Override
                protected void updateItem(String valor, boolean empty) {
                    super.updateItem(valor, empty);
                    // Cells are reused while scrolling, so text and style are reset before every
                    // update; empty cells return here and stay blank.
                    setText(null);
                    setStyle(""); // Limpia estilos previos

                    if (empty || valor == null || valor.trim().isEmpty()) {
                        return;
                    }

                    try {
                        // SECA and SALIDA markers get no background but still reach setText below.
                        if (!(valor.equals("SECA") || valor.equals("SALIDA"))) {
                            if (rbSomaticas.isSelected()) {
                                // Somatic ranges: 500000 and above is red, 200001 to 499999
                                // orange, 200000 and below green; e.g. 350000 is orange.
                                Integer conteo = Integer.valueOf(valor);
                                if (conteo >= 500000) {
                                    setStyle("-fx-background-color: red;");
                                } else if (conteo > 200000) {
                                    setStyle("-fx-background-color: orange;");
                                } else {
                                    setStyle("-fx-background-color: green;");
                                }
                            } else {
                                // In CMT mode the background is the color name colorCelda derives
                                // from the result text.
                                setStyle("-fx-background-color: " + colorCelda(valor) + ";");
                            }
                        }

                        // Obtener datos de la fila
                        AnalisisSomaticasCMTModelo vaca = getTableView().getItems().get(getIndex());

                        String textoMostrar = valor;
                        if (chkMarca.isSelected()) {
                            // With chkMarca checked, a value that starts a new case is shown with
                            // » appended, e.g. 600000».
                            if (esNuevoCaso(vaca, fecha, valor, listaFechas)) {
                                textoMostrar = textoMostrar + '»';
                            }
                        }

                        setText(textoMostrar);

                    } catch (NumberFormatException e) {
                        setStyle(""); // En caso de error, no aplicar estilo
                    }
                }
            });
            colFecha.setSortable(false);
            tablaDatos.getColumns().add(colFecha);

            // The totals columns use plain cells with no coloring, since their rows hold
            // percentages and counts.
            var colFechaTotal = new TableColumn<AnalisisSomaticasCMTModelo, String>(dateFormat.format(fecha));
            colFechaTotal.setCellValueFactory(data
                    -> new SimpleStringProperty(data.getValue().getValorFecha(fecha) != null ? data.getValue().getValorFecha(fecha) : ""));
            colFechaTotal.setSortable(false);
            tablaTotales.getColumns().add(colFechaTotal);
        }

        // The header shows the weighing date when one was found, otherwise a fixed label.
        String textoUltKg = fechaLeche != null ? dateFormat.format(fechaLeche) : "Ult. pesa";
        var colKg = new TableColumn<AnalisisSomaticasCMTModelo, Number>(textoUltKg);
        colKg.setCellValueFactory(data -> new SimpleObjectProperty<>(data.getValue().getKgLeche()));
        colKg.setSortable(false);
        tablaDatos.getColumns().add(colKg);

        var colLac = new TableColumn<AnalisisSomaticasCMTModelo, Number>("Lac");
        // A missing lactation number or missing days in lactation shows as 0.
        colLac.setCellValueFactory(data -> new SimpleIntegerProperty(data.getValue().getLac() != null ? data.getValue().getLac() : 0));
        colLac.setSortable(false);
        tablaDatos.getColumns().add(colLac);

        var colDlac = new TableColumn<AnalisisSomaticasCMTModelo, Number>("Dlac");
        colDlac.setCellValueFactory(data -> new SimpleIntegerProperty(data.getValue().getDlac() != null ? data.getValue().getDlac() : 0));
        colDlac.setSortable(false);
        tablaDatos.getColumns().add(colDlac);

        var colPrenez = new TableColumn<AnalisisSomaticasCMTModelo, String>("Preñez");
        colPrenez.setCellValueFactory(data -> new SimpleStringProperty(data.getValue().getPrenez() != null ? data.getValue().getPrenez() : ""));
        colPrenez.setSortable(false);
        tablaDatos.getColumns().add(colPrenez);

        var colTratamientos = new TableColumn<AnalisisSomaticasCMTModelo, String>("Tratamientos");
        colTratamientos.setCellValueFactory(data -> new SimpleStringProperty(data.getValue().getTratamiento() != null ? data.getValue().getTratamiento() : ""));
        colTratamientos.setSortable(false);
        tablaDatos.getColumns().add(colTratamientos);
    }

    @FXML
    public void consultarDatos() {
        // Both dates are required; the listeners leave them null when the text is empty or
        // invalid.
        if (fechaInicial == null || fechaFinal == null) {
            modalUtil.mensajeAdvertencia("Debe indicar el periodo para el reporte.");
            return;
        }
        try {
            // Buscar fecha de Kg leche
            fechaLeche = servicioLeche.obtenerUltimoRegistroPorIdFinca(EntradaDatos.FINCA, fechaFinal);
            // Both services get the same arguments: fechaLeche, or fechaActual when no weighing
            // was found, as the milk reference date, plus the group filter.
            if (rbSomaticas.isSelected()) {
                listaDatos = servicioCelSomaticas.obtenerPeriodoFinca(EntradaDatos.FINCA, fechaInicial, fechaFinal,
                        (fechaLeche == null ? fechaActual : fechaLeche), fechaActual, tipoGrupoLote, consultaFiltroGrupoLote);
            } else {
                listaDatos = servicioCmt.obtenerPeriodoFinca(EntradaDatos.FINCA, fechaInicial, fechaFinal,
                        (fechaLeche == null ? fechaActual : fechaLeche), fechaActual, tipoGrupoLote, consultaFiltroGrupoLote);
            }
            // A null or empty result stops here and leaves the current table contents untouched.
            if (listaDatos == null || listaDatos.isEmpty()) {
                modalUtil.mensajeInformacion("No hay datos para mostrar.");
                return;
            }
            // The order matters. obtenerFechas also loads the lactating counts. obtenerTotales
            // runs before actualizarSecasSalidas, so it sees only sampled values; Integer.valueOf
            // would throw on the SECA or SALIDA text added afterwards. llenarTablaDatos then reads
            // all of it.
            obtenerFechas();
            obtenerTotales();
            actualizarSecasSalidas();
            llenarTablaDatos();
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
        }
    }

    // Collects the union of sampling dates across all rows. For example, cow A sampled on 01/03
    // and 15/03 and cow B on 15/03 and 29/03 give three dates. The contains check drops repeats by
    // Date.equals.
    public void obtenerFechas() {
        listaFechas = new ArrayList<>();
        for (AnalisisSomaticasCMTModelo vaca : listaDatos) {
            for (Date fecha : vaca.getFechas().keySet()) {
                if (!listaFechas.contains(fecha)) {
                    listaFechas.add(fecha);
                }
            }
        }
        // Ascending order is what esNuevoCaso's backward search and the left-to-right columns
        // depend on.
        Collections.sort(listaFechas);
        // Lactating counts are fetched here because they depend only on the final date list.
        obtenerLactantes();
    }

    // For each row and each date it holds, counts one sample. It counts subclinical mastitis when
    // a somatic count is 200000 or more, or when a CMT result is not green, and counts a new case
    // when esNuevoCaso says so.
    public void obtenerTotales() {
        totalMuestreadas = new HashMap<>();
        totalMastitisSubclinica = new HashMap<>();
        totalCasos = new HashMap<>();

        for (AnalisisSomaticasCMTModelo vaca : listaDatos) {
            for (Date fecha : vaca.getFechas().keySet()) {
                Integer muestreadas = totalMuestreadas.get(fecha);
                Integer mastitis = totalMastitisSubclinica.get(fecha);
                Integer casos = totalCasos.get(fecha);

                // The first sample on a date starts at 1. Mastitis and cases start from 0, so the
                // put calls below never store null.
                muestreadas = (muestreadas == null) ? 1 : muestreadas + 1;
                mastitis = (mastitis == null) ? 0 : mastitis;
                casos = (casos == null) ? 0 : casos;

                String valor = vaca.getValorFecha(fecha);
                // In somatic mode a count of exactly 200000 already counts as mastitis here.
                if (rbSomaticas.isSelected() && Integer.valueOf(valor) >= 200000) {
                    totalMastitisSubclinica.put(fecha, ++mastitis);
                } else if (rbCmt.isSelected() && !colorCelda(valor).equals("green")) {
                    totalMastitisSubclinica.put(fecha, ++mastitis);
                } else {
                    totalMastitisSubclinica.put(fecha, mastitis);
                }
                // totalCasos gets a key only on dates with at least one new case; llenarTablaDatos
                // reads a missing key as 0.
                if (esNuevoCaso(vaca, fecha, valor, listaFechas)) {
                    totalCasos.put(fecha, ++casos);
                }
                totalMuestreadas.put(fecha, muestreadas);
            }
        }
    }

    // Stores each date's lactating count from servicioVaca, using 0 when it returns null.
    public void obtenerLactantes() {
        for (Date fecha : listaFechas) {
            Integer lactantes = servicioVaca.cantidadLactantesFecha(fecha);
            totalLactantes.put(fecha, (lactantes != null ? lactantes : 0));
        }
    }

    // Adds text the services do not provide: the NR pregnancy text, SECA on empty dates during a
    // dry period and SALIDA once after an exit date.
    public void actualizarSecasSalidas() {
        for (var vaca : listaDatos) {
            // Actualizar concepcion no retorno
            if (concepcionNoRetorno && vaca.getDiasServicio() != null
                    && vaca.getDiasServicio() > EntradaDatos.NUMERO_DIAS_CONCEP_NORETORNO
                    && vaca.getPrenez() == null) {
                // Example: with the option on, no pregnancy text and 60 days since service above
                // EntradaDatos.NUMERO_DIAS_CONCEP_NORETORNO, the pregnancy column shows 60 NR.
                vaca.setPrenez(vaca.getDiasServicio().toString() + " NR");
            }
            // Cows with neither a dry date nor an exit date keep their values as loaded.
            if (vaca.getFechaSeca() == null && vaca.getFechaSalida() == null) {
                continue;
            }
            // Ensures SALIDA is written on only one date per cow.
            var salidaGuardada = false;
            for (var fecha : listaFechas) {
                // Each empty date on or after the dry date becomes SECA. When a next calving date
                // exists, only dates before it are marked. Dates holding a real sample keep it.
                if (vaca.getFechaSeca() != null && !fecha.before(vaca.getFechaSeca())
                        && (vaca.getValorFecha(fecha) == null)) {
                    if (vaca.getPartoSiguiente() != null) {
                        if (fecha.before(vaca.getPartoSiguiente())) {
                            vaca.setValorFecha(fecha, "SECA");
                        }
                    } else {
                        vaca.setValorFecha(fecha, "SECA");
                    }
                }
                // SALIDA goes on the first empty date on or after the exit date and is then locked
                // by salidaGuardada.
                if (vaca.getFechaSalida() != null && !salidaGuardada && !fecha.before(vaca.getFechaSalida())
                        && (vaca.getValorFecha(fecha) == null)) {
                    vaca.setValorFecha(fecha, "SALIDA");
                    salidaGuardada = true;
                }
            }
        }
    }

    // Rebuilds the columns and fills the data table, then builds four summary rows per date for
    // the totals table: sampled percentage, subclinical mastitis percentage, number of samples and
    // new cases.
    public void llenarTablaDatos() {
        try {
            establecerColumnas(listaFechas);
            ocultarEncabezadoTotales();
            // A fresh observable list each time, so the table reflects the current listaDatos,
            // including the text added by actualizarSecasSalidas.
            tablaDatos.setItems(FXCollections.observableArrayList(listaDatos));

            // The summary rows reuse the row model: the label goes in codigo and each date's
            // figure goes in as text through setValorFecha, which the totals columns read.
            var muestreadas = new AnalisisSomaticasCMTModelo();
            var mastitis = new AnalisisSomaticasCMTModelo();
            var totalMuestras = new AnalisisSomaticasCMTModelo();
            var casosNuevos = new AnalisisSomaticasCMTModelo();
            var listaTotales = new ArrayList<AnalisisSomaticasCMTModelo>();
            muestreadas.setCodigo("Muestreadas");
            mastitis.setCodigo("Mastitis subclínica");
            totalMuestras.setCodigo("Total");
            casosNuevos.setCodigo("Casos nuevos");

            for (var fecha : listaFechas) {
                var lactantes = (totalLactantes.get(fecha) == null ? 0 : Util.convertirADouble(totalLactantes.get(fecha)));
                var muestras = (totalMuestreadas.get(fecha) == null ? 0 : totalMuestreadas.get(fecha));
                var casos = (totalCasos.get(fecha) == null ? 0 : totalCasos.get(fecha));
                // Guardar muestreadas
                var valor = (muestras > 0 ? (int) Math.round(muestras / lactantes * 100) : 0);
                muestreadas.setValorFecha(fecha, df.format(valor) + "%");
                // Guardar casos por mastitis subclínica
                var totalMastitis = (totalMastitisSubclinica.get(fecha) == null ? 0 : totalMastitisSubclinica.get(fecha));
                // The mastitis percentage is also taken against lactating cows, not against the
                // cows sampled.
                valor = (totalMastitis > 0 ? (int) Math.round(totalMastitis / lactantes * 100) : 0);
                mastitis.setValorFecha(fecha, df.format(valor) + "%");
                // Guardar total de muestras
                totalMuestras.setValorFecha(fecha, df.format(muestras));
                // Guardar casos nuevos
                casosNuevos.setValorFecha(fecha, df.format(casos));
            }
            listaTotales.add(muestreadas);
            listaTotales.add(mastitis);
            listaTotales.add(totalMuestras);
            listaTotales.add(casosNuevos);
            tablaTotales.setItems(FXCollections.observableArrayList(listaTotales));
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
        }
    }

    // Registers a focus listener that validates the start date only when the field loses focus
    // with text in it.
    @FXML
    public void txtFechaDesdeListener() {
        txtFechaDesde.focusedProperty().addListener(
                new ChangeListener<Boolean>() {

                    @Override
                    public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                        if (!focusValor && txtFechaDesde.getText() != null && !txtFechaDesde.getText().isEmpty()) {
                            // validarFecha's map counts as valid when it has key 1, whose value is
                            // the parsed date. The field is rewritten as dd/MM/yyyy and
                            // fechaInicial is parsed back from that text.
                            Map<Integer, Date> mapFecha = util.validarFecha(txtFechaDesde.getText());
                            if (mapFecha.containsKey(1)) {
                                txtFechaDesde.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                                fechaInicial = Util.convertirStringADate(txtFechaDesde.getText());
                                if (fechaFinal != null) { // Validar que la fecha inicial no sea posterior a la final
                                    // A positive compararFechas result is taken as the start
                                    // falling after the end; the message shows the end date, and
                                    // the field and fechaInicial are cleared.
                                    Integer mapFechaUltima = Util.compararFechas(fechaInicial, fechaFinal);
                                    if (mapFechaUltima > 0) {
                                        modalUtil.mensajeError("La fecha inicial no puede ser posterior a la fecha final "
                                                + new SimpleDateFormat("dd/MM/yyyy").format(fechaFinal));
                                        txtFechaDesde.clear();
                                        fechaInicial = null;
                                        txtFechaDesde.focusedProperty();
                                    }
                                }
                            } else {
                                // Invalid text clears the field and the stored date, so
                                // consultarDatos will ask for the period again.
                                txtFechaDesde.clear();
                                fechaInicial = null;
                            }

                        }

                    }

                });
    }

    // Same checks as the start-date listener. The comparison keeps the start as its first
    // argument, so here the end date is cleared when it falls before the start.
    public void txtFechaHastaListener() {
        txtFechaHasta.focusedProperty().addListener(
                new ChangeListener<Boolean>() {

                    @Override
                    public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                        if (!focusValor && txtFechaHasta.getText() != null && !txtFechaHasta.getText().isEmpty()) {
                            Map<Integer, Date> mapFecha = util.validarFecha(txtFechaHasta.getText());
                            if (mapFecha.containsKey(1)) {
                                txtFechaHasta.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                                fechaFinal = Util.convertirStringADate(txtFechaHasta.getText());
                                if (fechaInicial != null) { // Validar que la fecha final no sea anterior a la inicial
                                    Integer mapFechaUltima = Util.compararFechas(fechaInicial, fechaFinal);
                                    if (mapFechaUltima > 0) {
                                        modalUtil.mensajeError("La fecha final debe ser posterior a la fecha inicial "
                                                + new SimpleDateFormat("dd/MM/yyyy").format(fechaInicial));
                                        txtFechaHasta.clear();
                                        fechaFinal = null;
                                        txtFechaHasta.focusedProperty();
                                    }
                                }
                            } else {
                                txtFechaHasta.clear();
                                fechaFinal = null;
                            }

                        }

                    }

                });
    }

    public void mostrarGrupoLotes() {
        // Any change to the checkbox empties the data table. Checking it opens the selector, whose
        // consumer sets the filter. Unchecking it drops the filter and its description, but
        // tipoGrupoLote remains as it was.
        chkLoteGrupo.selectedProperty().addListener((ChangeListener<? super Boolean>) (observable, oldValue, nuevoValor) -> {
            tablaDatos.setItems(null);
            if (chkLoteGrupo.isSelected()) {
                try {
                    // The selector window receives this consumer under the key consumer; the
                    // filter fields change only when it is run with a selection.
                    Consumer<SeleccionarLotesModelo> consumerSeleccionLotes = (registro) -> {
                        tipoGrupoLote = registro.tipoGrupoLote;
                        consultaFiltroGrupoLote = registro.filtroConsulta;
                        consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
                    };
                    Map<String, Object> parametros = new HashMap<>();
                    parametros.put("consumer", consumerSeleccionLotes);
                    ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, parametros);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A failure opening the selector is shown to the user and logged, and the
                    // checkbox stays checked.
                    modalUtil.mensajeError("Ocurrió al mostrar Selección de lotes o grupos", ex);
                    util.guardarError(ex);
                }
            } else {
                consultaFiltroGrupoLote = null;
                consultaFiltroDescripcionGrupoLote = null;
            }
        });
    }

    @FXML
    private void mostrarInicioCaso() {
        if (listaDatos != null) {
            llenarTablaDatos();
        }
    }

    // Decides whether a value starts a new mastitis case for this cow. The value must be abnormal,
    // meaning 200000 or more, with CMT text mapped by valorCmt to 0 or 200000. Either the previous
    // usable value was normal, or it is more than 45 days old. The fechaActual parameter is the
    // column's date and hides the field of the same name. Example: 300000 now after 150000 gives
    // true; after 250000 taken 30 days earlier it gives false, and 60 days earlier true.
    public Boolean esNuevoCaso(AnalisisSomaticasCMTModelo vaca, Date fechaActual, String valorActual, List<Date> listaFechas) {
        // Verificar si es un caso válido (seca/salida)
        if (valorActual.equals("SECA") || valorActual.equals("SALIDA")) {
            return false;
        }
        // Obtener valores
        Integer conteoActual = rbSomaticas.isSelected() ? Integer.valueOf(valorActual) : valorCmt(valorActual);

        // Verificar si el valor actual es normal
        if (conteoActual < 200000) {
            return false;
        }

        Date fechaPrevia = null;
        Integer conteoPrevio = null;

        // Buscar hacia atrás en las fechas
        int posicion = listaFechas.indexOf(fechaActual);
        for (int i = posicion - 1; i >= 0; i--) {
            Date fecha = listaFechas.get(i);
            // Reads the cow's raw date map and skips dates where this cow has no text.
            String valor = vaca.getFechas().get(fecha);

            // Saltar si no hay valor
            if (valor == null || valor.trim().isEmpty()) {
                continue;
            }
            // Intentar convertir a número
            try {
                // In somatic mode a SECA or SALIDA marker throws, and the search moves on. In CMT
                // mode colorCelda returns green for those markers, since they hold no M and no
                // digit, so they end the search as a normal value of 0. A non-green CMT result
                // maps to 200000.
                conteoPrevio = rbSomaticas.isSelected() ? Integer.valueOf(valor) : (colorCelda(valor).equals("green") ? 0 : 200000);
                fechaPrevia = fecha;
                break;
            } catch (NumberFormatException e) {
                // Si no es un número (SECA/SALIDA), continuar
                continue;
            }

        }

        // Si no encontramos un valor previo válido, verificar con el valor anterior de la vaca
        if (fechaPrevia == null) {
            // With no earlier value inside the query, the row's own earlier date and value are
            // used instead.
            fechaPrevia = vaca.getFechaAnterior();
            if (vaca.getValorAnterior() != null && !vaca.getValorAnterior().trim().isEmpty()) {
                try {
                    conteoPrevio = rbSomaticas.isSelected() ? Integer.valueOf(vaca.getValorAnterior()) : (colorCelda(vaca.getValorAnterior()).equals("green") ? 0 : 200000);
                } catch (NumberFormatException e) {
                    // Si no es un número válido
                    conteoPrevio = null;
                }
            }
        }

        // Si no encontramos fecha previa o valor previo, es un nuevo caso por supuesto
        if (fechaPrevia == null || conteoPrevio == null) {
            // Values below 200000 already returned false, so reaching here with nothing to compare
            // always yields true.
            return conteoActual >= 200000;
        }

        // Validar umbral y tiempo transcurrido
        long diferenciaDias = Util.obtenerDiferenciaDeDiasEntreFechas(fechaPrevia, fechaActual);
        return conteoActual >= 200000
                && (conteoPrevio < 200000
                || diferenciaDias > 45L);
    }

    @FXML
    public void seleccionarRadioButton() {
        tablaDatos.setItems(FXCollections.observableArrayList());
        tablaDatos.getColumns().clear();
        tablaTotales.getItems().clear();
        tablaTotales.getColumns().clear();
        // Forzar reinicialización de la tabla colores.
        iniciarTablaColores();
    }

    @FXML
    public void excluirColumnas() {
        // Hides each column that has at least one selected cell; the Set keeps a column once even
        // when several of its cells are selected. Hidden columns stay in getColumns.
        Set<TableColumn<AnalisisSomaticasCMTModelo, ?>> columnasSeleccionadas = new HashSet<>();
        // Identificar columnas únicas seleccionadas
        for (TablePosition<AnalisisSomaticasCMTModelo, ?> posicion : tablaDatos.getSelectionModel().getSelectedCells()) {
            TableColumn<AnalisisSomaticasCMTModelo, ?> columna = posicion.getTableColumn();
            if (columna != null) {
                columnasSeleccionadas.add(columna);
            }
        }
        // Ocultar directamente las columnas
        columnasSeleccionadas.forEach(columna -> columna.setVisible(false));
        // Limpiar selección
        tablaDatos.getSelectionModel().clearSelection();
    }

    @FXML
    private void vistaPrevia(ActionEvent event) {
        // listaFechas is set only after a query returned rows, so null means nothing has been
        // loaded to print.
        if (listaFechas == null) {
            modalUtil.mensajeAdvertencia("No hay datos para mostrar.");
            return;
        }
        String titulo = "Análisis Células Somáticas/CMT";
        String subtitulo = (consultaFiltroDescripcionGrupoLote == null ? "" : "Análisis células somáticas/CMT \\n Lote: " + consultaFiltroDescripcionGrupoLote); // Título descriptivo.
        String nombreReporte = "ANALISIS_SOMATICAS_CMT"; // Nombre adicional del reporte.

        listaColumnas = new ArrayList<>();
        todasColumnas = new ArrayList<>();
        Columna columna = new Columna();

        columna.setEncabezado("Vaca");
        columna.setNombre("codigo");
        columna.setPosicion(1);
        columna.setAncho(0.7);
        columna.setTipoDato("String");
        todasColumnas.add(columna);

        // Date columns take positions 2 onward, after Vaca at 1, with field names fecha1, fecha2
        // and so on.
        Integer posicion = 0;
        for (var fecha : listaFechas) {
            columna = new Columna();
            columna.setEncabezado(dateFormat.format(fecha));
            columna.setNombre("fecha" + (posicion + 1));
            columna.setPosicion((posicion + 1) + 1);
            columna.setAncho(0.9);
            columna.setTipoDato("Date");
            todasColumnas.add(columna);
            posicion++;
        }
        // After the loop posicion equals the number of dates, and adding 2 places Kg right after
        // the last date. With 3 dates, the dates sit at 2 to 4, Kg at 5, and Lac to Tratamientos
        // at 6 to 9.
        posicion += 2;
        // Kg leche
        columna = new Columna();
        columna.setEncabezado(fechaLeche != null ? dateFormat.format(fechaLeche) : "Ult. pesa");
        columna.setNombre("kgLeche");
        columna.setPosicion(posicion);
        columna.setAncho(0.4);
        columna.setTipoDato("Double");
        todasColumnas.add(columna);
        // Lac
        columna = new Columna();
        columna.setEncabezado("Lac");
        columna.setNombre("lac");
        columna.setPosicion(++posicion);
        columna.setAncho(0.3);
        columna.setTipoDato("Integer");
        todasColumnas.add(columna);
        // Dlac
        columna = new Columna();
        columna.setEncabezado("Dlac");
        columna.setNombre("dlac");
        columna.setPosicion(++posicion);
        columna.setAncho(0.4);
        columna.setTipoDato("Integer");
        todasColumnas.add(columna);
        // Preñez
        columna = new Columna();
        columna.setEncabezado("Preñez");
        columna.setNombre("prenez");
        columna.setPosicion(++posicion);
        columna.setAncho(0.6);
        columna.setTipoDato("String");
        todasColumnas.add(columna);
        // Tratamientos
        columna = new Columna();
        columna.setEncabezado("Tratamientos");
        columna.setNombre("tratamiento");
        columna.setPosicion(++posicion);
        columna.setAncho(1.0);
        columna.setTipoDato("String");
        todasColumnas.add(columna);

        // Convertir columnas de la entidad a UI
        listaColumnas = util.crearColumnasTabla(todasColumnas);
        // Report settings: 12-point font, letter paper in landscape, and a left margin of 0.25
        // times Constantes.pixeles, rounded to an int.
        var tamanoLetra = 12;
        var tipoLetra = "MS Serif";
        var tamanoPapel = "LETTER";
        var orientacionHorizontal = true;
        var margenIzq = 0.25;
        // Header and detail fonts are built the same way, with the physical font path from util
        // and the Identity-H encoding, and differ only in bold.
        var fontHeader = new ar.com.fdvs.dj.domain.constants.Font(tamanoLetra, tipoLetra,
                util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
        fontHeader.setBold(true);
        var fontDatail = new ar.com.fdvs.dj.domain.constants.Font(tamanoLetra, tipoLetra,
                util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
        fontDatail.setBold(false);
        var tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
        var orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
        var margenIzquierdo = (int) Math.round(margenIzq * Constantes.pixeles);

        // Preparar listaColumnas solo con propiedades definidas en la tabla.
        List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumnaCMT(tablaDatos.getColumns(), listaColumnas);
        servicioReporte.generarReporteCMT(titulo, subtitulo, new ArrayList<>(tablaDatos.getItems()),
                new ArrayList<>(tablaTotales.getItems()), nuevaDefinicion, listaFechas,
                nombreReporte, fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);

    }

    @FXML
    public void cancelar(ActionEvent event) {
        // Closes the window that owns the event source.
        util.cerrarVentana(event);
    }

    // Maps CMT result text to a color name. SM first becomes 0, and any remaining M means red.
    // Otherwise the digits are summed: over 2 is red, 2 orange, 1 yellow and 0 green. For example
    // 1010 sums to 2 and is orange, and text with no digits and no M is green.
    public String colorCelda(String valor) {
        // The replacement must come before the M check; otherwise SM would be caught as M and turn
        // red.
        valor = valor.replace("SM", "0");
        if (valor.contains("M")) {
            return "red";
        }
        int gravedad = 0;

        // Recorrer cada carácter del string
        for (int i = 0; i < valor.length(); i++) {
            char c = valor.charAt(i);

            // Verificar si es un dígito
            if (Character.isDigit(c)) {
                gravedad += Character.getNumericValue(c);
            }
        }
        return gravedad > 2 ? "red" : (gravedad == 2 ? "orange" : (gravedad == 1 ? "yellow" : "green"));
    }

    // Same parsing as colorCelda, reduced to two levels for esNuevoCaso. Any M or any positive
    // digit sum gives 200000, otherwise 0, so even a single 1, shown yellow, counts as abnormal.
    public Integer valorCmt(String valor) {
        valor = valor.replace("SM", "0");
        if (valor.contains("M")) {
            return 200000;
        }
        int gravedad = 0;

        // Recorrer cada carácter del string
        for (int i = 0; i < valor.length(); i++) {
            char c = valor.charAt(i);

            // Verificar si es un dígito
            if (Character.isDigit(c)) {
                gravedad += Character.getNumericValue(c);
            }
        }
        return gravedad > 0 ? 200000 : 0;
    }

    // Rebuilds the legend from scratch. It clears columns and items and recreates two columns
    // bound by property name to the Colores getters. It then fills three rows for somatic mode or
    // four for CMT.
    private void iniciarTablaColores() {
        tablaColores.getColumns().clear();
        tablaColores.setItems(null);

        listaCuadroColores = new ArrayList<>();
        TableColumn<Colores, String> columnaColor = new TableColumn<>("Color");
        columnaColor.setCellValueFactory(new PropertyValueFactory<>("color"));
        columnaColor.setPrefWidth(70);

        TableColumn<Colores, String> columnaDescripcion = new TableColumn<>("Descripcion");
        columnaDescripcion.setCellValueFactory(new PropertyValueFactory<>("descripcion"));
        columnaDescripcion.setPrefWidth(180);
        tablaColores.getColumns().addAll(columnaColor, columnaDescripcion);
        // Configurar colores condicionales
        pintarColumnaColor(columnaColor);
        if (rbSomaticas.isSelected()) {
            listaCuadroColores.add(new Colores("Rojo", "500 mil o más cs."));
            listaCuadroColores.add(new Colores("Naranja", "200 mil < 500 mil cs."));
            listaCuadroColores.add(new Colores("Verde", "< 200 mil cs."));
        } else {
            listaCuadroColores.add(new Colores("Rojo", "más de 2 cuartos positivos o M."));
            listaCuadroColores.add(new Colores("Naranja", "2 cuartos positivos."));
            listaCuadroColores.add(new Colores("Amarillo", "1 cuarto positivo."));
            listaCuadroColores.add(new Colores("Verde", "Ningún cuarto positivo."));

        }
        tablaColores.setItems(FXCollections.observableArrayList(listaCuadroColores));
    }

    // Paints each legend cell by the Spanish color name it holds; any name other than Rojo,
    // Naranja or Amarillo gets green, which covers Verde.
    public void pintarColumnaColor(TableColumn<Colores, String> columnaColor) {
        // Configurar colores condicionales
        columnaColor.setCellFactory(columna -> new TableCell<Colores, String>() {
            @Override
            protected void updateItem(String value, boolean empty) {
                super.updateItem(value, empty);
                if (empty) {
                    setText(null);
                    setStyle("");
                } else if (value != null) {
                    setText(value.toString());
                    if (value != null) {
                        String style;
                        if (value.equals("Rojo")) {
                            style = "-fx-background-color: red; -fx-font-weight: bold;";
                        } else if (value.equals("Naranja")) {
                            style = "-fx-background-color: orange; -fx-font-weight: bold;";
                        } else if (value.equals("Amarillo")) {
                            style = "-fx-background-color: yellow; -fx-font-weight: bold;";
                        } else {
                            style = "-fx-background-color: green; -fx-font-weight: bold;";
                        }
                        setStyle(style);
                    }
                } else {
                    setText(null);
                    setStyle("");
                }
            }
        });
    }

    private void ocultarEncabezadoTotales() {
        // Deferred with Platform.runLater so the lookup runs after the pending column changes.
        // applyCss makes the table build its skin, so the header node can be found.
        Platform.runLater(() -> {
            // 1. Forzar reconstrucción del layout
            tablaTotales.applyCss();

            // 2. Buscar el contenedor de encabezados
            Node header = tablaTotales.lookup(".column-header-background");
            // When no header node is found, the totals table keeps its header.
            if (header != null) {
                // 3. Aplicar estilos muy agresivos
                header.setStyle("-fx-pref-height: 0; -fx-min-height: 0; -fx-max-height: 0;");
            }
        });

    }

    public void mostrarIconos() {
        // Only the three buttons named here get icons.
        util.iconoBoton(btnMostrar, "Report.png");
        util.iconoBoton(btnImprimir, "Print.png");
        util.iconoBoton(btnCerrar, "Closed.png");
    }

    // Plain accessors follow; none of them runs a query or redraws a table.
    public List<Seleccion> getGrupos() {
        return grupos;
    }

    public void setGrupos(List<Seleccion> grupos) {
        this.grupos = grupos;
    }

    public List<AnalisisSomaticasCMTModelo> getListaDatos() {
        return listaDatos;
    }

    public void setListaDatos(List<AnalisisSomaticasCMTModelo> listaDatos) {
        this.listaDatos = listaDatos;
    }

    public List<ControlEntradaDatosEnfermedadesModelo> getListaEnfermedades() {
        return listaEnfermedades;
    }

    public void setListaEnfermedades(List<ControlEntradaDatosEnfermedadesModelo> listaEnfermedades) {
        this.listaEnfermedades = listaEnfermedades;
    }

    public HembrasPresentesModelo getProntasParirSeleccionado() {
        return prontasParirSeleccionado;
    }

    public void setProntasParirSeleccionado(HembrasPresentesModelo prontasParirSeleccionado) {
        this.prontasParirSeleccionado = prontasParirSeleccionado;
    }

    public Boolean getTipoGrupoLote() {
        return tipoGrupoLote;
    }

    public void setTipoGrupoLote(Boolean tipoGrupoLote) {
        this.tipoGrupoLote = tipoGrupoLote;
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

    public Date getFechaActual() {
        return fechaActual;
    }

    public void setFechaActual(Date fechaActual) {
        this.fechaActual = fechaActual;
    }

    public List<Columna> getTodasColumnas() {
        return todasColumnas;
    }

    public void setTodasColumnas(List<Columna> todasColumnas) {
        this.todasColumnas = todasColumnas;
    }

    // Legend row. It must stay public static with public getters, because PropertyValueFactory
    // looks up getColor and getDescripcion by reflection on each row.
    public static class Colores {

        private String color = "";
        private String descripcion;

        public Colores(String color, String descripcion) {
            this.color = color;
            this.descripcion = descripcion;
        }

        public String getColor() {
            return this.color;
        }

        public String getDescripcion() {
            return this.descripcion;
        }

    }

}
