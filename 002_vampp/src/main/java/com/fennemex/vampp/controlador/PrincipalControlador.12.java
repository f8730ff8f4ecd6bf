/*
 * Opens the farm-management screens from the main window, either as separate windows or, for the
 * farm-parameters view, inside the main content area. Every handler first calls
 * util.validacionSentinelPantalla(); when that returns false it calls cerrar with the triggering
 * event instead of opening anything. When it returns true, a handler loads an FXML from the system
 * classpath through a loader taken from the injected Provider and puts it in a fixed-size utility
 * Stage. It then shows that Stage through mostrarVentanaModal, clears txtIr and removes btnIr's
 * action. On a load failure it logs the error, clears the same two controls, and opens the email
 * window with the exception and a name-to-value dump of this controller's fields.
 * mostrarPantallaImportarFincas adds a licence-code gate, and mostrarPantallaCambioFinca refreshes
 * the menu, footer and parameters view after the change-farm window.
 */
package com.fennemex.vampp.controlador;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.util.ModalUtil;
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
import javafx.scene.control.Label;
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
    private static final Logger log = LoggerFactory.getLogger(PrincipalControlador.class);
    @Inject private ModalUtil modalUtil;
    @Inject private Util util;
    /**
     * ventanaUtil opens both the change-farm window and the error-report email window, each time
     * with a title, a controller class and a parameter map.
     */
    @Inject    public VentanaUtil ventanaUtil;
    /**
     * Each screen handler calls loader.get() once for the FXML it is about to load, rather than
     * keeping a single loader in a field.
     */
    @Inject    public Provider<FXMLLoader> loader;

    /**
     * txtIr and btnIr are reset by every handler that passes the sentinel check: the text is set
     * to null and btnIr's action handler is removed, on the success path and in the catch block
     * alike.
     */
    @FXML    private TextField txtIr;
    /**
     * These six header labels are passed as Label objects, not as their text, to the change-farm
     * window under the keys usuario, finca, fecha, actualizada, nombreFinca and propietario.
     */
    @FXML    private Label lblActualizada;
    @FXML    private Label lblFecha;
    @FXML    private Label lblUsuario;
    @FXML    private Label lblFinca;
    @FXML    private Label lblNombreFinca;
    @FXML    private Label lblPropietario;
    @FXML private Button btnIr;

    /**
     * Opens the six-month calving pattern screen; it is one of only two screens here that add the
     * shared stylesheet to their Scene.
     */
    @FXML
    public void mostrarPantallaPatronPartos6Meses(ActionEvent event) throws IOException {
        // When this check fails, nothing is loaded and control goes to the else branch, which
        // calls cerrar(event).
        if (util.validacionSentinelPantalla()) {
            // The path has no leading slash because getSystemResourceAsStream resolves it against
            // the classpath root; try-with-resources closes the stream whether load returns or
            // throws.
            try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/PatronPartos6MesesControlador.fxml")) {
                Parent nuevaVentana = loader.get().load(is);
                Stage stage = new Stage();
                Scene escena = new Scene(nuevaVentana);
                escena.getStylesheets().add("/styles/Styles.css");  // Agrega styles en Scene
                stage.setScene(escena);
                stage.setTitle("Patrón de partos próximos 6 meses");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                // The one-argument overload is used here, without an explicit parent; the
                // food-table and feeding-strategy screens use the two-argument form.
                mostrarVentanaModal(stage);
                txtIr.setText(null);
                btnIr.setOnAction(null);
            } catch (IOException ex) {
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);
                log.error("PatronPartos6MesesControlador(manager)", ex);
                // Collects this controller's state for the error report: getDeclaredFields covers
                // only fields declared in this class, including the static logger. String.valueOf
                // turns a null field into "null", so an uninjected txtIr is recorded as
                // txtIr=null.
                Map<String, String> variables = new HashMap<>();
                Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        // Any field whose read throws is skipped silently, so the map can hold
                        // fewer entries than the class has fields.
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception ignorado) {
                    }
                });
                // The double-brace initializer builds the parameter map as an anonymous HashMap
                // subclass holding the keys EXCEPCION and VARIABLES, which is all the email window
                // receives.
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                    put("EXCEPCION", ex);
                    put("VARIABLES",variables);
                }});
            }
        } else {
            cerrar(event);
        }
    }

    /**
     * Opens the pregnancy-rate screen and follows the same steps as
     * mostrarPantallaPatronPartos6Meses, including the added stylesheet.
     */
    @FXML
    public void mostrarPantallaTasaPrenez(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {
            try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/TasaPrenezControlador.fxml")) {
                Parent nuevaVentana = loader.get().load(is);
                Stage stage = new Stage();
                Scene escena = new Scene(nuevaVentana);
                escena.getStylesheets().add("/styles/Styles.css");  // Agrega styles en Scene
                stage.setScene(escena);
                stage.setTitle("Tasa de preñez");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                mostrarVentanaModal(stage);
                txtIr.setText(null);
                btnIr.setOnAction(null);
            } catch (IOException ex) {
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);
                log.error("TasaPrenezControlador(manager)", ex);
                Map<String, String> variables = new HashMap<>();
                Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception ignorado) {
                    }
                });
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                    put("EXCEPCION", ex);
                    put("VARIABLES",variables);
                }});
            }
        } else {
            cerrar(event);
        }
    }

    /**
     * Shows the change-farm window and then reloads everything tied to the current farm. Unlike
     * the other screen handlers, it loads no FXML here and builds no Stage.
     */
    @FXML
    public void mostrarPantallaCambioFinca(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {
            try {
                // Example: the map gets six entries, such as "usuario" mapped to lblUsuario, so
                // whatever receives it holds references to the live header labels.
                Map<String, Object> parametros = new HashMap<>();
                parametros.put("usuario", lblUsuario);
                parametros.put("finca", lblFinca);
                parametros.put("fecha", lblFecha);
                parametros.put("actualizada", lblActualizada);
                parametros.put("nombreFinca", lblNombreFinca);
                parametros.put("propietario", lblPropietario);

                ventanaUtil.mostrar("Cambiar a otra finca", com.fennemex.vampp.controlador.CambioFincaControlador.class,parametros);

                // expandirSidebar runs first, then the controls are reset, and only after that do
                // the menu, footer and parameters view reload.
                expandirSidebar();
                txtIr.setText(null);
                btnIr.setOnAction(null);
                // refrescar todo lo que depende de la finca actual
                cargarMenu();
                actualizarFooterMenu();
                // verParametrosFinca runs the sentinel check a second time and clears txtIr and
                // btnIr again. If that second check fails it shows nothing and, unlike the event
                // handlers, does not call cerrar.
                verParametrosFinca();
            } catch (Exception ex) {
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);
                log.error("CambioFincaControlador(manager)", ex);
                Map<String, String> variables = new HashMap<>();
                Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception ignorado) {
                    }
                });
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                    put("EXCEPCION", ex);
                    put("VARIABLES",variables);
                }});
            }
        } else {
            cerrar(event);
        }
    }

    /**
     * Opens the create-or-modify farm screen; no stylesheet is added to its Scene, and the
     * error-handling path matches the other screen handlers.
     */
    @FXML
    public void mostrarPantallaCrearFinca(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {
            try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/CrearModificarFincaControlador.fxml")) {
                Parent nuevaVentana = loader.get().load(is);
                Stage stage = new Stage();
                stage.setScene(new Scene(nuevaVentana));
                stage.setTitle("Crear o modificar una finca");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                mostrarVentanaModal(stage);
                txtIr.setText(null);
                btnIr.setOnAction(null);
            } catch (IOException ex) {
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);
                // The logged message is the same fixed text used by several other handlers here,
                // so the log entry alone does not show which screen failed.
                log.error("MainApp.start(stage)", ex);
                Map<String, String> variables = new HashMap<>();
                Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception ignorado) {
                    }
                });
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                    put("EXCEPCION", ex);
                    put("VARIABLES",variables);
                }});
            }
        } else {
            cerrar(event);
        }
    }

    /**
     * Opens the farm-backup screen with the same load, show and reset steps as
     * mostrarPantallaCrearFinca.
     */
    @FXML
    public void mostrarPantallaRespaldoFincas(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {
            try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/RespaldoFincasControlador.fxml")) {
                Parent nuevaVentana = loader.get().load(is);
                Stage stage = new Stage();
                stage.setScene(new Scene(nuevaVentana));
                stage.setTitle("Respaldo de Fincas");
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
                    } catch (Exception ignorado) {
                    }
                });
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                    put("EXCEPCION", ex);
                    put("VARIABLES",variables);
                }});
            }
        } else {
            cerrar(event);
        }
    }

    /**
     * Opens the farm-import screen, but only when the licence code passes the gate below.
     */
    @FXML
    public void mostrarPantallaImportarFincas(ActionEvent event) throws IOException {
        // The licence test comes before the sentinel check: any code other than CR000 shows a
        // warning and returns at once, without calling cerrar and without clearing txtIr or btnIr.
        if (!EntradaDatos.LICENCIA_CODIGO.equals("CR000")) {
            modalUtil.mensajeAdvertencia("No está permitido ingresar a esta opción.");
            return;
        }
        if (util.validacionSentinelPantalla()) {
            try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/ImportarFincasControlador.fxml")) {
                Parent nuevaVentana = loader.get().load(is);
                Stage stage = new Stage();
                stage.setScene(new Scene(nuevaVentana));
                stage.setTitle("Importar fincas");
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
                    } catch (Exception ignorado) {
                    }
                });
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                    put("EXCEPCION", ex);
                    put("VARIABLES",variables);
                }});
            }
        } else {
            cerrar(event);
        }
    }

    /**
     * Opens the farm-update screen with the same load, show and reset steps as
     * mostrarPantallaCrearFinca.
     */
    @FXML
    public void mostrarPantallaActualizacionFinca(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {
            try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/ActualizacionFincaControlador.fxml")) {
                Parent nuevaVentana = loader.get().load(is);
                Stage stage = new Stage();
                stage.setScene(new Scene(nuevaVentana));
                stage.setTitle("Actualización de la finca");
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
                    } catch (Exception ignorado) {
                    }
                });
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                    put("EXCEPCION", ex);
                    put("VARIABLES",variables);
                }});
            }
        } else {
            cerrar(event);
        }
    }

    /**
     * Opens the farm-parameter calculation screen with the same load, show and reset steps as
     * mostrarPantallaCrearFinca.
     */
    @FXML
    public void mostrarPantallaParametrosFinca(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {
            try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/ParametrosFincaControlador.fxml")) {
                Parent nuevaVentana = loader.get().load(is);
                Stage stage = new Stage();
                stage.setScene(new Scene(nuevaVentana));
                stage.setTitle("Calcular parametros de finca");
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
                    } catch (Exception ignorado) {
                    }
                });
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                    put("EXCEPCION", ex);
                    put("VARIABLES",variables);
                }});
            }
        } else {
            cerrar(event);
        }
    }

    /**
     * Places the parameters view inside the main window through mostrarVistaEnContenido instead of
     * opening a separate Stage. It takes no event, so it can be called directly, as
     * mostrarPantallaCambioFinca does.
     */
    @FXML
    public void verParametrosFinca() {
        if (this.util.validacionSentinelPantalla()) {
            this.mostrarVistaEnContenido("com/fennemex/vampp/controlador/VerParametrosFincaControlador.fxml");
            this.txtIr.setText(null);
            this.btnIr.setOnAction(null);
        }

    }

    /**
     * Opens the farm food table in its own Stage. Unlike the handlers above, it has an Escape key
     * binding and names an explicit parent stage.
     */
    public void mostrarPantallaTablaAlimentos(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {
            try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/TablaAlimentosControlador.fxml")) {
                Parent nuevaVentana = loader.get().load(is);
                Stage stage = new Stage();
                Scene escena = new Scene(nuevaVentana);
                // The handler captures the stage variable before the Stage is shown; it only runs
                // when a key is pressed while this Scene has focus, and Escape closes just this
                // window.
                escena.setOnKeyPressed((KeyEvent ke) -> {
                    if (ke.getCode() == KeyCode.ESCAPE) {
                        stage.close();
                    }
                });
                stage.setScene(escena);
                stage.setTitle("Tabla de alimentos de la finca");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                // The Stage returned by getMainStage is passed to the two-argument
                // mostrarVentanaModal together with the new window.
                Stage stagePadre = getMainStage();
                mostrarVentanaModal(stage, stagePadre);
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
                    } catch (Exception ignorado) {
                    }
                });
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                    put("EXCEPCION", ex);
                    put("VARIABLES",variables);
                }});
            }
        } else {
            cerrar(event);
        }
    }

    /**
     * Opens the feeding-strategy screen for cows in production, using the same Escape binding and
     * parent stage as mostrarPantallaTablaAlimentos.
     */
    public void mostrarPantallaEstrategiaAlimentacionLactantes(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {
            try  (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/EstrategiaAlimentacionLactantesControlador.fxml")){
                Parent nuevaVentana = loader.get().load(is);
                Stage stage = new Stage();
                Scene escena = new Scene(nuevaVentana);
                escena.setOnKeyPressed((KeyEvent ke) -> {
                    if (ke.getCode() == KeyCode.ESCAPE) {
                        stage.close();
                    }
                });
                stage.setScene(escena);
                stage.setTitle("Estrategia alimentación vacas en producción");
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
                Map<String, String> variables = new HashMap<>();
                Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception ignorado) {
                    }
                });
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                    put("EXCEPCION", ex);
                    put("VARIABLES",variables);
                }});
            }
        } else {
            // Reached only when the sentinel check fails; as in every event handler here, the
            // failed check calls cerrar with the original event.
            cerrar(event);
        }
    }
}
