/*
 * Shows read-only guidance for editing calvings. The FXML loader injects the text area and then
 * calls initialize, which fills it with four paragraphs separated by blank lines. cerrarVentana
 * closes whatever stage contains the control that fired it.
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
 * Help window of the calving changes; it only shows fixed text.
 */
public class ModificacionPartosAyudaControlador implements Initializable {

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
        		"Seleccione la vaca por su número o su nombre y luego la fecha del parto que desea modificar; marque Descartadas para ver también las descartadas."
        		+ "\n\nPuede cambiar la fecha del parto en Fecha nueva parto, el tipo de parto, el sexo de la cría, si fue gemelar o hubo muerte perinatal, y el comentario."
        		+ "\n\nLa fecha debe quedar después del último celo o servicio y antes del próximo. Sólo se puede eliminar el parto actual, cuando no tiene eventos posteriores."
        		+ "\n\nPresione Aceptar para guardar el cambio o Eliminar para borrar el parto.");
    }

    @FXML
    public void cerrarVentana(ActionEvent event) {
        // The event source must be a Node placed in a Stage's scene, or one of the casts throws
        // ClassCastException. Wire this handler only to controls of this window.
        Stage actualStage = (Stage) (((Node) event.getSource()).getScene().getWindow());
        actualStage.close();
    }
}
