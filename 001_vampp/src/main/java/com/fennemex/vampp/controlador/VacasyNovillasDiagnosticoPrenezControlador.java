/*
 * Builds a JavaFX screen that lists cows and heifers due for a pregnancy check and exports that
 * list to Excel or a print preview. `initialize` reads the farm and date from `EntradaDatos`,
 * loads the check types into the combo box, reads the farm's first-check day count and builds the
 * table columns. `consultarDiagnosticoPrenez` turns the chosen check type into a day window,
 * relabels the "prenez" column and fills the table from `ServicioVaca`. The lot/group checkbox
 * listener stores the filter fields that this query and both report methods read later. `reporte`
 * and `vistaPrevia` then rebuild column definitions from the live table.
 */
package com.fennemex.vampp.controlador;

import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.Page;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoDiagnosticoPrenez;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Lista;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.modelo.VacasyNovillasDiagnosticoPrenezModelo;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioLista;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.ServicioReporteExcel;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class VacasyNovillasDiagnosticoPrenezControlador implements Initializable{
    
    /**
     * Supplies the check types shown in the combo box, as `Seleccion` items whose ids choose the
     * day window.
     */
    @Inject private TipoDiagnosticoPrenez tipoDiagnosticoPrenez;
    @Inject private ModalUtil modalUtil;
    @Inject private Util util;
    @Inject private VentanaUtil ventanaUtil;
    // Servicios
    @Inject private ServicioVaca servicioVaca;
    @Inject private ServicioReporte servicioReporte;
    /**
     * Gives per-farm configuration values that `obtenerIntervaloDias` turns into day counts.
     */
    @Inject private ServicioConfiguracion servicioFincaConfiguracion;
    @Inject private ServicioColumna servicioColumna;
    @Inject private ServicioListaEstandar servicioListaEstandar;
    @Inject private ServicioLista servicioLista;
    @Inject private ServicioReporteExcel servicioReporteExcel;
    
    
    // objetos necesarios
    private List<Seleccion> grupos;
    /**
     * Holds the rows from the last query, and its size is the total shown in
     * `txtTotalDiagnosticoPrenez`.
     */
    private List<VacasyNovillasDiagnosticoPrenezModelo> listaDiagnosticoPrenez;
    // objetos necesarios para filtros 
    public ArrayList<Seleccion> grupoLotesSeleccionados;
    /**
     * Is passed to the query with the lot filter and comes back from the lot window; it starts as
     * true in `initialize` and unchecking the box does not reset it.
     */
    public Boolean tipoGrupoLoteSeleccionados;
    /**
     * Is null when no lot filter applies; it is set only through the lot window's consumer and
     * cleared when the checkbox is unchecked.
     */
    public String consultaFiltroGrupoLote;
    /**
     * Is the readable form of the filter, and is added to report subtitles when it is not null.
     */
    public String consultaFiltroDescripcionGrupoLote;
    // objetos para el reporte
    private Map<String, Object> parametros;
    // finca
    private Finca objetoFinca;
    private Integer finca;
    private Integer numeroFinca;
    private Date fechaActual;
    // intervalos 
    private Integer primerDiagnosticoPrenez;
    /**
     * Holds fixed day limits, in days, that `consultarDiagnosticoPrenez` pairs into windows: type
     * 1 uses 61–122, type 2 uses 122–213 and type 3 uses 213 for both bounds.
     */
    private Integer primeraConfirmacion = 61;
    private Integer segundaConfirmacion = 122;
    private Integer ultimaConfirmacion = 213;
    /**
     * Is the lower and upper bound sent to the query, set by each switch branch before the query
     * runs.
     */
    private Integer intervalo1Diagnostico;
    private Integer intervalo2Diagnostico;
    
    // tabla
    private UtilColumna utilColumna;
    /**
     * Holds the display column definitions built from `todasColumnas`; report export converts them
     * again together with the live table columns.
     */
    private List<Columna> listaColumnas;
    private List<InfoColumnaTipos> listaInfoColumnas;
    private List<com.fennemex.vampp.entidad.Columna> columnas;
    /**
     * Is the full column set loaded once from list id 61. `cambiarColumnas` changes its "prenez"
     * header in place, so the new header stays on the same objects.
     */
    private List<com.fennemex.vampp.entidad.Columna> todasColumnas;
    
    // llaves 
    private Boolean torosPorNombre;
    
    // componentes
    @FXML private ComboBox<Seleccion> cmbGrupo;
    private ObservableList<Seleccion> listaGrupo;
    // campos de texto
    @FXML private TextField txtTotalDiagnosticoPrenez = new TextField();
    // botones    
    @FXML private Button btnMostrar = new Button();
    @FXML private Button btnImprimir = new Button();
    @FXML private Button btnExcel = new Button();
    @FXML private Button btnCerrar = new Button();
    // checkbox
    @FXML private CheckBox chkLoteGrupo = new CheckBox();
    
    // tabla 
    @FXML private TableView<InfoColumnaTipos> tablaDiagnosticoPrenez = new TableView();
            
    
    
    /**
     * Runs in a set order: `listaGrupo` has to exist before the converter is made, and
     * `utilColumna` has to exist before `establecerColumnas`.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // mostrar los iconos
        mostrarIconos();
        //funcion para selecionar lotes 
        mostrarGrupoLotes();
        
        // inicializar objetos 
        parametros = new HashMap<>();
        
        // informacion de la finca
        finca = EntradaDatos.FINCA;
        // Reads the farm id, farm number and working date once; later queries and reports use
        // these copies.
        numeroFinca = EntradaDatos.FINCA_NUMERO;
        fechaActual = EntradaDatos.VALOR_FECHA;
        
        // llenar combo de Diagnosticos 
        grupos = tipoDiagnosticoPrenez.listarSeleccion();
        // Starts with no lot filter and the group/lot type set to true, so the first query runs
        // over the whole farm.
        consultaFiltroGrupoLote = null;
        tipoGrupoLoteSeleccionados = true;
        cargarComboGrupo();
        
        // Becomes 0 when the farm has no such configuration or an empty value; see
        // `obtenerIntervaloDias`.
        primerDiagnosticoPrenez = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.PRIMER_DIAGNOSTICO_PRENEZ_DESPUES_SERVICIO.getCodigo()));
        // llave de los toros
        torosPorNombre = EntradaDatos.LOS_TOROS_SE_IDENTIFICAN_POR.equals("2") ? true : false ;
        
        // cargar combo de grupo
        cmbGrupo.setCellFactory(c -> new FunctionListCell<>(Seleccion::getDescripcion));
        // Uses `listaGrupo` to map displayed text back to items, so `cargarComboGrupo` must run
        // first. Selecting index 0 makes sure `consultarDiagnosticoPrenez` has a value to switch
        // on.
        cmbGrupo.setConverter(new ObservableListStringConverter<>(listaGrupo, Seleccion::getDescripcion));
        cmbGrupo.getSelectionModel().select(0);
                        
        // tabla        
        listaColumnas = new ArrayList<>();
        listaInfoColumnas = new ArrayList<>();
        utilColumna = new UtilColumna(ventanaUtil);
        
        establecerColumnas();
    }
    
    /**
     * Has an empty body, so all setup happens in `initialize`.
     */
    @PostConstruct
    public void init() {
        
    }
    
    /**
     * Loads the column set, drops the "examen" column when the farm has no annotation space, and
     * sets the table's preferred width to the sum of column widths times the pixel factor. For
     * example, widths 2 and 3 with a factor of 40 give 200.
     */
    public void establecerColumnas(){
        todasColumnas = servicioColumna.obtenerPorIdLista(61);
        // 0 si no hay espacio para anotaciones; en ese caso se quita la columna "examen"
        Integer anotarEnListas = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.ESPACIO_ANOTAR_EN_LISTAS.getCodigo()));
        // A value of 0 covers both a missing and an explicit zero configuration.
        if(anotarEnListas == 0){
            for(int nCol = 0; nCol < todasColumnas.size(); nCol++){                
                com.fennemex.vampp.entidad.Columna actualColumna = todasColumnas.get(nCol);
                if(actualColumna.getNombre().equals("examen")){
                    todasColumnas.remove(actualColumna);
                }
            }
        }
        listaColumnas = new ArrayList<>();
        listaColumnas = util.crearColumnasTabla(todasColumnas);
        double tamanoTabla = todasColumnas.stream()
            .mapToDouble(c -> c.getAncho() * Constantes.pixeles.intValue())
            .sum();
        // Adds columns without clearing first, so this is meant to run once; later header changes
        // go through `cambiarColumnas`, which clears.
        tablaDiagnosticoPrenez.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaDiagnosticoPrenez.setPrefWidth(tamanoTabla);
    }
    
    /**
     * Rebuilds all columns with `encabezado` as the "prenez" column title. Unlike
     * `establecerColumnas`, it adds `Constantes.anchoScroll` to the width to leave room for the
     * scroll bar once rows are loaded.
     */
    public void cambiarColumnas(String encabezado){        
        listaColumnas = new ArrayList<>();
        columnas = new ArrayList<>();
        for(int nCol = 0; nCol < todasColumnas.size(); nCol++){                
            com.fennemex.vampp.entidad.Columna actualColumna = todasColumnas.get(nCol);
            if(actualColumna.getNombre().equals("prenez")){
                actualColumna.setEncabezado(encabezado);           
            }
            columnas.add(actualColumna);
        }
        listaColumnas = util.crearColumnasTabla(columnas);
        double tamanoTabla = columnas.stream()
            .mapToDouble(c -> c.getAncho() * Constantes.pixeles.intValue())
            .sum();
        // Clears the existing columns first, so repeated queries don't add duplicate columns.
        tablaDiagnosticoPrenez.getColumns().clear();
        tablaDiagnosticoPrenez.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaDiagnosticoPrenez.setPrefWidth(tamanoTabla + Constantes.anchoScroll.intValue());
    }
    
    
    // metodos que cargan el combobox 
    public void cargarComboGrupo(){
        // Wraps `grupos` in a new observable list; `listaGrupo` is the same list the converter in
        // `initialize` searches.
        listaGrupo = FXCollections.observableArrayList(grupos);
        cmbGrupo.setItems(listaGrupo);
    }
    
    @FXML
    public void consultarDiagnosticoPrenez(){
        Seleccion tipoLista = cmbGrupo.getValue();      
        // Compares the id as text, so an id of 1 picks case "1"; any id outside 0–3 falls to the
        // default window from `primerDiagnosticoPrenez` to 213.
        switch (tipoLista.getId().toString()) {
            case "0":
                // Type 0 uses the farm's first-check day count for both bounds, for example 45–45
                // when the configuration holds "45". The column then shows days since service.
                intervalo1Diagnostico = primerDiagnosticoPrenez;
                intervalo2Diagnostico = primerDiagnosticoPrenez;
                cambiarColumnas("Dias Servicio");
                break;
            case "1":
                intervalo1Diagnostico = primeraConfirmacion;
                intervalo2Diagnostico = segundaConfirmacion;
                cambiarColumnas("Preñez");
                break;
            case "2":
                intervalo1Diagnostico = segundaConfirmacion;
                intervalo2Diagnostico = ultimaConfirmacion;
                cambiarColumnas("Preñez");
                break;
            case "3":
                intervalo1Diagnostico = ultimaConfirmacion;
                intervalo2Diagnostico = ultimaConfirmacion;
                cambiarColumnas("Preñez");
                break;
            default:
                intervalo1Diagnostico = primerDiagnosticoPrenez;
                intervalo2Diagnostico = ultimaConfirmacion;
                cambiarColumnas("Preñez/D.serv.");
                break;
        }
        
        // Passes the combo description, both bounds, the lot filter state and the bull naming
        // flag; the result also becomes the total shown.
        listaDiagnosticoPrenez = servicioVaca.consultarAnimalesDiagnosticoPrenez(finca, fechaActual, tipoLista.getDescripcion().toString() , intervalo1Diagnostico , intervalo2Diagnostico, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, torosPorNombre);
        Integer total = listaDiagnosticoPrenez.size();
        txtTotalDiagnosticoPrenez.setText(total.toString());
        
        listaInfoColumnas = new ArrayList<>();
        // Copies each model into a keyed row. The keys follow the column names, such as "prenez",
        // which `cambiarColumnas` relabels.
        for(VacasyNovillasDiagnosticoPrenezModelo p : listaDiagnosticoPrenez){
            InfoColumnaTipos infoColumna = new InfoColumnaTipos(); 
            infoColumna.setearCampo("vaca" , p.getCodigo());
            infoColumna.setearCampo("nombre" , p.getNombre());
            infoColumna.setearCampo("lac" , p.getNumeroPartos());
            infoColumna.setearCampo("serv" , p.getNumeroServicio());
            infoColumna.setearCampo("prenez" , p.getDiasPrenez());
            infoColumna.setearCampo("fechaServicio" , p.getFechaServicio());
            infoColumna.setearCampo("toro" , p.getToro());
            infoColumna.setearCampo("insemina" , p.getInseminador());
            infoColumna.setearCampo("partoServ" , p.getIntervaloPartoServicio());
            infoColumna.setearCampo("vrel" , p.getVrel());
            infoColumna.setearCampo("comentario" , p.getComentario());
            listaInfoColumnas.add(infoColumna);
        }
        
        tablaDiagnosticoPrenez.setItems(FXCollections.observableArrayList(listaInfoColumnas));
        
        // Enables printing again before the empty check, so a result with rows undoes an earlier
        // disable.
        btnImprimir.setDisable(false);
        if(listaDiagnosticoPrenez.size() == 0){
            modalUtil.mensajeInformacion("No hay animales para mostrar.");
            btnImprimir.setDisable(true);
        }
        
    }
    
    
    /**
     * Parses the configuration's standard value as an int. A null configuration, null value or
     * empty value gives 0, for example "45" gives 45, and non-numeric text makes `Integer.valueOf`
     * throw `NumberFormatException`.
     */
    public Integer obtenerIntervaloDias(Configuracion valor) {
        Integer resultado = 0;
        if (valor != null) {
            String valorEstandar = valor.getValorEstandar();
            resultado = (valorEstandar != null && !valorEstandar.isEmpty()) ? Integer.valueOf(valorEstandar) : 0;
        }
        return resultado;
    }
    
    /**
     * Registers a listener for the lot/group checkbox instead of reading it at query time, so the
     * filter fields change only when the box is toggled.
     */
    public void mostrarGrupoLotes(){
        consultaFiltroDescripcionGrupoLote = null;
        //mostrar ventana cuando se de clic en el checkbox
        chkLoteGrupo.selectedProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean nuevoValor) -> {
            // Clears the shown rows on every toggle, so the table never shows rows that were
            // queried under a different filter.
            tablaDiagnosticoPrenez.getItems().clear();
            if (chkLoteGrupo.isSelected()) {
                try {
                    // Runs when the lot window hands back its choice, and writes the type, query
                    // filter and description that the next query and reports read.
                    Consumer<SeleccionarLotesModelo> prenadasVaciasGL = (registro) -> {
                        tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
                        consultaFiltroGrupoLote = registro.filtroConsulta;
                        consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
                    };
                    // Uses a local map, separate from the report field `parametros`, that passes
                    // the consumer to the lot selection window.
                    Map<String, Object> parametros = new HashMap<>();
                    parametros.put("consumer", prenadasVaciasGL);
                    ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, parametros);
                } catch (Exception ex) {
                    // error
                    ex.printStackTrace();
                    // Shows the error to the user and logs it, but does not uncheck the box.
                    modalUtil.mensajeError("Ocurrió al mostrar Selección de lotes o grupos", ex);
                    util.guardarError(ex);
                }
            } else {// si es falso se borran los otros valores 
                // Clears only the filter text and description; `tipoGrupoLoteSeleccionados` keeps
                // its last value.
                consultaFiltroGrupoLote = null;
                consultaFiltroDescripcionGrupoLote = null;
            }
        });
    }
    
    // cargar variables para los reportes 
    private void cargarParametros(){
        // Builds a fresh map with the farm number and the filter description and type.
        // MOSTRAR_FILTRO is true only when the query filter is neither null nor empty.
        parametros = new HashMap<>();
        parametros.put("FINCA", numeroFinca);
        parametros.put("FILTRO", consultaFiltroDescripcionGrupoLote);
        parametros.put("TIPO_FILTRO", tipoGrupoLoteSeleccionados);
        parametros.put("MOSTRAR_FILTRO", (consultaFiltroGrupoLote != null && ! consultaFiltroGrupoLote.isEmpty())? true : false);
    }
    
    // reportes 
    @FXML
    private void reporte(ActionEvent event) {
        // EXCEL
        try {
            // Builds the Excel export from `listaInfoColumnas`, the rows of the last query, using
            // column definitions taken from the current table columns.
            String titulo = "VACAS Y NOVILLAS PARA DIAGNOSTICO DE PREÑEZ";
            String subtitulo = cmbGrupo.getSelectionModel().getSelectedItem().getDescripcion();
            // Adds the lot line only when a filter description exists; "\\n" places a literal
            // backslash-n in the text.
            subtitulo +=  (consultaFiltroDescripcionGrupoLote== null ? "" : "Vacas y novillas para diagnóstico de preñez \\n Lote: " + consultaFiltroDescripcionGrupoLote);
            String nombreReporte = "HEMBRAS_DIAGNOSTICO_PRENEZ";
            List<Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaDiagnosticoPrenez.getColumns(), listaColumnas);
            servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion, listaInfoColumnas);
        } catch (Exception ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al imprimir el reporte", ex);
            util.guardarError(ex);
        }
    }
    
    /**
     * Builds a print preview from the rows now shown in the table, using layout settings from the
     * standard list "L24". When the farm has its own `Lista` entry, that entry overrides font,
     * paper size and orientation.
     */
    @FXML
    private void vistaPrevia(ActionEvent event) {
        // JASPER
        try {
            // obtener la lista estandar            
            ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("L24");
            // A missing standard list shows an error and builds no report.
            if (listaEstandar != null) {
                String titulo = "VACAS Y NOVILLAS PARA DIAGNOSTICO DE PREÑEZ";
                String subtitulo = cmbGrupo.getSelectionModel().getSelectedItem().getDescripcion();
                subtitulo +=  (consultaFiltroDescripcionGrupoLote == null ? "" : "Vacas y novillas para diagnóstico de preñez \\n Lote: " + consultaFiltroDescripcionGrupoLote);
                String nombreReporte = "HEMBRAS_DIAGNOSTICO_PRENEZ";
                // configuración de la letra 
                Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());
                // Begins with the standard list's font, paper, orientation and margin; the farm
                // block below may replace them.
                Integer tamanoLetra = listaEstandar.getTamanoLetra();
                String tipoLetra = listaEstandar.getTipoLetra();
                // definicion papel
                String tamanoPapel = listaEstandar.getTamanoPapel();
                Boolean orientacionHorizontal = listaEstandar.getOrientacionHorizontal();
                // margen
                Double margenIzq = listaEstandar.getMargenIzquierdo();
                if (listaFinca != null) {
                    tamanoLetra = listaFinca.getTamanoLetra();
                    tipoLetra = listaFinca.getTipoLetra();
                    tamanoPapel = listaFinca.getTamanoPapel();
                    orientacionHorizontal = listaFinca.getOrientacionHorizontal();
                    margenIzq = listaEstandar.getMargenIzquierdo();
                }
                // font titulo/encabezado
                Font fontHeader = new Font(tamanoLetra, tipoLetra,
                        util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontHeader.setBold(true);
                // font detalle
                Font fontDatail = new Font(tamanoLetra, tipoLetra,
                        util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontDatail.setBold(false);
                // papel para trabajar
                Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
                Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
                // margen
                int margenIzquierdo = (int) Math.round((margenIzq * Constantes.pixeles.intValue()));
                List<Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaDiagnosticoPrenez.getColumns(), listaColumnas);
                // Copies the table items into a new list and passes the live column definitions
                // with fonts, page and margin to the Jasper service.
                servicioReporte.generarReporte(titulo, subtitulo, new ArrayList(tablaDiagnosticoPrenez.getItems()),
                        nuevaDefinicion, nombreReporte, fontHeader, fontDatail,
                        orientacion, tipoDocumento, margenIzquierdo, tipoLetra);
            } else {
                modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al mostrar la vista previa", ex);
            util.guardarError(ex);
        }
    }
    
    /**
     * Closes the window that owns the button that fired the event; `consume` stops the event from
     * going further before the stage closes.
     */
    @FXML
    public void cancelar(ActionEvent event){
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }
    
    // metodo para los iconos 
    public void mostrarIconos(){
        // Sets the image on each of the four buttons; `initialize` calls this first.
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnMostrar, "Report.png");
        util.iconoBoton(btnImprimir, "Print.png");
        util.iconoBoton(btnExcel, "Excel.png");
    }
    
    // gets y sets 
    public List<Seleccion> getGrupos() {
        // Returns the check types loaded in `initialize`.
        return grupos;
    }

    /**
     * Takes effect on the combo only after `cargarComboGrupo` is called again.
     */
    public void setGrupos(List<Seleccion> grupos) {
        this.grupos = grupos;
    }

    /**
     * Returns the rows from the last query, or null before any query.
     */
    public List<VacasyNovillasDiagnosticoPrenezModelo> getListaDiagnosticoPrenez() {
        return listaDiagnosticoPrenez;
    }

    public void setListaDiagnosticoPrenez(List<VacasyNovillasDiagnosticoPrenezModelo> listaDiagnosticoPrenez) {
        this.listaDiagnosticoPrenez = listaDiagnosticoPrenez;
    }

    /**
     * Nothing in this class reads or writes `grupoLotesSeleccionados` except this getter and its
     * setter.
     */
    public ArrayList<Seleccion> getGrupoLotesSeleccionados() {
        return grupoLotesSeleccionados;
    }

    public void setGrupoLotesSeleccionados(ArrayList<Seleccion> grupoLotesSeleccionados) {
        this.grupoLotesSeleccionados = grupoLotesSeleccionados;
    }

    /**
     * Returns the group/lot type that the next query will send.
     */
    public Boolean getTipoGrupoLoteSeleccionados() {
        return tipoGrupoLoteSeleccionados;
    }

    public void setTipoGrupoLoteSeleccionados(Boolean tipoGrupoLoteSeleccionados) {
        this.tipoGrupoLoteSeleccionados = tipoGrupoLoteSeleccionados;
    }

    /**
     * Setting a value here changes the next query's filter without opening the lot window.
     */
    public String getConsultaFiltroGrupoLote() {
        return consultaFiltroGrupoLote;
    }

    public void setConsultaFiltroGrupoLote(String consultaFiltroGrupoLote) {
        this.consultaFiltroGrupoLote = consultaFiltroGrupoLote;
    }

    /**
     * Report subtitles and `cargarParametros` read this value.
     */
    public String getConsultaFiltroDescripcionGrupoLote() {
        return consultaFiltroDescripcionGrupoLote;
    }

    public void setConsultaFiltroDescripcionGrupoLote(String consultaFiltroDescripcionGrupoLote) {
        this.consultaFiltroDescripcionGrupoLote = consultaFiltroDescripcionGrupoLote;
    }

    /**
     * Returns the map last built by `initialize` or `cargarParametros`; there is no setter.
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

    /**
     * Returns the farm id used for configuration, queries and per-farm report settings.
     */
    public Integer getFinca() {
        return finca;
    }

    public void setFinca(Integer finca) {
        this.finca = finca;
    }

    /**
     * Returns the farm number that `cargarParametros` places under FINCA.
     */
    public Integer getNumeroFinca() {
        return numeroFinca;
    }

    public void setNumeroFinca(Integer numeroFinca) {
        this.numeroFinca = numeroFinca;
    }

    /**
     * Returns the working date passed to the query.
     */
    public Date getFechaActual() {
        return fechaActual;
    }

    public void setFechaActual(Date fechaActual) {
        this.fechaActual = fechaActual;
    }

    public Integer getPrimerDiagnosticoPrenez() {
        return primerDiagnosticoPrenez;
    }

    /**
     * Changes the type 0 and default windows on the next `consultarDiagnosticoPrenez` call.
     */
    public void setPrimerDiagnosticoPrenez(Integer primerDiagnosticoPrenez) {
        this.primerDiagnosticoPrenez = primerDiagnosticoPrenez;
    }

    public Integer getPrimeraConfirmacion() {
        return primeraConfirmacion;
    }

    /**
     * Changes a window bound that the next query uses; the switch reads these fields at query
     * time.
     */
    public void setPrimeraConfirmacion(Integer primeraConfirmacion) {
        this.primeraConfirmacion = primeraConfirmacion;
    }

    public Integer getSegundaConfirmacion() {
        return segundaConfirmacion;
    }

    public void setSegundaConfirmacion(Integer segundaConfirmacion) {
        this.segundaConfirmacion = segundaConfirmacion;
    }

    public Integer getUltimaConfirmacion() {
        return ultimaConfirmacion;
    }

    public void setUltimaConfirmacion(Integer ultimaConfirmacion) {
        this.ultimaConfirmacion = ultimaConfirmacion;
    }

    /**
     * The intervals hold the bounds of the last query until the next one overwrites them.
     */
    public Integer getIntervalo1Diagnostico() {
        return intervalo1Diagnostico;
    }

    public void setIntervalo1Diagnostico(Integer intervalo1Diagnostico) {
        this.intervalo1Diagnostico = intervalo1Diagnostico;
    }

    public Integer getIntervalo2Diagnostico() {
        return intervalo2Diagnostico;
    }

    public void setIntervalo2Diagnostico(Integer intervalo2Diagnostico) {
        this.intervalo2Diagnostico = intervalo2Diagnostico;
    }

    /**
     * Returns the helper made in `initialize`, which both column-building methods and both reports
     * use.
     */
    public UtilColumna getUtilColumna() {
        return utilColumna;
    }

    public void setUtilColumna(UtilColumna utilColumna) {
        this.utilColumna = utilColumna;
    }

    /**
     * Returns the display columns that both report methods convert together with the live table
     * columns.
     */
    public List<Columna> getListaColumnas() {
        return listaColumnas;
    }

    public void setListaColumnas(List<Columna> listaColumnas) {
        this.listaColumnas = listaColumnas;
    }

    /**
     * Returns the keyed rows of the last query, which the Excel export reads.
     */
    public List<InfoColumnaTipos> getListaInfoColumnas() {
        return listaInfoColumnas;
    }

    public void setListaInfoColumnas(List<InfoColumnaTipos> listaInfoColumnas) {
        this.listaInfoColumnas = listaInfoColumnas;
    }

    /**
     * Returns the column list built by the last `cambiarColumnas` call, or null before any query.
     */
    public List<com.fennemex.vampp.entidad.Columna> getColumnas() {
        return columnas;
    }

    public void setColumnas(List<com.fennemex.vampp.entidad.Columna> columnas) {
        this.columnas = columnas;
    }

    /**
     * `cambiarColumnas` rebuilds from this list, so replacing it changes the next relabel.
     */
    public List<com.fennemex.vampp.entidad.Columna> getTodasColumnas() {
        return todasColumnas;
    }

    public void setTodasColumnas(List<com.fennemex.vampp.entidad.Columna> todasColumnas) {
        this.todasColumnas = todasColumnas;
    }
}
