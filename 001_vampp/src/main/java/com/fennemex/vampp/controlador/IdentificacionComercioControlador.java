/*
 * Runs a JavaFX form for creating, editing and deleting comercio records of one chosen type, with
 * a table that lists the records of that type. initialize fills a type combo with four fixed
 * choices, selects the first, loads the table and attaches listeners to the code field, the name
 * field and the table. When the code field loses focus, or a row is picked in the table, the
 * record is looked up by code and type and copied into the form. Two fields hold the shared state:
 * comercioModelo is the record found, and null there means aceptar inserts a new record; comercio
 * is the entity that aceptar and eliminar write. Deletion is refused when ServicioSalida counts
 * any uses of the comercio.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Comercio;
import com.fennemex.vampp.entidad.Localizacion;
import com.fennemex.vampp.modelo.ComercioModelo;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioComercio;
import com.fennemex.vampp.servicio.ServicioLocalizacion;
import com.fennemex.vampp.servicio.ServicioSalida;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.net.URL;
import java.util.ArrayList;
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
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Stage;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public class IdentificacionComercioControlador implements Initializable {

    @Inject
    private ServicioComercio servicioComercio;
    @Inject
    private ServicioLocalizacion servicioLocalizacion;
    @Inject
    private ServicioSalida servicioSalida;
    @Inject
    private ModalUtil modalUtil;
    @Inject
    private Util util;
    @Inject
    private VentanaUtil ventanaUtil;
    /**
     * Current type filter; its id, converted to Integer, is passed to every lookup by code or
     * name, to the table query and to the entity's tipo.
     */
    private Seleccion tipoComercioSeleccionado;
    /**
     * Filled by mostrarComercios on each reload; this class reads it only through the getter.
     */
    private List<ComercioModelo> listaComercios;

    /**
     * FXMLLoader replaces these default instances with the scene's nodes when an fx:id matches the
     * field name; the defaults matter only for a field the FXML does not bind.
     */
    @FXML
    private TextField txtCodigo = new TextField();
    @FXML
    private TextField txtNombre = new TextField();
    @FXML
    private TextField txtTelefono = new TextField();
    @FXML
    private TextField txtDireccion = new TextField();
    @FXML
    private TextField txtEmail = new TextField();
    @FXML
    private ComboBox<Seleccion> cboTipoComercio;
    @FXML
    private Button btnAceptar = new Button();
    @FXML
    private Button btnCancelar = new Button();
    @FXML
    private Button btnEliminar = new Button();
    @FXML
    private TableView tablaComercios = new TableView();
    @FXML
    private TableColumn tcCodigo = new TableColumn();
    @FXML
    private TableColumn tcTipo = new TableColumn();
    @FXML
    private TableColumn tcTelefono = new TableColumn();
    @FXML
    private TableColumn tcNombre = new TableColumn();
    @FXML
    private TableColumn tcDireccion = new TableColumn();
    /**
     * Entity that aceptar and eliminar act on; it is built from comercioModelo by
     * llenarDatosComercio or set to a fresh Comercio when a code is not found.
     */
    private Comercio comercio;
    /**
     * Result of the last lookup by code and type; aceptar inserts while it is null and updates
     * while it is set.
     */
    private ComercioModelo comercioModelo;

    public IdentificacionComercioControlador() {
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Delete stays hidden until an existing record is loaded by the code field's focus
        // listener.
        btnEliminar.setVisible(false);
        // The combo must be filled first, because mostrarComercios reads tipoComercioSeleccionado,
        // which is null until llenarComboTipoComercio sets it.
        llenarComboTipoComercio();
        mostrarComercios();
        eventoFocusTxtCodigo();
        eventoFocusTxtNombre();
        eventoTextChangeTxtNombre();
        listenerTablaComercio();
    }

    @PostConstruct
    public void init() {
    }

    /**
     * Checks each one-character substring with util.contieneCaracter and keeps looping after a
     * rejection, so several bad characters still produce one error modal; an empty string skips
     * the loop and returns true.
     */
    public boolean validarCaracteresCodigo(String texto) {
        boolean valido = true;
        String caracter;
        for (int i = 0; i < texto.length(); i++) {
            caracter = texto.substring(i, i + 1);
            if (!util.contieneCaracter(caracter)) {
                valido = false;
            }
        }
        if (!valido) {
            modalUtil.mensajeError("El campo no debe contener caracteres especiales o signos de puntuación. Utilice letras o números.");
            txtCodigo.requestFocus();
            return false;
        }
        return true;
    }

    public boolean validarNombre(String nombre) {
        // The name is searched within the selected type and EntradaDatos.FINCA, so the same name
        // under another type is not reported.
        Comercio comercioBuscado = servicioComercio.obtenerPorNombreTipo(nombre, Util.convertirAInteger(tipoComercioSeleccionado.getId()), EntradaDatos.FINCA);
        // A match that carries the code now in txtCodigo is the record being edited, so it does
        // not count as a duplicate.
        if (comercioBuscado != null && !comercioBuscado.getCodigo().equals(txtCodigo.getText())) {
            Optional<ButtonType> resultModal = modalUtil.mensajeConfirmacion("Ya se registró un comercio con ese  nombre (" + nombre + "). Desea continuar?");
            // Any answer other than OK keeps the user on the name field; OK accepts the duplicate
            // name and returns true.
            if (resultModal.get().getButtonData() != ButtonBar.ButtonData.OK_DONE) {
                txtNombre.requestFocus();
                return false;
            }
        }
        return true;
    }

    public boolean validarExisteLetra(TextField txf) {
        // Needs at least one ASCII letter anywhere in the text: "123" fails and "12B" passes,
        // while a name made only of accented letters such as "Ñ" does not match.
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
                // Acts only when focus leaves the field (focusValor false) and the field holds
                // text.
                if (!focusValor && (!txtCodigo.getText().isEmpty() || !txtCodigo.getText().equals(""))) {
                    if (validarCaracteresCodigo(txtCodigo.getText())) {
                        // The lookup is scoped to the selected type, so a code registered under
                        // another type is treated as new here.
                        comercioModelo = servicioComercio.obtenerPorCodigoTipo(txtCodigo.getText(), Util.convertirAInteger(tipoComercioSeleccionado.getId()));
                        if (comercioModelo != null) {
                            llenarDatosComercio();
                            btnEliminar.setVisible(true);
                            btnAceptar.setText("Modificar");
                        } else {
                            btnEliminar.setVisible(false);
                            btnAceptar.setText("Incluir");
                            // Switches to insert mode: a fresh Comercio lets the name listener
                            // store a name, and limpiarDatos clears the other fields but keeps the
                            // typed code.
                            comercioModelo = null;
                            comercio = new Comercio();
                            limpiarDatos();
                        }
                    } else {
                        txtCodigo.requestFocus();
                    }
                }
            }
        });
    }

    public void eventoFocusTxtNombre() {
        txtNombre.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean focusValor) {
                // Runs when txtNombre loses focus with text in it. comercio is set by the codigo
                // focus listener or by a table selection; until then the name stays in the field.
                if (!focusValor && (!txtNombre.getText().isEmpty() || !txtNombre.getText().equals(""))) {
                    // Uppercased again here, so the value checked and stored is uppercase even if
                    // the text listener has not run.
                    String nombre = txtNombre.getText().toUpperCase();
                    Node nodoFocus = txtNombre.getScene().getFocusOwner();
                    String nodoId = nodoFocus.getId();
                    // Leaving the field for the cancel button, recognised by its id, skips both
                    // the letter check and the duplicate-name modal.
                    if (!nodoId.equals("btnCancelar") && validarExisteLetra(txtNombre)) {
                        // Without a loaded or fresh comercio the name is validated but not stored;
                        // aceptar later copies it from the field through cargarComercio.
                        if (validarNombre(nombre) && comercio != null) {
                            comercio.setNombre(nombre);
                        }
                    }
                }
            }
        });
    }

    public void eventoTextChangeTxtNombre() {
        txtNombre.textProperty().addListener(new ChangeListener() {
            @Override
            public void changed(ObservableValue observable, Object oldValue, Object newValue) {
                // Rewrites each edit in uppercase, so the field always shows the same case that is
                // saved.
                txtNombre.setText(newValue.toString().toUpperCase());
            }
        });
    }

    /**
     * Four fixed types with ids 1 to 4; llenarDatosComercio maps type descriptions back to these
     * same ids.
     */
    public void llenarComboTipoComercio() {
        List<Seleccion> listaTipos = new ArrayList<>();
        listaTipos.add(new Seleccion(1, "Subasta"));
        listaTipos.add(new Seleccion(2, "Matadero"));
        listaTipos.add(new Seleccion(3, "Finca"));
        listaTipos.add(new Seleccion(4, "Otro"));

        // util.cargarDatos returns the combo, which is assigned back to the field before the first
        // entry, "Subasta", is selected.
        cboTipoComercio = util.cargarDatos(cboTipoComercio, listaTipos);
        if (!listaTipos.isEmpty()) {
            tipoComercioSeleccionado = listaTipos.get(0);
            if (tipoComercioSeleccionado != null) {
                cboTipoComercio.getSelectionModel().select(tipoComercioSeleccionado);
            }
        }
    }

    @FXML
    public void exitApplication(ActionEvent event) {
        // Cerrar la ventana actual
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        // Consuming the event stops other handlers from acting on the same click before the window
        // closes.
        event.consume();
        actualStage.close();
    }

    @FXML
    public void aceptar() {
        try {
            // Code, name and address are checked in that order, and only the first empty one is
            // reported in a warning.
            if (txtCodigo.getText() != null && !txtCodigo.getText().isEmpty()) {
                if (txtNombre.getText() != null && !txtNombre.getText().isEmpty()) {
                    if (txtDireccion.getText() != null && !txtDireccion.getText().isEmpty()) {
                        if (comercioModelo == null) {
                            comercio = new Comercio();
                            // A new record is tied to EntradaDatos.FINCA, the same value
                            // validarNombre searches with.
                            comercio.setIdFinca(EntradaDatos.FINCA);
                            cargarComercio();
                            Localizacion localizacion = new Localizacion();
                            localizacion.setIdDistribucionPolitica(1);
                            localizacion.setDireccion(txtDireccion.getText());
                            // The location is saved before the comercio, because the comercio
                            // stores the id of the saved Localizacion returned by guardar.
                            localizacion = servicioLocalizacion.guardar(localizacion);
                            comercio.setIdLocalizacion(localizacion.getId());
                            servicioComercio.guardar(comercio);
                            modalUtil.mensajeInformacion("Se guardó el registro correctamente");
                            limpiarDatos();
                            txtCodigo.clear();
                            mostrarComercios();
                        } else {
                            // Reloads the stored entity by id so that fields the form does not
                            // edit, such as idFinca and idLocalizacion, keep their stored values
                            // before cargarComercio overwrites the rest.
                            comercio = servicioComercio.obtenerPorId(comercioModelo.getId());
                            cargarComercio();
                            servicioComercio.actualizar(comercio);
                            Localizacion localizacion = servicioLocalizacion.obtener(comercio.getIdLocalizacion());
                            // The address lives in the Localizacion, so it is written only when
                            // the stored value differs from the field, with a null stored address
                            // counting as different from a non-empty field.
                            if (((localizacion.getDireccion() == null && !txtDireccion.getText().isEmpty())
                                    || (localizacion.getDireccion() != null && !localizacion.getDireccion().equals(txtDireccion.getText()))
                                    || (localizacion.getDireccion() != null && txtDireccion.getText().isEmpty()))) {
                                localizacion.setDireccion(txtDireccion.getText());
                                servicioLocalizacion.actualizar(localizacion);
                            }
                            modalUtil.mensajeInformacion("Se modificó el registro correctamente");
                            limpiarDatos();
                            txtCodigo.clear();
                            mostrarComercios();
                            // After an update the form returns to insert mode: state cleared,
                            // delete hidden and the button relabelled.
                            comercio = null;
                            comercioModelo = null;
                            btnEliminar.setVisible(false);
                            btnAceptar.setText("Incluir");
                        }
                    } else {
                        modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el comercio no están completos. Por favor complete la información de: [direccion]");
                    }
                } else {
                    modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el comercio no están completos. Por favor complete la información de: [nombre].");
                }
            } else {
                modalUtil.mensajeAdvertencia("Los datos mínimos necesarios para registrar el comercio no están completos. Por favor complete la información de: [código de comercio].");
            }
        } catch (Exception ex) {
            // Any exception from the services is handed to util.guardarError; this method shows no
            // message for it.
            util.guardarError(ex);
        }
    }

    @FXML
    public void eliminar() {
        try {
            Optional<ButtonType> result = modalUtil.mensajeConfirmacion("En realidad desea eliminar este comercio?");
            // Nothing happens unless the user confirms with OK and a comercio is loaded.
            if (result.get().getButtonData() == ButtonBar.ButtonData.OK_DONE && comercio != null) {
                Integer registrosComercio = servicioSalida.contarComercio(comercio.getId());
                // A comercio used in any salida is kept: a count of 3 shows the error and deletes
                // nothing, while a null count is treated like zero.
                if (registrosComercio != null && registrosComercio > 0) {
                    modalUtil.mensajeError("El comercio ya fue utilizado y no puede ser eliminado.");
                } else {
                    servicioComercio.eliminar(comercio);
                    comercio = null;
                    comercioModelo = null;
                    btnEliminar.setVisible(false);
                    btnAceptar.setText("Incluir");
                    limpiarDatos();
                    txtCodigo.clear();
                    mostrarComercios();
                    modalUtil.mensajeInformacion("El comercio fue borrado.");
                }
            }
        } catch (Exception ex) {
            util.guardarError(ex);
        }
    }

    /**
     * Clears only the detail fields; the code field and the type combo stay as they are, so
     * callers that need a blank form also clear txtCodigo.
     */
    public void limpiarDatos() {
        txtNombre.clear();
        txtDireccion.clear();
        txtTelefono.clear();
        txtEmail.clear();
    }

    /**
     * Changing type drops any loaded record, returns to insert mode and reloads the table for the
     * new type.
     */
    @FXML
    public void seleccionarTipoComercio() {
        tipoComercioSeleccionado = cboTipoComercio.getValue();
        comercio = null;
        comercioModelo = null;
        btnEliminar.setVisible(false);
        btnAceptar.setText("Incluir");
        limpiarDatos();
        txtCodigo.clear();
        mostrarComercios();
    }

    public void mostrarComercios() {
        // Lists the records for EntradaDatos.FINCA's context and the selected type through
        // consultarComerciosFincaTipo.
        listaComercios = servicioComercio.consultarComerciosFincaTipo(Util.convertirAInteger(tipoComercioSeleccionado.getId()));
        ObservableList<ComercioModelo> listComercios = FXCollections.observableArrayList(listaComercios);
        // Each name is resolved by PropertyValueFactory against ComercioModelo, for example
        // "codigo" through getCodigo, so renaming a getter empties its column.
        tcCodigo.setCellValueFactory(new PropertyValueFactory("codigo"));
        tcTipo.setCellValueFactory(new PropertyValueFactory("tipo"));
        tcNombre.setCellValueFactory(new PropertyValueFactory("nombre"));
        tcTelefono.setCellValueFactory(new PropertyValueFactory("telefono"));
        tcDireccion.setCellValueFactory(new PropertyValueFactory("direccion"));
        tablaComercios.setItems(listComercios);
    }

    /**
     * Requires comercioModelo to be non-null; it copies the lookup result into a new Comercio and
     * fills the form, leaving txtCodigo to the caller.
     */
    public void llenarDatosComercio() {
        comercio = new Comercio();
        comercio.setId(comercioModelo.getId());
        comercio.setCodigo(comercioModelo.getCodigo());
        comercio.setNombre(comercioModelo.getNombre());
        comercio.setTelefono(comercioModelo.getTelefono());
        comercio.setIdLocalizacion(comercioModelo.getIdLocalizacion());
        comercio.setEmail(comercioModelo.getEmail());
        comercio.setIdFinca(comercioModelo.getIdFinca());
        comercio.setTipo(Util.convertirAInteger(tipoComercioSeleccionado.getId()));
        txtNombre.setText(comercioModelo.getNombre());
        txtTelefono.setText(comercioModelo.getTelefono());
        txtDireccion.setText(comercioModelo.getDireccion());
        txtEmail.setText(comercioModelo.getEmail());
        // When the stored type description differs from the selected one, the description is
        // mapped to its id: "Matadero" gives "2", and any description outside the first three
        // gives "4".
        if (!comercioModelo.getTipo().equals(tipoComercioSeleccionado.getDescripcion())) {
            tipoComercioSeleccionado = new Seleccion(comercioModelo.getTipo().equals("Subasta") ? "1" : (comercioModelo.getTipo().equals("Matadero")) ? "2" : (comercioModelo.getTipo().equals("Finca")) ? "3" : "4", comercioModelo.getTipo());
            cboTipoComercio.getSelectionModel().select(tipoComercioSeleccionado);
        }
    }

    /**
     * Requires comercio to be non-null; it copies the editable fields onto it, while the address
     * goes to Localizacion in aceptar instead.
     */
    public void cargarComercio() {
        comercio.setCodigo(txtCodigo.getText());
        comercio.setNombre(txtNombre.getText());
        comercio.setTelefono(txtTelefono.getText());
        comercio.setEmail(txtEmail.getText());
        comercio.setTipo(Util.convertirAInteger(tipoComercioSeleccionado.getId()));
    }

    public void listenerTablaComercio() {
        tablaComercios.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
            @Override
            public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
                // Selection can be cleared, for example when setItems replaces the list, so a null
                // selected item is ignored.
                if (tablaComercios.getSelectionModel().getSelectedItem() != null) {
                    TableView.TableViewSelectionModel selectionModel = tablaComercios.getSelectionModel();
                    ObservableList selectedCells = selectionModel.getSelectedCells();
                    // Reads the first selected cell, and only a cell in column index 0 triggers a
                    // lookup; clicks in other columns change nothing.
                    TablePosition tablePosition = (TablePosition) selectedCells.get(0);
                    Integer columna = tablePosition.getColumn();
                    if (columna == 0) {
                        // Takes the value that column shows for the newly selected row and uses it
                        // as the code for a lookup within the selected type.
                        Object val = tablePosition.getTableColumn().getCellData(newValue);
                        if (val != null) {
                            String codigo = Util.convertirAString(val);
                            if (!codigo.isEmpty()) {
                                comercioModelo = servicioComercio.obtenerPorCodigoTipo(codigo, Util.convertirAInteger(tipoComercioSeleccionado.getId()));
                                if (comercioModelo != null) {
                                    txtCodigo.setText(codigo);
                                    llenarDatosComercio();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    public Seleccion getTipoComercioSeleccionado() {
        return tipoComercioSeleccionado;
    }

    /**
     * Replacing the filter here does not change the combo's selection or reload the table; callers
     * must call mostrarComercios themselves.
     */
    public void setTipoComercioSeleccionado(Seleccion tipoComercioSeleccionado) {
        this.tipoComercioSeleccionado = tipoComercioSeleccionado;
    }

    public List<ComercioModelo> getListaComercios() {
        return listaComercios;
    }

    public void setListaComercios(List<ComercioModelo> listaComercios) {
        this.listaComercios = listaComercios;
    }
}
