/*
 * Drives a JavaFX screen that lists recorded body weights for one weigh date and sex, compares
 * young animals against a target weight, and exports the table. initialize sets the icons, the lot
 * checkbox listener, farm data, the deviation threshold and the table columns, then fills the date
 * combo. The user picks a date (seleccionarComboFecha stores fechaSeleccionada), then
 * consultarPeso fetches weights into listaPesos, drops those outside any chosen lots, and
 * llenarTablaPeso builds one row per weight plus a totals row. checkPorcentaje and the sex and
 * date handlers rebuild or clear the table from that shared state. reporte and vistaPrevia print
 * whatever rows the table currently holds.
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
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Lista;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.HembrasPresentesModelo;
import com.fennemex.vampp.modelo.PesosModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioFechaPeso;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioLista;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.ServicioReporteExcel;

import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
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
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableView;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class PesoCorporalPorFechaControlador implements Initializable {

    // Declaración de dependencias
    @Inject private ModalUtil modalUtil;
    @Inject private Util util;
    @Inject private VacaUtil vacaUtil;
    @Inject private VentanaUtil ventanaUtil;
    @Inject private ServicioReporte servicioReporte;
    @Inject private ServicioColumna servicioColumna;
    @Inject private ServicioListaEstandar servicioListaEstandar;
    @Inject private ServicioLista servicioLista;
    @Inject private ServicioGrupo servicioGrupo;
    @Inject private ServicioFechaPeso servicioFechaPeso;
    @Inject private ServicioPesos servicioPesos;
    @Inject private ServicioConfiguracion servicioConfiguracion;
    @Inject private ServicioReporteExcel servicioReporteExcel;
    
    // Declaración de variables.-
    private List<Seleccion> fechas; // Utilizada para el combo
    private List<Seleccion> grupos;
   
    /**
     * Set by seleccionarComboFecha and checked by consultarPeso; while it is null, consultarPeso
     * only warns and does not query.
     */
    private Seleccion fechaSeleccionada;
    private Seleccion grupoSeleccionado;
    /**
     * Weights returned for the chosen date and trimmed in place by the lot filter; checkPorcentaje
     * rebuilds the table from it without querying again, and null means no query has run yet.
     */
    private List<PesosModelo> listaPesos;
    private HembrasPresentesModelo prontasParirSeleccionado;
    public ArrayList<Seleccion> grupoLotesSeleccionados;
    public Boolean tipoGrupoLoteSeleccionados;
    /**
     * Comma-separated lot codes from the selection window, or null when no lot filter applies;
     * consultarPeso matches each weight's lote text against these codes.
     */
    public String consultaFiltroGrupoLote;
    /**
     * Readable lot description, appended to the report subtitles whenever it is not null.
     */
    public String consultaFiltroDescripcionGrupoLote;
    /**
     * Report parameters filled by cargarParametros and exposed only through getParametros.
     */
    private Map<String, Object> parametros;
    
    // Propiedades para llenar la tabla dinámicamente
    private List<Columna> todasColumnas;
    private List<Columna> columnas;
    private Seleccion datoGrupo;
    private UtilColumna utilColumna;
    private List<com.fennemex.vampp.componentes.Columna> listaColumnas;
    private List<InfoColumnaTipos> listaInfoColumnas;
    
    private Integer columnaLote = null;
    private Finca objetoFinca;
    private Integer finca;
    private Integer numeroFinca;
    private Date fechaActual;
    /**
     * Date parsed from the combo text in consultarPeso, and also the reference date passed to
     * vacaUtil.obtenerPesoMeta for each target weight.
     */
    private Date fechaPeso;
    /**
     * Allowed shortfall in percent, read from farm configuration in initialize; a row counts as
     * below target when its percentage is less than the negative of this value.
     */
    private Integer desviacionMeta = 0;
    
    // Componentes FXML
    @FXML private ComboBox<Seleccion> cmbFecha;
    private ObservableList<Seleccion> listaFechas;
    Double totalCondicion = 0.0;
    /**
     * Formats with at most one decimal, e.g. 12.34 becomes 12.3 and 12.0 becomes 12; used for
     * ages, kilos, targets, differences and percentages.
     */
    private static DecimalFormat df1 = new DecimalFormat("0.#");
    /**
     * Formats with no decimals, used only for the average daily gain in the totals row.
     */
    private static DecimalFormat df = new DecimalFormat("0");
    /**
     * FXMLLoader overwrites these initial instances with the controls declared in the layout under
     * the same fx:id.
     */
    @FXML private Button btnMostrar = new Button();
    @FXML private Button btnImprimir = new Button();
    @FXML private Button btnCerrar = new Button();
    @FXML private Button btnExcel = new Button();
    @FXML private RadioButton rbHembras = new RadioButton("Hembras");
    @FXML private RadioButton rbMachos = new RadioButton("Machos");
    @FXML private CheckBox chkLoteGrupo = new CheckBox();
    @FXML private CheckBox chkFechas = new CheckBox();
    @FXML private CheckBox chkPorcentaje = new CheckBox();
    @FXML private TableView<InfoColumnaTipos> tablaPeso = new TableView<>();
   
    @PostConstruct
    public void init() {
    }
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        
        mostrarIconos();
        // Registers the checkbox listener once; each later toggle either opens the lot window or
        // clears the filter.
        mostrarGrupoLotes();
        
        parametros = new HashMap<>();
        finca = EntradaDatos.FINCA;
        objetoFinca = EntradaDatos.FINCA_SELECCIONADA;
        // Falls back to 0 when no farm object is selected; the number later goes into the report
        // parameters as FINCA.
        numeroFinca = objetoFinca != null ? objetoFinca.getNumero().intValue() : 0;
        fechaActual = EntradaDatos.VALOR_FECHA;
        consultaFiltroGrupoLote = null;
        // The filter type defaults to true until the selection window hands back a different
        // choice.
        tipoGrupoLoteSeleccionados = true;
        listaColumnas = new ArrayList<>();
        listaInfoColumnas = new ArrayList<>();
        utilColumna = new UtilColumna(ventanaUtil);

        // Females are selected before cargarComboFecha runs, so the first date list is loaded for
        // sex H.
        rbHembras.setSelected(true);
        
        // Obtenemos el parámetro para mostrar los pesos inferiores al porcentaje
        Configuracion configuracion = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(
            finca, TipoFincaConfiguracion.LIMITE_DESVIACION_CRECIMIENTO_REEMPLAZOS.getCodigo()
        );
        chkPorcentaje.setText("Filtrar pesos inferiores a la meta en un " + configuracion.getValorEstandar() + "%");
        // Threshold used by llenarTablaPeso; with a value of 10, a percentage of -12 counts as low
        // while -8 does not.
        desviacionMeta = Util.convertirAInteger(configuracion.getValorEstandar());
        // Columns are built before any rows can be set, and the combo is filled last, once farm
        // and sex are known.
        establecerColumnas();
        cargarComboFecha();
        
    }
    
    /** Método para establecer las columnas de la tabla. */    
    public void establecerColumnas() {

        // Obtenemos las columnas
        todasColumnas = servicioColumna.obtenerPorIdLista(102);
        // Definitions for the fixed list id are converted twice: first into component columns kept
        // in listaColumnas, which the report methods reuse, then into TableColumns for the view.
        listaColumnas = new ArrayList<>();
        listaColumnas = util.crearColumnasTabla(todasColumnas);
        
        // Llenamos todas las columnas de la tabla con el método del servicio para convertir las columnas
        double tamanoTabla = 1175;
        // addAll appends to whatever columns the table already has.
        tablaPeso.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaPeso.setPrefWidth(tamanoTabla);
        
    }
    
    /** Método encargado de cargar el combo de las fechas de la pesa,
     *  filtrando también por el sexo seleccionado.
     * */
    public void cargarComboFecha() {
        
        // Items are cleared first, so the previous sex's dates are not left listed when the
        // service returns null.
        cmbFecha.setItems(null);
        // Sex is sent to the date service as the letter H or M, following the radio buttons.
        String sexo = (rbHembras.isSelected()) ?  "H" : "M";
        
        // Verificamos si va a mostrar las fechas recientes o todas
        if(!chkFechas.isSelected()) {
            // With the checkbox unchecked the service gets the literal "24" as its third argument;
            // when it is checked it gets null, which per checkFechas lists all dates instead of
            // only the recent ones.
            fechas = servicioFechaPeso.obtenerFechas(finca, sexo, "24");
        } else {
             fechas = servicioFechaPeso.obtenerFechas(finca, sexo, null);
        }
        
        // On a null result the combo stays empty and listaFechas keeps its previous list.
        if (fechas != null){
            // Cells and the converter both display Seleccion.getDescripcion, the text that
            // consultarPeso later parses as dd/MM/yyyy.
            cmbFecha.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
            cmbFecha.setConverter(new ObservableListStringConverter<>(listaFechas, Seleccion::getDescripcion));
            listaFechas = FXCollections.observableArrayList(fechas);
            cmbFecha.setItems(listaFechas);
        }
    
    }
    
    /** Método principal para consultar los pesos por la fecha seleccionada */
    @FXML
    public void consultarPeso() {
        
        obtenerLotes();
        // fechaSeleccionada is only set by seleccionarComboFecha, so a date must have been chosen
        // in the combo before this check passes.
        if (fechaSeleccionada != null) {
            try {
                DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                // The current combo item replaces the stored one before its text is parsed.
                fechaSeleccionada = (Seleccion) cmbFecha.getSelectionModel().getSelectedItem();
                // A description that does not fit dd/MM/yyyy throws ParseException, which is
                // logged through util.guardarError and leaves the table unchanged.
                fechaPeso = formatter.parse(fechaSeleccionada.getDescripcion());

                // Consultamos los pesos para la fecha dada, indicando si se busca por hembras o machos
                listaPesos = servicioPesos.obtenerPesosFecha(fechaPeso, (rbHembras.isSelected()) ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO);
                // A null or empty result only shows an information message; the table is not
                // cleared here.
                if (listaPesos != null && !listaPesos.isEmpty()) {
                    
                    // Antes de llenar la tabla filtramos por si desea seleccionrar un lote en especifico
                    if (consultaFiltroGrupoLote != null) {
                        
                        // Creo un Array con los códigos de los lotes seleccionado.-
                        String[] lotes; 
                        List<String> listaLotes; 
                        // Codes are split on commas and compared as exact strings, e.g. the filter
                        // 3,7 keeps weights whose lote is 3 or 7 and removes lote 12.
                        lotes = consultaFiltroGrupoLote.split(",");
                        listaLotes = Arrays.asList(lotes);

                        // Se recorre con un iterador para poder eliminar registros durante el recorrido
                        Iterator<PesosModelo> iterador = listaPesos.iterator();
                        while(iterador.hasNext()) {
                           
                            PesosModelo peso = iterador.next();
                        
                            // Convierto a String cada lote
                            String lote = (peso.getLote() == null) ? null : peso.getLote().toString();
                     
                            // Elimino el registro de ser necesario
                            if (lote == null || !listaLotes.contains(lote)) {
                                iterador.remove();
                            }
                        
                        }
                        
                    }
                    
                    // If the filter removed every weight, llenarTablaPeso sees a size of zero and
                    // shows its own message.
                    llenarTablaPeso();
                    
                } else {
                    modalUtil.mensajeInformacion("No hay datos de condicion corporal para esta fecha.");
                }
            } catch (ParseException ex) {
                // Only parse failures are caught here; other exceptions thrown by the service
                // propagate to the caller.
                util.guardarError(ex);
            }
        } else {
            modalUtil.mensajeAdvertencia("Debe seleccionar una fecha de pesa a mostrar!");
        }
    }
    
    /** Método para llenar la tabla de pesos, calculando en cada fila el valor de la diferencia,
     * así como los totales de cada columna */
    public void llenarTablaPeso() {
        
        // Read once per rebuild, so toggling the checkbox only takes effect when this method runs
        // again, which checkPorcentaje does.
        Boolean filtrarBajas = chkPorcentaje.isSelected();  // Ver si el check de filtrado está seleccionado
        Boolean pesoBajo = false;

        try {

            // Totalizamos las variables
            Integer total = listaPesos.size();
            // Each sum has its own counter because averages are taken only over rows whose value
            // is present, e.g. kilos 300, null and 280 average to 290, not 193.3.
            Double totalEdad = 0.0, totalKilos = 0.0, totalMeta = 0.0, totalPorcentaje = 0.0, totalGanancia = 0.0, totalDiferencia = 0.0;
            Integer numeroEdad = 0, numeroKilos = 0, numeroMeta = 0, numeroPorcentaje = 0, numeroGanancia = 0, numeroDiferencia = 0;

            
            // Creamos un objeto por tipo de columna
            listaInfoColumnas = new ArrayList<>();
            // Every weight feeds the sums, even when the below-target filter later leaves its row
            // out of the table.
            for (PesosModelo c : listaPesos) {
                
                InfoColumnaTipos infoColumna = new InfoColumnaTipos();
                // Reset for each row, so one low weight does not mark the rows after it.
                pesoBajo = false;
                
                // Each value is stored under a string key in the row object that the table
                // displays.
                infoColumna.setearCampo("animal", c.getCodigo());
                infoColumna.setearCampo("nombre", c.getNombre());
                infoColumna.setearCampo("raza", c.getRaza());
                
                infoColumna.setearCampo("edadMeses", c.getEdadMeses());
                if(c.getEdadMeses() != null) {
                   
                    totalEdad = totalEdad + c.getEdadMeses();
                    numeroEdad++;
                
                }
                
                
                infoColumna.setearCampo("kilos", c.getKilos());
                if(c.getKilos() != null) {
                    
                    totalKilos = totalKilos + c.getKilos();
                    numeroKilos++;
                    
                }
                
                infoColumna.setearCampo("ganDiaria", c.getGananciaDiaria());
                if(c.getGananciaDiaria() != null) {
                    
                    // Daily gain is truncated to an integer before summing, e.g. 0.85 adds 0, and
                    // the totals row shows the average with no decimals.
                    totalGanancia = totalGanancia + c.getGananciaDiaria().intValue();
                    numeroGanancia++;
                    
                }
                
                // Meta del peso para criterio de reemplazos
                Long pesoMeta = null;
                // Targets apply only to animals with a known age of 24 months or less; other rows
                // get no meta, diferencia or porcentaje.
                if(c.getEdadMeses() != null && c.getEdadMeses() <= 24) {
                    
                    // The target depends on birth date, the weigh date and the large-breed flag; a
                    // null result leaves the three comparison fields empty.
                    pesoMeta = vacaUtil.obtenerPesoMeta(c.getNacimiento(), fechaPeso, c.getRazaGrande());
                    if(pesoMeta != null) {
                        
                        infoColumna.setearCampo("meta", pesoMeta.intValue());
                        totalMeta = totalMeta + pesoMeta;
                        numeroMeta++;

                        // Calculamos la diferencia entre el peso meta y el peso real
                        Double diferencia = c.getKilos() - pesoMeta;
                        infoColumna.setearCampo("diferencia", df1.format(diferencia));
                        totalDiferencia = totalDiferencia + diferencia;
                        numeroDiferencia++;
                        
                        // Sacamos el porcentaje de diferencia respecto a la meta
                        Double porcentaje = (diferencia / pesoMeta) * 100;
                        infoColumna.setearCampo("porcentaje", df1.format(porcentaje));
                        totalPorcentaje = totalPorcentaje + porcentaje;
                        numeroPorcentaje++;
                        
                        // Verificamos si este peso se aleja de la meta más de la desviación permitida
                        if (filtrarBajas && porcentaje < -desviacionMeta) {
                            pesoBajo = true;
                        }
                    }
                
                }
                
                // With filtering on, only low rows are added, so rows without a target never
                // appear; with filtering off, every row is added.
                if(filtrarBajas) {
                    if (pesoBajo) {
                        listaInfoColumnas.add(infoColumna);
                    }
                } else {
                    listaInfoColumnas.add(infoColumna);
                }
            
            }
            
            // total is the count after the lot filter but before the below-target filter, so the
            // table may end up holding only the totals row.
            if (total > 0) {
                
                // Totalizamos todo
                InfoColumnaTipos infoColumna = new InfoColumnaTipos();
                // The totals row puts its label under the key vaca and the weight count under
                // nombre.
                infoColumna.setearCampo("vaca", "Totales");
                infoColumna.setearCampo("nombre", Util.convertirAString(total));
                infoColumna.setearCampo("edadMeses", df1.format(totalEdad / numeroEdad));
                // These averages are written only when at least one value was counted.
                if(numeroKilos > 0) { infoColumna.setearCampo("kilos", df1.format(totalKilos / numeroKilos)); }
                if(numeroGanancia > 0) { infoColumna.setearCampo("ganDiaria", df.format(totalGanancia / numeroGanancia)); }
                if(numeroMeta > 0) { infoColumna.setearCampo("meta", df1.format(totalMeta / numeroMeta)); }
                if(numeroDiferencia > 0) { infoColumna.setearCampo("diferencia", df1.format(totalDiferencia / numeroDiferencia)); }
                if(numeroPorcentaje > 0) { infoColumna.setearCampo("porcentaje", df1.format(totalPorcentaje / numeroPorcentaje)); }
                listaInfoColumnas.add(infoColumna);

                // A new observable copy replaces the items, discarding any earlier rows.
                tablaPeso.setItems(FXCollections.observableArrayList(listaInfoColumnas));

            } else {
                modalUtil.mensajeInformacion("No hay pesos registrados en esta fecha.");
            }

        } catch (Exception ex) {
            // Any exception is logged through util.guardarError and the setItems call is skipped.
            util.guardarError(ex);
        }
        
    }
    
    /**
     * Método para escuchar los eventos del checkbox que determina si el usuario desea seleccionar un lote en particular
     *
     */
    public void mostrarGrupoLotes() {

        consultaFiltroDescripcionGrupoLote = null;
        // The listener runs on every toggle and first empties the table, so no rows stay on screen
        // under a changed filter.
        chkLoteGrupo.selectedProperty().addListener((ChangeListener) (ObservableValue observable, Object oldValue, Object nuevoValor) -> {
            tablaPeso.setItems(FXCollections.observableArrayList());

            if (chkLoteGrupo.isSelected()) {
                // Realizo la creación del Consume para obtener los datos necesarios
                try {
                    // When invoked, this consumer copies the filter type, the comma-separated
                    // codes and their description into this controller's fields for the next
                    // consultarPeso.
                    Consumer<SeleccionarLotesModelo> hembrasPresentesGL = (SeleccionarLotesModelo registro) -> {
                        tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
                        consultaFiltroGrupoLote = registro.filtroConsulta;
                        consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion; 
                    };

                    // Paso el consumer a la ventana de selección para recibir la respuesta.-
                    Map<String, Object> parametros = new HashMap<>();
                    // Local map, separate from the parametros field; the window receives the
                    // consumer under the key consumer.
                    parametros.put("consumer", hembrasPresentesGL);
                    ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, parametros);
                    
                } catch (Exception ex) {
                    util.guardarError(ex);
                }
            } else {
                // Unchecking drops both the codes and the description, while
                // tipoGrupoLoteSeleccionados keeps its last value.
                consultaFiltroGrupoLote = null;
                consultaFiltroDescripcionGrupoLote = null;
            }
        });
    }
    
    /**
     * Método para cargar los parametros necesarios para mostrar en la vista preliminar.
     */
    private void cargarParametros() {

        // A fresh map on each call, so keys from an earlier call never remain.
        parametros = new HashMap<>();
        parametros.put("FINCA", numeroFinca);
        parametros.put("FILTRO", consultaFiltroDescripcionGrupoLote);
        parametros.put("TIPO_FILTRO", tipoGrupoLoteSeleccionados);
        // MOSTRAR_FILTRO is true only for a non-null, non-empty code string, e.g. an empty string
        // from the window hides the filter.
        boolean mostrar = ((consultaFiltroGrupoLote != null) && (!consultaFiltroGrupoLote.isEmpty()));
        parametros.put("MOSTRAR_FILTRO", mostrar);

    }
    
    @FXML
    private void reporte(ActionEvent event) {
       
        try {
            // Obtenemos los parametros necesarios...
            String titulo = "LISTADO DE CONDICION CORPORAL POR FECHA";
            // The doubled backslash puts a backslash followed by n into the text itself; without a
            // lot filter the subtitle is empty.
            String subtitulo = (consultaFiltroDescripcionGrupoLote == null) ? "" : "Listado de condicion corporal por fecha \\n Lote: " + consultaFiltroDescripcionGrupoLote;
            String nombreReporte = "LISTADO_CONDICION_CORPORAL_POR_FECHA";
            // Columns are mapped from the table's current TableColumns back to the definitions in
            // listaColumnas, and rows are copied from the table, so the export matches the
            // display, totals row included.
            List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaPeso.getColumns(), listaColumnas);
            servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion, new ArrayList<>(tablaPeso.getItems()));
            
        } catch (Exception ex) {
            util.guardarError(ex);
        }
       
    }
    
    /** Método llamado por el botón de vista previa */
    @FXML
    private void vistaPrevia(ActionEvent event) {
        
        try {

            // Consultamos el estándar de la lista
            ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("R41");
            // Layout comes from the standard record for menu code R41; without that record an
            // error message is shown and nothing is generated.
            if(listaEstandar != null) {
                
                String titulo = "CRECIMIENTO CORPORAL POR FECHA";
                // The subtitle embeds the selected date's text, and the lot description is added
                // on a second part when present.
                String subtitulo = "Listado de crecimiento corporal " + fechaSeleccionada.getDescripcion();
                if(consultaFiltroDescripcionGrupoLote != null ) {
                    subtitulo = subtitulo + " \\nLote: " + consultaFiltroDescripcionGrupoLote;
                }
                String nombreReporte = "CRECIMIENTO_CORPORAL_POR_FECHA";
                
                // A farm-specific record for the same list overrides letter size, typeface, paper
                // size and orientation.
                Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());
                Integer tamanoLetra = listaEstandar.getTamanoLetra();
                String tipoLetra = listaEstandar.getTipoLetra();
                String tamanoPapel = listaEstandar.getTamanoPapel();
                Boolean orientacionHorizontal = listaEstandar.getOrientacionHorizontal();
                Double margenIzq = listaEstandar.getMargenIzquierdo();
                if(listaFinca != null) {
                    tamanoLetra = listaFinca.getTamanoLetra();
                    tipoLetra = listaFinca.getTipoLetra();
                    tamanoPapel = listaFinca.getTamanoPapel();
                    orientacionHorizontal = listaFinca.getOrientacionHorizontal();
                    margenIzq = listaEstandar.getMargenIzquierdo();
                }
            
                // Header and detail fonts share size, typeface and the physical font path from
                // util.obtenerRutaFuenteFisica, and differ only in bold.
                Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontHeader.setBold(true);
                Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontDatail.setBold(false);
                
                Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
                Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
                // The margin value is scaled by Constantes.pixeles and rounded to a whole number
                // for the report.
                int margenIzquierdo = (int) Math.round((margenIzq * Constantes.pixeles));
                
                // Obtener la definición de las columnas
                List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaPeso.getColumns(), listaColumnas);
                // As in reporte, the table's current items are printed in the column order given
                // by nuevaDefinicion.
                servicioReporte.generarReporte(
                    titulo, subtitulo, new ArrayList(tablaPeso.getItems()), nuevaDefinicion, 
                    nombreReporte, fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, 
                    tipoLetra
                );
                
            } else {
                modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");
            }
            
        } catch (Exception ex) {
           util.guardarError(ex);
        }

    }
    
    /****
     * Método que cierra la ventana actual
     *
     * @param event : evento del botón seleccionado
     */
    @FXML
    public void cancelar(ActionEvent event) {
        // Passes the button event to util.cerrarVentana to close this screen.
        util.cerrarVentana(event);
    }
    
    /* Método que recarga el combo de fechas, mostrando todas o solo las recientes */
    @FXML
    public void checkFechas() {
        // Reloads the combo with the checkbox state, switching between the recent and the full
        // date lists.
        cargarComboFecha();
    }
    
    /* Método que filtra la información en el caso de requerirse verificar únicamente los pesos que estén debajo de lo normal */
    @FXML
    public void checkPorcentaje() {
        
        // Without a prior query there is nothing to filter, so the toggle is ignored.
        if(listaPesos == null) {
            return;
        }
        
        // Clearing first leaves the table empty if llenarTablaPeso fails or finds no weights.
        tablaPeso.setItems(null);
        llenarTablaPeso();
        
    }
    
       /** Metodo para obtener los lotes existentes en la propiedad de la finca seleccionada.- */
    public Map<Integer, String> obtenerLotes() {

        // Maps each group id, converted with Util.convertirAInteger, to its description; a
        // repeated id keeps the last description.
        Map<Integer, String> lotes = new HashMap<>();
        List<Seleccion> grupos = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
        grupos.forEach(grupo -> {
            lotes.put(Util.convertirAInteger(grupo.getId()), grupo.getDescripcion());
        });

        return lotes;
    }
    
    /* Método para seleccionar una fecha del combo; al cambiar la fecha se limpia la tabla */
     @FXML
    public void seleccionarComboFecha() {
        
        Seleccion fecha = cmbFecha.getValue();
        // Reference comparison: picking the same item again keeps the table, while any other item
        // clears it so old rows are not shown under a new date.
        if(fecha != fechaSeleccionada) {
            tablaPeso.setItems(FXCollections.observableArrayList());
            fechaSeleccionada = fecha;
        }
    }
    
    /* Método para seleccionar el sexo a utilizar
    */
     @FXML
    public void seleccionarSexo(ActionEvent event) {
        // The table is cleared and dates are reloaded for the new sex; fechaSeleccionada is not
        // reset, so it keeps the previous item until the combo changes.
        tablaPeso.setItems(null);
        cargarComboFecha();
    }
   
   /* Incluye los iconos a cada botón */
    public void mostrarIconos(){
        // Called first in initialize, attaching each button's icon by file name.
        util.iconoBoton(btnMostrar, "Report.png");
        util.iconoBoton(btnImprimir, "Print.png");
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnExcel, "Excel.png");
    }
    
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

    /**
     * Returns the same list that the lot filter trims in place.
     */
    public List<PesosModelo> getListaPesos() {
        return listaPesos;
    }

    /**
     * A list set here is the one checkPorcentaje rebuilds from on the next toggle.
     */
    public void setListaPesos(List<PesosModelo> listaPesos) {
        this.listaPesos = listaPesos;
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

    /**
     * Codes set here are used by the next consultarPeso as the comma-separated lot filter.
     */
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
     * Has no setter; the map is replaced by initialize and by cargarParametros.
     */
    public Map<String, Object> getParametros() {
        return parametros;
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
