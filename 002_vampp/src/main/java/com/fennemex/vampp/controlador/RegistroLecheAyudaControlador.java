/*
 * Provides the help text for the milk weighing setup. The FXML loader injects the text area and
 * calls initialize, which fills it once with four paragraphs separated by blank lines.
 * cerrarVentana later closes the stage that owns the control that raised the event.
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
 * Help window of the milk weighing list; it only shows fixed text.
 */
public class RegistroLecheAyudaControlador implements Initializable {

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
        txtAreaAyuda.setText(
        		"Ingrese la fecha del registro y elija si las pesas se digitan en libras o en kilos y si las vacas se muestran por código o por nombre."
        		+ "\n\nMarque los datos que va a registrar: leche o células; si marca grasa, sólidos o proteína debe marcar también leche."
        		+ "\n\nPase a la lista de la derecha las vacas que va a registrar, una a una o todas; puede seleccionarlas por lote."
        		+ "\n\nPresione Aceptar para abrir la digitación de las pesas.");
    }

    @FXML
    public void cerrarVentana(ActionEvent event) {
        // The window is found from the event's source, so the controller keeps no Stage reference.
        // The source must be a Node inside a Stage.
        Stage actualStage = (Stage) (((Node) event.getSource()).getScene().getWindow());
        actualStage.close();
    }
}
