/*
 * Help window for the option that uploads the farm backup to a remote website. It loads one fixed
 * paragraph into the text area and closes the window that holds the clicked control.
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

public class RespaldoFincasAyudaCripasControlador implements Initializable {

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
        // A single paragraph with no line breaks; how it wraps depends on the text area's own
        // settings.
        txtAreaAyuda.setText("Transferir a CRIPAS: Le permite subir el respaldo al sitio web de VAMPP. Esto le permite a CRIPAS de la Universidad Nacional de Costa Rica mantener una base de datos centralizada con la información de las fincas que utilizan VAMPP.  Esta información es luego utilizada por CRIPAS para realizar investigaciones que permiten generar nuevos módulos del programa como los parámetros nacionales.  Para envíar el respaldo es necesario contar con acceso a Internet y el proceso es automático.");
    }
    
    @FXML
    public void cerrarVentana(ActionEvent event) { 
        // The source must be a Node whose scene sits in a Stage; any other source makes these
        // casts throw ClassCastException.
        Stage actualStage = (Stage) (((Node) event.getSource()).getScene().getWindow());
        actualStage.close();
    }
}
