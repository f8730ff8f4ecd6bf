package com.fennemex.vampp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.EspecieParametros;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Menu;
import com.fennemex.vampp.entidad.Usuario;
import com.fennemex.vampp.entidad.UsuarioFinca;
import com.fennemex.vampp.entidad.Version;
import com.fennemex.vampp.guice.APIModule;
import com.fennemex.vampp.guice.JacksonModule;
import com.fennemex.vampp.guice.RetrofitModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.CognitoStandIn;

/**
 * The start of the program: MainApp shows the login window; the sign-in button opens the Cognito
 * window; behind the licence check the main window builds its menu from the user's access. The REST
 * back end is a tiny server answering the few paths the start calls; the licence is refused.
 */
class InicioTest {

    private static final ObjectMapper JSON = Guice.createInjector(new JacksonModule()).getInstance(ObjectMapper.class);
    private static final ConcurrentLinkedQueue<String> pedidos = new ConcurrentLinkedQueue<>();
    private static CognitoStandIn cognito;
    private static HttpServer rest;
    private static MainApp app;

    private static final Usuario usuario = new Usuario();
    private static final Finca finca = new Finca();

    @BeforeAll
    static void iniciar() throws Exception {
        usuario.setId(7);
        usuario.setCuenta("ana");
        usuario.setCorreo("ana@finca.example");
        usuario.setIdLicencia(5);
        usuario.setFincasPorNumero(false);
        finca.setId(3);
        finca.setNombre("La Esperanza");
        finca.setNumero(12);
        finca.setTipo("L");
        finca.setIdEspecie(1);
        finca.setFechaActualizacion(new Date());

        cognito = new CognitoStandIn(0, "Ana", usuario.getCorreo()).iniciar();
        rest = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        rest.createContext("/", ex -> {
            String ruta = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getQuery();
            pedidos.add(ruta);
            Object cuerpo = responder(ruta, query == null ? "" : query);
            byte[] datos = cuerpo == null ? new byte[0] : JSON.writeValueAsBytes(cuerpo);
            ex.getResponseHeaders().add("Content-Type", "application/json");
            ex.sendResponseHeaders(cuerpo == null ? (ruta.startsWith("/Prod/licencia/") ? 403 : 404) : 200,
                    datos.length == 0 ? -1 : datos.length);
            if (datos.length > 0) {
                ex.getResponseBody().write(datos);
            }
            ex.close();
        });
        rest.start();

        String api = "http://127.0.0.1:" + rest.getAddress().getPort();
        System.setProperty("vampp.urlBaseApi", api);
        System.setProperty("vampp.urlBaseApiSesion", api);
        System.setProperty("vampp.urlBaseCognito", "http://127.0.0.1:" + cognito.getPuerto());

        try {
            CountDownLatch listo = new CountDownLatch(1);
            Platform.startup(listo::countDown);
            listo.await(30, TimeUnit.SECONDS);
        } catch (IllegalStateException yaIniciado) {
            // JavaFX runs once per test JVM
        }
        Platform.setImplicitExit(false);
        app = new MainApp();
        app.init();
    }

    @AfterAll
    static void detener() {
        cognito.detener();
        rest.stop(0);
    }

    /** The REST answers of the start; the licence request gets none (403). */
    private static Object responder(String ruta, String query) {
        switch (ruta) {
            case "/Prod/usuario/obtenerPorCorreo":
                return query.contains(usuario.getCorreo()) ? usuario : null;
            case "/Prod/finca/3":
                return finca;
            case "/Prod/usuarioFinca/obtener":
                UsuarioFinca acceso = new UsuarioFinca();
                acceso.setTipoAcceso(2);
                return acceso;
            case "/Prod/menu/obtenerMenus":
                return List.of(menu(1, "A1"), menu(2, "A2"), menu(3, "D111"), menu(4, "D112"), menu(5, "T3"));
            case "/Prod/menu/bloqueadosV2":
                // blocked for this user, farm type and access only
                return query.equals("idUsuario=7&tipoFinca=L&tipoAcceso=2") ? new ArrayList<>(List.of(menu(3, "D111"))) : new ArrayList<>();
            case "/Prod/version/obtenerActual":
                Version version = new Version();
                version.setCodigo("4.0.32");
                return version;
            case "/Prod/configuracion/obtenerPorFinca":
                return Set.of("20", "22", "23", "26", "29", "34", "35", "65").stream().map(codigo -> {
                    Configuracion c = new Configuracion();
                    c.setCodigo(codigo);
                    c.setValorEstandar("1");
                    return c;
                }).collect(Collectors.toList());
            case "/Prod/especieParametros/obtenerTipoEspecieCodigo":
                EspecieParametros gestacion = new EspecieParametros();
                gestacion.setValorEstandar(283);
                gestacion.setMinimo(270);
                gestacion.setMaximo(295);
                return gestacion;
            default:
                return null;
        }
    }

    private static Menu menu(int id, String codigo) {
        Menu m = new Menu();
        m.setId(id);
        m.setCodigo(codigo);
        m.setNombre(codigo);
        return m;
    }

    @Test
    void elInicioMuestraLaVentanaDeIngresoConElBotonDeCognito() throws Exception {
        Stage stage = enFx(() -> {
            Stage s = new Stage();
            app.start(s);
            return s;
        });

        assertTrue(enFx(stage::isShowing));
        Scene escena = stage.getScene();
        assertTrue(enFx(() -> escena.lookup("#btnCognito").isVisible()));
        assertFalse(enFx(() -> escena.lookup("#txtCuenta").isVisible()));
        assertTrue(enFx(() -> escena.lookup("#cboFinca").isDisabled()));
        assertTrue(escena.getStylesheets().contains("/styles/Styles.css"));
        enFx(stage::close);
    }

    @Test
    void trasLaLicenciaLaVentanaPrincipalMuestraElMenuDelAccesoDelUsuario() throws Exception {
        Injector injector = Guice.createInjector(new APIModule(), new JacksonModule(), new RetrofitModule());

        // Sign-in: the login button opens the Cognito window; after the redirect the licence check runs.
        Stage ingreso = enFx(() -> {
            Parent raiz = injector.getInstance(FXMLLoader.class)
                    .load(getClass().getResourceAsStream("/com/fennemex/vampp/controlador/LoginControlador.fxml"));
            Stage s = new Stage();
            s.setScene(new Scene(raiz));
            s.show();
            ((Button) raiz.lookup("#btnCognito")).fire();
            return s;
        });
        esperar(() -> ventanas().stream().anyMatch(w -> w.getScene().lookup(".web-view") != null), "ventana de Cognito");
        esperar(() -> pedidos.contains("/Prod/licencia/5"), "validación de la licencia");
        esperar(() -> ventanas().stream().noneMatch(w -> w.getScene().lookup(".web-view") != null), "cierre de Cognito");
        assertTrue(pedidos.contains("/Prod/usuario/obtenerPorCorreo"));
        assertTrue(ventanas().stream().noneMatch(w -> w.getScene().lookup("#customMenuView") != null),
                "la licencia rechazada no abre la ventana principal");
        enFx(ingreso::close);

        // Behind the licence check: what LoginControlador sets, then the main window as it opens it.
        EntradaDatos.USUARIO_SISTEMA = usuario;
        EntradaDatos.FINCA = finca.getId();
        EntradaDatos.FINCA_SELECCIONADA = finca;
        EntradaDatos.VALOR_FECHA = new Date();
        Stage principal = enFx(() -> {
            try (InputStream is = getClass().getResourceAsStream("/com/fennemex/vampp/controlador/PrincipalControlador.fxml")) {
                Parent raiz = injector.getInstance(FXMLLoader.class).load(is);
                Stage s = new Stage();
                Scene escena = new Scene(raiz);
                escena.getStylesheets().add("/styles/Styles.css");
                s.setScene(escena);
                s.show();
                return s;
            }
        });

        List<String> entradas = enFx(() -> principal.getScene().lookup("#customMenuView").lookupAll(".menu-item-row").stream()
                .flatMap(fila -> ((Parent) fila).getChildrenUnmodifiable().stream())
                .filter(n -> n instanceof Label).map(n -> ((Label) n).getText()).collect(Collectors.toList()));
        assertTrue(entradas.containsAll(List.of("Archivo", "Digitación", "Ayuda", "2. Registrar machos", "Acercade")), entradas.toString());
        assertFalse(entradas.contains("1. Registrar hembras"), "D111 bloqueado para este acceso");
        assertFalse(entradas.contains("2. Respaldar datos de una Finca"), "A2 siempre bloqueado");
        assertEquals("ana", enFx(() -> ((Label) principal.getScene().lookup("#lblUsuario")).getText()));
        assertEquals("La Esperanza", enFx(() -> ((Label) principal.getScene().lookup("#lblFinca")).getText()));
        enFx(principal::close);
    }

    private static List<Window> ventanas() {
        return enFx(() -> Window.getWindows().stream().filter(Window::isShowing).filter(w -> w.getScene() != null)
                .collect(Collectors.toList()));
    }

    private static void esperar(BooleanSupplier condicion, String que) throws InterruptedException {
        long limite = System.currentTimeMillis() + 30_000;
        while (!condicion.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < limite, "no llegó: " + que);
            Thread.sleep(100);
        }
    }

    private static <T> T enFx(Callable<T> accion) {
        FutureTask<T> tarea = new FutureTask<>(accion);
        Platform.runLater(tarea);
        try {
            return tarea.get(30, TimeUnit.SECONDS);
        } catch (Exception ex) {
            throw new AssertionError(ex);
        }
    }

    private static void enFx(Runnable accion) {
        enFx(() -> {
            accion.run();
            return null;
        });
    }
}
