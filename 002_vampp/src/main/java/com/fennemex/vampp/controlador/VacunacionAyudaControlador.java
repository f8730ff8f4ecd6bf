/*
 * Fills a read-only help area for vaccination, deworming and medication registration when the FXML
 * loader calls initialize, and closes its own stage on request. The text is the only content and
 * is not changed after loading.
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
 * Help window of the vaccination, deworming and other applications; it only shows fixed text.
 */
public class VacunacionAyudaControlador implements Initializable {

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
     * This only describes the registration screen. Nothing here checks the rules the text states,
     * so editing it changes what the user reads, not how the program behaves.
     */
    private void cargarTxtAreaAyuda() {
        txtAreaAyuda.setText(
        		"Elija qué registra (vacunación, desparasitación o vitamina o medicamento) y el producto; los productos se registran en Administrador, Botiquín de la finca."
        		+ "\n\nElija la programación de la aplicación: la lista de la izquierda muestra los animales que corresponden; puede limitarlos por lote, por sexo o por fecha de compra e incluir animales tardíos."
        		+ "\n\nPase a la lista de la derecha los animales aplicados e indique la fecha de aplicación, que no puede ser futura."
        		+ "\n\nPresione Aceptar para guardar las aplicaciones.");
    }

    @FXML
    public void cerrarVentana(ActionEvent event) {
        Stage actualStage = (Stage) (((Node) event.getSource()).getScene().getWindow());
        actualStage.close();
    }
}
