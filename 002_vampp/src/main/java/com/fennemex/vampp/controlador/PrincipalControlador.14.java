/*
 * Opens the farm's inventory and botiquín windows from the main screen. Each public handler first
 * asks util.validacionSentinelPantalla whether a screen may be opened, and if not it passes its
 * event to cerrar. When opening is allowed, the handler reads an FXML file from the class path,
 * builds a Stage around the loaded node and hands it to mostrarVentanaModal, then clears txtIr and
 * removes the action of btnIr. All handlers share the injected loader provider, the helpers and
 * the two FXML controls. An IOException while loading is logged and leads to a mail-sending window
 * that receives the exception and a string snapshot of this controller's fields.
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
     * The shared static logger; because it is declared here, the reflective field snapshot in
     * every catch block also lists it.
     */
    private static final Logger log = LoggerFactory.getLogger(PrincipalControlador.class);

    /**
     * Supplies validacionSentinelPantalla, the gate checked at the start of every handler.
     */
    @Inject private Util util;

    /**
     * Used only on the failure path, to open the mail window with the error details.
     */
    @Inject public VentanaUtil ventanaUtil;

    /**
     * The handlers call get() on each window opening instead of keeping one loader in a field, so
     * each load uses whatever instance the provider hands out at that moment.
     */
    @Inject
    public Provider<FXMLLoader> loader;

    /**
     * Injected from this controller's own FXML by fx:id; every handler sets its text to null after
     * an opening attempt.
     */
    @FXML
    private TextField txtIr;

    /**
     * Every handler removes this button's action after an attempt, on success or failure, so any
     * handler set elsewhere must be set again before the button does anything.
     */
    @FXML
    private Button btnIr;


    public void mostrarPantallaBotiquinDeLaFinca(ActionEvent event) throws IOException {
        // When the gate returns false, cerrar(event) is the only action and nothing is loaded.
        if (util.validacionSentinelPantalla()) {
            // Try-with-resources closes the stream once loading is done; if the resource is not
            // found, the stream is null and the language skips the close call.
            try(InputStream flujo = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/BotiquinDeLaFincaControlador.fxml");) {
                // Loading builds the node tree and the controller declared in that FXML; its root
                // becomes the root of the new scene.
                Parent nuevaVentana = loader.get().load(flujo);
                Stage stage = new Stage();
                Scene escena = new Scene(nuevaVentana);
                // A key handler on the scene receives key presses that bubble up from any focused
                // node that does not consume them, so Escape closes the window wherever the focus
                // is.
                escena.setOnKeyPressed(new EventHandler<KeyEvent>() {
                    @Override
                    public void handle(KeyEvent evento) {
                        if (evento.getCode() == KeyCode.ESCAPE) {
                            stage.close();
                        }
                    }
                });
                stage.setScene(escena);
                stage.setTitle("Botiquín de la finca");
                stage.setResizable(false);
                // JavaFX rejects a style change once a stage has been shown, so this must stay
                // before the call to mostrarVentanaModal.
                stage.initStyle(StageStyle.UTILITY);
                Stage stagePadre = getMainStage();
                mostrarVentanaModal(stage, stagePadre);
                // The same two resets appear in the catch block, so both paths leave the main
                // screen's field and button in the same state.
                txtIr.setText(null);
                btnIr.setOnAction(null);
            } catch (IOException ex) {
                // The trace goes to standard error and is also logged below with the exception
                // attached.
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);
                log.error("MainApp.start(stage)", ex);

                // Snapshot of this controller's state: getDeclaredFields lists only fields
                // declared in this class, private and static ones included. String.valueOf turns
                // an unset field into the text "null", so an uninjected txtIr gives the entry
                // txtIr -> "null". A field that cannot be read is left out of the map without any
                // message.
                Map<String, String> variables = new HashMap<>();
                Arrays.asList(this.getClass().getDeclaredFields()).forEach((campo) -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception excepcionCampo) {
                    }
                });

                // The double-brace map is an anonymous HashMap subclass whose initializer puts the
                // IOException under EXCEPCION and the field map under VARIABLES; both captured
                // variables are effectively final. Only IOException reaches this path, and any
                // other exception from loading or stage setup propagates to the caller.
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                    {
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }
                });
            }
        } else cerrar(event);
    }

    /**
     * Same flow as the botiquín handler, for HembrasPresentesControlador.fxml. The scene gets no
     * Escape handler, and the stage goes to the one-argument mostrarVentanaModal, so this code
     * passes no parent.
     */
    @FXML
    public void mostrarPantallaHembrasPresentes(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {
            // getSystemResourceAsStream resolves the path from the class-path root, so the FXML
            // must stay under this package directory in the packaged resources.
            try(InputStream flujo = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/HembrasPresentesControlador.fxml");) {
                Parent nuevaVentana = loader.get().load(flujo);
                Stage stage = new Stage();
                stage.setScene(new Scene(nuevaVentana));
                stage.setTitle("Inventario de hembras presentes según parto");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                // The reset of txtIr and btnIr follows this call, so whether it happens before or
                // after the user closes the window depends on how mostrarVentanaModal shows the
                // stage.
                mostrarVentanaModal(stage);
                txtIr.setText(null);
                btnIr.setOnAction(null);
            } catch (IOException ex) {
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);
                // The log message names the controller of the screen, so failures from the
                // different handlers can be told apart in the log.
                log.error("HembrasPresentesControlador(manager)", ex);

                Map<String, String> variables = new HashMap<>();
                Arrays.asList(this.getClass().getDeclaredFields()).forEach((campo) -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception excepcionCampo) {
                    }
                });

                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                    {
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }
                });
            }
        } else cerrar(event);
    }

    /**
     * Loads HembrasPrenadasVaciasControlador.fxml. The body matches the other handlers line for
     * line, and none of them calls a shared helper, so any change to the common flow has to be
     * repeated in each handler.
     */
    @FXML
    public void mostrarPantallaHembrasPrenadasVacias(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {
            try(InputStream flujo = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/HembrasPrenadasVaciasControlador.fxml");) {
                Parent nuevaVentana = loader.get().load(flujo);
                Stage stage = new Stage();
                stage.setScene(new Scene(nuevaVentana));
                stage.setTitle("Inventario de hembras preñadas o vacias");
                stage.setResizable(false);
                // UTILITY decoration together with a fixed size gives every inventory window the
                // same plain, non-resizable frame.
                stage.initStyle(StageStyle.UTILITY);
                mostrarVentanaModal(stage);
                txtIr.setText(null);
                btnIr.setOnAction(null);
            } catch (IOException ex) {
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);
                log.error("HembrasPrenadasVaciasControlador(manager)", ex);

                // This snapshot covers the main controller's fields, not those of the window that
                // failed to load.
                Map<String, String> variables = new HashMap<>();
                Arrays.asList(this.getClass().getDeclaredFields()).forEach((campo) -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception excepcionCampo) {
                    }
                });

                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                    {
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }
                });
            }
        } else cerrar(event);
    }

    /**
     * Loads InventariosHembrasControlador.fxml; since the Scene is built without a width or
     * height, the window takes the preferred size of the FXML root.
     */
    @FXML
    public void mostrarPantallaInventariosHembras(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {
            try(InputStream flujo = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/InventariosHembrasControlador.fxml");) {
                Parent nuevaVentana = loader.get().load(flujo);
                Stage stage = new Stage();
                stage.setScene(new Scene(nuevaVentana));
                stage.setTitle("Inventario de hembras (varios)");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                mostrarVentanaModal(stage);
                txtIr.setText(null);
                btnIr.setOnAction(null);
            } catch (IOException ex) {
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);
                // The log text differs from the FXML file name only by its extension, which makes
                // the two easy to match.
                log.error("InventariosHembrasControlador(manager)", ex);

                Map<String, String> variables = new HashMap<>();
                Arrays.asList(this.getClass().getDeclaredFields()).forEach((campo) -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception excepcionCampo) {
                    }
                });

                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                    {
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }
                });
            }
        } else cerrar(event);
    }

    /**
     * Opens the inventory of present males from MachosPresentesControlador.fxml using the shared
     * flow: gate, load, stage setup, show, reset.
     */
    @FXML
    public void mostrarPantallaMachosPresentes(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {
            try(InputStream flujo = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/MachosPresentesControlador.fxml");) {
                Parent nuevaVentana = loader.get().load(flujo);
                Stage stage = new Stage();
                stage.setScene(new Scene(nuevaVentana));
                stage.setTitle("Inventario de machos presentes");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                // If this call throws something other than IOException, the resets below are
                // skipped and the error leaves the handler.
                mostrarVentanaModal(stage);
                txtIr.setText(null);
                btnIr.setOnAction(null);
            } catch (IOException ex) {
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);
                log.error("MachosPresentesControlador(manager)", ex);

                Map<String, String> variables = new HashMap<>();
                Arrays.asList(this.getClass().getDeclaredFields()).forEach((campo) -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception excepcionCampo) {
                    }
                });

                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                    {
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }
                });
            }
        } else cerrar(event);
    }

    /**
     * Opens the inventory of purchased males from MachosCompradosControlador.fxml; apart from the
     * path, title and log text, it is identical to the previous handler.
     */
    @FXML
    public void mostrarPantallaMachosComprados(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {
            try(InputStream flujo = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/MachosCompradosControlador.fxml");) {
                Parent nuevaVentana = loader.get().load(flujo);
                Stage stage = new Stage();
                stage.setScene(new Scene(nuevaVentana));
                stage.setTitle("Inventario de machos comprados");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                mostrarVentanaModal(stage);
                txtIr.setText(null);
                btnIr.setOnAction(null);
            } catch (IOException ex) {
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);
                log.error("MachosCompradosControlador(manager)", ex);

                Map<String, String> variables = new HashMap<>();
                Arrays.asList(this.getClass().getDeclaredFields()).forEach((campo) -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception excepcionCampo) {
                    }
                });

                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                    {
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }
                });
            }
        } else cerrar(event);
    }

    /**
     * The method name does not match the file it loads,
     * InventarioTorosReproductoresControlador.fxml, so renaming either one requires checking the
     * onAction reference that points here.
     */
    @FXML
    public void mostrarPantallaTorosPresentes(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {
            try(InputStream flujo = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/InventarioTorosReproductoresControlador.fxml");) {
                Parent nuevaVentana = loader.get().load(flujo);
                Stage stage = new Stage();
                stage.setScene(new Scene(nuevaVentana));
                stage.setTitle("Inventario de toros reproductores/semen de la finca");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                // No parent stage is passed here, unlike in the botiquín handler, so this window's
                // owner is whatever mostrarVentanaModal assigns by itself.
                mostrarVentanaModal(stage);
                txtIr.setText(null);
                btnIr.setOnAction(null);
            } catch (IOException ex) {
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);
                log.error("InventarioTorosReproductoresControlador(manager)", ex);

                Map<String, String> variables = new HashMap<>();
                Arrays.asList(this.getClass().getDeclaredFields()).forEach((campo) -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception excepcionCampo) {
                    }
                });

                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                    {
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }
                });
            }
        } else cerrar(event);
    }

    /**
     * Loads InventarioSemenActualControlador.fxml under the title "Pajillas disponibles"; the
     * title and the file name differ, so searching for one will not find the other.
     */
    @FXML
    public void mostrarPantallaInventarioSemen(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {
            try(InputStream flujo = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/InventarioSemenActualControlador.fxml");) {
                Parent nuevaVentana = loader.get().load(flujo);
                Stage stage = new Stage();
                stage.setScene(new Scene(nuevaVentana));
                stage.setTitle("Pajillas disponibles");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                mostrarVentanaModal(stage);
                txtIr.setText(null);
                btnIr.setOnAction(null);
            } catch (IOException ex) {
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);
                log.error("InventarioSemenActualControlador(manager)", ex);

                Map<String, String> variables = new HashMap<>();
                Arrays.asList(this.getClass().getDeclaredFields()).forEach((campo) -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception excepcionCampo) {
                    }
                });

                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                    {
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }
                });
            }
        } else cerrar(event);
    }

    /**
     * Opens MovimientosSemenControlador.fxml with the shared flow; the gate is checked again on
     * each click, so a denied click closes via cerrar even after earlier windows opened.
     */
    @FXML
    public void mostrarPantallaMovimientosSemen(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {
            try(InputStream flujo = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/MovimientosSemenControlador.fxml");) {
                Parent nuevaVentana = loader.get().load(flujo);
                Stage stage = new Stage();
                stage.setScene(new Scene(nuevaVentana));
                stage.setTitle("Movimientos de semen");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                mostrarVentanaModal(stage);
                txtIr.setText(null);
                btnIr.setOnAction(null);
            } catch (IOException ex) {
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);
                // Logged before the mail window opens, so the error is recorded even if that
                // window cannot be shown.
                log.error("MovimientosSemenControlador(manager)", ex);

                Map<String, String> variables = new HashMap<>();
                Arrays.asList(this.getClass().getDeclaredFields()).forEach((campo) -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception excepcionCampo) {
                    }
                });

                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                    {
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }
                });
            }
        } else cerrar(event);
    }

    /**
     * The method name says "presentes" but the file it loads is
     * InventarioEmbrionesControlador.fxml; keep the path, title and log text in step when editing.
     */
    @FXML
    public void mostrarPantallaEmbrionesPresentes(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {
            try(InputStream flujo = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/InventarioEmbrionesControlador.fxml");) {
                Parent nuevaVentana = loader.get().load(flujo);
                Stage stage = new Stage();
                stage.setScene(new Scene(nuevaVentana));
                stage.setTitle("Inventario de embriones");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                mostrarVentanaModal(stage);
                txtIr.setText(null);
                btnIr.setOnAction(null);
            } catch (IOException ex) {
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);
                log.error("InventarioEmbrionesControlador(manager)", ex);

                Map<String, String> variables = new HashMap<>();
                Arrays.asList(this.getClass().getDeclaredFields()).forEach((campo) -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception excepcionCampo) {
                    }
                });

                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                    {
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }
                });
            }
        } else cerrar(event);
    }

    /**
     * Last handler, for InventarioEmbrionesUtilizadosControlador.fxml; it follows the same
     * sequence as every handler without the Escape key or a parent stage.
     */
    @FXML
    public void mostrarPantallaEmbrionesUtilizados(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {
            try(InputStream flujo = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/InventarioEmbrionesUtilizadosControlador.fxml");) {
                Parent nuevaVentana = loader.get().load(flujo);
                Stage stage = new Stage();
                stage.setScene(new Scene(nuevaVentana));
                stage.setTitle("Inventario de embriones utilizados/salidos");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                mostrarVentanaModal(stage);
                txtIr.setText(null);
                btnIr.setOnAction(null);
            } catch (IOException ex) {
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);
                // The log text repeats the FXML base name, as in each handler.
                log.error("InventarioEmbrionesUtilizadosControlador(manager)", ex);

                Map<String, String> variables = new HashMap<>();
                Arrays.asList(this.getClass().getDeclaredFields()).forEach((campo) -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception excepcionCampo) {
                    }
                });

                // Receives the same two keys as in every other handler, so a mail controller
                // reading EXCEPCION and VARIABLES works the same for failures from any screen.
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                    {
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }
                });
            }
        } else cerrar(event);
    }

}
