/*
 * Handles the main window's menu actions, each of which opens a secondary window. Every handler
 * first calls util.validacionSentinelPantalla(), and when that returns false it passes the event
 * to cerrar instead of opening anything. When the check passes, all but one handler load an FXML
 * file from the system class path through a loader obtained from the injected provider. That
 * handler wraps the result in a non-resizable utility Stage and hands it to mostrarVentanaModal.
 * The remaining handler opens SalidasIndividualesControlador through ventanaUtil with a
 * modification flag. After a window opens, txtIr is cleared and btnIr loses its action. A failure
 * is logged and reported by opening EnviarCorreoElectronicoControlador with the exception and a
 * text snapshot of this class's declared fields.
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

/**
 * The handlers share no state besides the injected helpers and the two controls, so they are
 * independent of each other. Any new handler should keep the validation guard, the reset of txtIr
 * and btnIr, and the error-report block.
 */
public class PrincipalControlador implements Initializable {

    /**
     * Because it is static and declared here, getDeclaredFields in the error handlers also returns
     * it, and get(this) reads it without using the instance, so its text ends up in the VARIABLES
     * map too.
     */
    private static final Logger log = LoggerFactory.getLogger(PrincipalControlador.class);

    /**
     * Every handler dereferences this before doing anything else, so it must be injected before
     * any handler can fire, or the first click throws NullPointerException.
     */
    @Inject
    private Util util;

    /**
     * Opens a window from a controller class and a parameter map; it serves both the
     * salidas-individuales screen and the error-report window.
     */
    @Inject
    public VentanaUtil ventanaUtil;

    /**
     * A Provider rather than one FXMLLoader field, so each handler asks for a loader at the moment
     * it loads its FXML instead of all handlers reusing a single stored instance.
     */
    @Inject
    public Provider<FXMLLoader> loader;

    /**
     * Filled by the FXML loader from the element whose fx:id matches the field name. Every handler
     * clears it after a window opens or after a load failure, but not when the validation check
     * fails.
     */
    @FXML
    private TextField txtIr;
    /**
     * Its action is set to null at the same points where txtIr is cleared. After any handler opens
     * a window, or fails to, clicking the button does nothing until some other code assigns a new
     * handler.
     */
    @FXML
    private Button btnIr;

    /**
     * Opens the CMT screen. The FXML is loaded only when the validation returns true; otherwise
     * nothing is loaded and control goes straight to cerrar.
     */
    @FXML
    public void mostrarPantallaMastitisSubclinica(ActionEvent event) {
        if (this.util.validacionSentinelPantalla()) {
            // getSystemResourceAsStream looks the path up on the system class loader, without a
            // leading slash, and returns null if the file is absent. try-with-resources accepts a
            // null resource and simply skips closing it.
            try (final InputStream is = ClassLoader
                    .getSystemResourceAsStream("com/fennemex/vampp/controlador/CMTControlador.fxml")) {
                // This builds the node tree and its controller from the stream. An IOException
                // here jumps to the catch before any Stage is created, so no empty window appears.
                Parent root = this.loader.get().load(is);
                Scene scene = new Scene(root);
                // The string is treated as a URL with no scheme, so JavaFX resolves it against the
                // class path, and the leading slash makes it relative to the class-path root.
                scene.getStylesheets().add("/styles/Styles.css");
                Stage stage = new Stage();
                stage.setTitle("Mastitis subclínica (CMT)");
                stage.setScene(scene);
                stage.setResizable(false);
                // initStyle has to come before the stage is shown, because JavaFX throws
                // IllegalStateException when it is called on a visible stage. That is why it stays
                // ahead of mostrarVentanaModal.
                stage.initStyle(StageStyle.UTILITY);
                mostrarVentanaModal(stage);
                // The reset runs only after mostrarVentanaModal returns. If that call throws an
                // unchecked exception, the reset is skipped and the exception propagates, since
                // only IOException is caught.
                this.txtIr.setText(null);
                this.btnIr.setOnAction(null);
            } catch (IOException ex) {
                ex.printStackTrace();
                this.txtIr.setText(null);
                this.btnIr.setOnAction(null);
                // The same literal message is used in every FXML-loading handler, so the failing
                // screen can be told apart only from the stack trace in ex.
                log.error("MainApp.start(stage)", ex);
                final Map<String, String> variables = new HashMap<>();
                // getDeclaredFields returns the static and instance fields declared in this class,
                // not inherited ones. Each value is read with get(this) and turned into text with
                // String.valueOf, so a field holding null is stored as the string "null". A field
                // whose read throws is skipped silently.
                Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception ignorado) {}
                });
                // The parameter map uses double-brace initialization, an anonymous HashMap
                // subclass whose initializer puts ex under EXCEPCION and the snapshot under
                // VARIABLES. ex and variables can be captured there only because both are
                // effectively final.
                this.ventanaUtil.mostrar("Enviar Correo Electrónico",
                        EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});
            }
        } else {
            // On a failed check, no window opens and txtIr and btnIr keep their current state.
            // cerrar receives the original event unchanged.
            this.cerrar(event);
        }
    }

    /**
     * Same sequence as the CMT handler, with a different FXML path and title. A change to the
     * shared steps has to be repeated in each handler by hand.
     */
    @FXML
    public void mostrarPantallaControlEntradaDatos(ActionEvent event) {
        if (this.util.validacionSentinelPantalla()) {
            try (final InputStream is = ClassLoader
                    .getSystemResourceAsStream("com/fennemex/vampp/controlador/ControlEntradaDatosControlador.fxml")) {
                Parent root = this.loader.get().load(is);
                Scene scene = new Scene(root);
                scene.getStylesheets().add("/styles/Styles.css");
                Stage stage = new Stage();
                stage.setTitle("Control de entrada de datos");
                stage.setScene(scene);
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                // Called with the stage alone, unlike the three modification handlers further
                // down, which also pass the stage returned by getMainStage.
                mostrarVentanaModal(stage);
                this.txtIr.setText(null);
                this.btnIr.setOnAction(null);
            } catch (IOException ex) {
                ex.printStackTrace();
                this.txtIr.setText(null);
                this.btnIr.setOnAction(null);
                log.error("MainApp.start(stage)", ex);
                final Map<String, String> variables = new HashMap<>();
                // Entries are keyed by field name, so a later field with the same name would
                // overwrite an earlier one. For instance, txtIr maps to the toString of its
                // TextField, and log maps to the logger's toString.
                Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception ignorado) {}
                });
                this.ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});
            }
        } else {
            this.cerrar(event);
        }
    }

    /**
     * Opens the establishment identification screen; only the resource path and the window title
     * differ from the previous handlers.
     */
    @FXML
    public void mostrarPantallaIdentificacionEstablecimiento(ActionEvent event) {
        if (this.util.validacionSentinelPantalla()) {
            try (final InputStream is = ClassLoader.getSystemResourceAsStream(
                    "com/fennemex/vampp/controlador/IdentificacionEstablecimientoControlador.fxml")) {
                // loader.get() runs inside the try, but only IOException is caught. An unchecked
                // exception from the provider or from load propagates out of the handler without
                // opening the report window.
                Parent root = this.loader.get().load(is);
                Scene scene = new Scene(root);
                scene.getStylesheets().add("/styles/Styles.css");
                Stage stage = new Stage();
                stage.setTitle("Identificación de establecimiento");
                stage.setScene(scene);
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                mostrarVentanaModal(stage);
                this.txtIr.setText(null);
                this.btnIr.setOnAction(null);
            } catch (IOException ex) {
                ex.printStackTrace();
                this.txtIr.setText(null);
                this.btnIr.setOnAction(null);
                log.error("MainApp.start(stage)", ex);
                final Map<String, String> variables = new HashMap<>();
                Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception ignorado) {}
                });
                this.ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});
            }
        } else {
            this.cerrar(event);
        }
    }

    /**
     * Opens the equivalences-loading screen with the same guard, load, style, show and reset
     * steps.
     */
    @FXML
    public void mostrarPantallaCargarEquivalencias(ActionEvent event) {
        if (this.util.validacionSentinelPantalla()) {
            try (final InputStream is = ClassLoader.getSystemResourceAsStream(
                    "com/fennemex/vampp/controlador/CargarEquivalenciasControlador.fxml")) {
                Parent root = this.loader.get().load(is);
                Scene scene = new Scene(root);
                scene.getStylesheets().add("/styles/Styles.css");
                Stage stage = new Stage();
                stage.setTitle("Cargar equivalencias");
                stage.setScene(scene);
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                // If the modal call blocks until the window closes, these two resets run only
                // afterwards; either way they follow the show.
                mostrarVentanaModal(stage);
                this.txtIr.setText(null);
                this.btnIr.setOnAction(null);
            } catch (IOException ex) {
                ex.printStackTrace();
                this.txtIr.setText(null);
                this.btnIr.setOnAction(null);
                log.error("MainApp.start(stage)", ex);
                final Map<String, String> variables = new HashMap<>();
                Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception ignorado) {}
                });
                this.ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});
            }
        } else {
            this.cerrar(event);
        }
    }

    /**
     * Opens the equivalences-export screen; its steps and error handling match the handlers above.
     */
    @FXML
    public void mostrarPantallaExportarEquivalencias(ActionEvent event) {
        if (this.util.validacionSentinelPantalla()) {
            try (final InputStream is = ClassLoader.getSystemResourceAsStream(
                    "com/fennemex/vampp/controlador/ExportarEquivalenciasControlador.fxml")) {
                Parent root = this.loader.get().load(is);
                Scene scene = new Scene(root);
                scene.getStylesheets().add("/styles/Styles.css");
                Stage stage = new Stage();
                stage.setTitle("Exportar equivalencias");
                stage.setScene(scene);
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                mostrarVentanaModal(stage);
                this.txtIr.setText(null);
                this.btnIr.setOnAction(null);
            } catch (IOException ex) {
                ex.printStackTrace();
                this.txtIr.setText(null);
                this.btnIr.setOnAction(null);
                log.error("MainApp.start(stage)", ex);
                final Map<String, String> variables = new HashMap<>();
                Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception ignorado) {}
                });
                this.ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});
            }
        } else {
            this.cerrar(event);
        }
    }

    /**
     * Opens the reader-data loading screen; like the other FXML handlers, it looks its file up
     * under the controlador package path.
     */
    @FXML
    public void mostrarPantallaCargarDatosLector(ActionEvent event) {
        if (this.util.validacionSentinelPantalla()) {
            try (final InputStream is = ClassLoader.getSystemResourceAsStream(
                    "com/fennemex/vampp/controlador/CargarDatosLectorControlador.fxml")) {
                Parent root = this.loader.get().load(is);
                Scene scene = new Scene(root);
                scene.getStylesheets().add("/styles/Styles.css");
                Stage stage = new Stage();
                stage.setTitle("Cargar datos del lector");
                stage.setScene(scene);
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                mostrarVentanaModal(stage);
                this.txtIr.setText(null);
                this.btnIr.setOnAction(null);
            } catch (IOException ex) {
                ex.printStackTrace();
                this.txtIr.setText(null);
                this.btnIr.setOnAction(null);
                log.error("MainApp.start(stage)", ex);
                final Map<String, String> variables = new HashMap<>();
                Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception ignorado) {}
                });
                this.ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});
            }
        } else {
            this.cerrar(event);
        }
    }

    /**
     * Declares IOException even though the loading IOException is caught inside. It differs from
     * the earlier handlers by adding an Escape key handler and passing the main stage as parent to
     * mostrarVentanaModal.
     */
    @FXML
    public void mostrarPantallaModificacionAnimal(ActionEvent event)
        throws IOException {
        if (this.util.validacionSentinelPantalla()) {
            try (final InputStream is = ClassLoader
                    .getSystemResourceAsStream("com/fennemex/vampp/controlador/ModificacionAnimalControlador.fxml")) {
                Parent nuevaVentana = this.loader.get().load(is);

                Stage stage = new Stage();
                Scene escena = new Scene(nuevaVentana);
                // The handler sits on the scene, so an Escape press that bubbles up from the
                // focused node closes this window unless a node consumes it first. stage can be
                // used inside the anonymous class because it is effectively final.
                escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
                    @Override
                    public void handle(KeyEvent ke) {
                        if (ke.getCode() == KeyCode.ESCAPE) {
                            stage.close();
                        }
                    }
                });
                stage.setScene(escena);
                stage.setTitle("Modificación de identificación de animales");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);

                // getMainStage is called each time the handler runs, right before the window is
                // shown, and its result goes with the new stage to mostrarVentanaModal.
                Stage stagePadre = getMainStage();
                mostrarVentanaModal(stage, stagePadre);
                this.txtIr.setText(null);
                this.btnIr.setOnAction(null);
            } catch (IOException ex) {
                ex.printStackTrace();
                this.txtIr.setText(null);
                this.btnIr.setOnAction(null);
                log.error("MainApp.start(stage)", ex);
                final Map<String, String> variables = new HashMap<>();
                Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception ignorado) {}
                });
                this.ventanaUtil.mostrar("Enviar Correo Electrónico",
                        EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});
            }
        } else {
            this.cerrar(event);
        }
    }

    /**
     * Loads no FXML itself and instead delegates to ventanaUtil.mostrar with
     * SalidasIndividualesControlador. It catches any Exception rather than just IOException, so
     * unchecked failures also reach the report window.
     */
    @FXML
    public void mostrarPantallaModificacionSalidasIndividuales(ActionEvent event)
        throws IOException {
        if (this.util.validacionSentinelPantalla()) {
            try {
                final Map<String, Object> parametros = new HashMap<>();
                // The flag is autoboxed to Boolean.TRUE and stored under the key esModificacion,
                // for the opened controller to read from the parameter map.
                parametros.put("esModificacion", true);
                this.ventanaUtil.mostrar("Modificar salidas individuales",
                    SalidasIndividualesControlador.class, parametros);
                // Runs after ventanaUtil.mostrar returns and before the reset. An exception thrown
                // here lands in the same catch, so the report window opens and the reset inside
                // the catch still happens.
                this.expandirSidebar();
                this.txtIr.setText(null);
                this.btnIr.setOnAction(null);
            } catch (Exception ex) {
                ex.printStackTrace();
                this.txtIr.setText(null);
                this.btnIr.setOnAction(null);
                // This handler logs under its own label rather than the literal shared by the
                // FXML-loading handlers.
                log.error("SalidasIndividualesControlador(Manager)", ex);
                final Map<String, String> variables = new HashMap<>();
                Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception ignorado) {}
                });
                // The report uses the same EXCEPCION and VARIABLES keys as every other handler, so
                // the report window receives the same shape of data whichever screen failed.
                this.ventanaUtil.mostrar("Enviar Correo Electrónico",
                    EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});
            }
        } else {
            this.cerrar(event);
        }
    }

    /**
     * Opens the slaughterhouse exits modification screen, built like the animal modification one:
     * Escape closes it, and it is shown with the main stage as parent.
     */
    @FXML
    public void mostrarPantallaModificacionSalidasMatadero(ActionEvent event)
        throws IOException {
        if (this.util.validacionSentinelPantalla()) {
            try (final InputStream is = ClassLoader.getSystemResourceAsStream(
                    "com/fennemex/vampp/controlador/ModificacionSalidasMataderoControlador.fxml")) {
                Parent nuevaVentana = this.loader.get().load(is);

                Stage stage = new Stage();
                Scene escena = new Scene(nuevaVentana);
                // Each handler creates its own EventHandler bound to its own local stage, so
                // Escape closes only the window it was registered on.
                escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
                    @Override
                    public void handle(KeyEvent ke) {
                        if (ke.getCode() == KeyCode.ESCAPE) {
                            stage.close();
                        }
                    }
                });
                stage.setScene(escena);
                stage.setTitle("Modificación de salidas a matadero");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);

                // Fetched after the stage is fully configured, so the parent lookup happens only
                // once the load has already succeeded.
                Stage stagePadre = getMainStage();
                mostrarVentanaModal(stage, stagePadre);
                this.txtIr.setText(null);
                this.btnIr.setOnAction(null);
            } catch (IOException ex) {
                ex.printStackTrace();
                this.txtIr.setText(null);
                this.btnIr.setOnAction(null);
                log.error("MainApp.start(stage)", ex);
                final Map<String, String> variables = new HashMap<>();
                Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception ignorado) {}
                });
                this.ventanaUtil.mostrar("Enviar Correo Electrónico",
                        EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});
            }
        } else {
            this.cerrar(event);
        }
    }

    /**
     * Opens the auction exits modification screen, the third handler that registers Escape and
     * passes the main stage.
     */
    @FXML
    public void mostrarPantallaModificacionSalidasSubasta(ActionEvent event)
        throws IOException {
        if (this.util.validacionSentinelPantalla()) {
            try (final InputStream is = ClassLoader.getSystemResourceAsStream(
                    "com/fennemex/vampp/controlador/ModificacionSalidasSubastaControlador.fxml")) {
                Parent nuevaVentana = this.loader.get().load(is);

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
                stage.setTitle("Modificación de salidas a subasta");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);

                // Same parent handling as the other two modification screens. A change to how the
                // parent is chosen has to be made in all three places.
                Stage stagePadre = getMainStage();
                mostrarVentanaModal(stage, stagePadre);
                this.txtIr.setText(null);
                this.btnIr.setOnAction(null);
            } catch (IOException ex) {
                ex.printStackTrace();
                this.txtIr.setText(null);
                this.btnIr.setOnAction(null);
                // Logged with the shared FXML-handler label; the stack trace in ex shows the
                // failing resource path.
                log.error("MainApp.start(stage)", ex);
                final Map<String, String> variables = new HashMap<>();
                Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception ignorado) {}
                });
                this.ventanaUtil.mostrar("Enviar Correo Electrónico",
                        EnviarCorreoElectronicoControlador.class,
                    new HashMap<String, Object>() {{
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }});
            }
        } else {
            // As in every handler, a failed check skips the window and the reset, and only calls
            // cerrar with the event.
            this.cerrar(event);
        }
    }

}
