/*
 * Shows fixed guidance for the herd overview in a text area that the FXML loader injects before it
 * calls initialize. The close handler shuts the window that contains the control that fired it.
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
 * Help window of the herd overview; it only shows fixed text.
 */
public class VistaGeneralHatoAyudaControlador implements Initializable {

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
        // The concatenated pieces form one string, set once. setText replaces any text the FXML
        // gave the area.
        txtAreaAyuda.setText(
        		"La vista general del hato muestra los parámetros reproductivos y productivos actuales de la finca"
        		+ " y su proyección para los próximos seis meses."
        		+ "\n\nPresione Calcular para obtener los datos; puede limitar el cálculo a los lotes o grupos seleccionados."
        		+ "\n\nLos kilos de leche se calculan con las pesas registradas a partir del día de lactancia indicado."
        		+ "\n\n");
    }

    @FXML
    public void cerrarVentana(ActionEvent event) {
        Stage actualStage = (Stage) (((Node) event.getSource()).getScene().getWindow());
        actualStage.close();
    }
}
