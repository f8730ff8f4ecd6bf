/*
 * JavaFX controller for a custom report screen that turns a stored report definition plus the
 * user's layout choices into a preview or an Excel export. The definition is a ListaEstandar
 * fetched by idReporte; actualizarFormatoReporte copies the orientation, font, size and paper
 * choices onto it, and vistaPrevia then builds fonts and page settings from it for the report
 * service. Both outputs take a copy of the table's current rows plus listaColumnas. A background
 * task, tareaReporte, yields a DatosReportePersonalizado whose columns and rows
 * publicarReporteCargado installs in the table. The filtrar helpers match a value against a text
 * filter by a numeric operator code.
 */
package com.fennemex.vampp.controlador;

import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.Page;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.excepcion.UtilExcepcion;
import com.fennemex.vampp.modelo.ReportePersonalizadoModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.ServicioReporteExcel;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableView;
import javafx.stage.Stage;

import javax.inject.Inject;

/**
 * Most handlers here fetch the definition again by idReporte and do nothing when it is null or no
 * definition is found.
 */
public class ReportePersonalizadoControlador implements Initializable {

    @FXML
    private ComboBox<Seleccion> cmbPapel;
    @FXML
    private ComboBox<Seleccion> cmbFuente;
    @FXML
    private ComboBox<Seleccion> cmbTamano;
    /**
     * FXMLLoader assigns controls with a matching fx:id after construction, replacing these
     * default instances; the defaults only matter for controls the FXML does not declare.
     */
    @FXML
    private CheckBox chkLotes = new CheckBox();
    @FXML
    private TableView<ReportePersonalizadoModelo> tablaReporte = new TableView<>();

    @FXML
    private RadioButton radioVertical = new RadioButton();
    @FXML
    private RadioButton radioHorizontal = new RadioButton();

    @FXML
    private Button btnMostrar = new Button();
    @FXML
    private Button btnImprimir = new Button();
    @FXML
    private Button btnExcel = new Button();
    @FXML
    private Button btnCerrar = new Button();

    @Inject
    private ServicioListaEstandar servicioListaEstandar;

    @Inject
    private VentanaUtil ventanaUtil;

    @Inject
    private ModalUtil modalUtil;

    @Inject
    private ServicioReporte servicioReporte;

    @Inject
    private ServicioReporteExcel servicioReporteExcel;

    @Inject
    private Util util;

    /**
     * These three lot-filter values are written by the consumer that alCambiarSeleccionLotes hands
     * to the lot selection window, and cleared, except the type flag, when the checkbox is
     * unchecked; vistaPrevia appends the description to the subtitle.
     */
    public Boolean tipoGrupoLoteSeleccionados;

    public String consultaFiltroGrupoLote;

    public String consultaFiltroDescripcionGrupoLote;

    /**
     * Column layout given to both the PDF and Excel services; it is a different Columna type from
     * the one carried in DatosReportePersonalizado.
     */
    private List<Columna> listaColumnas;

    private Integer idReporte;

    /**
     * Set to the chosen report id only after a successful publish in publicarReporteCargado.
     */
    private Integer UltidReporte;

    private List<ReportePersonalizadoModelo> lista;
 
    /**
     * Must be the task whose completion events reach finalizarCargaConError and
     * publicarReporteCargado, since both read its exception or value directly.
     */
    private Task<DatosReportePersonalizado> tareaReporte;

    /**
     * Averages suma over conteo and rounds to two decimals by formatting with "#.00" and parsing
     * back; suma 10 and conteo 3 give "3.33" and so 3.33. A zero or negative count yields 0.00,
     * and a null argument throws on unboxing.
     */
    private Double totalizaDouble(Double suma, Double conteo) {
        DecimalFormat df = new DecimalFormat("#.00");
        String formateador = "";
        if (conteo > 0) {
            formateador = df.format(suma / conteo);
            return Double.valueOf(formateador);
        } else {
            return 0.00;
        }
    }

    /**
     * Forces horizontal on: vertical is cleared first, so the following test is always true and
     * horizontal ends selected even if the click had deselected it.
     */
    @FXML
    private void validaRadioBHo(ActionEvent event) {
        if (radioVertical.isSelected()) {
            radioVertical.setSelected(false);
        }
        if (!radioVertical.isSelected() || !radioHorizontal.isSelected()) {
            radioHorizontal.setSelected(true);
        }

    }

    /**
     * Mirror of validaRadioBHo: clears horizontal, then the test always passes and vertical is
     * set, keeping exactly one orientation selected.
     */
    @FXML
    private void validaRadioBVer(ActionEvent event) {
        if (radioHorizontal.isSelected()) {
            radioHorizontal.setSelected(false);
        }
        if (!radioVertical.isSelected() || !radioHorizontal.isSelected()) {
            radioVertical.setSelected(true);
        }
    }

    /**
     * Copies the screen choices onto the fetched definition: orientation from whichever radio is
     * selected, font size parsed from the size item's description, font family from the font
     * item's description, and paper from the paper item's id as text. Combos with no selection
     * leave their field unchanged. A non-numeric size description throws NumberFormatException,
     * which is logged and rethrown as UtilExcepcion.
     */
    public void actualizarFormatoReporte() {
        try {
            if (idReporte != null) {
                ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorID(idReporte);
                if (listaEstandar != null) {
                    if (radioHorizontal.isSelected()) {
                        listaEstandar.setOrientacionHorizontal(true);
                    }
                    if (radioVertical.isSelected()) {
                        listaEstandar.setOrientacionHorizontal(false);
                    }

                    Seleccion TamañoSeleccionado = (Seleccion) cmbTamano.getSelectionModel().getSelectedItem();
                    Seleccion funteSeleccionado = (Seleccion) cmbFuente.getSelectionModel().getSelectedItem();
                    Seleccion PapelSeleccionado = (Seleccion) cmbPapel.getSelectionModel().getSelectedItem();

                    if (TamañoSeleccionado != null) {
                        listaEstandar.setTamanoLetra(Integer.valueOf(TamañoSeleccionado.getDescripcion()));
                    }

                    if (funteSeleccionado != null) {
                        listaEstandar.setTipoLetra(funteSeleccionado.getDescripcion());
                    }

                    if (PapelSeleccionado != null) {
                        listaEstandar.setTamanoPapel(PapelSeleccionado.getId().toString());
                    }

                }
            }
        } catch (Exception ex) {
            System.err.println(ex.toString());
            util.guardarError(ex);
            throw new UtilExcepcion("Ocurrió un error al abrir la ventana: actualizarFormatoReporte() ", ex);
        }
    }

    /**
     * Excel export of the rows currently in the table, copied into a new list, with the title
     * built from the definition's name. Errors are logged and shown in a modal rather than
     * rethrown.
     */
    @FXML
    private void reporte(ActionEvent event) {
        try {
            if (idReporte != null) {
                ListaEstandar listaEstandars = servicioListaEstandar.obtenerPorID(idReporte);
                if (listaEstandars != null) {
                    String titulo = "REPORTE PERSONALIZADO: " + listaEstandars.getNombre();
                    String subtitulo = listaEstandars.getNombre();
                    String nombreReporte = "REPORTE_PERSONALIZADO";

                    FXCollections.observableArrayList(lista);
                    servicioReporteExcel.generarReportePersonalizado(event, titulo, subtitulo, nombreReporte, listaColumnas, new ArrayList<>(tablaReporte.getItems()));

                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            modalUtil.mensajeError("Ocurrió un error al imprimir el reporte", ex);
        }

    }

    /**
     * Runs actualizarFormatoReporte first so the format settings are applied before the definition
     * is fetched again and read here.
     */
    @FXML
    private void vistaPrevia(ActionEvent event) {
        try {
            actualizarFormatoReporte();
            if (idReporte != null) {
                ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorID(idReporte);
                if (listaEstandar != null) {

                    String titulo = "REPORTE PERSONALIZADO: " + listaEstandar.getNombre();
                    String subtitulo = listaEstandar.getNombre();
                    // The literal holds a backslash followed by n, not a Java line break, and is
                    // appended only when a lot description is set.
                    subtitulo = subtitulo + (consultaFiltroDescripcionGrupoLote == null ? "" : "\\n Lote: " + consultaFiltroDescripcionGrupoLote);
                    String nombreReporte = "REPORTE_PERSONALIZADO";
                    // Header and detail fonts share the definition's size and family, the font
                    // file path resolved by util, Identity-H encoding and embedding; they differ
                    // only in bold.
                    Font fontHeader = new Font(listaEstandar.getTamanoLetra(), listaEstandar.getTipoLetra(), util.obtenerRutaFuenteFisica(listaEstandar.getTipoLetra()), "Identity-H", true);
                    fontHeader.setBold(true);
                    Font fontDatail = new Font(listaEstandar.getTamanoLetra(), listaEstandar.getTipoLetra(), util.obtenerRutaFuenteFisica(listaEstandar.getTipoLetra()), "Identity-H", true);
                    fontDatail.setBold(false);
                    Page tipoDocumento = Constantes.obtenerTamano(listaEstandar.getTamanoPapel());
                    Page orientacion = Constantes.obtenerOrientacion(listaEstandar.getOrientacionHorizontal(), listaEstandar.getTamanoPapel());
                    // The left margin is scaled by Constantes.pixeles and rounded, so a margin of
                    // 1.5 with a factor of 40 gives 60.
                    int margenIzquierdo = (int) Math.round(listaEstandar.getMargenIzquierdo().doubleValue() * Constantes.pixeles.intValue());
                    String letraFuente = listaEstandar.getTipoLetra();
                    FXCollections.observableArrayList(lista);
                    servicioReporte.generarReporte(titulo, subtitulo, new ArrayList<>(tablaReporte.getItems()), listaColumnas, nombreReporte, fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, letraFuente);
                }
            }
        } catch (Exception ex) {
            System.err.println(ex.toString());
            util.guardarError(ex);
            throw new UtilExcepcion("Ocurrió un error al abrir la ventana: vistaPrevia() ", ex);
        }
    }

    @FXML
    public void exitApplication(ActionEvent event) {
        Stage actualStage = (Stage) ((Node) (event.getSource())).getScene().getWindow();
        event.consume();
        actualStage.close();
    }

    /**
     * Filter ">0" returns true only when fecha is null and "=0" only when it is not null. Any
     * other filter parses fecha2 and compares with Date.compareTo, which includes time of day:
     * codes 1, 2 and 8 mean equal, 3 after, 4 before, 5 on or after, 6 on or before, 7 different.
     * If fecha2 does not parse or fecha is null, the result is true only for a null fecha.
     * Exceptions, including a null filtro, are logged and give false.
     */
    public Boolean filtrarFecha(String filtro, Date fecha, String fecha2, int numFiltro) {
        try {
            if (filtro.equals(">0")) {
                if (fecha == null) {
                    return true;
                }
            } else if (filtro.equals("=0")) {
                if (fecha != null) {
                    return true;
                }

            } else {
                Date f1 = Util.convertirStringADate(fecha2);
                // For example, a fecha one second later than f1 makes compararFecha positive, so
                // code 3 and code 7 return true and code 1 returns false.
                if (f1 != null && fecha != null) {
                    int compararFecha = fecha.compareTo(f1);
                    switch (numFiltro) {
                        case 1:
                            if (compararFecha == 0) {
                                return true;
                            }
                            break;
                        case 2:
                            if (compararFecha == 0) {
                                return true;
                            }
                            break;
                        case 3:
                            if (compararFecha > 0) {
                                return true;
                            }
                            break;
                        case 4:
                            if (compararFecha < 0) {
                                return true;
                            }
                            break;
                        case 5:
                            if (compararFecha >= 0) {
                                return true;
                            }
                            break;
                        case 6:
                            if (compararFecha <= 0) {
                                return true;
                            }
                            break;
                        case 7:
                            if (compararFecha != 0) {
                                return true;
                            }
                            break;
                        case 8:
                            if (compararFecha == 0) {
                                return true;
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    if (fecha == null) {
                        return true;
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
        }
        return false;
    }

    /**
     * A null value is matched as an empty string; code 1 is exact equality, 2 contains, 7 not
     * equal, 8 does not contain, and any other code gives false. Matching is case-sensitive. With
     * a null filtro1, code 7 returns true while contains throws and the catch returns false.
     */
    public Boolean filtrarString(String datoString, String filtro1, int numFiltro) {
        try {
            if (datoString == null) {
                datoString = "";
            }
            switch (numFiltro) {
                case 1:
                    if (datoString.equals(filtro1)) {
                        return true;
                    }
                    break;
                case 2:
                    if (datoString.contains(filtro1)) {
                        return true;
                    }
                    break;
                case 7:
                    if (!datoString.equals(filtro1)) {
                        return true;
                    }
                    break;
                case 8:
                    if (!datoString.contains(filtro1)) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
        }
        return false;
    }

    /**
     * Parses filtro1 with Double.valueOf and applies the same operator codes as filtrarFecha; dato
     * 5.0, filter "4.5" and code 3 return true. An unparseable filter or a null value throws
     * inside the try, is logged, and yields false. Double.compareTo treats NaN as equal to itself
     * and -0.0 as less than 0.0.
     */
    private Boolean filtrarDouble(Double datoDouble, String filtro1, int numFiltro) {
        try {
            Double filtroDouble = Double.valueOf(filtro1);
            int comparar = datoDouble.compareTo(filtroDouble);

            switch (numFiltro) {
                case 1:
                    if (comparar == 0) {
                        return true;
                    }
                    break;
                case 2:
                    if (comparar == 0) {
                        return true;
                    }
                    break;
                case 3:
                    if (comparar > 0) {
                        return true;
                    }
                    break;
                case 4:
                    if (comparar < 0) {
                        return true;
                    }
                    break;
                case 5:
                    if (comparar >= 0) {
                        return true;
                    }
                    break;
                case 6:
                    if (comparar <= 0) {
                        return true;
                    }
                    break;
                case 7:
                    if (comparar != 0) {
                        return true;
                    }
                    break;
                case 8:
                    if (comparar == 0) {
                        return true;
                    }
                    break;
                default:
                    return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
        }
        return false;
    }

    /**
     * Unlike the other filters this has no try, so a non-numeric filtro1 throws
     * NumberFormatException to the caller. A null value counts as 0. Codes 3 to 6 compare
     * intValue, but codes 1, 2, 7 and 8 use Objects.equals, which is true only when the value is
     * an Integer; a Long 5 against "5" fails code 1 yet passes code 5.
     */
    private Boolean filtrarInteger(Number datoAnimal, String filtro1, int numFiltro) {
        Integer dato = Integer.valueOf(filtro1);
        if (datoAnimal == null) {
            datoAnimal = 0;
        }

        switch (numFiltro) {
            case 1:
                if (Objects.equals(dato, datoAnimal)) {
                    return true;
                }
                break;
            case 2:
                if (Objects.equals(dato, datoAnimal)) {
                    return true;
                }
                break;
            case 3:
                if (datoAnimal.intValue() > dato.intValue()) {
                    return true;
                }
                break;
            case 4:
                if (datoAnimal.intValue() < dato.intValue()) {
                    return true;
                }
                break;
            case 5:
                if (datoAnimal.intValue() >= dato.intValue()) {
                    return true;
                }
                break;
            case 6:
                if (datoAnimal.intValue() <= dato.intValue()) {
                    return true;
                }
                break;
            case 7:
                if (!Objects.equals(dato, datoAnimal)) {
                    return true;
                }
                break;
            case 8:
                if (!Objects.equals(dato, datoAnimal)) {
                    return true;
                }
                break;
            default:
                return false;
        }
        return false;
    }

    /**
     * Rounds to the default scale of one decimal.
     */
    private Double setearDouble(Double datoDouble) {
        return setearDouble(datoDouble, null);
    }

    /**
     * Rounds half up at the given scale (one when null), starting from the exact binary value of
     * the double: 2.25 gives 2.3, and 2.35, stored slightly above 2.35, gives 2.4. A null input
     * yields 0.0.
     */
    private Double setearDouble(Double datoDouble, Integer escala) {
        if (escala == null) {
            escala = 1;
        }
        if (datoDouble != null) {
            BigDecimal montoTotal = new BigDecimal(datoDouble);
            montoTotal = montoTotal.setScale(escala, RoundingMode.HALF_UP);
            datoDouble = montoTotal.doubleValue();
            return datoDouble;

        } else {
            return 0.0;
        }
    }

    public void mostrarIconos() {
        util.iconoBoton(btnExcel, "Excel.png");
        util.iconoBoton(btnImprimir, "Print.png");
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnMostrar, "Report.png");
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
     * The success event is ignored; only the saved scene, cursor and disabled states are passed on
     * to restore the screen.
     */
    private void finalizarCargaCorrecta(Parent contenido, boolean deshabilitadoAnterior, Scene escena, Cursor cursorAnterior, boolean mostrarDeshabilitadoAnterior, WorkerStateEvent e) {
        finalizarCargaReporte(contenido, deshabilitadoAnterior, escena, cursorAnterior, mostrarDeshabilitadoAnterior);
    }

    private void finalizarCargaConError(Parent contenido, boolean deshabilitadoAnterior, Scene escena, Cursor cursorAnterior, boolean mostrarDeshabilitadoAnterior, WorkerStateEvent e) {
        // The failure is read from the task before the screen is restored, then a Throwable that
        // is not an Exception (such as an Error) is wrapped in RuntimeException because
        // mensajeError takes an Exception.
        Throwable error = tareaReporte.getException();
        finalizarCargaReporte(contenido, deshabilitadoAnterior, escena, cursorAnterior, mostrarDeshabilitadoAnterior);
        Exception ex = (error instanceof Exception) ? (Exception) error : new RuntimeException(error);
        ex.printStackTrace();
        modalUtil.mensajeError("Ocurrió un error al cargar el reporte personalizado", ex);
    }

    /**
     * Installs the task's columns and rows, records the report id, enables printing and scrolls to
     * the first row. The finally block restores the screen on both paths, passing true for the
     * last flag after a successful publish. The error modal is shown only after that restoration.
     * A null task value fails on datos.columnas and takes the error path.
     */
    private void publicarReporteCargado(Integer reporteSeleccionado, long inicio, Parent contenido, boolean deshabilitadoAnterior, Scene escena, Cursor cursorAnterior, boolean mostrarDeshabilitadoAnterior, WorkerStateEvent e) {
        boolean publicado = false;
        Exception errorPublicacion = null;
        try {
            DatosReportePersonalizado datos = tareaReporte.getValue();
            CargarTablaReportePersonalizado(datos.columnas);
            tablaReporte.setItems(FXCollections.observableArrayList(datos.filas));
            UltidReporte = reporteSeleccionado;
            btnImprimir.setDisable(false);
            tablaReporte.scrollTo(0);
            tablaReporte.refresh();
            publicado = true;
            // Elapsed nanoseconds divided by 1e9 give seconds, so 1,500,000,000 ns prints 1.5.
            System.out.println("mostrarInfo(): " + ((System.nanoTime() - inicio) / 1000000000.0));
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
            errorPublicacion = ex;
        } finally {
            finalizarCargaReporte(contenido, deshabilitadoAnterior, escena, cursorAnterior, publicado || mostrarDeshabilitadoAnterior);
        }
        if (errorPublicacion != null) {
            modalUtil.mensajeError("Ocurrió un error al mostrar el reporte personalizado", errorPublicacion);
        }
    }

    /**
     * Listener signature for the checkbox's selected property. Checking it clears the table and
     * opens the lot selection window, handing it the consumer under the key "consumer"; the filter
     * fields change only when that window calls it. Unchecking clears the filter query and
     * description but keeps tipoGrupoLoteSeleccionados.
     */
    private void alCambiarSeleccionLotes(ObservableValue observable, Boolean oldValue, Boolean nuevoValor) {
        if (chkLotes.isSelected()) {
            try {
                tablaReporte.getItems().clear();
                Consumer<SeleccionarLotesModelo> prontasParirGL = registro -> {
                    tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
                    consultaFiltroGrupoLote = registro.filtroConsulta;
                    consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
                };
                Map<String, Object> parametros = new HashMap<>();
                parametros.put("consumer", prontasParirGL);
                ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, parametros);

            } catch (Exception ex) {
                ex.printStackTrace();
                util.guardarError(ex);
                modalUtil.mensajeError("Ocurrió al mostrar Selección de lotes o grupos", ex);
            }
        } else {
            consultaFiltroGrupoLote = null;
            consultaFiltroDescripcionGrupoLote = null;
        }
    }

    /**
     * Cell factories for the combo boxes; each cell shows an item's getDescripcion. The ListView
     * parameter is unused and exists only to fit the factory callback shape.
     */
    private static ListCell<Seleccion> crearCeldaPapel(ListView<Seleccion> listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }

    /**
     * Same rendering as the paper cells, for the size combo.
     */
    private static ListCell<Seleccion> crearCeldaTamano(ListView<Seleccion> listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }

    /**
     * Same rendering as the paper cells, for the font combo.
     */
    private static ListCell<Seleccion> crearCeldaFuente(ListView<Seleccion> listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }

    /**
     * Same rendering as the other cells, for a report selection list.
     */
    private static ListCell<Seleccion> crearCeldaReporte(ListView<Seleccion> listView) {
        return new FunctionListCell<Seleccion>(Seleccion::getDescripcion);
    }

    /**
     * Result of the background load, handed from tareaReporte to publicarReporteCargado; it keeps
     * the given list references without copying them.
     */
    private static final class DatosReportePersonalizado {

        final List<com.fennemex.vampp.entidad.Columna> columnas;
        final List<ReportePersonalizadoModelo> filas;

        DatosReportePersonalizado(List<com.fennemex.vampp.entidad.Columna> columnas, List<ReportePersonalizadoModelo> filas) {
            this.columnas = columnas;
            this.filas = filas;
        }
    }

}
