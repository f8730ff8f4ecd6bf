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
 * Help window of the screens that select animals for a registration; it only shows fixed text.
 */
public class PesoCorporalAyudaControlador implements Initializable {

    /**
     * Must match an fx:id in the FXML, or it stays null and setting the text throws.
     */
    @FXML
    private TextArea txtAreaAyuda;

    /**
     * Se llama inmediatamente después de que se haya cargado el archivo raíz.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // initialize runs after field injection, which is why the text is set here and not in a
        // constructor.
        cargarTxtAreaAyuda();
    }

    private void cargarTxtAreaAyuda() {
        txtAreaAyuda.setText(
        		"Digite la fecha de registro: la lista de la izquierda muestra los animales disponibles para registrar en esa fecha."
        		+ "\n\nPase a la lista de incluidos los animales que desea registrar, uno por uno, todos a la vez o por lote."
        		+ "\n\nAl aceptar se abre la ventana de registro con los animales incluidos."
        		+ "\n\n");
    }

    /**
     * Referenced by name from the FXML, so renaming it breaks the button's handler.
     */
    @FXML
    public void cerrarVentana(ActionEvent event) {
        Stage actualStage = (Stage) (((Node) event.getSource()).getScene().getWindow());
        actualStage.close();
    }
}
