/*
 * Backs the screen that lists cows not observed in heat for the current farm. initialize takes the
 * farm and date from EntradaDatos, builds the table columns from column set 67 and attaches a
 * listener to the lot/group checkbox. That listener opens a selection window and hands it a
 * consumer that writes the filter fields. consultarNoObservadasPorFinca reads those filter fields,
 * queries the cow service and fills the table with rows keyed by field name. The Excel export and
 * the print preview both use the table's current columns, and the preview takes its font and paper
 * settings from standard list "L21" or the farm's own list.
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
import com.fennemex.vampp.modelo.NoObservadasCeloModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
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

import javafx.beans.value.ChangeListener;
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

/**
 * FXML Controller class
 */
public class NoObservadasCeloControlador implements Initializable {

    /**
     * initialize uses servicioFincaConfiguracion, servicioColumna, util and ventanaUtil, so all of
     * these must be injected before FXML loading calls initialize.
     */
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
     * Holds the result of the latest query. Each call to consultarNoObservadasPorFinca replaces
     * it.
     */
    private List<NoObservadasCeloModelo> listaNoObservadas;
    /**
     * These public filter fields are written by the selection consumer and read by the query and
     * the report methods. tipoGrupoLoteSeleccionados and consultaFiltroGrupoLote go to the
     * service, and the description is only used in report titles and parameters.
     */
    public ArrayList<Seleccion> grupoLotesSeleccionados;
    public Boolean tipoGrupoLoteSeleccionados;
    public String consultaFiltroGrupoLote;
    public String consultaFiltroDescripcionGrupoLote;
    /**
     * Report parameter map. It starts empty in initialize and is rebuilt from scratch by
     * cargarParametros.
     */
    private Map<String, Object> parametros;
    private Finca objetoFinca;
    private Integer finca;
    private Integer numeroFinca;
    private Date fechaActual;
    /**
     * Day interval read from farm configuration when the screen opens. It is 0 when the setting is
     * missing or blank.
     */
    private Integer intervaloListaAccion;
    private List<Columna> todasColumnas;
    private List<Columna> columnas;
    /**
     * listaColumnas is kept so each report can map the live table columns back to their
     * definitions. listaInfoColumnas holds the rows of the latest query, which the Excel export
     * writes out.
     */
    private UtilColumna utilColumna;
    private List<com.fennemex.vampp.componentes.Columna> listaColumnas;
    private List<InfoColumnaTipos> listaInfoColumnas;

    /**
     * The FXML loader replaces these placeholders with the nodes whose fx:id matches. A
     * placeholder stays in use only when no node matches.
     */
    @FXML
    private TextField txtTotalNoObservadas = new TextField();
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
    private TableView<InfoColumnaTipos> tablaNoObservadas = new TableView();

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        mostrarIconos();
        mostrarGrupoLotes();

        // The filter starts empty with type true, so a query made before any selection runs
        // unfiltered.
        parametros = new HashMap<>();
        finca = EntradaDatos.FINCA;
        numeroFinca = EntradaDatos.FINCA_NUMERO;
        fechaActual = EntradaDatos.VALOR_FECHA;
        consultaFiltroGrupoLote = null;
        tipoGrupoLoteSeleccionados = true;

        // Looks up the interval setting by farm and configuration code. A missing setting becomes
        // 0 instead of null.
        this.intervaloListaAccion = obtenerIntervaloDias(
                servicioFincaConfiguracion.obtenerConfiguracionPorCodigoYFinca(finca, TipoFincaConfiguracion.INTERVALO_LISTAS_ACCION.getCodigo()));

        listaColumnas = new ArrayList<>();
        listaInfoColumnas = new ArrayList<>();
        utilColumna = new UtilColumna(ventanaUtil);

        // This must come after utilColumna is created, because establecerColumnas converts the
        // columns through it.
        this.establecerColumnas();
    }

    @PostConstruct
    public void init() {
    }

    /**
     * Establecer columnas
     */
    public void establecerColumnas() {
        // Column set 67 defines this screen's columns, including the width used below.
        todasColumnas = servicioColumna.obtenerPorIdLista(67);
        listaColumnas = new ArrayList<>();
        listaColumnas = util.crearColumnasTabla(todasColumnas);
        // The table width is the sum of each column's width times the integer part of the pixel
        // factor, plus 20. For example, with a factor of 40, widths 1.5 and 2 give 60 + 80 + 20 =
        // 160.
        double tamanoTabla = todasColumnas.stream().mapToDouble(c -> c.getAncho() * Constantes.pixeles.intValue()).sum() + 20;
        // addAll appends to the existing columns, so a second call would add the columns again.
        tablaNoObservadas.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaNoObservadas.setPrefWidth(tamanoTabla);
    }

    /**
     * Obtener el intervalo de dias configurado; 0 si no hay valor
     */
    public Integer obtenerIntervaloDias(Configuracion valor) {
        // A null configuration, null value or empty value gives 0, and "15" gives 15. A value such
        // as "abc" or " 15" makes Integer.valueOf throw NumberFormatException.
        Integer resultado = 0;
        if (valor != null) {
            String valorEstandar = valor.getValorEstandar();
            resultado = valorEstandar != null && !valorEstandar.isEmpty() ? Integer.valueOf(valorEstandar) : 0;
        }
        return resultado;
    }

    /**
     * Cargar los animales no observados al celo
     */
    @FXML
    public void consultarNoObservadasPorFinca() {
        // The query uses whatever filter the checkbox flow last set. With the checkbox cleared,
        // the filter string is null.
        listaNoObservadas = servicioVaca.consultarNoObservadasCelo(finca, fechaActual, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
        Integer total = listaNoObservadas.size();
        txtTotalNoObservadas.setText(total.toString());

        // A fresh list on each query keeps the Excel export in step with what the table now shows.
        listaInfoColumnas = new ArrayList<>();
        for (NoObservadasCeloModelo p : listaNoObservadas) {
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
            // Each value is stored under a field name. The table columns built from set 67 must
            // look up these same names to show the values.
            infoColumna.setearCampo("vaca", p.getCodigo());
            infoColumna.setearCampo("nombre", p.getNombre());
            infoColumna.setearCampo("lac", p.getNumeroPartos());
            infoColumna.setearCampo("parto", p.getFechaParto());
            infoColumna.setearCampo("dlac", p.getDlac());
            infoColumna.setearCampo("ultimoCelo", p.getUltimoCelo());
            infoColumna.setearCampo("historia", p.getHistoria());
            infoColumna.setearCampo("puerp", p.getPuerpario());
            infoColumna.setearCampo("enferma", p.getEnferma());
            listaInfoColumnas.add(infoColumna);
        }
        tablaNoObservadas.setItems(FXCollections.observableArrayList(listaInfoColumnas));

        // The table has already been set to the empty list by this point, so the message appears
        // over a blank table.
        if (listaNoObservadas.size() == 0) {
            modalUtil.mensajeInformacion("No hay vacas no observadas en celo.");
        }
    }

    /**
     * Grupo de lotes
     */
    public void mostrarGrupoLotes() {
        consultaFiltroDescripcionGrupoLote = null;
        // The listener fires on every toggle and first empties the table. This way rows queried
        // under the previous filter are not shown under the new one.
        chkLoteGrupo.selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, nuevoValor) -> {
            tablaNoObservadas.getItems().clear();
            if (chkLoteGrupo.isSelected()) {
                try {
                    // If the selection window calls this consumer, it copies the chosen type,
                    // query filter and description into this controller. The next query and report
                    // then use them.
                    Consumer<SeleccionarLotesModelo> hembrasSecarGL = registro -> {
                        tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
                        consultaFiltroGrupoLote = registro.filtroConsulta;
                        consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
                    };
                    // This local map is separate from the parametros field. The selection window
                    // receives the consumer under the key "consumer".
                    Map<String, Object> parametros = new HashMap<>();
                    parametros.put("consumer", hembrasSecarGL);
                    ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, parametros);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    modalUtil.mensajeError("Ocurrió al mostrar Selección de lotes o grupos", ex);
                    util.guardarError(ex);
                }
            } else {
                // Unchecking clears the filter and its description but leaves
                // tipoGrupoLoteSeleccionados at its last chosen value.
                consultaFiltroGrupoLote = null;
                consultaFiltroDescripcionGrupoLote = null;
            }
        });
    }

    /**
     * Cargar parametros para el reporte
     */
    private void cargarParametros() {
        parametros = new HashMap<>();
        parametros.put("FINCA", numeroFinca);
        parametros.put("FILTRO", this.consultaFiltroDescripcionGrupoLote);
        parametros.put("TIPO_FILTRO", this.tipoGrupoLoteSeleccionados);
        // MOSTRAR_FILTRO is true only when the filter string is neither null nor empty.
        parametros.put("MOSTRAR_FILTRO", this.consultaFiltroGrupoLote == null || this.consultaFiltroGrupoLote.isEmpty() ? false : true);
    }

    /**
     * Mostrar en formato excel el reporte de vacas no observadas al celo
     */
    @FXML
    private void reporte(ActionEvent event) {
        try {
            String titulo = "VACAS NO OBSERVADAS EN CELO";
            // With no lot description, the subtitle is empty. Otherwise the description is
            // appended after "Lote: ".
            String subtitulo = this.consultaFiltroDescripcionGrupoLote == null ? "" : "Vacas no observadas en celo \\n Lote: " + this.consultaFiltroDescripcionGrupoLote;
            String nombreReporte = "VACAS_NO_OBSERVADAS_CELO";
            // The report columns are rebuilt from the table's columns as they are now, matched
            // against the definitions loaded at startup.
            List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaNoObservadas.getColumns(), this.listaColumnas);
            servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion, listaInfoColumnas);
        } catch (Exception ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al imprimir el reporte", ex);
            util.guardarError(ex);
        }
    }

    /**
     * Mostrar vista previa del reporte de vacas no observadas al celo
     */
    @FXML
    private void vistaPrevia(ActionEvent event) {
        try {
            // Print settings come from the standard list for menu "L21". Without it, no report is
            // built and an error message is shown.
            ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("L21");
            if (listaEstandar != null) {
                String titulo = "VACAS NO OBSERVADAS EN CELO";
                String subtitulo = this.consultaFiltroDescripcionGrupoLote == null ? "" : "Vacas no observadas en celo \\n Lote: " + this.consultaFiltroDescripcionGrupoLote;
                String nombreReporte = "VACAS_NO_OBSERVADAS_CELO";
                // A farm-specific list for the same standard list, if present, overrides the font
                // size, font type, paper size and orientation.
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
                // Both fonts share the size and family and are embedded with Identity-H encoding.
                // Only the header font is bold.
                Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontHeader.setBold(true);
                Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontDatail.setBold(false);
                Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
                Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
                // The left margin is multiplied by the integer pixel factor and rounded. For
                // example, 1.25 with a factor of 40 gives 50. A null margin throws on unboxing and
                // ends up in the catch below.
                int margenIzquierdo = (int) Math.round(margenIzq * Constantes.pixeles.intValue());
                List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaNoObservadas.getColumns(), this.listaColumnas);

                servicioReporte.generarReporte(
                        titulo,
                        subtitulo,
                        new ArrayList(tablaNoObservadas.getItems()),
                        nuevaDefinicion,
                        nombreReporte,
                        fontHeader,
                        fontDatail,
                        orientacion, tipoDocumento, margenIzquierdo,
                        tipoLetra
                );
            } else {
                modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");
            }
        } catch (Exception ex) {
            // Any failure while building the preview is printed, shown in an error dialog and
            // saved through util.guardarError.
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al mostrar la vista previa", ex);
            util.guardarError(ex);
        }
    }

    @FXML
    public void cancelar(ActionEvent event) {
        // Closes the window that owns the event's source.
        util.cerrarVentana(event);
    }

    public void mostrarIconos() {
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnMostrar, "Report.png");
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnExcel, "Excel.png");
    }

    /**
     * These accessors expose the controller's state. The setters only replace fields and do not
     * re-query or refresh the table.
     */
    public List<NoObservadasCeloModelo> getListaNoObservadas() {
        return listaNoObservadas;
    }

    public void setListaNoObservadas(List<NoObservadasCeloModelo> listaNoObservadas) {
        this.listaNoObservadas = listaNoObservadas;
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
     * Returns the map from the latest cargarParametros call, or the empty map created in
     * initialize if it was never called.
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

    public Integer getIntervaloListaAccion() {
        return intervaloListaAccion;
    }

    public void setIntervaloListaAccion(Integer intervaloListaAccion) {
        this.intervaloListaAccion = intervaloListaAccion;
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
