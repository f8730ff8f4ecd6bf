/*
 * Handles the main window's menu actions that each open one FXML screen in a new window. Every
 * handler first asks util.validacionSentinelPantalla; on true it loads the view from the classpath
 * with a loader from the injected provider, wraps it in a fixed-size utility Stage and passes it
 * to mostrarVentanaModal, and on false it hands the event to cerrar. After a successful load or a
 * failed one, txtIr is set to null and btnIr loses its action handler. Load failures are logged,
 * and the exception plus a name-to-value snapshot of this controller's fields go to ventanaUtil,
 * which opens the email-sending screen.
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
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.inject.Inject;
import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrincipalControlador implements Initializable {
    
    /**
     * Used only in the catch blocks, where each handler logs a fixed label string together with
     * the exception.
     */
    private static final Logger log = LoggerFactory.getLogger(PrincipalControlador.class);
    
    /**
     * Filled by the FXML loader of the main view; every handler sets its text to null both after a
     * screen opens and after a load fails.
     */
    @FXML
    private TextField txtIr;

    /**
     * Every handler sets this button's action handler to null on both paths, so any action
     * previously assigned to it stops firing after any screen is opened.
     */
    @FXML
    private Button btnIr;

    /**
     * Only used to reach the main window: its scene's window is cast to Stage and becomes the
     * owner of most child windows, so it must already sit in a shown scene whose window is a
     * Stage.
     */
    @FXML
    private StackPane contentArea;

    /**
     * The boolean from validacionSentinelPantalla decides on every call whether a screen opens or
     * cerrar(event) runs instead.
     */
    @Inject private Util util;
   
    /**
     * Receives the window title, the target controller class and a map of error data when a screen
     * fails to load.
     */
    @Inject public VentanaUtil ventanaUtil;
    
    /**
     * Each handler calls get() at load time instead of keeping one loader in a field, so every
     * load goes through the provider.
     */
    @Inject public Provider<FXMLLoader> loader;
        

    /**
     * Opens the exited-animals inventory; unlike the history, listing, chart and descendants
     * handlers it gives the window no owner and no Escape-key handler.
     */
    @FXML
    public void mostrarPantallaAnimalesSalidos(ActionEvent event) throws IOException {
        // When the check returns false nothing is loaded and control goes to cerrar(event).
        if (util.validacionSentinelPantalla()) {
            // The path is resolved from the classpath root through the system class loader;
            // try-with-resources closes the stream once load returns, and an IOException from
            // either load or close lands in the catch below.
            try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/AnimalesSalidosControlador.fxml")) {
                // load returns the root node of the view, which becomes the content of the new
                // scene.
                Parent nuevaVentana = loader.get().load(is);
                Stage stage = new Stage();
                stage.setScene(new Scene(nuevaVentana));
                stage.setTitle("Inventario de animales salidos");
                stage.setResizable(false);
                // initStyle is accepted by JavaFX only before a stage is first shown, which is why
                // the style is set here, ahead of mostrarVentanaModal.
                stage.initStyle(StageStyle.UTILITY);
                // The one-argument form is used, with no parent window passed.
                mostrarVentanaModal(stage);
                // Runs only after mostrarVentanaModal returns without throwing.
                txtIr.setText(null);
                btnIr.setOnAction(null);
            } catch (IOException ex) {
                // The stack trace goes to standard error and then to the logger, and the controls
                // are reset exactly as on the success path.
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);
                log.error("AnimalesSalidosControlador(manager)", ex);
                Map<String, String> variables = new HashMap<>();
                // Snapshot of every field declared by the runtime class, including the static
                // logger and the injected helpers; each value goes through String.valueOf, so a
                // null field is stored as the text "null".
                Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        // A field whose read throws is left out of the map without any message, so
                        // the snapshot may hold fewer entries than there are fields.
                        variables.put(campo.getName(), String.valueOf(campo.get(PrincipalControlador.this)));
                    } catch (Exception ex1) { }
                });
                // The double-brace initializer builds an anonymous HashMap subclass; the email
                // screen receives the exception under EXCEPCION and the field snapshot under
                // VARIABLES.
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                    {
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }
                });
            }
        } else {
            // The original ActionEvent is passed on unchanged, so cerrar sees the same source
            // control that triggered this handler.
            cerrar(event);
        }
    }

    /**
     * Same flow as the exited-animals handler, but with the electronic-ID inventory view and
     * title, and again no owner window or Escape handler.
     */
    @FXML
    public void mostrarPantallaAnimalesIdElectronica(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {
            // The resource name must match the packaged file exactly, because the lookup goes
            // through the class loader and not the file system.
            try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/InventarioAnimalesIdElectronicaControlador.fxml")) {
                Parent nuevaVentana = loader.get().load(is);
                Stage stage = new Stage();
                stage.setScene(new Scene(nuevaVentana));
                stage.setTitle("Inventario de animales con ID electrónica");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                // As in the first handler, the one-argument form is used and no parent window is
                // given.
                mostrarVentanaModal(stage);
                txtIr.setText(null);
                btnIr.setOnAction(null);
            } catch (IOException ex) {
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);
                // The label names the failing controller so the log entry can be traced to this
                // screen.
                log.error("InventarioAnimalesIdElectronicaControlador(manager)", ex);
                Map<String, String> variables = new HashMap<>();
                Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(PrincipalControlador.this)));
                    } catch (Exception ex1) { }
                });
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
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
     * Opens a cow's history; it adds Escape-to-close and gives the window an owner, like the
     * handlers that follow.
     */
    @FXML
    public void mostrarPantallaHistoriaVaca(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {
            try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/HistoriaVacaControlador.fxml")) {
                Parent nuevaVentana = loader.get().load(is);
                Stage stage = new Stage();
                Scene escena = new Scene(nuevaVentana);

                // Registered on the scene, so Escape closes only this child stage when the key
                // event reaches the scene without being consumed by the focused node; the
                // anonymous class can use stage because that local is never reassigned.
                escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
                    public void handle(KeyEvent ke) {
                        if (ke.getCode() == KeyCode.ESCAPE) {
                            stage.close();
                        }
                    }
                });
                stage.setScene(escena);
                
                stage.setTitle("Historial de la Vaca");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
            
                // The owner comes from getMainStage here, whereas the male, bull, milk, chart and
                // descendants handlers take it from contentArea's window.
                Stage stagePadre = getMainStage();

                // The two-argument form receives both the new stage and its parent window.
                mostrarVentanaModal(stage, stagePadre);
            
                txtIr.setText(null);
                btnIr.setOnAction(null);
            } catch (IOException ex) {
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);
                log.error("MainApp.start(stage)", ex);
                Map<String, String> variables = new HashMap<>();
                // Same field snapshot as in the other catch blocks, taken from this controller
                // instance.
                Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(PrincipalControlador.this)));
                    } catch (Exception ex1) { }
                });
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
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
     * Opens a male animal's history with the same window setup as the cow history.
     */
    @FXML
    public void mostrarPantallaHistoriaMacho(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {
            try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/HistoriaMachoControlador.fxml")) {
                Parent nuevaVentana = loader.get().load(is);
                Stage stage = new Stage();
                Scene escena = new Scene(nuevaVentana);

                escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
                    public void handle(KeyEvent ke) {
                        if (ke.getCode() == KeyCode.ESCAPE) {
                            stage.close();
                        }
                    }
                });
                stage.setScene(escena);
                
                stage.setTitle("Historial del Macho");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
            
                // A ClassCastException or NullPointerException thrown here is not caught by the
                // IOException handler, so it propagates out of this event handler.
                Stage stagePadre = (Stage) contentArea.getScene().getWindow();

                mostrarVentanaModal(stage, stagePadre);
            
                txtIr.setText(null);
                btnIr.setOnAction(null);
            } catch (IOException ex) {
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);
                log.error("MainApp.start(stage)", ex);
                Map<String, String> variables = new HashMap<>();
                Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(PrincipalControlador.this)));
                    } catch (Exception ex1) { }
                });
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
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
     * Opens a bull's history; the flow is identical to the male history apart from the FXML path
     * and the title.
     */
    @FXML
    public void mostrarPantallaHistoriaToro(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {
            // Opened and closed per call, so repeated clicks load fresh view instances.
            try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/HistoriaToroControlador.fxml")) {
                Parent nuevaVentana = loader.get().load(is);
                Stage stage = new Stage();
                Scene escena = new Scene(nuevaVentana);

                escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
                    public void handle(KeyEvent ke) {
                        if (ke.getCode() == KeyCode.ESCAPE) {
                            stage.close();
                        }
                    }
                });
                stage.setScene(escena);
                
                stage.setTitle("Historial del Toro");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
            
                // Owner taken from the window holding contentArea.
                Stage stagePadre = (Stage) contentArea.getScene().getWindow();

                mostrarVentanaModal(stage, stagePadre);
            
                txtIr.setText(null);
                btnIr.setOnAction(null);
            } catch (IOException ex) {
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);
                log.error("MainApp.start(stage)", ex);
                Map<String, String> variables = new HashMap<>();
                Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(PrincipalControlador.this)));
                    } catch (Exception ex1) { }
                });
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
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
     * Opens the milk-production listing, with the same Escape handler and owner setup as the
     * history screens.
     */
    @FXML
    public void mostrarPantallaListadoLecheVaca(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {
            try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/ListadoLecheVacaControlador.fxml")) {
                Parent nuevaVentana = loader.get().load(is);
                Stage stage = new Stage();
                Scene escena = new Scene(nuevaVentana);

                escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
                    public void handle(KeyEvent ke) {
                        if (ke.getCode() == KeyCode.ESCAPE) {
                            stage.close();
                        }
                    }
                });
                stage.setScene(escena);
                
                // Title shown on the utility window; the window is not resizable because
                // setResizable(false) follows.
                stage.setTitle("Listado Producción de leche");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
            
                Stage stagePadre = (Stage) contentArea.getScene().getWindow();

                mostrarVentanaModal(stage, stagePadre);
            
                txtIr.setText(null);
                btnIr.setOnAction(null);
            } catch (IOException ex) {
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);
                // Log label and error map are built exactly as in the history handlers.
                log.error("MainApp.start(stage)", ex);
                Map<String, String> variables = new HashMap<>();
                Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(PrincipalControlador.this)));
                    } catch (Exception ex1) { }
                });
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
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
     * Opens the milk-production chart, with the same Escape handler and owner setup.
     */
    @FXML
    public void mostrarPantallaGraficoLecheVaca(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {
            // The stream variable is named rs here but is used just like is in the earlier
            // handlers.
            try (InputStream rs = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/graficoProduccionVacaControlador.fxml")) {
                Parent nuevaVentana = loader.get().load(rs);
                Stage stage = new Stage();
                Scene escena = new Scene(nuevaVentana);

                escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
                    public void handle(KeyEvent ke) {
                        if (ke.getCode() == KeyCode.ESCAPE) {
                            stage.close();
                        }
                    }
                });
                stage.setScene(escena);
                
                stage.setTitle("Gráfico de producción de leche");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
            
                Stage stagePadre = (Stage) contentArea.getScene().getWindow();

                // Shown with the main window as parent, just like the listing.
                mostrarVentanaModal(stage, stagePadre);
            
                txtIr.setText(null);
                btnIr.setOnAction(null);
            } catch (IOException ex) {
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);
                log.error("MainApp.start(stage)", ex);
                Map<String, String> variables = new HashMap<>();
                Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(PrincipalControlador.this)));
                    } catch (Exception ex1) { }
                });
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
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
     * Opens the individual-growth chart, with the same window setup as the milk chart.
     */
    @FXML
    public void mostrarPantallaGraficoCrecimiento(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {
            try (InputStream rs = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/GraficoCrecimientoIndividualControlador.fxml")) {
                Parent nuevaVentana = loader.get().load(rs);
                Stage stage = new Stage();
                Scene escena = new Scene(nuevaVentana);

                escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
                    public void handle(KeyEvent ke) {
                        if (ke.getCode() == KeyCode.ESCAPE) {
                            stage.close();
                        }
                    }
                });
                stage.setScene(escena);
                
                stage.setTitle("Gráfico de crecimiento individual");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
            
                Stage stagePadre = (Stage) contentArea.getScene().getWindow();

                // The same owner lookup through contentArea applies, so the same precondition on
                // its scene holds.
                mostrarVentanaModal(stage, stagePadre);
            
                txtIr.setText(null);
                btnIr.setOnAction(null);

            } catch (IOException ex) {
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);
                // Any IOException, including one from closing the stream, leads to the email
                // screen with the exception and the field snapshot.
                log.error("MainApp.start(stage)", ex);
                Map<String, String> variables = new HashMap<>();
                Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(PrincipalControlador.this)));
                    } catch (Exception ex1) { }
                });
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                    {
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }
                });
            }
        } else {
            // Reached only when the validation check is false; no stage is created and txtIr and
            // btnIr are left as they were.
            cerrar(event);
        }
    }

    /**
     * Opens the descendants screen, with the same Escape handler and owner setup as the growth
     * chart.
     */
    @FXML
    public void mostrarPantallaDescendientes(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {
            try (InputStream rs = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/DescendientesAnimalControlador.fxml")) {
                Parent nuevaVentana = loader.get().load(rs);
                Stage stage = new Stage();
                Scene escena = new Scene(nuevaVentana);

                escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
                    public void handle(KeyEvent ke) {
                        if (ke.getCode() == KeyCode.ESCAPE) {
                            stage.close();
                        }
                    }
                });
                stage.setScene(escena);
                
                // Title of the descendants window, set before the window is shown.
                stage.setTitle("Descendientes");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
            
                Stage stagePadre = (Stage) contentArea.getScene().getWindow();

                mostrarVentanaModal(stage, stagePadre);
            
                txtIr.setText(null);
                btnIr.setOnAction(null);

            } catch (IOException ex) {
                // The failure path resets the controls first, then logs the error and opens the
                // email screen.
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);
                log.error("MainApp.start(stage)", ex);
                Map<String, String> variables = new HashMap<>();
                Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(PrincipalControlador.this)));
                    } catch (Exception ex1) { }
                });
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                    {
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }
                });
            }
        } else {
            // As in every handler, a false check skips loading and hands the event to cerrar.
            cerrar(event);
        }
    }

}
