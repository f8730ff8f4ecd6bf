/*
 * Handles the main window's menu actions. Each @FXML handler first calls
 * util.validacionSentinelPantalla() and calls cerrar(event) when it returns false. Otherwise most
 * handlers load an FXML screen from the system class path with an FXMLLoader from the injected
 * provider, put it in a new non-resizable Stage and pass it to mostrarVentanaModal.
 * mostrarAsignarBotones instead hands the shared button, menu-item and menu lists to ventanaUtil.
 * Whether the screen opens or fails, txtIr is emptied and btnIr loses its handler. A failure is
 * logged and then sent to an e-mail window along with a snapshot of this controller's fields.
 */
package com.fennemex.vampp.controlador;
import com.fennemex.vampp.componente.MenuItem;
import com.fennemex.vampp.entidad.Menu;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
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

public class PrincipalControlador implements Initializable {

	/**
	 * Static and shared by all instances; each catch block writes the failure here before opening
	 * the report window.
	 */
	private static final Logger log = LoggerFactory.getLogger(PrincipalControlador.class);
	/**
	 * The result of its validacionSentinelPantalla() decides, in every handler, whether a screen
	 * opens or cerrar(event) runs.
	 */
	@Inject
	private Util util;
	/**
	 * Opens a window from a controller class and a parameter map; used for the button-assignment
	 * screen and for the e-mail error report.
	 */
	@Inject
	public VentanaUtil ventanaUtil;
	/**
	 * A Provider rather than a plain FXMLLoader field, so each handler calls get() at the moment
	 * it loads its screen.
	 */
	@Inject
	public Provider<FXMLLoader> loader;
	/**
	 * Injected by FXMLLoader through the matching fx:id; every handler sets its text to null once
	 * its screen has opened or failed.
	 */
	@FXML
	private TextField txtIr;
	/**
	 * Every handler clears its action with setOnAction(null), on both the success and the failure
	 * path.
	 */
	@FXML
	private Button btnIr;
	/**
	 * Passed under the key listaBotones to the button-assignment window as this same list object.
	 */
	private List<Button> botones = new ArrayList<>();
	/**
	 * Passed under the key listaMenu to the button-assignment window as this same list object.
	 */
	private List<Menu> menusPermitidos = new ArrayList<>();
	/**
	 * Has no initializer, so it stays null until it is assigned. HashMap accepts that null under
	 * the key listaItms.
	 */
	private List<MenuItem> customMenuItems;

	/**
	 * Opens the grouped veterinarian list. The steps are the same in the other screen handlers:
	 * check, load the FXML, build the stage, show it, then clear txtIr and btnIr. On IOException,
	 * the same two are cleared, the error is logged and then reported.
	 */
	@FXML
	public void mostrarPantallaListaVeterinarioAgrupada(ActionEvent event) throws IOException {
		// When this returns false, nothing is loaded and control goes straight to cerrar(event).
		if (util.validacionSentinelPantalla()) {
			// try-with-resources closes the stream once load returns or throws.
			// getSystemResourceAsStream searches the system class loader, so the FXML must be on
			// that class path.
			try (InputStream is = ClassLoader.getSystemResourceAsStream(
					"com/fennemex/vampp/controlador/ListaVeterinarioAgrupadaControlador.fxml");) {
				// load parses the FXML, creates the screen's controller and returns its root node.
				// An IOException thrown here goes to the catch block below.
				Parent nuevaVentana = loader.get().load(is);
				Stage stage = new Stage();
				stage.setScene(new Scene(nuevaVentana));
				stage.setTitle("Lista combinada (Agrupada)");
				stage.setResizable(false);
				// JavaFX throws IllegalStateException if initStyle is called after the stage has
				// been shown, so it must come before mostrarVentanaModal.
				stage.initStyle(StageStyle.UTILITY);
				mostrarVentanaModal(stage);
				// Runs only after mostrarVentanaModal returns. Because the catch block clears the
				// same two controls, txtIr ends empty and btnIr ends without a handler on either
				// path.
				txtIr.setText(null);
				btnIr.setOnAction(null);
			} catch (IOException ex) {
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				// Logged before the report window opens, so the stack trace is already recorded
				// even if opening that window throws.
				log.error("ListaVeterinarioAgrupadaControlador(manager)", ex);
				Map<String, String> variables = new HashMap<>();
				// Reads every field declared in this class by reflection, including private and
				// static ones such as log. String.valueOf turns a null value into the text "null".
				// A field whose read throws is skipped silently, so the map can hold fewer entries
				// than the class has fields.
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception ignorada) {
					}
				});
				// The double-brace HashMap is an anonymous subclass, and it keeps a reference to
				// this controller. The report window receives the exception under EXCEPCION and
				// the field snapshot under VARIABLES.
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
	 * Opens the milk registration form with the same steps as
	 * mostrarPantallaListaVeterinarioAgrupada, and adds no stylesheet to the scene.
	 */
	@FXML
	public void mostrarPantallaFormularioRegistroLeche(ActionEvent event) throws IOException {
		if (util.validacionSentinelPantalla()) {
			try (InputStream is = ClassLoader.getSystemResourceAsStream(
					"com/fennemex/vampp/controlador/FormularioRegistroLecheControlador.fxml");) {
				Parent nuevaVentana = loader.get().load(is);
				Stage stage = new Stage();
				stage.setScene(new Scene(nuevaVentana));
				stage.setTitle("Registro de leche");
				stage.setResizable(false);
				stage.initStyle(StageStyle.UTILITY);
				mostrarVentanaModal(stage);
				txtIr.setText(null);
				btnIr.setOnAction(null);
			} catch (IOException ex) {
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				// Apart from this log label, the catch block is the same as in the grouped-list
				// handler.
				log.error("FormularioRegistroLecheControlador(manager)", ex);
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception ignorada) {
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
	 * Does not load FXML itself. It hands three lists to ventanaUtil for the program-selection
	 * window, then calls expandirSidebar.
	 */
	@FXML
	public void mostrarAsignarBotones(ActionEvent event) throws IOException {
		if (util.validacionSentinelPantalla()) {
			try {
				// The map holds the list objects themselves, not copies, so whatever that window
				// does to them is done to this controller's lists.
				Map<String, Object> parametros = new HashMap<>();
				parametros.put("listaBotones", botones);
				parametros.put("listaItms", customMenuItems);
				parametros.put("listaMenu", menusPermitidos);
				ventanaUtil.mostrar("Selección del programa a ejecutar", AsignarBotonesControlador.class, parametros);
				// Reached only if mostrar returns without throwing; an exception skips both this
				// call and the clearing below and goes to the catch.
				expandirSidebar();
				txtIr.setText(null);
				btnIr.setOnAction(null);
			} catch (Exception ex) {
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("AsignarBotonesControlador(manager)", ex);
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception ignorada) {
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
	 * Opens the calving entry screen. Unlike the first three handlers, it declares no checked
	 * exception, and it adds a stylesheet to the scene.
	 */
	@FXML
	public void mostrarPantallaDigitacionPartos(ActionEvent event) {
		if (util.validacionSentinelPantalla()) {
			try (InputStream is = ClassLoader
					.getSystemResourceAsStream("com/fennemex/vampp/controlador/DigitacionPartosControlador.fxml");) {
				Parent root = loader.get().load(is);
				Scene scene = new Scene(root);
				// A path without a scheme like this one is looked up on the class path. Adding it
				// before the stage is shown means the first layout already uses it.
				scene.getStylesheets().add("/styles/Styles.css");
				Stage stage = new Stage();
				stage.setTitle("Digitación de partos");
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
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception ignorada) {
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
	 * Opens the screen that selects animals for milk weighing, with the same steps and stylesheet
	 * as mostrarPantallaDigitacionPartos.
	 */
	@FXML
	public void mostrarPantallaDigitacionPesasLeche(ActionEvent event) {
		if (util.validacionSentinelPantalla()) {
			try (InputStream is = ClassLoader
					.getSystemResourceAsStream("com/fennemex/vampp/controlador/RegistroLecheListaControlador.fxml");) {
				Parent root = loader.get().load(is);
				Scene scene = new Scene(root);
				scene.getStylesheets().add("/styles/Styles.css");
				Stage stage = new Stage();
				stage.setTitle("Selección de animales para registro de leche");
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
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception ignorada) {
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
	 * Opens the accumulated milk entry screen, with the same steps and stylesheet as
	 * mostrarPantallaDigitacionPartos.
	 */
	@FXML
	public void mostrarPantallaRegistroLecheAcumulada(ActionEvent event) {
		if (util.validacionSentinelPantalla()) {
			try (InputStream is = ClassLoader
					.getSystemResourceAsStream("com/fennemex/vampp/controlador/RegistroLecheAcumuladaControlador.fxml");) {
				Parent root = loader.get().load(is);
				Scene scene = new Scene(root);
				scene.getStylesheets().add("/styles/Styles.css");
				Stage stage = new Stage();
				stage.setTitle("Registro de leche acumulada");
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
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception ignorada) {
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
	 * Opens the heat and service entry screen, with the same steps and stylesheet as
	 * mostrarPantallaDigitacionPartos.
	 */
	@FXML
	public void mostrarPantallaCelosyServicios(ActionEvent event) {
		if (util.validacionSentinelPantalla()) {
			try (InputStream is = ClassLoader
					.getSystemResourceAsStream("com/fennemex/vampp/controlador/CelosYServiciosControlador.fxml");) {
				Parent root = loader.get().load(is);
				Scene scene = new Scene(root);
				scene.getStylesheets().add("/styles/Styles.css");
				Stage stage = new Stage();
				stage.setTitle("Entrada de celos y servicios");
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
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception ignorada) {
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
	 * Opens the list of planned open cows, with the same steps and stylesheet as
	 * mostrarPantallaDigitacionPartos.
	 */
	@FXML
	public void mostrarPantallaPlaneadaAbierta(ActionEvent event) {
		if (util.validacionSentinelPantalla()) {
			try (InputStream is = ClassLoader
					.getSystemResourceAsStream("com/fennemex/vampp/controlador/PlaneadaAbiertaControlador.fxml");) {
				Parent root = loader.get().load(is);
				Scene scene = new Scene(root);
				scene.getStylesheets().add("/styles/Styles.css");
				Stage stage = new Stage();
				stage.setTitle("Vacas planeadas abiertas");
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
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception ignorada) {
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
	 * Opens exams and treatments entry. It is the only screen here with a DECORATED stage and
	 * minimum window dimensions.
	 */
	@FXML
	public void mostrarPantallaExamenesyTratamientos(ActionEvent event) {
		if (util.validacionSentinelPantalla()) {
			try (InputStream is = ClassLoader
					.getSystemResourceAsStream("com/fennemex/vampp/controlador/ExamenesYTratamientosControlador.fxml");) {
				Parent root = loader.get().load(is);
				Scene scene = new Scene(root);
				scene.getStylesheets().add("/styles/Styles.css");
				Stage stage = new Stage();
				stage.setTitle("Entrada de exámenes y tratamientos");
				stage.setScene(scene);
				stage.setResizable(false);
				// Lower bounds of 750 wide by 665 high for the window. setResizable(false) above
				// only stops the user from resizing it.
				stage.setMinWidth(750);
				stage.setMinHeight(665);
				// DECORATED gives the full platform title bar, where the other screens use
				// UTILITY. Like them, it is set before the stage is shown.
				stage.initStyle(StageStyle.DECORATED);
				mostrarVentanaModal(stage);
				txtIr.setText(null);
				btnIr.setOnAction(null);
			} catch (IOException ex) {
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("MainApp.start(stage)", ex);
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception ignorada) {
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
	 * Opens the individual disease entry screen, with the same steps and stylesheet as
	 * mostrarPantallaDigitacionPartos.
	 */
	@FXML
	public void mostrarPantallaEnfermedadesIndividuales(ActionEvent event) {
		if (util.validacionSentinelPantalla()) {
			try (InputStream is = ClassLoader
					.getSystemResourceAsStream("com/fennemex/vampp/controlador/EnfermedadesIndividualesControlador.fxml");) {
				Parent root = loader.get().load(is);
				Scene scene = new Scene(root);
				scene.getStylesheets().add("/styles/Styles.css");
				Stage stage = new Stage();
				stage.setTitle("Enfermedades individuales");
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
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception ignorada) {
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
	 * Opens the group disease entry screen, with the same steps and stylesheet as
	 * mostrarPantallaDigitacionPartos.
	 */
	@FXML
	public void mostrarPantallaEnfermedadesGrupales(ActionEvent event) {
		if (util.validacionSentinelPantalla()) {
			try (InputStream is = ClassLoader
					.getSystemResourceAsStream("com/fennemex/vampp/controlador/EnfermedadesGrupalesControlador.fxml");) {
				Parent root = loader.get().load(is);
				Scene scene = new Scene(root);
				scene.getStylesheets().add("/styles/Styles.css");
				Stage stage = new Stage();
				stage.setTitle("Enfermedades grupales");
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
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception ignorada) {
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
			// Runs when validacionSentinelPantalla() returned false, as in every other handler, so
			// no stage is created.
			cerrar(event);
		}
	}

}
