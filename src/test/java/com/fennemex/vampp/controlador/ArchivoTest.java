/*
 * Tests, in a fixed order, the screens reached from the Archivo and Ayuda menus and the windows
 * those screens open, driving real JavaFX stages. Each test starts the program through Programa,
 * changes fields with enFx, and fires actions with disparar, whose returned list holds the dialog
 * texts that are asserted. Tests share static state in EntradaDatos (farm, licence code, profile,
 * session globals), so tests that change it restore it in finally blocks. Screens that read a
 * licence are opened through a second main window whose injector serves in-memory licences; that
 * window is built once and reused by later tests.
 */
package com.fennemex.vampp.controlador;

import static com.fennemex.vampp.Programa.disparar;
import static com.fennemex.vampp.Programa.enFx;
import static com.fennemex.vampp.Programa.nodo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fennemex.vampp.Programa;
import com.fennemex.vampp.cognito.CognitoServicio;
import com.fennemex.vampp.constantes.Constantes;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Area;
import com.fennemex.vampp.entidad.Configuracion;
import com.fennemex.vampp.entidad.Finca;
import com.fennemex.vampp.entidad.Leche;
import com.fennemex.vampp.entidad.Licencia;
import com.fennemex.vampp.entidad.MetaFinca;
import com.fennemex.vampp.entidad.ParametrosFinca;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Propietario;
import com.fennemex.vampp.entidad.UsuarioFinca;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.ImportarFincasModelo;
import com.fennemex.vampp.guice.APIModule;
import com.fennemex.vampp.guice.JacksonModule;
import com.fennemex.vampp.guice.RetrofitModule;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioArea;
import com.fennemex.vampp.servicio.ServicioConfiguracion;
import com.fennemex.vampp.servicio.ServicioFinca;
import com.fennemex.vampp.servicio.ServicioLeche;
import com.fennemex.vampp.servicio.ServicioLicencia;
import com.fennemex.vampp.servicio.ServicioLocalizacion;
import com.fennemex.vampp.servicio.ServicioMetaFinca;
import com.fennemex.vampp.servicio.ServicioParametrosFinca;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioPropietario;
import com.fennemex.vampp.servicio.ServicioSesionActiva;
import com.fennemex.vampp.servicio.ServicioUsuarioFinca;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.VentanaUtil;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.util.Modules;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;

import jakarta.mail.Message;
import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** Archivo; Ayuda; the windows that screens open outside the menu (help windows, the error e-mail window). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ArchivoTest {

    static {
        // the program writes dates in Costa Rica's zone (JacksonModule)
        TimeZone.setDefault(TimeZone.getTimeZone("America/Costa_Rica"));
    }

    /**
     * JUnit supplies a fresh temporary directory per test; the import test writes its backup file
     * here so nothing is left in the working folder.
     */
    @TempDir
    Path carpeta;

    /** Types a value into a field and leaves it for another node, as the focus listeners expect. */
    private static List<String> escribir(Stage ventana, String campo, String texto, String siguiente) throws Exception {
        // The field is looked up before the FX task so a missing id fails on the test thread;
        // focus and text are set in one FX task, then focus moves away so the field's focus-lost
        // listener validates the typed value.
        TextField txt = nodo(ventana, campo);
        enFx(() -> {
            txt.requestFocus();
            txt.setText(texto);
        });
        // Returns the dialog texts raised while focus leaves the field, which callers compare with
        // the expected validation messages (an empty list means the value was accepted).
        return disparar(nodo(ventana, siguiente)::requestFocus);
    }

    @Test
    @Order(1)
    void cambioDeFincaSeleccionaOtraFinca() throws Exception {
        // The change screen lists only farms the signed-in user can reach, so the second farm
        // needs an access row and a configuration before the screen opens.
        Programa programa = Programa.iniciar();
        Finca otra = new Finca();
        otra.setNombre("Los Robles");
        otra.setNumero(34);
        otra.setTipo("L");
        otra.setIdEspecie(1);
        otra.setFechaActualizacion(new Date());
        // guardarFinca's returned entity is kept because its generated id is needed for the access
        // row and for picking the combo item.
        otra = programa.servicio(ServicioFinca.class).guardarFinca(otra);
        UsuarioFinca acceso = new UsuarioFinca();
        acceso.setIdUsuario(EntradaDatos.USUARIO_SISTEMA.getId());
        acceso.setIdFinca(otra.getId());
        acceso.setTipoAcceso(1);
        // Access type 1 is the same value that creating a farm grants its creator, as the
        // farm-creation test asserts later.
        programa.servicio(ServicioUsuarioFinca.class).guardar(acceso);
        // Copies the standard configuration to the new farm so selecting it finds a configuration
        // to load.
        programa.servicio(ServicioConfiguracion.class).copiarConfiguracionEstandar(otra.getId());
        try {
            Stage ventana = programa.abrir("mostrarPantallaCambioFinca");
            ComboBox<Seleccion> cboFinca = nodo(ventana, "cboFinca");
            Integer idOtra = otra.getId();
            // Items are matched by the Seleccion id, not by the visible text, so the pick does not
            // depend on how names are shown.
            enFx(() -> cboFinca.getSelectionModel().select(cboFinca.getItems().stream()
                    .filter(s -> idOtra.equals(s.getId())).findFirst().orElseThrow()));
            assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));

            // Accepting the change rewrites the global selected-farm fields, which later screens
            // read.
            assertEquals(otra.getId(), EntradaDatos.FINCA);
            assertEquals("Los Robles", EntradaDatos.FINCA_NOMBRE);
            assertEquals(34, EntradaDatos.FINCA_SELECCIONADA.getNumero());
        } finally {
            // Restores the globals from the program's own farm so tests that run later still work
            // on the original farm.
            EntradaDatos.FINCA = programa.finca.getId();
            EntradaDatos.FINCA_NOMBRE = programa.finca.getNombre();
            EntradaDatos.FINCA_NUMERO = programa.finca.getNumero();
            EntradaDatos.FINCA_SELECCIONADA = programa.finca;
        }
    }

    @Test
    @Order(2)
    void actualizacionDeLaFincaGuardaLaFecha() throws Exception {
        Programa programa = Programa.iniciar();
        Stage ventana = programa.abrir("mostrarPantallaActualizacionFinca");

        // a month past 12, with and without the year, is warned of (the message shows the current year)
        String anio = new SimpleDateFormat("yyyy").format(EntradaDatos.VALOR_FECHA);
        // Both the full and the short form are rejected with the same text, so the message is
        // built from the parsed day and month plus the current year, not from the typed year.
        for (String fecha : List.of("45/13/2025", "45/13")) {
            assertEquals(List.of("Formato de la fecha equivocado (45/13/" + anio + ")"), escribir(ventana, "txtNuevaFecha", fecha, "txtPeso"));
        }
        // A valid date is typed before accepting; its message is not asserted, only the save
        // message and the stored value.
        escribir(ventana, "txtNuevaFecha", "15/01/2026", "txtPeso");
        assertEquals(List.of("Se guardó la fecha de actualización de la finca"),
                disparar(((Button) nodo(ventana, "btnAceptar"))::fire));

        // Reads the farm back from the service to prove the date was persisted, formatted the same
        // way it was typed.
        assertEquals("15/01/2026", new SimpleDateFormat("dd/MM/yyyy").format(
                programa.servicio(ServicioFinca.class).obtener(EntradaDatos.FINCA).getFechaActualizacion()));
    }

    @Test
    @Order(3)
    void parametrosDeFincaSeCalculan() throws Exception {
        // Builds one cow with a single calving and two milk weighings so the computed parameters
        // have known values.
        Programa programa = Programa.iniciar();
        // a first-calver, calved on 1 June 2025, weighed 20 kg on 1 July and 30 kg on 1 September
        SimpleDateFormat dia = new SimpleDateFormat("dd/MM/yyyy");
        Animal animal = new Animal();
        animal.setCodigo("PF-1");
        animal.setIdFinca(EntradaDatos.FINCA);
        animal.setIdTipoAnimal(EntradaDatos.ANIMAL_HEMBRA);
        animal.setNacimiento(dia.parse("01/01/2023"));
        animal = programa.servicio(ServicioAnimal.class).guardar(animal);
        Vaca vaca = new Vaca();
        vaca.setIdAnimal(animal.getId());
        // numeroPartos 1 makes the cow count as a first-calver, giving the 1.0 asserted for
        // "Primerizas presentes".
        vaca.setNumeroPartos(1);
        programa.servicio(ServicioVaca.class).guardar(vaca);
        Parto parto = new Parto();
        parto.setIdAnimal(animal.getId());
        parto.setNumero(1);
        parto.setFecha(dia.parse("01/06/2025"));
        parto.setAborto(false);
        parto.setGemelar(false);
        programa.servicio(ServicioParto.class).guardar(parto);
        for (String[] pesa : new String[][] {{"01/07/2025", "20"}, {"01/09/2025", "30"}}) {
            Leche leche = new Leche();
            leche.setIdAnimal(animal.getId());
            leche.setFecha(dia.parse(pesa[0]));
            leche.setKilos(Double.valueOf(pesa[1]));
            programa.servicio(ServicioLeche.class).guardar(leche);
        }
        // The parameters screen is opened only after the data is saved so its calculation sees the
        // cow, calving and weighings.
        Stage ventana = programa.abrir("mostrarPantallaParametrosFinca");

        // Focus moves to txtFechaCalculo's neighbour so the calculation date is validated before
        // accepting.
        escribir(ventana, "txtFechaCalculo", "31/12/2025", "txtFechaActual");
        assertEquals(List.of(), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));

        // Accepting without messages and closing the window is how the screen signals a finished
        // calculation.
        assertFalse(enFx(ventana::isShowing));
        List<ParametrosFinca> parametros = programa.servicio(ServicioParametrosFinca.class).obtenerPorFinca(EntradaDatos.FINCA);
        // The calculation saves one row per parameter for the farm; 27 rows are expected, and
        // values are looked up by name afterwards.
        assertEquals(27, parametros.size());
        Map<String, Double> valores = new HashMap<>();
        parametros.forEach(p -> valores.put(p.getNombre(), p.getValor()));
        assertEquals(1.0, valores.get("Primerizas presentes"));
        // 214 days in milk up to the date: 62 at the nearer weighing of 20 kg, 152 at that of 30 kg
        assertEquals(62 * 20.0 + 152 * 30.0, valores.get("Producción total"));
        // The daily average is total production divided by the 214 days, compared with a 1e-9
        // tolerance because the division is not exact in binary floating point.
        assertEquals((62 * 20.0 + 152 * 30.0) / 214, valores.get("Leche/vaca/día"), 1e-9);
    }

    @Test
    @Order(4)
    void cerrarCierraLaSesionActiva() throws Exception {
        // Opens a real single-session entry for the system user so closing has a session to end.
        Programa programa = Programa.iniciar();
        String cuenta = EntradaDatos.USUARIO_SISTEMA.getCuenta();
        assertTrue(programa.servicio(ServicioSesionActiva.class)
                .iniciarSesionUnica(cuenta, "sesion-1", "DESKTOP", "equipo-1").isPermitido());
        // These globals are what closing reads to find the session; setting them mirrors a
        // signed-in state.
        EntradaDatos.CUENTA_SESION_ACTIVA = cuenta;
        EntradaDatos.TOKEN_SESION_ACTIVA = "sesion-1";
        EntradaDatos.DEVICE_ID_SESION_ACTIVA = "equipo-1";

        List<?> antes = Programa.ventanas();
        // cerrarCognito runs on the FX thread because it may touch the main window.
        enFx(programa.principal::cerrarCognito);

        // Closing clears the session token to an empty string; the window list is compared to show
        // that closing opened no dialog or window.
        assertEquals("", EntradaDatos.TOKEN_SESION_ACTIVA);
        assertEquals(antes, Programa.ventanas());
    }

    @Test
    @Order(5)
    void acercadeMuestraLaLicencia() throws Exception {
        // The licence id is the signed-in user's, so the About screen finds this licence through
        // LicenciasDePrueba.
        Programa programa = Programa.iniciar();
        // Five farms allowed; the screen is expected to show the count as the text "5".
        Licencia licencia = licencia(EntradaDatos.USUARIO_SISTEMA.getIdLicencia(), "CR123", 5);
        licencia.setFechaVencimiento(new SimpleDateFormat("dd/MM/yyyy").parse("31/12/2027"));
        Stage ventana = abrirConLicencia(programa, "mostrarPantallaAcercade", licencia);

        assertEquals("CR123", texto(ventana, "txtLicencia"));
        assertEquals("31/12/2027", texto(ventana, "txtVencimiento"));
        assertEquals("5", texto(ventana, "txtFincas"));
        assertEquals("ana", texto(ventana, "txtUsuario"));
        // Farms in use is counted from the user's access rows, so it includes farms added by
        // earlier tests such as the one from the farm-change test.
        assertEquals(String.valueOf(programa.servicio(ServicioUsuarioFinca.class)
                .obtenerFincas(EntradaDatos.USUARIO_SISTEMA.getId()).size()), texto(ventana, "txtFincasEnUso"));
    }

    @Test
    @Order(6)
    void ayudaDeCelosYServiciosSeAbreDesdeSuPantalla() throws Exception {
        // Opened from the menu first because the help window is reached only from this screen's
        // own Ayuda button.
        Programa programa = Programa.iniciar();
        Stage pantalla = programa.abrir("mostrarPantallaCelosyServicios");
        List<Window> antes = Programa.ventanas();
        // The help button is found by its text through AdministradorTest's helper, and firing it
        // opens a new window.
        enFx(AdministradorTest.boton(pantalla, "Ayuda")::fire);
        // esperarVentana returns the window that was not in the list taken before the click.
        Stage ayuda = Programa.esperarVentana(antes);

        assertEquals("Entrada de datos celos y servicios", enFx(ayuda::getTitle));
        assertTrue(enFx(() -> ((TextArea) nodo(ayuda, "txtAreaAyuda")).getText()).contains("fecha del evento"));
        // Cerrar closes the help window only; the original screen is closed separately at the end.
        enFx(((Button) nodo(ayuda, "btnCerrar"))::fire);
        assertFalse(enFx(ayuda::isShowing));
        enFx(pantalla::close);
    }

    @Test
    @Order(7)
    void correoDeErrorLlegaAlServidorSmtp() throws Exception {
        // The mail window writes the error log to Constantes.rutaLog before attaching it, so its
        // folder must exist.
        Programa programa = Programa.iniciar();
        // the program's log folder, as the installation makes it (Constantes.rutaLog: a path beside the working folder here)
        File carpetaLog = new File(Constantes.rutaLog).getParentFile();
        // mkdirs returns false when the folder already existed; that flag decides below whether
        // the test removes it afterwards.
        boolean creada = carpetaLog.mkdirs();
        int puerto;
        // Binding port 0 lets the OS choose a free port; the socket is closed at once so the SMTP
        // server can bind the same port.
        try (ServerSocket libre = new ServerSocket(0)) {
            puerto = libre.getLocalPort();
        }
        // A local GreenMail SMTP server receives what the program sends, so nothing leaves the
        // machine.
        GreenMail smtp = new GreenMail(new ServerSetup(puerto, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        // The login and password registered here must match what the test types in txtClave for
        // the send to succeed.
        smtp.setUser("ana@vampp.local", "ana@vampp.local", "clave-correo");
        smtp.start();
        try {
            // a service's failure opens the window as every service does
            Map<String, Object> parametros = new HashMap<>();
            parametros.put("EXCEPCION", new IllegalStateException("Fallo de prueba"));
            parametros.put("VARIABLES", Map.of("idFinca", String.valueOf(EntradaDatos.FINCA)));
            List<Window> antes = Programa.ventanas();
            // VentanaUtil.mostrar with EXCEPCION and VARIABLES is the same path a failing service
            // takes; it shows one error dialog and then opens the mail window.
            List<String> mensajes = disparar(() -> programa.servicio(VentanaUtil.class)
                    .mostrar("Enviar Correo Electrónico", EnviarCorreoElectronicoControlador.class, parametros));
            assertEquals(1, mensajes.size(), mensajes.toString());
            assertTrue(mensajes.get(0).startsWith("Ha ocurrido un error en el sistema VAMPP Bovino Versión "));
            Stage ventana = Programa.esperarVentana(antes);
            assertEquals("ana@vampp.local", texto(ventana, "txtusuario"));

            enFx(() -> {
                ((TextField) nodo(ventana, "txtSMTP")).setText("127.0.0.1");
                ((TextField) nodo(ventana, "txtPuerto")).setText(String.valueOf(puerto));
                ((TextField) nodo(ventana, "txtCopia")).setText("jefe@vampp.local");
            });
            Button enviar = nodo(ventana, "btnEnviar");
            // The first send has no password and is refused with the required-field message,
            // proving validation runs before any connection.
            assertEquals(List.of("El campo 'Clave' es campo requerido."), disparar(enviar::fire));
            enFx(() -> ((TextField) nodo(ventana, "txtClave")).setText("clave-correo"));
            // With the password filled in, the send succeeds against the local server.
            assertEquals(List.of("Correo enviado con éxito"), disparar(enviar::fire));

            // Two deliveries are awaited, one for the To recipient and one for the copy, within
            // five seconds.
            assertTrue(smtp.waitForIncomingEmail(5_000, 2));
            MimeMessage correo = smtp.getReceivedMessages()[0];
            assertEquals("Soporte VAMPP", correo.getSubject());
            assertEquals("soporte@correo.example", correo.getRecipients(Message.RecipientType.TO)[0].toString());
            assertEquals("jefe@vampp.local", correo.getRecipients(Message.RecipientType.CC)[0].toString());
            // The message is multipart: a body part and, at index 1, the attached log text.
            Multipart partes = (Multipart) correo.getContent();
            assertEquals(2, partes.getCount());
            String adjunto;
            // The attachment is read as UTF-8 because it contains accented text such as "Versión".
            try (InputStream entrada = partes.getBodyPart(1).getInputStream()) {
                adjunto = new String(entrada.readAllBytes(), StandardCharsets.UTF_8);
            }
            Properties pom = new Properties();
            pom.load(EnviarCorreoElectronicoControlador.class.getResourceAsStream("/pom.properties"));
            // A "$" would mean the build left the version placeholder unreplaced, which would make
            // the next check meaningless.
            assertFalse(pom.getProperty("version").contains("$"), "the build fills the version");
            assertTrue(adjunto.contains("Versión " + pom.getProperty("version") + " Release."), adjunto);
            assertTrue(adjunto.contains("Descripcion: Fallo de prueba"), adjunto);
            assertTrue(adjunto.contains("idFinca=" + EntradaDatos.FINCA), adjunto);
            enFx(ventana::close);
        } finally {
            smtp.stop();
            // The log file and its folder are deleted only when this test created the folder, so
            // an existing installation folder is left as it was.
            if (creada) {
                new File(Constantes.rutaLog).delete();
                carpetaLog.delete();
            }
        }
    }

    @Test
    @Order(8)
    void crearFincaGuardaLaFincaConSuAreaYPropietario() throws Exception {
        // Creating a farm checks the licence's farm count, so the screen is opened through the
        // licence-aware main window.
        Programa programa = Programa.iniciar();
        Stage ventana = abrirConLicencia(programa, "mostrarPantallaCrearFinca",
                licencia(EntradaDatos.USUARIO_SISTEMA.getIdLicencia(), "CR123", 5));

        // A non-integer number is rejected on focus loss; retyping an integer clears the error.
        assertEquals(List.of("Debe registrar un número entero."), escribir(ventana, "txtNumero", "5b", "txtNombre"));
        assertEquals(List.of(), escribir(ventana, "txtNumero", "56", "txtNombre"));
        enFx(() -> {
            ((TextField) nodo(ventana, "txtNombre")).setText("San Rafael");
            ((TextField) nodo(ventana, "txtPropietario")).setText("Luis Mora Soto");
            ((TextField) nodo(ventana, "txtTelefono")).setText("2222-5656");
            ((TextField) nodo(ventana, "txtCiudad")).setText("David");
        });
        Button aceptar = nodo(ventana, "btnAceptar");
        // Accepting lists the missing required fields in brackets; here only the access key is
        // missing.
        assertEquals(List.of("Los datos mínimos necesarios para registrar la finca no están completos. Por favor complete"
                + " la información de: [Clave de acceso]."), disparar(aceptar::fire));
        enFx(() -> ((TextField) nodo(ventana, "txtClave")).setText("clave56"));
        assertEquals(List.of(), escribir(ventana, "txtPastoPiso", "10", "txtAreaLactantes"));
        // With 10 of floor pasture and 6 lactating, the non-lactating area is set to the remainder
        // so the parts add up to the floor total.
        assertEquals(List.of("Se ajustó el area de no lactantes para coincidir con el total de area de piso."),
                escribir(ventana, "txtAreaLactantes", "6", "txtPastoCorte"));
        // 10 minus 6 gives 4.0 in the non-lactating field.
        assertEquals(4.0, Double.valueOf(texto(ventana, "txtAreaNoLactantes")));
        assertEquals(List.of(), escribir(ventana, "txtPastoCorte", "3", "txtBosqueAgricola"));
        List<String> mensajes = disparar(aceptar::fire);
        assertEquals(1, mensajes.size(), mensajes.toString());
        assertTrue(mensajes.get(0).startsWith("La finca fue creada."), mensajes.get(0));

        // The new farm is found by its number 56 among the user's farms, which also proves the
        // user was given access.
        Finca creada = programa.servicio(ServicioFinca.class).obtenerFincasUsuario(EntradaDatos.USUARIO_SISTEMA.getId())
                .stream().filter(f -> f.getNumero() == 56).findFirst().orElseThrow();
        assertEquals("San Rafael", creada.getNombre());
        assertEquals("clave56", creada.getCodigo());
        Area area = programa.servicio(ServicioArea.class).obtener(creada.getIdArea());
        // The area total is 10 of floor pasture plus 3 of cut pasture, 13.0.
        assertEquals(13.0, area.getTotal());
        assertEquals(6.0, area.getLactantes());
        Propietario propietario = programa.servicio(ServicioPropietario.class).obtener(creada.getIdPropietario());
        // The owner's full name is split into name parts: the first word becomes the first name
        // and the last word the second surname.
        assertEquals("Luis", propietario.getNombre1());
        assertEquals("Soto", propietario.getApellido2());
        assertEquals("David", programa.servicio(ServicioLocalizacion.class).obtener(creada.getIdLocalizacion()).getCiudad());
        assertEquals(1, programa.servicio(ServicioUsuarioFinca.class)
                .obtenerUsuarioFinca(EntradaDatos.USUARIO_SISTEMA.getId(), creada.getId()).getTipoAcceso());
        assertFalse(programa.servicio(ServicioConfiguracion.class).obtenerPorFinca(creada.getId()).isEmpty(),
                "the standard configuration is copied to the new farm");
        // Goals of farm 1 are treated as the standard set; the new farm's goal values must match
        // them in the same order.
        assertEquals(programa.servicio(ServicioMetaFinca.class).obtenerMetas(1).stream().map(MetaFinca::getValor).toList(),
                programa.servicio(ServicioMetaFinca.class).obtenerMetas(creada.getId()).stream().map(MetaFinca::getValor).toList(),
                "the standard goals are copied to the new farm");
        enFx(ventana::close);
    }

    @Test
    @Order(9)
    void importarFincasSoloBajoLaLicenciaCr000YParaElTitular() throws Exception {
        // Import access depends on the licence code and the user's profile, both globals, so both
        // are saved and restored in finally.
        Programa programa = Programa.iniciar();
        String codigo = EntradaDatos.LICENCIA_CODIGO;
        String perfil = EntradaDatos.USUARIO_SISTEMA.getPerfil();
        try {
            // the licence code LoginControlador sets from the signed-in licence: another licence's
            EntradaDatos.LICENCIA_CODIGO = "PA123";
            // Window list taken before the call so each step can check whether a window opened.
            List<Window> antes = Programa.ventanas();
            assertEquals(List.of("No está permitido ingresar a esta opción."),
                    disparar(() -> programa.principal.mostrarPantallaImportarFincas(new ActionEvent())));
            // Under another licence the menu action shows only the refusal and opens no window.
            assertEquals(antes, Programa.ventanas());

            // the system's licence, a user who is not its holder
            EntradaDatos.LICENCIA_CODIGO = "CR000";
            // Under the system licence a non-holder still gets the window, but with a warning and
            // the file button disabled.
            EntradaDatos.USUARIO_SISTEMA.setPerfil("Colaborador");
            assertEquals(List.of("No le está permitido importar fincas. Comuníquese con SOPORTE (soporte@centro.example)."),
                    disparar(() -> programa.principal.mostrarPantallaImportarFincas(new ActionEvent())));
            Stage ventana = Programa.esperarVentana(antes);
            // The disabled file button is what keeps a non-holder from importing.
            assertTrue(enFx(((Button) nodo(ventana, "btnArchivo"))::isDisabled));
            enFx(ventana::close);

            // its holder may choose a backup file; importing waits for one
            EntradaDatos.USUARIO_SISTEMA.setPerfil("Titular");
            // The holder opens the screen with no dialog expected, through the helper that fails
            // on unexpected messages.
            Stage titular = programa.abrir("mostrarPantallaImportarFincas");
            assertFalse(enFx(((Button) nodo(titular, "btnArchivo"))::isDisabled));
            assertTrue(enFx(((Button) nodo(titular, "btnImportar"))::isDisabled));
            enFx(titular::close);
        } finally {
            // Restored so later tests see the licence code and profile the program set at startup.
            EntradaDatos.LICENCIA_CODIGO = codigo;
            EntradaDatos.USUARIO_SISTEMA.setPerfil(perfil);
        }
    }

    @Test
    @Order(11)
    void importarFincasGuardaLasFincasMarcadasDelRespaldo() throws Exception {
        // Runs after the read-only test because @Order values, not source order, set the sequence.
        Programa programa = Programa.iniciar();
        String codigo = EntradaDatos.LICENCIA_CODIGO;
        String perfil = EntradaDatos.USUARIO_SISTEMA.getPerfil();
        // a backup of the system's licence: its header, one line per farm (the demo farm 0 among them), then the
        // rows of each farm as the program's backups write them
        Path respaldo = carpeta.resolve("respaldo.B40");
        // The backup has four header lines, a count of 3 farms, one line per farm, then INSERT
        // rows whose ids are local to the file and are remapped on import; the join ends with a
        // newline and no extra line.
        Files.writeString(respaldo, String.join("\n",
                "CR-0000-000",
                "10/02/2026 08:15",
                "4.0",
                "3",
                "0|Demostrativa|Centro|||||x|01/01/2026",
                "71|Las Palmas|Barrio Sur|||||x|05/02/2026",
                "72|El Roble|Barrio Norte|||||x|06/02/2026",
                "INSERT INTO VAMPP.FINCA(ID,numero,nombre,tipo,idEspecie,fechaActualizacion) VALUES(900,0,'Demostrativa','L',1,'2026-01-01');",
                "INSERT INTO VAMPP.ANIMAL(ID,codigo,nombre,idFinca,idTipoAnimal,nacimiento) VALUES(9000,'DM-1','DEMO',900,1,'2022-01-01');",
                "INSERT INTO VAMPP.FINCA(ID,numero,nombre,tipo,idEspecie,fechaActualizacion) VALUES(901,71,'Las Palmas','L',1,'2026-02-05');",
                "INSERT INTO VAMPP.ANIMAL(ID,codigo,nombre,idFinca,idTipoAnimal,nacimiento) VALUES(9011,'LP-1','LUNA',901,1,'2023-02-01');",
                "INSERT INTO VAMPP.ANIMAL(ID,codigo,nombre,idFinca,idTipoAnimal,nacimiento) VALUES(9012,'LP-2','MORA',901,1,'2023-03-01');",
                "INSERT INTO VAMPP.PARTO(ID,idAnimal,numero,fecha,aborto,gemelar) VALUES(9111,9011,1,'2025-01-10',0,0);",
                "INSERT INTO VAMPP.FINCA(ID,numero,nombre,tipo,idEspecie,fechaActualizacion) VALUES(902,72,'El Roble','L',1,'2026-02-06');",
                "INSERT INTO VAMPP.ANIMAL(ID,codigo,nombre,idFinca,idTipoAnimal,nacimiento) VALUES(9021,'ER-1','NUBE',902,1,'2023-04-01');",
                ""));
        try {
            EntradaDatos.LICENCIA_CODIGO = "CR000";
            EntradaDatos.USUARIO_SISTEMA.setPerfil("Titular");
            Stage ventana = programa.abrir("mostrarPantallaImportarFincas");

            // dispararEligiendo answers the file chooser with the backup path; reading it raises
            // no dialog.
            assertEquals(List.of(), Programa.dispararEligiendo(((Button) nodo(ventana, "btnArchivo"))::fire, respaldo));
            assertEquals(respaldo.toString(), texto(ventana, "txtArchivo"));
            assertEquals("CR000", texto(ventana, "txtLicencia"));
            TableView<ImportarFincasModelo> tabla = nodo(ventana, "tablaImportarFincas");
            // Every farm listed in the header, including farm 0, appears in the table in file
            // order.
            assertEquals(List.of(0, 71, 72), enFx(() -> tabla.getItems().stream().map(ImportarFincasModelo::getNumero).toList()));
            // the demo farm is not imported; marking all leaves it out
            @SuppressWarnings("unchecked")
            TableColumn<ImportarFincasModelo, Boolean> importar = (TableColumn<ImportarFincasModelo, Boolean>) enFx(() -> tabla.getColumns()
                    .stream().filter(c -> "tcImportar".equals(c.getId())).findFirst().orElseThrow());
            // Marking farm 0 through the column's cell property triggers the refusal message and
            // leaves the row unmarked.
            assertEquals(List.of("La finca 0 (Demostrativa) no se permite importar!"),
                    disparar(() -> ((BooleanProperty) importar.getCellObservableValue(0)).set(true)));
            // Choosing none and then all marks every importable row while farm 0 stays unmarked.
            disparar(((RadioButton) nodo(ventana, "rbNinguna"))::fire);
            disparar(((RadioButton) nodo(ventana, "rbTodas"))::fire);
            assertEquals(List.of(false, true, true), enFx(() -> tabla.getItems().stream().map(ImportarFincasModelo::getImportar).toList()));
            // 15 lines read: 4 header lines, 3 farm lines and 8 INSERT rows; the trailing newline
            // adds none.
            assertEquals(List.of("Archivo de respaldo procesado. Se leyeron un total de 15 lineas."),
                    disparar(((Button) nodo(ventana, "btnImportar"))::fire));

            ServicioFinca fincas = programa.servicio(ServicioFinca.class);
            // Imported farms are looked up by number because their ids are newly assigned, not the
            // 901 or 902 from the file.
            Finca palmas = fincas.obtenerPorNumero(71);
            assertEquals("Las Palmas", palmas.getNombre());
            assertEquals(List.of("LP-1", "LP-2"), programa.servicio(ServicioAnimal.class).obtenerPorFinca(palmas.getId())
                    .stream().map(Animal::getCodigo).sorted().toList());
            // the calving of LP-1 follows its animal to the new id
            assertEquals(List.of("LP-1"), programa.servicio(ServicioParto.class).obtenerPorFinca(palmas.getId()).stream()
                    .map(p -> programa.servicio(ServicioAnimal.class).obtenerPorId(p.getIdAnimal()).getCodigo()).toList());
            assertEquals(List.of("ER-1"), programa.servicio(ServicioAnimal.class).obtenerPorFinca(fincas.obtenerPorNumero(72).getId())
                    .stream().map(Animal::getCodigo).toList());
            // Import also grants the importing user access to each imported farm.
            assertTrue(programa.servicio(ServicioUsuarioFinca.class).obtenerFincas(EntradaDatos.USUARIO_SISTEMA.getId())
                    .stream().anyMatch(f -> palmas.getId().equals(f.getIdFinca())), "the user has access to the imported farm");
            enFx(ventana::close);
        } finally {
            // Restores the globals even when an assertion fails mid-test.
            EntradaDatos.LICENCIA_CODIGO = codigo;
            EntradaDatos.USUARIO_SISTEMA.setPerfil(perfil);
        }
    }

    @Test
    @Order(10)
    void crearFincaNoGuardaBajoUnaLicenciaDeSoloLectura() throws Exception {
        // Same licence as the creation test but marked read-only, so creation must be refused.
        Programa programa = Programa.iniciar();
        Licencia lectura = licencia(EntradaDatos.USUARIO_SISTEMA.getIdLicencia(), "CR123", 5);
        lectura.setSoloLectura(true);
        List<String> mensajes = new ArrayList<>();
        // The list collects the dialog shown while the screen opens; the warning appears before
        // any input.
        Stage ventana = abrirConLicencia(programa, "mostrarPantallaCrearFinca", mensajes, lectura);
        assertEquals(List.of("Esta licencia CR123 es de solo lectura. No puede crear fincas."), mensajes);

        enFx(() -> {
            ((TextField) nodo(ventana, "txtNumero")).setText("57");
            ((TextField) nodo(ventana, "txtNombre")).setText("Solo Lectura");
            ((TextField) nodo(ventana, "txtPropietario")).setText("Luis Mora");
            ((TextField) nodo(ventana, "txtClave")).setText("clave57");
        });
        // Accepting with all fields filled is refused again with the same read-only text.
        assertEquals(List.of("Esta licencia CR123 es de solo lectura. No puede crear fincas."),
                disparar(((Button) nodo(ventana, "btnAceptar"))::fire));
        // No farm numbered 57 reaches the user's list, proving nothing was saved.
        assertTrue(programa.servicio(ServicioFinca.class).obtenerFincasUsuario(EntradaDatos.USUARIO_SISTEMA.getId())
                .stream().noneMatch(f -> f.getNumero() == 57));
        enFx(ventana::close);
    }

    /** The licences that the test's own injector hands the screens that read one; the stand-in refuses them all. */
    static final class LicenciasDePrueba implements ServicioLicencia {

        /**
         * Keyed by licence id; abrirConLicencia clears it before each use so each test sees only
         * the licences it passes.
         */
        final Map<Integer, Licencia> licencias = new HashMap<>();

        @Override
        public Licencia obtener(Integer id) {
            // Returns null when no licence has that id.
            return licencias.get(id);
        }

        @Override
        public Licencia obtenerPorCodigo(String codigo) {
            // Linear search by code; returns the first match or null, and a null code throws
            // inside equals.
            return licencias.values().stream().filter(l -> codigo.equals(l.getCodigo())).findFirst().orElse(null);
        }

        @Override
        public Licencia obtenerPorEmail(String codigo) {
            // Always null, so any lookup by this field finds no licence.
            return null;
        }

        @Override
        public Licencia obtenerPorPropietario(String codigo) {
            return null;
        }

        @Override
        public Boolean eliminar(Integer idLicencia) {
            // True only when a licence with that id was present and removed.
            return licencias.remove(idLicencia) != null;
        }

        @Override
        public Licencia guardarLicencia(Licencia licencia) {
            // Saving replaces any licence with the same id, so the returned object is the one
            // stored.
            licencias.put(licencia.getId(), licencia);
            return licencia;
        }

        @Override
        public Licencia actualizar(Licencia licencia) {
            // Updating is the same put by id.
            return guardarLicencia(licencia);
        }
    }

    /**
     * Shared across tests with the window below so the licence-aware main window is built only
     * once.
     */
    private static LicenciasDePrueba licencias;
    /**
     * Null until the first abrirConLicencia call, which builds and shows the window; later calls
     * reuse it.
     */
    private static PrincipalControlador principalConLicencia;

    static Licencia licencia(Integer id, String codigo, int fincas) {
        // Builds a writable licence with both extra access flags off; callers adjust single
        // fields, such as read-only or the due date.
        Licencia licencia = new Licencia();
        licencia.setId(id);
        licencia.setCodigo(codigo);
        licencia.setFincas(fincas);
        licencia.setSoloLectura(false);
        licencia.setAccesoCripas(false);
        licencia.setAccesoDosPinos(false);
        licencia.setPais("PAN");
        return licencia;
    }

    /**
     * Opens a screen from the menu of a main window built by the test's own injector: the program's modules with the
     * licence service bound to the licences given (and the program's signed-in Cognito session).
     */
    static Stage abrirConLicencia(Programa programa, String metodo, Licencia... dadas) throws Exception {
        // Uses a throwaway list, so dialogs raised while opening are not returned to the caller.
        return abrirConLicencia(programa, metodo, new ArrayList<>(), dadas);
    }

    /** The same, adding to mensajes the texts of the dialogs the screen shows as it opens. */
    static Stage abrirConLicencia(Programa programa, String metodo, List<String> mensajes, Licencia... dadas)
            throws Exception {
        // The injector, window and licence map are created only on the first call; later programs
        // reuse the same window and its injected services.
        if (principalConLicencia == null) {
            licencias = new LicenciasDePrueba();
            // Overriding APIModule replaces only the licence and Cognito bindings; the Jackson and
            // Retrofit modules are added unchanged.
            Injector injector = Guice.createInjector(Modules.override(new APIModule()).with(binder -> {
                binder.bind(ServicioLicencia.class).toInstance(licencias);
                // Binding the program's own Cognito service lets the second window share the
                // program's signed-in session.
                binder.bind(CognitoServicio.class).toInstance(programa.servicio(CognitoServicio.class));
            }), new JacksonModule(), new RetrofitModule());
            // FXML loading and showing a Stage must happen on the FX thread, so the controller is
            // built inside enFx and returned from it.
            principalConLicencia = enFx(() -> {
                FXMLLoader cargador = injector.getInstance(FXMLLoader.class);
                Parent raiz = cargador.load(Programa.class.getResourceAsStream(
                        "/com/fennemex/vampp/controlador/PrincipalControlador.fxml"));
                Stage stage = new Stage();
                stage.setScene(new Scene(raiz));
                stage.show();
                return cargador.<PrincipalControlador>getController();
            });
        }
        // Clearing before saving the given licences removes any left over from earlier tests.
        licencias.licencias.clear();
        for (Licencia licencia : dadas) {
            licencias.guardarLicencia(licencia);
        }
        List<Window> antes = Programa.ventanas();
        // Looks up the public menu handler by name; it must take a single ActionEvent or getMethod
        // throws.
        Method m = PrincipalControlador.class.getMethod(metodo, ActionEvent.class);
        mensajes.addAll(disparar(() -> {
            try {
                // Reflection wraps the handler's exceptions, so they are rethrown unchecked to
                // fail the test through disparar.
                m.invoke(principalConLicencia, new ActionEvent());
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        }));
        // Waits for and returns the window the menu action opened, compared with the list taken
        // before the call.
        return Programa.esperarVentana(antes);
    }

    private static String texto(Stage ventana, String campo) throws Exception {
        // Reads the text on the FX thread and fails with a ClassCastException if the node is not a
        // TextField.
        return enFx(() -> ((TextField) nodo(ventana, campo)).getText());
    }
}
