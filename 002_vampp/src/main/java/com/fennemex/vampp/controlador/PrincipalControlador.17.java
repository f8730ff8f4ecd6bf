/*
 * Opens the program's data-entry and report windows from a main screen, with one action handler
 * per window. Each handler first calls util.validacionSentinelPantalla(). On false it passes the
 * event to cerrar. On true it loads an FXML layout from the system class path with a loader taken
 * from the injected provider, wraps it in a new non-resizable utility Stage and passes that stage
 * to mostrarVentanaModal. After that call returns, or after a load failure, the txtIr text and the
 * btnIr action are cleared. An IOException is printed, logged and passed to ventanaUtil.mostrar,
 * which opens the e-mail window with the exception and a snapshot of this controller's fields.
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
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.inject.Inject;
import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrincipalControlador implements Initializable {
	/**
	 * Shared by every handler; only load failures are written to it.
	 */
	private static final Logger log = LoggerFactory.getLogger(PrincipalControlador.class);

	/**
	 * Supplies validacionSentinelPantalla, the check every handler makes before it loads anything.
	 */
	@Inject
	private Util util;

	/**
	 * Used only in the catch blocks, to open the e-mail window after a load failure.
	 */
	@Inject
	public VentanaUtil ventanaUtil;
	/**
	 * A Provider rather than a single FXMLLoader, so each handler asks for its loader through
	 * loader.get() at the moment it loads.
	 */
	@Inject
	public Provider<FXMLLoader> loader;

	/**
	 * Every handler resets txtIr and btnIr once a window has been handled or has failed to load.
	 */
	@FXML
	private TextField txtIr;
	/**
	 * setOnAction(null) detaches whatever handler the button had, so pressing it does nothing
	 * until a new action is set.
	 */
	@FXML
	private Button btnIr;

	/**
	 * Opens the body-weight animal selection window. Like the medidas, destete and estructura
	 * handlers, it closes on Escape and gets the main stage as its parent.
	 */
	@FXML
	public void mostrarPantallaRegistroPesoCorporal(ActionEvent event) {

		if (util.validacionSentinelPantalla()) {
			// The stream comes from the system class loader with a path relative to the class-path
			// root. Try-with-resources closes it when the block ends, whether the window opened or
			// the load threw.
			try (final InputStream is = ClassLoader.getSystemResourceAsStream(
					"com/fennemex/vampp/controlador/PesoCorporalControlador.fxml")) {
				// load builds the node tree from the stream. Any IOException it throws skips the
				// rest of this block and goes to the catch below.
				Parent nuevaVentana = loader.get().load(is);
				Stage stage = new Stage();
				Scene escena = new Scene(nuevaVentana);
				// Registered on the scene, so an Escape key press that reaches the scene closes
				// this window.
				escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
					@Override
					public void handle(KeyEvent ke) {
						// Any other key is ignored here.
						if (ke.getCode() == KeyCode.ESCAPE) {
							stage.close();
						}
					}
				});

				stage.setScene(escena);
				stage.setTitle("Selección de animales para registro de peso corporal");
				stage.setResizable(false);
				// JavaFX lets initStyle run only before the stage is first shown and throws once
				// it is visible, so this call stays ahead of mostrarVentanaModal.
				stage.initStyle(StageStyle.UTILITY);
				// The main stage is fetched here and passed as the second argument to
				// mostrarVentanaModal.
				Stage stagePadre = getMainStage();

				mostrarVentanaModal(stage, stagePadre);
				// Runs only after mostrarVentanaModal has returned. It clears the text field and
				// detaches the button's handler.
				txtIr.setText(null);
				btnIr.setOnAction(null);
			} catch (IOException ex) {
				// Writes the trace to standard error, in addition to the logger call below.
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				// Every handler uses the same fixed message text, so the stack trace carried by ex
				// is what shows which window failed.
				log.error("MainApp.start(stage)", ex);
				final Map<String, String> variables = new HashMap<>();
				// Reads each field declared in this class by reflection, including the injected
				// and FXML ones. String.valueOf turns a null field into the text "null".
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						// If reading a field throws, that field is left out of the map and the
						// loop continues with the next one.
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception e) {
					}
				});
				// Opens the e-mail window through EnviarCorreoElectronicoControlador. The map
				// passed to it is built with an instance initializer.
				ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
						new HashMap<String, Object>() {
							{
								// The exception is stored under EXCEPCION.
								put("EXCEPCION", ex);
								// The field snapshot is stored under VARIABLES.
								put("VARIABLES", variables);
							}
						});
			}
		} else {
			// The check failed, so nothing is loaded and the event goes to cerrar.
			cerrar(event);
		}
	}

	/**
	 * Opens the measurements and scores selection window, with the same steps as the body-weight
	 * handler, including closing on Escape and using the main stage as parent.
	 */
	@FXML
	public void mostrarPantallaRegistroMedidas(ActionEvent event) {

		if (util.validacionSentinelPantalla()) {
			try (final InputStream is = ClassLoader
					.getSystemResourceAsStream("com/fennemex/vampp/controlador/MedidasControlador.fxml")) {
				Parent nuevaVentana = loader.get().load(is);
				Stage stage = new Stage();
				Scene escena = new Scene(nuevaVentana);
				escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
					@Override
					public void handle(KeyEvent ke) {
						if (ke.getCode() == KeyCode.ESCAPE) {
							stage.close();
						}
					}
				});

				stage.setScene(escena);
				stage.setTitle("Selección de animales para registro de medidas y puntajes");
				stage.setResizable(false);
				stage.initStyle(StageStyle.UTILITY);
				Stage stagePadre = getMainStage();

				mostrarVentanaModal(stage, stagePadre);
				txtIr.setText(null);
				btnIr.setOnAction(null);
			} catch (IOException ex) {
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("MainApp.start(stage)", ex);
				final Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception e) {
					}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
						new HashMap<String, Object>() {
							{
								put("EXCEPCION", ex);
								put("VARIABLES", variables);
							}
						});
			}
		} else {
			cerrar(event);
		}
	}

	/**
	 * Opens the vaccination and deworming selection window. Unlike the Escape-closing handlers, it
	 * registers no key handler, adds the shared stylesheet and calls the one-argument
	 * mostrarVentanaModal with no parent stage.
	 */
	@FXML
	public void MostrarPantallaVacunacionDesparasitaciónOtras(ActionEvent event) {

		if (util.validacionSentinelPantalla()) {
			try (final InputStream is = ClassLoader.getSystemResourceAsStream(
					"com/fennemex/vampp/controlador/VacunacionDesparasitacionOtras.fxml")) {
				Parent root = loader.get().load(is);
				Scene scene = new Scene(root);
				// The stylesheet URL has no scheme, so JavaFX resolves it relative to the
				// class-path root, with the leading slash ignored.
				scene.getStylesheets().add("/styles/Styles.css");
				Stage stage = new Stage();
				stage.setTitle("Seleccion de animales para Vacunación/desparasitación");
				stage.setScene(scene);
				stage.setResizable(false);
				stage.initStyle(StageStyle.UTILITY);
				// No parent stage is passed here, unlike the two-argument call in the
				// Escape-closing handlers.
				mostrarVentanaModal(stage);
				txtIr.setText(null);
				btnIr.setOnAction(null);
			} catch (IOException ex) {
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("MainApp.start(stage)", ex);
				final Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception e) {
					}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
						new HashMap<String, Object>() {
							{
								put("EXCEPCION", ex);
								put("VARIABLES", variables);
							}
						});
			}
		} else {
			cerrar(event);
		}
	}

	/**
	 * Opens the event agenda window, built the same way as the vaccination window: styled, no key
	 * handler, no parent.
	 */
	@FXML
	public void mostrarPantallaListaAgendaDeEventos(ActionEvent event) {

		if (util.validacionSentinelPantalla()) {
			try (final InputStream is = ClassLoader
					.getSystemResourceAsStream("com/fennemex/vampp/controlador/AgendaEventosControlador.fxml")) {
				Parent root = loader.get().load(is);

				Scene scene = new Scene(root);
				scene.getStylesheets().add("/styles/Styles.css");
				Stage stage = new Stage();
				stage.setTitle("Agenda de eventos");
				stage.setScene(scene);
				stage.setResizable(false);
				stage.initStyle(StageStyle.UTILITY);
				mostrarVentanaModal(stage);
				txtIr.setText(null);
				btnIr.setOnAction(null);
			} catch (IOException ex) {
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("MainApp.start(stage)", ex);
				final Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception e) {
					}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
						new HashMap<String, Object>() {
							{
								put("EXCEPCION", ex);
								put("VARIABLES", variables);
							}
						});
			}
		} else {
			cerrar(event);
		}
	}

	/**
	 * Opens the window for defining lots and analysis groups, in the same styled, parentless form.
	 */
	@FXML
	public void mostrarPantallaDefinicionGrupos(ActionEvent event) {

		if (util.validacionSentinelPantalla()) {
			try (final InputStream is = ClassLoader
					.getSystemResourceAsStream("com/fennemex/vampp/controlador/DefinicionGruposControlador.fxml")) {
				Parent root = loader.get().load(is);
				Scene scene = new Scene(root);
				scene.getStylesheets().add("/styles/Styles.css");
				Stage stage = new Stage();
				stage.setTitle("Definición de lotes/grupos de análisis");
				stage.setScene(scene);
				stage.setResizable(false);
				stage.initStyle(StageStyle.UTILITY);
				mostrarVentanaModal(stage);
				txtIr.setText(null);
				btnIr.setOnAction(null);
			} catch (IOException ex) {
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("MainApp.start(stage)", ex);
				final Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception e) {
					}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
						new HashMap<String, Object>() {
							{
								put("EXCEPCION", ex);
								put("VARIABLES", variables);
							}
						});
			}
		} else {
			cerrar(event);
		}
	}

	/**
	 * Opens the lot assignment window. Like the group assignment handler, it also sets a fixed
	 * height.
	 */
	@FXML
	public void mostrarPantallaAsignarAnimalesLotes(ActionEvent event) {

		if (util.validacionSentinelPantalla()) {
			try (final InputStream is = ClassLoader
					.getSystemResourceAsStream("com/fennemex/vampp/controlador/AsignarAnimalesLotesControlador.fxml")) {
				Parent root = loader.get().load(is);
				Scene scene = new Scene(root);
				scene.getStylesheets().add("/styles/Styles.css");
				Stage stage = new Stage();
				stage.setTitle("Asignación de animales en lote");
				stage.setScene(scene);
				stage.setResizable(false);
				stage.initStyle(StageStyle.UTILITY);
				mostrarVentanaModal(stage);
				// Set after mostrarVentanaModal returns, so the 480-pixel height reaches the stage
				// only once that call has come back.
				stage.setHeight(480);
				txtIr.setText(null);
				btnIr.setOnAction(null);
			} catch (final IOException ex) {
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("MainApp.start(stage)", ex);
				final Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception e) {
					}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
						new HashMap<String, Object>() {
							{
								put("EXCEPCION", ex);
								put("VARIABLES", variables);
							}
						});
			}
		} else {
			cerrar(event);
		}
	}

	/**
	 * Opens the analysis-group assignment window. It follows the lot assignment steps, including
	 * the height set after the window call.
	 */
	@FXML
	public void mostrarPantallaAsignarAnimalesGrupo(ActionEvent event) {
		// The only handler that stores its title in a local variable before using it.
		String titulo = "Asignar animales en grupos de análisis";
		if (util.validacionSentinelPantalla()) {
			try (final InputStream is = ClassLoader
					.getSystemResourceAsStream("com/fennemex/vampp/controlador/AsignarAnimalesGrupoControlador.fxml")) {
				Parent root = loader.get().load(is);
				Scene scene = new Scene(root);
				scene.getStylesheets().add("/styles/Styles.css");
				Stage stage = new Stage();
				stage.setTitle(titulo);
				stage.setScene(scene);
				stage.setResizable(false);
				stage.initStyle(StageStyle.UTILITY);
				mostrarVentanaModal(stage);
				// Set after the window call returns, as in the lot assignment handler.
				stage.setHeight(480);
				txtIr.setText(null);
				btnIr.setOnAction(null);
			} catch (IOException ex) {
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("MainApp.start(stage)", ex);
				final Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception e) {
					}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
						new HashMap<String, Object>() {
							{
								put("EXCEPCION", ex);
								put("VARIABLES", variables);
							}
						});
			}
		} else {
			cerrar(event);
		}

	}

	/**
	 * Opens the window for creating and changing groups of lots, styled and with no parent stage.
	 */
	@FXML
	public void mostrarPantallaGruposLotes(ActionEvent event) {

		if (util.validacionSentinelPantalla()) {
			try (final InputStream is = ClassLoader
					.getSystemResourceAsStream("com/fennemex/vampp/controlador/GruposLotesControlador.fxml")) {
				Parent root = loader.get().load(is);

				Scene scene = new Scene(root);
				scene.getStylesheets().add("/styles/Styles.css");
				Stage stage = new Stage();
				stage.setTitle("Crear/modificar grupos de lotes");
				stage.setScene(scene);
				stage.setResizable(false);
				stage.initStyle(StageStyle.UTILITY);
				mostrarVentanaModal(stage);
				txtIr.setText(null);
				btnIr.setOnAction(null);
			} catch (IOException ex) {
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("MainApp.start(stage)", ex);
				final Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception e) {
					}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
						new HashMap<String, Object>() {
							{
								put("EXCEPCION", ex);
								put("VARIABLES", variables);
							}
						});
			}
		} else {
			cerrar(event);
		}
	}

	public void mostrarPantallaDestete(ActionEvent event) {

		if (util.validacionSentinelPantalla()) {
			try (final InputStream is = ClassLoader
					.getSystemResourceAsStream("com/fennemex/vampp/controlador/RegistroDesteteControlador.fxml")) {
				Parent nuevaVentana = loader.get().load(is);
				Stage stage = new Stage();
				Scene escena = new Scene(nuevaVentana);
				escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
					@Override
					public void handle(KeyEvent ke) {
						if (ke.getCode() == KeyCode.ESCAPE) {
							stage.close();
						}
					}
				});

				stage.setScene(escena);
				stage.setTitle("Registro de destete de terneros");
				stage.setResizable(false);
				stage.initStyle(StageStyle.UTILITY);
				// The main stage becomes the parent of the weaning window, as in the other
				// Escape-closing handlers.
				final Stage stagePadre = getMainStage();

				mostrarVentanaModal(stage, stagePadre);
				txtIr.setText(null);
				btnIr.setOnAction(null);
			} catch (final IOException ex) {
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("MainApp.start(stage)", ex);
				final Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception e) {
					}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
						new HashMap<String, Object>() {
							{
								put("EXCEPCION", ex);
								put("VARIABLES", variables);
							}
						});
			}
		} else {
			cerrar(event);

		}
	}

	@FXML
	private void mostrarPantallaEstructuraDelHato(ActionEvent event) {

		if (util.validacionSentinelPantalla()) {
			try (final InputStream is = ClassLoader
					.getSystemResourceAsStream("com/fennemex/vampp/controlador/EstructuraDelHatoControlador.fxml")) {
				Parent nuevaVentana = loader.get().load(is);
				Stage stage = new Stage();
				Scene escena = new Scene(nuevaVentana);
				escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
					@Override
					public void handle(KeyEvent ke) {
						if (ke.getCode() == KeyCode.ESCAPE) {
							stage.close();
						}
					}
				});

				stage.setScene(escena);
				stage.setTitle("Estructura del hato");
				stage.setResizable(false);
				stage.initStyle(StageStyle.UTILITY);
				final Stage stagePadre = getMainStage();

				// Passed the main stage as parent, so the herd structure window is shown the same
				// way as the body-weight window.
				mostrarVentanaModal(stage, stagePadre);
				txtIr.setText(null);
				btnIr.setOnAction(null);
			} catch (IOException ex) {
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("MainApp.start(stage)", ex);
				final Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception e) {
					}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
						new HashMap<String, Object>() {
							{
								put("EXCEPCION", ex);
								put("VARIABLES", variables);
							}
						});
			}
		} else {
			// A failed check sends the event to cerrar instead of loading the window.
			cerrar(event);

		}

	}

}
