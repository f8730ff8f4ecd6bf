/*
 * Drives the main window: it swaps FXML views into a central StackPane, runs menu actions by
 * method name through reflection, and opens each business screen in its own window. Every screen
 * handler first asks util.validacionSentinelPantalla(). When that returns false, the handler calls
 * cerrar(event) and opens nothing. Whether the screen opens or fails to load, each handler then
 * clears txtIr and detaches btnIr's action, so the quick-access field and button end up reset
 * either way. Load failures are logged and open an email window that receives the exception plus a
 * snapshot of this controller's declared fields.
 */
package com.fennemex.vampp.controlador;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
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
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.inject.Inject;
import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrincipalControlador implements Initializable {

	/**
	 * SLF4J logger, written to only from the error paths of the screen handlers.
	 */
	private static final Logger log = LoggerFactory.getLogger(PrincipalControlador.class);

	/**
	 * Supplies validacionSentinelPantalla(), the boolean check each screen handler makes before
	 * opening anything.
	 */
	@Inject
	private Util util;

	/**
	 * Opens a window from a title, a controller class and a parameter map; it is used for the
	 * individual exits screen and for the email window on every load failure.
	 */
	@Inject
	public VentanaUtil ventanaUtil;

	/**
	 * Source of FXMLLoader instances; each load calls get() for its loader instead of keeping one
	 * in a field.
	 */
	@Inject
	public Provider<FXMLLoader> loader;

	/**
	 * Quick-access text field from the FXML; every screen handler sets its text to null after an
	 * attempt to open a screen.
	 */
	@FXML
	private TextField txtIr;

	/**
	 * Button paired with txtIr; the handlers remove its action with setOnAction(null), so clicking
	 * it does nothing until other code assigns a handler again.
	 */
	@FXML
	private Button btnIr;

	/**
	 * Central container: mostrarVistaEnContenido replaces its children and limpiarContenido
	 * empties it, and both return early when it is null.
	 */
	@FXML
	private StackPane contentArea;

	/**
	 * Optional listener, called with null for the observable, the old value and the new value
	 * after the central content changes, so it must not read those arguments; it is called only
	 * when not null.
	 */
	private ChangeListener<Number> contentAreaResizer;

	// Método robusto para mostrar la vista en contentArea
	public void mostrarVistaEnContenido(String fxmlPath) {
		// The FXML is looked up by class-path name through the system class loader, so the path
		// has no leading slash. A missing contentArea or resource only prints to stderr and keeps
		// the current view. Only IOException is caught, so other exceptions from loading reach the
		// caller.
		try {
			if (contentArea == null) {
				System.err.println("contentArea no está disponible");
				return;
			}
			
			// Verificar que el archivo FXML existe
			InputStream is = ClassLoader.getSystemResourceAsStream(fxmlPath);
			if (is == null) {
				System.err.println("No se encontró el archivo FXML: " + fxmlPath);
				return;
			}
			
			// Cargar la vista usando el FXMLLoader
			Parent vistaContent = loader.get().load(is);
			contentArea.getChildren().clear();
			contentArea.getChildren().add(vistaContent);
			
			if (contentAreaResizer != null) {
				// The resize callback is queued on the JavaFX application thread instead of being
				// called directly.
				Platform.runLater(() -> contentAreaResizer.changed(null, null, null));
			}
		} catch (java.io.IOException ex) {
			ex.printStackTrace();
			System.err.println("Error al cargar la vista: " + fxmlPath);
		}
	}

	// Método para limpiar el contenido central
	public void limpiarContenido() {
		// With no contentArea, nothing happens at all, including the menu-state reset done by
		// limpiarEstadoMenu.
		if (contentArea != null) {
			contentArea.getChildren().clear();
			limpiarEstadoMenu();
			if (contentAreaResizer != null) {
				Platform.runLater(() -> contentAreaResizer.changed(null, null, null));
			}
		}
	}

	/**
	 * Invoca un método de acción de menú por su nombre.
	 * Maneja métodos sin argumentos o con ActionEvent.
	 * 
	 * @param methodName El nombre del método a invocar
	 */
	private void invokeMenuAction(String methodName) {
		// Looks up methodName only among methods declared in this class, since getDeclaredMethod
		// skips inherited ones, and tries a no-argument method before one taking ActionEvent. If
		// neither exists, the second lookup's NoSuchMethodException reaches the outer catch before
		// colapsarSidebar runs, so the sidebar stays as it was. For example,
		// "mostrarPantallaCompraAnimales" has only the ActionEvent form, so that form is invoked
		// with a null event. Errors thrown inside the target arrive wrapped in
		// InvocationTargetException and are only printed.
		try {
			Method method;
			// Intenta encontrar el método sin argumentos primero
			try {
				method = this.getClass().getDeclaredMethod(methodName);
			} catch (NoSuchMethodException e) {
				// Si no se encuentra, intenta encontrar el método con ActionEvent
				method = this.getClass().getDeclaredMethod(methodName, ActionEvent.class);
			}

			// Hacer el método accesible si es privado
			method.setAccessible(true);

			// Contraer la barra lateral antes de navegar
			colapsarSidebar();

			// Invoca el método
			if (method.getParameterCount() == 0) {
				method.invoke(this);
			} else {
				// The cast makes null a single ActionEvent argument; a bare null would be taken as
				// the whole varargs array.
				method.invoke(this, (ActionEvent) null);
			}

		} catch (NoSuchMethodException e) {
			System.err.println("Método no encontrado: '" + methodName + "'.");
			e.printStackTrace();
		} catch (IllegalAccessException | InvocationTargetException e) {
			System.err.println("Error al invocar el método '" + methodName + "'.");
			e.printStackTrace();
		}
	}

	// ========== MÉTODOS DE NAVEGACIÓN ==========

	@FXML
	public void mostrarPantallaIdentificacionHembra(ActionEvent event) throws IOException {
		// Loads the screen's FXML into a new window that cannot be resized, with UTILITY style. It
		// then shows the window through mostrarVentanaModal, passing the main stage from
		// getMainStage() as parent.
		if(util.validacionSentinelPantalla()) {
			try (InputStream is = ClassLoader
					.getSystemResourceAsStream("com/fennemex/vampp/controlador/IdentificacionHembraControlador.fxml")) {
				Parent nuevaVentana = loader.get().load(is);
				Stage stage = new Stage();
				Scene escena = new Scene(nuevaVentana);
				// The Escape handler sits on the scene and closes only this new stage.
				escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
					@Override
					public void handle(KeyEvent ke) {
						if (ke.getCode() == KeyCode.ESCAPE) {
							stage.close();
						}
					}
				});
				stage.setScene(escena);
				stage.setTitle("Identificación de hembras");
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
				// Several handlers log this same message text, so the stack trace, not the
				// message, tells which screen failed.
				log.error("MainApp.start(stage)", ex);
				// Recopilar contexto de esta ventana para facilitar la depuración
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception ignorado) {}
				});
				// The exception and the field snapshot reach the email window under the keys
				// EXCEPCION and VARIABLES.
				ventanaUtil.mostrar("Enviar Correo Electrónico", com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
			}
		}else {
			cerrar(event);
		}
	}

	@FXML
	public void mostrarPantallaTarjetaCompleta(ActionEvent event) throws IOException {
		// Same flow as mostrarPantallaIdentificacionHembra, but the scene also gets
		// /styles/Styles.css. That path has no URL scheme, so JavaFX resolves it from the
		// class-path root.
		if(util.validacionSentinelPantalla()) {
			try (InputStream is = ClassLoader
					.getSystemResourceAsStream("com/fennemex/vampp/controlador/TarjetaCompletaControlador.fxml")) {
				Parent nuevaVentana = loader.get().load(is);
				Stage stage = new Stage();
				Scene escena = new Scene(nuevaVentana);
				escena.getStylesheets().add("/styles/Styles.css");
				escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
					@Override
					public void handle(KeyEvent ke) {
						if (ke.getCode() == KeyCode.ESCAPE) {
							stage.close();
						}
					}
				});
				stage.setScene(escena);
				stage.setTitle("Registrar hembras (Tarjeta Completa)");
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
				// Recopilar contexto de esta ventana para facilitar la depuración
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception ignorado) {}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico", com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
			}
		}else {
			cerrar(event);
		}
	}

	@FXML
	public void mostrarListaCombinadas(ActionEvent event) throws IOException {
		// Same flow as mostrarPantallaTarjetaCompleta, with its own FXML and title, including the
		// stylesheet and the Escape handler.
		if(util.validacionSentinelPantalla()) {
			try (InputStream is = ClassLoader
					.getSystemResourceAsStream("com/fennemex/vampp/controlador/ListasCombinadasControlador.fxml")) {
				Parent nuevaVentana = loader.get().load(is);
				Stage stage = new Stage();
				Scene escena = new Scene(nuevaVentana);
				escena.getStylesheets().add("/styles/Styles.css");
				escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
					@Override
					public void handle(KeyEvent ke) {
						if (ke.getCode() == KeyCode.ESCAPE) {
							stage.close();
						}
					}
				});
				stage.setScene(escena);
				stage.setTitle("Lista Combinada");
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
				// Recopilar contexto de esta ventana para facilitar la depuración
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception ignorado) {}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico", com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
			}
		}else {
			cerrar(event);
		}
	}

	@FXML
	public void mostrarPantallaSalidasIndividuales(ActionEvent event) throws IOException {
		// Unlike the other handlers, it loads no FXML itself: it passes the controller class to
		// ventanaUtil.mostrar with esModificacion set to false, then calls expandirSidebar. It
		// catches any Exception, not only IOException, so a failure inside mostrar also opens the
		// email window.
		if(util.validacionSentinelPantalla()) {
			try {
				Map<String, Object> parametros = new HashMap<>();
				parametros.put("esModificacion", false);
				ventanaUtil.mostrar("Salidas individuales", SalidasIndividualesControlador.class, parametros);
				expandirSidebar();
				// limpiar búsqueda si existiera
				txtIr.setText(null);
				btnIr.setOnAction(null);
			} catch (Exception ex) {
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("SalidasIndividualesControlador(Manager)", ex);
				// Recopilar contexto de esta ventana para facilitar la depuración
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception ignorado) {}
				});
				// Abrir explícitamente la ventana de envío de correo en contexto de error
				ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
			}
		}else {
			cerrar(event);
		}
	}

	@FXML
	public void mostrarPantallaTransferenciaAnimales(ActionEvent event) throws IOException {
		// Loads its FXML into a window that cannot be resized, with UTILITY style. Unlike the
		// screens above, it uses the one-argument mostrarVentanaModal without a parent stage and
		// sets no Escape handler and no stylesheet.
		if(util.validacionSentinelPantalla()) {
			try (InputStream is = ClassLoader
					.getSystemResourceAsStream("com/fennemex/vampp/controlador/TransferirAnimalesFincaControlador.fxml")) {
				Parent nuevaVentana = loader.get().load(is);
				Stage stage = new Stage();
				stage.setScene(new Scene(nuevaVentana));
				stage.setTitle("Transferencias");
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
				// Recopilar contexto de esta ventana para facilitar la depuración
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception ignorado) {}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico", com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
			}
		}else {
			cerrar(event);
		}
	}

	@FXML
	public void mostrarPantallaCompraAnimales(ActionEvent event) throws IOException {
		// Same flow as mostrarPantallaTransferenciaAnimales: the one-argument mostrarVentanaModal,
		// no Escape handler and no stylesheet.
		if(util.validacionSentinelPantalla()) {
			try (InputStream is = ClassLoader
					.getSystemResourceAsStream("com/fennemex/vampp/controlador/CompraAnimalesControlador.fxml")) {
				Parent nuevaVentana = loader.get().load(is);
				Stage stage = new Stage();
				stage.setScene(new Scene(nuevaVentana));
				stage.setTitle("Compra de animales");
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
				// Recopilar contexto de esta ventana para facilitar la depuración
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception ignorado) {}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico", com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
			}
		}else {
			cerrar(event);
		}
	}

	@FXML
	public void mostrarPantallaSalidasMatadero(ActionEvent event) throws IOException {
		// Same flow as mostrarPantallaTransferenciaAnimales, opening the slaughterhouse exits
		// screen with the one-argument mostrarVentanaModal.
		if(util.validacionSentinelPantalla()) {
			try (InputStream is = ClassLoader
					.getSystemResourceAsStream("com/fennemex/vampp/controlador/SalidasMataderoControlador.fxml")) {
				Parent nuevaVentana = loader.get().load(is);
				Stage stage = new Stage();
				stage.setScene(new Scene(nuevaVentana));
				stage.setTitle("Salidas a matadero");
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
				// Recopilar contexto de esta ventana para facilitar la depuración
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception ignorado) {}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico", com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
			}
		}else {
			cerrar(event);
		}
	}

	@FXML
	public void mostrarPantallaSalidasSubasta(ActionEvent event) throws IOException {
		// Same flow as mostrarPantallaTransferenciaAnimales, opening the auction exits screen; a
		// load failure also takes the email path.
		if(util.validacionSentinelPantalla()) {
			try (InputStream is = ClassLoader
					.getSystemResourceAsStream("com/fennemex/vampp/controlador/SalidasSubastaControlador.fxml")) {
				Parent nuevaVentana = loader.get().load(is);
				Stage stage = new Stage();
				stage.setScene(new Scene(nuevaVentana));
				stage.setTitle("Salidas a subasta");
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
				// Recopilar contexto de esta ventana para facilitar la depuración
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception ignorado) {}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico", com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
			}
		}else {
			cerrar(event);
		}
	}

	@FXML
	public void mostrarPantallaSalidasFinca(ActionEvent event) throws IOException {
		// Same flow as mostrarPantallaTransferenciaAnimales, opening the screen for sales to other
		// farms; when the check fails, it falls back to cerrar(event) like every other handler.
		if(util.validacionSentinelPantalla()) {
			try (InputStream is = ClassLoader
					.getSystemResourceAsStream("com/fennemex/vampp/controlador/SalidasFincaControlador.fxml")) {
				Parent nuevaVentana = loader.get().load(is);
				Stage stage = new Stage();
				stage.setScene(new Scene(nuevaVentana));
				stage.setTitle("Venta a otras fincas");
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
				// Recopilar contexto de esta ventana para facilitar la depuración
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception ignorado) {}
				});
				ventanaUtil.mostrar("Enviar Correo Electrónico", com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador.class,
					new HashMap<String, Object>() {{ put("EXCEPCION", ex); put("VARIABLES", variables); }});
			}
		}else {
			cerrar(event);
		}
	}


}
