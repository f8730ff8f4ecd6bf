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

/**
 * Controller for the main screen. Each handler opens one edit or delete window as a modal child of
 * the main stage, and all of them follow the same steps.
 */
public class PrincipalControlador implements Initializable {

    private final static Logger log = LoggerFactory.getLogger(PrincipalControlador.class);

    @Inject
    private Util util;

    @Inject
    public VentanaUtil ventanaUtil;

    /**
     * A Provider is used so that each call to get() can supply the loader for a new window. Every
     * handler calls get() once per load.
     */
    @Inject
    public Provider<FXMLLoader> loader;

    @FXML
    private TextField txtIr;

    @FXML
    private Button btnIr;

    /**
     * Abre de forma modal la ventana de Modificación de ventas a finca.
     *
     * @param event
     * @throws IOException
     */
    @FXML
    public void mostrarPantallaModificacionSalidasFinca(ActionEvent event) throws IOException {
        // The window opens only when this check passes. Otherwise the handler only calls cerrar
        // with the triggering event and loads nothing.
        if (util.validacionSentinelPantalla()) {
            // The FXML is read through the system class loader at an absolute package path. If the
            // file is renamed or moved, this path must change with it. If the resource is absent,
            // the stream is null; try-with-resources accepts a null resource and skips closing it.
            // Otherwise the stream is closed when the block ends, on success and on an IOException
            // alike.
            try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/ModificacionSalidasFincaControlador.fxml")) {

                // Se crea un panel y se usa el cargador de ficheros FXML, se carga la escena
                Parent nuevaVentana = loader.get().load(is);

                // Se crea un nuevo escenario(ventana)
                Stage stage = new Stage();

                // Se crea una nueva escena que se carga con el panel para mostrar en la ventana
                Scene escena = new Scene(nuevaVentana);
                // Contol Escape
                escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
                    @Override
                    public void handle(KeyEvent ke) {
                        // Only ESCAPE closes the window here. Other keys pass through unhandled,
                        // and the handler belongs to this scene alone.
                        if (ke.getCode() == KeyCode.ESCAPE) {
                            // Only this child stage is closed. The main stage stays as it is.
                            stage.close();
                        }
                    }
                });
                // Se carga la escena en el escenario
                stage.setScene(escena);

                // Se define el título de la ventana
                stage.setTitle("Modificación de ventas a finca");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                // initStyle must run before the stage is first shown, or JavaFX throws
                // IllegalStateException. For that reason every style setting is made before this
                // point.
                Stage stagePadre = getMainStage();
                // The new stage's owner is the main stage. mostrarVentanaModal receives both, so
                // modality is tied to that window.
                mostrarVentanaModal(stage, stagePadre);
                // After the window is opened, the quick-access text is cleared and the button's
                // handler is removed. Any handler set earlier must be assigned again before the
                // button does anything more.
                txtIr.setText(null);
                btnIr.setOnAction(null);
            } catch (IOException ex) {
                // An IOException from loading or closing the FXML ends up here, before or after
                // the stage exists. The error is sent to stderr and to the log, and then offered
                // for reporting by mail.
                ex.printStackTrace();
                // The quick-access field and button are reset here too, so they end in the same
                // state whether the window opened or not.
                txtIr.setText(null);
                btnIr.setOnAction(null);
                // The log message is the same fixed text in every handler. Only the stack trace
                // tells which screen failed.
                log.error("MainApp.start(stage)", ex);
                Map<String, String> variables = new HashMap<String, String>();
                // Every field declared in this class is captured by reflection as name to
                // String.valueOf(value), so a null field is stored as "null". Fields inherited
                // from a superclass are not included.
                Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        // Any exception while reading one field is swallowed, so that field is
                        // left out and the rest are still collected. The report is never abandoned
                        // because of one field.
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception ignored) {
                    }
                });
                // The error report window receives the exception under "EXCEPCION" and the field
                // snapshot under "VARIABLES". The receiving controller must read exactly these
                // keys.
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                        new HashMap<String, Object>() {{
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }});
            }
        } else {
            // The window is not opened when validacionSentinelPantalla returns false. The event is
            // passed on so cerrar can act on its source.
            cerrar(event);
        }
    }

    /**
     * Opens the bull identification edit window. The steps, the Escape handling and the error
     * reporting are the same as in mostrarPantallaModificacionSalidasFinca.
     */
    @FXML
    public void mostrarPantallaModificacionToro(ActionEvent event) throws IOException {
        // The window opens only when this check passes. Otherwise cerrar is called with the event.
        if (util.validacionSentinelPantalla()) {
            try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/ModificacionToroControlador.fxml")) {

                // Se crea un panel y se usa el cargador de ficheros FXML, se carga la escena
                Parent nuevaVentana = loader.get().load(is);

                // Se crea un nuevo escenario(ventana)
                Stage stage = new Stage();

                // Se crea una nueva escena que se carga con el panel para mostrar en la ventana
                Scene escena = new Scene(nuevaVentana);
                // Contol Escape
                escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
                    @Override
                    public void handle(KeyEvent ke) {
                        if (ke.getCode() == KeyCode.ESCAPE) {
                            stage.close();
                        }
                    }
                });
                // Se carga la escena en el escenario
                stage.setScene(escena);

                // Se define el título de la ventana
                stage.setTitle("Modificación de identificación de toros");
                stage.setResizable(false);
                // Must be set before the stage is shown.
                stage.initStyle(StageStyle.UTILITY);
                Stage stagePadre = getMainStage();
                mostrarVentanaModal(stage, stagePadre);
                // The quick-access field and button are reset after opening.
                txtIr.setText(null);
                btnIr.setOnAction(null);
            } catch (IOException ex) {
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);
                log.error("MainApp.start(stage)", ex);
                Map<String, String> variables = new HashMap<String, String>();
                // Takes a snapshot of every declared field for the error report. A field that
                // cannot be read is skipped.
                Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception ignored) {
                    }
                });
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                        new HashMap<String, Object>() {{
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }});
            }
        } else {
            cerrar(event);
        }
    }

    /**
     * Opens the window for deleting embryos from the farm. It follows the same pattern as the
     * other handlers.
     */
    @FXML
    public void mostrarPantallaEliminarEmbriones(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {
            try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/EliminarEmbrionesControlador.fxml")) {
                // Se crea un panel y se usa el cargador de ficheros FXML, se carga la escena
                Parent nuevaVentana = loader.get().load(is);

                // Se crea un nuevo escenario(ventana)
                Stage stage = new Stage();

                // Se crea una nueva escena que se carga con el panel para mostrar en la ventana
                Scene escena = new Scene(nuevaVentana);
                // Contol Escape
                escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
                    @Override
                    public void handle(KeyEvent ke) {
                        if (ke.getCode() == KeyCode.ESCAPE) {
                            stage.close();
                        }
                    }
                });
                // Se carga la escena en el escenario
                stage.setScene(escena);

                // Se define el título de la ventana
                stage.setTitle("Eliminar embriones de la finca");
                stage.setResizable(false);
                // Must be set before the stage is shown.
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
                Map<String, String> variables = new HashMap<String, String>();
                // Takes a snapshot of the declared fields for the error report. Failures on single
                // fields are ignored.
                Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception ignored) {
                    }
                });
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                        new HashMap<String, Object>() {{
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }});
            }
        } else {
            cerrar(event);
        }
    }

    /**
     * Opens the window for deleting embryo exits. It follows the same pattern as the other
     * handlers.
     */
    @FXML
    public void mostrarPantallaSalidaEmbrionesEliminar(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {
            try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/SalidaEmbrionesEliminarControlador.fxml")) {
                // Se crea un panel y se usa el cargador de ficheros FXML, se carga la escena
                Parent nuevaVentana = loader.get().load(is);

                // Se crea un nuevo escenario(ventana)
                Stage stage = new Stage();

                // Se crea una nueva escena que se carga con el panel para mostrar en la ventana
                Scene escena = new Scene(nuevaVentana);
                // Contol Escape
                escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
                    @Override
                    public void handle(KeyEvent ke) {
                        if (ke.getCode() == KeyCode.ESCAPE) {
                            stage.close();
                        }
                    }
                });
                // Se carga la escena en el escenario
                stage.setScene(escena);

                // Se define el título de la ventana
                stage.setTitle("Eliminar salida de embriones");
                stage.setResizable(false);
                // Must be set before the stage is shown.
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
                Map<String, String> variables = new HashMap<String, String>();
                // Takes a snapshot of the declared fields for the error report. Failures on single
                // fields are ignored.
                Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception ignored) {
                    }
                });
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                        new HashMap<String, Object>() {{
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }});
            }
        } else {
            cerrar(event);
        }
    }

    /**
     * Opens the window for changing an animal's code. It follows the same pattern as the other
     * handlers.
     */
    @FXML
    public void mostrarPantallaCambioCodigoAnimal(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {
            try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/CambiarCodigoAnimalControlador.fxml")) {
                // Se crea un panel y se usa el cargador de ficheros FXML, se carga la escena
                Parent nuevaVentana = loader.get().load(is);

                // Se crea un nuevo escenario(ventana)
                Stage stage = new Stage();

                // Se crea una nueva escena que se carga con el panel para mostrar en la ventana
                Scene escena = new Scene(nuevaVentana);
                // Contol Escape
                escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
                    @Override
                    public void handle(KeyEvent ke) {
                        if (ke.getCode() == KeyCode.ESCAPE) {
                            stage.close();
                        }
                    }
                });
                // Se carga la escena en el escenario
                stage.setScene(escena);

                // Se define el título de la ventana
                stage.setTitle("Modificación de código a un animal");
                stage.setResizable(false);
                // Must be set before the stage is shown.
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
                Map<String, String> variables = new HashMap<String, String>();
                // Takes a snapshot of the declared fields for the error report. Failures on single
                // fields are ignored.
                Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception ignored) {
                    }
                });
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                        new HashMap<String, Object>() {{
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }});
            }
        } else {
            cerrar(event);
        }
    }

    /**
     * Opens the window for editing semen inventory movements. It follows the same pattern as the
     * other handlers.
     */
    @FXML
    public void mostrarPantallaModificacionMovimientosSemen(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {
            try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/ModificacionMovimientosSemenControlador.fxml")) {
                // Se crea un panel y se usa el cargador de ficheros FXML, se carga la escena
                Parent nuevaVentana = loader.get().load(is);

                // Se crea un nuevo escenario(ventana)
                Stage stage = new Stage();

                // Se crea una nueva escena que se carga con el panel para mostrar en la ventana
                Scene escena = new Scene(nuevaVentana);
                // Contol Escape
                escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
                    @Override
                    public void handle(KeyEvent ke) {
                        if (ke.getCode() == KeyCode.ESCAPE) {
                            stage.close();
                        }
                    }
                });
                // Se carga la escena en el escenario
                stage.setScene(escena);

                // Se define el título de la ventana
                stage.setTitle("Modificación de movimientos del inventario de semen");
                stage.setResizable(false);
                // Must be set before the stage is shown.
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
                Map<String, String> variables = new HashMap<String, String>();
                // Takes a snapshot of the declared fields for the error report. Failures on single
                // fields are ignored.
                Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception ignored) {
                    }
                });
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                        new HashMap<String, Object>() {{
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }});
            }
        } else {
            cerrar(event);
        }
    }

    /**
     * Opens the window for editing heats and services. It follows the same pattern as the other
     * handlers.
     */
    @FXML
    public void mostrarPantallaModificacionCelosYServicios(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {
            try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/ModificacionCelosYServiciosControlador.fxml")) {
                // Se crea un panel y se usa el cargador de ficheros FXML, se carga la escena
                Parent nuevaVentana = loader.get().load(is);

                // Se crea un nuevo escenario(ventana)
                Stage stage = new Stage();

                // Se crea una nueva escena que se carga con el panel para mostrar en la ventana
                Scene escena = new Scene(nuevaVentana);
                // Contol Escape
                escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
                    @Override
                    public void handle(KeyEvent ke) {
                        if (ke.getCode() == KeyCode.ESCAPE) {
                            stage.close();
                        }
                    }
                });
                // Se carga la escena en el escenario
                stage.setScene(escena);

                // Se define el título de la ventana
                stage.setTitle("Modificación de Celos y Servicios");
                stage.setResizable(false);
                // Must be set before the stage is shown.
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
                Map<String, String> variables = new HashMap<String, String>();
                // Takes a snapshot of the declared fields for the error report. Failures on single
                // fields are ignored.
                Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception ignored) {
                    }
                });
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                        new HashMap<String, Object>() {{
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }});
            }
        } else {
            cerrar(event);
        }
    }

    /**
     * Opens the window for editing births. It follows the same pattern as the other handlers.
     */
    @FXML
    public void mostrarPantallaModificacionPartos(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {
            try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/ModificacionPartosControlador.fxml")) {
                // Se crea un panel y se usa el cargador de ficheros FXML, se carga la escena
                Parent nuevaVentana = loader.get().load(is);

                // Se crea un nuevo escenario(ventana)
                Stage stage = new Stage();

                // Se crea una nueva escena que se carga con el panel para mostrar en la ventana
                Scene escena = new Scene(nuevaVentana);
                // Contol Escape
                escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
                    @Override
                    public void handle(KeyEvent ke) {
                        if (ke.getCode() == KeyCode.ESCAPE) {
                            stage.close();
                        }
                    }
                });
                // Se carga la escena en el escenario
                stage.setScene(escena);

                // Se define el título de la ventana
                stage.setTitle("Modificación de Partos");
                stage.setResizable(false);
                // Must be set before the stage is shown.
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
                Map<String, String> variables = new HashMap<String, String>();
                // Takes a snapshot of the declared fields for the error report. Failures on single
                // fields are ignored.
                Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception ignored) {
                    }
                });
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                        new HashMap<String, Object>() {{
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }});
            }
        } else {
            cerrar(event);
        }
    }

    /**
     * Opens the window for editing weaning. It follows the same pattern as the other handlers.
     */
    @FXML
    public void mostrarPantallaModificacionDestete(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {
            try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/ModificacionDesteteControlador.fxml")) {
                // Se crea un panel y se usa el cargador de ficheros FXML, se carga la escena
                Parent nuevaVentana = loader.get().load(is);

                // Se crea un nuevo escenario(ventana)
                Stage stage = new Stage();

                // Se crea una nueva escena que se carga con el panel para mostrar en la ventana
                Scene escena = new Scene(nuevaVentana);
                // Contol Escape
                escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
                    @Override
                    public void handle(KeyEvent ke) {
                        if (ke.getCode() == KeyCode.ESCAPE) {
                            stage.close();
                        }
                    }
                });
                // Se carga la escena en el escenario
                stage.setScene(escena);

                // Se define el título de la ventana
                stage.setTitle("Modificación de destete");
                stage.setResizable(false);
                // Must be set before the stage is shown.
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
                Map<String, String> variables = new HashMap<String, String>();
                // Takes a snapshot of the declared fields for the error report. Failures on single
                // fields are ignored.
                Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception ignored) {
                    }
                });
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class,
                        new HashMap<String, Object>() {{
                            put("EXCEPCION", ex);
                            put("VARIABLES", variables);
                        }});
            }
        } else {
            cerrar(event);
        }
    }
}
