/*
 * Each handler is an FXML action that first asks util.validacionSentinelPantalla() whether to go
 * on, and otherwise passes its event to cerrar. When allowed, it opens an FXML classpath resource
 * as a stream and loads it with a loader from the injected provider. It then puts the root in a
 * new utility-styled Stage with a fixed title and resizability, and hands that stage to
 * mostrarVentanaModal. Both after that call and on an IOException, txtIr is given null text and
 * btnIr loses its action handler. On an IOException the handler also logs the failure, copies the
 * controller's readable field values into a string map, and opens
 * EnviarCorreoElectronicoControlador through ventanaUtil with the exception and that map.
 */
package com.fennemex.vampp.controlador;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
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

/**
 * Main controller: its handlers open secondary report and configuration
 * windows from FXML resources, and report failures through a mail window.
 */
public class PrincipalControlador implements Initializable {

	/**
	 * Text field injected from the FXML markup by fx:id; every handler sets its text to null once
	 * its window is shown or loading fails.
	 */
	@FXML
	private TextField txtIr;

	/**
	 * Button injected by fx:id; each handler passes null to setOnAction, so after any of them runs
	 * a click on it fires no handler until one is set again.
	 */
	@FXML
	private Button btnIr;

	/**
	 * SLF4J logger used by every failure path except the one in
	 * mostrarPantallaParametrosReproductivosHembras, which logs through java.util.logging instead.
	 */
	private static final Logger log = LoggerFactory.getLogger(PrincipalControlador.class);

	/**
	 * Injected helper whose validacionSentinelPantalla() result decides, at the start of each
	 * handler, between opening a window and calling cerrar.
	 */
	@Inject
	private Util util;

	/**
	 * Injected helper through which the mail window is opened, with a title, a controller class
	 * and a parameter map.
	 */
	@Inject
	public VentanaUtil ventanaUtil;
	
	/**
	 * A loader is taken from this provider on each call rather than being held in a field, so no
	 * single FXMLLoader is shared between handlers.
	 */
	@Inject
	public Provider<FXMLLoader> loader;

	/**
	 * Opens the linear classification date change window; it is resizable and, unlike the report
	 * windows that add Styles.css, gets no extra stylesheet.
	 */
	@FXML
	public void mostrarPantallaModificacionFechaClasificacionLineal(ActionEvent event) throws IOException {
		if (util.validacionSentinelPantalla()) {
			// getSystemResourceAsStream gives null when the resource is absent; try-with-resources
			// skips close on a null resource, and the stream is closed when the block ends,
			// whether or not loading succeeded.
			try (InputStream is = ClassLoader.getSystemResourceAsStream(
					"com/fennemex/vampp/controlador/ModificacionFechaClasificacionLinealControlador.fxml")) {
				// Only an IOException from this load or from closing the stream reaches the catch
				// below; any other exception leaves the handler uncaught.
				Parent nuevaVentana = loader.get().load(is);
				Stage stage = new Stage();
				stage.setScene(new Scene(nuevaVentana));
				stage.setTitle("Cambio de fecha de clasificación lineal");
				stage.setResizable(true);
				// initStyle has to run before the stage is first shown, which is why it comes
				// ahead of mostrarVentanaModal; calling it on a shown stage throws
				// IllegalStateException.
				stage.initStyle(StageStyle.UTILITY);
				mostrarVentanaModal(stage);
				// This reset runs after mostrarVentanaModal returns, so txtIr and btnIr change
				// only once that call has finished.
				txtIr.setText(null);
				btnIr.setOnAction(null);
			} catch (IOException ex) {
				// The stack trace goes to standard error as well as to the logger on the next
				// lines.
				ex.printStackTrace();
				// The same reset as on success, so the two controls end up in the same state
				// whichever way the handler finishes.
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("ModificacionFechaCondicionCorporal(manager)", ex);
				// Field name to String.valueOf(value); a null field becomes the text "null"
				// instead of being left out.
				Map<String, String> variables = new HashMap<>();
				// getClass() is the runtime class, so in a subclass its own declared fields are
				// read, not those of PrincipalControlador; static fields such as log are read too,
				// since get ignores the instance for them.
				Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
					try {
						// Any field whose read throws is skipped, and the rest of the snapshot is
						// still built.
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception e) {
						// Ignorar el error de esta obtención de campo
					}
				});
				// Double-brace initialisation makes an anonymous HashMap subclass that holds ex,
				// variables and this controller; "EXCEPCION" and "VARIABLES" are the keys under
				// which the mail window gets them.
				ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
						new HashMap<String, Object>() {
							{
								put("EXCEPCION", ex);
								put("VARIABLES", variables);
							}
						});
			}
		} else {
			// Reached only when validacionSentinelPantalla() returns false: nothing is loaded and
			// txtIr and btnIr are left as they are.
			cerrar(event);
		}
	}

	/**
	 * Same flow as the handler above, but the scene also gets Styles.css and the window cannot be
	 * resized.
	 */
	@FXML
	public void mostrarPantallaParametrosReproductivosHembras(ActionEvent event) throws IOException {
		if (util.validacionSentinelPantalla()) {
			try (InputStream is = ClassLoader.getSystemResourceAsStream(
					"com/fennemex/vampp/controlador/ParametrosReproductivosHembrasControlador.fxml")) {
				Parent nuevaVentana = loader.get().load(is);
				Stage stage = new Stage();
				Scene escena = new Scene(nuevaVentana);
				// A stylesheet string with no scheme is resolved as a resource on the classpath;
				// this must be done before the window is shown for the first paint to use it.
				escena.getStylesheets().add("/styles/Styles.css");
				stage.setScene(escena);
				stage.setTitle("Parámetros reproductivos de hembras");
				stage.setResizable(false);
				stage.initStyle(StageStyle.UTILITY);
				mostrarVentanaModal(stage);
				txtIr.setText(null);
				btnIr.setOnAction(null);
			} catch (IOException ex) {
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				// Logs at SEVERE through java.util.logging under the class name, not through the
				// SLF4J logger used by the other handlers.
				java.util.logging.Logger.getLogger(PrincipalControlador.class.getName()).log(Level.SEVERE,
						"ParametrosReproductivosHembrasControlador(manager)", ex);
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception e) {
						// Ignorar el error de esta obtención de campo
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
	 * Production and health summary window: styled with Styles.css, fixed size, and with the same
	 * failure handling as the other handlers.
	 */
	@FXML
	public void mostrarPantallaResumenProduccionySalud(ActionEvent event) throws IOException {
		if (util.validacionSentinelPantalla()) {
			try (InputStream is = ClassLoader
					.getSystemResourceAsStream("com/fennemex/vampp/controlador/ResumenProduccionySaludControlador.fxml")) {
				Parent nuevaVentana = loader.get().load(is);
				Stage stage = new Stage();
				Scene escena = new Scene(nuevaVentana);
				escena.getStylesheets().add("/styles/Styles.css");
				stage.setScene(escena);
				stage.setTitle("Resumen de producción y salud");
				stage.setResizable(false);
				stage.initStyle(StageStyle.UTILITY);
				mostrarVentanaModal(stage);
				txtIr.setText(null);
				btnIr.setOnAction(null);
			} catch (IOException ex) {
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("ResumenProduccionySaludControlador(manager)", ex);
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception e) {
						// Ignorar el error de esta obtención de campo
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
	 * Current reproductive state window for females: styled with Styles.css, fixed size, and its
	 * failures are logged through the SLF4J logger.
	 */
	@FXML
	public void mostrarPantallaEstadoReproductivoActualHembras(ActionEvent event) throws IOException {
		if (util.validacionSentinelPantalla()) {
			try (InputStream is = ClassLoader.getSystemResourceAsStream(
					"com/fennemex/vampp/controlador/EstadoReproductivoActualHembrasControlador.fxml")) {
				Parent nuevaVentana = loader.get().load(is);
				Stage stage = new Stage();
				Scene escena = new Scene(nuevaVentana);
				escena.getStylesheets().add("/styles/Styles.css");
				stage.setScene(escena);
				stage.setTitle("Estado reproductivo actual de hembras");
				stage.setResizable(false);
				stage.initStyle(StageStyle.UTILITY);
				mostrarVentanaModal(stage);
				txtIr.setText(null);
				btnIr.setOnAction(null);
			} catch (IOException ex) {
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("EstadoReproductivoActualHembrasControlador(manager)", ex);
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception e) {
						// Ignorar el error de esta obtención de campo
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
	private void mostrarPantallaEstadoGeneralHato(ActionEvent event) {
		if (util.validacionSentinelPantalla()) {
			try (InputStream is = ClassLoader
					.getSystemResourceAsStream("com/fennemex/vampp/controlador/EstadoGeneralHatoControlador.fxml")) {
				Parent nuevaVentana = loader.get().load(is);
				Stage stage = new Stage();
				stage.setScene(new Scene(nuevaVentana));
				stage.setTitle("Estado general del hato");
				stage.setResizable(true);
				stage.initStyle(StageStyle.UTILITY);
				mostrarVentanaModal(stage);
				txtIr.setText(null);
				btnIr.setOnAction(null);
			} catch (IOException ex) {
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("EstadoGeneralHatoControlador(manager)", ex);
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception e) {
						// Ignorar el error de esta obtención de campo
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
	 * Like mostrarPantallaEstadoGeneralHato, it is private and resizable and adds no stylesheet,
	 * only with a different resource and title.
	 */
	@FXML
	private void mostrarPantallaVistaGeneralHato(ActionEvent event) {
		if (util.validacionSentinelPantalla()) {
			try (InputStream is = ClassLoader
					.getSystemResourceAsStream("com/fennemex/vampp/controlador/VistaGeneralHatoControlador.fxml")) {
				Parent nuevaVentana = loader.get().load(is);
				Stage stage = new Stage();
				stage.setScene(new Scene(nuevaVentana));
				stage.setTitle("Vista general del hato");
				stage.setResizable(true);
				stage.initStyle(StageStyle.UTILITY);
				mostrarVentanaModal(stage);
				txtIr.setText(null);
				btnIr.setOnAction(null);
			} catch (IOException ex) {
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("VistaGeneralHatoControlador(manager)", ex);
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception e) {
						// Ignorar el error de esta obtención de campo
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
	 * Lactation production listing window: fixed size and with no extra stylesheet.
	 */
	@FXML
	public void mostrarPantallaListadoLactancias(ActionEvent event) throws IOException {
		if (util.validacionSentinelPantalla()) {
			try (InputStream is = ClassLoader
					.getSystemResourceAsStream("com/fennemex/vampp/controlador/ListadoLactanciasControlador.fxml")) {
				Parent nuevaVentana = loader.get().load(is);
				Stage stage = new Stage();
				stage.setScene(new Scene(nuevaVentana));
				stage.setTitle("Listado de producción por lactancia");
				stage.setResizable(false);
				stage.initStyle(StageStyle.UTILITY);
				mostrarVentanaModal(stage);
				txtIr.setText(null);
				btnIr.setOnAction(null);
			} catch (IOException ex) {
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("ListadoLactanciasControlador(manager)", ex);
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception e) {
						// Ignorar el error de esta obtención de campo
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
	 * Window for data by milk-weighing date: fixed size and with no extra stylesheet.
	 */
	@FXML
	public void mostrarPantallaPesasLechePorFecha(ActionEvent event) throws IOException {
		if (util.validacionSentinelPantalla()) {
			try (InputStream is = ClassLoader
					.getSystemResourceAsStream("com/fennemex/vampp/controlador/PesasLechePorFechaControlador.fxml")) {
				Parent nuevaVentana = loader.get().load(is);
				Stage stage = new Stage();
				stage.setScene(new Scene(nuevaVentana));
				stage.setTitle("Datos por fecha de pesa");
				stage.setResizable(false);
				stage.initStyle(StageStyle.UTILITY);
				mostrarVentanaModal(stage);
				txtIr.setText(null);
				btnIr.setOnAction(null);
			} catch (IOException ex) {
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("PesasLechePorFechaControlador(manager)", ex);
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception e) {
						// Ignorar el error de esta obtención de campo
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
	 * The resource loaded is ReporteIndividualSecuencialLecheControlador.fxml, while the log label
	 * below reads ReporteIndividualSecuencialControlador.
	 */
	@FXML
	public void mostrarPantallaReporteIndividualSecuencial(ActionEvent event) throws IOException {
		if (util.validacionSentinelPantalla()) {
			try (InputStream is = ClassLoader.getSystemResourceAsStream(
					"com/fennemex/vampp/controlador/ReporteIndividualSecuencialLecheControlador.fxml")) {
				Parent nuevaVentana = loader.get().load(is);
				Stage stage = new Stage();
				stage.setScene(new Scene(nuevaVentana));
				stage.setTitle("Reporte individual secuencial");
				stage.setResizable(false);
				stage.initStyle(StageStyle.UTILITY);
				mostrarVentanaModal(stage);
				txtIr.setText(null);
				btnIr.setOnAction(null);
			} catch (IOException ex) {
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("ReporteIndividualSecuencialControlador(manager)", ex);
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception e) {
						// Ignorar el error de esta obtención de campo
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
	 * Service analysis window for calved animals: styled with Styles.css and fixed size.
	 */
	@FXML
	public void mostrarPantallaAnalisisServiciosAnimalesParidos(ActionEvent event) throws IOException {
		if (util.validacionSentinelPantalla()) {
			try (InputStream is = ClassLoader.getSystemResourceAsStream(
					"com/fennemex/vampp/controlador/AnalisisServiciosAnimalesParidosControlador.fxml")) {
				Parent nuevaVentana = loader.get().load(is);
				Stage stage = new Stage();
				Scene escena = new Scene(nuevaVentana);
				escena.getStylesheets().add("/styles/Styles.css");
				stage.setScene(escena);
				stage.setTitle("Análisis de servicios de animales paridos");
				stage.setResizable(false);
				stage.initStyle(StageStyle.UTILITY);
				mostrarVentanaModal(stage);
				txtIr.setText(null);
				btnIr.setOnAction(null);
			} catch (IOException ex) {
				ex.printStackTrace();
				txtIr.setText(null);
				btnIr.setOnAction(null);
				log.error("AnalisisServiciosAnimalesParidosControlador(manager)", ex);
				Map<String, String> variables = new HashMap<>();
				Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
					try {
						variables.put(campo.getName(), String.valueOf(campo.get(this)));
					} catch (Exception e) {
						// Ignorar el error de esta obtención de campo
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
			// As in every handler, when the check fails the event goes to cerrar and no window is
			// loaded.
			cerrar(event);
		}
	}
}
