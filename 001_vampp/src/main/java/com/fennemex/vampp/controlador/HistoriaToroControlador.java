/*
 * Drives a JavaFX screen that shows one farm bull's history, picked either by code or by name.
 * initialize loads both selection lists from servicioAnimal and fills the two combos, and it
 * attaches the code combo's action handler. Picking an entry in either combo looks the animal up
 * by id and moves the other combo to the same animal with its handler detached. It then clears the
 * text fields, refills them through cargarDatos and rebuilds the movements table through
 * cargarTablaMovimientos. idToroSeleccionado is shared by both handlers and stops them from
 * reloading the animal that is already shown.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.modelo.CompraHistoriaModelo;
import com.fennemex.vampp.modelo.HistoriaToroModelo;
import com.fennemex.vampp.modelo.MadresModelo;
import com.fennemex.vampp.modelo.MovimientosSemenToroModelo;
import com.fennemex.vampp.modelo.PadresModelo;
import com.fennemex.vampp.modelo.RegistroModelo;
import com.fennemex.vampp.modelo.SalidaModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.modelo.ServicioToroModelo;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioCompra;
import com.fennemex.vampp.servicio.ServicioMadres;
import com.fennemex.vampp.servicio.ServicioPadres;
import com.fennemex.vampp.servicio.ServicioRegistro;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.servicio.ServicioSemen;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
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
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Stage;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HistoriaToroControlador implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(HistoriaToroControlador.class);

    @FXML
    private ComboBox<Seleccion> cmbCodigo;
    /**
     * Backing list for cmbCodigo; the same instance is handed to the code combo's string
     * converter, so it must exist before the converter is built.
     */
    private ObservableList<Seleccion> listacodigos;

    @FXML
    private ComboBox<Seleccion> cmbNombre;
    private ObservableList<Seleccion> listaNombres;

    @FXML
    private TextField txtNacimiento;
    @FXML
    private TextField txtRaza;
    @FXML
    private TextField txtTipoToro;
    @FXML
    private TextField txtIngreso;
    @FXML
    private TextField txtPadre;
    @FXML
    private TextField txtMadre;
    @FXML
    private TextField txtLote;
    @FXML
    private TextField txtRegistro;
    @FXML
    private TextField txtNombreRegistro;
    @FXML
    private TextField txtSalida;
    @FXML
    private TextField txtComentario;
    @FXML
    private TextField txtValorVenta;

    /**
     * The columns are rebuilt on every load, because natural-service bulls and semen bulls show
     * different column sets.
     */
    @FXML
    private TableView<HistoriaToroModelo> tablaMovimientos = new TableView<>();

    @FXML
    private Button btnCerrar = new Button();

    /**
     * Raw results of the two animal queries; they stay null-safe only because
     * cargarListaNumerosCombo and cargarListaNombresCombo check them before wrapping.
     */
    private List<Seleccion> codigos;
    private List<Seleccion> nombres;
    /**
     * Lookups for the animal that is shown, reset to null at the start of each cargarDatos call.
     */
    private SalidaModelo salida;
    private CompraHistoriaModelo compra;
    private PadresModelo padre;
    private MadresModelo madre;

    @Inject
    private ModalUtil modalUtil;
    @Inject
    private ServicioAnimal servicioAnimal;
    @Inject
    private ServicioSalida servicioSalida;
    @Inject
    private ServicioCompra servicioCompra;
    @Inject
    private ServicioServicio servicioServicio;
    @Inject
    private ServicioSemen servicioSemen;
    @Inject
    private ServicioRegistro servicioRegistro;
    @Inject
    private ServicioPadres servicioPadre;
    @Inject
    private ServicioMadres servicioMadre;
    @Inject
    private Util util;
    @Inject
    VentanaUtil ventanaUtil;

    /**
     * The Animal that is shown; cargarTablaMovimientos may change its ia value from null to 0.
     */
    private Animal animalSeleccion;
    private List<HistoriaToroModelo> listaMovimientos = new ArrayList<>();
    /**
     * Stays null until the first successful selection; both combo handlers compare the chosen id
     * with it and return early on a match.
     */
    private Integer idToroSeleccionado;
    /**
     * Set in initialize from configuration: torosPorNombre picks how the sire is shown and
     * animalesPorNombre picks how the dam is shown.
     */
    private Boolean torosPorNombre = false;
    private Boolean animalesPorNombre = false;
    DecimalFormat df = new DecimalFormat("0");
    DecimalFormat df2 = new DecimalFormat("0.##");

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Needs the injected util, so initialize can only run after injection.
        this.mostrarIconos();

        ventanaUtil = new VentanaUtil();

        this.idToroSeleccionado = null;
        // consultar los numeros y nombres de los animales de finca
        this.codigos = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, EntradaDatos.ANIMAL_TORO, false, true);
        // The same query with the third argument set to true gives the list for the name combo.
        this.nombres = new ArrayList<>();

        this.nombres = servicioAnimal.consultaAnimalesTipoFinca(EntradaDatos.FINCA, EntradaDatos.ANIMAL_TORO, true, true);

        // Must run before the converters below, because they receive listacodigos and
        // listaNombres; a null query result would leave those lists null.
        cargarListaNumerosCombo();
        cargarListaNombresCombo();

        // indicamos si los listados se ordenan por nombre o numero
        this.animalesPorNombre = EntradaDatos.LISTAS_ANIMALES_ORDENAMIENTO.equals("2");
        this.torosPorNombre = EntradaDatos.LOS_TOROS_SE_IDENTIFICAN_POR.equals("2");

        // el combo de numeros sera el por defecto
        this.cmbCodigo.setEditable(true);
        // Both combos render each entry through its description, and the converters map typed text
        // back to an entry in the matching list.
        this.cmbCodigo.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
        this.cmbCodigo.setConverter(new ObservableListStringConverter<>(listacodigos, Seleccion::getDescripcion));
        this.cmbNombre.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
        this.cmbNombre.setConverter(new ObservableListStringConverter<>(listaNombres, Seleccion::getDescripcion));
        
        // Deferred with runLater so that focus is requested once the scene is ready, not while the
        // view is still being built.
        Platform.runLater(() -> cmbCodigo.requestFocus());
    }

    @FXML
    public void exitApplication(ActionEvent event) {
        // The window is the one that owns the control that fired the event, so only this screen
        // closes.
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }

    @FXML
    private void seleccionarComboNumero(ActionEvent event) {
        
        ComboBox<Seleccion> comboNumero = (ComboBox<Seleccion>) event.getSource();
        Seleccion numeroSeleccionado = (Seleccion) comboNumero.getSelectionModel().getSelectedItem();
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();

        // Null arrives when the combo is cleared, including the clearing that this method does
        // itself further down.
        if (numeroSeleccionado == null) {
            return;
        }

        // Returning early when the same toro is picked again avoids repeated service calls and the
        // re-entry caused by syncing the name combo.
        if (Util.convertirAInteger(numeroSeleccionado.getId()).equals(this.idToroSeleccionado)) {
            return;
        }

        // The wait cursor covers the lookup and the table rebuild, and it is reset at the end of
        // the method.
        actualStage.getScene().setCursor(Cursor.WAIT);
        Animal animalSeleccionado = servicioAnimal.obtenerPorId(Util.convertirAInteger(numeroSeleccionado.getId()));

        if (animalSeleccionado != null) {
            if (!Objects.equals(this.idToroSeleccionado, animalSeleccionado.getId())
                    && numeroSeleccionado != null) {
                // An entry whose id is "-2" is not loaded; both combos are emptied instead.
                if (numeroSeleccionado.getId().equals("-2")) {
                    this.cmbCodigo.valueProperty().set(null);
                    this.cmbNombre.valueProperty().set(null);
                } else {
                    this.idToroSeleccionado = animalSeleccionado.getId();
                    this.animalSeleccion = animalSeleccionado;
                    // The name combo's handler is removed while its value is set, so that the
                    // value change does not start seleccionarComboNombre and load the same animal
                    // a second time; the handler is put back right after.
                    this.cmbNombre.setOnAction(null);
                    this.cmbNombre.setValue(new Seleccion(animalSeleccionado.getId(), animalSeleccionado.getNombre()));
                    this.cmbNombre.setOnAction((evento) -> seleccionarComboNombre((ActionEvent) evento));
                    // Fields must be cleared before cargarDatos, because cargarDatos only writes
                    // fields whose related ids are present; without this, values from the previous
                    // toro would remain.
                    this.limpiarElementos();
                    this.cargarDatos(this.animalSeleccion);
                    cargarTablaMovimientos();
                }

            }
        } else {
            // For an unknown id the screen shows a warning and empties the fields, the name
            // selection and the table rows, but keeps the columns.
            modalUtil.mensajeAdvertencia("No existe una toro registrado con ese código en la finca.");
            this.limpiarElementos();
            this.cmbNombre.getSelectionModel().clearSelection();
            limpiarTablas();
        }
        actualStage.getScene().setCursor(Cursor.DEFAULT);

    }

    @FXML
    private void seleccionarComboNombre(ActionEvent event) {

        ComboBox<Seleccion> comboNombre = (ComboBox<Seleccion>) event.getSource();
        Seleccion nombreSeleccionado = (Seleccion) comboNombre.getSelectionModel().getSelectedItem();

        if (nombreSeleccionado == null) {
            return;
        }

        // This path loads the header fields and, like selection by code, rebuilds the movements
        // table.
        if (Util.convertirAInteger(nombreSeleccionado.getId()).equals(this.idToroSeleccionado)) {
            return;
        }

        Animal animalSeleccionado = servicioAnimal.obtenerPorId(Util.convertirAInteger(nombreSeleccionado.getId()));

        if (animalSeleccionado != null) {
            if (!Objects.equals(this.idToroSeleccionado, animalSeleccionado.getId())
                    && nombreSeleccionado != null) {
                try {
                    this.animalSeleccion = animalSeleccionado;
                    this.idToroSeleccionado = animalSeleccionado.getId();
                    // sincronizar el combo de codigos sin disparar su evento
                    this.cmbCodigo.setOnAction(null);
                    // The code combo is given a new Seleccion built from the animal's id and code,
                    // not one of the items taken from listacodigos.
                    this.cmbCodigo.getSelectionModel().select(new Seleccion(idToroSeleccionado, animalSeleccionado.getCodigo()));
                    this.cmbCodigo.setOnAction((evento) -> seleccionarComboNumero((ActionEvent) evento));
                    this.limpiarElementos();
                    this.cargarDatos(this.animalSeleccion);
                    cargarTablaMovimientos();

                } catch (Exception ex) {
                    ex.printStackTrace();
                    this.util.guardarError(ex);
                }
            }

        } else {
            comboNombre.setCellFactory(lista -> new FunctionListCell<>(Seleccion::getDescripcion));
            comboNombre.setConverter(new ObservableListStringConverter<>(listacodigos, Seleccion::getDescripcion));
        }
    }

    /**
     * Fills the header fields from the animal and its related records, doing one service lookup
     * for each related id that is present. Fields with no data get a single space, not an empty
     * string.
     */
    public void cargarDatos(Animal animal) {
        try {
            // Reset so that a lookup skipped for this animal does not leave the previous animal's
            // purchase, sale or parents in place.
            this.compra = null;
            this.salida = null;
            this.madre = null;
            this.padre = null;
            // Any exception in this method, including one thrown while reading a lookup result,
            // goes to util.guardarError, and the fields not yet written keep their cleared values.
            if (animal.getIdSalida() != null) {
                this.salida = servicioSalida.obtenerPorIdSalida(animal.getIdSalida());

                this.txtValorVenta.setText(salida.getValor() != null ? this.salida.getValor().toString() : " ");
                this.txtSalida.setText(this.salida.getFecha() != null ? this.util.convertirFormatoFecha(this.salida.getFecha()) : " ");

            }

            if (animal.getIdCompra() != null) {
                this.compra = servicioCompra.obtenerPorIdCompra(animal.getIdCompra());

                this.txtComentario.setText(this.compra.getComentario() != null ? this.compra.getComentario() : " ");
                this.txtIngreso.setText(this.compra.getFecha() != null ? this.util.convertirFormatoFecha(this.compra.getFecha()) : " ");

            }
            if (animal.getIdPadre() != null) {
                this.padre = servicioPadre.obtenerPorIdPadre(animal.getIdPadre());
                if (this.padre != null) {
                    // With naming by name, a sire with no name falls back to its code and then to
                    // " "; otherwise only the code is used. For example, a null name with code
                    // "A1" shows "A1".
                    if (this.torosPorNombre) {
                        this.txtPadre.setText(this.padre.getNombre() != null ? this.padre.getNombre() : this.padre.getCodigo() != null ? this.padre.getCodigo() : " ");
                    } else {
                        this.txtPadre.setText(this.padre.getCodigo() != null ? this.padre.getCodigo() : " ");
                    }
                    // Marcar los hijos de transferencia de embriones

                    if (padre.getIdEmbrion() != null) {
                        this.txtPadre.setText(this.txtPadre.getText() + " TE");
                    }
                } else {
                    this.txtPadre.setText(" ");
                }

            }

            if (animal.getIdMadre() != null) {
                this.madre = servicioMadre.obtenerPorIdMadre(animal.getIdMadre());
                if (this.madre != null) {
                    // The dam follows the same fallback as the sire, but it is controlled by
                    // animalesPorNombre, not torosPorNombre.
                    if (this.animalesPorNombre) {
                        this.txtMadre.setText(this.madre.getNombre() != null ? this.madre.getNombre() : this.madre.getCodigo() != null ? this.madre.getCodigo() : " ");
                    } else {
                        this.txtMadre.setText(this.madre.getCodigo() != null ? this.madre.getCodigo() : " ");
                    }
                    // Marcar los hijos de transferencia de embriones

                    if (madre.getIdEmbrion() != null) {
                        this.txtMadre.setText(this.txtMadre.getText() + " TE");
                    }
                } else {
                    this.txtMadre.setText(" ");
                }
            }

            // The registry fields are set only when the registry lookup returns a record.
            if (animal.getIdRegistro() != null) {
                RegistroModelo registro = servicioRegistro.obtenerPorIdRegistro(animal.getIdRegistro());
                if (registro != null) {
                    this.txtRegistro.setText(registro.getNumero() != null ? registro.getNumero() : " ");
                    this.txtNombreRegistro.setText(registro.getNombre() != null ? registro.getNombre() : " ");
                }
            }
            // A null ia or an ia of 0 shows "Monta natural", and any other value shows
            // "Inseminación artificial".
            this.txtTipoToro.setText(animal.getIa() == null ? "Monta natural" : animal.getIa().equals(0) ? "Monta natural" : "Inseminación artificial");
            this.txtNacimiento.setText(animal.getNacimiento() == null ? " " : this.util.convertirFormatoFecha(animal.getNacimiento()));
            this.txtRaza.setText(animal.getRaza() == null ? " " : Util.convertirAString(animal.getRaza()));

        } catch (Exception ex) {
            this.util.guardarError(ex);
        }

    }

    /**
     * The code combo's handler is attached here even when no codes were loaded.
     */
    public void cargarListaNumerosCombo() {
        if (this.codigos != null) {
            this.listacodigos = FXCollections.observableArrayList(this.codigos);
            this.cmbCodigo.setItems(this.listacodigos);
        }
        this.cmbCodigo.setOnAction((evento) -> seleccionarComboNumero((ActionEvent) evento));
    }

    /**
     * No handler is attached here; cmbNombre gets its handler from the view or when
     * seleccionarComboNumero puts its handler back.
     */
    public void cargarListaNombresCombo() {
        if (this.nombres != null) {
            this.listaNombres = FXCollections.observableArrayList(this.nombres);
            this.cmbNombre.setItems(this.listaNombres);
        }
    }

    /**
     * Clears all twelve header text fields; the combos and the table are left as they are.
     */
    public void limpiarElementos() {
        this.txtNacimiento.setText("");
        this.txtMadre.setText("");
        this.txtPadre.setText("");
        this.txtRaza.setText("");
        this.txtLote.setText("");
        this.txtIngreso.setText("");
        this.txtTipoToro.setText("");
        this.txtSalida.setText("");
        this.txtComentario.setText("");
        this.txtValorVenta.setText("");
        this.txtRegistro.setText("");
        this.txtNombreRegistro.setText("");
    }

    /**
     * Selects a code entry by matching its description text exactly.
     */
    public void seleccionarCodigo(String codigo) {
        autoSelectComboBoxValue(this.cmbCodigo, codigo, Seleccion::getDescripcion);
    }

    public void seleccionarNombre(String nombre) {
        autoSelectComboBoxValue(this.cmbNombre, nombre, Seleccion::getDescripcion);
    }

    /**
     * Rebuilds the movements table. Semen movements are shown only when ia is 1 and the semen
     * service returns at least one row; in every other case natural service records are shown. For
     * example, an ia of 2 never queries semen, so listaSemen stays null and the service path runs.
     */
    private void cargarTablaMovimientos() {
        // Clearing the columns is needed because the column set depends on which kind of movement
        // is shown.
        tablaMovimientos.getColumns().clear();
        listaMovimientos = new ArrayList<>();
        List<MovimientosSemenToroModelo> listaSemen = null;

        // A null ia is written back as 0 on the Animal object itself, so the later comparisons can
        // unbox it safely.
        if (animalSeleccion.getIa() == null) {
            animalSeleccion.setIa(0);
        }

        if (animalSeleccion.getIa() == 1) {
            listaSemen = servicioSemen.obtenerMovimientosPorIdToro(idToroSeleccionado);
        }

        // Falling back when the semen list is empty means an artificial-insemination bull with no
        // semen movements still shows its natural services.
        if (animalSeleccion.getIa() == 0 || listaSemen == null || listaSemen.isEmpty()) {
            // traer el listado de los Servicios por monta
            List<ServicioToroModelo> listaServicios = servicioServicio.obtenerPorIdToro(this.idToroSeleccionado);
            if (listaServicios != null) {
                // Each service record becomes one row; the fields copied are date, cow, lactation,
                // service number, days after calving, age and result.
                for (ServicioToroModelo servicio : listaServicios) {
                    HistoriaToroModelo movimiento = new HistoriaToroModelo();
                    movimiento.setFechaEvento(servicio.getFecha());
                    movimiento.setVaca(servicio.getVaca());
                    movimiento.setLactancia(servicio.getLactancia());
                    movimiento.setServicios(servicio.getNumeroServicio());
                    movimiento.setPosParto(servicio.getPosParto());
                    movimiento.setEdad(servicio.getEdad());
                    movimiento.setResultado(servicio.getResultado());
                    listaMovimientos.add(movimiento);
                }
            }
        } else {
            if (listaSemen != null) {
                // Each semen movement becomes one row; the fields copied are date, movement,
                // quantity in, quantity out, destination and result.
                for (MovimientosSemenToroModelo semen : listaSemen) {

                    HistoriaToroModelo movimiento = new HistoriaToroModelo();
                    movimiento.setFechaEvento(semen.getFecha());
                    movimiento.setMovimiento(semen.getMovimiento());
                    movimiento.setIngreso(semen.getIngreso());
                    movimiento.setSalida(semen.getSalida());
                    movimiento.setDestino(semen.getDestino());
                    movimiento.setResultado(semen.getResultado());

                    listaMovimientos.add(movimiento);
                }
            }
        }
        ObservableList<HistoriaToroModelo> listMovimientos = FXCollections.observableArrayList(listaMovimientos);

        // The Movimiento column comes first, and only on the semen path; both paths then share the
        // date column and end with Resultado.
        if (animalSeleccion.getIa() == 1 && listaSemen != null && !listaSemen.isEmpty()) {
            TableColumn<HistoriaToroModelo, String> columnaMovimiento = new TableColumn("Movimiento");
            columnaMovimiento.setCellValueFactory(new PropertyValueFactory("movimiento"));
            columnaMovimiento.setPrefWidth(100);
            tablaMovimientos.getColumns().add(columnaMovimiento);
        }
            TableColumn<HistoriaToroModelo, Date> columnaFecha = new TableColumn("FechaEvento");
            columnaFecha.setCellValueFactory(new PropertyValueFactory("fechaEvento"));
            // Each cell keeps its own formatter and shows the date as two-digit day, two-digit
            // month and four-digit year separated by slashes; empty cells and null dates show no
            // text.
            columnaFecha.setCellFactory(col -> new TableCell<HistoriaToroModelo, Date>() {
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
            columnaFecha.setPrefWidth(100);
            tablaMovimientos.getColumns().add(columnaFecha);

        // Uses the same condition as the data branch above, so the columns always match the kind
        // of rows that were loaded.
        if (animalSeleccion.getIa() == 0 || listaSemen == null || listaSemen.isEmpty()) {
            TableColumn<HistoriaToroModelo, String> columnaVaca = new TableColumn("Vaca");
            // PropertyValueFactory finds each value by property name on HistoriaToroModelo, so
            // these strings must match its getter or property names.
            columnaVaca.setCellValueFactory(new PropertyValueFactory("vaca"));
            columnaVaca.setPrefWidth(80);
            tablaMovimientos.getColumns().add(columnaVaca);
            TableColumn<HistoriaToroModelo, String> columnaLactancia = new TableColumn("Lactancia");
            columnaLactancia.setCellValueFactory(new PropertyValueFactory("lactancia"));
            columnaLactancia.setPrefWidth(70);
            tablaMovimientos.getColumns().add(columnaLactancia);
            TableColumn<HistoriaToroModelo, String> columnaServicios = new TableColumn("Servicios");
            columnaServicios.setCellValueFactory(new PropertyValueFactory("servicios"));
            columnaServicios.setPrefWidth(70);
            tablaMovimientos.getColumns().add(columnaServicios);
            TableColumn<HistoriaToroModelo, String> columnaPosParto = new TableColumn("P.P");
            columnaPosParto.setCellValueFactory(new PropertyValueFactory("posParto"));
            columnaPosParto.setPrefWidth(80);
            tablaMovimientos.getColumns().add(columnaPosParto);
            TableColumn<HistoriaToroModelo, String> columnaEdad = new TableColumn("Edad");
            columnaEdad.setCellValueFactory(new PropertyValueFactory("edad"));
            columnaEdad.setPrefWidth(90);
            tablaMovimientos.getColumns().add(columnaEdad);
        } else {
            TableColumn<HistoriaToroModelo, String> columnaIngreso = new TableColumn("Ingreso");
            columnaIngreso.setCellValueFactory(new PropertyValueFactory("ingreso"));
            columnaIngreso.setPrefWidth(70);
            tablaMovimientos.getColumns().add(columnaIngreso);
            TableColumn<HistoriaToroModelo, String> columnaSalida = new TableColumn("Salida");
            columnaSalida.setCellValueFactory(new PropertyValueFactory("salida"));
            columnaSalida.setPrefWidth(70);
            tablaMovimientos.getColumns().add(columnaSalida);
                TableColumn<HistoriaToroModelo, String> columnaCosto = new TableColumn("Costo");
                columnaCosto.setCellValueFactory(new PropertyValueFactory("costo"));
                columnaCosto.setPrefWidth(70);
                tablaMovimientos.getColumns().add(columnaCosto);
            TableColumn<HistoriaToroModelo, String> columnaDestino = new TableColumn("Destino/vaca");
            columnaDestino.setCellValueFactory(new PropertyValueFactory("destino"));
            columnaDestino.setPrefWidth(80);
            tablaMovimientos.getColumns().add(columnaDestino);
        }
        TableColumn<HistoriaToroModelo, String> columnaResultado = new TableColumn("Resultado");
        columnaResultado.setCellValueFactory(new PropertyValueFactory("resultado"));
        columnaResultado.setPrefWidth(80);
        tablaMovimientos.getColumns().add(columnaResultado);
        // Setting the items last replaces the previous toro's rows in one step.
        tablaMovimientos.setItems(listMovimientos);
    }

    /**
     * Sets the combo value to every item whose mapped value equals the one given, in list order,
     * so when several items match, the last one stays selected; no match leaves the combo
     * unchanged. The value must not be null, because equals is called on it.
     */
    public <T, V> void autoSelectComboBoxValue(ComboBox<T> comboBox, V value, Function<T, V> f) {
        comboBox.getItems().stream()
                .filter((t) -> (value.equals(f.apply(t))))
                .forEachOrdered((t) -> {
                    comboBox.setValue(t);
                });
    }

    private void limpiarTablas() {
        // Removes the rows but leaves the columns, so the header of the last toro's layout stays
        // visible.
        tablaMovimientos.getItems().clear();
    }

    public void mostrarIconos() {
        // Puts the image from "Closed.png" on the close button through util.
        this.util.iconoBoton(this.btnCerrar, "Closed.png");
    }

}
