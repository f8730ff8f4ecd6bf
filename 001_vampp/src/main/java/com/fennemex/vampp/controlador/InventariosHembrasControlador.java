/*
 * Drives a JavaFX window that lists a farm's females under one of six inventories (lactating, dry,
 * nursing, planned open, bought, breed-registered), filtered by animal group and optionally by
 * lots or groups, and exports the list to Excel or a printable report. Picking an inventory
 * rebuilds the table columns from a stored column list. consultarInventarioHembrasFinca then reads
 * both combos, maps the group to a text key and calls one consultar method. That method fetches
 * models from ServicioVaca, turns each into an InfoColumnaTipos row keyed by column name, and
 * appends a Totales row. The lot filter fields are written by a callback from a separate selection
 * window and read by every query and report, and both exports send the rows the table holds at
 * that moment.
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
import com.fennemex.vampp.constantes.TipoColor;
import com.fennemex.vampp.constantes.TipoHembrasPresentes;
import com.fennemex.vampp.constantes.TipoInventarioHembras;
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Lista;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.HembrasAmamantandoModelo;
import com.fennemex.vampp.modelo.HembrasCompradasModelo;
import com.fennemex.vampp.modelo.HembrasLactantesModelo;
import com.fennemex.vampp.modelo.HembrasPlaneadasAbiertasModelo;
import com.fennemex.vampp.modelo.HembrasRegistradasAsociacionModelo;
import com.fennemex.vampp.modelo.HembrasSecasModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioLista;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.ServicioReporteExcel;

import java.net.URL;
import java.text.DecimalFormat;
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
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class InventariosHembrasControlador implements Initializable {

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
    private ServicioColumna servicioColumna;
    @Inject
    private ServicioListaEstandar servicioListaEstandar;
    @Inject
    private ServicioLista servicioLista;
    @Inject
    private ServicioGrupo servicioGrupo;
    @Inject
    private TipoHembrasPresentes tipoHembrasPresentes;
    @Inject
    private TipoInventarioHembras tipoInventarioHembras;
    @Inject
    private TipoColor servicioColor;
    @Inject
    private ServicioConfiguracion servicioConfiguracion;
    @Inject
    private ServicioReporteExcel servicioReporteExcel;

    /**
     * Inventory and group choices as loaded in initialize; the combos get observable copies, so
     * later edits to these lists do not reach the combos.
     */
    private List<Seleccion> inventarios;
    private List<Seleccion> grupos;

    /**
     * Raw results of the last query of each kind, kept until the next query of the same kind
     * replaces them; the table shows InfoColumnaTipos rows built from them, not these models.
     */
    private List<HembrasLactantesModelo> listaHembrasLactantes;
    private List<HembrasSecasModelo> listaHembrasSecas;
    private List<HembrasAmamantandoModelo> listaHembrasAmamantando;
    private List<HembrasPlaneadasAbiertasModelo> listaHembrasAbiertas;
    private List<HembrasCompradasModelo> listaHembrasCompradas;
    private List<HembrasRegistradasAsociacionModelo> listaHembrasAsociacion;

    public ArrayList<Seleccion> grupoLotesSeleccionados;
    /**
     * Passed to every query together with consultaFiltroGrupoLote; set to true in initialize and
     * overwritten only by the lot selection callback, so unchecking the lot box leaves its last
     * value in place.
     */
    public Boolean tipoGrupoLoteSeleccionados;
    /**
     * Filter text handed to each ServicioVaca query; null means no lot or group filter, and
     * cargarParametros treats an empty string the same way.
     */
    public String consultaFiltroGrupoLote;
    /**
     * Readable form of the lot filter, used only in report subtitles and the FILTRO report
     * parameter; null drops the subtitle to an empty string.
     */
    public String consultaFiltroDescripcionGrupoLote;
    private Map<String, Object> parametros;

    private Finca objetoFinca;
    /**
     * finca is the farm key passed to the queries, while numeroFinca is the farm's number used as
     * a report parameter and falls back to 0 when no farm object was selected.
     */
    private Integer finca;
    private Integer numeroFinca;
    private String tipoFinca;
    private Date fechaActual;
    private Boolean torosPorNombre = false;
    /**
     * Comes from the global ordering setting in initialize and is passed to every query to choose
     * the row order.
     */
    private Boolean animalesPorNombre = false;

    /**
     * todasColumnas holds the stored definitions of the current inventory's columns, and
     * listaColumnas the component columns built from them; exports pair listaColumnas with the
     * live table columns.
     */
    private List<Columna> todasColumnas;
    private List<Columna> columnas;
    private Seleccion grupoSeleccionado;
    private Seleccion inventarioSeleccionado;
    String grupoVacas = "";

    Date fechaInicial = null;
    Date fechaFinal = null;
    private UtilColumna utilColumna;
    private List<com.fennemex.vampp.componentes.Columna> listaColumnas;
    /**
     * Rows currently shown in the table, rebuilt from scratch by each consultar method so rows
     * from the previous query never mix in.
     */
    private List<InfoColumnaTipos> listaInfoColumnas;

    private Map<String, String> colores;

    private Integer columnaLote = null;
    /**
     * Guards cargarFechasDia so its focus listeners are attached only once for the lifetime of
     * this controller.
     */
    private boolean fechasDiaCargadas = false;

    /**
     * Shared formats for the Totales row: df0 prints a whole number with no decimals, and df1
     * prints at most one decimal, so 1234.56 becomes "1234.6" and 1200.0 becomes "1200".
     */
    private static DecimalFormat df0 = new DecimalFormat("0");
    private static DecimalFormat df1 = new DecimalFormat("0.#");

    @FXML
    private ComboBox<Seleccion> cmbGrupo;
    private ObservableList<Seleccion> listaGrupo;
    @FXML
    private ComboBox<Seleccion> cmbInventario;
    private ObservableList<Seleccion> listaInventario;

    /**
     * These placeholder instances are replaced by the FXML loader when the view declares matching
     * fx:id elements, so code in initialize works on the loaded controls.
     */
    @FXML
    private Pane paneFechas = new Pane();
    @FXML
    private TextField txtFechaDesde = new TextField();
    @FXML
    private TextField txtFechaHasta = new TextField();
    @FXML
    private Button btnMostrar = new Button();
    @FXML
    private Button btnImprimir = new Button();
    @FXML
    private Button btnCerrar = new Button();
    @FXML
    private Button btnExportar = new Button();
    @FXML
    private CheckBox chkLoteGrupo = new CheckBox();
    @FXML
    private CheckBox chkLote = new CheckBox();
    @FXML
    private TableView<InfoColumnaTipos> tablaInventarioHembras = new TableView<>();

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Order matters here: the lot checkbox listener is attached before any query can run, and
        // tipoFinca must be read before cargarComboInventario, which removes entries by position
        // according to it.
        mostrarIconos();
        paneFechas.setVisible(false);
        mostrarGrupoLotes();

        parametros = new HashMap<>();
        finca = EntradaDatos.FINCA;
        objetoFinca = EntradaDatos.FINCA_SELECCIONADA;
        numeroFinca = objetoFinca != null ? objetoFinca.getNumero().intValue() : 0;
        fechaActual = EntradaDatos.VALOR_FECHA;
        tipoFinca = objetoFinca.getTipo();

        consultaFiltroGrupoLote = null;
        tipoGrupoLoteSeleccionados = true;

        // Ordering setting "2" selects ordering by name; any other value, including an unset one
        // that equals nothing, keeps the default order.
        animalesPorNombre = EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO.equals("2");

        inventarios = tipoInventarioHembras.listarSeleccion();
        grupos = tipoHembrasPresentes.listarSeleccion();
        colores = servicioColor.obtenerColores();

        // Each combo's list must exist before its converter is created, because
        // ObservableListStringConverter is given that list to map text back to a Seleccion.
        cargarComboInventario();
        cmbInventario.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
        cmbInventario.setConverter(new ObservableListStringConverter<>(listaInventario, Seleccion::getDescripcion));
        cmbInventario.getSelectionModel().select(0);

        cargarComboGrupo();
        cmbGrupo.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
        cmbGrupo.setConverter(new ObservableListStringConverter<>(listaGrupo, Seleccion::getDescripcion));
        cmbGrupo.getSelectionModel().select(0);

        // utilColumna and listaColumnas must exist before seleccionarComboInventario runs below,
        // since it calls establecerColumnas, which uses both.
        listaColumnas = new ArrayList<>();
        listaInfoColumnas = new ArrayList<>();
        utilColumna = new UtilColumna(ventanaUtil);
        // The table starts with the columns of the inventory selected at index 0 above, which
        // depends on the finca type.
        inventarioSeleccionado = null;
        seleccionarComboInventario();
    }

    @PostConstruct
    public void init() {

    }

    /**
     * Replaces every table column with those of the stored list idLista. The definitions are read
     * from servicioColumna, turned into component columns by util, then into TableColumns by
     * utilColumna. The table width is fixed at 1175 whatever the column widths add up to, and the
     * rows already shown are not touched here.
     */
    public void establecerColumnas(Integer idLista) {
        todasColumnas = servicioColumna.obtenerPorIdLista(idLista);
        listaColumnas = new ArrayList<>();
        listaColumnas = util.crearColumnasTabla(todasColumnas);
        double tamanoTabla = 1175;
        double tamanoTablaCalculado = todasColumnas.stream().mapToDouble(c -> c.getAncho() * Constantes.pixeles).sum();
        tablaInventarioHembras.getColumns().clear();
        tablaInventarioHembras.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaInventarioHembras.setPrefWidth(tamanoTabla);
    }

    /**
     * Reads a configuration's standard value as an integer: a null configuration, null value or
     * empty value all give 0, and "12" gives 12. A value that is not a whole number makes
     * Integer.valueOf throw NumberFormatException.
     */
    public Integer obtenerValorConfiguracion(Configuracion valor) {
        Integer resultado = 0;
        if (valor != null) {
            String valorEstandar = valor.getValorEstandar();
            resultado = valorEstandar != null && !valorEstandar.isEmpty() ? Integer.valueOf(valorEstandar) : 0;
        }
        return resultado;
    }

    public void cargarComboGrupo() {
        listaGrupo = FXCollections.observableArrayList(grupos);
        cmbGrupo.setItems(listaGrupo);
    }

    /**
     * Removal is by position, so it depends on the order in which tipoInventarioHembras lists the
     * inventories. Type "L" drops the third entry. Types "C" and "E" call remove(0) twice, because
     * the first call shifts the rest down. Any other type keeps all six. The ids stay attached to
     * each Seleccion, so consultarInventarioHembrasFinca still dispatches correctly after
     * removals.
     */
    public void cargarComboInventario() {
        listaInventario = FXCollections.observableArrayList(inventarios);
        if (tipoFinca.equalsIgnoreCase("L")) {
            // Passing the literal 2 to an ObservableList of Seleccion calls remove(int index), not
            // remove(Object).
            listaInventario.remove(2);
        } else if (tipoFinca.equalsIgnoreCase("C") || tipoFinca.equalsIgnoreCase("E")) {
            // Quita los dos primeros inventarios (lactantes y secas)
            listaInventario.remove(0);
            listaInventario.remove(0);
        }
        cmbInventario.setItems(listaInventario);
    }

    @FXML
    public void seleccionarComboGrupo() {
        Seleccion grupo = cmbGrupo.getValue();
        // Compared by reference, so only picking a different entry clears the table; reselecting
        // the current entry keeps the shown rows.
        if (grupo != grupoSeleccionado) {
            tablaInventarioHembras.setItems(null);
            grupoSeleccionado = grupo;
        }
    }

    @FXML
    public void seleccionarComboInventario() {
        Seleccion inventario = cmbInventario.getValue();
        // Also runs from initialize with inventarioSeleccionado reset to null, which forces the
        // first columns to be built. A change always clears the rows and hides the date pane; only
        // "Compradas" shows it again. The switch matches the description text, and each case loads
        // a stored column list by its id. A description outside these six cases clears the rows
        // but keeps the old columns.
        if (inventario != inventarioSeleccionado) {
            tablaInventarioHembras.setItems(null);
            inventarioSeleccionado = inventario;
            paneFechas.setVisible(false);
            switch (inventarioSeleccionado.getDescripcion()) {
                case "Lactantes":
                    establecerColumnas(50);
                    break;
                case "Secas":
                    establecerColumnas(47);
                    break;
                case "Amamantando":
                    establecerColumnas(39);
                    break;
                case "Planeadas abiertas":
                    establecerColumnas(55);
                    break;
                // Bought animals are queried by a purchase period instead of the current date, so
                // this case shows the date fields, fills a default range ending at the current
                // date, attaches their validators once and focuses the start field.
                case "Compradas":
                    establecerColumnas(41);
                    paneFechas.setVisible(true);
                    cargarFechas();
                    cargarFechasDia();
                    txtFechaDesde.requestFocus();
                    break;
                case "Registradas en asociación de raza":
                    establecerColumnas(40);
                    break;
            }
        }
    }

    @FXML
    public void consultarInventarioHembrasFinca() {
        obtenerLotes();
        grupoSeleccionado = cmbGrupo.getValue();
        // Ids are compared through toString, so the switch matches whether the Seleccion id holds
        // an Integer or a String.
        switch (grupoSeleccionado.getId().toString()) {
            case "1":
                grupoVacas = "VACAS";
                break;
            case "2":
                grupoVacas = "PRIMERIZAS";
                break;
            case "3":
                grupoVacas = "REEMPLAZOS";
                break;
            default:
                grupoVacas = "TODAS";
                break;
        }
        inventarioSeleccionado = cmbInventario.getValue();
        switch (inventarioSeleccionado.getId().toString()) {
            case "0":
                consultarLactantes();
                break;
            case "1":
                consultarSecas();
                break;
            case "2":
                consultarAmamantando();
                break;
            case "3":
                consultarAbiertas();
                break;
            case "4":
                consultarCompradas();
                break;
            case "5":
                consultarRegistradasAsociacion();
                break;
        }
    }

    /**
     * Builds one row per lactating cow and a Totales row. Lactation days and pregnancy days are
     * averaged only over cows that have them, using integer division, so dlac values 100, 151 and
     * null give 251 / 2 = 125. The totals comment counts cows with pregnancy days as pregnant,
     * counts "Dudosa" and "Vacía" by searching each pregnancy comment, and counts open cows by a
     * non-null open date. Labels with a zero count are left out.
     */
    public void consultarLactantes() {
        listaHembrasLactantes = servicioVaca.consultarLactantes(finca, fechaActual, animalesPorNombre, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, grupoVacas, EntradaDatos.CONCEPCION_NO_RETORNO);
        Integer total = listaHembrasLactantes.size();
        Integer totalDlac = 0;
        Integer numeroDlac = 0;
        Integer totalDPren = 0;
        Integer numeroDPren = 0;
        Integer numeroAbierta = 0;
        Integer numeroVacias = 0;
        Integer numeroDudosas = 0;
        listaInfoColumnas = new ArrayList<>();
        for (HembrasLactantesModelo h : listaHembrasLactantes) {
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
            infoColumna.setearCampo("vaca", h.getCodigo());
            infoColumna.setearCampo("nombre", h.getNombre());
            infoColumna.setearCampo("raza", h.getRaza());
            infoColumna.setearCampo("lac", h.getNumeroPartos());
            infoColumna.setearCampo("parto", h.getFechaParto());
            infoColumna.setearCampo("dlac", h.getDlac());
            if (h.getDlac() != null) {
                totalDlac = totalDlac + h.getDlac();
                numeroDlac++;
            }
            infoColumna.setearCampo("prenez", h.getPrenez());
            if (h.getPrenez() != null) {
                totalDPren = totalDPren + h.getPrenez();
                numeroDPren++;
            }
            infoColumna.setearCampo("serv", h.getNumeroServicios());
            infoColumna.setearCampo("celos", h.getNumeroCelos());
            infoColumna.setearCampo("ultserv", h.getUltimoServicio());
            infoColumna.setearCampo("comentarioDePrenez", h.getComentarioPrenez());
            // A null pregnancy comment is treated as empty text so that contains never runs on
            // null.
            numeroAbierta += h.getFechaAbierta() != null ? 1 : 0;
            String comentarioPrenez = h.getComentarioPrenez() != null ? h.getComentarioPrenez() : "";
            numeroVacias += comentarioPrenez.contains("Vacía") ? 1 : 0;
            numeroDudosas += comentarioPrenez.contains("Dudosa") ? 1 : 0;
            listaInfoColumnas.add(infoColumna);
        }
        // The Totales row is added only when there are rows, so an empty result shows an empty
        // table and an information message instead.
        if (total > 0) {
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
            infoColumna.setearCampo("vaca", "Totales");
            infoColumna.setearCampo("nombre", Util.convertirAString(total));
            // numeroDlac > 0 avoids dividing by zero when no cow has lactation days; in that case
            // the average shows as 0, whereas the pregnancy average below is left blank.
            infoColumna.setearCampo("dlac", df0.format(numeroDlac > 0 ? totalDlac / numeroDlac : 0));
            if (numeroDPren > 0) {
                infoColumna.setearCampo("prenez", df0.format(totalDPren / numeroDPren));
            }
            infoColumna.setearCampo("comentarioDePrenez", "Preñadas: " + numeroDPren + (numeroDudosas > 0 ? ", dudosas " + numeroDudosas : "") + (numeroVacias > 0 ? ", vacías " + numeroVacias : "") + (numeroAbierta > 0 ? ", abiertas " + numeroAbierta : ""));
            listaInfoColumnas.add(infoColumna);
        }
        tablaInventarioHembras.setItems(FXCollections.observableArrayList(listaInfoColumnas));
        if (listaHembrasLactantes.size() == 0) {
            // A group id greater than 0 puts that group's description in the message; otherwise
            // the generic word for cows is used.
            String msg = "No hay " + ((Util.convertirAInteger(grupoSeleccionado.getId()) > 0) ? grupoSeleccionado.getDescripcion() : " vacas") + " lactantes.";
            modalUtil.mensajeInformacion(msg);
        }
    }

    /**
     * Same layout as the lactating list, but the Totales row averages dry days over all rows, with
     * integer division: 40, 55 and 61 give 156 / 3 = 52. Pregnancy days are averaged only over
     * cows that have them. Here open cows are counted from the text "abierta" in the comment
     * rather than from a date.
     */
    public void consultarSecas() {
        listaHembrasSecas = servicioVaca.consultarSecas(finca, fechaActual, animalesPorNombre, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, grupoVacas);
        Integer total = listaHembrasSecas.size();
        Integer totalDSeca = 0;
        Integer totalDPren = 0;
        Integer numeroDPren = 0;
        Integer numeroAbierta = 0;
        Integer numeroVacias = 0;
        Integer numeroDudosas = 0;
        listaInfoColumnas = new ArrayList<>();
        for (HembrasSecasModelo h : listaHembrasSecas) {
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
            infoColumna.setearCampo("vaca", h.getCodigo());
            infoColumna.setearCampo("nombre", h.getNombre());
            infoColumna.setearCampo("raza", h.getRaza());
            infoColumna.setearCampo("lac", h.getNumeroPartos());
            infoColumna.setearCampo("secado", h.getFechaSecado());
            infoColumna.setearCampo("seca", h.getDiasSeca());
            infoColumna.setearCampo("producto", h.getProducto());
            infoColumna.setearCampo("selladorInt", h.getSelladorInterno());
            infoColumna.setearCampo("prenez", h.getDiasPrenez());
            infoColumna.setearCampo("comentario", h.getComentario());
            // Dry days are added without a null check, so every row the service returns must carry
            // a value; a null would throw when it is unboxed.
            totalDSeca = totalDSeca + h.getDiasSeca();
            if (h.getDiasPrenez() != null) {
                totalDPren = totalDPren + h.getDiasPrenez();
                numeroDPren++;
            }
            String comentario = h.getComentario() != null ? h.getComentario() : "";
            numeroAbierta += comentario.contains("abierta") ? 1 : 0;
            numeroVacias += comentario.contains("Vacía") ? 1 : 0;
            numeroDudosas += comentario.contains("Dudosa") ? 1 : 0;
            listaInfoColumnas.add(infoColumna);
        }
        if (total > 0) {
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
            infoColumna.setearCampo("vaca", "Totales");
            infoColumna.setearCampo("nombre", Util.convertirAString(total));
            infoColumna.setearCampo("seca", df0.format(totalDSeca / total));
            if (numeroDPren > 0) {
                infoColumna.setearCampo("prenez", df0.format(totalDPren / numeroDPren));
            }
            infoColumna.setearCampo("comentario", "Preñadas: " + numeroDPren + (numeroDudosas > 0 ? ", dudosas " + numeroDudosas : "") + (numeroVacias > 0 ? ", vacías " + numeroVacias : "") + (numeroAbierta > 0 ? ", abiertas " + numeroAbierta : ""));
            listaInfoColumnas.add(infoColumna);
        }
        tablaInventarioHembras.setItems(FXCollections.observableArrayList(listaInfoColumnas));
        if (listaHembrasSecas.size() == 0) {
            String msg = "No hay " + ((Util.convertirAInteger(grupoSeleccionado.getId()) > 0) ? grupoSeleccionado.getDescripcion() : " vacas") + " secas.";
            modalUtil.mensajeInformacion(msg);
        }
    }

    /**
     * In the Totales row, dlac is an integer average over cows that have it, hembras and machos
     * are sums with null counted as 0, and prenez holds a count of cows with a pregnancy value
     * rather than an average of days. For example, calves of 1+0 and 0+2 give hembras 1 and machos
     * 2.
     */
    public void consultarAmamantando() {
        listaHembrasAmamantando = servicioVaca.consultarAmamantando(finca, fechaActual, animalesPorNombre, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, grupoVacas);
        Integer total = listaHembrasAmamantando.size();
        Integer totalDlac = 0;
        Integer numeroDlac = 0;
        Integer numeroHembras = 0;
        Integer numeroMachos = 0;
        Integer numeroPren = 0;
        listaInfoColumnas = new ArrayList<>();
        for (HembrasAmamantandoModelo h : listaHembrasAmamantando) {
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
            infoColumna.setearCampo("vaca", h.getCodigo());
            infoColumna.setearCampo("nombre", h.getNombre());
            infoColumna.setearCampo("lac", h.getNumeroPartos());
            infoColumna.setearCampo("parto", h.getFechaParto());
            infoColumna.setearCampo("dlac", h.getDlac());
            infoColumna.setearCampo("padre", h.getPadre());
            infoColumna.setearCampo("hembras", h.getHembras());
            infoColumna.setearCampo("machos", h.getMachos());
            infoColumna.setearCampo("cria", h.getCria());
            infoColumna.setearCampo("prenez", h.getPrenez());
            infoColumna.setearCampo("comentarioPrenez", h.getComentarioPrenez());
            if (h.getDlac() != null) {
                totalDlac = totalDlac + h.getDlac();
                numeroDlac++;
            }
            numeroPren += h.getPrenez() != null ? 1 : 0;
            numeroHembras += h.getHembras() != null ? h.getHembras() : 0;
            numeroMachos += h.getMachos() != null ? h.getMachos() : 0;
            listaInfoColumnas.add(infoColumna);
        }
        if (total > 0) {
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
            infoColumna.setearCampo("vaca", "Totales");
            infoColumna.setearCampo("nombre", Util.convertirAString(total));
            infoColumna.setearCampo("dlac", df0.format(numeroDlac > 0 ? totalDlac / numeroDlac : 0));
            infoColumna.setearCampo("hembras", numeroHembras);
            infoColumna.setearCampo("machos", numeroMachos);
            infoColumna.setearCampo("prenez", numeroPren);
            listaInfoColumnas.add(infoColumna);
        }
        tablaInventarioHembras.setItems(FXCollections.observableArrayList(listaInfoColumnas));
        if (listaHembrasAmamantando.size() == 0) {
            String msg = "No hay " + ((Util.convertirAInteger(grupoSeleccionado.getId()) > 0) ? grupoSeleccionado.getDescripcion() : " vacas") + " amamantando.";
            modalUtil.mensajeInformacion(msg);
        }
    }

    /**
     * Copies each planned-open cow into a row; the Totales row carries only the row count, since
     * this list has no numeric column that is summed.
     */
    public void consultarAbiertas() {
        listaHembrasAbiertas = servicioVaca.consultarAbiertas(finca, fechaActual, animalesPorNombre, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, grupoVacas);
        Integer total = listaHembrasAbiertas.size();
        listaInfoColumnas = new ArrayList<>();
        for (HembrasPlaneadasAbiertasModelo h : listaHembrasAbiertas) {
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
            infoColumna.setearCampo("vaca", h.getCodigo());
            infoColumna.setearCampo("nombre", h.getNombre());
            infoColumna.setearCampo("lac", h.getNumeroPartos());
            infoColumna.setearCampo("abierta", h.getFechaAbierta());
            infoColumna.setearCampo("dlac", h.getDlac());
            infoColumna.setearCampo("kgUltPesa", h.getKilosUltPesa());
            infoColumna.setearCampo("comentario", h.getComentario());
            listaInfoColumnas.add(infoColumna);
        }
        if (total > 0) {
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
            infoColumna.setearCampo("vaca", "Totales");
            infoColumna.setearCampo("nombre", Util.convertirAString(total));
            listaInfoColumnas.add(infoColumna);
        }
        tablaInventarioHembras.setItems(FXCollections.observableArrayList(listaInfoColumnas));
        if (listaHembrasAbiertas.size() == 0) {
            String msg = "No hay " + ((Util.convertirAInteger(grupoSeleccionado.getId()) > 0) ? grupoSeleccionado.getDescripcion() : " vacas") + " abiertas.";
            modalUtil.mensajeInformacion(msg);
        }
    }

    /**
     * Runs only when both date fields hold text. The dates are parsed here from the text fields
     * into locals, so the query uses what is typed even when the focus validators have cleared the
     * fechaInicial or fechaFinal fields. A null or empty result shows an information message
     * without touching the table, and missing dates show an error explaining the dd/mm/yyyy
     * format.
     */
    public void consultarCompradas() {
        if (txtFechaDesde.getText() != null && !txtFechaDesde.getText().isEmpty()
                && txtFechaHasta.getText() != null && !txtFechaHasta.getText().isEmpty()) {
            Date fechaInicial = Util.convertirStringADate(txtFechaDesde.getText());
            Date fechaFinal = Util.convertirStringADate(txtFechaHasta.getText());
            listaHembrasCompradas = servicioVaca.consultarCompradas(finca, fechaInicial, fechaFinal, animalesPorNombre, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, grupoVacas);
            if (listaHembrasCompradas != null && !listaHembrasCompradas.isEmpty()) {
                Integer total = listaHembrasCompradas.size();
                Double totalPrecio = 0.0;
                listaInfoColumnas = new ArrayList<>();
                for (HembrasCompradasModelo h : listaHembrasCompradas) {
                    InfoColumnaTipos infoColumna = new InfoColumnaTipos();
                    infoColumna.setearCampo("vaca", h.getCodigo());
                    infoColumna.setearCampo("nombre", h.getNombre());
                    infoColumna.setearCampo("lac", h.getNumeroPartos());
                    infoColumna.setearCampo("fechaCompra", h.getFechaCompra());
                    infoColumna.setearCampo("precio", h.getPrecio());
                    infoColumna.setearCampo("peso", h.getPeso());
                    infoColumna.setearCampo("compradaA", h.getVendedor());
                    infoColumna.setearCampo("comentario", h.getComentario());
                    // Prices are summed only where present, and the total is written only when it
                    // is positive, so a list without prices shows a blank price total instead of
                    // 0.
                    if (h.getPrecio() != null) {
                        totalPrecio = totalPrecio + h.getPrecio();
                    }
                    listaInfoColumnas.add(infoColumna);
                }
                if (total > 0) {
                    InfoColumnaTipos infoColumna = new InfoColumnaTipos();
                    infoColumna.setearCampo("vaca", "Totales");
                    infoColumna.setearCampo("nombre", Util.convertirAString(total));
                    if (totalPrecio > 0) {
                        infoColumna.setearCampo("precio", df1.format(totalPrecio));
                    }
                    listaInfoColumnas.add(infoColumna);
                }
                tablaInventarioHembras.setItems(FXCollections.observableArrayList(listaInfoColumnas));
            } else {
                String msg = "No hay " + ((Util.convertirAInteger(grupoSeleccionado.getId()) > 0) ? grupoSeleccionado.getDescripcion() : " vacas") + " compradas en el periodo.";
                modalUtil.mensajeInformacion(msg);
            }
        } else {
            modalUtil.mensajeError("Debe registrar el periodo de compra para obtener el reporte.Digite ambas fechas con el formato(día/mes/año, dd/mm/yyyy).");
        }
    }

    /**
     * Copies the registration details of each cow. The Totales row puts the count under
     * "registro", because this column list uses that field where the others use "nombre".
     */
    public void consultarRegistradasAsociacion() {
        listaHembrasAsociacion = servicioVaca.consultarRegistradasAsociacion(finca, fechaActual, animalesPorNombre, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, grupoVacas);
        Integer total = listaHembrasAsociacion.size();
        listaInfoColumnas = new ArrayList<>();
        for (HembrasRegistradasAsociacionModelo h : listaHembrasAsociacion) {
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
            infoColumna.setearCampo("vaca", h.getCodigo());
            infoColumna.setearCampo("registro", h.getRegistro());
            infoColumna.setearCampo("raza", h.getRaza());
            infoColumna.setearCampo("lac", h.getNumeroPartos());
            infoColumna.setearCampo("nacida", h.getFechaNacimiento());
            infoColumna.setearCampo("nombreRegistro", h.getNombreRegistro());
            infoColumna.setearCampo("tat", h.getTatuaje());
            infoColumna.setearCampo("encaste", h.getEncaste());
            infoColumna.setearCampo("criador", h.getCriador());
            infoColumna.setearCampo("propietario", h.getPropietario());
            listaInfoColumnas.add(infoColumna);
        }
        if (total > 0) {
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
            infoColumna.setearCampo("vaca", "Totales");
            infoColumna.setearCampo("registro", Util.convertirAString(total));
            listaInfoColumnas.add(infoColumna);
        }
        tablaInventarioHembras.setItems(FXCollections.observableArrayList(listaInfoColumnas));
        if (listaHembrasAsociacion.size() == 0) {
            String msg = "No hay " + ((Util.convertirAInteger(grupoSeleccionado.getId()) > 0) ? grupoSeleccionado.getDescripcion() : " vacas") + " registradas en asociación de raza.";
            modalUtil.mensajeInformacion(msg);
        }
    }

    /**
     * Called once from initialize to attach the checkbox listener. Any toggle clears the table.
     * Checking the box opens the selection window with a callback that stores the chosen filter
     * type, query filter and description whenever that window invokes it. Unchecking it removes
     * the filter and description but keeps the last filter type. Errors while opening the window
     * are logged through util.guardarError rather than passed on.
     */
    public void mostrarGrupoLotes() {
        consultaFiltroDescripcionGrupoLote = null;
        chkLoteGrupo.selectedProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean nuevoValor) -> {
            tablaInventarioHembras.setItems(null);
            if (chkLoteGrupo.isSelected()) {
                try {
                    Consumer<SeleccionarLotesModelo> hembrasPresentesGL = (registro) -> {
                        tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
                        consultaFiltroGrupoLote = registro.filtroConsulta;
                        consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
                    };
                    // This local map only carries the callback to the selection window and does
                    // not touch the parametros field used for reports.
                    Map<String, Object> parametros = new HashMap<>();
                    parametros.put("consumer", hembrasPresentesGL);
                    ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, parametros);
                } catch (Exception ex) {
                    util.guardarError(ex);
                }
            } else {
                consultaFiltroGrupoLote = null;
                consultaFiltroDescripcionGrupoLote = null;
            }
        });
    }

    /**
     * Builds the report parameter map from the farm number and the current lot filter;
     * MOSTRAR_FILTRO is true only for a non-null, non-empty filter.
     */
    private void cargarParametros() {
        parametros = new HashMap<>();
        parametros.put("FINCA", numeroFinca);
        parametros.put("FILTRO", consultaFiltroDescripcionGrupoLote);
        parametros.put("TIPO_FILTRO", tipoGrupoLoteSeleccionados);
        parametros.put("MOSTRAR_FILTRO", consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty());
    }

    @FXML
    private void reporte(ActionEvent event) {
        try {
            String titulo = "";
            String subtitulo = "";
            String nombreReporte = "";
            switch (inventarioSeleccionado.getDescripcion()) {
                case "Lactantes":
                    titulo = "VACAS LACTANTES";
                    // In Java source, "\\n" puts a backslash followed by the letter n into the
                    // string, not a line break.
                    subtitulo = (consultaFiltroDescripcionGrupoLote == null) ? "" : "Vacas lactantes \\n Lote: " + consultaFiltroDescripcionGrupoLote;
                    nombreReporte = "VACAS_LACTANTES";
                    break;
                case "Secas":
                    titulo = "VACAS SECAS";
                    subtitulo = (consultaFiltroDescripcionGrupoLote == null) ? "" : "Vacas secas \\n Lote: " + consultaFiltroDescripcionGrupoLote;
                    nombreReporte = "VACAS_SECAS";
                    break;
                case "Amamantando":
                    titulo = "VACAS AMAMANTANDO";
                    subtitulo = (consultaFiltroDescripcionGrupoLote == null) ? "" : "Vacas amamantando \\n Lote: " + consultaFiltroDescripcionGrupoLote;
                    nombreReporte = "VACAS_AMAMANTANDO";
                    break;
                case "Planeadas abiertas":
                    titulo = "VACAS PLANEADAS ABIERTAS";
                    subtitulo = (consultaFiltroDescripcionGrupoLote == null) ? "" : "Vacas planeadas abiertas \\n Lote: " + consultaFiltroDescripcionGrupoLote;
                    nombreReporte = "VACAS_ABIERTAS";
                    break;
                case "Compradas":
                    titulo = "VACAS COMPRADAS";
                    subtitulo = (consultaFiltroDescripcionGrupoLote == null) ? "" : "Vacas compradas \\n Lote: " + consultaFiltroDescripcionGrupoLote;
                    nombreReporte = "VACAS_COMPRADAS";
                    break;
                case "Registradas en asociación de raza":
                    titulo = "VACAS REGISTRADAS EN ASOCIACION DE RAZA";
                    subtitulo = (consultaFiltroDescripcionGrupoLote == null) ? "" : "Vacas registradas en asociación de raza \\n Lote: " + consultaFiltroDescripcionGrupoLote;
                    nombreReporte = "VACAS_ASOCIACION_RAZA";
                    break;
            }
            List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaInventarioHembras.getColumns(), listaColumnas);
            servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion, new ArrayList<>(tablaInventarioHembras.getItems()));
        } catch (Exception ex) {
            util.guardarError(ex);
        }
    }

    @FXML
    private void vistaPrevia(ActionEvent event) {
        try {
            ListaEstandar listaEstandar = null;
            switch (inventarioSeleccionado.getDescripcion()) {
                case "Lactantes":
                    listaEstandar = servicioListaEstandar.obtenerPorMenu("I231");
                    break;
                case "Secas":
                    listaEstandar = servicioListaEstandar.obtenerPorMenu("I232");
                    break;
                case "Amamantando":
                    listaEstandar = servicioListaEstandar.obtenerPorMenu("I233");
                    break;
                case "Planeadas abiertas":
                    listaEstandar = servicioListaEstandar.obtenerPorMenu("I234");
                    break;
                case "Compradas":
                    listaEstandar = servicioListaEstandar.obtenerPorMenu("I235");
                    break;
                case "Registradas en asociación de raza":
                    listaEstandar = servicioListaEstandar.obtenerPorMenu("I236");
                    break;
            }
            if (listaEstandar != null) {
                String titulo = "";
                String subtitulo = "";
                String nombreReporte = "";
                switch (inventarioSeleccionado.getDescripcion()) {
                    case "Lactantes":
                        titulo = "VACAS LACTANTES";
                        subtitulo = (consultaFiltroDescripcionGrupoLote == null) ? "" : "Vacas lactantes \\n Lote: " + consultaFiltroDescripcionGrupoLote;
                        nombreReporte = "VACAS_LACTANTES";
                        break;
                    case "Secas":
                        titulo = "VACAS SECAS";
                        subtitulo = (consultaFiltroDescripcionGrupoLote == null) ? "" : "Vacas secas \\n Lote: " + consultaFiltroDescripcionGrupoLote;
                        nombreReporte = "VACAS_SECAS";
                        break;
                    case "Amamantando":
                        titulo = "VACAS AMAMANTANDO";
                        subtitulo = (consultaFiltroDescripcionGrupoLote == null) ? "" : "Vacas amamantando \\n Lote: " + consultaFiltroDescripcionGrupoLote;
                        nombreReporte = "VACAS_AMAMANTANDO";
                        break;
                    case "Planeadas abiertas":
                        titulo = "VACAS PLANEADAS ABIERTAS";
                        subtitulo = (consultaFiltroDescripcionGrupoLote == null) ? "" : "Vacas planeadas abiertas \\n Lote: " + consultaFiltroDescripcionGrupoLote;
                        nombreReporte = "VACAS_ABIERTAS";
                        break;
                    case "Compradas":
                        titulo = "VACAS COMPRADAS";
                        subtitulo = (consultaFiltroDescripcionGrupoLote == null) ? "" : "Vacas compradas \\n Lote: " + consultaFiltroDescripcionGrupoLote;
                        nombreReporte = "VACAS_COMPRADAS";
                        break;
                    case "Registradas en asociación de raza":
                        titulo = "VACAS REGISTRADAS EN ASOCIACION DE RAZA";
                        subtitulo = (consultaFiltroDescripcionGrupoLote == null) ? "" : "Vacas registradas en asociación de raza \\n Lote: " + consultaFiltroDescripcionGrupoLote;
                        nombreReporte = "VACAS_ASOCIACION_RAZA";
                        break;
                }
                Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());
                Integer tamanoLetra = listaEstandar.getTamanoLetra();
                String tipoLetra = listaEstandar.getTipoLetra();
                String tamanoPapel = listaEstandar.getTamanoPapel();
                Boolean orientacionHorizontal = listaEstandar.getOrientacionHorizontal();
                Double margenIzq = listaEstandar.getMargenIzquierdo();
                // The farm-specific list is looked up by the farm key and the standard list id;
                // when it is absent, every value read just above from the standard layout is used
                // as is.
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
                // The margin is scaled by Constantes.pixeles and rounded to the nearest whole
                // number, so a product of 37.5 becomes 38.
                int margenIzquierdo = (int) Math.round(margenIzq * Constantes.pixeles);
                List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaInventarioHembras.getColumns(), listaColumnas);
                servicioReporte.generarReporte(titulo, subtitulo, new ArrayList(tablaInventarioHembras.getItems()), nuevaDefinicion, nombreReporte, fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);
            } else {
                modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");
            }
        } catch (Exception ex) {
            util.guardarError(ex);
        }
    }

    @FXML
    public void cancelar(ActionEvent event) {
        util.cerrarVentana(event);
    }

    /**
     * Maps each of the farm's groups from its id, converted to Integer, to its description; when
     * two groups share an id, the later one read wins, as HashMap.put replaces the value.
     */
    public Map<Integer, String> obtenerLotes() {
        Map<Integer, String> lotes = new HashMap<>();
        List<Seleccion> grupos = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
        grupos.forEach(grupo -> lotes.put(Util.convertirAInteger(grupo.getId()), grupo.getDescripcion()));
        return lotes;
    }

    /**
     * Sets the default purchase period: the end is the program's current date and the start is 365
     * days earlier, both written to the text fields as dd/MM/yyyy and kept in the date fields used
     * by the focus validators.
     */
    public void cargarFechas() {
        fechaFinal = EntradaDatos.VALOR_FECHA;
        txtFechaHasta.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaFinal));
        fechaInicial = util.sumarRestarDias(fechaFinal, -365);
        txtFechaDesde.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaInicial));
    }

    @FXML
    public void cargarFechasDia() {
        // The focus listeners are added once, so picking "Compradas" again does not stack
        // further listeners on the same fields.
        if (fechasDiaCargadas) {
            return;
        }
        fechasDiaCargadas = true;
        txtFechaDesde.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                // Validation runs only when the start field loses focus, and text left empty is
                // not checked. util.validarFecha marks a valid date with key 1; the date is then
                // rewritten as dd/MM/yyyy and compared with the end date. A start after the end is
                // cleared with an error, and text without key 1 is cleared without a message.
                if (!focusValor) {
                    if (txtFechaDesde.getText() != null && !txtFechaDesde.getText().isEmpty()) {
                        Map<Integer, Date> mapFecha = util.validarFecha(txtFechaDesde.getText());
                        if (mapFecha.containsKey(1)) {
                            txtFechaDesde.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                            fechaInicial = Util.convertirStringADate(txtFechaDesde.getText());
                            if (fechaFinal != null) {
                                Integer mapFechaUltima = Util.compararFechas(fechaInicial, fechaFinal);
                                if (mapFechaUltima > 0) {
                                    modalUtil.mensajeError("La fecha inicial no puede ser posterior a la fecha final " + new SimpleDateFormat("dd/MM/yyyy").format(fechaFinal));
                                    txtFechaDesde.clear();
                                    fechaInicial = null;
                                    txtFechaDesde.focusedProperty();
                                }
                            } else {
                                // With no end date known, no comparison is possible, so the start
                                // date is not kept in the field even though its text stays.
                                fechaInicial = null;
                            }
                        } else {
                            txtFechaDesde.clear();
                        }
                    }
                }
            }
        });
        txtFechaHasta.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                // Mirrors the start-field check when the end field loses focus. A valid end date
                // is compared only when a start date is known, and an end earlier than the start
                // is cleared with an error. Unlike the start field, a valid end date is kept even
                // when no start date is set.
                if (!focusValor) {
                    if (txtFechaHasta.getText() != null && !txtFechaHasta.getText().isEmpty()) {
                        Map<Integer, Date> mapFecha = util.validarFecha(txtFechaHasta.getText());
                        if (mapFecha.containsKey(1)) {
                            txtFechaHasta.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                            fechaFinal = Util.convertirStringADate(txtFechaHasta.getText());
                            if (fechaInicial != null) {
                                Integer mapFechaUltima = Util.compararFechas(fechaInicial, fechaFinal);
                                if (mapFechaUltima > 0) {
                                    modalUtil.mensajeError("La fecha final debe ser posterior a la fecha inicial " + new SimpleDateFormat("dd/MM/yyyy").format(fechaFinal));
                                    txtFechaHasta.clear();
                                    fechaFinal = null;
                                    txtFechaHasta.focusedProperty();
                                }
                            }
                        } else {
                            txtFechaHasta.clear();
                        }
                    }
                }
            }
        });
    }

    /**
     * Each button gets its icon from the named image file through util.iconoBoton.
     */
    public void mostrarIconos() {
        util.iconoBoton(btnExportar, "Excel.png");
        util.iconoBoton(btnImprimir, "Print.png");
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnMostrar, "Report.png");
    }

    public List<Seleccion> getInventarios() {
        return inventarios;
    }

    public void setInventarios(List<Seleccion> inventarios) {
        this.inventarios = inventarios;
    }

    public List<Seleccion> getGrupos() {
        return grupos;
    }

    public void setGrupos(List<Seleccion> grupos) {
        this.grupos = grupos;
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

    public List<HembrasAmamantandoModelo> getListaHembrasAmamantando() {
        return listaHembrasAmamantando;
    }

    public void setListaHembrasAmamantando(List<HembrasAmamantandoModelo> listaHembrasAmamantando) {
        this.listaHembrasAmamantando = listaHembrasAmamantando;
    }

    public List<HembrasPlaneadasAbiertasModelo> getListaHembrasAbiertas() {
        return listaHembrasAbiertas;
    }

    public void setListaHembrasAbiertas(List<HembrasPlaneadasAbiertasModelo> listaHembrasAbiertas) {
        this.listaHembrasAbiertas = listaHembrasAbiertas;
    }

    public List<HembrasCompradasModelo> getListaHembrasCompradas() {
        return listaHembrasCompradas;
    }

    public void setListaHembrasCompradas(List<HembrasCompradasModelo> listaHembrasCompradas) {
        this.listaHembrasCompradas = listaHembrasCompradas;
    }

    public List<HembrasRegistradasAsociacionModelo> getListaHembrasAsociacion() {
        return listaHembrasAsociacion;
    }

    public void setListaHembrasAsociacion(List<HembrasRegistradasAsociacionModelo> listaHembrasAsociacion) {
        this.listaHembrasAsociacion = listaHembrasAsociacion;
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
     * Returns the map built in initialize, which is empty, or the one filled by the last call to
     * cargarParametros.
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

    /**
     * tipoFinca is read only by cargarComboInventario, called from initialize, so setting it later
     * does not change which inventories the combo offers.
     */
    public void setTipoFinca(String tipoFinca) {
        this.tipoFinca = tipoFinca;
    }

    public Date getFechaActual() {
        return fechaActual;
    }

    public void setFechaActual(Date fechaActual) {
        this.fechaActual = fechaActual;
    }

    public Boolean getTorosPorNombre() {
        return torosPorNombre;
    }

    public void setTorosPorNombre(Boolean torosPorNombre) {
        this.torosPorNombre = torosPorNombre;
    }

    public Boolean getAnimalesPorNombre() {
        return animalesPorNombre;
    }

    /**
     * The new value takes effect on the next query, since each consultar method passes this flag
     * to ServicioVaca.
     */
    public void setAnimalesPorNombre(Boolean animalesPorNombre) {
        this.animalesPorNombre = animalesPorNombre;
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

    public Seleccion getInventarioSeleccionado() {
        return inventarioSeleccionado;
    }

    /**
     * Setting this to the value the combo already shows makes the next seleccionarComboInventario
     * skip rebuilding columns, because it compares by reference.
     */
    public void setInventarioSeleccionado(Seleccion inventarioSeleccionado) {
        this.inventarioSeleccionado = inventarioSeleccionado;
    }

    public String getGrupoVacas() {
        return grupoVacas;
    }

    /**
     * Overwritten from the group combo by every consultarInventarioHembrasFinca, so a value set
     * here lasts only until the next consult.
     */
    public void setGrupoVacas(String grupoVacas) {
        this.grupoVacas = grupoVacas;
    }

    public Date getFechaInicial() {
        return fechaInicial;
    }

    /**
     * These dates feed only the focus validators of the date fields; consultarCompradas parses the
     * text fields itself and ignores them.
     */
    public void setFechaInicial(Date fechaInicial) {
        this.fechaInicial = fechaInicial;
    }

    public Date getFechaFinal() {
        return fechaFinal;
    }

    public void setFechaFinal(Date fechaFinal) {
        this.fechaFinal = fechaFinal;
    }
}
