/*
 * Shows an analysis list of births and abortions: one table of either fetal death cases or females
 * discarded for fertility problems, with a row count and exports to Excel or a print preview. When
 * the view loads, initialize sets button icons and default filter values. initializeParams then
 * reads dates, source lists, the list name and the lot or group filter from a map, creates the
 * column helper and calls cargarLista. cargarLista uses consultarVacasPartos to set the total and
 * install columns for the chosen list, then builds rows from the matching source list.
 * listaColumnas and listaInfoColumnas are shared state that both export actions read later, so
 * initializeParams has to run before either export.
 */
package com.fennemex.vampp.controlador;

import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.Page;

import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoColor;
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Lista;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.AnimalesSalidosModelo;
import com.fennemex.vampp.modelo.ListaMuerteFetalModelo;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioLista;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.util.InitializableParams;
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
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

/**
 * Implements InitializableParams, so the window that opens it passes its data as a map;
 * initializeParams lists the keys it reads.
 */
public class AnalisisPartosAbortosListaControlador implements InitializableParams
{
    @Inject
    private ModalUtil modalUtil;
    @Inject
    private Util util;
    @Inject
    private VentanaUtil ventanaUtil;
    @Inject
    private ServicioReporte servicioReporte;
    @Inject
    private ServicioColumna servicioColumna;
    @Inject
    private ServicioListaEstandar servicioListaEstandar;    
    @Inject
    private ServicioLista servicioLista;
    /**
     * Injected by the type TipoColor, and used only to load the colour map in initialize.
     */
    @Inject
    private TipoColor servicioColor;
    @Inject
    private ServicioReporteExcel servicioReporteExcel;
    
    
    /**
     * Both start at the moment of construction and are replaced by the Inicio and Fin entries in
     * initializeParams; a missing key leaves them null.
     */
    private Date fechaInicio = new Date();
    private Date fechaFin = new Date();

    private List<Seleccion> inventarios;
    private List<Seleccion> grupos;
    /**
     * Filter state shared with the lot and group picker: the query text, its readable description
     * and whether the choice is a lot or a group. The description alone decides whether report
     * subtitles stay blank.
     */
    public ArrayList<Seleccion> grupoLotesSeleccionados;
    public Boolean tipoGrupoLoteSeleccionados;
    public String consultaFiltroGrupoLote;
    public String consultaFiltroDescripcionGrupoLote;
    
    /**
     * Replaced as a whole by initialize and cargarParametros rather than edited in place.
     */
    private Map<String, Object> parametros;
    private Finca objetoFinca;

    private Integer finca;
    private Integer numeroFinca;
    private String tipoFinca;
    private Date fechaActual;

    private Boolean porNombre = false;
    
    private List<Columna> todasColumnas;
    private List<Columna> columnas;
    
    private Seleccion grupoSeleccionado;
    private Seleccion inventarioSeleccionado;
    String grupoVacas = "";
    
    
    Date fechaInicial = null;
    Date fechaFinal = null;

    private String nombreParametro = "";

    /**
     * Source lists handed in through initializeParams; cargarLista reads only the one matching
     * nombreParametro, so the others may be null.
     */
    private List<PartoModelo> listaPartos;
    private List<ListaMuerteFetalModelo> listaMuerteFetal;
    private List<AnimalesSalidosModelo> listaHembrasDescartadas;
    /**
     * Created in initializeParams, so establecerColumnas and both report actions need that call to
     * have run first.
     */
    private UtilColumna utilColumna;
    /**
     * Column definitions built from the stored list columns; shared by both tables and turned back
     * into report columns on export.
     */
    private List<com.fennemex.vampp.componentes.Columna> listaColumnas;
    /**
     * Table rows, rebuilt from scratch by every cargarLista. The table shows a copy made by
     * FXCollections.observableArrayList, and both exports print this list, so sorting the table
     * does not change the export row order.
     */
    private List<InfoColumnaTipos> listaInfoColumnas;
    private Map<String, String> colores;    
    
    private Integer columnaLote = null;

    @FXML
    private TextField txtTotal = new TextField();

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
    private TableView<InfoColumnaTipos> tablaListado = new TableView<>();
    
    @FXML
    private TableView<InfoColumnaTipos> tablaTotales = new TableView<>();
            

    /**
     * Runs when the view loads. It sets the icons first, then defaults the filter to none with
     * type true and loads the colours.
     */
    public void initialize(URL url, ResourceBundle rb) {
        mostrarIconos();
        parametros = new HashMap<>();
        fechaActual = EntradaDatos.VALOR_FECHA;
        consultaFiltroGrupoLote = null;
        tipoGrupoLoteSeleccionados = true;
        colores = this.servicioColor.obtenerColores();
    }

    /**
     * Expects the keys Inicio, Fin, ListaPartos, ListaMuerteFetal, ListaHembrasDescartadas,
     * NombreParametro and the three filter keys. A value of another type throws
     * ClassCastException, and an absent key becomes null. NombreParametro must be present, because
     * cargarLista switches on it and a switch on a null String throws NullPointerException.
     */
    @Override
    public void initializeParams(Map<String, Object> params) {        
        this.setFechaInicio((Date) params.get("Inicio"));
        this.setFechaFin((Date) params.get("Fin"));
        this.listaPartos = (List<PartoModelo>) params.get("ListaPartos");
        this.listaMuerteFetal = (List<ListaMuerteFetalModelo>) params.get("ListaMuerteFetal");
        this.listaHembrasDescartadas = (List<AnimalesSalidosModelo>) params.get("ListaHembrasDescartadas");
        this.nombreParametro = (String) params.get("NombreParametro");
        // Fresh lists and a new UtilColumna are set up before cargarLista, which depends on both.
        this.listaColumnas = new ArrayList<>();
        this.listaInfoColumnas = new ArrayList<>();
        this.utilColumna = new UtilColumna(this.ventanaUtil);
        
        this.consultaFiltroDescripcionGrupoLote = (String) params.get("consultaFiltroDescripcionGrupoLote");
        // A missing key sets the type to null, replacing the true default from initialize.
        this.tipoGrupoLoteSeleccionados = (Boolean) params.get("tipoGrupoLoteSeleccionados");
        this.consultaFiltroGrupoLote = (String) params.get("consultaFiltroGrupoLote");
        // Must stay last, because it reads every field assigned above.
        cargarLista();
    }

    @PostConstruct
    public void init() {
        
    }

    /**
     * Loads the column configuration stored for the given list id, turns it into table column
     * definitions and installs them. tablaListado is cleared first. tablaTotales receives the same
     * definitions without buttons and is not cleared, so it gains columns on each call.
     */
    public void establecerColumnas(Integer idLista)
    {
        this.todasColumnas = this.servicioColumna.obtenerPorIdLista(idLista);
        this.listaColumnas = new ArrayList<>();
        this.listaColumnas = this.util.crearColumnasTabla(this.todasColumnas);
        // Width is summed over every loaded column before any is removed. For instance, columns of
        // width 2 and 3 give 2 × pixeles + 3 × pixeles.
        double tamanoTabla = this.todasColumnas.stream().mapToDouble(c -> c.getAncho() * Constantes.pixeles).sum();

        this.tablaListado.getColumns().clear();
        
        // The discarded-females list does not show the sex column
        if(this.nombreParametro.equals("Descartadas por problemas de fertilidad"))
        {
            // Matches the exact text of nombreParametro and the exact column name sexo; any other
            // spelling keeps the column.
            for(int nCol=0; nCol < this.listaColumnas.size(); nCol++)
            {
                com.fennemex.vampp.componentes.Columna actualColumna = this.listaColumnas.get(nCol);
                
                if(actualColumna.getNombre().equals("sexo"))
                    this.listaColumnas.remove(actualColumna);
            }
        }
        
        // The listing gets the interactive columns. The totals table below gets the same columns
        // through the variant without buttons, with the same preferred width.
        this.tablaListado.getColumns().addAll(this.utilColumna.convertirTableColumns(this.listaColumnas));
        this.tablaListado.setPrefWidth(tamanoTabla);        

        this.tablaTotales.getColumns().addAll(this.utilColumna.convertirTableColumnsSinBoton(this.listaColumnas));
        this.tablaTotales.setPrefWidth(tamanoTabla);
    }

    /**
     * Returns the standard value of a configuration as an Integer. A null configuration or a null
     * or empty value gives 0; anything else goes through Integer.valueOf, so "15" gives 15, while
     * "15 " or "abc" throws NumberFormatException.
     */
    public Integer obtenerValorConfiguracion(Configuracion valor)
    {
        Integer resultado = 0;
        
        if(valor != null)
        {
            String valorEstandar = valor.getValorEstandar();
            resultado = valorEstandar != null && !valorEstandar.isEmpty() ? Integer.valueOf(valorEstandar) : 0;
        }
        
        return resultado;
    }
    
    /**
     * Adds a listener to the checkbox, so each call adds another one. Any toggle clears the table.
     * Checking it opens the lot and group picker, whose consumer stores the chosen filter when the
     * user confirms. Unchecking clears the query and its description; the type stays as it was.
     */
    public void mostrarGrupoLotes()
    {       
        // The listener fires on every change of the selected property, so after two calls to this
        // method a single toggle opens the picker twice.
        chkLoteGrupo.selectedProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean nuevoValor) -> {
            tablaListado.setItems(null);
            if (chkLoteGrupo.isSelected()) {
                try {
                    // The picker window receives this callback under the key consumer; the three
                    // filter fields change only when it is invoked.
                    Consumer<SeleccionarLotesModelo> hembrasPresentesGL = (registro) -> {
                        tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
                        consultaFiltroGrupoLote = registro.filtroConsulta;
                        consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
                    };

                    Map<String, Object> parametros = new HashMap<>();
                    parametros.put("consumer", hembrasPresentesGL);
                    ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, parametros);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    modalUtil.mensajeError("Ocurrió al mostrar Selección de lotes o grupos", ex);
                    util.guardarError(ex);
                }
            } else {
                consultaFiltroGrupoLote = null;
                consultaFiltroDescripcionGrupoLote = null;
            }
        });
    }
    
    /**
     * Collects the report parameters: farm number, filter description, filter type and
     * MOSTRAR_FILTRO. MOSTRAR_FILTRO is true only for a non-null, non-empty query, so a null or
     * empty query gives false even when a description is set.
     */
    private void cargarParametros() {
        parametros = new HashMap<>();
        parametros.put("FINCA", numeroFinca);
        parametros.put("FILTRO", consultaFiltroDescripcionGrupoLote);
        parametros.put("TIPO_FILTRO", tipoGrupoLoteSeleccionados);
        parametros.put("MOSTRAR_FILTRO", consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty());
    }
    
    /**
     * Exports the listing to Excel. Column definitions are rebuilt from the table's current
     * columns together with listaColumnas, and the rows come from listaInfoColumnas.
     */
    @FXML
    private void reporte(ActionEvent event)
    {
        try
        {
            String titulo = "ANALISIS PARTOS Y ABORTOS ";
            // The subtitle stays empty when no lot or group description is set.
            String subtitulo = consultaFiltroDescripcionGrupoLote == null ? "" : "Lista de eventos";
            String nombreReporte = "LISTA_EVENTOS_PARTOS_ABORTOS";
            List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = this.utilColumna.convertirColumna(this.tablaListado.getColumns(), this.listaColumnas);
            this.servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion, this.listaInfoColumnas);
        } catch (Exception ex) {
            ex.printStackTrace();
            this.modalUtil.mensajeError("Ocurrió un error al imprimir el reporte", ex);
            this.util.guardarError(ex);
        }
    }
    
    /**
     * Builds a printable report with the layout stored for the standard list of menu I21,
     * overridden by the farm's own list when one exists.
     */
    @FXML
    private void vistaPrevia(ActionEvent event)
    {
        try
        {
            // Without a standard list nothing is printed; the else branch only shows an error.
            ListaEstandar listaEstandar = this.servicioListaEstandar.obtenerPorMenu("I21");

            if(listaEstandar != null)
            {
                String titulo = "";
                String subtitulo = "";
                String nombreReporte = "";
                    
                // inventarioSeleccionado must be set through its setter beforehand, since no other
                // code here assigns it. A description outside these six cases leaves the title,
                // subtitle and report name empty.
                switch (this.inventarioSeleccionado.getDescripcion()) {
                    case "Lactantes":
                        titulo = "VACAS LACTANTES";
                        // The subtitle holds a backslash followed by n, not a line break, because
                        // the backslash is escaped in the literal.
                        subtitulo = consultaFiltroDescripcionGrupoLote == null ? "" : "Vacas lactantes \\n Lote: " + consultaFiltroDescripcionGrupoLote;
                        nombreReporte = "VACAS_LACTANTES";
                        break;
                    case "Secas":
                        titulo = "VACAS SECAS";
                        subtitulo = consultaFiltroDescripcionGrupoLote == null ? "" : "Vacas secas \\n Lote: " + consultaFiltroDescripcionGrupoLote;
                        nombreReporte = "VACAS_SECAS";
                        break;
                    case "Amamantando":
                        titulo = "VACAS AMAMANTANDO";
                        subtitulo = consultaFiltroDescripcionGrupoLote == null ? "" : "Vacas amamantando \\n Lote: " + consultaFiltroDescripcionGrupoLote;
                        nombreReporte = "VACAS_AMAMANTANDO";
                        break;
                    case "Planeadas abiertas":
                        titulo = "VACAS PLANEADAS ABIERTAS";
                        subtitulo = consultaFiltroDescripcionGrupoLote == null ? "" : "Vacas planeadas abiertas \\n Lote: " + consultaFiltroDescripcionGrupoLote;
                        nombreReporte = "VACAS_ABIERTAS";
                        break;
                    case "Compradas":
                        titulo = "VACAS COMPRADAS";
                        subtitulo = consultaFiltroDescripcionGrupoLote == null ? "" : "Vacas compradas \\n Lote: " + consultaFiltroDescripcionGrupoLote;
                        nombreReporte = "VACAS_COMPRADAS";
                        break;
                    case "Registradas en asociación de raza":
                        titulo = "VACAS REGISTRADAS EN ASOCIACION DE RAZA";
                        subtitulo = consultaFiltroDescripcionGrupoLote == null ? "" : "Vacas registradas en asociación de raza \\n Lote: " + consultaFiltroDescripcionGrupoLote;
                        nombreReporte = "VACAS_ASOCIACION_RAZA";
                        break;
                    default:
                        break;
                }
                
            // Looks up the farm's copy of the same list by EntradaDatos.FINCA and the standard
            // list id.
            Lista listaFinca = this.servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());
            Integer tamanoLetra = listaEstandar.getTamanoLetra();
            String tipoLetra = listaEstandar.getTipoLetra();
            String tamanoPapel = listaEstandar.getTamanoPapel();
            Boolean orientacionHorizontal = listaEstandar.getOrientacionHorizontal();
            Double margenIzq = listaEstandar.getMargenIzquierdo();

            // The farm copy replaces font size, font type, paper size and orientation; the left
            // margin comes from the standard list in both branches.
            if(listaFinca != null)
            {
                tamanoLetra = listaFinca.getTamanoLetra();
                tipoLetra = listaFinca.getTipoLetra();
                tamanoPapel = listaFinca.getTamanoPapel();
                orientacionHorizontal = listaFinca.getOrientacionHorizontal();
                margenIzq = listaEstandar.getMargenIzquierdo();
            }

            // DynamicJasper font using the Identity-H PDF encoding with embedding on; the header
            // and detail fonts differ only in boldness.
            Font fontHeader = new Font(tamanoLetra, tipoLetra, this.util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
            fontHeader.setBold(true);

            Font fontDatail = new Font(tamanoLetra, tipoLetra, this.util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
            fontDatail.setBold(false);

            Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
            Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
            // Converts the margin by Constantes.pixeles and rounds half up. If pixeles were 10, a
            // margin of 1.25 would give 12.5, rounded to 13.
            int margenIzquierdo = (int) Math.round(margenIzq * Constantes.pixeles);

            // Uses the same column rebuild as the Excel export, so both outputs follow the table's
            // current columns.
            List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = this.utilColumna.convertirColumna(this.tablaListado.getColumns(), this.listaColumnas);
                
            this.servicioReporte.generarReporte(titulo, subtitulo, this.listaInfoColumnas, nuevaDefinicion, nombreReporte, fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);
            }
            else
                this.modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");
        } catch (Exception ex) {
            // Any failure, including a null inventarioSeleccionado, is printed, shown and logged
            // rather than rethrown.
            ex.printStackTrace();
            this.modalUtil.mensajeError("Ocurrió un error al mostrar la vista previa", ex);
            this.util.guardarError(ex);
        }
    }

    @FXML
    public void cancelar(ActionEvent event) {
        this.util.cerrarVentana(event);
    }

    /**
     * Column setup and the total run first through consultarVacasPartos. Then one row is built per
     * model of the list chosen by nombreParametro, with each value stored under a string key.
     */
    public void cargarLista()
    {
        consultarVacasPartos();
        
        this.listaInfoColumnas = new ArrayList<>();
        
        switch(this.nombreParametro)
        {
            case "Casos de muerte fetal":
                
                // listaMuerteFetal must be non-null here; an empty list yields an empty table.
                for(ListaMuerteFetalModelo h : this.listaMuerteFetal)
                {
                    InfoColumnaTipos infoColumna = new InfoColumnaTipos();
                    
                    infoColumna.setearCampo("vaca", h.getCodigo());
                    infoColumna.setearCampo("nombre", h.getNombre());
                    infoColumna.setearCampo("lac", h.getLactancia());
                    infoColumna.setearCampo("parto", h.getFechaParto());
                    infoColumna.setearCampo("fecha", h.getFecha());
                    infoColumna.setearCampo("dlac", h.getDiasLactancia());
                    infoColumna.setearCampo("gestacion", h.getDiasGestacion());
                    infoColumna.setearCampo("serv", h.getNumeroServicios());
                    infoColumna.setearCampo("celos", h.getNumeroCelos());
                    infoColumna.setearCampo("dlac", h.getDiasLactancia());
                    infoColumna.setearCampo("tipoMuerteFetal", h.getTipoMuerteFetal());
                    
                    this.listaInfoColumnas.add(infoColumna);
                }                
                
                break;
                
            case "Descartadas por problemas de fertilidad":
                
                // listaHembrasDescartadas must be non-null here; an empty list yields an empty
                // table.
                for(AnimalesSalidosModelo h : this.listaHembrasDescartadas)
                {
                    InfoColumnaTipos infoColumna = new InfoColumnaTipos();
                    
                    infoColumna.setearCampo("animal", h.getCodigo());
                    infoColumna.setearCampo("nombre", h.getNombre());
                    infoColumna.setearCampo("edad", h.getEdad());
                    infoColumna.setearCampo("salida", h.getFechaSalida());
                    infoColumna.setearCampo("lac", h.getNumeroPartos());
                    infoColumna.setearCampo("razon", h.getRazon());
                    infoColumna.setearCampo("peso", h.getPeso());
                    infoColumna.setearCampo("valor", h.getValor());
                    infoColumna.setearCampo("comentario", h.getComentario());
                    infoColumna.setearCampo("destino", h.getDestino());
                    
                    this.listaInfoColumnas.add(infoColumna);
                }                
                
                break;
                
            // Any other parameter name builds no rows and leaves an empty table.
            default:
            break;
        }
        
        this.tablaListado.setItems(FXCollections.observableArrayList(listaInfoColumnas));
        // Export is disabled when the table is empty: zero rows gives size 0, so setDisable(true).
        this.btnExportar.setDisable(this.tablaListado.getItems().size() <= 0);
    }
    
    /**
     * Writes the row count of the chosen list into txtTotal and loads its column layout by list
     * id: 98 for fetal death cases, 45 for discarded females.
     */
    public void consultarVacasPartos()
    {
        Integer total = 0;

        switch(this.nombreParametro)
        {
            case "Casos de muerte fetal":
                
                total = this.listaMuerteFetal.size();
                this.txtTotal.setText(total.toString());
                this.establecerColumnas(98);
                break;
                
            case "Descartadas por problemas de fertilidad":
                
                total = this.listaHembrasDescartadas.size();
                this.txtTotal.setText(total.toString());
                this.establecerColumnas(45);
                
                break;
                
            // These names fall through to default and change neither the total nor the columns, so
            // txtTotal and the tables keep what they had.
            case "Detección de celos: #parido":
            case "Total partos (incluye abortos)":
            case "% detectado de celos esperados":
            case "Total de servicios":
            case "Total de concepciones":
            case "% de serv. sin diagn. de preñez":
            case "Intervalo parto – primer servicio":
            case "Int. parto-conc. (días abiertos)":
            case "Intervalo parto – último servicio":
            case "Intervalo entre partos":
            case "Edad al primer parto":
            case "Intervalo entre partos esperado":
            case "% atrasadas más de 430 días":
            case "Intervalo entre servicios (#)":
            default:
                
            break;
        }
    }
    
    /**
     * Turns each birth with a dead first or second calf into a fetal death entry, with lactation
     * days set to 0. One entry object is made per birth, so when both calves are dead the same
     * object is added twice and the two list entries share state. listaMuerteFetal must be
     * non-null; a null or empty listaPartos adds nothing.
     */
    public void consultarMuerteFetal()
    {
        if(this.listaPartos != null && !this.listaPartos.isEmpty())
        {
            for(PartoModelo parto : this.listaPartos)
            {
                ListaMuerteFetalModelo entidad = new ListaMuerteFetalModelo();
                
                entidad.setFechaParto(parto.getFecha());
                entidad.setLactancia(parto.getNumero());
                entidad.setDiasGestacion(parto.getGestacion());
                entidad.setDiasLactancia(0);
                
                // The null checks treat an unknown calf status as not dead.
                if(parto.getCria1Muerta() != null && parto.getCria1Muerta())
                {
                    entidad.setTipoMuerteFetal("Nacido muerto");
                    this.listaMuerteFetal.add(entidad);
                }
                
                if(parto.getCria2Muerta()!= null && parto.getCria2Muerta())
                {
                    entidad.setTipoMuerteFetal("Nacido muerto");
                    this.listaMuerteFetal.add(entidad);
                }
            }
        }
    }
    
    /**
     * Adds the given style classes and refreshes the totals table. Each call appends them again,
     * so repeated calls leave duplicates in the style class list.
     */
    private void sincronizarTablaTotales() 
    {
        this.tablaTotales.getStyleClass().add("tableview-header-hidden");
        this.tablaTotales.getStyleClass().add("tablaTotales");
        this.tablaTotales.getStyleClass().add("-fx-background-color:blue");
        this.tablaTotales.refresh();
    }

    /**
     * Called from initialize, so the button fields must exist by then; util gives each button the
     * named image.
     */
    public void mostrarIconos() {
        util.iconoBoton(btnExportar, "Excel.png");
        util.iconoBoton(btnImprimir, "Print.png");
        util.iconoBoton(btnCerrar, "Closed.png");
    }

    public Date getFechaInicio() {
        return fechaInicio;
    }

    public void setFechaInicio(Date fechaInicio) {
        this.fechaInicio = fechaInicio;
    }

    public Date getFechaFin() {
        return fechaFin;
    }

    public void setFechaFin(Date fechaFin) {
        this.fechaFin = fechaFin;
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

    /**
     * Returns the list itself, so changes made by the caller affect this controller.
     */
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
     * Returns whichever map initialize or cargarParametros created last; there is no setter.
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

    /**
     * The value set here is what cargarParametros puts under FINCA.
     */
    public void setNumeroFinca(Integer numeroFinca) {
        this.numeroFinca = numeroFinca;
    }

    public String getTipoFinca() {
        return tipoFinca;
    }

    public void setTipoFinca(String tipoFinca) {
        this.tipoFinca = tipoFinca;
    }

    public Date getFechaActual() {
        return fechaActual;
    }

    public void setFechaActual(Date fechaActual) {
        this.fechaActual = fechaActual;
    }

    public Boolean getPorNombre() {
        return porNombre;
    }

    public void setPorNombre(Boolean porNombre) {
        this.porNombre = porNombre;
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
     * Required before vistaPrevia, whose switch reads this selection's description.
     */
    public void setInventarioSeleccionado(Seleccion inventarioSeleccionado) {
        this.inventarioSeleccionado = inventarioSeleccionado;
    }

    public String getGrupoVacas() {
        return grupoVacas;
    }

    public void setGrupoVacas(String grupoVacas) {
        this.grupoVacas = grupoVacas;
    }

    public Date getFechaInicial() {
        return fechaInicial;
    }

    public void setFechaInicial(Date fechaInicial) {
        this.fechaInicial = fechaInicial;
    }

    public Date getFechaFinal() {
        return fechaFinal;
    }

    public void setFechaFinal(Date fechaFinal) {
        this.fechaFinal = fechaFinal;
    }

    public String getNombreParametro() {
        return nombreParametro;
    }

    /**
     * Setting the name does not reload anything; cargarLista has to run again to rebuild the
     * columns, total and rows.
     */
    public void setNombreParametro(String nombreParametro) {
        this.nombreParametro = nombreParametro;
    }
}
