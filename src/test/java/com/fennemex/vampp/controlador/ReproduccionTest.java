package com.fennemex.vampp.controlador;

import static com.fennemex.vampp.Programa.disparar;
import static com.fennemex.vampp.Programa.enFx;
import static com.fennemex.vampp.Programa.nodo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fennemex.vampp.Programa;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Parto;
import com.fennemex.vampp.entidad.Servicio;
import com.fennemex.vampp.entidad.Vaca;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioParto;
import com.fennemex.vampp.servicio.ServicioServicio;
import com.fennemex.vampp.servicio.ServicioVaca;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Digitación > Reproducción. */
class ReproduccionTest {

    @BeforeAll
    static void zonaDeLaFinca() {
        // the program runs on the farm's clock: its ObjectMapper writes dates in Costa Rica time
        TimeZone.setDefault(TimeZone.getTimeZone("America/Costa_Rica"));
    }

    @Test
    void planeadaAbiertaGuardaLaFechaEnLaVaca() throws Exception {
        Programa programa = Programa.iniciar();
        Animal vaca = vacaParida(programa, "RJ2PA", fecha(2024, 3, 10));
        Stage ventana = programa.abrir("mostrarPantallaPlaneadaAbierta");

        elegir(ventana, "cboNumero", "RJ2PA");
        escribir(ventana, "txtFechaAbierta", "15/06/2024", "txtComentario");
        assertEquals(List.of("Se guardó el registro de planeada abierta"),
                disparar(InventarioGeneticoTest.boton(ventana, "Aceptar")::fire));

        assertEquals("15/06/2024", new SimpleDateFormat("dd/MM/yyyy").format(
                programa.servicio(ServicioVaca.class).obtenerPorIdAnimal(vaca.getId()).getAbierta()));
    }

    @Test
    void examenesYTratamientosRegistraLaRetencionDePlacenta() throws Exception {
        Programa programa = Programa.iniciar();
        LocalDate hoy = LocalDate.now();
        Animal vaca = vacaParida(programa, "RJ2E", fecha(hoy.minusDays(10)));
        Stage ventana = programa.abrir("mostrarPantallaExamenesyTratamientos");

        escribir(ventana, "txtFecha", hoy.minusDays(8).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), "txtComentario");
        elegir(ventana, "cboNumero", "RJ2E");
        disparar(((RadioButton) nodo(ventana, "rbRetensionPlacenta"))::fire);
        List<String> mensajes = disparar(InventarioGeneticoTest.boton(ventana, "Aceptar")::fire);

        assertTrue(programa.servicio(ServicioParto.class).obtenerUltimoPorVaca(vaca.getId()).getHistoria().contains("RET"),
                mensajes.toString());
    }

    @Test
    void celosYServiciosGuardaElCelo() throws Exception {
        Programa programa = Programa.iniciar();
        LocalDate hoy = LocalDate.now();
        Animal vaca = vacaParida(programa, "RJ2CS", fecha(hoy.minusMonths(3)));
        ServicioVaca servicioVaca = programa.servicio(ServicioVaca.class);
        Vaca planeada = servicioVaca.obtenerPorIdAnimal(vaca.getId());
        planeada.setAbierta(fecha(hoy.minusMonths(1)));
        servicioVaca.actualizar(planeada);
        Stage ventana = programa.abrir("mostrarPantallaCelosyServicios");

        elegir(ventana, "cboNumero", "RJ2CS");
        disparar(((RadioButton) nodo(ventana, "rbCelo"))::fire);
        String dia = hoy.minusDays(3).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        escribir(ventana, "txtFechaEvento", dia, "txtComentario");
        assertEquals(List.of("Esta hembra está planeada abierta. ¿Desea registrar el servicio?.", "Se guardó el registro correctamente"),
                disparar(((Button) nodo(ventana, "btnAceptar"))::fire));

        assertEquals(null, servicioVaca.obtenerPorIdAnimal(vaca.getId()).getAbierta());
        Servicio celo = programa.servicio(ServicioServicio.class).ultimoEventoLactancia(vaca.getId(), 2, null);
        assertEquals(dia, new SimpleDateFormat("dd/MM/yyyy").format(celo.getFecha()));
        assertEquals(null, celo.getIdToro());
    }

    /** A cow of the farm with one calving on that date, stored through the program's services. */
    static Animal vacaParida(Programa programa, String codigo, Date parto) {
        Animal animal = new Animal();
        animal.setCodigo(codigo);
        animal.setNombre("Vaca " + codigo);
        animal.setIdFinca(EntradaDatos.FINCA);
        animal.setRaza("H");
        animal.setIdTipoAnimal(EntradaDatos.ANIMAL_HEMBRA);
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
        nuevo.setHistoria("0");
        programa.servicio(ServicioParto.class).guardar(nuevo);
        return animal;
    }

    static Date fecha(LocalDate dia) {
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
            origen.requestFocus();
            origen.setText(texto);
        });
        disparar(() -> ((Node) nodo(ventana, siguiente)).requestFocus());
    }

    /** Picks the item with that text in a combo of the screen, which fires its action. */
    static List<String> elegir(Stage ventana, String combo, String texto) throws Exception {
        ComboBox<Seleccion> cbo = nodo(ventana, combo);
        return disparar(() -> cbo.getSelectionModel().select(cbo.getItems().stream()
                .filter(s -> texto.equals(s.getDescripcion())).findFirst().orElseThrow()));
    }
}
