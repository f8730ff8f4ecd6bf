/*
 * JavaFX controller for a form that lists, adds, edits and deletes the establishments of the farm
 * whose id is EntradaDatos.FINCA. The field establecimiento is the record being edited, and a null
 * value means a new record is being added. Leaving the code field with text, or selecting a cell
 * in the code column, loads that record. When a record is loaded, the accept button switches to
 * "Modificar" and the delete button appears. aceptar and eliminar then save, update or delete
 * through the services, clear the fields and reload the table with mostrarEstablecimientos.
 * initialize registers every listener, so it must run before the form is used.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Establecimiento;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.servicio.ServicioEid;
import com.fennemex.vampp.servicio.ServicioEstablecimiento;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Stage;
import javafx.util.Callback;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class IdentificacionEstablecimientoControlador implements Initializable {

    @Inject
    private ServicioEstablecimiento servicioEstablecimiento;

    @Inject
    private ServicioEid servicioEid;

    @Inject
    private ServicioFinca servicioFinca;

    @Inject
    private ModalUtil modalUtil;

    @Inject
    private VentanaUtil ventanaUtil;

    @Inject
    private Util util;

    /**
     * Holds the last list loaded by mostrarEstablecimientos, and the getter and setter below
     * expose it.
     */
    private List<Establecimiento> listaEstablecimientos;

    /**
     * These default instances are replaced when the FXML loader injects the view nodes that have a
     * matching fx:id.
     */
    @FXML
    private TextField txtNombreFinca = new TextField();
    @FXML
    private TextField txtCodigo = new TextField();
    @FXML
    private TextField txtNombre = new TextField();
    @FXML
    private Button btnAceptar = new Button();
    @FXML
    private Button btnCancelar = new Button();
    @FXML
    private Button btnEliminar = new Button();
    @FXML
    private TableView tablaEstablecimientos = new TableView();
    @FXML
    private TableColumn tcCodigo = new TableColumn();
    @FXML
    private TableColumn tcNombre = new TableColumn();
    /**
     * This is the record the form is editing, and null means aceptar will insert a new one. The
     * code-field focus listener, the table selection listener, aceptar and eliminar all write to
     * it.
     */
    private Establecimiento establecimiento;

    @Override
    public void initialize(java.net.URL url, ResourceBundle rb) {
        // The form starts in insert mode, with the Save icon shown and the delete button hidden
        // until a record is loaded.
        mostrarIconos();
        btnEliminar.setVisible(false);
        Finca finca = servicioFinca.obtener(EntradaDatos.FINCA);
        txtNombreFinca.setText(finca.getNombre());
        mostrarEstablecimientos();
        // Each call adds another listener, so these registrations belong only in initialize.
        eventoFocusTxtCodigo();
        eventoFocusTxtNombre();
        listenerTablaEstablecimientos();
    }

    @PostConstruct
    public void init() {

    }

    //Validaciones
    public boolean validarNombre(String nombre) {

        // The name is looked up within the current farm, and it counts as a duplicate only if the
        // match has a different code than txtCodigo. For example, if code A1 is named NORTE,
        // keeping NORTE while editing A1 passes. Typing a new code B2 with the name NORTE asks the
        // user for confirmation.
        Establecimiento establecimientoBuscado = servicioEstablecimiento.obtenerPorNombre(EntradaDatos.FINCA, nombre);

        if (establecimientoBuscado != null && !establecimientoBuscado.getCodigo().equals(txtCodigo.getText())) {

            // Only OK_DONE accepts the duplicate name. Any other answer returns focus to the name
            // field and the method returns false.
            Optional<ButtonType> resultModal = modalUtil.mensajeConfirmacion("Ya se registró un establecimiento con ese  nombre (" + nombre + "). Desea continuar?");
            if (resultModal.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
                txtNombre.requestFocus();
                return false;
            }
        }

        return true;
    }

    public boolean validarExisteLetra(TextField txf) {

        // The whole text must contain at least one ASCII letter. "123" fails, "Lote 5" passes, and
        // a value whose only letters are accented, such as "ñ", fails.
        if (!txf.getText().matches(".*[a-zA-Z].*")) {
            modalUtil.mensajeError("El campo debe contener al menos una letra.");
            txf.requestFocus();
            return false;
        }

        return true;
    }

    public void eventoFocusTxtCodigo() {

        txtCodigo.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                /*Al salir del campo del código con un valor se ejecuta la búsqueda.*/
                if (!focusValor && (!txtCodigo.getText().isEmpty() || !txtCodigo.getText().equals(""))) {
                    /*Búsqueda*/
                    establecimiento = servicioEstablecimiento.obtenerPorCodigo(EntradaDatos.FINCA, txtCodigo.getText());
                    // When focus leaves a non-empty code field, the lookup by code decides the
                    // mode. A match fills the name and switches to modify mode with the delete
                    // button shown. No match returns to insert mode and clears the name.
                    if (establecimiento != null) {
                        txtNombre.setText(establecimiento.getNombre());
                        btnEliminar.setVisible(true);
                        btnAceptar.setText("Modificar");
                        util.iconoBoton(btnAceptar, "Modificar.png");
                    } else {
                        btnEliminar.setVisible(false);
                        btnAceptar.setText("Incluir");
                        util.iconoBoton(btnAceptar, "Save.png");
                        establecimiento = null;
                        txtNombre.clear();
                    }
                }
            }
        });
    }

    public void eventoFocusTxtNombre() {

        txtNombre.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                /*Si el usuario no presiona el botón cancelar y se sale del campo del nombre se ejecuta la validación.*/
                if (!focusValor && (!txtNombre.getText().isEmpty() || !txtNombre.getText().equals(""))) {

                    // The name is uppercased only for the duplicate lookup, because aceptar saves
                    // the text exactly as the user typed it.
                    String nombre = txtNombre.getText().toUpperCase();

                    // The node that has just taken focus is checked, so moving from the name field
                    // straight onto Cancel skips validation.
                    Node nodoFocus = txtNombre.getScene().getFocusOwner();
                    String nodoId = nodoFocus.getId();

                    if (!nodoId.equals("btnCancelar")) {

                        // The letter check runs first, and the duplicate check runs only if it
                        // passes. A rejected duplicate clears the name and keeps the user in the
                        // field.
                        if (validarExisteLetra(txtNombre)) {

                            if (!validarNombre(nombre)) {
                                txtNombre.clear();
                                txtNombre.requestFocus();
                            }
                        }
                    }
                }
            }
        });
    }


    @FXML
    public void exitApplication(ActionEvent event) {
        // The window closed is the one that holds the node which fired the event.
        Stage actualStage = (Stage) ((Node) (event.getSource())).getScene().getWindow();
        event.consume();
        actualStage.close();
    }

    @FXML
    public void aceptar() {

        try {

            // The code is checked before the name, and each warning names the missing field.
            // Nothing is saved while either field is empty.
            if (txtCodigo.getText() == null || txtCodigo.getText().isEmpty()) {
                modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el establecimiento no están completos. Por favor complete la información de: [código de establecimiento].");

            } else {
                if (txtNombre.getText() == null || txtNombre.getText().isEmpty()) {
                    modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el establecimiento no están completos. Por favor complete la información de: [nombre].");

                } else {
                    //Incluir
                    if (establecimiento == null) {
                        // With no current record, a new entity is built and linked to the current
                        // farm before it is stored.
                        establecimiento = new Establecimiento();
                        establecimiento.setIdFinca(EntradaDatos.FINCA);
                        establecimiento.setCodigo(txtCodigo.getText());
                        establecimiento.setNombre(txtNombre.getText());
                        servicioEstablecimiento.guardar(establecimiento);
                        modalUtil.mensajeInformacion("Se guardó el registro correctamente");
                        txtNombre.clear();
                        txtCodigo.clear();
                        mostrarEstablecimientos();

                    } else {
                        //Modificar

                        establecimiento = servicioEstablecimiento.obtenerPorId(establecimiento.getId());
                        // The record is fetched again by id, and then the form values, including a
                        // possibly changed code, are applied to that fresh copy before the update.
                        establecimiento.setCodigo(txtCodigo.getText());
                        establecimiento.setNombre(txtNombre.getText());
                        servicioEstablecimiento.actualizar(establecimiento);
                        modalUtil.mensajeInformacion("Se modificó el registro correctamente");
                        // After an update the form goes back to insert mode and the table is
                        // reloaded so the change shows.
                        establecimiento = null;
                        btnEliminar.setVisible(false);
                        txtNombre.clear();
                        txtCodigo.clear();
                        mostrarEstablecimientos();

                    }

                }

            }

        } catch (Exception ex) {
            // Any exception from the services or dialogs goes to util.guardarError instead of
            // reaching the JavaFX event handler.
            util.guardarError(ex);
        }
    }


    @FXML
    public void eliminar() {

        try {

            Optional<ButtonType> result = modalUtil.mensajeConfirmacion("En realidad desea eliminar este establecimiento?");

            // Deletion goes ahead only if the user confirms with OK_DONE and a record is loaded.
            if (result.get().getButtonData() == ButtonBar.ButtonData.OK_DONE && establecimiento != null) {

                // servicioEid counts how many times this establishment id has been used. A null or
                // zero count allows deletion, while a count such as 3 blocks it with an error.
                Integer registrosEstablecimiento = servicioEid.contarEstablecimiento(establecimiento.getId());

                if (registrosEstablecimiento != null && registrosEstablecimiento > 0) {
                    modalUtil.mensajeError("El establecimiento ya fue utilizado y no puede ser eliminado.");
                } else {
                    // After the delete, the fields and current record are cleared and the table is
                    // reloaded.
                    servicioEstablecimiento.eliminar(establecimiento);
                    establecimiento = null;
                    btnEliminar.setVisible(false);
                    txtNombre.clear();
                    txtCodigo.clear();
                    mostrarEstablecimientos();
                    modalUtil.mensajeInformacion("El establecimiento fue borrado.");
                }
            }

        } catch (Exception ex) {
            util.guardarError(ex);
        }
    }


    public void mostrarEstablecimientos() {

        // The list is fetched again on every call. If the service returns null, the table keeps
        // its current items.
        listaEstablecimientos = servicioEstablecimiento.obtenerEstablecimientos(EntradaDatos.FINCA);

        if (listaEstablecimientos != null) {

            ObservableList<Establecimiento> listEstablecimientos = FXCollections.observableArrayList(listaEstablecimientos);
            // PropertyValueFactory reads the values through the codigo and nombre properties or
            // getters of Establecimiento. The factories are set again on each reload.
            tcCodigo.setCellValueFactory((Callback) new PropertyValueFactory("codigo"));
            tcNombre.setCellValueFactory((Callback) new PropertyValueFactory("nombre"));
            // Replacing the items can clear the selection, which fires the selection listener with
            // no selected item.
            tablaEstablecimientos.setItems(listEstablecimientos);
            tablaEstablecimientos.refresh();
        }
    }


    public void listenerTablaEstablecimientos() {
        tablaEstablecimientos.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
            @Override
            public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {

                // A null selection, such as the one caused by reloading the table, is ignored.
                if (tablaEstablecimientos.getSelectionModel().getSelectedItem() != null) {
                    TableView.TableViewSelectionModel selectionModel = tablaEstablecimientos.getSelectionModel();
                    ObservableList selectedCells = selectionModel.getSelectedCells();
                    // Only the first selected cell is read. A cell at column index 0, the code
                    // column, loads the record, and other columns do nothing.
                    TablePosition tablePosition = (TablePosition) selectedCells.get(0);
                    Object val;
                    Integer columna = tablePosition.getColumn();

                    if (columna == 0) {
                        val = tablePosition.getTableColumn().getCellData(newValue);

                        if (val != null) {
                            // The cell value is converted to text, and an empty code is skipped.
                            String codigo = Util.convertirAString(val);
                            if (!codigo.isEmpty()) {
                                // The record is looked up again by code instead of using the row
                                // object. If no record is found, the form is left unchanged.
                                establecimiento = servicioEstablecimiento.obtenerPorCodigo(EntradaDatos.FINCA, codigo);
                                if (establecimiento != null) {
                                    txtCodigo.setText(codigo);
                                    txtNombre.setText(establecimiento.getNombre());
                                    btnEliminar.setVisible(true);
                                    btnAceptar.setText("Modificar");

                                }

                            }

                        }

                    }
                }
            }
        });
    }

    public void mostrarIconos() {

        // Sets the icons shown when the form first opens. The focus listener later swaps the
        // accept button's icon between Save.png and Modificar.png.
        util.iconoBoton(btnEliminar, "Eliminar.png");
        util.iconoBoton(btnAceptar, "Save.png");
    }

    /**
     * Returns the list from the last successful load, which is null before the first load or if
     * the service returned null.
     */
    public List<Establecimiento> getListaEstablecimientos() {
        return listaEstablecimientos;
    }

    public void setListaEstablecimientos(List<Establecimiento> listaEstablecimientos) {
        this.listaEstablecimientos = listaEstablecimientos;
    }

}
