/*
 * Fills a read-only about window from the signed-in user's license: its code, the user's account,
 * the expiry date, the farm limit, the number of farms in use and the application version, while
 * cancelar closes the window.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Licencia;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioLicencia;
import com.fennemex.vampp.servicio.ServicioUsuarioFinca;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AcercadeControlador implements Initializable {

    private static final Logger logger = LoggerFactory.getLogger(AcercadeControlador.class);

    @Inject
    private ServicioLicencia servicioLicencia;

    @Inject
    private ServicioUsuarioFinca servicioUsuarioFinca;

    public String registroRaza;

/**
 * The FXML loader replaces these defaults when the view declares matching fx:id values.
 */
@FXML private TextField txtLicencia = new TextField();
@FXML private TextField txtVersion = new TextField();
@FXML private TextField txtVencimiento = new TextField();
@FXML private TextField txtFincas = new TextField();
@FXML private TextField txtFincasEnUso = new TextField();
@FXML private TextField txtUsuario = new TextField();

/**
 * Caragar los valores iniciales de la pantalla
 */

	public void initialize(URL url, ResourceBundle rb) {

        // Obtenemos los datos de la licencia
        Licencia licencia = servicioLicencia.obtener(EntradaDatos.USUARIO_SISTEMA.getIdLicencia());
        txtLicencia.setText(licencia.getCodigo());
        txtUsuario.setText(EntradaDatos.USUARIO_SISTEMA.getCuenta());

        // With no expiry date the field stays empty.
        if (licencia.getFechaVencimiento() != null) {
            // Formats the date as day/month/year, for example 05/03/2025.
            txtVencimiento.setText(new SimpleDateFormat("dd/MM/yyyy").format(licencia.getFechaVencimiento()));
        }
       
        txtFincas.setText(licencia.getFincas().toString());

        // The count shown is the size of this list for the signed-in user, next to the limit shown
        // in txtFincas.
        List<Seleccion> fincasUsuario = servicioUsuarioFinca.obtenerSeleccionFincas(EntradaDatos.USUARIO_SISTEMA.getId(), false);
        txtFincasEnUso.setText(String.valueOf(fincasUsuario.size()));

        // Obtenemos la versión de la aplicación desde el Manifest.mf
        String version = AcercadeControlador.class.getPackage().getImplementationVersion();
        // getImplementationVersion reads the jar manifest and returns null when the classes do not
        // run from a jar with that attribute.
        txtVersion.setText(version);

    }

    /**
     * Cerrar la ventana actual
     * @param event Evento que ejecuta el metodo
     */
    @FXML
    public void cancelar(ActionEvent event) {		
        // Get the Stage.
        Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
        // Consume the event.
        event.consume();
        // Close the Stage
        actualStage.close();
    }    

    public String getRegistroRaza() {
		return registroRaza;
	}

	public void setRegistroRaza(String registroRaza) {
		this.registroRaza = registroRaza;
	}


}
