/*
 * Opens the herd report windows from the main screen. Each handler is bound from FXML and first
 * asks util.validacionSentinelPantalla() whether it may go on. If so, it loads one fixed FXML
 * resource with a loader taken from the provider, puts the result on a new non-resizable utility
 * Stage and passes that stage to mostrarVentanaModal. After the window is shown, or after an
 * IOException, the handler clears txtIr and removes btnIr's action, so those two controls are
 * state that every handler resets. On an IOException it logs the error, takes a string snapshot of
 * the controller's declared fields and opens the e-mail window with both; when the check fails,
 * the event goes to cerrar instead.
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
     * One logger for all handlers; each failure is logged under a tag that names the screen that
     * failed, for example "ProntasParirControlador(manager)".
     */
    private static final Logger log = LoggerFactory.getLogger(PrincipalControlador.class);

    /**
     * Provides validacionSentinelPantalla(), the check every handler makes before it builds a
     * window.
     */
    @Inject
    private Util util;
    /**
     * Used only on the failure path, to open the e-mail window that receives the exception and the
     * field snapshot.
     */
    @Inject
    public VentanaUtil ventanaUtil;

    /**
     * A loader is requested from this provider on every call instead of being kept in a field, so
     * each window is loaded by whatever instance the injector supplies at that moment.
     */
    @Inject
    public Provider<FXMLLoader> loader;

    /**
     * Every handler clears this field once its window has been shown or its load has failed.
     */
    @FXML
    private TextField txtIr;

    /**
     * Every handler removes this button's action handler after use, so pressing it does nothing
     * until something sets a handler again.
     */
    @FXML
    private Button btnIr;

    @FXML
    public void mostrarPantallaListasParaServicio(ActionEvent event) throws IOException {
        // Only a true result leads to loading; on false no window is built and txtIr and btnIr are
        // left as they are.
        if (util.validacionSentinelPantalla()) {

            // The path has no leading slash because the system class loader resolves it from the
            // classpath root; try-with-resources closes the stream whether loading succeeds or
            // throws.
            try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/ListasParaServicioControlador.fxml")) {
                // load parses the FXML, builds the node tree it describes and returns the root,
                // which becomes the root of the new scene.
                Parent nuevaVentana = loader.get().load(is);

                Stage stage = new Stage();

                stage.setScene(new Scene(nuevaVentana));
                stage.setTitle("Vacas/Primerizas/Novillas listas para el servicio");
                stage.setResizable(false);
                // JavaFX accepts initStyle only before a stage is first shown, so this call must
                // stay ahead of mostrarVentanaModal.
                stage.initStyle(StageStyle.UTILITY);
                mostrarVentanaModal(stage);

                // These resets run after mostrarVentanaModal returns; setText(null) leaves the
                // field empty.
                txtIr.setText(null);
                btnIr.setOnAction(null);

            } catch (IOException ex) {
                // The stack trace goes to standard error, and the log below records the same
                // exception under this screen's tag.
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);

                log.error("ListasParaServicioControlador(manager)", ex);

                Map<String, String> variables = new HashMap<>();
                // The reflection snapshot stores every field declared in this class, such as util,
                // txtIr and btnIr, by name, with String.valueOf of its current value, so a null
                // field is stored as "null" and a field whose read throws is silently left out.
                Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception ignorada) {
                    }
                });

                // The double-brace block creates an anonymous HashMap subclass and fills it in its
                // initializer; "EXCEPCION" and "VARIABLES" are the keys under which the e-mail
                // window gets the exception and the field snapshot.
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                    {
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }
                });
            }
        } else {
            // On a failed check the original event is passed unchanged to cerrar, and nothing is
            // loaded or reset.
            cerrar(event);
        }
    }

    /**
     * Same flow as the first handler, for the screen titled "Prontas a parir".
     */
    @FXML
    public void mostrarPantallaProntasParir(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {

            // Resolves to com/fennemex/vampp/controlador/ProntasParirControlador.fxml from the
            // classpath root.
            try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/ProntasParirControlador.fxml")) {
                Parent nuevaVentana = loader.get().load(is);

                Stage stage = new Stage();

                stage.setScene(new Scene(nuevaVentana));
                stage.setTitle("Prontas a parir");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                mostrarVentanaModal(stage);

                txtIr.setText(null);
                btnIr.setOnAction(null);

            } catch (IOException ex) {
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);

                // The tag repeats the resource name without ".fxml", which tells this failure
                // apart from those of the other screens in the log.
                log.error("ProntasParirControlador(manager)", ex);

                Map<String, String> variables = new HashMap<>();
                Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception ignorada) {
                    }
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
     * Same flow, for the "Vacas para secar" window loaded from HembrasSecarControlador.fxml.
     */
    @FXML
    public void mostrarPantallaHembrasSecar(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {

            try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/HembrasSecarControlador.fxml")) {
                Parent nuevaVentana = loader.get().load(is);

                Stage stage = new Stage();

                stage.setScene(new Scene(nuevaVentana));
                stage.setTitle("Vacas para secar");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                // The stage is fully set up before this call; a setting changed afterwards would
                // apply to a window that may already be on screen.
                mostrarVentanaModal(stage);

                txtIr.setText(null);
                btnIr.setOnAction(null);

            } catch (IOException ex) {
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);

                log.error("HembrasSecarControlador(manager)", ex);

                // A new snapshot is built for each failure, so it holds the field values at the
                // moment of this failure, after the resets just above.
                Map<String, String> variables = new HashMap<>();
                Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception ignorada) {
                    }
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
     * Same flow, for the "Celos esperados" window.
     */
    @FXML
    public void mostrarPantallaCelosEsperados(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {

            try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/CelosEsperadosControlador.fxml")) {
                Parent nuevaVentana = loader.get().load(is);

                Stage stage = new Stage();

                stage.setScene(new Scene(nuevaVentana));
                stage.setTitle("Celos esperados");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                // Style, title, size rule and scene are all applied before the stage is handed
                // over.
                mostrarVentanaModal(stage);

                txtIr.setText(null);
                btnIr.setOnAction(null);

            } catch (IOException ex) {
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);

                log.error("CelosEsperadosControlador(manager)", ex);

                Map<String, String> variables = new HashMap<>();
                // The field list comes from getClass(), so it covers the fields declared in the
                // runtime class of this controller.
                Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception ignorada) {
                    }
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
     * Same flow, for the "Retorno a celo 3 y 6 semanas" window loaded from
     * RetornoCelo3y6SemanasControlador.fxml.
     */
    @FXML
    public void mostrarPantallaRetornoCelo3y6Semanas(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {

            try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/RetornoCelo3y6SemanasControlador.fxml")) {
                Parent nuevaVentana = loader.get().load(is);

                Stage stage = new Stage();

                stage.setScene(new Scene(nuevaVentana));
                stage.setTitle("Retorno a celo 3 y 6 semanas");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                mostrarVentanaModal(stage);

                txtIr.setText(null);
                btnIr.setOnAction(null);

            } catch (IOException ex) {
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);

                // The tag matches the resource loaded above without its extension.
                log.error("RetornoCelo3y6SemanasControlador(manager)", ex);

                Map<String, String> variables = new HashMap<>();
                Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception ignorada) {
                    }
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
     * Loads AnimalesParaDestetarControlador.fxml; the log tag below is built from this resource
     * name, not from the method name.
     */
    @FXML
    public void mostrarPantallaAnimalesDestetar(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {

            try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/AnimalesParaDestetarControlador.fxml")) {
                Parent nuevaVentana = loader.get().load(is);

                Stage stage = new Stage();

                stage.setScene(new Scene(nuevaVentana));
                stage.setTitle("Animales para destetar");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                mostrarVentanaModal(stage);

                txtIr.setText(null);
                btnIr.setOnAction(null);

            } catch (IOException ex) {
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);

                log.error("AnimalesParaDestetarControlador(manager)", ex);

                Map<String, String> variables = new HashMap<>();
                // As in every handler, an exception thrown while reading one field only drops that
                // entry and does not stop the snapshot.
                Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception ignorada) {
                    }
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
     * Same flow, for the "Vacas no observadas en celo" window.
     */
    @FXML
    public void mostrarPantallaNoObservadasCelo(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {

            try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/NoObservadasCeloControlador.fxml")) {
                Parent nuevaVentana = loader.get().load(is);

                Stage stage = new Stage();

                stage.setScene(new Scene(nuevaVentana));
                stage.setTitle("Vacas no observadas en celo");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                mostrarVentanaModal(stage);

                txtIr.setText(null);
                btnIr.setOnAction(null);

            } catch (IOException ex) {
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);

                // The tag names the screen whose load failed, so log entries from different
                // handlers can be told apart.
                log.error("NoObservadasCeloControlador(manager)", ex);

                Map<String, String> variables = new HashMap<>();
                Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception ignorada) {
                    }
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
     * Same flow, for the "Vacas recien paridas" window.
     */
    @FXML
    public void mostrarPantallaRecienParidas(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {

            try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/RecienParidasControlador.fxml")) {
                Parent nuevaVentana = loader.get().load(is);

                Stage stage = new Stage();

                stage.setScene(new Scene(nuevaVentana));
                stage.setTitle("Vacas recien paridas");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                mostrarVentanaModal(stage);

                txtIr.setText(null);
                btnIr.setOnAction(null);

            } catch (IOException ex) {
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);

                // A failed load reaches this catch with no window opened, and the user is then
                // offered the e-mail window instead.
                log.error("RecienParidasControlador(manager)", ex);

                Map<String, String> variables = new HashMap<>();
                Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception ignorada) {
                    }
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
     * The method name says Repetidoras, but the resource and the log tag both use
     * VacasyNovillasRepetidorasControlador.
     */
    @FXML
    public void mostrarPantallaRepetidoras(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {

            try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/VacasyNovillasRepetidorasControlador.fxml")) {
                Parent nuevaVentana = loader.get().load(is);

                Stage stage = new Stage();

                stage.setScene(new Scene(nuevaVentana));
                stage.setTitle("Vacas y novillas repetidoras");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                // setResizable(false) and the UTILITY style together give the window a fixed size
                // and minimal decorations.
                mostrarVentanaModal(stage);

                txtIr.setText(null);
                btnIr.setOnAction(null);

            } catch (IOException ex) {
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);

                log.error("VacasyNovillasRepetidorasControlador(manager)", ex);

                Map<String, String> variables = new HashMap<>();
                Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception ignorada) {
                    }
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
     * Same flow, for the pregnancy-diagnosis list loaded from
     * VacasyNovillasDiagnosticoPrenezControlador.fxml.
     */
    @FXML
    public void mostrarPantallaAnimalesDiagnosticoPrenez(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {

            try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/VacasyNovillasDiagnosticoPrenezControlador.fxml")) {
                Parent nuevaVentana = loader.get().load(is);

                Stage stage = new Stage();

                stage.setScene(new Scene(nuevaVentana));
                stage.setTitle("Vacas y novillas para diagnóstico de preñez");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                mostrarVentanaModal(stage);

                txtIr.setText(null);
                btnIr.setOnAction(null);

            } catch (IOException ex) {
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);

                // The tag repeats the resource name so this screen's failures can be found in the
                // log.
                log.error("VacasyNovillasDiagnosticoPrenezControlador(manager)", ex);

                Map<String, String> variables = new HashMap<>();
                Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception ignorada) {
                    }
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
     * Loads ListaVacunacionDesparasitacionOtras.fxml, the one resource here whose name has no
     * Controlador suffix.
     */
    @FXML
    public void mostrarPantallaListaAnimalesVacunar(ActionEvent event) throws IOException {
        if (util.validacionSentinelPantalla()) {

            try (InputStream is = ClassLoader.getSystemResourceAsStream("com/fennemex/vampp/controlador/ListaVacunacionDesparasitacionOtras.fxml")) {
                Parent nuevaVentana = loader.get().load(is);

                Stage stage = new Stage();

                stage.setScene(new Scene(nuevaVentana));
                stage.setTitle("Lista animales para vacunar");
                stage.setResizable(false);
                stage.initStyle(StageStyle.UTILITY);
                mostrarVentanaModal(stage);

                txtIr.setText(null);
                btnIr.setOnAction(null);

            } catch (IOException ex) {
                ex.printStackTrace();
                txtIr.setText(null);
                btnIr.setOnAction(null);

                // This tag adds Controlador to the resource name, so unlike the other tags it is
                // not simply the resource name without ".fxml".
                log.error("ListaVacunacionDesparasitacionOtrasControlador(manager)", ex);

                Map<String, String> variables = new HashMap<>();
                Arrays.asList(getClass().getDeclaredFields()).forEach(campo -> {
                    try {
                        variables.put(campo.getName(), String.valueOf(campo.get(this)));
                    } catch (Exception ignorada) {
                    }
                });

                // The same e-mail window title and payload keys are used by every handler, so the
                // receiving side gets the same two entries whichever screen failed.
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {
                    {
                        put("EXCEPCION", ex);
                        put("VARIABLES", variables);
                    }
                });
            }
        } else {
            // As in every handler, a failed check sends the event to cerrar without loading
            // anything.
            cerrar(event);
        }
    }

}
