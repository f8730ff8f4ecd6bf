/*
 * Backs a JavaFX window that shows one cow of the current farm, its lactations and the milk
 * weighings of a chosen lactation. Two combo boxes, one by code and one by name, are filled from
 * ServicioVaca during initialize. Picking a cow in either one syncs the other and fills the
 * lactation table with one row per parto, each computed by vacaUtil from three species parameters
 * read once at startup. A single click on a lactation row finds its parto by date and fills the
 * weighings table, adding somatic cell counts whose date matches a weighing. The lactation load
 * sets idVacaSeleccionada, vacaSeleccionada, listaPartos and listaCelulas, and the weighings load
 * reads them, so lactations must be loaded before weighings.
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
import java.util.function.Function;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Stage;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import javafx.scene.control.CheckBox;

/**
 * Controller injected with services and utilities; its handlers are bound to the FXML controls
 * declared below.
 */
public class ListadoLecheVacaControlador implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(ListadoLecheVacaControlador.class);

    @FXML
    private ComboBox<Seleccion> cmbCodigo;
    /**
     * Backing list of cmbCodigo, created once and then refilled with setAll; the code combo's
     * converter holds this same list, so text typed into the editable combo is resolved against
     * the current entries.
     */
    private ObservableList<Seleccion> listacodigos;
    @FXML
    private ComboBox<Seleccion> cmbNombre;
    /**
     * Backing list of cmbNombre; cargarListaNombresCombo builds a new list on each call instead of
     * refilling this one.
     */
    private ObservableList<Seleccion> listaNombres;
    @FXML
    private TableView<ProduccionLactanciaModelo> tablaLactancias = new TableView<>();
    @FXML
    private TableView<PesasLecheModelo> tablaPesas = new TableView<>();

    @FXML
    private Button btnCerrar = new Button();

    // Listas
    private List<Seleccion> codigos;
    private List<Seleccion> nombres;
    /**
     * Partos of the shown cow, loaded in cargarDatosLactancias and searched by date in
     * cargarDatosPesas; null until a cow has been loaded.
     */
    private List<PartoModelo> listaPartos;
    /**
     * Somatic cell records of the shown cow, copied onto weighings that have exactly the same
     * date.
     */
    private List<CelSomaticas> listaCelulas;

    //Conexiones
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

    //Ventanas
    VentanaUtil ventanaUtil;

    // Vacas
    private VacaModelo vacaSeleccionada;

    // Lactancias
    private List<ProduccionLactanciaModelo> listaLactancias = new ArrayList();

    // Pesas
    private List<PesasLecheModelo> listaPesas = new ArrayList();

    //Parametros especie
    private EspecieParametros IPPPL;
    /**
     * Together with IPPPL and IUPSL, a species parameter of type Productivo for the farm's
     * species; all three are read once in initialize and passed unchanged to each vacaUtil
     * computation.
     */
    private EspecieParametros INTP;
    private EspecieParametros IUPSL;

    /**
     * Id of the animal whose data is shown, or null when none is; both combo handlers compare
     * against it so that picking the same animal again does not reload it.
     */
    private Integer idVacaSeleccionada;

    /**
     * df shows accumulated kilos with no decimals and df2 shows averages with up to two; for
     * example 3.456 gives 3.46 and 3.0 gives 3 (the separator follows the default locale).
     */
    DecimalFormat df = new DecimalFormat("0");
    DecimalFormat df2 = new DecimalFormat("0.##");

    /**
     * Order matters: both combo lists must be loaded before the converters are built, because the
     * converters receive listacodigos and listaNombres, which only the two cargarLista calls
     * create. The species parameters must be read before any lactation is computed.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        mostrarIconos();

        ventanaUtil = new VentanaUtil();
        idVacaSeleccionada = null;
        // The same query feeds both combos: with false for the code combo and with true for the
        // name combo.
        codigos = servicioVaca.consultarEventosVacaConPartos(EntradaDatos.FINCA, false);
        nombres = new ArrayList();
        nombres = servicioVaca.consultarEventosVacaConPartos(EntradaDatos.FINCA, true);

        this.cargarListaNumerosCombo();
        this.cargarListaNombresCombo();
        cmbCodigo.setEditable(true);
        cmbCodigo.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        cmbCodigo.setConverter(new ObservableListStringConverter<>(listacodigos, Seleccion::getDescripcion));
        cmbNombre.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
        cmbNombre.setConverter(new ObservableListStringConverter<>(listaNombres, Seleccion::getDescripcion));

        // Species of the selected farm; each parameter is looked up by the category Productivo and
        // its own code.
        Integer idEspecie = EntradaDatos.FINCA_SELECCIONADA.getIdEspecie();
        IPPPL = servicioEspecieParametros.obtenerTipoEspecieCodigo("Productivo", idEspecie, "IPPPL");
        INTP = servicioEspecieParametros.obtenerTipoEspecieCodigo("Productivo", idEspecie, "INTP");
        IUPSL = servicioEspecieParametros.obtenerTipoEspecieCodigo("Productivo", idEspecie, "IUPSL");

        iniciarTablaLactancias();
        iniciarTablaPesas();

        // Deferred with runLater so that focus is requested after the loader has finished and the
        // combo sits in its scene.
        Platform.runLater(() -> cmbCodigo.requestFocus());
    }

    /**
     * Closes the window that contains the control that raised the event.
     */
    @FXML
    public void exitApplication(ActionEvent event) {
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }

    /**
     * Handles a pick in the code combo. Null picks and the animal already shown are ignored.
     * Otherwise it shows a wait cursor, looks the animal up, syncs the name combo and loads its
     * lactations. An unknown animal gets a warning and resets the view. Both early returns come
     * before the cursor changes, so the default cursor is never left behind by them.
     */
    @FXML
    private void seleccionarComboNumero(ActionEvent event) {
        ComboBox<Seleccion> comboNumero = (ComboBox) event.getSource();
        Seleccion numeroSeleccionado = comboNumero.getSelectionModel().getSelectedItem();
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();

        if (numeroSeleccionado == null) {
            return;
        }
        // The entry id is a String and is converted before comparing, so picking the cow already
        // shown returns here without a service call.
        if (Util.convertirAInteger(numeroSeleccionado.getId()).equals(idVacaSeleccionada)) {
            return;
        }

        actualStage.getScene().setCursor(Cursor.WAIT);
        vacaSeleccionada = servicioVaca
                .obtenerVacaAnimalPorId(Util.convertirAInteger(numeroSeleccionado.getId()));

        if (vacaSeleccionada != null) {
            if (!Objects.equals(idVacaSeleccionada, vacaSeleccionada.getIdAnimal())) {
                if (numeroSeleccionado != null) {
                    // Picking the entry whose id is "-2" clears both combos and loads no data.
                    if (numeroSeleccionado.getId().equals("-2")) {
                        cmbCodigo.valueProperty().set(null);
                        cmbNombre.valueProperty().set(null);
                    } else {
                        idVacaSeleccionada = vacaSeleccionada.getIdAnimal();
                        // The name combo's handler is detached while its value is set, so
                        // seleccionarComboNombre does not run during the sync. It is reattached
                        // right after.
                        cmbNombre.setOnAction(null);
                        cmbNombre.setValue(new Seleccion(vacaSeleccionada.getIdAnimal(), vacaSeleccionada.getNombre()));
                        cmbNombre.setOnAction(e -> {
                            seleccionarComboNombre((ActionEvent) e);
                        });
                        limpiarElementos();
                        cargarDatosLactancias(idVacaSeleccionada);
                    }
                }
            }
        } else {
            // Resets the view and sets the id back to null, so the next pick of any animal, even
            // the previous one, reloads.
            modalUtil.mensajeAdvertencia("No existe una macho registrado con ese código en la finca.");
            this.limpiarElementos();
            this.cmbNombre.getSelectionModel().clearSelection();
            this.limpiarTablas();
            this.idVacaSeleccionada = null;
        }
        actualStage.getScene().setCursor(Cursor.DEFAULT);
    }

    /**
     * Does the same as seleccionarComboNumero, starting from the name combo: it ignores null and
     * the animal already shown, then syncs the code combo with its handler detached and loads the
     * lactations. Unlike the code handler, it changes no cursor and has no "-2" case. Any
     * exception during the sync and load opens the e-mail window with the exception and a snapshot
     * of the fields.
     */
    @FXML
    private void seleccionarComboNombre(ActionEvent event) {
        ComboBox<Seleccion> comboNombre = (ComboBox) event.getSource();
        Seleccion nombreSeleccionado = comboNombre.getSelectionModel().getSelectedItem();

        if (nombreSeleccionado == null) {
            return;
        }
        if (Util.convertirAInteger(nombreSeleccionado.getId()).equals(idVacaSeleccionada)) {
            return;
        }
        vacaSeleccionada = servicioVaca.obtenerVacaAnimalPorId(Util.convertirAInteger(nombreSeleccionado.getId()));
        if (vacaSeleccionada != null) {
            if (!Objects.equals(idVacaSeleccionada, vacaSeleccionada.getIdAnimal())) {
                if (nombreSeleccionado != null) {
                    try {
                        idVacaSeleccionada = vacaSeleccionada.getIdAnimal();
                        cmbCodigo.setOnAction(null);
                        // The code combo's handler is detached while the selection changes, so
                        // seleccionarComboNumero does not run during the sync.
                        cmbCodigo.getSelectionModel().select(new Seleccion(idVacaSeleccionada, vacaSeleccionada.getCodigo()));
                        cmbCodigo.setOnAction(e -> {
                            seleccionarComboNumero((ActionEvent) e);
                        });
                        limpiarElementos();
                        cargarDatosLactancias(idVacaSeleccionada);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Map<String, String> variables = new HashMap();
                        // Snapshot of every field this class declares, read by reflection as name
                        // and String.valueOf(value); a field that cannot be read is skipped after
                        // its stack trace is printed.
                        Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
                            try {
                                variables.put(a.getName(), String.valueOf(a.get(this)));
                            } catch (Exception ex1) {
                                ex1.printStackTrace();
                            }
                        });
                        // The double-brace HashMap is an anonymous subclass whose initializer adds
                        // the exception under EXCEPCION and the field snapshot under VARIABLES.
                        ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap() {
                            {
                                put("EXCEPCION", ex);
                                put("VARIABLES", variables);
                            }
                        });
                    }
                }
            }
        } else {
            // With no animal found, the name combo gets its cell factory back, plus a converter
            // backed by listacodigos.
            comboNombre.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
            comboNombre.setConverter(new ObservableListStringConverter<>(listacodigos, Seleccion::getDescripcion));
        }
    }

    /**
     * Rebuilds the six lactation columns, clearing them first so a second call does not add
     * duplicates. It installs a row factory whose single click loads the weighings of that row's
     * lactation.
     */
    private void iniciarTablaLactancias() {
        tablaLactancias.getColumns().clear();
        // Configurar columna Fecha
        TableColumn<ProduccionLactanciaModelo, Date> columnaFecha = new TableColumn("Parto");
        columnaFecha.setCellValueFactory(new PropertyValueFactory<>("fechaParto"));
        // Each date cell owns its formatter, which shows day, month and four-digit year with
        // leading zeros. An empty row or a null date shows no text.
        columnaFecha.setCellFactory(col -> new TableCell<ProduccionLactanciaModelo, Date>() {
            private final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

            @Override
            protected void updateItem(Date item, boolean empty) {
                super.updateItem(item, empty);
                if (empty || item == null) {
                    setText(null);
                } else {
                    setText(sdf.format(item));
                }
                // The date cell ignores the mouse, so clicks on it reach the TableRow below, whose
                // handler loads the weighings.
                setMouseTransparent(true);
            }
        });
        columnaFecha.setPrefWidth(100);

        // Configurar columna Número de Partos
        TableColumn<ProduccionLactanciaModelo, Integer> columnaLactancia = new TableColumn("Lactancia");
        // PropertyValueFactory reads the named property through numeroPartosProperty() or
        // getNumeroPartos(); if neither exists, the cell stays blank.
        columnaLactancia.setCellValueFactory(new PropertyValueFactory<>("numeroPartos"));
        columnaLactancia.setPrefWidth(70);

        // Configurar columna Días de Lactancia
        TableColumn<ProduccionLactanciaModelo, String> columnaDiasLac = new TableColumn("DLac");
        columnaDiasLac.setCellValueFactory(new PropertyValueFactory<>("diasLactancia"));
        columnaDiasLac.setPrefWidth(70);

        // Configurar columna Total Producción
        TableColumn<ProduccionLactanciaModelo, Long> columnaTotal = new TableColumn("Kilos total");
        columnaTotal.setCellValueFactory(new PropertyValueFactory<>("totalProduccion"));
        columnaTotal.setPrefWidth(80);

        // Configurar columna Total 305
        TableColumn<ProduccionLactanciaModelo, Long> columnaTotal305 = new TableColumn("Kilos 305");
        columnaTotal305.setCellValueFactory(new PropertyValueFactory<>("total305"));
        columnaTotal305.setPrefWidth(90);

        // Configurar columna Valor Relativo
        TableColumn<ProduccionLactanciaModelo, Integer> columnaValorRelativo = new TableColumn("VRel");
        columnaValorRelativo.setCellValueFactory(new PropertyValueFactory<>("pesasVREL"));
        columnaValorRelativo.setPrefWidth(80);

        // Agregar todas las columnas a la tabla
        tablaLactancias.getColumns().addAll(
                columnaFecha,
                columnaLactancia,
                columnaDiasLac,
                columnaTotal,
                columnaTotal305,
                columnaValorRelativo
        );

        // Configurar la acción al hacer clic en una fila
        tablaLactancias.setRowFactory(tv -> {
            TableRow<ProduccionLactanciaModelo> row = new TableRow<>();

            // A double click delivers a click count of 1 and then 2, so only the first event loads
            // the weighings and the lactation is loaded once.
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
     * Rebuilds the thirteen weighing columns. The accumulated total is formatted with df and the
     * three average columns with df2; the other numbers show their default text. At the end it
     * installs on tablaLactancias a click row factory like the one from iniciarTablaLactancias,
     * replacing that one.
     */
    private void iniciarTablaPesas() {

        tablaPesas.getColumns().clear();

        TableColumn<PesasLecheModelo, Date> columnaFecha = new TableColumn("Fecha");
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

        // Configurar columna Días de Lactancia
        TableColumn<PesasLecheModelo, String> columnaDias = new TableColumn("Dias");
        columnaDias.setCellValueFactory(new PropertyValueFactory<>("diasLactancia"));
        columnaDias.setPrefWidth(40);

        TableColumn<PesasLecheModelo, Double> columnaKilos = new TableColumn("Kilos");
        columnaKilos.setCellValueFactory(new PropertyValueFactory<>("kilos"));
        columnaKilos.setPrefWidth(40);

        TableColumn<PesasLecheModelo, Double> columnaAcumulado = new TableColumn("Acumulado");
        columnaAcumulado.setCellValueFactory(new PropertyValueFactory<>("acumulado"));
        columnaAcumulado.setCellFactory(col -> new TableCell<PesasLecheModelo, Double>() {
            @Override
            protected void updateItem(Double value, boolean empty) {
                super.updateItem(value, empty);
                if (empty || value == null) {
                    setText(null);
                } else {
                    // df rounds half to even with no decimals, so 1234.6 shows 1235 and 1234.5
                    // shows 1234.
                    setText(df.format(value));
                }
            }
        });
        columnaAcumulado.setPrefWidth(80);

        TableColumn<PesasLecheModelo, Integer> columnaPdc = new TableColumn("PDC");
        columnaPdc.setCellValueFactory(new PropertyValueFactory<>("pdc"));
        columnaPdc.setPrefWidth(40);

        TableColumn<PesasLecheModelo, Integer> columnaValorRelativo = new TableColumn("VRel");
        columnaValorRelativo.setCellValueFactory(new PropertyValueFactory<>("valorRelativo"));
        columnaValorRelativo.setPrefWidth(40);

        TableColumn<PesasLecheModelo, Double> columnaGrasa = new TableColumn("Grasa %");
        columnaGrasa.setCellValueFactory(new PropertyValueFactory<>("grasa"));
        columnaGrasa.setPrefWidth(60);

        TableColumn<PesasLecheModelo, Double> columnaGrasaPromedio = new TableColumn("Grasa (prom)");
        columnaGrasaPromedio.setCellValueFactory(new PropertyValueFactory<>("grasaPromedio"));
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

        TableColumn<PesasLecheModelo, Double> columnaSolidos = new TableColumn("Solidos %");
        columnaSolidos.setCellValueFactory(new PropertyValueFactory<>("solidos"));
        columnaSolidos.setPrefWidth(70);

        TableColumn<PesasLecheModelo, Double> columnaSolidosPromedio = new TableColumn("Solidos (prom)");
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

        TableColumn<PesasLecheModelo, Double> columnaProteina = new TableColumn("Proteina %");
        columnaProteina.setCellValueFactory(new PropertyValueFactory<>("proteina"));
        columnaProteina.setPrefWidth(70);

        TableColumn<PesasLecheModelo, Double> columnaProteinaPromedio = new TableColumn("Proteina (prom)");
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

        // The count is only filled in by cargarDatosPesas for weighings whose date matches a
        // somatic cell record.
        TableColumn<PesasLecheModelo, Double> columnaCelulas = new TableColumn("Celulas Somaticas");
        columnaCelulas.setCellValueFactory(new PropertyValueFactory<>("celulasSomaticas"));
        columnaCelulas.setPrefWidth(120);

        // Agregar todas las columnas a la tabla
        tablaPesas.getColumns().addAll(
                columnaFecha,
                columnaDias,
                columnaKilos,
                columnaAcumulado,
                columnaPdc,
                columnaValorRelativo,
                columnaGrasa,
                columnaGrasaPromedio,
                columnaSolidos,
                columnaSolidosPromedio,
                columnaProteina,
                columnaProteinaPromedio,
                columnaCelulas
        );

        // Configurar la acción al hacer clic en una fila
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
     * The queries use the field idVacaSeleccionada, so callers set it before calling. It builds
     * one row per parto, in the order the service returns them, and only NumberFormatException is
     * caught and reported.
     */
    public void cargarDatosLactancias(Integer idAnimal) {

        try {
            tablaLactancias.getItems().clear();
            listaLactancias = new ArrayList();

            listaPartos = servicioParto.consultarPorIdAnimal(idVacaSeleccionada);
            listaCelulas = servicioCelSomaticas.obtenerPorIdAnimal(idVacaSeleccionada);

            // With no partos list, the lactation table stays empty, since its items were cleared
            // above.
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
            // The weighings shown belonged to the previous selection, so they are emptied until a
            // lactation row is clicked.
            tablaPesas.getItems().clear();
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception ex1) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
        }
    }

    /**
     * Finds the parto whose date is exactly equal to the lactation's fechaParto and loads its
     * weighings. The lactation must come from the current listaPartos, because get() throws
     * NoSuchElementException when no date matches, and only NumberFormatException is caught. If
     * two partos share a date, findAny may return either.
     */
    public void cargarDatosPesas(ProduccionLactanciaModelo produccionLactancia) {

        try {
            tablaPesas.getItems().clear();
            listaPesas = new ArrayList();

            Optional<PartoModelo> parto = listaPartos.stream()
                    .filter(a -> Objects.equals(a.getFecha(), produccionLactancia.getFechaParto()))
                    .findAny();

            PartoModelo partoModelo = parto.get();
            listaPesas = vacaUtil.obtenerProduccionPesas(vacaSeleccionada, partoModelo, IPPPL, INTP, IUPSL);

            // When the computation yields null or no weighings, the table stays empty from the
            // clear above.
            if (listaPesas != null && !listaPesas.isEmpty()) {
                //Añadir celulas somaticas
                if (listaCelulas != null && !listaCelulas.isEmpty()) {
                    // Each weighing takes the count of a cell record with the same date. For
                    // example, with weighings on three dates and cell records on one of them, only
                    // that one row gets a count; the others keep their value.
                    for (PesasLecheModelo pesa : listaPesas) {
                        Optional<CelSomaticas> celulas = listaCelulas.stream()
                                .filter(a -> Objects.equals(a.getFecha(), pesa.getFecha()))
                                .findAny();
                        if (celulas.isPresent()) {
                            pesa.setCelulasSomaticas(celulas.get().getConteo());
                        }
                    }
                }

                ObservableList<PesasLecheModelo> listPesas = FXCollections.observableArrayList(listaPesas);

                tablaPesas.setItems(listPesas);
            }
            tablaPesas.refresh();
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            Map<String, String> variables = new HashMap();
            Arrays.asList(this.getClass().getDeclaredFields()).forEach(a -> {
                try {
                    variables.put(a.getName(), String.valueOf(a.get(this)));
                } catch (Exception ex1) {
                }
            });
            ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap() {
                {
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }
            });
        }
    }

    /**
     * If codigos is null, the combo's items are left unchanged. The action handler is set in every
     * case, so this call also restores it after a sync detached it.
     */
    public void cargarListaNumerosCombo() {
        if (codigos != null) {
            if (listacodigos == null) {
                listacodigos = FXCollections.observableArrayList(codigos);
            } else {
                listacodigos.setAll(codigos);
            }
            cmbCodigo.setItems(listacodigos);
        }
        cmbCodigo.setOnAction(e -> {
            seleccionarComboNumero((ActionEvent) e);
        });
    }

    /**
     * If nombres is null, cmbNombre keeps its previous items; no action handler is set here.
     */
    public void cargarListaNombresCombo() {
        if (nombres != null) {
            listaNombres = FXCollections.observableArrayList(nombres);
            cmbNombre.setItems(listaNombres);
        }
    }

    public void limpiarElementos() {

    }

    /**
     * Selects in the code combo the entry whose description equals the given text; if none
     * matches, the value is left as it was.
     */
    public void seleccionarCodigo(String codigo) {
        autoSelectComboBoxValue(cmbCodigo, codigo, Seleccion::getDescripcion);
    }

    public void seleccionarNombre(String nombre) {
        autoSelectComboBoxValue(cmbNombre, nombre, Seleccion::getDescripcion);
    }

    private void cargarTablaPesas() {

    }

    /**
     * Sets the combo's value to each item whose mapped value equals the given one, in list order,
     * so the last match wins. For example, descriptions A12, B7, A12 searched for A12 end on the
     * third item. value must not be null, since equals is called on it.
     */
    public <T, V> void autoSelectComboBoxValue(ComboBox<T> comboBox, V value, Function<T, V> f) {
        comboBox.getItems().stream().filter((t) -> (value.equals(f.apply(t)))).forEachOrdered((t) -> {
            comboBox.setValue(t);
        });
    }

    /**
     * Empties both tables and leaves the combos and the selected id untouched.
     */
    private void limpiarTablas() {
        tablaLactancias.getItems().clear();
        tablaPesas.getItems().clear();
    }

    /**
     * Puts the Closed.png icon on the close button through util.
     */
    public void mostrarIconos() {
        util.iconoBoton(btnCerrar, "Closed.png");
    }

    /**
     * Its state is read by actualizarCombos and passed on as the salidas flag.
     */
    @FXML
    private CheckBox chkSalidas = new CheckBox();

    /**
     * Queries both lists again through the overload that takes salidas, refills both combos and
     * empties the tables. It does not reset the selected animal; actualizarCombos does that before
     * calling it.
     */
    public void cargarListaVacas(Boolean salidas) {
        codigos = servicioVaca.consultarEventosVacaConPartos(EntradaDatos.FINCA, false, salidas);
        nombres = servicioVaca.consultarEventosVacaConPartos(EntradaDatos.FINCA, true, salidas);
        cargarListaNumerosCombo();
        cargarListaNombresCombo();
        limpiarTablas();
    }

    /**
     * The id and the animal are reset first, so a later pick of the previously shown cow still
     * loads. Setting the code combo's value to null with its handler attached runs
     * seleccionarComboNumero with a null pick, which returns at once. Both selection and value are
     * cleared, because the editable code combo can hold a value that the selection model does not.
     */
    @FXML
    public void actualizarCombos(ActionEvent event) {
        idVacaSeleccionada = null;
        vacaSeleccionada = null;
        cmbCodigo.getSelectionModel().clearSelection();
        cmbNombre.getSelectionModel().clearSelection();
        cmbCodigo.setValue(null);
        cmbNombre.setValue(null);
        cargarListaVacas(chkSalidas.isSelected());
    }
}
