/*
 * Tests the reproduction data entry screens: planned open, exams and treatments, heats and
 * services, calvings and weaning. Each test drives the JavaFX controls and checks both the
 * messages shown and what the program's services stored. Each test starts its own Programa, stores
 * cows with the helpers and opens a screen by name. escribir types into a field and moves focus
 * on, since the screens act on focus loss; elegir picks a combo item by text; disparar collects
 * the messages each action shows. The helpers are static and package-visible for use by other
 * tests. Dates are built at midnight in the default zone, which is set to Costa Rica first.
 */
package com.fennemex.vampp.controlador;

import static com.fennemex.vampp.Programa.disparar;
import static com.fennemex.vampp.Programa.enFx;
import static com.fennemex.vampp.Programa.nodo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fennemex.vampp.Programa;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Destete;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioDestete;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioReproductivo;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioVaca;
import com.fennemex.vampp.util.VacaUtil;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Digitación > Reproducción. */
class ReproduccionTest {

    /**
     * Set before any Date is built: fecha uses ZoneId.systemDefault(), so its midnights agree with
     * the dates the program stores.
     */
    @BeforeAll
    static void zonaDeLaFinca() {
        // the program runs on the farm's clock: its ObjectMapper writes dates in Costa Rica time
        TimeZone.setDefault(TimeZone.getTimeZone("America/Costa_Rica"));
    }

    @Test
    void planeadaAbiertaGuardaLaFechaEnLaVaca() throws Exception {
        Programa programa = Programa.iniciar();
        Animal vaca = vacaParida(programa, "RJ2PA", fecha(2024, 3, 10));
        // A second cow, used only for the case where the date is missing.
        vacaParida(programa, "RJ2PB", fecha(2024, 3, 12));
        Stage ventana = programa.abrir("mostrarPantallaPlaneadaAbierta");
        Button aceptar = InventarioGeneticoTest.boton(ventana, "Aceptar");

        // a cow chosen without a date: the date is asked for
        elegir(ventana, "cboNumero", "RJ2PB");
        // disparar returns the messages shown during the action, in order; here exactly one.
        assertEquals(List.of("Ingrese la fecha de planeada abierta"), disparar(aceptar::fire));
        elegir(ventana, "cboNumero", "RJ2PA");
        // Moving focus to txtComentario is the focus loss that makes the screen take the date.
        escribir(ventana, "txtFechaAbierta", "15/06/2024", "txtComentario");
        assertEquals(List.of("Se guardó el registro de planeada abierta"), disparar(aceptar::fire));
        // the save cleared the screen: accepting again asks for a cow
        assertEquals(List.of("Seleccione una vaca"), disparar(aceptar::fire));

        // The stored date is compared as dd/MM/yyyy text, so its time of day does not matter.
        assertEquals("15/06/2024", new SimpleDateFormat("dd/MM/yyyy").format(
                programa.servicio(ServicioVaca.class).obtenerPorIdAnimal(vaca.getId()).getAbierta()));
    }

    @Test
    void examenesYTratamientosRegistraLaRetencionDePlacenta() throws Exception {
        Programa programa = Programa.iniciar();
        LocalDate hoy = LocalDate.now();
        // Calved 10 and 9 days ago, so the exam date of 8 days ago comes after both calvings.
        List<Animal> vacas = List.of(vacaParida(programa, "RJ2E", fecha(hoy.minusDays(10))), vacaParida(programa, "RJ2F", fecha(hoy.minusDays(9))));
        Stage ventana = programa.abrir("mostrarPantallaExamenesyTratamientos");

        for (Animal vaca : vacas) {
            // The date is typed again for each cow, as a save clears the screen (shown in the
            // first test).
            escribir(ventana, "txtFecha", hoy.minusDays(8).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), "txtComentario");
            elegir(ventana, "cboNumero", vaca.getCodigo());
            disparar(((RadioButton) nodo(ventana, "rbRetensionPlacenta"))::fire);
            assertEquals(List.of("Se guardó el registro correctamente"), disparar(InventarioGeneticoTest.boton(ventana, "Aceptar")::fire));
        }

        for (Animal vaca : vacas) {
            // The calving history gains the code RET, and one reproductive exam is stored with
            // reason RET and its diagnosis text.
            assertTrue(programa.servicio(ServicioParto.class).obtenerUltimoPorVaca(vaca.getId()).getHistoria().contains("RET"));
            assertEquals(List.of("RET RETENCION DE PLACENTA"), programa.servicio(ServicioReproductivo.class)
                    .consultarHistoriaReproductivos(vaca.getId()).stream().map(e -> e.getRazonExamen() + " " + e.getDiagnostico()).toList());
        }
    }

    /**
     * Confirms the cow pregnant through Exámenes y tratamientos today: pregnancy diagnosis, positive (1), for the days
     * since her last service, which the screen offers to confirm.
     */
    static void confirmarPrenez(Programa programa, String codigo) throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaExamenesyTratamientos");
        escribir(ventana, "txtFecha", LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), "txtComentario");
        elegir(ventana, "cboNumero", codigo);
        disparar(((RadioButton) nodo(ventana, "rbDiagnosticoPrenez"))::fire);
        ComboBox<Seleccion> diagnostico = nodo(ventana, "cboDiagnostico");
        // Selecting the diagnosis goes through disparar, since the selection can show messages.
        // The item with id 1 is the positive result named in the comment above.
        disparar(() -> diagnostico.getSelectionModel().select(
                diagnostico.getItems().stream().filter(d -> d.getId().equals(1)).findFirst().orElseThrow()));
        List<String> mensajes = disparar(InventarioGeneticoTest.boton(ventana, "Aceptar")::fire);
        // Only the last message must be the confirmation; earlier ones are allowed and are printed
        // if the check fails.
        assertEquals("Se guardó el registro correctamente", mensajes.get(mensajes.size() - 1), mensajes.toString());
        // the cow's last service keeps the exam's result
        Integer idAnimal = programa.servicio(ServicioAnimal.class).obtenerPorCodigoSinSalida(codigo, EntradaDatos.ANIMAL_HEMBRA).getId();
        // With "DESC" the newest service comes first, so index 0 is the last service, which must
        // now hold a result.
        assertNotNull(programa.servicio(ServicioServicio.class).consultarPorVaca(idAnimal, "DESC").get(0).getResultado());
    }

    /** Serves the female on that day with the unknown bull through Celos o Servicios. */
    static void servir(Programa programa, String codigo, LocalDate dia) throws Exception {
        Stage ventana = programa.abrir("mostrarPantallaCelosyServicios");
        elegir(ventana, "cboNumero", codigo);
        escribir(ventana, "txtFechaEvento", dia.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), "txtComentario");
        disparar(((RadioButton) nodo(ventana, "rbServicio"))::fire);
        // The unknown bull is picked by its text in the bull combo.
        elegir(ventana, "cboToro", "Desconocido");
        List<String> mensajes = disparar(((Button) nodo(ventana, "btnAceptar"))::fire);
        assertEquals("Se guardó el registro correctamente", mensajes.get(mensajes.size() - 1), mensajes.toString());
        enFx(ventana::close);
    }

    @Test
    void celosYServiciosGuardaElCelo() throws Exception {
        Programa programa = Programa.iniciar();
        LocalDate hoy = LocalDate.now();
        Animal vaca = vacaParida(programa, "RJ2CS", fecha(hoy.minusMonths(3)));
        ServicioVaca servicioVaca = programa.servicio(ServicioVaca.class);
        Vaca planeada = servicioVaca.obtenerPorIdAnimal(vaca.getId());
        // Planned open a month ago. A later service brings up the planned-open question and clears
        // the date (checked at 525).
        planeada.setAbierta(fecha(hoy.minusMonths(1)));
        servicioVaca.actualizar(planeada);
        Stage ventana = programa.abrir("mostrarPantallaCelosyServicios");

        elegir(ventana, "cboNumero", "RJ2CS");
        disparar(((RadioButton) nodo(ventana, "rbCelo"))::fire);
        // ten days after calving: the screen asks, the user says no and the date is refused
        TextField fecha = nodo(ventana, "txtFechaEvento");
        // The focus is put in the date field before typing, so moving it to txtComentario counts
        // as leaving the field.
        enFx(() -> {
            fecha.requestFocus();
            // Calving date plus 10 days gives the 10-day interval named in the message, below the
            // 20-day limit.
            fecha.setText(hoy.minusMonths(3).plusDays(10).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        });
        assertEquals(List.of("Un intervalo entre parto y celo/servicio de menos de 20 días es muy corto (10 días). "
                + "¿Desea continuar con el registro de este evento?"), disparar(nodo(ventana, "txtComentario")::requestFocus, 1));
        // The refused date was left empty, so Aceptar asks for it.
        assertEquals(List.of("Ingrese la fecha del evento"), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));
        String dia = hoy.minusDays(3).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        escribir(ventana, "txtFechaEvento", dia, "txtComentario");
        // Three days ago: the planned-open question comes first, then the save confirmation.
        assertEquals(List.of("Esta hembra está planeada abierta. ¿Desea registrar el servicio?.", "Se guardó el registro correctamente"),
                disparar(((Button) nodo(ventana, "btnAceptar"))::fire));

        assertEquals(null, servicioVaca.obtenerPorIdAnimal(vaca.getId()).getAbierta());
        // Lactation 2 is the one after the cow's single calving, the same value vacaServida gives
        // its service.
        Servicio celo = programa.servicio(ServicioServicio.class).ultimoEventoLactancia(vaca.getId(), 2, null);
        assertEquals(dia, new SimpleDateFormat("dd/MM/yyyy").format(celo.getFecha()));
        // Chosen as a heat (rbCelo): no bull is stored and the event is not a service.
        assertEquals(null, celo.getIdToro());
        assertEquals(false, celo.getEsServicio());
    }

    @Test
    void partosGuardaElPartoDeLaVacaServida() throws Exception {
        Programa programa = Programa.iniciar();
        Animal vaca = vacaServida(programa, "RJ8P", "T8P");
        Stage ventana = programa.abrir("mostrarPantallaDigitacionPartos");

        // the date before the cow: the screen asks for the cow first
        TextField fechaParto = nodo(ventana, "txtFechaParto");
        // The date is typed before any cow is chosen, which the screen refuses on focus loss.
        enFx(() -> {
            fechaParto.requestFocus();
            fechaParto.setText("08/03/2025");
        });
        assertEquals(List.of("Indique primero el número o nombre de la vaca."), disparar(nodo(ventana, "txtComentario")::requestFocus));
        elegir(ventana, "cboNumero", "RJ8P");
        escribir(ventana, "txtFechaParto", "08/03/2025", "txtComentario");
        // Days from the service on 01/06/2024 to 08/03/2025: 30 + 31 + 31 + 30 + 31 + 30 + 31 + 31
        // + 29 (leap February) + 7 = 280.
        assertEquals("280", enFx(() -> ((TextField) nodo(ventana, "txtDiasPrenez")).getText()));
        elegir(ventana, "cboSexo", "Hembra");
        enFx(() -> ((javafx.scene.control.CheckBox) nodo(ventana, "chkIdentificacionCria")).setSelected(false));
        assertEquals(List.of("Se guardó el parto."), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));

        Parto parto = programa.servicio(ServicioParto.class).obtenerUltimoPorVaca(vaca.getId());
        // Calving number 2 follows the stored calving 1, and the cow's calving count rises to 2.
        assertEquals(2, parto.getNumero());
        assertEquals(fecha(2025, 3, 8), parto.getFecha());
        assertEquals(2, programa.servicio(ServicioVaca.class).obtenerPorIdAnimal(vaca.getId()).getNumeroPartos());
    }

    @Test
    void desteteGuardaElDesteteYElPesoDeCadaTernera() throws Exception {
        Programa programa = Programa.iniciar();
        LocalDate hoy = LocalDate.now();
        // Born 7 and 8 months ago, stored by the ternera helper.
        Animal primera = ternera(programa, "8801", "ALONDRA", fecha(hoy.minusMonths(7)));
        Animal segunda = ternera(programa, "8802", "BRISEIDA", fecha(hoy.minusMonths(8)));
        Stage ventana = programa.abrir("mostrarPantallaDestete");

        String ayer = hoy.minusDays(1).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        String manana = hoy.plusDays(1).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        // Each entry holds the calf's code and her weight as typed text.
        for (Object[] ternera : new Object[][] {{"8801", "180"}, {"8802", "195"}}) {
            elegir(ventana, "cmbCodigoHembra", (String) ternera[0]);
            if (ternera[0].equals("8801")) {
                // a date after today: the screen refuses it
                TextField fecha = nodo(ventana, "txtFechaDestete");
                enFx(() -> {
                    fecha.requestFocus();
                    fecha.setText(manana);
                });
                // The future date is refused when focus moves on, and the message quotes both the
                // date typed and today.
                assertEquals(List.of("Fechas en el futuro no son permitidas " + manana + ". La fecha actual del sistema es "
                        + hoy.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))), disparar(nodo(ventana, "txtPrecioKilo")::requestFocus));
            }
            // Yesterday is accepted. Typing it replaces the refused future date.
            escribir(ventana, "txtFechaDestete", ayer, "txtPrecioKilo");
            enFx(() -> ((TextField) nodo(ventana, "txtPesoKilos")).setText((String) ternera[1]));
            enFx(() -> ((TextField) nodo(ventana, "txtPrecioKilo")).setText("1200"));
            disparar(((Button) nodo(ventana, "btnAceptar"))::fire);
            // The save shows no checked message; the last-animal field holding the calf's code
            // confirms it.
            assertEquals(ternera[0], enFx(() -> ((TextField) nodo(ventana, "txtUltimoAnimal")).getText()));
        }

        for (Object[] ternera : new Object[][] {{primera, 180}, {segunda, 195}}) {
            // The calf is read again to get the weaning id the save set on her.
            Integer idDestete = programa.servicio(ServicioAnimal.class).obtenerPorId(((Animal) ternera[0]).getId()).getIdDestete();
            Destete destete = programa.servicio(ServicioDestete.class).obtenerPorId(idDestete);
            assertEquals(ternera[1], destete.getPeso());
            assertEquals(ayer, new SimpleDateFormat("dd/MM/yyyy").format(destete.getFecha()));
        }
    }

    /** A female calf of the farm with no mother on record, stored as the female identification screen stores it. */
    static Animal ternera(Programa programa, String codigo, String nombre, Date nacimiento) {
        Animal animal = new Animal();
        animal.setCodigo(codigo);
        animal.setNombre(nombre);
        animal.setIdFinca(EntradaDatos.FINCA);
        animal.setRaza("H8");
        // what the identification screens derive from the breed
        animal.setRazaGrande(new VacaUtil().esRazaGrande("H8"));
        animal.setRazaPDC(new VacaUtil().obtenerRazaPDC("H8"));
        animal.setIdTipoAnimal(EntradaDatos.ANIMAL_HEMBRA);
        animal.setNacimiento(nacimiento);
        animal = programa.servicio(ServicioAnimal.class).guardar(animal);
        Vaca vaca = new Vaca();
        vaca.setIdAnimal(animal.getId());
        // A Vaca row with no calvings.
        vaca.setNumeroPartos(0);
        programa.servicio(ServicioVaca.class).guardar(vaca);
        return animal;
    }

    @Test
    void partoAntesDelServicioSeRechaza() throws Exception {
        Programa programa = Programa.iniciar();
        Animal vaca = vacaServida(programa, "RJ8R", "T8R");
        Stage ventana = programa.abrir("mostrarPantallaDigitacionPartos");

        elegir(ventana, "cboNumero", "RJ8R");
        TextField fechaParto = nodo(ventana, "txtFechaParto");
        enFx(() -> {
            fechaParto.requestFocus();
            // 20/05/2024 is after the calving of 1/8/2023 but before the service on 01/06/2024, so
            // the date is refused.
            fechaParto.setText("20/05/2024");
        });
        assertEquals(List.of("La fecha de parto debe ser después del último celo/servicio (01/06/2024)"),
                disparar(nodo(ventana, "txtComentario")::requestFocus));

        // Nothing was saved: the count and the last calving number both stay at 1.
        assertEquals(1, programa.servicio(ServicioVaca.class).obtenerPorIdAnimal(vaca.getId()).getNumeroPartos());
        assertEquals(1, programa.servicio(ServicioParto.class).obtenerUltimoPorVaca(vaca.getId()).getNumero());
    }

    /** A cow calved on 1/8/2023 and served on 1/6/2024 by an AI bull. */
    private static Animal vacaServida(Programa programa, String codigo, String codigoToro) throws Exception {
        // The bull comes from InventarioGeneticoTest.toroIA and is stored under the given code.
        Animal toro = InventarioGeneticoTest.toroIA(programa, codigoToro);
        Animal vaca = vacaParida(programa, codigo, fecha(2023, 8, 1));
        Servicio servicio = new Servicio();
        servicio.setIdAnimal(vaca.getId());
        servicio.setFecha(fecha(2024, 6, 1));
        servicio.setIdToro(toro.getId());
        // Lactation 2 follows the cow's one calving.
        servicio.setLactancia(2);
        programa.servicio(ServicioServicio.class).guardar(servicio);
        return vaca;
    }

    /** A cow of the farm with one calving on that date, stored through the program's services. */
    static Animal vacaParida(Programa programa, String codigo, Date parto) {
        Animal animal = new Animal();
        animal.setCodigo(codigo);
        animal.setNombre("Vaca " + codigo);
        animal.setIdFinca(EntradaDatos.FINCA);
        animal.setRaza("H");
        animal.setIdTipoAnimal(EntradaDatos.ANIMAL_HEMBRA);
        // Born 3 × 365 days before calving (94,608,000,000 ms, leap days ignored). 3L keeps the
        // product in long.
        animal.setNacimiento(new Date(parto.getTime() - 3L * 365 * 24 * 3600 * 1000));
        animal = programa.servicio(ServicioAnimal.class).guardar(animal);
        Vaca vaca = new Vaca();
        vaca.setIdAnimal(animal.getId());
        vaca.setNumeroPartos(1);
        programa.servicio(ServicioVaca.class).guardar(vaca);
        Parto nuevo = new Parto();
        nuevo.setIdAnimal(animal.getId());
        nuevo.setNumero(1);
        nuevo.setFecha(parto);
        nuevo.setAborto(false);
        // The history starts as "0"; the exams screen later adds codes to it, as RET in the test
        // above.
        nuevo.setHistoria("0");
        programa.servicio(ServicioParto.class).guardar(nuevo);
        return animal;
    }

    static Date fecha(LocalDate dia) {
        // Midnight in the default zone, so a value built here equals what the screens store. For
        // example, fecha(2025, 3, 8) is compared directly with the stored calving date.
        return Date.from(dia.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    static Date fecha(int anno, int mes, int dia) {
        return Date.from(LocalDate.of(anno, mes, dia).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /** Types into a field and moves on to the next one, as the user does: the screens act when a field loses focus. */
    static void escribir(Stage ventana, String campo, String texto, String siguiente) throws Exception {
        enFx(() -> {
            ventana.requestFocus();
            TextField origen = nodo(ventana, campo);
            // Focus goes to the field before its text is set, so the later focus move is a focus
            // loss for this field.
            origen.requestFocus();
            origen.setText(texto);
        });
        // The messages this focus move shows are dropped; callers that check messages use disparar
        // directly.
        disparar(() -> nodo(ventana, siguiente).requestFocus());
    }

    /** Picks the item with that text in a combo of the screen, which fires its action. */
    static List<String> elegir(Stage ventana, String combo, String texto) throws Exception {
        ComboBox<Seleccion> cbo = nodo(ventana, combo);
        // orElseThrow fails the test if no item has that text. The returned messages are those the
        // combo's action showed.
        return disparar(() -> cbo.getSelectionModel().select(cbo.getItems().stream()
                .filter(s -> texto.equals(s.getDescripcion())).findFirst().orElseThrow()));
    }
}
