/*
 * Drives a JavaFX screen that lists the females present on the current finca and shows them in a
 * table with a totals row. The list can be filtered by group type, by an optional lot or group
 * selection, and by optional age and weight ranges. initialize wires the combo, spinners and
 * checkbox listeners and builds a first set of columns. Each query rebuilds the columns from the
 * checkboxes, calls ServicioVaca, turns every result into an InfoColumnaTipos row keyed by column
 * name, and can then sort by lot and insert per-lot subtotal rows. The lot filter fields are
 * written by a consumer handed to a separate selection window and read later by the query and the
 * reports. Both the Excel export and the PDF preview take the table's current columns and items,
 * so the reports match what is on screen.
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
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Lista;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.HembrasPresentesModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.servicio.ServicioColumna;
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
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class HembrasPresentesControlador implements Initializable {
    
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
    private TipoColor servicioColor;
    @Inject
    private ServicioReporteExcel servicioReporteExcel;
    /**
     * Group types for the combo, loaded once from tipoHembrasPresentes;
     * consultarHembrasPresentesFinca declares a local map with the same name for lot descriptions,
     * which hides this field inside that method.
     */
    private List<Seleccion> grupos;
    /**
     * Last combo value recorded by seleccionarComboGrupo; it is used only to name the group in the
     * empty-result message and stays null until that handler runs.
     */
    private Seleccion grupoSeleccionado;
    private List<HembrasPresentesModelo> listaHembrasPresentes;
    private HembrasPresentesModelo prontasParirSeleccionado;
    public ArrayList<Seleccion> grupoLotesSeleccionados;
    /**
     * True by default; overwritten by the lot selection window's consumer and passed unchanged to
     * the query and, as TIPO_FILTRO, to the report parameters.
     */
    public Boolean tipoGrupoLoteSeleccionados;
    /**
     * Filter text from the lot selection window; null means no lot or group restriction, and
     * unticking chkLoteGrupo resets it to null.
     */
    public String consultaFiltroGrupoLote;
    /**
     * Readable form of that filter, used for report subtitles and the FILTRO parameter.
     */
    public String consultaFiltroDescripcionGrupoLote;
    private Map<String, Object> parametros;
    private Finca objetoFinca;
    private Integer finca;
    private Integer numeroFinca;
    private Date fechaActual;
    private Integer diasMaternidad;
    private Integer intervaloDias;
    private List<Columna> todasColumnas;
    private List<Columna> columnas;
    private Seleccion datoGrupo;
    /**
     * Created in initialize before establecerColumnas, which needs it to turn column definitions
     * into TableColumns.
     */
    private UtilColumna utilColumna;
    private List<com.fennemex.vampp.componentes.Columna> listaColumnas;
    private List<InfoColumnaTipos> listaInfoColumnas;
    private Configuracion fincaConfiguracion;
    /**
     * Maps a colour pattern key to its display text; a row whose key is absent from the map gets a
     * null pcolor.
     */
    private Map<String, String> colores;
    /**
     * Position of the lot column within the current column list, or null when that column is not
     * shown; cambiarColumnas sets it and totalizarPorLote uses it to pick the table column to sort
     * on.
     */
    private Integer columnaLote = null;
    private Boolean torosPorNombre = false;
    private Boolean animalesPorNombre = false;
    /**
     * Formats the integer averages in the totals row without decimals.
     */
    private static DecimalFormat df0 = new DecimalFormat("0");
    
    @FXML
    private ComboBox<Seleccion> cmbGrupo;
    private ObservableList<Seleccion> listaGrupo;
    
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
    private CheckBox chkPeso = new CheckBox();
    @FXML
    private CheckBox chkEdad = new CheckBox();
    @FXML
    private CheckBox chkDiagnostico = new CheckBox();
    @FXML
    private CheckBox chkDiasPrenez = new CheckBox();
    @FXML
    private CheckBox chkRegistro = new CheckBox();
    @FXML
    private CheckBox chkDiasPeso = new CheckBox();
    @FXML
    private CheckBox chkLote = new CheckBox();
    @FXML
    private CheckBox chkLoteTotal = new CheckBox();
    @FXML
    private CheckBox chkMadresNombre = new CheckBox();
    
    @FXML
    private Spinner<Integer> spnPesoDesde = new Spinner();
    @FXML
    private Spinner<Integer> spnPesoHasta = new Spinner();
    @FXML
    private Spinner<Integer> spnEdadDesde = new Spinner();
    @FXML
    private Spinner<Integer> spnEdadHasta = new Spinner();
    
    /**
     * Each row stores its values under the column names tested in cambiarColumnas, such as vaca,
     * peso and lote.
     */
    @FXML
    private TableView<InfoColumnaTipos> tablaHembrasPresentes = new TableView();
    
    @Override
    public void initialize(final URL url, final ResourceBundle rb)
    {
        // The setup order matters: cargarComboGrupo must fill listaGrupo before the converter
        // captures it, utilColumna must exist before establecerColumnas, and the spinners need
        // value factories before the check handlers call getValueFactory.
        mostrarIconos();
        torosPorNombre = EntradaDatos.LOS_TOROS_SE_IDENTIFICAN_POR.equals("2");
        animalesPorNombre = EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO.equals("2");
        
        // The mothers-by-name box starts from the animal list ordering setting, but the query
        // reads the box itself, not animalesPorNombre, for its madreNombre argument.
        chkMadresNombre.setSelected(animalesPorNombre);
        // Only registers the lot checkbox listener; it reacts to later toggles, so initialize
        // itself opens no window.
        mostrarGrupoLotes();
        parametros = new HashMap<>();
        finca = EntradaDatos.FINCA;
        numeroFinca = EntradaDatos.FINCA_NUMERO;
        fechaActual = EntradaDatos.VALOR_FECHA;
        
        consultaFiltroGrupoLote = null;
        // No lot filter at start; once the user picks one, tipoGrupoLoteSeleccionados keeps
        // whatever value the selection window last set.
        tipoGrupoLoteSeleccionados = true;
        
        grupos = tipoHembrasPresentes.listarSeleccion();
        colores = servicioColor.obtenerColores();
        
        cargarComboGrupo();
        cmbGrupo.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        cmbGrupo.setConverter(new ObservableListStringConverter<>(listaGrupo, Seleccion::getDescripcion));
        // Preselects the first group type so the query has a combo value before the user picks
        // one.
        cmbGrupo.getSelectionModel().select(0);
        
        listaColumnas = new ArrayList<>();
        listaInfoColumnas = new ArrayList<>();
        utilColumna = new UtilColumna(ventanaUtil);
        
        // Builds the initial table from every column definition; the first query replaces them
        // with the checkbox-driven subset.
        establecerColumnas();
        
        // Weight bounds run 0 to 1000 and 0 to 2000, age bounds 0 to 240 on both ends, all
        // starting at 0; these non-null starting values are what the range checks in the query
        // unbox.
        spnPesoDesde.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 1000, 0));
        spnPesoHasta.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 2000, 0));
        spnEdadDesde.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 240, 0));
        spnEdadHasta.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 240, 0));
        
        // These calls only add listeners: one clears the table when mothers-by-name toggles, one
        // forces chkLote on with chkLoteTotal, and four commit typed spinner text on focus loss.
        checkMadresPorNombre();
        checkTotalizarLote();
        eventoValueSpnEdadDesde();
        eventoValueSpnEdadHasta();
        eventoValueSpnPesoDesde();
        eventoValueSpnPesoHasta();
    }
    
    @PostConstruct
    public void init()
    {
        
    }
    
    private void inicializarSpinner()
    {
        int initialValue = 3;
        spnPesoDesde.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(1, 10));
    }
    
    /**
     * Metodo encargado del criterio de muestra de columnas:
     * establece las columnas con las que se diseña la tabla
     */
    public void establecerColumnas()
    {
        // Column definitions are fetched by list id 56 and kept in todasColumnas, the pool that
        // cambiarColumnas later filters.
        todasColumnas = servicioColumna.obtenerPorIdLista(56);
        listaColumnas = new ArrayList<>();
        listaColumnas = util.crearColumnasTabla(todasColumnas);
        
        double tamanoTabla = 1175;
        // Columns are added, not replaced, so this must run only once; in the shown code only
        // initialize calls it, and the preferred width is fixed at 1175.
        tablaHembrasPresentes.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaHembrasPresentes.setPrefWidth(tamanoTabla);
    }
    
    /**
     * Cambia las columnas de la tabla: crea una lista con las columnas por
     * defecto y le añade las columnas cuya opcion se selecciona en los
     * checkbox.
     */
    public void cambiarColumnas()
    {
        // Rebuilds the visible columns from scratch on each query, so checkbox changes take effect
        // only when the user queries again.
        listaColumnas = new ArrayList<>();
        columnaLote = null;
        
        columnas = new ArrayList<>();
        // Columns keep the order of todasColumnas, not the order of the tests below, so the
        // recorded lot position depends on where lote sits in that list.
        for (int nCol = 0; nCol < todasColumnas.size(); nCol++) {
            Columna actualColumna = todasColumnas.get(nCol);
            //Establecemos las columnas por defecto
            if ((actualColumna.getNombre().equals("vaca")) || (actualColumna.getNombre().equals("nombre"))
                    || (actualColumna.getNombre().equals("nacimiento")) || (actualColumna.getNombre().equals("padre"))
                    || (actualColumna.getNombre().equals("madre")) || (actualColumna.getNombre().equals("raza"))
                    || (actualColumna.getNombre().equals("lac")) || (actualColumna.getNombre().equals("idUnica"))
                    || (actualColumna.getNombre().equals("altura")) || (actualColumna.getNombre().equals("pcolor"))
                    || (actualColumna.getNombre().equals("abmaterno")) || (actualColumna.getNombre().equals("vrelMadre"))
                    || (actualColumna.getNombre().equals("peso"))) {
                columnas.add(actualColumna);
            }
            // Optional columns follow their checkboxes and are added only when the matching box is
            // ticked.
            if (actualColumna.getNombre().equals("registro") && chkRegistro.isSelected()) {
                columnas.add(actualColumna);
            }
            if (actualColumna.getNombre().equals("prenez") && chkDiagnostico.isSelected()) {
                columnas.add(actualColumna);
            }
            
            if (actualColumna.getNombre().equals("gest") && chkDiasPrenez.isSelected()) {
                columnas.add(actualColumna);
            }
            if (actualColumna.getNombre().equals("dias") && chkDiasPeso.isSelected()) {
                columnas.add(actualColumna);
            }
            // The lot column is shown when either lot box is ticked, and its index is taken right
            // after adding: with seven columns already in columnas, columnaLote becomes 7, the
            // zero-based position of the new column.
            if (actualColumna.getNombre().equals("lote") && (chkLote.isSelected() || chkLoteTotal.isSelected())) {
                columnas.add(actualColumna);
                columnaLote = columnas.size() - 1;
            }
            
            // Age is a column only when the age filter is on, so that one checkbox both filters
            // and shows.
            if (actualColumna.getNombre().equals("edad") && chkEdad.isSelected()) {
                columnas.add(actualColumna);
            }
        }
        // totalizarPorLote indexes the table's columns with columnaLote, so crearColumnasTabla and
        // convertirTableColumns must yield one table column per entry, in the same order.
        listaColumnas = util.crearColumnasTabla(columnas);
        double tamanoTabla = 1175;
        // Clears before adding so repeated queries do not stack columns; the preferred width set
        // in establecerColumnas is left as it was.
        tablaHembrasPresentes.getColumns().clear();
        tablaHembrasPresentes.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
    }
    
    public void cargarComboGrupo()
    {
        // The converter built in initialize holds this same list instance, so replacing listaGrupo
        // later without resetting the converter would leave the two out of step.
        listaGrupo = FXCollections.observableArrayList(grupos);
        cmbGrupo.setItems(listaGrupo);
    }
    
    //Metodo que consulta las hembras presentes filtradas por grupo, lote, edad y peso
    @FXML
    public void consultarHembrasPresentesFinca()
    {
        
        // Read at query time, so toggling the box afterwards only clears the table until the next
        // query.
        Boolean madreNombre = chkMadresNombre.isSelected();
        // Null bounds mean no age or weight filter; they are filled only when the matching
        // checkbox is ticked.
        Integer edadMin = null;
        Integer edadMax = null;
        Integer pesoMin = null;
        Integer pesoMax = null;
        // Counters for the totals row: the number of rows, plus the sum and count of non-null
        // gestation days and of non-null weights.
        Integer total = 0;
        Integer totalDPren = 0;
        Integer numeroDPren = 0;
        Integer totalPeso = 0;
        Integer numeroPeso = 0;
        cambiarColumnas();
        // Lot id to description for this finca, used to show lot names; this local hides the
        // grupos field for the rest of the method.
        Map<Integer, String> grupos = obtenerLotes();
        if (chkEdad.isSelected()) {
            edadMin = spnEdadDesde.getValue();
            edadMax = spnEdadHasta.getValue();
            // When the maximum is below the minimum, each end is moved to the other's value and the
            // user is warned; the query reads the corrected range.
            if (edadMax < edadMin) {
                // Example: desde 10 and hasta 5. Hasta is set to 10 here, but edadMax still holds
                // 5, so the next test also fires and sets desde to 5; re-reading gives edadMin 5
                // and edadMax 10, and both warnings are shown.
                modalUtil.mensajeAdvertencia("Valor del rango de edad maxima no puede ser menor a edad mínima. Cambiado!");
                spnEdadHasta.getValueFactory().setValue(edadMin);
            }
            if (edadMin > edadMax) {
                modalUtil.mensajeAdvertencia("Valor del rango de edad mínima no puede ser mayor a edad máxima. Cambiado!");
                spnEdadDesde.getValueFactory().setValue(edadMax);
                edadMin = spnEdadDesde.getValue();
                edadMax = spnEdadHasta.getValue();
            }
        }
        if (chkPeso.isSelected()) {
            pesoMin = spnPesoDesde.getValue();
            pesoMax = spnPesoHasta.getValue();
            // Weight is corrected the same way: desde 300 and hasta 200 end as 200 to 300 after
            // both warnings, and those re-read values go to the query.
            if (pesoMax < pesoMin) {
                modalUtil.mensajeAdvertencia("Valor del rango de peso máximo no puede ser menor a peso mínimo. Cambiado!");
                spnPesoHasta.getValueFactory().setValue(pesoMin);
            }
            if (pesoMin > pesoMax) {
                modalUtil.mensajeAdvertencia("Valor del rango de peso minimo no puede ser mayor a peso máximo. Cambiado!");
                spnPesoDesde.getValueFactory().setValue(pesoMax);
                pesoMin = spnPesoDesde.getValue();
                pesoMax = spnPesoHasta.getValue();
            }
        }
        String grupoVacas = "";
        datoGrupo = cmbGrupo.getValue();
        // Maps combo ids 1, 2 and 3 to the group names the query expects; any other id sends
        // TODAS.
        switch (datoGrupo.getId().toString()) {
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
        // Results replace the previous list; the query receives the lot filter state left by the
        // selection window and null bounds for unticked ranges.
        listaHembrasPresentes = servicioVaca.consultarHembrasPresentes(finca, fechaActual, animalesPorNombre, torosPorNombre, madreNombre, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, edadMin, edadMax, pesoMin, pesoMax, grupoVacas);
        total = listaHembrasPresentes.size();
        if (total == 0) {
            // The message names the combo group only when seleccionarComboGrupo has recorded one
            // with a positive id, and otherwise says hembras; the table is still reset below with
            // an empty list.
            String grupoAnimal = (grupoSeleccionado != null && Util.convertirAInteger(grupoSeleccionado.getId()) > 0 ? grupoSeleccionado.getDescripcion() : "hembras");
            
            modalUtil.mensajeInformacion("No hay " + grupoAnimal + " presentes.");
        }
        
        listaInfoColumnas = new ArrayList<>();
        // Each result becomes one row, and every field is set whichever columns are currently
        // shown.
        for (HembrasPresentesModelo h : listaHembrasPresentes) {
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
            infoColumna.setearCampo("vaca", h.getCodigo());
            infoColumna.setearCampo("nombre", h.getNombre());
            infoColumna.setearCampo("nacimiento", h.getNacimiento());
            infoColumna.setearCampo("padre", h.getPadre());
            infoColumna.setearCampo("madre", h.getMadre());
            infoColumna.setearCampo("raza", h.getRaza());
            infoColumna.setearCampo("lac", h.getLactancia());
            
            //si existe una id unica debe mostrarla sino la cedula
            if (h.getCiio() != null) {
                infoColumna.setearCampo("idUnica", h.getCiio());
            } else {
                infoColumna.setearCampo("idUnica", h.getCedula());
            }
            
            infoColumna.setearCampo("registro", h.getRegistro());
            infoColumna.setearCampo("padre", h.getPadre());
            infoColumna.setearCampo("prenez", h.getPrenez());
            infoColumna.setearCampo("gest", h.getDiasGestacion());
            infoColumna.setearCampo("edad", h.getEdad());
            infoColumna.setearCampo("peso", h.getPeso());
            
            if (h.getLote() != null) {
                // Lot ids resolve through the local map; an id not returned for this finca leaves
                // the cell null.
                infoColumna.setearCampo("lote", grupos.get(h.getLote()));
            }
            
            infoColumna.setearCampo("dias", h.getDiasUltimoPeso());
            infoColumna.setearCampo("altura", h.getAltura());
            if (h.getPatronColor() != null) {
                infoColumna.setearCampo("pcolor", colores.get(h.getPatronColor()));
            }
            infoColumna.setearCampo("abmaterno", h.getAbueloMaterno());
            infoColumna.setearCampo("vrelMadre", h.getVrelMadre());
            // Only non-null values enter the averages, so animals without gestation days or
            // without a weight do not pull the mean down.
            if (h.getDiasGestacion() != null) {
                totalDPren = totalDPren + h.getDiasGestacion();
                numeroDPren++;
            }
            
            if (h.getPeso() != null) {
                totalPeso = totalPeso + h.getPeso();
                numeroPeso++;
            }
            
            listaInfoColumnas.add(infoColumna);
        }
        // Adds a totals row: vaca holds Totales, nombre the row count, and gest and peso the
        // integer means. Example: gestation days 200 and 251 on two rows give 451 / 2 = 225,
        // because integer division drops the half before formatting.
        if (total > 0) {
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
            infoColumna.setearCampo("vaca", "Totales");
            infoColumna.setearCampo("nombre", Util.convertirAString(total));
            
            if (numeroDPren > 0) {
                infoColumna.setearCampo("gest", df0.format(totalDPren / numeroDPren));
            }
            // Guarded by the sum rather than the count; with positive weights, a positive sum
            // means numeroPeso is at least 1.
            if (totalPeso > 0) {
                infoColumna.setearCampo("peso", df0.format(totalPeso / numeroPeso));
            }
            
            listaInfoColumnas.add(infoColumna);
        }
        // The table gets its own copy of the rows, so the subtotal rows inserted by
        // totalizarPorLote go only into the table's list, and listaInfoColumnas keeps the unsorted
        // data.
        tablaHembrasPresentes.setItems(FXCollections.observableArrayList(listaInfoColumnas));
        
        // Subtotals need the lot column; columnaLote is null when neither lot box was ticked,
        // though chkLoteTotal already forces chkLote on.
        if (chkLoteTotal.isSelected() && columnaLote != null) {
            totalizarPorLote();
        }
    }
    
    public void mostrarGrupoLotes()
    {
        // Every toggle of chkLoteGrupo clears the current rows, since they were built under the
        // previous filter.
        consultaFiltroDescripcionGrupoLote = null;
        
        chkLoteGrupo.selectedProperty().addListener((ChangeListener<Boolean>) (ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {
            tablaHembrasPresentes.getItems().clear();
            
            if (chkLoteGrupo.isSelected()) {
                try {
                    // The selection window reports back through this consumer; the three fields it
                    // sets stay in force for later queries until the box is unticked.
                    Consumer<SeleccionarLotesModelo> hembrasPresentesGL = (registro) -> {
                        tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
                        consultaFiltroGrupoLote = registro.filtroConsulta;
                        consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
                    };
                    
                    Map<String, Object> parametros = new HashMap<>();
                    parametros.put("consumer", hembrasPresentesGL);
                    // The consumer goes into the parameter map under the key consumer; any
                    // exception while opening the window is logged through util.guardarError.
                    ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, parametros);
                    
                } catch (Exception ex) {
                    util.guardarError(ex);
                }
                
            } else {
                // Unticking drops the filter text and description but keeps
                // tipoGrupoLoteSeleccionados as last set.
                consultaFiltroGrupoLote = null;
                consultaFiltroDescripcionGrupoLote = null;
            }
        });
    }
    
    //Metodo para ingresar los parametros al reporte exportado
    private void cargarParametros()
    {
        // A fresh map on each call; MOSTRAR_FILTRO is true only for a non-null, non-empty filter,
        // so an empty string counts as no filter.
        parametros = new HashMap<>();
        parametros.put("FINCA", numeroFinca);
        parametros.put("FILTRO", consultaFiltroDescripcionGrupoLote);
        parametros.put("TIPO_FILTRO", tipoGrupoLoteSeleccionados);
        parametros.put("MOSTRAR_FILTRO", consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty());
    }
    
    /**
     * Método para exportar la información a Excel
     * @param event
     */
    @FXML
    private void reporte(final ActionEvent event)
    {
        try {
            String titulo = "HEMBRAS PRESENTES";
            // The subtitle is empty without a lot filter; otherwise the description follows a
            // literal backslash-n in the Java string, which is passed on to the report generator
            // as written.
            String subtitulo = (consultaFiltroDescripcionGrupoLote == null ? "" : "Hembras presentes \\n Lote: " + consultaFiltroDescripcionGrupoLote);
            String nombreReporte = "HEMBRAS_PRESENTES";
            // The export takes the table's current columns and items, so it includes the Totales
            // row and any lot subtotal rows in their displayed order; errors are logged, not
            // rethrown.
            List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaHembrasPresentes.getColumns(), listaColumnas);
            servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion, new ArrayList<>(tablaHembrasPresentes.getItems()));
            
        } catch (Exception ex) {
            util.guardarError(ex);
        }
    }
    
    /**
     * Método para consultar el reporte en formato pdf
     * @param event
     */
    @FXML
    private void vistaPrevia(final ActionEvent event)
    {
        try {
            // Layout comes from the standard list for menu I21; a finca-specific list, when
            // present, overrides the font size, font type, paper size and orientation.
            ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("I21");
            if (listaEstandar != null) { //TIENE QUE HABER UNA LISTA ESTÁNDAR GLOBAL
                String titulo = "HEMBRAS PRESENTES";
                String subtitulo = (consultaFiltroDescripcionGrupoLote == null ? "" : "Hembras presentes \\n Lote: " + consultaFiltroDescripcionGrupoLote);
                String nombreReporte = "HEMBRAS_PRESENTES";
                
                Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());
                
                Integer tamanoLetra = listaEstandar.getTamanoLetra();
                String tipoLetra = listaEstandar.getTipoLetra();
                String tamanoPapel = listaEstandar.getTamanoPapel();
                Boolean orientacionHorizontal = listaEstandar.getOrientacionHorizontal();
                Double margenIzq = listaEstandar.getMargenIzquierdo();
                
                // The left margin is read from the standard list on both paths.
                if (listaFinca != null) {
                    tamanoLetra = listaFinca.getTamanoLetra();
                    tipoLetra = listaFinca.getTipoLetra();
                    tamanoPapel = listaFinca.getTamanoPapel();
                    orientacionHorizontal = listaFinca.getOrientacionHorizontal();
                    margenIzq = listaEstandar.getMargenIzquierdo();
                }
                
                // Header and detail fonts share size and face, use Identity-H encoding with the
                // embed flag set, and differ only in bold.
                final Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontHeader.setBold(true);
                final Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontDatail.setBold(false);
                final Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
                final Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
                
                // The margin is multiplied by Constantes.pixeles and rounded to the nearest whole
                // number before being passed to the report.
                int margenIzquierdo = (int) Math.round(margenIzq * Constantes.pixeles);
                
                List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaHembrasPresentes.getColumns(), listaColumnas);
                // Same columns and rows as the Excel export, including totals and subtotals.
                servicioReporte.generarReporte(titulo, subtitulo, new ArrayList(tablaHembrasPresentes.getItems()), nuevaDefinicion, nombreReporte, fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);
            } else {
                // Without a standard list no report is produced and the user gets an error
                // message.
                modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");
            }
        } catch (Exception ex) {
            util.guardarError(ex);
        }
    }
    
    /**
     * Método que cierra la pantalla actual
     * @param event
     */
    @FXML
    public void cancelar(final ActionEvent event)
    {
        util.cerrarVentana(event);
    }
    
    /**
     * Método que activa o desactiva los spinner peso si se selecciona el check
     * CheckBox peso
     */
    @FXML
    public void checkPeso()
    {
        // Both branches reset the range to 0, so a freshly enabled weight filter is sent as 0 to 0
        // until the user changes the spinners.
        if (chkPeso.isSelected()) {
            spnPesoDesde.setDisable(false);
            spnPesoHasta.setDisable(false);
            spnPesoDesde.getValueFactory().setValue(0);
            spnPesoHasta.getValueFactory().setValue(0);
        } else {
            spnPesoDesde.getValueFactory().setValue(0);
            spnPesoHasta.getValueFactory().setValue(0);
            spnPesoDesde.setDisable(true);
            spnPesoHasta.setDisable(true);
        }
    }
    
    /**
     * Método que activa o desactiva los spinner de Edad si se selecciona el
     * check CheckBox Edad
     */
    @FXML
    public void checkEdad()
    {
        // As with weight, the age spinners are zeroed in both branches, so enabling the filter
        // starts from 0 to 0.
        if (chkEdad.isSelected()) {
            spnEdadDesde.setDisable(false);
            spnEdadHasta.setDisable(false);
            spnEdadDesde.getValueFactory().setValue(0);
            spnEdadHasta.getValueFactory().setValue(0);
        } else {
            spnEdadDesde.setDisable(true);
            spnEdadHasta.setDisable(true);
            spnEdadDesde.getValueFactory().setValue(0);
            spnEdadHasta.getValueFactory().setValue(0);
        }
    }
    
    public Map<Integer, String> obtenerLotes()
    {
        // Builds a lot id to description map for the current finca; a later entry with the same id
        // replaces an earlier one.
        Map<Integer, String> lotes = new HashMap<>();
        List<Seleccion> gruposFinca = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
        gruposFinca.forEach(grupo -> {
            lotes.put(Util.convertirAInteger(grupo.getId()), grupo.getDescripcion());
        });
        return lotes;
    }
    
    @FXML
    public void seleccionarComboGrupo()
    {
        Seleccion grupo = cmbGrupo.getValue();
        // Compares references, so reselecting the same entry keeps the rows, while a different
        // entry clears them because they were fetched for the old group.
        if (grupo != grupoSeleccionado) {
            tablaHembrasPresentes.setItems(FXCollections.observableArrayList());
            grupoSeleccionado = grupo;
        }
    }
    
    public void checkMadresPorNombre()
    {
        // Clears the rows on every toggle because the madreNombre flag is read only when querying.
        chkMadresNombre.selectedProperty().addListener((ChangeListener<Boolean>) (ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean nuevoValor) -> {
            tablaHembrasPresentes.getItems().clear();
        });
    }
    
    public void checkTotalizarLote()
    {
        
        // Ticking the total box also ticks the lot box so the lot column exists for subtotals;
        // unticking it leaves chkLote as it is.
        chkLoteTotal.selectedProperty().addListener((ChangeListener<Boolean>) (ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean nuevoValor) -> {
            if (chkLoteTotal.isSelected()) {
                chkLote.setSelected(true);
            }
        });
        
    }
    
    public void totalizarPorLote()
    {
        // Sorts by the lot column alone, in place on the table's item list, so rows with the same
        // lot become adjacent; the Totales row is sorted along with them.
        TableColumn columnaLoteTabla = (TableColumn) tablaHembrasPresentes.getColumns().get(columnaLote);
        columnaLoteTabla.setSortable(true);
        tablaHembrasPresentes.getSortOrder().setAll(columnaLoteTabla);
        tablaHembrasPresentes.sort();
        
        String lote = null;
        Integer totalLote = 0;
        // Walks the sorted rows counting per lot, and at each change inserts a subtotal for the
        // finished lot before the current row. Example with lots A, A, B: rows 0 and 1 give a
        // count of 2, row 2 differs, so Total A with 2 goes in at index 2, the count restarts at 1
        // for B, and the loop moves past B.
        for (int nRow = 0; nRow < tablaHembrasPresentes.getItems().size(); nRow++) {
            if (nRow == 0) {
                lote = ((InfoColumnaTipos) tablaHembrasPresentes.getItems().get(nRow)).getLote();
            }
            
            if (((InfoColumnaTipos) tablaHembrasPresentes.getItems().get(nRow)).getLote() != lote && nRow > 0) {
                
                InfoColumnaTipos filaSubTotal = new InfoColumnaTipos();
                filaSubTotal.setearCampo("vaca", "Total " + (lote != null ? lote : ""));
                filaSubTotal.setearCampo("nombre", Util.convertirAString(totalLote));
                // Restarts at 1 because the row that triggered the change belongs to the new lot
                // and is skipped by the extra increment below.
                totalLote = 1;
                lote = ((InfoColumnaTipos) tablaHembrasPresentes.getItems().get(nRow)).getLote();
                tablaHembrasPresentes.getItems().add(nRow, filaSubTotal);
                nRow++;
            } else {
                totalLote++;
            }
            
        }
        // The last group has no following lote change, so its subtotal is added at the end.
        if (!tablaHembrasPresentes.getItems().isEmpty()) {
            InfoColumnaTipos filaSubTotal = new InfoColumnaTipos();
            filaSubTotal.setearCampo("vaca", "Total " + (lote != null ? lote : ""));
            filaSubTotal.setearCampo("nombre", Util.convertirAString(totalLote));
            tablaHembrasPresentes.getItems().add(filaSubTotal);
        }
        
        // Redraws the cells after rows were inserted directly into the item list.
        tablaHembrasPresentes.refresh();
    }
    
    @FXML
    public void eventoValueSpnPesoHasta()
    {
        //Al perder el foco se confirma el valor escrito en el spinner
        spnPesoHasta.focusedProperty().addListener((ChangeListener<Boolean>) (ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {
            if (!newValue) {
                // A step of zero leaves the number unchanged; without this, getValue in the query
                // would return the last committed number rather than the typed text.
                spnPesoHasta.increment(0);
            }
        });
    }
    
    @FXML
    public void eventoValueSpnPesoDesde()
    {
        //Al perder el foco se confirma el valor escrito en el spinner
        spnPesoDesde.focusedProperty().addListener((ChangeListener<Boolean>) (ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {
            if (!newValue) {
                spnPesoDesde.increment(0);
            }
        });
    }
    
    @FXML
    public void eventoValueSpnEdadDesde()
    {
        
        // The age spinners use the same focus-loss commit as the weight ones, so a typed age is
        // read by the next query.
        spnEdadDesde.focusedProperty().addListener((ChangeListener<Boolean>) (ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {
            if (!newValue) {
                spnEdadDesde.increment(0);
            }
        });
    }
    
    @FXML
    public void eventoValueSpnEdadHasta()
    {
        
        spnEdadHasta.focusedProperty().addListener((ChangeListener<Boolean>) (ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {
            if (!newValue) {
                spnEdadHasta.increment(0);
            }
        });
    }
    
    /**
     * Sets the icons on the four buttons from named image files through util.
     */
    public void mostrarIconos()
    {
        
        util.iconoBoton(btnExportar, "Excel.png");
        util.iconoBoton(btnImprimir, "Print.png");
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnMostrar, "Report.png");
        
    }
    
    public List<Seleccion> getGrupos()
    {
        return grupos;
    }
    
    public void setGrupos(List<Seleccion> grupos)
    {
        this.grupos = grupos;
    }
    
    public Seleccion getGrupoSeleccionado()
    {
        return grupoSeleccionado;
    }
    
    public void setGrupoSeleccionado(Seleccion grupoSeleccionado)
    {
        this.grupoSeleccionado = grupoSeleccionado;
    }
    
    /**
     * Raw results of the last query, before they are mapped into table rows.
     */
    public List<HembrasPresentesModelo> getListaHembrasPresentes()
    {
        return listaHembrasPresentes;
    }
    
    public void setListaHembrasPresentes(List<HembrasPresentesModelo> listaHembrasPresentes)
    {
        this.listaHembrasPresentes = listaHembrasPresentes;
    }
    
    public HembrasPresentesModelo getProntasParirSeleccionado()
    {
        return prontasParirSeleccionado;
    }
    
    public void setProntasParirSeleccionado(HembrasPresentesModelo prontasParirSeleccionado)
    {
        this.prontasParirSeleccionado = prontasParirSeleccionado;
    }
    
    public ArrayList<Seleccion> getGrupoLotesSeleccionados()
    {
        return grupoLotesSeleccionados;
    }
    
    public void setGrupoLotesSeleccionados(ArrayList<Seleccion> grupoLotesSeleccionados)
    {
        this.grupoLotesSeleccionados = grupoLotesSeleccionados;
    }
    
    public Boolean getTipoGrupoLoteSeleccionados()
    {
        return tipoGrupoLoteSeleccionados;
    }
    
    public void setTipoGrupoLoteSeleccionados(Boolean tipoGrupoLoteSeleccionados)
    {
        this.tipoGrupoLoteSeleccionados = tipoGrupoLoteSeleccionados;
    }
    
    public String getConsultaFiltroGrupoLote()
    {
        return consultaFiltroGrupoLote;
    }
    
    public void setConsultaFiltroGrupoLote(String consultaFiltroGrupoLote)
    {
        this.consultaFiltroGrupoLote = consultaFiltroGrupoLote;
    }
    
    public String getConsultaFiltroDescripcionGrupoLote()
    {
        return consultaFiltroDescripcionGrupoLote;
    }
    
    public void setConsultaFiltroDescripcionGrupoLote(String consultaFiltroDescripcionGrupoLote)
    {
        this.consultaFiltroDescripcionGrupoLote = consultaFiltroDescripcionGrupoLote;
    }
    
    public Map<String, Object> getParametros()
    {
        return parametros;
    }
    
    public Finca getObjetoFinca()
    {
        return objetoFinca;
    }
    
    public void setObjetoFinca(Finca objetoFinca)
    {
        this.objetoFinca = objetoFinca;
    }
    
    public Integer getFinca()
    {
        return finca;
    }
    
    public void setFinca(Integer finca)
    {
        this.finca = finca;
    }
    
    public Integer getNumeroFinca()
    {
        return numeroFinca;
    }
    
    public void setNumeroFinca(Integer numeroFinca)
    {
        this.numeroFinca = numeroFinca;
    }
    
    public Date getFechaActual()
    {
        return fechaActual;
    }
    
    public void setFechaActual(Date fechaActual)
    {
        this.fechaActual = fechaActual;
    }
    
    public Integer getDiasMaternidad()
    {
        return diasMaternidad;
    }
    
    public void setDiasMaternidad(Integer diasMaternidad)
    {
        this.diasMaternidad = diasMaternidad;
    }
    
    public Integer getIntervaloDias()
    {
        return intervaloDias;
    }
    
    public void setIntervaloDias(Integer intervaloDias)
    {
        this.intervaloDias = intervaloDias;
    }
    
    public List<Columna> getTodasColumnas()
    {
        return todasColumnas;
    }
    
    public void setTodasColumnas(List<Columna> todasColumnas)
    {
        this.todasColumnas = todasColumnas;
    }
    
    public List<Columna> getColumnas()
    {
        return columnas;
    }
    
    public void setColumnas(List<Columna> columnas)
    {
        this.columnas = columnas;
    }
    
    /**
     * Combo value read by the last query to choose the group name.
     */
    public Seleccion getDatoGrupo()
    {
        return datoGrupo;
    }
    
    public void setDatoGrupo(Seleccion datoGrupo)
    {
        this.datoGrupo = datoGrupo;
    }
    
}
