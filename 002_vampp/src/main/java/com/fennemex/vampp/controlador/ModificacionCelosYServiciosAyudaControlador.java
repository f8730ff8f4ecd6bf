/*
 * Backs a help dialog. Once FXML injection is done, initialize writes a fixed Spanish message into
 * the injected text area. The close handler then shuts the window that holds the clicked control.
 * The two methods share no state beyond that text area.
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
 * Help window of the heat and service changes; it only shows fixed text.
 */
public class ModificacionCelosYServiciosAyudaControlador implements Initializable {

    /**
     * The FXML loader fills this from the matching fx:id. It is null until loading finishes, so it
     * is only touched from initialize onward.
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
        txtAreaAyuda.setText(
        		"Seleccione el animal por su número o su nombre y luego la fecha del evento que desea modificar."
        		+ "\n\nPuede cambiar la fecha, el tipo de evento (Servicio, Celo o Embrión), el toro o el embrión, el inseminador, las pajillas utilizadas (1, 2, 3 o 0.5) y el comentario."
        		+ "\n\nUn servicio debe llevar el toro y un implante el código del embrión; un evento que dio origen a un parto no puede ser un celo."
        		+ "\n\nPresione Aceptar para guardar el cambio o Eliminar para borrar el evento.");
    }

    @FXML
    public void cerrarVentana(ActionEvent event) {
        Stage actualStage = (Stage) (((Node) event.getSource()).getScene().getWindow());
        actualStage.close();
    }
}
