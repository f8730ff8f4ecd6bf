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
import com.fennemex.vampp.servicio.ServicioCondicionCorporal;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioEmbrion;
import com.fennemex.vampp.servicio.ServicioEnfermedad;
import com.fennemex.vampp.servicio.ServicioEspecieParametros;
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
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.servicio.ServicioVacaPTA;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.ServicioReporteExcel;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableView;
import javafx.stage.Stage;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportePersonalizadoControlador implements Initializable {

    /**
     * Carries both the column definitions and the rows, so the background task can hand them to
     * the FX thread as a single result.
     */
    private static final class DatosReportePersonalizado {
        final List<com.fennemex.vampp.entidad.Columna> columnas;
        final List<ReportePersonalizadoModelo> filas;

        DatosReportePersonalizado(List<com.fennemex.vampp.entidad.Columna> columnas, List<ReportePersonalizadoModelo> filas) {
            this.columnas = columnas;
            this.filas = filas;
        }
    }

    private static final Logger log = LoggerFactory.getLogger(ReportePersonalizadoControlador.class);

    @FXML
    private ComboBox<Seleccion> cmbReporte;
    private ObservableList<Seleccion> listaReportes;

    @FXML
    private ComboBox<Seleccion> cmbPapel;
    private ObservableList<Seleccion> listaPapel;

    @FXML
    private ComboBox<Seleccion> cmbFuente;
    private ObservableList<Seleccion> listaFuente;

    @FXML
    private ComboBox<Seleccion> cmbTamano;
    private ObservableList<Seleccion> listaTamano;

    @FXML
    private CheckBox chkLotes = new CheckBox();

    @FXML
    private TableView<ReportePersonalizadoModelo> tablaReporte = new TableView<ReportePersonalizadoModelo>();

    @FXML
    private RadioButton radioVertical = new RadioButton();
    @FXML
    private RadioButton radioHorizontal = new RadioButton();

    //BOTONES
    @FXML
    private Button btnMostrar = new Button();
    @FXML
    private Button btnImprimir = new Button();
    @FXML
    private Button btnExcel = new Button();
    @FXML
    private Button btnCerrar = new Button();

    //LISTAS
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
    private ServicioCondicionCorporal servicioCondicionCorporal;
    @Inject
    private ServicioEnfermedad servicioEnfermedad;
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
    private ServicioServicio servicioServicio;
    @Inject
    private ServicioSecado servicioSecado;
    @Inject
    private ServicioTratamiento servicioTratamiento;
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

    //variables
    public Boolean tipoGrupoLoteSeleccionados;
    public String consultaFiltroGrupoLote;
    public String consultaFiltroDescripcionGrupoLote;

    private List<Columna> listaColumnas;
    private UtilColumna utilColumna;

    private Integer idReporte;
    private Integer UltidReporte;

    private VerificacionReportePersonalizadoModelo modeloVerifica;
    private List<ReportePersonalizadoModelo> lista;
    List<ReportePersonalizadoModelo> listaTemp;
    private Boolean primeraBusque;

    private Boolean salidos;

    private Boolean torosPorNombre = false;
    private String sexo;

    private EspecieParametros IPPPL;
    private EspecieParametros INTP;
    private EspecieParametros IUPSL;

    /**
     * "#.00" always prints two decimals and drops a zero integer part: 0.456 becomes ".46". "0.#"
     * keeps the zero and prints at most one decimal: 0.456 becomes "0.5".
     */
    public DecimalFormat dformat = new DecimalFormat("#.00");
    public DecimalFormat df1 = new DecimalFormat("0.#");

    /**
     * SimpleDateFormat is not thread-safe, so use this instance from one thread only.
     */
    private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    private boolean calculandoReporte;
    private Task<DatosReportePersonalizado> tareaReporte;
    /**
     * Error notices raised off the FX thread are held here until finalizarCargaReporte posts them.
     */
    private final List<Runnable> avisosPendientesReporte = new ArrayList<Runnable>();

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        mostrarIconos();

        IPPPL = servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, "IPPPL");
        INTP = servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, "INTP");
        IUPSL = servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, "IUPSL");

        // True only when the configured value is exactly "2".
        torosPorNombre = EntradaDatos.LOS_TOROS_SE_IDENTIFICAN_POR.equals("2");

        lista = null;
        primeraBusque = false;

        modeloVerifica = new VerificacionReportePersonalizadoModelo();

        // Both buttons stay disabled until a report is picked in the combo.
        btnMostrar.setDisable(true);
        btnImprimir.setDisable(true);

        listaColumnas = new ArrayList<Columna>();
        utilColumna = new UtilColumna(ventanaUtil);

        mostrarGrupoLotes();
        consultaFiltroGrupoLote = null;
        tipoGrupoLoteSeleccionados = true;
        cargarListaReportesCombo();
        cargarlistaReporteFuente();
        cargarlistaReportetamano();

        // Converters wrap the observable lists, so the cargar methods above must run first or the
        // lists would still be null.
        cmbReporte.setCellFactory((vista) -> _lambda$initialize$0((ListView<Seleccion>) vista));
        cmbReporte.setConverter(new ObservableListStringConverter<>(listaReportes, Seleccion::getDescripcion));

        cmbFuente.setCellFactory((vista) -> _lambda$initialize$1((ListView<Seleccion>) vista));
        cmbFuente.setConverter(new ObservableListStringConverter<>(listaFuente, Seleccion::getDescripcion));

        cmbTamano.setCellFactory((vista) -> _lambda$initialize$2((ListView<Seleccion>) vista));
        cmbTamano.setConverter(new ObservableListStringConverter<>(listaTamano, Seleccion::getDescripcion));

        cmbPapel.setCellFactory((vista) -> _lambda$initialize$3((ListView<Seleccion>) vista));
        cmbPapel.setConverter(new ObservableListStringConverter<>(listaPapel, Seleccion::getDescripcion));
    }

    public void cargarListaReportesCombo() {
        reportes = new ArrayList<>();
        List<ListaEstandar> listaPersonalizado = servicioListaEstandar.obtenerPersonalizadas(EntradaDatos.FINCA);
        // A null or empty result leaves the combo empty.
        if (listaPersonalizado != null && !listaPersonalizado.isEmpty()) {
            ListaEstandar listaEstandar;
            for (Iterator<ListaEstandar> iterator = listaPersonalizado.iterator(); iterator.hasNext();) {
                listaEstandar = iterator.next();
                Seleccion select = new Seleccion(listaEstandar.getId(), listaEstandar.getNombre());
                reportes.add(select);
            }
        }

        listaReportes = FXCollections.observableArrayList(reportes);
        cmbReporte.setItems(listaReportes);
        // Shows every report without scrolling. The row count is 0 when the list is empty.
        cmbReporte.setVisibleRowCount(cmbReporte.getItems().size());
    }

    public void cargarlistaReporteFuente() {
        fuentes = Constantes.fuentes();
        listaFuente = FXCollections.observableArrayList(fuentes);
        cmbFuente.setItems(listaFuente);
    }

    public void cargarlistaReportetamano() {
        tamanos = Constantes.tamanofuente();
        papeles = Constantes.tamanoDocumento();

        listaPapel = FXCollections.observableArrayList(papeles);
        cmbPapel.setItems(listaPapel);

        listaTamano = FXCollections.observableArrayList(tamanos);
        cmbTamano.setItems(listaTamano);
    }

    /**
     * Each call adds another listener to chkLotes. It is called once, from initialize.
     */
    public void mostrarGrupoLotes() {
        consultaFiltroDescripcionGrupoLote = null;
        chkLotes.selectedProperty().addListener((observable, oldValue, nuevoValor) -> _lambda$mostrarGrupoLotes$5(observable, oldValue, nuevoValor));
    }

    @FXML
    public void seleccionarComboReporte(ActionEvent event) {
        // Limpia la tabla si tenia datos anteriores -----
        if (primeraBusque) {
            // On the first selection the table is still empty, so clearing is skipped.
            tablaReporte.getColumns().remove(0, tablaReporte.getColumns().size());
            tablaReporte.getItems().remove(0, tablaReporte.getItems().size());
        }
        primeraBusque = true;
        // ------------------------------------------------------------
        btnImprimir.setDisable(true);
        btnMostrar.setDisable(false);
        ComboBox<Seleccion> cmbReporte = (ComboBox<Seleccion>) event.getSource();

        Seleccion reporteSeleccionado = cmbReporte.getSelectionModel().getSelectedItem();
        idReporte = Util.convertirAInteger(reporteSeleccionado.getId());
        if (idReporte != null) {
            btnMostrar.setDisable(false);;
        }
        ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorID(idReporte);
        sexo = listaEstandar.getSexo();
        if (listaEstandar != null) {
            ListaEstandar elementoreporte = listaEstandar;
            //CMB TAMANO
            for (Seleccion tamano : tamanos) {
                // Font size is matched by description against the saved size as text, font type by
                // description, and paper by id.
                if (tamano.getDescripcion().equals(elementoreporte.getTamanoLetra().toString())) {
                    // The action handler is removed before the programmatic select, so restoring
                    // the saved layout does not trigger a combo action. If nothing matches, the
                    // previous selection stays.
                    cmbTamano.setOnAction(null);
                    cmbTamano.getSelectionModel().select(tamano);
                    break;
                }
            }

            //CMB FUENTE
            for (Seleccion fuente : fuentes) {
                if (fuente.getDescripcion().equals(elementoreporte.getTipoLetra())) {
                    cmbFuente.setOnAction(null);
                    cmbFuente.getSelectionModel().select(fuente);
                    break;
                }
            }

            //CMB PAPEL
            for (Seleccion fuente : papeles) {
                if (fuente.getId().toString().equals(elementoreporte.getTamanoPapel())) {
                    cmbPapel.setOnAction(null);
                    cmbPapel.getSelectionModel().select(fuente);
                    break;
                }
            }

            //RADIO BUTTON
            if (elementoreporte.getOrientacionHorizontal()) {
                radioHorizontal.setSelected(true);
                radioVertical.setSelected(false);
            } else {
                radioHorizontal.setSelected(false);
                radioVertical.setSelected(true);
            }
        }

    }

    // Construye las columnas de la tabla segun el tipo de dato de cada columna del reporte
    private void CargarTablaReportePersonalizado(List<com.fennemex.vampp.entidad.Columna> columnas) {
        this.listaColumnas = new ArrayList<>();
        // The format follows the default locale, so the decimal separator may not be a dot.
        DecimalFormat df = new DecimalFormat("#.##");
        double tamanoTabla = 1200;
        for (com.fennemex.vampp.entidad.Columna columna : columnas) {
            if (columna.getTipoDato().equals("String")) {
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class, Util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
            } else if (columna.getTipoDato().equals("Integer")) {
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Integer.class, Util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
            } else if (columna.getTipoDato().equals("Date")) {
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Date.class, Util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), "dd/MM/yyyy", true));
            } else if (columna.getTipoDato().equals("Long")) {
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Long.class, Util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, false));
            } else if (columna.getTipoDato().equals("Double")) {
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Double.class, Util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), "#.##", false));
            } else if (columna.getTipoDato().equals("Number")) {
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), Number.class, Util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), "#.##", false));
            } else {
                listaColumnas.add(new Columna(columna.getNombre(), columna.getEncabezado(), String.class, Util.parseFlexibleDouble(df.format(columna.getAncho().doubleValue() * Constantes.pixeles.intValue())), null, true));
            }
        }

        tablaReporte.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        // Preferred width is fixed at 1200 whatever the total column width is.
        tablaReporte.setPrefWidth(tamanoTabla);
    }

    @FXML
    private void mostrarInfo(ActionEvent event) {
        // Ignores the click while a report is still loading, so only one background task exists at
        // a time, and when no report has been chosen.
        if (calculandoReporte || idReporte == null) {
            return;
        }

        Stage ventana = (Stage) ((Node) event.getSource()).getScene().getWindow();
        final Scene escena = ventana.getScene();
        final Parent contenido = escena.getRoot();
        // The previous disabled states and cursor are captured so they can be restored as they
        // were, not forced to enabled.
        final boolean deshabilitadoAnterior = contenido.isDisable();
        final boolean mostrarDeshabilitadoAnterior = btnMostrar.isDisable();
        final Cursor cursorAnterior = escena.getCursor();
        // Copies the report id so the running task is unaffected if the combo selection changes
        // meanwhile.
        final Integer reporteSeleccionado = idReporte;
        final long inicio = System.nanoTime();

        calculandoReporte = true;
        avisosPendientesReporte.clear();
        try {
            util.mostrarAvisoCalculo(ventana, "Obteniendo información...");
            contenido.setDisable(true);
            btnMostrar.setDisable(true);
            escena.setCursor(Cursor.WAIT);

            // Old columns and rows are cleared before loading, because
            // CargarTablaReportePersonalizado appends columns rather than replacing them.
            tablaReporte.getColumns().clear();
            tablaReporte.getItems().clear();
            listaTemp = null;

            tareaReporte = new Task<DatosReportePersonalizado>() {
                @Override
                protected DatosReportePersonalizado call() {
                    return consultarDatosReporte(reporteSeleccionado);
                }
            };

            // Task delivers these handlers on the FX thread. Each one ends the load and restores
            // the UI.
            tareaReporte.setOnSucceeded(e -> _lambda$mostrarInfo$6(reporteSeleccionado, inicio, contenido, deshabilitadoAnterior, escena, cursorAnterior, mostrarDeshabilitadoAnterior, e));
            tareaReporte.setOnFailed(e -> _lambda$mostrarInfo$7(contenido, deshabilitadoAnterior, escena, cursorAnterior, mostrarDeshabilitadoAnterior, e));
            tareaReporte.setOnCancelled(e -> _lambda$mostrarInfo$8(contenido, deshabilitadoAnterior, escena, cursorAnterior, mostrarDeshabilitadoAnterior, e));

            Thread hilo = new Thread(tareaReporte, "reporte-personalizado");
            // A daemon thread does not keep the JVM alive if the window closes while the query is
            // running.
            hilo.setDaemon(true);
            hilo.start();
        } catch (Exception ex) {
            // Reached only if setup fails before the task starts, so the UI is restored here
            // instead of by the task handlers.
            finalizarCargaReporte(contenido, deshabilitadoAnterior, escena, cursorAnterior, mostrarDeshabilitadoAnterior);
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al iniciar el reporte personalizado", ex);
        }
    }

    /**
     * Restores the window to the exact state captured before the report started. The finally block
     * guarantees the content, cursor and Mostrar button come back even if hiding the progress
     * notice throws. Clearing calculandoReporte here is what lets the next click through.
     */
    private void finalizarCargaReporte(Parent contenido, boolean deshabilitadoAnterior, Scene escena, Cursor cursorAnterior, boolean mostrarDeshabilitado) {
        try {
            util.ocultarAvisoCalculo();
        } finally {
            contenido.setDisable(deshabilitadoAnterior);
            escena.setCursor(cursorAnterior);
            btnMostrar.setDisable(mostrarDeshabilitado);
            calculandoReporte = false;
            tareaReporte = null;
        }

        // Queued error notices are copied and the list cleared before posting, so a notice queued
        // while these run lands in a fresh list. Platform.runLater defers each notice until after
        // the UI has been re-enabled.
        List<Runnable> avisos = new ArrayList<Runnable>(avisosPendientesReporte);
        avisosPendientesReporte.clear();
        for (Runnable aviso : avisos) {
            Platform.runLater(aviso);
        }
    }

    /**
     * On the FX thread the notice runs at once. From any other thread it is only queued, and it is
     * shown when finalizarCargaReporte next runs.
     */
    private void mostrarAvisoErrorReporte(Runnable aviso) {
        if (Platform.isFxApplicationThread()) {
            aviso.run();
        } else {
            avisosPendientesReporte.add(aviso);
        }
    }

}
