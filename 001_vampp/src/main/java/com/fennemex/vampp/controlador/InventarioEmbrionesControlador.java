/*
 * JavaFX controller for a screen that lists the embryos present on the current farm, filtered by
 * embryo type and an optional code range. On load it looks up the farm, fills the type combo and
 * builds the table's columns from the column definitions stored for list 48. Querying turns each
 * service result into a generic row and adds a closing total row. The spreadsheet export and the
 * print preview both read whatever columns and rows the table holds at that moment. Changing the
 * type clears the table until the next query.
 */
package com.fennemex.vampp.controlador;

import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.Page;

import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Columna;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Lista;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.EmbrionesPresentesModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioColumna;
import com.fennemex.vampp.servicio.ServicioEmbrion;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioLista;
import com.fennemex.vampp.servicio.ServicioListaEstandar;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.fennemex.vampp.util.reporte.ServicioReporte;
import com.fennemex.vampp.util.reporte.ServicioReporteExcel;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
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
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class InventarioEmbrionesControlador implements Initializable {

    @Inject
    private ModalUtil modalUtil;
    @Inject
    private Util util;
    @Inject
    private VentanaUtil ventanaUtil;
    @Inject
    private ServicioEmbrion servicioEmbrion;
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

    private List<Seleccion> grupos;
    private List<EmbrionesPresentesModelo> listaEmbriones;
    private Map<String, Object> parametros;
    private Finca objetoFinca;
    /**
     * Farm id taken from EntradaDatos.FINCA in initialize. Every embryo query is run for this id.
     */
    private Integer finca;
    /**
     * Number of the farm, not its id. It is 0 when the farm lookup returns null.
     */
    private Integer numeroFinca;
    private Date fechaActual;
    private List<Columna> todasColumnas;
    private List<Columna> columnas;
    String codigoInicial = null;
    String codigoFinal = null;
    String tipoEmbrion = "A";

    /**
     * Last type seen by the combo handlers. seleccionarComboTipo compares against it to decide
     * whether the shown rows are stale.
     */
    private Seleccion tipoSeleccionado;

    private UtilColumna utilColumna;
    /**
     * Component columns built from todasColumnas. Both report methods pass it to convertirColumna
     * together with the table's live columns.
     */
    private List<com.fennemex.vampp.componentes.Columna> listaColumnas;
    /**
     * Rows shown in the table, one per embryo plus a final total row.
     */
    private List<InfoColumnaTipos> listaInfoColumnas;

    //componentes
    @FXML
    private TextField txtCodigoDesde = new TextField();
    @FXML
    private TextField txtCodigoHasta = new TextField();
    @FXML
    private ComboBox cboTipo = new ComboBox();
    @FXML
    private Button btnMostrar = new Button();
    @FXML
    private Button btnImprimir = new Button();
    @FXML
    private Button btnCerrar = new Button();
    @FXML
    private Button btnExportar = new Button();

    //Tabla de embriones
    @FXML
    private TableView<InfoColumnaTipos> tablaEmbriones = new TableView<>();

    /**
     * Order matters here. The farm is looked up before numeroFinca is derived from it, and
     * utilColumna must exist before establecerColumnas converts columns with it.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        mostrarIconos();
        parametros = new HashMap<>();
        finca = EntradaDatos.FINCA;
        objetoFinca = servicioFinca.obtener(finca);
        numeroFinca = objetoFinca != null ? objetoFinca.getNumero().intValue() : 0;
        fechaActual = EntradaDatos.VALOR_FECHA;
        listaColumnas = new ArrayList<>();
        listaInfoColumnas = new ArrayList<>();
        utilColumna = new UtilColumna(ventanaUtil);
        llenarComboTipo();
        establecerColumnas();
    }

    @PostConstruct
    public void init() {
    }

    /**
     * The table is cleared before the columns are added, so calling this again replaces the
     * columns instead of duplicating them. The width is fixed at 1175 whatever the number of
     * columns.
     */
    public void establecerColumnas() {
        todasColumnas = servicioColumna.obtenerPorIdLista(48);
        listaColumnas = new ArrayList<>();
        listaColumnas = util.crearColumnasTabla(todasColumnas);
        double tamanoTabla = 1175;
        tablaEmbriones.getColumns().clear();
        tablaEmbriones.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaEmbriones.setPrefWidth(tamanoTabla);
    }

    /**
     * The type id is read from the combo's selected item and the code bounds from the two text
     * fields, both run through util.convertirAString. All three, with the farm id, go to the
     * embryo service.
     */
    @FXML
    public void consultarEmbrionesFinca() {
        tipoEmbrion = ((Seleccion) cboTipo.getSelectionModel().getSelectedItem()).getId().toString();
        tipoSeleccionado = (Seleccion) cboTipo.getValue();
        codigoInicial = util.convertirAString(txtCodigoDesde.getText());
        codigoFinal = util.convertirAString(txtCodigoHasta.getText());
        Integer total = 0;

        listaEmbriones = servicioEmbrion.consultarEmbrionesPresentes(finca, tipoEmbrion, codigoInicial, codigoFinal);

        // On a null or empty result only an information message is shown. The table is not
        // cleared, so rows from an earlier query stay visible.
        if (listaEmbriones != null && !listaEmbriones.isEmpty()) {
            total = listaEmbriones.size();
            listaInfoColumnas = new ArrayList<>();
            // Each model becomes one row holding ten named fields, copied straight from its
            // getters.
            for (EmbrionesPresentesModelo h : listaEmbriones) {
                InfoColumnaTipos infoColumna = new InfoColumnaTipos();
                infoColumna.setearCampo("codigo", h.getCodigo());
                infoColumna.setearCampo("casaColector", h.getColector());
                infoColumna.setearCampo("raza", h.getRaza());
                infoColumna.setearCampo("padre", h.getPadre());
                infoColumna.setearCampo("madre", h.getMadre());
                infoColumna.setearCampo("tipo", h.getTipo());
                infoColumna.setearCampo("fechaEntrada", h.getFechaEntrada());
                infoColumna.setearCampo("estadio", h.getEstadio());
                infoColumna.setearCampo("grado", h.getGrado());
                infoColumna.setearCampo("sexo", h.getSexo());
                listaInfoColumnas.add(infoColumna);
            }
            // The total row puts "Total" under codigo and the count under casaColector, leaving
            // every other field unset. For example, 12 embryos give 13 rows, and the last one
            // reads Total / 12.
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();
            infoColumna.setearCampo("codigo", "Total");
            infoColumna.setearCampo("casaColector", util.convertirAString(total));
            listaInfoColumnas.add(infoColumna);
            tablaEmbriones.setItems(FXCollections.observableArrayList(listaInfoColumnas));
        } else {
            modalUtil.mensajeInformacion("No hay embriones presentes.");
        }
    }

    /**
     * Builds the report parameter map with the farm number and three filter entries set to null.
     * It replaces any earlier map instead of mutating it.
     */
    private void cargarParametros() {
        parametros = new HashMap<>();
        parametros.put("FINCA", numeroFinca);
        parametros.put("FILTRO", null);
        parametros.put("TIPO_FILTRO", null);
        parametros.put("MOSTRAR_FILTRO", null);
    }

    /**
     * Exports the table as shown to a spreadsheet, including the total row. The column layout
     * comes from the table's current columns mapped through listaColumnas. Any exception is passed
     * to util.guardarError and nothing further happens.
     */
    @FXML
    private void reporte(ActionEvent event) {
        try {
            String titulo = "INVENTARIO EMBRIONES";
            String subtitulo = "Inventario de embriones ";
            String nombreReporte = "INVENTARIO_EMBRIONES";
            List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaEmbriones.getColumns(), listaColumnas);
            servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion, new ArrayList(tablaEmbriones.getItems()));
        } catch (Exception ex) {
            util.guardarError(ex);
        }
    }

    /**
     * Print preview built from the report configuration registered for menu "I61". A farm-specific
     * Lista, when one exists, overrides the font size, font family, paper size and orientation.
     * The left margin comes from the standard configuration in both cases.
     */
    @FXML
    private void vistaPrevia(ActionEvent event) {
        try {
            ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("I61");
            if (listaEstandar != null) {
                String titulo = "INVENTARIO EMBRIONES";
                String subtitulo = "Inventario de embriones ";
                String nombreReporte = "INVENTARIO_EMBRIONES";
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
                // Header and detail fonts share size, family, physical font file and the
                // "Identity-H" encoding. They differ only in being bold.
                Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontHeader.setBold(true);
                Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontDatail.setBold(false);
                Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
                Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);
                // The configured margin is scaled by Constantes.pixeles and rounded to the nearest
                // integer. For example, a margin of 2.0 becomes Math.round(2.0 * pixeles).
                int margenIzquierdo = (int) Math.round(margenIzq * Constantes.pixeles);
                List<com.fennemex.vampp.componentes.Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaEmbriones.getColumns(), listaColumnas);
                servicioReporte.generarReporte(titulo, subtitulo,
                        new ArrayList(tablaEmbriones.getItems()),
                        nuevaDefinicion, nombreReporte, fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);
            } else {
                // Shown when no standard configuration exists for "I61", in which case no report
                // is generated.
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

    public void llenarComboTipo() {
        List<Seleccion> listaTipos = Arrays.asList(
                new Seleccion("I", "Importados"),
                new Seleccion("F", "De la finca"),
                new Seleccion("A", "Todos"));
        cboTipo = util.cargarDatos(cboTipo, listaTipos);
        cboTipo.getSelectionModel().select(new Seleccion("A", "Todos"));
    }

    /**
     * The comparison is by reference, so any new selection object counts as a change. The first
     * change after loading always clears the table, because tipoSeleccionado is still null.
     * Emptying the table keeps rows filtered by the old type from being printed or exported under
     * the new one.
     */
    @FXML
    public void seleccionarComboTipo() {
        Seleccion tipoSeleccion = (Seleccion) cboTipo.getValue();
        if (tipoSeleccion != tipoSeleccionado) {
            tablaEmbriones.setItems(null);
            tipoSeleccionado = tipoSeleccion;
        }
    }

    /**
     * Assigns an image file to each of the four action buttons.
     */
    public void mostrarIconos() {
        util.iconoBoton(btnExportar, "Excel.png");
        util.iconoBoton(btnImprimir, "Print.png");
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnMostrar, "Report.png");
    }

    public List<Seleccion> getGrupos() {
        return grupos;
    }

    public void setGrupos(List<Seleccion> grupos) {
        this.grupos = grupos;
    }

    public List<EmbrionesPresentesModelo> getListaEmbriones() {
        return listaEmbriones;
    }

    public void setListaEmbriones(List<EmbrionesPresentesModelo> listaEmbriones) {
        this.listaEmbriones = listaEmbriones;
    }

    /**
     * Returns the live map itself. No setter exists, and the map is only replaced in initialize
     * and cargarParametros.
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

    /**
     * Id used for queries. It differs from getNumeroFinca, which returns the farm's number.
     */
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

    public String getCodigoInicial() {
        return codigoInicial;
    }

    public void setCodigoInicial(String codigoInicial) {
        this.codigoInicial = codigoInicial;
    }

    public String getCodigoFinal() {
        return codigoFinal;
    }

    public void setCodigoFinal(String codigoFinal) {
        this.codigoFinal = codigoFinal;
    }

    /**
     * Returns the type id from the last query, or "A" if no query has run yet.
     */
    public String getTipoEmbrion() {
        return tipoEmbrion;
    }

    public void setTipoEmbrion(String tipoEmbrion) {
        this.tipoEmbrion = tipoEmbrion;
    }

    public Seleccion getTipoSeleccionado() {
        return tipoSeleccionado;
    }

    public void setTipoSeleccionado(Seleccion tipoSeleccionado) {
        this.tipoSeleccionado = tipoSeleccionado;
    }

}
