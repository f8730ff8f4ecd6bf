/*
 * Opens secondary windows from the main screen. Each handler first asks
 * util.validacionSentinelPantalla(). When the check passes, it loads an FXML layout from the class
 * path with a loader from the injected provider, wraps it in a fixed-size utility stage that
 * Escape closes, and passes it with the stage from getMainStage to mostrarVentanaModal. When the
 * check fails, the handler calls cerrar with the same event instead. After a successful open, and
 * also on an IOException, the shared txtIr field is emptied and btnIr loses its action handler. On
 * an IOException the failure is logged and sent, with a string snapshot of the controller's
 * fields, to ventanaUtil.mostrar.
 */
package com.fennemex.vampp.controlador;

import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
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
	 * Receives the load failures caught in each handler, together with their stack traces.
	 */
	private static final Logger log = LoggerFactory.getLogger(PrincipalControlador.class);

	/**
	 * Supplies validacionSentinelPantalla, the gate each handler checks before building a window.
	 */
	@Inject
	private Util util;

	/**
	 * Opens the e-mail window that receives the exception and the field snapshot when loading a
	 * layout fails.
	 */
	@Inject
	public VentanaUtil ventanaUtil;

	/**
	 * A Provider rather than a single loader, so each handler call obtains its loader through
	 * get() at the moment it loads a layout.
	 */
	@Inject
	public Provider<FXMLLoader> loader;


	/**
	 * Its text is set to null after each open attempt that reaches the try block, on both the
	 * success and the IOException paths.
	 */
	@FXML
	private TextField txtIr;

	/**
	 * Its onAction handler is removed at the same points where txtIr is cleared, so a later press
	 * does nothing until a handler is set again.
	 */
	@FXML
	private Button btnIr;


	/**
	 * Opens the window described by EstrategiaAlimentacionSecasControlador.fxml. The handlers
	 * below repeat these exact steps and differ only in the resource path and the title, so the
	 * comments here apply to them too.
	 */
	public void mostrarPantallaEstrategiaAlimentacionSecas(ActionEvent event) throws IOException {
		// When this returns false, no stream, loader or stage is created, and only cerrar(event)
		// runs.
		if (util.validacionSentinelPantalla()) {
			// The system class loader resolves the path from the class path root, so it has
			// slashes and no leading slash. Try-with-resources closes the stream after loading,
			// whether or not load throws.
			try (InputStream is = ClassLoader
					.getSystemResourceAsStream(
							"com/fennemex/vampp/controlador/EstrategiaAlimentacionSecasControlador.fxml")) {
				// A parse or read failure surfaces as IOException and jumps to the catch block
				// before any stage exists, so no half-built window is shown.
				final Parent				nuevaVentana	= loader.get().load(is);
				final Stage					stage			= new Stage();
				final Scene					escena			= new Scene(nuevaVentana);
				// The listener sits on the scene, so Escape pressed in any focused control of the
				// new window closes this stage only, captured here as the final local.
				escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
					@Override
					public void handle(KeyEvent ke) {
						if (ke.getCode() == KeyCode.ESCAPE) {
							stage.close();
						}
					}
				});
				stage.setScene(escena);
				stage.setTitle("Estrategia alimentación vacas secas");
				stage.setResizable(false);
				// JavaFX only accepts initStyle before a stage is first shown and throws
				// IllegalStateException otherwise, so this step must stay ahead of
				// mostrarVentanaModal.
				stage.initStyle(StageStyle.UTILITY);
				final Stage stagePadre = getMainStage();
				mostrarVentanaModal(stage, stagePadre);
				// Runs once mostrarVentanaModal returns. It resets the shared text field and
				// detaches the button's handler.
				txtIr.setText(null);
				btnIr.setOnAction(null);
			} catch (IOException ex) {
				// The trace goes to standard error here and again through SLF4J below, with the
				// exception as the last argument so the logger prints its stack.
				ex.printStackTrace();
				// Same reset as on the success path, so the field and the button end up in the
				// same state whether or not loading failed.
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("MainApp.start(stage)", ex);
				// Builds a name-to-text snapshot of every field declared by the runtime class of
				// this object, including the static logger and the injected fields. String.valueOf
				// turns a null value into "null", and a control such as txtIr into its toString
				// text. A field whose read throws is skipped, so one unreadable field cannot stop
				// the snapshot or hide the original error.
				final Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach((Field campo) -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception ignorada) {
						// Se ignoran excepciones al obtener el valor de un campo.
					}
				});
				// The window is picked by its title and EnviarCorreoElectronicoControlador.class.
				// The caught exception and the snapshot travel in the parameter map under the keys
				// EXCEPCION and VARIABLES.
				ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
						new HashMap<String, Object>() {
							{
								put("EXCEPCION", ex);
								put("VARIABLES", variables);
							}
						});
			}
		} else {
			// Failed-check path: the event that triggered the handler goes straight to cerrar, and
			// no reset of txtIr or btnIr happens.
			cerrar(event);
		}
	}


	/**
	 * Same flow as the first handler, with EstrategiaAlimentacionReemplazosControlador.fxml and
	 * the title for replacement feeding strategy.
	 */
	public void mostrarPantallaEstrategiaAlimentacionReemplazos(ActionEvent event) throws IOException {
		if (util.validacionSentinelPantalla()) {
			try (InputStream is = ClassLoader
					.getSystemResourceAsStream(
							"com/fennemex/vampp/controlador/EstrategiaAlimentacionReemplazosControlador.fxml")) {
				final Parent				nuevaVentana	= loader.get().load(is);
				final Stage					stage			= new Stage();
				final Scene					escena			= new Scene(nuevaVentana);
				escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
					@Override
					public void handle(KeyEvent ke) {
						if (ke.getCode() == KeyCode.ESCAPE) {
							stage.close();
						}
					}
				});
				stage.setScene(escena);
				stage.setTitle("Estrategia alimentación reemplazos");
				stage.setResizable(false);
				// As above, the style must be fixed before mostrarVentanaModal shows the stage.
				stage.initStyle(StageStyle.UTILITY);
				final Stage stagePadre = getMainStage();
				mostrarVentanaModal(stage, stagePadre);
				txtIr.setText(null);
				btnIr.setOnAction(null);
			} catch (IOException ex) {
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("MainApp.start(stage)", ex);
				final Map<String, String> variables = new HashMap<>();
				// The snapshot is rebuilt on every failure, so it holds field values from the
				// moment of this error.
				Arrays.asList(this.getClass().getDeclaredFields()).forEach((Field campo) -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception ignorada) {
						// Se ignoran excepciones al obtener el valor de un campo.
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
	 * Same flow, loading ReporteAlimentacionControlador.fxml for the feeding report by animal
	 * group.
	 */
	public void mostrarPantallaReporteAlimentacion(ActionEvent event) throws IOException {
		if (util.validacionSentinelPantalla()) {
			try (InputStream is = ClassLoader
					.getSystemResourceAsStream(
							"com/fennemex/vampp/controlador/ReporteAlimentacionControlador.fxml")) {
				final Parent				nuevaVentana	= loader.get().load(is);
				final Stage					stage			= new Stage();
				final Scene					escena			= new Scene(nuevaVentana);
				escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
					@Override
					public void handle(KeyEvent ke) {
						if (ke.getCode() == KeyCode.ESCAPE) {
							stage.close();
						}
					}
				});
				stage.setScene(escena);
				stage.setTitle("Reporte de alimentación por grupo animal");
				stage.setResizable(false);
				stage.initStyle(StageStyle.UTILITY);
				final Stage stagePadre = getMainStage();
				// The parent passed here comes from getMainStage on each call, not from a stored
				// field.
				mostrarVentanaModal(stage, stagePadre);
				txtIr.setText(null);
				btnIr.setOnAction(null);
			} catch (IOException ex) {
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("MainApp.start(stage)", ex);
				final Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach((Field campo) -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception ignorada) {
						// Se ignoran excepciones al obtener el valor de un campo.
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
	 * Same flow, loading ConfiguracionSistemaControlador.fxml under the title for system options.
	 */
	public void mostrarPantallaConfiguracionSistema(ActionEvent event) throws IOException {
		if (util.validacionSentinelPantalla()) {
			try (InputStream is = ClassLoader
					.getSystemResourceAsStream(
							"com/fennemex/vampp/controlador/ConfiguracionSistemaControlador.fxml")) {
				final Parent				nuevaVentana	= loader.get().load(is);
				final Stage					stage			= new Stage();
				final Scene					escena			= new Scene(nuevaVentana);
				escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
					@Override
					public void handle(KeyEvent ke) {
						if (ke.getCode() == KeyCode.ESCAPE) {
							stage.close();
						}
					}
				});
				stage.setScene(escena);
				stage.setTitle("Opciones del Sistema");
				stage.setResizable(false);
				stage.initStyle(StageStyle.UTILITY);
				final Stage stagePadre = getMainStage();
				mostrarVentanaModal(stage, stagePadre);
				txtIr.setText(null);
				btnIr.setOnAction(null);
			} catch (IOException ex) {
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				// Logged with the same message text as in the other handlers; the stack trace is
				// what names the failing resource.
				log.error("MainApp.start(stage)", ex);
				final Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach((Field campo) -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception ignorada) {
						// Se ignoran excepciones al obtener el valor de un campo.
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
	 * Same flow, loading ValoresMetaControlador.fxml to define the farm's target values.
	 */
	public void mostrarPantallaValoresMeta(ActionEvent event) throws IOException {
		if (util.validacionSentinelPantalla()) {
			try (InputStream is = ClassLoader
					.getSystemResourceAsStream(
							"com/fennemex/vampp/controlador/ValoresMetaControlador.fxml")) {
				final Parent				nuevaVentana	= loader.get().load(is);
				final Stage					stage			= new Stage();
				final Scene					escena			= new Scene(nuevaVentana);
				escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
					@Override
					public void handle(KeyEvent ke) {
						if (ke.getCode() == KeyCode.ESCAPE) {
							stage.close();
						}
					}
				});
				stage.setScene(escena);
				stage.setTitle("Definir valores meta de la finca");
				stage.setResizable(false);
				stage.initStyle(StageStyle.UTILITY);
				final Stage stagePadre = getMainStage();
				mostrarVentanaModal(stage, stagePadre);
				// Reached only when loading, stage setup and mostrarVentanaModal all finished
				// without an exception.
				txtIr.setText(null);
				btnIr.setOnAction(null);
			} catch (IOException ex) {
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("MainApp.start(stage)", ex);
				final Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach((Field campo) -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception ignorada) {
						// Se ignoran excepciones al obtener el valor de un campo.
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
	 * Same flow, loading BorrarAnimalControlador.fxml under the title for deleting an animal.
	 */
	public void mostrarPantallaBorrarAnimal(ActionEvent event) throws IOException {
		if (util.validacionSentinelPantalla()) {
			try (InputStream is = ClassLoader
					.getSystemResourceAsStream(
							"com/fennemex/vampp/controlador/BorrarAnimalControlador.fxml")) {
				final Parent				nuevaVentana	= loader.get().load(is);
				final Stage					stage			= new Stage();
				final Scene					escena			= new Scene(nuevaVentana);
				escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
					@Override
					public void handle(KeyEvent ke) {
						if (ke.getCode() == KeyCode.ESCAPE) {
							stage.close();
						}
					}
				});
				stage.setScene(escena);
				stage.setTitle("Borrar un animal");
				stage.setResizable(false);
				stage.initStyle(StageStyle.UTILITY);
				final Stage stagePadre = getMainStage();
				mostrarVentanaModal(stage, stagePadre);
				txtIr.setText(null);
				btnIr.setOnAction(null);
			} catch (IOException ex) {
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("MainApp.start(stage)", ex);
				final Map<String, String> variables = new HashMap<>();
				// The lambda runs inside this class, so reflective reads of this class's own
				// private fields pass the access check.
				Arrays.asList(this.getClass().getDeclaredFields()).forEach((Field campo) -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception ignorada) {
						// Se ignoran excepciones al obtener el valor de un campo.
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
	public void mostrarPantallaResumenMensualHato(ActionEvent event) throws IOException {
		if (util.validacionSentinelPantalla()) {
			// Same flow, loading ResumenMensualHatoControlador.fxml for the herd's monthly
			// parameter summary.
			try (InputStream is = ClassLoader
					.getSystemResourceAsStream(
							"com/fennemex/vampp/controlador/ResumenMensualHatoControlador.fxml")) {
				final Parent				nuevaVentana	= loader.get().load(is);
				final Stage					stage			= new Stage();
				final Scene					escena			= new Scene(nuevaVentana);
				escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
					@Override
					public void handle(KeyEvent ke) {
						if (ke.getCode() == KeyCode.ESCAPE) {
							stage.close();
						}
					}
				});
				stage.setScene(escena);
				stage.setTitle("Resumen mensual de parámetros del hato");
				stage.setResizable(false);
				stage.initStyle(StageStyle.UTILITY);
				final Stage stagePadre = getMainStage();
				mostrarVentanaModal(stage, stagePadre);
				txtIr.setText(null);
				btnIr.setOnAction(null);
			} catch (IOException ex) {
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				// Same SLF4J call as in every handler.
				log.error("MainApp.start(stage)", ex);
				final Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach((Field campo) -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception ignorada) {
						// Se ignoran excepciones al obtener el valor de un campo.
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
	 * Same flow, loading UsuariosPermisosAccesoControlador.fxml under the user management title.
	 */
	@FXML
	public void mostrarPantallaGestionUsuarios(ActionEvent event) throws IOException {
		if (util.validacionSentinelPantalla()) {
			try (InputStream is = ClassLoader
					.getSystemResourceAsStream(
							"com/fennemex/vampp/controlador/UsuariosPermisosAccesoControlador.fxml")) {
				final Parent				nuevaVentana	= loader.get().load(is);
				final Stage					stage			= new Stage();
				final Scene					escena			= new Scene(nuevaVentana);
				escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
					@Override
					public void handle(KeyEvent ke) {
						if (ke.getCode() == KeyCode.ESCAPE) {
							stage.close();
						}
					}
				});
				stage.setScene(escena);
				stage.setTitle("Gestión de usuarios");
				stage.setResizable(false);
				// Kept before showing the stage for the same initStyle ordering reason as in the
				// first handler.
				stage.initStyle(StageStyle.UTILITY);
				final Stage stagePadre = getMainStage();
				mostrarVentanaModal(stage, stagePadre);
				txtIr.setText(null);
				btnIr.setOnAction(null);
			} catch (IOException ex) {
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("MainApp.start(stage)", ex);
				final Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach((Field campo) -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception ignorada) {
						// Se ignoran excepciones al obtener el valor de un campo.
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
			// Failed-check path here also leaves txtIr and btnIr untouched.
			cerrar(event);
		}
	}


	/**
	 * Same flow, loading AccesoFincasControlador.fxml under the farm access management title.
	 */
	@FXML
	public void mostrarPantallaAccesoFincas(ActionEvent event) throws IOException {
		if (util.validacionSentinelPantalla()) {
			try (InputStream is = ClassLoader
					.getSystemResourceAsStream(
							"com/fennemex/vampp/controlador/AccesoFincasControlador.fxml")) {
				final Parent				nuevaVentana	= loader.get().load(is);
				final Stage					stage			= new Stage();
				final Scene					escena			= new Scene(nuevaVentana);
				escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
					@Override
					public void handle(KeyEvent ke) {
						if (ke.getCode() == KeyCode.ESCAPE) {
							stage.close();
						}
					}
				});
				stage.setScene(escena);
				stage.setTitle("Gestión de acceso a fincas");
				stage.setResizable(false);
				stage.initStyle(StageStyle.UTILITY);
				final Stage stagePadre = getMainStage();
				// The new stage and its parent go to mostrarVentanaModal together.
				mostrarVentanaModal(stage, stagePadre);
				txtIr.setText(null);
				btnIr.setOnAction(null);
			} catch (IOException ex) {
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("MainApp.start(stage)", ex);
				final Map<String, String> variables = new HashMap<>();
				// Snapshot keys are field names, so each field of the class appears once.
				Arrays.asList(this.getClass().getDeclaredFields()).forEach((Field campo) -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception ignorada) {
						// Se ignoran excepciones al obtener el valor de un campo.
					}
				});
				// The e-mail window gets this handler's own caught exception under EXCEPCION.
				ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
						new HashMap<String, Object>() {
							{
								put("EXCEPCION", ex);
								put("VARIABLES", variables);
							}
						});
			}
		} else {
			// Reached when the check fails; cerrar receives the triggering event unchanged.
			cerrar(event);
		}
	}
}
