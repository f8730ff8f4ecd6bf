/*
 * JavaFX controller for a screen that lists a farm's cows and heifers returned by the
 * repeat-breeder query, and exports that list to Excel or a print preview. Setup reads the farm,
 * the working date and a configured day interval, and builds the table columns from stored column
 * definitions. A query fills the table and a total field from the vaca service, passing the lot or
 * group filter chosen in a separate selection window opened from the checkbox. The export reads
 * the rows built by the last query, and the preview reads whatever the table currently shows, so
 * the query has to run first for either to have data.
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
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.modelo.VacasyNovillasRepetidorasModelo;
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
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class VacasyNovillasRepetidorasControlador implements Initializable
{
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
    private ServicioConfiguracion servicioFincaConfiguracion;
    @Inject
    private ServicioColumna servicioColumna;
    @Inject
    private ServicioListaEstandar servicioListaEstandar;
    @Inject
    private ServicioLista servicioLista;
    @Inject
    private ServicioReporteExcel servicioReporteExcel;

    /**
     * Records from the last query; null until consultarRepetidorasPorFinca has run.
     */
    private List<VacasyNovillasRepetidorasModelo> listaRepetidoras;
    public ArrayList<Seleccion> grupoLotesSeleccionados;
    /**
     * Lot-or-group type sent to the query and to the TIPO_FILTRO parameter; starts true and is
     * overwritten only by the selection window's consumer.
     */
    public Boolean tipoGrupoLoteSeleccionados;
    /**
     * Filter text passed to the query; null when no lot or group is chosen, including after the
     * checkbox is cleared.
     */
    public String consultaFiltroGrupoLote;
    /**
     * Human-readable form of the filter, used only for report subtitles and the FILTRO parameter.
     */
    public String consultaFiltroDescripcionGrupoLote;
    private Map<String, Object> parametros;

    private Finca objetoFinca;
    /**
     * Farm key used for configuration lookups, the query and the print settings, while numeroFinca
     * is what reports show as FINCA.
     */
    private Integer finca;
    private Integer numeroFinca;
    private Date fechaActual;
    /**
     * Day interval from farm configuration, fed to every query; 0 when not configured.
     */
    private Integer primerDiagnosticoPrenez;

    private List<Columna>todasColumnas;
    private List<Columna>columnas;
    private UtilColumna utilColumna;
    private List<com.fennemex.vampp.componentes.Columna>listaColumnas;
    /**
     * Table rows built by the last query; these same objects are the table's items and the data
     * the Excel export writes.
     */
    private List<InfoColumnaTipos>listaInfoColumnas;

    @FXML
    private TextField txtTotalRepetidoras= new TextField();

    /* Controles */
    @FXML
    private Button btnMostrar = new Button();
    @FXML
    private Button btnImprimir= new Button();
    @FXML
    private Button btnExcel       = new Button();
    @FXML
    private Button btnCerrar      = new Button();

    @FXML
    private CheckBox chkLoteGrupo   = new CheckBox();

    /**
     * Rows are InfoColumnaTipos values keyed by field name, not the query's model objects.
     */
    @FXML
    private TableView<InfoColumnaTipos>tablaRepetidoras = new TableView();

    @Override
    public void initialize(URL url, ResourceBundle rb)
    {
        // Both calls come before the field setup below; mostrarGrupoLotes only registers a
        // listener, so it does not need those fields yet.
        this.mostrarIconos();
        this.mostrarGrupoLotes();

        parametros           = new HashMap<>();
        finca                = EntradaDatos.FINCA;
        numeroFinca          = EntradaDatos.FINCA_NUMERO;
        fechaActual          = EntradaDatos.VALOR_FECHA;
        consultaFiltroGrupoLote=null;
        tipoGrupoLoteSeleccionados=true;
        // The interval is read once, for the farm known at start-up; a later setFinca does not
        // recompute it.
        primerDiagnosticoPrenez =obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.PRIMER_DIAGNOSTICO_PRENEZ_DESPUES_SERVICIO.getCodigo()));

        this.listaColumnas    = new ArrayList<>();
        this.listaInfoColumnas = new ArrayList<>();

        // Must exist before establecerCloumnas, which converts columns through it.
        this.utilColumna      = new UtilColumna(ventanaUtil);

        this.establecerCloumnas();
    }
    @PostConstruct
    public void init()
    {
    }
    /**
     * Loads the column definitions stored under list 73, turns them into table columns and sizes
     * the table to their summed width. For example, widths 10 and 15 give (10 + 15) ×
     * Constantes.pixeles. Columns are appended, so a second call would add a second set.
     */
    public void establecerCloumnas(){
        /* Optiene todas las Columnas */
        this.todasColumnas=this.servicioColumna.obtenerPorIdLista(73);
        this.listaColumnas    = new ArrayList<>();
        this.listaColumnas    = this.util.crearColumnasTabla(this.todasColumnas);
        double tamanoTabla=this.todasColumnas.stream().mapToDouble(c -> c.getAncho()* Constantes.pixeles).sum();
        this.tablaRepetidoras.getColumns().addAll(this.utilColumna.convertirTableColumns(this.listaColumnas));
        this.tablaRepetidoras.setPrefWidth(tamanoTabla);
    }
    /**
     * Converts a configuration's standard value to days. A null configuration, or a null or empty
     * value, gives 0, and "45" gives 45. A non-numeric value throws NumberFormatException, which
     * nothing here catches, so it would escape initialize.
     */
    public Integer obtenerIntervaloDias(Configuracion valor){
        Integer resultado=0;
        if(valor!=null){
            String valorEstandar=valor.getValorEstandar();
            resultado=valorEstandar!=null && !valorEstandar.isEmpty()?Integer.valueOf(valorEstandar):0;
        }
        return resultado;
    }
    @FXML
    public void consultarRepetidorasPorFinca(){
        // All five filter inputs come from fields, so filter changes made in the selection window
        // apply only on the next call.
        this.listaRepetidoras = this.servicioVaca.consultarRepetidoras(finca,fechaActual,primerDiagnosticoPrenez,tipoGrupoLoteSeleccionados,consultaFiltroGrupoLote);
        Integer total =this.listaRepetidoras.size();
        /* Asignando el Valor */
        this.txtTotalRepetidoras.setText(total.toString());
        // A fresh list on each query keeps the Excel export in step with the rows just shown.
        this.listaInfoColumnas = new ArrayList<>();
        for (VacasyNovillasRepetidorasModelo p : this.listaRepetidoras) {
           InfoColumnaTipos infoColumna=new InfoColumnaTipos();
            // Each record becomes one row under eleven fixed keys; a record field not copied here
            // reaches neither the table nor either export.
            infoColumna.setearCampo("animal",p.getCodigo());
            infoColumna.setearCampo("nombre",p.getNombre());
            infoColumna.setearCampo("lac",p.getNumeroPartos());
            infoColumna.setearCampo("parto",p.getFechaParto());
            infoColumna.setearCampo("dlac",p.getDlac());
            infoColumna.setearCampo("fechaServicio",p.getFechaServicio());
            infoColumna.setearCampo("serv",p.getNumeroServicios());
            infoColumna.setearCampo("vrel",p.getVrel());
            infoColumna.setearCampo("historia",p.getHistoria());
            infoColumna.setearCampo("puerpario",p.getPuerpario());
            infoColumna.setearCampo("enferma",p.getEnferma());
            this.listaInfoColumnas.add(infoColumna);
        }
        // The observable list is a new list that holds the same row objects as listaInfoColumnas.
        this.tablaRepetidoras.setItems(FXCollections.observableArrayList(this.listaInfoColumnas));

        // The table has already been emptied by the line above, so the message accompanies an
        // empty table.
        if (this.listaRepetidoras.size() == 0) {
            this.modalUtil.mensajeInformacion("No hay hembras repetidoras.");
          }
    }

    public void  mostrarGrupoLotes(){
        this.consultaFiltroDescripcionGrupoLote = null;
        // Fires on every toggle and clears the table first, so rows from an earlier filter are not
        // left on screen.
        chkLoteGrupo.selectedProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean nuevoValor) -> {
            //Se limpia el items
            tablaRepetidoras.getItems().clear();
            // MOSTRAR lotes yo grupos
            if (chkLoteGrupo.isSelected()) {
                try {
                    // Handed to the selection window; when that window calls it, the chosen type,
                    // filter and description are stored on this controller for the next query.
                    Consumer<SeleccionarLotesModelo> hembrasSecarGL = (SeleccionarLotesModelo registro) -> {
                        this.tipoGrupoLoteSeleccionados =registro.tipoGrupoLote;
                        this.consultaFiltroGrupoLote =registro.filtroConsulta;
                        this.consultaFiltroDescripcionGrupoLote=registro.filtroConsultaDescripcion;
                    };
                    // A local map that shadows the parametros field; the field is left untouched.
                    Map<String,Object>parametros=new HashMap<>();
                    parametros.put("consumer",hembrasSecarGL);

                    ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class,parametros);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    modalUtil.mensajeError("Ocurrió al mostrar Selección de lotes o grupos", ex);
                    util.guardarError(ex);
                }
            }else {
                // Unchecking drops the filter and its description, but tipoGrupoLoteSeleccionados
                // keeps its last value.
                this.consultaFiltroGrupoLote = null;
                this.consultaFiltroDescripcionGrupoLote = null;
            }
        });
    }

    /**
     * Rebuilds the report parameter map from the current farm number and filter fields.
     */
    private void cargarParametros(){
        parametros = new HashMap<>();
        parametros.put("FINCA", numeroFinca);
        parametros.put("FILTRO",this.consultaFiltroDescripcionGrupoLote);
        parametros.put("TIPO_FILTRO",this.tipoGrupoLoteSeleccionados);

        // True only for a non-null, non-empty filter, so an empty string counts as no filter.
        parametros.put("MOSTRAR_FILTRO",(this.consultaFiltroGrupoLote!=null && !this.consultaFiltroGrupoLote.isEmpty())?true:false);
    }
    @FXML
    private void reporte(ActionEvent event){
        try{
            String titulo = "VACAS Y NOVILAS REPETIDORAS";
            // With no description the subtitle is empty. Otherwise "Lote 3" gives "Vacas y
            // novillas repetidoras \n Lote: Lote 3", where the Java literal holds a backslash
            // followed by n, not a newline character.
            String subtitulo =this.consultaFiltroDescripcionGrupoLote==null? "":"Vacas y novillas repetidoras \\n Lote: "+this.consultaFiltroDescripcionGrupoLote;
            String nombreReporte = "VACAS_NOVILLAS_REPETIDORAS";
            List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion=this.utilColumna.convertirColumna(this.tablaRepetidoras.getColumns(),this.listaColumnas);
            servicioReporteExcel.generarReporte(event,titulo,subtitulo,nombreReporte,nuevaDefinicion,listaInfoColumnas);
        }catch (Exception ex){
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al imprimir el reporte", ex);
            util.guardarError(ex);
        }
    }

    @FXML
    private void vistaPrevia(ActionEvent event){
        try{
            // Print settings come from the standard list configured for menu "L23"; without it no
            // preview is produced.
            ListaEstandar listaEstandar = this.servicioListaEstandar.obtenerPorMenu("L23");
            if (listaEstandar != null) {
                String titulo = "VACAS Y NOVILAS REPETIDORAS";
                String subtitulo =this.consultaFiltroDescripcionGrupoLote==null?"":"Vacas y novillas repetidoras \\n Lote: "+this.consultaFiltroDescripcionGrupoLote;
                String nombreReporte = "VACAS_NOVILLAS_REPETIDORAS";
                /* Obtener el tamaño de letra de la finca */
                Lista listaFinca = this.servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());
                Integer tamanoLetra = listaEstandar.getTamanoLetra();
                String tipoLetra = listaEstandar.getTipoLetra();
                String tamanoPapel = listaEstandar.getTamanoPapel();
                Boolean orientacionHorizontal = listaEstandar.getOrientacionHorizontal();
                Double margenIzq = listaEstandar.getMargenIzquierdo();
                // A farm-specific list replaces font size, font type, paper and orientation, while
                // the left margin is read from the standard list in both branches.
                if (listaFinca != null) {
                    tamanoLetra = listaFinca.getTamanoLetra();
                    tipoLetra = listaFinca.getTipoLetra();
                    tamanoPapel = listaFinca.getTamanoPapel();
                    orientacionHorizontal = listaFinca.getOrientacionHorizontal();
                    margenIzq = listaEstandar.getMargenIzquierdo();
                }
                // Header and detail fonts share size, family, font path, "Identity-H" encoding and
                // embedding, and differ only in bold.
                Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontHeader.setBold(true);

                Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontDatail.setBold(false);

                Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
                Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
                // The margin is scaled by Constantes.pixeles and rounded to whole units. A null
                // margin fails on unboxing and is reported by the catch below.
                int margenIzquierdo = (int) Math.round(margenIzq * Constantes.pixeles);

                List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion=this.utilColumna.convertirColumna(this.tablaRepetidoras.getColumns(),this.listaColumnas);
                // The preview prints a copy of the table's current items, so it is empty after a
                // checkbox toggle until the query is run again.
                servicioReporte.generarReporte(titulo,subtitulo,new ArrayList(this.tablaRepetidoras.getItems()),nuevaDefinicion, nombreReporte, fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);

            } else {
                modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");
            }
        }catch (Exception ex){
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al mostrar la vista previa", ex);
            util.guardarError(ex);
        }
    }
    /* Cancelar control de ventana*/
    @FXML
    public void cancelar(ActionEvent event){
        // Closes the window that holds the control raising the event.
        this.util.cerrarVentana(event);
    }

    /**
     * btnCerrar is set twice, and btnImprimir gets no icon here.
     */
    public void mostrarIconos() {
        this.util.iconoBoton(btnCerrar, "Closed.png");
        this.util.iconoBoton(btnMostrar, "Report.png");
        this.util.iconoBoton(btnCerrar, "Closed.png");
        this.util.iconoBoton(btnExcel, "Excel.png");
    }
    /* GET & SET */
    public List<VacasyNovillasRepetidorasModelo> getListaRepetidoras() {
        return listaRepetidoras;
    }
    /**
     * These setters only replace fields; none reruns the query or refreshes the table, so new
     * values take effect on the next consultarRepetidorasPorFinca call.
     */
    public void setListaRepetidoras(List<VacasyNovillasRepetidorasModelo> listaRepetidoras) {
        this.listaRepetidoras = listaRepetidoras;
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
     * Returns the field map itself; callers that change it change this controller's parameters.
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
     * Changes the farm used by the query and print settings, but not primerDiagnosticoPrenez or
     * the columns built at start-up.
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

    public Integer getPrimerDiagnosticoPrenez() {
        return primerDiagnosticoPrenez;
    }

    public void setPrimerDiagnosticoPrenez(Integer primerDiagnosticoPrenez) {
        this.primerDiagnosticoPrenez = primerDiagnosticoPrenez;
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
}
