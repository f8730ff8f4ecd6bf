/*
 * JavaFX window controller that lists cows that may return to heat three and six weeks after
 * service, for one farm, in a table, and exports or prints that list. initialize reads the farm,
 * current date, action-list interval and bull-identification setting, then builds the table
 * columns. consultarRetornoCeloPorFinca passes those values and the current lot/group filter to
 * ServicioVaca and turns each result into a table row. The lot/group filter lives in shared fields
 * that the checkbox listener writes and that the query and both report methods read. The query
 * must run before reporte or vistaPrevia, or they output an empty list.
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
import com.fennemex.vampp.modelo.RetornoCeloModelo;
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
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class RetornoCelo3y6SemanasControlador implements Initializable {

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
     * Result of the last query, replaced on each call to consultarRetornoCeloPorFinca and null
     * before the first one.
     */
    private List<RetornoCeloModelo> listaCelosEsperados;
    private RetornoCeloModelo celosEsperadosSeleccionado;

    public ArrayList<Seleccion> grupoLotesSeleccionados;
    /**
     * Set to true in initialize and then overwritten by the lot/group dialog's consumer; it is
     * sent to the query and keeps its last value when the checkbox is cleared.
     */
    public Boolean tipoGrupoLoteSeleccionados;
    /**
     * A null value means no lot/group filter; the value is passed to the query unchanged.
     */
    public String consultaFiltroGrupoLote;
    /**
     * Read only for report subtitles; null gives an empty subtitle.
     */
    public String consultaFiltroDescripcionGrupoLote;

    private Map<String, Object> parametros;
    private Finca objetoFinca;
    /**
     * Farm id taken from EntradaDatos.FINCA and used for queries, while numeroFinca holds the
     * farm's own number and is 0 when no farm is found.
     */
    private Integer finca;
    private Integer numeroFinca;
    private Date fechaActual;
    /**
     * Day count parsed from the farm configuration, or 0 when the setting is missing or blank.
     */
    private Integer intervaloListaAccion;

    private List<Columna> todasColumnas;
    /**
     * True only when the bull-identification setting equals "2"; it is passed to the query.
     */
    private Boolean torosPorNombre;

    private List<Columna> columnas;
    private UtilColumna utilColumna;
    /**
     * Built from todasColumnas in establecerCloumnas and reused by both reports to map the table's
     * columns back to column definitions.
     */
    private List<com.fennemex.vampp.componentes.Columna> listaColumnas;
    /**
     * Rows from the last query; the Excel export reads this list, while the preview reads the
     * table's items.
     */
    private List<InfoColumnaTipos> listaInfoColumnas;

    @FXML
    private TextField txtTotalRetornoCelo = new TextField();
    @FXML
    private Button btnMostrar = new Button();
    @FXML
    private Button btnImprimir = new Button();
    @FXML
    private Button btnExcel = new Button();;
    @FXML
    private Button btnCerrar = new Button();
    @FXML
    private CheckBox chkLoteGrupo = new CheckBox();
    @FXML
    private TableView<InfoColumnaTipos> tablaRetornoCelo = new TableView();

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Icons and the checkbox listener are set up first; the listener only reads fields set
        // later in this method when the user clicks, so this order is harmless.
        mostrarIconos();
        mostrarGrupoLotes();

        parametros = new HashMap();
        finca = EntradaDatos.FINCA;
        objetoFinca = servicioFinca.obtener(finca);
        // A missing farm leaves numeroFinca at 0 instead of failing on the null Finca.
        numeroFinca = objetoFinca != null ? objetoFinca.getNumero() : 0;
        fechaActual = EntradaDatos.VALOR_FECHA;

        consultaFiltroGrupoLote = null;
        tipoGrupoLoteSeleccionados = true;

        // A configuration value such as "7" gives 7 days; a non-numeric value makes
        // Integer.valueOf throw, and that exception leaves initialize.
        intervaloListaAccion = obtenerIntervaloDias(servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.INTERVALO_LISTAS_ACCION.getCodigo()));
        torosPorNombre = EntradaDatos.LOS_TOROS_SE_IDENTIFICAN_POR.equals("2");

        listaColumnas = new ArrayList();
        listaInfoColumnas = new ArrayList();
        utilColumna = new UtilColumna(ventanaUtil);

        // Must come after utilColumna is created, because establecerCloumnas uses it to convert
        // the columns.
        establecerCloumnas();
    }

    @PostConstruct
    public void init() {

    }

    /**
     * Loads the column definitions stored for list id 74, converts them into table columns, and
     * sets the table width to the sum of each definition's width times Constantes.pixeles, so
     * widths 10 and 5 give 15 × pixeles. addAll appends, so calling this twice duplicates every
     * column.
     */
    public void establecerCloumnas() {
        todasColumnas = servicioColumna.obtenerPorIdLista(74);
        listaColumnas = new ArrayList();
        listaColumnas = util.crearColumnasTabla(todasColumnas);
        double tamanoTabla = todasColumnas.stream().mapToDouble(c -> c.getAncho() * Constantes.pixeles).sum();
        tablaRetornoCelo.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaRetornoCelo.setPrefWidth(tamanoTabla);
    }

    /**
     * Returns 0 for a null configuration, a null value or an empty string, and otherwise the
     * parsed integer.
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
     * Runs the query with the current farm, date, interval, filter type, filter query and bull
     * flag. It shows the count, then rebuilds every row, storing each model's nine values under
     * fixed keys.
     */
    @FXML
    public void consultarRetornoCeloPorFinca() {
        listaCelosEsperados = servicioVaca.consultarRetornoCelo(finca, fechaActual, intervaloListaAccion, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote, torosPorNombre);
        // The total is written even when it is 0, so the field never keeps a count from an earlier
        // query.
        Integer total = listaCelosEsperados.size();
        txtTotalRetornoCelo.setText(total.toString());

        listaInfoColumnas = new ArrayList();
        for (RetornoCeloModelo p : listaCelosEsperados) {
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
            infoColumna.setearCampo("vaca", p.getCodigo());
            infoColumna.setearCampo("nombre", p.getNombre());
            infoColumna.setearCampo("lac", p.getNumeroPartos());
            infoColumna.setearCampo("fechaServicio", p.getFechaServicio());
            infoColumna.setearCampo("serv", p.getNumeroServicio());
            infoColumna.setearCampo("toro", p.getToro());
            infoColumna.setearCampo("tresSemanas", p.getTresSemanas());
            infoColumna.setearCampo("seisSemanas", p.getSeisSemanas());
            infoColumna.setearCampo("estadoFertilidad", p.getEstadoFertilidad());
            listaInfoColumnas.add(infoColumna);
        }
        // A new observable list replaces the table items, so no rows from the previous query
        // remain.
        tablaRetornoCelo.setItems(FXCollections.observableArrayList(listaInfoColumnas));
        // An empty result still clears the table before the information message appears.
        if (listaCelosEsperados.size() == 0) {
            modalUtil.mensajeInformacion("No hay vacas con posible retorno a celo.");
        }
    }

    /**
     * Registers the checkbox listener; each call adds another listener, so it belongs in
     * initialize only.
     */
    public void mostrarGrupoLotes() {
        // Al marcar se abre la selección de lotes o grupos; al desmarcar se quita el filtro
        chkLoteGrupo.selectedProperty().addListener((ChangeListener) (ObservableValue observable, Object oldValue, Object nuevoValor) -> {
            if (chkLoteGrupo.isSelected()) {
                try {

                    // The consumer is handed to the selection window under the key "consumer"; the
                    // three filter fields change only when that consumer is called, and the next
                    // query uses them without running one here.
                    Consumer<SeleccionarLotesModelo> hembrasSecarGL = registro -> {
                        tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
                        consultaFiltroGrupoLote = registro.filtroConsulta;
                        consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
                    };
                    Map<String, Object> parametros = new HashMap<>();
                    parametros.put("consumer", hembrasSecarGL);
                    this.ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, parametros);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    this.modalUtil.mensajeError("Ocurrió al mostrar Selección de lotes o grupos", ex);
                    this.util.guardarError(ex);
                }
            } else {
                // Unchecking clears the query filter and its description; the type keeps its
                // last value.
                consultaFiltroGrupoLote = null;
                consultaFiltroDescripcionGrupoLote = null;
            }
        });
    }

    private void cargarParametros() {
        parametros = new HashMap<>();
        parametros.put("FINCA", numeroFinca);
        parametros.put("FILTRO", consultaFiltroDescripcionGrupoLote);
        parametros.put("TIPO_FILTRO", tipoGrupoLoteSeleccionados);
        parametros.put("MOSTRAR_FILTRO", (consultaFiltroGrupoLote == null || consultaFiltroGrupoLote.isEmpty()) ? false : true);
    }

    @FXML
    private void reporte(ActionEvent event) {
        try {
            String titulo = "POSIBLE RETORNO A CELO 3 y 6 SEMANAS";
            // The "\\n" is a literal backslash followed by n in the Java string, so a description
            // "Lote 3" gives "Posible retorno a celo 3 y 6 semanas \n Lote: Lote 3" with those two
            // characters kept as text.
            String subtitulo = consultaFiltroDescripcionGrupoLote == null ? "" : "Posible retorno a celo 3 y 6 semanas" + " \\n Lote: " + consultaFiltroDescripcionGrupoLote;
            String nombreReporte = "POSIBLE_RETORNO_CELO";
            // Uses the table's current columns together with the stored definitions, so the export
            // follows the columns the table has at that moment.
            List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaRetornoCelo.getColumns(), listaColumnas);
            servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion, listaInfoColumnas);
        } catch (Exception ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al imprimir el reporte", ex);
            util.guardarError(ex);
        }
    }

    @FXML
    private void vistaPrevia(ActionEvent event) {
        try {
            ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("L12");
            if (listaEstandar != null) {

                String titulo = "POSIBLE RETORNO A CELO 3 y 6 SEMANAS";
                String subtitulo = consultaFiltroDescripcionGrupoLote == null ? "" : "Posible retorno a celo 3 y 6 semanas" + " \\n Lote: " + consultaFiltroDescripcionGrupoLote;
                String nombreReporte = "POSIBLE_RETORNO_CELO";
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
                // Header and detail fonts are identical except for bold, both using the font
                // type's physical file and the Identity-H encoding.
                Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontHeader.setBold(true);
                Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontDatail.setBold(false);
                Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
                Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
                // The left margin is scaled by Constantes.pixeles and rounded to the nearest whole
                // number.
                int margenIzquierdo = (int) Math.round(margenIzq * Constantes.pixeles);
                List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaRetornoCelo.getColumns(), listaColumnas);

                // The preview gets a copy of the table's current items, not listaInfoColumnas.
                servicioReporte.generarReporte(titulo, subtitulo, new ArrayList(tablaRetornoCelo.getItems()), nuevaDefinicion, nombreReporte, fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);
            } else {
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
        // Closes the window that owns the button that raised the event.
        util.cerrarVentana(event);
    }

    /**
     * Each button gets its icon by file name, and this runs before any other setup in initialize.
     */
    public void mostrarIconos() {
        util.iconoBoton(btnExcel, "Excel.png");
        util.iconoBoton(btnImprimir, "Print.png");
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnMostrar, "Report.png");
    }

    public List<RetornoCeloModelo> getListaCelosEsperados() {
        return listaCelosEsperados;
    }

    public void setListaCelosEsperados(List<RetornoCeloModelo> listaCelosEsperados) {
        this.listaCelosEsperados = listaCelosEsperados;
    }

    public RetornoCeloModelo getCelosEsperadosSeleccionado() {
        return celosEsperadosSeleccionado;
    }

    public void setCelosEsperadosSeleccionado(RetornoCeloModelo celosEsperadosSeleccionado) {
        this.celosEsperadosSeleccionado = celosEsperadosSeleccionado;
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
     * Returns the map that initialize sets to an empty HashMap.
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
     * Changing the farm here affects the next query only; objetoFinca, numeroFinca and the
     * interval stay as derived in initialize.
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

    public Integer getIntervaloListaAccion() {
        return intervaloListaAccion;
    }

    /**
     * Replaces the configured interval for every later query until the window is initialized
     * again.
     */
    public void setIntervaloListaAccion(Integer intervaloListaAccion) {
        this.intervaloListaAccion = intervaloListaAccion;
    }

    public List<Columna> getTodasColumnas() {
        return todasColumnas;
    }

    public void setTodasColumnas(List<Columna> todasColumnas) {
        this.todasColumnas = todasColumnas;
    }

    public Boolean getTorosPorNombre() {
        return torosPorNombre;
    }

    /**
     * Replaces the flag read from the settings; it takes effect on the next query.
     */
    public void setTorosPorNombre(Boolean torosPorNombre) {
        this.torosPorNombre = torosPorNombre;
    }
}
