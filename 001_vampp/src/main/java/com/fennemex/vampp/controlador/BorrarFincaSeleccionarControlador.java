/*
 * Runs a JavaFX window where the user picks one of the system user's farms from an editable combo,
 * sees its details, and deletes all of that farm's data. On start-up, initialize calls
 * configurarPantalla, which fills the combo with the entries returned by ServicioUsuarioFinca.
 * Choosing an entry loads the farm, its owner and its location into the text fields and stores the
 * farm in fincaSeleccionada. eliminar works only on that stored farm: it checks the access key,
 * asks twice for confirmation, delegates the deletion to BorrarFincaControlador and then drops the
 * entry from the combo.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Localizacion;
import com.fennemex.vampp.entidad.Propietario;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioLocalizacion;
import com.fennemex.vampp.servicio.ServicioPropietario;
import com.fennemex.vampp.servicio.ServicioUsuarioFinca;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;

import java.net.URL;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;

import javax.inject.Inject;

public class BorrarFincaSeleccionarControlador implements Initializable {
    /**
     * Entries loaded by cargarListas; llenarComboFinca copies them into listaFincas for the combo.
     */
    private List<Seleccion> fincas;
    /**
     * Farm currently shown in the form, shared between selection and deletion; null means eliminar
     * does nothing.
     */
    private Finca fincaSeleccionada;
    @FXML
    private ComboBox<Seleccion> cmbFinca;
    private ObservableList<Seleccion> listaFincas;
    @FXML
    private PasswordField txtClaveAcceso = new PasswordField();
    @FXML
    private TextField txtNombre;
    @FXML
    private TextField txtPropietario;
    @FXML
    private TextField txtDireccion;
    @FXML
    private TextField txtCiudad;
    @FXML
    private TextField txtFechaActualizada;
    @FXML
    private Button btnEliminar;
    @FXML
    private Button btnCerrar;
    @Inject
    private ModalUtil modalUtil;
    @Inject
    private Util util;
    @Inject
    private ServicioFinca servicioFinca;
    @Inject
    private BorrarFincaControlador borrarFinca;
    @Inject
    private ServicioPropietario servicioPropietario;
    @Inject
    private ServicioLocalizacion servicioLocalizacion;
    @Inject
    private ServicioUsuarioFinca servicioUsuarioFinca;
    /**
     * Key text read by the last eliminar call, also exposed through the getter and setter below.
     */
    private String claveAcceso;

    /**
     * Initializes the controller class.
     *
     * @param url
     * @param rb
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        configurarPantalla();
    }

    private void limpiar() {
        // Clears the combo selection first, then the detail fields and the stored farm.
        cmbFinca.getSelectionModel().select(null);
        limpiarDatos();
    }

    private void limpiarDatos() {
        txtClaveAcceso.setText(null);
        txtNombre.setText(null);
        txtPropietario.setText(null);
        txtDireccion.setText(null);
        txtCiudad.setText(null);
        txtFechaActualizada.setText(null);
        // Resetting the stored farm here makes eliminar a no-op until another entry is chosen.
        fincaSeleccionada = null;
    }

    /**
     * Icons and clearing come before the listeners and the items, so the form starts empty with
     * nothing selected.
     */
    private void configurarPantalla() {
        mostrarIconos();
        limpiar();
        cmbFinca.setEditable(true);
        cmbFinca.requestFocus();
        agregarObservadoresACampos();
        llenarComboFinca();
    }

    /**
     * Agrega filtros de entrada checkear datos ingresados desde el teclado.
     */
    public void agregarObservadoresACampos() {
        // Agrega filtro de entrada para combo nombre de finca.
        agregarFiltroACombo(cmbFinca, "Nombre de finca [${codigoNombre}] no existe en la base de datos.");
    }

    /**
     * Llena fincas del combo Finca
     */
    public void llenarComboFinca() {
        // When the service returns null, the combo keeps whatever items it had before.
        cargarListas();
        if (fincas != null) {
            cmbFinca.valueProperty().set(null);
            listaFincas = FXCollections.observableArrayList(fincas);
            cmbFinca.setItems(listaFincas);
            // Both the dropdown cells and the converter show getDescripcion, so the editor text
            // matches what the validation listener compares against.
            cmbFinca.setCellFactory(listView -> new FunctionListCell<>(Seleccion::getDescripcion));
            cmbFinca.setConverter(new ObservableListStringConverter<>(listaFincas, Seleccion::getDescripcion));
        }
    }

    /**
     * Carga la lista de fincas del usuario del sistema al iniciar ventana.
     */
    public void cargarListas() {
        fincas = servicioUsuarioFinca.obtenerSeleccionFincas(
                EntradaDatos.USUARIO_SISTEMA.getId(), true, true);
    }

    /**
     * Carga datos de finca seleccionada
     *
     * @param event Objeto representa la acción del usuario sobre el formulario.
     */
    @FXML
    private void seleccionarComboFinca(ActionEvent event) {
        // Old details are cleared first, so a choice that loads no farm leaves the form blank.
        limpiarDatos();
        procesarSeleccionCombo(event);
        if (fincaSeleccionada != null) {
            // Changing the value from code fires the combo's action again; the handler is removed
            // during the change and then restored, so this method does not call itself.
            cmbFinca.setOnAction(null);
            cmbFinca.getSelectionModel().select(
                    new Seleccion(fincaSeleccionada.getId(), fincaSeleccionada.getNombre()));
            cmbFinca.setOnAction(e -> seleccionarComboFinca((ActionEvent) e));
        } else {
            cmbFinca.setOnAction(null);
            cmbFinca.setValue(null);
            cmbFinca.setOnAction(e -> seleccionarComboFinca((ActionEvent) e));
        }
    }

    /**
     * Elimina finca seleccionada
     *
     * @param event Objeto representa la accion del usuario sobre el formulario.
     */
    @FXML
    public void eliminar(ActionEvent event) {
        // Without a farm chosen through the combo, pressing delete has no effect.
        if (fincaSeleccionada != null) {
            claveAcceso = txtClaveAcceso.getText();
            if (claveAcceso == null) {
                modalUtil.mensajeError("Para borrar la finca debe ingresar la clave de acceso de la finca.");
                txtClaveAcceso.requestFocus();
                return;
            } else if (!claveAcceso.equals(fincaSeleccionada.getCodigo())) {
                modalUtil.mensajeError("Clave de acceso incorrecta. Ingrese la clave de la finca.");
                txtClaveAcceso.requestFocus();
                return;
            }
            Optional<ButtonType> result;
            result = modalUtil.mensajeConfirmacion(
                    "¿En realidad desea borrar todos los datos de esta finca?");
            // Deletion needs two confirmations in a row; any other button on either dialog ends
            // the method without changes.
            if (result.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
                result = modalUtil.mensajeConfirmacion(
                        "¿Iniciar el borrado de todos los datos de la finca?");
                if (result.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
                    try {
                        borrarFinca.borrarFinca(fincaSeleccionada.getId());
                        // This must run before limpiar, because limpiar sets fincaSeleccionada to
                        // null and eliminarEnCombos reads its id and name.
                        eliminarFincaEnCombos();
                        limpiar();
                        modalUtil.mensajeInformacion(
                                "Todos los datos de la finca fueron borrados de la base de datos.");
                    } catch (Exception ex) {
                        // Failures are passed to util.guardarError, and the success message is not
                        // shown in that case.
                        util.guardarError(ex);
                    }
                }
            }
        }
    }

    /**
     * Cierra la ventana
     *
     * @param event Objeto representa la acción del usuario sobre el formulario.
     */
    @FXML
    private void cerrar(ActionEvent event) {
        util.cerrarVentana(event);
    }

    /**
     * Método que se ejecuta cuando se quiere eliminar una finca de los
     * combos</br>
     */
    public void eliminarFincaEnCombos() {
        cmbFinca.setVisible(true);
        // Removing the selected item can change the combo's value and fire its action, so the
        // handler is removed during the removal.
        cmbFinca.setOnAction(null);
        eliminarEnCombos(fincaSeleccionada);
        cmbFinca.setOnAction(e -> seleccionarComboFinca((ActionEvent) e));
    }

    /**
     * Elimina la finca del combo de fincas
     *
     * @param finca Finca
     */
    public void eliminarEnCombos(Finca finca) {
        // List.remove matches by equals, so the removal depends on how Seleccion compares a new
        // instance built from the same id and name.
        Seleccion seleccionFinca = new Seleccion(finca.getId(), finca.getNombre());
        cmbFinca.getItems().remove(seleccionFinca);
    }

    /**
     * Process a la seleccion del combo
     *
     * @param event Accion sobre el combo
     */
    private void procesarSeleccionCombo(ActionEvent event) {
        // The event source is assumed to be a Seleccion combo, which holds for the cmbFinca
        // handlers set in this class.
        ComboBox<Seleccion> comboFinca = (ComboBox<Seleccion>) event.getSource();
        Seleccion seleccionada = (Seleccion) comboFinca.getSelectionModel().getSelectedItem();
        if (seleccionada != null) {
            // Entries whose id equals "-2" are not loaded as farms and leave the form empty.
            if (!seleccionada.getId().equals("-2")) {
                fincaSeleccionada(seleccionada);
            }
        }
    }

    /**
     * Carga la finca seleccionada y muestra sus datos en el formulario.
     *
     * @param seleccionada Elemento seleccionado en el combo
     */
    private void fincaSeleccionada(Seleccion seleccionada) {
        // The id is cast to Integer for the lookup; a null result leaves all detail fields empty.
        fincaSeleccionada = servicioFinca.obtener((Integer) seleccionada.getId());
        if (fincaSeleccionada != null) {
            txtFechaActualizada.setText(util.convertirFormatoFecha(fincaSeleccionada.getFechaActualizacion()));
            txtNombre.setText(fincaSeleccionada.getNombre());
            if (fincaSeleccionada.getIdPropietario() != null) {
                Propietario propietario = servicioPropietario.obtener(fincaSeleccionada.getIdPropietario());
                // Builds the owner's full name and adds the second given name only when it is
                // present, e.g. Ana, null, Ruiz, Gil gives "Ana Ruiz Gil", and Ana, Maria, Ruiz,
                // Gil gives "Ana Maria Ruiz Gil".
                txtPropietario.setText(
                        propietario.getNombre1() + " " + ((propietario.getNombre2() != null) ? propietario.getNombre2() + " " : "") +
                                propietario.getApellido1() + " " + propietario.getApellido2());
            }
            // Address and city are filled only when the farm has a location id.
            if (fincaSeleccionada.getIdLocalizacion() != null) {
                Localizacion localizacion = servicioLocalizacion.obtener(fincaSeleccionada.getIdLocalizacion());
                txtDireccion.setText(localizacion.getDireccion());
                txtCiudad.setText(localizacion.getCiudad());
            }
        }
    }

    /**
     * Aceptar solo numeros enteros con decimal en el textfield.
     *
     * @param campo Campo al cual se esta ingresando numeros
     */
    public void aceptarSoloNumeros(TextField campo) {
        // Drops any typed character that is not a digit or a dot, e.g. "7" and "." are kept and
        // "a" is consumed; pasted text does not go through this key filter.
        campo.addEventFilter(KeyEvent.KEY_TYPED, (KeyEvent keyEvent) -> {
            if (!("0123456789.".contains(keyEvent.getCharacter())))
                keyEvent.consume();
        });
    }

    /**
     * Agrega a combos la validacion del texto ingresado contra sus elementos
     * al cambiar el foco.
     *
     * @param cboCombo Control ComboBox
     * @param mensaje  Cadena de caracteres con mensaje o palabra a validar en
     *                 el ComboBox.
     */
    public void agregarFiltroACombo(ComboBox<Seleccion> cboCombo, String mensaje) {
        // The listener runs on every focus change, whether the combo gains or loses focus, and
        // skips the check when the editor text is empty.
        ChangeListener<Boolean>
                focusChangeListener
                = (obs, oldVal, newVal) -> {
            String valor = cboCombo.getEditor().textProperty().getValue();
            if (valor == null || valor.isEmpty()) {
                return;
            }
            int indice = -1;
            boolean encontrado = false;
            for (Object s : cboCombo.getItems()) {
                indice++;
                Seleccion seleccion = (Seleccion) s;
                // Matching ignores case, so typing "norte" is accepted when an entry reads
                // "NORTE".
                if (seleccion.getDescripcion().toUpperCase().equals(valor.toUpperCase())) {
                    encontrado = true;
                    break;
                }
            }
            if (!encontrado) {
                // The placeholder ${codigoNombre} in the message is replaced by the typed text,
                // e.g. "Sur" gives "Nombre de finca [Sur] no existe en la base de datos."; after
                // the warning the whole form is cleared.
                modalUtil.mensajeAdvertencia(mensaje.replaceAll("\\$\\{codigoNombre\\}", valor));
                limpiar();
            }
        };
        cboCombo.focusedProperty().addListener(focusChangeListener);
        // Opening the dropdown selects all editor text, so the next keystroke replaces it.
        EventHandler<Event> eventShow = e -> cboCombo.getEditor().selectAll();
        cboCombo.setOnShowing(eventShow);
    }

    /**
     * Agrega iconos de los controles a la pantalla
     */
    public void mostrarIconos() {
        // Only the close and delete buttons get icons, loaded by file name through
        // util.iconoBoton.
        util.iconoBoton(btnCerrar, "Closed.png");
        util.iconoBoton(btnEliminar, "Eliminar.png");
    }

    /**
     * @return the claveAcceso
     */
    public String getClaveAcceso() {
        return claveAcceso;
    }

    /**
     * @param claveAcceso the claveAcceso to set
     */
    public void setClaveAcceso(String claveAcceso) {
        this.claveAcceso = claveAcceso;
    }

} // Fin de clase
