/*
 * Fills a read-only dialog about the signed-in user's licence: its code, the user's account, the
 * expiry date, the farms allowed and in use, and the application version. Every value is read once
 * in `initialize`, and `cancelar` closes the window.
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
	
	private static final Logger log = LoggerFactory.getLogger(AcercadeControlador.class);
	
	@Inject
	private ServicioLicencia servicioLicencia;
	
	@Inject
	private ServicioUsuarioFinca servicioUsuarioFinca;
	
	/**
	 * Public field with a getter and setter; `initialize` does not read it.
	 */
	public String registroRaza;
	
	@FXML
	private TextField txtLicencia = new TextField();
	
	@FXML
	private TextField txtVersion = new TextField();
	
	@FXML
	private TextField txtVencimiento = new TextField();
	
	@FXML
	private TextField txtFincas = new TextField();
	
	@FXML
	private TextField txtFincasEnUso = new TextField();
	
	@FXML
	private TextField txtUsuario = new TextField();

	@Override
	public void initialize(URL url, ResourceBundle rb) {

		Licencia licencia = servicioLicencia.obtener(EntradaDatos.USUARIO_SISTEMA.getIdLicencia());
		
		txtLicencia.setText(licencia.getCodigo());
		txtUsuario.setText(EntradaDatos.USUARIO_SISTEMA.getCuenta());
		
		// The expiry field stays blank when the licence has no date; otherwise it is shown as
		// day/month/year.
		if (licencia.getFechaVencimiento()!=null)
		txtVencimiento.setText(new SimpleDateFormat("dd/MM/yyyy").format(licencia.getFechaVencimiento()));
		
		txtFincas.setText(licencia.getFincas().toString());
		
		// Farms in use is the size of the signed-in user's farm list, fetched with both flags
		// false.
		List<Seleccion> fincasUsuario = servicioUsuarioFinca.obtenerSeleccionFincas(EntradaDatos.USUARIO_SISTEMA.getId(), false, false);
		txtFincasEnUso.setText(String.valueOf(fincasUsuario.size()));
		
		// The version comes from the package's manifest entry and may be null when no manifest
		// provides it.
		String version = AcercadeControlador.class.getPackage().getImplementationVersion();
		txtVersion.setText(version);
	
	}

	@FXML
	public void cancelar(ActionEvent event) {
		// The window is found from the control that fired the event, then closed.
		Stage actualStage = (Stage) ((Node) event.getSource()).getScene().getWindow();
		event.consume();
		actualStage.close();
	}

	public String getRegistroRaza() {
		return registroRaza;
	}

	public void setRegistroRaza(String registroRaza) {
		this.registroRaza = registroRaza;
	}
	
	
}
