/*
 * Backs a JavaFX screen for custom reports. It fills combo boxes with the farm's saved custom
 * report definitions and with font, font-size and paper choices. When a report is picked, it
 * restores that report's stored font size, font, paper and orientation into the controls and
 * clears the table left by the previous report. It can also rebuild the table's columns from the
 * report's stored column definitions. initialize must run first, because the selection handler
 * reads the option lists, the idReporte and primeraBusque state, and the converters that
 * initialize fills.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.EspecieParametros;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.ReportePersonalizadoModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.VerificacionReportePersonalizadoModelo;
import com.fennemex.vampp.servicio.ServicioAnalisis;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioCelSomaticas;
import com.fennemex.vampp.servicio.ServicioClasificacionLineal;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioComercio;
import com.fennemex.vampp.servicio.ServicioCompra;
import com.fennemex.vampp.servicio.ServicioCondicionCorporal;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioDiagnostico;
import com.fennemex.vampp.servicio.ServicioDiagnosticoEnfermedad;
import com.fennemex.vampp.servicio.ServicioDiagnosticoReproductivo;
import com.fennemex.vampp.servicio.ServicioEmbrion;
import com.fennemex.vampp.servicio.ServicioEnfermedad;
import com.fennemex.vampp.servicio.ServicioEspecieParametros;
import com.fennemex.vampp.servicio.ServicioExamen;
import com.fennemex.vampp.servicio.ServicioFechaClasificacionLineal;
import com.fennemex.vampp.servicio.ServicioFuncionario;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioGrupoAnalisis;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.servicio.ServicioLotes;
import com.fennemex.vampp.servicio.ServicioMadreExtranjera;
import com.fennemex.vampp.servicio.ServicioMadres;
import com.fennemex.vampp.servicio.ServicioMedida;
import com.fennemex.vampp.servicio.ServicioPadres;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioProcedimientoMedico;
import com.fennemex.vampp.servicio.ServicioProducto;
import com.fennemex.vampp.servicio.ServicioProgramaTratamiento;
import com.fennemex.vampp.servicio.ServicioRazonSalida;
import com.fennemex.vampp.servicio.ServicioRegistro;
import com.fennemex.vampp.servicio.ServicioReproductivo;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.servicio.ServicioSecado;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioToroIA;
import com.fennemex.vampp.servicio.ServicioTratamiento;
import com.fennemex.vampp.servicio.ServicioTratamientoEnfermedad;
import com.fennemex.vampp.servicio.ServicioTratamientoReproductivo;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.servicio.ServicioVacaPTA;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.ServicioReporteExcel;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableView;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportePersonalizadoControlador implements Initializable {
    private static final Logger log = LoggerFactory.getLogger(ReportePersonalizadoControlador.class);
    // Componentes
    @FXML
    private ComboBox<Seleccion> cmbReporte;
    /**
     * Backing list of cmbReporte, rebuilt on each load; it is also the list the combo's string
     * converter looks descriptions up in.
     */
    private ObservableList<Seleccion> listaReportes;

    /**
     * The observable lists here are built from the plain lists below. The plain lists (fuentes,
     * tamanos, papeles) stay in fields because seleccionarComboReporte scans them to find the
     * Seleccion that matches a stored report setting.
     */
    private ObservableList<Seleccion> listaPapel;
    @FXML
    private ComboBox<Seleccion> cmbPapel;
    @FXML
    private ComboBox<Seleccion> cmbFuente;
    private ObservableList<Seleccion> listaFuente;
    @FXML
    private ComboBox<Seleccion> cmbTamano;
    private ObservableList<Seleccion> listaTamano;
    @FXML
    private CheckBox chBoxLotes = new CheckBox();
    @FXML
    private TableView<ReportePersonalizadoModelo> tablaReporte = new TableView<>();
    @FXML
    private RadioButton radioVertical = new RadioButton();
    @FXML
    private RadioButton radioHorizontal = new RadioButton();
    @FXML
    private Button btnMostrar = new Button();
    @FXML
    private Button btnImprimir = new Button();
    @FXML
    private Button btnExcel = new Button();
    @FXML
    private Button btnCerrar = new Button();


    /**
     * Seleccion items for the custom reports, each carrying a ListaEstandar id and name; filled by
     * cargarListaReportesCombo.
     */
    private List<Seleccion> reportes;
    private List<Seleccion> papeles;
    private List<Seleccion> fuentes;
    private List<Seleccion> tamanos;
    @Inject
    private ServicioAnalisis servicioAnalisis;
    @Inject
    private ServicioAnimal servicioAnimal;
    @Inject
    private ServicioListaEstandar servicioListaEstandar;
    @Inject
    private VentanaUtil ventanaUtil;
    @Inject
    private ServicioLeche servicioLeche;
    @Inject
    private ModalUtil modalUtil;
    @Inject
    private VacaUtil vacaUtil;
    @Inject
    private ServicioClasificacionLineal servicioClasificacionLineal;
    @Inject
    private ServicioCelSomaticas servicioCelSomaticas;
    @Inject
    private ServicioColumna servicioColumna;
    @Inject
    private ServicioComercio servicioComercio;
    @Inject
    private ServicioConfiguracion servicioConfiguracion;
    @Inject
    private ServicioCompra servicioCompra;
    @Inject
    private ServicioCondicionCorporal servicioCondicionCorporal;
    @Inject
    private ServicioDiagnostico servicioDiagnostico;
    @Inject
    private ServicioDiagnosticoEnfermedad servicioDiagEnfermedad;
    @Inject
    private ServicioDiagnosticoReproductivo servicioDiagReproductivo;
    @Inject
    private ServicioEnfermedad servicioEnfermedad;
    @Inject
    private ServicioExamen servicioExamen;
    @Inject
    private ServicioFechaClasificacionLineal servicioFechaCL;
    @Inject
    private ServicioEspecieParametros servicioEspecieParametros;
    @Inject
    private ServicioFuncionario servicioFuncionario;
    @Inject
    private ServicioGrupoAnalisis servicioGrupoAnalisis;
    @Inject
    private ServicioPadres servicioPadres;
    @Inject
    private ServicioParto servicioParto;
    @Inject
    private ServicioProducto servicioProducto;
    @Inject
    private ServicioProgramaTratamiento servicioProgramaTratamiento;
    @Inject
    private ServicioProcedimientoMedico servicioProcedimientoMedico;
    @Inject
    private ServicioTratamientoEnfermedad servicioTratamientoEnfermedad;
    @Inject
    private ServicioServicio servicioServicio;
    @Inject
    private ServicioSecado servicioSecado;
    @Inject
    private ServicioTratamiento servicioTratamiento;
    @Inject
    private ServicioTratamientoReproductivo servicioTratRepro;
    @Inject
    private ServicioToroIA servicioToroIA;
    @Inject
    private ServicioReproductivo servicioReproductivo;
    @Inject
    private ServicioMadres servicioMadres;
    @Inject
    private ServicioMadreExtranjera servicioMadreExtranjera;
    @Inject
    private ServicioMedida servicioMedida;
    @Inject
    private ServicioVaca servicioVaca;
    @Inject
    private ServicioVacaPTA servicioVacaPTA;
    @Inject
    private ServicioEmbrion servicioEmbrion;
    @Inject
    private ServicioSalida servicioSalida;
    @Inject
    private ServicioRazonSalida serviciorazonSalida;
    @Inject
    private ServicioRegistro servicioRegistro;
    @Inject
    private ServicioLotes servicioLote;
    @Inject
    private ServicioGrupo servicioGrupo;
    @Inject
    private ServicioPesos servicioPesos;
    @Inject
    private ServicioReporte servicioReporte;
    @Inject
    private ServicioReporteExcel servicioReporteExcel;

    @Inject
    private Util util;

    /**
     * Grouping and filter state for groups and lots; initialize sets tipoGrupoLoteSeleccionados to
     * true and consultaFiltroGrupoLote to null.
     */
    public Boolean tipoGrupoLoteSeleccionados;
    public String consultaFiltroGrupoLote;
    public String consultaFiltroDescripcionGrupoLote;

    /**
     * Display column descriptions built by CargarTablaReportePersonalizado and converted into the
     * table's TableColumns.
     */
    private List<Columna> listaColumnas;
    private UtilColumna utilColumna;
    /**
     * Id of the report last chosen in cmbReporte, taken from the selected Seleccion's id.
     */
    private Integer idReporte;
    private Integer UltidReporte;
    private VerificacionReportePersonalizadoModelo modeloVerifica;
    private List<ReportePersonalizadoModelo> lista;
    List<ReportePersonalizadoModelo> listaTemp;
    /**
     * False until the first report selection; after that, each new selection first empties the
     * table's columns and rows.
     */
    private Boolean primeraBusque;
    /**
     * Productive-type species parameters for the selected farm's species, looked up once in
     * initialize by the codes "IPPPL", "INTP" and "IUPSL".
     */
    private EspecieParametros IPPPL, INTP, IUPSL;


    /**
     * "#.00" always prints two decimals (for example 3.5 gives "3.50"), while "0.#" prints at most
     * one decimal and always a leading digit (for example 0.25 gives "0.2" with the default
     * half-even rounding).
     */
    public DecimalFormat dformat = new DecimalFormat("#.00");
    public DecimalFormat df1 = new DecimalFormat("0.#");

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        mostrarIconos();
        Integer finca = EntradaDatos.FINCA_SELECCIONADA.getIdEspecie();
        IPPPL = servicioEspecieParametros.obtenerTipoEspecieCodigo("Productivo", finca, "IPPPL");
        INTP = servicioEspecieParametros.obtenerTipoEspecieCodigo("Productivo", finca, "INTP");
        IUPSL = servicioEspecieParametros.obtenerTipoEspecieCodigo("Productivo", finca, "IUPSL");

        // Start with no data and no selection done, so Mostrar and Imprimir stay disabled until a
        // report is chosen.
        lista = null;
        primeraBusque = false;
        modeloVerifica = new VerificacionReportePersonalizadoModelo();
        btnMostrar.setDisable(true);
        btnImprimir.setDisable(true);
        listaColumnas = new ArrayList<>();
        utilColumna = new UtilColumna(ventanaUtil);
        
        // Adds a listener each time it is called, so it is called once here.
        mostrarGrupoLotes();

        consultaFiltroGrupoLote = null;
        tipoGrupoLoteSeleccionados = true;

        cargarListaReportesCombo();
        cargarlistaReporteFuente();
        cargarlistaReportetamano();

        // Each combo shows items through its own cell factory and converts between item and text
        // through the Seleccion description, looked up in the combo's backing list.
        cmbReporte.setCellFactory(listView -> crearCeldaReporte(listView));

        cmbReporte.setConverter(new ObservableListStringConverter<>(listaReportes, Seleccion::getDescripcion));

        cmbFuente.setCellFactory(listView -> crearCeldaFuente(listView));

        cmbFuente.setConverter(new ObservableListStringConverter<>(listaFuente, Seleccion::getDescripcion));

        cmbTamano.setCellFactory(listView -> crearCeldaTamano(listView));

        cmbTamano.setConverter(new ObservableListStringConverter<>(listaTamano, Seleccion::getDescripcion));

        cmbPapel.setCellFactory(listView -> crearCeldaPapel(listView));

        cmbPapel.setConverter(new ObservableListStringConverter<>(listaPapel, Seleccion::getDescripcion));
    }

    /**
     * Builds one Seleccion per custom report of EntradaDatos.FINCA from its id and name. A null or
     * empty result still assigns an empty observable list, so the combo ends up empty rather than
     * keeping old items.
     */
    public void cargarListaReportesCombo() {
        reportes = new ArrayList<Seleccion>();
        List<ListaEstandar> listaPersonalizado = servicioListaEstandar.obtenerPersonalizadas(EntradaDatos.FINCA);
        if (listaPersonalizado != null && !listaPersonalizado.isEmpty()) {
            for (ListaEstandar listaEstandar : listaPersonalizado) {
                Seleccion select = new Seleccion(listaEstandar.getId(), listaEstandar.getNombre());
                reportes.add(select);
            }
        }
        listaReportes = FXCollections.observableArrayList(reportes);
        cmbReporte.setItems(listaReportes);
    }

    /**
     * Font choices come from Constantes.fuentes(); the plain list is kept in fuentes for matching
     * in seleccionarComboReporte.
     */
    public void cargarlistaReporteFuente() {
        fuentes = Constantes.fuentes();
        listaFuente = FXCollections.observableArrayList(fuentes);
        cmbFuente.setItems(listaFuente);
    }

    /**
     * Loads both font sizes (tamanos) and paper sizes (papeles). Each combo gets an observable
     * copy, and the source lists stay available for matching.
     */
    public void cargarlistaReportetamano() {
        tamanos = Constantes.tamanofuente();
        papeles = Constantes.tamanoDocumento();
        listaPapel = FXCollections.observableArrayList(papeles);
        cmbPapel.setItems(listaPapel);
        listaTamano = FXCollections.observableArrayList(tamanos);
        cmbTamano.setItems(listaTamano);
    }


    /**
     * Routes every change of the lots checkbox's selected state to alCambiarChBoxLotes with the
     * old and new values.
     */
    public void mostrarGrupoLotes() {
        chBoxLotes.selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, nuevoValor) ->
                alCambiarChBoxLotes(observable, oldValue, nuevoValor));
    }

    /**
     * Handles a pick in the report combo. It resets the table, enables Mostrar, keeps Imprimir
     * disabled until data is shown again, and loads the chosen report's saved layout settings into
     * the font, size, paper and orientation controls.
     */
    @FXML
    public void seleccionarComboReporte(ActionEvent event) {
        // On the first selection the table is still empty. On later ones, all columns and rows of
        // the previous report are removed so that columns added later do not pile up on the old
        // ones.
        if (primeraBusque) {
            tablaReporte.getColumns().remove(0, tablaReporte.getColumns().size());
            tablaReporte.getItems().remove(0, tablaReporte.getItems().size());
        }
        primeraBusque = true;
        btnImprimir.setDisable(true);
        btnMostrar.setDisable(false);
        // The local variable shadows the field; it reads the combo that fired the event.
        ComboBox<Seleccion> cmbReporte = (ComboBox<Seleccion>) event.getSource();
        Seleccion reporteSeleccionado = cmbReporte.getSelectionModel().getSelectedItem();
        // The id goes through its text form into an Integer, so idReporte holds the numeric id of
        // the chosen ListaEstandar.
        String id = reporteSeleccionado.getId().toString();

        idReporte = Integer.valueOf(id);
        if (idReporte != null) {
            btnMostrar.setDisable(false);
        }

        // The report's stored settings are applied only when the service finds the ListaEstandar;
        // otherwise the controls keep their current values.
        ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorID(Integer.valueOf(id));
        if (listaEstandar != null) {
            ListaEstandar elementoreporte = listaEstandar;
            // Font size is matched by comparing each size item's description with the stored
            // letter size's text, for example a stored 10 matches the item described "10". The
            // first match wins; with no match the previous choice stays.
            for (Seleccion select : tamanos) {
                if (select.getDescripcion().equals(elementoreporte.getTamanoLetra().toString())) {
                    // Clearing the onAction handler before the programmatic select keeps any
                    // handler from firing for this change. The handler is not restored afterwards.
                    cmbTamano.setOnAction(null);
                    cmbTamano.getSelectionModel().select(select);
                    break;
                }
            }

            // Font family is matched by description against the stored letter type.
            for (Seleccion select : fuentes) {
                if (select.getDescripcion().equals(elementoreporte.getTipoLetra())) {
                    cmbFuente.setOnAction(null);
                    cmbFuente.getSelectionModel().select(select);
                    break;
                }
            }

            // Paper is matched on the item's id text, not its description, against the stored
            // paper size value.
            for (Seleccion select : papeles) {
                if (select.getId().toString().equals(elementoreporte.getTamanoPapel())) {
                    cmbPapel.setOnAction(null);
                    cmbPapel.getSelectionModel().select(select);
                    break;
                }
            }

            // The two radio buttons are set explicitly in both branches, so exactly one reflects
            // the stored orientation whether or not they share a toggle group.
            if (elementoreporte.getOrientacionHorizontal()) {
                radioHorizontal.setSelected(true);
                radioVertical.setSelected(false);
            } else {
                radioHorizontal.setSelected(false);
                radioVertical.setSelected(true);
            }
        }
    }

    /**
     * Builds the table columns for custom report Id from its stored column entities. Each entity's
     * type name is mapped to a Java class, a display pattern and a flag. The columns are appended
     * to the table, so seleccionarComboReporte's clearing must run first to avoid duplicates.
     */
    private void CargarTablaReportePersonalizado(Integer Id) {
        // The entity Columna is fully qualified because the imported Columna is the display-side
        // component class.
        List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(Id);

        listaColumnas = new ArrayList<>();
        DecimalFormat df = new DecimalFormat("#.##");
        // Fixed preferred table width applied after the columns are added, whatever their total
        // width.
        double tamanoTabla = 1200.0;

        // Each width is the stored ancho times Constantes.pixeles as an int, rounded to at most
        // two decimals with "#.##", then parsed back. For example, ancho 1.237 with pixeles 37
        // gives 45.769, which becomes 45.77. The text is formatted with the default locale's
        // symbols before Util.parseFlexibleDouble reads it.
        for (com.fennemex.vampp.entidad.Columna col : columnas) {
            // Type matching is exact and case-sensitive on the stored type name. A null type name
            // makes equals throw on this first comparison.
            if (col.getTipoDato().equals("String")) {
                listaColumnas.add(new Columna(col.getNombre(), col.getEncabezado(), String.class,
                        Util.parseFlexibleDouble(df.format(col.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
            } else {
                if (col.getTipoDato().equals("Integer")) {
                    listaColumnas.add(new Columna(col.getNombre(), col.getEncabezado(), Integer.class,
                            Util.parseFlexibleDouble(df.format(col.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
                } else {
                    // Dates are shown with the "dd/MM/yyyy" pattern and, like String and Integer,
                    // take true as the last argument.
                    if (col.getTipoDato().equals("Date")) {
                        listaColumnas.add(
                                new Columna(col.getNombre(), col.getEncabezado(), Date.class,
                                        Util.parseFlexibleDouble(df.format(col.getAncho().doubleValue() * Constantes.pixeles.intValue())),
                                        "dd/MM/yyyy", true));
                    } else {
                        // Long, Double and Number take false as the last argument. Double and
                        // Number also get the "#.##" pattern, while Long gets no pattern.
                        if (col.getTipoDato().equals("Long")) {
                            listaColumnas.add(
                                    new Columna(col.getNombre(), col.getEncabezado(), Long.class,
                                            Util.parseFlexibleDouble(df.format(col.getAncho().doubleValue() * Constantes.pixeles.intValue())),
                                            null, false));
                        } else {
                            if (col.getTipoDato().equals("Double")) {
                                listaColumnas.add(
                                        new Columna(col.getNombre(), col.getEncabezado(), Double.class,
                                                Util.parseFlexibleDouble(df.format(col.getAncho().doubleValue() * Constantes.pixeles.intValue())),
                                                "#.##", false));
                            } else {
                                if (col.getTipoDato().equals("Number")) {
                                    listaColumnas.add(
                                            new Columna(col.getNombre(), col.getEncabezado(), Number.class,
                                                    Util.parseFlexibleDouble(df.format(col.getAncho().doubleValue() * Constantes.pixeles.intValue())),
                                                    "#.##", false));
                                } else {
                                    // Any unrecognized type name falls back to a String column, so
                                    // an unknown type still yields a visible column instead of
                                    // being skipped.
                                    listaColumnas.add(
                                            new Columna(col.getNombre(), col.getEncabezado(), String.class,
                                                    Util.parseFlexibleDouble(df.format(col.getAncho().doubleValue() * Constantes.pixeles.intValue())),
                                                    null, true));
                                }
                            }
                        }
                    }
                }
            }
        }

        // UtilColumna turns the descriptions into TableColumns. addAll keeps any columns already
        // present, which is why the previous report's columns are cleared on selection.
        tablaReporte.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaReporte.setPrefWidth(tamanoTabla);
    }
}
