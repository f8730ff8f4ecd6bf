/*
 * Drives a JavaFX screen that lists the females due to be dried off on the current farm, and
 * exports or prints that list. On initialize it reads the farm and date from EntradaDatos and
 * turns several farm configuration values into integers through obtenerIntervaloDias. It also
 * registers the lot/group checkbox listener and builds the table columns from list 63, dropping
 * the presecado column unless gradual drying is configured. consultarHembrasSecarPorFinca passes
 * the stored settings and any lot/group filter to ServicioVaca, turns each returned model into a
 * keyed table row and appends a totals row. reporte and vistaPrevia then read the table's current
 * rows and columns, so they output whatever the table holds at that moment.
 */
package com.fennemex.vampp.controlador;

import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.Page;

import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Lista;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.HembrasSecarModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioFinca;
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

import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class HembrasSecarControlador implements Initializable {
    @Inject private ModalUtil modalUtil;
    @Inject private Util util;
    @Inject private VentanaUtil ventanaUtil;
    @Inject private ServicioVaca servicioVaca;
    @Inject private ServicioReporte servicioReporte;
    @Inject private ServicioFinca servicioFinca;
    @Inject private ServicioConfiguracion servicioFincaConfiguracion;
    @Inject private ServicioColumna servicioColumna;
    @Inject private ServicioListaEstandar servicioListaEstandar;
    @Inject private ServicioLista servicioLista;
    @Inject private ServicioReporteExcel servicioReporteExcel;
    
    /**
     * Raw results of the last consultarHembrasSecarPorFinca call; null until the first query runs.
     */
    private List<HembrasSecarModelo> listaHembrasSecar;
    private HembrasSecarModelo hembrasSecarSeleccionado;
    //Grupo de lotes
    public ArrayList<Seleccion> grupoLotesSeleccionados;
    /**
     * Set to true in initialize and overwritten by the lot selection callback; sent to the query
     * as the filter type and to the report parameters as TIPO_FILTRO.
     */
    public Boolean tipoGrupoLoteSeleccionados;
    /**
     * Query filter text from the lot selection window; null means no lot/group filter, and
     * unticking the checkbox sets it back to null.
     */
    public String consultaFiltroGrupoLote;
    /**
     * Readable form of the filter, used only in report subtitles and as the FILTRO report
     * parameter.
     */
    public String consultaFiltroDescripcionGrupoLote;
    private Map<String, Object> parametros;
    //Variables
    private Finca objetoFinca;
    private Integer finca;
    private Integer numeroFinca;
    private Date fechaActual;
    /**
     * Day counts read from the farm configuration in initialize; each becomes 0 when its setting
     * is missing or blank.
     */
    private Integer intervaloDias;
    private Integer diasProyeccion;
    /**
     * Read as a flag in two ways: exactly 1 makes initialize load diasPreSecado, while any value
     * above 0 makes cambiarColumnas show the presecado column.
     */
    private Integer secadoPaulatino = 0;
    private Integer diasPreSecado = 0;
    //Columnas
    private List<Columna> todasColumnas;
    /**
     * Subset of todasColumnas that is actually shown.
     */
    private List<Columna> columnas;
    private UtilColumna utilColumna;
    /**
     * Component column definitions built from columnas; the report methods combine them with the
     * table's columns.
     */
    private List<com.fennemex.vampp.componentes.Columna> listaColumnas;
    private List<InfoColumnaTipos> listaInfoColumnas;
    //Configuracion
    private Boolean torosPorNombre;
    private Boolean concepcionNoRetorno;
    /**
     * Formats numbers with no decimal places; used for the average days in milk in the totals row.
     */
    private static DecimalFormat df0 = new DecimalFormat("0");
    
    /**
     * FXMLLoader replaces these placeholder instances with the declared controls for each matching
     * fx:id before initialize runs.
     */
    @FXML private Button btnMostrar = new Button();
    @FXML private Button btnExportar = new Button();
    @FXML private Button btnImprimir = new Button();
    @FXML private Button btnCerrar = new Button();
    @FXML private CheckBox chkLoteGrupo = new CheckBox();
    @FXML private TableView<InfoColumnaTipos> tablaHembrasSecar = new TableView();
    @FXML private TableColumn tcVaca = new TableColumn();
    @FXML private TableColumn tcNombre = new TableColumn();
    @FXML private TableColumn tcRaza = new TableColumn();
    @FXML private TableColumn tcLac = new TableColumn();
    @FXML private TableColumn tcToro = new TableColumn();
    @FXML private TableColumn tcPreParto = new TableColumn();
    @FXML private TableColumn tcPartoEsperado = new TableColumn();
    @FXML private TableColumn tcDiasAlSecado = new TableColumn();
    @FXML private TableColumn tcFechaSecar = new TableColumn();
    @FXML private TableColumn tcEnferma = new TableColumn();
    @FXML private TableColumn tcUltimaPesa = new TableColumn();
    @FXML private TableColumn tcKilos = new TableColumn();
    @FXML private TableColumn tcDiasLactancia = new TableColumn();
    @FXML private TableColumn tcCelulasSomaticas = new TableColumn();
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Both run before any configuration is read; the checkbox listener only records filter
        // state, so it needs nothing loaded yet.
        mostrarIconos();
        mostrarGrupoLotes();
        
        parametros = new HashMap<>();
        finca = EntradaDatos.FINCA;
        objetoFinca = servicioFinca.obtener(finca);
        // Falls back to 0 when the farm is not found. numeroFinca is sent to reports as FINCA,
        // while finca is the key used for queries and configuration lookups.
        numeroFinca = (objetoFinca != null) ? objetoFinca.getNumero() : 0;
        fechaActual = EntradaDatos.VALOR_FECHA;
        // A farm with no projection setting gets diasProyeccion 0, because obtenerIntervaloDias
        // maps a missing configuration or blank value to 0.
        diasProyeccion = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.PROYECCION_VACAS_A_SECAR.getCodigo()));
        intervaloDias = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.NUMERO_DIAS_SECA.getCodigo()));
        secadoPaulatino = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.SECADO_PAULATINO.getCodigo())); 
        // The Integer is unboxed for this comparison; for any value other than 1, diasPreSecado
        // keeps its initial 0.
        if(secadoPaulatino == 1)
            diasPreSecado = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.INICIA_DIAS_ANTES_DEL_SECADO.getCodigo()));
        Integer confNoRetorno = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.ESTIMACION_CONCEPCION_POR.getCodigo()));
        // Only a stored value of 2 sets this to true; 0 from a missing setting, or any other
        // number, leaves it false.
        concepcionNoRetorno = confNoRetorno.equals(2);
        torosPorNombre = EntradaDatos.LOS_TOROS_SE_IDENTIFICAN_POR.equals("2");
        
        consultaFiltroGrupoLote = null;
        tipoGrupoLoteSeleccionados = true;
        
        listaColumnas = new ArrayList<>();
        listaInfoColumnas = new ArrayList<>();
        utilColumna = new UtilColumna(ventanaUtil);
        
        // Order matters: establecerCloumnas loads todasColumnas, which cambiarColumnas then
        // filters and uses to replace the table's columns.
        establecerCloumnas();
        cambiarColumnas();
    }
    
    @PostConstruct
    public void init(){
    
    }
    
    /**
     * Loads the column definitions for list 63 and fills the table with all of them at a preferred
     * width of 1175; cambiarColumnas later replaces these columns.
     */
    public void establecerCloumnas(){
        todasColumnas = servicioColumna.obtenerPorIdLista(63);
        listaColumnas = new ArrayList<>();
        listaColumnas = util.crearColumnasTabla(todasColumnas);
        double tamanoTabla = 1175.0;
        tablaHembrasSecar.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaHembrasSecar.setPrefWidth(tamanoTabla);
    }
    
    /**
     * Rebuilds the visible columns from todasColumnas and keeps their order. A column not named
     * presecado is always kept, and presecado is kept only when secadoPaulatino is above 0. For
     * example, with secadoPaulatino 0 and columns vaca, presecado, secarEl, the table shows vaca
     * and secarEl. todasColumnas must already be loaded, or the loop throws NullPointerException.
     */
    public void cambiarColumnas(){
        listaColumnas = new ArrayList();
        columnas = new ArrayList();
        for(int nCol = 0; nCol < todasColumnas.size(); nCol++){
            Columna actualColumna = todasColumnas.get(nCol);
            if(actualColumna.getNombre().equals("presecado") == false)
                columnas.add(actualColumna);
            if(actualColumna.getNombre().equals("presecado") && (secadoPaulatino > 0))
                columnas.add(actualColumna);
        } listaColumnas = util.crearColumnasTabla(columnas);
        double tamanoTabla = 1175.0;
        // Clearing first keeps the columns added by establecerCloumnas from appearing twice.
        tablaHembrasSecar.getColumns().clear();
        tablaHembrasSecar.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaHembrasSecar.setPrefWidth(tamanoTabla);
    }
    
    /**
     * Converts a configuration's valorEstandar to an Integer, so "60" gives 60. A null
     * configuration, a null value or an empty value gives 0. A non-numeric or space-padded value
     * makes Integer.valueOf throw NumberFormatException, which reaches the caller.
     */
    public Integer obtenerIntervaloDias(Configuracion valor){
        Integer resultado = 0;
        
        if(valor != null){
            String valorEstandar = valor.getValorEstandar();
            resultado = ((valorEstandar != null) && (!valorEstandar.isEmpty()))? Integer.valueOf(valorEstandar) : 0;
        }
        
        return resultado;
    }
    
    /**
     * Runs the query with the settings captured in initialize and the current lot filter, then
     * replaces every table row.
     */
    @FXML
    public void consultarHembrasSecarPorFinca() {
        // After the checkbox is unticked the filter is null, but tipoGrupoLoteSeleccionados keeps
        // the last value chosen in the selection window.
        listaHembrasSecar = servicioVaca.consultarHembrasSecar(finca, fechaActual, diasProyeccion, intervaloDias, diasPreSecado, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, torosPorNombre, concepcionNoRetorno);
        
        Integer total = listaHembrasSecar.size();
        Integer totalDLac = 0;
        Integer numeroDLac = 0;
        
        listaInfoColumnas = new ArrayList();
        for(HembrasSecarModelo p: listaHembrasSecar)
        {
            // Keys such as presecado are set on every row, even when cambiarColumnas has hidden
            // that column.
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
            
            infoColumna.setearCampo("vaca",             p.getCodigo());
            infoColumna.setearCampo("nombre",           p.getNombre());
            infoColumna.setearCampo("raza",             p.getRaza());
            infoColumna.setearCampo("lac",              p.getNumeroPartos());
            infoColumna.setearCampo("toro",             p.getToroPrenez());
            infoColumna.setearCampo("preparto",         p.getDiasPreParto());
            infoColumna.setearCampo("esperado",         p.getPartoEsperado());
            infoColumna.setearCampo("presecado",        p.getPreSecado());
            infoColumna.setearCampo("secarEl",          p.getFechaSecar());
            infoColumna.setearCampo("upesa",            p.getUltimaPesa());
            infoColumna.setearCampo("enfermedad",       p.getEnfermedad());
            infoColumna.setearCampo("kilos",            p.getKilos());
            infoColumna.setearCampo("vrel",             p.getVrel());
            infoColumna.setearCampo("dlac",             p.getDiasLactancia());
            infoColumna.setearCampo("celSomaticas",     p.getCelulasSomaticas());
            
            // Only cows that have a days-in-milk value count toward the average, so rows without
            // one do not pull it down.
            if(p.getDiasLactancia() != null)
            {
                totalDLac = totalDLac + p.getDiasLactancia();
                numeroDLac++;
            }
            
            listaInfoColumnas.add(infoColumna);
        }
        
        // The totals row is added only when the query returned at least one cow. It becomes part
        // of the table items, so reporte and vistaPrevia output it as well.
        if(total > 0)
        {
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
            infoColumna.setearCampo("vaca","Totales");
            // The cow count goes into the nombre column as text.
            infoColumna.setearCampo("nombre",Util.convertirAString(total));
            
            if(numeroDLac > 0)
            {
                // Integer division truncates before formatting: days 100 and 201 give 301 / 2 =
                // 150, shown as "150".
                infoColumna.setearCampo("dlac",df0.format(totalDLac/numeroDLac));
            }
            
            listaInfoColumnas.add(infoColumna);
        }
        
        tablaHembrasSecar.setItems(FXCollections.observableArrayList(listaInfoColumnas));
        
        // The table is still set to an empty list first, so the message appears over an empty
        // table.
        if(listaHembrasSecar.size() == 0){
            modalUtil.mensajeInformacion("No hay hembras para secar.");
        }
    }
    
    //Grupo de lotes informacion y filtros del lote
    public void mostrarGrupoLotes(){
        // Each toggle clears the table, so rows from the previous filter cannot be exported.
        // Ticking opens the selection window with a callback that stores the chosen type, filter
        // and description. Unticking only clears the filter and description. Errors while opening
        // the window go to util.guardarError, and the checkbox stays ticked.
        consultaFiltroDescripcionGrupoLote = null;
        
        chkLoteGrupo.selectedProperty().addListener((observable, oldValue, nuevoValor) -> {
            tablaHembrasSecar.getItems().clear();
            
            if(chkLoteGrupo.isSelected())
            {
             try{
                 Consumer<SeleccionarLotesModelo> hembrasSecarGL = (registro -> {
                    tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
                    consultaFiltroGrupoLote = registro.filtroConsulta;
                    consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
                 });
                    
                 // A local map, separate from the parametros field, passes the callback to the
                 // window under the key consumer.
                 Map<String, Object> parametros = new HashMap<>();
                 parametros.put("consumer", hembrasSecarGL);

                 ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, parametros);
            }catch (Exception ex) {
                    util.guardarError(ex);
            }
          }
         else
         {
             consultaFiltroGrupoLote = null;
             consultaFiltroDescripcionGrupoLote = null;
         }
       });
    }
    
    /**
     * Builds the report parameter map from the farm number and the lot filter state;
     * MOSTRAR_FILTRO is true only for a non-null, non-empty filter.
     */
    private void cargarParametros() {
        parametros = new HashMap<>();
        parametros.put("FINCA",         numeroFinca);
        parametros.put("FILTRO",        consultaFiltroDescripcionGrupoLote);
        parametros.put("TIPO_FILTRO",   tipoGrupoLoteSeleccionados);
        parametros.put("MOSTRAR_FILTRO",consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty());
    }
    
    @FXML
    private void reporte(ActionEvent event) {
        try {
            String titulo = "HEMBRAS A SECAR";
            // The source escapes the backslash, so the subtitle holds a literal backslash followed
            // by n. It is empty when no lot description is set.
            String subtitulo = (consultaFiltroDescripcionGrupoLote == null)? "" : "Vacas para secar \\n Lote: " + consultaFiltroDescripcionGrupoLote;
            String nombreReporte = "HEMBRAS_A_SECAR";

            // Column definitions come from the table's current columns combined with
            // listaColumnas, so the export follows the filtered column set.
            List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaHembrasSecar.getColumns(), listaColumnas);
            // The rows are copied into a new list, so the generator receives a snapshot of the
            // table items, totals row included.
            servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion, new ArrayList<>(tablaHembrasSecar.getItems()));
        } catch (Exception ex) {
            util.guardarError(ex);
        }
    }
    
    @FXML
    private void vistaPrevia(ActionEvent event) {
        try {
            // Reads the standard layout registered for this menu entry; when none exists, no
            // preview is built and an error message is shown.
            ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("L15");
            
            if (listaEstandar != null) {
                String titulo = "HEMBRAS A SECAR";
                String subtitulo = (consultaFiltroDescripcionGrupoLote == null)? "" : "Vacas para secar \\n Lote: " + consultaFiltroDescripcionGrupoLote;
                String nombreReporte = "HEMBRAS_A_SECAR";
                // When a farm-specific layout exists, it overrides the font size, font face, paper
                // size and orientation.
                Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());

                Integer tamanoLetra      = listaEstandar.getTamanoLetra();
                String tipoLetra         = listaEstandar.getTipoLetra();
                String tamanoPapel       = listaEstandar.getTamanoPapel();
                Boolean orientacionHorizontal = listaEstandar.getOrientacionHorizontal();
                Double margenIzq         = listaEstandar.getMargenIzquierdo();

                if (listaFinca != null) {
                    tamanoLetra = listaFinca.getTamanoLetra();
                    tipoLetra   = listaFinca.getTipoLetra();
                    tamanoPapel = listaFinca.getTamanoPapel();
                    orientacionHorizontal = listaFinca.getOrientacionHorizontal();
                    margenIzq = listaEstandar.getMargenIzquierdo();
                }

                // Header and detail fonts share size and face and differ only in bold; util
                // supplies the physical font file path for the chosen face.
                Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontHeader.setBold(true);

                Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontDatail.setBold(false);

                Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
                // Orientation depends on both the horizontal flag and the paper size, so the same
                // flag can give different pages for different papers.
                Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
                // Scales the margin by Constantes.pixeles and rounds it: with a factor of 10, a
                // margin of 1.25 gives 12.5, which rounds to 13.
                int margenIzquierdo = (int) Math.round(margenIzq * Constantes.pixeles);

                List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaHembrasSecar.getColumns(), listaColumnas);
                servicioReporte.generarReporte(titulo, subtitulo, new ArrayList(tablaHembrasSecar.getItems()), nuevaDefinicion, nombreReporte, fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);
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
     * Gives each button its image file name; initialize calls this after the buttons are injected.
     */
    public void mostrarIconos(){
        util.iconoBoton(btnExportar, "Excel.png");
        util.iconoBoton(btnImprimir, "Print.png");
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnMostrar, "Report.png");
    }
    
    public List<HembrasSecarModelo> getListaHembrasSecar() {
        return listaHembrasSecar;
    }

    public void setListaHembrasSecar(List<HembrasSecarModelo> listaHembrasSecar) {
        this.listaHembrasSecar = listaHembrasSecar;
    }

    public HembrasSecarModelo getHembrasSecarSeleccionado() {
        return hembrasSecarSeleccionado;
    }

    public void setHembrasSecarSeleccionado(HembrasSecarModelo hembrasSecarSeleccionado) {
        this.hembrasSecarSeleccionado = hembrasSecarSeleccionado;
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
     * There is no setter; initialize and cargarParametros replace this map.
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

    /**
     * Changing finca after initialize does not refresh objetoFinca, numeroFinca or the
     * configuration values read for the previous farm.
     */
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

    public Integer getIntervaloDias() {
        return intervaloDias;
    }

    public void setIntervaloDias(Integer intervaloDias) {
        this.intervaloDias = intervaloDias;
    }

    public Integer getDiasProyeccion() {
        return diasProyeccion;
    }

    public void setDiasProyeccion(Integer diasProyeccion) {
        this.diasProyeccion = diasProyeccion;
    }

    /**
     * A new value here does not reload diasPreSecado and does not change the visible columns until
     * cambiarColumnas runs again.
     */
    public Integer getSecadoPaulatino() {
        return secadoPaulatino;
    }

    public void setSecadoPaulatino(Integer secadoPaulatino) {
        this.secadoPaulatino = secadoPaulatino;
    }

    public Integer getDiasPreSecado() {
        return diasPreSecado;
    }

    public void setDiasPreSecado(Integer diasPreSecado) {
        this.diasPreSecado = diasPreSecado;
    }

    public List<Columna> getTodasColumnas() {
        return todasColumnas;
    }

    /**
     * A replaced list changes the table only after cambiarColumnas runs again.
     */
    public void setTodasColumnas(List<Columna> todasColumnas) {
        this.todasColumnas = todasColumnas;
    }
    
    public List<Columna> getColumnas() {
        return columnas;
    }

    public void setColumnas(List<Columna> columnas) {
        this.columnas = columnas;
    }
}
