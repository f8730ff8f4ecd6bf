/*
 * Sets up the JavaFX application lifecycle. init picks the back end from
 * EntradaDatos.TIPO_CONEXION_BD: the value "API" builds a Guice injector with the API, Jackson and
 * Retrofit modules, and any other value builds a JPA setup for SQL Server and starts its
 * PersistService. start needs that injector; it gets an FXMLLoader from it and shows the login
 * screen in a fixed-size window. stop closes persistence in LOCAL mode and then ends the JVM. When
 * init or stop fails, a snapshot of this object's fields goes to a mail window together with the
 * exception.
 */
package com.fennemex.vampp;

import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.controlador.EnviarCorreoElectronicoControlador;
import com.fennemex.vampp.guice.APIModule;
import com.fennemex.vampp.guice.BDModule;
import com.fennemex.vampp.guice.JacksonModule;
import com.fennemex.vampp.guice.RetrofitModule;
import com.fennemex.vampp.util.AESEncryptor;
import com.fennemex.vampp.util.Encryptor;
import com.fennemex.vampp.util.ModalUtil;
import com.fennemex.vampp.util.Util;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.persist.PersistService;
import com.google.inject.persist.jpa.JpaPersistModule;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.stage.Stage;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Inicializa JavaFX, Guice y JPA.
 */
public class MainApp extends Application {
    private static final  Logger log = LoggerFactory.getLogger(MainApp.class);
    private ModalUtil       modalUtil   = new ModalUtil();
    /**
     * Built in init and read in start. It stays null when init catches an error before building it
     * and the mail window opens without a rethrow, so start checks it first.
     */
    private Injector        injector;
    /**
     * Only assigned in the database branch of init. In API mode it stays null, so stop checks the
     * connection type before using it.
     */
    private PersistService  persistService;
    private Util            util        = new Util();
    @Inject
    private VentanaUtil     ventanaUtil;

    @Override
    public void init() throws Exception {
        try{
            // Built from two Base64-decoded constants. It is used only in the database branch, to
            // decrypt the JDBC user and password below.
            Encryptor encryptor = AESEncryptor.create(
                    new String(Base64.getDecoder().decode("Q3JpcGFzVmFtcHA=")),
                    Base64.getDecoder().decode("VjE5ODYuMjAyNQ==")
            );

            // Las direcciones del back end y de Cognito se pueden cambiar al iniciar con las
            // propiedades del sistema; sin ellas quedan las de EntradaDatos.
            EntradaDatos.URL_BASE_API = System.getProperty("vampp.urlBaseApi", EntradaDatos.URL_BASE_API);
            EntradaDatos.URL_BASE_API_SESION = System.getProperty("vampp.urlBaseApiSesion", EntradaDatos.URL_BASE_API_SESION);
            EntradaDatos.URL_BASE_COGNITO = System.getProperty("vampp.urlBaseCognito", EntradaDatos.URL_BASE_COGNITO);

            String tipo = EntradaDatos.TIPO_CONEXION_BD;
            // Only the exact literal "API" selects the Retrofit back end. Any other value, LOCAL
            // included, takes the JPA branch.
            if(tipo.equals("API")){
                //funcion para crear la instancia de API
                injector = Guice.createInjector(new APIModule(), new JacksonModule(), new RetrofitModule());
            }else{
                // These properties go to the persistence unit VamppPU when the injector is
                // created. They set the SQL Server dialect and driver, a pool of five connections
                // and a local database named VAMPP.
                Map<String, String> properties = new HashMap<>();

                properties.put("hibernate.dialect", "org.hibernate.dialect.SQLServer2012Dialect");
                properties.put("hibernate.show_sql", "false");
                properties.put("hibernate.format_sql", "true");
                properties.put("javax.persistence.jdbc.driver", "com.microsoft.sqlserver.jdbc.SQLServerDriver");
                properties.put("hibernate.connection.pool_size", "5");
                properties.put("javax.persistence.jdbc.url", "jdbc:sqlserver://localhost:1433;databaseName=VAMPP;encrypt=false;trustServerCertificate=true");
                properties.put("javax.persistence.jdbc.user", encryptor.decrypt("SjgKXKmakNXgr/Wux0k/LEZKY7VJMRwqH7VzMPb0PnA="));
                properties.put("javax.persistence.jdbc.password", encryptor.decrypt("1jHyvmKMJmIt2EP2/BTtHd1P58wdtavBEY0RxUaOOF3="));

                injector = Guice.createInjector(new BDModule(), new JpaPersistModule("VamppPU").properties(properties));

                // The persistence service has to be started before anything asks the injector for
                // an EntityManager. stop shuts it down again in LOCAL mode.
                persistService = injector.getInstance(PersistService.class);
                persistService.start();
            }
        }catch (Exception ex){
            // Prints the trace, snapshots the fields and opens the mail window. If any of that
            // throws, the second failure is logged and the original exception is rethrown, which
            // aborts the launch.
            try {
                ex.printStackTrace();

                final Map<String, String> variables = new HashMap<>();

                // Every field declared on the runtime class, static ones included, is stored as
                // its name mapped to String.valueOf(value). For example, an unset injector is
                // stored as "null". A field whose read throws is skipped so the others are still
                // collected.
                Arrays.asList(this.getClass().getDeclaredFields())
                        .forEach(campo -> {
                            try {
                                variables.put(campo.getName(), String.valueOf(campo.get(this)));
                            } catch (Exception e) {
                                //redefinido para que no haga nada
                            }
                        });

                // The window receives the exception under the key EXCEPCION and the field snapshot
                // under VARIABLES. If it opens without error, init returns normally, and start's
                // null-injector check then stops startup when the injector was never built.
                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }});
            }catch(Exception ex2){
                log.error("Error inicializando la aplicación", ex2);
                throw ex;
            }
        }
    }

    @Override
    public void stop() throws Exception {
        try{
            String tipo = EntradaDatos.TIPO_CONEXION_BD;
            // persistService is created only in the database branch, so it is stopped only when
            // the type is LOCAL.
            if(tipo.equals("LOCAL"))
                persistService.stop();

            // Platform.exit ends the FX toolkit and System.exit(0) then ends the JVM without
            // waiting for other threads. When stopping persistence throws, neither line runs and
            // the error path below takes over.
            Platform.exit();
            System.exit(0);
        }catch (Exception ex){
            // Same field snapshot and mail window as in init, but a failure here is only logged,
            // not rethrown.
            try {
                ex.printStackTrace();

                final Map<String, String> variables = new HashMap<>();

                Arrays.asList(this.getClass().getDeclaredFields())
                        .forEach(campo -> {
                            try {
                                variables.put(campo.getName(), String.valueOf(campo.get(this)));
                            } catch (Exception e) {
                                //redefinido para que no haga nada
                            }
                        });

                ventanaUtil.mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, new HashMap<String, Object>() {{
                    put("EXCEPCION", ex);
                    put("VARIABLES", variables);
                }});
            }catch(Exception ex2){
                log.error("Error mostrando mensaje de error al cerrar la aplicación", ex2);
            }
        }
    }

    @Override
    public void start(Stage stage) throws Exception {
        try{
            if (injector == null) {
                throw new IllegalStateException("No se pudo inicializar el inyector de dependencias.");
            }

            // Obtener FXMLLoader desde Guice
            FXMLLoader loader = injector.getInstance(FXMLLoader.class);

            // Instancia UI
            try (InputStream is =
                         MainApp.class.getResourceAsStream("/com/fennemex/vampp/controlador/LoginControlador.fxml")) {
                if (is == null) {
                    throw new IOException("No se encontró LoginControlador.fxml en classpath");
                }

                Parent root = loader.load(is);
                Scene scene = new Scene(root);
                scene.getStylesheets().add("/styles/Styles.css");

                stage.setTitle("VAMPP");
                stage.setScene(scene);
                // The window keeps the size defined by the FXML: it can neither be resized nor
                // maximized.
                stage.setResizable(false);
                stage.setMaximized(false);
                stage.show();
            }
        }catch(Throwable ex){
            ex.printStackTrace();
            log.error("Error al iniciar aplicación", ex);
            mostrarErrorInicio("Ocurrió un error al cargar la pantalla de inicio.", ex);

            if (ex instanceof Exception) {
                throw (Exception) ex;
            }

            throw new RuntimeException(ex);
        }
    }

    /**
     * Shows a blocking error dialog with the message plus the cause's getMessage, which prints as
     * "null" when the cause has none. A failure to show it is only logged, so it never replaces
     * the error that start rethrows.
     */
    private void mostrarErrorInicio(String mensaje, Throwable ex) {
        try {
            Alert alert = new Alert(Alert.AlertType.ERROR);
            alert.setTitle("Error de inicio");
            alert.setHeaderText("No fue posible iniciar VAMPP");
            alert.setContentText(mensaje + "\n\nDetalle: " + ex.getMessage());
            alert.showAndWait();
        } catch (Exception alertEx) {
            log.error("No se pudo mostrar mensaje de error de inicio", alertEx);
        }
    }

    public static void main(String[] args) {
        // Garantiza separador decimal con punto (.) en formateo/parse de números.
        Locale.setDefault(Locale.US);
        // launch blocks until the application ends. It calls init, then start on the FX thread,
        // then stop when the application closes.
        launch(MainApp.class, args);
    }
}
