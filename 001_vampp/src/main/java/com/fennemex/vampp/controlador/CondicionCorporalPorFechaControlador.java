/*
 * Runs a JavaFX screen that lists body-condition records for one date of the current farm and
 * exports or prints them. initialize() sets button icons, registers the lot/group checkbox
 * listener, reads the farm and date from EntradaDatos, builds the table columns from stored
 * definitions and loads the date combo. Choosing a date stores it in fechaSeleccionada and clears
 * the table. consultarCondicionCorporal() then queries by that date and the lot filter, which the
 * selection dialog's callback writes into shared fields. reporte() and vistaPrevia() read the
 * table's current rows and columns, so a query must run first for them to have data.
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
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Lista;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.CondicionCorporalModelo;
import com.fennemex.vampp.modelo.HembrasPresentesModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioCondicionCorporal;
import com.fennemex.vampp.servicio.ServicioFechaCondicionCorporal;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioLista;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.ServicioReporteExcel;

import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.TableView;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class CondicionCorporalPorFechaControlador implements Initializable {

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
    @Inject
    private ServicioGrupo servicioGrupo;
    @Inject
    private ServicioFechaCondicionCorporal servicioFechaCondicionCorporal;
    @Inject
    private ServicioCondicionCorporal servicioCondicionCorporal;
    @Inject
    private ServicioReporteExcel servicioReporteExcel;

    /**
     * Dates offered in cmbFecha, reloaded by cargarComboFecha whenever the "all dates" checkbox
     * changes.
     */
    private List<Seleccion> fechas;

    private List<Seleccion> grupos;
    /**
     * Set by seleccionarComboFecha; consultarCondicionCorporal refuses to run while it is null,
     * and vistaPrevia reads its description for the subtitle.
     */
    private Seleccion fechaSeleccionada;
    private Seleccion grupoSeleccionado;

    private List<CondicionCorporalModelo> listaCondicionCorporal;
    private HembrasPresentesModelo prontasParirSeleccionado;
    public ArrayList<Seleccion> grupoLotesSeleccionados;
    /**
     * Starts as true in initialize and is overwritten by the lot-selection callback; it is passed
     * unchanged to the condition query and to the report parameters.
     */
    public Boolean tipoGrupoLoteSeleccionados;
    /**
     * Filter text produced by the lot-selection dialog; null means no lot filter and is restored
     * whenever the lot checkbox is unchecked.
     */
    public String consultaFiltroGrupoLote;
    /**
     * Human-readable form of the lot filter, used only in report subtitles and the FILTRO
     * parameter.
     */
    public String consultaFiltroDescripcionGrupoLote;
    private Map<String, Object> parametros;
    private Finca objetoFinca;
    private Integer finca;
    private Integer numeroFinca;
    private Date fechaActual;
    private List<Columna> todasColumnas;
    private List<Columna> columnas;
    private Seleccion datoGrupo;
    private UtilColumna utilColumna;
    private List<com.fennemex.vampp.componentes.Columna> listaColumnas;
    private List<InfoColumnaTipos> listaInfoColumnas;
    private Integer columnaLote = null;
    @FXML
    private ComboBox<Seleccion> cmbFecha;
    private ObservableList<Seleccion> listaFechas;

    /**
     * Running sum of scores, reset to zero at the start of every llenarTablaCondicion call so that
     * repeated queries do not accumulate.
     */
    Double totalCondicion = 0d;

    /**
     * Formats the average score with at most one decimal: 3.0 prints as "3", and 3.25 prints as
     * "3.2" under DecimalFormat's default half-even rounding.
     */
    private static DecimalFormat df1 = new DecimalFormat("0.#");
    private static DecimalFormat df2 = new DecimalFormat("0.##");

    @FXML
    private Button btnMostrar = new Button();
    @FXML
    private Button btnImprimir = new Button();
    @FXML
    private Button btnCerrar = new Button();
    @FXML
    private Button btnExcel = new Button();

    @FXML
    private CheckBox chkLoteGrupo = new CheckBox();
    @FXML
    private CheckBox chkFechas = new CheckBox();

    @FXML
    private TableView<InfoColumnaTipos> tablaCondicion = new TableView<InfoColumnaTipos>();

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Icons and the checkbox listener are set up before any data loads, so the first toggle of
        // chkLoteGrupo already opens the selection window.
        mostrarIconos();
        mostrarGrupoLotes();

        parametros = new HashMap<>();
        finca = EntradaDatos.FINCA;

        objetoFinca = EntradaDatos.FINCA_SELECCIONADA;
        // numeroFinca falls back to 0 when no farm object is selected; it is only read by
        // cargarParametros for the FINCA report parameter.
        numeroFinca = objetoFinca != null ? objetoFinca.getNumero().intValue() : 0;
        fechaActual = EntradaDatos.VALOR_FECHA;

        // Each screen opens with no lot filter and the filter type set to true, regardless of what
        // the checkbox listener may have held.
        consultaFiltroGrupoLote = null;
        tipoGrupoLoteSeleccionados = true;
        listaColumnas = new ArrayList<>();
        listaInfoColumnas = new ArrayList<>();
        // utilColumna must exist before establecerColumnas runs, because that method converts the
        // column definitions through it.
        utilColumna = new UtilColumna(ventanaUtil);

        establecerColumnas();
        // checkFechas chooses the cargarComboFecha argument from the current state of chkFechas.
        checkFechas();
        cargarComboFecha(true);
    }

    @PostConstruct
    public void init() {
    }

    /**
     * Metodos utilizados en la interfaz**
     */
    public void establecerColumnas() {
        // The stored column definitions for this table are looked up by this fixed list id;
        // changing it changes which columns appear and in what form.
        Integer idTablaCondicion = 96;
        todasColumnas = servicioColumna.obtenerPorIdLista(idTablaCondicion);

        this.listaColumnas = new ArrayList<>();
        // listaColumnas is kept in a field because both export paths pass it to convertirColumna
        // together with the table's live columns.
        this.listaColumnas = util.crearColumnasTabla(todasColumnas);

        double tamanoTabla = 1175;

        // addAll appends to the existing columns, so calling this method a second time would
        // duplicate every column.
        tablaCondicion.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaCondicion.setPrefWidth(tamanoTabla);
    }

    public void cargarComboFecha(Boolean ultimas) {
        if (ultimas) {
            // With ultimas true the service receives "24" as its second argument; with false it
            // receives null.
            fechas = servicioFechaCondicionCorporal.obtenerFechas(finca, "24");
        } else {
            fechas = servicioFechaCondicionCorporal.obtenerFechas(finca, null);
        }

        // If the service returns null, the combo keeps whatever items it already had.
        if (fechas != null) {
            cmbFecha.setCellFactory((ListView<Seleccion> listView) -> {
                // Each cell shows only the Seleccion description, which is also the text later
                // parsed as a date.
                return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
            });
            cmbFecha.setConverter(
                    new ObservableListStringConverter<>(listaFechas, Seleccion::getDescripcion)
            );

            listaFechas = FXCollections.observableArrayList(fechas);
            cmbFecha.setItems(listaFechas);
        }
    }

    @FXML
    public void consultarCondicionCorporal() {
        obtenerLotes();

        if (fechaSeleccionada != null) {
            try {
                Date fecha;
                DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                // The selection is re-read from the combo so that the date queried always matches
                // what the combo currently displays.
                fechaSeleccionada = cmbFecha.getSelectionModel().getSelectedItem();
                // The description must read as day/month/four-digit year; a ParseException is
                // passed to guardarError and the table keeps its previous rows.
                fecha = formatter.parse(fechaSeleccionada.getDescripcion());
                servicioFechaCondicionCorporal.obtenerPorId(Util.convertirAInteger(fechaSeleccionada.getId()));

                // The query uses the farm id, the parsed date and the current lot filter type and
                // text; a null filter queries without a lot restriction.
                listaCondicionCorporal = servicioCondicionCorporal.consultarPorFecha(finca, fecha, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
                // A null or empty result only shows a message and leaves the table as it was,
                // because llenarTablaCondicion is not called.
                if (listaCondicionCorporal == null || listaCondicionCorporal.isEmpty()) {
                    modalUtil.mensajeInformacion("No hay datos de condicion corporal para esta fecha.");
                } else {
                    llenarTablaCondicion();
                }
            } catch (ParseException ex) {
                util.guardarError(ex);
            }
        } else {
            modalUtil.mensajeAdvertencia("Debe seleccionar una fecha de pesa a mostrar!");
        }
    }

    /**
     * Converts each CondicionCorporalModelo into a keyed row and appends one totals row holding
     * the record count, average score and average days in lactation.
     */
    public void llenarTablaCondicion() {
        try {
            Integer total = listaCondicionCorporal.size();
            totalCondicion = 0d;
            Integer totalDlac = 0;
            listaInfoColumnas = new ArrayList<>();

            for (CondicionCorporalModelo c : listaCondicionCorporal) {
                InfoColumnaTipos infoColumna = new InfoColumnaTipos();
                infoColumna.setearCampo("vaca", c.getCodigo());
                infoColumna.setearCampo("nombre", c.getNombre());
                infoColumna.setearCampo("lac", c.getLac());
                infoColumna.setearCampo("dlac", c.getDlac());
                infoColumna.setearCampo("parto", c.getFechaParto());
                infoColumna.setearCampo("puntaje", c.getCondicion());
                infoColumna.setearCampo("estado", c.getEstado());

                // Each score is converted to a double before it is summed, so the average works
                // even though getCondicion's type is shown only through convertirADouble.
                totalCondicion += Util.convertirADouble(c.getCondicion());
                // getDlac is auto-unboxed here, so a null dlac on any record throws, and the outer
                // catch logs it without filling the table.
                totalDlac += c.getDlac();
                listaInfoColumnas.add(infoColumna);
            }

            // The only caller in this file has already rejected an empty list, so the else branch
            // runs only when the method is called from elsewhere.
            if (total > 0) {
                InfoColumnaTipos infoColumna = new InfoColumnaTipos();
                infoColumna.setearCampo("vaca", "Totales");
                infoColumna.setearCampo("nombre", Util.convertirAString(total));
                // Average score, for example scores 3.0, 3.5 and 2.5 sum to 9.0, divided by 3
                // gives 3.0, shown as "3".
                infoColumna.setearCampo("puntaje", df1.format(totalCondicion / total));
                // Integer division truncates the result: dlac values 100, 150 and 201 give 451 / 3
                // = 150.
                infoColumna.setearCampo("dlac", (totalDlac / total));
                listaInfoColumnas.add(infoColumna);

                // setItems replaces all previous rows, so the totals row is always last and
                // appears only once.
                tablaCondicion.setItems(FXCollections.observableArrayList(listaInfoColumnas));
            } else {
                modalUtil.mensajeInformacion("No hay registro de condicion corporal en esta fecha.");
            }
        } catch (Exception ex) {
            util.guardarError(ex);
        }
    }

    public void mostrarGrupoLotes() {
        consultaFiltroDescripcionGrupoLote = null;
        // Every change of the checkbox clears the table, so results never remain on screen under a
        // lot filter that no longer applies.
        chkLoteGrupo.selectedProperty().addListener((observable, oldValue, nuevoValor) -> {
            tablaCondicion.getItems().clear();
            if (chkLoteGrupo.isSelected()) {
                try {
                    // When this consumer is invoked with a SeleccionarLotesModelo, it copies the
                    // filter type, the filter text and the description into this controller's
                    // fields, which the next query then uses.
                    Consumer<SeleccionarLotesModelo> hembrasPresentesGL = (registro) -> {
                        tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
                        consultaFiltroGrupoLote = registro.filtroConsulta;
                        consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
                    };
                    // This local map shadows the report-parameter field and only carries the
                    // callback to the selection window under the key "consumer".
                    Map<String, Object> parametros = new HashMap<>();
                    parametros.put("consumer", hembrasPresentesGL);
                    ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, parametros);
                } catch (Exception ex) {
                    util.guardarError(ex);
                }

            } else {
                // Unchecking clears the filter text and description but keeps the last
                // tipoGrupoLoteSeleccionados value.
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
        // MOSTRAR_FILTRO is true only when the filter text is neither null nor empty.
        parametros.put("MOSTRAR_FILTRO", !(consultaFiltroGrupoLote == null || consultaFiltroGrupoLote.isEmpty()));
    }

    @FXML
    private void reporte(ActionEvent event) {
        try {
            String titulo = "LISTADO DE CONDICION CORPORAL POR FECHA";
            // The two characters backslash and n are placed in the subtitle string as they are; no
            // Java newline is inserted.
            String subtitulo = consultaFiltroDescripcionGrupoLote == null ? "" : "Listado de condicion corporal por fecha \\n Lote: " + consultaFiltroDescripcionGrupoLote;
            String nombreReporte = "LISTADO_CONDICION_CORPORAL_POR_FECHA";

            // convertir columnas para impresion
            List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaCondicion.getColumns(), listaColumnas);

            // The rows are copied into a new list, including the totals row, so the exporter gets
            // a snapshot rather than the table's observable list.
            servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion, new ArrayList<>(tablaCondicion.getItems()));

        } catch (Exception ex) {
            util.guardarError(ex);
        }
    }

    @FXML
    private void vistaPrevia(ActionEvent event) {
        try {
            String programaId = "R331";
            // Print settings are looked up by this program id; if none exist, no report is
            // produced and an error message is shown instead.
            ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu(programaId);

            if (listaEstandar != null) {
                String titulo = "LISTADO DE CONDICION CORPORAL POR FECHA";
                String subtitulo = "Listado de condición corporal " + fechaSeleccionada.getDescripcion();

                if (consultaFiltroDescripcionGrupoLote != null) {
                    subtitulo += " \\nLote: " + consultaFiltroDescripcionGrupoLote;
                }
                String nombreReporte = "LISTADO_CONDICION_CORPORAL_POR_FECHA";

                Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());

                Integer tamanoLetra = listaEstandar.getTamanoLetra();
                String tipoLetra = listaEstandar.getTipoLetra();
                String tamanoPapel = listaEstandar.getTamanoPapel();
                Boolean orientacionHorizontal = listaEstandar.getOrientacionHorizontal();
                Double margenIzq = listaEstandar.getMargenIzquierdo();

                // A farm-specific Lista overrides the font size, font family, paper size and
                // orientation; the left margin comes from listaEstandar in both branches.
                if (listaFinca != null) {
                    tamanoLetra = listaFinca.getTamanoLetra();
                    tipoLetra = listaFinca.getTipoLetra();
                    tamanoPapel = listaFinca.getTamanoPapel();
                    orientacionHorizontal = listaFinca.getOrientacionHorizontal();
                    margenIzq = listaEstandar.getMargenIzquierdo();
                }

                // Header and detail fonts share size, family, physical font path, Identity-H
                // encoding and the embed flag, and differ only in bold.
                Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontHeader.setBold(true);
                Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontDatail.setBold(false);

                Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
                Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
                // The margin from the configuration is multiplied by Constantes.pixeles and
                // rounded to the nearest int for the report engine.
                int margenIzquierdo = (int) Math.round((margenIzq * Constantes.pixeles));

                // convertir columnas para impresion
                List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaCondicion.getColumns(), listaColumnas);

                servicioReporte.generarReporte(titulo, subtitulo, new ArrayList(tablaCondicion.getItems()), nuevaDefinicion, nombreReporte, fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);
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

    @FXML
    public void checkFechas() {
        // Checked loads every date by passing false, while unchecked loads the shorter list by
        // passing true.
        if (chkFechas.isSelected()) {
            cargarComboFecha(false);
        } else {
            cargarComboFecha(true);
        }
    }

    /**
     * Builds a map from group id to description for the current farm; when two groups share an id,
     * the later one overwrites the earlier.
     */
    public Map<Integer, String> obtenerLotes() {
        Map<Integer, String> lotes = new HashMap<>();

        List<Seleccion> grupos = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);

        grupos.forEach((grupo) -> {
            lotes.put(Util.convertirAInteger(grupo.getId()), grupo.getDescripcion());
        });
        return lotes;
    }

    @FXML
    public void seleccionarComboFecha() {
        Seleccion fecha = cmbFecha.getValue();

        // Items are compared by reference, so choosing the item that is already selected keeps the
        // table's rows.
        if (fecha != fechaSeleccionada) {
            tablaCondicion.getItems().clear();
            fechaSeleccionada = fecha;
        }
    }

    public void mostrarIconos() {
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

    /**
     * setFechaSeleccionada, unlike seleccionarComboFecha, changes the date without clearing the
     * table.
     */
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

    public List<CondicionCorporalModelo> getListaCondicionCorporal() {
        return listaCondicionCorporal;
    }

    public void setListaCondicionCorporal(List<CondicionCorporalModelo> listaCondicionCorporal) {
        this.listaCondicionCorporal = listaCondicionCorporal;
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
     * A value set here is used directly by the next query and by the MOSTRAR_FILTRO check.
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
     * The map starts empty in initialize and is rebuilt only by cargarParametros.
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
     * finca drives both the date lookup and the condition query, while numeroFinca is kept
     * separately for the report parameters.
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
