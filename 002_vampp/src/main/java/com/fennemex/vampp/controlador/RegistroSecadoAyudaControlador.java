/*
 * Help window that writes a fixed Spanish explanation of commercial drying into a text area when
 * it loads, and closes its own window on request.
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

public class RegistroSecadoAyudaControlador implements Initializable {

    @FXML
    private TextArea txtAreaAyuda;
    
    /**
     * Se llama inmediatamente después de que se haya cargado el archivo raíz.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        cargarTxtAreaAyuda();
    }

    /**
     * The text is replaced in full on each load; the trailing newlines leave blank space after the
     * last paragraph.
     */
    private void cargarTxtAreaAyuda() {
        txtAreaAyuda.setText(
        		"Secado comercial significa que la vaca no continuara siendo ordeñada para venta de leche."
        		+ "\n\nUsted puede registrar secados de lactancias anteriores, siempre y cuando no hayan sido registrados esos eventos."
        		+ "\n\nPara modificar la fecha de secado utilice el programa de modificación de secados."
        		+ "\n\n");
    }
    
    @FXML
    public void cerrarVentana(ActionEvent event) { 
        // Finds the window through the event source, so the casts throw ClassCastException unless
        // the source is a Node in a scene shown in a Stage.
        Stage actualStage = (Stage) (((Node) event.getSource()).getScene().getWindow());
        actualStage.close();
    }
}
