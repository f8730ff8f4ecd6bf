/*
 * Drives a window that picks one cow by code or by name, lists one production row per calving in a
 * table, and plots the chosen lactation's weighings as a line chart. initialize loads both combo
 * lists, three species parameters, the table columns and an empty chart. Picking in either combo
 * fetches the animal, mirrors the pick into the other combo with that combo's handler detached,
 * and reloads the table. idVacaSeleccionada is the shared guard that stops a repeated pick of the
 * same cow from reloading. Clicking a table row finds the matching calving by date and redraws
 * series 0 of the chart, which cargarGraficoVacio rebuilds from scratch on every reset.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.CelSomaticas;
import com.fennemex.vampp.entidad.EspecieParametros;
import com.fennemex.vampp.modelo.PartoModelo;
import com.fennemex.vampp.modelo.PesasLecheModelo;
import com.fennemex.vampp.modelo.ProduccionLactanciaModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.VacaModelo;
import com.fennemex.vampp.servicio.ServicioCelSomaticas;
import com.fennemex.vampp.servicio.ServicioEspecieParametros;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VacaUtil;
import com.fennemex.vampp.util.VentanaUtil;
import com.steema.teechart.Commander;
import com.steema.teechart.TChart;
import com.steema.teechart.drawing.Color;
import com.steema.teechart.styles.Line;
import com.steema.teechart.styles.MarksStyle;
import com.steema.teechart.styles.Series;

import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.function.Function;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.embed.swing.SwingNode;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;
import javafx.util.StringConverter;

import javax.inject.Inject;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GraficoProduccionVacaControlador implements Initializable {


    private static final Logger log = LoggerFactory.getLogger(GraficoProduccionVacaControlador.class);
    @FXML
    private ComboBox<Seleccion> cmbCodigo;
    /**
     * Observable copy of codigos shown in cmbCodigo; the code combo's converter searches this
     * field when text is typed.
     */
    private ObservableList<Seleccion> listacodigos;
    @FXML
    private ComboBox<Seleccion> cmbNombre;
    /**
     * Observable copy of nombres shown in cmbNombre; the name combo's converter set in initialize
     * is built over the list held here at that moment.
     */
    private ObservableList<Seleccion> listaNombres;
    @FXML
    private CheckBox chkSalidas = new CheckBox();
    @FXML
    private TableView<ProduccionLactanciaModelo> tablaLactancias = new TableView<>();
    @FXML
    private Button btnCerrar = new Button();
    @FXML
    private StackPane panelGrafico= new StackPane();
    // Contenedor para el chart dentro de JavaFX
    @FXML
    private SwingNode swingNodeChart = new SwingNode();

    private SwingNode swingNodeCommander = new SwingNode();

    // ------------ TEECHART ---------------------
    @FXML
    private TChart mChart;
    /**
     * Toolbar bound to the current mChart; recreated with it in cargarGraficoVacio and re-enabled
     * each time a lactation is drawn.
     */
    private Commander comander;



    /**
     * Raw lists from servicioVaca: codigos comes from the query with the second argument false,
     * nombres from the one with it true.
     */
    private List<Seleccion> codigos;
    private List<Seleccion> nombres;

    /**
     * Calvings of the selected cow; dibujarGrafico searches it by date, and rows to click only
     * exist after cargarDatosLactancias has filled it.
     */
    private List<PartoModelo> listaPartos;
    private List<CelSomaticas> listaCelulas;
    /**
     * Line series attached to each new chart in cargarGraficoVacio; the rest of the code addresses
     * the chart's series by index 0 instead of through this field.
     */
    private Series serieLactancia;



    @Inject
    private ModalUtil modalUtil;

    @Inject
    private ServicioVaca servicioVaca;

    @Inject
    private ServicioParto servicioParto;

    @Inject
    private ServicioCelSomaticas servicioCelSomaticas;

    @Inject
    private ServicioEspecieParametros servicioEspecieParametros;

    @Inject
    private Util util;

    @Inject
    private VacaUtil vacaUtil;

    /**
     * Created in initialize rather than injected; used to open the e-mail window after a failure
     * while loading by name.
     */
    VentanaUtil ventanaUtil;

    /**
     * Animal record last fetched by either combo; passed to vacaUtil for both the table totals and
     * the chart weighings.
     */
    private VacaModelo vacaSeleccionada;

    private List<ProduccionLactanciaModelo> listaLactancias = new ArrayList<>();
    private List<PesasLecheModelo> listaPesas = new ArrayList<>();

    /**
     * The three species parameters are read once by code in initialize and passed unchanged to
     * every vacaUtil calculation.
     */
    private EspecieParametros IPPPL;

    private EspecieParametros INTP;

    private EspecieParametros IUPSL;

    /**
     * Id of the cow whose data is loaded; both combo handlers return early when the picked id
     * equals it, and actualizarCombos sets it to null so the same cow can be loaded again.
     */
    private Integer idVacaSeleccionada;

    DecimalFormat df = new DecimalFormat("0");
    DecimalFormat df2 = new DecimalFormat("0.##");

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Runs first, so the injected Util must already be set.
        mostrarIconos();
        ventanaUtil = new VentanaUtil();
        idVacaSeleccionada = null;
        // Code list uses false as the second argument and the name list true; the last argument is
        // false here, as when chkSalidas is unchecked in cargarListaVacas.
        this.codigos = servicioVaca.consultarEventosVacaConPartos(EntradaDatos.FINCA, Boolean.FALSE, Boolean.FALSE);
        this.nombres = new ArrayList<>();
        this.nombres = servicioVaca.consultarEventosVacaConPartos(EntradaDatos.FINCA, Boolean.TRUE, Boolean.FALSE);
        // Builds observable lists from the fetched data; the code combo also receives its text
        // converter here.
        this.cargarListaNumerosCombo();
        this.cargarListaNombresCombo();
        // Editable so a code can be typed; the typed text goes through the converter's fromString.
        this.cmbCodigo.setEditable(true);
        this.cmbCodigo.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
        this.cmbNombre.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
        // Converts text against listaNombres as built just above, so this must follow
        // cargarListaNombresCombo.
        this.cmbNombre.setConverter(
                new ObservableListStringConverter<>(this.listaNombres, Seleccion::getDescripcion));
        this.IPPPL = servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, "IPPPL");
        this.INTP = servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, "INTP");
        this.IUPSL = servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, "IUPSL");
        // Handlers are attached in code so they can be detached and re-attached while one combo
        // updates the other.
        this.cmbCodigo.setOnAction(evento -> this.seleccionarComboNumero((ActionEvent) evento));
        this.cmbNombre.setOnAction(evento -> this.seleccionarComboNombre((ActionEvent) evento));
        this.cmbCodigo.setEditable(true);
        // Columns must exist before any data loads; the empty chart makes mChart and comander
        // non-null before a row can be clicked.
        iniciarTablaLactancias();
        cargarGraficoVacio();

        // Deferred to a later pulse of the JavaFX thread, after initialization has finished.
        Platform.runLater(() -> this.cmbCodigo.requestFocus());

    }

    @FXML
    public void exitApplication(ActionEvent event) {
        // The window is found from the node that fired the event, so this only works when wired to
        // a control inside this scene.
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }

    @FXML
    public void actualizarCombos(ActionEvent event) {
        // Clearing the id first keeps the handlers' same-cow guard from skipping the next pick.
        idVacaSeleccionada = null;
        vacaSeleccionada = null;
        this.cmbCodigo.getSelectionModel().clearSelection();
        this.cmbNombre.getSelectionModel().clearSelection();
        this.cmbCodigo.setValue(null);
        this.cmbNombre.setValue(null);
        // Reload uses the checkbox state as the last query argument.
        this.cargarListaVacas(chkSalidas.isSelected());
    }

    public void cargarListaVacas(Boolean salidas) {
        this.codigos = servicioVaca.consultarEventosVacaConPartos(EntradaDatos.FINCA, Boolean.FALSE, salidas);
        this.nombres = servicioVaca.consultarEventosVacaConPartos(EntradaDatos.FINCA, Boolean.TRUE, salidas);
        this.cargarListaNumerosCombo();
        this.cargarListaNombresCombo();
        // Only the table is cleared; the chart keeps its last curve until limpiarElementos or
        // another draw.
        tablaLactancias.getItems().clear();
    }

    // Procesos de Acciones

    @FXML
    private void seleccionarComboNumero(ActionEvent event) {

        // The combo is read from the event, so the handler works with whichever combo it is
        // attached to.
        @SuppressWarnings("unchecked")
        ComboBox<Seleccion> comboNumero = (ComboBox<Seleccion>) event.getSource();

        Seleccion numeroSeleccionado = comboNumero.getSelectionModel().getSelectedItem();

        // Clearing the selection fires the action with no item; that case does nothing.
        if (numeroSeleccionado == null) {
            return;
        }

        final Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();

        // Same cow as already loaded: nothing to do, and the cursor has not been changed yet.
        if (Util.convertirAInteger(numeroSeleccionado.getId()).equals(idVacaSeleccionada)) {
            return;
        }

        // Wait cursor covers the service lookup and the data load; it is reset at the end of the
        // method.
        actualStage.getScene().setCursor(Cursor.WAIT);
        this.vacaSeleccionada = this.servicioVaca.obtenerVacaAnimalPorId(Util.convertirAInteger(numeroSeleccionado.getId()));

        // No record for that id: warn, empty the table and chart, and clear the name combo's
        // selection.
        if (this.vacaSeleccionada == null) {
            this.modalUtil.mensajeAdvertencia("No existe una hembra registrado con ese código en la finca.");
            limpiarElementos();
            cmbNombre.getSelectionModel().clearSelection();

        } else {
            if (!Objects.equals(this.idVacaSeleccionada, this.vacaSeleccionada.getIdAnimal())) {

                if (numeroSeleccionado != null) {
                    // An entry with id "-2" clears both combos instead of loading data.
                    if (numeroSeleccionado.getId().equals("-2")) {
                        this.cmbCodigo.valueProperty().set(null);
                        this.cmbNombre.valueProperty().set(null);
                    } else {
                        this.idVacaSeleccionada = this.vacaSeleccionada.getIdAnimal();
                        // Detaching the name handler keeps setValue from running
                        // seleccionarComboNombre while the name combo is being synced.
                        cmbNombre.setOnAction(null);
                        cmbNombre.setValue(new Seleccion(this.vacaSeleccionada.getIdAnimal(),
                                this.vacaSeleccionada.getNombre()));
                        cmbNombre.setOnAction(
                                evento -> this.seleccionarComboNombre((ActionEvent) evento));

                        // Clears the old table and rebuilds an empty chart before loading the new
                        // cow's calvings.
                        limpiarElementos();
                        cargarDatosLactancias(idVacaSeleccionada);
                    }

                }
            }


        }
        actualStage.getScene().setCursor(Cursor.DEFAULT);
    }

    @FXML
    private void seleccionarComboNombre(ActionEvent event) {

        @SuppressWarnings("unchecked")
        ComboBox<Seleccion> comboNombre = (ComboBox<Seleccion>) event.getSource();
        Seleccion nombreSeleccionado = comboNombre.getSelectionModel().getSelectedItem();

        if (nombreSeleccionado == null) {
            return;
        }
        // Same guard as the code combo: a cow already loaded is not reloaded.
        if (Util.convertirAInteger(nombreSeleccionado.getId()).equals(idVacaSeleccionada)) {
            return;
        }
        this.vacaSeleccionada = this.servicioVaca.obtenerVacaAnimalPorId(Util.convertirAInteger(nombreSeleccionado.getId()));
        // No animal found: the name combo is switched to show descriptions and to convert text
        // against the code list; nothing is loaded.
        if (this.vacaSeleccionada == null) {
            comboNombre.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
            comboNombre
                    .setConverter(new ObservableListStringConverter<>(this.listacodigos, Seleccion::getDescripcion));
        } else if (!Objects.equals(this.idVacaSeleccionada, this.vacaSeleccionada.getIdAnimal())) {

            if (nombreSeleccionado != null) {
                try {
                  this.idVacaSeleccionada = this.vacaSeleccionada.getIdAnimal();
                    // The id is set before the sync, and the code handler is detached meanwhile,
                    // so select() does not trigger a second load.
                    this.cmbCodigo.setOnAction(null);
                    this.cmbCodigo.getSelectionModel()
                            .select(new Seleccion(this.idVacaSeleccionada, this.vacaSeleccionada.getCodigo()));
                    this.cmbCodigo.setOnAction(
                            evento -> this.seleccionarComboNumero((ActionEvent) evento));

                    limpiarElementos();
                    cargarDatosLactancias(idVacaSeleccionada);
                } catch (Exception ex) {
                    // Any failure while syncing or loading is printed, then the controller's field
                    // values are gathered by reflection into a name-to-text map.
                    ex.printStackTrace();
                    Map<String, String> variables = new HashMap<>();
                    Arrays.asList(this.getClass().getDeclaredFields())
                            .forEach(campo -> {
                                try {
                                    // A field that cannot be read is printed and left out of the
                                    // map.
                                    variables.put(campo.getName(), String.valueOf(campo.get(this)));
                                } catch (Exception ex1) {
                                    ex1.printStackTrace();
                                }
                            });

                    // The exception and the field map are handed to the e-mail window under the
                    // keys EXCEPCION and VARIABLES.
                    ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                            new HashMap<String, Object>() {
                                {
                                    put("EXCEPCION", ex);
                                    put("VARIABLES", variables);
                                }
                            });

                }
            }
        }

    }

    private void iniciarTablaLactancias() {

        // Clearing first lets this run again without duplicating columns.
        tablaLactancias.getColumns().clear();

        TableColumn<ProduccionLactanciaModelo, Date> columnaFecha = new TableColumn<>("Parto");
        // Property names must match getters on ProduccionLactanciaModelo; fechaParto is also the
        // key dibujarGrafico uses to find the calving.
        columnaFecha.setCellValueFactory(new PropertyValueFactory<>("fechaParto"));
        columnaFecha.setCellFactory(col -> new TableCell<>() {
            // Each cell keeps its own formatter for day/month/year text.
            private final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

            @Override
            protected void updateItem(Date item, boolean empty) {
                super.updateItem(item, empty);
                // Empty rows and null dates show no text.
                if (empty || item == null) {
                    setText(null);
                } else {
                    setText(sdf.format(item));
                }
                // The date cell ignores the mouse, so a click there goes to the row underneath.
                setMouseTransparent(true);
            }
        });
        columnaFecha.setPrefWidth(100);
        TableColumn<ProduccionLactanciaModelo, Integer> columnaLactancia = new TableColumn<>("Lactancia");
        columnaLactancia.setCellValueFactory(new PropertyValueFactory<>("numeroPartos"));
        columnaLactancia.setPrefWidth(70);

        TableColumn<ProduccionLactanciaModelo, String> columnaDiasLac = new TableColumn<>("DLac");
        columnaDiasLac.setCellValueFactory(new PropertyValueFactory<>("diasLactancia"));
        columnaDiasLac.setPrefWidth(70);
        TableColumn<ProduccionLactanciaModelo, Long> columnaTotal = new TableColumn<>("Kilos total");
        columnaTotal.setCellValueFactory(new PropertyValueFactory<>("totalProduccion"));
        columnaTotal.setPrefWidth(80);

        TableColumn<ProduccionLactanciaModelo, Long> columnaTotal305 = new TableColumn<>("Kilos 305");
        columnaTotal305.setCellValueFactory(new PropertyValueFactory<>("total305"));
        columnaTotal305.setPrefWidth(90);

        TableColumn<ProduccionLactanciaModelo, Integer> columnaValorRelativo = new TableColumn<>("VRel");
        columnaValorRelativo.setCellValueFactory(new PropertyValueFactory<>("pesasVREL"));
        columnaValorRelativo.setPrefWidth(80);

        tablaLactancias.getColumns().addAll(columnaFecha, columnaLactancia, columnaDiasLac,
                columnaTotal, columnaTotal305, columnaValorRelativo);

        tablaLactancias.setRowFactory(tv -> {
            TableRow<ProduccionLactanciaModelo> row = new TableRow<>();
            row.setOnMouseClicked(evento -> {
                // Only a single click on a filled row redraws; in a double click the second click
                // has count 2 and is ignored.
                if (!row.isEmpty() && evento.getClickCount() == 1) {
                    ProduccionLactanciaModelo item = row.getItem();
                    dibujarGrafico(item);
                }
            });
            return row;
        });

    }

    public void cargarDatosLactancias(Integer idAnimal) {
        try {
            // Table and list are reset before the queries, so a cow with no calvings ends with an
            // empty table.
            this.tablaLactancias.getItems().clear();
            listaLactancias = new ArrayList<>();
            // Both queries use idVacaSeleccionada, which the combo handlers set before calling
            // here.
            listaPartos = servicioParto.consultarPorIdAnimal(idVacaSeleccionada);
            listaCelulas = servicioCelSomaticas.obtenerPorIdAnimal(idVacaSeleccionada);
            // Null from the service leaves the table empty.
            if (listaPartos == null) {
                return;
            }
            for (PartoModelo parto : listaPartos) {
                // One totals row per calving, in the order the service returned them, computed
                // from the animal, the calving and the three species parameters.
                ProduccionLactanciaModelo produccion = vacaUtil.obtenerProduccionTotalLactancia(this.vacaSeleccionada, parto, this.IPPPL, this.INTP, this.IUPSL);
                listaLactancias.add(produccion);
            }

            ObservableList<ProduccionLactanciaModelo> listLactancias = FXCollections.observableArrayList(listaLactancias);
            this.tablaLactancias.setItems(listLactancias);
            this.tablaLactancias.refresh();
        } catch (NumberFormatException ex) {
            util.guardarError(ex);
        }

    }
    private void dibujarGrafico(ProduccionLactanciaModelo produccionLactancia) {
        // Buscar parto con misma fecha
        Optional<PartoModelo>  parto = listaPartos.stream().filter(partoItem -> Objects.equals(partoItem.getFecha(), produccionLactancia.getFechaParto())).findAny();
        PartoModelo partoModelo = parto.get();
        // Weighings for that calving replace listaPesas.
        listaPesas = vacaUtil.obtenerProduccionPesas(vacaSeleccionada,partoModelo, IPPPL, INTP, IUPSL);
        // Series 0 of the current chart is reused: cleared, coloured and retitled with the
        // lactation number, e.g. "Lactancia: 3".
        mChart.getSeries(0).clear();
        mChart.getSeries(0).setColor(Color.blue);
        comander.setEnabled(true);
        mChart.getSeries(0).setTitle("Lactancia: "+produccionLactancia.getNumeroPartos());

        for (PesasLecheModelo pesa : listaPesas) {
            // Each weighing becomes a point: x is days in lactation truncated to int, y the kilos,
            // e.g. day 30 with 25.4 kilos.
            mChart.getSeries(0).add(pesa.getDiasLactancia().intValue(), pesa.getKilos().doubleValue());
        }
        // No points: the chart is rebuilt empty, dropping the title just set, and the user is
        // told.
        if (mChart.getSeries(0).getCount() == 0) {
            cargarGraficoVacio();
            modalUtil.mensajeInformacion("No se encuentra informacion con los datos seleccionados");
        }

    }

    public void cargarListaNumerosCombo() {
        // A null list leaves the combo's old items and converter in place.
        if (codigos != null) {
            listacodigos = FXCollections.observableArrayList(codigos);
            this.cmbCodigo.setItems(listacodigos);
            // A new converter per reload; it reads the listacodigos field at conversion time.
            this.cmbCodigo.setConverter(new StringConverter<Seleccion>() {

                @Override
                public String toString(Seleccion seleccion) {

                    // Null shows as empty text.
                    return seleccion == null ? "" : seleccion.getDescripcion();
                }

                @Override
                public Seleccion fromString(String texto) {

                    // Blank text means no selection.
                    if (texto == null || texto.trim().isEmpty()) {
                        return null;
                    }

                    String codigo = texto.trim();

                    Seleccion actual = cmbCodigo.getValue();

                    // Keeps the current object when its description matches and it is still in the
                    // list, so retyping the shown code does not swap to another entry with the
                    // same description.
                    if (actual != null &&
                            codigo.equals(actual.getDescripcion()) &&
                            listacodigos.contains(actual)) {

                        return actual;
                    }
                    // Otherwise the last entry whose description equals the trimmed text wins,
                    // since reduce keeps the later element; e.g. " 105 " matches the last entry
                    // described "105", and no match gives null.
                    return listacodigos.stream()
                            .filter(s -> codigo.equals(s.getDescripcion()))
                            .reduce((anterior, ultimo) -> ultimo)
                            .orElse(null);

                }
            });

        }
    }

    public void cargarListaNombresCombo() {
        // Same as the code list but without a converter; the name converter set in initialize is
        // not replaced here.
        if (nombres != null) {
            listaNombres = FXCollections.observableArrayList(nombres);
            this.cmbNombre.setItems(listaNombres);
        }
    }

    /**
     * Empties the table and replaces the chart with a new empty one.
     */
    public void limpiarElementos() {
        this.tablaLactancias.getItems().clear();
        cargarGraficoVacio();
    }

    /**
     * Selects by description; with several matches the last one ends up selected.
     */
    public void seleccionarCodigo(String codigo) {
        autoSelectComboBoxValue(cmbCodigo, codigo, Seleccion::getDescripcion);
    }

    public void seleccionarNombre(String nombre) {
        autoSelectComboBoxValue(cmbNombre, nombre, Seleccion::getDescripcion);
    }

    public void cargarGraficoVacio() {


        // Height reserved under the chart for the commander, used below as the chart's bottom
        // margin.
        @SuppressWarnings("UnusedAssignment")
        double commanderSpace = 45f;

        // Limpiar el contenedor
        panelGrafico.getChildren().clear();


        // Crear los SwingNode
        swingNodeChart = new SwingNode();
        swingNodeCommander = new SwingNode();

        // ------------ TEECHART ---------------------
        mChart = new TChart();
        panelGrafico.setVisible(true);
        // Fixed pixel size for the Swing chart inside its node.
        mChart.setSize(730, 325);
        mChart.getAspect().setView3D(false);
        // Bottom axis steps by one day and the left axis by two kilos, with both axes still on
        // automatic ranges.
        mChart.getAxes().getBottom().setIncrement(1);
        // Line series for the curve; the following lines and dibujarGrafico address it as the
        // chart's series 0.
        serieLactancia = new Line(mChart.getChart());
        mChart.getHeader().setLines(new String[]{"VAMPP BOVINO 4.0", "Curva de lactancia individual", ""});
        mChart.getHeader().getFont().setSize(18);
        mChart.getHeader().getFont().setBold(true);
        mChart.getAxes().getBottom().getLabels().setVisible(true);
        mChart.getAxes().getLeft().getLabels().setVisible(true);
        mChart.getAxes().getLeft().getTitle().setCaption("Kilos");
        mChart.getAxes().getBottom().getTitle().setCaption("Dias");
        // Axis labels are shown without decimals.
        mChart.getAxes().getBottom().getLabels().setValueFormat("##");
        mChart.getAxes().getLeft().getLabels().setValueFormat("##");
        mChart.getAxes().getLeft().setIncrement(2);
        mChart.getSeries(0).getMarks().setStyle(MarksStyle.VALUE);
        mChart.getPanel().setMarginBottom(2);
        mChart.getAxes().getBottom().setAutomatic(true);
        mChart.getAxes().getLeft().setAutomatic(true);
        // ------------ TEECHART ---------------------


        comander = new Commander();
        // The commander is tied to this chart instance, so it must be recreated together with it.
        comander.setChart(mChart.getChart());

        comander.setEnabled(true);

        comander.setHints(true);


        // Montar TeeChart dentro del SwingNode
        SwingUtilities.invokeLater(() -> {
            // Swing components are placed into the nodes on the Swing event thread; the nodes
            // themselves are added to the pane below before that runs.
            swingNodeChart.setContent(mChart);
            swingNodeCommander.setContent(comander);
        });

        // Ajustar escala del Commander (opcional)
        swingNodeCommander.setScaleX(0.8);
        swingNodeCommander.setScaleY(0.8);

        // Agregar ambos Swing nodes al StackPane
        panelGrafico.getChildren().addAll(swingNodeChart, swingNodeCommander);

        // Chart centred, commander along the bottom edge.
        StackPane.setAlignment(swingNodeChart, Pos.CENTER);
        StackPane.setAlignment(swingNodeCommander, Pos.BOTTOM_CENTER);

        // Margen inferior para que el chart no quede debajo del commander
        StackPane.setMargin(swingNodeChart, new Insets(0, 0, commanderSpace, 0));
        // Brought to the front so the commander stays clickable over the chart's area.
        swingNodeCommander.toFront();
        swingNodeChart.requestFocus();
    }

    // Selecciona en el combo los elementos cuyo valor calculado coincide con el dado
    public <T, V> void autoSelectComboBoxValue(ComboBox<T> comboBox, V value, Function<T, V> f) {
        // Every matching item is set in turn, so the last match remains selected; no match leaves
        // the value unchanged.
        comboBox.getItems().stream().filter(t -> value.equals(f.apply(t)))
                .forEachOrdered(t -> comboBox.setValue(t));
    }

    public void mostrarIconos() {
        // Loads the close button's icon by file name through Util.
        util.iconoBoton(this.btnCerrar, "Closed.png");
    }

}
