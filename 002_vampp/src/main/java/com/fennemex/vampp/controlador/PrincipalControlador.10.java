/*
 * Each handler opens one record-modification window when util.validacionSentinelPantalla() passes,
 * and otherwise hands the event to cerrar. There are two ways of opening. One asks the injected
 * VentanaUtil to show a controller class with esModificacion set to true, then calls
 * expandirSidebar. The other loads an FXML file from the system class path into a new utility
 * Stage and passes it to mostrarVentanaModal. Both ways share the txtIr and btnIr fields: every
 * handler clears them whether the window opened or failed, so the next action starts empty.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.inject.Inject;
import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Handlers that open the modification screens for the various records. When opening
 * one fails, the e-mail error report screen is shown with the exception and the
 * current values of this controller's fields.
 */
public class PrincipalControlador implements Initializable{

	/**
	 * Being a declared field, the logger is also read by the reflective snapshot in every error
	 * path.
	 */
	private static final Logger log = LoggerFactory.getLogger(PrincipalControlador.class);

	/**
	 * Supplies validacionSentinelPantalla, the gate every handler checks before opening anything.
	 */
	@Inject
	private Util util;

	/**
	 * Opens controller-based windows by title, controller class and parameter map, and also shows
	 * the e-mail report window in every error path.
	 */
	@Inject
	public VentanaUtil ventanaUtil;

	/**
	 * A loader is taken from the provider on each FXML-based open, so this controller does not
	 * hold one FXMLLoader across windows.
	 */
	@Inject
	public Provider<FXMLLoader> loader;

	/**
	 * Its text is set to null after each open attempt, on success or failure alike.
	 */
	@FXML private TextField txtIr;
	/**
	 * Its action handler is removed after each open attempt, so a handler attached to it earlier
	 * does not fire again.
	 */
	@FXML private Button btnIr;

	/**
	 * Opens the CMT controller in modification mode; any Exception from opening it, checked or
	 * runtime, leads to the error report.
	 */
	@FXML
	public void mostrarPantallaModificacionCMT(ActionEvent event) throws IOException{
		// When this check returns false, nothing is opened and the event goes to cerrar instead.
		if (util.validacionSentinelPantalla()) {
			try {
				// The target controller receives this map; esModificacion=true is the only entry
				// put here.
				Map<String, Object> parametros = new HashMap<>();
				parametros.put("esModificacion", true);
				ventanaUtil.mostrar("Modificar registro de CMT", CMTControlador.class, parametros);
				// This runs only after mostrar returns without throwing, so a failed open skips
				// the sidebar call.
				expandirSidebar();
				txtIr.setText(null);
				btnIr.setOnAction(null);
			}catch(Exception ex){
				// The failure is written both to standard error and to the logger before the
				// report window opens.
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("CMTControlador(Manager)", ex);
				Map<String, String> variables = new HashMap<>();
				// Each field declared on this class, including the static logger and the injected
				// members, is read with get(this) and stored under its name as String.valueOf of
				// the value. A null field therefore becomes the text "null", and a field whose
				// read throws is silently left out of the map.
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception e) {}
				});
				// The double-brace anonymous HashMap carries the exception under EXCEPCION and the
				// field snapshot under VARIABLES to the e-mail window.
				ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}});
			}
		} else {
			// The original event is passed on unchanged to cerrar.
			cerrar(event);
		}
	}

	/**
	 * Loads the CMT date-change screen from its FXML file into a new Stage instead of going
	 * through VentanaUtil.
	 */
	@FXML
	public void mostrarPantallaModificacionFechaCMT(ActionEvent event) throws IOException{
		if (util.validacionSentinelPantalla()) {
			// Try-with-resources closes the stream once loading ends or fails. Only IOException is
			// caught here, so other exceptions thrown while loading or showing leave the handler
			// without the e-mail report.
			try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/ModificacionFechaCMTControlador.fxml")){
				// The root node of the FXML is cast to Parent so it can become the root of the new
				// Scene.
				Parent nuevaVentana = (Parent) loader.get().load(is);
				Stage stage = new Stage();
				stage.setScene(new Scene(nuevaVentana));
				stage.setTitle("Cambio de fecha de CMT");
				stage.setResizable(true);
				// JavaFX only accepts a stage style before the stage is first shown, so this call
				// has to stay ahead of mostrarVentanaModal.
				stage.initStyle(StageStyle.UTILITY);
				mostrarVentanaModal(stage);
				txtIr.setText(null);
				btnIr.setOnAction(null);
			}catch(IOException ex){
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				// The log tag names the screen that failed; the rest of this block matches the
				// report flow in the CMT handler.
				log.error("ModificacionFechaCMT(manager)", ex);
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception e) {}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}});
			}
		} else {
			cerrar(event);
		}
	}

	/**
	 * Same FXML path as the CMT date change, loading the product-application
	 * (vaccine/dewormer/other) modification screen.
	 */
	@FXML
	public void mostrarPantallaModificacionVacunacion(ActionEvent event) throws IOException{
		if (util.validacionSentinelPantalla()) {
			// The resource path is resolved by the system class loader, relative to the class path
			// root.
			try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/ModificacionVacunacionControlador.fxml")){
				Parent nuevaVentana = (Parent) loader.get().load(is);
				Stage stage = new Stage();
				stage.setScene(new Scene(nuevaVentana));
				stage.setTitle("Modificación de aplicación de productos (vacunas/desparasitantes/otros)");
				stage.setResizable(true);
				stage.initStyle(StageStyle.UTILITY);
				// txtIr and btnIr are cleared only after this call returns.
				mostrarVentanaModal(stage);
				txtIr.setText(null);
				btnIr.setOnAction(null);
			}catch(IOException ex){
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("ModificacionVacunacion(manager)", ex);
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception e) {}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}});
			}
		} else {
			cerrar(event);
		}
	}

	/**
	 * Opens the individual milk-weighing list controller in modification mode, using the same flow
	 * as the CMT handler.
	 */
	@FXML
	public void mostrarPantallaModificacionPesaLeche(ActionEvent event) throws IOException{
		if (util.validacionSentinelPantalla()) {
			try {
				Map<String, Object> parametros = new HashMap<>();
				parametros.put("esModificacion", true);
				// RegistroLecheListaControlador is shown here, and the same class name is used as
				// the log tag below.
				ventanaUtil.mostrar("Modificar registro de pesa de leche individual", RegistroLecheListaControlador.class, parametros);
				expandirSidebar();
				txtIr.setText(null);
				btnIr.setOnAction(null);
			}catch(Exception ex){
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("RegistroLecheListaControlador(Manager)", ex);
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception e) {}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}});
			}
		} else {
			cerrar(event);
		}
	}

	/**
	 * Opens the milk-weighing date-change screen through the FXML and Stage path.
	 */
	@FXML
	public void mostrarPantallaModificacionPesaLecheFecha(ActionEvent event) throws IOException{
		if (util.validacionSentinelPantalla()) {
			// Only IOException reaches the report window below; the same limit applies to every
			// FXML-based handler.
			try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/ModificacionPesaLecheFechaControlador.fxml")){
				Parent nuevaVentana = (Parent) loader.get().load(is);
				Stage stage = new Stage();
				stage.setScene(new Scene(nuevaVentana));
				stage.setTitle("Cambio de fecha de pesa de leche");
				stage.setResizable(true);
				stage.initStyle(StageStyle.UTILITY);
				mostrarVentanaModal(stage);
				txtIr.setText(null);
				btnIr.setOnAction(null);
			}catch(IOException ex){
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("ModificacionPesaLecheFecha(manager)", ex);
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception e) {}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}});
			}
		} else {
			cerrar(event);
		}
	}

	/**
	 * Opens the completed-lactation controller in modification mode.
	 */
	@FXML
	public void mostrarPantallaModificacionLecheAcumulada(ActionEvent event) throws IOException{
		if (util.validacionSentinelPantalla()) {
			try {
				Map<String, Object> parametros = new HashMap<>();
				parametros.put("esModificacion", true);
				// The parameter map built just above is passed unchanged, so the controller sees
				// only esModificacion=true.
				ventanaUtil.mostrar("Modificar lactancias completas", RegistroLecheAcumuladaControlador.class, parametros);
				expandirSidebar();
				txtIr.setText(null);
				btnIr.setOnAction(null);
			}catch(Exception ex){
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("RegistroLecheAcumuladaControlador(Manager)", ex);
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception e) {}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}});
			}
		} else {
			cerrar(event);
		}
	}

	/**
	 * Opens the drying-off records controller in modification mode.
	 */
	@FXML
	public void mostrarPantallaModificacionSecado(ActionEvent event) throws IOException{
		if (util.validacionSentinelPantalla()) {
			try {
				Map<String, Object> parametros = new HashMap<>();
				parametros.put("esModificacion", true);
				// expandirSidebar, on the next line, runs only if this call completes normally.
				ventanaUtil.mostrar("Modificar secados", RegistroSecadoControlador.class, parametros);
				expandirSidebar();
				txtIr.setText(null);
				btnIr.setOnAction(null);
			}catch(Exception ex){
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("RegistroSecadoControlador(Manager)", ex);
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception e) {}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}});
			}
		} else {
			cerrar(event);
		}
	}

	/**
	 * Opens the milk-sale controller in modification mode.
	 */
	@FXML
	public void mostrarPantallaModificacionVentaLeche(ActionEvent event) throws IOException{
		if (util.validacionSentinelPantalla()) {
			try{
				Map<String, Object> parametros = new HashMap<>();
				parametros.put("esModificacion", true);
				ventanaUtil.mostrar("Modificar ventade leche", VentaLecheControlador.class, parametros);
				expandirSidebar();
				txtIr.setText(null);
				btnIr.setOnAction(null);
			}catch(Exception ex){
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				// The log tag here reads VentaLecheListaControlador while the window shown is
				// VentaLecheControlador; both strings stand as written.
				log.error("VentaLecheListaControlador(Manager)", ex);
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception e) {}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}});
			}
		} else {
			cerrar(event);
		}
	}

	/**
	 * Opens the body-condition controller in modification mode.
	 */
	@FXML
	public void mostrarPantallaModificacionCondicionCorporal(ActionEvent event) throws IOException{
		if (util.validacionSentinelPantalla()) {
			try{
				Map<String, Object> parametros = new HashMap<>();
				parametros.put("esModificacion", true);
				// Any Exception, not only IOException, sends this handler to the catch block.
				ventanaUtil.mostrar("Modificar registro de condición corporal", CondicionCorporalControlador.class, parametros);
				expandirSidebar();
				txtIr.setText(null);
				btnIr.setOnAction(null);
			}catch(Exception ex){
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("CondicionCorporalControlador(Manager)", ex);
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception e) {}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}});
			}
		} else {
			cerrar(event);
		}
	}

	/**
	 * Opens the body-condition date-change screen through the FXML and Stage path.
	 */
	@FXML
	public void mostrarPantallaModificacionFechaCondicionCorporal(ActionEvent event) throws IOException{
		if (util.validacionSentinelPantalla()) {
			try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/ModificacionFechaCondicionCorporalControlador.fxml")){
				Parent nuevaVentana = (Parent) loader.get().load(is);
				Stage stage = new Stage();
				stage.setScene(new Scene(nuevaVentana));
				stage.setTitle("Cambio de fecha de condición corporal");
				stage.setResizable(true);
				// The UTILITY style is set before showing, for the same reason as in the CMT date
				// handler.
				stage.initStyle(StageStyle.UTILITY);
				mostrarVentanaModal(stage);
				txtIr.setText(null);
				btnIr.setOnAction(null);
			}catch(IOException ex){
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("ModificacionFechaCondicionCorporal(manager)", ex);
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception e) {}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}});
			}
		} else {
			cerrar(event);
		}
	}

	/**
	 * Opens the body-weight controller in modification mode.
	 */
	@FXML
	public void mostrarPantallaModificacionPesoCorporal(ActionEvent event) throws IOException{
		if (util.validacionSentinelPantalla()) {
			try{
				Map<String, Object> parametros = new HashMap<>();
				parametros.put("esModificacion", true);
				// The window title passed here is the only text that differs from the other
				// controller-based handlers, apart from the controller class and log tag.
				ventanaUtil.mostrar("Modificar registro de peso corporal", PesoCorporalControlador.class, parametros);
				expandirSidebar();
				txtIr.setText(null);
				btnIr.setOnAction(null);
			}catch(Exception ex){
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("PesoCorporalControlador(Manager)", ex);
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception e) {}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}});
			}
		} else {
			cerrar(event);
		}
	}

	/**
	 * Opens the body-weight date-change screen through the FXML and Stage path.
	 */
	@FXML
	public void mostrarPantallaModificacionFechaPeso(ActionEvent event) throws IOException{
		if (util.validacionSentinelPantalla()) {
			// A separate FXML file and a separate loader instance are used for each date-change
			// screen.
			try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/ModificacionFechaPesoControlador.fxml")){
				Parent nuevaVentana = (Parent) loader.get().load(is);
				Stage stage = new Stage();
				stage.setScene(new Scene(nuevaVentana));
				stage.setTitle("Cambio de fecha de peso corporal");
				stage.setResizable(true);
				stage.initStyle(StageStyle.UTILITY);
				mostrarVentanaModal(stage);
				txtIr.setText(null);
				btnIr.setOnAction(null);
			}catch(IOException ex){
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("ModificacionFechaPeso(manager)", ex);
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception e) {}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}});
			}
		} else {
			cerrar(event);
		}
	}

	/**
	 * Opens the measurements and scores controller in modification mode, using the same success
	 * and failure order as the other controller-based handlers.
	 */
	@FXML
	public void mostrarPantallaModificacionMedidas(ActionEvent event) throws IOException{
		if (util.validacionSentinelPantalla()) {
			try{
				Map<String, Object> parametros = new HashMap<>();
				parametros.put("esModificacion", true);
				ventanaUtil.mostrar("Modificar registro de medidas y puntajes", MedidasControlador.class, parametros);
				expandirSidebar();
				txtIr.setText(null);
				btnIr.setOnAction(null);
			}catch(Exception ex){
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("MedidasControlador(Manager)", ex);
				Map<String, String> variables = new HashMap<>();
				// The snapshot is taken after txtIr and btnIr are cleared above, so it records
				// them in their cleared state.
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception e) {}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
					put("EXCEPCION", ex);
					put("VARIABLES", variables);
				}});
			}
		} else {
			cerrar(event);
		}
	}

}
