/*
 * JavaFX controller for a window that lists the animals that left a farm between two dates, with
 * an optional per-reason summary and two outputs: a printable report and an Excel export of the
 * table. initialize loads the farm from EntradaDatos, fills the sex combo, builds the table
 * columns and seeds a one-year date range, and focus listeners then validate each date field as
 * the user leaves it. consultarAnimalesSalidosFinca reads the combo and the date texts and queries
 * servicioAnimal with the lot or group filter that the check-box listener stored. It turns each
 * result into an InfoColumnaTipos row and appends a totals row. calcularResumen and both report
 * actions reuse listaAnimalesSalidos and the table's current columns and items, so a query has to
 * run before they have data to show.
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
import com.fennemex.vampp.modelo.ResumenSalidasModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioGrupo;
import com.fennemex.vampp.servicio.ServicioLista;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.ServicioReporteExcel;

import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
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
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class AnimalesSalidosControlador implements Initializable {

    @Inject
    private ModalUtil modalUtil;
    @Inject
    private Util util;
    @Inject
    private VentanaUtil ventanaUtil;
    @Inject
    private ServicioAnimal servicioAnimal;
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
    private ServicioGrupo servicioGrupo;
    @Inject
    private TipoColor servicioColor;
    @Inject
    private ServicioReporteExcel servicioReporteExcel;

    private List<Seleccion> inventarios;
    private List<Seleccion> grupos;
    /**
     * Raw result of the last query. calcularResumen and seleccionarCheckResumen read it, and it
     * stays null until the first query runs, which is why the check-box handler tests it.
     */
    private List<AnimalesSalidosModelo> listaAnimalesSalidos;
    private List<ResumenSalidasModelo> listaResumen;

    public ArrayList<Seleccion> grupoLotesSeleccionados;
    /**
     * Starts true in initialize and is then set by the lot or group selector; it goes to the query
     * with the filter and into the TIPO_FILTRO report parameter.
     */
    public Boolean tipoGrupoLoteSeleccionados;
    /**
     * Filter fragment returned by the selector and passed to servicioAnimal as is; null while no
     * lot or group filter applies.
     */
    public String consultaFiltroGrupoLote;
    /**
     * Readable text of the same filter, used in report subtitles and the FILTRO parameter; while
     * it is null the subtitle is an empty string.
     */
    public String consultaFiltroDescripcionGrupoLote;

    private Map<String, Object> parametros;

    private Finca objetoFinca;
    private Integer finca;
    /**
     * Farm number for report parameters; it is 0 when servicioFinca finds no farm for the id.
     */
    private Integer numeroFinca;
    private String tipoFinca;
    private Date fechaActual;

    /**
     * Recomputed on every query from the ordering setting; only the value "2" selects ordering by
     * name.
     */
    private Boolean porNombre = false;

    /**
     * todasColumnas holds every column of list 45 as loaded; columnas is the subset that
     * cambiarColumnas chose for the current sex.
     */
    private List<Columna> todasColumnas;
    private List<Columna> columnas;
    private Seleccion grupoSeleccionado;
    private Seleccion inventarioSeleccionado;

    /**
     * Seeded by cargarFechas and afterwards changed only by the focus listeners, once a date has
     * validated; a query parses the text fields itself instead of reading these.
     */
    Date fechaInicial = null;
    Date fechaFinal = null;
    /**
     * Defaults to "A". cambiarColumnas reads it to choose columns, and only a query copies the
     * combo's id into it.
     */
    String sexo = "A";
    Integer tipoAnimal = null;
    /**
     * Last combo item seen; seleccionarComboSexo compares against it by reference to detect a
     * change.
     */
    private Seleccion sexoSeleccionado;

    private UtilColumna utilColumna;
    /**
     * listaColumnas is the column definition shared by the table and both report builders;
     * listaInfoColumnas holds the rows currently shown, totals row included.
     */
    private List<com.fennemex.vampp.componentes.Columna> listaColumnas;
    private List<InfoColumnaTipos> listaInfoColumnas;
    private Map<String, String> colores;
    private Integer columnaLote = null;
    /**
     * Guards cargarFechasDia so that the focus listeners are attached only once.
     */
    private boolean fechasDiaCargadas = false;

    /**
     * Formats with no decimal places; used for the averages in the totals row.
     */
    private static DecimalFormat df0 = new DecimalFormat("0");

    @FXML
    private ScrollPane spEstandar = new ScrollPane();
    @FXML
    private ScrollPane spResumen = new ScrollPane();
    @FXML
    private TextField txtTotalAnimales = new TextField();
    @FXML
    private TextField txtFechaDesde = new TextField();
    @FXML
    private TextField txtFechaHasta = new TextField();
    @FXML
    private ComboBox cboSexo = new ComboBox();
    @FXML
    private Button btnMostrar = new Button();
    @FXML
    private Button btnImprimir = new Button();
    @FXML
    private Button btnCerrar = new Button();
    @FXML
    private Button btnExportar = new Button();
    @FXML
    private CheckBox chkLoteGrupo = new CheckBox();
    @FXML
    private CheckBox chkResumen = new CheckBox();
    @FXML
    private TableView<InfoColumnaTipos> tablaAnimalesSalidos = new TableView();
    @FXML
    private TableView tablaResumen = new TableView();
    @FXML
    private TableColumn tcRazon = new TableColumn();
    @FXML
    private TableColumn tcAnimales = new TableColumn();
    @FXML
    private TableColumn tcPorcentaje = new TableColumn();
    @FXML
    private TableColumn tcEdad = new TableColumn();
    @FXML
    private TableColumn tcValor = new TableColumn();

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        mostrarIconos();
        mostrarGrupoLotes();

        // The farm must be loaded before llenarComboSexo, which reads tipoFinca. utilColumna must
        // exist before establecerColumnas uses it.
        parametros = new HashMap<>();
        finca = EntradaDatos.FINCA;
        objetoFinca = servicioFinca.obtener(finca);
        // numeroFinca falls back to 0 when no farm is found.
        numeroFinca = objetoFinca != null ? objetoFinca.getNumero().intValue() : 0;
        fechaActual = EntradaDatos.VALOR_FECHA;
        tipoFinca = objetoFinca.getTipo();
        consultaFiltroGrupoLote = null;
        tipoGrupoLoteSeleccionados = true;
        colores = servicioColor.obtenerColores();
        listaColumnas = new ArrayList<>();
        listaInfoColumnas = new ArrayList<>();
        utilColumna = new UtilColumna(ventanaUtil);
        llenarComboSexo();
        establecerColumnas();
        cargarFechas();
        cargarFechasDia();
        txtFechaDesde.requestFocus();
    }

    @PostConstruct
    public void init() {
    }

    /**
     * Loads the column list with id 45 and shows all of it, before any sex filter; each query
     * later replaces this layout through cambiarColumnas. The width here is the bare 1175, without
     * the extra that cambiarColumnas adds.
     */
    public void establecerColumnas() {
        todasColumnas = servicioColumna.obtenerPorIdLista(45);
        listaColumnas = new ArrayList<>();
        listaColumnas = util.crearColumnasTabla(todasColumnas);
        double tamanoTabla = 1175;
        tablaAnimalesSalidos.getColumns().clear();
        tablaAnimalesSalidos.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaAnimalesSalidos.setPrefWidth(tamanoTabla);
    }

    public void cambiarColumnas() {
        listaColumnas = new ArrayList<>();
        columnas = new ArrayList<>();
        // Keeps the original column order and drops "sexo", "edad" and "lac" unless the sex allows
        // them: "A" keeps all three, "H" keeps only "lac" and "M" keeps only "edad". Every other
        // column is kept exactly once. Example: with sexo "H" and the columns animal, sexo, edad,
        // lac, salida, the result is animal, lac, salida.
        for (int nCol = 0; nCol < todasColumnas.size(); nCol++) {
            Columna actualColumna = todasColumnas.get(nCol);
            if (!actualColumna.getNombre().equals("sexo") && !actualColumna.getNombre().equals("edad")
                    && !actualColumna.getNombre().equals("lac")) {
                columnas.add(actualColumna);
            }
            if (sexo.equalsIgnoreCase("A") && (actualColumna.getNombre().equals("sexo")
                    || actualColumna.getNombre().equals("edad") || actualColumna.getNombre().equals("lac"))) {
                columnas.add(actualColumna);
            }
            if (actualColumna.getNombre().equals("lac") && sexo.equalsIgnoreCase("H")) {
                columnas.add(actualColumna);
            }
            if (actualColumna.getNombre().equals("edad") && sexo.equalsIgnoreCase("M")) {
                columnas.add(actualColumna);
            }
        }
        listaColumnas = util.crearColumnasTabla(columnas);
        double tamanoTabla = 1175;
        tablaAnimalesSalidos.getColumns().clear();
        tablaAnimalesSalidos.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        // The width adds Constantes.anchoScroll to the 1175 base.
        tablaAnimalesSalidos.setPrefWidth(tamanoTabla + Constantes.anchoScroll.intValue());
    }

    /**
     * Parses the configuration's standard value as an integer. A null configuration, a null value
     * or an empty string gives 0, and non-numeric text makes Integer.valueOf throw
     * NumberFormatException. Example: "12" returns 12.
     */
    public Integer obtenerValorConfiguracion(Configuracion valor) {
        Integer resultado = 0;
        if (valor != null) {
            String valorEstandar = valor.getValorEstandar();
            resultado = valorEstandar != null && !valorEstandar.isEmpty() ? Integer.valueOf(valorEstandar) : 0;
        }
        return resultado;
    }

    @FXML
    public void consultarAnimalesSalidosFinca() {
        // The focus listeners on the date fields are added only once, however many queries run.
        cargarFechasDia();
        // Reads the selected item's id, so the combo must have a selection at this point.
        sexo = ((Seleccion) cboSexo.getSelectionModel().getSelectedItem()).getId().toString();
        // Maps the sex to the animal type code sent to the query: "H" gives 1, "M" gives 4 and
        // anything else leaves it null.
        switch (sexo) {
            case "H":
                tipoAnimal = 1;
                break;
            case "M":
                tipoAnimal = 4;
                break;
            default:
                tipoAnimal = null;
                break;
        }
        sexoSeleccionado = (Seleccion) cboSexo.getValue();
        // Columns are rebuilt after sexo is updated, so that they match the query about to run.
        cambiarColumnas();
        porNombre = EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO.equals("2");
        obtenerLotes();
        // Both date texts must be non-empty. Otherwise the error below is shown and nothing is
        // queried, and the previous rows stay in the table.
        if (txtFechaDesde.getText() != null && !txtFechaDesde.getText().isEmpty()
                && txtFechaHasta.getText() != null && !txtFechaHasta.getText().isEmpty()) {

            // These locals hide the fields of the same name and are parsed straight from the text,
            // so the query uses the current text rather than the dates kept by the focus
            // listeners.
            Date fechaInicial = util.convertirStringADate(txtFechaDesde.getText());
            Date fechaFinal = util.convertirStringADate(txtFechaHasta.getText());
            listaAnimalesSalidos = servicioAnimal.consultarAnimalesSalidos(finca, fechaInicial, fechaFinal,
                    tipoAnimal, porNombre, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
            // The value and weight averages count only the rows that have an entry, so a missing
            // entry neither adds zero nor enlarges the divisor.
            Integer total = listaAnimalesSalidos.size();
            Double totalPeso = 0.0;
            Integer numeroPesos = 0;
            Double totalValor = 0.0;
            Integer numeroValor = 0;
            txtTotalAnimales.setText(total.toString());
            listaInfoColumnas = new ArrayList<>();
            for (AnimalesSalidosModelo h : listaAnimalesSalidos) {
                InfoColumnaTipos infoColumna = new InfoColumnaTipos();
                infoColumna.setearCampo("animal", h.getCodigo());
                infoColumna.setearCampo("nombre", h.getNombre());
                infoColumna.setearCampo("sexo", h.getSexo());
                infoColumna.setearCampo("edad", h.getEdad());
                infoColumna.setearCampo("lac", h.getNumeroPartos());
                infoColumna.setearCampo("salida", h.getFechaSalida());
                infoColumna.setearCampo("razon", h.getRazon());
                infoColumna.setearCampo("valor", h.getValor());
                if (h.getValor() != null) {
                    totalValor += h.getValor();
                    numeroValor++;
                }
                infoColumna.setearCampo("peso", h.getPeso());
                if (h.getPeso() != null) {
                    // Weights are truncated to whole units before summing: 450.7 and 500.2 add up
                    // to 950, which averages 475.
                    totalPeso += h.getPeso().intValue();
                    numeroPesos++;
                }
                infoColumna.setearCampo("destino", h.getDestino());
                infoColumna.setearCampo("comentario", h.getComentario());
                listaInfoColumnas.add(infoColumna);
            }
            // Agrega la última fila con los promedios
            if (total > 0) {
                // Footer row: "animal" holds the label, "nombre" the row count, and "valor" and
                // "peso" the averages formatted by df0. A field with no non-null entries stays
                // unset. Example: values 100, 150 and 155 average 135 and show as "135".
                InfoColumnaTipos infoColumna = new InfoColumnaTipos();
                infoColumna.setearCampo("animal", "Totales");
                infoColumna.setearCampo("nombre", Util.convertirAString(total));
                if (numeroValor > 0) {
                    infoColumna.setearCampo("valor", df0.format((totalValor / numeroValor)));
                }
                if (numeroPesos > 0) {
                    infoColumna.setearCampo("peso", df0.format((totalPeso / numeroPesos)));
                }
                listaInfoColumnas.add(infoColumna);
            }
            // Agregar los datos a la tabla
            tablaAnimalesSalidos.setItems(FXCollections.observableArrayList(listaInfoColumnas));

            // The table has already been replaced by the time this message appears, so an empty
            // result also empties the table.
            if (listaAnimalesSalidos.size() == 0) {
                modalUtil.mensajeInformacion("No hay animales salidos en el periodo seleccionado.");
            }

            // The summary is refreshed only while its check box is on; seleccionarCheckResumen
            // computes it later if the box is turned on afterwards.
            if (chkResumen.isSelected()) {
                calcularResumen();
            }
        } else {
            modalUtil.mensajeError("Debe registrar el periodo de salida para obtener el reporte."
                    + "Digite ambas fechas con el formato(día/mes/año, dd/mm/yyyy).");
            return;
        }
    }

    public void mostrarGrupoLotes() {
        // Checking the box opens the lot or group selector. The consumer stores the chosen filter
        // when that window reports back. Unchecking clears the query filter and its description;
        // the type stays. Any change clears the table, so
        // stale rows never sit next to a new filter.
        chkLoteGrupo.selectedProperty().addListener((obs, oldVal, nuevoValor) -> {
            tablaAnimalesSalidos.setItems(null);
            if (chkLoteGrupo.isSelected()) {
                try {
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
     * Rebuilds the report parameter map from scratch on each call, so no stale keys remain.
     * MOSTRAR_FILTRO is true only when a non-empty filter query is set.
     */
    private void cargarParametros() {
        parametros = new HashMap<>();
        parametros.put("FINCA", numeroFinca);
        parametros.put("FILTRO", consultaFiltroDescripcionGrupoLote);
        parametros.put("TIPO_FILTRO", tipoGrupoLoteSeleccionados);
        parametros.put("MOSTRAR_FILTRO", consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty());
    }

    /**
     * Exports whatever the table currently shows, totals row included. convertirColumna merges the
     * table's current column order with listaColumnas.
     */
    @FXML
    private void reporte(ActionEvent event) {
        try {
            String titulo = "ANIMALES SALIDOS";
            // The subtitle holds a backslash followed by n as literal characters, not a line
            // break; without a lot description it is empty.
            String subtitulo = consultaFiltroDescripcionGrupoLote == null ? ""
                    : "Animales salidos \\n Lote: " + consultaFiltroDescripcionGrupoLote;
            String nombreReporte = "ANIMALES_SALIDOS";
            List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaAnimalesSalidos.getColumns(), listaColumnas);
            // The items are copied into a new list before they are handed to the Excel service.
            servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion, new ArrayList<>(tablaAnimalesSalidos.getItems()));
        } catch (Exception ex) {
            ex.printStackTrace();
            modalUtil.mensajeError("Ocurrió un error al imprimir el reporte", ex);
            util.guardarError(ex);
        }
    }

    @FXML
    private void vistaPrevia(ActionEvent event) {
        // Report settings come from the standard list set up for menu "I8"; when none exists, only
        // an error message is shown.
        try {
            ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("I8");
            if (listaEstandar != null) {
                String titulo = "ANIMALES SALIDOS";
                String subtitulo = consultaFiltroDescripcionGrupoLote == null ? ""
                        : "Animales salidos \\n Lote: " + consultaFiltroDescripcionGrupoLote;
                String nombreReporte = "ANIMALES_SALIDOS";
                Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());
                Integer tamanoLetra = listaEstandar.getTamanoLetra();
                String tipoLetra = listaEstandar.getTipoLetra();
                String tamanoPapel = listaEstandar.getTamanoPapel();
                Boolean orientacionHorizontal = listaEstandar.getOrientacionHorizontal();
                Double margenIzq = listaEstandar.getMargenIzquierdo();
                // A per-farm list entry, when present, overrides the font size, font name, paper
                // size and orientation. The left margin comes from the standard list in both
                // branches.
                if (listaFinca != null) {
                    tamanoLetra = listaFinca.getTamanoLetra();
                    tipoLetra = listaFinca.getTipoLetra();
                    tamanoPapel = listaFinca.getTamanoPapel();
                    orientacionHorizontal = listaFinca.getOrientacionHorizontal();
                    margenIzq = listaEstandar.getMargenIzquierdo();
                }
                // The header and detail fonts share size, name, font path and encoding and differ
                // only in bold.
                Font fontHeader = new Font(tamanoLetra.intValue(), tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra),
                        "Identity-H", true);
                fontHeader.setBold(true);
                Font fontDatail = new Font(tamanoLetra.intValue(), tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra),
                        "Identity-H", true);
                fontDatail.setBold(false);
                Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
                Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
                // The margin is multiplied by Constantes.pixeles and rounded to the nearest int.
                int margenIzquierdo = (int) Math.round(margenIzq * Constantes.pixeles.intValue());
                // Uses the same column merge and copied items as the Excel export, so both outputs
                // show the same rows.
                List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaAnimalesSalidos.getColumns(), listaColumnas);
                servicioReporte.generarReporte(titulo, subtitulo, new ArrayList(tablaAnimalesSalidos.getItems()), nuevaDefinicion, nombreReporte, fontHeader, fontDatail, orientacion,
                        tipoDocumento, margenIzquierdo, tipoLetra);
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
        util.cerrarVentana(event);
    }

    /**
     * Builds a map from group id to description for the farm, querying servicioGrupo again on
     * every call. A repeated id keeps the last description, and a farm with no groups gives an
     * empty map.
     */
    public Map<Integer, String> obtenerLotes() {
        Map<Integer, String> lotes = new HashMap<>();
        List<Seleccion> grupos = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
        grupos.forEach(grupo -> lotes.put(Util.convertirAInteger(grupo.getId()), grupo.getDescripcion()));
        return lotes;
    }

    /**
     * Seeds the range with the working date from EntradaDatos as the end and the day 365 days
     * earlier as the start. Both fields are written as dd/MM/yyyy, and fechaInicial and fechaFinal
     * are set to match.
     */
    public void cargarFechas() {
        fechaFinal = EntradaDatos.VALOR_FECHA;
        txtFechaHasta.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaFinal));
        fechaInicial = util.sumarRestarDias(fechaFinal, -365);
        txtFechaDesde.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaInicial));
    }

    @FXML
    public void cargarFechasDia() {
        // Repeat calls, such as those from consultarAnimalesSalidosFinca, return here at once, so
        // each field keeps a single listener.
        if (fechasDiaCargadas) {
            return;
        }
        fechasDiaCargadas = true;
        txtFechaDesde.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                // Validation happens only when the field loses focus and has text; an empty field
                // is left as it is.
                if (!focusValor) {
                    if (txtFechaDesde.getText() != null && !txtFechaDesde.getText().isEmpty()) {
                        Map<Integer, Date> mapFecha = util.validarFecha(txtFechaDesde.getText());

                        // A date under key 1 means the text parsed; it is rewritten as dd/MM/yyyy
                        // and parsed back, and any other result clears the field.
                        if (mapFecha.containsKey(1)) {
                            txtFechaDesde.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                            fechaInicial = util.convertirStringADate(txtFechaDesde.getText());
                            // A start date after the stored end date is rejected with an error and
                            // cleared. When no end date is stored, the text stays but fechaInicial
                            // is set to null.
                            if (fechaFinal != null) {
                                Integer mapFechaUltima = Util.compararFechas(fechaInicial, fechaFinal);
                                if (mapFechaUltima > 0) {
                                    modalUtil.mensajeError("La fecha inicial no puede ser posterior a la fecha final " + new SimpleDateFormat("dd/MM/yyyy").format(fechaFinal));
                                    txtFechaDesde.clear();
                                    fechaInicial = null;
                                    txtFechaDesde.focusedProperty();
                                }
                            } else {
                                fechaInicial = null;
                            }
                        } else {
                            txtFechaDesde.clear();
                        }
                    }
                }
            }
        });
        txtFechaHasta.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (txtFechaHasta.getText() != null && !txtFechaHasta.getText().isEmpty()) {
                        Map<Integer, Date> mapFecha = util.validarFecha(txtFechaHasta.getText());

                        if (mapFecha.containsKey(1)) {
                            txtFechaHasta.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                            fechaFinal = util.convertirStringADate(txtFechaHasta.getText());

                            // The end date is checked against the stored start date; an end date
                            // before it is rejected and the field is cleared.
                            Integer mapFechaUltima = Util.compararFechas(fechaInicial, fechaFinal);
                            if (mapFechaUltima > 0) {
                                modalUtil.mensajeError("La fecha final debe ser posterior a la fecha inicial " + new SimpleDateFormat("dd/MM/yyyy").format(fechaFinal));
                                txtFechaHasta.clear();
                                fechaFinal = null;
                                txtFechaHasta.focusedProperty();
                            }
                        } else {
                            txtFechaHasta.clear();
                        }
                    }
                }
            }
        });
    }

    /**
     * Offers H, M and A and preselects by farm type: L selects Hembras, C or D selects both sexes
     * and E selects Machos. Any other type leaves the combo without a preset choice. cboSexo is
     * replaced by whatever cargarDatos returns.
     */
    public void llenarComboSexo() {
        List<Seleccion> listaSexos = Arrays.asList(
                new Seleccion("H", "Hembras"),
                new Seleccion("M", "Machos"),
                new Seleccion("A", "Hembras y machos")
        );
        cboSexo = util.cargarDatos(cboSexo, listaSexos);
        if (tipoFinca.equalsIgnoreCase("L")) {
            cboSexo.getSelectionModel().select(new Seleccion("H", "Hembras"));
        } else if (tipoFinca.equalsIgnoreCase("C") || tipoFinca.equalsIgnoreCase("D")) {
            cboSexo.getSelectionModel().select(new Seleccion("A", "Hembras y machos"));
        } else if (tipoFinca.equalsIgnoreCase("E")) {
            cboSexo.getSelectionModel().select(new Seleccion("M", "Machos"));
        }
    }

    @FXML
    public void seleccionarComboSexo() {
        // The comparison is by reference, so only a different item object counts as a change. On a
        // change, the rows are cleared and the columns are rebuilt from the sexo field, which
        // keeps the last query's value until the next query runs.
        Seleccion sexoSeleccion = (Seleccion) cboSexo.getValue();
        if (sexoSeleccion != sexoSeleccionado) {
            tablaAnimalesSalidos.setItems(null);
            sexoSeleccionado = sexoSeleccion;
            cambiarColumnas();
        }
    }

    @FXML
    public void seleccionarCheckResumen() {
        // Showing the summary shrinks the main pane to 200 and its table to 198 and clears old
        // summary rows; it recomputes only when a query has already produced data. Hiding the
        // summary restores 401 and 399.
        if (chkResumen.isSelected()) {
            spResumen.visibleProperty().set(true);
            spEstandar.setPrefHeight(200);
            tablaAnimalesSalidos.setPrefHeight(198);
            tablaResumen.setItems(null);
            if (listaAnimalesSalidos != null) {
                calcularResumen();
            }
        } else {
            spResumen.visibleProperty().set(false);
            spEstandar.setPrefHeight(401);
            tablaAnimalesSalidos.setPrefHeight(399);
        }
    }

    /**
     * Groups listaAnimalesSalidos by reason, counting animals and summing age and value. A missing
     * age counts as 0 and a missing value adds nothing, but both animals are still counted.
     */
    public void calcularResumen() {
        Map<String, Integer> animales = new HashMap<>();
        Map<String, Integer> edad = new HashMap<>();
        Map<String, Double> valor = new HashMap<>();
        listaResumen = new ArrayList<>();
        Integer totalAnimales = 0;
        for (AnimalesSalidosModelo a : listaAnimalesSalidos) {
            if (animales.containsKey(a.getRazon())) {
                Integer total = animales.get(a.getRazon());
                animales.put(a.getRazon(), total + 1);
                totalAnimales += 1;
                total = edad.get(a.getRazon());
                if (total != null) {
                    edad.put(a.getRazon(), total + (a.getEdad() != null ? a.getEdad().intValue() : 0));
                }
                Double totalValor = valor.get(a.getRazon());
                if (totalValor != null && a.getValor() != null) {
                    valor.put(a.getRazon(), totalValor + a.getValor());
                }
                
            } else {
                animales.put(a.getRazon(), 1);
                totalAnimales += 1;
                edad.put(a.getRazon(), a.getEdad() != null ? a.getEdad().intValue() : 0);
                valor.put(a.getRazon(), a.getValor() != null ? a.getValor().doubleValue() : 0.0);
            }
        }

        // Makes one row per reason in HashMap order, so the row order is not fixed. The average
        // age is the age sum divided by the count, and the percentage is the share of all animals,
        // rounded: 3 of 8 is 37.5, shown as 38. An empty result gives no rows, so the percentage
        // never divides by zero.
        for (String razon : animales.keySet()) {
            ResumenSalidasModelo salida = new ResumenSalidasModelo();
            salida.setRazon(razon);
            salida.setAnimales(animales.get(razon));
            salida.setEdadPromedio(Math.round(edad.get(razon) / salida.getAnimales()));
            salida.setValorTotal(valor.get(razon));
            salida.setPorcentaje(Math.round(salida.getAnimales() * 100.0F / totalAnimales));
            listaResumen.add(salida);
        }

        ObservableList<ResumenSalidasModelo> listResumen = FXCollections.observableArrayList(listaResumen);
        // The cell factories are reassigned on each run, before the new items are set.
        tcRazon.setCellValueFactory(new PropertyValueFactory<>("razon"));
        tcAnimales.setCellValueFactory(new PropertyValueFactory<>("animales"));
        tcPorcentaje.setCellValueFactory(new PropertyValueFactory<>("porcentaje"));
        tcEdad.setCellValueFactory(new PropertyValueFactory<>("edadPromedio"));
        tcValor.setCellValueFactory(new PropertyValueFactory<>("valorTotal"));
        tablaResumen.setItems(listResumen);
    }

    public void mostrarIconos() {
        util.iconoBoton(btnExportar, "Excel.png");
        util.iconoBoton(btnImprimir, "Print.png");
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnMostrar, "Report.png");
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
     * Returns the last query result, or null before any query has run.
     */
    public List<AnimalesSalidosModelo> getListaAnimalesSalidos() {
        return listaAnimalesSalidos;
    }

    public void setListaAnimalesSalidos(List<AnimalesSalidosModelo> listaAnimalesSalidos) {
        this.listaAnimalesSalidos = listaAnimalesSalidos;
    }

    /**
     * Null until calcularResumen first runs.
     */
    public List<ResumenSalidasModelo> getListaResumen() {
        return listaResumen;
    }

    public void setListaResumen(List<ResumenSalidasModelo> listaResumen) {
        this.listaResumen = listaResumen;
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
     * A non-empty value here makes the next query filter by it, and makes cargarParametros set
     * MOSTRAR_FILTRO to true.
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
     * Holds the empty map created in initialize until cargarParametros replaces it.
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

    /**
     * The next query overwrites this from the ordering setting.
     */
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

    public void setInventarioSeleccionado(Seleccion inventarioSeleccionado) {
        this.inventarioSeleccionado = inventarioSeleccionado;
    }

    /**
     * Holds the last validated start date, which can differ from the field text and is not what
     * queries use.
     */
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

    public String getSexo() {
        return sexo;
    }

    /**
     * A value set here steers cambiarColumnas until the next query overwrites it from the combo.
     */
    public void setSexo(String sexo) {
        this.sexo = sexo;
    }

    public Integer getTipoAnimal() {
        return tipoAnimal;
    }

    /**
     * The next query overwrites this from the sex combo.
     */
    public void setTipoAnimal(Integer tipoAnimal) {
        this.tipoAnimal = tipoAnimal;
    }

    public Seleccion getSexoSeleccionado() {
        return sexoSeleccionado;
    }

    public void setSexoSeleccionado(Seleccion sexoSeleccionado) {
        this.sexoSeleccionado = sexoSeleccionado;
    }

}
