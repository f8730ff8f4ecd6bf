/*
 * Shows the milk history of one female on the farm: she is picked by code or by name in two combo
 * boxes, and her lactations and milk weighings fill two tables. Picking in either combo fetches
 * the animal, quietly selects the matching entry in the other combo, and loads one lactation row
 * per calving. Clicking a lactation row then loads that calving's weighings and adds somatic cell
 * counts recorded on the same date. The fields idVacaSeleccionada, vacaSeleccionada, listaPartos
 * and listaCelulas are shared state, so lactations must be loaded before any weighings can be
 * shown. The farm parameters read in initialize are passed unchanged to every VacaUtil production
 * call.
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

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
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
import javafx.stage.Stage;
import javafx.util.StringConverter;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ListadoLecheVacaControlador implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(ListadoLecheVacaControlador.class);

    @FXML
    private ComboBox<Seleccion> cmbCodigo;
    /**
     * Observable copy of codigos that backs cmbCodigo; the code combo's converter searches this
     * list when typed text is turned back into a Seleccion.
     */
    private ObservableList<Seleccion> listaCodigos;

    @FXML
    private ComboBox<Seleccion> cmbNombre;
    private ObservableList<Seleccion> listaNombres;

    @FXML
    private TableView<ProduccionLactanciaModelo> tablaLactancias = new TableView<>();

    @FXML
    private TableView<PesasLecheModelo> tablaPesas = new TableView<>();

    @FXML
    private Button btnCerrar = new Button();

    @FXML
    private CheckBox chkSalidas = new CheckBox();

    /**
     * Raw entry lists returned by ServicioVaca for the code combo and the name combo; they are
     * replaced each time cargarListaVacas runs.
     */
    private List<Seleccion> codigos;
    private List<Seleccion> nombres;

    /**
     * Calvings of the selected animal, set by cargarDatosLactancias and read by cargarDatosPesas
     * to find the calving behind a clicked lactation row.
     */
    private List<PartoModelo> listaPartos;

    /**
     * Somatic cell counts of the selected animal, loaded together with the calvings and matched by
     * date to each weighing.
     */
    private List<CelSomaticas> listaCelulas;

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

    VentanaUtil ventanaUtil;

    private VacaModelo vacaSeleccionada;

    private List<ProduccionLactanciaModelo> listaLactancias = new ArrayList<>();

    private List<PesasLecheModelo> listaPesas = new ArrayList<>();

    /**
     * Farm parameters looked up by code in initialize and passed as they are to VacaUtil; they are
     * not read anywhere else in this class.
     */
    private EspecieParametros IPPPL;

    private EspecieParametros INTP;

    private EspecieParametros IUPSL;

    /**
     * Id of the animal now shown; both combo handlers compare against it so that choosing the same
     * animal again does not reload the tables.
     */
    private Integer idVacaSeleccionada;

    /**
     * df has no decimal places, so 1234.6 is shown as 1235; df2 keeps at most two and drops
     * trailing zeros, so 3.456 shows as 3.46 and 3.0 as 3.
     */
    DecimalFormat df = new DecimalFormat("0");
    DecimalFormat df2 = new DecimalFormat("0.##");

    @Override
    public void initialize(URL url, ResourceBundle rb) {

        // The button icon needs the injected util, so this step runs only after injection. The
        // combos are filled before any handlers are attached, and the tables are built after the
        // farm parameters are read.
        mostrarIconos();
        ventanaUtil = new VentanaUtil();

        idVacaSeleccionada = null;
        cargarListaVacas(false);
        // Both combos fire ActionEvents; the handlers keep the two in step, and each one detaches
        // the other's handler while it changes that combo's selection.
        cmbCodigo.setOnAction((event) -> {
            seleccionarComboNumero((ActionEvent) event);
        });
        cmbNombre.setOnAction((event) -> {
            seleccionarComboNombre((ActionEvent) event);
        });
        // Only the code combo can be typed in; its text is resolved back to an entry by the
        // converter set in cargarListaNumerosCombo.
        cmbCodigo.setEditable(true);
        cmbCodigo.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));
        cmbNombre.setCellFactory(p -> new FunctionListCell<>(Seleccion::getDescripcion));

        IPPPL = servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, "IPPPL");
        INTP = servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, "INTP");
        IUPSL = servicioEspecieParametros.obtenerFincaCodigo(EntradaDatos.FINCA, "IUPSL");

        iniciarTablaLactancias();
        iniciarTablaPesas();

        // The focus request is deferred until after the current layout pass, when the combo is
        // part of a shown scene.
        Platform.runLater(() -> {
            cmbCodigo.requestFocus();
        });
    }

    @FXML
    public void exitApplication(ActionEvent event) {
        // Closes whichever window holds the control that fired the event.
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }

    /**
     * Loads the animal chosen in the code combo. A null selection, which happens while the
     * selection is being cleared, is ignored, as is a repeat of the animal already shown.
     */
    private void seleccionarComboNumero(ActionEvent event) {
        ComboBox<Seleccion> comboNumero = (ComboBox<Seleccion>) event.getSource();
        Seleccion numeroSeleccionado = comboNumero.getSelectionModel().getSelectedItem();
        if (numeroSeleccionado == null) {
            return;
        }
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        if (Util.convertirAInteger(numeroSeleccionado.getId()).equals(idVacaSeleccionada)) {
            return;
        }
        // An entry whose id is "-2" stands for a code with no registered female. The user is
        // warned, and the name selection, both tables and the current id are reset, so the next
        // pick of any animal reloads.
        if (numeroSeleccionado.getId().equals("-2")) {
            modalUtil.mensajeAdvertencia("No existe una hembra registrada con ese código en la finca.");
            cmbNombre.getSelectionModel().clearSelection();
            limpiarTablas();
            idVacaSeleccionada = null;
            return;
        }
        // The wait cursor covers the synchronous service lookup and the lactation load, and the
        // default cursor comes back once both finish.
        actualStage.getScene().setCursor(Cursor.WAIT);
        vacaSeleccionada = servicioVaca.obtenerVacaAnimalPorId(Util.convertirAInteger(numeroSeleccionado.getId()));
        if (vacaSeleccionada != null) {
            // The id must be set before cargarDatosLactancias runs, because that method queries
            // using this field and not its argument.
            idVacaSeleccionada = vacaSeleccionada.getIdAnimal();
            Platform.runLater(() -> {
                // The name combo's handler is removed while its selection is set in code, so it
                // does not fire and reload the same animal, and it is attached again afterwards.
                cmbNombre.setOnAction(null);
                cmbNombre.getSelectionModel().select(new Seleccion(vacaSeleccionada.getIdAnimal(), vacaSeleccionada.getNombre()));
                cmbNombre.setOnAction((evento) -> {
                    seleccionarComboNombre((ActionEvent) evento);
                });
            });
            cargarDatosLactancias(idVacaSeleccionada);
        }
        actualStage.getScene().setCursor(Cursor.DEFAULT);
    }

    /**
     * Mirrors the code-combo handler for the name combo. Here the code combo is synchronised and
     * the lactations are loaded together in one deferred task on the FX thread.
     */
    private void seleccionarComboNombre(ActionEvent event) {
        ComboBox<Seleccion> comboNombre = (ComboBox<Seleccion>) event.getSource();
        Seleccion nombreSeleccionado = comboNombre.getSelectionModel().getSelectedItem();
        if (nombreSeleccionado == null) {
            return;
        }
        if (Util.convertirAInteger(nombreSeleccionado.getId()).equals(idVacaSeleccionada)) {
            return;
        }
        vacaSeleccionada = servicioVaca.obtenerVacaAnimalPorId(Util.convertirAInteger(nombreSeleccionado.getId()));
        if (vacaSeleccionada != null && nombreSeleccionado != null) {
            try {
                idVacaSeleccionada = vacaSeleccionada.getIdAnimal();
                Platform.runLater(() -> {
                    cmbCodigo.setOnAction(null);
                    cmbCodigo.getSelectionModel().select(new Seleccion(idVacaSeleccionada, vacaSeleccionada.getCodigo()));
                    cmbCodigo.setOnAction((evento) -> {
                        seleccionarComboNumero((ActionEvent) evento);
                    });

                    // This runs inside the runLater task after the code combo is updated, so the
                    // tables fill later than this handler returns.
                    cargarDatosLactancias(idVacaSeleccionada);
                });
            } catch (Exception ex) {
                ex.printStackTrace();
                Map<String, String> variables = new HashMap<>();
                // Each declared field of this controller is captured by name with its
                // String.valueOf value, so a failure report shows the screen state alongside the
                // exception.
                Arrays.asList(this.getClass().getDeclaredFields()).forEach((campo) -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception ex1) {
                        ex1.printStackTrace();
                    }
                });
                // The captured exception and field map are handed to the email window under the
                // keys EXCEPCION and VARIABLES.
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                    {
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }
                });
            }
        }
    }

    /**
     * Builds the lactation table columns. Each PropertyValueFactory reads the named property of
     * ProduccionLactanciaModelo through its matching getter.
     */
    private void iniciarTablaLactancias() {
        // Existing columns are removed first, so building the table again does not add a second
        // set of columns.
        tablaLactancias.getColumns().clear();
        TableColumn<ProduccionLactanciaModelo, Date> columnaFecha = new TableColumn<>("Parto");
        columnaFecha.setCellValueFactory(new PropertyValueFactory<>("fechaParto"));
        columnaFecha.setCellFactory(col -> new TableCell<ProduccionLactanciaModelo, Date>() {
            // Each cell keeps its own SimpleDateFormat, since that class keeps mutable state while
            // formatting; dates show as day/month/year.
            private final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

            @Override
            protected void updateItem(Date item, boolean empty) {
                super.updateItem(item, empty);
                if (empty || item == null) {
                    setText(null);
                } else {
                    setText(sdf.format(item));
                }
                // The date cell is made mouse-transparent, so it does not take clicks itself.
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

        tablaLactancias.getColumns().addAll(columnaFecha, columnaLactancia, columnaDiasLac, columnaTotal, columnaTotal305, columnaValorRelativo);

        // A single click on a non-empty row loads the weighings of that lactation. Clicks on the
        // empty filler rows below the data are ignored.
        tablaLactancias.setRowFactory(tv -> {
            TableRow<ProduccionLactanciaModelo> row = new TableRow<>();
            row.setOnMouseClicked(event -> {
                if (!row.isEmpty() && event.getClickCount() == 1) {
                    ProduccionLactanciaModelo item = row.getItem();
                    cargarDatosPesas(item);
                }
            });
            return row;
        });
    }

    /**
     * Builds the weighing table: raw values are shown as they come, the running total is rounded
     * to whole kilos with df, and the three average columns use df2.
     */
    private void iniciarTablaPesas() {
        tablaPesas.getColumns().clear();
        TableColumn<PesasLecheModelo, Date> columnaFecha = new TableColumn<>("Fecha");
        columnaFecha.setCellValueFactory(new PropertyValueFactory<>("fecha"));
        columnaFecha.setCellFactory(col -> new TableCell<PesasLecheModelo, Date>() {
            private final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

            @Override
            protected void updateItem(Date item, boolean empty) {
                super.updateItem(item, empty);
                if (empty || item == null) {
                    setText(null);
                } else {
                    setText(sdf.format(item));
                }
            }
        });
        columnaFecha.setPrefWidth(80);

        TableColumn<PesasLecheModelo, String> columnaDias = new TableColumn<>("Dias");
        columnaDias.setCellValueFactory(new PropertyValueFactory<>("diasLactancia"));
        columnaDias.setPrefWidth(40);

        TableColumn<PesasLecheModelo, Double> columnaKilos = new TableColumn<>("Kilos");
        columnaKilos.setCellValueFactory(new PropertyValueFactory<>("kilos"));
        columnaKilos.setPrefWidth(40);

        TableColumn<PesasLecheModelo, Double> columnaAcumulado = new TableColumn<>("Acumulado");
        columnaAcumulado.setCellValueFactory(new PropertyValueFactory<>("acumulado"));
        // An empty or null total leaves the cell blank; otherwise 1520.4 kilos shows as 1520.
        columnaAcumulado.setCellFactory(col -> new TableCell<PesasLecheModelo, Double>() {
            @Override
            protected void updateItem(Double value, boolean empty) {
                super.updateItem(value, empty);
                if (empty || value == null) {
                    setText(null);
                } else {
                    setText(df.format(value));
                }
            }
        });
        columnaAcumulado.setPrefWidth(80);

        TableColumn<PesasLecheModelo, Integer> columnaPdc = new TableColumn<>("PDC");
        columnaPdc.setCellValueFactory(new PropertyValueFactory<>("pdc"));
        columnaPdc.setPrefWidth(40);

        TableColumn<PesasLecheModelo, Integer> columnaValorRelativo = new TableColumn<>("VRel");
        columnaValorRelativo.setCellValueFactory(new PropertyValueFactory<>("valorRelativo"));
        columnaValorRelativo.setPrefWidth(40);

        TableColumn<PesasLecheModelo, Double> columnaGrasa = new TableColumn<>("Grasa %");
        columnaGrasa.setCellValueFactory(new PropertyValueFactory<>("grasa"));
        columnaGrasa.setPrefWidth(60);

        TableColumn<PesasLecheModelo, Double> columnaGrasaPromedio = new TableColumn<>("Grasa (prom)");
        columnaGrasaPromedio.setCellValueFactory(new PropertyValueFactory<>("grasaPromedio"));
        // The fat, solids and protein averages share the same formatter, so 4.126 shows as 4.13.
        columnaGrasaPromedio.setCellFactory(col -> new TableCell<PesasLecheModelo, Double>() {
            @Override
            protected void updateItem(Double value, boolean empty) {
                super.updateItem(value, empty);
                if (empty || value == null) {
                    setText(null);
                } else {
                    setText(df2.format(value));
                }
            }
        });
        columnaGrasaPromedio.setPrefWidth(80);

        TableColumn<PesasLecheModelo, Double> columnaSolidos = new TableColumn<>("Solidos %");
        columnaSolidos.setCellValueFactory(new PropertyValueFactory<>("solidos"));
        columnaSolidos.setPrefWidth(70);

        TableColumn<PesasLecheModelo, Double> columnaSolidosPromedio = new TableColumn<>("Solidos (prom)");
        columnaSolidosPromedio.setCellValueFactory(new PropertyValueFactory<>("solidosPromedio"));
        columnaSolidosPromedio.setCellFactory(col -> new TableCell<PesasLecheModelo, Double>() {
            @Override
            protected void updateItem(Double value, boolean empty) {
                super.updateItem(value, empty);
                if (empty || value == null) {
                    setText(null);
                } else {
                    setText(df2.format(value));
                }
            }
        });
        columnaSolidosPromedio.setPrefWidth(90);

        TableColumn<PesasLecheModelo, Double> columnaProteina = new TableColumn<>("Proteina %");
        columnaProteina.setCellValueFactory(new PropertyValueFactory<>("proteina"));
        columnaProteina.setPrefWidth(70);

        TableColumn<PesasLecheModelo, Double> columnaProteinaPromedio = new TableColumn<>("Proteina (prom)");
        columnaProteinaPromedio.setCellValueFactory(new PropertyValueFactory<>("proteinaPromedio"));
        columnaProteinaPromedio.setCellFactory(col -> new TableCell<PesasLecheModelo, Double>() {
            @Override
            protected void updateItem(Double value, boolean empty) {
                super.updateItem(value, empty);
                if (empty || value == null) {
                    setText(null);
                } else {
                    setText(df2.format(value));
                }
            }
        });
        columnaProteinaPromedio.setPrefWidth(100);

        TableColumn<PesasLecheModelo, Double> columnaCelulas = new TableColumn<>("Celulas Somaticas");
        columnaCelulas.setCellValueFactory(new PropertyValueFactory<>("celulasSomaticas"));
        columnaCelulas.setPrefWidth(120);

        tablaPesas.getColumns().addAll(columnaFecha, columnaDias, columnaKilos, columnaAcumulado, columnaPdc, columnaValorRelativo, columnaGrasa, columnaGrasaPromedio, columnaSolidos, columnaSolidosPromedio, columnaProteina, columnaProteinaPromedio, columnaCelulas);

        // The same single-click handler is set on the lactation table here as in
        // iniciarTablaLactancias.
        tablaLactancias.setRowFactory(tv -> {
            TableRow<ProduccionLactanciaModelo> row = new TableRow<>();
            row.setOnMouseClicked(event -> {
                if (!row.isEmpty() && event.getClickCount() == 1) {
                    ProduccionLactanciaModelo item = row.getItem();
                    cargarDatosPesas(item);
                }
            });
            return row;
        });
    }

    /**
     * Clears the lactation table and rebuilds it with one ProduccionLactanciaModelo per calving,
     * in the order the service returns them.
     */
    public void cargarDatosLactancias(Integer idAnimal) {
        try {
            tablaLactancias.getItems().clear();
            listaLactancias = new ArrayList<>();
            listaPartos = servicioParto.consultarPorIdAnimal(idVacaSeleccionada);
            // The cell counts are fetched here once per animal and kept for later matching in
            // cargarDatosPesas.
            listaCelulas = servicioCelSomaticas.obtenerPorIdAnimal(idVacaSeleccionada);
            // With no calvings, the lactation table stays empty and the weighing table keeps
            // whatever it showed before.
            if (listaPartos == null) {
                return;
            }
            for (PartoModelo parto : listaPartos) {
                ProduccionLactanciaModelo produccion = vacaUtil.obtenerProduccionTotalLactancia(vacaSeleccionada, parto, IPPPL, INTP, IUPSL);
                listaLactancias.add(produccion);
            }
            ObservableList<ProduccionLactanciaModelo> listLactancias = FXCollections.observableArrayList(listaLactancias);
            tablaLactancias.setItems(listLactancias);
            tablaLactancias.refresh();
            // Weighings belong to a single lactation, so they are cleared until a new row is
            // clicked.
            tablaPesas.getItems().clear();
        } catch (Exception ex) {
            // Any failure is passed to util.guardarError, and the table may then be left partly
            // filled.
            util.guardarError(ex);
        }
    }

    /**
     * Needs listaPartos from cargarDatosLactancias. The calving is found by comparing its date
     * with the row's fechaParto via Objects.equals, which for Date means the same millisecond.
     */
    public void cargarDatosPesas(ProduccionLactanciaModelo produccionLactancia) {
        try {
            tablaPesas.getItems().clear();
            listaPesas = new ArrayList<>();
            Optional<PartoModelo> parto = listaPartos.stream().filter(p -> Objects.equals(p.getFecha(), produccionLactancia.getFechaParto())).findAny();
            // If no calving has that date, get() throws NoSuchElementException, and this method's
            // handler catches only NumberFormatException.
            PartoModelo partoModelo = parto.get();
            listaPesas = vacaUtil.obtenerProduccionPesas(vacaSeleccionada, partoModelo, IPPPL, INTP, IUPSL);
            if (listaPesas != null && !listaPesas.isEmpty()) {
                if (listaCelulas != null && !listaCelulas.isEmpty()) {
                    for (PesasLecheModelo pesa : listaPesas) {
                        // Each weighing gets the cell count with exactly the same date; findAny
                        // returns any one match if several exist, and weighings with no match keep
                        // their current value.
                        Optional<CelSomaticas> celulas = listaCelulas.stream().filter(c -> Objects.equals(c.getFecha(), pesa.getFecha())).findAny();
                        if (celulas.isPresent()) {
                            pesa.setCelulasSomaticas(celulas.get().getConteo());
                        }
                    }
                }
                ObservableList<PesasLecheModelo> listPesas = FXCollections.observableArrayList(listaPesas);
                tablaPesas.setItems(listPesas);
            }
            // Refreshed even when no weighings were found, so the table is shown cleared.
            tablaPesas.refresh();
        } catch (NumberFormatException ex) {
            util.guardarError(ex);
        }
    }

    /**
     * ************************** Métodos del ComboBox del numero y nombre
     */
    public void cargarListaVacas(Boolean salidas) {
        // The same query runs twice, once with false and once with true as its second argument, to
        // fill the code list and the name list. salidas comes from the checkbox in
        // actualizarCombos and is false at start-up.
        codigos = servicioVaca.consultarEventosVacaConPartos(EntradaDatos.FINCA, false, salidas);
        nombres = servicioVaca.consultarEventosVacaConPartos(EntradaDatos.FINCA, true, salidas);
        cargarListaNumerosCombo();
        cargarListaNombresCombo();
        // A new list may no longer hold the animal on screen, so both tables are emptied.
        limpiarTablas();
    }

    @FXML
    public void actualizarCombos(ActionEvent event) {
        // The current id and animal are dropped first, so the reloaded combos do not treat any
        // selection as a repeat.
        idVacaSeleccionada = null;
        vacaSeleccionada = null;
        cmbCodigo.getSelectionModel().clearSelection();
        cmbNombre.getSelectionModel().clearSelection();
        cmbCodigo.setValue(null);
        cmbNombre.setValue(null);
        cargarListaVacas(chkSalidas.isSelected());
    }

    /**
     * If the service returned null, the combo keeps its earlier items and converter.
     */
    public void cargarListaNumerosCombo() {
        if (codigos != null) {
            listaCodigos = FXCollections.observableArrayList(codigos);
            cmbCodigo.setItems(listaCodigos);
            // The converter shows each entry's description and maps typed text back to an entry.
            // For example, " 123 " becomes "123"; if the current value's description is "123",
            // that value is kept, otherwise the last entry described as "123" is used, and null if
            // none is.
            cmbCodigo.setConverter(new StringConverter<Seleccion>() {
                @Override
                public String toString(Seleccion seleccion) {
                    return seleccion == null ? "" : seleccion.getDescripcion();
                }

                @Override
                public Seleccion fromString(String texto) {
                    if (texto == null || texto.trim().isEmpty()) {
                        return null;
                    }
                    String codigo = texto.trim();
                    Seleccion actual = cmbCodigo.getValue();
                    if (actual != null && codigo.equals(actual.getDescripcion())) {
                        // Si el texto coincide con la selección actual y sigue en la lista, se conserva.
                        if (listaCodigos.contains(actual)) {
                            return actual;
                        }
                    }
                    // Si hay varias con la misma descripción, se toma la última de la lista.
                    return listaCodigos.stream()
                            .filter(s -> codigo.equals(s.getDescripcion()))
                            .reduce((anterior, ultimo) -> ultimo)
                            .orElse(null);
                }
            });
        }
    }

    public void cargarListaNombresCombo() {
        if (nombres != null) {
            listaNombres = FXCollections.observableArrayList(nombres);
            cmbNombre.setItems(listaNombres);
            // The name combo uses a shared converter built over listaNombres and keyed by
            // description.
            cmbNombre.setConverter(new ObservableListStringConverter<>(listaNombres, Seleccion::getDescripcion));
        }
    }

    /**
     * Empties the item lists of both tables but keeps their columns.
     */
    private void limpiarTablas() {
        tablaLactancias.getItems().clear();
        tablaPesas.getItems().clear();
    }

    public void mostrarIconos() {
        // Puts the "Closed.png" icon on the close button.
        util.iconoBoton(btnCerrar, "Closed.png");
    }
}
