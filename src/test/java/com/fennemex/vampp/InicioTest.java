/*
 * Drives the program's startup on the JavaFX thread against the back end and main window that
 * Programa.iniciar sets up once per JVM. The first test starts MainApp on a fresh stage and checks
 * the login window's initial state. The second loads the login FXML through Programa's injector
 * and fires the sign-in button. It then polls until a web-view window opens,
 * EntradaDatos.USUARIO_SISTEMA is set and the web view closes. Finally it stores a second farm
 * with access 0, points EntradaDatos.FINCA at it and rebuilds the menu of the main window already
 * showing. Every node read goes through enFx, and waits poll every 100 ms for up to 30 s.
 */
package com.fennemex.vampp;

import static com.fennemex.vampp.Programa.enFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.UsuarioFinca;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioUsuarioFinca;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The start of the program: MainApp shows the login window; the sign-in button opens the Cognito
 * window; the user is found by e-mail and the licence is refused; behind the licence check the main
 * window builds its menu from the user's access to the farm. Back end: the REST stand-in, through Programa.
 */
class InicioTest {

    /**
     * Programa.iniciar is a synchronized singleton, so this test class and any other share one
     * instance and one main window.
     */
    private static Programa programa;
    private static MainApp app;

    @BeforeAll
    static void iniciar() throws Exception {
        // Runs before MainApp.init because Programa sets the EntradaDatos base URLs and starts the
        // JavaFX toolkit; init is called by hand since no Application.launch runs here.
        programa = Programa.iniciar();
        app = new MainApp();
        app.init();
    }

    @Test
    void elInicioMuestraLaVentanaDeIngresoConElBotonDeCognito() throws Exception {
        // A Stage must be created and shown on the FX thread; enFx blocks the test thread until
        // start returns, up to 60 s.
        Stage stage = enFx(() -> {
            Stage s = new Stage();
            app.start(s);
            return s;
        });

        assertTrue(enFx(stage::isShowing));
        Scene escena = stage.getScene();
        assertTrue(enFx(() -> escena.lookup("#btnCognito").isVisible()));
        // lookup returns null for a missing id, so a renamed control fails here with a
        // NullPointerException rather than an assertion message.
        assertFalse(enFx(() -> escena.lookup("#txtCuenta").isVisible()));
        assertTrue(enFx(() -> escena.lookup("#cboFinca").isDisabled()));
        assertTrue(escena.getStylesheets().contains("/styles/Styles.css"));
        // Closed so this window stays out of the showing windows that the other test searches.
        enFx(stage::close);
    }

    @Test
    void trasLaLicenciaLaVentanaPrincipalMuestraElMenuDelAccesoDelUsuario() throws Exception {
        // Sign-in: the login button opens the Cognito window; after the redirect the user is found by
        // e-mail and the licence check runs, which the stand-in refuses.
        Window principal = ventanaPrincipal();
        // Cleared because Programa already set the user; the second wait below can then only pass
        // once the sign-in flow sets it again.
        EntradaDatos.USUARIO_SISTEMA = null;
        Stage ingreso = enFx(() -> {
            Parent raiz = programa.injector.getInstance(FXMLLoader.class)
                    .load(getClass().getResourceAsStream("/com/fennemex/vampp/controlador/LoginControlador.fxml"));
            Stage s = new Stage();
            s.setScene(new Scene(raiz));
            s.show();
            ((Button) raiz.lookup("#btnCognito")).fire();
            return s;
        });
        // The order matters: the third condition is already true before the web view opens, so it
        // only means "closed" after the first wait has seen the window.
        esperar(() -> ventanas().stream().anyMatch(w -> w.getScene().lookup(".web-view") != null), "ventana de Cognito");
        esperar(() -> EntradaDatos.USUARIO_SISTEMA != null, "usuario por correo");
        esperar(() -> ventanas().stream().noneMatch(w -> w.getScene().lookup(".web-view") != null), "cierre de Cognito");
        assertEquals("ana", EntradaDatos.USUARIO_SISTEMA.getCuenta());
        // The main window from Programa already holds #customMenuView, so it is excluded; any
        // other window holding that view would be a second main window.
        assertTrue(ventanas().stream().noneMatch(w -> w != principal && w.getScene().lookup("#customMenuView") != null),
                "la licencia rechazada no abre la ventana principal");
        enFx(ingreso::close);

        // Behind the licence check: the main window with administrator access (1) to the farm.
        assertTrue(entradas(principal).containsAll(List.of("Archivo", "Digitación", "Ayuda", "1. Registrar hembras", "Acercade")));
        assertFalse(entradas(principal).contains("2. Respaldar datos de una Finca"), "A2 siempre bloqueado");
        assertEquals("La Esperanza", enFx(() -> ((Label) principal.getScene().lookup("#lblFinca")).getText()));

        // Another farm with access 0 (as Gestión de acceso a fincas gives it); changing to it rebuilds the menu.
        Finca otra = new Finca();
        otra.setNombre("El Roble");
        otra.setTipo("L");
        otra.setIdEspecie(1);
        otra.setFechaActualizacion(new Date());
        // guardarFinca returns the stored farm, whose generated id is needed for the access row
        // and for EntradaDatos.FINCA.
        otra = programa.servicio(ServicioFinca.class).guardarFinca(otra);
        UsuarioFinca acceso = new UsuarioFinca();
        acceso.setIdUsuario(EntradaDatos.USUARIO_SISTEMA.getId());
        acceso.setIdFinca(otra.getId());
        acceso.setTipoAcceso(0);
        programa.servicio(ServicioUsuarioFinca.class).guardar(acceso);
        EntradaDatos.FINCA = otra.getId();
        // cargarMenu reads EntradaDatos.FINCA, so it must run after the assignment above and on
        // the FX thread, which enFx waits for.
        enFx(programa.principal::cargarMenu);

        List<String> entradas = entradas(principal);
        assertTrue(entradas.containsAll(List.of("Archivo", "Digitación", "Ayuda", "Acercade")), entradas.toString());
        assertFalse(entradas.contains("1. Registrar hembras"), "D111 bloqueado para el acceso 0");
        assertEquals("ana", enFx(() -> ((Label) principal.getScene().lookup("#lblUsuario")).getText()));
    }

    private static List<String> entradas(Window principal) throws Exception {
        // Collects, in lookup order, the text of each Label directly inside a .menu-item-row; a
        // row without a Label adds nothing.
        return enFx(() -> principal.getScene().lookup("#customMenuView").lookupAll(".menu-item-row").stream()
                .flatMap(fila -> ((Parent) fila).getChildrenUnmodifiable().stream())
                .filter(n -> n instanceof Label).map(n -> ((Label) n).getText()).collect(Collectors.toList()));
    }

    private static Window ventanaPrincipal() throws Exception {
        // The first showing window whose scene holds #customMenuView; assertNotNull fails the test
        // if Programa's main window is no longer showing.
        Window principal = ventanas().stream().filter(w -> w.getScene().lookup("#customMenuView") != null).findFirst().orElse(null);
        assertNotNull(principal);
        return principal;
    }

    private static List<Window> ventanas() throws Exception {
        // Windows without a scene are dropped so that callers can call getScene().lookup on every
        // entry.
        return enFx(() -> Window.getWindows().stream().filter(Window::isShowing).filter(w -> w.getScene() != null)
                .collect(Collectors.toList()));
    }

    /**
     * The condition runs on the test thread, so conditions that touch nodes go through ventanas().
     * With a 30 s limit and 100 ms sleeps, it makes about 300 checks before failing with "no
     * llegó: " and the given label.
     */
    private static void esperar(Callable<Boolean> condicion, String que) throws Exception {
        long limite = System.currentTimeMillis() + 30_000;
        while (!condicion.call()) {
            assertTrue(System.currentTimeMillis() < limite, "no llegó: " + que);
            Thread.sleep(100);
        }
    }
}
