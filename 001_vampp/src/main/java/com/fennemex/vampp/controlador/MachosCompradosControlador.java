/*
 * Backs a JavaFX screen that lists purchased male animals bought in a date range and totals them,
 * with optional filtering by lot or group. initialize loads farm context from the static
 * EntradaDatos values, builds the table columns and sets a default one-year period. It also
 * registers listeners once: one on the lot/group checkbox and one on each date field's focus.
 * consultarMachosCompradosFinca reads the two date fields, queries ServicioAnimal with the current
 * filter fields, and fills the table with one row per animal plus a totals row. reporte and
 * vistaPrevia then export or print exactly what the table currently holds.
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
import com.fennemex.vampp.modelo.MachosCompradosModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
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

public class MachosCompradosControlador implements Initializable {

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
    private ServicioConfiguracion servicioFincaConfiguracion;
    @Inject
    private ServicioReporteExcel servicioReporteExcel;

    @FXML
    private TextField txtFechaDesde = new TextField();
    @FXML
    private TextField txtFechaHasta = new TextField();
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
    private CheckBox chkLote = new CheckBox();
    @FXML
    private TableView<InfoColumnaTipos> tablaMachosComprados = new TableView<>();

    /**
     * Only read and written through the getters and setters below; the query method does not use
     * it.
     */
    private List<Seleccion> inventarios;
    private List<Seleccion> grupos;
    /**
     * Raw query result kept after each query, so getListaMachosComprados returns the last period
     * shown, without the totals row.
     */
    private List<MachosCompradosModelo> listaMachosComprados;

    /**
     * Only read and written through its accessors in this class.
     */
    public ArrayList<Seleccion> grupoLotesSeleccionados;
    /**
     * Set to true at start and then overwritten by the lot/group selection window; it is passed to
     * the animal query together with consultaFiltroGrupoLote.
     */
    public Boolean tipoGrupoLoteSeleccionados;
    /**
     * Filter text from the lot/group selection window, or null when no filter is active; passed to
     * the query as it stands.
     */
    public String consultaFiltroGrupoLote;
    /**
     * Readable form of the active filter, used only in report subtitles and report parameters.
     */
    public String consultaFiltroDescripcionGrupoLote;

    /**
     * Rebuilt as a new map by initialize and by cargarParametros, so callers of getParametros see
     * the latest build.
     */
    private Map<String, Object> parametros;
    private Finca objetoFinca;
    private Integer finca;
    private Integer numeroFinca;
    private String tipoFinca;
    private Date fechaActual;
    /**
     * True when the animal-list ordering setting equals "2", which the query receives as its
     * by-name flag.
     */
    private Boolean porNombre = false;
    private List<Columna> todasColumnas;
    private List<Columna> columnas;

    private Seleccion grupoSeleccionado;
    private Seleccion inventarioSeleccionado;

    /**
     * Shared by both date-field focus listeners: each one compares its own date with the other's,
     * and sets its own field to null when the pair is rejected.
     */
    Date fechaInicial = null;
    Date fechaFinal = null;

    private UtilColumna utilColumna;
    private List<com.fennemex.vampp.componentes.Columna> listaColumnas;
    private List<InfoColumnaTipos> listaInfoColumnas;
    private Map<String, String> colores;
    private Integer columnaLote = null;
    /**
     * Guards cargarFechasDia so its listeners are added only once, even though the method runs at
     * start and again on every query.
     */
    private boolean fechasDiaCargadas = false;
    /**
     * Pattern "0" prints numbers with no decimal places, as used for the totals row.
     */
    private static DecimalFormat df0 = new DecimalFormat("0");

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        mostrarIconos();
        mostrarGrupoLotes();
        parametros = new HashMap<>();
        finca = EntradaDatos.FINCA;
        objetoFinca = EntradaDatos.FINCA_SELECCIONADA;
        // A null selected farm gives number 0 and a null farm type instead of failing.
        numeroFinca = (objetoFinca != null) ? objetoFinca.getNumero().intValue() : 0;
        fechaActual = EntradaDatos.VALOR_FECHA;
        tipoFinca = (objetoFinca != null) ? objetoFinca.getTipo() : null;
        consultaFiltroGrupoLote = null;
        tipoGrupoLoteSeleccionados = true;
        colores = servicioColor.obtenerColores();
        listaColumnas = new ArrayList<>();
        listaInfoColumnas = new ArrayList<>();
        utilColumna = new UtilColumna(ventanaUtil);
        porNombre = EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO.equals("2");
        // Replaces the table columns with the definition stored for list id 42.
        establecerColumnas(42);
        // cargarFechas fills the default period before cargarFechasDia adds the focus listeners,
        // so these programmatic text changes are not checked by them.
        cargarFechas();
        cargarFechasDia();
        txtFechaDesde.requestFocus();
    }

    @PostConstruct
    public void init() {

    }

    /**
     * Loads the column definitions for a list id, turns them into table columns and replaces every
     * existing column. listaColumnas is kept because both report methods map the on-screen columns
     * back to it.
     */
    public void establecerColumnas(Integer idLista) {
        todasColumnas = servicioColumna.obtenerPorIdLista(idLista);
        listaColumnas = new ArrayList<>();
        listaColumnas = util.crearColumnasTabla(todasColumnas);
        double tamanoTabla = 1175;
        tablaMachosComprados.getColumns().clear();
        tablaMachosComprados.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaMachosComprados.setPrefWidth(tamanoTabla);
    }

    /**
     * Reads the standard value of a configuration entry as an integer. A null entry, a null value
     * or an empty value give 0; otherwise Integer.valueOf parses it, so "12" gives 12 and
     * non-numeric text throws NumberFormatException.
     */
    public Integer obtenerValorConfiguracion(Configuracion valor) {
        Integer resultado = 0;
        if (valor != null) {
            String valorEstandar = valor.getValorEstandar();
            resultado = (valorEstandar == null || valorEstandar.isEmpty()) ? 0 : Integer.valueOf(valorEstandar);
        }
        return resultado;
    }

    @FXML
    public void consultarMachosCompradosFinca() {
        // Does nothing after the first call, because of fechasDiaCargadas.
        cargarFechasDia();
        obtenerLotes();
        // Both date fields must hold text; otherwise only the error message is shown and the table
        // stays as it was.
        if ((txtFechaDesde.getText() != null && !txtFechaDesde.getText().isEmpty()) && (txtFechaHasta.getText() != null && !txtFechaHasta.getText().isEmpty())) {
            // The dates are parsed again from the current text into locals, so this query does not
            // read the fechaInicial and fechaFinal fields.
            Date fechaInicial = util.convertirStringADate(txtFechaDesde.getText());
            Date fechaFinal = util.convertirStringADate(txtFechaHasta.getText());
            listaMachosComprados = servicioAnimal.consultarMachosComprados(finca, fechaInicial, fechaFinal, fechaActual, porNombre, tipoGrupoLoteSeleccionados, consultaFiltroGrupoLote);
            Integer total = listaMachosComprados.size();
            Integer totalEdad = 0;
            Double totalPrecio = 0.0;
            Integer numeroPrecio = 0;
            Integer totalPeso = 0;
            Integer numeroPesos = 0;
            listaInfoColumnas = new ArrayList<>();
            // Each animal becomes one table row keyed by the field names the columns use, and the
            // running totals grow in the same pass.
            for (MachosCompradosModelo h : listaMachosComprados) {
                InfoColumnaTipos infoColumna = new InfoColumnaTipos();
                infoColumna.setearCampo("animal", h.getCodigo());
                infoColumna.setearCampo("nombre", h.getNombre());
                infoColumna.setearCampo("edad", h.getEdad());
                // Age is added for every row, so the age average below divides by the full row
                // count.
                totalEdad = totalEdad + h.getEdad();
                infoColumna.setearCampo("fechaCompra", h.getFechaCompra());
                infoColumna.setearCampo("precio", h.getPrecio());
                // A price or weight is counted only when present, so each of their averages uses
                // its own divisor. For example, prices 100.0, null and 200.0 give numeroPrecio 2
                // and an average of 150.
                if (h.getPrecio() != null) {
                    totalPrecio = totalPrecio + h.getPrecio();
                    numeroPrecio++;
                }
                infoColumna.setearCampo("peso", h.getPeso());
                if (h.getPeso() != null) {
                    totalPeso = totalPeso + h.getPeso();
                    numeroPesos++;
                }
                infoColumna.setearCampo("compradoA", h.getVendedor());
                infoColumna.setearCampo("comentario", h.getComentario());
                // The sex column is always filled with "M" for these rows.
                infoColumna.setearCampo("sexo", "M");
                listaInfoColumnas.add(infoColumna);
            }
            // The totals row is added only when at least one animal came back, which also keeps
            // the divisor total from being zero.
            if (total > 0) {
                InfoColumnaTipos infoColumna = new InfoColumnaTipos();
                infoColumna.setearCampo("animal", "Totales");
                // In the totals row, the name column holds the animal count as text.
                infoColumna.setearCampo("nombre", Util.convertirAString(total));
                // Integer division on Integer values: ages 3, 4 and 4 give 11 / 3 = 3 before
                // formatting.
                infoColumna.setearCampo("edad", df0.format((totalEdad / total)));
                if (numeroPrecio > 0) {
                     // The price total is a Double, so this is real division, and df0 then prints
                     // it with no decimals.
                     infoColumna.setearCampo("precio", df0.format(totalPrecio / numeroPrecio));
                }
                if (numeroPesos > 0) {
                    // Weights are Integers, so the quotient is whole before formatting: 300 and
                    // 301 give 601 / 2 = 300.
                    infoColumna.setearCampo("peso", df0.format(totalPeso / numeroPesos));
                }
                listaInfoColumnas.add(infoColumna);
            }
            // Sets a new list of rows each time, replacing any earlier result, and sets an empty
            // list when nothing was found.
            tablaMachosComprados.setItems(FXCollections.observableArrayList(listaInfoColumnas));
            if (listaMachosComprados.size() == 0) {
                modalUtil.mensajeInformacion("No hay machos comprados en el periodo seleccionado.");
            }
        } else {
            modalUtil.mensajeError("Debe registrar el periodo de compra para obtener el reporte."
                    + "Digite ambas fechas con el formato(día/mes/año, dd/mm/yyyy).");
        }
    }

    /**
     * Adds the checkbox listener and clears the filter description. Any change of the checkbox
     * first empties the table, so a result from an earlier filter is never shown under a new one.
     */
    public void mostrarGrupoLotes() {
        consultaFiltroDescripcionGrupoLote = null;
        chkLoteGrupo.selectedProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean nuevoValor) -> {
            tablaMachosComprados.setItems(null);
            if (chkLoteGrupo.isSelected()) {
                try {
                    // Callback handed to the selection window; it writes the chosen filter type,
                    // query text and description back into this controller's public fields.
                    Consumer<SeleccionarLotesModelo> hembrasPresentesGL = (SeleccionarLotesModelo registro) -> {
                        tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
                        consultaFiltroGrupoLote = registro.filtroConsulta;
                        consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
                    };
                    Map<String, Object> parametros = new HashMap<>();
                    parametros.put("consumer", hembrasPresentesGL);
                    // Opens the lot/group selection window, passing the callback under the key
                    // "consumer"; any failure is logged through util.guardarError.
                    ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, parametros);
                } catch (Exception ex) {
                    util.guardarError(ex);
                }
            } else {
                // Unchecking drops the filter text and its description, while
                // tipoGrupoLoteSeleccionados keeps its last value.
                consultaFiltroGrupoLote = null;
                consultaFiltroDescripcionGrupoLote = null;
            }
        });
    }

    /**
     * Builds a new report parameter map from the farm number and the current filter.
     * MOSTRAR_FILTRO is true only when the filter text is non-null and non-empty.
     */
    private void cargarParametros() {
        parametros = new HashMap<>();
        parametros.put("FINCA", numeroFinca);
        parametros.put("FILTRO", consultaFiltroDescripcionGrupoLote);
        parametros.put("TIPO_FILTRO", tipoGrupoLoteSeleccionados);
        parametros.put("MOSTRAR_FILTRO", consultaFiltroGrupoLote != null && !consultaFiltroGrupoLote.isEmpty());
    }

    @FXML
    private void reporte(ActionEvent event) {
        try {
            String titulo = "MACHOS COMPRADOS";
            // The subtitle is empty without a filter; the "\\n" in the source is a backslash
            // followed by n, not a newline character.
            String subtitulo = (consultaFiltroDescripcionGrupoLote == null) ? "" : "Machos comprados \\n Lote: " + consultaFiltroDescripcionGrupoLote;
            String nombreReporte= "MACHOS_COMPRADOS";
            List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaMachosComprados.getColumns(), listaColumnas);
            servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion, new ArrayList(tablaMachosComprados.getItems()));
        } catch (Exception ex) {
            util.guardarError(ex);
        }
    }

    @FXML
    private void vistaPrevia(ActionEvent event) {
        try {
            ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("I33");
            if (listaEstandar != null) {
                String titulo = "MACHOS COMPRADOS";
                String subtitulo = (consultaFiltroDescripcionGrupoLote == null) ? "" : "Machos comprados \\n Lote: " + consultaFiltroDescripcionGrupoLote;
                String nombreReporte= "MACHOS_COMPRADOS";
                // A farm-specific list for the same standard list, when one exists, replaces the
                // standard font size, font type, paper size and orientation.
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
                    // The left margin comes from the standard list in both branches.
                    margenIzq = listaEstandar.getMargenIzquierdo();
                }
                // Header and detail fonts share size, family and physical font file, and differ
                // only in weight; both use the "Identity-H" encoding with embedding on.
                Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontHeader.setBold(true);
                Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontDatail.setBold(false);
                Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
                Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
                // The margin is multiplied by Constantes.pixeles and rounded to the nearest whole
                // number for the report.
                int margenIzquierdo = (int) Math.round(margenIzq * Constantes.pixeles);
                List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaMachosComprados.getColumns(), listaColumnas);
                servicioReporte.generarReporte(titulo, subtitulo, new ArrayList(tablaMachosComprados.getItems()), nuevaDefinicion, nombreReporte,
                        fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);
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
     * Returns a map from group id to description for the current farm; a repeated id keeps the
     * description of the last group with that id.
     */
    public Map<Integer, String> obtenerLotes() {
        Map<Integer, String> lotes = new HashMap<>();
        List<Seleccion> grupos = servicioGrupo.consultarPorFinca(EntradaDatos.FINCA);
        grupos.forEach(grupo -> lotes.put(Util.convertirAInteger(grupo.getId()), grupo.getDescripcion()));
        return lotes;
    }

    /**
     * Sets the default period to end on the working date and start 365 days earlier, written as
     * dd/MM/yyyy in both fields.
     */
    public void cargarFechas() {
        fechaFinal = EntradaDatos.VALOR_FECHA;
        txtFechaHasta.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaFinal));
        fechaInicial = util.sumarRestarDias(fechaFinal, -365);
        txtFechaDesde.setText(new SimpleDateFormat("dd/MM/yyyy").format(fechaInicial));
    }

    @FXML
    public void cargarFechasDia() {
        if (fechasDiaCargadas) {
            return;
        }
        fechasDiaCargadas = true;
        txtFechaDesde.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                // Runs only when focus leaves the field and the field has text, so empty fields
                // are never checked.
                if (!focusValor && (txtFechaDesde.getText() != null && !txtFechaDesde.getText().isEmpty())) {
                    Map<Integer, Date> mapFecha = util.validarFecha(txtFechaDesde.getText());
                    // Key 1 in the returned map marks a date that parsed; any other result clears
                    // the field.
                    if (mapFecha.containsKey(1)) {
                        txtFechaDesde.setText((new SimpleDateFormat("dd/MM/yyyy")).format(mapFecha.get(1)));
                        fechaInicial = util.convertirStringADate(txtFechaDesde.getText());
                        // Start-date order is checked only when an end date is known; with no end
                        // date the stored start date is reset to null, though the field keeps its
                        // text.
                        if (fechaFinal != null) {
                            Integer mapFechaUltima = util.compararFechas(fechaInicial, fechaFinal);
                            // A positive result from compararFechas means the start date falls
                            // after the end date, so the start date is rejected and cleared.
                            if (mapFechaUltima > 0) {
                                modalUtil.mensajeError("La fecha inicial no puede ser posterior a la fecha final " + (new SimpleDateFormat("dd/MM/yyyy")).format(fechaFinal));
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
        });

        txtFechaHasta.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor && (txtFechaHasta.getText() != null && !txtFechaHasta.getText().isEmpty())) {
                    Map<Integer, Date> mapFecha = util.validarFecha(txtFechaHasta.getText());
                    if (mapFecha.containsKey(1)) {
                        txtFechaHasta.setText((new SimpleDateFormat("dd/MM/yyyy")).format(mapFecha.get(1)));
                        fechaFinal = util.convertirStringADate(txtFechaHasta.getText());
                        // The end-date check compares with fechaInicial as it stands; that can be
                        // null after a rejected start date, and its handling then depends on
                        // compararFechas.
                        Integer mapFechaUltima = util.compararFechas(fechaInicial, fechaFinal);
                        // A positive result means the end date falls before the start date, so the
                        // end date is rejected and cleared.
                        if (mapFechaUltima > 0) {
                            modalUtil.mensajeError("La fecha final debe ser posterior a la fecha inicial " + (new SimpleDateFormat("dd/MM/yyyy")).format(fechaFinal));
                            txtFechaHasta.clear();
                            fechaFinal = null;
                            txtFechaHasta.focusedProperty();
                        }
                    } else {
                        txtFechaHasta.clear();
                    }
                }
            }
        });
    }

    /**
     * Puts an icon on each of the four buttons, by image file name.
     */
    public void mostrarIconos() {
        util.iconoBoton(btnExportar, "Excel.png");
        util.iconoBoton(btnImprimir, "Print.png");
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnMostrar, "Report.png");
    }

    /**
     * @return the inventarios
     */
    public List<Seleccion> getInventarios() {
        return inventarios;
    }

    /**
     * @param inventarios the inventarios to set
     */
    public void setInventarios(List<Seleccion> inventarios) {
        this.inventarios = inventarios;
    }

    /**
     * @return the grupos
     */
    public List<Seleccion> getGrupos() {
        return grupos;
    }

    /**
     * @param grupos the grupos to set
     */
    public void setGrupos(List<Seleccion> grupos) {
        this.grupos = grupos;
    }

    /**
     * @return the listaMachosComprados
     */
    public List<MachosCompradosModelo> getListaMachosComprados() {
        return listaMachosComprados;
    }

    /**
     * @param listaMachosComprados the listaMachosComprados to set
     */
    public void setListaMachosComprados(List<MachosCompradosModelo> listaMachosComprados) {
        this.listaMachosComprados = listaMachosComprados;
    }

    /**
     * @return the grupoLotesSeleccionados
     */
    public ArrayList<Seleccion> getGrupoLotesSeleccionados() {
        return grupoLotesSeleccionados;
    }

    /**
     * @param grupoLotesSeleccionados the grupoLotesSeleccionados to set
     */
    public void setGrupoLotesSeleccionados(ArrayList<Seleccion> grupoLotesSeleccionados) {
        this.grupoLotesSeleccionados = grupoLotesSeleccionados;
    }

    /**
     * @return the tipoGrupoLoteSeleccionados
     */
    public Boolean getTipoGrupoLoteSeleccionados() {
        return tipoGrupoLoteSeleccionados;
    }

    /**
     * @param tipoGrupoLoteSeleccionados the tipoGrupoLoteSeleccionados to set
     */
    public void setTipoGrupoLoteSeleccionados(Boolean tipoGrupoLoteSeleccionados) {
        this.tipoGrupoLoteSeleccionados = tipoGrupoLoteSeleccionados;
    }

    /**
     * @return the consultaFiltroGrupoLote
     */
    public String getConsultaFiltroGrupoLote() {
        return consultaFiltroGrupoLote;
    }

    /**
     * @param consultaFiltroGrupoLote the consultaFiltroGrupoLote to set
     */
    public void setConsultaFiltroGrupoLote(String consultaFiltroGrupoLote) {
        this.consultaFiltroGrupoLote = consultaFiltroGrupoLote;
    }

    /**
     * @return the consultaFiltroDescripcionGrupoLote
     */
    public String getConsultaFiltroDescripcionGrupoLote() {
        return consultaFiltroDescripcionGrupoLote;
    }

    /**
     * @param consultaFiltroDescripcionGrupoLote the
     * consultaFiltroDescripcionGrupoLote to set
     */
    public void setConsultaFiltroDescripcionGrupoLote(String consultaFiltroDescripcionGrupoLote) {
        this.consultaFiltroDescripcionGrupoLote = consultaFiltroDescripcionGrupoLote;
    }

    /**
     * @return the parametros
     */
    public Map<String, Object> getParametros() {
        // Returns the map from the last build by initialize or cargarParametros; no setter exists,
        // so callers get whichever map was built last.
        return parametros;
    }

    /**
     * @return the objetoFinca
     */
    public Finca getObjetoFinca() {
        return objetoFinca;
    }

    /**
     * @param objetoFinca the objetoFinca to set
     */
    public void setObjetoFinca(Finca objetoFinca) {
        this.objetoFinca = objetoFinca;
    }

    /**
     * @return the finca
     */
    public Integer getFinca() {
        return finca;
    }

    /**
     * @param finca the finca to set
     */
    public void setFinca(Integer finca) {
        this.finca = finca;
    }

    /**
     * @return the numeroFinca
     */
    public Integer getNumeroFinca() {
        return numeroFinca;
    }

    /**
     * @param numeroFinca the numeroFinca to set
     */
    public void setNumeroFinca(Integer numeroFinca) {
        this.numeroFinca = numeroFinca;
    }

    /**
     * @return the tipoFinca
     */
    public String getTipoFinca() {
        return tipoFinca;
    }

    /**
     * @param tipoFinca the tipoFinca to set
     */
    public void setTipoFinca(String tipoFinca) {
        this.tipoFinca = tipoFinca;
    }

    /**
     * @return the fechaActual
     */
    public Date getFechaActual() {
        return fechaActual;
    }

    /**
     * @param fechaActual the fechaActual to set
     */
    public void setFechaActual(Date fechaActual) {
        this.fechaActual = fechaActual;
    }

    /**
     * @return the porNombre
     */
    public Boolean getPorNombre() {
        return porNombre;
    }

    /**
     * @param porNombre the porNombre to set
     */
    public void setPorNombre(Boolean porNombre) {
        this.porNombre = porNombre;
    }

    /**
     * @return the todasColumnas
     */
    public List<Columna> getTodasColumnas() {
        return todasColumnas;
    }

    /**
     * @param todasColumnas the todasColumnas to set
     */
    public void setTodasColumnas(List<Columna> todasColumnas) {
        this.todasColumnas = todasColumnas;
    }

    /**
     * @return the columnas
     */
    public List<Columna> getColumnas() {
        return columnas;
    }

    /**
     * @param columnas the columnas to set
     */
    public void setColumnas(List<Columna> columnas) {
        this.columnas = columnas;
    }

    /**
     * @return the grupoSeleccionado
     */
    public Seleccion getGrupoSeleccionado() {
        return grupoSeleccionado;
    }

    /**
     * @param grupoSeleccionado the grupoSeleccionado to set
     */
    public void setGrupoSeleccionado(Seleccion grupoSeleccionado) {
        this.grupoSeleccionado = grupoSeleccionado;
    }

    /**
     * @return the inventarioSeleccionado
     */
    public Seleccion getInventarioSeleccionado() {
        return inventarioSeleccionado;
    }

    /**
     * @param inventarioSeleccionado the inventarioSeleccionado to set
     */
    public void setInventarioSeleccionado(Seleccion inventarioSeleccionado) {
        this.inventarioSeleccionado = inventarioSeleccionado;
    }

    /**
     * @return the fechaInicial
     */
    public Date getFechaInicial() {
        // This field is also written by the start-date focus listener, and the end-date check
        // reads it.
        return fechaInicial;
    }

    /**
     * @param fechaInicial the fechaInicial to set
     */
    public void setFechaInicial(Date fechaInicial) {
        this.fechaInicial = fechaInicial;
    }

    /**
     * @return the fechaFinal
     */
    public Date getFechaFinal() {
        // This field is first set by cargarFechas and then updated or cleared by the end-date
        // focus listener.
        return fechaFinal;
    }

    /**
     * @param fechaFinal the fechaFinal to set
     */
    public void setFechaFinal(Date fechaFinal) {
        this.fechaFinal = fechaFinal;
    }

}
