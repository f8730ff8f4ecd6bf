/*
 * Help window for uploading the backup to an outside website. It fills the text area with a fixed
 * paragraph when loaded and closes its window when asked.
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

public class RespaldoFincasAyudaDosPinosControlador implements Initializable {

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
        // The pieces are concatenated into one paragraph, and each piece carries its own leading
        // or trailing space so the words stay apart.
        txtAreaAyuda.setText("Transferir a Dos Pinos: Le permite subir el respaldo al "
        		+ "sitio web de Dos Pinos. Esta información será utilizada por la Cooperativa Dos Pinos para"
        		+ " investigación.  Para enviar el respaldo es necesario contar "
        		+ "con acceso a Internet y el proceso es automático.");
    }
    
    @FXML
    public void cerrarVentana(ActionEvent event) { 
        // The window is reached from the clicked node's scene; a source that is not a Node, or a
        // window that is not a Stage, throws ClassCastException.
        Stage actualStage = (Stage) (((Node) event.getSource()).getScene().getWindow());
        actualStage.close();
    }
}
