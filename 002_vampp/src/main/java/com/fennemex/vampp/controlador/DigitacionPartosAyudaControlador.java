/*
 * Fills the calving help text when the FXML loads and closes the window from its button. Only the
 * text area is held.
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
 * Help window of the calving entry; it only shows fixed text.
 */
public class DigitacionPartosAyudaControlador implements Initializable {

    /**
     * The FXML loader injects this by field name before initialize is called.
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
        // Blank lines separate the paragraphs. The date rule and the options listed here repeat
        // what the calving entry screen checks, so the two must be kept in step.
        txtAreaAyuda.setText(
        		"Seleccione la vaca por su número o su nombre e ingrese la fecha del parto; la fecha debe ser posterior al último celo o servicio y al último secado."
        		+ "\n\nIndique el tipo de parto (Normal, Anormal, Cesarea o Asistido), el sexo de la cría y, si el parto fue gemelar o hubo muerte perinatal, márquelo y elija el sexo de la cría muerta."
        		+ "\n\nSi fue un aborto, marque Aborto y registre los días de gestación."
        		+ "\n\nPuede asignar la vaca a un lote y anotar un comentario. Presione Aceptar para guardar el parto.");
    }

    @FXML
    public void cerrarVentana(ActionEvent event) {
        // The window is reached through the scene of the control that raised the event, so the
        // handler works for any button placed in this window.
        Stage actualStage = (Stage) (((Node) event.getSource()).getScene().getWindow());
        actualStage.close();
    }
}
