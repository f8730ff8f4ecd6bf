/*
 * Loads fixed help text about importing the milk plant's XML files when the FXML is ready, and
 * closes the window on request. The only state is the injected text area.
 */
package com.fennemex.vampp.controlador;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.TextArea;
import javafx.stage.Stage;

/**
 * Help window of the Dos Pinos milk data import; it only shows fixed text.
 */
public class ImportarLecheDosPinosAyudaControlador implements Initializable {

    /**
     * The FXML loader injects this by field name before initialize is called, so the text can be
     * set there.
     */
    @FXML
    private TextArea txtAreaAyuda;

    /**
     * Se llama inmediatamente después de que se haya cargado el archivo raíz.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        cargarTxtAreaAyuda();
    }

    private void cargarTxtAreaAyuda() {
        // The third paragraph is split over two string pieces, and the text ends with two line
        // breaks. It describes how the import merges individual rows and sales rows, so it must
        // follow any change to that logic.
        txtAreaAyuda.setText(
        		"Seleccione el tipo de archivo XML de Dos Pinos: Individual (pesas de leche por vaca) o Venta (entregas de leche a planta)."
        		+ "\n\nBusque el archivo: la tabla muestra los datos leídos y cuántas vacas o entregas fueron reconocidas en la finca."
        		+ "\n\nAl importar, los componentes individuales se agregan a las pesas de leche ya registradas para esa vaca y fecha;"
        		+ " las ventas se guardan o actualizan por entrega y fecha. La columna Atención indica el resultado de cada fila."
        		+ "\n\n");
    }

    @FXML
    public void cerrarVentana(ActionEvent event) {
        // The stage comes from the scene of the control that fired the event, so the window needs
        // no stored reference to itself.
        Stage actualStage = (Stage) (((Node) event.getSource()).getScene().getWindow());
        actualStage.close();
    }
}
