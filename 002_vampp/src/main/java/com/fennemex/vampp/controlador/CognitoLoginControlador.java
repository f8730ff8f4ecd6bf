package com.fennemex.vampp.controlador;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

/**
 * Ventana de inicio de sesión de Cognito: muestra la página de autorización que abre
 * CognitoServicioAPI y se cierra cuando llega la redirección con el código.
 */
public class CognitoLoginControlador implements Initializable {

    @FXML
    private WebView webView;

    /**
     * Left empty: the page is loaded later through cargar.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
    }

    /**
     * Must run on the JavaFX thread after the FXML is loaded, because it uses the WebEngine
     * directly.
     */
    public void cargar(String url) {
        webView.getEngine().load(url);
    }

    /**
     * Se llama desde el hilo del servidor local que recibe la redirección, por eso la ventana se
     * cierra en el hilo de JavaFX.
     */
    public void cerrar() {
        Platform.runLater(() -> ((Stage) webView.getScene().getWindow()).close());
    }
}
