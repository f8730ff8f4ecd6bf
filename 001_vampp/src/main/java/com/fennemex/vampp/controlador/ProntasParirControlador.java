/*
 * Runs a JavaFX window that lists the current farm's cows that are close to calving, with an
 * optional lot or group filter, and sends that list to an Excel export or a print preview.
 * initialize copies farm settings into fields: maternity days for cows and heifers, the projection
 * interval, the conception estimate method and how bulls are identified. It also registers the
 * filter checkbox listener and builds the table columns from standard list 69.
 * consultarProntasParirPorFinca passes those fields and the current filter to ServicioVaca, turns
 * each returned model into a keyed row and appends a totals row. Both export handlers read the
 * table's current columns and items, so they reflect the last query, totals row included.
 */
package com.fennemex.vampp.controlador;

import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.Page;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoFincaConfiguracion;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Lista;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.ProntasParirModelo;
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

import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableView;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

/**
 * Keeps screen state between calls: settings loaded in initialize and the filter written back by
 * the lot selection window are read later by the query and export handlers.
 */
public class ProntasParirControlador implements Initializable {

    //<editor-fold defaultstate="collapsed" desc="Inyecciones">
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
    private ServicioFinca servicioFinca;
    @Inject
    private ServicioColumna servicioColumna;
    @Inject
    private ServicioListaEstandar servicioListaEstandar;
    @Inject
    private ServicioLista servicioLista;
    @Inject
    private ServicioReporteExcel servicioReporteExcel;
    @Inject
    private ServicioConfiguracion servicioConfiguracion;
    //</editor-fold>

    private List<ProntasParirModelo> listaProntasParir;
    private ProntasParirModelo prontasParirSeleccionado;
    public ArrayList<Seleccion> grupoLotesSeleccionados;
    /**
     * Set to true in initialize and overwritten by the selection window's consumer; unchecking the
     * filter box clears the filter strings but keeps the last value here.
     */
    public Boolean tipoGrupoLoteSeleccionados;
    /**
     * Null means no lot or group filter; it is passed to the query as it stands.
     */
    public String consultaFiltroGrupoLote;
    /**
     * Text used in report subtitles; while null, both reports get an empty subtitle.
     */
    public String consultaFiltroDescripcionGrupoLote;

    /**
     * Replaced with an empty map in initialize and rebuilt by cargarParametros.
     */
    private Map<String, Object> parametros;

    //<editor-fold defaultstate="collapsed" desc="Atributos locales">
    private Finca objetoFinca;
    /**
     * Farm id taken from EntradaDatos and used for every service lookup; numeroFinca below is the
     * farm entity's own number.
     */
    private Integer finca;
    private Integer numeroFinca;
    private Date fechaActual;
    /**
     * Held as a negative count of days, as produced by obtenerDiasMaternidad.
     */
    private Integer diasMaternidad;
    private Integer diasMaternidadNovillas;
    private Boolean torosPorNombre = false;
    private Boolean concepcionNoRetorno;
    private Integer intervaloDias;
    private UtilColumna utilColumna;
    private List<Columna> listaColumnas;
    private List<InfoColumnaTipos> listaInfoColumnas;
    /**
     * Pattern "0" prints whole numbers with no decimal part; used for the averages in the totals
     * row.
     */
    private static DecimalFormat df0 = new DecimalFormat("0");
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Elementos FXML">
    @FXML
    private Button btnMostrar = new Button();
    @FXML
    private Button btnImprimir = new Button();
    @FXML
    private Button btnExcel = new Button();
    @FXML
    private Button btnCerrar = new Button();
    @FXML
    private CheckBox chkLoteGrupo = new CheckBox();
    @FXML
    private TableView<InfoColumnaTipos> tablaProntasParir = new TableView<>();
    //</editor-fold>

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        mostrarIconos();
        // Only registers the checkbox listener; nothing runs until the box is toggled.
        mostrarGrupoLotes();
        parametros = new HashMap<>();
        finca = EntradaDatos.FINCA;
        objetoFinca = servicioFinca.obtener(finca);
        // A farm that isn't found gives number 0 rather than null; cargarParametros puts this
        // value under FINCA.
        numeroFinca = objetoFinca != null ? objetoFinca.getNumero() : 0;
        fechaActual = EntradaDatos.VALOR_FECHA;

        Configuracion configuracionConcepcion = servicioConfiguracion.obtenerConfiguracionPorCodigoYFinca(EntradaDatos.FINCA,
                TipoFincaConfiguracion.ESTIMACION_CONCEPCION_POR.getCodigo());
        // Only a stored value of "2" turns on the no-return conception estimate; a missing
        // configuration or any other value leaves it false.
        concepcionNoRetorno = configuracionConcepcion != null && "2".equals(configuracionConcepcion.getValorEstandar());

        // Heifers use a separate setting below; both are read the same way and both come back
        // negated.
        diasMaternidad = obtenerDiasMaternidad(servicioConfiguracion
                .obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.DIAS_MATERNIDAD_ANTES_PARTO_VACAS.getCodigo()));

        diasMaternidadNovillas = obtenerDiasMaternidad(servicioConfiguracion
                .obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.DIAS_MATERNIDAD_ANTES_PARTO_NOVILLAS.getCodigo()));

        intervaloDias = obtenerIntervaloDias(servicioConfiguracion
                .obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.PROYECCION_PRONTAS_A_PARIR.getCodigo()));

        // Bulls are identified by name only when the global setting equals "2".
        torosPorNombre = EntradaDatos.LOS_TOROS_SE_IDENTIFICAN_POR.equals("2");
        consultaFiltroGrupoLote = null;
        // The filter type defaults to true until the selection window reports another value.
        tipoGrupoLoteSeleccionados = true;

        listaColumnas = new ArrayList<>();
        listaInfoColumnas = new ArrayList<>();
        // utilColumna has to exist before establecerColumnas runs, because that method uses it to
        // convert the columns.
        utilColumna = new UtilColumna(ventanaUtil);
        establecerColumnas();
    }

    @PostConstruct
    public void init() {
    }
    
    /**
     * Establecer estructura para tableView
     */
    public void establecerColumnas(){
        //Obtener las columnas de la lista estandar
        List<com.fennemex.vampp.entidad.Columna> columnas = servicioColumna.obtenerPorIdLista(69);

        //Crear lista de columnas para mostrar
        listaColumnas = new ArrayList<>();
        // The empty list created above is replaced by the result that util builds from the column
        // entities.
        listaColumnas = util.crearColumnasTabla(columnas);
        
        // Columns are appended to the table rather than replacing it, so a second call would add a
        // second set. The preferred width is fixed at 1175.
        double tamanoTabla = 1175;
        
        //Establecer columnas a la tabla
        tablaProntasParir.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaProntasParir.setPrefWidth(tamanoTabla);
    }

    /**
     * Parses a days-before-calving setting and flips its sign, so "60" becomes -60. A null
     * configuration or a null or empty value gives 0. A non-numeric value makes Integer.valueOf
     * throw NumberFormatException, which initialize does not catch.
     */
    public Integer obtenerDiasMaternidad(Configuracion valor) {
        Integer resultado = 0;
        if (valor != null) {
            String valorEstandar = valor.getValorEstandar();
            resultado = (valorEstandar != null && !valorEstandar.isEmpty()) ? Integer.valueOf(valorEstandar) * -1 : 0;
        }
        return resultado;
    }

    /**
     * Same parsing as obtenerDiasMaternidad without the sign change: "30" gives 30 and a missing
     * value gives 0.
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
     * Método para la consulta de las vacas prontas a parir por finca
     */
    @FXML
    public void consultarProntasParirPorFinca() {
        // The settings and filter fields are read at click time, so a filter chosen in the
        // selection window takes effect on the next query.
        listaProntasParir = servicioVaca.consultarProntasParir(finca, fechaActual, diasMaternidad,
                intervaloDias, concepcionNoRetorno, tipoGrupoLoteSeleccionados,
                consultaFiltroGrupoLote, torosPorNombre, diasMaternidadNovillas);
        
        // A null result leaves the rows already in the table. An empty list clears the table,
        // because listaInfoColumnas is rebuilt empty and no totals row is added.
        if (listaProntasParir != null) {
            Integer total = listaProntasParir.size();
            Integer totalDPren = 0;
            Integer numeroDPren = 0;
            Integer totalDSeca = 0;
            Integer numeroDSeca = 0;
            
            listaInfoColumnas = new ArrayList<>();
            
            for(ProntasParirModelo p : listaProntasParir){
                InfoColumnaTipos infoColumna = new InfoColumnaTipos();
                
                // Each model value is stored under a fixed key; the totals row below uses the same
                // keys for its label, count and averages.
                infoColumna.setearCampo("vaca",p.getCodigo());
                infoColumna.setearCampo("nombre",p.getNombre());
                infoColumna.setearCampo("raza",p.getRaza());
                infoColumna.setearCampo("lac",p.getNumeroPartos());
                infoColumna.setearCampo("toro",p.getToroPrenez());
                infoColumna.setearCampo("prenez",p.getDiasPrenez());
                infoColumna.setearCampo("maternidad",p.getFechaMaternidad());
                infoColumna.setearCampo("esperado",p.getPartoEsperado());
                infoColumna.setearCampo("vrel",p.getPesasVRel());
                infoColumna.setearCampo("historia",p.getPartosHistoria());
                infoColumna.setearCampo("enferma",p.getEnfermedadResultadoExamen());
                infoColumna.setearCampo("seca",p.getFechaSecadoDias());
                infoColumna.setearCampo("producto",p.getPartosSecadoProducto());
                infoColumna.setearCampo("selladInt",p.getPartosSecadoSellador());
                
                // Only rows that have a value count toward an average, so a cow without pregnancy
                // days adds to neither the sum nor the divisor.
                if(p.getDiasPrenez() != null){
                    totalDPren = totalDPren + p.getDiasPrenez();
                    numeroDPren++;
                }
                
                if(p.getFechaSecadoDias() != null){
                    totalDSeca = totalDSeca + p.getFechaSecadoDias();
                    numeroDSeca++;
                }
                
                listaInfoColumnas.add(infoColumna);
            }
            
            // The totals row puts the label in the "vaca" field and the number of cows, as text,
            // in the "nombre" field.
            if(total > 0){
                InfoColumnaTipos infoColumna = new InfoColumnaTipos();
                
                infoColumna.setearCampo("vaca", "Totales");
                infoColumna.setearCampo("nombre", Util.convertirAString(total));
                
                if(numeroDPren > 0){
                    // Integer division truncates before formatting: pregnancy days of 250 and 271
                    // sum to 521, and 521 / 2 gives 260, not 260.5.
                    infoColumna.setearCampo("prenez", df0.format(totalDPren / numeroDPren));
                }
                
                // The average drying days are written only when the summed days are above zero;
                // otherwise that field of the totals row stays unset.
                if(totalDSeca > 0){
                    infoColumna.setearCampo("seca", df0.format(totalDSeca / numeroDSeca));
                }
                
                listaInfoColumnas.add(infoColumna);
            }
            
            // The totals row is part of the items, so both exports receive it as the last row.
            tablaProntasParir.setItems(FXCollections.observableArrayList(listaInfoColumnas));
        }
    }

    /**
     * Every toggle of the checkbox empties the table, so the user has to query again after
     * changing the filter. Checking the box opens the selection window with a Consumer under the
     * key "consumer". When called, that consumer copies the chosen type, filter and description
     * into the fields that the query and reports read.
     */
    public void mostrarGrupoLotes() {
        consultaFiltroDescripcionGrupoLote = null;
        chkLoteGrupo.selectedProperty().addListener((ObservableValue<? extends Boolean> observable,
                Boolean oldValue, Boolean nuevoValor) -> {
                    tablaProntasParir.getItems().clear();
            if (chkLoteGrupo.isSelected()) {
                try {
                    Consumer<SeleccionarLotesModelo> prontasParirGL = (registro) -> {
                        tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
                        consultaFiltroGrupoLote = registro.filtroConsulta;
                        consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
                    };
                    // This local map is separate from the parametros field and only carries the
                    // consumer to the window.
                    Map<String, Object> parametros = new HashMap<>();
                    parametros.put("consumer", prontasParirGL);
                    ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, parametros);
                } catch (Exception ex) {
                    // If the window fails to open, the error is printed, shown and saved, and the
                    // checkbox stays checked with the previous filter values.
                    ex.printStackTrace();
                    modalUtil.mensajeError("Ocurrió al mostrar Selección de lotes o grupos", ex);
                    util.guardarError(ex);
                }
            } else {
                // Unchecking removes the filter text and its description for the next query and
                // for the subtitles.
                consultaFiltroGrupoLote = null;
                consultaFiltroDescripcionGrupoLote = null;
            }
        });
    }
    
    /**
     * Rebuilds the report parameter map each call. MOSTRAR_FILTRO is true only when the filter
     * string is non-null and non-empty; FILTRO and TIPO_FILTRO carry the description and the type.
     */
    private void cargarParametros() {
        parametros = new HashMap<>();
        parametros.put("FINCA", numeroFinca);
        parametros.put("FILTRO", consultaFiltroDescripcionGrupoLote);
        parametros.put("TIPO_FILTRO", tipoGrupoLoteSeleccionados);
        parametros.put("MOSTRAR_FILTRO", consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty());
    }
    
    /**
     * Excel export of the table as it currently stands; errors are printed, shown and saved
     * instead of being thrown.
     */
    @FXML
    private void reporte(ActionEvent event) {
        try {
            String titulo = "PRONTAS A PARIR";
            // The subtitle stays empty unless a lot or group description was chosen.
            String subtitulo = consultaFiltroDescripcionGrupoLote == null ? "" : "Fechas de parto esperadas \\n Lote: " + consultaFiltroDescripcionGrupoLote;
            String nombreReporte = "PRONTAS_A_PARIR";
            
            //Se convierten los tableColumns a columnas decoradas
            List<Columna> nuevaDefinicion = utilColumna.convertirColumna(
                    tablaProntasParir.getColumns(), listaColumnas);
            
            // The column definition is built from the table's live TableColumns together with
            // listaColumnas, and the items are copied into a new list before they are passed on.
            servicioReporteExcel.generarReporte(event, titulo, 
                subtitulo, nombreReporte, nuevaDefinicion, new ArrayList<>(tablaProntasParir.getItems()));
        } catch (Exception ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al imprimir el reporte", ex);
            util.guardarError(ex);
        }
    }

    /**
     * Print preview: report settings come from the standard list found by menu code "L14", and a
     * farm-specific Lista, if one exists, overrides the font size, typeface, paper size and
     * orientation.
     */
    @FXML
    private void vistaPrevia(ActionEvent event) {
        try {
            ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("L14");
            
            if (listaEstandar != null) {
                String titulo = "PRONTAS A PARIR";
                String subtitulo = consultaFiltroDescripcionGrupoLote == null ? "" : "Fechas de parto esperadas \\n Lote: " + consultaFiltroDescripcionGrupoLote;
                String nombreReporte = "PRONTAS_A_PARIR";
                
                // Se recuperan los datos de la tabla Lista
                Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());
                Integer tamanoLetra = listaEstandar.getTamanoLetra();
                String tipoLetra = listaEstandar.getTipoLetra();
                String tamanoPapel = listaEstandar.getTamanoPapel();
                Boolean orientacionHorizontal = listaEstandar.getOrientacionHorizontal();
                Double margenIzq = listaEstandar.getMargenIzquierdo();
                
                if (listaFinca != null) {
                    tamanoLetra = listaFinca.getTamanoLetra();
                    tipoLetra = listaFinca.getTipoLetra();
                    tamanoPapel = listaFinca.getTamanoPapel();
                    orientacionHorizontal = listaFinca.getOrientacionHorizontal();
                    // The left margin is taken from the standard list in both cases.
                    margenIzq = listaEstandar.getMargenIzquierdo();
                }
                
                // Header and detail fonts use the same size and typeface and differ only in bold.
                // Each gets the physical font path from util, the "Identity-H" PDF encoding and
                // the embedding flag set to true.
                Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontHeader.setBold(true);
                Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontDatail.setBold(false);
                Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
                Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
                // The margin is scaled by Constantes.pixeles and rounded to the nearest whole
                // number.
                int margenIzquierdo = (int) Math.round(margenIzq * Constantes.pixeles);
                
                //Se convierten los tableColumns a columnas decoradas
                List<Columna> nuevaDefinicion = utilColumna.convertirColumna(
                    tablaProntasParir.getColumns(), listaColumnas);
                
                // The items are copied into a raw ArrayList, which includes the totals row if one
                // exists.
                servicioReporte.generarReporte(titulo, subtitulo, new ArrayList(tablaProntasParir.getItems()),
                        nuevaDefinicion, nombreReporte, fontHeader, fontDatail,
                        orientacion, tipoDocumento, margenIzquierdo, tipoLetra);
            } else {
                // Without a standard list for "L14", only an error message is shown and no report
                // is generated.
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
        // util uses the event to close the window.
        util.cerrarVentana(event);
    }
    
    /**
     * Sets the icon image of each of the four buttons by file name.
     */
    public void mostrarIconos() {
        util.iconoBoton(btnExcel, "Excel.png");
        util.iconoBoton(btnImprimir, "Print.png");
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnMostrar, "Report.png");
    }

    //<editor-fold defaultstate="collapsed" desc="Getters y Setters">
    public List<ProntasParirModelo> getListaProntasParir() {
        return listaProntasParir;
    }

    public void setListaProntasParir(List<ProntasParirModelo> listaProntasParir) {
        this.listaProntasParir = listaProntasParir;
    }

    public ProntasParirModelo getProntasParirSeleccionado() {
        return prontasParirSeleccionado;
    }

    public void setProntasParirSeleccionado(ProntasParirModelo prontasParirSeleccionado) {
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
     * Returns the map last built by initialize or cargarParametros; it has no setter.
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

    /**
     * Returns the negative value stored by obtenerDiasMaternidad, not the configured positive
     * number.
     */
    public Integer getDiasMaternidad() {
        return diasMaternidad;
    }

    public void setDiasMaternidad(Integer diasMaternidad) {
        this.diasMaternidad = diasMaternidad;
    }

    public Integer getDiasMaternidadNovillas() {
        return diasMaternidadNovillas;
    }

    public void setDiasMaternidadNovillas(Integer diasMaternidadNovillas) {
        this.diasMaternidadNovillas = diasMaternidadNovillas;
    }

    public Boolean getTorosPorNombre() {
        return torosPorNombre;
    }

    public void setTorosPorNombre(Boolean torosPorNombre) {
        this.torosPorNombre = torosPorNombre;
    }

    public Boolean getConcepcionNoRetorno() {
        return concepcionNoRetorno;
    }

    public void setConcepcionNoRetorno(Boolean concepcionNoRetorno) {
        this.concepcionNoRetorno = concepcionNoRetorno;
    }

    /**
     * Returns the projection interval exactly as parsed, without a sign change; 0 when the setting
     * is missing.
     */
    public Integer getIntervaloDias() {
        return intervaloDias;
    }

    public void setIntervaloDias(Integer intervaloDias) {
        this.intervaloDias = intervaloDias;
    }
    //</editor-fold>

}
