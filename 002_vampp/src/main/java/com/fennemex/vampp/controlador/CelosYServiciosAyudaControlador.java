/*
 * Fills the help window's text area once the FXML has loaded, and closes the window when its
 * button fires. The injected text area is the only state kept.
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
 * Help window of the heat and service entry; it only shows fixed text.
 */
public class CelosYServiciosAyudaControlador implements Initializable {

    /**
     * The FXML loader injects this by field name before initialize runs, so it can be filled
     * there.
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
        // The paragraphs are joined with blank lines. The text describes the heat and service
        // entry screen, so it must change whenever that screen's fields or rules change.
        txtAreaAyuda.setText(
        		"Seleccione la hembra por su número o su nombre; marque Incluir descartadas para ver también las descartadas."
        		+ "\n\nIndique si registra un Servicio, un Celo o un Embrión e ingrese la fecha del evento: la lista de toros se carga una vez que ingresa esa fecha, por nombre o por código."
        		+ "\n\nUn servicio debe llevar el toro y un implante el código del embrión. Si el toro es de inseminación artificial con inventario de semen, indique el número de pajillas utilizadas."
        		+ "\n\nPuede indicar el inseminador, asignar la hembra a un lote y anotar un comentario. Presione Aceptar para guardar el registro.");
    }

    @FXML
    public void cerrarVentana(ActionEvent event) {
        // The stage is found from the control that fired the event, so no reference to the window
        // needs to be stored.
        Stage actualStage = (Stage) (((Node) event.getSource()).getScene().getWindow());
        actualStage.close();
    }
}
