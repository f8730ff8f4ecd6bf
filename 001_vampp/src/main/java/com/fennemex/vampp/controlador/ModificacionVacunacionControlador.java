/*
 * Drives a JavaFX screen for reviewing and deleting treatment records. The user picks a treatment
 * type and an animal sex with two radio groups, then a product, then a date, and the screen fills
 * a table with the animals treated on that date. The flow is: type radio to cargarComboProducto,
 * product combo to cargarComboFecha, date combo to obtenerVacunacion, and eliminar sends the ids
 * of the loaded rows to the treatment service. Every service query reads the shared fields
 * idTratamientoTipo, idTipoAnimal, productoSeleccionado and fechaSeleccionada, so these must be
 * updated before the reload methods run.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.modelo.AplicacionVacunasAnimalesModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioProducto;
import com.fennemex.vampp.servicio.ServicioTratamiento;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class ModificacionVacunacionControlador implements Initializable {

    @Inject
    private ModalUtil modalUtil;

    @Inject
    private Util util;

    @Inject
    private VentanaUtil ventanaUtil;

    @Inject
    private ServicioTratamiento servicioTratamiento;

    @Inject
    private ServicioProducto servicioProducto;

    // Listas para los combobox y de animales

    private List<Seleccion> fechas;

    private List<Seleccion> productos;

    /**
     * Chosen item of the date combo; obtenerVacunacion and eliminar do nothing useful while it is
     * null.
     */
    private Seleccion fechaSeleccionada;

    /**
     * Rows last loaded for the chosen date; eliminar takes the record ids to delete from this
     * list, not from the table.
     */
    private List<AplicacionVacunasAnimalesModelo> listaVacunados;

    // Otros
    private Date fechaTratamiento;

    /**
     * Parses the date combo's description text, so descriptions must be day/month/four-digit-year.
     */
    private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    // 2 = Vacunacion, 1 = Desparasitacion, 3 = Medicamentos
    private Integer idTratamientoTipo;

    private Seleccion productoSeleccionado;

    /**
     * Set by the sex radio listener to EntradaDatos.ANIMAL_HEMBRA or ANIMAL_MACHO and passed to
     * every treatment query.
     */
    private Integer idTipoAnimal;

    // Combos

    @FXML
    private ComboBox<Seleccion> cmbFecha;

    private ObservableList<Seleccion> listaFechas;

    @FXML
    private ComboBox<Seleccion> cmbProducto;

    private ObservableList<Seleccion> listaProductos;

    // Botones
    @FXML
    private Button btnEliminar = new Button();
    @FXML
    private Button btnCerrar = new Button();

    // Radios
    @FXML
    private ToggleGroup grupoRadiosTipo;

    @FXML
    private ToggleGroup grupoRadiosSexo;
    @FXML
    private RadioButton rbVacunacion = new RadioButton();
    @FXML
    private RadioButton rbDesparasitacion = new RadioButton();

    @FXML
    private RadioButton rbMedicamentos = new RadioButton();

    @FXML
    private RadioButton rbHembras = new RadioButton();

    @FXML
    private RadioButton rbMachos = new RadioButton();

    @FXML
    private TableView tablaVacunacion = new TableView();

    @FXML
    private TableColumn tcCodigo = new TableColumn();

    @FXML
    private TableColumn tcNombre = new TableColumn();

    @FXML
    private TableColumn tcNacimiento = new TableColumn();

    @FXML
    private TableColumn tcEdad = new TableColumn();

    @FXML
    private TableColumn tcLactancia = new TableColumn();

    @FXML
    private TableColumn tcParto = new TableColumn();

    /**
     * The listeners are registered before the default radios are selected, so those selections
     * already fire them once.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {

        mostrarIconos();
        // Groups are assigned in code before the listeners are attached, because the listeners
        // watch these groups.
        rbVacunacion.setToggleGroup(grupoRadiosTipo);
        rbDesparasitacion.setToggleGroup(grupoRadiosTipo);
        rbMedicamentos.setToggleGroup(grupoRadiosTipo);
        rbHembras.setToggleGroup(grupoRadiosSexo);
        rbMachos.setToggleGroup(grupoRadiosSexo);
        grupoRadiosSexoListener();
        grupoRadiosTipoListener();
        rbVacunacion.setSelected(true);
        rbHembras.setSelected(true);
        // Cargamos el combo de productos con Vacunacion seleccionada
        cargarComboProducto();
        // Seteamos parametros iniciales
        idTratamientoTipo = 2;
        idTipoAnimal = 1;
        btnEliminar.setVisible(false);

    }

    @PostConstruct
    public void init() {

    }

    /**
     * Returns without change when no product is chosen; otherwise asks for the dates of the
     * current type, product and sex.
     */
    public void cargarComboFecha() {

        if (productoSeleccionado != null) {

            Integer idProducto = Util.convertirAInteger(productoSeleccionado.getId());
            fechas = servicioTratamiento.obtenerFechasTratamiento(idTratamientoTipo, idProducto, idTipoAnimal);
            if (fechas != null) {

                cmbFecha.setCellFactory(lista -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
                cmbFecha.setConverter(
                        new ObservableListStringConverter<Seleccion>(listaFechas, Seleccion::getDescripcion));

                listaFechas = FXCollections.observableArrayList(fechas);
                cmbFecha.setItems(listaFechas);

            } else {

                // A null answer from the service empties the combo rather than leaving the
                // previous product's dates.
                cmbFecha.setItems(null);

            }

        }
    }

    /**
     * Clears the product choice first, so a later cargarComboFecha call returns at once until a
     * new product is picked.
     */
    public void cargarComboProducto() {
        cmbProducto.getSelectionModel().clearSelection();
        productoSeleccionado = null;
        cmbProducto.setItems(null);
        // Obtenemos la lista de Productos segun la finca y tipo de tratamiento
        productos = null;

        // Only the selected radio decides the service call; if none is selected, productos stays
        // null and the combo stays empty.
        if (rbVacunacion.isSelected()) {

            productos = servicioProducto.obtenerVacunasFinca(EntradaDatos.FINCA);

        } else if (rbDesparasitacion.isSelected()) {

            productos = servicioProducto.obtenerDesparasitantesFinca(EntradaDatos.FINCA);

        } else if (rbMedicamentos.isSelected()) {

            productos = servicioProducto.obtenerMedicamentosFinca(EntradaDatos.FINCA);

        }

        if (productos != null) {

            cmbProducto.setCellFactory(lista -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
            cmbProducto.setConverter(
                    new ObservableListStringConverter<Seleccion>(listaProductos, Seleccion::getDescripcion));

            listaProductos = FXCollections.observableArrayList(productos);
            cmbProducto.setItems(listaProductos);

        }

    }

    /**
     * Needs fechaSeleccionada to be set; it then rereads the current combo item and uses its text
     * as the query date.
     */
    public void obtenerVacunacion() {

        if (fechaSeleccionada != null) {

            try {

                fechaSeleccionada = (Seleccion) cmbFecha.getSelectionModel().getSelectedItem();
                fechaTratamiento = dateFormat.parse(fechaSeleccionada.getDescripcion());
                // The query uses the same type, product and sex that produced the date list, so
                // the rows match the chosen date.
                listaVacunados = servicioTratamiento.obtenerAnimalesTratamientoFecha(idTratamientoTipo,
                        Util.convertirAInteger(productoSeleccionado.getId()), idTipoAnimal, fechaTratamiento);
                Integer cantidad = listaVacunados != null ? listaVacunados.size() : 0;

                if (listaVacunados != null) {

                    ObservableList<AplicacionVacunasAnimalesModelo> listVacunados = FXCollections
                            .observableArrayList(listaVacunados);

                    // Each column reads the model property of the given name through its getter on
                    // AplicacionVacunasAnimalesModelo.
                    tcCodigo.setCellValueFactory(new PropertyValueFactory<>("codigo"));
                    tcNombre.setCellValueFactory(new PropertyValueFactory<>("nombre"));
                    tcNacimiento.setCellValueFactory(new PropertyValueFactory<>("nacimiento"));
                    tcEdad.setCellValueFactory(new PropertyValueFactory<>("edad"));
                    tcLactancia.setCellValueFactory(new PropertyValueFactory<>("lac"));
                    tcParto.setCellValueFactory(new PropertyValueFactory<>("parto"));

                    tablaVacunacion.setItems(listVacunados);

                }
            } catch (ParseException ex) {

                ex.printStackTrace();
                util.guardarError(ex);

            }
        } else {

            modalUtil.mensajeAdvertencia("Debe seleccionar una fecha de pesa a mostrar!");

        }
    }

    // Acciones de Botones
    @FXML
    private void eliminar(ActionEvent event) {

        if ((fechaSeleccionada != null) && (productoSeleccionado != null)) {

            Optional<ButtonType> respConfirmacion;
            respConfirmacion = modalUtil.mensajeConfirmacion("¿Está seguro que desea remover todos los datos de esta fecha?");
            if (respConfirmacion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
                return;
            }

            List<Integer> listaIds = new ArrayList<>();
            // Obtenemos los id de la lista de registros
            listaVacunados.forEach(v -> {

                listaIds.add(v.getId());

            });

            // The service reports how many rows it removed; only a count above zero resets the
            // screen.
            if (!listaIds.isEmpty()) {

                Integer totalEliminados = servicioTratamiento.eliminarFechaTratamiento(listaIds);
                if (totalEliminados > 0) {

                    modalUtil.mensajeInformacion("Se eliminaron " + totalEliminados + " registros de la base de datos.");
                    limpiarPantalla();

                } else {

                    modalUtil.mensajeInformacion("No se eliminó ningun registro de la base de datos.");

                }
            }

        }
    }

    @FXML
    public void cancelar(ActionEvent event) {
        util.cerrarVentana(event);
    }

    // Listeners de los combos

    @FXML
    public void seleccionarComboFecha() {
        fechaSeleccionada = cmbFecha.getValue();
        tablaVacunacion.getItems().clear();
        if (fechaSeleccionada != null) {
            this.obtenerVacunacion();
            btnEliminar.setVisible(true);
        } else {
            btnEliminar.setVisible(false);
        }

    }

    @FXML
    public void seleccionarComboProducto() {

        productoSeleccionado = cmbProducto.getValue();
        if (productoSeleccionado != null) {
            // cargar combo fechas
            cargarComboFecha();
            // resetear vacunados
            tablaVacunacion.getItems().clear();
            if (fechaSeleccionada != null) {

                this.obtenerVacunacion();
            }

        } else {

            // With no product there are no dates to offer, so the date combo is emptied.
            cmbFecha.setItems(null);

        }
    }

    // Grupo de radios listener

    public void grupoRadiosSexoListener() {

        grupoRadiosSexo.selectedToggleProperty().addListener((ChangeListener<Toggle>) (observable, anterior, nuevo) -> {
            idTipoAnimal = rbHembras.isSelected() ? EntradaDatos.ANIMAL_HEMBRA : EntradaDatos.ANIMAL_MACHO;
            cargarComboFecha();
            limpiar();
        });

    }

    /**
     * Maps the radios to type codes, vaccination 2, deworming 1, otherwise 3. The product reload
     * clears productoSeleccionado, so the following cargarComboFecha call returns without
     * querying.
     */
    public void grupoRadiosTipoListener() {

        grupoRadiosTipo.selectedToggleProperty().addListener((ChangeListener<Toggle>) (observable, anterior, nuevo) -> {
            idTratamientoTipo = rbVacunacion.isSelected() ? 2 : rbDesparasitacion.isSelected() ? 1 : 3;
            cargarComboProducto();
            cargarComboFecha();
            limpiar();

        });
    }

    // Metodos

    public void limpiar() {
        fechaSeleccionada = null;
        cmbFecha.getSelectionModel().clearSelection();
        btnEliminar.setVisible(false);
    }

    /**
     * Full reset after a deletion: the date list and product choice are cleared, while the product
     * list itself stays loaded.
     */
    public void limpiarPantalla() {
        fechaSeleccionada = null;
        productoSeleccionado = null;
        tablaVacunacion.getItems().clear();
        cmbFecha.setItems(null);
        cmbProducto.getSelectionModel().clearSelection();
        btnEliminar.setVisible(false);
    }

    /**
     * Puts the image files named here on the close and delete buttons.
     */
    public void mostrarIconos() {
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnEliminar, "Eliminar.png");

    }

    /**
     * Accessors expose the loaded state; the setters change fields only and do not refresh any
     * control.
     */
    public List<Seleccion> getFechas() {
        return fechas;
    }

    public void setFechas(List<Seleccion> fechas) {
        this.fechas = fechas;
    }

    public List<Seleccion> getProductos() {
        return productos;
    }

    public void setProductos(List<Seleccion> productos) {
        this.productos = productos;
    }

    public Seleccion getFechaSeleccionada() {
        return fechaSeleccionada;
    }

    public void setFechaSeleccionada(Seleccion fechaSeleccionada) {
        this.fechaSeleccionada = fechaSeleccionada;
    }

    public List<AplicacionVacunasAnimalesModelo> getListaVacunados() {
        return listaVacunados;
    }

    public void setListaVacunados(List<AplicacionVacunasAnimalesModelo> listaVacunados) {
        this.listaVacunados = listaVacunados;
    }

    public Date getFechaTratamiento() {
        return fechaTratamiento;
    }

    public void setFechaTratamiento(Date fechaTratamiento) {
        this.fechaTratamiento = fechaTratamiento;
    }

}
