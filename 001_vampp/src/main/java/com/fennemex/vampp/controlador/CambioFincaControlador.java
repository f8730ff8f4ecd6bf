/*
 * Lets the current system user pick a farm from a combo box and, once accepted, writes that choice
 * into the shared static fields of EntradaDatos. initialize only sets the button icons.
 * initializeParams takes the caller's labels, loads the user's farms into the combo, and adds
 * Enter-key handlers. The Enter key on the combo or the accept button, like the accept action
 * itself, runs aceptar. aceptar calls validarLogin to set FINCA, FINCA_NUMERO and VALOR_FECHA,
 * then closes the window and calls Util to check the farm update.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.componentes.FunctionListCell;
import com.fennemex.vampp.componentes.ObservableListStringConverter;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Usuario;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioUsuarioFinca;
import com.fennemex.vampp.util.InitializableParams;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CambioFincaControlador implements InitializableParams {

    private static final Logger log = LoggerFactory.getLogger(CambioFincaControlador.class);

    /* ESTADO Y LOGIN */
    @FXML
    private Label lblFinca;
    @FXML
    private Label lblActualizada;
    @FXML
    private Label lblFecha;
    @FXML
    private Label lblUsuario;
    @FXML
    private Label lblNombreFinca;
    @FXML
    private Label lblPropietario;

    @FXML
    private ComboBox<Seleccion> cboFinca;

    /**
     * Observable copy of the service result that backs the combo's items and converter.
     */
    private ObservableList<Seleccion> listFincas;

    @FXML
    private Button btnAceptar = new Button();
    @FXML
    private Button btnCancelar = new Button();

    private String claveAcceso;

    private List<Seleccion> listaFincas;
    /**
     * Last non-null combo selection; validarLogin reads it and it starts as null in
     * initializeParams.
     */
    private Seleccion fincaSeleccionada;
    private Boolean claveAccesoRequerida;
    private Finca finca;

    @Inject
    private ModalUtil modalUtil;
    @Inject
    private Util util;
    @Inject
    private ServicioUsuarioFinca servicioUsuarioFinca;

    public void initialize(URL url, ResourceBundle rb) {
        mostrarIconos();
    }

    @Override
    public void initializeParams(Map<String, Object> params) {

        // Labels supplied by the caller replace the injected ones; a missing key leaves the field
        // null, and a value of another type throws ClassCastException.
        lblUsuario = (Label) params.get("usuario");
        lblFinca = (Label) params.get("finca");
        lblFecha = (Label) params.get("fecha");
        lblActualizada = (Label) params.get("actualizada");
        lblNombreFinca = (Label) params.get("nombreFinca");
        lblPropietario = (Label) params.get("propietario");

        claveAcceso = "";
        fincaSeleccionada = null;

        listaFincas = new ArrayList<>();
        // cargarFincas replaces listaFincas with the service result, so the list created just
        // above only serves the clear() call inside it.
        cargarFincas();

        btnAceptarListener();

        validarUsuario();
        accionEnterListener();
    }

    public void actualizarFooterMenu() {
    }

    public void accionEnterListener() {
        // Listens on key release through an event filter, so it sees Enter before the combo
        // handles the key; focus then moves to the accept button.
        cboFinca.addEventFilter(KeyEvent.KEY_RELEASED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent ke) {
                if (ke.getCode().equals(KeyCode.ENTER)) {
                    aceptar();
                    btnAceptar.requestFocus();
                }
            }
        });
    }

    public void btnAceptarListener() {
        // The button reacts on key press, so the release that ends an Enter on the combo does not
        // start a second accept through this handler.
        btnAceptar.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent ke) {
                if (ke.getCode().equals(KeyCode.ENTER)) {
                    aceptar();
                }
            }
        });
    }

    public void cargarFincas() {
        listaFincas.clear();

        Usuario usuario = EntradaDatos.USUARIO_SISTEMA;
        // A null flag counts as false, so such a user gets the service called with true as its
        // second argument.
        Boolean fincasPorNumero = usuario.getFincasPorNumero() != null ? usuario.getFincasPorNumero() : false;
        listaFincas = servicioUsuarioFinca.obtenerSeleccionFincas(usuario.getId(), !fincasPorNumero, false);

        // If the service returns null, the combo keeps its earlier items while listaFincas becomes
        // null.
        if (listaFincas != null) {
            listFincas = FXCollections.observableArrayList(listaFincas);
            cboFinca.setItems(listFincas);
            
            // Drop-down cells and the converter both show getDescripcion, so the list and the
            // editor display the same text.
            cboFinca.setCellFactory(listView -> new FunctionListCell<Seleccion>(Seleccion::getDescripcion));

            cboFinca.setConverter(new ObservableListStringConverter<Seleccion>(listFincas, Seleccion::getDescripcion));
        }
    }

    public void validarUsuario() {

    }

    @FXML
    public void fincaSeleccionada(ActionEvent event) {
        ComboBox<Seleccion> comboFinca = (ComboBox<Seleccion>) event.getSource();
        Seleccion valorSeleccionado = comboFinca.getSelectionModel().getSelectedItem();

        // A null selection, as when the combo is cleared, leaves the previous fincaSeleccionada in
        // place.
        if (valorSeleccionado != null) {
            fincaSeleccionada = valorSeleccionado;
            if (fincaSeleccionada != null) {
                comboFinca.getSelectionModel().select(new Seleccion(fincaSeleccionada.getId(),fincaSeleccionada.getDescripcion()));
            } else {
                cboFinca.setValue(null);
            }
        }
    }

    public boolean validarLogin() {
        boolean ingreso = false;

        // An id equal to the string "-2" is rejected with a warning before any shared state is
        // changed.
        if (fincaSeleccionada != null && fincaSeleccionada.getId().equals("-2")) {
            modalUtil.mensajeAdvertencia("Finca no existe o usted no tiene acceso a esa finca.");
            return false;
        }

        // With no selection, both shared fields become null, so a failed check still erases the
        // previous farm. A non-Integer id throws here and reaches the catch in aceptar.
        EntradaDatos.FINCA = (fincaSeleccionada != null) ? (Integer) fincaSeleccionada.getId() : null;
        EntradaDatos.FINCA_NUMERO = (fincaSeleccionada != null) ? Util.convertirAInteger(fincaSeleccionada.getDescripcion()) : null;

        ingreso = (EntradaDatos.FINCA != null);

        if (!ingreso) {
            modalUtil.mensajeAdvertencia("Finca no existe o usted no tiene acceso a esa finca.");
            return false;
        }

        if (ingreso) {
            // Farm 1 gets the fixed date from FECHA_DEMO read as dd/MM/yyyy, so "05/03/2020" gives
            // 5 March 2020. If parsing fails, the error is saved and VALOR_FECHA keeps its earlier
            // value. Other farms get the current date.
            if (EntradaDatos.FINCA == 1) {
                try {
                    EntradaDatos.VALOR_FECHA = new SimpleDateFormat("dd/MM/yyyy").parse(EntradaDatos.FECHA_DEMO);
                } catch (ParseException ex) {
                    util.guardarError(ex);
                }
            } else {
                EntradaDatos.VALOR_FECHA = new Date();
            }
            // Queued on the FX thread, so the refresh runs only after the current event, including
            // the window close and validarActualizacionFinca in aceptar, has finished.
            Platform.runLater(() -> {
                util.actualizarOpcionesConfiguracion();
            });
        }
        return ingreso;
    }

    @FXML
    public void aceptar() {
        // Any exception, such as a failed Integer cast in validarLogin or a button not attached to
        // a scene, shows the no-farm message and is saved.
        try {
            if (validarLogin()) {
                actualizarFooterMenu();
                // The window is found through the accept button's scene, so this works only while
                // the button is shown.
                Stage actualStage = (Stage) btnAceptar.getScene().getWindow();
                actualStage.close();
                util.validarActualizacionFinca();
            }
        } catch (Exception ex) {
            modalUtil.mensajeError("No se seleccionó una finca. Seleccione una finca existente en la base de datos.");
            util.guardarError(ex);
        }
    }

    @FXML
    public void cancelar(ActionEvent event) {
        // Closes the dialog without touching EntradaDatos, so the previously selected farm stays
        // in effect.
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        event.consume();
        actualStage.close();
    }

    public void mostrarIconos() {
        util.iconoBoton(btnAceptar, "Abierta.png");
        util.iconoBoton(btnCancelar, "Closed.png");
    }

    public String getClaveAcceso() {
        return claveAcceso;
    }

    public void setClaveAcceso(String claveAcceso) {
        this.claveAcceso = claveAcceso;
    }

    public List<Seleccion> getListaFincas() {
        return listaFincas;
    }

    public void setListaFincas(List<Seleccion> listaFincas) {
        this.listaFincas = listaFincas;
    }

    public Seleccion getFincaSeleccionada() {
        return fincaSeleccionada;
    }

    public void setFincaSeleccionada(Seleccion fincaSeleccionada) {
        this.fincaSeleccionada = fincaSeleccionada;
    }

    public Boolean getClaveAccesoRequerida() {
        return claveAccesoRequerida;
    }

    public void setClaveAccesoRequerida(Boolean claveAccesoRequerida) {
        this.claveAccesoRequerida = claveAccesoRequerida;
    }

    public Finca getFinca() {
        return finca;
    }

    public void setFinca(Finca finca) {
        this.finca = finca;
    }

}
