/*
 * JavaFX controller for a screen that lists the semen straws currently in stock per bull and
 * exports or prints that list. initialize reads the active farm, date and bull-identification
 * setting from EntradaDatos and builds the table columns from column list 66. The Finca and
 * Agrupacion actions then query ServicioSemen, turn each result into a row of named fields plus a
 * final totals row, and place them in tablaSemen. The Excel export and the print preview both read
 * tablaSemen's current columns and items, so they output whatever the last query loaded. The state
 * they share is finca, objetoFinca, torosPorNombre and listaColumnas, all set in initialize.
 */
package com.fennemex.vampp.controlador;

import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.Page;

import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Lista;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.SemenActualModelo;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioLista;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.servicio.ServicioSemen;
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

import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.TableView;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class InventarioSemenActualControlador implements Initializable {

    @Inject
    private ModalUtil modalUtil;
    @Inject
    private Util util;
    @Inject
    private VentanaUtil ventanaUtil;
    @Inject
    private ServicioSemen servicioSemen;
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
    //OTROS
    private List<SemenActualModelo> listaSemenActual;
    private Map<String, Object> parametros;
    private Finca objetoFinca;
    /**
     * finca is the id passed to the services; numeroFinca is the farm's own number, used as the
     * FINCA report parameter, and is 0 when the farm is not found.
     */
    private Integer finca, numeroFinca;
    private Date fechaActual;
    //COLUMNAS
    private List<Columna> todasColumnas, columnas;
    private UtilColumna utilColumna;
    private List<com.fennemex.vampp.componentes.Columna> listaColumnas;
    private List<InfoColumnaTipos> listaInfoColumnas;
    /**
     * True when bulls are identified by name rather than by code; it is passed to the inventory
     * query.
     */
    private Boolean torosPorNombre = false;
    //CONVERTIR DECIMALES
    private static DecimalFormat df1 = new DecimalFormat("0.#");
    //CAMPOS
    @FXML
    private Button btnMostrar = new Button();
    @FXML
    private Button btnExportar = new Button();
    @FXML
    private Button btnConsolidado = new Button();
    @FXML
    private Button btnImprimir = new Button();
    @FXML
    private Button btnCerrar = new Button();
    @FXML
    private TableView<InfoColumnaTipos> tablaSemen = new TableView();

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        mostrarIconos();
        parametros = new HashMap<>();
        finca = EntradaDatos.FINCA;
        objetoFinca = servicioFinca.obtener(finca);
        numeroFinca = objetoFinca != null ? objetoFinca.getNumero() : 0;
        // The consolidated button is enabled only when the farm exists and belongs to a grouping,
        // which inventarioAgrupacion relies on because it dereferences objetoFinca.
        btnConsolidado.setDisable(objetoFinca == null || objetoFinca.getIdAgrupacion() == null);
        fechaActual = EntradaDatos.VALOR_FECHA;
        // Only the setting value "2" selects identification by name; any other value means by
        // code.
        torosPorNombre = EntradaDatos.LOS_TOROS_SE_IDENTIFICAN_POR.equals("2");
        listaColumnas = new ArrayList<>();
        listaInfoColumnas = new ArrayList<>();
        // Must be created before establecerCloumnas, which uses it to convert the column
        // definitions.
        utilColumna = new UtilColumna(ventanaUtil);
        establecerCloumnas();
    }

    @PostConstruct
    public void init() {
    }

    /**
     * Loads the column definitions of list 66 and appends them to tablaSemen; since addAll
     * appends, a second call would add the columns again.
     */
    public void establecerCloumnas() {
        this.todasColumnas = servicioColumna.obtenerPorIdLista(66);
        this.listaColumnas = new ArrayList<>();
        // Replaces the empty list created just above with the columns built from todasColumnas.
        listaColumnas = util.crearColumnasTabla(todasColumnas);
        double tamanoTabla = 1175;
        tablaSemen.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaSemen.setPrefWidth(tamanoTabla);
    }

    /**
     * Parses the configuration's standard value as an integer: a null configuration or a null or
     * empty value gives 0, and a non-numeric value makes Integer.valueOf throw
     * NumberFormatException.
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
     * Same parsing as obtenerIntervaloDias: null or empty gives 0, non-numeric throws.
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
    public void inventarioFinca() {
        // A null grouping id queries the inventory of this farm alone.
        consultarInventarioSemen(null);
    }

    @FXML
    public void inventarioAgrupacion() {
        consultarInventarioSemen(objetoFinca.getIdAgrupacion());
    }

    /**
     * Runs the inventory query for the farm (or its grouping when idAgrupacion is set) and
     * rebuilds the table rows, keyed by the field names the columns of list 66 read.
     */
    public void consultarInventarioSemen(Integer idAgrupacion) {
        this.listaSemenActual = servicioSemen.consultarInventarioActual(finca, torosPorNombre, idAgrupacion);
        // On a null or empty result only a message is shown, and the table keeps whatever rows it
        // had before.
        if (this.listaSemenActual != null && !this.listaSemenActual.isEmpty()) {
            // Number of bulls, counted before the totals row is added.
            Integer total = this.listaSemenActual.size();
            Integer totalPajillas = 0, totalUso = 0;
            Double totalPrecio = 0.0;
            Integer numeroPrecio = 0;
            listaInfoColumnas = new ArrayList<>();
            for (SemenActualModelo s : listaSemenActual) {
                InfoColumnaTipos infoColumna = new InfoColumnaTipos();
                infoColumna.setearCampo("toro", s.getCodigo());
                infoColumna.setearCampo("nombre", s.getNombre());
                infoColumna.setearCampo("pajillas", s.getPajillas());
                infoColumna.setearCampo("precio", s.getPrecioPajilla());
                infoColumna.setearCampo("usoUltimos30Dias", s.getUso30Dias());
                // Missing straw counts and usage values count as zero in the totals.
                totalPajillas += s.getPajillas() != null ? s.getPajillas() : 0;
                totalUso += s.getUso30Dias() != null ? s.getUso30Dias() : 0;
                // The average price counts only rows with a price: prices 10, null and 20 give
                // totalPrecio 30 over numeroPrecio 2, shown as "15".
                if (s.getPrecioPajilla() != null) {
                    totalPrecio += s.getPrecioPajilla();
                    numeroPrecio++;
                }
                listaInfoColumnas.add(infoColumna);
            }
            // Always true here, because the list was already checked to be non-empty.
            if (total > 0) {
                InfoColumnaTipos infoColumna = new InfoColumnaTipos();
                infoColumna.setearCampo("toro", "Totales");
                // The totals row puts the bull count, as text, in the name column.
                infoColumna.setearCampo("nombre", Util.convertirAString(total));
                infoColumna.setearCampo("pajillas", totalPajillas);
                infoColumna.setearCampo("usoUltimos30Dias", totalUso);
                // When no row has a price, the price cell of the totals row stays unset.
                if (numeroPrecio > 0) {
                    infoColumna.setearCampo("precio", df1.format(totalPrecio / numeroPrecio));
                }
                listaInfoColumnas.add(infoColumna);
            }
            // The totals row is the last item, so the export and the print preview include it.
            tablaSemen.setItems(FXCollections.observableArrayList(this.listaInfoColumnas));            
        } else {
            modalUtil.mensajeInformacion("No hay pajillas de semen disponibles.");
        }
    }

    /**
     * Resets the parameter map with the farm number and three filter entries set to null.
     */
    private void cargarParametros() {
        parametros = new HashMap<>();
        parametros.put("FINCA", numeroFinca);
        parametros.put("FILTRO", null);
        parametros.put("TIPO_FILTRO", null);
        parametros.put("MOSTRAR_FILTRO", null);
    }

    //REPORTE Y VISTA PRELIMINAR
    @FXML
    private void reporte(ActionEvent event) {
        try {
            String titulo = "SEMEN ACTUAL";
            String subtitulo = "Inventario de semen actual";
            String nombreReporte = "SEMEN_ACTUAL";
            // Matches the table's current columns against listaColumnas to build the column
            // definition the export uses.
            List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaSemen.getColumns(), listaColumnas);
            servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion, new ArrayList<>(tablaSemen.getItems()));
        } catch (Exception ex) {
            // Any exception is passed to util.guardarError instead of being propagated to the
            // caller.
            util.guardarError(ex);
        }
    }

    @FXML
    private void vistaPrevia(ActionEvent event) {
        try {
            // The report layout is stored under the menu code "I51"; without it only an error
            // message is shown.
            ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("I51");
            if (listaEstandar != null) {
                String titulo = "SEMEN ACTUAL";
                String subtitulo = "Inventario de semen actual";
                String nombreReporte = "SEMEN_ACTUAL";
                // A farm-specific layout for the same list, if one exists.
                Lista listaFinca = servicioLista.obtenerPorIdLista(EntradaDatos.FINCA, listaEstandar.getId());
                //DATOS
                Integer tamanoLetra = listaEstandar.getTamanoLetra();
                String tipoLetra = listaEstandar.getTipoLetra();
                String tamanoPapel = listaEstandar.getTamanoPapel();
                Boolean orientacionHorizontal = listaEstandar.getOrientacionHorizontal();
                Double margenIzq = listaEstandar.getMargenIzquierdo();
                // When the farm has its own layout, its font size, font, paper and orientation
                // replace the standard ones, while the left margin is still taken from the
                // standard layout.
                if (listaFinca != null) {
                    tamanoLetra = listaFinca.getTamanoLetra();
                    tipoLetra = listaFinca.getTipoLetra();
                    tamanoPapel = listaFinca.getTamanoPapel();
                    orientacionHorizontal = listaFinca.getOrientacionHorizontal();
                    margenIzq = listaEstandar.getMargenIzquierdo();
                }
                //FUENTES
                Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontHeader.setBold(true);
                Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontDatail.setBold(false);
                //ORIENTACION
                Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
                Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
                // Converts the configured margin to pixels with Constantes.pixeles and rounds it
                // to the nearest integer.
                int margenIzquierdo = (int) Math.round(margenIzq * Constantes.pixeles);
                //COLUMNAS BASE DE LA LISTA
                List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaSemen.getColumns(), listaColumnas);
                //SE GENERA EL REPORTE
                servicioReporte.generarReporte(titulo, subtitulo, new ArrayList(tablaSemen.getItems()), nuevaDefinicion, nombreReporte, fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);
            } else {
                modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");
            }
        } catch (Exception ex) {
            // As in reporte, failures are passed to util.guardarError.
            util.guardarError(ex);
        }
    }

    @FXML
    public void cancelar(ActionEvent event) {
        // Closes the window that contains the button that raised the event.
        util.cerrarVentana(event);
    }

    /*
     *
     *
     * OTROS
     *
     *
     */
    public void mostrarIconos() {
        util.iconoBoton(btnExportar, "Excel.png");
        util.iconoBoton(btnImprimir, "Print.png");
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnMostrar, "Report.png");
    }

    /**
     * Accessors for the controller's state; columnas is assigned only through setColumnas in this
     * class.
     */
    public List<SemenActualModelo> getListaSemenActual() {
        return listaSemenActual;
    }

    public void setListaSemenActual(List<SemenActualModelo> listaSemenActual) {
        this.listaSemenActual = listaSemenActual;
    }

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
