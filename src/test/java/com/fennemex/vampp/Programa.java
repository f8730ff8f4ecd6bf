package com.fennemex.vampp;

import com.fennemex.vampp.cognito.CognitoServicioAPI;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.PrincipalControlador;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Usuario;
import com.fennemex.vampp.guice.APIModule;
import com.fennemex.vampp.guice.JacksonModule;
import com.fennemex.vampp.guice.RetrofitModule;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioUsuario;
import com.fennemex.vampp.servicio.ServicioUsuarioFinca;
import com.google.inject.Guice;
import com.google.inject.Injector;

import java.lang.reflect.Method;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.DialogPane;
import javafx.stage.Stage;
import javafx.stage.Window;

import standin.CognitoStandIn;
import standin.RestStandIn;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;
import net.sf.jasperreports.view.JasperViewer;

/**
 * The program as the job tests drive it, once per test JVM: the REST and Cognito stand-ins, the injector of
 * MainApp's API branch, the sign-in token and, behind the licence check, what LoginControlador sets (the
 * stand-in catalogue's user, found by e-mail, and its farm) and the main window it opens. Screens open through the
 * main window's menu methods.
 */
public final class Programa {

    /**
     * One instance per JVM, created lazily by the synchronized iniciar.
     */
    private static Programa programa;

    public final Injector injector;
    public final PrincipalControlador principal;
    public final Finca finca;

    private Programa() throws Exception {
        // Port 0 lets each server take a free port. The URLs are built from the ports it chose,
        // before the injector exists and before any service call.
        RestStandIn rest = new RestStandIn(0).iniciar();
        CognitoStandIn cognito = new CognitoStandIn(0, "Ana Prueba", "ana@vampp.local").iniciar();
        EntradaDatos.URL_BASE_API = "http://127.0.0.1:" + rest.getPuerto();
        EntradaDatos.URL_BASE_API_SESION = EntradaDatos.URL_BASE_API;
        EntradaDatos.URL_BASE_COGNITO = "http://127.0.0.1:" + cognito.getPuerto();
        injector = Guice.createInjector(new APIModule(), new JacksonModule(), new RetrofitModule());

        // The sign-in window's part: the code of the redirect, exchanged for the tokens.
        HttpResponse<Void> redireccion = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(
                EntradaDatos.URL_BASE_COGNITO + "/oauth2/authorize?redirect_uri=" + EntradaDatos.REDIRECT_URI_COGNITO
                        + "&state=s")).build(), HttpResponse.BodyHandlers.discarding());
        // HttpClient does not follow redirects by default, so the redirect's Location header can
        // be read. The code is the code= value: ".../cb?code=abc&state=s" gives "abc".
        String codigo = redireccion.headers().firstValue("Location").orElseThrow().replaceAll(".*code=([^&]*).*", "$1");
        // obtenerToken is not public, so it is reached by reflection with the code and a fixed
        // verifier string.
        Method obtenerToken = CognitoServicioAPI.class.getDeclaredMethod("obtenerToken", String.class, String.class);
        obtenerToken.setAccessible(true);
        obtenerToken.invoke(injector.getInstance(CognitoServicioAPI.class), codigo, "verificador");

        // What LoginControlador sets once the licence check has passed: the signed-in user found by e-mail and the
        // farm picked among those of its access (both in the stand-in's catalogue).
        Usuario usuario = injector.getInstance(ServicioUsuario.class).obtenerPorCorreo("ana@vampp.local");
        // The first entry of the user's farm selection is taken; an empty list throws
        // IndexOutOfBoundsException.
        Seleccion elegida = injector.getInstance(ServicioUsuarioFinca.class).obtenerSeleccionFincas(usuario.getId(), true, false).get(0);
        finca = injector.getInstance(ServicioFinca.class).obtener((Integer) elegida.getId());
        // The same static fields LoginControlador fills; every later screen reads them.
        EntradaDatos.USUARIO_SISTEMA = usuario;
        EntradaDatos.FINCA = finca.getId();
        EntradaDatos.FINCA_NOMBRE = finca.getNombre();
        EntradaDatos.FINCA_SELECCIONADA = finca;
        EntradaDatos.VALOR_FECHA = new Date();

        try {
            CountDownLatch listo = new CountDownLatch(1);
            // Platform.startup throws IllegalStateException when JavaFX is already running, which
            // the catch absorbs. If start-up does not signal within 30 seconds, the wait's result
            // is ignored and construction goes on.
            Platform.startup(listo::countDown);
            listo.await(30, TimeUnit.SECONDS);
        } catch (IllegalStateException yaIniciado) {
            // JavaFX starts once per JVM
        }
        // Otherwise, closing the last open window would shut the FX platform down. Later tests
        // could then run nothing on it.
        Platform.setImplicitExit(false);
        // The main window, opened as LoginControlador.aceptar opens it.
        principal = enFx(() -> {
            FXMLLoader cargador = injector.getInstance(FXMLLoader.class);
            Parent raiz = cargador.load(Programa.class.getResourceAsStream(
                    "/com/fennemex/vampp/controlador/PrincipalControlador.fxml"));
            Stage stage = new Stage();
            Scene escena = new Scene(raiz);
            escena.getStylesheets().add("/styles/Styles.css");
            stage.setScene(escena);
            stage.setTitle("VAMPP");
            stage.show();
            // getController is valid only after load. Returning it through enFx makes the
            // constructor wait until the window shows.
            return cargador.<PrincipalControlador>getController();
        });
    }

    /**
     * synchronized, so concurrent test classes cannot build two programs.
     */
    public static synchronized Programa iniciar() throws Exception {
        if (programa == null) {
            programa = new Programa();
        }
        return programa;
    }

    public <T> T servicio(Class<T> tipo) {
        return injector.getInstance(tipo);
    }

    /** Calls the main window's menu method and returns the window it opens. */
    public Stage abrir(String metodo) throws Exception {
        // A snapshot of the current windows: the window returned is the first one not in it.
        List<Window> antes = enFx(() -> new ArrayList<>(Window.getWindows()));
        Method m = PrincipalControlador.class.getMethod(metodo, ActionEvent.class);
        // Not waited for, because the menu method may block in showAndWait. A reflection failure
        // thrown here goes to the FX thread's handler, and the caller then times out in
        // esperarVentana.
        Platform.runLater(() -> {
            try {
                m.invoke(principal, new ActionEvent());
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        return esperarVentana(antes);
    }

    /** Waits for a window that was not among those given, and returns it once it shows. */
    public static Stage esperarVentana(List<Window> antes) throws Exception {
        long fin = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < fin) {
            // A window counts only once its scene root has children, so a Stage still loading its
            // FXML is not returned.
            Stage nueva = enFx(() -> Window.getWindows().stream()
                    .filter(v -> !antes.contains(v) && v.isShowing() && v instanceof Stage
                            && ((Stage) v).getScene() != null && ((Stage) v).getScene().getRoot() != null
                            && !((Stage) v).getScene().getRoot().getChildrenUnmodifiable().isEmpty())
                    .map(v -> (Stage) v).findFirst().orElse(null));
            if (nueva != null) {
                return nueva;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no se abrió la ventana");
    }

    /**
     * Fires a control's action without waiting (it may open a modal dialog), then answers each dialog that
     * opens within a second of the last with its first button, and returns their texts.
     */
    public static List<String> disparar(Runnable accion) throws Exception {
        return disparar(accion, 0);
    }

    /** As disparar, answering each dialog with the button at that place (1: the second, "No"). */
    public static List<String> disparar(Runnable accion, int boton) throws Exception {
        // Taken before firing, so only dialogs that appear afterwards are answered.
        List<Window> antes = ventanas();
        // Not waited for: a modal dialog blocks the action until it is answered, and this thread
        // has to stay free to answer it.
        Platform.runLater(accion);
        return responder(antes, boton);
    }

    /**
     * Fires a control's action that opens the desktop's file dialog (GTK's, out of JavaFX's reach), chooses the file
     * given in it as a person would with xdotool (the location, the full path, Return), then answers the program's
     * dialogs as disparar does and returns their texts.
     */
    public static List<String> dispararEligiendo(Runnable accion, Path archivo) throws Exception {
        List<Window> antes = ventanas();
        // Desktop window ids before the action. The file dialog is the first new id that shows.
        List<String> visibles = visibles();
        Platform.runLater(accion);
        // the dialog: the first desktop window that shows after the action
        String dialogo = null;
        long fin = System.currentTimeMillis() + 30_000;
        while (dialogo == null && System.currentTimeMillis() < fin) {
            Thread.sleep(200);
            dialogo = visibles().stream().filter(v -> !visibles.contains(v)).findFirst().orElse(null);
        }
        if (dialogo == null) {
            throw new AssertionError("no se abrió el diálogo de archivos");
        }
        // --sync waits until focus arrives. ctrl+l opens GTK's location entry, and ctrl+a selects
        // its text so the typed path replaces it.
        xdotool("windowfocus", "--sync", dialogo);
        xdotool("key", "--delay", "100", "ctrl+l", "ctrl+a");
        xdotool("type", "--delay", "20", archivo.toAbsolutePath().toString());
        xdotool("key", "--delay", "100", "Return");
        fin = System.currentTimeMillis() + 30_000;
        // If the dialog is still open after 2 seconds, Return is pressed once more. otraVez set to
        // Long.MAX_VALUE stops any further retry.
        long otraVez = System.currentTimeMillis() + 2_000;
        while (visibles().contains(dialogo)) {
            if (System.currentTimeMillis() > fin) {
                throw new AssertionError("el diálogo de archivos no se cerró");
            }
            if (System.currentTimeMillis() > otraVez) {
                // a dialog that opened on its recent files takes the first Return to go to the file's folder
                xdotool("windowfocus", "--sync", dialogo);
                xdotool("key", "Return");
                otraVez = Long.MAX_VALUE;
            }
            Thread.sleep(200);
        }
        return responder(antes, 0);
    }

    /** The desktop's visible windows; a window that closes during the search fails it (BadWindow), so it is tried again. */
    private static List<String> visibles() throws Exception {
        // Up to 10 tries, 100 ms apart; the tenth failure is rethrown.
        for (int intento = 1; ; intento++) {
            try {
                // ".*" matches every window name. xdotool prints one id per line, split here on
                // whitespace.
                return List.of(xdotool("search", "--onlyvisible", "--name", ".*").split("\\s+"));
            } catch (AssertionError e) {
                if (intento == 10) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    private static String xdotool(String... argumentos) throws Exception {
        List<String> orden = new ArrayList<>(List.of("xdotool"));
        orden.addAll(List.of(argumentos));
        // stderr is merged into the output, so a failure message carries xdotool's own text.
        Process proceso = new ProcessBuilder(orden).redirectErrorStream(true).start();
        // A call still running after 30 seconds is killed and reported as a failure.
        if (!proceso.waitFor(30, TimeUnit.SECONDS)) {
            proceso.destroy();
            throw new AssertionError("xdotool no terminó: " + orden);
        }
        String salida = new String(proceso.getInputStream().readAllBytes()).trim();
        if (proceso.exitValue() != 0) {
            throw new AssertionError("xdotool falló: " + orden + " " + salida);
        }
        return salida;
    }

    /** The report a JasperReports viewer window shows. */
    public static JasperPrint impresion(java.awt.Window visor) throws Exception {
        // viewer and viewerContext are private JasperReports fields read by reflection. This
        // depends on those field names.
        Field campoVisor = JasperViewer.class.getDeclaredField("viewer");
        campoVisor.setAccessible(true);
        Field contexto = JRViewer.class.getDeclaredField("viewerContext");
        contexto.setAccessible(true);
        return ((JRViewerController) contexto.get(campoVisor.get(visor))).getJasperPrint();
    }

    /** disparar's part once the action is fired: answers the dialogs that open and returns their texts. */
    private static List<String> responder(List<Window> antes, int boton) throws Exception {
        List<String> textos = new ArrayList<>();
        // The 2-second window restarts after every answered dialog, so chained dialogs are all
        // caught. It returns after 2 seconds with no new dialog.
        long fin = System.currentTimeMillis() + 2_000;
        while (System.currentTimeMillis() < fin) {
            // Dialogs are recognized by a DialogPane as scene root, which is how JavaFX Dialog and
            // Alert windows are built.
            DialogPane dialogo = enFx(() -> Window.getWindows().stream()
                    .filter(v -> !antes.contains(v) && v.isShowing() && v.getScene() != null
                            && v.getScene().getRoot() instanceof DialogPane)
                    .map(v -> (DialogPane) v.getScene().getRoot()).findFirst().orElse(null));
            if (dialogo != null) {
                textos.add(enFx(dialogo::getContentText));
                // boton indexes the dialog's button types; an index past its buttons throws.
                enFx(() -> ((Button) dialogo.lookupButton(dialogo.getButtonTypes().get(boton))).fire());
                fin = System.currentTimeMillis() + 2_000;
            }
            Thread.sleep(100);
        }
        // An empty call waits until the FX thread has handled whatever the last fire queued.
        enFx(() -> { });
        return textos;
    }

    public static List<Window> ventanas() throws Exception {
        // Copied, because Window.getWindows is a live list that follows later opens and closes.
        return enFx(() -> new ArrayList<>(Window.getWindows()));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Node> T nodo(Stage ventana, String id) {
        try {
            // lookup gives null for a missing id. The cast is unchecked, so a wrong T only fails
            // where the caller uses the node.
            return enFx(() -> (T) ventana.getScene().lookup("#" + id));
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    public static <T> T enFx(Callable<T> accion) throws Exception {
        // Already on the FX thread, so it runs directly; posting the action and waiting for it
        // would deadlock.
        if (Platform.isFxApplicationThread()) {
            return accion.call();
        }
        CompletableFuture<T> resultado = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                resultado.complete(accion.call());
            } catch (Throwable ex) {
                resultado.completeExceptionally(ex);
            }
        });
        // Waits at most 60 seconds (TimeoutException). The action's own exception arrives wrapped
        // in ExecutionException.
        return resultado.get(60, TimeUnit.SECONDS);
    }

    public static void enFx(Runnable accion) throws Exception {
        enFx(() -> {
            accion.run();
            return null;
        });
    }
}
