/*
 * Drives the auction and slaughterhouse exit screens and the buyer identification screen as a user
 * would, then reads back through the program's services what they stored. Each test starts its own
 * Programa and seeds a buyer, a weighing date and weighed cows through the helper methods below.
 * It opens a screen by its menu action, types and picks through SaludProduccionTest's escribir and
 * elegir, and fires buttons with disparar, whose returned list holds the messages the screen
 * showed. incluirYAceptar is the shared step: it moves chosen animals into the registration list
 * and hands back the registration window that Aceptar opens. The static block sets the default
 * zone before any date is built.
 */
package com.fennemex.vampp.controlador;

import static com.fennemex.vampp.Programa.disparar;
import static com.fennemex.vampp.Programa.enFx;
import static com.fennemex.vampp.Programa.nodo;
import static com.fennemex.vampp.controlador.SaludProduccionTest.elegir;
import static com.fennemex.vampp.controlador.SaludProduccionTest.escribir;
import static com.fennemex.vampp.controlador.SaludProduccionTest.fecha;
import static com.fennemex.vampp.controlador.SaludProduccionTest.vaca;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fennemex.vampp.Programa;
import com.fennemex.vampp.constantes.EntradaDatos;
import com.fennemex.vampp.entidad.Animal;
import com.fennemex.vampp.entidad.Comercio;
import com.fennemex.vampp.entidad.FechaPeso;
import com.fennemex.vampp.entidad.FechaSubasta;
import com.fennemex.vampp.entidad.Pesos;
import com.fennemex.vampp.entidad.Salida;
import com.fennemex.vampp.modelo.Seleccion;
import com.fennemex.vampp.servicio.ServicioAnimal;
import com.fennemex.vampp.servicio.ServicioComercio;
import com.fennemex.vampp.servicio.ServicioFechaPeso;
import com.fennemex.vampp.servicio.ServicioFechaSubasta;
import com.fennemex.vampp.servicio.ServicioPesos;
import com.fennemex.vampp.servicio.ServicioSalida;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ListView;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

/** Digitación > Inventario animal > Compra y salida de animales. */
class CompraSalidaTest {

    static {
        // the program's zone (JacksonModule writes dates in it): a day typed on a screen is that day in Costa Rica
        TimeZone.setDefault(TimeZone.getTimeZone("America/Costa_Rica"));
    }

    /**
     * The herd-total mode runs first, for two cows of 480 kg each; then the per-animal mode runs
     * on the same window for two more cows.
     */
    @Test
    void salidasASubastaGuardaLaSalidaDeCadaVaca() throws Exception {
        Programa programa = Programa.iniciar();
        Comercio subasta = comercio(programa, "SS", "SUBASTA DEL SUR", EntradaDatos.TIPO_COMERCIO_SUBASTA);
        fechaDePesa(programa, "H");
        // Both weights are dated on the seeded weighing date, so the screen can offer these cows.
        List<Animal> vacas = List.of(vacaPesada(programa, "7101", "ALBAHACA", 480.0), vacaPesada(programa, "7102", "BEGONIA", 480.0));
        Stage ventana = programa.abrir("mostrarPantallaSalidasSubasta");

        escribir(ventana, "txtFechaSalida", "10/11/2025", "txtGuia");
        escribir(ventana, "txtGuia", "G-S1", "lvAnimalesParaRegistro");
        // none included yet: the screen says so
        assertEquals(List.of("No se han seleccionado animales para registrar"), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));
        Stage registro = incluirYAceptar(ventana, "7101", "7102");
        // The farm weight is the sum of the included cows' weights, 480 + 480 = 960. The regex
        // drops a trailing ".0", so both "960.0" and "960" pass.
        assertEquals("960", enFx(() -> ((TextField) nodo(registro, "txtPesoFinca")).getText()).replaceAll("\\.0+$", ""));
        // no auction chosen: the screen asks for it
        assertEquals(List.of("Debe seleccionar la subasta donde se enviaron los animales."), disparar(((Button) nodo(registro, "btnTerminar"))::fire));
        elegir(registro, "cboSubasta", "SUBASTA DEL SUR");
        escribir(registro, "txtComision", "5", "txtAdultos");
        escribir(registro, "txtAdultos", "2", "txtPesoAdultos");
        escribir(registro, "txtPesoAdultos", "900", "txtPrecioKiloAdultos");
        // Focus goes back to the commission field, so the price field is also left before
        // Terminar.
        escribir(registro, "txtPrecioKiloAdultos", "1500", "txtComision");
        assertEquals(List.of("Los datos de subasta fueron guardados."), disparar(((Button) nodo(registro, "btnTerminar"))::fire));

        for (Animal vaca : vacas) {
            Salida salida = programa.servicio(ServicioSalida.class).obtenerPorId(
                    programa.servicio(ServicioAnimal.class).obtenerPorId(vaca.getId()).getIdSalida());
            assertEquals(EntradaDatos.TIPO_SALIDA_SUBASTA, salida.getTipo());
            assertEquals(subasta.getId(), salida.getIdComercio());
            // Each cow gets half of the group's sale: 900 kg × 1500 = 1 350 000, split between two
            // cows, gives 675 000. The commission of 5 does not show in this value.
            assertEquals(675000.0, salida.getValor());
        }

        // by animal: both cows recorded as cows, then the first one changed to a heifer and the second one too
        vacaPesada(programa, "7103", "CALA", 480.0);
        vacaPesada(programa, "7104", "DALIA", 480.0);
        // The same exits window takes a second guide on another date.
        escribir(ventana, "txtFechaSalida", "11/11/2025", "txtGuia");
        escribir(ventana, "txtGuia", "G-S2", "lvAnimalesParaRegistro");
        // In per-animal mode each cow is entered on her own page, reached with Siguiente and
        // Anterior.
        enFx(() -> ((RadioButton) nodo(ventana, "rbAnimal")).setSelected(true));
        Stage porAnimal = incluirYAceptar(ventana, "7103", "7104");
        enFx(() -> ((TextField) nodo(porAnimal, "txtPesoPie")).setText("450"));
        enFx(() -> ((TextField) nodo(porAnimal, "txtPrecioKiloIndividual")).setText("1500"));
        // Siguiente then Anterior returns to the first cow, and her type is changed after her
        // weight was already entered as a cow.
        disparar(((Button) nodo(porAnimal, "btnSiguiente"))::fire);
        disparar(((Button) nodo(porAnimal, "btnAnterior"))::fire);
        elegir(porAnimal, "cboTipoAnimal", "Novilla");
        disparar(((Button) nodo(porAnimal, "btnSiguiente"))::fire);
        enFx(() -> ((TextField) nodo(porAnimal, "txtPesoPie")).setText("460"));
        enFx(() -> ((TextField) nodo(porAnimal, "txtPrecioKiloIndividual")).setText("1500"));
        elegir(porAnimal, "cboTipoAnimal", "Novilla");
        // The last Siguiente leaves the second cow's page before the auction is chosen.
        disparar(((Button) nodo(porAnimal, "btnSiguiente"))::fire);
        elegir(porAnimal, "cboSubasta", "SUBASTA DEL SUR");
        escribir(porAnimal, "txtComision", "5", "txtPesoPie");
        assertEquals(List.of("Los datos de subasta fueron guardados."), disparar(((Button) nodo(porAnimal, "btnTerminar"))::fire));
        // the cows' group, left without animals, is stored empty; the heifers' group holds both
        FechaSubasta porLista = programa.servicio(ServicioFechaSubasta.class).obtenerPorFinca("H").stream()
                .filter(f -> "G-S2".equals(f.getGuia())).findFirst().orElseThrow();
        // The heifers' totals add both animals, 450 + 460 = 910 kg, while the adults' fields come
        // back null rather than zero.
        assertEquals(Arrays.asList(null, null, 2, 910.0), Arrays.asList(porLista.getAdultos(), porLista.getPesoAdultos(),
                porLista.getNovillas(), porLista.getPesoNovillas()));
    }

    @Test
    void salidasAMataderoGuardaLaSalidaDeCadaVaca() throws Exception {
        Programa programa = Programa.iniciar();
        Comercio matadero = comercio(programa, "MC", "MATADERO CENTRAL", EntradaDatos.TIPO_COMERCIO_MATADERO);
        fechaDePesa(programa, "H");
        List<Animal> vacas = List.of(vacaPesada(programa, "7201", "CAMELIA", 480.0), vacaPesada(programa, "7202", "DAMASCO", 480.0));
        Stage ventana = programa.abrir("mostrarPantallaSalidasMatadero");

        escribir(ventana, "txtFechaSalida", "12/11/2025", "txtGuia");
        escribir(ventana, "txtGuia", "G-M1", "lvAnimalesParaRegistro");
        // none included yet: the screen says so
        assertEquals(List.of("No se han seleccionado animales para registrar"), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));
        // The registration window opened by Aceptar takes the slaughterhouse data for both cows.
        Stage registro = incluirYAceptar(ventana, "7201", "7202");
        // no slaughterhouse chosen: the screen asks for it
        assertEquals(List.of("Debe seleccionar el matadero donde se enviaron los animales."), disparar(((Button) nodo(registro, "btnTerminar"))::fire));
        elegir(registro, "cboMatadero", "MATADERO CENTRAL");
        escribir(registro, "txtPesoMatadero", "900", "txtPesoCanal");
        escribir(registro, "txtPesoCanal", "495", "txtClasificacion");
        escribir(registro, "txtClasificacion", "A", "txtPrecioClasificacion");
        escribir(registro, "txtPrecioClasificacion", "2500", "txtPrecioFinal");
        // Focus returns to the classification field, so the final price field is left before
        // Terminar.
        escribir(registro, "txtPrecioFinal", "2600", "txtClasificacion");
        assertEquals(List.of("Los datos de matadero fueron guardados."), disparar(((Button) nodo(registro, "btnTerminar"))::fire));

        for (Animal vaca : vacas) {
            Salida salida = programa.servicio(ServicioSalida.class).obtenerPorId(
                    programa.servicio(ServicioAnimal.class).obtenerPorId(vaca.getId()).getIdSalida());
            assertEquals(EntradaDatos.TIPO_SALIDA_MATADERO, salida.getTipo());
            assertEquals(matadero.getId(), salida.getIdComercio());
            // Each cow's value is the carcass weight times the final price, halved: 495 × 2600 = 1
            // 287 000, and 1 287 000 / 2 = 643 500. Neither the live weight of 900 nor the
            // classification price of 2500 enters it.
            assertEquals(643500.0, salida.getValor());
        }
    }

    /**
     * Stores a buyer of the given type for the test farm. The returned Comercio carries the id
     * that the stored exits are later compared against.
     */
    static Comercio comercio(Programa programa, String codigo, String nombre, Integer tipo) {
        Comercio comercio = new Comercio();
        comercio.setIdFinca(EntradaDatos.FINCA);
        comercio.setCodigo(codigo);
        comercio.setNombre(nombre);
        comercio.setTipo(tipo);
        return programa.servicio(ServicioComercio.class).guardar(comercio);
    }

    /** A weighing date of the farm for that sex: the exit screens offer them to pick animals by, and need one to open. */
    static void fechaDePesa(Programa programa, String sexo) {
        FechaPeso pesa = new FechaPeso();
        pesa.setIdFinca(EntradaDatos.FINCA);
        // The same day as the weights stored by vacaPesada.
        pesa.setFecha(fecha(2025, 10, 1));
        pesa.setSexo(sexo);
        programa.servicio(ServicioFechaPeso.class).guardar(pesa);
    }

    /** A cow of the farm weighed on 01/10/2025, stored through the program's services. */
    static Animal vacaPesada(Programa programa, String codigo, String nombre, Double kilos) {
        // The cow comes from SaludProduccionTest.vaca, born 10/01/2024. Her weight is attached by
        // her id afterwards, so she must be stored first.
        Animal vaca = vaca(programa, codigo, nombre, fecha(2024, 1, 10));
        Pesos peso = new Pesos();
        peso.setIdAnimal(vaca.getId());
        peso.setFecha(fecha(2025, 10, 1));
        peso.setKilos(kilos);
        programa.servicio(ServicioPesos.class).guardar(peso);
        return vaca;
    }

    /** Passes those animals to the included list and accepts; returns the registration window. */
    static Stage incluirYAceptar(Stage ventana, String... animales) throws Exception {
        // Every item whose description equals one of the given codes is selected in turn. A code
        // missing from the list selects nothing and raises no error.
        ListView<Seleccion> paraRegistro = nodo(ventana, "lvAnimalesParaRegistro");
        enFx(() -> paraRegistro.getItems().stream().filter(s -> List.of(animales).contains(s.getDescripcion()))
                .forEach(paraRegistro.getSelectionModel()::select));
        enFx(((Button) nodo(ventana, "btnPasar"))::fire);
        // The open windows are listed before Aceptar, so esperarVentana can return the one Aceptar
        // adds.
        List<Window> antes = Programa.ventanas();
        disparar(((Button) nodo(ventana, "btnAceptar"))::fire);
        return Programa.esperarVentana(antes);
    }

    /**
     * Registers an auction buyer through the form, then finds it among the farm's auction buyers.
     */
    @Test
    void identificacionDeCompradoresGuardaElComercio() throws Exception {
        Programa programa = Programa.iniciar();
        Stage ventana = programa.abrir("mostrarPantallaIdentificacionComercio");

        ComboBox<Seleccion> tipo = nodo(ventana, "cboTipoComercio");
        // The first entry of the type combo is taken, and the check below expects that entry to be
        // the auction type.
        enFx(() -> tipo.getSelectionModel().select(0));
        enFx(() -> ((TextField) nodo(ventana, "txtCodigo")).setText("SN"));
        enFx(() -> ((TextField) nodo(ventana, "txtNombre")).setText("Subasta del Norte"));
        enFx(() -> ((TextField) nodo(ventana, "txtDireccion")).setText("Liberia"));
        assertEquals(List.of("Se guardó el registro correctamente"), disparar(((Button) nodo(ventana, "btnAceptar"))::fire));

        // The name is looked for in capitals although it was typed in mixed case, while the
        // address is matched exactly as typed.
        assertTrue(programa.servicio(ServicioComercio.class).consultarComerciosFincaTipo(EntradaDatos.TIPO_COMERCIO_SUBASTA)
                .stream().anyMatch(c -> "SUBASTA DEL NORTE".equals(c.getNombre()) && "Liberia".equals(c.getDireccion())));
    }
}
