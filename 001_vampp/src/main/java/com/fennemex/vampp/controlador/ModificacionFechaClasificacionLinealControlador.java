/*
 * JavaFX controller for a window that changes or deletes a linear-classification date for the
 * chosen breed. The user picks a breed with the radio buttons and a date from the combo box.
 * Choosing a date loads that date's classifications into the table and shows the previous date.
 * Changing the date first checks the day gap, whether the new date is already taken, and each
 * listed animal's birth, purchase and exit dates, then updates the date record. The breed code,
 * the selected item, the loaded rows and both dates are kept in fields shared by the handlers, so
 * a date must be selected and loaded before modifying or deleting.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Compra;
import com.fennemex.vampp.entidad.FechaClasificacionLineal;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.modelo.ClasificacionLinealModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioClasificacionLineal;
import com.fennemex.vampp.servicio.ServicioCompra;
import com.fennemex.vampp.servicio.ServicioFechaClasificacionLineal;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class ModificacionFechaClasificacionLinealControlador implements Initializable {

    @Inject
    private ModalUtil modalUtil;
    @Inject
    private Util util;
    @Inject
    private VentanaUtil ventanaUtil;
    @Inject
    private ServicioFinca servicioFinca;
    @Inject
    private ServicioFechaClasificacionLineal servicioFechaClasificacionLineal;
    @Inject
    private ServicioClasificacionLineal servicioClasificacionLineal;
    @Inject
    private ServicioAnimal servicioAnimal;
    @Inject
    private ServicioCompra servicioCompra;
    @Inject
    private ServicioSalida servicioSalida;

    /**
     * Items last returned by the service for the combo box. Depending on the checkbox, the service
     * is called with "24" or an empty filter.
     */
    private List<Seleccion> fechas;
    /**
     * Combo item currently loaded into the table. Null means nothing is loaded, which makes
     * eliminar and modificar stop early.
     */
    private Seleccion fechaSeleccionada;
    /**
     * Rows loaded for fechaSeleccionada. validarAnimales and modificarFecha read them, so they
     * must match the item still selected.
     */
    private List<ClasificacionLinealModelo> listaClasificacion;
    private Finca objetoFinca;
    private Integer finca;
    /**
     * Parsed replacement date, written by the focus listener on txtNuevaFecha and read by
     * modificarFecha when the record is saved.
     */
    private Date nuevaFecha;
    /**
     * Date of the selected item, parsed from its description with dateFormat. It is the key,
     * together with raza, for finding the date record to update or delete.
     */
    private Date fechaClasificacion;
    /**
     * Single "dd/MM/yyyy" format, used both to parse combo descriptions and to display dates.
     * Descriptions in any other layout fail with ParseException.
     */
    private DateFormat dateFormat;
    /**
     * Breed code passed to every date query: "H" when rbHolstein is selected, otherwise "J".
     */
    private String raza;

    @FXML
    private final ToggleGroup grupoRadiosRaza;
    @FXML
    private RadioButton rbHolstein;
    @FXML
    private RadioButton rbJersey;
    @FXML
    private ComboBox<Seleccion> cmbFecha;
    private ObservableList<Seleccion> listaFechas;
    @FXML
    private Button btnModificar;
    @FXML
    private Button btnEliminar;
    @FXML
    private Button btnCerrar;
    @FXML
    private TextField txtNuevaFecha;
    @FXML
    private TextField txtFechaAnterior;
    @FXML
    private CheckBox chkFechas;
    @FXML
    private TableView tablaClasificacion;
    @FXML
    private TableColumn tcCodigo;
    @FXML
    private TableColumn tcNombre;
    @FXML
    private TableColumn tcEdad;
    @FXML
    private TableColumn tcLactancia;
    @FXML
    private TableColumn tcParto;
    @FXML
    private TableColumn tcPuntaje;

    public ModificacionFechaClasificacionLinealControlador() {
        dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        grupoRadiosRaza = new ToggleGroup();
        rbHolstein = new RadioButton();
        rbJersey = new RadioButton();
        btnModificar = new Button();
        btnEliminar = new Button();
        btnCerrar = new Button();
        txtNuevaFecha = new TextField();
        txtFechaAnterior = new TextField();
        chkFechas = new CheckBox();
        tablaClasificacion = new TableView();
    }

    @PostConstruct
    public void init() {
    }

    /**
     * The order of steps matters. raza is set before the combo is first loaded because
     * cargarComboFecha reads it. Holstein is selected before listenerRaza adds the listener, so
     * that initial selection does not trigger a reload and clear.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        mostrarIconos();
        btnEliminar.setVisible(false);
        rbHolstein.setToggleGroup(grupoRadiosRaza);
        rbJersey.setToggleGroup(grupoRadiosRaza);
        rbHolstein.setSelected(true);
        raza = "H";
        finca = EntradaDatos.FINCA;
        objetoFinca = servicioFinca.obtener(finca);
        listenerRaza();
        checkFechas();
        cargarComboFecha(true);
        eventoFocusTxtFecha();
    }

    /**
     * With ultimas true the service is asked with "24", otherwise with an empty filter. When the
     * service returns null, the combo keeps its previous items and cell setup.
     */
    public void cargarComboFecha(Boolean ultimas) {
        if (ultimas) {
            fechas = servicioFechaClasificacionLineal.obtenerFechas(raza, "24");
        } else {
            fechas = servicioFechaClasificacionLineal.obtenerFechas(raza, "");
        }
        if (fechas != null) {
            cmbFecha.setCellFactory(listView -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));
            cmbFecha.setConverter(new ObservableListStringConverter<Seleccion>(listaFechas, Seleccion::getDescripcion));
            listaFechas = FXCollections.observableArrayList(fechas);
            cmbFecha.setItems(listaFechas);
        }
    }

    /**
     * Only proceeds when seleccionarComboFecha has already set fechaSeleccionada. It re-reads the
     * combo's selection, parses its description into fechaClasificacion, loads the rows, then sets
     * up the columns and fills the table.
     */
    public void consultarClasificacionesFinca() {
        if (fechaSeleccionada != null) {
            try {
                fechaSeleccionada = (Seleccion) cmbFecha.getSelectionModel().getSelectedItem();
                Integer idFechaSeleccionada = Util.convertirAInteger(fechaSeleccionada.getId());
                fechaClasificacion = dateFormat.parse(fechaSeleccionada.getDescripcion());
                listaClasificacion = servicioClasificacionLineal.obtenerClasificacionFecha(idFechaSeleccionada);
                // The previous date is written only when the service finds one. Otherwise
                // txtFechaAnterior keeps its current text, which limpiar and limpiarPantalla reset
                // to null.
                Date fechaAnterior = servicioFechaClasificacionLineal.obtenerFechaAnterior(fechaClasificacion);
                if (fechaAnterior != null) {
                    txtFechaAnterior.setText(dateFormat.format(fechaAnterior));
                }
                ObservableList<ClasificacionLinealModelo> listClasificacion = FXCollections.observableArrayList(listaClasificacion);
                tcCodigo.setCellValueFactory(new PropertyValueFactory<ClasificacionLinealModelo, String>("codigo"));
                tcNombre.setCellValueFactory(new PropertyValueFactory<ClasificacionLinealModelo, String>("nombre"));
                tcEdad.setCellValueFactory(new PropertyValueFactory<ClasificacionLinealModelo, Integer>("edad"));
                tcParto.setCellValueFactory(new PropertyValueFactory<ClasificacionLinealModelo, Date>("parto"));
                // Shows the birth date as dd/MM/yyyy instead of the default Date text.
                tcParto.setCellFactory((Util.AbstractConvertCellFactory<Object, Date>) value -> {
                    return new SimpleDateFormat("dd/MM/yyyy").format(value);
                });
                tcLactancia.setCellValueFactory(new PropertyValueFactory<ClasificacionLinealModelo, String>("lactancia"));
                tcPuntaje.setCellValueFactory(new PropertyValueFactory<ClasificacionLinealModelo, Float>("fs"));
                tablaClasificacion.setItems(listClasificacion);
            } catch (ParseException ex) {
                ex.printStackTrace();
                util.guardarError(ex);
            }
        } else {
            modalUtil.mensajeAdvertencia("Debe seleccionar una fecha de peso a mostrar!");
        }
    }

    /**
     * Deletes the whole selected date after confirmation. The date record is looked up by
     * fechaClasificacion and raza and removed first, then its classifications are removed by the
     * record's id. The screen is reset only when at least one classification was deleted, and the
     * count is reported to the user.
     */
    @FXML
    private void eliminar(ActionEvent event) {
        if (fechaSeleccionada == null) {
            return;
        }
        Optional<ButtonType> respConfirmacion = modalUtil.mensajeConfirmacion("¿Está seguro que desea remover todos los datos de esta fecha?");
        if (respConfirmacion.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
            return;
        }
        // The ids gathered here are used only to test whether the loaded date has any rows.
        List<Integer> listaIds = new ArrayList<>();
        for (int i = 0; i < listaClasificacion.size(); i++) {
            listaIds.add(listaClasificacion.get(i).getId());
        }
        FechaClasificacionLineal objetoFechaClasificacion = servicioFechaClasificacionLineal.obtenerPorFechaRaza(fechaClasificacion, raza);
        try {
            if (objetoFechaClasificacion != null) {
                servicioFechaClasificacionLineal.eliminar(objetoFechaClasificacion);
            }
            if (!listaIds.isEmpty()) {
                Integer eliminados = servicioClasificacionLineal.eliminarFechaClasificacion(objetoFechaClasificacion.getId());
                if (eliminados > 0) {
                    modalUtil.mensajeInformacion(eliminados + " registros eliminados.");
                    limpiarPantalla();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            util.guardarError(ex);
        }
    }

    /**
     * Checks that a date is selected and the new-date field is not blank, then validates the text.
     * validarFecha returns a map whose key 1 holds a usable date. Only when that date passes
     * validarFechaEvento is the field rewritten as dd/MM/yyyy and modificarFecha called. In every
     * other case the field is cleared.
     */
    @FXML
    private void modificar(ActionEvent event) {
        if (fechaSeleccionada == null) {
            modalUtil.mensajeError("No se ha seleccionado la fecha de peso.");
            return;
        }
        if (txtNuevaFecha.getText() == null || txtNuevaFecha.getText().isEmpty()) {
            modalUtil.mensajeError("Debe indicar la nueva fecha de peso.");
            return;
        }
        Map<Integer, Date> mapFecha = util.validarFecha(txtNuevaFecha.getText());
        if (mapFecha.containsKey(1)) {
            Date nuevaFecha = mapFecha.get(1);
            if (validarFechaEvento(nuevaFecha)) {
                txtNuevaFecha.setText(new SimpleDateFormat("dd/MM/yyyy").format(mapFecha.get(1)));
                modificarFecha();
                return;
            } else {
                nuevaFecha = mapFecha.get(0);
                txtNuevaFecha.clear();
            }
        } else {
            Date nuevaFecha = mapFecha.get(0);
            txtNuevaFecha.clear();
        }
    }

    @FXML
    public void cancelar(ActionEvent event) {
        util.cerrarVentana(event);
    }

    /**
     * Checkbox handler. When checked, the combo is loaded with the empty filter, otherwise with
     * "24".
     */
    @FXML
    public void checkFechas() {
        if (chkFechas.isSelected()) {
            cargarComboFecha(false);
        } else {
            cargarComboFecha(true);
        }
    }

    /**
     * Items are compared by reference, so picking the same object again does nothing.
     * fechaSeleccionada is assigned before consultarClasificacionesFinca runs because that method
     * returns a warning when it is null. The delete button is shown only after a date has been
     * loaded.
     */
    @FXML
    public void seleccionarComboFecha() {
        Seleccion fecha = (Seleccion) cmbFecha.getValue();
        btnEliminar.setVisible(false);
        if (fechaSeleccionada == null || (fechaSeleccionada != null && fecha != fechaSeleccionada)) {
            tablaClasificacion.setItems(null);
            fechaSeleccionada = fecha;
            if (fechaSeleccionada != null) {
                consultarClasificacionesFinca();
                btnEliminar.setVisible(true);
            }
        }
    }

    /**
     * Any change in the breed radio group recomputes raza and reloads the combo with the current
     * checkbox state, for example unchecked gives the "24" filter. It then clears the screen,
     * because the loaded rows belong to the other breed.
     */
    public void listenerRaza() {
        grupoRadiosRaza.selectedToggleProperty().addListener(
                (ChangeListener) (o, oldVal, newVal) -> {
                    raza = rbHolstein.isSelected() ? "H" : "J";
                    cargarComboFecha(!chkFechas.isSelected());
                    limpiar();
                });
    }

    /**
     * Resets the inputs, the table and the combo selection but keeps the combo items. It is used
     * after a breed change, where cargarComboFecha has already replaced the items.
     */
    public void limpiar() {
        txtNuevaFecha.setText(null);
        txtFechaAnterior.setText(null);
        fechaSeleccionada = null;
        tablaClasificacion.setItems(null);
        cmbFecha.getSelectionModel().clearSelection();
    }

    /**
     * Like limpiar, but it reloads the combo items from the service. Used after an update or
     * delete so the changed date shows up in the list.
     */
    public void limpiarPantalla() {
        txtNuevaFecha.setText(null);
        txtFechaAnterior.setText(null);
        fechaSeleccionada = null;
        tablaClasificacion.setItems(null);
        cargarComboFecha(!chkFechas.isSelected());
    }

    /**
     * Runs the checks in order, and later ones run only while earlier ones pass. A gap above 31
     * days or of 0 days gives an error, for example 32 is rejected and 31 is accepted. A new date
     * that already has a record for this breed is rejected. Finally validarAnimales checks the
     * loaded animals. Each failure shows its own message.
     */
    public boolean validarFechaEvento(Date fecha) {
        Boolean resultado = true;
        Long diferencia = Util.obtenerDiferenciaDeDiasEntreFechas(fecha, fechaClasificacion);
        if (diferencia > 31) {
            modalUtil.mensajeError("No se permite un cambio de más de 31 días en la fecha.");
            resultado = false;
        }
        if (diferencia == 0) {
            modalUtil.mensajeError("La fecha indicada es igual a la actual.");
            resultado = false;
        }
        if (resultado) {
            FechaClasificacionLineal nuevaFechaClasificacion = servicioFechaClasificacionLineal.obtenerPorFechaRaza(fecha, raza);
            if (nuevaFechaClasificacion != null) {
                modalUtil.mensajeError("Ya se registraron datos de clasificación para esta fecha.");
                resultado = false;
            }
        }
        if (resultado && !validarAnimales(fecha)) {
            resultado = false;
        }
        return resultado;
    }

    /**
     * Fetches each loaded row's animal and, when present, its purchase and exit records. A new
     * date before the birth or purchase date, or after the exit date, is an inconsistency. The map
     * is keyed by animal code, so an animal failing several checks keeps only the last message,
     * for example a failed exit check replaces a failed birth check. All problems are reported in
     * one message.
     */
    public boolean validarAnimales(Date fecha) {
        Boolean validacion = true;
        Map<String, String> inconsistencias = new HashMap<>();
        for (int i = 0; i < listaClasificacion.size(); i++) {
            Integer idAnimal = listaClasificacion.get(i).getIdAnimal();
            Animal animal = servicioAnimal.obtenerPorId(idAnimal);
            if (animal.getNacimiento().after(fecha)) {
                inconsistencias.put(animal.getCodigo(), "Fecha de nacimiento " + dateFormat.format(animal.getNacimiento()));
                validacion = false;
            }
            if (animal.getIdCompra() != null) {
                Compra compra = servicioCompra.obtenerPorId(animal.getIdCompra());
                if (compra.getFecha().after(fecha)) {
                    inconsistencias.put(animal.getCodigo(), "Fecha de compra " + dateFormat.format(compra.getFecha()));
                    validacion = false;
                }
            }
            if (animal.getIdSalida() != null) {
                Salida salida = servicioSalida.obtenerPorId(animal.getIdSalida());
                if (salida.getFecha().before(fecha)) {
                    inconsistencias.put(animal.getCodigo(), "Fecha de salida " + dateFormat.format(salida.getFecha()));
                    validacion = false;
                }
            }
        }
        if (!inconsistencias.isEmpty()) {
            String mensaje = "El cambio no es permitido debido a que existen inconsistencias con respecto a los eventos indicados de los siguientes animales: \nAnimal\t\tEvento\n";
            // HashMap iteration order is unspecified, so the animals may appear in any order in
            // the message.
            for (Map.Entry<String, String> set : inconsistencias.entrySet()) {
                mensaje += set.getKey() + "\t\t" + set.getValue() + "\n";
            }
            modalUtil.mensajeError(mensaje);
        }
        return validacion;
    }

    /**
     * When the field loses focus, non-blank text is validated. A valid date is stored in
     * nuevaFecha and rewritten as dd/MM/yyyy, otherwise nuevaFecha takes the map's key 0 value and
     * the field is cleared. Blank text is normalised to an empty string.
     */
    public void eventoFocusTxtFecha() {
        txtNuevaFecha.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                if (!focusValor) {
                    if (txtNuevaFecha.getText() != null && !txtNuevaFecha.getText().isEmpty()) {
                        Map<Integer, Date> mapFecha = util.validarFecha(txtNuevaFecha.getText());
                        if (mapFecha.containsKey(1)) {
                            nuevaFecha = mapFecha.get(1);
                            txtNuevaFecha.setText(dateFormat.format(nuevaFecha).toString());
                        } else {
                            nuevaFecha = mapFecha.get(0);
                            txtNuevaFecha.clear();
                        }
                    } else {
                        txtNuevaFecha.setText("");
                    }
                }
            }
        });
    }

    /**
     * Updates the date only when the loaded date has rows. The record is found again by the old
     * fechaClasificacion and raza, given nuevaFecha from the focus listener, and saved. The combo
     * is then reloaded. Failures are printed and logged, and no success message is shown.
     */
    public void modificarFecha() {
        List<Integer> listaIds = new ArrayList<>();
        for (int i = 0; i < listaClasificacion.size(); i++) {
            listaIds.add(listaClasificacion.get(i).getIdAnimal());
        }
        if (!listaIds.isEmpty()) {
            try {
                FechaClasificacionLineal objetoFechaClasificacionLineal = servicioFechaClasificacionLineal.obtenerPorFechaRaza(fechaClasificacion, raza);
                objetoFechaClasificacionLineal.setFecha(nuevaFecha);
                servicioFechaClasificacionLineal.actualizar(objetoFechaClasificacionLineal);
                modalUtil.mensajeInformacion("Se modificó la fecha del registro.");
                limpiarPantalla();
            } catch (Exception ex) {
                ex.printStackTrace();
                util.guardarError(ex);
            }
        }
    }

    public void mostrarIconos() {
        util.iconoBoton(btnEliminar, "Eliminar.png");
        util.iconoBoton(btnModificar, "ModificarFecha.png");
        util.iconoBoton(btnCerrar, "Closed.png");
    }

    /**
     * The accessors below read and write the shared state directly, without reloading the combo or
     * the table.
     */
    public List<Seleccion> getFechas() {
        return fechas;
    }

    public void setFechas(List<Seleccion> fechas) {
        this.fechas = fechas;
    }

    public Seleccion getFechaSeleccionada() {
        return fechaSeleccionada;
    }

    public void setFechaSeleccionada(Seleccion fechaSeleccionada) {
        this.fechaSeleccionada = fechaSeleccionada;
    }

    public List<ClasificacionLinealModelo> getListaClasificacion() {
        return listaClasificacion;
    }

    public void setListaClasificacion(List<ClasificacionLinealModelo> listaClasificacion) {
        this.listaClasificacion = listaClasificacion;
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

    public Date getNuevaFecha() {
        return nuevaFecha;
    }

    public void setNuevaFecha(Date nuevaFecha) {
        this.nuevaFecha = nuevaFecha;
    }

    public Date getFechaClasificacion() {
        return fechaClasificacion;
    }

    public void setFechaClasificacion(Date fechaClasificacion) {
        this.fechaClasificacion = fechaClasificacion;
    }

    public DateFormat getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(DateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }
}
