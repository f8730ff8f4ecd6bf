/*
 * Builds a window that lists cows and heifers ready for service on the current farm, with screen
 * tables, a print preview and an Excel export. initialize loads the farm, its two day settings and
 * the column layouts. consultarListasParaServicioPorFinca then queries both animal lists, turns
 * each record into a keyed row object and fills both tables. The lote checkbox opens a selection
 * window whose callback writes the shared filter fields that later queries and reports read.
 * vistaPrevia prints from the current table items using the stored list settings, while reporte
 * exports the row lists kept from the last query.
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
import com.fennemex.vampp.modelo.NovillasListasServicioModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.modelo.VacasListasServicioModelo;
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
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class ListasParaServicioControlador implements Initializable {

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
     * Raw results of the last cow query. It stays null until the first query runs, and the getter
     * hands it out as is.
     */
    private List<VacasListasServicioModelo> listaVacasListas;

    private List<NovillasListasServicioModelo> listaNovillasListas;

    public ArrayList<Seleccion> grupoLotesSeleccionados;

    /**
     * Set to true by initialize. The lote selection callback overwrites it, and it is passed
     * unchanged to both queries and as TIPO_FILTRO. Unchecking the box leaves the last chosen
     * value in place.
     */
    public Boolean tipoGrupoLoteSeleccionados;

    /**
     * Filter text handed to both queries; null means no lote or group filter. Only the selection
     * callback sets it, and unchecking the box resets it to null.
     */
    public String consultaFiltroGrupoLote;

    /**
     * Readable form of the same filter, used for report subtitles and the FILTRO parameter. While
     * it is null, every subtitle is empty.
     */
    public String consultaFiltroDescripcionGrupoLote;

    /**
     * Report parameter map. It is rebuilt by cargarParametros and is otherwise the empty map made
     * in initialize.
     */
    private Map<String, Object> parametros;

    private Finca objetoFinca;

    private Integer finca;

    /**
     * Farm number shown in reports; it is 0 when the farm lookup returns null.
     */
    private Integer numeroFinca;

    private Date fechaActual;

    // Configuraciones para intervalos de dias para filtrar las listas
    private Integer intervaloListaAccion;

    /**
     * Age setting passed to the heifer query. It is read the same way as intervaloListaAccion, so
     * a missing or blank setting yields 0.
     */
    private Integer edadNovillasServicio;

    /**
     * Reused holder that establecerCloumnas overwrites twice, so after setup it holds the heifer
     * column definitions.
     */
    private List<Columna> todasColumnas;

    private List<Columna> columnas;
    
    private UtilColumna utilColumna;
    
    /**
     * Column definitions for the cow table, kept so that both report paths can pair them with the
     * live TableColumns.
     */
    private List<com.fennemex.vampp.componentes.Columna> listaColumnasVacas;
    
    private List<com.fennemex.vampp.componentes.Columna> listaColumnasNovillas;
    
    /**
     * Row objects from the last cow query. They are rebuilt by each query and read directly by the
     * Excel export.
     */
    private List<InfoColumnaTipos> listaInfoColumnasVacas;
    
    private List<InfoColumnaTipos> listaInfoColumnasNovillas;
    
    @FXML
    private TextField txtTotalVacasListas = new TextField();

    @FXML
    private TextField txtTotalNovillasListas = new TextField();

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

    /**
     * Groups the three radio buttons so only one report choice (all, cows, heifers) is selected at
     * a time; initialize joins them and selects Todas.
     */
    @FXML
    private final ToggleGroup groupRadiosTL = new ToggleGroup();

    @FXML
    private RadioButton rbTodas = new RadioButton("Todas");

    @FXML
    private RadioButton rbVacas = new RadioButton("Vacas");

    @FXML
    private RadioButton rbNovillas = new RadioButton("Novillas");
    
    /**
     * Rows are generic InfoColumnaTipos records filled by field name, so one row type serves both
     * tables.
     */
    @FXML
    private TableView<InfoColumnaTipos> tablaVacasListasServicio = new TableView<>();

    @FXML
    private TableView<InfoColumnaTipos> tablaNovillasListasServicio = new TableView<>();

    /**
     * Order matters here. utilColumna must exist before establecerCloumnas calls it, and finca
     * must be read before the configuration lookups that take it.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        mostrarIconos();
        // Only registers the checkbox listener; no window opens until the box is ticked.
        mostrarGrupoLotes();
        parametros = new HashMap<>();

        finca = EntradaDatos.FINCA;
        objetoFinca = servicioFinca.obtener(finca);
        // Falls back to 0 when no Finca is found, so reports still get a number.
        numeroFinca = objetoFinca != null ? objetoFinca.getNumero().intValue() : 0;

        fechaActual = EntradaDatos.VALOR_FECHA;
        consultaFiltroGrupoLote = null;
        // Default filter type before any lote selection.
        tipoGrupoLoteSeleccionados = true;

        rbTodas.setToggleGroup(groupRadiosTL);
        rbTodas.setSelected(true);
        rbVacas.setToggleGroup(groupRadiosTL);
        rbNovillas.setToggleGroup(groupRadiosTL);

        // Se obtienen las Configuraciones para los intervalob de dias que se utilizan para el filtro de la consulta
        intervaloListaAccion = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.INTERVALO_LISTAS_ACCION.getCodigo()));
        // Both lookups go through obtenerIntervaloDias, so a missing configuration row or an empty
        // value becomes 0 instead of null.
        edadNovillasServicio = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.EDAD_NOVILLAS_PARA_TORO_SERVICIO.getCodigo()));
        
        listaColumnasVacas = new ArrayList<>();
        listaColumnasNovillas = new ArrayList<>();
        
        listaInfoColumnasVacas = new ArrayList<>();
        listaInfoColumnasNovillas = new ArrayList<>();
        
        // Built here rather than at declaration because it needs the injected ventanaUtil.
        utilColumna = new UtilColumna(ventanaUtil);
        
        establecerCloumnas();
    }

    @PostConstruct
    public void init() {
    }

    /**
     * Loads the column layouts for both tables (list 75 for cows, 76 for heifers) and adds the
     * resulting TableColumns. It sets each table's preferred width to the sum of its column
     * widths. Calling it a second time would append another set of columns, since addAll does not
     * remove the old ones.
     */
    public void establecerCloumnas() {

        todasColumnas = servicioColumna.obtenerPorIdLista(75);
        listaColumnasVacas = new ArrayList<>();
        listaColumnasVacas = util.crearColumnasTabla(todasColumnas);
        
        // Width is each stored ancho times Constantes.pixeles, summed. For widths 10 and 20 the
        // table gets 30 × pixeles.
        double tamanoTabla = todasColumnas.stream().mapToDouble(c -> c.getAncho() * Constantes.pixeles).sum();
        
        tablaVacasListasServicio.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnasVacas));
        tablaVacasListasServicio.setPrefWidth(tamanoTabla);
        

        // todasColumnas is reused, so the cow definitions are dropped here; listaColumnasVacas
        // keeps what the reports need.
        todasColumnas = servicioColumna.obtenerPorIdLista(76);
        
        listaColumnasNovillas = new ArrayList<>();
        listaColumnasNovillas = util.crearColumnasTabla(todasColumnas);
        
        tamanoTabla = todasColumnas.stream().mapToDouble(c -> c.getAncho() * Constantes.pixeles).sum();
        tablaNovillasListasServicio.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnasNovillas));
        tablaNovillasListasServicio.setPrefWidth(tamanoTabla);
        
        
    }

    /**
     * Turns a configuration's standard value into an integer day count. A null configuration, a
     * null value or an empty string all give 0, and "45" gives 45. A non-numeric value makes
     * Integer.valueOf throw NumberFormatException, which initialize does not catch.
     */
    public Integer obtenerIntervaloDias(Configuracion valor) {
        Integer resultado = 0;
        if (valor != null) {
            String valorEstandar = valor.getValorEstandar();
            resultado = valorEstandar != null && !valorEstandar.isEmpty() ? Integer.valueOf(valorEstandar) : 0;
        }
        return resultado;
    }

    /**
     * Consulta las vacas y novillas listas para el servicio y llena las tablas
     */
    @FXML
    public void consultarListasParaServicioPorFinca() {
      
        // Se obtienen las vacas en lista para el servicio
        listaVacasListas = servicioVaca.consultarVacasListasServicio(finca, fechaActual, intervaloListaAccion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
        // The count field shows the size of the raw result, which equals the number of rows placed
        // in the table.
        Integer total = listaVacasListas.size();
        txtTotalVacasListas.setText(total.toString());
        
        // A fresh list per query, so rows from an earlier query never mix with new ones and the
        // Excel export sees only this result.
        listaInfoColumnasVacas = new ArrayList<>();
        
        // Each record is copied into an InfoColumnaTipos row under fixed key names. The cow keys
        // differ from the heifer keys except for "nombre".
        for (VacasListasServicioModelo vacaLista : listaVacasListas) {
        
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
            
            infoColumna.setearCampo("vaca", vacaLista.getCodigo());
            infoColumna.setearCampo("nombre", vacaLista.getNombre());
            infoColumna.setearCampo("lac", vacaLista.getNumeroPartos());
            infoColumna.setearCampo("parto", vacaLista.getFechaParto());
            infoColumna.setearCampo("dlac", vacaLista.getDlac());
            infoColumna.setearCampo("ultCelo", vacaLista.getUltimoCelo());
            infoColumna.setearCampo("vrel", vacaLista.getVrel());
            infoColumna.setearCampo("hallazgoReprod", vacaLista.getHallazgoReproductivo());
            infoColumna.setearCampo("enferma", vacaLista.getEnferma());
            
            listaInfoColumnasVacas.add(infoColumna);
        }
        
        
        // The table gets a new observable list, replacing any earlier items.
        tablaVacasListasServicio.setItems(FXCollections.observableArrayList(listaInfoColumnasVacas));
        

        // Se obtienen las novillas en lista para el servicio
        listaNovillasListas = servicioVaca.consultarNovillasListasServicio(finca, fechaActual, edadNovillasServicio, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
        // Same steps for heifers, using edadNovillasServicio instead of the action interval; both
        // queries take the same two filter fields.
        total = listaNovillasListas.size();
        txtTotalNovillasListas.setText(total.toString());
        
        listaInfoColumnasNovillas = new ArrayList<>();

        for (NovillasListasServicioModelo novillaLista : listaNovillasListas) {
        
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
            
            infoColumna.setearCampo("novilla", novillaLista.getCodigo());
            infoColumna.setearCampo("nombre", novillaLista.getNombre());
            infoColumna.setearCampo("nacimiento", novillaLista.getNacimiento());
            infoColumna.setearCampo("listaDesde", novillaLista.getListaDesde());
            infoColumna.setearCampo("ultimoPeso", novillaLista.getUltimoPeso());
            infoColumna.setearCampo("altura", novillaLista.getAltura());
            infoColumna.setearCampo("servida", novillaLista.getServida());
            infoColumna.setearCampo("examenComentario", novillaLista.getComentario());
            
            listaInfoColumnasNovillas.add(infoColumna);
        }        
        
        tablaNovillasListasServicio.setItems(FXCollections.observableArrayList(listaInfoColumnasNovillas));
        
        // The message shows only when both lists are empty; one empty list alone gives no notice.
        if (listaVacasListas.size() == 0 && listaNovillasListas.size() == 0) {
            modalUtil.mensajeInformacion("No hay hembras listas para el servicio.");
       }

    }    

    /**
     * Registers the lote checkbox listener. Any change of the box first empties both tables, so
     * the user must query again before printing. Checking the box opens the selection window, and
     * unchecking it clears the filter strings.
     */
    public void mostrarGrupoLotes() {

        consultaFiltroDescripcionGrupoLote = null;

        chkLoteGrupo.selectedProperty().addListener((ChangeListener<Boolean>) (ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean nuevoValor) -> {
            
            tablaNovillasListasServicio.getItems().clear();
            tablaVacasListasServicio.getItems().clear();

            if (chkLoteGrupo.isSelected()) {
                try {
                    // Callback that the selection window runs with the chosen lote or group. It
                    // writes the three filter fields read by the queries and reports.
                    Consumer<SeleccionarLotesModelo> hembrasSecarGL = (registro) -> {
                        tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
                        consultaFiltroGrupoLote = registro.filtroConsulta;
                        consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
                        
                    };
                    // This local map shadows the parametros field. It only carries the callback to
                    // the selection window under the key "consumer".
                    Map<String, Object> parametros = new HashMap();
                    parametros.put("consumer", hembrasSecarGL);
                    ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, parametros);
                } catch (Exception ex) {
                    // An error while opening the window is passed to util.guardarError. The box
                    // stays ticked, and the filter keeps its earlier values.
                    util.guardarError(ex);
                }

            } else {
                // tipoGrupoLoteSeleccionados is not reset here, so the last selected type stays.
                consultaFiltroGrupoLote = null;
                consultaFiltroDescripcionGrupoLote = null;
            }
        });
        
    }

    /**
     * Rebuilds the report parameter map from the farm number, filter description and filter type,
     * plus a flag for whether a non-empty filter is set. With consultaFiltroGrupoLote null or "",
     * MOSTRAR_FILTRO is false.
     */
    private void cargarParametros() {
        parametros = new HashMap<>();

        parametros.put("FINCA", numeroFinca);
        parametros.put("FILTRO", consultaFiltroDescripcionGrupoLote);
        parametros.put("TIPO_FILTRO", tipoGrupoLoteSeleccionados);
        parametros.put("MOSTRAR_FILTRO", consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty());

    }

    /**
     * Exports both lists to Excel in turn, whatever radio button is selected. It uses the row
     * lists from the last query, not the table items, so rows cleared from the tables by the
     * checkbox are still exported. An exception in the cow export skips the heifer export, as both
     * sit in one try.
     */
    @FXML
    private void reporte(ActionEvent event) {
        try {
            
            String titulo = "VACAS LISTAS PARA EL SERVICIO";
            // The subtitle is empty when no lote is chosen; otherwise it names the lote
            // description.
            String subtitulo = consultaFiltroDescripcionGrupoLote == null ? "" : "Vacas para el servicio \\n Lote: " + consultaFiltroDescripcionGrupoLote;
            String nombreReporte = "VACAS_PARA_SERVICIO";
            
            // Pairs the table's current TableColumns with the stored definitions to get the column
            // list for the file.
            List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaVacasListasServicio.getColumns(), listaColumnasVacas);
            
            servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion, listaInfoColumnasVacas);
            
            
            // Same steps for heifers, reusing the three local variables.
            titulo = "NOVILLAS LISTAS PARA EL SERVICIO";
            subtitulo = consultaFiltroDescripcionGrupoLote == null ? "" : "Novillas para el servicio \\n Lote: " + consultaFiltroDescripcionGrupoLote;
            nombreReporte = "NOVILLAS_PARA_SERVICIO";

            nuevaDefinicion = utilColumna.convertirColumna(tablaNovillasListasServicio.getColumns(), listaColumnasNovillas);
            
            servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion, listaInfoColumnasNovillas);
            
            
        } catch (Exception ex) {
            util.guardarError(ex);
        }
        
    }

    /**
     * Print preview chosen by radio button: Todas prints both reports, Vacas or Novillas only one.
     * Each report reads its standard list settings by menu code. If those are missing, an error
     * message shows for that report and the other still runs. Any exception stops the rest and
     * goes to util.guardarError.
     */
    @FXML
    private void vistaPrevia(ActionEvent event) {
        try {

            // Vacas listas para el servicio
            if (rbTodas.isSelected() || rbVacas.isSelected()) {

                ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("L111");

                if (listaEstandar != null) {

                    String titulo = "VACAS LISTAS PARA EL SERVICIO";

                    String subtitulo = consultaFiltroDescripcionGrupoLote == null ? "" : "Vacas para el servicio \\n Lote: " + consultaFiltroDescripcionGrupoLote;
                    String nombreReporte = "VACAS_PARA_SERVICIO";

                    // When a farm-specific Lista is present, it replaces the standard font size,
                    // font type, paper size and orientation for the cow report.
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
                        margenIzq = listaEstandar.getMargenIzquierdo();
                    }

                    // Header and detail fonts differ only in bold. The font is embedded with
                    // Identity-H encoding, so the PDF can show any glyph of the chosen typeface.
                    Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                    fontHeader.setBold(true);

                    Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                    fontDatail.setBold(false);

                    // Paper size and orientation are both resolved from the paper name;
                    // orientation also takes the horizontal flag.
                    Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
                    Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
                    // Converts the margin from stored units to pixels and rounds to the nearest
                    // int; a product of 37.6 becomes 38.
                    int margenIzquierdo = (int) Math.round(margenIzq.doubleValue() * Constantes.pixeles);

                    List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaVacasListasServicio.getColumns(), listaColumnasVacas);
                    
                    // The report gets a copy of the table items, so it prints what the table shows
                    // now. After the lote checkbox changes, that is empty until the next query.
                    servicioReporte.generarReporte(titulo, subtitulo, new ArrayList<>(tablaVacasListasServicio.getItems()), nuevaDefinicion, nombreReporte, fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);

                } else {
                    modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte de vacas");
                }

            }

            // Novillas listas para el servicio
            if (rbTodas.isSelected() || rbNovillas.isSelected()) {

                // The heifer report reads every setting from its standard list; this branch looks
                // up no farm-specific Lista.
                ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("L112");

                if (listaEstandar != null) {

                    String titulo = "NOVILLAS LISTAS PARA EL SERVICIO";
                    String subtitulo = consultaFiltroDescripcionGrupoLote == null ? "" : "Novillas para el servicio \\n Lote: " + consultaFiltroDescripcionGrupoLote;

                    String nombreReporte = "NOVILLAS_PARA_SERVICIO";

                    Font fontHeader = new Font(listaEstandar.getTamanoLetra(), listaEstandar.getTipoLetra(), util.obtenerRutaFuenteFisica(listaEstandar.getTipoLetra()), "Identity-H", true);
                    fontHeader.setBold(true);

                    Font fontDatail = new Font(listaEstandar.getTamanoLetra(), listaEstandar.getTipoLetra(), util.obtenerRutaFuenteFisica(listaEstandar.getTipoLetra()), "Identity-H", true);
                    fontDatail.setBold(false);

                    Page tipoDocumento = Constantes.obtenerTamano(listaEstandar.getTamanoPapel());
                    Page orientacion = Constantes.obtenerOrientacion(listaEstandar.getOrientacionHorizontal(), listaEstandar.getTamanoPapel());
                    int margenIzquierdo = (int) Math.round(listaEstandar.getMargenIzquierdo() * Constantes.pixeles);
                    String letraFuente = listaEstandar.getTipoLetra();
                    
                    List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaNovillasListasServicio.getColumns(), listaColumnasNovillas);
                    
                    // Same report call as for cows, with the heifer table copy and column list.
                    servicioReporte.generarReporte(titulo, subtitulo, new ArrayList<>(tablaNovillasListasServicio.getItems()), nuevaDefinicion, nombreReporte, fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, letraFuente);

                } else {
                    modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte de novillas");
                }

            }

        } catch (Exception ex) {
            util.guardarError(ex);
        }
    }

    /**
     * Closes the window that holds the event source.
     */
    @FXML
    public void cancelar(ActionEvent event) {
        util.cerrarVentana(event);
    }

    /**
     * Sets each button icon from an image file name.
     */
    public void mostrarIconos() {
        util.iconoBoton(btnExcel, "Excel.png");
        util.iconoBoton(btnImprimir, "Print.png");
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnMostrar, "Report.png");
    }
    
    public List<VacasListasServicioModelo> getListaVacasListas() {
        return listaVacasListas;
    }

    public void setListaVacasListas(List<VacasListasServicioModelo> listaVacasListas) {
        this.listaVacasListas = listaVacasListas;
    }

    public List<NovillasListasServicioModelo> getListaNovillasListas() {
        return listaNovillasListas;
    }

    public void setListaNovillasListas(List<NovillasListasServicioModelo> listaNovillasListas) {
        this.listaNovillasListas = listaNovillasListas;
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
     * Returns the empty map from initialize unless cargarParametros has run.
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
     * Changing the farm here affects only later queries. It does not refresh objetoFinca,
     * numeroFinca or the two day settings, which initialize derived from the farm.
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

    /**
     * Takes effect on the next query only; the tables are not refreshed.
     */
    public void setFechaActual(Date fechaActual) {
        this.fechaActual = fechaActual;
    }

    public Integer getIntervaloListaAccion() {
        return intervaloListaAccion;
    }

    public void setIntervaloListaAccion(Integer intervaloListaAccion) {
        this.intervaloListaAccion = intervaloListaAccion;
    }

    public Integer getEdadNovillasServicio() {
        return edadNovillasServicio;
    }

    public void setEdadNovillasServicio(Integer edadNovillasServicio) {
        this.edadNovillasServicio = edadNovillasServicio;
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
