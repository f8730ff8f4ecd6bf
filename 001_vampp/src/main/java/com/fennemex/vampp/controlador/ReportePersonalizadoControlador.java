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
import com.fennemex.vampp.entidad.ClasificacionLineal;
import com.fennemex.vampp.entidad.CondicionCorporal;
import com.fennemex.vampp.entidad.FechaClasificacionLineal;
import com.fennemex.vampp.entidad.Funcionario;
import com.fennemex.vampp.entidad.Medida;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.excepcion.ServicioExcepcion;
import java.util.Objects;
import java.util.Optional;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Comercio;
import com.fennemex.vampp.entidad.Madres;
import com.fennemex.vampp.entidad.RazonSalida;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.entidad.VacaPTA;
import com.fennemex.vampp.modelo.ControlEntradaDatosEnfermedadesModelo;
import com.fennemex.vampp.modelo.ControlEntradaDatosReproductivoModelo;
import com.fennemex.vampp.modelo.LecheActualModelo;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.ProduccionLactanciaModelo;
import com.fennemex.vampp.modelo.VacaModelo;
import java.math.BigDecimal;
import java.math.RoundingMode;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Grupo;
import com.fennemex.vampp.entidad.Lotes;
import com.fennemex.vampp.entidad.Padres;
import com.fennemex.vampp.entidad.Registro;
import com.fennemex.vampp.entidad.Secado;
import com.fennemex.vampp.excepcion.UtilExcepcion;
import com.fennemex.vampp.modelo.PartoActualModelo;
import com.fennemex.vampp.modelo.PesoActualModelo;
import com.fennemex.vampp.modelo.SecadoActualModelo;
import com.fennemex.vampp.modelo.ServicioActualModelo;
import com.fennemex.vampp.modelo.TratamientoModelo;
import com.fennemex.vampp.entidad.Analisis;
import com.fennemex.vampp.entidad.CelSomaticas;
import com.fennemex.vampp.entidad.GrupoAnalisis;
import com.fennemex.vampp.entidad.ProgramaTratamiento;
import com.fennemex.vampp.entidad.Tratamiento;
import com.fennemex.vampp.modelo.GenealogiaAnimalModelo;
import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.Page;
import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.WorkerStateEvent;
import javafx.scene.control.ListCell;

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
        cmbReporte.setCellFactory((vista) -> crearCeldaReporte(vista));
        cmbReporte.setConverter(new ObservableListStringConverter<>(listaReportes, Seleccion::getDescripcion));

        cmbFuente.setCellFactory((vista) -> crearCeldaFuente(vista));
        cmbFuente.setConverter(new ObservableListStringConverter<>(listaFuente, Seleccion::getDescripcion));

        cmbTamano.setCellFactory((vista) -> crearCeldaTamano(vista));
        cmbTamano.setConverter(new ObservableListStringConverter<>(listaTamano, Seleccion::getDescripcion));

        cmbPapel.setCellFactory((vista) -> crearCeldaPapel(vista));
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
        chkLotes.selectedProperty().addListener((observable, oldValue, nuevoValor) -> alCambiarSeleccionLotes(observable, oldValue, nuevoValor));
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
            tareaReporte.setOnSucceeded(e -> publicarReporteCargado(reporteSeleccionado, inicio, contenido, deshabilitadoAnterior, escena, cursorAnterior, mostrarDeshabilitadoAnterior, e));
            tareaReporte.setOnFailed(e -> finalizarCargaConError(contenido, deshabilitadoAnterior, escena, cursorAnterior, mostrarDeshabilitadoAnterior, e));
            tareaReporte.setOnCancelled(e -> finalizarCargaCorrecta(contenido, deshabilitadoAnterior, escena, cursorAnterior, mostrarDeshabilitadoAnterior, e));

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


    /**
     * Builds the rows and columns for the saved report idReporte. The steps are: load the columns
     * and the report definition, run the base query for the farm, apply filtroGeneral, enrich the
     * rows through one lookup per needed column group, then apply report filters of type 1 and
     * type 2 and compute totals. The call overwrites salidos, lista, listaTemp and modeloVerifica
     * on this instance. tipoGrupoLoteSeleccionados and consultaFiltroGrupoLote must be set before
     * the call, because they go straight into the base query.
     */
    private DatosReportePersonalizado consultarDatosReporte(Integer idReporte) {
        List<com.fennemex.vampp.entidad.Columna> columnas =
                servicioColumna.obtenerPorIdLista(idReporte);
        // The columns and the report definition are both looked up by the same idReporte. If this
        // returns null, the next line throws NullPointerException after the column query has run
        // but before any row query.
        ListaEstandar estandar = servicioListaEstandar.obtenerPorID(idReporte);

        // This keeps the report's salidos value on the instance. The base query below reads
        // estandar.getSalidos() again, so both values come from the same object.
        salidos = estandar.getSalidos();
        // The farm comes from EntradaDatos.FINCA. Group or lot selection and its filter come from
        // the two public fields, and sex and salidos come from the saved report. Every later step
        // only reworks the list this query returns.
        lista = servicioVaca.consultarDatosGenerales(EntradaDatos.FINCA,
                tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote,
                estandar.getSexo(), estandar.getSalidos());

        /**
         * esto es para corroborar los datos que ya fueron ingresados y no
         * se haga una nueva consulta a la Base de datos dependiendo de
         * las columnas existentes a mostrar.
         */
        modeloVerifica = new VerificacionReportePersonalizadoModelo();
        // filtroGeneral runs with type 1 before verificarDatosGenerales and before any per-column
        // lookup, so both of those work on the list it returns rather than on the raw result of
        // consultarDatosGenerales.
        lista = filtroGeneral(lista, idReporte, 1);
        // This call must come after modeloVerifica is replaced and before the loop reads its
        // flags. Moving it after the loop would leave any flag it sets unread for this report.
        verificarDatosGenerales();

        /**
         * verificar cada columna y ejecutar las consultas si es requerido
         */
        for (com.fennemex.vampp.entidad.Columna columna : columnas) {
            // Columns are handled in the order obtenerPorIdLista returns them. Every lookup below
            // reassigns lista, so each one receives the rows left by filtroGeneral and by every
            // lookup that ran before it.
            String dato = columna.getNombre();
            // A switch on a String compares with equals, so a column name must match a case label
            // exactly, including letter case. Any other name falls to default and adds no data,
            // but it stays in columnas and is still returned to the caller. A column whose
            // getNombre() is null throws NullPointerException here, before any case is tested.
            switch (dato) {
                case "iep":
                    // Each case checks only its own flag, never the flags of its group. Many names
                    // share one lookup; for example, every lineal classification name from bc to
                    // clasifica calls busquedaDatosClasificacionLineal. With columns "bc" and
                    // "bd", bc triggers the lookup, and bd skips it only if getBd() is true by the
                    // time its turn comes. That depends on which flags the lookup sets in
                    // modeloVerifica, not on anything in this switch.
                    if (!modeloVerifica.getIep()) {
                        lista = busquedaDatosParto(lista);
                    }
                    break;
                case "edadpp":
                    if (!modeloVerifica.getEdadpp()) {
                        lista = busquedaDatosParto(lista);
                    }
                    break;
                // edadps is filled by busquedaDatosServicio, unlike edadpp above, which uses
                // busquedaDatosParto. Moving one of them to the other group's lookup would leave
                // its column without data.
                case "edadps":
                    if (!modeloVerifica.getEdadps()) {
                        lista = busquedaDatosServicio(lista);
                    }
                    break;
                case "altura":
                    if (!modeloVerifica.getAltura()) {
                        lista = calculoAlturas(lista);
                    }
                    break;
                case "alturaPost":
                    if (!modeloVerifica.getAlturaPost()) {
                        lista = calculoAlturas(lista);
                    }
                    break;
                case "amamanta":
                    if (!modeloVerifica.getAmamanta()) {
                        lista = busquedaDatosParto(lista);
                    }
                    break;
                // antibiotico belongs to the secados group, together with comentarioSeca, secado,
                // seca and selladorInt, not to the treatment lookups.
                case "antibiotico":
                    if (!modeloVerifica.getAntibiotico()) {
                        lista = busquedaDatosSecados(lista);
                    }
                    break;
                case "bc":
                    if (!modeloVerifica.getBc()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "bd":
                    if (!modeloVerifica.getBd()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "dc":
                    if (!modeloVerifica.getDc()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "df":
                    if (!modeloVerifica.getDf()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "fa":
                    if (!modeloVerifica.getFa()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "fl":
                    if (!modeloVerifica.getFl()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "fr":
                    if (!modeloVerifica.getFr()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "fu":
                    if (!modeloVerifica.getFu()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "fs":
                    if (!modeloVerifica.getFs()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "ls":
                    if (!modeloVerifica.getLs()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "ra":
                    if (!modeloVerifica.getRa()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "rl":
                    if (!modeloVerifica.getRl()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "rw":
                    if (!modeloVerifica.getRw()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "sr":
                    if (!modeloVerifica.getSr()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "st":
                    if (!modeloVerifica.getSt()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "tl":
                    if (!modeloVerifica.getTl()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "tp":
                    if (!modeloVerifica.getTp()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "ub":
                    if (!modeloVerifica.getUb()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "uc":
                    if (!modeloVerifica.getUc()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "ud":
                    if (!modeloVerifica.getUd()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "uh":
                    if (!modeloVerifica.getUh()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "ut":
                    if (!modeloVerifica.getUt()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "uw":
                    if (!modeloVerifica.getUw()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "clasifica":
                    if (!modeloVerifica.getClasifica()) {
                        lista = busquedaDatosClasificacionLineal(lista);
                    }
                    break;
                case "fechaCc":
                    if (!modeloVerifica.getFechaCc()) {
                        lista = busquedaDatosCondicionCorporal(lista);
                    }
                    break;
                case "cCorporal":
                    if (!modeloVerifica.getCCorporal()) {
                        lista = busquedaDatosCondicionCorporal(lista);
                    }
                    break;
                // toro and toroNombre are filled by busquedaDatosServicio, the same lookup used
                // for gest, serv, celos and the other service columns.
                case "toro":
                    if (!modeloVerifica.getToro()) {
                        lista = busquedaDatosServicio(lista);
                    }
                    break;
                case "toroNombre":
                    if (!modeloVerifica.getToroNombre()) {
                        lista = busquedaDatosServicio(lista);
                    }
                    break;
                case "ptada":
                    if (!modeloVerifica.getPtada()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "ptadaConf":
                    if (!modeloVerifica.getPtadaConf()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "ptag":
                    if (!modeloVerifica.getPtag()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "ptagConf":
                    if (!modeloVerifica.getPtagConf()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "ptal":
                    if (!modeloVerifica.getPtal()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "ptalConf":
                    if (!modeloVerifica.getPtalConf()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "ptalPerc":
                    if (!modeloVerifica.getPtalPerc()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "ptap":
                    if (!modeloVerifica.getPtap()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "ptapConf":
                    if (!modeloVerifica.getPtapConf()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "ptas":
                    if (!modeloVerifica.getPtas()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "ptacs":
                    if (!modeloVerifica.getPtacs()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "ptacsConf":
                    if (!modeloVerifica.getPtacsConf()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "ptasConf":
                    if (!modeloVerifica.getPtasConf()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "ptavp":
                    if (!modeloVerifica.getPtavp()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "ptavpConf":
                    if (!modeloVerifica.getPtavpConf()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "fechaPta":
                    if (!modeloVerifica.getFechaPta()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "mer":
                    if (!modeloVerifica.getMer()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "vp":
                    if (!modeloVerifica.getVp()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "mptada":
                    if (!modeloVerifica.getMptada()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "mptal":
                    if (!modeloVerifica.getMptal()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "mmer":
                    if (!modeloVerifica.getMmer()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "mptalPerc":
                    if (!modeloVerifica.getMptalPerc()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "mvp":
                    if (!modeloVerifica.getMvp()) {
                        lista = busquedaDatosPTA(lista);
                    }
                    break;
                case "grasa2":
                    if (!modeloVerifica.getGrasa2()) {
                        lista = busquedaDatosProduccionTotalLac(lista);
                    }
                    break;
                case "kg305":
                    if (!modeloVerifica.getKg305()) {
                        lista = busquedaDatosProduccionTotalLac(lista);
                    }
                    break;
                case "kgDia":
                    if (!modeloVerifica.getKgDia()) {
                        lista = busquedaDatosProduccionTotalLac(lista);
                    }
                    break;
                case "kggrasa":
                    if (!modeloVerifica.getKggrasa()) {
                        lista = busquedaDatosProduccionTotalLac(lista);
                    }
                    break;
                case "kggrasaAnt":
                    if (!modeloVerifica.getKggrasaAnt()) {
                        lista = busquedaDatosProduccionTotalLac(lista);
                    }
                    break;
                case "kgprot":
                    if (!modeloVerifica.getKgprot()) {
                        lista = busquedaDatosProduccionTotalLac(lista);
                    }
                    break;
                case "kgsol":
                    if (!modeloVerifica.getKgsol()) {
                        lista = busquedaDatosProduccionTotalLac(lista);
                    }
                    break;
                case "kgsolant":
                    if (!modeloVerifica.getKgsolant()) {
                        lista = busquedaDatosProduccionTotalLac(lista);
                    }
                    break;
                case "kgtot":
                    if (!modeloVerifica.getKgtot()) {
                        lista = busquedaDatosProduccionTotalLac(lista);
                    }
                    break;
                case "kgtotant":
                    if (!modeloVerifica.getKgtotant()) {
                        lista = busquedaDatosProduccionTotalLac(lista);
                    }
                    break;
                case "proteina3":
                    if (!modeloVerifica.getProteina3()) {
                        lista = busquedaDatosProduccionTotalLac(lista);
                    }
                    break;
                case "solidos5":
                    if (!modeloVerifica.getSolidos5()) {
                        lista = busquedaDatosProduccionTotalLac(lista);
                    }
                    break;
                case "comentarioEnf":
                    if (!modeloVerifica.getComentarioEnf()) {
                        lista = busquedaDatosEnfermedades(lista);
                    }
                    break;
                case "fechaEnf":
                    if (!modeloVerifica.getFechaEnf()) {
                        lista = busquedaDatosEnfermedades(lista);
                    }
                    break;
                case "diagnostico":
                    if (!modeloVerifica.getDiagnostico()) {
                        lista = busquedaDatosEnfermedades(lista);
                    }
                    break;
                case "codenf":
                    if (!modeloVerifica.getCodenf()) {
                        lista = busquedaDatosEnfermedades(lista);
                    }
                    break;
                case "tratEnf1":
                    if (!modeloVerifica.getTratEnf1()) {
                        lista = busquedaDatosEnfermedades(lista);
                    }
                    break;
                case "tratEnf2":
                    if (!modeloVerifica.getTratEnf2()) {
                        lista = busquedaDatosEnfermedades(lista);
                    }
                    break;
                case "tratEnf3":
                    if (!modeloVerifica.getTratEnf3()) {
                        lista = busquedaDatosEnfermedades(lista);
                    }
                    break;
                case "vrelm":
                    if (!modeloVerifica.getVrelm()) {
                        lista = busquedaDatosLeche(lista);
                    }
                    break;
                case "grasa":
                    if (!modeloVerifica.getGrasa()) {
                        lista = busquedaDatosLeche(lista);
                    }
                    break;
                case "kgleche":
                    if (!modeloVerifica.getKgleche()) {
                        lista = busquedaDatosLeche(lista);
                    }
                    break;
                case "ultpesa":
                    if (!modeloVerifica.getUltpesa()) {
                        lista = busquedaDatosLeche(lista);
                    }
                    break;
                case "pdc":
                    if (!modeloVerifica.getPdc()) {
                        lista = busquedaDatosLeche(lista);
                    }
                    break;
                case "proteina":
                    if (!modeloVerifica.getProteina()) {
                        lista = busquedaDatosLeche(lista);
                    }
                    break;
                case "solidos":
                    if (!modeloVerifica.getSolidos()) {
                        lista = busquedaDatosLeche(lista);
                    }
                    break;
                case "vrel":
                    if (!modeloVerifica.getVrel()) {
                        lista = busquedaDatosLeche(lista);
                    }
                    break;
                case "kgant1":
                    if (!modeloVerifica.getKgant1()) {
                        lista = busquedaDatosLeche(lista);
                    }
                    break;
                case "kgant2":
                    if (!modeloVerifica.getKgant2()) {
                        lista = busquedaDatosLeche(lista);
                    }
                    break;
                case "kgant3":
                    if (!modeloVerifica.getKgant3()) {
                        lista = busquedaDatosLeche(lista);
                    }
                    break;
                case "kgant4":
                    if (!modeloVerifica.getKgant4()) {
                        lista = busquedaDatosLeche(lista);
                    }
                    break;
                case "valor":
                    if (!modeloVerifica.getValor()) {
                        lista = busquedaDatosSalida(lista);
                    }
                    break;
                case "destino":
                    if (!modeloVerifica.getDestino()) {
                        lista = busquedaDatosSalida(lista);
                    }
                    break;
                case "razon":
                    if (!modeloVerifica.getRazon()) {
                        lista = busquedaDatosSalida(lista);
                    }
                    break;
                case "codexamen":
                    if (!modeloVerifica.getCodexamen()) {
                        lista = busquedaDatosDiagReproductivo(lista);
                    }
                    break;
                case "diagRepro":
                    if (!modeloVerifica.getDiagRepro()) {
                        lista = busquedaDatosDiagReproductivo(lista);
                    }
                    break;
                case "comentarioRep":
                    if (!modeloVerifica.getComentarioRep()) {
                        lista = busquedaDatosDiagReproductivo(lista);
                    }
                    break;
                case "examen":
                    if (!modeloVerifica.getExamen()) {
                        lista = busquedaDatosDiagReproductivo(lista);
                    }
                    break;
                case "tratRepro1":
                    if (!modeloVerifica.getTratRepro1()) {
                        lista = busquedaDatosDiagReproductivo(lista);
                    }
                    break;
                case "tratRepro2":
                    if (!modeloVerifica.getTratRepro2()) {
                        lista = busquedaDatosDiagReproductivo(lista);
                    }
                    break;
                case "comentarioSeca":
                    if (!modeloVerifica.getComentarioSeca()) {
                        lista = busquedaDatosSecados(lista);
                    }
                    break;
                // dlac is filled by busquedaDatosParto, together with iep, edadpp, amamanta,
                // dposparto, historia, destetada and the parto columns, not by busquedaDatosLeche.
                case "dlac":
                    if (!modeloVerifica.getDlac()) {
                        lista = busquedaDatosParto(lista);
                    }
                    break;
                case "secado":
                    if (!modeloVerifica.getSecado()) {
                        lista = busquedaDatosSecados(lista);
                    }
                    break;
                case "seca":
                    if (!modeloVerifica.getSeca()) {
                        lista = busquedaDatosSecados(lista);
                    }
                    break;
                case "selladorInt":
                    if (!modeloVerifica.getSelladorInt()) {
                        lista = busquedaDatosSecados(lista);
                    }
                    break;
                case "dlote":
                    if (!modeloVerifica.getDlote()) {
                        lista = busquedaDatosLote(lista);
                    }
                    break;
                case "loteAnt":
                    if (!modeloVerifica.getLoteAnt()) {
                        lista = busquedaDatosLote(lista);
                    }
                    break;
                case "fechaPesa":
                    if (!modeloVerifica.getFechaPesa()) {
                        lista = busquedaDatosPesos(lista);
                    }
                    break;
                case "dpeso":
                    if (!modeloVerifica.getDpeso()) {
                        lista = busquedaDatosPesos(lista);
                    }
                    break;
                case "gandiaria":
                    if (!modeloVerifica.getGandiaria()) {
                        lista = busquedaDatosPesos(lista);
                    }
                    break;
                case "ganprom":
                    if (!modeloVerifica.getGanprom()) {
                        lista = busquedaDatosPesos(lista);
                    }
                    break;
                case "pesoPenult":
                    if (!modeloVerifica.getPesoPenult()) {
                        lista = busquedaDatosPesos(lista);
                    }
                    break;
                case "pesoGanado":
                    if (!modeloVerifica.getPesoGanado()) {
                        lista = busquedaDatosPesos(lista);
                    }
                    break;
                case "kgPeso1":
                    if (!modeloVerifica.getKgPeso1()) {
                        lista = busquedaDatosPesos(lista);
                    }
                    break;
                case "ultPeso":
                    if (!modeloVerifica.getUltPeso()) {
                        lista = busquedaDatosPesos(lista);
                    }
                    break;
                case "pesoNacim":
                    if (!modeloVerifica.getPesoNacim()) {
                        lista = busquedaDatosPesos(lista);
                    }
                    break;
                case "dposparto":
                    if (!modeloVerifica.getDposparto()) {
                        lista = busquedaDatosParto(lista);
                    }
                    break;
                case "historia":
                    if (!modeloVerifica.getHistoria()) {
                        lista = busquedaDatosParto(lista);
                    }
                    break;
                case "destetada":
                    if (!modeloVerifica.getDestetada()) {
                        lista = busquedaDatosParto(lista);
                    }
                    break;
                case "parto":
                    if (!modeloVerifica.getParto()) {
                        lista = busquedaDatosParto(lista);
                    }
                    break;
                case "parto1erServ":
                    if (!modeloVerifica.getParto1erServ()) {
                        lista = busquedaDatosParto(lista);
                    }
                    break;
                case "partoServ":
                    if (!modeloVerifica.getPartoServ()) {
                        lista = busquedaDatosParto(lista);
                    }
                    break;
                case "comentarioParto":
                    if (!modeloVerifica.getComentarioParto()) {
                        lista = busquedaDatosParto(lista);
                    }
                    break;
                case "gest":
                    if (!modeloVerifica.getGest()) {
                        lista = busquedaDatosServicio(lista);
                    }
                    break;
                case "serv":
                    if (!modeloVerifica.getServ()) {
                        lista = busquedaDatosServicio(lista);
                    }
                    break;
                case "celos":
                    if (!modeloVerifica.getCelos()) {
                        lista = busquedaDatosServicio(lista);
                    }
                    break;
                case "comentarioUltserv":
                    if (!modeloVerifica.getComentarioUltserv()) {
                        lista = busquedaDatosServicio(lista);
                    }
                    break;
                case "dserv":
                    if (!modeloVerifica.getDserv()) {
                        lista = busquedaDatosServicio(lista);
                    }
                    break;
                case "servicio":
                    if (!modeloVerifica.getServicio()) {
                        lista = busquedaDatosServicio(lista);
                    }
                    break;
                case "inseminador":
                    if (!modeloVerifica.getInseminador()) {
                        lista = busquedaDatosServicio(lista);
                    }
                    break;
                case "intservant":
                    if (!modeloVerifica.getIntservant()) {
                        lista = busquedaDatosServicio(lista);
                    }
                    break;
                case "celoEsperado":
                    if (!modeloVerifica.getCeloEsperado()) {
                        lista = busquedaDatosServicio(lista);
                    }
                    break;
                case "ultcelo":
                    if (!modeloVerifica.getUltcelo()) {
                        lista = busquedaDatosServicio(lista);
                    }
                    break;
                case "prenez":
                    if (!modeloVerifica.getPrenez()) {
                        lista = busquedaDatosServicio(lista);
                    }
                    break;
                case "ultimaDesparasitacion":
                    if (!modeloVerifica.getUltimaDesparasitacion()) {
                        // The second argument is the only thing that separates the three treatment
                        // pairs. ultimaDesparasitacion and desparasitante pass 1, ultimaVacunacion
                        // and vacuna pass 2, and ultimoMedVitamina and medVitamina pass 3. Both
                        // names in a pair must keep the same value so that either column leads to
                        // the same call.
                        lista = busquedaDatosTratamiento(lista, 1);
                    }
                    break;
                case "desparasitante":
                    if (!modeloVerifica.getDesparasitante()) {
                        lista = busquedaDatosTratamiento(lista, 1);
                    }
                    break;
                case "ultimaVacunacion":
                    if (!modeloVerifica.getUltimaVacunacion()) {
                        lista = busquedaDatosTratamiento(lista, 2);
                    }
                    break;
                case "vacuna":
                    if (!modeloVerifica.getVacuna()) {
                        lista = busquedaDatosTratamiento(lista, 2);
                    }
                    break;
                case "ultimoMedVitamina":
                    if (!modeloVerifica.getUltimoMedVitamina()) {
                        lista = busquedaDatosTratamiento(lista, 3);
                    }
                    break;
                case "medVitamina":
                    if (!modeloVerifica.getMedVitamina()) {
                        lista = busquedaDatosTratamiento(lista, 3);
                    }
                    break;
                // desteteEsperado, secadoEsp and listaDesde all come from
                // busquedaDatosConfiguracion. Their flags are still checked one by one.
                case "desteteEsperado":
                    if (!modeloVerifica.getDesteteEsperado()) {
                        lista = busquedaDatosConfiguracion(lista);
                    }
                    break;
                case "secadoEsp":
                    if (!modeloVerifica.getSecadoEsp()) {
                        lista = busquedaDatosConfiguracion(lista);
                    }
                    break;
                case "listaDesde":
                    if (!modeloVerifica.getListaDesde()) {
                        lista = busquedaDatosConfiguracion(lista);
                    }
                    break;
                case "registroMadre":
                    if (!modeloVerifica.getRegistroMadre()) {
                        lista = busquedaDatosRegistro(lista);
                    }
                    break;
                case "encMadre":
                    if (!modeloVerifica.getEncMadre()) {
                        lista = busquedaDatosRegistro(lista);
                    }
                    break;
                case "registroPadre":
                    if (!modeloVerifica.getRegistroPadre()) {
                        lista = busquedaDatosRegistro(lista);
                    }
                    break;
                case "termina":
                    if (!modeloVerifica.getTermina()) {
                        lista = busquedaDatosProgramaTratamiento(lista);
                    }
                    break;
                case "empieza":
                    if (!modeloVerifica.getEmpieza()) {
                        lista = busquedaDatosProgramaTratamiento(lista);
                    }
                    break;
                case "grupo1":
                    if (!modeloVerifica.getGrupo1()) {
                        lista = busquedaDatosGrupoAnalisis(lista);
                    }
                    break;
                case "grupo2":
                    if (!modeloVerifica.getGrupo2()) {
                        lista = busquedaDatosGrupoAnalisis(lista);
                    }
                    break;
                case "grupo3":
                    if (!modeloVerifica.getGrupo3()) {
                        lista = busquedaDatosGrupoAnalisis(lista);
                    }
                    break;
                case "endogamia":
                    if (!modeloVerifica.getEndogamia()) {
                        lista = busquedaDatosEndogamia(lista);
                    }
                    break;
                case "abmaterno":
                    if (!modeloVerifica.getAbmaterno()) {
                        lista = busquedaDatosFamilia(lista);
                    }
                    break;
                case "bisabmaterno":
                    if (!modeloVerifica.getBisabmaterno()) {
                        lista = busquedaDatosFamilia(lista);
                    }
                    break;
                case "tatarabmaterno":
                    if (!modeloVerifica.getTatarabmaterno()) {
                        lista = busquedaDatosFamilia(lista);
                    }
                    break;
                case "abpaterno":
                    if (!modeloVerifica.getAbpaterno()) {
                        lista = busquedaDatosFamilia(lista);
                    }
                    break;
                case "bisabpaterno":
                    if (!modeloVerifica.getBisabpaterno()) {
                        lista = busquedaDatosFamilia(lista);
                    }
                    break;
                case "tatarabpaterno":
                    if (!modeloVerifica.getTatarabpaterno()) {
                        lista = busquedaDatosFamilia(lista);
                    }
                    break;
                case "celSom":
                    if (!modeloVerifica.getCelSom()) {
                        lista = busquedaDatosSomaticas(lista);
                    }
                    break;
                default:
                    break;
            }
        }

        // listaTemp now refers to the same list object as lista, not a copy. lista holds the
        // enriched rows without report filters only if filtros and totalizar leave the list they
        // receive unchanged.
        listaTemp = lista;
        // se aplican los filtros del reporte (tipo 1 y tipo 2)
        listaTemp = filtros(listaTemp, idReporte, 1);
        // The type 2 filter receives what the type 1 filter returned, so the two always run in
        // this order. Swapping them changes the list each filter sees.
        listaTemp = filtros(listaTemp, idReporte, 2);

        // totales del reporte
        listaTemp = totalizar(listaTemp);
        // totalizar runs last, on the list left after both filters. columnas is returned as it
        // came from servicioColumna, including names the switch did not recognise.
        return new DatosReportePersonalizado(columnas, listaTemp);
    }


	/**
	 * Turns on the general-data columns unconditionally, whatever the animals contain.
	 */
	private void verificarDatosGenerales() {
		modeloVerifica.setAnimal(true);
		modeloVerifica.setNombre(true);
		modeloVerifica.setRaza(true);
		modeloVerifica.setNacimiento(true);
		modeloVerifica.setEdad(true);
		modeloVerifica.setLote(true);
		modeloVerifica.setMadre(true);
		modeloVerifica.setTatuaje(true);
		modeloVerifica.setPcolor(true);
		modeloVerifica.setSexo(true);
		modeloVerifica.setPadre(true);
		modeloVerifica.setIdUnica(true);
		modeloVerifica.setCiio(true);
		modeloVerifica.setEdadDestete(true);
		modeloVerifica.setKgdes(true);
		modeloVerifica.setAbierta(true);
		modeloVerifica.setLac(true);
		modeloVerifica.setNumeroPartos(true);
		modeloVerifica.setPartoEsp(true);
		modeloVerifica.setComentarioPa(true);
		modeloVerifica.setCompra(true);
		modeloVerifica.setVendedor(true);
		modeloVerifica.setComentarioCompra(true);
		modeloVerifica.setKgcompra(true);
		modeloVerifica.setPrecio(true);
		modeloVerifica.setRegistro(true);
		modeloVerifica.setNombreRegistro(true);
		modeloVerifica.setEncaste(true);
		modeloVerifica.setSalida(true);
		modeloVerifica.setComentarioSalida(true);
	}


	/**
	 * Enables the general columns and derives Prenez, Ciio and IdUnica in place on each element.
	 * The same list instance is returned.
	 */
	private List<ReportePersonalizadoModelo> datosGenerales(
			List<ReportePersonalizadoModelo> listaAnimales) {

		try {

			for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
				// Parsing the id runs for its side effect only: an id that fails to convert aborts
				// the whole list through the catch.
				Util.convertirAInteger(eleAnimal.getId());

				if (eleAnimal != null) {
					if (eleAnimal.getLote() != null) {
						modeloVerifica.setLote(true);
					}

					modeloVerifica.setNacimiento(true);
					modeloVerifica.setNombre(true);
					modeloVerifica.setRaza(true);
					modeloVerifica.setLac(true);
					modeloVerifica.setTatuaje(true);
					modeloVerifica.setPcolor(true);
					modeloVerifica.setRegistro(true);
					modeloVerifica.setNombreRegistro(true);
					modeloVerifica.setEncaste(true);
					modeloVerifica.setDestete(true);
					modeloVerifica.setKgdes(true);
					modeloVerifica.setEdadDestete(true);
					modeloVerifica.setEdad(true);
					modeloVerifica.setAbierta(true);
					modeloVerifica.setComentarioPa(true);
					

					if (eleAnimal.getCompra() != null) {
						modeloVerifica.setCompra(true);
						if (eleAnimal.getVendedor() != null) {
							modeloVerifica.setVendedor(true);
						}
						modeloVerifica.setComentarioCompra(true);

						modeloVerifica.setKgcompra(true);
						modeloVerifica.setPrecio(true);
					}

					if (eleAnimal.getAbierta() != null) {
						// The pregnancy column gets the literal "PA" whenever abierta has any
						// value.
						eleAnimal.setPrenez("PA");
						modeloVerifica.setPrenez(true);

					}

					modeloVerifica.setSexo(true);

					if (eleAnimal.getPadre() != null) {
						modeloVerifica.setPadre(true);
					}

					if (eleAnimal.getMadre() != null) {
						modeloVerifica.setMadre(true);
					}

					if (eleAnimal.getEic() != null) {
						modeloVerifica.setEic(true);
						// Keeps the characters from index 12 onward, so a 15-character EIC leaves
						// its last 3. An EIC shorter than 12 characters throws, and the whole
						// batch fails through the catch below. When an EIC exists, the cédula is
						// ignored and IdUnica stays unset.
						eleAnimal.setCiio(eleAnimal.getEic().substring(12));
						modeloVerifica.setCiio(true);
					} else if (eleAnimal.getCedula() != null) {
						eleAnimal.setIdUnica(eleAnimal.getCedula());
						modeloVerifica.setIdUnica(true);

					}
					
					
				}

			}

		} catch (Exception ex) {
			// Any failure is printed, stored through guardarError and rethrown as
			// ServicioExcepcion. One bad animal therefore stops the whole report rather than being
			// skipped.
			ex.printStackTrace();
			util.guardarError(ex);
			throw new ServicioExcepcion(
					"Ocurrió un error buscando datos generales", ex);

		}
		return listaAnimales;
	}


	/**
	 * Copies front and rear heights from the animal's measures onto each element in place.
	 */
	private List<ReportePersonalizadoModelo> calculoAlturas(
			List<ReportePersonalizadoModelo> listaAnimales) {

		for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {

			try {
				Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());

				List<Medida> listaM = servicioMedida.obtenerPorIdAnimal(idAnimal);

				if (listaM != null && !listaM.isEmpty()) {

						// Uses whichever measure the service returns first, so the order of
						// obtenerPorIdAnimal decides which reading is shown.
						Medida medida = listaM.get(0);
						eleAnimal.setAltura(medida.getAlturaAnterior());
						modeloVerifica.setAltura(true);
						if (medida.getAlturaPosterior() != null)
							eleAnimal.setAlturaPost(medida.getAlturaPosterior());
						// Only the assignment above is guarded by the if. This flag is set
						// whenever any measure exists, even if the posterior height is null.
						modeloVerifica.setAlturaPost(true);
					
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				util.guardarError(ex);
				throw new ServicioExcepcion(
						"Ocurrió un error ejecutando calculoAlturas", ex);

			}

		}

		return listaAnimales;
	}


	/**
	 * Sets Amamanta to "Si" for animals whose current lactation's calving has been weaned. Other
	 * animals are left untouched.
	 */
	private List<ReportePersonalizadoModelo> amamantando(
			List<ReportePersonalizadoModelo> listaAnimales) {
		for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {

			try {
				Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
				List<Parto> listParto = servicioParto
						.consultarPartosPorIdVaca(idAnimal);
				Integer cantPartos = listParto.size();
				if (cantPartos > 0) {
					Integer numeroPartos = Util.convertirAInteger(eleAnimal
							.getLac());

					for (Parto parto : listParto) {
						// Marks the animal as nursing when the calving whose number equals its
						// lactation count has a weaning record. Objects.equals makes a null
						// lactation match only a calving with a null number.
						if (Objects.equals(parto.getNumero(), numeroPartos)
								&& parto.getDestete() != null) {
							eleAnimal.setAmamanta("Si");
							modeloVerifica.setAmamanta(true);
						}
					}

				}

			} catch (Exception ex) {
				ex.printStackTrace();
				util.guardarError(ex);
				throw new ServicioExcepcion(
						"Ocurrió un error ejecutando calculoAlturas", ex);

			}
		}

		return listaAnimales;
	}


	/**
	 * Copies linear classification traits, the graded final score, the classification date and the
	 * classifier name onto each element.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosClasificacionLineal(
			List<ReportePersonalizadoModelo> listaAnimales) {
		for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
			try {

				Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
				List<ClasificacionLineal> listaClasificacion = servicioClasificacionLineal
						.obtenerPorIdAnimal(idAnimal);
				if (listaClasificacion != null && !listaClasificacion.isEmpty()) {
					int cantClas = listaClasificacion.size();
					// Uses the last classification in the list returned for the animal.
					ClasificacionLineal clasificacion = listaClasificacion
							.get(cantClas - 1);

					// Every trait and the final score are copied only when body capacity is
					// present. The date and classifier below are filled whenever a classification
					// exists.
					if (clasificacion.getCapacidadCorporal() != null) {
						eleAnimal
								.setBc(clasificacion.getCapacidadCorporal() != null ? clasificacion
										.getCapacidadCorporal() : null);
						modeloVerifica.setBc(true);
						eleAnimal
								.setBd(clasificacion.getProfundidadCuerpo() != null ? clasificacion
										.getProfundidadCuerpo() : null);
						modeloVerifica.setBd(true);
						eleAnimal
								.setBc(clasificacion.getCapacidadCorporal() != null ? clasificacion
										.getCapacidadCorporal() : null);
						modeloVerifica.setBc(true);
						eleAnimal
								.setDc(clasificacion.getCaracterLechero() != null ? clasificacion
										.getCaracterLechero() : null);
						modeloVerifica.setDc(true);
						eleAnimal
								.setDf(clasificacion.getFormaLechera() != null ? clasificacion
										.getFormaLechera() : null);
						modeloVerifica.setDf(true);
						eleAnimal
								.setFa(clasificacion.getAnguloPie() != null ? clasificacion
										.getAnguloPie() : null);
						modeloVerifica.setFa(true);
						eleAnimal
								.setFl(clasificacion.getPiesyPatas() != null ? clasificacion
										.getPiesyPatas() : null);
						modeloVerifica.setFl(true);
						eleAnimal
								.setFr(clasificacion.getEstructura() != null ? clasificacion
										.getEstructura() : null);
						modeloVerifica.setFr(true);

						FechaClasificacionLineal fcl = servicioFechaCL
								.obtenerPorId(clasificacion.getIdFechaCL());
						FechaClasificacionLineal fechaCl = fcl;
						// Final score followed by its grade, with ranges that depend on the breed (H or J)
						String fs = clasificacion.getPuntajeFinal() != null ? clasificacion
								.getPuntajeFinal().toString() : null;
						// Grades use the integer part of the score, so 84.9 is graded as 84. For
						// H: below 50 NC, 50-64 P, 65-74 F, 75-79 G, 80-84 G+, 85-89 VG, 90-97 E,
						// and 98 or more NC again. For J there is no G+: 50-59 P, 60-69 F, 70-79
						// G, 80-89 VG, 90-97 E. Any other breed code gets the bare score with no
						// suffix. A null final score gets no grade.
						if (fs != null && fechaCl.getRaza().equals("H")) {
							if (clasificacion.getPuntajeFinal().intValue() < 50) {
								fs += "-NC";
							} else if (clasificacion.getPuntajeFinal().intValue() < 65
									&& clasificacion.getPuntajeFinal().intValue() > 49) {
								fs += "-P";
							} else if (clasificacion.getPuntajeFinal().intValue() < 75
									&& clasificacion.getPuntajeFinal().intValue() > 64) {
								fs += "-F";
							} else if (clasificacion.getPuntajeFinal().intValue() < 80
									&& clasificacion.getPuntajeFinal().intValue() > 74) {
								fs += "-G";
							} else if (clasificacion.getPuntajeFinal().intValue() < 85
									&& clasificacion.getPuntajeFinal().intValue() > 79) {
								fs += "-G+";
							} else if (clasificacion.getPuntajeFinal().intValue() < 90
									&& clasificacion.getPuntajeFinal().intValue() > 84) {
								fs += "-VG";

							} else if (clasificacion.getPuntajeFinal().intValue() < 98
									&& clasificacion.getPuntajeFinal().intValue() > 89) {
								fs += "-E";
							} else {
								fs += "-NC";
							}
						} else if (fs != null && fechaCl.getRaza().equals("J")) {
							if (clasificacion.getPuntajeFinal().intValue() < 50) {
								fs += "-NC";
							} else if (clasificacion.getPuntajeFinal().intValue() < 60
									&& clasificacion.getPuntajeFinal().intValue() > 49) {
								fs += "-P";
							} else if (clasificacion.getPuntajeFinal().intValue() < 70
									&& clasificacion.getPuntajeFinal().intValue() > 59) {
								fs += "-F";
							} else if (clasificacion.getPuntajeFinal().intValue() < 80
									&& clasificacion.getPuntajeFinal().intValue() > 69) {
								fs += "-G";
							} else if (clasificacion.getPuntajeFinal().intValue() < 90
									&& clasificacion.getPuntajeFinal().intValue() > 79) {
								fs += "-VG";

							} else if (clasificacion.getPuntajeFinal().intValue() < 98
									&& clasificacion.getPuntajeFinal().intValue() > 89) {
								fs += "-E";
							} else {
								fs += "-NC";
							}
						}

						eleAnimal.setFs(clasificacion.getPuntajeFinal() != null ? fs : null);
						modeloVerifica.setFs(true);
						eleAnimal
								.setFu(clasificacion.getUbreUnionDelantera() != null ? clasificacion
										.getUbreUnionDelantera() : null);
						modeloVerifica.setFu(true);
						eleAnimal
								.setLs(clasificacion.getPatasTraserasLateral() != null ? clasificacion
										.getPatasTraserasLateral() : null);
						modeloVerifica.setLs(true);
						eleAnimal
								.setRa(clasificacion.getAncasAngulo() != null ? clasificacion
										.getAncasAngulo() : null);
						modeloVerifica.setRa(true);
						eleAnimal
								.setRl(clasificacion
										.getPatasTraserasPosterior() != null ? clasificacion
										.getPatasTraserasPosterior() : null);
						modeloVerifica.setRl(true);
						eleAnimal
								.setRw(clasificacion.getAncasAnchura() != null ? clasificacion
										.getAncasAnchura() : null);
						modeloVerifica.setRw(true);
						eleAnimal
								.setSr(clasificacion.getFortaleza() != null ? clasificacion
										.getFortaleza() : null);
						modeloVerifica.setSr(true);
						eleAnimal
								.setSt(clasificacion.getEstatura() != null ? clasificacion
										.getEstatura() : null);
						modeloVerifica.setSt(true);
						eleAnimal
								.setTl(clasificacion.getPezonesTamano() != null ? clasificacion
										.getPezonesTamano() : null);
						modeloVerifica.setTl(true);
						eleAnimal
								.setTp(clasificacion
										.getPezonesAnterioresUbicacion() != null ? clasificacion
										.getPezonesAnterioresUbicacion() : null);
						modeloVerifica.setTp(true);
						eleAnimal
								.setUb(clasificacion.getUbre() != null ? clasificacion
										.getUbre() : null);
						modeloVerifica.setUb(true);
						eleAnimal
								.setUc(clasificacion.getUbreEndedura() != null ? clasificacion
										.getUbreEndedura() : null);
						modeloVerifica.setUc(true);
						eleAnimal
								.setUd(clasificacion.getUbreProfundidad() != null ? clasificacion
										.getUbreProfundidad() : null);
						modeloVerifica.setUd(true);
						eleAnimal
								.setUh(clasificacion.getUbreTraseraAltura() != null ? clasificacion
										.getUbreTraseraAltura() : null);
						modeloVerifica.setUh(true);
						eleAnimal
								.setUt(clasificacion.getUbreEquilibrio() != null ? clasificacion
										.getUbreEquilibrio() : null);
						modeloVerifica.setUt(true);
						eleAnimal
								.setUw(clasificacion.getUbreTraseraAnchura() != null ? clasificacion
										.getUbreTraseraAnchura() : null);
						modeloVerifica.setUw(true);

					}

					FechaClasificacionLineal fechaCL = servicioFechaCL
							.obtenerPorId(clasificacion.getIdFechaCL());

					if (fechaCL != null) {
						eleAnimal.setClasificada(fechaCL.getFecha());

						if (fechaCL.getIdFuncionario() != null) {
							Funcionario funcionario = servicioFuncionario
									.obtenerPorId(fechaCL.getIdFuncionario());
							eleAnimal.setClasifica(funcionario.getNombre());
						} else {
							// A single space rather than null, so the classifier cell shows as
							// blank when no official is linked.
							eleAnimal.setClasifica(" ");
						}
						modeloVerifica.setClasifica(true);
					}

				}

			} catch (Exception ex) {
				ex.printStackTrace();
				util.guardarError(ex);
				throw new ServicioExcepcion(
						"Ocurrió un error ejecutando calculoAlturas", ex);
			}

		}

		return listaAnimales;
	}


	private List<ReportePersonalizadoModelo> busquedaDatosCondicionCorporal(
			List<ReportePersonalizadoModelo> listaAnimales) {
		try {

			// One query for the whole farm, filtered by salidos, is matched to each animal by id.
			// This avoids a query per animal.
			List<CondicionCorporal> listaCondicion = servicioCondicionCorporal
					.consultarCondicionCorporalActual(EntradaDatos.FINCA,
							salidos);
			// Both columns are enabled whenever the list is non-null, even if it is empty or no
			// animal matches. Animals without a match keep whatever values they already had.
			if (listaCondicion != null) {

				modeloVerifica.setFechaCc(true);
				modeloVerifica.setCCorporal(true);

				for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
					Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());

					Optional<CondicionCorporal> condicion = listaCondicion
							.stream()
							.filter(r -> r.getIdAnimal().equals(idAnimal))
							.findAny();

					if (condicion.isPresent()) {
						eleAnimal.setFechaCc(condicion.get().getFecha());
						eleAnimal.setCCorporal(condicion.get().getCondicion());
					}

				}

			}

		} catch (Exception ex) {
			ex.printStackTrace();
			util.guardarError(ex);
			throw new ServicioExcepcion(
					"Ocurrió un error ejecutando calculoAlturas", ex);
		}

		return listaAnimales;
	}


	private List<ReportePersonalizadoModelo> busquedaDatosPTA(List<ReportePersonalizadoModelo> listaAnimales) {
		try {

			// Rows are changed in place. The list returned is the same instance that was passed
			// in.
			for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
				Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());

				List<VacaPTA> listaPTA = servicioVacaPTA.obtenerPorIdAnimal(idAnimal);
				Integer idMadre = Util.convertirAInteger(eleAnimal.getIdMadre());

				if (listaPTA != null && !listaPTA.isEmpty()) {
					// Every PTA record overwrites the same fields, so the last record in the list
					// wins. The column flags turn on as soon as one record exists, even when its
					// values are null.
					for (VacaPTA vacaPTA : listaPTA) {
						eleAnimal.setPtada(vacaPTA.getDiasAbiertos() != null ? vacaPTA.getDiasAbiertos() : null);
						modeloVerifica.setPtada(true);

						eleAnimal.setPtadaConf(
								vacaPTA.getDiasAbiertosConf() != null ? vacaPTA.getDiasAbiertosConf() : null);
						modeloVerifica.setPtadaConf(true);

						eleAnimal.setPtag(vacaPTA.getGrasa() != null ? vacaPTA.getGrasa() : null);
						modeloVerifica.setPtag(true);

						eleAnimal.setPtagConf(vacaPTA.getGrasaConf() != null ? vacaPTA.getGrasaConf() : null);
						modeloVerifica.setPtagConf(true);

						eleAnimal.setPtal(vacaPTA.getLeche() != null ? vacaPTA.getLeche() : null);
						modeloVerifica.setPtal(true);

						eleAnimal.setPtalConf(vacaPTA.getLecheConf() != null ? vacaPTA.getLecheConf() : null);
						modeloVerifica.setPtalConf(true);

						eleAnimal.setPtalPerc(vacaPTA.getLechePctl() != null ? vacaPTA.getLechePctl() : null);
						modeloVerifica.setPtalPerc(true);

						eleAnimal.setPtap(vacaPTA.getProteina() != null ? vacaPTA.getProteina() : null);
						modeloVerifica.setPtap(true);

						eleAnimal.setPtapConf(vacaPTA.getProteinaConf() != null ? vacaPTA.getProteinaConf() : null);
						modeloVerifica.setPtapConf(true);

						eleAnimal.setPtas(vacaPTA.getSolidos() != null ? vacaPTA.getSolidos() : null);
						modeloVerifica.setPtas(true);

						eleAnimal.setPtacs(vacaPTA.getSomaticas() != null ? vacaPTA.getSomaticas() : null);
						modeloVerifica.setPtacs(true);

						eleAnimal.setPtacsConf(
								vacaPTA.getSomaticasConf() != null ? vacaPTA.getSomaticasConf() : null);
						modeloVerifica.setPtacsConf(true);

						eleAnimal.setPtasConf(vacaPTA.getSolidosConf() != null ? vacaPTA.getSolidosConf() : null);
						modeloVerifica.setPtasConf(true);

						eleAnimal.setPtavp(vacaPTA.getVidaProductiva() != null ? vacaPTA.getVidaProductiva() : null);
						modeloVerifica.setPtavp(true);

						eleAnimal.setPtavpConf(
								vacaPTA.getVidaProductivaConf() != null ? vacaPTA.getVidaProductivaConf() : null);
						modeloVerifica.setPtavpConf(true);

						eleAnimal.setFechaPta(vacaPTA.getFecha());
						modeloVerifica.setFechaPta(true);

						eleAnimal.setMer(vacaPTA.getMer() != null ? vacaPTA.getMer() : null);
						modeloVerifica.setMer(true);

						// Unlike the other PTA fields, a missing productive life becomes a single
						// space rather than null.
						eleAnimal.setVp(vacaPTA.getVidaProductiva() != null ? vacaPTA.getVidaProductiva().toString() : " ");
						modeloVerifica.setVp(true);

						// idMadre is a Madres key, not an animal id. The mother's PTA is reached
						// through Madres.getIdAnimal and then the Animal's own id.
						if (idMadre != null) {

							Madres madre = servicioMadres.obtener(idMadre);
							if (madre != null && madre.getIdAnimal() != null) {
								Animal animalMadre = servicioAnimal.obtenerPorId(madre.getIdAnimal());

								List<VacaPTA> listaPTAMadre = servicioVacaPTA.obtenerPorIdAnimal(animalMadre.getId());

								if (listaPTAMadre != null && !listaPTAMadre.isEmpty()) {
									// As with the animal's own PTA, the last mother record wins.
									// This whole lookup runs again for each of the animal's PTA
									// records.
									for (VacaPTA vacaPTAMadre : listaPTAMadre) {
										eleAnimal.setMptada(vacaPTAMadre.getDiasAbiertos() != null
												? vacaPTAMadre.getDiasAbiertos() : null);
										modeloVerifica.setMptada(true);

										eleAnimal.setMptal(
												vacaPTAMadre.getLeche() != null ? vacaPTAMadre.getLeche() : null);
										modeloVerifica.setMptal(true);

										eleAnimal.setMmer(vacaPTAMadre.getMer() != null ? vacaPTAMadre.getMer() : null);
										modeloVerifica.setMmer(true);

										eleAnimal.setMptalPerc(vacaPTAMadre.getLechePctl() != null
												? vacaPTAMadre.getLechePctl() : null);
										modeloVerifica.setMptalPerc(true);

										eleAnimal.setMvp(vacaPTAMadre.getVidaProductiva() != null
												? vacaPTAMadre.getVidaProductiva().toString() : " ");
										modeloVerifica.setMvp(true);

									}
								}
							}
						}
					}
				}

			}

			return listaAnimales;
		} catch (Exception ex) {
			// Any failure on any row prints, logs through guardarError and rethrows as
			// ServicioExcepcion. Rows handled before the failure keep their changes.
			ex.printStackTrace();
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando busquedaDatosPTA", ex);
		}
	}


	/**
	 * Fills production columns from the first two births returned for each animal. Animals with no
	 * births are skipped.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosProduccionTotalLac(
			List<ReportePersonalizadoModelo> listaAnimales) {
		try {

			for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
				Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
				List<PartoModelo> listParto = servicioParto.consultarPorIdAnimal(idAnimal);

				if (listParto != null) {
					Integer cantPartos = listParto.size();

					if (cantPartos != 0) {

						VacaModelo vacaModelo = servicioVaca.obtenerVacaAnimalPorId(idAnimal);
						// Index 0 feeds the current-lactation columns and index 1 the previous
						// ones (the ...Ant fields). Any other entries are ignored.
						PartoModelo parto = listParto.get(0);

						ProduccionLactanciaModelo produccionLactancia = vacaUtil.obtenerProduccionTotalLactancia(
								vacaModelo, parto, IPPPL, INTP, IUPSL);

						// With a single birth, this empty model stays in place so the ...Ant reads
						// below need no null checks.
						ProduccionLactanciaModelo produccionLactanciaAnt = new ProduccionLactanciaModelo();
						if (cantPartos > 1) {
							PartoModelo partoAnt = listParto.get(1);
							produccionLactanciaAnt = vacaUtil.obtenerProduccionTotalLactancia(vacaModelo, partoAnt,
									IPPPL, INTP, IUPSL);

						}

						eleAnimal.setGrasa2(produccionLactancia.getGrasaPorc());
						modeloVerifica.setGrasa2(true);

						if (produccionLactancia.getTotal305() != null) {
							String total = produccionLactancia.getTotal305().toString();
							// parseInt accepts only plain integer text within int range. Decimal
							// text or a larger value throws and aborts the whole routine through
							// the outer catch.
							eleAnimal.setKg305(Integer.parseInt(total));
							modeloVerifica.setKg305(true);
						}
						if (produccionLactanciaAnt.getTotal305() != null) {
							String total =produccionLactanciaAnt.getTotal305().toString();
							eleAnimal.setKg305Ant(Integer.parseInt(total));
							modeloVerifica.setKg305Ant(true);
						}

						if (produccionLactancia.getTotalProduccion() != null
								&& produccionLactancia.getFinLactancia() != null) {
							Long total = produccionLactancia.getTotalProduccion();
							// Without a positive finLactancia, kgDia is left unset, yet the kgDia
							// column is still flagged below.
							if (produccionLactancia.getFinLactancia() != null
									&& produccionLactancia.getFinLactancia() > 0) {
								String fin = produccionLactancia.getFinLactancia().toString();
								double d = total;
								Double kgDia = d / Util.parseFlexibleDouble(fin);
								// kgDia is rounded half-up to one decimal, e.g. 10000 / 305 =
								// 32.786... gives 32.8, and 9150 / 305 gives 30.0.
								BigDecimal montoTotal = new BigDecimal(kgDia);
								montoTotal = montoTotal.setScale(1, RoundingMode.HALF_UP);

								eleAnimal.setKgDia(montoTotal.doubleValue());
							}

							modeloVerifica.setKgDia(true);

						}
						// If building or rounding the BigDecimal throws, the unrounded value is
						// stored instead, so the row still gets kggrasa.
						try {
							if (produccionLactancia.getTotalGrasa() != null) {
								BigDecimal montoTotal = new BigDecimal(produccionLactancia.getTotalGrasa());
								montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);

								eleAnimal.setKggrasa(montoTotal.doubleValue());
								modeloVerifica.setKggrasa(true);
							}
						} catch (Exception e) {
							System.out.println("Problema redondeando produccionLactancia.getTotalGrasa() ");
							eleAnimal.setKggrasa(produccionLactancia.getTotalGrasa());
							modeloVerifica.setKggrasa(true);
						}

						eleAnimal.setKggrasaAnt(produccionLactanciaAnt.getTotalGrasa());
						modeloVerifica.setKggrasaAnt(true);

						eleAnimal.setLacAnt(produccionLactanciaAnt.getNumeroPartos());
						modeloVerifica.setLacAnt(true);

						eleAnimal.setKgprot(produccionLactancia.getTotalProteina());

						modeloVerifica.setKgprot(true);

						if (produccionLactancia.getTotalSolidos() != null) {
							BigDecimal sol = new BigDecimal(produccionLactancia.getTotalSolidos());
							sol = sol.setScale(2, RoundingMode.HALF_UP);
							eleAnimal.setKgsol(sol != null ? sol.doubleValue() : null);
							modeloVerifica.setKgsol(true);
						}

						eleAnimal.setKgsolant(produccionLactanciaAnt.getTotalSolidos());
						modeloVerifica.setKgsolant(true);


						if (produccionLactancia.getTotalProduccion() != null) {
							String produccionTotal = produccionLactancia.getTotalProduccion().toString();

							BigDecimal formatDecimal = new BigDecimal(produccionTotal);

							formatDecimal = formatDecimal.setScale(2, RoundingMode.HALF_UP);
							eleAnimal.setKgtot(formatDecimal.doubleValue());
							modeloVerifica.setKgtot(true);

						}

						eleAnimal.setKgtotant(Util.convertirADouble(produccionLactanciaAnt.getTotalProduccion()));
						modeloVerifica.setKgtotant(true);

						eleAnimal.setProteina3(produccionLactancia.getProteinaPorc());
						modeloVerifica.setProteina3(true);

						eleAnimal.setSolidos5(produccionLactancia.getSolidosPorc());
						modeloVerifica.setSolidos5(true);

					}
				}
			}

			return listaAnimales;
		} catch (Exception ex) {
			ex.printStackTrace();
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando busquedaDatosProduccionTotalLac", ex);
		}
	}


	/**
	 * Loads all disease records for EntradaDatos.FINCA once, then copies the matching record into
	 * each row.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosEnfermedades(
			List<ReportePersonalizadoModelo> listaAnimales) {
		try {


			List<ControlEntradaDatosEnfermedadesModelo> listaEnfermedad = servicioEnfermedad
					.consultarEnfermedades(EntradaDatos.FINCA, salidos);

			// These columns are flagged whenever the query returns a list, even an empty one or
			// one with no match for any row.
			if (listaEnfermedad != null) {

				modeloVerifica.setFechaEnf(true);
				modeloVerifica.setCodenf(true);
				modeloVerifica.setDiagnostico(true);
				modeloVerifica.setComentarioEnf(true);
				modeloVerifica.setTratEnf1(true);
				modeloVerifica.setTratEnf2(true);
				modeloVerifica.setTratEnf3(true);

				for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
					Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());

					// When several records share the animal's id, findAny gives no promise about
					// which one is used. The list is scanned again for every animal.
					Optional<ControlEntradaDatosEnfermedadesModelo> enfermedad = listaEnfermedad.stream()
							.filter(r -> r.getId().equals(idAnimal)).findAny();

					if (enfermedad.isPresent()) {

						eleAnimal.setFechaEnf(enfermedad.get().getFechaEnfermedad());
						eleAnimal.setCodenf(enfermedad.get().getEnfermedad());
						eleAnimal.setDiagnostico(enfermedad.get().getDiagnostico());
						eleAnimal.setComentarioEnf(enfermedad.get().getComentario());
						eleAnimal.setTratEnf1(enfermedad.get().getTratamiento1());
						eleAnimal.setTratEnf2(enfermedad.get().getTratamiento2());
						eleAnimal.setTratEnf3(enfermedad.get().getTratamiento3());

					}
				}
			}

			return listaAnimales;
		} catch (Exception ex) {
			ex.printStackTrace();
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando busquedaDatosProduccionTotalLac", ex);
		}
	}


	/**
	 * Loads current milk records for EntradaDatos.FINCA once, then copies the matching record into
	 * each row.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosLeche(List<ReportePersonalizadoModelo> listaAnimales) {
		try {

			List<LecheActualModelo> listaLeche = servicioLeche.consultarLecheActual(EntradaDatos.FINCA, salidos);

			if (listaLeche != null) {

				// These columns are flagged whenever the query returns a list, even an empty one.
				modeloVerifica.setUltpesa(true);
				modeloVerifica.setKgleche(true);
				modeloVerifica.setPdc(true);
				modeloVerifica.setVrel(true);
				modeloVerifica.setGrasa(true);
				modeloVerifica.setSolidos(true);
				modeloVerifica.setProteina(true);
				modeloVerifica.setKgant1(true);
				modeloVerifica.setKgant2(true);
				modeloVerifica.setKgant3(true);
				modeloVerifica.setKgant4(true);
				modeloVerifica.setVrelm(true);

				for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
					Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());

					// Records are matched on getIdAnimal, not getId as in the disease and
					// reproductive lookups. findAny leaves the choice among duplicates
					// unspecified.
					Optional<LecheActualModelo> leche = listaLeche.stream()
							.filter(r -> r.getIdAnimal().equals(idAnimal)).findAny();

					if (leche.isPresent()) {

						eleAnimal.setUltpesa(leche.get().getFecha());
						eleAnimal.setKgleche(leche.get().getKgLeche());
						eleAnimal.setVrel(leche.get().getVrel());
						eleAnimal.setPdc(leche.get().getPdc());
						eleAnimal.setVrelm(leche.get().getVrelm());
						eleAnimal.setGrasa(leche.get().getGrasa());
						eleAnimal.setSolidos(leche.get().getSolidos());
						eleAnimal.setProteina(leche.get().getProteina());
						eleAnimal.setKgant1(leche.get().getKgAnt1());
						eleAnimal.setKgant2(leche.get().getKgAnt2());
						eleAnimal.setKgant3(leche.get().getKgAnt3());
						eleAnimal.setKgant4(leche.get().getKgAnt4());

					}
				}
			}

			return listaAnimales;
		} catch (Exception ex) {
			ex.printStackTrace();
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando busquedaDatosLeche", ex);
		}
	}


	/**
	 * Fills exit date, comment, value, destination and reason for rows that carry an exit id.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosSalida(List<ReportePersonalizadoModelo> listaAnimales) {
		try {

			for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
				// Rows with no exit id are left untouched. Only animals with an exit record get
				// exit columns.
				Integer idSalida = Util.convertirAInteger(eleAnimal.getIdSalida());
				if (idSalida != null) {
					// The Salida returned here is used without a null check. A null result ends
					// the routine through the catch.
					Salida salida = servicioSalida.obtenerPorId(idSalida);
					Integer razon = salida.getRazon();
					eleAnimal.setComentarioSalida(salida.getComentario() != null ? salida.getComentario() : null);
					modeloVerifica.setComentarioSalida(true);

					eleAnimal.setSalida(salida.getFecha() != null ? salida.getFecha() : null);
					modeloVerifica.setSalida(true);
					if (salida.getValor() != null) {
						// The exit value is rounded half-up to two decimals, e.g. 1234.567 becomes
						// 1234.57.
						BigDecimal formatDecimal = new BigDecimal(salida.getValor());

						formatDecimal = formatDecimal.setScale(2, RoundingMode.HALF_UP);
						eleAnimal.setValor(formatDecimal.doubleValue());
						modeloVerifica.setValor(true);
					}
					if (salida.getIdComercio() != null) {
						Comercio comercio = servicioComercio.obtenerPorId(salida.getIdComercio());
						if (comercio != null) {
							String nomComercio = comercio.getNombre();
							eleAnimal.setDestino(nomComercio != null ? nomComercio : null);
							modeloVerifica.setDestino(true);
						}
					}
					// "H" (hembra) maps to animal type 1, anything else to 4
					Integer idTipoAnimal = eleAnimal.getSexo().equals("H") ? 1 : 4;
					// Only the first matching reason's description is used.
					List<RazonSalida> listarazonSalida = serviciorazonSalida.obtenerPorRazonTipoAnimal(razon,
							idTipoAnimal);

					if (listarazonSalida != null && !listarazonSalida.isEmpty()) {
						RazonSalida razonSalida = listarazonSalida.get(0);
						eleAnimal.setRazon(razonSalida.getDescripcion());
						modeloVerifica.setRazon(true);
					}
				}
			}
			return listaAnimales;
		} catch (Exception ex) {
			ex.printStackTrace();
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando busquedaDatosSalida", ex);
		}
	}


	/**
	 * Loads reproductive records for EntradaDatos.FINCA once, then copies the matching record into
	 * each row.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosDiagReproductivo(
			List<ReportePersonalizadoModelo> listaAnimales) {
		try {

			List<ControlEntradaDatosReproductivoModelo> listaReproductivo = servicioReproductivo
					.consultarReproductivos(EntradaDatos.FINCA, salidos);

			// These columns are flagged whenever the query returns a list, even an empty one.
			if (listaReproductivo != null) {

				modeloVerifica.setExamen(true);
				modeloVerifica.setCodexamen(true);
				modeloVerifica.setDiagRepro(true);
				modeloVerifica.setComentarioRep(true);
				modeloVerifica.setTratRepro1(true);
				modeloVerifica.setTratRepro2(true);

				for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
					Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
					// Matched on the record's getId against the animal id. findAny leaves the
					// choice among duplicates unspecified.
					Optional<ControlEntradaDatosReproductivoModelo> reproductivo = listaReproductivo.stream()
							.filter(r -> r.getId().equals(idAnimal)).findAny();

					if (reproductivo.isPresent()) {
						eleAnimal.setExamen(reproductivo.get().getFechaExamen());
						eleAnimal.setCodexamen(reproductivo.get().getRazonExamen());
						eleAnimal.setDiagRepro(reproductivo.get().getDiagnostico());
						eleAnimal.setComentarioRep(reproductivo.get().getComentario());
						eleAnimal.setTratRepro1(reproductivo.get().getTratamiento1());
						eleAnimal.setTratRepro2(reproductivo.get().getTratamiento2());

					}
				}
			}
			return listaAnimales;

		} catch (Exception ex) {
			ex.printStackTrace();
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando busquedaDatosSalida", ex);
		}
	}


	/**
	 * Copies the current drying fields onto matching animals and returns the same list, changed in
	 * place.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosSecados(List<ReportePersonalizadoModelo> listaAnimales) {
		try {
			List<SecadoActualModelo> listaSecado = servicioSecado.consultarSecadoActual(EntradaDatos.FINCA, EntradaDatos.VALOR_FECHA, salidos);
		if(listaSecado!=null) {
			// The columns are flagged as soon as the query returns a list, even an empty one, so
			// they appear even when no animal matches.
			this.modeloVerifica.setSecado(true);
			this.modeloVerifica.setAntibiotico(true);
			this.modeloVerifica.setSelladorInt(true);
			this.modeloVerifica.setComentarioSeca(true);
			this.modeloVerifica.setSeca(true);
			
			for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
				Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
				// Scans the whole list for every animal. If several rows share an animal id, any
				// one of them may be used.
				Optional<SecadoActualModelo> secado = listaSecado.stream().filter(r->r.getIdAnimal().equals(idAnimal)).findAny();
				if(secado.isPresent()) {
					eleAnimal.setSecado(secado.get().getFecha());
					eleAnimal.setAntibiotico(secado.get().getAntibiotico());
					eleAnimal.setSelladorInt(secado.get().getSelladorInterno());
					eleAnimal.setComentarioSeca(secado.get().getComentario());
					eleAnimal.setSeca(secado.get().getDiasSeca());
				}
			}
		}
			return listaAnimales;
		} catch (Exception ex) {
			// Each method prints the error, stores it through util and rethrows it wrapped, so
			// callers only see the wrapped exception.
			ex.printStackTrace();
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando busquedaDatosSecados", ex);
		}
	}

	
	/**
	 * Looks up lots one animal at a time, so each animal costs one query, plus another when it has
	 * a previous lot.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosLote(List<ReportePersonalizadoModelo> listaAnimales) {
		try {
		for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
			Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
			List<Lotes> listaLotes = servicioLote.obtenerPorIdAnimalOrdenFecha(idAnimal);
			if(listaLotes!=null && !listaLotes.isEmpty()) {
				// Assumes the lots come most recent first. Index 0 is the current lot, whose age
				// in days up to VALOR_FECHA is stored. Index 1 is the previous lot, shown by group
				// name.
				Lotes lote = listaLotes.get(0);
				Long dias = Util.obtenerDiferenciaDeDiasEntreFechas(lote.getFecha(), EntradaDatos.VALOR_FECHA);
				eleAnimal.setDlote(dias);
				this.modeloVerifica.setDlote(true);
				if(listaLotes.size()>1) {
					Lotes penunLote = listaLotes.get(1);
					// The previous lot number is resolved to a group of this farm, and the first
					// match supplies the name.
					List<Grupo> listaGrupos = servicioGrupo.consultarPorNumero(EntradaDatos.FINCA, penunLote.getLote());
					if(listaGrupos!=null && !listaGrupos.isEmpty()) {
						Grupo grupo = listaGrupos.get(0);
						eleAnimal.setLoteAnt(grupo.getNombre());
						this.modeloVerifica.setLoteAnt(true);
					}
				}
			}
		}
			return listaAnimales;
		} catch (Exception ex) {
			ex.printStackTrace();
			this.util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando busquedaDatosLote", ex);
		}
	}

	
	/**
	 * Copies the current weight fields onto matching animals of the selected sex.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosPesos(List<ReportePersonalizadoModelo> listaAnimales) {
		try {
		// "H" selects females and "M" selects males. Any other value sends both types joined by a
		// comma. sexo must not be null here.
		String tipoAnimal = sexo.equals("H") ? EntradaDatos.ANIMAL_HEMBRA.toString() :  
						sexo.equals("M") ? EntradaDatos.ANIMAL_MACHO.toString() : EntradaDatos.ANIMAL_HEMBRA.toString() + "," + EntradaDatos.ANIMAL_MACHO.toString();
		List<PesoActualModelo> listaPesos = servicioPesos.consultarPesoActual(EntradaDatos.FINCA, tipoAnimal, EntradaDatos.VALOR_FECHA, salidos);
		if(listaPesos!=null) {
			this.modeloVerifica.setFechaPesa(true);
			this.modeloVerifica.setDpeso(true);
			this.modeloVerifica.setGandiaria(true);
			this.modeloVerifica.setGanprom(true);
			this.modeloVerifica.setPesoPenult(true);
			this.modeloVerifica.setPesoGanado(true);
			this.modeloVerifica.setKgPeso1(true);
			this.modeloVerifica.setUltPeso(true);
			this.modeloVerifica.setPesoNacim(true);
			
			for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
				Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
				Optional<PesoActualModelo> peso = listaPesos.stream().filter(r->r.getIdAnimal().equals(idAnimal)).findAny();
				if(peso.isPresent()) {
					eleAnimal.setFechaPesa(peso.get().getFecha());
					eleAnimal.setUltPeso(peso.get().getKgPeso());
					eleAnimal.setPesoNacim(peso.get().getPesoNacimiento());
					eleAnimal.setPesoPenult(peso.get().getKgPesoAnterior());
					eleAnimal.setGandiaria(peso.get().getGananciaDiaria());
					eleAnimal.setGanprom(peso.get().getGananciaPromedio());
					eleAnimal.setPesoGanado(peso.get().getPesoGanado());
					eleAnimal.setDpeso(peso.get().getDiasPeso());
					eleAnimal.setKgPeso1(peso.get().getKgPrimeraPesa());
				}
			}
		}
		
			return listaAnimales;
		} catch (Exception ex) {
			ex.printStackTrace();
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando busquedaDatosLote", ex);
		}
	}

	
	/**
	 * Copies calving fields and derives the nursing status and days in lactation.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosParto(List<ReportePersonalizadoModelo> listaAnimales) {
		try {
		List<PartoActualModelo> listaPartos = servicioParto.consultarPartoActual(EntradaDatos.FINCA, EntradaDatos.VALOR_FECHA, salidos);
		if(listaPartos!=null) {
			this.modeloVerifica.setParto(true);
			this.modeloVerifica.setDposparto(true);
			this.modeloVerifica.setHistoria(true);
			this.modeloVerifica.setComentarioParto(true);
			this.modeloVerifica.setDestetada(true);
			this.modeloVerifica.setIep(true);
			this.modeloVerifica.setParto1erServ(true);
			this.modeloVerifica.setPartoServ(true);
			this.modeloVerifica.setEdadpp(true);
			this.modeloVerifica.setAmamanta(true);
			this.modeloVerifica.setDlac(true);
			for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
				Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
				Optional<PartoActualModelo> parto = listaPartos.stream().filter(r->r.getIdAnimal().equals(idAnimal)).findAny();
				if(parto.isPresent()) {
					eleAnimal.setParto(parto.get().getFecha());
					eleAnimal.setDestetada(parto.get().getDestete());
					eleAnimal.setDposparto(Util.convertirAInteger(parto.get().getDiasPosParto()));
					eleAnimal.setHistoria(parto.get().getHistoria());
					eleAnimal.setComentarioParto(parto.get().getComentario());
					eleAnimal.setIep(parto.get().getIep());
					eleAnimal.setParto1erServ(Util.convertirAInteger(parto.get().getIntPartoServ1()));
					eleAnimal.setPartoServ(parto.get().getIntPartoUltServ());
					eleAnimal.setEdadpp(parto.get().getEdadPrimerParto());
					// An animal counts as nursing exactly when its calving has no weaning date.
					eleAnimal.setAmamanta(parto.get().getDestete() == null ? "Si" : "No");
					
					// Days in lactation equal days postpartum only while no drying date exists. A
					// dried animal keeps whatever dlac it already had.
					if(parto.get().getFechaSecado() == null) {
						eleAnimal.setDlac(Util.convertirAInteger(eleAnimal.getDposparto()));
					}
				}
			}
		}
		
			return listaAnimales;
		} catch (Exception ex) {
			ex.printStackTrace();
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando busquedaDatosLote", ex);
		}
	}

	
	/**
	 * Copies the latest breeding data and derives the pregnancy label and gestation days.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosServicio(List<ReportePersonalizadoModelo> listaAnimales) {
		try {

List<ServicioActualModelo> listaServicios = servicioServicio.consultarServicioActual(EntradaDatos.FINCA, EntradaDatos.VALOR_FECHA, salidos);
if(listaServicios!=null) {
	this.modeloVerifica.setServicio(true);
	this.modeloVerifica.setGest(true);
	this.modeloVerifica.setPrenez(true);
	this.modeloVerifica.setServ(true);
	this.modeloVerifica.setCelos(true);
	this.modeloVerifica.setServicio(true);
	this.modeloVerifica.setComentarioUltserv(true);
	this.modeloVerifica.setDserv(true);
	this.modeloVerifica.setToro(true);
	this.modeloVerifica.setToroNombre(true);
	this.modeloVerifica.setInseminador(true);
	this.modeloVerifica.setIntservant(true);
	this.modeloVerifica.setCeloEsperado(true);
	this.modeloVerifica.setUltcelo(true);
	this.modeloVerifica.setEdadps(true);
	
	for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
		Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
		Optional<ServicioActualModelo> servicio = listaServicios.stream().filter(r->r.getIdAnimal().equals(idAnimal)).findAny();
		if(servicio.isPresent()) {
			eleAnimal.setServicio(servicio.get().getFecha());
			eleAnimal.setToro(servicio.get().getToro());
			eleAnimal.setToroNombre(servicio.get().getToroNombre());
			
			String resultado = servicio.get().getResultado();
			// Precedence matters here. An open animal is always "PA" whatever the result.
			// Otherwise any result containing "+" becomes "+ C", and any other result, including
			// null, is copied as is.
			if(eleAnimal.getAbierta()!=null)
				eleAnimal.setPrenez("PA");
			else if(resultado!=null && resultado.contains("+"))
				eleAnimal.setPrenez("+ C");
			else
				eleAnimal.setPrenez(resultado);
			
			eleAnimal.setInseminador(servicio.get().getInseminador());
			eleAnimal.setComentarioUltserv(servicio.get().getComentario());
			eleAnimal.setServ(servicio.get().getServicios());
			eleAnimal.setCelos(servicio.get().getCelos());
			eleAnimal.setDserv(servicio.get().getDiasDesdeServicio());
			eleAnimal.setIntservant(servicio.get().getIntServAnt());
			eleAnimal.setEdadps(servicio.get().getEdadPrimerServicio());
			eleAnimal.setUltcelo(servicio.get().getUltimoCelo());
			eleAnimal.setCeloEsperado(servicio.get().getCeloEsperado());
			
			eleAnimal.setGest(servicio.get().getGestacion()!=null ? servicio.get().getGestacion() : null);
			
			// No-return conception rule: with the flag on, no recorded result and strictly more
			// days since service than NUMERO_DIAS_CONCEP_NORETORNO, gestation is replaced by the
			// days since service. Equal days keep the value set on the line above.
			if(EntradaDatos.CONCEPCION_NO_RETORNO && servicio.get().getResultado()==null && 
				servicio.get().getDiasDesdeServicio() !=null &&
				servicio.get().getDiasDesdeServicio().intValue() > EntradaDatos.NUMERO_DIAS_CONCEP_NORETORNO) {
				eleAnimal.setGest(servicio.get().getDiasDesdeServicio());
			}
		}
		
	}
}

		return listaAnimales;
		} catch (Exception ex) {
			ex.printStackTrace();
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando busquedaDatosLote", ex);
		}
	}

	
	/**
	 * Fills the latest treatment date and product for one treatment type.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosTratamiento(List<ReportePersonalizadoModelo> listaAnimales, Integer tipoTratamiento) {
		try {

		// 1 turns on the deworming columns and 2 the vaccination columns. Any other value turns on
		// the vitamin columns, but the switch below only fills them for 3.
		if(tipoTratamiento == 1) {
			this.modeloVerifica.setUltimaDesparasitacion(true);
			this.modeloVerifica.setDesparasitante(true);
		} else if(tipoTratamiento == 2) {
			this.modeloVerifica.setUltimaVacunacion(true);
			this.modeloVerifica.setVacuna(true);
		} else {
			this.modeloVerifica.setUltimoMedVitamina(true);
			this.modeloVerifica.setMedVitamina(true);
		}
		List<TratamientoModelo> listaTratamientos = servicioTratamiento.consultarTratamientoActual(EntradaDatos.FINCA, tipoTratamiento, salidos);
		
		for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
			Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
			Optional<TratamientoModelo> tratamiento = listaTratamientos.stream().filter(r->r.getIdAnimal().equals(idAnimal)).findAny();
			if(tratamiento.isPresent()) {
				switch (tipoTratamiento) {
				case 1:
					eleAnimal.setUltimaDesparasitacion(tratamiento.get().getFecha());
					eleAnimal.setDesparasitante(tratamiento.get().getProducto());
					break;

				case 2:
					eleAnimal.setUltimaVacunacion(tratamiento.get().getFecha());
					eleAnimal.setVacuna(tratamiento.get().getProducto());
					break;
					
				case 3:
					eleAnimal.setUltimoMedVitamina(tratamiento.get().getFecha());
					eleAnimal.setMedVitamina(tratamiento.get().getProducto());
					
					break;
				
				default:
					break;
				}
				
			}
			
		}
		
			return listaAnimales;
		} catch (Exception ex) {
			ex.printStackTrace();
			util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando busquedaDatosLote", ex);
		}
	}

	
	/**
	 * Derives expected weaning, projected drying and the list-from date from the farm
	 * configuration. Each value is only set when its configuration exists.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosConfiguracion(List<ReportePersonalizadoModelo> listaAnimales) {
		try {

			Configuracion config11 = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, 
					TipoFincaConfiguracion.EDAD_DESTETE.getCodigo());
			
			Configuracion config5 = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, 
					TipoFincaConfiguracion.NUMERO_DIAS_SECA.getCodigo());
			
			Configuracion config6 = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, 
					TipoFincaConfiguracion.EDAD_NOVILLAS_PARA_TORO_SERVICIO.getCodigo());
			
			Configuracion config3 = 
					servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA, 
							TipoFincaConfiguracion.PROYECCION_VACAS_A_SECAR.getCodigo());

		for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
			Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
			Integer numeroPartos = Util.convertirAInteger(eleAnimal.getLac());
			
			if(config11!=null) {
				// Expected weaning is the birth date plus the configured value, which must parse
				// as a whole number of days or the method fails.
				Date destesperado = Util.sumarDiasAFecha(eleAnimal.getNacimiento(), Integer.parseInt(config11.getValorEstandar()));
				eleAnimal.setDesteteEsperado(destesperado);
				this.modeloVerifica.setDesteteEsperado(true);
			}
		       
			if(config5!=null) {
				int sec = 0;
				// A projected drying date is only computed when no drying record exists for the
				// animal's current lactation number, taken from getLac.
				Secado secado = servicioSecado.obtenerPorIdAnimalLactancia(idAnimal, numeroPartos);
				if(secado==null) {
					if(eleAnimal.getPartoEsp()!=null && config5.getValorEstandar() !=null && config3 != null && config3.getValorEstandar() != null) {
						// Expected drying date is the expected calving date minus the configured
						// dry days. For example, calving due in 100 days with 60 dry days gives
						// drying in 40 days.
						Date destesperado = util.sumarRestarDias(eleAnimal.getPartoEsp(), Integer.parseInt(config5.getValorEstandar())*-1);
						// The projection window ends the configured number of days after
						// VALOR_FECHA. In the example above, a 45-day window shows the 40-day
						// drying date and a 30-day window hides it.
						Date proyeccion = util.sumarRestarDias(EntradaDatos.VALOR_FECHA, Integer.parseInt(config3.getValorEstandar()));
						Integer conFecha = proyeccion.compareTo(destesperado);
				      if(conFecha > 0) {
							eleAnimal.setSecadoEsp(destesperado);
				     	this.modeloVerifica.setSecadoEsp(true);
						}
					}
				}
			}

			// This only applies to animals with zero calvings.
			if(config6!=null && numeroPartos == 0)  {
				if(config6.getValorEstandar() != null && eleAnimal.getNacimiento()!=null) {
					// configured age in months, converted to days
					Double valor = Util.parseFlexibleDouble(config6.getValorEstandar()) * 30.4;
					Date listadesde = util.sumarRestarDias(eleAnimal.getNacimiento(), valor.intValue());
					eleAnimal.setListaDesde(listadesde);
					this.modeloVerifica.setListaDesde(true);
				}
			}
			
		}
			return listaAnimales;
		} catch (Exception ex) {
			ex.printStackTrace();
			this.util.guardarError(ex);
			throw new ServicioExcepcion("Ocurrió un error ejecutando busquedaDatosLote", ex);
		}
	}

	
	/**
	 * Fills the parents' registration numbers and the mother's encaste through the parent, animal
	 * and registration records.
	 */
	private List<ReportePersonalizadoModelo> busquedaDatosRegistro(List<ReportePersonalizadoModelo> listaAnimales) {
		try {
		for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
			
			Util.convertirAInteger(eleAnimal.getId());
			Integer idPadre = Util.convertirAInteger(eleAnimal.getIdPadre());
			Integer idMadre = Util.convertirAInteger(eleAnimal.getIdMadre());
			
			// Parent data is only read when the parent record links to an animal. A missing
			// registration number shows as " ", and a missing encaste shows as "".
			if(idMadre != null) {
				Madres m = servicioMadres.obtener(idMadre);
				if(m.getIdAnimal()!=null) {
					Animal madre = servicioAnimal.obtenerPorId(m.getIdAnimal());
					Registro registroM = servicioRegistro.obtenerPorId(madre.getIdRegistro());
					if(registroM != null) {
						eleAnimal.setRegistroMadre(registroM.getNumero() != null ? registroM.getNumero() : " ");
						this.modeloVerifica.setRegistroMadre(true);
						eleAnimal.setEncMadre(registroM.getEncaste() != null ? registroM.getEncaste() : "");
						this.modeloVerifica.setEncMadre(true);
						
					}
				}
				
			}
			
			if(idPadre != null) {
				Padres p = servicioPadres.obtener(idPadre);
				if(p.getIdAnimal()!=null) {
					Animal padre = servicioAnimal.obtenerPorId(p.getIdAnimal());
					Registro registroP = servicioRegistro.obtenerPorId(padre.getIdRegistro());

					if(registroP != null) {
						eleAnimal.setRegistroPadre(registroP.getNumero() != null ? registroP.getNumero() : " ");
						this.modeloVerifica.setRegistroPadre(true);
					}
				}
			}
			
		}
			return listaAnimales;
		} catch (Exception ex) {
			System.err.println(ex.toString());
			util.guardarError(ex);
			throw new UtilExcepcion("Ocurrió un error al abrir la ventana: busquedaDatosRegistro() ", ex);
		}
	}


    /**
     * Fills empieza and termina for each animal from the treatment programs of its treatments'
     * products. The list is changed in place and the same instance is returned.
     */
    private List<ReportePersonalizadoModelo> busquedaDatosProgramaTratamiento(List<ReportePersonalizadoModelo> listaAnimales) {
        try {
            for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
                Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());

                // Programa tratamiento de cada animal
                List<Tratamiento> listaTratamientos = servicioTratamiento.obtenerPorIdAnimal(idAnimal);
                for (Tratamiento tratamiento : listaTratamientos) {
                    List<ProgramaTratamiento> listaProgTrata = servicioProgramaTratamiento.consultarPorIdProducto(tratamiento.getIdProducto());
                    for (ProgramaTratamiento programaTratamiento : listaProgTrata) {
                        String evenInicial = programaTratamiento.getEventoInicia();
                        int lapInicial = programaTratamiento.getLapsoInicia();
                        String evenFin = programaTratamiento.getEventoTermina();
                        int lapFin = programaTratamiento.getLapsoTermina();
                        Date evento = null;
                        Date Inicio = null;
                        Date eventoTermina = null;
                        Date termina = null;
                        // numeroPartos chooses which lactation's secado is read.
                        Integer numeroPartos = Util.convertirAInteger(eleAnimal.getLac());
                        Integer dPren = Util.convertirAInteger(eleAnimal.getGest());
                        Date fechaDestete = eleAnimal.getDestete();

                        if (evenInicial.equals("NACIM")) {
                            evento = eleAnimal.getNacimiento();
                            Inicio = Util.sumarDiasAFecha(evento, lapInicial);
                        } else if (evenInicial.equals("PARTO")) {
                            List<Parto> listaPartos = servicioParto.obtenerPorIdAnimalOrderFecha(idAnimal);
                            if (listaPartos != null && !listaPartos.isEmpty()) {
                                int cantPart = listaPartos.size();
                                // The list comes back ordered by date and the last element is
                                // taken; with 3 partos that is index 2.
                                Parto parto = listaPartos.get(cantPart - 1);
                                evento = parto.getFecha();
                                Inicio = Util.sumarDiasAFecha(evento, lapInicial);
                            }
                        } else if (evenInicial.equals("PREÑEZ")) {
                            if (dPren != null) {
                                // The event date is built from VALOR_FECHA and the days of
                                // gestation, then lapInicial is applied in a second call.
                                evento = Util.sumarDiasAFecha(EntradaDatos.VALOR_FECHA, dPren);
                                Inicio = Util.sumarDiasAFecha(evento, lapInicial);
                            }
                        } else if (evenInicial.equals("SECADO")) {
                            Secado secado = servicioSecado.obtenerPorIdAnimalLactancia(idAnimal, numeroPartos);
                            if (secado != null) {
                                evento = secado.getFecha();
                            }

                            // Unlike the other events, Inicio is computed here even when no secado
                            // was found, with evento left null.
                            Inicio = Util.sumarDiasAFecha(evento, lapInicial);
                        } else if (evenInicial.equals("DESTETE")) {
                            if (fechaDestete != null) {
                                evento = fechaDestete;
                                Inicio = Util.sumarDiasAFecha(evento, lapInicial);
                            }
                        }

                        if (evenFin.equals("NACIM")) {
                            eventoTermina = eleAnimal.getNacimiento();
                            termina = Util.sumarDiasAFecha(eventoTermina, lapFin);
                        } else if (evenFin.equals("PARTO")) {
                            List<Parto> listaPartos = servicioParto.obtenerPorIdAnimalOrderFecha(idAnimal);
                            if (listaPartos != null && !listaPartos.isEmpty()) {
                                int cantPart = listaPartos.size();
                                Parto parto = listaPartos.get(cantPart - 1);
                                eventoTermina = parto.getFecha();
                                termina = Util.sumarDiasAFecha(eventoTermina, lapFin);
                            }
                        } else if (evenFin.equals("PREÑEZ")) {
                            if (dPren != null) {
                                eventoTermina = Util.sumarDiasAFecha(EntradaDatos.VALOR_FECHA, dPren);
                                termina = Util.sumarDiasAFecha(eventoTermina, lapFin);
                            }
                        } else if (evenFin.equals("SECADO")) {
                            Secado secado = servicioSecado.obtenerPorIdAnimalLactancia(idAnimal, numeroPartos);
                            if (secado != null) {
                                eventoTermina = secado.getFecha();
                            }

                            termina = Util.sumarDiasAFecha(eventoTermina, lapFin);
                        } else if (evenFin.equals("DESTETE")) {
                            if (fechaDestete != null) {
                                eventoTermina = fechaDestete;
                                termina = Util.sumarDiasAFecha(eventoTermina, lapFin);
                            }
                        }
                        // Every program of every treatment overwrites termina, so the last one
                        // processed decides the value. An earlier empieza stays if a later Inicio
                        // is not accepted.
                        eleAnimal.setTermina(termina);
                        modeloVerifica.setTermina(true);

                        // Empieza is set only when esEnRangoFechas accepts Inicio against
                        // VALOR_FECHA and termina. Termina above is stored unconditionally, even
                        // when null.
                        boolean tieneInicio = Util.esEnRangoFechas(Inicio, EntradaDatos.VALOR_FECHA, termina);
                        if (tieneInicio) {
                            eleAnimal.setEmpieza(Inicio);
                            modeloVerifica.setEmpieza(true);
                        }
                    }
                }
            }
            return listaAnimales;
        } catch (Exception ex) {
            System.err.println(ex.toString());
            util.guardarError(ex);
            throw new UtilExcepcion("Ocurrió un error al abrir la ventana: busquedaDatosProgramaTratamiento() ", ex);
        }
    }


    /**
     * The first three analyses map to grupo1..grupo3 in the order the service returns them. " "
     * stands for an analysis whose group number has no match in the farm given by FINCA.
     */
    private List<ReportePersonalizadoModelo> busquedaDatosGrupoAnalisis(List<ReportePersonalizadoModelo> listaAnimales) {
        try {
            for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
                Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
                //Grupos de analisis del animal
                List<Analisis> listaAnalisis = servicioAnalisis.obtenerPorIdAnimal(idAnimal);
                if (listaAnalisis != null && !listaAnalisis.isEmpty()) {
                    int cantAnalisis = listaAnalisis.size();
                    Analisis analisis = listaAnalisis.get(0);
                    List<GrupoAnalisis> listGrupoAnalisis = servicioGrupoAnalisis.obtenerPorNumero(analisis.getGrupo(), EntradaDatos.FINCA);
                    eleAnimal.setGrupo1(listGrupoAnalisis != null && !listGrupoAnalisis.isEmpty() ? listGrupoAnalisis.get(0).getObjetivo() : " ");
                    modeloVerifica.setGrupo1(true);
                    if (cantAnalisis > 1) {
                        Analisis analisis2 = listaAnalisis.get(1);
                        List<GrupoAnalisis> listGrupoAnalisis2 = servicioGrupoAnalisis.obtenerPorNumero(analisis2.getGrupo(), EntradaDatos.FINCA);
                        eleAnimal.setGrupo2(listGrupoAnalisis2 != null && !listGrupoAnalisis2.isEmpty() ? listGrupoAnalisis2.get(0).getObjetivo() : " ");
                        modeloVerifica.setGrupo2(true);
                        if (cantAnalisis > 2) {
                            Analisis analisis3 = listaAnalisis.get(2);
                            List<GrupoAnalisis> listGrupoAnalisis3 = servicioGrupoAnalisis.obtenerPorNumero(analisis3.getGrupo(), EntradaDatos.FINCA);
                            eleAnimal.setGrupo3(listGrupoAnalisis3 != null && !listGrupoAnalisis3.isEmpty() ? listGrupoAnalisis3.get(0).getObjetivo() : " ");
                            modeloVerifica.setGrupo3(true);
                        }
                    }
                }
            }
            return listaAnimales;
        } catch (Exception ex) {
            System.err.println(ex.toString());
            util.guardarError(ex);
            throw new UtilExcepcion("Ocurrió un error al abrir la ventana: busquedaDatosGrupoAnalisis() ", ex);
        }
    }


    private List<ReportePersonalizadoModelo> busquedaDatosEndogamia(List<ReportePersonalizadoModelo> listaAnimales) {
        try {
            for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
                Util.convertirAInteger(eleAnimal.getId());
                //Endogamia del animal
                Double endogamia = 0.0;
                // Every animal gets 0.0 here, regardless of its id.
                eleAnimal.setEndogamia(endogamia);
                modeloVerifica.setEndogamia(true);
            }
            return listaAnimales;
        } catch (Exception ex) {
            System.err.println(ex.toString());
            util.guardarError(ex);
            throw new UtilExcepcion("Ocurrió un error al abrir la ventana: busquedaDatosEndogamia() ", ex);
        }
    }


    private List<ReportePersonalizadoModelo> busquedaDatosFamilia(List<ReportePersonalizadoModelo> listaAnimales) {
        try {
            for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
                Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
                // Genealogy is only queried when at least one parent id is present. A result of a
                // single entry is ignored.
                if (eleAnimal.getIdPadre() != null || eleAnimal.getIdMadre() != null) {
                    // The genealogy is requested with depth 4.
                    List<GenealogiaAnimalModelo> ancestros = servicioAnimal.genealogiaAnimal(idAnimal, 4);
                    if (ancestros != null && ancestros.size() > 1) {
                        for (GenealogiaAnimalModelo ancestro : ancestros) {
                            // Only these six position codes are copied; other positions are
                            // ignored.
                            switch (ancestro.getPosicion()) {
                                case "MP":
                                    // torosPorNombre decides whether the ancestor's name or its
                                    // code is shown.
                                    eleAnimal.setAbmaterno(torosPorNombre ? ancestro.getNombre() : ancestro.getCodigo());
                                    modeloVerifica.setAbmaterno(true);
                                    break;
                                case "PP":
                                    eleAnimal.setAbpaterno(torosPorNombre ? ancestro.getNombre() : ancestro.getCodigo());
                                    modeloVerifica.setAbpaterno(true);
                                    break;
                                case "MMP":
                                    eleAnimal.setBisabmaterno(torosPorNombre ? ancestro.getNombre() : ancestro.getCodigo());
                                    modeloVerifica.setBisabmaterno(true);
                                    break;
                                case "PPP":
                                    eleAnimal.setBisabpaterno(torosPorNombre ? ancestro.getNombre() : ancestro.getCodigo());
                                    modeloVerifica.setBisabpaterno(true);
                                    break;
                                case "MMMP":
                                    eleAnimal.setTatarabmaterno(torosPorNombre ? ancestro.getNombre() : ancestro.getCodigo());
                                    modeloVerifica.setTatarabmaterno(true);
                                    break;
                                case "PPPP":
                                    eleAnimal.setTatarabpaterno(torosPorNombre ? ancestro.getNombre() : ancestro.getCodigo());
                                    modeloVerifica.setTatarabpaterno(true);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
            return listaAnimales;
        } catch (Exception ex) {
            System.err.println(ex.toString());
            util.guardarError(ex);
            throw new UtilExcepcion("Ocurrió un error al abrir la ventana: busquedaDatosFamilia() ", ex);
        }
    }


    /**
     * Only the first count returned by the service is used, so which one is shown depends on that
     * service's ordering.
     */
    private List<ReportePersonalizadoModelo> busquedaDatosSomaticas(List<ReportePersonalizadoModelo> listaAnimales) {
        try {
            for (ReportePersonalizadoModelo eleAnimal : listaAnimales) {
                Integer idAnimal = Util.convertirAInteger(eleAnimal.getId());
                // Células somáticas del animal
                List<CelSomaticas> listaCelSomaticas = servicioCelSomaticas.obtenerPorIdAnimal(idAnimal);
                if (listaCelSomaticas != null && !listaCelSomaticas.isEmpty()) {
                    CelSomaticas celulas = listaCelSomaticas.get(0);
                    eleAnimal.setCelSom(celulas.getConteo());
                    modeloVerifica.setCelSom(true);
                }
            }
            return listaAnimales;
        } catch (Exception ex) {
            System.err.println(ex.toString());
            util.guardarError(ex);
            throw new UtilExcepcion("Ocurrió un error al ejecutar: busquedaDatosSomaticas() ", ex);
        }
    }


    /**
     * Applies the column filters of report idReporte to each animal. The result is a list without
     * the animals that matched, or the input list itself when none matched.
     */
    private List<ReportePersonalizadoModelo> filtroGeneral(List<ReportePersonalizadoModelo> listaAnimales, Integer idReporte, Integer idenFiltro) {
        List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(idReporte);
        List<String> codAnimales = new ArrayList<>();

        try {
            for (ReportePersonalizadoModelo animal : listaAnimales) {
                for (com.fennemex.vampp.entidad.Columna columna : columnas) {
                    String filtroPor1 = columna.getFiltro1();
                    // idenFiltro 1 reads filtro1 and 2 reads filtro2, with null turned into "" so
                    // the column is skipped below.
                    if (idenFiltro == 1) {
                        filtroPor1 = columna.getFiltro1() != null ? columna.getFiltro1() : "";
                    } else if (idenFiltro == 2) {
                        filtroPor1 = columna.getFiltro2() != null ? columna.getFiltro2() : "";
                    }
                    String filtro1 = "";
                    Integer numFiltro = 0;
                    Number datoAnimal = null;
                    Number dato = null;
                    String datoString = null;
                    Double datoDouble = null;
                    // Order matters: "No=" and "No[" are tested before "=" and "[", and "<=" /
                    // ">=" before "<" / ">", because contains() on the shorter operator would also
                    // match the longer one. The substring length then assumes the operator sits at
                    // the start, so "<=5" yields "5" with code 3.
                    if (filtroPor1.contains("No=")) {
                        filtro1 = filtroPor1.substring(3);
                        numFiltro = 1;
                    } else if (filtroPor1.contains("No[")) {
                        filtro1 = filtroPor1.substring(3);
                        numFiltro = 2;
                    } else if (filtroPor1.contains("<=")) {
                        filtro1 = filtroPor1.substring(2);
                        numFiltro = 3;
                    } else if (filtroPor1.contains(">=")) {
                        filtro1 = filtroPor1.substring(2);
                        numFiltro = 4;
                    } else if (filtroPor1.contains("<")) {
                        filtro1 = filtroPor1.substring(1);
                        numFiltro = 5;
                    } else if (filtroPor1.contains(">")) {
                        filtro1 = filtroPor1.substring(1);
                        numFiltro = 6;
                    } else if (filtroPor1.contains("=")) {
                        filtro1 = filtroPor1.substring(1);
                        numFiltro = 7;
                    } else if (filtroPor1.contains("[")) {
                        filtro1 = filtroPor1.substring(1);
                        numFiltro = 8;
                    }

                    // An empty filter leaves the column out. Each matching column adds the
                    // animal's id again, so one animal can appear several times in codAnimales.
                    if (!filtroPor1.equals("")) {
                        switch (columna.getNombre()) {
                            case "lac":
                                if (filtrarInteger(animal.getLac(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "raza":
                                if (filtrarString(animal.getRaza(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "nacimiento":
                                // The date filter gets the full text with its operator as well as
                                // the stripped value and code.
                                if (filtrarFecha(filtroPor1, animal.getNacimiento(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "edad":
                                // The age is normalised through setearDouble and written back to
                                // the animal only when it had a value, so a null age stays null in
                                // the model.
                                datoDouble = setearDouble(animal.getEdad());
                                if (animal.getEdad() != null) {
                                    animal.setEdad(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
        }

        if (!codAnimales.isEmpty()) {
            //se eliminan de la lista principal los animales que cumplen el filtro
            List<ReportePersonalizadoModelo> listaTemp = eliminaAnimales(listaAnimales, codAnimales);
            return listaTemp;
        }
        return listaAnimales;
    }


    /**
     * Returns the animals that no column filter marks. idenFiltro picks which filter text of each
     * column applies: 1 reads getFiltro1 and 2 reads getFiltro2. An animal is dropped if any
     * single column marks it, so the filters combine as "remove if any matches". If nothing is
     * marked, or the list or the column list is empty, the same list instance comes back
     * untouched.
     */
    private List<ReportePersonalizadoModelo> filtros(List<ReportePersonalizadoModelo> listaAnimales, Integer idReporte, Integer idenFiltro) {
        // Loaded once per call and reused for every animal, so all animals are tested against the
        // same set of columns.
        List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(idReporte);
        // Ids of the animals to drop. The same id can appear more than once when several columns
        // mark one animal. eliminaAnimales handles that because each entry removes at most one
        // element.
        List<String> codAnimales = new ArrayList<>();
        String filtroPor1;
        String filtro1;
        Integer numFiltro;
        Number datoAnimal;
        Number dato;
        String datoString;
        Double datoDouble;
        try {
            // Outer loop is animals and inner loop is columns. Every column with a non-empty
            // filter is evaluated for every animal, even after an earlier column has already
            // marked it.
            for (ReportePersonalizadoModelo animal : listaAnimales) {
                for (com.fennemex.vampp.entidad.Columna columna : columnas) {
                    //No=  -> 1
                    //No[  -> 2
                    //Menor o igual = 3   <=
                    //Mayor o igual = 4   >=
                    //Menor = 5           <
                    //Mayor = 6           >
                    //Igual = 7           =
                    //Contiene = 8        [
                    filtroPor1 = columna.getFiltro1();
                    // idenFiltro is unboxed for this comparison, so a null value throws inside the
                    // try. That exception is caught below and the list is returned unfiltered.
                    // Only for 1 and 2 is a null filter text turned into "", which then means "no
                    // filter on this column".
                    if (idenFiltro == 1) {
                        filtroPor1 = columna.getFiltro1() != null ? columna.getFiltro1() : "";
                    } else if (idenFiltro == 2) {
                        filtroPor1 = columna.getFiltro2() != null ? columna.getFiltro2() : "";
                    }
                    // These are reset for every column, so a column whose text holds no operator
                    // never inherits the previous column's operator or value.
                    filtro1 = "";
                    numFiltro = 0;
                    datoAnimal = null;
                    dato = null;
                    datoString = null;
                    datoDouble = null;

                    // The order of these checks matters because they use contains, not startsWith.
                    // "No=5" also contains "=", "No[x" also contains "[", and "<=10" also contains
                    // both "<" and "=". Testing the longer forms first keeps them from being read
                    // as the shorter ones. Example: "<=10" gives filtro1 "10" and numFiltro 3,
                    // while "<10" gives "10" and 5.
                    if (filtroPor1.contains("No=")) {
                        // The substring length assumes the operator is at the very start of the
                        // text. Example: " <=10" with a leading space would keep "=10" as the
                        // value.
                        filtro1 = filtroPor1.substring(3);
                        numFiltro = 1;
                    } else if (filtroPor1.contains("No[")) {
                        filtro1 = filtroPor1.substring(3);
                        numFiltro = 2;
                    } else if (filtroPor1.contains("<=")) {
                        filtro1 = filtroPor1.substring(2);
                        numFiltro = 3;
                    } else if (filtroPor1.contains(">=")) {
                        filtro1 = filtroPor1.substring(2);
                        numFiltro = 4;
                    } else if (filtroPor1.contains("<")) {
                        filtro1 = filtroPor1.substring(1);
                        numFiltro = 5;
                    } else if (filtroPor1.contains(">")) {
                        filtro1 = filtroPor1.substring(1);
                        numFiltro = 6;
                    } else if (filtroPor1.contains("=")) {
                        filtro1 = filtroPor1.substring(1);
                        numFiltro = 7;
                    } else if (filtroPor1.contains("[")) {
                        filtro1 = filtroPor1.substring(1);
                        numFiltro = 8;
                    }
                    // A filter text with none of the operators still passes this check. It reaches
                    // the filter helpers with filtro1 "" and numFiltro 0.
                    if (!filtroPor1.equals("")) {
                        // Dispatch is by exact column name, case included ("Padre" and "Madre"
                        // start with capitals). A column whose name has no case here is ignored,
                        // and its filter never removes anyone.
                        switch (columna.getNombre()) {
                            case "eic":
                                // A true result from any filtrar* helper marks the animal for
                                // removal, not for keeping.
                                if (filtrarString(animal.getEic(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "lote":
                                if (filtrarString(animal.getLote(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ultpesa":
                                // Date columns also receive the full, unstripped filter text
                                // besides the stripped value and the operator code. Keep passing
                                // filtroPor1 when adding a date column.
                                if (filtrarFecha(filtroPor1, animal.getUltpesa(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "nombre":
                                if (filtrarString(animal.getNombre(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "tatuaje":
                                if (filtrarString(animal.getTatuaje(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "pcolor":
                                if (filtrarString(animal.getPcolor(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "sexo":
                                if (filtrarString(animal.getSexo(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // Labels must match the stored column names exactly. Changing the case
                            // here makes the column silently stop filtering.
                            case "Padre":
                                if (filtrarString(animal.getPadre(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "Madre":
                                if (filtrarString(animal.getMadre(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "idUnica":
                                if (filtrarString(animal.getIdUnica(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ciio":
                                if (filtrarString(animal.getCiio(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // Pattern for decimal columns: the value is converted with
                            // setearDouble and the filter compares the converted value. When the
                            // original is non-null, that converted value also replaces the field
                            // on the animal itself, so the list handed back carries the converted
                            // numbers. A null field is never overwritten, but the filter still
                            // receives whatever setearDouble returns for it.
                            case "edadpp":
                                datoDouble = this.setearDouble(animal.getEdadpp());
                                if (animal.getEdadpp() != null) {
                                    animal.setEdadpp(datoDouble);
                                }
                                // Same filter call for every decimal column. Only the getter and
                                // the setearDouble form differ between cases.
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "edadDestete":
                                datoDouble = this.setearDouble(animal.getEdadDestete());
                                if (animal.getEdadDestete() != null) {
                                    animal.setEdadDestete(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "destete":
                                if (filtrarFecha(filtroPor1, animal.getDestete(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "kgdes":
                                datoDouble = this.setearDouble(animal.getKgdes());
                                if (animal.getKgdes() != null) {
                                    animal.setKgdes(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "altura":
                                // Integer columns are passed straight through with no conversion
                                // or write-back.
                                if (filtrarInteger(animal.getAltura(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "alturaPost":
                                if (filtrarInteger(animal.getAlturaPost(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "amamanta":
                                if (filtrarString(animal.getAmamanta(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "antibiotico":
                                if (filtrarString(animal.getAntibiotico(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "bc":
                                if (filtrarInteger(animal.getBc(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "bd":
                                if (filtrarInteger(animal.getBd(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "dc":
                                if (filtrarInteger(animal.getDc(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "df":
                                if (filtrarInteger(animal.getDf(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "fa":
                                if (filtrarInteger(animal.getFa(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "fl":
                                if (filtrarInteger(animal.getFl(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "fr":
                                if (filtrarInteger(animal.getFr(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "fu":
                                if (filtrarInteger(animal.getFu(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // This column is stored as text. Only its first two characters are
                            // parsed as the number to compare. Example: "12abc" is compared as 12.
                            case "fs":
                                String fsnum = null;
                                Integer numFs = null;
                                // A null value leaves numFs null, and the filter is called with
                                // null rather than skipped.
                                if (animal.getFs() != null) {
                                    String sFs = animal.getFs();
                                    // A value shorter than two characters, or not starting with
                                    // two digits, throws here. That exception ends the whole scan
                                    // in the catch below.
                                    fsnum = sFs.substring(0, 2);
                                    numFs = Integer.valueOf(fsnum);
                                }
                                if (filtrarInteger(numFs, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ls":
                                if (filtrarInteger(animal.getLs(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ra":
                                if (filtrarInteger(animal.getRa(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "rl":
                                if (filtrarInteger(animal.getRl(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "rw":
                                if (filtrarInteger(animal.getRw(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "sr":
                                if (filtrarInteger(animal.getSr(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "st":
                                if (filtrarInteger(animal.getSt(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "tl":
                                if (filtrarInteger(animal.getTl(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "tp":
                                if (filtrarInteger(animal.getTp(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ub":
                                if (filtrarInteger(animal.getUb(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "uc":
                                if (filtrarInteger(animal.getUc(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ud":
                                if (filtrarInteger(animal.getUd(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "uh":
                                if (filtrarInteger(animal.getUh(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ut":
                                if (filtrarInteger(animal.getUt(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "uw":
                                if (filtrarInteger(animal.getUw(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "clasificada":
                                if (filtrarFecha(filtroPor1, animal.getClasificada(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "clasifica":
                                if (filtrarString(animal.getClasifica(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "fechaCc":
                                if (filtrarFecha(filtroPor1, animal.getFechaCc(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "cCorporal":
                                datoDouble = this.setearDouble(animal.getCCorporal());
                                if (animal.getCCorporal() != null) {
                                    animal.setCCorporal(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "comentarioPa":
                                if (filtrarString(animal.getComentarioPa(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "abierta":
                                if (filtrarFecha(filtroPor1, animal.getAbierta(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "partoEsp":
                                if (filtrarFecha(filtroPor1, animal.getPartoEsp(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "toro":
                                if (filtrarString(animal.getToro(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "toroNombre":
                                if (filtrarString(animal.getToroNombre(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            // From here many decimal columns use the two-argument setearDouble and
                            // others the one-argument form. Each case keeps its own form because
                            // the result replaces the stored field.
                            case "ptada":
                                datoDouble = this.setearDouble(animal.getPtada(), 2);
                                if (animal.getPtada() != null) {
                                    animal.setPtada(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ptadaConf":
                                datoDouble = this.setearDouble(animal.getPtadaConf(), 2);
                                if (animal.getPtadaConf() != null) {
                                    animal.setPtadaConf(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ptag":

                                datoDouble = this.setearDouble(animal.getPtag(), 2);
                                if (animal.getPtag() != null) {
                                    animal.setPtag(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ptagConf":
                                datoDouble = this.setearDouble(animal.getPtagConf(), 2);
                                if (animal.getPtagConf() != null) {
                                    animal.setPtagConf(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ptal":
                                datoDouble = this.setearDouble(animal.getPtal(), 2);
                                if (animal.getPtal() != null) {
                                    animal.setPtal(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ptalConf":
                                datoDouble = this.setearDouble(animal.getPtalConf(), 2);
                                if (animal.getPtalConf() != null) {
                                    animal.setPtalConf(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ptalPerc":
                                datoDouble = this.setearDouble(animal.getPtalPerc(), 2);
                                if (animal.getPtalPerc() != null) {
                                    animal.setPtalPerc(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ptap":
                                datoDouble = this.setearDouble(animal.getPtap(), 2);
                                if (animal.getPtap() != null) {
                                    animal.setPtap(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ptapConf":
                                datoDouble = this.setearDouble(animal.getPtapConf(), 2);
                                if (animal.getPtapConf() != null) {
                                    animal.setPtapConf(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ptas":
                                datoDouble = this.setearDouble(animal.getPtas(), 2);
                                if (animal.getPtas() != null) {
                                    animal.setPtas(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ptacs":
                                datoDouble = this.setearDouble(animal.getPtacs(), 2);
                                if (animal.getPtacs() != null) {
                                    animal.setPtacs(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ptacsConf":
                                datoDouble = this.setearDouble(animal.getPtacsConf(), 2);
                                if (animal.getPtacsConf() != null) {
                                    animal.setPtacsConf(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ptasConf":
                                datoDouble = this.setearDouble(animal.getPtasConf(), 2);
                                if (animal.getPtasConf() != null) {
                                    animal.setPtasConf(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ptavp":
                                datoDouble = this.setearDouble(animal.getPtavp(), 2);
                                if (animal.getPtavp() != null) {
                                    animal.setPtavp(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ptavpConf":
                                datoDouble = this.setearDouble(animal.getPtavpConf(), 2);
                                if (animal.getPtavpConf() != null) {
                                    animal.setPtavpConf(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "fechaPta":
                                if (filtrarFecha(filtroPor1, animal.getFechaPta(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "mer":
                                datoDouble = setearDouble(animal.getMer(), 2);
                                if (animal.getMer() != null) {
                                    animal.setMer(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "vp":
                                if (filtrarString(animal.getVp(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "mptada":
                                datoDouble = this.setearDouble(animal.getMptada(), 2);
                                if (animal.getMptada() != null) {
                                    animal.setMptada(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "mptal":
                                datoDouble = this.setearDouble(animal.getMptal(), 2);
                                if (animal.getMptal() != null) {
                                    animal.setMptal(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "mmer":
                                datoDouble = this.setearDouble(animal.getMmer(), 2);
                                if (animal.getMmer() != null) {
                                    animal.setMmer(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "mptalPerc":
                                datoDouble = this.setearDouble(animal.getMptalPerc(), 2);
                                if (animal.getMptalPerc() != null) {
                                    animal.setMptalPerc(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "mvp":
                                if (filtrarString(animal.getMvp(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "grasa2":
                                datoDouble = this.setearDouble(animal.getGrasa2());
                                if (animal.getGrasa2() != null) {
                                    animal.setGrasa2(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "kg305":
                                if (filtrarInteger(animal.getKg305(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "kgDia":
                                datoDouble = this.setearDouble(animal.getKgDia());
                                if (animal.getKgDia() != null) {
                                    animal.setKgDia(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "kggrasa":
                                datoDouble = this.setearDouble(animal.getKggrasa());
                                if (animal.getKggrasa() != null) {
                                    animal.setKggrasa(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "kggrasaAnt":
                                datoDouble = this.setearDouble(animal.getKggrasaAnt());
                                if (animal.getKggrasaAnt() != null) {
                                    animal.setKggrasaAnt(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "kgprot":
                                datoDouble = this.setearDouble(animal.getKgprot());
                                if (animal.getKgprot() != null) {
                                    animal.setKgprot(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "kgsol":
                                datoDouble = this.setearDouble(animal.getKgsol(), 2);
                                if (animal.getKgsol() != null) {
                                    animal.setKgsol(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "kgsolant":
                                datoDouble = this.setearDouble(animal.getKgsolant());
                                if (animal.getKgsolant() != null) {
                                    animal.setKgsolant(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "kgtot":
                                datoDouble = this.setearDouble(animal.getKgtot(), 2);
                                if (animal.getKgtot() != null) {
                                    animal.setKgtot(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "kgtotant":
                                datoDouble = this.setearDouble(animal.getKgtotant());
                                if (animal.getKgtotant() != null) {
                                    animal.setKgtotant(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "proteina3":
                                datoDouble = this.setearDouble(animal.getProteina3());
                                if (animal.getProteina3() != null) {
                                    animal.setProteina3(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "solidos5":
                                datoDouble = this.setearDouble(animal.getSolidos5());
                                if (animal.getSolidos5() != null) {
                                    animal.setSolidos5(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "comentarioEnf":
                                if (filtrarString(animal.getComentarioEnf(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "fechaEnf":
                                if (filtrarFecha(filtroPor1, animal.getFechaEnf(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "diagnostico":
                                if (filtrarString(animal.getDiagnostico(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "codenf":
                                if (filtrarString(animal.getCodenf(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "tratEnf1":
                                if (filtrarString(animal.getTratEnf1(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "tratEnf2":
                                if (filtrarString(animal.getTratEnf2(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "tratEnf3":
                                if (filtrarString(animal.getTratEnf3(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "vrelm":
                                if (filtrarInteger(animal.getVrelm(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "grasa":
                                datoDouble = this.setearDouble(animal.getGrasa(), 2);
                                if (animal.getGrasa() != null) {
                                    animal.setGrasa(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "kgleche":
                                datoDouble = this.setearDouble(animal.getKgleche(), 2);
                                if (animal.getKgleche() != null) {
                                    animal.setKgleche(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "pdc":
                                datoDouble = this.setearDouble(animal.getPdc());
                                if (animal.getPdc() != null) {
                                    animal.setPdc(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "proteina":
                                datoDouble = this.setearDouble(animal.getProteina(), 2);
                                if (animal.getProteina() != null) {
                                    animal.setProteina(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "solidos":
                                datoDouble = this.setearDouble(animal.getSolidos(), 2);
                                if (animal.getSolidos() != null) {
                                    animal.setSolidos(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "vrel":
                                if (filtrarInteger(animal.getVrel(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "kgant1":
                                datoDouble = this.setearDouble(animal.getKgant1());
                                if (animal.getKgant1() != null) {
                                    animal.setKgant1(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "kgant2":
                                datoDouble = this.setearDouble(animal.getKgant2());
                                if (animal.getKgant2() != null) {
                                    animal.setKgant2(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "kgant3":
                                datoDouble = this.setearDouble(animal.getKgant3());
                                if (animal.getKgant3() != null) {
                                    animal.setKgant3(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "kgant4":
                                datoDouble = this.setearDouble(animal.getKgant4());
                                if (animal.getKgant4() != null) {
                                    animal.setKgant4(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "comentarioSalida":
                                if (filtrarString(animal.getComentarioSalida(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "salida":
                                if (filtrarFecha(filtroPor1, animal.getSalida(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "valor":
                                datoDouble = this.setearDouble(animal.getValor(), 2);
                                if (animal.getValor() != null) {
                                    animal.setValor(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "destino":
                                if (filtrarString(animal.getDestino(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "razon":
                                if (filtrarString(animal.getRazon(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "compra":
                                if (filtrarFecha(filtroPor1, animal.getCompra(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "vendedor":
                                if (filtrarString(animal.getVendedor(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "comentarioCompra":
                                if (filtrarString(animal.getComentarioCompra(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "kgcompra":
                                datoDouble = this.setearDouble(animal.getKgcompra());
                                if (animal.getKgcompra() != null) {
                                    animal.setKgcompra(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "precio":
                                datoDouble = this.setearDouble(animal.getPrecio(), 2);
                                if (animal.getPrecio() != null) {
                                    animal.setPrecio(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "codexamen":
                                if (filtrarString(animal.getCodexamen(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "diagRepro":
                                if (filtrarString(animal.getDiagRepro(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "comentarioRep":
                                if (filtrarString(animal.getComentarioRep(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "examen":
                                if (filtrarFecha(filtroPor1, animal.getExamen(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "tratRepro1":
                                if (filtrarString(animal.getTratRepro1(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "tratRepro2":
                                if (filtrarString(animal.getTratRepro2(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "comentarioSeca":
                                if (filtrarString(animal.getComentarioSeca(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "dlac":
                                if (filtrarInteger(animal.getDlac(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "servicio":
                                if (filtrarFecha(filtroPor1, animal.getServicio(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "secado":
                                if (filtrarFecha(filtroPor1, animal.getSecado(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "selladorInt":
                                if (filtrarString(animal.getSelladorInt(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "dlote":
                                if (filtrarInteger(animal.getDlote(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "loteAnt":
                                if (filtrarString(animal.getLoteAnt(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "fechaPesa":
                                if (filtrarFecha(filtroPor1, animal.getFechaPesa(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "dpeso":
                                if (filtrarInteger(animal.getDpeso(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "gandiaria":
                                if (filtrarInteger(animal.getGandiaria(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ganprom":
                                if (filtrarInteger(animal.getGanprom(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "pesoPenult":
                                datoDouble = this.setearDouble(animal.getPesoPenult());
                                if (animal.getPesoPenult() != null) {
                                    animal.setPesoPenult(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "pesoGanado":
                                datoDouble = this.setearDouble(animal.getPesoGanado());
                                if (animal.getPesoGanado() != null) {
                                    animal.setPesoGanado(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "kgPeso1":
                                datoDouble = this.setearDouble(animal.getKgPeso1());
                                if (animal.getKgPeso1() != null) {
                                    animal.setKgPeso1(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ultPeso":
                                datoDouble = this.setearDouble(animal.getUltPeso());
                                if (animal.getUltPeso() != null) {
                                    animal.setUltPeso(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "pesoNacim":
                                datoDouble = this.setearDouble(animal.getPesoNacim());
                                if (animal.getPesoNacim() != null) {
                                    animal.setPesoNacim(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "historia":
                                if (filtrarString(animal.getHistoria(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "destetada":
                                if (filtrarFecha(filtroPor1, animal.getDestetada(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "parto":
                                if (filtrarFecha(filtroPor1, animal.getParto(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "parto1erServ":
                                if (filtrarInteger(animal.getParto1erServ(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "partoServ":
                                if (filtrarInteger(animal.getPartoServ(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "comentarioParto":
                                if (filtrarString(animal.getComentarioParto(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "gest":
                                if (filtrarInteger(animal.getGest(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "serv":
                                if (filtrarInteger(animal.getServ(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "celos":
                                if (filtrarInteger(animal.getCelos(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "comentarioUltserv":
                                if (filtrarString(animal.getComentarioUltserv(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "dserv":
                                if (filtrarInteger(animal.getDserv(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "inseminador":
                                if (filtrarString(animal.getInseminador(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "intservant":
                                if (filtrarInteger(animal.getIntservant(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "celoEsperado":
                                if (filtrarFecha(filtroPor1, animal.getCeloEsperado(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ultcelo":
                                if (filtrarFecha(filtroPor1, animal.getUltcelo(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ultimaDesparasitacion":
                                if (filtrarFecha(filtroPor1, animal.getUltimaDesparasitacion(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "desparasitante":
                                if (filtrarString(animal.getDesparasitante(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ultimaVacunacion":
                                if (filtrarFecha(filtroPor1, animal.getUltimaVacunacion(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "vacuna":
                                if (filtrarString(animal.getVacuna(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "ultimoMedVitamina":
                                if (filtrarFecha(filtroPor1, animal.getUltimoMedVitamina(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "medVitamina":
                                if (filtrarString(animal.getMedVitamina(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "desteteEsperado":
                                if (filtrarFecha(filtroPor1, animal.getDesteteEsperado(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "secadoEsp":
                                if (filtrarFecha(filtroPor1, animal.getSecadoEsp(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "listaDesde":
                                if (filtrarFecha(filtroPor1, animal.getListaDesde(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "encaste":
                                if (filtrarString(animal.getEncaste(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "nombreRegistro":
                                if (filtrarString(animal.getNombreRegistro(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "registro":
                                if (filtrarString(animal.getRegistro(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "registroMadre":
                                if (filtrarString(animal.getRegistroMadre(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "encMadre":
                                if (filtrarString(animal.getEncMadre(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "registroPadre":
                                if (filtrarString(animal.getRegistroPadre(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "vence":
                                if (filtrarFecha(filtroPor1, animal.getVence(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "termina":
                                if (filtrarFecha(filtroPor1, animal.getTermina(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "empieza":
                                if (filtrarFecha(filtroPor1, animal.getEmpieza(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "grupo1":
                                if (filtrarString(animal.getGrupo1(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "grupo2":
                                if (filtrarString(animal.getGrupo2(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "grupo3":
                                if (filtrarString(animal.getGrupo3(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "endogamia":
                                datoDouble = this.setearDouble(animal.getEndogamia(), 2);
                                if (animal.getEndogamia() != null) {
                                    animal.setEndogamia(datoDouble);
                                }
                                if (filtrarDouble(datoDouble, filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "abmaterno":
                                if (filtrarString(animal.getAbmaterno(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "bisabmaterno":
                                if (filtrarString(animal.getBisabmaterno(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "iep":
                                if (filtrarInteger(animal.getIep(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "tatarabmaterno":
                                if (filtrarString(animal.getTatarabmaterno(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "abpaterno":
                                if (filtrarString(animal.getAbpaterno(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "bisabpaterno":
                                if (filtrarString(animal.getBisabpaterno(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "tatarabpaterno":
                                if (filtrarString(animal.getTatarabpaterno(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "prenez":
                                if (filtrarString(animal.getPrenez(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                            case "celSom":
                                if (filtrarInteger(animal.getCelSom(), filtro1, numFiltro)) {
                                    codAnimales.add(animal.getId());
                                }
                                break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception stops both loops at once; animals and columns not yet reached are not
            // evaluated. The stack trace is printed and the error is also handed to
            // util.guardarError. Ids collected before the failure are still removed below.
            ex.printStackTrace();
            util.guardarError(ex);
        }
        // With no marked ids, the caller's list is returned as is. Otherwise eliminaAnimales edits
        // that same list, so in both branches the caller's list is the one returned.
        if (!codAnimales.isEmpty()) {
            // This local shadows the field of the same name, so the field listaTemp is not set by
            // this call.
            List<ReportePersonalizadoModelo> listaTemp = eliminaAnimales(listaAnimales, codAnimales);
            return listaTemp;
        } else {
            return listaAnimales;
        }
    }


    /**
     * Removes animals by id from lista itself, not from a copy, and returns that same list. Each
     * entry in ids removes at most one element: the first one found with that id. An id with no
     * matching element is skipped. Cost grows with ids times list size.
     */
    private List<ReportePersonalizadoModelo> eliminaAnimales(List<ReportePersonalizadoModelo> lista, List<String> ids) {
        // This is an alias, not a copy. Removals here change the list the caller passed in.
        List<ReportePersonalizadoModelo> listaTemp = lista;
        for (String id : ids) {
            for (ReportePersonalizadoModelo temp : listaTemp) {
                // getId is compared with equals, so ids must match exactly, case included.
                if (temp.getId().equals(id)) {
                    listaTemp.remove(temp);
                    // Stopping right after remove is required. With fail-fast lists such as
                    // ArrayList, advancing the for-each iterator after a structural change throws
                    // ConcurrentModificationException.
                    break;
                }
            }
        }
        return listaTemp;
    }


    /**
     * Adds one summary row to the end of the given rows and returns the same list. For each
     * configured column, getTotaliza picks the kind of total: 1 counts non-null values, 2 sums
     * them, and 3 averages them. 0 and any other value leave that column of the summary row
     * untouched. The list must accept add(). A second call on the same list would also count the
     * summary row added by the first call.
     */
    private List<ReportePersonalizadoModelo> totalizar(List<ReportePersonalizadoModelo> lista) {

        // The summary row starts as a fresh model. Any field that no switch case sets keeps the
        // model's default value.
        ReportePersonalizadoModelo totalizar = new ReportePersonalizadoModelo();
        // One entry per report column. Each column's getNombre must match one of the case labels
        // below exactly, including case, or that column gets no total.
        List<com.fennemex.vampp.entidad.Columna> columnas = this.servicioColumna.obtenerPorIdLista(idReporte);
        Integer tamLista = lista.size();
        String tamlis = tamLista.toString();
        // Columns are handled one at a time and each writes only its own field of the summary row,
        // so the order of columns does not change the result.
        for (com.fennemex.vampp.entidad.Columna columna : columnas) {
            // Columns with totaliza 0 are skipped entirely and leave their field of the summary
            // row unset.
            if (columna.getTotaliza() != 0) {

                // These accumulators are declared inside the column loop, so they restart at zero
                // for every column. One column's sum never leaks into the next.
                Double sumaDouble = 0.0;
                Integer sumaInteger = 0;
                Double Temp = 0.0;
                Integer contador = 0;
                // Count of non-null values used by the averages in mode 3. It is a Double so that
                // dividing the Integer sum by it gives a fractional result.
                Double cont = 0.0;
                // A column with a null name makes the string switch below throw
                // NullPointerException.
                String dato = columna.getNombre();
                // 1: cuenta los valores no nulos de la columna
                if (columna.getTotaliza() == 1) {
                    // Mode 1: the counter goes up once for each row whose field is not null. An
                    // empty list never enters this loop, so the summary field stays at its default
                    // rather than becoming "0".
                    for (ReportePersonalizadoModelo animal : lista) {
                        // Names with no matching case fall through the switch silently, and that
                        // column's summary field stays unset.
                        switch (dato) {

                            // The setter runs on every row, not only on non-null ones. After the
                            // last row the field holds the final count, and it is set to "0" when
                            // the list has rows but every value is null.
                            case "idUnica":
                                if (animal.getIdUnica() != null) {
                                    contador++;
                                }
                                // Text columns receive the count as a string, for example 12
                                // non-null values become "12".
                                totalizar.setIdUnica(contador.toString());
                                break;
                            case "sexo":
                                if (animal.getSexo() != null) {
                                    contador++;
                                }
                                totalizar.setSexo(contador.toString());
                                break;

                            case "raza":
                                if (animal.getRaza() != null) {
                                    contador++;
                                }
                                totalizar.setRaza(contador.toString());
                                break;
                            case "vendedor":
                                if (animal.getVendedor() != null) {
                                    contador++;
                                }
                                totalizar.setVendedor(contador.toString());
                                break;
                            case "madre":
                                if (animal.getMadre() != null) {
                                    contador++;
                                }
                                totalizar.setMadre(contador.toString());
                                break;
                            case "padre":
                                if (animal.getPadre() != null) {
                                    contador++;
                                }
                                totalizar.setPadre(contador.toString());
                                break;
                            case "toro":
                                if (animal.getToro() != null) {
                                    contador++;
                                }
                                totalizar.setToro(contador.toString());
                                break;
                            case "toroNombre":
                                if (animal.getToroNombre() != null) {
                                    contador++;
                                }
                                totalizar.setToroNombre(contador.toString());
                                break;
                            case "nombre":
                                if (animal.getNombre() != null) {
                                    contador++;
                                }
                                totalizar.setNombre(contador.toString());
                                break;
                            case "ciio":
                                if (animal.getCiio() != null) {
                                    contador++;
                                }
                                totalizar.setCiio(contador.toString());
                                break;
                            case "fs":
                                if (animal.getFs() != null) {
                                    contador++;
                                }
                                totalizar.setFs(contador.toString());
                                break;
                            case "animal":
                                if (animal.getAnimal() != null) {
                                    contador++;
                                }
                                totalizar.setAnimal(contador.toString());
                                break;

                            case "clasifica":
                                if (animal.getClasifica() != null) {
                                    contador++;
                                }
                                totalizar.setClasifica(contador.toString());
                                break;
                            case "historia":
                                if (animal.getHistoria() != null) {
                                    contador++;
                                }
                                totalizar.setHistoria(contador.toString());
                                break;
                            case "razon":
                                if (animal.getRazon() != null) {
                                    contador++;
                                }
                                totalizar.setRazon(contador.toString());
                                break;
                            case "encaste":
                                if (animal.getEncaste() != null) {
                                    contador++;
                                }
                                totalizar.setEncaste(contador.toString());
                                break;
                            case "encMadre":
                                if (animal.getEncMadre() != null) {
                                    contador++;
                                }
                                totalizar.setEncMadre(contador.toString());
                                break;
                            case "nombreRegistro":
                                if (animal.getNombreRegistro() != null) {
                                    contador++;
                                }
                                totalizar.setNombreRegistro(contador.toString());
                                break;
                            case "registro":
                                if (animal.getRegistro() != null) {
                                    contador++;
                                }
                                totalizar.setRegistro(contador.toString());
                                break;
                            case "registroPadre":
                                if (animal.getRegistroPadre() != null) {
                                    contador++;
                                }
                                totalizar.setRegistroPadre(contador.toString());
                                break;
                            case "registroMadre":
                                if (animal.getRegistroMadre() != null) {
                                    contador++;
                                }
                                totalizar.setRegistroMadre(contador.toString());
                                break;
                            case "selladorInt":
                                if (animal.getSelladorInt() != null) {
                                    contador++;
                                }
                                totalizar.setSelladorInt(contador.toString());
                                break;
                            case "loteAnt":
                                if (animal.getLoteAnt() != null) {
                                    contador++;
                                }
                                totalizar.setLoteAnt(contador.toString());
                                break;
                            case "grupo1":
                                if (animal.getGrupo1() != null) {
                                    contador++;
                                }
                                totalizar.setGrupo1(contador.toString());
                                break;
                            case "grupo2":
                                if (animal.getGrupo2() != null) {
                                    contador++;
                                }
                                totalizar.setGrupo2(contador.toString());
                                break;
                            case "grupo3":
                                if (animal.getGrupo3() != null) {
                                    contador++;
                                }
                                totalizar.setGrupo3(contador.toString());
                                break;
                            case "desparasitante":
                                if (animal.getDesparasitante() != null) {
                                    contador++;
                                }
                                totalizar.setDesparasitante(contador.toString());
                                break;
                            case "antibiotico":
                                if (animal.getAntibiotico() != null) {
                                    contador++;
                                }
                                totalizar.setAntibiotico(contador.toString());
                                break;
                            case "tatarabpaterno":
                                if (animal.getTatarabpaterno() != null) {
                                    contador++;
                                }
                                totalizar.setTatarabpaterno(contador.toString());
                                break;
                            case "tratEnf1":
                                if (animal.getTratEnf1() != null) {
                                    contador++;
                                }
                                totalizar.setTratEnf1(contador.toString());
                                break;
                            case "tratEnf2":
                                if (animal.getTratEnf2() != null) {
                                    contador++;
                                }
                                totalizar.setTratEnf2(contador.toString());
                                break;
                            case "tratEnf3":
                                if (animal.getTratEnf3() != null) {
                                    contador++;
                                }
                                totalizar.setTratEnf3(contador.toString());
                                break;
                            case "tratRepro1":
                                if (animal.getTratRepro1() != null) {
                                    contador++;
                                }
                                totalizar.setTratRepro1(contador.toString());
                                break;
                            case "tratRepro2":
                                if (animal.getTratRepro2() != null) {
                                    contador++;
                                }
                                totalizar.setTratRepro2(contador.toString());
                                break;
                            case "bisabpaterno":
                                if (animal.getBisabpaterno() != null) {
                                    contador++;
                                }
                                totalizar.setBisabpaterno(contador.toString());
                                break;

                            case "abpaterno":
                                if (animal.getAbpaterno() != null) {
                                    contador++;
                                }
                                totalizar.setAbpaterno(contador.toString());
                                break;

                            case "tatarabmaterno":
                                if (animal.getTatarabmaterno() != null) {
                                    contador++;
                                }
                                totalizar.setTatarabmaterno(contador.toString());
                                break;
                            case "bisabmaterno":
                                if (animal.getBisabmaterno() != null) {
                                    contador++;
                                }
                                totalizar.setBisabmaterno(contador.toString());
                                break;

                            case "abmaterno":
                                if (animal.getAbmaterno() != null) {
                                    contador++;
                                }
                                totalizar.setAbmaterno(contador.toString());
                                break;
                            case "prenez":
                                if (animal.getPrenez() != null) {
                                    contador++;
                                }
                                totalizar.setPrenez(contador.toString());
                                break;
                            case "mvp":
                                if (animal.getMvp() != null) {
                                    contador++;
                                }
                                totalizar.setMvp(contador.toString());
                                break;
                            case "vp":
                                if (animal.getVp() != null) {
                                    contador++;
                                }
                                totalizar.setVp(contador.toString());
                                break;
                            case "pcolor":
                                if (animal.getPcolor() != null) {
                                    contador++;
                                }
                                totalizar.setPcolor(contador.toString());
                                break;
                            case "diagnostico":
                                if (animal.getDiagnostico() != null) {
                                    contador++;
                                }
                                totalizar.setDiagnostico(contador.toString());
                                break;
                            case "codenf":
                                if (animal.getCodenf() != null) {
                                    contador++;
                                }
                                totalizar.setCodenf(contador.toString());
                                break;
                            case "comentarioCompra":
                                if (animal.getComentarioCompra() != null) {
                                    contador++;
                                }
                                totalizar.setComentarioCompra(contador.toString());
                                break;
                            case "comentarioSalida":
                                if (animal.getComentarioSalida() != null) {
                                    contador++;
                                }
                                totalizar.setComentarioSalida(contador.toString());
                                break;
                            case "comentarioEnf":
                                if (animal.getComentarioEnf() != null) {
                                    contador++;
                                }
                                totalizar.setComentarioEnf(contador.toString());
                                break;
                            case "comentarioSeca":
                                if (animal.getComentarioSeca() != null) {
                                    contador++;
                                }
                                totalizar.setComentarioSeca(contador.toString());
                                break;
                            case "comentarioUltserv":
                                if (animal.getComentarioUltserv() != null) {
                                    contador++;
                                }
                                totalizar.setComentarioUltserv(contador.toString());
                                break;
                            case "comentarioParto":
                                if (animal.getComentarioParto() != null) {
                                    contador++;
                                }
                                totalizar.setComentarioParto(contador.toString());
                                break;
                            case "comentarioPa":
                                if (animal.getComentarioPa() != null) {
                                    contador++;
                                }
                                totalizar.setComentarioPa(contador.toString());
                                break;
                            case "comentarioRep":
                                if (animal.getComentarioRep() != null) {
                                    contador++;
                                }
                                totalizar.setComentarioRep(contador.toString());
                                break;
                            case "cs":
                                if (animal.getCs() != null) {
                                    contador++;
                                }
                                totalizar.setCs(contador.toString());
                                break;
                            case "producto":
                                if (animal.getProducto() != null) {
                                    contador++;
                                }
                                totalizar.setProducto(contador.toString());
                                break;
                            case "medVitamina":
                                if (animal.getMedVitamina() != null) {
                                    contador++;
                                }
                                totalizar.setMedVitamina(contador.toString());
                                break;
                            case "vacuna":
                                if (animal.getVacuna() != null) {
                                    contador++;
                                }
                                totalizar.setVacuna(contador.toString());
                                break;

                            case "tatuaje":
                                if (animal.getTatuaje() != null) {
                                    contador++;
                                }
                                totalizar.setTatuaje(contador.toString());

                                break;
                            case "dlote":
                                if (animal.getDlote() != null) {
                                    contador++;
                                }
                                // For this and the other Integer-typed fields the count is stored
                                // as a number, not as text.
                                totalizar.setDlote(contador);
                                break;
                            case "dpeso":
                                if (animal.getDpeso() != null) {
                                    contador++;
                                }
                                totalizar.setDpeso(contador);
                                break;
                            case "dposparto":
                                if (animal.getDposparto() != null) {
                                    contador++;
                                }
                                totalizar.setDposparto(contador);
                                break;
                            case "fu":
                                if (animal.getFu() != null) {
                                    contador++;
                                }
                                totalizar.setFu(contador);
                                break;
                            case "seca":
                                if (animal.getSeca() != null) {
                                    contador++;
                                }
                                totalizar.setSeca(contador);
                                break;
                            case "ra":
                                if (animal.getRa() != null) {
                                    contador++;
                                }
                                totalizar.setRa(contador);
                                break;
                            case "rw":
                                if (animal.getRw() != null) {
                                    contador++;
                                }
                                totalizar.setRw(contador);
                                break;
                            case "ls":
                                if (animal.getLs() != null) {
                                    contador++;
                                }
                                totalizar.setLs(contador);
                                break;
                            case "dc":
                                if (animal.getDc() != null) {
                                    contador++;
                                }
                                totalizar.setDc(contador);
                                break;
                            case "codexamen":
                                if (animal.getCodexamen() != null) {
                                    contador++;
                                }
                                totalizar.setCodexamen(contador.toString());
                                break;
                            case "df":
                                if (animal.getDf() != null) {
                                    contador++;
                                }
                                totalizar.setDf(contador);
                                break;
                            case "gest":
                                if (animal.getGest() != null) {
                                    contador++;
                                }
                                totalizar.setGest(contador);
                                break;
                            case "diagRepro":
                                if (animal.getDiagRepro() != null) {
                                    contador++;
                                }
                                totalizar.setDiagRepro(contador.toString());
                                break;
                            case "fr":
                                if (animal.getFr() != null) {
                                    contador++;
                                }
                                totalizar.setFr(contador);
                                break;
                            case "fl":
                                if (animal.getFl() != null) {
                                    contador++;
                                }
                                totalizar.setFl(contador);
                                break;
                            case "bd":
                                if (animal.getBd() != null) {
                                    contador++;
                                }
                                totalizar.setBd(contador);
                                break;

                            case "bc":
                                if (animal.getBc() != null) {
                                    contador++;
                                }
                                totalizar.setBc(contador);
                                break;
                            case "fa":
                                if (animal.getFa() != null) {
                                    contador++;
                                }
                                totalizar.setFa(contador);
                                break;
                            case "ub":
                                if (animal.getUb() != null) {
                                    contador++;
                                }
                                totalizar.setUb(contador);
                                break;
                            case "ut":
                                if (animal.getUt() != null) {
                                    contador++;
                                }
                                totalizar.setUt(contador);
                                break;
                            case "uh":
                                if (animal.getUh() != null) {
                                    contador++;
                                }
                                totalizar.setUh(contador);
                                break;

                            case "ud":
                                if (animal.getUd() != null) {
                                    contador++;
                                }
                                totalizar.setUd(contador);
                                break;

                            case "uw":
                                if (animal.getUw() != null) {
                                    contador++;
                                }
                                totalizar.setUw(contador);
                                break;

                            case "uc":
                                if (animal.getUc() != null) {
                                    contador++;
                                }
                                totalizar.setUc(contador);
                                break;

                            case "sr":
                                if (animal.getSr() != null) {
                                    contador++;
                                }
                                totalizar.setSr(contador);
                                break;

                            case "st":
                                if (animal.getSt() != null) {
                                    contador++;
                                }
                                totalizar.setSt(contador);
                                break;

                            case "ptada":
                                if (animal.getPtada() != null) {
                                    contador++;
                                }
                                // The count is turned into a Double through its text form, for
                                // example 7 becomes "7" and then 7.0. The value is the same as
                                // contador.doubleValue().
                                totalizar.setPtada(Double.valueOf(contador.toString()));
                                break;

                            case "ptadaConf":
                                if (animal.getPtadaConf() != null) {
                                    contador++;
                                }
                                totalizar.setPtadaConf(Double.valueOf(contador.toString()));
                                break;

                            case "ptal":
                                if (animal.getPtal() != null) {
                                    contador++;
                                }
                                totalizar.setPtal(Double.valueOf(contador.toString()));
                                break;

                            case "ptalConf":
                                if (animal.getPtalConf() != null) {
                                    contador++;
                                }
                                totalizar.setPtalConf(Double.valueOf(contador.toString()));
                                break;

                            case "ptalPerc":
                                if (animal.getPtalPerc() != null) {
                                    contador++;
                                }
                                totalizar.setPtalPerc(Double.valueOf(contador.toString()));
                                break;

                            case "ptap":
                                if (animal.getPtap() != null) {
                                    contador++;
                                }
                                totalizar.setPtap(Double.valueOf(contador.toString()));
                                break;

                            case "ptapConf":
                                if (animal.getPtapConf() != null) {
                                    contador++;
                                }
                                totalizar.setPtapConf(Double.valueOf(contador.toString()));
                                break;

                            case "ptas":
                                if (animal.getPtas() != null) {
                                    contador++;
                                }
                                totalizar.setPtas(Double.valueOf(contador.toString()));
                                break;

                            case "ptacs":
                                if (animal.getPtacs() != null) {
                                    contador++;
                                }
                                totalizar.setPtacs(Double.valueOf(contador.toString()));
                                break;

                            case "ptacsConf":
                                if (animal.getPtacsConf() != null) {
                                    contador++;
                                }
                                totalizar.setPtacsConf(Double.valueOf(contador.toString()));
                                break;

                            case "ptasConf":
                                if (animal.getPtasConf() != null) {
                                    contador++;
                                }
                                totalizar.setPtasConf(Double.valueOf(contador.toString()));
                                break;

                            case "ptavp":
                                if (animal.getPtavp() != null) {
                                    contador++;
                                }
                                totalizar.setPtavp(Double.valueOf(contador.toString()));
                                break;

                            case "ptavpConf":
                                if (animal.getPtavpConf() != null) {
                                    contador++;
                                }
                                totalizar.setPtavpConf(Double.valueOf(contador.toString()));
                                break;

                            case "mptada":
                                if (animal.getMptada() != null) {
                                    contador++;
                                }
                                totalizar.setMptada(Double.valueOf(contador.toString()));
                                break;

                            case "mptal":
                                if (animal.getMptal() != null) {
                                    contador++;
                                }
                                totalizar.setMptal(Double.valueOf(contador.toString()));
                                break;

                            case "mptalPerc":
                                if (animal.getMptalPerc() != null) {
                                    contador++;
                                }
                                totalizar.setMptalPerc(Double.valueOf(contador.toString()));
                                break;

                            case "proteina":
                                if (animal.getProteina() != null) {
                                    contador++;
                                }
                                totalizar.setProteina(Double.valueOf(contador.toString()));
                                break;

                            case "proteina3":
                                if (animal.getProteina3() != null) {
                                    contador++;
                                }
                                // Gives the same value as the Double.valueOf(contador.toString())
                                // form used in the neighbouring cases.
                                totalizar.setProteina3(contador.doubleValue());
                                break;

                            case "grasa":
                                if (animal.getGrasa() != null) {
                                    contador++;
                                }
                                totalizar.setGrasa(Double.valueOf(contador.toString()));
                                break;

                            case "endogamia":
                                if (animal.getEndogamia() != null) {
                                    contador++;
                                }
                                totalizar.setEndogamia(Double.valueOf(contador.toString()));
                                break;

                            case "kgleche":
                                if (animal.getKgleche() != null) {
                                    contador++;
                                }
                                totalizar.setKgleche(Double.valueOf(contador.toString()));
                                break;

                            case "kgprot":
                                if (animal.getKgprot() != null) {
                                    contador++;
                                }
                                totalizar.setKgprot(Double.valueOf(contador.toString()));
                                break;

                            case "kgsol":
                                if (animal.getKgsol() != null) {
                                    contador++;
                                }
                                totalizar.setKgsol(Double.valueOf(contador.toString()));
                                break;

                            case "kgtot":
                                if (animal.getKgtot() != null) {
                                    contador++;
                                }
                                totalizar.setKgtot(Double.valueOf(contador.toString()));
                                break;

                            case "precio":
                                if (animal.getPrecio() != null) {
                                    contador++;
                                }
                                totalizar.setPrecio(Double.valueOf(contador.toString()));
                                break;

                            case "solidos":
                                if (animal.getSolidos() != null) {
                                    contador++;
                                }
                                totalizar.setSolidos(Double.valueOf(contador.toString()));
                                break;

                            case "valor":
                                if (animal.getValor() != null) {
                                    contador++;
                                }
                                totalizar.setValor(Double.valueOf(contador.toString()));
                                break;

                            case "ultPeso":
                                if (animal.getUltPeso() != null) {
                                    contador++;
                                }
                                totalizar.setUltPeso(Double.valueOf(contador.toString()));
                                break;

                            case "pdc":
                                if (animal.getPdc() != null) {
                                    contador++;
                                }
                                totalizar.setPdc(Double.valueOf(contador.toString()));
                                break;

                            case "kgDia":
                                if (animal.getKgDia() != null) {
                                    contador++;
                                }
                                totalizar.setKgDia(Double.valueOf(contador.toString()));
                                break;

                            case "kgdes":
                                if (animal.getKgdes() != null) {
                                    contador++;
                                }
                                totalizar.setKgdes(Double.valueOf(contador.toString()));
                                break;

                            case "kggrasa":
                                if (animal.getKggrasa() != null) {
                                    contador++;
                                }
                                totalizar.setKggrasa(Double.valueOf(contador.toString()));
                                break;

                            case "kgprotant":
                                if (animal.getKgprotant() != null) {
                                    contador++;
                                }
                                totalizar.setKgprotant(Double.valueOf(contador.toString()));
                                break;

                            case "kgsolant":
                                if (animal.getKgsolant() != null) {
                                    contador++;
                                }
                                totalizar.setKgsolant(Double.valueOf(contador.toString()));
                                break;

                            case "kgcompra":
                                if (animal.getKgcompra() != null) {
                                    contador++;
                                }
                                totalizar.setKgcompra(Double.valueOf(contador.toString()));
                                break;

                            case "kggrasaAnt":
                                if (animal.getKggrasaAnt() != null) {
                                    contador++;
                                }
                                totalizar.setKggrasaAnt(Double.valueOf(contador.toString()));
                                break;

                            case "kgtotant":
                                if (animal.getKgtotant() != null) {
                                    contador++;
                                }
                                totalizar.setKgtotant(Double.valueOf(contador.toString()));
                                break;

                            case "grasa2":
                                if (animal.getGrasa2() != null) {
                                    contador++;
                                }
                                totalizar.setGrasa2(Double.valueOf(contador.toString()));
                                break;

                            case "gandiaria":
                                if (animal.getGandiaria() != null) {
                                    contador++;
                                }
                                totalizar.setGandiaria(contador);
                                break;

                            case "ganprom":
                                if (animal.getGanprom() != null) {
                                    contador++;
                                }
                                totalizar.setGanprom(contador);
                                break;

                            case "solidos5":
                                if (animal.getSolidos5() != null) {
                                    contador++;
                                }
                                totalizar.setSolidos5(Double.valueOf(contador.toString()));
                                break;

                            case "kgant1":
                                if (animal.getKgant1() != null) {
                                    contador++;
                                }
                                totalizar.setKgant1(Double.valueOf(contador.toString()));
                                break;

                            case "kgant2":
                                if (animal.getKgant2() != null) {
                                    contador++;
                                }
                                totalizar.setKgant2(Double.valueOf(contador.toString()));
                                break;

                            case "kgant3":
                                if (animal.getKgant3() != null) {
                                    contador++;
                                }
                                totalizar.setKgant3(Double.valueOf(contador.toString()));
                                break;

                            case "kgant4":
                                if (animal.getKgant4() != null) {
                                    contador++;
                                }
                                totalizar.setKgant4(Double.valueOf(contador.toString()));
                                break;

                            case "pesoPenult":
                                if (animal.getPesoPenult() != null) {
                                    contador++;
                                }
                                totalizar.setPesoPenult(Double.valueOf(contador.toString()));
                                break;

                            case "pesoGanado":
                                if (animal.getPesoGanado() != null) {
                                    contador++;
                                }
                                totalizar.setPesoGanado(Double.valueOf(contador.toString()));
                                break;

                            case "kgPeso1":
                                if (animal.getKgPeso1() != null) {
                                    contador++;
                                }
                                totalizar.setKgPeso1(Double.valueOf(contador.toString()));
                                break;

                            case "pesoNacim":
                                if (animal.getPesoNacim() != null) {
                                    contador++;
                                }
                                totalizar.setPesoNacim(Double.valueOf(contador.toString()));
                                break;

                            case "alturaPost":
                                if (animal.getAlturaPost() != null) {
                                    contador++;
                                }
                                totalizar.setAlturaPost(contador);
                                break;

                            case "amamanta":
                                if (animal.getAmamanta() != null) {
                                    contador++;
                                }
                                totalizar.setAmamanta(contador.toString());
                                break;

                            case "mer":
                                if (animal.getMer() != null) {
                                    contador++;
                                }
                                totalizar.setMer(Double.valueOf(contador.toString()));
                                break;

                            case "mmer":
                                if (animal.getMmer() != null) {
                                    contador++;
                                }
                                totalizar.setMmer(Double.valueOf(contador.toString()));
                                break;

                            case "cCorporal":
                                if (animal.getCCorporal() != null) {
                                    contador++;
                                }
                                totalizar.setCCorporal(Double.valueOf(contador.toString()));
                                break;

                            case "edad":
                                if (animal.getEdad() != null) {
                                    contador++;
                                }
                                totalizar.setEdad(Double.valueOf(contador.toString()));
                                break;

                            case "edadDestete":
                                if (animal.getEdadDestete() != null) {
                                    contador++;
                                }
                                totalizar.setEdadDestete(Double.valueOf(contador.toString()));
                                break;

                            case "edadpp":
                                if (animal.getEdadpp() != null) {
                                    contador++;
                                }
                                totalizar.setEdadpp(Double.valueOf(contador.toString()));
                                break;

                            case "edadps":
                                if (animal.getEdadps() != null) {
                                    contador++;
                                }
                                totalizar.setEdadps(Double.valueOf(contador.toString()));
                                break;

                            case "celos":
                                if (animal.getCelos() != null) {
                                    contador++;
                                }
                                totalizar.setCelos(contador);
                                break;

                            case "altura":
                                if (animal.getAltura() != null) {
                                    contador++;
                                }
                                totalizar.setAltura(contador);
                                break;

                            case "celSom":
                                if (animal.getCelSom() != null) {
                                    contador++;
                                }
                                totalizar.setCelSom(contador);
                                break;

                            case "lote":
                                if (animal.getLote() != null) {
                                    contador++;
                                }
                                totalizar.setLote(contador.toString());
                                break;

                            case "dserv":
                                if (animal.getDserv() != null) {
                                    contador++;
                                }
                                totalizar.setDserv(contador);
                                break;

                            case "ptag":
                                if (animal.getPtag() != null) {
                                    contador++;
                                }
                                totalizar.setPtag(Double.valueOf(contador.toString()));
                                break;

                            case "ptagConf":
                                if (animal.getPtagConf() != null) {
                                    contador++;
                                }
                                totalizar.setPtagConf(Double.valueOf(contador.toString()));
                                break;

                            case "dlac":
                                if (animal.getDlac() != null) {
                                    contador++;
                                }
                                totalizar.setDlac(contador);
                                break;

                            case "iep":
                                if (animal.getIep() != null) {
                                    contador++;
                                }
                                totalizar.setIep(contador);
                                break;

                            case "intservant":
                                if (animal.getIntservant() != null) {
                                    contador++;
                                }
                                totalizar.setIntservant(contador);
                                break;

                            case "kg305Ant":
                                if (animal.getKg305Ant() != null) {
                                    contador++;
                                }
                                totalizar.setKg305Ant(Double.valueOf(contador.toString()));
                                break;
                            case "kg305":
                                if (animal.getKg305() != null) {
                                    contador++;
                                }
                                totalizar.setKg305(contador);
                                break;
                            case "lac":
                                if (animal.getLac() != null) {
                                    contador++;
                                }
                                totalizar.setLac(contador);
                                break;
                            case "lacAnt":
                                if (animal.getLacAnt() != null) {
                                    contador++;
                                }
                                totalizar.setLacAnt(contador);
                                break;
                            case "serv":
                                if (animal.getServ() != null) {
                                    contador++;
                                }
                                totalizar.setServ(contador);
                                break;
                            case "partoServ":
                                if (animal.getPartoServ() != null) {
                                    contador++;
                                }
                                totalizar.setPartoServ(contador);
                                break;

                            case "eic":
                                if (animal.getEic() != null) {
                                    contador++;
                                }
                                totalizar.setEic(contador.toString());
                                break;

                            case "vrel":
                                if (animal.getVrel() != null) {
                                    contador++;
                                }
                                totalizar.setVrel(contador);
                                break;

                            case "vrelm":
                                if (animal.getVrelm() != null) {
                                    contador++;
                                }
                                totalizar.setVrelm(contador);
                                break;

                            case "tp":
                                if (animal.getTp() != null) {
                                    contador++;
                                }
                                totalizar.setTp(contador);
                                break;

                            case "tl":
                                if (animal.getTl() != null) {
                                    contador++;
                                }
                                totalizar.setTl(contador);
                                break;

                            case "rl":
                                if (animal.getRl() != null) {
                                    contador++;
                                }
                                totalizar.setRl(contador);
                                break;

                            case "destino":
                                if (animal.getDestino() != null) {
                                    contador++;
                                }
                                totalizar.setDestino(contador.toString());
                                break;

                            case "inseminador":
                                if (animal.getInseminador() != null) {
                                    contador++;
                                }
                                totalizar.setInseminador(contador.toString());
                                break;

                            case "parto1erServ":
                                if (animal.getParto1erServ() != null) {
                                    contador++;
                                }
                                totalizar.setParto1erServ(Double.valueOf(contador.toString()));
                                // The mode 1 switch covers many more names than modes 2 and 3. A
                                // column that is countable here may have no case below and so get
                                // no sum or average.
                                break;
                        }
                    }
                }
                // 2: suma los valores de la columna
                if (columna.getTotaliza() == 2) {

                    // Mode 2: adds up the values of the column over every row.
                    for (ReportePersonalizadoModelo animal : lista) {
                        switch (dato) {

                            // In the integer cases the setter runs only when a value is present.
                            // If every value is null, or the list is empty, the field stays unset
                            // instead of becoming 0.
                            case "st":
                                if (animal.getSt() != null) {
                                    // int addition: a sum past Integer.MAX_VALUE wraps around to a
                                    // negative number without any error.
                                    sumaInteger += animal.getSt().intValue();
                                    totalizar.setSt(sumaInteger);
                                }
                                break;
                            case "sr":
                                if (animal.getSr() != null) {
                                    sumaInteger += animal.getSr().intValue();
                                    totalizar.setSr(sumaInteger);
                                }
                                break;

                            case "bd":
                                if (animal.getBd() != null) {
                                    sumaInteger += animal.getBd().intValue();
                                    totalizar.setBd(sumaInteger);
                                }
                                break;

                            case "df":
                                if (animal.getDf() != null) {
                                    sumaInteger += animal.getDf().intValue();
                                    totalizar.setDf(sumaInteger);
                                }
                                break;

                            case "ra":
                                if (animal.getRa() != null) {
                                    sumaInteger += animal.getRa().intValue();
                                    totalizar.setRa(sumaInteger);
                                }
                                break;

                            case "rw":
                                if (animal.getRw() != null) {
                                    sumaInteger += animal.getRw().intValue();
                                    totalizar.setRw(sumaInteger);
                                }
                                break;

                            case "ls":
                                if (animal.getLs() != null) {
                                    sumaInteger += animal.getLs().intValue();
                                    totalizar.setLs(sumaInteger);
                                }
                                break;

                            case "dc":
                                if (animal.getDc() != null) {
                                    sumaInteger += animal.getDc().intValue();
                                    totalizar.setDc(sumaInteger);
                                }
                                break;

                            case "fa":
                                if (animal.getFa() != null) {
                                    sumaInteger += animal.getFa().intValue();
                                    totalizar.setFa(sumaInteger);
                                }
                                break;

                            case "fu":
                                if (animal.getFu() != null) {
                                    sumaInteger += animal.getFu().intValue();
                                    totalizar.setFu(sumaInteger);
                                }
                                break;

                            case "uh":
                                if (animal.getUh() != null) {
                                    sumaInteger += animal.getUh().intValue();
                                    totalizar.setUh(sumaInteger);
                                }
                                break;

                            case "uw":
                                if (animal.getUw() != null) {
                                    sumaInteger += animal.getUw().intValue();
                                    totalizar.setUw(sumaInteger);
                                }
                                break;

                            case "uc":
                                if (animal.getUc() != null) {
                                    sumaInteger += animal.getUc().intValue();
                                    totalizar.setUc(sumaInteger);
                                }
                                break;

                            case "ud":
                                if (animal.getUd() != null) {
                                    sumaInteger += animal.getUd().intValue();
                                    totalizar.setUd(sumaInteger);
                                }
                                break;

                            case "tp":
                                if (animal.getTp() != null) {
                                    sumaInteger += animal.getTp().intValue();
                                    totalizar.setTp(sumaInteger);
                                }
                                break;

                            case "tl":
                                if (animal.getTl() != null) {
                                    sumaInteger += animal.getTl().intValue();
                                    totalizar.setTl(sumaInteger);
                                }
                                break;
                            case "rl":
                                if (animal.getRl() != null) {
                                    sumaInteger += animal.getRl().intValue();
                                    totalizar.setRl(sumaInteger);
                                }
                                break;
                            case "ut":
                                if (animal.getUt() != null) {
                                    sumaInteger += animal.getUt().intValue();
                                    totalizar.setUt(sumaInteger);
                                }
                                break;
                            case "fr":
                                if (animal.getFr() != null) {
                                    sumaInteger += animal.getFr().intValue();
                                    totalizar.setFr(sumaInteger);
                                }
                                break;
                            case "fl":
                                if (animal.getFl() != null) {
                                    sumaInteger += animal.getFl().intValue();
                                    totalizar.setFl(sumaInteger);
                                }
                                break;
                            case "ub":
                                if (animal.getUb() != null) {
                                    sumaInteger += animal.getUb().intValue();
                                    totalizar.setUb(sumaInteger);
                                }
                                break;
                            case "bc":
                                if (animal.getBc() != null) {
                                    sumaInteger += animal.getBc().intValue();
                                    totalizar.setBc(sumaInteger);
                                }
                                break;

                            // In the Double cases the setter runs on every row, so any non-empty
                            // list leaves the field at 0.0 even when all values are null.
                            case "kgant1":
                                if (animal.getKgant1() != null) {
                                    sumaDouble += animal.getKgant1();
                                    // The running sum is rounded again after each addition. The
                                    // total is therefore the sum of partly rounded values, not the
                                    // rounded sum of the raw values.
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    // kgant1 to kgant4 keep one decimal. new BigDecimal(double)
                                    // works on the exact binary value, so a decimal such as 2.675
                                    // is really a little below the halfway point and HALF_UP
                                    // rounds it down to 2.67.
                                    montoTotal = montoTotal.setScale(1, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setKgant1(sumaDouble);
                                break;

                            case "kgant2":
                                if (animal.getKgant2() != null) {
                                    sumaDouble += animal.getKgant2();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(1, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setKgant2(sumaDouble);
                                break;

                            case "kgant3":
                                if (animal.getKgant3() != null) {
                                    sumaDouble += animal.getKgant3();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(1, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setKgant3(sumaDouble);
                                break;

                            case "kgant4":
                                if (animal.getKgant4() != null) {
                                    sumaDouble += animal.getKgant4();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(1, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setKgant4(sumaDouble);
                                break;

                            case "mptada":
                                if (animal.getMptada() != null) {
                                    sumaDouble += animal.getMptada();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    // Two decimals here. For example 0.1 + 0.2 gives
                                    // 0.30000000000000004, which rounds to 0.30 and is stored back
                                    // as 0.3.
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setMptada(sumaDouble);
                                break;

                            case "mptal":
                                if (animal.getMptal() != null) {
                                    sumaDouble += animal.getMptal();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }

                                totalizar.setMptal(sumaDouble);
                                break;

                            case "mptalPerc":
                                if (animal.getMptalPerc() != null) {
                                    sumaDouble += animal.getMptalPerc();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }

                                totalizar.setMptalPerc(sumaDouble);
                                break;

                            case "ptada":
                                if (animal.getPtada() != null) {
                                    sumaDouble += animal.getPtada();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }

                                totalizar.setPtada(sumaDouble);
                                break;

                            case "ptadaConf":
                                if (animal.getPtadaConf() != null) {
                                    sumaDouble += animal.getPtadaConf();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setPtadaConf(sumaDouble);
                                break;

                            case "ptag":
                                if (animal.getPtag() != null) {
                                    sumaDouble += animal.getPtag();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setPtag(sumaDouble);
                                break;
                            case "ptagConf":
                                if (animal.getPtagConf() != null) {
                                    sumaDouble += animal.getPtagConf();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setPtagConf(sumaDouble);
                                break;
                            case "ptal":
                                if (animal.getPtal() != null) {
                                    sumaDouble += animal.getPtal();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setPtal(sumaDouble);
                                break;
                            case "ptalConf":
                                if (animal.getPtalConf() != null) {
                                    sumaDouble += animal.getPtalConf();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setPtalConf(sumaDouble);
                                break;
                            case "ptalPerc":
                                if (animal.getPtalPerc() != null) {
                                    sumaDouble += animal.getPtalPerc();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setPtalPerc(sumaDouble);
                                break;
                            case "ptap":
                                if (animal.getPtap() != null) {
                                    sumaDouble += animal.getPtap();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setPtap(sumaDouble);
                                break;
                            case "ptapConf":
                                if (animal.getPtapConf() != null) {
                                    sumaDouble += animal.getPtapConf();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setPtapConf(sumaDouble);
                                break;
                            case "ptas":
                                if (animal.getPtas() != null) {
                                    sumaDouble += animal.getPtas();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setPtas(sumaDouble);
                                break;
                            case "ptacs":
                                if (animal.getPtacs() != null) {
                                    sumaDouble += animal.getPtacs();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setPtacs(sumaDouble);
                                break;
                            case "ptacsConf":
                                if (animal.getPtacsConf() != null) {
                                    sumaDouble += animal.getPtacsConf();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setPtacsConf(sumaDouble);
                                break;
                            case "ptasConf":
                                if (animal.getPtasConf() != null) {
                                    sumaDouble += animal.getPtasConf();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setPtasConf(sumaDouble);
                                break;
                            case "proteina":
                                if (animal.getProteina() != null) {
                                    sumaDouble += animal.getProteina();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setProteina(sumaDouble);
                                break;
                            case "mer":
                                if (animal.getMer() != null) {
                                    sumaDouble += animal.getMer();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setMer(sumaDouble);
                                break;
                            case "mmer":
                                if (animal.getMmer() != null) {
                                    sumaDouble += animal.getMmer();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setMmer(sumaDouble);
                                break;
                            case "ultPeso":
                                if (animal.getUltPeso() != null) {
                                    sumaDouble += animal.getUltPeso();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setUltPeso(sumaDouble);
                                break;

                            case "valor":
                                if (animal.getValor() != null) {
                                    sumaDouble += animal.getValor();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setValor(sumaDouble);
                                break;
                            case "solidos":
                                if (animal.getSolidos() != null) {
                                    sumaDouble += animal.getSolidos();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setSolidos(sumaDouble);
                                break;
                            case "precio":
                                if (animal.getPrecio() != null) {
                                    sumaDouble += animal.getPrecio();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setPrecio(sumaDouble);
                                break;
                            case "kgtot":
                                if (animal.getKgtot() != null) {
                                    sumaDouble += animal.getKgtot();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setKgtot(sumaDouble);
                                break;
                            case "kgleche":
                                if (animal.getKgleche() != null) {
                                    sumaDouble += animal.getKgleche();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    // kgleche keeps one decimal while most other Double sums keep
                                    // two. For example 10.04 + 5.02 = 15.06 rounds to 15.1.
                                    montoTotal = montoTotal.setScale(1, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setKgleche(sumaDouble);
                                break;
                            case "endogamia":
                                if (animal.getEndogamia() != null) {
                                    sumaDouble += animal.getEndogamia();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setEndogamia(sumaDouble);
                                break;
                            case "grasa":
                                if (animal.getGrasa() != null) {
                                    sumaDouble += animal.getGrasa();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setGrasa(sumaDouble);
                                break;
                            case "edadDestete":
                                if (animal.getEdadDestete() != null) {
                                    sumaDouble += animal.getEdadDestete();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setEdadDestete(sumaDouble);
                                break;
                            case "edad":
                                if (animal.getEdad() != null) {
                                    sumaDouble += animal.getEdad();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setEdad(sumaDouble);
                                break;
                            case "cCorporal":
                                if (animal.getCCorporal() != null) {
                                    sumaDouble += animal.getCCorporal();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    // cCorporal also keeps one decimal in its sum.
                                    montoTotal = montoTotal.setScale(1, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setCCorporal(sumaDouble);
                                break;
                            case "kgsol":
                                if (animal.getKgsol() != null) {
                                    sumaDouble += animal.getKgsol();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setKgsol(sumaDouble);
                                break;
                            // altura and the cases after it are Integer fields. They share
                            // sumaInteger and follow the integer rule: the setter runs only for
                            // non-null rows.
                            case "altura":
                                if (animal.getAltura() != null) {
                                    sumaInteger += animal.getAltura().intValue();
                                    totalizar.setAltura(sumaInteger);
                                }
                                break;

                            case "celSom":
                                if (animal.getCelSom() != null) {
                                    sumaInteger += animal.getCelSom().intValue();
                                    totalizar.setCelSom(sumaInteger);
                                }
                                break;
                            // lote has no sum. With totaliza 2 its summary field stays unset.
                            case "lote":
                                break;
                            case "dserv":
                                if (animal.getDserv() != null) {
                                    sumaInteger += animal.getDserv().intValue();
                                    totalizar.setDserv(sumaInteger);
                                }
                                break;
                            case "dlac":
                                if (animal.getDlac() != null) {
                                    sumaInteger += animal.getDlac().intValue();
                                    totalizar.setDlac(sumaInteger);
                                }
                                break;
                            case "iep":
                                if (animal.getIep() != null) {
                                    sumaInteger += animal.getIep().intValue();
                                    totalizar.setIep(sumaInteger);
                                }
                                break;
                            case "intservant":
                                if (animal.getIntservant() != null) {
                                    sumaInteger += animal.getIntservant().intValue();
                                    totalizar.setIntservant(sumaInteger);
                                }
                                break;
                            case "kg305":
                                if (animal.getKg305() != null) {
                                    sumaInteger += animal.getKg305().intValue();
                                    totalizar.setKg305(sumaInteger);
                                }
                                break;
                            case "lac":
                                if (animal.getLac() != null) {
                                    sumaInteger += animal.getLac().intValue();
                                    totalizar.setLac(sumaInteger);
                                }
                                break;
                            case "celos":
                                if (animal.getCelos() != null) {
                                    sumaInteger += animal.getCelos().intValue();
                                    totalizar.setCelos(sumaInteger);
                                }
                                break;
                            case "serv":
                                if (animal.getServ() != null) {
                                    sumaInteger += animal.getServ().intValue();
                                    totalizar.setServ(sumaInteger);
                                }
                                break;
                            case "partoServ":
                                if (animal.getPartoServ() != null) {
                                    sumaInteger += animal.getPartoServ().intValue();
                                    totalizar.setPartoServ(sumaInteger);
                                }
                                break;
                            case "vrel":
                                if (animal.getVrel() != null) {
                                    sumaInteger += animal.getVrel().intValue();
                                    totalizar.setVrel(sumaInteger);
                                }
                                break;
                            case "vrelm":
                                if (animal.getVrelm() != null) {
                                    sumaInteger += animal.getVrelm().intValue();
                                    totalizar.setVrelm(sumaInteger);
                                }
                                break;
                        }
                    }
                }
                // 3: promedio de los valores de la columna
                if (columna.getTotaliza() == 3) {

                    // Mode 3: averages the non-null values. Null values count neither toward the
                    // sum nor toward cont.
                    for (ReportePersonalizadoModelo animal : lista) {
                        DecimalFormat df = new DecimalFormat("#.00");
                        String formateador = "";
                        switch (dato) {

                            // The Double-average cases add up into sumaDouble, rounded to two
                            // decimals after each addition, and pass the running sum and the count
                            // to totalizaDouble.
                            case "st":
                                if (animal.getSt() != null) {
                                    cont++;
                                    sumaDouble += animal.getSt().doubleValue();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                // This call runs on every row, including before the first non-null
                                // value. While the leading rows are null, cont is still 0.0 when
                                // totalizaDouble is called. The last call decides the value
                                // stored.
                                totalizar.setSt(totalizaDouble(sumaDouble, cont));
                                break;

                            case "sr":
                                if (animal.getSr() != null) {
                                    cont++;
                                    sumaDouble += animal.getSr().doubleValue();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setSr(totalizaDouble(sumaDouble, cont));
                                break;

                            case "bd":
                                if (animal.getBd() != null) {
                                    cont++;
                                    sumaDouble += animal.getBd().doubleValue();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setBd(totalizaDouble(sumaDouble, cont));
                                break;

                            case "df":
                                if (animal.getDf() != null) {
                                    cont++;
                                    sumaDouble += animal.getDf().doubleValue();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setDf(totalizaDouble(sumaDouble, cont));
                                break;

                            case "ra":
                                if (animal.getRa() != null) {
                                    cont++;
                                    sumaDouble += animal.getRa().doubleValue();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setRa(totalizaDouble(sumaDouble, cont));
                                break;

                            case "rw":
                                if (animal.getRw() != null) {
                                    cont++;
                                    sumaDouble += animal.getRw().doubleValue();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setRw(totalizaDouble(sumaDouble, cont));
                                break;

                            case "ls":
                                if (animal.getLs() != null) {
                                    cont++;
                                    sumaDouble += animal.getLs().doubleValue();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setLs(totalizaDouble(sumaDouble, cont));
                                break;

                            case "fa":
                                if (animal.getFa() != null) {
                                    cont++;
                                    sumaDouble += animal.getFa().doubleValue();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setFa(totalizaDouble(sumaDouble, cont));
                                break;

                            case "fu":
                                if (animal.getFu() != null) {
                                    cont++;
                                    sumaDouble += animal.getFu().doubleValue();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setFu(totalizaDouble(sumaDouble, cont));
                                break;

                            case "uh":
                                if (animal.getUh() != null) {
                                    cont++;
                                    sumaDouble += animal.getUh().doubleValue();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setUh(totalizaDouble(sumaDouble, cont));
                                break;

                            case "uw":
                                if (animal.getUw() != null) {
                                    cont++;
                                    sumaDouble += animal.getUw().doubleValue();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setUw(totalizaDouble(sumaDouble, cont));
                                break;

                            case "uc":
                                if (animal.getUc() != null) {
                                    cont++;
                                    sumaDouble += animal.getUc().doubleValue();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setUc(totalizaDouble(sumaDouble, cont));
                                break;

                            case "ud":
                                if (animal.getUd() != null) {
                                    cont++;
                                    sumaDouble += animal.getUd().doubleValue();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setUd(totalizaDouble(sumaDouble, cont));
                                break;

                            case "tp":
                                if (animal.getTp() != null) {
                                    cont++;
                                    sumaDouble += animal.getTp().doubleValue();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setTp(totalizaDouble(sumaDouble, cont));
                                break;

                            case "tl":
                                if (animal.getTl() != null) {
                                    cont++;
                                    sumaDouble += animal.getTl().doubleValue();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setTl(totalizaDouble(sumaDouble, cont));
                                break;

                            case "rl":
                                if (animal.getRl() != null) {
                                    cont++;
                                    sumaDouble += animal.getRl().doubleValue();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setRl(totalizaDouble(sumaDouble, cont));
                                break;

                            case "ut":
                                if (animal.getUt() != null) {
                                    cont++;
                                    sumaDouble += animal.getUt().doubleValue();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setUt(totalizaDouble(sumaDouble, cont));
                                break;

                            case "fr":
                                if (animal.getFr() != null) {
                                    cont++;
                                    sumaDouble += animal.getFr().doubleValue();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setFr(totalizaDouble(sumaDouble, cont));
                                break;

                            case "dc":
                                if (animal.getDc() != null) {
                                    cont++;
                                    sumaDouble += animal.getDc().doubleValue();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setDc(totalizaDouble(sumaDouble, cont));
                                break;

                            case "bc":
                                if (animal.getBc() != null) {
                                    cont++;
                                    sumaDouble += animal.getBc().doubleValue();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setBc(totalizaDouble(sumaDouble, cont));
                                break;

                            case "fl":
                                if (animal.getFl() != null) {
                                    cont++;
                                    sumaDouble += animal.getFl().doubleValue();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setFl(totalizaDouble(sumaDouble, cont));
                                break;

                            case "ub":
                                if (animal.getUb() != null) {
                                    cont++;
                                    sumaDouble += animal.getUb().doubleValue();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setUb(totalizaDouble(sumaDouble, cont));
                                break;

                            case "proteina":
                                if (animal.getProteina() != null) {
                                    cont++;
                                    sumaDouble += animal.getProteina();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setProteina(totalizaDouble(sumaDouble, cont));
                                break;
                            // Unlike the other Double averages, valor sets its field only on rows
                            // with a value. With no values at all the field stays unset.
                            case "valor":
                                if (animal.getValor() != null) {
                                    cont++;
                                    sumaDouble += animal.getValor();
                                    sumaDouble = sumaDouble / cont;
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setValor(montoTotal.doubleValue());
                                }
                                break;
                            case "solidos":
                                if (animal.getSolidos() != null) {
                                    cont++;
                                    sumaDouble += animal.getSolidos();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setSolidos(totalizaDouble(sumaDouble, cont));
                                break;
                            case "precio":
                                if (animal.getPrecio() != null) {
                                    cont++;
                                    sumaDouble += animal.getPrecio();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setPrecio(totalizaDouble(sumaDouble, cont));
                                break;
                            case "kgtot":
                                if (animal.getKgtot() != null) {
                                    cont++;
                                    sumaDouble += animal.getKgtot();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setKgtot(totalizaDouble(sumaDouble, cont));
                                break;
                            case "kgleche":
                                if (animal.getKgleche() != null) {
                                    cont++;
                                    sumaDouble += animal.getKgleche();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    // kgleche rounds its running sum to one decimal before
                                    // averaging; the other averages here use two.
                                    montoTotal = montoTotal.setScale(1, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setKgleche(totalizaDouble(sumaDouble, cont));
                                break;
                            case "endogamia":
                                if (animal.getEndogamia() != null) {
                                    cont++;
                                    sumaDouble += animal.getEndogamia();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setEndogamia(totalizaDouble(sumaDouble, cont));
                                break;

                            case "grasa":
                                if (animal.getGrasa() != null) {
                                    cont++;
                                    sumaDouble += animal.getGrasa();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setGrasa(totalizaDouble(sumaDouble, cont));
                                break;
                            // In mode 3, kgant1 to kgant4 round the running sum to two decimals,
                            // not the single decimal they keep in mode 2.
                            case "kgant1":
                                if (animal.getKgant1() != null) {
                                    cont++;
                                    sumaDouble += animal.getKgant1();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setKgant1(totalizaDouble(sumaDouble, cont));
                                break;

                            case "kgant2":
                                if (animal.getKgant2() != null) {
                                    cont++;
                                    sumaDouble += animal.getKgant2();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setKgant2(totalizaDouble(sumaDouble, cont));
                                break;
                            case "kgant3":
                                if (animal.getKgant3() != null) {
                                    cont++;
                                    sumaDouble += animal.getKgant3();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setKgant3(totalizaDouble(sumaDouble, cont));
                                break;
                            case "kgant4":
                                if (animal.getKgant4() != null) {
                                    cont++;
                                    sumaDouble += animal.getKgant4();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setKgant4(totalizaDouble(sumaDouble, cont));
                                break;
                            case "mmer":
                                if (animal.getMmer() != null) {
                                    cont++;
                                    sumaDouble += animal.getMmer();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setMmer(totalizaDouble(sumaDouble, cont));
                                break;
                            case "mer":
                                if (animal.getMer() != null) {
                                    cont++;
                                    sumaDouble += animal.getMer();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setMer(totalizaDouble(sumaDouble, cont));
                                break;
                            case "kgsol":
                                if (animal.getKgsol() != null) {
                                    cont++;
                                    sumaDouble += animal.getKgsol();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();
                                }
                                totalizar.setKgsol(totalizaDouble(sumaDouble, cont));
                                break;
                            case "ultPeso":
                                if (animal.getUltPeso() != null) {
                                    cont++;
                                    sumaDouble += animal.getUltPeso();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setUltPeso(totalizaDouble(sumaDouble, cont));
                                break;
                            case "cCorporal":
                                if (animal.getCCorporal() != null) {
                                    cont++;
                                    sumaDouble += animal.getCCorporal();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setCCorporal(totalizaDouble(sumaDouble, cont));
                                break;
                            case "edadDestete":
                                if (animal.getEdadDestete() != null) {
                                    cont++;
                                    sumaDouble += animal.getEdadDestete();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setEdadDestete(totalizaDouble(sumaDouble, cont));
                                break;
                            case "edad":
                                if (animal.getEdad() != null) {
                                    cont++;
                                    sumaDouble += animal.getEdad();
                                    BigDecimal montoTotal = new BigDecimal(sumaDouble);

                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    sumaDouble = montoTotal.doubleValue();

                                }
                                totalizar.setEdad(totalizaDouble(sumaDouble, cont));
                                break;
                            // The Integer-average cases compute the average directly and set it
                            // only on rows that have a value. If every value is null, the field
                            // stays unset.
                            case "altura":
                                if (animal.getAltura() != null) {
                                    cont++;

                                    sumaInteger += animal.getAltura().intValue();
                                    // Dividing the int sum by the Double count gives a
                                    // floating-point result, so no integer truncation happens
                                    // here. For example a sum of 7 over 2 values gives 3.5.
                                    Temp = sumaInteger / cont;
                                    // The average is rounded to two decimals. For example 10 / 3.0
                                    // = 3.3333333333333335 becomes 3.33.
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    // These fields receive the rounded BigDecimal itself, not a
                                    // Double.
                                    totalizar.setAltura(montoTotal);
                                }
                                break;
                            // lote has no average. With totaliza 3 its summary field stays unset.
                            case "lote":
                                break;

                            case "celSom":
                                if (animal.getCelSom() != null) {
                                    cont++;

                                    sumaInteger += animal.getCelSom().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setCelSom(montoTotal);
                                }
                                break;

                            case "dserv":
                                if (animal.getDserv() != null) {
                                    cont++;

                                    sumaInteger += animal.getDserv().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setDserv(montoTotal);
                                }
                                break;

                            case "dlac":
                                if (animal.getDlac() != null) {
                                    cont++;

                                    sumaInteger += animal.getDlac().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setDlac(montoTotal);
                                }
                                break;

                            case "iep":
                                if (animal.getIep() != null) {
                                    cont++;

                                    sumaInteger += animal.getIep().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setIep(montoTotal);
                                }
                                break;
                            case "intservant":
                                if (animal.getIntservant() != null) {
                                    cont++;

                                    sumaInteger += animal.getIntservant().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setIntservant(montoTotal);
                                }
                                break;
                            case "kg305":
                                if (animal.getKg305() != null) {
                                    cont++;

                                    sumaInteger += animal.getKg305().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setKg305(montoTotal);
                                }
                                break;
                            case "lac":
                                if (animal.getLac() != null) {
                                    cont++;

                                    sumaInteger += animal.getLac().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setLac(montoTotal);
                                }
                                break;
                            case "celos":
                                if (animal.getCelos() != null) {
                                    cont++;

                                    sumaInteger += animal.getCelos().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setCelos(montoTotal);
                                }
                                break;
                            case "serv":
                                if (animal.getServ() != null) {
                                    cont++;

                                    sumaInteger += animal.getServ().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setServ(montoTotal);
                                }
                                break;
                            case "partoServ":
                                if (animal.getPartoServ() != null) {
                                    cont++;

                                    sumaInteger += animal.getPartoServ().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setPartoServ(montoTotal);
                                }
                                break;
                            case "vrel":
                                if (animal.getVrel() != null) {
                                    cont++;

                                    sumaInteger += animal.getVrel().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setVrel(montoTotal);
                                }
                                break;
                            case "vrelm":
                                if (animal.getVrelm() != null) {
                                    cont++;

                                    sumaInteger += animal.getVrelm().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setVrelm(montoTotal);
                                }
                                break;
                            // The mptada and pta cases in this mode average whole numbers.
                            // intValue drops the fraction of each value toward zero before it is
                            // added, so 1.9 and 2.9 add 1 and 2, and the average is 1.5.
                            case "mptada":
                                if (animal.getMptada() != null) {
                                    cont++;

                                    sumaInteger += animal.getMptada().intValue();
                                    // The int sum and the Double count give a floating-point
                                    // average, which the next lines round to two decimals. The
                                    // average then goes into the Double setter through
                                    // doubleValue.
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setMptada(montoTotal.doubleValue());
                                }
                                break;
                            case "mptal":
                                if (animal.getMptal() != null) {
                                    cont++;

                                    sumaInteger += animal.getMptal().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setMptal(montoTotal.doubleValue());
                                }
                                break;
                            case "mptalPerc":
                                if (animal.getMptalPerc() != null) {
                                    cont++;

                                    sumaInteger += animal.getMptalPerc().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setMptalPerc(montoTotal.doubleValue());
                                }
                                break;
                            case "ptada":
                                if (animal.getPtada() != null) {
                                    cont++;

                                    sumaInteger += animal.getPtada().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setPtada(montoTotal.doubleValue());
                                }
                                break;
                            case "ptadaConf":
                                if (animal.getPtadaConf() != null) {
                                    cont++;

                                    sumaInteger += animal.getPtadaConf().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setPtadaConf(montoTotal.doubleValue());
                                }
                                break;
                            case "ptag":
                                if (animal.getPtag() != null) {
                                    cont++;

                                    sumaInteger += animal.getPtag().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setPtag(montoTotal.doubleValue());
                                }
                                break;
                            case "ptagConf":
                                if (animal.getPtagConf() != null) {
                                    cont++;

                                    sumaInteger += animal.getPtagConf().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setPtagConf(montoTotal.doubleValue());
                                }
                                break;
                            case "ptal":
                                if (animal.getPtal() != null) {
                                    cont++;

                                    sumaInteger += animal.getPtal().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setPtal(montoTotal.doubleValue());
                                }
                                break;
                            case "ptalConf":
                                if (animal.getPtalConf() != null) {
                                    cont++;

                                    sumaInteger += animal.getPtalConf().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setPtalConf(montoTotal.doubleValue());
                                }
                                break;
                            case "ptalPerc":
                                if (animal.getPtalPerc() != null) {
                                    cont++;

                                    sumaInteger += animal.getPtalPerc().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setPtalPerc(montoTotal.doubleValue());
                                }
                                break;
                            case "ptap":
                                if (animal.getPtap() != null) {
                                    cont++;

                                    sumaInteger += animal.getPtap().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setPtap(montoTotal.doubleValue());
                                }
                                break;
                            case "ptapConf":
                                if (animal.getPtapConf() != null) {
                                    cont++;

                                    sumaInteger += animal.getPtapConf().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setPtapConf(montoTotal.doubleValue());
                                }
                                break;
                            case "ptas":
                                if (animal.getPtas() != null) {
                                    cont++;

                                    sumaInteger += animal.getPtas().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setPtas(montoTotal.doubleValue());
                                }
                                break;
                            case "ptacs":
                                if (animal.getPtacs() != null) {
                                    cont++;

                                    sumaInteger += animal.getPtacs().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setPtacs(montoTotal.doubleValue());
                                }
                                break;
                            case "ptacsConf":
                                if (animal.getPtacsConf() != null) {
                                    cont++;

                                    sumaInteger += animal.getPtacsConf().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setPtacsConf(montoTotal.doubleValue());
                                }
                                break;
                            case "ptasConf":
                                if (animal.getPtasConf() != null) {
                                    cont++;

                                    sumaInteger += animal.getPtasConf().intValue();
                                    Temp = sumaInteger / cont;
                                    BigDecimal montoTotal = new BigDecimal(Temp);
                                    montoTotal = montoTotal.setScale(2, RoundingMode.HALF_UP);
                                    totalizar.setPtasConf(montoTotal.doubleValue());
                                }
                                break;
                        }

                    }
                }

            }
        }

        // Appended after every column has been processed, so the summary row is always last. This
        // call changes the caller's list in place.
        lista.add(totalizar);
        // Returns the same list object that was passed in, now one element longer.
        return lista;
    }


    /**
     * Average of suma over conteo, formatted with "#.00" and parsed back. Example: 10 / 3 =
     * 3.333... gives "3.33", which gives 3.33. A conteo of zero or below returns 0.00 and never
     * divides. Both arguments must be non-null, or unboxing throws.
     */
    private Double totalizaDouble(Double suma, Double conteo) {
        DecimalFormat df = new DecimalFormat("#.00");
        String formateador = "";
        if (conteo > 0) {
            formateador = df.format(suma / conteo);
            return Double.valueOf(formateador);
        } else {
            return 0.00;
        }
    }


    /**
     * After this handler, horizontal is always selected and vertical never, so the pair stays
     * exclusive. validaRadioBVer mirrors it.
     */
    @FXML
    private void validaRadioBHo(ActionEvent event) {
        if (radioVertical.isSelected()) {
            radioVertical.setSelected(false);
        }
        if (!radioVertical.isSelected() || !radioHorizontal.isSelected()) {
            radioHorizontal.setSelected(true);
        }

    }


    @FXML
    private void validaRadioBVer(ActionEvent event) {
        if (radioHorizontal.isSelected()) {
            radioHorizontal.setSelected(false);
        }
        if (!radioVertical.isSelected() || !radioHorizontal.isSelected()) {
            radioVertical.setSelected(true);
        }
    }


    /**
     * Copies the current orientation, font size, font name and paper choice into the entity found
     * by idReporte. It does nothing when idReporte is null or no entity is found. With neither
     * radio selected the orientation is left unchanged. Errors are logged and rethrown as
     * UtilExcepcion.
     */
    public void actualizarFormatoReporte() {
        try {
            if (idReporte != null) {
                ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorID(idReporte);
                if (listaEstandar != null) {
                    if (radioHorizontal.isSelected()) {
                        listaEstandar.setOrientacionHorizontal(true);
                    }
                    if (radioVertical.isSelected()) {
                        listaEstandar.setOrientacionHorizontal(false);
                    }

                    Seleccion TamañoSeleccionado = (Seleccion) cmbTamano.getSelectionModel().getSelectedItem();
                    Seleccion funteSeleccionado = (Seleccion) cmbFuente.getSelectionModel().getSelectedItem();
                    Seleccion PapelSeleccionado = (Seleccion) cmbPapel.getSelectionModel().getSelectedItem();

                    if (TamañoSeleccionado != null) {
                        // The size description must be integer text, or NumberFormatException ends
                        // up in the catch below.
                        listaEstandar.setTamanoLetra(Integer.valueOf(TamañoSeleccionado.getDescripcion()));
                    }

                    if (funteSeleccionado != null) {
                        listaEstandar.setTipoLetra(funteSeleccionado.getDescripcion());
                    }

                    if (PapelSeleccionado != null) {
                        // Paper is stored as the id in text form, while the font is stored by its
                        // description.
                        listaEstandar.setTamanoPapel(PapelSeleccionado.getId().toString());
                    }

                }
            }
        } catch (Exception ex) {
            System.err.println(ex.toString());
            util.guardarError(ex);
            throw new UtilExcepcion("Ocurrió un error al abrir la ventana: actualizarFormatoReporte() ", ex);
        }
    }


    /**
     * The Excel export uses the rows now shown in the table, copied into a new list. Errors appear
     * in a dialog and are not rethrown.
     */
    @FXML
    private void reporte(ActionEvent event) {
        try {
            if (idReporte != null) {
                ListaEstandar listaEstandars = servicioListaEstandar.obtenerPorID(idReporte);
                if (listaEstandars != null) {
                    String titulo = "REPORTE PERSONALIZADO: " + listaEstandars.getNombre();
                    String subtitulo = listaEstandars.getNombre();
                    String nombreReporte = "REPORTE_PERSONALIZADO";

                    FXCollections.observableArrayList(lista);
                    servicioReporteExcel.generarReportePersonalizado(event, titulo, subtitulo, nombreReporte, listaColumnas, new ArrayList<>(tablaReporte.getItems()));

                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            modalUtil.mensajeError("Ocurrió un error al imprimir el reporte", ex);
        }

    }


    @FXML
    private void vistaPrevia(ActionEvent event) {
        try {
            // Pushes the current choices into the entity before it is read again below.
            actualizarFormatoReporte();
            if (idReporte != null) {
                ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorID(idReporte);
                if (listaEstandar != null) {

                    String titulo = "REPORTE PERSONALIZADO: " + listaEstandar.getNombre();
                    String subtitulo = listaEstandar.getNombre();
                    // "\\n" puts a backslash and the letter n into the text, not a newline
                    // character. The lot line is added only while a lot filter is set.
                    subtitulo = subtitulo + (consultaFiltroDescripcionGrupoLote == null ? "" : "\\n Lote: " + consultaFiltroDescripcionGrupoLote);
                    String nombreReporte = "REPORTE_PERSONALIZADO";
                    // Header and detail get separate Font instances, so setting bold on one does
                    // not change the other. "Identity-H" is the horizontal Unicode encoding used
                    // for the PDF font, embedded because of the last argument.
                    Font fontHeader = new Font(listaEstandar.getTamanoLetra(), listaEstandar.getTipoLetra(), util.obtenerRutaFuenteFisica(listaEstandar.getTipoLetra()), "Identity-H", true);
                    fontHeader.setBold(true);
                    Font fontDatail = new Font(listaEstandar.getTamanoLetra(), listaEstandar.getTipoLetra(), util.obtenerRutaFuenteFisica(listaEstandar.getTipoLetra()), "Identity-H", true);
                    fontDatail.setBold(false);
                    Page tipoDocumento = Constantes.obtenerTamano(listaEstandar.getTamanoPapel());
                    Page orientacion = Constantes.obtenerOrientacion(listaEstandar.getOrientacionHorizontal(), listaEstandar.getTamanoPapel());
                    // pixeles is truncated to an int before multiplying, and the product is
                    // rounded. Example: margin 1.25 with pixeles 10 gives 12.5, which becomes 13.
                    int margenIzquierdo = (int) Math.round(listaEstandar.getMargenIzquierdo().doubleValue() * Constantes.pixeles.intValue());
                    String letraFuente = listaEstandar.getTipoLetra();
                    FXCollections.observableArrayList(lista);
                    servicioReporte.generarReporte(titulo, subtitulo, new ArrayList<>(tablaReporte.getItems()), listaColumnas, nombreReporte, fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, letraFuente);
                }
            }
        } catch (Exception ex) {
            System.err.println(ex.toString());
            util.guardarError(ex);
            throw new UtilExcepcion("Ocurrió un error al abrir la ventana: vistaPrevia() ", ex);
        }
    }


    @FXML
    public void exitApplication(ActionEvent event) {
        // The event source must be a Node whose window is a Stage, or the cast throws.
        Stage actualStage = (Stage) ((Node) (event.getSource())).getScene().getWindow();
        event.consume();
        actualStage.close();
    }


    /**
     * ">0" matches only rows with no date, and "=0" only rows with a date. Otherwise fecha2 is
     * parsed and numFiltro picks the test: 1, 2 and 8 equal; 3 after; 4 before; 5 on or after; 6
     * on or before; 7 different. Date.compareTo works to the millisecond, so time of day counts.
     * When either date is missing, only a null row date matches. Any exception is logged and means
     * no match.
     */
    public Boolean filtrarFecha(String filtro, Date fecha, String fecha2, int numFiltro) {
        try {
            if (filtro.equals(">0")) {
                if (fecha == null) {
                    return true;
                }
            } else if (filtro.equals("=0")) {
                if (fecha != null) {
                    return true;
                }

            } else {
                Date f1 = Util.convertirStringADate(fecha2);
                if (f1 != null && fecha != null) {
                    int compararFecha = fecha.compareTo(f1);
                    switch (numFiltro) {
                        case 1:
                            if (compararFecha == 0) {
                                return true;
                            }
                            break;
                        case 2:
                            if (compararFecha == 0) {
                                return true;
                            }
                            break;
                        case 3:
                            if (compararFecha > 0) {
                                return true;
                            }
                            break;
                        case 4:
                            if (compararFecha < 0) {
                                return true;
                            }
                            break;
                        case 5:
                            if (compararFecha >= 0) {
                                return true;
                            }
                            break;
                        case 6:
                            if (compararFecha <= 0) {
                                return true;
                            }
                            break;
                        case 7:
                            if (compararFecha != 0) {
                                return true;
                            }
                            break;
                        case 8:
                            if (compararFecha == 0) {
                                return true;
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    if (fecha == null) {
                        return true;
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
        }
        return false;
    }


    /**
     * A null value is compared as "". Codes: 1 equals, 2 contains, 7 not equals, 8 not contains.
     * Other codes never match. The comparison is case-sensitive. A null filtro1 makes contains
     * throw, which is logged and returns false.
     */
    public Boolean filtrarString(String datoString, String filtro1, int numFiltro) {
        try {
            if (datoString == null) {
                datoString = "";
            }
            switch (numFiltro) {
                case 1:
                    if (datoString.equals(filtro1)) {
                        return true;
                    }
                    break;
                case 2:
                    if (datoString.contains(filtro1)) {
                        return true;
                    }
                    break;
                case 7:
                    if (!datoString.equals(filtro1)) {
                        return true;
                    }
                    break;
                case 8:
                    if (!datoString.contains(filtro1)) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
        }
        return false;
    }


    /**
     * Codes 1, 2 and 8 test equality, 7 inequality, and 3 to 6 order. Codes outside 1 to 8 return
     * false. A null value or an unparsable filtro1 throws inside the try, so it is logged and
     * returns false. Double.compareTo orders NaN above every number and -0.0 below 0.0.
     */
    private Boolean filtrarDouble(Double datoDouble, String filtro1, int numFiltro) {
        try {
            Double filtroDouble = Double.valueOf(filtro1);
            int comparar = datoDouble.compareTo(filtroDouble);

            switch (numFiltro) {
                case 1:
                    if (comparar == 0) {
                        return true;
                    }
                    break;
                case 2:
                    if (comparar == 0) {
                        return true;
                    }
                    break;
                case 3:
                    if (comparar > 0) {
                        return true;
                    }
                    break;
                case 4:
                    if (comparar < 0) {
                        return true;
                    }
                    break;
                case 5:
                    if (comparar >= 0) {
                        return true;
                    }
                    break;
                case 6:
                    if (comparar <= 0) {
                        return true;
                    }
                    break;
                case 7:
                    if (comparar != 0) {
                        return true;
                    }
                    break;
                case 8:
                    if (comparar == 0) {
                        return true;
                    }
                    break;
                default:
                    return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
        }
        return false;
    }


    /**
     * No try block here, so a filtro1 that is not an integer throws NumberFormatException to the
     * caller. A null value counts as 0. Equality codes (1, 2, 7, 8) use Objects.equals, which
     * matches only when datoAnimal is an Integer of the same value: a Long 5 never equals 5.
     * Ordering codes 3 to 6 compare intValue().
     */
    private Boolean filtrarInteger(Number datoAnimal, String filtro1, int numFiltro) {
        Integer dato = Integer.valueOf(filtro1);
        if (datoAnimal == null) {
            datoAnimal = 0;
        }

        switch (numFiltro) {
            case 1:
                if (Objects.equals(dato, datoAnimal)) {
                    return true;
                }
                break;
            case 2:
                if (Objects.equals(dato, datoAnimal)) {
                    return true;
                }
                break;
            case 3:
                if (datoAnimal.intValue() > dato.intValue()) {
                    return true;
                }
                break;
            case 4:
                if (datoAnimal.intValue() < dato.intValue()) {
                    return true;
                }
                break;
            case 5:
                if (datoAnimal.intValue() >= dato.intValue()) {
                    return true;
                }
                break;
            case 6:
                if (datoAnimal.intValue() <= dato.intValue()) {
                    return true;
                }
                break;
            case 7:
                if (!Objects.equals(dato, datoAnimal)) {
                    return true;
                }
                break;
            case 8:
                if (!Objects.equals(dato, datoAnimal)) {
                    return true;
                }
                break;
            default:
                return false;
        }
        return false;
    }


    private Double setearDouble(Double datoDouble) {
        return setearDouble(datoDouble, null);
    }


    /**
     * Half-up rounding to escala decimals, one when null. new BigDecimal(double) keeps the exact
     * binary value, so 2.25 becomes 2.3 but 0.15 (stored just below 0.15) becomes 0.1. A null
     * input returns 0.0.
     */
    private Double setearDouble(Double datoDouble, Integer escala) {
        if (escala == null) {
            escala = 1;
        }
        if (datoDouble != null) {
            BigDecimal montoTotal = new BigDecimal(datoDouble);
            montoTotal = montoTotal.setScale(escala, RoundingMode.HALF_UP);
            datoDouble = montoTotal.doubleValue();
            return datoDouble;

        } else {
            return 0.0;
        }
    }


    public void mostrarIconos() {
        util.iconoBoton(btnExcel, "Excel.png");
        util.iconoBoton(btnImprimir, "Print.png");
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnMostrar, "Report.png");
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


    private void finalizarCargaCorrecta(Parent contenido, boolean deshabilitadoAnterior, Scene escena, Cursor cursorAnterior, boolean mostrarDeshabilitadoAnterior, WorkerStateEvent e) {
        finalizarCargaReporte(contenido, deshabilitadoAnterior, escena, cursorAnterior, mostrarDeshabilitadoAnterior);
    }


    /**
     * The exception is read from tareaReporte, so that field must still hold the task whose
     * failure is being handled. A Throwable that is not an Exception is wrapped in a
     * RuntimeException, because mensajeError takes an Exception.
     */
    private void finalizarCargaConError(Parent contenido, boolean deshabilitadoAnterior, Scene escena, Cursor cursorAnterior, boolean mostrarDeshabilitadoAnterior, WorkerStateEvent e) {
        Throwable error = tareaReporte.getException();
        finalizarCargaReporte(contenido, deshabilitadoAnterior, escena, cursorAnterior, mostrarDeshabilitadoAnterior);
        Exception ex = (error instanceof Exception) ? (Exception) error : new RuntimeException(error);
        ex.printStackTrace();
        modalUtil.mensajeError("Ocurrió un error al cargar el reporte personalizado", ex);
    }


    /**
     * Runs when the load task succeeds. The finally block always restores the screen state. After
     * a successful publish it passes true as the last flag whatever its earlier value. The error
     * dialog opens only after that restore. UltidReporte changes only once rows are in the table.
     */
    private void publicarReporteCargado(Integer reporteSeleccionado, long inicio, Parent contenido, boolean deshabilitadoAnterior, Scene escena, Cursor cursorAnterior, boolean mostrarDeshabilitadoAnterior, WorkerStateEvent e) {
        boolean publicado = false;
        Exception errorPublicacion = null;
        try {
            DatosReportePersonalizado datos = tareaReporte.getValue();
            CargarTablaReportePersonalizado(datos.columnas);
            tablaReporte.setItems(FXCollections.observableArrayList(datos.filas));
            UltidReporte = reporteSeleccionado;
            btnImprimir.setDisable(false);
            tablaReporte.scrollTo(0);
            tablaReporte.refresh();
            publicado = true;
            System.out.println("mostrarInfo(): " + ((System.nanoTime() - inicio) / 1000000000.0));
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            errorPublicacion = ex;
        } finally {
            finalizarCargaReporte(contenido, deshabilitadoAnterior, escena, cursorAnterior, publicado || mostrarDeshabilitadoAnterior);
        }
        if (errorPublicacion != null) {
            modalUtil.mensajeError("Ocurrió un error al mostrar el reporte personalizado", errorPublicacion);
        }
    }


    /**
     * Checking the box empties the table and opens the lot picker. The consumer fills the three
     * filter fields only when the picker calls it. Unchecking clears the filter and its
     * description but leaves tipoGrupoLoteSeleccionados as it was.
     */
    private void alCambiarSeleccionLotes(ObservableValue observable, Boolean oldValue, Boolean nuevoValor) {
        if (chkLotes.isSelected()) {
            try {
                tablaReporte.getItems().clear();
                Consumer<SeleccionarLotesModelo> prontasParirGL = registro -> {
                    tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
                    consultaFiltroGrupoLote = registro.filtroConsulta;
                    consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
                };
                Map<String, Object> parametros = new HashMap<>();
                parametros.put("consumer", prontasParirGL);
                ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, parametros);

            } catch (Exception ex) {
                ex.printStackTrace();
                util.guardarError(ex);
                modalUtil.mensajeError("Ocurrió al mostrar Selección de lotes o grupos", ex);
            }
        } else {
            consultaFiltroGrupoLote = null;
            consultaFiltroDescripcionGrupoLote = null;
        }
    }


    /**
     * All four factories draw a Seleccion by its description.
     */
    private static ListCell<Seleccion> crearCeldaPapel(ListView<Seleccion> listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }


    private static ListCell<Seleccion> crearCeldaTamano(ListView<Seleccion> listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }


    private static ListCell<Seleccion> crearCeldaFuente(ListView<Seleccion> listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }


    private static ListCell<Seleccion> crearCeldaReporte(ListView<Seleccion> listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }
}
