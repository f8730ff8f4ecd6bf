/*
 * Help window for sending the compressed backup by email. It puts a fixed explanation in the text
 * area on load and closes the window that contains the control that fired the event.
 */
package com.fennemex.vampp.controlador;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TextArea;
import javafx.stage.Stage;

public class RespaldoFincasAyudaEmailControlador implements Initializable {

    @FXML
    private TextArea txtAreaAyuda;


    @FXML
    private Button btnCerrar;
    
    /**
     * Se llama inmediatamente después de que se haya cargado el archivo raíz.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        cargarTxtAreaAyuda();
    }

    private void cargarTxtAreaAyuda() {
        // The fixed text describes a default recipient and says it can be changed or copied; it
        // sets no such value itself.
        txtAreaAyuda.setText("Enviar por email: Le permite enviar el archivo de respaldo(comprimido) vía correo electrónico.  "
        		+ "Para envíar el respaldo es necesario contar con acceso a Internet.  Por defecto, "
        		+ "el programa envía el respaldo a CRIPAS de la Universidad Nacional.  Si desea envíar el respaldo a otro destinatario"
        		+ " solo cambie la dirección de destino o agreguela a CC");
    }
    
    @FXML
    public void cerrarVentana(ActionEvent event) { 
        // Casting the source to Node and the window to Stage fails with ClassCastException for
        // events fired outside a scene shown in a Stage.
        Stage actualStage = (Stage) (((Node) event.getSource()).getScene().getWindow());
        actualStage.close();
    }
}
