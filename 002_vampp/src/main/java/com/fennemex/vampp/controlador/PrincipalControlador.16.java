/*
 * Opens the secondary windows of the main screen in response to menu actions. Each handler first
 * asks Util.validacionSentinelPantalla whether it may go on, and otherwise hands the event to
 * cerrar. Most handlers build a utility Stage from an FXML resource, loaded through an FXMLLoader
 * taken from the injected Provider, and show it modally over a parent stage. The drying-record
 * handler instead delegates to VentanaUtil.mostrar with a controller class and a parameter map.
 * After a successful open or a caught failure, txtIr is cleared and btnIr loses its action
 * handler. Caught failures are logged, and this controller's field values are gathered by
 * reflection and passed with the exception to the window for EnviarCorreoElectronicoControlador.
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
    // <editor-fold defaultstate="collapsed" desc="ATRIBUTOS">

    private static final Logger log = LoggerFactory.getLogger(PrincipalControlador.class);

    /**
     * Supplies the check at the top of every handler; a false result sends the event to cerrar
     * instead of opening anything.
     */
    @Inject
    private Util util;
    /**
     * Opens windows by controller class; used directly for the drying record and, in every
     * handler, for the e-mail window after a failure.
     */
    @Inject
    public VentanaUtil ventanaUtil;
    /**
     * get() is called once per handler run and the returned loader is used for exactly one load
     * call.
     */
    @Inject
    public Provider<FXMLLoader> loader;

    /**
     * Set to null after each window is opened or fails to open, so the previous text does not
     * carry over.
     */
    @FXML
    private TextField txtIr;
    /**
     * Its action handler is removed at the same points where txtIr is cleared.
     */
    @FXML
    private Button btnIr;
    /**
     * Only the children-by-animal handler reads this, to reach its window; it must already be
     * inside a scene, since getScene() returns null otherwise.
     */
    @FXML
    private StackPane contentArea;

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="METODOS">
    @FXML
    public void mostrarPantallaHijosPorAnimal(ActionEvent event) throws IOException {
        // When the check fails, no window is built and control goes to the else branch.
        if(util.validacionSentinelPantalla()) {
            // The path is resolved from the classpath root by the system class loader, and the
            // stream is closed once the block ends; a missing resource gives a null stream, which
            // try-with-resources simply does not close.
            try(InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/HijosPorAnimalControlador.fxml")) {
                // The loaded root becomes the whole content of the new window.
                Parent nuevaVentana = loader.get().load(is);
                Stage stage = new Stage();
                Scene escena = new Scene(nuevaVentana);
                // Escape closes only this new stage, which the handler captures; the parent stays
                // open.
                escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
                    @Override
                    public void handle(KeyEvent ke) {
                        if(ke.getCode() == KeyCode.ESCAPE) {
                            stage.close();
                        }
                    }
                });
                stage.setScene(escena);
                stage.setTitle("Hijos por padre/madre");
                stage.setResizable(false);
                // JavaFX rejects initStyle on a stage that has already been shown, so this must
                // stay before mostrarVentanaModal.
                stage.initStyle(StageStyle.UTILITY);
                // The parent is the window that holds contentArea, and the cast assumes that
                // window is a Stage.
                Stage stagePadre = (Stage) contentArea.getScene().getWindow();
                mostrarVentanaModal(stage, stagePadre);
                // Runs only after mostrarVentanaModal returns without an IOException.
                txtIr.setText(null);
                btnIr.setOnAction(null);
            }
            catch(IOException ex) {
                // The failure path resets the same two controls as the success path before
                // reporting.
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);
                log.error("MainApp.start(stage)", ex);
                // Builds a name-to-text snapshot of every field declared on the runtime class,
                // static ones like log included; String.valueOf turns a null field into the text
                // "null".
                Map<String, String> variables = new HashMap<>();
                Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                    // Any exception while reading a single field is swallowed, so that field is
                    // just left out of the map and the rest are still collected.
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    }
                    catch(Exception e) {
                    }
                });
                // An anonymous HashMap subclass with an initializer block carries the exception
                // under EXCEPCION and the field snapshot under VARIABLES.
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                    {
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }
                });
            }
        }
        else {
            // Reached only when validacionSentinelPantalla returns false.
            this.cerrar(event);
        }
    }

    /**
     * Same flow as the children-by-animal handler, but it opens the custom-reports FXML and takes
     * its parent stage from getMainStage.
     */
    @FXML
    public void mostrarPantallaObtenerReportesPersonalizado(ActionEvent event) throws IOException {
        if(util.validacionSentinelPantalla()) {
            // A null stream here, from a missing resource, is not closed by try-with-resources, so
            // whatever the load call does with it decides the outcome.
            try(InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/ReportePersonalizadoControlador.fxml")) {
                Parent nuevaVentana = loader.get().load(is);
                Stage stage = new Stage();
                Scene escena = new Scene(nuevaVentana);
                // Escape on this scene closes the reports window only.
                escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
                    @Override
                    public void handle(KeyEvent ke) {
                        if(ke.getCode() == KeyCode.ESCAPE) {
                            stage.close();
                        }
                    }
                });
                stage.setScene(escena);
                stage.setTitle("Reportes Personalizados");
                stage.setResizable(false);
                // Must run before mostrarVentanaModal, because JavaFX throws IllegalStateException
                // if the style is set after the stage has been shown.
                stage.initStyle(StageStyle.UTILITY);
                // Unlike the first handler, the parent comes from getMainStage rather than from
                // contentArea's window.
                Stage stagePadre = getMainStage();
                mostrarVentanaModal(stage, stagePadre);
                txtIr.setText(null);
                btnIr.setOnAction(null);
            }
            catch(IOException ex) {
                // Only IOException is caught here; other exceptions propagate out of the handler
                // without resetting txtIr and btnIr.
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);
                log.error("MainApp.start(stage)", ex);
                Map<String, String> variables = new HashMap<>();
                // The same reflective snapshot as above: each field name maps to String.valueOf of
                // its value, so txtIr maps to its TextField's text form.
                Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    }
                    catch(Exception e) {
                    }
                });
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                    {
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }
                });
            }
        }
        else {
            // Reached only when the check fails; no reports window is built.
            this.cerrar(event);
        }
    }

    /**
     * Opens the list-generator window with the same pattern, and additionally gives its scene the
     * application stylesheet.
     */
    @FXML
    public void mostrarPantallaGeneradorLista(ActionEvent event) throws IOException {
        if(util.validacionSentinelPantalla()) {
            // Loaded from the classpath root like the other windows; the stream is closed when the
            // block exits.
            try(InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/GeneradorListaControlador.fxml")) {
                Parent nuevaVentana = loader.get().load(is);
                Stage stage = new Stage();
                Scene escena = new Scene(nuevaVentana);
                escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
                    @Override
                    public void handle(KeyEvent ke) {
                        if(ke.getCode() == KeyCode.ESCAPE) {
                            stage.close();
                        }
                    }
                });
                stage.setScene(escena);
                // The leading slash makes JavaFX resolve the sheet from the classpath root, and
                // adding it before the stage is shown means the first display is already styled.
                escena.getStylesheets().add("/styles/Styles.css");
                stage.setTitle("Generador de listas");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                // The modal parent again comes from getMainStage.
                Stage stagePadre = getMainStage();
                mostrarVentanaModal(stage, stagePadre);
                txtIr.setText(null);
                btnIr.setOnAction(null);
            }
            catch(IOException ex) {
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);
                log.error("MainApp.start(stage)", ex);
                Map<String, String> variables = new HashMap<>();
                // Fields that cannot be read are skipped silently; the rest are captured as text.
                Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    }
                    catch(Exception e) {
                    }
                });
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                    {
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }
                });
            }
        }
        else {
            // Reached only when validacionSentinelPantalla returns false.
            this.cerrar(event);
        }
    }

    /**
     * Unlike the FXML-based handlers, this one builds no Stage itself and relies on
     * VentanaUtil.mostrar to create and show the window.
     */
    @FXML
    public void mostrarPantallaRegistroSecado(ActionEvent event) throws IOException {
        if(util.validacionSentinelPantalla()) {
            try {
                // The map is how the opened controller receives its inputs; esModificacion is
                // passed as false.
                Map<String, Object> parametros = new HashMap<>();
                parametros.put("esModificacion", false);
                ventanaUtil.mostrar("Registro de secado comercial", RegistroSecadoControlador.class, parametros);
                // Runs only after mostrar returns normally; if mostrar throws, the sidebar step
                // and the resets below are skipped in favor of the catch block.
                expandirSidebar();
                txtIr.setText(null);
                btnIr.setOnAction(null);
            }
            catch(Exception ex) {
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);
                // The logged label names the drying-record controller, which sets these entries
                // apart from those of the FXML-based handlers.
                log.error("RegistroSecadoControlador(Manager)", ex);
                Map<String, String> variables = new HashMap<>();
                // Reflective snapshot of this controller's fields, keyed by field name; a field
                // whose read fails is omitted.
                Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    }
                    catch(Exception e) {
                    }
                });
                // The exception and the snapshot go to the e-mail window under the same keys as in
                // the other handlers.
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                    {
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }
                });
            }
        }
        else {
            // Reached only when the check fails; mostrar is never called.
            this.cerrar(event);
        }
    }

    /**
     * No throws clause is needed because every IOException, including one from closing the stream,
     * is caught inside.
     */
    @FXML
    public void mostrarPantallaVentaLeche(ActionEvent event) {
        if(util.validacionSentinelPantalla()) {
            // Loads the milk-sale FXML from the classpath root through the system class loader.
            try(InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/VentaLecheControlador.fxml")) {
                Parent nuevaVentana = loader.get().load(is);
                Stage stage = new Stage();
                Scene escena = new Scene(nuevaVentana);
                // Escape closes just this sale window.
                escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
                    @Override
                    public void handle(KeyEvent ke) {
                        if(ke.getCode() == KeyCode.ESCAPE) {
                            stage.close();
                        }
                    }
                });
                stage.setScene(escena);
                stage.setTitle("Venta de leche a planta");
                stage.setResizable(false);
                // Kept before the modal display call, since JavaFX forbids changing the style of a
                // stage that has been shown.
                stage.initStyle(StageStyle.UTILITY);
                // Parent stage comes from getMainStage.
                Stage stagePadre = getMainStage();
                mostrarVentanaModal(stage, stagePadre);
                txtIr.setText(null);
                btnIr.setOnAction(null);
            }
            catch(IOException ex) {
                // Resets the controls, then logs and reports the failure.
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);
                log.error("MainApp.start(stage)", ex);
                Map<String, String> variables = new HashMap<>();
                // Any failure reading a field is ignored, so the map can hold fewer entries than
                // the class declares.
                Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    }
                    catch(Exception e) {
                    }
                });
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                    {
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }
                });
            }
        }
        else {
            // Reached only when validacionSentinelPantalla returns false.
            this.cerrar(event);
        }
    }

    /**
     * Opens the milk-data import window with the standard load, configure and modal-show sequence.
     */
    @FXML
    public void mostrarPantallaImportarLeche(ActionEvent event) {
        if(util.validacionSentinelPantalla()) {
            // The resource path is fixed; the stream is released when the block ends, on success
            // or failure.
            try(InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/ImportarLecheDosPinosControlador.fxml")) {
                Parent nuevaVentana = loader.get().load(is);
                Stage stage = new Stage();
                Scene escena = new Scene(nuevaVentana);
                // Escape closes only the import window.
                escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
                    @Override
                    public void handle(KeyEvent ke) {
                        if(ke.getCode() == KeyCode.ESCAPE) {
                            stage.close();
                        }
                    }
                });
                stage.setScene(escena);
                stage.setTitle("Importar datos de leche (Dos Pinos)");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                // The modal parent is the stage returned by getMainStage.
                Stage stagePadre = getMainStage();
                mostrarVentanaModal(stage, stagePadre);
                txtIr.setText(null);
                btnIr.setOnAction(null);
            }
            catch(IOException ex) {
                // Only IOException is handled; other exceptions leave the handler without these
                // resets.
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);
                log.error("MainApp.start(stage)", ex);
                Map<String, String> variables = new HashMap<>();
                // Collects every declared field as name to text, skipping fields whose read
                // throws.
                Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    }
                    catch(Exception e) {
                    }
                });
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                    {
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }
                });
            }
        }
        else {
            // Reached only when the check fails; no import window is built.
            this.cerrar(event);
        }
    }

    /**
     * Opens the milk-plant data window with the same sequence as the import handlers.
     */
    @FXML
    public void mostrarPantallaPlantaLeche(ActionEvent event) {
        if(util.validacionSentinelPantalla()) {
            // A missing resource yields a null stream, which try-with-resources does not try to
            // close.
            try(InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/PlantaLecheControlador.fxml")) {
                Parent nuevaVentana = loader.get().load(is);
                Stage stage = new Stage();
                Scene escena = new Scene(nuevaVentana);
                // Escape closes only the plant-data window.
                escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
                    @Override
                    public void handle(KeyEvent ke) {
                        if(ke.getCode() == KeyCode.ESCAPE) {
                            stage.close();
                        }
                    }
                });
                stage.setScene(escena);
                stage.setTitle("Datos de planta de leche");
                stage.setResizable(false);
                // Set before showing, as required for any JavaFX stage style.
                stage.initStyle(StageStyle.UTILITY);
                // Parent stage taken from getMainStage.
                Stage stagePadre = getMainStage();
                mostrarVentanaModal(stage, stagePadre);
                txtIr.setText(null);
                btnIr.setOnAction(null);
            }
            catch(IOException ex) {
                // Clears txtIr and detaches btnIr's handler before reporting the error.
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);
                log.error("MainApp.start(stage)", ex);
                Map<String, String> variables = new HashMap<>();
                // Reflective snapshot of this controller's fields for the e-mail report;
                // unreadable fields are left out.
                Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    }
                    catch(Exception e) {
                    }
                });
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                    {
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }
                });
            }
        }
        else {
            // Reached only when validacionSentinelPantalla returns false.
            this.cerrar(event);
        }
    }

    /**
     * Opens the window for importing milking-machine weights, following the shared FXML pattern.
     */
    @FXML
    public void mostrarPantallaImportarPesasLeche(ActionEvent event) {
        if(util.validacionSentinelPantalla()) {
            // Loaded from the fixed classpath path; the stream is closed when the block exits.
            try(InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/ImportarPesasLecheControlador.fxml")) {
                Parent nuevaVentana = loader.get().load(is);
                Stage stage = new Stage();
                Scene escena = new Scene(nuevaVentana);
                // Escape closes only this window.
                escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
                    @Override
                    public void handle(KeyEvent ke) {
                        if(ke.getCode() == KeyCode.ESCAPE) {
                            stage.close();
                        }
                    }
                });
                stage.setScene(escena);
                stage.setTitle("Importar pesas de maquina ordeño");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                Stage stagePadre = getMainStage();
                // The modal window is shown over the stage returned by getMainStage.
                mostrarVentanaModal(stage, stagePadre);
                txtIr.setText(null);
                btnIr.setOnAction(null);
            }
            catch(IOException ex) {
                // IOException path: reset the controls, log, then open the e-mail window.
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);
                log.error("MainApp.start(stage)", ex);
                Map<String, String> variables = new HashMap<>();
                // Field values are read by reflection; failures on single fields are swallowed.
                Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    }
                    catch(Exception e) {
                    }
                });
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                    {
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }
                });
            }
        }
        else {
            // Reached only when the check fails.
            this.cerrar(event);
        }
    }

    /**
     * Opens the animal-selection window for body-condition records with the same load, configure
     * and modal-show steps.
     */
    @FXML
    public void mostrarPantallaRegistroCondicionCorporal(ActionEvent event) {
        if(util.validacionSentinelPantalla()) {
            // The FXML resource is resolved from the classpath root and closed after loading.
            try(InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/CondicionCorporalControlador.fxml")) {
                Parent nuevaVentana = loader.get().load(is);
                Stage stage = new Stage();
                Scene escena = new Scene(nuevaVentana);
                // Escape closes only the selection window.
                escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
                    @Override
                    public void handle(KeyEvent ke) {
                        if(ke.getCode() == KeyCode.ESCAPE) {
                            stage.close();
                        }
                    }
                });
                stage.setScene(escena);
                stage.setTitle("Selección de animales para registro de condicion corporal");
                stage.setResizable(false);
                // Must come before mostrarVentanaModal, because JavaFX throws if the style is
                // changed after the stage is shown.
                stage.initStyle(StageStyle.UTILITY);
                // Parent stage comes from getMainStage.
                Stage stagePadre = getMainStage();
                mostrarVentanaModal(stage, stagePadre);
                txtIr.setText(null);
                btnIr.setOnAction(null);
            }
            catch(IOException ex) {
                // The error path resets the same controls as the success path.
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);
                log.error("MainApp.start(stage)", ex);
                Map<String, String> variables = new HashMap<>();
                // Same snapshot as in the other handlers: field name to String.valueOf of its
                // value, skipping reads that throw.
                Arrays.asList(this.getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    }
                    catch(Exception e) {
                    }
                });
                // Hands the exception and the snapshot to the e-mail window under EXCEPCION and
                // VARIABLES.
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                    {
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }
                });
            }
        }
        else {
            // Reached only when validacionSentinelPantalla returns false; nothing is loaded.
            this.cerrar(event);
        }
    }

    // </editor-fold>
}
