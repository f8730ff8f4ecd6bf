/*
 * Builds a table screen of female cattle for one farm, filtered by the group chosen in a combo box
 * and, optionally, by a lot or group picked in a separate window. The combo choice (ids 0 to 5)
 * sets three flags; cambiarColumnas then uses them to pick the visible columns from column list
 * 57, and consultarPrenadasVaciasPorFinca passes them to ServicioVaca. That second method turns
 * each result into a row keyed by column name and adds a totals row. The checkbox listener stores
 * the lot filter that later queries read. Excel export and print preview both take the table's
 * current columns and rows.
 */
package com.fennemex.vampp.controlador;

import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.Page;

import com.fennemex.vampp.componentes.Columna;
import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.InfoColumnaTipos;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.componentes.UtilColumna;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.constantes.TipoPrenadasVacias;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Lista;
import com.fennemex.vampp.entidad.ListaEstandar;
import com.fennemex.vampp.modelo.PrenadasVaciasModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.SeleccionarLotesModelo;
import com.fennemex.vampp.servicio.ServicioColumna;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

/**
 * initialize must run before any handler, since it builds the combo items, the column helper and
 * the initial columns that the other methods read.
 */
public class HembrasPrenadasVaciasControlador implements Initializable {

    @Inject
    private TipoPrenadasVacias tipoPrenadasVacias;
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
    private ServicioColumna servicioColumna;
    @Inject
    private ServicioListaEstandar servicioListaEstandar;
    @Inject
    private ServicioLista servicioLista;
    @Inject
    private ServicioReporteExcel servicioReporteExcel;

    /**
     * Combo options from TipoPrenadasVacias; each Seleccion id selects one flag combination in
     * consultarPrenadasVacias.
     */
    private List<Seleccion> grupos;

    private List<PrenadasVaciasModelo> listaPrenadasVacias;
    private PrenadasVaciasModelo prenadasVaciasSeleccionado;

    /**
     * Lot or group filter state, written by the consumer that mostrarGrupoLotes hands to the
     * selection window and read on the next query.
     */
    public ArrayList<Seleccion> grupoLotesSeleccionados;
    public Boolean tipoGrupoLoteSeleccionados;
    public String consultaFiltroGrupoLote;
    public String consultaFiltroDescripcionGrupoLote;

    private Map<String, Object> parametros;

    private Finca objetoFinca;
    private Integer finca;
    private Integer numeroFinca;
    private Date fechaActual;

    /**
     * Unset until consultarPrenadasVacias handles an id from 0 to 5; cambiarColumnas unboxes them,
     * so it cannot run before then.
     */
    private Boolean vacasPrimerizas;
    private Boolean novillas;
    private Boolean prenadas;

    /**
     * listaColumnas holds the display definitions currently shown, and the report methods reuse
     * it; todasColumnas is the full catalogue loaded once, and columnas is the subset chosen for
     * the current group.
     */
    private UtilColumna utilColumna;
    private List<Columna> listaColumnas;
    private List<InfoColumnaTipos> listaInfoColumnas;

    private List<com.fennemex.vampp.entidad.Columna> columnas;
    private List<com.fennemex.vampp.entidad.Columna> todasColumnas;

    Boolean concepcionNoRetorno;

    /**
     * df0 prints whole numbers and df1 prints at most one decimal, used only for the averages in
     * the totals row.
     */
    private static DecimalFormat df0 = new DecimalFormat("0");
    private static DecimalFormat df1 = new DecimalFormat("0.#");

    @FXML
    private ComboBox<Seleccion> cmbGrupo;
    /**
     * Backing list for the combo; the string converter set in initialize reads this same instance.
     */
    private ObservableList<Seleccion> listaGrupo;

    @FXML
    private Button btnMostrar = new Button();
    @FXML
    private Button btnExportar = new Button();
    @FXML
    private Button btnImprimir = new Button();
    @FXML
    private Button btnCerrar = new Button();
    @FXML
    private CheckBox chkLoteGrupo = new CheckBox();
    @FXML
    private TableView<InfoColumnaTipos> tablaPrenadasVacias = new TableView<>();

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Registers the checkbox listener before filter fields are given their defaults; the
        // listener fires only on later toggles, so the defaults are not overwritten here.
        mostrarIconos();
        mostrarGrupoLotes();

        parametros = new HashMap<>();

        finca = EntradaDatos.FINCA;
        objetoFinca = servicioFinca.obtener(finca);
        // A farm id with no matching record leaves numeroFinca at 0 rather than null.
        numeroFinca = (objetoFinca != null ? objetoFinca.getNumero() : 0);
        concepcionNoRetorno = EntradaDatos.CONCEPCION_NO_RETORNO;
        fechaActual = EntradaDatos.VALOR_FECHA;

        grupos = tipoPrenadasVacias.listarSeleccion();

        consultaFiltroGrupoLote = null;
        tipoGrupoLoteSeleccionados = true;

        // Must run before setConverter below, which captures listaGrupo and would otherwise get
        // null.
        cargarComboGrupo();

        // The lambda parameter is the combo's ListView and hides the listaGrupo field; each cell
        // shows the option's description.
        cmbGrupo.setCellFactory(listaGrupo -> new FunctionListCell<>(Seleccion::getDescripcion));
        cmbGrupo.setConverter(new ObservableListStringConverter<>(listaGrupo, Seleccion::getDescripcion));

        // Preselects the first option, so a query can run without the user touching the combo;
        // with an empty list nothing is selected and the query shows the "select a group" error.
        cmbGrupo.getSelectionModel().select(0);

        listaColumnas = new ArrayList<>();
        listaInfoColumnas = new ArrayList<>();
        utilColumna = new UtilColumna(ventanaUtil);
        establecerColumnas();
    }

    @PostConstruct
    public void init() {        
    }

    /**
     * Loads every column of list 57 and shows all of them until the first query narrows the set;
     * it appends columns without clearing, so it suits a single call from initialize.
     */
    public void establecerColumnas() {
        todasColumnas = servicioColumna.obtenerPorIdLista(57);
        listaColumnas = new ArrayList<>();

        listaColumnas = util.crearColumnasTabla(todasColumnas);

        // Width is a 50-pixel margin plus each column's width scaled by Constantes.pixeles; for
        // widths 2 and 3 it is 50 + 5 × pixeles.
        double tamanoTabla = 50.0
                + todasColumnas.stream().mapToDouble(c -> c.getAncho() * Constantes.pixeles).sum();

        tablaPrenadasVacias.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaPrenadasVacias.setPrefWidth(tamanoTabla);
    }

    /**
     * Rebuilds the visible columns from the current flags, walking todasColumnas in order so the
     * chosen columns keep the catalogue order.
     */
    public void cambiarColumnas() {
        listaColumnas = new ArrayList<>();
        columnas = new ArrayList<>();
        com.fennemex.vampp.entidad.Columna actualColumna;

        for (int nCol = 0; nCol < todasColumnas.size(); nCol++) {
            actualColumna = todasColumnas.get(nCol);
            // Identity and sire columns appear for every group.
            if (actualColumna.getNombre().equals("vaca")
                    || actualColumna.getNombre().equals("nombre")
                    || actualColumna.getNombre().equals("raza")
                    || actualColumna.getNombre().equals("toro")) {
                columnas.add(actualColumna);
            }
            // Pregnant groups get pregnancy days and confirmation type; open groups instead get
            // heat, service, days-since-service and comment columns.
            if (prenadas) {
                if (actualColumna.getNombre().equals("prenez")
                        || actualColumna.getNombre().equals("tipo")) {
                    columnas.add(actualColumna);
                }
            } else if (actualColumna.getNombre().equals("celos")
                    || actualColumna.getNombre().equals("serv")
                    || actualColumna.getNombre().equals("dserv")
                    || actualColumna.getNombre().equals("comentario")) {
                columnas.add(actualColumna);
            }
            if (novillas) {
                if (actualColumna.getNombre().equals("edadMeses")) {
                    columnas.add(actualColumna);
                }
            }
            if (vacasPrimerizas) {
                if (actualColumna.getNombre().equals("lac")
                        || actualColumna.getNombre().equals("parto")
                        || actualColumna.getNombre().equals("dlac")
                        || actualColumna.getNombre().equals("kgLeche")
                        || actualColumna.getNombre().equals("vrel")) {
                    columnas.add(actualColumna);
                }
            }
            // Birth date appears only when vacasPrimerizas is false, that is for ids 2 and 3. For
            // id 3 the columns are vaca, nombre, raza, toro, celos, serv, dserv, comentario,
            // edadMeses and nacimiento, in catalogue order.
            if (!vacasPrimerizas && actualColumna.getNombre().equals("nacimiento")) {
                columnas.add(actualColumna);
            }
        }
        listaColumnas = util.crearColumnasTabla(columnas);

        // Unlike establecerColumnas, the preferred width is fixed at 1175 plus the scrollbar
        // allowance, whatever columns were chosen.
        double tamanoTabla = 1175;

        // Clearing first stops the columns of a previous query from piling up with the new ones.
        tablaPrenadasVacias.getColumns().clear();
        tablaPrenadasVacias.getColumns().addAll(utilColumna.convertirTableColumns(listaColumnas));
        tablaPrenadasVacias.setPrefWidth(tamanoTabla + Constantes.anchoScroll);
    }

    public void cargarComboGrupo() {
        listaGrupo = FXCollections.observableArrayList(grupos);
        cmbGrupo.setItems(listaGrupo);
    }

    /**
     * Maps the chosen option to the three flags, then rebuilds the columns and runs the query in
     * that order, so the rows arrive in a table already laid out for them.
     */
    @FXML
    public void consultarPrenadasVacias() {
        Seleccion tipoVaca = cmbGrupo.getValue();

        if (tipoVaca == null) {
            modalUtil.mensajeError("Seleccione un grupo de vacas.");
            cmbGrupo.requestFocus();
        } else {
            //Primerizas y prenadas
            if (Integer.valueOf(tipoVaca.getId().toString()) == 0) {
                vacasPrimerizas = true;
                novillas = false;
                prenadas = true;
            }
            //Primerizas y vacias 
            if (Integer.valueOf(tipoVaca.getId().toString()) == 1) {
                vacasPrimerizas = true;
                novillas = false;
                prenadas = false;
            }
            //Novillas y prenadas
            if (Integer.valueOf(tipoVaca.getId().toString()) == 2) {
                vacasPrimerizas = false;
                novillas = true;
                prenadas = true;
            }
            //Novillas y vacias
            if (Integer.valueOf(tipoVaca.getId().toString()) == 3) {
                vacasPrimerizas = false;
                novillas = true;
                prenadas = false;
            }
            //Todas prenadas
            if (Integer.valueOf(tipoVaca.getId().toString()) == 4) {
                vacasPrimerizas = true;
                novillas = true;
                prenadas = true;
            }
            //Todas vacias
            if (Integer.valueOf(tipoVaca.getId().toString()) == 5) {
                vacasPrimerizas = true;
                novillas = true;
                prenadas = false;
            }
            cambiarColumnas();
            consultarPrenadasVaciasPorFinca();
            // Print preview is enabled only after a query has filled the table.
            btnImprimir.setDisable(false);
        }
    }

    @FXML
    public void consultarPrenadasVaciasPorFinca() {
        listaPrenadasVacias = servicioVaca.consultarPrenadasVacias(finca,
                prenadas, novillas, vacasPrimerizas, concepcionNoRetorno,
                tipoGrupoLoteSeleccionados,
                consultaFiltroGrupoLote);
        Integer total = listaPrenadasVacias.size();

        // Each average keeps its own sum and count, so rows with a null value are left out of both
        // and do not drag the mean toward zero.
        Integer totalDlac = 0;
        Integer numeroDlac = 0;
        Integer totalDPren = 0;
        Integer numeroDPren = 0;
        Double totalEdad = 0.0d;
        Integer numeroEdad = 0;
        Integer totalServicios = 0;
        Integer totalDserv = 0;
        Integer numeroDserv = 0;

        listaInfoColumnas = new ArrayList<>();

        // Every row fills all seventeen fields; the table shows only those whose key matches a
        // visible column.
        for (PrenadasVaciasModelo p : listaPrenadasVacias) {
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();

            infoColumna.setearCampo("vaca", p.getCodigo());
            infoColumna.setearCampo("nombre", p.getNombre());
            infoColumna.setearCampo("raza", p.getRaza());
            infoColumna.setearCampo("lac", p.getNumeroPartos());
            infoColumna.setearCampo("edadMeses", p.getEdad());
            infoColumna.setearCampo("parto", p.getFechaParto());
            infoColumna.setearCampo("nacimiento", p.getFechaNacimiento());
            infoColumna.setearCampo("dlac", p.getDiasLactancia());
            infoColumna.setearCampo("serv", p.getNumeroServicios());
            infoColumna.setearCampo("celos", p.getNumeroCelos());
            // Days since service is cut to a whole number for display; a null value stays null and
            // the cell is left blank.
            infoColumna.setearCampo("dserv", (p.getDiasServicio() != null ? p.getDiasServicio().intValue() : null));
            infoColumna.setearCampo("prenez", p.getDiasPrenez());
            infoColumna.setearCampo("tipo", p.getTipoConfirmacion());
            infoColumna.setearCampo("toro", p.getToroPrenez());
            infoColumna.setearCampo("vrel", p.getPesasVRel());
            infoColumna.setearCampo("kgLeche", p.getPesasKgLeche());
            infoColumna.setearCampo("comentario", p.getComentario());

            if (p.getDiasLactancia() != null) {
                totalDlac += p.getDiasLactancia().intValue();
                numeroDlac++;
            }

            if (p.getDiasPrenez() != null) {
                totalDPren += p.getDiasPrenez().intValue();
                numeroDPren++;
            }

            if (p.getEdad() != null) {
                totalEdad += p.getEdad();
                numeroEdad++;
            }

            if (p.getDiasServicio() != null) {
                totalDserv += p.getDiasServicio().intValue();
                numeroDserv++;
            }

            // Services are summed, not averaged, and a null count adds 0.
            totalServicios += (p.getNumeroServicios() != null ? p.getNumeroServicios().intValue() : 0);

            listaInfoColumnas.add(infoColumna);
        }
        // The totals row is added only when there are results; it reuses the vaca and nombre cells
        // for the label and the animal count as text.
        if (total > 0) {
            InfoColumnaTipos infoColumna = new InfoColumnaTipos();

            infoColumna.setearCampo("vaca", "Totales");
            infoColumna.setearCampo("nombre", Util.convertirAString(total));
            if (numeroDlac > 0) {
                // Both operands are Integer, so the quotient is truncated before formatting;
                // lactation days 250 and 251 give 501 / 2 = 250.
                infoColumna.setearCampo("dlac", df0.format((totalDlac / numeroDlac)));
            }
            if (numeroDPren > 0) {
                infoColumna.setearCampo("prenez", df0.format((totalDPren / numeroDPren)));
            }
            infoColumna.setearCampo("serv", totalServicios);
            // Age uses a Double sum, so the mean keeps its fraction; ages 20 and 25 give 22.5. The
            // totalEdad > 0 check also rules out a zero count, but when every age is 0 no average
            // is shown.
            if (totalEdad > 0) {
                infoColumna.setearCampo("edadMeses", df1.format((totalEdad / numeroEdad)));
            }
            if (numeroDserv > 0) {
                // Same Integer division as above; days 45 and 50 give 95 / 2 = 47, which df1
                // prints as 47.
                infoColumna.setearCampo("dserv", df1.format((totalDserv / numeroDserv)));
            }
            listaInfoColumnas.add(infoColumna);
        }
        tablaPrenadasVacias.setItems(FXCollections.observableArrayList(listaInfoColumnas));
        // The message appears after the table is set, so an empty result leaves the table empty
        // rather than showing old rows.
        if (listaPrenadasVacias.size() == 0) {
            modalUtil.mensajeInformacion("No hay animales para mostrar.");
        }
    }

    /**
     * Any toggle of the checkbox empties the table, so rows from the old filter are not shown or
     * exported under the new one.
     */
    public void mostrarGrupoLotes() {
        consultaFiltroDescripcionGrupoLote = null;
        chkLoteGrupo.selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, nuevoValor) -> {
            tablaPrenadasVacias.getItems().clear();

            if (chkLoteGrupo.isSelected()) {
                try {
                    // The selection window calls this consumer to hand back its choice; the three
                    // fields it writes are read by the next consultarPrenadasVaciasPorFinca.
                    Consumer<SeleccionarLotesModelo> prenadasVaciasGL = registro -> {
                        tipoGrupoLoteSeleccionados = registro.tipoGrupoLote;
                        consultaFiltroGrupoLote = registro.filtroConsulta;
                        consultaFiltroDescripcionGrupoLote = registro.filtroConsultaDescripcion;
                    };
                    // A local map that hides the parametros field; only the consumer is passed,
                    // under the key "consumer".
                    Map<String, Object> parametros = new HashMap<>();
                    parametros.put("consumer", prenadasVaciasGL);
                    ventanaUtil.mostrar("Selección de lotes o grupos", SeleccionarLoteControlador.class, parametros);
                } catch (Exception ex) {
                    util.guardarError(ex);
                }
            } else {
                // Unchecking clears the filter text and its description but keeps
                // tipoGrupoLoteSeleccionados at its last value.
                consultaFiltroGrupoLote = null;
                consultaFiltroDescripcionGrupoLote = null;
            }
        });
    }

    @FXML
    private void reporte(ActionEvent event) {
        try {
            String titulo = "INVENTARIO DE HEMBRAS PREÑADAS O VACIAS";
            String subtitulo = cmbGrupo.getSelectionModel().getSelectedItem().getDescripcion();
            // The lot description is added to the subtitle only when a lot filter is active.
            subtitulo += (consultaFiltroDescripcionGrupoLote == null ? ""
                    : "Inventario de hembras preñadas/vacias \\n Lote: " + consultaFiltroDescripcionGrupoLote);
            String nombreReporte = "HEMBRAS_PRENADAS_VACIAS";
            List<Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaPrenadasVacias.getColumns(), listaColumnas);
            // Rows are copied into a new list before being passed on, so the export gets a
            // separate list from the table's item list.
            servicioReporteExcel.generarReporte(event, titulo, subtitulo, nombreReporte, nuevaDefinicion, new ArrayList<>(tablaPrenadasVacias.getItems()));

        } catch (Exception ex) {
            // Any failure, including one while building the subtitle, is passed to
            // util.guardarError instead of propagating to the JavaFX handler.
            util.guardarError(ex);
        }
    }

    @FXML
    private void vistaPrevia(ActionEvent event) {
        try {
            ListaEstandar listaEstandar = servicioListaEstandar.obtenerPorMenu("I22");

            if (listaEstandar != null) {
                String titulo = "INVENTARIO DE HEMBRAS PREÑADAS O VACIAS";
                String subtitulo = cmbGrupo.getSelectionModel().getSelectedItem().getDescripcion();
                subtitulo += (consultaFiltroDescripcionGrupoLote == null ? ""
                        : "Inventario de hembras preñadas/vacias \\n Lote: " + consultaFiltroDescripcionGrupoLote);
                String nombreReporte = "HEMBRAS_PRENADAS_VACIAS";

                // A farm entry replaces font size, font type, paper size and orientation; the left
                // margin comes from the standard layout in both branches.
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
                // Header and detail fonts share size, face and the Identity-H embedded encoding
                // and differ only in bold.
                Font fontHeader = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontHeader.setBold(true);
                Font fontDatail = new Font(tamanoLetra, tipoLetra, util.obtenerRutaFuenteFisica(tipoLetra), "Identity-H", true);
                fontDatail.setBold(false);

                Page tipoDocumento = Constantes.obtenerTamano(tamanoPapel);
                Page orientacion = Constantes.obtenerOrientacion(orientacionHorizontal, tamanoPapel);

                // The margin is scaled by Constantes.pixeles and rounded to whole pixels; a margin
                // of 1.5 becomes round(1.5 × pixeles).
                int margenIzquierdo = (int) Math.round((margenIzq * Constantes.pixeles));

                List<Columna> nuevaDefinicion = utilColumna.convertirColumna(tablaPrenadasVacias.getColumns(), listaColumnas);

                servicioReporte.generarReporte(titulo, subtitulo, new ArrayList(tablaPrenadasVacias.getItems()), nuevaDefinicion,
                        nombreReporte, fontHeader, fontDatail, orientacion, tipoDocumento, margenIzquierdo, tipoLetra);
            } else {
                // Without a standard layout no report is built and only an error is shown.
                modalUtil.mensajeError("Ocurrió un error al buscar la configuración del reporte");
            }
        } catch (Exception ex) {
            util.guardarError(ex);
        }
    }

    @FXML
    public void cancelar(ActionEvent event) {
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }

    /**
     * Puts icons on the buttons; called first in initialize so the toolbar is dressed before data
     * loads.
     */
    public void mostrarIconos() {
        util.iconoBoton(btnExportar, "Excel.png");
        util.iconoBoton(btnImprimir, "Print.png");
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnMostrar, "Report.png");
    }

    /**
     * These accessors return and store the live references held by the controller; setters replace
     * a field without copying it and without refreshing the table.
     */
    public List<Seleccion> getGrupos() {
        return grupos;
    }

    public void setGrupos(List<Seleccion> grupos) {
        this.grupos = grupos;
    }

    public List<PrenadasVaciasModelo> getListaPrenadasVacias() {
        return listaPrenadasVacias;
    }

    public void setListaPrenadasVacias(List<PrenadasVaciasModelo> listaPrenadasVacias) {
        this.listaPrenadasVacias = listaPrenadasVacias;
    }

    public PrenadasVaciasModelo getPrenadasVaciasSeleccionado() {
        return prenadasVaciasSeleccionado;
    }

    public void setPrenadasVaciasSeleccionado(PrenadasVaciasModelo prenadasVaciasSeleccionado) {
        this.prenadasVaciasSeleccionado = prenadasVaciasSeleccionado;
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

    /**
     * These flags are normally written by consultarPrenadasVacias; setting them directly has
     * effect only on the next cambiarColumnas or consultarPrenadasVaciasPorFinca call.
     */
    public Boolean getVacasPrimerizas() {
        return vacasPrimerizas;
    }

    public void setVacasPrimerizas(Boolean vacasPrimerizas) {
        this.vacasPrimerizas = vacasPrimerizas;
    }

    public Boolean getNovillas() {
        return novillas;
    }

    public void setNovillas(Boolean novillas) {
        this.novillas = novillas;
    }

    public Boolean getPrenadas() {
        return prenadas;
    }

    public void setPrenadas(Boolean prenadas) {
        this.prenadas = prenadas;
    }

    public UtilColumna getUtilColumna() {
        return utilColumna;
    }

    public void setUtilColumna(UtilColumna utilColumna) {
        this.utilColumna = utilColumna;
    }

    public List<Columna> getListaColumnas() {
        return listaColumnas;
    }

    public void setListaColumnas(List<Columna> listaColumnas) {
        this.listaColumnas = listaColumnas;
    }

    public List<InfoColumnaTipos> getListaInfoColumnas() {
        return listaInfoColumnas;
    }

    public void setListaInfoColumnas(List<InfoColumnaTipos> listaInfoColumnas) {
        this.listaInfoColumnas = listaInfoColumnas;
    }

    public List<com.fennemex.vampp.entidad.Columna> getColumnas() {
        return columnas;
    }

    public void setColumnas(List<com.fennemex.vampp.entidad.Columna> columnas) {
        this.columnas = columnas;
    }

    /**
     * Replacing todasColumnas changes what cambiarColumnas can choose from, but the columns
     * already in the table stay until the next query.
     */
    public List<com.fennemex.vampp.entidad.Columna> getTodasColumnas() {
        return todasColumnas;
    }

    public void setTodasColumnas(List<com.fennemex.vampp.entidad.Columna> todasColumnas) {
        this.todasColumnas = todasColumnas;
    }

}
